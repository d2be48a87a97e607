/*
 * Shows the adjusted results of a traverse handed over in the Intent and, on request, stores them.
 * onCreate copies the per-point observations into fields: angle and distance in program mode 0,
 * x/y/z coordinates in other modes. It also stores the instrument, backsight and closing values,
 * then adds rows for the backsight direction, each adjusted point A1 to A(count) and the error
 * figures. The save button checks that the entered prefix name exists for the site and that none
 * of the point names it would create are taken. Then, in one transaction, it writes A1 to
 * A(count-1) to d_zahyou and, for TraFLG 1 or 2, a traverse header with its point list. The save
 * listener reads the fields onCreate filled, so it depends on those reads having finished.
 */
package activity.sokuryouV2;

import activity.android.dao.HeigouTraverseDao;
import activity.android.dao.HeigouTraverseKyutenDao;
import activity.android.dao.KanmuriDao;
import activity.android.dao.KetugouTraverseDao;
import activity.android.dao.KetugouTraverseKyutenDao;
import activity.android.data.HeigouTraverseData;
import activity.android.data.HeigouTraverseKyutenData;
import activity.android.data.KetugouTraverseData;
import activity.android.data.KetugouTraverseKyutenData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import common.Common;
import common.Kekka;
import common.clsSQLite;

import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Row-building helpers and the inLL, inflater, ary_spi and ary_et members it assigns or reads come
 * from Kekka; this class only fills them and wires the return and save buttons.
 */
public class HeiTraKekka2Activity extends Kekka{
    Common cm = new Common();
    /**
     * Left/right flag taken from the Intent and copied unchanged into the closed-traverse header
     * on save.
     */
    int LRFLG = 0;
    /**
     * Non-zero means the Intent's program_mode replaces the site's mode; exactly 1 also hides the
     * save controls and the save button.
     */
    Integer Form_FLG = 0;
    /**
     * Traverse kind: 1 saves a HeigouTraverse header and points, 2 a KetugouTraverse one, and 0 or
     * 3 save only the coordinates; it also picks the title of the success dialog.
     */
    int TraFLG = 0;
    String txtname;
    int ketugou_id;
    int g_id;
    int heigou_id;
    /**
     * 0 means the backsight is given as a coordinate pair (ato_x, ato_y); any other value means
     * ato_x carries the direction itself and ato_y is forced to 0.
     */
    int houkou_flg = 0;
    String kanmuri;
    Double kikai_x;
    Double kikai_y;
    Double ato_x;
    Double ato_y;
    String houkoukaku;
    String toritukeKaku;
    /**
     * Per-point observations in Intent order, index 0 for point 1. Only the angle/distance pair is
     * filled when program_mode is 0, and only the x/y/z lists otherwise.
     */
    ArrayList<Double> sokukaku_new_point = new ArrayList<>();
    ArrayList<Double> kyori_new_point = new ArrayList<>();
    ArrayList<Double> ary_new_xzahyou = new ArrayList<>();
    ArrayList<Double> ary_new_yzahyou = new ArrayList<>();
    ArrayList<Double> ary_new_zzahyou = new ArrayList<>();
    /**
     * Selects which of the two observation list groups is filled and which columns of the point
     * rows get real values on save.
     */
    int program_mode = 0;
    Double ketsu_x;
    Double ketsu_y;
    Double mae_x;
    Double mae_y;
    Double ketsu_sokukaku;
    /**
     * Three reusable builders: ad for validation and general errors, ad2 for a failed insert, ad3
     * left unused in the shown code.
     */
    AlertDialog.Builder ad;
    AlertDialog.Builder ad2;
    AlertDialog.Builder ad3;

