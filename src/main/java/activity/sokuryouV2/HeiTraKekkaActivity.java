/*
 * Computes and shows the result of a closed traverse from Intent extras: the backsight, the
 * station and, for each new point, an observed angle and distance, or coordinates that are turned
 * into them. It sums the angles against the (count−2)·180° closing condition to get the angular
 * misclosure, spreads a rounded correction over the angles, and reruns the course to get the X/Y
 * misclosure, closure and precision. The linear misclosure is then spread by leg length to give
 * adjusted coordinates. All of this runs once in onCreate, which shares the rounding mode and
 * digit count through fields; the 補正 button passes the inputs and lists on to
 * HeiTraKekka2Activity.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 閉合トラバース　結果　表示画面
 */
public class HeiTraKekkaActivity extends Kekka {

	/**
	 * ad reports any exception thrown by the calculation in onCreate as a dialog showing the
	 * exception text.
	 */
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;

	Common cm = new Common();

	/**
	 * Decimal places from GenbaMarumeNum: coordinates are rounded to keta, while leg increments,
	 * misclosures and unadjusted coordinates use keta + 1.
	 */
	int keta;
	/**
	 * sum_x and sum_y collect the rounded leg increments of the corrected traverse, so after that
	 * pass they hold the closure vector; they are later negated to become the correction to
	 * distribute. sum_z is never added to.
	 */
	Double sum_x = 0.0;
	Double sum_y = 0.0;
	Double sum_z = 0.0;
	/**
	 * ato_x is the backsight X, or the backsight azimuth when the FLG extra is nonzero; in that
	 * case ato_y stays 0.0.
	 */
	Double ato_x;
	Double ato_y;
	Double kikai_x;
	Double kikai_y;

	Double last_kyori;
	/**
	 * The angle measured at the starting station to close the loop; it is added to the angle sum
	 * after the legs.
	 */
	Double last_sokukaku;

	String txtname;
	String kanmuri;
	RoundingMode marume_kata;//丸め方法

	//BigDecimal型、計算に利用
	BigDecimal num1;
	BigDecimal num2;
	BigDecimal num3;

	int heigou_id;

	String seido;

	/**
	 * A nonzero Form_FLG makes the program_mode extra override the site's stored mode.
	 */
	Integer Form_FLG = 0;
	int TraFLG = 0;
	int LRFLG = 0;

	ArrayList<Double> sokukaku_new_point = new ArrayList<Double>();
	ArrayList<Double> kyori_new_point = new ArrayList<Double>();
	//入力された開放点座標（補正値なし）
	ArrayList<Double> ary_new_xzahyou = new ArrayList<Double>();
	ArrayList<Double> ary_new_yzahyou = new ArrayList<Double>();
	ArrayList<Double> ary_new_zzahyou = new ArrayList<Double>();

	//開放点のモード：0角度距離　1座標
	int program_mode = 0;

	int g_id;// 現場ID

