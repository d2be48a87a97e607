/*
 * Computes the plan coordinates of a requested point on the current site's route from a station
 * number, an extra distance and an offset left or right of the centre line, and either stores the
 * point or just returns it. onCreate loads the route limits and rounding settings, then wires
 * three buttons. The save and no-save buttons both run chkInputData first, which sets
 * NewTuikaKyori. They then run GetKyutenZahyou, which reads that field and fills the rounded
 * coordinates, side label, planned height and offset; the save path writes those shared fields
 * through setZahyouData. A successful path finishes with result code 1 and the X and Y in the
 * extras Kyu_x and Kyu_y.
 */
package activity.sokuryouV2;

import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each database method opens and closes its own clsSQLite on SOKURYOU.db, so the fields below are
 * the only state passed between the input check, the coordinate lookup and the save.
 */
public class GyakuTraKyutenAddActivity extends Zahyou_yobidasi {
    Common cm = new Common();
    Button btnHozon;
    Button btnNotHozon;
    EditText edtTuika, edtKanmuri;
    LinearLayout inLL;
    LayoutInflater inflater;

    /**
     * Coordinates of the computed point, already rounded to keta places by GetKyutenZahyou; the
     * result intent carries these values.
     */
    BigDecimal gZhahyouX;
    BigDecimal gZhahyouY;

    int chkFLG = 0;
    int Form_FLG = 0;
    int TraFLG = 0;

    /**
     * Read once in onCreate from the GenbaID preference; every query and record below is keyed by
     * it.
     */
    int genba_id;// 現場ﾃｰﾌﾞﾙのkey
    RoundingMode marumeType = RoundingMode.HALF_UP;
    int marumeCols = 3;
    /**
     * Decimal places used to round the coordinates, offset and height; onCreate replaces a
     * negative value with 3.
     */
    int keta;
    String marume = "";
    String gstrKanmuriName = "", gstrPointName = "";
    /**
     * Filled by GetRosenInfo from the route info master; gZahyouId is set by the save path and,
     * while still 0, gets a new id in setZahyouData.
     */
    int gIntKanmuriId = 0, gZahyouId = 0, gIntRosen = 0;
    /**
     * Curve flag copied from the kyokusen_flg entry of the coordinate lookup and stored with the
     * record.
     */
    int gfKyokusen = 0;

