/*
 * Screen for entering a survey route's base settings for the current site: BP added distance,
 * station spacing, a kanmuri row, division pitch, left and right standard cross slopes, and left
 * and right road widths. onCreate binds the fields and seeds the spacing from the GenbaKankaku
 * preference. In edit mode it fills the fields from the stored route, then builds the kanmuri
 * spinner and chooses its row through getKanmuriListIndex. The register button validates the
 * input. It then writes the route, moves the route flag between kanmuri rows and updates the site
 * spacing in one SQLite transaction. Finally it either closes the screen or moves on to
 * RosenInput2Activity.
 */
package activity.sokuryouV2;

import activity.android.dao.GenbaDao;
import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.data.RosenData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi;
import common.clsConst;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mySpinner.MyObject;

// 路線入力
public class RosenInput1Activity extends Zahyou_yobidasi {

	Common cm = new Common();

	private EditText rosen_BPtuika;				//BP追加距離
	private TextView rosen_kankaku;				//測点間距離
	private Spinner rosen_kanmuri;				//冠ﾌﾟﾙﾀﾞｳﾝ
	private EditText rosen_bunkatu;				//分割ﾋﾟｯﾁ
	private EditText rosen_l_koubai;			//左側標準横断勾配
	private EditText rosen_r_koubai;			//右側標準横断勾配
	private EditText rosen_l_haba;				//左側道路幅
	private EditText rosen_r_haba;				//右側道路幅

	/**
	 * Site ID read from the GenbaID preference (0 if absent); every query and write on this screen
	 * is scoped by it.
	 */
	int g_id;								//現場IDｺｰﾄﾞ
	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;
	int menuFLG = 0;
	int henshuFLG = 0;
	LinearLayout inLL;
	LayoutInflater inflater;
	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";
	/**
	 * Stays -1 for a new route and takes the stored route's kanmuri id in edit mode. At save it is
	 * compared with the spinner's id to decide whether the route flag must move.
	 */
	int selectedKanmuriId = -1;

	DecimalFormat DF = new DecimalFormat("0.000");

	/**
	 * Kanmuri ids in spinner order. It is handed to KanmuriDao.getKanmuriAdapter and then searched
	 * by getKanmuriListIndex, so a spinner position can be matched to a kanmuri id.
	 */
	ArrayList<Integer> kanmuriList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			// お試し版の場合はタイトルを変更する
			if ((Integer) get_pref("TrialFLG", 0) == 0) {
				setTitle(R.string.app_name_otamesi);
			}

			super.onCreate(savedInstanceState);
			//　キーボードを常に非表示
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			setContentView(R.layout.rosen1);

			Intent intent = getIntent();

			// エディットテキストの参照を取得
			rosen_BPtuika = (EditText) findViewById(R.id.rosen_BPtuika);
			rosen_kankaku = (TextView) findViewById(R.id.rosen_kankaku);
			rosen_kanmuri = (Spinner) findViewById(R.id.rosen_kanmuri);
			rosen_bunkatu = (EditText) findViewById(R.id.rosen_bunkatu);
			rosen_l_koubai = (EditText) findViewById(R.id.rosen_l_koubai);
			rosen_r_koubai = (EditText) findViewById(R.id.rosen_r_koubai);
			rosen_l_haba = (EditText) findViewById(R.id.rosen_l_haba);
			rosen_r_haba = (EditText) findViewById(R.id.rosen_r_haba);

			// 現在の測点間距離を取得する
			rosen_kankaku.setText(get_pref("GenbaKankaku",
					clsConst.rosenDefaultSokutenKankaku).toString());

			// 現場ID取得
			g_id = (Integer) get_pref("GenbaID", 0);

			zahyou = cm.get_kanmuri_list(this.getApplicationContext(), g_id);

