/*
 * Form activity for a parallel-shift point calculation. It collects a name, reference points A1
 * and A2, a move distance and a move direction. It also takes a type, and for type II a radius R
 * and a C type. It validates these and starts HeikouIdouKekkaActivity with them as intent extras.
 * Form_FLG from the launching intent picks the mode: 0 starts an empty form, and any other value
 * loads the stored record matching heikou_id and genba through readDataBase, with mode 1 making it
 * read-only. The radio groups are mirrored into chkFLG, chkFLG2 and chkFLG3, which travel as FLG,
 * FLG2 and FLG3. The P button sends the fields to PlotActivity with request code 1, and
 * onActivityResult applies the result and may run the same validation and launch as the calculate
 * button.
 */
package activity.sokuryouV2;

import activity.android.dao.HeikouDao;
import activity.android.data.HeikouData;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.io.Serializable;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the radio-group listener itself, so all three groups report to onCheckedChanged,
 * which keeps the chk flags in step with the visible selection.
 */
public class HeikouIdouNew extends Zahyou_yobidasi4 implements RadioGroup.OnCheckedChangeListener {

	/**
	 * One builder shared by the calculate button and the setup error handler; each use sets its
	 * title, message and button again before showing.
	 */
	private AlertDialog.Builder alertBuilder;
	private RadioGroup RG;
	private RadioGroup RG2;
	private RadioGroup RG3;
	private EditText txtname;
	private EditText txtidou;
	private EditText kikai_x;
	private EditText kikai_y;
	private EditText kikai_x2;
	private EditText kikai_y2;
	private EditText txtR;
	Common cm = new Common();
	/**
	 * Type flag: 0 for type I (rdo_img1), 1 for type II. Only at 1 are the R and C-type panels
	 * shown and R validated.
	 */
	int chkFLG = 0;
	/**
	 * Direction flag: 0 for kaitra_nin, 1 for kaitra_hou.
	 */
	int chkFLG2 = 0;
	/**
	 * C-type flag: 0 for rdo_c_type1, 1 for rdo_c_type2; meaningful only when chkFLG is 1.
	 */
	int chkFLG3 = 0;
	int FLG;
	int FLG2;
	/**
	 * Mode from the intent: 0 new, 1 confirm (fields read-only, select buttons hidden), 2 and 3
	 * load the record like 1 but stay editable. It is forwarded to the result screen.
	 */
	Integer Form_FLG = 0;
	/**
	 * Site ID from the GenbaID preference; readDataBase passes it to HeikouDao.read to limit the
	 * rows.
	 */
	int genba;
	/**
	 * Record to load and forward; 0 when the intent has no heikou_id extra.
	 */
	int heikou_id;
	LayoutInflater inflater; // 作成済みランドアウトを利用して、レイアウト作成するクラス
	LinearLayout inLL;
	int TraFLG = 0;
	List<String> zahyou = new ArrayList<String>();

