/*
 * Result screen that reads the circle centre, radius and point A as string extras. It finds the
 * circle points lying on the line from the centre through A: one along the direction towards A,
 * and the opposite one only when A is inside the circle. The points and their distances to A are
 * displayed, rounded by the site's rounding preferences. The rounded coordinate strings, the notes
 * and the select list are kept in fields for the save dialog. Checked points are packed into
 * numbered extras for KyutenHozonActivity, and when the save screen reports a save this screen
 * closes.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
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
import java.util.ArrayList;

public class Suisen2KekkaActivity extends Kekka{
	private static final int SHOW_SUB_FORM = 0;

	Common cm = new Common();

	Double konaga,suiR,suiR_x,suiR_y;
	int g_id;
    String kanmuri;
    ArrayList<String> select;
    
    AlertDialog.Builder ad,ad2;
    
	boolean[] checkitem=null;

	/**
	 * Unrounded coordinates of the two circle points; distances to A are measured from these.
	 */
	Double kyu1_x=0.0,kyu1_y=0.0,kyu2_x=0.0,kyu2_y=0.0;
	/**
	 * Rounded coordinate text for the two points, as shown and as sent to the save screen.
	 */
	String hozon_kyu1_x="",hozon_kyu1_y="",hozon_kyu2_x="",hozon_kyu2_y="";
	Double kyu_r_x=0.0,kyu_r_y=0.0,hozon_kyu_r_x=0.0,hozon_kyu_r_y=0.0;
	Double kyu_l_x=0.0,kyu_l_y=0.0,hozon_kyu_l_x=0.0,hozon_kyu_l_y=0.0;

	/**
	 * memo describes point 1 and memo2 describes point 2; each is sent with its own point.
	 */
	String memo="",memo2="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Same trial-title check as the input screen, done before super.onCreate.
		int a_Flag = (Integer) get_pref("TrialFLG", 0);
        if (a_Flag == 0) {
            setTitle(R.string.app_name_otamesi);
        }	
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		select = new ArrayList<String>();

		g_id=(Integer) get_pref("GenbaID", 0);

		setContentView(R.layout.kaitra_kekka);

		//丸め設定をとってくる
        int size = (Integer) get_pref("GenbaMarumeNum", 3);
        // Defaults when unset: 3 decimal places and 四捨五入 (half-up).
        String houhou = (String) get_pref("GenbaMarume", "四捨五入");

		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		Intent intent = getIntent();

		
		//ダイアログ
		ad = new AlertDialog.Builder(this);
		ad2= new AlertDialog.Builder(this);

		//////// 計算//////////

		try {

				//入力値を数値に変換（数値でなければ0）
				Double chusin_x = Common.check_double(intent.getStringExtra("suiR_x").toString())
						? Double.valueOf(intent.getStringExtra("suiR_x").toString()).doubleValue() : 0.0;
				Double chusin_y = Common.check_double(intent.getStringExtra("suiR_y").toString())
						? Double.valueOf(intent.getStringExtra("suiR_y").toString()).doubleValue() : 0.0;
				suiR = Common.check_double(intent.getStringExtra("suiR").toString())
						? Double.valueOf(intent.getStringExtra("suiR").toString()).doubleValue() : 0.0;
				Double a_x = Common.check_double(intent.getStringExtra("suiA_x").toString())
						? Double.valueOf(intent.getStringExtra("suiA_x").toString()).doubleValue() : 0.0;
				Double a_y = Common.check_double(intent.getStringExtra("suiA_y").toString())
						? Double.valueOf(intent.getStringExtra("suiA_y").toString()).doubleValue() : 0.0;

				// Each yukou_joujo call receives the value returned by the previous one.
				Integer yukou_keta = 0;
				yukou_keta = cm.yukou_joujo(yukou_keta, chusin_x);
				yukou_keta = cm.yukou_joujo(yukou_keta, chusin_y);
				yukou_keta = cm.yukou_joujo(yukou_keta, a_x);
				cm.yukou_joujo(yukou_keta, a_y);

				//丸め方法を決める
				RoundingMode a_houhou;
				// 切り上げ maps to CEILING and 切り捨て to FLOOR, both relative to the number line, so a
				// negative value such as -1.25 at 1 place becomes -1.2 under CEILING. Any other
				// text falls back to HALF_UP.
				if (houhou.equals("切り上げ")) {
					a_houhou = RoundingMode.CEILING;
				} else if (houhou.equals("切り捨て")) {
					a_houhou = RoundingMode.FLOOR;
				} else {
					a_houhou = RoundingMode.HALF_UP;
				}

				// A negative place count from the preference is replaced by the default of 3.
				if (size < 0) {
					size = 3;
				}

				//DecimalFormatを生成
				String y = "0.";
				for (int i = 0; i < size; i++) {
			        y = y + "0";
			  	}
				if (size == 0){
					y = y + "#";//0のとき
				}
				DF = new DecimalFormat(y);

				//0以外は入力値のまま表示
				String disp_chusin_x = chusin_x.doubleValue() != 0.0 ? intent.getStringExtra("suiR_x").toString() : DF.format(chusin_x);
				String disp_chusin_y = chusin_y.doubleValue() != 0.0 ? intent.getStringExtra("suiR_y").toString() : DF.format(chusin_y);
				String disp_a_x = a_x.doubleValue() != 0.0 ? intent.getStringExtra("suiA_x").toString() : DF.format(a_x);
				String disp_a_y = a_y.doubleValue() != 0.0 ? intent.getStringExtra("suiA_y").toString() : DF.format(a_y);

				textView_inp("中心点座標",disp_chusin_x,disp_chusin_y);
				textView_inp("A点座標",disp_a_x,disp_a_y);

				// The angle is used as degrees, with cos giving the x offset and sin the y offset.
				// For example, an angle of 0 with R 10 and centre (0,0) gives point 1 at (10,0).
				Double a_houkou=Common.houkou(chusin_x,chusin_y,a_x,a_y);

				kyu1_x=Math.cos(Math.toRadians(a_houkou))*suiR+chusin_x;
				kyu1_y=Math.sin(Math.toRadians(a_houkou))*suiR+chusin_y;

				// The centre-to-A distance is rounded with the same places and mode before
				// comparison, so a distance that rounds to exactly R counts as inside.
				Double kyuten_kyori=cm.kyori(chusin_x.doubleValue(),chusin_y.doubleValue(),a_x.doubleValue(),a_y.doubleValue(),size,a_houhou);

				boolean gaibu_flg = false;
				if (kyuten_kyori>suiR){
					gaibu_flg=true;
				}


				// BigDecimal(double) keeps the exact binary value; setScale then applies the
				// chosen mode before formatting.
				BigDecimal bd_x=new BigDecimal(kyu1_x.doubleValue());
				BigDecimal bd_y=new BigDecimal(kyu1_y.doubleValue());

				hozon_kyu1_x=DF.format(bd_x.setScale(size,a_houhou).doubleValue());
				hozon_kyu1_y=DF.format(bd_y.setScale(size,a_houhou).doubleValue());

				textView_inp2("","");//空白行

				textView_inp("垂線交点1座標",hozon_kyu1_x,hozon_kyu1_y);
				if(gaibu_flg==true){
					textView_inp2("点Aは円の外です","");
					memo="点Aは円の外です\n";
				}else{
					textView_inp2("","");
				//計算
				Double a_houkou2=a_houkou-180.0;
				if (a_houkou2<0){
				a_houkou2=a_houkou2+360.0;
				}
				kyu2_x=Math.cos(Math.toRadians(a_houkou2))*suiR+chusin_x;
				kyu2_y=Math.sin(Math.toRadians(a_houkou2))*suiR+chusin_y;

				 bd_x=new BigDecimal(kyu2_x.doubleValue());
				 bd_y=new BigDecimal(kyu2_y.doubleValue());

				hozon_kyu2_x=DF.format(bd_x.setScale(size,a_houhou).doubleValue());
				hozon_kyu2_y=DF.format(bd_y.setScale(size, a_houhou).doubleValue());
				textView_inp("垂線交点2座標",hozon_kyu2_x,hozon_kyu2_y);
				textView_inp2("","");
				textView_inp2("点Aは円の内です","");

				memo="点Aは円の内です\n";
				}//円内の時のみ

				//距離算出
				Double tmp_kyori1=cm.kyori(kyu1_x.doubleValue(),kyu1_y.doubleValue(),a_x.doubleValue(),a_y.doubleValue(),size,a_houhou);
				textView_inp2("点A～垂線交点1距離：",tmp_kyori1.toString());
				memo=memo+"点A～垂線交点1距離：\n"+tmp_kyori1.toString();
				select.add("垂線交点1");

				if(gaibu_flg==false){
				// Point 2 is added only inside the circle, as index 1, which the save loop's
				// i==0/else split relies on.
				Double tmp_kyori2=cm.kyori(kyu2_x.doubleValue(),kyu2_y.doubleValue(),a_x.doubleValue(),a_y.doubleValue(),size,a_houhou);
				textView_inp2("点A～垂線交点2距離：",tmp_kyori2.toString());
				select.add("垂線交点2");

				memo2="点Aは円の内です\n点A～垂線交点2距離：\n"+tmp_kyori2.toString();
				}//円内の時のみ


				Button btn = ( Button ) findViewById( R.id.hozon_btn );

		        btn.setText("保存画面へ");

		        btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
		            {

		            	 final String[] items = select.toArray(new String[0]);

		            	 // The check array is created once, sized to the select list, and reused,
		            	 // so ticks persist when the dialog is reopened.
		            	 if (checkitem == null) {
		                     //適当に初期値を false にする。長さは items の長さと同じにする。
		                     checkitem = new boolean[items.length];
		                 }

		        		ad.setTitle("保存項目選択");
		                ad.setMultiChoiceItems(
		                    items,                // チェックボックスのテキスト。
		                    checkitem,            // チェックの初期状態。
		                    new DialogInterface.OnMultiChoiceClickListener() {
		                        @Override
		                        public void onClick(DialogInterface arg0, int index, boolean isCheckd) {
		                            // チェックされた・チェックを外された項目を受け取る。
		                            checkitem[index] = isCheckd;
		                        }
		                    }
		                );
		                // The positive button is labelled 戻る and only closes the dialog; the
		                // negative button, labelled 次へ, continues to saving.
		                ad.setPositiveButton(
		                        "戻る", // ボタンのテキスト。
		                        new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int which) {
		                                dialog.cancel();
		                            }
		                        }
		                    );
		                ad.setNegativeButton(
		                        "次へ", // ボタンのテキスト。
		                        new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int which) {

		                            	// Checked points are packed into consecutive indices. For
		                            	// example, if only point 2 is ticked, it is sent as
		                            	// name_0/x_0/y_0 with memo2 and count 1.
		                            	int kaitenCnt=0;

		                            	Intent intent = new Intent(Suisen2KekkaActivity.this, KyutenHozonActivity.class);
		                            	intent.putExtra("from_kouten", true);
		                            	intent.putExtra("from_suisen", true);

		                            	//チェックが付けられてるものを選択
		                                for (int i = 0; i < checkitem.length; i++) {
		                                	//チェックがついてる項目のみ
		                                	if (checkitem[i]==true) {

		                                		//点1
		                                		if (i==0){
		    	                        			intent.putExtra("name_"+kaitenCnt, "");
		    	                        			intent.putExtra("x_"+kaitenCnt, hozon_kyu1_x.toString());
		    	                        			intent.putExtra("y_"+kaitenCnt, hozon_kyu1_y.toString());
		    	                        			intent.putExtra("memo_"+kaitenCnt, memo);
		                                		}else{
		    	                        			intent.putExtra("name_"+kaitenCnt, "");
		    	                        			intent.putExtra("x_"+kaitenCnt, hozon_kyu2_x.toString());
		    	                        			intent.putExtra("y_"+kaitenCnt, hozon_kyu2_y.toString());
		    	                        			intent.putExtra("memo_"+kaitenCnt, memo2);

		                                		}

		                                		intent.putExtra("kyokusen_flg_"+kaitenCnt, 0);
	                        					intent.putExtra("select_"+kaitenCnt, select.get(i).toString());
	                        					intent.putExtra("RCL_"+kaitenCnt,"");
	                        					kaitenCnt++;
		                            		}
		                                }

		                                intent.putExtra("count", kaitenCnt);

		                                // With nothing ticked, the save screen is not started.
		                                if(kaitenCnt>0){

		                                	startActivityForResult(intent, 0);

		    		                        dialog.cancel();

		                                }

		                            }
		                        }
		                    );
		                // AlertDialog を表示する。
		                ad.create().show();

		            }
		        });

		} catch(Exception ex){
			ex.printStackTrace();

			// The error dialog cannot be dismissed by back or outside taps; its OK closes the
			// screen.
			ad.setCancelable(false);
			ad.setTitle("エラー");
			ad.setMessage("計算できませんでした" + "\n\n" + ex.toString());
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ad.create();
			ad.show();
		}

	}//oncreate

	//保存画面から戻ったとき
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == 0 ) {
        	int hozon_flg = (Integer) get_pref("SaveHozonFlg", 0);

        	// A flag of 1 means the save screen saved. This screen closes, returning requestCode 0
        	// to the input screen, which then clears point A and resets the flag.
        	if (hozon_flg==1){
        		finish();
        	}
        	return;
        }
	}
}
