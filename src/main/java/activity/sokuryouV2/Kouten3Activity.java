/*
 * Collects the centres and radii of two circles (A with R1, B with R2), checks them, and opens
 * Kouten3KekkaActivity with the raw text values as extras. On creation the inherited TV1 and TV2
 * field pairs are pointed at the A and B centre fields, and the select buttons can re-point the TV
 * pairs before calling the inherited onSelectBtnClick. The P button sends one descriptor per input
 * to PlotActivity with request code 1. When that activity returns RESULT_CANCELED with COMPLETE
 * set, onActivityResult runs the same validation and launch as the calculate button.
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
import common.clsMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for two circles given as centre coordinates plus radius, built on Zahyou_yobidasi4, whose
 * TV field pairs it fills in.
 */
public class Kouten3Activity extends Zahyou_yobidasi4 {
    /**
     * The six input fields; each is read as text again on every calculation, so no parsed value is
     * cached.
     */
    private EditText kouA_x, kouA_y, kouB_x, kouB_y, kouR1, kouR2;
    LinearLayout inLL;
    LayoutInflater inflater;
    int genba;
    List<String> zahyou=new ArrayList<String>();
    String kanmuri_spi_str ="";
    Common cm = new Common();//関数を使うために作製
    private int i = 0;
    /**
     * Only TraFLG is used in the shown code: it comes from the launching intent, defaults to 0,
     * and is passed on to the result screen unchanged.
     */
    int chkFLG = 0,FLG=0,TraFLG =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A stored TrialFLG of 0 replaces the title with the trial-version app name.
        if ((Integer) get_pref("TrialFLG", 0) == 0) {
            this.setTitle(R.string.app_name_otamesi);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kou_en_en);

        //キーボードを自動的に開かないようにする
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // TraFLG is read before the views are looked up and stored for later forwarding.
        TraFLG = getIntent().getIntExtra("TraFLG", 0);
        kouA_x = (EditText) findViewById(R.id.kouA_x);
        // Pointing TV1 at circle A and TV2 at circle B gives the inherited fields targets before
        // any select button is pressed.
        TV1_x = kouA_x;
        kouA_y = (EditText) findViewById(R.id.kouA_y);
        TV1_y = kouA_y;
        kouB_x = (EditText) findViewById(R.id.kouB_x);
        TV2_x = kouB_x;
        kouB_y = (EditText) findViewById(R.id.kouB_y);
        TV2_y = kouB_y;
        kouR1 = (EditText) findViewById(R.id.kouR1);
        kouR2 = (EditText) findViewById(R.id.kouR2);

