/*
 * Works out where a straight line through survey points A and B crosses a circular curve given by
 * BC, IP, EC and radius R, shows each crossing with its arc and point distances, and hands the
 * points the user picks to KyutenHozonActivity. All the work happens in onCreate: it reads the
 * coordinates from the Intent, rounds per the site preferences, finds the circle centre from BC,
 * and solves the line–circle equations. It then keeps only crossings that lie on both the arc and
 * segment AB. Accepted points are stored in fields, because the save button's listeners read them
 * after onCreate has returned.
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

public class Kouten4KekkaActivity extends Kekka {
    Common cm = new Common();
    /**
     * Reused for the "no intersection" dialog, the item-selection dialog and the error dialog, so
     * each use overwrites the title, message and buttons set before it.
     */
    AlertDialog.Builder ad;
    AlertDialog.Builder ad2;
    int g_id;

    Double kouten_x = 0.0;
    Double kouten_y = 0.0;
    /**
     * Both candidate crossings of line AB with the circle; when a candidate is accepted it is
     * overwritten with its value rounded to keta digits, which the save listener later formats.
     */
    Double kouten1_x = 0.0;
    Double kouten1_y = 0.0;
    Double kouten2_x = 0.0;
    Double kouten2_y = 0.0;

    /**
     * memo1 and memo2 gather the distance lines for crossing 1 and crossing 2 and are sent as the
     * memo_ extra of the matching saved point.
     */
    String memo = "";
    String memo1 = "";
    String memo2 = "";
    /**
     * Starts at 1 and becomes 2 only when crossing 1 is accepted, so the second crossing is
     * labelled 交点1 on screen when it is the only one shown.
     */
    int num = 1;

    String kanmuri;

    /**
     * Labels of the accepted crossings in the order found; their indexes are the same indexes used
     * in checkitem and in the selection dialog.
     */
    ArrayList<String> select = new ArrayList<String>();
    /**
     * Stays null until the save button is first pressed, then is created once at select's size, so
     * ticks carry over when the dialog is reopened.
     */
    boolean[] checkitem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only a TrialFLG of 0 sets the trial title, and this happens before super.onCreate.
        if ((Integer) get_pref("TrialFLG", 0) == 0) {
            setTitle(R.string.app_name_otamesi);
        }

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //prefのGenbaIDを取得し、intに変換
        int g_id_default = 0;
        g_id = (Integer) get_pref("GenbaID", g_id_default);

        setContentView(R.layout.kaitra_kekka);
        inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();

        ad = new AlertDialog.Builder(this);
        ad2 = new AlertDialog.Builder(this);

        // getStringExtra returns null for a missing key, so the toString calls below throw and any
        // missing input lands in the catch block's error dialog.
        try{
            //内容チェック②
            Double BC_x = 0.0;
            // Text that check_double rejects leaves the value at 0.0, and the same pattern repeats
            // for every input below.
            if (cm.check_double(intent.getStringExtra("BC_x").toString())) {
                BC_x = Double.valueOf(intent.getStringExtra("BC_x").toString());
            }
            Double BC_y = 0.0;
            if (cm.check_double(intent.getStringExtra("BC_y").toString())) {
                BC_y = Double.valueOf(intent.getStringExtra("BC_y").toString());
            }

            Double IP_x = 0.0;
            if (cm.check_double(intent.getStringExtra("IP_x").toString())) {
                IP_x = Double.valueOf(intent.getStringExtra("IP_x").toString());
            }
            Double IP_y = 0.0;
            if (cm.check_double(intent.getStringExtra("IP_y").toString())) {
                IP_y = Double.valueOf(intent.getStringExtra("IP_y").toString());
            }

            Double EC_x = 0.0;
            if (cm.check_double(intent.getStringExtra("EC_x").toString())) {
                EC_x = Double.valueOf(intent.getStringExtra("EC_x").toString());
            }
            Double EC_y = 0.0;
            if (cm.check_double(intent.getStringExtra("EC_y").toString())) {
                EC_y = Double.valueOf(intent.getStringExtra("EC_y").toString());
            }

            Double kouA_x = 0.0;
            if (cm.check_double(intent.getStringExtra("kouA_x").toString())) {
                kouA_x = Double.valueOf(intent.getStringExtra("kouA_x").toString());
            }
            Double kouA_y = 0.0;
            if (cm.check_double(intent.getStringExtra("kouA_y").toString())) {
                kouA_y = Double.valueOf(intent.getStringExtra("kouA_y").toString());
            }

            Double kouB_x = 0.0;
            if (cm.check_double(intent.getStringExtra("kouB_x").toString())) {
                kouB_x = Double.valueOf(intent.getStringExtra("kouB_x").toString());
            }
            Double kouB_y = 0.0;
            if (cm.check_double(intent.getStringExtra("kouB_y").toString())) {
                kouB_y = Double.valueOf(intent.getStringExtra("kouB_y").toString());
            }

            Double kouR = 0.0;
            if (cm.check_double(intent.getStringExtra("kouR").toString())) {
                kouR = Double.valueOf(intent.getStringExtra("kouR").toString());
            }

            int dialog_check = 0;

            //座標の入力チェック
            dialog_check = cm.yukou_joujo(dialog_check, kouA_x);
            dialog_check = cm.yukou_joujo(dialog_check, kouA_y);
            dialog_check = cm.yukou_joujo(dialog_check, kouB_x);
            dialog_check = cm.yukou_joujo(dialog_check, kouB_y);
            dialog_check = cm.yukou_joujo(dialog_check, BC_x);
            dialog_check = cm.yukou_joujo(dialog_check, BC_y);
            dialog_check = cm.yukou_joujo(dialog_check, IP_x);
            dialog_check = cm.yukou_joujo(dialog_check, IP_y);
            dialog_check = cm.yukou_joujo(dialog_check, EC_x);
            dialog_check = cm.yukou_joujo(dialog_check, EC_y);
            dialog_check = cm.yukou_joujo(dialog_check, kouR);

            // The rounding name chooses the RoundingMode: 切り上げ gives CEILING, 切り捨て gives FLOOR,
            // and any other string, including the default 四捨五入, keeps HALF_UP.
            String marume = (String) get_pref("GenbaMarume", "四捨五入");
            int keta = (int) get_pref("GenbaMarumeNum", 3);
            RoundingMode marume_select = RoundingMode.HALF_UP;

            if (marume.equals("切り上げ")) {
                marume_select = RoundingMode.CEILING;
            }
            if (marume.equals("切り捨て")) {
                marume_select = RoundingMode.FLOOR;
            }
            // A negative digit count falls back to 3, because setScale and the pattern loop below
            // need a count of zero or more.
            if (keta < 0) {
                keta = 3;
            }

            //小数点以下の桁数を指定した書式
            String decPtn = "0.";
            for (int i = 0; i < keta; i++) {
                decPtn += "0";
            }
            if (keta == 0) {
                decPtn = "0";
            }
            DF = new DecimalFormat(decPtn);

            // A nonzero value is shown as the raw extra text the user typed; zero, including text
            // that failed to parse, is shown through DF instead.
            String input_BC_x = DF.format(BC_x);
            if (BC_x != 0) {
                input_BC_x = intent.getStringExtra("BC_x").toString();
            }
            String input_BC_y = DF.format(BC_y);
            if (BC_y != 0) {
                input_BC_y = intent.getStringExtra("BC_y").toString();
            }
            String input_IP_x = DF.format(IP_x);
            if (IP_x != 0) {
                input_IP_x = intent.getStringExtra("IP_x").toString();
            }
            String input_IP_y = DF.format(IP_y);
            if (IP_y != 0) {
                input_IP_y = intent.getStringExtra("IP_y").toString();
            }
            String input_EC_x = DF.format(EC_x);
            if (EC_x != 0) {
                input_EC_x = intent.getStringExtra("EC_x").toString();
            }
            String input_EC_y = DF.format(EC_y);
            if (EC_y != 0) {
                input_EC_y = intent.getStringExtra("EC_y").toString();
            }

            // BC_IP sets the side on which the centre lies, while IP_BC and IP_EC give the turn
            // angle at IP.
            Double BC_IP = cm.houkou(BC_x, BC_y, IP_x, IP_y);
            Double IP_BC = cm.houkou(IP_x, IP_y, BC_x, BC_y);
            Double IP_EC = cm.houkou(IP_x, IP_y, EC_x, EC_y);

            textView_inp("BC", input_BC_x, input_BC_y);
            textView_inp("IP", input_IP_x, input_IP_y);
            textView_inp("EC", input_EC_x, input_EC_y);
            textView_inp2("", "");

            // A single ±360 adjustment brings the difference into [0, 360) for any raw difference
            // between -360 and 720.
            Double jikan = IP_EC - IP_BC;

            if (jikan < 0) {
                jikan = 360 + jikan;
            } else if (jikan >= 360) {
                jikan = jikan - 360;
            }

            Double kaku = 0.0;
            int jikaku = 0;

            // Takes the central angle from the turn, e.g. jikan 120 gives kaku 60 with jikaku 0,
            // and jikan 250 gives kaku 70 with jikaku 1.
            if (jikan > 180) {
                jikaku = 1;
                kaku = jikan - 180;
            } else {
                kaku = 180 - jikan;
            }

            Double BC_x2 = 0.0;
            Double BC_y2 = 0.0;
            Double ansen_houkou = 0.0;

            // The centre lies 90° to one side of the BC→IP direction, and jikaku picks which side.
            if (jikaku == 0) {
                ansen_houkou = BC_IP - 90;
            } else {
                ansen_houkou = BC_IP + 90;
            }

            //円の中心座標
            BC_y2 = BC_y + kouR * Math.sin(Math.toRadians(ansen_houkou));
            BC_x2 = BC_x + kouR * Math.cos(Math.toRadians(ansen_houkou));

            textView_inp("A点", DF.format(kouA_x), DF.format(kouA_y));
            textView_inp("B点", DF.format(kouB_x), DF.format(kouB_y));

            Double kouten_A_x2 = 0.0;
            Double kouten_A_y2 = 0.0;

            // Shows the AB direction, via cm._henkaku, and the AB length rounded with the site's
            // digits and mode.
            Double AB_houkoukaku = cm.houkou(kouA_x, kouA_y, kouB_x, kouB_y);
            Double AB_kyori = cm.kyori(kouA_x, kouA_y, kouB_x, kouB_y, keta, marume_select);
            textView_inp2("A点～B点方向角:", cm._henkaku(AB_houkoukaku).toString());
            textView_inp2("A点～B点距離:", DF.format(AB_kyori).toString());

            Double kouten_x = 0.0;
            Double kouten_y = 0.0;

            //A点-B点(KouA.KouB)線分と円との交点
            Double A_x2 = kouA_x - BC_x2;
            Double A_y2 = kouA_y - BC_y2;

            Double A_B_x2 = 0.0;
            Double A_B_y2 = 0.0;

            ///点AB間の直線が、Y軸と平行に近いと傾きが計算できない
            Double kakeiritu = Math.tan(Math.toRadians(AB_houkoukaku));
            Double joutyou = (A_x2 * kakeiritu) - A_y2;

            // Only exactly 90 or 270 takes the vertical branch, so a direction near those values
            // goes through the general formula with a very large slope.
            if (AB_houkoukaku == 90 || AB_houkoukaku == 270) {
                kouten1_x = kouA_x;
                kouten2_x = kouA_x;

                // If |A_x2| > R the root is of a negative number and Math.pow returns NaN, so the
                // later range tests fail and no crossing is kept.
                kouten1_y = BC_y2 + (Math.pow((Math.pow(kouR, 2) - Math.pow(A_x2, 2)), 0.5));
                kouten2_y = BC_y2 - (Math.pow((Math.pow(kouR, 2) - Math.pow(A_x2, 2)), 0.5));
            } else {
                // Substituting the line into the circle gives (1+m²)x² − 2m·c·x + c² − R² = 0,
                // where c is joutyou, and its roots are (m·c ± √(R²(1+m²) − c²)) / (1+m²), with
                // the + root used for point 1.
                kouten1_x = (joutyou * kakeiritu + Math.pow((Math.pow(kouR, 2) * (Math.pow(kakeiritu, 2) + 1) - Math.pow(joutyou, 2)), 0.5)) / (Math.pow(kakeiritu, 2) + 1) + BC_x2;
                kouten2_x = (joutyou * kakeiritu - Math.pow((Math.pow(kouR, 2) * (Math.pow(kakeiritu, 2) + 1) - Math.pow(joutyou, 2)), 0.5)) / (Math.pow(kakeiritu, 2) + 1) + BC_x2;

                // y is taken from the line, y = m·x − c, for the same root, and the centre's y is
                // added back.
                kouten1_y = (joutyou * kakeiritu + Math.pow((Math.pow(kouR, 2) * (Math.pow(kakeiritu, 2) + 1) - Math.pow(joutyou, 2)), 0.5)) / (Math.pow(kakeiritu, 2) + 1) * kakeiritu - joutyou + BC_y2;
                kouten2_y = (joutyou * kakeiritu - Math.pow((Math.pow(kouR, 2) * (Math.pow(kakeiritu, 2) + 1) - Math.pow(joutyou, 2)), 0.5)) / (Math.pow(kakeiritu, 2) + 1) * kakeiritu - joutyou + BC_y2;
            }

            // Turns a chord into an arc: a chord d subtends a half-angle of asin(d/2R), so the arc
            // is 2R·asin(d/2R); e.g. R 100 and chord 100 give an arc of about 104.72. A chord over
            // 2R yields NaN.
            Double kaku1 = Math.asin(cm.kyori(BC_x, BC_y, kouten1_x, kouten1_y) / 2 / kouR);
            Double kyoku1 = 2 * kouR * kaku1;

            Double kaku2 = Math.asin(cm.kyori(EC_x, EC_y, kouten1_x, kouten1_y) / 2 / kouR);
            Double kyoku2 = 2 * kouR * kaku2;

            Double kaku3 = Math.asin(cm.kyori(BC_x, BC_y, kouten2_x, kouten2_y) / 2 / kouR);
            Double kyoku3 = 2 * kouR * kaku3;

            Double kaku4 = Math.asin(cm.kyori(EC_x, EC_y, kouten2_x, kouten2_y) / 2 / kouR);
            Double kyoku4 = 2 * kouR * kaku4;


            //交点が本当に範囲内なのかチェック


            //円周
            Double hankei = kouR * 2 * 3.14159265358979323846;

            Double kyori = 0.0;

            //AB点距離
            kyori = cm.kyori(kouA_x, kouA_y, kouB_x, kouB_y);
            //中心角kakuに対する弧長
            kaku = hankei * (kaku / (2 * 3.14159265358979323846)) / 180 * 3.14159265358979323846;

            Double kyoriB = 0.0;

            // A crossing is kept only if its arcs from BC and from EC are both at most the curve
            // length and its distances from A and from B are both at most |AB|; any NaN makes
            // these comparisons false.
            if (kaku >= kyoku1 && kaku >= kyoku2) {
                if (kyori >= cm.kyori(kouA_x, kouA_y, kouten1_x, kouten1_y) && kyori >= cm.kyori(kouB_x, kouB_y, kouten1_x, kouten1_y)) {
                    // BigDecimal takes the double's exact binary value, and setScale then rounds
                    // it with the site's digits and mode.
                    java.math.BigDecimal d1 = new java.math.BigDecimal(kouten1_x);
                    java.math.BigDecimal d2 = new java.math.BigDecimal(kouten1_y);

                    // The rounded coordinates are stored back, so the A/B distances below and the
                    // saved extras use the rounded point, while kyoku1 and kyoku2 were computed
                    // from the unrounded one.
                    kouten1_x = d1.setScale(keta, marume_select).doubleValue();
                    kouten1_y = d2.setScale(keta, marume_select).doubleValue();

                      //継承すべきのメモ

                    textView_inp2("", "");

                    textView_inp2("", "");
                    textView_inp("交点1", d1.setScale(keta, marume_select).toString(), d2.setScale(keta, marume_select).toString());
                    textView_inp2("", "");

                    // Each memo line is both appended to memo1 and shown on screen, and the lines
                    // are separated by "\n" except after the last one.
                    memo1 += "BC～交点1距離:"+new BigDecimal(kyoku1).setScale(keta, marume_select).toString() + "\n";
                    textView_inp2("BC～交点1距離", new BigDecimal(kyoku1).setScale(keta, marume_select).toString().toString());

                    kyoriB = cm.kyori(EC_x, EC_y, kouten1_x, kouten1_y, keta, marume_select);
                    memo1 += "EC～交点1距離:"+new BigDecimal(kyoku2).setScale(keta, marume_select).toString() + "\n";
                    textView_inp2("EC～交点1距離", new BigDecimal(kyoku2).setScale(keta, marume_select).toString());

                    Double kyoriA1 = 0.0;
                    kyoriA1 = cm.kyori(kouA_x, kouA_y, kouten1_x, kouten1_y, keta, marume_select);
                    memo1 += "A点～交点1距離:"+kyoriA1.toString() + "\n";
                    textView_inp2("A点～交点1距離", kyoriA1.toString());
                    Double kyoriB1 = 0.0;
                    kyoriB1 = cm.kyori(kouB_x, kouB_y, kouten1_x, kouten1_y, keta, marume_select);
                    memo1 += "B点～交点1距離:"+kyoriB1.toString();
                    textView_inp2("B点～交点1距離", kyoriB1.toString());
                    // Point 1 is always listed as 交点1, and num moves to 2 so the second crossing
                    // is labelled after it.
                    select.add("交点1");
                    num = num + 1;
                }
            }

            // Checks crossing 2 with the same arc and segment tests as crossing 1.
            if (kaku >= kyoku3 && kaku >= kyoku4) {
                if (kyori >= cm.kyori(kouA_x, kouA_y, kouten2_x, kouten2_y) && kyori >= cm.kyori(kouB_x, kouB_y, kouten2_x, kouten2_y)) {
                    java.math.BigDecimal d1 = new java.math.BigDecimal(kouten2_x);
                    java.math.BigDecimal d2 = new java.math.BigDecimal(kouten2_y);

                    kouten2_x = d1.setScale(keta, marume_select).doubleValue();
                    kouten2_y = d2.setScale(keta, marume_select).doubleValue();

                     //継承すべきのメモ

                    textView_inp2("", "");
                    textView_inp2("", "");
                    // The on-screen label follows num, but the entry added to select is always
                    // 交点2, which is the name the save listener matches.
                    textView_inp("交点" + num, d1.setScale(keta, marume_select).toString(), d2.setScale(keta, marume_select).toString());
                    textView_inp2("", "");


                    memo2 += "BC～交点"+num+"距離:"+new BigDecimal(kyoku3).setScale(keta, marume_select).toString() + "\n";
                    textView_inp2("BC～交点" + num + "距離", new BigDecimal(kyoku3).setScale(keta, marume_select).toString());


                    kyoriB = cm.kyori(EC_x, EC_y, kouten2_x, kouten2_y, keta, marume_select);
                    memo2 += "EC～交点"+num+"距離:"+new BigDecimal(kyoku4).setScale(keta, marume_select).toString() + "\n";
                    textView_inp2("EC～交点" + num + "距離", new BigDecimal(kyoku4).setScale(keta, marume_select).toString());

                    Double kyoriA1 = 0.0;
                    kyoriA1 = cm.kyori(kouA_x, kouA_y, kouten2_x, kouten2_y, keta, marume_select);
                    memo2 += "A点～交点"+num+"距離:"+kyoriA1.toString() + "\n";
                    textView_inp2("A点～交点" + num + "距離", kyoriA1.toString());
                    Double kyoriB1 = 0.0;
                    kyoriB1 = cm.kyori(kouB_x, kouB_y, kouten2_x, kouten2_y, keta, marume_select);
                    memo2 += "B点～交点"+num+"距離:"+kyoriB1.toString();
                    textView_inp2("B点～交点" + num + "距離", kyoriB1.toString());

                    select.add("交点2");
                }
            }

            // No crossing passed the tests, so the only button closes the screen and the dialog
            // cannot be cancelled.
            if(select.isEmpty() == true) {
                ad.setTitle("エラー");
                ad.setMessage("交点が見つかりません");
                ad.setCancelable(false);
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog alert = ad.create();
                alert.show();
            } else {

                Button btn = (Button) findViewById(R.id.hozon_btn);
                btn.setText("保存画面へ");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Copies the labels into an array so the dialog items and the indexes
                        // checked in the listeners stay the same.
                        String[] select_a1 = select.toArray(new String[0]);
                        if (checkitem == null) {
                            checkitem = new boolean[select_a1.length];
                        }
                        ad.setTitle("保存項目選択");
                        ad.setMultiChoiceItems(select_a1, checkitem, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checkitem[which] = isChecked;
                            }
                        });
                        // The button labelled 戻る just closes the dialog, keeping the ticks in
                        // checkitem.
                        ad.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        ad.setNegativeButton("次へ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds numbered extras only for ticked items; point_i packs them
                                // from 0, so e.g. ticking only the second item sends it as index 0
                                // with count 1.
                                Intent intent = new Intent(Kouten4KekkaActivity.this, KyutenHozonActivity.class);
                                intent.putExtra("from_kouten", true);
                                int point_i = 0;
                                for (int i = 0; i < checkitem.length; i++) {
                                    if (checkitem[i] == true) {
                                        if (select_a1[i].equals("交点1")) {
                                            intent.putExtra("name_" + point_i, "");
                                            intent.putExtra("x_" + point_i, DF.format(kouten1_x).toString());
                                            intent.putExtra("y_" + point_i, DF.format(kouten1_y).toString());
                                            intent.putExtra("RCL_" + point_i, "");
                                            // Every saved crossing has an empty name and RCL, a
                                            // kyokusen_flg of 1 and a rosen_flg of "0".
                                            intent.putExtra("kyokusen_flg_" + point_i, 1);
                                            intent.putExtra("memo_" + point_i, memo1);
                                            intent.putExtra("select_" + point_i, select.get(i).toString());
                                            intent.putExtra("rosen_flg_" + point_i, String.valueOf(0));
                                            point_i += 1;
                                        } else if (select_a1[i].equals("交点2")) {
                                            intent.putExtra("name_" + point_i, "");
                                            intent.putExtra("x_" + point_i, DF.format(kouten2_x).toString());
                                            intent.putExtra("y_" + point_i, DF.format(kouten2_y).toString());
                                            intent.putExtra("RCL_" + point_i, "");
                                            intent.putExtra("kyokusen_flg_" + point_i, 1);
                                            intent.putExtra("memo_" + point_i, memo2);
                                            intent.putExtra("select_" + point_i, select.get(i).toString());
                                            intent.putExtra("rosen_flg_" + point_i, String.valueOf(0));
                                            point_i += 1;
                                        }
                                    }
                                }
                                // count tells the receiver how many numbered points follow.
                                intent.putExtra("count", point_i);

                                // The next screen starts only when at least one item was ticked.
                                if (point_i > 0) {
                                    startActivity(intent);
                                    dialog.cancel();
                                }

                            }
                        });
                        ad.create().show();
                    }
                });

            }

        } catch (Exception e) {
            // Any exception above, including the null extras and bad input, shows its text in a
            // dialog whose OK button closes the screen.
            e.printStackTrace();
            ad.setCancelable(false);
            ad.setTitle("エラー");
            ad.setMessage("計算できませんでした" +"\n\n"+e.toString());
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
}
