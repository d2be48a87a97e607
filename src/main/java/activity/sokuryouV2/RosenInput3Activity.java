/*
 * Provides the screen where the intersection points of a route are entered and stored. Each point
 * has a whole-number name, X and Y coordinates, a radius R and two clothoid parameters, A1 and A2.
 * onCreate reads site settings from preferences and loads the first route of the current site;
 * when started with henshuFLG 1, it also fills the fields from the stored point named by the
 * zahyou_id extra. The register button validates every field, then writes a coordinate row and a
 * route-info row in one transaction, and sets ins_flg once the user acknowledges the save. The
 * finish button hands over to fncCalc, which uses ins_flg to choose between offering a background
 * route recalculation and simply closing. Each click handler opens and closes its own database
 * connection, because the one opened in onCreate is closed before any click can happen.
 */
package activity.sokuryouV2;

import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ClsRosenKeisan;
import common.Common;
import common.Zahyou_yobidasi;
import common.clsMessage;
import common.clsSQLite;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends Zahyou_yobidasi, whose get_pref supplies every site setting read here. The fields below
 * live for one screen instance and are shared by the click handlers and fncCalc.
 */
public class RosenInput3Activity extends Zahyou_yobidasi {
    private EditText IP_name;
    private EditText IP_x;
    private EditText IP_y;
    private EditText IP_R;
    private EditText IP_A1;
    private EditText IP_A2;
    private TextView IP_num;


    /**
     * Shared builder for the error dialogs. Each use sets the title, message and button again
     * before show, replacing whatever the previous use left.
     */
    AlertDialog.Builder ad;
    /**
     * Site ID read from the GenbaID preference, defaulting to 0. Every query, count and written
     * row on this screen is scoped by it.
     */
    Integer g_id;
    Common cm = new Common();

    /**
     * Name of the point as loaded in edit mode, without its IP. prefix. The duplicate-name check
     * is skipped while the typed name still equals it, so a point can be saved again under its own
     * name.
     */
    String hozon_name = "";

    int chkFLG = 0;
    int FLG = 0;

    int TraFLG = 0;
    int menuFLG = 0;
    List<String> zahyou = new ArrayList<String>();

    //編集フラグ
    Integer henshuFLG = 0;
    String kanmuri_spi_str = "";

    //交点名称
    String point = "";

    DecimalFormat DF;

    Double BP_tuika = 0.0;
    Double EP_tuika = 0.0;
    //データベース登録フラグ
    Integer ins_flg = 0;

    //現場環境情報
    Double kankaku = 0.0;
    /**
     * Rounding digit count from GenbaMarumeNum. It defaults to 3, and onCreate also resets any
     * negative value to 3.
     */
    Integer keta = 0;
    /**
     * Rounding method name from GenbaMarume. It is passed unchanged to ClsRosenKeisan together
     * with kankaku and keta when a recalculation starts.
     */
    String marume = "";
    RoundingMode marume_kata;
    /**
     * Created fresh each time a recalculation starts and handed to ClsRosenKeisan, which runs on
     * its own thread.
     */
    private ProgressDialog progressDialog;

    //登録位置
    Integer sort;

    //エラーメッセージ
    String err = "";

    LinearLayout inLL;
    LayoutInflater inflater;

