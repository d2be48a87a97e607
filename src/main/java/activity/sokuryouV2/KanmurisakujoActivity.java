/*
 * Lists the current site's 冠名 entries whose initFlg and rosenFlg are both not 1, lets the user
 * tick several, and deletes the ticked ones. onCreate reads genbaId from preferences, wires the
 * back and delete buttons and calls setListView, which reads KanmuriDao into kanmuriNameList and
 * binds that list to a multiple-choice ListView. onClickDelete maps checked positions back to
 * kanmuriNameList, so the adapter must always be built from that same list object. After a
 * successful delete it rebuilds the list from the still-open database and rebinds the adapter.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.KanmuriData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import common.Pref;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 冠名削除
 *
 */
public class KanmurisakujoActivity extends Pref {
	/**
	 * 現場ID
	 */
	private int genbaId = 0;

	/**
	 * 冠名リスト
	 */
	protected ArrayList<HashMap<String, String>> kanmuriNameList = null;


	/**
	 * genbaId must be read before setListView, since the list query is filtered by it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 現場IDを設定する
		this.genbaId = (Integer) this.get_pref("GenbaID", 0);

		// 現場が試験か確認する
		int trialFLG = (Integer) this.get_pref("TrialFLG", 0);
		if (trialFLG == 0) {
			// タイトルを変更する
			setTitle(R.string.app_name_otamesi);
		}

		// 画面を設定する
		setContentView(R.layout.kanmuri_delete);
		// この画面へ遷移する前のボタン
		Button btnBack = (Button) this.findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 削除ボタン
		Button btnDelete = (Button) this.findViewById(R.id.delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickDelete(view);
			}
		});

		// リストを設定する
		this.setListView();
	}

	/**
	 * 冠名一覧のListViewを設定する。
	 */
	private void setListView() {
		// リスト
		this.kanmuriNameList = new ArrayList<HashMap<String,String>>();

	    // DBオープン
	    clsSQLite database=new clsSQLite(this,"SOKURYOU.db",1);
	    // The empty-list and error branches return from inside the try, so finally still closes
	    // the database but the adapter below is never set.
	    try{
	        // DBオープン
	        database.DBOpen();

	        // 冠名情報を取得する
	        ArrayList<KanmuriData> kanmuriList=new ArrayList<KanmuriData>();
	        // Fills kanmuriList with every entry for genbaId; filtering happens in the loop below.
	        KanmuriDao.read(database, kanmuriList, this.genbaId);

	        // リストに追加する
	        for (KanmuriData kanmuri : kanmuriList) {
	        	// Entries with initFlg or rosenFlg equal to 1 are never offered for deletion, so
	        	// list positions count only the remaining entries.
	        	if (kanmuri.getInitFlg() == 1 || kanmuri.getRosenFlg() == 1) continue;
				HashMap<String, String> mapTitle = new HashMap<String, String>();
				mapTitle.put("id", String.valueOf(kanmuri.getKanmuriId()));
				mapTitle.put("name", String.valueOf(kanmuri.getKanmuriName()));
				// The shown text is the name plus four spaces and the note when one exists, e.g.
				// name A. with note x shows as "A.    x"; the "name" key keeps the bare name used
				// for the delete lookup.
				String display = kanmuri.getKanmuriName();
				if (kanmuri.getChushaku() != null) {
					display += "    " + kanmuri.getChushaku();
				}
				mapTitle.put("display", display);
				this.kanmuriNameList.add(mapTitle);
			}

	        // リストがない場合
	        if (this.kanmuriNameList.size() == 0) {
	        	AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
				alertDialog.setTitle("確認");
				alertDialog.setMessage("削除可能な冠名が登録されていません");
				// Not cancelable, so the only way out is OK, which closes the screen because there
				// is nothing to delete.
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KanmurisakujoActivity.this.finish();
					}
				});
				alertDialog.create().show();
	        	return;
	        }
	    } catch(Exception e) {
	    	e.printStackTrace();
			new AlertDialog.Builder(this)
					.setTitle("エラー").setMessage(e.getMessage())
		    		.setPositiveButton("OK", null)
		    		.create().show();
			return;
		} finally {
	        // DBクローズ
			if(database!=null){
				database.DBclose();
			}
		}

        // 冠名リストを設定する
		ListView machingView = (ListView) this.findViewById(R.id.list);
		machingView.setItemsCanFocus(false);
		// Multiple choice lets getCheckedItemPositions in onClickDelete report several ticked rows
		// at once.
		machingView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		SimpleAdapter machingAdapter = new SimpleAdapter(
				this,
				this.kanmuriNameList,
				android.R.layout.simple_list_item_multiple_choice,
				new String[]{ "display" },
				new int[]{ android.R.id.text1 });
		machingView.setAdapter(machingAdapter);
	}

	/**
	 * 削除ボタン押下時のイベント
	 */
	public void onClickDelete(View view) {
		// 選択している冠名を取得する
		ListView kanmuriList = (ListView) this.findViewById(R.id.list);
		// Keys are indexes into kanmuriNameList, because the adapter was built from that same
		// list.
		SparseBooleanArray checked = kanmuriList.getCheckedItemPositions();
		if (checked != null && checked.size() > 0) {
			ArrayList<String> selectKanmuri = new ArrayList<String>();
			for(int ii = 0; ii < checked.size(); ii++) {
				// チェックを外した項目も含まれるため、選択中のものだけ対象にする
				if (!checked.valueAt(ii)) continue;
				int index = checked.keyAt(ii);
				// Only names are collected; ids are looked up again from the database by name
				// below.
				selectKanmuri.add(this.kanmuriNameList.get(index).get("name"));
			}
			if (selectKanmuri.isEmpty()) {
				new AlertDialog.Builder(this)
						.setTitle("エラー").setMessage("削除する冠名を選択してください")
						.setPositiveButton("OK", null)
						.create().show();
				return;
			}

	        // DBオープン
	        clsSQLite database = new clsSQLite(this, "SOKURYOU.db", 1);

			try{
		        // DBオープン
		        database.DBOpen();

		        // トランザクション開始
			    database.beginTransaction();
			    try {
			        // 選択している冠名を削除する
			        ArrayList<Integer> deleteKanmuriIdList = KanmuriDao.getKanmuriId(database, this.genbaId, selectKanmuri);
			        for (Integer id : deleteKanmuriIdList) {
			        	KanmuriDao.delete(database, this.genbaId, id);
			        	ZahyouDao.delete(database, this.genbaId, new ArrayList<Integer>(Arrays.asList(id)));
			        }

					// コミット
					database.Commit();

			    } catch (Exception e) {
			    	database.Rollback();
			    	// Rethrowing hands the error to the outer catch, which shows the message and
			    	// closes the database.
			    	throw e;
			    }
			} catch (Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(this)
						.setTitle("エラー").setMessage(e.getMessage())
						.setPositiveButton("OK", null)
						.create().show();
				// DBクローズ
				database.DBclose();
				return;
			}

			// リストを再設定する
			this.kanmuriNameList = new ArrayList<HashMap<String,String>>();
			try {
		        // 冠名情報を取得する
		        ArrayList<KanmuriData> kanmuriDataList=new ArrayList<KanmuriData>();
		        KanmuriDao.read(database, kanmuriDataList, this.genbaId);

		        // リストに追加する
		        for (KanmuriData kanmuri : kanmuriDataList) {
		        	// Same filter and display format as setListView, so positions map the same way
		        	// after the reload.
		        	if (kanmuri.getInitFlg() == 1 || kanmuri.getRosenFlg() == 1) continue;
					HashMap<String, String> mapTitle = new HashMap<String, String>();
					mapTitle.put("id", String.valueOf(kanmuri.getKanmuriId()));
					mapTitle.put("name", String.valueOf(kanmuri.getKanmuriName()));
					String display = kanmuri.getKanmuriName();
					if (kanmuri.getChushaku() != null) {
						display += "    " + kanmuri.getChushaku();
					}
					mapTitle.put("display", display);
					this.kanmuriNameList.add(mapTitle);
				}
			} catch(Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(this)
						.setTitle("エラー").setMessage(e.getMessage())
						.setPositiveButton("OK", null)
						.create().show();
				return;
			} finally {
				// DBクローズ
				if(database!=null){
					database.DBclose();
				}
			}

			// 冠名リストを設定する
			ListView machingView = (ListView) this.findViewById(R.id.list);
			machingView.setItemsCanFocus(false);
			machingView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			SimpleAdapter machingAdapter = new SimpleAdapter(
					this,
					this.kanmuriNameList,
					android.R.layout.simple_list_item_multiple_choice,
					new String[]{ "display" },
					new int[]{ android.R.id.text1 });
			machingView.setAdapter(machingAdapter);

			// 冠名を削除した旨のメッセージを出力する
	        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
			alertDialog.setTitle("冠名削除");
			alertDialog.setMessage("冠名を削除しました");
			alertDialog.setPositiveButton("OK", null);
			alertDialog.create().show();
			return;
		}
		// 削除する冠名を選択していない旨のメッセージを出力する
		new AlertDialog.Builder(this)
				.setTitle("エラー").setMessage("削除する冠名を選択してください")
				.setPositiveButton("OK", null)
				.create().show();
	}
}
