/*
 * Computes and shows the centre, left and right offset points on a curve set by KA1, IP and KA2,
 * with an optional clothoid at each end. onCreate reads the point coordinates, offset distances,
 * radius and clothoid parameters from the Intent and the rounding settings from preferences. It
 * finds which way the route turns, works out each clothoid tangent point and passes all of it to
 * Common.haba_crosoid_matome. The rounded results are stored in the hozon_* fields and the
 * parallel select/AryPointName lists. The save button later reads those fields to build an Intent
 * for KyutenHozonActivity.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

public class Habakui3KekkaActivity extends Kekka {
	private static final int SHOW_SUB_FORM = 0;
	Common cm = new Common();
	Double kyu_x = 0.0;
	Double kyu_y = 0.0;
	/**
	 * Rounded, formatted result coordinates that are set in onCreate and read later by the save
	 * dialog; the _l and _r pairs stay empty unless the matching offset distance is positive.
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
	AlertDialog.Builder ad2;
	Double haba_kyori;
	Double haba_l_kyori;
	Double haba_r_kyori;
	Double habaR;
	Double paraA1;
	Double paraA2;
	String kanmuri;
	Integer keisan_flg = 0;
	ArrayList<String> select;
	/**
	 * Parallel to select: each result adds one entry to both lists, so index i in the save dialog
	 * refers to the same point in each.
	 */
	ArrayList<String> AryPointName=new ArrayList<String>();
	ArrayList<String> AryRCL = new ArrayList<String>();
	ArrayList<String> ArySTR = new ArrayList<String>();
	ArrayList<String> X = new ArrayList<String>();
	ArrayList<String> Y = new ArrayList<String>();
	ArrayList<String> AryHcenter_kyori = new ArrayList<String>();
	ArrayList<String> Arykyokusen_flg = new ArrayList<String>();
	ArrayList<String> Aryhaba_kyori = new ArrayList<String>();
	int kyokusen_flg = 2;	//2歩幅
	String point_name = "";
	//選択データ一時格納用
	boolean []checkitem;
	int sel_idx = 0;
	int g_id;
	AlertDialog.Builder ad;
	Double kyoku_R;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		//PRO
		if((Integer)get_pref("TrialFLG",0)==0){
			// A TrialFLG preference of 0 replaces the title with the R.string.app_name_otamesi
			// resource.
			setTitle(R.string.app_name_otamesi);
		}

		DecimalFormat df3 = new DecimalFormat("0.000");
		super.onCreate(savedInstanceState);
		select = new ArrayList<String>();
		
		g_id = (Integer) get_pref("GenbaID", 0);
		setContentView(R.layout.kaitra_kekka);
		
		String Marume = (String) get_pref("GenbaMarume", "四捨五入");
		int MarumeKeta = (Integer) get_pref("GenbaMarumeNum", 3);
		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
		          Context.LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();
		ad = new AlertDialog.Builder(this);
	    ad2 = new AlertDialog.Builder(this);
		try {
			Double kakudo_KA1IP;
			Double kyori_KA1IP;
			Double kakudo_IPKA1;
			Double kyori_IPKA1;
			Double kakudo_KA2IP;
			Double kakudo_IPKA2 ;
			kakudo_KA1IP = 0.0;
			kyori_KA1IP = 0.0;
			kakudo_IPKA1 = 0.0;
			kyori_IPKA1 = 0.0;
			kakudo_KA2IP = 0.0;
			kakudo_IPKA2 = 0.0;
			Double haba_center_kyori = 0.0;
			Double haba_center_kyori_l = 0.0;
			Double haba_center_kyori_r = 0.0;
			Double haba_center_kakudo = 0.0;
			Double haba_center_kakudo_l = 0.0;
			Double haba_center_kakudo_r = 0.0;
			
			// getStringExtra returns null for a missing extra, so toString throws and the outer
			// catch shows the error dialog; a value that check_double rejects becomes 0.0, and a
			// distance of 0 means that side point is not produced.
			if(Common.check_double(intent.getStringExtra("haba_kyori").toString())){
				haba_kyori = Double.valueOf(intent.getStringExtra("haba_kyori").toString());
			} else {
				haba_kyori = 0.0;
			}
			
			if(Common.check_double(intent.getStringExtra("haba_r_kyori").toString())){
				haba_r_kyori = Double.valueOf(intent.getStringExtra("haba_r_kyori").toString());
			} else {
				haba_r_kyori = 0.0;
			}
			
			if(Common.check_double(intent.getStringExtra("haba_l_kyori").toString())){
				haba_l_kyori = Double.valueOf(intent.getStringExtra("haba_l_kyori").toString());
			} else {
				haba_l_kyori = 0.0;
			}
			double u1;
			double u2;
			u1 = 0.0;
			u2 = 0.0;
			Double set_X2;
			Double set_Y2;
			Double set_X3;
			Double set_Y3;
			Double set_X4;
			Double set_Y4;
			set_X2 = 0.0;
			set_Y2 = 0.0;
			set_X3 = 0.0;
			set_Y3 = 0.0;
			set_X4 = 0.0;
			set_Y4 = 0.0;
			
			/*--- 丸め処理 ---*/
			RoundingMode oMode;
			// CEILING and FLOOR round toward positive and negative infinity, so with 3 digits a
			// negative value such as -1.2345 becomes -1.234 under 切り上げ.
			if(Marume.equals("切り上げ")){
				oMode = RoundingMode.CEILING;
			}else if(Marume.equals("切り捨て")){
				oMode = RoundingMode.FLOOR;
			}else{
				oMode = RoundingMode.HALF_UP;
			}
			if(MarumeKeta < 0){
				MarumeKeta = 3;	//小数
			}
			// Builds the display pattern from the digit count, for example 3 gives "0.000" and 0
			// gives "0.#"; a negative count falls back to 3.
			String sMarume = "0.";
			for(int i = 0;i < MarumeKeta;i++){
				sMarume+="0";
			}
			if(MarumeKeta==0){
				sMarume+="#";
			}
			// The result coordinates are already rounded with BigDecimal.setScale before this
			// format is applied, so for them df2 only sets the number of digits shown.
			DecimalFormat df2 = new DecimalFormat(sMarume);
			Double KA1_X = 0.0;
			Double KA1_Y = 0.0;
			Double IP_X = 0.0;
			Double IP_Y = 0.0;
			Double KA2_X = 0.0;
			Double KA2_Y = 0.0;
			
		    if(Common.check_double(intent.getStringExtra("KA1_x").toString())){
				KA1_X = Double.valueOf(intent.getStringExtra("KA1_x").toString());
			}
			if(Common.check_double(intent.getStringExtra("KA1_y").toString())){
				KA1_Y = Double.valueOf(intent.getStringExtra("KA1_y").toString());
			}
			if(Common.check_double(intent.getStringExtra("IP_x").toString())){
				IP_X = Double.valueOf(intent.getStringExtra("IP_x").toString());
			}
			if(Common.check_double(intent.getStringExtra("IP_y").toString())){
				IP_Y = Double.valueOf(intent.getStringExtra("IP_y").toString());
			}
			if(Common.check_double(intent.getStringExtra("KA2_x").toString())){
				KA2_X = Double.valueOf(intent.getStringExtra("KA2_x").toString());
			}
			if(Common.check_double(intent.getStringExtra("KA2_y").toString())){
				KA2_Y = Double.valueOf(intent.getStringExtra("KA2_y").toString());
			}
			
			habaR = 0.0;
		    if(Common.check_double(intent.getStringExtra("haba_R").toString())){
		    	habaR = Double.valueOf(intent.getStringExtra("haba_R").toString());
			}
			paraA1 = 0.0;
			paraA2 = 0.0;
		    if(Common.check_double(intent.getStringExtra("haba_paraA1").toString())){
		    	paraA1 = Double.valueOf(intent.getStringExtra("haba_paraA1").toString());
			}
		    if(Common.check_double(intent.getStringExtra("haba_paraA2").toString())){
		    	paraA2 = Double.valueOf(intent.getStringExtra("haba_paraA2").toString());
			}
			
			Double kyuu_x;
			Double kyuu_y;
			Double kyuu_x_r;
			Double kyuu_y_r;
			Double kyuu_x_l;
			Double kyuu_y_l;
			kyuu_x = 0.0;
			kyuu_y = 0.0;
			kyuu_x_r = 0.0;
			kyuu_y_r = 0.0;
			kyuu_x_l = 0.0;
			kyuu_y_l = 0.0;

			Integer konkyo_flg = 0;
			konkyo_flg = cm.yukou_joujo(konkyo_flg, KA1_X);
			konkyo_flg = cm.yukou_joujo(konkyo_flg, KA1_Y);
			konkyo_flg = cm.yukou_joujo(konkyo_flg, KA2_X);
			konkyo_flg = cm.yukou_joujo(konkyo_flg, KA2_Y);
			
			//パラメーター値出力
			textView_inp("KA1点座標",KA1_X,KA1_Y);
			textView_inp("IP点座標",IP_X,IP_Y);
			textView_inp("KA2点座標",KA2_X,KA2_Y);
			
			/*** 既知点から中心直線への方向、距離計算 ***/
			kakudo_KA1IP = Common.houkou(KA1_X,KA1_Y,IP_X,IP_Y);
			kakudo_KA2IP = Common.houkou(KA2_X,KA2_Y,IP_X,IP_Y);
			kyori_KA1IP = cm.kyori(KA1_X,KA1_Y,IP_X,IP_Y,MarumeKeta,oMode);

			//方向 → []表示
			textView_inp2("KA1～IP方向角:", cm._henkaku(kakudo_KA1IP));
			//距離
			textView_inp2("KA1～IP距離:", df2.format(kyori_KA1IP).toString());
			
			/*** IPから既知点への方向計算 ***/
			kakudo_IPKA1 = Common.houkou(IP_X, IP_Y, KA1_X, KA1_Y);
			// These IP-to-point directions are used only to decide the turn side below.
			kakudo_IPKA2 = Common.houkou(IP_X, IP_Y, KA2_X, KA2_Y);
			/*** 1行目空き ***/
			textView_inp2("","");
			
			//線
			View v1 = new View(this);
			v1.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.bottomMargin = 2;
			inLL.addView(v1, params);
			
	        boolean migi;
			
	        // The angle from IP→KA1 to IP→KA2 is brought into [0,360) by a single ±360 step.
	        // Example: IP→KA1 = 300 and IP→KA2 = 30 give -270 + 360 = 90, so migi is false;
	        // swapping the two gives 270, so migi is true.
	        if (kakudo_IPKA2 - kakudo_IPKA1 < 0){
	        	haba_center_kakudo = (kakudo_IPKA2 - kakudo_IPKA1) + 360;
	        }else if(kakudo_IPKA2 - kakudo_IPKA1 >= 360){
	        	haba_center_kakudo = (kakudo_IPKA2 - kakudo_IPKA1) - 360;
	        }else{
	        	haba_center_kakudo = kakudo_IPKA2 - kakudo_IPKA1;
	        }
	        if(haba_center_kakudo > 180){
	        	migi = true;
	        }else{
	        	migi = false;
	        }

			Hashtable<String, Double> tab2 =  new Hashtable<String, Double>();
			
			/**************
			P1～P2 直線始点の計算
			***************/
			Double csdA1;
			Double csdA2;
			
			csdA1 = 0.0;
			csdA2 = 0.0;
			// With A1 > 0, csdA1 = A1²/R is the clothoid length at which the radius reaches R (A²
			// = R·L). u1 = L/(2R) is the tangent angle in degrees. Example: A1 = 60 and R = 100
			// give L = 36 and u1 = 0.18 rad, about 10.31°.
			if(paraA1 > 0){
				csdA1 = Math.pow(paraA1, 2) / habaR;
				Double csd_X = Common.crosoid_x(csdA1, habaR);
				Double csd_Y = Common.crosoid_y(csdA1, habaR);
				// Chord length from the clothoid start to the point at length csdA1, used to step
				// from KA1 along the angle that crosoid_kakudo2 returns.
				Double kyouti = Math.pow(Math.pow(csd_X,2) + Math.pow(csd_Y,2) ,0.5);
				u1 = Math.pow(paraA1,2) / (Math.pow(habaR,2) * 2) * 180 / Math.PI;
				
				Double kakudo = cm.crosoid_kakudo2(csd_X,csd_Y,csdA1,kakudo_KA1IP,habaR,( migi ? 1 : 0 ));
				
	            set_X2 = KA1_X + (kyouti * Math.cos(Math.toRadians(kakudo)));
	            set_Y2 = KA1_Y + (kyouti * Math.sin(Math.toRadians(kakudo)));
	            
			}else{
	            // Without a clothoid the straight line runs directly into the curve, so the
	            // tangent point is KA1 itself and there is no tangent angle.
	            set_X2 = KA1_X;
	            set_Y2 = KA1_Y;
				u1 = 0.0;
			}
			
			/**************
			P3～P4 直線終点の計算
			***************/
			if(paraA2 > 0){
				csdA2 = Math.pow(paraA2, 2) / habaR;
				Double csd_X = Common.crosoid_x(csdA2, habaR);
				Double csd_Y = Common.crosoid_y(csdA2, habaR);
				// The turn flag is inverted compared with the KA1 side because this clothoid is
				// measured from KA2, the opposite end of the curve.
				Double kakudo = cm.crosoid_kakudo2(csd_X,csd_Y,csdA2,kakudo_KA2IP,habaR,( migi ? 0 : 1 ));
				Double kyouti = Math.pow(Math.pow(csd_X,2) + Math.pow(csd_Y,2) ,0.5);
	            set_X3 = KA2_X + (kyouti * Math.cos(Math.toRadians(kakudo)));
	            set_Y3 = KA2_Y + (kyouti * Math.sin(Math.toRadians(kakudo)));
				u2 = Math.pow(paraA2,2) / (Math.pow(habaR,2) * 2) * 180 / Math.PI;				
			}else{
	            set_X3 = KA2_X;
	            set_Y3 = KA2_Y;
				u2 = 0.0;
			}

			Double h1 = Common.houkou(KA2_X, KA2_Y, IP_X, IP_Y);

			kakudo_IPKA1 = (kakudo_IPKA1 - 180) + (u1 * (migi ? 1 : -1));
			kakudo_IPKA2 = (h1 - 180) + (u2 * (migi ? -1 : 1));
			
	        if (kakudo_IPKA1 < 0){
	        	kakudo_IPKA1 = kakudo_IPKA1 + 360;
	        }else if(kakudo_IPKA1 >= 360){
	        	kakudo_IPKA1 = kakudo_IPKA1 - 360;
	        }
	        if (kakudo_IPKA2 < 0){
	        	kakudo_IPKA2 = kakudo_IPKA2 + 360;
	        }else if(kakudo_IPKA2 >= 360){
	        	kakudo_IPKA2 = kakudo_IPKA2 - 360;
	        }

			// Receives both tangent points, the radius, both clothoid parameters and the three
			// offset distances; the result is read by the keys center_x/y, left_x/y and right_x/y.
			Hashtable<String, Double> tab = Common.haba_crosoid_matome(
					KA1_X,KA1_Y,set_X2,set_Y2,
					IP_X,IP_Y,KA2_X,KA2_Y,set_X3,set_Y3,habaR,paraA1,paraA2,haba_kyori,haba_l_kyori,haba_r_kyori
				);			
			// An empty table means the requested point lies beyond the curve length. Because the
			// dialog is not cancelable, OK is the only way out and it closes the screen, and the
			// return leaves the save button unwired.
			if(tab.isEmpty()){
				ad.setCancelable(false);
				ad.setTitle("エラー");
				ad.setMessage("この求点は曲線長をオーバーしてます");
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    finish();
	                }
	            });
				ad.create();
				ad.show();
				
				return;
			}

			/*** 求点座標 *
			 *  1点目座標表示**/
			
			BigDecimal b_kyuu_x = BigDecimal.valueOf(tab.get("center_x"));
			BigDecimal b_kyuu_y = BigDecimal.valueOf(tab.get("center_y"));
			hozon_kyu_x = df2.format(b_kyuu_x.setScale(MarumeKeta,oMode).doubleValue());
			hozon_kyu_y = df2.format(b_kyuu_y.setScale(MarumeKeta,oMode).doubleValue());
			
			AryPointName.add("");
			textView_inp("求点座標",hozon_kyu_x,hozon_kyu_y);
			select.add("求点 中");
			// Side points are added only when their offset distance is positive, so the list order
			// is centre, then left, then right, with each side optional.
			if(haba_l_kyori>0){
				BigDecimal b_kyuu_l_x = BigDecimal.valueOf(tab.get("left_x"));
				BigDecimal b_kyuu_l_y = BigDecimal.valueOf(tab.get("left_y"));
				hozon_kyu_l_x = df2.format(b_kyuu_l_x.setScale(MarumeKeta,oMode).doubleValue());
				hozon_kyu_l_y = df2.format(b_kyuu_l_y.setScale(MarumeKeta,oMode).doubleValue());
				textView_inp("求点左座標",hozon_kyu_l_x,hozon_kyu_l_y);
				select.add("求点 左");
				AryPointName.add("");
			}
			if(haba_r_kyori>0){
				BigDecimal b_kyuu_r_x = BigDecimal.valueOf(tab.get("right_x"));
				BigDecimal b_kyuu_r_y = BigDecimal.valueOf(tab.get("right_y"));
				hozon_kyu_r_x = df2.format(b_kyuu_r_x.setScale(MarumeKeta,oMode).doubleValue());
				hozon_kyu_r_y = df2.format(b_kyuu_r_y.setScale(MarumeKeta,oMode).doubleValue());
				textView_inp("求点右座標",hozon_kyu_r_x,hozon_kyu_r_y);
				select.add("求点 右");
				AryPointName.add("");
			}
			Button button1 = (Button) findViewById(R.id.hozon_btn);
			button1.setText("保存画面へ");
			button1.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    final AlertDialog.Builder ad3 = new AlertDialog.Builder(Habakui3KekkaActivity.this);
					// A snapshot of the labels; select does not change after onCreate, so its
					// length matches checkitem.
					final String[] items = select.toArray(new String[0]);
					
					// Allocated only on the first tap, so the check states persist when the dialog
					// is reopened; setMultiChoiceItems shows them as the initial state and the
					// listener writes each change back.
					if(checkitem==null){
						checkitem = new boolean[items.length];
					}
					
					ad3.setTitle("保存項目選択");
					ad3.setMultiChoiceItems(items, checkitem, 
							new DialogInterface.OnMultiChoiceClickListener() {
					  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							checkitem[which] = isChecked;
					  }
					});
					 
					// 戻るボタンの処理
					ad3.setPositiveButton("戻る", 
							new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  dialog.cancel();
					  }
					});
					 
					// 次へボタンの処理 
					ad3.setNegativeButton("次へ",
							new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  Intent intent = new Intent();

						  // Only checked items take an index, so the extras are numbered 0 to
						  // count-1 with no gaps, whatever rows were skipped.
						  int count = 0;
						  for(int i = 0;i < checkitem.length;i++){
							  if(checkitem[i]){
								  try{
									  // The point is chosen by the label text; anything other than
									  // the left or right label is treated as the centre point.
									  if(items[i].equals("求点 左")){
										  intent.putExtra("name_" + count,AryPointName.get(i).toString());		//コード
										  intent.putExtra("x_" + count,hozon_kyu_l_x.toString());				//X座標
										  intent.putExtra("y_" + count,hozon_kyu_l_y.toString());				//Y座標
										  intent.putExtra("center_kyori_" + count,haba_l_kyori.toString());		//中心から
										  intent.putExtra("RCL_" + count,"左");	//左中右
										  intent.putExtra("select_" + count,select.get(i).toString());
									  } else if(items[i].equals("求点 右")){
										  intent.putExtra("name_" + count,AryPointName.get(i).toString());		//コード
										  intent.putExtra("x_" + count,hozon_kyu_r_x.toString());				//X座標
										  intent.putExtra("y_" + count,hozon_kyu_r_y.toString());				//Y座標
										  intent.putExtra("center_kyori_" + count,haba_r_kyori.toString());		//中心から
										  intent.putExtra("RCL_" + count,"右");	//左中右
										  intent.putExtra("select_" + count,select.get(i).toString());
									  } else {
										  intent.putExtra("name_" + count,AryPointName.get(i).toString());		//コード
										  intent.putExtra("x_" + count,hozon_kyu_x.toString());				//X座標
										  intent.putExtra("y_" + count,hozon_kyu_y.toString());				//Y座標
										  // The centre point lies on the centreline, so its offset
										  // is sent as "0.0".
										  intent.putExtra("center_kyori_" + count,"0.0");		//中心から
										  intent.putExtra("RCL_" + count,"中");	//左中右
										  intent.putExtra("select_" + count,select.get(i).toString());
									  }
									  intent.putExtra("memo","");
									  // Every saved point is sent with the fixed flag 10 and a
									  // rosen_flg of "0".
									  intent.putExtra("kyokusen_flg_" + count,10);		//直線曲線フラグ
									  intent.putExtra("rosen_flg_" + count,"0");		//点区分
									  count++;
								  }catch(Exception exp){
								  }
							  }
						  }		
						  // The receiving screen uses count to know how many indexed extra groups
						  // to read.
						  intent.putExtra("count", count);
						  intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.KyutenHozonActivity");
						  startActivityForResult(intent, SHOW_SUB_FORM);
						  dialog.cancel();
					  }
					});
					 
					AlertDialog ad3_show=ad3.create();
					ad3_show.show();
				}
				
			});
		} catch (Exception e) {
			// Any exception in the calculation, such as a missing extra, leaves the save button
			// present but invisible. The exception text is appended to the message, and OK closes
			// the screen.
			Button button1 = (Button) findViewById(R.id.hozon_btn);
			button1.setText("保存画面へ");
			button1.setVisibility(View.INVISIBLE);

			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage("このパラメータでは計算ができません" + "\n" + e.toString());
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ad.create();
			ad.show();
		}
	}
	
	/**
	 * Results from the save screen, which is started with SHOW_SUB_FORM, arrive here and are not
	 * processed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){

	}

	
}
