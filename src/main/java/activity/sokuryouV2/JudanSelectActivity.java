/*
 * Shows a three-entry menu for vertical curve calculations and routes each tap. The first entry
 * opens the calculation sub-menu. The other two read the current site's saved results and hand
 * them to JudanSelect2Activity, differing only in the extra they attach. onCreate loads the site
 * ID and fills the list before any tap is handled, and each list-reading tap opens and closes its
 * own database connection.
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
 * 縦断曲線計算選択(計算/確認/削除)
 */
public class JudanSelectActivity
        extends CreateListActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener{
	Common cm = new Common();
	/**
	 * Read from the GenbaID preference in onCreate, with a default of 0, and passed to
	 * get_judan_matome_list to select this site's saved results.
	 */
	Integer g_id = 0;//現場IDの内部キー値
	int menuFLG=0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.kanmurimei);

        // 無料版表示の為
     	Integer TrialFLG = (Integer) get_pref("TrialFLG", 0);
     	// A TrialFLG of 0 replaces the title with the app_name_otamesi string; any other value
     	// keeps the default title.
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
		// The order of these entries fixes the positions tested in onItemClick (0 calculate, 1
		// confirm, 2 delete), so reordering them means changing those tests too.
		dataList.clear();
		dataList.add(new Test2("計算"));
		dataList.add(new Test2("確認"));
		dataList.add(new Test2("削除"));
		Adapter.notifyDataSetChanged();
	}

	// アイテムを押した時の為
	@Override
	public void onItemClick(
			AdapterView<?> parent,
			View view,
			int pos,
			long id){

		// Position 0 needs no database work; positions 1 and 2 both load the saved result list
		// before opening the next screen.
		if( pos == 0 ){
			// 計算
			startActivity(new Intent(this,JudanSelectSubActivity.class));
		}
		else if( pos == 2 ){
			clsSQLite sdb = new clsSQLite(JudanSelectActivity.this, "SOKURYOU.db", 1);				// 計算結果情報(選択)
			ArrayList<String> list;;

			try{
				sdb.DBOpen();

				// Whether this read succeeds or throws, the finally block closes the connection,
				// so every tap opens a fresh one.
				list = sdb.get_judan_matome_list(g_id);

		 	}
	        catch (Exception e)
	        {
	        	String err_msg = e.toString();
	        	// Frame 0 of a newly created Throwable is this method, so the logged detail reads
	        	// as class/method:line of onItemClick itself.
	        	String err_detail = new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber();
	        	clsLog.write( 4 , err_detail, err_msg);

	        	String m_str = "エラーが発生しました";
	        	clsMessage.show(this, "エラー", m_str);
	        	// Returning here matters because list was never assigned when the read failed, so
	        	// the empty check below must not run.
	        	return;
	        }
			finally
	        {
	        	if ( sdb != null ) sdb.DBclose();
	        }

	        // リストが無い場合
			if( list.isEmpty() ){
				// An empty result stops with a notice instead of opening the result list screen
				// with nothing in it.
				String m_str = "計算結果が登録されていません";
				clsMessage.show(this, "注意", m_str);
	        	return;
			}

			// 計算結果一覧
			Intent intent = new Intent(this,JudanSelect2Activity.class);
			// The delete launch sends DELFLG 1 and no list_type_flg, while the confirm launch
			// below sends list_type_flg 0 and no DELFLG; these extras are the only difference
			// between the two.
			intent.putExtra("oudan_list",list);
			// 削除フラグ
			intent.putExtra("DELFLG",1);
	        startActivity(intent);
		}
		else if( pos == 1 ){
			clsSQLite sdb = new clsSQLite(JudanSelectActivity.this, "SOKURYOU.db", 1);				// 計算結果情報(選択)
			ArrayList<String> list;;
			try{
				sdb.DBOpen();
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
				String m_str = "計算結果が登録されていません";
				clsMessage.show(this, "注意", m_str);
	        	return;
			}
			// 計算結果一覧
			Intent intent = new Intent(this,JudanSelect2Activity.class);
			intent.putExtra("oudan_list",list);
			// フラグ
		    intent.putExtra("list_type_flg", 0);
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
    	// Any menu item opens the help screen; neither the item nor featureId is examined.
    	Intent intent = new Intent(this,HelpActivity.class);
  		startActivity(intent);
    	return true;
    }
	public void onClick(View v){
		// Only the back view registers this listener, so a click on it closes the screen.
		finish();
	}
}
