/*
 * Collects the inputs for a curve survey, namely the KA1, IP and KA2 coordinates, the A1 and A2
 * parameters, the radius R and the distance fields, checks them, and starts Habakui3KekkaActivity
 * with them as string extras. The same check and launch run from two places: the calculate button,
 * and onActivityResult once the plot screen returns a completed selection. The plot button sends
 * every field's current text to PlotActivity under request code 1. The three select buttons point
 * the inherited TV fields at one point's x/y boxes and then call onSelectBtnClick. The options
 * menu is rebuilt with three entries each time it is prepared.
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
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Habakui3Activity extends Zahyou_yobidasi4 {

    /**
     * The six coordinate fields are also copied into the inherited TV1 to TV3 fields in onCreate,
     * so the inherited code starts out pointing at KA1, IP and KA2 in that order.
     */
    private EditText KA1_x;
    private EditText KA1_y;
    private EditText IP_x;
    private EditText IP_y;
    private EditText KA2_x;
    private EditText KA2_y;
    private EditText haba_R;
    private EditText haba_kyori;
    private EditText haba_r_kyori;
    private EditText haba_l_kyori;
    private EditText haba_paraA1;
    private EditText haba_paraA2;

    AlertDialog.Builder ad;
    int genba;
    /**
     * Container that koumoku_inp appends its inflated rows to; it is looked up from R.id.tra_inLL
     * in onCreate.
     */
    LinearLayout inLL;
    LayoutInflater inflater;
    Common cm = new Common();
    /**
     * Running row counter for koumoku_inp; it is bumped before each use, so the first row is
     * numbered 1.
     */
    private int i = 0;
    /**
     * Sent twice with every launch, under both "FLG" and "chkFLG"; this file only gives it its
     * initial 0.
     */
    int chkFLG = 0;
    int FLG = 0;
    int TraFLG = 0;
    /**
     * Set to 1 the first time the options menu is created.
     */
    int menuFLG = 0;
    List<String> zahyou = new ArrayList<String>();
    /**
     * Prefix for the labels koumoku_inp builds; while it is empty the labels start with the bare
     * row number.
     */
    String kanmuri_spi_str = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Inherited flag, reset before super.onCreate runs.
        keisanFLG = 0;

        // Read before super.onCreate so the title can be set first; a stored 0, which is also the
        // default, selects the trial-version app name.
        int TrialFLG = (Integer) get_pref("TrialFLG", 0);
        if (TrialFLG == 0) {//トライアルバージョン
            this.setTitle(R.string.app_name_otamesi);
        }

        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, until a field is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.habakui3);

        Intent intent = this.getIntent();
        TraFLG = intent.getIntExtra("TraFLG", 0);

        ad = new AlertDialog.Builder(this);
        KA1_x = (EditText) findViewById(R.id.habaKA1_x);
        KA1_y = (EditText) findViewById(R.id.habaKA1_y);
        IP_x = (EditText) findViewById(R.id.habaIP_x);
        IP_y = (EditText) findViewById(R.id.habaIP_y);
        KA2_x = (EditText) findViewById(R.id.habaKA2_x);
        KA2_y = (EditText) findViewById(R.id.habaKA2_y);
        haba_R = (EditText) findViewById(R.id.haba_R);
        haba_kyori = (EditText) findViewById(R.id.haba_kyori);
        haba_r_kyori = (EditText) findViewById(R.id.haba_r_kyori);
        haba_l_kyori = (EditText) findViewById(R.id.haba_l_kyori);
        haba_paraA1 = (EditText) findViewById(R.id.haba_paraA1);
        haba_paraA2 = (EditText) findViewById(R.id.haba_paraA2);

        // Default targets for the inherited coordinate code: slot 1 is KA1, slot 2 is IP, slot 3
        // is KA2. setButtonSelect reassigns these slots when a select button is pressed.
        TV1_x = KA1_x;
        TV1_y = KA1_y;
        TV2_x = IP_x;
        TV2_y = IP_y;
        TV3_x = KA2_x;
        TV3_y = KA2_y;


        Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);
        inLL = (LinearLayout) findViewById(R.id.tra_inLL);

        // Kept in a field because koumoku_inp inflates rows with it later.
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The stored GenbaID, defaulting to 0, picks which site's list Common.get_kanmuri_list
        // returns.
        genba = (Integer) get_pref("GenbaID", 0);
        zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

        // The try covers only the listener registration; exceptions thrown later inside onClick do
        // not reach this catch.
        try {

            //OKボタンを押した際に計算を行う。
            kaitra_keisan.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Every failed check appends its own line here, so one dialog lists all
                    // problems at once; an empty string after trim means the input passed.
                    String error_txt = "";
                    // The intent is filled whether or not the checks pass; it is only started when
                    // error_txt stays empty.
                    Intent intent = new Intent();


                    //入力チェック
                    if (KA1_x.getText().toString() != null && !KA1_x.getText().toString().trim().equals("")) {
                        // A non-blank value still has to pass Common.check_double; a blank or
                        // whitespace-only field gets the separate "空欄" message instead.
                        if (!Common.check_double(KA1_x.getText().toString())) {
                            error_txt += "KA1のx座標には数値を入力してください" + "\n";
                        }
                    } else {
                        error_txt += "KA1のx座標が空欄です" + "\n";
                    }

                    if (KA1_y.getText().toString() != null && !KA1_y.getText().toString().trim().equals("")) {
                        if (!Common.check_double(KA1_y.getText().toString())) {
                            error_txt += "KA1のy座標には数値を入力してください" + "\n";
                        }
                    } else {
                        error_txt += "KA1のy座標が空欄です" + "\n";
                    }

                    if (IP_x.getText().toString() != null && !IP_x.getText().toString().trim().equals("")) {
                        if (!Common.check_double(IP_x.getText().toString())) {
                            error_txt += "IPのx座標には数値を入力してください" + "\n";
                        }
                    } else {
                        error_txt += "IPのx座標が空欄です" + "\n";
                    }

                    if (IP_y.getText().toString() != null && !IP_y.getText().toString().trim().equals("")) {
                        if (!Common.check_double(IP_y.getText().toString())) {
                            error_txt += "IPのy座標には数値を入力してください" + "\n";
                        }
                    } else {
                        error_txt += "IPのy座標が空欄です" + "\n";
                    }

                    if (KA2_x.getText().toString() != null && !KA2_x.getText().toString().trim().equals("")) {
                        if (!Common.check_double(KA2_x.getText().toString())) {
                            error_txt += "KA2のx座標には数値を入力してください" + "\n";
                        }
                    } else {
                        error_txt += "KA2のx座標が空欄です" + "\n";
                    }

                    if (KA2_y.getText().toString() != null && !KA2_y.getText().toString().trim().equals("")) {
                        if (!Common.check_double(KA2_y.getText().toString())) {
                            error_txt += "KA2のy座標には数値を入力してください" + "\n";
                        }
                    } else {
                        error_txt += "KA2のy座標が空欄です" + "\n";
                    }

                    if (haba_paraA1.getText().toString() != null && !haba_paraA1.getText().toString().trim().equals("")) {
                        if (!Common.check_double(haba_paraA1.getText().toString())) {
                            error_txt += "パラメータA1の欄には数値を入力してください" + "\n";
                        } else {
                            // A1 may be zero but not negative, e.g. "0" passes and "-1" adds the
                            // 0以上 message.
                            if (Double.valueOf(haba_paraA1.getText().toString()) < 0) {
                                error_txt += "パラメータA1は0以上の数値を入力してください" + "\n";
                            }
                        }
                    } else {
                        error_txt += "パラメータA1が空欄です" + "\n";
                    }

                    if (haba_paraA2.getText().toString() != null && !haba_paraA2.getText().toString().trim().equals("")) {
                        if (!Common.check_double(haba_paraA2.getText().toString())) {
                            error_txt += "パラメータA2の欄には数値を入力してください" + "\n";
                        } else {
                            if (Double.valueOf(haba_paraA2.getText().toString()) < 0) {
                                error_txt += "パラメータA2は0以上の数値を入力してください" + "\n";
                            }
                        }
                    } else {
                        error_txt += "パラメータA2が空欄です" + "\n";
                    }
                    // The two parameters are compared as raw text, not as numbers, so "60" and
                    // "60.0" are reported as different. Two blank fields pass this check but have
                    // already been reported as blank above.
                    if (!haba_paraA1.getText().toString().equals(haba_paraA2.getText().toString())) {
                        error_txt += "A1とA2のパラメータは同じものを入力してください" + "\n";
                    }
                    // R must be strictly positive: "0" is rejected here, while 0 is accepted for
                    // A1 and A2.
                    if (haba_R.getText().toString() != null && !haba_R.getText().toString().trim().equals("")) {
                        if (!Common.check_double(haba_R.getText().toString())) {
                            error_txt += "半径Rの欄には数値を入力してください" + "\n";
                        } else {
                            if (Double.valueOf(haba_R.getText().toString()) <= 0) {
                                error_txt += "半径Rは0より大きい数値を入力してください" + "\n";
                            }
                        }
                    } else {
                        error_txt += "半径Rが空欄です" + "\n";
                    }

                    // Only the KA1-to-point distance is required; it must be numeric but may have
                    // any sign.
                    if (haba_kyori.getText().toString() != null && !haba_kyori.getText().toString().trim().equals("")) {
                        if (!Common.check_double(haba_kyori.getText().toString())) {
                            error_txt += "KA1～求点距離には数値を入力してください" + "\n";
                        }
                    } else {
                        error_txt += "KA1～求点距離が空欄です" + "\n";
                    }

                    // All values go out as the raw strings in the fields, not parsed numbers. The
                    // left and right offset fields are never checked, so they may be sent empty.
                    intent.putExtra("KA1_x", KA1_x.getText().toString());
                    intent.putExtra("KA1_y", KA1_y.getText().toString());
                    intent.putExtra("IP_x", IP_x.getText().toString());
                    intent.putExtra("IP_y", IP_y.getText().toString());
                    intent.putExtra("KA2_x", KA2_x.getText().toString());
                    intent.putExtra("KA2_y", KA2_y.getText().toString());
                    intent.putExtra("haba_R", haba_R.getText().toString());
                    intent.putExtra("haba_paraA1", haba_paraA1.getText().toString());
                    intent.putExtra("haba_paraA2", haba_paraA2.getText().toString());
                    intent.putExtra("haba_kyori", haba_kyori.getText().toString());
                    intent.putExtra("haba_r_kyori", haba_r_kyori.getText().toString());
                    intent.putExtra("haba_l_kyori", haba_l_kyori.getText().toString());
                    // TraFLG is passed through unchanged from the Intent that opened this screen;
                    // it is 0 if that Intent had none.
                    intent.putExtra("TraFLG", TraFLG);
                    intent.putExtra("FLG", chkFLG);
                    intent.putExtra("chkFLG", chkFLG);


                    // Any message at all blocks the launch; the dialog's OK button has no handler,
                    // so the user stays on the form with its values intact.
                    if (!error_txt.trim().equals("")) {
                        AlertDialog.Builder ad = new AlertDialog.Builder(Habakui3Activity.this);

                        ad.setTitle("エラー");
                        ad.setMessage(error_txt);
                        ad.setPositiveButton("OK", null);
                        ad.create().show();

                    } else {

                        // The target is named by package and class string, not by a class literal.
                        intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Habakui3KekkaActivity");

                        startActivity(intent);


                        // The per-point distance fields are cleared after launch, while the curve
                        // definition (KA1, IP, KA2, A1, A2, R) stays for the next point. The
                        // extras already hold the old strings, so clearing does not change what
                        // was sent.
                        haba_kyori.setText("");
                        haba_l_kyori.setText("");
                        haba_r_kyori.setText("");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // This builder is the field created in onCreate, so the error dialog uses the builder
            // made before the try began.
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
        }


        // Listeners are wired after the layout and fields are ready; both helpers return quietly
        // when their button is missing from the layout.
        setButtonsSelection();
        setButtonBack();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The items use group Menu.NONE, which is 0, so onPrepareOptionsMenu can remove them as
        // group 0. Item ids 1 to 3 follow the order KA1, IP, KA2.
        menu.add(Menu.NONE, 1, Menu.NONE, "KA1点座標呼び出し");
        menu.add(Menu.NONE, 2, Menu.NONE, "IP点座標呼び出し");
        menu.add(Menu.NONE, 3, Menu.NONE, "KA2点座標呼び出し");
        menuFLG = 1;
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removing group 0 first deletes the three items before they are added again, so each
        // preparation leaves exactly three entries instead of adding a new set each time the menu
        // opens.
        menu.removeGroup(0);

        menu.add(Menu.NONE, 1, Menu.NONE, "KA1点座標呼び出し");
        menu.add(Menu.NONE, 2, Menu.NONE, "IP点座標呼び出し");
        menu.add(Menu.NONE, 3, Menu.NONE, "KA2点座標呼び出し");
        return true;
    }


    /**
     * Inflates one kaitra_new_point row and appends it to inLL. Each of its five views gets an id
     * in its own band of 1000 plus the row number. On the third call, i is 3: the angle box is
     * 1003, the distance box 2003, and the labels 3003, 4003 and 5003. With kanmuri_spi_str empty,
     * the angle label reads "3測角入力".
     */
    public void koumoku_inp() {

        i++;

        LinearLayout inflateLL = (LinearLayout) inflater.inflate(R.layout.kaitra_new_point, null);//kaitra_new_pointを展開

        TextView textView_idou = (TextView) inflateLL.findViewById(R.id.A_include);
        textView_idou.setText(kanmuri_spi_str + i);
        // setId replaces the shared layout ids, so later lookups by id can tell this row's views
        // apart from other rows built from the same layout.
        textView_idou.setId(3000 + i);

        TextView kaku_txt = (TextView) inflateLL.findViewById(R.id.A_include_sokukaku_txt);
        kaku_txt.setText(kanmuri_spi_str + i + "測角入力");
        kaku_txt.setId(4000 + i);

        TextView kyori_txt = (TextView) inflateLL.findViewById(R.id.A_include_kyori_txt);
        kyori_txt.setText(kanmuri_spi_str + i + "測距離入力");
        kyori_txt.setId(5000 + i);

        EditText sokukaku_haba = (EditText) inflateLL.findViewById(R.id.A_include_sokukaku);
        sokukaku_haba.setId(1000 + i);

        EditText kyoridata_haba = (EditText) inflateLL.findViewById(R.id.A_include_kyori);
        kyoridata_haba.setId(2000 + i);

        // The row is attached only after all ids and texts are set.
        inLL.addView(inflateLL);
    }

    /**
     * The three id arrays are parallel to kindNameList, so entry n in each describes the same
     * item. All nine entries go to the plot button. Only the first three also have select buttons,
     * because selectBtnIdList has three entries.
     */
    private void setButtonsSelection() {
        // 頂点名リスト
        String[] kindNameList = new String[]{"KA1点", "IP点", "KA2点", "パラメータA1入力", "パラメータA2入力", "半径R入力", "KA1～センターの曲線距離L入力", "センター～左の離れ距離入力", "センター～右の離れ距離入力"};
        // 選択ボタンのID
        int[] selectBtnIdList = new int[]{
                R.id.btnSelectKA1, R.id.btnSelectIP, R.id.btnSelectKA2
        };
        // 入力欄X座標ID
        int[] editTextXIdList = new int[]{
                R.id.habaKA1_x,
                R.id.habaIP_x,
                R.id.habaKA2_x,
                R.id.haba_paraA1,
                R.id.haba_paraA2,
                R.id.haba_R,
                R.id.haba_kyori,
                R.id.haba_l_kyori,
                R.id.haba_r_kyori
        };
        // 入力欄Y座標ID
        // 選択ボタンからY座標の入力欄が取得できないために必要
        int[] editTextYIdList = new int[]{
                R.id.habaKA1_y,
                R.id.habaIP_y,
                R.id.habaKA2_y,
                0,
                0,
                0,
                0,
                0,
                0
        };

        // 地点重ねボタンの配置
        setButtonP(kindNameList, editTextXIdList, editTextYIdList);
        // 選択ボタン配置
        for (int i = 0; i < selectBtnIdList.length; ++i) {
            // Button index i becomes the flg of setButtonSelect, so KA1 is 0, IP is 1 and KA2 is
            // 2, in the same order as the TV1 to TV3 defaults set in onCreate.
            setButtonSelect(i, selectBtnIdList[i], editTextXIdList[i], editTextYIdList[i]);
        }
    }

    /**
     * Builds one map per item from the three arrays and sends the list to PlotActivity. The field
     * texts are read at click time, not when the listener is set, so the current values are sent.
     */
    private void setButtonP(final String[] kindNameList, final int[] editTextXIdList, final int[] editTextYIdList) {
        // 地点重ねボタン
        final Button btn = (Button) findViewById(R.id.btn_p);
        // A layout without btn_p just leaves the plot feature off, with no error.
        if (btn == null) return;
        // クリック設定
        btn.setOnClickListener(new View.OnClickListener() {
            // クリック
            @Override
            public void onClick(View v) {
                // インテント取得
                Intent intent = new Intent(Habakui3Activity.this, PlotActivity.class);
                // 入力欄の上のテキストのリスト作成
                ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                // For each of the nine entries, the map gets annotation and message from the kind
                // name, both resource ids as strings, and whatever x/y text exists.
                for (int i = 0; i < kindNameList.length; ++i) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    // 座標種類名
                    String kindName = kindNameList[i];
                    // タイトル
                    map.put("annotation", kindName);
                    // メッセージ
                    map.put("message", kindName + "を選択してください");
                    // 編集中の入力欄ID
                    map.put("resource_id_x", String.valueOf(editTextXIdList[i]));
                    // For the scalar entries (A1, A2, R and the distances) this stores "0",
                    // because their y id in the array is 0.
                    map.put("resource_id_y", String.valueOf(editTextYIdList[i]));
                    // X座標
                    EditText et_x = (EditText) findViewById(editTextXIdList[i]);
                    // The x and y keys are only present when a matching EditText is found. A y id
                    // of 0 matches no resource id from the layout, so the scalar entries carry
                    // only an x value.
                    if (et_x != null)
                        map.put("x", et_x.getText().toString());
                    // Y座標
                    EditText et_y = (EditText) findViewById(editTextYIdList[i]);
                    if (et_y != null)
                        map.put("y", et_y.getText().toString());


                    // 保存
                    data.add(map);
                }

                // プロットアクティビティ起動（リクエスト番号は1）
                intent.putExtra("data", data);
                // Request code 1 is the one onActivityResult checks for to run the plot-result
                // path.
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Binds one select button to a pair of x/y fields. flg chooses which inherited TV pair is
     * reassigned, and flg + 1 is passed to onSelectBtnClick, so KA1 becomes 1, IP 2 and KA2 3.
     */
    private void setButtonSelect(final int flg, int buttonId, final int editTextXId, int editTextYId) {
        View buttonView = this.findViewById(buttonId);
        // The instanceof checks return early without a listener when the button is missing or
        // either id is not an EditText. This includes a y id of 0, so an entry without a y field
        // can never get a select button.
        if (!(buttonView instanceof Button)) return;
        final Button button = (Button) buttonView;

        // 選択ボタンからは編集中欄のY座標を取得できないため、ID経由で取得する
        // X座標設定欄
        View editTextXView = this.findViewById(editTextXId);
        if (!(editTextXView instanceof EditText)) return;
        final EditText editTextX = (EditText) editTextXView;

        // Y座標設定欄
        View editTextYView = this.findViewById(editTextYId);
        if (!(editTextYView instanceof EditText)) return;
        final EditText editTextY = (EditText) editTextYView;

        // クリックリスナー
        button.setOnClickListener(new View.OnClickListener() {
            // クリック（抽象メソッド実装）
            @Override
            public void onClick(View v) {
                // 入力先の欄を設定してから親クラスのメソッド呼び出し
                if (flg == 0) {
                    // The TV pair is set before onSelectBtnClick runs, so that call sees the
                    // fields of the button just pressed rather than the defaults from onCreate.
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
                // The branches above reassign a pair only for flg from 0 to 5; any other flg still
                // calls onSelectBtnClick with the TV pairs unchanged.
                onSelectBtnClick(flg + 1);
            }
        });
    }

    /**
     * Binds the back button to finish(), which closes this screen and returns to the one below it
     * on the stack.
     */
    private void setButtonBack() {
        Button Btn = (Button) findViewById(R.id.back);
        if (Btn == null) return;
        Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the plot screen's return. It is taken only for request code 1 together with
     * RESULT_CANCELED, and every other combination goes to the parent class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 地点選択リクエスト
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // パラメーターを設定するためのメソッドを呼び出し
            Common.setResultFromButtonP(this, intent);
            // 選択が完了していれば計算を行う
            if (intent == null) return;
            // The calculation runs only when the plot screen reports COMPLETE as true; without
            // that extra the default is false, so the result is applied to the fields but nothing
            // is launched.
            if (!intent.getBooleanExtra("COMPLETE", false)) return;
            // This repeats the button's validation and launch on the values just filled in, so
            // both entry points accept and reject the same input; a change to one copy has to be
            // made to the other.
            String error_txt = "";
            Intent intent2 = new Intent();
            //入力チェック
            if (KA1_x.getText().toString() != null && !KA1_x.getText().toString().trim().equals("")) {
                if (!Common.check_double(KA1_x.getText().toString())) {
                    error_txt += "KA1のx座標には数値を入力してください" + "\n";
                }
            } else {
                error_txt += "KA1のx座標が空欄です" + "\n";
            }
            if (KA1_y.getText().toString() != null && !KA1_y.getText().toString().trim().equals("")) {
                if (!Common.check_double(KA1_y.getText().toString())) {
                    error_txt += "KA1のy座標には数値を入力してください" + "\n";
                }
            } else {
                error_txt += "KA1のy座標が空欄です" + "\n";
            }
            if (IP_x.getText().toString() != null && !IP_x.getText().toString().trim().equals("")) {
                if (!Common.check_double(IP_x.getText().toString())) {
                    error_txt += "IPのx座標には数値を入力してください" + "\n";
                }
            } else {
                error_txt += "IPのx座標が空欄です" + "\n";
            }
            if (IP_y.getText().toString() != null && !IP_y.getText().toString().trim().equals("")) {
                if (!Common.check_double(IP_y.getText().toString())) {
                    error_txt += "IPのy座標には数値を入力してください" + "\n";
                }
            } else {
                error_txt += "IPのy座標が空欄です" + "\n";
            }
            if (KA2_x.getText().toString() != null && !KA2_x.getText().toString().trim().equals("")) {
                if (!Common.check_double(KA2_x.getText().toString())) {
                    error_txt += "KA2のx座標には数値を入力してください" + "\n";
                }
            } else {
                error_txt += "KA2のx座標が空欄です" + "\n";
            }
            if (KA2_y.getText().toString() != null && !KA2_y.getText().toString().trim().equals("")) {
                if (!Common.check_double(KA2_y.getText().toString())) {
                    error_txt += "KA2のy座標には数値を入力してください" + "\n";
                }
            } else {
                error_txt += "KA2のy座標が空欄です" + "\n";
            }
            if (haba_paraA1.getText().toString() != null && !haba_paraA1.getText().toString().trim().equals("")) {
                if (!Common.check_double(haba_paraA1.getText().toString())) {
                    error_txt += "パラメータA1の欄には数値を入力してください" + "\n";
                } else {
                    if (Double.valueOf(haba_paraA1.getText().toString()) < 0) {
                        error_txt += "パラメータA1は0以上の数値を入力してください" + "\n";
                    }
                }
            } else {
                error_txt += "パラメータA1が空欄です" + "\n";
            }

            if (haba_paraA2.getText().toString() != null && !haba_paraA2.getText().toString().trim().equals("")) {
                if (!Common.check_double(haba_paraA2.getText().toString())) {
                    error_txt += "パラメータA2の欄には数値を入力してください" + "\n";
                } else {
                    if (Double.valueOf(haba_paraA2.getText().toString()) < 0) {
                        error_txt += "パラメータA2は0以上の数値を入力してください" + "\n";
                    }
                }
            } else {
                error_txt += "パラメータA2が空欄です" + "\n";
            }
            // As on the button path, A1 and A2 must match as exact text, not as numbers.
            if (!haba_paraA1.getText().toString().equals(haba_paraA2.getText().toString())) {
                error_txt += "A1とA2のパラメータは同じものを入力してください" + "\n";
            }
            if (haba_R.getText().toString() != null && !haba_R.getText().toString().trim().equals("")) {
                if (!Common.check_double(haba_R.getText().toString())) {
                    error_txt += "半径Rの欄には数値を入力してください" + "\n";
                } else {
                    if (Double.valueOf(haba_R.getText().toString()) <= 0) {
                        error_txt += "半径Rは0より大きい数値を入力してください" + "\n";
                    }
                }
            } else {
                error_txt += "半径Rが空欄です" + "\n";
            }
            if (haba_kyori.getText().toString() != null && !haba_kyori.getText().toString().trim().equals("")) {
                if (!Common.check_double(haba_kyori.getText().toString())) {
                    error_txt += "KA1～求点距離には数値を入力してください" + "\n";
                }
            } else {
                error_txt += "KA1～求点距離が空欄です" + "\n";
            }
            intent2.putExtra("KA1_x", KA1_x.getText().toString());
            intent2.putExtra("KA1_y", KA1_y.getText().toString());
            intent2.putExtra("IP_x", IP_x.getText().toString());
            intent2.putExtra("IP_y", IP_y.getText().toString());
            intent2.putExtra("KA2_x", KA2_x.getText().toString());
            intent2.putExtra("KA2_y", KA2_y.getText().toString());
            intent2.putExtra("haba_R", haba_R.getText().toString());
            intent2.putExtra("haba_paraA1", haba_paraA1.getText().toString());
            intent2.putExtra("haba_paraA2", haba_paraA2.getText().toString());
            intent2.putExtra("haba_kyori", haba_kyori.getText().toString());
            intent2.putExtra("haba_r_kyori", haba_r_kyori.getText().toString());
            intent2.putExtra("haba_l_kyori", haba_l_kyori.getText().toString());
            intent2.putExtra("TraFLG", TraFLG);
            // FLG and chkFLG carry the same value here too, matching the button path.
            intent2.putExtra("FLG", chkFLG);
            intent2.putExtra("chkFLG", chkFLG);
            // On failure the dialog is built from this activity, so it appears over the form once
            // the plot screen has closed.
            if (!error_txt.trim().equals("")) {
                AlertDialog.Builder ad = new AlertDialog.Builder(Habakui3Activity.this);
                ad.setTitle("エラー");
                ad.setMessage(error_txt);
                ad.setPositiveButton("OK", null);
                ad.create().show();
            } else {
                intent2.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Habakui3KekkaActivity");
                startActivity(intent2);
                // The distance fields are cleared after each launch here as well, so the next
                // point begins with empty distances.
                haba_kyori.setText("");
                haba_l_kyori.setText("");
                haba_r_kyori.setText("");
            }
            // Returning here keeps a request-1 cancel result from also reaching
            // super.onActivityResult.
            return;
        }
        // ボタン類からのリクエスト
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
