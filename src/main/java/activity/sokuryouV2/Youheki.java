/*
 * An Android screen for entering one cross-section record: a header of name, W1, W2, H1, N1, N2
 * and a left/right choice, plus a variable list of rows, each holding No., No.+ and a bottom
 * planned height. Form_FLG from the intent picks the mode; any non-zero value first loads the
 * stored record whose id equals danmen_id. Rows are inflated at runtime by koumoku_inp and found
 * again through computed view IDs, with stepSize as the shared row count. The calculate button
 * validates everything, checks each row for overlapping sections, then rewrites the header and all
 * its rows in one SQLite transaction.
 */
package activity.sokuryouV2;

import activity.android.dao.HouhariYouhekiDao;
import activity.android.dao.HouhariYouhekiSubDao;
import activity.android.data.HouhariYouhekiData;
import activity.android.data.HouhariYouhekiSubData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi2;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Youheki extends Zahyou_yobidasi2 {

	Integer genba_id, danmen_id;
	Common cm = new Common();
	/**
	 * Number of rows currently in inLL; row n (1-based) uses view IDs 1000+n, 4000+n and 5000+n
	 * for its three inputs, so every loop over rows relies on this count matching the views
	 * actually present.
	 */
	private int stepSize = 0;
	LayoutInflater inflater;
	LinearLayout inLL;
	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;
	int genba;
	Integer Form_FLG = 0;
	List<String> zahyou = new ArrayList<String>();

	ArrayList<String> ary_no = new ArrayList<String>();
	ArrayList<String> ary_plus = new ArrayList<String>();
	ArrayList<String> ary_h2 = new ArrayList<String>();
	String kanmuri_spi_str = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is set before super.onCreate, and only when the stored TrialFLG preference is
		// 0.
		Integer intTrialFLG = 0;
		intTrialFLG = (Integer) get_pref("TrialFLG", intTrialFLG);
		if (intTrialFLG == 0) {
			setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.youheki);

		Intent intent = getIntent();
		genba_id = (Integer) get_pref("GenbaID", 0);
		danmen_id = intent.getIntExtra("danmen_id", 0);
		// The title suffixes map 0 to register, 1 to confirm, 2 to edit and 3 to delete; mode 1
		// also hides the action buttons and makes the loaded fields read-only.
		Form_FLG = intent.getIntExtra("Form_FLG", 0);

		String title = "擁壁基礎断面";
		TextView txtView = (TextView) findViewById(R.id.txt_title);
		if (Form_FLG == 0) {
			title += "登録";
		} else if (Form_FLG == 1) {
			title += "確認";
		} else if (Form_FLG == 2) {
			title += "編集";
		} else if (Form_FLG == 3) {
			title += "削除";
		}
		txtView.setText(title);
		// -----------------------------
		// 戻るボタン
		// -----------------------------
		Button btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// -----------------------------

		final Button btn_del = (Button) findViewById(R.id.youheki_del);
		Button btn_add = (Button) findViewById(R.id.youheki_tuika);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inLL = (LinearLayout) findViewById(R.id.sui_inLL);

		// Outside register mode the rows come from the database, so no blank starter row is added;
		// a stored record with no rows therefore opens with zero rows.
		if (Form_FLG != 0) {
			readDataBase();
		} else {
			koumoku_inp();
		}

		// 削除
		btn_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// At least one row is always kept.
				if (stepSize <= 1) {
					return;
				}
				// step数分
				int[] Ary_EditTextId = new int[] { 1000 + 1, 4000 + 1, 5000 + 1 };
				EditText et = null;
				Hashtable<Integer, String> htValues = new Hashtable<Integer, String>();

				for (int i = 0; i < stepSize; i++) {
					for (int key : Ary_EditTextId) {
						et = ((EditText) findViewById(key + i));
						if (et != null) {
							htValues.put(key + i, et.getText().toString());
						}
					}
				}

				stepSize = stepSize - 1;
				int newStepSize = stepSize;
				inLL.removeAllViews();
				// koumoku_inp increments stepSize itself, so it must restart at 0 for the rebuilt
				// rows to receive IDs starting at 1001.
				stepSize = 0;

				for (int i = 0; i < newStepSize; i++) {
					koumoku_inp();
					for (int key : Ary_EditTextId) {
						et = ((EditText) findViewById(key + i));
						if (et != null) {
							et.setText(htValues.get(key + i));
						}
					}
				}
			}
		});

		// 追加
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				koumoku_inp();
			}
		});

		Button btn_keisan = (Button) findViewById(R.id.youheki_keisan);
		if (Form_FLG == 1) {
			btn_keisan.setVisibility(View.INVISIBLE);
			btn_del.setVisibility(View.INVISIBLE);
			btn_add.setVisibility(View.INVISIBLE);
		}

		btn_keisan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clsSQLite ms = new clsSQLite(Youheki.this, "SOKURYOU.db", 1);

				int youheki_id = 0;
				String danmen_name;
				String danmen_w1;
				String danmen_w2;
				String danmen_h1;
				String danmen_n1;
				String danmen_n2;
				String block_lr;

				ArrayList<HouhariYouhekiSubData> ListHouhariYouhekiSubData;
				ListHouhariYouhekiSubData = new ArrayList<HouhariYouhekiSubData>();

				String strMsg = "";

				try {
					ms.DBOpen();

					// Edit mode overwrites the existing id; every other mode allocates the site's
					// highest id plus one.
					if (Form_FLG == 2) {
						youheki_id = danmen_id;
					} else {
						youheki_id = HouhariYouhekiDao.getMaxYouhekiId(ms, genba_id) + 1;
					}

					danmen_name = ((EditText) findViewById(R.id.danmen_name)).getText().toString();
					// All problems are collected into strMsg instead of stopping at the first, so
					// one dialog lists every missing or non-numeric field.
					if (danmen_name == null || danmen_name.trim().equals("")) {
						strMsg += "断面名称が空欄です" + "\n";
					}

					danmen_w1 = ((EditText) findViewById(R.id.danmen_w1)).getText().toString();
					if (danmen_w1 == null || danmen_w1.trim().equals("")) {
						strMsg += "W1が空欄です" + "\n";
					} else {
						if (!Common.check_double(danmen_w1)) {
							strMsg += "W1には数値を入力してください" + "\n";
						}
					}

					danmen_w2 = ((EditText) findViewById(R.id.danmen_w2)).getText().toString();
					if (danmen_w2 == null || danmen_w2.trim().equals("")) {
						strMsg += "W2が空欄です" + "\n";
					} else {
						if (!Common.check_double(danmen_w2)) {
							strMsg += "W2には数値を入力してください" + "\n";
						}
					}

					danmen_h1 = ((EditText) findViewById(R.id.danmen_h1)).getText().toString();
					if (danmen_h1 == null || danmen_h1.trim().equals("")) {
						strMsg += "H1が空欄です" + "\n";
					} else {
						if (!Common.check_double(danmen_h1)) {
							strMsg += "H1には数値を入力してください" + "\n";
						}
					}

					danmen_n1 = ((EditText) findViewById(R.id.danmen_n1)).getText().toString();
					if (danmen_n1 == null || danmen_n1.trim().equals("")) {
						strMsg += "N1が空欄です" + "\n";
					} else {
						if (!Common.check_double(danmen_n1)) {
							strMsg += "N1には数値を入力してください" + "\n";
						}
					}

					danmen_n2 = ((EditText) findViewById(R.id.danmen_n2)).getText().toString();
					if (danmen_n2 == null || danmen_n2.trim().equals("")) {
						strMsg += "N2が空欄です" + "\n";
					} else {
						if (!Common.check_double(danmen_n2)) {
							strMsg += "N2には数値を入力してください" + "\n";
						}
					}

					// The first radio button stores the left marker; any other state stores the
					// right marker.
					if (((RadioButton) findViewById(R.id.block_nin)).isChecked()) {
						block_lr = "左";
					} else {
						block_lr = "右";
					}

					String strNo = null;
					String strPlus = null;
					Double doubleDanko = null;
					boolean blnChk;

					for (int i = 0; i < stepSize; i++) {
						strNo = ((EditText) findViewById(1001 + i)).getText().toString();
						if (strNo == null || strNo.trim().equals("")) {
							strMsg += (i + 1) + "件目 No.が空欄です" + "\n";
						}

						strPlus = ((EditText) findViewById(4001 + i)).getText().toString();
						if (strPlus == null || strPlus.trim().equals("")) {
							strMsg += (i + 1) + "件目 No.+が空欄です" + "\n";
						}

						String strHeikeikaku = ((EditText) findViewById(5001 + i)).getText().toString();
						if (strHeikeikaku == null || strHeikeikaku.trim().equals("")) {
							strMsg += (i + 1) + "件目 底面計画高が空欄です" + "\n";
						}

						// 断面重複確認
						try {
							double doubleGenbaKankaku = Double.parseDouble(get_pref("GenbaKankaku", 0.0).toString());
							doubleDanko = Double.valueOf(strNo) * doubleGenbaKankaku + Double.valueOf(strPlus);

							blnChk = cm.check_chouhari_data(
									ms.GetDataBase(),
									genba_id,
									doubleDanko,
									doubleDanko,
									block_lr,
									null,
									null,
									null,
									youheki_id, doubleGenbaKankaku);
							if (!blnChk) {
								strMsg += String.valueOf(i + 1) + "件目 断面が重複しています。変化点を修正してください。" + "\n";
							}
						} catch (NumberFormatException e) {
							// 数値に変換できない行はエラーとする
							strMsg += (i + 1) + "件目 No.とNo.+には数値を入力してください" + "\n";
						}

						// Rows are gathered even while errors exist; the list is simply dropped if
						// validation fails.
						HouhariYouhekiSubData InsHouhariYouhekiSubData = new HouhariYouhekiSubData(youheki_id, i + 1,
								((EditText) findViewById(1001 + i)).getText().toString(),
								((EditText) findViewById(4001 + i)).getText().toString(),
								((EditText) findViewById(5001 + i)).getText().toString());
						ListHouhariYouhekiSubData.add(InsHouhariYouhekiSubData);
					}

					if (!strMsg.trim().equals("")) {
						new AlertDialog.Builder(Youheki.this).setTitle("エラー").setMessage(strMsg).setPositiveButton("OK", null).create().show();
						// Returning inside the try still runs the finally block, so the database
						// is closed on the validation-error path.
						return;
					}

					// 登録
					try {
						ms.beginTransaction();

						// データ登録
						HouhariYouhekiData InsHouhariYouhekiData = new HouhariYouhekiData(youheki_id, danmen_name, danmen_w1, danmen_w2,
								danmen_h1, danmen_n1, danmen_n2, block_lr);
						HouhariYouhekiDao.write(ms, genba_id, InsHouhariYouhekiData);
						// Existing rows for this id are deleted before the current rows are
						// written, so saving replaces the whole row set rather than merging; rows
						// removed on screen disappear from storage.
						HouhariYouhekiSubDao.delete(ms, genba_id, youheki_id);

						for (HouhariYouhekiSubData item : ListHouhariYouhekiSubData) {
							HouhariYouhekiSubDao.write(ms, genba_id, item);
						}

						ms.Commit();
					} catch (Exception ex) {
						// Rolling back then rethrowing lets the outer catch show the exception
						// text while no partial header or row set is committed.
						ms.Rollback();
						throw ex;
					}

					// 成功
					new AlertDialog.Builder(Youheki.this).setTitle("確認").setMessage("登録しました。").setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Register mode stays open with an emptied form for the next
									// entry; other modes close the screen.
									if (Form_FLG != 0) {
										finish();
									} else {
										clearEditText();
									}
								}
							}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(Youheki.this).setTitle("エラー").setMessage(e.toString()).setPositiveButton("OK", null).create().show();
				} finally {
					if (ms != null) {
						ms.DBclose();
					}
				}
			}
		});

		((EditText) findViewById(R.id.danmen_n2)).setNextFocusDownId(1001);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each menu display and removes every item in group Menu.NONE, so items the
		// parent adds in that group are not shown here.
		menu.removeGroup(Menu.NONE);

		return true;
	}

	/**
	 * Appends one inflated input row and bumps stepSize first, so the new row's number equals the
	 * new count and its IDs are 1000, 2000, 3000, 4000, 5000 and 6000 plus that number.
	 */
	public void koumoku_inp() {
		stepSize = stepSize + 1;
		// レイアウトXMLをViewクラスに変換して親に入れる
		LinearLayout inLL2 = (LinearLayout) inflater.inflate(R.layout.block_input2, null);

		TextView acttxt = (TextView) inLL2.findViewById(R.id.txtView);
		acttxt.setText(stepSize + "");
		acttxt.setId(3000 + (stepSize));

		TextView textView1 = (TextView) inLL2.findViewById(R.id.txtView2);
		textView1.setText("底面計画高");
		textView1.setId(2000 + (stepSize));

		EditText ed1 = (EditText) inLL2.findViewById(R.id.kikai_s);
		ed1.setId(1000 + (stepSize));
		ed1.setSingleLine();
		ed1.setNextFocusDownId(4000 + (stepSize));

		EditText ed2 = (EditText) inLL2.findViewById(R.id.kikai_plus);
		ed2.setId(4000 + (stepSize));
		ed2.setSingleLine();
		ed2.setNextFocusDownId(5000 + (stepSize));

		EditText edText = (EditText) inLL2.findViewById(R.id.editText2);
		edText.setId(5000 + (stepSize));
		edText.setSingleLine();
		// This target is replaced below by the next row's No. field, so moving down from the
		// height goes to the following row rather than to the row's button.
		edText.setNextFocusDownId(6000 + (stepSize));

		Button button = (Button) inLL2.findViewById(R.id.sp_name);

		button.setId(6000 + (stepSize));

		edText.setSingleLine();
		edText.setNextFocusDownId(1001 + (stepSize));

		if (Form_FLG == 1) {
			button.setVisibility(View.INVISIBLE);
		} else {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shoriSubFlg = 1;
					isShowJumpButton = true;
					// v.getId() % 1000 recovers the row number from the button ID; e.g. button
					// 6003 gives 3, selecting inputs 1003 and 4003 as the inherited et and et2
					// before Dialog1 is opened.
					et = (EditText) findViewById(1000 + v.getId() % 1000);
					et2 = (EditText) findViewById(4000 + v.getId() % 1000);

					Dialog1();
				}
			});
		}

		inLL.addView(inLL2);
	}

	/**
	 * Loads the header and rows for the current site, keeps only entries whose id equals
	 * danmen_id, and fills the form, locking every field when Form_FLG is 1.
	 */
	private void readDataBase() {
		clsSQLite ms = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			ms.DBOpen();

			EditText et = null;

			ArrayList<HouhariYouhekiData> al_youheki = new ArrayList<HouhariYouhekiData>();
			HouhariYouhekiDao.read(ms, al_youheki, genba_id);

			ArrayList<HouhariYouhekiSubData> al_youheki_sub = new ArrayList<HouhariYouhekiSubData>();
			HouhariYouhekiSubDao.read(ms, al_youheki_sub, genba_id, null);

			// If no header matches danmen_id the header fields stay as the layout left them.
			for (HouhariYouhekiData item : al_youheki) {
				if (item.getYouheki_id() != danmen_id)
					continue;

				et = (EditText) findViewById(R.id.danmen_name);
				et.setText(item.getDanmen_name());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et, true);
				}
				et = (EditText) findViewById(R.id.danmen_w1);
				et.setText(item.getDanmen_w1());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et, true);
				}

				et = (EditText) findViewById(R.id.danmen_w2);
				et.setText(item.getDanmen_w2());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et, true);
				}

				et = (EditText) findViewById(R.id.danmen_h1);
				et.setText(item.getDanmen_h1());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et, true);
				}

				et = (EditText) findViewById(R.id.danmen_n1);
				et.setText(item.getDanmen_n1());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et, true);
				}

				et = (EditText) findViewById(R.id.danmen_n2);
				et.setText(item.getDanmen_n2());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et, true);
				}

				String sp1 = item.getSelect_lr();

				RadioButton rb1 = (RadioButton) findViewById(R.id.block_nin);
				RadioButton rb2 = (RadioButton) findViewById(R.id.block_hou);

				// Any stored value other than the left marker selects the second radio button.
				if (sp1.equals("左")) {
					rb1.setChecked(true);
					rb2.setChecked(false);
				} else {
					rb1.setChecked(false);
					rb2.setChecked(true);
				}
				if (Form_FLG == 1) {
					rb1.setEnabled(false);
					rb2.setEnabled(false);
				}
			}
			int rowIndex = 0;
			// Rows are created in a first pass because the second pass finds inputs by ID, which
			// only works once the views exist; both passes filter the same way, so the counts line
			// up.
			for (int i = 0; i < al_youheki_sub.size(); i++) {
				HouhariYouhekiSubData item = al_youheki_sub.get(i);
				if (item.getYouheki_id() == danmen_id) {
					koumoku_inp();
				}
			}
			for (HouhariYouhekiSubData item : al_youheki_sub) {
				if (item.getYouheki_id() != danmen_id)
					continue;

				// rowIndex counts only matching rows, so stored rows fill the screen in the order
				// the DAO returned them, starting at ID 1001.
				EditText et2 = (EditText) findViewById(rowIndex + 1001);
				et2.setText(item.getHenka_no());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et2, true);
				}

				EditText et3 = (EditText) findViewById(rowIndex + 4001);
				et3.setText(item.getHenka_plus());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et3, true);
				}

				EditText et4 = (EditText) findViewById(rowIndex + 5001);
				et4.setText(item.getTeimen_keikaku_h());
				if (Form_FLG == 1) {
					Common.setEditTextReadOnly(et4, true);
				}

				rowIndex++;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Load errors are shown but not rethrown, leaving the screen open with whatever was
			// filled so far.
			new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
		} finally {
			if (ms != null) {
				ms.DBclose();
			}
		}
	}

	/**
	 * Prepares register mode for another entry: clears the header inputs and rebuilds a single
	 * empty row.
	 */
	private void clearEditText() {
		((EditText) findViewById(R.id.danmen_name)).setText("");
		((EditText) findViewById(R.id.danmen_w1)).setText("");
		((EditText) findViewById(R.id.danmen_w2)).setText("");
		((EditText) findViewById(R.id.danmen_h1)).setText("");
		((EditText) findViewById(R.id.danmen_n1)).setText("");
		((EditText) findViewById(R.id.danmen_n2)).setText("");

		inLL.removeAllViews();
		// Resetting to 0 before koumoku_inp makes the fresh row get ID 1001, matching the focus
		// target set on the N2 field.
		stepSize = 0;
		koumoku_inp();
	}
}
