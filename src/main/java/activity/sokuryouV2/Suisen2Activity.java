/*
 * Input screen for a circle's centre, its radius R and a point A, which checks the entries and
 * opens Suisen2KekkaActivity with them. Values reach the fields by typing, through the two
 * inherited coordinate-selection calls, or from the plot screen. The plot screen's result can also
 * start the calculation straight away. When the result screen reports a save through the
 * SaveHozonFlg preference, point A's fields are cleared.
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

public class Suisen2Activity extends Zahyou_yobidasi4 {
	private static final int SHOW_SUB_FORM = 0;

	private EditText suiR_x, suiR_y, suiA_x, suiA_y,suiR;

	 Common cm = new Common();


	int genba;

	private int koumokuCount = 0; // 追加した項目数のカウント用
	int chkFLG=0;
	int FLG=0;
	int TraFLG=0;
	List<String> zahyou = new ArrayList<String>();
	LayoutInflater inflater; // レイアウトインフレーター

	String kanmuri_spi_str="";
	LinearLayout inLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The trial preference is read before super.onCreate so the trial title is in place when
		// the parent sets up the screen.
		int a_Flag = (Integer) get_pref("TrialFLG", 0);
        if (a_Flag == 0) {
            setTitle(R.string.app_name_otamesi);
        }	
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );		

		setContentView(R.layout.sui_en);

		Intent intent0=getIntent();
		// TraFLG is not used here except to be passed on unchanged to the result screen.
		TraFLG=intent0.getIntExtra("TraFLG", 0);

		// ダイアログ
		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		suiR_x = (EditText) findViewById(R.id.suiR_x);
		suiR_y = (EditText) findViewById(R.id.suiR_y);
		suiA_x = (EditText) findViewById(R.id.suiA_x);
		suiA_y = (EditText) findViewById(R.id.suiA_y);
		suiR = (EditText) findViewById(R.id.suiR);

		TV1_x=suiR_x;TV1_y=suiR_y;
		TV2_x=suiA_x;TV2_y=suiA_y;

		Button b_kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);

		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		genba=(Integer) get_pref("GenbaID", 0);

		// Fetches the kanmuri list for the current site ID stored in the GenbaID preference (0
		// when unset).
		zahyou=cm.get_kanmuri_list(getApplicationContext(), genba);
		
		try {
			
			/*-----円の中心点座標選択ボタン押したら-----*/
			Button selectR = (Button) findViewById(R.id.btnSelectENzahyou);
			// Each select button is wired only if the layout contains it, so a layout without one
			// still opens.
			if (selectR != null) {
				selectR.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSelectBtnClick(1);
					}
				});
			}

			/*-----点A座標選択ボタン押したら-----*/
			Button selectA = (Button) findViewById(R.id.btnSelectAzahyou);
			if (selectA != null) {
				selectA.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSelectBtnClick(2);
					}
				});
			}

			b_kaitra_keisan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 計算ボタンがクリックされた時の処理
					onClickButtonKaiTraKeisan();
				}
			});

			//プロットボタンの設定
			setButtonP();

		}catch(Exception ex){
			ex.printStackTrace();
			// エラーダイアログ表示
			ad.setTitle("エラー");
			ad.setMessage(ex.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
		
	}

	//入力項目を1つ追加する
	public void koumoku_inp() {

		// The counter is bumped first, so the first added row is numbered 1 and its IDs start from
		// 1001.
		koumokuCount++;

		LinearLayout lay = (LinearLayout) inflater.inflate(
				R.layout.kaitra_new_point, null);

		TextView txt = (TextView) lay.findViewById(R.id.A_include);

		txt.setText(kanmuri_spi_str + koumokuCount);
		// Each view's ID is the row number plus a fixed offset (1000 angle, 2000 distance, 3000 to
		// 5000 labels). For example, row 3 gets 1003, 2003, 3003, 4003 and 5003. The IDs stay
		// distinct only while fewer than 1000 rows exist.
		txt.setId(koumokuCount + 3000);

		TextView txtS = (TextView) lay.findViewById(R.id.A_include_sokukaku_txt);
		txtS.setText(kanmuri_spi_str+koumokuCount + "測角入力");
		txtS.setId(koumokuCount + 4000);

		TextView txtK = (TextView) lay.findViewById(R.id.A_include_kyori_txt);
		txtK.setText(kanmuri_spi_str+koumokuCount + "測距離入力");
		txtK.setId(koumokuCount + 5000);

		EditText Et = (EditText) lay.findViewById(R.id.A_include_sokukaku);
		Et.setId(koumokuCount + 1000);

		EditText Eto = (EditText) lay.findViewById(R.id.A_include_kyori);
		Eto.setId(koumokuCount + 2000);
		

		//表示のためlinearLayoutに追加
		inLL.addView(lay);

	}
	
    //オプション
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 1, 0, "円の中点座標呼び出し");
        menu.add(0, 2, 0, "A点座標呼び出し");
        return true;
    }
	
	//プロット画面・結果画面からの戻り
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 1 is the plot screen started in setButtonP; request code 0 is the result
    	// screen.
    	if ( requestCode == 1 ) {
    		if (resultCode==0){
    			// Plot values are applied before the null check, so this call receives data even
    			// when it is null.
    			Common.setResultFromButtonP(Suisen2Activity.this, data);
    			if ( data == null ) { return; } 
    			else if ( !data.getBooleanExtra("COMPLETE", false) ) { return; }
    			// The calculation runs automatically only when the plot screen set COMPLETE to
    			// true.
    			onClickButtonKaiTraKeisan();
    			return;
    		}
    	}else if ( requestCode == 0 ) {
        	int hozon_flg = (Integer) get_pref("SaveHozonFlg", 0);
        	
        	// A flag of 1 means a point was saved from the result screen. Point A is cleared for
        	// the next entry, and the flag is reset so later returns do not clear it again.
        	if (hozon_flg==1){
        		suiA_x.setText("");suiA_y.setText("");
        		set_pref("SaveHozonFlg", 0) ;
        	}
        	return;
    	}
	}
	
	 /**
     * プロット画面を呼び出すボタン
     */
    private void setButtonP() {
        Button btnP = (Button) findViewById(R.id.btn_p);
        if (btnP == null) { return; }
        btnP.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Suisen2Activity.this, PlotActivity.class);
                    ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String, String>>();
                    // The three arrays are parallel: index i gives the label and the x and y field
                    // IDs for one plot entry.
                    String[] annotations = new String[] {"円の中心点", "半径R", "A点"};
                    int[] resource_ids_x = new int[] {R.id.suiR_x, R.id.suiR, R.id.suiA_x};
                    int[] resource_ids_y = new int[] {R.id.suiR_y, 0,         R.id.suiA_y};
                    int cnt = annotations.length;
                    for(int i=0; i<cnt; i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        String annotation = annotations[i]; //注釈用テキストを設定
                        map.put("annotation", annotation);
                        // A y ID of 0 marks a single value (the radius), so the user is asked to
                        // type it rather than pick a point.
                        if ( resource_ids_x[i]==0 || resource_ids_y[i]==0 ) { //点座標点ではない場合
                            map.put("message", annotation + "を入力してください"); //メッセージを設定
                        } else { //点座標点の場合
                            map.put("message", annotation + "を選択してください");
                        }
                        map.put("resource_id_x", String.valueOf(resource_ids_x[i])); //求めた座標の設定先
                        map.put("resource_id_y", String.valueOf(resource_ids_y[i]));
                        EditText et_x = (EditText) findViewById(resource_ids_x[i]);
                        if ( et_x != null ) { map.put("x", et_x.getText().toString()); } //初期値を設定
                        // For the radius, the ID 0 lookup finds no view, so no "y" entry is added
                        // for it.
                        EditText et_y = (EditText) findViewById(resource_ids_y[i]);
                        if ( et_y != null ) { map.put("y", et_y.getText().toString()); }
                        data.add(map);
                    }
                    intent.putExtra("data", data);
                    // Request code 1 routes the plot result back to the first branch of
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        );
    }
    
    //計算ボタン押した時の処理
    private void onClickButtonKaiTraKeisan() {
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);//エラー確認用ダイアログ

		// Every failing field adds its own line, so all problems are shown in one dialog. For
		// example, a blank centre x with R = "-2" yields two lines.
		String ans="";

		//////////バリデーションチェック/////////

			if (suiR_x.getText().toString() == null || suiR_x.getText().toString().trim().equals("")) {
				ans = ans  + "円の中心x座標が空欄です" + "\n";
			} else if (!Common.check_double(suiR_x.getText().toString())) {
				ans = ans + "円の中心x座標には数値を入力してください" + "\n";
			}

			if (suiR_y.getText().toString() == null || suiR_y.getText().toString().trim().equals("")) {
				ans = ans  + "円の中心y座標が空欄です" + "\n";
			} else if (!Common.check_double(suiR_y.getText().toString())) {
				ans = ans + "円の中心y座標には数値を入力してください" + "\n";
			}

			if (suiR.getText().toString() == null || suiR.getText().toString().trim().equals("")) {
				ans = ans  + "半径Rが空欄です" + "\n";
			} else if (!Common.check_double(suiR.getText().toString())) {
				ans = ans + "半径Rの欄には数値を入力してください" + "\n";
			} else if (Double.valueOf(suiR.getText().toString()) <= 0) {
				ans = ans + "半径Rは0より大きい数値を入力してください" + "\n";
			}

			if (suiA_x.getText().toString() == null || suiA_x.getText().toString().trim().equals("")) {
				ans = ans + "A点のx座標が空欄です" + "\n";
			} else if (!Common.check_double(suiA_x.getText().toString())) {
				ans = ans + "A点のx座標には数値を入力してください" + "\n";
			}

			if (suiA_y.getText().toString() == null || suiA_y.getText().toString().trim().equals("")) {
				ans = ans + "A点のy座標が空欄です" + "\n";
			} else if (!Common.check_double(suiA_y.getText().toString())) {
				ans = ans + "A点のy座標には数値を入力してください" + "\n";
			}

			// The result screen opens only when no message was collected.
			if (!ans.trim().equals("")) {
				ad.setTitle("エラー");
				ad.setMessage(ans);
				ad.setPositiveButton("OK", null);
				ad.create().show();
			} else {
				//次画面へ（結果画面）
				Intent intent = new Intent();

				// All values are sent as the raw field text; the result screen parses them again.
				intent.putExtra("suiA_x", suiA_x.getText().toString() );
				intent.putExtra("suiA_y", suiA_y.getText().toString() );
				intent.putExtra("TraFLG", TraFLG);

				intent.putExtra("suiR_x", suiR_x.getText().toString() );
				intent.putExtra("suiR_y", suiR_y.getText().toString() );
				intent.putExtra("suiR", suiR.getText().toString() );

				int count=koumokuCount;

				// The number of added input rows is forwarded as "count".
				intent.putExtra("count", count);

				intent.setClassName("activity.sokuryouV2", 
						"activity.sokuryouV2.Suisen2KekkaActivity");
				// SHOW_SUB_FORM is 0, which matches the requestCode 0 branch in onActivityResult.
				startActivityForResult(intent, SHOW_SUB_FORM);

			}
    }
    
}// activity
