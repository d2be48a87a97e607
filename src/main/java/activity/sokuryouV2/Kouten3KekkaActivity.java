/*
 * Computes where two circles meet: one centred on point A with radius kouR1, the other on point B
 * with radius kouR2, all read as text extras from the launching intent. onCreate parses the
 * inputs, builds the rounding mode and number format from stored preferences, and shows A and B
 * with the A–B direction and distance. It then finds the two crossing points by the law of
 * cosines, rounds them and shows them. The save button lets the user tick either point and passes
 * the ticked ones, numbered from zero, as extras to KyutenHozonActivity. Any exception during
 * setup ends in an error dialog whose OK button closes the activity.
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
import java.util.ArrayList;

public class Kouten3KekkaActivity  extends Kekka{
	Common cm = new Common();
    Double kouten_x = 0.0;
    Double kouten_y = 0.0;
    /**
     * Both intersection points, already rounded to the configured scale; the save listener reads
     * them after onCreate has returned.
     */
    Double kouten1_x = 0.0;
    Double kouten1_y = 0.0;
    Double kouten2_x = 0.0;
    Double kouten2_y = 0.0;
    /**
     * Direction from each intersection back to A, written into the saved memo text.
     */
    Double houkou1 = 0.0;
    Double houkou2 = 0.0;

    AlertDialog.Builder ad;
    AlertDialog.Builder ad2;

    int g_id;

    String kanmuri;

    /**
     * Kept on the activity and only allocated while null, so ticks made in the save dialog survive
     * when it is closed and opened again.
     */
    boolean[] checkitem = null;
    ArrayList<String> select = null;

	@Override
	public void onCreate(Bundle bundle){
		int TrialFlg = (Integer) get_pref("TrialFLG" , 0);

		if (TrialFlg == 0){
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(bundle);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        g_id = (Integer) get_pref("GenbaID", 0);

        this.setContentView(R.layout.kaitra_kekka);

        inLL = (LinearLayout) this.findViewById(R.id.kaitra_kekka_LL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Intent intent = this.getIntent();
        ad = new AlertDialog.Builder(this);
        ad2 = new AlertDialog.Builder(this);

        try{
        	Double kouA_x;
        	Double kouA_y;
        	Double kouB_x;
        	Double kouB_y;
        	Double kouR1;
        	Double kouR2;

        	// A missing extra throws on toString() and lands in the catch block; text that fails
        	// check_double becomes 0 instead.
        	kouA_x = Common.check_double(intent.getStringExtra("kouA_x").toString())? Double.valueOf(intent.getStringExtra("kouA_x").toString()) : 0;
        	kouA_y = Common.check_double(intent.getStringExtra("kouA_y").toString())? Double.valueOf(intent.getStringExtra("kouA_y").toString()) : 0;
        	kouB_x = Common.check_double(intent.getStringExtra("kouB_x").toString())? Double.valueOf(intent.getStringExtra("kouB_x").toString()) : 0;
        	kouB_y = Common.check_double(intent.getStringExtra("kouB_y").toString())? Double.valueOf(intent.getStringExtra("kouB_y").toString()) : 0;
        	kouR1 = Common.check_double(intent.getStringExtra("kouR1").toString())? Double.valueOf(intent.getStringExtra("kouR1").toString()) : 0;
        	kouR2 = Common.check_double(intent.getStringExtra("kouR2").toString())? Double.valueOf(intent.getStringExtra("kouR2").toString()) : 0;

        	int rtn = 0;
        	rtn = cm.yukou_joujo(rtn, kouA_x);
        	rtn = cm.yukou_joujo(rtn, kouA_y);
        	rtn = cm.yukou_joujo(rtn, kouB_x);
        	rtn = cm.yukou_joujo(rtn, kouB_y);
        	rtn = cm.yukou_joujo(rtn, kouR1);
        	rtn = cm.yukou_joujo(rtn, kouR2);

        	RoundingMode mode;
            String pref_marume = (String) get_pref("GenbaMarume" ,"四捨五入");
            int sv_marume_num = (Integer) get_pref("GenbaMarumeNum" ,3);

            // Any stored value other than the two named ones falls back to HALF_UP. CEILING and
            // FLOOR round toward positive and negative infinity, so with 3 places -1.2345 becomes
            // -1.234 under CEILING.
            if(pref_marume.equals("切り上げ")){
            	mode = RoundingMode.CEILING;
            }else if(pref_marume.equals("切り捨て")){
            	mode = RoundingMode.FLOOR;
            }else{
            	mode = RoundingMode.HALF_UP;
            }

            // A negative digit count is reset to 3. The pattern gets that many zeros, e.g. 3 gives
            // "0.000"; 0 gives "0.#", which shows at most one decimal.
            if(sv_marume_num < 0) sv_marume_num = 3;
            String syousuu = "0.";
            for(int j = 0; j < sv_marume_num; j++){
            	syousuu = syousuu + "0";
            }
            if(sv_marume_num == 0){
            	syousuu = syousuu + "#";
            }

            DF = new DecimalFormat(syousuu);

            // Non-zero inputs are shown exactly as typed; zero, including input that failed to
            // parse, is shown through DF, e.g. "0.000".
            String sv_kouA_x = kouA_x != 0? intent.getStringExtra("kouA_x").toString():DF.format(kouA_x);
            String sv_kouA_y = kouA_y != 0? intent.getStringExtra("kouA_y").toString():DF.format(kouA_y);
            String sv_kouB_x = kouB_x != 0? intent.getStringExtra("kouB_x").toString():DF.format(kouB_x);
            String sv_kouB_y = kouB_y != 0? intent.getStringExtra("kouB_y").toString():DF.format(kouB_y);

            textView_inp("A点", sv_kouA_x, sv_kouA_y);
            textView_inp("B点", sv_kouB_x, sv_kouB_y);

            Double rad = 0.0;
            Double deg = 0.0;

            /*A-B点方向角*/
            rad = cm.houkou(kouA_x, kouA_y, kouB_x, kouB_y);
            // The angle from cm.houkou is treated as degrees further down, because rad_AI in
            // degrees is added to it before Math.toRadians.
            Double kyori = cm.kyori(kouA_x, kouA_y, kouB_x, kouB_y, sv_marume_num, mode);
            textView_inp2("A点～B点方向角:", cm._henkaku(rad).toString());
            textView_inp2("A点～B点距離:", kyori.toString());

            //交点I、Jの座標算出
            Double rad_AI = 0.0;

            // Each test is a triangle inequality on the sides kyori, kouR1 and kouR2. The first
            // fails when the circles are too far apart, the other two when one circle lies inside
            // the other; in these cases the dialog closes the activity on OK and onCreate returns
            // early.
            if( ((kouR1 + kouR2 - kyori) < 0) || ((kyori + kouR2 - kouR1) < 0) || ((kyori + kouR1 - kouR2) < 0)){
                ad.setTitle("エラー");
                ad.setMessage("計算できません");
                ad.setCancelable(false);
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                });

                ad.create().show();
                return;
            }

            // Law of cosines for the angle at A between AB and the line to an intersection,
            // converted to degrees. Example: AB = 10, R1 = 6, R2 = 8 gives acos((100+36-64)/120) =
            // acos(0.6) ≈ 53.13°. With kyori or kouR1 at 0 the result is NaN, and the BigDecimal
            // constructor below then throws into the catch block.
            rad_AI = Math.acos((Math.pow(kyori,2) + Math.pow(kouR1, 2) - Math.pow(kouR2, 2))/(2*kyori*kouR1)) * 180 / Math.PI;

            // Each point lies kouR1 from A at the A–B direction plus or minus that angle, with x
            // taken from cos and y from sin. Continuing the example with an A–B direction of 0°, A
            // at the origin: point 1 is (3.6, 4.8) and point 2 is (3.6, -4.8); both lie 8 from B
            // at (10, 0).
            kouten1_x = kouA_x + kouR1 * Math.cos(Math.toRadians(rad + rad_AI));
            kouten2_x = kouA_x + kouR1 * Math.cos(Math.toRadians(rad - rad_AI));
            kouten1_y = kouA_y + kouR1 * Math.sin(Math.toRadians(rad + rad_AI));
            kouten2_y = kouA_y + kouR1 * Math.sin(Math.toRadians(rad - rad_AI));

            // BigDecimal(double) keeps the exact binary value, so setScale applies the chosen mode
            // to that value. The rounded numbers are then used both for display and for the
            // direction back to A.
            BigDecimal bd1_x = new BigDecimal(kouten1_x);
            BigDecimal bd1_y = new BigDecimal(kouten1_y);

            kouten1_x = bd1_x.setScale(sv_marume_num, mode).doubleValue();
            kouten1_y = bd1_y.setScale(sv_marume_num, mode).doubleValue();

            BigDecimal bd2_x = new BigDecimal(kouten2_x);
            BigDecimal bd2_y = new BigDecimal(kouten2_y);

            kouten2_x = bd2_x.setScale(sv_marume_num, mode).doubleValue();
            kouten2_y = bd2_y.setScale(sv_marume_num, mode).doubleValue();

            houkou1 = cm.houkou(kouten1_x, kouten1_y, kouA_x, kouA_y);
            houkou2 = cm.houkou(kouten2_x, kouten2_y, kouA_x, kouA_y);

            textView_inp2("", "");
            textView_inp("交点1", DF.format(kouten1_x), DF.format(kouten1_y));
            textView_inp("交点2", DF.format(kouten2_x), DF.format(kouten2_y));
            textView_inp2("交点1　円中心　A-Bの右側", "");
            textView_inp2("交点2　円中心　A-Bの左側", "");

            Button sv = (Button) findViewById(R.id.hozon_btn);
            sv.setText("保存画面へ");
            sv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The labels are rebuilt on every click, but their order must match checkitem:
                    // index 0 is point 1 and index 1 is point 2.
                    select = new ArrayList<String>();
                    select.add("交点1");
                    select.add("交点2");
                    final String[] select_ary = select.toArray(new String[0]);
                    if(checkitem == null){
                        checkitem = new boolean[select_ary.length];
                    }

                    // The same builder ad is reused on every click, so the title, items and
                    // buttons are set again each time before the dialog is created.
                    ad.setTitle("保存項目選択");
                    ad.setMultiChoiceItems(select_ary, checkitem, new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            checkitem[which] = isChecked;

                        }
                    });
                    ad.setPositiveButton("戻る", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    ad.setNegativeButton("次へ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            // The flag tells the save screen that the points come from an
                            // intersection calculation.
                            Intent in = new Intent(Kouten3KekkaActivity.this, KyutenHozonActivity.class);
                            in.putExtra("from_kouten", true);

                            int count = 0;

                            // Extras use a running count rather than the item index, so keys
                            // always start at _0. For example, ticking only point 2 stores it
                            // under x_0, y_0 and so on, with count 1.
                            for(int i = 0; i < checkitem.length; i++){
                                if(checkitem[i]){
                                    if( i == 0 ){
                                        in.putExtra("name_" + count, "");
                                        in.putExtra("x_" + count, DF.format(kouten1_x).toString());
                                        in.putExtra("y_" + count, DF.format(kouten1_y).toString());
                                        in.putExtra("memo_" + count, "交点1～円A中点方向角:\n" + cm._henkaku(houkou1));
                                    }else{
                                        in.putExtra("name_" + count, "");
                                        in.putExtra("x_" + count, DF.format(kouten2_x).toString());
                                        in.putExtra("y_" + count, DF.format(kouten2_y).toString());
                                        in.putExtra("memo_" + count, "交点2～円A中点方向角:\n" + cm._henkaku(houkou2));
                                    }

                                    in.putExtra("kyokusen_flg_" + count, 0);
                                    in.putExtra("select_" + count, select.get(i).toString());
                                    in.putExtra("RCL_" + count, "");
                                    in.putExtra("rosen_flg_" + count, String.valueOf(0));

                                    //次のビューに送る履歴カウントを増やす
                                    count++;
                                }
                            }

                            in.putExtra("count", count);

                            // If nothing is ticked, no activity is started.
                            if(count > 0){
                                startActivity(in);
                                dialog.cancel();
                            }
                        }
                    });
                    ad.create().show();
                }
            });

        }
        catch(Exception e){
        	// The exception text is appended to the message, and OK closes the activity, so no
        	// partial result screen stays open.
        	e.printStackTrace();
            ad.setCancelable(false);
            ad.setTitle("エラー");
            ad.setMessage("計算できませんでした\n\n" + e.toString());
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            ad.create();
            ad.show();
        }
	}
}
