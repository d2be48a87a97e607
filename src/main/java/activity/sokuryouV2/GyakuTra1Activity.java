/*
 * Collects the inputs for a reverse-traverse calculation: an instrument point, a backsight given
 * either as an X/Y pair (人 radio) or as a single direction angle (方 radio), and a target point. It
 * then checks them and opens GyakuTraKekkaActivity, or passes them unchecked to HabaGyakuActivity.
 * onCreate reads the record id, Form_FLG mode and coordinates from the launching Intent, and loads
 * the stored record through readDataBase when Form_FLG is not 0. It then wires the buttons;
 * Form_FLG 1 hides the edit buttons and makes fields read-only. The shared field chkFLG holds the
 * backsight form and decides the menu entries, the checks, the extras sent and the plot labels.
 * onCheckedChanged keeps chkFLG and the EditText references in step with the inflated layout.
 */
package activity.sokuryouV2;

import activity.android.dao.GyakuTraverseKichitenDao;
import activity.android.data.GyakuTraverseKichitenData;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;

public class GyakuTra1Activity extends Zahyou_yobidasi4 implements RadioGroup.OnCheckedChangeListener {//逆トラ

    /**
     * Request codes tell onActivityResult which child screen returned; only KIKAI, KIKAITENIDOU,
     * SINKI_KYU and ROSEN get their own handling here, and the rest fall through to
     * super.onActivityResult.
     */
    protected static final int REQUEST_SELECT_KIKAI = 1;
    protected static final int REQUEST_SELECT_KOUSHI = 2;
    protected static final int REQUEST_SELECT_KYU = 3;
    protected static final int REQUEST_SELECT_SINKI_KYU = 4;
    protected static final int REQUEST_SELECT_ROSEN = 5;
    protected static final int REQUEST_SELECT_KIKAITENIDOU = 6;

    Common cm = new Common();
    /**
     * BM_H and keisoku_H come from the launching Intent and are passed unchanged to
     * HabaGyakuActivity.
     */
    private String BM_H = null;
    private String keisoku_H = null;
    private RadioGroup RG;
    /**
     * Sent as the "count" extra to both calculation screens; no method in this class assigns it.
     */
    private int i = 0;
    /**
     * 0 means the backsight is an X/Y pair and 1 means only ato_x exists, holding a direction
     * angle; onCheckedChanged copies it to super.chkFLG.
     */
    int chkFLG = 0;
    private EditText kikai_x;
    private EditText kikai_y;
    private EditText ato_x;
    private EditText ato_y;
    private EditText kyu_x;
    private EditText kyu_y;
    int FLG = 0;
    int TraFLG = 0;//トラバースID
    int KichitenID = 0;//逆トラID
    /**
     * Any nonzero value loads the stored record, but only 1 hides buttons and locks fields, so a
     * value such as 2 loads the record and keeps it editable.
     */
    Integer Form_FLG = 0;//0;登録 1;参照
    int genba;
    LinearLayout inLL;
    LayoutInflater inflater;
    private Button btnKikaiten;
    private Button btnKoushiten;
    private Button btnKyuten;
    private Button btnKyuten_add;
    private Button btnRosen;

    String kanmuri_spi_str = "";

    int gProgramMode = 0;

