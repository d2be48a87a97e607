/*
 * Collects two known points' coordinates, a distance to each, an observed included angle and a
 * target point, checks them, and opens GyakuTraKekka2Activity with every value as an Intent extra.
 * Form_FLG from the launching Intent sets the mode: 0 keeps whatever values the extras carried,
 * any nonzero value loads a saved record from SOKURYOU.db, and 1 also locks the fields and hides
 * the picker buttons. Picker screens are opened with startActivityForResult and report back
 * through onActivityResult, keyed by the request codes. Those results either fill the target point
 * fields or, for the plot screen, open the result screen directly.
 */
package activity.sokuryouV2;

import activity.android.dao.GyakuTraverseKouhouDao;
import activity.android.data.GyakuTraverseKouhouData;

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
import android.widget.Toast;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses the inherited TV1_x through TV3_y fields and the helpers get_pref, get_program_mode and
 * onSelectBtnClick; onCreate binds point A, point B and the target point to TV1, TV2 and TV3 in
 * that order.
 */
public class GyakuTra2Activity extends Zahyou_yobidasi4 {

    // 呼出し先アクティビティ用リクエストコード.
    protected static final int REQUEST_SELECT_KICHIA = 1;
    protected static final int REQUEST_SELECT_KICHIB = 2;
    /**
     * Results under REQUEST_SELECT_KYU carry ZAHYOU_X and ZAHYOU_Y, while results under
     * REQUEST_SELECT_SINKI_KYU carry Kyu_x and Kyu_y.
     */
    protected static final int REQUEST_SELECT_KYU = 3;
    protected static final int REQUEST_SELECT_SINKI_KYU = 4;
    protected static final int REQUEST_SELECT_ROSEN = 5;

    /**
     * Builder reused only for the error dialog shown when listener setup in onCreate throws.
     */
    AlertDialog.Builder ad;
    LinearLayout inLL;
    LayoutInflater inflater;
    private EditText kichiA_x, kichiA_y, kichiB_x, kichiB_y, kyu_x, kyu_y;
    private EditText kichiA_kyori, kichiB_kyori, kichiAB_kyoukaku;
    private Button btnKyuten, btnKyuten_add, btnRosen;
    private Button btnSelectKichiA;
    private Button btnSelectKichiB;
    Common cm = new Common();

    /**
     * Sent as "count" to the result and width screens; no code in this class changes it from 0,
     * and the loop in setButtonP declares its own local i.
     */
    private int i = 0;
    /**
     * BM_H and keisoku_H come from the launching Intent and are passed on only to
     * HabaGyakuActivity.
     */
    private String BM_H = null;
    private String keisoku_H = null;


