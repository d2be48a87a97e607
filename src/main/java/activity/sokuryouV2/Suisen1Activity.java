/*
 * Collects the x and y coordinates of points A, B and C in six text fields, checks them, and sends
 * them as string extras to Suisen1KekkaActivity for the result screen. The points can also be
 * filled from PlotActivity, opened by the P button. Its result comes back under request code 1 and
 * is handed to Common.setResultFromButtonP, and when that result carries COMPLETE it runs the same
 * check-and-launch path as the calculate button. The shared preference SaveHozonFlg links the two
 * screens: it is reset before each launch, and when it is 1 on return, C's fields are cleared.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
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

public class Suisen1Activity extends Zahyou_yobidasi4 {

	/**
	 * Request codes passed to the inherited onSelectBtnClick; code 1 is also used for the plot
	 * screen, so that screen's result is handled in the first branch of onActivityResult.
	 */
	protected static final int REQUEST_SELECT_Azahyou = 1;
	protected static final int REQUEST_SELECT_Bzahyou = 2;
	protected static final int REQUEST_SELECT_Czahyou = 3;
	/**
	 * Request code for the result screen; onActivityResult matches on it to decide whether C's
	 * fields are cleared.
	 */
	private static final int SHOW_SUB_FORM = 0;
	private EditText suiA_x, suiA_y;
	private EditText suiB_x, suiB_y;
	private EditText suiC_x, suiC_y;
	Common cm = new Common();
	/**
	 * Rows added so far by koumoku_inp; it rises only there and is sent to the result screen as
	 * the "count" extra.
	 */
	private int koumokuCount = 0;
	/**
	 * TraFLG is read from the launching intent (default 0) and forwarded unchanged to the result
	 * screen.
	 */
	int chkFLG = 0, FLG = 0, TraFLG = 0;
	int genba;
	LayoutInflater inflater;
	LinearLayout inLL;
	List<String> zahyou = new ArrayList<String>();
	/**
	 * Label prefix for rows built by koumoku_inp; with the empty default, the labels are just the
	 * row number.
	 */
	String kanmuri_spi_str = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing TrialFLG reads as 0, so the trial title is also set when the preference was
		// never stored.
		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.sui_choku);
		TraFLG = getIntent().getIntExtra("TraFLG", 0);
		AlertDialog.Builder ad = new AlertDialog.Builder(Suisen1Activity.this);

		suiA_x = (EditText) findViewById(R.id.suiA_x);
		suiA_y = (EditText) findViewById(R.id.suiA_y);
		suiB_x = (EditText) findViewById(R.id.suiB_x);
		suiB_y = (EditText) findViewById(R.id.suiB_y);
		suiC_x = (EditText) findViewById(R.id.suiC_x);
		suiC_y = (EditText) findViewById(R.id.suiC_y);
		// The same EditText objects are also stored in the inherited TV fields, so anything the
		// base class does through TV1_x..TV3_y acts on these six boxes.
		TV1_x = suiA_x;
		TV1_y = suiA_y;
		TV2_x = suiB_x;
		TV2_y = suiB_y;
		TV3_x = suiC_x;
		TV3_y = suiC_y;
		Button keisanButton = (Button) findViewById(R.id.kaitra_keisan);
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				LAYOUT_INFLATER_SERVICE);

		// 現場をプリファレンスから取得
		genba = (Integer) get_pref("GenbaID", 0);

		// GenbaID defaults to 0 when no site has been stored.
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

		// Any exception while wiring the buttons is shown as an error dialog with the exception
		// text instead of ending onCreate.
		try {

			Button btnSelectAzahyou = (Button) findViewById(R.id.btnSelectAzahyou);
            // Each select button is wired only if the layout contains it; a missing one is skipped
            // without error.
            if (btnSelectAzahyou != null) {
                btnSelectAzahyou.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	Suisen1Activity.this.onSelectBtnClick(REQUEST_SELECT_Azahyou);
                    }
                });
            }
            Button btnSelectBzahyou = (Button) findViewById(R.id.btnSelectBzahyou);
            if (btnSelectBzahyou != null) {
                btnSelectBzahyou.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	Suisen1Activity.this.onSelectBtnClick(REQUEST_SELECT_Bzahyou);
                    }
                });
            }
            Button btnSelectCzahyou = (Button) findViewById(R.id.btnSelectCzahyou);
            if (btnSelectCzahyou != null) {
                btnSelectCzahyou.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	Suisen1Activity.this.onSelectBtnClick(REQUEST_SELECT_Czahyou);
                    }
                });
            }

			((Button) findViewById(R.id.kaitra_keisan))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onClickButtonKaiTraKeisan();
						}
					});

			setButtonP();
		} catch (Exception e) {
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
	}

	/**
	 * Adds one input row to inLL and renumbers its views from koumokuCount so that rows do not
	 * share IDs: for the third row, the angle box gets 1003, the distance box 2003 and the labels
	 * 3003, 4003 and 5003. The ranges stay apart only while the count is below 1000.
	 */
	public void koumoku_inp() {
		// Incremented before use, so the first row is numbered 1.
		koumokuCount++;
		LinearLayout tra = (LinearLayout) inflater.inflate(
				R.layout.kaitra_new_point, null);

		TextView tv = (TextView) tra.findViewById(R.id.A_include);
		tv.setText(kanmuri_spi_str + koumokuCount);
		tv.setId(koumokuCount + 3000);

		TextView sokukaku = (TextView) tra
				.findViewById(R.id.A_include_sokukaku_txt);
		sokukaku.setText(kanmuri_spi_str + koumokuCount + "測角入力");
		sokukaku.setId(koumokuCount + 4000);

		TextView kyori = (TextView) tra.findViewById(R.id.A_include_kyori_txt);
		kyori.setText(kanmuri_spi_str + koumokuCount + "測距離入力");
		kyori.setId(koumokuCount + 5000);

		EditText sakukakuEDTXT = (EditText) tra
				.findViewById(R.id.A_include_sokukaku);
		sakukakuEDTXT.setId(koumokuCount + 1000);

		EditText kyoriEDTXT = (EditText) tra.findViewById(R.id.A_include_kyori);
		kyoriEDTXT.setId(koumokuCount + 2000);

		inLL.addView(tra);
	}

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (reqCode == REQUEST_SELECT_Azahyou) {

            // Only a RESULT_CANCELED result from the plot screen is handled here; any other result
            // code for this request goes on to the base class.
            if (resultCode == RESULT_CANCELED) {
            	
            	common.Common.setResultFromButtonP(this, data);

                //COMPLETEパラメータのチェック 
                if (data == null || !data.getBooleanExtra("COMPLETE", false)) {
                    // Returning here also skips the base class handler for this result.
                    return;
                }
                //計算ボタンonclick
                onClickButtonKaiTraKeisan();
                return;
            }
        }
        else if (reqCode == SHOW_SUB_FORM) {
			// The result screen has returned; SaveHozonFlg set to 1 means the point was saved, so
			// C is cleared and the flag is reset to keep a later return from clearing it again.
			if ((Integer) get_pref("SaveHozonFlg", 0) == 1) {
				suiC_x.setText("");
				suiC_y.setText("");
				set_pref("SaveHozonFlg", 0);
			}
		}
        super.onActivityResult(reqCode, resultCode, data);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 1 to 3 equal the REQUEST_SELECT values for A, B and C.
		menu.add(0, 1, 0, "A点座標呼び出し");
		menu.add(0, 2, 0, "B点座標呼び出し");
		menu.add(0, 3, 0, "C点座標呼び出し");

		return true;
	}

	private void setButtonP() {

		Button btnP = (Button) findViewById(R.id.btn_p);
		if (btnP == null) {
			return;
		}

		btnP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Builds one map per point for PlotActivity: for i = 1 it holds annotation "B点", a
				// prompt message, R.id.suiB_x and R.id.suiB_y as decimal strings, and the current
				// text of those boxes.
				Intent intent = new Intent(Suisen1Activity.this,
						PlotActivity.class);

				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

				String[] annotations = {
						// 名称
						"A点", "B点", "C点", };

				int[] resourceIdsX = {
						// 対象となるEditTextのID（x座標）
						R.id.suiA_x, R.id.suiB_x, R.id.suiC_x, };

				int[] resourceIdsY = {
						// 対象となるEditTextのID（y座標）
						R.id.suiA_y, R.id.suiB_y, R.id.suiC_y, };

				for (int i = 0; i < annotations.length; i++) {

					HashMap<String, String> r = new HashMap<String, String>();
					String annotation = annotations[i];
					r.put("annotation", annotation);
					r.put("message", annotation + "を選択してください");
					r.put("resource_id_x", String.valueOf(resourceIdsX[i]));
					r.put("resource_id_y", String.valueOf(resourceIdsY[i]));
					EditText x = (EditText) findViewById(resourceIdsX[i]);
					// The "x" and "y" keys are left out of a map when the matching box is not in
					// the layout.
					if (x != null) {
						r.put("x", x.getText().toString());
					}
					EditText y = (EditText) findViewById(resourceIdsY[i]);
					if (y != null) {
						r.put("y", y.getText().toString());
					}
					data.add(r);
				}

				intent.putExtra("data", data);

				startActivityForResult(intent, REQUEST_SELECT_Azahyou);
			}
		});
	}
	
	private void onClickButtonKaiTraKeisan() {
		// Cleared first, so only a save made during the result screen about to open can trigger
		// clearing of C on return.
		set_pref("SaveHozonFlg", 0);

		// Each of the six fields adds at most one line: blank (after trimming) or failing
		// check_double. A blank A x and "abc" in B y give two lines.
		String msg = "";
		if (suiA_x.getText().toString() == null
				|| suiA_x.getText().toString().trim().equals("")) {
			msg += "A点のx座標が空欄です" + "\n";
		} else if (!common.Common.check_double(suiA_x.getText().toString())) {
			msg += "A点のx座標には数値を入力してください" + "\n";
		}
		if (suiA_y.getText().toString() == null
				|| suiA_y.getText().toString().trim().equals("")) {
			msg += "A点のy座標が空欄です" + "\n";
		} else if (!common.Common.check_double(suiA_y.getText().toString())) {
			msg += "A点のy座標には数値を入力してください" + "\n";
		}
		if (suiB_x.getText().toString() == null
				|| suiB_x.getText().toString().trim().equals("")) {
			msg += "B点のx座標が空欄です" + "\n";
		} else if (!common.Common.check_double(suiB_x.getText().toString())) {
			msg += "B点のx座標には数値を入力してください" + "\n";
		}
		if (suiB_y.getText().toString() == null
				|| suiB_y.getText().toString().trim().equals("")) {
			msg += "B点のy座標が空欄です" + "\n";
		} else if (!common.Common.check_double(suiB_y.getText().toString())) {
			msg += "B点のy座標には数値を入力してください" + "\n";
		}
		if (suiC_x.getText().toString() == null
				|| suiC_x.getText().toString().trim().equals("")) {
			msg += "C点のx座標が空欄です" + "\n";
		} else if (!common.Common.check_double(suiC_x.getText().toString())) {
			msg += "C点のx座標には数値を入力してください" + "\n";
		}
		if (suiC_y.getText().toString() == null
				|| suiC_y.getText().toString().trim().equals("")) {
			msg += "C点のy座標が空欄です" + "\n";
		} else if (!common.Common.check_double(suiC_y.getText().toString())) {
			msg += "C点のy座標には数値を入力してください" + "\n";
		}

		// Any message blocks the launch and shows all problems at once.
		if (!msg.trim().equals("")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("エラー");
			builder.setMessage(msg);
			builder.setPositiveButton("OK", null);

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// The extras carry the text as typed, untrimmed; the result screen parses it again.
			Intent intent = new Intent();
			intent.putExtra("suiA_x", suiA_x.getText().toString());
			intent.putExtra("suiA_y", suiA_y.getText().toString());
			intent.putExtra("suiB_x", suiB_x.getText().toString());
			intent.putExtra("TraFLG", TraFLG);
			intent.putExtra("suiB_y", suiB_y.getText().toString());
			intent.putExtra("suiC_x", suiC_x.getText().toString());
			intent.putExtra("suiC_y", suiC_y.getText().toString());
			intent.putExtra("count", koumokuCount);
			intent.setClassName("activity.sokuryouV2",
					"activity.sokuryouV2.Suisen1KekkaActivity");
			// Started for a result so the SHOW_SUB_FORM branch runs when the result screen closes.
			startActivityForResult(intent, SHOW_SUB_FORM);
		}
	}
}
