/*
 * Shows the intersection points of the current site's route as a list, either for editing or, when
 * the launching intent carries delFLG 1, for deleting several at once. loadListData fills
 * point_list (names) and zahyou_id_list (coordinate ids) in parallel, so one list position indexes
 * both. The adapter wraps point_list itself, so reloads refresh the view in place. Deletion
 * removes the checked rows from d_zahyou and m_rosen_info in one transaction and can then rename
 * the remaining points with the names they had before the deletion. In edit mode a tap opens
 * RosenInput3Activity, and the list is reloaded when that screen returns.
 */
package activity.sokuryouV2;

import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;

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

import common.Common;
import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;

public class Rosen1_IPIchiranActivity extends Pref implements AdapterView.OnItemClickListener {
    ListView list;
    ArrayList<String> point_list;
    /**
     * Copy of the names as they were before a deletion; the slide step hands them out again, in
     * order, to the remaining points.
     */
    ArrayList<String> point_list2;

    /**
     * Coordinate ids in the same order as point_list; index i of one list matches index i of the
     * other.
     */
    ArrayList<Integer> zahyou_id_list;
    int genbaId;
    /**
     * Id of the first route found for the site; loadListData sets it, and every m_rosen_info
     * delete and update uses it.
     */
    int rosenId;
    private final static int SHOW_SUB_FORM = 0;
    ArrayAdapter<String> arrayAdapter;
    int flg = 0;
    Common cm = new Common();
    /**
     * 1 when launched for deletion (multi-choice list, delete button shown, taps ignored),
     * otherwise 0.
     */
    Integer DelFLG = 0;
    /**
     * Becomes 1 when any checked row is not the last one in the list, which leaves a gap in the
     * names and triggers the slide prompt.
     */
    int slide_flg = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //起動フラグ
        int on_off_flg = (Integer) get_pref("TrialFLG", 0);
        if (on_off_flg == 0) {
            //アプリ名の変更
            this.setTitle(R.string.app_name_otamesi);
        }
        // Both lists must exist before loadListData runs, because it clears and refills them
        // rather than replacing them.
        zahyou_id_list = new ArrayList<Integer>();
        point_list = new ArrayList<String>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zahyou_delete);
        genbaId = (Integer) get_pref("GenbaID", 0);
        loadListData();
        //一覧セット
        list = (ListView) findViewById(R.id.delete_list);
        Intent intent = getIntent();
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, point_list);

        Button delete_btn = (Button) findViewById(R.id.delete_btn);
        Button delete_select = (Button) findViewById(R.id.delete_select);
        DelFLG = intent.getIntExtra("delFLG", 0);
        if (DelFLG == 1) {
            //チェックボックス付きのリスト
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, point_list);
        } else {
            //リスト
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, point_list);
            //削除ボタン非表示
            delete_btn.setVisibility(View.INVISIBLE);
        }
        list.setAdapter(arrayAdapter);
        list.setOnItemClickListener(this);

        delete_select.setVisibility(View.INVISIBLE);
		
		 
		delete_btn.setOnClickListener( 
				new android.view.View.OnClickListener() { 
				    public void onClick(View v) {
				    	
			    	new AlertDialog.Builder(Rosen1_IPIchiranActivity.this) 
		  			.setTitle("確認")
			    	.setMessage("削除しますか？") 
			    	.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){
						//DEL処理
						clsSQLite sql = new clsSQLite(Rosen1_IPIchiranActivity.this, "SOKURYOU.db", 1);
						try{
							//SQLite使う準備
							sql.DBOpen();
							//トランザクション開始
							sql.beginTransaction();
							
					    	// Each checked item id is used below as an index into zahyou_id_list;
					    	// with nothing checked the transaction is rolled back and the user is
					    	// asked to pick a point.
					    	long[] selected_item_id = list.getCheckItemIds();	
					    	if (selected_item_id.length > 0) {
					    		//入れ替え後の名前
				    			point_list2 = new ArrayList<String>();
				    			// Names are copied before the reload in the slide step refills
				    			// point_list, so the old names can be reused.
				    			for(int num = 0; num < point_list.size() ; num++){
				    				point_list2.add(point_list.get(num));
				    			}
					    		//選択されたitemのidを配列にする
					    		ArrayList<Integer> zahyou_id = new ArrayList<Integer>();
					    		for(long	item_id	:	selected_item_id) {
					    			zahyou_id.add(zahyou_id_list.get((int) item_id));
					    			// Example: with three points (indexes 0 to 2), checking index
					    			// 1 gives 2 > 1 and sets slide_flg, while checking only index
					    			// 2 leaves it at 0.
					    			if(zahyou_id_list.size() - 1 > (int) item_id ){
					    				slide_flg = 1;
					    			}
					    		}
					    		//データ削除
					    		ZahyouDao.deletePrimaryKey(sql, genbaId, zahyou_id);
					    		RosenInfoDao.deletePrimaryKey(sql, genbaId,  rosenId,zahyou_id);
					    		
					    		clsMessage.show(Rosen1_IPIchiranActivity.this, "確認", "削除しました" , new DialogInterface.OnClickListener() {
					    			public void onClick(DialogInterface dialog, int which) {
					    				// When only the last point was deleted, the remaining
					    				// names have no gap, so the screen just closes.
					    				if(slide_flg == 0){
					    					//GUI終了
					    					finish();
					    				}else{									
							    			AlertDialog.Builder builder = new AlertDialog.Builder(Rosen1_IPIchiranActivity.this) 
							    			.setTitle("確認")
							    			.setMessage("IP名をスライドしますか。") 
							    			.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							    				public void onClick(DialogInterface dialog, int which){
						  							// The reload shrinks zahyou_id_list to the surviving
						  							// points, in query order, before names are
						  							// reassigned.
						  							loadListData();
								    				clsSQLite sql = new clsSQLite(Rosen1_IPIchiranActivity.this, "SOKURYOU.db", 1);
								    				try{
								    					//SQLite使う準備
								    					sql.DBOpen();
								    					//トランザクション開始
								    					sql.beginTransaction();
								    		            //残った交点に削除前の名前を先頭から順に振り直す
														for(int num = 0; num < zahyou_id_list.size() ; num++){
														    // Example: names IP.1, IP.2 and IP.3 on ids 10, 11
														    // and 12, with IP.2 deleted, leave ids 10 and 12. Id
														    // 10 gets IP.1 with sort 1, and id 12 gets IP.2 with
														    // sort 2. Single quotes are doubled so the name
														    // stays a valid SQL literal.
														    sql.execute("UPDATE m_rosen_info SET ten_mei = '" + point_list2.get(num).replace("'", "''") 
												             		 + "',sort=" + (num + 1) + "  WHERE " +
												             		 		"genba_id = " + genbaId + 
												             		 		" AND zahyou_id = " + zahyou_id_list.get(num) + 
												             		 		" AND rosen_id = " + rosenId +   " ", new ArrayList<Object>(), new ArrayList<Object>());
														    // d_zahyou stores the name without the IP. prefix,
														    // so IP.2 is written here as 2.
														    sql.execute("UPDATE d_zahyou SET point_name = '" +  point_list2.get(num).replace("IP.", "").replace("'", "''") + "'  WHERE " +
												             		 		"genba_id = " + genbaId + 
												             		 		" AND zahyou_id = " + zahyou_id_list.get(num) + 
												             		 		"  ", new ArrayList<Object>(), new ArrayList<Object>());
																}
										    	        //トランザクション終了	  	         
										    		 	sql.Commit();
													    finish();

											    	} catch (Exception e){
														// On failure every rename is undone, the error is
														// shown and the screen closes on OK.
														sql.Rollback();
														clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
														clsMessage.show(Rosen1_IPIchiranActivity.this, "エラー", e.toString(), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																finish();
															}
														});
													} finally {	
														sql.DBclose();
													} 				
													
							    				}
							    			}); 
							    			
							    			//いいえ
							    			builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
							    			public void onClick(DialogInterface dialog, int which) 
							    			{
							    				//GUI終了
							    			    finish();		
							    			}
							    			});
							    			AlertDialog dialog2 = builder.create();
							    			dialog2.show();
					    				}

					    			}
					    		});

					    		//トランザクション終了
						    	sql.Commit();
						    	
					    	} else {
					    		//チェックされていないとき
					    		sql.Rollback();
					    		clsMessage.show(Rosen1_IPIchiranActivity.this, "エラー","削除する交点を選んでください");
							}
		    			} catch (Exception e){
		    				// Any failure during the delete undoes both table deletions, is logged
		    				// at level 4 with this class, method and line, and is shown as an
		    				// error.
		    				sql.Rollback();
		    				clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
		    	            clsMessage.show(Rosen1_IPIchiranActivity.this, "エラー", e.toString());	
						} finally {	
							sql.DBclose();
						} 	
					}
							}) 
					.setNegativeButton("いいえ", null) 
					.create()
					.show(); // 表示
					}
				}); 

    }

    /*リストが選択されたときの処理*/
    public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
        // Taps open the edit form only outside delete mode. The tapped position indexes
        // zahyou_id_list to pick the coordinate id passed as zahyou_id.
        if (DelFLG == 0) {
            Intent intent = new Intent(this, RosenInput3Activity.class);
            //編集ようフラグ
            intent.putExtra("henshuFLG", 1);
            // IDを渡す
            intent.putExtra("zahyou_id", zahyou_id_list.get(position));
            //サブ画面呼び出し
            startActivityForResult(intent, SHOW_SUB_FORM);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Any menu item opens the help screen.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
        return true;
    }

    /**
     * Runs after the edit form closes, whatever its result code. The reload refills point_list in
     * place, and notifyDataSetChanged makes the adapter redraw from it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case SHOW_SUB_FORM:
                //リストを新たに読み込む
                loadListData();
                arrayAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the first route of the site and loads its points with output-order flag 1 and category
     * 中 into the two parallel lists. A site with no route throws into the catch, which shows an
     * error and closes the screen on OK. An empty point list shows a notice and also closes the
     * screen on OK.
     */
    private void loadListData() {
        ArrayList<RosenData> rosen;
        ArrayList<RosenInfoData> rosen_info = null;
        ArrayList<Integer> orderNumFlgListW = new ArrayList<Integer>();

        clsSQLite sql = new clsSQLite(this, "SOKURYOU.db", 1);

        try {
            //SQLite使う準備
            sql.DBOpen();
            //最初に読み込むときにクリアする
            point_list.clear();
            zahyou_id_list.clear();
            //路線データを取得して rosenId を取得
            rosen = new ArrayList<RosenData>();
            RosenDao.read(sql, rosen, genbaId);
            if (rosen.size() > 0) {
                rosenId = rosen.get(0).getRosenId();
            } else {
                throw new Exception("路線の標準断面を先に登録してください。");
            }

            //中間点だけを
            orderNumFlgListW.add(1);

            //出力順が中間点の交点名を全て読み込んでおく
            rosen_info = new ArrayList<RosenInfoData>();
            RosenInfoDao.read(sql, rosen_info, genbaId, rosenId, orderNumFlgListW, "中");

            if (rosen_info.size() > 0) {
                // リストに追加
                for (RosenInfoData d : rosen_info) {
                    point_list.add((d.getTenMei()));
                    zahyou_id_list.add(Integer.valueOf(d.getZahyouId()));
                }
            }

            if (point_list.isEmpty()) {
                clsMessage.show(Rosen1_IPIchiranActivity.this, "確認", "交点が登録されていません",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 終了処理
                                finish();
                            }
                        });
                return;
            }
        } catch (Exception e) {
            clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
            clsMessage.show(Rosen1_IPIchiranActivity.this, "エラー", "リストの取得に失敗しました",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 終了処理
                            finish();
                        }
                    });
        } finally {
            // The database is closed on every path, including the early return for an empty list.
            sql.DBclose();
        }

    }
}
