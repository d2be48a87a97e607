/*
 * Screen for entering, viewing, editing and saving a cross-section record: a header (name,
 * distance, height difference, start and end station, left or right side) plus a variable number
 * of four-field rows. The mode passed in the intent decides the title, whether stored data is
 * loaded through readDataBase or one blank row is built by koumoku_inp, and whether the editing
 * controls are hidden. Rows are built at run time and found again only by numeric view ids derived
 * from stepSize, which every row-building path either zeroes or increments. The calculate button
 * checks every field and looks for overlapping station ranges, then writes the header and replaces
 * its rows in one transaction. The Refer button copies another stored record's distance, height
 * difference and rows into the form.
 */
package activity.sokuryouV2;

import activity.android.dao.ChohariKiridoDao;
import activity.android.dao.ChohariKiridoSubDao;
import activity.android.data.ChohariKiridoData;
import activity.android.data.ChohariKiridoSubData;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import common.Common;
import common.Zahyou_yobidasi2;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** 
 * 切土断面画面
 * 
 */
public class Kirido extends Zahyou_yobidasi2 {

	// 共通クラスのインスタンス
	Common cm = new Common();

	int genba;

	// LayoutInflaterを宣言
	LayoutInflater inflater;
	// グローバル変数の宣言
	private int stepSize = 0;

	int chkFLG = 0;
	int FLG = 0;
	// 処理モードフラグ 0:新規登録 1:確認 2:編集 3:削除
	Integer Form_FLG = 0;
	int TraFLG = 0;

	// リニアレイアウト
	LinearLayout inLL;

	/**
	 * Site id read from the GenbaID preference in onCreate; every DAO read and write and the
	 * overlap check are limited to this site.
	 */
	Integer genba_id;

	List<String> zahyou = new ArrayList<String>();

	// -----------------参照ボタン用
	// 一覧表示するリスト1
	List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

	/**
	 * Id of the record to show or edit, taken from the danmen_id intent extra (0 if absent);
	 * readDataBase() matches the header and rows against it, and edit mode saves under it.
	 */
	Integer danmen_id;

	ArrayList<String> ary_kikai_x = new ArrayList<String>();
	ArrayList<String> ary_kikai_y = new ArrayList<String>();
	ArrayList<String> ary_ato_x = new ArrayList<String>();
	ArrayList<String> ary_ato_y = new ArrayList<String>();
	String kanmuri_spi_str = "";

