/*
 * Parses the six coordinates sent by Suisen1Activity and uses Common to show A→B's direction and
 * distance, then calls cm.sui_choku. When that result holds center_x and center_y, it shows that
 * point rounded to the site settings, a direction toward C, which side of AB C lies on, and the
 * distances from A, B and C to it. The save button opens KyutenHozonActivity2 with the point and a
 * memo of the distances. When that screen returns with SaveHozonFlg at 1, this screen finishes and
 * Suisen1Activity clears C.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import java.util.Hashtable;

public class Suisen1KekkaActivity extends Kekka {
	private static final int SHOW_SUB_FORM = 0;
	AlertDialog.Builder ad, ad2;// エラーメッセージ表示用

	int g_id;
	String kanmuri;
	Common cm = new Common();

	/**
	 * These are fields because the save button's listener reads them after onCreate has reassigned
	 * them.
	 */
	Double kouten_x = 0.0;
	Double kouten_y = 0.0;
	Double kyoriKyuC = 0.0;//計算してできた弓の長さ
	/**
	 * Collects the three distance lines, which are passed to the save screen as "memo".
	 */
	String memo = "";

	/*onCreate()*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		Window wn = this.getWindow();
		wn.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		g_id = (Integer) get_pref("GenbaID", 0);

		setContentView(R.layout.kaitra_kekka);
		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);// 任意の点が追加される　linear_layoutを指す
		inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();

		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);

		// 計算
		try {
			Double a_x, a_y, b_x, b_y, c_x, c_y;

			// Text that fails check_double becomes 0; a missing extra throws on toString and lands
			// in the catch below.
			if(Common.check_double(intent.getStringExtra("suiA_x").toString())) {
				a_x = Double.valueOf(intent.getStringExtra("suiA_x").toString());
			}else{
				a_x = Double.valueOf("0");
			}
			if(common.Common.check_double(intent.getStringExtra("suiA_y").toString())){
				a_y = Double.valueOf(intent.getStringExtra("suiA_y").toString());
			}else{
				a_y = Double.valueOf("0");
			}
			if(common.Common.check_double(intent.getStringExtra("suiB_x").toString())){
				b_x = Double.valueOf(intent.getStringExtra("suiB_x").toString());
			}else{
				b_x = Double.valueOf("0");
			}
			if(common.Common.check_double(intent.getStringExtra("suiB_y").toString())) {
				b_y = Double.valueOf(intent.getStringExtra("suiB_y").toString());
			}else{
				b_y = Double.valueOf("0");
			}
			if(common.Common.check_double(intent.getStringExtra("suiC_x").toString())) {
				c_x = Double.valueOf(intent.getStringExtra("suiC_x").toString());
			}else{
				c_x = Double.valueOf("0");
			}
			if(common.Common.check_double(intent.getStringExtra("suiC_y").toString())) {
				c_y = Double.valueOf(intent.getStringExtra("suiC_y").toString());
			}else{
				c_y = Double.valueOf("0");
			}

			Integer f = 0;

			f = cm.yukou_joujo(f, a_x);
			f = cm.yukou_joujo(f, a_y);
			f = cm.yukou_joujo(f, b_x);
			f = cm.yukou_joujo(f, b_y);
			f = cm.yukou_joujo(f, c_x);
			f = cm.yukou_joujo(f, c_y);

			// 切り上げ maps to CEILING and 切り捨て to FLOOR, and any other value maps to HALF_UP. CEILING
			// and FLOOR round toward plus and minus infinity, so -1.2345 at 3 places rounds up to
			// -1.234.
			String setteimarume_mode = (String) get_pref("GenbaMarume", "四捨五入");
			int setteimarume_int = (Integer) get_pref("GenbaMarumeNum", 3);
			RoundingMode r_mode;//"RoundingMode.DOWN; とか
			if (setteimarume_mode.equals("切り上げ")) {
				r_mode = RoundingMode.CEILING ;
			} else if(setteimarume_mode.equals("切り捨て")){
				r_mode =  RoundingMode.FLOOR ;
			} else {//四捨五入
				r_mode = RoundingMode.HALF_UP;
			}
			//丸めショウスウヒョウセツ
			if(setteimarume_int < 0){
				setteimarume_int = 3;//指定しない場合はsetteimarume_intを3とする（小数点以下3位まで）
			}
			// Builds the display pattern from the decimal count: 3 gives "0.000" and 0 gives
			// "0.#". DecimalFormat formats with its default HALF_EVEN, not r_mode.
			String pettern ="0.";
			for(int i = 0; i < setteimarume_int; i++){
				pettern =pettern +"0";
			}
			if(setteimarume_int == 0){
				pettern =pettern + "#";
			}
			DF = new DecimalFormat(pettern);

			String suiA_x_text = "",suiA_y_text = "", suiB_x_text = "", suiB_y_text = "", suiC_x_text = "", suiC_y_text = "";// 座標を表示するための変数

			// Non-zero values are shown exactly as typed; zero, including text replaced by 0
			// above, is shown through DF, so at 3 places it reads "0.000".
			if(a_x !=  0.0){
				suiA_x_text = intent.getStringExtra("suiA_x").toString();
			}else{
				suiA_x_text = DF.format(a_x);
			}
			if(a_y !=  0.0){
				suiA_y_text = intent.getStringExtra("suiA_y").toString();;
			}else{
				suiA_y_text = DF.format(a_y);
			}
			if(b_x !=  0.0){
				suiB_x_text = intent.getStringExtra("suiB_x").toString();
			}else{
				suiB_x_text = DF.format(b_x);
			}
			if(b_y !=  0.0){
				suiB_y_text = intent.getStringExtra("suiB_y").toString();
			}else{
				suiB_y_text = DF.format(b_y);
			}
			if(c_x !=  0.0){
				suiC_x_text = intent.getStringExtra("suiC_x").toString();
			}else{
				suiC_x_text = DF.format(c_x);
			}
			if(c_y !=  0.0){
				suiC_y_text = intent.getStringExtra("suiC_y").toString();
			}else{
				suiC_y_text = DF.format(c_y);
			}
			/*-----------入力された値の一覧---------------*/
			//任意の点
			textView_inp("A点", suiA_x_text, suiA_y_text);
			textView_inp("B点", suiB_x_text, suiB_y_text);
			Double houkou_ab = 0.0; Double kyori_ab = 0.0;

			houkou_ab = Common.houkou(a_x, a_y,b_x, b_y);

			kyori_ab = cm.kyori(a_x,a_y, b_x, b_y, setteimarume_int, r_mode);

			textView_inp2("A点～B点方向角:", (cm._henkaku(houkou_ab)).toString());
			textView_inp2("A点～B点距離:", kyori_ab.toString());

			textView_inp("C点", suiC_x_text, suiC_y_text);


			// Turns A→B's direction by -90 and wraps it into 0–360: 30 gives -60, then 300.
			Double suiC_houkou_90kai = houkou_ab - 90.0;
			if(suiC_houkou_90kai < 0.0){
				suiC_houkou_90kai = 360.0 + suiC_houkou_90kai;
			}

			// A result without both center keys takes the "not found" branch below.
			Hashtable<String, Double> suisen1_hashtable = cm.sui_choku(a_x, a_y, b_x, b_y, c_x, c_y);
			if (suisen1_hashtable.containsKey("center_x") && suisen1_hashtable.containsKey("center_y")) {
				kouten_x = suisen1_hashtable.get("center_x");
				kouten_y = suisen1_hashtable.get("center_y");
				kyoriKyuC = suisen1_hashtable.get("kyu_center_kyori");
				// 四捨五入の作業

				BigDecimal bigDecimalx = new BigDecimal(kouten_x);
				BigDecimal bigDecimaly = new BigDecimal(kouten_y);
				// Rounded before display and before the distances below, so every distance is
				// measured to the rounded point.
				kouten_x = bigDecimalx.setScale(setteimarume_int, r_mode).doubleValue();
				kouten_y = bigDecimaly.setScale(setteimarume_int, r_mode).doubleValue();

				// Empty rows act as spacing in the result list.
				textView_inp2("", "");
				textView_inp2("", "");
				textView_inp("交点", DF.format(kouten_x), DF.format(kouten_y));
				// RL equal to 0.0 keeps the -90 direction; otherwise it is reversed, so 300
				// becomes (300 + 180) % 360 = 120. A missing RL makes get return null, and equals
				// then throws into the catch below.
				textView_inp2("求点～点C方向角:", cm._henkaku(suisen1_hashtable.get("RL").equals(0.0) ? suiC_houkou_90kai : (suiC_houkou_90kai + 180.0) % 360.0));


				textView_inp2("", "");
				if(suisen1_hashtable.get("RL").equals(0.0)){
					textView_inp2("C点は直線ABに対して左です", "");
				}else{
					textView_inp2("C点は直線ABに対して右です", "");
				}

				Double aten_koutenkyori = cm.kyori(a_x, a_y, kouten_x, kouten_y, setteimarume_int, r_mode);
				memo +="A点～交点距離:" +aten_koutenkyori.toString() + "\n";
				textView_inp2("A点～交点距離:", aten_koutenkyori.toString());

				Double bten_koutenkyori = cm.kyori(b_x, b_y, kouten_x, kouten_y, setteimarume_int, r_mode);
				memo = memo + "B点～交点距離:" + bten_koutenkyori.toString()+ "\n";
				textView_inp2("B点～交点距離:", bten_koutenkyori.toString());

				Double cten_koutenkyori = cm.kyori(c_x, c_y, kouten_x, kouten_y, setteimarume_int, r_mode);
				memo +="C点～交点距離:" +cten_koutenkyori.toString();
				textView_inp2("C点～交点距離:", cten_koutenkyori.toString());

				Button buttonHozonGamen = (Button) findViewById(R.id.hozon_btn);
				buttonHozonGamen.setText("保存画面へ");
				buttonHozonGamen.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						Intent intent = new Intent();

						intent.setClassName("activity.sokuryouV2",
								"activity.sokuryouV2.KyutenHozonActivity2");

						intent.putExtra("name", "垂線計算(単曲線)");
						intent.putExtra("RCL", "");
						// Formatted through DF, so the saved coordinates match the displayed ones.
						intent.putExtra("x", DF.format(kouten_x).toString());
						intent.putExtra("y", DF.format(kouten_y).toString());
						intent.putExtra("kyokusen_flg", 0);
						intent.putExtra("memo", memo);
						startActivityForResult(intent, SHOW_SUB_FORM);

					}
				});
			} else {
				// The dialog cannot be dismissed with Back; OK closes this screen, and the save
				// button is hidden because there is no point to save.
				ad.setTitle("エラー");
				ad.setCancelable(false);
				ad.setMessage("交点が見つかりませんでした");
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Suisen1KekkaActivity.this.finish();
					}
				});
				ad.create();
				ad.show();
				Button buttonHozonGamen = (Button) findViewById(R.id.hozon_btn);
				buttonHozonGamen.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			// Any failure, such as a missing extra, ends in a dialog whose OK closes the screen.
			e.printStackTrace();
			ad.setCancelable(false); // 背面キーでダイアログを抜けないようにする
			ad.setTitle("エラー");
			ad.setMessage("計算できませんでした" + "\n\n" + e.toString());
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Suisen1KekkaActivity.this.finish();
				}
			});
			ad.create();
			ad.show();
		}
	}

	// 保存画面から戻ってきた時に呼び出される
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Finishes only after a confirmed save, which returns control to Suisen1Activity's
		// SHOW_SUB_FORM branch.
		if (reqCode == SHOW_SUB_FORM) {
			if ((Integer) get_pref("SaveHozonFlg", 0) == 1) {
				finish();
			}
		}
	}
}
