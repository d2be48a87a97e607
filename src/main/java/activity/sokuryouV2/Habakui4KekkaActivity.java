/*
 * Shows, and can save, the survey points computed for one or more stations of a route. onCreate
 * reads the rounding preferences and the distances and left/right offsets passed in the Intent.
 * For each block and for each start/end pass, it names the station from distance ÷ interval, asks
 * the database for the centre, left and right coordinates, and shows them with the planned
 * heights. Points not yet stored are queued in select. The save button later writes those points
 * from the fields that the last pass left behind (hozon_*, haba_*, keikaku_H_save), all inside one
 * transaction.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import common.Common;
import common.Kekka;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The display helpers textView_inp, textView_inp2 and textView_line, and the inLL, inflater and DF
 * members, are not declared here and come from Kekka.
 */
public class Habakui4KekkaActivity extends Kekka {
	Common cm = new Common();
	int rosen_flg = 0;
	int layout_cnt = 0;
	Double kyu_x = 0.0;
	Double kyu_y = 0.0;
	/**
	 * Centre coordinates rounded to the site's digit count and rounding mode; the save button
	 * reads the values left by the last loop pass.
	 */
	Double hozon_kyu_x = 0.0;
	Double hozon_kyu_y = 0.0;
	Double kyu_r_x = 0.0;
	Double kyu_r_y = 0.0;
	/**
	 * Right-edge coordinates rounded the same way; only set when the right offset is positive.
	 */
	Double hozon_kyu_r_x = 0.0;
	Double hozon_kyu_r_y = 0.0;
	Double kyu_l_x = 0.0;
	Double kyu_l_y = 0.0;
	/**
	 * Left-edge coordinates rounded the same way; only set when the left offset is positive.
	 */
	Double hozon_kyu_l_x = 0.0;
	Double hozon_kyu_l_y = 0.0;
	/**
	 * Curve flag written into each saved row: kyokusen_flg from the database lookup when rosen_flg
	 * is 1, otherwise 10.
	 */
	int FLG = 0;
	/**
	 * Sort keys parsed from the station name at save time; for "6+5.5" they become 6 and 5.
	 */
	int sort1 = 0;
	int sort2 = 0;

	/**
	 * Taken from the "chkFLG" extra and copied into rosen_flg on save, where 1 also writes a
	 * route-info row.
	 */
	int flg = 0;
	int kyokusen_flg = 0;
	int g_id;
	String point_name = "";
	RoundingMode marumeType = RoundingMode.HALF_UP;
	RoundingMode marume_kata;
	int marumeCols = 3;
	String marume = "";
	/**
	 * Number of decimal places from the "GenbaMarumeNum" preference; a negative value falls back
	 * to 3.
	 */
	int keta = 3;
	Double kankaku;
	/**
	 * Number of station blocks to compute, from the "count" extra.
	 */
	Integer count = 0;
	/**
	 * When 1, each block also gets an end pass that uses "haba_kyori_end" and the *2 offsets.
	 */
	Integer end_flg = 0;
	/**
	 * Station number and extra distance from the Intent; save rebuilds point_name from these two
	 * values.
	 */
	String editno = "";
	String edittuika = "";

	/**
	 * Labels such as "求点 左" for points that are not yet stored; if it is empty, the save button
	 * reports that everything is already saved.
	 */
	ArrayList<String> select;
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	boolean checkitem[];

	ArrayList<String> AryPointName = new ArrayList<String>();
	ArrayList<String> AryRCL = new ArrayList<String>();
	ArrayList<String> ArySTR = new ArrayList<String>();
	ArrayList<String> X = new ArrayList<String>();
	ArrayList<String> Y = new ArrayList<String>();
	ArrayList<String> AryHcenter_kyori = new ArrayList<String>();
	ArrayList<String> Arykyokusen_flg = new ArrayList<String>();
	ArrayList<String> Aryhaba_kyori = new ArrayList<String>();
	EditText point;
	/**
	 * Planned heights under the keys center_H, left_H and right_H from the last pass, used as the
	 * height of each saved row.
	 */
	Hashtable<String, Double> keikaku_H_save = new Hashtable<String, Double>();
	String kanmuri;
	Double tuika_kyori;
	/**
	 * Distance along the route for the current pass; the value from the last pass is also the
	 * distance saved for the centre point.
	 */
	Double haba_kyori;
	Double haba_r_kyori;
	Double haba_l_kyori;
	Double center_kyori;
	/**
	 * Coordinates of unsaved points, kept in step with ary_point_name: an entry is added to each
	 * list under the same condition.
	 */
	ArrayList<Double> ary_kyu_r_x;
	ArrayList<Double> ary_kyu_r_y;
	ArrayList<String> ary_point_name;

