/*
 * Collects a circular curve's BC, IP and EC coordinates, the value in haba_R (called radius R in
 * its messages), the BC-to-point distance in haba_kyori and optional left and right offsets in
 * haba_l_kyori and haba_r_kyori. It validates them and, when all pass, hands them as string extras
 * to Habakui2KekkaActivity. The user can start that check with the calculate button, or by
 * finishing a point selection in PlotActivity, which comes back through onActivityResult and runs
 * the same checks. The option menu and the three selection buttons choose which EditTexts the
 * inherited TV fields point at, and the inherited onSelectBtnClick runs after each button.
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

import common.Common;
import common.Zahyou_yobidasi4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 幅杭打設２画面用アクティビティ
 */
public class Habakui2Activity extends Zahyou_yobidasi4 {

    /**
     * Used in onCreate to load the list stored in zahyou for the current genba.
     */
    Common cm = new Common();

    LayoutInflater inflater;

    /**
     * Bound in onCreate. Their text is read, checked and forwarded as raw strings each time a
     * calculation starts.
     */
    private EditText BC_x, BC_y;
    private EditText IP_x, IP_y;
    private EditText EC_x, EC_y;
    /**
     * haba_R must be a number greater than 0. haba_kyori must be a number of any sign. Both are
     * required.
     */
    private EditText haba_R, haba_kyori;
    /**
     * Both offsets are optional: an empty field passes, otherwise the value must be a number of at
     * least 0.
     */
    private EditText haba_l_kyori, haba_r_kyori;
    /**
     * Its value is sent under both the FLG and the chkFLG extras to the result screen.
     */
    int chkFLG = 0;
    int FLG = 0;
    /**
     * Taken from the launching intent (0 when absent) and passed on unchanged to the result
     * screen.
     */
    int TraFLG = 0;
    /**
     * The GenbaID preference, defaulting to 0. It selects which list get_kanmuri_list returns.
     */
    int genba;
    int menuFLG = 0;

    AlertDialog.Builder ad;
    LinearLayout inLL;

    List<String> zahyou = new ArrayList<>();
    String kanmuri_spi_str = "";

