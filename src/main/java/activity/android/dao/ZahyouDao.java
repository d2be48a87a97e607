/*
 * Reads and writes rows of the d_zahyou table through a clsSQLite helper; rows are scoped by
 * genba_id and identified by zahyou_id and kanmuri_id. Every method is static and shares no state
 * except the table name. Lookups bind their values through "?" placeholders, and the statement
 * text and the value list must stay in the same order. write, write2 and update_data instead put
 * values into the SQL as literals, using escape to quote strings. The read methods walk a Cursor,
 * turn each column into a String through GetFieldDataName, parse the numbers, and close the cursor
 * in finally. Every method that changes the table calls PlotActivity.clearCache() after its
 * statement.
 */
package activity.android.dao;

import activity.android.data.Zahyou;
import activity.android.data.ZahyouData;
import activity.android.data.ZahyouList;
import activity.android.geometry.Vertex3d;
import activity.sokuryouV2.PlotActivity;

import android.database.Cursor;

import common.Common;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;

/** d_zahyouDAO
 * 
 */
public class ZahyouDao {
	
	/** テーブル名称 */
	public static final String tableName = "d_zahyou";
	
	/** 件数取得
	 * @param db
	 * @param genbaId
	 * @param zahyouId
	 * @return
	 * @throws Exception
	 */
	public static int count(clsSQLite db, int genbaId, ArrayList<HashMap<String, String>> zahyouId) throws Exception {
		// types and values are parallel lists: entry i gives the type and value for the i-th "?"
		// in the finished SQL, so genba_id's pair goes in first to match the first placeholder.
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		types.add("INT");
		values.add(String.valueOf(genbaId));

		StringBuilder builder = new StringBuilder();
		builder.append("SELECT");
		builder.append(" COUNT(*) ");
		builder.append("FROM");
		builder.append(" " + tableName + " ");
		builder.append("WHERE");
		builder.append(" genba_id = ? ");
		// With a null list only genba_id filters. Each map becomes one parenthesized group whose
		// entries are ANDed as "column = ?", and the groups are ORed together. For example,
		// [{point_name:"A", rcl:"中"}, {point_name:"B"}] yields genba_id = ? AND ( ( point_name = ?
		// AND rcl = ? ) OR ( point_name = ? ) ), with the key order inside a map set by HashMap
		// iteration.
		if (zahyouId != null) {
			builder.append("AND");
			builder.append(" (");
			for (int idx = 0; idx < zahyouId.size(); idx++) {
				HashMap<String, String> varMap = zahyouId.get(idx);
				if (idx > 0) {
					builder.append("OR");
				}
				builder.append(" (");
				boolean flag = false;
				// Map keys go into the SQL text verbatim as column names. Each value is added to
				// values in the same pass that writes its placeholder, so the bindings stay
				// aligned whatever order the HashMap yields.
				for (String varName : varMap.keySet()) {
					if (flag) {
						builder.append("AND");
					}
					builder.append(" " + varName + " = ? ");
					// Every map value is bound as STRING, whatever the column's type.
					types.add("STRING");
					values.add(varMap.get(varName));
					flag = true;
				}
				builder.append(") ");
			}
			builder.append(") ");
		}

		// The COUNT(*) query and its parallel type and value lists are handed to getColumnNum, and
		// its int result is returned unchanged.
		return db.getColumnNum(builder.toString(), types, values);
	}
	
	/** 削除
	 * @throws Exception 
	 * 
	 */
	public static void delete(clsSQLite db, int genbaId, ArrayList<Integer> kanmuriId) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE FROM");
		builder.append(" " + tableName + " ");
		builder.append("WHERE");
		builder.append(" genba_id = ? ");
		// An empty list adds no kanmuri_id condition, so every row of the genba_id is deleted. For
		// example, [3, 5] appends "AND kanmuri_id IN (3, 5)".
		if (kanmuriId.size() > 0) {	// 該当リストが存在する場合、該当のものを削除
			builder.append("AND");
			builder.append(" kanmuri_id ");
			builder.append("IN");
			builder.append(" (");
			for (int idx = 0; idx < kanmuriId.size(); idx++) {
				if (idx > 0) {builder.append(", ");}
				// The ids are written into the SQL as integer text rather than bound, so types and
				// params below carry only the genba_id entry.
				builder.append(kanmuriId.get(idx));
			}
			builder.append(") ");
		}
		// The single INT entry matches the single "?" (genba_id) in the statement.
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> params = new ArrayList<String>();
		types.add("INT");
		params.add(String.valueOf(genbaId));

