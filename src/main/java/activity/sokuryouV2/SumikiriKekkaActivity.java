/*
 * Shows and stores the result of a corner-cut calculation for one genba. onCreate first reads the
 * rounding settings from preferences. It then reads the input points, the three mode flags, the
 * length L and the pitch from the launching Intent and echoes them on screen. One of eight
 * branches then runs, chosen by line type (straight or curved), input type (three or four points)
 * and whether L is a leg length or a cut-line length. Each branch finds the apex, the two corner
 * points, the cut-off area and division points at multiples of the pitch, then rounds, shows and
 * appends them to three parallel lists. The save button's listener later writes those lists to
 * d_zahyou under a chosen kanmuri and starting serial, in one transaction with the corner-cut
 * record and its input points.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.dao.Sumikiri3pointDao;
import activity.android.dao.Sumikiri4pointDao;
import activity.android.dao.SumikiriDao;
import activity.android.data.Sumikiri3pointData;
import activity.android.data.Sumikiri4pointData;
import activity.android.data.SumikiriData;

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

import common.Common;
import common.Kekka;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All work happens in onCreate. The fields below carry the Intent inputs and mode flags from the
 * calculation into the save button's listener, which reads edittxt, the flags, the A_A fields,
 * edittxt10, edittxt11, Form_FLG and g_id when clicked.
 */
public class SumikiriKekkaActivity extends Kekka {
	/**
	 * Used only for its instance methods get_zahyou_id and get_zahyou_maxid, when the save handler
	 * picks each d_zahyou row's ID.
	 */
	Common cm = new Common(); // 共通処理クラスのインスタンスを生成
	int chkFLG = 0; //3点(0),4点(1)
	int chkFLG2 = 0 ; //直線(0),曲線(1)
	int chkFLG3 = 0; //脚長指定(0),隅切線指定(1)
	String edittxt; //名称
	String text3;
	String A_A1_X; //A_A1座標 
	String A_A1_Y; //A_A1座標 
	String A_A2_X; //A_A2座標
	String A_A2_Y; //A_A2座標
	String A_A3_X; //A_A3座標
	String A_A3_Y; //A_A3座標
	String A_A4_X; //A_A4座標
	String A_A4_Y; //A_A4座標
	String edittxt10; //L（脚長または隅切線長）
	String edittxt11; //分割ピッチ 
	BigDecimal num1;
	BigDecimal num2;
	/**
	 * Scratch value shared by every rounding step: a double is wrapped with new
	 * BigDecimal(double), cut to g_maruNum places with the chosen RoundingMode, then turned back
	 * into a double. new BigDecimal throws NumberFormatException for NaN or infinity, so a
	 * degenerate angle that makes a length infinite ends in the calculation's catch dialog.
	 */
	BigDecimal tmpval;
	/**
	 * ad is reused for the calculation errors and most save errors, so each use sets its own
	 * title, message and button. ad2 reports a failed d_zahyou write.
	 */
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	AlertDialog.Builder ad3;

	/**
	 * Genba ID from preferences; it filters the save handler's queries and is passed to each DAO
	 * write.
	 */
	int g_id;
	String genba_name = ""; //現場名
	/**
	 * 1 hides the save button and the 冠名 prompt. In the save handler, 0 means a new 隅切り ID and any
	 * other value reuses the sumikiri_id passed from the input screen.
	 */
	Integer Form_FLG = 0;