    /**
     * Mapped in onCreate from the GenbaMarume preference and applied to every rounded value.
     */
    RoundingMode marume_kata;
    /**
     * Side label: GetKyutenZahyou sets it to 左 or 右 from the radio button, and the save path
     * appends the rounded offset, e.g. 左+3.5.
     */
    String gstrString = "右";
    /**
     * Distance from BP computed by chkInputData as station number times interval plus the extra
     * distance.
     */
    Double NewTuikaKyori = 0.0;
    /**
     * Planned height and offset from the centre line; both are set in GetKyutenZahyou and stored
     * by setZahyouData.
     */
    Double keikakuH = 0.0, centerkyori = 0.0;
    /**
     * Inclusive range allowed for NewTuikaKyori: BP comes from the route info master, EP from the
     * extra distance of the EP coordinate.
     */
    Double BP_tuika = 0.0, EP_tuika = 0.0;
    public DecimalFormat DF = new DecimalFormat("0.000");


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // トライアルフラグの取得
        int flg = (Integer) get_pref("TrialFLG", 0);
        if (flg == 0) {
            // 試しの場合
            setTitle(R.string.app_name_otamesi);
        }


        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.gyakutra_kyutenadd);

        // キー入力受付(単体)
        edtTuika = (EditText) findViewById(R.id.kyori_plus);
        edtTuika.setText("");
        edtKanmuri = (EditText) findViewById(R.id.edtkanmuri);

        //初期処理 オブジェクトの呼び出し
        genba_id = (Integer) get_pref("GenbaID", 0);

        // The labels are filled only when the route info loaded; on failure GetRosenInfo has
        // already shown a dialog whose OK closes the screen.
        boolean nret = GetRosenInfo();
        if (nret) {
            ((TextView) findViewById(R.id.txtKanmuri)).setText("求点"+gstrKanmuriName);
            ((TextView) findViewById(R.id.txtPoint)).setText(gstrKanmuriName);
        }

        // 丸め方法・桁数 取得
        marume = (String) get_pref("GenbaMarume", "四捨五入");
        keta = (Integer) get_pref("GenbaMarumeNum", 3);
        // 切り上げ maps to CEILING, 切り捨て to FLOOR, and anything else, including the default, to
        // HALF_UP. CEILING and FLOOR round toward positive and negative infinity, so at 3 places
        // -1.2345 becomes -1.234 under CEILING and -1.235 under FLOOR.
        if (marume.equals("切り上げ")) {
            marume_kata = RoundingMode.CEILING;
        } else if (marume.equals("切り捨て")) {
            marume_kata = RoundingMode.FLOOR;
        } else {
            marume_kata = RoundingMode.HALF_UP;
        }
        if (keta < 0) {
            keta = 3;
        }

        // The buttons are looked up in the layout set above, so this wiring must follow
        // setContentView.
        SetSaveButton();
        SetNotSaveButton();
        SetButtonReturn();

        inLL = (LinearLayout) findViewById(R.id.tra_inLL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // メニューのインフレート
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Each time the menu is shown, the items of group 0 are removed from the inherited menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // メニュー項目が選択された際の処理

        menu.removeGroup(0);

        return true;
    }

    /**
     * Loads the kanmuri id, route id, BP extra distance, kanmuri name and EP extra distance for
     * the site. On any failure it shows a dialog whose OK finishes the activity and returns false.
     * The finally block closes the DB on every path, including the early return.
     */
    private boolean GetRosenInfo() {
        boolean rtn = true;
        Hashtable<String, Object> tbl;
        clsSQLite myDB = new clsSQLite(this, "SOKURYOU.db", 1);
        try {
            tbl = new Hashtable<String, Object>();
            // 設定画面の値を取得
            myDB.DBOpen();

            // 路線情報マスタを検索
            tbl = myDB.get_m_rosen_info(genba_id);
            // A missing key gives null and a NullPointerException here, which the outer catch
            // reports as a failed kanmuri lookup.
            gIntKanmuriId = Integer.valueOf(tbl.get("rosen_kanmuri_id").toString());
            gIntRosen = Integer.valueOf(tbl.get("rosen_id").toString());
            BP_tuika = Double.valueOf(tbl.get("bp_tuika").toString());

            //冠名取得
            gstrKanmuriName = myDB.get_kanmuriName(genba_id, gIntKanmuriId);

            //EP追加距離
            Integer cntEP_id = 0;
            // The EP coordinate id is looked up with the fixed arguments 3, "" and 中; its extra
            // distance becomes the upper range limit.
            cntEP_id = myDB.get_zahyou_id(genba_id, 3, "", "中");
            try {
                // If no number can be parsed, the route has not been calculated yet, so this
                // specific message is shown instead of the generic one.
                EP_tuika = Double.valueOf(cm.get_zahyou_tuikakyori(getApplicationContext(), genba_id, cntEP_id));

            } catch (Exception Ex) {
                new AlertDialog.Builder(this).setTitle("エラー").setMessage("EPの追加距離がありません。\n路線計算をしてください")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();


                // Returns before myDB.close(); the finally block still calls DBclose.
                return false;
            }
            myDB.close();

        } catch (Exception ex) {
            rtn = false;
            ex.printStackTrace();
            new AlertDialog.Builder(this).setTitle("エラー").setMessage("冠名の取得に失敗しました")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();

        } finally {
            if (myDB != null) {
                myDB.DBclose();
            }
        }

        return rtn;

    }

    // 入力エラーのチェック
    private boolean chkInputData() {

        // Builds NewTuikaKyori and validates it, returning false after one dialog that lists every
        // error found. Example: station 3, GenbaKankaku 20 and extra 5.5 give 65.5, which is
        // accepted only if BP_tuika ≤ 65.5 ≤ EP_tuika.
        String strErrmsg = "";

        Double kanmuri_flg = 0.0;


        try {
            NewTuikaKyori = 0.0;
            Double A = 0.0;
            // Interval per station; with 0, every station maps to 0 and only the extra distance
            // counts.
            Double gyaku = (Double) get_pref("GenbaKankaku", 0.0);


            EditText et = null; // 求点
            et = (EditText) findViewById(R.id.edtkanmuri);
            String ptPoint = et.getText().toString();
            // An empty station adds a message but leaves A at 0, so the range check below still
            // runs on the extra distance alone.
            if (ptPoint == null || ptPoint.trim().equals("")) {
                strErrmsg = strErrmsg + "求点が指定されていません\n";
            } else {
                // A non-numeric station throws here and lands in the catch, which shows the
                // exception text instead of the collected messages.
                kanmuri_flg = Double.parseDouble(edtKanmuri.getText().toString());
                A = kanmuri_flg * gyaku;
            }


            String tuika = edtTuika.getText().toString();


            // A blank or non-numeric extra distance is treated as 0 rather than rejected.
            if (tuika.trim().equals("") || tuika == null || !Common.check_double(tuika))
                tuika = "0";
            Double B = Double.valueOf(tuika);

            NewTuikaKyori = A + B;
            // The range is inclusive at both ends.
            if (NewTuikaKyori >= BP_tuika && EP_tuika >= NewTuikaKyori) {
            } else {
                strErrmsg = strErrmsg + "追加距離がBPとEPの範囲外です\n";
            }


            if (!strErrmsg.trim().equals("")) {
                clsMessage.show(this, "エラー", strErrmsg);
                return false;
            }
            // ここまで条件チェック

        } catch (Exception ex) {
            ex.printStackTrace();
            new AlertDialog.Builder(this).setTitle("エラー").setMessage(ex.toString()).setPositiveButton(
                    "OK", null).create().show();
            return false;
        }
        return true;
    }

    /**
     * Turns NewTuikaKyori and the offset inputs into the rounded X and Y, curve flag, planned
     * height, offset and side label. chkInputData must run first. Returns false after a dialog
     * when no coordinate is found or anything throws.
     */
    private boolean GetKyutenZahyou() {

        boolean result = true;

        clsSQLite myDB = new clsSQLite(this, "SOKURYOU.db", 1);
        try {

            myDB.DBOpen();
            Hashtable<String, Double> tbl = new Hashtable<String, Double>();

            //１求点の間隔を取得
            Double kankaku;
            kankaku = (Double) get_pref("GenbaKankaku", 0.0);


            //メートル程とかを計算 DOUBLEツリ
            BigDecimal mok_x_st = new BigDecimal(NewTuikaKyori / kankaku);
            // With an interval of 0 the division gives Infinity or NaN, new BigDecimal throws, and
            // the catch below reports the failure.
            BigDecimal mok_x_en = new BigDecimal(NewTuikaKyori % kankaku);
            // Example: 65.5 with interval 20 gives 3.275, floored to 3, and a remainder of 5.5, so
            // the name is 3+5.5; a remainder that rounds to 0 gives just 3. The save path later
            // overwrites this name.
            gstrPointName = "" + mok_x_st.setScale(0, RoundingMode.FLOOR) +
                    (mok_x_en.setScale(3, RoundingMode.HALF_UP).doubleValue() == 0
                            ? ""
                            : "+" + String.format("%.1f", mok_x_en.setScale(3, RoundingMode.HALF_UP)));

			// 中心からの距離
            RadioButton radioOrigin = null; // 帯の場合の左右選択
            // Checked means the left side; unchecked means the right side.
            radioOrigin = (RadioButton) findViewById(R.id.kaitra_nin);
            EditText center = (EditText) findViewById(R.id.editText);

            Double bp_ex = 0.0, ep_ex = 0.0;

            // 現場情報から法肩値情報を取得
            ArrayList<RosenData> rsnLst = new ArrayList<RosenData>();
            RosenDao.read(myDB, rsnLst, genba_id);
            // Takes the first route row; an empty list throws into the catch.
            RosenData rsnData = rsnLst.get(0);

            Hashtable<String, Double> heightInfo = new Hashtable<String, Double>();
            heightInfo.put("center_H", 0.0);
            heightInfo.put("left_H", 0.0);
            heightInfo.put("right_H", 0.0);
            heightInfo.put("left_haba", rsnData.getLeftHaba());
            heightInfo.put("right_haba", rsnData.getRightHaba());

            // 取得した法肩位置情報を元に、等配分算出処理
            heightInfo = cm.fncCalcHeight(myDB, genba_id, NewTuikaKyori);

            String wkString = center.getText().toString();
            // With no offset entered, the full left or right width becomes the offset and that
            // edge's height is taken directly.
            if (wkString == null || wkString.trim().equals("")) {
                if (radioOrigin.isChecked()) {
                    wkString = heightInfo.get("left_haba").toString();
                    keikakuH = heightInfo.get("left_H");
                } else {
                    wkString = heightInfo.get("right_haba").toString();
                    keikakuH = heightInfo.get("right_H");
                }
                centerkyori = Double.parseDouble(wkString);
            } else {
                centerkyori = Double.parseDouble(wkString);
                //自動車帯等の幅を取得する
                Hashtable<String, Double> jidousyaTai;
                // The cross-section lookup uses the distance rounded to 3 places.
                jidousyaTai = cm.get_keikaku_H_oudan(myDB.GetDataBase(), genba_id, new BigDecimal(NewTuikaKyori).setScale(3, RoundingMode.HALF_UP).doubleValue());
                wkString = center.getText().toString();
                if (radioOrigin.isChecked()) {
                    try {
                        // Height is the centre height plus the offset times a percentage slope;
                        // e.g. centre 10.0, offset 3.5 and LEFT 2 give 10.07. If the slope is
                        // missing or the parse fails, the centre height is used.
                        keikakuH = heightInfo.get("center_H") + Double.parseDouble(wkString) * jidousyaTai.get("LEFT") / 100;
                    } catch (Exception ex2) {
                        keikakuH = heightInfo.get("center_H");
                    }
                } else {
                    try {
                        keikakuH = heightInfo.get("center_H") + Double.parseDouble(wkString) * jidousyaTai.get("RIGHT") / 100;
                    } catch (Exception ex2) {
                        keikakuH = heightInfo.get("center_H");
                    }
                }
            }
            // For left the offset goes into the EP-side argument of the lookup, and for right into
            // the BP-side argument; the other is 0.
            if (radioOrigin.isChecked()) {
                bp_ex = 0.0;
                ep_ex = Double.parseDouble(wkString);
                gstrString = "左";
            } else {
                bp_ex = Double.parseDouble(wkString);
                ep_ex = 0.0;
                gstrString = "右";
            }

            // 追加距離の座標を取得
            tbl = myDB.get_tuika_zahyou(genba_id, NewTuikaKyori, (Double) get_pref("GenbaKankaku", 0.0),
                    ep_ex, bp_ex);
            // An empty table means no coordinate exists for this distance and offset; the method
            // reports it and returns false without changing the coordinate fields.
            if (tbl.isEmpty()) {
                if (myDB != null) {
                    myDB.DBclose();
                }
                new AlertDialog.Builder(this).setTitle("エラー").setMessage("座標が見つかりません").setPositiveButton(
                        "OK", null).create().show();
                return false;
            }


            // An offset of exactly 0 selects the centre-line point, whichever side is chosen.
            if (Double.parseDouble(wkString) == 0.0) {
                gZhahyouX = new BigDecimal(tbl.get("center_x"));
                gZhahyouY = new BigDecimal(tbl.get("center_y"));
                gfKyokusen = tbl.get("kyokusen_flg").intValue();
            } else {
                if (radioOrigin.isChecked()) { //左
                    gZhahyouX = new BigDecimal(tbl.get("left_x"));
                    gZhahyouY = new BigDecimal(tbl.get("left_y"));
                    gfKyokusen = tbl.get("kyokusen_flg").intValue();
                } else { //右
                    gZhahyouX = new BigDecimal(tbl.get("right_x"));
                    gZhahyouY = new BigDecimal(tbl.get("right_y"));
                    gfKyokusen = tbl.get("kyokusen_flg").intValue();
                }
            }

            // The pattern has keta zeros after the point, e.g. 0.000 for 3; for 0 it becomes 0.#,
            // so no trailing point is printed.
            String point = "0.";
            for (int i = 0; i < keta; i++) {
                point = point + "0";
            }
            if (keta == 0) {
                point = point + "#";
            }

            DecimalFormat df = new DecimalFormat(point);

            // setScale applies the site rounding mode, so the DecimalFormat pass only re-renders a
            // value that is already scaled; e.g. 123.45678 with HALF_UP and 3 places becomes
            // 123.457.
            gZhahyouX = gZhahyouX.setScale(keta, marume_kata);
            gZhahyouY = gZhahyouY.setScale(keta, marume_kata);

            gZhahyouX = new BigDecimal(df.format(gZhahyouX.doubleValue()));
            gZhahyouY = new BigDecimal(df.format(gZhahyouY.doubleValue()));


        } catch (Exception Ex) {
            result = false;
            Ex.printStackTrace();
            new AlertDialog.Builder(this).setTitle("エラー").setMessage("追加距離から座標を求めることに失敗しました")
                    .setPositiveButton("OK", null).create().show();
        } finally {
            if (myDB != null) {
                myDB.DBclose();
            }
        }
        return result;
    }


    /**
     * Save button: validates, computes the point, builds its name and side label, then either
     * inserts a new record or asks before overwriting an existing one with the same kanmuri, name
     * and side.
     */
    private void SetSaveButton() {

        btnHozon = (Button) findViewById(R.id.gyakutra_hozonn);
        btnHozon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 入力チェック
                boolean nret = chkInputData();
                if (!nret) {
                    return;
                }

                // 求点の座標を取得
                nret = GetKyutenZahyou();
                if (!nret) {
                    return;
                }

                clsSQLite myDB = new clsSQLite(GyakuTraKyutenAddActivity.this, "SOKURYOU.db", 1);
                try {
                    myDB.DBOpen();
                    Double kyori_kei = 0.0;
                    Double kyori = 0.0;
                    // The extra distance is parsed again from the field, and a non-numeric value
                    // counts as 0.
                    kyori = Common.check_double(edtTuika.getText().toString()) ? Double.parseDouble(edtTuika.getText().toString()) : 0.0;
                    kyori_kei += kyori;
                    String kanmuri = edtKanmuri.getText().toString();

                    // Example: station 3 and extra 5.5 give 3+5.5; an extra of 0 gives 3+0.0,
                    // which the check below replaces with 3.
                    gstrPointName = kanmuri + "+" + kyori_kei;


                    //中央情報を編集する
                    BigDecimal dblTuki_k = new BigDecimal(centerkyori);
                    // Appends the offset rounded to keta places, e.g. 右 and 2.0 give 右+2.0.
                    gstrString += (gstrString.equals("中") ? "" : "+"
                            + dblTuki_k.setScale(keta, marume_kata).doubleValue());
                    gstrString = gstrString.trim();
                    try {
                        if (Double.valueOf(kyori_kei) == 0) {
                            gstrPointName = kanmuri;
                        }
                    } catch (Exception ex) {

                    }

                    // 既に座標IDが存在するかチェック
                    gZahyouId = ZahyouDao.getZahyouId(myDB, genba_id, gIntKanmuriId, gstrPointName, gstrString);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // This try has no finally, so the DB is closed here before returning.
                    if (myDB != null) {
                        myDB.DBclose();
                    }
                    new AlertDialog.Builder(GyakuTraKyutenAddActivity.this).setTitle("エラー").setMessage(
                            "座標IDの取得に失敗しました").setPositiveButton("OK", null).create().show();
                    return;
                }

                try {

                    // A nonzero id means a record with this kanmuri, name and side label already
                    // exists. setZahyouData returns true on failure after showing its own error,
                    // so only the false case goes on to the success dialog.
                    if (gZahyouId == 0) {
                        // 既にレコードが存在しない場合

                        // 座標マスタとセンター座標マスタにレコードを追加
                        boolean bln = setZahyouData();
                        if (!bln) {
                            new AlertDialog.Builder(GyakuTraKyutenAddActivity.this)
                                    .setTitle("確認")
                                    .setMessage("登録しました")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();

                                                    intent.putExtra("Kyu_x", Double
                                                            .parseDouble(gZhahyouX.toString()));
                                                    intent.putExtra("Kyu_y", Double
                                                            .parseDouble(gZhahyouY.toString()));
                                                    // Result code 1, with the rounded coordinates as
                                                    // doubles under Kyu_x and Kyu_y.
                                                    setResult(1, intent);

                                                    GyakuTraKyutenAddActivity.this.finish();
                                                }
                                            }).create().show();
                        }
                    } else {
                        // 既にレコードが存在する場合
                        new AlertDialog.Builder(GyakuTraKyutenAddActivity.this).setTitle(
                                "確認").setMessage("既にレコードが存在します。"
                                        +
                                        "センターからの距離を更新しますか？").setCancelable(
                                false).setPositiveButton("はい",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Runs after the outer finally has closed this handler's
                                        // DB; setZahyouData opens its own connection. With
                                        // gZahyouId nonzero, the existing row with that id is
                                        // deleted and written again.
                                        boolean bln;
                                        try {
                                            bln = setZahyouData();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            new AlertDialog.Builder(GyakuTraKyutenAddActivity.this).setTitle("エラー").setMessage(
                                                    e.toString()).setPositiveButton("OK", null).create().show();
                                            return;
                                        }
                                        if (!bln) {
                                            Intent intent = new Intent();
                                            intent.putExtra("Kyu_x", Double.parseDouble(gZhahyouX.toString()));
                                            intent.putExtra("Kyu_y", Double.parseDouble(gZhahyouY.toString()));
                                            setResult(1, intent);
                                            GyakuTraKyutenAddActivity.this.finish();
                                        }
                                    }
                                }).setNegativeButton("いいえ", null).create().show();
                    }

                } catch (Exception ex) {
                    // 例外時は何もせずに終了する
                } finally {
                    // Closes the DB opened for the id lookup; any confirmation shown above does
                    // its work later on its own connection.
                    if (myDB != null) {
                        myDB.DBclose();
                    }
                }
            }
        });
    }

    /**
     * Returns the computed coordinates to the caller without writing anything, after the same two
     * checks as the save button.
     */
    private void SetNotSaveButton() {

        btnNotHozon = (Button) findViewById(R.id.gyakutra_not_hozonn);
        btnNotHozon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // 入力チェック
                boolean nret = chkInputData();
                if (!nret)
                    return;

                // 求点の座標を取得
                nret = GetKyutenZahyou();
                if (!nret)
                    return;

                intent.putExtra("Kyu_x", Double.parseDouble(gZhahyouX.toString()));
                intent.putExtra("Kyu_y", Double.parseDouble(gZhahyouY.toString()));
                setResult(1, intent);

                GyakuTraKyutenAddActivity.this.finish();

            }
        });
    }

    // 登録に失敗した場合に true を返す
    private boolean setZahyouData() {

        // Writes the point record and a matching route info row in one transaction; a failure
        // rolls both back, shows a dialog and returns true.
        boolean result = false;
        // データベースオブジェクトを作成
        String kyori_kei = edtTuika.getText().toString();
        String kanmuri = edtKanmuri.getText().toString();
        clsSQLite myDB = new clsSQLite(this, "SOKURYOU.db", 1);
        try {

            myDB.DBOpen(); // データベースオープン
            myDB.beginTransaction(); //トランザクション開始

            // For a new point, the id is one above the value getZahyouId returns with null
            // filters.
            if (gZahyouId == 0) {
                // 現場IDに紐づく座標レコードを取得
                gZahyouId = ZahyouDao.getZahyouId(myDB, genba_id, null, null, null) + 1;
            }
            EditText center = (EditText) findViewById(R.id.editText); // 中心からの距離
            // A non-empty offset field overrides centerkyori; a non-numeric value throws and rolls
            // back the transaction.
            if (!center.getText().toString().trim().equals("")) {
                centerkyori = Double.parseDouble(center.getText().toString());
            }
            // Station count and remainder as whole numbers, e.g. 65.5 with interval 20 gives a = 3
            // and b = 5, with the fraction truncated.
            int a = (int) (NewTuikaKyori / (Double) get_pref("GenbaKankaku", 0.0));
            int b = (int) (NewTuikaKyori % (Double) get_pref("GenbaKankaku", 0.0));

            BigDecimal A = new BigDecimal(centerkyori); // 編集
            BigDecimal B = new BigDecimal(keikakuH);
            // Normalises the extra distance to a double string (5.5 stays 5.5, blank becomes 0.0),
            // matching the name format used in the save button's lookup.
            kyori_kei = String.valueOf((Common.check_double(kyori_kei) ? Double.parseDouble(kyori_kei) : 0.0) + 0);
            gstrPointName = kanmuri + "+" + kyori_kei;
            try {
                if (Double.valueOf(kyori_kei) == 0) {
                    gstrPointName = kanmuri;
                }
            } catch (Exception ex) {
            }
            ZahyouData data = new ZahyouData(genba_id,//現場ＩＤ
                    gZahyouId,//座標ＩＤ
                    gIntKanmuriId,//冠名ＩＤ
                    gstrPointName,//座標名
                    NewTuikaKyori,//ＢＰからの距離
                    gZhahyouX.doubleValue(),//Ｘ座標
                    gZhahyouY.doubleValue(),//Ｙ座標
                    gstrString,//センター
                    A.setScale(keta, marume_kata).doubleValue(),//中位壁からのはんい
                    B.setScale(keta, marume_kata).doubleValue(),//計画高
                    "", //予測線からの乖離
                    "", //橋軸件からの乖離
                    gfKyokusen,//曲線座標にかかっているかのフラグ
                    0,//自動車帯の幅
                    a,//台帳の全注距離
                    b//区間距離m
            );

            // 座標プライマリデータを削除(強制上書きフラグをTrueに)
            ArrayList<Integer> pkLst = new ArrayList<Integer>();
            // Deleting the id first turns the write into an overwrite when a record with that id
            // already exists.
            pkLst.add(gZahyouId); //ＩＤ指定
            ZahyouDao.deletePrimaryKey(myDB, genba_id, pkLst);
            ZahyouDao.write2(myDB, data, 1);

            //路線情報登録
            RosenInfoData ridat = new RosenInfoData(genba_id,//genba_id
                    gIntRosen,//rosen_id
                    gZahyouId,//bp_id
                    gIntKanmuriId,//kanmuri_id
                    gstrKanmuriName + gstrPointName,//kanmuri_name
                    null,//ep_id
                    null,//bp_toyousai_flg
                    null,//cp_toyousai_flg
                    null,//ep_toyousai_flg
                    null,//ep1_kabenn_flg
                    0,//tuika_kyori
                    a//syukusen

            );
            // The route info row links the point id as bp_id and uses the kanmuri name plus the
            // point name as its name.
            RosenInfoDao.write(myDB, ridat);

            myDB.Commit();
            // false signals success to the callers.
            result = false;
        } catch (Exception Ex) {
            Ex.printStackTrace();
            myDB.Rollback();

            new AlertDialog.Builder(this).setTitle("エラー").setMessage("DB登録時にエラーが発生しました")
                    .setPositiveButton("OK", null).create().show();
            result = true;
        } finally {
            myDB.close();
        }
        return result;
    }

    /**
     * The return button closes the screen without setting a result.
     */
    private void SetButtonReturn() {

        Button btncan = (Button) findViewById(R.id.kirido_return);
        btncan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GyakuTraKyutenAddActivity.this.finish();
            }
        });

    }
}
