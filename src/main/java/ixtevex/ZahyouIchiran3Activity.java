/*
 * Lists the RCL values stored for one point and opens the input or detail screen for the tapped
 * value. The point name comes from the SavePointName preference written by ZahyouIchiran2Activity.
 * The kanmuri ID comes from the DispkanmuriID intent extra, falling back to the SaveKanmuriName
 * preference when the extra is 0. SaveZahyouFlg, read once in onCreate, picks the target screen.
 * Only the input screen is started for a result; onActivityResult then reloads the list, restores
 * the scroll position and closes this screen if no RCL remains.
 */
package ixtevex;

import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;

public class ZahyouIchiran3Activity extends Pref implements
		AdapterView.OnItemClickListener {

	/**
	 * Request code for the input screen; onActivityResult reloads only when it receives this
	 * value.
	 */
	private static final int SHOW_SUB_FORM = 0;

	// グローバル変数
	// 現場ID
	int genbaID = 0;

	// 冠名ID(保存)
	int kanmuriID = 0;

	// 冠名ID(前画面から取得)
	int DispkanmuriID = 0;

	// 選択した冠名ID
	int SELECT_kanmuriID = 0;

	// 点名
	String pointName = "";

	// 座標選択のフラグ
	int saveZahyouFLG = 0;

	// リスト座標
	int list_position = 0;
	/**
	 * Scroll position saved in onItemClick and reapplied by setSelectionFromTop after the reload
	 * in onActivityResult.
	 */
	int list_y = 0;

	// リスト
	ListView listView;

	// RCLリスト保持用
	ArrayList<String> aryListRCL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}

		// 座標の選択フラグを取得
		saveZahyouFLG = (Integer) get_pref("SaveZahyouFlg", 0);

		// メニュー画面構築
		setContentView(R.layout.menu);

		// リストインスタンス取得
		listView = (ListView) findViewById(R.id.list);

		// 現場IDを取得
		genbaID = (Integer) get_pref("GenbaID", 0);
		// 冠名IDを取得
		kanmuriID = (Integer) get_pref("SaveKanmuriName", 0);
		// 点名を取得
		pointName = (String) get_pref("SavePointName", "");
		// インテント取得
		DispkanmuriID = this.getIntent().getIntExtra("DispkanmuriID", 0);

		// An extra of 0, which is also the default when none is passed, falls back to the saved
		// ID; SELECT_kanmuriID then drives both RCL queries in onCreate and onActivityResult.
		if (DispkanmuriID != 0) {
			// 0以外の場合、画面から取得したデータを使う
			SELECT_kanmuriID = DispkanmuriID;
		} else {
			// 保存した冠名IDを使う
			SELECT_kanmuriID = kanmuriID;
		}

		// ジャンプボタンを非表示
		Button btn = (Button) findViewById(R.id.btnjump);
		// The shared menu layout includes a jump button, which this screen hides because it offers
		// no jump search.
		btn.setVisibility(View.INVISIBLE);

		// DB接続
		clsSQLite mSQLite = new clsSQLite(this, "SOKURYOU.db", 1);

		try {

			// DBオープン
			mSQLite.DBOpen();

			// RCL取得
			aryListRCL = mSQLite.get_RCL_list(genbaID, SELECT_kanmuriID,
					pointName);

		} catch (Exception e) {
			// ログを残す
			clsLog.write(4, new Throwable().getStackTrace()[0]
					.getClassName()
					+ "/"
					+ new Throwable().getStackTrace()[0].getMethodName()
					+ ":"
					+ new Throwable().getStackTrace()[0].getLineNumber(), e
					.toString());
			// エラーメッセージ
			clsMessage.show(this, "エラー", "エラーが発生しました");
			// Returning here leaves the list without an adapter; the finally block still closes
			// the database.
			return;
		} finally {
			// DBクローズ
			if (mSQLite != null)
				mSQLite.DBclose();
		}

		// データがない場合（aryListRCLのサイズが０の場合）
		if (aryListRCL.isEmpty()) {
			// エラーメッセージ
			clsMessage.show(this, "注意", "座標データが登録されていません",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			return;
		}

		// アダプタを作成
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, aryListRCL);

		// アダプタをリストに登録
		listView.setAdapter(adapter);

		// イベント登録
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 選択したRCLを取得
		String RCLName = (String) parent.getItemAtPosition(position);

		// 選択中の座標を取得
		list_position = listView.getFirstVisiblePosition();
		// getChildAt(0) is the first row on screen, so this pair records the exact scroll state
		// for the reload after the input screen closes.
		list_y = listView.getChildAt(0).getTop();

		// 次画面フラグの値が１の場合（座標編集）
		if (saveZahyouFLG == 1) {
			// Only the input screen is started for a result; the detail screen below uses
			// startActivity, so closing it does not reload this list.
			Intent intent = null;
			// 座標入力画面
			intent = new Intent(this,
					ZahyouInputActivity.class);
			// The raw DispkanmuriID extra is forwarded below, which can be 0 even when
			// SELECT_kanmuriID fell back to the saved ID.
			String RCL;
			// The placeholder "空欄", compared case-insensitively, is passed on as an empty RCL
			// string.
			if (RCLName.equalsIgnoreCase("空欄")) {
				RCL = "";
			} else {
				RCL = RCLName;
			}
			// 選択したRCLを次画面に渡す
			intent.putExtra("RCL", RCL);
			// 選択した冠名IDを次画面に渡す
			intent.putExtra("DispkanmuriID", DispkanmuriID);

			// 座標入力画面実行
			startActivityForResult(intent, SHOW_SUB_FORM);

		} else {
			Intent intent = null;
			// 次画面フラグの値が１以外の場合（座標詳細）
			intent = new Intent(this,
					ZahyouShousaiActivity.class);
			String RCL;
			if (RCLName.equalsIgnoreCase("空欄")) {
				RCL = "";
			} else {
				RCL = RCLName;
			}
			// 選択したRCLを次画面に渡す
			intent.putExtra("RCL", RCL);
			// 選択した冠名IDを次画面に渡す
			intent.putExtra("DispkanmuriID", DispkanmuriID);
			// 座標詳細画面実行
			startActivity(intent);

		}
	}

	// アクティビティが終了した場合↓
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent intent) {
		// サブ画面から戻った場合
		if (requestCode == SHOW_SUB_FORM) {
			// DB接続
			clsSQLite mSQLite = new clsSQLite(this, "SOKURYOU.db", 1);
			// Reloads with the same site, kanmuri and point values as onCreate and restores the
			// scroll offset saved when the row was tapped.
			try {

				// DBオープン
				mSQLite.DBOpen();

				// RCL取得
				aryListRCL = mSQLite.get_RCL_list(genbaID, SELECT_kanmuriID,
						pointName);

				// アダプタを作成
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, aryListRCL);

				// アダプタをリストに登録
				listView.setAdapter(adapter);

				// 座標にする
				listView.setSelectionFromTop(list_position, list_y);
			} catch (Exception e) {
				// ログを残す
				clsLog.write(4,
						new Throwable().getStackTrace()[0].getClassName() + "/"
								+ new Throwable().getStackTrace()[0]
										.getMethodName()
								+ ":"
								+ new Throwable().getStackTrace()[0]
										.getLineNumber(), e.toString());
				// エラーメッセージ
				clsMessage.show(this, "エラー", "エラーが発生しました");
				return;
			} finally {
				// DBクローズ
				if (mSQLite != null)
					mSQLite.DBclose();
			}

			// 座標データがない場合（aryListRCLのサイズが０の場合）
			if (aryListRCL.isEmpty()) {
				// 本画面を閉じる
				finish();
				// The empty check runs after the adapter is set, and finish() here closes the
				// screen without the notice that onCreate shows in the same case.
				return;
			}
			return;
		}
	}

	// メニュー作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	// メニュー表示
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// アクティビティクラスのインスタンスを作成
		Intent intent = new Intent(this, HelpActivity.class);
		// アクティビティを実行
		startActivity(intent);
		// Every menu item opens the help screen regardless of its ID.
		return true;
	}

}