	/**
	 * Builds the screen, runs the calculation and wires the buttons in one pass. A failure in the
	 * calculation returns before the buttons are wired, so the error dialog's OK, which finishes
	 * the activity, is the only way out.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		//お試し版の場合はタイトルを変更
		if((Integer)get_pref("TrialFLG", 0) == 0){
			// get_pref falls back to 0 when TrialFLG is missing, so the trial title is shown
			// unless a non-zero flag was stored.
			setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);

		//キーボードを非表示(初期起動時)
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//面積の表示は小数第3位まで
		DecimalFormat calc = new DecimalFormat("0.000");

		//カスタムタイトルを使用
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Android requires requestWindowFeature to come before any content is set, which is why
		// the custom title is requested just above this call.
		setContentView(R.layout.kaitra_kekka);

		//現場IDと現場のまるめ設定を取得
		g_id = (Integer)get_pref("GenbaID", 0);
		// Only 切り上げ and 切り捨て are recognised below; any other stored text, including the default,
		// rounds half up.
		String g_maru   = (String)get_pref("GenbaMarume", "四捨五入");
		// Decimal places kept for coordinates and areas. Areas are rounded to this many places and
		// then printed by calc with three. With 2 places, 12.3456 becomes 12.35 and shows as
		// 12.350; with 4 places it stays 12.3456 and calc shows 12.346.
		int g_maruNum   = (Integer)get_pref("GenbaMarumeNum", 3);

		//部品呼び出し
		//リニアレイアウトの取得
		inLL = (LinearLayout)findViewById(R.id.kaitra_kekka_LL);


		inflater = (LayoutInflater) getApplicationContext().getSystemService
		(Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = this.getIntent();
		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);
		ad3 = new AlertDialog.Builder(this);
		// Parallel lists of X text, Y text and label for each result point, filled in order:
		// corner 1, the division points, corner 2. Index p in all three describes the same point,
		// and the save loop relies on them having equal length.
		ArrayList<String> arrayList =new ArrayList<String>();
		ArrayList<String> arrayList2 =new ArrayList<String>();
		ArrayList<String> arrayList3 =new ArrayList<String>();

		// This is the number of result points plus one, named in the prompt and in the duplicate
		// check. For example, count 5 shows A1～A4 and checks four serials. It is set from the
		// result points after the calculation.
		Integer count = 0;

		try {//bigdecimal
			//今回のまるめの設定
			RoundingMode rm;
			// CEILING and FLOOR round toward positive and negative infinity, not away from or
			// toward zero. With 3 places, -1.2345 becomes -1.234 under 切り上げ and -1.235 under 切り捨て.
			if(g_maru.equals("切り上げ")){
				rm = RoundingMode.CEILING;
			}else if(g_maru.equals("切り捨て")){
				rm = RoundingMode.FLOOR;
			}else{
				rm = RoundingMode.HALF_UP;
			}

			// Zero is kept, so 0 places round every value to a whole number, e.g. 12.5 to 13 under
			// HALF_UP.
			if(g_maruNum < 0){
				//負の場合は3桁にする。
				g_maruNum = 3;
			}


			// getIntExtra defaults every flag to 0, meaning three points, straight line and leg
			// length. A missing coordinate or length string stays null, and Double.valueOf(null)
			// later throws NullPointerException into the catch below.
			Form_FLG  = intent.getIntExtra("Form_FLG", 0);
			chkFLG = intent.getIntExtra("FLG", 0);
			chkFLG2 = intent.getIntExtra("FLG2", 0);
			chkFLG3 = intent.getIntExtra("FLG3", 0);
			edittxt = intent.getStringExtra("edittxt");
			text3 = intent.getStringExtra("text3");
			//A_A1点の座標を取得
			A_A1_X = intent.getStringExtra("A_A1_X");
			A_A1_Y = intent.getStringExtra("A_A1_Y");
			//A_A2点の座標を取得
			A_A2_X = intent.getStringExtra("A_A2_X");
			A_A2_Y = intent.getStringExtra("A_A2_Y");
			//A_A3点の座標を取得
			A_A3_X = intent.getStringExtra("A_A3_X");
			A_A3_Y = intent.getStringExtra("A_A3_Y");
			//A_A4点の座標を取得
			A_A4_X = intent.getStringExtra("A_A4_X");
			A_A4_Y = intent.getStringExtra("A_A4_Y");
			//L、分割ピッチ情報
			edittxt10 = intent.getStringExtra("edittxt10");
			edittxt11 = intent.getStringExtra("edittxt11");

			textView_inp2("名称",edittxt);

			if(chkFLG2 == 0){ //直線
				textView_inp2("線タイプ:","直線");  
			}else{ //曲線
				textView_inp2("線タイプ:","曲線");
			}


			// The same fields carry different points: A_A3 is C for three-point input and D for
			// four-point input, and A_A4 is read only by the four-point branches.
			if(chkFLG == 0){//3点
				textView_inp2("入力タイプ:","線A-C、B-CのA,B,C,3点入力");
				textView_inp("A点:",A_A1_X,A_A1_Y);
				textView_inp("B点:",A_A2_X,A_A2_Y);
				textView_inp("C点:",A_A3_X,A_A3_Y);
			}
			else{ //4点
				textView_inp2("入力タイプ:","線A-D、B-EのA,B,D,E4点入力");

				textView_inp("A点:",A_A1_X,A_A1_Y);
				textView_inp("B点:",A_A2_X,A_A2_Y);
				textView_inp("D点:",A_A3_X,A_A3_Y);
				textView_inp("E点:",A_A4_X,A_A4_Y);
			}

			double legLength;
			double cutLength;
			// One of legLength and cutLength gets the typed L and the other is 0.0; each branch
			// reads only the one its mode needs. Text that is not a number makes Double.valueOf
			// throw NumberFormatException, which shows the calculation error.
			if(chkFLG3 == 0){ //脚長入力
				textView_inp2("指定タイプ:","脚長指定");
				legLength = Double.valueOf(edittxt10);
				cutLength = 0.0;
			}else{ //隅切線入力
				textView_inp2("指定タイプ:","隅切線指定");
				cutLength = Double.valueOf(edittxt10);
				legLength = 0.0;
			}

			textView_inp2("L=:",edittxt10);
			textView_inp2("分割ピッチ:",edittxt11);//分割ピッチ

			textView_line();   //線の描画

			//計算を実行する。
			if(chkFLG2 == 0 && chkFLG == 0 && chkFLG3 == 1){ //線タイプ:直線 入力タイプ:3点 指定:隅切線
				// Straight line, three points, cut-line length. C is the apex, and the cut line of
				// length L is the base of an isosceles triangle at C. The leg along CA and CB is
				// therefore L / (2·sin(θ/2)) for the angle θ at C.
				double tmp = 0.0;

				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);

				//C→Aの方向をラジアンで求める
				double tmpBA = Math.atan2(a1_y - a3_y, a1_x - a3_x);
				// atan2 returns -π..π; adding 2π keeps both directions in 0..2π so their
				// difference can be folded below.
				if(tmpBA < 0){
					tmpBA += (Math.PI * 2.0d);
				}

				//C→Bの方向をラジアンで求める
				double tmpBC = Math.atan2(a2_y - a3_y, a2_x - a3_x);
				if(tmpBC < 0){
					tmpBC += (Math.PI * 2.0d);
				}

				//CAとCB間の角度を求める
				tmp = Math.abs(tmpBA - tmpBC);
				// Folding gives the inner angle: directions of 350° and 10° differ by 340°, which
				// becomes 20°.
				if(tmp > Math.PI){ tmp = Math.PI * 2.0d - tmp; } //π以下に折り返す

				// lineLength is parsed from the same text as cutLength and is used only for the
				// division count.
				double lineLength = Double.valueOf(edittxt10);
				//隅切線長から隅脚長を算出
				double tmpAB = cutLength / (Math.sin(tmp / 2.0) * 2.0);
				//面積の算出
				double menseki = 0.0;
				// Triangle area is ½·leg²·sin θ. Worked: θ = 90° and L = 14.142 give a leg of
				// 14.142 / (2·0.7071) ≈ 10 and an area of 50.000. θ = 0 makes the leg infinite and
				// the area NaN, so the BigDecimal below throws.
				menseki = ( (tmpAB * tmpAB) * Math.sin(tmp) ) / 2.0 ;
				//小数点処理
				tmpval = new BigDecimal(menseki);
				Double MensekiB = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(MensekiB)));

				// Corner 1 lies leg units from C in the direction of A, and corner 2 lies the same
				// distance toward B. Only the directions of A and B are used, not their distances
				// from C.
				double b1_x = a3_x + (tmpAB * Math.cos(tmpBA));
				double b1_y = a3_y + (tmpAB * Math.sin(tmpBA));

				//小数点処理
				tmpval = new BigDecimal(b1_x);
				Double B1_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(b1_y);
				Double B1_Y = tmpval.setScale(g_maruNum,rm).doubleValue();

				//座標を配列に格納
				arrayList.add(B1_X.toString());
				arrayList2.add(B1_Y.toString());
				arrayList3.add("隅切り");

				//座標を表示
				textView_kekka2("隅切り1",B1_X, B1_Y);

				double b2_x = a3_x + (tmpAB * Math.cos(tmpBC));
				double b2_y = a3_y + (tmpAB * Math.sin(tmpBC));


				//分割ピッチで割って、切り捨てる
				Integer amount_point = (int) (lineLength / Double.valueOf(edittxt11));

				// amount_point truncates L / pitch. L 14.142 and pitch 5 give 2 points, at
				// distances 5 and 10 passed to haba_choku. The pitch may be a decimal such as 2.5.
				// A missing center_x or center_y key gives null from Hashtable.get and ends in
				// the catch.
				Hashtable<String,Double> ht = new Hashtable<String,Double>();

				//分割座標を求める
				for(int mI = 1; mI <= amount_point; mI++){               
					//分割座標を求める
					ht = Common.haba_choku(b1_x, b1_y, b2_x, b2_y, Double.valueOf(edittxt11)*mI*1.0, 0.0, 0.0);
					//小数点処理
					tmpval = new BigDecimal(ht.get("center_x").doubleValue());
					Double center_x = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(ht.get("center_y").doubleValue());
					Double center_y =  tmpval.setScale(g_maruNum,rm).doubleValue();

					//分割座標を表示
					textView_kekka2("分割座標" + mI,center_x,center_y);
					//座標をArrayListに格納する。
					arrayList.add(center_x.toString());
					arrayList2.add(center_y.toString());
					arrayList3.add("分割座標");
				}

				//小数点処理
				tmpval = new BigDecimal(b2_x);
				Double B2_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(b2_y);
				Double B2_Y = tmpval.setScale(g_maruNum,rm).doubleValue();

				//B2点を表示
				textView_kekka2("隅切り2", B2_X, B2_Y);
				//座標をArrayListに格納する。
				arrayList.add(B2_X.toString());
				arrayList2.add(B2_Y.toString());
				arrayList3.add("隅切り");
				
			}else if(chkFLG2 == 0 && chkFLG == 0 && chkFLG3 == 0){ //線タイプ:直線 入力タイプ:3点 指定:脚長

				// Straight line, three points, leg length. The law of cosines turns the leg into
				// the chord, √(2L² − 2L²·cos θ). Dividing by 2·sin(θ/2) returns the leg, so the
				// corners end up L from C.
				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);

				//C→Aの方向をラジアンで求める
				double tmpBA = Math.atan2(a1_y - a3_y, a1_x - a3_x);
				if(tmpBA < 0){
					tmpBA += (Math.PI * 2.0d);
				}

				//C→Bの方向をラジアンで求める
				double tmpBC = Math.atan2(a2_y - a3_y, a2_x - a3_x);
				if(tmpBC < 0){
					tmpBC += (Math.PI * 2.0d);
				}

				//CAとCB間の角度を求める
				double angle = Math.abs(tmpBA - tmpBC);
				if(angle > Math.PI){ angle = Math.PI * 2.0d - angle; } //π以下に折り返す

				//脚長から隅切線長を算出
				double tmpGen = 0.0;
				// A leg of 0 or less leaves the chord at 0: both corners fall on C, the area is 0
				// and no division point is made. At θ = 0 the chord is 0 for any leg, and 0/0
				// gives NaN and the catch dialog.
				if(legLength > 0){
					double tmpL = legLength * 2.0 * legLength;
					tmpGen = Math.sqrt(tmpL - Math.cos(angle) * tmpL);
				}
				// Worked: a leg of 10 at θ = 90° gives a chord of √200 = 14.142, and 14.142 /
				// (2·0.7071) = 10 again.
				double tmpAB = tmpGen / (Math.sin(angle / 2.0) * 2.0);
				//面積の算出
				double menseki = 0.0;
				menseki = ( (tmpAB * tmpAB) * Math.sin(angle) ) / 2.0 ;
				//小数点処理
				tmpval = new BigDecimal(menseki);
				Double MensekiB = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(MensekiB)));

				double b1_x = (tmpAB * Math.cos(tmpBA)) + a3_x;
				double b1_y = a3_y + (tmpAB * Math.sin(tmpBA));

				//小数点処理
				tmpval = new BigDecimal(b1_x);
				Double B1_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(b1_y);
				Double B1_Y = tmpval.setScale(g_maruNum,rm).doubleValue();

				//座標を表示
				textView_kekka2("隅切り1",B1_X, B1_Y);
				//座標をArrayListに格納する。
				arrayList.add(B1_X.toString());
				arrayList2.add(B1_Y.toString());
				arrayList3.add("隅切り");

				double b2_x = a3_x + (tmpAB * Math.cos(tmpBC));
				double b2_y = a3_y + (tmpAB * Math.sin(tmpBC));

				//分割ピッチで割って、切り捨てる
				Integer amount_point = (int) (tmpGen / Double.valueOf(edittxt11));

				// The division count here comes from the chord tmpGen, not the typed L. A leg of
				// 10 at 90° gives a chord of 14.142, so pitch 5 yields two inner points.
				Hashtable<String,Double> ht = new Hashtable<String,Double>();

				//分割座標を求める
				for(int mI = 1; mI <= amount_point; mI++){               
					//分割座標を求める
					ht = Common.haba_choku(b1_x, b1_y, b2_x, b2_y, Double.valueOf(edittxt11)*mI*1.0, 0.0, 0.0);
					//小数点処理
					tmpval = new BigDecimal(ht.get("center_x").doubleValue());
					Double center_x = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(ht.get("center_y").doubleValue());
					Double center_y =  tmpval.setScale(g_maruNum,rm).doubleValue();

					//分割座標を表示
					textView_kekka2("分割座標" + mI,center_x,center_y);

					//座標をArrayListに格納する。
					arrayList.add(center_x.toString());
					arrayList2.add(center_y.toString());
					arrayList3.add("分割座標");
				}

				//小数点処理
				tmpval = new BigDecimal(b2_x);
				Double B2_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(b2_y);
				Double B2_Y = tmpval.setScale(g_maruNum,rm).doubleValue();

				//B2点を表示
				textView_kekka2("隅切り2", B2_X,B2_Y);

				//座標をArrayListに格納する。
				arrayList.add(B2_X.toString());
				arrayList2.add(B2_Y.toString());
				arrayList3.add("隅切り");
				
			}else if(chkFLG2 == 0 && chkFLG == 1 && chkFLG3 == 0){//線タイプ:直線 入力タイプ:4点 指定:脚長

				// Straight line, four points, leg length. The apex E is where line AD meets line
				// BE; the rest repeats the three-point leg case with E in place of C.
				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);
				double a4_x = Double.valueOf(A_A4_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);
				double a4_y = Double.valueOf(A_A4_Y);

				//直線の方向角と傾き
				double a1_a2_grad = Common.houkou(a1_x, a1_y, a3_x, a3_y);  //AD
				double a2_a4_grad = Common.houkou(a2_x, a2_y, a4_x, a4_y);  //BE

				// houkou's results are compared with 90 and 270 and fed to toRadians, so they are
				// handled as degrees here; tan turns each one into its line's slope.
				double a1_a2_ts = Math.tan(Math.toRadians(a1_a2_grad));
				double a2_a4_ts = Math.tan(Math.toRadians(a2_a4_grad));

				//交点を求める
				double e_x;
				double e_y;
				// Slope-intercept intersection. Worked: slope 1 through A(0,0) and slope −1
				// through B(10,0) give e_x = (−10 − 0 + 0 − 0) / (−1 − 1) = 5 and e_y = 5. A
				// direction of 90 or 270 makes AD the line x = A.x, or BE the line x = B.x, with y
				// taken from the other line's slope.
				if(a1_a2_grad != 90 && a1_a2_grad != 270){
					if(a2_a4_grad != 90 && a2_a4_grad != 270){
						e_x = (a2_a4_ts * a2_x - a1_a2_ts * a1_x + a1_y - a2_y)  / (a2_a4_ts - a1_a2_ts);  
						e_y = (a1_a2_ts * (e_x - a1_x) ) + a1_y;  // Y座標を求める。
					}else{
						e_y = (a1_a2_ts * (a2_x - a1_x) ) + a1_y;
						e_x = a2_x;
					}
				}else{
					e_y = (a2_a4_ts * (a1_x - a2_x) ) + a2_y;
					e_x = a1_x;
				}

				//線AD、線BEが平行なら計算できない
				if((a3_x - a1_x) * (a4_y - a2_y) - (a3_y - a1_y) * (a4_x - a2_x) == 0.0){
					ad.setTitle("エラー");
					ad.setMessage("この座標では計算できません");
					ad.setCancelable(false);
					ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface w, int wh) {
							finish();
						}
					});
					ad.create().show();
				}

				//交点→A の方向
				double hou_a1 = Math.atan2(a1_y - e_y, a1_x - e_x);
				// Directions now start at E instead of C; normalising and folding work as in the
				// three-point branches.
				if(hou_a1 < 0){
					hou_a1 += (Math.PI * 2.0d);
				}

				//交点→B の方向
				double hou_a2 = Math.atan2(a2_y - e_y, a2_x - e_x);
				if(hou_a2 < 0){
					hou_a2 += (Math.PI * 2.0d);
				}

				//2線間の角度
				double angleAcDb = Math.abs(hou_a1 - hou_a2);
				if(angleAcDb > Math.PI){ angleAcDb = Math.PI * 2.0d - angleAcDb; } //π以下に折り返す

				//脚長から弦を求める
				double dai_sen = 0.0;
				// Same chord-from-leg step as the three-point leg case; a leg of 0 or less keeps
				// the chord at 0.
				if(legLength > 0){
					double tmpL = legLength * 2.0 * legLength;
					dai_sen = Math.sqrt(tmpL - Math.cos(angleAcDb) * tmpL);
				}
				
				// Distance from E to each corner; for a positive leg it equals the leg again.
				double gen_hankei = dai_sen / (Math.sin(angleAcDb / 2.0) * 2.0);   

				//面積の算出
				double menseki = 0.0;
				menseki = (( gen_hankei * gen_hankei) * Math.sin(angleAcDb) ) / 2.0 ;
				//小数点処理
				tmpval = new BigDecimal(menseki);
				Double MensekiB = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(MensekiB)));

				// Corner 1 is on line AD and, below, corner 2 on line BE, both at that distance
				// from E.
				double arcB = Math.cos(hou_a1) * gen_hankei + e_x; 
				double arcC = Math.sin(hou_a1) * gen_hankei + e_y; 

				//隅切り点1を表示
				//小数点処理
				tmpval = new BigDecimal(arcB);
				Double B1_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(arcC);
				Double B_Y = tmpval.setScale(g_maruNum,rm).doubleValue();

				textView_kekka2("隅切り1",B1_X,B_Y);

				//座標をArrayListに格納する。
				arrayList.add(B1_X.toString());
				arrayList2.add(B_Y.toString());
				arrayList3.add("隅切り");

				double arcD = e_x + gen_hankei * Math.cos(hou_a2); 
				double arcF = e_y + gen_hankei * Math.sin(hou_a2);

				//分割ピッチで割って、切り捨てる
				Integer amount_point = (int) (dai_sen / Double.valueOf(edittxt11));

				// The division count again comes from the chord dai_sen rather than the typed L.
				Hashtable<String, Double> ht = new Hashtable<String, Double>();

				//分割座標を求める
				for(int mI = 1; mI <= amount_point; mI++){               

					//分割座標を求める
					ht = Common.haba_choku(arcB, arcC, arcD, arcF, Double.valueOf(edittxt11)*mI*1.0, 0.0, 0.0);
					//小数点処理
					tmpval = new BigDecimal(ht.get("center_x").doubleValue());
					Double center_x = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(ht.get("center_y").doubleValue());
					Double center_y = tmpval.setScale(g_maruNum,rm).doubleValue();

					//分割座標を表示
					textView_kekka2("分割座標" + mI,center_x,center_y);
					
					//座標をArrayListに格納する。
					arrayList.add(center_x.toString());
					arrayList2.add(center_y.toString());
					arrayList3.add("分割座標");
				}

				// 隅切り点2の表示
				tmpval = new BigDecimal(arcD);
				Double B2_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(arcF);
				Double B2_Y = tmpval.setScale(g_maruNum,rm).doubleValue();

				textView_kekka2("隅切り2",B2_X,B2_Y);

				//座標をArrayListに格納する。
				arrayList.add(B2_X.toString());
				arrayList2.add(B2_Y.toString());
				arrayList3.add("隅切り");
								
			}else if(chkFLG2 == 0 && chkFLG == 1 && chkFLG3 == 1){//線タイプ:直線 入力タイプ:4点 指定:隅切線
				
				// Straight line, four points, cut-line length. The apex E comes from AD and BE as
				// above, and the leg is L / (2·sin(θ/2)) as in the three-point cut-line case.
				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);
				double a4_x = Double.valueOf(A_A4_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);
				double a4_y = Double.valueOf(A_A4_Y);

				//直線の方向角と傾き
				double a1_a2_grad = Common.houkou(a1_x, a1_y, a3_x, a3_y);  //AD
				double a2_a4_grad = Common.houkou(a2_x, a2_y, a4_x, a4_y);  //BE

				double a1_a2_ts = Math.tan(Math.toRadians(a1_a2_grad));
				double a2_a4_ts = Math.tan(Math.toRadians(a2_a4_grad));

				//交点を求める
				double e_x;
				double e_y;
				if(a1_a2_grad != 90 && a1_a2_grad != 270){
					if(a2_a4_grad != 90 && a2_a4_grad != 270){
						e_x = (a2_a4_ts * a2_x - a1_a2_ts * a1_x + a1_y - a2_y)  / (a2_a4_ts - a1_a2_ts);  
						e_y = (a1_a2_ts * (e_x - a1_x) ) + a1_y;  // Y座標を求める。
					}else{
						e_y = (a1_a2_ts * (a2_x - a1_x) ) + a1_y;
						e_x = a2_x;
					}
				}else{
					e_y = (a2_a4_ts * (a1_x - a2_x) ) + a2_y;
					e_x = a1_x;
				}

				//線AD、線BEが平行なら計算できない
				if((a3_x - a1_x) * (a4_y - a2_y) - (a3_y - a1_y) * (a4_x - a2_x) == 0.0){
					ad.setTitle("エラー");
					ad.setMessage("この座標では計算できません");
					ad.setCancelable(false);
					ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface w, int wh) {
							finish();
						}
					});
					ad.create().show();
				}

				//交点→A の方向
				double uptAa1Sk = Math.atan2(a1_y - e_y, a1_x - e_x);
				if(uptAa1Sk < 0){
					uptAa1Sk += (Math.PI * 2.0d);
				}

				//交点→B の方向
				double uptAa2Sk = Math.atan2(a2_y - e_y, a2_x - e_x);
				if(uptAa2Sk < 0){
					uptAa2Sk += (Math.PI * 2.0d);
				}

				// Inner angle at E, folded to 0..π; the cut line is the base opposite it.
				double strJouguKaku = Math.abs(uptAa1Sk - uptAa2Sk);
				if(strJouguKaku > Math.PI){ strJouguKaku = Math.PI * 2.0d - strJouguKaku; } //π以下に折り返す

				//隅脚長
				double tmpAB = cutLength / (Math.sin(strJouguKaku / 2.0) * 2.0);

				// B_X, B_Y is corner 1 toward A and C_X, C_Y is corner 2 toward B; C here names a
				// corner, not the input point C.
				double B_X = e_x + (tmpAB * Math.cos(uptAa1Sk));
				double B_Y = (tmpAB * Math.sin(uptAa1Sk)) + e_y;
				double C_X = e_x + (tmpAB * Math.cos(uptAa2Sk));
				double C_Y = e_y + (tmpAB * Math.sin(uptAa2Sk));

				double sinContr = 0.0;
				sinContr = ( (tmpAB * tmpAB) * Math.sin(strJouguKaku) ) / 2.0 ;				

				//面積
				Double Tmpval;
				tmpval = new BigDecimal(sinContr);
				Tmpval = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(Tmpval)));

				//隅切り点1の表示
				//小数点処理
				tmpval = new BigDecimal(B_X);
				Double B_XtmpB = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(B_Y);
				Double B_YtmpB = tmpval.setScale(g_maruNum,rm).doubleValue();

				textView_kekka2("隅切り1",B_XtmpB, B_YtmpB);
				//座標をArrayListに格納する。
				arrayList.add(B_XtmpB.toString());
				arrayList2.add(B_YtmpB.toString());
				arrayList3.add("隅切り");												

				//分割ピッチで割って、切り捨てる
				Integer amount_point = (int) (Double.valueOf(edittxt10) / Double.valueOf(edittxt11));

				// The count divides the typed L by the pitch directly; in this mode L is the
				// cut-line length.
				Hashtable<String, Double> ht = new Hashtable<String, Double>();

				//2個目の座標からCまでを求める
				for(int mI = 1; mI <= amount_point; mI++){               

					//分割座標を求める
					ht = Common.haba_choku(B_X, B_Y, C_X, C_Y, Double.valueOf(edittxt11)*mI*1.0, 0.0, 0.0);
					tmpval = new BigDecimal(ht.get("center_x").doubleValue());
					Double center_x = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(ht.get("center_y").doubleValue());
					Double center_y =  tmpval.setScale(g_maruNum,rm).doubleValue();

					//分割座標を表示
					textView_kekka2("分割座標" + mI,center_x, center_y);
					//座標をArrayListに格納する。
					arrayList.add(center_x.toString());
					arrayList2.add(center_y.toString());
					arrayList3.add("分割座標");
					
				}

				//小数点処理
				tmpval = new BigDecimal(C_X);
				Double C1_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(C_Y);
				Double C_Y_1 = tmpval.setScale(g_maruNum,rm).doubleValue();
				//隅切り2の表示
				textView_kekka2("隅切り2",C1_X, C_Y_1);
				//座標をArrayListに格納する。
				arrayList.add(C1_X.toString());
				arrayList2.add(C_Y_1.toString());
				arrayList3.add("隅切り");
												
			}else if(chkFLG2 == 1 && chkFLG == 0 && chkFLG3 == 0){ //線タイプ:曲線 入力タイプ:3点 指定:脚長

				// Curved line, three points, leg length. Lines AC and BC both pass through C, so
				// the intersection formula returns C, up to rounding, as the apex E. The area is
				// the triangle minus the circular segment between the chord and an arc tangent to
				// both lines at the corners.
				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);

				//直線の方向角と傾き
				double a1_a2_grad = Common.houkou(a1_x, a1_y, a3_x, a3_y);  //AC
				double a2_a4_grad = Common.houkou(a2_x, a2_y, a3_x, a3_y);  //BC

				double a1_a2_ts = Math.tan(Math.toRadians(a1_a2_grad));
				double a2_a4_ts = Math.tan(Math.toRadians(a2_a4_grad));

				//交点を求める
				double e_x;
				double e_y;
				if(a1_a2_grad != 90 && a1_a2_grad != 270){
					if(a2_a4_grad != 90 && a2_a4_grad != 270){
						e_x = (a2_a4_ts * a2_x - a1_a2_ts * a1_x + a1_y - a2_y)  / (a2_a4_ts - a1_a2_ts);  
						e_y = (a1_a2_ts * (e_x - a1_x) ) + a1_y;  // Y座標を求める。
					}else{
						e_y = (a1_a2_ts * (a2_x - a1_x) ) + a1_y;
						e_x = a2_x;
					}
				}else{
					e_y = (a2_a4_ts * (a1_x - a2_x) ) + a2_y;
					e_x = a1_x;
				}

				//A、B、Cが一直線上なら計算できない
				if((a3_x - a1_x) * (a3_y - a2_y) - (a3_y - a1_y) * (a3_x - a2_x) == 0.0){
					ad.setTitle("エラー");
					ad.setMessage("この座標では計算できません");
					ad.setCancelable(false);
					ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface w, int wh) {
							finish();
						}
					});
					ad.create().show();
				}

				//交点→A の方向
				double hou_a1 = Math.atan2(a1_y - e_y, a1_x - e_x);
				if(hou_a1 < 0){
					hou_a1 += (Math.PI * 2.0d);
				}

				//交点→B の方向
				double hou_a2 = Math.atan2(a2_y - e_y, a2_x - e_x);
				if(hou_a2 < 0){
					hou_a2 += (Math.PI * 2.0d);
				}

				// gen_hankei holds the angle at E between E→A and E→B, in radians.
				double gen_hankei = Math.abs(hou_a1 - hou_a2);
				if(gen_hankei > Math.PI){ gen_hankei = Math.PI * 2.0d - gen_hankei; } //π以下に折り返す

				//脚長から弦を求める
				double gen = 0.0;
				if(legLength > 0){
					double tmpL = legLength * 2.0 * legLength;
					gen = Math.sqrt(tmpL - Math.cos(gen_hankei) * tmpL);
				}

				// dai_sen is the leg, the distance from E to each corner, recovered from the chord
				// gen.
				double dai_sen = gen / (Math.sin(gen_hankei / 2.0) * 2.0);

				//隅切り点
				double arcB = e_x + (dai_sen * Math.cos(hou_a1));
				double arcC = e_y + (dai_sen * Math.sin(hou_a1));
				double arcD = (dai_sen * Math.cos(hou_a2)) + e_x;
				double arcF = e_y + (dai_sen * Math.sin(hou_a2));

				// This is the angle at D between DB and DE in degrees, folded into 0 to 180.
				Double a3_After_X = Common.houkou(arcD, arcF, arcB, arcC);
				Double a1_After_Z = Common.houkou(arcD, arcF, e_x, e_y) - a3_After_X;
				// Normalising into 0..360 and folding gives the angle α between the chord DB and
				// the line toward E. For a 90° apex with equal legs, α is 45°.
				if(a1_After_Z < 0){
					a1_After_Z += 360;
				}else if(a1_After_Z > 360){
					a1_After_Z -= 360;
				}
				if(a1_After_Z > 180){ a1_After_Z = 360 - a1_After_Z; } //180度以下に折り返す

				// An arc tangent at both corners meets the chord at angle α, so its central angle
				// is 2α and its radius is chord / (2·sin α), written here as cos(90 − α). Worked:
				// chord 14.142 and α = 45° give r_tmp 45 and a radius of 10. A leg of 0 or less
				// makes gen 0, and 0/0 gives NaN, which the area's BigDecimal rejects.
				double r_tmp = 90.0 - a1_After_Z;
				//円弧の半径
				double r_tmp2 = gen * gen / (gen * 2.0 * Math.cos(Math.toRadians(r_tmp)));
				// Central angle in degrees: 180 − 2·(90 − α) = 2α, which is 90° in the worked
				// case.
				double a4_After_Y2 = 180 - (r_tmp + r_tmp);

				//弓形の面積
				double Gene = Math.PI * r_tmp2 * r_tmp2 * a4_After_Y2 / 360.0 - r_tmp2 * r_tmp2 * Math.sin(Math.toRadians(a4_After_Y2)) / 2.0;
				//三角形の面積から弓形の面積を引く
				double Gene2 = dai_sen * dai_sen * Math.sin(gen_hankei) / 2.0;
				// Sector minus triangle gives the segment, and the triangle E–corner–corner minus
				// that segment is the area. Worked: segment π·100·90/360 − 100·1/2 = 28.540,
				// triangle 50, area 21.460.
				Gene = Gene2 - Gene;

				//小数点処理
				tmpval = new BigDecimal(Gene);
				Double MensekiB = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(MensekiB)));
												
				BigDecimal center_x = null;
				BigDecimal center_y = null;
				Hashtable<String, Double> ht = new Hashtable<String, Double>();

				tmpval = new BigDecimal(arcB);
				Double B1_XDd = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(arcC);
				Double B_YD = tmpval.setScale(g_maruNum,rm).doubleValue();
				//隅切り点1の表示
				textView_kekka2("隅切り1",B1_XDd, B_YD);
				//座標をArrayListに格納する。
				arrayList.add(B1_XDd.toString());
				arrayList2.add(B_YD.toString());
				arrayList3.add("隅切り");

				//弧長を分割ピッチで割って、切り捨てる
				double amount_point = (int) (r_tmp2 * Math.toRadians(a4_After_Y2) / Double.valueOf(edittxt11));
				// amount_point truncates arc length / pitch. For example, arc 15.708 and pitch 5
				// give 3 passes, at kyori 5, 10 and 15 from corner 1.
				for(int mI = 1; mI <= amount_point; mI++){               
					double kyori = Double.valueOf(edittxt11) * mI;
					//分割座標を求める
					//（弧線）
					Integer houkou_flg = Common.kyokusen_houkou(arcB, arcC, e_x, e_y, arcD, arcF);
					// haba_tankyoku gets the side flag from kyokusen_houkou, corner 1 as the
					// start, E, the arc radius and kyori. Its result must hold center_x and
					// center_y, or ht.get returns null and the unboxing throws into the catch.
					ht = Common.haba_tankyoku(houkou_flg, arcB, arcC, e_x, e_y, r_tmp2, kyori, 0.0, 0.0);

					center_x = new BigDecimal(ht.get("center_x").doubleValue());
					center_y = new BigDecimal(ht.get("center_y").doubleValue());

					//小数点処理
					double center_xR = center_x.setScale(g_maruNum,rm).doubleValue();
					double center_yR = center_y.setScale(g_maruNum,rm).doubleValue();

					//小数点処理
					tmpval = new BigDecimal(center_xR);
					Double center_xCb = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(center_yR);
					Double center_yCb =  tmpval.setScale(g_maruNum,rm).doubleValue();


					//分割座標の表示
					textView_kekka2("分割座標" + mI, center_xCb, center_yCb);
					//座標をArrayListに格納する。
					arrayList.add(center_xCb.toString());
					arrayList2.add(center_yCb.toString());
					arrayList3.add("分割座標");
					
				}

				tmpval = new BigDecimal(arcD);
				Double B2_XCa = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(arcF);
				Double B_Ya = tmpval.setScale(g_maruNum,rm).doubleValue();
				//隅切り点2の表示
				textView_kekka2("隅切り2",B2_XCa, B_Ya);
				arrayList.add(B2_XCa.toString());
				arrayList2.add(B_Ya.toString());
				arrayList3.add("隅切り");
				
				
			}else if(chkFLG2 == 1 && chkFLG == 0 && chkFLG3 == 1){ //線タイプ:曲線 入力タイプ:3点 指定:隅切線

				// Curved line, three points, cut-line length. The apex is C as in the leg case,
				// the leg is L / (2·sin(θ/2)), and the arc is fitted using the angle at corner 2.
				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);

				//直線の方向角と傾き
				double a1_a2_grad = Common.houkou(a1_x, a1_y, a3_x, a3_y);  //AC
				double a2_a4_grad = Common.houkou(a2_x, a2_y, a3_x, a3_y);  //BC
				double a1_a2_ts = Math.tan(Math.toRadians(a1_a2_grad));
				double a2_a4_ts = Math.tan(Math.toRadians(a2_a4_grad));

				//交点を求める
				double e_x;
				double e_y;
				if(a1_a2_grad != 90 && a1_a2_grad != 270){
					if(a2_a4_grad != 90 && a2_a4_grad != 270){
						e_x = (a2_a4_ts * a2_x - a1_a2_ts * a1_x + a1_y - a2_y)  / (a2_a4_ts - a1_a2_ts);  
						e_y = (a1_a2_ts * (e_x - a1_x) ) + a1_y;  // Y座標を求める。
					}else{
						e_y = (a1_a2_ts * (a2_x - a1_x) ) + a1_y;
						e_x = a2_x;
					}
				}else{
					e_y = (a2_a4_ts * (a1_x - a2_x) ) + a2_y;
					e_x = a1_x;
				}

				//A、B、Cが一直線上なら計算できない
				if((a3_x - a1_x) * (a3_y - a2_y) - (a3_y - a1_y) * (a3_x - a2_x) == 0.0){
					ad.setTitle("エラー");
					ad.setMessage("この座標では計算できません");
					ad.setCancelable(false);
					ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface w, int wh) {
							finish();
						}
					});
					ad.create().show();
				}

				//交点→A の方向
				double hou_a1 = Math.atan2(a1_y - e_y, a1_x - e_x);
				if(hou_a1 < 0){
					hou_a1 += (Math.PI * 2.0d);
				}

				//交点→B の方向
				double hou_a2 = Math.atan2(a2_y - e_y, a2_x - e_x);
				if(hou_a2 < 0){
					hou_a2 += (Math.PI * 2.0d);
				}

				double gen_hankei = Math.abs(hou_a1 - hou_a2);
				if(gen_hankei > Math.PI){ gen_hankei = Math.PI * 2.0d - gen_hankei; } //π以下に折り返す

				double dai_sen = 0.0;
				double gene1 = 0.0; //円の裾の面積

				//隅脚長
				dai_sen = cutLength / (Math.sin(gen_hankei / 2.0) * 2.0);

				// Corners at distance dai_sen from the apex, toward A and toward B.
				double B_X = e_x + (dai_sen * Math.cos(hou_a1));
				double B_Y = e_y + (dai_sen * Math.sin(hou_a1));
				double C_X = (dai_sen * Math.cos(hou_a2)) + e_x;
				double C_Y = (dai_sen * Math.sin(hou_a2)) + e_y;

				// Angle at corner 2 between the chord toward corner 1 and the line toward E,
				// folded to 0..180 below.
				double tmp11 = Common.houkou(C_X, C_Y, B_X, B_Y);
				double tmp12 = Common.houkou(C_X, C_Y, e_x, e_y);  
				double tmp13 = tmp12 - tmp11;

				if(tmp13 < 0){
					tmp13 += 360;
				}else if(tmp13 > 360){
					tmp13 -= 360;
				}
				if(tmp13 > 180){ tmp13 = 360 - tmp13; } //180度以下に折り返す

				double r_tmp = 90.0 - tmp13;

				//円弧の半径
				double gene_r2 = cutLength * cutLength / (cutLength * 2.0 * Math.cos(Math.toRadians(r_tmp)));

				// The radius uses the typed cut length as the chord. Worked: L = 14.142 at a 90°
				// apex gives α = 45°, a radius of 10 and a central angle of 90°, the same arc as a
				// leg of 10. A cut length of 0 gives 0/0 and NaN, which ends in the catch.
				double resid_angle = 180 - (r_tmp + r_tmp);

				//弓形の面積
				gene1 = Math.PI * gene_r2 * gene_r2 * resid_angle / 360.0 - gene_r2 * gene_r2 * Math.sin(Math.toRadians(resid_angle)) / 2.0;
				// Triangle E–corner–corner from the leg dai_sen; the segment gene1 is subtracted
				// next.
				double Gene2 = dai_sen * dai_sen * Math.sin(gen_hankei) / 2.0;

				//三角形の面積から弓形の面積を引く
				double Gene = (Gene2 - gene1);
				tmpval = new BigDecimal(Gene);
				Double MensekiB = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(MensekiB)));

				
				tmpval = new BigDecimal(B_X);
				Double B1_XD = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(B_Y);
				Double B_YD = tmpval.setScale(g_maruNum,rm).doubleValue();
				
				//隅切り点1の表示
				textView_kekka2("隅切り1",B1_XD, B_YD);

				//座標をArrayListに格納する。
				arrayList.add(B1_XD.toString());
				arrayList2.add(B_YD.toString());
				arrayList3.add("隅切り");

				BigDecimal center_x = null;
				BigDecimal center_y = null;
				Hashtable<String, Double> ht = new Hashtable<String, Double>();

				//弧長を分割ピッチで割って、切り捨てる
				double amount_point = (int) (gene_r2 * Math.toRadians(resid_angle) / Double.valueOf(edittxt11));
				// Same arc-length count as the leg case. Pitch 2.5 on a 15.708 arc gives 6 points,
				// and a pitch longer than the arc gives none, leaving only the two corners.
				for(int mI = 1; mI <= amount_point; mI++){               
					double kyori = Double.valueOf(edittxt11) * mI;
					//分割座標を求める
					//（弧線）
					Integer houkou_flg = Common.kyokusen_houkou(B_X, B_Y, e_x, e_y, C_X, C_Y);
					ht = Common.haba_tankyoku(houkou_flg, B_X, B_Y, e_x, e_y, gene_r2, kyori, 0.0, 0.0);

					center_x = new BigDecimal(ht.get("center_x").doubleValue());
					center_y = new BigDecimal(ht.get("center_y").doubleValue());

					//小数点処理
					double center_xR = center_x.setScale(g_maruNum,rm).doubleValue();
					double center_yR = center_y.setScale(g_maruNum,rm).doubleValue();

					tmpval = new BigDecimal(center_xR);
					Double center_xCb = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(center_yR);
					Double center_yCb =  tmpval.setScale(g_maruNum,rm).doubleValue();
					
					//分割座標の表示
					textView_kekka2("分割座標" + mI, center_xCb, center_yCb);
					
					//座標をArrayListに格納する。
					arrayList.add(center_xCb.toString());
					arrayList2.add(center_yCb.toString());
					arrayList3.add("分割座標");					
				}

				//小数点処理
				tmpval = new BigDecimal(C_X);
				Double C_XD = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(C_Y);
				Double C_YD = tmpval.setScale(g_maruNum,rm).doubleValue();
				
				//隅切り点2の表示
				textView_kekka2("隅切り2",C_XD, C_YD);

				//座標をArrayListに格納する。
				arrayList.add(C_XD.toString());
				arrayList2.add(C_YD.toString());
				arrayList3.add("隅切り");
								
			}else if(chkFLG2 == 1 && chkFLG == 1 && chkFLG3 == 0){ //線タイプ:曲線 入力タイプ:4点 指定:脚長

				// Curved line, four points, leg length. The apex E comes from lines AD and BE, the
				// corners from the leg, and the arc is fitted at corner 2 as in the three-point
				// curved cases.
				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);
				double a4_x = Double.valueOf(A_A4_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);
				double a4_y = Double.valueOf(A_A4_Y);

				double gene1 = 0.0; //円の裾の面積

				//直線の方向角と傾き
				double a1_a2_grad = Common.houkou(a1_x, a1_y, a3_x, a3_y);  //AD
				double a2_a4_grad = Common.houkou(a2_x, a2_y, a4_x, a4_y);  //BE

				double a1_a2_ts = Math.tan(Math.toRadians(a1_a2_grad));
				double a2_a4_ts = Math.tan(Math.toRadians(a2_a4_grad));

				//交点を求める
				double e_x;
				double e_y;
				if(a1_a2_grad != 90 && a1_a2_grad != 270){
					if(a2_a4_grad != 90 && a2_a4_grad != 270){
						e_x = (a2_a4_ts * a2_x - a1_a2_ts * a1_x + a1_y - a2_y)  / (a2_a4_ts - a1_a2_ts);  
						e_y = (a1_a2_ts * (e_x - a1_x) ) + a1_y;  // Y座標を求める。
					}else{
						e_y = (a1_a2_ts * (a2_x - a1_x) ) + a1_y;
						e_x = a2_x;
					}
				}else{
					e_y = (a2_a4_ts * (a1_x - a2_x) ) + a2_y;
					e_x = a1_x;
				}

				//線AD、線BEが平行なら計算できない
				if((a3_x - a1_x) * (a4_y - a2_y) - (a3_y - a1_y) * (a4_x - a2_x) == 0.0){
					ad.setTitle("エラー");
					ad.setMessage("この座標では計算できません");
					ad.setCancelable(false);
					ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface w, int wh) {
							finish();
						}
					});
					ad.create().show();
				}

				//交点→A の方向
				double hou_a1 = Math.atan2(a1_y - e_y, a1_x - e_x);
				if(hou_a1 < 0){
					hou_a1 += (Math.PI * 2.0d);
				}

				//交点→B の方向
				double hou_a2 = Math.atan2(a2_y - e_y, a2_x - e_x);
				if(hou_a2 < 0){
					hou_a2 += (Math.PI * 2.0d);
				}

				//角AEB
				double angleED = Math.abs(hou_a1 - hou_a2);
				if(angleED > Math.PI){ angleED = Math.PI * 2.0d - angleED; } //π以下に折り返す

				//脚長から弦を求める
				double dai_sen = 0.0;
				if(legLength > 0){
					double tmpL = legLength * 2.0 * legLength;
					dai_sen = Math.sqrt(tmpL - Math.cos(angleED) * tmpL);
				}

				//交点から隅切り点までの距離
				double gen_hankei_SnS = dai_sen / (Math.sin(angleED / 2.0) * 2.0);                        

				double arcB = e_x + Math.cos(hou_a1) * gen_hankei_SnS; 
				double arcC = Math.sin(hou_a1) * gen_hankei_SnS + e_y; 
				double arcD = e_x + Math.cos(hou_a2) * gen_hankei_SnS;
				double arcF = Math.sin(hou_a2) * gen_hankei_SnS + e_y;

				// Angle at corner 2 between the chord toward corner 1 and the line toward E, then
				// folded to 0..180 as before.
				double houDB = Common.houkou(arcD, arcF, arcB, arcC);
				double angleForArc = Common.houkou(arcD, arcF, e_x, e_y) - houDB;
				if(angleForArc < 0){
					angleForArc += 360;
				}else if(angleForArc > 360){
					angleForArc -= 360;
				}
				if(angleForArc > 180){ angleForArc = 360 - angleForArc; } //180度以下に折り返す

				// The radius below uses the chord dai_sen rebuilt from the leg. For a leg of 0 or
				// less, dai_sen is 0 and 0/0 gives NaN, which the area's BigDecimal rejects.
				double r_tmp = 90.0 - angleForArc;
				//円弧の半径
				double gene_r2 = dai_sen * dai_sen / (dai_sen * 2.0 * Math.cos(Math.toRadians(r_tmp)));
				double resid_angle2 = 180.0 - (r_tmp + r_tmp);

				//弓形の面積
				gene1 = Math.PI * gene_r2 * gene_r2 * resid_angle2 / 360.0 - gene_r2 * gene_r2 * Math.sin(Math.toRadians(resid_angle2)) / 2.0;
				// The triangle area uses gen_hankei_SnS, the distance from E to each corner, for
				// both sides.
				double Gene2 = gen_hankei_SnS * gen_hankei_SnS * Math.sin(angleED) / 2.0;   
				//三角形の面積から弓形の面積を引く
				double Gene = (Gene2 - gene1);           

				//小数点処理
				tmpval = new BigDecimal(Gene);
				Double MensekiB = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(MensekiB)));

				BigDecimal center_x = null;
				BigDecimal center_y = null;
				Hashtable<String, Double> ht = new Hashtable<String, Double>();

				//小数点処理
				tmpval = new BigDecimal(arcB);
				Double B1_XD = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(arcC);
				Double B_YD = tmpval.setScale(g_maruNum,rm).doubleValue();
				
				//隅切り点1の表示
				textView_kekka2("隅切り1",B1_XD, B_YD);
				//座標をArrayListに格納する。
				arrayList.add(B1_XD.toString());
				arrayList2.add(B_YD.toString());
				arrayList3.add("隅切り");

				//弧長を分割ピッチで割って、切り捨てる
				double amount_point = (int) (gene_r2 * Math.toRadians(resid_angle2) / Double.valueOf(edittxt11));

				//分割座標を求める
				for(int mI = 1; mI <= amount_point; mI++){               
					// kyori grows by one pitch per pass, and every pass starts the arc walk from
					// corner 1.
					double kyori = Double.valueOf(edittxt11) * mI;

					//分割座標を求める
					//（弧線）
					Integer houkou_flg = Common.kyokusen_houkou(arcB, arcC, e_x, e_y, arcD, arcF);
					ht = Common.haba_tankyoku(houkou_flg, arcB, arcC, e_x, e_y, gene_r2, kyori, 0.0, 0.0);

					center_x = new BigDecimal(ht.get("center_x").doubleValue());
					center_y = new BigDecimal(ht.get("center_y").doubleValue());

					//小数点処理
					double center_xR = center_x.setScale(g_maruNum,rm).doubleValue();
					double center_yR = center_y.setScale(g_maruNum,rm).doubleValue();

					tmpval = new BigDecimal(center_xR);
					Double center_xCb = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(center_yR);
					Double center_yCb =  tmpval.setScale(g_maruNum,rm).doubleValue();
					
					//分割座標の表示
					textView_kekka2("分割座標" +mI,center_xCb, center_yCb);
					//座標をArrayListに格納する。
					arrayList.add(center_xCb.toString());
					arrayList2.add(center_yCb.toString());
					arrayList3.add("分割座標");
					
				}


				//小数点処理
				tmpval = new BigDecimal(arcD);
				Double B2_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(arcF);
				Double B2_Y = tmpval.setScale(g_maruNum,rm).doubleValue();
				//隅切り点2の表示
				textView_kekka2("隅切り2",B2_X, B2_Y);
				//座標をArrayListに格納する。
				arrayList.add(B2_X.toString());
				arrayList2.add(B2_Y.toString());
				arrayList3.add("隅切り");								
				
			}else if(chkFLG2 == 1 && chkFLG == 1 && chkFLG3 == 1){ //線タイプ:曲線 入力タイプ:4点 指定:隅切線
				// Curved line, four points, cut-line length. The apex E comes from AD and BE, the
				// leg from L / (2·sin(θ/2)), and the arc's chord is the typed cut length.
				double a1_x = Double.valueOf(A_A1_X);
				double a2_x = Double.valueOf(A_A2_X);
				double a3_x = Double.valueOf(A_A3_X);
				double a4_x = Double.valueOf(A_A4_X);

				double a1_y = Double.valueOf(A_A1_Y);
				double a2_y = Double.valueOf(A_A2_Y);
				double a3_y = Double.valueOf(A_A3_Y);
				double a4_y = Double.valueOf(A_A4_Y);

				//直線の方向角と傾き
				double a1_a2_grad = Common.houkou(a1_x, a1_y, a3_x, a3_y);  //AD
				double a2_a4_grad = Common.houkou(a2_x, a2_y, a4_x, a4_y);  //BE

				double a1_a2_ts = Math.tan(Math.toRadians(a1_a2_grad));
				double a2_a4_ts = Math.tan(Math.toRadians(a2_a4_grad));

				//交点を求める
				double e_x;
				double e_y;
				if(a1_a2_grad != 90 && a1_a2_grad != 270){
					if(a2_a4_grad != 90 && a2_a4_grad != 270){
						e_x = (a2_a4_ts * a2_x - a1_a2_ts * a1_x + a1_y - a2_y)  / (a2_a4_ts - a1_a2_ts);  
						e_y = (a1_a2_ts * (e_x - a1_x) ) + a1_y;  // Y座標を求める。
					}else{
						e_y = (a1_a2_ts * (a2_x - a1_x) ) + a1_y;
						e_x = a2_x;
					}
				}else{
					e_y = (a2_a4_ts * (a1_x - a2_x) ) + a2_y;
					e_x = a1_x;
				}

				//線AD、線BEが平行なら計算できない
				if((a3_x - a1_x) * (a4_y - a2_y) - (a3_y - a1_y) * (a4_x - a2_x) == 0.0){
					ad.setTitle("エラー");
					ad.setMessage("この座標では計算できません");
					ad.setCancelable(false);
					ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface w, int wh) {
							finish();
						}
					});
					ad.create().show();
				}

				//交点→A の方向
				double hou_a1 = Math.atan2(a1_y - e_y, a1_x - e_x);
				if(hou_a1 < 0){
					hou_a1 += (Math.PI * 2.0d);
				}

				//交点→B の方向
				double hou_a2 = Math.atan2(a2_y - e_y, a2_x - e_x);
				if(hou_a2 < 0){
					hou_a2 += (Math.PI * 2.0d);
				}

				//角AEB
				double angleED = Math.abs(hou_a1 - hou_a2);
				if(angleED > Math.PI){ angleED = Math.PI * 2.0d - angleED; } //π以下に折り返す

				//隅切線長から交点～隅切り点の距離を求める
				double dai_sen = cutLength / (Math.sin(angleED / 2.0) * 2.0);

				// Corners at the leg distance from E, toward A and toward B.
				double B_X = Math.cos(hou_a1) * dai_sen + e_x;
				double B_Y = Math.sin(hou_a1) * dai_sen + e_y;
				double C_X = e_x + Math.cos(hou_a2) * dai_sen;
				double C_Y = Math.sin(hou_a2) * dai_sen + e_y;

				// Angle at corner 2 between the chord and the line toward E, folded to 0..180.
				double houCB = Common.houkou(C_X, C_Y, B_X, B_Y);
				double tmp13 = Common.houkou(C_X, C_Y, e_x, e_y) - houCB;
				if(tmp13 < 0){
					tmp13 += 360;
				}else if(tmp13 > 360){
					tmp13 -= 360;
				}
				if(tmp13 > 180){ tmp13 = 360 - tmp13; } //180度以下に折り返す

				double r_tmp = 90.0 - tmp13;
				//円弧の半径
				double gene_r2 = cutLength * cutLength / (cutLength * 2.0 * Math.cos(Math.toRadians(r_tmp)));
				// Central angle 2α; together with the radius it sets the arc length used for the
				// division count below.
				double resid_angle = 180.0 - (r_tmp + r_tmp);

				//弓形の面積
				double gene1 = Math.PI * gene_r2 * gene_r2 * resid_angle / 360.0 - gene_r2 * gene_r2 * Math.sin(Math.toRadians(resid_angle)) / 2.0;
				//三角形の面積から弓形の面積を引く
				double Gene = (dai_sen * dai_sen * Math.sin(angleED ) / 2.0) - gene1;

				//小数点処理
				tmpval = new BigDecimal(Gene);
				Double MensekiB = tmpval.setScale(g_maruNum,rm).doubleValue();
				textView_kekka("面積:", String.valueOf(calc.format(MensekiB)));

				//小数点処理
				tmpval = new BigDecimal(B_X);
				Double B1_XD = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(B_Y);
				Double B_YD = tmpval.setScale(g_maruNum,rm).doubleValue();
				//隅切り点1の表示
				textView_kekka2("隅切り1",B1_XD, B_YD);
				//座標をArrayListに格納する。
				arrayList.add(B1_XD.toString());
				arrayList2.add(B_YD.toString());
				arrayList3.add("隅切り");

				//弧長を分割ピッチで割って、切り捨てる
				double amount_point = (int) (gene_r2 * Math.toRadians(resid_angle) / Double.valueOf(edittxt11));

				Hashtable<String, Double> ht = new Hashtable<String, Double>();

				//2個目の座標からCまでを求める
				for(int mI = 1; mI <= amount_point; mI++){               
					double kyori = Double.valueOf(edittxt11) * mI;

					//分割座標を求める
					//（弧線）
					Integer houkou_flg = Common.kyokusen_houkou(B_X, B_Y, e_x, e_y, C_X, C_Y);
					ht = Common.haba_tankyoku(houkou_flg, B_X, B_Y, e_x, e_y, gene_r2, kyori, 0.0, 0.0);

					BigDecimal center_xB = new BigDecimal(ht.get("center_x").doubleValue());
					BigDecimal center_yB = new BigDecimal(ht.get("center_y").doubleValue());
					double center_xR = center_xB.setScale(g_maruNum,rm).doubleValue();
					double center_yR = center_yB.setScale(g_maruNum,rm).doubleValue();

					tmpval = new BigDecimal(center_xR);
					Double center_x = tmpval.setScale(g_maruNum,rm).doubleValue();
					tmpval = new BigDecimal(center_yR);
					Double center_y =  tmpval.setScale(g_maruNum,rm).doubleValue();               

					//分割座標を表示
					textView_kekka2("分割座標" + mI,center_x,center_y);
					//座標をArrayListに格納する。
					arrayList.add(center_x.toString());
					arrayList2.add(center_y.toString());
					arrayList3.add("分割座標");
				}



				//小数点処理
				tmpval = new BigDecimal(C_X);
				Double C1_X = tmpval.setScale(g_maruNum,rm).doubleValue();
				tmpval = new BigDecimal(C_Y);
				Double C_Y_1 = tmpval.setScale(g_maruNum,rm).doubleValue();
				//隅切り2の表示
				textView_kekka2("隅切り2",C1_X, C_Y_1);

				//座標をArrayListに格納する。
				arrayList.add(C1_X.toString());
				arrayList2.add(C_Y_1.toString());
				arrayList3.add("隅切り");
								
			}		
			// count is the number of result points plus one. When no branch matched because a flag
			// was neither 0 nor 1, the lists are empty, count is 1 and the prompt reads A1～A0.
			count = arrayList.size() + 1;
			// The prompt appears exactly when the save button stays visible, since both depend on
			// Form_FLG not being 1; the handler reads the first entries of ary_spi and ary_et.
			if(Form_FLG != 1){
				textView_inp2("A1～A"+(count - 1)+"までを下で指定した冠名と連番で保存します","");
				textView_inp3("冠名と連番の始まりを入力してください");
			}
		}catch(Exception e){
			ad.setTitle("エラー");
			ad.setMessage("この座標では計算できません");
			ad.setCancelable(false);
			ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface w, int wh) {
					finish();
				}
			});
			ad.create().show();
			// Returning here leaves both buttons without listeners.
			return;
		}

		try{

			//保存ボタンの処理
			//Form_FLGが1の場合は保存ボタンを隠す
			Button hozon_btn = (Button)findViewById(R.id.hozon_btn);

			// INVISIBLE hides the button but keeps its space in the layout.
			if(Form_FLG == 1){
				hozon_btn.setVisibility(Button.INVISIBLE);
			}

			// These final copies let the listener read the lists. Their names are shifted by one:
			// arrayList2_after holds X, arrayList3_after holds Y and arrayList4_after holds the
			// labels.
			final ArrayList<String> arrayList2_after = arrayList;
			final ArrayList<String> arrayList3_after = arrayList2;
			final ArrayList<String> arrayList4_after = arrayList3;


			// Final copy of count for the listener; it sets how many serials the duplicate check
			// covers.
			final Integer count2 = count;

			//保存ボタンが押されたら、
			hozon_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//DB保存
					//Form_FLGが0なら新しいIDで登録する
					int INS_UPD_FLG = 0;
					// A new clsSQLite is made for each click and opened in the try below.
					clsSQLite dbAccessData =  new clsSQLite(SumikiriKekkaActivity.this, "SOKURYOU.db", 1);
					try{
						dbAccessData.DBOpen();

						// Form_FLG 0 forces a new ID, the highest plus 1. Otherwise the edited
						// record's sumikiri_id is reused and its record written again. An ID of 0
						// or less still leads to highest + 1.
						if(Form_FLG == 0){
							//新規登録
							INS_UPD_FLG = 0; 
						}else{
							// sumikiri_id defaults to 0, which also falls through to a new ID.
							INS_UPD_FLG = getIntent().getIntExtra("sumikiri_id", 0);
						}
						int ins_upd_id = INS_UPD_FLG;

						// Worked: a highest existing ID of 7 for this genba gives 8.
						if(ins_upd_id <= 0){
							//ＩＤを新たに作成する。
							ins_upd_id = SumikiriDao.getMaxSumikiriId(dbAccessData, g_id);
							ins_upd_id = ins_upd_id + 1;
						}

						SumikiriData sumikiriData = new SumikiriData(ins_upd_id, edittxt, chkFLG2, chkFLG, chkFLG3, edittxt10, edittxt11);

						//d_Zahyouに登録する
						//とりあえず冠名登録は一つとする。
						String AA_Kanmuri = ary_spi.get(0).getText().toString().trim();//冠名
						// The start serial text goes through Common.convert and Integer.valueOf.
						// Text that does not parse throws NumberFormatException into the catch at
						// the end, which shows the exception text.
						int AA_Sisuu = Integer.valueOf(Common.convert(ary_et.get(0).getText().toString().trim()));//始まり連番

						dbAccessData.DBOpen();

						// The genba ID is written into the SQL text, while the kanmuri name is
						// bound as the ? argument.
						String sql_where0 = " genba_id = '" + g_id+ "' ";
						String where_kanmuri = " KANMURI_NAME = ? ";
						//SQL作成
						String sql_cnt = " SELECT  count(*) as cnt_data ";
						sql_cnt += "  FROM  m_kanmuri   WHERE " +sql_where0; 
						sql_cnt += "  AND "+where_kanmuri; 

						//冠名が登録されているか確認
						int rtnCnt = 0;
						// If the cursor has no row, rtnCnt stays 0 and the save stops below.
						Cursor csrCnt = dbAccessData.exeSelect(sql_cnt, new String[]{AA_Kanmuri});
						if(csrCnt.moveToFirst()){
							rtnCnt = csrCnt.getInt(0);
						}
						csrCnt.close();
						// No m_kanmuri row with that name for this genba stops the save before
						// anything is written.
						if(rtnCnt <= 0 )
						{
							dbAccessData.DBclose();
							ad.setTitle("エラー");
							ad.setMessage("冠名を選択してください");
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();

							return;
						}

						//同じ冠名・連番の座標がすでにあるか確認
						String sql2 = "SELECT * FROM d_zahyou z LEFT JOIN m_kanmuri a ON z.genba_id = a.genba_id and  z.kanmuri_id = a.kanmuri_id  WHERE z.GENBA_ID = "+get_pref("GenbaID", 0)+"";
						ArrayList<String> sql2_args = new ArrayList<String>();
						// Stored names are label plus serial, e.g. 隅切り12 or 分割座標13. Stripping the
						// labels leaves 12 and 13 to compare with the serial text.
						String nameNoLabel = "replace(replace(replace(z.POINT_NAME,'基準点B',''),'分割座標',''),'隅切り','')";  //ラベルを除いた連番で比べる
						sql2 += " AND ((a.KANMURI_NAME = ? AND " + nameNoLabel + " = '"+AA_Sisuu+"' )";
						sql2_args.add(AA_Kanmuri);
						// Adds one OR clause per further result point. Worked: start 10 and count2
						// of 5 add clauses for 11, 12 and 13 after the first for 10, each with the
						// same kanmuri argument.
						for(int j = 1; j < count2-1; j++){
							sql2 += " OR (a.KANMURI_NAME = ? AND " + nameNoLabel + " = '"+(AA_Sisuu + j)+"' ) ";
							sql2_args.add(AA_Kanmuri);
						}
						sql2 += ") "; 
						// Grouping returns one row per kanmuri and point name, and each row adds
						// one line to the message.
						sql2 += " GROUP BY a.KANMURI_NAME , z.POINT_NAME ";

						String[] sql_data2 = sql2_args.toArray(new String[0]);

						Cursor csr2 = dbAccessData.exeSelect(sql2, sql_data2);
						boolean sql_rtn2 = csr2.moveToFirst();
						String str = "";
						int strcount = 0;
						while(sql_rtn2){
							strcount++;
							str +="すでに登録されています\n";
							sql_rtn2 = csr2.moveToNext();
						}
						csr2.close();



						// Any existing serial stops the save before the transaction starts, so no
						// d_zahyou row is written; the screen stays open after OK.
						if(strcount > 0){
							String sql3 = "SELECT a.POINT_NAME FROM d_zahyou as  a LEFT JOIN m_kanmuri as c WHERE a.GENBA_ID = "+g_id+" AND c.KANMURI_NAME = ?";
							String[] sql_data3 = {ary_spi.get(0).getText().toString().trim()};
							Cursor csr3  = dbAccessData.exeSelect(sql3, sql_data3);

							boolean sql3_rtn = csr3.moveToFirst();
							int sql_count = 0;


							//連番の最大値を取得
							while(sql3_rtn){
								if(Common.check_int(csr3.getString(0)) && sql_count < csr3.getInt(0)){
									sql_count=csr3.getInt(0);
								}
								//次のカーソル値を取得
								sql3_rtn = csr3.moveToNext();
							}
							csr3.close();

							dbAccessData.DBclose();
							ad.setTitle("確認");
							ad.setMessage(str+"\n連番の始まりを変更してください");
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
							return;
						}					

						// The corner-cut record, every d_zahyou row and the input-point record below
						// belong to this transaction and are committed together at the end.
						dbAccessData.beginTransaction();
						SumikiriDao.write(dbAccessData, g_id, sumikiriData);

						//d_Zahyouに登録
						for(int p = 0; p < arrayList2_after.size(); p++){
							// Serial for point p: start 10 gives 10, 11, 12 and so on. A plain
							// digit string takes the all-digits branch, which sets dcm_count to
							// the serial and dcm_after to 0.
							String xx_value = String.valueOf(AA_Sisuu + p);
			
							int dcm_count = 0;
							int dcm_after = 0;
							String tmp_num = "";
							Double kyori;

							if(xx_value.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){
								String regex = "\\+";
								String sp[] = xx_value.split(regex);

								//+前の値を取得
								dcm_count = Integer.valueOf(sp[0]).intValue();
								dcm_after = Integer.valueOf(sp[1].split("\\.")[0]).intValue();
								kyori = Double.valueOf(Double.valueOf(sp[1]) + (Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(sp[0]));

							}else if(xx_value.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")){
								String regex = "-";
								String sp[] = xx_value.split(regex);
								dcm_count = Integer.valueOf(sp[0]).intValue();
								dcm_after = Integer.valueOf(sp[1].split("\\.")[0]).intValue();
								kyori = Double.valueOf(-Double.valueOf(sp[1]) + (Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(sp[0]));

							}else if(xx_value.matches("^\\d+$")){
								//そのまま
								dcm_count = Integer.valueOf(xx_value).intValue();
								kyori = Double.valueOf((Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(xx_value));
								dcm_after = 0;

							}else{
								//接尾辞がついたケース
								for(int k = 0; k < xx_value.length(); k++){

									if(Common.check_int(String.valueOf(xx_value.charAt(k)))){
										tmp_num = tmp_num + xx_value.charAt(k);
									}else{
										break;
									}
								}
								if(Common.check_int(tmp_num)){
									dcm_count = Integer.valueOf(tmp_num).intValue();
								}else{
									dcm_count = Integer.MAX_VALUE;//カウントアップをさせないため大きい数をあえて入れる
								}
								dcm_after = Integer.MAX_VALUE;//同上
							}
							//座標IDを取得し、なければ最大値+1とする
							int zahyou_id = cm.get_zahyou_id(dbAccessData.GetDataBase(), g_id, AA_Kanmuri, xx_value, "");
							// get_zahyou_id is asked for the genba, the kanmuri and the bare
							// serial. A result of 0 or less takes the current maximum plus 1, read
							// again on each pass after the previous REPLACE.
							if(zahyou_id<=0){
								zahyou_id = cm.get_zahyou_maxid(dbAccessData.GetDataBase(), g_id);
								zahyou_id += 1;
							}

							ArrayList<String> Kanmuri = new ArrayList<String>();
							Kanmuri.add(AA_Kanmuri);
							// Only the first ID returned is used, matching the single kanmuri
							// passed in.
							ArrayList KANMURI_id = KanmuriDao.getKanmuriId(dbAccessData, g_id, Kanmuri);

							// Values are positional, 22 in all, so they must follow d_zahyou's
							// column order. They are genba ID, zahyou ID, kanmuri ID and label
							// plus serial as the name, with X sixth, Y seventh and '0.0' tenth.
							// dcm_count and dcm_after come fifteenth and sixteenth, and two
							// datetime('now') values close the row. SQLite's REPLACE deletes any
							// row that clashes on a unique key before inserting.
							String INSERT_SQL = "REPLACE INTO d_zahyou "
									+" VALUES("+g_id+",'"
									+zahyou_id+"','"
									+KANMURI_id.get(0)+"','"
									+arrayList4_after.get(p)+xx_value+"','"
									+"','"
									+arrayList2_after.get(p)+"','"
									+arrayList3_after.get(p)+"','"
									+"','"
									+"','"
									+"0.0"+"','"
									+"','"
									+"','"
									+"','"
									+"',"
									+dcm_count+","//連番
									+dcm_after+",'"//セクション
									+"','"
									+"','"
									+"','"
									+"',datetime('now'),datetime('now'))";

							try{
								dbAccessData.execute(INSERT_SQL, new ArrayList<String>(), new ArrayList<String>());
							}catch(SQLiteException e){
								// A failed row rolls back the whole transaction, including the
								// corner-cut record, and OK on the dialog finishes the activity.
								dbAccessData.Rollback();
								dbAccessData.close();
								ad2.setTitle("エラー");
								ad2.setMessage(e.toString()+"保存できませんでした。");
								ad2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
								ad2.create();
								ad2.show();
								return;
							}
						}

						//A1～A4座標の情報を保存
						if(chkFLG == 0){
							// Both input-point records use ins_upd_id, tying them to the
							// corner-cut record written above. The three-point form stores A1 to
							// A3 and the four-point form A1 to A4.
							Sumikiri3pointData sumikirid3pointData = new Sumikiri3pointData(ins_upd_id, 1, A_A1_X, A_A1_Y, A_A2_X, A_A2_Y, A_A3_X, A_A3_Y );

							Sumikiri3pointDao.write(dbAccessData, g_id, ins_upd_id, sumikirid3pointData);//3点の場合:A1、A2、A3
						}else{
							Sumikiri4pointData sumikirid4pointData = new Sumikiri4pointData(ins_upd_id, 1, A_A1_X, A_A1_Y, A_A2_X, A_A2_Y, A_A3_X, A_A3_Y, A_A4_X, A_A4_Y );
							Sumikiri4pointDao.write(dbAccessData, g_id, ins_upd_id, sumikirid4pointData);//4点の場合:A1、A2、A3、A4
						}

						// The commit comes only after every row and the input points were written,
						// and the success dialog is reached only after it.
						dbAccessData.Commit();
						dbAccessData.DBclose();

					}catch(Exception e){
						e.printStackTrace();
						ad.setTitle("エラー");
						ad.setMessage(e.toString());
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						// Reached for failures other than a row's SQLiteException, such as an
						// unparsable serial. The dialog has no click handler, so the screen stays
						// open for another try.
						dbAccessData.Rollback();
						dbAccessData.DBclose();
						return;
					}

					// This local builder hides the ad3 field; its OK closes the screen after a
					// save.
					AlertDialog.Builder ad3 = new AlertDialog.Builder(SumikiriKekkaActivity.this);
					ad3.setTitle("隅切り計算");
					ad3.setMessage(edittxt + "を保存できました");
					ad3.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface w, int wh) {
							finish();
						}
					});
					ad3.create().show();
				}
			});

			//もどるボタンの設置
			Button kakunin_btn = (Button)findViewById(R.id.kirido_return);
			// Back finishes the activity without saving.
			kakunin_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});



		}catch(Exception e){
			// Covers the button setup. For example, a layout without hozon_btn makes findViewById
			// return null, and the following call on it throws.
			ad.setTitle("エラー");
			ad.setMessage("この座標では計算できません");
			ad.setCancelable(false);
			ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface w, int wh) {
					finish();
				}
			});
			ad.create().show();
		}
	}
}
