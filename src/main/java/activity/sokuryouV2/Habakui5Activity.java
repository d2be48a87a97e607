/*
 * Runs a survey screen where the user gives a start and end station on the site's route, plus rows
 * of left and right offset distances, and saves the computed offset points. Pressing the calculate
 * button checks the inputs and confirms that both stations exist as "No." points. For each
 * centerline point between them it gets center, left and right coordinates from the inherited
 * database helper, rounds them to the site's digits and rounding mode, works out planned heights
 * from cross slopes, and writes or updates coordinate and route-info rows. Input rows are built by
 * koumoku_inp. Every handler finds a row's fields again through ids derived from the shared row
 * counter i.
 */
package activity.sokuryouV2;

import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.SQLite;
import common.Zahyou_yobidasi2;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class Habakui5Activity extends Zahyou_yobidasi2 implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Number of offset rows now shown. Row n uses view ids n+1000 (left distance), n+2000 (right
	 * distance), n+3000 (left memo) and n+4000 (right memo).
	 */
	private int i = 0;
	/**
	 * Assigned only here, so it stays 1 in this class. It makes FLG take the curve flag and sends
	 * every save through the branch that also writes a route-info row.
	 */
	int chkFLG = 1; // ボタンの処理区分フラグ
	int FLG = 0;
	int TraFLG = 0;
	int menuFLG = 0;
	/**
	 * 0 measures row offsets from the centerline, 1 from the road edge. onCheckedChanged sets it,
	 * and the calculate handler reads it.
	 */
	int RDFLG = 0;
	int kyokusen_flg = 0;
	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";
	int genba;
	/**
	 * Text of each row field keyed by its view id. The delete handler uses it to put values back
	 * after the rows are rebuilt.
	 */
	HashMap<Integer, String> koumokuDataMap = new HashMap<Integer, String>();
	/**
	 * Planned heights of the point being saved, with keys center_H, left_H and right_H, read when
	 * each point's height is formatted.
	 */
	Hashtable<String, Double> keikaku_H_save = new Hashtable<String, Double>();
	Common cm = new Common();
	AlertDialog.Builder ad;
	boolean[] checkitem;

	private RadioGroup RG;

	// 丸め方
	String marume = null;
	/**
	 * Decimal places for coordinates, taken from preferences in onCreate. It is used both by
	 * BigDecimal.setScale and by the DF pattern.
	 */
	int keta;
	/**
	 * Rounding mode matching the site's rounding setting and applied to every computed coordinate.
	 */
	RoundingMode marume_kata;
	/**
	 * Replaced in onCreate by a pattern with keta decimals. It formats coordinates and heights
	 * before they are parsed back into doubles for saving.
	 */
	DecimalFormat DF = new DecimalFormat("0.000");
	Double kankaku;
	Double dblkankaku = 0.0;

	/**
	 * Names of the center and right-side points handled in a calculation, put into the result
	 * intent.
	 */
	ArrayList<String> AryPointName = new ArrayList<>();
	ArrayList<String> AryRCL = new ArrayList<>();
	ArrayList<String> ArySTR = new ArrayList<>();
	ArrayList<String> X = new ArrayList<>();
	ArrayList<String> Y = new ArrayList<>();
	ArrayList<String> AryHcenter_kyori = new ArrayList<>();
	ArrayList<String> Arykyokusen_flg = new ArrayList<>();
	ArrayList<String> Aryhaba_kyori = new ArrayList<>();
	/**
	 * Both static lists are replaced with empty lists at the start of each calculation. The size
	 * of zahyouDataList is added when new coordinate ids are allocated.
	 */
	public static ArrayList<ZahyouData> zahyouDataList;
	public static ArrayList<RosenInfoData> rosenInfoDataList;

	String point_name = "";
	Integer count = 0;
	Integer end_flg = 0;
	/**
	 * Sort keys taken from the current point name and stored with each coordinate and route-info
	 * row.
	 */
	int sort1 = 0;
	int sort2 = 0;

	/**
	 * Reads the rounding settings, builds the first input row and wires every button. inLL and
	 * inflater must be set before koumoku_inp runs, because it inflates into them.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The trial title is set before super.onCreate, while the trial flag is 0.
		if (((Integer) get_pref("TrialFLG", 0)).intValue() == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.habakui5_input);
		// Intentを取得
		final Intent myIntent = getIntent();
		TraFLG = myIntent.getIntExtra("TraFLG", 0);
		marume = (String) get_pref("GenbaMarume", "四捨五入");
		// "切り上げ" maps to CEILING and "切り捨て" to FLOOR, and any other value falls back to HALF_UP.
		// CEILING rounds toward positive infinity, so with keta 3, -1.2345 becomes -1.234.
		if (marume.equals("切り上げ")) {
			marume_kata = RoundingMode.CEILING;
		} else if (marume.equals("切り捨て")) {
			marume_kata = RoundingMode.FLOOR;
		} else {
			marume_kata = RoundingMode.HALF_UP;
		}
		keta = (Integer) get_pref("GenbaMarumeNum", 3);
		// A negative digit setting falls back to three decimals.
		if (keta < 0) {
			keta = 3;
		}
		// The pattern has one zero per digit, so keta 2 gives "0.00". Keta 0 gives "0", which
		// rounds to whole numbers.
		String keta_str = "0.";
		for (int ii = 0; ii < keta; ii++) {
			keta_str = keta_str + "0";
		}
		if (keta == 0) {
			keta_str = "0";
		}
		DF = new DecimalFormat(keta_str);
		// The radio group decides RDFLG, which is read only when calculate is pressed.
		RG = (RadioGroup) findViewById(R.id.radioGroup1);
		RG.setOnCheckedChangeListener(this);
		ad = new AlertDialog.Builder(this);
		Button kaitra = (Button) findViewById(R.id.kaitra_keisan);
		Button ADD = (Button) findViewById(R.id.add);
		inLL = (LinearLayout) findViewById(R.id.llKoumoku);
		inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		genba = (Integer) get_pref("GenbaID", 0);
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);
		// Creates row 1, so i is 1 once onCreate finishes.
		koumoku_inp();
		// Adds a row only when every existing row has both distances filled. Memo fields are not
		// checked.
		ADD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error dialog is prepared up front and shown only if a blank distance is
				// found.
				ad.setTitle("エラー");
				ad.setMessage("距離の情報に空欄があります\n項目を追加できませんでした");
				ad.setPositiveButton("OK", null);
				ad.create();
				String str0 = null;
				String str1 = null;
				// Every existing row's left and right distances must be filled before another row is
				// appended.
				for (int ii = 1; ii <= i; ii++) {
					EditText my = (EditText) findViewById(ii + 1000);
					str0 = my.getText().toString();
					if (str0 == null || str0.equals("")) {
						ad.show();
						return;
					}
					my = (EditText) findViewById(ii + 2000);
					str1 = my.getText().toString();
					if (str1 == null || str1.equals("")) {
						ad.show();
						return;
					}
				}

				// Takes a fresh snapshot of all four fields of every row before the new row is
				// appended. The existing row views stay in place.
				koumokuDataMap.clear();
				for (int ii = 1; ii <= i; ii++) {
					EditText my0 = (EditText) findViewById(ii + 1000);
					str0 = my0.getText().toString();
					koumokuDataMap.put((ii + 1000), str0);
					my0 = (EditText) findViewById(ii + 2000);
					str0 = my0.getText().toString();
					koumokuDataMap.put((ii + 2000), str0);
					my0 = (EditText) findViewById(ii + 3000);
					str0 = my0.getText().toString();
					koumokuDataMap.put((ii + 3000), str0);
					my0 = (EditText) findViewById(ii + 4000);
					str0 = my0.getText().toString();
					koumokuDataMap.put((ii + 4000), str0);
				}
				koumoku_inp();
			}
		});
		Button DEL = (Button) findViewById(R.id.delete);
		DEL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最低1行は残す
				if (i <= 1) {
					return;
				}
				String str0 = null;
				EditText my0;
				// Ids of row 1's four fields. Row j (counting from 0) adds j to each, so j=1 gives
				// 1002, 2002, 3002 and 4002.
				int[] ids = { 1001, 2001, 3001, 4001 };
				// 削除前にデータ読込みのみ
				for (int j = 0; j < i; j++) {
					for (int id0 : ids) {
						my0 = (EditText) findViewById(id0 + j);
						if (my0 != null) {
							str0 = my0.getText().toString();
							koumokuDataMap.put(id0 + j, str0);
						}
					}
				}

				// Rebuilds the list from scratch: all views are removed, i is reset to 0, and
				// koumoku_inp runs x times, so rows 1..x get fresh views with the same ids. With 3
				// rows, x becomes 2, and row 3 disappears while its text stays in the map.
				i--;
				int x = i;
				inLL.removeAllViews();
				i = 0;
				for (int j = 0; j < x; j++) {
					koumoku_inp();
				}
				// 行列始めはid=1で始まる
				for (int j = 0; j < i; j++) {
					for (int id0 : ids) {
						my0 = (EditText) findViewById(id0 + j);
						if (my0 != null) {
							String __name = koumokuDataMap.get(id0 + j);
							if (__name != null) {
								my0.setText(__name);
							}
						}
					}
				}
			}
		});
		// Wires the back button, which closes the screen.
		setButtonBack();
		try {
			kaitra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					String err_messe = "";
					Intent myIntent = new Intent();
					// Without route data there is no interval or width to compute with, so nothing
					// else runs.
					if (!cm.get_rosen_exist(getApplicationContext(), genba)) {
						ad.setTitle("エラー");
						ad.setMessage("路線データが登録されていません");
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						return;
					}
					// Checks all start and end fields before stopping, so one dialog lists every
					// blank field.
					EditText my = (EditText) findViewById(R.id.no_start);
					if (my.getText().toString() == null
							|| my.getText().toString().trim().equals("")) {
						err_messe = err_messe + "開始点Noが空欄です\n";
					}
					myIntent.putExtra("no_start", my.getText().toString());
					EditText my1 = (EditText) findViewById(R.id.tuika_start);
					if (my1.getText().toString() == null
							|| my1.getText().toString().trim().equals("")) {
						err_messe = err_messe + "開始点＋が空欄です\n";
					}
					myIntent.putExtra("tuika_start", my1.getText().toString());
					int endFlg;
					EditText myEnd = (EditText) findViewById(R.id.no_end);
					EditText my2 = (EditText) findViewById(R.id.tuika_end);
					if (myEnd.getText().toString().trim().equals("")) {
						err_messe = err_messe + "終了点Noが空欄です\n";
					}
					if (my2.getText().toString().trim().equals("")) {
						err_messe = err_messe + "終了点＋が空欄です\n";
					}
					// Once the blank checks below have passed, both end fields are non-blank, so
					// endFlg is 1 when it reaches the intent.
					if ((myEnd.getText().toString() != null
							&& !myEnd.getText().toString().trim().equals(""))
							|| (my2.getText().toString() == null
							&& my2.getText().toString().trim().equals(""))) {
						endFlg = 1;
					} else {
						endFlg = 0;
					}
					myIntent.putExtra("no_end", myEnd.getText().toString());
					if ((my2.getText().toString() != null
							&& !my2.getText().toString().trim().equals(""))
							|| (myEnd.getText().toString() == null
							&& myEnd.getText().toString().trim().equals(""))) {
						endFlg = 1;
					}
					myIntent.putExtra("tuika_end", my2.getText().toString());
					// A row passes when at least one of its left or right distances is filled. A
					// row blank on both sides adds a numbered message.
					for (int ii = 1; ii <= i; ii++) {
						EditText my0 = (EditText) findViewById(ii + 1000);
						EditText my3 = (EditText) findViewById(ii + 2000);
						if ((my0.getText().toString() == null || my0.getText()
								.toString().trim().equals(""))
								&& (my3.getText().toString() == null || my3
										.getText().toString().trim()
										.equals(""))) {
							err_messe = err_messe + (ii)
									+ "の求点の左の離れ距離または右の離れ距離に数値を入力してください\n";
						}
					}
					if (!err_messe.trim().equals("")) {
						ad.setTitle("エラー");
						ad.setMessage(err_messe);
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						return;
					}
					Double haba_kyori = 0.0;
					double haba_R = 0.0;
					double haba_L = 0.0;
					Double haba_kyori_end = 0.0;

					// 開始点の追加距離と左部 右部の幅員の距離の取得
					clsSQLite db0 = new clsSQLite(Habakui5Activity.this, "SOKURYOU.db", 1);
					try {
						db0.DBOpen();
						ArrayList<RosenData> RosenDataList = new ArrayList<RosenData>();
						RosenDao.read(db0, RosenDataList, genba);
						String Str = my.getText().toString();
						int int1 = Integer.parseInt(Str);
						dblkankaku = RosenDataList.get(0).getKankaku();
						Double haba_kyori0 = (int1 * dblkankaku)
								+ Double.valueOf((my1.getText().toString()));
						Double haba_R0 = RosenDataList.get(0).getRightHaba();
						Double haba_L0 = RosenDataList.get(0).getLeftHaba();
						haba_kyori = haba_kyori0;
						haba_R = haba_R0;
						haba_L = haba_L0;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						db0.DBclose();
					}
					SQLiteDatabase db_bro = null;
					clsSQLite db_Check;
					SQLite HG_Data = new SQLite(Habakui5Activity.this,
							"SOKURYOU.db", 1);
					try {
						db_bro = HG_Data.getWritableDatabase();
					} catch (SQLiteException e) {
						ad.setTitle("エラー");
						ad.setMessage(e.toString());
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						return;
					}
					// 入力した開始点が現場内のNoにあるか検索
					final String SRYou = "SELECT count(*) FROM d_zahyou as a "
							+ " INNER JOIN  m_kanmuri as c "
							+ " ON a.genba_id = c.genba_id "
							+ " AND a.kanmuri_id = c.kanmuri_id "
							+ " WHERE a.genba_id = '" + genba + "' "
							+ " AND c.kanmuri_name = 'No.' "
							+ " AND (tuika_kyori * 1.0) = (" + haba_kyori
							+ " * 1.0) ";
					// count(*) returns one row, and the loop keeps its value.
					Cursor cSRYou = db_bro.rawQuery(SRYou, new String[0]);
					Boolean blSRYou = cSRYou.moveToFirst();
					int intSRY = 0;
					while (blSRYou) {
						intSRY = cSRYou.getInt(0);
						blSRYou = cSRYou.moveToNext();
					}
					cSRYou.close();
					// A start that is not a "No." point shows a non-cancelable dialog whose OK
					// closes the screen.
					if (intSRY == 0) {
						new AlertDialog.Builder(Habakui5Activity.this)
								.setCancelable(false)
								.setTitle("エラー")
								.setMessage("入力した開始点は存在しません")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												return;
											}
										}).create().show();
						return;
					}
					// End distance uses the same formula with the end fields. haba_R and haba_L
					// are re-read from the same first route record.
					db_Check = new clsSQLite(Habakui5Activity.this,
							"SOKURYOU.db", 1);
					try {
						db_Check.DBOpen();
						ArrayList<RosenData> RosenData = new ArrayList<RosenData>();
						RosenDao.read(db_Check, RosenData, genba);
						String Str = myEnd.getText().toString();
						int int1 = Integer.parseInt(Str);
						dblkankaku = RosenData.get(0).getKankaku();
						haba_kyori_end = (int1 * dblkankaku)
								+ Double.valueOf((my2.getText().toString()));
						haba_R = RosenData.get(0).getRightHaba();
						haba_L = RosenData.get(0).getLeftHaba();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						db_Check.DBclose();
					}

					// 入力した終了点が現場内のNoにあるか検索
					String SRYou2 = "SELECT count(*) FROM d_zahyou as a "
							+ " INNER JOIN  m_kanmuri as c "
							+ " ON a.genba_id = c.genba_id "
							+ " AND a.kanmuri_id = c.kanmuri_id "
							+ " WHERE a.genba_id = '" + genba + "' "
							+ " AND c.kanmuri_name = 'No.' " + " AND (tuika_kyori * 1.0) = ("
							+ haba_kyori_end + " * 1.0) ";
					Cursor cSRYou2 = db_bro.rawQuery(SRYou2, new String[0]);
					Boolean blSRYou2 = cSRYou2.moveToFirst();
					int intSRY2 = 0;
					while (blSRYou2) {
						intSRY2 = cSRYou2.getInt(0);
						blSRYou2 = cSRYou2.moveToNext();
					}
					cSRYou2.close();
					if (intSRY2 == 0) {
						new AlertDialog.Builder(Habakui5Activity.this)
								.setCancelable(false)
								.setTitle("エラー")
								.setMessage("入力した終了点は存在しません")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												return;
											}
										}).create().show();
						return;
					}
					// チェック終了

					ArrayList<Double> haba_r_kyoriAry = new ArrayList<Double>();
					ArrayList<Double> haba_l_kyoriAry = new ArrayList<Double>();
					zahyouDataList = new ArrayList<>();
					rosenInfoDataList = new ArrayList<>();
					AlertDialog.Builder ad3 = new AlertDialog.Builder(
							Habakui5Activity.this);
					try {
						db0 = new clsSQLite(Habakui5Activity.this,
								"SOKURYOU.db", 1);
						db0.DBOpen();
						Integer kanmuri_id;
						kanmuri_id = cm.get_kanmuri_id(db0.GetDataBase(),
								genba, "No.");
						ArrayList<ZahyouData> zahyouList = new ArrayList<>();
						// Reads the site's "No." points whose distances lie in the range from the
						// start distance to the end distance.
						ZahyouDao.kukan_zahyou_read(db0, zahyouList, genba,
								kanmuri_id, String.valueOf(haba_kyori),
								String.valueOf(haba_kyori_end));
						String[] P_name = { "左", "右", "中" };
						Double left_x = 0.0;
						Double right_x = 0.0;
						Double left_y = 0.0;
						Double right_y = 0.0;
						// Each row's distances are parsed into lists indexed ii-1. A blank or
						// non-numeric entry becomes 0.0.
						for (int ii = 1; ii <= i; ii++) {
							EditText my4 = (EditText) findViewById(ii + 1000);
							EditText my5 = (EditText) findViewById(ii + 2000);
							Double y = 0.0;
							try {
								y = Double.valueOf((my4.getText().toString()));
							} catch (Exception e) {
								y = 0.0;
							}
							haba_l_kyoriAry.add(y);
							try {
								y = Double.valueOf((my5.getText().toString()));
							} catch (Exception e) {
								y = 0.0;
							}
							haba_r_kyoriAry.add(y);
						}
						ary_point_name = new ArrayList<>();
						ary_kyu_r_x = new ArrayList<>();
						ary_kyu_r_y = new ArrayList<>();
						Double center_x;
						Double center_y;

						select = new ArrayList<>();
						// Only centerline ("中") points drive the calculation. Each one produces
						// its own center and side points.
						for (ZahyouData ZDItem : zahyouList) {
							if (ZDItem.getRCL().equals("中")) {
								String center_kyori_str = ZDItem.getPointName();
								// The point name is split at "+". Distance = No × interval + plus,
								// for example "12+5.5" with interval 20 gives 245.5. A plus part
								// that is not a number leaves only the No distance.
								String str5[] = center_kyori_str.split("\\+");
								center_kyori_str = str5[0];
								Double center_kyori = Integer
										.parseInt(center_kyori_str)
										* dblkankaku;
								// 追加距離が数値でなければNoの距離のみ
								try {
									if (str5.length >= 2) {
										center_kyori += Double.valueOf(str5[1])
												.doubleValue();
									}
								} catch (Exception ex) {
								}
								// Overwritten for each center point, so the intent receives the
								// distance of the last point processed.
								haba_kyori = center_kyori;
								Hashtable<String, Double> heightDate;
								try {
									Hashtable<String, Double> Keikaku_H;
									Keikaku_H = new Hashtable<String, Double>();
									ArrayList<RosenData> RosenDataList = new ArrayList<>();
									RosenDao.read(db0, RosenDataList, genba);
									Keikaku_H.put("center_H", 0.0);
									Keikaku_H.put("left_H", 0.0);
									Keikaku_H.put("right_H", 0.0);
									Keikaku_H.put("left_haba", RosenDataList
											.get(0).getLeftHaba());
									Keikaku_H.put("right_haba", RosenDataList
											.get(0).getRightHaba());
									// From the road edge, the widths at this distance replace
									// haba_R and haba_L, and each width is added to its offset. A
									// 3.0 left width with a 1.5 row offset gives 4.5 from the
									// center, and a blank (0.0) offset becomes the width itself.
									if (RDFLG == 1) {
										heightDate = cm.fncCalcHeight(db0,
												genba, center_kyori);
										haba_R = heightDate.get("right_haba");
										haba_L = heightDate.get("left_haba");
									}

									for (int ii = 1; ii <= i; ii++) {
										Double _left = haba_l_kyoriAry
												.get((ii - 1));
										Double _right = haba_r_kyoriAry
												.get((ii - 1));
										if (RDFLG == 1) {
											try {
												_left += haba_L;
											} catch (Exception et) {
												_left = haba_L;
											}
											try {
												_right += haba_R;
											} catch (Exception et) {
												_right = haba_R;
											}
										}
										Hashtable<String, Double> _xy_data = new Hashtable<String, Double>();
										// Returns center, left and right x/y plus kyokusen_flg for
										// the given distance and offsets. An empty map means the
										// point lies outside the curve, and the screen closes
										// after the message.
										_xy_data = db0.get_tuika_zahyou(genba,
												center_kyori, dblkankaku,
												_left, _right);
										// 曲線の左側右側に無い場合
										if (_xy_data.isEmpty()) {
											new AlertDialog.Builder(
													Habakui5Activity.this)
													.setCancelable(false)
													.setTitle("エラー")
													.setMessage(
															"この求点は路線の外側です")
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	finish();
																	return;
																}
															})
													.create().show();
											return;
										}
										kyokusen_flg = _xy_data.get(
												"kyokusen_flg").intValue();
										BigDecimal bi_calc = new BigDecimal(
												_xy_data.get("center_x")
														.doubleValue());
										BigDecimal b_y = new BigDecimal(
												_xy_data.get("center_y")
														.doubleValue());
										// Coordinates are rounded with the site's digits and mode
										// before any use, so saved and listed values match.
										center_x = bi_calc.setScale(keta,
												marume_kata)
												.doubleValue();
										center_y = b_y.setScale(keta,
												marume_kata)
												.doubleValue();
										// 左右の点がない場合に、座標＋左右を入れる
										point_name = ZDItem.getPointName()
												.toString();

										// A center point not yet stored is added to the preview
										// lists that go into the intent.
										int zahyou_id = cm
												.get_zahyou_id(
														getApplicationContext(),
														Integer.valueOf(genba),
														"No.", point_name,
														"中");
										Boolean kensakuFLG = false;
										if (zahyou_id > 0) {
											kensakuFLG = true;
										}
										if (!kensakuFLG) {
											select.add("求点 " + "中");
											ary_point_name.add(point_name);
											ary_kyu_r_x.add(center_x);
											ary_kyu_r_y.add(center_y);
											AryPointName.add(ZDItem
													.getPointName());
										}
										// The route's kanmuri id keys the route-info count checks
										// below. If it cannot be read, the screen closes.
										int KanmuriID;
										try {
											ArrayList<Integer> KanmuriIDAry = new ArrayList<>();
											RosenDao.readRosenKanmuriId(db0,
													KanmuriIDAry, genba);
											KanmuriID = KanmuriIDAry.get(0);
										} catch (Exception ek) {
											clsMessage.show(Habakui5Activity.this,
													"エラー", ek.toString(),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															finish();
														}
													});
											return;
										}
										// A positive left offset gets rounded left coordinates.
										// The preview lists get an entry only when
										// RosenInfoDao.count finds no row for the keys built
										// below.
										if (_left > 0.0) {
											BigDecimal bi_left_x = new BigDecimal(
													_xy_data.get("left_x")
															.doubleValue());
											BigDecimal bi_left_y = new BigDecimal(
													_xy_data.get("left_y")
															.doubleValue());
											left_x = bi_left_x.setScale(
													keta, marume_kata)
													.doubleValue();
											left_y = bi_left_y.setScale(
													keta, marume_kata)
													.doubleValue();
											BigDecimal bi_tuika = new BigDecimal(
													_right.doubleValue());
											// Scale 3 with HALF_UP turns 2.5 into "2.500", the
											// same form used in point labels.
											String r_haba = bi_tuika
													.setScale(3,
															RoundingMode.HALF_UP)
													.toString();

											int rosenCount = RosenInfoDao
													.count(db0, genba,
															KanmuriID,
															point_name,
															"右+"
																	+ r_haba,
															r_haba);
											if (rosenCount <= 0) {
												kensakuFLG = false;
											} else {
												kensakuFLG = true;
											}

											if (kensakuFLG == false) {
												ary_point_name
														.add(point_name
																.toString());
											}
											if (kensakuFLG == false) {
												ary_kyu_r_x.add(left_x);
											}
											if (kensakuFLG == false) {
												ary_kyu_r_y.add(left_y);
											}
											if (kensakuFLG == false) {
												select.add("求点 " + "右("
														+ String.valueOf(ii)
														+ ")");
											}
										}
										// A positive right offset gets rounded right coordinates,
										// with the same preview rule keyed on the other side's
										// formatted offset.
										if (_right > 0.0) {
											BigDecimal bi_right_x = new BigDecimal(
													_xy_data.get("right_x")
															.doubleValue());
											BigDecimal bi_right_y = new BigDecimal(
													_xy_data.get("right_y")
															.doubleValue());
											right_x = bi_right_x.setScale(
													keta, marume_kata)
													.doubleValue();
											right_y = bi_right_y.setScale(
													keta, marume_kata)
													.doubleValue();
											// 左右座標取得完了

											// 左右の幅員距離及び座標が存在するかいなか db検索
											BigDecimal bi_tuika = new BigDecimal(
													_left.doubleValue());
											String l_haba = bi_tuika
													.setScale(3,
															RoundingMode.HALF_UP)
													.toString();
											int rosenCount = RosenInfoDao
													.count(db0, genba,
															KanmuriID,
															point_name,
															"左+" + l_haba,
															l_haba);

											if (rosenCount <= 0) {
												kensakuFLG = false;
											} else {
												kensakuFLG = true;
											}
											if (kensakuFLG == false) {
												ary_point_name
														.add(point_name
																.toString());
											}
											if (kensakuFLG == false) {
												ary_kyu_r_x.add(right_x);
											}
											if (kensakuFLG == false) {
												ary_kyu_r_y.add(right_y);
											}
											if (kensakuFLG == false) {
												select.add("求点 " + "左("
														+ String.valueOf(ii)
														+ ")");
											}
											AryPointName.add(point_name
													.toString());
										}

										// 計画高を取得
										Keikaku_H = new Hashtable<String, Double>();
										Keikaku_H.put("center_H", 0.0);
										Keikaku_H.put("left_H", 0.0);
										Keikaku_H.put("right_H", 0.0);
										Keikaku_H.put("left_haba",
												RosenDataList.get(0)
														.getLeftHaba());
										Keikaku_H.put("right_haba",
												RosenDataList.get(0)
														.getRightHaba());
										keikaku_H_save = Keikaku_H;
										// 計画高を取得
										Hashtable<String, Double> Keikaku_H2 = null;
										Keikaku_H = cm.fncCalcHeight(db0,
												genba, center_kyori);
										BigDecimal bigKyori = new BigDecimal(
												center_kyori);
										BigDecimal scale_kyori = bigKyori
												.setScale(3,
														RoundingMode.HALF_UP);
										Double dbl_kyori1 = scale_kyori
												.doubleValue();
										// Cross slopes at the distance rounded to three decimals.
										// LEFT and RIGHT are percentages.
										Keikaku_H2 = cm.get_keikaku_H_oudan(
												db0.GetDataBase(), genba,
												dbl_kyori1);
										Double center_H = Keikaku_H
												.get("center_H")
												.doubleValue();
										Double oudan_l = Keikaku_H2.get(
												"LEFT").doubleValue();
										Double oudan_r = Keikaku_H2.get(
												"RIGHT").doubleValue();
										// Side height = center height + offset × slope / 100.
										// Center 10.0, left offset 3.0 and slope -2 give 9.94.
										// center_H is read again before the right side is
										// computed, so neither side builds on the other.
										center_H += (_left * oudan_l / 100);
										Keikaku_H.put("left_H", center_H);
										center_H = Keikaku_H
												.get("center_H")
												.doubleValue();
										center_H += (_right * oudan_r / 100);
										Keikaku_H.put("right_H", center_H);
										keikaku_H_save = Keikaku_H;

										kyokusen_flg = _xy_data.get(
												"kyokusen_flg").intValue();
										BigDecimal bi_center_x = new BigDecimal(
												_xy_data.get("center_x")
														.doubleValue());
										BigDecimal bi_center_y = new BigDecimal(
												_xy_data.get("center_y")
														.doubleValue());
										// Slots are ordered left, right, center. A side skipped in
										// the loop keeps whatever value its variable last held.
										Double[] bz_x = { left_x, right_x,
												center_x };
										Double[] bz_y = { left_y, right_y,
												center_y };
										Double[] mozi_ry = { _left, _right,
												0.0 };

										// The three slots are left, right and center, in the same
										// order as P_name. A side whose offset is 0 or less has
										// no computed point and is skipped, and the center is
										// always written.
										for (int cou2 = 0; cou2 < 3; cou2++) {
											if ((_left <= 0.0 && cou2 == 0)
													|| (_right <= 0.0 && cou2 == 1)) {
												continue;
											}
											String mozi_bx = DF.format(
													bz_x[cou2]).toString();
											String mozi_by = DF.format(
													bz_y[cou2]).toString();
											String mozi_y = P_name[cou2];
											int tyouhyou_flg2 = chkFLG;
											Double dbl_keikaku = center_kyori;
											Double dbl_asphalt = mozi_ry[cou2];
											// FLG is the curve flag from the coordinate lookup
											// while chkFLG is 1, and 10 otherwise.
											if (chkFLG == 1) {
												FLG = kyokusen_flg;
											} else {
												FLG = 10;
											}
											// The doubled bars add empty alternatives. A name
											// matching none of the numeric forms gets sort1 from
											// its leading digits, or Integer.MAX_VALUE, and sort2
											// = MAX_VALUE. For example "12A" gives 12 and
											// MAX_VALUE.
											if (!point_name
													.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+-\\d+\\.\\d+$||^\\d+$||^\\d+\\+\\d+$||^\\d+\\-\\d+$")) {
												String p_n = Common
														.convert(point_name
																.trim());
												String Kkoumoku_name = "";
												for (int x2 = 0; x2 < p_n
														.length(); x2++) {
													if (!Common
															.check_int(String
																	.valueOf(p_n
																			.charAt(x2)))) {
														break;
													}
													Kkoumoku_name = Kkoumoku_name
															+ p_n.charAt(x2);
												}
												if (Common
														.check_int(Kkoumoku_name)) {
													sort1 = Integer
															.valueOf(Kkoumoku_name)
															.intValue();
												} else {
													sort1 = Integer.MAX_VALUE;
												}
												sort2 = Integer.MAX_VALUE;
											} else {
												String str4 = Common
														.convert(point_name
																.trim());
												// "12+5.5" gives sort1 12 and sort2 5, "12-3" gives
												// 12 and 3, and plain "12" gives 12 and 0. Any other
												// form keeps the previous values.
												if (str4
														.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")) {
													String[] str6 = str4
															.split("\\+");
													sort1 = Integer
															.valueOf(str6[0]);
													String[] str7 = str6[1]
															.split("\\.");
													sort2 = Integer
															.valueOf(str7[0]);
												} else if (str4
														.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")) {
													String[] str6 = str4
															.split("-");
													sort1 = Integer
															.valueOf(str6[0]);
													String[] str7 = str6[1]
															.split("\\.");
													sort2 = Integer
															.valueOf(str7[0]);
												} else if (str4
														.matches("^\\d+$")) {
													sort1 = Integer
															.valueOf(str4);
													sort2 = 0;
												}
											}

											// 座標種類+距離のpoint_nameを作る
											// 中の場合は座標のみ、左右の場合は座標+距離
											Double hankei = Double
													.valueOf(mozi_ry[cou2]);
											// The label is "中" for the center, and side + offset
											// to three decimals for the others, such as "左+1.500".
											String res1 = mozi_y
													+ ((mozi_y.equals("中")) ? ""
															: ("+" + new BigDecimal(
																	hankei)
																	.setScale(
																			3,
																			RoundingMode.HALF_UP)
																	.toString()));
											String res2 = res1.trim();
											try {
												String _H = "0.0";
												int ZahyouID = 0;
												// The height is picked by the label's side character
												// and rounded through DF. A new point's id is
												// ZahyouDao.getZahyouId plus 1 plus the size of
												// zahyouDataList.
												if (res2.indexOf("中") != -1) {
													_H = DF.format(
															keikaku_H_save
																	.get("center_H"))
															.toString();
													kensakuFLG = false;
													ZahyouID = cm
															.get_zahyou_id(
																	db0.GetDataBase(),
																	genba,
																	"No.",
																	point_name,
																	res2);

													if (ZahyouID > 0) {
														kensakuFLG = true;
													} else {
														ZahyouID = ZahyouDao
																.getZahyouId(
																		db0,
																		genba,
																		null,
																		null,
																		null)
																+ 1
																+ zahyouDataList
																		.size();
													}

												} else if (res2.indexOf("右") != -1) {
													_H = DF.format(
															keikaku_H_save
																	.get("right_H"))
															.toString();
													kensakuFLG = false;
													ZahyouID = ZahyouDao
															.getZahyouId(db0,
																	genba,
																	null, null,
																	null)
															+ 1
															+ zahyouDataList
																	.size();

												} else if (res2.indexOf("左") != -1) {
													_H = DF.format(
															keikaku_H_save
																	.get("left_H"))
															.toString();
													kensakuFLG = false;
													ZahyouID = ZahyouDao
															.getZahyouId(db0,
																	genba,
																	null, null,
																	null)
															+ 1
															+ zahyouDataList
																	.size();

												}
												// 左右の点も中心と同じく、既存の点は上書き更新する
												int sideID = cm.get_zahyou_id(db0.GetDataBase(), genba, "No.", point_name, res2);
												if (sideID > 0) {
													kensakuFLG = true;
													ZahyouID = sideID;
												}

												final int kanmuri = kanmuri_id;
												final String P_NAME = point_name;
												final int LETYPE = tyouhyou_flg2;
												final Double HEI = Double
														.parseDouble(_H);

												// Each point is saved in its own transaction,
												// committed at the end of whichever branch runs.
												db0.beginTransaction();

												// Negative distances are stored as 0. In this branch
												// a non-negative offset is rounded to three decimals
												// before saving.
												if (LETYPE == 0) {
													if (dbl_keikaku < 0) {
														dbl_keikaku = 0.00;
													}
													if (dbl_asphalt < 0) {
														dbl_asphalt = 0.00;
													} else {
														BigDecimal bi = new BigDecimal(
																mozi_ry[cou2]);
														Double dbl = bi
																.setScale(
																		3,
																		RoundingMode.HALF_UP)
																.doubleValue();
														dbl_asphalt = dbl;
													}
													ZahyouData zahyouData = new ZahyouData(
															genba,
															ZahyouID,
															kanmuri,
															Common.sanitize(P_NAME),
															dbl_keikaku,
															Double.parseDouble(mozi_bx),
															Double.parseDouble(mozi_by),
															res2,
															dbl_asphalt,
															HEI,
															Common.sanitize(""),
															null,
															FLG,
															0, sort1, sort2);

													// An existing point is updated in place and a new
													// one inserted, so recalculating over the same span
													// does not add duplicate coordinates.
													if (kensakuFLG == true) {
														ZahyouDao
																.update_data(
																		db0,
																		zahyouData);
													} else {
														ZahyouDao.write(db0,
																zahyouData);
													}
													db0.Commit();

												} else {
													// This branch saves the coordinate like the one
													// above and also writes a route-info row whose start
													// and end ids are both the point's id.
													if (dbl_keikaku < 0) {
														dbl_keikaku = 0.00;
													}
													BigDecimal bi = new BigDecimal(
															mozi_ry[cou2]);
													Double dbl = bi.setScale(
															3,
															RoundingMode.HALF_UP)
															.doubleValue();
													dbl_asphalt = dbl;

													ZahyouData zahyouData = new ZahyouData(
															genba,
															ZahyouID,
															kanmuri,
															Common.sanitize(P_NAME),
															dbl_keikaku,
															Double.parseDouble(mozi_bx),
															Double.parseDouble(mozi_by),
															res2,
															dbl_asphalt,
															HEI,
															Common.sanitize(""),
															null,
															FLG,
															0, sort1, sort2);

													if (kensakuFLG == true) {
														ZahyouDao
																.update_data(
																		db0,
																		zahyouData);
													} else {
														ZahyouDao.write(db0,
																zahyouData);
													}

													RosenInfoData rosenData = new RosenInfoData(
															genba,
															ZahyouID,
															ZahyouID,
															kanmuri_id,
															"No." + P_NAME,
															null, null, null,
															null, null, 0,
															sort1);

													RosenInfoDao
															.write(db0,
																	rosenData);
													db0.Commit();
												}
											} catch (Exception ea) {
												// Any failure while saving a point shows a message
												// whose OK closes the screen. Points committed
												// earlier stay saved.
												ea.printStackTrace();
												ad3 = new AlertDialog.Builder(
														Habakui5Activity.this);
												ad3.setTitle("エラー");
												ad3.setMessage("計算エラーが発生しました。");
												ad3.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																finish();
																return;
															}
														});
												ad3.create();
												ad3.show();
												return;
											}

										}
									}
								} catch (Exception e) {

									e.printStackTrace();
									ad3.setTitle("エラー");
									ad3.setMessage("保存できませんでした。");
									ad3.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
													return;
												}
											});
									ad3.create();
									ad3.show();
									return;

								}
							}
						}
						// Reached after every centerline point is processed. The preference marks
						// that a save happened, and the confirmation's OK closes the screen.
						set_pref("SaveHozonFlg", 1);
						ad3 = new AlertDialog.Builder(Habakui5Activity.this);
						ad3.setTitle("確認");
						ad3.setMessage("保存しました");
						ad3.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										finish();
										return;
									}
								});
						ad3.create();
						ad3.show();
					} catch (Exception e) {
						e.printStackTrace();
						ad3.setTitle("エラー");
						ad3.setMessage("保存できませんでした。");
						ad3.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
										return;
									}
								});
						ad3.create();
						ad3.show();
						return;

					} finally {
						// Runs on every exit from the try, including the early returns inside the
						// loop, so the database is closed on each path.
						db0.DBclose();
					}
					myIntent.putExtra("AryPointName", AryPointName);
					myIntent.putExtra("ary_point_name", ary_point_name);
					myIntent.putExtra("ary_kyu_r_x", ary_kyu_r_x);
					myIntent.putExtra("ary_kyu_r_y", ary_kyu_r_y);
					myIntent.putExtra("select", select);
					myIntent.putExtra("haba_kyori", String.valueOf(haba_kyori));
					myIntent.putExtra("haba_kyori_end",
							String.valueOf(haba_kyori_end));
					myIntent.putExtra("TraFLG", TraFLG);
					myIntent.putExtra("FLG", chkFLG);
					myIntent.putExtra("chkFLG", chkFLG);
					myIntent.putExtra("count", i);
					myIntent.putExtra("end_flg", endFlg);
					myIntent.putExtra("haba_R", haba_R);
					myIntent.putExtra("haba_L", haba_L);
					myIntent.putExtra("haba_R2", 0.0);
					myIntent.putExtra("haba_L2", 0.0);
					// The boxed distance lists are copied into double arrays, the form the intent
					// stores them in.
					double[] haba_l_kyoriList = new double[haba_l_kyoriAry
							.size()];
					for (int iii = 0; iii < haba_l_kyoriList.length; iii++) {
						haba_l_kyoriList[iii] = haba_l_kyoriAry.get(iii);
					}
					myIntent.putExtra("haba_l_kyori", haba_l_kyoriList);
					double[] haba_r_kyoriList = new double[haba_r_kyoriAry
							.size()];
					for (int iii = 0; iii < haba_r_kyoriList.length; iii++) {
						haba_r_kyoriList[iii] = haba_r_kyoriAry.get(iii);
					}
					myIntent.putExtra("haba_r_kyori", haba_r_kyoriList);
					if (!err_messe.trim().equals("")) {
						AlertDialog.Builder ad4 = new AlertDialog.Builder(Habakui5Activity.this);
						ad4.setTitle("エラー");
						ad4.setMessage(err_messe);
						ad4.setPositiveButton("OK", null);
						ad4.create();
						ad4.show();
						return;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
		// 開始点を読み出し の処理
		Button sp_name = (Button) findViewById(R.id.sp_name);
		sp_name.setOnClickListener(new View.OnClickListener() {
			// Points the inherited et and et2 fields at the start No and plus fields before
			// Dialog1 runs.
			public void onClick(View arg0) {
				shoriSubFlg = 1;
				isShowJumpButton = true;
				et = (EditText) findViewById(R.id.no_start);
				et2 = (EditText) findViewById(R.id.tuika_start);
				Dialog1();
			}
		});
		// 終了点を読み出し
		Button ep_name = (Button) findViewById(R.id.ep_name);
		ep_name.setOnClickListener(new View.OnClickListener() {
			// Same as the start reader, but targets the end fields.
			public void onClick(View arg0) {
				shoriSubFlg = 1;
				isShowJumpButton = true;
				et = (EditText) findViewById(R.id.no_end);
				et2 = (EditText) findViewById(R.id.tuika_end);
				Dialog1();
			}
		});
	}

	LayoutInflater inflater;
	LinearLayout inLL;
	ArrayList<String> ary_point_name;
	ArrayList<Double> ary_kyu_r_x;
	ArrayList<Double> ary_kyu_r_y;
	ArrayList<String> select;

	/**
	 * Reacts only to this screen's group. Any other checked id leaves RDFLG as it was, and it
	 * starts at 0.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == RG) {
			switch (checkedId) {
			case R.id.from_center:
				RDFLG = 0;
				break;
			case R.id.from_rokata:
				RDFLG = 1;
				break;
			}
		}
	}

	/**
	 * Marks the menu as created and hides group 0 while chkFLG is 1.
	 */
	@Override
	public 
	boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menuFLG = 1;
		if (chkFLG == 1) {
			menu.setGroupVisible(0, false);
		}
		return true;
	}

	/**
	 * Removes group 0 each time the menu is prepared, for chkFLG 0 or 1.
	 */
	@Override
	public 
	boolean onPrepareOptionsMenu(Menu menu) {
		switch (chkFLG) {
		case 0:
		case 1:
			menu.removeGroup(0);
			break;
		}
		return true;
	}

	/**
	 * Adds one input row. i is increased first, so the first call makes row 1 with ids 1001-4001.
	 * Focus moves left distance, right distance, left memo, right memo, then to the next row's
	 * left distance (i+1001), which exists only after another row is added.
	 */
	public void koumoku_inp() {
		i++;
		LinearLayout llScroll = (LinearLayout) inflater.inflate(
				R.layout.habakui5_new_point, null);
		TextView tvNo = (TextView) llScroll.findViewById(R.id.tvNo);
		tvNo.setText(String.valueOf(i));

		// 左の幅員距離入力フィールド
		EditText etLeftKyori = (EditText) llScroll
				.findViewById(R.id.etLeftKyori);
		etLeftKyori.setId(i + 1000);
		etLeftKyori.setNextFocusDownId(i + 2000);

		// 右の幅員距離入力フィールド
		EditText etRightKyori = (EditText) llScroll
				.findViewById(R.id.etRightKyori);
		etRightKyori.setId(i + 2000);
		etRightKyori.setNextFocusDownId(i + 3000);

		// 左のメモ入力フィールド
		EditText etLeftMemo = (EditText) llScroll.findViewById(R.id.etLeftMemo);
		etLeftMemo.setId(i + 3000);
		etLeftMemo.setNextFocusDownId(i + 4000);

		// 右のメモ入力フィールド
		EditText etRightMemo = (EditText) llScroll
				.findViewById(R.id.etRightMemo);
		etRightMemo.setId(i + 4000);
		etRightMemo.setNextFocusDownId(i + 1001);

		inLL.addView(llScroll);
	}

	/**
	 * The null check lets the method return quietly when the layout has no back button.
	 */
	private void setButtonBack() {
		Button buttonSave = (Button) findViewById(R.id.back);
		if (buttonSave == null)
			return;
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				return;
			}
		});
	}
}