	Intent i = getIntent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトル設定
		int TrialFlg = (Integer) get_pref("TrialFLG", 0);
		if (TrialFlg == 0)
			setTitle(R.string.app_name_otamesi);
		super.onCreate(savedInstanceState);

		// ソフトキーボードを自動的に隠す
		Window mywindow = this.getWindow();
		// Keeps the soft keyboard hidden even though the layout contains an EditText.
		mywindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		select = new ArrayList<String>();
		// The site ID from preferences keys every database lookup and write below.
		g_id = (Integer) get_pref("GenbaID", 0);

		setContentView(R.layout.kaitra_kekka);

		String marume_ = (String) get_pref("GenbaMarume", "四捨五入");
		keta = (Integer) get_pref("GenbaMarumeNum", 3);

		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ad = new AlertDialog.Builder(Habakui4KekkaActivity.this);
		clsSQLite db = null;

		try {
			marume_ = (String) get_pref("GenbaMarume", "四捨五入");
			int marucor = (Integer) get_pref("GenbaMarumeNum", 3);
			RoundingMode marumeMode;
			// Maps the rounding label to a mode; any other label, including the default, gives
			// HALF_UP.
			if (marume_.equals("切り上げ")) {
				marumeMode = RoundingMode.CEILING;
			} else if (marume_.equals("切り捨て")) {
				marumeMode = RoundingMode.FLOOR;
			} else {
				marumeMode = RoundingMode.HALF_UP;
			}

			// 丸める桁数
			if (marucor < 0) {
				marucor = 3;
			}

			// Three digits give "0.000", so 1.5 prints as "1.500". Zero digits give "0", so 2.0
			// prints as "2" and 2.34 as "2".
			String sFormat = "0.";
			for (int fi = 0; fi < marucor; fi++) {
				sFormat += "0";
			}
			if (marucor == 0) {
				sFormat = "0";
			}
			DF = new DecimalFormat(sFormat);

			i = getIntent();
			flg = i.getIntExtra("chkFLG", 0);
			count = i.getIntExtra("count", 0);
			end_flg = i.getIntExtra("end_flg", 0);
			// Extra offsets that are only added when end_flg is 1: haba_R/haba_L for the start
			// pass, haba_R2/haba_L2 for the end pass.
			Double haba_r = i.getDoubleExtra("haba_R", 0);
			Double haba_l = i.getDoubleExtra("haba_L", 0);
			Double haba_r2 = i.getDoubleExtra("haba_R2", 0);
			Double haba_l2 = i.getDoubleExtra("haba_L2", 0);
			ary_point_name = new ArrayList<String>();
			ary_kyu_r_x = new ArrayList<Double>();
			ary_kyu_r_y = new ArrayList<Double>();
			editno = i.getStringExtra("No");
			edittuika = i.getStringExtra("Tuika");
			// If the database cannot be opened, an error dialog appears and the activity finishes
			// when OK is pressed.
			db = new clsSQLite(this, "SOKURYOU.db", 1);
			try {
				db.DBOpen();
			} catch (Exception e1) {
				e1.printStackTrace();
				clsMessage.show(Habakui4KekkaActivity.this,
						"エラー",
						e1.toString(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				return;
			}
			// One block per value from 1 to count, with a separator line between blocks; a count
			// of 0 shows nothing and leaves select empty.
			for (int i1 = 1; i1 <= count; i1++) {
				if (i1 > 1) {
					textView_line();
				}
				// i2 = 0 is the start pass; i2 = 1 runs only when end_flg is 1 and uses the end
				// distance.
				for (int i2 = 0; i2 <= end_flg; i2++) {
				if (i2 == 0) {
					// A non-numeric extra gives 0.0, but a missing extra throws on toString and
					// lands in the outer catch, which shows the error and finishes.
					haba_kyori = (Common.check_double(i.getStringExtra("haba_kyori").toString()) == true ? Double
							.valueOf(i.getStringExtra("haba_kyori").toString()) : 0.0);

				} else {
					haba_kyori = (Common.check_double(i.getStringExtra("haba_kyori_end").toString()) == true ? Double.valueOf(i.getStringExtra("haba_kyori_end").toString())
							: 0.0);
				}
				// Per-block side offsets come from keys such as "1_kyuu_r" and "1_kyuu_l",
				// numbered by i1.
				haba_r_kyori = (Common.check_double(i.getStringExtra(i1 + "_kyuu_r")
						.toString()) == true ? Double.valueOf(i.getStringExtra(i1 + "_kyuu_r").toString())
						: 0.0);
				haba_l_kyori = (Common.check_double(i.getStringExtra(i1 + "_kyuu_l")
						.toString()) == true ? Double.valueOf(i.getStringExtra(i1 + "_kyuu_l").toString())
						: 0.0);

				if (marume_.equals("切り上げ")) {
					marumeMode = RoundingMode.CEILING;
				} else if (marume_.equals("切り捨て")) {
					marumeMode = RoundingMode.FLOOR;
				} else {
					marumeMode = RoundingMode.HALF_UP;
				}

				int marucor1 = keta;

				// 丸める桁数
				if (marucor1 < 0) {
					marucor1 = 3;
				}

				String sFormat1 = "0.";
				for (int fi1 = 0; fi1 < marucor1; fi1++) {
					sFormat1 += "0";
				}
				if (marucor1 == 0) {
					sFormat1 = "0";
				}
				DF = new DecimalFormat(sFormat1);

				Hashtable<String, Double> mHashtable = new Hashtable<String, Double>();
				kankaku = (Double) get_pref("GenbaKankaku", 0.0);

				// Example: haba_kyori 125.5 and kankaku 20 give a quotient of 6.275 and a
				// remainder of 5.5, so point_name becomes "6+5.5"; with a remainder of 0 it is
				// just "6".
				BigDecimal first = new BigDecimal(haba_kyori / kankaku);
				BigDecimal dTuikakyori = new BigDecimal(haba_kyori % kankaku);
				kanmuri = cm.get_rosen_kanmuri(Habakui4KekkaActivity.this,
						g_id);
				point_name = first.setScale(0 , RoundingMode.DOWN).toString();

				if (dTuikakyori.doubleValue() != 0) {
					point_name += "+";
					// 末尾の0を落とし、入力どおりの形（5.500 は "5.5"、5.000 は "5"）で保存名と照合する
					point_name += dTuikakyori.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
				}

				// A blank row separates the end pass from the start pass.
				if (i2 > 0) {
					textView_inp2("","");
				}
				// The displayed label adds the route prefix, so 125.5 at interval 20 shows as the
				// prefix followed by "6+5.5".
				textView_inp2("測点:", kanmuri + first.setScale(0,RoundingMode.DOWN).toString()
						+ (dTuikakyori.doubleValue() == 0 ? ""
								: "+" + dTuikakyori.setScale(3, RoundingMode.HALF_UP).doubleValue()));

				// The end pass adds the *2 offsets and the start pass adds the plain ones, so the
				// offsets sent to the lookup include them.
				if (end_flg == 1) {
					if (i2 == 1) {
						haba_l_kyori = haba_l_kyori + haba_l2;
						haba_r_kyori = haba_r_kyori + haba_r2;
					} else {
						haba_l_kyori = haba_l_kyori + haba_l;
						haba_r_kyori = haba_r_kyori + haba_r;
					}
				}
				// The returned map holds center_x/center_y, left_*, right_* and kyokusen_flg; an
				// empty map means the point lies outside the route, so the dialog finishes the
				// activity. The connection is closed here and a new one is opened below for the
				// route queries.
				mHashtable = db.get_tuika_zahyou(g_id, haba_kyori, kankaku,
						haba_l_kyori, haba_r_kyori);
				try {
					db.DBclose();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mHashtable.isEmpty()) {
					new AlertDialog.Builder(Habakui4KekkaActivity.this)
							.setCancelable(false)
							.setTitle("エラー")
							.setMessage("この求点は路線の外側です")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}).create().show();
					return;
				} else {

					kyokusen_flg = mHashtable.get("kyokusen_flg").intValue();
					BigDecimal kyoux = BigDecimal.valueOf(mHashtable.get("center_x"));
					BigDecimal kyouy = BigDecimal.valueOf(mHashtable.get("center_y"));
					// The values are rounded once with BigDecimal, and the same rounded values are
					// shown and later saved.
					hozon_kyu_x = kyoux.setScale(marucor1, marumeMode)
							.doubleValue();
					hozon_kyu_y = kyouy.setScale(marucor1, marumeMode)
							.doubleValue();
					this.textView_inp("求点座標", DF.format(hozon_kyu_x),
							DF.format(hozon_kyu_y));

					// A centre point that is already stored under this name and the "中" label is
					// not queued; a new one is added to select and to the point lists.
					int zahyouId = cm
							.get_zahyou_id(getApplicationContext(), g_id,
									kanmuri, point_name, "中");
					if (zahyouId <= 0) {
						select.add("求点 中");
						ary_point_name.add(point_name);
						ary_kyu_r_x.add(hozon_kyu_x);
						ary_kyu_r_y.add(hozon_kyu_y);
						AryPointName.add(point_name);
					}

					// 路線の冠IDを取得
					db = new clsSQLite(this, "SOKURYOU.db", 1);
					// The route prefix ID is the first entry read; an empty result throws, which
					// closes the connection, shows the error and finishes.
					int rosen_kanmuri_id = -1;
					try {
						db.DBOpen();
						ArrayList<Integer> keyList = new ArrayList<Integer>();
						RosenDao.readRosenKanmuriId(db, keyList, g_id);
						rosen_kanmuri_id = keyList.get(0);
					} catch (Exception e) {
						try {
							db.DBclose();
						} catch (Exception e3) {
							e3.printStackTrace();
						}
						clsMessage.show(this, "エラー", e.toString(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
						return;
					}

					// 左右どっちがあるか
					if (haba_l_kyori > 0) {
						BigDecimal kyoul_x = BigDecimal.valueOf(mHashtable.get("left_x"));
						BigDecimal kyoul_y = BigDecimal.valueOf(mHashtable.get("left_y"));
						hozon_kyu_l_x = kyoul_x.setScale(marucor1, marumeMode)
								.doubleValue();
						hozon_kyu_l_y = kyoul_y.setScale(marucor1, marumeMode)
								.doubleValue();
						this.textView_inp("求点左座標", DF.format(hozon_kyu_l_x),
								DF.format(hozon_kyu_l_y));
						// The stored label uses the offset at 3 places, "左+3.250", and the stored
						// offset is that value as a double, "3.25".
						String leftHaba = new BigDecimal(haba_l_kyori).setScale(3, RoundingMode.HALF_UP).toString();
						int id1 = RosenInfoDao.count(
								db,
								g_id,
								rosen_kanmuri_id,
								point_name, "左+" + leftHaba,
								String.valueOf(Double.valueOf(leftHaba))
						);
						// 重複チェック
						if (id1 <= 0) {
							ary_point_name.add(point_name);
						}
						if (id1 <= 0) {
							ary_kyu_r_x.add(hozon_kyu_l_x);
						}
						if (id1 <= 0) {
							ary_kyu_r_y.add(hozon_kyu_l_y);
						}
						if (id1 <= 0) {
							select.add("求点 左");
						}
						// AryPointName gets the name whether or not the point is already stored.
						AryPointName.add(point_name);
					}

					// The right side mirrors the left: it needs a positive right offset and is
					// queued when no matching row exists.
					if (haba_r_kyori > 0) {
						BigDecimal kyour_x = BigDecimal.valueOf(mHashtable.get("right_x"));
						BigDecimal kyour_y = BigDecimal.valueOf(mHashtable.get("right_y"));
						hozon_kyu_r_x = kyour_x.setScale(marucor1,
								marumeMode).doubleValue();
						hozon_kyu_r_y = kyour_y.setScale(marucor1,
								marumeMode).doubleValue();
						this.textView_inp("求点右座標", DF.format(hozon_kyu_r_x),
								DF.format(hozon_kyu_r_y));
						String rightHaba = new BigDecimal(haba_r_kyori).setScale(3, RoundingMode.HALF_UP).toString();
						int id2 = RosenInfoDao.count(
								db,
								g_id,
								rosen_kanmuri_id,
								point_name, "右+" + rightHaba,
								String.valueOf(Double.valueOf(rightHaba))
						);
						// 重複チェック
						if (id2 <= 0) {
							ary_point_name.add(point_name);
						}
						if (id2 <= 0) {
							ary_kyu_r_x.add(hozon_kyu_r_x);
						}
						if (id2 <= 0) {
							ary_kyu_r_y.add(hozon_kyu_r_y);
						}
						if (id2 <= 0) {
							select.add("求点 右");
						}
						AryPointName.add(point_name);
					}

					// 現場に登録してある路線を取得
					ArrayList<RosenData> rosenList = new ArrayList<RosenData>();
					// rosenList.get(0) below needs at least one route registered for the site.
					RosenDao.read(db, rosenList, g_id);

					editno = i.getStringExtra("No");
					edittuika = i.getStringExtra("Tuika");
					// Jump distance is the distance of the current pass, start or end.
					double jumpKyori = haba_kyori;

					Hashtable<String, Double> keikakuH = new Hashtable<String, Double>();
					keikakuH.put("center_H", 0.0);
					keikakuH.put("left_H", 0.0);
					keikakuH.put("right_H", 0.0);
					keikakuH.put("left_haba", rosenList.get(0)
							.getLeftHaba());
					keikakuH.put("right_haba", rosenList.get(0)
							.getRightHaba());

					// The map returned by fncCalcHeight replaces the prefilled one, so the heights
					// shown come from this call for the current pass distance.
					keikakuH = cm.fncCalcHeight(
							db, g_id, jumpKyori);

					// Overwritten on each pass, so save uses the heights from the last pass.
					this.keikaku_H_save = keikakuH;
					this.textView_inp2("センターの計画高",
							DF.format(keikakuH.get("center_H")));
					this.textView_inp2("左側の路肩の計画高",
							DF.format(keikakuH.get("left_H")));
					this.textView_inp2("右側の路肩の計画高",
							DF.format(keikakuH.get("right_H")));
				}
				}
			}
			db.DBclose();
			Button btnR = (Button) findViewById(R.id.hozon_btn);

			btnR.setText("保存");
			btnR.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							Habakui4KekkaActivity.this);
					AlertDialog.Builder ad2 = new AlertDialog.Builder(
							Habakui4KekkaActivity.this);
					// select is built once in onCreate and is not cleared after a save, so a
					// second tap writes the same points again.
					String[] items = select.toArray(new String[] {});
					if (items.length <= 0) {
						clsMessage.show(
								Habakui4KekkaActivity.this,
								"エラー",
								"計算結果はすでに保存されています");
						return;
					}
					if (checkitem == null) {
						checkitem = new boolean[items.length];
					}
					clsSQLite helper = new clsSQLite(
							Habakui4KekkaActivity.this,
							"SOKURYOU.db", 1);

					// Parallel arrays with index 0 left, 1 right and 2 centre, filled from the
					// fields as they were at the end of the last loop pass.
					String STRNAME[] = {"左","右","中"};
					Double PointX[] = {hozon_kyu_l_x,hozon_kyu_r_x,hozon_kyu_x};
					Double PointY[] = {hozon_kyu_l_y,hozon_kyu_r_y,hozon_kyu_y};
					Double KekaHabaKyori[] = {haba_l_kyori,haba_r_kyori,0.0};
					try {
						// 測点名を組み立てる（追加距離が0なら番号のみ）
						point_name = editno + "+" + edittuika;
						try {
							if (Double.valueOf(edittuika) == 0.0) {
								point_name = editno;
							}
						} catch (Exception e) {
							// 追加距離が数値でなければそのまま
						}
						try {
							helper.DBOpen();
							// All written rows go into one transaction, and any failure in the loop
							// rolls them all back.
							helper.beginTransaction();
						} catch (Exception e) {
							e.printStackTrace();
							ad.setTitle("エラー");
							ad.setMessage(e.toString());
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
							return;
						}
						for(int p=0;p<3;p++) {
							// Sides with no offset, or already stored, are not written.
							if (p < 2 && (KekaHabaKyori[p] <= 0 || !select.contains("求点 " + STRNAME[p]))) {
								continue;
							}
							// データ挿入
							String s1 = DF.format(PointX[p]).toString();
							String s2 = DF.format(PointY[p]).toString();
							String	sttr = STRNAME[p];

							rosen_flg = flg;
							tuika_kyori = haba_kyori;
							center_kyori = KekaHabaKyori[p];

							if (rosen_flg == 1) {
								FLG = kyokusen_flg;
							} else {
								FLG = 10;
							}
							// Names not in a plain form such as "6", "6+5.5" or "6-2" get sort1
							// from their leading digits after Common.convert ("12A" gives 12, no
							// digits gives MAX_VALUE), and sort2 is always MAX_VALUE.
							String tst = "^\\d+\\+\\d+\\.\\d+$||^\\d+-\\d+\\.\\d+$||^\\d+$||^\\d+\\+\\d+$||^\\d+\\-\\d+$";
							if (!point_name.matches(tst)) {
								String point_prm = point_name.trim();
								point_prm = Common.convert(point_prm);
								String temp = "";
								for (int i = 0; i < point_prm.length(); i++) {
									if (Common.check_int(String.valueOf(point_prm.charAt(i)))) {
										temp = temp + point_prm.charAt(i);
									} else {
										break;
									}
								}
								sort1 = Common.check_int(temp) == true ? Integer
										.valueOf(temp)
										: java.lang.Integer.MAX_VALUE;
								sort2 = Integer.MAX_VALUE;
							} else {
								// "6+5.5" gives sort1 6 and sort2 5, "12-3" gives 12 and 3, and
								// "6" gives 6 and 0; the fraction after the point is dropped.
								String point_prm = point_name.trim();
								point_prm = Common.convert(point_prm);
								final String pattern1 = "^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$";
								final String pattern2 = "^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$";
								final String pattern3 = "^\\d+$";
								if (point_prm.matches(pattern1)) {
									String[] tokens = point_prm
											.split("\\+");
									sort1 = Integer
											.valueOf(tokens[0]);
									String[] tokens2 = tokens[1]
											.split("\\.");
									sort2 = Integer
											.valueOf(tokens2[0]);
								} else if (point_prm
										.matches(pattern2)) {
									String[] tokens = point_prm
											.split("-");
									sort1 = Integer
											.valueOf(tokens[0]);
									String[] tokens2 = tokens[1]
											.split("\\.");
									sort2 = Integer
											.valueOf(tokens2[0]);
								} else if (point_prm
										.matches(pattern3)) {
									sort1 = Integer
											.valueOf(point_prm);
									sort2 = 0;
								}
							}

							ArrayList columnsList = new ArrayList();
							int genbaId = 0;

							columnsList.add("No.");
							// The prefix ID is the first value read for the "No." column of this
							// site.
							Integer kanmuri_id = (Integer) KanmuriDao.getKanmuriId(helper, g_id, columnsList).get(0);
							String str_ = "";

							// The stored label is "中" for the centre or, for example, "左+3.250",
							// with the offset at three decimal places.
							String point_s = sttr + (sttr.equals("中") ? "" : "+" + new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP).toString());
							point_s = point_s.trim();
							int pickH_id = 0;
							try {
								// Side points use their planned height and a new ID one above
								// getZahyouId's result. The centre is looked up by distance: if a
								// row exists, it is updated under its ID; otherwise it gets a new
								// one.
								if (point_s.indexOf("中") == -1) {
									if (point_s.indexOf("右") != -1) {
										str_ = DF.format(keikaku_H_save.get("right_H")).toString();
										genbaId = ZahyouDao.getZahyouId(helper,g_id,null,null,null)+1;

									} else if (point_s.indexOf("左") != -1) {
										str_ = DF.format(keikaku_H_save.get("left_H")).toString();
										genbaId = ZahyouDao.getZahyouId(helper, g_id, null, null, null)+1;
									} else {
										str_ = "0.0";
									}
								} else {
									str_ = DF.format(keikaku_H_save.get("center_H")).toString();

									int id3 = cm
											.get_zahyou_id(helper.GetDataBase(),g_id,
													tuika_kyori); // 中心でIDを取得既存の測点かをチェック
									if (id3 > 0) {
										pickH_id = 1; // 既存の測点は上書き更新する
										genbaId = id3;
									} else {
										genbaId = ZahyouDao.getZahyouId(helper, g_id, null, null, null)+1;
									}

								}
								// With rosen_flg 0 only the coordinate row is written, and
								// negative distances are clamped to 0. Otherwise a route-info row
								// named "No." + point_name is also written under the same ID.
								if (rosen_flg == 0) {
									tuika_kyori = tuika_kyori < 0 ? 0.0
											: tuika_kyori;
									center_kyori = center_kyori < 0 ?  0.0 : new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP).doubleValue();
									ZahyouData data = new ZahyouData(g_id, genbaId, kanmuri_id, Common.sanitize(point_name), tuika_kyori, Double.parseDouble(s1), Double
											.parseDouble(s2), point_s, center_kyori, Double.parseDouble(str_), Common.sanitize(""), null, FLG, 0, sort1,
											sort2);
									if(pickH_id == 1) ZahyouDao.update_data(helper,data);
									else ZahyouDao.write(helper,data);

								} else {
									tuika_kyori = tuika_kyori < 0 ? 0.0
											: tuika_kyori;
									center_kyori = new BigDecimal(
											center_kyori).setScale(3,
											RoundingMode.HALF_UP)
											.doubleValue();
									ZahyouData data = new ZahyouData(g_id, genbaId,
											kanmuri_id, Common
													.sanitize(point_name),
											tuika_kyori,
											Double.parseDouble(s1),
											Double.parseDouble(s2),
											point_s,
											center_kyori,
											Double.parseDouble(str_),
											Common.sanitize(""),
											null, FLG,
											0, sort1, sort2); // データ登録;
									if(pickH_id == 1) ZahyouDao.update_data(helper,data);
									else ZahyouDao.write(helper,data);
									RosenInfoDao.write(helper, new RosenInfoData(g_id,genbaId,genbaId,kanmuri_id,"No."+point_name,null,null,null,null,null,0,sort1));

								}
							} catch (Exception e2) {
								helper.Rollback();
								ad2.setTitle("エラー");
								ad2.setMessage("保存できませんでした。\n\n"+e2.toString());
								ad2.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										});
								ad2.create();
								ad2.show();
								return;
							}
						}
						// The commit runs before the flag is set and the dialog is shown.
						helper.Commit();
						// The SaveHozonFlg preference is set to 1 only after a successful commit.
						set_pref("SaveHozonFlg", 1);
						AlertDialog.Builder adDone = new AlertDialog.Builder(Habakui4KekkaActivity.this);
						adDone.setTitle("確認");
						adDone.setMessage("保存しました");
						adDone.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						adDone.create();
						adDone.show();
					} catch (Exception e) {
						e.printStackTrace();
						ad.setTitle("エラー");
						ad.setMessage(e.toString());
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						return;
					} finally {
						// Runs on every exit from the save path, including the early returns, so
						// the helper connection is always closed.
						if (helper != null) {
							helper.close();
						}
					}
				}
			});
		}catch (Exception e) {
			// Any exception in onCreate, including a missing Intent extra or an empty route list,
			// closes the database if it was opened and finishes the activity after the dialog.
			e.printStackTrace();
			if (db != null) {
				try {
					db.DBclose();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
			clsMessage.show(Habakui4KekkaActivity.this,
					"エラー",
					e.toString(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	};

}
