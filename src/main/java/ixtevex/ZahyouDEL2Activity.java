/*
 * Lists the coordinate records of the current site from the SQLite database and lets the user
 * check rows and delete them, together with their linked route rows. onCreate reads the site,
 * kanmuri and point name from preferences plus an optional DispkanmuriID extra, and builds a
 * SELECT whose filters depend on whether the chosen kanmuri equals the one returned for the "No."
 * column. It fills aryPointList and listItem2 in parallel, so list position i always describes
 * aryPointList.get(i), and then picks a single-line or multiple-choice adapter. The field flg
 * decides whether rows are point-name groups (1) or single rcl records (0), and sel_flg switches
 * between browse and check mode. fncDelete turns the checked positions back into database ids and
 * deletes from five tables in one transaction. Tapping a group row, or a delete, starts a new
 * instance of this screen, and onActivityResult reloads the list when that instance returns.
 */
package ixtevex;

import activity.android.dao.KanmuriDao;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.PlotActivity;
import activity.sokuryouV2.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends Pref, which supplies get_pref and set_pref, and registers itself as the row click
 * listener for listView.
 */
public class ZahyouDEL2Activity extends Pref implements AdapterView.OnItemClickListener {

	/**
	 * Request code used whenever this screen starts a new copy of itself; onActivityResult reloads
	 * the list only for this code.
	 */
	private final static int	SHOW_SUB_FORM		= 0;
	/**
	 * Both adapters wrap the same listItem2, so switching between them changes only how rows are
	 * drawn (plain or with check boxes), not which rows exist.
	 */
	ArrayAdapter<String>		arrayAdapterList;
	ArrayAdapter<String>		arrayAdapterMulti;

	ListView					listView;

	/**
	 * A new Hashtable is created for each cursor row before it is added to aryPointList, so no two
	 * list entries share a map.
	 */
	Hashtable<String, String> 	hashRow;			//行追加用ハッシュテーブル
	ArrayList<String> 			listItem;			//リスト項目
	/**
	 * Row data kept in the same order as listItem2; fncDelete, onItemClick and getMatchingIdx all
	 * use a list position directly as an index into this list.
	 */
	ArrayList<Hashtable<String, String>> aryPointList;
	ArrayList<String>			listItem2;

	String						rcl;
	int							idx					= 0;
	/**
	 * Starts as the SaveKanmuriName preference; onItemClick overwrites it with the kanmuri of the
	 * tapped row.
	 */
	int							kanmuriID;
	/**
	 * Last id returned by KanmuriDao.getKanmuriId for the "No." column, or 0 if none; when
	 * SELECT_kanmuriID equals it, the screen shows the cross-kanmuri route list instead of one
	 * kanmuri.
	 */
	int 						NokanmuriID = 0;
	/**
	 * Value of the DispkanmuriID extra, 0 when the extra is absent; it is passed on again when the
	 * screen restarts after a delete.
	 */
	int 						DispkanmuriID = 0;
	int 						SELECT_kanmuriID = 0;
	/**
	 * Scroll position saved in onItemClick (first visible row index and its pixel offset) and
	 * restored with setSelectionFromTop in onActivityResult.
	 */
	int 						list_position = 0;
	int 						list_y = 0;
	int							genbaID;
	int							zahyouID;
	String						pointName;
	/**
	 * 1 when rows are point-name groups, 0 when each row is a single rcl record; it selects the
	 * adapter, the key fncDelete reads from each row, and whether the jump menu is offered.
	 */
	int 						flg = 0;
	/**
	 * 0 means browse mode, where taps open a point; 1 means check mode, where the delete button is
	 * shown and taps are ignored.
	 */
	int 						sel_flg = 0;
	/**
	 * Set when m_rosen_info holds rows for this site and the preference kanmuri, which makes the
	 * delete confirmation show a stronger warning.
	 */
	boolean 					rosen_flg = false;

