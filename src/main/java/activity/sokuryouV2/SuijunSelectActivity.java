/*
 * Top leveling menu listing calculate, check and delete. Each tap opens SOKURYOU.db and runs both
 * DAO create calls. It then either opens the calculation type menu or loads the saved summary list
 * for the current GenbaID and passes it to SuijunSelect2Activity, with DELFLG 1 for delete. An
 * empty list shows an error instead. Every exit path of onItemClick closes the database.
 */
package activity.sokuryouV2;

import activity.android.dao.SuijunFhDao;
import activity.android.dao.SuijunGhDao;

import android.app.AlertDialog;
import android.content.Context;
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

public class SuijunSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener ,View.OnClickListener {
	
	Common cm = new Common();
	Integer g_id = 0;
	int menuFLG = 0;
 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kanmurimei);

        int TrialFLG = ((Integer) this.get_pref("TrialFLG",0)).intValue();
        if(TrialFLG == 0)   setTitle(R.string.app_name_otamesi);
        // g_id picks which site's saved results are listed for check and delete.
        g_id = ((Integer) this.get_pref("GenbaID",0)).intValue();

        list =  (ListView) findViewById(R.id.list);

        TextView text2 = (TextView) findViewById(R.id.text2);
        text2.setText("水準測量");
        text2.setBackgroundResource(R.drawable.wakusen5);
        setAdapters();
        addItem();     
        ((TextView) findViewById(R.id.back)).setOnClickListener(this);
        list.setOnItemClickListener(this);
	}
	

	/**
	 * The order sets the positions: 0 calculate, 1 check and 2 delete; onItemClick depends on it.
	 */
	protected void addItem() 
	{
		dataList.clear();
		dataList.add(new Test2("計算"));
		dataList.add(new Test2("確認"));
		dataList.add(new Test2("削除"));
		Adapter.notifyDataSetChanged();
	}

@Override
public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	
	AlertDialog.Builder ad = new AlertDialog.Builder(this);
	Context con = getApplicationContext();
	// A new helper is built for each tap, so DBOpen and DBclose bracket just this one call.
	clsSQLite db_helper = new clsSQLite(con,"SOKURYOU.db",1);
	try{   
			db_helper.DBOpen();
			// Each create call has its own catch, so a failure is only logged at level 4 and does
			// not stop the other call or the navigation below.
			try{
				SuijunFhDao.create(db_helper);
			}
			catch(Exception e)
			{
				// The location text is class/method:line, taken from the top frame of a new
				// Throwable, which is this method.
				clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
	        	}
			try{
					SuijunGhDao.create(db_helper);
			}
			catch(Exception e)
			{
				clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
	        	}
			if(position == 0){
				startActivity(new Intent(this, SuijunSelect3Activity.class));
			}
			else if(position == 2){
				ArrayList<String> ary_suijun = db_helper.get_suijun_matome_list(con, g_id);
				// With no saved results an error dialog is shown instead; the database is closed
				// before the early return because the close at the end is skipped.
				if(ary_suijun.isEmpty()){
					ad.setTitle("エラー");
					ad.setMessage("計算結果が登録されていません");
					ad.setPositiveButton("OK", null);
					ad.create();
					ad.show();
					db_helper.DBclose();
					return;
				}						
				Intent intent = new Intent(this, SuijunSelect2Activity.class);
				intent.putExtra("oudan_list",ary_suijun);
				// DELFLG 1 opens the list for deletion; check sends the same list with no flag.
				intent.putExtra("DELFLG",1);
				startActivity(intent);
			}
			else if(position == 1){
				ArrayList<String> ary_suijun = db_helper.get_suijun_matome_list(con, g_id);
				if(ary_suijun.isEmpty()){
					ad.setTitle("エラー");
					ad.setMessage("計算結果が登録されていません");
					ad.setPositiveButton("OK", null);
					ad.create();
					ad.show();
					db_helper.DBclose();
					return;
				}						
				Intent intent = new Intent(this, SuijunSelect2Activity.class);
				intent.putExtra("oudan_list",ary_suijun);
				startActivity(intent);
			}					
			db_helper.DBclose();
	}catch(Exception e){
			// Closing first means a failure in any step above still releases the database; the
			// error is then logged and shown.
			db_helper.DBclose();
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			clsMessage.show(this, "エラー", e.toString());                   
	}
}
@Override
public boolean onCreateOptionsMenu( Menu menu_p ){
	super.onCreateOptionsMenu(menu_p);
	return true;
}
@Override
public boolean onMenuItemSelected( int featureId, MenuItem item ){
	// Every item, whichever is chosen, opens HelpActivity.
	Intent intent = new Intent( this, HelpActivity.class ); 
	startActivity( intent );
	return true;
}
@Override
public void onClick(View v) {
    finish();
}

}