	/**
	 * Everything happens here: parse the extras, then three passes over the legs, display rows as
	 * they are computed, and wire the two buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		//設定ファイル「TrialFLG」を取得して、0なら名前にお試しを追記
		if((Integer)this.get_pref("TrialFLG", 0) == 0)
			this.setTitle(R.string.app_name_otamesi);

		super.onCreate(savedInstanceState);

		//ここでキーボード自動起動をオフ　これがないとテキストでFocusがあたる
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Site ID used to look up the new-point input mode for this site.
		g_id = (Integer) this.get_pref("GenbaID", 0);

		setContentView(R.layout.kaitra_kekka);

		//丸め設定
		String keisan_marume_text = (String)this.get_pref("GenbaMarume", "四捨五入");
		// Defaults to 3 places when the preference is missing; a stored negative value is also
		// replaced by 3 further down.
		keta = (Integer)this.get_pref("GenbaMarumeNum", 3);

		inLL = (LinearLayout)findViewById(R.id.kaitra_kekka_LL);
		// inLL and inflater come from Kekka and are set before any textView_inp2 row is added.
		inflater=(LayoutInflater)this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Intent i = getIntent();

		ad = new AlertDialog.Builder(HeiTraKekkaActivity.this);
		ad2 = new AlertDialog.Builder(HeiTraKekkaActivity.this);

		//開放点総数
		final Integer count = i.getIntExtra("count", 0);

		Form_FLG = i.getIntExtra("Form_FLG", 0);
		TraFLG = i.getIntExtra("TraFLG", 0);
		heigou_id = i.getIntExtra("heigou_id", 0);

		program_mode = get_program_mode(g_id);//開放点のモード：0角度距離　1座標

		if(Form_FLG != 0)
			program_mode = i.getIntExtra("program_mode", 0);

		try {

			//0なら後視点座標、それ以外はato_xを方向角として扱う
			final int FLG = i.getIntExtra("FLG", 0);
			txtname = i.getStringExtra("txtname");

			// getStringExtra returns null for a missing key, so toString throws and the outer
			// catch shows the error dialog; a present but non-numeric value becomes 0.0 instead.
			String last_sokukaku_bei = i.getStringExtra("last_sokukaku").toString();
			last_sokukaku =
					(Common.check_double(last_sokukaku_bei) ?
						Double.valueOf(last_sokukaku_bei) :
						0.0);
			kanmuri = i.getStringExtra("kanmuri");

			String bei = i.getStringExtra("kikai_x").toString();
			kikai_x =
					(Common.check_double(bei) ?
						Double.valueOf(bei) :
						0.0);
			bei = i.getStringExtra("kikai_y").toString();
			kikai_y =
					(Common.check_double(bei) ?
						Double.valueOf(bei) :
						0.0);
			bei = i.getStringExtra("ato_x").toString();
			ato_x =
					(Common.check_double(bei) ?
						Double.valueOf(bei) :
						0.0);
			ato_y = 0.0;

			if(FLG == 0){
				bei = i.getStringExtra("ato_y").toString();
				ato_y =
						(Common.check_double(bei) ?
							Double.valueOf(bei) :
							0.0);
			}

			Integer yukou = cm.yukou_joujo(0, kikai_x);
			yukou = cm.yukou_joujo(yukou, kikai_y);
			yukou = cm.yukou_joujo(yukou, ato_x);
			cm.yukou_joujo(yukou, ato_y);


			// Any text other than the two named modes, including the default, gives HALF_UP;
			// CEILING and FLOOR round toward ±infinity, not away from or toward zero.
			if(keisan_marume_text.equals("切り上げ"))
				marume_kata = RoundingMode.CEILING;//切り上げ
			else if(keisan_marume_text.equals("切り捨て"))
				marume_kata = RoundingMode.FLOOR;//切り捨て
			else
				marume_kata = RoundingMode.HALF_UP;//四捨五入

			if(keta<0)//未設定の場合
				keta = 3;

			//桁数
			String keta2 = "0.";
			for(int k = 0;k<keta;k++){
				keta2  = keta2 + "0";
			}
			//整数だけは表示したいので
			if(keta == 0){
				keta2  = keta2 + "#";
			}

			DF = new DecimalFormat(keta2);

			//各開放点の測角と距離
			final ArrayList<Double> array_sokukaku2 = new ArrayList<Double>();
			final ArrayList<Double> array_kyori2 = new ArrayList<Double>();

			//機械点と後視点を取得
			Double before_kikai_x = kikai_x;
			Double before_kikai_y = kikai_y;
			Double before_ato_x = ato_x;
			Double before_ato_y = ato_y;

			for(Integer j = 1;j<=count;j++){

				if(program_mode == 0){
					String sa = i.getStringExtra(j +"_sokukaku").toString();
					String kyo = i.getStringExtra(j +"_kyori").toString();
					Double s_kaku = (Common.check_double(sa) ?
							Double.valueOf(sa) :
							0.0);
					array_sokukaku2.add(s_kaku);
					array_kyori2.add(
							(Common.check_double(kyo) ?
								Double.valueOf(kyo) :
								0.0));
				}
				else{
					//座標のばあい
					//開放点座標
					String x = i.getStringExtra(j +"_xzahyou").toString();
					String y = i.getStringExtra(j +"_yzahyou").toString();
					String z = i.getStringExtra(j +"_zzahyou").toString();
					//補正なしの座標をArrayListに入れておく
					ary_new_xzahyou.add(Common.check_double(x)? Double.valueOf(x) : 0.0);
					ary_new_yzahyou.add(Common.check_double(y)? Double.valueOf(y) : 0.0);
					ary_new_zzahyou.add(Common.check_double(z)? Double.valueOf(z) : 0.0);

					//各開放点座標
					Double biefore_kiri1_x = (Common.check_double(x) ? Double.valueOf(x) : 0.0);
					Double biefore_kiri1_y = (Common.check_double(y) ? Double.valueOf(y) : 0.0);

					//機械点から開放点への方向角
					Double before_kikai_houkou = Common.houkou(before_kikai_x ,before_kikai_y ,biefore_kiri1_x , biefore_kiri1_y);
					//距離
					array_kyori2.add(Double.valueOf(cm.kyori(before_kikai_x ,before_kikai_y , biefore_kiri1_x ,
							biefore_kiri1_y  , keta , marume_kata)));

					//角度=機械点座標から開放点座標の方向角-機械点から後視点の方向
					Double houkou_kaku;
					// Only the first leg can use ato_x as an azimuth; from the second leg on, the
					// backsight is always the previous station.
					if(j == 1){
						if(FLG == 0)
							houkou_kaku = Common.houkou(before_kikai_x,before_kikai_y,before_ato_x,before_ato_y);
						else
							houkou_kaku = cm.henkaku(ato_x , keta , keisan_marume_text) ;
					}
					else{
						houkou_kaku = Common.houkou(before_kikai_x,before_kikai_y,before_ato_x,before_ato_y);
					}

					// Angle is forward direction minus back direction, wrapped into 0–360; e.g.
					// forward 30°, back 300° gives −270°, then 90°.
					Double before_houkou_kaku = before_kikai_houkou - houkou_kaku;

					if(before_houkou_kaku < 0)
						before_houkou_kaku = before_houkou_kaku + 360;
					else if(before_houkou_kaku > 360)
						before_houkou_kaku = before_houkou_kaku - 360;

					// henkaku2 turns the decimal result back into the same form as typed angles,
					// so both modes fill array_sokukaku2 alike.
					array_sokukaku2.add(cm.henkaku2(before_houkou_kaku));

					//次の点では今の機械点が後視点になる
					before_ato_x = before_kikai_x;
					before_kikai_x = biefore_kiri1_x;
					before_ato_y = before_kikai_y;
					before_kikai_y = biefore_kiri1_y;

				}
			}

			//後視点の方向角
			Double houkou;
			// Shows the backsight distance and azimuth when it was given as a point, or only the
			// azimuth when ato_x was one.
			if(FLG == 0){
				textView_inp2("後視点","");
				houkou = Common.houkou(kikai_x , kikai_y , ato_x , ato_y);
				textView_inp2("距離",Double.valueOf(cm.kyori(kikai_x , kikai_y , ato_x , ato_y , keta , marume_kata)).toString(),
						"方向角",cm._henkaku(houkou));
			}
			else{
				houkou = cm.henkaku(ato_x , 0 , "");
				textView_inp2("方向角:",cm._henkaku(houkou));
			}

			//補正前の座標計算と測角の合計
			Double before_houkou = 0.0;
			Double z_zahyou = 0.0;
			Double keisan_kikai_x = kikai_x;
			Double keisan_kikai_y = kikai_y;
			final ArrayList<String> x_before_henkaku = new ArrayList<String>();
			final ArrayList<String> y_before_henkaku = new ArrayList<String>();
			Double sum_sokukaku = 0.0;
			//全ての開放点の距離の和
			Double kyori = 0.0;
			// First pass starts from the backsight azimuth; it builds the angle sum used for the
			// angular misclosure.
			Double houkou_kaku = houkou;

			for(int j = 0;j<count;j++){
				Double sokukaku = array_sokukaku2.get(j);
				Double kyoriii = array_kyori2.get(j);
				kyori = kyori + kyoriii;

				if(houkou_kaku > 360){
					houkou_kaku = houkou_kaku - 360;
				}
				else if(houkou_kaku < 0){
					houkou_kaku = houkou_kaku + 360;
				}

				// before_houkou is still 0.0 only on the first leg. There the direction is
				// backsight + angle − 360; later legs use previous + angle ± 180. E.g. backsight
				// 90°, angle 120° gives −150°, wrapped to 210°; then angle 100° gives 310°, minus
				// 180 is 130°.
				if(!before_houkou.equals(0.0) && before_houkou != null){
					Double goukei = houkou_kaku + cm.henkaku(sokukaku , 0 , "");
					houkou_kaku = goukei + (goukei >= 180 ? -180 : 180);
					sum_sokukaku = sum_sokukaku + (i.getIntExtra("LRFLG", 0) == 0
							? cm.henkaku(sokukaku , 0 , "")
							: 360 - cm.henkaku(sokukaku , 0 , ""));
				}
				else{
					houkou_kaku = houkou_kaku + cm.henkaku(sokukaku , 0 , "") - 360;
					// On the first leg the angle enters the sum as angle − 360 for LRFLG 0, or as
					// −angle for LRFLG 1; later legs add angle or 360 − angle.
					sum_sokukaku = i.getIntExtra("LRFLG", 0) == 0
							? sum_sokukaku - (360 - cm.henkaku(sokukaku , 0 , ""))
							: sum_sokukaku - cm.henkaku(sokukaku , 0 , "");
				}

				if(houkou_kaku < 0){
					houkou_kaku = houkou_kaku + 360;
				}
				else if(houkou_kaku > 360){
					houkou_kaku = houkou_kaku - 360;
				}

				Double kiri_x = kyoriii * Math.cos(Math.toRadians(houkou_kaku));
				Double kiri_y = kyoriii * Math.sin(Math.toRadians(houkou_kaku));
				num1 = new BigDecimal(keisan_kikai_x + kiri_x);
				num2 = new BigDecimal(keisan_kikai_y + kiri_y);
				keisan_kikai_x = num1.setScale(keta, marume_kata).doubleValue();
				keisan_kikai_y = num2.setScale(keta, marume_kata).doubleValue();
				before_houkou = houkou_kaku;
			}

			//最後の測角を加えた測角の合計
			Double sokuteiti = sum_sokukaku + (i.getIntExtra("LRFLG", 0) == 0
					? cm.henkaku(last_sokukaku , 0 , "")
					: 360 - cm.henkaku(last_sokukaku , 0 , ""));
			// 後視点が器械点の夾角の内にあると和が360°ずれるため、測角誤差を±180°の範囲に収める
			sokuteiti = sokuteiti + (((count - 2) * 180 - sokuteiti > 180.00) ? 360.00 : (((count - 2) * 180 - sokuteiti < -180.00) ? -360.00 : 0));
			textView_line();

			textView_inp2("","");

			//角度の補正
			Double bosei;
			try {
				// Correction per angle is the misclosure divided by count, sign-flipped for LRFLG
				// 1; e.g. count 4, sum 359.99° gives 0.0025° each. Any exception falls back to no
				// correction.
				bosei = cm.henkaku2(((count - 2) * 180 - sokuteiti) / count
						* (i.getIntExtra("LRFLG", 0) == 1 ? -1 : 1));
			} catch (Exception e) {
				bosei = 0.0;
			}
			// Per-angle correction in henkaku3's unit; the loop below rounds it to whole units.
			Double arctann = cm.henkaku3(bosei);
			final String kaku_gosa = cm._henkaku((count - 2) * 180 - sokuteiti);
			textView_inp2("測角誤差:", kaku_gosa);

			//各角への補正量
			final ArrayList<Double> array_sokukaku_new = new ArrayList<Double>();
			Double hosei5 = 0.0;
			Double goukei_kaku = 0.0;
			// Each correction is round(arctann·(j+1) − total so far), so the rounded values add up
			// to the whole amount. E.g. 2.5 units over 4 angles gives 3, 2, 3, 2 = 10, with
			// HALF_UP rounding 2.5 to 3. The first branch is taken while the last correction is
			// 0.0.
			for(int j = 0;j<count;j++){
				if(hosei5.equals(0.0)){
					num1 = new BigDecimal(arctann);
					array_sokukaku_new.add(cm._henkaku3(num1.setScale(0,RoundingMode.HALF_UP).doubleValue()));
					hosei5 = array_sokukaku_new.get(j);
					goukei_kaku = goukei_kaku + hosei5;
				}
				else{
					num1 = new BigDecimal(arctann * (j+1) - cm.henkaku3(goukei_kaku));
					array_sokukaku_new.add(cm._henkaku3(num1.setScale(0,RoundingMode.HALF_UP).doubleValue()));
					hosei5 = array_sokukaku_new.get(j);
					goukei_kaku = goukei_kaku + hosei5;
				}
			}

			Integer rec = 0;
			for(Double sokuteiti_gosa1:array_sokukaku_new){
				textView_inp2("補正角A" + (rec + 1) + ":", cm.sokukaku_henkaku(sokuteiti_gosa1).toString());
				rec++;
			}

			//補正後の測角で座標を計算し、誤差を求める
			keisan_kikai_x = kikai_x;
			keisan_kikai_y = kikai_y;
			Double before_houkou2 = 0.0;
			Double houkou_kaku2 = houkou;
			for(int j = 0;j<count;j++){
				// The first leg, still with a 0.0 direction, is taken without its correction.
				// 度分秒どうしは10進数に直して足す（270.0000に-0.0003を足すと繰り下がらないため）
				Double sokutei = cm.henkaku2(cm.henkaku(array_sokukaku2.get(j), 0, "") + cm.henkaku(!before_houkou2.equals(0.0) && before_houkou2 != null
						? array_sokukaku_new.get(j) : 0.0, 0, ""));
				Double kyoriii = array_kyori2.get(j);

				// Same direction rule as the first pass, with corrected angles.
				if(!before_houkou2.equals(0.0) && before_houkou2 != null){
					Double goukei = houkou_kaku2 + cm.henkaku(sokutei , 0 , "");
					houkou_kaku2 = goukei + (goukei >= 180 ? -180 : 180);
				}
				else{
					houkou_kaku2 = houkou_kaku2 + cm.henkaku(sokutei , 0 , "") - 360;
				}

				if(houkou_kaku2 < 0){
					houkou_kaku2 = houkou_kaku2 + 360;
				}

				Double ichiji_x = kyoriii * Math.cos(Math.toRadians(houkou_kaku2));
				Double ichiji_y = kyoriii * Math.sin(Math.toRadians(houkou_kaku2));

				// Each leg increment is rounded to keta + 1 and summed. The loop ends back at the
				// start, so the sums are the X/Y misclosure.
				num1 = new BigDecimal(ichiji_x);
				Double hosei_x = num1.setScale(keta + 1, marume_kata).doubleValue();
				num1 = new BigDecimal(ichiji_y);
				Double hosei_y = num1.setScale(keta + 1, marume_kata).doubleValue();
				sum_x = sum_x + hosei_x;
				sum_y = sum_y + hosei_y;

				num1 = new BigDecimal(keisan_kikai_x + hosei_x);
				num2 = new BigDecimal(keisan_kikai_y + hosei_y);
				keisan_kikai_x = num1.setScale(keta + 1, marume_kata).doubleValue();
				keisan_kikai_y = num2.setScale(keta + 1, marume_kata).doubleValue();
				// Coordinates before distributing the linear misclosure, handed to the next screen
				// as x_before and y_before.
				x_before_henkaku.add(keisan_kikai_x.toString());
				y_before_henkaku.add(keisan_kikai_y.toString());
				before_houkou2 = houkou_kaku2;
			}

			num1 = new BigDecimal(sum_x);
			num2 = new BigDecimal(sum_y);
			num3 = new BigDecimal(sum_z);
			textView_inp2("誤差X:",num1.setScale(keta + 1, marume_kata).toString());
			textView_inp2("誤差Y:",num2.setScale(keta + 1, marume_kata).toString());
			final String hozon_gosa_x = num1.setScale(keta + 1, marume_kata).toString();
			final String hozon_gosa_y = num2.setScale(keta + 1, marume_kata).toString();

			// Closure is the length of the misclosure vector; e.g. 0.003 and 0.004 give 0.005.
			Double heigou = Math.pow(Math.pow(sum_x, 2.0) + Math.pow(sum_y, 2.0), 0.5);

			num1 = new BigDecimal(heigou);
			final Double heigou_sa = num1.setScale(keta + 1, marume_kata).doubleValue();
			textView_inp2("閉合差:",String.valueOf(num1.setScale(keta + 1, marume_kata)));

			// A zero closure shows precision "0" and skips the division by zero.
			if(heigou_sa == 0.0){
				textView_inp2("精度:","0");
				seido = "0";
			}
			else{
				try {
					// Precision is the total distance over the misclosure, shown as 1/N. Example:
					// 500 / 0.005 gives 1/100000.
					num2 = new BigDecimal(kyori / num1.setScale(keta + 1, marume_kata).doubleValue());
				} catch (Exception e) {
					num2 = new BigDecimal(0.0);
				}
				textView_inp2("精度:","1/" + num2.setScale(0,marume_kata));
				seido = "1/" + num2.setScale(0,marume_kata);
			}

			textView_inp2("","");

			//閉合差を距離に応じて配分する
			sum_x = sum_x * (-1);
			sum_y = sum_y * (-1);
			final ArrayList<String> x_after_henkaku = new ArrayList<String>();
			final ArrayList<String> y_after_henkaku = new ArrayList<String>();
			final ArrayList<String> z_after_henkaku = new ArrayList<String>();

			Double before_houkou3 = 0.0;
			Double x_nagasa_hosei_all = 0.0;
			Double y_nagasa_hosei_all = 0.0;
			Double par_x_after = 0.0;
			Double par_y_after = 0.0;

			//開放点の数繰り返す
			for(int j = 0;j<count;j++){
				Double sokutei = cm.henkaku(array_sokukaku2.get(j), 0, "") + cm.henkaku(!before_houkou3.equals(0.0) && before_houkou3 != null
						? array_sokukaku_new.get(j) : 0.0, 0, "");
				Double kyoriii = array_kyori2.get(j);

				Double new_hosei_x;
				Double new_hosei_y;
				// The last leg takes what is left, so the shares add up exactly to the total.
				// Other legs get sum·leg/total; e.g. −0.005 over 500 m gives −0.001 to a 100 m
				// leg.
				if(j == count - 1){
					//最後の点には残りの補正量を入れる
					new_hosei_x = sum_x - x_nagasa_hosei_all;
					new_hosei_y = sum_y - y_nagasa_hosei_all;
				}
				else{
					new_hosei_x = sum_x * kyoriii / kyori;
					new_hosei_y = sum_y * kyoriii / kyori;
					x_nagasa_hosei_all = x_nagasa_hosei_all + new_hosei_x;
					y_nagasa_hosei_all = y_nagasa_hosei_all + new_hosei_y;
				}

				num1 = new BigDecimal(new_hosei_x);
				Double par_hosei_x = num1.setScale(keta + 1, marume_kata).doubleValue();
				num1 = new BigDecimal(new_hosei_y);
				Double par_hosei_y = num1.setScale(keta + 1, marume_kata).doubleValue();

				// This pass advances the houkou variable itself, starting from the backsight
				// azimuth.
				if(!before_houkou3.equals(0.0) && before_houkou3 != null){
					Double goukei = houkou + sokutei;
					houkou = goukei + (houkou >= 180 ? -180 : 180);
				}
				else{
					houkou = houkou + sokutei - 360;
				}

				if(houkou < 0){
					houkou = houkou + 360;
				}

				// Corrected leg increment, added to the station coordinates on the first leg and
				// to the running point after that.
				Double par_x = kyoriii * Math.cos(Math.toRadians(houkou)) + par_hosei_x;
				Double par_y = kyoriii * Math.sin(Math.toRadians(houkou)) + par_hosei_y;

				if(j == 0){
					par_x_after = kikai_x + par_x;
					par_y_after = kikai_y + par_y;
				}
				else{
					par_x_after = par_x_after + par_x;
					par_y_after = par_y_after + par_y;
				}

				// Height is copied from the input only in coordinate mode; otherwise it stays 0.0.
				if(program_mode == 1){
					z_zahyou = ary_new_zzahyou.get(j);
				}

				num1 = new BigDecimal(par_x_after);
				num2 = new BigDecimal(par_y_after);
				num3 = new BigDecimal(z_zahyou);
				// Adjusted coordinates are rounded to keta and formatted with DF.
				Double x = num1.setScale(keta, marume_kata).doubleValue();
				Double y = num2.setScale(keta, marume_kata).doubleValue();
				Double z = num3.setScale(keta, marume_kata).doubleValue();
				x_after_henkaku.add(DF.format(x).toString());
				y_after_henkaku.add(DF.format(y).toString());
				z_after_henkaku.add(DF.format(z).toString());

				before_houkou3 = houkou;
			}

			Button kirido_return = (Button)findViewById(R.id.kirido_return);
			kirido_return.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){

					// Closes this screen and returns to the one that opened it.
					finish();

				}
			});

			final Button hozon_btn = (Button)findViewById(R.id.hozon_btn);
			hozon_btn.setText("補正");
			// Passes the station, backsight, misclosure results and the before and after
			// coordinate lists to HeiTraKekka2Activity.
			hozon_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){

					Intent fto = new Intent();
					fto.putExtra("heigou_id", heigou_id);
					fto.putExtra("txtname", txtname);
					fto.putExtra("kikai_x", kikai_x);
					fto.putExtra("kikai_y", kikai_y);
					fto.putExtra("ato_x", ato_x);
					if(FLG == 0)
						fto.putExtra("ato_y", ato_y);
					// toritukeKaku is passed on unchanged from the incoming Intent.
					fto.putExtra("toritukeKaku", i.getStringExtra("toritukeKaku"));
					// HKFLG is always sent as 0 from this screen.
					fto.putExtra("HKFLG", 0);
					fto.putExtra("kanmuri", kanmuri);
					fto.putExtra("FLG", FLG);
					fto.putExtra("x_before", x_before_henkaku);
					fto.putExtra("y_before", y_before_henkaku);
					fto.putExtra("x_after", x_after_henkaku);
					fto.putExtra("y_after", y_after_henkaku);
					fto.putExtra("z_after", z_after_henkaku);
					fto.putExtra("count", count);
					fto.putExtra("LRFLG", i.getIntExtra("LRFLG",0));
					fto.putExtra("kaku_gosa", kaku_gosa.toString());
					fto.putExtra("heigou_sa", new BigDecimal(heigou_sa).setScale(
							(keta + 1),
							marume_kata).toString());
					fto.putExtra("seido", seido);

					fto.putExtra("x_gosa", hozon_gosa_x);
					fto.putExtra("y_gosa", hozon_gosa_y);
					fto.putExtra("Form_FLG", Form_FLG);
					fto.putExtra("TraFLG", TraFLG);

					fto.putExtra("program_mode", program_mode);

					// Resends the raw input strings under the same keys as received, by mode:
					// angle and distance, or X/Y/Z coordinates.
					for(Integer c =1; c <= count;c++){
						if(program_mode == 0){
							fto.putExtra(c + "_sokukaku", i.getStringExtra(c + "_sokukaku").toString() );
							fto.putExtra(c + "_kyori", i.getStringExtra(c + "_kyori").toString() );
						}
						else{
							fto.putExtra(c + "_xzahyou", i.getStringExtra(c + "_xzahyou").toString() );
							fto.putExtra(c + "_yzahyou", i.getStringExtra(c + "_yzahyou").toString() );
							fto.putExtra(c + "_zzahyou", i.getStringExtra(c + "_zzahyou").toString() );
						}
					}

					// Target activity is named by package and class name rather than by class
					// reference.
					fto.setClassName("activity.sokuryouV2","activity.sokuryouV2.HeiTraKekka2Activity");
					startActivity(fto);

				}
			});

		}

		catch (Exception e) {
			// Any failure, such as a missing extra, stops the calculation. Rows already added stay
			// on screen, and the exception text is shown in a dialog.
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
	}
}
