/*
 * Converts every coordinate of the current site (GenbaID) into a new site, using a scale and
 * rotation worked out from two reference points A and B given before and after conversion.
 * onCreate reads the rounding preferences into DF, validates the eight inputs and checks that AB
 * has the same length in both frames. It then asks for a new site name and checks it against
 * m_genba on the UI thread. After that it starts run() on a worker thread, which inserts the new
 * m_genba row, the converted d_zahyou rows and copies of the related route tables, commits, and
 * recomputes RCL when a route exists. run() reports back through handler (what 0 for success, 1
 * for error with the text in the error field), and either result ends the screen once OK is
 * pressed.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import common.ClsRosenKeisan2;
import common.Common;
import common.Zahyou_yobidasi4;
import common.clsLog;
import common.clsMessage;
import common.clsSQLiteBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

// 座標変換
public class ZahyouHenkanActivity extends Zahyou_yobidasi4 implements Runnable{
	// 共通クラス
	Common cm = new Common();
	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;
	/**
	 * Filled by run() on the worker thread just before it sends message 1; handleMessage reads it
	 * on the UI thread to build the error dialog.
	 */
	String error = "";
	/**
	 * Decimal places for stored coordinates, taken from GenbaMarumeNum (default 3); onCreate
	 * resets any negative value to 3 before building DF.
	 */
	Integer keta = 0;
	String marume = "";

	// 現場ID
	int genba;
	// 冠リスト
	List<String> zahyou = new ArrayList<String>();
	// 操作用
	private EditText zahyou_before_xA,zahyou_before_xB,zahyou_after_xA,zahyou_after_xB;
	private EditText zahyou_before_yA,zahyou_before_yB,zahyou_after_yA,zahyou_after_yB;

	/**
	 * Built once in onCreate from keta and marume_kata; run() uses it to format every converted X
	 * and Y before insert.
	 */
	DecimalFormat DF;

	//レイアウト
	LinearLayout inLL;
	//レイアウト拡張
	LayoutInflater inflater;

	ArrayList<String> ary_sokukaku = new ArrayList<String>();

	ArrayList<String> ary_kyori = new ArrayList<String>();

    private ProgressDialog progressDialog;
	/**
	 * Set on the UI thread just before the worker thread starts, and read by run() as the name of
	 * the new m_genba row.
	 */
	private String genba_name;

	String kanmuri_spi_str = "";

	Double BP_tuika = 0.0;
	Double EP_tuika = 0.0;

	/**
	 * CEILING for 切り上げ, FLOOR for 切り捨て, HALF_UP for anything else, including the default 四捨五入.
	 */
	RoundingMode marume_kata ;

	/**
	 * Built with the no-argument constructor while the activity is being created, so it is tied to
	 * the UI thread's Looper; messages that run() sends from the worker thread are handled there,
	 * where dialogs can be touched.
	 */
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	// 画像キャッシュクリア
    		PlotActivity.clearCache();
	    	// progressDialog was created in dialog_genbaname before the thread started, so it is
	    	// set whenever a message arrives.
	    	progressDialog.dismiss();
	       switch(msg.what){
	       case 0:
	    	   dialog_success("変換保存しました");
	    	   break;
	       case 1:
	    	   dialog_success(error);
	    	   break;
	       }
	    }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // タイトル
	    if( (Integer)get_pref( "TrialFLG", Integer.valueOf(0)) == 0 ){
	        // Runs before super.onCreate; when TrialFLG is 0, which is also the default, the
	        // alternate title resource is used.
	        setTitle(R.string.app_name_otamesi);
	    }

		// get_pref is already used above, before super.onCreate.
		super.onCreate(savedInstanceState);

        // ソフトウェアキーボードを 起動させない というおまじない
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.zahyou_change);

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		AlertDialog.Builder ad2 = new AlertDialog.Builder(this);

		zahyou_before_xA = (EditText) findViewById(R.id.zahyou_before_xA);
		zahyou_before_yA = (EditText) findViewById(R.id.zahyou_before_yA);
		zahyou_before_xB = (EditText) findViewById(R.id.zahyou_before_xB);
		zahyou_before_yB = (EditText) findViewById(R.id.zahyou_before_yB);
		zahyou_after_xA = (EditText) findViewById(R.id.zahyou_after_xA);
		zahyou_after_yA = (EditText) findViewById(R.id.zahyou_after_yA);
		zahyou_after_xB = (EditText) findViewById(R.id.zahyou_after_xB);
		zahyou_after_yB = (EditText) findViewById(R.id.zahyou_after_yB);

		//共通化用
		TV1_x = zahyou_before_xA;
		TV1_y = zahyou_before_yA;
		TV2_x = zahyou_before_xB;
		TV2_y = zahyou_before_yB;
		TV3_x = zahyou_after_xA;
		TV3_y = zahyou_after_yA;
		TV4_x = zahyou_after_xB;
		TV4_y = zahyou_after_yB;

		Button btn = (Button) findViewById(R.id.kaitra_keisan);

		//レイアウトを設定
		inLL = (LinearLayout)findViewById(R.id.tra_inLL);
		//レイアウト拡張設定
		inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		// ID of the source site; run() copies every row filtered by this value into the new site.
		genba = (Integer) get_pref( "GenbaID", 0);

		// 冠リスト取得
		zahyou = cm.get_kanmuri_list(this.getApplicationContext(), genba);
		//丸め設定取得
		marume = (String) get_pref( "GenbaMarume", "四捨五入");
		// Only these two exact strings are matched. CEILING rounds toward positive infinity, so
		// with keta 3 a value of -1.2345 becomes -1.234 and 1.2345 becomes 1.235; FLOOR goes the
		// other way.
		if(marume.equals("切り上げ")){
			marume_kata = RoundingMode.CEILING;
		}else if(marume.equals("切り捨て")){
			marume_kata = RoundingMode.FLOOR;
		}else{
			marume_kata = RoundingMode.HALF_UP;
		}
		//桁数設定取得
		keta = (Integer) get_pref( "GenbaMarumeNum", 3);
		// A negative count would leave the pattern as "0." with no digits, so it is reset to 3.
		if(keta < 0 ){
			keta = 3;
		}
		// Builds the DF pattern: keta 3 gives "0.000"; keta 0 gives "0", which shows no decimal
		// digit.
		String setRoundKeta = "0.";
		for(int i = 0;i < keta;i++){
			setRoundKeta += "0";
		}
		if (keta == 0) {
		    setRoundKeta = "0";
        }

		DF = new DecimalFormat(setRoundKeta);
		DF.setRoundingMode(marume_kata);

		try{

			// The convert button validates all eight fields, compares the AB distances, then asks
			// for confirmation; nothing is written until the name dialog passes.
			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					// Local buffer for validation messages, separate from the error field used by
					// run(). Each field adds one line, either "blank" or "not a number", so the
					// user sees every problem in one dialog.
					String error = "";

					//変換前が空欄ならエラー
					if(zahyou_before_xA.getText().toString() == null || zahyou_before_xA.getText().toString().equals("")){
						error+= "変換前Ax座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_before_xA.getText().toString())){
							error+= "変換前Ax座標は数値を入力してください" + "\n";
						}
					}
					if(zahyou_before_yA.getText().toString() == null || zahyou_before_yA.getText().toString().equals("")){
						error+= "変換前Ay座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_before_yA.getText().toString())){
							error+= "変換前Ay座標は数値を入力してください" + "\n";
						}
					}
					if(zahyou_before_xB.getText().toString() == null || zahyou_before_xB.getText().toString().equals("")){
						error+= "変換前Bx座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_before_xB.getText().toString())){
							error+= "変換前Bx座標は数値を入力してください" + "\n";
						}
					}
					if(zahyou_before_yB.getText().toString() == null || zahyou_before_yB.getText().toString().equals("")){
						error+= "変換前By座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_before_yB.getText().toString())){
							error+= "変換前By座標は数値を入力してください" + "\n";
						}
					}
					if(zahyou_after_xA.getText().toString() == null || zahyou_after_xA.getText().toString().equals("")){
						error+= "変換後Ax座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_after_xA.getText().toString())){
							error+= "変換後Ax座標は数値を入力してください" + "\n";
						}
					}
					if(zahyou_after_yA.getText().toString() == null || zahyou_after_yA.getText().toString().equals("")){
						error+= "変換後Ay座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_after_yA.getText().toString())){
							error+= "変換後Ay座標は数値を入力してください" + "\n";
						}
					}
					if(zahyou_after_xB.getText().toString() == null || zahyou_after_xB.getText().toString().equals("")){
						error+= "変換後Bx座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_after_xB.getText().toString())){
							error+= "変換後Bx座標は数値を入力してください" + "\n";
						}
					}
					if(zahyou_after_yB.getText().toString() == null || zahyou_after_yB.getText().toString().equals("")){
						error+= "変換後By座標が空欄です" + "\n";
					}else{ //数値が入力されているかチェック
						if(!common.Common.check_double(zahyou_after_yB.getText().toString())){
							error+= "変換後By座標は数値を入力してください" + "\n";
						}
					}

					// Only reached with all eight fields present and accepted by check_double, so
					// the Double.valueOf calls below get text that check_double already accepted.
					if(error.equals("")){
						Double before_kyori = cm.kyori(Double.valueOf(zahyou_before_xA.getText().toString()), Double.valueOf(zahyou_before_yA.getText().toString()),
								Double.valueOf(zahyou_before_xB.getText().toString()), Double.valueOf(zahyou_before_yB.getText().toString()));
						Double after_kyori = cm.kyori(Double.valueOf(zahyou_after_xA.getText().toString()), Double.valueOf(zahyou_after_yA.getText().toString()),
								Double.valueOf(zahyou_after_xB.getText().toString()), Double.valueOf(zahyou_after_yB.getText().toString()));

						// AB点間の距離を小数点以下3位で四捨五入して比較する
						BigDecimal bd = new BigDecimal(before_kyori);
						// Each distance is rounded HALF_UP to 3 places before the comparison,
						// whatever rounding the site uses.
						bd = bd.setScale(3,RoundingMode.HALF_UP);
						double b_d = bd.doubleValue();
						BigDecimal bd2 = new BigDecimal(after_kyori);
						bd2 = bd2.setScale(3,RoundingMode.HALF_UP);
						double after_d = bd2.doubleValue();

						// 許容誤差
						double kikaku = 0.002;
						// Accepts when the rounded distances differ by at most kikaku. Example: a
						// before distance of 100.0004 rounds to 100.000 and an after distance of
						// 100.0014 rounds to 100.001, so it passes; an after distance of 100.0036
						// rounds to 100.004 and shows the distance error.
						if(b_d-kikaku <= after_d && b_d+kikaku >= after_d){
							ad2.setTitle("確認");
							ad2.setMessage("変換しますか？" + "\n" + "変換した座標は新しい現場として保存されます");
							ad2.setPositiveButton("はい", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
										// "Yes" only opens the name dialog; the conversion starts
										// from that dialog's OK button.
										dialog_genbaname();
								}
							});
							ad2.setNegativeButton("いいえ", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							ad2.create();
							ad2.show();

						}else{
							ad.setTitle("エラー");
							ad.setMessage("変換前と変換後のABの距離が違います");
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
						}
					}else{
						ad.setTitle("エラー");
						ad.setMessage(error);
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
					}

				}
			});

			TV1_x = zahyou_before_xA;
			TV1_y = zahyou_before_yA;
			TV2_x = zahyou_before_xB;
			TV2_y = zahyou_before_yB;
			TV3_x = zahyou_after_xA;
			TV3_y = zahyou_after_yA;
			TV4_x = zahyou_after_xB;
			TV4_y = zahyou_after_yB;

			// The down-focus chain runs before xA, yA, xB, yB, then after xA, yA, xB, yB; after yB
			// has no next field set.
			zahyou_before_xA.setNextFocusDownId(zahyou_before_yA.getId());
			zahyou_before_yA.setNextFocusDownId(zahyou_before_xB.getId());
			zahyou_before_xB.setNextFocusDownId(zahyou_before_yB.getId());
			zahyou_before_yB.setNextFocusDownId(zahyou_after_xA.getId());
			zahyou_after_xA.setNextFocusDownId(zahyou_after_yA.getId());
			zahyou_after_yA.setNextFocusDownId(zahyou_after_xB.getId());
			zahyou_after_xB.setNextFocusDownId(zahyou_after_yB.getId());

			Button btnSelectB_A = (Button) findViewById(R.id.btnSelectB_A);
			Button btnSelectB_B = (Button) findViewById(R.id.btnSelectB_B);

			Button btnSelectA_A = (Button) findViewById(R.id.btnSelectA_A);
			Button btnSelectA_B = (Button) findViewById(R.id.btnSelectA_B);

			// The four select buttons pass 1 to 4 to the inherited onSelectBtnClick, in the same
			// order as the TV1 to TV4 assignments: before A, before B, after A, after B.
			btnSelectB_A.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(1);
				}
			});

			btnSelectB_B.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(2);
				}
			});

			btnSelectA_A.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(3);
				}
			});

			btnSelectA_B.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(4);
				}
			});

		}catch(Exception ex){
			// Errors while wiring views and listeners are shown as raw exception text; the screen
			// stays open.
			ex.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(ex.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
	}

	/**
	 * Asks for the new site's name, rejects empty or already used names, then shows a spinner that
	 * cannot be cancelled and starts run() on a new thread. The duplicate check runs on the UI
	 * thread before the worker starts.
	 */
	public void dialog_genbaname() {
		AlertDialog.Builder ad3 = new AlertDialog.Builder(this);
		final EditText g_name = new EditText(this);
		g_name.setInputType(InputType.TYPE_CLASS_TEXT);
		ad3.setTitle("現場名を入力してください");
		ad3.setView(g_name);
		ad3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Empty is judged on the untrimmed text; dialog_keikoku closes the whole screen
				// after OK, so the entered coordinates are lost.
				if(g_name.getText().toString().equals("")){
                    dialog_keikoku("現場名を入力してください");
                    return;
                }

                Integer count = 0;

                // 現場名重複の確認
                clsSQLiteBase clssqlit = new clsSQLiteBase(ZahyouHenkanActivity.this, "SOKURYOU.db",1);

                Cursor temp_c = null;
                try{
                    //SQL文設定
                    clssqlit.DBOpen();
                    // Counts m_genba rows with the trimmed name; a count above 0 stops the
                    // conversion below.
                    temp_c = clssqlit.exeSelect( "SELECT COUNT(*) FROM m_genba WHERE genba_name = ? " , new String[]{g_name.getText().toString().trim()});
                    if(temp_c.moveToFirst()){
                        count = temp_c.getInt(0);
                    }
                    temp_c.close();
                }catch(Exception ex){
                    // Logs the caller's class, method and line at level 4, then shows the failure;
                    // pressing OK ends the activity.
                    clsLog.write(4, new Throwable().getStackTrace()[0].getClassName()+"/"+new Throwable().getStackTrace()[0].getMethodName()+":"+new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
                    // 処理中に例外が発生した場合の処理
                    clsMessage.show(ZahyouHenkanActivity.this , "エラー", "登録に失敗しました\n" + ex.toString(), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    return;
                }finally{
                    if(temp_c != null){
                        temp_c.close();
                    }
                    //DBクローズ(必ず忘れずに）
                    if(clssqlit != null) {
                        clssqlit.DBclose();
                    }
                }

                // この現場名は登録済み
                if(count > 0){
                    // Also goes through dialog_keikoku, so a duplicate name ends the screen
                    // instead of letting the user type another name.
                    dialog_keikoku("この現場名はすでに登録してあります");
                    return;
                }

                // Stored trimmed, the same form that was checked for duplicates.
                genba_name = g_name.getText().toString().trim();

                progressDialog = new ProgressDialog(ZahyouHenkanActivity.this);
                progressDialog.setTitle("変換中");
                progressDialog.setMessage("座標を変換しています・・・");
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancellable, so the user cannot leave while run() is writing; only the
                // handler dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // A new Thread for each conversion; run() below is its body.
                Thread t = new Thread(ZahyouHenkanActivity.this);
                t.start();
			}
		});

		ad3.create();
		ad3.show();

	}

	/**
	 * Worker-thread body. It derives scale and rotation from A and B, writes the new site in one
	 * transaction, then recomputes route results and reports through handler. The UI is touched
	 * only through the handler.
	 */
	@Override
	public void run(){
		//丸め設定を取得
    	String marume = (String) get_pref( "GenbaMarume", "四捨五入");
    	// These locals shadow the fields and are read again from preferences; they go into the new
    	// m_genba row as its rounding settings.
    	Integer keta = (Integer) get_pref( "GenbaMarumeNum", 3);
    	//間隔を取得
    	Double kankaku = (Double) get_pref( "GenbaKankaku", 0.0);

		// The EditText values are read from this worker thread; they were validated in the button
		// handler before the dialogs led here.
		double before_xa = Double.valueOf(zahyou_before_xA.getText().toString());
		double before_ya = Double.valueOf(zahyou_before_yA.getText().toString());
		double before_xb = Double.valueOf(zahyou_before_xB.getText().toString());
		double before_yb = Double.valueOf(zahyou_before_yB.getText().toString());

		double after_xa = Double.valueOf(zahyou_after_xA.getText().toString());
		double after_ya = Double.valueOf(zahyou_after_yA.getText().toString());
		double after_xb = Double.valueOf(zahyou_after_xB.getText().toString());
		double after_yb = Double.valueOf(zahyou_after_yB.getText().toString());

		// AB点の方向角
		double before_ka = cm.houkou(before_xa, before_ya, before_xb, before_yb);
		double kouho1_k = cm.houkou(after_xa, after_ya, after_xb, after_yb) - before_ka;
		if(kouho1_k < 0.0){
			kouho1_k = 360.0 + kouho1_k;
		}

		// 変換後のAB点の差分と象限
		double a_xs = after_xa - after_xb;
		double a_ys = after_ya - after_yb;
		// Quadrant of the after-frame vector A minus B, used to put the atan result into the 0 to
		// 360 range; 0 means the x difference is exactly zero.
		int aAZone;
		if(a_xs > 0.0){
			if(a_ys > 0.0){
				//方向角度１象限
				aAZone = 1;
			}else{
				//方向角度４象限
				aAZone = 4;
			}
		}else if(a_xs < 0.0){
			if(a_ys > 0.0){
				//方向角度２象限
				aAZone = 2;
			}else{
				//方向角度３象限
				aAZone = 3;
			}
		}else{
			aAZone = 0; //不正
		}
		// 変換後のAB点の距離と角度
		double a_r = Math.sqrt(a_xs * a_xs + a_ys * a_ys);
		// Math.atan returns radians between -90 and 90 degrees, and the constant turns them into
		// degrees. Example: a_xs = -1 and a_ys = 1 give atan(-1) = -45 degrees; quadrant 2 adds
		// 180 to give 135.
		double aA_kakudo = Math.atan(a_ys / a_xs) * 57.29577951308232;
		// Quadrant 1 is already right; 2 and 3 add 180; 4, and 0 through the final else, add 360,
		// so quadrant 4 with atan -45 gives 315.
		if(aAZone != 1){
			if(aAZone == 2){
				aA_kakudo += 180.0;
			}else if(aAZone == 3){
				aA_kakudo += 180.0;
			}else{
				aA_kakudo += 360.0;
			}
		}

		// 変換前のAB点の差分と象限
		double b_xs = before_xa - before_xb;
		double b_ys = before_ya - before_yb;
		int bAZone;
		if(b_xs < 0.0){
			if(a_ys > 0.0){
				bAZone = 2;
			}else{
				bAZone = 3;
			}
		}else{
			bAZone = 0;
		}
		// 変換前のAB点の距離と角度
		double b_r = Math.sqrt(b_xs * b_xs + b_ys * b_ys);
		double bA_kakudo = Math.atan(b_ys / b_xs) * 57.29577951308232;
		if(bAZone != 1){
			if(bAZone == 2){
				bA_kakudo += 180.0;
			}else if(bAZone == 3){
				bA_kakudo += 180.0;
			}else{
				bA_kakudo += 360.0;
			}
		}

		// 縮尺と回転角
		double scale = a_r / b_r;
		// The scale is the ratio of the after to the before AB length, and because onClick already
		// required the lengths to match within 0.002 it stays near 1 (100.002 / 100 = 1.00002).
		// The rotation is the difference of the two AB angles in degrees and may be negative.
		double rotate = aA_kakudo - bA_kakudo;

		clsSQLiteBase clssqlit = new clsSQLiteBase(this, "SOKURYOU.db", 1);
		Cursor d_zahyou = null;
		try{
			clssqlit.DBOpen();

			// 列が既にある場合は無視する
			try {
                // Adds the bm column when it is missing, because the m_kanmuri copy below selects
                // bm; the error raised when the column already exists is swallowed on purpose.
                // This runs before the transaction starts.
                clssqlit.execute("alter table m_kanmuri add column bm text ", new ArrayList<>(), new ArrayList<>());    // 列追加
            } catch ( Exception ex ) {
            }

			// トランザクション開始
			clssqlit.beginTransaction();

			// These two lists are reused as parallel type and value lists: entry i of type_list
			// gives the bind type of entry i of value_list, in placeholder order.
			ArrayList<String> type_list = new ArrayList<String>();
			ArrayList<String> value_list = new ArrayList<String>();
			// The new site ID is one more than the largest existing m_genba id, read inside the
			// transaction, so every copied row below uses it.
			int max_genba_id = Integer.valueOf(clssqlit.getColumnNum("SELECT MAX(id) FROM m_genba ", type_list, value_list)) + 1;

			//INSERT文を組み立て
			StringBuilder sql3 = new StringBuilder();
            sql3.append("INSERT INTO m_genba (id ,genba_name , kankaku , marume , marume_num , create_datetime,  update_datetime) VALUES ( ");
            sql3.append(" ?, ?, ?, ?,?, datetime('now'), datetime('now')) ");

			// Five values for the five placeholders in sql3, in the same order as its column list.
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("STRING");
			value_list.add(genba_name);
			type_list.add("DOUBLE");
			value_list.add(String.valueOf(kankaku));
			type_list.add("STRING");
			value_list.add(String.valueOf(marume));
			type_list.add("INT");
			value_list.add(String.valueOf(keta));
			clssqlit.exeInsert(sql3.toString(), type_list, value_list);

			// Every coordinate row of the source site is converted; an exception from here through
			// the commit ends in the outer catch.
			d_zahyou = clssqlit.exeSelect(" SELECT * FROM d_zahyou WHERE genba_id = ? ",
					new String[]{ String.valueOf(genba) });

			boolean hasRow = d_zahyou.moveToFirst();
			while(hasRow){
				type_list = new ArrayList<String>();
				value_list = new ArrayList<String>();

				//変換前の位置
				double touchX = (Double) clssqlit.GetFieldDataName("x_zahyou", "DOUBLE", d_zahyou);
				double touchY = (Double) clssqlit.GetFieldDataName("y_zahyou", "DOUBLE", d_zahyou);

				BigDecimal bd_x;
				BigDecimal bd_y;
				// Exact double equality: rows whose stored coordinates equal the typed A or B are
				// given the typed after values directly instead of going through the trigonometry.
				if(before_xa == touchX && before_ya == touchY){
					// A点はそのまま変換後のA点
					bd_x = new BigDecimal(after_xa);
					bd_y = new BigDecimal(after_ya);
				}else if(before_xb == touchX && before_yb == touchY){
					// B点はそのまま変換後のB点
					bd_x = new BigDecimal(after_xb);
					bd_y = new BigDecimal(after_yb);
				}else{
					// 変換前のA点からの差分と象限
					double t_xs = touchX - before_xa;
					double t_ys = touchY - before_ya;
					// Any other point is put in polar form around before-A: its distance is
					// multiplied by scale, its angle is turned by rotate, and the result is laid
					// off from after-A. Quadrants follow the same rules as the AB vector above.
					int tZone;
					if(t_xs > 0.0){
						if(t_ys > 0.0){
							tZone = 1;
						}else{
							tZone = 4;
						}
					}else if(t_xs < 0.0){
						if(t_ys > 0.0){
							tZone = 2;
						}else{
							tZone = 3;
						}
					}else{
						tZone = 0;
					}
					// 縮尺をかけた距離と回転後の角度
					double t_kyori = Math.sqrt(t_xs * t_xs + t_ys * t_ys) * scale;
					// rotate is added before the quadrant correction; adding 180 or 360 afterwards
					// gives the same cos and sin either way.
					double t_kakudo = Math.atan(t_ys / t_xs) * 57.29577951308232 + rotate;
					if(tZone != 1){
						if(tZone == 2){
							t_kakudo += 180.0;
						}else if(tZone == 3){
							t_kakudo += 180.0;
						}else{
							t_kakudo += 360.0;
						}
					}
					//移動後の座標
					double rad = t_kakudo / 57.29577951308232;
					// X uses cos and Y uses sin, matching the atan(y/x) angle above. Example: with
					// scale 1, rotate 90, and the point 10 units along +X from before-A, the angle
					// is 90 degrees and the point lands 10 units along +Y from after-A.
					bd_x = new BigDecimal(after_xa + Math.cos(rad) * t_kyori);
					bd_y = new BigDecimal(after_ya + Math.sin(rad) * t_kyori);
				}

				type_list.add("INT");
				// Only genba_id changes; zahyou_id, kanmuri_id and the sort keys are copied as
				// they are, so the route and connection rows copied later still point at the same
				// IDs inside the new site.
				value_list.add(String.valueOf(max_genba_id)); // 現場ID
				type_list.add("INT");
				value_list.add(String.valueOf(clssqlit.GetFieldDataName("zahyou_id", "INT", d_zahyou))); // 座標ID
				type_list.add("INT");
				value_list.add(String.valueOf(clssqlit.GetFieldDataName("kanmuri_id", "INT", d_zahyou))); // 冠ID
				type_list.add("STRING");
				// If GetFieldDataName returns null for a text column, String.valueOf turns it into
				// the text "null" in the new row.
				value_list.add(String.valueOf((String) clssqlit.GetFieldDataName("point_name", "STRING", d_zahyou))); // 点名
				type_list.add("STRING");
				value_list.add(String.valueOf((String) clssqlit.GetFieldDataName("tuika_kyori", "STRING", d_zahyou))); // 追加距離
				type_list.add("DOUBLE");
				// Rounded HALF_UP to 3 places first, then DF trims to the site's digit count with
				// the site's rounding mode. Example: 12.345 with keta 2 and 四捨五入 is stored as
				// "12.35"; with keta 4 it is "12.3450".
				value_list.add(DF.format(bd_x.setScale(3, RoundingMode.HALF_UP))); // X座標
				type_list.add("DOUBLE");
				value_list.add(DF.format(bd_y.setScale(3, RoundingMode.HALF_UP))); // Y座標
				type_list.add("STRING");
				value_list.add(String.valueOf((String) clssqlit.GetFieldDataName("rcl", "STRING", d_zahyou))); // RCL
				type_list.add("STRING");
				value_list.add(String.valueOf((String) clssqlit.GetFieldDataName("kyori", "STRING", d_zahyou))); // 距離
				type_list.add("STRING");
				value_list.add(String.valueOf((String) clssqlit.GetFieldDataName("takasa", "STRING", d_zahyou))); // 高さ
				type_list.add("STRING");
				value_list.add(String.valueOf((String) clssqlit.GetFieldDataName("memo", "STRING", d_zahyou))); // 座標メモ
				type_list.add("STRING");
				value_list.add(String.valueOf((String) clssqlit.GetFieldDataName("point_memo", "STRING", d_zahyou))); // 点情報メモ
				type_list.add("INT");
				value_list.add(String.valueOf(clssqlit.GetFieldDataName("kyokusen_flg", "INT", d_zahyou))); // 曲線フラグ
				type_list.add("INT");
				value_list.add(String.valueOf(clssqlit.GetFieldDataName("zahyou_type", "INT", d_zahyou))); // 座標タイプ
				type_list.add("INT");
				value_list.add(String.valueOf(clssqlit.GetFieldDataName("sort1", "INT", d_zahyou))); // ソート１
				type_list.add("INT");
				value_list.add(String.valueOf(clssqlit.GetFieldDataName("sort2", "INT", d_zahyou))); // ソート２

	            //INSERT文を組み立て
	            StringBuilder sql4 = new StringBuilder();
	            // The column order here must match the order in which values were added to
	            // type_list and value_list above, 16 placeholders in all.
	            sql4.append(" INSERT INTO d_zahyou ");
	            sql4.append("(genba_id ,zahyou_id ,kanmuri_id ,point_name ");
	            sql4.append("\t,tuika_kyori ,x_zahyou ,y_zahyou ,rcl");
	            sql4.append("\t,kyori ,takasa ,memo ,point_memo ");
	            sql4.append("\t,kyokusen_flg ,zahyou_type ,sort1 ,sort2 ,create_datetime ,update_datetime) VALUES (");
	            sql4.append("\t?,?,?,?");
	            sql4.append("\t,?,?,?,?");
	            sql4.append("\t,?,?,?,?");
	            sql4.append("\t,?,?,?,?,datetime('now'), datetime('now'));");

				// One insert for each source row, all inside the open transaction.
				clssqlit.exeInsert(sql4.toString(), type_list, value_list);

				// Advances the cursor; the loop ends when moveToNext has no more rows, and a site
				// with no rows inserts nothing here.
				hasRow = d_zahyou.moveToNext();
			}
			d_zahyou.close();

			type_list.clear();
			value_list.clear();
			StringBuilder sql5 = new StringBuilder();
			// INSERT ... SELECT without a column list, so the selected expressions must match the
			// count and order of the m_kanmuri columns; the first placeholder becomes the new
			// genba_id. The later copies follow the same pattern.
			sql5.append("INSERT INTO  m_kanmuri ");
			sql5.append(" SELECT ?, kanmuri_id, kanmuri_name, chushaku, sansho_count, init_flg, rosen_flg, bm, datetime('now'), datetime('now') ");
            sql5.append(" FROM m_kanmuri WHERE genba_id = ? ");
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("INT");
			value_list.add(String.valueOf(genba));
			clssqlit.exeInsert(sql5.toString(), type_list, value_list);

			type_list.clear();
			value_list.clear();
            StringBuilder sql6 = new StringBuilder();
            sql6.append("INSERT INTO  d_prot_connection ");
            sql6.append(" SELECT ?, connection_id,st_zahyou_id ,st_kanmuri_id,en_zahyou_id ,en_kanmuri_id,memo ,datetime('now'), datetime('now') ");
            sql6.append(" FROM d_prot_connection WHERE genba_id = ? ");
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("INT");
			value_list.add(String.valueOf(genba));
			clssqlit.exeInsert(sql6.toString(), type_list, value_list);

			type_list.clear();
			value_list.clear();
			StringBuilder sql7 = new StringBuilder();
            sql7.append("INSERT INTO  m_rosen ");
            sql7.append(" SELECT ?,rosen_id,bp_tuika,kankaku,rosen_kanmuri_id,bunkatu,left_koubai,right_koubai,left_haba,right_haba,kakufuku_keisan_flg ,datetime('now'), datetime('now')  ");
			sql7.append(" FROM m_rosen WHERE genba_id = ? ");
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("INT");
			value_list.add(String.valueOf(genba));
			clssqlit.exeInsert(sql7.toString(), type_list, value_list);

			type_list.clear();
			value_list.clear();
			StringBuilder sql8 = new StringBuilder();
			sql8.append("INSERT INTO  m_rosen_info ");
			sql8.append("SELECT ?, rosen_id ,zahyou_id ,kanmuri_id,ten_mei ,hankei_r,a1_para,a2_para,ip_id,rosen_zahyou_flg,kyokusen_sl_flg,sort,datetime('now'), datetime('now')  ");
			sql8.append("FROM m_rosen_info WHERE genba_id = ? ");
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("INT");
			value_list.add(String.valueOf(genba));
			clssqlit.exeInsert(sql8.toString(), type_list, value_list);

			type_list.clear();
			value_list.clear();
			StringBuilder sql9 = new StringBuilder();
			sql9.append("INSERT INTO  m_rosen_kakufuku ");
            sql9.append("SELECT ?, rosen_id ,zahyou_id ,left_kakufuku ,right_kakufuku ,sort ,datetime('now'), datetime('now')  ");
            sql9.append("FROM m_rosen_kakufuku WHERE genba_id = ? ");
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("INT");
			value_list.add(String.valueOf(genba));
			clssqlit.exeInsert(sql9.toString(), type_list, value_list);

			type_list.clear();
			value_list.clear();
			StringBuilder sql10 = new StringBuilder();
			sql10.append("INSERT INTO  m_rosen_judan ");
            sql10.append("SELECT ? , rosen_id ,zahyou_id ,keikaku_daka ,vcl ,before_koubai ,after_koubai ,sort,judan_ten_zahyou_ids ,datetime('now'), datetime('now')  ");
            sql10.append("FROM m_rosen_judan WHERE genba_id = ? ");
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("INT");
			value_list.add(String.valueOf(genba));
			clssqlit.exeInsert(sql10.toString(), type_list, value_list);

			type_list.clear();
			value_list.clear();
			StringBuilder sql11 = new StringBuilder();
            sql11.append("INSERT INTO  m_rosen_oudan ");
            sql11.append("SELECT ? , rosen_id ,zahyou_id ,left_koubai ,right_koubai ,sort ,datetime('now'), datetime('now')  ");
            sql11.append("FROM m_rosen_oudan WHERE genba_id = ? ");
			type_list.add("INT");
			value_list.add(String.valueOf(max_genba_id));
			type_list.add("INT");
			value_list.add(String.valueOf(genba));
			clssqlit.exeInsert(sql11.toString(), type_list, value_list);

			// Everything from the m_genba insert up to here is committed together.
			clssqlit.Commit();

			// Read after the commit, from the new site, into the BP_tuika field.
			BP_tuika = cm.get_rosen_BPtuika(this, max_genba_id);

			try{
				// Looks up the point named "EP." in the new site; if the lookup or its parse
				// throws, EP_tuika falls back to 0.0 and the conversion still goes on.
				int ep_id = cm.get_zahyou_id(this, max_genba_id, "EP.", "", "中");
				EP_tuika = Double.valueOf(cm.get_zahyou_tuikakyori(this, max_genba_id, ep_id));
			}catch(Exception ex){
				EP_tuika = 0.0;
			}

			// Gives this worker thread its own message queue; each conversion runs on a fresh
			// Thread, so it is prepared only once per thread.
			Looper.prepare();

			try{
				// 路線の無い現場はＲＣＬ計算するものが無いので、そのまま成功とする
				if (!cm.get_rosen_exist(this, max_genba_id)) { handler.sendEmptyMessage(0); return; }
				// Recomputes RCL values for the new site, longitudinal first and then
				// cross-section and widening.
				ClsRosenKeisan2 rcl_tmp = new ClsRosenKeisan2(this, max_genba_id);
                rcl_tmp.calcJudan();		//ＲＣＬ計算（縦断）
                rcl_tmp.calcOudanKakufuku();	//ＲＣＬ計算（横断・拡幅）
				//成功メッセージ出力
				handler.sendEmptyMessage(0);
			}catch(Exception ex){
				// The data is already committed at this point, so a calculation failure leaves the
				// new site saved while the error dialog is shown; the prefix is removed so only
				// the message text appears.
				error = ex.toString().replace("java.lang.Exception: ", "");
				handler.sendEmptyMessage(1);
			}

		}catch (Exception ex) {
			// Any exception from opening the DB through the EP lookup ends here with the same
			// fixed message, whatever its cause.
			if (d_zahyou != null) {
				d_zahyou.close();
			}
			if (clssqlit != null) {
				clssqlit.DBclose();
			}
			error = "座標データがないため、変換できませんでした";
			handler.sendEmptyMessage(1);

		}finally{
			//カーソルクローズ
			if (d_zahyou != null) {
				// Runs on every path, including the early return when there is no route.
				d_zahyou.close();
			}
			if (clssqlit != null) {
				clssqlit.DBclose();
			}
		}

	}


	/*処理中にエラーがおこった場合に呼び出す。
	 * @param  cmt 表示するメッセージ
	 * エラー表示を行って、画面を終了する。
	 */
	public void dialog_keikoku(String cmt){
		// Shared by the name dialog, so an empty or duplicate site name also ends the screen after
		// OK.
		AlertDialog.Builder ad4 = new AlertDialog.Builder(this);
		ad4.setTitle("エラー");
		ad4.setMessage(cmt);
		ad4.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				//結果表示後、画面を終了する
				finish();
			}
		});
		ad4.create();
		ad4.show();
	}

	/*結果を表示するとき呼び出す。
	 * @param  cmt 表示するメッセージ
	 * 結果表示を行って、画面を終了する。
	 *
	 */
	public void dialog_success(String cmt){
		// Shown by the handler for both message 0 and message 1, so the screen closes after OK on
		// success and on failure alike.
		AlertDialog.Builder ad5 = new AlertDialog.Builder(this);
		ad5.setTitle("確認");
		ad5.setMessage(cmt);
		ad5.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {

				// 決定ボタンを押したときに終了する
				finish();
			}

		});
		ad5.create();
		ad5.show();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// No items are added here; returning true still lets the menu be shown with whatever super
		// put in it.
		super.onCreateOptionsMenu(menu);

		return true;
	}

	int menuFLG = 0;

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// Any item ID opens HelpActivity; featureId and item are not examined.
    	Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

		return true;
	}
}
