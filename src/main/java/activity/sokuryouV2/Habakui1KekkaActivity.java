/*
 * Builds a result screen for a width-offset survey point. It reads two base points A and B and
 * three widths from the launching Intent, and reads the rounding mode and digit count from
 * preferences. It computes a centre point and optional left and right points with
 * Common.haba_choku, rounds and displays them, and stops with an error dialog when the centre
 * falls outside segment AB. Each shown point is appended at the same index to several parallel
 * lists. A save button then lets the user tick points, and the ticked points are packed into
 * indexed extras for KyutenHozonActivity.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class Habakui1KekkaActivity extends Kekka {
    // インテントの識別用定数
    private final static int SHOW_SUB_FORM = 0;

    /**
     * Tick state for the save dialog, one entry per element of select; created on the first click
     * of the save button and kept afterwards, so earlier ticks reappear when the dialog is
     * reopened.
     */
    boolean checkitem[];
    /**
     * Shared by the out-of-range error and the general exception dialog; both finish the activity
     * on OK.
     */
    AlertDialog.Builder ad;
    AlertDialog.Builder ad2;
    Common cm = new Common();
    Double kyu_x = 0.0;
    Double kyu_y = 0.0;
    /**
     * Centre point coordinates after rounding to marume_num digits with the chosen RoundingMode;
     * these are the values shown and saved.
     */
    Double hozon_kyu_x = 0.0;
    Double hozon_kyu_y = 0.0;
    Double kyu_r_x = 0.0;
    Double kyu_r_y = 0.0;
    Double hozon_kyu_r_x = 0.0;
    Double hozon_kyu_r_y = 0.0;
    Double kyu_l_x = 0.0;
    Double kyu_l_y = 0.0;
    Double hozon_kyu_l_x = 0.0;
    Double hozon_kyu_l_y = 0.0;
    /**
     * Sent as rosen_flg_N for every saved point; the shown code never changes it from 0.
     */
    int flg = 0;
    /**
     * Stored for the left and right entries, while the centre entry always stores "10" instead.
     */
    int kyokusen_flg = 0;
    String point_name = "";
    String tmppoint_name = "";
    int sel_idx = 0;

    /**
     * Widths read from the Intent; each stays 0.0 when its extra is not numeric, and a zero left
     * or right width suppresses that point.
     */
    Double haba_kyori;
    Double haba_r_kyori;
    Double haba_l_kyori;

    // ListView用
    ListView listView;
    protected ArrayList<HashMap<String, String>> listItems = null;
    int g_id;

    protected ArrayList<String> List3 = new ArrayList<>();
    /**
     * These lists are filled in step with select: index i in each list describes the same point,
     * which is how the save dialog maps tick i back to its data.
     */
    ArrayList<String> AryPointName = new ArrayList<>();
    ArrayList<String> AryRCL = new ArrayList<>();
    ArrayList<String> ArySTR = new ArrayList<>();
    ArrayList<String> X = new ArrayList<>();
    ArrayList<String> Y = new ArrayList<>();
    ArrayList<String> AryHcenter_kyori = new ArrayList<>();
    ArrayList<String> Arykyokusen_flg = new ArrayList<>();
    ArrayList<String> Aryhaba_kyori = new ArrayList<>();
    String kanmuri;
    ArrayList<String> select ;
    ArrayAdapter<String> arrayAdapterMulti;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set Title
        if ((Integer) get_pref("TrialFLG", 0) == 0) {
            setTitle(R.string.app_name_otamesi);
        }
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Keeps the soft keyboard hidden, because this screen only displays results.
        window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        select = new ArrayList<String>();
        g_id = (Integer) get_pref("GenbaID", 0);
        setContentView(R.layout.kaitra_kekka);
        String marume = (String)get_pref("GenbaMarume","四捨五入");
        int marume_num = (Integer)get_pref("GenbaMarumeNum", 3);
        inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
        inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();

        ad = new AlertDialog.Builder(this);
        ad2 = new AlertDialog.Builder(this);
        listView = (ListView) findViewById(R.id.delete_list);

        try {
            Double haba_kyori_tmp = 0.0;
            haba_kyori = 0.0;
            // getStringExtra returns null for a missing key, so toString throws here and the outer
            // catch shows the error dialog; a present but non-numeric value just leaves the width
            // at 0.0.
            if (Common.check_double(intent.getStringExtra("haba_kyori").toString())) {
                haba_kyori_tmp = Double.valueOf(intent.getStringExtra("haba_kyori").toString());
                haba_kyori = haba_kyori_tmp;
            }
            haba_kyori_tmp = 0.0;
            haba_r_kyori = 0.0;
            if (Common.check_double(intent.getStringExtra("haba_r_kyori").toString())) {
                haba_kyori_tmp = Double.valueOf(intent.getStringExtra("haba_r_kyori").toString());
                haba_r_kyori = haba_kyori_tmp;
            }
            haba_kyori_tmp = 0.0;
            haba_l_kyori = 0.0;
            if (Common.check_double(intent.getStringExtra("haba_l_kyori").toString())) {
                haba_kyori_tmp = Double.valueOf(intent.getStringExtra("haba_l_kyori").toString());
                haba_l_kyori = haba_kyori_tmp;
            }

            Double kyori = 0.0;
            Double laser_r_kyori = 0.0;
            Double laser_l_kyori = 0.0;
            Double laser_r_kyori_tmp = 0.0;
            Double laser_l_kyori_tmp = 0.0;

            // HALF_UP:四捨五入, CEILING:切り上げ, FLOOR:切り捨て
            RoundingMode rm = RoundingMode.HALF_UP;
            // Any stored mode other than the two listed, including the default 四捨五入, keeps
            // HALF_UP.
            if(marume.equals("切り上げ")){
                rm = RoundingMode.CEILING;
            }else if(marume.equals("切り捨て")){
                rm = RoundingMode.FLOOR;
            }
            // A negative digit count would make setScale round to tens or hundreds, so it falls
            // back to 3.
            if (marume_num < 0){
                marume_num = 3;
            }
            // Builds the display pattern from the digit count, e.g. 3 gives "0.000" and 2 gives
            // "0.00".
            String sFormatter = "0.";
            for(int marumeCount = 0;marumeCount < marume_num; marumeCount++){
                sFormatter += "0";
            }
            // With 0 digits the pattern becomes "0.#"; the values are already rounded to whole
            // numbers, so 12.0 prints as "12".
            if (marume_num == 0) {
                sFormatter += "#";
            }
            DF = new DecimalFormat(sFormatter);

            listItems = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            Double A_x = 0.0;
            // Each coordinate defaults to 0.0 when its extra is not numeric.
            if (Common.check_double(intent.getStringExtra("A_x").toString())) {
                A_x = Double.valueOf(intent.getStringExtra("A_x").toString());
            }
            Double A_y = 0.0;
            if (Common.check_double(intent.getStringExtra("A_y").toString())) {
                A_y = Double.valueOf(intent.getStringExtra("A_y").toString());
            }
            Double B_x = 0.0;
            if (Common.check_double(intent.getStringExtra("B_x").toString())) {
                B_x = Double.valueOf(intent.getStringExtra("B_x").toString());
            }
            Double B_y = 0.0;
            if (Common.check_double(intent.getStringExtra("B_y").toString())) {
                B_y = Double.valueOf(intent.getStringExtra("B_y").toString());
            }

            int i = 0;
            int tmp_joujo_flg = cm.yukou_joujo(i, A_x);
            tmp_joujo_flg = cm.yukou_joujo(tmp_joujo_flg, A_y);
            tmp_joujo_flg = cm.yukou_joujo(tmp_joujo_flg, B_x);
            tmp_joujo_flg = cm.yukou_joujo(tmp_joujo_flg, B_y);

            textView_inp("A点座標", A_x, A_y);
            textView_inp("B点座標", B_x, B_y);

            // Direction angle of the line from A toward B, formatted by _henkaku for display.
            Double ky = Common.houkou(A_x, A_y, B_x, B_y);
            textView_inp2("方向角:", cm._henkaku(ky));
            textView_inp2("", "");
            // Adds a one-pixel white line under the input summary to separate it from the computed
            // points.
            View hr = new View(this);
            hr.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.bottomMargin = 2;
            inLL.addView(hr, lp);

            // 戻り値がHashtableのhaba_chokuで求点を出力する
            // keyは、center_x,center_y,right_x,right_y,left_x,left_y
            Hashtable<String, Double> htbl = new Hashtable<String, Double>();
            // The left width is passed before the right width, the reverse of the order in which
            // the fields are declared.
            htbl = Common.haba_choku(A_x, A_y, B_x, B_y, haba_kyori, haba_l_kyori, haba_r_kyori);
            // 求点が直線AB間に収まっているかのチェック
            int joujo_flg = 0;
            // The centre lies within AB only if its distance to A and its distance to B both stay
            // no greater than the AB length. With A(0,0) and B(10,0), a centre at (12,0) fails the
            // A test (12 > 10), and a centre at (-2,0) passes the A test but fails the B test (12
            // > 10).
            Double temp_kyori = cm.kyori(A_x, A_y, B_x, B_y);
            Double temp_kyouyu_kyori = cm.kyori(A_x, A_y, htbl.get("center_x"), htbl.get("center_y"));
            if (temp_kyori >= temp_kyouyu_kyori) {
                temp_kyouyu_kyori = cm.kyori(B_x, B_y, htbl.get("center_x"), htbl.get("center_y"));
                if (temp_kyori >= temp_kyouyu_kyori) {
                } else {
                    joujo_flg = 1;
                }
            } else {
                joujo_flg = 1;
            }
            if (joujo_flg == 1) {
                // The dialog cannot be cancelled, so OK is the only way out and it closes the
                // screen.
                ad.setCancelable(false);
                ad.setTitle("エラー");
                ad.setMessage("この求点は直線AB間をオーバーしてます");
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                ad.create();
                ad.show();
                // Skips building the result rows and the save button, so nothing out of range can
                // be saved.
                return;
            }

            // BigDecimal.valueOf starts from the double's decimal string form. For example,
            // 12.34567 becomes 12.346 with HALF_UP at scale 3, while at scale 2 it becomes 12.35
            // with CEILING and 12.34 with FLOOR.
            BigDecimal bd_center_x = BigDecimal.valueOf(htbl.get("center_x"));
            BigDecimal bd_center_y = BigDecimal.valueOf(htbl.get("center_y"));
            hozon_kyu_x = bd_center_x.setScale(marume_num,rm).doubleValue();
            hozon_kyu_y = bd_center_y.setScale(marume_num,rm).doubleValue();
            textView_inp("求点座標", DF.format(hozon_kyu_x), DF.format(hozon_kyu_y));

            // The centre point is always entry 0. Its distance from the centre is "0.0" and its
            // curve flag is "10".
            select.add("求点 中");
            tmppoint_name = "";
            AryPointName.add(tmppoint_name);
            AryRCL.add("中");
            ArySTR.add(tmppoint_name + " 中");
            AryHcenter_kyori.add("0.0");
            X.add(hozon_kyu_x.toString());
            Y.add(hozon_kyu_y.toString());
            Arykyokusen_flg.add("10");
            Aryhaba_kyori.add(haba_kyori.toString());
            map.put("display", "求点 中");
            listItems.add(map);
            // The left point is added only for a positive width, so the right point lands at index
            // 1 or 2 depending on whether a left point exists.
            if (haba_l_kyori > 0) {
                BigDecimal BD_kyu_l_x = BigDecimal.valueOf(htbl.get("left_x"));
                BigDecimal BD_kyu_l_y = BigDecimal.valueOf(htbl.get("left_y"));
                hozon_kyu_l_x = BD_kyu_l_x.setScale(marume_num, rm).doubleValue();
                hozon_kyu_l_y = BD_kyu_l_y.setScale(marume_num, rm).doubleValue();
                textView_inp("求点左座標", DF.format(hozon_kyu_l_x), DF.format(hozon_kyu_l_y));

                select.add("求点 左");
                tmppoint_name = "";
                AryPointName.add(tmppoint_name);
                AryRCL.add("左");
                ArySTR.add(tmppoint_name + " 左");
                X.add(hozon_kyu_l_x.toString());
                Y.add(hozon_kyu_l_y.toString());
                // For a side point, the distance from the centre recorded here is that side's own
                // width.
                AryHcenter_kyori.add(haba_l_kyori.toString());
                Arykyokusen_flg.add(String.valueOf(kyokusen_flg));
                Aryhaba_kyori.add(haba_kyori.toString());
                map.put("display", "求点 左");
                listItems.add(map);
            }
            // The right point mirrors the left block, using the right keys of htbl and
            // haba_r_kyori.
            if (haba_r_kyori > 0) {
                BigDecimal BD_kyu_r_x = BigDecimal.valueOf(htbl.get("right_x"));
                BigDecimal BD_kyu_r_y = BigDecimal.valueOf(htbl.get("right_y"));
                hozon_kyu_r_x = BD_kyu_r_x.setScale(marume_num, rm).doubleValue();
                hozon_kyu_r_y = BD_kyu_r_y.setScale(marume_num, rm).doubleValue();
                textView_inp("求点右座標", DF.format(hozon_kyu_r_x), DF.format(hozon_kyu_r_y));
                // 右座標からlistItemsをセット

                select.add("求点 右");
                tmppoint_name = "";
                AryPointName.add(tmppoint_name);
                AryRCL.add("右");
                ArySTR.add(tmppoint_name + " 右");
                X.add(hozon_kyu_r_x.toString());
                Y.add(hozon_kyu_r_y.toString());
                AryHcenter_kyori.add(haba_r_kyori.toString());
                Arykyokusen_flg.add(String.valueOf(kyokusen_flg));
                Aryhaba_kyori.add(haba_kyori.toString());
                map.put("display", "求点 右");
                listItems.add(map);
            }

            Button hozon_btn = (Button) findViewById(R.id.hozon_btn);
            hozon_btn.setText("保存画面へ");
            hozon_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder ad3 = new AlertDialog.Builder(Habakui1KekkaActivity.this);
                    // The labels come from select, which is fixed once onCreate finishes, so the
                    // lazily created checkitem stays the same length as the list.
                    String[] displayaryStr = select.toArray(new String[0]);
                    if (checkitem == null) {
                        checkitem = new boolean[displayaryStr.length];
                    }
                    ad3.setTitle("保存項目選択");
                    ad3.setMultiChoiceItems(displayaryStr, checkitem, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Records each toggle so the 次へ handler can read which points are
                            // ticked.
                            checkitem[which] = isChecked;
                        }
                    });
                    ad3.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // The 次へ button is set as the negative button and 戻る as the positive one; 次へ
                    // builds the hand-off Intent.
                    ad3.setNegativeButton("次へ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            int icount = 0;
                            // Ticked entries are renumbered from 0 with icount. For example, with
                            // centre, left and right shown and only centre and right ticked, index
                            // 0 is sent as _0, index 2 is sent as _1, and count is 2.
                            for (int i = 0; i < checkitem.length; i++) {
                                if (checkitem[i]) {
                                    // If a list lookup throws, that point is skipped and icount
                                    // does not advance, so the extra numbers stay consecutive.
                                    try {
                                        intent.putExtra("name_" + icount, AryPointName.get(i).toString());
                                        intent.putExtra("x_" + icount, X.get(i).toString());
                                        intent.putExtra("y_" + icount, Y.get(i).toString());
                                        intent.putExtra("center_kyori_" + icount, AryHcenter_kyori.get(i).toString());
                                        intent.putExtra("RCL_" + icount, AryRCL.get(i).toString());
                                        intent.putExtra("kyokusen_flg_" + icount, Arykyokusen_flg.get(i).toString());
                                        // tuika_N carries the centre width for every point,
                                        // whatever side the point is on.
                                        intent.putExtra("tuika_" + icount, haba_kyori.toString());
                                        intent.putExtra("rosen_flg_" + icount, String.valueOf(flg));
                                        intent.putExtra("haba_kyori_" + icount, Aryhaba_kyori.get(i).toString());
                                        intent.putExtra("select_" + icount, select.get(i).toString());
                                        icount++;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // count is always written, so the receiver knows how many numbered
                            // groups follow.
                            intent.putExtra("count", icount);
                            // 最低でも1点チェックされてないと次へ進めない
                            if (icount >= 1) {
                                // 画面遷移先のKyutenHozonActivity
                                intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.KyutenHozonActivity");
                                // Any result the save screen returns goes to onActivityResult,
                                // whose body is empty.
                                startActivityForResult(intent, SHOW_SUB_FORM);
                                dialog.cancel();
                            }
                        }
                    });
                    ad3.create().show();
                }
            });
        } catch (Exception e) {
            // Any exception during setup, such as a missing extra, is shown as its toString text,
            // and OK finishes the activity.
            e.printStackTrace();
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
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
     * Receives the result from KyutenHozonActivity; because the body is empty, returning from the
     * save screen leaves this screen unchanged.
     */
    @Override
    // サブフォーム用のコールバックメソッド
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
