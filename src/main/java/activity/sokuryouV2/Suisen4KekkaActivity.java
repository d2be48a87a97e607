/*
 * Computes where the perpendicular from point A meets a curve running from KA1 through IP to KA2,
 * made of an optional entry clothoid, a circular arc and an optional exit clothoid, then offers to
 * save that point. onCreate reads the site rounding preferences and the coordinates, radius and
 * clothoid parameters from the Intent, works out the turn angle and direction at IP and each
 * clothoid end point, and passes them to Common.sui_cro_matome. If its result holds center_x and
 * center_y, the point, side and distances are shown and gathered in memo for the save screen.
 * Otherwise, or on any exception, a dialog closes the activity. onActivityResult reads a stored
 * flag to decide whether to close after saving.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class Suisen4KekkaActivity extends Kekka {

	Common cm = new Common();

	/**
	 * Request code for the save screen; onActivityResult only reacts when this code comes back.
	 */
	private static final int SHOW_SUB_FORM = 0;

	Double kyu_x = 0.0;
	Double kyu_y = 0.0;
	/**
	 * These two fields hold the rounded and formatted intersection coordinates, so the save button
	 * listener can still read them after onCreate returns.
	 */
	String hozon_kyu_x = "";
	String hozon_kyu_y = "";

	Double kyu_r_x = 0.0;
	Double kyu_r_y = 0.0;
	String hozon_kyu_r_x = "";
	String hozon_kyu_r_y = "";
	Double kyu_l_x = 0.0;
	Double kyu_l_y = 0.0;
	String hozon_kyu_l_x = "";
	String hozon_kyu_l_y = "";

	Integer keisan_flg = 0;
	/**
	 * The distance lines built in onCreate are appended here, one per line, and the result is sent
	 * to the save screen as the "memo" extra.
	 */
	String memo = "";

	// グローバル領域
	int g_id;

	ArrayList<String> select;

	String kanmuri;

	/**
	 * This radius is read from the haba_R extra and is set to 0.0 when that input fails
	 * check_double. It is the divisor in every clothoid length and tangent angle below.
	 */
	Double habaR;// 半径

	Double haba_kyori;

	Double kyoku_R;

	Double paraA1;// パラメータ

	Double paraA2;// パラメータ

	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;

	public void onCreate(Bundle b) {
		// The title is replaced when the TrialFLG preference is 0, and a missing preference also
		// counts as 0. This happens before super.onCreate.
		if((Integer) get_pref("TrialFLG",0)==0){
			setTitle(R.string.app_name_otamesi);
		}
		DecimalFormat df = new DecimalFormat("0.000");
		super.onCreate(b);

		select = new ArrayList<String>();
		g_id = (Integer) get_pref("GenbaID", 0);

		setContentView(R.layout.kaitra_kekka);

		// The digit count and rounding mode set here apply only to the intersection coordinates
		// and the KA1 to IP distance. The point A and KA distances further down are always shown
		// to 3 places, HALF_UP.
		int marume_num = (Integer) get_pref("GenbaMarumeNum", 3);
		String marume = (String) get_pref("GenbaMarume", "四捨五入");

		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = getIntent();

		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);

		try {
			RoundingMode mode = null;
			DecimalFormat form;
			String format_patt = "";
			String KA1_x_inp = "";
			String KA1_y_inp = "";
			String KA2_x_inp = "";
			String KA2_y_inp = "";
			String IP_x_inp = "";
			String IP_y_inp = "";
			Double KA1_x = 0.0;
			Double KA1_y = 0.0;
			Double KA2_x = 0.0;
			Double KA2_y = 0.0;
			Double IP_x = 0.0;
			Double IP_y = 0.0;

			// 左右判定用
			Integer left_flg = 0;

			// 幅員
			haba_kyori = 0.0;

			// 点A座標
			Double suiC_x = 0.0;
			Double suiC_y = 0.0;

			// 丸め処理
			if (marume.equals("切り上げ")) {
				// Any value other than the two named strings, including the default 四捨五入, falls
				// through to HALF_UP.
				mode = RoundingMode.CEILING;// 切りあげる
			} else if (marume.equals("切り捨て")) {
				mode = RoundingMode.FLOOR;// 切り下げ
			} else {
				mode = RoundingMode.HALF_UP;// 四捨五入
			}

			// A negative digit count falls back to 3, the same as the preference default.
			if (marume_num < 0) {
				marume_num = 3;
			}

			// For example, 3 digits builds "0.000" and 0 digits builds "0.#". Building it this way
			// keeps trailing zeros, so 12.3 prints as 12.300.
			format_patt = "0.";
			for (int i = 0; i < marume_num; i++) {
				format_patt += "0";
			}

			// 0の場合#フォーマットを後ろにくっつける
			if (marume_num == 0) {
				format_patt = format_patt + "#";
			}

			// 丸め処理指定
			form = new DecimalFormat(format_patt);

			// 入力値の取得
			KA1_x_inp = intent.getStringExtra("KA1_x").toString();
			// Each value is parsed only when it passes check_double; otherwise it keeps its 0.0
			// default. A missing extra makes toString() throw, which ends in the catch block's
			// error dialog.
			if (cm.check_double(KA1_x_inp)) {
				KA1_x = Double.valueOf(intent.getStringExtra("KA1_x")
						.toString());
			}
			KA1_y_inp = intent.getStringExtra("KA1_y").toString();
			if (cm.check_double(KA1_y_inp)) {
				KA1_y = Double.valueOf(intent.getStringExtra("KA1_y")
						.toString());
			}

			IP_x_inp = intent.getStringExtra("IP_x").toString();

			if (cm.check_double(IP_x_inp)) {
				IP_x = Double.valueOf(intent.getStringExtra("IP_x").toString());
			}

			IP_y_inp = intent.getStringExtra("IP_y").toString();

			if (cm.check_double(IP_y_inp)) {
				IP_y = Double.valueOf(intent.getStringExtra("IP_y").toString());
			}

			KA2_x_inp = intent.getStringExtra("KA2_x").toString();

			if (cm.check_double(KA2_x_inp)) {
				KA2_x = Double.valueOf(intent.getStringExtra("KA2_x")
						.toString());
			}

			KA2_y_inp = intent.getStringExtra("KA2_y").toString();

			if (cm.check_double(KA2_y_inp)) {
				KA2_y = Double.valueOf(intent.getStringExtra("KA2_y")
						.toString());
			}

			String habaR_inp = intent.getStringExtra("haba_R").toString();

			if (cm.check_double(habaR_inp)) {
				habaR = Double.valueOf(intent.getStringExtra("haba_R")
						.toString());
			} else {
				habaR = 0.0;
			}

			String paraA1_inp = intent.getStringExtra("haba_paraA1").toString();

			// A clothoid parameter of 0, whether typed or from failed input, means that side has
			// no clothoid.
			if (cm.check_double(paraA1_inp)) {
				paraA1 = Double.valueOf(intent.getStringExtra("haba_paraA1")
						.toString());
			} else {
				paraA1 = 0.0;
			}

			String paraA2_inp = intent.getStringExtra("haba_paraA2").toString();

			if (cm.check_double(paraA2_inp)) {
				paraA2 = Double.valueOf(intent.getStringExtra("haba_paraA2")
						.toString());
			} else {
				paraA2 = 0.0;
			}

			String suiC_x_inp = intent.getStringExtra("suiC_x").toString();

			if (cm.check_double(suiC_x_inp)) {

				suiC_x = Double.valueOf(intent.getStringExtra("suiC_x")
						.toString());
			}

			String suiC_y_inp = intent.getStringExtra("suiC_y").toString();

			if (cm.check_double(suiC_y_inp)) {
				suiC_y = Double.valueOf(intent.getStringExtra("suiC_y")
						.toString());
			}

			// 方向角の差
			Double houkou = 0.0;
			// 0から180度で表した時の差
			Double houkou2 = 0.0;

			Integer check_flg = 0;

			// 入力値チェック
			check_flg = cm.yukou_joujo(check_flg, KA1_x);
			check_flg = cm.yukou_joujo(check_flg, KA1_y);
			check_flg = cm.yukou_joujo(check_flg, KA2_x);
			check_flg = cm.yukou_joujo(check_flg, KA2_y);

			textView_inp("KA1点座標", KA1_x, KA1_y);
			textView_inp("IP点座標", IP_x, IP_y);
			textView_inp("KA2点座標", KA2_x, KA2_y);

			// 方向角計算
			Double KA1_IP = 0.0;
			Double KA2_IP = 0.0;
			// These azimuths run from each KA point toward IP and later orient each clothoid
			// through crosoid_kakudo2.
			KA1_IP = cm.houkou(KA1_x, KA1_y, IP_x, IP_y);
			KA2_IP = cm.houkou(KA2_x, KA2_y, IP_x, IP_y);
			
			Double kyori = 0.0;
			
			// 距離計算
			kyori = cm.kyori(KA1_x.doubleValue(), KA1_y.doubleValue(),
					IP_x.doubleValue(), IP_y.doubleValue(), marume_num, mode);

			textView_inp2("KA1～IP方向角:", cm._henkaku(KA1_IP));
			textView_inp2("KA1～IP距離:", form.format(kyori).toString());

			// IPから見た方向角
			Double IP_KA1_AB_azimuth = 0.0;
			Double IP_KA2_AD_azimuth = 0.0;
			// 方位角
			IP_KA1_AB_azimuth = cm.houkou(IP_x, IP_y, KA1_x, KA1_y);
			IP_KA2_AD_azimuth = cm.houkou(IP_x.doubleValue(), IP_y.doubleValue(),
					KA2_x.doubleValue(), KA2_y.doubleValue());
			
			// 方向角の差分
			houkou = IP_KA2_AD_azimuth - IP_KA1_AB_azimuth;

			if (houkou < 0) {
				houkou = houkou + 360;

			} else if (houkou >= 360) {
				houkou = houkou - 360;
			}

			// 180度以下で表した角度と曲がる向き
			if (houkou > 180) {
				houkou2 = houkou - 180;
				left_flg = 1;
			} else {
				houkou2 = 180 - houkou;
				left_flg = 0;
			}

			Hashtable nan_hash = new Hashtable();

			// KA1のクロソイド終点
			Double KA1fila_x;
			Double KA1fila_y;

			if (paraA1 > 0) {
				// クロソイド曲線長
				Double fila_length = Math.pow(paraA1, 2) / habaR;
				Double fila_x = Common.crosoid_x(fila_length, habaR);
				Double fila_y = Common.crosoid_y(fila_length, habaR);
				Double hankei = Math.pow(Math.pow(fila_x, 2) + Math.pow(fila_y, 2), 0.5);
				// クロソイド正接角
				Double sessetu_kaku = (Math.pow(paraA1, 2) / (Math.pow(habaR, 2) * 2))
						* 180 / Math.PI;
				Double fila_kakudo = cm.crosoid_kakudo2(fila_x, fila_y, fila_length,
						KA1_IP, habaR, left_flg);
				// The clothoid end point lies at the chord length hankei from KA1 along
				// fila_kakudo. When paraA1 is not positive, KA1 itself stands in as the end point.
				KA1fila_x = Math.cos(Math.toRadians(fila_kakudo)) * hankei + KA1_x;
				KA1fila_y = Math.sin(Math.toRadians(fila_kakudo)) * hankei + KA1_y;
			} else {
				KA1fila_y = KA1_y;
				KA1fila_x = KA1_x;
			}

			// KA2のクロソイド終点
			Double KA2fila_x;
			Double KA2fila_y;

			if (paraA2 > 0) {
				// クロソイド曲線長
				Double fila_length = Math.pow(paraA2, 2) / habaR;
				Double fila_x = Common.crosoid_x(fila_length, habaR);
				Double fila_y = Common.crosoid_y(fila_length, habaR);
				// KA2側は左右を反転して角度を求める
				Double fila_kakudo = cm.crosoid_kakudo2(fila_x, fila_y, fila_length,
						KA2_IP, habaR, left_flg == 1 ? 0 : 1);
				Double hankei = Math.pow(Math.pow(fila_x, 2) + Math.pow(fila_y, 2), 0.5);
				KA2fila_x = Math.cos(Math.toRadians(fila_kakudo)) * hankei + KA2_x;
				KA2fila_y = Math.sin(Math.toRadians(fila_kakudo)) * hankei + KA2_y;
				// クロソイド正接角
				Double sessetu_kaku = (Math.pow(paraA2, 2) / (Math.pow(habaR, 2) * 2))
						* 180 / Math.PI;
			} else {
				KA2fila_y = KA2_y;
				KA2fila_x = KA2_x;
			}

			// Only the keys center_x, center_y, RL and st_kyu_kyori are read from the returned
			// table.
			Hashtable sui_table = cm.sui_cro_matome(KA1_x, KA1_y, KA1fila_x, KA1fila_y, IP_x, IP_y, KA2_x, KA2_y, KA2fila_x, KA2fila_y, habaR, paraA1, paraA2, suiC_x, suiC_y);

			// 交点が求まったか判定
			if ((sui_table.containsKey("center_x"))
					&& (sui_table.containsKey("center_y"))) {

				// クロソイド曲線長
				Double fila_length1 = Math.pow(paraA1, 2) / habaR;
				Double fila_length2 = Math.pow(paraA2, 2) / habaR;
				// クロソイド正接角(度)
				Double sessetu_kaku1 = fila_length1 / (habaR * 2) * (180 / Math.PI);
				Double sessetu_kaku2 = fila_length2 / (habaR * 2) * (180 / Math.PI);
				// 円曲線部の長さ
				Double en_length = (Math.toRadians(houkou2)
						- Math.toRadians(sessetu_kaku1) - Math.toRadians(sessetu_kaku2))
						* habaR;

				Double center_x1 = (Double) sui_table.get("center_x");
				Double center_y1 = (Double) sui_table.get("center_y");

				// 中心座標値
				hozon_kyu_x = form.format(Double.valueOf(
						new BigDecimal(center_x1).setScale(marume_num,
								mode).doubleValue()).doubleValue());
				hozon_kyu_y = form.format(Double.valueOf(
						new BigDecimal(center_y1).setScale(marume_num,
								mode).doubleValue()).doubleValue());
				textView_inp2("", "");
				textView_inp("交点座標", hozon_kyu_x, hozon_kyu_y);
				textView_inp2("", "");

				// Only an RL of exactly 1.0 reports right; any other value reports left.
				if (((Double) sui_table.get("RL")).equals(1.0)) {
					textView_inp2("点Aは曲線KA1-KA2に対して右です", "");
				} else {
					textView_inp2("点Aは曲線KA1-KA2に対して左です", "");
				}

				select.add("交点");

				// 点A～交点距離を計算して表示
				double kousa111 = cm.kyori(center_x1.doubleValue(),
						center_y1.doubleValue(), suiC_x.doubleValue(),
						suiC_y.doubleValue());

				textView_inp2("点A～交点距離:",
						new BigDecimal(kousa111).setScale(3,
								RoundingMode.HALF_UP).toString());

				memo += "点A～交点距離:"
						+ new BigDecimal(kousa111).setScale(3,
								RoundingMode.HALF_UP).toString() + "\n";

				textView_inp2("KA1～交点距離:", new BigDecimal(
						(Double) sui_table.get("st_kyu_kyori"))
						.setScale(3, RoundingMode.HALF_UP).toString());
				memo += "KA1～交点距離:"
						+ new BigDecimal(
								(Double) sui_table.get("st_kyu_kyori"))
								.setScale(3, RoundingMode.HALF_UP).toString()
						+ "\n";

				// 曲線全長からKA1～交点距離を引いてKA2～交点距離とする
				textView_inp2(
						"KA2～交点距離:",
						new BigDecimal(fila_length1 + en_length + fila_length2
								- (Double) sui_table.get("st_kyu_kyori"))
								.setScale(3, RoundingMode.HALF_UP).toString());
				// With the example above, 36+86.17+36=158.17, and a KA1 distance of 50 leaves
				// 108.17. This last memo line has no trailing newline.
				memo += "KA2～交点距離:"
						+ new BigDecimal(fila_length1 + en_length + fila_length2
								- (Double) sui_table.get("st_kyu_kyori"))
								.setScale(3, RoundingMode.HALF_UP).toString();
				
				Button btn = (Button) findViewById(R.id.hozon_btn);
				btn.setText("保存画面へ");
				// The listener reads the fields rather than locals, so it uses the values computed
				// on this pass.
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 遷移先のActivityに遷移するためのIntentに値を格納
						Intent intent = new Intent();
						intent.putExtra("name", "");
						intent.putExtra("x",hozon_kyu_x.toString());
						intent.putExtra("y",hozon_kyu_y.toString());
						// The name and RCL extras go out empty, and kyokusen_flg is fixed at 2 for
						// this screen.
						intent.putExtra("kyokusen_flg", 2);
						intent.putExtra("RCL", "");
						intent.putExtra("memo", memo);
						
						intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.KyutenHozonActivity2");
						// The screen is started for a result so that onActivityResult can close
						// this one afterwards.
						startActivityForResult(intent, SHOW_SUB_FORM);
					}

				});
			} else {
				// When no intersection is found, saving is hidden and the dialog cannot be
				// cancelled, so OK, which finishes the activity, is the only way out.
				Button btn = (Button) findViewById(R.id.hozon_btn);
				btn.setVisibility(View.INVISIBLE);
				ad.setTitle("エラー");
				ad.setMessage("垂線交点が曲線の外側です");
				ad.setCancelable(false);
				ad.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				ad.create().show();
			}

		}// try

		// 一様エラー処理
		catch (Exception e) {
			// Any exception in the calculation hides saving and shows the exception text. OK
			// finishes the activity.
			Button btn = (Button) findViewById(R.id.hozon_btn);
			btn.setText("保存画面へ");
			btn.setVisibility(View.INVISIBLE);
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(
					"このパラメータでは計算ができません" + "\n" + e.toString());
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ad.setCancelable(false);
			ad.create();
			ad.show();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored. The SaveHozonFlg preference alone decides: 1 closes
		// this screen, while 0 or any other value keeps it open.
		switch (requestCode) {

		case SHOW_SUB_FORM:

			// SaveHozonFlgの値でイベントを分ける
			switch ((Integer) get_pref("SaveHozonFlg", 0)) {
			case 0:

				break;

			case 1:

				finish();

				break;

			}

			break;

		}

	}

}// end class