    /* (非 Javadoc)
     * 新しく作成された画面を表示する
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reset to 0 on every creation, before the superclass setup runs.
        keisanFLG = 0;
        // The preference defaults to 0, so a missing TrialFLG also gives the trial title.
        int TrialFLG = (int) get_pref("TrialFLG", 0);

        if (TrialFLG == 0) {
            //タイトルに(お試し版）を付ける
            setTitle(R.string.app_name_otamesi);
        }

        super.onCreate(savedInstanceState);
        //キーボードを表示させない
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout must be set before any of the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.habakui2);


        //画面遷移元からのインテントを取得する。
        Intent prev = getIntent();
        // Defaults to 0 when the caller did not supply TraFLG.
        TraFLG = prev.getIntExtra("TraFLG", 0);


        ad = new AlertDialog.Builder(this);

        //テキストボックスの初期化
        BC_x = (EditText) findViewById(R.id.habaBC_x);
        BC_y = (EditText) findViewById(R.id.habaBC_y);
        IP_x = (EditText) findViewById(R.id.habaIP_x);
        IP_y = (EditText) findViewById(R.id.habaIP_y);
        EC_x = (EditText) findViewById(R.id.habaEC_x);
        EC_y = (EditText) findViewById(R.id.habaEC_y);
        haba_R = (EditText) findViewById(R.id.haba_R);
        haba_kyori = (EditText) findViewById(R.id.haba_kyori);
        haba_r_kyori = (EditText) findViewById(R.id.haba_r_kyori);
        haba_l_kyori = (EditText) findViewById(R.id.haba_l_kyori);

        // Until a selection button is pressed, the inherited targets TV1 to TV3 point at the BC,
        // IP and EC fields. setButtonSelect reassigns them on each press.
        TV1_x = BC_x;
        TV1_y = BC_y;
        TV2_x = IP_x;
        TV2_y = IP_y;
        TV3_x = EC_x;
        TV3_y = EC_y;

        //計算ボタン
        Button btnKeisan = (Button) findViewById(R.id.kaitra_keisan);
        inLL = (LinearLayout) findViewById(R.id.tra_inLL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        genba = (int) get_pref("GenbaID", 0);
        // Replaces the empty list the field was created with.
        zahyou = cm.get_kanmuri_list(this.getApplicationContext(), genba);

        // Only the listener registration runs inside this try. Exceptions thrown later inside
        // onClick are not caught here and never reach the ad dialog.
        try {
            //計算が押された場合の処理
            btnKeisan.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Each problem adds one line ending in a newline, so the user sees every error
                    // at once in a single dialog.
                    String err_msg = "";
                    Intent next = new Intent();


                    // A field that is empty after trimming gets the blank message; otherwise
                    // check_double decides whether the text is numeric. For example, "  " is
                    // reported as blank and "1.2.3" as non-numeric.
                    if ((BC_x.getText().toString() != null) && !(BC_x.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(BC_x.getText().toString())) err_msg += "BCのx座標には数値を入力してください\n";
                    } else {
                        err_msg += "BCのx座標が空欄です\n";
                    }
                    if ((BC_y.getText().toString() != null) && !(BC_y.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(BC_y.getText().toString())) err_msg += "BCのy座標には数値を入力してください\n";
                    } else {
                        err_msg += "BCのy座標が空欄です\n";
                    }
                    if ((IP_x.getText().toString() != null) && !(IP_x.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(IP_x.getText().toString())) err_msg += "IPのx座標には数値を入力してください\n";
                    } else {
                        err_msg += "IPのx座標が空欄です\n";
                    }
                    if ((IP_y.getText().toString() != null) && !(IP_y.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(IP_y.getText().toString())) err_msg += "IPのy座標には数値を入力してください\n";
                    } else {
                        err_msg += "IPのy座標が空欄です\n";
                    }
                    if ((EC_x.getText().toString() != null) && !(EC_x.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(EC_x.getText().toString())) err_msg += "ECのx座標には数値を入力してください\n";
                    } else {
                        err_msg += "ECのx座標が空欄です\n";
                    }
                    if ((EC_y.getText().toString() != null) && !(EC_y.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(EC_y.getText().toString())) err_msg += "ECのy座標には数値を入力してください\n";
                    } else {
                        err_msg += "ECのy座標が空欄です\n";
                    }
                    // Double.valueOf is reached only after check_double accepted the text. "0" and
                    // "-5" both produce the greater-than-zero message, while "0.001" passes.
                    if ((haba_R.getText().toString() != null) && !(haba_R.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(haba_R.getText().toString())) {
                            err_msg += "半径Rの欄には数値を入力してください\n";
                        } else {
                            if (Double.valueOf(haba_R.getText().toString()) <= 0)
                                err_msg += "半径Rは0より大きい数値を入力してください\n";
                        }
                    } else {
                        err_msg += "半径Rが空欄です\n";
                    }
                    // Unlike haba_R, haba_kyori has no sign check, so "-3" passes validation.
                    if ((haba_kyori.getText().toString() != null) && !(haba_kyori.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(haba_kyori.getText().toString()))
                            err_msg += "BC～求点距離には数値を入力してください\n";
                    } else {
                        err_msg += "BC～求点距離が空欄です\n";
                    }

                    // Extras are added before validation finishes. If any error is found, this
                    // intent is simply dropped.
                    next.putExtra("BC_x", BC_x.getText().toString());
                    next.putExtra("BC_y", BC_y.getText().toString());
                    next.putExtra("IP_x", IP_x.getText().toString());
                    next.putExtra("IP_y", IP_y.getText().toString());
                    next.putExtra("EC_x", EC_x.getText().toString());
                    next.putExtra("EC_y", EC_y.getText().toString());
                    next.putExtra("haba_R", haba_R.getText().toString());

                    //カーブ両側距離のチェック
                    if ((haba_l_kyori.getText().toString() != null) && !(haba_l_kyori.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(haba_l_kyori.getText().toString())) {
                            err_msg += "求点から左の離れ距離には数値を入力してください\n";
                        } else {
                            if (Double.valueOf(haba_l_kyori.getText().toString()) < 0)
                                err_msg += "求点から左の離れ距離には0以上の数値を入力してください\n";
                        }
                    }
                    if ((haba_r_kyori.getText().toString() != null) && !(haba_r_kyori.getText().toString().trim().equals(""))) {
                        //数値チェック
                        if (!Common.check_double(haba_r_kyori.getText().toString())) {
                            err_msg += "求点から右の離れ距離には数値を入力してください\n";
                        } else {
                            if (Double.valueOf(haba_r_kyori.getText().toString()) < 0)
                                err_msg += "求点から右の離れ距離には0以上の数値を入力してください\n";
                        }
                    }
                    // Forwarded exactly as typed, including an empty string for an offset left
                    // blank.
                    next.putExtra("haba_kyori", haba_kyori.getText().toString());
                    next.putExtra("haba_r_kyori", haba_r_kyori.getText().toString());
                    next.putExtra("haba_l_kyori", haba_l_kyori.getText().toString());

                    //結果画面の表示
                    next.putExtra("TraFLG", TraFLG);
                    next.putExtra("FLG", chkFLG);
                    next.putExtra("chkFLG", chkFLG);

                    // エラーチェック
                    if (!err_msg.trim().equals("")) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(Habakui2Activity.this);
                        ab.setTitle("エラー");
                        ab.setMessage(err_msg);
                        ab.setPositiveButton("OK", null);
                        ab.create().show();

                    } else {
                        // The target is given by package name and full class name, not by a class
                        // reference.
                        next.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Habakui2KekkaActivity");
                        startActivity(next);

                        // 入力項目を初期化
                        haba_kyori.setText("");
                        haba_l_kyori.setText("");
                        haba_r_kyori.setText("");
                    }
                }
            });

        } catch (Exception e) {
            // Reuses the ad builder created in onCreate to show the exception text.
            e.printStackTrace();
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
        }

        // ボタンを設定
        setButtonsSelection();

        // 戻るボタンを設定
        setButtonBack();

    }

    @Override
	/*
	 *  (非 Javadoc)
	 * オプションメニューの作成
	 */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds items 1, 2 and 3 to group 0. onPrepareOptionsMenu rebuilds the same group each time
        // the menu opens.
        super.onCreateOptionsMenu(menu);
        //座標呼び出しを追加
        menu.add(0, 1, 0, "BC点座標呼び出し");
        menu.add(0, 2, 0, "IP点座標呼び出し");
        menu.add(0, 3, 0, "EC点座標呼び出し");

