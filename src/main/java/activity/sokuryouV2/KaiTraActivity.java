/*
 * Collects the input for a traverse calculation and hands it to a result screen. The input is an
 * instrument point, a backsight given either as coordinates or as a direction angle, and a growing
 * list of numbered measurement rows. Form_FLG picks new, confirm, edit or delete; any value but 0
 * loads a saved record from SQLite, using the housha tables when TraFLG is 3 and the kaihou tables
 * otherwise. Each row's fields get computed ids (row n uses n+1000, n+2000 and, for XYZ rows,
 * n+3000), so every handler finds them with findViewById. The row counter i and the ary_* lists
 * are shared by the add, delete, load and compute paths.
 */
package activity.sokuryouV2;

import activity.android.dao.HoushaTraverseDao;
import activity.android.dao.HoushaTraverseKyutenDao;
import activity.android.dao.KaihouTraverseDao;
import activity.android.dao.KaihouTraverseKyutenDao;
import activity.android.data.HoushaTraverseData;
import activity.android.data.HoushaTraverseKyutenData;
import activity.android.data.KaihouTraverseData;
import activity.android.data.KaihouTraverseKyutenData;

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
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The inherited TV1_x, TV1_y and TV2_x, TV2_y fields are pointed at this screen's coordinate
 * fields. Because the backsight area is inflated again on each radio change, those fields must be
 * reassigned after every swap, or they would refer to detached views.
 */
