/*
 * Lists the current site's 冠名 entries so one can be picked for editing. makeListItems reads the
 * rows in a ranked order and turns each into a map holding id, name and display text, and onCreate
 * binds those maps to a SimpleAdapter. A tap opens KanmurisinkiActivity in editable mode with
 * request code 1. When that screen returns, onActivityResult rebuilds the list and the adapter so
 * edits appear. The layout's delete button is hidden.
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

public class KanmurihenkouActivity extends Pref implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	/** 現場ID */
	int genbaId = 0;
	
	/** リスト */
	private ArrayList<HashMap<String, String>> listItems = null;
	
	/** アダプタ */
	private SimpleAdapter adapter = null;
	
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
		
		((TextView) findViewById(R.id.text2)).setText("冠名変更");
		
		// This must run before the adapter is built, because the adapter is handed the listItems
		// object this call creates.
		makeListItems();

		adapter = new SimpleAdapter(this, listItems, android.R.layout.simple_list_item_1, 
				new String[]{"display"}, new int[]{android.R.id.text1});
		
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
        //削除ボタンは不要なので消す
		Button delb = (Button) findViewById(R.id.delete);
		// INVISIBLE hides the button and stops taps while keeping its space in the shared layout.
		delb.setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.back)).setOnClickListener(this);
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		/**
		 *  リスト１行選択時の処理
		 *  -- 冠名詳細画面へ遷移
		 */
		
		Intent intent = new Intent(this, KanmurisinkiActivity.class);
		// arg2 is the tapped row, which indexes listItems directly because the adapter shows that
		// same list. The bare name is sent, not the display text with its note.
		intent.putExtra("kanmuri_name", listItems.get(arg2).get("name"));
		intent.putExtra("read_only", false);
		// Request code 1 is the value onActivityResult checks before refreshing the list.
		startActivityForResult(intent, 1);
	}
	
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		/**
		 * 冠名詳細画面で登録、戻る等した後
		 */
		
		if( requestCode == 1 ){  //onItemClickでインテントに渡したリクエストコード
			//リストを作り直す
			makeListItems();
			// A new adapter is required because makeListItems replaced listItems with a new object
			// the old adapter never sees. This runs for any resultCode, so backing out of the
			// detail screen also refreshes the list.
			adapter = new SimpleAdapter(this, listItems, android.R.layout.simple_list_item_1, 
					new String[]{"display"}, new int[]{android.R.id.text1});
			ListView lv = (ListView) findViewById(R.id.list);
			lv.setAdapter(adapter);
		}else
			super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
	
	
	
	
	@Override
	public void onClick(View arg0) {
		finish();
	}
	
	
	
	
	/**
	 * 冠名データからリストの表示テキストを作成
	 */
	protected void makeListItems(){
		
		// The list is replaced before the query, so a failed read leaves it empty or partly filled
		// rather than holding the previous rows.
		listItems = new ArrayList<HashMap<String,String>>();
		
		clsSQLite sdb = new clsSQLite(this, "SOKURYOU.db", 1); 
		try {
			sdb.DBOpen();

			ArrayList<KanmuriData> kdata = new ArrayList<KanmuriData>();
			// Each row takes the first matching rank. Names equal to No., T. and BM. get 0 to 2
			// (LIKE with no wildcard, ASCII case ignored). Then init_flg 0 gets 3, init_flg 1 with
			// rosen_flg 0 gets 4, IP. gets 5 and all others 6. A row named IP. with init_flg 0
			// therefore ranks 3, not 5.
			String suffix = " ORDER BY "
				+ " (CASE "
			    + "\tWHEN kanmuri_name LIKE 'No.' THEN 0 " 
			    + " WHEN kanmuri_name LIKE 'T.' THEN 1 "
			    + " WHEN kanmuri_name LIKE 'BM.' THEN 2 "
			    + " WHEN init_flg = 0 THEN 3 " 
			    + " WHEN init_flg = 1 and rosen_flg = 0 and kanmuri_name NOT LIKE 'IP.' THEN 4 " 
			    + " WHEN kanmuri_name LIKE 'IP.' THEN 5 " 
			    + " ELSE 6 END ) asc ";
			// Within a rank, entries referenced by more m_rosen_info rows of the same site come
			// first.
			suffix += ", (SELECT COUNT(*) " 
			+ " FROM m_rosen_info where genba_id = m_kanmuri.genba_id and kanmuri_id = m_kanmuri.kanmuri_id) "
			+ " desc ";
			
			KanmuriDao.read2(sdb, kdata, genbaId, suffix, 0); 		//現場IDが合致する冠名データを全て取得
			for(KanmuriData data : kdata){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(data.getKanmuriId()));
				map.put("name", String.valueOf(data.getKanmuriName()));  //（内部管理用冠名名称）
				// The display text is the name, followed by four spaces and the note when one is
				// set, so No. with note A becomes "No.    A".
				String display = data.getKanmuriName();
				if(data.getChushaku() != null)
					display += "    " + data.getChushaku();  //（冠名注釈）
				map.put("display", display);
				listItems.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			// Errors are printed and shown in a dialog, and the screen still opens with whatever
			// rows were collected.
			new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
			
		}finally{
			if( sdb != null ) sdb.DBclose();
		}
	}
}
