/*
 * Collects the BC, IP and EC coordinates, a radius R and points A and B, checks them, and opens
 * Kouten4KekkaActivity with the values. Coordinates can be typed in, filled through per-point
 * select buttons, or picked in PlotActivity. The select buttons repoint the inherited TVn_x/TVn_y
 * slots at the chosen fields before calling onSelectBtnClick. A PlotActivity return whose COMPLETE
 * extra is true reruns the calculation. onCreate must run first, because it binds every field,
 * wires the buttons and loads zahyou for the site id stored under GenbaID.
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

import common.Common;
import common.Zahyou_yobidasi4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TV1_x to TV6_y, get_pref and onSelectBtnClick are not declared here and come from
 * Zahyou_yobidasi4.
 */
public class Kouten4Activity extends Zahyou_yobidasi4 {

	/**
	 * Supplies check_double for validation and the list loaded into zahyou.
	 */
	Common cm = new Common();
	private EditText BC_x;
	private EditText BC_y;
	private EditText IP_x;
	private EditText IP_y;
	private EditText EC_x;
	private EditText EC_y;
	private EditText kouR;
	private EditText kouA_x;
	private EditText kouA_y;
	private EditText kouB_x;
	private EditText kouB_y;
	LinearLayout inLL;
	LayoutInflater inflater;

	/**
	 * chkFLG at 1 hides the coordinate menu items, and it is forwarded to the result screen under
	 * both the FLG and chkFLG keys; TraFLG is copied from the launching intent and passed on
	 * unchanged.
	 */
	int chkFLG = 0,
		FLG = 0,
		genba,
		TraFLG = 0,
		menuFLG = 0;

	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";

	AlertDialog.Builder ad;

	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that a trial flag of 0 swaps in the trial title.
		int trial_flg = (Integer)get_pref("TrialFLG", 0);
		if (trial_flg == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.kou_tankyoku_choku);
		// Defaults to 0 when the launching intent has no TraFLG extra.
		TraFLG = getIntent().getIntExtra("TraFLG",0);

		ad = new AlertDialog.Builder(Kouten4Activity.this);

		BC_x = (EditText)findViewById(R.id.kouBC_x);
		// Each TV slot starts out pointing at its field, so inherited coordinate lookups write
		// into BC, IP, EC, A and B until a select button rebinds a slot.
		TV1_x = BC_x;
		BC_y = (EditText)findViewById(R.id.kouBC_y);
		TV1_y = BC_y;
		IP_x = (EditText)findViewById(R.id.kouIP_x);
		TV2_x = IP_x;
		IP_y = (EditText)findViewById(R.id.kouIP_y);
		TV2_y = IP_y;
		EC_x = (EditText)findViewById(R.id.kouEC_x);
		TV3_x = EC_x;
		EC_y = (EditText)findViewById(R.id.kouEC_y);
		TV3_y = EC_y;
		kouR = (EditText)findViewById(R.id.kouR);
		kouA_x = (EditText)findViewById(R.id.kouA_x);
		TV4_x = kouA_x;
		kouA_y = (EditText)findViewById(R.id.kouA_y);
		TV4_y = kouA_y;
		kouB_x = (EditText)findViewById(R.id.kouB_x);
		TV5_x = kouB_x;
		kouB_y = (EditText)findViewById(R.id.kouB_y);
		TV5_y = kouB_y;
		Button b1 = (Button)findViewById(R.id.kaitra_keisan);
		inLL = (LinearLayout)findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Site id read from preferences with 0 as the default, then used to load this site's list
		// into zahyou.
		genba = (int)get_pref("GenbaID", 0);
		zahyou = cm.get_kanmuri_list(getApplicationContext(),genba);


