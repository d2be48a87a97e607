/*
 * Runs the entry screen for a connecting traverse: an instrument point, a backsight point or a
 * direction angle, a junction point, a foresight point, the angle at the junction, and a growing
 * list of intermediate station rows. New records start with one empty row. Any other Form_FLG
 * value loads the record matching ketugou_id from SQLite. Add and delete rebuild the station rows
 * through koumoku_inp and the ary_* snapshot lists. The calculate button validates every field,
 * packs them into Intent extras and opens KetsuTraKekkaActivity. Select buttons and the P button
 * start other screens for coordinates.
 */
package activity.sokuryouV2;

import activity.android.dao.KetugouTraverseDao;
import activity.android.dao.KetugouTraverseKyutenDao;
import activity.android.data.KetugouTraverseData;
import activity.android.data.KetugouTraverseKyutenData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for one connecting traverse. It depends on inherited helpers such as get_pref,
 * get_program_mode and onSelectBtnClick, and on the inherited TV*_x/TV*_y slots and chkFLG field.
 */
public class KetsuTraActivity extends Zahyou_yobidasi4 implements OnCheckedChangeListener {

	/**
	 * 器械点Or後視点画面起動要求コード
	 */
	protected static final int REQUEST_SELECT_KIKAI = 1;

	/**
	 * 後視点画面起動要求コード
	 */
	protected static final int REQUEST_SELECT_KOUSHI = 2;

	/**
	 * 結合点画面起動要求コード
	 */
	protected static final int REQUEST_SELECT_KETSU = 3;

	/**
	 * 前視点画面起動要求コード
	 */
	protected static final int REQUEST_SELECT_ZENSHI = 4;
	/**
	 * Radio group that switches between the backsight-coordinate block and the direction-angle
	 * block. Its listener is this activity.
	 */
	private RadioGroup RG;
	/**
	 * Fixed input fields. ato_x and ato_y are looked up again whenever the backsight block is
	 * re-inflated, because the old views are removed.
	 */
	private EditText kikai_x, kikai_y, ato_x, ato_y, ketsu_x, ketsu_y,
			ketsu_sokukaku, mae_x, mae_y;
	private EditText txtname;
	/**
	 * Site id read from preferences. It selects the program mode, the kanmuri list and the
	 * database rows.
	 */
	int genba;
	Pref pref = new Pref();
	Common cm = new Common();
	private Button btn_koushiten;
	/**
	 * Number of dynamic station rows, which is also the suffix of the newest row. Row j uses view
	 * ids 1000+j and 2000+j, plus 3000+j for z in coordinate mode.
	 */
	private int i = 0;
	int ketugou_id; // ケツトラバースID

	/**
	 * 0 means backsight coordinates and 1 means direction angle. This field hides the inherited
	 * one, so onCheckedChanged copies it to super.chkFLG.
	 */
	int chkFLG = 0;
	int FLG = 0;
	/**
	 * Taken from the intent. Here it only picks the header image, and it is passed on to the
	 * result screen.
	 */
	int TraFLG = 0;
	/**
	 * Screen mode from the caller, matching the title suffixes: 0 new, 1 confirm (read-only), 2
	 * edit, 3 delete.
	 */
	Integer Form_FLG = 0;

	/**
	 * List returned by cm.get_kanmuri_list for the current site.
	 */
	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";

	String genba_name = "";

	/**
	 * 0 builds station rows of measured angle and distance. Any other value builds rows of x/y/z
	 * coordinates.
	 */
	int program_mode = 0;

	/**
	 * Container that holds the inflated station rows in order.
	 */
	LinearLayout inLL;
	LayoutInflater inflater;

	/**
	 * Snapshot of the angle/distance rows, taken on add or load. The delete button refills the
	 * rebuilt rows from index j-1.
	 */
	ArrayList<String> ary_sokukaku = new ArrayList<String>();
	ArrayList<String> ary_kyori = new ArrayList<String>();

	/**
	 * Coordinate-mode snapshots, used in the same way as ary_sokukaku and ary_kyori.
	 */
	ArrayList<String> ary_xzahyou = new ArrayList<String>();
	ArrayList<String> ary_yzahyou = new ArrayList<String>();
	ArrayList<String> ary_zzahyou = new ArrayList<String>();

	// 画面の生成処理
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// タイトルを作成
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Android requires requestWindowFeature to be called before setContentView, so these two
		// calls cannot swap.
		setContentView(R.layout.ketsutra);

		// The site id must be read first, because get_program_mode and every later database read
		// are keyed on it.
		genba = (Integer) this.get_pref("GenbaID", 0);

		// 測写モード取得
		program_mode = get_program_mode(genba);
		// --------------------------------------------------------------------------

		TextView txt_genba = (TextView) findViewById(R.id.txtgenba_name);
		txt_genba.setText(genba_name);

		// 外部から変数を受け取る
		Intent intent2 = getIntent();

