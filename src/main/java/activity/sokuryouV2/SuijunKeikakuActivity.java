/*
 * Drives a leveling plan screen: the BM height plus the backsight reading gives the instrument
 * height, and each dynamically added row takes a foresight reading plus a point name and planned
 * height filled in through the inherited coordinate lookup dialog, showing the row's height and
 * its difference from plan. Rows are numbered from idxno+1 up to the counter i, and every row view
 * is found by its row number plus a fixed offset, so koumoku_inp, the delete button, the radio
 * buttons, afterTextChanged and keisan all depend on that one id scheme. keisan validates all
 * inputs and rebuilds parallel result lists, which both save paths write as one header record plus
 * one record per row inside a single database transaction. After a save from the plan button the
 * screen can restart itself with the last ground height as the new BM, numbering its rows after
 * the saved ones.
 */
package activity.sokuryouV2;

import activity.android.dao.SuijunDao;
import activity.android.dao.SuijunFhDao;
import activity.android.data.SuijunData;
import activity.android.data.SuijunFhData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsLog;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 水準基準点計画クラス
 */
public class SuijunKeikakuActivity extends Zahyou_yobidasi4 implements ITextWatcherCallback,android.view.View.OnClickListener{

	/** 共通クラス */
	Common cm = new Common();

	/**
	 * Inflates each row layout that koumoku_inp adds under inLL.
	 */
	LayoutInflater inflater;
	/** 動的に変更する部位 */
	LinearLayout inLL;
	/**
	 * Taken from the GenbaID preference in onCreate and written as the genba id of every header
	 * and detail record.
	 */
	int g_id;	//現場IDを格納する

	/* 変数定義 */
	/** 行番号 */
	private int i = 0;

	/** 選択iチェック変数 */
	private int select_i = 0;

	/** 開始行番号 */
	private int idxno = 0;

	/** TP_ID変数 */
	private int hdn_tp_id = 0;

	/** 丸め桁数 */
	int keta = 3;

	int LRFLG = 0;

	/** チェックフラグ */
	int chkFLG = 0;

	/** 観測処理フラグ */
	int TraFLG = 0;

	/** 測点名保存変数 */
	ArrayList<String> st_sokuten = new ArrayList<String>();
	/**
	 * With st_sokuten, these lists hold one entry per row in row order; keisan clears and refills
	 * them, so index 0 always belongs to row idxno+1.
	 */
	ArrayList<String> st_keikaku = new ArrayList<String>();
	ArrayList<String> st_zensi = new ArrayList<String>();
	ArrayList<String> st_RCL = new ArrayList<String>();
	ArrayList<EditText> et_sokuten = new ArrayList<EditText>();
	ArrayList<EditText> et_keikaku = new ArrayList<EditText>();
	ArrayList<EditText> et_zensi = new ArrayList<EditText>();
	/** 計算結果保存用格納場所 */
	String kanmuri_spi_str = "";
	/**
	 * hozon_BM and hozon_keisoku hold the BM height and backsight as Double strings (for example
	 * "10.0") set by keisan, and the summary dialog and the header record both read them.
	 */
	String hozon_BM = "";
	String hozon_keisoku = "";

	/**
	 * Instrument height string set by keisan, rounded to three decimals with HALF_UP whatever the
	 * rounding preference.
	 */
	String hozon_st_kikai = "";
	String hozon_tuika;
	String hozon_sokuten_name;
	/**
	 * ary_GH and ary_sa hold each row's ground height and difference as three-decimal strings, and
	 * d_sijun the parsed foresight readings, all filled by keisan at the same indexes as
	 * st_sokuten.
	 */
	ArrayList<String> ary_GH = new ArrayList<String>();
	ArrayList<String> ary_sa = new ArrayList<String>();
	ArrayList<Double> d_sijun = new ArrayList<Double>();
	ArrayList<String> ary_sokukaku = new ArrayList<String>();
	ArrayList<String> ary_kyori = new ArrayList<String>();
	ArrayList<String> zahyou_d = new ArrayList<String>();
	String hozon_x;
	String hozon_y;
	Double	center_kyori = 0.0;
	Double  GH = 0.0;

	/**
	 * Replaced in onCreate by a pattern built from the rounding digit count; used only by
	 * onChangetxt.
	 */
	DecimalFormat DF = new DecimalFormat("0.000");

	/** 登録ポイント名テキストボックス */
	private EditText touroku_point;
	/** 登録ポイント名テキストビュー */
	private TextView txttouroku_point;
	/** 登録ポイント名のバッファ */
	String tmptouroku_point = "";
	/** メモ保持用 */
	String _memo = "";
	/** ポイント名保持用 */
	String point = "";
	/** 間隔保持用 */
	Double kankaku;

	/** BMテキストボックス */
	private EditText BM_H;
	/** 計測高（後視）テキストボックス */
	private EditText keisoku_H;
	/** 機械高テキストビュー */
	private TextView keisoku_IH;

	/** アラートダイアログ */
	AlertDialog.Builder ad,ad2,ad3,ad4;

	/* テキストボックス */
	/** 測点名取得用テキストボックス */
	private EditText sokuten_name;
	/** 計画高用テキストボックス */
	private EditText ed_KH;

	public List<String> zahyou;
	/* 丸め処理 */
	/** 丸め方法用変数 */
	RoundingMode marume_kata;
	/** 丸め種別用変数 */
	String marume;
	/** 中間変数 */
	BigDecimal tmpnum;
	/** 中心距離保持用変数 */
	BigDecimal num1;
	/** 地盤高保持用変数 */
	BigDecimal num2;


