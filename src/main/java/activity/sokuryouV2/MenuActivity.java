/*
 * Shows a top menu as a list and opens a different screen for each row, with the rows and the
 * title set by the TrialFLG preference: when it is 0, a license row comes first and the trial
 * title is used. Each onStart rebuilds the list, wires the click handlers and runs a schema
 * migration on SOKURYOU.db. Returning from ActivateActivity or InactivateActivity (request code 1)
 * refreshes the title and the rows. A notice dialog keeps its "do not show again" choice in the
 * version table. The check method creates that row, so it must run before the save method can
 * update it.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import common.clsLog;
import common.clsSQLite;

import java.util.ArrayList;

public class MenuActivity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Read from the launching intent's "auto_link" extra in onStart; the value 1 hides the back
	 * text view and makes the back key move the task to the background.
	 */
	Integer auto_link = 0;
	Integer sale_flg = 0;
	/**
	 * Holds the notice dialog built by fncShowSalesMessage.
	 */
	private AlertDialog mAlertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kanmurimei);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// TrialFLG defaults to 0 when unset, so a missing preference is treated the same as the
		// trial state.
		if (((Integer) get_pref("TrialFLG", Integer.valueOf(0))) == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		list = (ListView) findViewById(R.id.list);

		TextView textViewG = (TextView) findViewById(R.id.text2);
		textViewG.setText("トップメニュー");
		textViewG.setBackgroundResource(R.drawable.wakusen3);


		// The three buttons from the shared layout are hidden rather than removed, so they still
		// take up space in the layout.
		Button btnb_p = (Button) findViewById(R.id.btn_p);
		btnb_p.setVisibility(android.view.View.INVISIBLE);
		Button btnb_s = (Button) findViewById(R.id.btn_s);
		btnb_s.setVisibility(android.view.View.INVISIBLE);
		Button btnb_g = (Button) findViewById(R.id.btn_g);
		btnb_g.setVisibility(android.view.View.INVISIBLE);
		TextView textView2 = (TextView) findViewById(R.id.txtgenba_name);
		//現場選択中
		textView2.setText("");

		// setAdapters runs before addItem, which calls notifyDataSetChanged on Adapter.
		setAdapters();
		addItem();

		auto_link = getIntent().getIntExtra("auto_link",0);

		TextView text = (TextView) findViewById(R.id.back);
		// With auto_link set, the back text view is hidden, so the back key is the only way out.
		if(auto_link !=1){
			text.setOnClickListener(this);
		}else{
			text.setVisibility(View.GONE);
		}


		list.setOnItemClickListener(this);

		//移行対応(DB構造が旧->新でコンバートされるように)
		clsSQLite sqLite = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			sqLite.DBOpen();
			try{
				sqLite.execute("alter table m_rosen_judan add column judan_ten_zahyou_ids text " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_zahyou add column kakufuku_type integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_zahyou add column judan_type integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_zahyou add column no_line_flg integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_zahyou add column oudan_type integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table m_kanmuri add column bm text " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_suijun add column tp_id integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_prot_connection add column st_kanmuri_id integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_prot_connection add column en_kanmuri_id integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_habagyaku_result add column offset_flg integer " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_habagyaku_result add column offset_width text " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			try{
				sqLite.execute("alter table d_habagyaku_result add column offset_height text " , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
			// "if not exists" makes creating the table a no-op on later runs; the primary key
			// spans four id columns, so one result row is unique per genba, habagyaku, result and
			// chohari_kekka id.
			try {
				String sql =
					"create table if not exists d_chohari_kekka (" +
					" genba_id integer," +
					" habagyaku_id integer," +
					" result_id integer," +
					" chohari_kekka_id integer," +
					" chohari_type integer," +
					" chohari_id integer," +
					" result text," +
					" create_datetime text," +
					" update_datetime text," +
					" primary key(genba_id, habagyaku_id, result_id, chohari_kekka_id));" ;
				sqLite.execute(sql , new ArrayList<String>(), new ArrayList<String>());
			} catch(Exception e){
			}
		} catch (Exception e) {
		} finally {
			if (sqLite != null) {
				sqLite.DBclose();
			}
		}
	}

	protected void addItem() {

	    // The list is cleared before it is rebuilt, so calling this again after a license change
	    // does not duplicate rows.
	    dataList.clear();
	    if (((Integer) get_pref("TrialFLG", Integer.valueOf(0))) == 0) {
	    	dataList.add(new Test2("ライセンス認証"));
	    }
	    dataList.add(new Test2("新規作成"));
	    dataList.add(new Test2("登録現場コピー"));
	    dataList.add(new Test2("現場を開く"));
		dataList.add(new Test2("現場を削除"));
		dataList.add(new Test2("バックアップ"));
	    // The "機種変更" row appears only when TrialFLG is not 0, which is the opposite case from the
	    // license row, so either list has six rows.
	    if (((Integer) get_pref("TrialFLG", Integer.valueOf(0))) != 0) {
	    	dataList.add(new Test2("機種変更"));
	    }

	    Adapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int possition,
			long id) {
		// お試し版では先頭に「ライセンス認証」が入るため位置をずらす
		possition += (((Integer) get_pref("TrialFLG", Integer.valueOf(0))) == 0) ? -1 : 0;

		if (possition == -1) {
			Intent i = new Intent(MenuActivity.this, ActivateActivity.class);
			startActivityForResult(i, 1);
		} else if (possition == 0) {
			Intent i = new Intent(MenuActivity.this, SinkiActivity.class);
			startActivity(i);
		} else if (possition == 1) {
			Intent i = new Intent(MenuActivity.this, GenbaCopyActivity.class);
			startActivity(i);
		} else if (possition == 2) {
			Intent i = new Intent(MenuActivity.this, GenbaActivity.class);
			startActivity(i);
		} else if (possition == 3) {
			Intent i = new Intent(MenuActivity.this, GenbaActivity.class);
			// Opens the same GenbaActivity as "現場を開く", but with DELFLG=1.
			i.putExtra("DELFLG",1);
			startActivity(i);
		} else if (possition == 4) {
			Intent i = new Intent(MenuActivity.this, BackUpActivity.class);
			startActivity(i);
		} else if (possition == 5) {
			Intent i = new Intent(MenuActivity.this, InactivateActivity.class);
			startActivityForResult(i, 1);
		}
	  }

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    // Opens HelpActivity for any menu item, whatever its featureId or id.
	    Intent i = new Intent(MenuActivity.this, HelpActivity.class);

	    startActivity(i);

		return true;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PackageManager pkgmng = getPackageManager();
		PackageInfo packageInfo = null;

		try {
			// The package version name is looked up only for the title text; a
			// NameNotFoundException leaves packageInfo null.
			packageInfo = pkgmng.getPackageInfo(
					getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e3) {
		}

		// Both ActivateActivity and InactivateActivity are started with request code 1; resultCode
		// is not checked, so any return from them refreshes the screen.
		if (requestCode == 1) {


			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar2);

			TextView txtdaytitle =
					(TextView) (findViewById(R.id.txttitle_name));
			// The title shows the version alone when TrialFLG is 1, adds the trial suffix when it
			// is 0, and is left unchanged for any other value.
			if (((Integer) get_pref("TrialFLG", Integer.valueOf(0))) == 0) {
				txtdaytitle.setText(this.getString(R.string.app_name) + "ver" +
					packageInfo.versionName + " " + getString(R.string.app_name_otamesi));
			} else if (((Integer) get_pref("TrialFLG", Integer.valueOf(0))) == 1) {
				txtdaytitle.setText(this.getString(R.string.app_name) + "ver" +
					packageInfo.versionName);
			}
			TextView txtView_butnjokyo =
					(TextView) (findViewById(R.id.txtgenba_name));
			txtView_butnjokyo.setText("");

			// Rebuilds the rows so they match the current TrialFLG value.
			addItem();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// 戻るを押した際の処理
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The back key is always consumed. It closes nothing here; with auto_link 1 it sends the
		// whole task to the background instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 自動起動時はタスクを背面へ移動する
				if(auto_link == 1){
					moveTaskToBack(true);
				}

				result = true;
		}


		// Keys other than back return false, so the system still handles them.
		return result;
	}

	// 正式利用期限切れ時にお知らせ画面を表示する
	private void fncShowSalesMessage() {

		// Returns without building anything once the yobi2 flag has been stored as "true".
		if (fncCheckSalesMessageFlag("2") == true) {
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		ScrollView view = new ScrollView(this);
		LinearLayout layout0 = new LinearLayout(this);

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// A height of 0 with weight 1.0 lets the ScrollView take the remaining height, so long
		// content scrolls inside the dialog.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
		layout.setOrientation(LinearLayout.VERTICAL);

		layout0.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout0.setOrientation(LinearLayout.VERTICAL);

		ImageView labImage = new ImageView(this);
		labImage.setImageResource(R.drawable.sale4);
		labImage.setScaleType(ImageView.ScaleType.FIT_XY);
		labImage.setAdjustViewBounds(true);
		layout.addView(labImage);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLp.gravity = Gravity.CENTER;
		btnLp.topMargin = 40;
		btnLp.bottomMargin = 30;

		Button btnPurchase = new Button(this);
		btnPurchase.setText("1.ご購入はこちらから");
		btnPurchase.setLayoutParams(btnLp);
		btnPurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent("android.intent.action.VIEW",
						Uri.parse("http://shop.example/"));
				startActivity(i);
			}
		});
		layout.addView(btnPurchase);

		LinearLayout.LayoutParams btnLp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLp2.gravity = Gravity.CENTER;

		Button btnDetail = new Button(this);
		btnDetail.setText("2.アプリ詳細はこちら");
		btnDetail.setLayoutParams(btnLp2);
		btnDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.product.example/index.htm"));
				startActivity(i);
			}
		});
		layout.addView(btnDetail);

		// Declared final so the positive-button listener can read its state when the dialog
		// closes.
		final CheckBox chk = new CheckBox(this);
		chk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		chk.setText("今後このお知らせを表示しない");
		layout.addView(chk);

		view.addView(layout);
		layout0.addView(view);

		mAlertDialog = new AlertDialog.Builder(this)
				.setTitle("お知らせ\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000")
				.setView(layout0)
				.setPositiveButton("閉じる",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// チェックがついていたら
								if (chk.isChecked()) {
									// The flag is stored only when the box is checked at the
									// moment "閉じる" is pressed; closing any other way stores
									// nothing.
									fncSaveSalesMessageFlag("2");
								}
							}
						}).create();
		mAlertDialog.show();
	}

	private boolean fncCheckSalesMessageFlag(String version) {
		// Stays false unless the stored column reads "true", so an exception also makes the caller
		// show the notice.
		Boolean cflg = false;
		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			db.DBOpen();

			ArrayList<String> where_type = new ArrayList<String>();
			ArrayList<String> where_val = new ArrayList<String>();

			// バージョンコード番号のレコードがあるか調べる
			where_type.add("STRING");
			// Every flag lives in the single version row whose ver is "0"; the parameter lists are
			// reused, so the INSERT below appends its second value after this one.
			where_val.add(String.valueOf(0));

			if (db.getColumnNum(
					"SELECT COUNT(ver) FROM version WHERE ver = ?", where_type,
					where_val) == 0) {

				// バージョンレコードを作成
				where_type.add("STRING");
				where_val.add(String.valueOf("false"));

				// The version argument becomes part of the column name, so "2" reads and writes
				// yobi2. A new row starts with the flag at "false", which returns false here.
				db.execute("INSERT INTO version (ver, yobi" + version
						+ ") VALUES (?, ?)", where_type, where_val);
			} else if (db.getColumnText("SELECT yobi" + version
					+ " FROM version WHERE ver = ?", where_type, where_val).equals("true")) {
				cflg = true;
			}

		} catch (Exception e) {
			// Logs at level 4 with the class, method and line taken from a new Throwable's top
			// stack frame, then falls through and returns cflg.
			clsLog.write(
					4,
					new Throwable().getStackTrace()[0].getClassName()
							+ "/"
							+ new Throwable().getStackTrace()[0]
									.getMethodName() + ":"
							+ new Throwable().getStackTrace()[0]
									.getLineNumber(), e.toString());
		} finally {
			// 例外が発生した場合でも必ずDB接続を閉じる
			if (db != null) {
				db.DBclose();
			}
		}
		return cflg;
	}

	private void fncSaveSalesMessageFlag(String version) {
		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			db.DBOpen();

			ArrayList<String> where_type = new ArrayList<String>();
			ArrayList<String> where_val = new ArrayList<String>();

			where_type.add("STRING");
			where_type.add("STRING");
			where_val.add(String.valueOf("true"));
			where_val.add(String.valueOf(0));

			// This UPDATE changes nothing if the ver "0" row does not exist. fncShowSalesMessage
			// calls fncCheckSalesMessageFlag first, and that call creates the row.
			db.execute("UPDATE version SET yobi" + version
					+ " = ? WHERE ver =  ?", where_type, where_val);

		} catch (Exception e) {
			clsLog.write(
					4,
					new Throwable().getStackTrace()[0].getClassName()
							+ "/"
							+ new Throwable().getStackTrace()[0]
									.getMethodName() + ":"
							+ new Throwable().getStackTrace()[0]
									.getLineNumber(), e.toString());
		} finally {
			// 例外が発生した場合でも必ずDB接続を閉じる
			if (db != null) {
				db.DBclose();
			}
		}

	}
}