		// 画面共通変数
		TraFLG = intent2.getIntExtra("TraFLG", 0);
		Form_FLG = intent2.getIntExtra("Form_FLG", 0);
		ketugou_id = intent2.getIntExtra("ketugou_id", 0);
		// ---------------------------------------------------------------
		String str = "トラバース計算";
		TextView txtg = (TextView) findViewById(R.id.txt_title);

		// Builds the title from Form_FLG. For example, 2 gives "トラバース計算編集". Values outside 0–3
		// leave the bare title.
		if (Form_FLG.intValue() == 0) {
			str = str + "新規";

		} else if (Form_FLG.intValue() == 1) {
			str = str + "確認";

		} else if (Form_FLG.intValue() == 2) {
			str = str + "編集";

		} else if (Form_FLG.intValue() == 3) {
			str = str + "削除";

		}
		txtg.setText(str);

		// 方位or勘 イメージ
		ImageView imagebutton = (ImageView) findViewById(R.id.kai_tra_img);
		// TraFLG 3 and 1 each get their own image. Any other value keeps the image set in the
		// layout.
		if (TraFLG == 3) {
			imagebutton.setImageResource(R.drawable.hou_tra);
		} else {
			if (TraFLG == 1) {
				imagebutton.setImageResource(R.drawable.hei_tra);
			}
		}
		// ---------------------------------------------------------------
		// エラーメッセージ用
		final AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);

		// 各テキスト
		kikai_x = (EditText) findViewById(R.id.kikai_x);
		kikai_y = (EditText) findViewById(R.id.kikai_y);

		ato_x = (EditText) findViewById(R.id.ato_x);
		ato_y = (EditText) findViewById(R.id.ato_y);
		// 結合点
		ketsu_x = (EditText) findViewById(R.id.ketsu_x);
		ketsu_y = (EditText) findViewById(R.id.ketsu_y);
		ketsu_sokukaku = (EditText) findViewById(R.id.ketsu_sokukaku);
		// 前視点
		mae_x = (EditText) findViewById(R.id.mae_x);
		mae_y = (EditText) findViewById(R.id.mae_y);
		// Hands the four coordinate pairs to the inherited slots in the order instrument,
		// backsight, junction, foresight. Slot 2 is reassigned when the backsight block is
		// rebuilt.
		TV1_x = kikai_x;
		TV1_y = kikai_y;
		TV2_x = ato_x;
		TV2_y = ato_y;
		TV3_x = ketsu_x;
		TV3_y = ketsu_y;
		TV4_x = mae_x;
		TV4_y = mae_y;

		txtname = (EditText) findViewById(R.id.txtname);

		// ケツトラ計算処理
		Button bt = (Button) findViewById(R.id.kaitra_keisan);

		Button btn_kaitra_tuika = (Button) findViewById(R.id.kaitra_tuika);
		Button btn_kaitra_del = (Button) findViewById(R.id.kaitra_del);

		RG = (RadioGroup) findViewById(R.id.radioGroup1);
		RG.setOnCheckedChangeListener(this);

		// 動的に項目を追加する
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		// Application-context inflater, used by koumoku_inp to build each station row.
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// 冠り変数を取得する
		zahyou = cm.get_kanmuri_list(this.getApplicationContext(), genba);

		// 確認時は項目追加を消す
		if (Form_FLG.intValue() == 1) {
			// In confirm mode the row count cannot change, so the add and delete buttons are
			// hidden.
			btn_kaitra_tuika.setVisibility(View.INVISIBLE);
		}
		// 確認時はdeleteを消す
		if (Form_FLG.intValue() == 1) {
			btn_kaitra_del.setVisibility(View.INVISIBLE);
		}
		// 新規以外の場合、編集対象のデータをDBから取得して画面に表示する
		if (Form_FLG.intValue() != 0) {
			// Both branches go through koumoku_inp, so i equals the number of rows on screen
			// afterwards.
			this.readDataBase();
		} else {

			this.koumoku_inp();
		}
		btn_kaitra_tuika.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Refuses to add a row while any existing row has an empty field. If all rows are
				// filled, it snapshots their values before appending.
				boolean err = false;

				errorDialog.setTitle("エラー");
				String msg = "";
				msg += "測点の情報に空欄があります";
				msg += "\n";
				msg += "測点を追加できませんでした";
				errorDialog.setMessage(msg);
				errorDialog.setPositiveButton("OK", null);
				errorDialog.create();

				int j = 0;
				for (j = 1; j <= i; j++) {

					EditText ob1 = (EditText) findViewById(1000 + j);
					if (ob1.getText().toString().equals("")
							|| null == ob1.getText().toString()) {

						err = true;
						break;
					}

					EditText ob2 = (EditText) findViewById(2000 + j);
					if (ob2.getText().toString().equals("")
							|| null == ob2.getText().toString()) {

						err = true;
						break;
					}
					// programming_modeによって、コントロールの取得を変更する
					if (program_mode != 0) {

						EditText ob3 = (EditText) findViewById(3000 + j);
						if (ob3.getText().toString().equals("")
								|| null == ob3.getText().toString()) {

							err = true;
							break;
						}
					}

				}

				if (err == true) {
					errorDialog.show();
				} else {
					// The lists are rebuilt from scratch, so list index j-1 always matches row j.
					ary_sokukaku.clear();
					ary_kyori.clear();

					ary_xzahyou.clear();
					ary_yzahyou.clear();
					ary_zzahyou.clear();

					for (j = 1; j <= i; j++) {

						// programming_modeによって、コントロールの取得を変更する
						if (program_mode == 0) {

							EditText ob1 = (EditText) findViewById(1000 + j);
							EditText ob2 = (EditText) findViewById(2000 + j);
							ary_sokukaku.add(ob1.getText().toString());
							ary_kyori.add(ob2.getText().toString());

						} else {

							EditText ob1 = (EditText) findViewById(1000 + j);
							EditText ob2 = (EditText) findViewById(2000 + j);
							EditText ob3 = (EditText) findViewById(3000 + j);

							ary_xzahyou.add(ob1.getText().toString());
							ary_yzahyou.add(ob2.getText().toString());
							ary_zzahyou.add(ob3.getText().toString());

						}

					}
					// The new empty row is appended after the snapshot, so it is not part of it.
					koumoku_inp();
				}
			}

		});

		btn_kaitra_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int cnt = 0;

				int j = 0;

				// At least one row always stays. With one row, nothing happens.
				if (i > 1) {

					i--;
					// 削除後の項目数
					cnt = i;

					// Rebuilds rather than removing one view. For example, with 3 rows, i becomes
					// 2, every view is removed, i is reset to 0, and koumoku_inp runs twice to
					// recreate ids 1001/2001 and 1002/2002, dropping row 3.
					inLL.removeAllViews();
					i = 0;

					for (j = 1; j <= cnt; j++) {
						koumoku_inp();

						// programming_modeによって、コントロールの取得を変更する
						if (program_mode == 0) {

							EditText ob1 = (EditText) findViewById(1000 + j);
							EditText ob2 = (EditText) findViewById(2000 + j);
							// Values come from the snapshot, so text typed since the last add or
							// load is replaced.
							ob1.setText(ary_sokukaku.get(j - 1).toString());
							ob2.setText(ary_kyori.get(j - 1).toString());
						} else {

							EditText ob1 = (EditText) findViewById(1000 + j);
							EditText ob2 = (EditText) findViewById(2000 + j);
							EditText ob3 = (EditText) findViewById(3000 + j);

							ob1.setText(ary_xzahyou.get(j - 1).toString());
							ob2.setText(ary_yzahyou.get(j - 1).toString());
							ob3.setText(ary_zzahyou.get(j - 1).toString());

						}

					}

				}

			}

		});

		// ケツトラ計算処理
		try {
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collects every problem into one message instead of stopping at the first
					// one.
					String err = "";

					if (txtname.getText().toString() == null
							|| txtname.getText().toString().trim()
							.equals("")) {
						err = err + "名称が空欄です\n";
					}

					// Coordinate mode checks both backsight fields. Direction-angle mode checks
					// only ato_x, which then holds the angle.
					if (chkFLG == 0) {

						if (kikai_x.getText().toString() == null
								|| kikai_x.getText().toString().trim()
								.equals("")) {

							err = err + "器械点のx座標が空欄です\n";
						} else {

							if (!Common.check_double(kikai_x.getText()
									.toString())) {

								err = err + "器械点のx座標には数値を入力してください\n";
							}
						}

						if (kikai_y.getText().toString() == null
								|| kikai_y.getText().toString().trim()
								.equals("")) {

							err = err + "器械点のy座標が空欄です\n";
						} else {

							if (!Common.check_double(kikai_y.getText()
									.toString())) {

								err = err + "器械点のy座標には数値を入力してください\n";
							}
						}

						if (ato_x.getText().toString() == null
								|| ato_x.getText().toString().trim().equals("")) {

							err = err + "後視点のx座標が空欄です\n";
						} else {

							if (!Common.check_double(ato_x.getText().toString())) {

								err = err + "後視点のx座標には数値を入力してください\n";
							}
						}

						if (ato_y.getText().toString() == null
								|| ato_y.getText().toString().trim().equals("")) {

							err = err + "後視点のy座標が空欄です\n";
						} else {

							if (!Common.check_double(ato_y.getText().toString())) {

								err = err + "後視点のy座標には数値を入力してください\n";
							}
						}
					} else {

						if (kikai_x.getText().toString() == null
								|| kikai_x.getText().toString().trim()
								.equals("")) {

							err = err + "器械点のx座標が空欄です\n";
						} else {

							if (!Common.check_double(kikai_x.getText()
									.toString())) {

								err = err + "器械点のx座標には数値を入力してください\n";
							}
						}

						if (kikai_y.getText().toString() == null
								|| kikai_y.getText().toString().trim()
								.equals("")) {

							err = err + "器械点のy座標が空欄です\n";
						} else {

							if (!Common.check_double(kikai_y.getText()
									.toString())) {

								err = err + "器械点のy座標には数値を入力してください\n";
							}
						}

						if (ato_x.getText().toString() == null
								|| ato_x.getText().toString().trim().equals("")) {

							err = err + "方向角が空欄です\n";
						} else {

							if (!Common.check_double(ato_x.getText().toString())) {

								err = err + "方向角には数値を入力してください\n";
							}
						}
					}

					Intent intent = new Intent();

					intent.putExtra("ketugou_id", ketugou_id);

					intent.putExtra("txtname", txtname.getText().toString());
					intent.putExtra("kikai_x", kikai_x.getText().toString());
					intent.putExtra("kikai_y", kikai_y.getText().toString());
					intent.putExtra("ato_x", ato_x.getText().toString());
					intent.putExtra("TraFLG", TraFLG);
					intent.putExtra("Form_FLG", Form_FLG);
					// ato_y exists only in the coordinate backsight block, so it is sent only when
					// chkFLG is 0.
					if (chkFLG == 0) {
						intent.putExtra("ato_y", ato_y.getText().toString());
					}
					intent.putExtra("ketsu_x", ketsu_x.getText().toString());
					intent.putExtra("ketsu_y", ketsu_y.getText().toString());
					intent.putExtra("ketsu_sokukaku", ketsu_sokukaku.getText()
							.toString());

					intent.putExtra("mae_x", mae_x.getText().toString());
					intent.putExtra("mae_y", mae_y.getText().toString());
					// The result screen receives the backsight choice under the key "FLG".
					intent.putExtra("FLG", chkFLG);
					intent.putExtra("program_mode", program_mode);

					// 公式用入力
					int j = 0;
					try {

						// Validates each row and writes its extras in the same pass. Extras are
						// added even when errors are found, but the intent is started only if err
						// stays blank.
						for (j = 1; j <= i; j++) {

							EditText ob1 = (EditText) findViewById(1000 + j);
							if (ob1.getText().toString().equals("")
									|| null == ob1.getText().toString()) {
								err = err + ("A" + j + "の測角が空欄です") + "\n";
							} else {

								if (!Common.check_double(ob1.getText()
										.toString())) {

									err = err
											+ ("A" + j + "の測角には数値を入力してください")
											+ "\n";
								}
							}

							EditText ob2 = (EditText) findViewById(2000 + j);
							if (ob2.getText().toString().equals("")
									|| null == ob2.getText().toString()) {

								err = err + ("A" + j + "の測距離が空欄です") + "\n";
							} else {

								if (!Common
										.check_double(ob2.getText().toString())) {

									err = err
											+ ("A" + j + "の測距離には数値を入力してください")
											+ "\n";
								}
							}

							// programming_modeによって、コントロールの取得を変更する
							if (program_mode == 0) {

								EditText ob11 = (EditText) findViewById(1000 + j);
								intent.putExtra(j + "_sokukaku", ob11.getText()
										.toString());

								EditText ob22 = (EditText) findViewById(2000 + j);
								intent.putExtra(j + "_kyori", ob22.getText()
										.toString());
							} else {

								EditText ob11 = (EditText) findViewById(1000 + j);
								intent.putExtra(j + "_xzahyou", ob11.getText()
										.toString());

								EditText ob22 = (EditText) findViewById(2000 + j);
								intent.putExtra(j + "_yzahyou", ob22.getText()
										.toString());

								EditText ob33 = (EditText) findViewById(3000 + j);
								intent.putExtra(j + "_zzahyou", ob33.getText()
										.toString());
							}

						}

						if (ketsu_sokukaku.getText().toString() == null
								|| ketsu_sokukaku.getText().toString().trim()
								.equals("")) {

							err = err + "結合点から前視点へ測角が空欄です" + "\n";
						} else {

							if (!Common.check_double(ketsu_sokukaku.getText()
									.toString())) {

								err = err + "結合点から前視点へ測角には数値を入力してください"
										+ "\n";
							}
						}

					} catch (Exception e) {
						// Any exception while reading the rows shows its text and leaves the
						// screen without launching the result screen.
						e.printStackTrace();
						errorDialog.setTitle("エラー");
						errorDialog.setMessage(e.toString());
						errorDialog.setPositiveButton("OK", null);
						errorDialog.create();
						errorDialog.show();
						return;
					}

					// Tells the result screen how many numbered row extras to expect.
					intent.putExtra("count", i);

					// Launches only when every check passed. The target is given by package and
					// class name.
					if (!err.trim().equals("")) {
						AlertDialog.Builder dlg = new AlertDialog.Builder(
								KetsuTraActivity.this);
						dlg.setTitle("エラー");
						dlg.setMessage(err);
						dlg.setPositiveButton("OK", null);
						dlg.create();
						dlg.show();
					} else {
						intent.setClassName("activity.sokuryouV2",
								"activity.sokuryouV2.KetsuTraKekkaActivity");
						startActivity(intent);
					}

				}

			});

			// Wires the P button inside the same try, so an exception here also shows the error
			// dialog.
			this.setButtonP();

		} catch (Exception e) {
			e.printStackTrace();
			errorDialog.setTitle("エラー");
			errorDialog.setMessage(e.toString());
			errorDialog.setPositiveButton("OK", null);
			errorDialog.create();
			errorDialog.show();
		}

		Button rb = (Button) findViewById(R.id.kirido_return);
		rb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// -------------------------------------------------------------------

		final Button btnSelectKikai = (Button) this
				.findViewById(R.id.btnSelectKikai);
		// Confirm mode hides every coordinate-select button, so stored values cannot be replaced.
		if (Form_FLG.intValue() == 1) {
			btnSelectKikai.setVisibility(View.INVISIBLE);
		}
		if (btnSelectKikai != null) {
			btnSelectKikai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSelectBtnClick(REQUEST_SELECT_KIKAI);
				}
			});
		}

		// chkFLG is still 0 for new records but may have been set by readDataBase. The backsight
		// select button exists only in the coordinate backsight block.
		if (chkFLG == 0) {
			btn_koushiten = (Button) this.findViewById(R.id.btnSelectKoushi);
			if (Form_FLG.intValue() == 1) {
				btn_koushiten.setVisibility(View.INVISIBLE);
			}
			fnc_koushiten();
		}

		final Button btnSelectKetsu = (Button) this
				.findViewById(R.id.btnSelectKetsu);
		if (Form_FLG.intValue() == 1) {
			btnSelectKetsu.setVisibility(View.INVISIBLE);
		}
		if (btnSelectKetsu != null) {
			btnSelectKetsu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSelectBtnClick(REQUEST_SELECT_KETSU);
				}
			});
		}

		final Button btnSelectZenshi = (Button) this
				.findViewById(R.id.btnSelectZenshi);
		if (Form_FLG.intValue() == 1) {
			btnSelectZenshi.setVisibility(View.INVISIBLE);
		}
		if (btnSelectZenshi != null) {
			btnSelectZenshi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSelectBtnClick(REQUEST_SELECT_ZENSHI);
				}
			});
		}

	}

	/**
	 * 施点と後視点のラジオボタン切替処理
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int chkId) {

		// Holder whose contents are swapped between the two backsight layouts.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ato_change);

		if (group == RG) {
			switch (chkId) {
			case R.id.kaitra_nin:

				chkFLG = 0;
				// Removing the old views invalidates the previous ato_x and ato_y, so both are
				// looked up again after inflating.
				ll.removeAllViews(); // 全クリア
				LayoutInflater inflater = getLayoutInflater();
				// xmlのレイアウトを表示
				inflater.inflate(R.layout.kousiten_nin, ll);
				ato_x = (EditText) findViewById(R.id.ato_x);
				ato_y = (EditText) findViewById(R.id.ato_y);

				// Keeps the inherited flag in step with this class's hidden copy.
				super.chkFLG = chkFLG;
				TV2_x = ato_x;
				TV2_y = ato_y;
				// The freshly inflated button has no listener, so fnc_koushiten must wire it
				// again.
				btn_koushiten = (Button) this.findViewById(R.id.btnSelectKoushi);
				if (Form_FLG.intValue() == 1) {
					btn_koushiten.setVisibility(View.INVISIBLE);
				}

				if (btn_koushiten != null) {

					fnc_koushiten();
				}
				// Restores the keyboard "next" order: instrument y, backsight x, backsight y,
				// junction x.
				kikai_y.setNextFocusDownId(ato_x.getId());
				ato_x.setNextFocusDownId(ato_y.getId());
				ato_y.setNextFocusDownId(ketsu_x.getId());

				break;
			case R.id.kaitra_hou:

				// The direction-angle block has only ato_x, so TV2_y and ato_y are not reassigned
				// here.
				chkFLG = 1;
				ll.removeAllViews(); // 全クリア
				LayoutInflater inflater2 = getLayoutInflater();

				// xmlのレイアウトを表示
				inflater2.inflate(R.layout.kousiten_hou, ll);

				ato_x = (EditText) findViewById(R.id.ato_x);

				super.chkFLG = chkFLG;
				TV2_x = ato_x;

				kikai_y.setNextFocusDownId(ato_x.getId());
				ato_x.setNextFocusDownId(ketsu_x.getId());

				break;
			}

		}
	}

	/*
	 * コントロール生成処理
	 */
	public void koumoku_inp() {

		// i is incremented before the views are built, so row ids start at suffix 1. For example,
		// the first call gives 1001 and 2001.
		i++;

		// programming_modeによって、コントロールの生成を変更する
		if (program_mode == 0) {

			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.kaitra_new_point, null);

			TextView tv = (TextView) ll.findViewById(R.id.A_include);
			tv.setText("A" + (i));
			// Labels get ids 3000+, 4000+ and 5000+ so they do not collide with the 1000+/2000+
			// edit fields of any row.
			tv.setId(3000 + i);

			tv = (TextView) ll.findViewById(R.id.A_include_sokukaku_txt);
			tv.setText("A" + (i) + "測角入力");
			tv.setId(4000 + i);

			tv = (TextView) ll.findViewById(R.id.A_include_kyori_txt);
			tv.setText("A" + (i) + "測距離入力");
			tv.setId(5000 + i);

			EditText ed = (EditText) ll.findViewById(R.id.A_include_sokukaku);
			ed.setId(1000 + i);
			ed = (EditText) ll.findViewById(R.id.A_include_kyori);

			ed = (EditText) ll.findViewById(R.id.A_include_kyori);
			ed.setId(2000 + i);

			inLL.addView(ll);

			// Links focus into the new row. The first row follows mae_y, and later rows follow the
			// previous row's distance field.
			if (i == 1) {
				mae_y.setNextFocusDownId(((EditText) findViewById(1000 + i))
						.getId());
			} else {
				EditText ob = (EditText) findViewById(2000 + i - 1);
				ob.setNextFocusDownId(((EditText) findViewById(1000 + i))
						.getId());
			}

			EditText dd2 = (EditText) findViewById(1000 + i);
			EditText dd3 = (EditText) findViewById(2000 + i);

			dd2.setNextFocusDownId(dd3.getId());
			// The newest row's last field leads to the junction angle. An earlier row's link is
			// overwritten by the next call.
			dd3.setNextFocusDownId(ketsu_sokukaku.getId());

			dd2.setFocusable(true);
			dd2.setFocusableInTouchMode(true);
			// Puts the cursor in the new row's first field.
			dd2.requestFocus();

		} else {

			// 座標用レングアウト
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.kousiten_zahyou, null);

			TextView tv = (TextView) ll.findViewById(R.id.zahyou_title);
			tv.setText("A" + (i));
			// The title uses 10000+i because in this layout 3000+i is taken by the z field.
			tv.setId(10000 + i);

			EditText ed = (EditText) ll.findViewById(R.id.zahyou_x);
			ed.setId(1000 + i);
			ed = (EditText) ll.findViewById(R.id.zahyou_y);

			ed = (EditText) ll.findViewById(R.id.zahyou_y);
			ed.setId(2000 + i);

			ed = (EditText) ll.findViewById(R.id.zahyou_z);

			ed = (EditText) ll.findViewById(R.id.zahyou_z);
			ed.setId(3000 + i);

			inLL.addView(ll);

			if (i == 1) {
				mae_y.setNextFocusDownId(((EditText) findViewById(1000 + i))
						.getId());
			} else {
				// In coordinate mode a row's last field is z, so the link starts at 3000+(i-1).
				EditText ob = (EditText) findViewById(3000 + i - 1);
				ob.setNextFocusDownId(((EditText) findViewById(1000 + i))
						.getId());
			}

			EditText dd2 = (EditText) findViewById(1000 + i);
			EditText dd3 = (EditText) findViewById(2000 + i);
			EditText dd4 = (EditText) findViewById(3000 + i);

			dd2.setNextFocusDownId(dd3.getId());
			dd3.setNextFocusDownId(dd4.getId());
			dd4.setNextFocusDownId(ketsu_sokukaku.getId());

			dd2.setFocusable(true);
			dd2.setFocusableInTouchMode(true);
			dd2.requestFocus();

		}

	}

	/**
	 * 座標呼び出しボタン用コンテキストメニューの生成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids reuse the request codes, so a chosen item maps directly onto one of the
		// selection requests.
		super.onCreateOptionsMenu(menu);
		menu.add(0, REQUEST_SELECT_KIKAI, 0, "器械点座標呼び出し");
		menu.add(0, REQUEST_SELECT_KOUSHI, 0, "後視点座標呼び出し");
		menu.add(0, REQUEST_SELECT_KETSU, 0, "結合点座標呼び出し");
		menu.add(0, REQUEST_SELECT_ZENSHI, 0, "前視点座標呼び出し");
		return true;
	}

	/**
	 * メニューの値を変更
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The group is rebuilt every time the menu opens. In direction-angle mode the backsight
		// item is left out because that block has no coordinates.
		switch (chkFLG) {
		case 0:
			menu.removeGroup(0);
			menu.add(0, REQUEST_SELECT_KIKAI, 0, "器械点座標呼び出し");
			menu.add(0, REQUEST_SELECT_KOUSHI, 0, "後視点座標呼び出し");
			menu.add(0, REQUEST_SELECT_KETSU, 0, "結合点座標呼び出し");
			menu.add(0, REQUEST_SELECT_ZENSHI, 0, "前視点座標呼び出し");
			break;
		case 1:
			menu.removeGroup(0);
			menu.add(0, REQUEST_SELECT_KIKAI, 0, "器械点座標呼び出し");
			menu.add(0, REQUEST_SELECT_KETSU, 0, "結合点座標呼び出し");
			menu.add(0, REQUEST_SELECT_ZENSHI, 0, "前視点座標呼び出し");
			break;
		}
		return true;
	}

	public void fnc_koushiten() {

		// Must be called after every inflation of the backsight block, because each inflation
		// creates a new button without a listener.
		btn_koushiten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectBtnClick(REQUEST_SELECT_KOUSHI);
			}
		});
	}


	/**
	 * 座標呼び出し画面からの戻りで処理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 座標呼び出し画面からの戻りの場合
		if (requestCode == REQUEST_SELECT_KIKAI && resultCode == RESULT_CANCELED) {
			// The plot screen is started with REQUEST_SELECT_KIKAI. Results with that code and
			// RESULT_CANCELED go to Common.setResultFromButtonP, and every other result goes to
			// the superclass.
			Common.setResultFromButtonP(this, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * DBから結合トラバースの値を読み取って画面に表示
	 */
	private void readDataBase() {

		// Opens SOKURYOU.db at schema version 1. It is closed in the finally block even when
		// loading fails.
		clsSQLite ba = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			ba.DBOpen();

			// 結合トラバース
			ArrayList<KetugouTraverseData> ketTraData = new ArrayList<KetugouTraverseData>();
			// Reads every traverse for the site. The loop below keeps only the row whose id equals
			// ketugou_id.
			KetugouTraverseDao.read(ba, ketTraData, genba);

			RG = (RadioGroup) findViewById(R.id.radioGroup1);
			RG.setOnCheckedChangeListener(this);

			// 施点
			kikai_x = (EditText) findViewById(R.id.kikai_x);
			kikai_y = (EditText) findViewById(R.id.kikai_y);

			// 後視点・方向角
			ato_x = (EditText) findViewById(R.id.ato_x);
			ato_y = (EditText) findViewById(R.id.ato_y);

			for (KetugouTraverseData row : ketTraData) {
				if (row.getKetugouId() != ketugou_id) {
					continue;
				}

				EditText editText;
				// 名称
				editText = (EditText) findViewById(R.id.txtname);
				editText.setText(row.getSaveName());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				// 施点X
				editText = (EditText) findViewById(R.id.kikai_x);
				editText.setText(row.getKikaiX());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				// 施点Y
				editText = (EditText) findViewById(R.id.kikai_y);
				editText.setText(row.getKikaiY());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				// 測写モード
				program_mode = row.getProgramingMode();

				// 後視点指示フラグ
				int koushiFlg = row.getKoushiFlg();

				// A nonzero flag swaps in the direction-angle block before any field is filled.
				if (koushiFlg == 0) {
					chkFLG = 0;

				} else {
					LinearLayout ll = (LinearLayout) findViewById(R.id.ato_change);
					chkFLG = 1;
					ll.removeAllViews(); // 全クリア
					LayoutInflater inflater = getLayoutInflater();

					// xmlのレイアウトを表示
					inflater.inflate(R.layout.kousiten_hou, ll);

					ato_x = (EditText) findViewById(R.id.ato_x);
				}

				// 結合点X
				editText = (EditText) findViewById(R.id.ketsu_x);
				editText.setText(row.getKetugouX());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				// 結合点Y
				editText = (EditText) findViewById(R.id.ketsu_y);
				editText.setText(row.getKetugouY());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				// 前視点X
				editText = (EditText) findViewById(R.id.mae_x);
				editText.setText(row.getZenshiX());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				// 前視点Y
				editText = (EditText) findViewById(R.id.mae_y);
				editText.setText(row.getZenshiY());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				editText = (EditText) findViewById(R.id.ketsu_sokukaku);
				editText.setText(row.getKetugouKaku());

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

				// 動的項目
				ArrayList<KetugouTraverseKyutenData> ketKyutenData = new ArrayList<KetugouTraverseKyutenData>();
				// Station rows are also read per site and filtered by ketugou_id.
				KetugouTraverseKyutenDao.read(ba, ketKyutenData, genba);

				// j follows i because each koumoku_inp call adds one row. This holds only when i
				// is 0 on entry, as it is from onCreate.
				int j = 1;
				for (KetugouTraverseKyutenData row1 : ketKyutenData) {
					if (row1.getKetugouId() != ketugou_id) {
						continue;
					}

					koumoku_inp();

					// programming_modeによって、コントロールの取得を変更する
					if (program_mode == 0) {

						editText = (EditText) findViewById(1000 + j);
						editText.setText(row1.getSokukaku());

						// 確認の場合
						if (Form_FLG.intValue() == 1) {
							Common.setEditTextReadOnly(editText, true);
						}

						// Seeds the snapshot lists, so a delete right after loading can rebuild
						// the rows.
						ary_sokukaku.add(row1.getSokukaku());

						editText = (EditText) findViewById(2000 + j);
						editText.setText(row1.getSokukyori());

						// 確認の場合
						if (Form_FLG.intValue() == 1) {
							Common.setEditTextReadOnly(editText, true);
						}

						ary_kyori.add(row1.getSokukyori());
					} else {

						editText = (EditText) findViewById(1000 + j);
						editText.setText(row1.getXZahyou());

						// 確認の場合
						if (Form_FLG.intValue() == 1) {
							Common.setEditTextReadOnly(editText, true);
						}

						ary_xzahyou.add(row1.getXZahyou());

						editText = (EditText) findViewById(2000 + j);
						editText.setText(row1.getYZahyou());

						// 確認の場合
						if (Form_FLG.intValue() == 1) {
							Common.setEditTextReadOnly(editText, true);
						}

						ary_yzahyou.add(row1.getYZahyou());

						editText = (EditText) findViewById(3000 + j);
						editText.setText(row1.getZZahyou());

						// 確認の場合
						if (Form_FLG.intValue() == 1) {
							Common.setEditTextReadOnly(editText, true);
						}

						ary_zzahyou.add(row1.getZZahyou());

					}

					j++;
				}

				RadioButton ninRadio = (RadioButton) findViewById(R.id.kaitra_nin);
				RadioButton houkouRadio = (RadioButton) findViewById(R.id.kaitra_hou);

				// チェックフラグによらずテキストを表示する
				if (koushiFlg == 0) {
					ninRadio.setChecked(true);
					houkouRadio.setChecked(false);

					editText = (EditText) findViewById(R.id.ato_x);
					editText.setText(row.getKoushiX());

					// 確認の場合
					if (Form_FLG.intValue() == 1) {
						Common.setEditTextReadOnly(editText, true);
					}

					editText = (EditText) findViewById(R.id.ato_y);
					editText.setText(row.getKoushiY());

					// 確認の場合
					if (Form_FLG.intValue() == 1) {
						Common.setEditTextReadOnly(editText, true);
					}

				} else {
					ninRadio.setChecked(false);
					houkouRadio.setChecked(true);

					editText = (EditText) findViewById(R.id.ato_x);
					editText.setText(row.getHoukouKaku());

					// 確認の場合
					if (Form_FLG.intValue() == 1) {
						Common.setEditTextReadOnly(editText, true);
					}
				}

				// 確認時はラジオボタンを押せないようにする
				if (Form_FLG.intValue() == 1) {
					// In confirm mode the backsight mode cannot be switched.
					ninRadio.setEnabled(false);
					houkouRadio.setEnabled(false);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			// Shows the exception message. Fields already filled before the failure stay as they
			// are.
			new AlertDialog.Builder(this).setTitle("エラー")
					.setMessage(e.getMessage()).setPositiveButton("OK", null)
					.create().show();
		} finally {
			if (ba != null) {
				ba.DBclose();
			}
		}


	}

	/**
	 * Wires the P button to open PlotActivity with the current fixed points. It does nothing if
	 * the layout has no such button.
	 */
	private void setButtonP() {
		final Button pbtn = (Button) findViewById(R.id.btn_p);
		if (pbtn == null) {
			return;
		}

		pbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(KetsuTraActivity.this, PlotActivity.class);

				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				String[] pointAnnotations;

				int[] xResourceIds;
				int[] yResourceIds;

				// Coordinate mode sends four points. Direction-angle mode sends three, because the
				// backsight has no coordinates.
				if (chkFLG == 0) {
					pointAnnotations = new String[] { "器械点", "後視点", "結合点", "前視点" };
					xResourceIds = new int[] { R.id.kikai_x, R.id.ato_x,
							R.id.ketsu_x, R.id.mae_x };
					yResourceIds = new int[] { R.id.kikai_y, R.id.ato_y,
							R.id.ketsu_y, R.id.mae_y };
				} else {
					pointAnnotations = new String[] { "器械点", "結合点", "前視点" };
					xResourceIds = new int[] { R.id.kikai_x, R.id.ketsu_x,
							R.id.mae_x };
					yResourceIds = new int[] { R.id.kikai_y, R.id.ketsu_y,
							R.id.mae_y };
				}

				// This local i hides the row-count field, so the field's value is not changed.
				for (int i = 0; i < pointAnnotations.length; i++) {
					HashMap<String, String> point = new HashMap<String, String>();

					String pointAnnotation = pointAnnotations[i];
					point.put("annotation", pointAnnotation);
					point.put("message", pointAnnotation + "を選択してください");
					// Each map carries the ids of its x and y fields as strings alongside the
					// current text.
					point.put("resource_id_x", String.valueOf(xResourceIds[i]));
					point.put("resource_id_y", String.valueOf(yResourceIds[i]));

					EditText xEditText = (EditText) findViewById(xResourceIds[i]);
					if (xEditText != null) {
						point.put("x", xEditText.getText().toString());
					}

					EditText yEditText = (EditText) findViewById(yResourceIds[i]);
					if (yEditText != null) {
						point.put("y", yEditText.getText().toString());
					}

					data.add(point);
				}

				intent.putExtra("data", data);

				// 確認の場合
				if (Form_FLG.intValue() == 1) {
					intent.putExtra("readonly", true);
				} else {
					intent.putExtra("readonly", false);
				}

				// Uses REQUEST_SELECT_KIKAI, so the return is handled by the first branch of
				// onActivityResult when the result is RESULT_CANCELED.
				startActivityForResult(intent, REQUEST_SELECT_KIKAI);
			}
		});
	}
}