    /**
     * Site ID read from the GenbaID preference; readDataBase filters saved records by it, so it
     * must be set before that call.
     */
    int genba;
    /**
     * chkFLG is sent as "FLG" and no code in this class changes it from 0; Form_FLG 1 means a
     * read-only view of a saved record, and other nonzero values load a saved record that stays
     * editable.
     */
    int chkFLG = 0, FLG = 0, Form_FLG = 0;
    int TraFLG = 0;
    /**
     * Picks which saved record readDataBase shows and is forwarded to the result screen unchanged.
     */
    int KouhouID = 0;
    String kanmuri_spi_str="";
    int gProgramMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.gyakutra2);
        Intent intent = getIntent();

        // Missing extras default to 0, so an Intent without Form_FLG opens an editable form filled
        // only from the other extras.
        Form_FLG = intent.getIntExtra("Form_FLG", 0);
        TraFLG = intent.getIntExtra("TraFLG", 0);
        KouhouID = intent.getIntExtra("gyakutra_kouhou_id", 0);



        ad = new AlertDialog.Builder(this);
        kichiA_x = (EditText) findViewById(R.id.kichiA_x);
        kichiA_y = (EditText) findViewById(R.id.kichiA_y);
        kichiB_x = (EditText) findViewById(R.id.kichiB_x);
        kichiB_y = (EditText) findViewById(R.id.kichiB_y);
        kyu_x = (EditText) findViewById(R.id.kyu_x);
        kyu_y = (EditText) findViewById(R.id.kyu_y);
        kichiA_kyori = (EditText) findViewById(R.id.kichiA_kyori);
        kichiB_kyori = (EditText) findViewById(R.id.kichiB_kyori);
        kichiAB_kyoukaku = (EditText) findViewById(R.id.kichiAB_kyoukaku);
        // Prefill keys differ from the field names: kikai_x and kikai_y go to point A, ato_x and
        // ato_y to point B.
        kichiA_x.setText(intent.getStringExtra("kikai_x"));
        kichiA_y.setText(intent.getStringExtra("kikai_y"));
        kichiB_x.setText(intent.getStringExtra("ato_x"));
        kichiB_y.setText(intent.getStringExtra("ato_y"));
        kichiA_kyori.setText(intent.getStringExtra("kichiA_kyori"));
        kichiB_kyori.setText(intent.getStringExtra("kichiB_kyori"));
        kichiAB_kyoukaku.setText(intent.getStringExtra("kichiAB_kyoukaku"));
        BM_H = intent.getStringExtra("BM_H");
        keisoku_H = intent.getStringExtra("keisoku_H");

        // Order matters: TV1 is point A, TV2 is point B and TV3 is the target point.
        TV1_x = kichiA_x;
        TV1_y = kichiA_y;
        TV2_x = kichiB_x;
        TV2_y = kichiB_y;
        TV3_x = kyu_x;
        TV3_y = kyu_y;
        inLL = (LinearLayout) findViewById(R.id.tra_inLL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A TrialFLG preference of 0 switches the window title to the app_name_otamesi string.
        if (((Integer) get_pref("TrialFLG", 0)) == 0){
            setTitle(R.string.app_name_otamesi);
        }

        // The site ID and program mode are read here, ahead of readDataBase, which depends on
        // genba.
        genba = (Integer)get_pref("GenbaID", 0);
        gProgramMode = Integer.valueOf(get_program_mode(genba));

        Button keisan = (Button) findViewById(R.id.kaitra_keisan);
        btnKyuten_add = (Button) findViewById(R.id.gyakutra_kyuten_add);

        btnRosen = (Button) findViewById(R.id.gyakutra_rosenhaba);
        btnKyuten = (Button) findViewById(R.id.btnSelectKyu);
        btnSelectKichiA = (Button) findViewById(R.id.btnSelectkichiA);
        btnSelectKichiB = (Button) findViewById(R.id.btnSelectkichiB);
        // INVISIBLE keeps each hidden button's layout space, so the form does not shift in
        // read-only mode.
        if(Form_FLG == 1){
            btnKyuten_add.setVisibility(View.INVISIBLE);
            btnRosen.setVisibility(View.INVISIBLE);
            btnKyuten.setVisibility(View.INVISIBLE);
            btnSelectKichiA.setVisibility(View.INVISIBLE);
            btnSelectKichiB.setVisibility(View.INVISIBLE);
        }
        // Loading happens after the prefill above, so a matching saved record overwrites values
        // that came from the extras.
        if(Form_FLG != 0){
            readDataBase();
        }
        // Picker listeners are attached only outside read-only mode; in mode 1 the hidden buttons
        // get none.
        if(Form_FLG != 1) {
            fnc_Kyuten();
            fnc_KichiA();
            fnc_KichiB();
            fnc_KyutenAdd();
            fnc_Gyakutra_rosen();

        }
        // The try covers only listener registration; an exception thrown later inside onClick is
        // not caught here.
        try {

            keisan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The Intent is filled before validation and is used only if every check
                    // passes.
                    Intent intent = new Intent();
                    intent.putExtra("kichiA_x", kichiA_x.getText().toString());
                    intent.putExtra("kichiA_y", kichiA_y.getText().toString());
                    intent.putExtra("kichiB_x", kichiB_x.getText().toString());
                    intent.putExtra("TraFLG", TraFLG);
                    intent.putExtra("kichiB_y", kichiB_y.getText().toString());
                    intent.putExtra("kyu_x", kyu_x.getText().toString());
                    intent.putExtra("kyu_y", kyu_y.getText().toString());
                    intent.putExtra("FLG", chkFLG);
                    intent.putExtra("kichiA_kyori", kichiA_kyori.getText().toString());
                    intent.putExtra("kichiB_kyori", kichiB_kyori.getText().toString());
                    intent.putExtra("kichiAB_kyoukaku", kichiAB_kyoukaku.getText().toString());
                    intent.putExtra("count", i);
                    intent.putExtra("disp_flg", 0);
                    intent.putExtra("Form_FLG", Form_FLG);
                    intent.putExtra("TraFLG", TraFLG);
                    intent.putExtra("gyakutra_kouhou_id", KouhouID);


                    // Each of the nine fields must be non-blank after trimming and pass
                    // cm.check_double. Messages accumulate one line per bad field. For example,
                    // point A x of "1.2.3" plus a blank target y gives a two-line dialog and opens
                    // no screen.
                    String error = "";
                    if (kichiA_x.getText().toString() != null && !kichiA_x.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kichiA_x.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("既知点Aのx座標には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("既知点Aのx座標が空欄です\n").toString();
                    }

                    if (kichiA_y.getText().toString() != null && !kichiA_y.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kichiA_y.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("既知点Aのy座標には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("既知点Aのy座標が空欄です\n").toString();
                    }

                    if (kichiB_x.getText().toString() != null && !kichiB_x.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kichiB_x.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("既知点Bのx座標には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("既知点Bのx座標が空欄です\n").toString();
                    }

                    if (kichiB_y.getText().toString() != null && !kichiB_y.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kichiB_y.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("既知点Bのy座標には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("既知点Bのy座標が空欄です\n").toString();
                    }
                    if (kichiA_kyori.getText().toString() != null && !kichiA_kyori.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kichiA_kyori.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("既知点Aまでの距離には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("既知点Aまでの距離が空欄です\n").toString();
                    }

                    if (kichiB_kyori.getText().toString() != null && !kichiB_kyori.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kichiB_kyori.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("既知点Bまでの距離には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("既知点Bまでの距離が空欄です\n").toString();
                    }

                    if (kichiAB_kyoukaku.getText().toString() != null && !kichiAB_kyoukaku.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kichiAB_kyoukaku.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("観測夾角には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("観測夾角が空欄です\n").toString();
                    }

                    if (kyu_x.getText().toString() != null && !kyu_x.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kyu_x.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("求点のx座標には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("求点のx座標が空欄です\n").toString();
                    }

                    if (kyu_y.getText().toString() != null && !kyu_y.getText().toString().trim().equals("")) {
                        if (!cm.check_double(kyu_y.getText().toString())) {
                            error = error + new StringBuilder().append("")
                                    .append("求点のy座標には数値を入力してください\n").toString();
                        }
                    } else {
                        error = error + new StringBuilder().append("")
                                .append("求点のy座標が空欄です\n").toString();
                    }
                    // error stays empty only when all nine fields passed.
                    if (!error.trim().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GyakuTra2Activity.this);
                        builder.setTitle("エラー");
                        builder.setMessage(error);
                        builder.setPositiveButton("OK", null);
                        builder.create().show();

                    } else {
                        // disp_flg 0 marks this path; the plot path through onclickButtonCheck
                        // sends 1.
                        intent.setClassName("activity.sokuryouV2",
                                "activity.sokuryouV2.GyakuTraKekka2Activity");
                        startActivity(intent);
                        // The target point is cleared after launch so the next one can be entered
                        // while the known points stay; in read-only mode it is kept because the
                        // fields are locked.
                        if(Form_FLG != 1){
                            kyu_x.setText("");
                            kyu_y.setText("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
        }
        SetButtonReturn();
        setButtonP();


    }

    /**
     * Hands request code 1 to the inherited onSelectBtnClick; onActivityResult handles code 1 only
     * when the result code is 0.
     */
    public void fnc_KichiA() {

        btnSelectKichiA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSelectBtnClick(REQUEST_SELECT_KICHIA);
            }
        });
    }

    /**
     * Code 2 has no case in onActivityResult, so its result goes to the superclass handler.
     */
    public void fnc_KichiB() {

        btnSelectKichiB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSelectBtnClick(REQUEST_SELECT_KICHIB);
            }
        });
    }

    /**
     * The chosen coordinates come back under case 3 and fill kyu_x and kyu_y.
     */
    public void fnc_Kyuten() {

        btnKyuten.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSelectBtnClick(REQUEST_SELECT_KYU);
            }
        });
    }

    /**
     * The new target point screen returns Kyu_x and Kyu_y as doubles under case 4.
     */
    public void fnc_KyutenAdd() {
        btnKyuten_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent_sokuryoukensaku = new Intent();
                Intent intent = new Intent(GyakuTra2Activity.this, GyakuTraKyutenAddActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_SINKI_KYU);
            }
        });
    }

    /**
     * Sends the current field text unvalidated, plus the two height strings; the result under code
     * 5 is ignored.
     */
    public void fnc_Gyakutra_rosen() {
        btnRosen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(GyakuTra2Activity.this, HabaGyakuActivity.class);

                intent.putExtra("count", i);
                intent.putExtra("kichiA_x", kichiA_x.getText().toString());
                intent.putExtra("kichiA_y", kichiA_y.getText().toString());
                intent.putExtra("kichiB_x", kichiB_x.getText().toString());
                intent.putExtra("kichiB_y", kichiB_y.getText().toString());
                intent.putExtra("kyu_x", kyu_x.getText().toString());
                intent.putExtra("kyu_y", kyu_y.getText().toString());
                intent.putExtra("FLG", chkFLG);

                intent.putExtra("kichiA_kyori", kichiA_kyori.getText().toString());
                intent.putExtra("kichiB_kyori", kichiB_kyori.getText().toString());
                intent.putExtra("kichiAB_kyoukaku", kichiAB_kyoukaku.getText().toString());
                intent.putExtra("BM_H", BM_H);
                intent.putExtra("keisoku_H", keisoku_H);
                intent.putExtra("disp_flg", 0);

                startActivityForResult(intent, REQUEST_SELECT_ROSEN);
            }
        });
    }

    /**
     * Adds three items with IDs Menu.FIRST through Menu.FIRST + 2; returning true lets the menu be
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, Menu.FIRST + 0, Menu.NONE, "既知点A座標呼び出し");
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "既知点B座標呼び出し");
        menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "求点座標呼び出し");
        return true;
    }

    /**
     * Handled codes return without calling the superclass. Code 1 with a nonzero result, code 2
     * and any unknown code fall through to super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // The plot screen from setButtonP also uses code 1, so its result arrives here. A
            // result code of 0 passes data to Common.setResultFromButtonP first. Only when data
            // carries COMPLETE true does the result screen open, with disp_flg 1 and without the
            // nine-field validation.
            case REQUEST_SELECT_KICHIA:

                if (resultCode == 0) {
                    Common.setResultFromButtonP(this, data);
                    if (data == null)
                        return;

                    if (!data.getBooleanExtra("COMPLETE", false)) {//ボタンプロットの終わり
                        return;
                    }
                    onclickButtonCheck(REQUEST_SELECT_KICHIA);
                    return;
                }
                break;
            case REQUEST_SELECT_KYU:

                // Only positive result codes are read; zero or negative leaves the target fields
                // as they were.
                if (resultCode <= 0) {    // 選択をキャンセルした場合は何もしない.
                    return;
                }
                // The toast shows the picked ID, or -1 when the extra is absent; a missing
                // coordinate defaults to 0 and shows as "0.0".
                Toast.makeText(this, String.format("座標ID: %d",
                        data.getIntExtra("ZAHYOU_ID", -1)), Toast.LENGTH_LONG).show();
                // 座標を Intent から取得してテキストビューに表示.
                double valueX = data.getDoubleExtra("ZAHYOU_X", 0);
                double valueY = data.getDoubleExtra("ZAHYOU_Y", 0);

                // String.valueOf on a double always shows a decimal part, so 100 becomes "100.0"
                // and 12.5 stays "12.5".
                if (kyu_x != null)
                    kyu_x.setText(String.valueOf(valueX));
                if (kyu_y != null)
                    kyu_y.setText(String.valueOf(valueY));

                return;
            case REQUEST_SELECT_SINKI_KYU:

                if (resultCode <= 0) {    // 選択をキャンセルした場合は何もしない.
                    return;
                }
                // 座標を Intent から取得してテキストビューに表示.
                double value2X = data.getDoubleExtra("Kyu_x", 0);
                double value2Y = data.getDoubleExtra("Kyu_y", 0);

                if (kyu_x != null)
                    kyu_x.setText(String.valueOf(value2X));
                if (kyu_y != null)
                    kyu_y.setText(String.valueOf(value2Y));
                return;

            // The width screen's result is dropped and does not reach the superclass.
            case REQUEST_SELECT_ROSEN:
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens SOKURYOU.db at version 1 and reads every saved record for the current site into a
     * list. It then copies the record whose ID equals KouhouID into the form. The loop does not
     * stop at the first match, so a later record with the same ID overwrites it. With no match,
     * the fields keep their earlier values.
     */
    private void readDataBase() {

        clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
        try {
            db.DBOpen();

            // These lookups use the same IDs bound in onCreate, so they find the same views again.
            kichiA_x = (EditText)findViewById(R.id.kichiA_x);
            kichiA_y = (EditText)findViewById(R.id.kichiA_y);
            kichiB_x = (EditText)findViewById(R.id.kichiB_x);
            kichiB_y = (EditText)findViewById(R.id.kichiB_y);
            kyu_x = (EditText)findViewById(R.id.kyu_x);
            kyu_y = (EditText)findViewById(R.id.kyu_y);
            kichiA_kyori = (EditText)findViewById(R.id.kichiA_kyori);
            kichiB_kyori = (EditText)findViewById(R.id.kichiB_kyori);
            kichiAB_kyoukaku = (EditText)findViewById(R.id.kichiAB_kyoukaku);

            ArrayList<GyakuTraverseKouhouData> gyakuTraverseKouhouDataList = new ArrayList<>();
            GyakuTraverseKouhouDao.read(db, gyakuTraverseKouhouDataList, genba);

            for (GyakuTraverseKouhouData gyakuTraverseKouhouData : gyakuTraverseKouhouDataList) {
                if(gyakuTraverseKouhouData.getGyakutraKouhouId() == KouhouID){
                    // txtname is filled only here with the saved name; no other code in this class
                    // touches it.
                    EditText name2 = (EditText) findViewById(R.id.txtname);
                    name2.setText(gyakuTraverseKouhouData.getSaveName());
                    // In mode 1, each field is made read-only through Common.setEditTextReadOnly
                    // right after it is filled.
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(name2, true);
                    }
                    EditText kichiA_x2 = (EditText) findViewById(R.id.kichiA_x);
                    kichiA_x2.setText(gyakuTraverseKouhouData.getKichiaX());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kichiA_x2, true);
                    }
                    EditText kichiA_y2 = (EditText) findViewById(R.id.kichiA_y);
                    kichiA_y2.setText(gyakuTraverseKouhouData.getKichiaY());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kichiA_y2, true);
                    }
                    EditText kichiB_x2 = (EditText) findViewById(R.id.kichiB_x);
                    kichiB_x2.setText(gyakuTraverseKouhouData.getKichibX());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kichiB_x2, true);
                    }

                    EditText kichiB_y2 = (EditText) findViewById(R.id.kichiB_y);
                    kichiB_y2.setText(gyakuTraverseKouhouData.getKichibY());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kichiB_y2, true);
                    }
                    EditText kichiA_kyori2 = (EditText) findViewById(R.id.kichiA_kyori);
                    kichiA_kyori2.setText(gyakuTraverseKouhouData.getKichiaKyori());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kichiA_kyori2, true);
                    }

                    EditText kichiB_kyori2 = (EditText) findViewById(R.id.kichiB_kyori);
                    kichiB_kyori2.setText(gyakuTraverseKouhouData.getKichibKyori());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kichiB_kyori2, true);
                    }

                    EditText kichiAB_kyoukaku2 = (EditText) findViewById(R.id.kichiAB_kyoukaku);
                    kichiAB_kyoukaku2.setText(gyakuTraverseKouhouData.getKyoukaku());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kichiAB_kyoukaku2, true);
                    }
                    EditText kyu_x2 = (EditText) findViewById(R.id.kyu_x);
                    kyu_x2.setText(gyakuTraverseKouhouData.getKyutenX());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kyu_x2, true);
                    }
                    EditText kyu_y2 = (EditText) findViewById(R.id.kyu_y);
                    kyu_y2.setText(gyakuTraverseKouhouData.getKyutenY());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(kyu_y2, true);
                    }

                }
            }


        } catch (Exception e) {
            // Any exception during open or read shows its message; fields filled before the
            // failure keep their values.
            e.printStackTrace();
            new AlertDialog.Builder(this)
                    .setTitle("エラー")
                    .setMessage(e.getMessage())
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        } finally {
            // Runs on success and failure alike; db is assigned before the try, so it is never
            // null here.
            if (db != null) {
                db.DBclose();
            }
        }
    }

    /**
     * The return button closes the screen without setting a result.
     */
    private void SetButtonReturn() {
        Button returnButton = (Button) findViewById(R.id.kirido_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends all six input groups to PlotActivity as a list of maps; nothing is wired if the layout
     * has no btn_p.
     */
    private void setButtonP() {
        Button ps = (Button) findViewById(R.id.btn_p);
        if (ps == null)
            return;
        ps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(GyakuTra2Activity.this, PlotActivity.class);

                ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

                // プロットする座標とアノテーションを ArrayList にセット.
                // 内容は HashMap.
                // HashMap の key:
                //   annotation       座標のアノテーション（点名）
                //   x                x座標の値, 無い場合は key ごと指定しない
                //   y                y座標の値, 無い場合は key ごと指定しない
                //   message          未入力時のメッセージ
                //   resource_id_x    呼び出し元の座標を表す EditText のリソースID
                //   resource_id_y    呼び出し元の座標を表す EditText のリソースID
                String[] annotations = {
                        "既知点A",
                        "既知点B",
                        "距離A",
                        "距離B",
                        "観測夾角",
                        "求点"
                };
                // These arrays run parallel to annotations by index; the distance and angle
                // entries put their single value in the x slot.
                int[] resource_ids_x = {
                        R.id.kichiA_x,
                        R.id.kichiB_x,
                        R.id.kichiA_kyori,
                        R.id.kichiB_kyori,
                        R.id.kichiAB_kyoukaku,
                        R.id.kyu_x
                };

                // Distance and angle entries have y ID 0, which is sent as "0". The y key is added
                // only when findViewById returns a view.
                int[] resource_ids_y = {
                        R.id.kichiA_y,
                        R.id.kichiB_y,
                        0, 0, 0,
                        R.id.kyu_y
                };

                // Index 2, for example, gives annotation 距離A, message "距離Aを選択してください" and x taken
                // from kichiA_kyori.
                for (int i = 0; i < annotations.length; ++i) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    String anno = annotations[i];
                    hm.put("annotation", anno);
                    hm.put("message", anno + "を選択してください");
                    hm.put("resource_id_x", String.valueOf(resource_ids_x[i]));
                    hm.put("resource_id_y", String.valueOf(resource_ids_y[i]));

                    EditText x = (EditText) findViewById(resource_ids_x[i]);
                    if (x != null)
                        hm.put("x", x.getText().toString());
                    EditText y = (EditText) findViewById(resource_ids_y[i]);
                    if (y != null)
                        hm.put("y", y.getText().toString());
                    data.add(hm);
                }
                intent.putExtra("data", data);
                // readonly is true only in mode 1. The plot screen is then opened with code 1, so
                // its result is handled in the first case of onActivityResult.
                if(Form_FLG == 1)
                    intent.putExtra("readonly", true);
                else
                    intent.putExtra("readonly", false);

                // 呼び出す際は startActivityForResult を使う.
                startActivityForResult(intent, REQUEST_SELECT_KICHIA);
            }
        });
    }

    // 入力値を渡して計算結果画面を開く
    private void onclickButtonCheck(Integer dispFlg) {
        // Builds the same extras as the calculate button but takes disp_flg from its argument; its
        // only caller passes REQUEST_SELECT_KICHIA, which is 1.
        Intent intent = new Intent();
        intent.putExtra("kichiA_x", kichiA_x.getText().toString());
        intent.putExtra("kichiA_y", kichiA_y.getText().toString());
        intent.putExtra("kichiB_x", kichiB_x.getText().toString());
        intent.putExtra("TraFLG", TraFLG);
        intent.putExtra("kichiB_y", kichiB_y.getText().toString());
        intent.putExtra("kyu_x", kyu_x.getText().toString());
        intent.putExtra("kyu_y", kyu_y.getText().toString());
        intent.putExtra("FLG", chkFLG);

        intent.putExtra("kichiA_kyori", kichiA_kyori.getText().toString());
        intent.putExtra("kichiB_kyori", kichiB_kyori.getText().toString());
        intent.putExtra("kichiAB_kyoukaku", kichiAB_kyoukaku.getText().toString());
        intent.putExtra("count", i);
        intent.putExtra("Form_FLG", Form_FLG);
        intent.putExtra("TraFLG", TraFLG);
        intent.putExtra("gyakutra_kouhou_id", KouhouID);

        // Integer autounboxes into the int extra, so a null argument here would throw.
        intent.putExtra("disp_flg", dispFlg);
        intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.GyakuTraKekka2Activity");
        startActivity(intent);

    }

}