    /**
     * Reads everything from the Intent and preferences into fields, draws the result rows, and
     * installs the return and save listeners. Any exception after the builders exist ends in an
     * error dialog instead of the buttons being wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // トライアル版の表示を変更
        int TrialFLG = get_pref("TrialFLG",0);
        // A stored TrialFLG of 0, which is also the default when the preference is absent,
        // switches the title to the trial edition.
        if(TrialFLG == 0){
            setTitle(R.string.app_name_otamesi);	// アプリタイトルをオタメシ版用にする
        }

        // ソフトウェアキーボード非表示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // カスタムタイトル設定
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // 現場IDのセット
        g_id = get_pref("GenbaID",0);

        // レイアウトのセット
        setContentView(R.layout.kaitra_kekka);

        // 表示上の丸め処理を取得（小数点以下の桁数）
        String marume = get_pref("GenbaMarume","四捨五入");
        // Number of decimal places used when the backsight distance is rounded for display,
        // default 3.
        int marumeNum  = get_pref("GenbaMarumeNum",3);

        // レイアウトに追加（初期化）
        inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
        // Inflater and container are stored in inherited fields that the textView_* helpers use to
        // append rows.
        inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 現在のプログラムモードを取得
        program_mode = get_program_mode(g_id);
        // The mode from the site settings applies unless Form_FLG is non-zero, in which case the
        // caller's program_mode wins, with 0 if the caller sent none.
        Intent intent2 = getIntent();
        Form_FLG = intent2.getIntExtra("Form_FLG",0);

        if(Form_FLG != 0)
        {
            program_mode = intent2.getIntExtra("program_mode",0);
        }

        // 渡された値を取得
        Intent intent = getIntent();
        // Adjusted coordinates arrive as strings, one entry per point, index 0 for A1. They are
        // displayed and saved as text without parsing.
        ArrayList<String> XX_after = intent.getStringArrayListExtra("x_after");
        ArrayList<String> YY_after = intent.getStringArrayListExtra("y_after");
        ArrayList<String> ZZ_after = intent.getStringArrayListExtra("z_after");
        // Number of traverse points. The observation keys below are numbered 1..count and the
        // adjusted lists 0..count-1.
        Integer count = intent.getIntExtra("count",0);

        // Keys are built as "<n>_sokukaku", "<n>_kyori" or "<n>_xzahyou"/"_yzahyou"/"_zzahyou"
        // with n from 1, so point 3 reads "3_kyori".
        for(Integer i=1;i<=count;i++){
            if(program_mode == 0) {
                String sokukaku = intent.getStringExtra(i + "_sokukaku").toString();
                String kyori = intent.getStringExtra(i + "_kyori").toString();

                Double ss_sokukaku = 0.0;
                Double ss_kyori = 0.0;

                // A value Common.check_double rejects is kept as 0.0 rather than stopping the
                // screen, so a blank entry is saved as 0.
                if (Common.check_double(sokukaku)) {
                    ss_sokukaku = Double.valueOf(sokukaku);
                }

                if (Common.check_double(kyori)) {
                    ss_kyori = Double.valueOf(kyori);
                }

                sokukaku_new_point.add(ss_sokukaku);
                kyori_new_point.add(ss_kyori);
            }
            else
            {

                String xzahyou = intent.getStringExtra(i + "_xzahyou").toString();
                String yzahyou = intent.getStringExtra(i + "_yzahyou").toString();
                String zzahyou = intent.getStringExtra(i + "_zzahyou").toString();

                Double ss_xzahyou = 0.0;
                Double ss_yzahyou = 0.0;
                Double ss_zzahyou = 0.0;

                if (Common.check_double(xzahyou)) {
                    ss_xzahyou = Double.valueOf(xzahyou);
                }

                if (Common.check_double(yzahyou)) {
                    ss_yzahyou = Double.valueOf(yzahyou);
                }

                if (Common.check_double(zzahyou)) {
                    ss_zzahyou = Double.valueOf(zzahyou);
                }

                ary_new_xzahyou.add(ss_xzahyou);
                ary_new_yzahyou.add(ss_yzahyou);
                ary_new_zzahyou.add(ss_zzahyou);
            }
        }

        // Read before the save listener exists, since that listener branches on it.
        TraFLG = intent.getIntExtra("TraFLG",0);

        txtname = intent.getStringExtra("txtname");
        // A non-zero id means the save overwrites that stored traverse; 0 makes the save allocate
        // the next free id.
        ketugou_id = intent.getIntExtra("ketugou_id",0);
        heigou_id = intent.getIntExtra("heigou_id",0);
        LRFLG = intent.getIntExtra("LRFLG",0);

        // アラートダイアログ
        ad = new AlertDialog.Builder(this);
        // ad2 and ad3 get their own builders so a later dialog setup does not reuse the title and
        // buttons set on ad.
        ad2 = new AlertDialog.Builder(this);
        ad3 = new AlertDialog.Builder(this);

        // Everything from here to the listener setup sits in one try; any failure shows the
        // exception text in a dialog and returns.
        try {
            // Half-up is the default; only the exact strings 切り上げ (CEILING) and 切り捨て (FLOOR)
            // change it, and any other preference value keeps half-up.
            RoundingMode mode = RoundingMode.HALF_UP;

            if (marume.equals("切り上げ")) {    // 切り上げ
                mode = RoundingMode.CEILING;
            } else if (marume.equals("切り捨て")) { // 切り捨て
                mode = RoundingMode.FLOOR;
            }

            // Mounting angle string, stored as-is in the closed-traverse header.
            toritukeKaku = intent.getStringExtra("toritukeKaku");    // 取付角
            houkou_flg = intent.getIntExtra("FLG",0);
            kanmuri = intent.getStringExtra("kanmuri");   // 冠名
            kikai_x = intent.getDoubleExtra("kikai_x",0);
            kikai_y = intent.getDoubleExtra("kikai_y",0);
            ato_x = intent.getDoubleExtra("ato_x",0);

            // Reset to 0 first so that, when the backsight is an angle, the header saves 0 for
            // ato_y rather than a stale value.
            ato_y = 0.0;
            if(houkou_flg == 0) {
                ato_y = intent.getDoubleExtra("ato_y",0);
            }

            ketsu_x = intent.getDoubleExtra("ketsu_x",0);
            ketsu_y = intent.getDoubleExtra("ketsu_y",0);
            mae_x = intent.getDoubleExtra("mae_x",0);
            mae_y = intent.getDoubleExtra("mae_y",0);
            ketsu_sokukaku = intent.getDoubleExtra("ketsu_sokukaku",0);

            Double houkou_kaku = 0.0;
            Double houkou_kyori = 0.0;

            houkou_kaku = 0.0;
            houkou_kyori = 0.0;

            if(houkou_flg == 0) {
                // 後視点の距離と方向角
                textView_inp2("後視点", "");

                // Direction from the instrument point to the backsight point, shown through
                // cm._henkaku.
                houkou_kaku = cm.houkou(kikai_x, kikai_y, ato_x, ato_y);
                // Distance between the same two points, rounded with marumeNum places and the
                // chosen RoundingMode.
                houkou_kyori = cm.kyori(kikai_x, kikai_y, ato_x, ato_y, marumeNum, mode);

                textView_inp2("距離:", houkou_kyori.toString(), " 方向角:", cm._henkaku(houkou_kaku));
            }
            else
            {
                // With an angle-based backsight there is no second point, so only the direction
                // from ato_x is shown and no distance row appears.
                houkou_kaku = cm.henkaku(ato_x,0,"");

                textView_inp2("方向角:",cm._henkaku(houkou_kaku));

            }
            // LINE1
            textView_inp2("", "");

            // Form_FLG が 1 以外のとき保存コントロールを表示する
            if(Form_FLG != 1) {
                // (A1〜)の点の結果
                textView_inp2("A1～A" + (count-1) + "までを下で指定した冠名と連番で保存します", "");

                // 編集・入力コントロールを定義(保存コントロールも含む)
                textView_inp3("冠名と連番の始まりを入力してください");
            }

            //補正後座標の値を出力
            for (int i = 0; i < count; i++) {
                // Each point but the last is labelled plainly. The last point, index count-1, is
                // marked as the closing point when HKFLG is 1 and as the instrument point
                // otherwise, and it is never written to d_zahyou.
                if (i != count-1) {
                    textView_inp("補正後A" + (i + 1), XX_after.get(i), YY_after.get(i));
                } else {
                    String work = "";
                    if(intent.getIntExtra("HKFLG", 0) == 1) {
                        work = "補正後A" + (i + 1) + "(結合点)";
                    }else{
                        work = "補正後A" + (i + 1) + "(器械点)";
                    }
                    textView_inp(work, XX_after.get(i), YY_after.get(i));
                }
            }

            // LINE
            textView_line();
            // LINE
            textView_inp2("", "");

            // 誤差の値を取得
            String kaku_gosa = intent.getStringExtra("kaku_gosa");
            // The error figures arrive already formatted as strings and are shown unchanged,
            // without rounding here.
            String x_gosa = intent.getStringExtra("x_gosa");
            String y_gosa = intent.getStringExtra("y_gosa");
            String heigou_sa = intent.getStringExtra("heigou_sa");
            String seido = intent.getStringExtra("seido");

            // 測角誤差
            textView_inp2("測角誤差:", kaku_gosa);

            // 誤差
            textView_inp2("誤差x:", x_gosa, " 誤差y:", y_gosa);

            // 閉合差
            textView_inp2("閉合差:", heigou_sa, " 精度:", seido);

            // 戻るボタン設定(入力画面に戻る処理)
            Button ret_btn = (Button) findViewById(R.id.kirido_return);
            // Return only finishes the activity; nothing typed into the save controls is kept.
            ret_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //保存ボタンのリスナー設定
            final Button hozon_btn = (Button) findViewById(R.id.hozon_btn);

            // Made invisible only; the listener below is still attached.
            if(Form_FLG == 1) {
                hozon_btn.setVisibility(View.INVISIBLE);
            }

            // 保存ボタンの処理定義
            final Integer finalCount = count;
            // Save runs on the UI thread. Each early exit closes the helper and shows a dialog,
            // and a successful save ends with a dialog whose OK finishes the activity.
            hozon_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new helper per click, opened below and closed on every path out of the
                    // try.
                    clsSQLite mhelper = new clsSQLite(HeiTraKekka2Activity.this, "SOKURYOU.db", 1);					//データベースヘルパーオブジェクトを作成
                    try {
                        // 冠名を取得
                        String kanmuri = ary_spi.get(0).getText().toString().trim();
                        // The start number is typed text passed through Common.convert. A value
                        // Integer.valueOf cannot parse throws into the catch at the end, which
                        // shows the exception text.
                        int startNo = Integer.valueOf(Common.convert(ary_et.get(0).getText().toString().trim()));

                        // 選択値チェック
                        mhelper.DBOpen();																			//SQLiteデータベースをオープンする
                        String whereGenba = "";
                        String whereKanmuri = "";

                        whereGenba += " genba_id = ? ";
                        whereKanmuri += " KANMURI_NAME = ? ";

                        // Counts m_kanmuri rows with this site id and the typed name; the name is
                        // bound as a parameter.
                        Cursor kcursor = mhelper.exeSelect(" SELECT  count(*) as cnt_data "
                                + "  FROM  m_kanmuri "
                                + "  WHERE " + whereGenba + "  AND "
                                + whereKanmuri
                                , new String[]{String.valueOf(g_id), kanmuri});
                        // Stays 0 if the cursor has no row, which the check below treats as an
                        // unknown name.
                        int kanmuriCount = 0;
                        if (kcursor.moveToFirst()) {
                            kanmuriCount = kcursor.getInt(0);
                        }
                        kcursor.close();

                        // Only a name registered for this site continues. Otherwise the error
                        // dialog appears and the helper is closed before any write.
                        if (kanmuriCount > 0) {
                        } else {
                            //保存ビルダーダイアログ表示
                            ad.setTitle("エラー");
                            ad.setMessage("冠名を選択してください");
                            ad.setPositiveButton("OK", null);
                            ad.create();
                            ad.show();
                            mhelper.DBclose();
                            return;
                        }

                        //SQL文準備
                        String SQL = "SELECT * FROM d_zahyou z LEFT JOIN m_kanmuri a ON z.genba_id = a.genba_id and  z.kanmuri_id = a.kanmuri_id  WHERE z.GENBA_ID = " + String.valueOf(get_pref("GenbaID", 0));

                        // Builds one OR clause per saved point. count=5 with startNo=10 gives four
                        // clauses with names 10, 11, 12 and 13, and eight bound values.
                        ArrayList<String> bindList = new ArrayList<String>();
                        SQL += " AND (";
                        SQL += "(a.KANMURI_NAME = ? AND z.POINT_NAME = ? )";
                        bindList.add(kanmuri);
                        bindList.add(String.valueOf(startNo));
                        // Starts at 1 because the first pair is added above, and stops before
                        // finalCount-1 because the last point is not saved as a coordinate.
                        for (int i = 1; i < finalCount - 1; i++) {
                            SQL += " OR (a.KANMURI_NAME = ? AND z.POINT_NAME = ? ) ";
                            bindList.add(kanmuri);
                            bindList.add(String.valueOf(startNo + i));
                        }
                        SQL += ") ";
                        // Grouping returns one row per existing name, so a name stored twice is
                        // counted once.
                        SQL += " GROUP BY a.KANMURI_NAME , z.POINT_NAME ";

                        //クエリの発行
                        String[] bindata = bindList.toArray(new String[0]);
                        Cursor wcursor = mhelper.exeSelect(SQL, bindata);

                        //カーソルを先頭へ移動
                        wcursor.moveToFirst();
                        // Each returned row is an already-used point name and adds one line to the
                        // message.
                        int usedCount = 0; //可否パラメータ
                        String msg = "";

                        //カーソルの数が０でない場合
                        while (!wcursor.isAfterLast()) {
                            usedCount++;
                            msg += "すでに登録されています\n";
                            wcursor.moveToNext();
                        }

                        // カーソルをクローズ
                        wcursor.close();

                        // Any existing name stops the whole save before the transaction starts,
                        // and OK leaves the screen open so the numbering can be changed.
                        if (usedCount > 0) {

                            Cursor wcursor2 = mhelper.exeSelect("SELECT a.POINT_NAME FROM d_zahyou as  a "
                                            + "LEFT JOIN m_kanmuri as c "
                                            + "WHERE a.GENBA_ID = " + g_id
                                            + " AND c.KANMURI_NAME = ?"
                                    ,
                                    new String[]{ary_spi.get(0).getText().toString().trim()}
                            );
                            //カーソルを先頭へ移動
                            wcursor2.moveToFirst();

                            int maxPointName = 0;

                            //カーソルの数が０でない場合
                            while (!wcursor2.isAfterLast()) {
                                if (Common.check_int(wcursor2.getString(0))) {
                                    if (maxPointName < wcursor2.getInt(0)) {
                                        maxPointName = wcursor2.getInt(0);
                                    }
                                }
                                wcursor2.moveToNext();
                            }
                            wcursor2.close();


                            // Closed without rollback because no transaction has started yet; OK
                            // only dismisses the dialog.
                            mhelper.DBclose();

                            //保存ビルダーダイアログ表示
                            ad.setTitle("確認");
                            ad.setMessage(msg + "\n" + "連番の始まりを変更してください");
                            ad.setPositiveButton("OK", null);
                            ad.create();
                            ad.show();
                            return;
                        }

                        // トランザクション開始
                        mhelper.beginTransaction();

                        // (A1〜)の点の結果
                        for (int i = 0; i < finalCount - 1; i++) {
                            // ssx is derived below from the point name and the site spacing
                            // setting, GenbaKankaku, default 0.0.
                            Double ssx = 0.0;
                            Double ssy = 0.0;

                            // The point name is the decimal start number plus the offset, so
                            // startNo 10 gives "10", "11", and so on.
                            String genCode = String.valueOf(startNo + i);

                            Integer x = 0;
                            Integer y = 0;

                            // +-001を処理する
                            if (genCode.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")) {

                                // For a name like "3+12.5", x becomes 3, y becomes 12 (the part
                                // after the plus, cut at the dot), and with a spacing of 20 ssx is
                                // 12.5 + 20*3 = 72.5.
                                String[] gencodeary = genCode.split("\\+");
                                x = Integer.valueOf(gencodeary[0]);
                                y = Integer.valueOf(gencodeary[1].split("\\.")[0]);

                                ssx = Double.valueOf(gencodeary[1]) + get_pref("GenbaKankaku", 0.0) * Double.valueOf(gencodeary[0]);

                            } else if (genCode.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")) {
                                // Same as the plus form, but the part after the minus is taken as
                                // negative: "3-12" gives ssx = -12 + spacing*3.
                                String[] gencodeary = genCode.split("-");
                                x = Integer.valueOf(gencodeary[0]);
                                y = Integer.valueOf(gencodeary[1].split("\\.")[0]);

                                ssx = Double.valueOf("-" + gencodeary[1]) + get_pref("GenbaKankaku", 0.0) * Double.valueOf(gencodeary[0]);

                            } else if (genCode.matches("^\\d+$")) {
                                // A plain number, the usual result of startNo + i when it is not
                                // negative, sets x to that number and leaves y at 0. "12" gives
                                // x=12, y=0 and ssx = spacing*12.
                                x = Integer.valueOf(genCode);

                                ssx = get_pref("GenbaKankaku", 0.0) * Double.valueOf(genCode);

                            } else {
                                // Any other form keeps only its leading digits for x, so "7A"
                                // gives x=7. If those digits do not form an integer, x is set to
                                // Integer.MAX_VALUE; y is always Integer.MAX_VALUE here.
                                String xcode = "";

                                for (int j = 0; j < genCode.length(); j++) {
                                    if (Common.check_int(String.valueOf(genCode.charAt(j)))) {
                                        xcode += genCode.charAt(j);
                                    } else {
                                        break;
                                    }
                                }

                                if (Common.check_int(xcode)) {
                                    x = Integer.valueOf(xcode);
                                } else {
                                    x = Integer.MAX_VALUE;
                                }

                                y = Integer.MAX_VALUE;
                            }

                            // 登録済み点は、同じ点IDにするため取得
                            int mzahyou_id = 0;
                            // A point already stored under this site, prefix name and point name
                            // keeps its coordinate id, so the REPLACE below overwrites that row.
                            mzahyou_id = cm.get_zahyou_id(mhelper.GetDataBase(), Integer.valueOf(g_id), kanmuri, genCode, "");

                            // 登録されていない点は、次番の座標IDを取得
                            if (0 >= mzahyou_id) {
                                // A point not found gets the largest id for the site plus one. The
                                // lookup runs inside the transaction, so ids given earlier in this
                                // loop are counted.
                                mzahyou_id = cm.get_zahyou_maxid(mhelper.GetDataBase(), Integer.valueOf(g_id)) + 1;
                            }

                            ArrayList<String> spi_vals = new ArrayList<>();
                            spi_vals.add(kanmuri);

                            // The id is looked up from a one-name list and the first result taken;
                            // the name was confirmed to exist above.
                            ArrayList<Integer> kanmuri_ids = KanmuriDao.getKanmuriId(mhelper,g_id, spi_vals);
                            Integer kanmuri_id = kanmuri_ids.get(0);
                            //SQL文準備
                            String sql = "REPLACE INTO d_zahyou " +
                                    " VALUES(?" +                  // 現場ID
                                    ",?" +                         // 座標ID
                                    ",?" +                         // 冠名ID
                                    ",?" +                         // 点名
                                    ",''" +
                                    ",?" +                         // 測点x
                                    ",?" +                         // 測点y
                                    ",''" +
                                    ",''" +
                                    ",?" +
                                    ",''" +
                                    ",''" +
                                    ",''" +
                                    ",''" +
                                    ",?" +                         // 点名数字項目
                                    ",?" +                         // 点名数字項目
                                    ",''" +
                                    ",''" +
                                    ",''" +
                                    ",''" +
                                    ",datetime('now'),datetime('now'))"; // 更新日,更新時間

                            // Values in placeholder order: site, coordinate id, prefix id, point
                            // name, x, y, the z value, then the numeric x and y derived from the
                            // name; the other columns are filled with '' and the timestamps.
                            Object[] sqlArgs = new Object[]{
                                    g_id,
                                    String.valueOf(mzahyou_id),
                                    String.valueOf(kanmuri_id),
                                    genCode,
                                    String.valueOf(XX_after.get(i)),
                                    String.valueOf(YY_after.get(i)),
                                    String.valueOf(ZZ_after.get(i)),
                                    x,
                                    y
                            };

                            // A failed single insert undoes every row written so far in this
                            // click.
                            try
                            {
                                //SQL文実行
                                mhelper.GetDataBase().execSQL(sql, sqlArgs);
                            }catch(SQLiteException e)
                            {
                                //保存ビルダーダイアログ表示
                                mhelper.Rollback();
                                // Closes the helper directly. The error dialog's OK then finishes
                                // the activity, unlike the validation dialogs, which leave the
                                // screen open.
                                mhelper.close();

                                ad2.setTitle("エラー");
                                ad2.setMessage(e.toString() + "保存できませんでした。");
                                ad2.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1){
                                        finish();
                                    }
                                });
                                ad2.create();
                                ad2.show();
                                return;
                            }

                        }

                        // 登録順をヘイトラ計算結果に入れる

                        if (TraFLG == 1) {
                            // 保存用のテキストのキーを取得
                            int save_heigou_id = 0;

                            // Reuses the id passed in so a resave overwrites that traverse;
                            // otherwise it takes the site's largest id plus one.
                            if(heigou_id != 0){
                                save_heigou_id = heigou_id;
                            } else {
                                save_heigou_id = HeigouTraverseDao.getMaxHeigouId(mhelper, g_id);
                                save_heigou_id += 1;
                            }
                            int save_program_mode = program_mode;

                            HeigouTraverseData heigouTraverseData = new HeigouTraverseData(
                                    g_id,
                                    save_heigou_id,
                                    txtname,
                                    save_program_mode,
                                    LRFLG,
                                    String.valueOf(kikai_x),
                                    String.valueOf(kikai_y),
                                    houkou_flg,
                                    String.valueOf(ato_x),
                                    String.valueOf(ato_y),
                                    String.valueOf(ato_x),
                                    toritukeKaku

                            );

                            // Header written before the point rows, inside the same transaction.
                            HeigouTraverseDao.write(mhelper, g_id, heigouTraverseData);

                            if (finalCount > 0) {
                                // Old point rows for this id are deleted first, so a resave with
                                // fewer points leaves no leftovers.
                                HeigouTraverseKyutenDao.delete(mhelper, g_id, save_heigou_id);

                                // Runs over all count points, including the last one that was not
                                // saved as a coordinate, and numbers them from 1.
                                for (int iix = 0; iix < finalCount; iix++) {
                                    int ii = iix + 1;

                                    HeigouTraverseKyutenData heigouTraverseKyutenData = null;

                                    // Mode 0 stores angle and distance with the three coordinates
                                    // as "0"; other modes store coordinates with angle and
                                    // distance as "0".
                                    if(program_mode == 0) {
                                        String sokukaku = String.valueOf(sokukaku_new_point.get(iix));
                                        String kyori = String.valueOf(kyori_new_point.get(iix));

                                        heigouTraverseKyutenData = new HeigouTraverseKyutenData(
                                                g_id,
                                                save_heigou_id,
                                                ii,
                                                sokukaku,
                                                kyori,
                                                "0",
                                                "0",
                                                "0"
                                        );

                                        HeigouTraverseKyutenDao.write(mhelper, g_id, save_heigou_id, heigouTraverseKyutenData);

                                    } else {

                                        String xzahyou = String.valueOf(ary_new_xzahyou.get(iix));
                                        String yzahyou = String.valueOf(ary_new_yzahyou.get(iix));
                                        String zzahyou = String.valueOf(ary_new_zzahyou.get(iix));

                                        heigouTraverseKyutenData = new HeigouTraverseKyutenData(
                                                g_id,
                                                save_heigou_id,
                                                ii,
                                                "0",
                                                "0",
                                                xzahyou,
                                                yzahyou,
                                                zzahyou
                                        );

                                        HeigouTraverseKyutenDao.write(mhelper, g_id, save_heigou_id, heigouTraverseKyutenData);

                                    }
                                }
                            }

                        } else if (TraFLG == 2) {
                            // 保存用のテキストのキーを取得
                            int save_ketugou_id = 0;

                            // Same id rule as the closed branch: keep the given id, else the
                            // largest stored one plus one.
                            if(ketugou_id != 0){
                                save_ketugou_id = ketugou_id;
                            } else {
                                save_ketugou_id = KetugouTraverseDao.getMaxKetugouId(mhelper, g_id);
                                save_ketugou_id += 1;
                            }
                            int save_program_mode = program_mode;

                            // Besides the shared instrument and backsight values, this header also
                            // stores the closing point, the forward point and the closing angle
                            // read from the Intent.
                            KetugouTraverseData ketugouTraverseData = new KetugouTraverseData(
                                    g_id,
                                    save_ketugou_id,
                                    txtname,
                                    save_program_mode,
                                    String.valueOf(kikai_x),
                                    String.valueOf(kikai_y),
                                    houkou_flg,
                                    String.valueOf(ato_x),
                                    String.valueOf(ato_y),
                                    String.valueOf(ato_x),
                                    String.valueOf(ketsu_x),
                                    String.valueOf(ketsu_y),
                                    String.valueOf(mae_x),
                                    String.valueOf(mae_y),
                                    String.valueOf(ketsu_sokukaku)

                            );

                            KetugouTraverseDao.write(mhelper, g_id, ketugouTraverseData);

                            if (finalCount > 0) {
                                // Old rows are cleared before rewriting, then each of the count
                                // points is written with a 1-based number and the field set chosen
                                // by program_mode.
                                KetugouTraverseKyutenDao.delete(mhelper, g_id, save_ketugou_id);

                                for (int iix = 0; iix < finalCount; iix++) {
                                    int ii = iix + 1;

                                    KetugouTraverseKyutenData ketugouTraverseKyutenData = null;

                                    if(program_mode == 0) {
                                        String sokukaku = String.valueOf(sokukaku_new_point.get(iix));
                                        String kyori = String.valueOf(kyori_new_point.get(iix));

                                        ketugouTraverseKyutenData = new KetugouTraverseKyutenData(
                                                g_id,
                                                save_ketugou_id,
                                                ii,
                                                sokukaku,
                                                kyori,
                                                "0",
                                                "0",
                                                "0"
                                        );

                                        KetugouTraverseKyutenDao.write(mhelper, g_id, save_ketugou_id, ketugouTraverseKyutenData);

                                    } else {

                                        String xzahyou = String.valueOf(ary_new_xzahyou.get(iix));
                                        String yzahyou = String.valueOf(ary_new_yzahyou.get(iix));
                                        String zzahyou = String.valueOf(ary_new_zzahyou.get(iix));

                                        ketugouTraverseKyutenData = new KetugouTraverseKyutenData(
                                                g_id,
                                                save_ketugou_id,
                                                ii,
                                                "0",
                                                "0",
                                                xzahyou,
                                                yzahyou,
                                                zzahyou
                                        );

                                        KetugouTraverseKyutenDao.write(mhelper, g_id, save_ketugou_id, ketugouTraverseKyutenData);

                                    }
                                }
                            }
                        }
                        // Committed only after every coordinate and traverse row is written, so
                        // the save is applied as a whole or not at all.
                        mhelper.Commit();
                        mhelper.DBclose();
                    } catch (
                            Exception e)

                    {
                        e.printStackTrace();
                        // Covers parse errors, DAO failures and anything else in the save. It
                        // shows the exception text, then rolls back and closes; the screen stays
                        // open.
                        ad.setTitle("エラー");
                        ad.setMessage(e.toString());
                        ad.setPositiveButton("OK", null);
                        ad.create();
                        ad.show();
                        mhelper.Rollback();
                        mhelper.close();
                        return;
                    }

                    String msg = "";
                    // Only the values 0 to 3 get a label; any other TraFLG leaves it empty, so the
                    // title reads just トラバース計算.
                    if(TraFLG == 0){
                        msg = "開放";
                    } else if(TraFLG == 1){
                        msg = "閉合";
                    } else if(TraFLG == 2){
                        msg = "結合";
                    } else if(TraFLG == 3){
                        msg = "放射";
                    }

                    //保存ビルダーダイアログ表示
                    new AlertDialog.Builder(HeiTraKekka2Activity.this)
                            .setTitle(msg + "トラバース計算")
                            .setMessage(msg+"トラバース計算を登録しました")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            });
        } catch (Exception e) {
            // Reached when setting up the display fails. The dialog shows the exception text, and
            // the buttons whose listeners were not yet set stay inactive.
            e.printStackTrace();
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
            return;
        }
    }
}
