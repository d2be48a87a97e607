/*
 * Lists the parallel-move point records stored for the site in the GenbaID preference and,
 * depending on the Form_FLG extra, either opens one record or deletes the checked ones. onCreate
 * reads the records through HeikouDao into two parallel lists: listItem holds the shown "id.name"
 * text and listItem2 the "site.id.name" keys that taps and deletions split to get database keys.
 * For Form_FLG other than 3, a tap checks that the row still exists and opens HeikouIdouNew for a
 * result, and onActivityResult reloads both lists. For Form_FLG 3 the list is multi-choice, and
 * the delete button removes the checked rows in one transaction and then closes the screen.
 */
package activity.sokuryouV2;

import activity.android.dao.HeikouDao;
import activity.android.data.HeikouData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;
import common.clsSQLite;

import java.util.ArrayList;

public class HeikouIdouActivity extends Pref implements AdapterView.OnItemClickListener {

	Common cm = new Common();

	/**
	 * Mode passed by the caller: 1 view, 2 edit, 3 delete; any other value keeps the plain heading
	 * and the non-delete behaviour.
	 */
	Integer Form_FLG;
	/**
	 * Read once from the GenbaID preference in onCreate and reused when onActivityResult reloads
	 * the list.
	 */
	private int genbaId;
	/**
	 * Request code for HeikouIdouNew; onActivityResult reloads the list only for this code.
	 */
	private static final int SHOW_SUB_FORM = 0;

	int menuFLG = 0;

