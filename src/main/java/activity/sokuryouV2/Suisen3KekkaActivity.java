/*
 * Computes, for a circular curve given by BC, IP and EC coordinates and a radius, the point where
 * a perpendicular from point A meets the curve, then shows it with the A distance and the arc
 * lengths from BC and EC to it. onCreate does everything in one pass. It reads every input as a
 * string extra, builds the rounding mode and DecimalFormat from the site preferences, displays the
 * inputs and the BC–IP bearing and distance, and asks Common.sui_tan for the intersection. The
 * rounded intersection and the memo text then feed the save button, which opens
 * KyutenHozonActivity2 with request code 0. onActivityResult closes this screen once the
 * SaveHozonFlg preference reads 1, and any exception thrown during the calculation ends in an
 * error dialog whose OK button finishes the activity.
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
import java.util.Hashtable;

public class Suisen3KekkaActivity extends Kekka {
    private static final int SHOW_SUB_FORM = 0;

    Common cm = new Common();

    /**
     * Read from the GenbaID preference in onCreate and used nowhere else in this class.
     */
    int g_id;
    /**
     * Collects the labels of the points that were calculated; only the perpendicular intersection
     * label is ever added, and only on success.
     */
    ArrayList<String> select;

    /**
     * Unrounded intersection coordinates returned by sui_tan, also used for the A distance and the
     * BC chord.
     */
    Double kyu_x = 0.0;
    Double kyu_y = 0.0;
    /**
     * Rounded, formatted intersection coordinates handed to the save screen; they stay empty when
     * sui_tan finds no intersection.
     */
    String hozon_kyu_x = "";
    String hozon_kyu_y = "";


    Double kyu_r_x = 0.0;
    Double kyu_r_y = 0.0;
    Double hozon_kyu_r_x = 0.0;
    Double hozon_kyu_r_y = 0.0;

    Double kyu_l_x = 0.0;
    Double kyu_l_y = 0.0;
    Double hozon_kyu_l_x = 0.0;
    Double hozon_kyu_l_y = 0.0;

    Double konaga;
    /**
     * Curve radius; it stays 0.0 when the suiR extra does not pass check_double.
     */
    Double suiR;
    Double suiR_x;
    Double suiR_y;

    String kanmuri;

    //計算結果諸々を保存
    String memo = "";
    /**
     * ad serves both the outside-curve error and the exception dialog; each path configures it
     * before showing it.
     */
    AlertDialog.Builder ad;
    AlertDialog.Builder ad2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //試験用アプリタイトル変更
        int TrialFLG = (int) get_pref("TrialFLG", 0);
        // The trial title has to be set before super.onCreate runs, and only when the TrialFLG
        // preference is 0.
        if (TrialFLG == 0) {
            setTitle(R.string.app_name_otamesi);
        }

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        select = new ArrayList<String>();

        g_id = (int) get_pref("GenbaID", 0);

        //表示画面のXML割り当て
        setContentView(R.layout.kaitra_kekka);

        //丸め桁数
        int marumeNum = (int) get_pref("GenbaMarumeNum",3);
        // The default label selects HALF_UP below, and any label other than the two compared later
        // also falls back to HALF_UP.
        String marume = (String) get_pref("GenbaMarume", "四捨五入");

        // 結果表示部品にひもづけ
        inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Intent intent = getIntent();

        ad = new AlertDialog.Builder(this);
        ad2 = new AlertDialog.Builder(this);

        try {
            // 変数宣言
            Double BC_x = 0.00;
            Double BC_y = 0.00;
            Double IP_x = 0.00;
            Double IP_y = 0.00;
            Double EC_x = 0.00;
            Double EC_y = 0.00;
            Double A_x = 0.00;
            Double A_y = 0.00;
            suiR = 0.00;
            Double suiA_x = 0.00;
            Double suiA_y = 0.00;

            // A missing extra makes getStringExtra return null, so toString throws and control
            // jumps to the catch block; a value that fails check_double silently stays 0.0.
            if (Common.check_double(intent.getStringExtra("BC_x").toString())) {
                BC_x = Double.valueOf(intent.getStringExtra("BC_x").toString());
            }
            if (Common.check_double(intent.getStringExtra("BC_y").toString())) {
                BC_y = Double.valueOf(intent.getStringExtra("BC_y").toString());
            }
            if (Common.check_double(intent.getStringExtra("IP_x").toString())) {
                IP_x = Double.valueOf(intent.getStringExtra("IP_x").toString());
            }
            if (Common.check_double(intent.getStringExtra("IP_y").toString())) {
                IP_y = Double.valueOf(intent.getStringExtra("IP_y").toString());
            }
            if (Common.check_double(intent.getStringExtra("EC_x").toString())) {
                EC_x = Double.valueOf(intent.getStringExtra("EC_x").toString());
            }
            if (Common.check_double(intent.getStringExtra("EC_y").toString())) {
                EC_y = Double.valueOf(intent.getStringExtra("EC_y").toString());
            }
            if (Common.check_double(intent.getStringExtra("suiR").toString())) {
                suiR = Double.valueOf(intent.getStringExtra("suiR").toString());
            }
            if (Common.check_double(intent.getStringExtra("suiA_x").toString())) {
                suiA_x = Double.valueOf(intent.getStringExtra("suiA_x").toString());
            }
            if (Common.check_double(intent.getStringExtra("suiA_y").toString())) {
                suiA_y = Double.valueOf(intent.getStringExtra("suiA_y").toString());
            }

            // 入力チェック
            int yukou_flg = 0;
            yukou_flg = cm.yukou_joujo(yukou_flg, BC_x);
            yukou_flg = cm.yukou_joujo(yukou_flg, BC_y);
            yukou_flg = cm.yukou_joujo(yukou_flg, EC_x);
            yukou_flg = cm.yukou_joujo(yukou_flg, EC_y);
            yukou_flg = cm.yukou_joujo(yukou_flg, suiA_x);
            yukou_flg = cm.yukou_joujo(yukou_flg, suiA_y);

            Button hozon = (Button) findViewById(R.id.hozon_btn);

            // 丸め設定
            RoundingMode roundingMode = RoundingMode.HALF_UP;
            // The CEILING and FLOOR modes round toward positive and negative infinity, so negative
            // coordinates move the other way than they would with a round-away-from-zero rule.
            if (marume.equals("切り上げ")) {
                roundingMode = RoundingMode.CEILING;
            } else if (marume.equals("切り捨て")) {
                roundingMode = RoundingMode.FLOOR;
            }

            // A negative digit count falls back to 3, since setScale and the pattern loop below
            // need a count of zero or more.
            if (marumeNum < 0) {
                marumeNum = 3;
            }
            // Builds a fixed-digit pattern: 3 gives "0.000". For 0 the pattern becomes "0.#",
            // which shows no decimals unless one is needed.
            String strD = "0.";
            for (int i = 0; i < marumeNum; i++) {
                strD = strD + "0";
            }

            if(marumeNum ==0){
                strD = strD + "#";
            }
            DF = new DecimalFormat(strD);

            String input_BCX = "";
            String input_BCY = "";
            String input_ipX = "";
            String input_ipY = "";
            String input_ecX = "";
            String input_ecY = "";
            // Nonzero inputs are echoed exactly as typed; zero or unparseable ones are shown
            // through DF, such as "0.000" with three digits.
            if(BC_x != 0){
                input_BCX = intent.getStringExtra("BC_x").toString();
            } else {
                input_BCX = DF.format(BC_x);
            }

            if(BC_y != 0){
                input_BCY = intent.getStringExtra("BC_y").toString();
            } else {
                input_BCY = DF.format(BC_y);
            }

            if(IP_x != 0){
                input_ipX = intent.getStringExtra("IP_x").toString();
            } else {
                input_ipX = DF.format(IP_x);
            }

            if(IP_y != 0){
                input_ipY = intent.getStringExtra("IP_y").toString();
            } else {
                input_ipY = DF.format(IP_y);
            }

            if(EC_x != 0){
                input_ecX = intent.getStringExtra("EC_x").toString();
            } else {
                input_ecX = DF.format(EC_x);
            }

            if(EC_y != 0){
                input_ecY = intent.getStringExtra("EC_y").toString();
            } else {
                input_ecY = DF.format(EC_y);
            }

            //値表示
            textView_inp("BC点座標", input_BCX, input_BCY);
            textView_inp("IP点座標", input_ipX, input_ipY);
            textView_inp("EC点座標", input_ecX, input_ecY);

            //方向角BC-IP
            Double houkou_BCIP = Common.houkou(BC_x, BC_y, IP_x, IP_y);
            //距離BC-IP
            Double kyori_BCIP = cm.kyori(BC_x, BC_y, IP_x, IP_y, marumeNum, roundingMode);

            textView_inp2("BC～IP方向角:", cm._henkaku(houkou_BCIP));
            textView_inp2("BC～IP距離:", kyori_BCIP.toString());

            //水線piの計算
            Double houkou_IPBC = Common.houkou(IP_x, IP_y, BC_x, BC_y);
            // The difference of the IP→EC and IP→BC bearings is normalised into [0, 360) to give
            // the interior angle at IP.
            Double houkou_IPEC = Common.houkou(IP_x.doubleValue(), IP_y.doubleValue(), EC_x.doubleValue(), EC_y.doubleValue());
            Double houkouseisa = houkou_IPEC - houkou_IPBC;
            if (houkouseisa <0){
                houkouseisa = houkouseisa + 360;
            } else if (houkouseisa >= 360){
                houkouseisa = houkouseisa - 360;
            }
            Double suisenpi = 0.00;
            //偏角
            Double hentenkaku = 0.00;

            // hentenkaku keeps the normalised angle before the 180-degree fold below; it is not
            // read afterwards.
            hentenkaku = houkouseisa;

            //180度から乖離幅を求める
            if (houkouseisa > 180) {
                houkouseisa = houkouseisa - 180;
            } else {
                houkouseisa = 180 - houkouseisa;
            }

            // The fold already yields a value between 0 and 180, so abs changes nothing for inputs
            // in range. For example, IP→BC at 200 and IP→EC at 50 give -150, then 210, then a
            // central angle of 30.
            houkouseisa = Math.abs(houkouseisa);


            // The total arc length BC–EC is R·θ with θ in radians; R = 100 and θ = 30° give about
            // 52.360.
            suisenpi = (suiR * houkouseisa * Math.PI) / 180;

            Hashtable<String, Double> cl;
            // sui_tan is expected to return center_x, center_y and RL when an intersection lies on
            // the curve; missing center keys are taken to mean the intersection is outside it.
            cl = cm.sui_tan(BC_x, BC_y, IP_x, IP_y, EC_x, EC_y, suiR, suiA_x, suiA_y);

            if (cl.containsKey("center_x") && cl.containsKey("center_y")) {
                kyu_x = cl.get("center_x");
                kyu_y = cl.get("center_y");

                // BigDecimal.setScale applies the chosen rounding mode to the coordinates before
                // DF formats them for display and saving.
                BigDecimal bd1 = new BigDecimal(kyu_x.doubleValue());
                BigDecimal bd2 = new BigDecimal(kyu_y.doubleValue());

                String k_x = "" + bd1.setScale(marumeNum, roundingMode);
                String k_y = "" + bd2.setScale(marumeNum, roundingMode);


                hozon_kyu_x = DF.format(Double.valueOf(k_x));
                hozon_kyu_y = DF.format(Double.valueOf(k_y));

                textView_inp2("", "");
                textView_inp("垂線交点座標", hozon_kyu_x, hozon_kyu_y);

                Double aitenkyori = cm.kyori(suiA_x, suiA_y, kyu_x, kyu_y, marumeNum, roundingMode);

                //BC-交点距離を求める
                Double BCtmptmp = cm.kyori(BC_x, BC_y, kyu_x, kyu_y);

                //角度を求めるため半分に
                BCtmptmp = BCtmptmp / 2;

                // The chord from BC to the intersection gives the half central angle as
                // asin((chord/2)/R). A chord of 50 with R = 100 gives asin(0.25) ≈ 0.2527 rad and
                // an arc of 200·0.2527 ≈ 50.54. A chord longer than 2R makes asin return NaN, and
                // new BigDecimal(NaN) then throws into the catch block.
                Double BCthkakudo = Math.asin(BCtmptmp / suiR);

                //角度/ラジアンからの距離導出
                BCtmptmp = suiR * 2 * BCthkakudo;
                textView_inp2("A点～交点距離:", aitenkyori + "");

                memo += "A点～交点距離:" + aitenkyori + "\n";
                // The arc lengths always round to 3 decimals with HALF_UP, independent of the site
                // rounding settings.
                memo += "BC～交点弧長:" + new BigDecimal(BCtmptmp).setScale(3, RoundingMode.HALF_UP).toString() + "\n";
                textView_inp2("BC～交点弧長:", new BigDecimal(BCtmptmp).setScale(3, RoundingMode.HALF_UP).toString() + "");
                // The EC arc is the total arc minus the BC arc, so it assumes the intersection
                // lies between BC and EC.
                textView_inp2("EC～交点弧長:", new BigDecimal(suisenpi - BCtmptmp).setScale(3, RoundingMode.HALF_UP).toString() + "");
                memo += "EC～交点弧長:" + new BigDecimal(suisenpi - BCtmptmp).setScale(3, RoundingMode.HALF_UP).toString();

                // The RL value 1.0 is shown as A being on the right of the curve from BC to EC;
                // every other value is shown as left.
                if (cl.get("RL").equals(1.0)) {
                    //右側
                    textView_inp2("点Aは曲線BC-ECに対して右です", "");
                } else {
                    //左側
                    textView_inp2("点Aは曲線BC-ECに対して左です", "");


                }
                select.add("垂線交点");
            } else {
                // The save button is hidden because no intersection coordinates exist, and the
                // dialog's OK closes the screen.
                hozon.setVisibility(View.INVISIBLE);
                // ダイアログ表示
                ad.setTitle("エラー");
                ad.setMessage("垂線交点が曲線の外側です");
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK ボタンクリック処理
                        finish();
                    }
                });

                // 表示
                ad.create().show();
            }


            // The listener is attached on both branches; it reads hozon_kyu_x and memo at click
            // time.
            hozon.setText("保存画面へ");
            hozon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("name", "");
                    i.putExtra("x", hozon_kyu_x.toString());
                    i.putExtra("y", hozon_kyu_y.toString());
                    // kyokusen_flg 1 and the empty name and RCL extras are passed to the save
                    // screen, which alone interprets them.
                    i.putExtra("kyokusen_flg", 1);
                    i.putExtra("RCL", "");
                    i.putExtra("memo", memo);
                    i.setClassName("activity.sokuryouV2", "activity.sokuryouV2.KyutenHozonActivity2");
                    // Request code 0 is the value onActivityResult checks to detect the return
                    // from the save screen.
                    startActivityForResult(i, 0);

                }
            });

        } catch (Exception e) {
                // Covers missing extras, invalid arithmetic and errors inside Common. The dialog
                // cannot be cancelled, so the user must press OK, which finishes the activity.
                e.printStackTrace();

                // ダイアログ表示
                ad.setCancelable(false);
                ad.setTitle("エラー");
                ad.setMessage("計算できませんでした" + "\n\n" + e.toString());
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK ボタンクリック処理
                        finish();
                    }
                });
                // 表示
                ad.create();
                ad.show();

            }
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the save screen returns, the SaveHozonFlg preference decides the outcome: 1 closes
        // this result screen, and any other value keeps it open for another save.
        if (requestCode == 0) {
            //保存画面に行って戻ってきた
            int savehozon_flg = (int) get_pref("SaveHozonFlg", 0);
            if(savehozon_flg == 1){
                //保存後
                finish();
            }


        }
    }
    }
