/*
 * Collects the X and Y coordinates of four points, A to D, checks them, and passes them as text to
 * Kouten1KekkaActivity. Each input field is also stored in the inherited TV1 to TV4 fields. The
 * per-point select buttons re-point the matching TV pair and then call the inherited
 * onSelectBtnClick. The P button sends all four points to PlotActivity with request code 1. When
 * that screen comes back with COMPLETE set, onActivityResult runs the same check and hand-off as
 * the calculate button. TraFLG from the calling intent is forwarded unchanged.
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

//２直線入力
public class Kouten1Activity extends Zahyou_yobidasi4{
	
	Common cm = new Common();
	
	int genba;
	
	/**
	 * The four point inputs, in pairs of X and Y, that onClickButtonKaiTraKeisan validates and
	 * sends on.
	 */
	private EditText kouA_x = null;
	private EditText kouA_y = null;
	private EditText kouB_x = null;
	private EditText kouB_y = null;
	private EditText kouC_x = null;
	private EditText kouC_y = null;
	private EditText kouD_x = null;
	private EditText kouD_y = null;
	/**
	 * Sent as the count extra; nothing in this class changes it, so it goes out as 0.
	 */
	private int i = 0;
	
	//レイアウト操作用変数
	LinearLayout inLL;
	LayoutInflater inflater;
	
	int chkFLG = 0;
	
	int FLG=0;
	
	//呼び出し元から渡されるフラグ用変数
	int TraFLG = 0;
	
	String kanmuri_spi_str="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is chosen before super.onCreate; a TrialFLG of 0 switches to the trial app
		// name.
		if( (Integer)get_pref("TrialFLG",0)==0 ){
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.kou_choku_choku);
		//Intentで遷移先に渡ってきたデータ
		Intent intent = getIntent();
		
		//呼び出し元からのフラグを受け取る
		TraFLG = intent.getIntExtra("TraFLG", 0);
		
		kouA_x = (EditText)findViewById(R.id.kouA_x);		
		// Each input field is also assigned to its inherited TV slot (A to TV1 through D to TV4),
		// so these pairs are the targets until a select button re-points one.
		TV1_x=kouA_x;		
		kouA_y = (EditText)findViewById(R.id.kouA_y);		
		TV1_y=kouA_y;		
		kouB_x = (EditText)findViewById(R.id.kouB_x);
		TV2_x=kouB_x;
		kouB_y = (EditText)findViewById(R.id.kouB_y);
		TV2_y=kouB_y;
		kouC_x = (EditText)findViewById(R.id.kouC_x);
		TV3_x=kouC_x;
		kouC_y = (EditText)findViewById(R.id.kouC_y);
		TV3_y=kouC_y;
		kouD_x = (EditText)findViewById(R.id.kouD_x);
		TV4_x=kouD_x;
		kouD_y = (EditText)findViewById(R.id.kouD_y);
		TV4_y=kouD_y;
		
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		genba = (Integer)get_pref("GenbaID",0);
		
		
		// The calculate button and a completed plot return both reach onClickButtonKaiTraKeisan.
		Button conv_btn = (Button) findViewById(R.id.kaitra_keisan);
		conv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				onClickButtonKaiTraKeisan();
			}
		});
		

		setButtonsSelection();
		setButtonBack();
		
	}
	
	/**
	 * Builds one error line per bad coordinate and shows them together, or starts the result
	 * screen when there are none. The numeric check runs only on non-blank text, so each field
	 * adds at most one line. For example, a blank A x and a B y of "abc" give two lines.
	 */
	private void onClickButtonKaiTraKeisan(){
		//チェック
		try {
			String ermsg = "";
			
			// trim makes a field holding only spaces count as blank.
			if(kouA_x.getText().toString()==null || kouA_x.getText().toString().trim().equals("")){
				ermsg += "A点のx座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouA_x.getText().toString())){
					ermsg += "A点のx座標には数値を入力してください\n";
				}
			}
			if(kouA_y.getText().toString()==null || kouA_y.getText().toString().trim().equals("")){
				ermsg += "A点のy座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouA_y.getText().toString())){
					ermsg += "A点のy座標には数値を入力してください\n";
				}
			}
			
			if(kouB_x.getText().toString()==null || kouB_x.getText().toString().trim().equals("")){
				ermsg += "B点のx座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouB_x.getText().toString())){
					ermsg += "B点のx座標には数値を入力してください\n";
				}
			}
			if(kouB_y.getText().toString()==null || kouB_y.getText().toString().trim().equals("")){
				ermsg += "B点のy座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouB_y.getText().toString())){
					ermsg += "B点のy座標には数値を入力してください\n";
				}
			}
			
			if(kouC_x.getText().toString()==null || kouC_x.getText().toString().trim().equals("")){
				ermsg += "C点のx座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouC_x.getText().toString())){
					ermsg += "C点のx座標には数値を入力してください\n";
				}
			}
			if(kouC_y.getText().toString()==null || kouC_y.getText().toString().trim().equals("")){
				ermsg += "C点のy座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouC_y.getText().toString())){
					ermsg += "C点のy座標には数値を入力してください\n";
				}
			}
			
			if(kouD_x.getText().toString()==null || kouD_x.getText().toString().trim().equals("")){
				ermsg += "D点のx座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouD_x.getText().toString())){
					ermsg += "D点のx座標には数値を入力してください\n";
				}
			}
			if(kouD_y.getText().toString()==null || kouD_y.getText().toString().trim().equals("")){
				ermsg += "D点のy座標が空欄です\n";
			}
			else{
				if(!Common.check_double(kouD_y.getText().toString())){
					ermsg += "D点のy座標には数値を入力してください\n";
				}
			}
			
			// Any collected message blocks the transition; trimming ignores the trailing newline.
			if(!ermsg.trim().equals("")){
				//エラー
				AlertDialog.Builder ad = new AlertDialog.Builder(Kouten1Activity.this);
		           ad.setTitle("エラー");
		           ad.setMessage(ermsg);
		           ad.setPositiveButton("OK", null);
		           ad.create().show();
			}
			else{
				// Values travel as the raw strings the user typed, not as parsed numbers; TraFLG
				// is passed through as received.
				Intent next = new Intent(Kouten1Activity.this, Kouten1KekkaActivity.class);
		 		next.putExtra("kouA_x", kouA_x.getText().toString());
		        next.putExtra("kouA_y", kouA_y.getText().toString());
		        next.putExtra("kouB_x", kouB_x.getText().toString());
		        next.putExtra("TraFLG", TraFLG);
		        next.putExtra("kouB_y", kouB_y.getText().toString());
				next.putExtra("kouC_x", kouC_x.getText().toString());
		        next.putExtra("kouC_y", kouC_y.getText().toString());
				next.putExtra("kouD_x", kouD_x.getText().toString());
		        next.putExtra("kouD_y", kouD_y.getText().toString());
		 		next.putExtra("count", i);
				startActivity(next);
			}
		} catch (Exception e) {
			// An exception anywhere in the check or hand-off is printed and shown in a message
			// dialog instead of ending the activity.
			e.printStackTrace();
			 clsMessage.show(Kouten1Activity.this, "エラー", e.toString());
				
		}
	}
	
	/* OPTION MENUS */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// After the parent's items, adds four recall entries with ids 1 to 4, in the order A to D.
		menu.add(0, 1, 0, "A点座標呼び出し");
		menu.add(0, 2, 0, "B点座標呼び出し");
		menu.add(0, 3, 0, "C点座標呼び出し");
		menu.add(0, 4, 0, "D点座標呼び出し");
		return true;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//プロット図画面からの戻り
    	if (requestCode == 1 && resultCode == RESULT_CANCELED) {
        	// Only a return from the plot screen (request code 1 with RESULT_CANCELED) is handled
        	// here, and the returned data goes to Common.setResultFromButtonP before any check.
        	// Missing data or a COMPLETE flag that is not true ends without calculating; a true
        	// flag reruns the check and hand-off. Every other result goes to the parent.
        	Common.setResultFromButtonP(this, data);
        	if (data == null) {
        		return;
        	} else if (!data.getBooleanExtra("COMPLETE", false)) {
            	//キャンセルされた
        		return;
        	} else {
        		onClickButtonKaiTraKeisan();
        	}
        	return;
        }
        super.onActivityResult(requestCode, resultCode, data);
	}

	private void setButtonsSelection() {
		// The four arrays are parallel, so index i pairs a point's name, select button, X field id
		// and Y field id, in the same A to D order as TV1 to TV4.
		final String[] kindNameList = new String[] { "A点", "B点", "C点", "D点" };
		final int[] buttonIdList = new int[] { R.id.btnSelectA, R.id.btnSelectB,
				R.id.btnSelectC, R.id.btnSelectD };
		final int[] editTextXIdList = new int[] { R.id.kouA_x,R.id.kouB_x,R.id.kouC_x,R.id.kouD_x };
		final int[] editTextYIdList = new int[]  { R.id.kouA_y,R.id.kouB_y,R.id.kouC_y,R.id.kouD_y };
		
		//すべてをプロットに送るボタン
		setButtonP(kindNameList, editTextXIdList, editTextYIdList);
	    
		// The loop index becomes the button's flg value, 0 to 3.
		for (int i = 0; i < buttonIdList.length; i++) {
		    setButtonSelect(i, buttonIdList[i], editTextXIdList[i], editTextYIdList[i]);
		}
	}
	
	/**
	 * 一括して座標をプロット図画面に送るボタンの処理
	 */
	private void setButtonP(final String[] kindNameList, final int[] editTextXIdList, final int[] editTextYIdList) {
		// When the layout has no btn_p, no listener is set. Otherwise, each point becomes one map
		// holding its label, a prompt, its field ids as decimal strings and the current X and Y
		// text. The X or Y text is left out if that field is not found.
		Button buttonSelect = (Button) findViewById(R.id.btn_p);
		if (buttonSelect == null) {
			return;
		}
		buttonSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent(Kouten1Activity.this, PlotActivity.class);
		    	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		    	for (int i = 0; i < kindNameList.length; i++) {
		    		
					HashMap<String, String> out_map = new HashMap<String, String>();
					
					//名称
					String kindName = kindNameList[i];
					out_map.put("annotation", kindName);
					out_map.put("message", kindName + "を選択してください");
					out_map.put("resource_id_x", String.valueOf(editTextXIdList[i]));
					out_map.put("resource_id_y", String.valueOf(editTextYIdList[i]));
					//X座標とY座標も送る
					EditText editTextX = (EditText) findViewById(editTextXIdList[i]);
					if (editTextX != null) {
						out_map.put("x", editTextX.getText().toString());
					}
					EditText editTextY = (EditText) findViewById(editTextYIdList[i]);
					if (editTextY != null) {
						out_map.put("y", editTextY.getText().toString());
					}

					//アウトのリストに挿入
					data.add(out_map);
					
		    	}
		    	// Request code 1 is the code onActivityResult waits for to handle the plot
		    	// screen's answer.
		    	intent.putExtra("data", data);
		    	//本呼び出し
		    	startActivityForResult(intent, 1);
			}
		});
	}

	private void setButtonSelect(final int flg, int btnId, int x, int y) {
	    
		Button buttonSelect;
	    // If any id does not resolve to the expected widget type, the button gets no listener and
	    // stays inert.
	    View button = findViewById(btnId);
	    if (button instanceof Button) {
	    	buttonSelect = (Button) button;
	    }
	    else {
	    	return;
	    }
	    
	    EditText editTextX;
	    View etx = findViewById(x);
	    if (etx instanceof EditText) {
	    	editTextX = (EditText) etx;
	    }
	    else {
	    	return;
	    }
	    
	    EditText editTextY;
	    View ety = findViewById(y);
	    if (ety instanceof EditText) {
	    	editTextY = (EditText) ety;
	    }
	    else {
	    	return;
	    }
	    
		final EditText fe1 = editTextX;
		final EditText fe2 = editTextY;
	    
		buttonSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

	   		    // From setButtonsSelection flg is only 0 to 3; for example, flg 2 (point C)
	   		    // re-points TV3 and then calls onSelectBtnClick(3).
	   		    if(flg==0){
	   		    	TV1_x=fe1;
	   		    	TV1_y=fe2;
	   		    }
	   		    else if(flg==1){
	   		    	TV2_x=fe1;
	   		    	TV2_y=fe2;
	   		    }
	   		    else if(flg==2){
	   		    	TV3_x=fe1;
	   		    	TV3_y=fe2;
	   		    }
	   		    else if(flg==3){
	   		    	TV4_x=fe1;
	   		    	TV4_y=fe2;
	   		    }
	   		    else if(flg==4){
	   		    	TV5_x=fe1;
	   		    	TV5_y=fe2;
	   		    }
	   		    else if(flg==5){
	   		    	TV6_x=fe1;
	   		    	TV6_y=fe2;
	   		    }
	   		    onSelectBtnClick(flg+1);
			}
		});
	    
	}
	//戻る動作
	private void setButtonBack() {
		// Back closes the screen; a layout without this button simply gets no listener.
		Button buttonBack = (Button) findViewById(R.id.back);
		if (buttonBack == null) {
			return;
		}
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
