/*
 * Lists the registered sites and, depending on the DELFLG intent extra, either lets the user open
 * one or tick several and delete them. onCreate reads the sites from SOKURYOU.db twice. GenbaDao
 * fills listItem with the display strings, and listViewForGenbaInfo fills aryGenbaInfo with
 * per-site settings. Both list taps and deletion use a row position as an index into aryGenbaInfo.
 * Opening a site stores its settings in preferences and starts MenuActivity2, and when TrialFLG is
 * 0 it first checks the site's creation date against a 31-day window. Deletion removes the site's
 * rows from every table in clsConst.Ary_DBName inside one transaction.
 */
package activity.sokuryouV2;

import activity.android.dao.GenbaDao;
import activity.android.data.GenbaData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Pref;
import common.clsConst;
import common.clsFunction;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 現場選択処理
 */
public class GenbaActivity extends Pref implements AdapterView.OnItemClickListener {

	/**
	 * Display lines for the list, one "id.name" string per site, in the same order as the adapter
	 * rows.
	 */
	ArrayList<String> listItem;
	int menuFLG = 0;

	/**
	 * Read from the intent in onCreate. 1 gives a multiple-choice list with a delete button; 0,
	 * also the default when the extra is absent, gives a plain list whose taps open a site.
	 */
	Integer DELFLG;

	/**
	 * One map per site, keyed by names such as genbaID and genbaKankaku. Adapter positions and
	 * checked ids are used directly as indexes into it.
	 */
	ArrayList<Hashtable<String, String>> aryGenbaInfo = new ArrayList<Hashtable<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// タイトル設定
			if (((Integer) get_pref("TrialFLG",  0)) == 0) {
				setTitle(R.string.app_name_otamesi);
			}
			super.onCreate(savedInstanceState);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			setContentView(R.layout.genba_delete);

			Intent intent = getIntent();
			DELFLG = intent.getIntExtra("DELFLG", 0);
			// ボタンの生成
			final Button delete = (Button)findViewById( R.id.delete_btn );
			final Button allSelect = (Button)findViewById( R.id.delete_select );
			// The clear, select-all and three group buttons of the genba_delete layout are hidden,
			// so this screen shows only the list, the label and the delete button.
			Button pnt_clear = (Button) findViewById(R.id.delete_clear);
			pnt_clear.setVisibility(View.INVISIBLE);
			allSelect.setVisibility(View.INVISIBLE);

			final ListView list = (ListView) findViewById(R.id.delete_list);
			Button pntBdr = (Button) findViewById(R.id.btn_p);
			pntBdr.setVisibility(View.INVISIBLE);
			Button selBdr = (Button) findViewById(R.id.btn_s);
			selBdr.setVisibility(View.INVISIBLE);
			Button grpBdr = (Button) findViewById(R.id.btn_g);
			grpBdr.setVisibility(View.INVISIBLE);
			// ラベルの生成
			TextView labelText2 = (TextView)findViewById( R.id.txtgenba_name );
			labelText2.setText("");

