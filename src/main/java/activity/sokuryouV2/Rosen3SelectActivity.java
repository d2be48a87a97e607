/*
 * Shows a three-entry menu (add, edit, delete) for the kind of route change point chosen by the
 * FLG extra, and forwards each choice, with FLG, to the matching screen. Add opens
 * RosenInput4Activity for FLG 0 or RosenInput5Activity for FLG 1 and 2. Edit and delete both open
 * Rosen2_JudanIchiranActivity, and delete also adds delFLG 1. For FLG 2, a single-choice dialog
 * also appears on entry so the widening calculation method for the current site can be stored in
 * m_rosen.
 */
package activity.sokuryouV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import common.Common;
import common.Pref;
import common.SQLite;

public class Rosen3SelectActivity extends Pref implements AdapterView.OnItemClickListener {

	Common cm = new Common();
	int g_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// As in the list screen, the title is changed before super.onCreate, and 0 is also the
		// default when the preference is unset.
		int otameshiFLG = (Integer)get_pref("TrialFLG",0);
		if(otameshiFLG == 0){
			/* タイトルあり */
			this.setTitle(R.string.app_name_otamesi);
		}
		//現場IDの取得
		g_id = (Integer) get_pref("GenbaID", 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		/* 座標メニュー */
		ListView list = (ListView)this.findViewById(R.id.list);
		/* リスト関係のプロパティ */
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);

		/* リスト登録 */
		String message="";
		Intent intnt = getIntent();
		// The label prefix comes from FLG; an FLG outside 0–2 leaves the prefix empty, so the
		// entries read only 追加, 編集 and 削除.
		switch(intnt.getIntExtra("FLG", 0)){
		case 0:
			message = "縦断変化点";
			break;
		case 1:
			message = "横断勾配変化点";
			break;
		case 2:
			message = "拡幅";
			break;
		}
		//メニュー表示
		adapter.add(message+"追加");
		adapter.add(message+"編集");
		adapter.add(message+"削除");
		/* アダプタ設定 */
		switch(intnt.getIntExtra("FLG", 0)){
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		}
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		if(intnt.getIntExtra("FLG", 0) == 2){
			final String[] items = {"比例計算","高次緩和拡幅計算"};
			AlertDialog.Builder flgselect = new AlertDialog.Builder(this);
			flgselect.setTitle("計算方式選択");
			// The preselected entry is the site's stored method index, and the tapped index (0 for
			// the first item, 1 for the second) is written directly into kakufuku_keisan_flg.
			flgselect.setSingleChoiceItems(items, cm.get_rosen_kakufuku_flg(getApplicationContext(), g_id), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//DB接続
					SQLite sq = new SQLite(getApplicationContext(),
							"SOKURYOU.db", 1);
					SQLiteDatabase mydb = null;
					try {
							// If the database cannot be opened, an error is shown and the choice
							// dialog stays open.
							mydb = sq.getWritableDatabase();
					} catch (SQLiteException e) {
							AlertDialog.Builder bld = new AlertDialog.Builder(Rosen3SelectActivity.this);
							bld.setTitle("エラー");
							bld.setMessage(e.toString());
							bld.setPositiveButton("OK", null);
							bld.create().show();
							return;
					}

					mydb.beginTransaction();
					try {
						String kakufuku_flg_update_sql = "UPDATE m_rosen SET kakufuku_keisan_flg = "+which+" WHERE genba_id = " + g_id;
						mydb.execSQL(kakufuku_flg_update_sql);
					} catch (SQLiteException e) {
						AlertDialog.Builder bld = new AlertDialog.Builder(
								Rosen3SelectActivity.this);
						bld.setTitle("エラー");
						bld.setMessage(e.toString());
						bld.setPositiveButton("OK", null);
						bld.create().show();
						return;
					}finally {
						mydb.setTransactionSuccessful();
						mydb.endTransaction();
						mydb.close();
						sq.close();
					}
					// The dialog closes only after the update succeeds; on a database error it
					// stays open so another choice can be made.
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = flgselect.create();
			alertDialog.show();
		}

		// The jump button of the shared menu layout has no use on this screen.
		Button b = (Button)this.findViewById(R.id.btnjump);
		// The jump button is hidden on this menu.
		b.setVisibility(View.INVISIBLE);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position == 0){
			Intent intnt1 = null;
			Intent intnt = getIntent();
			switch(intnt.getIntExtra("FLG", 0)){
			case 0:
				intnt1 = new Intent(this,RosenInput4Activity.class);
				break;
			case 1:
				intnt1 = new Intent(this,RosenInput5Activity.class);
				break;
			case 2:
				intnt1 = new Intent(this,RosenInput5Activity.class);
				break;
			}

			/* FLGを渡す(新規追加or修正) */
			intnt1.putExtra("FLG", intnt.getIntExtra("FLG", 0));
			startActivity(intnt1);
		}else if(position == 1){
			Intent intnt1 = new Intent(this,Rosen1_IPIchiranActivity.class);
			Intent intnt = getIntent();
			switch(intnt.getIntExtra("FLG", 0)){
			case 0:
				intnt1 = new Intent(this,Rosen2_JudanIchiranActivity.class);
				break;
			case 1:
				intnt1 = new Intent(this,Rosen2_JudanIchiranActivity.class);
				break;
			case 2:
				intnt1 = new Intent(this,Rosen2_JudanIchiranActivity.class);
				break;
			}

			/* FLGを渡す(新規追加or修正) */
			intnt1.putExtra("FLG", intnt.getIntExtra("FLG", 0));
			//編集用パラメーターの作成
			intnt1.putExtra("henshuFLG", 1);
			startActivity(intnt1);

		}else if(position == 2){
			Intent intnt1 = new Intent(this,Rosen1_IPIchiranActivity.class);
			Intent intnt = getIntent();
			switch(intnt.getIntExtra("FLG", 0)){
			case 0:
				intnt1 = new Intent(this,Rosen2_JudanIchiranActivity.class);
				break;
			case 1:
				intnt1 = new Intent(this,Rosen2_JudanIchiranActivity.class);
				break;
			case 2:
				intnt1 = new Intent(this,Rosen2_JudanIchiranActivity.class);
				break;
			}

			/* FLGを渡す(新規追加or修正) */
			intnt1.putExtra("FLG", intnt.getIntExtra("FLG", 0));
			//削除用パラメーターの作成
			intnt1.putExtra("delFLG", 1);
			startActivity(intnt1);

		}else if(position == 3){
			Intent intnt1 = new Intent(this,Rosen1_IPIchiranActivity.class);
			Intent intnt = getIntent();
			if(intnt.getIntExtra("FLG", 0) == 0){
				intnt1 = new Intent(this,Rosen3_VCLIchiranActivity.class);
			}
			startActivity(intnt1);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any menu item opens the help screen, whichever item was chosen.
		Activity ac = this;
        ac.startActivity(new Intent(ac, HelpActivity.class));
		return true;
	}
}
