/*
 * Shows a result text handed over by the launching screen and, when a programming mode is
 * supplied, saves the computed point to SOKURYOU.db. onCreate copies every Intent extra into
 * fields, builds the rounding pattern from the stored digit count, adds a section-check button and
 * the result text, then wires the save and back buttons. The save handler reads those fields
 * inside one transaction: it writes the 法肩 record through HabaGyakuActivity, then its result row,
 * then a row in d_chohari_kekka. A successful save ends the screen with result code 11, and the
 * back button ends it with 12.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Common;
import common.Kekka;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class HabaGyakuChohariKekkaActivity extends Kekka {

    /**
     * Read from the "GenbaID" preference, default 0, and used as the site key in every row the
     * save handler writes.
     */
    private Integer		genbaId = null;
    private String		result = null;
    /**
     * Selects which section screen the check button opens (0 to 3) and is stored as chohari_type;
     * the Intent default of -1 makes the button do nothing.
     */
    private Integer 	type = null;
    /**
     * Sent as danmen_id to the section screen and stored as chohari_id.
     */
    private Integer 	id = null;
    /**
     * Replaced by the id returned from writeHabagyaku on save, so the result row and the
     * d_chohari_kekka numbering use the newly written record.
     */
    private Integer 	habagyakuId = null;

    private TextView 	tvResult = null;
    private Button 		btnConfirmDanmen = null;

    // ﾌﾚｰﾑﾃﾞｰﾀ
    private double 		mae_x = -1;
    /**
     * These -1 initial values match the getDoubleExtra defaults, so a missing extra is saved as a
     * formatted -1, for example "-1.000" for the widths and heights.
     */
    private double 		mae_y = -1;
    private double 		jissai_haba = -1;
    private double 		keikaku_haba = -1;
    private double 		GH = -1;
    private double 		keikakuH = -1;
    /**
     * Passed unchanged to writeHabagyakuResult.
     */
    private int 		sort1 = -1;
    private int 		sort2 = -1;
    private double 		tuikaKyori = -1;
    private String 		RL = null;

    /**
     * Built in onCreate from the stored digit count and used to format mae_x, mae_y and
     * tuikaKyori.
     */
    private DecimalFormat DF = null;

    //建込み/切土
    private String kikaiX = "";
    private String kikaiY = "";
    private String koushiX = "";
    private String koushiY = "";
    private String kijunAX = "";
    private String kijunAY = "";
    private String kichiBX = "";
    private String kichiBY = "";
    private String kijunAKyori = "";
    private String kichiBKyori = "";
    private String kyoukaku = "";

    private String bm = "";
    private String keisokuYomi = "";
    private String kukanStartId = "";
    private String kukanEndId = "";

    /**
     * A negative value hides the save button and labels the back button "戻る"; zero or more shows
     * "保存" and "破棄して戻る".
     */
    private int programingMode = 0;

    //法肩
    private String kyutenKyoukaku = "";
    private String kyutenKyori = "";
    private String kyutenSijundaka = "";
    private String pointName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaitra_kekka);

        this.genbaId = (Integer) this.get_pref("GenbaID", 0);
        // Defaults to 3 decimal places when the preference is absent.
        int marume_num = (Integer) this.get_pref("GenbaMarumeNum", 3);

        // A negative count would build a pattern with no digits after the point, so it falls back
        // to 3.
        if(marume_num < 0) {
            marume_num = 3;
        }

        // One "0" is added per decimal place, for example 2 gives "0.00", which formats 1.2 as
        // "1.20".
        String roundPtn = "0.";
        for( int i=0; i<marume_num; i++ ) {
            roundPtn += "0";
        }
        //小数桁数が0のときは「0」にする
        if(marume_num == 0){
            // With zero places the loop adds nothing, and "0" makes values print as whole numbers.
            roundPtn = "0";
        }
        DF = new DecimalFormat( roundPtn );

        Intent intent = getIntent();
        this.result = intent.getStringExtra("result");
        // Missing integer and double extras come back as -1, which the rest of the class treats as
        // "not given".
        this.type = intent.getIntExtra("type", -1);
        this.id = intent.getIntExtra("id", -1);
        this.habagyakuId = intent.getIntExtra("habagyaku_id", -1);
        this.mae_x = intent.getDoubleExtra("mae_x", -1);
        this.mae_y = intent.getDoubleExtra("mae_y", -1);
        this.jissai_haba = intent.getDoubleExtra("jissai_haba", -1);
        this.keikaku_haba = intent.getDoubleExtra("keikaku_haba", -1);
        this.GH = intent.getDoubleExtra("GH", -1);
        this.keikakuH = intent.getDoubleExtra("keikakuH", -1);
        this.sort1 = intent.getIntExtra("sort1", -1);
        this.sort2 = intent.getIntExtra("sort2", -1);
        this.tuikaKyori = intent.getDoubleExtra("tuikaKyori", -1);
        this.RL = intent.getStringExtra("RL");
        this.kikaiX = intent.getStringExtra("kikaiX");
        this.kikaiY = intent.getStringExtra("kikaiY");
        this.koushiX = intent.getStringExtra("koushiX");
        this.koushiY = intent.getStringExtra("koushiY");
        this.kijunAX = intent.getStringExtra("kijunAX");
        this.kijunAY = intent.getStringExtra("kijunAY");
        this.kichiBX = intent.getStringExtra("kichiBX");
        this.kichiBY = intent.getStringExtra("kichiBY");
        this.kijunAKyori = intent.getStringExtra("kijunAKyori");
        this.kichiBKyori = intent.getStringExtra("kichiBKyori");
        this.kyoukaku = intent.getStringExtra("kyoukaku");
        this.bm = intent.getStringExtra("bm");
        this.keisokuYomi = intent.getStringExtra("keisokuYomi");
        this.kukanStartId = intent.getStringExtra("kukanStartId");
        this.kukanEndId = intent.getStringExtra("kukanEndId");

        //法肩ﾌﾟﾛｸﾞﾗﾐﾝｸﾞ
        //法肩では programingMode という名前で渡されているので取得
        this.programingMode = intent.getIntExtra("programingMode", -1);
        this.kyutenKyoukaku = intent.getStringExtra("kyutenKyoukaku");
        this.kyutenKyori = intent.getStringExtra("kyutenKyori");
        this.kyutenSijundaka = intent.getStringExtra("kyutenSijundaka");
        //文字列で渡された programingMode で上書きする
        programingMode = -1;
        String programingModeStr = intent.getStringExtra("programingMode");
        // Only a non-null string that passes Common.check_int sets the mode; anything else leaves
        // -1, which hides the save button.
        if(programingModeStr!=null && Common.check_int(programingModeStr)) {
            programingMode = Integer.parseInt(programingModeStr);
        }
        this.pointName = intent.getStringExtra("pointName");

        LinearLayout kekka_LL = (LinearLayout) this.findViewById(R.id.kaitra_kekka_LL);

        // Added to the layout before the result text, so it comes first in kaitra_kekka_LL.
        btnConfirmDanmen = new Button(this);
        btnConfirmDanmen.setText("断面確認");
        btnConfirmDanmen.setGravity(Gravity.CENTER);
        btnConfirmDanmen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Every branch sends the same two extras, id as danmen_id and Form_FLG 1, and
                // differs only in the target class; a type outside 0 to 3 starts nothing.
                if (type == 0) {
                    Intent intentDanmen = new Intent( HabaGyakuChohariKekkaActivity.this, Kirido.class );
                    intentDanmen.putExtra("danmen_id", id);
                    intentDanmen.putExtra("Form_FLG", 1);
                    startActivity(intentDanmen);
                } else if (type == 1) {
                    Intent intentDanmen = new Intent( HabaGyakuChohariKekkaActivity.this, Morido.class );
                    intentDanmen.putExtra("danmen_id", id);
                    intentDanmen.putExtra("Form_FLG", 1);
                    startActivity(intentDanmen);
                } else if (type == 2) {
                    Intent intentDanmen = new Intent( HabaGyakuChohariKekkaActivity.this, Block.class );
                    intentDanmen.putExtra("danmen_id", id);
                    intentDanmen.putExtra("Form_FLG", 1);
                    startActivity(intentDanmen);
                } else if (type == 3) {
                    Intent intentDanmen = new Intent( HabaGyakuChohariKekkaActivity.this, Youheki.class );
                    intentDanmen.putExtra("danmen_id", id);
                    intentDanmen.putExtra("Form_FLG", 1);
                    startActivity(intentDanmen);
                }
            }
        });
        kekka_LL.addView(btnConfirmDanmen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvResult = new TextView(this);
        tvResult.setTextSize(20);
        kekka_LL.addView(tvResult, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A missing "result" extra leaves the text view empty.
        if(result != null) {
            tvResult.setText(result);
        }

        // Both setups read programingMode, so they must run after the extras are parsed above.
        setButtonHozon();
        setButtonKiridoReturn();
    }

    /**
     * Finishes with result code 12 in every mode, so the caller can tell a discard from a save.
     */
    private void setButtonKiridoReturn() {
        Button button = (Button) this.findViewById(R.id.kirido_return);
        if (button == null) return;
        if (programingMode<0) {
            button.setText("戻る");
        } else {
            button.setText("破棄して戻る");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //破棄して戻る
                HabaGyakuChohariKekkaActivity.this.setResult(12);
                HabaGyakuChohariKekkaActivity.this.finish();
            }
        });
    }
    /**
     * Does nothing when the layout has no hozon_btn; in display-only mode the button is removed
     * from the layout entirely.
     */
    private void setButtonHozon() {
        Button button = (Button) this.findViewById(R.id.hozon_btn);
        if (button == null) return;
        if(programingMode<0) {
            button.setVisibility(View.GONE);
            return;
        } else {
            button.setText("保存");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 法肩ﾌﾟﾛ
                // 保存実行
                clsSQLite clsSQLite = new clsSQLite( HabaGyakuChohariKekkaActivity.this, "SOKURYOU.db", 1 );
                try {
                    clsSQLite.DBOpen();

                    //--------------------------------------------------
                    //法肩の書き込み
                    if(programingMode != -1){
                        clsSQLite.beginTransaction();
                        try {
                            // 法肩1件登録
                            habagyakuId = HabaGyakuActivity.writeHabagyaku(
                                    HabaGyakuChohariKekkaActivity.this,
                                    clsSQLite,
                                    genbaId,
                                    programingMode,
                                    kikaiX,
                                    kikaiY,
                                    koushiX,
                                    koushiY,
                                    kijunAX, kijunAY,
                                    kichiBX, kichiBY,
                                    kijunAKyori, kichiBKyori,
                                    kyoukaku,
                                    bm,
                                    keisokuYomi,
                                    kukanStartId,
                                    kukanEndId,
                                    kyutenKyoukaku,
                                    kyutenKyori,
                                    kyutenSijundaka
                            );

                            // 経度,緯度の編集
                            String xTmp = DF.format(mae_x);
                            String yTmp = DF.format(mae_y);

                            // 実際幅,計画幅の編集
                            String jissaiHabaTmp = BigDecimal.valueOf(jissai_haba)
                                    .setScale(3, RoundingMode.HALF_UP)
                                    .toString();
                            String keikakuHabaTmp = BigDecimal.valueOf(keikaku_haba)
                                    .setScale(3, RoundingMode.HALF_UP)
                                    .toString();

                            // GH,計画Hの編集
                            String GHTmp = BigDecimal.valueOf(GH)
                                    .setScale(3, RoundingMode.HALF_UP)
                                    .toString();
                            String keikakuHTmp = BigDecimal.valueOf(keikakuH)
                                    .setScale(3, RoundingMode.HALF_UP)
                                    .toString();

                            //計算結果の保存
                            HabaGyakuActivity.writeHabagyakuResult(
                                    clsSQLite,
                                    genbaId,
                                    habagyakuId,
                                    xTmp,
                                    yTmp,
                                    pointName,
                                    DF.format(tuikaKyori),
                                    RL,
                                    jissaiHabaTmp,
                                    keikakuHabaTmp,
                                    GHTmp,
                                    keikakuHTmp,
                                    sort1,
                                    sort2,
                                    0,
                                    0.0,
                                    0.0
                            );

                            //--------------------------------------------------
                            //調和計算結果の書き込み
                            //経度、緯度、実際幅等は既に取得している。

                            // ﾃﾞｰﾀの挿入
                            StringBuilder sb = new StringBuilder();
                            int tmpNo = 0;

                            // The next row number is the largest existing chohari_kekka_id for
                            // this site and 法肩 record plus one; for example an existing maximum of
                            // 4 gives 5.
                            String sqltmp = "SELECT MAX(chohari_kekka_id) "
                                    + "FROM d_chohari_kekka ";
                            sqltmp +=  "WHERE genba_id = " + String.valueOf(genbaId) + " ";
                            sqltmp +=  "AND habagyaku_id = " + String.valueOf(habagyakuId) + " ";
                            tmpNo = clsSQLite.getColumnNum(sqltmp, new ArrayList<String>(), new ArrayList<String>() ) + 1;
                            sb.setLength( 0 );
                            // This insert runs in the same transaction as the shoulder rows, so a
                            // failure rolls all of them back.
                            sb.append( "REPLACE INTO d_chohari_kekka " ).append( " (" )
                                    .append( " genba_id," ).append( " habagyaku_id," ).append( " chohari_kekka_id," ) //1
                                    .append( " chohari_type," ).append( " chohari_id," ) //2
                                    .append( " result " ).append( ") " ) //3
                                    .append( " VALUES " ).append( " (" ).append( " " + String.valueOf(genbaId) + "," ) //1
                                    .append( " " + String.valueOf(habagyakuId) + "," ).append( " " + String.valueOf(tmpNo) + "," ) //2
                                    .append( " " + String.valueOf(type) + "," ).append( " " + String.valueOf(id) + "," ) //3
                                    .append( " '" + Common.sanitize(result) + "' " ).append( ") " );
                            sqltmp = sb.toString();
                            clsSQLite.execute( sqltmp, new ArrayList<String>(), new ArrayList<String>() );

                            //Commit
                            clsSQLite.Commit();
                        } catch (Exception e) {
                            //Rollback
                            clsSQLite.Rollback();
                            // Rethrowing hands the error to the outer catch, which shows the error
                            // dialog and returns before the success dialog.
                            throw e;
                        }
                    }
                    //終了
                } catch (Exception e) {
                    e.printStackTrace();
                    new AlertDialog.Builder( HabaGyakuChohariKekkaActivity.this )
                            .setTitle( "エラー" )
                            .setMessage( "登録できませんでした。\n\n" + e.toString() )
                            .setPositiveButton( "OK", null )
                            .create().show();
                    return;
                } finally {
                    // Runs on both the error return and the success path.
                    if(clsSQLite != null )	clsSQLite.DBclose();
                }

                // The dialog cannot be cancelled, so the screen closes with result code 11 only
                // once OK is pressed.
                new AlertDialog.Builder( HabaGyakuChohariKekkaActivity.this )
                        .setTitle( "確認" )
                        .setMessage( "登録しました。" )
                        .setCancelable( false )
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //OK
                                        setResult(11);
                                        HabaGyakuChohariKekkaActivity.this.finish();
                                    }
                                }
                        )
                        .create().show();
            }
        });
   }
}
