/*
 * Offers a two-entry sub-menu of the vertical curve calculation. The first entry opens a new
 * calculation in JudanActivity. The second loads the current site's saved results and opens
 * JudanSelect2Activity with list_type_flg 1, where the confirm entry of JudanSelectActivity sends
 * 0. The site ID is read in onCreate before any tap is handled.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;

/**
 * 縦断曲線計算選択
 */
public class JudanSelectSubActivity
        extends CreateListActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener{
	Common cm = new Common();
	Integer g_id = 0;//現場IDの内部キー値
	int menuFLG=0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.kanmurimei);

        // 無料版表示の為
     	Integer TrialFLG = (Integer) get_pref("TrialFLG", 0);
     	if( TrialFLG == 0 ){
        	setTitle(R.string.app_name_otamesi);
     	}

     	g_id = (Integer) get_pref("GenbaID",0);

		list = (ListView)findViewById(R.id.list);

		TextView text2 = (TextView)findViewById(R.id.text2);
		text2.setText("縦断曲線計算");
		text2.setBackgroundResource(R.drawable.wakusen5);

		setAdapters();
		addItem();
		TextView back = (TextView)findViewById(R.id.back);
        back.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	protected void addItem(){
		// The order of these entries sets the positions onItemClick checks: 0 starts a new
		// calculation, 1 calls up a saved one.
		dataList.clear();
		dataList.add(new Test2("新規"));
		dataList.add(new Test2("登録呼び出し"));
		Adapter.notifyDataSetChanged();
	}

	// アイテムを押した時の為
	@Override
	public void onItemClick(
			AdapterView<?> parent,
			View view,
			int pos,
			long id){

		// Starting a new calculation needs no database access.
		if( pos == 0 ){
			startActivity(new Intent(this,JudanActivity.class));
		}	// 計算
	    else if( pos == 1 ){

	    	clsSQLite sdb = new clsSQLite(JudanSelectSubActivity.this, "SOKURYOU.db", 1);				// 計算結果情報(選択)
			ArrayList<String> list;;

			try{
				sdb.DBOpen();
				// This is the same read as in the parent menu. On failure the error is logged and
				// shown, and the method returns before list is used. The connection is closed in
				// finally either way.
				list = sdb.get_judan_matome_list(g_id);
		 	}
	        catch (Exception e)
	        {
	        	String err_msg = e.toString();
	        	String err_detail = new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber();
	        	clsLog.write( 4 , err_detail, err_msg);

	        	String m_str = "エラーが発生しました";
	        	clsMessage.show(this, "エラー", m_str);
	        	return;
	        }
			finally
	        {
	        	if ( sdb != null ) sdb.DBclose();
	        }
	        // リストが無い場合
			if( list.isEmpty() ){
				// With no saved results there is nothing to call up, so a notice is shown and no
				// screen opens.
				String m_str = "計算結果が登録されていません";
				clsMessage.show(this, "注意", m_str);
	        	return;
			}
			// 計算結果一覧
			Intent intent = new Intent(this,JudanSelect2Activity.class);
			// The list_type_flg of 1 marks this launch as a call-up of a stored result, set apart
			// from the 0 sent by the confirm path.
			intent.putExtra("oudan_list",list);
			// フラグ
		    intent.putExtra("list_type_flg", 1);
	        startActivity(intent);
		}
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);

        return true;
        
    }
    @Override
    public boolean onMenuItemSelected(int featureId , MenuItem item)
    {
    	// Every options menu item leads to the help screen.
    	Intent intent = new Intent(this,HelpActivity.class);
  		startActivity(intent);
    	return true;
    }
	public void onClick(View v){
		// Closes this sub-menu and returns to the screen beneath it.
		finish();
	}
}
