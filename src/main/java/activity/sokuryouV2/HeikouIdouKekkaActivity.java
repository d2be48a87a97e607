/*
 * Offsets two base points A1 and A2 sideways by a given distance, along a straight line or a
 * single curve of radius txtR, and saves the two new points B1 and B2. onCreate reads the inputs
 * from Intent extras and the site's rounding settings from preferences. It computes and rounds the
 * new coordinates and fills the result layout through the textView_* helpers. The save button's
 * listener checks the chosen kanmuri name and the new point names against SOKURYOU.db. Inside one
 * transaction it then writes B1 and B2 to d_zahyou and the inputs to d_heikou, using the result
 * lists and input fields that onCreate filled.
 */
package activity.sokuryouV2;

import activity.android.dao.HeikouDao;
import activity.android.dao.KanmuriDao;
import activity.android.data.HeikouData;

import android.app.AlertDialog;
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

import common.Common;
import common.Kekka;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * inLL, inflater, ary_spi, ary_et, get_pref and the textView_* helpers are not declared here and
 * come from Kekka or a class above it.
 */
public class HeikouIdouKekkaActivity extends Kekka {
	Common common = new Common();
	AlertDialog.Builder alertBuilder;
	AlertDialog.Builder errorAlertBuilder;
	AlertDialog.Builder confirmAlertBuilder;
	/**
	 * Coordinates of A1 (kikai_x, kikai_y) and A2 (kikai_x2, kikai_y2), parsed from the extras and
	 * unrounded; text that fails check_double becomes 0. These raw values, not the rounded copies,
	 * go into the d_heikou record.
	 */
	Double kikai_x;
	Double kikai_y;
	Double kikai_x2;
	Double kikai_y2;
	/**
	 * Offset distance; the calculations use its rounded copy txtidou_str, while d_heikou stores
	 * this raw value.
	 */
	Double txtidou;
	String txtname;
	int line_type_flg=0;                //選択された線種
	int select_lr_flg=0;              //移動方向（左右）
    /**
     * Direction angle of A1→A2 in degrees, derived from rad and used only for display.
     */
    Double houkoukaku;
	/**
	 * Raw Math.atan2 result in radians, in the range −π to π.
	 */
	Double kekka_ATAN2;
	/**
	 * kekka_ATAN2 moved into 0 to 2π; it drives the straight-line offsets and the displayed
	 * direction angle.
	 */
	Double rad;

	int c_type_flg=0;		//曲線情報
	/**
	 * Curve radius; read in the calculation only when line_type_flg is not 0.
	 */
	Double txtR;
// 計算後の追加点情報
	Double kekka_kikai_x_str;
	/**
	 * B1 is (kekka_kikai_x_str, kekka_kikai_y_str) and B2 the *2 pair, held as Doubles already
	 * rounded to keta places with marume_kata.
	 */
	Double kekka_kikai_y_str;
	Double kekka_kikai_x2_str;
	Double kekka_kikai_y2_str;

	//小数点桁数調整
	Double kikai_x_str;
	/**
	 * Input values rounded for display by form_input; of these only txtidou_str also feeds the
	 * calculation.
	 */
	Double kikai_y_str;
	Double kikai_x2_str;
	Double kikai_y2_str;
	Double txtidou_str;
	String sokukaku_str="";
	String kyori_str="";
//丸め関連
	String marume="";
	/**
	 * Decimal places from the GenbaMarumeNum preference; a negative value is reset to 3.
	 */
	int keta=3;
	/**
	 * Rounding mode for results: CEILING for 切り上げ, FLOOR for 切り捨て, HALF_UP for anything else.
	 */
	RoundingMode marume_kata;