			// アラートの設定
			final AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			// リストの項目設定
			listItem = new ArrayList<String>();
			// SQLite接続オブジェクトの生成
			clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
			// db is closed in the finally block, which also runs on the early return from the
			// catch.
			try {
				db.DBOpen();
				// 入力しているデータを取得して表示する
				aryGenbaInfo = db.listViewForGenbaInfo();

				// 表示用の現場データを取得
				ArrayList<GenbaData> genbaList = new ArrayList<GenbaData>();
				// Each GenbaData becomes "id.name"; for example, id 3 gives a line starting "3.".
				GenbaDao.read(db, genbaList);
				for (GenbaData data : genbaList) {
					listItem.add(String.format("%d.%s", data.get_id(), data.getGenba_name()));
				}

				// finally句の中でデータベース切断を行っているので注意すること
			} catch (final Exception e) {
				// SQLite使用時の例外処理
				clsLog.write(
						4,
						(new Throwable()).getStackTrace()[0].getClassName() + "/"
								+ (new Throwable()).getStackTrace()[0].getMethodName() + ":"
								+ (new Throwable()).getStackTrace()[0].getLineNumber(), e.toString());
				// On a read failure the error is logged and onCreate returns before any adapter is
				// set, so the list stays empty.
				clsMessage.show(this, "エラー", "エラーが発生しました");
				return;
			} finally {
				// データベースの切断
				if (null != db) {
					db.DBclose();
				}
			}
			// リストビューの設定
			ArrayAdapter<String> adapter;
			// DELFLGが1(現場情報削除画面の場合のみ)
			if(DELFLG == 1){
				// The multiple-choice layout gives each row a checkbox, whose state
				// getCheckItemIds reads in the delete handler.
				adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, listItem);
			} else{ // DELFLGが0
				adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItem);
			}
			if (DELFLG == 1) {
				// The delete handler is attached only in delete mode; in view mode the button is
				// hidden instead.
				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// アラート
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(GenbaActivity.this);

						/********************************
						 * 選択されたリストの項目を取得する
						 ********************************/
						// チェック状態をすべて取得(GenbaActivityのViewのListViewを使用 list変数が参照)
						long[] ids = list.getCheckItemIds();

						/**********************
						 * 選択されていない場合
						 **********************/
						if (ids.length > 0) {
						} else {
							// エラーメッセージを出す
							alertDlg.setTitle("エラー");
							// With no row ticked, only this error is shown and no confirmation or
							// deletion follows.
							alertDlg.setMessage("削除する現場を選んでください");
							alertDlg.setPositiveButton("OK", null);
							alertDlg.create();
							alertDlg.show();
							return;
						}

						/****************************
						 * 選択されたデータを削除する
						 ***************************/
						// 現場マスターを削除
						AlertDialog.Builder ad = new AlertDialog.Builder(GenbaActivity.this);
						// Deletion runs only after the user answers はい; いいえ closes the dialog
						// without changes.
						ad.setTitle("確認");
						ad.setMessage("削除しますか？");
						ad.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								// This second builder reports either the failure or the success
								// once the transaction has ended.
								AlertDialog.Builder ad = new AlertDialog.Builder(GenbaActivity.this);

								// SQLite接続オブジェクトの生成
								clsSQLite db = new clsSQLite(getApplicationContext(), "SOKURYOU.db", 1);
								// パラメータ
								ArrayList<String> params = new ArrayList<String>();
								ArrayList<String> types = new ArrayList<String>();// パラメータタイプ
								// SQL
								String sql = "";
								String sqlWhere = "";

								// The deletes for all ticked sites share one transaction, so a
								// failure on any table rolls back the rows of every selected site,
								// not just the current one.
								try {
									// データベースオープン
									db.DBOpen();
									// トランザクション開始
									db.beginTransaction();

									// 選択されたデータを削除する //
									for (long i : ids) {
										// ArrayAdapter has no stable ids, so ListView returns the
										// checked row positions as ids. For example, ticking the
										// first and third rows gives ids 0 and 2, which index
										// aryGenbaInfo.
										Hashtable<String, String> infoGenba = aryGenbaInfo.get((int)i);

										for (int j = 0; j < clsConst.Ary_DBName.length; j++) {

											String wk = "id";
											// m_genba is matched on its own id and every other
											// listed table on genba_id. For example, genbaID 5
											// gives "DELETE FROM m_genba WHERE id = ?" and "...
											// WHERE genba_id = ?" for the rest, each bound to 5.
											if (!clsConst.Ary_DBName[j].equals("m_genba")) {
												wk = "genba_id";
											}
											sqlWhere = " WHERE " + wk + " = ? ";
											// The lists are rebuilt for each statement, so each
											// DELETE binds exactly one INT parameter.
											types = new ArrayList<String>();// パラメータタイプ
											params = new ArrayList<String>();// パラメータ
											types.add("INT");
											params.add("" + infoGenba.get("genbaID"));

											sql = "DELETE FROM " + clsConst.Ary_DBName[j] + sqlWhere;

											// A table missing from an older database is skipped.
											// Any other failed delete is passed on to the
											// rollback below.
											try{
												db.exeDelete(sql, types, params);
											}catch (Exception e) {
												if (db.getColumnNum("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
														Arrays.asList("STRING"), Arrays.asList(clsConst.Ary_DBName[j])) > 0) {
													throw e;
												}
											}
										}
									}
									// コミット
									db.Commit();
									// データベースクローズ
									db.DBclose();

								} catch (SQLiteException e) {
									// SQLite and other exceptions are handled the same way: roll
									// back, close, show the exception text, and return before the
									// success dialog, leaving this screen open.
									db.Rollback();
									// データベースクローズ
									db.DBclose();
									ad.setTitle("エラー");
									ad.setMessage(e.toString());
									ad.setPositiveButton("OK", null);
									ad.create();
									ad.show();
									return;
								} catch (Exception e) {
									db.Rollback();
									// データベースクローズ
									db.DBclose();
									ad.setTitle("エラー");// タイトル設定
									ad.setMessage(e.toString());// メッセージ設定
									ad.setPositiveButton("OK", null);
									ad.create();
									ad.show();
									return;
								}

								ad.setTitle("確認");
								ad.setMessage("削除しました");
								ad.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// After a successful delete the screen is closed
												// rather than reloaded.
												finish();
											}
										});
								ad.create();
								ad.show();
							}
						});
						ad.setNegativeButton("いいえ", null);
						ad.create().show();
					}
				});
			} else{
				delete.setVisibility(View.INVISIBLE);
			}
			// The adapter is attached before the emptiness check, so the empty list sits behind
			// the error dialog.
			list.setAdapter(adapter);

			// 現場情報がない場合
			if (aryGenbaInfo.isEmpty()) {
				// ボタンの非表示化
				delete.setVisibility(View.INVISIBLE);

				// アラート
				alertDlg.setCancelable(false);
				// The dialog cannot be cancelled, so OK is the only way out and it finishes the
				// activity. Returning here also leaves the item click listener unset.
				alertDlg.setTitle("エラー");
				alertDlg.setMessage("現場が登録されていません");
				alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// クリック時の処理
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
				alertDlg.create();
				alertDlg.show();
				return;
			}

			// onItemClick ignores taps unless DELFLG is 0.
			list.setOnItemClickListener(this);

		} catch (final Exception e) {
			// Any other exception during setup is logged, and the activity finishes when the
			// message is dismissed.
			clsLog.write(
					4,
					(new Throwable()).getStackTrace()[0].getClassName() + "/"
							+ (new Throwable()).getStackTrace()[0].getMethodName() + ":"
							+ (new Throwable()).getStackTrace()[0].getLineNumber(), e.toString());
			clsMessage.show(this, "エラー", "現場一覧の取得に失敗しました。\n" + e.toString(),
					new DialogInterface.OnClickListener() { // ボタンのリスナ
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							return;
						}
					});
			return;
		}
	}

	/**
	 * Opens the tapped site in view mode. It reads the site's settings from aryGenbaInfo at the
	 * tapped position and stores them in preferences before starting MenuActivity2. When TrialFLG
	 * is 0, it first compares the site's create_datetime with today and may refuse the site, warn,
	 * or open it directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		/****************************************
		 * DELFLGが0の場合(現場情報登録or編集画面)
		 ****************************************/
		if (DELFLG == 0) {

			// アラート
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);

			// SQLiteオブジェクト
			clsSQLite db = null;
			Cursor cursor = null;
			try {
				/*********************
				 * 選択されたIDを取得
				 *********************/
				Hashtable<String, String> info = aryGenbaInfo.get(position);
				// Integer.valueOf and Double.valueOf throw on a missing or malformed value, which
				// lands in the catch below.
				final int GenbaID = Integer.valueOf(info.get("genbaID"));

				/***********************
				 * 選択された項目を設定
				 ***********************/
				final Double GenbaKankaku = Double.valueOf(info.get("genbaKankaku"));
				// String.valueOf turns a missing value into the text "null" instead of throwing.
				final String GenbaMarume = String.valueOf(info.get("genbaMarume"));
				final int GenbaMarumeNum = Integer.valueOf(info.get("genbaMarumeNum"));
				final int GenbaProgramMode = Integer.valueOf(info.get("genbaProgramMode"));
				final String GenbaCreateDate = String.valueOf(info.get("genbaCreateDatetime"));

				// キャッシュをクリアする
				PlotActivity.clearCache();
				// お試し版かどうかのフラグを取得
				if (((Integer) get_pref("TrialFLG",  0)) != 0) {
					// 共通プリファレンスに現場データを設定
					set_pref("GenbaID", GenbaID);
					// With a nonzero TrialFLG the site opens at once, with no date check. The
					// intent carries no extras, so the site is passed on only through these
					// preferences.
					set_pref("GenbaKankaku", GenbaKankaku);
					set_pref("GenbaMarume", GenbaMarume);
					set_pref("GenbaMarumeNum", GenbaMarumeNum);
					set_pref("GenbaProgramMode", GenbaProgramMode);
					set_pref("GenbaCreateDate", GenbaCreateDate);
					set_pref("Genba_Name", get_pref_name(GenbaID));

					// メニュー画面遷移
					Intent intent = new Intent(GenbaActivity.this, MenuActivity2.class);
					// Calling finish() removes this list from the back stack, so Back from the
					// menu does not return here.
					finish();// 現在のActivity終了
					startActivity(intent);// 次のActivity起動

				} else {
					// データベースの接続
					db = new clsSQLite(this, "SOKURYOU.db", 1);
					// データベースオープン
					db.DBOpen();
					// 取得SQL
					String readSQL = "SELECT create_datetime FROM m_genba WHERE ID = ?";
					// 取得パラメータ
					String[] readParams = { String.valueOf(GenbaID) };
					// レコードセットの取得
					cursor = db.exeSelect(readSQL, readParams);
					// レコードセットを1つレコードをめぐる
					String enableDate = "";
					// Only the first row's create_datetime is read, as a string.
					if (cursor.moveToFirst()) {
						enableDate = String.valueOf(db.GetFieldDataIndex(
								0, "STRING",
								cursor));

					}

					// 日付を取得
					Calendar calToday = Calendar.getInstance(Locale.JAPAN);
					Date dtToday = new Date(calToday.getTimeInMillis());

					// 日付を変換
					Date dtEnableDate = clsFunction.toDate(enableDate);

					// Formatting both dates as yyyy-MM-dd and parsing them back drops the time of
					// day, so the difference below counts calendar days. For example, created
					// yesterday at 23:00 and checked today at 01:00 gives 1, not 0.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.JAPANESE);

					// 取得した日付をStringに変換
					String sToday = sdf.format(dtToday);
					String sEnableDate = sdf.format(dtEnableDate);

					// 比較のために再度日付に変換
					dtToday = sdf.parse(sToday);
					dtEnableDate = sdf.parse(sEnableDate);

					// 作成日が本日以前の場合
					if (dtEnableDate.getTime() <= dtToday.getTime()) {
						// 経過日数
						long lDateSa = ((dtToday.getTime() - dtEnableDate
								.getTime()) / 1000 / 60 / 60 / 24);

						// More than 31 elapsed days refuses the site; for example, created 32 days
						// ago gives lDateSa 32.
						if(lDateSa > 31){
							alertDlg.setTitle("お知らせ");
							alertDlg.setMessage("この現場の有効期限は過ぎました。\n" +
									"継続して使用する場合は、製品版を購入し制限を解除するか\n" +
									"新規に現場を登録して下さい。");
							alertDlg.setPositiveButton("OK", null);
							// The neutral button opens a web page through ACTION_VIEW and leaves
							// this screen open behind it.
							alertDlg.setNeutralButton("ご購入はこちら", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/sokuryoumasuter/index.htm"));
									startActivity(intent);
								}
							});
							alertDlg.create().show();
						}else{

							// 残り日数が7日を超える場合はそのまま起動
							if ((31 - lDateSa) > 7) {
								// 共通プリファレンスに現場データを設定
								set_pref("GenbaID", GenbaID);
								// More than 7 days left, that is 0 to 23 elapsed days, opens the
								// site without any notice.
								set_pref("GenbaKankaku", GenbaKankaku);
								set_pref("GenbaMarume", GenbaMarume);
								set_pref("GenbaMarumeNum", GenbaMarumeNum);
								set_pref("GenbaProgramMode", GenbaProgramMode);
								set_pref("GenbaCreateDate", GenbaCreateDate);
								set_pref("Genba_Name", get_pref_name(GenbaID));

								// メニュー画面遷移
								Intent intent = new Intent(GenbaActivity.this,
										MenuActivity2.class);
								finish();// 現在のActivity終了
								startActivity(intent);// 次のActivity起動
							} else {
								// メッセージ
								alertDlg.setTitle("お知らせ");
								// In this branch lDateSa is 24 to 31, so 31 - lDateSa is 0 to 7.
								// Exactly 31 gets the last-day text; for example, 26 elapsed days
								// shows 5 remaining.
								if (lDateSa == 31) {
									alertDlg.setMessage("この現場は、本日24時の有効期限を過ぎると開く事は出来ません。\n" +
											"継続して使用する場合は、製品版を購入し制限を解除するか\n" +
											"新規に現場を登録して下さい。");
								} else {
									alertDlg.setMessage("この現場は、残り" + (31 - lDateSa) + "日間の有効期限を過ぎると開く事は出来ません。\n" +
											"継続して使用する場合は、製品版を購入し制限を解除するか\n" +
											"新規に現場を登録して下さい。");
								}

								// アラートのボタン表示
								// ボタンの押下時のリスナ
								alertDlg.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											// クリック時の処理
											public void onClick(DialogInterface dialog,
																int whichButton) {
												// 共通プリファレンスに現場データを設定
												set_pref("GenbaID", GenbaID);
												// OK stores the same settings and opens the menu, so
												// a warned site can still be used until it expires.
												set_pref("GenbaKankaku", GenbaKankaku);
												set_pref("GenbaMarume", GenbaMarume);
												set_pref("GenbaMarumeNum", GenbaMarumeNum);
												set_pref("GenbaProgramMode", GenbaProgramMode);
												set_pref("GenbaCreateDate", GenbaCreateDate);
												String  name = get_pref_name(GenbaID);
												set_pref("Genba_Name", name);

												// メニュー画面遷移
												Intent intent = new Intent(
														GenbaActivity.this,
														MenuActivity2.class);
												finish();// 現在のActivity終了
												startActivity(intent);// 次のActivity起動
											}
										});
								// ボタンの押下時のリスナ
								alertDlg.setNeutralButton("ご購入はこちら",
										new DialogInterface.OnClickListener() {
											// クリック時の処理
											public void onClick(DialogInterface dialog,
																int whichButton) {
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/sokuryoumasuter/index.htm"));
												startActivity(intent);
											}
										});
								alertDlg.create().show();
							}
						}
					} else {
						// メッセージ
						alertDlg.setTitle("お知らせ");
						// A creation date after today is also treated as expired.
						alertDlg.setMessage("この現場の有効期限は過ぎました。\n" +
								"継続して使用する場合は、製品版を購入し制限を解除するか\n" +
								"新規に現場を登録して下さい。");
						alertDlg.setPositiveButton("OK", null);
						alertDlg.setNeutralButton("ご購入はこちら", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/sokuryoumasuter/index.htm"));
								startActivity(intent);
							}
						});
						alertDlg.create().show();
					}
				}

			} catch (final Exception e) {

				// Any failure here, including unparseable values or dates, is logged, and the
				// activity finishes when the message closes.
				clsLog.write(
						4,
						(new Throwable()).getStackTrace()[0].getClassName() + "/"
								+ (new Throwable()).getStackTrace()[0].getMethodName() + ":"
								+ (new Throwable()).getStackTrace()[0].getLineNumber(), e.toString());
				clsMessage.show(this, "エラー", "現場を開けませんでした。\n" + e.toString(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								return;
							}

						});

			} finally {
				// カーソルのクローズ
				if (null != cursor) {
					// The finally block runs for every branch. In the path with a nonzero
					// TrialFLG, cursor and db are still null, so nothing is closed there.
					cursor.close();
				}
				// データベースのクローズ
				if (null != db) {
					db.DBclose();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps whatever menu the superclass builds and returns true so that it is shown.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu item, whatever its id, opens HelpActivity.
		Intent i = new Intent(this, HelpActivity.class);
		startActivity(i);

		return true;
	}
}
