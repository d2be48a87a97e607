/*
 * Computes the planned height at a point on a parabolic vertical road curve and saves each
 * accepted input to the SQLite file SOKURYOU.db. The curve is given by a start height, start-side
 * and end-side grades in percent, a curve length and the distance from the curve start. onCreate
 * reads the site id and an optional list_id from the intent; a nonzero list_id makes readDataBase
 * fill and lock the curve fields from a stored curve, leaving only the distance to enter. The
 * calculate button validates the five fields, rounds by the site's rounding preferences and asks
 * for confirmation. Answering yes reuses a matching curve record or writes a new one through
 * JudanDao, then adds the distance through JudanSubDao, all in one transaction.
 */
package activity.sokuryouV2;

import activity.android.dao.JudanDao;
import activity.android.dao.JudanSubDao;
import activity.android.data.JudanData;
import activity.android.data.JudanSubData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JudanActivity extends Zahyou_yobidasi {

	AlertDialog.Builder ad;

	/**
	 * Bound in onCreate and read afresh on every press of the calculate button, so edits made
	 * after an earlier calculation are picked up.
	 */
	private EditText ETpoint, ETjuuH,ETjuuS_koubai, ETjuuE_koubai;
	private EditText ETjuuVCL, ETjuuSKyu_kyori;
	/**
	 * Site id from the GenbaID preference (default 0); it scopes the curve lookup, id numbering
	 * and readDataBase.
	 */
	int genba;

	// 共通クラス
	Common cm = new Common();
	/**
	 * Row counter for koumoku_inp; it starts at 0, so the first row is numbered 1.
	 */
	private int i = 0;

	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;
	int menuFLG = 0;
	/**
	 * Curve id from the launching intent; 0 means a new entry, any other value loads that curve.
	 */
	int list_id = 0;
	List<String> zahyou = new ArrayList<String>();

	LinearLayout inLL;

	LayoutInflater inflater;
	BigDecimal num1, num2;

	String kanmuri_spi_str = "";

	/**
	 * Held as fields rather than locals so the dialog's yes handler can still read them once the
	 * user confirms.
	 */
	Double juuH = 0.0, juuS_koubai = 0.0, juuE_koubai = 0.0, juuVCL = 0.0, juuVCL2 = 0.0, juuSKyu_kyori = 0.0;

	String point = "";

	// 小数点以下の桁指定
	public DecimalFormat DF = new DecimalFormat("0.000");

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// おためし版ならタイトルを変更
		if(((Integer)get_pref("TrialFLG", 0)) == 0){
			// A TrialFLG of 0, which is also the default when the preference is unset, selects the
			// trial title.
			this.setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.judan);

		Intent intent = getIntent();
		// Both extras default to 0 when the intent does not carry them.
		TraFLG = intent.getIntExtra("TraFLG", 0);
		list_id = intent.getIntExtra("list_id", 0);

		ad = new AlertDialog.Builder(this);

		ETpoint = (EditText) this.findViewById(R.id.point_name);

		ETjuuH = (EditText) this.findViewById(R.id.juuH);
		ETjuuS_koubai = (EditText) this.findViewById(R.id.juuS_koubai);
		ETjuuE_koubai = (EditText) this.findViewById(R.id.juuE_koubai);
		ETjuuVCL = (EditText) this.findViewById(R.id.juuVCL);
		ETjuuSKyu_kyori = (EditText) this.findViewById(R.id.juuSKyu_kyori);

		Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);

		inLL = (LinearLayout) this.findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				LAYOUT_INFLATER_SERVICE);

		genba = (Integer) get_pref("GenbaID", 0);

		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

		try {
			// The stored curve is loaded before the listeners are attached, and only for a nonzero
			// list_id.
			if (list_id != 0) {
				readDataBase();
			}

			// 計算ボタン押下
			kaitra_keisan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String errstr = "";

					point = ETpoint.getText().toString().trim();

					// A field that check_double rejects is parsed as 0 so the arithmetic cannot
					// throw; the checks below still report that field.
					juuH = Common.check_double(ETjuuH.getText().toString()) ? Double.valueOf(ETjuuH.getText().toString()) : 0;
					juuS_koubai = Common.check_double(ETjuuS_koubai.getText().toString()) ? Double.valueOf(ETjuuS_koubai.getText().toString()) : 0;
					juuE_koubai = Common.check_double(ETjuuE_koubai.getText().toString()) ? Double.valueOf(ETjuuE_koubai.getText().toString()) : 0;
					juuVCL = Common.check_double(ETjuuVCL.getText().toString()) ? Double.valueOf(ETjuuVCL.getText().toString()) : 0;
					juuSKyu_kyori = Common.check_double(ETjuuSKyu_kyori.getText().toString()) ? Double.valueOf(ETjuuSKyu_kyori.getText().toString()) : 0;

					// Each field adds at most one message (blank, non-numeric or out of range),
					// and messages are concatenated so every problem is shown at once.
					if (ETjuuH.getText().toString() == null || ETjuuH.getText().toString().equals("")) {
						errstr += "縦断曲線開始計画高が空欄です\n";
					}else if(!Common.check_double(ETjuuH.getText().toString())){
						errstr += "縦断曲線開始計画高には数値を入力してください";
					}

					if (ETjuuS_koubai.getText().toString() == null || ETjuuS_koubai.getText().toString().equals("")) {
						errstr += "基点側道路勾配が空欄です\n";
					}else if(!Common.check_double(ETjuuS_koubai.getText().toString())){
						errstr += "基点側道路勾配には数値を入力してください";
					}

					if (ETjuuE_koubai.getText().toString() == null || ETjuuE_koubai.getText().toString().equals("")) {
						errstr += "終点側道路勾配が空欄です\n";
					}else if(!Common.check_double(ETjuuE_koubai.getText().toString())){
						errstr += "終点側道路勾配には数値を入力してください";
					}

					if (ETjuuVCL.getText().toString() == null || ETjuuVCL.getText().toString().equals("")) {
						errstr += "縦断曲線長が空欄です\n";
					}else if(!Common.check_double(ETjuuVCL.getText().toString())){
						errstr += "縦断曲線長には数値を入力してください";
					}else if(juuVCL <= 0){
						errstr += "縦断曲線長は0より大きい値を入力してください\n";
					}

					if (ETjuuSKyu_kyori.getText().toString() == null || ETjuuSKyu_kyori.getText().toString().equals("")) {
						errstr += "基点～求点距離が空欄です\n";
					}else if(!Common.check_double(ETjuuSKyu_kyori.getText().toString())){
						errstr += "基点～求点距離には数値を入力してください";
					}else if(juuVCL < juuSKyu_kyori || juuSKyu_kyori < 0){
						errstr += "基点~求点の長さは0以上、縦断曲線長より小さい値を入力してください\n";
					}


					if (errstr.equals("")) {
						//小数点計算
						String st_houhou = (String)get_pref("GenbaMarume", "四捨五入");
						int keta = (Integer)get_pref("GenbaMarumeNum", 3);

						RoundingMode rm;

						// 丸め方法指定
						if(st_houhou.equals("切り上げ")){
							// CEILING rounds toward positive infinity and FLOOR toward negative
							// infinity, so for a negative value 切り上げ moves toward zero: -0.1805 at
							// 3 digits becomes -0.180.
							rm = RoundingMode.CEILING;
						}else if(st_houhou.equals("切り捨て")){
							rm = RoundingMode.FLOOR;
						}else{
							rm = RoundingMode.HALF_UP;
						}
						// A negative digit count falls back to 3.
						if(keta <0){
							keta = 3;
						}

						// 小数点以下の桁指定
						String pad ="0.";
						// Builds the pattern one zero per digit, e.g. 2 digits give "0.00".
						for(int i=0 ; i<keta ; i++){
							pad = pad + "0";
						}

						// With 0 digits the pattern becomes "0"; 3 digits give "0.000".
						if(keta == 0){
							pad = "0";
						}

						// DF is rebuilt on every press, so a change to the rounding preferences
						// takes effect on the next calculation.
						DF = new DecimalFormat(pad);
						DF.setRoundingMode(rm);
						// 数値計算
						juuVCL2 = juuVCL / 2;
						// Coefficient of the parabolic offset, (g2 - g1) / (200 × L) with grades
						// in percent; for g1 = 2, g2 = -2 and L = 100 it is -0.0002.
						Double kazu2 = (juuE_koubai - juuS_koubai) / 200 / juuVCL;
						Double kazu1 = 0.0;

						// 計算 H = 勾配による高さ + (kazu2*juukyori^2)

						// 縦断曲線長の中点での基点側勾配による高さ
						kazu1 = juuH + juuS_koubai * juuVCL / 200;

						Double juukyori;
						Double kazu4;


						// 縦断曲線2次放物線の基点側と終点側が同じ値となる基点~求点の距離(juukyori)は縦断曲線長の1/2なので
						// 関数を切り替えます

						if(juuSKyu_kyori <= juuVCL2){
							juukyori = juuSKyu_kyori;
							kazu4 = juuH + juuS_koubai * juukyori / 100;
						}else{
							// 関数を切り替える場合は、縦断曲線長 - 基点~求点の距離、を計算して、
							// 求点側の勾配を元に高さを計算する
							juukyori = juuVCL - juuSKyu_kyori ;
							kazu4 = kazu1 + juuE_koubai * ( juuSKyu_kyori - juuVCL2 ) / 100;
						}


						// (kazu2*juukyori^2)
						Double numy = Math.pow(juukyori, 2) * kazu2;

						// H = kazu4+(kazu2*juukyori^2)
						Double H = kazu4 + numy;

						// Holds the exact binary value of numy; it is rounded with setScale(keta,
						// rm) before formatting.
						num1 = new BigDecimal(numy);

						AlertDialog.Builder ad = new AlertDialog.Builder(JudanActivity.this);
					     ad.setTitle("登録しますか？");
					     // The inputs are shown as typed, while the tangent height, offset and
					     // planned height use the rounding chosen above.
					     ad.setMessage("登録名:"+point.toString()+ "\n"
					    + "縦断曲線開始計画高:\n" + juuH + "\n"
					    + "基点側勾配:" + juuS_koubai.toString() + "%\n"
					    + "終点側勾配:" + juuE_koubai.toString() + "%\n"
					    + "VCL:" + juuVCL.toString() + "\n"
					    + "距離:" + juuSKyu_kyori.toString() + "\n"
					    + "標高（勾配計算）:" + DF.format(kazu4).toString() + "\n"
					    + "差Y:" + DF.format(num1.setScale(keta, rm)).toString() + "\n"
					    + "計画高:" + DF.format(H).toString()
					    );

					     ad.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			        		@Override
			        		public void onClick(DialogInterface dialog, int which) {

			        			final String DBNAME = "SOKURYOU.db";
			        			clsSQLite objClsSQLite = new clsSQLite(JudanActivity.this,DBNAME,1);

			        			List<String> updatequeryList = new ArrayList<String>();
			        			List<String> arrayList = new ArrayList<String>();
			        			Cursor objCursor = null;

			        			try{

			        				// Uses the values from the latest calculation, read when yes
			        				// is pressed.
			        				double dbval_1 = juuH;
			        				double dbval_2 = juuS_koubai;
			        				double dbval_3 = juuE_koubai;
			        				double dbval_4 = juuVCL;
			        				double dbval_5 = juuSKyu_kyori;

			        				// The same 3-digit HALF_UP strings serve for both the lookup
			        				// and the insert, so an identical later entry finds the same
			        				// curve; 12.5 becomes "12.500". new BigDecimal(double) expands
			        				// the binary value exactly before rounding.
			        				String dbvalstr_1 = new BigDecimal(dbval_1).setScale(3,RoundingMode.HALF_UP).toString();
			        				String dbvalstr_2 = new BigDecimal(dbval_2).setScale(3,RoundingMode.HALF_UP).toString();
			        				String dbvalstr_3 = new BigDecimal(dbval_3).setScale(3,RoundingMode.HALF_UP).toString();
			        				String dbvalstr_4 = new BigDecimal(dbval_4).setScale(3,RoundingMode.HALF_UP).toString();
			        				String dbvalstr_5 = new BigDecimal(dbval_5).setScale(3,RoundingMode.HALF_UP).toString();

			        				//データベースオープン
			        				objClsSQLite.DBOpen();

			        				//トランザクション開始
			        				objClsSQLite.beginTransaction();

			        				String dbSelectSql = "SELECT judan_id FROM d_judan WHERE ";
			        				Integer maxJudanId = null;
			        				int judanId;
			        				int judanSubId;

			        				dbSelectSql += "  genba_id = ? AND ";
			        				arrayList.add(String.valueOf(genba));
			        				// The point name is added right after genba, matching the
			        				// order of the point_name placeholder appended next.
			        				arrayList.add(String.valueOf(ETpoint.getText().toString().trim()));

			        				dbSelectSql += "  point_name = ? AND ";
			        				dbSelectSql += "  st_h = ? AND ";
			        				arrayList.add(dbvalstr_1);
			        				dbSelectSql += "  st_koubai = ? AND ";
			        				arrayList.add(dbvalstr_2);
			        				dbSelectSql += "  en_koubai = ? AND ";
			        				arrayList.add(dbvalstr_3);
			        				dbSelectSql += "  vcl = ?";
			        				arrayList.add(dbvalstr_4);

			        				objCursor = objClsSQLite.exeSelect(dbSelectSql, arrayList.toArray(new String[arrayList.size()]));
			        				arrayList.clear();

			        				// 既に同じものがあるか
			        				if (objCursor.moveToFirst()){

			        					// 既に存在するのでそのJudanIDを使います。
			        					judanId = (Integer)objClsSQLite.GetFieldDataName("judan_id", "INT", objCursor);

			        				}else{

			        					// 存在しなければインサートしに行くのでJudanIDを採番して取得します。
			        					maxJudanId = JudanDao.getMaxJudanId(objClsSQLite, genba);
			        					// A new curve id is the site's current maximum plus 1.
			        					judanId = maxJudanId + 1;
			        					updatequeryList.clear();
			        					arrayList.clear();

			        					JudanDao.write(objClsSQLite, new JudanData(genba, judanId, ETpoint.getText().toString().trim(), dbvalstr_1, dbvalstr_2, dbvalstr_3, dbvalstr_4));
			        				}
			        				objCursor.close();

			        				// 基点～求点の距離をインサートし、IDを採番して取得します。
			        				judanSubId = JudanSubDao.getMaxJudanId(objClsSQLite, genba, judanId) + 1;
			        				updatequeryList.clear();
			        				arrayList.clear();

			        				// The distance's sub id is the maximum within this curve plus
			        				// 1.
			        				JudanSubDao.write(objClsSQLite, new JudanSubData(genba, judanId, judanSubId, dbvalstr_5));

			        				// The commit comes only after both writes, so an exception at
			        				// any earlier step rolls both back.
			        				objClsSQLite.Commit();

			        				// Only the distance is cleared; the other fields stay as they
			        				// are, so the next distance matches the same curve record.
			        				ETjuuSKyu_kyori.setText("");

			        			}catch(Exception e){
			        				//ロールバック
			        				objClsSQLite.Rollback();
			        				// Logs at level 4, tagged with the class, method and line of
			        				// the current frame.
			        				clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			        				clsMessage.show(JudanActivity.this, "エラー", "登録できませんでした");
			        			} finally {
			        				// Runs whether or not the commit succeeded, closing the cursor
			        				// and the database.
			        				if (objCursor != null) {
			        					objCursor.close();
			        				}
			        				if (objClsSQLite != null) {
			        					objClsSQLite.DBclose();
			        				}
			        			}

					    	}
			        	 });
					     // Answering no only closes the dialog; nothing is saved.
					     ad.setNegativeButton("いいえ", null);
					     ad.create().show();
					}else{
						// Shows every collected validation message in one dialog.
						clsMessage.show(JudanActivity.this, "注意", errstr);
					}
				}
			});

			// 戻るボタン押下
			Button kirido_return = (Button) findViewById(R.id.kirido_return);
			kirido_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} catch (Exception e) {

			e.printStackTrace();
			// Covers failures while wiring the screen; readDataBase handles its own exceptions.
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());

			clsMessage.show(this, "エラー", e.toString());
		}
	}

	/**
	 * Each call increments i and inflates one row titled with kanmuri_spi_str plus i. Its views
	 * get ids i + 1000 through i + 5000, so row 2 gets 1002, 2002, 3002, 4002 and 5002; rows keep
	 * distinct ids while i stays below 1000.
	 */
	public void koumoku_inp() {

		i++;
		LinearLayout baseLL = (LinearLayout) inflater.inflate(
				R.layout.kaitra_new_point, null);

		TextView grp_title = (TextView) baseLL.findViewById(R.id.A_include);
		grp_title.setText(kanmuri_spi_str + i);
		grp_title.setId(i + 3000);

		TextView pnt_title = (TextView) baseLL
				.findViewById(R.id.A_include_sokukaku_txt);
		pnt_title.setText(kanmuri_spi_str + i + "測角入力");
		pnt_title.setId(i + 4000);

		TextView kyori_title = (TextView) baseLL
				.findViewById(R.id.A_include_kyori_txt);
		kyori_title.setText(kanmuri_spi_str + i + "測距離入力");
		kyori_title.setId(i + 5000);

		EditText editText_tate = (EditText) baseLL
				.findViewById(R.id.A_include_sokukaku);
		editText_tate.setId(i + 1000);
		EditText editText_yoko = (EditText) baseLL
				.findViewById(R.id.A_include_kyori);
		editText_yoko.setId(i + 2000);

		inLL.addView(baseLL);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added here; returning true lets the menu display.
		super.onCreateOptionsMenu(menu);

		return true;
	}

	// メニュー項目の選択
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Any selected item opens the help screen, whatever featureId is.
		Intent it = new Intent(this, HelpActivity.class);
		startActivity(it);

		return true;
	}

	// 登録情報読み取り
		private void readDataBase(){

			//DB
			final String DBNAME = "SOKURYOU.db";
			// Opens its own connection, separate from the one used when saving.
			clsSQLite objClsSQLite = new clsSQLite(this,DBNAME,1);

			   try{
			   objClsSQLite.DBOpen(); //データベースオープン

			   ArrayList<JudanData> judanDatas = new ArrayList<JudanData>();

			   // Reads every curve of the site, then fills the fields only from the one whose id
			   // equals list_id.
			   JudanDao.read(objClsSQLite, judanDatas, genba);

			   for (JudanData judanData : judanDatas){
				   if (judanData.getJudanId() == list_id) {
					   EditText onTxt = (EditText) findViewById(R.id.point_name);
	                   onTxt.setText(judanData.getPointName());
	                   // Locked so the curve parameters match the stored record on save; the
	                   // distance field is left editable.
	                   Common.setEditTextReadOnly(onTxt, true);

	                   onTxt = (EditText) findViewById(R.id.juuH);
	                   onTxt.setText(judanData.getStH());
	                   Common.setEditTextReadOnly(onTxt, true);

	                   onTxt = (EditText) findViewById(R.id.juuS_koubai);
	                   onTxt.setText(judanData.getStKoubai());
	                   Common.setEditTextReadOnly(onTxt, true);

	                   onTxt = (EditText) findViewById(R.id.juuE_koubai);
	                   onTxt.setText(judanData.getEnKoubai());
	                   Common.setEditTextReadOnly(onTxt, true);

	                   onTxt = (EditText) findViewById(R.id.juuVCL);
	                   onTxt.setText(judanData.getVcl());
	                   Common.setEditTextReadOnly(onTxt, true);

				   }
			   }
			   }catch(Exception e){
			    	e.printStackTrace();
			    	// Shows the exception message in a dialog rather than ending the activity.
			    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			    	alertDialog.setTitle("エラー");
			    	alertDialog.setMessage(e.getMessage());
			    	alertDialog.setPositiveButton("OK", null);
			    	alertDialog.create().show();

			   }finally{
		    	   // Closes the database whether or not the read succeeded.
		    	   if(objClsSQLite != null){
		    		   objClsSQLite.DBclose();
		    	   }
			   }

		}
}
