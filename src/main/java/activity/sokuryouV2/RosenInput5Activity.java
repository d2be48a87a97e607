/*
 * Provides the screen for entering or editing one change point of a route: a station number plus
 * extra distance, and a left and a right value whose table is chosen by FLG (0 m_rosen_judan, 1
 * m_rosen_oudan slope, 2 m_rosen_kakufuku widening). onCreate reads rounding and route settings,
 * loads an existing row in edit mode, and wires the buttons. The register button validates input
 * and rejects a duplicate chainage. Inside one transaction it finds or creates the centre, left
 * and right coordinates through REP, then writes the change-point row. In edit mode it can then
 * recalculate the route on a worker thread (run), whose outcome reaches the UI through handler.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ClsRosenKeisan2;
import common.Common;
import common.Zahyou_yobidasi2;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Sets inherited fields (cbo_data_type, et, et2, et4, shoriSubFlg, isShowJumpButton, new_id) that
 * the Zahyou_yobidasi2 selection dialog also uses. Implements Runnable so the same instance can be
 * handed to a Thread for the route recalculation.
 */
public class RosenInput5Activity extends Zahyou_yobidasi2 implements Runnable{
	Common cm = new Common();
	/**
	 * left and right hold the left/right value (slope or widening width, depending on FLG); etNo
	 * and etTuika hold the station number and the extra distance past it.
	 */
	private EditText left, right, etTuika = null, etNo = null;
	private TextView IP_num;
	private Button sp_name;
	AlertDialog.Builder ad;
	Integer g_id;
	Integer genbaId;
	LayoutInflater inflater;
	/**
	 * zahyou_id is the coordinate the edited row currently points to and is used in the UPDATE's
	 * WHERE clause. new_zahyou_id is the coordinate the row will point to after saving.
	 */
	Integer zahyou_id = 0, new_zahyou_id = 0;
	/**
	 * FLG comes from the intent and selects the table, the column suffix and the labels; only 0, 1
	 * and 2 are handled by the switches.
	 */
	int FLG = 0, TraFLG = 0;
	int chkFLG = 0;
	int menuFLG = 0;
	List<String> zahyou = new ArrayList<String>();
	LinearLayout inLL;
	/**
	 * henshuFLG is 1 when the intent asks to edit an existing row; 0 means a new entry, and the
	 * two modes take different SQL and dialog paths on save.
	 */
	Integer henshuFLG = 0;
	private EditText editText,editText2;
	/**
	 * table_name and field are concatenated into SQL, e.g. FLG 1 gives columns left_KOUBAI and
	 * right_KOUBAI of m_rosen_oudan.
	 */
	String kanmuri_spi_str = "", point = "", table_name = "", field = "";
	ArrayList<String> name_list = new ArrayList<String>();
	ArrayList<Integer> id_list = new ArrayList<Integer>();
	Double BP_tuika = 0.0; //BP追加距離
	Double EP_tuika = 0.0; //EP追加距離

	/**
	 * Keeps the ten_mei of the row loaded in edit mode.
	 */
	String hozon_kanmuri = "";

	/**
	 * edit_flg also decides whether the duplicate-chainage check excludes new_zahyou_id.
	 */
	int edit_flg = 0; //座標IDが渡されたときに1になるフラグ


	/**
	 * Created only when recalculation starts and dismissed in handler, so handler must only
	 * receive messages after that point.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread in run before it posts message 1, and read by handler to build
	 * the error text.
	 */
	String err="";
	/**
	 * Constructed without a Looper argument, so it is bound to the thread creating the activity.
	 * Messages sent from run are therefore handled on the UI thread: what 0 reports success, what
	 * 1 reports failure, and both finish the activity after OK.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears the plot cache before either outcome is shown, because the recalculation has
			// just rewritten route data.
			PlotActivity.clearCache();
			progressDialog.dismiss();
			AlertDialog.Builder dialog = new AlertDialog.Builder(RosenInput5Activity.this);
			switch (msg.what) {
				case 0:
					dialog.setTitle("確認");
					dialog.setMessage("計算完了しました。");
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					// 設定したダイアログを作成
					dialog.create();
					// ダイアログを表示する
					dialog.show();
					break;
				case 1:
					dialog.setTitle("エラー");
					dialog.setMessage("計算できませんでした。\n\n" + err);
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					// 設定したダイアログを作成
					dialog.create();
					// ダイアログを表示する
					dialog.show();
					break;
			}
		}
	};
	//丸め設定
	RoundingMode roundingMode;
	/**
	 * keta is the number of decimals used for rounding coordinates and the extra distance, and for
	 * DF's pattern.
	 */
	int keta;
	DecimalFormat DF;

