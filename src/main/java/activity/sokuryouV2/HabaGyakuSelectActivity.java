/*
 * Menu for the route width-stake back-calculation feature. onCreate reads the GenbaID and TrialFLG
 * preferences, prepares the database schema through checkTables and fills the list with four
 * actions. onItemClick starts the calculation screen or the section-registration screen, or shows
 * a chooser dialog for confirm or delete. Both dialogs open HabaGyakuSelect2Activity with the
 * chosen result kind as KAKUNIN_TYPE, and they differ only in DELFLG (0 to view, 1 to delete).
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 量測断面登録の量測断面登録画面
 * 
 * */
public class HabaGyakuSelectActivity extends
		CreateListActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	

	/**
	 * Current site id, read from the GenbaID preference; 0 when unset.
	 */
	Integer genbaId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kanmurimei);
		
		Integer TrialFLG=(Integer)get_pref("TrialFLG",0);
		
		// The title switches to the trial-edition string only when TrialFLG is 0, which is also
		// its default.
		if(TrialFLG==0){
			setTitle(R.string.app_name_otamesi);
		}
		genbaId = (Integer)get_pref("GenbaID", 0);
		list = (ListView) findViewById(R.id.list);
		
		// checkTables runs on every creation. Repeats are harmless because the create uses "if not
		// exists" and a failing alter is caught.
		checkTables();
		TextView txt = (TextView) findViewById(R.id.text2);
		txt.setText("路線幅杭逆計算");
		txt.setBackgroundResource(R.drawable.wakusen5);
		setAdapters();
		addItem();
		

		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// ここでクリックイベントの仲間にいれる
		list.setOnItemClickListener(this);
	}

	 protected void addItem() {
		 dataList.clear();
		 
		 // onItemClick positions 0–3 follow this order: calculate, confirm, delete,
		 // staking-calculation section registration.
		 dataList.add(new  Test2("計算"));
		 dataList.add(new  Test2("確認"));
		 dataList.add(new  Test2("削除"));
		 dataList.add(new  Test2("丁張計算断面登録"));
	
		 Adapter.notifyDataSetChanged();
	 }
	 
	 public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		if (position == 0) {
			Intent intent = new Intent(HabaGyakuSelectActivity.this, HabaGyakuActivity.class);
			startActivity(intent);
			
		}else if(position == 1){
			onItemClickConfirm(a,v,position,id);

		}else if(position == 2){
			onItemClickDelete();

		}else if(position == 3){
			Intent intent = new Intent(HabaGyakuSelectActivity.this, HabaGyakuSelect3Activity.class);
			startActivity(intent);

		}

	}
	
	// 削除ボタン処理
	public boolean onItemClickDelete() {
		// which is the tapped index here, so KAKUNIN_TYPE is 0 for route width-stake
		// back-calculation and 1 for staking calculation. The -1 means no item starts checked, so
		// nothing happens until a tap.
		final String[] kakuninitems = {"路線幅杭逆計算","丁張計算"};

		AlertDialog.Builder ad2 = new AlertDialog.Builder(this);
		ad2.setTitle("結果表示選択")
		.setSingleChoiceItems(kakuninitems, -1,  
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(HabaGyakuSelectActivity.this, HabaGyakuSelect2Activity.class);
				intent.putExtra("KAKUNIN_TYPE", which);
				// DELFLG 1 opens the same result list as confirm, but in its delete variant.
				intent.putExtra("DELFLG", 1);
				startActivity(intent);

				dialog.dismiss();
			}
		}).create().show();

		return true;
	}

	// 確認ボタン処理
	public boolean onItemClickConfirm(AdapterView<?> a, View v, int position, long id) {

		final String[] kakuninitems = {"路線幅杭逆計算","丁張計算"};

		AlertDialog.Builder ad2 = new AlertDialog.Builder(this);
		ad2.setTitle("結果表示選択")
		.setSingleChoiceItems(kakuninitems, -1,  
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(HabaGyakuSelectActivity.this, HabaGyakuSelect2Activity.class);
				intent.putExtra("KAKUNIN_TYPE", which);
				intent.putExtra("DELFLG", 0);
				startActivity(intent);

				dialog.dismiss();
			}
		}).create().show();

		return true;
	}
	
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu show; any selection then goes to
		// onMenuItemSelected.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		Intent intent = new Intent(HabaGyakuSelectActivity.this,
				HelpActivity.class);
		startActivity(intent);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		finish();
		
	}
	
	private void checkTables() {
		try {
			// Opens SOKURYOU.db at version 1 through the clsSQLite helper.
			clsSQLite mysql = new clsSQLite(HabaGyakuSelectActivity.this, "SOKURYOU.db", 1);
			mysql.DBOpen();

			StringBuilder sbSQL = new StringBuilder();
			
			sbSQL.append("create table if not exists d_chohari_kekka (");
			sbSQL.append(" genba_id integer,");                 //現場ID
			sbSQL.append(" habagyaku_id integer,");             //路線幅杭逆計算ID
			sbSQL.append(" result_id integer,");                //計算番号
			sbSQL.append(" chohari_kekka_id integer,");         //丁張結果ID
			sbSQL.append(" chohari_type integer,");             //丁張のタイプ
			sbSQL.append(" chohari_id integer,");               //丁張ID
			sbSQL.append(" result text,");            //計算結果
			sbSQL.append(" create_datetime text,");             //作成日時
			sbSQL.append(" update_datetime text,");             //更新日時
			// With the composite key, each staking result is stored once per site,
			// back-calculation and result number.
			sbSQL.append(" primary key(genba_id, habagyaku_id, result_id");   
			sbSQL.append(", chohari_kekka_id));");
			mysql.execute(sbSQL.toString(), new ArrayList<String>(),new ArrayList<String>());
			
			// Clears the builder so the alter is not appended to the create statement.
			sbSQL.setLength(0);
			sbSQL.append("alter table d_houhari_youheki add column danmen_w2 text");
			// The alter has its own try because it throws once danmen_w2 exists; catching it lets
			// DBclose still run.
			try {
				mysql.execute(sbSQL.toString(), new ArrayList<String>(),new ArrayList<String>());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mysql.DBclose();
		}catch(Exception e) {}
	}


}