	/**
	 * Sets up the screen: reads rounding settings and the caller's extras, wires the BM and
	 * backsight watchers and every button, and adds the first row. Any exception while wiring is
	 * logged and shown in an error dialog, leaving the activity open.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		shoriFLG = 1;		//shoriFLGを1にする
		benchFLG = 1;		//benchFLGを1にする

		// The trial title is set only when the TrialFLG preference is 0; any other value keeps the
		// default title.
		if (!((int) get_pref("TrialFLG", 0) == 0)){
		}else{
			setTitle(R.string.app_name_otamesi);
		}
		kankaku = (Double) get_pref("GenbaKankaku", 0.0);

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );//キーボード非表示

		setContentView(R.layout.suijun_keikaku2);//画面表示

		keisoku_IH						= (TextView) findViewById(R.id.keisoku_IH);

		// 丸め処理設定取得
		marume = (String)get_pref("GenbaMarume", "四捨五入");
		keta = (int)get_pref("GenbaMarumeNum", 3);

		// 切り上げ maps to CEILING and 切り捨て to FLOOR; any other text, including the default 四捨五入,
		// gives HALF_UP.
		if (marume.equals("切り上げ")) {
			marume_kata = RoundingMode.CEILING;
		} else if (marume.equals("切り捨て")) {
			marume_kata = RoundingMode.FLOOR;
		} else {
			marume_kata = RoundingMode.HALF_UP;
		}


		// A negative digit count from preferences falls back to 3.
		if (keta < 0) {
			keta = 3;
		}

		// Builds the DecimalFormat pattern: keta 3 gives "0.000", while keta 0 gives "0.#", which
		// prints one decimal only when it is not zero.
		String wRound = "0.";
		for (int i = 0; i < keta; i++) {
			wRound += "0";
		}
		if (keta == 0) {
			wRound += "#";
		}

		DF = new DecimalFormat(wRound);

		// 呼び出し元からの値を取得する
		Intent intent_suijun = getIntent();

		// All three default to 0 on a fresh start; a restart after a save passes idxno as the last
		// saved row number and the tp id to keep.
		TraFLG = intent_suijun.getIntExtra("TraFLG", 0);
		idxno = intent_suijun.getIntExtra("idxno", 0);
		hdn_tp_id = intent_suijun.getIntExtra("hdn_tp_id", 0);

		// yobidasi_kanmuri is never left null: a missing extra or any exception gives an empty
		// string.
		try{
			yobidasi_kanmuri = intent_suijun.getStringExtra("yobidasi_kanmuri");
			if(yobidasi_kanmuri == null) yobidasi_kanmuri = "";
		}catch(Exception e){
			yobidasi_kanmuri = "";
		}

		// Row numbering continues from idxno; koumoku_inp increments i before building a row, so
		// the first row gets number idxno+1.
		i=idxno;

		ad 					= new AlertDialog.Builder(this);
		ad2 				= new AlertDialog.Builder(this);
		ad3 				= new AlertDialog.Builder(this);
		ad4 				= new AlertDialog.Builder(this);

		touroku_point		= (EditText) findViewById(R.id.touroku_point);
		txttouroku_point		= (TextView) findViewById(R.id.txttouroku_point);

		tmptouroku_point = intent_suijun.getStringExtra("touroku_point");

		// With no point name from the caller the user types one; otherwise the field is hidden but
		// still holds the passed name, which the summary and the header record read.
		if (tmptouroku_point == null || tmptouroku_point.equals("")) {
			txttouroku_point.setVisibility(View.VISIBLE);
			touroku_point.setVisibility(View.VISIBLE);
		} else {
			txttouroku_point.setVisibility(View.GONE);
			touroku_point.setText(tmptouroku_point);
			touroku_point.setVisibility(View.GONE);

		}

		BM_H				= (EditText) findViewById(R.id.BM_H);
		keisoku_H			= (EditText) findViewById(R.id.keisoku_H);

		// Prefilled from the caller's BM extra, which after a save is the last row's ground
		// height; absent gives an empty box.
		BM_H.setText(intent_suijun.getStringExtra("BM") == null ? "" : intent_suijun.getStringExtra("BM"));

		inLL = (LinearLayout) findViewById(R.id.change);//動的に変更する部位の取得
		inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);//インフレータを取得する

		g_id = (int) get_pref("GenbaID", 0);//ShareReferenceから現場IDを取得

		try {
			// Recomputes instrument height as BM plus backsight on every BM edit; if either field
			// fails to parse, both count as 0 and 0.0 is shown. Example: BM 10.5 and backsight
			// 1.234 give 11.734 with three digits.
			BM_H.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
						double dbl1;
				        double dbl2;
					try{
						dbl1 = Double.parseDouble(s.toString());
						dbl2 = Double.parseDouble(keisoku_H.getText().toString());
					}catch(Exception e){
						dbl1 = 0;
						dbl2 = 0;
					}

					// Building from String.valueOf rounds the double's printed value, not its
					// exact binary expansion, before setScale applies keta and marume_kata.
					BigDecimal num = new BigDecimal(String.valueOf(dbl1 + dbl2));
			    keisoku_IH.setText(Double.toString(num.setScale(keta, marume_kata).doubleValue()));
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Same calculation driven from the backsight field, with BM read from its box.
			keisoku_H.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
						double dbl1 ;
				        double dbl2 ;
				    try{
				        dbl2= Double.parseDouble(BM_H.getText().toString());
				        dbl1 = Double.parseDouble(s.toString());
				    }catch(Exception e){
				        dbl2 = 0;
				        dbl1 = 0;
				    }

					BigDecimal num = new BigDecimal(String.valueOf(dbl2 + dbl1));
			    		keisoku_IH.setText(Double.toString(num.setScale(keta, marume_kata).doubleValue()));
				}

				@Override
				public void afterTextChanged(Editable s) {
			           }
			});
			// Adds the first row and selects it; the buttons below assume at least this row
			// exists.
			koumoku_inp();//追加された画面にコントロールの追加と設定を行う

			Button btn_del		= (Button)findViewById(R.id.del);
			Button btn_tuika	= (Button) findViewById(R.id.tuika);
			Button btn_plan		= (Button) findViewById(R.id.TP);
			Button btn_touroku	= (Button) findViewById(R.id.btnsave);
			//"削除"のクリックリスナー
			btn_del.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Only the last row is removed, and only while more than one row exists, so
					// one row always remains.
					if((i-idxno)>1){
						// Row containers carry id row+10000; the emptied container gets id 0 so a
						// later row with the same number can take that id without a clash.
						LinearLayout linear = (LinearLayout) SuijunKeikakuActivity.this.findViewById(i + 10000);
						linear.removeAllViews();
						linear.setId(0);
						// When the removed row was selected, selection moves to the previous row,
						// whose radio button has id row+7000, and rcl_idx follows as its
						// zero-based index.
						if(select_i==i){
							select_i=select_i-1;

							rcl_idx = select_i-1;

							RadioButton rb			= (RadioButton) findViewById(select_i + 7000);
							rb.setChecked(true);
						}
						i--;
						// Pops the last entry from each result list; keisan is the only code that
						// fills them, so the isEmpty checks cover lists never computed.
						if(!d_sijun.isEmpty()){d_sijun.remove(d_sijun.size()-1);	}
						if(!st_zensi.isEmpty())	{st_zensi.remove(st_zensi.size()-1);	}
						if(!st_keikaku.isEmpty())	{st_keikaku.remove(st_keikaku.size()-1);	}
						if(!ary_GH.isEmpty())		{ary_GH.remove(ary_GH.size()-1);			}
						if(!ary_sa.isEmpty())		{ary_sa.remove(ary_sa.size()-1);			}
						if(!st_RCL.isEmpty())		{st_RCL.remove(st_RCL.size()-1);			}

						// The inherited per-row lists are trimmed only when their size equals i+1
						// after the decrement, which means they held an entry for the removed row;
						// shorter lists are left as they are.
						if(!ary_kanmuri_name.isEmpty() && ary_kanmuri_name.size() == i+1) {ary_kanmuri_name.remove(ary_kanmuri_name.size()-1);}
						if(!ary_point_name.isEmpty() && ary_point_name.size() == i+1) {ary_point_name.remove(ary_point_name.size()-1);}

						if(!ary_tuikakyori.isEmpty() && ary_tuikakyori.size() == i+1) {ary_tuikakyori.remove(ary_tuikakyori.size()-1);}
						if(!ary_Xzahyou.isEmpty() && ary_Xzahyou.size() == i+1) {ary_Xzahyou.remove(ary_Xzahyou.size()-1);}
						if(!ary_Yzahyou.isEmpty() && ary_Yzahyou.size() == i+1) {ary_Yzahyou.remove(ary_Yzahyou.size()-1);}
						if(!rcl.isEmpty() && rcl.size() == i+1) {rcl.remove(rcl.size()-1);}
						if(!ary_center_kyori.isEmpty() && ary_center_kyori.size() == i+1) {ary_center_kyori.remove(ary_center_kyori.size()-1);}
						if(!ary_keikakudaka.isEmpty() && ary_keikakudaka.size() == i+1) {ary_keikakudaka.remove(ary_keikakudaka.size()-1);}
						if(!ary_memo.isEmpty() && ary_memo.size() == i+1) {ary_memo.remove(ary_memo.size()-1);}


						// Reset to 0 on every row count change, as the add button also does.
						sui_keisan_flg = 0;
					}
				}
			});
			//"追加"のクリックリスナー
			btn_tuika.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {

					String str = "";
					// Before a row is added, each existing row must have a numeric foresight at id
					// row+6000 and non-empty text at id row+3000; every problem is gathered into
					// one error dialog.
					for(int idx = idxno+1; idx <= i; idx++){
						EditText et					= (EditText) findViewById(idx + 6000);

						if(!et.getText().toString().equals("") && !(et.getText().toString() == null)){
							if(!cm.check_double(et.getText().toString())){
								str += "実測読み高" + idx + "には数値を入力してください" + "\n";
							}
						}else{
							str += "実測読み高" + idx + "が空欄です" + "\n";
						}

						TextView txt_kanmurimei		= (TextView) findViewById(idx + 3000);
						if(txt_kanmurimei.getText().toString().equals("") || txt_kanmurimei.getText().toString() == null){
							str += "No." + idx + "の座標を登録呼び出しボタンから呼び出してください" + "\n";
						}
					}

					// Only a clean check adds the next row.
					if(str.equals("")){
						sui_keisan_flg = 0;
						koumoku_inp();
					}else{
						ad.setTitle("エラー");
						ad.setMessage(str);
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
					}
				}
			});

			//"保存"のクリックリスナー
			btn_touroku.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Code 1 shows a short save prompt instead of the full result list.
					fncsave(1);
				}
			});

			Button btn_bench			= (Button)findViewById(R.id.bench_btn);
			btn_bench.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					try{
						// FLG is set to -1 before the lookup opens; exceptions are swallowed so a
						// failed lookup leaves the screen unchanged.
						FLG=-1;
						Dialog1("bench");
					}catch(Exception e){
					}
				}
			});

			btn_plan.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Nothing is shown or saved unless keisan passes, and keisan refreshes every
					// list the summary reads.
					if(keisan()){
						String datas = "ポイント名:" + touroku_point.getText().toString().trim() + "\n"
							+ "BM:" + hozon_BM + "\n"
							+ "計測高（後視）:" + hozon_keisoku + "\n"
							+ "機械高:" + hozon_st_kikai;

						// Rows appear by display number idxno+idx+1 while the lists are read from
						// index 0; for idxno 3, list index 0 is shown as row 4.
						for(int idx = 0; idx < i-idxno; idx++){
							datas += "\n\n" + "視準高（前視）" + (idx+1) + "：" + String.valueOf(d_sijun.get(idx)) + "\n" +
									"地盤高" + (idxno+idx+1) + ":" + ary_GH.get(idx) + "\n" +
									"測点" + (idxno+idx+1) + ":" + st_sokuten.get(idx) + st_RCL.get(idx) + "\n" +
									"計画高" + (idxno+idx+1) + "：" + st_keikaku.get(idx) + "\n" +
									"差" + (idxno+idx+1) + "：" + ary_sa.get(idx);
						}
						// Set to 1 once results are shown, and reset to 0 by the add and delete
						// buttons.
						sui_keisan_flg = 1;
						ad2.setTitle("計算結果");
						ad2.setMessage(datas + "\n\n登録しますか?");
						ad2.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// 登録処理
								clsSQLite sqluLogsokuryou = new clsSQLite(SuijunKeikakuActivity.this, "SOKURYOU.db", 1);

								try{
									num1 = new BigDecimal(center_kyori);
									num2 = new BigDecimal(GH);

									// DB Open
									sqluLogsokuryou.DBOpen();

									//テーブルが存在しなければ作成する
									try{
									    // Creates d_suijun_fh on first use; when the table already
									    // exists the statement throws and the exception is
									    // ignored.
									    StringBuilder sbCreateSQL = new StringBuilder();
									    String ClearSQL1 = "";
									    ClearSQL1 += "create table d_suijun_fh (" ;
									    ClearSQL1 += " genba_id integer," ;
									    ClearSQL1 += " suijun_id integer," ;
									    ClearSQL1 += " suijun_fh_id integer," ;
									    ClearSQL1 += " fs text," ;
									    ClearSQL1 += " gh text," ;
									    ClearSQL1 += " sokuten_name text," ;
									    ClearSQL1 += " keikaku_h text," ;
									    ClearSQL1 += " rcl text," ;
									    ClearSQL1 += " create_datetime text," ;
									    ClearSQL1 += " update_datetime text," ;
									    ClearSQL1 += "primary key(genba_id,suijun_id,suijun_fh_id));" ;

									    //SQL 実行
									    sqluLogsokuryou.execute(ClearSQL1, new ArrayList<String>(), new ArrayList<String>());

									    //SQL クリア
									    sbCreateSQL.delete(0, sbCreateSQL.length());

									}catch(Exception e){}

									//tp_id列が存在しなければ追加する
									try{
									    // Adds tp_id to d_suijun; an existing column makes this
									    // throw, which is ignored. Both schema steps run before
									    // the transaction begins.
									    String strSQL = "alter table d_suijun add column tp_id integer ";

									    //SQL 実行
									    sqluLogsokuryou.execute(strSQL, new ArrayList<String>(), new ArrayList<String>());

									}catch(Exception e){}

						            //トランザクション開始
						            sqluLogsokuryou.beginTransaction();

									// The new header id is the largest existing one for this genba
									// plus 1; if the lookup throws, 1 is used.
									int suijun_id = 1;
									try{
										suijun_id = SuijunDao.getMaxSuijunId(sqluLogsokuryou,g_id);
										suijun_id++;
									}catch(Exception e){
									}

									// A tp id of 0 means none was passed in, so a new one is taken
									// as the maximum plus 1, or 1 on failure; a restarted screen
									// keeps the id it was given, so its records share that tp id.
									if(hdn_tp_id == 0){
										try{
											hdn_tp_id = SuijunDao.getMaxSuijunTPId(sqluLogsokuryou,g_id);
											hdn_tp_id++;
										}catch(Exception e){
											hdn_tp_id=1;
										}
									}

									SuijunData suijunData = new SuijunData(g_id
											,suijun_id
											,hdn_tp_id
											,touroku_point.getText().toString().trim()
											,hozon_BM
											,hozon_keisoku);

									SuijunDao.write(sqluLogsokuryou, suijunData);

									// One detail record per row; its id is the value returned by
									// SuijunFhDao.getMaxSuijunId plus idx+1, or just idx+1 when
									// that lookup throws.
									for(int idx=0; idx<i-idxno; idx++){
										int suijun_fh_id = 0;
										try{
											suijun_fh_id = SuijunFhDao.getMaxSuijunId(sqluLogsokuryou,g_id);
											suijun_fh_id = suijun_fh_id + (idx+1);
										}catch(Exception e){
											suijun_fh_id = idx+1;
										}

										SuijunFhData suijunFhData = new SuijunFhData(g_id
												,suijun_id
												,suijun_fh_id
												,d_sijun.get(idx).toString()
												,ary_GH.get(idx)
												,st_sokuten.get(idx)
												,st_keikaku.get(idx)
												,st_RCL.get(idx));

										SuijunFhDao.write(sqluLogsokuryou, suijunFhData);
									}

						            //コミット
						            sqluLogsokuryou.Commit();

						            // clear() only opens a confirmation dialog; ary_GH is not
						            // emptied by it, so the next dialog can still read the last
						            // ground height.
						            clear();

									AlertDialog.Builder ad3 = new AlertDialog.Builder(SuijunKeikakuActivity.this);
									ad3.setTitle("確認");
									// Offers the last row's ground height as the BM for a
									// follow-on screen; the dialog cannot be cancelled by tapping
									// outside.
									ad3.setMessage("地盤高:" + ary_GH.get(ary_GH.size()-1) + "をBMとして使用しますか?");
									ad3.setCancelable( false );
									ad3.setPositiveButton("はい",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Starts a new instance of this screen with the BM,
											// point name, tp id and idxno=i, so its rows follow
											// these; after rows 1 to 3, the new screen's first row
											// is 4.
											Intent intent = new Intent(SuijunKeikakuActivity.this, SuijunKeikakuActivity.class);
											//データを渡す

											intent.putExtra("BM", ary_GH.get(ary_GH.size()-1));//BM
											intent.putExtra("touroku_point", touroku_point.getText().toString().trim());
											intent.putExtra("idxno", i);
											intent.putExtra("hdn_tp_id", hdn_tp_id);
											intent.putExtra("yobidasi_kanmuri", yobidasi_kanmuri);
											startActivity(intent);
										}
									});//OKが押された場合

									ad3.setNegativeButton("いいえ",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});//Cancelが押された場合

									ad3.create();
									ad3.show();

					            } catch (SQLiteException e) {

					            	// ロールバック
					            	sqluLogsokuryou.Rollback();

				            		// ログを出力
				        			clsLog.write(
				        			        4,
				        			        new Throwable().getStackTrace()[0].getClassName()  + "/" +
				        			        new Throwable().getStackTrace()[0].getMethodName() + ":" +
				        			        new Throwable().getStackTrace()[0].getLineNumber(),
				        			        e.toString()
				        			        );

				            		//エラーメッセージ表示
									ad.setTitle("エラー");
									ad.setMessage("登録できませんでした。" + e.toString());
									ad.setPositiveButton("OK", null);
									ad.create().show();

					            } catch (Exception e) {

					            	// ロールバック
					            	sqluLogsokuryou.Rollback();

				            		// ログを出力
				        			clsLog.write(
				        			        4,
				        			        new Throwable().getStackTrace()[0].getClassName()  + "/" +
				        			        new Throwable().getStackTrace()[0].getMethodName() + ":" +
				        			        new Throwable().getStackTrace()[0].getLineNumber(),
				        			        e.toString()
				        			        );

				            		//エラーメッセージ表示
					            	ad.setTitle("エラー");
					            	ad.setMessage("登録できませんでした。" + e.toString());
					            	ad.setPositiveButton("OK", null);
					            	ad.create().show();

					            } finally {

					            	// The database is closed whether the save committed or rolled
					            	// back.
					            	if (sqluLogsokuryou != null) {

						                //DB Close
					            		sqluLogsokuryou.close();
						            }
								}
							}
						});//OKが押された場合
						// Declining registration leads to the clear confirmation rather than
						// leaving the inputs silently.
						ad2.setNegativeButton("いいえ",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								clear();

							}
						});//Cancelが押された場合


						ad2.create();
						ad2.show();

					}
				}
			});
			//呼び出しボタン
			Button btn_yobidasi		= (Button)findViewById(R.id.yobidasi_btn);
			sokuten_name = (EditText)findViewById(R.id.sokuten_name);
			ed_KH = (EditText)findViewById(R.id.keikaku_H);
			// The planned height and point name boxes are handed to the inherited et and et2, and
			// chkFLG set to 1, before the lookup button is wired.
			et	= ed_KH;
			et2 = sokuten_name;
			chkFLG=1;
			// The lookup fills the views of whichever row is currently selected.
			btn_yobidasi.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					try{
						FLG=-1;
						Dialog1("yobidasi");
					}catch(Exception e){
					}
				}
			});
		} catch (Exception e) {

			// 例外を出力
			e.printStackTrace();

			// ログ出力
			clsLog.write(
			        4,
			        new Throwable().getStackTrace()[0].getClassName()  + "/" +
			        new Throwable().getStackTrace()[0].getMethodName() + ":" +
			        new Throwable().getStackTrace()[0].getLineNumber(),
			        e.toString()
			        );

			// Any setup exception ends here after being printed and logged.
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();

		}

	}

	/** 各コントロール値設定処理 */
	public void onChangetxt(View v){
		// Takes the row number as the view id minus 6000, then computes instrument height minus
		// foresight and that value minus the current difference; the labeled block exits early on
		// the first parse failure, keeping the values reached so far. Both results are rounded
		// with keta and marume_kata and formatted with DF.
		View plus = inflater.inflate(R.layout.suijun_jiban2, null);
		TextView txtkeisoku_IH				= (TextView) plus.findViewById(R.id.keisoku_IH);

		LinearLayout  kei = (LinearLayout ) inflater.inflate(R.layout.suijun_input_keikaku2, null);

		Integer x1 = v.getId() - 6000;

		TextView txtkousa					= (TextView) kei.findViewById(x1 + 5000);
		TextView keisoku_FH					= (TextView) kei.findViewById(x1 + 3000);

		double dbl1 = 0.0;
		double dbl2 = 0.0;
		calc: {
			try{
				//計測高(後視)
				dbl1 = txtkeisoku_IH.getText() != "" ? Double.parseDouble(txtkeisoku_IH.getText().toString()) : 0.0;
			}catch(Exception e){
				break calc;
			}

			try{
				//計測高（前視）
				dbl2 = Double.parseDouble(((EditText) kei.findViewById(v.getId())).toString());

				//計測高（後視）－計測高（前視）
				dbl1 -= dbl2;
			}catch(Exception e){
				dbl2 = 0.0;
				break calc;
			}

			try{
				//（計測高（後視）－計測高（前視））－差
				dbl2 = dbl1 - Double.parseDouble(txtkousa.getText().toString());
			}catch(Exception e){
			}
		}
		tmpnum = new BigDecimal( dbl2 );
		txtkousa.setText(DF.format(String.valueOf(tmpnum.setScale(keta, marume_kata).doubleValue())));

		tmpnum = new BigDecimal( dbl1 );
		keisoku_FH.setText(DF.format(String.valueOf(tmpnum.setScale(keta, marume_kata).doubleValue())));
	}