	/**
	 * Reads settings, validates that EP and stations exist (finishing otherwise), binds views,
	 * loads the row in edit mode, and registers the back and register handlers. Each early return
	 * leaves the remaining views unbound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Tells the inherited selection code which kind of data this screen works with.
		this.cbo_data_type = 1;
		//ActionBarにタイトル表示
		Integer trial_flg =(Integer)get_pref("TrialFLG",0);
        // A trial flag of 0 replaces the action bar title with the trial-version string.
        if(trial_flg == 0){setTitle(R.string.app_name_otamesi);}

		genbaId = (Integer)get_pref("GenbaID",0);
		g_id = (Integer)get_pref("GenbaID",0);
		String GenbaMarume = (String)get_pref("GenbaMarume","四捨五入");

		// Maps the site rounding setting to a RoundingMode: "切り上げ" to CEILING, "切り捨て" to FLOOR,
		// anything else to HALF_UP. CEILING and FLOOR round toward positive and negative infinity,
		// not away from or toward zero.
		if(GenbaMarume.equals("切り上げ")){
			roundingMode = RoundingMode.CEILING;
		}else if(GenbaMarume.equals("切り捨て")){
			roundingMode = RoundingMode.FLOOR;
		}else{
			roundingMode = RoundingMode.HALF_UP;
		}

		keta = (Integer)get_pref("GenbaMarumeNum",3);
		// A negative digit count falls back to 3 decimals.
		if(keta < 0){keta = 3;}
    	// Builds the DecimalFormat pattern from keta: 3 gives "0.000", and 0 gives "0.#", which
    	// shows at most one optional decimal.
    	String pat = "0.";
    	for (int i=0;i < keta;i++) {
    		pat = pat + "0";
    	}
    	if(keta == 0){
    		pat = pat+"#";
    	}

		DF = new DecimalFormat(pat);


		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.rosen5);
		ad = new AlertDialog.Builder(this);

		//BP追加距離取得
		BP_tuika = cm.get_rosen_BPtuika(this, genbaId);

		//EP追加距離取得
		try {
			// This local zahyou_id shadows the field of the same name, so the field is not changed
			// here.
			Integer zahyou_id = cm.get_zahyou_id(this, genbaId, "EP.", "", "中");
			EP_tuika = Double.valueOf(cm.get_zahyou_tuikakyori(this, genbaId, zahyou_id));
		} catch (Exception ex) {
			ex.printStackTrace();
			new AlertDialog.Builder(this)
					.setTitle("エラー")
					.setMessage("EPの追加距離がありません。\n路線計算をしてください")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.create().show();
			return;
		}

		Intent i = this.getIntent();
		FLG = i.getIntExtra("FLG", 0);
		// A non-zero zahyou_id in the intent switches on edit_flg; new_zahyou_id is overwritten
		// again a few lines below.
		new_zahyou_id = i.getIntExtra("zahyou_id", 0);

		if(new_zahyou_id != 0){
			edit_flg = 1;
		}

		genbaId = (Integer)get_pref("GenbaID",0);
		name_list = cm.get_rosen_name_list(this, genbaId);
		id_list = cm.get_rosen_id_list(this, genbaId);

		// With no stations registered for the site, the screen cannot be used and closes after OK.
		if(name_list.isEmpty()){
			new AlertDialog.Builder(this)
			.setTitle("エラー")
			.setMessage("測点が登録されていません")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create().show();
			return;
		}
		IP_num = (TextView) findViewById(R.id.IP_num);

		sp_name = (Button) findViewById(R.id.name);
		left = (EditText) findViewById(R.id.left);
		right = (EditText) findViewById(R.id.right);
		etTuika = (EditText) findViewById(R.id.tuika);
		etNo = (EditText) findViewById(R.id.no);

		//親クラスの入力欄に設定
		et = etNo;
		et2 = etTuika;

		//非表示の入力欄
		editText = (EditText) findViewById(R.id.hidden_no);
		editText.setVisibility(View.GONE);
		et4=editText;

		editText2 = (EditText) findViewById(R.id.hidden_tuika);
		editText2.setVisibility(View.GONE);

		// Defaults both IDs to the first station; edit mode replaces them with the loaded row's
		// ID.
		zahyou_id = id_list.get(0);
		new_zahyou_id = id_list.get(0);

		// The label shows the next change-point number, i.e. the current row count of the selected
		// table plus one. FLG 2 also relabels the left/right captions as widening widths.
		switch(this.FLG){
		case 0:
			table_name = "m_rosen_judan";
			IP_num.setText("変化点" + String.valueOf((cm.get_rosen_judan_count(getApplicationContext(), genbaId) + 1)));
			break;
		case 1:
			table_name = "m_rosen_oudan";
			field = "KOUBAI";
			IP_num.setText("変化点" + String.valueOf((cm.get_rosen_oudan_count(getApplicationContext(), genbaId) + 1)));
			break;
		case 2:
			table_name = "m_rosen_kakufuku";
			field = "KAKUFUKU";
			IP_num.setText("変化点" + String.valueOf((cm.get_rosen_kakufuku_count(getApplicationContext(), genbaId) + 1)));

			TextView tvleft = (TextView) findViewById(R.id.txt_left);
			tvleft.setText("左拡幅幅");

			TextView tvright = (TextView) findViewById(R.id.txt_right);
			tvright.setText("右拡幅幅");
			break;
		}

		//管理情報の選択
		sp_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the inherited flags before opening the station selection dialog Dialog1.
				shoriSubFlg = 1;
				isShowJumpButton = true;
				Dialog1();
			}
		});

		henshuFLG = i.getIntExtra("henshuFLG", 0);

		// In edit mode, et4 gets the coordinate ID and the label uses the intent's "No" value,
		// with 99 when it is missing.
		if(henshuFLG == 1){
			et4.setText(String.valueOf(i.getIntExtra("zahyou_id", 0)));
			IP_num.setText("変化点" + String.valueOf(i.getIntExtra("No", 99)));
			clsSQLite sql = new clsSQLite(this,"SOKURYOU.db",1);
			ArrayList<RosenData> rosenDatas = new ArrayList<RosenData>();

			try{
				sql.DBOpen();
				// The route data is read only for getKankaku, the station interval used to split
				// the stored chainage below.
				RosenDao.read(sql, rosenDatas, genbaId);
			} catch (Exception e) {
				sql.DBclose();
				new AlertDialog.Builder(this)
						.setTitle("エラー")
						.setMessage(e.toString())
						.setPositiveButton("OK", null)
						.create().show();
				return;
			}

			String select_sql = "";
			// Result columns are 0 ten_mei, 1 tuika_kyori, 2 left value, 3 right value, 4
			// zahyou_id. With FLG 0, field is empty, so the columns read are a.left_ and a.right_.
			select_sql = "SELECT b.ten_mei, c.tuika_kyori, "
						+ "a.left_" + field + " , a.right_" + field + ", a.zahyou_id "
						+ "FROM " + table_name + " as A LEFT OUTER JOIN m_rosen_info AS b ON a.zahyou_id = b.zahyou_id AND a.genba_id = b.genba_id "
						+ "LEFT JOIN d_zahyou AS c ON a.genba_id = c.genba_id AND a.zahyou_id = c.zahyou_id "
						+ "WHERE a.genba_id = " + genbaId + " AND a.zahyou_id = " + i.getIntExtra("zahyou_id", 0) + "";

			try {

				Cursor cur = sql.exeSelect(select_sql, new String[]{});
				boolean blnCanMove = cur.moveToFirst();
				int loop = 0;

				while (blnCanMove) {
					left.setText(cur.getString(2));
					right.setText(cur.getString(3));
					double tuika;
					tuika = Double.parseDouble(cur.getString(1));
					// Splits the chainage into station number and remainder. For example, 125.4
					// with interval 20 gives kyori 6 and remainder 5.4, which is then rounded to
					// keta decimals with the site rounding mode.
					int kyori = (int) (tuika / rosenDatas.get(0).getKankaku());
					tuika = tuika - (kyori * rosenDatas.get(0).getKankaku());
					etNo.setText(String.valueOf(kyori));

					BigDecimal tuika_zahyou = new BigDecimal(tuika);
					etTuika.setText(String.valueOf(tuika_zahyou.setScale(keta, roundingMode).doubleValue()));

					hozon_kanmuri = cur.getString(0);

					zahyou_id = cur.getInt(4);
					// All three IDs take the loaded row's coordinate, so later saves update this
					// row and exclude it from the duplicate check.
					new_id = cur.getInt(4);
					new_zahyou_id = cur.getInt(4);

					blnCanMove = cur.moveToNext();
					loop++;
				}

				cur.close();

				// No matching row means the requested change point does not exist, and the screen
				// closes after OK.
				if (loop == 0) {
					new AlertDialog.Builder(this)
							.setTitle("エラー")
							.setMessage("変化点は登録されてません")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.create().show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.toString())
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.create().show();
				return;
			} finally {
				// Runs even after the catch block returns, so the database is closed on every path
				// through this query.
				sql.DBclose();
			}

		}

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only a new entry with any non-blank field asks for confirmation before
				// discarding; edit mode closes directly.
				if(henshuFLG == 0){
					//新規登録用→登録していないデータがある場合確認ダイアログを表示
					if(!etNo.getText().toString().trim().equals("") || !etTuika.getText().toString().trim().equals("") || !left.getText().toString().trim().equals("") || !right.getText().toString().trim().equals("")){
						new AlertDialog.Builder(RosenInput5Activity.this)
							.setTitle("確認")
							.setMessage("編集中の変化点が存在します。\nこの変化点は登録されませんが、よろしいですか？\n\n※この変化点を登録する場合は「いいえ」を選択してから「登録」ボタンをタップしてください")
							.setPositiveButton("はい", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//何もしない
								}
							})
						.create().show();
					}else{
						finish();
					}
				}else{
					finish();
				}
			}
		});


		// The register button runs the whole save: it collects errors into err_text, then performs
		// database work only when no error text was produced.
		final Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {

			kaitra_keisan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String err_text = "";
					Double left_line = 0.0;
					Double right_line = 0.0;
					Double tuika = 0.0;
					Integer no = 0;
					String no_int = "", tuika_data = "";
					String left_d = "", right_d = "";

					String hidden_no = etNo.getText().toString();
					// no stays 0 when the text is not an integer; the following check adds the
					// matching error, so the 0 is never saved.
					if (Common.check_int(hidden_no)) {
						no = Integer.parseInt(hidden_no);
					}

					no_int = etNo.getText().toString();

					if (no_int != null && !no_int.trim().equals("")) {
						if (Common.check_int(no_int)) {
							//No.の数値チェック
						} else {
							err_text += "Noには数値を入力してください\n";
						}
					} else {
						err_text += "Noが空欄です\n";
					}

					tuika_data = etTuika.getText().toString();

					try{
						if (Common.check_double(tuika_data)) {
							tuika = Double.valueOf(tuika_data);
						}
					}catch(Exception ex){
						tuika = 0.0;
					}


					// A blank extra distance is written back as "0.0" because the save path later
					// parses etTuika's text with Double.valueOf, which would throw on a blank
					// string.
					if (tuika_data != null && !tuika_data.trim().equals("")) {
						if (Common.check_double(tuika_data)) {
						} else {
							err_text += "追加距離には数値を入力してください\n";
						}
					} else {
						etTuika.setText(String.valueOf(0.0));

					}


					left_d = left.getText().toString();

					// A valid number is normalised through Double.toString (e.g. "1.50" becomes
					// "1.5") before being stored as text. A blank side stays "", and only both
					// blank is an error.
					if (left_d != null && !left_d.trim().equals("")) {
						if (Common.check_double(left_d)) {
							left_line = Double.valueOf(left_d);
							left_d = left_line.toString();
						} else {

							if (FLG == 1) {
								err_text += "左側勾配の欄には数値を入力してください\n";
							} else if (FLG == 2) {
								err_text += "左側拡幅の欄には数値を入力してください\n";
							}
						}
					} else {
						left_d = "";
					}


					right_d = right.getText().toString();
					if (right_d != null && !right_d.trim().equals("")) {
						if (Common.check_double(right_d)) {
							right_line = Double.valueOf(right_d);
							right_d = right_line.toString();
						} else {

							if (FLG == 1) {
								err_text += "右側勾配の欄には数値を入力してください\n";
							} else if (FLG == 2) {
								err_text += "右側拡幅の欄には数値を入力してください\n";
							}
						}
					} else {
						right_d = "";
					}

					if (left_d.trim().equals("") && right_d.trim().equals("")) {
						err_text += "左右どちらも空欄です\n";
					}

					if (err_text.equals("")) {

						// new_zahyou_id starts from the inherited new_id, which edit mode set to
						// the loaded row's coordinate.
						new_zahyou_id = new_id;


						clsSQLite sql = new clsSQLite(RosenInput5Activity.this,"SOKURYOU.db",1);

						try{
							sql.DBOpen();

						} catch (Exception e) {
							ad.setTitle("エラー");
							ad.setMessage(e.toString());
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
							return;
						}

						if(RosenInput5Activity.this.henshuFLG == 0){
							// For a new entry, point is set to the count of "IP." routes plus one.
							point = String.valueOf((cm.get_rosen_count(sql.GetDataBase(), genbaId, "IP.") + 1));
						}

						// 路線の測点間隔を取得
						ArrayList<RosenData> rosenDatas = new ArrayList<RosenData>();
						try {
							RosenDao.read(sql, rosenDatas, genbaId);
						} catch (Exception e2) {
							sql.DBclose();
							ad.setTitle("エラー");
							ad.setMessage(e2.toString());
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
							return;
						}

						// testwork1 is the chainage of the entered point, e.g. No 6, interval 20
						// and extra 5.4 give 125.4.
						double testwork1 = no * rosenDatas.get(0).getKankaku() + tuika;
						Integer cnt = 0;
						// Counts rows of the same table whose coordinate has this chainage,
						// excluding points named 'No.'. Multiplying both sides by 1.0 forces a
						// numeric comparison of the stored value. When editing, the row's own
						// coordinate is excluded.
						String sel_sql = "SELECT COUNT(*) FROM " + table_name + " as A LEFT JOIN m_rosen_info as B ON A.ZAHYOU_ID = B.ZAHYOU_ID AND A.GENBA_ID = B.GENBA_ID LEFT JOIN d_zahyou as C ON A.GENBA_ID = C.GENBA_ID AND A.ZAHYOU_ID = C.ZAHYOU_ID WHERE A.GENBA_ID = " + genbaId + " AND B.TEN_MEI <> 'No.' AND (C.TUIKA_KYORI * 1.0) = (" + String.valueOf(testwork1) + " * 1.0) ";

						if(RosenInput5Activity.this.edit_flg == 1){
							sel_sql = sel_sql + " AND  a.zahyou_id <> " + new_zahyou_id + " ";
						}

						try {
							Cursor cur = sql.exeSelect(sel_sql, new String[]{});
							if (cur.moveToFirst()) {
								cnt = cur.getInt(0);

								Integer flg = 0;
								if(RosenInput5Activity.this.henshuFLG != 0){
									if(RosenInput5Activity.this.hozon_kanmuri.equals(testwork1)){
										flg = 1;
									}
								}

								// Any count above the threshold flg (0 unless the equality above
								// holds) rejects the input before the transaction starts.
								if (cnt > flg) {
									cur.close();
									sql.DBclose();
									new AlertDialog.Builder(RosenInput5Activity.this)
											.setTitle("エラー")
											.setMessage("この追加距離はすでに登録されています。")
											.setPositiveButton("OK", null)
											.create().show();
									return;
								}
							}
							cur.close();
						} catch (Exception e) {
							if (sql != null) {
								sql.DBclose();
							}
							e.printStackTrace();
							clsMessage.show(RosenInput5Activity.this, "エラー", e.getMessage(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							return;
						}

						// The transaction starts only after validation. Every later failure path
						// rolls back and closes the database before returning.
						sql.beginTransaction();
						// The integer part of the extra distance, truncated toward zero (5.4
						// becomes 5), is stored as the row's SORT value.
						Integer tuika_int = (new BigDecimal(Double.valueOf(etTuika.getText().toString()).doubleValue() / 1).setScale(0, RoundingMode.DOWN)).intValue();


						String kanmuri_name = "No.";
						String kanmuri_spi_str = String.valueOf(no);

						// The point name is the bare number ("6") when the extra distance is zero,
						// otherwise number+distance ("6+5.4").
						if (tuika != 0.0) {
							kanmuri_spi_str = String.valueOf(no) + "+" + String.valueOf(tuika);
						}


						//測点コード取得
						if(et4 != null && !et4.getText().toString().equals("")){

							new_zahyou_id = Integer.valueOf(et4.getText().toString());

							String sql_zahyou = "SELECT A.TEN_MEI , B.TUIKA_KYORI ,A.ZAHYOU_ID,c.KANMURI_NAME , B.POINT_NAME, B.TAKASA FROM m_rosen_info as A "
										+ "LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "
										+ "LEFT JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id "
										+ "WHERE A.GENBA_ID = " + genbaId + " AND A.ZAHYOU_ID = " + new_zahyou_id + " "
										+ "ORDER BY c.KANMURI_NAME ASC , A.SORT ASC";
							try {

								double zahyou_tuika = -1;
								int zahyou_no = -1;
								double mod = -1.0;

								Cursor cur = sql.exeSelect(sql_zahyou, new String[]{});
								boolean blnCanMove = cur.moveToFirst();
								while (blnCanMove) {

									zahyou_tuika = Double.parseDouble(cur.getString(1));
									ArrayList<RosenData> RosenDetail = new ArrayList<RosenData>();
									RosenDao.read(sql, RosenDetail, genbaId);
									double kankaku = RosenDetail.get(0).getKankaku();
									// For example, a stored 125.4 with interval 20 gives zahyou_no
									// 6, and mod is the 5.4 remainder parsed from
									// getDecimalString. The match below uses exact double equality
									// with the entered tuika.
									zahyou_no = (int)(zahyou_tuika / kankaku);

									BigDecimal decimal = new BigDecimal(zahyou_tuika - zahyou_no * kankaku);
									mod = Double.valueOf(getDecimalString(decimal));

									blnCanMove = cur.moveToNext();
								}

								cur.close();

								//現時点の座標の追加距離が入力したNo+追加距離と一致する場合は現時点の座標の管理名と測点名を使う
								if (no == zahyou_no && mod == tuika) {

									ZahyouData info = ZahyouDao.getZahyouData(sql, genbaId, new_zahyou_id);
									kanmuri_name = KanmuriDao.getKanmuriName(sql, genbaId, info.getKanmuriId());
									try {
										kanmuri_spi_str = info.getPointName();
									} catch (Exception e) {
									}
								} else {
									new_zahyou_id = cm.get_zahyou_id(sql.GetDataBase(), genbaId, "No.", kanmuri_spi_str, "中");
								}

							} catch (Exception e) {
								e.printStackTrace();
								sql.Rollback();
								sql.DBclose();
								clsMessage.show(RosenInput5Activity.this, "エラー", e.getMessage(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
								return;
							}

							// Clearing et4 makes the REP calls below look coordinates up by name
							// and side instead of reusing this one ID for the centre, left and
							// right points.
							et4.setText("");
						}else{

							new_zahyou_id = cm.get_zahyou_id(sql.GetDataBase(), genbaId, "No.", kanmuri_spi_str, "中");
						}

						//上記でIDが取得できない場合は最大ID+1
						new_zahyou_id = new_zahyou_id > 0 ? new_zahyou_id : (cm.get_zahyou_maxid(sql.GetDataBase(),genbaId)+1);

						// The route's left and right offsets, which REP stores as the kyori of
						// left and right points.
						Double judan_l = cm.get_rosen_left(sql.GetDataBase(),genbaId);
						Double judan_r = cm.get_rosen_right(sql.GetDataBase(),genbaId);

						//追加距離の中・左・右の座標を求める
						Hashtable<String, Double> tuikazahyou = cm.get_tuika_zahyou(sql.GetDataBase(), genbaId, testwork1, (Double)get_pref("GenbaKankaku",0.0), judan_l, judan_r);

						boolean err_flg = false;

						try{
							// The centre point is resolved first, then left and right if present.
							// A false result rolls back and returns without a dialog unless REP
							// showed one.
							err_flg = REP(tuikazahyou.get("center_x"),tuikazahyou.get("center_y"),sql, kanmuri_name, kanmuri_spi_str, tuikazahyou.get("kyokusen_flg").intValue(), "中" , judan_l,judan_r);
							if (err_flg == false) {
								sql.Rollback();
								sql.DBclose();
								return;
							}
							if (tuikazahyou.containsKey("left_x") && tuikazahyou.containsKey("left_y")){
								err_flg = REP(tuikazahyou.get("left_x"),tuikazahyou.get("left_y"),sql, kanmuri_name, kanmuri_spi_str, tuikazahyou.get("kyokusen_flg").intValue(), "左" , judan_l,judan_r);
								if (err_flg == false) {
									sql.Rollback();
									sql.DBclose();
									return;
								}
							}
							if (tuikazahyou.containsKey("right_x") && tuikazahyou.containsKey("right_y")){
								err_flg = REP(tuikazahyou.get("right_x"),tuikazahyou.get("right_y"),sql, kanmuri_name, kanmuri_spi_str, tuikazahyou.get("kyokusen_flg").intValue(), "右" , judan_l,judan_r);
								if (err_flg == false) {
									sql.Rollback();
									sql.DBclose();
									return;
								}
							}
						} catch (Exception e1) {
							if (sql != null) {
								sql.Rollback();
								sql.DBclose();
							}
							e1.printStackTrace();
							clsMessage.show(RosenInput5Activity.this, "エラー", "測点が存在しません。", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							return;
						}

						// This local new_id shadows the inherited one; it receives the route ID
						// from getMaxRosenId and is used as rosen_id in the writes.
						Integer new_id = 0;
						try{
							//rosen_id取得
							new_id = RosenDao.getMaxRosenId(sql, genbaId);
						}catch(Exception ex){
							sql.Rollback();
							sql.DBclose();
							ex.printStackTrace();
							clsMessage.show(RosenInput5Activity.this,"エラー", ex.getMessage(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							return;
						}

						// A new entry uses REPLACE INTO with the current route ID. Edit mode
						// UPDATEs the row found by the old zahyou_id and moves it to
						// new_zahyou_id. Both also flag the coordinate with oudan_type or
						// kakufuku_type = 1.
						String syousai2_updateSql = "";
						if(RosenInput5Activity.this.henshuFLG == 0){
							switch(FLG){
								case 0:
									IP_num.setText("変化点" + String.valueOf(cm.get_rosen_judan_count(RosenInput5Activity.this, genbaId) + 1));
									break;
								case 1:
									sel_sql = "REPLACE INTO m_rosen_oudan (genba_id, rosen_id, zahyou_id, left_koubai, right_koubai, sort) VALUES(" + genbaId + "," + new_id + "," + new_zahyou_id + ",'" + left_d + "','" + right_d + "'," + tuika_int + ")";

									syousai2_updateSql = "UPDATE d_zahyou SET oudan_type = 1 WHERE GENBA_ID = " + genbaId + " AND ZAHYOU_ID = " + new_zahyou_id;
									break;
								case 2:
									sel_sql = "REPLACE INTO m_rosen_kakufuku (genba_id, rosen_id, zahyou_id, left_kakufuku, right_kakufuku, sort) VALUES(" + genbaId + "," + new_id + "," + new_zahyou_id + ",'" + left_d + "','" + right_d + "'," + tuika_int + ")";

									syousai2_updateSql = "UPDATE d_zahyou SET kakufuku_type = 1 WHERE GENBA_ID = " + genbaId + " AND ZAHYOU_ID = " + new_zahyou_id;
									break;
							}
						}else{
							switch(FLG){
								case 0:
									IP_num.setText("変化点" + String.valueOf(cm.get_rosen_judan_count(getApplicationContext(), genbaId) + 1));
									break;
								case 1:
									sel_sql = "UPDATE m_rosen_oudan SET ZAHYOU_ID = " + new_zahyou_id + " ,LEFT_KOUBAI = '" + left_d + "', RIGHT_KOUBAI = '" + right_d + "', SORT = " + tuika_int + " WHERE GENBA_ID = " + genbaId + " AND rosen_id = " + new_id + " AND ZAHYOU_ID = " + zahyou_id;

									syousai2_updateSql = "UPDATE d_zahyou SET oudan_type = 1 WHERE GENBA_ID = " + genbaId + " AND ZAHYOU_ID = " + new_zahyou_id;
									break;
								case 2:
									sel_sql = "UPDATE m_rosen_kakufuku SET ZAHYOU_ID = " + new_zahyou_id + " ,LEFT_KAKUFUKU = '" + left_d + "', RIGHT_KAKUFUKU = '" + right_d + "', SORT = " + tuika_int + " WHERE GENBA_ID = " + genbaId + " AND rosen_id = " + new_id + " AND ZAHYOU_ID = " + zahyou_id;

									syousai2_updateSql = "UPDATE d_zahyou SET kakufuku_type = 1 WHERE GENBA_ID = " + genbaId + " AND ZAHYOU_ID = " + new_zahyou_id;
									break;
							}
						}

						try{
							sql.execute(sel_sql, new ArrayList<String>(), new ArrayList<String>());
							// The type flag update runs only when one of the FLG 1 or FLG 2
							// branches set it.
							if(!syousai2_updateSql.equals("")){
								sql.execute(syousai2_updateSql, new ArrayList<String>(), new ArrayList<String>());
							}
						}catch(Exception e1){
							// A failed write rolls back and reports the error but keeps the screen
							// open so the user can retry.
							sql.Rollback();
							sql.DBclose();
							AlertDialog.Builder ad = new AlertDialog.Builder(RosenInput5Activity.this);
							ad.setTitle("エラー");
							ad.setMessage(e1.toString() + "登録できませんでした。");
							ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});

							// 設定したダイアログを作成
							ad.create();

							// ダイアログを表示する
							ad.show();
							return;
						}

						// Both statements are committed together, so the change-point row and the
						// coordinate's type flag stay consistent.
						sql.Commit();
						sql.DBclose();

						if(RosenInput5Activity.this.henshuFLG == 0){

							String ok_msg = "";
							ok_msg = String.format("登録しました");

							new AlertDialog.Builder(RosenInput5Activity.this)
							.setTitle("確認")
							.setMessage(ok_msg)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// After OK, the label advances to the new next number, and the
									// fields are cleared and focused for the next entry.
									switch (FLG) {
			                            case 0:
			                                IP_num.setText("変化点" + String.valueOf(cm.get_rosen_judan_count(getApplicationContext(), genbaId) + 1));
			                                break;
			                            case 1:
			                                IP_num.setText("変化点" + String.valueOf(cm.get_rosen_oudan_count(getApplicationContext(), genbaId) + 1));
			                                break;
			                            case 2:
			                                IP_num.setText("変化点" + String.valueOf(cm.get_rosen_kakufuku_count(getApplicationContext(), genbaId) + 1));
			                                break;
			                        }
									etNo.setText("");
									etTuika.setText("");
									left.setText("");
									right.setText("");
									etNo.setFocusable(true); //初期値
									etNo.setFocusableInTouchMode(true); //タッチ時にフォーカスするか
									etNo.requestFocus(); //初期でフォーカスを当てる

								}
							})
							.create().show();
						}else{
							// The edit is already committed. "再計算" starts the recalculation on a
							// worker thread behind a non-cancelable spinner, while "戻る" closes
							// without recalculating.
							new AlertDialog.Builder(RosenInput5Activity.this)
							.setTitle("確認")
							.setMessage("登録データが変更されました。反映させるためには路線の再計算が必要です。再計算してもよろしいですか？\n\n登録した縦断変化点、横断勾配変化点、拡幅変化点、及び路線をもとに計算して保存した座標は削除されます。\n必要な場合は現場をコピーしてご使用ください。")
							.setPositiveButton("再計算", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									progressDialog = new ProgressDialog(RosenInput5Activity.this);
						            progressDialog.setTitle("計算中");
						            progressDialog.setMessage("再計算しています・・・");
						            progressDialog.setIndeterminate(false);
						            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						            progressDialog.setCancelable(false);
						            progressDialog.show();
						            Thread t = new Thread(RosenInput5Activity.this);
						            t.start();
								}
							})
							.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.create().show();
						}

					} else {
						new AlertDialog.Builder(RosenInput5Activity.this)
							.setTitle("エラー")
							.setMessage(err_text)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.create().show();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
			clsMessage.show(this, "エラー", e.getMessage(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Delegates menu creation to the parent and always shows the menu.
		super.onCreateOptionsMenu((menu));

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu selection opens the help screen, whatever item was chosen.
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
		return true;
	}

	/**
	 * Ensures a coordinate and route-info row exist for point ten of name kmr on side tra ("中",
	 * "左", "右"). Returns false on a failed lookup or insert. An existing coordinate is left as
	 * stored and reported as true.
	 */
	private boolean REP(Double x, Double y, clsSQLite sql, String kmr, String ten, Integer flg, String tra, Double judan_l, Double judan_r){

		BigDecimal bd_center_x;
		BigDecimal bd_center_y;

		Double kyori = 0.0;
		Integer sort1 = 0;
		Integer sort2 = 0;

		// A null x or y throws during unboxing into the BigDecimal constructor, so both
		// coordinates fall back to 0.
		try{
			bd_center_x = new BigDecimal(x);
			bd_center_y = new BigDecimal(y);
		}catch(Exception ex){
			bd_center_x = new BigDecimal(0.0);
			bd_center_y = new BigDecimal(0.0);
		}

		// BP. and EP. points keep sort1, sort2 and kyori at 0.
		if (kmr.equals("BP.") || kmr.equals("EP.")) {

		} else if(ten.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){

			// Parses "number+distance": "6+5.4" gives sort1 6 and sort2 5, and with a GenbaKankaku
			// of 20, kyori = 5.4 + 20*6 = 125.4.
			String[] ip_syoki = ten.split("\\+");
			sort1 = Integer.valueOf(ip_syoki[0]);
			String[] ip_syoki2 = ip_syoki[1].split("\\.");
			sort2 = Integer.valueOf(ip_syoki2[0]);

			kyori = Double.valueOf(ip_syoki[1]) + ((Double) get_pref("GenbaKankaku",0.0) * Double.valueOf(ip_syoki[0]));

		}else if(ten.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")){

			String[] ip_syoki = ten.split("\\-");
			sort1 = Integer.valueOf(ip_syoki[0]);
			String[] ip_syoki2 = ip_syoki[1].split("\\.");
			sort2 = Integer.valueOf(ip_syoki2[0]);

			// The "number-distance" form subtracts the distance from the station's chainage
			// instead of adding it.
			kyori = (-Double.valueOf(ip_syoki[1])) + ((Double) get_pref("GenbaKankaku",0.0) * Double.valueOf(ip_syoki[0]));

		}else if(ten.matches("^\\d+$")){

			// A bare number gives sort2 0 and kyori = interval * number.
			sort1 = Integer.valueOf(ten);
			sort2 = 0;

			kyori = ((Double) get_pref("GenbaKankaku",0.0) * Double.valueOf(ten));
		}

		int kanmuri_id = cm.get_kanmuri_id(sql.GetDataBase(), genbaId, kmr);

		int zahyou_id;
		// When et4 holds an ID, that coordinate is used unchanged. Otherwise the coordinate is
		// looked up by name, side and point, and its route info is reassigned to this kanmuri; a
		// failure of that update is ignored.
		if(et4 != null && !et4.getText().toString().equals("")){
			//既存データ編集時は渡された座標IDを使う
			zahyou_id = Integer.valueOf(et4.getText().toString());
		}else{
			zahyou_id = cm.get_zahyou_id(sql.GetDataBase(), genbaId, kmr, ten.toString(), tra);

			String rep_sql = "UPDATE m_rosen_info SET kanmuri_id = " + kanmuri_id + " WHERE GENBA_ID = "+ genbaId + " AND ZAHYOU_ID = " + zahyou_id;
			try{
				sql.execute(rep_sql, new ArrayList<String>(), new ArrayList<String>());
			}catch(Exception ex){
			}
		}

		// Only a missing coordinate (ID 0 or less) leads to inserting new rows; the kanmuri ID for
		// kmr is read first.
		if(zahyou_id <= 0){
			ArrayList<Integer> return_str = new ArrayList<Integer>();
			ArrayList<String> check_work = new ArrayList<String>();


			try{
				check_work.add(kmr);

				return_str = KanmuriDao.getKanmuriId(sql, genbaId, check_work);

			}catch(Exception ex){
				ex.printStackTrace();
				new AlertDialog.Builder(RosenInput5Activity.this)
				.setTitle("エラー")
				.setMessage(ex.toString())
				.setPositiveButton("OK", null)
				.create().show();
				return false;
			}

			//0を排除
			if(zahyou_id <= 0){
				// A new coordinate takes the site's highest coordinate ID plus one.
				zahyou_id = cm.get_zahyou_maxid(sql.GetDataBase(), genbaId) + 1;
			}


			// Stores the chainage rounded to 3 decimals HALF_UP, and x/y rounded to keta with the
			// site mode and formatted by DF. rcl is the side. kyori is 0.0 for the centre, judan_l
			// for left and judan_r for right.
			String evf_sql = "REPLACE INTO d_zahyou (genba_id, kanmuri_id, point_name, tuika_kyori, x_zahyou, y_zahyou, rcl, kyori, takasa, memo, point_memo, sort1, sort2, kyokusen_flg, zahyou_id, zahyou_type) VALUES(" + genbaId + ",'" + return_str.get(0) + "','" + ten + "','" + (new BigDecimal(kyori).setScale(3,RoundingMode.HALF_UP)).toString() + "','" + DF.format(bd_center_x.setScale(keta, roundingMode)) + "','" + DF.format(bd_center_y.setScale(keta, roundingMode)) + "','"+ tra + "','" + (tra.equals("中") ? 0.0 : tra.equals("左") ? judan_l: tra.equals("右") ? judan_r : 0.0) +"','','','',"+ sort1 +","+ sort2 + "," + flg + "," + zahyou_id + ",0" + " )";

			try{

				sql.execute(evf_sql, new ArrayList<String>(), new ArrayList<String>());

				if(zahyou_id == 379 ){
					zahyou_id = 379;
				}

				//路線情報を登録する
				String info_sql = "REPLACE INTO m_rosen_info (genba_id, zahyou_id, kanmuri_id, ten_mei, sort) VALUES ("+ genbaId +"," + zahyou_id + ",'" + return_str.get(0) + "','" + kmr + ten + "'," + sort1 +")";

				try {
					sql.execute(info_sql, new ArrayList<String>(), new ArrayList<String>());
					return true;

				}catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}

			}catch(Exception e){
				e.printStackTrace();
				return false;
			}

		}else{
			return true;
		}
	}

		/**
		 * Runs on the worker thread started after an edit. It prepares a Looper for this thread,
		 * recalculates the vertical change points and then the slope and widening change points,
		 * and posts 0 or 1 to handler.
		 */
		@Override
		public void run(){
			Looper.prepare();
			try{
				ClsRosenKeisan2 carc = new ClsRosenKeisan2(this, g_id);

				// 縦断変化点
				carc.calcJudan();
				// 横断勾配変化点・拡幅変化点
				carc.calcOudanKakufuku();

				handler.sendEmptyMessage(0);
			}catch(Exception e){
				// The "java.lang.Exception: " prefix is removed so the dialog shows only the
				// message text.
				err = e.toString().replace("java.lang.Exception: ", "");
				handler.sendEmptyMessage(1);
			}
		}

}