	/**
	 * Display text per row, "heikouId.name".
	 */
	ArrayList<String> listItem;
	/**
	 * Key text at the same index as listItem, "genbaId.heikouId.name"; after splitting on dots
	 * only parts 0 and 1 are read, so dots inside the name do not matter.
	 */
	ArrayList<String> listItem2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A TrialFLG of 0, which is also the default when it is unset, switches the title to the
		// trial app name; this runs before super.onCreate.
		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);

		// ソフトキーボードを常に非表示にする。
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// カスタマイズタイトルを使う。
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.genba_delete);
		genbaId = (Integer) get_pref("GenbaID", 0);
		Intent intent = getIntent();
		Form_FLG = intent.getIntExtra("Form_FLG", 0);

		final Button button = (Button) this.findViewById(R.id.delete_btn);
		Button button2 = (Button) this.findViewById(R.id.delete_select);
		Button button3 = (Button) this.findViewById(R.id.delete_clear);
		button3.setVisibility(View.INVISIBLE);

		TextView textView2 = (TextView) this.findViewById(R.id.text2);

		button2.setVisibility(View.INVISIBLE);
		button2.setVisibility(View.VISIBLE);

		String text = "平行移動点計算";

		// Example: Form_FLG 3 gives the heading "平行移動点計算削除".
		if (Form_FLG == 1)
			text = "平行移動点計算" + "確認";
		else if (Form_FLG == 2)
			text = "平行移動点計算" + "編集";
		else if (Form_FLG == 3)
			text = "平行移動点計算" + "削除";

		textView2.setText(text);

		// delete_select ends up hidden in every mode, and delete_btn is hidden unless Form_FLG is
		// 3.
		if (Form_FLG != 3) {
			button.setVisibility(View.INVISIBLE);
			button2.setVisibility(View.INVISIBLE);
		} else if (Form_FLG == 3) {
			button2.setVisibility(View.INVISIBLE);
		}
		final ListView list = (ListView) this.findViewById(R.id.delete_list);
		// Multi-choice mode lets rows be checked so the delete handler can collect them with
		// getCheckItemIds.
		if (Form_FLG == 3) {
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}

		listItem = new ArrayList<String>();
		listItem2 = new ArrayList<String>();
		ArrayAdapter<String> adapter = null;
		// The database is open only for this read; the finally block closes it even when the catch
		// returns early.
		clsSQLite lDb = new clsSQLite(HeikouIdouActivity.this, "SOKURYOU.db", 1);
		try {
			lDb.DBOpen();
			ArrayList<HeikouData> list1 = new ArrayList<HeikouData>();
			// Both lists are built from list1 in the same order, so one row position points at the
			// same record in each. Example: record 12 named A at site 5 gives "12.A" and "5.12.A".
			HeikouDao.read(lDb, list1, genbaId);
			for (HeikouData b : list1) {
				listItem.add(String.format("%d.%s", b.getHeikou_id(), b.getHeikou_name()));
				listItem2.add(String.format("%d.%d.%s", genbaId, b.getHeikou_id(), b.getHeikou_name()));
			}
			if (Form_FLG == 3) {
				adapter = new ArrayAdapter<String>(HeikouIdouActivity.this,
						android.R.layout.simple_list_item_multiple_choice, listItem);
			} else {
				adapter = new ArrayAdapter<String>(HeikouIdouActivity.this, android.R.layout.simple_list_item_1,
						listItem);
			}
			list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(HeikouIdouActivity.this).setTitle("エラー").setMessage(e.toString())
					.setPositiveButton("OK", null).create().show();
			// Returning here skips the button setup, the empty check and the item-click listener,
			// leaving only the error dialog.
			return;
		} finally {
			if (lDb != null) {
				lDb.DBclose();
			}
		}

		// A fresh adapter over the same listItem replaces the one set in the try block once it is
		// assigned after the button setup.
		adapter = new ArrayAdapter<String>(HeikouIdouActivity.this, android.R.layout.simple_list_item_1, listItem);

		if (Form_FLG == 3) {
			adapter = new ArrayAdapter<String>(HeikouIdouActivity.this,
					android.R.layout.simple_list_item_multiple_choice, listItem);
			// The confirmation dialog appears only when at least one row is checked; otherwise an
			// error asks the user to pick one.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// ArrayAdapter reports each item's position as its id, so every id is used as
					// an index into listItem2.
					final long[] ids = list.getCheckItemIds();
					if (ids.length > 0) {
						AlertDialog alertDlg = new AlertDialog.Builder(HeikouIdouActivity.this).setTitle("確認")
								.setMessage("削除しますか？").setPositiveButton("はい", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										clsSQLite lDb = new clsSQLite(HeikouIdouActivity.this, "SOKURYOU.db", 1);
										try {
											lDb.DBOpen();
											// All deletes share one transaction: if any of them
											// throws, the rollback leaves every row in place.
											lDb.beginTransaction();
											for (long id : ids) {
												// Example: "5.12.A" splits into site 5 and record
												// 12.
												String[] split = listItem2.get((int) id).split("\\.");
												HeikouDao.delete(lDb, Integer.valueOf(split[0]),
														Integer.valueOf(split[1]));
											}
											lDb.Commit();
										} catch (Exception e) {
											e.printStackTrace();
											lDb.Rollback();
											new AlertDialog.Builder(HeikouIdouActivity.this).setTitle("エラー")
													.setMessage(e.toString()).setPositiveButton("OK", null).create()
													.show();
											// Returns before the success dialog; the finally block
											// still closes the database.
											return;
										} finally {
											if (lDb != null) {
												lDb.DBclose();
											}
										}
										// After a successful commit the screen finishes when OK is
										// tapped, instead of reloading the list.
										new AlertDialog.Builder(HeikouIdouActivity.this).setTitle("確認")
												.setMessage("削除しました")
												.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														HeikouIdouActivity.this.finish();
													}
												}).create().show();
									}
								}).setNegativeButton("いいえ", null).create();
						alertDlg.show();
					} else {
						new AlertDialog.Builder(HeikouIdouActivity.this).setTitle("エラー").setMessage("削除する平行移動点を選んでください")
								.setPositiveButton("OK", null).create().show();
						return;
					}
				}
			});
		} else {
			button.setVisibility(View.INVISIBLE);
		}
		list.setAdapter(adapter);
		// With no records, a dialog that cannot be cancelled finishes the activity on OK, and the
		// item-click listener is never attached.
		if (listItem.isEmpty()) {
			button.setVisibility(View.INVISIBLE);
			new AlertDialog.Builder(HeikouIdouActivity.this).setCancelable(false).setTitle("エラー")
					.setMessage("平行移動計算が登録されていません").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							HeikouIdouActivity.this.finish();
						}
					}).create().show();

			return;
		}
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Only non-delete modes act on a tap; in delete mode the multi-choice list just toggles
		// the row's check.
		if (Form_FLG != 3) {
			AlertDialog.Builder lAlert = new AlertDialog.Builder(this);
			try {
				// arg2 is the tapped position, which indexes listItem2 in the same order as the
				// shown rows.
				String[] split = listItem2.get(arg2).split("\\.");
				int reikTempID = Integer.valueOf(split[0]);
				int heikouId = Integer.valueOf(split[1]);

				SQLiteDatabase lDb = null;
				// If the database cannot be opened for writing, the error is shown and nothing is
				// launched.
				SQLite lSQLDB = new SQLite(getApplicationContext(), "SOKURYOU.db", 1);
				try {
					lDb = lSQLDB.getWritableDatabase();
				} catch (SQLiteException e) {
					// データベースを開けなかった場合の処理
					lSQLDB.close();
					lAlert.setTitle("エラー");
					lAlert.setMessage(e.toString());
					lAlert.setPositiveButton("OK", null);
					lAlert.create();
					lAlert.show();
					return;
				}
				Cursor cursor = null;
				String sql = null;
				// Counts matching rows to confirm that the record still exists before opening it;
				// both ids were parsed to int above, so only numbers are joined into the SQL.
				sql = "SELECT * FROM d_heikou WHERE genba_id = " + reikTempID + " AND heikou_id = " + heikouId + "";
				cursor = lDb.rawQuery(sql, new String[] {});
				int count = 0;
				// Walks the cursor to count the rows; any count of one or more passes the check
				// below.
				boolean bRet = cursor.moveToFirst();
				while (bRet) {
					count++;
					bRet = cursor.moveToNext();
				}
				cursor.close();
				lDb.close();
				lSQLDB.close();
				if (count < 1) {
					lAlert.setTitle("エラー");
					lAlert.setMessage("平行移動計算が登録されていません");
					lAlert.setPositiveButton("OK", null);
					lAlert.create();
					lAlert.show();
					return;
				}

				Intent intent = new Intent(HeikouIdouActivity.this, HeikouIdouNew.class);
				intent.putExtra("Form_FLG", Form_FLG);
				intent.putExtra("genba_id", reikTempID);
				intent.putExtra("heikou_id", heikouId);

				// Passes on the mode and both keys; the return is handled in onActivityResult
				// under SHOW_SUB_FORM.
				startActivityForResult(intent, SHOW_SUB_FORM);
			} catch (Exception e) {
				e.printStackTrace();
				lAlert.setTitle("エラー");
				lAlert.setMessage(e.toString());
				lAlert.setPositiveButton("OK", null);
				lAlert.create();
				lAlert.show();
				return;
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/* オプションメニューの各項目が押された時の処理 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Every options-menu item opens HelpActivity, whichever item was picked.
		Intent intent = new Intent(HeikouIdouActivity.this, HelpActivity.class);
		startActivity(intent);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads both lists whenever HeikouIdouNew returns, whatever its result code, so the rows
		// match the current database.
		switch (requestCode) {
		case SHOW_SUB_FORM:
			final ListView list = (ListView) this.findViewById(R.id.delete_list);
			if (Form_FLG == 3) {
				list.setItemsCanFocus(false);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}
			clsSQLite lDb = new clsSQLite(HeikouIdouActivity.this, "SOKURYOU.db", 1);
			try {
				lDb.DBOpen();
				// New list objects replace the fields, so later taps and deletions split the
				// reloaded keys.
				listItem = new ArrayList<String>();
				listItem2 = new ArrayList<String>();
				ArrayList<HeikouData> list1 = new ArrayList<HeikouData>();
				HeikouDao.read(lDb, list1, genbaId);
				for (HeikouData b : list1) {
					listItem.add(String.format("%d.%s", b.getHeikou_id(), b.getHeikou_name()));
					listItem2.add(String.format("%d.%d.%s", genbaId, b.getHeikou_id(), b.getHeikou_name()));
				}
				ArrayAdapter<String> adapter = null;
				if (Form_FLG == 3) {
					adapter = new ArrayAdapter<String>(HeikouIdouActivity.this,
							android.R.layout.simple_list_item_multiple_choice, listItem);
				} else {
					adapter = new ArrayAdapter<String>(HeikouIdouActivity.this, android.R.layout.simple_list_item_1,
							listItem);
				}
				list.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(HeikouIdouActivity.this).setTitle("エラー").setMessage(e.toString())
						.setPositiveButton("OK", null).create().show();
				return;
			} finally {
				if (lDb != null) {
					lDb.DBclose();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