	/**
	 * Sets up the form for the intent's mode and wires every button. inflater and inLL are
	 * assigned before the mode branch because readDataBase() and koumoku_inp build rows through
	 * them.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 試用版 or 製品版で表示を変更する
		if (((Integer) this.get_pref("TrialFLG", 0)) == 0) {
			// タイトルをセット
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);

		// ソフトキーボードを常に非表示にする
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.kirido);

		Intent intent = getIntent();

		// 実行時の現場IDの取得
		genba_id = (Integer) this.get_pref("GenbaID", 0);
		danmen_id = intent.getIntExtra("danmen_id", 0);
		// 遷移時の処理モード情報を取得する
		// 0:新規登録 1:確認 2:編集 3:削除
		Form_FLG = intent.getIntExtra("Form_FLG", 0);
		String txtTitle = "切土断面";
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		// A Form_FLG outside 0 to 3 leaves the plain title with no mode suffix.
		if (Form_FLG == 0) {
			txtTitle = "切土断面" + "登録";
		} else if (Form_FLG == 1) {
			txtTitle = "切土断面" + "確認";
		} else if (Form_FLG == 2) {
			txtTitle = "切土断面" + "編集";
		} else if (Form_FLG == 3) {
			txtTitle = "切土断面" + "削除";
		}
		txt_title.setText(txtTitle);

		// 参照ボタンの処理
		Button btnRefer = (Button) findViewById(R.id.btnRefer);
		btnRefer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog();
			}
		});

		// クリアボタンの処理
		Button btnClear = (Button) findViewById(R.id.btnClear);
		// Clear passes true, so it also wipes distance and height difference and resets to a
		// single blank row, unlike the reset after a successful save.
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEditText(true);
				scrollTop();
			}
		});

		// 戻るボタンの処理
		((Button) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		Button del = (Button) findViewById(R.id.kirido_del);
		Button add = (Button) findViewById(R.id.kirido_tuika);

		// 動的に入力行を追加するためのLinearLayoutインスタンスを取得
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		// LayoutInflaterのインスタンス取得
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// New mode starts with one blank row; every other mode builds rows only from stored sub
		// records, so a record with none shows zero rows.
		if (Form_FLG != 0) {
			// 登録済みデータを読み込む
			readDataBase();
		} else {
			koumoku_inp();
		}

		// レイアウト 削除 ボタン
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 登録されている件数が1件又は1件より少ない時は何もしない。
				if (stepSize <= 1) {
					return;
				}
				// The last row is removed by saving every row's text keyed by view id, dropping
				// all rows and re-creating one fewer. Example: with three rows, the texts of ids
				// 1001 to 4003 are saved, two rows are rebuilt, and only ids 1001 to 4002 get
				// their text back.
				int[] temp_ids = { 1001, 2001, 3001, 4001 };
				Hashtable<Integer, String> temp_table = new Hashtable<Integer, String>();
				for (int i = 0; i < stepSize; i++) {
					for (int j : temp_ids) {
						// 予め値を保存しておく
						EditText et = (EditText) findViewById(j + i);
						if (et != null) {
							temp_table.put(j + i, et.getText().toString());
						}
					}
				}

				// stepSizeを-1して、画面にremoveAllViewsして、再度koumoku_inpで追加
				int temp_stepSize = --stepSize;
				inLL.removeAllViews();
				// stepSize must be zeroed before rebuilding because koumoku_inp increments it and
				// derives the new row's ids from it.
				stepSize = 0;
				for (int i = 0; i < temp_stepSize; i++) {
					// 画面に反映
					koumoku_inp();
					for (int j : temp_ids) {
						// 保存しておいた値を戻す
						EditText et = (EditText) findViewById(j + i);
						if (et != null) {
							et.setText(temp_table.get(j + i));
						}
					}
				}
			}
		});

		// 追加ボタン
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				koumoku_inp();
			}
		});

		// 計算ボタン
		Button keisan = (Button) findViewById(R.id.kirido_keisan);
		// 「確認」時は画面の操作をOFFにする
		if (Form_FLG == 1) {
			// 計算ボタン等、押せなくする
			keisan.setVisibility(View.INVISIBLE);

			// 削除等押せなくする
			del.setVisibility(View.INVISIBLE);

			// 追加
			add.setVisibility(View.INVISIBLE);

			// 参照ボタン
			btnRefer.setVisibility(View.INVISIBLE);

			// ｸﾘｱボタン
			btnClear.setVisibility(View.INVISIBLE);

		}
		keisan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String error_msg = "";

				// Only edit mode keeps the existing id. New mode and every other mode take one
				// above the highest stored id for this site, so saving there adds a record instead
				// of overwriting one.
				int kiridan_id = 0;
				clsSQLite sqlite = new clsSQLite(Kirido.this, "SOKURYOU.db", 1);
				try {
					sqlite.DBOpen();
					// ここで切土断面IDをセット
					if (Form_FLG == 2) {
						kiridan_id = danmen_id;
					} else {
						kiridan_id = ChohariKiridoDao.getMaxKiridoId(sqlite,
								genba_id) + 1;
					}
					// ここから登録処理
					// 法面データ1レコード分のデータ部分
					String danmenMeisyou = "";

					danmenMeisyou = ((EditText) Kirido.this
							.findViewById(R.id.editText)).getText().toString();

					// 断面名称 ブランクチェック
					if (danmenMeisyou == null || danmenMeisyou.trim().equals("")) {
						error_msg += "断面名称" + "が空欄です" + "\n";
					}

					// 路肩から法尻までの距離 ブランクチェック
					String rokatato_houjiri_kyori = ((EditText) Kirido.this
							.findViewById(R.id.editText2)).getText()
							.toString();

					if (rokatato_houjiri_kyori == null
							|| rokatato_houjiri_kyori.trim().equals("")) {
						error_msg += "路肩から法尻までの距離" + "が空欄です" + "\n";
					} else {
						// 数値チェック
						boolean isNum = Common
								.check_double(rokatato_houjiri_kyori);
						if (!isNum) {
							error_msg += "路肩から法尻までの距離" + "には数値を入力してください"
									+ "\n";
						}
					}

					// 高差
					String rokatato_houjiri_katahi = ((EditText) Kirido.this
							.findViewById(R.id.editText3)).getText()
							.toString();

					// 路肩から法尻までの高差チェック(空白チェック)
					if (rokatato_houjiri_katahi == null
							|| rokatato_houjiri_katahi.trim().equals("")) {
						error_msg += "路肩から法尻までの高差" + "が空欄です" + "\n";
					} else {

						// 数値チェック
						boolean isNum = Common
								.check_double(rokatato_houjiri_katahi);
						if (!isNum) {
							error_msg += "路肩から法尻までの高差" + "には数値を入力してください"
									+ "\n";
						}
					}
					// A sub record is built for each row while it is being checked, numbered from
					// 1; the list is written only if no error was found.
					List<ChohariKiridoSubData> kiridoSubDataList = new ArrayList<ChohariKiridoSubData>();

					// Row i's four fields are looked up by ids 1001+i, 2001+i, 3001+i and 4001+i,
					// the same ids koumoku_inp gave them.
					for (int i = 0; i < stepSize; i++) {

						// 法面直高ブランクチェック
						String danmenchoukou = ((EditText) Kirido.this
								.findViewById(i + 1001)).getText().toString();
						if (danmenchoukou == null
								|| danmenchoukou.trim().equals("")) {
							error_msg += String.valueOf(i + 1) + "段目 "
									+ "法面直高" + "が空欄です" + "\n";
						}

						// 数値チェック
						else {

							// 数値チェック
							boolean isNum = Common.check_double(danmenchoukou);

							// 数値チェック
							if (!isNum) {
								error_msg += String.valueOf(i + 1) + "段目 "
										+ "法面直高" + "には数値を入力してください" + "\n";
							}
						}

						// 法勾配チェック
						String danmenkoubai = ((EditText) Kirido.this
								.findViewById(i + 2001)).getText().toString();
						if (danmenkoubai == null
								|| danmenkoubai.trim().equals("")) {
							error_msg += String.valueOf(i + 1) + "段目 "
									+ "法勾配" + "が空欄です" + "\n";
						}

						// 数値チェック
						else {

							// 数値チェック
							boolean isNum = Common.check_double(danmenkoubai);

							if (!isNum) {
								error_msg += String.valueOf(i + 1) + "段目 "
										+ "法勾配" + "には数値を入力してください" + "\n";
							}
						}

						// 小段幅チェック
						String chodan = ((EditText) Kirido.this
								.findViewById(i + 3001)).getText().toString();
						if (chodan == null || chodan.trim().equals("")) {
							error_msg += String.valueOf(i + 1) + "段目 " + "小段幅"
									+ "が空欄です" + "\n";
						}

						// 数値チェック
						else {

							boolean isNum = Common.check_double(chodan);

							// 数値チェック
							if (!isNum) {
								error_msg += String.valueOf(i + 1) + "段目 "
										+ "小段幅" + "には数値を入力してください" + "\n";
							}
						}

						// 小段勾配チェック

						String chodankoubai = ((EditText) Kirido.this
								.findViewById(i + 4001)).getText().toString();
						if (chodankoubai == null
								|| chodankoubai.trim().equals("")) {
							error_msg += String.valueOf(i + 1) + "段目 "
									+ "小段勾配" + "が空欄です" + "\n";
						}

						// 数値チェック
						else {
							// 数値チェック
							boolean isNum = Common
									.check_double(chodankoubai);

							if (!isNum) {
								error_msg += String.valueOf(i + 1) + "段目 "
										+ "小段勾配" + "には数値を入力してください" + "\n";

							}
						}

						// 法面DBに渡す値
						ChohariKiridoSubData subData = null;
						subData = new ChohariKiridoSubData(kiridan_id, i + 1,
								danmenchoukou, danmenkoubai, chodan,
								chodankoubai);

						kiridoSubDataList.add(subData);
					}

					// 開始終了情報ブランクチェック
					String kikai_x1 = ((EditText) Kirido.this
							.findViewById(R.id.kikai_s_no)).getText()
							.toString();

					if (kikai_x1 == null || kikai_x1.trim().equals("")) {
						error_msg += "開始点 No." + "が空欄です" + "\n";
					}

					String kikai_x2 = ((EditText) Kirido.this
							.findViewById(R.id.kikai_s_plus)).getText()
							.toString();

					if (kikai_x2 == null || kikai_x2.trim().equals("")) {
						error_msg += "開始点 No.+" + "が空欄です" + "\n";
					}

					String kikai_x3 = ((EditText) Kirido.this
							.findViewById(R.id.kikai_e_no)).getText()
							.toString();

					if (kikai_x3 == null || kikai_x3.trim().equals("")) {
						error_msg += "終了点 No." + "が空欄です" + "\n";
					}

					String kikai_x4 = ((EditText) Kirido.this
							.findViewById(R.id.kikai_e_plus)).getText()
							.toString();

					if (kikai_x4 == null || kikai_x4.trim().equals("")) {
						error_msg += "終了点 No.+" + "が空欄です" + "\n";
					}

					// 左右選択チェック
					String selectLR = "";

					// RadioButtonのインスタンス取得
					RadioButton kaitraRbtn = (RadioButton) Kirido.this
							.findViewById(R.id.kaitra_nin);
					// true:"左"を選択中, false:選択されていない
					if (kaitraRbtn.isChecked()) {
						selectLR = "左";
					}

					// RadioButtonのインスタンス取得
					kaitraRbtn = (RadioButton) Kirido.this
							.findViewById(R.id.kaitra_hou);
					// true:"右"を選択中, false:選択されていない
					if (kaitraRbtn.isChecked()) {
						selectLR = "右";
					}

					// RadioButtonでなにも選択されていないとき
					if (selectLR.equals("")) {
						error_msg += "左右が選択されていません" + "\n";
					}

					// レコード追加/更新時の開始/終了距離情報を設定

					try { // 開始点の測点オフセットを算出
						double kankaku = 0;
						// GenbaKankaku defaults to 0.0, and then each offset is just the No.+
						// value; for example, start No. 3 with +5.5 gives 5.5.
						kankaku = Double.parseDouble(Kirido.this.get_pref(
								"GenbaKankaku", 0.0).toString());
						// A station offset is No. times the site interval plus the No.+ distance.
						// For example, with an interval of 20, No. 3 and +5.5 give 65.5. The No.
						// fields are only blank-checked. If they are blank or not numeric, the
						// parse throws, the duplicate check is skipped and a numeric-input
						// message is added.
						Double start_offset = Double.valueOf(kikai_x1)
								* kankaku + Double.valueOf(kikai_x2);

						// 終了点の測点オフセットを算出
						Double end_offset = Double.valueOf(kikai_x3) * kankaku
								+ Double.valueOf(kikai_x4);

						// A false result is reported as an overlapping section. The current id,
						// side and interval are passed along with both offsets.
						boolean has_no_duplication = cm.check_chouhari_data(
								sqlite.GetDataBase(), genba_id, start_offset,
								end_offset, selectLR, kiridan_id, null, null,
								null, kankaku);

						if (!has_no_duplication)
							error_msg += "断面が重複しています。開始点と終了点を修正してください。" + "\n";

					} catch (NumberFormatException e) {
						error_msg += "開始点・終了点には数値を入力してください" + "\n";
					}

					// エラーチェック
					if (!error_msg.trim().equals("")) {
						// 入力データにエラーがあったときの処理
						clsMessage.show(Kirido.this, "エラー", error_msg);
						return;
					}

					// 入力データにエラーがない場合の処理

					try {
						// トランザクション開始
						sqlite.beginTransaction();
						// 切土データ登録
						ChohariKiridoData kiridoData = new ChohariKiridoData(
								kiridan_id, danmenMeisyou,
								rokatato_houjiri_kyori,
								rokatato_houjiri_katahi, kikai_x1, kikai_x2,
								kikai_x3, kikai_x4, selectLR);
						// The header write, the sub deletion and the sub inserts share one
						// transaction, so a failure part way through leaves the stored record
						// unchanged.
						ChohariKiridoDao.write(sqlite, genba_id, kiridoData);
						// 切土断面SUBデータを削除
						ChohariKiridoSubDao.delete(sqlite, genba_id,
								kiridan_id);
						// 切土断面SUBデータ登録
						for (ChohariKiridoSubData subData : kiridoSubDataList) {
							// The old rows for this id were deleted just before, so the stored
							// rows end up exactly matching the on-screen list, and rows removed on
							// screen in edit mode disappear from storage too.
							ChohariKiridoSubDao.write(sqlite, genba_id,
									subData);
						}
						sqlite.Commit();
					} catch (Exception e) {
						sqlite.Rollback();
						// Rethrowing sends the failure to the outer catch, which shows the
						// exception text; the database is closed in the finally block.
						throw e;
					}
					// 確認ダイアログを表示。
					new AlertDialog.Builder(Kirido.this)
							.setTitle("確認")
							.setMessage("登録しました。")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Every mode except new closes the screen. New mode
											// stays open for the next entry, keeping distance,
											// height difference and rows but clearing name,
											// stations and side.
											if (Form_FLG != 0) {
												finish();
											} else {
												// 新規登録時は画面表示内容をクリアする
												clearEditText(false);
												scrollTop();
											}

										}
									}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
					// エラー内容を表示
					new AlertDialog.Builder(Kirido.this).setTitle("エラー")
							.setMessage(e.toString())
							.setPositiveButton("OK", null).create().show();
				} finally {
					if (sqlite != null) {
						sqlite.DBclose();
					}
				}

			}
		});

		// 開始点の杭名称の選択ボタン
		Button sp_haname_Btn = (Button) findViewById(R.id.sp_name);
		// In confirm mode the start-point picker is hidden and never gets a listener; the
		// end-point picker below is handled the same way.
		if (Form_FLG == 1) {
			sp_haname_Btn.setVisibility(View.INVISIBLE);
		} else {

			sp_haname_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ここに開始点計測点情報遷移処理

					// 切土断面SUB対応
					shoriSubFlg = 1;
					isShowJumpButton = true;
					// The start and end buttons set the same inherited flags and differ only in
					// which No. and No.+ fields the inherited et and et2 point to when Dialog1 is
					// called.
					et = (EditText) findViewById(R.id.kikai_s_no);
					et2 = (EditText) findViewById(R.id.kikai_s_plus);

					Dialog1();
				}
			});

		}

		// 終了点の杭名称の選択ボタン
		Button ep_haname_Btn = (Button) findViewById(R.id.ep_name);
		if (Form_FLG == 1) {

			ep_haname_Btn.setVisibility(View.INVISIBLE);
		} else {
			ep_haname_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ここに終了点計測点情報遷移処理

					// 切土断面SUB対応
					shoriSubFlg = 1;
					isShowJumpButton = true;
					et = (EditText) findViewById(R.id.kikai_e_no);
					et2 = (EditText) findViewById(R.id.kikai_e_plus);

					Dialog1();

				}
			});

		}

		// 路肩から法尻までの高差の次のフォーカスを1段目の法面直高にする
		EditText v = (EditText) findViewById(R.id.editText3);
		// 1001 is the id koumoku_inp gives the first row's first field.
		v.setNextFocusDownId(1001);
	}

	/**
	 * optionsメニュー標準メソッド
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * optionsメニュー標準メソッド
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Removes every menu item added without a group id, that is, in group Menu.NONE, each time
		// before the menu is shown; returning true still lets the menu open.
		menu.removeGroup(Menu.NONE);
		return true;
	}

	// --------------------------------------------------
	public void koumoku_inp() {
		// //行数カウンターを１上げる
		stepSize++;

		// レイアウトパーツを準備
		LinearLayout inputLL = (LinearLayout) inflater.inflate(
				R.layout.kirido_input, null);
		// ステップが２以上の場合は一つ前の行の最後のEditTextの次のフォーカス先を指定

		if (stepSize > 1) {
			// stepSize was already incremented, so the new row is number stepSize. Its four fields
			// get 1000, 2000, 3000 and 4000 plus that number, and its label gets 5000 plus it.
			// Callers that rebuild rows must zero stepSize first or the ids will not start at
			// 1001.
			EditText prev_edittext = (EditText) findViewById(stepSize + 4000
					- 1);
			// The previous row's last field (4000 plus the old count) now moves focus to this
			// row's first field; for example, adding row 3 makes id 4002 move to id 1003.
			prev_edittext.setNextFocusDownId(stepSize + 1001 - 1);
		}

		// TextViewを準備
		TextView lblno = (TextView) inputLL.findViewById(R.id.lblno);
		// テキストの内容を変更
		lblno.setText(String.valueOf(stepSize) + "段目");
		// 名前を変更(同じIDを持つことを防ぐ)
		lblno.setId(5000 + stepSize);
		// EditTextを準備
		EditText norimenH = (EditText) inputLL.findViewById(R.id.kikai_x);
		// 名前を変更(同じIDを持つことを防ぐ)
		norimenH.setId(1000 + stepSize);
		// 1行入力にする
		norimenH.setSingleLine();
		// 次のフォーカス
		norimenH.setNextFocusDownId(2000 + stepSize);

		// EditTextを準備
		EditText norikoubai = (EditText) inputLL.findViewById(R.id.kikai_y);
		// 名前を変更(同じIDを持つことを防ぐ)
		norikoubai.setId(2000 + stepSize);
		// 1行入力にする
		norikoubai.setSingleLine();
		// 次のフォーカス
		norikoubai.setNextFocusDownId(3000 + stepSize);

		// EditTextを準備
		EditText kodanW = (EditText) inputLL.findViewById(R.id.ato_x);
		// 名前を変更(同じIDを持つことを防ぐ)
		kodanW.setId(3000 + stepSize);
		// 1行入力にする
		kodanW.setSingleLine();
		// 次のフォーカス
		kodanW.setNextFocusDownId(4000 + stepSize);

		// EditTextを準備
		EditText kodanKoubai = (EditText) inputLL.findViewById(R.id.ato_y);
		// 名前を変更(同じIDを持つことを防ぐ)
		kodanKoubai.setId(4000 + stepSize);
		// 1行入力にする
		kodanKoubai.setSingleLine();
		// 次のフォーカス
		kodanKoubai.setNextFocusDownId(R.id.kikai_s_no);

		// LinearLayoutに追加
		inLL.addView(inputLL);
	}

	/**
	 * 切土断面登録データの読み込み.
	 * 
	 */
	private void readDataBase() {

		// SQLiteに接続
		clsSQLite sqlite = new clsSQLite(this, "SOKURYOU.db", 1);
		// Loads every header and every row of the site, then keeps only those whose id equals
		// danmen_id. In confirm mode each filled field is made read-only and the side buttons are
		// disabled.
		try {
			sqlite.DBOpen();

			// 切土断面データ取得
			ArrayList<ChohariKiridoData> kiridoData = new ArrayList<ChohariKiridoData>();
			ChohariKiridoDao.read(sqlite, kiridoData, genba_id.intValue());

			// 切土断面SUBデータ取得
			ArrayList<ChohariKiridoSubData> subData = new ArrayList<ChohariKiridoSubData>();
			// Passing null reads the rows of every record of the site; the loops below do the
			// filtering.
			ChohariKiridoSubDao.read(sqlite, subData, genba_id, null);

			// 切土断面に紐付くデータを画面にセット
			for (ChohariKiridoData kiridoDataObj : kiridoData) {

				// 切土断面ID
				if (kiridoDataObj.getKirido_id() != danmen_id)
					continue;

				// 切土断面名
				EditText edKirido = (EditText) findViewById(R.id.editText);
				edKirido.setText(kiridoDataObj.getDanmen_name());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				// 路肩から法尻までの距離
				edKirido = (EditText) findViewById(R.id.editText2);
				edKirido.setText(kiridoDataObj.getRokata_to_norijiri_kyori());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				// 路肩から法尻までの高差
				edKirido = (EditText) findViewById(R.id.editText3);
				edKirido.setText(kiridoDataObj.getRokata_to_norijiri_hd());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				// 開始点NO
				edKirido = (EditText) findViewById(R.id.kikai_s_no);
				edKirido.setText(kiridoDataObj.getSt_point_no());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				// 開始点NO+
				edKirido = (EditText) findViewById(R.id.kikai_s_plus);
				edKirido.setText(kiridoDataObj.getSt_point_plus());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				// 終了点NO
				edKirido = (EditText) findViewById(R.id.kikai_e_no);
				edKirido.setText(kiridoDataObj.getEn_point_no());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				// 終了点NO+
				edKirido = (EditText) findViewById(R.id.kikai_e_plus);
				edKirido.setText(kiridoDataObj.getEn_point_plus());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				// 選択された左右
				String selectLR = kiridoDataObj.getSelect_lr();
				RadioButton rbtnLeft = (RadioButton) findViewById(R.id.kaitra_nin);
				RadioButton rbtnRight = (RadioButton) findViewById(R.id.kaitra_hou);
				// Any stored side other than 左 selects the right button.
				if (selectLR.equals("左")) {
					rbtnLeft.setChecked(true);
					rbtnRight.setChecked(false);
				} else {
					rbtnLeft.setChecked(false);
					rbtnRight.setChecked(true);
				}

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					rbtnLeft.setEnabled(false);
					rbtnRight.setEnabled(false);
				}
			}

			// 読み取ったデータの数だけ、入力部分を画面に表示する
			for (int i = 0; i < subData.size(); i++) {
				// Rows are created first, one per matching sub record, so that the ids the next
				// loop writes to already exist.
				if (subData.get(i).getKirido_id() != danmen_id) {
					continue;
				} else {
					koumoku_inp();
				}
			}

			// 読み取った件数分ループする
			int index = 0;
			for (ChohariKiridoSubData subDataObj : subData) {

				// SUBデータに対応する親データが、現在表示している切土断面データかを判断。
				if (subDataObj.getKirido_id() != danmen_id) {
					continue;
				}

				// index counts only matching rows, so stored rows fill the form in the order the
				// read returned them, even when other records' rows are mixed in between.
				EditText edKirido = (EditText) findViewById(index + 1001);
				edKirido.setText(subDataObj.getNorimen_h());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				edKirido = (EditText) findViewById(index + 2001);
				edKirido.setText(subDataObj.getNorikoubai());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				edKirido = (EditText) findViewById(index + 3001);
				edKirido.setText(subDataObj.getKodan_w());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(edKirido, true);
				}

				edKirido = (EditText) findViewById(index + 4001);
				edKirido.setText(subDataObj.getKodan_koubai());

				// "確認"で閲覧する場合は内容を編集出来ない様にする
				if (Form_FLG == 1) {

					Common.setEditTextReadOnly(edKirido, true);
				}
				index++;
			} // for

		} catch (Exception e) {
			e.printStackTrace();
			// エラー内容を表示
			new AlertDialog.Builder(this).setTitle("エラー")
					.setMessage(e.getMessage()).setPositiveButton("OK", null)
					.create().show();
		} finally {
			if (sqlite != null) {
				sqlite.DBclose();
			}
		}
	}

	/**
	 * Always clears name, station fields and side. With startFlg true it also clears distance and
	 * height difference and resets the rows to one blank row; the Clear button uses true and the
	 * post-save reset uses false.
	 */
	private void clearEditText(boolean startFlg) {

		// 断面名称
		EditText ed = (EditText) findViewById(R.id.editText);
		ed.setText("");

		if (startFlg) {
			// 路肩から法尻までの距離
			ed = (EditText) findViewById(R.id.editText2);
			ed.setText("");
			// 路肩から法尻までの高差
			ed = (EditText) findViewById(R.id.editText3);
			ed.setText("");

			// ----------- 枠をクリア ------------------
			// 一度LinearLayoutのViewをすべて削除
			inLL.removeAllViews();
			// Zeroed so koumoku_inp numbers the fresh row 1 and reuses ids 1001 to 4001.
			stepSize = 0;
			// 再度追加
			koumoku_inp();
		}

		// 開始点距離程
		ed = (EditText) findViewById(R.id.kikai_s_no);
		ed.setText("");
		ed = (EditText) findViewById(R.id.kikai_s_plus);
		ed.setText("");

		// 終了点距離程
		ed = (EditText) findViewById(R.id.kikai_e_no);
		ed.setText("");
		ed = (EditText) findViewById(R.id.kikai_e_plus);
		ed.setText("");

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// clearCheck leaves neither side selected, so saving without choosing a side again fails
		// validation.
		radioGroup.clearCheck();

	}

	/**
	 * 画面の View を Scroll 最上部に移動.
	 */
	private void scrollTop() {
		// 画面のスクロールビューを取得
		ScrollView sv = (ScrollView) findViewById(R.id.scrollViewMain);
		// Scrolls the form back to the top, then focuses the name field so entry starts from the
		// first field.
		sv.fullScroll(View.FOCUS_UP);
		// 断面名称の EditText を取得
		EditText ed = (EditText) findViewById(R.id.editText);
		ed.requestFocus();
	}

	/**
	 * 参照ボタン押下時の処理.
	 */
	public void openDialog() {

		// 選択リストの作成処理
		listItems = getListData();

		// 渡された List<Map<String, String>> を ListView を同時にセット
		if (listItems.size() > 0) {
			// Each entry shows its dispName; its kiridoID stays in the same map so a tapped
			// position can be turned back into an id.
			SimpleAdapter itemsAdapter = new SimpleAdapter(this, listItems,
					android.R.layout.select_dialog_singlechoice,
					new String[] { "dispName" },
					new int[] { android.R.id.text1 });
			// No item is preselected (-1). Tapping an item copies that record into the form at
			// once and dismisses the dialog, so the 戻る button only cancels.
			new AlertDialog.Builder(this)
					.setTitle("切土断面を選択してください")
					// 第２引数 checkedItem は-1 (未選択) に設定すること
					.setSingleChoiceItems(itemsAdapter, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// 選択された項目の kiridoID を読み取る
									int kiridoID = Integer.parseInt(listItems
											.get(whichButton).get("kiridoID"));
									// 選択された切土断面IDより、切土断面データを読み込む
									readDataBase(kiridoID);
									// 切土断面名を取得
									String keyName = listItems.get(whichButton)
											.get("dispName");
									String cp = "「 " + keyName + " 」 をコピーしました";
									Toast.makeText(Kirido.this,
											cp, Toast.LENGTH_LONG).show();
									dialog.dismiss();
								}
							})
					.setPositiveButton("戻る",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		}
		// 選択対象データがない場合
		else {
			// Also reached when reading the list failed, because getListData then returns an empty
			// list after its own error dialog.
			Toast.makeText(this, "切土断面が登録されていません",
					Toast.LENGTH_LONG).show();
		}
	}

	// -----------------ダイアログ用

	/**
	 * 登録済み切土断面リストの取得.
	 */
	private List<Map<String, String>> getListData() {

		// Builds one map per stored header of the site, holding kiridoID as text and dispName; on
		// a database error the error dialog is shown and the list may come back empty.
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();

		// DB 接続
		clsSQLite sqlite = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			sqlite.DBOpen();
			// 切土断面データ取得
			ArrayList<ChohariKiridoData> chohariKiridoDataList = new ArrayList<ChohariKiridoData>();
			ChohariKiridoDao
					.read(sqlite, chohariKiridoDataList, genba_id.intValue());

			for (ChohariKiridoData chohariKiridoData : chohariKiridoDataList) {
				// 切土断面IDを取得
				String kiridoID = String.valueOf(chohariKiridoData
						.getKirido_id());
				// 切土断面名を取得
				String danmen_name = chohariKiridoData.getDanmen_name();
				// Map data を作成
				result.add(getMapData(new String[][] { { "kiridoID", kiridoID },
						{ "dispName", danmen_name } }));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// エラー内容を表示
			new AlertDialog.Builder(this).setTitle("エラー")
					.setMessage(e.getMessage()).setPositiveButton("OK", null)
					.create().show();
		} finally {
			if (sqlite != null) {
				sqlite.DBclose();
			}
		}
		return result;
	}

	/**
	 * Map オブジェクトに要素を入れる.
	 * 
	 * @param data
	 *            {{"Key1", "Value1"}, {"Key2", "Value2"},...} の形式で渡す。
	 */
	private Map<String, String> getMapData(String[][] data) {
		// Each inner array gives the key at [0] and the value at [1]. A repeated key keeps the
		// last value, and an inner array with fewer than two elements throws.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < data.length; i++) {
			map.put(data[i][0], data[i][1]);
		}
		return map;
	}

	/**
	 * 登録データの読み込み.
	 * 
	 * @param kiridoID
	 *            切土断面ID
	 */
	private void readDataBase(int kiridoID) {

		// SQLiteに接続
		clsSQLite sqlite = new clsSQLite(this, "SOKURYOU.db", 1);
		// Copies a chosen record as a template: only distance, height difference and rows are
		// taken, while name, stations and side keep what is on screen.
		try {
			sqlite.DBOpen();
			// 切土断面データを読み込み
			ArrayList<ChohariKiridoData> kiridoData = new ArrayList<ChohariKiridoData>();
			// The chosen id is passed to both reads, so unlike readDataBase(), the loops below do
			// not compare ids.
			ChohariKiridoDao.read(sqlite, kiridoData, genba_id.intValue(),
					Integer.valueOf(kiridoID));

			// 切土断面SUBデータを読み込み
			ArrayList<ChohariKiridoSubData> kiridoSubData = new ArrayList<ChohariKiridoSubData>();
			ChohariKiridoSubDao.read(sqlite, kiridoSubData, genba_id,
					kiridoID);

			for (ChohariKiridoData kiridoDataObj : kiridoData) {

				// 路肩から法尻までの距離
				EditText edRoad = (EditText) findViewById(R.id.editText2);
				edRoad.setText(kiridoDataObj.getRokata_to_norijiri_kyori());

				// 路肩から法尻までの高差
				edRoad = (EditText) findViewById(R.id.editText3);
				edRoad.setText(kiridoDataObj.getRokata_to_norijiri_hd());

			}

			// SUB用の枠を削除
			inLL.removeAllViews();
			// Existing rows are dropped and stepSize is zeroed so the rebuilt rows start again at
			// ids 1001 to 4001; a record without rows leaves the form with none.
			stepSize = 0;

			for (int i = 0; i < kiridoSubData.size(); i++) {
				// 入力項目表示
				koumoku_inp();
			} // for
			// Fields are not made read-only here, since the Refer button that leads here is hidden
			// in confirm mode.
			int index = 0;
			for (ChohariKiridoSubData subDataObj : kiridoSubData) {

				// SubDataに設定
				EditText edKirido = (EditText) findViewById(index + 1001);
				edKirido.setText(subDataObj.getNorimen_h());

				edKirido = (EditText) findViewById(index + 2001);
				edKirido.setText(subDataObj.getNorikoubai());

				edKirido = (EditText) findViewById(index + 3001);
				edKirido.setText(subDataObj.getKodan_w());

				edKirido = (EditText) findViewById(index + 4001);
				edKirido.setText(subDataObj.getKodan_koubai());
				index++;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// エラー内容を表示
			new AlertDialog.Builder(this).setTitle("エラー")
					.setMessage(e.getMessage()).setPositiveButton("OK", null)
					.create().show();
		} finally {
			if (sqlite != null) {
				sqlite.DBclose();
			}
		}

	}

	// ------------------------------------------------------------------------
}
