/*
 * Shows the result of locating an instrument point C from two known points A and B, using the
 * distances to A and B and the included angle between them, and then gives the direction and
 * distance from C to a target point P. A typed measured distance is compared against that
 * distance. onCreate reads the intent extras, swapping invalid numbers for "0", and formats output
 * with the site's rounding preference. It keeps the raw inputs in hidden EditTexts with fixed IDs.
 * fncplot reads those fields to build the list for PlotActivity, and onActivityResult reads them
 * to relaunch this screen for a recalculation. Any exception during setup is shown as an error
 * dialog instead of results.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inLL and inflater fields, the DF formatter, get_pref and the textView_* row helpers are not
 * declared here, so they are inherited through Kekka.
 */
public class GyakuTraKekka2Activity extends Kekka{

	Common cm = new Common();

	/**
	 * editText to editText9 are hidden holders for the nine input values; fncplot finds them again
	 * by the IDs set in onCreate, and onActivityResult copies their text into the relaunch intent.
	 */
	EditText editText;
	EditText editText2;
	EditText editText3;
	EditText editText4;
	EditText editText5;
	EditText editText6;
	EditText editText7;
	EditText editText8;
	EditText editText9;
	/**
	 * The only visible input: the user types a measured distance here and the TextWatcher compares
	 * it with bdDispKyori.
	 */
	EditText editTextJissoku;

	Double kyu_x;
	Double kyu_y;
	
	int g_id;
	String txtname;
	/**
	 * TraFLG, count and chkFLG are read from the intent and passed on unchanged when the screen is
	 * relaunched after plotting.
	 */
	int TraFLG=0;
	int count=0;
	int chkFLG;

	AlertDialog.Builder ad, ad2;

	String kanmuri;
	/**
	 * When 1, the instrument-move button is hidden and PlotActivity is opened with readonly set to
	 * true.
	 */
	int Form_FLG;
	TextView txtViewKeisoku;
	TextView txtViewKeisoku2;
	Button btnClear;
	
	/**
	 * When 1, both buttons open PlotActivity through fncplot; otherwise they leave this screen
	 * instead.
	 */
	Integer locate_flg=0;//バックあるかないかフラグ

	
	String marume="";//丸め方
	int keta=3;//丸め桁数
	/**
	 * Chosen in onCreate from the marume preference and applied to DF.
	 */
	RoundingMode marume_kata;//丸め
	
	Integer plot_flg = 0;
	
	/**
	 * Request code used when opening GyakuTra2Activity from the instrument-move button.
	 */
	protected static final int REQUEST_SELECT_KIKAITENIDOU = 6;//逆トラ器械点移動
	int KouhouID;//どの逆トラ工法で表示されたか
	/**
	 * Distance from C to P, kept as a field so the TextWatcher can subtract the typed value from
	 * it; it stays 0 if the calculation fails before it is set.
	 */
	BigDecimal bdDispKyori = BigDecimal.valueOf(0);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//試用版のとき表示するタイトル
		if ((Integer)get_pref("TrialFLG",0) == 0){
			this.setTitle( R.string.app_name_otamesi );
		}

		super.onCreate(savedInstanceState);

		//IMEを一旦Hiddenにしてくれるおまじない
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		g_id= (Integer)get_pref("GenbaID",0);
		
 		setContentView(R.layout.kaitra_kekka);

 		inLL=(LinearLayout)findViewById(R.id.kaitra_kekka_LL);
 		// 使用するインフレータの取得
		inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//インテントを捕まえる
		Intent intent = getIntent();

		ad = new AlertDialog.Builder(this);

		ad2 = new AlertDialog.Builder(this);
		
		// Each integer extra defaults to 0 when absent.
		TraFLG = intent.getIntExtra("TraFLG", 0);
		Form_FLG = intent.getIntExtra("Form_FLG", 0);
		KouhouID = intent.getIntExtra("gyakutra_kouhou_id", 0);
		locate_flg = intent.getIntExtra("disp_flg",0);
		chkFLG= intent.getIntExtra("FLG", 0);
		count=intent.getIntExtra("count",0);


