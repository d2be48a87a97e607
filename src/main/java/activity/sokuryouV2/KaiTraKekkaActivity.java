/*
 * Shows the result of an open or radial traverse and saves it. onCreate reads the instrument
 * point, the backsight and `count` observations from the Intent. For each observation it works out
 * an X/Y (and Z) position, either from an angle and a distance or straight from given coordinates.
 * It then prints the values through display helpers inherited from Kekka and keeps the rounded
 * strings in XX/YY/ZZ. The save button's listener reuses those lists and the fields. It first
 * checks the chosen name prefix and the numbering against the database, then writes the points, a
 * header row and one row per observation inside a single transaction.
 */
package activity.sokuryouV2;

import activity.android.dao.HoushaTraverseDao;
import activity.android.dao.HoushaTraverseKyutenDao;
import activity.android.dao.KaihouTraverseDao;
import activity.android.dao.KaihouTraverseKyutenDao;
import activity.android.dao.KanmuriDao;
import activity.android.data.HoushaTraverseData;
import activity.android.data.HoushaTraverseKyutenData;
import activity.android.data.KaihouTraverseData;
import activity.android.data.KaihouTraverseKyutenData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Common;
import common.Kekka;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fields used here but not declared, such as inLL, inflater, ary_spi and ary_et, are inherited.
 */
public class KaiTraKekkaActivity extends Kekka {
	Common cm = new Common();
	/**
	 * Site key read from the "GenbaID" preference; it is part of every query and write below.
	 */
	int g_id;
	String genba_name = "";
	String txtname = "";
	/**
	 * A value of 1 hides the save button and the naming prompt; any nonzero value makes
	 * program_mode come from the Intent instead of the site.
	 */
	Integer Form_FLG = 0;
	/**
	 * 3 selects the radial flow and radial angle rule; 0 and 2 chain each point from the previous
	 * one, while any other value restarts from the instrument point.
	 */
	int TraFLG = 0;
	int kaihou_id;
	int housha_id;
	Double houkou_kaku;
	/**
	 * 0 means the backsight is given as coordinates ato_x/ato_y; otherwise ato_x carries a
	 * direction angle and ato_y stays 0.
	 */
	int houkou_flg = 0;
	Double kikai_x;
	Double kikai_y;
	Double ato_x;
	Double ato_y;
	String title_head = "";

	/**
	 * Only the angle/distance pair or the X/Y/Z triple is filled, depending on program_mode; index
	 * i holds observation i+1.
	 */
	ArrayList<Double> sokukaku_new_point = new ArrayList<Double>();
	ArrayList<Double> kyori_new_point = new ArrayList<Double>();
	ArrayList<Double> ary_new_xzahyou = new ArrayList<Double>();
	ArrayList<Double> ary_new_yzahyou = new ArrayList<Double>();
	ArrayList<Double> ary_new_zzahyou = new ArrayList<Double>();