        Button btnKaiTraKeisan = (Button) findViewById(R.id.kaitra_keisan);
        inLL = (LinearLayout) findViewById(R.id.tra_inLL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        genba = (Integer) get_pref("GenbaID", 0);
        // Loads the list for the site ID read from preferences, with 0 used when none is stored.
        zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);//座標呼び出し用
        btnKaiTraKeisan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickButtonKaiTraKeisan();
            }
        });
        setButtonsSelection();  // 座標地図用ボタン設定
        setButtonBack();
    }//onCreate END

    //オプションメニューを作成する
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // 親クラスのメソッドを実行
        super.onCreateOptionsMenu(menu);

        // メニューアイテムを追加
        menu.add(0, 1, 0, "円A中点座標呼び出し");
        // Adds two items with ids 1 and 2 after the parent's items.
        menu.add(0, 2, 0, "円B中点座標呼び出し");
        return true;

    }

    //PlotActivityとの連係用
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the PlotActivity launch in setButtonP, and its result arrives as
        // RESULT_CANCELED. setResultFromButtonP is called before the null check, so it also gets a
        // null intent. The calculation runs only when data carries COMPLETE=true. Other results go
        // to the parent.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            Common.setResultFromButtonP(this, data);
            if (null == data) return;
            if (!data.getBooleanExtra("COMPLETE", false)) return;
            onClickButtonKaiTraKeisan();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**********地図画面用ボタン設定 START***********/
    private void setButtonsSelection() {
        // The four arrays are parallel, so index i describes one input. A 0 in id_editTextsY marks
        // a single-value radius field, and a 0 in id_buttons means no select button. For example,
        // index 1 is "半径R1", with X id kouR1 and Y id 0.
        String[] strings = {"円Aの中心", "半径R1", "円Bの中心", "半径R2",};
        int[] id_buttons = {R.id.btnSelectA, 0, R.id.btnSelectB, 0};
        int[] id_editTextsX = {R.id.kouA_x, R.id.kouR1, R.id.kouB_x, R.id.kouR2};
        int[] id_editTextsY = {R.id.kouA_y, 0, R.id.kouB_y, 0};

        this.setButtonP(strings, id_editTextsX, id_editTextsY);

        // For radius entries the button id is 0. findViewById finds no Button for it, so
        // setButtonSelect returns without adding a listener. Only indexes 0 and 2 get handlers.
        for (int i = 0; i < id_buttons.length; ++i) {
            this.setButtonSelect(i, id_buttons[i], id_editTextsX[i], id_editTextsY[i]);
        }
    }

    /**
     * Does nothing when the layout has no btn_p button.
     */
    private void setButtonP(final String[] kindNameList, final int[] editTextXIdList, final int[] editTextYIdList) {
        Button button_execute = (Button) findViewById(R.id.btn_p);
        if (null == button_execute) return;
        button_execute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Kouten3Activity.this, PlotActivity.class);
                ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < kindNameList.length; ++i) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    String kind_name = kindNameList[i];
                    hashMap.put("annotation", kind_name);
                    // Entries with both ids non-zero ask the user to select a point; the others
                    // ask for a typed value. For example, R1 has Y id 0, so its message ends in
                    // "を入力してください".
                    if ((0 != editTextXIdList[i]) && (0 != editTextYIdList[i])) {
                        hashMap.put("message", kind_name + "を選択してください");
                    } else {
                        hashMap.put("message", kind_name + "を入力してください");
                    }
                    // Ids travel as decimal strings, and "0" stands for no Y field.
                    hashMap.put("resource_id_x", String.valueOf(editTextXIdList[i]));
                    hashMap.put("resource_id_y", String.valueOf(editTextYIdList[i]));
                    EditText editTextX = (EditText) findViewById(editTextXIdList[i]);
                    if (null != editTextX) {
                        hashMap.put("x", editTextX.getText().toString());
                    }
                    // For radii the Y id is 0, so no view is found and no "y" key is added.
                    EditText editTextY = (EditText) findViewById(editTextYIdList[i]);
                    if (null != editTextY) {
                        hashMap.put("y", editTextY.getText().toString());
                    }

                    arrayList.add(hashMap);
                }
                intent.putExtra("data", arrayList);
                // Request code 1 must match the check in onActivityResult for the auto-calculation
                // to happen.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * flg picks which inherited TV pair (TV1 to TV6 for 0 to 5) is set to the given fields.
     * onSelectBtnClick then gets flg + 1, so index 2 sets TV3 and passes 3. Other flg values set
     * no pair but still make the call.
     */
    private void setButtonSelect(final int flg, final int resource_id_button, final int resource_id_editTextX, final int resource_id_editTextY) {
        View view_button = (View) findViewById(resource_id_button);
        // If the button or either field is missing or of the wrong type, the method returns
        // without attaching a listener.
        if (!(view_button instanceof Button)) return;
        Button button = (Button) view_button;

        View view_editTextX = (View) findViewById(resource_id_editTextX);
        if (!(view_editTextX instanceof EditText)) return;
        final EditText editTextX = (EditText) view_editTextX;

        View view_editTextY = (View) findViewById(resource_id_editTextY);
        if (!(view_editTextY instanceof EditText)) return;
        final EditText editTextY = (EditText) view_editTextY;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 == flg) {
                    TV1_x = editTextX;
                    TV1_y = editTextY;
                } else if (1 == flg) {
                    TV2_x = editTextX;
                    TV2_y = editTextY;
                } else if (2 == flg) {
                    TV3_x = editTextX;
                    TV3_y = editTextY;
                } else if (3 == flg) {
                    TV4_x = editTextX;
                    TV4_y = editTextY;
                } else if (4 == flg) {
                    TV5_x = editTextX;
                    TV5_y = editTextY;
                } else if (5 == flg) {
                    TV6_x = editTextX;
                    TV6_y = editTextY;
                }
                onSelectBtnClick(flg + 1);
            }
        });
    }

    private void setButtonBack() {
        // The back button only closes this screen; it sets no result.
        Button button_back = (Button) findViewById(R.id.back);
        if (null == button_back) return;
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**********地図画面用ボタン設定 END***********/

    private void onClickButtonKaiTraKeisan() {

        // Every field is checked and all problems go into one message, so the user sees every
        // error at once rather than only the first.
        try {
            //入力された座標エラーチェック
            String err_msg = "";

            //円Aの中心の値が入っていなかったり、数値になっていない場合
            if (kouA_x.getText().toString() == null || kouA_x.getText().toString().trim().equals("")) {
                err_msg += "円Aの中心x座標が空欄です" + "\n";
            } else { //数値でない場合
                if (!Common.check_double(kouA_x.getText().toString())) {
                    err_msg += "円Aの中心x座標には数値を入力してください" + "\n";
                }
            }
            //円Aの中心の座標値が入っていなかったり、数値になっていない場合
            if (kouA_y.getText().toString() == null || kouA_y.getText().toString().trim().equals("")) {
                err_msg += "円Aの中心y座標が空欄です" + "\n";
            } else {
                if (!Common.check_double(kouA_y.getText().toString())) {
                    err_msg += "円Aの中心y座標には数値を入力してください" + "\n";
                }
            }
            //半径R1に値が入っていなかったり、数値になっていない場合
            if (kouR1.getText().toString() == null || kouR1.getText().toString().trim().equals("")) {
                err_msg += "半径R1が空欄です" + "\n";
            } else {
                //半径R1の数値が正常ではない場合
                if (!Common.check_double(kouR1.getText().toString())) {
                    err_msg += "半径R1の欄には数値を入力してください" + "\n";

                } else if (Double.valueOf(kouR1.getText().toString()) <= 0)//0以下の数値は不許可
                {
                    err_msg += "半径R1は0より大きい数値を入力してください" + "\n";
                }
            }
            //円Bの中心の値が入っていなかったり、数値になっていない場合
            if (kouB_x.getText().toString() == null || kouB_x.getText().toString().trim().equals("")) {
                err_msg += "円Bの中心x座標が空欄です" + "\n";
            } else {
                if (!Common.check_double(kouB_x.getText().toString())) {
                    err_msg += "円Bの中心x座標には数値を入力してください" + "\n";
                }
            }
            //円Bの中心の座標値が入っていなかったり、数値になっていない場合
            if (kouB_y.getText().toString() == null || kouB_y.getText().toString().trim().equals("")) {
                err_msg += "円Bの中心y座標が空欄です" + "\n";
            } else {
                if (!Common.check_double(kouB_y.getText().toString())) {
                    err_msg += "円Bの中心y座標には数値を入力してください" + "\n";
                }
            }
            //半径R2に値が入っていなかったり、数値になっていない場合
            if (kouR2.getText().toString() == null || kouR2.getText().toString().trim().equals("")) {
                err_msg += "半径R2が空欄です" + "\n";
            } else {//半径R2の数値が正常ではない場合
                if (!Common.check_double(kouR2.getText().toString())) {
                    err_msg += "半径R2の欄には数値を入力してください" + "\n";
                } else if (Double.valueOf(kouR2.getText().toString()) <= 0) {
                    err_msg += "半径R2は0より大きい数値を入力してください" + "\n";
                }
            }

            //エラーがあれば表示
            if (!err_msg.trim().equals("")) {
                //エラー表示
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("エラー");
                dialog.setMessage(err_msg);
                dialog.setPositiveButton("OK", null);
                dialog.create().show();
            } else { //OKであれば測点計算結果表示へ
                // Values are passed as the text the user typed, so the result screen must parse
                // them itself.
                Intent intent = new Intent();
                intent.putExtra("kouA_x", kouA_x.getText().toString());
                intent.putExtra("kouA_y", kouA_y.getText().toString());
                intent.putExtra("kouB_x", kouB_x.getText().toString());
                intent.putExtra("TraFLG", TraFLG);
                intent.putExtra("kouB_y", kouB_y.getText().toString());
                intent.putExtra("kouR1", kouR1.getText().toString());
                intent.putExtra("kouR2", kouR2.getText().toString());
                // The count extra takes the current value of the field i.
                intent.putExtra("count", i);
                // The target is named by package and class string rather than by a class literal.
                intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Kouten3KekkaActivity");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            clsMessage.show(Kouten3Activity.this, "エラー", e.toString());
        }

    }
}
