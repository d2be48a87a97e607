/*
 * Shows the result of an area survey: it builds the vertex coordinates of a polygon from intent
 * extras, prints them with the chosen rounding, computes the enclosed area and offers to save the
 * vertices. The FLG extra picks the path: 0 takes X/Y lists as they are, 1 takes an instrument
 * point and a backsight point, and 2 first derives the instrument point from two known points, two
 * measured distances and the observed angle between them. On paths 1 and 2 the site's program mode
 * decides whether each vertex comes from a horizontal angle and distance or from given
 * coordinates. Output goes through display helpers inherited from Kekka, and any exception hides
 * the save button and shows an error dialog that closes the screen.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 * 2点による任意の領域の面積計算
 */
public class Menseki2_2KekkaActivity extends Kekka{
	Common cm = new Common();
	AlertDialog.Builder ad,ad2,ad3;
	int g_id;

	ArrayList<Double> sokukaku_new_point = new ArrayList<Double>();	//視準点の方向角格納配列
	ArrayList<Double> kyori_new_point = new ArrayList<Double>();		//視準点の距離格納配列

	/**
	 * Filled only when program_mode is not 0, one entry per vertex in input order, with
	 * non-numeric input stored as 0.0; the Z list is read, but only X and Y feed the area.
	 */
	ArrayList<Double> ary_new_xzahyou = new ArrayList<Double>();		//視準点のX座標格納配列
	ArrayList<Double> ary_new_yzahyou = new ArrayList<Double>();
	ArrayList<Double> ary_new_zzahyou = new ArrayList<Double>();

	/**
	 * Any value other than 0 is handled as the coordinate mode in the loops below.
	 */
	int program_mode = 0;		//0：測角と距離　1：座標

	RoundingMode marume_kata;
	String marume = "";		//丸め方法
	/**
	 * Negative values are reset to 3 in onCreate, and 0 gives whole numbers.
	 */
	int keta = 3;		//丸めの桁数
	String kanmuri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The default of 0 means an unset TrialFLG also gets this title.
		if ((Integer)get_pref("TrialFLG", 0) == 0) {
		setTitle(R.string.app_name_otamesi);
		}

	    super.onCreate(savedInstanceState);
	    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		g_id = (Integer)get_pref("GenbaID",0);

		//グローバル変数
		program_mode = get_program_mode(g_id);
	    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    setContentView(R.layout.kaitra_kekka);

	    keta = (Integer)get_pref("GenbaMarumeNum", 3);
	    String marume_pref = (String)get_pref("GenbaMarume", "四捨五入");