    /**
     * Opens one connection for the set-up reads, wires the three buttons and closes that
     * connection in finally. Any exception during set-up is shown in an error dialog instead of
     * ending the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        clsSQLite sql = new clsSQLite(this, "SOKURYOU.db", 1);

        try {

            //データベース接続
            sql.DBOpen();

            //体験版かどうか判定
            if ((Integer) get_pref("TrialFLG", 0) == 0) {
                //タイトルに「おためし」と表示
                setTitle(R.string.app_name_otamesi);
            }

            super.onCreate(savedInstanceState);
            // Keeps the soft keyboard hidden when the screen opens, even though the EditText
            // fields can take focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            setContentView(R.layout.rosen3);

            //現場環境情報取得
            kankaku = (Double) get_pref("GenbaKankaku", 0.0);

            Intent intent = getIntent();


            // Maps the rounding name to a RoundingMode: 切り上げ gives CEILING, 切り捨て gives FLOOR, and
            // any other text, including the default 四捨五入, gives HALF_UP.
            marume = (String) get_pref("GenbaMarume", "四捨五入");
            if (marume.equals("切り上げ")) {
                marume_kata = RoundingMode.CEILING;
            } else if (marume.equals("切り捨て")) {
                marume_kata = RoundingMode.FLOOR;
            } else {
                marume_kata = RoundingMode.HALF_UP;
            }
            keta = (Integer) get_pref("GenbaMarumeNum", 3);
            // A negative digit count, e.g. -1, falls back to 3; 0 and larger values are kept as
            // read.
            if (keta < 0) {
                keta = 3;
            }


            ad = new AlertDialog.Builder(this);
            IP_num = (TextView) findViewById(R.id.IP_num);

            IP_name = (EditText) findViewById(R.id.IP_name);
            IP_x = (EditText) findViewById(R.id.IP_x);
            IP_y = (EditText) findViewById(R.id.IP_y);
            IP_R = (EditText) findViewById(R.id.IP_R);
            IP_A1 = (EditText) findViewById(R.id.IP_A1);
            IP_A2 = (EditText) findViewById(R.id.IP_A2);

            //GenbaIDを取得する
            g_id = (Integer) get_pref("GenbaID", 0);

            // The next point number is the count returned for the IP. prefix plus one; for
            // example, a count of 4 shows 交点5. Edit mode later replaces this with the stored sort
            // value.
            IP_num.setText("交点" + (RosenInfoDao.get_rosen_count(sql, g_id, "IP.") + 1));
            zahyou = cm.get_kanmuri_list(getApplicationContext(), g_id);
            //編集フラグ
            henshuFLG = intent.getIntExtra("henshuFLG", 0);

            // 保存対象となる路線を取得
            ArrayList<RosenData> list = new ArrayList<RosenData>();
            RosenDao.read(sql, list, g_id);
            // With no route at all, the error dialog closes the screen on OK. The early return
            // leaves the buttons without listeners in the meantime.
            if (list.size() <= 0) {
                clsMessage.show(this, "エラー", "路線データがありません", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return;
            }
            // 現在開いている(選択されている)路線データ
            final RosenData rosenSelectData = list.get(0);
            // Only the first route read is used, and its ID goes into every route-info row written
            // below.
            int rosenID = rosenSelectData.getRosenId();

            //編集の場合
            if (henshuFLG == 1) {

                ArrayList<RosenInfoData> list_R = new ArrayList<RosenInfoData>();
                ArrayList<Integer> rosen_lr_flg = new ArrayList<Integer>();
                rosen_lr_flg.add(1);
                // Reads the route-info rows of this route for the coordinate ID passed as
                // zahyou_id, which is 0 when the extra is absent. If nothing is found, the fields
                // stay empty and sort stays null.
                RosenInfoDao.read(sql, list_R, g_id, rosenID, intent.getIntExtra("zahyou_id", 0));

                if (list_R.size() > 0) {

                    // Fills the form from the first matching row. X and Y come from the coordinate
                    // table, while R, A1 and A2 come from the route-info row, and the IP. prefix
                    // is stripped from the name.
                    RosenInfoData irData = list_R.get(0);
                    // 修正対象の交点
                    ZahyouData zdata = ZahyouDao.getZahyouData(sql, g_id, irData.getZahyouId());

                    // 交点名称
                    point = irData.getTenMei().replace("IP.","");

                    // 交点No表示
                    IP_num.setText("交点" + irData.getSort());

                    IP_name.setText(irData.getTenMei().replace("IP.",""));
                    //登録済の点名称を保存しておく
                    hozon_name = irData.getTenMei().replace("IP.","");
                    // 交点X座標
                    IP_x.setText(String.valueOf(zdata.getXZahyou()));
                    // 交点Y座標
                    IP_y.setText(String.valueOf(zdata.getYZahyou()));
                    // 半径R
                    IP_R.setText(irData.getHankeiR().toString());
                    // A1パラメータ
                    IP_A1.setText(irData.getA1Para().toString());
                    // A2パラメータ
                    IP_A2.setText(irData.getA2Para().toString());


                    //登録位置を判断する変数に現在の登録位置を入れておく
                    sort = irData.getSort();
                }
            }


            //登録画面を終了するボタンをクリック
            Button return_program = (Button) findViewById(R.id.tra_fin);
            // In edit mode the same button is relabelled 編集終了 but keeps the same handler.
            if (henshuFLG == 1) {
                return_program.setText("編集終了");
            }
            return_program.setOnClickListener(new View.OnClickListener() {
                // Asks before leaving when unsaved input exists. In add mode, text in the name, X,
                // Y or R field counts, but A1 and A2 are not checked; in edit mode it asks
                // whenever nothing has been saved yet. Both paths end in fncCalc.
                public void onClick(View arg0) {
                    // 未登録の入力がある場合
                    if( henshuFLG == 0 && ( !IP_name.getText().toString().trim().equals("")  || !IP_x.getText().toString().trim().equals("")
                            || !IP_y.getText().toString().trim().equals("")  || !IP_R.getText().toString().trim().equals("") )
                            ||  (henshuFLG == 1 && ins_flg == 0 ) )  {

                        new AlertDialog.Builder(RosenInput3Activity.this)
                                .setTitle("確認")
                                .setMessage("編集中の交点が存在します。\nこの交点は保存されませんが、よろしいですか？\n\n※この交点を保存する場合は「いいえ」を選択してから「登録」ボタンをタップしてください")
                                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                    // Yes discards the current input and continues to fncCalc,
                                    // which decides from ins_flg whether to offer a recalculation.
                                    // No leaves the screen as it is.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //計算処理
                                        fncCalc();
                                    }
                                })
                                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .create()
                                .show();
                    }else{
                        //計算処理
                        fncCalc();
                    }
                }
            });

            //座標登録画面を終了するボタンをクリック
            Button scr_program = (Button) findViewById(R.id.kirido_return);
            scr_program.setOnClickListener(new View.OnClickListener() {
                // Unlike the finish button, this one closes without calling fncCalc, so no
                // recalculation is offered. It asks first only in add mode, and only when the
                // name, X, Y or R field holds text.
                public void onClick(View v) {

                    // 追加モードの場合
                    if( henshuFLG == 0 && ( !IP_name.getText().toString().trim().equals("")  || !IP_x.getText().toString().trim().equals("")
                            || !IP_y.getText().toString().trim().equals("")  || !IP_R.getText().toString().trim().equals("") )){

                        new AlertDialog.Builder(RosenInput3Activity.this)
                                .setTitle("確認")
                                .setMessage("編集中の交点が存在します。\nこの交点は登録されませんが、よろしいですか？\n\n※この交点を登録する場合は「いいえ」を選択してから「登録」ボタンをタップしてください")
                                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                })
                                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .create()
                                .show();

                    }else{
                        finish();
                    }
                }
            });

            //交点登録ボタン
            Button kai_tra = (Button) findViewById(R.id.kaitra_keisan);
            inLL = (LinearLayout)findViewById(R.id.tra_inLL);
            inflater = (LayoutInflater)getApplicationContext().getSystemService(this.LAYOUT_INFLATER_SERVICE);
            kai_tra.setOnClickListener(new View.OnClickListener() {
                // Collects every validation message into the local err, shows them all together,
                // and writes to the database only when err stays empty.
                public void onClick(View v) {
                    //追加ボタン
                    String err = "";
                    // These values default to 0.0 and are parsed only when check_double accepts
                    // the text. A field that fails parsing is also reported by the checks below,
                    // so the defaults never reach the database.
                    Double x = 0.0; //交点X座標
                    Double y = 0.0; //交点Y座標
                    Double r = 0.0; //半径R
                    Double a1 = 0.0; //緩和曲線パラメータA1
                    Double a2 = 0.0; //緩和曲線パラメータA2
                    String strA1 = "";
                    String strA2 = "";

                    // Each flag is set only when its field passed its own checks, so the R = 0
                    // rule and the zero-parameter rule compare only valid numbers.
                    Boolean okR = false;
                    Boolean okA1 = false;
                    Boolean okA2 = false;

                    if (Common.check_double(IP_x.getText().toString())) {
                        //交点X座標 変換済み
                        x = Double.valueOf(IP_x.getText().toString());
                    }

                    if (Common.check_double(IP_y.getText().toString())) {
                        //交点Y座標 変換済み
                        y = Double.valueOf(IP_y.getText().toString());
                    }
                    if (Common.check_double(IP_R.getText().toString())) {
                        //半径R 変換済み
                        r = Double.valueOf(IP_R.getText().toString());
                    }
                    if (Common.check_double(IP_A1.getText().toString())) {
                        //A1 変換済み
                        a1 = Double.valueOf(IP_A1.getText().toString());
                    }
                    if (Common.check_double(IP_A2.getText().toString())) {
                        //A2 変換済み
                        a2 = Double.valueOf(IP_A2.getText().toString());
                    }


                    //点名称入力チェック
                    if (IP_name.getText().toString() == null || IP_name.getText().toString().trim().equals("")) {
                        err += "点名称を入力してください" + "\n";
                    } else {
                        // The name checks run in order: numeric, greater than 0, then whole
                        // number, and each adds at most one message. For example, 2.5 fails only
                        // the whole-number test, while 0 and -3 fail the greater-than-0 test.
                        if (!Common.check_double(IP_name.getText().toString())) {
                            err += "点名称には数値を入力してください" + "\n";
                        } else {
                            // The name must be a whole number greater than 0, because it is also
                            // parsed as the registration position when saving.
                            if (Double.valueOf(IP_name.getText().toString()) <= 0) {
                                err += "点名称は0より大きな数値を入力してください" + "\n";
                            } else if (!Common.check_int(IP_name.getText().toString())) {
                                err += "点名称には整数を入力してください" + "\n";
                            }
                        }
                    }
                    //X座標入力チェック
                    if (IP_x.getText().toString() == null || IP_x.getText().toString().trim().equals("")) {
                        err += "X座標を入力してください" + "\n";
                    } else {
                        if (!Common.check_double(IP_x.getText().toString())) {
                            err += "X座標には数値を入力してください" + "\n";
                        }
                    }

                    //Y座標入力チェック
                    if (IP_y.getText().toString() == null || IP_y.getText().toString().trim().equals("")) {
                        err += "Y座標を入力してください" + "\n";
                    } else {
                        if (!Common.check_double(IP_y.getText().toString())) {
                            err += "Y座標には数値を入力してください" + "\n";
                        }
                    }

                    //半径R入力チェック
                    if (IP_R.getText().toString() == null || IP_R.getText().toString().trim().equals("")) {
                        err += "半径Rを入力してください" + "\n";
                    } else {
                        if (!Common.check_double(IP_R.getText().toString())) {
                            err += "半径Rには数値を入力してください" + "\n";
                        } else {
                            // R accepts 0 and above, and okR is set only then. For example, 150
                            // sets it, while -5 adds an error and leaves it false.
                            if (Double.valueOf(IP_R.getText().toString()) < 0) {
                                err += "半径Rは0以上の数値を入力してください" + "\n";
                            } else {
                                okR = true;
                            }
                        }
                    }

                    //A1入力チェック
                    if (IP_A1.getText().toString() != null && !IP_A1.getText().toString().trim().equals("")) {
                        // A blank A1 or A2 leaves strA1 or strA2 empty, which the checks below
                        // report as a missing parameter.
                        strA1 = IP_A1.getText().toString().trim();
                    }

                    if (IP_A2.getText().toString() != null && !IP_A2.getText().toString().trim().equals("")) {
                        strA2 = IP_A2.getText().toString().trim();
                    }

                    if (strA1.equals("")) {
                        err += "A1パラメータを入力してください" + "\n";

                    } else {
                        if (!Common.check_double(strA1)) {
                            err += "A1パラメータには数値を入力してください" + "\n";

                        } else {
                            if (Double.valueOf(strA1) < 0) {
                                err += "A1パラメータは0以上の数値を入力してください" + "\n";
                            } else if (okR && Double.valueOf(IP_R.getText().toString()) == 0 && Double.valueOf(strA1) > 0) {
                                // With a valid R of 0, A1 must also be 0: R 0 with A1 0 passes,
                                // while R 0 with A1 40 is rejected.
                                err += "半径Rに0を指定する場合 A1パラメータは0を入力してください" + "\n";
                            } else {
                                okA1 = true;
                            }
                        }
                    }

                    //A2入力チェック
                    if (strA2.equals("")) {
                        err += "A2パラメータを入力してください" + "\n";

                    } else {
                        if (!Common.check_double(strA2)) {
                            err += "A2パラメータには数値を入力してください" + "\n";

                        } else {
                            if (Double.valueOf(strA2) < 0) {
                                err += "A2パラメータは0以上の数値を入力してください" + "\n";
                            } else if (okR && Double.valueOf(IP_R.getText().toString()) == 0 && Double.valueOf(strA2) > 0) {
                                // Same rule for A2: a zero radius allows only a zero A2.
                                err += "半径Rに0を指定する場合 A2パラメータは0を入力してください" + "\n";
                            } else {
                                okA2 = true;
                            }
                        }
                    }

                    //A1,A2のどちらかにしか0は入力できない
                    if (okA1 & okA2) {
                        // Compares the trimmed text with the literal 0. For example, A1 0 with A2
                        // 60 is rejected, A1 0 with A2 0 passes, and A1 60 with A2 80 passes.
                        if ((strA1.equals("0") && !strA2.equals("0") && !strA2.equals("")) || (strA2.equals("0") && !strA1.equals("0") && !strA1.equals(""))) {
                            err += "クロソイド曲線のパラメータに0は入力できません" + "\n";
                        }
                    }

                    // A name counts as taken when get_zahyou_id returns an ID above 0 for it with
                    // the IP. prefix and the 中 division. In edit mode the check is skipped while
                    // the name equals hozon_name.
                    if (henshuFLG == 1) {
                        //閲覧中の点名称と登録済の点名称の重複をチェック
                        if (!hozon_name.equals(IP_name.getText().toString())) {
                            if (cm.get_zahyou_id(getApplicationContext(), g_id, "IP.", IP_name.getText().toString(), "中") > 0) {
                                err += "このポイント名は既に登録されています" + "\n";
                            }
                        }
                    } else {
                        if (cm.get_zahyou_id(getApplicationContext(), g_id, "IP.", IP_name.getText().toString(), "中") > 0) {
                            //登録されている場合
                            err += "このポイント名は既に登録されています" + "\n";
                        }
                    }

                    //エラーの場合
                    if (!err.equals("")) {
                        // Shows every collected message in one dialog; nothing is written to the
                        // database on this path.
                        ad.setTitle("エラー");
                        ad.setMessage(err);
                        ad.setPositiveButton("OK", null);
                        ad.create();
                        ad.show();
                    } else {
                        // Opens a new connection, since the one from onCreate is already closed by
                        // the time this button can be tapped.
                        clsSQLite sql = new clsSQLite(RosenInput3Activity.this, "SOKURYOU.db", 1);
                        //任意交点の登録
                        try {
                            //データベースを開く
                            sql.DBOpen();

                            //トランザクション開始
                            sql.beginTransaction();
                            if (henshuFLG == 0) {
                                // In add mode, point takes the typed name. In edit mode it keeps
                                // the name loaded from the stored row, so the lookup below finds
                                // the existing coordinate row even after the point is renamed.
                                point = IP_name.getText().toString();
                            }

                            // The point name doubles as the registration position, so a name of
                            // "3" stores sort 3 in both the coordinate row and the route info row.
                            // The name checks above require a whole number greater than 0, and
                            // Integer.valueOf here parses that text.
                            sort = Integer.valueOf(IP_name.getText().toString());
                            //既に存在する場合は、既存のIDを使う
                            Integer zahyou_uri = ZahyouDao.getZahyouId(sql, g_id, 1, point, "中");
                            // A result of 0 or less means no coordinate row exists under point. A
                            // new ID is then taken as the largest ID returned for the site plus
                            // one; for example, a largest ID of 12 gives 13.
                            if (zahyou_uri <= 0) {
                                //ない場合は、最大IDに１足した値をセット
                                zahyou_uri = ZahyouDao.getZahyouId(sql, g_id, null, null, null) + 1;
                            }

                            //座標テーブル登録用オブジェクトを生成
                            ZahyouData zData = new ZahyouData(g_id,                 //現場ID
                                    zahyou_uri.intValue(),  //座標ID
                                    1,                      //座標種別
                                    IP_name.getText().toString(),//座標名称
                                    0d,                     //測点
                                    x,                      //X座標
                                    y,                      //Y座標
                                    "中",                   //座標区分
                                    0D,                     //Z座標
                                    0d,                     //置換T
                                    "",                     //設計座標測量点名
                                    "",                     //測量点種別名
                                    0,                      //変更を行ったか
                                    1,                      //順序
                                    sort,                   //登録位置
                                    0);                     //登録済可否

                            //座標データ登録
                            ZahyouDao.write(sql, zData);

                            //交点登録用オブジェクトを生成
                            RosenInfoData irData = new RosenInfoData(g_id,          //現場ID
                                    rosenID,                 				//路線ID
                                    zahyou_uri,                 //座標ID
                                    1,                          //座標種別
                                    "IP." + IP_name.getText().toString(),      //点名称
                                    r,                          //半径R
                                    a1,                         //A1パラメータ
                                    a2,                         //A2パラメータ
                                    null,                       //渡線区間ID
                                    1,                          //渡線区間種別
                                    0,                          //渡線区間から(0...渡線区間開始・1...渡線区間終了)
                                    sort                        //登録位置
                            );

                            //交点情報データ登録
                            RosenInfoDao.write(sql, irData);

                            //正常終了した場合は、データベースへコミットします
                            sql.Commit();
                            // Both rows are committed before this dialog appears. ins_flg and the
                            // form are updated only from its OK handler.
                            clsMessage.show(RosenInput3Activity.this
                                    , "確認", "登録しました", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens its own connection because the save connection
                                            // is closed in the finally block below before OK can
                                            // be tapped.
                                            clsSQLite sql = new clsSQLite(RosenInput3Activity.this, "SOKURYOU.db", 1);
                                            try {
                                                //データベースを開く
                                                sql.DBOpen();

                                                //交点登録の完了フラグをON
                                                ins_flg = 1;

                                                // In add mode the form is cleared and the next
                                                // number is shown, so several points can be entered
                                                // in a row. In edit mode the values stay in place so
                                                // the same point can be saved again.
                                                if (henshuFLG == 0) {
                                                    //交点No表示
                                                    IP_num.setText("交点" + (RosenInfoDao.get_rosen_count(sql, g_id, "IP.") + 1));
                                                    //テキストフィールド初期化
                                                    IP_name.setText("");
                                                    IP_x.setText("");
                                                    IP_y.setText("");
                                                    IP_R.setText("");
                                                    IP_A1.setText("");
                                                    IP_A2.setText("");
                                                    // 点名称にフォーカスを設定
                                                    IP_name.setFocusable(true);
                                                    IP_name.setFocusableInTouchMode(true);
                                                    IP_name.requestFocus();
                                                } else {
                                                    //点名称にフォーカスを設定
                                                    IP_name.setFocusable(true);
                                                    IP_name.setFocusableInTouchMode(true);
                                                    IP_name.requestFocus();
                                                }
                                            } catch (Exception ee) {
                                                clsMessage.show(RosenInput3Activity.this, "エラー", ee.toString());
                                            } finally {
                                                if (sql.GetDataBase().isOpen()) {
                                                    sql.close();
                                                }
                                            }
                                        }
                                    });


                        } catch (Exception ee) {
                            // On failure the error is shown, and the finally block rolls back the
                            // open transaction, so neither the coordinate row nor the route-info
                            // row is kept.
                            ee.printStackTrace();
                            ad.setTitle("エラー");
                            ad.setMessage(ee.toString());
                            ad.setPositiveButton("OK", null);
                            ad.create();
                            ad.show();
                        } finally {
                            //未コミットの場合は、ロールバック
                            if (err.equals("")) {
                                // err is empty on this path, so this cleanup always runs.
                                // inTransaction is still true only when Commit was not reached.
                                if (sql.GetDataBase().inTransaction()) {
                                    //ロールバック
                                    sql.Rollback();
                                }
                                //データベースが開いているとき
                                if (sql.GetDataBase().isOpen()) {
                                    //データベースを閉じる
                                    sql.close();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception ee) {

            //例外が発生した場合
            //各種メッセージの表示
            ee.printStackTrace();
            // The builder can still be null if set-up failed before it was created.
            if (ad == null) {
                ad = new AlertDialog.Builder(this);
            }
            ad.setTitle("エラー");
            ad.setMessage(ee.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
        } finally {
            // Closes the set-up connection whether or not set-up succeeded; the listeners never
            // use it.
            if (sql.GetDataBase() != null && sql.GetDataBase().isOpen()) {
                sql.close();
            }
        }
    }

    //ハードキーにイベント
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For a Back key press, the down event is not passed to the superclass, so the default
        // back handling does not start from it. Every other key goes through normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                //「戻る」ハードーキイベントを無視します
                //アプリ実行中の「戻る」ハードーキイベントは、本アプリが標準とする
                //「戻る」動作とは異なるため、無効化します。
                return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Adds no items of its own and returns true, so the menu shows whatever the superclass
        // added.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every menu item, whichever is chosen, opens HelpActivity.
        Intent intent;
        //ヘルプ画面を表示
        intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

        return true;
    }

    //再計算処理
    private void fncCalc() {
        //インサートフラグをチェックする
        if (ins_flg == 1) {
            //インサートフラグが１の場合
            clsSQLite sql = new clsSQLite(this,    //Activity
                    "SOKURYOU.db",        //データベースファイル名
                    1);    //データベースバージョン

            // ins_flg is 1 only after at least one save in this screen was acknowledged. Otherwise
            // the else branch reports that nothing changed and closes the screen.
            try {
                //データベースオープン
                sql.DBOpen();

                //追加の場合
                if (henshuFLG == 0) {
                    // show returns at once, so the connection opened above is closed in finally
                    // before either button is tapped; the callbacks use only fields.
                    new AlertDialog.Builder(this)
                            .setTitle("確認")
                            .setMessage("入力された座標を元に中間点座標計算を行います。宜しいですか？")
                            .setPositiveButton("計算", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //計算処理
                                    progressDialog = new ProgressDialog(RosenInput3Activity.this);
                                    progressDialog.setTitle("計算中");
                                    progressDialog.setMessage("再計算しています・・・");
                                    progressDialog.setIndeterminate(false);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    // キャンセル不可を指定
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    ClsRosenKeisan rosen = new ClsRosenKeisan(RosenInput3Activity.this, g_id, kankaku, marume, keta, progressDialog);
                                    Thread th = new Thread(rosen);
                                    th.start();
                                }
                            })
                            .setNegativeButton("戻る", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Back closes the screen without recalculating, and the saved
                                    // points remain stored.
                                    finish();
                                }
                            })
                            .create()
                            .show();

                } else {
                    // In edit mode the prompt warns that recalculating deletes the stored
                    // vertical, cross-slope and widening change points, as well as coordinates
                    // computed from the route.
                    String sMsg = "登録座標が変更されました。反映させるためには路線の再計算が必要です。再計算してもよろしいですか？\n\n" +
                            "登録した縦断変化点、横断勾配変化点、拡幅変化点、及び路線をもとに計算して保存した座標は削除されます。\n" +
                            "必要な場合は現場をコピーしてご使用ください。";
                    new AlertDialog.Builder(this)
                            .setTitle("確認")
                            .setMessage(sMsg)
                            .setPositiveButton("再計算", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //計算処理
                                    progressDialog = new ProgressDialog(RosenInput3Activity.this);
                                    progressDialog.setTitle("計算中");
                                    progressDialog.setMessage("再計算しています・・・");
                                    progressDialog.setIndeterminate(false);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    // キャンセル不可を指定
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    ClsRosenKeisan rosen = new ClsRosenKeisan(RosenInput3Activity.this, g_id, kankaku, marume, keta, progressDialog);
                                    Thread th = new Thread(rosen);
                                    th.start();
                                }
                            })
                            .setNegativeButton("戻る", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            } catch (Exception ee) {
                //エラーの場合エラーメッセージの表示
                clsMessage.show(this, "エラー", ee.toString());
            } finally {
                //データベースを閉じる
                if (sql.GetDataBase().isOpen()) {
                    // Closes the connection opened at the start of fncCalc once the dialog is
                    // shown.
                    sql.close();
                }
            }

        } else {
            // Reached when no point was saved in this screen; OK returns to the previous screen.
            new AlertDialog.Builder(this)
                    .setTitle("確認")
                    .setMessage("交点が変更されていません")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //元の画面へ戻る
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
