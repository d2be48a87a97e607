/*
 * Finds where line AB crosses line CD from four points in the launching Intent, shows the result
 * and can pass it to a save screen. onCreate reads the eight coordinates and builds a RoundingMode
 * and DecimalFormat from stored preferences. It then shows each segment's direction angle and
 * length, solves for the crossing, and stops with a dialog when the lines are parallel or the
 * point falls outside either segment. Distances from each point to the crossing are listed and
 * collected in memo, which the save button passes on with the coordinates.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Kouten1KekkaActivity extends Kekka {
	// 結果

	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	String kanmuri;
	Common cm = new Common();
	/**
	 * Fields rather than locals because the save button's listener reads them after onCreate
	 * returns; after success they hold the rounded intersection.
	 */
	Double kouten_x = 0.0;
	Double kouten_y = 0.0;
	int g_id;

	/**
	 * Filled line by line in the distance section, one "label:value" line per point with no
	 * trailing newline after D.
	 */
	String memo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the stored TrialFLG value is 0, the title switches to the app_name_otamesi string.
		if ( (Integer) get_pref("TrialFLG",  0) == 0) {
			setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		g_id = (int) get_pref("GenbaID", 0);
		setContentView(R.layout.kaitra_kekka);


		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Intent intent_sakuin = getIntent();

		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);

		try {


			// A value that check_double rejects becomes 0.0, but a missing extra makes
			// getStringExtra return null, and toString then throws, which lands in the catch
			// block.
			Double kouA_x  = Common.check_double(intent_sakuin.getStringExtra("kouA_x").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouA_x").toString() ) : 0.0 ;
			Double kouA_y  = Common.check_double(intent_sakuin.getStringExtra("kouA_y").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouA_y").toString() ) : 0.0 ;
			Double kouB_x  = Common.check_double(intent_sakuin.getStringExtra("kouB_x").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouB_x").toString() ) : 0.0 ;
			Double kouB_y  = Common.check_double(intent_sakuin.getStringExtra("kouB_y").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouB_y").toString() ) : 0.0 ;
			Double kouC_x  = Common.check_double(intent_sakuin.getStringExtra("kouC_x").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouC_x").toString() ) : 0.0 ;
			Double kouC_y  = Common.check_double(intent_sakuin.getStringExtra("kouC_y").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouC_y").toString() ) : 0.0 ;
			Double kouD_x  = Common.check_double(intent_sakuin.getStringExtra("kouD_x").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouD_x").toString() ) : 0.0 ;
			Double kouD_y  = Common.check_double(intent_sakuin.getStringExtra("kouD_y").toString()) ? Double.valueOf( intent_sakuin.getStringExtra("kouD_y").toString() ) : 0.0 ;

			Integer joujo = 0;
			joujo = cm.yukou_joujo(joujo, kouA_x);
			joujo = cm.yukou_joujo(joujo, kouA_y);
			joujo = cm.yukou_joujo(joujo, kouB_x);
			joujo = cm.yukou_joujo(joujo, kouB_y);
			joujo = cm.yukou_joujo(joujo, kouC_x);
			joujo = cm.yukou_joujo(joujo, kouC_y);
			joujo = cm.yukou_joujo(joujo, kouD_x);
			joujo = cm.yukou_joujo(joujo, kouD_y);

			// 計算設定の項目取得
			String rounding = (String) get_pref("GenbaMarume", "四捨五入");;
			Integer scale = (int) get_pref("GenbaMarumeNum", 3);
			RoundingMode state;
			// Any other setting, including the default 四捨五入, gives HALF_UP. CEILING and FLOOR
			// round toward positive and negative infinity, so for negative values 切り捨て moves away
			// from zero.
			if (rounding.equals("切り上げ")) {
				state = RoundingMode.CEILING;
			} else if (rounding.equals("切り捨て")) {
				state = RoundingMode.FLOOR;
			} else {
				state = RoundingMode.HALF_UP;
			}
			// A negative stored scale falls back to 3 decimal places.
			scale = scale >= 0 ? scale : 3;

			// 小数点以下 scale 桁まで表示する設定とする
			String form = "0.";
			// With scale 3 the pattern is "0.000", so 12.5 shows as "12.500". With scale 0 it is
			// "0.#", which shows at most one optional decimal digit.
			for (int i = 0; i<scale; i++) {
				form += "0";
			}
			if (scale == 0) {
				form += "#";
			}
			DF = new DecimalFormat(form);


			// Nonzero coordinates are echoed exactly as typed. Only zero, including input that
			// failed to parse, is shown through DF, for example "0.000".
			String kouA_x2 = kouA_x !=0 ? intent_sakuin.getStringExtra("kouA_x").toString() : DF.format(kouA_x);
			String kouA_y2 = kouA_y !=0 ? intent_sakuin.getStringExtra("kouA_y").toString() : DF.format(kouA_y);
			String kouB_x2 = kouB_x !=0 ? intent_sakuin.getStringExtra("kouB_x").toString() : DF.format(kouB_x);
			String kouB_y2 = kouB_y !=0 ? intent_sakuin.getStringExtra("kouB_y").toString() : DF.format(kouB_y);
			String kouC_x2 = kouC_x !=0 ? intent_sakuin.getStringExtra("kouC_x").toString() : DF.format(kouC_x);
			String kouC_y2 = kouC_y !=0 ? intent_sakuin.getStringExtra("kouC_y").toString() : DF.format(kouC_y);
			String kouD_x2 = kouD_x !=0 ? intent_sakuin.getStringExtra("kouD_x").toString() : DF.format(kouD_x);
			String kouD_y2 = kouD_y !=0 ? intent_sakuin.getStringExtra("kouD_y").toString() : DF.format(kouD_y);


			/*--------------------------------------------------------------
			 *
			 * A点、B点表示
			 *
			 *-------------------------------------------------------------- */
			textView_inp("A点", kouA_x2, kouA_y2);
			textView_inp("B点", kouB_x2, kouB_y2);

			/*--------------------------------------------------------------
			 *
			 * A点〜B点の方向角表示
			 *
			 *-------------------------------------------------------------- */
			Double houkou_AB_ = 0.0;
			Double kyori_AB_ = 0.0;
			houkou_AB_ = Common.houkou(kouA_x, kouA_y, kouB_x, kouB_y);
			// Only this displayed length is rounded with scale and state. The direction angle
			// stays unrounded for the intersection math below.
			kyori_AB_ = cm.kyori(kouA_x, kouA_y, kouB_x, kouB_y, scale, state);


			textView_inp2("A点～B点方向角", cm._henkaku(houkou_AB_).toString());
			textView_inp2("A点～B点距離", kyori_AB_.toString());

			/*--------------------------------------------------------------
			 *
			 * C点、D点表示
			 *
			 *-------------------------------------------------------------- */
			textView_inp("C点", kouC_x2, kouC_y2);
			textView_inp("D点", kouD_x2, kouD_y2);

			/*--------------------------------------------------------------
			 *
			 * C点〜D点の方向角表示
			 *
			 *-------------------------------------------------------------- */
			Double houkou_CD_ = 0.0;
			Double kyori_CD_ = 0.0;

			houkou_CD_ = Common.houkou(kouC_x, kouC_y, kouD_x, kouD_y);
			kyori_CD_ = cm.kyori(kouC_x, kouC_y, kouD_x, kouD_y, scale, state);


			textView_inp2("C点～D点方向角", cm._henkaku(houkou_CD_).toString());
			textView_inp2("C点～D点距離", kyori_CD_.toString());

			Double tan1 = 0.0;
			Double tan2 = 0.0;
			// The tangent of each direction angle, taken in degrees, serves as the change in y per
			// unit of x along that line, as in y = yA + tan1·(x − xA).
			tan1 = Math.tan(Math.toRadians(houkou_AB_) );
			tan2 = Math.tan(Math.toRadians(houkou_CD_) );

			/**
			 * 路線の向きが同じ or 逆向きの場合はエラー
			 */
			if(houkou_AB_ 		  - houkou_CD_ == 0.0 ||
				   Math.abs(houkou_AB_ - houkou_CD_) == 180 ) {

				// 平行な2線は交点がないので、ここで計算を止める（OKで画面を閉じる）
				ad.setTitle("エラー");
				ad.setMessage("この座標では計算できません");
				ad.setCancelable(false);
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				ad.create().show();
				return;
			}

			// At 90 or 270 degrees the tangent is huge, so that line is treated as x = constant.
			// The y value then comes from the other line's equation.
			if(houkou_AB_ == 90.0 || houkou_AB_ == 270.0){
				kouten_x = kouA_x;
				kouten_y = kouC_y + tan2 * (kouten_x - kouC_x);
			} else if (houkou_CD_ == 90.0 || houkou_CD_ == 270.0) {
				kouten_x = kouC_x;
				kouten_y = kouA_y + tan1 * (kouten_x - kouA_x);
			} else {
				// Setting yA + t1(x − xA) equal to yC + t2(x − xC) and solving gives this form.
				// For example, A(0,0) at 45° gives t1 = 1 and C(0,2) at 135° gives t2 = −1, so x =
				// (0 − 0 + 0 − 2)/(−2) = 1 and y = 1.
				kouten_x = ((tan2 * kouC_x - tan1 * kouA_x) + kouA_y - kouC_y) /
									(tan2 - tan1);
				kouten_y = kouA_y + tan1 * (kouten_x - kouA_x);
			}

			Double kou_kyori = 0.0;
			// These are unrounded segment lengths, using the overload without scale and state, and
			// they serve as bounds for the range check.
			kou_kyori = cm.kyori(kouA_x, kouA_y, kouB_x, kouB_y);
			Double kou_kyori2 = 0.0;
			kou_kyori2 = cm.kyori(kouC_x, kouC_y, kouD_x, kouD_y);

			//上で求めた座標が４点の座標を超えていたらエラー
			if ( !(
					kou_kyori >= cm.kyori(kouA_x, kouA_y, kouten_x, kouten_y) &&

							kou_kyori >= cm.kyori(kouB_x, kouB_y, kouten_x, kouten_y) &&

							kou_kyori2 >= cm.kyori(kouC_x, kouC_y, kouten_x, kouten_y) &&

							kou_kyori2 >= cm.kyori(kouD_x, kouD_y, kouten_x, kouten_y)) ){
				// Reached when the crossing is farther from some endpoint than that segment's
				// length. A point on the line that is within the length of both ends must lie
				// between them, so this means it lies beyond segment AB or CD.
				ad.setTitle("エラー");
				ad.setMessage("交点が見つかりません");
				ad.setCancelable(false);
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				ad.create().show();
				return;
			} else {
				// 座標を計算して小数点以下scale桁まで丸めて取得
				BigDecimal bd_tmp_x = new BigDecimal(kouten_x);
				BigDecimal bd_tmp_y = new BigDecimal(kouten_y);
				kouten_x = bd_tmp_x.setScale(scale, state).doubleValue();
				kouten_y = bd_tmp_y.setScale(scale, state).doubleValue();

				// 座標の表示
				textView_inp2("","");
				textView_inp2("","");
				textView_inp("交点", DF.format(kouten_x), DF.format(kouten_y));
				textView_inp2("","");
			}


			Double kyori_tmp = 0.0;
			// Each distance is measured to the already rounded intersection and rounded again with
			// the same settings.
			kyori_tmp = cm.kyori(kouA_x, kouA_y, kouten_x, kouten_y, scale, state);
			memo += "A点～交点距離:" + kyori_tmp.toString() + "\n";
			textView_inp2("A点～交点距離", kyori_tmp.toString());
			kyori_tmp = cm.kyori(kouB_x, kouB_y, kouten_x, kouten_y, scale, state);
			memo += "B点～交点距離:" + kyori_tmp.toString() + "\n";
			textView_inp2("B点～交点距離", kyori_tmp.toString());
			kyori_tmp = cm.kyori(kouC_x, kouC_y, kouten_x, kouten_y, scale, state);
			memo += "C点～交点距離:" + kyori_tmp.toString() + "\n";
			textView_inp2("C点～交点距離", kyori_tmp.toString());
			kyori_tmp = cm.kyori(kouD_x, kouD_y, kouten_x, kouten_y, scale, state);
			memo += "D点～交点距離:" + kyori_tmp.toString();
			textView_inp2("D点～交点距離", kyori_tmp.toString());

			final Button hozon = (Button) findViewById(R.id.hozon_btn);
			hozon.setText("保存画面へ");
			// The intersection is sent in DF format with empty name and RCL values and
			// kyokusen_flg 0. This screen stays open behind the save screen.
			hozon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Kouten1KekkaActivity.this, KyutenHozonActivity2.class);
					intent.putExtra("name",    "");
					intent.putExtra("RCL",     "");
					intent.putExtra("x",       DF.format(kouten_x).toString());
					intent.putExtra("y",       DF.format(kouten_y).toString());
					intent.putExtra("kyokusen_flg", 0);

					// 計算過程をメモ
					intent.putExtra("memo", memo);

					startActivity(intent);
				}
			});


		} catch (Exception e) {
			// Catches parse failures, null extras and anything thrown by the Common helpers. The
			// dialog shows the exception text, and OK closes the screen.
			e.printStackTrace();
			ad.setCancelable(false);
			ad.setTitle("エラー");
			ad.setMessage("計算できませんでした" + "\n\n" + e.toString());
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ad.create();
			ad.show();
		}
	}
}
