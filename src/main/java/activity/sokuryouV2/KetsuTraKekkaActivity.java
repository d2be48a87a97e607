/*
 * Computes and shows the result of a connecting traverse, from an instrument point with a
 * backsight to a closing point with a foresight, then passes the adjusted figures to a follow-up
 * screen. onCreate reads the rounding settings from preferences and all point data from the
 * launching Intent. In coordinate mode it first turns each new point's coordinates into an angle
 * and a distance. It then walks the traverse three times. The first walk is uncorrected and finds
 * the angle misclosure against the closing direction; the second spreads that misclosure over the
 * stations and gives the coordinate misclosure, closure and precision; the third spreads the
 * coordinate misclosure by distance. The result lists stay in locals captured by the 補正 button
 * listener, and any exception along the way is shown in an error dialog.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Intent;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class KetsuTraKekkaActivity extends Kekka {
	Double z_sa = 0.00;
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	Common cm = new Common();
	Double sum_x = 0.00, sum_y = 0.00, sum_z =0.00;
	String genba_name = "";
	Double ketsu_x;
	Double ketsu_y;
	String seido;
	int g_id;
	Double ketsu_sokukaku;
	/**
	 * Copied from the Intent only to forward it; the traverse loops read the same extras directly.
	 */
	Integer Form_FLG = 0;
	int keta;
	/**
	 * The loops read this extra straight from the Intent, where a value of 1 makes every station
	 * add its angle without the ±180 turn.
	 */
	int TraFLG = 0;
	BigDecimal num1,num2,num3;
	/**
	 * Rounding mode from the site setting: 切り上げ gives CEILING, 切り捨て gives FLOOR, and anything else
	 * gives HALF_UP.
	 */
	RoundingMode marume_kata;
	Double last_kyori, last_sokukaku;
	Double ato_x;
	Double ato_y;
	Double kikai_x;
	Double kikai_y;
	Double kikai_sokukaku;
	int ketugou_id;
	Double mae_x;
	Double mae_y;
	Double save_ketsu_sokukaku;
	int program_mode = 0;
	/**
	 * Filled per new point, in Intent order, by the first loop. Angles and distances are either
	 * typed (mode 0) or derived from coordinates. The x/y lists are filled only in coordinate
	 * mode, and the z list gets a 0 per point in mode 0.
	 */
	ArrayList<Double> sokukaku_new_point = new ArrayList<>();
	ArrayList<Double> kyori_new_point = new ArrayList<>();
	ArrayList<Double> ary_new_xzahyou = new ArrayList<>();
	ArrayList<Double> ary_new_yzahyou = new ArrayList<>();
	ArrayList<Double> ary_new_zzahyou = new ArrayList<>();
	String txtname;
	/**
	 * Computed closing point minus the known one; it is negated later so that it can be added as a
	 * correction.
	 */
	Double x_sa, y_sa;
	Integer keisan_flg;
	String kanmuri;
	/**
	 * The whole computation runs once, inside onCreate, from the extras of the launching Intent.
	 * The display calls below run in the order the results should read.
	 */
	@Override
	public void onCreate(Bundle icicle) {
//		アプリ名の表示
		if ((Integer) get_pref("TrialFLG", 0) == 0){
			// A stored TrialFLG of 0 switches the title to the trial form of the app name.
			setTitle(R.string.app_name_otamesi); //アプリ名
		}

		super.onCreate(icicle);

//	Activityオブジェクト（自分）に登録した入力エリアを隠す
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		DecimalFormat df_jikan = new DecimalFormat("0.000");

		// requestWindowFeature must come before setContentView; the platform rejects it
		// afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.kaitra_kekka);

		g_id = (Integer) get_pref("GenbaID", 0);
		TextView viewGenba_name = (TextView) findViewById(R.id.txtgenba_name); 
		viewGenba_name.setText(genba_name);

		// Decimal places used for rounding; a negative stored value is reset to 3 further down.
		keta = (Integer)get_pref("GenbaMarumeNum", 3);
		//		丸め方向
		String marume = (String) get_pref("GenbaMarume", "四捨五入");
		// 要素を追加していく
		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);

		inflater = (LayoutInflater) this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);


		Intent inIntent = getIntent();

		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);
		Integer count = inIntent.getIntExtra("count", 0); //設置回数
		Form_FLG = inIntent.getIntExtra("Form_FLG", 0);
		TraFLG = inIntent.getIntExtra("TraFLG", 0);
		ketugou_id = inIntent.getIntExtra("ketugou_id", 0);
		// Mode 0 means angles and distances are typed per point; any other value means coordinates
		// are given and converted in the first loop. A nonzero Form_FLG lets the caller's mode
		// override the one stored for the site.
		program_mode = get_program_mode(g_id);
		if(Form_FLG != 0){
			program_mode = inIntent.getIntExtra("program_mode", 0);
		}

		// エラー対応のため
		try{
			// When FLG is 0 the backsight is given as X/Y. Otherwise ato_x carries the backsight's
			// direction angle and ato_y stays 0.
			int FLG = inIntent.getIntExtra("FLG", 0);
			txtname = inIntent.getStringExtra("txtname");
			kanmuri = inIntent.getStringExtra("kanmuri");

			// Each value falls back to 0 if it fails Common.check_double. A missing extra throws
			// on toString() and ends in the catch below.
			kikai_x = (Common.check_double(inIntent.getStringExtra("kikai_x").toString()) == true) ? Double.valueOf(inIntent.getStringExtra("kikai_x")) : 0.00;
			kikai_y = (Common.check_double(inIntent.getStringExtra("kikai_y").toString()) == true) ? Double.valueOf(inIntent.getStringExtra("kikai_y")) : 0.00;

			ato_x = (Common.check_double(inIntent.getStringExtra("ato_x").toString()) == true) ?
					Double.valueOf(inIntent.getStringExtra("ato_x")) : 0.00;
			ato_y = 0.00;
			if(FLG == 0) {
				ato_y = (Common.check_double(inIntent.getStringExtra("ato_y").toString()) == true) ?
						Double.valueOf(inIntent.getStringExtra("ato_y")) : 0.00;
			}

			ketsu_x = (Common.check_double(inIntent.getStringExtra("ketsu_x").toString()) == true) ?
					Double.valueOf(inIntent.getStringExtra("ketsu_x")) : 0.00;
			ketsu_y = (Common.check_double(inIntent.getStringExtra("ketsu_y").toString()) == true) ?
					Double.valueOf(inIntent.getStringExtra("ketsu_y")) : 0.00;

			ketsu_sokukaku = (Common.check_double(inIntent.getStringExtra("ketsu_sokukaku").toString()) == true) ?
					Double.valueOf(inIntent.getStringExtra("ketsu_sokukaku")) : 0.00;
			mae_x = (Common.check_double(inIntent.getStringExtra("mae_x").toString()) == true)?
					Double.valueOf(inIntent.getStringExtra("mae_x")) : 0.00;
			mae_y = (Common.check_double(inIntent.getStringExtra("mae_y").toString()) == true) ?
					Double.valueOf(inIntent.getStringExtra("mae_y")) : 0.00;

			// The closing-station angle is kept as received so it can be forwarded. The field
			// itself is replaced by its cm.henkaku form, which the computations use.
			save_ketsu_sokukaku = ketsu_sokukaku;
			ketsu_sokukaku = cm.henkaku(ketsu_sokukaku, 0, "");

			Integer yukou = 0;
			yukou = cm.yukou_joujo(yukou, kikai_x);
			yukou = cm.yukou_joujo(yukou, kikai_y);
			yukou = cm.yukou_joujo(yukou, ato_x);
			yukou = cm.yukou_joujo(yukou, ato_y);
			yukou = cm.yukou_joujo(yukou, ketsu_x);
			yukou = cm.yukou_joujo(yukou, ketsu_y);
			yukou = cm.yukou_joujo(yukou, mae_x);
			yukou = cm.yukou_joujo(yukou, mae_y);

//		丸め方
			if(marume.equals("切り上げ")){
				marume_kata = RoundingMode.CEILING;
			}else if(marume.equals("切り捨て")){
				marume_kata = RoundingMode.FLOOR;
			}else{
				marume_kata = RoundingMode.HALF_UP; //四捨五入にしておく
			}

			//		丸める桁数
			if (keta < 0) {
				keta = 3;
			}
			int i;

			// Builds the DecimalFormat pattern: keta 3 gives "0.000" and keta 0 gives "0.#".
			String set_text = "0.";
			for (i=0; i < keta; i++) {
				set_text += "0";
			}

			if (keta == 0) {
				set_text += "#";
			}

			DecimalFormat df_keta = new DecimalFormat(set_text);
			String text_kikai_x;
			String text_kikai_y;
			String text_ato_x;

			String text_ato_y;
			// Nonzero coordinates are shown exactly as typed. A zero, including one that failed to
			// parse, is formatted to keta places.
			if (kikai_x != 0) {
				text_kikai_x = inIntent.getStringExtra("kikai_x").toString();
			}else{
				text_kikai_x = df_keta.format(kikai_x);
			}
			if (kikai_y != 0) {
				text_kikai_y = inIntent.getStringExtra("kikai_y").toString();
			}else{
				text_kikai_y = df_keta.format(kikai_y);
			}
			if (ato_x != 0) {
				text_ato_x = inIntent.getStringExtra("ato_x").toString();
			}else{
				text_ato_x = df_keta.format(ato_x);
			}
			if (ato_y != 0) {
				text_ato_y = inIntent.getStringExtra("ato_y").toString();
			}else{
				text_ato_y = df_keta.format(ato_y);
			}

			String text_x;
			String text_y;
			String text_z;
			String text_sokukaku;
			String text_kyori;

			//		座標入力の時は器械点と後視点を順に送りながら測角と距離を求める
			Double aft_x = kikai_x;
			Double aft_y = kikai_y;
			Double aft_ato_x = ato_x;
			Double aft_ato_y = ato_y;
			Double before_mukai = 0.00;

			// Extras use 1-based keys such as "1_sokukaku" up to count, while the lists are
			// 0-based.
			for(Integer sokuFLG = 1; sokuFLG <= count; sokuFLG++) { //点数回繰り返す

				if(program_mode == 0){
					text_sokukaku = inIntent.getStringExtra(sokuFLG + "_sokukaku").toString();
					text_kyori = inIntent.getStringExtra(sokuFLG + "_kyori").toString();

					sokukaku_new_point.add((Common.check_double(text_sokukaku) == true) ? Double.valueOf(text_sokukaku) : 0.00);

					kyori_new_point.add((Common.check_double(text_kyori) == true) ? Double.valueOf(text_kyori) : 0.00);
					// A zero height is stored per point so that the z list lines up with the
					// points in both modes.
					ary_new_zzahyou.add(0.00);

				}else{
					text_x = inIntent.getStringExtra(sokuFLG + "_xzahyou").toString();
					text_y = inIntent.getStringExtra(sokuFLG + "_yzahyou").toString();
					text_z = inIntent.getStringExtra(sokuFLG + "_zzahyou").toString();
					ary_new_xzahyou.add((Common.check_double(text_x) == true) ? Double.valueOf(text_x) : 0.00);
					ary_new_yzahyou.add((Common.check_double(text_y) == true) ? Double.valueOf(text_y) : 0.00);
					ary_new_zzahyou.add((Common.check_double(text_z) == true) ? Double.valueOf(text_z) : 0.00);

					Double bef_x = (Common.check_double(text_x) == true) ? Double.valueOf(text_x) : 0.00;
					Double bef_y = (Common.check_double(text_y) == true) ? Double.valueOf(text_y) : 0.00;

					// Direction from the current instrument point to the new point. The derived
					// angle is this direction minus the backsight direction.
					Double aftmuki = Common.houkou(aft_x, aft_y, bef_x, bef_y);
					Common.houkou(aft_x, aft_y, aft_ato_x, aft_ato_y);
					//		器械点から新点までの距離を求める
					Double douji_kyori = cm.kyori(aft_x, aft_y, bef_x, bef_y, keta, marume_kata);
					kyori_new_point.add(douji_kyori);
					Double hoi;
					// Only the first station can use a typed backsight direction (FLG != 0). Every
					// later station takes the direction back to the previous instrument point,
					// which the shift below has made its backsight.
					if (sokuFLG == 1) {
						if (FLG == 0) {
							hoi = Common.houkou(aft_x, aft_y, aft_ato_x, aft_ato_y);
						}else{
							// 後視点の方向角が直接入力されている
							hoi = cm.henkaku(ato_x.doubleValue(), Integer.valueOf(keta), marume);
						}
					}else{
						hoi = Common.houkou(aft_x, aft_y, aft_ato_x, aft_ato_y);
					}
					//		後視点の向きからの測角
					Double kikaiato_mukai = aftmuki - hoi;
					// Brings the angle into 0..360. For example, a direction of 30° to the new
					// point against a 300° backsight gives -270, which becomes 90.
					if (kikaiato_mukai < 0.00) {
						kikaiato_mukai = kikaiato_mukai + 360.00;
					} else if (kikaiato_mukai > 360.00) {
						kikaiato_mukai = kikaiato_mukai - 360.00;
					}
					// Stored through cm.henkaku2; the later loops pass every list entry through
					// cm.henkaku, whichever mode filled it.
					sokukaku_new_point.add(cm.henkaku2(kikaiato_mukai));

					// Moves the station forward: the current instrument point becomes the
					// backsight and the new point becomes the next instrument point.
					aft_ato_x = aft_x;
					aft_ato_y = aft_y;
					aft_x = bef_x;
					aft_y = bef_y;
				}

			}

			textView_inp("器械点", text_kikai_x, text_kikai_y);

			// Example: if the backsight's Y is above the instrument's and the foresight's Y is at
			// or below the closing point's, the flag is 2. The reverse gives 3, and any other
			// combination gives 1.
			Double ato_fugou = (ato_y > kikai_y) ? 1.00 : -1.00;
			Double mae_fugou = (mae_y > ketsu_y) ? 1.00 : -1.00;

			if (ato_fugou > 0.00 && mae_fugou < 0.00) {
				keisan_flg = 2;
			} else if (ato_fugou < 0.00 && mae_fugou > 0.00) {
				keisan_flg = 3;
			} else {
				keisan_flg = 1;
			}
//			結合点から前視点への方向角
			Double mae_houkou = Common.houkou(ketsu_x, ketsu_y, mae_x, mae_y);

			Double ato_henkaku;
			// With backsight coordinates, both the distance and the direction are shown. With a
			// direct angle only the direction is shown, taken from ato_x.
			if (FLG == 0) {
				textView_inp("後視点", text_ato_x, text_ato_y);
				ato_henkaku = Common.houkou(kikai_x, kikai_y, ato_x, ato_y);
				textView_inp2("距離:", Double.valueOf(cm.kyori(kikai_x, kikai_y, ato_x, ato_y, keta, marume_kata)).toString(), "方向角:", cm._henkaku(ato_henkaku.doubleValue()));
			} else {
//				後視点の方向角のみの時
				ato_henkaku = cm.henkaku(ato_x, 0, "");
				textView_inp2("方向角:", cm._henkaku(ato_henkaku.doubleValue()));
			}
			textView_inp("結合点", ketsu_x, ketsu_y);
			textView_inp2("方向角:", cm._henkaku(mae_houkou.doubleValue()));

			//		補正前の座標を求める
			Double kikai_x1 = kikai_x;
			Double kikai_y1 = kikai_y;
			ArrayList XX_before = new ArrayList();
			ArrayList YY_before = new ArrayList();
			Double sokukaku_sum = 0.00;
			Double kyori_sum = 0.00;
			Double mukai_sum = 0.00;
			textView_inp2("結合点測角:", String.valueOf(cm._henkaku(ketsu_sokukaku.doubleValue())));
			textView_line();
			Integer kaiten = 0;
			// The walk starts from the backsight direction, and each station's angle turns it
			// toward the next leg.
			Double mukai = ato_henkaku;

			// There are count + 1 passes. Indexes below count are the new points; the last pass
			// uses the closing-station angle with zero distance, so it only turns the direction
			// toward the foresight.
			for (int j = 0; j <= count; j++) {
				Double sokukaku = (j < count) ? sokukaku_new_point.get(j).doubleValue() : cm.henkaku2(ketsu_sokukaku);
				Double kyori = (j < count) ? kyori_new_point.get(j).doubleValue() : 0.00;
				kyori_sum = kyori_sum + kyori;
				if (mukai >= 360.00) {
					mukai = mukai - 360.00;
				} else if (mukai < 0.00) {
					mukai = mukai + 360.00;
				}
				// From the second station on, unless TraFLG is 1, the sum is turned by ±180 to
				// give the outgoing direction; e.g. 60 + 200 = 260 becomes 80. The first station,
				// or every station when TraFLG is 1, adds the angle alone and wraps into 0..360.
				if (!before_mukai.equals(0.00) && before_mukai != null && inIntent.getIntExtra("TraFLG", 0) != 1) {
					Double tmp_mukai = mukai + cm.henkaku(sokukaku, 0, "");
					if (tmp_mukai >= 180.00) {
						kaiten = kaiten + 1;
					} else {
						kaiten = kaiten - 1;
					}
					mukai = tmp_mukai + (tmp_mukai >= 180.00 ? -180 : 180);
					mukai_sum = mukai_sum + (mukai + (mukai >= 180.00 ? -180 : 180));
					sokukaku_sum = sokukaku_sum + (j < count ? cm.henkaku(sokukaku.doubleValue(), Integer.valueOf(0), "") : 0.00);
				} else {
					mukai = mukai + cm.henkaku(sokukaku, 0, "");
					mukai_sum = mukai_sum + mukai;
					if (mukai < 0.00) {
						mukai = mukai + 360.00;
						kaiten = kaiten - 2;
					} else if (mukai >= 360.00) {
						mukai = mukai - 360.00;
						kaiten = kaiten + 2;
					}
					kikai_sokukaku = cm.henkaku(sokukaku, 0, "");
				}
				if (mukai_sum < 0.00) {
					mukai_sum = mukai_sum + 360.00;
					kaiten = kaiten - 2;
				} else if (mukai_sum >= 360.00) {
					mukai_sum = mukai_sum - 360.00;
					kaiten = kaiten + 2;
				}
				if (mukai < 0.00) {
					mukai = mukai + 360.00;
				} else if (mukai >= 360.00) {
					mukai = mukai - 360.00;
				}
				// X takes the cosine and Y the sine, so directions count from the X axis; e.g. 100
				// at 90° moves +100 in Y only.
				Double xx = kyori * Math.cos(Math.toRadians(mukai));
				Double yy = kyori * Math.sin(Math.toRadians(mukai));
				kikai_x1 = kikai_x1 + xx;
				kikai_y1 = kikai_y1 + yy;
				num1 = new BigDecimal(kikai_x1.doubleValue());
				num2 = new BigDecimal(kikai_y1.doubleValue());
				// After the last pass this holds the computed direction at the closing point
				// toward the foresight, which is compared below with the known one.
				before_mukai = mukai;
			}
			textView_inp2("", "");

			//		測角誤差を各点に配分する
			// 測角誤差は±180°の範囲に収める
			Double kaku_sa = mae_houkou - before_mukai;
			// Example: a known direction of 10° against a computed 350° gives -340, which wraps to
			// +20.
			kaku_sa = (kaku_sa > 180.00) ? kaku_sa - 360.00 : ((kaku_sa < -180.00) ? kaku_sa + 360.00 : kaku_sa);
			// The misclosure is split evenly over count + 1 stations, closing station included.
			Double heikin_gosa = cm.henkaku2(kaku_sa / (count + 1));
			Double heikin_byou = cm.henkaku3(heikin_gosa);
			String kaku_gosa = cm._henkaku(kaku_sa);
			textView_inp2("測角誤差:", kaku_gosa);
			ArrayList gosa_list = new ArrayList();
			Double haibun = 0.00;
			Double haibun_sum = 0.00;
			// Each share is rounded to a whole unit of cm.henkaku3's scale. After the first, each
			// share is the rounded running target minus what was already handed out, so rounding
			// does not pile up. E.g. 2.4 per station gives 2, then 4.8 - 2 = 2.8 → 3, then 7.2 - 5
			// = 2.2 → 2.
			for (int j = 0; j < count + 1; j++) {
				if (haibun.equals(0.00)) {
					num1 = new BigDecimal(heikin_byou.doubleValue());
					gosa_list.add(Double.valueOf(cm._henkaku3(num1.setScale(0, RoundingMode.HALF_UP).doubleValue())));
					haibun = (Double) gosa_list.get(j);
					haibun_sum = haibun_sum + haibun;
				} else {
					num1 = new BigDecimal(heikin_byou.doubleValue() * (j + 1) - cm.henkaku3(haibun_sum.doubleValue()));
					gosa_list.add(Double.valueOf(cm._henkaku3(num1.setScale(0, RoundingMode.HALF_UP).doubleValue())));
					haibun = (Double) gosa_list.get(j);
					haibun_sum = haibun_sum + haibun;
				}
			}

			//		測角補正後の座標を求める
			Double kikai_x2 = kikai_x;
			Double kikai_y2 = kikai_y;
			Double before_mukai2 = 0.00;
			Double mukai2 = ato_henkaku;
			// Repeats the first walk, with each station's angle corrected by its share from
			// gosa_list; again count + 1 passes.
			for (int j = 0; j <= count; j++) {
				// 度分秒どうしは10進数に直して足す（負の補正で繰り下がるため）
				Double sokukaku = cm.henkaku2(cm.henkaku(j < count ? sokukaku_new_point.get(j).doubleValue()
						: cm.henkaku2(ketsu_sokukaku.doubleValue()), 0, "") + cm.henkaku((Double) gosa_list.get(j), 0, ""));
				Double kyori = j < count ? kyori_new_point.get(j).doubleValue() : 0.00;
				if (!before_mukai2.equals(0.00) && before_mukai2 != null && inIntent.getIntExtra("TraFLG", 0) != 1) {
					Double tmp_mukai = mukai2 + cm.henkaku(sokukaku, 0, "");
					mukai2 = tmp_mukai + (tmp_mukai >= 180.00 ? -180 : 180);
				} else {
					// For the first station, or when TraFLG is 1, 360 is subtracted, and the check
					// below adds it back if the result went negative.
					mukai2 = mukai2 + cm.henkaku(sokukaku, 0, "") - 360.00;
				}
				if (mukai2 < 0.00) {
					mukai2 = mukai2 + 360.00;
				}
				Double xx = kyori * Math.cos(Math.toRadians(mukai2));
				Double yy = kyori * Math.sin(Math.toRadians(mukai2));
				num1 = new BigDecimal(xx.doubleValue());
				num1 = new BigDecimal(yy.doubleValue());
				// Only the leg increments are summed here; the start point is added after the loop
				// to give the computed closing point.
				sum_x = sum_x + xx;
				sum_y = sum_y + yy;
				kikai_x2 = kikai_x2 + xx;
				kikai_y2 = kikai_y2 + yy;
				num1 = new BigDecimal(kikai_x2.doubleValue());
				num2 = new BigDecimal(kikai_y2.doubleValue());
				// These coordinates keep one extra decimal (keta + 1) for the next screen. The
				// list has count + 1 entries, and the last repeats the one before it because that
				// leg has zero distance.
				XX_before.add(num1.setScale(keta + 1, marume_kata).toString());
				YY_before.add(num2.setScale(keta + 1, marume_kata).toString());
				before_mukai2 = mukai2;
			}

			//		結合点との座標の誤差
			sum_x = sum_x + kikai_x;
			sum_y = sum_y + kikai_y;
			// A positive value means the traverse ended with a larger X or Y than the known
			// closing point.
			x_sa = sum_x - ketsu_x;
			y_sa = sum_y - ketsu_y;
			num1 = new BigDecimal(x_sa.doubleValue());
			num2 = new BigDecimal(y_sa.doubleValue());
			textView_inp2("誤差X:", num1.setScale(keta, marume_kata).toString());
			textView_inp2("誤差Y:", num2.setScale(keta, marume_kata).toString());
			String hozon_gosa_x = num1.setScale(keta, marume_kata).toString();
			String hozon_gosa_y = num2.setScale(keta, marume_kata).toString();
			// The closure is the straight-line length of the X and Y misclosures; e.g. 0.03 and
			// 0.04 give 0.05.
			Double heigou = Math.pow(Math.pow(x_sa, 2.0) + Math.pow(y_sa, 2.0), 0.5);
			num1 = new BigDecimal(heigou.doubleValue());
			Double heigou_sa = num1.setScale(keta + 1, marume_kata).doubleValue();
			textView_inp2("閉合差:", String.valueOf(num1.setScale(keta + 1, marume_kata)));
			Double kyori_goukei = kyori_sum;
			// Precision is the total distance over the rounded closure; e.g. 500 over 0.05 gives
			// 1/10000. If the closure rounds to zero, "0" is shown and seido stays null for the
			// next screen.
			if (num1.setScale(keta + 1, marume_kata).doubleValue() != 0.0) {
				num2 = new BigDecimal(kyori_goukei.doubleValue() / num1.setScale(keta + 1, marume_kata).doubleValue());
				textView_inp2("精度:", "1/" + num2.setScale(0, marume_kata));
				seido = "1/" + num2.setScale(0, marume_kata);
			} else {
				textView_inp2("精度:", "0");
			}
			textView_inp2("", "");

			//		座標の誤差を距離の比で各点に配分する
			x_sa = x_sa * -1.0;
			// Negated so that the shares below cancel the misclosure when they are added.
			y_sa = y_sa * -1.0;
			ArrayList XX_after = new ArrayList();
			ArrayList YY_after = new ArrayList();
			ArrayList ZZ_after = new ArrayList();
			Double before_mukai3 = 0.00;
			Double hosei_x_sum = 0.00;
			Double hosei_y_sum = 0.00;
			Double kikai_x3 = kikai_x;
			Double kikai_y3 = kikai_y;
			// Only count passes are made: the closing station has no leg, so each new point gets a
			// share of the coordinate correction.
			for (int j = 0; j < count; j++) {
				double sokukaku_base;
				if (j < count) {
					sokukaku_base = sokukaku_new_point.get(j).doubleValue();
				} else {
					sokukaku_base = cm.henkaku2(ketsu_sokukaku);
				}
				// gosa_list の補正は補正前座標（:417）と同じく最初の測角から加える
				Double sokukaku = cm.henkaku(sokukaku_base, 0, "") + cm.henkaku(((Double) gosa_list.get(j)).doubleValue(), 0, "");
				Double kyori = j < count ? kyori_new_point.get(j).doubleValue() : 0.00;
				Double hosei_x;
				Double hosei_y;
				// The last point takes whatever is left, so the shares add up exactly to the full
				// correction; e.g. 0.02 over legs of 100, 100 and 200 (total 400) gives 0.005,
				// 0.005, then 0.01. With zero total distance the earlier points get nothing and
				// the last point takes it all.
				if (j == count - 1) {
					hosei_x = x_sa - hosei_x_sum;
					hosei_y = y_sa - hosei_y_sum;
				} else {
					if (kyori_goukei.doubleValue() == 0.0) {
						hosei_x = 0.00;
						hosei_y = 0.00;
					} else {
						hosei_x = x_sa * kyori / kyori_goukei;
						hosei_y = y_sa * kyori / kyori_goukei;
					}
					hosei_x_sum = hosei_x_sum + hosei_x;
					hosei_y_sum = hosei_y_sum + hosei_y;
				}
				// The ±180 handling follows the second loop, but the running direction is kept in
				// ato_henkaku, which is no longer needed for display by this point.
				if (!before_mukai3.equals(0.00) && before_mukai3 != null && inIntent.getIntExtra("TraFLG", 0) != 1) {
					double tmp_mukai = ato_henkaku.doubleValue() + sokukaku.doubleValue();
					int hosei_kaku;
					if (ato_henkaku >= 180.00) {
						hosei_kaku = -180;
					} else {
						hosei_kaku = 180;
					}
					ato_henkaku = tmp_mukai + hosei_kaku;
				} else {
					ato_henkaku = ato_henkaku + sokukaku - 360.00;
				}
				if (ato_henkaku < 0.00) {
					ato_henkaku = ato_henkaku + 360.00;
				}
				// Each leg adds its angle-corrected increment plus its share of the distance-based
				// correction.
				Double xx = kyori * Math.cos(Math.toRadians(ato_henkaku)) + hosei_x;
				Double yy = kyori * Math.sin(Math.toRadians(ato_henkaku)) + hosei_y;
				kikai_x3 = kikai_x3 + xx;
				kikai_y3 = kikai_y3 + yy;
				num1 = new BigDecimal(kikai_x3.doubleValue());
				num2 = new BigDecimal(kikai_y3.doubleValue());
				// Heights are carried through without adjustment, only rounded to keta places.
				num3 = new BigDecimal(ary_new_zzahyou.get(j).doubleValue());
				XX_after.add(num1.setScale(keta, marume_kata).toString());
				YY_after.add(num2.setScale(keta, marume_kata).toString());
				ZZ_after.add(num3.setScale(keta, marume_kata).toString());
				before_mukai3 = ato_henkaku;
			}

			Button button = (Button) findViewById(R.id.kirido_return);

//			戻る
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});


			// 補正画面へ進む
			button = (Button) findViewById(R.id.hozon_btn);

			button.setText("補正");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Forwards the input fields, the result lists and the misclosure figures, plus
					// the raw per-point strings, to HeiTraKekka2Activity. HKFLG is always 1 from
					// here.
					Intent intent = new Intent();
					intent.putExtra("ketugou_id",ketugou_id);
					intent.putExtra("txtname",txtname);
					//		器械点
					intent.putExtra("kikai_x",kikai_x);
					intent.putExtra("kikai_y",kikai_y);
					//		後視点
					intent.putExtra("ato_x",ato_x);
					// ato_y is sent only with a coordinate backsight, which matches the FLG sent
					// below.
					if(FLG == 0){
						intent.putExtra("ato_y",ato_y);
					}

					//		結合点
					intent.putExtra("ketsu_x", ketsu_x);
					intent.putExtra("ketsu_y", ketsu_y);
