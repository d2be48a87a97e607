/*
 * Runs a form for a corner-cut (隅切) calculation that takes a name, three or four points, a line
 * type, a length type, a line length and a pitch. When Form_FLG is 0 the form starts empty in
 * three-point layout; otherwise readDataBase fills it from the stored record for sumikiri_id, and
 * mode 1 makes the fields read-only. The calculate button checks every field, packs the raw text
 * and flags into an Intent and starts SumikiriKekkaActivity. The P button sends the shown points
 * to PlotActivity, and its result comes back through onActivityResult. The flags chkFLG, chkFLG2
 * and chkFLG3 are shared by onCheckedChanged, readDataBase, the calculate handler and the plot
 * handler.
 */
package activity.sokuryouV2;

import activity.android.dao.Sumikiri3pointDao;
import activity.android.dao.Sumikiri4pointDao;
import activity.android.dao.SumikiriDao;
import activity.android.data.Sumikiri3pointData;
import activity.android.data.Sumikiri4pointData;
import activity.android.data.SumikiriData;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;

public class SumisinkiActivity extends Zahyou_yobidasi4 implements
		RadioGroup.OnCheckedChangeListener {
	Common cm = new Common();
	private Button A_A1_BTN;
	private EditText A_A1_X;
	private EditText A_A1_Y;
	private Button A_A2_BTN;
	private EditText A_A2_X;
	private EditText A_A2_Y;
	private Button A_A3_BTN;
	private EditText A_A3_X;
	private EditText A_A3_Y;
	private Button A_A4_BTN;
	private EditText A_A4_X;
	private EditText A_A4_Y;
	private EditText edittxt;
	private EditText edittxt10;
	private EditText edittxt11;
	private RadioGroup RG;
	private RadioGroup RG2;
	private RadioGroup RG3;


	private AlertDialog.Builder ad;
	LayoutInflater inflater;
	LinearLayout inLL;
	/**
	 * Site id read from preferences in onCreate; it scopes the DAO reads in readDataBase.
	 */
	int genba;
	LinearLayout RL;
	LinearLayout RL2;
	LinearLayout RL3;
	LinearLayout RL4;
	/**
	 * Taken from the launching Intent, but the "FLG" extra sent to the result screen carries
	 * chkFLG, not this field.
	 */
	int FLG = 0;
	/**
	 * Point count: 0 means three points (A, B, C), 1 means four points (A, B, D, E). It decides
	 * whether the E row is validated and which points are plotted.
	 */
	int chkFLG = 0;
	/**
	 * Line type: 0 when the tyoku radio is chosen, 1 for kyoku. Sent as "FLG2".
	 */
	int chkFLG2 = 0;
	/**
	 * Length type: 0 for jyotyo, 1 for sumikirityo. Sent as "FLG3".
	 */
	int chkFLG3 = 0;
	/**
	 * Screen mode from the Intent; it picks the title suffix, and any value other than 0 loads a
	 * stored record. Only mode 1 locks the fields.
	 */
	Integer Form_FLG = 0;
	int TraFLG = 0;
	/**
	 * Id of the record to load; it is also passed through to the result screen.
	 */
	int sumikiri_id;
	String genba_name = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above the next line.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sumisinki);
		genba = (Integer) get_pref("GenbaID", 0);
		
		Intent intent = getIntent();
		this.FLG = intent.getIntExtra("FLG", 0);
		this.Form_FLG = intent.getIntExtra("Form_FLG", 0);
		this.sumikiri_id = intent.getIntExtra("sumikiri_id", 0);
		
		String title = "隅切計算";
		TextView titleText = (TextView) findViewById(R.id.txt_title);
		if (this.Form_FLG == 0) {
			title += "新規";
		} else if (this.Form_FLG == 1) {
			title += "確認";
		} else if (this.Form_FLG == 2) {
			title += "編集";
		} else if (this.Form_FLG == 3) {
			title += "削除";
		}
		titleText.setText(title);
		
		ad = new AlertDialog.Builder(SumisinkiActivity.this);
		RL = (LinearLayout) findViewById(R.id.inc1);

		TextView text9 = (TextView) RL.findViewById(R.id.text8);
		text9.setText("A点");
		// All four included rows reuse the same layout ids (text8, A1, A2, btnsel), so each view
		// gets a fixed, unique id. Later code finds views by these numbers, for example
		// findViewById(3002) for the third row's label and RL.findViewById(1000) for A's x.
		text9.setId(1002);

		A_A1_X = (EditText) RL.findViewById(R.id.A1);
		A_A1_X.setId(1000);
		A_A1_X.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		A_A1_Y = (EditText) RL.findViewById(R.id.A2);
		A_A1_Y.setId(1001);

		A_A1_Y.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		A_A1_BTN = (Button) RL.findViewById(R.id.btnsel);
		A_A1_BTN.setId(1003);

		// TV1_x/TV1_y are inherited fields; the row number passed to onSelectBtnClick below
		// matches the TVn pair set here, so row 1's button goes with A's fields.
		TV1_x = A_A1_X;
		TV1_y = A_A1_Y;
		A_A1_BTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectBtnClick(1);
			}
		});

		RL2 = (LinearLayout) findViewById(R.id.inc2);
		TextView text8_2 = (TextView) RL2.findViewById(R.id.text8);
		text8_2.setText("B点");
		text8_2.setId(2002);
		A_A2_X = (EditText) RL2.findViewById(R.id.A1);
		A_A2_X.setId(2000);
		A_A2_X.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		A_A2_Y = (EditText) RL2.findViewById(R.id.A2);
		A_A2_Y.setId(2001);
		A_A2_Y.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		A_A2_BTN = (Button) RL2.findViewById(R.id.btnsel);
		A_A2_BTN.setId(2003);

		TV2_x = A_A2_X;
		TV2_y = A_A2_Y;
		A_A2_BTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectBtnClick(2);
			}
		});

		// The third row is relabelled C点 or D点 depending on the point count, which is why its
		// label id 3002 is looked up again elsewhere.
		RL3 = (LinearLayout) findViewById(R.id.inc3);
		TextView text8_3 = (TextView) RL3.findViewById(R.id.text8);
		text8_3.setText("D点");
		text8_3.setId(3002);
		A_A3_X = (EditText) RL3.findViewById(R.id.A1);
		A_A3_X.setId(3000);
		A_A3_X.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		A_A3_Y = (EditText) RL3.findViewById(R.id.A2);
		A_A3_Y.setId(3001);
		A_A3_Y.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		A_A3_BTN = (Button) RL3.findViewById(R.id.btnsel);
		A_A3_BTN.setId(3003);

		TV3_x = A_A3_X;
		TV3_y = A_A3_Y;
		A_A3_BTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectBtnClick(3);
			}
		});

		RL4 = (LinearLayout) findViewById(R.id.inc4);
		TextView text8_4 = (TextView) RL4.findViewById(R.id.text8);
		text8_4.setText("E点");
		// Unlike the other rows, the E row gives its label 4000 and its x/y fields 4001/4002.
		// readDataBase and setButtonP rely on 4001/4002.
		text8_4.setId(4000);
		A_A4_X = (EditText) RL4.findViewById(R.id.A1);
		A_A4_X.setId(4001);
		A_A4_X.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		A_A4_Y = (EditText) RL4.findViewById(R.id.A2);
		A_A4_Y.setId(4002);
		A_A4_Y.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);

		A_A4_BTN = (Button) RL4.findViewById(R.id.btnsel);
		A_A4_BTN.setId(4003);

		TV4_x = A_A4_X;
		TV4_y = A_A4_Y;
		A_A4_BTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectBtnClick(4);
			}
		});

		Button keisan = (Button) findViewById(R.id.keisan);
		Button back = (Button) findViewById(R.id.back);

		RG = (RadioGroup) findViewById(R.id.radiogroup_id2);
		RG.setOnCheckedChangeListener(this);
		RG2 = (RadioGroup) findViewById(R.id.radiogroup_id);
		RG2.setOnCheckedChangeListener(this);
		RG3 = (RadioGroup) findViewById(R.id.radiogroup_id3);

		RG3.setOnCheckedChangeListener(this);
		edittxt = (EditText) findViewById(R.id.edittxt);
		edittxt10 = (EditText) findViewById(R.id.edittxt10);
		edittxt11 = (EditText) findViewById(R.id.edittxt11);


		// Focus moves A.x → A.y → B.x → B.y → third row → E.x → line length. A_A4_Y gets its next
		// target only when the four-point layout is set up.
		A_A1_X.setNextFocusDownId(A_A1_Y.getId());
		A_A1_Y.setNextFocusDownId(A_A2_X.getId());
		A_A2_X.setNextFocusDownId(A_A2_Y.getId());
		A_A2_Y.setNextFocusDownId(A_A3_X.getId());
		A_A3_X.setNextFocusDownId(A_A3_Y.getId());
		A_A3_Y.setNextFocusDownId(A_A4_X.getId());
		A_A4_X.setNextFocusDownId(edittxt10.getId());
		edittxt.setNextFocusDownId(A_A1_X.getId());

		// Any mode other than new entry reloads the stored record; new entry only sets the
		// three-point layout.
		if (this.Form_FLG != 0) {
			readDataBase();
		} else {
			koumoku_inp();
			
		}
		// Listener setup is wrapped so that any exception here is shown in an error dialog instead
		// of ending the activity.
		try {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				SumisinkiActivity.this.finish();
				}
			});
			keisan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every failed check adds one line to ERR, so the user sees all problems in a
					// single dialog rather than one at a time.
					String ERR = "";
					if ((edittxt.getText().toString() == null)
							|| (edittxt.getText().toString().trim().equals((""))
							)) {
						ERR = ERR + "名称が空欄です\n";
					}
					if (A_A1_X.getText().toString() == null
							|| (A_A1_X.getText().toString().trim().equals(""))) {

						ERR = ERR + "A点のx座標が空欄です\n";
					} else {
						if (!Common.check_double(A_A1_X.getText().toString())) {
							ERR = ERR + "A点のx座標には数値を入力してください\n";
						}
					}

					if (A_A1_Y.getText().toString() == null
							|| (A_A1_Y.getText().toString().trim().equals(""))) {

						ERR = ERR + "A点のy座標が空欄です\n";
					} else {
						if (!Common.check_double(A_A1_Y.getText().toString())) {
							ERR = ERR + "A点のy座標には数値を入力してください\n";
						}
					}

					if (A_A2_X.getText().toString() == null
							|| (A_A2_X.getText().toString().trim().equals(""))) {

						ERR = ERR + "B点のx座標が空欄です\n";
					} else {
						if (!Common.check_double(A_A2_X.getText().toString())) {
							ERR = ERR + "B点のx座標には数値を入力してください\n";
						}
					}

					if (A_A2_Y.getText().toString() == null
							|| (A_A2_Y.getText().toString().trim().equals(""))) {

						ERR = ERR + "B点のy座標が空欄です\n";
					} else {
						if (!Common.check_double(A_A2_Y.getText().toString())) {
							ERR = ERR + "B点のy座標には数値を入力してください\n";
						}
					}
					// The third row's label is read back so the message names whichever point (C点
					// or D点) the row currently stands for.
					TextView Ten = (TextView) ((LinearLayout) findViewById(R.id.inc3))
							.findViewById(3002);
					if (A_A3_X.getText().toString() == null
							|| (A_A3_X.getText().toString().trim().equals((""))
							)) {

						ERR = ERR + Ten.getText().toString() + "のx座標が空欄です\n";
					} else {
						if (!Common.check_double(A_A3_X.getText().toString())) {
							ERR = ERR + Ten.getText().toString()
									+ "のx座標には数値を入力してください\n";
						}
					}
					if (A_A3_Y.getText().toString() == null
							|| (A_A3_Y.getText().toString().trim().equals((""))
							)) {

						ERR = ERR + Ten.getText().toString() + "のy座標が空欄です\n";
					} else {
						if (!Common.check_double(A_A3_Y.getText().toString())) {
							ERR = ERR + Ten.getText().toString()
									+ "のy座標には数値を入力してください\n";
						}
					}

					// The E row is hidden in three-point mode, so it is checked only when chkFLG
					// is 1.
					if (chkFLG != 0) {
						if (A_A4_X.getText().toString() == null
								|| (A_A4_X.getText().toString().trim()
										.equals(("")))) {

							ERR = ERR + "E点のx座標が空欄です\n";
						} else {
							if (!Common.check_double(A_A4_X.getText()
									.toString())) {
								ERR = ERR + "E点のx座標には数値を入力してください\n";
							}
						}

						if (A_A4_Y.getText().toString() == null
								|| (A_A4_Y.getText().toString().trim()
										.equals(("")))) {

							ERR = ERR + "E点のy座標が空欄です\n";
						} else {
							if (!Common.check_double(A_A4_Y.getText()
									.toString())) {
								ERR = ERR + "E点のy座標には数値を入力してください\n";
							}
						}
					}
					if (edittxt10.getText().toString() == null
							|| (edittxt10.getText().toString().trim().equals((""))
							)) {
						ERR = ERR + "線長が空欄です\n";
					} else {
						// The line length is checked for being numeric and positive. The pitch below is
						// checked only for being blank.
						if (!Common.check_double(edittxt10.getText().toString())) {
							ERR = ERR + "線長には数値を入力してください\n";
						} else if (Double.valueOf(edittxt10.getText().toString()) <= 0) {
							ERR = ERR + "1以上の値を入れてください。\n";
						}
					}
					// The pitch is checked only for being blank; any non-blank text passes through
					// to the result screen.
					if (edittxt11.getText().toString() == null
							|| (edittxt11.getText().toString().trim()
									.equals((""))
							)) {
						ERR = ERR + "隅切り線分割ピッチが空欄です\n";
					}
					// Values go through as the raw field text. The E fields are included even in
					// three-point mode, where chkFLG (sent as "FLG") tells the receiver to ignore
					// them.
					Intent data = new Intent();
					data.putExtra("edittxt", edittxt.getText().toString());
					data.putExtra("A_A1_X", A_A1_X.getText().toString());
					data.putExtra("A_A1_Y", A_A1_Y.getText().toString());
					data.putExtra("A_A2_X", A_A2_X.getText().toString());
					data.putExtra("A_A2_Y", A_A2_Y.getText().toString());
					data.putExtra("A_A3_X", A_A3_X.getText().toString());
					data.putExtra("A_A3_Y", A_A3_Y.getText().toString());
					data.putExtra("A_A4_X", A_A4_X.getText().toString());
					data.putExtra("A_A4_Y", A_A4_Y.getText().toString());
					data.putExtra("edittxt10", edittxt10.getText().toString());
					data.putExtra("edittxt11", edittxt11.getText().toString());
					data.putExtra("FLG", chkFLG);
					data.putExtra("FLG2", chkFLG2);
					data.putExtra("FLG3", chkFLG3);
					data.putExtra("Form_FLG", Form_FLG);
					data.putExtra("sumikiri_id", sumikiri_id);

					// ERR ends with a newline whenever it holds a message, so trimming it to empty
					// means every check passed; otherwise nothing is started.
					if (!ERR.trim().equals("")) {

						ad.setTitle("エラー");
						ad.setMessage(ERR);
						ad.setPositiveButton("OK", null);
						ad.create().show();
						return;
					}
					// The target is named by package and full class name instead of a class
					// literal.
					data.setClassName("activity.sokuryouV2",	"activity.sokuryouV2.SumikiriKekkaActivity");
					startActivity(data);

				}

			});
			// Wires the plot button last; setButtonP returns quietly if the layout has no such
			// button.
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
	 * One listener serves all three radio groups, told apart by identity. RG2 and RG3 limit each
	 * other: kyoku forces jyotyo and disables sumikirityo, and sumikirityo forces tyoku and
	 * disables kyoku, so a kyoku line with sumikirityo can't be chosen. The setChecked calls in
	 * these branches can re-enter this method for the other group.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if(group == RG){

			LinearLayout LLPS = (LinearLayout) findViewById(R.id.LinearLayout_inc4);
			// Switching the point count clears the third row, because that row holds C in
			// three-point mode and D in four-point mode.
			// Focus order is relinked so that focus skips the hidden E row.
			switch (checkedId) {
			case R.id.ten3:
				((TextView) ((LinearLayout) findViewById(R.id.inc3))
						.findViewById(3002)).setText("C点");
				LLPS.setVisibility(View.GONE);
				chkFLG = 0;
				A_A3_Y.setNextFocusDownId(edittxt10.getId());
				A_A3_X.setText("");
				A_A3_Y.setText("");
				break;
			case R.id.ten4:
				((TextView) ((LinearLayout) findViewById(R.id.inc3))
						.findViewById(3002)).setText("D点");
				LLPS.setVisibility(View.VISIBLE);
				A_A3_Y.setNextFocusDownId(A_A4_X.getId());
				A_A4_X.setNextFocusDownId(A_A4_Y.getId());
				A_A4_Y.setNextFocusDownId(edittxt10.getId());
				A_A3_X.setText("");
				A_A3_Y.setText("");
				chkFLG = 1;
				break;

			}

		}
		else if (group == RG2){
			// This button belongs to RG3; it is changed here because the line type limits the
			// length type.
			RadioButton sumikiri = (RadioButton) findViewById(R.id.sumikirityo);
			switch (checkedId) {
			case R.id.tyoku:
				chkFLG2 = 0;
				sumikiri.setEnabled(true);
				break;
			// Selecting kyoku resets chkFLG3 to 0 directly, because the jyotyo selection below may
			// not fire a change if it was already checked.
			case R.id.kyoku:
				chkFLG2 = 1;
				chkFLG3 = 0;
				RadioButton jyotyo = (RadioButton) findViewById(R.id.jyotyo);
				sumikiri.setChecked(false);
				sumikiri.setEnabled(false);
				jyotyo.setChecked(true);
				break;
			}

		}
		else if (group == RG3) {
			// This button belongs to RG2, so the choice of length type limits the line type.
			RadioButton kyoku = (RadioButton) findViewById(R.id.kyoku);
			
			switch(checkedId) {
			case R.id.jyotyo:
				chkFLG3 = 0;
				kyoku.setEnabled(true);
				break;
			case R.id.sumikirityo:
				chkFLG3 = 1;
				chkFLG2 = 0;
				RadioButton tyoku = (RadioButton) findViewById(R.id.tyoku);
				kyoku.setChecked(false);
				kyoku.setEnabled(false);
				tyoku.setChecked(true);
				break;
			
			}
		}


	}

	/**
	 * Reads every corner-cut record for the site and uses the one whose id equals sumikiri_id. It
	 * then reads the matching three- or four-point coordinates and writes them into the row fields
	 * by their fixed ids. If no record matches, Tenkazu stays "0" and the three-point branch runs.
	 */
	private void readDataBase() {
		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			db.DBOpen();

			// The whole site list is loaded and filtered in the loop; records with other ids are
			// skipped.
			ArrayList<SumikiriData> sumikiris = new ArrayList<SumikiriData>();
			SumikiriDao.read(db, sumikiris, genba);
			String Tenkazu = "0";
			for (SumikiriData s数 : sumikiris) {
				if (s数.getSumikiri_id() != sumikiri_id) {
					continue;
				}
				EditText name = (EditText) findViewById(R.id.edittxt);
				name.setText(s数.getSumikiri_name());
				if (this.Form_FLG == 1) {
					Common.setEditTextReadOnly(name, true);
				}
				// The stored flag is compared as text, so any value other than "0" counts as
				// kyoku.
				String lineFlg = String.valueOf(s数.getLine_type());
				RadioButton tyokusen = (RadioButton) findViewById(R.id.tyoku);
				RadioButton kyokusen = (RadioButton) findViewById(R.id.kyoku);
				if (lineFlg.equals("0")) {
					tyokusen.setChecked(true);
					kyokusen.setChecked(false);
					chkFLG2 = 0;
				} else {
					tyokusen.setChecked(false);
					kyokusen.setChecked(true);
					chkFLG2 = 1;
				}
				if (this.Form_FLG == 1) {
					tyokusen.setEnabled(false);
					kyokusen.setEnabled(false);
				}
				// Checking ten3/ten4 here fires the RG listener registered in onCreate whenever
				// the check changes, and that listener clears the third row. The coordinates are
				// written after this loop, so they aren't wiped.
				Tenkazu = String.valueOf(s数.getPoint_flg());
				RadioButton kazu = (RadioButton) findViewById(R.id.ten3);
				RadioButton su = (RadioButton) findViewById(R.id.ten4);
				if (Tenkazu.equals("0")) {
					kazu.setChecked(true);
					su.setChecked(false);
				} else {
					kazu.setChecked(false);
					su.setChecked(true);
				}
				if (this.Form_FLG == 1) {
					kazu.setEnabled(false);
					su.setEnabled(false);
				}
				// Sets chkFLG3 directly so it matches the stored value even if the radio check
				// doesn't change and no listener fires.
				String Sumikiri = String.valueOf(s数.getLine_length_flg());
				RadioButton jyoutyo = (RadioButton) findViewById(R.id.jyotyo);
				RadioButton sumikirityo = (RadioButton) findViewById(R.id.sumikirityo);
				if (Sumikiri.equals("0")) {
					jyoutyo.setChecked(true);
					sumikirityo.setChecked(false);
					chkFLG3 = 0;
				} else {
					jyoutyo.setChecked(false);
					sumikirityo.setChecked(true);
					chkFLG3 = 1;
				}
				if (this.Form_FLG == 1) {
					jyoutyo.setEnabled(false);
					sumikirityo.setEnabled(false);
				}
				EditText senchou = (EditText) findViewById(R.id.edittxt10);
				senchou.setText(s数.getLine_length());
				if (this.Form_FLG == 1) {
					Common.setEditTextReadOnly(senchou, true);
				}
				EditText pitch = (EditText) findViewById(R.id.edittxt11);
				pitch.setText(s数.getLine_pitch());
				if (this.Form_FLG == 1) {
					Common.setEditTextReadOnly(pitch, true);
				}
			}
			// Point layout, chkFLG and the focus chain are set again here so they match the stored
			// count, whether or not the radio listener ran.
			if (Tenkazu.equals("0")) {
				LinearLayout LLPS = (LinearLayout) findViewById(R.id.LinearLayout_inc4);
				((TextView) ((LinearLayout) findViewById(R.id.inc3))
						.findViewById(3002)).setText("C点");
				LLPS.setVisibility(View.GONE);
				chkFLG = 0;
				ArrayList<Sumikiri3pointData> sumikiris2 = new ArrayList<Sumikiri3pointData>();
				// The three-point DAO is given sumikiri_id, but the loop still skips rows with
				// another id.
				Sumikiri3pointDao.read(db, sumikiris2, genba ,sumikiri_id);
				for (Sumikiri3pointData sumikiri32 : sumikiris2) {
					if (sumikiri32.getSumikiri_id() != sumikiri_id) {

						continue;

					}
					EditText A_data_X = (EditText) RL.findViewById(1000);
					A_data_X.setText(sumikiri32.getPointA_x());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(A_data_X, true);
					}
					EditText A_data_Y = (EditText) RL.findViewById(1001);
					A_data_Y.setText(sumikiri32.getPointA_y());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(A_data_Y, true);
					}
					EditText B_data_X = (EditText) RL2.findViewById(2000);
					B_data_X.setText(sumikiri32.getPointB_x());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(B_data_X, true);
					}
					EditText B_data_Y = (EditText) RL2.findViewById(2001);
					B_data_Y.setText(sumikiri32.getPointB_y());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(B_data_Y, true);
					}
					// In three-point mode the third row (ids 3000/3001) holds point C.
					EditText C_data_X = (EditText) RL3.findViewById(3000);
					C_data_X.setText(sumikiri32.getPointC_x());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(C_data_X, true);
					}
					EditText C_data_Y = (EditText) RL3.findViewById(3001);
					C_data_Y.setText(sumikiri32.getPointC_y());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(C_data_Y, true);
					}
					A_A3_Y.setNextFocusDownId(edittxt10.getId());

				}
			} else {

				LinearLayout LLPS = (LinearLayout) findViewById(R.id.LinearLayout_inc4);
				((TextView) ((LinearLayout) findViewById(R.id.inc3))
						.findViewById(3002)).setText("D点");
				LLPS.setVisibility(View.VISIBLE);
				chkFLG = 1;
				ArrayList<Sumikiri4pointData> sumikiris2 = new ArrayList<Sumikiri4pointData>();
				// Unlike the three-point read, this one takes only the site id, so the id check in
				// the loop is what selects the record.
				Sumikiri4pointDao.read(db, sumikiris2, genba);
				for (Sumikiri4pointData sumikiri42 : sumikiris2) {
					if (sumikiri42.getSumikiri_id() != sumikiri_id) {

						continue;

					}
					EditText A_data42_X = (EditText) RL.findViewById(1000);
					A_data42_X.setText(sumikiri42.getPointA_x());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(A_data42_X, true);
					}
					EditText A_data42_Y = (EditText) RL.findViewById(1001);
					A_data42_Y.setText(sumikiri42.getPointA_y());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(A_data42_Y, true);
					}
					EditText B_data42_X = (EditText) RL2.findViewById(2000);
					B_data42_X.setText(sumikiri42.getPointB_x());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(B_data42_X, true);
					}
					EditText B_data42_Y = (EditText) RL2.findViewById(2001);
					B_data42_Y.setText(sumikiri42.getPointB_y());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(B_data42_Y, true);
					}
					// In four-point mode the third row holds point D and the fourth row
					// (4001/4002) holds point E, matching the A, B, D, E labels used for plotting.
					EditText C_data42_X = (EditText) RL3.findViewById(3000);
					C_data42_X.setText(sumikiri42.getPointD_x());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(C_data42_X, true);
					}
					EditText C_data42_Y = (EditText) RL3.findViewById(3001);
					C_data42_Y.setText(sumikiri42.getPointD_y());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(C_data42_Y, true);
					}
					EditText D_data42_X = (EditText) RL4.findViewById(4001);
					D_data42_X.setText(sumikiri42.getPointE_x());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(D_data42_X, true);
					}
					EditText D_data42_Y = (EditText) RL4.findViewById(4002);
					D_data42_Y.setText(sumikiri42.getPointE_y());
					if (this.Form_FLG == 1) {
						Common.setEditTextReadOnly(D_data42_Y, true);
					}
					A_A3_Y.setNextFocusDownId(A_A4_X.getId());
					A_A4_X.setNextFocusDownId(A_A4_Y.getId());
					A_A4_Y.setNextFocusDownId(edittxt10.getId());


				}
			}
		} catch (Exception e) {
			// Read failures are reported with the exception message; the form keeps whatever was
			// filled before the failure.
			e.printStackTrace();
			new AlertDialog.Builder(this).setTitle("エラー")
					.setMessage(e.getMessage()).setPositiveButton("OK", null)
					.create().show();
		} finally {
			// The finally block closes the database on both the success and the failure paths.
			if (db != null) {
				db.DBclose();
			}
		}
	}

	/**
	 * Applies the default three-point layout for a new entry: C label, E row hidden, chkFLG 0.
	 * Unlike the ten3 radio branch, it neither clears the third row nor relinks focus.
	 */
	public void koumoku_inp() {
		
		LinearLayout LLPS = (LinearLayout) findViewById(R.id.LinearLayout_inc4);
		((TextView) ((LinearLayout) findViewById(R.id.inc3))
				.findViewById(3002)).setText("C点");
		LLPS.setVisibility(View.GONE);
		chkFLG = 0;
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 matches the startActivityForResult call in setButtonP, and resultCode 0
		// is the value of RESULT_CANCELED. Only that pair goes to Common.setResultFromButtonP;
		// every other result is left to the superclass.
		if (requestCode == 1 && resultCode == 0) {
			Common.setResultFromButtonP(this, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds one map per shown point and starts PlotActivity with the list under "data". A missing
	 * btn_p view makes this a no-op.
	 */
	private void setButtonP() {
		Button btn = (Button) findViewById(R.id.btn_p);
		if (btn == null) {
			return;
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				Intent intent = new Intent(SumisinkiActivity.this,
						PlotActivity.class);

				ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

				// The three arrays are filled in the same order, so index i in each one refers to
				// the same point.
				String ann[] = null;
				int resId_x[] = null;
				int resId_y[] = null;
				// ４点のとき
				if ( chkFLG == 1 ) {
					ann    = new String[] { "A", "B", "D", "E" };
					resId_x = new int[] { A_A1_X.getId(), A_A2_X.getId(), A_A3_X.getId(), A_A4_X.getId() };
					resId_y = new int[] { A_A1_Y.getId(), A_A2_Y.getId(), A_A3_Y.getId(), A_A4_Y.getId() };
				} else {
					ann    = new String[] { "A", "B", "C" };
					resId_x = new int[] { A_A1_X.getId(), A_A2_X.getId(), A_A3_X.getId() };
					resId_y = new int[] { A_A1_Y.getId(), A_A2_Y.getId(), A_A3_Y.getId() };
				}
				// Example in three-point mode: three maps are added, the first being annotation
				// "A", resource_id_x "1000", resource_id_y "1001", and x/y holding the current
				// text of A's fields. In four-point mode the fourth map uses 4001/4002.
				for (int i = 0; i < ann.length; i++) {

					HashMap<String, String> map = new HashMap<String, String>();
					String annotation = ann[i];

					map.put("annotation", annotation);
					map.put("message", annotation + "を選択してください");
					map.put("resource_id_x",  String.valueOf(resId_x[i]));
					map.put("resource_id_y",  String.valueOf(resId_y[i]));

					EditText x = (EditText) findViewById(resId_x[i]);

					// x and y are put in only when the view is found, so a map may lack those
					// keys.
					if (x != null) {
						map.put("x", x.getText().toString());
					}

					EditText y = (EditText) findViewById(resId_y[i]);
					if (y != null) {
						map.put("y", y.getText().toString());
					}
					values.add(map);

				}

				intent.putExtra("data", values);

				// The plot screen is opened editable.
				intent.putExtra("readonly", false);

				//アクティビティを呼び出す
				startActivityForResult(intent, 1);
			}
		});

	}
}
