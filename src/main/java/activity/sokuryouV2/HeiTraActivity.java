/*
 * Collects the input for a traverse calculation and hands it to HeiTraKekkaActivity as Intent
 * extras. onCreate builds the form: either one empty measurement row, or, via readDataBase, a
 * saved record matched by heigou_id with all its rows. koumoku_inp adds one row at a time with
 * generated view ids. The add and delete buttons keep the row counter `i` and the snapshot lists
 * in step. onCheckedChanged swaps the backsight block between a point (x, y) and a direction
 * angle, and chkFLG records which one is shown. The calculate button validates every field and
 * starts the result screen only when no error text was gathered.
 */
package activity.sokuryouV2;

import activity.android.dao.HeigouTraverseDao;
import activity.android.dao.HeigouTraverseKyutenDao;
import activity.android.data.HeigouTraverseData;
import activity.android.data.HeigouTraverseKyutenData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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
import common.Pref;
import common.Zahyou_yobidasi4;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also receives radio changes for both the backsight-type group and the left/right group, told
 * apart by the group reference in onCheckedChanged.
 */
public class HeiTraActivity extends Zahyou_yobidasi4 implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Used both for the instrument-point select button and for the P button's PlotActivity
	 * request, so both results arrive in onActivityResult under this code.
	 */
	protected static final int REQUEST_SELECT_KIKAI = 1;
	protected static final int REQUEST_SELECT_KOUSHI = 2;
	private EditText kikai_x, kikai_y, ato_x, ato_y, txtname,
			heitra_last_sokukaku;
	LinearLayout inLL;
	LayoutInflater inflater;
	private RadioGroup RG, RG2;
	private Button btn_koushiten;
	Pref pref = new Pref();

	Common cm = new Common();
	/**
	 * Number of measurement rows on screen, which is also the index of the last row; koumoku_inp
	 * raises it and the delete button resets and rebuilds it.
	 */
	private int i = 0;
	int heigou_id;
	/**
	 * chkFLG is 0 when the backsight is entered as x/y and 1 when it is a direction angle; LRFLG
	 * is 0 for left and 1 for right.
	 */
	int chkFLG = 0, FLG = 0, LRFLG = 0, TraFLG = 0, genba, toritukeKaku = 0;
	/**
	 * Screen mode from the caller: 0 new, 1 view-only, 2 edit, 3 delete; only 0 starts with an
	 * empty row, and 1 hides editing controls and makes loaded fields read-only.
	 */
	Integer Form_FLG = 0;
	List<String> zahyou = new ArrayList<String>();
	/**
	 * Snapshots of row values, filled on add and on load and read back by the delete button; the
	 * first two are used when program_mode is 0, the x/y/z lists otherwise.
	 */
	ArrayList<String> ary_sokukaku = new ArrayList<String>();
	ArrayList<String> ary_kyori = new ArrayList<String>();
	ArrayList<String> ary_xzahyou = new ArrayList<String>();
	ArrayList<String> ary_yzahyou = new ArrayList<String>();
	ArrayList<String> ary_zzahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";
	String genba_name = "";

	// 現場モード
	int program_mode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The trial flag is read and the title set before super.onCreate runs.
		int value = (Integer) get_pref("TrialFLG", 0);
		if (value == 0) {
			// トライアルなら（０）アプリ名を設定
			this.setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A window feature must be requested before setContentView, so this stays above the layout
		// call.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.heitra);

		Intent tyousa = getIntent();
		// TraFLG only selects the diagram image below (3 or 1); any other value keeps the layout's
		// default image.
		TraFLG = tyousa.getIntExtra("TraFLG", 0);
		Form_FLG = tyousa.getIntExtra("Form_FLG", 0);
		heigou_id = tyousa.getIntExtra("heigou_id", 0);

		String str = "トラバース計算";

		TextView txt = (TextView) this.findViewById(R.id.txt_title);
		// The title gets a suffix per Form_FLG; values outside 0–3 leave the bare title.
		if (Form_FLG == 0) {
			str = str + "新規";
		} else if (Form_FLG == 1) {
			str = str + "確認";
		} else if (Form_FLG == 2) {
			str = str + "編集";
		} else if (Form_FLG == 3) {
			str = str + "削除";
		}
		txt.setText(str);

		// トラバース種類画像切り替え
		ImageView imgv = (ImageView) this.findViewById(R.id.kai_tra_img);
		if (TraFLG == 3) {
			imgv.setImageResource(R.drawable.hou_tra);
		} else if (TraFLG == 1) {
			imgv.setImageResource(R.drawable.hei_tra);
		}

		// One builder is shared by the add, calculate and outer error paths, and each resets
		// title, message and button before showing.
		final AlertDialog.Builder ad = new AlertDialog.Builder(this);

		kikai_x = (EditText) findViewById(R.id.kikai_x); // 器械点(x)テキスト
		kikai_y = (EditText) findViewById(R.id.kikai_y); // 器械点(y)テキスト
		ato_x = (EditText) findViewById(R.id.ato_x); // 後視点(x)テキスト
		ato_y = (EditText) findViewById(R.id.ato_y); // 後視点(y)テキスト
		heitra_last_sokukaku = (EditText) findViewById(R.id.heitra_last_sokukaku);

		// The instrument and backsight fields are also handed to the inherited TV1/TV2 references.
		TV1_x = kikai_x;
		TV1_y = kikai_y;
		TV2_x = ato_x;
		TV2_y = ato_y;

		txtname = (EditText) findViewById(R.id.txtname);
		Button keisan = (Button) findViewById(R.id.kaitra_keisan);
		Button tuika = (Button) findViewById(R.id.kaitra_tuika);
		Button del = (Button) findViewById(R.id.kaitra_del);
		inLL = ((LinearLayout) findViewById(R.id.tra_inLL));
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// The site id picks program_mode, which decides whether rows hold angle/distance or x/y/z.
		genba = (int) (Integer) get_pref("GenbaID", 0);
		program_mode = get_program_mode(genba);
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba); // 座標の設定

		// In view-only mode rows can be neither added nor removed.
		if (Form_FLG == 1) {// 確認の場合
			tuika.setVisibility(View.INVISIBLE);
		}

		if (Form_FLG == 1) {
			del.setVisibility(View.INVISIBLE);
		}

		// Loading builds its own rows through koumoku_inp, so the empty first row is only added
		// for a new record.
		if (Form_FLG != 0) {
			readDataBase();
		} else {
			koumoku_inp(); // 項目の追加
		}

		// Listeners for both groups are set after loading; readDataBase sets the first group's
		// listener itself, and it sets LRFLG directly because the second listener is not yet
		// attached.
		RG = (RadioGroup) findViewById(R.id.radioGroup1);
		RG.setOnCheckedChangeListener(this);
		RG2 = (RadioGroup) findViewById(R.id.HeiTra_RL_Group);
		RG2.setOnCheckedChangeListener(this);

		// Add button: refuses to add while any existing row has an empty field, otherwise
		// snapshots all rows and appends a new empty one.
		tuika.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ad.setTitle("エラー");
				ad.setMessage("測点の情報に空欄があります" + "\n" + "測点を追加できませんでした");
				ad.setPositiveButton("OK", null);
				ad.create();

				// Row fields are found by generated id: row n uses n+1000, n+2000 and, outside
				// mode 0, n+3000.
				for (int i1 = 1; i1 <= i; i1++) {
					EditText text = (EditText) findViewById(i1 + 1000);
					if (text.getText().toString().equals("")
							|| text.getText().toString() == null) {
						ad.show();
						return;
					}
					EditText text2 = (EditText) findViewById(i1 + 2000);
					if (text2.getText().toString().equals("")
							|| text2.getText().toString() == null) {
						ad.show();
						return;
					}
					// 現場モードで要素数チェック
					if (program_mode != 0) {
						EditText text3 = (EditText) findViewById(i1 + 3000);
						if (text3.getText().toString().equals("")
								|| text3.getText().toString() == null) {
							ad.show();
							return;
						}
					}
				}

				// The lists are rebuilt from scratch so they hold exactly the current rows; after
				// the new row is added they hold i-1 entries, which is what the delete button
				// reads.
				ary_sokukaku.clear();
				ary_kyori.clear();
				ary_xzahyou.clear();
				ary_yzahyou.clear();
				ary_zzahyou.clear();

				for (int i1 = 1; i1 <= i; i1++) {
					if (program_mode == 0) {
						EditText text1 = (EditText) findViewById(i1 + 1000);
						EditText text2 = (EditText) findViewById(i1 + 2000);
						ary_sokukaku.add(text1.getText().toString());
						ary_kyori.add(text2.getText().toString());
					} else {
						EditText text1 = (EditText) findViewById(i1 + 1000);
						EditText text2 = (EditText) findViewById(i1 + 2000);
						EditText text3 = (EditText) findViewById(i1 + 3000);
						ary_xzahyou.add(text1.getText().toString());
						ary_yzahyou.add(text2.getText().toString());
						ary_zzahyou.add(text3.getText().toString());
					}
				}

				koumoku_inp(); // 項目の追加

				return;
			}
		});

		del.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// Delete button: removes the last row by clearing the container and re-adding i-1
				// rows; with a single row it does nothing.
				if (i > 1) {
					// Example: with 3 rows, count becomes 2, `i` is reset to 0, and koumoku_inp
					// runs twice so the ids 1001/2001 and 1002/2002 are generated again.
					int count = --i;
					inLL.removeAllViews();
					i = 0;

					// 再追加
					for (int i2 = 1; i2 <= count; i2++) {

						koumoku_inp(); // 項目の追加

						if (program_mode == 0) {
							EditText text1 = (EditText) findViewById(i2 + 1000);
							EditText text2 = (EditText) findViewById(i2 + 2000);
							// The remaining rows are refilled from the snapshot lists, taken at
							// the last add or load, not from the removed views.
							text1.setText(ary_sokukaku.get(i2 - 1).toString());
							text2.setText(ary_kyori.get(i2 - 1).toString());
						} else {
							EditText text1 = (EditText) findViewById(i2 + 1000);
							EditText text2 = (EditText) findViewById(i2 + 2000);
							EditText text3 = (EditText) findViewById(i2 + 3000);
							text1.setText(ary_xzahyou.get(i2 - 1).toString());
							text2.setText(ary_yzahyou.get(i2 - 1).toString());
							text3.setText(ary_zzahyou.get(i2 - 1).toString());
						}
					}
				}
			}
		});

		try {
			// Calculate button: appends one message line per problem to `str`, copies every value
			// into the Intent regardless, and only launches the result screen when `str` ends up
			// blank.
			keisan.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					String str = "";

					if (txtname.getText().toString() == null
							|| txtname.getText().toString().trim().equals("")) {
						str += "名称が空欄です" + "\n";
					}

					// With a backsight point (0), both backsight coordinates are checked;
					// otherwise only ato_x is checked, as the direction angle.
					if (chkFLG == 0) {

						if (kikai_x.getText().toString() == null
								|| kikai_x.getText().toString().trim()
										.equals("")) {
							str += "器械点のx座標が空欄です" + "\n";
						} else {
							if (Common.check_double(kikai_x.getText()
									.toString()) == false) {
								str += "器械点のx座標には数値を入力してください" + "\n";
							}
						}

						if (kikai_y.getText().toString() == null
								|| kikai_y.getText().toString().trim()
										.equals("")) {
							str += "器械点のy座標が空欄です" + "\n";
						} else {
							if (Common.check_double(kikai_y.getText()
									.toString()) == false) {
								str += "器械点のy座標には数値を入力してください" + "\n";
							}
						}

						if (ato_x.getText().toString() == null
								|| ato_x.getText().toString().trim().equals("")) {
							str += "後視点のx座標が空欄です" + "\n";
						} else {
							if (Common.check_double(ato_x.getText().toString()) == false) {
								str += "後視点のx座標には数値を入力してください" + "\n";
							}
						}

						if (ato_y.getText().toString() == null
								|| ato_y.getText().toString().trim().equals("")) {
							str += "後視点のy座標が空欄です" + "\n";
						} else {
							if (Common.check_double(ato_y.getText().toString()) == false) {
								str += "後視点のy座標には数値を入力してください" + "\n";
							}
						}
					} else {

						if (kikai_x.getText().toString() == null
								|| kikai_x.getText().toString().trim()
										.equals("")) {
							str += "器械点のx座標が空欄です" + "\n";
						} else {
							if (Common.check_double(kikai_x.getText()
									.toString()) == false) {
								str += "器械点のx座標には数値を入力してください" + "\n";
							}
						}

						if (kikai_y.getText().toString() == null
								|| kikai_y.getText().toString().trim()
										.equals("")) {
							str += "器械点のy座標が空欄です" + "\n";
						} else {
							if (Common.check_double(kikai_y.getText()
									.toString()) == false) {
								str += "器械点のy座標には数値を入力してください" + "\n";
							}
						}

						// In direction-angle mode the ato_x field holds the angle, hence the
						// different wording.
						if (ato_x.getText().toString() == null
								|| ato_x.getText().toString().trim().equals("")) {
							str += "方向角が空欄です" + "\n";
						} else {
							if (Common.check_double(ato_x.getText().toString()) == false) {
								str += "方向角には数値を入力してください" + "\n";
							}
						}
					}

					Intent in = new Intent(); // インテントに各値を登録
					in.putExtra("heigou_id", heigou_id);
					in.putExtra("txtname", txtname.getText().toString());
					in.putExtra("kikai_x", kikai_x.getText().toString());
					in.putExtra("kikai_y", kikai_y.getText().toString());
					in.putExtra("ato_x", ato_x.getText().toString());
					in.putExtra("TraFLG", TraFLG);
					in.putExtra("Form_FLG", Form_FLG);
					// ato_y is only sent in point mode, since the direction-angle layout has no y
					// field.
					if (chkFLG == 0) {
						in.putExtra("ato_y", ato_y.getText().toString());
					}
					in.putExtra("LRFLG", LRFLG);
					in.putExtra("FLG", chkFLG);
					in.putExtra("toritukeKaku",
							heitra_last_sokukaku.getText().toString());

					try {

						// The loop variable shadows the row counter, so the bound names the field
						// through HeiTraActivity.this.
						for (int i = 1; i <= HeiTraActivity.this.i; i++) {

							if (program_mode == 0) {
								EditText edt = (EditText) findViewById(i + 1000);
								EditText edt2 = (EditText) findViewById(i + 2000);

								// インテントに各値を登録
								EditText text1 = (EditText) findViewById(i + 1000);
								// Keys are the row number plus a suffix; for two rows in mode 0
								// the extras are 1_sokukaku, 1_kyori, 2_sokukaku, 2_kyori, with
								// count 2.
								in.putExtra(i + "_sokukaku", text1.getText()
										.toString());
								EditText text2 = (EditText) findViewById(i + 2000);
								in.putExtra(i + "_kyori", text2.getText()
										.toString());

								if (edt.getText().toString().equals("")
										|| edt.getText().toString() == null) {
									str += "A" + i + "の測角が空欄です" + "\n";
								} else {
									if (Common.check_double(edt.getText()
											.toString()) == false) {
										str += "A" + i + "の測角には数値を入力してください"
												+ "\n";
									}
								}
								if (edt2.getText().toString().equals("")
										|| edt2.getText().toString() == null) {
									str += "A" + i + "の測距離が空欄です" + "\n";
								} else {
									if (Common.check_double(edt2.getText()
											.toString()) == false) {
										str += "A" + i + "の測距離には数値を入力してください"
												+ "\n";
									}
								}

							} else {

								EditText edt = (EditText) findViewById(i + 1000);
								EditText edt2 = (EditText) findViewById(i + 2000);
								EditText edt3 = (EditText) findViewById(i + 3000);

								// インテントに各値を登録
								EditText text1 = (EditText) findViewById(i + 1000);
								in.putExtra(i + "_xzahyou", text1.getText()
										.toString());
								EditText text2 = (EditText) findViewById(i + 2000);
								in.putExtra(i + "_yzahyou", text2.getText()
										.toString());
								EditText text3 = (EditText) findViewById(i + 3000);
								in.putExtra(i + "_zzahyou", text3.getText()
										.toString());

								if (edt.getText().toString().equals("")
										|| edt.getText().toString() == null) {
									str += "A" + i + "のXが空欄です" + "\n";
								} else {
									if (Common.check_double(edt.getText()
											.toString()) == false) {
										str += "A" + i + "のXには数値を入力してください"
												+ "\n";
									}
								}
								if (edt2.getText().toString().equals("")
										|| edt2.getText().toString() == null) {
									str += "A" + i + "のYが空欄です" + "\n";
								} else {
									if (Common.check_double(edt2.getText()
											.toString()) == false) {
										str += "A" + i + "のYには数値を入力してください"
												+ "\n";
									}
								}
								if (edt3.getText().toString().equals("")
										|| edt3.getText().toString() == null) {
									str += "A" + i + "のZが空欄です" + "\n";
								} else {
									if (Common.check_double(edt3.getText()
											.toString()) == false) {
										str += "A" + i + "のZには数値を入力してください"
												+ "\n";
									}
								}
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();
						ad.setTitle("エラー");
						ad.setMessage(ex.toString());
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						return;
					}

					// The closing angle field is checked last, and its text is sent under both
					// toritukeKaku and last_sokukaku.
					EditText edt = (EditText) findViewById(R.id.heitra_last_sokukaku);
					if (edt.getText().toString().equals("")
							|| edt.getText().toString() == null) {
						str += "取付角が空欄です" + "\n";
					} else {
						if (Common.check_double(edt.getText().toString()) == false) {
							str += "取付角には数値を入力してください" + "\n";
						}
					}
					in.putExtra("last_sokukaku", edt.getText().toString());

					// count tells the result screen how many numbered row keys to read.
					in.putExtra("count", (i)); // 項目数データ

					in.putExtra("LRFLG", LRFLG);

					// 現場モードを引き継ぐ
					in.putExtra("program_mode", program_mode);

					// Any collected message blocks navigation and is shown as one dialog.
					if (!str.trim().equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HeiTraActivity.this);
						builder.setTitle("エラー");
						builder.setMessage(str);
						builder.setPositiveButton("OK", null);
						AlertDialog dialog = builder.create();
						dialog.show();
					} else {

						// 結果画面へ
						in.setClassName("activity.sokuryouV2",
								"activity.sokuryouV2.HeiTraKekkaActivity");

						HeiTraActivity.this.startActivity(in);
					}
				}
			});

			// Pボタン
			setButtonP();

		} catch (Exception e1) {
			e1.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e1.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}

		Button back = (Button) findViewById(R.id.kirido_return);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				HeiTraActivity.this.finish();
			}
		});

		// Instrument-point selection is delegated to the inherited onSelectBtnClick with 1, and
		// the backsight button uses 2.
		Button btnSelectKikai = (Button) findViewById(R.id.btnSelectKikai);
		if (Form_FLG == 1) {
			btnSelectKikai.setVisibility(View.INVISIBLE);
		}
		if (btnSelectKikai != null) {
			btnSelectKikai.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					onSelectBtnClick(1);
				}
			});
		}

		// If loading switched to direction-angle mode, the backsight select button is not wired
		// here, since that layout was replaced.
		if (chkFLG == 0) {
			btn_koushiten = (Button) findViewById(R.id.btnSelectKoushi);
			if (Form_FLG == 1) {
				btn_koushiten.setVisibility(View.INVISIBLE);
			}
			fnc_koushiten();
		}
	}

	/**
	 * The first group replaces the backsight block with a freshly inflated layout; the second only
	 * records left or right.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ato_change);
		if (group == RG) {
			if (checkedId == R.id.kaitra_nin) {
				chkFLG = 0;
				ll.removeAllViews();
				getLayoutInflater().inflate(R.layout.kousiten_nin, ll);

				// The old backsight views were removed with the container, so the field
				// references, the select button and its listener must be taken from the new
				// layout.
				ato_x = (EditText) findViewById(R.id.ato_x);
				ato_y = (EditText) findViewById(R.id.ato_y);
				btn_koushiten = (Button) findViewById(R.id.btnSelectKoushi);
				fnc_koushiten();

				// The mode and the backsight fields are mirrored into the inherited state.
				super.chkFLG = chkFLG;
				TV2_x = ato_x;
				TV2_y = ato_y;

				kikai_y.setNextFocusDownId(ato_x.getId());
				ato_x.setNextFocusDownId(ato_y.getId());
				// The focus chain is relinked to row 1's first field (id 1001), which exists only
				// once at least one row has been created.
				EditText edt = (EditText) findViewById(1001);
				ato_y.setNextFocusDownId(edt.getId());
			} else if (checkedId == R.id.kaitra_hou) {
				chkFLG = 1;
				ll.removeAllViews();
				getLayoutInflater().inflate(R.layout.kousiten_hou, ll);

				ato_x = (EditText) findViewById(R.id.ato_x);

				super.chkFLG = chkFLG;
				TV2_x = ato_x;

				kikai_y.setNextFocusDownId(ato_x.getId());
				EditText edt2 = (EditText) findViewById(1001);
				ato_x.setNextFocusDownId(edt2.getId());
			}
		} else if (group == RG2) {
			if (checkedId == R.id.left) {
				LRFLG = 0;
			} else if (checkedId == R.id.right) {
				LRFLG = 1;
			}
		}

	}

	/**
	 * Appends one row: raises `i`, inflates the row layout for the current program_mode, assigns
	 * ids derived from `i`, adds it to the container, links the focus order and focuses the new
	 * row.
	 */
	public void koumoku_inp() {
		++i;

		// Mode 0 ids: angle n+1000, distance n+2000, labels n+3000, n+4000 and n+5000; ids stay
		// distinct while there are at most 1000 rows.
		if (program_mode == 0) {
			// レイアウト読み込み
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.kaitra_new_point, null);

			TextView include = (TextView) layout.findViewById(R.id.A_include);
			include.setText("A" + i);
			include.setId(i + 3000);

			TextView sokukaku_txt = (TextView) layout
					.findViewById(R.id.A_include_sokukaku_txt);
			sokukaku_txt.setText("A" + i + "測角入力");
			sokukaku_txt.setId(i + 4000);

			TextView kyori_txt = (TextView) layout
					.findViewById(R.id.A_include_kyori_txt);
			kyori_txt.setText("A" + i + "測距離入力");
			kyori_txt.setId(i + 5000);
			
			// コントロールを予め全獲得
			EditText edtSokukaku = (EditText) layout
					.findViewById(R.id.A_include_sokukaku);
			edtSokukaku.setId(i + 1000);
			EditText edtKyori = (EditText) layout
					.findViewById(R.id.A_include_kyori);
			edtKyori.setId(i + 2000);

			// 項目を追加
			inLL.addView(layout);

			// 　入力順序の設定

			// 入力順序：後視点(y)→測角→測距離→（次の行の）測角→測距離→・・・→取付角
			if (i == 1) {
				ato_y.setNextFocusDownId(edtSokukaku.getId()); // 後視点(y)→測角
			} else {
				// The previous row is already in the container, so its last field (distance) can
				// be found by id and pointed at the new row.
				EditText edtPrev = ((EditText) findViewById(i - 1 + 2000));
				edtPrev.setNextFocusDownId(edtSokukaku.getId());
			}
			edtSokukaku.setNextFocusDownId(edtKyori.getId());

			// Each new last row points on to the closing angle field, so the chain always ends
			// there.
			edtKyori.setNextFocusDownId(((EditText) findViewById(R.id.heitra_last_sokukaku))
					.getId());

			// フォーカスを最後のテキストボックスに設定
			edtSokukaku.setFocusable(true);
			edtSokukaku.setFocusableInTouchMode(true);
			edtSokukaku.requestFocus();

		} else {

			// レイアウト読み込み
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.kousiten_zahyou, null);

			// Coordinate mode ids: x n+1000, y n+2000, z n+3000 and title n+5000, matching the
			// lookups in the buttons and readDataBase.
			TextView include = (TextView) layout.findViewById(R.id.zahyou_title);
			include.setText("A" + i);
			include.setId(i + 5000);

			// コントロールを予め全獲得
			EditText edtX = (EditText) layout.findViewById(R.id.zahyou_x);
			edtX.setId(i + 1000);
			EditText edtY = (EditText) layout.findViewById(R.id.zahyou_y);
			edtY.setId(i + 2000);
			EditText edtZ = (EditText) layout.findViewById(R.id.zahyou_z);
			edtZ.setId(i + 3000);

			// 項目を追加
			inLL.addView(layout);

			// 入力順序の設定
			if (i == 1) {
				ato_y.setNextFocusDownId(edtX.getId()); // 後視点(y)→X
			} else {
				// Here the previous row's last field is its z field at n-1+3000.
				EditText edtPrev = ((EditText) findViewById(i - 1 + 3000));
				edtPrev.setNextFocusDownId(edtX.getId());
			}
			edtX.setNextFocusDownId(edtY.getId());
			edtY.setNextFocusDownId(edtZ.getId());

			edtZ.setNextFocusDownId(((EditText) findViewById(R.id.heitra_last_sokukaku))
					.getId());

			// フォーカスを最後のテキストボックスに設定
			edtX.setFocusable(true);
			edtX.setFocusableInTouchMode(true);
			edtX.requestFocus();
		}
	}

	/**
	 * Both coordinate-recall items are added to the default group so onPrepareOptionsMenu can
	 * remove them together.
	 */
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "器械点座標呼び出し");
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "後視点座標呼び出し");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Before each display the menu is rebuilt from chkFLG: both recall items in point mode,
		// only the instrument-point item in direction-angle mode.
		int flg = chkFLG;
		switch (flg) {
		case 0:
			menu.removeGroup(Menu.NONE);
			menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "器械点座標呼び出し");
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "後視点座標呼び出し");
			break;
		case 1:
			menu.removeGroup(Menu.NONE);
			menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "器械点座標呼び出し");
			break;
		}
		return true;
	}

	/**
	 * Must be called again after each inflate of the point layout, since each inflate creates a
	 * new select button.
	 */
	public void fnc_koushiten() {
		btn_koushiten.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				onSelectBtnClick(2);
			}
		});
	}

	/**
	 * A cancelled result for REQUEST_SELECT_KIKAI is passed with its data to
	 * Common.setResultFromButtonP; every other result goes to the inherited handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_SELECT_KIKAI && resultCode == RESULT_CANCELED) {
			Common.setResultFromButtonP(this, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens SOKURYOU.db, finds the traverse record whose heigou_id matches, fills the header
	 * fields, rebuilds its rows through koumoku_inp, and closes the database in finally even after
	 * an error.
	 */
	private void readDataBase() {
		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			db.DBOpen();

			// A,器械点を復元する
			// トラバース
			{
				ArrayList<HeigouTraverseData> list = new ArrayList<HeigouTraverseData>();
				// All records for the site are read, and the loop below keeps only the one
				// matching heigou_id; if none matches, the form stays without rows.
				HeigouTraverseDao.read(db, list, genba);
				RG = (RadioGroup) findViewById(R.id.radioGroup1);
				RG.setOnCheckedChangeListener(this);

				kikai_x = (EditText) findViewById(R.id.kikai_x); // 器械点(x)テキスト
				kikai_y = (EditText) findViewById(R.id.kikai_y); // 器械点(y)テキスト
				ato_x = (EditText) findViewById(R.id.ato_x); // 後視点(x)テキスト
				ato_y = (EditText) findViewById(R.id.ato_y); // 後視点(y)テキスト

				Iterator<HeigouTraverseData> iter = list.iterator();
				while (iter.hasNext()) {
					HeigouTraverseData data = iter.next();
					if (data.getHeigouId() == heigou_id) {
						// 保存名
						EditText saveName = (EditText) findViewById(R.id.txtname);
						saveName.setText(data.getSaveName());
						if (Form_FLG == 1) {
							Common.setEditTextReadOnly(saveName, true);
						}

						// 左右の選択
						int selectLR = data.getSelectLR();
						RadioButton leftButton = (RadioButton) findViewById(R.id.left);
						RadioButton rightButton = (RadioButton) findViewById(R.id.right);
						if (selectLR == 0) {
							leftButton.setChecked(true);
							rightButton.setChecked(false);
							LRFLG = 0;
						} else {
							leftButton.setChecked(false);
							rightButton.setChecked(true);
							LRFLG = 1;
						}
						if (Form_FLG == 1) {
							leftButton.setEnabled(false);
							rightButton.setEnabled(false);
						}

						// program_mode is taken from the saved record before any row is built, so
						// the rows use the layout they were stored with.
						this.program_mode = data.getProgramingMode();

						// x座標
						EditText edtX = (EditText) findViewById(R.id.kikai_x);
						edtX.setText(data.getKikaiX());
						if (Form_FLG == 1) {
							Common.setEditTextReadOnly(edtX, true);
						}
						// y座標
						EditText edtY = (EditText) findViewById(R.id.kikai_y);
						edtY.setText(data.getKikaiY());
						if (Form_FLG == 1) {
							Common.setEditTextReadOnly(edtY, true);
						}
						// 後視点入力
						int koushiFlg = data.getKoushiFlg();
						// For a direction-angle record the backsight block is swapped and ato_x
						// re-found before values are written.
						if (koushiFlg == 0) {
							chkFLG = 0;
						} else {
							LinearLayout ll = (LinearLayout) findViewById(R.id.ato_change);
							chkFLG = 1;
							ll.removeAllViews();
							getLayoutInflater().inflate(R.layout.kousiten_hou,
									ll);
							ato_x = (EditText) findViewById(R.id.ato_x);
						}

						// 取付角
						EditText toritukeKaku = (EditText) findViewById(R.id.heitra_last_sokukaku);
						toritukeKaku.setText(data.getToritukeKaku());
						if (Form_FLG == 1) {
							Common.setEditTextReadOnly(toritukeKaku, true);
						}

						// 測点と測定距離に座標などを入力する
						{
							ArrayList<HeigouTraverseKyutenData> kyutenList = new ArrayList<HeigouTraverseKyutenData>();
							// Stored rows for the site are filtered by heigou_id and added in list
							// order.
							HeigouTraverseKyutenDao.read(db, kyutenList, genba);
							Iterator<HeigouTraverseKyutenData> kyutenIter = kyutenList
									.iterator();
							// `i` is 0 when loading starts, so ct equals the index koumoku_inp
							// just assigned, and ct+1000 etc. find the new row's fields.
							int ct = 1;
							while (kyutenIter.hasNext()) {
								HeigouTraverseKyutenData kyutenData = kyutenIter
										.next();
								if (kyutenData.getHeigouId() == heigou_id) {
									koumoku_inp();
									if (program_mode == 0) {
										EditText sokukaku = (EditText) findViewById(ct + 1000);
										sokukaku.setText(kyutenData.getSokukaku());
										if (Form_FLG == 1) {
											Common.setEditTextReadOnly(sokukaku, true);
										}
										// Loaded values also go into the snapshot lists so the
										// delete button can rebuild rows for a loaded record.
										ary_sokukaku.add(kyutenData.getSokukaku());
										EditText kyori = (EditText) findViewById(ct + 2000);
										kyori.setText(kyutenData.getSokukyori());
										if (Form_FLG == 1) {
											Common.setEditTextReadOnly(kyori, true);
										}
										ary_kyori.add(kyutenData.getSokukyori());
									} else {
										EditText text1 = (EditText) findViewById(ct + 1000);
										text1.setText(kyutenData.getXZahyou());
										if (Form_FLG == 1) {
											Common.setEditTextReadOnly(text1, true);
										}
										ary_xzahyou.add(kyutenData
												.getXZahyou());
										EditText text2 = (EditText) findViewById(ct + 2000);
										text2.setText(kyutenData.getYZahyou());
										if (Form_FLG == 1) {
											Common.setEditTextReadOnly(text2, true);
										}
										ary_yzahyou.add(kyutenData
												.getYZahyou());
										EditText text3 = (EditText) findViewById(ct + 3000);
										text3.setText(kyutenData.getZZahyou());
										if (Form_FLG == 1) {
											Common.setEditTextReadOnly(text3, true);
										}
										ary_zzahyou.add(kyutenData
												.getZZahyou());
									}
									++ct;
								}
							}
						}
						// The radio buttons are set only after the rows exist, because a resulting
						// onCheckedChanged call looks up row 1 by id 1001 and re-inflates the
						// backsight block, which is why the backsight fields are looked up again
						// here.
						RadioButton kaitraNin = (RadioButton) findViewById(R.id.kaitra_nin);
						RadioButton kaitraHou = (RadioButton) findViewById(R.id.kaitra_hou);
						if (koushiFlg == 0) {
							kaitraNin.setChecked(true);
							kaitraHou.setChecked(false);
							EditText editAtoX = (EditText) findViewById(R.id.ato_x);
							editAtoX.setText(data.getKoushiX());
							if (Form_FLG == 1) {
								Common.setEditTextReadOnly(editAtoX, true);
							}
							EditText editAtoY = (EditText) findViewById(R.id.ato_y);
							editAtoY.setText(data.getKoushiY());
							if (Form_FLG == 1) {
								Common.setEditTextReadOnly(editAtoY, true);
							}
						} else {
							kaitraNin.setChecked(false);
							kaitraHou.setChecked(true);
							EditText editHokoKaku = (EditText) findViewById(R.id.ato_x);
							editHokoKaku.setText(data.getHoukouKaku());
							if (Form_FLG == 1) {
								Common.setEditTextReadOnly(editHokoKaku, true);
							}
						}
						if (Form_FLG == 1) {
							kaitraNin.setEnabled(false);
							kaitraHou.setEnabled(false);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Load errors are reported in a dialog; fields filled before the failure keep their
			// values.
			ex.printStackTrace();
			new AlertDialog.Builder(this).setTitle("エラー")
					.setMessage(ex.getMessage())
					.setPositiveButton("OK", null).create().show();
		} finally {
			if (db != null) {
				db.DBclose();
			}
		}
	}

	/**
	 * Wires the optional P button to open PlotActivity with the points to pick; if the layout has
	 * no such button, nothing is set.
	 */
	private void setButtonP() {

		Button btn = (Button) findViewById(R.id.btn_p);
		if (btn == null) {
			// ボタン無いんだけど
			return;
		}
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent in = new Intent(HeiTraActivity.this, PlotActivity.class);

				ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

				String[] strArray = null, resourceIdList_x = null, resourceIdList_y = null;
				// Point mode sends instrument and backsight entries; direction-angle mode sends
				// only the instrument point.
				if (chkFLG == 0) {
					strArray = new String[] { "器械点", "後視点" };
					resourceIdList_x = new String[] {
							String.valueOf(R.id.kikai_x),
							String.valueOf(R.id.ato_x) };
					resourceIdList_y = new String[] {
							String.valueOf(R.id.kikai_y),
							String.valueOf(R.id.ato_y) };

				} else {
					strArray = new String[] { "器械点" };
					resourceIdList_x = new String[] { String
							.valueOf(R.id.kikai_x), };
					resourceIdList_y = new String[] { String
							.valueOf(R.id.kikai_y), };
				}

				// Each entry carries a label, a prompt, the x/y view ids as strings and the
				// current x/y text; for example in mode 1 the list has one map for the instrument
				// point.
				for (int index = 0; index < strArray.length; index++) {
					HashMap<String, String> data = new HashMap<String, String>();
					String annotation = strArray[index];
					data.put("annotation", annotation);
					data.put("message", annotation + "を選択してください");
					data.put("resource_id_x", resourceIdList_x[index]);
					data.put("resource_id_y", resourceIdList_y[index]);

					EditText txt = (EditText) findViewById(Integer
							.parseInt(resourceIdList_x[index]));
					if (txt != null) {
						data.put("x", txt.getText().toString());
					}
					txt = (EditText) findViewById(Integer
							.parseInt(resourceIdList_y[index]));
					if (txt != null) {
						data.put("y", txt.getText().toString());
					}

					arrayList.add(data);
				}

				in.putExtra("data", arrayList);
				// View-only mode is passed on so the plot screen opens read-only.
				if (Form_FLG == 1) {
					in.putExtra("readonly", true);
				} else {
					in.putExtra("readonly", false);
				}

				// The result comes back under REQUEST_SELECT_KIKAI and is routed by
				// onActivityResult.
				startActivityForResult(in, REQUEST_SELECT_KIKAI);
			}
		});
	}
}