    /**
     * Sets up the whole screen: reads state, runs the list query, fills the adapters, checks for
     * route data, sets button visibility and wires the select and delete buttons.
     */
    public void onCreate(Bundle savedInstanceState) {

    	try {

	        super.onCreate(savedInstanceState);

	        //お試し版フラグ
	       	int TrialFLG = (Integer) get_pref("TrialFLG",0);
	       	// A stored value of 0, which is also the default when the preference is unset,
	       	// switches the title to the trial title.
	       	if (TrialFLG == 0 ) {
	   			setTitle(R.string.app_name_otamesi);
	   			}

	       	//現場IDを取得
	   		genbaID = (Integer) get_pref("GenbaID", 0);

	   		//冠名を取得
	   		kanmuriID = (Integer) get_pref("SaveKanmuriName",0);
	   		//測点名を取得
	   		pointName = (String) get_pref("SavePointName","");

	   		//画面遷移データを取得
	   		Intent intent = getIntent();
	   		DispkanmuriID = intent.getIntExtra("DispkanmuriID", 0);

	   		// An extra wins over the preference: opening with DispkanmuriID 5 shows kanmuri 5 even
	   		// if the preference holds 3; with no extra, the preference value 3 is used.
	   		if (DispkanmuriID != 0) {
	   			SELECT_kanmuriID = DispkanmuriID;
	   			} else {
	   				SELECT_kanmuriID = kanmuriID;
	   			}

	        setContentView(R.layout.zahyou_delete);

            // objErrCheck is set only once the cursor has been assigned, so the finally block
            // closes the cursor only when the query actually ran.
            Object objErrCheck = null;
            int		intCnt=0;

	    	listView = (ListView)findViewById(R.id.delete_list);
	    	
	        //SQLiteクラスの生成
	        clsSQLite clsDB = new clsSQLite(this, "SOKURYOU.db", 1);
	        Cursor	cRset = null;	//SQLite用リセット
	        ArrayList<String> aryType = new ArrayList<String> ();
			ArrayList<String> aryValue = new ArrayList<String> ();
	    	Button DELbtn = (Button)findViewById(R.id.delete_btn);
	    	Button Cselect = (Button)findViewById(R.id.delete_select);

            try {

                //データベースオープン
                clsDB.DBOpen();

            	//リストデータ格納場所を生成
    	        listItem = new ArrayList<String>();

    	        //冠名IDを取得
    	        ArrayList<String> aryColumn = new ArrayList<String>();
    	        aryColumn.add("No.");
            	// Only the last id yielded by the loop is kept; if the DAO returns nothing,
            	// NokanmuriID stays 0.
            	for (Integer i : KanmuriDao.getKanmuriId(clsDB, genbaID, aryColumn)) {
            		NokanmuriID = i;
            	}

            	//抽出SQL
            	StringBuilder sbSQL = new StringBuilder();
            	sbSQL.append("SELECT a.zahyou_id, a.kanmuri_id, b.kanmuri_name, a.point_name, a.rcl,a.memo,a.kakufuku_type,a.judan_type,a.oudan_type");
            	sbSQL.append(" FROM m_kanmuri b" );
               	// Because the WHERE clause tests a.genba_id, kanmuri rows with no matching
               	// d_zahyou row drop out, so in practice only kanmuri that have coordinates for
               	// this site are listed.
               	sbSQL.append("   LEFT OUTER JOIN d_zahyou a ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id");
               	sbSQL.append(" WHERE a.genba_id = ?  ");
               	aryType.add("INT");
            	// Values must be appended to aryValue in the same order as the ? markers appear in
            	// sbSQL, since only this array is handed to exeSelect.
            	aryValue.add(String.valueOf(genbaID));

            	// Route view: rows come from every kanmuri flagged rosen_flg = 1 instead of from
            	// one kanmuri.
            	if (NokanmuriID == SELECT_kanmuriID) {
               	sbSQL.append(" AND b.rosen_flg = 1 ");

               	// The rcl '中' filter applies when the screen was not opened with this kanmuri as
               	// DispkanmuriID, e.g. when opened with no extra and the preference kanmuri equals
               	// NokanmuriID.
               	if (DispkanmuriID != SELECT_kanmuriID) {
               		sbSQL.append(" AND a.rcl = '中' ");
               		}

               	} else {
               		// Single-kanmuri view: rows are limited to SELECT_kanmuriID, start as groups
               		// (flg 1) in browse mode, with the delete button visible and the select button
               		// hidden.
               		sbSQL.append(" AND a.kanmuri_id = ? ");
               		aryType.add("STRING");
                	aryValue.add(String.valueOf(SELECT_kanmuriID));
                	flg = 1;
                	sel_flg = 0;
                	DELbtn.setVisibility(View.VISIBLE);
                	Cselect.setVisibility(View.INVISIBLE);
               	}

            	//測点名の指定がなく冠名IDが2,3以外の場合は測点名ごとにまとめる
                if (pointName.equals("") && SELECT_kanmuriID != 2 && SELECT_kanmuriID != 3) {
                	//絞込から来た場合は測点名のみ一覧に表示
                	if (NokanmuriID == SELECT_kanmuriID) {
                		// Both views group here, so flg is 1 in either branch; the single-kanmuri
                		// branch above has already set it.
                		flg = 1;
                	}
                	sbSQL.append("GROUP BY b.kanmuri_id, a.point_name ");
                } else {
                	// With a stored point name, or for kanmuri 2 or 3, each matching record
                	// becomes its own row keyed by rcl; pointName fills the last ? marker.
                	flg = 0;
                	sbSQL.append("AND a.point_name = ? ");
                	aryValue.add(pointName);
                }

                //並び替え
                if (NokanmuriID == SELECT_kanmuriID) {
                	// Multiplying by 1.0 makes SQLite compare tuika_kyori as a number, so if it is
                	// stored as text, '10' sorts after '9' rather than before it.
                	sbSQL.append("ORDER BY a.tuika_kyori * 1.0, a.sort1, a.sort2");
                } else {
                	sbSQL.append("ORDER BY a.sort1, a.sort2");
                }

                cRset = clsDB.exeSelect(sbSQL.toString(), aryValue.toArray(new String[aryValue.size()]));
                objErrCheck = cRset;
                // Clearing the builder and both value lists lets the route check below reuse
                // aryType and aryValue from an empty state.
                sbSQL.delete(0, sbSQL.length());//ＳＱＬを格納する変数をクリア
                aryType.clear();
				aryValue.clear();

                //データの数
	            intCnt = 0;
	            aryPointList = new ArrayList<Hashtable<String, String>>();
	            listItem2 = new ArrayList<String>();

	            // Each cursor row adds exactly one map to aryPointList and one label to listItem2,
	            // keeping the two lists aligned by position.
	            while (cRset.moveToNext()) {
	                hashRow = new Hashtable<String, String>();
	                if (flg == 1) {

	                	//マーカー文字付与
	                	String ckadd = "";
	        	   		if (!clsDB.getString("judan_type",cRset).equals("")) {
	        	   		ckadd = ckadd + "" + " " + "縦";
	        	   		}
	        	   		if (!clsDB.getString("oudan_type",cRset).equals("")) {
	        	   		ckadd = ckadd + " 横";
	        	   		}
	        	   		if (!clsDB.getString("kakufuku_type",cRset).equals("")) {
	        	   		ckadd = ckadd + " 拡";
	        	   		}

	                	hashRow.put("kanmuri_id", clsDB.getString("kanmuri_id",cRset));
	    	            hashRow.put("point_name", clsDB.getString("point_name",cRset));
	    	            // point_memo is the label in the single-kanmuri view, while title adds the
	    	            // kanmuri name and markers for the route view.
	    	            hashRow.put("point_memo", clsDB.getString("point_name",cRset) + " " + clsDB.getString("memo",cRset));
	    	            hashRow.put("title", clsDB.getString("kanmuri_name",cRset) + clsDB.getString("point_name",cRset) + " " + ckadd + " " + clsDB.getString("memo",cRset));

	    	            if(NokanmuriID == SELECT_kanmuriID) {
	    	                listItem2.add(String.format("%s", hashRow.get("title")));
	    	            } else {
	    	            	listItem2.add(String.format("%s", hashRow.get("point_memo")));
	    	            }
	    	        } else {

	    	        	// Rows with an empty rcl are stored and shown as "空欄" and also keep their
	    	        	// zahyou_id; fncDelete turns "空欄" back into an empty string when it
	    	        	// matches rows for deletion.
	    	        	if (clsDB.getString("rcl",cRset).equals("") || clsDB.getString("rcl",cRset) == null) {
	    	        		hashRow.put("kanmuri_id", clsDB.getString("kanmuri_id",cRset));
	    	        		hashRow.put("zahyou_id", clsDB.getString("zahyou_id",cRset));
	    	        		hashRow.put("rcl", "空欄");
		    	            hashRow.put("title", "空欄");
		    	            listItem2.add(String.format("%s", "空欄"));

	    	        	} else {

		    	            hashRow.put("kanmuri_id", clsDB.getString("kanmuri_id",cRset));
		    	            hashRow.put("rcl", clsDB.getString("rcl",cRset));
		    	            hashRow.put("title", clsDB.getString("rcl",cRset));
		    	            listItem2.add(String.format("%s", hashRow.get("title")));

	    	        	}

	    	        }
	                aryPointList.add(hashRow);
	            	intCnt = intCnt + 1;
	            }
	            // The adapters are built only when the query succeeds; if it fails, the catch
	            // block returns before any adapter or button is set up.
	            arrayAdapterMulti = new ArrayAdapter<String>(this,
	                    android.R.layout.simple_list_item_multiple_choice, listItem2);

	            arrayAdapterList = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, listItem2);

            } catch (Exception ex) {
	    		// The log entry records this class, method and line, then the error dialog is
	    		// shown and onCreate stops; the finally block below still closes the cursor and
	    		// database.
	    		clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
				clsMessage.show(this, "エラー", "エラーが発生しました");
				return;
            } finally {
                //クローズ出来ていればクローズする
                if (objErrCheck != null) {
                	cRset.close();
                }
                if (clsDB != null) {
                	clsDB.DBclose();
                }
            }

            //データが登録されていない場合は
            if (intCnt <= 0) {
            	//メッセージボックス出力
            	clsMessage.show(this, "注意", "座標データが登録されていません",
            		new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				finish();
            				}
            			});

            }

            // The route list opens as a plain list for browsing, while single-kanmuri groups and
            // rcl rows open with check boxes so rows can be ticked for deletion.
            if (flg == 1) {
            	if(NokanmuriID == SELECT_kanmuriID) {
            		listView.setAdapter(arrayAdapterList);
            	} else {
            		listView.setAdapter(arrayAdapterMulti);
            	}

            	} else {
            	listView.setAdapter(arrayAdapterMulti);
            	}


	        listView.setOnItemClickListener(this);

            // A second database session only counts route info rows, and its result just sets
            // rosen_flg for the delete warning.
            try {

                //データベースオープン
            	clsDB.DBOpen();

            	//----------------------
            	//路線データの有無チェック
            	//----------------------
            	aryType.add("INT");
            	aryValue.add(String.valueOf(genbaID));

            	aryType.add("STRING");
            	// The preference kanmuriID is bound here, not SELECT_kanmuriID, so the check
            	// follows the stored kanmuri even when an extra chose another one.
            	aryValue.add(String.valueOf(kanmuriID));

            	int rflg = 0;
            	// getColumnNum receives both the type and value lists and returns the COUNT(*)
            	// result as an int.
            	rflg = clsDB.getColumnNum("SELECT COUNT(*) FROM m_rosen_info WHERE genba_id = ? AND kanmuri_id = ?", aryType, aryValue);

            	aryType.clear();
				aryValue.clear();

            	if (rflg > 0) {
            		rosen_flg = true;
            	}

            } catch (Exception ex) {
	    		clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
				clsMessage.show(this, "エラー", "エラーが発生しました");
				return;
            } finally {
                //クローズ出来ていればクローズする
                if (clsDB != null) {
                	clsDB.DBclose();
                }
            }

            // The grouped route list starts in browse mode, with delete hidden and select shown.
            if (flg == 1) {
            	if(NokanmuriID == SELECT_kanmuriID) {
            		DELbtn.setVisibility(View.INVISIBLE);
            		Cselect.setVisibility(View.VISIBLE);
            	} else {
            		// Any other list opens ready for deletion, with the select button hidden.
            		DELbtn.setVisibility(View.VISIBLE);
            		Cselect.setVisibility(View.INVISIBLE);
            	}
    		} else {
    			DELbtn.setVisibility(View.VISIBLE);
        	    Cselect.setVisibility(View.INVISIBLE);
    		}


            //----------------
            //選択
            //----------------
            // 選択ボタン押下処理
            Cselect.setOnClickListener(new View.OnClickListener() {
	            // Each press flips sel_flg and swaps the adapter on the shared listItem2, showing
	            // the delete button only while check boxes are shown.
	            public void onClick(View v) {
	            	if (sel_flg == 0) {
	            		sel_flg = 1;
	            		DELbtn.setVisibility(View.VISIBLE);
	            		//ListViewに配列をセットする
	                	listView.setAdapter(arrayAdapterMulti);
	            	} else {
	            		sel_flg = 0;
	            		DELbtn.setVisibility(View.INVISIBLE);
	            		//ListViewに配列をセットする
	                	listView.setAdapter(arrayAdapterList);
	            	}
	            }
	        });

            // 削除ボタン押下処理
            DELbtn.setOnClickListener(new View.OnClickListener() {
	            // The confirmation text depends on rosen_flg, worked out once in onCreate; nothing
	            // is deleted until "はい" is pressed.
	            public void onClick(View v) {

	            	String message="";

	            	if (rosen_flg == true) {
	            		message = "路線データを削除すると測量計算などに支障が出る可能性があります\n削除してよろしいですか？";
	            	} else {
	            		message = "削除してよろしいですか？";
	            	}

	                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ZahyouDEL2Activity.this);
	                alertDialog.setTitle("確認");
	    			alertDialog.setMessage(message);
	                alertDialog.setPositiveButton("はい",
	                    new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface dialog, int which) {
	            			fncDelete();
	            			}
	            		});
	            	alertDialog.setNegativeButton("いいえ",null);
	            	alertDialog.create().show();
	            }

	        });


        } catch (Throwable e) {
            throw e;
		}
    }


    /**
     *
     * 削除
     */
    private void fncDelete() {

        // Reads the checked rows, resolves each one to its d_zahyou records, and builds one WHERE
        // condition per table from their ids. It then runs five deletes in one transaction, after
        // which the screen restarts on the same kanmuri filter.
        try {

        	//削除SQL
        	StringBuilder sbSQL = null;//SQL
        	ArrayList<String> aryGType = new ArrayList<String> ();
    		ArrayList<String> aryGValue = new ArrayList<String> ();

    		ArrayList<String> aryType2 = null;
    		ArrayList<String> aryValue2 = null;
    		ArrayList<String> aryType3 = null;
    		ArrayList<String> aryValue3 = null;
    		ArrayList<String> aryType4 = null;
    		ArrayList<String> aryValue4 = null;
    		ArrayList<String> aryType5 = null;
    		ArrayList<String> aryValue5 = null;

        	//SQL抽出用
        	Cursor cRset = null;
        	Object objErrCheck = null;

    		// Counts the matched coordinate records across all checked rows; the first one opens
    		// the " AND ((" group and every later one adds " OR (", so all records end up in a
    		// single parenthesised condition.
    		int idx = 0;

        	aryGType = new ArrayList<String> ();
        	aryGValue = new ArrayList<String> ();
    		aryType2 = new ArrayList<String> ();
    		aryValue2 = new ArrayList<String> ();
    		aryType3 = new ArrayList<String> ();
    		aryValue3 = new ArrayList<String> ();
    		aryType4 = new ArrayList<String> ();
    		aryValue4 = new ArrayList<String> ();
    		aryType5 = new ArrayList<String> ();
    		aryValue5 = new ArrayList<String> ();


        	//----------------
            //選択対象がある場合は
            //----------------
            long[] itemArray = listView.getCheckItemIds();

            // Each checked id is used as a position into aryPointList, which holds because
            // ArrayAdapter reports an item's position as its id; with no checked row, only the
            // "select a coordinate" message is shown.
            if(itemArray.length > 0){

            	//SQLiteクラスの生成
    	        clsSQLite clsDB = new clsSQLite(this, "SOKURYOU.db", 1);

    	        try {

    	        	//データベースオープン
                    clsDB.DBOpen();

	                sbSQL = new StringBuilder();
	                // Each delete starts with a bound genba_id; the per-record conditions are
	                // added to the text later, and only the genba_id value goes into the bound
	                // lists.
	                sbSQL.append("DELETE FROM d_zahyou WHERE genba_id = ?");

	                //最初は必須
	                aryGType.add("INT");
	                aryGValue.add(String.valueOf(genbaID));

	                String sql2 = "DELETE FROM m_rosen_info WHERE genba_id = ?";
	                String sql3 = "DELETE FROM m_rosen_judan WHERE genba_id = ?";
	                String sql4 = "DELETE FROM m_rosen_oudan WHERE genba_id = ?";
	                String sql5 = "DELETE FROM m_rosen_kakufuku WHERE genba_id = ?";

	                aryType2.add("INT");
	                aryValue2.add(String.valueOf(genbaID));

	                aryType3.add("INT");
	                aryValue3.add(String.valueOf(genbaID));

	                aryType4.add("INT");
	                aryValue4.add(String.valueOf(genbaID));

	                aryType5.add("INT");
	                aryValue5.add(String.valueOf(genbaID));

	                for (long result : itemArray) {
	                	String ckairen = "";

	                	if (flg == 1) {
	                		// For grouped rows the key is the row's point name, which also
	                		// overwrites the pointName field; for rcl rows pointName keeps its
	                		// current value and the stored rcl is used, with "空欄" mapped back to
	                		// an empty string.
	                		pointName = aryPointList.get((int) result).get("point_name");
	        			} else {
	        				if (aryPointList.get((int) result).get("rcl").equals("空欄")) {
	        				ckairen = "";
	        				} else {
	        				ckairen = aryPointList.get((int) result).get("rcl");
	        				}
	        			}

	                	ArrayList<String> aryValue = new ArrayList<String> ();
	            		StringBuilder sbSQL6 = new StringBuilder();
	            		// Finds every coordinate record under the chosen kanmuri and point name,
	            		// and for rcl rows also the exact rcl, so selecting one group row deletes
	            		// all records of that point.
	            		sbSQL6.append("SELECT zahyou_id, kanmuri_id FROM d_zahyou WHERE genba_id = ? ");
	            		sbSQL6.append("AND kanmuri_id = ? ");
	            		sbSQL6.append("AND point_name = ? ");
	                   	aryValue.add(String.valueOf(genbaID));

	                   	//路線の一覧から選択した場合は行の冠名IDを使う
	            		if (NokanmuriID == SELECT_kanmuriID) {
	                   		aryValue.add(String.valueOf(aryPointList.get((int) result).get("kanmuri_id")));
	                   	} else {
	                   	aryValue.add(String.valueOf(SELECT_kanmuriID));
	               		}
	                    aryValue.add(pointName);

	                    if (flg == 0) {
	                    	sbSQL6.append(" AND RCL = ? ");
	                    	aryValue.add(ckairen);
	                    }

	            		// The previous selection's cursor is closed before it is replaced, so only
	            		// one cursor stays open during the loop.
	            		if (cRset != null) {
	            			cRset.close();
	            		}
	            		cRset = clsDB.exeSelect(sbSQL6.toString(), aryValue.toArray(new String[aryValue.size()]));
	            		objErrCheck = cRset;
	            		sbSQL6.delete(0, sbSQL6.length());//ＳＱＬを格納する変数をクリア

	            		while (cRset.moveToNext()) {

	                		//路線パラメータのMAX値出し
	                		ArrayList<String> aryType7 = new ArrayList<String> ();
	                		ArrayList<String> aryValue7 = new ArrayList<String> ();

	                		aryType7.add("INT");
	                		aryValue7.add(String.valueOf(genbaID));

	            			aryType7.add("INT");
	            			aryValue7.add(clsDB.getString("zahyou_id", cRset));

	            			aryType7.add("INT");
	            			aryValue7.add(clsDB.getString("kanmuri_id", cRset));

	            			int rID = 0;
	            			// Looks up the highest rosen_id recorded for this coordinate; the
	            			// three route detail deletes match on that rosen_id together with
	            			// zahyou_id.
	            			rID = clsDB.getColumnNum("SELECT MAX(rosen_id) FROM m_rosen_info WHERE genba_id = ? AND zahyou_id = ? AND kanmuri_id = ? ", aryType7, aryValue7);

	            			aryType7.clear();
	            			aryValue7.clear();

	            			// Example: records (zahyou 10, rosen 4) and (zahyou 11, rosen 5) build
	            			// sql3 as "... genba_id = ? AND ((zahyou_id = 10 AND rosen_id = 4) OR
	            			// (zahyou_id = 11 AND rosen_id = 5" and the closing ")" is added after
	            			// the loop.
	            			if (idx == 0) {
	            				sql2 = sql2 + " AND ((zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND kanmuri_id = " + clsDB.getString("kanmuri_id", cRset) + ")";
		                    	sbSQL = sbSQL.append(" AND ((zahyou_id = ").append(clsDB.getString("zahyou_id", cRset));
		                    	sbSQL = sbSQL.append(" AND kanmuri_id = ").append(clsDB.getString("kanmuri_id", cRset)).append(")");

		                    	sql3 = sql3 + " AND ((zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND rosen_id = " + rID + ")";
		                    	sql4 = sql4 + " AND ((zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND rosen_id = " + rID + ")";

		                    	sql5 = sql5 + " AND ((zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND rosen_id = " + rID + ")";

	            			} else {

	            				sql2 = sql2 + " OR (zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND kanmuri_id = " + clsDB.getString("kanmuri_id", cRset) + ")";
		                    	sbSQL = sbSQL.append(" OR (zahyou_id = ").append(clsDB.getString("zahyou_id", cRset));
		                    	sbSQL = sbSQL.append(" AND kanmuri_id = ").append(clsDB.getString("kanmuri_id", cRset)).append(")");

		                    	sql3 = sql3 + " OR (zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND rosen_id = " + rID + ")";
		                    	sql4 = sql4 + " OR (zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND rosen_id = " + rID + ")";

		                    	sql5 = sql5 + " OR (zahyou_id = " + clsDB.getString("zahyou_id", cRset) + " AND rosen_id = " + rID + ")";
	            			}
	                    	idx = idx + 1;
	                    	}

	            		}

	            		// Closes the outer parenthesis opened by the first matched record, once
	            		// for each of the five statements.
	            		sql2 = sql2 + ")";
	            		sbSQL = sbSQL.append(")");

	            		sql3 = sql3 + ")";
	            		sql4 = sql4 + ")";

	                    sql5 = sql5 + ")";

	                    // All five deletes share one transaction: Commit runs only after every
	                    // delete succeeds, and any exception reaches the catch block, which rolls
	                    // back.
	                    clsDB.beginTransaction();

                        clsDB.exeDelete(sbSQL.toString(), aryGType, aryGValue);

                        clsDB.exeDelete(sql2.toString(), aryType2, aryValue2);
                        clsDB.exeDelete(sql3.toString(), aryType3, aryValue3);
                        clsDB.exeDelete(sql4.toString(), aryType4, aryValue4);
                        clsDB.exeDelete(sql5.toString(), aryType5, aryValue5);

                        //コミット
	                    clsDB.Commit();

	                    //描画用キャッシュをクリア
	                    PlotActivity.clearCache();

	                    // Pressing OK closes this screen and starts a new copy, passing
	                    // DispkanmuriID on when it is non-zero so the same kanmuri filter is shown
	                    // again.
	                    clsMessage.show(this, "確認", "削除しました",
	                		new DialogInterface.OnClickListener() {
	                    		public void onClick(DialogInterface dialog, int which) {
	                    			finish();
									//画面再起動
	                    	        Intent intent = new Intent(ZahyouDEL2Activity.this, ZahyouDEL2Activity.class);

	                    	        //絞込中の冠名を引き継ぐ
	                    	        if(DispkanmuriID != 0) {
	                    	        intent.putExtra("DispkanmuriID", DispkanmuriID);
	                    	        }

	                        	    ZahyouDEL2Activity.this.startActivityForResult(intent, SHOW_SUB_FORM);
	                    			}
	                    		});

    			} catch (Exception ex) {
    				// After the rollback the user sees "削除できませんでした", and the screen closes when
    				// the dialog is confirmed.
    				clsDB.Rollback();//ロールバック
    				clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
                	clsMessage.show(this, "エラー", "削除できませんでした",
                            new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

    			} finally {
    				//クローズ出来ていればクローズする
                	if (objErrCheck != null) {
                		cRset.close();
                        cRset = null;
                    }
                	//DBクローズ
                	clsDB.DBclose();
                }

            } else {

    	        //選択されていない場合はメッセージボックス出力

            	clsMessage.show(this, "注意", "座標を選択してください");

    	    }

        } catch (Throwable e) {

            throw e;

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// A jump item with id 1 is added only when rows are grouped by point name, since the jump
    	// searches point names.
    	super.onCreateOptionsMenu(menu);

    	// メニューを作成
    	if (flg != 0) {
       	menu.add(0,1,0,"ジャンプ");}

    	return true;
    }

    /*
     * メニューの選択
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item){

    	// Both handled ids, and any other id, return true.
    	switch(item.getItemId()) {
    	// ジャンプ
    	case 1:

    		dialog_jump();

            return true;

        // ヘルプ
    	case 999:
    		// Item id 999 opens HelpActivity.
    		Intent t8 = new Intent(this, HelpActivity.class);
    	    startActivity(t8);

            break;
    	}
    	return true;
    }

    /*
     * ジャンプ
     */
    public void dialog_jump(){
		AlertDialog.Builder ad_jump = new AlertDialog.Builder(this);
		final EditText jump_text = new EditText(this);
		jump_text.setInputType(InputType.TYPE_CLASS_TEXT);

		AlertDialog.Builder	adconf = new AlertDialog.Builder(this);
		adconf.setView(jump_text);
		adconf.setTitle("ジャンプ");
		// The entered text is a prefix of a point name, without the kanmuri name.
		adconf.setMessage("入力した文字周辺にジャンプします\n見つからない場合は一番上にジャンプします\n冠名は入力しないでください");
    	adconf.setPositiveButton("OK",
	    	new DialogInterface.OnClickListener(){
	    		public void onClick(DialogInterface dialog, int which) {
	    			String jump_val = jump_text.getText().toString();

	    			int indexNo = 0;
	    			if (jump_val.equals("")) {
	    			indexNo = 0;
	    			} else {
	    				//入力文字を正規表現として解釈せずにそのまま検索する
	    				String rep_jump_val = Pattern.quote(jump_val);

	    				// Anchored at the start, so the input "12" matches the point names "12"
	    				// and "120" but not "312".
	    				String pattern = ("^" + rep_jump_val + ".*$");
	    				indexNo = getMatchingIdx(pattern);
	    			}

	    			// setSelection scrolls the list to the found row, or to the top when the input
	    			// is empty or nothing matches.
	    			listView.setSelection(indexNo);//設定

	    			dialog.cancel();

	    		}
	    	});

    	adconf.setNegativeButton("戻る",
	    	new DialogInterface.OnClickListener(){
	    		public void onClick(DialogInterface dialog, int which) {

	    		dialog.cancel();

	    		}
    	});

    	adconf.create().show();
    }

    //検索処理
    public Integer getMatchingIdx(String pattern_str) {
    	// Returns the position of the first row whose point_name fully matches the pattern, or 0
    	// if none does; it reads the point_name key, which only rows built while flg is 1 contain.
    	Integer index = 0;
    	Integer idx = 0;

   	    Pattern pattern = Pattern.compile(pattern_str);

    	for(Hashtable<String, String> target: aryPointList){
    	    //Matcherクラスのインスタンス生成しパターンとマッチさせる
    	    Matcher matcher = pattern.matcher(target.get("point_name").toString());

    	    if(matcher.matches()){
    	    	//マッチしたときの位置を返す
    	    	index = idx;
    	    	break;
    	    }

    	    idx++;

    	}
    	return index;
    }


    /**
     * 選択項目取得処理
     */
   @Override
    public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	  //絞込からの場合は反応しない
      if (flg == 1 && sel_flg == 0) {

    	  if (NokanmuriID == SELECT_kanmuriID) {
    	      //選択された座標データをセットする
              kanmuriID = Integer.valueOf(aryPointList.get(position).get("kanmuri_id"));
              pointName = String.valueOf(aryPointList.get(position).get("point_name"));
              set_pref("SavePointName", pointName);

              //表示位置を保持
              int firstVisiblePosition = listView.getFirstVisiblePosition();
              list_position = firstVisiblePosition;

              View v = listView.getChildAt(0);
              int y = v.getTop();
              list_y = y;

              //画面再起動
              Intent intent = new Intent(ZahyouDEL2Activity.this, ZahyouDEL2Activity.class);
              // The row's kanmuri goes as DispkanmuriID, so the new copy filters on that kanmuri
              // instead of the stored one.
              intent.putExtra("DispkanmuriID", kanmuriID);
              ZahyouDEL2Activity.this.startActivityForResult(intent, SHOW_SUB_FORM);
    	  }
      }
    }

    // キーボタン押下時処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back clears the stored point name, so the next time a list opens it is not
        // narrowed to one point; back then proceeds as normal.
        switch (keyCode) {
            // 戻るボタン
            case KeyEvent.KEYCODE_BACK:
            	//検索情報をクリア
            	set_pref("SavePointName", "");
                break;
            default:
                break;
        }

        //親クラスのメソッド呼出
        return super.onKeyDown(keyCode, event);
    }


    //サブ画面から戻った場合に処理を行う
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

   		// Rebuilds the list after a copy of this screen returns; unlike onCreate, this query
   		// starts from d_zahyou and chooses grouping only by kanmuri id.
   		if (requestCode == SHOW_SUB_FORM) {

   	        //SQLiteクラスの生成
   	        clsSQLite clsDB = new clsSQLite(this, "SOKURYOU.db", 1);
   	        Cursor	cRset = null;	//SQLite用リセット
   			ArrayList<String> aryValue = new ArrayList<String> ();

   			 try {

   				clsDB.DBOpen();

   				StringBuilder sbSQL = new StringBuilder();
   				//抽出SQL
   	         	sbSQL.append("SELECT a.zahyou_id, a.kanmuri_id, b.kanmuri_name, a.point_name, a.rcl,a.memo,a.kakufuku_type,a.judan_type,a.oudan_type");
   	         	sbSQL.append(" FROM d_zahyou a" );
   	            sbSQL.append("   LEFT OUTER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id");
   	            sbSQL.append(" WHERE a.genba_id = ? ");

   	            aryValue.add(String.valueOf(genbaID));

   	            // Uses the same route and single-kanmuri filters as onCreate, based on the fields
   	            // as they are now.
   	            if (NokanmuriID == SELECT_kanmuriID) {
   	               	sbSQL.append(" AND b.rosen_flg = 1 ");
   	               	if (DispkanmuriID != SELECT_kanmuriID) {
   	               		sbSQL.append(" AND a.rcl = '中' ");
   	               	}
   	              } else {
   	               	sbSQL.append(" AND a.kanmuri_id = ? ");

   	               	aryValue.add(String.valueOf(SELECT_kanmuriID));
   	               }

   	             // Kanmuri 2 or 3 reload as rcl rows for the current pointName; any other kanmuri
   	             // reloads as point-name groups, and only the pointName field is cleared here, not
   	             // the preference.
   	             if (SELECT_kanmuriID == 2 || SELECT_kanmuriID == 3) {
   	            	 flg = 0;
   	            	 sbSQL.append("AND a.point_name = ? ");
   	            	 aryValue.add(pointName);
   	             } else {
   	            	 flg = 1;
   	            	 pointName = "";
   	                 sbSQL.append("GROUP BY b.kanmuri_id, a.point_name ");
   	             }

   	             //並び替え
                 if (NokanmuriID == SELECT_kanmuriID) {
                 	sbSQL.append("ORDER BY a.tuika_kyori * 1.0, a.sort1, a.sort2");
                 } else {
                 	sbSQL.append("ORDER BY a.sort1, a.sort2");
                 }

   	            cRset = clsDB.exeSelect(sbSQL.toString(), aryValue.toArray(new String[aryValue.size()]));

   	            //SQLを格納する変数をクリア
   	            sbSQL.delete(0, sbSQL.length());
   				aryValue.clear();

   	            int intCnt = 0;

   				// Both lists are replaced together, so row positions keep matching aryPointList
   				// after the reload.
   				aryPointList = new ArrayList<Hashtable<String, String>>();
   	            listItem2 = new ArrayList<String>();

   	            while (cRset.moveToNext()) {
	                hashRow = new Hashtable<String, String>();

	                if (flg == 1) {
	                	String ckadd = "";
	        	   		if (!clsDB.getString("judan_type",cRset).equals("")) {
	        	   		ckadd = ckadd + "" + " " + "縦";
	        	   		}
	        	   		if (!clsDB.getString("oudan_type",cRset).equals("")) {
	        	   		ckadd = ckadd + " 横";
	        	   		}
	        	   		if (!clsDB.getString("kakufuku_type",cRset).equals("")) {
	        	   		ckadd = ckadd + " 拡";
	        	   		}

	                	hashRow.put("kanmuri_id", clsDB.getString("kanmuri_id",cRset));
	    	            hashRow.put("point_name", clsDB.getString("point_name",cRset));
	    	            hashRow.put("title", clsDB.getString("kanmuri_name",cRset) + clsDB.getString("point_name",cRset) + " " + ckadd + " " + clsDB.getString("memo",cRset));

	    	            if(NokanmuriID == SELECT_kanmuriID) {
	    	                listItem2.add(String.format("%s", hashRow.get("title")));
	    	            } else {
	    	            	// This view labels rows with the point name alone, while onCreate adds
	    	            	// the memo.
	    	            	listItem2.add(String.format("%s", hashRow.get("point_name")));
	    	            }
	    	        } else {

	    	            if (clsDB.getString("rcl",cRset).equals("") || clsDB.getString("rcl",cRset) == null) {
		        		hashRow.put("kanmuri_id", clsDB.getString("kanmuri_id",cRset));
		        		hashRow.put("zahyou_id", clsDB.getString("zahyou_id",cRset));
		        		hashRow.put("rcl", "空欄");
			            hashRow.put("title", "空欄");
			            listItem2.add(String.format("%s", "空欄"));

		        	} else {

		    	            hashRow.put("kanmuri_id", clsDB.getString("kanmuri_id",cRset));
		    	            hashRow.put("rcl", clsDB.getString("rcl",cRset));
		    	            hashRow.put("title", clsDB.getString("rcl",cRset));
		    	            listItem2.add(String.format("%s", hashRow.get("title")));

		        	}

	    	        }
	                aryPointList.add(hashRow);
	            	intCnt = intCnt + 1;
	            }

   	            arrayAdapterMulti = new ArrayAdapter<String>(this,
   	                    android.R.layout.simple_list_item_multiple_choice,
   	                    listItem2);

   	            arrayAdapterList = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, listItem2);



   	            // Grouped lists come back as a plain list here even in the single-kanmuri view;
   	            // the button visibility and sel_flg are left as they were.
   	            if (flg == 1) {
   	            	//ListViewに配列をセットする
   	            	listView.setAdapter(arrayAdapterList);
                   } else {
                   //ListViewに配列をセットする
                   listView.setAdapter(arrayAdapterMulti);
                   }

   	            listView.setOnItemClickListener(this);

   	            // Restores the scroll position saved in onItemClick; if no row was tapped, both
   	            // values are still 0 and the list opens at the top.
   	            listView.setSelectionFromTop(list_position, list_y);

   	        } catch (Exception ex) {
   	        	clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
   				clsMessage.show(this, "エラー", "エラーが発生しました");
   				return;
   	        } finally {

   	        	//クローズ出来ていればクローズする
   	        	if (cRset != null) {
   	        		cRset.close();
   	        	}
   	        	if (clsDB != null) {
   	                clsDB.DBclose();
   	            }
   	        }

   			}
   		}
}
