/*
 * Collects a circle centre, radius R and two points A and B from text fields, checks them, and
 * opens Kouten2KekkaActivity with the typed strings. The coordinate fields are also bound to TV
 * slots inherited from Zahyou_yobidasi4. The select buttons rebind those slots before calling
 * onSelectBtnClick. The P button sends every field to PlotActivity. When PlotActivity returns with
 * request code 1 and a COMPLETE flag, the same check and launch run without a further tap, and
 * TraFLG from the starting intent is forwarded unchanged.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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

///		円の中心と半径、A点・B点の座標を入力し結果画面へ渡すクラス
///		円、A点、B点を変数に持つ
public class Kouten2Activity extends Zahyou_yobidasi4 {
	private EditText kouC_x;
	private EditText kouC_y;
	private EditText kouA_x;
	private EditText kouA_y;
	private EditText kouB_x;
	private EditText kouB_y;
	private EditText kouR;
	Common cm = new Common();
	/**
	 * Sent as the count extra; nothing in this class changes it from 0.
	 */
	private int i=0;
	int chkFLG=0;
	int FLG=0;
	/**
	 * Copied from the starting intent's TraFLG extra, 0 if absent, and passed on to the result
	 * screen.
	 */
	int TraFLG=0;
	List<String> zahyou=new ArrayList<String>();
	String kanmuri_spi_str="";
	LinearLayout inLL;
	LayoutInflater inflater;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A TrialFLG preference of 0, which is also the default when it is unset, switches the
		// title to the trial app name.
		if((Integer)get_pref("TrialFLG",0)==0){
			this.setTitle(R.string.app_name_otamesi);}
		super.onCreate(savedInstanceState);
		// 初期状態で画面でキーボードを表示させない
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.kou_en_choku);
		Intent intent=getIntent();
		TraFLG = intent.getIntExtra("TraFLG", 0);
		// Each assignment binds a field both to its own name and to an inherited slot: centre to
		// slot 1, A to slot 2 and B to slot 3, while R gets no slot.
		TV1_x = kouC_x = (EditText) findViewById(R.id.kouC_x);
		TV1_y = kouC_y = (EditText) findViewById(R.id.kouC_y);
		TV2_x = kouA_x = (EditText) findViewById(R.id.kouA_x);
		TV2_y = kouA_y = (EditText) findViewById(R.id.kouA_y);
		TV3_x = kouB_x = (EditText) findViewById(R.id.kouB_x);
		TV3_y = kouB_y = (EditText) findViewById(R.id.kouB_y);
		kouR = (EditText) findViewById(R.id.kouR);
		Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);
		inLL=(LinearLayout)findViewById(R.id.tra_inLL);
		inflater= (LayoutInflater)getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int genbaID = (Integer) get_pref("GenbaID", 0);
		// Loads the list for the current GenbaID through Common, with GenbaID defaulting to 0 when
		// unset.
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genbaID);
		kaitra_keisan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickButtonKaiTraKeisan();
			}
		});
		setButtonsSelection();
		setButtonBack();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1, 2 and 3 stand for the centre, A and B coordinate lookups.
		menu.add(
				Menu.NONE, 1, Menu.NONE, "円の中点座標呼び出し");
		menu.add(
				Menu.NONE, 2, Menu.NONE, "A点座標呼び出し");
		menu.add(
				Menu.NONE, 3, Menu.NONE, "B点座標呼び出し");

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the PlotActivity started by the P button, with result code 0
		// (Activity.RESULT_CANCELED) is handled here; any other result goes to the superclass and
		// stops.
		if((requestCode == 1)&&(resultCode == 0)){
			Common.setResultFromButtonP(this, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if(data == null){
			return;
		}
		// A missing COMPLETE extra counts as false, so the result screen opens only when the plot
		// screen reports completion.
		boolean isComplete = data.getBooleanExtra("COMPLETE",false);
		if(!isComplete) return ;
		onClickButtonKaiTraKeisan();
		return;
	}

	private void setButtonsSelection() {
		// The four arrays are parallel by index; entry 1 is the radius, which has no select button
		// and no y field, so both of those ids are 0.
		String[] kindNameList = {"円の中心","半径R","A点","B点"};
		int[] buttonIdList = {R.id.btnSelectC,0,R.id.btnSelectA,R.id.btnSelectB};
		int[] editTextXIdList = {R.id.kouC_x,R.id.kouR,R.id.kouA_x,R.id.kouB_x};
		int[] editTextYIdList = {R.id.kouC_y,0,R.id.kouA_y,R.id.kouB_y};
		// Index i becomes flg, so centre, A and B use flg 0, 2 and 3; the radius entry stops early
		// because findViewById(0) yields no Button.
		setButtonP(kindNameList,editTextXIdList,editTextYIdList);
		for(int i=0;i<buttonIdList.length;i++){
			setButtonSelect(i, buttonIdList[i],editTextXIdList[i],editTextYIdList[i]);
		}
	}
	private void setButtonP(
			final String[] kindNameList,
			final int[] editTextXIdList,
			final int[] editTextYIdList) {
		Button buttonP = (Button)findViewById(R.id.btn_p);
		if(buttonP == null) return;
		buttonP.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Kouten2Activity.this,PlotActivity.class);
				ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
				for(int i=0;i<kindNameList.length;i++){
					HashMap<String,String> map = new HashMap<String,String>();
					String kindName = kindNameList[i];
					map.put("annotation", kindName);
					// An entry with both ids gets the select prompt; the radius, whose y id is 0,
					// gets the input prompt instead.
					if((editTextXIdList[i] != 0) && (editTextYIdList[i] != 0)){
						map.put("message", kindName+"を選択してください");
					} else {
						map.put("message", kindName+"を入力してください");
					}
					map.put("resource_id_x", String.valueOf(editTextXIdList[i]));
					map.put("resource_id_y", String.valueOf(editTextYIdList[i]));
					// Values are read at click time, so the plot screen sees the current text; a
					// view that is not found leaves its x or y key out of the map.
					EditText editTextX = (EditText)findViewById(editTextXIdList[i]);
					if(editTextX != null){
						map.put("x", editTextX.getText().toString());
					}
					EditText editTextY = (EditText)findViewById(editTextYIdList[i]);
					if(editTextY != null){
						map.put("y", editTextY.getText().toString());
					}
					data.add(map);
				}
				intent.putExtra("data", data);
				// Request code 1 is the value onActivityResult checks before applying the plot
				// result.
				startActivityForResult(intent, 1);
			}
		});
	}
	private void setButtonSelect(final int flg,int buttonId,final int editXId,final int editYId){
		View view = findViewById(buttonId);
		// Any id that does not resolve to a Button or EditText leaves the button without a
		// listener.
		if(!(view instanceof Button)) return;
		Button button = (Button)view;
		view = findViewById(editXId);
		if(!(view instanceof EditText)) return;
		final EditText editTextX = (EditText)view;
		view = findViewById(editYId);
		if(!(view instanceof EditText)) return;
		final EditText editTextY = (EditText)view;
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flg picks which inherited slot pair is rebound: 0 goes to TV1, 2 to TV3 and 3 to
				// TV4. onSelectBtnClick then receives flg+1, for example 3 for A and 4 for B.
				if(flg == 0){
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
				onSelectBtnClick(flg+1);// 1,2,3,4
			}
		});
	}
	private void setButtonBack() {
		Button backButton = (Button)findViewById(R.id.back);
		if(backButton==null) return;
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Checks all seven fields before acting and adds one line per problem, so the user sees every
	 * error in a single dialog.
	 */
	private void onClickButtonKaiTraKeisan() {
		try {
			String alertMessage = "";
			if ((kouC_x.getText().toString() == null)
					|| (kouC_x.getText().toString().trim().equals(""))) {
				alertMessage += "円の中心x座標が空欄です\n";
			} else {
				if (!Common.check_double(kouC_x.getText().toString())) {
					alertMessage += "円の中心x座標には数値を入力してください\n";
				}
			}
			if ((kouC_y.getText().toString() == null)
					|| (kouC_y.getText().toString().trim().equals(""))) {
				alertMessage += "円の中心y座標が空欄です\n";
			} else {
				if (!Common.check_double(kouC_y.getText().toString())) {
					alertMessage += "円の中心y座標には数値を入力してください\n";
				}
			}
			if ((kouR.getText().toString() == null)
					|| (kouR.getText().toString().trim().equals(""))) {
				alertMessage += "半径Rが空欄です\n";
			} else {
				if (!Common.check_double(kouR.getText().toString())) {
					alertMessage += "半径Rの欄には数値を入力してください\n";
				} else {
					// The radius must parse and be strictly positive: 0 or -2.5 add an error,
					// while 3 passes.
					if (Double.valueOf(kouR.getText().toString()) <= 0) {
						alertMessage += "半径Rは0より大きい数値を入力してください\n";
					}
				}
			}
			if ((kouA_x.getText().toString() == null)
					|| (kouA_x.getText().toString().trim().equals(""))) {
				alertMessage += "A点のx座標が空欄です\n";
			} else {
				if (!Common.check_double(kouA_x.getText().toString())) {
					alertMessage += "A点のx座標には数値を入力してください\n";
				}
			}
			if ((kouA_y.getText().toString() == null)
					|| (kouA_y.getText().toString().trim().equals(""))) {
				alertMessage += "A点のy座標が空欄です\n";
			} else {
				if (!Common.check_double(kouA_y.getText().toString())) {
					alertMessage += "A点のy座標には数値を入力してください\n";
				}
			}
			if ((kouB_x.getText().toString() == null)
					|| (kouB_x.getText().toString().trim().equals(""))) {
				alertMessage += "B点のx座標が空欄です\n";
			} else {
				if (!Common.check_double(kouB_x.getText().toString())) {
					alertMessage += "B点のx座標には数値を入力してください\n";
				}
			}
			if ((kouB_y.getText().toString() == null)
					|| (kouB_y.getText().toString().trim().equals(""))) {
				alertMessage += "B点のy座標が空欄です\n";
			} else {
				if (!Common.check_double(kouB_y.getText().toString())) {
					alertMessage += "B点のy座標には数値を入力してください\n";
				}
			}
			// Any message blocks the launch; the dialog's OK button has no handler, so it only
			// closes the dialog.
			if (!alertMessage.trim().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("エラー");
				builder.setMessage(alertMessage);
				builder.setPositiveButton("OK", null);
				builder.create().show();
				return;
			} else {
				// Values are sent as the strings the user typed, not as parsed numbers.
				Intent intent2 = new Intent();
				intent2.putExtra("kouA_x",kouA_x.getText().toString());
				intent2.putExtra("kouA_y", kouA_y.getText().toString());
				intent2.putExtra("kouB_x", kouB_x.getText().toString());
				intent2.putExtra("TraFLG", TraFLG);
				intent2.putExtra("kouB_y", kouB_y.getText().toString());
				intent2.putExtra("kouC_x", kouC_x.getText().toString());
				intent2.putExtra("kouC_y", kouC_y.getText().toString());
				intent2.putExtra("kouR", kouR.getText().toString());
				intent2.putExtra("count", i);
				// The result screen is addressed by package and class name rather than by a class
				// literal.
				intent2.setClassName("activity.sokuryouV2",
						"activity.sokuryouV2.Kouten2KekkaActivity");
				startActivity(intent2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			clsMessage.show(this, "エラー", e.toString());
		}
	}
}
