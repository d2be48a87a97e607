/*
 * Shows the calculation top menu as a list of fifteen entries and opens the screen for the tapped
 * row. On creation it also brings the local SOKURYOU.db up to the columns the calculation screens
 * use, by running a series of add-column statements. It then makes sure the current site (the
 * GenbaID preference) ends up with a single BM. row in m_kanmuri, and clears rosen_flg on IP.
 * rows. Rows are built by addItem into the dataList/Adapter pair set up by setAdapters. The
 * positions tested in onItemClick must match the order in which addItem adds the entries.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.data.KanmuriData;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.clsSQLite;

import java.util.ArrayList;

//計算トップメニュー
public class KeisanSelectActivity extends CreateListActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Site id read from the GenbaID preference in onCreate; it scopes the BM. count, the delete
	 * and the new BM. row.
	 */
	int genba;
	Common cm = new Common();
	int menuFLG = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The title is chosen before super.onCreate; a TrialFLG of 0 (also the default when unset)
		// switches to the trial app name.
		if( (Integer)get_pref("TrialFLG",0)==0 ){
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kanmurimei);
		list = (ListView) findViewById(R.id.list);
        TextView tvtitle = (TextView) findViewById(R.id.text2);
        tvtitle.setText("計算トップメニュー");
        tvtitle.setBackgroundResource(R.drawable.wakusen4);
		// setAdapters has to run before addItem, because addItem fills dataList and notifies
		// Adapter.
		setAdapters();
		addItem();

        Button schedule = (Button) findViewById(R.id.btn_s);
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// The activity is both the back label's click listener (onClick finishes it) and the
		// list's row-tap listener.
		list.setOnItemClickListener(this);
		
		genba = (Integer)get_pref("GenbaID",0);
		
		// The database is opened once for all the steps below, and the finally block closes it
		// whether they complete or throw.
		clsSQLite sql = new clsSQLite(KeisanSelectActivity.this,"SOKURYOU.db",1);
		try {
			sql.DBOpen();
			
			//不足しているカラムを追加（既にある場合は例外を無視）
			try {
				// Each statement has its own try, so one failing statement does not stop the ones
				// after it; an exception reaching the outer catch would skip the BM. and IP. steps
				// as well.
				sql.execute("alter table m_rosen_judan add column judan_ten_zahyou_ids text ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			try {
				sql.execute("alter table d_zahyou add column kakufuku_type integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			try {
				sql.execute("alter table d_zahyou add column judan_type integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			try {
				sql.execute("alter table d_zahyou add column no_line_flg integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			try {
				sql.execute("alter table d_zahyou add column oudan_type integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}

			try {
				sql.execute("alter table m_kanmuri add column bm text ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			//水準点テーブルのtp_id カラムがなかったら追加
			try {
				sql.execute("alter table d_suijun add column tp_id integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			try {
				sql.execute("alter table d_prot_connection add column st_kanmuri_id integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			try {
				sql.execute("alter table d_prot_connection add column en_kanmuri_id integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			try {
				sql.execute("alter table d_habagyaku_result add column offset_flg integer ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			try {
				sql.execute("alter table d_habagyaku_result add column offset_width text ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			try {
				sql.execute("alter table d_habagyaku_result add column offset_height text ", new ArrayList<String[]>(), new ArrayList<String[]>());
			} catch (Exception e) {}
			
			//BM.を初期仕様にする処理
			Integer bmCount = 0;
        	// Counts this site's BM. rows; LIKE without wildcards matches the whole name, ignoring
        	// ASCII case in SQLite.
        	String strSQL = "select count(*) from m_kanmuri where kanmuri_name LIKE 'BM.' and genba_id = "+genba+" ";
			Cursor c = sql.exeSelect(strSQL, new String[0]);
			// A count query yields one row, so this loop runs once; bmCount stays 0 if no row
			// comes back.
			for(boolean f = c.moveToFirst(); f; f = c.moveToNext()){
				bmCount = c.getInt(0);
			}
			c.close();
			if(bmCount > 0){
				//初期イニシャルのBM.以外にBM.が存在するかチェック
				if(bmCount > 1){
					//重複している場合はBM.を全てDELETEして作り直す
	        		String WK_Where = " genba_id = " + genba + " ";
	            	ArrayList<String[]> changeCol = new ArrayList<String[]>();
	            	ArrayList<String[]> changeWhere = new ArrayList<String[]>();
					// Duplicate case, for example a count of 3: all three BM. rows of this site
					// are deleted and a single new one is written below.
					sql.exeDelete("DELETE FROM m_kanmuri WHERE"+WK_Where+"AND kanmuri_name = 'BM.' ", changeCol, changeWhere);
	        		
	        		//最大の管IDを取得
	        		int kanmuri_id = KanmuriDao.getMaxKanmuriId(sql,genba) + 1;
	        		// The new id is computed after the delete, as the site's current maximum plus
	        		// one; for example, a maximum of 12 gives 13.
	        		KanmuriData bm = new KanmuriData(kanmuri_id,"BM.","",0,1,0,"");
	        		KanmuriDao.write(sql,genba,bm);
				}else{
					// Exactly one BM. row exists, so it is kept and marked with init_flg 1 instead
					// of being recreated.
					strSQL = "UPDATE m_kanmuri SET init_flg = 1 ";
					strSQL += " WHERE kanmuri_name LIKE 'BM.' ";
				   	sql.execute(strSQL, new ArrayList<String[]>(), new ArrayList<String[]>());			
				}		
			}else{
				//最大の管IDを取得
				int kanmuri_id = KanmuriDao.getMaxKanmuriId(sql,genba) + 1;
				// No BM. row yet, so the first one is created with the next free id, the same way
				// as in the duplicate case.
				KanmuriData bm = new KanmuriData(kanmuri_id,"BM.","",0,1,0,"");
				KanmuriDao.write(sql,genba,bm);
				
			}
				
			//IP.のrosen_flgを0にする
			strSQL = "UPDATE m_kanmuri SET rosen_flg = 0 ";
			strSQL += " WHERE kanmuri_name LIKE 'IP.' ";
			// Sets rosen_flg to 0 on every row named IP.; the statement has no genba_id condition.
			sql.execute(strSQL, new ArrayList<String[]>(), new ArrayList<String[]>());			

		} catch (Exception e) {

		} finally {
			if (sql != null) {
				sql.DBclose();
			}
		}

		}

	protected void addItem()
	{

			// Clearing first keeps repeated calls from duplicating rows; the order of the adds
			// below defines the indexes that onItemClick tests.
			dataList.clear();

			dataList.add(new Test2("入力モード設定"));
			dataList.add(new Test2("トラバース計算"));
			dataList.add(new Test2("トラバース逆計算"));
			dataList.add(new Test2("路線幅杭計算"));
			dataList.add(new Test2("路線幅杭逆計算"));
			dataList.add(new Test2("横断測量"));
			dataList.add(new Test2("水準測量"));
			dataList.add(new Test2("縦断曲線計算"));
			dataList.add(new Test2("交点計算"));
			dataList.add(new Test2("垂線計算"));
			dataList.add(new Test2("隅切計算"));
			dataList.add(new Test2("平行移動点計算"));
			dataList.add(new Test2("面積計算"));
			dataList.add(new Test2("座標変換"));
			dataList.add(new Test2("座標プロット図"));
			// Without this notification the list would not redraw with the new entries.
			Adapter.notifyDataSetChanged();
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {

		// index is the row's position from addItem, and the branches are not in numeric order;
		// rows 4 and 5 check for route data before leaving, and the others open their screen
		// directly.
		if (index == 0) {
			//入力モード設定
			Intent intent2 = new Intent(this, ProgramModeActivity.class);
			startActivity(intent2);
		}
		else if (index == 1) {
			//トラバース計算
			Intent intent1 = new Intent(this, TraverseTopSelectActivity.class);
			startActivity(intent1);
		}
		else if (index == 2) {
			 //トラバース逆計算
			 Intent intent2 = new Intent(this, GyakuTraTopSelectActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 3) {
			 //路線幅杭計算
			 Intent intent2 = new Intent(this, HabakuiSelectActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 4) {
			 //路線幅杭逆計算
			 Intent intent2 =null;
			 
			 // The intent is created first but only started when cm.get_rosen_exist reports route
			 // data for the current site; otherwise an error dialog is shown and the screen stays.
			 intent2 = new Intent(this, HabaGyakuSelectActivity.class);
			 //路線登録されているか判定
	 		 if(!cm.get_rosen_exist(KeisanSelectActivity.this, (Integer)get_pref("GenbaID", 0))){
	 			AlertDialog.Builder builder = new AlertDialog.Builder(
	 					KeisanSelectActivity.this);
	 			builder.setTitle("エラー");
	 			builder.setMessage("路線データが登録されていません");
	 			builder.setPositiveButton("OK", null);
	 			AlertDialog alertDialog = builder.create();
	 			alertDialog.show();
	 		 }else{
			 startActivity(intent2);
	 		 }
		 }
		else if (index == 8) {
			 //交点計算
			 Intent intent2 = new Intent(this, KoutenSelectActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 9) {
			 //垂線計算
			 Intent intent2 = new Intent(this, SuisenSelectActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 5) {
			 //横断測量
			 //路線データ未登録時には遷移しない

			 Intent intent2 = new Intent(this, OudanSelectActivity.class);
			 // Row 5 checks with get_rosen_sokuten_exist instead, using the application context,
			 // and shows the same error dialog when nothing is found.
			 if (cm.get_rosen_sokuten_exist(getApplicationContext(), (Integer)get_pref("GenbaID", 0))) {
				 startActivity(intent2);
			 }else{
				 AlertDialog.Builder builder = new AlertDialog.Builder(KeisanSelectActivity.this);
				 builder.setTitle("エラー");
				 builder.setMessage("路線データが登録されていません");
				 builder.setPositiveButton("OK", null);
				 AlertDialog alertDialog = builder.create();
				 alertDialog.show();
			 }
		 }
		else if (index == 7) {
			 //縦断曲線計算
			 Intent intent2 = new Intent(this, JudanSelectActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 12) {
			 //面積計算
			 Intent intent2 = new Intent(this, MensekiSelectActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 10) {
			 //隅切計算
			 Intent intent2 = new Intent(this, SumikiriActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 13) {
			 //座標変換
			 Intent intent2 = new Intent(this, ZahyouHenkanActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 6) {
			 //水準測量計算
			 Intent intent2 = new Intent(this, SuijunSelectActivity.class);
			 startActivity(intent2);
		 }
		else if (index == 11) {
			//平行移動点計算
			Intent intent2 = new Intent(this, HeikouIdouSelectActivity.class);
			startActivity(intent2);
		}
		else if(index == 14){
			//座標プロット図
			Intent n = new Intent(KeisanSelectActivity.this, PlotActivity.class);
			startActivity(n);
		}
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only delegates to the parent; returning true lets the menu be shown.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any menu item, whatever its id, opens HelpActivity.
		Intent next = new Intent(KeisanSelectActivity.this, HelpActivity.class);
        startActivity(next);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Registered only on the back label, so finishing returns to the previous screen.
		finish();	
	}
		    
}
