/*
 * Android screen that takes two known points A and B, a distance from A, and optional left and
 * right offsets, checks them, and opens Habakui1KekkaActivity with every value as a string extra.
 * onCreate binds the fields and wires the calculate, plot, A/B select and back buttons. The same
 * checks and hand-off also run in onActivityResult when the plot screen returns with COMPLETE set.
 * The inherited TV1 and TV2 field pairs point at the A and B inputs by default, and the select
 * buttons re-point them before calling onSelectBtnClick.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*幅杭計算クラス*/
public class Habakui1Activity extends Zahyou_yobidasi4 {
	/**
	 * Used only in onCreate, to load the list for the current site into zahyou.
	 */
	Common cm = new Common();
	private EditText A_x, A_y, B_x, B_y;// A点・B点の座標入力欄
	private EditText haba_kyori, haba_r_kyori, haba_l_kyori;
	AlertDialog.Builder ad;
	LinearLayout inLL;
	LayoutInflater inflater;
	/**
	 * Of these flags, only chkFLG is sent onward, under both the "FLG" and "chkFLG" keys. TraFLG
	 * is copied from the launching intent and forwarded. menuFLG is set to 1 once the options menu
	 * is built.
	 */
	int genba, chkFLG = 0, FLG = 0, TraFLG = 0, menuFLG = 0;
	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";