	String genba_name="";
	//フォームフラグ
	Integer Form_FLG=0;
	/**
	 * Site id from the GenbaID preference; the queries and writes in the save listener filter or
	 * key on it.
	 */
	int g_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is set before super.onCreate; a TrialFLG of 0 shows the trial app name.
		if ((Integer) activity.sokuryouV2.HeikouIdouKekkaActivity.this.get_pref("TrialFLG", 0) == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// requestWindowFeature has to come before setContentView, since Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		DecimalFormat dd = new DecimalFormat("0.000");

		setContentView(R.layout.kaitra_kekka);

		//設定値の取得
		g_id=(Integer) activity.sokuryouV2.HeikouIdouKekkaActivity.this.get_pref("GenbaID", 0);
		// The mode name picks marume_kata below and GenbaMarumeNum gives keta.
		String genba_marume=(String) activity.sokuryouV2.HeikouIdouKekkaActivity.this.get_pref("GenbaMarume", "四捨五入");
		keta=(Integer)activity.sokuryouV2.HeikouIdouKekkaActivity.this.get_pref("GenbaMarumeNum", 3);
		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();
		alertBuilder = new AlertDialog.Builder(this);
		errorAlertBuilder = new AlertDialog.Builder(this);
		confirmAlertBuilder = new AlertDialog.Builder(this);

		// XX_after, YY_after and NAME_after receive B1 and then B2 once the calculation finishes;
		// the save listener writes them in that order.
		final ArrayList<String> XX_after = new ArrayList<String>();
		final ArrayList<String> YY_after = new ArrayList<String>();
		final ArrayList<String> NAME_after = new ArrayList<String>();
		// count sets how many numbered extras are read and the upper label in the save prompt,
		// e.g. count=3 shows "A1～A2".
		final Integer count = intent.getIntExtra("count", 0);

		try {
			// A Form_FLG of 1 hides the save button and the kanmuri prompt; any nonzero value
			// makes the save reuse the heikou_id extra.
			Form_FLG =intent.getIntExtra("Form_FLG",0);
			line_type_flg =intent.getIntExtra("FLG", 0);                //選択された線種
			select_lr_flg =intent.getIntExtra("FLG2", 0);              //移動方向（左右）
			c_type_flg =intent.getIntExtra("FLG3", 0);		//曲線
			txtname =intent.getStringExtra("txtname");
			// getStringExtra returns null for an absent key, so .toString() then throws and the
			// catch at the end shows the error.
			kikai_x = common.check_double(intent.getStringExtra("kikai_x").toString()) ? Double.valueOf(intent.getStringExtra("kikai_x").toString()) : 0;
			kikai_y = common.check_double(intent.getStringExtra("kikai_y").toString()) ? Double.valueOf(intent.getStringExtra("kikai_y").toString()) : 0;
			kikai_x2 = common.check_double(intent.getStringExtra("kikai_x2").toString()) ? Double.valueOf(intent.getStringExtra("kikai_x2").toString()) : 0;
			kikai_y2 = common.check_double(intent.getStringExtra("kikai_y2").toString()) ? Double.valueOf(intent.getStringExtra("kikai_y2").toString()) : 0;
			txtidou =common.check_double(intent.getStringExtra("txtidou").toString()) ? Double.valueOf(intent.getStringExtra("txtidou").toString()) : 0;
			txtR =common.check_double(intent.getStringExtra("txtR").toString()) ? Double.valueOf(intent.getStringExtra("txtR").toString()) : 0;

			final ArrayList<Double> sokukakuList = new ArrayList<Double>();
			final ArrayList<Double> kyoriList = new ArrayList<Double>();
			sokukaku_str="";
			kyori_str="";
			// The extras are numbered from 1 to count, as "1_sokukaku" and "1_kyori". A count of 0
			// skips the loop, and an extra that is not sent reads as 0.
			for (Integer i=1;i<=count;i++){
				sokukaku_str=String.valueOf(intent.getStringExtra(i+"_sokukaku"));
				kyori_str =String.valueOf(intent.getStringExtra(i+"_kyori"));
				//数値チェック
				sokukakuList.add(common.check_double(sokukaku_str) ? Double.valueOf(sokukaku_str) : 0);
				kyoriList.add(common.check_double(kyori_str)?Double.valueOf(kyori_str):0);
			}

			//切捨て関連
			if(genba_marume.equals("切り上げ")){
					marume_kata= RoundingMode.CEILING;
			}else if(genba_marume.equals("切り捨て")){
				marume_kata= RoundingMode.FLOOR;
			}else{
				marume_kata= RoundingMode.HALF_UP;
			}
			if (keta<0){
				keta=3;
			}


			// With keta=3 the pattern is "0.000". With keta=0 it is "0", which rounds to whole
			// numbers.
			String format="0.";
			for(Integer i=0;i<keta;i++){
				format=format+"0";
			}
			//少数点以下桁数指定
			if(keta==0){
				format="0";
			}

			// DecimalFormat rounds with its own default, HALF_EVEN, not marume_kata, so these
			// display values can differ in the last place from a marume_kata rounding.
			DecimalFormat form_input = new DecimalFormat(format);
			//計算前の入力値の桁数調整
			kikai_x_str=Double.valueOf(form_input.format(kikai_x));
			kikai_y_str=Double.valueOf(form_input.format(kikai_y));
			kikai_x2_str=Double.valueOf(form_input.format(kikai_x2));
			kikai_y2_str=Double.valueOf(form_input.format(kikai_y2));
			txtidou_str=Double.valueOf(form_input.format(txtidou));


			textView_inp2("名称",txtname);

            //単曲線、直線を判断する
			if (line_type_flg == 0) {
				textView_inp2("線タイプ:", "直線");
			}else{
				textView_inp2("線タイプ:", "単曲線");
			}
			// A1 and A2 are shown with the rounded values, but the offsets below start from the
			// unrounded kikai_x to kikai_y2.
			textView_inp("基準点A1",kikai_x_str, kikai_y_str);
			textView_inp("基準点A2",kikai_x2_str, kikai_y2_str);


			//基準点A1,A2の方向角計算
			kekka_ATAN2 = Math.atan2((kikai_y2 - kikai_y), (kikai_x2 - kikai_x));

			// ここで-180°から180°の範囲を0°から360°に変換
			if (kekka_ATAN2 >= 0) {
				rad = kekka_ATAN2;
			} else {
				rad = kekka_ATAN2 + (2 * Math.PI);
			}

			//各々の計算式を及新点を求める（直線）
			if (line_type_flg == 0) {

					// Left moves both points by txtidou_str along rad+3π/2 (the same as rad−π/2)
					// and right along rad+π/2, so B1B2 stays parallel to A1A2. Example with
					// HALF_UP and keta=3: A1=(0,0), A2=(10,0), offset 2 and left give B1=(0,−2),
					// B2=(10,−2); right gives y=+2.
					if (select_lr_flg ==0) {
						textView_inp2("基準点A1からA2移動方向:", "左側");
						kekka_kikai_x_str = (kikai_x + (txtidou_str * Math.cos(rad + (Math.PI * 3) / 2)));
						// new BigDecimal(double) keeps the binary value exactly, and setScale then
						// rounds it to keta places with marume_kata.
						kekka_kikai_x_str=new BigDecimal(kekka_kikai_x_str).setScale(keta,marume_kata).doubleValue();
						kekka_kikai_y_str = (kikai_y + (txtidou_str * Math.sin(rad + (Math.PI * 3) / 2)));
						kekka_kikai_y_str=new BigDecimal(kekka_kikai_y_str).setScale(keta,marume_kata).doubleValue();
						kekka_kikai_x2_str =(kikai_x2 + (txtidou_str * Math.cos(rad + (Math.PI * 3) / 2)));
						kekka_kikai_x2_str=new BigDecimal(kekka_kikai_x2_str).setScale(keta,marume_kata).doubleValue();
						kekka_kikai_y2_str = (kikai_y2 + (txtidou_str * Math.sin(rad + (Math.PI * 3) / 2)));
						kekka_kikai_y2_str=new BigDecimal(kekka_kikai_y2_str).setScale(keta,marume_kata).doubleValue();
					} else {
						textView_inp2("基準点A1からA2移動方向:", "右側");
						kekka_kikai_x_str = (kikai_x + (txtidou_str * Math.cos(rad + Math.PI / 2)));
						kekka_kikai_x_str=new BigDecimal(kekka_kikai_x_str).setScale(keta,marume_kata).doubleValue();
						kekka_kikai_y_str = (kikai_y + (txtidou_str * Math.sin(rad + Math.PI / 2)));
						kekka_kikai_y_str=new BigDecimal(kekka_kikai_y_str).setScale(keta,marume_kata).doubleValue();
						kekka_kikai_x2_str = (kikai_x2 + (txtidou_str * Math.cos(rad + Math.PI / 2)));
						kekka_kikai_x2_str=new BigDecimal(kekka_kikai_x2_str).setScale(keta,marume_kata).doubleValue();
						kekka_kikai_y2_str = (kikai_y2 + (txtidou_str * Math.sin(rad + Math.PI / 2)));
						kekka_kikai_y2_str=new BigDecimal(kekka_kikai_y2_str).setScale(keta,marume_kata).doubleValue();
					}

			//各々の計算式を及新点を求める（曲線）
			} else{

				// The curve branch reparses the same extras into the coordinate fields before
				// using them.
				kikai_x =common.check_double(intent.getStringExtra("kikai_x").toString()) ? Double.valueOf(intent.getStringExtra("kikai_x").toString()) : 0;
				kikai_y =common.check_double(intent.getStringExtra("kikai_y").toString()) ? Double.valueOf(intent.getStringExtra("kikai_y").toString()) : 0;
				kikai_x2 =common.check_double(intent.getStringExtra("kikai_x2").toString()) ? Double.valueOf(intent.getStringExtra("kikai_x2").toString()) : 0;
				kikai_y2 =common.check_double(intent.getStringExtra("kikai_y2").toString()) ? Double.valueOf(intent.getStringExtra("kikai_y2").toString()) : 0;

				//方向角を求める
				Double houkou = Common.houkou(kikai_x, kikai_y, kikai_x2, kikai_y2);
				//距離を求める
				Double kyori = common.kyori(kikai_x, kikai_y, kikai_x2, kikai_y2,keta,marume_kata);

				// カーブの弦と指定半径、交差点・弧により交差する可能点の三角関係より算出する角度θ
				Double radian =  Math.acos((Math.pow(kyori, 2) + Math.pow(txtR, 2) - Math.pow(txtR, 2)) / (2 * kyori * txtR))*180/Math.PI;
				// 角度で取得できない場合（基準点と基準点２が同じ場合）は0度とする
				if(Double.isNaN(radian)){
					radian=0.0;
				}
				// 求めた交差点座標(+)
				Double plus_x = kikai_x + txtR * Math.cos(Math.toRadians(houkou + radian));
				Double plus_y = kikai_y + txtR * Math.sin(Math.toRadians(houkou + radian));
				// 求めた交差点座標(-)
				Double minus_x = kikai_x + txtR * Math.cos(Math.toRadians(houkou - radian));
				Double minus_y = kikai_y + txtR * Math.sin(Math.toRadians(houkou - radian));

				Double distance_x = 0.0;
				Double distance_y = 0.0;
				//単曲線の種類により交差点を選ぶ
				if (c_type_flg == 1) {
					distance_x=plus_x;
					distance_y=plus_y;

				} else {
					distance_x=minus_x;
					distance_y=minus_y;

				}

				// Both tables are replaced by a haba_choku result in every branch below; their
				// center_x and center_y entries become B1 and B2.
				Hashtable testHtable = new Hashtable();
				Hashtable testHtable2 = new Hashtable();

				//左側
				if (select_lr_flg == 0) {
					textView_inp2("基準点A1からA2移動方向:", "左側");
					// With c_type_flg 1, haba_choku runs from each A point toward the chosen
					// point, with the offset negated on the left and as given on the right.
					// Otherwise it runs from the chosen point toward each A point with
					// txtR−txtidou_str on the left and txtR+txtidou_str on the right; R=10 and
					// offset 2 give 8 and 12.
					if (c_type_flg == 1) {
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku = common.haba_choku(kikai_x, kikai_y, distance_x, distance_y, txtidou_str * -1, 0.0, 0.0);
						testHtable = htsample_haba_choku;
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku2 = common.haba_choku(kikai_x2, kikai_y2, distance_x, distance_y, txtidou_str * -1, 0.0, 0.0);
						testHtable2 = htsample_haba_choku2;
					}else{
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku = common.haba_choku(distance_x, distance_y,kikai_x, kikai_y , txtR - txtidou_str, 0.0, 0.0);
						testHtable = htsample_haba_choku;
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku2 = common.haba_choku(distance_x, distance_y, kikai_x2, kikai_y2, txtR - txtidou_str, 0.0, 0.0);
						testHtable2 = htsample_haba_choku2;
					}
					//右側
				} else
				{
					textView_inp2("基準点A1からA2移動方向:", "右側");
					if (c_type_flg == 1) {
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku = common.haba_choku(kikai_x, kikai_y, distance_x, distance_y, txtidou_str, 0.0, 0.0);
						testHtable = htsample_haba_choku;
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku2 = common.haba_choku(kikai_x2, kikai_y2, distance_x, distance_y, txtidou_str, 0.0, 0.0);
						testHtable2 = htsample_haba_choku2;
					} else{
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku = common.haba_choku(distance_x, distance_y, kikai_x, kikai_y, txtR + txtidou_str, 0.0, 0.0);
						testHtable = htsample_haba_choku;
						//交差点の方へ幅築むた点を求める
						Hashtable htsample_haba_choku2 = common.haba_choku(distance_x, distance_y, kikai_x2, kikai_y2, txtR + txtidou_str, 0.0, 0.0);
						testHtable2 = htsample_haba_choku2;
					}
				}
				BigDecimal bd = new BigDecimal(0);
				Double x_ume = 0.0;
				Double y_ume = 0.0;
				Double x2_ume = 0.0;
				Double y2_ume = 0.0;

				// The (Double) casts need Double values under center_x and center_y; a missing key
				// gives null, unboxing it throws, and the outer catch reports it.
				bd = new BigDecimal(((Double) testHtable.get("center_x")));
				x_ume = bd.setScale(keta, marume_kata).doubleValue();
				bd = new BigDecimal(((Double) testHtable.get("center_y")));
				y_ume = bd.setScale(keta, marume_kata).doubleValue();
				kekka_kikai_x_str = x_ume;
				kekka_kikai_y_str = y_ume;

				bd = new BigDecimal(((Double) testHtable2.get("center_x")));
				x2_ume = bd.setScale(keta, marume_kata).doubleValue();

				bd = new BigDecimal(((Double) testHtable2.get("center_y")));
				y2_ume = bd.setScale(keta, marume_kata).doubleValue();
				kekka_kikai_x2_str = x2_ume;
				kekka_kikai_y2_str = y2_ume;

			}
			// The distance shown is the rounded txtidou_str that the offsets used.
			textView_inp2("移動距離:", String.valueOf(txtidou_str));
			textView_line();

			// textView_inp3 is called only when Form_FLG is not 1, the same case in which the save
			// button stays visible.
			if(Form_FLG !=1){
				textView_inp2("A1～A"+(count-1)+"までを下で指定した冠名と連番で保存します","");
				textView_inp3("冠名と連番の始まりを入力してください");
			}

			// In both branches the angle comes from rad, the A1→A2 direction, converted to degrees
			// before _henkaku formats it; rad=3π/2 passes 270.
			houkoukaku=rad*180/Math.PI;
			textView_kekka("方向角:", String.valueOf(common._henkaku(houkoukaku)));
			textView_kekka2("基準点B1",kekka_kikai_x_str,kekka_kikai_y_str);
			textView_kekka2("基準点B2",kekka_kikai_x2_str,kekka_kikai_y2_str);
			// Double.toString gives text such as "-2.0", which is what gets written into d_zahyou.
			XX_after.add(kekka_kikai_x_str.toString());
			YY_after.add(kekka_kikai_y_str.toString());
			NAME_after.add("基準点B1");
			XX_after.add(kekka_kikai_x2_str.toString());
			YY_after.add(kekka_kikai_y2_str.toString());
			NAME_after.add("基準点B2");

		//保存ボタン
		Button Btn = (Button) findViewById(R.id.hozon_btn);

		// INVISIBLE hides the button but keeps its space in the layout.
		if (Form_FLG ==1){
			Btn.setVisibility(View.INVISIBLE);
		}

		Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each tap opens its own connection to SOKURYOU.db.
				clsSQLite db =new clsSQLite(activity.sokuryouV2.HeikouIdouKekkaActivity.this, "SOKURYOU.db", 1);
				try {
					db.DBOpen();
					//DBにカラムを追加
					try{
						//半径カラム
						db.execute("alter table d_heikou add column hankei text ", new ArrayList<String>(), new ArrayList<String>());
					}catch(Exception e){
					}
					//曲線種別カラム
					try{
						db.execute("alter table d_heikou add column c_type text ", new ArrayList<String>(), new ArrayList<String>());
					}catch(Exception e){
					}

			// The name and start number come from the first entries of ary_spi and ary_et. A start
			// that does not parse as an integer throws, and the catch at the end shows the error.
			String kanmuriname=ary_spi.get(0).getText().toString().trim();
			int kaishi=Integer.valueOf(Common.convert(ary_et.get(0).getText().toString().trim()));


			// 冠名登録チェック
			String where_sql =" genba_id = '" + g_id + "' ";
			where_sql += " AND KANMURI_NAME = ? ";
			ArrayList<String> bind_val_ArrayList = new ArrayList<String>();
			bind_val_ArrayList.add(kanmuriname);
			ArrayList<String> cols_ArrayList = new ArrayList<String>();
			cols_ArrayList.add("STRING");

			int count_d_heikou = db.getColumnNum(" SELECT  count(*) as cnt_data   FROM  m_kanmuri  " + " WHERE " + where_sql, cols_ArrayList, bind_val_ArrayList);
			// 未登録の場合
			if (count_d_heikou <= 0) {
				alertBuilder.setTitle("エラー");
				db.DBclose();
				alertBuilder.setMessage("冠名を選択してください");
				alertBuilder.setPositiveButton("OK", null);
				alertBuilder.create();
				alertBuilder.show();
				return ;
			}





			//重複データチェック
					String jyufuku_sql="";

                     jyufuku_sql="SELECT * FROM d_zahyou z "+
                             " LEFT JOIN m_kanmuri a ON z.genba_id = a.genba_id and  z.kanmuri_id = a.kanmuri_id "+
                              " WHERE z.GENBA_ID = "+(Integer) activity.sokuryouV2.HeikouIdouKekkaActivity.this.get_pref("GenbaID", 0);
                     ArrayList<String> jyufuku_args = new ArrayList<String>();
                     // Checks one name per saved point, from kaishi on, stored with the 基準点B prefix.
                     // Example: kaishi=5 checks 基準点B5 and 基準点B6, the two names saved below.
                     jyufuku_sql+=" AND  ( (a.KANMURI_NAME = ? AND z.POINT_NAME =  '基準点B" + kaishi + "') ";
                     jyufuku_args.add(kanmuriname);
                     // The loop starts at 1 because the first condition is already in place,
                     // adding one OR per further point.
                     for (Integer i = 1; i < XX_after.size(); i++) {
                     jyufuku_sql+=" OR (a.KANMURI_NAME = ? AND z.POINT_NAME =  '基準点B" + (kaishi+i) +  "' ) ";
                     jyufuku_args.add(kanmuriname);
                     }
                     jyufuku_sql+=") ";
                     jyufuku_sql+=" GROUP BY a.KANMURI_NAME , z.POINT_NAME ";

					String[] no_args = new String[0];
					// Each returned row, one per KANMURI_NAME and POINT_NAME group, counts as a
					// duplicate and adds a line to msg.
					Cursor c = db.exeSelect(jyufuku_sql,jyufuku_args.toArray(new String[0]));
					boolean jyufuku = c.moveToFirst();
					Integer Count = 0;
					String msg = "";

					while (jyufuku) {

						Count += 1;
						msg += "すでに登録されています\n";
						jyufuku = c.moveToNext();
					}
					c.close();

					// Any duplicate aborts the save before beginTransaction, so nothing has been
					// written yet.
					if (Count > 0) {
						// The loop keeps in max_name the largest POINT_NAME that check_int accepts
						// as an integer.
						int max_name=0;
						c = db.exeSelect("SELECT a.POINT_NAME FROM d_zahyou as  a LEFT JOIN m_kanmuri as c WHERE a.GENBA_ID = "+g_id+" AND c.KANMURI_NAME = ?", new String[]{ary_spi.get(0).getText().toString().trim()});
						boolean move_to_first = false;
						move_to_first = c.moveToFirst();
						while (move_to_first) {

							if(Common.check_int(c.getString(0))){
								if(max_name < c.getInt(0)){
									max_name =c.getInt(0);
								}
							}
							move_to_first = c.moveToNext();
						}

						c.close();
						db.DBclose();
						alertBuilder.setTitle("確認");
						alertBuilder.setMessage(msg+"\n連番の始まりを変更してください");
						alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertBuilder.create();
						alertBuilder.show();

						return ;
					}

					// The transaction covers the d_zahyou rows and the d_heikou record, which are
					// committed together at the end.
					db.beginTransaction();



					int max_so_c=0;
					int max_ta_c=0;
					for(Integer number=0 ;number < XX_after.size(); number++) {
						int point_ai;
						Double kekkax=0.0;
						//追加点連番
						String name =kaishi+number+"";

						// These branches set max_ta_c and max_so_c, stored as two numeric columns
						// of the row. A digits-only name such as "6" takes the third branch:
						// max_ta_c=6, max_so_c=0, kekkax=GenbaKankaku×6. A name like "3+12.5"
						// would give max_ta_c=3 and max_so_c=12.
						if(name.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){ String[] num = name.split("\\+");
							max_ta_c=Integer.valueOf(num[0]);
							max_so_c=Integer.valueOf(num[1].split("\\.")[0]) ;
							kekkax = Double.valueOf(num[1])+(Double) get_pref("GenbaKankaku",0.0)* Double.valueOf(num[0]);
						}else if(name.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")){ String[] num = name.split("-");
							max_ta_c=Integer.valueOf(num[0]);
							max_so_c=Integer.valueOf(num[1].split("\\.")[0]) ;
							kekkax = -Double.valueOf(num[1])+(Double) get_pref("GenbaKankaku",0.0)* Double.valueOf(num[0]);
						}else if(name.matches("^\\d+$")){
							max_ta_c=Integer.valueOf(name);
							kekkax = (Double) get_pref("GenbaKankaku",0.0) * Double.valueOf(name);
							max_so_c=0;
						}else{
							//先頭の数字部分を取り出す
							String bunri = "";
							for (int cl = 0; cl < name.length(); cl++) {
								char ch = name.charAt(cl);
								String chk = String.valueOf(ch);
								if(common.check_int(chk)){
									bunri +=ch+"";

								}else{break;}

							}
							max_ta_c = common.check_int(bunri) ? Integer.valueOf(bunri) : Integer.MAX_VALUE;
							max_so_c=Integer.MAX_VALUE;
						}

						// An existing d_zahyou id for this kanmuri and name is reused, so REPLACE
						// overwrites that row; otherwise the site's max id plus 1 is taken.
						point_ai = common.get_zahyou_id(db.GetDataBase(), Integer.valueOf(g_id), kanmuriname, name,"");
						if (point_ai <= 0) {
							//既存IDなければ最大値取得
							point_ai = common.get_zahyou_maxid(db.GetDataBase(), Integer.valueOf(g_id)) + 1;
						}

					ArrayList<String> kanmuri_ArrayList = new ArrayList<String>();
					kanmuri_ArrayList.add(kanmuriname);
					// The first entry of the returned list is the kanmuri id stored in the row.
					ArrayList kanmuri_id_ArrayList = KanmuriDao.getKanmuriId(db, g_id , kanmuri_ArrayList );

					// VALUES lists no column names, so its 22 values must follow d_zahyou's column
					// order. The point is stored as 基準点B plus name, with X and Y from XX_after and
					// YY_after and the current time in the last two columns. REPLACE makes SQLite
					// delete a row that clashes on a unique key before inserting.
					String sql="REPLACE INTO d_zahyou " +
				      		" VALUES("+
				            g_id+
				            ",'"+point_ai+"'"+
				            ",'"+ kanmuri_id_ArrayList.get(0) +"'"+
				            ",'基準点B"+name+"'"+
				            ",''"+
				            ",'"+XX_after.get(number)+"'"+
				            ",'"+YY_after.get(number)+"'"+
				            ",''"+
				            ",''"+
				            ",'0.0'"+
				            ",''"+
				            ",''"+
				            ",''"+
				            ",''"+
				            ","+max_ta_c+
				            ","+max_so_c+
				            ",''"+
				            ",''"+
				            ",''"+
				            ",''"+
				            ",datetime('now')"+
				            ",datetime('now')"+
				            	")";

					 try{

						db.execute(sql,new ArrayList<String>(), new ArrayList<String>());

					}catch(SQLiteException e){
						// A failed insert rolls back the rows already written in this loop and
						// closes the connection; the dialog's OK finishes the activity.
						db.Rollback();
						db.close();
						errorAlertBuilder.setTitle("エラー");
						errorAlertBuilder.setMessage(e.toString()+"保存できませんでした。");
						errorAlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						errorAlertBuilder.create();
						errorAlertBuilder.show();
						return;
					}

				}
					Integer heikou_id=0;
					// When Form_FLG is nonzero, the record heikou_id passed by the form is written
					// over. Otherwise, or when none is passed, max+1 is used.
					if (Form_FLG !=0){
						heikou_id = getIntent().getIntExtra("heikou_id", 0);
					}

					// Example: Form_FLG 1 with heikou_id 7 rewrites record 7; Form_FLG 0 with a
					// current max of 4 writes record 5.
					if(heikou_id>0){
						;
					}else{
						Integer point_id=0;
						point_id= HeikouDao.getMaxHeikouId(db, g_id);
						heikou_id = point_id +1;
					}

					// The record keeps the raw inputs (unrounded A1, A2, txtidou and txtR) and the
					// three flags as text, not the computed B points.
					HeikouData d_heikou = new HeikouData(heikou_id, activity.sokuryouV2.HeikouIdouKekkaActivity.this.txtname.toString(), String.valueOf(activity.sokuryouV2.HeikouIdouKekkaActivity.this.line_type_flg), activity.sokuryouV2.HeikouIdouKekkaActivity.this.kikai_x.toString(), activity.sokuryouV2.HeikouIdouKekkaActivity.this.kikai_y.toString(), activity.sokuryouV2.HeikouIdouKekkaActivity.this.kikai_x2.toString(), activity.sokuryouV2.HeikouIdouKekkaActivity.this.kikai_y2.toString(), activity.sokuryouV2.HeikouIdouKekkaActivity.this.select_lr_flg, activity.sokuryouV2.HeikouIdouKekkaActivity.this.txtidou.toString(),activity.sokuryouV2.HeikouIdouKekkaActivity.this.txtR.toString(),String.valueOf(activity.sokuryouV2.HeikouIdouKekkaActivity.this.c_type_flg));
					HeikouDao.write(db, g_id, d_heikou);
					// Commit runs only after every insert and HeikouDao.write succeed; an
					// exception jumps to the catch, which rolls back.
					db.Commit();
					db.DBclose();
				} catch (Exception e1) {
					e1.printStackTrace();
					alertBuilder.setTitle("エラー");
					alertBuilder.setMessage(e1.toString());
					alertBuilder.setPositiveButton("OK", null);
					alertBuilder.create();
					alertBuilder.show();
					db.Rollback();
					db.DBclose();
					return;
				}
				// The success dialog is reached only when the try finished without returning; its
				// OK closes the activity.
				new AlertDialog.Builder(activity.sokuryouV2.HeikouIdouKekkaActivity.this)
				.setTitle("平行移動点計算")
				.setMessage("平行移動点計算を登録しました")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						finish();
					}
				})
				.create()
				.show();
			}
		});

		// 戻るButton
		Button title_init_Btn = (Button) findViewById(R.id.kirido_return);
		// Back finishes without saving.
		title_init_Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});
			}catch(Exception ee){
				// Errors while reading extras or calculating end here; the screen stays partly
				// filled, and listeners not yet set are never attached.
				ee.printStackTrace();
				alertBuilder.setTitle("エラー");
				alertBuilder.setMessage(ee.toString());
				alertBuilder.setPositiveButton("OK", null);
				alertBuilder.create();
				alertBuilder.show();
			}

	}

}
