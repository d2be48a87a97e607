/*
 * Lets the user pick an existing site to copy from, then opens SinkiActivity in copy mode with the
 * chosen site ID. onCreate opens the SQLite database once and fills two lists: aryGenbaInfo, whose
 * "genbaID" values drive selection, and GenbaData rows read through GenbaDao, which give the
 * visible "id.name" labels. The database is closed before the list is shown. A tap stores the site
 * ID in COPY_GENBA_ID, and the copy button forwards it. With no registered sites, a dialog that
 * cannot be cancelled ends the activity.
 */
package activity.sokuryouV2;

import activity.android.dao.GenbaDao;
import activity.android.data.GenbaData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;

public class GenbaCopyActivity extends Pref implements AdapterView.OnItemClickListener {

	/**
	 * コピー元の現場を選択させるためのクラス
	 * 現場が未登録の場合は警告して終了する
	 */

	ArrayList<String> listItem;
	Integer DELFLG;// 削除フラグ
	/**
	 * Stays 0 until a row is tapped while DELFLG is 0, so pressing the button without a selection
	 * sends 0.
	 */
	int COPY_GENBA_ID = 0; // 現場IDの初期化

	ArrayList<Hashtable<String, String>> aryGenbaInfo = new ArrayList<Hashtable<String, String>>();

	int menuFLG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			// The preference defaults to 0, so this title is also used when TrialFLG was never
			// saved.
			if((Integer)get_pref("TrialFLG",0)==0)setTitle(R.string.app_name_otamesi);


			super.onCreate(savedInstanceState);

			// ソフトキーボードのフォーカス時自動呼び出し抑制
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// レイアウトの指定
			setContentView(R.layout.genba_copy);
			//---------------------------------
			// 引数を取得
			//---------------------------------
			Intent intent = this.getIntent();

			// Defaults to 0 when the caller passes no DELFLG, which is the only value that lets
			// taps record a selection.
			DELFLG = intent.getIntExtra("DELFLG", 0);

			// ボタンの設定
			Button btnSubmit = (Button) findViewById(R.id.copy_btn);

			ListView lstMenu = (ListView) findViewById(R.id.list);

			//親子孫選択ボタンは非表示とする
			Button btnParent =(Button)findViewById(R.id.btn_p);
			btnParent.setVisibility(View.INVISIBLE);

			Button btnSibling =(Button)findViewById(R.id.btn_s);
			btnSibling.setVisibility(View.INVISIBLE);

			Button btnGrandson=(Button)findViewById(R.id.btn_g);
			btnGrandson.setVisibility(View.INVISIBLE);

			//親現場表記を空に
			((TextView) findViewById(R.id.txtgenba_name))
			.setText("");

			// アラートダイアログ
			final AlertDialog.Builder dlg_alert = new AlertDialog.Builder(this);
			//リストスト用配列
			listItem = new ArrayList<String>();

			/**
			 * 現場取得処理
			 */

			//現場データを取得
			/**
			 * 工事登録情報取得処理
			 */

			clsSQLite objSQLite = new clsSQLite(this, "SOKURYOU.db",1);

			try {
				ArrayList<GenbaData> aryData;
				// DB接続

				objSQLite.DBOpen();

				//現場IDと現場名を格納
				aryGenbaInfo = objSQLite.listViewForGenbaInfo();

				//現場の読込み
				aryData = new ArrayList<GenbaData>();
				// Appends rows to aryData in place, and those rows are the only source of the list
				// labels.
				GenbaDao.read(objSQLite,aryData);

				//リストに現場ID+現場名を格納する
				for (GenbaData data :aryData) {
					//現場ID+現場名でListItemを作成
					listItem.add( String.format("%d.%s", data.get_id(),data.getGenba_name()));
				}


			} catch (Exception e) {
				// Logs at level 4 with the class, method and line of this frame, then shows a
				// generic error.
				clsLog.write(4,
						new Throwable().getStackTrace()[0].getClassName()
						+ "/"
						+ new Throwable().getStackTrace()[0]
								.getMethodName() + ":"
						+ new Throwable().getStackTrace()[0]
								.getLineNumber(), e.toString());
				clsMessage
						.show(this, "エラー", "エラーが発生しました");

				// The finally block still closes the database, but no adapter or listeners are
				// attached, so the list stays blank.
				return;
			} finally {
				// DB切断
				if (objSQLite != null) {

					// Runs on success and on the early return.
					objSQLite.DBclose();
				}

			}


			ArrayAdapter<String> objAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_list_item_single_choice,
					listItem);
			//選択肢を1つに
			lstMenu.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			// The adapter is attached before the empty check, so the empty list still shows behind
			// the dialog.
			lstMenu.setAdapter(objAdapter);

			//現場が登録されていない場合
			if (aryGenbaInfo.isEmpty()) {
				// アラートダイアログにメッセージを設定します
				dlg_alert.setCancelable(false);
				dlg_alert.setTitle("エラー");
				dlg_alert.setMessage("現場が登録されていません");

				// アラートダイアログのボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
				dlg_alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						finish();
					}
				});

				// 表示
				AlertDialog myDilog = dlg_alert.create();
				myDilog.show();

				// Returning here skips the click listeners, so neither the list nor the button
				// reacts before the dialog's finish.
				return;
			}

			// リストビューアイテムクリック処理
			lstMenu.setOnItemClickListener(this);

			/**
			 * 次へ
			 */
			// ボタンのイベント処理
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// ---------------------------
					// 現場登録画面表示（次のページ)
					// ---------------------------
					Intent intent = new Intent(GenbaCopyActivity.this,
							SinkiActivity.class);

					intent.putExtra("COPYFLG",1);
					// The receiving screen gets 0 when nothing was selected.
					intent.putExtra("COPY_GENBA_ID", COPY_GENBA_ID);

					//現在のwindowには戻れない
					finish();
					// finish() is called first, so Back from the next screen does not return here.
					startActivity(intent);
				}
			});

		}  catch (Exception e) {
			clsLog.write(4,
					new Throwable().getStackTrace()[0].getClassName()
					+ "/"
					+ new Throwable().getStackTrace()[0]
							.getMethodName() + ":"
					+ new Throwable().getStackTrace()[0]
							.getLineNumber(), e.toString());
			
			clsMessage.show(this, "エラー",
					"現場一覧の取得に失敗しました。\n" + e.toString(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// 現在のwindowには戻れない
							finish();
						}
					});
		}

	}

	// リストビューのIndex選択処理
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		if (DELFLG == 0) {
			// pos indexes aryGenbaInfo, not aryData, so both queries must return sites in the same
			// order; for example, tapping the third row reads the third table's "genbaID".
			COPY_GENBA_ID = Integer.valueOf(aryGenbaInfo.get(pos).get("genbaID"));
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true; // true:表示する
	}

	// どのメニューが選択されてもヘルプ画面を表示する
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Every menu item opens help, whatever its ID.
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);

		return true; // true:完了
	}


}