	/*初期処理*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The inherited keisanFLG is zeroed before super.onCreate, so it is already 0 while the
		// base class's onCreate runs.
		keisanFLG = 0;
		// タイトル設定
		if ((Integer) get_pref("TrialFLG", 0) == 0) { //試用か正式かを判定する
			setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);
		//ソフトキーボードを制御するメソッドの登録
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Contentビューを設定する
		setContentView(R.layout.habakui1);

		// Defaults to 0 when the launcher passes no TraFLG; the value is later forwarded unchanged
		// to the result screen.
		TraFLG = getIntent().getIntExtra("TraFLG", 0);

		// ダイアログの準備
		ad = new AlertDialog.Builder(this);

		// 画面パーツ設定
		A_x = (EditText) findViewById(R.id.habaA_x);// A点X
		A_y = (EditText) findViewById(R.id.habaA_y);// A点y
		B_x = (EditText) findViewById(R.id.habaB_x);// B点X
		B_y = (EditText) findViewById(R.id.habaB_y);// B点y
		haba_kyori = (EditText) findViewById(R.id.haba_kyori);// 幅杭距離
		haba_r_kyori = (EditText) findViewById(R.id.haba_r_kyori);// 右離れ距離
		haba_l_kyori = (EditText) findViewById(R.id.haba_l_kyori);// 左離れ距離
		
		// Default targets for the inherited coordinate slots 1 and 2; the select buttons can
		// re-point them to the same fields later.
		TV1_x = A_x; TV1_y = A_y; TV2_x = B_x; TV2_y = B_y;
		
		Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);// 計算ボタン
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		
		//=====ここから環境設定取得
		genba = (Integer) get_pref("GenbaID", 0);//環境設定/現場ID
		// genba is the site ID read from preferences just above, 0 if unset.
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

		/*==========計算ボタン==========*/
		try {
			// Each check appends a line to errmsg instead of stopping, so one dialog lists every
			// problem. For example, a blank A x and a left offset of "-1" give two lines.
			kaitra_keisan.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String errmsg = "";
					Intent Zahyou_kekka = new Intent();
					// データチェック
					// A点座標
					if(A_x.getText().toString() == null || (A_x.getText().toString().trim()).equals("")){//
						errmsg = errmsg + "A点のx座標が空欄です\n";
					}else{
						if(!Common.check_double(A_x.getText().toString())){
							errmsg = errmsg + "A点のx座標には数値を入力してください\n";
						}
					}
					
					if(A_y.getText().toString() == null || (A_y.getText().toString().trim()).equals("")){//
						errmsg = errmsg + "A点のy座標が空欄です\n";
					}else{
						if(!Common.check_double(A_y.getText().toString())){
							errmsg = errmsg + "A点のy座標には数値を入力してください\n";
						}
					}
						
					if(B_x.getText().toString() == null || (B_x.getText().toString().trim()).equals("")){
						errmsg = errmsg + "B点のx座標が空欄です\n";
					}else{
						if(!Common.check_double(B_x.getText().toString())){
							errmsg = errmsg + "B点のx座標には数値を入力してください\n";
						}
					}
						
					if(B_y.getText().toString() == null || (B_y.getText().toString().trim()).equals("")){
						errmsg = errmsg + "B点のy座標が空欄です\n";
					}else{
						if(!Common.check_double(B_y.getText().toString())){
							errmsg = errmsg + "B点のy座標には数値を入力してください\n";
						}
					}		
					
					if(haba_kyori.getText().toString() == null || (haba_kyori.getText().toString().trim()).equals("")){
						errmsg = errmsg + "A点～求点距離が空欄です\n";
					}else{
						if(!Common.check_double(haba_kyori.getText().toString())){
							errmsg = errmsg + "A点～求点距離には数値を入力してください\n";
						}
					}
						
					// Extras are filled even while errors may still be collected; the intent is
					// only started when errmsg stays empty.
					Zahyou_kekka.putExtra("A_x", A_x.getText().toString());
					Zahyou_kekka.putExtra("A_y", A_y.getText().toString());

					Zahyou_kekka.putExtra("B_x", B_x.getText().toString());
					Zahyou_kekka.putExtra("B_y", B_y.getText().toString());
					
					// The offsets are optional. Double.valueOf is reached only after check_double
					// accepts the text, so "-2.5" passes the numeric test and then fails the
					// 0-or-more test.
					if(haba_l_kyori.getText().toString() == null || (haba_l_kyori.getText().toString().trim()).equals("")){
						//空欄のときはチェックしない
					}else{
						if(!Common.check_double(haba_l_kyori.getText().toString())){
							errmsg = errmsg + "求点から左の離れ距離には数値を入力してください\n";
						}else{
							if(Double.valueOf(haba_l_kyori.getText().toString()) < 0){
								errmsg = errmsg + "求点から左の離れ距離には0以上の数値を入力してください\n";
							}
						}
					}
					
					if(haba_r_kyori.getText().toString() == null || (haba_r_kyori.getText().toString().trim()).equals("")){
						//空欄のときはチェックしない
					}else{
						if(!Common.check_double(haba_r_kyori.getText().toString())){
							errmsg = errmsg + "求点から右の離れ距離には数値を入力してください\n";
						}else{
							if(Double.valueOf(haba_r_kyori.getText().toString()) < 0){
								errmsg = errmsg + "求点から右の離れ距離には0以上の数値を入力してください\n";
							}
						}
					}
					
					
					Zahyou_kekka.putExtra("haba_kyori", haba_kyori.getText().toString());
					Zahyou_kekka.putExtra("haba_r_kyori", haba_r_kyori.getText().toString());
					Zahyou_kekka.putExtra("haba_l_kyori", haba_l_kyori.getText().toString());

					// chkFLG is always 0 in this file, so both flag extras carry 0.
					Zahyou_kekka.putExtra("TraFLG", TraFLG);
					Zahyou_kekka.putExtra("FLG", chkFLG);
					Zahyou_kekka.putExtra("chkFLG", chkFLG);
					
					/*エラー出力*/
	                if(!errmsg.trim().equals("")){
	    				AlertDialog.Builder builder = new AlertDialog.Builder(Habakui1Activity.this);
	    				builder.setTitle("エラー");
	    				builder.setMessage(errmsg);
	    				builder.setPositiveButton("OK", null);
	    				builder.create().show();
	    			}
	    			else{
	    				/*結果の表示画面に移行*/
	    		        Zahyou_kekka.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Habakui1KekkaActivity");
	    				startActivity(Zahyou_kekka);
	    				// Only the distances are cleared; A and B stay, so the next point on the
	    				// same line needs just new distances.
	    				haba_kyori.setText("");
	    				haba_l_kyori.setText("");
	    				haba_r_kyori.setText("");
	    			}
				}// onClick
			});
		} catch (Exception e) {
			// Shows the exception text if wiring the listener throws.
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}// end try
		
		// Runs after setContentView, because both helpers look their buttons up with findViewById.
		setButtonsSelection();
		setButtonBack();
	}// onCreate

	/*メニュー設定*/
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
    	// Adds two items with IDs 1 and 2 in group 0 and marks the menu as built through menuFLG.
    	final String[] menuStrings = { "A点座標呼び出し", "B点座標呼び出し" };
    	
    	super.onCreateOptionsMenu( menu );
    	
    	menu.add( 0, 1, 0, menuStrings[ 0 ] );	// GroupId, ItemId, Order, Title
    	menu.add( 0, 2, 0, menuStrings[ 1 ] );
    	menuFLG = 1;
    	return true;
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is prepared; removing group 0 first stops the items
		// added in onCreateOptionsMenu from showing twice.
		menu.removeGroup(0);
    	final String[] menuStrings = { "A点座標呼び出し", "B点座標呼び出し" };
    	
    	menu.add( 0, 1, 0, menuStrings[ 0 ] );	// GroupId, ItemId, Order, Title
    	menu.add( 0, 2, 0, menuStrings[ 1 ] );
		return true;
	}

	private void setButtonsSelection() {
		// Five parallel arrays share one index. The three distance entries have a y ID of 0
		// because they hold a single value.
		final String[] kindNameList = { "A点", "B点", "A点～センターの距離入力", "センターから左の離れ距離入力", "センターから右の離れ距離入力" };
		final int[] editTextXIdList = { R.id.habaA_x, R.id.habaB_x, R.id.haba_kyori, R.id.haba_l_kyori, R.id.haba_r_kyori };
		final int[] editTextYIdList = { R.id.habaA_y, R.id.habaB_y, 0, 0, 0 };

		// Only the first two indexes (A, B) get select buttons; the loop index becomes flg, so
		// only 0 and 1 are passed.
		int buttonIdList[] = { R.id.btnSelectA, R.id.btnSelectB, };

		setButtonP(kindNameList, editTextXIdList, editTextYIdList);

		for (int i = 0; i < buttonIdList.length; i++) {
			setButtonSelect(i, buttonIdList[i], editTextXIdList[i], editTextYIdList[i]);
		}
	}

	private void setButtonP(final String[] kindNameList,
			final int[] editTextXIdList, final int[] editTextYIdList) {
		// Layouts without this button simply get no plot feature.
		Button button = (Button) findViewById(R.id.btn_p);
		if( button == null ) {
			return;
		}

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Habakui1Activity.this, PlotActivity.class);

				// One map per entry, holding the label, a prompt, both view IDs as strings and the
				// current text. When no view is found for an ID, that "x" or "y" key is left out.
				List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map;
				for (int i = 0; i < kindNameList.length; i++) {
					map = new HashMap<String, String>();
					String kindName = kindNameList[i];
					map.put("annotation", kindName);
					map.put("message", kindName + "を選択してください");
					map.put("resource_id_x", String.valueOf(editTextXIdList[i]));
					map.put("resource_id_y", String.valueOf(editTextYIdList[i]));

					EditText editTextX = (EditText) findViewById(editTextXIdList[i]);
					if (editTextX != null) {
						String strX = editTextX.getText().toString();
						map.put("x", strX);
					}

					EditText editTextY = (EditText) findViewById(editTextYIdList[i]);
					if (editTextY != null) {
						String strY = editTextY.getText().toString();
						map.put("y", strY);
					}

					data.add(map);
				}
				intent.putExtra("data", (ArrayList)data);

				// Request code 1 is what onActivityResult matches to handle the plot result.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Returns without a listener if the button or either EditText is missing or of another type.
	 */
	private void setButtonSelect(final int flg, int buttonId, int editTextXId, int editTextYId) {
		View view = findViewById(buttonId);
		if( !( view instanceof Button ) ) {return;}
		Button button = (Button)view;
		final View viewX = findViewById(editTextXId);
		if( !( viewX instanceof EditText ) ) {return;}
		final EditText editTextX = (EditText)viewX;
		final View viewY = findViewById(editTextYId);
		if( !( viewY instanceof EditText ) ) {return;}
		final EditText editTextY = (EditText)viewY;

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flg selects which inherited pair is re-pointed; onSelectBtnClick then gets
				// flg+1, so A gives slot 1 and B gives slot 2.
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

				onSelectBtnClick( flg + 1 );
			}
		});
	}
	private void setButtonBack() {
		Button button = (Button) findViewById(R.id.back);
		if( button == null ) {
			return;
		}
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen without starting a calculation.
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The plot screen's result is expected with RESULT_CANCELED. Common.setResultFromButtonP
		// runs before the null check, so it can receive a null intent.
		if( requestCode == 1 && resultCode == RESULT_CANCELED ) {

			Common.setResultFromButtonP( this, intent );

			if( intent == null ) {return;}
			// Continues only when the plot screen set COMPLETE to true; a missing extra counts as
			// false, so only the fields are updated.
			if( !intent.getBooleanExtra("COMPLETE", false) ) {return;}

			Intent Zahyou_kekka = new Intent();
			String errmsg = "";

			// データチェック
			// A点座標
			if (A_x.getText().toString() == null	|| (A_x.getText().toString().trim()).equals("")) {//
				errmsg = errmsg + "A点のx座標が空欄です\n";
			} else {
				if (!Common.check_double(A_x.getText().toString())) {
					errmsg = errmsg + "A点のx座標には数値を入力してください\n";
				}
			}

			if (A_y.getText().toString() == null || (A_y.getText().toString().trim()).equals("")) {//
				errmsg = errmsg + "A点のy座標が空欄です\n";
			} else {
				if (!Common.check_double(A_y.getText().toString())) {
					errmsg = errmsg + "A点のy座標には数値を入力してください\n";
				}
			}

			if (B_x.getText().toString() == null || (B_x.getText().toString().trim()).equals("")) {
				errmsg = errmsg + "B点のx座標が空欄です\n";
			} else {
				if (!Common.check_double(B_x.getText().toString())) {
					errmsg = errmsg + "B点のx座標には数値を入力してください\n";
				}
			}

			if (B_y.getText().toString() == null || (B_y.getText().toString().trim()).equals("")) {
				errmsg = errmsg + "B点のy座標が空欄です\n";
			} else {
				if (!Common.check_double(B_y.getText().toString())) {
					errmsg = errmsg + "B点のy座標には数値を入力してください\n";
				}
			}

			if (haba_kyori.getText().toString() == null	|| (haba_kyori.getText().toString().trim()).equals("")) {
				errmsg = errmsg + "A点～求点距離が空欄です\n";
			} else {
				if (!Common.check_double(haba_kyori.getText().toString())) {
					errmsg = errmsg + "A点～求点距離には数値を入力してください\n";
				}
			}

			Zahyou_kekka.putExtra("A_x", A_x.getText().toString());
			Zahyou_kekka.putExtra("A_y", A_y.getText().toString());

			Zahyou_kekka.putExtra("B_x", B_x.getText().toString());
			Zahyou_kekka.putExtra("B_y", B_y.getText().toString());

			// Blank offsets are skipped; a non-blank value must be numeric and 0 or more.
			if (haba_l_kyori.getText().toString() == null || (haba_l_kyori.getText().toString().trim()).equals("")) {
				// 空欄のときはチェックしない
			} else {
				if (!Common.check_double(haba_l_kyori.getText().toString())) {
					errmsg = errmsg + "求点から左の離れ距離には数値を入力してください\n";
				} else {
					if (Double.valueOf(haba_l_kyori.getText().toString()) < 0) {
						errmsg = errmsg + "求点から左の離れ距離には0以上の数値を入力してください\n";
					}
				}
			}

			if (haba_r_kyori.getText().toString() == null || (haba_r_kyori.getText().toString().trim()).equals("")) {
				// 空欄のときはチェックしない
			} else {
				if (!Common.check_double(haba_r_kyori.getText().toString())) {
					errmsg = errmsg + "求点から右の離れ距離には数値を入力してください\n";
				} else {
					if (Double.valueOf(haba_r_kyori.getText().toString()) < 0) {
						errmsg = errmsg + "求点から右の離れ距離には0以上の数値を入力してください\n";
					}
				}
			}

			Zahyou_kekka.putExtra("haba_kyori", haba_kyori.getText().toString());
			Zahyou_kekka.putExtra("haba_r_kyori", haba_r_kyori.getText().toString());
			Zahyou_kekka.putExtra("haba_l_kyori", haba_l_kyori.getText().toString());

			Zahyou_kekka.putExtra("TraFLG", TraFLG);
			Zahyou_kekka.putExtra("FLG", chkFLG);
			Zahyou_kekka.putExtra("chkFLG", chkFLG);

			/* エラー出力 */
			if (!errmsg.trim().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("エラー");
				builder.setMessage(errmsg);
				builder.setPositiveButton("OK", null);
				builder.create().show();
			} else {
				/* 結果の表示画面に移行 */
				Zahyou_kekka.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Habakui1KekkaActivity");
				startActivity(Zahyou_kekka);
				// As with the button path, A and B are kept and only the three distances are
				// cleared.
				haba_kyori.setText("");
				haba_l_kyori.setText("");
				haba_r_kyori.setText("");
			}
		} else {
			// Any other request code or result goes to the base class unchanged.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
}// end class