	String marume = "";
	int keta = 3;
	RoundingMode marume_kata;
	String kanmuri_spi_str = "";
	String genba_name = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard closed when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.heikouidou);
		//現場IDの取得
		genba = (int) (Integer)get_pref("GenbaID", 0);
		String txtTitle;
		alertBuilder = new AlertDialog.Builder(this);
		TextView txt_Title;

		// A missing extra gives 0, so a plain launch opens the form in new mode.
		Form_FLG = getIntent().getIntExtra("Form_FLG", 0);

		txtTitle = "平行移動点計算";
		txt_Title = (TextView) findViewById(R.id.txt_title);

		// Appends a mode word to the title for 0 to 3; any other value leaves the base title
		// unchanged.
		if (Form_FLG == 0) {
			txtTitle += "新規";
		} else if (Form_FLG == 1) {

			txtTitle += "確認";

		} else if (Form_FLG == 2) {

			txtTitle += "編集";

		} else if (Form_FLG == 3) {

			txtTitle += "削除";

		}

		txt_Title.setText(txtTitle);

		final Button button = (Button) findViewById(R.id.kirido_keisan);
		final Button return_button = (Button) findViewById(R.id.kirido_return);

		RG = (RadioGroup) findViewById(R.id.radioGroup1);
		RG.setOnCheckedChangeListener(this);

		RG2 = (RadioGroup) findViewById(R.id.radioGroup2);
		RG2.setOnCheckedChangeListener(this);

		RG3 = (RadioGroup) findViewById(R.id.radioGroup3);
		RG3.setOnCheckedChangeListener(this);

		txtname = (EditText) findViewById(R.id.txtname);
		kikai_x = (EditText) findViewById(R.id.kikai_x);
		kikai_y = (EditText) findViewById(R.id.kikai_y);
		kikai_x2 = (EditText) findViewById(R.id.kikai_x2);
		kikai_y2 = (EditText) findViewById(R.id.kikai_y2);
		txtidou = (EditText) findViewById(R.id.txtidou);
		txtR = (EditText) findViewById(R.id.kouR);

		// Binds the A1 fields to the inherited TV1 pair and the A2 fields to the TV2 pair,
		// matching the 1 and 2 passed to onSelectBtnClick below.
		TV1_x = kikai_x;
		TV1_y = kikai_y;
		TV2_x = kikai_x2;
		TV2_y = kikai_y2;

		try {

			// The rounding setting maps to a RoundingMode by exact string match; any unmatched
			// string, including the default, falls to HALF_UP.
			marume = (String) get_pref("GenbaMarume", "四捨五入");
			keta = (int) (Integer)get_pref("GenbaMarumeNum", 3);

			if (marume.equals("切り上げ")) {
				marume_kata = RoundingMode.CEILING;
			} else if (marume.equals("切り捨て")) {
				marume_kata = RoundingMode.FLOOR;
			} else {
				marume_kata = RoundingMode.HALF_UP;
			}

			// マイナスの桁数が設定されていれば3桁とみなす
			if (keta < 0) {
				// For example, a stored -2 becomes 3, while 0 is kept as zero digits.
				keta = 3;
			}

			heikou_id = getIntent().getIntExtra("heikou_id", 0);

			// New mode only resets panels and flags; every other mode fills the form from the
			// database before the listeners are attached.
			if (Form_FLG != 0) {

				readDataBase();

			} else {

				koumoku_inp();

			}

			// ボタン基準点選択の押下処理を設定
			Button btn = (Button) findViewById(R.id.btnSelectkijyun);

			// 確認モードなら選択ボタン非表示
			if (Form_FLG == 1) {
				// In confirm mode the point-selection buttons are hidden so A1 and A2 cannot be
				// replaced.
				btn.setVisibility(View.INVISIBLE);
			}

			if (btn != null) btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(1);

				}
			});

			// ボタン基準点選択の押下処理を設定
			Button btn2 = (Button) findViewById(R.id.btnSelectkijyun2);
			if (Form_FLG == 1) {
				btn2.setVisibility(View.INVISIBLE);
			}
			if (btn2 != null) btn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(2);
				}
			});
			return_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			// Runs every check and gathers one line per problem into alertStr, so the user sees
			// all errors in a single dialog. The result screen starts only when no line was added.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String alertStr = "";

					// Stays "0" for type I, so any text left in the R field is not sent unless
					// chkFLG is 1.
					String out_txtR = "0";

					// 1入力単純エラー

					if ((txtname.getText().toString() == null ||
							txtname.getText().toString().trim().equals(""))) {

						alertStr = alertStr + "名称が空欄です" + "\n";

					}

					if ((kikai_x.getText().toString() != null && !kikai_x
							.getText().toString().trim().equals(""))) {

						// A blank field gets the "empty" message and a non-blank one that fails
						// Common.check_double gets the "enter a number" message. For example,
						// "12a" gives the second and "  " gives the first.
						if (!Common.check_double(kikai_x.getText().toString())) {
							alertStr = alertStr + "基準点A1のx座標には数値を入力してください" + "\n";
						}

					} else {

						alertStr = alertStr + "基準点A1のx座標が空欄です" + "\n";

					}

					if ((kikai_y.getText().toString() != null && !kikai_y
							.getText().toString().trim().equals(""))) {

						if (!Common.check_double(kikai_y.getText().toString())) {
							alertStr = alertStr + "基準点A1のy座標には数値を入力してください" + "\n";
						}

					} else {

						alertStr = alertStr + "基準点A1のy座標が空欄です" + "\n";

					}

					if ((kikai_x2.getText().toString() != null && !kikai_x2
							.getText().toString().trim().equals(""))) {

						if (!Common.check_double(kikai_x2.getText().toString())) {
							alertStr = alertStr + "基準点A2のx座標には数値を入力してください" + "\n";
						}

					} else {

						alertStr = alertStr + "基準点A2のx座標が空欄です" + "\n";

					}

					if ((kikai_y2.getText().toString() != null && !kikai_y2
							.getText().toString().trim().equals(""))) {

						if (!Common.check_double(kikai_y2.getText().toString())) {
							alertStr = alertStr + "基準点A2のy座標には数値を入力してください" + "\n";
						}

					} else {

						alertStr = alertStr + "基準点A2のy座標が空欄です" + "\n";

					}

					if ((txtidou.getText().toString() != null && !txtidou
							.getText().toString().trim().equals(""))) {

						if (!Common.check_double(txtidou.getText().toString())) {
							alertStr = alertStr + "移動距離には数値を入力してください" + "\n";
						}

					} else {

						alertStr = alertStr + "移動距離が空欄です" + "\n";

					}

					// ケースIIのとき

					if (chkFLG == 1) {

						// R is required only for type II; a valid value replaces the "0" default.
						if ((txtR.getText().toString() != null && !txtR
								.getText().toString().trim().equals(""))) {

							if (!Common.check_double(txtR.getText().toString())) {
								alertStr = alertStr + "半径Rには数値を入力してください"
										+ "\n";
							} else {

								out_txtR = txtR.getText().toString();

							}

						} else {

							alertStr = alertStr + "半径Rが空欄です" + "\n";

						}

					}

					// The extras are filled before the error check, but this intent is started
					// only on the no-error branch.
					final Intent intent = new Intent();

					intent.putExtra("txtname", txtname.getText().toString());
					intent.putExtra("kikai_x", kikai_x.getText().toString());
					intent.putExtra("kikai_y", kikai_y.getText().toString());
					intent.putExtra("kikai_x2", kikai_x2.getText().toString());
					intent.putExtra("kikai_y2", kikai_y2.getText().toString());
					intent.putExtra("FLG", chkFLG);
					intent.putExtra("FLG2", chkFLG2);
					intent.putExtra("FLG3", chkFLG3);
					intent.putExtra("txtidou", txtidou.getText().toString());

					intent.putExtra("txtR", out_txtR);

					intent.putExtra("Form_FLG", Form_FLG);
					// 基準点A1・A2の2点（結果画面は点数＋1を受け取る）と編集する平行移動ID
					intent.putExtra("count", 3);
					intent.putExtra("heikou_id", heikou_id);

					// alertStr is non-blank only when at least one message line was appended
					// above.
					if (!alertStr.trim().equals("")) {

						alertBuilder.setTitle("エラー");
						alertBuilder.setMessage(alertStr);
						alertBuilder.setPositiveButton("OK", null);
						alertBuilder.create().show();

					} else {

						// Targets the result activity by explicit package and class name.
						intent.setClassName("activity.sokuryouV2",
								"activity.sokuryouV2.HeikouIdouKekkaActivity");
						startActivity(intent);

					}

				}
			});

			// Attaches the PLOT button last, after the fields and the mode-dependent state are
			// ready.
			setButtonP();

		} catch (Exception e) {

			// Any setup failure, including a database or preference error, is shown as a dialog
			// with the exception text while the activity stays open.
			e.printStackTrace();
			alertBuilder.setTitle("エラー");
			alertBuilder.setMessage(e.toString());
			alertBuilder.setPositiveButton("OK", null);
			alertBuilder.create();
			alertBuilder.show();

		}

	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any id other than rdo_img1 is treated as type II, including -1 from a cleared group; the
		// picture and both extra panels follow the choice.
		if (group == RG) {

			ImageView imgv1 = (ImageView) findViewById(R.id.heikou1_img);

			LinearLayout changell = (LinearLayout) findViewById(R.id.change);
			LinearLayout c_typell = (LinearLayout) findViewById(R.id.c_type_change);

			if (checkedId == R.id.rdo_img1) {
				imgv1.setImageResource(R.drawable.heikou1);

				chkFLG = 0;

				changell.setVisibility(View.GONE);
				c_typell.setVisibility(View.GONE);

			} else {

				imgv1.setImageResource(R.drawable.heikou2);

				chkFLG = 1;
				changell.setVisibility(View.VISIBLE);
				c_typell.setVisibility(View.VISIBLE);

			}

		} else if (group == RG2) {

			// Ids other than the two listed leave chkFLG2 unchanged.
			switch (checkedId) {
			case R.id.kaitra_nin:

				chkFLG2 = 0;
				break;

			case R.id.kaitra_hou:

				chkFLG2 = 1;
				break;
			}

		} else if (group == RG3) {

			switch (checkedId) {
			case R.id.rdo_c_type1:

				chkFLG3 = 0;

				break;
			case R.id.rdo_c_type2:

				chkFLG3 = 1;

				break;

			}
		}
	}

	public void koumoku_inp() {

		LinearLayout changell = (LinearLayout) findViewById(R.id.change);

		changell.setVisibility(View.GONE);

		chkFLG = 0;

		LinearLayout c_typell = (LinearLayout) findViewById(R.id.c_type_change);

		c_typell.setVisibility(View.GONE);

		chkFLG3 = 0;

	}

	/**
	 * Returns true so the menu is shown; any item chosen in onMenuItemSelected opens HelpActivity
	 * regardless of which it was.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent = new Intent(this, HelpActivity.class);

		startActivity(intent);

		return true;
	}

	/**
	 * {@link PlotActivity} から取得したデータを基にラジオボタンの選択を設定します。
	 * @param data
	 */
	private void setRadioButtonsFromButtonP(Intent data) {

		// Reads the list returned by PlotActivity. Entries are recognised by resource_id_y: "-2"
		// carries the type code and "-4" the direction code, the same markers setButtonP sends.
		// Checking a group goes through onCheckedChanged, so the chk flags update whenever the
		// selection changes.
		if (data == null) return;

		Serializable object = data.getSerializableExtra("data");

		//ArrayList であることを確認
		if (!(object instanceof ArrayList<?>)) return;
		// A missing extra or one that is not an ArrayList leaves the radios as they were.
		ArrayList<?> arrayList = (ArrayList<?>)object;

		Object element;
		HashMap<?,?> map;
		String resourceIdY;
		String data_code; //エレメントのコード値
		for (int i = 0; i < arrayList.size(); i++) {

			element = arrayList.get(i);

			//要素が HashMap であることを確認
			if (!(element instanceof HashMap<?,?>)) continue;
			map = (HashMap<?,?>)element;

			//Y座標のリソースIDでコード値の種類を判定
			resourceIdY = (String)map.get("resource_id_y");
			// Elements that are not maps or lack resource_id_y are skipped; values are cast to
			// String, so a non-String value would throw.
			if (resourceIdY == null) continue;

			if (resourceIdY.equals("-2")) { // コード値: タイプ
				data_code = (String)map.get("x");
				if (data_code != null) {
					// Type code "1" selects type II with C type 1, "2" selects type II with C type
					// 2, and any other non-null code selects type I.
					if (data_code.equals("1")) {
						RG.check(R.id.rdo_img2);
						//Ｃタイプ１を選択
						RG3.check(R.id.rdo_c_type1);
					} else if (data_code.equals("2")) {
						RG.check(R.id.rdo_img2);
						//Ｃタイプ２を選択
						RG3.check(R.id.rdo_c_type2);
					} else {
						RG.check(R.id.rdo_img1);
					}
				}
			} else if (resourceIdY.equals("-4")) { // コード値: 移動方向
				data_code = (String)map.get("x");
				if (data_code != null) {
					// Direction code "1" picks kaitra_nin and "2" picks kaitra_hou; other codes
					// keep the current choice.
					if (data_code.equals("1")) {
						RG2.check(R.id.kaitra_nin);

					} else if (data_code.equals("2")) {
						RG2.check(R.id.kaitra_hou);
					}
				}
			}
		}
	}

	/**
	 * これは {@link #startActivityForResult} から起動したアクティビティが終了したときに呼び出されます。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This local builder shadows the field, so dialogs from this path do not reuse the
		// onCreate builder.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		// ＰＬＯＴ設定ダイアログ（リクエストコード 1）からの戻り以外は既定の処理
		if (requestCode != 1 || resultCode != 0) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// Radio selections are restored from the returned data first, then
		// Common.setResultFromButtonP applies the rest of the result to this activity.
		setRadioButtonsFromButtonP(data);
		//ＰＬＯＴ設定ダイアログの処理。
		Common.setResultFromButtonP(this, data);

		if (data == null) return;

		// Only a result marked COMPLETE goes on to validate and open the result screen. The checks
		// below repeat the calculate button's, so a change to one must be copied to the other.
		if (!data.getBooleanExtra("COMPLETE", false)) return;

		String alertStr = "";
		String out_txtR = "0";

		// 1入力単純エラー
		if ((txtname.getText().toString() == null ||
				txtname.getText().toString().trim().equals(""))) {

			alertStr = alertStr + "名称が空欄です" + "\n";

		}

		if ((kikai_x.getText().toString() != null && !kikai_x
				.getText().toString().trim().equals(""))) {

			if (!Common.check_double(kikai_x.getText().toString())) {
				alertStr = alertStr + "基準点A1のx座標には数値を入力してください" + "\n";
			}

		} else {

			alertStr = alertStr + "基準点A1のx座標が空欄です" + "\n";

		}

		if ((kikai_y.getText().toString() != null && !kikai_y
				.getText().toString().trim().equals(""))) {

			if (!Common.check_double(kikai_y.getText().toString())) {
				alertStr = alertStr + "基準点A1のy座標には数値を入力してください" + "\n";
			}

		} else {

			alertStr = alertStr + "基準点A1のy座標が空欄です" + "\n";

		}

		if ((kikai_x2.getText().toString() != null && !kikai_x2
				.getText().toString().trim().equals(""))) {

			if (!Common.check_double(kikai_x2.getText().toString())) {
				alertStr = alertStr + "基準点A2のx座標には数値を入力してください" + "\n";
			}

		} else {

			alertStr = alertStr + "基準点A2のx座標が空欄です" + "\n";

		}

		if ((kikai_y2.getText().toString() != null && !kikai_y2
				.getText().toString().trim().equals(""))) {

			if (!Common.check_double(kikai_y2.getText().toString())) {
				alertStr = alertStr + "基準点A2のy座標には数値を入力してください" + "\n";
			}

		} else {

			alertStr = alertStr + "基準点A2のy座標が空欄です" + "\n";

		}

		if ((txtidou.getText().toString() != null && !txtidou.getText()
				.toString().trim().equals(""))) {

			if (!Common.check_double(txtidou.getText().toString())) {
				alertStr = alertStr + "移動距離には数値を入力してください" + "\n";
			}

		} else {

			alertStr = alertStr + "移動距離が空欄です" + "\n";

		}

		// ケースIIのとき
		if (chkFLG == 1) {

			if ((txtR.getText().toString() != null && !txtR.getText().toString().trim().equals(""))) {

				if (!Common.check_double(txtR.getText().toString())) {
					alertStr = alertStr + "半径Rには数値を入力してください" + "\n";
				} else {

					out_txtR = txtR.getText().toString();

				}

			} else {

				alertStr = alertStr + "半径Rが空欄です" + "\n";

			}

		}

		// Carries the same extras as the calculate button's intent, so the result screen receives
		// identical data from either path.
		final Intent intent_summary = new Intent();

		intent_summary.putExtra("txtname", txtname.getText().toString());
		intent_summary.putExtra("kikai_x", kikai_x.getText().toString());
		intent_summary.putExtra("kikai_y", kikai_y.getText().toString());
		intent_summary.putExtra("kikai_x2", kikai_x2.getText().toString());
		intent_summary.putExtra("kikai_y2", kikai_y2.getText().toString());
		intent_summary.putExtra("FLG", chkFLG);
		intent_summary.putExtra("FLG2", chkFLG2);
		intent_summary.putExtra("FLG3", chkFLG3);
		intent_summary.putExtra("txtidou", txtidou.getText().toString());
		intent_summary.putExtra("txtR", out_txtR);
		intent_summary.putExtra("Form_FLG", Form_FLG);
		intent_summary.putExtra("count", 3);
		intent_summary.putExtra("heikou_id", heikou_id);

		if (!alertStr.trim().equals("")) {

			alertBuilder.setTitle("エラー");
			alertBuilder.setMessage(alertStr);
			alertBuilder.setPositiveButton("OK", null);
			alertBuilder.create().show();

		} else {

			intent_summary.setClassName("activity.sokuryouV2", "activity.sokuryouV2.HeikouIdouKekkaActivity");
			startActivity(intent_summary);

		}

		return;
	}

	/**
	 * DBから平行移動データを読み込む
	 */
	private void readDataBase() {

		// Opens SOKURYOU.db at schema version 1 and closes it in the finally block even when
		// reading fails.
		clsSQLite SQLite = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			SQLite.DBOpen();

			try{
				// Adds the hankei and c_type columns when missing; once they exist SQLite rejects
				// the duplicate column and the empty catch swallows that, so each load can run
				// this safely.
				SQLite.execute("alter table d_heikou add column hankei text ", new ArrayList<String>(), new ArrayList<String[]>());
			}catch(Exception ex){
			}
			//c_typeカラムの追加
			try{
				SQLite.execute("alter table d_heikou add column c_type text ", new ArrayList<String>(), new ArrayList<String[]>());
			}catch(Exception ex){
			}

			ArrayList<HeikouData> heikouDataList = new ArrayList<HeikouData>();
			// Fills the list with the site's parallel-shift rows; the loop below keeps only the
			// one with the requested heikou_id.
			HeikouDao.read(SQLite,heikouDataList,genba);

			//現場IDの取得
			genba = (int) (Integer)get_pref("GenbaID", 0);

			RG = (RadioGroup) findViewById(R.id.radioGroup1);
			RG.setOnCheckedChangeListener(this);

			RG2 = (RadioGroup) findViewById(R.id.radioGroup2);
			RG2.setOnCheckedChangeListener(this);

			RG3 = (RadioGroup) findViewById(R.id.radioGroup3);
			RG3.setOnCheckedChangeListener(this);


			txtname = (EditText) findViewById(R.id.txtname);
			kikai_x = (EditText) findViewById(R.id.kikai_x);
			kikai_y = (EditText) findViewById(R.id.kikai_y);
			kikai_x2 = (EditText) findViewById(R.id.kikai_x2);
			kikai_y2 = (EditText) findViewById(R.id.kikai_y2);
			txtidou = (EditText) findViewById(R.id.txtidou);


			EditText heikou_name = null;

			for(HeikouData hData:heikouDataList){

				// If no row matches, the form keeps its layout defaults and the flags stay at
				// their initial values.
				if (hData.getHeikou_id() == heikou_id) {
					heikou_name = (EditText) findViewById(R.id.txtname);

					heikou_name.setText(hData.getHeikou_name());

					if(Form_FLG == 1){
						Common.setEditTextReadOnly(heikou_name, true);
					}

					String sheikou = hData.getLine_type();

					RadioButton rdo1 = (RadioButton)findViewById(R.id.rdo_img1);
					RadioButton rdo2 = (RadioButton)findViewById(R.id.rdo_img2);
					//Ｃタイプの処理
					RadioButton c_type1 = (RadioButton)findViewById(R.id.rdo_c_type1);
					RadioButton c_type2 = (RadioButton)findViewById(R.id.rdo_c_type2);

					LinearLayout changell = (LinearLayout) findViewById(R.id.change);
					LinearLayout c_typell = (LinearLayout) findViewById(R.id.c_type_change);

					String c_type = hData.getC_type();

					if(sheikou.equals("0")){

						rdo1.setChecked(true);
						rdo2.setChecked(false);
						changell.setVisibility(View.GONE);
						//タイプＩ
						chkFLG = 0;

						c_typell.setVisibility(View.GONE);
						chkFLG3 = 0;

					}else{
						rdo1.setChecked(false);
						rdo2.setChecked(true);
						changell.setVisibility(View.VISIBLE);
						//タイプII
						chkFLG = 1;

						c_typell.setVisibility(View.VISIBLE);

						// A c_type of "0" checks C type 1 and anything else checks C type 2. The
						// flag is then parsed from the same text, so a non-numeric c_type throws
						// and ends in the error dialog below.
						if(c_type.equals("0")){
							//Ｃタイプ１の選択
							c_type1.setChecked(true);
							c_type2.setChecked(false);

						}else{
							//Ｃタイプ２の選択
							c_type1.setChecked(false);
							c_type2.setChecked(true);

						}

						chkFLG3 = Integer.valueOf(c_type);

					}

					// In confirm mode the type radios are disabled; the text fields are made
					// read-only one by one after each is filled.
					if(Form_FLG == 1){

						rdo1.setEnabled(false);
						rdo2.setEnabled(false);

					}

					EditText kikai_x = (EditText) findViewById(R.id.kikai_x);

					kikai_x.setText(hData.getPointA1_x());

					if(Form_FLG == 1){
						Common.setEditTextReadOnly(kikai_x, true);
					}

					EditText kikai_y = (EditText) findViewById(R.id.kikai_y);

					kikai_y.setText(hData.getPointA1_y());

					if(Form_FLG == 1){
						Common.setEditTextReadOnly(kikai_y, true);
					}

					EditText kikai_x2 = (EditText) findViewById(R.id.kikai_x2);

					kikai_x2.setText(hData.getPointA2_x());

					if(Form_FLG == 1){
						Common.setEditTextReadOnly(kikai_x2, true);
					}

					EditText kikai_y2 = (EditText) findViewById(R.id.kikai_y2);

					kikai_y2.setText(hData.getPointA2_y());

					if(Form_FLG == 1){
						Common.setEditTextReadOnly(kikai_y2, true);
					}

					EditText txtidou = (EditText) findViewById(R.id.txtidou);

					txtidou.setText(hData.getMoving_distance());


					if(Form_FLG == 1){
						Common.setEditTextReadOnly(txtidou, true);
					}

					EditText kouR = (EditText) findViewById(R.id.kouR);

					kouR.setText(hData.getHankei());

					if(Form_FLG == 1){
						Common.setEditTextReadOnly(kouR, true);
					}

					//移動方向の判断
					String spinnerSelect = null;
					// The stored direction becomes text: "0" selects kaitra_nin and any other
					// value selects kaitra_hou.
					spinnerSelect = String.valueOf(hData.getSelect_lr());

					RadioButton rdo3 = (RadioButton)findViewById(R.id.kaitra_nin);
					RadioButton rdo4 = (RadioButton)findViewById(R.id.kaitra_hou);

					if(spinnerSelect.equals("0")){
						rdo3.setChecked(true);
						rdo4.setChecked(false);

					}else{
						rdo3.setChecked(false);
						rdo4.setChecked(true);
					}

					if(Form_FLG == 1){
						rdo3.setEnabled(false);
						rdo4.setEnabled(false);
					}

					if(Form_FLG == 1){
						c_type1.setEnabled(false);
						c_type2.setEnabled(false);
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			// Shows the exception message; fields filled before the failure keep their values.
			new AlertDialog.Builder(this)
			.setTitle("エラー")
			.setMessage(e.getMessage())
			.setPositiveButton("OK", null)
			.create().show();

		}finally{

			if (SQLite != null){
				SQLite.DBclose();
			}
		}

	}

	/**
	 * ＰＬＯＴ設定ダイアログのボタンを設定する
	 */
	private void setButtonP() {
		// ＰＬＯＴ設定ダイアログのボタンを設定します。
		Button btn = (Button)findViewById(R.id.btn_p);
		if (btn == null) return;

		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HeikouIdouNew.this
						, PlotActivity.class);

				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

				//アノテーション
				String[] annotations = { "名称" , "タイプ" ,"基準点A1点" ,"基準点A2点" ,"基準点A1からA2を見て移動方向"
						, "移動距離" ,"半径R"};

				//R.id.***
				int[] dataIds_x = { R.id.txtname, -2,R.id.kikai_x,R.id.kikai_x2, -4, R.id.txtidou,R.id.kouR};
				int[] dataIds_y = { -1, -2, R.id.kikai_y, R.id.kikai_y2, -4, 0, -3};

				for(int i = 0; i < annotations.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					//アノテーション設定（名称、点の名称など）
					String annotation = annotations[i];
					map.put("annotation", annotation);

					// Only the move distance has a 0 id (dataIds_y index 5), so it alone gets the
					// "enter" prompt while the rest get "select".
					if (dataIds_x[i] == 0 || dataIds_y[i] == 0) { // ダイアログを表示しない要素の場合
						map.put("message", annotation + "を入力してください");
					} else {
						map.put("message", annotation + "を選択してください");

						// Only the name entry carries its current trimmed text as message_value,
						// and only when it is not blank.
						if (i == 0) { // 名称
							if (!txtname.getText().toString().trim().equals("")) {
								map.put("message_value", txtname.getText().toString().trim());
							}
						}

					}

					map.put("resource_id_x", String.valueOf(dataIds_x[i]));
					map.put("resource_id_y", String.valueOf(dataIds_y[i]));

					//EditViewを取得します。
					EditText x_et = (EditText)findViewById(dataIds_x[i]);
					if (x_et != null) {
						map.put("x", x_et.getText().toString());
					}

					//EditViewを取得します。
					EditText y_et = (EditText)findViewById(dataIds_y[i]);
					if (y_et != null) {
						map.put("y", y_et.getText().toString());
					}

					list.add(map);
				}

				intent.putExtra("data", list);

				// Only confirm mode opens the PLOT dialog read-only; new, edit and delete modes
				// can change values.
				if (Form_FLG == 1) { // 「確認」のみ選択不可
					intent.putExtra("readonly", true);
				} else { // readonly == false（読み書き可能）
					intent.putExtra("readonly", false);
				}

				//ActivityにintentとRequestコードを渡して、Activityを表示
				startActivityForResult(intent, 1);
			}
		});
	}

}
