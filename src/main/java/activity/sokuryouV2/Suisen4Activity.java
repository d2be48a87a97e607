/*
 * Collects the inputs for one calculation (x/y of KA1, IP, KA2 and the A point, parameters A1 and
 * A2, and radius R), checks them, and passes them as string extras to Suisen4KekkaActivity.
 * onCreate binds the EditText fields, points the inherited TV1–TV4 pairs at them and wires the
 * select, plot and calculate buttons, so every later handler relies on that binding. The plot
 * button packs the current field values into a list for PlotActivity; when that screen returns
 * with COMPLETE set, the same validation-and-launch path runs as for the calculate button. chkFLG
 * is shared state: it controls both menu visibility and whether the field values are forwarded.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class Suisen4Activity extends Zahyou_yobidasi4{
	private EditText KA1_x;
	private EditText KA1_y;
	private EditText IP_x;
	private EditText IP_y;
	private EditText KA2_x;
	private EditText KA2_y;
	private EditText haba_R;
	private EditText haba_paraA1;
	private EditText haba_paraA2;
	private EditText suiC_x;
	private EditText suiC_y;
	/**
	 * Shared builder used only by onCreate's error path; the calculation handler builds its own
	 * dialog.
	 */
	AlertDialog.Builder ad;
	/**
	 * Request code for the result screen; onActivityResult's requestCode 0 branch handles its
	 * return.
	 */
	private static final int SHOW_SUB_FORM = 0;

	Common cm = new Common();
	/**
	 * Running count of rows added by koumoku_inp; it feeds both the row labels and the generated
	 * view ids.
	 */
	private int koumokuCount = 0;
	int genba;
	LinearLayout inLL;
	LayoutInflater inflater;

	/**
	 * When 1, the option menu group is hidden and the calculation sends no field values, only the
	 * flags.
	 */
	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;
	/**
	 * Set to 1 once onCreateOptionsMenu has stored m, so onKeyDown never touches a null menu.
	 */
	int menuFLG = 0;

	// 項目番号の入力用の例）　A1
	String kanmuri_spi_str = "";

	List<String> zahyou = new ArrayList<String>();

    private Menu m;

	@Override
	public void onCreate(Bundle savedInstanceState) {


    	// The title is set before super.onCreate, and only when the stored TrialFLG preference is
    	// 0.
    	int tmp_trial = (Integer) get_pref("TrialFLG",0);
		if(tmp_trial == 0){
    		setTitle(R.string.app_name_otamesi);
    	}

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.sui_cro);
		Intent intent = getIntent();

		// Read from the launching intent (default 0) and passed unchanged to the result screen.
		TraFLG = intent.getIntExtra("TraFLG", 0);


		ad = new AlertDialog.Builder(this);


		KA1_x = (EditText) findViewById(R.id.habaKA1_x);
		KA1_y = (EditText) findViewById(R.id.habaKA1_y);
		IP_x = (EditText) findViewById(R.id.habaIP_x);
		IP_y = (EditText) findViewById(R.id.habaIP_y);
		KA2_x = (EditText) findViewById(R.id.habaKA2_x);
		KA2_y = (EditText) findViewById(R.id.habaKA2_y);
		haba_R = (EditText) findViewById(R.id.haba_R);
		suiC_x = (EditText) findViewById(R.id.suiC_x);
		suiC_y = (EditText) findViewById(R.id.suiC_y);
		haba_paraA1 = (EditText) findViewById(R.id.haba_paraA1);
		haba_paraA2 = (EditText) findViewById(R.id.haba_paraA2);



		// The inherited TV1–TV4 pairs are pointed at KA1, IP, KA2 and the A point, in the same
		// order as the indices 1–4 that the select buttons pass to onSelectBtnClick and the ids
		// 1–4 of the menu items.
		TV1_x = KA1_x;
		TV1_y = KA1_y;
		TV2_x = IP_x;
		TV2_y = IP_y;

		TV3_x = KA2_x;
		TV3_y = KA2_y;

		TV4_x = suiC_x;
		TV4_y = suiC_y;


		Button trakeisan = (Button)findViewById(R.id.kaitra_keisan);
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);

		inflater = (LayoutInflater)
		getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		// 現場IDの保存していた現場のＩＤを持ってくる。
		genba = (Integer) get_pref("GenbaID", 0);
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

        // Any exception thrown while wiring the listeners is shown as a dialog with the exception
        // text instead of closing the screen.
        try {
            Button btnA = (Button) findViewById(R.id.btnSelectKAzahyou);
            // Each select button is wired only if the layout contains it.
            if (btnA != null) {
                btnA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectBtnClick(1);
                    }
                });
            }

            btnA = (Button) findViewById(R.id.btnSelectIPzahyou);
            if (btnA != null) {
                btnA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectBtnClick(2);
                    }
                });
            }

            btnA = (Button) findViewById(R.id.btnSelectKA2zahyou);
            if (btnA != null) {
                btnA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectBtnClick(3);
                    }
                });
            }

            btnA = (Button) findViewById(R.id.btnSelectAzahyou);
            if (btnA != null) {
                btnA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectBtnClick(4);
                    }
                });
            }

			trakeisan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					onClickButtonKaiTraKeisan();

				}
			});

			// プロットボタンの生成
			setButtonP();

		} catch (Exception ex) {

            ex.printStackTrace();
			ad.setTitle("エラー");

			ad.setMessage(ex.toString());

			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show(); // 表示

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// All four items are in group 0, so the single setGroupVisible call can hide or show them
		// together.
		menu.add(0, 1, 0, "KA1点座標呼び出し");
		menu.add(0, 2, 0, "IP点座標呼び出し");
		menu.add(0, 3, 0, "KA2点座標呼び出し");
		menu.add(0, 4, 0, "A点座標呼び出し");

        m = menu;
		menuFLG = 1;
		if (chkFLG == 1) {
			menu.setGroupVisible(0, false);
		}

		return true;
	}
	
	// メニューキーでメニュー項目の表示・非表示を切り替える
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key re-applies chkFLG each time: with chkFLG 1 the group is hidden and false is
		// returned without calling super; otherwise the group is shown and super handles the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (chkFLG == 1) {
				if (menuFLG == 1) {
					m.setGroupVisible(0, false);
				}
				return false;
			} else {
				if (menuFLG == 1) {
					m.setGroupVisible(0, true);
				}
			}
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Adds one input row per call, labelled with kanmuri_spi_str plus the new count, and gives its
	 * views ids from fixed ranges so they can be found by number. For example, the third row gets
	 * angle field 1003, distance field 2003 and labels 3003, 4003 and 5003. The ranges stay apart
	 * only while the count is below 1000.
	 */
	public void koumoku_inp() {
		koumokuCount = koumokuCount + 1;

		LinearLayout inner = (LinearLayout) inflater.inflate(
				R.layout.kaitra_new_point, null);

		TextView str_label = (TextView) inner.findViewById(R.id.A_include);
		str_label.setText(kanmuri_spi_str + koumokuCount);

		str_label.setId(3000 + koumokuCount);

		TextView str_label2 = (TextView) inner
				.findViewById(R.id.A_include_sokukaku_txt);
		str_label2.setText(kanmuri_spi_str + koumokuCount + "測角入力");
		str_label2.setId(4000 + koumokuCount);

		TextView str_label3 = (TextView) inner
				.findViewById(R.id.A_include_kyori_txt);
		str_label3.setText(kanmuri_spi_str + koumokuCount + "測距離入力");
		str_label3.setId(5000 + koumokuCount);

		EditText IP_sokukaku = (EditText) inner
				.findViewById(R.id.A_include_sokukaku);
		IP_sokukaku.setId(1000 + koumokuCount);
		EditText IP_kyori = (EditText) inner
				.findViewById(R.id.A_include_kyori);
		IP_kyori.setId(2000 + koumokuCount);

		inLL.addView(inner);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 comes from the plot button in setButtonP. Only a RESULT_CANCELED return is
		// handled, and the data goes to Common.setResultFromButtonP before the null check.
		if (requestCode == 1) {
			if (resultCode == RESULT_CANCELED) {
				Common.setResultFromButtonP(this, data);

				//intent is null
                if (data == null)
					return;

				// The calculation runs only when the plot screen sets COMPLETE to true; a missing
				// extra counts as false.
				boolean result = data.getBooleanExtra("COMPLETE", false);


				if (result == false)
					return;

				onClickButtonKaiTraKeisan();
				return;
			}
		} else if (requestCode == 0) {
            // On return from the result screen, a SaveHozonFlg of 1 clears the A point fields and
            // resets the flag to 0, so each setting of the flag clears the fields only once.
            if ((Integer) get_pref("SaveHozonFlg", 0) == 1) {
                suiC_x.setText("");
                suiC_y.setText("");

                // 値の初期化
                set_pref("SaveHozonFlg", 0);
            }
        }
	}

	/**
	 * プロットボタンを追加する
	 */
	private void setButtonP() {
		Button btn_p = (Button) this.findViewById(R.id.btn_p);
		// If the layout has no plot button, nothing is wired.
		if (btn_p == null) return;
		btn_p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Suisen4Activity.this, PlotActivity.class);

				ArrayList<HashMap<String, String>> listPlot = new ArrayList<HashMap<String, String>>();

				// The three arrays are parallel, with seven entries each. A y id of 0 marks a
				// single-value entry (A1, A2, R), which gets the "input" suffix. For example,
				// "半径R" becomes "半径Rを入力してください", while "KA1点" has both ids and becomes
				// "KA1点を選択してください".
				String[] annotation = {
						"KA1点", "IP点", "KA2点", "A1", "A2", "半径R", "A点" };
				int[] resource_id_x = {
						R.id.habaKA1_x, R.id.habaIP_x, R.id.habaKA2_x, R.id.haba_paraA1,
						R.id.haba_paraA2, R.id.haba_R, R.id.suiC_x };
				int[] resource_id_y = {
						R.id.habaKA1_y, R.id.habaIP_y, R.id.habaKA2_y, 0, 0, 0, R.id.suiC_y };

				for (int i = 0; i < annotation.length; i++) {

					HashMap<String, String> item = new HashMap<String, String>();
					String message = annotation[i];
					item.put("annotation", message);
                    if (resource_id_x[i]==0 || resource_id_y[i]==0) message += "を入力してください";
                    else message += "を選択してください";
					item.put("message", message);
					item.put("resource_id_x", String.valueOf(resource_id_x[i]));
					item.put("resource_id_y", String.valueOf(resource_id_y[i]));

					// The x and y keys are added only when a view with that id is found.
					EditText et = (EditText) findViewById(resource_id_x[i]);
					if (et != null) item.put("x", et.getText().toString());

					et = (EditText) findViewById(resource_id_y[i]);
					if (et != null) item.put("y", et.getText().toString());

					listPlot.add(item);
				}

				intent.putExtra("data", listPlot);
				// Request code 1 routes the plot screen's return to the first branch of
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}


	/* 計算ボタンが押された時の処理を書く */
	private void onClickButtonKaiTraKeisan() {
                // Every field is checked and all messages are collected, so one dialog lists every
                // problem. A field that is empty after trimming gets a "blank" message. Otherwise,
                // text that Common.check_double rejects gets a "must be a number" message.
                String str = "";

                if (KA1_x.getText().toString() != null && !KA1_x.getText().toString().trim().equals("")) {
                	if (!Common.check_double(KA1_x.getText().toString())){
                        str += "KA1のx座標には数値を入力してください" + "\n"; }
				} else {
                    str += "KA1のx座標が空欄です" + "\n";
                }

                if (KA1_y.getText().toString() != null && !KA1_y.getText().toString().trim().equals("")) {
                	if (!Common.check_double(KA1_y.getText().toString())){
                    	str += "KA1のy座標には数値を入力してください" + "\n"; }
				} else {
                    str += "KA1のy座標が空欄です" + "\n";
                }

                if (IP_x.getText().toString() != null && !IP_x.getText().toString().trim().equals("")) {
                	if (!Common.check_double(IP_x.getText().toString())){
                    	str += "IPのx座標には数値を入力してください" + "\n";}
				} else {
                    str += "IPのx座標が空欄です" + "\n";
                }

                if (IP_y.getText().toString() != null && !IP_y.getText().toString().trim().equals("")) {
                	if (!Common.check_double(IP_y.getText().toString())){
                    	str += "IPのy座標には数値を入力してください" + "\n"; }
				} else {
                    str += "IPのy座標が空欄です" + "\n";
                }

                if (KA2_x.getText().toString() != null && !KA2_x.getText().toString().trim().equals("")) {
                	if (!Common.check_double(KA2_x.getText().toString())){
                    	str += "KA2のx座標には数値を入力してください" + "\n"; }
				} else {
                    str += "KA2のx座標が空欄です" + "\n";
                }

                if (KA2_y.getText().toString() != null && !KA2_y.getText().toString().trim().equals("")) {
                	if (!Common.check_double(KA2_y.getText().toString())){
                    	str += "KA2のy座標には数値を入力してください" + "\n"; }
				} else {
                    str += "KA2のy座標が空欄です" + "\n";
                }

                if (haba_paraA1.getText().toString() != null && !haba_paraA1.getText().toString().trim().equals("")) {
                	if (!Common.check_double(haba_paraA1.getText().toString())){
                    	str +="パラメータA1の欄には数値を入力してください" + "\n"; }
					else if (Double.valueOf(haba_paraA1.getText().toString()) < 0) {
						str += "パラメータA1は0以上の数値を入力してください" + "\n"; }
				} else {
                    str += "パラメータA1が空欄です" + "\n";
                }

                if (haba_paraA2.getText().toString() != null && !haba_paraA2.getText().toString().trim().equals("")) {
                	if (!Common.check_double(haba_paraA2.getText().toString())){
                    	str += "パラメータA2の欄には数値を入力してください" + "\n"; }
				    else if (Double.valueOf(haba_paraA2.getText().toString()) < 0) {
						str +=  "パラメータA2は0以上の数値を入力してください" + "\n"; }
				} else {
                    str += "パラメータA2が空欄です" + "\n";
                }

				// A1 and A2 are compared as numbers, so "50" and "50.0" count as equal. This
				// check runs only when both fields hold numbers.
				if (Common.check_double(haba_paraA1.getText().toString())
						&& Common.check_double(haba_paraA2.getText().toString())
						&& Double.valueOf(haba_paraA1.getText().toString()).doubleValue()
						!= Double.valueOf(haba_paraA2.getText().toString()).doubleValue()) {
					 str += "A1とA2のパラメータは同じものを入力してください" + "\n";
				}

                if (haba_R.getText().toString() != null && !haba_R.getText().toString().trim().equals("")) {
                	if (!Common.check_double(haba_R.getText().toString())){
                    	str +=  "半径Rの欄には数値を入力してください" + "\n"; }
                	else if (Double.valueOf(haba_R.getText().toString()) <= 0) {
						str +=  "半径Rは0より大きい数値を入力してください" + "\n"; }
				} else {
                    str += "半径Rが空欄です" + "\n";
                }

                if (suiC_x.getText().toString() != null && !suiC_x.getText().toString().trim().equals("")) {
                	if (!Common.check_double(suiC_x.getText().toString())){
                    	str += "A点のx座標には数値を入力してください" + "\n";}
				} else {
                    str += "A点のx座標が空欄です" + "\n";
                }

                if (suiC_y.getText().toString() != null && !suiC_y.getText().toString().trim().equals("")) {
                	if (!Common.check_double(suiC_y.getText().toString())){
                    	str += "A点のy座標には数値を入力してください" + "\n";}
				} else {
                    str += "A点のy座標が空欄です" + "\n";
                }

        // Any collected message, even one, blocks the launch.
        if (!str.trim().equals("")) {

                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle("エラー");
                ad.setMessage(str);
                ad.setPositiveButton("OK", null);
                ad.create().show(); // 表示

        } else {
		Intent intent = new Intent();
			// With chkFLG 1, the result screen gets only TraFLG, FLG and chkFLG, not the
			// coordinates.
			if (chkFLG == 0) {
				intent.putExtra("KA1_x", KA1_x.getText().toString());
				intent.putExtra("KA1_y", KA1_y.getText().toString());
				intent.putExtra("IP_x", IP_x.getText().toString());
				intent.putExtra("IP_y", IP_y.getText().toString());
				intent.putExtra("KA2_x", KA2_x.getText().toString());
				intent.putExtra("KA2_y", KA2_y.getText().toString());

				intent.putExtra("haba_R", haba_R.getText().toString());
				intent.putExtra("haba_paraA1", haba_paraA1.getText().toString());
				intent.putExtra("haba_paraA2", haba_paraA2.getText().toString());

				intent.putExtra("suiC_x", suiC_x.getText().toString());
				intent.putExtra("suiC_y", suiC_y.getText().toString());

			}

			/* Sub-Activityに遷移 */
			intent.putExtra("TraFLG", TraFLG);
			// The same chkFLG value is sent under both the FLG and chkFLG keys.
			intent.putExtra("FLG", chkFLG);
			intent.putExtra("chkFLG", chkFLG);

			// The target is named by package and class string rather than by class reference.
			intent.setClassName("activity.sokuryouV2",
					"activity.sokuryouV2.Suisen4KekkaActivity");
			startActivityForResult(intent, this.SHOW_SUB_FORM);
		}
	}



}