		b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickButtonKaiTraKeisan();
				}
		});

		// Wiring needs the layout that setContentView set, so it must stay after it.
		setButtonsSelection();
		setButtonBack();
	}

	/** オプションメニューの設定 */
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Items 1 to 5 all sit in group 0, so setGroupVisible can hide them in one call when
		// chkFLG is 1.
		menu.add(0,1,0,"BC点座標呼び出し");
		menu.add(0,2,0,"IP点座標呼び出し");
		menu.add(0,3,0,"EC点座標呼び出し");
		menu.add(0,4,0,"A点座標呼び出し");
		menu.add(0,5,0,"B点座標呼び出し");
		menuFLG = 1;
        if(chkFLG == 1){
        	menu.setGroupVisible(0, false);
        }
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PlotActivity is started with request code 1 and comes back here with a cancel result.
		// The returned data is applied first, and the calculation runs at once only when the
		// COMPLETE extra is true. Every other result goes to the superclass.
		if(requestCode == 1 && resultCode == RESULT_CANCELED) {
			Common.setResultFromButtonP(this, data);
			if (data == null) return;
			if (!data.getBooleanExtra("COMPLETE", false)) return;
			onClickButtonKaiTraKeisan();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setButtonsSelection() {
		// These four arrays are parallel by index. Index 3 is the radius, whose 0 ids mean there
		// is no select button and no y field.
		final String[] kindNameList = new String[] {"BC点", "IP点", "EC点", "半径R", "A点", "B点"};
		final int[] selectButtonIdList = new int[] { R.id.btnSelectBC, R.id.btnSelectIP, R.id.btnSelectEC, 0, R.id.btnSelectA, R.id.btnSelectB };
		final int[] editTextXIdList = new int[] { R.id.kouBC_x, R.id.kouIP_x, R.id.kouEC_x, R.id.kouR, R.id.kouA_x, R.id.kouB_x };
		final int[] editTextYIdList = new int[] { R.id.kouBC_y, R.id.kouIP_y, R.id.kouEC_y, 0, R.id.kouA_y, R.id.kouB_y };

		setButtonP(kindNameList, editTextXIdList, editTextYIdList);

		// The loop index becomes flg. setButtonSelect returns before adding a listener unless both
		// ids resolve to a Button and EditTexts, so index 3 stays unwired unless id 0 resolves to
		// a Button.
		for (int i = 0; i < selectButtonIdList.length; i++) {
			setButtonSelect(i, selectButtonIdList[i], editTextXIdList[i], editTextYIdList[i]);
		}
	}

	private void setButtonP(
			final String[] kindNameList,
			final int[] editTextXIdList,
			final int[] editTextYIdList)
	{
		Button btn = (Button) findViewById(R.id.btn_p);
		// If the layout has no plot button, nothing is wired.
		if (btn == null) return;
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Kouten4Activity.this, PlotActivity.class);
				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < kindNameList.length; i++) {
					HashMap<String, String> kind = new HashMap<String, String>();
					String kindName = kindNameList[i];
					kind.put("annotation", kindName);
					String message;
					// A 0 id marks a single-value entry, so the radius prompt reads 半径Rを入力してください
					// while point prompts ask to select.
					if (editTextXIdList[i] == 0 || editTextYIdList[i] == 0) {
						message = kindName + "を入力してください";
					} else {
						message = kindName + "を選択してください";
					}
					kind.put("message", message);
					// Field ids travel as strings, so PlotActivity can name which fields to fill
					// on return.
					kind.put("resource_id_x", String.valueOf(editTextXIdList[i]));
					kind.put("resource_id_y", String.valueOf(editTextYIdList[i]));
					// The null checks leave out x or y whenever no view matches the id.
					EditText textBoxX = (EditText) findViewById(editTextXIdList[i]);
					if (textBoxX != null) kind.put("x", textBoxX.getText().toString());
					EditText textBoxY = (EditText) findViewById(editTextYIdList[i]);
					if (textBoxY != null) kind.put("y", textBoxY.getText().toString());
					data.add(kind);
				}
				intent.putExtra("data", data);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void setButtonSelect(
			final int flg,
			final int selectButtonId,
			final int editTextXId,
			final int editTextYId)
	{
		View view = findViewById(selectButtonId);
		if (!(view instanceof Button)) return;
		Button btn = (Button) view;
		view = findViewById(editTextXId);
		if (!(view instanceof EditText)) return;
		final EditText editTextX = (EditText) view;
		view = findViewById(editTextYId);
		if (!(view instanceof EditText)) return;
		final EditText editTextY = (EditText) view;
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flg 0 to 5 selects the slot pair TV1 to TV6, and onSelectBtnClick gets the
				// 1-based number. For example, B at index 5 sets TV6 and calls
				// onSelectBtnClick(6).
				if (flg == 0) { TV1_x = editTextX; TV1_y = editTextY; }
				else if (flg == 1) { TV2_x = editTextX; TV2_y = editTextY; }
				else if (flg == 2) { TV3_x = editTextX; TV3_y = editTextY; }
				else if (flg == 3) { TV4_x = editTextX; TV4_y = editTextY; }
				else if (flg == 4) { TV5_x = editTextX; TV5_y = editTextY; }
				else if (flg == 5) { TV6_x = editTextX; TV6_y = editTextY; }
				onSelectBtnClick(flg + 1);
			}
		});
	}

	private void setButtonBack() {
		Button button = (Button) findViewById(R.id.back);
		if (button == null) return;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void onClickButtonKaiTraKeisan(){
		try{
			String error_str = "";

			//BC
			if(BC_x.getText().toString() == null || BC_x.getText().toString().trim().equals("")){
				error_str += "BCのx座標が空欄です\n";
			}
			else if(! cm.check_double(BC_x.getText().toString())){
				error_str += "BCのx座標には数値を入力してください\n";
			}
			if(BC_y.getText().toString() == null || BC_y.getText().toString().trim().equals("")){
				error_str += "BCのy座標が空欄です\n";
			}
			else if(! cm.check_double(BC_y.getText().toString())){
				error_str += "BCのy座標には数値を入力してください\n";
			}
			//IP
			if(IP_x.getText().toString() == null || IP_x.getText().toString().trim().equals("")){
				error_str += "IPのx座標が空欄です\n";
			}
			else if(! cm.check_double(IP_x.getText().toString())){
				error_str += "IPのx座標には数値を入力してください\n";
			}
			if(IP_y.getText().toString() == null || IP_y.getText().toString().trim().equals("")){
				error_str += "IPのy座標が空欄です\n";
			}
			else if(! cm.check_double(IP_y.getText().toString())){
				error_str += "IPのy座標には数値を入力してください\n";
			}
			//EC
			if(EC_x.getText().toString() == null || EC_x.getText().toString().trim().equals("")){
				error_str += "ECのx座標が空欄です\n";
			}
			else if(! cm.check_double(EC_x.getText().toString())){
				error_str += "ECのx座標には数値を入力してください\n";
			}
			if(EC_y.getText().toString() == null || EC_y.getText().toString().trim().equals("")){
				error_str += "ECのy座標が空欄です\n";
			}
			else if(! cm.check_double(EC_y.getText().toString())){
				error_str += "ECのy座標には数値を入力してください\n";
			}
			//半径R
			if(kouR.getText().toString() == null || kouR.getText().toString().trim().equals("")){
				error_str += "半径Rが空欄です\n";
			}
			else if(! cm.check_double(kouR.getText().toString())){
				error_str += "半径Rの欄には数値を入力してください\n";
			}
			else{
				// Parsed only after check_double passes. A value such as 0 or -5 adds the
				// must-be-positive message.
				Double kouR_aft = Double.valueOf(kouR.getText().toString());
				if(kouR_aft <= 0.0){
					error_str += "半径Rは0より大きい数値を入力してください\n";
				}
			}
			//A
			if(kouA_x.getText().toString() == null || kouA_x.getText().toString().trim().equals("")){
				error_str += "A点のx座標が空欄です\n";
			}
			else if(! cm.check_double(kouA_x.getText().toString())){
				error_str += "A点のx座標には数値を入力してください\n";
			}
			if(kouA_y.getText().toString() == null || kouA_y.getText().toString().trim().equals("")){
				error_str += "A点のy座標が空欄です\n";
			}
			else if(! cm.check_double(kouA_y.getText().toString())){
				error_str += "A点のy座標には数値を入力してください\n";
			}
			//B
			if(kouB_x.getText().toString() == null || kouB_x.getText().toString().trim().equals("")){
				error_str += "B点のx座標が空欄です\n";
			}
			else if(! cm.check_double(kouB_x.getText().toString())){
				error_str += "B点のx座標には数値を入力してください\n";
			}
			if(kouB_y.getText().toString() == null || kouB_y.getText().toString().trim().equals("")){
				error_str += "B点のy座標が空欄です\n";
			}
			else if(! cm.check_double(kouB_y.getText().toString())){
				error_str += "B点のy座標には数値を入力してください\n";
			}

			// Messages accumulate through every field, so one dialog lists all problems, and the
			// result screen opens only when none remain.
			if(!error_str.trim().equals("")){//エラーの場合
				AlertDialog.Builder builder = new AlertDialog.Builder(Kouten4Activity.this);
				builder.setTitle("エラー");
				builder.setMessage(error_str);
				builder.setPositiveButton("OK", null);
				builder.create().show();
			}
			else{
				Intent intent = new Intent();
				// Values are forwarded as the raw field text rather than as parsed numbers.
				intent.putExtra("BC_x", BC_x.getText().toString());
				intent.putExtra("BC_y", BC_y.getText().toString());
				intent.putExtra("IP_x", IP_x.getText().toString());
				intent.putExtra("IP_y", IP_y.getText().toString());
				intent.putExtra("EC_x", EC_x.getText().toString());
				intent.putExtra("EC_y", EC_y.getText().toString());
				intent.putExtra("kouR", kouR.getText().toString());
				intent.putExtra("kouA_x", kouA_x.getText().toString());
				intent.putExtra("kouA_y", kouA_y.getText().toString());
				intent.putExtra("kouB_x", kouB_x.getText().toString());
				intent.putExtra("kouB_y", kouB_y.getText().toString());
				intent.putExtra("TraFLG", TraFLG);
				intent.putExtra("FLG", chkFLG);
				intent.putExtra("chkFLG", chkFLG);

		        // The result screen is addressed by explicit package and class name.
		        intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Kouten4KekkaActivity");
		        startActivity(intent);
			}

		}catch(Exception e){
			// Any exception during checking or launch is shown as its text in the shared builder
			// ad, whose title and message are overwritten on each use.
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK",null);
			ad.create();
			ad.show();
		}
	}
}
