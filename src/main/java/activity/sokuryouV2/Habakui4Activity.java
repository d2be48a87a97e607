/*
 * Lets the user enter a station No. and an added distance on a registered route, checks them
 * against the route stored in SOKURYOU.db, and opens Habakui4KekkaActivity with the total distance
 * and the left and right widths. onCreate reads the site id from preferences, wires the calculate
 * button, then binds the two input fields, which the click handler reads only when the button is
 * pressed. The handler opens the database twice: once to read the interval and range limits for
 * validation, and once, if no error text was collected, to compute the widths through
 * Common.fncCalcHeight.
 */
package activity.sokuryouV2;

import activity.android.dao.RosenDao;
import activity.android.data.RosenData;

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
import common.Zahyou_yobidasi2;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Habakui4Activity extends Zahyou_yobidasi2 {

	AlertDialog.Builder ad;
	LinearLayout inLL;
	LayoutInflater inflater;
	/**
	 * Site id read from the GenbaID preference (0 if unset); every route query and calculation
	 * below is scoped to it.
	 */
	int genba;

	Common cm = new Common();

	private EditText etNo = null;
	private EditText etTuika = null;
	/**
	 * Starts at 1 and is not reassigned in this class; it hides menu group 0 and is forwarded as
	 * both the FLG and chkFLG extras.
	 */
	int chkFLG = 1;
	int FLG = 0;
	/**
	 * Taken from the launching intent's TraFLG extra (0 if absent) and passed on unchanged to the
	 * result screen.
	 */
	int TraFLG = 0;
	int menuFLG = 0;

	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//試走モード
		if ((Integer)get_pref("TrialFLG", 0) == 0) {
			setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.habakui4);

		Intent intent = getIntent();
		TraFLG = intent.getIntExtra("TraFLG", 0);
		this.ad = new AlertDialog.Builder(this);

		Button hantei_button = (Button) findViewById(R.id.kaitra_keisan);
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);

		inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		genba = (Integer)get_pref("GenbaID", 0);

		zahyou = cm.get_kanmuri_list(getApplicationContext(),genba);

		try {
			// The listener reads etNo and etTuika, which are assigned after it is registered; this
			// works because clicks can only arrive after onCreate has returned.
			hantei_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String errmsg = "";
					Intent intent = new Intent(Habakui4Activity.this,Habakui4KekkaActivity.class);
					// One helper serves both database sessions in this handler, and each session
					// opens it and closes it in its own finally block.
					clsSQLite sqlcls = new clsSQLite(Habakui4Activity.this,"SOKURYOU.db", 1);

					//ＮＯ
					Integer kanmuriNo = null;
					String nostr = etNo.getText().toString();
					// Each check appends a line to errmsg instead of stopping, so all input
					// problems are shown together in one dialog.
					if (nostr == null || nostr.trim().equals("")) {
						errmsg += "No.が空欄です\n";
					}else{
						if(Common.check_int(nostr)){
							// kanmuriNo stays null when the No. is blank or not an integer, and
							// the range check below is then skipped.
							kanmuriNo = Integer.valueOf(nostr);
						}else{
							errmsg += "No.には数値を入力してください\n";
						}
					}
					//追加距離
					Double error_tuika = 0.0;
					Double kankaku = 0.0;
					Double tuikaKyori = 0.0;
					Integer kanmuriNoDB = 0;
					Double startDB = 0.0;
					Double maxKyori = 0.0;
					Double minKyori = 0.0;
					String str = etTuika.getText().toString();
					if (str == null || str.trim().equals("")) {
						errmsg += "追加距離が空欄です\n";
					}else{
						if (!Common.check_double(str)) {
							errmsg += "追加距離には数値を入力してください\n";
						}else{
							// Negative distances are rejected; only a value that parses and is
							// zero or more leads to the database read.
							if(Double.valueOf(str) < 0){
								errmsg += "追加距離は0以上の数値を入力してください\n";
							}else{
								//追加距離チェック
								tuikaKyori = Double.valueOf(str);
								//DBオープン
								try{
									sqlcls.DBOpen();
									List<RosenData> rosen_data_kanmuri = new ArrayList<RosenData>();
									RosenDao.read(sqlcls, rosen_data_kanmuri, genba);
									// Only the first route row is used: its interval, and its
									// bunkatu value, which is the divisor in the registered-data
									// check below.
									kankaku = rosen_data_kanmuri.get(0).getKankaku();
									error_tuika = rosen_data_kanmuri.get(0).getBunkatu();
									//追加距離の下限
									Integer index = sqlcls.get_zahyou_id(genba,2, "", "中");
									minKyori = Double.valueOf(cm.get_zahyou_tuikakyori(getApplicationContext(),genba,index));
									//追加距離の上限
									index = sqlcls.get_zahyou_id(genba,3, "", "中");
									maxKyori = Double.valueOf(cm.get_zahyou_tuikakyori(getApplicationContext(),genba,index));
								}catch(Exception e){
									// Any failure while reading, for instance an empty route list
									// making get(0) throw, shows an error dialog and abandons the
									// click.
									e.printStackTrace();
									ad.setTitle("エラー");
									ad.setMessage("路線データの取得時にエラーが発生しました");
									ad.setPositiveButton("OK", null);
									ad.create();
									ad.show();
									return;
								}finally{
									// Closes only if the connection reports itself open.
									if(sqlcls.GetDataBase().isOpen()){
										sqlcls.DBclose();
									}
								}
								if(kanmuriNo != null){
									// Total distance = added distance + No. × interval; e.g. No. 3
									// with interval 20 and added 5 gives 65, which must lie within
									// minKyori and maxKyori inclusive.
									Double kyori = tuikaKyori + kanmuriNo * kankaku;
									//範囲内チェック
									if(kyori < minKyori || maxKyori < kyori){
										errmsg += "追加距離が路線の範囲外です\n";
									}else{
										// An added distance that divides exactly by the bunkatu
										// value is reported as already registered: with bunkatu
										// 10, 20 is refused and 25 passes, and 0 is always refused
										// since 0 % x is 0.
										if (tuikaKyori % error_tuika == 0.0d){
											errmsg += "入力された追加距離の幅杭データは登録済です\n";
										}
									}
								}
							}
						}
					}
					// Checked after the field validation but before errmsg is shown, so with no
					// route registered only this dialog appears and the collected messages are
					// dropped.
					if(!cm.get_rosen_exist(getApplicationContext(),genba)){
						ad.setTitle("エラー");
						ad.setMessage("路線データが登録されていません");
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						return;
					}
					//エラーがあれば
					if (!errmsg.trim().equals("")) {
						AlertDialog.Builder ad2 = new AlertDialog.Builder(Habakui4Activity.this);
						ad2.setTitle("確認");
						ad2.setMessage(errmsg);
						ad2.setPositiveButton("OK", null);
						ad2.create().show();

					} else {
						//計算
						double right_haba = 0;//右幅
						double left_haba = 0;//左幅

						try {
							sqlcls.DBOpen();
							List<RosenData> rosen_data_kanmuri = new ArrayList<RosenData>();
							RosenDao.read(sqlcls, rosen_data_kanmuri, genba);
							// kankaku now holds the total distance, recomputed from the text
							// fields the same way as the range check: No. × interval + added
							// distance.
							kankaku = Integer.parseInt(etNo.getText().toString())
									* rosen_data_kanmuri.get(0).getKankaku()
									+ Double.valueOf(etTuika.getText().toString());
							// 基準幅
							right_haba = rosen_data_kanmuri.get(0).getRightHaba();
							left_haba = rosen_data_kanmuri.get(0).getLeftHaba();

							Hashtable<String, Double> hanteiData = new Hashtable<String, Double>();
							hanteiData.put("center_H", 0.0);
							hanteiData.put("left_H", 0.0);
							hanteiData.put("right_H", 0.0);
							hanteiData.put("left_haba", left_haba);
							hanteiData.put("right_haba",right_haba);

							// The table returned by fncCalcHeight for this distance supplies the
							// widths read next, replacing the base widths taken from the route
							// row.
							hanteiData = cm.fncCalcHeight(sqlcls, genba, kankaku);

							// Unboxing throws if either key is absent from the returned table;
							// that lands in the catch below and shows the failure dialog.
							right_haba = (double) (hanteiData.get("right_haba"));
							left_haba = (double) (hanteiData.get("left_haba"));
						} catch (Exception e1) {
							e1.printStackTrace();
							ad.setTitle("計算できませんでした。");
							ad.setMessage(null);
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
							return;
						}finally{
							sqlcls.DBclose();
						}

						// haba_kyori carries the total distance computed above.
						intent.putExtra("haba_kyori", String.valueOf(kankaku));
						intent.putExtra("No", etNo.getText().toString());
						intent.putExtra("Tuika",String.valueOf(etTuika.getText().toString()));
						intent.putExtra("1_kyuu_r", String.valueOf(right_haba));
						intent.putExtra("1_kyuu_l", String.valueOf(left_haba));
						intent.putExtra("TraFLG", TraFLG);
						intent.putExtra("FLG", chkFLG);
						intent.putExtra("chkFLG", chkFLG);
						intent.putExtra("count", 1);
						startActivity(intent);

						// The inputs are cleared after launching, so returning to this screen
						// shows an empty form.
						etNo.setText("");
						etTuika.setText("");
					}
				}
			});

		} catch (Exception e) {
			// Only errors while registering the listener reach here; exceptions inside onClick are
			// handled within it.
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}

		etTuika = (EditText) findViewById(R.id.tuika);
		etNo    = (EditText) findViewById(R.id.no);

		// Hands the two inputs to the inherited et and et2 fields.
		et = etNo;
		et2 = etTuika;

		setButtonSpName();
		setButtonBack();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menuFLG = 1;
		// Menu group 0 is hidden while chkFLG is 1, its initial value.
		if (chkFLG == 1) {
			menu.setGroupVisible(0, false);
		}
		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu.NONE is 0, so each time the menu is about to show, every item in group 0 is
		// removed.
		menu.removeGroup(Menu.NONE);
		return true;
	}

	private void setButtonSpName() {
	    Button cb = (Button)findViewById(R.id.name);
	    if (cb == null) { return; }

	    cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//選択画面呼び出しフラグ＝あり
				shoriSubFlg = 1;
				// Both inherited flags are set before Dialog1 is called.
				isShowJumpButton = true;
				//選択ダイアログ呼び出し
				Dialog1();
			}
	    });
	}

	private void setButtonBack() {
	    Button cb = (Button)findViewById(R.id.back);
	    if (cb == null) { return; }

	    cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the previous one in the back stack.
				finish();
			}
	    });
	}

}