		db.exeDelete(builder.toString(), types, params);
		// Called after the delete has run, matching every other method here that changes the
		// table.
		PlotActivity.clearCache();
	}
	
	/** 削除(制定の座標番号のデータを削除)
	 * @throws Exception 
	 * 
	 */
	public static void deletePrimaryKey(clsSQLite db, int genbaId, ArrayList<Integer> zahyouId) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE FROM");
		builder.append(" " + tableName + " ");
		builder.append("WHERE");
		builder.append(" genba_id = ? ");
		// An empty list deletes every row of the genba_id, just as in delete; only the filtered
		// column differs (zahyou_id instead of kanmuri_id).
		if (zahyouId.size() > 0) {	// 該当リストが存在する場合、該当のものを削除
			builder.append("AND");
			builder.append(" zahyou_id ");
			builder.append("IN");
			builder.append(" (");
			for (int idx = 0; idx < zahyouId.size(); idx++) {
				if (idx > 0) {builder.append(", ");}
				// Each id is appended as integer text, e.g. [7, 8] gives "zahyou_id IN (7, 8)";
				// only genba_id is bound.
				builder.append(zahyouId.get(idx));
			}
			builder.append(") ");
		}
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> params = new ArrayList<String>();
		types.add("INT");
		params.add(String.valueOf(genbaId));

		db.exeDelete(builder.toString(), types, params);
		// Runs after the delete, as in the other methods that change the table.
		PlotActivity.clearCache();
	}
	
	/** 最大値取得
	 * @throws Exception 
	 * 
	 */
	public static int getSort1(clsSQLite db, int genbaId, Integer kanmuriId, String pointName, String rcl) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT");
		// MAX(sort1) runs over the rows left by whichever filters are non-null; genba_id always
		// applies.
		builder.append(" MAX(sort1) ");
		builder.append("FROM");
		builder.append(" " + tableName + " ");
		builder.append("WHERE");
		builder.append(" genba_id = ? ");
		// Each of the three optional arguments adds its own condition only when it is non-null.
		if (kanmuriId != null) {
			builder.append("AND");
			builder.append(" kanmuri_id = ? "); // 冠りID
		}
		if (pointName != null) {
			builder.append("AND");
			builder.append(" point_name = ? "); // 点名
		}
		if (rcl != null) {
			builder.append("AND");
			builder.append(" rcl = ? "); // RCL
		}

		
		// These bindings are added in the same order, and behind the same null tests, as the
		// conditions appended above (genba_id, kanmuri_id, point_name, rcl). A new filter has to
		// be added at the same position in both places, or the values shift onto the wrong
		// placeholders.
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> params = new ArrayList<String>();
		types.add("INT");
		params.add(String.valueOf(genbaId));
		if (kanmuriId != null) {  // 冠りIDが入力されれば、条件設定
			types.add("INT");
			params.add(String.valueOf(kanmuriId));
		}
		if (pointName != null) {
			types.add("STRING");
			params.add(pointName);
		}
		if (rcl != null) {
			types.add("STRING");
			params.add(rcl);
		}

		// In SQL, MAX yields NULL when no row matches; the int returned in that case is whatever
		// getColumnNum makes of it.
		return db.getColumnNum(builder.toString(), types, params);
	}
	
	/** 座標情報より座標ID取得
	 * @param db
	 * @param genbaId
	 * @param kanmuriId
	 * @param pointName
	 * @param rcl
	 * @return
	 * @throws Exception
	 */
	public static int getZahyouId(clsSQLite db, int genbaId, Integer kanmuriId, String pointName, String rcl) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT");
		// Uses the same filter layout as getSort1, but takes MAX(zahyou_id): when several rows
		// match, e.g. ids 4 and 9, the result is 9.
		builder.append(" MAX(zahyou_id) ");
		builder.append("FROM");
		builder.append(" " + tableName + " ");
		builder.append("WHERE");
		builder.append(" genba_id = ? ");
		if (kanmuriId != null) {
			builder.append("AND");
			builder.append(" kanmuri_id = ? "); // 冠りID
		}
		if (pointName != null) {
			builder.append("AND");
			builder.append(" point_name = ? "); // 点名
		}
		if (rcl != null) {
			builder.append("AND");
			builder.append(" rcl = ? "); // RCL
		}

		
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> params = new ArrayList<String>();
		types.add("INT");
		params.add(String.valueOf(genbaId));
		// The binding order must mirror the order of the conditions above, so that kanmuri_id,
		// point_name and rcl land on their own placeholders.
		if (kanmuriId != null) {  // 冠りIDが入力されれば、条件設定
			types.add("INT");
			params.add(String.valueOf(kanmuriId));
		}
		if (pointName != null) {
			types.add("STRING");
			params.add(pointName);
		}
		if (rcl != null) {
			types.add("STRING");
			params.add(rcl);
		}

		// As in getSort1, the outcome when no row matches rests on how getColumnNum handles a NULL
		// maximum.
		return db.getColumnNum(builder.toString(), types, params);
	}
	
	/** 中心座標情報より座標ID取得
	 * @param db
	 * @param genbaId
	 * @param tuikaKyori
	 * @param direction
	 * @return
	 * @throws Exception
	 */
	public static int getZahyouId2(clsSQLite db, int genbaId, Double tuikaKyori, Integer direction) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT");
		builder.append(" zahyou_id, ");
		builder.append(" kyokusen_flg ");
		builder.append("FROM");
		builder.append(" " + tableName + " ");
		builder.append("WHERE");
		builder.append(" genba_id = ? ");
		// Multiplying by 1.0 makes both sides compare as numbers even if tuika_kyori is stored as
		// text. Direction 0 takes rows at or below the given distance, nearest first (descending);
		// any other value takes rows strictly above it, nearest first (ascending). Both branches
		// keep only rows whose rcl is '中'.
		if (tuikaKyori != null) {
			builder.append("AND");
			// direction is unboxed here, so it must be non-null whenever tuikaKyori is non-null.
			if(direction.intValue() == 0) {
    			// 選択区間の中でもっとも現在地に近い座標のデータを取得
    			builder.append(" (tuika_kyori * 1.0) <= (? * 1.0) ");
    			builder.append(" AND rcl LIKE '中' ");
    			builder.append(" order by (tuika_kyori * 1.0) desc ");
    		} else {
    			builder.append(" (tuika_kyori * 1.0) > (? * 1.0) ");
    			builder.append(" AND rcl LIKE '中' ");
    			builder.append(" order by (tuika_kyori * 1.0) asc ");
    		}
		}

		
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> params = new ArrayList<String>();
		types.add("INT");
		params.add(String.valueOf(genbaId));
		// exeSelect below receives only params as an array, in placeholder order: genba_id, then
		// the distance as String.valueOf text, e.g. 12.5 becomes "12.5".
		if (tuikaKyori != null) {  // 中心線区間が入力されれば、条件設定
			types.add("INT");
			params.add(String.valueOf(tuikaKyori));
		}

		Cursor CR = null;
		Integer kyokusen_flg = null;
		try {
			CR = db.exeSelect(builder.toString(), params.toArray(new String[params.size()]));
			// A null cursor returns 0 before any row is read.
			if (CR == null) {return 0;}
			// Rows are walked in the sorted order. While kyokusen_flg equals the first parsed
			// row's flag, result is overwritten with each row's zahyou_id. At the first row with a
			// different flag, moveToLast makes the next moveToNext return false, which ends the
			// loop.
			if (CR.moveToFirst()) {
				Integer result = null;
                do {
                    Object zahyou_id = db.GetFieldDataName("zahyou_id", "STRING", CR);	// zahyou_id
                    if (zahyou_id instanceof String) {
                        int zahyouId = Integer.parseInt((String)zahyou_id);
                    	
                    	Object Data2 = db.GetFieldDataName("kyokusen_flg", "STRING", CR);
                    	if (Data2 instanceof String) {
                    		int kyokusenFlg = Integer.parseInt((String)Data2);
                    		
                    		// Worked example (direction 0, distance 50): rows 40 (flag 1, id 7),
                    		// 30 (flag 1, id 6), 20 (flag 0, id 5). result becomes 7, then 6, then
                    		// the flag changes at 20 and the loop stops, returning 6, the farthest
                    		// point of the run that shares the nearest point's flag.
                    		if (kyokusen_flg != null && kyokusen_flg.intValue() != kyokusenFlg) {
                    			// 曲線フラグが切り替わったら以降の行は読まない
                    			CR.moveToLast();
                    		} else {
                    			kyokusen_flg = kyokusenFlg;
                    			result = zahyouId;
                    		}
                    	}
                    }
                    
                } while (CR.moveToNext());
                // The Integer result is returned through the int return type, so it is unboxed at
                // this point.
                return result;
            }
		} catch (Exception e) {
			// Exceptions, including NumberFormatException from the parses, pass to the caller;
			// finally still closes the cursor.
			throw e;
		} finally {
            if (CR != null) {
            	try {
                    // Errors thrown while closing are swallowed so they cannot hide the method's
                    // own result or exception.
                    db.CRclose(CR);
                } catch (Exception e2){
                }
            }
        }
		
		// Reached when the cursor has no first row; 0 also stands for "nothing found".
		return 0;
	}
	
	/** データ読込
	 * @param db
	 * @param zahyouList
	 * @param genbaId
	 * @throws Exception 
	 */
	public static void read(clsSQLite db, ZahyouList zahyouList, int genbaId) throws Exception {
		// genbaId is bound twice: it filters m_kanmuri inside the subquery before the join, and
		// the points of d_zahyou.
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT");
		builder.append(" a.zahyou_id,");
		builder.append(" a.x_zahyou,");
		builder.append(" a.y_zahyou,");
		builder.append(" a.point_name,");
		builder.append(" b.kanmuri_name ");
		builder.append("FROM" );
		builder.append(" " + tableName + " a ");
		// The LEFT OUTER JOIN keeps points whose kanmuri_id has no matching m_kanmuri row; their
		// kanmuri_name comes back null and is treated as "" below.
		builder.append("LEFT OUTER JOIN");
		builder.append(" (");
		builder.append("SELECT");
		builder.append(" kanmuri_id,");
	    builder.append(" kanmuri_name ");
		builder.append("FROM");
		builder.append(" m_kanmuri ");	// 冠り情報テーブル
	    builder.append("WHERE");
	    builder.append(" genba_id = ? ");
		builder.append(") b ");
	    builder.append("ON");
    	builder.append(" a.kanmuri_id = b.kanmuri_id ");
	    builder.append("WHERE a.genba_id = ? ");
		
		Cursor CR = null;
		
		ArrayList<String> params = new ArrayList<String>();
		params.add(String.valueOf(genbaId));
		params.add(String.valueOf(genbaId));
		
		try {
			CR = db.exeSelect(builder.toString(), params.toArray(new String[params.size()]));
			if (CR == null) {return;}
			// A row is added only when zahyou_id, x_zahyou and y_zahyou all come back as Strings;
			// otherwise it is skipped silently. Text that is not a number throws, and the
			// exception propagates.
			if (CR.moveToFirst()) {
                do {
                    //座標情報取得
                    Object ob = db.GetFieldDataName("zahyou_id", "STRING", CR);
                    if (ob instanceof String) {
                        int zahyouId = Integer.parseInt((String)ob);
                    	
                        ob = db.GetFieldDataName("x_zahyou", "STRING", CR);
                        if (ob instanceof String) {
                            double xZahyou = Double.parseDouble((String)ob);

                            ob = db.GetFieldDataName("y_zahyou", "STRING", CR);
                            if (ob instanceof String) {
                                double yZahyou = Double.parseDouble((String)ob);

                                String pointName = "";
                                ob = db.GetFieldDataName("point_name", "STRING", CR);
                                if (ob instanceof String) {
                                    pointName = (String)ob;
                                }
                    	
                                // A missing kanmuri_name or point_name falls back to "" instead of
                                // skipping the row.
                                String kanmuriName = "";
                                ob = db.GetFieldDataName("kanmuri_name", "STRING", CR);
                                if (ob instanceof String) {
                                    kanmuriName = (String)ob;
                                }

                                // Z is fixed at 0.0. The label is kanmuri_name followed by
                                // point_name, e.g. "A" and "3" give "A3".
                                Vertex3d vertex = new Vertex3d(xZahyou, yZahyou, 0.0); 
                                // Rows are appended to the caller's list, which is not cleared
                                // first, so a second call adds the same points again.
                                zahyouList.add(new Zahyou(zahyouId, kanmuriName + pointName, vertex));
                            }
                        }
                    }
                } while (CR.moveToNext());
            }
		} catch (Exception e) {
			throw e;
		} finally {
            if (CR != null) {
            	try {
                    db.CRclose(CR);
                } catch (Exception e2){
                }
            }
        }
	}
	
	/** 区間設定画面で座標情報リスト作成
	 * @param db 
	 * @param ZahyouList
	 * @param genbaId
	 * @param kanmuriId
	 * @param min
	 * @param max
	 * @throws Exception
	 */
	public static void kukan_zahyou_read(clsSQLite db, ArrayList<ZahyouData> ZahyouList, int genbaId, int kanmuriId, String min, String max) throws Exception {
		// Selects the rows of one kanmuri_id whose tuika_kyori, compared as a number, lies in the
		// inclusive range [min, max], in ascending numeric order. For example, min "0" and max
		// "100" take 0 ≤ tuika_kyori ≤ 100.
		StringBuilder sb = new StringBuilder()
				.append("SELECT")
				.append(" genba_id,")
				.append(" zahyou_id,")
				.append(" kanmuri_id,")
				.append(" point_name,")
				.append(" tuika_kyori,")
				.append(" x_zahyou,")
				.append(" y_zahyou,")
				.append(" rcl,")
				.append(" kyori,")
				.append(" takasa,")
				.append(" memo,")
				.append(" point_memo,")
				.append(" kyokusen_flg,")
				.append(" zahyou_type,")
				.append(" sort1,")
				.append(" sort2 ")
				.append(" ,no_line_flg ")// 線を描かないフラグ
				.append(" FROM ")
				.append(" " + tableName + "  ")	// 区間設定画面で座標データ取得
				.append(" WHERE genba_id = ? ")
				.append(" AND tuika_kyori * 1.0 >= (?  * 1.0) ")
				.append(" AND tuika_kyori * 1.0 <= (?  * 1.0) ")
				.append(" AND kanmuri_id = ? ")
				.append(" ORDER BY ")
				.append(" tuika_kyori * 1.0 ");
		
		// The binding order must follow the placeholders: genba_id, min, max, kanmuri_id. min and
		// max are bound as the caller's strings.
		ArrayList<String> values = new ArrayList<String>();
		values.add(String.valueOf(genbaId));
		values.add(min);
		values.add(max);
		values.add(String.valueOf(kanmuriId));

		Cursor CR = null;
		try {
			CR = db.exeSelect(sb.toString(), values.toArray(new String[values.size()]));
			if (CR == null) {return;}
			if (CR.moveToFirst()) {
                do {
                    
                    // zahyou_id, kanmuri_id, tuika_kyori, x_zahyou, y_zahyou, kyokusen_flg,
                    // zahyou_type, sort1 and sort2 are required: if any of them does not come back
                    // as a String, the whole row is skipped. The other columns default to "" or 0.
                    Object ob = db.GetFieldDataName("zahyou_id", "STRING", CR); // zahyou_id
                    if(ob instanceof String) {
                        int zahyouId = Integer.parseInt((String)ob);
                    	
                        ob = db.GetFieldDataName("kanmuri_id", "STRING", CR); // 冠りID
                        if (ob instanceof String) {
                            int kanmuri_id = Integer.parseInt((String)ob);
                        
                            String pointName = "";
                            ob = db.GetFieldDataName("point_name", "STRING", CR); // 点名
                            if (ob instanceof String) {
                            	pointName = (String)ob;
                            }
                        
                            ob = db.GetFieldDataName("tuika_kyori", "STRING", CR); // 追加距離
                            if (ob instanceof String) {
                            	double tuika_kyori = Double.parseDouble((String)ob);
                        
                            	ob = db.GetFieldDataName("x_zahyou", "STRING", CR); // X座標
                            	if (ob instanceof String) {
                            		double xZahyou = Double.parseDouble((String)ob);

                            		ob = db.GetFieldDataName("y_zahyou", "STRING", CR); // Y座標
                            		if (ob instanceof String) {
                            			double yZahyou = Double.parseDouble((String)ob);
                        
                            			String rcl = "";
                            			ob = db.GetFieldDataName("rcl", "STRING", CR); // rcl
                            			if (ob instanceof String) {
                            				rcl = (String)ob;
                            			}
                        
                            			double kyori = 0;
                            			ob = db.GetFieldDataName("kyori", "STRING", CR); // 距離
                            			if (ob instanceof String) {
                            				// kyori is parsed with no emptiness or numeric check,
                            				// so an empty or non-numeric value throws
                            				// NumberFormatException and aborts the whole read.
                            				kyori = Double.parseDouble((String)ob);
                            			}
                        
                            			double takasa = 0;
                            			ob = db.GetFieldDataName("takasa", "STRING", CR); // 高さ
                            			if (ob instanceof String) {
                            				String s = (String)ob; // 念のため、数値以外データを除外処理も追加
                            				// takasa is parsed only when it is non-empty and
                            				// Common.check_double accepts it; otherwise it stays 0
                            				// and the row is still kept.
                            				if (s.length() > 0 && Common.check_double(s)) {
                            					takasa = Double.parseDouble((String)ob);
                            				}
                            			}
                        
                            			String memo = "";
                            			ob = db.GetFieldDataName("memo", "STRING", CR); // メモデータ
                            			if (ob instanceof String) {
                            				memo = (String)ob;
                            			}
                        
                            			String pointMemo = "";
                            			ob = db.GetFieldDataName("point_memo", "STRING", CR); // 点メモデータ
                            			if (ob instanceof String) {
                            				pointMemo = (String)ob;
                            			}
                        
                            			ob = db.GetFieldDataName("kyokusen_flg", "STRING", CR); // 曲線フラグ
                            			if (ob instanceof String) {
                            				int kyokusenFlg = Integer.parseInt((String)ob);
                        
                            				ob = db.GetFieldDataName("zahyou_type", "STRING", CR); // 座標種類(1:設計・2:手動)
                            				if (ob instanceof String) {
                            					int zahyouType = Integer.parseInt((String)ob);
                        
                            					ob = db.GetFieldDataName("sort1", "STRING", CR); // ソート1(冠りID＋点名)
                            					if (ob instanceof String) {
                            						int sort1 = Integer.parseInt((String)ob);
                        
                            						ob = db.GetFieldDataName("sort2", "STRING", CR); // ソート2(追加距離)
                            						if (ob instanceof String) {
                            							int sort2 = Integer.parseInt((String)ob);
                        
                            							int noLineFlg = 0;
                            							ob = db.GetFieldDataName("no_line_flg", "STRING", CR); // 線を描かないフラグ
                            							// An empty no_line_flg is treated like a missing one
                            							// and stays 0.
                            							if (ob instanceof String && !ob.equals("")) {
                            								noLineFlg = Integer.parseInt((String)ob);
                            							}
                        
                            							// genbaId comes from the argument rather than the
                            							// row, which is equivalent because the query filters
                            							// on it.
                            							ZahyouList.add(new ZahyouData(genbaId, zahyouId, kanmuri_id, pointName, tuika_kyori,
                            									xZahyou, yZahyou, rcl, kyori, takasa, memo, pointMemo, kyokusenFlg,
                            									zahyouType, sort1, sort2, noLineFlg));
                            						}
                            					}
                            				}
                            			}
                            		}
                            	}
                            }
                        }
                    }
                } while (CR.moveToNext());
            }
		} catch (Exception e) {
			throw e;
		} finally {
            if (CR != null) {
            	try {
                    db.CRclose(CR);
                } catch (Exception e2){
                }
            }
        }
	}
	
	/** 座標データリスト作成
	 * @param db 
	 * @param genbaId
	 * @param zahyou_id
	 * @throws Exception
	 */
	public static ZahyouData getZahyouData(clsSQLite db, int genbaId, int zahyou_id) throws Exception {
		// The ORDER BY and LIMIT 0,1 return at most one row; if the same zahyou_id exists under
		// several kanmuri_id values, the smallest kanmuri_id wins.
		StringBuilder sb = new StringBuilder()
				.append("SELECT ")
				.append(" genba_id ") // 現場ID
				.append(" ,zahyou_id ") // zahyou_id
				.append(" ,kanmuri_id ") // 冠りID
				.append(" ,point_name ") // 点名
				.append(" ,tuika_kyori ") // 追加距離
				.append(" ,x_zahyou ") // X座標
				.append(" ,y_zahyou ") // Y座標
				.append(" ,rcl ") // rcl
				.append(" ,kyori ") // 距離
				.append(" ,takasa ") // 高さ
				.append(" ,memo ") // メモデータ
				.append(" ,point_memo ") // 点メモデータ
				.append(" ,kyokusen_flg ") // 曲線フラグ
				.append(" ,zahyou_type ") // 座標種類(1:設計・2:手動)
				.append(" ,sort1 ") // ソート1(冠りID＋点名)
				.append(" ,sort2 ") // ソート2(追加距離)
				.append(" ,no_line_flg ") // 線を描かないフラグ
				.append(" FROM ")
				.append(" " + tableName + " ") // 設計データ
				.append(" WHERE ")
				.append(" genba_id = ? ") // 現場ID
				.append(" AND zahyou_id = ? ") // zahyou_id
				.append(" order by kanmuri_id asc LIMIT 0,1 "); // 念のため、冠りIDでソートして一番目のデータを取得
		
		ZahyouData zahyouData = null;
		
		ArrayList<String> values = new ArrayList<String>();
		values.add(String.valueOf(genbaId));
		values.add(String.valueOf(zahyou_id));

		Cursor CR = null;
		try {
			CR = db.exeSelect(sb.toString(), values.toArray(new String[values.size()]));
			// A null cursor, or a cursor with no rows, leaves the result null.
			if (CR == null) {return null;}
			if (CR.moveToFirst()) {
                do {
                    
                    Object ob = db.GetFieldDataName("kanmuri_id", "STRING", CR); // 冠りID 
                    // Only kanmuri_id is required here. Every other field falls back to "" or 0
                    // when it is null, and numeric fields also fall back when they are an empty
                    // string.
                    if(ob instanceof String) {  // 冠りIDが存在すれば、該当該当処理を実施
                        int kanmuri_id = Integer.parseInt((String)ob);
                    	
                        String pointName = "";
                        ob = db.GetFieldDataName("point_name", "STRING", CR); // 点名
                        if (ob instanceof String) {
                            pointName = (String)ob;
                        }
                        
                        double tuika_kyori = 0;
                        ob = db.GetFieldDataName("tuika_kyori", "STRING", CR); // 追加距離
                        if (ob instanceof String && !ob.equals("")) {
                            tuika_kyori = Double.parseDouble((String)ob);
                        }
                        
                        double xZahyou = 0;
                        ob = db.GetFieldDataName("x_zahyou", "STRING", CR); // X座標
                        if (ob instanceof String && !ob.equals("")) {
                            xZahyou = Double.parseDouble((String)ob);
                        }

                        double yZahyou = 0;
                        ob = db.GetFieldDataName("y_zahyou", "STRING", CR); // Y座標
                        if (ob instanceof String && !ob.equals("")) {
                            yZahyou = Double.parseDouble((String)ob);
                        }
                        
                        String rcl = "";
                        ob = db.GetFieldDataName("rcl", "STRING", CR); // rcl
                        if (ob instanceof String) {
                        	rcl = (String)ob;
                        }
                        
                        double kyori = 0;
                        ob = db.GetFieldDataName("kyori", "STRING", CR); // 距離
                        if (ob instanceof String && !ob.equals("")) {
                        	kyori = Double.parseDouble((String)ob);
                        }
                        
                        double takasa = 0;
                        ob = db.GetFieldDataName("takasa", "STRING", CR); // 高さ
                        if (ob instanceof String && !ob.equals("")) {
                        	takasa = Double.parseDouble((String)ob);
                        }
                        
                        String memo = "";
                        ob = db.GetFieldDataName("memo", "STRING", CR); // メモデータ
                        if (ob instanceof String) {
                        	memo = (String)ob;
                        }
                        
                        String pointMemo = "";
                        ob = db.GetFieldDataName("point_memo", "STRING", CR); // 点メモデータ
                        if (ob instanceof String) {
                        	pointMemo = (String)ob;
                        }
                        
                        int kyokusenFlg = 0;
                        ob = db.GetFieldDataName("kyokusen_flg", "STRING", CR); // 曲線フラグ
                        if (ob instanceof String && !ob.equals("")) {
                        	kyokusenFlg = Integer.parseInt((String)ob);
                        }
                        
                        int zahyouType = 0;
                        ob = db.GetFieldDataName("zahyou_type", "STRING", CR); // 座標種類(1:設計・2:手動)
                        if (ob instanceof String && !ob.equals("")) {
                        	zahyouType = Integer.parseInt((String)ob);
                        }
                        
                        int sort1 = 0;
                        ob = db.GetFieldDataName("sort1", "STRING", CR); // ソート1(冠りID＋点名)
                        if (ob instanceof String && !ob.equals("")) {
                        	sort1 = Integer.parseInt((String)ob);
                        }
                        
                        int sort2 = 0;
                        ob = db.GetFieldDataName("sort2", "STRING", CR); // ソート2(追加距離)
                        if (ob instanceof String && !ob.equals("")) {
                        	sort2 = Integer.parseInt((String)ob);
                        }
                        
                        int noLineFlg = 0;
                        ob = db.GetFieldDataName("no_line_flg", "STRING", CR); // 線を描かないフラグ
                        if (ob instanceof String && !ob.equals("")) {
                        	noLineFlg = Integer.parseInt((String)ob);
                        }
                        
                        // zahyou_id is taken from the argument, which the WHERE clause guarantees
                        // equals the row's value.
                        zahyouData = new ZahyouData(genbaId, zahyou_id, kanmuri_id, pointName, tuika_kyori,
                        		xZahyou, yZahyou, rcl, kyori, takasa, memo, pointMemo, kyokusenFlg,
                        		zahyouType, sort1, sort2, noLineFlg);
                    }
                } while (CR.moveToNext());
            }
		} catch (Exception e) {
			throw e;
		} finally {
            if (CR != null) {
            	try {
                    db.CRclose(CR);
                } catch (Exception e2){
                }
            }
        }
		
		// Returns null when no row matched or the row had no kanmuri_id.
		return zahyouData;
	}
	
	/** 座標データリスト作成
	 * @param db 
	 * @param genbaId
	 * @param tuikaKyori
	 * @param rcl
	 * @throws Exception
	 */
	public static ZahyouData getZahyouData3(clsSQLite db, int genbaId, Double tuikaKyori, String rcl) throws Exception {
		// Matches rows whose tuika_kyori is numerically equal to the argument and whose rcl is
		// exactly equal to it. There is no LIMIT, so when several rows match, each one overwrites
		// zahyouData in the loop and the last one read is returned.
		StringBuilder sb = new StringBuilder()
				.append("SELECT ")
				.append(" genba_id ") // 現場ID
				.append(" ,zahyou_id ") // zahyou_id
				.append(" ,kanmuri_id ") // 冠りID
				.append(" ,point_name ") // 点名
				.append(" ,tuika_kyori ") // 追加距離
				.append(" ,x_zahyou ") // X座標
				.append(" ,y_zahyou ") // Y座標
				.append(" ,rcl ") // rcl
				.append(" ,kyori ") // 距離
				.append(" ,takasa ") // 高さ
				.append(" ,memo ") // メモデータ
				.append(" ,point_memo ") // 点メモデータ
				.append(" ,kyokusen_flg ") // 曲線フラグ
				.append(" ,zahyou_type ") // 座標種類(1:設計・2:手動)
				.append(" ,sort1 ") // ソート1(冠りID＋点名)
				.append(" ,sort2 ") // ソート2(追加距離)
				.append(" ,no_line_flg ") // 線を描かないフラグ
				.append(" FROM ")
				.append(" " + tableName + " ") // 設計データ
				.append(" WHERE ")
				.append(" genba_id = ? ") // 現場ID
				.append(" AND (tuika_kyori * 1.0) = (? * 1.0) ") // 追加距離
				.append(" AND rcl = ? "); // rcl
		
		ZahyouData zahyouData = null;
		
		// Values are bound with String.valueOf, so a null tuikaKyori or rcl is sent as the text
		// "null" and matches only rows that hold that text.
		ArrayList<String> values = new ArrayList<String>();
		values.add(String.valueOf(genbaId));
		values.add(String.valueOf(tuikaKyori));
		values.add(String.valueOf(rcl));
		
		Cursor CR = null;
		try {
			CR = db.exeSelect(sb.toString(), values.toArray(new String[values.size()]));
			if (CR == null) {return null;}
			if (CR.moveToFirst()) {
                do {
                	Object ob = db.GetFieldDataName("zahyou_id", "STRING", CR); // zahyou_id 
                	// zahyou_id and kanmuri_id are both required; other fields default to "" or 0
                	// when they are null or empty.
                	if(ob instanceof String) {  // 座標IDが存在すれば、該当処理を実施
                		int zahyou_id = Integer.parseInt((String)ob);
                		
	                    ob = db.GetFieldDataName("kanmuri_id", "STRING", CR); // 冠りID 
	                    if(ob instanceof String) {  // 冠りIDが存在すれば、該当該当処理を実施
	                        int kanmuri_id = Integer.parseInt((String)ob);
	                    	
	                        String pointName = "";
	                        ob = db.GetFieldDataName("point_name", "STRING", CR); // 点名
	                        if (ob instanceof String) {
	                            pointName = (String)ob;
	                        }
	                        
	                        double tuika_kyori = 0;
	                        ob = db.GetFieldDataName("tuika_kyori", "STRING", CR); // 追加距離
	                        if (ob instanceof String && !ob.equals("")) {
	                            tuika_kyori = Double.parseDouble((String)ob);
	                        }
	                        
	                        double xZahyou = 0;
	                        ob = db.GetFieldDataName("x_zahyou", "STRING", CR); // X座標
	                        if (ob instanceof String && !ob.equals("")) {
	                            xZahyou = Double.parseDouble((String)ob);
	                        }
	
	                        double yZahyou = 0;
	                        ob = db.GetFieldDataName("y_zahyou", "STRING", CR); // Y座標
	                        if (ob instanceof String && !ob.equals("")) {
	                            yZahyou = Double.parseDouble((String)ob);
	                        }
	                        
	                        double kyori = 0;
	                        ob = db.GetFieldDataName("kyori", "STRING", CR); // 距離
	                        if (ob instanceof String && !ob.equals("")) {
	                        	kyori = Double.parseDouble((String)ob);
	                        }
	                        
	                        double takasa = 0;
	                        ob = db.GetFieldDataName("takasa", "STRING", CR); // 高さ
	                        if (ob instanceof String && !ob.equals("")) {
	                        	takasa = Double.parseDouble((String)ob);
	                        }
	                        
	                        String memo = "";
	                        ob = db.GetFieldDataName("memo", "STRING", CR); // メモデータ
	                        if (ob instanceof String) {
	                        	memo = (String)ob;
	                        }
	                        
	                        String pointMemo = "";
	                        ob = db.GetFieldDataName("point_memo", "STRING", CR); // 点メモデータ
	                        if (ob instanceof String) {
	                        	pointMemo = (String)ob;
	                        }
	                        
	                        int kyokusenFlg = 0;
	                        ob = db.GetFieldDataName("kyokusen_flg", "STRING", CR); // 曲線フラグ
	                        if (ob instanceof String && !ob.equals("")) {
	                        	kyokusenFlg = Integer.parseInt((String)ob);
	                        }
	                        
	                        int zahyouType = 0;
	                        ob = db.GetFieldDataName("zahyou_type", "STRING", CR); // 座標種類(1:設計・2:手動)
	                        if (ob instanceof String && !ob.equals("")) {
	                        	zahyouType = Integer.parseInt((String)ob);
	                        }
	                        
	                        int sort1 = 0;
	                        ob = db.GetFieldDataName("sort1", "STRING", CR); // ソート1(冠りID＋点名)
	                        if (ob instanceof String && !ob.equals("")) {
	                        	sort1 = Integer.parseInt((String)ob);
	                        }
	                        
	                        int sort2 = 0;
	                        ob = db.GetFieldDataName("sort2", "STRING", CR); // ソート2(追加距離)
	                        if (ob instanceof String && !ob.equals("")) {
	                        	sort2 = Integer.parseInt((String)ob);
	                        }
	                        
	                        int noLineFlg = 0;
	                        ob = db.GetFieldDataName("no_line_flg", "STRING", CR); // 線を描かないフラグ
	                        if (ob instanceof String && !ob.equals("")) {
	                        	noLineFlg = Integer.parseInt((String)ob);
	                        }
	                        
	                        // rcl here is the method argument, not the column value; the query's
	                        // equality test makes the two the same.
	                        zahyouData = new ZahyouData(genbaId, zahyou_id, kanmuri_id, pointName, tuika_kyori,
	                        		xZahyou, yZahyou, rcl, kyori, takasa, memo, pointMemo, kyokusenFlg,
	                        		zahyouType, sort1, sort2, noLineFlg);
	                    }
                	}
                } while (CR.moveToNext());
            }
		} catch (Exception e) {
			throw e;
		} finally {
            if (CR != null) {
            	try {
                    db.CRclose(CR);
                } catch (Exception e2){
                }
            }
        }
		
		// null when nothing matched.
		return zahyouData;
	}
	
	/** 追加距離更新
	 * @param db 
	 * @param genbaId
	 * @param zahyouId
	 * @param tuikaKyori
	 * @throws Exception
	 */
	public static void updateTuikakyori(clsSQLite db, int genbaId, int zahyouId, double tuikaKyori) throws Exception {
		// Updates every row with this genba_id and zahyou_id whatever its kanmuri_id, unlike
		// update_data, which also keys on kanmuri_id.
		StringBuilder builder = new StringBuilder()
				.append("UPDATE ")
				.append(" " + tableName + " ")
				.append("SET ")
				.append("tuika_kyori = ? ")
				.append("WHERE")
				.append(" genba_id = ? ")
				.append(" AND zahyou_id = ? ");
		
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> params = new ArrayList<String>();
		// The bindings follow the statement's placeholder order: SET value first, then the two
		// WHERE keys. The double is bound as STRING text, e.g. 12.5 becomes "12.5".
		types.add("STRING");
		params.add(String.valueOf(tuikaKyori)); // 追加距離
		types.add("INT");
		params.add(String.valueOf(genbaId)); // 現場ID
		types.add("INT");
		params.add(String.valueOf(zahyouId)); // 座標ID

		db.exeUpdate(builder.toString(), types, params);
		PlotActivity.clearCache();
	}
	
	/** X,Y座標更新
	 * @param db 
	 * @param genbaId
	 * @param zahyouId
	 * @param xZahyou
	 * @param yZahyou
	 * @throws Exception
	 */
	public static void updateXYZahyou(clsSQLite db, int genbaId, int zahyouId, String xZahyou, String yZahyou) throws Exception {
		// Changes both X and Y in a single statement for every row with this genba_id and
		// zahyou_id.
		StringBuilder builder = new StringBuilder()
				.append("UPDATE ")
				.append(" " + tableName + " ")
				.append("SET ")
				.append("x_zahyou = ? ")
				.append(",y_zahyou = ? ")
				.append("WHERE")
				.append(" genba_id = ? ")
				.append(" AND zahyou_id = ? ");
		
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> params = new ArrayList<String>();
		// The order matches the placeholders: x, y, genba_id, zahyou_id. Because of
		// String.valueOf, a null coordinate is stored as the text "null".
		types.add("STRING");
		params.add(String.valueOf(xZahyou)); // X座標
		types.add("STRING");
		params.add(String.valueOf(yZahyou)); // Y座標
		types.add("INT");
		params.add(String.valueOf(genbaId)); // 現場ID
		types.add("INT");
		params.add(String.valueOf(zahyouId)); // 座標ID

		db.exeUpdate(builder.toString(), types, params);
		PlotActivity.clearCache();
	}
	
	/** データ更新
	 * @param db 
	 * @param zahyouData
	 * @throws Exception
	 */
	public static void update_data(clsSQLite db, ZahyouData zahyouData) throws Exception {
		// Nothing is bound: string fields are wrapped in single quotes after escape doubles any
		// quote inside them, e.g. O'Neil becomes 'O''Neil'. Numeric fields are written as Java's
		// decimal text.
		String pointName = " point_name = '" + escape(zahyouData.getPointName()) +"' "; // 点名
		String tuikaKyori = ",tuika_kyori = " + zahyouData.getTuikaKyori() + " "; // 追加距離
		String xZahyou = ",x_zahyou = " + zahyouData.getXZahyou() + " "; // X座標
		String yZahyou = ",y_zahyou = " + zahyouData.getYZahyou() + " "; // Y座標
		String rcl = ",rcl = '" + escape(zahyouData.getRCL()) + "' "; // rcl
		String kyori = ",kyori = '" + escape(zahyouData.getKyori()) + "' "; // 距離
		String takasa = ",takasa = '" + escape(zahyouData.getTakasa()) + "' "; // 高さ
		String memo = ",memo = '" + escape(zahyouData.getMemo()) + "' "; //  メモデータ
		String pointMemo = ",point_memo = '" + escape(zahyouData.getPointMemo()) + "' "; //  点メモデータ
		String kyokusenFlg = ",kyokusen_flg = " + zahyouData.getKyokusenFlg() + " "; //  曲線フラグ
		String zahyouType = ",zahyou_type = " + zahyouData.getZahyouType() + " "; //  座標種類(1:設計・2:手動)
		String sort1 = ",sort1 = " + zahyouData.getSort1() + " "; //  ソート1(冠りID＋点名)
		String sort2 = ",sort2 = " + zahyouData.getSort2() + " "; //  ソート2(追加距離)
		
		// The WHERE clause needs all three keys to match, so a row with a different kanmuri_id is
		// left unchanged.
		String key1 = " genba_id = " + zahyouData.getGenbaId() + " "; // 現場ID
		String key2 = " AND zahyou_id = " + zahyouData.getZahyouId() + " "; // zahyou_id
		String key3 = " AND kanmuri_id = " + zahyouData.getKanmuriId() + " "; // 冠りID
		
		// create_datetime and update_datetime are both set to the current time; no_line_flg is not
		// in the SET list, so its stored value is kept. The empty lists tell execute there are no
		// bindings.
		db.execute("UPDATE "
				+ " " + tableName + " "
				+ " SET" + pointName + tuikaKyori + xZahyou + yZahyou + rcl + kyori + takasa + memo
				+ pointMemo + kyokusenFlg + zahyouType + sort1 + sort2
				+ ",create_datetime = datetime('now') "
				+ ",update_datetime = datetime('now') "
				+ "WHERE" + key1 + key2 + key3, new ArrayList<String>(), new ArrayList<String>());
		// Runs after the update, like the other methods that change the table.
		PlotActivity.clearCache();
	}
	
	/** データ登録
	 * @param db 
	 * @param zahyouData
	 * @throws Exception
	 */
	public static void write(clsSQLite db, ZahyouData zahyouData) throws Exception {
		// Each fragment carries its own trailing comma, so the VALUES concatenation below must
		// list the fragments in the same order as the column names.
		String genbaId = " " + zahyouData.getGenbaId() + ","; // 現場ID
		String zahyouId= " " + zahyouData.getZahyouId() + ","; // zahyou_id
		String kanmuriId = " " + zahyouData.getKanmuriId() + ","; // 冠りID
		String pointName = " '" + escape(zahyouData.getPointName()) +"',"; // 点名
		String tuikaKyori = " " + zahyouData.getTuikaKyori() + ", "; // 追加距離
		String xZahyou = " " + zahyouData.getXZahyou() + ", "; // X座標
		String yZahyou = " " + zahyouData.getYZahyou() + ", "; // Y座標
		String rcl = " '" + escape(zahyouData.getRCL()) + "', "; // rcl
		String kyori = " '" + escape(zahyouData.getKyori()) + "', "; // 距離
		String takasa = " '" + escape(zahyouData.getTakasa()) + "', "; // 高さ
		String memo = " '" + escape(zahyouData.getMemo()) + "', "; //  メモデータ
		String pointMemo = " '" + escape(zahyouData.getPointMemo()) + "', "; //  点メモデータ
		String kyokusenFlg = " " + zahyouData.getKyokusenFlg() + ", "; //  曲線フラグ
		String zahyouType = " " + zahyouData.getZahyouType() + ", "; //  座標種類(1:設計・2:手動)
		String sort1 = " " + zahyouData.getSort1() + ", "; //  ソート1(冠りID＋点名)
		String sort2 = " " + zahyouData.getSort2() + ", "; //  ソート2(追加距離)
		
		// REPLACE INTO inserts the row; if it conflicts with a unique key, the old row is removed
		// first, so create_datetime is reset too. no_line_flg is not listed, so the new row takes
		// that column's default.
		db.execute("REPLACE INTO "
				+ tableName 
				+ " ("
				+ " genba_id "
				+ " ," + "zahyou_id "
				+ " ," + "kanmuri_id "
				+ " ," + "point_name "
				+ " ," + "tuika_kyori "
				+ " ," + "x_zahyou "
				+ " ," + "y_zahyou "
				+ " ," + "rcl "
				+ " ," + "kyori "
				+ " ," + "takasa "
				+ " ," + "memo "
				+ " ," + "point_memo "
				+ " ," + "kyokusen_flg "
				+ " ," + "zahyou_type "
				+ " ," + "sort1 "
				+ " ," + "sort2 "
				+ " ," + "create_datetime "
				+ " ," + "update_datetime"
				+ " ) VALUES ("
				+ genbaId
				+ zahyouId
				+ kanmuriId
				+ pointName
				+ tuikaKyori
				+ xZahyou
				+ yZahyou
				+ rcl
				+ kyori
				+ takasa
				+ memo
				+ pointMemo
				+ kyokusenFlg
				+ zahyouType
				+ sort1
				+ sort2
				+ " datetime('now') "
				+ ", "
				+ " datetime('now') "
				+ " ) ", new ArrayList<String>(), new ArrayList<String>());
		// Runs after the insert or replace.
		PlotActivity.clearCache();
	}
	
	/** データ登録
	 * @param db 
	 * @param zahyouData
	 * @throws Exception
	 */
	public static void write2(clsSQLite db, ZahyouData zahyouData, int noLineFlg) throws Exception {
		// Builds the same literals as write; the only difference is the extra no_line_flg value.
		String genbaId = " " + zahyouData.getGenbaId() + ","; // 現場ID
		String zahyouId= " " + zahyouData.getZahyouId() + ","; // zahyou_id
		String kanmuriId = " " + zahyouData.getKanmuriId() + ","; // 冠りID
		String pointName = " '" + escape(zahyouData.getPointName()) +"',"; // 点名
		String tuikaKyori = " " + zahyouData.getTuikaKyori() + ", "; // 追加距離
		String xZahyou = " " + zahyouData.getXZahyou() + ", "; // X座標
		String yZahyou = " " + zahyouData.getYZahyou() + ", "; // Y座標
		String rcl = " '" + escape(zahyouData.getRCL()) + "', "; // rcl
		String kyori = " '" + escape(zahyouData.getKyori()) + "', "; // 距離
		String takasa = " '" + escape(zahyouData.getTakasa()) + "', "; // 高さ
		String memo = " '" + escape(zahyouData.getMemo()) + "', "; //  メモデータ
		String pointMemo = " '" + escape(zahyouData.getPointMemo()) + "', "; //  点メモデータ
		String kyokusenFlg = " " + zahyouData.getKyokusenFlg() + ", "; //  曲線フラグ
		String zahyouType = " " + zahyouData.getZahyouType() + ", "; //  座標種類(1:設計・2:手動)
		String sort1 = " " + zahyouData.getSort1() + ", "; //  ソート1(冠りID＋点名)
		String sort2 = " " + zahyouData.getSort2() + ", "; //  ソート2(追加距離)
		// no_line_flg comes from the separate argument, not from zahyouData, and is placed between
		// sort2 and the two timestamps to match the column list.
		String noLineFlg2 = " " + noLineFlg + ", "; //  線を描画するかフラグ
		
		// Same REPLACE INTO as write, with no_line_flg added both to the column list and, in the
		// same position, to VALUES.
		db.execute("REPLACE INTO "
				+ tableName 
				+ " ("
				+ " genba_id "
				+ " ," + "zahyou_id "
				+ " ," + "kanmuri_id "
				+ " ," + "point_name "
				+ " ," + "tuika_kyori "
				+ " ," + "x_zahyou "
				+ " ," + "y_zahyou "
				+ " ," + "rcl "
				+ " ," + "kyori "
				+ " ," + "takasa "
				+ " ," + "memo "
				+ " ," + "point_memo "
				+ " ," + "kyokusen_flg "
				+ " ," + "zahyou_type "
				+ " ," + "sort1 "
				+ " ," + "sort2 "
				+ " ," + "no_line_flg "
				+ " ," + "create_datetime "
				+ " ," + "update_datetime"
				+ " ) VALUES ("
				+ genbaId
				+ zahyouId
				+ kanmuriId
				+ pointName
				+ tuikaKyori
				+ xZahyou
				+ yZahyou
				+ rcl
				+ kyori
				+ takasa
				+ memo
				+ pointMemo
				+ kyokusenFlg
				+ zahyouType
				+ sort1
				+ sort2
				+ noLineFlg2
				+ " datetime('now') "
				+ ", "
				+ " datetime('now') "
				+ " ) ", new ArrayList<String>(), new ArrayList<String>());
		// Runs after the insert or replace.
		PlotActivity.clearCache();
	}
	
	/** SQL文字列リテラル用にシングルクォートをエスケープ
	 * @param value
	 * @return
	 */
	private static String escape(Object value) {
		// Doubling each single quote keeps the value inside one SQL string literal, e.g. a'b
		// becomes a''b. String.valueOf turns a null into the text "null", which is then stored as
		// that text.
		return String.valueOf(value).replace("'", "''");
	}
}