		Integer joujo = 0;
	    inLL = (LinearLayout)findViewById(R.id.kaitra_kekka_LL);
	    inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    //intent 取得
		Intent intent = getIntent();
		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);
		ad3 = new AlertDialog.Builder(this);

		// count drives every loop below; if it exceeds the number of supplied values, get throws
		// and the catch block shows the error dialog.
		final Integer count= intent.getIntExtra("count", 0);

		try	{
			int flg = intent.getIntExtra("FLG", 0);

			//丸め方法の指定
			if (marume_pref.equals("切り上げ")) {
				marume_kata = RoundingMode.CEILING;
			} else if (marume_pref.equals("切り捨て")) {
				marume_kata = RoundingMode.FLOOR;
			} else {
				marume_kata = RoundingMode.HALF_UP;
			}

			//桁数が未指定の場合の対応
			if (keta < 0) {
				keta = 3;
			}

			// Builds the DecimalFormat pattern. keta 3 gives "0.000"; keta 0 gives "0", which
			// prints no fraction digits.
			String touketa = "0.";
			for(int mmm=0; mmm<keta;mmm++)
			{
				touketa = touketa +"0";
			}
			if (keta==0) {
				touketa = "0";
			}
			DF = new DecimalFormat(touketa);	//小数点以下の桁数
			ArrayList<String> newxzahyou = new ArrayList<String>();		//新点X座標
			ArrayList<String> newyzahyou = new ArrayList<String>();		//新点Y座標
			ArrayList<Double> newxzahyou_double = new ArrayList<Double>();		//新点X座標
			ArrayList<Double> newyzahyou_double = new ArrayList<Double>();		//新点Y座標


			if (flg == 0)	{//座標値から面積を求める場合
				// A missing list makes addAll throw, which lands in the catch block.
				newxzahyou.addAll(intent.getStringArrayListExtra("XX"));
				newyzahyou.addAll(intent.getStringArrayListExtra("YY"));

				Double X,Y;

				for(int i=0; i<count; i++){
					// Entries that fail Common.check_double become 0.0 instead of aborting, so a
					// blank field puts that vertex at the origin.
					X = Common.check_double(newxzahyou.get(i)) ? Double.valueOf(newxzahyou.get(i)):0.0d ;
					Y = Common.check_double(newyzahyou.get(i)) ? Double.valueOf(newyzahyou.get(i)):0.0d ;

					newxzahyou_double.add(X);
					newyzahyou_double.add(Y);
				}

				//出力はString配列を使う
				newxzahyou.clear();
				newyzahyou.clear();

				for(int i=0; i<count; i++){
					// Rounding with setScale before DF.format means the format adds no rounding of
					// its own; BigDecimal.valueOf goes through the double's decimal string, so
					// 1.2345 at keta 3 with HALF_UP prints 1.235.
					newxzahyou.add(DF.format(BigDecimal.valueOf(newxzahyou_double.get(i)).setScale(keta, marume_kata)));
					newyzahyou.add(DF.format(BigDecimal.valueOf(newyzahyou_double.get(i)).setScale(keta, marume_kata)));
				}
			}else {
				/*Intentの受取*/
				kanmuri = intent.getStringExtra("kanmuri");
				Double kikai_x = 0d, kikai_y = 0d, ato_x = 0d, ato_y = 0d;
				String kichi1_x = "0", kichi1_y = "0", kichi2_x = "0", kichi2_y = "0";
				String kyori1 = "0", kyori2 = "0", kansoku_kyoukaku = "0";
				BigDecimal knk ,kyori1_bd , kyori2_bd ,kichi_1_x_b,kichi_1_y_b,kichi_2_x_b,kichi_2_y_b ;
				kichi_1_x_b = new BigDecimal("0");
				kichi_1_y_b = new BigDecimal("0");
				kichi_2_x_b = new BigDecimal("0");
				kichi_2_y_b = new BigDecimal("0");
				kyori1_bd = new BigDecimal("0");
				kyori2_bd = new BigDecimal("0");
				knk = Common.fncDegreeStrToNum("0");

				if (flg == 1) {
					//器械点と後視点を指定する場合
					kikai_x = Common.check_double(intent.getStringExtra("kikai_x").toString()) ? Double.valueOf(intent.getStringExtra("kikai_x").toString()) : 0.0d;
					kikai_y = Common.check_double(intent.getStringExtra("kikai_y").toString()) ? Double.valueOf(intent.getStringExtra("kikai_y").toString()) : 0.0d;
					ato_x = Common.check_double(intent.getStringExtra("ato_x").toString()) ? Double.valueOf(intent.getStringExtra("ato_x").toString()) : 0.0d;
					ato_y = Common.check_double(intent.getStringExtra("ato_y").toString()) ? Double.valueOf(intent.getStringExtra("ato_y").toString()) : 0.0d;
				} else {
					// Known-point values stay as strings so they can be echoed in the display and
					// parsed straight into BigDecimal without passing through a double.
					kichi1_x = Common.check_double(intent.getStringExtra("kichi1_x").toString()) ? intent.getStringExtra("kichi1_x").toString() : "0";
					kichi1_y = Common.check_double(intent.getStringExtra("kichi1_y").toString()) ? intent.getStringExtra("kichi1_y").toString() : "0";
					kichi2_x = Common.check_double(intent.getStringExtra("kichi2_x").toString()) ? intent.getStringExtra("kichi2_x").toString() : "0";
					kichi2_y = Common.check_double(intent.getStringExtra("kichi2_y").toString()) ? intent.getStringExtra("kichi2_y").toString() : "0";
					kichi_1_x_b = new BigDecimal(kichi1_x);
					kichi_1_y_b = new BigDecimal(kichi1_y);
					kichi_2_x_b = new BigDecimal(kichi2_x);
					kichi_2_y_b = new BigDecimal(kichi2_y);

					kyori1 = Common.check_double(intent.getStringExtra("kyori1").toString()) ? intent.getStringExtra("kyori1").toString() : "0";
					kyori2 = Common.check_double(intent.getStringExtra("kyori2").toString()) ? intent.getStringExtra("kyori2").toString() : "0";
					kyori1_bd = new BigDecimal(kyori1);
					kyori2_bd = new BigDecimal(kyori2);
					kansoku_kyoukaku = Common.check_double(intent.getStringExtra("kansoku_kyoukaku").toString()) ? intent.getStringExtra("kansoku_kyoukaku").toString() : "0";
					knk = Common.fncDegreeStrToNum(kansoku_kyoukaku);
				}

				//測角、距離格納配列
				ArrayList<Double> sokukaku_list = new ArrayList<Double>();
				ArrayList<Double> kyori_list = new ArrayList<Double>();

				//測点数分の測角と距離、または座標を格納
				for(Integer m = 1; m <=count;m++){
					if (program_mode == 0) {
						//測角と距離指定の場合
						String sokukaku_tmp = intent.getStringExtra(m + "_sokukaku").toString();
						String kyori_tmp = intent.getStringExtra(m + "_kyori").toString();

						Double dbl_sokukaku = Common.check_double(sokukaku_tmp) ? Double.valueOf(sokukaku_tmp) : 0.0d;
						Double dbl_kyori = Common.check_double(kyori_tmp) ? Double.valueOf(kyori_tmp) : 0.0d;
						//測角、距離格納配列へ格納
						sokukaku_list.add(dbl_sokukaku);
						kyori_list.add(dbl_kyori);
					} else {
						//座標指定の場合
						String xzahyou_tmp = intent.getStringExtra(m + "_xzahyou").toString();
						String yzahyou_tmp = intent.getStringExtra(m + "_yzahyou").toString();
						String zzahyou_tmp = intent.getStringExtra(m + "_zzahyou").toString();
						//座標格納配列へ格納
						ary_new_xzahyou.add(Common.check_double(xzahyou_tmp) ? Double.valueOf(xzahyou_tmp) : 0.0d);
						ary_new_yzahyou.add(Common.check_double(yzahyou_tmp) ? Double.valueOf(yzahyou_tmp) : 0.0d);
						ary_new_zzahyou.add(Common.check_double(zzahyou_tmp) ? Double.valueOf(zzahyou_tmp) : 0.0d);

					}

				}

				//桁数オーバーチェック
				joujo = cm.yukou_joujo(joujo,kikai_x);
				joujo = cm.yukou_joujo(joujo,kikai_y);
				joujo = cm.yukou_joujo(joujo,ato_x);
				joujo = cm.yukou_joujo(joujo,ato_y);

				if (flg == 2){	//交会法の場合

					textView_inp("基準点A:",kichi1_x,kichi1_y);
					textView_inp("既知点B:",kichi2_x,kichi2_y);
					textView_inp2("","");

					// Side AB is computed twice, once from the measured distances and observed
					// angle and once from the known coordinates; their absolute difference is the
					// error shown, and fncCalcPrecision turns it into the 1/N figure. These values
					// skip setScale, so DF.format rounds them with DecimalFormat's default
					// HALF_EVEN mode.
					BigDecimal ab_len = Common.fncCalcHenABByCos(kyori1_bd, kyori2_bd,knk);
					textView_inp2("実測から求めた辺AB：",DF.format(ab_len));
					BigDecimal ab_len_zahyou = Common.fncCalcHenABByPoint(kichi_1_x_b,kichi_1_y_b,kichi_2_x_b,kichi_2_y_b);
					textView_inp2("座標から求めた辺AB：",DF.format(ab_len_zahyou));

					BigDecimal seido_b = ab_len_zahyou.subtract(ab_len).abs();
					textView_inp2("誤差：",DF.format(seido_b));
					textView_inp2("精度：","1 / " + Common.fncCalcPrecision(ab_len_zahyou, seido_b));
					textView_inp2("","");


					BigDecimal msg_reihai = BigDecimal.valueOf(0);
					BigDecimal msg_reisin = BigDecimal.valueOf(0);
					BigDecimal nl = BigDecimal.valueOf(0);

					// The direction from B toward A is combined with an angle computed from the
					// three sides AB, distance 2 and distance 1; whether it is added or subtracted
					// depends on the observed angle exceeding 180, which swings the result to the
					// other side of the line from B.
					BigDecimal ab_hokoukaku = Common.fncCalcVector(kichi_2_x_b,kichi_2_y_b,kichi_1_x_b,kichi_1_y_b);
					BigDecimal kyori_cos = Common.fncCalc3HenToRadianByCos(ab_len, kyori2_bd, kyori1_bd);

					BigDecimal cnknk_oya;

					if (knk.compareTo(BigDecimal.valueOf(180)) > 0){   //観測挟角が180度を超える場合
						cnknk_oya = ab_hokoukaku.add(kyori_cos);
					}else{	//観測挟角が180度以内の場合
						cnknk_oya = ab_hokoukaku.subtract(kyori_cos);
					}

					// Math.cos and Math.sin take radians, so cnknk_oya is used as a radian angle;
					// the instrument point is B moved by distance 2 along that direction, with X
					// paired with cosine.
					BigDecimal kan_xbd = kichi_2_x_b.add( kyori2_bd.multiply( BigDecimal.valueOf(Math.cos(cnknk_oya.doubleValue())) ));
					BigDecimal kan_ybd = kichi_2_y_b.add( kyori2_bd.multiply( BigDecimal.valueOf(Math.sin(cnknk_oya.doubleValue())) ));


					kikai_x = kan_xbd.doubleValue();
					kikai_y = kan_ybd.doubleValue();

					// In this path the backsight is known point A, parsed from its already checked
					// string.
					ato_x = Double.valueOf(kichi1_x);
					ato_y = Double.valueOf(kichi1_y);

				}

				// 計算と出力
				BigDecimal kikai_x_bc ,kikai_y_bc;


				// new BigDecimal(double) keeps the exact binary value, so setScale rounds that
				// value: 0.1 is stored slightly above 0.1, and CEILING at keta 3 gives 0.101.
				kikai_x_bc = new BigDecimal(kikai_x);
				kikai_y_bc = new BigDecimal(kikai_y);

				kikai_x_bc = kikai_x_bc.setScale(keta, marume_kata);
				kikai_y_bc = kikai_y_bc.setScale(keta, marume_kata);


				//器械点表示
				textView_inp("器械点",DF.format(kikai_x_bc),DF.format(kikai_y_bc));
				//後視点（基準点A）表示
				Double ato_x_db = 0d;
				Double ato_y_db = 0d;

					ato_x_db = ato_x;
					ato_y_db = ato_y;


				// The backsight is passed as raw Doubles rather than strings rounded to keta.
				textView_inp("後視点" + (flg == 2 ? "(基準点A)" : ""), ato_x_db, ato_y_db);


				//距離と方向角の表示
				Double houkaku_kakudo = Common.houkou(kikai_x, kikai_y, ato_x, ato_y);

				String touA = Double.valueOf(cm.kyori(kikai_x,kikai_y,ato_x,ato_y,keta, marume_kata)).toString();
				String houkakuA = cm._henkaku(houkaku_kakudo) ;

				textView_inp2("距離",touA,"方向角",houkakuA);

				Double kai_hokoukaku = 0d;


				//各頂点のX、Y座標格納配列
			for(int m=0; m <count;m++)
				{

					Double this_x = 0d;
					Double this_y = 0d;

					if (program_mode == 0) {
						//方向角座標
						Double this_sokukaku = sokukaku_list.get(m);		//水平角の取得
						Double this_kyori = kyori_list.get(m);		//距離の取得
						// Subtracting 360 and adding it back once if negative keeps the direction
						// between 0 and 360 when the sum is below 720; an azimuth of 30 with
						// henkaku returning 90 gives -240, then 120.
						Double this_hokoukaku = houkaku_kakudo + cm.henkaku(this_sokukaku, 0, "") - 360.0;		//第２点の方向角
						if (this_hokoukaku < 0.0) {
							this_hokoukaku = this_hokoukaku + 360.0;
						}

						//X座標計算
						this_x = kikai_x + (this_kyori * Math.cos(Math.toRadians(this_hokoukaku)));

						//Y座標計算
						this_y = kikai_y + (this_kyori * Math.sin(Math.toRadians(this_hokoukaku)));
					} else {
						//座標値指定
						this_x = ary_new_xzahyou.get(m);
						this_y = ary_new_yzahyou.get(m);

					}

					//丸め処理
					BigDecimal this_x_bc = new BigDecimal(this_x);
					BigDecimal this_y_bc = new BigDecimal(this_y);

					newxzahyou.add(this_x_bc.setScale(keta, marume_kata).toString());
					newyzahyou.add(this_y_bc.setScale(keta, marume_kata).toString());

					//面積計算には丸め前の値を使う
					newxzahyou_double.add(this_x);
					newyzahyou_double.add(this_y);

				}
			}

				//各座標から面積計算

				Double kakuten_menseki_gokei = 0d;

				// Each edge adds (x[n+1]-x[n])*(y[n+1]+y[n]), and the last edge wraps to vertex 0;
				// for the square (0,0),(1,0),(1,1),(0,1) the terms are 0, 0, -2 and 0, so the sum
				// is -2 and the area is 1.
				for(int n=0; n <count;n++)
				{
					if (n+1 < count) {
						//各頂点ｎとｎ＋１点からの計算

						kakuten_menseki_gokei = kakuten_menseki_gokei
								+ ((newxzahyou_double.get(n+1) -newxzahyou_double.get(n)) * (newyzahyou_double.get(n+1)+newyzahyou_double.get(n)));
					} else {
						//第１と第ｎ点から計算

						kakuten_menseki_gokei = kakuten_menseki_gokei
								+ ((newxzahyou_double.get(0) -newxzahyou_double.get(n)) * (newyzahyou_double.get(0)+newyzahyou_double.get(n)));
					}


				}

				// abs drops the sign that comes from vertex order; zero or one vertex, or points
				// on one line, give 0.
				Double menseki = Math.abs(kakuten_menseki_gokei) / 2;

				textView_inp1_2("面積",new BigDecimal(menseki).setScale(keta, marume_kata).toString(),"");

				textView_inp2("","");
				textView_inp2("A1～A" + count + "までを下で指定した冠名と連番で保存します","");
				textView_inp3("冠名と連番の始まりを入力してください");
				for(int n=0; n <count;n++)
				{
					textView_inp("A"+String.valueOf(n+1),newxzahyou.get(n),newyzahyou.get(n));
				}

		 		// Final copies let the anonymous listener capture these values; the listener holds
		 		// the same list objects built above.
		 		final Integer countA = count;
		 		final ArrayList<String> newxzahyouA = newxzahyou;
		 		final ArrayList<String> newyzahyouA = newyzahyou;

				((Button) findViewById(R.id.hozon_btn)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The sequence start passed is count plus one, and PlotActivity's cache is
						// cleared after each save.
						renban_hozon(getApplicationContext(),countA + 1,newxzahyouA,newyzahyouA);
						//キャッシュを削除
						PlotActivity.clearCache();

					}
				});
		}
		catch(Exception e)
		{
			//計算できない場合
			((Button) findViewById(R.id.hozon_btn)).setVisibility(View.INVISIBLE);	//保存ボタンを表示しない
		    	// The catch covers every parse, missing-extra and index failure above; the dialog
		    	// is not cancelable, so OK, which finishes the activity, is the only way out.
		    	e.printStackTrace();
				ad.setTitle("エラー");
	            ad.setMessage("計算できませんでした。\n");
	            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which){
	                	finish();
	                }
	            });
		   		ad.setCancelable(false);
	            ad.create();
	            ad.show();
		}
	}
}