	/**
	 * Asks before clearing; on yes it removes every row, empties the inputs and the reading,
	 * planned height, name and RCL lists, resets i to idxno and adds one fresh row. d_sijun,
	 * ary_GH and ary_sa stay as they are until keisan rebuilds them.
	 */
	private void clear(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("確認");
		builder.setMessage("入力データをクリアしますか？");
		builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog,int which) {
				getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
				inLL.removeAllViews();	//デザイン画面クリア
				touroku_point.setText("");	//登録名クリア
				BM_H.setText("");			//BMクリア
				keisoku_H.setText("");		//計測高クリア
				et_zensi.clear();			//前視用部位の変数格納
				et_keikaku.clear();			//計画高用部位の変数格納
				et_sokuten.clear();			//測点名用部位の変数格納
				st_zensi.clear();			//前視保存変数
				st_keikaku.clear();			//計画高保存変数
				st_sokuten.clear();			//測点名保存変数
				st_RCL.clear();			//RCL保存変数
				i=idxno;
				koumoku_inp();				//画面書き直し
			}
		});
		builder.setNegativeButton("いいえ",null);
		builder.show();
	}

	/**ダイアログ表示*/
	void Dialog1(String bm_bman){
		// bench targets BM_H and the reference-point view and opens Dialog1_1; any other value
		// targets the five views of the selected row, ids select_i+2000 through select_i+6000, and
		// calls onSelectBtnClick(7). Exceptions are ignored.
		shoriFLG = 1;
		try{
			if(bm_bman.equals("bench")){
				benchFLG=1;
				TV1_x			= (TextView) findViewById(R.id.BM_H);
				TV2_x			= (TextView) findViewById(R.id.kijyunten);
				Dialog1_1();//呼び出しダイアログ表示処理呼び出し
			}else{
				benchFLG=0;

				TV1_y		= (TextView) findViewById(select_i + 2000);
				TV2_x		= (TextView) findViewById(select_i + 3000);
				etSuijyun		= (EditText) findViewById(select_i + 6000);
				TV2_y		= (TextView) findViewById(select_i + 4000);
				TV3_x		= (TextView) findViewById(select_i + 5000);

				onSelectBtnClick(7);//呼び出しダイアログ表示処理呼び出し
			}
		}catch(Exception e){

		}

	}

	/**動的レイアウト設定*/
	public void koumoku_inp(){
		// Builds one row and selects it. Ids come from the new row number: with i = 1 the
		// container is 10001, number 1001, name 2001, planned height 3001, height 4001, difference
		// 5001, foresight entry 6001, radio button 7001 and radio group 70001.
		i++;

		//コントロールを張り付ける

		LinearLayout inLayout = (LinearLayout ) inflater.inflate(R.layout.suijun_input_keikaku2, null);

		//idの設定をしてlayoutに追加

		LinearLayout wk_LinearLayout = (LinearLayout)inLayout.findViewById(R.id.Linear_id);
		wk_LinearLayout.setId(i + 10000);

		TextView txtNo				= (TextView)inLayout.findViewById(R.id.txt_no);
		txtNo.setId(i + 1000);
		txtNo.setText(Integer.toString(i));

		TextView txt_kanmurimei 	= (TextView)inLayout.findViewById(R.id.txt_kanmurimei);
		txt_kanmurimei.setId(i + 2000);

		TextView txt_syuuryou		= (TextView)inLayout.findViewById(R.id.txt_FH);
		txt_syuuryou.setId(i + 3000);

		TextView txt_zensi 				= (TextView)inLayout.findViewById(R.id.txt_H);
		txt_zensi.setId(i + 4000);

		TextView txt_kousa				= (TextView)inLayout.findViewById(R.id.txt_kousa);
		txt_kousa.setId(i + 5000);

		EditText ed						= (EditText)inLayout.findViewById(R.id.sijun_H);
		et								= (TextView)inLayout.findViewById(R.id.txt_FH);
		ed.setId(i + 6000);
		// Edits to the foresight entry call afterTextChanged with resId i+6000 and base 6000, from
		// which the row number is recovered.
		ed.addTextChangedListener(new TextWatcherExtend(i + 6000, 6000, this));
		etSuijyun						= ed;

		RadioGroup rg		= (RadioGroup)inLayout.findViewById(R.id.radiogroup_id);
		rg.setId(i + 70000);
		// Each row's group holds one radio button built here, so groups never uncheck each other
		// and the code below clears earlier rows by hand.
		rg.removeAllViews();

		RadioButton rb		= new RadioButton(this);
		rb.setId(i + 7000);
		// Unchecks every earlier row so only the new row shows as selected; rows whose button
		// cannot be found are skipped.
		for (int idx = idxno+1; idx <= i; idx++) {
			int wId = idx + 7000;
			try {
				RadioButton rb2		= (RadioButton) findViewById(wId);
				rb2.setChecked(false);
			} catch (Exception e) {

			}
		}
		rb.setChecked(true);
		rb.setOnClickListener(this);
		rg.addView(rb);

		// rcl_idx is the zero-based index of the selected row in the inherited per-row lists.
		select_i = i;
		rcl_idx = select_i-1;

		inLL.addView(inLayout);

		// The new foresight entry takes focus so the next reading can be typed at once.
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.requestFocus();
	}

	/** テキストボックスの値が変更されたら現地盤高を再計算します */
	@Override
	public void afterTextChanged(int resId, Editable s, int baseResId) {
	    // Recalculates one row when its foresight changes: the view at row+4000 gets instrument
	    // height minus foresight, and row+5000 gets that minus the planned height at row+3000,
	    // each rounded with keta and marume_kata. Unparsable values count as 0. Example:
	    // instrument height 11.5, foresight 1.2 and planned 10.0 give 10.3 and 0.3.
	    double dbl1;
	    double dbl2;

	    TextView txt = keisoku_IH;

	    Integer index = resId - baseResId;

	    TextView txtkousa = (TextView)findViewById(index + 5000);
	    TextView txtsokuten = (TextView)findViewById(index + 3000);
	    TextView keisoku_FH = (TextView)findViewById(index + 4000);
	    EditText TxtSijunH = (EditText)findViewById(index + 6000);

	    try{
    		dbl1 = Double.parseDouble(txt.getText().toString());
    	}catch(Exception e){
    		dbl1 = 0;
    	}

	    try{
	    	// With a base other than 6000, the foresight is read from the row's own entry rather
	    	// than from the changed text.
	    	if (baseResId == 6000) {
		        dbl2 = Double.parseDouble(s.toString());
	    	} else {
		        dbl2 = Double.parseDouble(TxtSijunH.getText().toString());
	    	}
    	}catch(Exception e){
    		dbl2 = 0;
    	}
	    double dbl3;
	    try{
	        BigDecimal num = new BigDecimal(String.valueOf(dbl1 - dbl2));
        	keisoku_FH.setText(Double.toString(num.setScale(keta, marume_kata).doubleValue()));

	        try{
	        	dbl3 = Double.parseDouble(txtsokuten.getText().toString());
	        }catch(Exception e){
	        	dbl3 = 0;
	        }
	        BigDecimal num2 = new BigDecimal(String.valueOf(dbl1 - dbl2 - dbl3));
	        txtkousa.setText(Double.toString(num2.setScale(keta, marume_kata).doubleValue()));
	    }catch(Exception e){

	    }
	}
	/******************************************************
	 * 動的テキストボックス対応
	 ******************************************************/
	@Override
	public void beforeTextChanged(int resId, CharSequence s, int start, int count, int after) {
	}
	/**
	 * Among these callbacks only afterTextChanged does any work.
	 */
	@Override
	public void onTextChanged(int resId, CharSequence s, int start, int before, int count, int after) {
	}
	public void ongetViewId(View v){
	}

	/** OptionsMenu作成 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No items are added beyond what the superclass supplies.
        super.onCreateOptionsMenu(menu);

    	return true;

    }

	/** Menu選択 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// ヘルプ画面へ遷移
		startActivity(new Intent(this, HelpActivity.class));

		// Whichever item was chosen, help has been opened and the selection is reported as
		// handled.
		return true;
	}



	/** ラジオボタンクリック */
	@Override
	public void onClick(View v){
		// Radio clicks from every row arrive here, since koumoku_inp registers this activity on
		// each button.
		onClickRadioButton(v);
	}
	public void onClickRadioButton(View v){
		// select_i is the button id minus 7000; every group from idxno+1 to i is cleared before
		// the clicked one is checked. On any exception the selection falls back to the last row.
		try{
			//クリックされたリストの数字を取得する
			select_i = v.getId() - 7000;
			//現在のラジオボタンチェックを全て外す
			for(int idx = idxno+1; idx <= i; idx++){
				int wId = 70000 + idx;
				try{
				RadioGroup g = (RadioGroup)this.findViewById(wId);
				g.clearCheck();
				}catch(Exception e){}
			}
			//クリックされたリストのチェックを有効にする
			RadioGroup g = (RadioGroup)this.findViewById(select_i + 70000);
			g.check(v.getId());
			rcl_idx = select_i-1;

		}catch(Exception e){
			select_i = i;
			rcl_idx = select_i-1;
		}
	}

	/**
	 * 計算式
	 * @return チェック結果
	 */
	private boolean keisan(){
		//未入力、未計算のままのデータを登録させないためのチェック処理
		double keisoku_IH,height_BM,height_keisoku;
		// Checks that BM is numeric and at least 0, the backsight numeric, and each row has a
		// numeric foresight plus non-empty name (row+2000) and planned height (row+3000); all
		// messages go into one dialog and false is returned. Only a full pass recomputes the
		// result lists.
		String Str = "";
		if(!(BM_H.getText().toString() == null ||
				BM_H.getText().toString().trim().equals(""))){
			if(!cm.check_double(BM_H.getText().toString())){
				Str = Str + "BM高さには数値を入力してください" + "\n";
			}else{
				if(Double.valueOf(BM_H.getText().toString()) < 0){
					Str = Str + "BM高さは0以上の数値を入力してください" + "\n";
				}
			}
		}else{
			Str = Str + "BM高さが空欄です" + "\n";
		}

		if(!(keisoku_H.getText().toString() == null ||
				keisoku_H.getText().toString().trim().equals(""))){
			if(!cm.check_double(keisoku_H.getText().toString())){
				Str = Str + "計測読み高（後視）には数値を入力してください" + "\n";
			}
		}else{
			Str = Str + "計測読み高（後視）が空欄です" + "\n";
		}

		for(int idx = idxno+1; idx <= i; idx++){
			EditText et					= (EditText) findViewById(idx + 6000);

			if(!et.getText().toString().equals("") && !(et.getText().toString() == null)){
				if(!cm.check_double(et.getText().toString())){
					Str = Str + "実測読み高" + idx + "には数値を入力してください" + "\n";
				}
			}else{
				Str = Str + "実測読み高" + idx + "が空欄です" + "\n";
			}

			TextView txt_kanmurimei		= (TextView) findViewById(idx + 2000);
			if(txt_kanmurimei.getText().toString().equals("") || txt_kanmurimei.getText().toString() == null){
				Str = Str + "ポイント名" + idx + "が空欄です" + "\n" + "ポイント名が登録してある座標を下の登録呼出ボタンから呼び出してください" + "\n";
			}

			TextView txt_syuuryou		= (TextView) findViewById(idx + 3000);
			if(txt_syuuryou.getText().toString().equals("") || txt_syuuryou.getText().toString() == null){
				Str = Str + "計画高" + idx + "が空欄です" + "\n" + "計画高が登録してある座標を下の登録呼出ボタンから呼び出してください" + "\n";
			}
		}

		if(!(Str.equals(""))){
			ad.setTitle("エラー");
			ad.setMessage(Str);
			ad.setPositiveButton("OK", null);
			ad.create().show();
			return false;
		}else{
			//BM高を取得
			height_BM = Double.valueOf(BM_H.getText().toString());
			//後視の計測高を取得
			height_keisoku = Double.valueOf(keisoku_H.getText().toString());
			//機械高 = BM高 + 後視
			keisoku_IH = height_BM + height_keisoku;

			// Every result list is emptied first, so repeated calls never append duplicate rows.
			d_sijun.clear();
			st_zensi.clear();
			st_sokuten.clear();
			st_keikaku.clear();
			st_RCL.clear();
			ary_GH.clear();
			ary_sa.clear();
			// idxInt runs over zero-based positions idxno to i-1, so row views sit at idxInt+1
			// while the inherited name and rcl lists must hold entries at idxInt.
			for(int idxInt = idxno; idxInt < i; idxInt++){
				EditText et = (EditText) findViewById(idxInt + 1 + 6000);
				d_sijun.add(Double.valueOf(et.getText().toString()));
				st_zensi.add(et.getText().toString());

				st_sokuten.add(ary_kanmuri_name.get(idxInt).toString() + ary_point_name.get(idxInt).toString());

				TextView tv_jyuuryou = (TextView)findViewById(idxInt + 1 + 3000);
				st_keikaku.add(tv_jyuuryou.getText().toString());

				st_RCL.add(rcl.get(idxInt).toString());


				//地盤高を計算
				double kei = Double.valueOf(tv_jyuuryou.getText().toString());
				// Ground height is instrument height minus foresight; difference is instrument
				// height minus planned height minus foresight, both rounded to three places with
				// HALF_UP regardless of keta. Example: BM 10.0 plus backsight 1.5 is 11.5;
				// foresight 1.2 and planned 10.0 give 10.300 and 0.300.
				double keisoku_FH = keisoku_IH - kei;
				double tmpVal = Double.valueOf(et.getText().toString());
				ary_GH.add(new BigDecimal( keisoku_IH - tmpVal ).setScale(3, RoundingMode.HALF_UP).toString());

				//差を計算
				ary_sa.add(new BigDecimal(keisoku_FH - tmpVal).setScale(3, RoundingMode.HALF_UP).toString());
			}

			String kijyun_keisoku_FH = new BigDecimal( keisoku_IH ).setScale(3, RoundingMode.HALF_UP).toString();

			// Plain Double concatenation, so a BM of 10 is stored as "10.0".
			hozon_BM			= height_BM + "";
			hozon_keisoku		= height_keisoku + "";
			hozon_st_kikai		= kijyun_keisoku_FH + "";

			return true;
		}
	}

	/**
	 * 保存
	 * @param code 0:計算結果を表示して登録 それ以外:保存確認のみ表示して登録
	 */
	private void fncsave(int code){
		// Runs keisan first; code 0 shows the full results like the plan button, any other code a
		// short save prompt. Yes writes the same header and detail records with the same id rules
		// and then asks to clear, without offering the ground height as a next BM; no also asks to
		// clear.
		AlertDialog.Builder ad 					= new AlertDialog.Builder(this);
		try {
			//未入力、未計算のままのデータを登録させないためのチェック処理
			if(keisan()){
				if(code == 0){
					String datas = "ポイント名:" + touroku_point.getText().toString().trim() + "\n"
							+ "BM:" + hozon_BM + "\n"
							+ "計測高（後視）:" + hozon_keisoku + "\n"
							+ "機械高:" + hozon_st_kikai;

					for(int idx = 0; idx < i-idxno; idx++){
						datas += "\n\n" + "視準高（前視）" + (idx+1) + "：" + String.valueOf(d_sijun.get(idx)) + "\n" +
								"地盤高" + (idxno+idx+1) + ":" + ary_GH.get(idx) + "\n" +
								"測点" + (idxno+idx+1) + ":" + st_sokuten.get(idx) + st_RCL.get(idx) + "\n" +
								"計画高" + (idxno+idx+1) + "：" + st_keikaku.get(idx) + "\n" +
								"差" + (idxno+idx+1) + "：" + ary_sa.get(idx);
					}
					sui_keisan_flg = 1;
					ad2.setTitle("計算結果");
					ad2.setMessage(datas + "\n\n登録しますか?");

				}else{
					ad2.setTitle("保存");
					ad2.setMessage("保存します。よろしいですか?");
				}
				ad2.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// 登録処理
						clsSQLite sqluLogsokuryou = new clsSQLite(SuijunKeikakuActivity.this, "SOKURYOU.db", 1);

						try{

							num1 = new BigDecimal(center_kyori);
							num2 = new BigDecimal(GH);

							// DB Open
							sqluLogsokuryou.DBOpen();

							//テーブルが存在しなければ作成する
							try{
							    // Same schema steps as the plan button: create the detail table
							    // and add tp_id, each ignoring the error when already present.
							    StringBuilder sbCreateSQL = new StringBuilder();
							    String ClearSQL1 = "";
							    ClearSQL1 += "create table d_suijun_fh (" ;
							    ClearSQL1 += " genba_id integer," ;
							    ClearSQL1 += " suijun_id integer," ;
							    ClearSQL1 += " suijun_fh_id integer," ;
							    ClearSQL1 += " fs text," ;
							    ClearSQL1 += " gh text," ;
							    ClearSQL1 += " sokuten_name text," ;
							    ClearSQL1 += " keikaku_h text," ;
							    ClearSQL1 += " rcl text," ;
							    ClearSQL1 += " create_datetime text," ;
							    ClearSQL1 += " update_datetime text," ;
							    ClearSQL1 += "primary key(genba_id,suijun_id,suijun_fh_id));" ;

							    //SQL 実行
							    sqluLogsokuryou.execute(ClearSQL1, new ArrayList<String>(), new ArrayList<String>());

							    //SQL クリア
							    sbCreateSQL.delete(0, sbCreateSQL.length());

							}catch(Exception e){}

							//tp_id列が存在しなければ追加する
							try{
							    String strSQL = "alter table d_suijun add column tp_id integer ";

							    //SQL 実行
							    sqluLogsokuryou.execute(strSQL, new ArrayList<String>(), new ArrayList<String>());

							}catch(Exception e){}

				            //トランザクション開始
				            sqluLogsokuryou.beginTransaction();

							// Header id is the maximum plus 1, or 1 if the lookup throws; a tp id
							// of 0 is replaced by the maximum tp id plus 1, or 1.
							int suijun_id = 1;
							try{
								suijun_id = SuijunDao.getMaxSuijunId(sqluLogsokuryou,g_id);
								suijun_id++;
							}catch(Exception e){
							}

							if(hdn_tp_id == 0){
								try{
									hdn_tp_id = SuijunDao.getMaxSuijunTPId(sqluLogsokuryou,g_id);
									hdn_tp_id++;
								}catch(Exception e){
									hdn_tp_id=1;
								}
							}

							SuijunData suijunData = new SuijunData(g_id
									,suijun_id
									,hdn_tp_id
									,touroku_point.getText().toString().trim()
									,hozon_BM
									,hozon_keisoku);

							SuijunDao.write(sqluLogsokuryou, suijunData);

							// Detail ids follow the same rule as the plan button: lookup result
							// plus idx+1, or idx+1 on failure.
							for(int idx=0; idx<i-idxno; idx++){
								int suijun_fh_id = 0;
								try{
									suijun_fh_id = SuijunFhDao.getMaxSuijunId(sqluLogsokuryou,g_id);
									suijun_fh_id = suijun_fh_id + (idx+1);
								}catch(Exception e){
									suijun_fh_id = idx+1;
								}

								SuijunFhData suijunFhData = new SuijunFhData(g_id
										,suijun_id
										,suijun_fh_id
										,d_sijun.get(idx).toString()
										,ary_GH.get(idx)
										,st_sokuten.get(idx)
										,st_keikaku.get(idx)
										,st_RCL.get(idx));

								SuijunFhDao.write(sqluLogsokuryou, suijunFhData);
							}

				            //コミット
				            sqluLogsokuryou.Commit();

				            // After commit the clear confirmation is the only follow-up.
				            clear();
						} catch (SQLiteException e) {

			            	// ロールバック
							sqluLogsokuryou.Rollback();

		            		// ログを出力
		        			clsLog.write(
		        			        4,
		        			        new Throwable().getStackTrace()[0].getClassName()  + "/" +
		        			        new Throwable().getStackTrace()[0].getMethodName() + ":" +
		        			        new Throwable().getStackTrace()[0].getLineNumber(),
		        			        e.toString()
		        			        );

		            		//エラーメッセージ表示
							ad.setTitle("エラー");
							ad.setMessage("登録できませんでした。" + e.toString());
							ad.setPositiveButton("OK", null);
							ad.create().show();

						} catch (Exception e) {

			            	// ロールバック
							sqluLogsokuryou.Rollback();

		            		// ログを出力
		        			clsLog.write(
		        			        4,
		        			        new Throwable().getStackTrace()[0].getClassName()  + "/" +
		        			        new Throwable().getStackTrace()[0].getMethodName() + ":" +
		        			        new Throwable().getStackTrace()[0].getLineNumber(),
		        			        e.toString()
		        			        );

		            		//エラーメッセージ表示
			            	ad.setTitle("エラー");
			            	ad.setMessage("登録できませんでした。" + e.toString());
			            	ad.setPositiveButton("OK", null);
			            	ad.create().show();

						} finally {

			            	if (sqluLogsokuryou != null) {

								//DB Close
			            		sqluLogsokuryou.close();
							}
						}
					}
				});//OKが押された場合
				ad2.setNegativeButton("いいえ",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clear();
					}
				});//Cancelが押された場合
				ad2.create();
				ad2.show();
			}
		} catch (Exception e) {

			// ログを出力
			clsLog.write(
			        4,
			        new Throwable().getStackTrace()[0].getClassName()  + "/" +
			        new Throwable().getStackTrace()[0].getMethodName() + ":" +
			        new Throwable().getStackTrace()[0].getLineNumber(),
			        e.toString()
			        );

			// 例外を出力
			e.printStackTrace();

			// Errors raised before the dialog opens, such as during keisan, are logged and shown
			// here.
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();

		}
	}
}
