/*
 * Shows the coordinate points of the current site as a tappable list and routes a tap to the next
 * screen. onCreate reads the site ID and the saved kanmuri ID from preferences and compares the
 * saved ID with the one KanmuriDao returns for "No.". That comparison picks one of two modes: all
 * points of the site listed by "title" with the jump search enabled, or only the points of the
 * saved kanmuri listed by "point_memo" with the jump button hidden. onItemClick looks up the
 * tapped point's RCL values, saves its point name and records the scroll position.
 * onActivityResult rebuilds the list in the same mode and restores that position.
 */
package ixtevex;

import activity.android.dao.KanmuriDao;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import common.Common;
import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZahyouIchiran2Activity extends Pref implements AdapterView.OnItemClickListener {

	/**
	 * Request code passed to startActivityForResult; onActivityResult reloads the list only when
	 * it receives this value.
	 */
	private static final int SHOW_SUB_FORM = 0;

	// 共通処理クラス
	Common cm = new Common();

	// グローバル変数
	// 現場ID
	int genbaID = 0;
	// 冠名ID(保存)
	int kanmuriID = 0;
	// 冠名ID(No.)
	int NokanmuriID = 0;
	// 点名
	String pointName = "";
	// リスト
	ListView listView;
	// リスト
	ArrayList<String> listItem;
	// 座標フラグ
	int flg = 0;
	// リスト座標
	int idx = 0;
	// 閉じる時のリスト座標
	int list_position = 0;
	/**
	 * list_y is the pixel offset of the first visible row's top; it is saved with list_position in
	 * onItemClick and handed to setSelectionFromTop in onActivityResult so the list reopens at the
	 * same scroll.
	 */
	int list_y = 0;

	// 点の一覧（ジャンプ用）
	ArrayList<Hashtable<String, String>> aryPointList = new ArrayList<Hashtable<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// When TrialFLG is 0, which is also the default when the preference is unset, the
			// title is replaced with app_name_otamesi.
			if ((Integer) get_pref("TrialFLG", 0) == 0) {
				this.setTitle(R.string.app_name_otamesi);
			}

			// フラグを受け取る
			flg = this.getIntent().getIntExtra("FLG", 0);
			// 現場IDを取得
			genbaID = (Integer) get_pref("GenbaID", 0);
			// The saved kanmuri ID is compared with NokanmuriID below to choose the display mode,
			// and the same comparison is repeated in dialog_jump and onActivityResult.
			kanmuriID = (Integer) get_pref("SaveKanmuriName", 0);

			// 画面をセット
			setContentView(R.layout.menu);
			// リストインスタンス取得
			listView = (ListView) findViewById(R.id.list);

			// DB接続
			clsSQLite mSQLite = new clsSQLite(this, "SOKURYOU.db", 1);
			ArrayList<String> aryListSelect = new ArrayList<String>();
			// The single entry "No." is the selector handed to KanmuriDao.getKanmuriId to find the
			// kanmuri ID that corresponds to it.
			aryListSelect.add("No.");

			// The database work sits in its own try so that the finally block closes the
			// connection on every path out of it, including the early return on error.
			try {

				// ジャンプボタンインスタンス取得
				Button btn = (Button) findViewById(R.id.btnjump);

				// DBオープン
				mSQLite.DBOpen();

				// リスト作成
				listItem = new ArrayList<String>();

				// 冠名ID取得
				Iterator<Integer> itKanmuriID = KanmuriDao.getKanmuriId(mSQLite,genbaID, aryListSelect).iterator();
				// Only the last ID returned is kept; if the lookup returns nothing, NokanmuriID
				// stays 0, so the "No." mode then applies only when the saved ID is also 0.
				while (itKanmuriID.hasNext()) {
					int value = itKanmuriID.next();
					NokanmuriID = value;
				}

				// 保存冠名ID取得
				if (NokanmuriID == kanmuriID) {
					// 全件取得
					aryPointList = mSQLite.get_point_list(genbaID);
					// リストの作成
					for (int i = 0; i < aryPointList.size(); i++) {
						// Rows are appended in aryPointList order, which keeps each list position
						// equal to the aryPointList index that onItemClick and getMatchingIdx use.
						listItem.add(String.format("%s", aryPointList.get(i).get("title")));
					}
					// ジャンプボタン押下
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ダイアログ表示
							dialog_jump();
						}
					});
				} else {
					// No.以外の場合、ボタンを非表示
					btn.setVisibility(View.INVISIBLE);
					// 全件取得
					aryPointList = mSQLite.get_point_list(genbaID, kanmuriID);
					// リストの作成
					for (int i = 0; i < aryPointList.size(); i++) {
						// In this mode each row shows the point's point_memo value instead of its
						// title.
						listItem.add(String.format("%s", aryPointList.get(i).get("point_memo")));
					}
				}

			} catch (Exception e) {
				// ログを残す
				clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
				// エラーメッセージ
				clsMessage.show(this, "エラー", "エラーが発生しました");
				// Returning here skips the empty check and the adapter setup, so the list stays
				// unpopulated; the finally block still closes the database.
				return;
			} finally {
				// DBクローズ
				if (mSQLite != null)
					mSQLite.DBclose();
			}

			// データがない場合（aryPointListのサイズが０の場合）
			if (aryPointList.isEmpty()) {
				// エラーメッセージ
				clsMessage.show(this, "注意", "座標データが登録されていません", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				// Returning stops the adapter setup; the listener passed to the notice calls
				// finish().
				return;
			}

			// アダプタを作成
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,listItem);
			// アダプタをリストに登録
			listView.setAdapter(adapter);
			// イベント登録
			listView.setOnItemClickListener(this);

		} catch (Exception e) {
			// ログを残す
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			// エラーメッセージ
			clsMessage.show(this, "エラー", "エラーが発生しました");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 冠名ID、点名の取得
		Hashtable<String, String> hasPoint = aryPointList.get(position);
		// kanmuri_id and point_name of the tapped row identify the point whose RCL values are
		// fetched below.
		int DispkanmuriID = Integer.valueOf(hasPoint.get("kanmuri_id"));
		// point_name is stored under SavePointName, which ZahyouIchiran3Activity reads to list the
		// same point's RCL values.
		String DispPointName = String.valueOf(hasPoint.get("point_name"));
		// 点名を保持
		set_pref("SavePointName", DispPointName);

		// DB接続
		clsSQLite mSQLite = new clsSQLite(this, "SOKURYOU.db", 1);

		try {

			// DBオープン
			mSQLite.DBOpen();

			// RCL取得
			ArrayList<String> listRCL = mSQLite.get_RCL_list(genbaID,DispkanmuriID, DispPointName);

			// 選択リストの座標を取得
			list_position = listView.getFirstVisiblePosition();
			// getChildAt(0) is the first row on screen, not data row 0, so together with
			// getFirstVisiblePosition it captures the exact scroll state.
			list_y = listView.getChildAt(0).getTop();

			// 取得したRCLが一件の場合
			Intent intent = null;
			// With exactly one RCL the RCL list screen is skipped and the input or detail screen
			// opens directly; zero or several RCLs go to ZahyouIchiran3Activity, which lists them.
			if (listRCL.size() == 1) {
				// SaveZahyouFlg 1 is set by the menu's edit entry and selects the input screen;
				// any other value opens the detail screen.
				if ((Integer) get_pref("SaveZahyouFlg", 0) == 1) {
					// 座標入力画面インスタンス作成
					intent = new Intent(this, ZahyouInputActivity.class);
				} else {
					// 座標詳細画面インスタンス作成
					intent = new Intent(this, ZahyouShousaiActivity.class);
				}
				String RCL;
				// The placeholder "空欄", compared case-insensitively, is sent to the next screen as
				// an empty RCL string.
				if (listRCL.get(0).equalsIgnoreCase("空欄")) {
					RCL = "";
				} else {
					RCL = listRCL.get(0);
				}
				// 選択したRCLを次画面に渡す
				intent.putExtra("RCL", RCL);

			} else {
				// 座標一覧3画面インスタンス作成
				intent = new Intent(this, ZahyouIchiran3Activity.class);
			}

			// 選択した冠名IDを登録
			intent.putExtra("DispkanmuriID", DispkanmuriID);

			// Starting for a result with SHOW_SUB_FORM makes onActivityResult reload the list
			// whichever screen was opened.
			startActivityForResult(intent, SHOW_SUB_FORM);

		} catch (Exception e) {
			// ログを残す
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			// エラーメッセージ
			clsMessage.show(this, "エラー", "エラーが発生しました");
		} finally {
			// DBクローズ
			if (mSQLite != null)
				mSQLite.DBclose();
		}
	}

	// メニュー表示
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Menu.FIRST opens the same jump dialog as the button and ID 999 opens help; any other ID
		// does nothing, and true is returned in every case.
		switch (item.getItemId()) {
		case Menu.FIRST:

			// ダイアログ表示
			dialog_jump();
			break;

		case 999:
			// アクティビティクラスのインスタンスを作成
			Intent intent = new Intent(this, HelpActivity.class);
			// アクティビティを実行
			startActivity(intent);
			break;

		}

		return true;
	}

	// ダイアログ表示
	public void dialog_jump() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZahyouIchiran2Activity.this);

		// EditTextインスタンス作成
		final EditText jump = new EditText(this);
		// テキストタイプ指定
		jump.setInputType(InputType.TYPE_CLASS_TEXT);

		// ダイアログインスタンス作成
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Viewセット
		builder.setView(jump);
		// タイトル
		builder.setTitle("ジャンプ");
		// メッセージ
		builder.setMessage("入力した文字周辺にジャンプします\n" + "見つからない場合は一番上にジャンプします\n" + "冠名は入力しないでください");

		// ボタンインスタンス作成
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// Builds a pattern from the input, finds the first point whose src_title matches it
			// and scrolls the list to that row.
			public void onClick(DialogInterface dialog, int id) {

				// 入力された文を変数に格納
				String strInput = jump.getText().toString().trim().toLowerCase();
				// 入力文字を変換
				strInput = Common.convert(strInput);

				// 正規表現の特殊文字をエスケープ
				strInput = strInput.replaceAll("\\\\", "\\\\\\\\");
				// Backslashes were escaped first, so the backslashes that these later replacements
				// insert are not doubled again.
				strInput = strInput.replaceAll("\\*", "\\\\*");
				strInput = strInput.replaceAll("\\+", "\\\\+");
				strInput = strInput.replaceAll("\\.", "\\\\.");
				strInput = strInput.replaceAll("\\?", "\\\\?");
				strInput = strInput.replaceAll("\\{", "\\\\{");
				strInput = strInput.replaceAll("\\}", "\\\\}");
				strInput = strInput.replaceAll("\\(", "\\\\(");
				strInput = strInput.replaceAll("\\)", "\\\\)");
				strInput = strInput.replaceAll("\\[", "\\\\[");
				strInput = strInput.replaceAll("\\]", "\\\\]");
				strInput = strInput.replaceAll("\\^", "\\\\^");
				// $ in a replacement string refers to a capture group, so the replacement escapes
				// it as well as the added backslash, yielding \$ in the pattern.
				strInput = strInput.replaceAll("\\$", "\\\\\\$");
				strInput = strInput.replaceAll("\\-", "\\\\-");
				strInput = strInput.replaceAll("\\|", "\\\\|");

				// 0 is the fallback: empty input or no match scrolls the list to the top row.
				int selectIndex = 0;

				// 未入力の場合
				if (strInput.equals("")) {
					selectIndex = 0;
				} else {
					// 保存冠名IDがNo.の場合
					if (NokanmuriID == kanmuriID) {
						// 正規表現
						String strReg1 = "^(bp|no|ke|ka|ep)\\." + strInput + ".*$";
						// If the converted input is "12", strReg1 is ^(bp|no|ke|ka|ep)\.12.*$,
						// which matches a lowercased src_title such as "no.12a"; the two patterns
						// are then joined as regex alternatives.
						String strReg2 = "^(bp|no|ke|ka|ep)\\." + strInput + "\\+.*$";
						selectIndex = getMatchingIdx(strReg1 + "||" + strReg2);
					} else {
						// No.以外
						// 正規表現
						String strReg = "^" + strInput + ".*$";
						// Outside the "No." mode the input is matched as a plain prefix of
						// src_title, so "ab" matches "abc".
						selectIndex = getMatchingIdx(strReg);
					}
				}

				// 取得したIDを選択状態にする
				listView.setSelection(selectIndex);

				dialog.cancel();
			}
		});
		// ボタン
		builder.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// ダイアログ表示
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Returns the index of the first aryPointList row whose lowercased src_title matches pattern x
	 * in full, or 0 when none does, which sends a miss to the top as the dialog message says.
	 */
	public Integer getMatchingIdx(String x) {
		Pattern patList = Pattern.compile(x);
		Integer matchingIdx = 0;
		Integer i = 0;
		for (Hashtable<String, String> pointList : aryPointList) {
			// src_title is lowercased because the input was lowercased too, so both sides are
			// compared in lower case.
			Matcher matchingList = patList.matcher(pointList.get("src_title").toString().toLowerCase());

			// matches() needs the whole title to match, which is why every pattern built in
			// dialog_jump ends in .*$.
			if (matchingList.matches()) {
				matchingIdx = i;
				break;
			}
			i = i + 1;
		}
		return matchingIdx;
	}

	// アクティビティが終了した場合↓
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// サブ画面から戻った場合
		if (requestCode == SHOW_SUB_FORM) {
			// DB接続
			clsSQLite mSQLite = new clsSQLite(this, "SOKURYOU.db", 1);

			// Rebuilds aryPointList and listItem in the mode chosen in onCreate, reading fresh
			// data each time a sub-screen returns, whatever its resultCode.
			try {

				// DBオープン
				mSQLite.DBOpen();

				// リスト作成
				listItem = new ArrayList<String>();

				if (NokanmuriID == kanmuriID) {
					// 全件取得
					aryPointList = mSQLite.get_point_list(genbaID);
					// リスト作成
					for (int i = 0; i < aryPointList.size(); i++) {
						listItem.add(String.format("%s", aryPointList.get(i).get("title")));
					}
				} else {
					// 全件取得
					aryPointList = mSQLite.get_point_list(genbaID, kanmuriID);
					// リスト作成
					for (int i = 0; i < aryPointList.size(); i++) {
						listItem.add(String.format("%s", aryPointList.get(i).get("point_memo")));
					}
				}

				// アダプタを作成
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, listItem);
				// アダプタをリストに登録
				listView.setAdapter(adapter);
				// 選択された状態にする
				listView.setSelection(idx);

				// 座標にする
				listView.setSelectionFromTop(list_position, list_y);

			} catch (Exception e) {
				// ログを残す
				clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/"
						+ new Throwable().getStackTrace()[0].getMethodName() + ":"
						+ new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
				// エラーメッセージ
				clsMessage.show(this, "エラー", "エラーが発生しました");
				// On failure the previous adapter stays in place and the saved scroll position is
				// not reapplied.
				return;
			} finally {
				// DBクローズ
				if (mSQLite != null)
					mSQLite.DBclose();
			}

			return;
		}
	}

}