		//受け取ったIntentから値を取得し、計算結果を表示する
		try{

			String kichiA_x_p = "", kichiA_y_p="", kichiB_x_p = "", kichiB_y_p="", kichiA_kyori_p="", kichiB_kyori_p="", kichiAB_kyoukaku_p="", kyu_x_p="", kyu_y_p="";
																			// getStringExtra returns null for a missing key, so
																			// toString throws and the catch block shows the
																			// error dialog; text that fails check_double becomes
																			// "0" so the BigDecimal constructors get parseable
																			// input.
																			kichiA_x_p=intent.getStringExtra("kichiA_x").toString();
																			if(!(cm.check_double(kichiA_x_p))){
																				kichiA_x_p="0";
																			}
			
																			kichiA_y_p=intent.getStringExtra("kichiA_y").toString();
																			if(!(cm.check_double(kichiA_y_p))){
																				kichiA_y_p="0";
																			}
																			
																			kichiB_x_p=intent.getStringExtra("kichiB_x").toString();
																			if(!(cm.check_double(kichiB_x_p))){
																				kichiB_x_p="0";
																			}
																			
																			kichiB_y_p=intent.getStringExtra("kichiB_y").toString();
																			if(!(cm.check_double(kichiB_y_p))){
																				kichiB_y_p="0";
																			}
			
			
																		BigDecimal kichiA_x = new BigDecimal(kichiA_x_p);
																		BigDecimal kichiA_y = new BigDecimal(kichiA_y_p);		
																		BigDecimal kichiB_x = new BigDecimal(kichiB_x_p);
																		BigDecimal kichiB_y = new BigDecimal(kichiB_y_p);
			
			
																		kichiA_kyori_p=intent.getStringExtra("kichiA_kyori").toString();
																		if(!(cm.check_double(kichiA_kyori_p))){
																			kichiA_kyori_p="0";
																		}
			
																		kichiB_kyori_p=intent.getStringExtra("kichiB_kyori").toString();
																		if(!(cm.check_double(kichiB_kyori_p))){
																			kichiB_kyori_p="0";
																		}
			
																		BigDecimal kichiA_kyori = new BigDecimal(kichiA_kyori_p);
																		BigDecimal kichiB_kyori = new BigDecimal(kichiB_kyori_p);
			
																		kichiAB_kyoukaku_p=intent.getStringExtra("kichiAB_kyoukaku").toString();
																		if(!(cm.check_double(kichiAB_kyoukaku_p))){
																			kichiAB_kyoukaku_p="0";
																		}
			
																		// The angle text goes through fncDegreeStrToNum
																		// rather than new BigDecimal; the result is compared
																		// with 180 below, so it is in degrees.
																		BigDecimal kichiAB_kyoukaku = Common.fncDegreeStrToNum(kichiAB_kyoukaku_p);
			
																		kyu_x_p=intent.getStringExtra("kyu_x").toString();
																		if(!(cm.check_double(kyu_x_p))){
																			kyu_x_p="0";
																		}
			
																		kyu_y_p=intent.getStringExtra("kyu_y").toString();
																		if(!(cm.check_double(kyu_y_p))){
																			kyu_y_p="0";
																		}	
																		//変数宣言
																		BigDecimal kyu_tempDegree = null;
																		BigDecimal kyu_x = new BigDecimal(kyu_x_p);
																		BigDecimal kyu_y = new BigDecimal(kyu_y_p);
																		BigDecimal dirAngle_rad;

																		BigDecimal keisoku_x = null;
																		BigDecimal keisoku_y= null;
			
	
			//受け取った各桁数を読み込む

			marume= (String)get_pref("GenbaMarume","四捨五入");
			keta=(Integer)get_pref("GenbaMarumeNum",3);
			// Any value other than the two named modes falls back to HALF_UP. CEILING rounds
			// toward positive infinity, so with keta 3 the value -1.2345 shows as -1.234.
			if(marume.equals("切り上げ")){
				marume_kata=RoundingMode.CEILING;
			}else if(marume.equals("切り捨て")){
				marume_kata=RoundingMode.FLOOR;
			}else{
				marume_kata=RoundingMode.HALF_UP;
			}
			// A negative digit count falls back to 3. With 3 the pattern is "0.000", and with 0 it
			// is "0", which shows no decimal.
			if(keta<0){
				keta=3;
			}			
			//桁数に合わせて表示フォーマットを作る
			String ss="0.";
			for(int i=0;i<keta;i++){
				ss+="0";
			}	
			if(keta==0){
				ss="0";
			}
			DF = new DecimalFormat(ss);
			// DF is shared with the TextWatcher, so the distance difference uses the same digits
			// and rounding as the results.
			DF.setRoundingMode(marume_kata);

			
			//計算とかした結果である
			textView_inp("既知点A",kichiA_x_p, kichiA_y_p);
			textView_inp("既知点B",kichiB_x_p, kichiB_y_p);
			textView_inp2("既知点Aまでの距離：",kichiA_kyori_p); 
			textView_inp2("既知点Bまでの距離：",kichiB_kyori_p); 
			textView_line();
			
			//観測からの辺AB(実測角度と距離A、距離Bから求める)
			BigDecimal kichiA_kichiB_jissoku =  Common.fncCalcHenABByCos(kichiA_kyori, kichiB_kyori, kichiAB_kyoukaku);
			textView_inp2("実測から求めた辺AB：",DF.format(kichiA_kichiB_jissoku)); 
			
			//辺AB(既知点A、既知点Bの座標)
			BigDecimal kichiA_kichiB_coodinate = Common.fncCalcHenABByPoint(kichiA_x, kichiA_y, kichiB_x, kichiB_y);
			textView_inp2("座標から求めた辺AB：",DF.format(kichiA_kichiB_coodinate)); 
			
			//比較した誤差
			BigDecimal gosa = kichiA_kichiB_coodinate.subtract(kichiA_kichiB_jissoku).abs();
			textView_inp2("誤差：",DF.format(gosa)); 
			
			//精度
			textView_inp2("精度：","1 / " + Common.fncCalcPrecision(kichiA_kichiB_coodinate, gosa)); 
			
			//既知点Bから既知点Aへのベクトル
			BigDecimal kichiA_kaku = BigDecimal.valueOf(0);
			BigDecimal kichiB_kaku = BigDecimal.valueOf(0);
			BigDecimal kichiB_vector= BigDecimal.valueOf(0);
			// Direction angle from B toward A; the angle at B is added to or subtracted from it to
			// aim from B toward C.
			BigDecimal kichiA_vector = Common.fncCalcVector(kichiB_x, kichiB_y, kichiA_x, kichiA_y);

			//既知点Bでの角度
			BigDecimal kuraku_acrcos = Common.fncCalc3HenToRadianByCos( kichiA_kichiB_jissoku, kichiB_kyori, kichiA_kyori);
			
			//既知点BからCへのベクトル
			BigDecimal vector_AC = BigDecimal.valueOf(0);
			// Angles above 180 rotate one way and all others, including exactly 180, rotate the
			// other, so that C lands on the correct side of line AB.
			if(kichiAB_kyoukaku.compareTo(BigDecimal.valueOf(180)) > 0){//180度より大きい
				vector_AC = kichiA_vector.add(kuraku_acrcos);	
			}else{
				vector_AC = kichiA_vector.subtract(kuraku_acrcos);
			}
			
			//既知点Bから器械点Cの座標
			keisoku_x = kichiB_x.add(kichiB_kyori.multiply(BigDecimal.valueOf(Math.cos(vector_AC.doubleValue()))));
			keisoku_y = kichiB_y.add(kichiB_kyori.multiply(BigDecimal.valueOf(Math.sin(vector_AC.doubleValue()))));

			// Only the display is rounded; the unrounded keisoku_x and keisoku_y feed the
			// direction and distance to P.
			textView_inp("器械点C",DF.format(keisoku_x),  DF.format(keisoku_y));	
			
			textView_line();
			// P is shown as the received text, not formatted through DF.
			textView_inp("求点P",kyu_x_p, kyu_y_p);
			
			//方向角については逆トラ計算に必要な（BC－CP）をしたいのでCからPへのベクタを求める
			BigDecimal vector_CP = Common.fncCalcVector(keisoku_x, keisoku_y, kyu_x, kyu_y);
			
			 textView_inp2("方向角：",Common.fncNumToDegreeStr(Common.fncRadianToDegree(vector_CP, true)));
			

			kyu_tempDegree = BigDecimal.valueOf(0);

			 
			//CからAへのベクトル
			dirAngle_rad = Common.fncCalcVector(keisoku_x, keisoku_y, kichiA_x, kichiA_y);
			 // The angle ACP is the direction C→P minus the direction C→A, converted to a degree
			 // string.
			 textView_inp2("求点夾角(ACP)：", Common.fncNumToDegreeStr(Common.fncRadianToDegree(vector_CP.subtract(dirAngle_rad), true)),22);
			 //生じたLの算出(点Cから求点P)
			 BigDecimal kyu_kyori = Common.fncCalcHenABByPoint(keisoku_x, keisoku_y, kyu_x,  kyu_y);
			 
			 bdDispKyori = kyu_kyori;
			 textView_inp2("距離：", DF.format(bdDispKyori),22);
			 
			 txtViewKeisoku2 = new TextView(this);
			 txtViewKeisoku2.setGravity(Gravity.CENTER);
			 txtViewKeisoku2.setTextSize(20);

			 txtViewKeisoku2.setText("実測値を入力して下さい");
			 
			 txtViewKeisoku = new TextView(this);
			 txtViewKeisoku.setGravity(Gravity.CENTER);
			 txtViewKeisoku.setTextSize(22);
			 
			 //ボタンを用意しレイアウト上配置する
				LinearLayout editLayout = new LinearLayout(this); 
				// The row spans the full width; the input field gets weight 1 so it takes whatever
				// space the clear button leaves.
				LinearLayout.LayoutParams editLL=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				editLayout.setLayoutParams(editLL);
			
 				editTextJissoku = new EditText(this);
 				editTextJissoku.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
 				editTextJissoku.setGravity(Gravity.RIGHT);
 				editTextJissoku.setSingleLine();
 				LinearLayout.LayoutParams editLLlp = new  LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1);
 				editTextJissoku.setLayoutParams(editLLlp);

