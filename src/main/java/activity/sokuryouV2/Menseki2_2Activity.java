/*
 * Collects two reference points and a growing list of measured rows, checks every field, and hands
 * the values as Intent extras to Menseki2_2KekkaActivity. A radio group picks one of two input
 * modes: instrument point with backsight, or base point A with known point B plus two distances
 * and an included angle. Rows are inflated by koumoku_inp, and their fields get the ids 1000+n and
 * 2000+n. The add, delete and compute handlers find the fields by those ids, so the counter i must
 * always match the number of rows on screen. program_mode, set once in onCreate, decides whether
 * rows hold angle and distance or x and y coordinates.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Menseki2_2Activity extends Zahyou_yobidasi4 {
    /**
     * Used once in onCreate to fill zahyou for the current site id.
     */
    Common cm = new Common();

    /**
     * The same four fields serve both radio modes; only their labels and the extra keys they are
     * sent under change.
     */
    private EditText kikai_x = null;
    private EditText kikai_y = null;
    private EditText ato_x = null;
    private EditText ato_y = null;
    /**
     * These three are read and checked only in the base point A and known point B mode, which
     * sends FLG 2.
     */
    private EditText kyori1 = null;
    private EditText kyori2 = null;
    private EditText kansoku_kyoukaku = null;

    /**
     * Also the highest row suffix in use: rows 1..i own the field ids 1001..1000+i and
     * 2001..2000+i.
     */
    private int i = 0; // 測点の入力行数
    /**
     * Only read in the compute handler; while it is 0, the second point's y value is added to the
     * intent.
     */
    int chkFLG = 0;
    int FLG = 0;
    /**
     * Copied from the launching intent and forwarded unchanged to the result screen in both modes.
     */
    int TraFLG = 0;

    LayoutInflater inflater;
    LinearLayout inLL;
    /**
     * Site id read from preferences in onCreate; it selects both program_mode and the zahyou list.
     */
    int genba;

    List<String> zahyou = new ArrayList<>();

    /**
     * Scratch snapshot used only by the delete handler; both lists are cleared at the start of
     * each delete so indices start at 0.
     */
    ArrayList<String> ary_sokukaku = new ArrayList<>();
    ArrayList<String> ary_kyori = new ArrayList<>();

    String kanmuri_spi_str = "";
    /**
     * 0 means rows hold an angle and a distance; any other value means rows hold x and y
     * coordinates with z hidden.
     */
    int program_mode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //お試し版の場合はタイトルを変更
        int TrialFLG = (int) get_pref("TrialFLG", 0);
        // A TrialFLG of 0, which is also the default when the preference is absent, sets the trial
        // title before super.onCreate runs.
        if(TrialFLG == 0) {
            setTitle(R.string.app_name_otamesi);
        }
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens, even though the layout is full of
        // EditTexts.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.menseki2_2moto);


        // Defaults to 0 when the caller passed no TraFLG extra.
        TraFLG = getIntent().getIntExtra("TraFLG", 0);

        // This one builder is reused by the add-row error and by the exception dialog; the
        // validation error dialog builds its own.
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        kikai_x = (EditText)findViewById(R.id.kikai_x);
        kikai_y = (EditText)findViewById(R.id.kikai_y);
        ato_x = (EditText)findViewById(R.id.ato_x);
        ato_y = (EditText)findViewById(R.id.ato_y);

        kyori1 = (EditText)findViewById(R.id.kichi1_kikai_kyori);
        kyori2 = (EditText)findViewById(R.id.kichi2_kikai_kyori);

        kansoku_kyoukaku = (EditText)findViewById(R.id.kansoku_kyoukaku);

        final LinearLayout llKouhouParam = (LinearLayout)findViewById(R.id.llKouhouParam);
        // The distance and angle panel starts hidden and is shown only when the radio listener
        // sees a choice other than kaitra_nin.
        llKouhouParam.setVisibility(View.GONE);

        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
        // 面積計算の方法で表記を切り替える
        if(rg != null) {

            // Swaps the labels, the panel visibility and the focus chain for the chosen mode, then
            // rebinds the selection buttons so the plot screen receives the matching point names.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // リスナー登録
                public void onCheckedChanged(RadioGroup group,int checkId){
                    // ラジオボタンが選択された場合
                    LinearLayout llKouhouParam = (LinearLayout)findViewById(R.id.llKouhouParam);

                    TextView tvKikaiTitle = (TextView)findViewById(R.id.tvKikaiTitle);
                    TextView tvKikaiX = (TextView)findViewById(R.id.tvKikaiX);
                    TextView tvKikaiY = (TextView)findViewById(R.id.tvKikaiY);

                    TextView tvAtoTitle = (TextView)findViewById(R.id.tvAtoTitle);
                    TextView tvAtoX = (TextView)findViewById(R.id.tvAtoX);
                    TextView tvAtoY = (TextView)findViewById(R.id.tvAtoY);

                    // In this mode, pressing next on ato_y jumps to id 1001, the first field of
                    // row A1.
                    if( checkId == R.id.kaitra_nin ){//器械点と後視点を使う方法
                        llKouhouParam.setVisibility(View.GONE);
                        tvKikaiTitle.setText("器械座標");
                        tvKikaiX.setText("器械x座標");
                        tvKikaiY.setText("器械y座標");

                        tvAtoTitle.setText("後視点");
                        tvAtoX.setText("後視点x座標");
                        tvAtoY.setText("後視点y座標");
                        // A1の測角欄へ
                        ato_y.setNextFocusDownId(1001);
                    }else{
                        llKouhouParam.setVisibility(View.VISIBLE);
                        tvKikaiTitle.setText("基準点A");
                        tvKikaiX.setText("基準点Ax座標");
                        tvKikaiY.setText("基準点Ay座標");

                        tvAtoTitle.setText("既知点B");
                        tvAtoX.setText("既知点Bx座標");
                        tvAtoY.setText("既知点By座標");
                        // In the other mode, focus runs from ato_y into kyori1, and from
                        // kansoku_kyoukaku on to row A1.
                        ato_y.setNextFocusDownId(kyori1.getId());
                        kansoku_kyoukaku.setNextFocusDownId(1001);
                    }
                    setButtonsSelection();
                }
            });
            // The listener fires only on a change, so the focus link for the initially checked
            // option has to be set here.
            if( rg.getCheckedRadioButtonId() == R.id.kaitra_nin ){//器械点と後視点を使う方法
                ato_y.setNextFocusDownId(1001);
            }
        }

        // Presets the inherited selection targets to the first and second point fields before any
        // select button has been pressed.
        TV1_x = kikai_x;
        TV1_y = kikai_y;
        TV2_x = ato_x;
        TV2_y = ato_y;

        Button keisanBtn = (Button)findViewById(R.id.kaitra_keisan);
        final Button koumoku = (Button)findViewById(R.id.kaitra_tuika);
        final Button koumoku_del = (Button)findViewById(R.id.kaitra_del);

        inLL = (LinearLayout)findViewById(R.id.tra_inLL);

        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //現場のIDを取得
        genba = (int) get_pref("GenbaID", 0);
        // Must be set before the first koumoku_inp call, because that method picks the row layout
        // from program_mode.
        program_mode = get_program_mode(genba);

        //zahyouリスト取得
        zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

        // The screen always starts with three rows, A1 to A3; the delete handler never goes below
        // three.
        koumoku_inp();
        koumoku_inp();
        koumoku_inp();

        // Adds a row only when every existing row has both fields filled. For example, with i = 3
        // and A2's second field blank, the loop breaks at ii = 2 and the error dialog is shown
        // instead.
        koumoku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ad.setTitle("エラー");

                ad.setMessage("測点の情報に空欄があります\n測点を追加できませんでした");
                ad.setPositiveButton("OK", null);
                ad.create();
                int flg = 0;
                // Row fields are looked up by their numeric ids, so this loop depends on rows 1..i
                // all existing.
                for (int ii = 1; ii <= i; ii++) {
                    EditText et = (EditText) findViewById(1000 + ii);
                    String str = et.getText().toString();
                    if (str.equals("") || str == null) {
                        flg = 1;
                        break;
                    } else {
                        et = (EditText) findViewById(2000 + ii);
                        str = et.getText().toString();
                        if (str.equals("") || str == null) {
                            flg = 1;
                            break;
                        }
                    }
                }
                if (flg == 1) {
                    ad.show();
                } else {
                    // After koumoku_inp, i is the new row's suffix, so 1000+i is its first field
                    // and receives the focus.
                    koumoku_inp();
                    EditText eta = (EditText) findViewById(1000 + i);
                    if (eta != null) eta.requestFocus();
                }
            }
        });
        // Removes the last row by rebuilding: the texts of all rows are saved, every row view is
        // dropped, and one row fewer is re-inflated with its text restored. For example, with i =
        // 5 the rows A1 to A4 come back and A5's text is discarded.
        koumoku_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Keeps at least three rows; pressing delete at three rows does nothing.
                if (i > 3) {

                    ary_sokukaku.clear();
                    ary_kyori.clear();
                    for (int ii = 1; ii <= i; ii++) {
                        ary_sokukaku.add(((EditText) findViewById(1000 + ii)).getText().toString());
                        ary_kyori.add(((EditText) findViewById(2000 + ii)).getText().toString());
                    }
                    i--;
                    inLL.removeAllViews();

                    int yousokusu = i;
                    // Reset to 0 because each koumoku_inp call increments i, so the rebuilt rows
                    // get the suffixes 1..yousokusu again.
                    i = 0;
                    for (int ii = 1; ii <= yousokusu; ii++) {
                        koumoku_inp();

                        EditText et = (EditText) findViewById(1000 + ii);
                        EditText kyori = (EditText) findViewById(2000 + ii);
                        // Restored values come from the snapshot taken above, index n-1 for row n.
                        String sokukakuStr = ary_sokukaku.get(ii - 1).toString();
                        String kyoriStr = ary_kyori.get(ii - 1).toString();
                        et.setText(sokukakuStr);
                        kyori.setText(kyoriStr);


                    }
                }
            }
        });

        // Every check runs and each failing one appends one message line to Error. The next screen
        // starts only when no message was collected.
        keisanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String Error = "";
                Intent intent = new Intent(Menseki2_2Activity.this, Menseki2_2KekkaActivity.class);
                try {
                    RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
                    int rg_id = rg.getCheckedRadioButtonId();

                    //器械点と後視点を使う方法
                    if( rg_id == R.id.kaitra_nin )
                    {
                        // Values are put in the intent before they are checked; the intent is
                        // simply never started if any check fails.
                        intent.putExtra("kikai_x", kikai_x.getText().toString());
                        intent.putExtra("kikai_y", kikai_y.getText().toString());
                        intent.putExtra("ato_x", ato_x.getText().toString());
                        intent.putExtra("TraFLG", TraFLG);

                        if (chkFLG == 0) {
                            intent.putExtra("ato_y", ato_y.getText().toString());
                        }

                        // FLG tells the result screen which key set to read: 1 for kikai and ato
                        // keys, 2 for kichi keys plus the distances and the angle.
                        intent.putExtra("FLG", 1);

                        String kikai_x_Str = kikai_x.getText().toString();
                        // The trim makes text of spaces alone count as blank; other text must pass
                        // Common.check_double to count as a number.
                        if (kikai_x_Str == null || kikai_x_Str.trim().equals("")) {
                            Error = Error + "器械点のx座標が空欄です\n";
                        } else if (!Common.check_double(kikai_x_Str)) {
                            Error = Error + "器械点のx座標には数値を入力してください\n";
                        }


                        String kikai_y_Str = kikai_y.getText().toString();
                        if (kikai_y_Str == null || kikai_y_Str.trim().equals("")) {
                            Error = Error + "器械点のy座標が空欄です\n";
                        } else if (!Common.check_double(kikai_y_Str)) {
                            Error = Error + "器械点のy座標には数値を入力してください\n";
                        }


                        String ato_x_Str = ato_x.getText().toString();
                        if (ato_x_Str == null || ato_x_Str.trim().equals("")) {
                            Error = Error + "後視点のx座標が空欄です\n";
                        } else if (!Common.check_double(ato_x_Str)) {
                            Error = Error + "後視点のx座標には数値を入力してください\n";
                        }


                        String ato_y_Str = ato_y.getText().toString();
                        if (ato_y_Str == null || ato_y_Str.trim().equals("")) {
                            Error = Error + "後視点のy座標が空欄です\n";
                        } else if (!Common.check_double(ato_y_Str)) {
                            Error = Error + "後視点のy座標には数値を入力してください\n";
                        }
                    }
                    //基準点Aと既知点Bを使う方法
                    else {
                        // The same EditTexts as mode 1, stored under the kichi1 and kichi2 keys
                        // instead.
                        intent.putExtra("kichi1_x", kikai_x.getText().toString());
                        intent.putExtra("kichi1_y", kikai_y.getText().toString());
                        intent.putExtra("kichi2_x", ato_x.getText().toString());
                        intent.putExtra("TraFLG", TraFLG);

                        if (chkFLG == 0) {
                            intent.putExtra("kichi2_y", ato_y.getText().toString());
                        }


                        intent.putExtra("FLG", 2);
                        intent.putExtra("kyori1", kyori1.getText().toString());
                        intent.putExtra("kyori2", kyori2.getText().toString());
                        intent.putExtra("kansoku_kyoukaku", kansoku_kyoukaku.getText().toString());

                        String kichi1_x_str = kikai_x.getText().toString();
                        if (kichi1_x_str == null || kichi1_x_str.trim().equals("")) {
                            Error = Error + "基準点Aのx座標が空欄です\n";
                        } else if (!Common.check_double(kichi1_x_str)) {
                            Error = Error + "基準点Aのx座標には数値を入力してください\n";
                        }


                        String kichi1_y_str = kikai_y.getText().toString();
                        if (kichi1_y_str == null || kichi1_y_str.trim().equals("")) {
                            Error = Error + "基準点Aのy座標が空欄です\n";
                        } else if (!Common.check_double(kichi1_y_str)) {
                            Error = Error + "基準点Aのy座標には数値を入力してください\n";
                        }


                        String kichi2_x_str = ato_x.getText().toString();
                        if (kichi2_x_str == null || kichi2_x_str.trim().equals("")) {
                            Error = Error + "既知点Bのx座標が空欄です\n";
                        } else if (!Common.check_double(kichi2_x_str)) {
                            Error = Error + "既知点Bのx座標には数値を入力してください\n";
                        }


                        String kichi2_y_str = ato_y.getText().toString();
                        if (kichi2_y_str == null || kichi2_y_str.trim().equals("")) {
                            Error = Error + "既知点Bのy座標が空欄です\n";
                        } else if (!Common.check_double(kichi2_y_str)) {
                            Error = Error + "既知点Bのy座標には数値を入力してください\n";
                        }


                        String kikai_kyori1Str = kyori1.getText().toString();
                        if (kikai_kyori1Str == null || kikai_kyori1Str.trim().equals("")) {
                            Error = Error + "基準点A～器械点距離が空欄です\n";
                        } else if (!Common.check_double(kikai_kyori1Str)) {
                            Error = Error + "基準点A～器械点距離には数値を入力してください\n";
                        }


                        String kikai_kyori2Str = kyori2.getText().toString();
                        if (kikai_kyori2Str == null || kikai_kyori2Str.trim().equals("")) {
                            Error = Error + "既知点B～器械点距離が空欄です\n";
                        } else if (!Common.check_double(kikai_kyori2Str)) {
                            Error = Error + "既知点B～器械点距離には数値を入力してください\n";
                        }


                        String kansoku_kyoukakuStr = kansoku_kyoukaku.getText().toString();
                        if (kansoku_kyoukakuStr == null || kansoku_kyoukakuStr.trim().equals("")) {
                            Error = Error + "観測夾角が空欄です\n";
                        } else if (!Common.check_double(kansoku_kyoukakuStr)) {
                            Error = Error + "観測夾角には数値を入力してください\n";
                        }
                    }

                    // Rows are sent as count plus keys prefixed with the row number, for example
                    // 2_sokukaku and 2_kyori in angle mode, or 2_xzahyou, 2_yzahyou and 2_zzahyou
                    // in coordinate mode.
                    intent.putExtra("count", i);
                    for(int ii=1; ii<=i; ii++){

                        //測角・測距離入力
                        if(program_mode == 0)
                        {
                            EditText et = (EditText) findViewById(1000 + ii);
                            if (et != null) {

                                String ref = et.getText().toString();
                                if (ref== null || ref.equals("")){
                                    Error = Error + "A" + ii + "の測角が空欄です\n";
                                } else if (!Common.check_double(ref)){
                                    Error = Error + "A" + ii + "の測角には数値を入力してください\n";
                                }
                                intent.putExtra(ii + "_sokukaku", ref);
                            }

                            et = (EditText) findViewById(2000 + ii);
                            if (et != null) {

                                String ref = et.getText().toString();
                                if (ref== null || ref.equals("")){
                                    Error = Error + "A" + ii + "の測距離が空欄です\n";
                                } else if (!Common.check_double(ref)){
                                    Error = Error + "A" + ii + "の測距離には数値を入力してください\n";
                                }
                                intent.putExtra(ii + "_kyori", ref);
                            }
                        }
                        else {
                            // In coordinate mode, id 1000+n holds x and id 2000+n holds y.
                            EditText et = (EditText) findViewById(1000 + ii);
                            if (!et.getText().toString().equals("") && et.getText().toString() != null) {
                                if (!Common.check_double(et.getText().toString())) {
                                    Error = Error + "A" + ii + "のX座標には数値を入力してください\n";
                                }
                            } else {
                                Error = Error + "A" + ii + "のX座標が空欄です\n";
                            }

                            //Y座標
                            et = (EditText) findViewById(2000 + ii);
                            if (!et.getText().toString().equals("") && et.getText().toString() != null) {
                                if (!Common.check_double(et.getText().toString())) {
                                    Error = Error + "A" + ii + "のY座標には数値を入力してください\n";
                                }
                            } else {
                                Error = Error + "A" + ii + "のY座標が空欄です\n";
                            }

                            et = (EditText) findViewById(1000 + ii);
                            intent.putExtra( ii + "_xzahyou",et.getText().toString());

                            //Y座標
                            et = (EditText) findViewById(2000 + ii);
                            intent.putExtra( ii + "_yzahyou",et.getText().toString());
                            // z is always sent as 0, since koumoku_inp hides the z field in
                            // coordinate rows.
                            intent.putExtra( ii + "_zzahyou","0");
                        }
                    }
                } catch (Exception e) {
                    // Any exception during collection is shown with its text, and return ensures
                    // the next screen is not started.
                    e.printStackTrace();

                    //例外が出ればエラー表示
                    ad.setTitle("エラー");
                    ad.setMessage(e.toString());
                    ad.setPositiveButton("OK", null);
                    ad.create();
                    ad.show();
                    return;
                }
                ad.setTitle("エラー");
                ad.setPositiveButton("OK", null);
                // A non-empty Error lists every problem found, one per line, in a single dialog.
                if(!Error.trim().equals("")){

                    AlertDialog.Builder ad = new AlertDialog.Builder(Menseki2_2Activity.this);
                    ad.setTitle("エラー");
                    ad.setMessage(Error);
                    ad.setPositiveButton("OK", null);
                    ad.create().show();
                }
                else{
                    startActivity(intent);
                }
            }
        });


        // 座標選択のボタン動作設定
        setButtonsSelection();


        // 戻るボタンの動作設定
        setButtonBack();
    }

    /**
     * Appends one input row and makes it the new last row. i is incremented first, then the
     * inflated views get fixed ids: the fields get 1000+i and 2000+i, and the labels get 3000+,
     * 4000+ and 5000+i in angle mode or 10000+i in coordinate mode. The first field moves focus to
     * the second, and the second moves to row i+1; for example, row 4 has fields 1004 and 2004,
     * and 2004 points on to 1005.
     */
    public void koumoku_inp(){
        LinearLayout kousiten;

        i++;
        kousiten = (LinearLayout) inflater.inflate(R.layout.kaitra_new_point, null);

        TextView TV;
        EditText et;

        //測角・測距離入力
        if(program_mode == 0)
        {
            // In angle mode this inflation replaces the one made just above, so only this row view
            // is added.
            kousiten = (LinearLayout) inflater.inflate(R.layout.kaitra_new_point, null);

            //ラベル
            TV = (TextView) kousiten.findViewById(R.id.A_include);
            TV.setText("A" + i);
            // Renumbering after inflation lets the handlers find each row's views through the
            // activity with findViewById by these fixed numbers.
            TV.setId(3000 + i);

            //測角label
            TV = (TextView) kousiten.findViewById(R.id.A_include_sokukaku_txt);
            TV.setText("A" + i + "測角入力");
            TV.setId(4000 + i);

            //測距離label
            TV = (TextView) kousiten.findViewById(R.id.A_include_kyori_txt);
            TV.setText("A" + i + "測距離入力");
            TV.setId(5000 + i);

            et = (EditText) kousiten.findViewById(R.id.A_include_sokukaku);
            et.setId(1000 + i);
            et.setNextFocusDownId(2000 + i);

            et = (EditText) kousiten.findViewById(R.id.A_include_kyori);
            et.setId(2000 + i);
            et.setNextFocusDownId(1000 + (i + 1));
        }
        else{
            kousiten = (LinearLayout) inflater.inflate(R.layout.kousiten_zahyou, null);

            //ラベル
            TV = (TextView) kousiten.findViewById(R.id.zahyou_title);
            TV.setText("A" + i);
            TV.setId(10000 + i);

            //x,yのIDは1000/2000のオフセットで振る
            et = (EditText) kousiten.findViewById(R.id.zahyou_x);
            et.setId(1000 + i);
            et.setNextFocusDownId(2000 + i);

            et = (EditText) kousiten.findViewById(R.id.zahyou_y);
            et.setId(2000 + i);
            et.setNextFocusDownId(1000 + (i + 1));

            TextView textZ = (TextView) kousiten.findViewById(R.id.textZ);
            // The coordinate layout has a z field, but this screen hides it together with its
            // caption.
            textZ.setVisibility(View.GONE);

            et = (EditText) kousiten.findViewById(R.id.zahyou_z);
            et.setVisibility(View.GONE);
        }

        // Rows are appended in order, so the order on screen matches the row suffixes.
        inLL.addView(kousiten);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * 座標選択の選択ボタンの状態設定
     */
    private void setButtonsSelection() {

        final String[] kindNameList;
        final int[] editTextXIdList;
        final int[] editTextYIdList;
        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
        int rg_id = rg.getCheckedRadioButtonId();
        // Both modes use the same x and y field ids; only the names shown on the plot screen
        // differ. Index 0 is the first point and index 1 the second.
        if( rg_id == R.id.kaitra_nin ){//器械点と後視点を使う方法
            kindNameList = new String[]{"器械座標", "後視点"};
            editTextXIdList = new int[]{R.id.kikai_x, R.id.ato_x};
            editTextYIdList = new int[]{R.id.kikai_y, R.id.ato_y};
        } else {
            kindNameList = new String[]{"基準点A", "既知点B"};
            editTextXIdList = new int[]{R.id.kikai_x, R.id.ato_x};
            editTextYIdList = new int[]{R.id.kikai_y, R.id.ato_y};
        }
        setButtonP(kindNameList, editTextXIdList, editTextYIdList);

        final int[] btnSelectIdList = { R.id.btnSelectKikai, R.id.btnSelectKoushi };
        // The loop index becomes flg, so btnSelectKikai drives TV1 and btnSelectKoushi drives TV2.
        for (int i = 0; i < btnSelectIdList.length; i++) {
            setButtonSelect(i, btnSelectIdList[i], editTextXIdList[i], editTextYIdList[i]);
        }
    }

    /**
     * Returns without doing anything if the layout has no btn_p. Otherwise each call replaces the
     * listener, so the names captured here follow the latest radio choice. The click sends
     * PlotActivity one map per point: its name, a prompt, its x and y resource ids as strings, and
     * the current x and y text.
     */
    private void setButtonP(final String[] kindNameList, final int[] editTextXIdList, final int[] editTextYIdList) {
        Button btnP = (Button) findViewById(R.id.btn_p);
        if (btnP == null) {
            return;
        }
        btnP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menseki2_2Activity.this, PlotActivity.class);
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < kindNameList.length; i++) {
                    HashMap hash = new HashMap();
                    String kindName = kindNameList[i];
                    hash.put("annotation", kindName);
                    String message = kindName + "を選択してください";
                    hash.put("message", message);
                    hash.put("resource_id_x", String.valueOf(editTextXIdList[i]));
                    hash.put("resource_id_y", String.valueOf(editTextYIdList[i]));
                    EditText editText = (EditText) findViewById(editTextXIdList[i]);
                    if (editText != null) {
                        hash.put("x", editText.getText().toString());
                    }
                    editText = (EditText) findViewById(editTextYIdList[i]);
                    if (editText != null) {
                        hash.put("y", editText.getText().toString());
                    }
                    arrayList.add(hash);
                }
                intent.putExtra("data", arrayList);
                // Request code 1 is what onActivityResult matches to route the plot result.
                startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * Returns silently unless id is a Button and both field ids are EditTexts. A click points the
     * inherited TVn pair chosen by flg (0 to 5) at these fields, then calls onSelectBtnClick with
     * flg+1. For example, btnSelectKoushi with flg 1 sets TV2 to ato_x and ato_y and then calls
     * onSelectBtnClick(2).
     */
    private void setButtonSelect(final int flg, int id, final int editXId, final int editYId) {
        View btnSelectKikaiView = findViewById(id);
        if (!(btnSelectKikaiView instanceof Button)) {
            return;
        }
        Button btnSelectKikai = (Button) btnSelectKikaiView;

        View kikai_xView = findViewById(editXId);
        if (!(kikai_xView instanceof EditText)) {
            return;
        }
        final EditText editTextX = (EditText) kikai_xView;

        View kikai_yView = findViewById(editYId);
        if (!(kikai_yView instanceof EditText)) {
            return;
        }
        final EditText editTextY = (EditText) kikai_yView;

        btnSelectKikai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flg == 0) {
                    TV1_x = editTextX;
                    TV1_y = editTextY;
                } else if (flg == 1) {
                    TV2_x = editTextX;
                    TV2_y = editTextY;
                } else if (flg == 2) {
                    TV3_x = editTextX;
                    TV3_y = editTextY;
                } else if (flg == 3) {
                    TV4_x = editTextX;
                    TV4_y = editTextY;
                } else if (flg == 4) {
                    TV5_x = editTextX;
                    TV5_y = editTextY;
                } else if (flg == 5) {
                    TV6_x = editTextX;
                    TV6_y = editTextY;
                }

                onSelectBtnClick(flg + 1);
            }
        });
    }

    /**
     * Does nothing if the layout has no back button; otherwise a click just finishes this
     * activity.
     */
    private void setButtonBack() {
        Button back = (Button) findViewById(R.id.back);
        if (back == null) {
            return;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a plot result with request code 1 and RESULT_CANCELED is passed to
        // Common.setResultFromButtonP; every other result goes to the superclass handler.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            Common.setResultFromButtonP(this, data);
        } else {
            // それ以外は既定の処理
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