public class KaiTraActivity extends Zahyou_yobidasi4 implements
		RadioGroup.OnCheckedChangeListener {
	Common cm = new Common();

	/**
	 * Holds the number of measurement rows built so far. koumoku_inp increments it before building
	 * a row and uses the new value in that row's ids, so it must always equal the number of rows
	 * inside inLL.
	 */
	private int i = 0;
	/**
	 * 0 means the backsight is two coordinates (ato_x, ato_y); 1 means only a direction angle,
	 * kept in ato_x. Declaring it here hides the superclass field of the same name, which is why
	 * onCheckedChanged also sets super.chkFLG.
	 */
	int chkFLG = 0;
	int FLG = 0;

	private RadioGroup RG;
	private EditText kikai_x;
	private EditText kikai_y;
	private EditText ato_x;
	private EditText ato_y;
	private EditText txtname;
	private Button btn_koushiten;
	/**
	 * genba comes from preferences. housha_id and kaihou_id from the intent pick which saved
	 * record readDataBase loads.
	 */
	int genba;
	int housha_id;
	int kaihou_id;
	/**
	 * 3 selects the housha tables and the hou_tra image, 1 selects hei_tra, and 2 selects
	 * ketsu_tra and routes the result to HeiTraKekkaActivity; every other value goes to
	 * KaiTraKekkaActivity.
	 */
	int TraFLG = 0;
	/**
	 * 0 new, 1 confirm, 2 edit, 3 delete. Only 1 changes behaviour here: fields become read-only
	 * and the add, delete and select buttons are hidden.
	 */
	Integer Form_FLG = 0;
	List<String> zahyou = new ArrayList<String>();
	 
	/**
	 * Snapshots of the row values by position, so index j-1 belongs to row j. They are filled by
	 * readDataBase and refreshed by the add button, and the delete button rebuilds the rows from
	 * them. Mode 0 uses only the angle and distance lists; other modes use only the X, Y and Z
	 * lists.
	 */
	ArrayList<String> ary_sokukaku = new ArrayList<String>();
	ArrayList<String> ary_kyori = new ArrayList<String>();
	ArrayList<String> ary_xzahyou = new ArrayList<String>();
	ArrayList<String> ary_yzahyou = new ArrayList<String>();
	ArrayList<String> ary_zzahyou = new ArrayList<String>();
	String kanmuri_spi_str="";
	String genba_name="";

	/**
	 * 0 means each row is an angle at n+1000 and a distance at n+2000. Any other value means each
	 * row is X, Y and Z at n+1000, n+2000 and n+3000. For kaihou records it is replaced by the
	 * mode stored with the record.
	 */
	int program_mode = 0;
	LinearLayout inLL;

	LayoutInflater inflater;

	/**
	 * Passed to the inherited onSelectBtnClick. The plot button also reuses REQUEST_SELECT_KIKAI.
	 */
	protected static final int REQUEST_SELECT_KIKAI = 1;
	protected static final int REQUEST_SELECT_KOUSHI = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Android requires requestWindowFeature to run before setContentView, so these two calls
		// cannot swap places.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.kaitra3);

		//現場IDセット
		genba = (Integer)get_pref("GenbaID", 0);
		program_mode = get_program_mode(genba);
		
		((TextView) findViewById(R.id.txtgenba_name)).setText(genba_name);

		Intent intent = getIntent();
		Form_FLG = intent.getIntExtra("Form_FLG", 0);
		kaihou_id = intent.getIntExtra("kaihou_id", 0);
		housha_id = intent.getIntExtra("housha_id", 0);
		int gamen_return = intent.getIntExtra("RETURN_FLG", 0);

		// When the caller passes RETURN_FLG 1, the screen closes at once, before any view is
		// wired.
		if (gamen_return == 1) {
			finish();
			return;
		}

		String txt_title = "トラバース計算";
		TextView txt_window = (TextView) findViewById(R.id.txt_title);
		// Builds the title by suffix. For example, Form_FLG 2 gives "トラバース計算編集"; any value outside
		// 0 to 3 leaves the base title alone.
		if (Form_FLG == 0) {
			txt_title += "新規";
		} else if (Form_FLG == 1) {
			txt_title += "確認";
		} else if (Form_FLG == 2) {
			txt_title += "編集";
		} else if (Form_FLG == 3) {
			txt_title += "削除";
		}
		txt_window.setText(txt_title);

		TraFLG = intent.getIntExtra("TraFLG", 0);
		ImageView tra_img = (ImageView) findViewById(R.id.kai_tra_img);
		if (TraFLG == 3) {
			tra_img.setImageResource(R.drawable.hou_tra);
		} else if (TraFLG == 1) {
			tra_img.setImageResource(R.drawable.hei_tra);
		} else if (TraFLG == 2) {
			tra_img.setImageResource(R.drawable.ketsu_tra);
		}

		final AlertDialog.Builder ad = new AlertDialog.Builder(this);

		kikai_x = (EditText) findViewById(R.id.kikai_x);
		kikai_y = (EditText) findViewById(R.id.kikai_y);
		ato_x = (EditText) findViewById(R.id.ato_x);
		ato_y = (EditText) findViewById(R.id.ato_y);
		txtname = (EditText) findViewById(R.id.txtname);

		// Initial targets for coordinate call-up. onCheckedChanged and readDataBase repoint TV2_x
		// and TV2_y after they re-inflate the backsight area.
		TV1_x = kikai_x;
		TV1_y = kikai_y;
		TV2_x = ato_x;
		TV2_y = ato_y;

		Button btn = (Button) findViewById(R.id.kaitra_keisan);
		final Button btn2 = (Button) findViewById(R.id.kaitra_tuika);
		final Button btn_del = (Button) findViewById(R.id.kaitra_del);
		RG = (RadioGroup) findViewById(R.id.radioGroup1);
		RG.setOnCheckedChangeListener(this);

		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);


		if (Form_FLG == 1) {
			btn2.setVisibility(View.INVISIBLE);
		}

		if (Form_FLG == 1) {
			btn_del.setVisibility(View.INVISIBLE);
		}

		// A new form starts with one empty row A1. Saved forms get one row per stored point from
		// readDataBase.
		if (Form_FLG != 0) {
			readDataBase();
		} else {
			koumoku_inp();
		}

		// Removes the last row by rebuilding all the others. The remaining rows are refilled from
		// the ary_* snapshot, not from their current text. For example, with i=3: tmp becomes 2,
		// the views are cleared, i returns to 0, and koumoku_inp runs twice to recreate A1 and A2
		// (ids 1001/2001 and 1002/2002), filled from list indexes 0 and 1. With a single row
		// nothing happens, so at least one row always stays.
		btn_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 計測点追加ボタンを一つ溶かす
				int tmp = 0;
				if (i > 1)
					tmp = --i;
				else
					return;

				inLL.removeAllViews();
				// koumoku_inp increments i itself, so it must start at 0 for the rebuilt rows to
				// get ids 1 to tmp again.
				i = 0;
				for (int j = 1; j <= tmp; j++) {

					koumoku_inp();

					if (program_mode == 0) {
						((EditText) findViewById(j + 1000))
								.setText(ary_sokukaku.get(j - 1).toString());
						((EditText) findViewById(j + 2000)).setText(ary_kyori
								.get(j - 1).toString());

					} else {
						((EditText) findViewById(j + 1000))
								.setText(ary_xzahyou.get(j - 1).toString());
						((EditText) findViewById(j + 2000)).setText(ary_yzahyou
								.get(j - 1).toString());
						((EditText) findViewById(j + 3000)).setText(ary_zzahyou
								.get(j - 1).toString());
					}
				}
			}
		});

		// Adds a row only when every existing row is filled in. First it stores all current values
		// into the ary_* lists, then it appends a blank row, so the snapshot always covers every
		// row but the newest.
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is prepared up front but shown only when a blank field is found; the
				// first blank field stops the whole add.
				ad.setTitle("エラー");
				ad.setMessage("測点の情報に空欄があります\n測点を追加できませんでした");
				ad.setPositiveButton("OK", null);
				ad.create();

				int chk = 1;
				EditText chk_ang = null;
				EditText chk_dis = null;
				// Checks rows 1 to i. The third field at n+3000 exists only when program_mode is
				// not 0.
				while (chk <= i) {

					// 測角values
					chk_ang = (EditText) findViewById(chk + 1000);
					if (chk_ang.getText().toString().equals("")
							|| chk_ang.getText().toString() == null) {

						ad.show();
						return;
					}

					chk_dis = (EditText) findViewById(chk + 2000);
					if (chk_dis.getText().toString().equals("")
							|| chk_dis.getText().toString() == null) {

						ad.show();
						return;
					}

					if (program_mode != 0) {
						chk_dis = (EditText) findViewById(chk + 3000);
						if (chk_dis.getText().toString().equals("")
								|| chk_dis.getText().toString() == null) {

							ad.show();
							return;
						}

					}

					chk++;
				}

				// The lists are cleared before refilling so that position j-1 matches row j again
				// and no old values are left behind.
				ary_sokukaku.clear();
				ary_kyori.clear();
				ary_xzahyou.clear();
				ary_yzahyou.clear();
				ary_zzahyou.clear();
				chk = 1;
				EditText oText_houkou = null;
				EditText oText_kyori = null;
				EditText oText_houkou_x = null;
				EditText oText_houkou_y = null;
				EditText oText_houkou_z = null;
				while (chk <= i) {

					// 測角values
					if (program_mode == 0) {
						oText_houkou = (EditText) findViewById(chk + 1000);
						oText_kyori = (EditText) findViewById(chk + 2000);

						ary_sokukaku.add(oText_houkou.getText().toString());
						ary_kyori.add(oText_kyori.getText().toString());
					} else {
						oText_houkou_x = (EditText) findViewById(chk + 1000);
						oText_houkou_y = (EditText) findViewById(chk + 2000);
						oText_houkou_z = (EditText) findViewById(chk + 3000);

						ary_xzahyou.add(oText_houkou_x.getText().toString());
						ary_yzahyou.add(oText_houkou_y.getText().toString());
						ary_zzahyou.add(oText_houkou_z.getText().toString());
					}

					chk++;
				}
				koumoku_inp();
			}
		});

		try {
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Every problem is added to one message, so a single dialog lists all of them
					// instead of stopping at the first.
					String errmsg = "";

					// 空欄チェック
					if (txtname.getText().toString() == null
							|| txtname.getText().toString().trim().equals("")) {
						errmsg += "名称が空欄です\n";
					}
					// With chkFLG 0, four coordinates are required. With chkFLG 1, only the
					// instrument coordinates and the direction angle in ato_x are checked, since
					// ato_y is not part of that layout.
					if (chkFLG == 0) {
						if (kikai_x.getText().toString() == null
								|| kikai_x.getText().toString().trim()
										.equals("")) {
							errmsg += "器械点のx座標が空欄です\n";
						} else {
							if (!Common.check_double(kikai_x.getText()
									.toString())) {
								errmsg += "器械点のx座標には数値を入力してください\n";
							}
						}
						if (kikai_y.getText().toString() == null
								|| kikai_y.getText().toString().trim()
										.equals("")) {
							errmsg += "器械点のy座標が空欄です\n";
						} else {
							if (!Common.check_double(kikai_y.getText()
									.toString())) {
								errmsg += "器械点のy座標には数値を入力してください\n";
							}
						}
						if (ato_x.getText().toString() == null
								|| ato_x.getText().toString().trim().equals("")) {
							errmsg += "後視点のx座標が空欄です\n";
						} else {
							if (!Common.check_double(ato_x.getText().toString())) {
								errmsg += "後視点のx座標には数値を入力してください\n";
							}
						}
						if (ato_y.getText().toString() == null
								|| ato_y.getText().toString().trim().equals("")) {
							errmsg += "後視点のy座標が空欄です\n";
						} else {
							if (!Common.check_double(ato_y.getText().toString())) {
								errmsg += "後視点のy座標には数値を入力してください\n";
							}
						}
					} else {
						if (kikai_x.getText().toString() == null
								|| kikai_x.getText().toString().trim()
										.equals("")) {
							errmsg += "器械点のx座標が空欄です\n";
						} else {
							if (!Common.check_double(kikai_x.getText()
									.toString())) {
								errmsg += "器械点のx座標には数値を入力してください\n";
							}
						}
						if (kikai_y.getText().toString() == null
								|| kikai_y.getText().toString().trim()
										.equals("")) {
							errmsg += "器械点のy座標が空欄です\n";
						} else {
							if (!Common.check_double(kikai_y.getText()
									.toString())) {
								errmsg += "器械点のy座標には数値を入力してください\n";
							}
						}
						if (ato_x.getText().toString() == null
								|| ato_x.getText().toString().trim().equals("")) {
							errmsg += "方向角が空欄です\n";
						} else {
							if (!Common.check_double(ato_x.getText().toString())) {
								errmsg += "方向角には数値を入力してください\n";
							}
						}
					}
					
					
					// The intent is filled while validation is still going on. It is started only
					// if errmsg ends up empty, so values that fail the checks are never sent.
					Intent intent = new Intent();

					intent.putExtra("housha_id", housha_id);
					intent.putExtra("kaihou_id", kaihou_id);

					intent.putExtra("txtname", txtname.getText().toString());
					intent.putExtra("kikai_x", kikai_x.getText().toString());
					intent.putExtra("kikai_y", kikai_y.getText().toString());
					intent.putExtra("ato_x", ato_x.getText().toString());
					intent.putExtra("TraFLG", TraFLG);
					intent.putExtra("Form_FLG", Form_FLG);
					intent.putExtra("program_mode", program_mode);
					// ato_y is added only in coordinate mode; FLG carries chkFLG next to it.
					if (chkFLG == 0)
						intent.putExtra("ato_y", ato_y.getText().toString());
					intent.putExtra("FLG", chkFLG);

					// Adds one extra per field, keyed by row number. For example, row 2 in mode 0
					// gives "2_sokukaku" and "2_kyori"; in other modes it gives "2_xzahyou",
					// "2_yzahyou" and "2_zzahyou".
					for (int n = 1; n <= i; n++) {

						try {

							if (program_mode == 0) {
								EditText oText_sokukaku = (EditText) findViewById(n + 1000);
								if (oText_sokukaku.getText().toString().equals("")
										|| oText_sokukaku.getText().toString() == null) {

									errmsg += "A" + n + "の測角が空欄です\n";
								} else {
									if (!Common.check_double(oText_sokukaku
											.getText().toString())) {
										errmsg += "A" + n
												+ "の測角には数値を入力してください\n";
									}
								}

								EditText oText_kyori = (EditText) findViewById(n + 2000);
								if (oText_kyori.getText().toString().equals("")
										|| oText_kyori.getText().toString() == null) {

									errmsg += "A" + n + "の測距離が空欄です\n";
								} else {
									if (!Common.check_double(oText_kyori.getText()
											.toString())) {
										errmsg += "A" + n
												+ "の測距離には数値を入力してください\n";
									}

								}

								oText_sokukaku = (EditText) findViewById(n + 1000);
								intent.putExtra(n + "_sokukaku", oText_sokukaku
										.getText().toString());

								oText_kyori = (EditText) findViewById(n + 2000);
								intent.putExtra(n + "_kyori", oText_kyori
										.getText().toString());

							} else {
								EditText oText_houkou = (EditText) findViewById(n + 1000);
								if (oText_houkou.getText().toString().equals("")
										|| oText_houkou.getText().toString() == null) {

									errmsg += "A" + n + "のX座標が空欄です\n";
								} else {
									if (!Common.check_double(oText_houkou.getText()
											.toString())) {
										errmsg += "A" + n
												+ "のX座標には数値を入力してください\n";
									}
								}
								EditText oText_kyori = (EditText) findViewById(n + 2000);
								if (oText_kyori.getText().toString().equals("")
										|| oText_kyori.getText().toString() == null) {

									errmsg += "A" + n + "のY座標が空欄です\n";
								} else {
									if (!Common.check_double(oText_kyori.getText()
											.toString())) {
										errmsg += "A" + n
												+ "のY座標には数値を入力してください\n";
									}

								}
								EditText oText_houkou_z = (EditText) findViewById(n + 3000);
								if (oText_houkou_z.getText().toString().equals("")
										|| oText_houkou_z.getText().toString() == null) {

									errmsg += "A" + n + "のZ座標が空欄です\n";
								} else {
									if (!Common.check_double(oText_houkou_z
											.getText().toString())) {
										errmsg += "A" + n
												+ "のZ座標には数値を入力してください\n";
									}

								}

								oText_houkou = (EditText) findViewById(n + 1000);
								intent.putExtra(n + "_xzahyou", oText_houkou
										.getText().toString());

								oText_kyori = (EditText) findViewById(n + 2000);
								intent.putExtra(n + "_yzahyou", oText_kyori
										.getText().toString());

								oText_houkou_z = (EditText) findViewById(n + 3000);
								intent.putExtra(n + "_zzahyou", oText_houkou_z
										.getText().toString());
							}

						} catch (Exception e) {
							e.printStackTrace();

							ad.setTitle("エラー");
							ad.setMessage(e.toString());
							ad.setPositiveButton("OK", null);
							ad.create();

							ad.show();
							return;
						}
					}


					// count holds i, the highest row number used in the numbered keys above.
					intent.putExtra("count", i);

					if (!errmsg.trim().equals("")) {
						// エラーの場合エラー表示
						AlertDialog.Builder ad2 = new AlertDialog.Builder(
								KaiTraActivity.this);
						ad2.setTitle("エラー");
						ad2.setMessage(errmsg);

						ad2.setPositiveButton("OK", null);
						ad2.create();

						ad2.show();

					} else {
						if (TraFLG != 2) {
							intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.KaiTraKekkaActivity");
							startActivity(intent);
						} else {
							intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.HeiTraKekkaActivity");
							startActivity(intent);
						}

					}
				}
			});
			// Inside the same try, so a failure while wiring the plot button is reported in the
			// error dialog too.
			setButtonP();
		} catch (Exception e) {
			e.printStackTrace();

			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}

		Button return_btn = (Button) findViewById(R.id.kirido_return);
		return_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});



		// onSelectBtnClick is inherited; the request code tells which point is being chosen.
		Button btnSelectKikai = (Button) findViewById(R.id.btnSelectKikai);
		if (Form_FLG == 1) {
			btnSelectKikai.setVisibility(View.INVISIBLE);
		}
		if (btnSelectKikai != null) {
			btnSelectKikai.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(REQUEST_SELECT_KIKAI);
				}
			});
		}

		// The backsight select button exists only in the coordinate layout, so it is wired only
		// when chkFLG is still 0 after any record has loaded.
		if (chkFLG == 0) {
			btn_koushiten = (Button) findViewById(R.id.btnSelectKoushi);
			if (Form_FLG == 1) {
				btn_koushiten.setVisibility(View.INVISIBLE);
			}
			fnc_koushiten();
		}
		
	}

	// 後視点を選択された時の処理
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LinearLayout LL = (LinearLayout) findViewById(R.id.ato_change);

		if (group == RG) {
			switch (checkedId) {

			case R.id.kaitra_hou:

				// Direction-angle mode: only ato_x exists, and it now holds an angle.
				chkFLG = 1;
				LL.removeAllViews();
				getLayoutInflater().inflate(R.layout.kousiten_hou, LL);
				ato_x = (EditText) findViewById(R.id.ato_x);

				super.chkFLG = 1;
				TV2_x = ato_x;
				kikai_y.setNextFocusDownId(ato_x.getId());
				// 1001 is the first row's field; it need not exist yet when a saved record is loaded.
				ato_x.setNextFocusDownId(1001);

				break;

			case R.id.kaitra_nin:

				// Coordinate mode: the inflation creates a new select button, so fnc_koushiten
				// must wire it again.
				chkFLG = 0;
				LL.removeAllViews();
				getLayoutInflater().inflate(R.layout.kousiten_nin, LL);
				ato_x = (EditText) findViewById(R.id.ato_x);
				ato_y = (EditText) findViewById(R.id.ato_y);

				btn_koushiten = (Button) findViewById(R.id.btnSelectKoushi);
				fnc_koushiten();

				super.chkFLG = 0;
				TV2_x = ato_x;
				TV2_y = ato_y;
				kikai_y.setNextFocusDownId(ato_x.getId());
				ato_x.setNextFocusDownId(ato_y.getId());
				ato_y.setNextFocusDownId(1001);

				break;

			}

		}

	}

	/**
	 * Attaches the backsight select action to whichever button btn_koushiten currently refers to.
	 * It must run after every inflation of kousiten_nin.
	 */
	public void fnc_koushiten() {

		btn_koushiten.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onSelectBtnClick(REQUEST_SELECT_KOUSHI);
			}
		});
	}

	/**
	 * Appends one row and sets i to its number. Every inflated row carries the same layout ids, so
	 * each view is given a new number; without this, findViewById would only ever find the first
	 * row. For example, the third row in mode 0 gets label 3003, captions 4003 and 5003, angle
	 * 1003 and distance 2003. In other modes the third row gets title 10003 and X/Y/Z
	 * 1003/2003/3003. Only one mode's rows exist at a time, so the shared 3000 range never
	 * clashes.
	 */
	public void koumoku_inp() {

		LinearLayout tmpLL = null;

		i++;

		// スクロールビューの中に追加
		if (program_mode == 0) {
			tmpLL = (LinearLayout) inflater.inflate(
					R.layout.kaitra_new_point, null);

			TextView tmpView = (TextView) tmpLL.findViewById(R.id.A_include);
			tmpView.setText("A" + i);
			tmpView.setId(i + 3000);

			TextView tmpView2 = (TextView) tmpLL
					.findViewById(R.id.A_include_sokukaku_txt);
			tmpView2.setText("A" + i + "測角入力");
			tmpView2.setId(i + 4000);

			TextView tmpView3 = (TextView) tmpLL
					.findViewById(R.id.A_include_kyori_txt);
			tmpView3.setText("A" + i + "測距離入力");
			tmpView3.setId(i + 5000);

			EditText tmpView2_2 = (EditText) tmpLL
					.findViewById(R.id.A_include_sokukaku);
			tmpView2_2.setId(i + 1000);

			EditText tmpView3_3 = (EditText) tmpLL
					.findViewById(R.id.A_include_kyori);
			tmpView3_3 = (EditText) tmpLL.findViewById(R.id.A_include_kyori);
			tmpView3_3.setId(i + 2000);

			inLL.addView(tmpLL);


			//最初の計算点のフォーカス設定
			if(i == 1)
				ato_y.setNextFocusDownId(tmpView2_2.getId());
			else
				((EditText)findViewById(i - 1 + 2000)).setNextFocusDownId(tmpView2_2.getId());
			//次の項目へフォーカス移動
			tmpView2_2.setNextFocusDownId(tmpView3_3.getId());
			//座標のフォーカス設定
			tmpView2_2.setFocusable(true);
			tmpView2_2.setFocusableInTouchMode(true);

		} else {

			tmpLL = (LinearLayout) inflater.inflate(
					R.layout.kousiten_zahyou, null);

			TextView tmpView = (TextView) tmpLL.findViewById(R.id.zahyou_title);
			tmpView.setText("A" + i);
			tmpView.setId(i + 10000);

			EditText tmpView2_2 = (EditText) tmpLL
					.findViewById(R.id.zahyou_x);
			tmpView2_2.setId(i + 1000);

			EditText tmpView3_3 = (EditText) tmpLL
					.findViewById(R.id.zahyou_y);
			tmpView3_3 = (EditText) tmpLL.findViewById(R.id.zahyou_y);
			tmpView3_3.setId(i + 2000);

			EditText tmpView4_4 = (EditText) tmpLL
					.findViewById(R.id.zahyou_z);
			tmpView4_4 = (EditText) tmpLL.findViewById(R.id.zahyou_z);
			tmpView4_4.setId(i + 3000);

			// Same focus chaining, but a row's last field here is Z at n+3000, and X leads to Y,
			// which leads to Z.
			inLL.addView(tmpLL);


			//最初の計算点のフォーカス設定
			if(i == 1)
				ato_y.setNextFocusDownId(tmpView2_2.getId());
			else
				((EditText)findViewById(i - 1 + 3000)).setNextFocusDownId(tmpView2_2.getId());
			//次の項目へフォーカス移動
			tmpView2_2.setNextFocusDownId(tmpView3_3.getId());
			tmpView3_3.setNextFocusDownId(tmpView4_4.getId());
			//座標のフォーカス設定
			tmpView2_2.setFocusable(true);
			tmpView2_2.setFocusableInTouchMode(true);

		}

	}

	
    /**
     * Items 1 and 2 call up instrument and backsight coordinates. onPrepareOptionsMenu rebuilds
     * them each time, and drops item 2 when chkFLG is 1, since there is then no backsight point.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, 1, Menu.NONE, "器械点座標呼び出し");
        menu.add(Menu.NONE, 2, Menu.NONE, "後視点座標呼び出し");

        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        switch (chkFLG) {
        case 0:
            menu.removeGroup(Menu.NONE);
            menu.add(Menu.NONE, 1, Menu.NONE, "器械点座標呼び出し");
            menu.add(Menu.NONE, 2, Menu.NONE, "後視点座標呼び出し");
            break;
        case 1:
            menu.removeGroup(Menu.NONE);
            menu.add(Menu.NONE, 1, Menu.NONE, "器械点座標呼び出し");
            break;
        default:
            break;
        }
        return true;
    }
	
	

	/**
	 * Cancelled results, including those from the plot screen, go to Common.setResultFromButtonP
	 * and skip the superclass. All other results go to the superclass handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			Common.setResultFromButtonP(this, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * Opens SOKURYOU.db, reads all records for the current site, and fills the form from the one
	 * whose id matches. It then builds one row per stored point with the same id, in the order the
	 * DAO returns them, copying each value into the ary_* lists as well. In confirm mode every
	 * filled field is made read-only and the radios are disabled. Any exception is shown as a
	 * dialog, and the database is closed in finally either way.
	 */
	private void readDataBase() {		
		final clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			db.DBOpen();
			
			// The listener must be registered before the setChecked calls below, so that checking
			// the angle radio runs the layout swap.
			RG = (RadioGroup) findViewById(R.id.radioGroup1);
			RG.setOnCheckedChangeListener(this);
			
			kikai_x = (EditText) findViewById(R.id.kikai_x);
			kikai_y = (EditText) findViewById(R.id.kikai_y);
			ato_x = (EditText) findViewById(R.id.ato_x);
			ato_y = (EditText) findViewById(R.id.ato_y);

			if (TraFLG == 3) {
				ArrayList<HoushaTraverseData> houshaList = new ArrayList<HoushaTraverseData>();
				HoushaTraverseDao.read(db, houshaList, genba);

				for (HoushaTraverseData data : houshaList) {

					if (data.getHoushaId() != housha_id)
						continue;

					EditText text = (EditText) findViewById(R.id.txtname);
					text.setText(data.getSaveName());
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(text,true);
					}

					text = (EditText) findViewById(R.id.kikai_x);
					text.setText(data.getKikaiX());
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(text,true);
					}

					text = (EditText) findViewById(R.id.kikai_y);
					text.setText(data.getKikaiY());
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(text,true);
					}

					// Koushi flag 0 restores the backsight coordinates. Any other value restores a
					// direction angle, shown after conversion by cm.henkaku2. A stored angle that
					// is not numeric makes Double.valueOf throw, which reaches the outer error
					// dialog.
					int flg = data.getKoushiFlg();

					RadioButton houradio = (RadioButton) findViewById(R.id.kaitra_nin);
					RadioButton heiradio = (RadioButton) findViewById(R.id.kaitra_hou);

					// チェックボックスの初期設定を行う
					if (flg == 0) {

						houradio.setChecked(true);
						heiradio.setChecked(false);

						chkFLG = 0;

						text = (EditText) findViewById(R.id.ato_x);
						text.setText(data.getKoushiX());
						if(Form_FLG == 1){
							Common.setEditTextReadOnly(text,true);
						}

						text = (EditText) findViewById(R.id.ato_y);
						text.setText(data.getKoushiY());
						if(Form_FLG == 1){
							Common.setEditTextReadOnly(text,true);
						}

					} else {

						try {
							// setChecked runs onCheckedChanged through the listener registered
							// above, which sets up the 方 layout before any row has been built.
							heiradio.setChecked(true);
							houradio.setChecked(false);
						} catch (Exception e) {
							// dummy
						}

						chkFLG = 1;

						LinearLayout LL = (LinearLayout) findViewById(R.id.ato_change);
						LL.removeAllViews();
						getLayoutInflater().inflate(R.layout.kousiten_hou, LL);
						ato_x = (EditText) findViewById(R.id.ato_x);
						// The field was inflated again, so the call-up target and the focus chain
						// are pointed at the new one.
						TV2_x = ato_x;
						ato_x.setNextFocusDownId(1001);

						text = (EditText) findViewById(R.id.ato_x);
						text.setText(String.valueOf(cm.henkaku2(Double.valueOf(data.getHoukouKaku()))));
						if(Form_FLG == 1){
							Common.setEditTextReadOnly(text,true);
						}
					}
					
					
					if(Form_FLG == 1){
						houradio.setEnabled(false);
						heiradio.setEnabled(false);
					}

					// 計測点を表示する
					ArrayList<HoushaTraverseKyutenData> houshaDataList = new ArrayList<HoushaTraverseKyutenData>();
					HoushaTraverseKyutenDao.read(db, houshaDataList, genba);

					// m counts the matching points. Since i starts at 0 on this path, m equals the
					// i that koumoku_inp has just assigned, so m+1000 is always the row just
					// built.
					int m = 1;
					for (HoushaTraverseKyutenData tmp2 : houshaDataList) {

						if (tmp2.getHoushaId() != housha_id)
							continue;

						koumoku_inp();

						if (program_mode == 0) {
							text = (EditText) findViewById(m + 1000);
							text.setText(tmp2.getSokukaku());             // 測角
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_sokukaku.add(tmp2.getSokukaku());

							text = (EditText) findViewById(m + 2000);
							text.setText(tmp2.getSokukyori());            // 測距離
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_kyori.add(tmp2.getSokukyori());

						} else {

							text = (EditText) findViewById(m + 1000);
							text.setText(tmp2.getXZahyou());   // xzahyou
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_xzahyou.add(tmp2.getXZahyou());

							text = (EditText) findViewById(m + 2000);
							text.setText(tmp2.getYZahyou());   // yzahyou
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_yzahyou.add(tmp2.getYZahyou());

							text = (EditText) findViewById(m + 3000);
							text.setText(tmp2.getZZahyou());   // z座標
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_zzahyou.add(tmp2.getZZahyou());

						}
						m++;
					}
				}
			} else {
				ArrayList<KaihouTraverseData> kaihouList = new ArrayList<KaihouTraverseData>();
				KaihouTraverseDao.read(db, kaihouList, genba);
				for (KaihouTraverseData data : kaihouList) {

					if (data.getKaihouId() != kaihou_id)
						continue;

					EditText text = (EditText) findViewById(R.id.txtname);
					text.setText(data.getSaveName());
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(text,true);
					}

					text = (EditText) findViewById(R.id.kikai_x);
					text.setText(data.getKikaiX());
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(text,true);
					}

					text = (EditText) findViewById(R.id.kikai_y);
					text.setText(data.getKikaiY());
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(text,true);
					}

					// Set before any row is built so the rows use the stored mode. Housha records
					// keep the mode derived from the site.
					program_mode = data.getProgramingMode();

					int flg = data.getKoushiFlg();

					// The angle layout is inflated here, before the rows, so that row 1's focus
					// link and the later ato_x lookup find the right views.
					if (flg == 0) {
						chkFLG = 0;
					} else {
						LinearLayout LL = (LinearLayout) findViewById(R.id.ato_change);

						chkFLG = 1;
						LL.removeAllViews();
						getLayoutInflater().inflate(R.layout.kousiten_hou, LL);
						ato_x = (EditText) findViewById(R.id.ato_x);
					}

					ArrayList<KaihouTraverseKyutenData> kaihouKyutenList = new ArrayList<KaihouTraverseKyutenData>();
					KaihouTraverseKyutenDao.read(db, kaihouKyutenList, genba);
					int m = 1;
					for (KaihouTraverseKyutenData tmp2 : kaihouKyutenList) {

						if (tmp2.getKaihouId() != kaihou_id)
							continue;

						koumoku_inp();

						if (program_mode == 0) {
							text = (EditText) findViewById(m + 1000);
							text.setText(tmp2.getSokukaku());
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_sokukaku.add(tmp2.getSokukaku());

							text = (EditText) findViewById(m + 2000);
							text.setText(tmp2.getSokukyori());
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_kyori.add(tmp2.getSokukyori());
						} else {

							text = (EditText) findViewById(m + 1000);
							text.setText(tmp2.getXZahyou());   // xzahyou
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_xzahyou.add(tmp2.getXZahyou());

							text = (EditText) findViewById(m + 2000);
							text.setText(tmp2.getYZahyou());   // yzahyou
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_yzahyou.add(tmp2.getYZahyou());

							text = (EditText) findViewById(m + 3000);
							text.setText(tmp2.getZZahyou());   // z座標
							if(Form_FLG == 1){
								Common.setEditTextReadOnly(text,true);
							}
							ary_zzahyou.add(tmp2.getZZahyou());
						}
						m++;
					}

					// The radio buttons are set after the rows exist. For flg 1 the listener
					// inflates kousiten_hou again, so ato_x is filled below through a fresh lookup.
					RadioButton houradio = (RadioButton) findViewById(R.id.kaitra_nin);
					RadioButton heiradio = (RadioButton) findViewById(R.id.kaitra_hou);
					if (flg == 0) {

						houradio.setChecked(true);
						heiradio.setChecked(false);

						text = (EditText) findViewById(R.id.ato_x);
						text.setText(data.getKoushiX());
						if(Form_FLG == 1){
							Common.setEditTextReadOnly(text,true);
						}

						text = (EditText) findViewById(R.id.ato_y);
						text.setText(data.getKoushiY());
						if(Form_FLG == 1){
							Common.setEditTextReadOnly(text,true);
						}

					} else {

						houradio.setChecked(false);
						heiradio.setChecked(true);

						text = (EditText) findViewById(R.id.ato_x);
						text.setText(String.valueOf(cm.henkaku2(Double.valueOf(data.getHoukouKaku()))));
						if(Form_FLG == 1){
							Common.setEditTextReadOnly(text,true);
						}
					}

					if(Form_FLG == 1){
						houradio.setEnabled(false);
						heiradio.setEnabled(false);
					}

				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialog ad = new AlertDialog.Builder(this).
					setTitle("エラー").
					setMessage(e.getMessage()).
					setPositiveButton("OK", null).
					create();
			ad.show();
		} finally {
			if (db != null) {
				db.DBclose();
			}

		}
	}
	
	/**
	 * Wires the optional plot button. It builds one map per point to pick: the instrument point,
	 * plus the backsight point when chkFLG is 0. Each map holds a label, a prompt, the resource
	 * ids of its x and y fields as strings, and their current text. For example, chkFLG 1 gives a
	 * single map with message "器械点を選択してください". A cancelled result returns through onActivityResult.
	 */
	private void setButtonP() {
		Button button = (Button) findViewById(R.id.btn_p);
		if (button == null) {
			return;
		}
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(KaiTraActivity.this, PlotActivity.class);
				ArrayList<HashMap<String, String>> dic = new ArrayList<HashMap<String, String>>();

				String[] titles = null;
				int[] resouceIdsX = null;
				int[] resouceIdsY = null;
				if (chkFLG == 0) {
					// 後視点入力
					titles = new String[] {"器械点", "後視点"};
					resouceIdsX = new int[] {R.id.kikai_x, R.id.ato_x};
					resouceIdsY = new int[] {R.id.kikai_y, R.id.ato_y};
				} else {
					// 方向角入力
					titles = new String[] {"器械点"};
					resouceIdsX = new int[] {R.id.kikai_x};
					resouceIdsY = new int[] {R.id.kikai_y};
				}
				// This loop's i shadows the row-counter field, so the row count is neither read
				// nor changed here.
				for (int i = 0; i < titles.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String title = titles[i];
					map.put("annotation", title);
					map.put("message", title + "を選択してください");
					map.put("resource_id_x", String.valueOf(resouceIdsX[i]));
					map.put("resource_id_y", String.valueOf(resouceIdsY[i]));
					EditText text;
					text = (EditText)findViewById(resouceIdsX[i]);
					if (text != null) {
						map.put("x", text.getText().toString());
					}
					text = (EditText)findViewById(resouceIdsY[i]);
					if (text != null) {
						map.put("y", text.getText().toString());
					}
					dic.add(map);
				}
				intent.putExtra("data", dic);
				// The plot screen is told to be read-only exactly when the form is in confirm
				// mode.
				if(Form_FLG == 1){
					intent.putExtra("readonly", true);
				}
				else{
					intent.putExtra("readonly", false);
				}

				startActivityForResult(intent, REQUEST_SELECT_KIKAI);
			}
		});
	}
	
}