    public void onCreate(Bundle savedInstanceState) {
        // With the TrialFLG preference at 0 the trial title is set before the base onCreate runs.
        if ((Integer)get_pref("TrialFLG", 0) == 0){
            setTitle(R.string.app_name_otamesi);
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.gyakutra);
        Intent intent2 = this.getIntent();
        // Without the extra the id is 0, so readDataBase fills fields only if a stored record has
        // id 0.
        KichitenID = intent2.getIntExtra("gyakutra_kichiten_id", 0);
        Form_FLG = intent2.getIntExtra("Form_FLG", 0);
        TraFLG = intent2.getIntExtra("TraFLG", 0);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        kikai_x = (EditText) this.findViewById(R.id.kikai_x);
        kikai_y = (EditText) this.findViewById(R.id.kikai_y);
        ato_x = (EditText) this.findViewById(R.id.ato_x);
        ato_y = (EditText) this.findViewById(R.id.ato_y);
        kyu_x = (EditText) this.findViewById(R.id.kyu_x);
        kyu_y = (EditText) this.findViewById(R.id.kyu_y);
        String kikai_xx = intent2.getStringExtra("kikai_x");
        String kikai_yy = intent2.getStringExtra("kikai_y");
        String ato_xx = intent2.getStringExtra("ato_x");
        String ato_yy = intent2.getStringExtra("ato_y");
        kikai_x.setText(kikai_xx);
        kikai_y.setText(kikai_yy);
        ato_x.setText(ato_xx);
        ato_y.setText(ato_yy);
        BM_H = intent2.getStringExtra("BM_H");
        keisoku_H = intent2.getStringExtra("keisoku_H");
        // Slot 1 is the instrument point, slot 2 the backsight and slot 3 the target;
        // onCheckedChanged rebinds slot 2 whenever it replaces the backsight views.
        TV1_x = kikai_x;
        TV1_y = kikai_y;
        TV2_x = ato_x;
        TV2_y = ato_y;
        TV3_x = kyu_x;
        TV3_y = kyu_y;
        Button kaitra_keisan = (Button) this.findViewById(R.id.kaitra_keisan);//逆トラ計算
        RG = (RadioGroup) this.findViewById(R.id.radioGroup1);
        RG.setOnCheckedChangeListener(this);
        inLL = (LinearLayout) findViewById(R.id.tra_inLL);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        genba = (Integer) get_pref("GenbaID", 0);
        gProgramMode = Integer.valueOf(super.get_program_mode(genba));
        btnKyuten_add = (Button) this.findViewById(R.id.gyakutra_kyuten_add);
        btnRosen = (Button) this.findViewById(R.id.gyakutra_rosenhaba);

        // Reference mode hides the add-target and width buttons, and the block at 120 then
        // attaches no listeners to them.
        if (Form_FLG == 1) {
            btnKyuten_add.setVisibility(View.INVISIBLE);
        }
        if (Form_FLG == 1) {
            btnRosen.setVisibility(View.INVISIBLE);
        }

        // Runs before the select buttons are wired, so the chkFLG test at 148 sees the backsight
        // form of the loaded record.
        if (Form_FLG != 0) {//参照と編集の場合
            this.readDataBase();
        }
        if (Form_FLG != 1) {
            this.fnc_KyutenAdd();
            this.fnc_Gyakutra_rosen();
        }

        // The try covers only registering the listener; an exception thrown later inside onClick
        // is not caught by this block.
        try {
            kaitra_keisan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // dispFlg 0 marks a press of this button; onActivityResult passes 1 when it
                    // re-runs the check after instrument selection.
                    onclickButtonCheck(0);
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

        btnKikaiten = (Button) this.findViewById(R.id.btnSelectKikai);
        if (Form_FLG == 1) {
            btnKikaiten.setVisibility(View.INVISIBLE);
        }
        // In reference mode the listener is still attached, but an INVISIBLE button receives no
        // clicks.
        if (btnKikaiten != null) this.fnc_kikaiTen();

        // chkFLG may already be 1 here if a 方 record was loaded. In that case the
        // backsight select button gets no listener in this method.
        if (chkFLG == 0) {
            // This is the button id of the initial layout; after kousiten_nin is inflated again,
            // onCheckedChanged looks up R.id.btnSelectKoushi instead.
            btnKoushiten = (Button) this.findViewById(R.id.btnSelectAto);
            if (Form_FLG == 1) {
                btnKoushiten.setVisibility(View.INVISIBLE);
            }
            if (btnKoushiten != null) this.fnc_koushiten();
        }

        btnKyuten = (Button) this.findViewById(R.id.btnSelectKyu);
        if (Form_FLG == 1) {
            btnKyuten.setVisibility(View.INVISIBLE);
        }
        if (btnKyuten != null) this.fnc_Kyuten();

        SetButtonReturn();
        this.setButtonP();
    }

    /**
     * Each select button hands its request code to the inherited onSelectBtnClick, and the answer
     * comes back through onActivityResult.
     */
    public void fnc_kikaiTen() {
        btnKikaiten.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSelectBtnClick(REQUEST_SELECT_KIKAI);
            }
        });
    }

    public void fnc_koushiten() {
        btnKoushiten.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSelectBtnClick(REQUEST_SELECT_KOUSHI);
            }
        });
    }

    public void fnc_Kyuten() {
        btnKyuten.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSelectBtnClick(REQUEST_SELECT_KYU);
            }
        });
    }

    /**
     * GyakuTraKyutenAddActivity answers under REQUEST_SELECT_SINKI_KYU, and its Kyu_x and Kyu_y
     * doubles fill the target fields.
     */
    public void fnc_KyutenAdd() {
        btnKyuten_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent = new Intent(GyakuTra1Activity.this, GyakuTraKyutenAddActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_SINKI_KYU);
            }
        });

    }

    /**
     * Opens the width screen with dispFlg 0 and performs none of the checks that
     * onclickButtonCheck runs.
     */
    public void fnc_Gyakutra_rosen() {
        btnRosen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickButtonKaiTraKeisan(0);
            }
        });

    }

    /**
     * Swaps the contents of ato_change between the one-field 方 layout and the two-field 人 layout,
     * then rebinds the fields and the focus order to the new views.
     */
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        LinearLayout add = (LinearLayout) this.findViewById(R.id.ato_change);
        if (radioGroup == RG) {
            switch (checkedId) {
                case R.id.kaitra_hou:
                    chkFLG = 1;
                    add.removeAllViews();
                    getLayoutInflater().inflate(R.layout.kousiten_hou, add);
                    // The old EditTexts were removed by removeAllViews, so the references must be
                    // found again, or reads would hit detached views.
                    ato_x = (EditText) this.findViewById(R.id.ato_x);

                    // ato_y is not reassigned in this branch; later code reads it only while
                    // chkFLG is 0, after the 人 branch has rebound it.
                    super.chkFLG = chkFLG;
                    TV2_x = ato_x;

                    // There is no Y field in 方 mode, so focus moves from the angle field straight
                    // to the target X.
                    kikai_y.setNextFocusDownId(ato_x.getId());
                    ato_x.setNextFocusDownId(kyu_x.getId());
                    break;
                case R.id.kaitra_nin:
                    chkFLG = 0;
                    add.removeAllViews();
                    getLayoutInflater().inflate(R.layout.kousiten_nin, add);
                    ato_x = (EditText) this.findViewById(R.id.ato_x);
                    ato_y = (EditText) this.findViewById(R.id.ato_y);

                    super.chkFLG = chkFLG;
                    TV2_x = ato_x;
                    TV2_y = ato_y;
                    // chkFLG was set to 0 two lines above, so this test is always true.
                    if (chkFLG == 0) {
                        // The newly inflated layout brings its own select button, which needs a
                        // new listener because the old one was removed.
                        btnKoushiten = (Button) this.findViewById(R.id.btnSelectKoushi);
                        if (Form_FLG == 1) {
                            btnKoushiten.setVisibility(View.INVISIBLE);
                        }
                        if (btnKoushiten != null) this.fnc_koushiten();
                    }
                    kikai_y.setNextFocusDownId(ato_x.getId());
                    ato_x.setNextFocusDownId(ato_y.getId());
                    ato_y.setNextFocusDownId(kyu_x.getId());
                    break;
            }
        }
    }

    /**
     * Item ids Menu.FIRST, +1 and +2 are the instrument, backsight and target coordinate lookups.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, Menu.FIRST, Menu.NONE, "器械点座標呼び出し");
        menu.add(0, Menu.FIRST + 1, Menu.NONE, "後視点座標呼び出し");
        menu.add(0, Menu.FIRST + 2, Menu.NONE, "求点座標呼び出し");
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt before each display; in 方 mode the backsight lookup is left out because no X/Y
        // pair exists, and other chkFLG values leave the menu unchanged.
        switch (chkFLG) {
            case 0:
                menu.removeGroup(0); //編集前の内容を一度すべて消す
                menu.add(0, Menu.FIRST, Menu.NONE, "器械点座標呼び出し");
                menu.add(0, Menu.FIRST + 1, Menu.NONE, "後視点座標呼び出し");
                menu.add(0, Menu.FIRST + 2, Menu.NONE, "求点座標呼び出し");
                break;
            case 1:
                menu.removeGroup(0); //編集前の内容を一度すべて消す
                menu.add(0, Menu.FIRST, Menu.NONE, "器械点座標呼び出し");
                menu.add(0, Menu.FIRST + 2, Menu.NONE, "求点座標呼び出し");
                break;
        }
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_KIKAI:
                // Only a canceled result with COMPLETE set to true re-runs the check with dispFlg
                // 1; any other result code breaks out to super.onActivityResult.
                if (resultCode == RESULT_CANCELED) {
                    // Called before the null check, so it also receives a null data Intent.
                    Common.setResultFromButtonP(GyakuTra1Activity.this, data);
                    if (data == null) {
                        return;
                    }
                    final boolean act_com = data.getBooleanExtra("COMPLETE", false);
                    if (!act_com) return;
                    onclickButtonCheck(1);
                    return;
                }
                break;

            case REQUEST_SELECT_KIKAITENIDOU:
                // 器械点移動（RESULT_OK）のときだけ器械点と後視点を消し、器械点Xにフォーカスを戻す
                if (resultCode != RESULT_OK) return;
                kikai_x.setText("");
                kikai_y.setText("");
                ato_x.setText("");
                ato_y.setText("");
                // Focusability is restored first because requestFocus has no effect on a view that
                // cannot take focus.
                kikai_x.setFocusable(true);
                kikai_x.setFocusableInTouchMode(true);
                kikai_x.requestFocus();
                return;

            case REQUEST_SELECT_SINKI_KYU:
                // RESULT_CANCELED is 0 and RESULT_OK is -1, so both return here, and only positive
                // codes such as RESULT_FIRST_USER (1) fill the target.
                if (resultCode <= 0) {
                    return;
                }
                // Missing extras give 0.0, which shows as "0.0"; String.valueOf writes 12.5 as
                // "12.5" but 12345678.0 as "1.2345678E7".
                Double Kyu_x = data.getDoubleExtra("Kyu_x", (double) 0);
                Double Kyu_y = data.getDoubleExtra("Kyu_y", (double) 0);
                if (kyu_x != null) {
                    kyu_x.setText(String.valueOf(Kyu_x));
                }
                if (kyu_y != null) {
                    kyu_y.setText(String.valueOf(Kyu_y));
                }
                return;

            // Width-screen results are dropped and never reach super.onActivityResult.
            case REQUEST_SELECT_ROSEN:
                return;

            default:
                break;
        }
        // Also receives the result of the plot screen, which setButtonP starts with request code
        // 1, the same value as REQUEST_SELECT_KIKAI.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 逆トラバース情報の読み込み
     */
    private void readDataBase() {
        int db_version = 1;
        clsSQLite db = new clsSQLite(this, "SOKURYOU.db", db_version);
        try {
            db.DBOpen();
            RG = (RadioGroup) this.findViewById(R.id.radioGroup1);
            RG.setOnCheckedChangeListener(this);
            kikai_x = (EditText) this.findViewById(R.id.kikai_x);
            kikai_y = (EditText) this.findViewById(R.id.kikai_y);
            ato_x = (EditText) this.findViewById(R.id.ato_x);
            ato_y = (EditText) this.findViewById(R.id.ato_y);
            ArrayList<GyakuTraverseKichitenData> arrayList = new ArrayList<GyakuTraverseKichitenData>();
            // Fills arrayList in place with the stored records for this genba.
            GyakuTraverseKichitenDao.read(db, arrayList, genba);
            for (GyakuTraverseKichitenData entity : arrayList) {
                if (entity.getGyakutraKichitenId() == KichitenID) {
                    EditText GyakuTra_kikai_x = (EditText) this.findViewById(R.id.kikai_x);
                    GyakuTra_kikai_x.setText(entity.getKikaiX());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(GyakuTra_kikai_x, true);
                    }
                    EditText GyakuTra_kikai_y = (EditText) this.findViewById(R.id.kikai_y);
                    GyakuTra_kikai_y.setText(entity.getKikaiY());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(GyakuTra_kikai_y, true);
                    }
                    int koushi_flg = entity.getKoushiFlg();
                    // Because the group listener is already registered, a setChecked call that
                    // changes the checked radio runs onCheckedChanged, which inflates the matching
                    // backsight layout again.
                    RadioButton kaitra_nin = (RadioButton) this.findViewById(R.id.kaitra_nin);
                    RadioButton kaitra_hou = (RadioButton) this.findViewById(R.id.kaitra_hou);

                    // A koushi_flg of 0 selects the X/Y backsight form, and any other value
                    // selects the direction-angle form.
                    if (koushi_flg == 0) {//人
                        kaitra_nin.setChecked(true);
                        kaitra_hou.setChecked(false);
                        chkFLG = 0;
                        EditText GyakuTra_ato_x = (EditText) this.findViewById(R.id.ato_x);
                        GyakuTra_ato_x.setText(entity.getKoushiX());
                        if (Form_FLG == 1) {
                            Common.setEditTextReadOnly(GyakuTra_ato_x, true);
                        }
                        EditText GyakuTra_ato_y = (EditText) this.findViewById(R.id.ato_y);
                        GyakuTra_ato_y.setText(entity.getKoushiY());
                        if (Form_FLG == 1) {
                            Common.setEditTextReadOnly(GyakuTra_ato_y, true);
                        }
                    } else {//方
                        kaitra_nin.setChecked(false);
                        kaitra_hou.setChecked(true);
                        // Unlike onCheckedChanged, this branch does not set TV2_x or super.chkFLG
                        // itself.
                        LinearLayout add = (LinearLayout) this.findViewById(R.id.ato_change);
                        chkFLG = 1;
                        add.removeAllViews();
                        getLayoutInflater().inflate(R.layout.kousiten_hou, add);
                        ato_x = (EditText) this.findViewById(R.id.ato_x);
                        EditText GyakuTra_ato_x = (EditText) this.findViewById(R.id.ato_x);
                        GyakuTra_ato_x.setText(entity.getKoushiX());
                        if (Form_FLG == 1) {
                            Common.setEditTextReadOnly(GyakuTra_ato_x, true);
                        }
                    }
                    // Disabling both radios in reference mode keeps the user from switching
                    // layouts and losing the loaded backsight.
                    if (Form_FLG == 1) {
                        kaitra_nin.setEnabled(false);
                        kaitra_hou.setEnabled(false);
                    }
                    EditText GyakuTra_kyu_x = (EditText) this.findViewById(R.id.kyu_x);
                    GyakuTra_kyu_x.setText(entity.getKyutenX());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(GyakuTra_kyu_x, true);
                    }
                    EditText GyakuTra_kyu_y = (EditText) this.findViewById(R.id.kyu_y);
                    GyakuTra_kyu_y.setText(entity.getKyutenY());
                    if (Form_FLG == 1) {
                        Common.setEditTextReadOnly(GyakuTra_kyu_y, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
        } finally {
            if (db != null) db.DBclose();
        }
    }


    private void SetButtonReturn() {
        Button Button_Return = (Button) findViewById(R.id.kirido_return);
        Button_Return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one map per plotted point (label, prompt, X and Y resource ids, and the current
     * texts) and passes the list to PlotActivity.
     */
    private void setButtonP() {
        Button btn = (Button) findViewById(R.id.btn_p);
        if (btn == null) return;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GyakuTra1Activity.this, PlotActivity.class);
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

                String[] annotations;//注釈(プロットしたい値の注釈)＝ラベル
                int[] resource_id_x,//プロットしたい値のXの入力項目のリソースIDを配列で
                        resource_id_y;//プロットしたい値のYの入力項目のリソースIDを配列で

                // In 方 mode the second entry has Y id 0, so its message becomes "方向角を入力してください"
                // rather than the selection prompt.
                if (chkFLG == 0) {
                    annotations = new String[]{"器械点","後視点","求点"};
                    resource_id_x = new int[]{R.id.kikai_x, R.id.ato_x, R.id.kyu_x};
                    resource_id_y = new int[]{R.id.kikai_y, R.id.ato_y, R.id.kyu_y};
                } else {
                    annotations = new String[]{"器械点","方向角","求点"};
                    resource_id_x = new int[]{R.id.kikai_x, R.id.ato_x, R.id.kyu_x};
                    resource_id_y = new int[]{R.id.kikai_y, 0, R.id.kyu_y};
                }
                HashMap<String, String> map;

                for (int i = 0; i < annotations.length; i++) {
                    map = new HashMap<String, String>();
                    final String annotation = annotations[i];//プロットする値の注釈＝ラベル

                    map.put("annotation", annotation);//プロットする値の注釈＝ラベル

                    if ((resource_id_x[i] != 0) && (resource_id_y[i] != 0)) {
                        map.put("message", annotation + "を選択してください");
                    } else {
                        map.put("message", annotation + "を入力してください");
                    }

                    map.put("resource_id_x", String.valueOf(resource_id_x[i]));
                    map.put("resource_id_y", String.valueOf(resource_id_y[i]));

                    // The "x" and "y" keys are added only when a view with that id is found.
                    EditText editTextX = (EditText) findViewById(resource_id_x[i]);
                    if (editTextX != null) {
                        map.put("x", editTextX.getText().toString());
                    }
                    EditText editTextY = (EditText) findViewById(resource_id_y[i]);
                    if (editTextY != null) {
                        map.put("y", editTextY.getText().toString());
                    }

                    list.add(map);
                }

                intent.putExtra("data", list);
                // PlotActivity is told to be read-only only in reference mode.
                if (Form_FLG == 1) {
                    intent.putExtra("readonly", true);
                } else {
                    intent.putExtra("readonly", false);
                }
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Sends the raw field texts without checking them; ato_y is sent only while chkFLG is 0.
     */
    private void onClickButtonKaiTraKeisan(Integer dispFlg) {
        Intent intent = new Intent(this, HabaGyakuActivity.class);
        intent.putExtra("kikai_x", kikai_x.getText().toString());
        intent.putExtra("kikai_y", kikai_y.getText().toString());
        // ato_x is sent when the 人 radio is checked or in 方 mode, but ato_y is sent whenever chkFLG is 0.
        // These two conditions can disagree only while chkFLG and the radio state are out of step.
        int kaiBtn = RG.getCheckedRadioButtonId();
        if (kaiBtn == R.id.kaitra_nin || chkFLG == 1) {
            intent.putExtra("ato_x", ato_x.getText().toString());
        }
        intent.putExtra("TraFLG", TraFLG);
        if (chkFLG == 0) {
            intent.putExtra("ato_y", ato_y.getText().toString());
        }
        intent.putExtra("BM_H", BM_H);
        intent.putExtra("keisoku_H", keisoku_H);
        intent.putExtra("kyu_x", kyu_x.getText().toString());
        intent.putExtra("kyu_y", kyu_y.getText().toString());
        intent.putExtra("FLG", chkFLG);
        intent.putExtra("Form_FLG", Form_FLG);
        intent.putExtra("gyakutra_kichiten_id", KichitenID);//逆トラID
        intent.putExtra("count", i);
        intent.putExtra("disp_flg", dispFlg);
        startActivityForResult(intent, REQUEST_SELECT_ROSEN);
    }

    //計算ボタンチェック
    private void onclickButtonCheck(Integer dispFlg) {
        Intent intent = new Intent();
        intent.putExtra("kikai_x", kikai_x.getText().toString());
        intent.putExtra("kikai_y", kikai_y.getText().toString());
        intent.putExtra("ato_x", ato_x.getText().toString());
        intent.putExtra("TraFLG", TraFLG);
        if (chkFLG == 0) {
            intent.putExtra("ato_y", ato_y.getText().toString());
        }
        intent.putExtra("kyu_x", kyu_x.getText().toString());
        intent.putExtra("kyu_y", kyu_y.getText().toString());
        intent.putExtra("FLG", chkFLG);
        intent.putExtra("Form_FLG", Form_FLG);
        intent.putExtra("gyakutra_kichiten_id", KichitenID);//逆トラID
        intent.putExtra("count", i);
        String err = "";
        if (chkFLG == 0) {
            // toString on an Editable never returns null, so the trim test is what rejects blank
            // and whitespace-only input.
            if (kikai_x.getText().toString() == null || kikai_x.getText().toString().trim().equals("")) {
                err += "器械点のx座標が空欄です\n";
            } else {
                if (!Common.check_double(kikai_x.getText().toString())) {
                    err += "器械点のx座標には数値を入力してください\n";
                }
            }
            if (kikai_y.getText().toString() == null || kikai_y.getText().toString().trim().equals("")) {
                err += "器械点のy座標が空欄です\n";
            } else {
                if (!Common.check_double(kikai_y.getText().toString())) {
                    err += "器械点のy座標には数値を入力してください\n";
                }
            }
            if (ato_x.getText().toString() == null || ato_x.getText().toString().trim().equals("")) {
                err += "後視点のx座標が空欄です\n";
            } else {
                if (!Common.check_double(ato_x.getText().toString())) {
                    err += "後視点のx座標には数値を入力してください\n";
                }
            }
            if (ato_y.getText().toString() == null || ato_y.getText().toString().trim().equals("")) {
                err += "後視点のy座標が空欄です\n";
            } else {
                if (!Common.check_double(ato_y.getText().toString())) {
                    err += "後視点のy座標には数値を入力してください\n";
                }
            }
        } else {
            if (kikai_x.getText().toString() == null || kikai_x.getText().toString().trim().equals("")) {
                err += "器械点のx座標が空欄です\n";
            } else {
                if (!Common.check_double(kikai_x.getText().toString())) {
                    err += "器械点のx座標には数値を入力してください\n";
                }
            }
            if (kikai_y.getText().toString() == null || kikai_y.getText().toString().trim().equals("")) {
                err += "器械点のy座標が空欄です\n";
            } else {
                if (!Common.check_double(kikai_y.getText().toString())) {
                    err += "器械点のy座標には数値を入力してください\n";
                }
            }
            // In 方 mode ato_x holds the direction angle, so its messages name 方向角 and no Y is
            // checked.
            if (ato_x.getText().toString() == null || ato_x.getText().toString().trim().equals("")) {
                err += "方向角が空欄です\n";
            } else {
                if (!Common.check_double(ato_x.getText().toString())) {
                    err += "方向角には数値を入力してください\n";
                }
            }
        }
        if (kyu_x.getText().toString() == null || kyu_x.getText().toString().trim().equals("")) {
            err += "求点のx座標が空欄です\n";
        } else {
            if (!Common.check_double(kyu_x.getText().toString())) {
                err += "求点のx座標には数値を入力してください\n";
            }
        }
        if (kyu_y.getText().toString() == null || kyu_y.getText().toString().trim().equals("")) {
            err += "求点のy座標が空欄です\n";
        } else {
            if (!Common.check_double(kyu_y.getText().toString())) {
                err += "求点のy座標には数値を入力してください\n";
            }
        }
        // If any line was added, err ends in "\n" and is not blank after trim, so the dialog shows
        // every problem at once.
        if (!err.trim().equals("")) {
            AlertDialog.Builder ErrrSkm = new AlertDialog.Builder(this);// ここは Activity を継承しているので this
            ErrrSkm.setTitle("エラー");
            ErrrSkm.setMessage(err);
            ErrrSkm.setPositiveButton("OK", null);
            ErrrSkm.create().show();
        } else {
            intent.putExtra("disp_flg", dispFlg);
            intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.GyakuTraKekkaActivity");
            // A RESULT_OK from this screen clears the instrument and backsight fields in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_SELECT_KIKAITENIDOU);
            // The target values are already copied into the Intent, so clearing the fields here
            // does not change what the result screen receives.
            if (Form_FLG != 1) {
                kyu_x.setText("");
                kyu_y.setText("");

            }
        }
    }
}
