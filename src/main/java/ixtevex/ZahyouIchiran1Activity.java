/*
 * Lists the 冠 entries of the current site from the SQLite database and acts on the row the user
 * taps. In normal mode, kanmuri IDs 2 and 3 open ZahyouIchiran3Activity and all other IDs open
 * ZahyouIchiran2Activity. In delete mode (SaveZahyouFlg 2), fixed titles are hidden and the user
 * picks bulk or selective deletion. The site ID and mode are read from preferences once in
 * onCreate, and the tapped kanmuri ID is written back for the next screen. Whenever a sub-screen
 * returns, onActivityResult rebuilds the list and restores the scroll position saved at the tap.
 */
package ixtevex;

import activity.android.dao.ZahyouDao;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;

public class ZahyouIchiran1Activity extends Pref implements AdapterView.OnItemClickListener {
	/**
	 * Request code shared by every sub-screen started here; onActivityResult acts only on this
	 * code.
	 */
	private static final int SHOW_SUB_FORM = 0;

	ListView listView;
	ArrayList<String> listItem;

	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	AlertDialog.Builder ad3;
	AlertDialog.Builder ad4;

	/**
	 * A value of 2 selects delete mode; any other value selects normal mode.
	 */
	int saveZahyouFLG = 0;
	int genbaID = 0;
	/**
	 * Position of the last tapped row. The bulk-delete confirmation reads it to find the kanmuri
	 * ID, and onActivityResult reads it to restore the selection.
	 */
	int idx = 0;
	/**
	 * List position of the first visible row when a row was tapped; list_y holds that row's pixel
	 * offset from the top.
	 */
	int list_position = 0;
	int list_y = 0;


	/**
	 * Rows from get_kanmuri_list, read through the keys "title", "chushaku" and "kanmuriID". Index
	 * i here matches row i of listView, which is how tap positions map to rows.
	 */
	ArrayList<Hashtable<String, String>> aryKanmuriList = new ArrayList<Hashtable<String,String>>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			if((Integer)get_pref("TrialFLG", 0)==0){
				setTitle(R.string.app_name_otamesi);
			}

			// init 冠名ID
			set_pref("SaveKanmuriName", 0);
			// init 点名
			set_pref("SavePointName", "");
			// 保存した座標フラグを取得
			saveZahyouFLG = (Integer)get_pref("SaveZahyouFlg", 0);
			// 現場IDを取得
			genbaID = (Integer)get_pref("GenbaID", 0);

			// The kanmuri ID and point name preferences are reset before the screen is built, so
			// later screens see 0 and an empty name until a row is tapped.
			setContentView(R.layout.menu);
			listView = (ListView) findViewById(R.id.list);

			listItem = new ArrayList<String>();

			// ジャンプボタン非表示
			Button btnJump = (Button) this.findViewById(R.id.btnjump);
			// INVISIBLE hides the button but keeps its space in the layout.
			btnJump.setVisibility(View.INVISIBLE);

			// リスト生成
			clsSQLite objSQLite = new clsSQLite(this, "SOKURYOU.db", 1);
			// The database is open only for this read; finally closes it on both normal and
			// early-return paths.
			try {
				objSQLite.DBOpen();
				// 冠リスト取得
				aryKanmuriList = objSQLite.get_kanmuri_list(genbaID);
				if(saveZahyouFLG==2){
					// 削除モード　⇒　保存不要の冠は削除する
					for (int i = 0; i < aryKanmuriList.size(); i++) {
						// Titles are matched exactly and case-sensitively, including the trailing
						// dot.
						if(aryKanmuriList.get(i).get("title").equals("No.")
								|| aryKanmuriList.get(i).get("title").equals("IP.")
								|| aryKanmuriList.get(i).get("title").equals("SP.")
								|| aryKanmuriList.get(i).get("title").equals("BP.")
								|| aryKanmuriList.get(i).get("title").equals("EP.")
								|| aryKanmuriList.get(i).get("title").equals("BC.")
								|| aryKanmuriList.get(i).get("title").equals("EC.")
								|| aryKanmuriList.get(i).get("title").equals("KA.")
								|| aryKanmuriList.get(i).get("title").equals("KE.")){
							// Removing shifts later items down one index, so setting i to -1 makes
							// the loop's i++ restart the scan at 0. Example: [No., A, IP.] becomes
							// [A, IP.], the rescan keeps A and removes IP., and the result is [A].
							aryKanmuriList.remove(i);
							// 要素を削除するとリストの順番が変わってしまうため、削除したらインデックスを最初に戻す
							i = -1;
						}
					}
				}

				// The display strings are built after filtering so that they stay index-aligned
				// with aryKanmuriList.
				listItem = new ArrayList<String>();
				for (int i = 0; i < aryKanmuriList.size(); i++) {
					// リストの表示形式：冠名 注釈
					listItem.add(String.format(
							"%s",
							aryKanmuriList.get(i).get("title") + "    " + aryKanmuriList.get(i).get("chushaku")
					));
				}
			} catch (Exception e) {
				// The location string comes from the top frame of a new Throwable, which is this
				// method at this point.
				clsLog.write(
						4,
						new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
						e.toString());
				clsMessage.show(this, "エラー", "エラーが発生しました");
				// Returning here leaves the list without an adapter.
				return;
			} finally {
				if(objSQLite!=null) objSQLite.DBclose();
			}