			// 0 (the default) means a new route and 1 means edit. The same flag later decides
			// whether saving closes the screen or continues to the next input screen.
			henshuFLG = intent.getIntExtra("henshuFLG", 0);
			//　編集版の場合
			if (henshuFLG == 1) {
				clsSQLite sq = null;
				try {
					// DB接続
					sq = new clsSQLite(this, "SOKURYOU.db", 1);
					sq.DBOpen();

					ArrayList<RosenData> rosenList = new ArrayList<RosenData>();

					RosenDao dao = null;

					// 路線情報取得
					dao.read(sq, rosenList, g_id);
					// 路線情報を値をセットする
					if (rosenList.size() > 0) {
						// Only the first returned route is shown, even if the site has several.
						RosenData rosenData = rosenList.get(0);
						rosen_BPtuika.setText(String.valueOf(rosenData
								.getBpTuika()));

						rosen_kankaku.setText(String.valueOf(rosenData
								.getKankaku()));

						rosen_bunkatu.setText(String.valueOf(rosenData
								.getBunkatu()));

						rosen_l_koubai.setText(String.valueOf(rosenData
								.getLeftKoubai()));

						rosen_r_koubai.setText(String.valueOf(rosenData
								.getRightKoubai()));

						rosen_l_haba.setText(String.valueOf(rosenData
								.getLeftHaba()));

						rosen_r_haba.setText(String.valueOf(rosenData
								.getRightHaba()));

						// Remembered so the spinner opens on this kanmuri and the save step can
						// detect a change.
						selectedKanmuriId = rosenData.getRosenKanmuriId();

					}
					sq.CRclose(null);
					sq.DBclose();
				} catch (Exception e) {
					new AlertDialog.Builder(RosenInput1Activity.this)
							.setTitle("エラー").setMessage(e.toString())
							.setPositiveButton("OK", null).create().show();
				} finally {
					// DB切断
					sq.DBclose();
				}
			}

			// The adapter is built only after the edit-mode load, so the stored kanmuri id is
			// already known when the list and selection are set up.
			rosen_kanmuri.setAdapter(KanmuriDao.getKanmuriAdapter(this, g_id,
					selectedKanmuriId, kanmuriList));

			int selectedIndex = getKanmuriListIndex(selectedKanmuriId);