        // Set once the menu has been built.
        menuFLG = 1;

        return true;
    }

    @Override
	/*
	 *  (非 Javadoc)
	 * オプションメニュー
	 */
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removing group 0 first and then adding the items again keeps the menu at exactly these
        // three items, with no duplicates from earlier openings.
        menu.removeGroup(0);//すべて削除
        menu.add(0, 1, 0, "BC点座標呼び出し");
        menu.add(0, 2, 0, "IP点座標呼び出し");
        menu.add(0, 3, 0, "EC点座標呼び出し");
        return true;
    }

    /**
     * ボタンを設定します
     */
    private void setButtonsSelection() {

        // ボタンの選択肢
        String[] kindNames = {
                "BC点",
                "IP点",
                "EC点",
                "半径R入力",
                "BC～センターの距離L入力",
                "センターから左の離れ距離入力",
                "センターから右の離れ距離入力"
        };

        // ボタンのリソースID
        final int[] buttonIds = {
                R.id.btnSelectBC,
                R.id.btnSelectIP,
                R.id.btnSelectEC
        };

        // テキスト（テキストの種類・テキストが変化したときの変更先）のリソースID
        final int[] EditTextXIds = {
                R.id.habaBC_x,
                R.id.habaIP_x,
                R.id.habaEC_x,
                R.id.haba_R,
                R.id.haba_kyori,
                R.id.haba_l_kyori,
                R.id.haba_r_kyori
        };
        // Entries 3 to 6 are 0 because those items have no y field. In setButtonP, a y value is
        // stored for a row only when findViewById returns a view.
        final int[] EditTextYIds = {
                R.id.habaBC_y,
                R.id.habaIP_y,
                R.id.habaEC_y,
                0,
                0,
                0,
                0
        };

        // 座標点ボタンを設定
        setButtonP(kindNames, EditTextXIds, EditTextYIds);
        // ボタンを設定
        for (int i = 0; i < buttonIds.length; i++) {
            // Only indexes 0 to 2 get a selection button, because the loop is bounded by
            // buttonIds. Each button gets its index as flg and the matching X and Y ids.
            setButtonSelect(i, buttonIds[i], EditTextXIds[i], EditTextYIds[i]);
        }
    }

    /**
     * 座標点ボタンを設定します
     *
     * @param kindNameList    項目名リスト（例：BC点）
     * @param editTextXIdList テキスト（x座標）のリソースID
     * @param editTextYIdList テキスト（y座標）のリソースID
     */
    private void setButtonP(final String[] kindNameList, final int[] editTextXIdList, final int[] editTextYIdList) {
        // ボタン
        Button button = (Button) findViewById(R.id.btn_p);
        // If the layout has no btn_p, point selection through PlotActivity is never wired up.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 呼び出す画面のインテント
                Intent intent = new Intent(Habakui2Activity.this, PlotActivity.class);
                // データ
                ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                // Builds one row per kind name, seven in all. The three arrays are read at the
                // same index i, so they must stay the same length and in the same order.
                for (int i = 0; i < kindNameList.length; i++) {
                    HashMap<String, String> row = new HashMap<String, String>();
                    String kindName = kindNameList[i];
                    // 項目名
                    row.put("annotation", kindName);
                    // メッセージ
                    row.put("message", kindName + "を選択してください");
                    // テキスト（x座標）のリソースID
                    row.put("resource_id_x", String.valueOf(editTextXIdList[i]));
                    // テキスト（y座標）のリソースID
                    row.put("resource_id_y", String.valueOf(editTextYIdList[i]));
                    // x座標
                    EditText editTextX = (EditText) findViewById(editTextXIdList[i]);
                    // The x value is stored only when the view exists. Resource ids always go in
                    // as strings so PlotActivity can refer back to the fields.
                    if (editTextX != null) {
                        row.put("x", editTextX.getText().toString());
                    }
                    // y座標
                    EditText editTextY = (EditText) findViewById(editTextYIdList[i]);
                    if (editTextY != null) {
                        row.put("y", editTextY.getText().toString());
                    }
                    // The list is sent as the data extra with request code 1. onActivityResult
                    // checks for that same code.
                    data.add(row);
                }

                // データ
                intent.putExtra("data", data);
                // 画面を呼び出す
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * ボタンを設定します
     *
     * @param flg          判定に使用するフラグ
     * @param buttonId     ボタンのリソースID
     * @param EditTextXId テキスト（x座標）のリソースID
     * @param EditTextYId テキスト（y座標）のリソースID
     */
    private void setButtonSelect(final int flg, final int buttonId, final int EditTextXId, final int EditTextYId) {
        // ボタン
        View vButton = findViewById(buttonId);
        // Returns without setting a listener if the button or either EditText is missing or of the
        // wrong type. For example, a Y id of 0 would leave that button inactive.
        if (!(vButton instanceof Button)) {
            return;
        }
        final Button button = (Button) vButton;
        // EditTextXId（実体）
        View vEditTextX = findViewById(EditTextXId);
        if (!(vEditTextX instanceof EditText)) {
            return;
        }
        final EditText editTextX = (EditText) vEditTextX;
        // EditTextYId（実体）
        View vEditTextY = findViewById(EditTextYId);
        if (!(vEditTextY instanceof EditText)) {
            return;
        }
        final EditText editTextY = (EditText) vEditTextY;
        // ボタンにクリックリスナを設定
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 変数に変換後のターゲットを設定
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

                // Converts the 0-based index to a 1-based one. For example, the IP button (flg 1)
                // calls onSelectBtnClick(2).
                onSelectBtnClick(flg + 1);
            }
        });
    }

    /**
     * 戻るボタンを設定します
     */
    private void setButtonBack() {
        // ボタン
        Button button = (Button) findViewById(R.id.back);
        // Without a back button in the layout, no listener is set.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the one before it.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_CANCELED is handled here. Every other combination goes to the
        // superclass at the end.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // 座標点選択ボタンのアクティビティ結果設定
            Common.setResultFromButtonP(this, data);

            // With no intent there is nothing more to read, so the method returns.
            if (data == null) {
                return;
            }
            // The calculation runs only when PlotActivity set COMPLETE to true. A missing extra
            // counts as false.
            boolean isComplete = data.getBooleanExtra("COMPLETE", false);
            if (!isComplete) {
                return;
            }

            // 以下、OKボタンが押されたときの処理

            //エラーメッセージ格納用
            String err_msg = "";
            //インテント作成
            Intent next = new Intent();

            // These checks repeat the calculate button's rules field by field. Any change to the
            // rules must be made in both places or the two paths will accept different input.
            if ((BC_x.getText().toString() != null) && !(BC_x.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(BC_x.getText().toString())) err_msg += "BCのx座標には数値を入力してください\n";
            } else {
                err_msg += "BCのx座標が空欄です\n";
            }
            if ((BC_y.getText().toString() != null) && !(BC_y.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(BC_y.getText().toString())) err_msg += "BCのy座標には数値を入力してください\n";
            } else {
                err_msg += "BCのy座標が空欄です\n";
            }
            if ((IP_x.getText().toString() != null) && !(IP_x.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(IP_x.getText().toString())) err_msg += "IPのx座標には数値を入力してください\n";
            } else {
                err_msg += "IPのx座標が空欄です\n";
            }
            if ((IP_y.getText().toString() != null) && !(IP_y.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(IP_y.getText().toString())) err_msg += "IPのy座標には数値を入力してください\n";
            } else {
                err_msg += "IPのy座標が空欄です\n";
            }
            if ((EC_x.getText().toString() != null) && !(EC_x.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(EC_x.getText().toString())) err_msg += "ECのx座標には数値を入力してください\n";
            } else {
                err_msg += "ECのx座標が空欄です\n";
            }
            if ((EC_y.getText().toString() != null) && !(EC_y.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(EC_y.getText().toString())) err_msg += "ECのy座標には数値を入力してください\n";
            } else {
                err_msg += "ECのy座標が空欄です\n";
            }
            if ((haba_R.getText().toString() != null) && !(haba_R.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(haba_R.getText().toString())) {
                    err_msg += "半径Rの欄には数値を入力してください\n";
                } else {
                    if (Double.valueOf(haba_R.getText().toString()) <= 0)
                        err_msg += "半径Rは0より大きい数値を入力してください\n";
                }
            } else {
                err_msg += "半径Rが空欄です\n";
            }
            if ((haba_kyori.getText().toString() != null) && !(haba_kyori.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(haba_kyori.getText().toString()))
                    err_msg += "BC～求点距離には数値を入力してください\n";
            } else {
                err_msg += "BC～求点距離が空欄です\n";
            }

            next.putExtra("BC_x", BC_x.getText().toString());
            next.putExtra("BC_y", BC_y.getText().toString());
            next.putExtra("IP_x", IP_x.getText().toString());
            next.putExtra("IP_y", IP_y.getText().toString());
            next.putExtra("EC_x", EC_x.getText().toString());
            next.putExtra("EC_y", EC_y.getText().toString());
            next.putExtra("haba_R", haba_R.getText().toString());

            //カーブ両側距離のチェック
            if ((haba_l_kyori.getText().toString() != null) && !(haba_l_kyori.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(haba_l_kyori.getText().toString())) {
                    err_msg += "求点から左の離れ距離には数値を入力してください\n";
                } else {
                    if (Double.valueOf(haba_l_kyori.getText().toString()) < 0)
                        err_msg += "求点から左の離れ距離には0以上の数値を入力してください\n";
                }
            }
            if ((haba_r_kyori.getText().toString() != null) && !(haba_r_kyori.getText().toString().trim().equals(""))) {
                //数値チェック
                if (!Common.check_double(haba_r_kyori.getText().toString())) {
                    err_msg += "求点から右の離れ距離には数値を入力してください\n";
                } else {
                    if (Double.valueOf(haba_r_kyori.getText().toString()) < 0)
                        err_msg += "求点から右の離れ距離には0以上の数値を入力してください\n";
                }
            }
            next.putExtra("haba_kyori", haba_kyori.getText().toString());
            next.putExtra("haba_r_kyori", haba_r_kyori.getText().toString());
            next.putExtra("haba_l_kyori", haba_l_kyori.getText().toString());

            //結果画面の表示
            next.putExtra("TraFLG", TraFLG);
            next.putExtra("FLG", chkFLG);
            next.putExtra("chkFLG", chkFLG);

            // エラーチェック
            if (!err_msg.trim().equals("")) {
                AlertDialog.Builder ab = new AlertDialog.Builder(Habakui2Activity.this);
                ab.setTitle("エラー");
                ab.setMessage(err_msg);
                ab.setPositiveButton("OK", null);
                ab.create().show();

            } else {
                //表示
                next.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Habakui2KekkaActivity");
                // Unlike the button path, this path does not clear the distance and offset fields
                // after launching.
                startActivity(next);
            }

            // Returning here keeps the superclass from also handling a result this method has
            // already processed.
            return;
        }

        // Passes every request this screen does not handle on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