			// 冠データが存在しない場合
			if(aryKanmuriList.isEmpty()){
				// The dialog's button finishes the activity; the return below skips adapter setup.
				clsMessage.show(this, "注意", "座標データが登録されていません", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				return;
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItem);
			listView.setAdapter(adapter);
			// The activity itself handles row taps through onItemClick.
			listView.setOnItemClickListener(this);

		}
		catch (Exception e)
		{
			clsLog.write(
					4,
					new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
					e.toString());
			clsMessage.show(this, "エラー", "エラーが発生しました");
			return;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 選択した冠の冠ID
		int kanmuriID = Integer.valueOf(aryKanmuriList.get(position).get("kanmuriID"));
		set_pref("SaveKanmuriName", kanmuriID);
		idx = position;
		// The first visible position and the top child's offset are saved so the same scroll
		// position can be restored after the sub-screen returns.
		list_position = this.listView.getFirstVisiblePosition();
		list_y = listView.getChildAt(0).getTop();

		if(saveZahyouFLG==2){
			// 削除モード　⇒　一括削除か選択削除かを選択させる

			Dialog1(idx);

		} else {
			// 通常モード
			if(kanmuriID == 2 || kanmuriID == 3){
				// 点名を入力する
				// init 点名
				set_pref("SavePointName", "");
				// The point name is cleared just before this screen opens.
				Intent intent = new Intent(ZahyouIchiran1Activity.this, ZahyouIchiran3Activity.class);
				startActivityForResult(intent, SHOW_SUB_FORM);
			} else {
				// 点名無しで一覧へ
				Intent intent = new Intent(ZahyouIchiran1Activity.this, ZahyouIchiran2Activity.class);
				startActivityForResult(intent, SHOW_SUB_FORM);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// resultCode and data are ignored, so the list is rebuilt whether the sub-screen completed
		// or was cancelled.
		if (requestCode == SHOW_SUB_FORM) {
			try
			{
				// リスト再作成
				// リスト生成
				clsSQLite objSQLite = new clsSQLite(this, "SOKURYOU.db", 1);
				try {
					objSQLite.DBOpen();
					// 冠リスト取得
					aryKanmuriList = objSQLite.get_kanmuri_list(genbaID);

					if(saveZahyouFLG==2){
						// 削除モード　⇒　保存不要の冠は削除する
						for (int i = 0; i < aryKanmuriList.size(); i++) {
							if(aryKanmuriList.get(i).get("title").equals("No.")
									|| aryKanmuriList.get(i).get("title").equals("IP.")
									|| aryKanmuriList.get(i).get("title").equals("SP.")
									|| aryKanmuriList.get(i).get("title").equals("BP.")
									|| aryKanmuriList.get(i).get("title").equals("EP.")
									|| aryKanmuriList.get(i).get("title").equals("BC.")
									|| aryKanmuriList.get(i).get("title").equals("EC.")
									|| aryKanmuriList.get(i).get("title").equals("KA.")
									|| aryKanmuriList.get(i).get("title").equals("KE.")){
								aryKanmuriList.remove(i);
								// 要素を削除するとリストの順番が変わってしまうため、削除したらインデックスを最初に戻す
								i = -1;
							}
						}
					}

					listItem = new ArrayList<String>();
					for (int i = 0; i < aryKanmuriList.size(); i++) {
						// リストの表示形式：冠名 注釈
						listItem.add(String.format(
								"%s",
								aryKanmuriList.get(i).get("title") + "    " + aryKanmuriList.get(i).get("chushaku")
						));
					}

					// The point name is cleared again after each return from a sub-screen.
					set_pref("SavePointName", "");

				} catch (Exception e) {
					clsLog.write(
							4,
							new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
							e.toString());
					clsMessage.show(this, "エラー", "エラーが発生しました");
					return;
				} finally {
					if(objSQLite!=null) objSQLite.DBclose();
				}


				// 冠データが存在しない場合
				if(aryKanmuriList.isEmpty()){
					// The list can become empty after deletions in a sub-screen, in which case
					// this dialog closes the activity.
					clsMessage.show(this, "注意", "座標データが登録されていません", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					return;
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItem);
				listView.setAdapter(adapter);
				// setSelectionFromTop runs after setSelection and sets the final scroll, restoring
				// both the row and its pixel offset.
				listView.setSelection(idx);
				listView.setSelectionFromTop(list_position, list_y);

			}
			catch (Exception e)
			{
				clsLog.write(
						4,
						new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
						e.toString());
				clsMessage.show(this, "エラー", "エラーが発生しました");
			}

		}
	}

	// ===========================  メニュー処理【オプション】  ========================================//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The result of super is ignored; returning true lets the menu be shown.
		super.onCreateOptionsMenu(menu);
		return true;

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
			// Every menu item opens the help screen, whatever the featureId or item.
			startActivity(new Intent(this, HelpActivity.class));
		return true;

	}

	/**
	 * The bulk-delete path reads the field idx set in onItemClick, not this parameter.
	 */
	public void Dialog1(int idx) {
		// The index of the tapped choice decides the action: 0 is bulk deletion, 1 is selective
		// deletion.
		CharSequence items[] = {"一括削除", "選択削除"};
	    new AlertDialog.Builder(this).setTitle("削除選択")
	    .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		if(which == 0){
	    			new AlertDialog.Builder(ZahyouIchiran1Activity.this).setTitle("確認").setMessage("一括削除します。よろしいですか？").
	    			setPositiveButton("はい", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
								// The kanmuri ID is resolved from the row saved at tap time,
								// inside the try so that a lookup failure gets the same error
								// dialog.
								clsSQLite objSQLite = new clsSQLite(ZahyouIchiran1Activity.this, "SOKURYOU.db", 1);
								try {
									// 選択した冠ID
									int intKanmuriID = Integer.valueOf(aryKanmuriList.get(ZahyouIchiran1Activity.this.idx).get("kanmuriID"));

									objSQLite.DBOpen();
									// The delete and the commit share one transaction; any
									// exception rolls back, so the kanmuri's coordinates are
									// either all removed or all kept.
									objSQLite.beginTransaction();
									
									// 削除対象の冠ID
									ArrayList<Integer> targetKanmuriIDs = new ArrayList<Integer>();
									// ZahyouDao.delete takes a list, so the single ID is wrapped
									// in one.
									targetKanmuriIDs.add(intKanmuriID);
									
									// 冠の座標データを削除する
									ZahyouDao.delete(objSQLite, genbaID, targetKanmuriIDs);
									
									objSQLite.Commit();

								} catch (Exception e) {
									e.printStackTrace();
									// After rollback, the error dialog shows the exception text;
									// the return skips the success dialog, and finally still
									// closes the database.
									objSQLite.Rollback();
									new AlertDialog.Builder(ZahyouIchiran1Activity.this).setTitle("エラー").setMessage(e.toString()).setPositiveButton("OK", null).create().show();
									return;
								} finally {
									if(objSQLite != null) objSQLite.DBclose();
								}

								// This path does not rebuild the displayed list, unlike a return
								// from a sub-screen.
								new AlertDialog.Builder(ZahyouIchiran1Activity.this).setTitle("確認").setMessage("削除しました").
					            setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
					            }).create().show();

							}
					        }).setNegativeButton("いいえ", null).create().show();
	    			// The choice dialog closes right away while the confirmation stays open.
	    			dialog.cancel();
	    		}
	    		else {
					// Selective deletion is handed to ZahyouDEL2Activity with the same request
					// code, so the list is rebuilt when it returns.
					Intent intent = new Intent(ZahyouIchiran1Activity.this, ZahyouDEL2Activity.class);
					startActivityForResult(intent, SHOW_SUB_FORM);
					dialog.cancel();
	    		}
	        }
	    })
	    .setPositiveButton("戻る", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    })
	    .show();
	}
}