 				btnClear = new Button(this);					  
 				btnClear.setText("クリア");
 				btnClear.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
 				// Emptying the field fires the TextWatcher, which resets the difference label to
 				// its blank prefix.
 				btnClear.setOnClickListener(new OnClickListener(){
 					public void onClick(View v){
 						editTextJissoku.setText("");
 					}
 				});

 				editLayout.addView(editTextJissoku);
 				editLayout.addView(btnClear);
 			    
				textView_inp2("","");

				editTextJissoku.addTextChangedListener(new TextWatcher() {  
		            public void onTextChanged(CharSequence s, int start, int before, int count) {
		            	// Empty text shows only the label prefix; any non-empty text is parsed on
		            	// every change.
		            	if((!(isNullOrZeroLength(s.toString())))){
		            	BigDecimal jissoku;
		            	try{
		            		// Partial input such as "-" or "." throws NumberFormatException, and
		            		// the label is reset instead of showing a difference.
		            		jissoku = new BigDecimal(s.toString());
		            	}catch(NumberFormatException e){
		            		//数値として読めない入力途中の値
		            		txtViewKeisoku.setText("計測距離差＝ ");
		            		return;
		            	}
		 						//距離が合っているかチェックする
		 						BigDecimal tento = bdDispKyori.subtract(jissoku);
		 						String hairetumoji = "";
		 						if(tento.compareTo(BigDecimal.valueOf(0)) >= 0){
		 							hairetumoji = DF.format(tento.abs());  
		 							hairetumoji = "計測距離差＝ 後ろへ " + hairetumoji + " m";
		 						}else{
		 							hairetumoji = DF.format(tento.abs());  
		 							hairetumoji = "計測距離差＝ 前へ " + hairetumoji + " m";
		 						}
		 						
		 						txtViewKeisoku.setText(hairetumoji);
		 				}else{
		 					txtViewKeisoku.setText("計測距離差＝ ");
		            	}
		 					
		            }
		            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
		            }   
		            public void afterTextChanged(Editable s) {   
		            		
		            }  
		        });  

				// Added after the result rows, in order: prompt, difference label, then the input
				// row.
				inLL.addView(txtViewKeisoku2);
				inLL.addView(txtViewKeisoku);
				inLL.addView(editLayout);

				//Plotに渡す値を保持しておく非表示のEditText
				editText = new EditText(this);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText.setGravity(Gravity.RIGHT);
				editText.setSingleLine();
				// The IDs 1 and 1000 to 8000 are distinct so findViewById in fncplot resolves each
				// hidden field; GONE keeps them out of the layout.
				editText.setId(1);				
				editText.setVisibility(View.GONE);
				inLL.addView(editText);
		
				editText2 = new EditText(this);
				editText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText2.setGravity(Gravity.RIGHT);
				editText2.setSingleLine();
				editText2.setId(1000);				
				editText2.setVisibility(View.GONE);
				inLL.addView(editText2);
		
				editText3 = new EditText(this);
				editText3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText3.setGravity(Gravity.RIGHT);
				editText3.setSingleLine();
				editText3.setId(2000);				
				editText3.setVisibility(View.GONE);
				inLL.addView(editText3);
		
				editText4 = new EditText(this);
				editText4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText4.setGravity(Gravity.RIGHT);
				editText4.setSingleLine();
				editText4.setId(3000);				
				editText4.setVisibility(View.GONE);
				inLL.addView(editText4);
		
				editText5 = new EditText(this);
				editText5.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText5.setGravity(Gravity.RIGHT);
				editText5.setSingleLine();
				editText5.setId(4000);				
				editText5.setVisibility(View.GONE);
				inLL.addView(editText5);
		
				editText6 = new EditText(this);
				editText6.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText6.setGravity(Gravity.RIGHT);
				editText6.setSingleLine();
				editText6.setId(5000);				
				editText6.setVisibility(View.GONE);
				inLL.addView(editText6);
		
				editText7 = new EditText(this);
				editText7.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText7.setGravity(Gravity.RIGHT);
				editText7.setSingleLine();
				editText7.setId(6000);				
				editText7.setVisibility(View.GONE);
				inLL.addView(editText7);
		
				editText8 = new EditText(this);
				editText8.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText8.setGravity(Gravity.RIGHT);
				editText8.setSingleLine();
				editText8.setId(7000);				
				editText8.setVisibility(View.GONE);
				inLL.addView(editText8);
		
				editText9 = new EditText(this);
				editText9.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText9.setGravity(Gravity.RIGHT);
				editText9.setSingleLine();
				editText9.setId(8000);				
				editText9.setVisibility(View.GONE);
				inLL.addView(editText9);
			
			 //退避しておく変数
			 editText.setText(kichiA_x_p);
			 editText2.setText(kichiA_y_p);		 
			 editText3.setText(kichiB_x_p);
			 editText4.setText(kichiB_y_p);	
			 editText5.setText(kichiA_kyori_p);
			 editText6.setText(kichiB_kyori_p);	
			 editText7.setText(kichiAB_kyoukaku_p);
			 editText8.setText(kyu_x_p);
			 editText9.setText(kyu_y_p);
			
			 Button btn2=(Button)findViewById(R.id.hozon_btn);
			//計算結果画面から逆トラフォームは必要ないので隠す
			if(Form_FLG ==1){
				btn2.setVisibility(View.INVISIBLE);
			}
			btn2.setText("器械点移動");
			btn2.setOnClickListener(new OnClickListener(){
				
				public void onClick(View v){
					//器械点移動btn
					if(locate_flg==1){//バックあるとき
						fncplot(1);
					}else{//バックないとき
						//逆トラ入力画面に飛ぶ
						Intent intent2 = new  Intent();
						// Request code 6 is REQUEST_SELECT_KIKAITENIDOU.
						intent2 = new  Intent(GyakuTraKekka2Activity.this , GyakuTra2Activity.class);
						startActivityForResult( intent2 , REQUEST_SELECT_KIKAITENIDOU);
				        finish();						
					}
				}
			});
			Button btn3=(Button)findViewById(R.id.kirido_return);
			btn3.setText("次のポイント");
			btn3.setOnClickListener(new OnClickListener(){
				
				public void onClick(View v){
					//次のポイント
					if(locate_flg==1){//バックあるとき
						// fncplot(0) sends only the target point P to the plot screen.
						fncplot(0);
					}else{//バックないとき
						//既に編集していたので、何もせずに閉じる
						finish();
					}
				}
			});
			 
		}catch(Exception e){

			//計算できない場合はボタンを消す
			Button btn2=(Button)findViewById(R.id.hozon_btn);
			btn2.setVisibility(View.INVISIBLE);

			e.printStackTrace();
			// ダイアログを生成する
 			ad.setCancelable(false);
 			ad.setTitle("エラー");
 			ad.setMessage("この入力値では計算できません" + "\n");
 			// OKの処理を受け取るリスナを設定する
 			ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int whichButton) {
 				finish();
 				}
 			});
 			// ダイアログを生成する
 			ad.create();
 			// ダイアログを表示させる
 			ad.show();
		}
	
		

	}
	//計測Activityを呼ぶ
	private void fncplot(Integer flg){

		 // Builds one map per entry from the hidden EditTexts and starts PlotActivity with request
		 // code 1; flg 0 sends only the target point and flg 1 sends six entries.
		 Intent intent = new Intent(GyakuTraKekka2Activity.this , PlotActivity.class);
		
		 ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		 //名前
		 String[] anno = {"求点"};
		 //EditTextのID
		 int[] res_id_x = {editText8.getId()};
		 int[] res_id_y = {editText9.getId()};
		 //次へ飛ぶかナシかのフラグ
		 if(flg==1){
			 anno = new String[]{"器械点","後視点","基準点A","既知点B","観測夾角","求点"};
			 res_id_x = new int[]{editText.getId(),editText3.getId(),editText5.getId(),editText6.getId(),editText7.getId(),editText8.getId()};
			 // A y ID of 0 marks an entry that carries a single value: the two distances and the
			 // angle held in editText5 to editText7.
			 res_id_y = new int[]{editText2.getId(),editText4.getId(),0,0,0,editText9.getId()};
		 }

		 for(int i = 0; i < anno.length; i++){
			 HashMap<String, String> m = new HashMap<String, String>();
			 m.put("annotation", anno[i]);
			
			 
			 // Entries with a 0 ID get the "入力" prompt and coordinate pairs get the "選択" prompt.
			 if((res_id_x[i] == 0) || (res_id_y[i] == 0)){
				 m.put("message", anno[i] + "を入力してください");
			 }else{
				 m.put("message", anno[i] + "を選択してください");
			 }
			 m.put("resource_id_x", String.valueOf(res_id_x[i]));
			 m.put("resource_id_y", String.valueOf(res_id_y[i]));
			 {
				// If no view has the ID, the x or y key is left out of the map.
				EditText editText = (EditText)findViewById(res_id_x[i]);
				if(editText != null){
					m.put("x", editText.getText().toString());
				}
			}
			{
				EditText editText = (EditText)findViewById(res_id_y[i]);
				if(editText != null){
					m.put("y", editText.getText().toString());
				}
			}
			
			list.add(m);
		}

   	intent.putExtra("data", list);
   	if(Form_FLG ==1){
		// readonly follows Form_FLG, so the plot screen opened from a hidden-form context gets
		// true.
		intent.putExtra("readonly", true);	
	}else{
		intent.putExtra("readonly", false);

	}
   			
    // Request code 1 is the value onActivityResult checks for.
    startActivityForResult(intent, 1);
	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		// Only results from fncplot with resultCode 0, the value of Activity.RESULT_CANCELED, are
		// handled here.
		if (requestCode == 1 && resultCode == 0) {
			// This call runs before data is checked for null or COMPLETE.
			Common.setResultFromButtonP(this,data);
			// A null intent or a missing or false COMPLETE extra leaves the screen as it is.
			if(data == null){
				
			}else if (!data.getBooleanExtra("COMPLETE",false)){
			
			}else{
				 Intent intent3 = new Intent();
				
				// The extra keys match those onCreate reads, so the relaunched screen recalculates
				// from the hidden fields' current text.
				if(plot_flg==0){
					String string_kichiA_x;
					String string_kichiA_y;
					
					string_kichiA_x = editText.getText().toString();
					string_kichiA_y = editText2.getText().toString();
					 
					intent3.putExtra("kichiA_x",string_kichiA_x);					
								intent3.putExtra("kichiA_y",string_kichiA_y);
			
							
					String string_kichiB_x;
					String string_kichiB_y;
		
							string_kichiB_x = editText3.getText().toString();
							string_kichiB_y = editText4.getText().toString();
			
							String string_kichiA_kyori;
							String string_kichiB_kyori;
							string_kichiA_kyori = editText5.getText().toString();
							string_kichiB_kyori = editText6.getText().toString();
			
							String string_kichiAB_kyoukaku;
							string_kichiAB_kyoukaku = editText7.getText().toString();
			
							//計算結果をplotからEditTextに戻す
							String string_kyu_x;
							String string_kyu_y;
							string_kyu_x = editText8.getText().toString();
							string_kyu_y = editText9.getText().toString();
				
							intent3.putExtra("kichiB_x",string_kichiB_x);					
							intent3.putExtra("kichiB_y",string_kichiB_y);
			
					intent3.putExtra("kichiA_kyori",string_kichiA_kyori);
					intent3.putExtra("kichiB_kyori",string_kichiB_kyori);
		
					intent3.putExtra("kichiAB_kyoukaku",string_kichiAB_kyoukaku);
					
					intent3.putExtra("kyu_x",string_kyu_x);
					intent3.putExtra("kyu_y",string_kyu_y);
				}else{
					String string_kichiA_x;
					String string_kichiA_y;
					
					string_kichiA_x = editText.getText().toString();
					string_kichiA_y = editText2.getText().toString();
					 
					intent3.putExtra("kichiA_x",string_kichiA_x);					
								intent3.putExtra("kichiA_y",string_kichiA_y);
			
							
					String string_kichiB_x;
					String string_kichiB_y;
		
							string_kichiB_x = editText3.getText().toString();
							string_kichiB_y = editText4.getText().toString();
			
							String string_kichiA_kyori;
							String string_kichiB_kyori;
							string_kichiA_kyori = editText5.getText().toString();
							string_kichiB_kyori = editText6.getText().toString();
			
							String string_kichiAB_kyoukaku;
							string_kichiAB_kyoukaku = editText7.getText().toString();
			
							//計算結果をplotからEditTextに戻す
							String string_kyu_x;
							String string_kyu_y;
							string_kyu_x = editText8.getText().toString();
							string_kyu_y = editText9.getText().toString();
				
							intent3.putExtra("kichiB_x",string_kichiB_x);					
							intent3.putExtra("kichiB_y",string_kichiB_y);
			
					intent3.putExtra("kichiA_kyori",string_kichiA_kyori);
					intent3.putExtra("kichiB_kyori",string_kichiB_kyori);
		
					intent3.putExtra("kichiAB_kyoukaku",string_kichiAB_kyoukaku);
					
					intent3.putExtra("kyu_x",string_kyu_x);
					intent3.putExtra("kyu_y",string_kyu_y);
					
				}
				
				// The mode flags are passed through so the relaunched screen keeps the same button
				// behaviour and form state.
				intent3.putExtra("FLG",chkFLG);
				intent3.putExtra("disp_flg",locate_flg);
				intent3.putExtra("TraFLG",TraFLG);
				intent3.putExtra("Form_FLG",Form_FLG);
				intent3.putExtra("gyakutra_kouhou_id",KouhouID);
				intent3.putExtra("count",count);	
				
				//このActivity自身を開き直して再計算する
				intent3.setClassName("activity.sokuryouV2", "activity.sokuryouV2.GyakuTraKekka2Activity");
				startActivity(intent3);
			}
		
		}
			
	}

	/**
	 * Returns true for null or empty text; the TextWatcher uses it to skip parsing an empty field.
	 */
	public boolean isNullOrZeroLength(String s){
		   if(s == null){
		    return true;
		   }else {
			   return s.length() == 0;
		   		}
		  }
 }
