/*
 * Collects a curve's BC, IP and EC points, its radius R and a point A as text fields, checks them,
 * and hands them to a result screen. Each of the four points can be filled in two ways: through
 * onSelectBtnClick with slot numbers 1 to 4, or through a plot window that receives all five
 * inputs as a list of maps and sends the selections back. onClickButtonKaiTraKeisan is the single
 * gate to the result screen. It runs when the calculate button is pressed, and again when the plot
 * window reports that every input was chosen. On return from the result screen, point A is cleared
 * when the preference SaveHozonFlg is 1, and that flag is then reset.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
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

public class Suisen3Activity extends Zahyou_yobidasi4 {
	/**
	 * Input fields in the order they are validated and sent: suiR holds the radius, and each of
	 * the others is one half of an x/y pair.
	 */
	private EditText BC_x,BC_y,IP_x,IP_y,EC_x,EC_y,suiR,suiA_x,suiA_y;
	AlertDialog.Builder ad;
	int genba;
	LinearLayout inLL;
	LayoutInflater inflater;
	Common cm = new Common();

	private Menu m;
	private static final int SHOW_SUB_FORM = 0;
	private int i = 0;
	/**
	 * When 1, the four menu items are hidden both when the menu is built and on each menu key
	 * press. The same value is sent to the result screen under both FLG and chkFLG.
	 */
	int chkFLG = 0; //メニュー制御ﾌﾗｸﾞ
	int FLG = 0;
	/**
	 * Taken from the launching intent and forwarded unchanged to the result screen.
	 */
	int TraFLG = 0; //計算ﾌﾗｸﾞ

	/**
	 * Set to 1 only after onCreateOptionsMenu has stored the menu in m, so onKeyDown checks it
	 * before touching m.
	 */
	int menuFLG =0;

	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// お試し版の場合はタイトルを変更
		if ((Integer)get_pref("TrialFLG",0) == 0){
        setTitle(R.string.app_name_otamesi);
		}
    	super.onCreate(savedInstanceState);
    	
        // キーボードを常に非表示
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    	setContentView(R.layout.sui_tankyoku);
    	
        Intent intent = getIntent();
        // Defaults to 0 when the caller passed no TraFLG extra.
        TraFLG = intent.getIntExtra("TraFLG", 0);// 前画面からの値を受け取る
        
    // エラー処理
    	ad = new AlertDialog.Builder(this);
		BC_x = (EditText) findViewById(R.id.suiBC_x);
		BC_y = (EditText) findViewById(R.id.suiBC_y);
		IP_x = (EditText) findViewById(R.id.suiIP_x);
		IP_y = (EditText) findViewById(R.id.suiIP_y);
		EC_x = (EditText) findViewById(R.id.suiEC_x);
		EC_y = (EditText) findViewById(R.id.suiEC_y);
		suiR = (EditText) findViewById(R.id.suiR);
		suiA_x = (EditText) findViewById(R.id.suiA_x);
		suiA_y = (EditText) findViewById(R.id.suiA_y);
	    Button buttonK = (Button)findViewById(R.id.kaitra_keisan);
		// TV1 to TV4 are inherited fields. Pairing them here puts BC, IP, EC and A into slots 1 to
		// 4, the same numbers the select buttons below pass to onSelectBtnClick.
		TV1_x = BC_x;
		TV1_y = BC_y;
		TV2_x = IP_x;
		TV2_y = IP_y;
		TV3_x = EC_x;
		TV3_y = EC_y;
		TV4_x = suiA_x;
		TV4_y = suiA_y;
		inLL = (LinearLayout)findViewById(R.id.tra_inLL);//計算結果出力用のﾚｲｱｳﾄ（追加箇所）
   	    inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	    
   	    //端末内に登録されている現場の情報を取得する
        genba = (Integer)get_pref("GenbaID", 0);
        
	    // 選択肢の取得
	    zahyou = cm.get_kanmuri_list(this.getApplicationContext(), genba);
	    
		// Any exception while wiring the buttons is caught and its text is shown in the shared
		// error dialog ad, so onCreate still completes.
		try{
		    // ボタンにイベントリスナをセット
	        Button btn_bc = (Button)findViewById(R.id.btnSelectBCzahyou);
	        // Each select button is optional in the layout, and a missing one is simply skipped.
	        if (null != btn_bc) {
	        	btn_bc.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                // 座標選択用ダイアログを呼び出す
		                onSelectBtnClick(1);
		            }
		        });
	        }
	        
	        // ボタンにイベントリスナをセット
	        Button btn_ip = (Button)findViewById(R.id.btnSelectIPzahyou);
	        if (null != btn_ip) {
	        	btn_ip.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                // 座標選択用ダイアログを呼び出す
		                onSelectBtnClick(2);
		            }
		        });
	        }
	        
	        // ボタンにイベントリスナをセット
	        Button btn_ec = (Button)findViewById(R.id.btnSelectECzahyou);
	        if (null != btn_ec) {
	        	btn_ec.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                // 座標選択用ダイアログを呼び出す
		                onSelectBtnClick(3);
		            }
		        });
	        }
	        
	        // ボタンにイベントリスナをセット
	        Button btn_a = (Button)findViewById(R.id.btnSelectAzahyou);
	        if (null != btn_a) {
	        	btn_a.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                // 座標選択用ダイアログを呼び出す
		                onSelectBtnClick(4);
		            }
		        });
	        }
	        
	        //計算ボタンにイベントリスナをセット
	        Button buttonMem = (Button)findViewById(R.id.kaitra_keisan);
			// If findViewById returned null for this button, this call throws, setButtonP is
			// skipped, and the catch below shows the exception text.
			buttonMem.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {

					onClickButtonKaiTraKeisan();
			    }
			});

			// ﾌﾟﾛｯﾄｳｨﾝﾄﾞｳ対応に伴い表示処理とそれをクリックした時の画面遷移を追加
			setButtonP();

        } catch (Exception e) {
        	//例外発生時
        	e.printStackTrace();
        	ad.setTitle("エラー");
        	ad.setMessage(e.toString());
        	ad.setPositiveButton("OK", null);
        	ad.create();
        	ad.show();
        }
    }
    
    ///////////////////////////////////////////////////////
    // オプションメニュー用の処理
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
        // Item ids 1 to 4 follow the same BC, IP, EC, A order as the slot numbers used by the
        // select buttons.
        menu.add(Menu.NONE, 1, Menu.NONE, "BC点座標呼び出し");
        menu.add(Menu.NONE, 2, Menu.NONE, "IP点座標呼び出し");
        menu.add(Menu.NONE, 3, Menu.NONE, "EC点座標呼び出し");
        menu.add(Menu.NONE, 4, Menu.NONE, "A点座標呼び出し");

        // The menu is kept so that onKeyDown can toggle the visibility of its items later.
        this.m = menu;
        menuFLG = 1;
        
        // With chkFLG at 1, the items are hidden from the moment the menu is first built.
        if(chkFLG == 1){
        	menu.setGroupVisible(Menu.NONE, false);
        };
        return true;
    }
    
    /************************************************/
    /*機能：各ボタン選択とメニュー呼出      */
    /************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
        switch (keyCode) {
        
        case KeyEvent.KEYCODE_MENU:            //メニューボタン

        	// With chkFLG at 1, the items are hidden and false is returned without calling super,
        	// so the menu key counts as unhandled. Otherwise the items are shown again and the key
        	// falls through to the default handling.
        	if(chkFLG == 1){
        		
        		
        		//メニュー処理時
        	   	if(menuFLG == 1){
        	   		
        	   		this.m.setGroupVisible(Menu.NONE, false);
        	   	}
        	    return false;
        	}else{
        		//メニュー処理時
        		if(menuFLG == 1){
        			this.m.setGroupVisible(Menu.NONE, true);
        		}
        	break;
        	}
        }
        // Every key other than the menu key reaches the default handling directly.
        return super.onKeyDown(keyCode, event);
    }
    
    public void koumoku_inp(){
    	i++;
    	LinearLayout inL = (LinearLayout)inflater.inflate(R.layout.kaitra_new_point,null);//新項目のﾚｲｱｳﾄを取り出し
    	
        TextView point_name = (TextView)inL.findViewById(R.id.A_include);
        point_name.setText(kanmuri_spi_str+i);
        point_name.setId(i+3000);//関係あり
        
        TextView point_name2 = (TextView)inL.findViewById(R.id.A_include_sokukaku_txt);
        point_name2.setText(kanmuri_spi_str+i+"測角入力");
        point_name2.setId(i+4000);//関係あり
        
        TextView point_name3 = (TextView)inL.findViewById(R.id.A_include_kyori_txt);
        point_name3.setText(kanmuri_spi_str+i+"測距離入力");
        point_name3.setId(i+5000);//関係あり
        
        EditText point = (EditText)inL.findViewById(R.id.A_include_sokukaku);
        point.setId(i+1000);//関係あり
        
        EditText point2 = (EditText)inL.findViewById(R.id.A_include_kyori);
        point2.setId(i+2000);//関係あり
        
        inLL.addView(inL);//計算結果の画面に新項目追加
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PlotActivityから戻った時の処理
        if (requestCode == 1) {
            // TVに選択した座標値をセットする
            if (resultCode == 0) {
                // Request code 1 is the plot window started by setButtonP. With result code 0,
                // Common copies the returned selections into the fields. The calculation follows
                // only when the COMPLETE extra is true, and that extra is read as false when it is
                // absent.
                Common.setResultFromButtonP(this,data);
                if (data == null) {
                    return;
                }
                boolean complete = data.getBooleanExtra("COMPLETE", false);
                if(complete) {
                	onClickButtonKaiTraKeisan(); // すべての情報が選択されていれば計算する
                }
                return;
            }
        } else if (requestCode == SHOW_SUB_FORM) {
            //計算結果画面から座標管理画面に遷移する場合はリセットする
        	//保存しようとしたかのﾌﾗｸﾞにより処理を変える
        	if ((Integer)get_pref("SaveHozonFlg",0) == 1) {
        		// The flag is read from preferences, not from the returned intent. When it is 1,
        		// only point A is cleared, while BC, IP, EC and R keep their values.
        		suiA_x.setText("");
        		suiA_y.setText("");
            	// Resetting the flag means a later return clears A only if the flag has been set
            	// to 1 again.
            	set_pref("SaveHozonFlg",0);//もとに戻す
        	}
        }
    }
    
    /**
     * Does nothing when the layout has no plot button.
     */
    private void setButtonP() { // プロットウィンドウ対応に伴い表示処理とそれをクリックした時の画面遷移を追加

    	// プロットウィンドゥへ遷移させる
    	Button btn_p = (Button) findViewById(R.id.btn_p);
    	if (null == btn_p) {
            return;
        }
    	btn_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //画面遷移
                Intent intent = new Intent(Suisen3Activity.this, PlotActivity.class);

                //プロットウィンドゥ処理
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

                // Three parallel arrays of five entries each. Index 3, the radius, has y id 0
                // because R is a single value rather than a coordinate pair.
                String[] annotations = {"BC点", "IP点", "EC点", "半径R", "A点"};
                int[] resourceIdsX = {R.id.suiBC_x, R.id.suiIP_x, R.id.suiEC_x, R.id.suiR, R.id.suiA_x};
                int[] resourceIdsY = {R.id.suiBC_y, R.id.suiIP_y, R.id.suiEC_y, 0, R.id.suiA_y};

                for (int i = 0; i < annotations.length; i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // アノテーション
                    String annotation = annotations[i];
                    map.put("annotation", annotation);
                    // メッセージ
                    if(resourceIdsX[i] != 0 && resourceIdsY[i] != 0) {
                    	// Entries whose x and y ids are both nonzero are points to pick. The
                    	// radius, with y id 0, gets the enter-a-value message instead; for
                    	// example, index 3 yields 半径Rを入力してください.
                    	map.put("message", annotation + "を選択してください");
                    } else {
                    	map.put("message", annotation + "を入力してください");
                    }
                    // 対応リソースID
                    map.put("resource_id_x", String.valueOf(resourceIdsX[i]));
                    // Ids are sent as decimal strings, so for R the resource_id_y value is "0".
                    map.put("resource_id_y", String.valueOf(resourceIdsY[i]));
                    // x座標
                    EditText x_et = (EditText) findViewById(resourceIdsX[i]);
                    // The current text is sent even when it is empty.
                    if(x_et != null) {
                        map.put("x", x_et.getText().toString());
                    }
                    // y座標
                    EditText y_et = (EditText) findViewById(resourceIdsY[i]);
                    // When no view is found for the id, the y key is left out of the map.
                    if(y_et != null) {
                        map.put("y", y_et.getText().toString());
                    }
                    // ArrayListへ追加
                    list.add(map);
                }
                intent.putExtra("data",list);
                // Request code 1 sends the reply to the plot branch of onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }
    
    /**
     * Runs every check before deciding, so a single dialog lists all the problems; the result
     * screen starts only when no check failed.
     */
    private void onClickButtonKaiTraKeisan() {//OKﾎﾞﾀﾝを押したとき
   	   	 
  	    // Messages accumulate line by line. For example, a blank BC x and a blank A y give
  	    // "BCのx座標が空欄です\nA点のy座標が空欄です\n".
  	    String err_msg = "";
  	  	// 入力チェック
  	    if((BC_x.getText().toString() == null)
  	    		|| BC_x.getText().toString().trim().equals("")) {
  	    	err_msg += "BCのx座標が空欄です\n";
  	    } else if(!Common.check_double(BC_x.getText().toString())) {
  	    	// 値を持っている場合は数値かチェック
  	    	err_msg = err_msg + "BCのx座標には数値を入力してください\n";
            
  	    }
  	  	// 入力チェック
  	  	if((BC_y.getText().toString() == null)
  	  			|| BC_y.getText().toString().trim().equals("")) {
  	  		err_msg += "BCのy座標が空欄です\n";
  	  	} else if(!Common.check_double(BC_y.getText().toString())) {
  	  		// 値を持っている場合は数値かチェック
  	  		err_msg = err_msg + "BCのy座標には数値を入力してください\n";
  	    }
   	  	// 入力チェック
   	    if((IP_x.getText().toString() == null)
   	    		|| IP_x.getText().toString().trim().equals("")) {
   	    	err_msg += "IPのx座標が空欄です\n";
   	    } else if(!Common.check_double(IP_x.getText().toString())) {
   	    	// 値を持っている場合は数値かチェック
   	    	err_msg = err_msg + "IPのx座標には数値を入力してください\n";
   	  	}
   	  	// 入力チェック
   	  	if((IP_y.getText().toString() == null)
   	  			|| IP_y.getText().toString().trim().equals("")) {
   	  		err_msg += "IPのy座標が空欄です\n";
   	  	} else if(!Common.check_double(IP_y.getText().toString())) {
   	  		// 値を持っている場合は数値かチェック
   	  		err_msg = err_msg + "IPのy座標には数値を入力してください\n";
 	    }
   	  	// 入力チェック
	    if((EC_x.getText().toString() == null)
   	    		|| EC_x.getText().toString().trim().equals("")) {
   	    	err_msg += "ECのx座標が空欄です\n";
   	    } else if(!Common.check_double(EC_x.getText().toString())) {
   	    	// 値を持っている場合は数値かチェック
   	    	err_msg = err_msg + "ECのx座標には数値を入力してください\n";
   	  	}
	  	// 入力チェック
	  	if((EC_y.getText().toString() == null)
	  			|| EC_y.getText().toString().trim().equals("")) {
	  		err_msg = err_msg + "ECのy座標が空欄です\n";
	  	} else if(!Common.check_double(EC_y.getText().toString())) {
	  		// 値を持っている場合は数値かチェック
	  		err_msg = err_msg + "ECのy座標には数値を入力してください\n";
	    }
	    // 入力チェック
	    if((suiR.getText().toString() == null)
	    		|| suiR.getText().toString().trim().equals("")) {
	    	err_msg = err_msg + "半径Rが空欄です\n";
	    } else if(!Common.check_double(suiR.getText().toString())) {
	    	// 値を持っている場合は数値かチェック
	    	err_msg = err_msg + "半径Rの欄には数値を入力してください\n";
	    } else if(Double.valueOf(suiR.getText().toString()) <= 0) {
	    	// This range check is reached only after check_double has accepted the text, so
	    	// Double.valueOf parses a value already judged numeric. A radius of 0 or below is
	    	// refused.
	    	err_msg = err_msg + "半径Rは0より大きい数値を入力してください\n";
	    }
	    // 入力チェック
	    if((suiA_x.getText().toString() == null)
	    		|| suiA_x.getText().toString().trim().equals("")) {
	    	err_msg = err_msg + "A点のx座標が空欄です\n";
	    } else if(!Common.check_double(suiA_x.getText().toString())) {
	    	// 値を持っている場合は数値かチェック
	    	err_msg = err_msg + "A点のx座標には数値を入力してください\n";
	    }
	  	// 入力チェック
	  	if((suiA_y.getText().toString() == null)
	  			|| suiA_y.getText().toString().trim().equals("")) {
	  		err_msg = err_msg + "A点のy座標が空欄です\n";
	  	} else if(!Common.check_double(suiA_y.getText().toString())) {
	  		// 値を持っている場合は数値かチェック
	  		err_msg = err_msg + "A点のy座標には数値を入力してください\n";
	  	}
	    
	    // trim ignores the trailing newlines, and any remaining text means at least one check
	    // failed.
	    if (!err_msg.trim().equals("")) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("エラー");
		    alertDialog.setMessage(err_msg);
		    alertDialog.setPositiveButton("OK", null);
		    alertDialog.create().show();
		} else {
	    	
    	Intent intent = new Intent();//インテントのオブジェクト生成
    	
   	   // The values go out as the raw strings from the fields, exactly as they passed the checks.
   	   intent.putExtra("BC_x",BC_x.getText().toString());
       intent.putExtra("BC_y",BC_y.getText().toString());
       intent.putExtra("IP_x",IP_x.getText().toString());
       intent.putExtra("IP_y",IP_y.getText().toString());
       intent.putExtra("EC_x",EC_x.getText().toString());
       intent.putExtra("EC_y",EC_y.getText().toString());
       intent.putExtra("suiR", suiR.getText().toString());
       intent.putExtra("suiA_x",suiA_x.getText().toString());
       intent.putExtra("suiA_y",suiA_y.getText().toString());
	   intent.putExtra("TraFLG",TraFLG);
	   // The same chkFLG value is sent under two keys, FLG and chkFLG.
	   intent.putExtra("FLG",chkFLG);//ﾁｪｯｸﾎﾞｯｸｽのﾌﾗｸﾞを渡す
       intent.putExtra("chkFLG",chkFLG);
   	   
       // The target activity is named by its package string and full class name.
       intent.setClassName("activity.sokuryouV2",
       "activity.sokuryouV2.Suisen3KekkaActivity"); // 次画面のアクティビティ指定
   	   
       // Request code SHOW_SUB_FORM, which is 0, sends the return to the branch that may clear
       // point A.
       startActivityForResult(intent, SHOW_SUB_FORM);//サブFORM呼び出し
		}
     }
}