	int program_mode = 0;

	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	AlertDialog.Builder ad3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is switched to the trial name when the stored flag is 0.
		int TrialFLG = (Integer) get_pref("TrialFLG", 0);
		if(TrialFLG==0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DecimalFormat df = new DecimalFormat("0.000");
		// ヘッダライン
		super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.kaitra_kekka);
		// プリファレンスから設定値取得
		g_id = (Integer) get_pref("GenbaID", 0);
		program_mode = get_program_mode(g_id);
		// title
		TextView title = (TextView) findViewById(R.id.txtgenba_name);
		title.setText(genba_name);
		// プリファレンスから設定値取得
		int marume_num = (Integer) get_pref("GenbaMarumeNum", 3); //端数処理桁数
		String round_up = (String) get_pref("GenbaMarume", "四捨五入"); //端数処理

		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = getIntent();
		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);
		ad3 = new AlertDialog.Builder(this);

		// Per-point extras are keyed "1_sokukaku", "2_kyori", "3_xzahyou" and so on, up to count.
		Integer count = intent.getIntExtra("count", 0);
		Form_FLG = intent.getIntExtra("Form_FLG", 0);		//フォーム呼び出しタイプ
		TraFLG = intent.getIntExtra("TraFLG", 0);


		txtname = intent.getStringExtra("txtname");
		if(Form_FLG != 0) 	program_mode = intent.getIntExtra("program_mode", 0);

		if (TraFLG == 3) {
			title_head = "放射";
		} else {
			title_head = "開放";
		}

        try {
			kaihou_id = intent.getIntExtra("kaihou_id", 0);
			housha_id = intent.getIntExtra("housha_id", 0);
			houkou_flg = intent.getIntExtra("FLG", 0);
			// A missing extra makes getStringExtra return null, so toString throws; the outer
			// catch at the end turns that into an error dialog.
			txtname = intent.getStringExtra("txtname").toString();
			// Text that fails Common.check_double falls back to 0, so a blank field counts as
			// coordinate 0.
			kikai_x = Common.check_double(intent.getStringExtra("kikai_x").toString()) ? Double.valueOf(intent.getStringExtra("kikai_x").toString()) : 0;
			kikai_y = Common.check_double(intent.getStringExtra("kikai_y").toString()) ? Double.valueOf(intent.getStringExtra("kikai_y").toString()) : 0;
			ato_x = Common.check_double(intent.getStringExtra("ato_x").toString()) ? Double.valueOf(intent.getStringExtra("ato_x").toString()) : 0;
			ato_y = 0.0;
			if (houkou_flg == 0) {
				ato_y = Common.check_double(intent.getStringExtra("ato_y").toString()) ? Double.valueOf(intent.getStringExtra("ato_y").toString()) : 0;
			}

			for (Integer i = 1; i <= count; i++) {
			if (program_mode == 0) {
					String sokukaku = intent.getStringExtra( i + "_sokukaku").toString();
					String kyori = intent.getStringExtra(i + "_kyori").toString();

					sokukaku_new_point.add(Common.check_double(sokukaku) ? Double.valueOf(sokukaku) : 0);
					kyori_new_point.add(Common.check_double(kyori) ? Double.valueOf(kyori) : 0);
				} else {
					String xzahyou = intent.getStringExtra(i + "_xzahyou").toString();
					String yzahyou = intent.getStringExtra(i + "_yzahyou").toString();
					String zzahyou = intent.getStringExtra(i + "_zzahyou").toString();

					ary_new_xzahyou.add(Common.check_double(xzahyou) ? Double.valueOf(xzahyou) : 0);
					ary_new_yzahyou.add(Common.check_double(yzahyou) ? Double.valueOf(yzahyou) : 0);
					ary_new_zzahyou.add(Common.check_double(zzahyou) ? Double.valueOf(zzahyou) : 0);
				}
			}

			//端数処理
			RoundingMode mode;
			// Any setting other than the two named ones means HALF_UP. At 3 digits, 1.2341 becomes
			// 1.235 under CEILING and 1.234 under FLOOR.
			if (round_up.equals("切り上げ")) {
				mode = RoundingMode.CEILING;
			} else if (round_up.equals("切り捨て")) {
				mode = RoundingMode.FLOOR;
			} else {
				mode = RoundingMode.HALF_UP;
			}

			//補足桁数
			if (marume_num < 0) marume_num = 3;
			//書式設定
			String str_index = "0.";
			// For 3 digits the pattern becomes "0.000". For 0 digits it becomes "0.#", and since
			// values are already set to scale 0, no fraction is printed.
			for (int i = 0; i < marume_num; i++) {
				str_index += "0";
			}
			if (marume_num == 0) {
				str_index += "#"; //端数処理なしの場合　少数非表示指定
			}
			DecimalFormat form = new DecimalFormat(str_index);

			textView_inp2("名称:", txtname);

			houkou_kaku = 0.0;
			Double kaku_work = 0.0;
			//後視点方向角，距離算出
			if (houkou_flg == 0) {
				textView_inp2("後視点", "");
				// Backsight direction comes from the instrument point toward the backsight point;
				// the distance is shown next to it.
				houkou_kaku = Common.houkou(kikai_x, kikai_y, ato_x, ato_y);
				textView_inp2("距離:", form.format(cm.kyori(kikai_x, kikai_y, ato_x, ato_y, marume_num, mode)).toString(), "方向角:", cm._henkaku(houkou_kaku));
			} else {
				// Here the typed value is itself the direction. ato_x is cleared afterwards, so
				// the saved header stores 0 for it.
				houkou_kaku = cm.henkaku(ato_x, 0, "");
				textView_inp2("方向角:", cm._henkaku(houkou_kaku));
				ato_x = 0.0;
			}


			textView_inp2("", "");
			// The name and start-number inputs are only prompted when saving is possible; the save
			// handler reads them from ary_spi and ary_et at index 0.
			if (Form_FLG != 1) {
				textView_inp2("A1～A" + count + "までを下で指定した冠名と連番で保存します", "");
				textView_inp3("冠名と連番の始まりを入力してください");
			}

			textView_line();

			// 計算用変数の定義
			Double x_keisan_new = 0.0;
			Double y_keisan_new = 0.0;
			Double houkou_kaku_al = 0.0;
			Double nextsokuten_x = 0.0;
			Double nextsokuten_y = 0.0;
			// Current station; it starts at the instrument point and moves to each computed point
			// when points are chained.
			Double sta_x = this.kikai_x;
			Double sta_y = this.kikai_y;
			// 一つ前の測点座標
			Double mae_x = 0.0;
			Double mae_y = 0.0;
			Double z_keisan_new = 0.0;
			//ArrayList型は拡張型のため可変配列
			ArrayList<String> XX = new ArrayList<String>();
			ArrayList<String> YY = new ArrayList<String>();
			ArrayList<String> ZZ = new ArrayList<String>();

			for (int i = 0; i < count; i++) {
				textView_inp2("", "");
				if (program_mode == 0) {
					Double sokukaku = sokukaku_new_point.get(i);
					Double kensetu = kyori_new_point.get(i);
					// In the non-radial flow, the first point is turned from the backsight
					// direction. Each later point is turned from the direction back toward the
					// previous station.
					if (intent.getIntExtra("TraFLG", 0) != 3) {
						Double kijun_kaku;
						if (i == 0) {
							kijun_kaku = this.houkou_kaku;
							mae_x = this.kikai_x;
							mae_y = this.kikai_y;
						} else {
							//現在の測点から一つ前の測点への方向角
							kijun_kaku = Common.houkou(sta_x, sta_y, mae_x, mae_y);
							BigDecimal bd_x = new BigDecimal(sta_x);
							BigDecimal bd_y = new BigDecimal(sta_y);
							Double round_x = bd_x.setScale(marume_num, mode).doubleValue();
							Double round_y = bd_y.setScale(marume_num, mode).doubleValue();
							mae_x = sta_x;
							mae_y = sta_y;
						}
						// The measured angle is added and 360 taken off. With a reference of 30
						// and a converted angle of 200, 30+200−360 = −130, which the check below
						// lifts to 230.
						houkou_kaku_al = kijun_kaku + cm.henkaku(sokukaku, 0, "") - 360;
					} else if (!houkou_kaku_al.equals(0.0) && houkou_kaku_al != null && intent.getIntExtra("TraFLG", 0) != 3) {
						houkou_kaku_al = this.houkou_kaku + cm.henkaku(sokukaku, 0, "") - 180;
					} else {
						// In the radial flow, every point is turned from the backsight direction
						// alone.
						houkou_kaku_al = this.houkou_kaku + cm.henkaku(sokukaku, 0, "") - 360;
					}

					textView_inp("A" + (i+1) + "測点", cm.sokukaku_henkaku(sokukaku), kensetu);
					if (houkou_kaku_al < 0) houkou_kaku_al = houkou_kaku_al + 360;
					textView_inp2("方向角:", cm._henkaku(houkou_kaku_al));
					//		X - Y座標算出
						x_keisan_new = kensetu * Math.cos(Math.toRadians(houkou_kaku_al));
						y_keisan_new = kensetu * Math.sin(Math.toRadians(houkou_kaku_al));
						z_keisan_new = 0.0;
						nextsokuten_x = sta_x + x_keisan_new;
						nextsokuten_y = sta_y + y_keisan_new;
						sta_x = nextsokuten_x;
						sta_y = nextsokuten_y;
				} else {
					// In coordinate mode, the given values are taken as they are; sta is not moved
					// and no direction is shown.
					nextsokuten_x = ary_new_xzahyou.get(i);
					nextsokuten_y = ary_new_yzahyou.get(i);
					z_keisan_new = ary_new_zzahyou.get(i);
				}
				//端数処理
				BigDecimal bd = new BigDecimal(nextsokuten_x);
				BigDecimal bd2 = new BigDecimal(nextsokuten_y);
				BigDecimal bd3 = new BigDecimal(z_keisan_new);
				XX.add(form.format(bd.setScale(marume_num, mode).doubleValue()).toString());
				YY.add(form.format(bd2.setScale(marume_num, mode).doubleValue()).toString());
				ZZ.add(form.format(bd3.setScale(marume_num, mode).doubleValue()).toString());
				textView_inp("A" + (i + 1) + "座標", form.format(bd.setScale(marume_num, mode).doubleValue()).toString(), form.format(bd2.setScale(marume_num, mode).doubleValue()).toString());
				// 次の測点は器械点から計算する
				if (intent.getIntExtra("TraFLG", 0) != 0 && intent.getIntExtra("TraFLG", 0) != 2) {
					sta_x = this.kikai_x;
					sta_y = this.kikai_y;
				}

			}

			//戻るボタン指定
			Button rturn = (Button) findViewById(R.id.kirido_return);
			rturn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			//保存ボタン設定
			Button hozon = (Button) findViewById(R.id.hozon_btn);
			// The button is only made invisible, so its listener is still set below.
			if (Form_FLG == 1) {
				hozon.setVisibility(View.INVISIBLE);
			}
			hozon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// A fresh database helper is made per click; every exit path below closes it.
					clsSQLite sqlite = new clsSQLite(KaiTraKekkaActivity.this, "SOKURYOU.db", 1);

					try {
						String kanmuri = ary_spi.get(0).getText().toString().trim();
						// If the converted start number is not an integer, Integer.valueOf throws
						// and the catch at the end of the handler shows the error.
						Integer connect = Integer.valueOf(Common.convert(ary_et.get(0).getText().toString().trim()));
						sqlite.DBOpen();
						String genba_id = " genba_id = '" + g_id + "' ";
						String name = " KANMURI_NAME = ? ";
						int cnt = 0;
						//冠名存在チェック
						String sql = " SELECT " +
								" count(*) as cnt_data " +
								" FROM  m_kanmuri " +
								" WHERE " + genba_id +
								" AND " + name;
						Cursor c0 = sqlite.exeSelect(sql, new String[]{kanmuri});
						if (c0.moveToFirst()) {
							cnt = c0.getInt(0);
						}
						c0.close();
						// Saving continues only when the chosen prefix exists in m_kanmuri for
						// this site; otherwise the handler closes the database, shows a dialog and
						// returns.
						if (cnt > 0) {
						} else {
							sqlite.DBclose();
							ad.setTitle("エラー");
							ad.setMessage("冠名を選択してください");
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
							return;
						}

						//連番存在チェック
						sql = "SELECT * FROM d_zahyou z " +
								"LEFT JOIN m_kanmuri a ON z.genba_id = a.genba_id and  z.kanmuri_id = a.kanmuri_id  " +
								"WHERE z.GENBA_ID = " + get_pref("GenbaID", 0);
						ArrayList<String> args = new ArrayList<String>();
						sql += " AND ((a.KANMURI_NAME = ? AND z.POINT_NAME = '" + connect + "' )";
						args.add(kanmuri);
						for (int j = 1; j < count; j++) {
							sql += " OR (a.KANMURI_NAME = ? AND z.POINT_NAME = '" + (connect + j) + "' ) ";
							args.add(kanmuri);
						}
						sql += ") ";
						sql += " GROUP BY a.KANMURI_NAME , z.POINT_NAME ";
						Cursor c5 = sqlite.exeSelect(sql, args.toArray(new String[0]));
						boolean chk = c5.moveToFirst();
						int point_name = 0;
						String errordata = "";
						// Each taken name adds one message line and bumps point_name, which acts
						// as the conflict count.
						while (chk) {
							point_name = point_name + 1;
							errordata += "すでに登録されています\n";
							chk = c5.moveToNext();
						}
						c5.close();
						// If any name is already used, nothing is written, and the screen stays
						// open so the numbering can be changed.
						if (point_name <= 0) {
						} else {
							//同一冠名の最大のポイント名を取得
							sql = "SELECT a.POINT_NAME FROM d_zahyou as  a " +
									"LEFT JOIN m_kanmuri as c " +
									"WHERE a.GENBA_ID = " + g_id +
									" AND c.KANMURI_NAME = ?";
							Cursor c = sqlite.exeSelect(sql, new String[]{ary_spi.get(0).getText().toString().trim()});

							chk = c.moveToFirst();
							int max_point_name = 0;
							while (chk) {
								if (Common.check_int(c.getString(0)) && max_point_name < c.getInt(0)) {
									max_point_name = c.getInt(0);
								}
								chk = c.moveToNext();
							}
							c.close();
							//点番号変更促す
							sqlite.DBclose();
							// The database is closed before the dialog. Returning keeps the
							// entered values on screen for another try.
							ad.setTitle("確認");
							ad.setMessage(errordata + "\n連番の始まりを変更してください");
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
							return;
						}
						//冠名と連番が確定

						//トランザクション開始
						sqlite.beginTransaction();

						String check_point_name = "";
						int sokuten_id = 0;

						for (int j = 0; j < count; j++) {
							int point_name2 = 0;
							int point_name3 = 0;
							Double point_name_kanshou = 0.0;
							// The name is the decimal text of connect + j, so a start of 5 gives
							// "5", "6", and so on. Such digit-only names reach the ^\d+$ branch,
							// which stores the number in point_name2 and 0 in point_name3.
							check_point_name = String.valueOf(connect + j);
							//点番号支柱考慮
							if(check_point_name.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){
								String[] point_name4 = check_point_name.split("\\+");
								int point_name5 = Integer.valueOf(point_name4[0]);
								//点番号の小数点後の(支柱)の求める
								String shichu = point_name4[1];
								point_name2 = point_name5;
								point_name3 = Integer.valueOf((shichu.split("\\."))[0]);//小数点以前を代入
								point_name_kanshou = Double.valueOf(shichu) + Double.valueOf(point_name4[0]) * (Double)get_pref("GenbaKankaku", 0.0);
							} else if(check_point_name.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")) {
								String[] point_name4 = check_point_name.split("-");
								int point_name5 = Integer.valueOf(point_name4[0]);
								//点番号の小数点後の(支柱)の求める
								String shichu = point_name4[1];
								point_name2 = point_name5;
								point_name3 = Integer.valueOf((shichu.split("\\."))[0]);//小数点以前を代入
								// The part after the minus is negated, so "3-12.5" gives −12.5 +
								// 3×interval, while point_name3 still takes 12.
								shichu = String.valueOf(-Double.valueOf(shichu));
								point_name_kanshou = Double.valueOf(shichu) + Double.valueOf(point_name4[0]) * (Double)get_pref("GenbaKankaku", 0.0);
							} else if(check_point_name.matches("^\\d+$")) {
								point_name2 = Integer.valueOf(check_point_name);
								point_name_kanshou = (Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(check_point_name);
								point_name3 = 0;
							} else {
								String point_num = "";
								for (int k = 0; k < check_point_name.length(); k++) {
									if (Common.check_int(String.valueOf(check_point_name.charAt(k)))) {
										point_num += check_point_name.charAt(k);
									} else {
										break;
									}
								}
								if(Common.check_int(point_num)) {
									point_name2 = Integer.valueOf(point_num);
								} else {
									point_name2 = Integer.MAX_VALUE;
								}
								point_name3 = Integer.MAX_VALUE;
							}

							//ポイント名で存在チェック
							sokuten_id = cm.get_zahyou_id(sqlite.GetDataBase(), g_id, kanmuri, check_point_name, "");
							if (sokuten_id <= 0) {
								//存在しない場合は採番
								sokuten_id = cm.get_zahyou_maxid(sqlite.GetDataBase(), g_id) + 1;
							}

							//冠名IDの取得
							ArrayList<String> kanmuri_id_list = new ArrayList<String>();
							kanmuri_id_list.add(kanmuri);
							ArrayList<?> kanmuri_ids = KanmuriDao.getKanmuriId(sqlite, g_id, kanmuri_id_list);

							//座標データ登録
							String sql_shuturyoku = "REPLACE INTO d_zahyou " +
									" VALUES(" +
									g_id + "," +
									"'" + sokuten_id + "'," +
									"'" + kanmuri_ids.get(0) + "'," +
									"'" + check_point_name + "'," +
									"''," +
									"'" + XX.get(j) + "'," +
									"'" + YY.get(j) + "'," +
									"''," +
									"''," +
									"'" + ZZ.get(j) + "'," +
									"''," +
									"''," +
									"''," +
									"''," +
									point_name2 + "," +
									point_name3 + "," +
									"''," +
									"''," +
									"''," +
									"''," +
									"datetime('now'), datetime('now')" +
									")";

							try {
								sqlite.execute(sql_shuturyoku, new ArrayList<>(), new ArrayList<>());
							} catch (SQLiteException e) {
								// A failed insert undoes the writes already made in this click.
								// The OK button then closes the screen instead of leaving it open.
								sqlite.Rollback();
								sqlite.close();
								ad2.setTitle("エラー");
								ad2.setMessage(e.toString() + "保存できませんでした。");
								ad2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();//閉じる
									}
								});
								ad2.create();
								ad2.show();
								return;
							}
						}
					if (TraFLG == 3) {
						//放射編集の場合
						int sakuban = 0;
						// A positive housha_id from the Intent means an existing radial record is
						// overwritten; otherwise the next number after the site's maximum is used.
						if (housha_id > 0) {
							sakuban = housha_id;

						} else {
							sakuban = HoushaTraverseDao.getMaxHousyahouId(sqlite, g_id) + 1;
						}

						HoushaTraverseData header_data = new HoushaTraverseData(g_id, sakuban, txtname, program_mode, String.valueOf(kikai_x), String.valueOf(kikai_y), houkou_flg, String.valueOf(ato_x), String.valueOf(ato_y), String.valueOf(houkou_kaku));
						HoushaTraverseDao.write(sqlite, g_id, header_data);

						// The old observation rows are deleted and rewritten as 1..count; with
						// count 0, the existing rows are left alone. Angle mode stores "0" for the
						// coordinates, and coordinate mode stores "0" for the angle and distance.
						if (count > 0) {

							//放射トラバース計算点を削除
							HoushaTraverseKyutenDao.delete(sqlite, g_id, sakuban);

							for (int i = 0; i < count; i++) {
								if (program_mode == 0) {
									HoushaTraverseKyutenData place_data = new HoushaTraverseKyutenData(g_id, sakuban, i+1, String.valueOf(sokukaku_new_point.get(i)), String.valueOf(kyori_new_point.get(i)), "0", "0", "0");
									HoushaTraverseKyutenDao.write(sqlite, g_id, sakuban, place_data);
								} else {
									HoushaTraverseKyutenData place_data = new HoushaTraverseKyutenData(g_id, sakuban,  i+1, "0", "0", String.valueOf(ary_new_xzahyou.get(i)), String.valueOf(ary_new_yzahyou.get(i)), String.valueOf(ary_new_zzahyou.get(i)));
									HoushaTraverseKyutenDao.write(sqlite, g_id, sakuban, place_data);
								}
							}
						}

								//開放編集の場合
					} else {
						int sakuban = 0;
						// This is the same pattern for open traverses, keyed by kaihou_id.
						if (kaihou_id > 0) {
							sakuban = kaihou_id;

						} else {
							sakuban = KaihouTraverseDao.getMaxKaihouId(sqlite, g_id) + 1;
						}

						KaihouTraverseData header_data = new KaihouTraverseData(g_id, sakuban, txtname, program_mode, String.valueOf(kikai_x), String.valueOf(kikai_y), houkou_flg, String.valueOf(ato_x), String.valueOf(ato_y), String.valueOf(houkou_kaku));
						KaihouTraverseDao.write(sqlite, g_id, header_data);

						if (count > 0) {
							//開放トラバース計算点を削除
							KaihouTraverseKyutenDao.delete(sqlite, g_id, sakuban);

							for (int i = 0; i < count; i++) {
								if (program_mode == 0) {
									KaihouTraverseKyutenData place_data = new KaihouTraverseKyutenData(g_id, sakuban, i+1, String.valueOf(sokukaku_new_point.get(i)), String.valueOf(kyori_new_point.get(i)), "0", "0", "0");
									KaihouTraverseKyutenDao.write(sqlite, g_id, sakuban, place_data);
								} else {
									KaihouTraverseKyutenData place_data = new KaihouTraverseKyutenData(g_id, sakuban,  i+1, "0", "0", String.valueOf(ary_new_xzahyou.get(i)), String.valueOf(ary_new_yzahyou.get(i)), String.valueOf(ary_new_zzahyou.get(i)));
									KaihouTraverseKyutenDao.write(sqlite, g_id, sakuban, place_data);
								}
							}
						}

					}
						//トランザクション終了
						sqlite.Commit();
						sqlite.DBclose();

					}  catch(Exception e){
						e.printStackTrace();

						ad.setTitle("エラー");
						ad.setMessage(e.toString());
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						sqlite.Rollback();
						sqlite.DBclose();
						return;
					}

					// The success dialog runs only after the commit; its OK closes the screen.
					new AlertDialog.Builder(KaiTraKekkaActivity.this)
							.setTitle(title_head + "トラバース計算")
							.setMessage(title_head + "トラバース計算を登録しました")

							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.create()
							.show();
					return;
				}
			});

		} catch(Exception e) {
			e.printStackTrace();

			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
			return;
		}
	}

}
