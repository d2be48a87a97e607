/*
 * Shows the current site's 冠名 entries for viewing. makeListItems queries them in the same ranked
 * order as the change screen, and onCreate binds the resulting maps to a SimpleAdapter. A tap
 * opens KanmurisinkiActivity with read_only set to true. The layout's delete button is hidden.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.data.KanmuriData;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import common.Pref;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 冠名確認の為のアクティビティ
 * 	リスト形式
 */
public class KanmurikakuninActivity
		extends Pref
		implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/** 現場ID */
	private int genbaId = 0;
	
	/** 冠名リスト */
	protected ArrayList<HashMap<String, String>> listItems = null;
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//現場IDを取得
		genbaId = (Integer) get_pref("GenbaID",0);
		
		// 無料版表示の為
     	Integer TrialFLG = (Integer) get_pref("TrialFLG", 0);
     	if( TrialFLG == 0 ){
        	setTitle(R.string.app_name_otamesi);
     	}
		
		setContentView(R.layout.kanmuri_delete);
		
		// This must come before the adapter, which keeps a reference to the listItems object
		// created here.
		makeListItems();

		SimpleAdapter adapter =
			new SimpleAdapter(
					this, 
					listItems, 
					android.R.layout.simple_list_item_1,
					new String[]{"display"},
					new int[]{android.R.id.text1});
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		TextView text2 = (TextView)findViewById(R.id.text2);
		text2.setText("冠名確認");
		
		//削除ボタンは不要なので消す
		Button delb = (Button) findViewById(R.id.delete);
		// The button is hidden but keeps its space, so the shared layout stays arranged as on the
		// delete screen.
		delb.setVisibility(View.INVISIBLE);
		
		Button back = (Button)findViewById(R.id.back);
        back.setOnClickListener(this);
		
	}

	
	
	
	
	@Override
	public void onClick(View arg0) {
		// The back button closes the screen.
		finish();
	}




	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//読み取り専用モードで冠名詳細画面へ遷移
		Intent intent =	new Intent(this, KanmurisinkiActivity.class);
		// The row position indexes listItems directly. The bare name is sent, and read_only is
		// true here where the change screen sends false.
		intent.putExtra("kanmuri_name", listItems.get(arg2).get("name"));
		intent.putExtra("read_only", true);
		// Request code 1 is the same code the change screen uses.
		startActivityForResult(intent,1);
	}
	
	
	
	
	/**
	 * 冠名データからリストの表示テキストを作成
	 */
	protected void makeListItems(){
		
		// A fresh list is made on each call; after a database error it is empty or holds only the
		// rows added before the failure.
		listItems = new ArrayList<HashMap<String,String>>();
		
		clsSQLite sdb = new clsSQLite(this, "SOKURYOU.db", 1); 
		try {
			sdb.DBOpen();

			ArrayList<KanmuriData> kdata = new ArrayList<KanmuriData>();
			// The ranking is the same as in KanmurihenkouActivity. Exact No., T. and BM. come
			// first (LIKE with no wildcard ignores ASCII case). Then come init_flg 0, then
			// init_flg 1 with rosen_flg 0 other than IP., then IP., then all the rest.
			String suffix = " ORDER BY "
					+ " (CASE "
				    + "\tWHEN kanmuri_name LIKE 'No.' THEN 0 " 
				    + " WHEN kanmuri_name LIKE 'T.' THEN 1 "
				    + " WHEN kanmuri_name LIKE 'BM.' THEN 2 "
				    + " WHEN init_flg = 0 THEN 3 " 
				    + " WHEN init_flg = 1 and rosen_flg = 0 and kanmuri_name NOT LIKE 'IP.' THEN 4 " 
				    + " WHEN kanmuri_name LIKE 'IP.' THEN 5 " 
				    + " ELSE 6 END ) asc ";
			// Ties go to the entries referenced by the most m_rosen_info rows for the same site.
			suffix += ", (SELECT COUNT(*) " 
					+ " FROM m_rosen_info where genba_id = m_kanmuri.genba_id and kanmuri_id = m_kanmuri.kanmuri_id) "
					+ " desc "; 
			
			KanmuriDao.read2(sdb, kdata, genbaId, suffix, 0); 		//現場IDが合致する冠名データを全て取得
			for(KanmuriData data : kdata){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(data.getKanmuriId()));
				// String.valueOf turns a null name into the text "null", so this map entry is
				// never null.
				map.put("name", String.valueOf(data.getKanmuriName()));  //（内部管理用冠名名称）
				String display = data.getKanmuriName();
				if(data.getChushaku() != null)
					display += "    " + data.getChushaku();  //（冠名注釈）
				map.put("display", display);
				listItems.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			// The dialog shows the exception message, and the screen carries on with the rows
			// gathered so far.
			new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
			
		}finally{
			if( sdb != null ) sdb.DBclose();
		}
	}
}
