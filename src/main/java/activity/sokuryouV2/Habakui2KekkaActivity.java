/*
 * Shows the result of a curve calculation. onCreate reads BC, IP and EC coordinates, a radius and
 * up to three distances from the launching Intent, then derives the intersection angle at IP and
 * an RA2 limit, and asks cm.haba_tankyoku for a centre point plus optional left and right points.
 * Each point is rounded with BigDecimal to the stored digit count and rounding mode, shown through
 * textView_inp, and its label is appended to select. The save button opens a multi-choice dialog
 * over select and passes the checked points, renumbered from 0, to KyutenHozonActivity. Any
 * exception while building the screen shows an error dialog that closes the activity.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import java.util.Hashtable;

public class Habakui2KekkaActivity extends Kekka {
    /**
     * Request code given to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SHOW_SUB_FORM = 0;	//表示画面番号0
	Common cm = new Common();
	
	Double kyu_x = 0.0;			//求点座標
	Double kyu_y = 0.0;
	/**
	 * The hozon_ values hold the rounded results; both the on-screen text and the save Intent read
	 * these.
	 */
	Double hozon_kyu_x = 0.0;
	Double hozon_kyu_y = 0.0;
	Double kyu_r_x = 0.0;		//右求点座標
	Double kyu_r_y = 0.0;
	Double hozon_kyu_r_x = 0.0;
	Double hozon_kyu_r_y = 0.0;
	Double kyu_l_x = 0.0;		//左求点座標
	Double kyu_l_y = 0.0;
	Double hozon_kyu_l_x = 0.0;
	Double hozon_kyu_l_y = 0.0;
	Double haba_kyori;			//求点までの距離
	Double haba_R;				//曲線半径
	Double haba_l_kyori;		//左求点までの距離
	Double haba_r_kyori;		//右求点までの距離
	int kyokusen_flg = 1;		//曲線flg
	String point_name = "";		//点名
	int sel_idx = 0;			//選択idx
	/**
	 * Gets one empty string each time a label is added to select, so dialog index i points at the
	 * same point in both lists.
	 */
	ArrayList<String> AryPointName = new ArrayList<String>();
	ArrayList<String> AryRCL =	new ArrayList<String>();
	ArrayList<String> ArySTR = new ArrayList<String>();
	ArrayList<String> X = new ArrayList<String>();			//保存用X座標
	ArrayList<String> Y = new ArrayList<String>();			//保存用Y座標
	ArrayList<String> AryHcenter_kyori = new ArrayList<String>();
	ArrayList<String> Arykyokusen_flg = new ArrayList<String>();
	ArrayList<String> Aryhaba_kyori = new ArrayList<String>();
	
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	/**
	 * Created on the first save click with select's length and kept afterwards, so earlier ticks
	 * are still set when the dialog reopens.
	 */
	boolean[] checkitem;                // 選択状態を保存する
	ArrayList<String> select;
	int g_id;
	String kanmuri;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
		/** 試用版チェック */
		if ((Integer)get_pref("TrialFLG", 0)==0)setTitle(R.string.app_name_otamesi);
		
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();								/** キーボードを表示させない */
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        select = new ArrayList<String>();
		g_id = (Integer)get_pref("GenbaID",0);
        
		setContentView(R.layout.kaitra_kekka);
		
		/** 丸・桁数設定  */
		String Maru = (String)get_pref("GenbaMarume","四捨五入");
		// Defaults to 3 digits; a negative stored value is also replaced by 3 further down.
		int Keta = (Integer) get_pref("GenbaMarumeNum", 3);
		
		/** LinearLayoutを取得 */
		inLL= (LinearLayout)this.findViewById(R.id.kaitra_kekka_LL);
	    inflater = (LayoutInflater)getApplicationContext()
	    		.getSystemService(LAYOUT_INFLATER_SERVICE);
	    
	    /** インテント取得 */
        final Intent intent = getIntent();

        ad = new AlertDialog.Builder(Habakui2KekkaActivity.this);
        ad2 = new AlertDialog.Builder(Habakui2KekkaActivity.this);
        
        try {
        	/** 宣言・取得処理 */
			Double BC_x = 0.0;
			Double BC_y = 0.0;
			Double IP_x = 0.0;
			Double IP_y = 0.0;
			Double EC_x = 0.0;
			Double EC_y = 0.0;
			Double HOUKOU = 0.0;//180
			Double TOU = 0.0;

            // When cm.check_double accepts the text it is parsed, otherwise 0.0 is used. A missing
            // extra makes toString throw, which ends in the catch block's error dialog.
            haba_kyori = cm.check_double(intent.getStringExtra("haba_kyori").toString())? Double.valueOf(intent.getStringExtra("haba_kyori").toString()):0.0;
			haba_r_kyori = cm.check_double(intent.getStringExtra("haba_r_kyori").toString())? Double.valueOf(intent.getStringExtra("haba_r_kyori").toString()):0.0;
            haba_l_kyori = cm.check_double(intent.getStringExtra("haba_l_kyori").toString())? Double.valueOf(intent.getStringExtra("haba_l_kyori").toString()):0.0;
			
            /** 丸設定 */
            final RoundingMode rmode;
    		// Rounding mode comes from the stored label. Anything other than the two matched
    		// labels, including the default, gives HALF_UP. CEILING and FLOOR are directional, so
    		// -1.2345 at 3 digits becomes -1.234 with CEILING.
    		if(Maru.equals("切り上げ")){
    			rmode = RoundingMode.CEILING;
    		}else if(Maru.equals("切り捨て")){
    			rmode = RoundingMode.FLOOR;
    		}else{
    			rmode = RoundingMode.HALF_UP;
    		}
    		
    		/** 桁数設定 */
            if(Keta < 0){
            	Keta = 3;
            }
            // Builds the DecimalFormat pattern, e.g. Keta 3 gives "0.000". Keta 0 gives "0.#", and
            // since values are already rounded to scale 0, no decimals appear.
            String keta = "0.";
            for(int i=0;i<Keta;i++){
            	keta = keta + "0";
            }
            //0桁設定の場合少数点を表示しない
            if(Keta == 0)keta=keta+"#";
            
            // The same DF formats the saved strings in the dialog listener, so saved values match
            // the displayed ones.
            DF = new DecimalFormat(keta);
            
            /** 受け取り処理 */
            BC_x = cm.check_double(intent.getStringExtra("BC_x").toString())? Double.valueOf(intent.getStringExtra("BC_x").toString()):0.0;
            BC_y = cm.check_double(intent.getStringExtra("BC_y").toString())? Double.valueOf(intent.getStringExtra("BC_y").toString()):0.0;
            IP_x = cm.check_double(intent.getStringExtra("IP_x").toString())? Double.valueOf(intent.getStringExtra("IP_x").toString()):0.0;
            IP_y = cm.check_double(intent.getStringExtra("IP_y").toString())? Double.valueOf(intent.getStringExtra("IP_y").toString()):0.0;
            EC_x = cm.check_double(intent.getStringExtra("EC_x").toString())? Double.valueOf(intent.getStringExtra("EC_x").toString()):0.0;
            EC_y = cm.check_double(intent.getStringExtra("EC_y").toString())? Double.valueOf(intent.getStringExtra("EC_y").toString()):0.0;

			//曲線半径
            haba_R = cm.check_double(intent.getStringExtra("haba_R").toString())? Double.valueOf(intent.getStringExtra("haba_R").toString()):0.0;
                
			Integer _ifFlg = 0;
			_ifFlg = cm.yukou_joujo(_ifFlg, BC_x);
			_ifFlg = cm.yukou_joujo(_ifFlg, BC_y);
			_ifFlg = cm.yukou_joujo(_ifFlg, EC_x);
			_ifFlg = cm.yukou_joujo(_ifFlg, EC_y);
			
            textView_inp("BC点座標", BC_x, BC_y);
            textView_inp("IP点座標", IP_x, IP_y);
            textView_inp("EC点座標", EC_x, EC_y);
			            
			// Shows the BC→IP direction from cm.houkou, converted for display by cm._henkaku.
			textView_inp2("BC～IP方向角:",	cm._henkaku(cm.houkou(BC_x, BC_y, IP_x, IP_y)));
			textView_inp2("", "");
			/** 罫線挿入 */
	    	View line = new View(this);
	    	line.setBackgroundColor(Color.WHITE);
	    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    	layoutParams.bottomMargin = 2;
	    	inLL.addView(line, layoutParams);
	    	
		    /** IP点での交角 (IP〜BC方向角とIP〜EC方向角の差) */
		     Double houkou1 = cm.houkou(IP_x, IP_y, BC_x, BC_y);
		     Double houkou2 = cm.houkou(IP_x, IP_y, EC_x, EC_y);
		     
		     // Difference of the IP→EC and IP→BC directions, brought into [0, 360). Example: 60 −
		     // 300 = −240 becomes 120.
		     TOU = houkou2 - houkou1;
			    
		     if(TOU < 0){
		      //負の値の補正
		     	TOU = 360+TOU;
		     }else if(TOU >= 360){
		     	//360度超え補正
		     	TOU = TOU - 360;
		     }
		     HOUKOU = 0.0;
		     //180度との差
		     if(TOU > 180){
		     	HOUKOU = TOU - 180;
		     }else{
		      HOUKOU = 180 - TOU;
		     }

		     // The two Math.PI*2 factors cancel, so RA2 = haba_R × HOUKOU × π / 180, the arc
		     // length for a HOUKOU-degree angle. Example: R 100 and HOUKOU 60 give about 104.72.
		     Double RA2 = (haba_R * Math.PI*2*(HOUKOU/(Math.PI *2)))/180*Math.PI;
		     // When haba_kyori is longer than RA2, the save button is hidden and a non-cancelable
		     // dialog closes the activity on OK. The return skips all point calculation.
		     if(RA2< haba_kyori){
		    	 Button btn3= (Button)findViewById(R.id.hozon_btn);
		    	 btn3.setVisibility(View.INVISIBLE);
		    	 
 		        ad.setCancelable(false);
 		        ad.setTitle("エラー");
 		        ad.setMessage("座標が見つかりません");
 		       	ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				finish();
	    			}
	    		});
 		       	ad.create();
 		        ad.show();
 		        
 		        return;
		     }

		     //求点算出処理
		     Integer joukenFlg = 0;
		     joukenFlg = cm.kyokusen_houkou(BC_x, BC_y, IP_x, IP_y, EC_x, EC_y);
		     
		     Hashtable pointKyoku = new Hashtable();
		     // center_x and center_y are always read. left_ and right_ keys are read only when
		     // their distance is positive. A missing key unboxes null and falls into the catch.
		     pointKyoku = cm.haba_tankyoku(joukenFlg, BC_x, BC_y, IP_x, IP_y, haba_R, haba_kyori, haba_l_kyori, haba_r_kyori);
		     BigDecimal bd;
		     bd =BigDecimal.valueOf((Double) pointKyoku.get("center_x"));
		     // Rounds to Keta decimals with the chosen mode, e.g. 12.34567 with Keta 3 and HALF_UP
		     // becomes 12.346.
		     hozon_kyu_x = bd.setScale(Keta, rmode).doubleValue();
		     bd =BigDecimal.valueOf((Double) pointKyoku.get("center_y"));
		     hozon_kyu_y = bd.setScale(Keta, rmode).doubleValue();
		     AryPointName.add("");
			 
		     textView_inp("求点座標", DF.format(hozon_kyu_x),DF.format(hozon_kyu_y));
		     // The save listener compares labels against "求点 左" and "求点 右" exactly, so these
		     // strings must keep the single space.
		     select.add("求点"+" "+"中");
		     
		     // A left distance of zero or less means no left point is shown or offered for saving.
		     // The right side follows the same rule.
		     if(haba_l_kyori > 0){
	    		bd =BigDecimal.valueOf((Double) pointKyoku.get("left_x"));
		     	hozon_kyu_l_x = bd.setScale(Keta, rmode).doubleValue();
		     	bd =BigDecimal.valueOf((Double) pointKyoku.get("left_y"));
		     	hozon_kyu_l_y = bd.setScale(Keta, rmode).doubleValue();
		     	textView_inp("求点左座標", DF.format(hozon_kyu_l_x),DF.format(hozon_kyu_l_y));
		     	select.add("求点"+" "+"左");
		     	AryPointName.add("");
		     }
		     if(haba_r_kyori > 0){
		    	bd =BigDecimal.valueOf((Double) pointKyoku.get("right_x"));
		    	hozon_kyu_r_x = bd.setScale(Keta, rmode).doubleValue();
		    	bd =BigDecimal.valueOf((Double) pointKyoku.get("right_y"));
		    	hozon_kyu_r_y = bd.setScale(Keta, rmode).doubleValue();
		    	textView_inp("求点右座標", DF.format(hozon_kyu_r_x),DF.format(hozon_kyu_r_y));
		    	select.add("求点"+" "+"右");
		    	AryPointName.add("");
		     }
		     
		  // 保存画面に移動する
		    Button btn2= (Button)findViewById(R.id.hozon_btn);
			btn2.setText("保存画面へ");
		    btn2.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		//選択肢セット
		    		AlertDialog.Builder ad4 = new AlertDialog.Builder(Habakui2KekkaActivity.this);
		            // Snapshot of select. select no longer changes after onCreate, so items and
		            // checkitem have the same length.
		            final String[] items = select.toArray(new String[0]);

		            //初回時のみ選択数は配列の数．以降は前回に選択したものを使う．
		            if (checkitem == null) checkitem = new boolean[items.length];

		   			// タイトルを設定します
	    	        ad4.setTitle("保存項目選択");

    	            ad4.setMultiChoiceItems(items, checkitem, new DialogInterface.OnMultiChoiceClickListener(){
    	                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    	                    //checkitemのwhich項目の値を、isCheckedにする
    	                    checkitem[which] = isChecked;
    	                }
    	            });

    	            // The positive button only dismisses the dialog; saving happens on the
    	            // negative button.
    	            ad4.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
    	    			public void onClick(DialogInterface dialog, int which) {
    	    				dialog.cancel();
    	    			}
    	    		});
    	            
    	            ad4.setNegativeButton("次へ", new DialogInterface.OnClickListener() {
    	    			public void onClick(DialogInterface dialog, int which) {
    	    				Intent intent = new Intent();
    	    				Habakui2KekkaActivity cl = Habakui2KekkaActivity.this;
    	    				// p counts only ticked points, so extras are numbered 0..count−1 with
    	    				// no gaps. Example: ticking the centre and right of three gives the
    	    				// centre as name_0, the right as name_1, and count 2.
    	    				int p=0;
    	    				for(int i=0;i<checkitem.length;i++){
    	    					//選択項目を保存
    	                        if(checkitem[i] == true){
    	                        	try{
    	                        		// The branch is chosen by label text, not by index,
    	                        		// because the left entry is absent when its distance was
    	                        		// not positive.
    	                        		if(items[i].equals("求点 左")){
    	                        			intent.putExtra("name_"+p,				cl.AryPointName.get(i).toString());
	                        				intent.putExtra("x_"+p,					cl.DF.format(hozon_kyu_l_x).toString());
	                        				intent.putExtra("y_"+p,					cl.DF.format(hozon_kyu_l_y).toString());
	                        				intent.putExtra("center_kyori_"+p,	haba_l_kyori.toString());//中心線からの距離
	                        				intent.putExtra("RCL_"+p,				"左");
	                        				intent.putExtra("select_"+p,			select.get(i).toString());
    	                        		}else if(items[i].equals("求点 右")){
    	                        			intent.putExtra("name_"+p,				cl.AryPointName.get(i).toString());
	                        				intent.putExtra("x_"+p,					cl.DF.format(hozon_kyu_r_x).toString());
	                        				intent.putExtra("y_"+p,					cl.DF.format(hozon_kyu_r_y).toString());
	                        				intent.putExtra("center_kyori_"+p,	haba_r_kyori.toString());//中心線からの距離
	                        				intent.putExtra("RCL_"+p,				"右");
	                        				intent.putExtra("select_"+p,			select.get(i).toString());
    	                        		}else{
    	                        			intent.putExtra("name_"+p,				cl.AryPointName.get(i).toString());
	                        				intent.putExtra("x_"+p,					cl.DF.format(hozon_kyu_x).toString());
	                        				intent.putExtra("y_"+p,					cl.DF.format(hozon_kyu_y).toString());
	                        				// The centre point is saved with distance "0.0" and
	                        				// side 中.
	                        				intent.putExtra("center_kyori_"+p,	"0.0");//中心線からの距離
	                        				intent.putExtra("RCL_"+p,				"中");
	                        				intent.putExtra("select_"+p,			select.get(i).toString());
    	                        		}
										// Every saved point gets kyokusen_flg as the int 10, while
										// rosen_flg is the String "0".
										intent.putExtra("kyokusen_flg_"+p,		9 + 1);//曲線ﾌﾗｸﾞ
										intent.putExtra("rosen_flg_"+p,				"0");//路線ﾌﾗｸﾞ
    	                        		
	                        			// p moves on only after all extras for a point are
	                        			// written. If an exception is swallowed below, the next
	                        			// point reuses the same number and overwrites those
	                        			// extras.
	                        			p++;
    	                        	}catch(Exception e){
    	                        		
    	                        	}
    	                        }
    	                    }
    	    				intent.putExtra("count",p);
	    		    		// The target screen is chosen by package and class name strings.
	    		    		intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.KyutenHozonActivity");
	    		    		startActivityForResult(intent, SHOW_SUB_FORM);
    	    				
    	    				dialog.cancel();
    	    			}
    	    		});
    	            Dialog alert = ad4.create();
    	            alert.show();
		    	}
	    	});
		}
		catch (Exception ex) {
	    	// エラーメッセージ
			ex.printStackTrace();
			// Reuses the ad builder; the exception text is shown and OK closes the activity.
			ad.setTitle("エラー");
			ad.setMessage(ex.toString());
	    	ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				finish();
    			}
    		});
	    	ad.create();
	        ad.show();
		}
		
    }    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results from the save screen arrive under SHOW_SUB_FORM; no result code changes anything
    	// on this screen.
    	switch (requestCode) {
    	case SHOW_SUB_FORM:
    		switch (resultCode) {	//OKかCANCELが押されます
    		}
    		break;
    	}
	}
}