//		前視点
					intent.putExtra("mae_x",mae_x);
					intent.putExtra("mae_y",mae_y);
//		結合点測角
					intent.putExtra("ketsu_sokukaku", save_ketsu_sokukaku);
					intent.putExtra("HKFLG" ,1);
					intent.putExtra("kanmuri", kanmuri);

					intent.putExtra("LRFLG", inIntent.getIntExtra("LRFLG", 0));

//		後視点が座標か方向角かのフラグ
					intent.putExtra("FLG", FLG);

					intent.putExtra("x_before", XX_before);
					intent.putExtra("y_before", YY_before);
					intent.putExtra("x_after", XX_after);
					intent.putExtra("y_after", YY_after);
					intent.putExtra("z_after", ZZ_after);
					intent.putExtra("count",count);
					intent.putExtra("kaku_gosa",(kaku_gosa.toString()));
					intent.putExtra("heigou_sa",(heigou_sa.toString()));
					intent.putExtra("seido",seido);
					intent.putExtra("x_gosa", hozon_gosa_x);
					intent.putExtra("y_gosa", hozon_gosa_y);
					intent.putExtra("Form_FLG", Form_FLG);
					intent.putExtra("TraFLG", TraFLG);
					intent.putExtra("program_mode", program_mode);

					// Per-point extras are sent again under the same keys they arrived with,
					// chosen by the same mode.
					for(Integer count_id = 1; count_id <= count; count_id++) {
						if(program_mode == 0) {
							intent.putExtra(count_id + "_sokukaku", inIntent.getStringExtra(count_id + "_sokukaku").toString());
							intent.putExtra(count_id + "_kyori", inIntent.getStringExtra(count_id + "_kyori").toString());
						}else{
							intent.putExtra(count_id + "_xzahyou", inIntent.getStringExtra(count_id + "_xzahyou").toString());
							intent.putExtra(count_id + "_yzahyou", inIntent.getStringExtra(count_id + "_yzahyou").toString());
							intent.putExtra(count_id + "_zzahyou", inIntent.getStringExtra(count_id + "_zzahyou").toString());
						}
					}
					intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.HeiTraKekka2Activity");
					startActivity(intent);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
	}
}
