/*
 * Lists the records that SumikiriDao reads for the GenbaID preference, and uses the Form_FLG
 * intent extra to pick how rows behave. In delete mode, rows can be checked and removed together.
 * In other modes, a tapped row opens SumisinkiActivity. onCreate fills two lists in the same
 * order, one shown to the user and one keyed for the database, so a list position can be turned
 * back into ids. When SumisinkiActivity returns, onActivityResult rereads both lists so positions
 * keep matching the adapter on screen.
 */
package activity.sokuryouV2;

import activity.android.dao.Sumikiri3pointDao;
import activity.android.dao.Sumikiri4pointDao;
import activity.android.dao.SumikiriDao;
import activity.android.data.SumikiriData;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.SQLite;
import common.clsSQLite;

import java.util.ArrayList;

public class SumilistActivity
		extends CreateListActivity implements AdapterView.OnItemClickListener {
	Common cm = new Common();
	String[] s;

	/**
	 * listItem holds the shown text "id.name" per row; listItem2 holds the same rows in the same
	 * order as "genbaId.id.name", and both are always rebuilt together so an index means the same
	 * record in each.
	 */
	ArrayList<String> listItem, listItem2;
	int FLG = 0;
	int menuFLG = 0;
	private int genbaId;
	// 1:確認 2:編集 3:削除
	Integer Form_FLG;

	/********************************************************************
	 * onCreate()
	 * 隅切計算の一覧画面を表示する
	 ********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A TrialFLG of 0 switches the title to the trial app name; this is set before
		// super.onCreate.
		Integer trial_flg = (Integer) get_pref("TrialFLG",0);
		if (trial_flg == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);

		// ソフトキーボードの非表示
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.genba_delete);

		genbaId = (Integer) get_pref("GenbaID",0);
		s = getResources().getStringArray(R.array.sumikiri);

		Intent intent = getIntent();
		FLG = intent.getIntExtra("FLG",0);

		// Form_FLG drives the whole screen: 3 turns on multi-select deletion, and any other value
		// makes a tap open the record; a missing extra gives 0.
		Form_FLG =intent.getIntExtra("Form_FLG",0);

		Button delete_Btn = (Button)findViewById(R.id.delete_btn);
		Button delete_select = (Button)findViewById(R.id.delete_select);
		Button delete_clear = (Button)findViewById(R.id.delete_clear);
		TextView textFormTitle = (TextView)findViewById(R.id.text2);

		// Across these calls and the branch below, the select and clear buttons always end up
		// hidden, so only the delete button depends on the mode.
		delete_select.setVisibility(View.INVISIBLE);
		delete_clear.setVisibility(View.INVISIBLE);
		delete_select.setVisibility(View.VISIBLE);

		//確認か編集か削除かで表示文字を変更
		String titleStr = "隅切計算";
		// Form_FLG 2, for example, gives 隅切計算編集, while 0 or any value outside 1 to 3 keeps the
		// plain title.
		if(Form_FLG==1) {
			titleStr = "隅切計算" + "確認";
		} else if (Form_FLG==2) {
			titleStr = "隅切計算" + "編集";
		} else  if (Form_FLG==3) {
			titleStr = "隅切計算" + "削除";
		}
		textFormTitle.setText(titleStr);

		if(Form_FLG!=3) {
			//削除以外の場合は削除ボタンと選択ボタンを非表示にする
			delete_Btn.setVisibility(View.INVISIBLE);
			delete_select.setVisibility(View.INVISIBLE);
		} else {
			delete_select.setVisibility(View.INVISIBLE);
		}

		// プログラムからListViewを取得する
		ListView list = (ListView) findViewById(R.id.delete_list);
		// In delete mode rows must not take focus, so that a tap toggles the row's check; the
		// delete button reads those checks.
		if(Form_FLG== 3) {
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}

		//隅切一覧
		listItem = new ArrayList<String>();
		//現場ID・隅切ID用
		listItem2 = new ArrayList<String>();
		// The connection is opened only for this read and is closed in finally, on the error path
		// too.
		clsSQLite conn = new clsSQLite(this, "SOKURYOU.db", 1);
	        try {
			conn.DBOpen();

			ArrayList<SumikiriData> alsumData = new ArrayList<SumikiriData>();

			SumikiriDao.read(conn, alsumData, genbaId);
			for(SumikiriData sumikiriData : alsumData) {
				// With genbaId 5 and record 12 named A, listItem gets "12.A" and listItem2 gets
				// "5.12.A". Splitting on "." later yields 5 and 12 from the first two parts, so
				// dots inside the name do not disturb the keys.
				listItem.add(String.format("%d.%s",sumikiriData.getSumikiri_id(),sumikiriData.getSumikiri_name()));
				listItem2.add(String.format("%d.%d.%s",genbaId,sumikiriData.getSumikiri_id(),sumikiriData.getSumikiri_name()));
			}
	        // The adapter set here is replaced near the end of onCreate by one chosen with the
	        // same mode test over the same listItem.
	        if(Form_FLG== 3) {
	        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice,
				listItem);

	            list.setAdapter(adapter);
	        } else {
	        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1,
						listItem);
	        	list.setAdapter(adapter);
	        }


		} catch (Exception e) {
			// On a read failure the error is shown and onCreate returns early, so neither the
			// delete handler nor the row-tap listener is registered.
			e.printStackTrace();
			// 例外が発生した場合ダイアログを表示
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

			// AlertDialog.Builderにタイトルを設定
			builder1.setTitle("エラー");

			// エラーメッセージを表示
			builder1.setMessage(e.toString());

			// AlertDialog.BuilderにOKボタンを追加する
			builder1.setPositiveButton("OK", null);
			// AlertDialog.Builderからダイアログをつくる
			AlertDialog dialog1 = builder1.create();
			// 出力
			dialog1.show();
			return;
		}
        finally {
        	if (conn != null){conn.DBclose();}
        }

		//アダプターの作成
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,listItem);
			if(Form_FLG== 3) {
				adapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_list_item_multiple_choice,
		                listItem);

				// The delete handler reads the checked rows, asks for confirmation, and then
				// deletes each checked record from all three DAOs.
				delete_Btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For an ArrayAdapter an item's id is its position, so each value is used
						// directly as an index into listItem2.
						long checkIds[] = list.getCheckItemIds();
						if(checkIds.length>0) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(SumilistActivity.this);
							builder1.setTitle("確認");
							builder1.setMessage("削除しますか？");
							builder1.setPositiveButton("はい", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whith) {
									clsSQLite conn = new clsSQLite(SumilistActivity.this, "SOKURYOU.db", 1);
								try{
									// All deletes for every checked row run inside one
									// transaction; Commit comes only after the whole loop, and any
									// exception leads to Rollback instead.
									conn.DBOpen();

									//トランザクションの開始
								conn.beginTransaction();

									String[] str_split;
									int deleteId;
									int sumiId;
									for(long id:checkIds) {
									     int checkedId = (int)id;
										 str_split = listItem2.get(checkedId).split("\\.");

										 // Part 0 is the GenbaID and part 1 the record id; the
										 // same pair keys the delete in SumikiriDao,
										 // Sumikiri3pointDao and Sumikiri4pointDao.
										 deleteId  = Integer.valueOf(str_split[0]);
										 sumiId = Integer.valueOf(str_split[1]);
											SumikiriDao.delete(conn, deleteId, sumiId);

											//隅切3点
											Sumikiri3pointDao.delete(conn, deleteId, sumiId);

											//隅切4点
											Sumikiri4pointDao.delete(conn, deleteId, sumiId);
									 }
									//コミット
									conn.Commit();
								} catch(Exception e) {
									e.printStackTrace();
									//ロールバック
									conn.Rollback();


									AlertDialog.Builder builder2 = new AlertDialog.Builder(SumilistActivity.this);

									// AlertDialog.Builderにタイトルを設定
									builder2.setTitle("エラー");

									// エラーメッセージを表示
									builder2.setMessage(e.toString());

									// AlertDialog.BuilderにOKボタンを追加する
									builder2.setPositiveButton("OK", null);
									// AlertDialog.Builderからダイアログをつくる
									AlertDialog dialog2 = builder2.create();
									// 出力
									dialog2.show();
									// The return skips the success dialog below, so after a
									// failure the screen stays open showing only the error.
									return;

								} finally {
									if (conn != null){conn.DBclose();}
								}



									// This is reached only after Commit; pressing OK closes the
									// screen rather than refreshing the list.
									AlertDialog.Builder builder3 = new AlertDialog.Builder(SumilistActivity.this);

									// AlertDialog.Builderにタイトルを設定
									builder3.setTitle("確認");
									builder3.setMessage("削除しました");

									// AlertDialog.BuilderにOKボタンを追加する
									builder3.setPositiveButton("OK", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whith) {
											// 前の画面に戻る
											finish();
										}
									});
									// AlertDialog.Builderからダイアログをつくる
									AlertDialog dialog3 = builder3.create();
									// 出力
									dialog3.show();

								}
							});

							// いいえ only dismisses the dialog; nothing is deleted.
							builder1.setNegativeButton("いいえ", null);
							// AlertDialog.Builderからダイアログをつくる
							AlertDialog dialog1 = builder1.create();
							// 出力
							dialog1.show();

						} else {
							// When no row is checked, only a prompt to choose one appears and the
							// database is not touched.
							AlertDialog.Builder builder2 = new AlertDialog.Builder(SumilistActivity.this);

							// AlertDialog.Builderにタイトルを設定
							builder2.setTitle("エラー");

							// エラーメッセージを表示
							builder2.setMessage("削除する隅切り計算を選んでください");

							// AlertDialog.BuilderにOKボタンを追加する
							builder2.setPositiveButton("OK", null);
							// AlertDialog.Builderからダイアログをつくる
							AlertDialog dialog2 = builder2.create();
							// 出力
							dialog2.show();

						}

					}


				});
			} else {
				// Outside delete mode the delete button stays hidden and gets no handler.
				delete_Btn.setVisibility(View.INVISIBLE);
			}

		// This adapter is the one the list finally shows.
		list.setAdapter(adapter);


		// 隅切り計算データが存在しない場合は警告を表示する
		if (listItem.isEmpty()) {
			// An empty list shows a dialog that cannot be cancelled, so its OK, which finishes the
			// activity, is the only way out. The return also leaves row taps unregistered.
			delete_Btn.setVisibility(View.INVISIBLE);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setCancelable(false);

			// AlertDialog.Builderにタイトルを設定
			builder2.setTitle("エラー");

			// エラーメッセージを表示
			builder2.setMessage("隅切り計算が登録されていません");

			// AlertDialog.BuilderにOKボタンを追加する
			builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whith) {
					// 前の画面に戻る
					finish();
				}
			});

			// AlertDialog.Builderからダイアログをつくる
			AlertDialog dialog2 = builder2.create();
			// 出力
			dialog2.show();
			return;
		}
		// 隅切選択肢をタッチするとリスナーが飛ぶ
		list.setOnItemClickListener(this);
	}


	/********************************************************************
	 * onItemClick()
	 * タッチされた位置からレコードIDを取得する
	 ********************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps act only outside delete mode; in mode 3 a tap just toggles the row's check.
		if(Form_FLG!=3) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		try {
			// position indexes listItem2, which was filled in the same order as the shown
			// listItem.
			String[] str_split = listItem2.get(position).split("\\.");
			int wk_genbaId  = Integer.valueOf(str_split[0]);
			int wk_sumikiri = Integer.valueOf(str_split[1]);

			// A separate helper connection is opened just to check that the tapped record still
			// exists.
			SQLite helper = new SQLite(this.getApplicationContext(), "SOKURYOU.db", 1);
			SQLiteDatabase db;
			try {
				// SQLiteDataBaseオブジェクトを取得
				db = helper.getWritableDatabase();
			} catch (SQLiteException e) {
				helper.close();
					// AlertDialog.Builderにタイトルを設定
					builder.setTitle("エラー");
					builder.setMessage(e.toString());
					builder.setPositiveButton("OK", null);
					builder.create();
					builder.show();
					return;
			}
				int sumCou = 0;
				// Both ids come from Integer.valueOf, so only digits are joined into this SQL
				// text.
				String sql = "SELECT * FROM d_sumikiri WHERE genba_id = " + wk_genbaId + " AND sumikiri_id = " + wk_sumikiri ;

				Cursor cursor = db.rawQuery(sql, new String[] {});
				//カーソルの先頭行が存在するかどうかを判定
				boolean isEof = cursor.moveToFirst();
				// This loop counts the matching rows; below, only whether the count is zero
				// matters.
				while (isEof) {
					sumCou = sumCou + 1;
					isEof = cursor.moveToNext();
				}

				//カーソルを閉じる
				cursor.close();
				//DBを閉じる
				db.close();
				helper.close();

				// The record may have been removed since the list was built; in that case an error
				// is shown and nothing is opened.
				if(sumCou<1) {
				// AlertDialog.Builderにタイトルを設定
				builder.setTitle("エラー");
				builder.setMessage("隅切り計算が登録されていません");
				builder.setPositiveButton("OK", null);
				builder.create();
				builder.show();
				return;}

				// Request code 0 is the code onActivityResult matches in order to reload the list
				// when this screen returns.
				Intent i2 = new Intent(this,SumisinkiActivity.class);
				i2.putExtra("Form_FLG", Form_FLG);
		        i2.putExtra("genba_id", wk_genbaId);
		        i2.putExtra("sumikiri_id",wk_sumikiri);
		        startActivityForResult(i2 , 0);
		}
			catch (Exception e) {
				// This also catches a malformed listItem2 entry and query failures: the error text
				// is shown and no screen is started.
				e.printStackTrace();
				// 例外が発生した場合ダイアログを表示
				// AlertDialog.Builderにタイトルを設定
				builder.setTitle("エラー");
				// エラーメッセージを表示
				builder.setMessage(e.toString());
				// AlertDialog.BuilderにOKボタンを追加する
				builder.setPositiveButton("OK", null);
				// AlertDialog.Builderからダイアログをつくる
				builder.create();
				// 出力
				builder.show();
			}
		}
	}


	public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        // Returning true lets the options menu be shown.
        return true;
    }

    //メニューが選択された時
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every menu item opens HelpActivity; the chosen item is not checked.
        Intent intent = new Intent(this,HelpActivity.class);
        startActivity(intent);
        return true;
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request 0, the record screen started from onItemClick, triggers a reload, whatever
    	// its resultCode.
    	switch (requestCode) {
    		case 0:
    			ListView list = (ListView) findViewById(R.id.delete_list);
    	        clsSQLite conn = new clsSQLite(this, "SOKURYOU.db", 1);
    	        // Both lists are replaced together before the read, so listItem2 positions match
    	        // the adapter built below; the delete handler and onItemClick read these fields
    	        // and so see the new lists.
    	        listItem = new ArrayList<String>();
    	      //現場ID・隅切ID用
	    		listItem2 = new ArrayList<String>();
	    		try {
	    			conn.DBOpen();

	    			ArrayList<SumikiriData> alsumData = new ArrayList<SumikiriData>();

	    			SumikiriDao.read(conn, alsumData, genbaId);
	    			for(SumikiriData sumikiriData : alsumData) {
	    				listItem.add(String.format("%d.%s", sumikiriData.getSumikiri_id(),sumikiriData.getSumikiri_name()));
	    				listItem2.add(String.format("%d.%d.%s",genbaId,sumikiriData.getSumikiri_id(),sumikiriData.getSumikiri_name()));
	    			}

	    	        if(Form_FLG== 3) {
		    	        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_list_item_multiple_choice,
							listItem);

			            list.setAdapter(adapter);
	    	        } else {
			        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_list_item_1,
								listItem);
			        	list.setAdapter(adapter);
		        }
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			// 例外が発生した場合ダイアログを表示
	    			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

	    			// AlertDialog.Builderにタイトルを設定
	    			builder1.setTitle("エラー");

	    			// エラーメッセージを表示
	    			builder1.setMessage(e.toString());

	    			// AlertDialog.BuilderにOKボタンを追加する
	    			builder1.setPositiveButton("OK", null);
	    			// AlertDialog.Builderからダイアログをつくる
	    			AlertDialog dialog1 = builder1.create();
	    			// 出力
	    			dialog1.show();
	    			// On a read failure the error is shown and the return skips
	    			// super.onActivityResult.
	    			return;
	    		}
	            finally {
	            	if (conn != null){conn.DBclose();}
	            }
    	}
    	// This is reached for other request codes and after a successful reload.
    	super.onActivityResult(requestCode, resultCode, data);
	}

}