			rosen_kanmuri.setSelection(selectedIndex);

			Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);

			// 動的に貼り付けるための親ビューを取得
			inLL = (LinearLayout) findViewById(R.id.tra_inLL);

			// レイアウト　インフレーター取得
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			try{
				kaitra_keisan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String MSG = "";

						Double rosen_BPtuika_ = 0.0;	// BP追加距離
						Double rosen_kankaku_ = 0.0;	// 測点間距離
						int rosen_kanmuri_id = 0;		// 冠ｺｰﾄﾞ(kanmuri_id)
						Double rosen_bunkatu_ = 0.0;	// 分割ﾋﾟｯﾁ
						Double rosen_l_koubai_ = 0.0;	// 左側標準横断勾配
						Double rosen_r_koubai_ = 0.0;	// 右側標準横断勾配
						Double rosen_l_haba_ = 0.0;		// 左側道路幅
						Double rosen_r_haba_ = 0.0;		// 右側道路幅

						// Each field is parsed only when check_double accepts it, so bad text
						// becomes 0.0 instead of throwing. The validation below repeats
						// check_double so that such text still produces an error message.
						rosen_BPtuika_ = Common.check_double(rosen_BPtuika.getText()
								.toString()) ? Double.valueOf(rosen_BPtuika.getText()
										.toString()) : 0.0;

						rosen_kankaku_ = Common.check_double(rosen_kankaku.getText()
								.toString()) ? Double.valueOf(rosen_kankaku.getText()
										.toString()) : 0.0;

						// 選択中の冠コードを取得
						MyObject item = (MyObject) rosen_kanmuri.getSelectedItem();
						String str = "";
						str = item.key;
						// The selected item's key holds the kanmuri id as text and is converted to
						// the int stored with the route.
						rosen_kanmuri_id = Integer.valueOf(str);
						
						rosen_bunkatu_ = Common.check_double(rosen_bunkatu.getText()
								.toString()) ? Double.valueOf(rosen_bunkatu.getText()
										.toString()) : 0.0;

						rosen_l_koubai_ = Common.check_double(rosen_l_koubai.getText()
								.toString()) ? Double.valueOf(rosen_l_koubai.getText()
										.toString()) : 0.0;

						rosen_r_koubai_ = Common.check_double(rosen_r_koubai.getText()
								.toString()) ? Double.valueOf(rosen_r_koubai.getText()
										.toString()) : 0.0;

						rosen_l_haba_ = Common.check_double(rosen_l_haba.getText()
								.toString()) ? Double.valueOf(rosen_l_haba.getText()
										.toString()) : 0.0;

						rosen_r_haba_ = Common.check_double(rosen_r_haba.getText()
								.toString()) ? Double.valueOf(rosen_r_haba.getText()
										.toString()) : 0.0;
						
						// 入力チェック
						if (rosen_BPtuika_ < 0
								|| !Common.check_double(rosen_BPtuika.getText()
										.toString())) {
							// Messages accumulate rather than stopping at the first failure, so
							// one dialog lists every problem at once.
							MSG = MSG + "BP追加距離は0以上の値を入力してください" + "\n";
						}

						// Spacing must be strictly positive, unlike the other distances, where 0
						// passes.
						if (rosen_kankaku_ <= 0
								|| !Common.check_double(rosen_kankaku.getText()
										.toString())) {
							MSG = MSG + "測点間距離は0より大きい値を入力してください" + "\n";
						}

						if (rosen_bunkatu_ < 0
								|| !Common.check_double(rosen_bunkatu.getText()
										.toString())) {
							MSG = MSG + "分割ピッチは0以上の値を入力してください" + "\n";
						}

						// Slopes may be negative; only a numeric value is required.
						if (!Common.check_double(rosen_l_koubai.getText().toString())) {
							MSG = MSG + "左側標準横断勾配は数値を入力してください" + "\n";
						}

						if (!Common.check_double(rosen_r_koubai.getText().toString())) {
							MSG = MSG + "右側標準横断勾配は数値を入力してください" + "\n";
						}

						if (rosen_l_haba_ < 0
								|| !Common.check_double(rosen_l_haba.getText().toString())) {
							MSG = MSG + "左側道路幅は0以上の値を入力してください" + "\n";
						}

						if (rosen_r_haba_ < 0
								|| !Common.check_double(rosen_r_haba.getText().toString())) {
							MSG = MSG + "右側道路幅は0以上の値を入力してください" + "\n";
						}

						// An empty message means every check passed.
						if (MSG.equals("")) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									RosenInput1Activity.this);
							clsSQLite sq = new clsSQLite(
									RosenInput1Activity.this, "SOKURYOU.db", 1);

							try {

								RosenDao dao = null;
								// SQLite接続
								sq.DBOpen();

								// 最大値から１足した値

								int rosen_ID;

								// IDにより最大値を取得する
								if (dao.count(sq, g_id) > 0) {
									// When the site already has route rows, the current maximum id
									// is reused; for example, a maximum of 1 gives rosen_ID 1.
									// With no rows, the id is one more than getMaxRosenId returns.
									rosen_ID = dao.getMaxRosenId(sq, g_id);
								} else {

									rosen_ID = dao.getMaxRosenId(sq, g_id) + 1;
								}

								RosenData rosenData = new RosenData(g_id,
										rosen_ID, rosen_BPtuika_,
										rosen_kankaku_, rosen_kanmuri_id,
										rosen_bunkatu_, rosen_l_koubai_,
										rosen_r_koubai_, rosen_l_haba_,
										rosen_r_haba_, 0);

								// 入力処理
								sq.beginTransaction();

								dao.write(sq, rosenData);

								//路線フラグを更新する
								if (selectedKanmuriId != rosen_kanmuri_id) {
									// For a new route selectedKanmuriId is -1 while the spinner
									// holds a real id. The flag is cleared for -1 and set to 1 on
									// the chosen kanmuri, so the flag follows the route.
									KanmuriDao.updateRosenFlg(sq, g_id, selectedKanmuriId, 0);
									KanmuriDao.updateRosenFlg(sq, g_id, rosen_kanmuri_id, 1);
								}

								//現場マスタの測点間隔を変更する
								GenbaDao.updateKankaku(sq, g_id, rosen_kankaku_);
								// Keeps the preference in step with the site master, so the next
								// opening shows the saved spacing.
								set_pref("GenbaKankaku", rosen_kankaku_);

								// Committed only after the route, the flag changes and the spacing
								// have all been written, so they are stored together.
								sq.Commit();
							} catch (Exception e) {
								// Rollback discards any partial writes, and the return skips the
								// success dialog.
								sq.Rollback();
								sq.DBclose();

								AlertDialog.Builder sub = new AlertDialog.Builder(
										RosenInput1Activity.this);
								sub.setTitle("エラー");
								sub.setMessage(e.toString() + "登録できませんでした。");
								sub.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {

											}
										});
								sub.create();
								sub.show();

								return;
							}
							// DB切断
							sq.DBclose();

							builder.setTitle("確認");
							builder.setMessage("登録しました");
							builder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

											// Editing returns to the caller. A new entry finishes
											// this screen and opens the second route input screen
											// by class name.
											if (henshuFLG == 1) {
												RosenInput1Activity.this.finish();
											} else {
												Intent intent = new Intent();
												intent.setClassName(
														"activity.sokuryouV2",
														"activity.sokuryouV2.RosenInput2Activity");

												RosenInput1Activity.this.finish();

												startActivity(intent);
											}

										}

									});
							builder.create();
							builder.show(); // 登録完了ダイアログボックス表示
						} else {
							new AlertDialog.Builder(RosenInput1Activity.this)
									.setTitle("エラー").setMessage(MSG)
									.setPositiveButton("OK", null).create()
									.show();
						}
					}
				});

			}catch(Exception e){
				// 例外検出時の処理
				e.printStackTrace();
				new AlertDialog.Builder(RosenInput1Activity.this)
					.setTitle("エラー").setMessage(e.toString())
					.setPositiveButton("OK", null).create().show();


			}
		} catch (Exception e) {
			// Logs at level 4, tagged with the class, method and source position taken from a
			// fresh stack trace, then shows a generic error.
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName()+"/"+new Throwable().getStackTrace()[0].getMethodName()+":"+new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			clsMessage.show(this, "エラー", "エラーが発生しました");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the user can never change the kanmuri; the value saved is
		// whichever row getKanmuriListIndex selected.
		rosen_kanmuri.setEnabled(false);

	}

	//カーソルの位置を取得する
	public int getKanmuriListIndex(int selectedKanmuriId) {

		// Finds the spinner position to select. It first looks up this site's kanmuri rows named
		// 'No.' to get a fallback id, then scans kanmuriList for the wanted id.
		clsSQLite sq = new clsSQLite(this.getApplicationContext(), "SOKURYOU.db", 1);

		// Fallback id used when no 'No.' row exists or the query fails, since the exception is
		// only logged.
		int maxID = 10;

		Cursor cursor = null;
		try {
			ArrayList<String> params = new ArrayList<String>();

			sq.DBOpen();

			String sql = "SELECT kanmuri_id, kanmuri_name FROM m_kanmuri"
					+ " WHERE genba_id = ?" + " AND kanmuri_name = 'No.' "
					+ " ORDER BY kanmuri_id ";

			params.add(String.valueOf(g_id));

			cursor = sq.exeSelect(sql,
					params.toArray(new String[params.size()]));

			// Rows come in ascending id order and each one overwrites maxID, so the highest 'No.'
			// id wins.
			while (cursor.moveToNext()) {
				maxID = sq.getInt("kanmuri_id", cursor);
			}

		} catch (Exception e) {
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName()+"/"+new Throwable().getStackTrace()[0].getMethodName()+":"+new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sq != null) {
				sq.DBclose();
			}
		}

		Iterator<Integer> iterator = kanmuriList.iterator();

		int i = 0;
		int defaultValue = 0;
		// An exact match returns at once, otherwise the last position holding maxID is used, else
		// 0. For example, list [3, 7, 12] with selected -1 and maxID 7 returns 1, while selected
		// 12 returns 2.
		while (iterator.hasNext()) {
			int value = iterator.next();

			if (value == selectedKanmuriId) {
				return i;
			}
			if (value == maxID) {
				defaultValue = i;
			}
			i++;
		}
		return defaultValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 親クラスの onCreateOptionsMenu() を実行します
		super.onCreateOptionsMenu(menu);
		// Returning true keeps the options menu displayed.
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// ヘルプ画面を表示する
		Intent intent = new Intent(RosenInput1Activity.this,
				HelpActivity.class);
		// Every menu item, whatever it is, opens the help screen.
		startActivity(intent);
		return true;
	}

}
