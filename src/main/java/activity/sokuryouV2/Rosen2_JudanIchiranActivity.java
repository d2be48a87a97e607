/*
 * Lists the change points stored for the current site in one of three route tables. Depending on
 * the delFLG extra, it either opens an edit screen for a tapped row or deletes the checked rows.
 * onCreate picks the table from the FLG extra, loads a list of display strings and a parallel list
 * of zahyou ids from Common, and wires up the list and the delete button; because the two lists
 * are index-aligned, a row position doubles as an index into zahyou_id_list. onItemClick starts
 * the matching input screen for a result, and onActivityResult reloads both lists so edits show
 * up, closing the screen if nothing is left. Deletion clears the matching type column in d_zahyou,
 * removes the rows and, for the judan table, recalculates gradients, all in one transaction.
 */
package activity.sokuryouV2;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;

import java.util.ArrayList;

public class Rosen2_JudanIchiranActivity extends Pref implements
		AdapterView.OnItemClickListener {

	/**
	 * Request code for the input screen; onActivityResult tests the literal 0 rather than this
	 * constant, so changing the value means changing that check too.
	 */
	private static final int SHOW_SUB_FORM = 0;
	//ID
	int genba;
	int flg = 0;
	//Common
	Common cm = new Common();
	//ID
	ArrayList<Integer> zahyou_id_list = new ArrayList<Integer>();

	//Integer
	Integer FLG  = 0;
	/**
	 * 1 puts the screen in delete mode, with checkbox rows and a visible delete button; 0, which
	 * is also the default when the extra is missing, lets a tap open the edit screen instead.
	 */
	Integer DelFLG = 0;
	//String
	String table_name = "";
	//リスト
	ArrayList<String> point_list = new ArrayList<String>();
	ListView list;
	TextView text;

	@Override
  public void onCreate(Bundle savedInstanceState) {
  	try{
		//非公開設定
		int otameshiFLG = (Integer)get_pref("TrialFLG",0);

		// A TrialFLG of 0, which is also the default when the preference is unset, swaps in the
		// alternate title before super.onCreate runs.
		if(otameshiFLG == 0){
			/* タイトルあり */
			this.setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		//ヘッドアップダイアログの用意
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		setContentView(R.layout.genba_delete);

		Intent intent = getIntent();
		//現場IDの取得
		genba = (Integer) get_pref("GenbaID", 0);
		// FLG selects the table: 0 is judan, 1 is oudan and 2 is kakufuku. Any other value leaves
		// table_name empty and point_list empty, which falls through to the empty-list dialog
		// below.
		FLG = intent.getIntExtra("FLG",0);
		DelFLG = intent.getIntExtra("delFLG",0);
		text = (TextView)this.findViewById(R.id.text2);

		try{
			switch(FLG){
			case 0:
				table_name =  "m_rosen_judan";
				// For the judan table the last argument is fixed at 1 instead of DelFLG, so the
				// same value is passed in both view and delete mode.
				point_list = cm.get_rosen_JUDAN_LIST(this,genba,table_name,1);
				zahyou_id_list = cm.get_rosen_JUDAN_ID_LIST(this,genba,table_name);
				if(DelFLG ==0){
					text.setText("測点名 : 計画高 : VCL");
				}else{
					text.setText("測点名 : 計画高 : VCL");
				}
				break;
			case 1:
				table_name =  "m_rosen_oudan";
				point_list = cm.get_rosen_JUDAN_LIST(getApplicationContext(),genba,table_name,DelFLG);
				zahyou_id_list = cm.get_rosen_JUDAN_ID_LIST(getApplicationContext(),genba,table_name);
				text.setText("測点名 : 左勾配 : 右勾配");
				break;
			case 2:
				table_name =  "m_rosen_kakufuku";
				point_list = cm.get_rosen_JUDAN_LIST(getApplicationContext(),genba,table_name,DelFLG);
				zahyou_id_list = cm.get_rosen_JUDAN_ID_LIST(getApplicationContext(),genba,table_name);
				text.setText("測点名 : 左拡幅幅 : 右拡幅幅");
				break;
			}

		}catch(Exception e){
			// A load failure shows the message and returns before the list is wired, leaving the
			// screen open with no adapter and no delete handler.
			AlertDialog.Builder bld2 = new AlertDialog.Builder(this);
			bld2.setTitle("エラー");
			bld2.setMessage(e.toString());
			bld2.setPositiveButton("OK", null);
			AlertDialog alert2 = bld2.create();
			alert2.show();
			return;
		}
		//変化点のリストが空のときに表示
		if(point_list.isEmpty()){
			// The dialog cannot be cancelled, so the only way out is OK, which closes this screen.
			bld.setTitle("エラー");
			bld.setMessage("変化点が登録されていません");
			bld.setCancelable(false);
			bld.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Rosen2_JudanIchiranActivity.this.finish();
						}
			});
			AlertDialog alert = bld.create();
			alert.show();
			return;
		}
		/* リスト関係のプロパティ */
		list = (ListView)this.findViewById(R.id.delete_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, point_list);

		//削除ボタン
        Button delete_btn = (Button)this.findViewById(R.id.delete_btn);
        //全選択
        Button select_all = (Button)this.findViewById(R.id.delete_select);
        //選択解除
        Button select_clear= (Button)this.findViewById(R.id.delete_clear);

		// Delete mode swaps in checkbox rows; in view mode the delete button is hidden and taps
		// open the edit screen instead.
		if(DelFLG == 1){
			adapter = new ArrayAdapter<String>(this,
		                    android.R.layout.simple_list_item_multiple_choice, point_list);
		}else{
			adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_list_item_1, point_list);
			// The button is hidden but still takes up its space in the layout.
			delete_btn.setVisibility(View.INVISIBLE);
		}
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// The select-all and clear buttons from the shared layout are hidden in both modes.
		select_clear.setVisibility(View.INVISIBLE);
		select_all.setVisibility(View.INVISIBLE);
		//削除ボタン押された時の処理
		delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder bld = new AlertDialog.Builder(
						Rosen2_JudanIchiranActivity.this);
				// ArrayAdapter reports each row's position as its item id, so every id here is
				// used below as an index into zahyou_id_list.
				long[] checkID = list.getCheckItemIds();
				if(checkID.length > 0){
					AlertDialog.Builder bld2 = new AlertDialog.Builder(
							Rosen2_JudanIchiranActivity.this);
					bld2.setTitle("確認");
					bld2.setMessage("削除しますか？");
					bld2.setPositiveButton("はい",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
						    		AlertDialog.Builder bld = new AlertDialog.Builder(
						    				Rosen2_JudanIchiranActivity.this);
						    		String error_message = "";
									//DB接続
									SQLite sq = new SQLite(getApplicationContext(),
											"SOKURYOU.db", 1);
									SQLiteDatabase mydb = null;
									try {
											// If the database cannot be opened, the helper is
											// closed and nothing is deleted.
											mydb = sq.getWritableDatabase();
									} catch (SQLiteException e) {
											sq.close();
											bld.setTitle("エラー");
											bld.setMessage(e.toString());
											bld.setPositiveButton("OK", null);
											bld.create();
											bld.show();
											return;
									}
									try {
										mydb.beginTransaction();
										int flg = 0;
										//NOTE DELETのSQL文の作成
										String Sql = "DELETE FROM " + table_name + " WHERE GENBA_ID = " + genba + " ";
													for(long id:checkID){
														/* 変化点が紐付いている座標の座標タイプを消去 */
														if( table_name.equals("m_rosen_judan") ){
															String kakouten_zahyou_ids = null;
															Cursor cid = mydb
																		.rawQuery(
																		"SELECT judan_ten_zahyou_ids " +
																		"from m_rosen_judan " +
																		" WHERE genba_id = " + genba +
																		" AND zahyou_id = " + zahyou_id_list.get((int)id), new String[] {});

															// If several rows match, only the last row's id list
															// is kept.
															boolean more = cid.moveToFirst();
															while (more) {
																kakouten_zahyou_ids = cid.getString(0);
																more = cid.moveToNext();
															}
															cid.close();
															String clearSql = "UPDATE d_zahyou SET judan_type = null WHERE genba_id = " + genba +
																" AND zahyou_id in (" + kakouten_zahyou_ids + ")";
															mydb.execSQL( clearSql.toString());

														}else if( table_name.equals("m_rosen_oudan") ){
															String clearSql = "UPDATE d_zahyou SET oudan_type = null WHERE genba_id = " + genba +
															" AND zahyou_id  = " + zahyou_id_list.get((int)id) + " ";
															mydb.execSQL( clearSql.toString());
														}else{
															String clearSql = "UPDATE d_zahyou SET kakufuku_type = null WHERE genba_id = " + genba +
															" AND zahyou_id  = " + zahyou_id_list.get((int)id) + " ";
															mydb.execSQL( clearSql.toString());
														}
					    				 				if(flg ==0){
					    				 					Sql = Sql  + " AND (ZAHYOU_ID = " + zahyou_id_list.get((int)id);
					    				 					flg++;
					    				 				}else{
					    				 					Sql = Sql + " OR ZAHYOU_ID = " + zahyou_id_list.get((int)id);
					    				 				}
					    				 			}

				    				 			// Closes the parenthesis opened with the first
				    				 			// checked row; checkID is known to be non-empty
				    				 			// here, so the opening was always written.
				    				 			Sql = Sql + ")";

				    				 			try {
				    				 				mydb.execSQL(Sql.toString());
				    				 				//縦断の場合は勾配を再計算
				    				 				if(FLG == 0){
				    				 					// Runs inside the same transaction, so the gradient
				    				 					// recalculation and the delete commit or roll back
				    				 					// together.
				    				 					cm.UPDATE_judan_koubai(mydb, genba, null);
				    				 				}
				    				 				//コミット
				    				 				mydb.setTransactionSuccessful();
				    				 			} catch (SQLiteException e) {
				    				 				// Because setTransactionSuccessful was skipped,
				    				 				// endTransaction rolls back both the cleared type
				    				 				// columns and the delete.
				    				 				error_message = e.toString() + "\n削除できませんでした。";
				    				 			}finally{
				    				 				mydb.endTransaction();
				    				 			}
										} catch (Exception e) {
											bld.setTitle("エラー");
											bld.setMessage(e.toString());
											bld.setPositiveButton("OK", null);
											bld.create();
											bld.show();
											return;
										}finally {
											// An exception from the type-clearing updates bypasses
											// the inner finally, so the transaction is still open
											// here; ending it without the success mark rolls
											// everything back.
											if (mydb.inTransaction()) {
												mydb.endTransaction();
											}
											mydb.close();
											sq.close();
										}
										//エラー
										if(error_message == ""){
											bld.setTitle("確認");
											bld.setMessage("削除しました");
											bld.setCancelable(false);
											bld.setPositiveButton("OK",
									                new DialogInterface.OnClickListener() {
									                    @Override
									                    public void onClick(DialogInterface dialog, int which) {
									                    	Rosen2_JudanIchiranActivity.this.finish();
									                    }
									        });
											bld.create();
											bld.show();
										}else{
											bld.setTitle("エラー");
											bld.setMessage(error_message.toString());
											bld.setPositiveButton("OK", null);
											bld.create();
											bld.show();
										}
							    	}
								});
					bld2.setNegativeButton("いいえ", null);
					AlertDialog alert2 = bld2.create();
					alert2.show();

				}else{
					// Reached when no row is checked; no database work is done.
					bld.setTitle("エラー");
					bld.setMessage("削除する変化点を選んでください");
					bld.setPositiveButton("OK", null);
					bld.create();
					bld.show();
				}

			}
		});
  	}catch(Exception e){
  		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setTitle("エラー");
		bld.setMessage(e.toString());
		bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Rosen2_JudanIchiranActivity.this.finish();
			}
		});
		bld.create();
		bld.show();
  	}
  }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps do something only in view mode.
		if(DelFLG == 0){
			Intent intent = getIntent();
			// FLG 0 opens RosenInput4Activity and FLG 1 or 2 opens RosenInput5Activity;
			// RosenInput3Activity remains only for any other FLG.
			Intent intnet2 = new Intent(this,RosenInput3Activity.class);
            switch(intent.getIntExtra("FLG",0)){
            case 0:
            	intnet2 = new Intent(this,RosenInput4Activity.class);
            	break;
            case 1:
            	intnet2 = new Intent(this,RosenInput5Activity.class);
            	break;
            case 2:
            	intnet2 = new Intent(this,RosenInput5Activity.class);
            	break;
            }

			intnet2.putExtra("FLG", FLG);
			intnet2.putExtra("henshuFLG", 1);
			// No is the 1-based row number (the third row sends 3), while zahyou_id identifies the
			// record itself.
			intnet2.putExtra("No",position+1);
			intnet2.putExtra("zahyou_id", zahyou_id_list.get(position));
			startActivityForResult(intnet2, SHOW_SUB_FORM);
		}
	}

 	@Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		AlertDialog.Builder bld = new AlertDialog.Builder(this);
       // Reloads on every return from the input screen, whatever the result code, because the edit
       // may have changed or removed rows.
       if (requestCode == 0) {
           //Update your Listview
			try{
				switch(FLG){
				case 0:
					table_name =  "m_rosen_judan";
					point_list = cm.get_rosen_JUDAN_LIST(getApplicationContext(),genba,table_name,1);
					zahyou_id_list = cm.get_rosen_JUDAN_ID_LIST(getApplicationContext(),genba,table_name);
					if(DelFLG ==0){
						text.setText("測点名 : 計画高 : VCL");
					}else{
						text.setText("測点名 : 計画高 : VCL");
					}
					break;
				case 1:
					table_name =  "m_rosen_oudan";
					point_list = cm.get_rosen_JUDAN_LIST(getApplicationContext(),genba,table_name,DelFLG);
					zahyou_id_list = cm.get_rosen_JUDAN_ID_LIST(getApplicationContext(),genba,table_name);
					text.setText("測点名 : 左勾配 : 右勾配");
					break;
				case 2:
					table_name =  "m_rosen_kakufuku";
					point_list = cm.get_rosen_JUDAN_LIST(getApplicationContext(),genba,table_name,DelFLG);
					zahyou_id_list = cm.get_rosen_JUDAN_ID_LIST(getApplicationContext(),genba,table_name);
					text.setText("測点名 : 左拡幅幅 : 右拡幅幅");
					break;
				}
				/* リスト関係のプロパティ */
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_list_item_1, point_list);
				if(DelFLG == 1){
					adapter = new ArrayAdapter<String>(this,
			                    android.R.layout.simple_list_item_multiple_choice, point_list);
				}
				list.setAdapter(adapter);
			}catch(Exception e){
				bld.setTitle("エラー");
				bld.setMessage(e.toString());
				bld.setPositiveButton("OK", null);
				bld.create();
				bld.show();
				return;
			}
			//変化点のリストが空のときに表示
			if(point_list.isEmpty()){
				// If the edit left no change points, the screen closes after OK.
				bld.setTitle("エラー");
				bld.setMessage("変化点が登録されていません");
				bld.setCancelable(false);
				bld.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Rosen2_JudanIchiranActivity.this.finish();
							}
				});
				AlertDialog alert = bld.create();
				alert.show();
				return;
			}

       }
   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}
	/**
	 * Any menu item opens the help screen; the item itself is not inspected.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Activity ac;
		ac = this;
        ac.startActivity(new Intent(ac, HelpActivity.class));

		return true;
	}
}
