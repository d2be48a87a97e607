/*
 * Runs a leveling screen that turns a benchmark height plus a backsight reading into an instrument
 * height, and each foresight row into a ground height equal to instrument height minus that
 * reading. Rows are inflated at runtime with ids offset from the row number, so handlers find them
 * with findViewById over the range idxno+1 to i. Text watchers refresh the rounded per-row results
 * as the user types. keisan validates every field and fills the shared lists and hozon_* strings,
 * which both save paths then write through SuijunDao and SuijunGhDao in one transaction. After a
 * save from the TP button the screen can restart itself, or open SuijunKeikakuActivity, with the
 * last ground height as the new benchmark.
 */
package activity.sokuryouV2;

import activity.android.dao.SuijunDao;
import activity.android.dao.SuijunGhDao;
import activity.android.data.SuijunData;
import activity.android.data.SuijunGhData;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds on Zahyou_yobidasi4, which supplies members used here without declaration (shoriFLG,
 * benchFLG, FLG, rcl, the ary_* lists, Dialog1_1, Dialog2). It also receives the
 * ITextWatcherCallback calls for each foresight field, because koumoku_inp registers this activity
 * with TextWatcherExtend.
 */
public class SuijunJibanActivity extends
		Zahyou_yobidasi4 implements ITextWatcherCallback {
	/**
	 * Benchmark height input, prefilled from the BM extra. Both its own watcher and keisan read
	 * it.
	 */
	private EditText BM_H;
	private EditText keisoku_H;
	/**
	 * Shows the rounded instrument height, BM plus backsight. onTextChanged parses this text back,
	 * so per-row results depend on it being current.
	 */
	private TextView keisoku_IH;
	/**
	 * Point name stored with the header record. It is hidden and prefilled when the screen opens
	 * with a touroku_point extra.
	 */
	private EditText touroku_point;
	private TextView txttouroku_point;
	LayoutInflater inflater;
	Common cm = new Common();
	LinearLayout inLL;
	AlertDialog.Builder ad2,ad,ad3,ad4;
	/**
	 * keta is the number of decimals for live results, and a negative preference falls back to 3.
	 * g_id is the site id that scopes every ID lookup and write.
	 */
	int keta, g_id;
	String marume;
	/**
	 * Rounding mode for live results, chosen from the GenbaMarume preference.
	 */
	RoundingMode marume_kata;
	BigDecimal num1, num2;
	Double kankaku;
	/**
	 * Row targeted by the non-bench path of Dialog1, and by the radio re-check when a row is
	 * deleted.
	 */
	private int select_i = 0;
	String point = "";
	Double center_kyori = 0.0,GH = 0.0;
	/**
	 * i is the number of the last row shown, and idxno the number of rows carried over from a
	 * previous screen, so rows idxno+1 to i are the live ones. hdn_tp_id stays 0 until the first
	 * save numbers it.
	 */
	private int i=0, hdn_tp_id=0, idxno=0;
	/**
	 * keisan_flg is set to 1 after a successful calculation and reset to 0 whenever rows are added
	 * or removed.
	 */
	int LRFLG = 0, chkFLG = 0,TraFLG=0,keisan_flg=0;
	Hashtable<String, Double> zahyou = new Hashtable<String, Double>();
	ArrayList<String> st_zensi = new ArrayList<String>();
	ArrayList<EditText> et_zensi = new ArrayList<EditText>();
	ArrayList<String> st_sokuten = new ArrayList<String>();
	ArrayList<String> st_keikaku = new ArrayList<String>();
	ArrayList<String> st_RCL = new ArrayList<String>();
	ArrayList<EditText> et_sokuten = new ArrayList<EditText>();
	ArrayList<EditText> et_keikaku = new ArrayList<EditText>();
	ArrayList<String> ary_sa = new ArrayList<String>();
	/**
	 * Ground heights as 3-decimal strings, parallel to d_sijun. The last entry becomes the next
	 * BM.
	 */
	ArrayList<String> ary_GH = new ArrayList<String>();
	/**
	 * Parsed foresight readings filled by keisan. Index j belongs to row idxno+j+1 and is what the
	 * save loops write.
	 */
	ArrayList<Double> d_sijun= new ArrayList<Double>();

	/**
	 * The hozon_* strings hold BM, backsight and instrument height as captured by keisan, for
	 * saving and for the result summary.
	 */
	String kanmuri_spi_str = "",hozon_BM="",hozon_keisoku= "",hozon_st_kikai= "";
	String tmptouroku_point="";
	/**
	 * Replaced in onCreate by a pattern built from keta.
	 */
	DecimalFormat DF = new DecimalFormat("0.000");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		shoriFLG = 1; benchFLG=1;
		// A TrialFLG preference of 0 switches the title to the trial name.
		int TrialFLG = (Integer) get_pref("TrialFLG", 0);
		if (TrialFLG == 0){setTitle(R.string.app_name_otamesi);}
		kankaku = (Double) get_pref("GenbaKankaku", 0.0);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.suijun_jiban2);

		Intent intent = getIntent();
		// idxno lets row numbering continue from a previous run. i starts there, and koumoku_inp
		// raises it to idxno+1 for the first row.
		TraFLG = intent.getIntExtra("TraFLG", 0);
		idxno = intent.getIntExtra("idxno", 0);
		hdn_tp_id = intent.getIntExtra("hdn_tp_id", 0);
		this.i=idxno;
		ImageView imgView = (ImageView) findViewById(R.id.kai_tra_img);

		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);
		ad3= new AlertDialog.Builder(this);
		ad4 = new AlertDialog.Builder(this);
		keta = (Integer) get_pref("GenbaMarumeNum", 3);
		marume = (String) get_pref("GenbaMarume", "四捨五入");
		// '切り上げ' maps to CEILING and '切り捨て' to FLOOR. Any other value, including the default
		// '四捨五入', gives HALF_UP. CEILING and FLOOR round toward positive and negative infinity, so
		// negative values move differently than they would when rounding away from or toward zero.
		if (marume.equals("切り上げ")) {
			marume_kata = RoundingMode.CEILING;
		} else if (marume.equals("切り捨て")) {
			marume_kata = RoundingMode.FLOOR;
		} else {
			marume_kata = RoundingMode.HALF_UP;
		}
		if (keta < 0) {
			keta = 3;
		}
		// With keta 3 the pattern is "0.000"; with keta 0 it becomes "0.#".
		String keta_str = "0.";
		for (int ia = 0; ia < keta; ia++) {
			keta_str += "0";
		}
		if (keta == 0) {
			keta_str = keta_str + "#";
		}
		DF = new DecimalFormat(keta_str);
		// This local builder shadows the field ad. The tuika error dialog and the TP save-error
		// dialogs below capture this local.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		touroku_point = (EditText) findViewById(R.id.touroku_point);
		tmptouroku_point = intent.getStringExtra("touroku_point");

		txttouroku_point=(TextView) findViewById(R.id.txttouroku_point);
		// With no point name passed in, the entry field is shown. Otherwise the name is fixed for
		// this screen: it is prefilled and hidden.
		if(tmptouroku_point==null||tmptouroku_point.equals("")){
			txttouroku_point.setVisibility(View.VISIBLE);
			touroku_point.setVisibility(View.VISIBLE);			
		}else{
			txttouroku_point.setVisibility(View.GONE);
		touroku_point.setText(tmptouroku_point);
		touroku_point.setVisibility(View.GONE);
		}
		BM_H = (EditText) findViewById(R.id.BM_H);
		keisoku_H = (EditText) findViewById(R.id.keisoku_H);
		BM_H.setText((intent.getStringExtra("BM") == null ? "" : intent.getStringExtra("BM")));

		Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);

		inLL = (LinearLayout) findViewById(R.id.change);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keisoku_IH=(TextView)findViewById(R.id.keisoku_IH);


		g_id = (Integer) get_pref("GenbaID", 0);
		   try {
			   
				chkFLG = 1;
			Button bench_btn = (Button) findViewById(R.id.bench_btn);
			bench_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						FLG = -1;
						// The "bench" flag aims the base-class lookup at the BM field rather than
						// at a row.
						Dialog1("bench");
					} catch (Exception e) {
					}
				}
			});
			// Recomputes instrument height from the new BM text and the current backsight, then
			// refreshes every live row. If either value fails to parse, the whole sum stays 0, so
			// a half-filled pair shows 0.0 rather than a partial sum.
			BM_H.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					double bmnum=0;double kei_hi;
					try{
						bmnum=Double.parseDouble(s.toString())+Double.parseDouble(keisoku_H.getText().toString());
					}catch(Exception e){}
					String topnum = String.valueOf(bmnum);
					BigDecimal num1 = new BigDecimal(topnum);
					// Rounding goes through the double's string form and setScale(keta,
					// marume_kata). doubleValue and Double.toString then drop trailing zeros, so
					// BM 10.5 plus backsight 1.2, with keta 3 and HALF_UP, shows 11.7.
					double kei_h = num1.setScale(keta, marume_kata).doubleValue();
					keisoku_IH.setText(Double.toString(kei_h) );
					// The n++ at the top and n-- at the bottom make the body work on n+1, so it
					// visits rows idxno+1 through i, matching the ids that koumoku_inp assigned.
					for(int n = idxno; n < i; n++){
						n++;
						EditText et=(EditText)findViewById(n + 1000);
						double vori_H=0;
						try{
							// An empty or non-numeric foresight counts as 0, so that row shows the
							// instrument height itself.
							vori_H=Double.parseDouble(et.getText().toString());
						}catch(Exception e){}
						TextView txtselect =(TextView)findViewById(n + 2000);
						topnum = String.valueOf(bmnum-vori_H);
						num1 = new BigDecimal(topnum);
						kei_hi = num1.setScale(keta, marume_kata).doubleValue();
						txtselect.setText(Double.toString(kei_hi));
						n--;
					}
				}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				public void afterTextChanged(Editable s) {}
			});
			// Same recomputation as the BM watcher, except the backsight comes from s and BM from
			// its field.
			keisoku_H.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					double kei_hi;
					double bmnum=0;
					try{
						bmnum=Double.parseDouble(BM_H.getText().toString())+Double.parseDouble(s.toString());
					}catch(Exception e){}
					String topnum = String.valueOf(bmnum);
					BigDecimal num1 = new BigDecimal(topnum);
					double kei_h = num1.setScale(keta, marume_kata).doubleValue();
					keisoku_IH.setText(Double.toString(kei_h) );
					for(int n = idxno; n < i; n++){
						n++;
						EditText et=(EditText)findViewById(n + 1000);
						double vori_H=0;
						try{
							vori_H=Double.parseDouble(et.getText().toString());
						}catch(Exception e){
							
						}
						TextView txtselect =(TextView)findViewById(n + 2000);
						topnum = String.valueOf(bmnum-vori_H);
						num1 = new BigDecimal(topnum);
						kei_hi = num1.setScale(keta, marume_kata).doubleValue();
						txtselect.setText(Double.toString(kei_hi));
						n--;
					}
				}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				public void afterTextChanged(Editable s) {}
			});
			// Creates the first row of this screen, which the delete button never removes.
			koumoku_inp();
			Button del = (Button) findViewById(R.id.del);
			Button tuika = (Button) findViewById(R.id.tuika);
			Button TP = (Button) findViewById(R.id.TP);
			del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deletes only while at least two live rows exist, so the first row always
					// stays.
					if (i > idxno + 1) {
						LinearLayout verticalBaseLayout = (LinearLayout) findViewById(i+ 10000);
						verticalBaseLayout.removeAllViews();
						// The emptied container stays in the layout but loses its id. A row added
						// later with the same number is then the only view found by that id.
						verticalBaseLayout.setId(0);
						
						// If the deleted row was selected, the selection moves to the row before
						// it.
						if (select_i == i) {
							select_i = select_i - 1;
							rcl_idx = select_i - 1;
							RadioButton rdo1 = (RadioButton) findViewById(select_i + 7000);
							rdo1.setChecked(true);
						}
						i = i - 1;
						// Each parallel list drops its last entry so its size stays in step with
						// the row count. The isEmpty guards keep an empty list from throwing.
						if(!d_sijun.isEmpty())d_sijun.remove(d_sijun.size() - 1);
						if(!st_zensi.isEmpty())st_zensi.remove(st_zensi.size() - 1);
						if(!st_keikaku.isEmpty())st_keikaku.remove(st_keikaku.size() - 1);
						if(!ary_GH.isEmpty())ary_GH.remove(ary_GH.size() - 1);
						if(!ary_sa.isEmpty())ary_sa.remove(ary_sa.size() - 1);
						if(!st_RCL.isEmpty())st_RCL.remove(st_RCL.size() - 1);
						if(!ary_kanmuri_name.isEmpty())ary_kanmuri_name.remove(ary_kanmuri_name.size() - 1);
						if(!ary_point_name.isEmpty())ary_point_name.remove(ary_point_name.size() - 1);
						if(!ary_tuikakyori.isEmpty())ary_tuikakyori.remove(ary_tuikakyori.size() - 1);
						if(!ary_Xzahyou.isEmpty())ary_Xzahyou.remove(ary_Xzahyou.size() - 1);
						if(!ary_Yzahyou.isEmpty())ary_Yzahyou.remove(ary_Yzahyou.size() - 1);
						if(!rcl.isEmpty())rcl.remove(rcl.size() - 1);
						if(!ary_center_kyori.isEmpty())ary_center_kyori.remove(ary_center_kyori.size() - 1);
						if(!ary_keikakudaka.isEmpty())ary_keikakudaka.remove(ary_keikakudaka.size() - 1);
						if(!ary_memo.isEmpty())ary_memo.remove(ary_memo.size() - 1);
						// The row set changed, so any earlier calculation no longer matches.
						keisan_flg = 0;
					}
				}
			});
			tuika.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String chechStr = "";
					// Same n+1 loop pattern as the watchers, so var holds the row number shown in
					// each message.
					for (int var = idxno; var < i; var++) {
						var++;
						@SuppressWarnings("unused") String sryouhiname = "";
						EditText et = (EditText) findViewById(var + 1000);
						if (et.getText().toString().equals("")|| et.getText().toString()==null) {
							chechStr += "視準高（前視）" + var + "が空欄です\n";
						} else {
							if(!Common.check_double(et.getText().toString())){
							chechStr += "視準高（前視）" + var + "には数値を入力してください\n";
							}
						}
						sryouhiname = et.getText().toString();
						var--;
					}
					// A new row is added only when every existing foresight holds a number.
					// Otherwise all problems appear together in one error dialog.
					if (chechStr.equals("")) {
						keisan_flg = 0;
						koumoku_inp();
					} else {
						ad.setTitle("エラー");
						ad.setMessage(chechStr);
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
					}
				}
			});
			kaitra_keisan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					AlertDialog.Builder ad = new AlertDialog.Builder(SuijunJibanActivity.this);
					try {
						// keisan fills d_sijun, ary_GH and the hozon_* strings. When it returns
						// false it has already shown its own error dialog, so nothing more happens
						// here.
						boolean chehcflg = keisan();
						
						if(chehcflg){
							keisan_flg = 1;
						ad2.setTitle("保存");
						ad2.setMessage("保存します。よろしいですか?");
						ad2.setPositiveButton("はい",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								clsSQLite hlp = new clsSQLite(SuijunJibanActivity.this, "SOKURYOU.db", 1);
								try {
									hlp.DBOpen();
									// d_suijun_gh テーブルを作成（既にあれば失敗を無視）

									try {
										// Both schema steps run before beginTransaction, so their
										// failures never reach the rollback below.
										StringBuilder sb=new StringBuilder();
										sb.delete(0,sb.length() );
										sb.append("create table d_suijun_gh ("
											+ " genba_id integer,"
											+ " suijun_id integer,"
											+ " suijun_gh_id integer,"
											+ " fs text," + " create_datetime text,"
											+ " update_datetime text,"
											+ "primary key(genba_id,suijun_id,suijun_gh_id)"
											+ ");");
										hlp.execute(sb.toString(),new ArrayList<String>(), new ArrayList<String>());
									} catch (Exception ef) {
									}
									
									// tp_id 列を追加（既にあれば失敗を無視）
									try {
										StringBuilder sb=new StringBuilder();
										sb.delete(0,sb.length() );
										sb.append("alter table d_suijun add column tp_id integer ");
										hlp.execute(sb.toString(),new ArrayList<String>(), new ArrayList<String>());
									} catch (Exception ef) {
									}
									// Everything from here to Commit is one transaction. An
									// exception in any write sends control to the catches, which
									// roll back the header and row writes together.
									hlp.beginTransaction();
									
									num1 = new BigDecimal(center_kyori);
									num2 = new BigDecimal(GH);
									
									// The header id is the site's current maximum plus one, or 1
									// if that lookup throws.
									int max_suijun_id=1;
									try{
										max_suijun_id = SuijunDao.getMaxSuijunId(hlp,g_id) + 1; // 次のIDを取得し
									}catch(Exception ef){
									}
									// 新規登録の場合は0のため採番する
									if(hdn_tp_id==0){
										try{
										// hdn_tp_id is kept in the field and passed on by the TP
										// restart, so records saved in the follow-on screen share
										// this TP id.
										hdn_tp_id = SuijunDao.getMaxSuijunTPId(hlp,g_id) + 1;
										}catch(Exception ef){
											hdn_tp_id=1;
										}
									}

									SuijunData data0 =new SuijunData(g_id, max_suijun_id, hdn_tp_id, touroku_point.getText().toString().trim(), hozon_BM, hozon_keisoku);
									SuijunDao.write(hlp, data0);// 水準テーブルへ書き込み

									// Writes one row record for each j from 0 to i-idxno-1, the
									// same range keisan filled in d_sijun. Each row id is the
									// site's current maximum from SuijunGhDao plus j+1, or just
									// j+1 if that lookup throws.
									for(int j=0;j<i-idxno;j++){
										int c_max_suijun_gh_id = j+1;
										try{
											c_max_suijun_gh_id = SuijunGhDao.getMaxSuijunId(hlp,g_id) + (j+1); // 次のIDを取得し
										}catch(Exception e){
										}
										// fs is Double.toString of the parsed reading, so an input
										// of "1.350" is stored as "1.35".
										SuijunGhData data5 = new SuijunGhData(g_id, max_suijun_id,c_max_suijun_gh_id,d_sijun.get(j).toString());
										SuijunGhDao.write(hlp, data5);// 水準テーブルへ書き込み
									}
									hlp.Commit();
									keisan_flg = 1;
									// clear only asks whether to wipe the inputs; the save is
									// already committed either way.
									clear();
								} catch (SQLiteException s) {
									ad.setTitle("エラー");
									ad.setMessage("登録できませんでした。"+ s.toString());
									ad.setPositiveButton("OK", null);
									ad.create().show();
									hlp.Rollback();
								} catch (Exception ef) {
									ad.setTitle("エラー");
									ad.setMessage("登録できませんでした。"+ ef.toString());
									ad.setPositiveButton("OK", null);
									ad.create().show();
									hlp.Rollback();
								} finally {
									if (hlp != null) {hlp.close();}
								}
							}
						});
						ad2.setNegativeButton("いいえ",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Declining the save still offers to clear the inputs.
								clear();
							}
						});
						ad2.create().show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						ad.setTitle("エラー");
						ad.setMessage(e.toString());
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
					}

				}

			});


			TP.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					// Runs the same validation and capture as the calculate button; the summary
					// below reads the lists that keisan has just filled.
					boolean chehcflg = keisan();
					if(chehcflg){
					// The summary lists point, BM, backsight and instrument height, then each row
					// numbered idxno+j+1 with its reading and ground height.
					String resultStr="ポイント名:"+touroku_point.getText().toString().trim()+"\nBM:"+hozon_BM+"\n計測高（後視）:"+hozon_keisoku+"\n機械高:"+hozon_st_kikai;
						for(int j=0;j<i-idxno;j++){
							resultStr=resultStr+"\n\n視準高（前視）"+(idxno+j+1)+"："+d_sijun.get(j)+"\n地盤高"+(idxno+j+1)+":"+ary_GH.get(j);
							}
						keisan_flg = 1;
						ad2.setTitle("計算結果");
						ad2.setMessage(resultStr+"\n\n登録しますか?");
						ad2.setPositiveButton("はい",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										clsSQLite hlp = new clsSQLite(SuijunJibanActivity.this, "SOKURYOU.db", 1);
										try {
											hlp.DBOpen();
											// d_suijun_gh テーブルを作成（既にあれば失敗を無視）

											try {
												StringBuilder sb=new StringBuilder();
												sb.delete(0,sb.length() );
												sb.append("create table d_suijun_gh ("
													+ " genba_id integer,"
													+ " suijun_id integer,"
													+ " suijun_gh_id integer,"
													+ " fs text," + " create_datetime text,"
													+ " update_datetime text,"
													+ "primary key(genba_id,suijun_id,suijun_gh_id)"
													+ ");");
												hlp.execute(sb.toString(),new ArrayList<String>(), new ArrayList<String>());
											} catch (Exception ef) {
											}
											// tp_id 列を追加（既にあれば失敗を無視）
											try {
												StringBuilder sb=new StringBuilder();
												sb.delete(0,sb.length() );
												sb.append("alter table d_suijun add column tp_id integer ");
												hlp.execute(sb.toString(),new ArrayList<String>(), new ArrayList<String>());
											} catch (Exception ef) {
											}
											hlp.beginTransaction();
											
											num1 = new BigDecimal(center_kyori);
											num2 = new BigDecimal(GH);
											
											int max_suijun_id=1;
											try{
												max_suijun_id = SuijunDao.getMaxSuijunId(hlp,g_id) + 1; // 次のIDを取得し
											}catch(Exception ef){
												max_suijun_id=1;
											}
											// 新規登録の場合は0のため採番する
											if(hdn_tp_id==0){
												try{
												hdn_tp_id = SuijunDao.getMaxSuijunTPId(hlp,g_id) + 1;
												}catch(Exception ef){
													hdn_tp_id=1;
												}
											}

											SuijunData data0 =new SuijunData(g_id, max_suijun_id, hdn_tp_id, touroku_point.getText().toString().trim(), hozon_BM, hozon_keisoku);
											SuijunDao.write(hlp, data0);// 水準テーブルへ書き込み

											for(int j=0;j<i-idxno;j++){
												int c_max_suijun_gh_id = j+1;
												try{
													c_max_suijun_gh_id = SuijunGhDao.getMaxSuijunId(hlp,g_id) + (j+1); // 次のIDを取得し
												}catch(Exception e){}
												SuijunGhData data5 = new SuijunGhData(g_id, max_suijun_id,c_max_suijun_gh_id,d_sijun.get(j).toString());
												SuijunGhDao.write(hlp, data5);// 水準テーブルへ書き込み
											}
											hlp.Commit();
											keisan_flg = 1;
											// clear shows its prompt without emptying ary_GH, so
											// the last ground height is still readable in the
											// dialogs below.
											clear();
											
																				
											AlertDialog.Builder ad6 = new AlertDialog.Builder(SuijunJibanActivity.this);
											ad6.setTitle("確認"); // タイトル設定
											ad6.setMessage("地盤高:"+ary_GH.get(ary_GH.size() - 1)+"をBMとして使用しますか?"); // 内容(メッセージ)設定
											// OK(肯定)ボタン設定
											ad6.setCancelable(false);
											ad6.setPositiveButton("はい", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,int which) {
														AlertDialog.Builder ad2 = new AlertDialog.Builder(SuijunJibanActivity.this);
														final String[] items = {"地盤高のみ","計画高差"};
														ad2.setTitle("計算方法選んでください");
														ad2.setSingleChoiceItems(items,0,new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int which) {
																// 選択された計算方法の画面へ遷移します
																if(which==0){
																	// Calling finish before startActivity replaces this
																	// screen instead of stacking a new one on top of it.
																	finish();
																	Intent it = new Intent(SuijunJibanActivity.this,SuijunJibanActivity.class);
																	it.putExtra("BM",ary_GH.get(ary_GH.size() - 1));
																	it.putExtra("touroku_point",touroku_point.getText().toString().trim());
																	it.putExtra("idxno",i);
																	it.putExtra("hdn_tp_id",hdn_tp_id);
																	startActivity(it);
																}else{
																	finish();
																	Intent it = new Intent(SuijunJibanActivity.this,SuijunKeikakuActivity.class);
																	it.putExtra("touroku_point",touroku_point.getText().toString().trim());
																	it.putExtra("BM",ary_GH.get(ary_GH.size() - 1));
																	it.putExtra("idxno",i);
																	it.putExtra("hdn_tp_id",hdn_tp_id);
																	startActivity(it);
																}
																dialog.cancel();
															}
														});
														ad2.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int which) {
																dialog.cancel();
															}
														});
														ad2.create().show();

													}
												});
											ad6.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,int which) {
														dialog.cancel();
													}});
											ad6.create().show();


										} catch (SQLiteException s) {
											ad.setTitle("エラー");
											ad.setMessage("登録できませんでした。"+ s.toString());
											ad.setPositiveButton("OK", null);
											ad.create().show();
											hlp.Rollback();
										} catch (Exception ex) {
											ad.setTitle("エラー");
											ad.setMessage("登録できませんでした。"+ ex.toString());
											ad.setPositiveButton("OK", null);
											ad.create().show();
											hlp.Rollback();
										} finally {
											if (hlp != null) {hlp.close();}}
									}
								});
						ad2.setNegativeButton("いいえ",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Declining registration still offers to clear the inputs.
										clear();
									}
								});
						ad2.create().show();

					}


				}

			});

		} catch (Exception ef) {
			ef.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(ef.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
	}

	/**
	 * Asks before wiping. On yes it removes every row view, blanks the point name, BM and
	 * backsight fields, and adds one fresh row. d_sijun, ary_GH and the other parallel lists are
	 * left untouched.
	 */
	private void clear(){
		AlertDialog.Builder ad1 = new AlertDialog.Builder(SuijunJibanActivity.this);
		ad1.setTitle("確認");
		ad1.setMessage("入力データをクリアしますか？");// 内容(メッセージ)設定
		// OK(肯定)ボタン設定
		ad1.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				inLL.removeAllViews();
				touroku_point.setText("");
				BM_H.setText("");
				keisoku_H.setText("");
				et_zensi.clear();
				st_zensi.clear();
				// Resetting i before koumoku_inp makes the fresh row number idxno+1 again.
				i=idxno;
				koumoku_inp();
			}});
		ad1.setNegativeButton("いいえ", null);
		ad1.create().show();
	}
	/**
	 * Adds no items of its own and returns true so the menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Every menu item, whatever its id, opens HelpActivity.
	 */
	public boolean onMenuItemSelected(int featureId,MenuItem mi) {
		Intent intent = new Intent(this,HelpActivity.class);
		startActivity(intent);
		return true;
	}


	/**
	 * Adds one input row. i is raised first so the new row's number is i, and the row's views get
	 * ids from it: container i+10000, label i+8000, foresight i+1000, result i+2000. Every other
	 * handler relies on these offsets.
	 */
	public void koumoku_inp() {
		LinearLayout tuikaLL;
		i++;

		// Inflated without a parent; addView below attaches the row to the change container.
		tuikaLL = (LinearLayout) inflater.inflate(R.layout.suijun_input_jiban2, null);
		LinearLayout Linear_id = (LinearLayout) tuikaLL.findViewById(R.id.Linear_id);
		Linear_id.setId(i+ 10000);
		TextView txt_no = (TextView) tuikaLL.findViewById(R.id.txt_no);
		txt_no.setId(i + 8000);

		txt_no.setText(Integer.toString(i));

		EditText et = (EditText) tuikaLL.findViewById(R.id.sijun_H);
		
		et.setId(i + 1000);

		
		TextView txt_kosa = (TextView) tuikaLL.findViewById(R.id.txt_kousa);
		txt_kosa.setId(i + 2000);
		
		
		// The watcher is given the field id and the offset 1000, and onTextChanged subtracts one
		// from the other to recover the row number.
		et.addTextChangedListener(new TextWatcherExtend(i + 1000,1000,this));
		inLL.addView(tuikaLL);
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		// The new row's foresight field takes focus so input can continue there.
		et.requestFocus();
	}
	
	/**
	 * Computes one row's result after its foresight is edited. The row is id minus cflg, the
	 * instrument height is parsed back from keisoku_IH, and the result is that height minus the
	 * reading, rounded to keta with marume_kata. Any value that fails to parse counts as 0. For
	 * example, IH 11.7 and reading 1.35 give about 10.35 in double arithmetic, which HALF_UP at
	 * keta 3 shows as 10.35.
	 */
	public void onTextChanged(int id, CharSequence s, int start, int before,int count, int cflg) {
		Integer code = 0;
		TextView keisoku_IH;
		keisoku_IH=this.keisoku_IH;
		code = Integer.valueOf(id - cflg);
		TextView txt_kousa=(TextView)findViewById(Integer.valueOf(code) + 2000);
		double num2=0,kei_hi;
		try{
			num2=Double.parseDouble(keisoku_IH.getText().toString());
		}catch(Exception ef){
			num2=0;
		}
		double num3=0;
		try{
			num3=Double.parseDouble(s.toString());
		}catch(Exception ef){
			num3=0;
		}
		kei_hi=num2-num3;
		// Any exception while rounding or writing leaves the previous result text in place.
		try{
			
		String topnum = String.valueOf(kei_hi);
		BigDecimal num1 = new BigDecimal(topnum);
		kei_hi = num1.setScale(keta, marume_kata).doubleValue();
		txt_kousa.setText(Double.toString(kei_hi));
		}catch(Exception e){}

	}

	/**
	 * Only onTextChanged updates anything; this and beforeTextChanged are no-ops.
	 */
	public void afterTextChanged(int id, Editable s, int cflg) {
	}

	public void beforeTextChanged(int id, CharSequence s, int start, int count,int after) {
	}

	/**
	 * Validates every input and captures values only if all checks pass. BM must be a non-negative
	 * number, the backsight any number, and each live foresight a number. All problems go into one
	 * error dialog, and false is returned with the lists untouched.
	 */
	private boolean keisan(){

		String resultStr="";
			AlertDialog.Builder ad = new AlertDialog.Builder(SuijunJibanActivity.this);
				if (BM_H.getText().toString()==null||BM_H.getText().toString().trim().equals("")) {
					resultStr = resultStr+"BM高さが空欄です\n";
				}else{
					if(!Common.check_double(BM_H.getText().toString())){
					resultStr = resultStr+"BM高さには数値を入力してください\n";
					}else if(Double
								.valueOf(BM_H.getText().toString()) < 0) {
						resultStr = resultStr+"BM高さは0以上の数値を入力してください\n";
					}
					}
					
				if (keisoku_H.getText().toString()==null||keisoku_H.getText().toString().trim().equals("")) {
					resultStr = resultStr+"計測読み高（後視）が空欄です\n";
				}else{
					if(!Common.check_double(keisoku_H.getText().toString())){
						resultStr = resultStr+"計測読み高（後視）には数値を入力してください\n";
					}
				}

				for(int j=idxno;j<i;j++){
					// j + 1001 reaches the same rows, idxno+1 to i, as the n+1 loops elsewhere;
					// j+1 is the row number shown in messages.
					EditText et=(EditText)findViewById(j + 1001);
					if (et.getText().toString().equals("")|| et.getText().toString()==null) {
						resultStr += "視準高（前視）" + (j + 1) + "が空欄です\n";
					} else {
						if(!Common.check_double(et.getText().toString())){
							resultStr += "視準高（前視）" + (j + 1) + "には数値を入力してください\n";
						}
					}
				}
		
		if(!resultStr.equals("")){
			ad.setTitle("エラー");
			ad.setMessage(resultStr);
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
			return false;
		}
		Double kei_h= Double.valueOf(BM_H.getText().toString())+Double.valueOf(keisoku_H.getText().toString());
			// The lists are rebuilt from scratch on each call, so repeated calculations never
			// append duplicates.
			d_sijun.clear();
			st_zensi.clear();
			ary_GH.clear();
			for(int j=idxno;j<i;j++){
				j++;
				EditText et=(EditText)findViewById(j + 1000);
				d_sijun.add(Double.valueOf(et.getText().toString()));
				st_zensi.add(et.getText().toString());
				Double ti = Double.valueOf(et.getText().toString());
				// 地盤高 = 機械高 - 視準高
				ary_GH.add(new BigDecimal(kei_h - ti).setScale(3, RoundingMode.HALF_UP).toString());
				j--;
			}
			// Instrument height as a 3-decimal string; for example, 10.5 plus 1.2 gives "11.700".
			String bm = new BigDecimal(kei_h).setScale(3,RoundingMode.HALF_UP).toString();
			// The value is parsed and turned back into a string, so an input of "10" is saved as
			// "10.0".
			hozon_BM = ""+Double.valueOf(BM_H.getText().toString());
			hozon_keisoku = ""+Double.valueOf(keisoku_H.getText().toString());
			hozon_st_kikai = ""+bm;

	return true;
	}







	/**
	 * Sets the base class's target views before a lookup dialog opens. "bench" aims TV1_x at the
	 * BM field and TV2_x at the kijyunten view, then calls Dialog1_1. Any other flag aims
	 * etSuijyun and TV3_x at row select_i's foresight and result views and clears TV1_x and TV2_x.
	 * It then calls Dialog1_1 when yobidasi_kanmuri == "" holds, and otherwise Dialog2 with
	 * yobidasi_kanmuri.
	 */
	void Dialog1(String flg) {
		shoriFLG=1;
		if (flg.equals("bench")) {
			 benchFLG=1;
				TV1_x = (TextView) findViewById(R.id.BM_H);
				TV2_x = (TextView) findViewById(R.id.kijyunten);// 入力したものもテキストビューへ
				Dialog1_1();
		} else {
			benchFLG=0;
			etSuijyun = (EditText) findViewById(select_i + 1000);
			TV1_x = null;
			TV2_x = null;
			TV3_x = (TextView) findViewById(select_i + 2000);
		 if(yobidasi_kanmuri=="") {
				Dialog1_1();
			}else {
				Dialog2(yobidasi_kanmuri);
			}
		 
		}
	}
}
