package activity.sokuryouV2;

import activity.android.dao.OudanResultDao;
import activity.android.data.OudanResultData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Besides the inherited picking machinery (get_pref, onSelectBtnClick, the TV and et targets), the
 * screen listens to its own radio group to swap input layouts.
 */
public class OudanActivity extends Zahyou_yobidasi4 implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Shared helper instance for distance, angle conversion and route lookups; static helpers are
	 * called on Common directly.
	 */
	Common cm = new Common();

	/**
	 * When 1, the pick buttons are hidden and the benchmark row is removed; it starts at 0.
	 */
	Integer Form_FLG =0;

	/**
	 * Filled from the "RL" entry of the route lookup during save; the result dialog treats null as
	 * -1, and any value other than 0 or 1 is shown as 計算できませんでした.
	 */
	Double LRFLG = 0.0;	//0:左、１：右
	/**
	 * 0 selects direct instrument/backsight entry and 1 the resection layout; it drives
	 * validation, the computation path, menu titles and the view IDs sent to the plot screen. It
	 * hides the superclass field of the same name, which is written only through super.chkFLG.
	 */
	int chkFLG = 0;	//フォームの切り替えで使う
	
	
	/**
	 * Set during save to 3 decimals with HALF_UP, then shown in the result dialog and written to
	 * the result row.
	 */
	Double center_kyori = 0.0;  //中心点までの距離
	/**
	 * Ground height: BM height minus reading plus sighting height in site mode, the typed Z in
	 * route mode; rounded by the site rounding setting before display and storage.
	 */
	Double GH = 0.0;

	/**
	 * Memo text captured at save time and written with the row on confirmation.
	 */
	String _memo = "";
		
	/**
	 * Site ID from the GenbaID preference; it keys every route lookup and the result row written
	 * here.
	 */
	int g_id;	//現場ID
	String hozon_x;
	String hozon_y;
	String hozon_point_name;
	String hozon_tuika;
	

	/**
	 * 0 means site mode; any other value takes the route-mode branches, except SetButtonBench,
	 * which tests for 1.
	 */
	int gProgramMode;

	TextView txtBmH;
	TextView txtKeisokuH;
	TextView txtZenshiX;
	TextView txtZenshiY;
	TextView txtZenshiZ;
	/**
	 * Shows the start/end-side offset from setsokuten; reset to "0.0" on layout switches.
	 */
	TextView	txtSokuten;
	// 追加距離の最小、最大
	Double BP_tuika;
	/**
	 * BP_tuika and EP_tuika bound the allowed total distance (inclusive) in both save and
	 * setsokuten.
	 */
	Double EP_tuika;
	
	String point ="";
	String kanmuri_spi_str="";
	
	Hashtable<String,Double> zahyou = new 	Hashtable<String,Double>();
		
	ArrayList<String> ary_sokukaku = new ArrayList<String>();
	ArrayList<String> ary_kyori = new ArrayList<String>();
	ArrayList<String> zahyou_d =new ArrayList<String>();
		
	AlertDialog.Builder adPoint;
	AlertDialog.Builder adError;
	AlertDialog.Builder adJump;
		
	/**
	 * REQUEST_SELECT_KIKAI is also used to start the plot screen; onActivityResult tells the two
	 * apart by result code.
	 */
	protected static final int REQUEST_SELECT_KIKAI = 1;
	protected static final int REQUEST_SELECT_KOUSHI = 2;
	
	private EditText ed_tuika;
	private EditText mae_kyori;
	private EditText mae_kyoukaku;
	private EditText keisoku_H;
	private EditText sijun_H;
	private EditText edtBm_H;
	private EditText memo;
	
	/**
	 * Built in onCreate from the rounding preferences; used to format the resection report.
	 */
	DecimalFormat DF;
	
	LinearLayout inLL;
	LayoutInflater inflater;
	
	/**
	 * num1 carries the station number from save to the confirm handler, which floors it; num2
	 * receives GH on save.
	 */
	BigDecimal num1;
	BigDecimal num2;
	
	private EditText edtKikai_x;
	private EditText edtKikai_y;
	private EditText edtAto_x;
	private EditText edtAto_y;
	
	private EditText kansoku_kyoukaku;
	private EditText edtKyoriA;
	private EditText edtKyoriB;
	
	private RadioGroup RG;
	
	private Button			btnsokuten_search;
	private Button 			btnKikaiten;
	private Button 			btnKoushiten;
	private Button			btnBenchmark;
	
	/**
	 * Station number field; its value times the GenbaKankaku interval gives the whole-station
	 * distance.
	 */
	private EditText 	etNo = null;

	/**
	 * Resection report prepended to the result message; cleared at the start of each successful
	 * validation so direct entry shows no stale report.
	 */
	private String txtMsgKouhou = "";

	/**
	 * Intent extra choosing the diagram: 1 and 2 pick an image, other values keep the layout's
	 * default.
	 */
	int TraFLG = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The title is set before super.onCreate; TrialFLG 0 gives the trial title.
		if(((Integer) get_pref("TrialFLG",0)) == 0){
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.oudan_moto);

		// Read before the image view is updated below.
		TraFLG = getIntent().getIntExtra("TraFLG", 0);
		
	       ImageView iv = (ImageView)findViewById(R.id.kai_tra_img);
	       
		adError = new AlertDialog.Builder(this);
		adJump = new AlertDialog.Builder(this);
		adPoint = new AlertDialog.Builder(this);
		
		if(TraFLG ==1) {
			iv.setImageResource(R.drawable.hou_tra);
		} else if(TraFLG ==2) {
			iv.setImageResource(R.drawable.hei_tra);
		}
		//各EditTextを引き当て
		//数値入力ボックス
	    ed_tuika = (EditText) this.findViewById(R.id.tuika_kyori);
	    // In the direct-entry layout, the kikai fields hold the instrument point and the ato
	    // fields the backsight point.
	    edtKikai_x =(EditText) this.findViewById(R.id.kikai_x);	// kikai -> kichiA
	    edtKikai_y =(EditText) this.findViewById(R.id.kikai_y);
	    edtAto_x =(EditText) this.findViewById(R.id.ato_x);		// ato -> kichiB
	    edtAto_y =(EditText) this.findViewById(R.id.ato_y);
	    
	    //2つのmapxyを取っておく
	    TV1_x = edtKikai_x;
	    // The superclass writes picked coordinates into TV1 and TV2, so they must point at the
	    // currently shown instrument and backsight fields.
	    TV1_y = edtKikai_y;
	    TV2_x = edtAto_x;
	    TV2_y = edtAto_y ;
	    

		//各EditTextを引き当て
	    //数値入力ボックス
	    edtBm_H =(EditText) this.findViewById(R.id.BM_H);
	    // Height and foresight fields; their meaning (angle/distance or X/Y/Z) depends on
	    // gProgramMode, set by the labels below.
	    keisoku_H =(EditText) this.findViewById(R.id.keisoku_H);
	    mae_kyoukaku = (EditText) this.findViewById(R.id.mae_kyoukaku);
	    mae_kyori =  (EditText) this.findViewById(R.id.mae_kyori);
	    sijun_H = (EditText) this.findViewById(R.id.sijun_H); 
		memo = (EditText) this.findViewById(R.id.memo);
		txtSokuten = (TextView)this.findViewById(R.id.txtSokuten);
		
		// 切り上げ maps to CEILING, 切り捨て to FLOOR, anything else to HALF_UP; with 3 digits CEILING
		// turns 1.2341 into 1.235 and -1.2341 into -1.234.
		String marume = (String)get_pref("GenbaMarume","四捨五入");
 		int marumenum = (Integer)get_pref("GenbaMarumeNum",3);
    	RoundingMode mode;
    	int num = marumenum;
    	String format = "0.";
    	if(marume.equals("切り上げ")){
    		mode = RoundingMode.CEILING;
    	}else if(marume.equals("切り捨て")){
    		mode = RoundingMode.FLOOR;
    	}else{
    		mode = RoundingMode.HALF_UP;
    	}    	
    	// A negative digit count falls back to 3, giving the pattern "0.000". Zero digits gives
    	// "0", which rounds to whole numbers.
    	num = num >= 0 ? num : 3;
    	// One zero is appended per digit, so 3 gives "0.000" and 2 gives "0.00".
    	for(int i=0;i<num;i++){
    		format = format + "0";
    	}
    	//小数点例外処理
    	if(num == 0){
    		format = "0";
    	}
    	// The same mapping is rebuilt in setKeisanKekkaDialog and setsokuten, so a change here
    	// does not reach them.
    	DF = new DecimalFormat(format);
		DF.setRoundingMode(mode);
		
		
		RG = (RadioGroup) findViewById(R.id.radioGroup1);
        // Radio changes go to onCheckedChanged, which replaces the coordinate block.
        RG.setOnCheckedChangeListener(this);
               
        inLL = (LinearLayout)findViewById(R.id.tra_inLL);
        inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		// 現場IDを取得
		g_id = (Integer)get_pref("GenbaID",0);
		
		// Initial state for the superclass's pick handling.
		shoriFLG = 1;
		
        //追加距離のBP,EPを取得して設定
		BP_tuika = cm.get_rosen_BPtuika(getApplicationContext(), g_id);
		
		// Any exception while reading the EP added distance shows a dialog whose OK closes the
		// screen; until then EP_tuika stays null.
		try {
			EP_tuika = Double.valueOf(cm.get_zahyou_tuikakyori(getApplicationContext(), g_id,
					cm.get_zahyou_id(getApplicationContext(), g_id, "EP.", "", "中")));
		} catch(Exception e) {
			adError.setTitle("エラー");
			adError.setMessage("EPの追加距離がありません。\n路線計算をしてください");
			adError.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			adError.create(); 
			adError.show();
		}		
		
	    // et and et2 tell the superclass which fields hold the station number and the added
	    // distance.
	    etNo = (EditText) this.findViewById(R.id.Edit_No);
	    et = etNo;
	    et2 = ed_tuika;
		
		// 現場 or 路線 or設定の場所
		gProgramMode = Integer.valueOf(get_program_mode(g_id));
		
		
		// Labels and visibility differ per mode; the same setup is repeated in each
		// onCheckedChanged branch.
		if(gProgramMode == 0) {	// 現場

			// 高さ欄の表示設定
			txtBmH = (TextView)findViewById(R.id.txtBm);
			txtBmH.setText("BM高さ");
			
			// et3 points at the BM height field in both modes.
			et3 = edtBm_H;
			txtKeisokuH = (TextView)findViewById(R.id.txtKeisokuH);
			txtKeisokuH.setVisibility(View.VISIBLE);
			txtKeisokuH.setText("計測読み高さ");
			keisoku_H =(EditText) this.findViewById(R.id.keisoku_H);
			keisoku_H.setVisibility(View.VISIBLE);

			// 前視欄の表示設定
			txtZenshiX = (TextView)findViewById(R.id.txtZenshiX);
			txtZenshiX.setText("前視夾角");
			txtZenshiY = (TextView)findViewById(R.id.txtZenshiY);
			txtZenshiY.setText("前視距離");
			txtZenshiZ = (TextView)findViewById(R.id.txtZenshiZ);
			txtZenshiZ.setText("視準高");
			
		} else { // 路線
			
			// 高さ欄の表示設定
			txtBmH = (TextView)findViewById(R.id.txtBm);
			txtBmH.setText("器械高");	// 器械高さ
			
			et3 = edtBm_H;
			
			// Route mode hides the BM label, the radio group and the reading row, so the user
			// cannot switch to resection here.
			txtBmH.setVisibility(View.GONE);
			RG.setVisibility(View.GONE);
			
			txtKeisokuH = (TextView)findViewById(R.id.txtKeisokuH);
			txtKeisokuH.setVisibility(View.GONE);
			keisoku_H =(EditText) this.findViewById(R.id.keisoku_H);
			keisoku_H.setVisibility(View.GONE);
			
			// The change block holds the swappable coordinate inputs.
			LinearLayout ll = (LinearLayout)findViewById(R.id.change);
			ll.setVisibility(View.GONE);

			// 前視欄の表示設定
			txtZenshiX = (TextView)findViewById(R.id.txtZenshiX);
			txtZenshiX.setText("前視座標(X)");	// 前視座標(X)
			txtZenshiY = (TextView)findViewById(R.id.txtZenshiY);
			txtZenshiY.setText("前視座標(Y)");	// 前視座標(Y)
			txtZenshiZ = (TextView)findViewById(R.id.txtZenshiZ);
			txtZenshiZ.setText("地盤高(Z)");	// 前視座標(Z)
			
		}
		
		//EditTextのリスナー登録
		txtKeisokuH.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		keisoku_H.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});		
		memo.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		sijun_H.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		mae_kyori.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		mae_kyoukaku.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		txtBmH.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		
		ed_tuika.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		
		etNo.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		edtBm_H.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		
		keisoku_H.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});		
		
		edtKikai_x.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		
		edtKikai_y.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		
		edtAto_x.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
	
		edtAto_y.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		// The pick listeners are attached only after the fields above are bound, because they read
		// the current field references at click time.
		btnKikaiten = (Button)findViewById(R.id.btnSelectKikai);
		if(Form_FLG == 1){
			btnKikaiten.setVisibility(View.INVISIBLE);
		}
		// 器械点呼び出しボタン
		if (btnKikaiten != null) {
			fnc_kikaiTen();
		}
		
		/**　基準点Aの時は二点間計算要素は出さない */
		if (chkFLG == 0) {
			// 後視点呼び出しボタン
			btnKoushiten = (Button) findViewById(R.id.btnSelectAto);
			if(Form_FLG == 1){
				btnKoushiten.setVisibility(View.INVISIBLE);
			}
			if (btnKoushiten != null) {
				fnc_koushiten();
			}
		}
		// The offset button runs setsokuten, which updates txtSokuten without saving.
		btnsokuten_search = (Button) this.findViewById(R.id.sokuten_search);
		
		btnsokuten_search.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setsokuten();
		    }
		});
		
		//ベンチマーク
		SetButtonBench();
			
		//路線名呼び出しボタン
		setButtonSpName();
			
		//保存ボタン
		setButtonSave();
			
		//画面を閉じるボタン
		SetButtonReturn();
			
		//測点名の次に移動
		SetButtonNext();
		
		//描画呼び出し
		setButtonP();
		
	}
	
	/**
	 * Replaces the contents of the change block with the layout for the checked option and rebinds
	 * every field and button that lives in it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		
		
		// Container whose children are swapped; views inflated earlier are detached by
		// removeAllViews.
		LinearLayout ll = (LinearLayout)findViewById(R.id.change);
		
		// Only the screen's own radio group is handled.
		if (group == RG) {

			// Resection: A and B are known points, with measured distances to each and the angle
			// between them.
			if (checkedId == R.id.kaitra_hou) {	//後方交会法

				chkFLG = 1;

				// After removeAllViews the old EditText references point at detached views, which
				// is why each field is looked up again after inflating.
				ll.removeAllViews();
				// Clears any offset computed for the previous layout.
				txtSokuten.setText("0.0");	
				
				getLayoutInflater().inflate(R.layout.oudan_input_kou,ll);
		    
				// In this layout the instrument fields hold known point A and the backsight fields
				// known point B.
				edtKikai_x = (EditText)findViewById(R.id.A_x);
				edtKikai_y = (EditText)findViewById(R.id.A_y);
				edtAto_x = (EditText)findViewById(R.id.B_x);
				edtAto_y = (EditText)findViewById(R.id.B_y);

				// Distance and angle fields exist only in this layout; save and setsokuten read
				// them only when chkFLG is not 0.
				edtKyoriA = (EditText)findViewById(R.id.kichiA_kikai_kyori);
				edtKyoriB = (EditText)findViewById(R.id.kichiB_kikai_kyori);
				kansoku_kyoukaku = (EditText)findViewById(R.id.kansoku_kyoukaku);

				// 高さ欄の表示設定
				if(gProgramMode == 0) {	// 現場
					
					txtBmH = (TextView)findViewById(R.id.txtBm);
					txtBmH.setText("BM高さ");

					edtBm_H = (EditText)this.findViewById(R.id.BM_H);
					et3 = edtBm_H;
					
					txtKeisokuH = (TextView)findViewById(R.id.txtKeisokuH);
					txtKeisokuH.setVisibility(View.VISIBLE);
					txtKeisokuH.setText("計測読み高さ");
					keisoku_H =(EditText) this.findViewById(R.id.keisoku_H);
					keisoku_H.setVisibility(View.VISIBLE);
					
					// 前視欄の表示設定
					txtZenshiX = (TextView)findViewById(R.id.txtZenshiX);
					txtZenshiX.setText("前視夾角");
					txtZenshiY = (TextView)findViewById(R.id.txtZenshiY);
					txtZenshiY.setText("前視距離");
					txtZenshiZ = (TextView)findViewById(R.id.txtZenshiZ);
					txtZenshiZ.setText("視準高");
					
					// Rewires the benchmark button found after the swap.
					SetButtonBench();
					
				} else {
					
					txtBmH = (TextView)findViewById(R.id.txtBm);
					txtBmH.setText("器械高");	// 器械高さ

					edtBm_H = (EditText)this.findViewById(R.id.BM_H);
					et3 = edtBm_H;
					
					txtKeisokuH = (TextView)findViewById(R.id.txtKeisokuH);
					// INVISIBLE keeps the hidden row's space in the layout, unlike the GONE used
					// in onCreate.
					txtKeisokuH.setVisibility(View.INVISIBLE);
					keisoku_H =(EditText) this.findViewById(R.id.keisoku_H);
					keisoku_H.setVisibility(View.INVISIBLE);
					
					// 前視欄の表示設定
					txtZenshiX = (TextView)findViewById(R.id.txtZenshiX);
					txtZenshiX.setText("前視座標(X)");	// 前視座標(X)
					txtZenshiY = (TextView)findViewById(R.id.txtZenshiY);
					txtZenshiY.setText("前視座標(Y)");	// 前視座標(Y)
					txtZenshiZ = (TextView)findViewById(R.id.txtZenshiZ);
					txtZenshiZ.setText("地盤高(Z)");	// 前視座標(Z)
					
					SetButtonBench();
					
				}
				
		    	//2つのmapxyを取っておく
			    TV1_x = edtKikai_x;
			    // The superclass must write picks into the A and B fields of the new layout.
			    TV1_y = edtKikai_y;
			    TV2_x = edtAto_x;
			    TV2_y = edtAto_y ;
			    
				// These buttons get their listeners from fnc_kikaiTen and fnc_koushiten below.
				btnKikaiten = (Button)findViewById(R.id.btnSelectKikai);
				btnKoushiten = (Button) findViewById(R.id.btnSelectAto);

				//EditTextのリスナー登録
				edtKikai_x.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				edtKikai_y.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				edtAto_x.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

				edtAto_y.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				//EditTextのリスナー登録
				txtBmH.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				edtBm_H.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				

				txtKeisokuH.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				keisoku_H.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				txtZenshiY.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				txtZenshiX.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				txtZenshiZ.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				// Listeners read edtKikai_x and the rest at click time, so they pick up the
				// rebound fields.
				fnc_kikaiTen();
				fnc_koushiten();
				// This writes the superclass field; this class's own chkFLG stays 1.
				super.chkFLG = 0;	//基準点の呼び出しにはこのフラグが必要

			} else if (checkedId == R.id.kaitra_nin) {	//器械点と後視点を入力
				
				// Back to direct entry; save and setsokuten skip the resection inputs.
				chkFLG = 0;
			
				ll.removeAllViews();
				txtSokuten.setText("0.0");	
				
			    // The direct-entry layout brings back the kikai and ato field IDs.
			    getLayoutInflater().inflate(R.layout.oudan_input_nin,ll);
				
				if(gProgramMode == 0) {	// 現場

					// 高さ欄の表示設定
					txtBmH = (TextView)findViewById(R.id.txtBm);
					txtBmH.setText("BM高さ");

					edtBm_H = (EditText)this.findViewById(R.id.BM_H);
					et3 = edtBm_H;
					
					txtKeisokuH = (TextView)findViewById(R.id.txtKeisokuH);
					txtKeisokuH.setVisibility(View.VISIBLE);
					txtKeisokuH.setText("計測読み高さ");
					keisoku_H =(EditText) this.findViewById(R.id.keisoku_H);
					keisoku_H.setVisibility(View.VISIBLE);

					// 前視欄の表示設定
					txtZenshiX = (TextView)findViewById(R.id.txtZenshiX);
					txtZenshiX.setText("前視夾角");
					txtZenshiY = (TextView)findViewById(R.id.txtZenshiY);
					txtZenshiY.setText("前視距離");
					txtZenshiZ = (TextView)findViewById(R.id.txtZenshiZ);
					txtZenshiZ.setText("視準高");
					
					SetButtonBench();
					
				} else {
					
					txtBmH = (TextView)findViewById(R.id.txtBm);
					txtBmH.setText("器械高");	// 器械高さ

					edtBm_H = (EditText)this.findViewById(R.id.BM_H);
					et3 = edtBm_H;
					
					txtKeisokuH = (TextView)findViewById(R.id.txtKeisokuH);
					txtKeisokuH.setVisibility(View.INVISIBLE);
					keisoku_H =(EditText) this.findViewById(R.id.keisoku_H);
					keisoku_H.setVisibility(View.INVISIBLE);
					
					// 前視欄の表示設定
					txtZenshiX = (TextView)findViewById(R.id.txtZenshiX);
					txtZenshiX.setText("前視座標(X)");	// 前視座標(X)
					txtZenshiY = (TextView)findViewById(R.id.txtZenshiY);
					txtZenshiY.setText("前視座標(Y)");	// 前視座標(Y)
					txtZenshiZ = (TextView)findViewById(R.id.txtZenshiZ);
					txtZenshiZ.setText("地盤高(Z)");	// 前視座標(Z)
					
					SetButtonBench();
					
				}
				

				// Rebinding is needed because the fields from the previous layout were removed.
				edtKikai_x =(EditText) this.findViewById(R.id.kikai_x);	// kikai -> kichiA
				edtKikai_y =(EditText) this.findViewById(R.id.kikai_y);
				edtAto_x =(EditText) this.findViewById(R.id.ato_x);		// ato -> kichiB
				edtAto_y =(EditText) this.findViewById(R.id.ato_y);

				super.chkFLG = 0;	//基準点の呼び出しにはこのフラグが必要
				
				//2つのmapxyを取っておく
			    TV1_x = edtKikai_x;
			    TV1_y = edtKikai_y;
			    TV2_x = edtAto_x;
			    TV2_y = edtAto_y ;
			    
				btnKikaiten = (Button)findViewById(R.id.btnSelectKikai);
				btnKoushiten = (Button) findViewById(R.id.btnSelectAto);

				//EditTextのリスナー登録
				txtBmH.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});			
				
				edtBm_H.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

				txtKeisokuH.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				keisoku_H.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				txtZenshiY.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				txtZenshiX.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				
				txtZenshiZ.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				// Reattaches the pick listeners to the buttons of the new layout.
				fnc_kikaiTen();
				fnc_koushiten();
			}
			
			//EditTextのリスナー登録
			edtKyoriA.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			
			edtKyoriB.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			edtKikai_x.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			
			edtKikai_y.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			edtAto_x.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});

			edtAto_y.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			kansoku_kyoukaku.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
		}
		
	}
	
	/* メニュー作成 */
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Two items with IDs Menu.FIRST and Menu.FIRST + 1; their titles are reset in
    	// onPrepareOptionsMenu before each showing.
    	super.onCreateOptionsMenu(menu);
    	menu.add(0,Menu.FIRST,Menu.NONE,"既知点B座標呼び出し");
    	menu.add(0,Menu.FIRST + 1,Menu.NONE,"後視点座標呼び出し");

        return true;
    }
    
    /**
     * Titles follow chkFLG; a value other than 0 or 1 leaves the previous titles.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	    	
    	switch (chkFLG) {
    	case 0:
    		menu.findItem(Menu.FIRST).setTitle("器械点座標呼び出し");
    		menu.findItem(Menu.FIRST + 1).setTitle("後視点座標呼び出し");
    		break;
    	case 1:
    		menu.findItem(Menu.FIRST).setTitle("基準点A座標呼び出し");
    		menu.findItem(Menu.FIRST + 1).setTitle("既知点B座標呼び出し");
    		break;
    	}
    	
		return true;
    }

	//============================================
    //					路線名呼び出しボタン
	//===========================================
    private void setButtonSpName(){
	   		
	   		// スピン名呼び出しボタン
		    Button btnSpName = (Button) this.findViewById(R.id.yobidasi_btn);
		    // Opens the route-name dialog for this screen.
		    btnSpName.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// benchFLG 0 tells the superclass this is not a benchmark call, and et3 is
					// cleared before Oudan_Dialog1; this class sets et3 again when the radio
					// selection changes.
					shoriSubFlg = 1; // [shoriSubFlg = 1]路線名選択
					benchFLG=0;		// [benchFLG = 0]ベンチマークのため呼び出しではない
			 		et3 = null;
					
					Oudan_Dialog1();
				}
		    });
	    }

    //============================================
    //					保存ボタン
	//===========================================
    private void setButtonSave(){
	   		// Validates, computes, and opens the confirm dialog; nothing is written here.
	   		Button btnKeisan = (Button) this.findViewById(R.id.kaitra_keisan);
	   		btnKeisan.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Used for the validation error dialog.
					AlertDialog.Builder ad = new AlertDialog.Builder(OudanActivity.this);
					
					try
					{
						// Coordinates default to 0.0; in route mode with direct entry they are not
						// read and stay 0.0.
						Double kichiA_x = 0.0;
				   		Double kichiA_y = 0.0;
				   		Double kichiB_x = 0.0;
				   		Double kichiB_y = 0.0;
				   		
				   		Double maeX = 0.0;
				   		Double maeY = 0.0;
				   		// One line is appended per problem; an empty msg after the checks means
				   		// the computation runs.
				   		String msg = "";
				   		// Direct entry checks instrument and backsight only in site mode;
				   		// resection checks A, B, both distances and the angle in any mode.
				   		if (chkFLG == 0) {
				   			if (gProgramMode == 0) {
					   			//器械点の座標
				   				if ((edtKikai_x.getText().toString() != null) && !edtKikai_x.getText().toString().trim().equals("")) {
				   					
				   					// Each coordinate follows the same pattern: blank gives a 空欄
				   					// message, non-numeric a 数値 message, otherwise it is parsed.
				   					if(!Common.check_double(edtKikai_x.getText().toString())){
				   						msg = msg + "器械点のx座標には数値を入力してください"+"\n";
				   					} else{
				   						kichiA_x = Double.valueOf(edtKikai_x.getText().toString());
				   					}
				   				} else {
				   					msg = msg + "器械点のx座標が空欄です"+"\n";
				   				}
				   				if ((edtKikai_y.getText().toString() != null) && !edtKikai_y.getText().toString().trim().equals("")) {
				   					if(!Common.check_double(edtKikai_y.getText().toString())) {
				   						msg = msg + "器械点のy座標には数値を入力してください"+"\n";
				   					} else {
				   						kichiA_y = Double.valueOf(edtKikai_y.getText().toString());
				   					}
				   				} else {
				   					msg = msg + "器械点のy座標が空欄です"+"\n";
				   				}
				   				
				   				if ((edtAto_x.getText().toString() != null) && !edtAto_x.getText().toString().trim().equals("")) {
				   					if(!Common.check_double(edtAto_x.getText().toString())){
				   						msg = msg + "後視点のx座標には数値を入力してください"+"\n";
				   					} else {
				   						kichiB_x = Double.valueOf(edtAto_x.getText().toString());
				   					}
				   				} else {
				   					msg = msg + "後視点のx座標が空欄です"+"\n";
				   				}		   			
				   				if ((edtAto_y.getText().toString() != null) && !edtAto_y.getText().toString().trim().equals("")) {
				   					if(!Common.check_double(edtAto_y.getText().toString())){
				   						msg = msg + "後視点のy座標には数値を入力してください"+"\n";
				   					} else {
				   						kichiB_y = Double.valueOf(edtAto_y.getText().toString());
				   					}
				   				} else {
				   					msg = msg + "後視点のy座標が空欄です"+"\n";
				   				}			   					
				   			}		   			
				   		} else {
				   			//基準点の座標
				   			if ((edtKikai_x.getText().toString() != null) && !edtKikai_x.getText().toString().trim().equals("")) {
			   					// Same checks for A and B in the resection layout, with messages
			   					// naming 基準点A and 既知点B.
			   					if(!Common.check_double(edtKikai_x.getText().toString())){
			   						msg = msg + "基準点Aのx座標には数値を入力してください"+"\n";
			   					} else {
			   						kichiA_x = Double.valueOf(edtKikai_x.getText().toString());
			   					}
			   				} else {
			   					msg = msg + "基準点Aのx座標が空欄です"+"\n";
			   				}
			   				if ((edtKikai_y.getText().toString() != null) && !edtKikai_y.getText().toString().trim().equals("")) {
			   					if(!Common.check_double(edtKikai_y.getText().toString())) {
			   						msg = msg + "基準点Aのy座標には数値を入力してください"+"\n";
			   					} else {
			   						kichiA_y = Double.valueOf(edtKikai_y.getText().toString());
			   					}
			   				} else {
			   					msg = msg + "基準点Aのy座標が空欄です"+"\n";			
			   				}
			   		
			   				if ((edtAto_x.getText().toString() != null) && !edtAto_x.getText().toString().trim().equals("")) {
			   					if(!Common.check_double(edtAto_x.getText().toString())){
			   						msg = msg + "既知点Bのx座標には数値を入力してください"+"\n";
			   					} else {
			   						kichiB_x = Double.valueOf(edtAto_x.getText().toString());
			   					}
			   				} else {
			   					msg = msg + "既知点Bのx座標が空欄です"+"\n";
			   				}		   			
			   				if ((edtAto_y.getText().toString() != null) && !edtAto_y.getText().toString().trim().equals("")) {
			   					if(!Common.check_double(edtAto_y.getText().toString())){
			   						msg = msg + "既知点Bのy座標には数値を入力してください"+"\n";
			   					} else {
			   						kichiB_y = Double.valueOf(edtAto_y.getText().toString());
			   					}
			   				} else {
			   					msg = msg + "既知点Bのy座標が空欄です"+"\n";
			   				}
			   				
			   				// Distances must be numeric and not negative; they are parsed again as
			   				// BigDecimal in the computation.
			   				if ((edtKyoriA.getText().toString() != null) && !edtKyoriA.getText().toString().trim().equals("")) {
			   					if(!Common.check_double(edtKyoriA.getText().toString())){
			   						msg = msg + "距離Aには数値を入力してください"+"\n";
			   					} else if(Double.valueOf(edtKyoriA.getText().toString()) < 0){
			   						msg = msg + "距離Aは0以上の数値を入力してください"+"\n";
			   					}
			   				} else {
			   					msg = msg + "距離Aが空欄です"+"\n";
			   				}
			   				if ((edtKyoriB.getText().toString() != null) && !edtKyoriB.getText().toString().trim().equals("")) {
			   					if(!Common.check_double(edtKyoriB.getText().toString())){
			   						msg = msg + "距離Bの欄には数値を入力してください"+"\n";
			   					} else if(Double.valueOf(edtKyoriB.getText().toString()) < 0){
			   						msg = msg + "距離Bは0以上の数値を入力してください"+"\n";
			   					}
			   				} else {
			   					msg = msg + "距離Bが空欄です"+"\n";
			   				}
			   				
			   				// The observed angle must not be negative; it is converted by
			   				// fncDegreeStrToNum later.
			   				if ((kansoku_kyoukaku.getText().toString() != null) && !kansoku_kyoukaku.getText().toString().trim().equals("")) {
			   					if(!Common.check_double(kansoku_kyoukaku.getText().toString())){
			   						msg = msg + "観測夾角の欄には数値を入力してください"+"\n";
			   					} else if(Double.valueOf(kansoku_kyoukaku.getText().toString()) < 0){
			   						msg = msg + "観測夾角には0以上の数値を入力してください"+"\n";
			   					}
			   				} else {
			   					msg = msg + "観測夾角が空欄です"+"\n";
			   				}
			   		
				   		}
				   		
				   		// Site mode also requires BM height and a reading, and reads the foresight
				   		// row as angle, distance and sighting height.
				   		if(gProgramMode == 0) {	// 現場
				   			
					   		if((edtBm_H.getText().toString() != null) && !edtBm_H.getText().toString().trim().equals("")){
					   			if(!Common.check_double(edtBm_H.getText().toString())){
					   				msg = msg + "BM高さには数値を入力してください"+"\n";
					   			} else if(Double.valueOf(edtBm_H.getText().toString()) < 0.0){
					   				msg = msg + "BM高さは0以上の数値を入力してください"+"\n";
					   			}
					   		} else {
					   			msg = msg + "BM高さが空欄です"+"\n";
					   		}
					   		// The reading has no sign check, unlike BM height.
					   		if((keisoku_H.getText().toString() != null) && !keisoku_H.getText().toString().trim().equals("")){
					   			if(!Common.check_double(keisoku_H.getText().toString())){
					   				msg = msg + "計測読み高さには数値を入力してください"+"\n";
					   			}
					   		} else {
					   			msg = msg + "計測読み高さが空欄です"+"\n";
					   		}
					   		// maeX temporarily holds the foresight angle; it is replaced by the
					   		// foresight X coordinate after the direction is known.
					   		if((mae_kyoukaku.getText().toString() != null) && !mae_kyoukaku.getText().toString().trim().equals("")){
					   			if(!Common.check_double(mae_kyoukaku.getText().toString())){
					   				msg = msg + "前視座標夾角には数値を入力してください"+"\n";
					   			} else if(Double.valueOf(mae_kyoukaku.getText().toString()) < 0.0){
					   				msg = msg + "前視座標夾角は0以上の数値を入力してください"+"\n";
					   			} else {
									maeX=Double.valueOf(mae_kyoukaku.getText().toString());
								}
					   		} else {
					   			msg = msg + "前視座標夾角が空欄です"+"\n";
					   		}
					   		// maeY temporarily holds the foresight distance until the foresight Y
					   		// coordinate is computed.
					   		if((mae_kyori.getText().toString() != null) && !mae_kyori.getText().toString().trim().equals("")){
					   			if(!Common.check_double(mae_kyori.getText().toString())) {
					   				msg = msg + "前視座標水平距離には数値を入力してください"+"\n";
					   			} else if(Double.valueOf(mae_kyori.getText().toString()) < 0.0){
					   				msg = msg + "前視座標水平距離は0以上の数値を入力してください"+"\n";
					   			} else {
									maeY=Double.valueOf(mae_kyori.getText().toString());
								}
					   		} else {
					   			msg = msg + "前視座標水平距離が空欄です"+"\n";
					   		}
					   		if((sijun_H.getText().toString() != null) && !sijun_H.getText().toString().trim().equals("")){
					   			if(!Common.check_double(sijun_H.getText().toString())){
					   				msg = msg + "視準高には数値を入力してください"+"\n";
					   			}
					   		} else {
					   			msg = msg + "視準高が空欄です"+"\n";
					   		}
				   		} else {
					   		// Route mode reads X and Y directly with no sign check, since
					   		// coordinates may be negative.
					   		if((mae_kyoukaku.getText().toString() != null) && !mae_kyoukaku.getText().toString().trim().equals("")){
					   			if(!Common.check_double(mae_kyoukaku.getText().toString())){
					   				msg = msg + "前視座標(X)には数値を入力してください"+"\n";
					   			} else {
									maeX=Double.valueOf(mae_kyoukaku.getText().toString());
								}
					   		} else {
					   			msg = msg + "前視座標(X)が空欄です"+"\n";
					   		}
					   		if((mae_kyori.getText().toString() != null) && !mae_kyori.getText().toString().trim().equals("")){
					   			if(!Common.check_double(mae_kyori.getText().toString())) {
					   				msg = msg + "前視座標(Y)には数値を入力してください"+"\n";
					   			} else {
									maeY=Double.valueOf(mae_kyori.getText().toString());
								}
					   		} else {
					   			msg = msg + "前視座標(Y)が空欄です"+"\n";
					   		}
					   		if((sijun_H.getText().toString() != null) && !sijun_H.getText().toString().trim().equals("")){
					   			if(!Common.check_double(sijun_H.getText().toString())){
					   				msg = msg + "前視座標(Z)には数値を入力してください"+"\n";
					   			}
					   		} else {
					   			msg = msg + "前視座標(Z)が空欄です"+"\n";
					   		}
				   		}

				   		// Station checks: numeric and not negative.
				   		String No = "";
				   		Double no3 = 0.0;
				   		// Station interval from the GenbaKankaku preference, default 0.0.
				   		Double kan = (Double)get_pref("GenbaKankaku",0.0);
				   		if ((etNo.getText().toString() != null) && !etNo.getText().toString().trim().equals("")) {
				   			if(!Common.check_double(etNo.getText().toString())){
				   				msg = msg + "Noには数値を入力してください"+"\n";
				   			} else if(Double.valueOf(etNo.getText().toString()) < 0.0){
				   				msg = msg + "Noは0以上の数値を入力してください"+"\n";
				   			}else{
				   				No = etNo.getText().toString();
				   				// Whole-station distance, e.g. No 12 with interval 20 gives 240.
				   				no3 = Double.parseDouble(No)*kan;
				   			}
				   		} else {
				   			msg = msg + "Noが空欄です"+"\n";
				   		}

						String tuika = ed_tuika.getText().toString();
						Double tuika_kyori = 0.0;
				   		
				   		// A blank or non-numeric added distance adds a message and leaves
				   		// tuika_kyori at 0.0.
				   		if(tuika.trim().equals("") || tuika == null || !Common.check_double(tuika)) {
				   			msg = msg + "追加距離には数値を入力してください"+"\n";
				   		} else {
				   			tuika_kyori = Double.valueOf(ed_tuika.getText().toString());
				   		}

				   		// E.g. 240 + 5.5 = 245.5, which must lie between BP_tuika and EP_tuika
				   		// inclusive.
				   		Double total = no3 + tuika_kyori;
				   		if(! ((total >= BP_tuika) && (EP_tuika >= total))) {
				   			msg = msg + "追加距離がBPとEPの範囲外です"+"\n";
				   		}

				   		// With any message the block is skipped and the error dialog below lists
				   		// all of them.
				   		if(msg.equals("")) {
					   		Double sijun_height;
					   		txtMsgKouhou = "";
					   		
				   				// Resection: solves for instrument point C from A, B and the
				   				// measured distances and angle.
				   				if (chkFLG != 0) {

				   					String zenA_x;
				   					// Text that fails check_double falls back to "0" before
				   					// BigDecimal parsing.
				   					if (Common.check_double(edtKikai_x.getText().toString())) {
				   						zenA_x = edtKikai_x.getText().toString();
				   					} else {
				   						zenA_x = "0";
				   					}
				   					
				   					String zenA_y;
				   					if (Common.check_double(edtKikai_y.getText().toString())) {
				   						zenA_y = edtKikai_y.getText().toString();
				   					} else {
				   						zenA_y = "0";
				   					}
				   					
				   					String zenB_x;
				   					if (Common.check_double(edtAto_x.getText().toString())) {
				   						zenB_x = edtAto_x.getText().toString();
				   					} else {
				   						zenB_x = "0";
				   					}
				   					
				   					String zenB_y;
				   					if (Common.check_double(edtAto_y.getText().toString())) {
				   						zenB_y = edtAto_y.getText().toString();
				   					} else {
				   						zenB_y = "0";
				   					}

				   					BigDecimal bkichiA_x = new BigDecimal(zenA_x);
				   					BigDecimal bkichiA_y = new BigDecimal(zenA_y);
				   					BigDecimal bkichiB_x = new BigDecimal(zenB_x);
				   					BigDecimal bkichiB_y = new BigDecimal(zenB_y);
				   					
				   					String _kikai_kyori = "";
				   					String _ato_kyori = "";
				   					
				   					if  (Common.check_double(edtKyoriA.getText().toString())) {
				   						_kikai_kyori = edtKyoriA.getText().toString();
				   					} else {
				   						_kikai_kyori = "0";
				   					}
				   					if  (Common.check_double(edtKyoriB.getText().toString())) {
				   						_ato_kyori = edtKyoriB.getText().toString();
				   					} else {
				   						_ato_kyori = "0";
				   					}
				   					
				   					BigDecimal kyoriA = new BigDecimal(_kikai_kyori);
				   					BigDecimal kyoriB = new BigDecimal(_ato_kyori);

				   					String _kansoku_kyoukaku = "";
				   					if  (Common.check_double(kansoku_kyoukaku.getText().toString())) {
				   						_kansoku_kyoukaku = kansoku_kyoukaku.getText().toString();
				   					} else {
				   						_kansoku_kyoukaku = "0";
				   					}
				   					// The observed angle text is converted before it is used for
				   					// the side and the side choice.
				   					BigDecimal b_kansokukyoukaku = Common.fncDegreeStrToNum(_kansoku_kyoukaku);
				   					
				   					// Side AB from the measured distances and angle, and side AB
				   					// from the coordinates; the report labels them 実測 and 座標.
				   					BigDecimal b_kichiAB = Common.fncCalcHenABByCos(kyoriA, kyoriB, b_kansokukyoukaku);
				   					BigDecimal keisan_kichiAB = Common.fncCalcHenABByPoint(bkichiA_x, bkichiA_y, bkichiB_x, bkichiB_y);
				   					
				   					// The absolute difference is reported as the error.
				   					BigDecimal kichiAB_sa = keisan_kichiAB.subtract(b_kichiAB).abs();
				   					
				   					// Precision is shown as "1 / precision".
				   					String precision = Common.fncCalcPrecision(keisan_kichiAB, kichiAB_sa);
				   							
				   					// Direction of the line between B and A, used as the base for
				   					// the direction from B to C.
				   					BigDecimal bmae_houkou = Common.fncCalcVector(bkichiB_x, bkichiB_y, bkichiA_x, bkichiA_y);

				   					// Angle at B from the three sides AB, BC and AC.
				   					BigDecimal bkansokuDistanceA = Common.fncCalc3HenToRadianByCos(
				   							b_kichiAB, kyoriB, kyoriA);
				   					
				   					BigDecimal maeHoukouPlusDistanceA;

				   					// An observed angle above 180 adds the angle at B, otherwise
				   					// it is subtracted, which chooses the side of AB on which C
				   					// lies.
				   					if(b_kansokukyoukaku.compareTo(BigDecimal.valueOf(180)) > 0){
				   						maeHoukouPlusDistanceA = bmae_houkou.add(bkansokuDistanceA);
				   					} else {
				   						maeHoukouPlusDistanceA = bmae_houkou.subtract(bkansokuDistanceA);
				   					}
				   					BigDecimal mae_houkou2 = maeHoukouPlusDistanceA;

				   					// 既知点Bから器械点Cの座標を求める
				   					BigDecimal bmae_x = bkichiB_x.add(kyoriB.multiply(BigDecimal.valueOf(Math.cos(mae_houkou2.doubleValue()))));
				   					BigDecimal bmae_y = bkichiB_y.add(kyoriB.multiply(BigDecimal.valueOf(Math.sin(mae_houkou2.doubleValue()))));

				   					// From here kichiA holds C and kichiB holds A, so the shared
				   					// code below treats C as the instrument point and A as the
				   					// backsight.
				   					kichiA_x = bmae_x.doubleValue();
				   					kichiA_y = bmae_y.doubleValue();
				   					
				   					kichiB_x = Double.valueOf(zenA_x);
				   					kichiB_y = Double.valueOf(zenA_y);
				   					
				   					// The report is prepended to the result dialog message.
				   					txtMsgKouhou =
					   					   "基準点A : X="+zenA_x+", Y="+zenA_y+"\n"
							   			+ "既知点B : X="+zenB_x+", Y="+zenB_y+"\n"
							   			+ "実測から求めた辺AB : "+DF.format(b_kichiAB)+"\n"
							   			+ "座標から求めた辺AB : "+DF.format(keisan_kichiAB)+"\n"
							   			+ "誤差 : "+DF.format(kichiAB_sa)+"\n"
							   			+ "精度：1 / "+precision+"\n"
							   			+ "器械点C : X="+DF.format(bmae_x)+", Y="+DF.format(bmae_y)+"\n"
							   			+ "----------------------------------"+"\n"
					   					;
				   					
				   				}

				   				// Direction from the instrument point toward the backsight, used
				   				// as the base for the foresight angle.
				   				Double houkou = Common.houkou( kichiA_x, kichiA_y, kichiB_x, kichiB_y);

				   				if(gProgramMode == 0) {
	 			   					// The typed foresight angle is converted by henkaku before
	 			   					// being added to the backsight direction.
	 			   					Double kayVal = cm.henkaku( maeX, 0, "") ;

						   			// For example, houkou 100 and kayVal 90 give -170, which is
						   			// lifted to 190. Only one 360 is added, so the result is below
						   			// 360 whenever houkou + kayVal is below 720.
						   			Double degree = houkou + kayVal - 360;
						   			if(degree < 0){
						   				degree = degree + 360;
						   			}
	
						   			// Sighting base height is BM minus reading, e.g. 10.0 − 1.5 =
						   			// 8.5.
						   			sijun_height = Double.valueOf(edtBm_H.getText().toString())
						   					- Double.valueOf(keisoku_H.getText().toString());

						   			// 前視点の座標を求める
						   			maeX = kichiA_x + (maeY*Math.cos(Math.toRadians(degree)));
						   			// maeX was computed first while maeY still held the distance;
						   			// this line also reads the distance before overwriting it, so
						   			// swapping the two lines would feed the Y coordinate in as a
						   			// distance. E.g. instrument (100, 200), distance 10, degree 90
						   			// gives about (100, 210).
						   			maeY = kichiA_y + (maeY*Math.sin(Math.toRadians(degree)));

				   				} else {
						   			// In route mode the typed Z is used directly.
						   			sijun_height = Double.valueOf(sijun_H.getText().toString());
				   				}

				   				if(gProgramMode == 0) {
									// E.g. 8.5 + 1.2 sighting height gives GH 9.7.
									GH=sijun_height+Double.valueOf(sijun_H.getText().toString());
						   		} else {
						   			GH = Double.valueOf(sijun_H.getText().toString());
						   		}

				   				// Same value as total above, read again from the fields.
				   				Double kyori = Double.valueOf(etNo.getText().toString())*(Double)get_pref("GenbaKankaku",0.0) + Double.valueOf(ed_tuika.getText().toString());
				   				
				   				// Station number as a decimal, e.g. 245.5 / 20 = 12.275; a zero
				   				// interval makes it infinite or NaN, and new BigDecimal then
				   				// throws into the outer catch.
				   				num1 = new BigDecimal(kyori/kan) ;	// No.表示
				   				
					   			// The database is closed in the finally block, including on the
					   			// early return.
					   			clsSQLite db = new clsSQLite(OudanActivity.this, "SOKURYOU.db", 1);
					   			
					   			try {
					   				
						   			db.DBOpen();
						   			// Route point at distance kyori; an empty table means no point
						   			// was found.
						   			Hashtable<String, Double> zahyou = db.get_tuika_zahyou(g_id,kyori,kan,0.0,0.0);
						   			
						   			// With no route point nothing is shown or saved beyond this
						   			// error.
						   			if (zahyou.isEmpty()) {
										new AlertDialog.Builder(OudanActivity.this)
										.setTitle("エラー")
										.setMessage("座標が見つかりません")
										.setPositiveButton("OK", null)
										.create()
										.show();
										
										return ;
									}
						   			
						   			// Center of the route at this distance; center_kyori is
						   			// measured from here to the foresight point.
						   			Double center_x = new Double(zahyou.get("center_x"));
						   			Double center_y = new Double(zahyou.get("center_y"));
						   			
						   			// Distance to the center, rounded to 3 decimals HALF_UP
						   			// regardless of the site rounding setting.
						   			center_kyori = cm.kyori(center_x, center_y, maeX, maeY, 3, RoundingMode.HALF_UP);
						   			
									//前視点が線の右、左、どちらにあるかチェック
									int stID, edID;
									Hashtable<String, Double> suisen_zahyou;
									
									// Segment IDs are stored as doubles in the table and rounded
									// to ints for the side lookup.
									stID = (int) Math.round(zahyou.get("stID"));
									edID = (int) Math.round(zahyou.get("edID"));
									// The side lookup returns "RL"; a missing key leaves LRFLG
									// null, which the dialog turns into -1.
									suisen_zahyou = cm.get_suisen_zahyou(OudanActivity.this,g_id,stID,edID,maeX	,maeY);
									LRFLG =suisen_zahyou.get("RL");
					   				
					   			} finally {
					   				db.DBclose();
					   			}

								// The memo is saved with the row only if the user confirms.
								_memo = memo.getText().toString();
								
								// The return skips the error dialog below.
								setKeisanKekkaDialog();
								return ;
							}

							// Reached only when msg holds validation messages.
							ad.setTitle("エラー");
							ad.setMessage(msg);
							ad.setPositiveButton("OK", null);
							ad.create().show();
				   	} catch(Exception e) {

					   	// Any exception during parsing, computation or lookup is reported with its
					   	// text; nothing is saved.
					   	e.printStackTrace();	
					 
					   	adError.setTitle("エラー");
						adError.setMessage("計算できませんでした\n\n" + e.toString());
						adError.setPositiveButton("OK", null);
						adError.create(); 
						adError.show();
				   	} 
				   	
				   	return ;
				}		   			
	   			
		    });
	    }
    
    /**
     * Shows the computed values and, on はい, writes one result row in a transaction; it relies on
     * center_kyori, GH, LRFLG, num1, _memo and txtMsgKouhou set by the save handler.
     */
    private void setKeisanKekkaDialog() {
    	AlertDialog.Builder ad;   
		ad = new AlertDialog.Builder(OudanActivity.this);
    	ad.setTitle("計算結果"); 
    	String msg = "";
    	String side;
    	
    	// Null is mapped to -1 so the lookup failure shows as 計算できませんでした instead of throwing.
    	if (LRFLG == null) LRFLG = -1.0;
    	Double lr = LRFLG;
    	// The Double is unboxed for the comparison, so 0.0 matches 0 and 1.0 matches 1.
    	if (lr == 0) {
    		side = "左";
    	} else if (lr == 1) {
    		side = "右";
    	} else {
    		side = "計算できませんでした";
    	}
    	
    	// Shown with Double.toString, e.g. 245.5.
    	Double kyori = Double.valueOf(etNo.getText().toString())*(Double)get_pref("GenbaKankaku",0.0) + Double.valueOf(ed_tuika.getText().toString());

    	// Same rounding mapping as onCreate; here it only affects GH.
    	String marume = (String)get_pref("GenbaMarume","四捨五入");
 		int marumenum = (Integer)get_pref("GenbaMarumeNum",3);
    	RoundingMode mode;
    	int num = marumenum;
    	if(marume.equals("切り上げ")){
    		mode = RoundingMode.CEILING;
    	}else if(marume.equals("切り捨て")){
    		mode = RoundingMode.FLOOR;
    	}else{
    		mode = RoundingMode.HALF_UP;
    	}    	
    	num = num >= 0 ? num : 3;
    	
		// BigDecimal.valueOf takes GH as its decimal text, so a half-way case such as 1.0005
		// rounds up under HALF_UP. With 3 digits, 9.7 stays 9.7 after conversion back to double.
		GH = (BigDecimal.valueOf(GH)).setScale(num, mode).doubleValue();
    	
    	// center_kyori is shown as computed, not through DF.
    	msg = txtMsgKouhou +
    	"測点名 : No."+etNo.getText().toString() + "+" + ed_tuika.getText().toString()
		  + "\n追加距離 : " + kyori.toString()
    	  + "\n左右 : " + side
    	  + "\n中心点までの距離 : " + center_kyori
    	  + "\n地盤高 : " + GH

    	  + "\n\n登録しますか?";
    	
    	ad.setMessage(msg);
    	// On はい the row is written and the foresight inputs are cleared for the next point.
    	ad.setPositiveButton("はい",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {

				AlertDialog.Builder ad;   
		    	ad = new AlertDialog.Builder(OudanActivity.this);
				 
				// Floors the station number set by the save handler, e.g. 12.275 becomes 12; it
				// must be read before num1 is reassigned below.
				Integer no_chk2 = num1.setScale(0,RoundingMode.FLOOR).intValue();

				// Closed in finally on both success and failure.
				clsSQLite db = new clsSQLite(OudanActivity.this, "SOKURYOU.db", 1);
				try {
						// Recomputed from the fields, which the modal dialog keeps unchanged.
						Double total = Double.valueOf(etNo.getText().toString()) * (Double)get_pref("GenbaKankaku",0.0)
								+ Double.valueOf(ed_tuika.getText().toString());
						// The stored station name is whole intervals plus remainder: total 245.5
						// with interval 20 gives "No.12+5.5". A remainder that rounds to 0.000
						// drops the "+" part, e.g. 240 gives "No.12". The remainder keeps its
						// digits up to 3 decimals, e.g. 245.25 gives "No.12+5.25".
						BigDecimal b_sine = new BigDecimal((total)/((Double)get_pref("GenbaKankaku",Double.valueOf(0)))); 
						// The remainder, e.g. 245.5 % 20 = 5.5; with a zero interval the division
						// and remainder are not finite and new BigDecimal throws into the catch.
						BigDecimal b_post = new BigDecimal((total)%((Double)get_pref("GenbaKankaku",Double.valueOf(0)))); 
						
						String no_str = "";
						// The floored quotient gives the whole-station part of the name.
						no_str = b_sine.setScale(0, RoundingMode.FLOOR) + (b_post.setScale(3, RoundingMode.HALF_UP).doubleValue() == 0 ? "" :
											"+" + b_post.setScale(3, RoundingMode.HALF_UP).doubleValue()
									);
						no_str = "No." + no_str;
						
						// The write runs in a transaction so a failure can be rolled back.
						db.DBOpen();
						db.beginTransaction();
						
						// num1 now holds center_kyori and num2 GH; no_chk2 was already taken from
						// the earlier value.
						num1 = new BigDecimal(center_kyori);
						num2 = new BigDecimal(GH);
						
						// Same side mapping as the dialog message.
						String LR = "";
						{
					   		Double lr = LRFLG;
					   		if (lr == 0) {
					   			LR = "左";
					   		} else if (lr == 1) {
					   			LR = "右";
					   		} else {
					   			LR = "計算できませんでした";
					   		}	

						}
						
						// The new ID is one past the largest ID that getMaxOudanId reports for
						// this site.
						int maxid = OudanResultDao.getMaxOudanId(db, g_id) + 1;
						// The row stores the station name, added distance, side, center distance,
						// GH as text, memo and the floored station number.
						OudanResultDao.write(db, new OudanResultData(g_id, maxid, 0, no_str, Double.parseDouble(ed_tuika.getText().toString()),
								LR, center_kyori, GH.toString(), _memo, no_chk2));
						
						// Committed only after the write returns without an exception.
						db.Commit();
						
					} catch(Exception e) {
						// On failure an error is shown, the transaction is rolled back, and the
						// return skips clearing the fields so the inputs stay for another try.
						e.printStackTrace();
						
						ad.setTitle("エラー");
						ad.setMessage("登録に失敗しました。");
						ad.setPositiveButton("OK", null);
						ad.create(); 
						ad.show();
						db.Rollback();
						return;
						
					} finally {
						// Runs after both the commit and the rollback path.
						db.DBclose();
					}
				
				// Only the foresight row and memo are cleared; station, added distance,
				// coordinates and heights stay for the next shot.
				mae_kyoukaku.setText(""); // mae_kyoukaku
				mae_kyoukaku.requestFocus();
				mae_kyori.setText(""); // mae_kyori
				sijun_H.setText(""); // sijun_H 
				memo.setText(""); // memo 
			}
		});
    	ad.setNegativeButton("いいえ", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is written when the user declines.
				dialog.cancel();
			}
		});
    	
    	ad.create(); 
    	ad.show(); 
    }



    /********************************************次の測点名移動ボタン********************************************/
	private void SetButtonNext() {
		// Clears the station number and added distance as well as the foresight row, moving focus
		// to the station field for the next station.
		Button btnKiridoReturn = (Button) this.findViewById(R.id.kaitra_retrun);
		btnKiridoReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etNo.setText(""); // 測点番号
				etNo.requestFocus();
				ed_tuika.setText(""); // 追加距離
		   		mae_kyoukaku.setText(""); // mae_kyoukaku
				mae_kyori.setText(""); // mae_kyori
				sijun_H.setText(""); // sijun_H 視準高
				memo.setText(""); // memo 
			}
		});
	}
 
    /********************************************画面を閉じるボタン********************************************/
	private void SetButtonReturn() {
		// Closes the screen without saving anything.
		Button btnKiridoReturn = (Button) this.findViewById(R.id.kirido_return);
		btnKiridoReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
    
	/**
	 * Wires the instrument-point pick button; the listener reads the field references at click
	 * time so it works after layout swaps.
	 */
	public void fnc_kikaiTen(){
		
		// btnKikaiten must already be bound, since the listener is attached to it directly.
		btnKikaiten.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				// benchFLG 0 marks this as a point pick, not a benchmark pick.
				shoriFLG = 0;		// [shoriFLG = 0]器械点
				benchFLG = 0;
				
			    //mapxyに選択する変数を代入*****************************
			    TV1_x = edtKikai_x;
			    // TV1 and TV2 are re-pointed on every click in case the layout changed since the
			    // last pick.
			    TV1_y = edtKikai_y;
			    TV2_x = edtAto_x;
			    TV2_y = edtAto_y ;
			    //*******************************************************
				
				onSelectBtnClick(REQUEST_SELECT_KIKAI);
			}
		}); 
	}
	
	/**
	 * Same as fnc_kikaiTen, but requests the backsight point with REQUEST_SELECT_KOUSHI.
	 */
	public void fnc_koushiten() {
		
		// 後視点呼び出しボタン
		btnKoushiten.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Same flags as the instrument pick; only the request code differs.
				shoriFLG = 0;
				benchFLG = 0;
				
			    TV1_x = edtKikai_x;
			    TV1_y = edtKikai_y;
			    TV2_x = edtAto_x;
			    TV2_y = edtAto_y ;
			    
				onSelectBtnClick(REQUEST_SELECT_KOUSHI);
			}
		});
	}
    
	/**
	 * Plot-screen results come back under REQUEST_SELECT_KIKAI with RESULT_CANCELED and go to
	 * Common.setResultFromButtonP; every other result goes to the superclass, which handles the
	 * coordinate picks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 描画画面からの戻り値
		if (requestCode == REQUEST_SELECT_KIKAI && resultCode == RESULT_CANCELED) {
			Common.setResultFromButtonP(this, data);
			return ;
		}
		
	   	//----- XY呼び出し結果を格納 -------------------
		super.onActivityResult(requestCode, resultCode, data);
	   	//---------------------------------------------------
	}//end onActivityResult

	//============================================
	//					ベンチマークボタン
	//===========================================
	private void SetButtonBench(){
		// Removes the benchmark row when Form_FLG is 1 or gProgramMode is 1; otherwise wires its
		// button.
		LinearLayout ll = (LinearLayout)findViewById(R.id.bench_group);
		// The row is removed from its layout rather than hidden.
		if (Form_FLG == 1 || gProgramMode == 1){
			ll.removeAllViews();
		}else{
			
			btnBenchmark = (Button) this.findViewById(R.id.bench_btn);
			if(Form_FLG == 1){
				btnBenchmark.setVisibility(View.INVISIBLE);
			}
			
			// ベンチマーク呼び出しボタン
			if(btnBenchmark != null){
				btnBenchmark.setOnClickListener( new View.OnClickListener(){
					public void onClick(View v) {
						
						// shoriFLG 1 with benchFLG 1 marks a benchmark pick for the superclass.
						shoriFLG = 1;
						
						benchFLG = 1;
						
					    // The picked benchmark height goes into the BM_H field, and TV2_x is
					    // cleared for this pick.
					    TV1_x = (TextView) findViewById(R.id.BM_H);
					    TV2_x = null;
						
						// Opens the superclass benchmark dialog.
						Dialog1_1();
						
					}
				});
			}
		}
	}
	
   
	   //======================================================================
	   //	結果を見るボタン
	   //======================================================================
	   private void setButtonP() {
		   
		   // Opens the plot screen with the two points of the current layout so the user can view
		   // or pick them.
		   Button btnP = (Button)findViewById(R.id.btn_p);
		   
		   // Layouts without this button skip the wiring.
		   if (btnP == null) return;
		   
		   btnP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent nextActivity = new Intent(OudanActivity.this, PlotActivity.class);
		
				ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
				
				String[] annotations;
				int[] resourceIds;
				int[] resourceIds2;
				
				// Direct entry sends instrument and backsight; resection sends A and B with their
				// own view IDs.
				if (chkFLG == 0) { // 通常
					annotations = new String[]{"器械点", "後視点"};
					resourceIds = new int[]{R.id.kikai_x, R.id.ato_x};
					resourceIds2 = new int[]{R.id.kikai_y, R.id.ato_y};
					
				} else { // 2点間
					annotations = new String[]{"基準点", "既知点"};
					resourceIds = new int[]{R.id.A_x, R.id.B_x};
					resourceIds2 = new int[]{R.id.A_y, R.id.B_y};
				}
				
				// One map per point, with label, prompt, the view IDs to write back into, and the
				// current text.
				for (int i = 0; i < annotations.length; i++) {
					
					HashMap<String, String> item = new HashMap<String, String>();
					
					String annotation = annotations[i];
					
					item.put("annotation", annotation);
					item.put("message", annotation + "を選択してください");
					// View IDs are sent as strings so the result can name the fields to fill.
					item.put("resource_id_x", String.valueOf(resourceIds[i]));
					item.put("resource_id_y", String.valueOf(resourceIds2[i]));
					
					EditText edtX = (EditText)findViewById(resourceIds[i]);
					// A missing view leaves out the x or y entry instead of failing.
					if (edtX != null) {
						item.put("x",  edtX.getText().toString());
					}
					EditText edtY = (EditText)findViewById(resourceIds2[i]);
					if (edtY != null) {
						item.put("y", edtY.getText().toString());
					}
					
					dataList.add(item);
				}
				// A list of HashMaps is Serializable, so it can travel as one extra.
				nextActivity.putExtra("data", dataList);
	
				// Started with REQUEST_SELECT_KIKAI; onActivityResult routes its cancelled-code
				// result to Common.setResultFromButtonP.
				startActivityForResult(nextActivity, REQUEST_SELECT_KIKAI);
			}
		});
	}
	
	//前視点が中心点から起点側・終点側どちらにどれだけ離れているかを表示する
	private void setsokuten(){
		// Starts from "0.0", so any failure below leaves that value shown.
		txtSokuten.setText(Double.toString(0.0));
		// The outer catch swallows every exception, e.g. a blank coordinate or station number.
		try	{
	   		Double kichiA_x = 0.0;
	   		Double kichiA_y = 0.0;
	   		Double kichiB_x = 0.0;
	   		Double kichiB_y = 0.0;
	   		Double mae_x = 0.0;
	   		Double mae_y = 0.0;
	   		
	   		// Overwrites num1 with the added distance divided by the interval.
	   		num1 = new BigDecimal((Double.valueOf(ed_tuika.getText().toString())) / ((Double)get_pref("GenbaKankaku",Double.valueOf(0))));
		   		
		
			// Site mode derives the foresight point as in save; route mode reads X and Y directly.
			if(gProgramMode == 0) {
		   		// 後視点と器械点の座標が入る
				if (chkFLG == 0) {
					// Parsed without validation, so blank or non-numeric text throws into the
					// outer catch.
					kichiA_x = Double.valueOf(edtKikai_x.getText().toString());
					kichiA_y = Double.valueOf(edtKikai_y.getText().toString());
			   		kichiB_x = Double.valueOf(edtAto_x.getText().toString());
			   		kichiB_y = Double.valueOf(edtAto_y.getText().toString());
		   		} else {
		   			// Resection computation repeated from save, but without validation or report,
		   			// producing C as kichiA and A as kichiB.
		   			String A_x;
		   			if (Common.check_double(edtKikai_x.getText().toString())) {
		   				A_x = edtKikai_x.getText().toString();
		   			} else {
		   				A_x = "0";
		   			}
		   			String A_y;
		   			if (Common.check_double(edtKikai_y.getText().toString())) {
		   				A_y = edtKikai_y.getText().toString();
		   			} else {
		   				A_y = "0";
		   			}
		   			
		   			String B_x;
		   			if (Common.check_double(edtAto_x.getText().toString())) {
		   				B_x = edtAto_x.getText().toString();
		   			} else {
		   				B_x = "0";
		   			}
		   			
		   			String B_y;
		   			if (Common.check_double(edtAto_y.getText().toString())) {
		   				B_y = edtAto_y.getText().toString();
		   			} else {
		   				B_y = "0";
		   			}

		   			BigDecimal bA_x = new BigDecimal(A_x);
		   			BigDecimal bA_y = new BigDecimal(A_y);
		   			BigDecimal bB_x = new BigDecimal(B_x);
		   			BigDecimal bB_y = new BigDecimal(B_y);
		   			
		   			String kikai_kyori_str = "";
		   			String ato_kyori_str = "";
		   			
		   			if  (Common.check_double(edtKyoriA.getText().toString())) {
		   				kikai_kyori_str = edtKyoriA.getText().toString();
		   			} else {
		   				kikai_kyori_str = "0";
		   			}
		   			if  (Common.check_double(edtKyoriB.getText().toString())) {
		   				ato_kyori_str = edtKyoriB.getText().toString();
		   			} else {
		   				ato_kyori_str = "0";
		   			}
		   			
		   			BigDecimal kyoriA = new BigDecimal(kikai_kyori_str);
		   			BigDecimal kyoriB = new BigDecimal(ato_kyori_str);

		   			String _kansoku_kyoukaku = "";
		   			if  (Common.check_double(kansoku_kyoukaku.getText().toString())) {
		   				_kansoku_kyoukaku = kansoku_kyoukaku.getText().toString();
		   			} else {
		   				_kansoku_kyoukaku = "0";
		   			}
		   			BigDecimal b_kansokukyoukaku = Common.fncDegreeStrToNum(_kansoku_kyoukaku);
		   			
		   			BigDecimal b_kichiAB = Common.fncCalcHenABByCos(kyoriA, kyoriB, b_kansokukyoukaku);
	   		
		   			BigDecimal bmae_houkou = Common.fncCalcVector(bB_x, bB_y, bA_x, bA_y);

		   			BigDecimal bkansokuDistanceA = Common.fncCalc3HenToRadianByCos(
		   					b_kichiAB, kyoriB, kyoriA);
		   			
		   			BigDecimal maeHoukouPlusDistanceA;

		   			if(b_kansokukyoukaku.compareTo(BigDecimal.valueOf(180)) > 0){
		   				maeHoukouPlusDistanceA = bmae_houkou.add(bkansokuDistanceA);
		   			} else {
		   				maeHoukouPlusDistanceA = bmae_houkou.subtract(bkansokuDistanceA);
		   			}
		   			BigDecimal mae_houkou2 = maeHoukouPlusDistanceA;
		   			
		   			BigDecimal bmae_x = bB_x.add(kyoriB.multiply(BigDecimal.valueOf(Math.cos(mae_houkou2.doubleValue()))));
		   			BigDecimal bmae_y = bB_y.add(kyoriB.multiply(BigDecimal.valueOf(Math.sin(mae_houkou2.doubleValue()))));

				   	kichiA_x = bmae_x.doubleValue();
				   	kichiA_y = bmae_y.doubleValue();

				   	kichiB_x = Double.valueOf(A_x);
				   	kichiB_y = Double.valueOf(A_y);
		   			
		   		}
		   		
	   			// Backsight direction from the instrument point, as in save.
	   			Double houkou = Common.houkou(kichiA_x, kichiA_y, kichiB_x, kichiB_y);
	   			
	   			// The foresight angle and distance are parsed directly; blanks end in the outer
	   			// catch.
	   			Double kyoukaku = Double.valueOf(mae_kyoukaku.getText().toString());
	   			Double CA_kyori = Double.valueOf(mae_kyori.getText().toString());
	   			
	   			Double kayVal = cm.henkaku( kyoukaku, 0, "") ;

		   		// Same wrap as in save: values below 0 are lifted by 360.
		   		Double degree = houkou + kayVal - 360;
	   			
		   		if(degree < 0){
		   			degree = degree + 360;
		   		}
		   		
		   		// 前視点の座標を求める
		   		mae_x = kichiA_x + CA_kyori * Math.cos(Math.toRadians(degree));
		   		// Foresight point = instrument point + distance × (cos, sin) of the angle in
		   		// degrees.
		   		mae_y = kichiA_y + CA_kyori * Math.sin(Math.toRadians(degree));

			} else {
				// 路線モード
				
		   		try {
		   			// Route mode: non-numeric X or Y silently stays 0.0.
		   			mae_x = Double.valueOf(mae_kyoukaku.getText().toString());
		   		} catch (Exception e) {
		   		}
		   		try {
		   			mae_y = Double.valueOf(mae_kyori.getText().toString());
		   		} catch (Exception e) {
		   		}

			}
	   		
	   		// A blank station number throws here and leaves "0.0".
	   		Double kan = (Double)get_pref("GenbaKankaku",0.0);
	   		Double no3 = Double.parseDouble(etNo.getText().toString())*kan;
			
			String tuika = ed_tuika.getText().toString();
			Double tuika_kyori = 0.0;

			// Unlike save, a bad added distance counts as 0 instead of stopping.
			if(!tuika.trim().equals("") && tuika != null && Common.check_double(tuika)) {
				tuika_kyori = Double.valueOf(ed_tuika.getText().toString());
			}
	   		
			Double total = no3 + tuika_kyori;

	   		// Outside BP..EP nothing is looked up and "0.0" stays shown.
	   		if((BP_tuika <= total) && (total <= EP_tuika)){
	   			clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
	   			try {
		   			db.DBOpen();
					Double DanKanKaku = (Double)get_pref("GenbaKankaku",0.0);
					// This lookup goes through the helper with the open database and passes 100.0
					// twice, unlike the save lookup.
					Hashtable<String, Double> gatadata = cm.get_tuika_zahyou(db.GetDataBase(),g_id, total, DanKanKaku, 100.0, 100.0);
				
					// 曲線フラグが無ければ例外として扱う
					gatadata.get("kyokusen_flg").doubleValue();
					
					// The foresight point is compared with the line through the left and right
					// points, giving a side flag and a center point.
					Hashtable<String, Double> next = cm.sui_choku(gatadata.get("left_x"), gatadata.get("left_y"), gatadata.get("right_x"), gatadata.get("right_y"), mae_x, mae_y);
					// Unboxing throws if "RL" is missing, which the inner catch turns into
					// 起点側へ0.0m.
					double LRFLG2 = next.get("RL");

					// Same rounding mapping as onCreate.
					String marume = (String)get_pref("GenbaMarume","四捨五入");
			 		int marumenum = (Integer)get_pref("GenbaMarumeNum",3);
			    	RoundingMode mode;
			    	if(marume.equals("切り上げ")){
			    		mode = RoundingMode.CEILING;
			    	}else if(marume.equals("切り捨て")){
			    		mode = RoundingMode.FLOOR;
			    	}else{
			    		mode = RoundingMode.HALF_UP;
			    	}
			    	// A negative digit count falls back to 3, as in onCreate.
			    	if(marumenum < 0){
			    		marumenum = 3;
			    	}

					// The distance is rounded by the helper and again by setScale, e.g. 12.3456
					// with 3 digits HALF_UP gives 12.346.
					Double taikyaku_sen_kyori3 = new BigDecimal(cm.kyori(mae_x, mae_y, next.get("center_x"), next.get("center_y"), marumenum, mode))
							.setScale(marumenum, mode).doubleValue();
									
					String taikyaku_sen ="";
					//中心点までの距離が起点側？それとも終点側？
					if(LRFLG2 == 0){	//起点側
						// Only RL 0 counts as the start side; any other value reads as the end
						// side.
						taikyaku_sen = "起点側へ";
					}else{
						taikyaku_sen = "終点側へ";
					}
					
					// E.g. 起点側へ12.346m.
					txtSokuten.setText(taikyaku_sen+taikyaku_sen_kyori3.toString()+"m");
				} catch(Exception e){
					// Any failure inside the lookup, including a missing key, shows zero toward
					// the start side.
					txtSokuten.setText("起点側へ"+0.0+"m");
				} finally {
					// Closed whether the lookup succeeded or not.
					db.DBclose();
				}
	   		}
			
		} catch(Exception e) {
		}

	}
    

}
