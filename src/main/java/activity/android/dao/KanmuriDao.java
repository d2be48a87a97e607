/*
 * Reads and writes rows of the m_kanmuri SQLite table, where each row is identified by a genba_id
 * together with a kanmuri_id. Every method is static and builds its SQL with a StringBuilder.
 * Values are bound to placeholders either as a String array or as two parallel lists of column
 * types and values, whose order must follow the placeholders. Read methods walk a Cursor, turn
 * each row into a KanmuriData added to a caller-supplied list, and close the cursor in a finally
 * block. OrderBy pairs a ColumnId with a SortOrder so the read overloads can build their ORDER BY
 * clause. Most methods use the clsSQLite passed in, but getKanmuriAdapter opens and closes its
 * own.
 */
package activity.android.dao;

import activity.android.data.KanmuriData;

import android.content.Context;
import android.database.Cursor;

import common.Common;
import common.clsLog;
import common.clsSQLite;

import java.util.ArrayList;

import mySpinner.Converter;
import mySpinner.KeyValueArrayAdapter;
import mySpinner.MyObject;

/**
 * Holds no instance state; the only shared value is the table name constant.
 */
public class KanmuriDao {

	/**
    *  SQLite Table名
    */
	public static final String tableName = "m_kanmuri";

	/**
	 * ソート指定（カラムとソート順）
	 */
	
	static public class OrderBy {
		/**
		 *  カラム名
		 */
		public ColumnId columnId = null;
		/**
		 *  ソート順
		 */
		public SortOrder sortOrder = null;
		/**
		 * コンストラクタ
		 * @param columnId   カラム名
		 * @param sortOrder  ソート順
		 */
		public OrderBy (ColumnId columnId, SortOrder sortOrder) {
			// Both fields are stored as given with no null check; read compares them by identity
			// to choose the ORDER BY text.
			this.columnId = columnId;
			this.sortOrder = sortOrder;
		}
	}
	
	/**
	 * NONE, like a null sortOrder, adds no ASC or DESC keyword, which leaves SQLite's default
	 * ascending order for that column.
	 */
	public enum SortOrder {
		ASCENDING,
		DESCENDING,
		NONE
	}
	
	/**
	 * Only these two columns can be sorted on; read turns them into the column names kanmuri_id
	 * and sansho_count.
	 */
	public enum ColumnId {
		KANMURI_ID,
		SANSHO_COUNT
	}
	
	/**
	 * 冠Modelデータを削除する
	 * @param appdb       Database
	 * @param genba_id    現場ID
	 * @param kanmuri_id  冠ID
	 * @throws Exception
	 */
	public static void delete(clsSQLite appdb, int genba_id, int kanmuri_id) throws Exception {
		// Removes the rows that match both ids; if no row matches, the table is left unchanged.
		StringBuilder query = new StringBuilder();
		query.append("DELETE FROM")
		 .append(" " + tableName + " ")
		 .append("WHERE")
		 .append(" genba_id = ? ")
		 .append("AND")
		 .append(" kanmuri_id = ? ");

		// Parallel lists: entry i of each describes the i-th placeholder, so they must grow
		// together.
		ArrayList<String> columnTypes = new ArrayList<String>();
		ArrayList<String> updateValues = new ArrayList<String>();
		
		// genba_id is added first and kanmuri_id second, which is the order their placeholders
		// appear in the WHERE clause.
		columnTypes.add("INT") ; updateValues.add(String.valueOf(genba_id));
		columnTypes.add("INT") ; updateValues.add(String.valueOf(kanmuri_id));
		
		appdb.exeDelete(query.toString(), columnTypes, updateValues);
	}
	
	/**
	 * Kanmuri_id リストを返す
	 * @param appdb   Database
	 * @param genba_id  現場ID
	 * @param kanmuri_names  冠名の一覧
	 * @return 冠IDリスト
	 * @throws Exception
	 */
	public static ArrayList<Integer> getKanmuriId(clsSQLite appdb, int genba_id, ArrayList<String> kanmuri_names) throws Exception {
		// Declared outside the try so the finally block can close it even when the query throws.
		Cursor cursor = null;
		
		try {
			// 1. 対象のkanmuri_idを一覧するクエリーを作る
			StringBuilder query = new StringBuilder();
			ArrayList<String> selectionArgs = new ArrayList<String>();
			query.append("SELECT").append(" kanmuri_id ")
			.append("FROM").append(" " + tableName + " ")
			.append("WHERE").append(" genba_id = ? ");
			selectionArgs.add(String.valueOf(genba_id));
			// With an empty name list no IN clause is added, so the result is every kanmuri_id of
			// the genba rather than none. With names A and B the clause becomes "kanmuri_name IN (
			// ? ,  ? )" and the arguments are genba_id, sanitize(A) and sanitize(B).
			if (kanmuri_names.size() > 0) {
				query.append("AND").append(" kanmuri_name ")
				.append("IN").append(" (");
				for (int i = 0; i < kanmuri_names.size(); i++) {
					if (i > 0) query.append(", ");
					query.append(" ? ");
					// Names pass through Common.sanitize, just as write does before storing
					// kanmuri_name, so both sides of the comparison are treated the same way.
					selectionArgs.add(Common.sanitize( kanmuri_names.get(i) ));
				}
				query.append(") ");
			}
			
			// 2. 冠IDリストをDBから取得
			ArrayList<Integer> kanmuriIds = new ArrayList<Integer>();
			try {
				cursor = appdb.exeSelect (query.toString(), selectionArgs.toArray(new String[selectionArgs.size()]) );
				// An empty result makes moveToFirst false, and the empty list is returned.
				if (cursor.moveToFirst()) { 
					do {
						// The id is read as a STRING and then parsed. A row whose value does not
						// come back as a String is skipped, and non-numeric text throws
						// NumberFormatException.
						Object oKanmuriId = appdb.GetFieldDataName("kanmuri_id", "STRING", cursor);
						if (oKanmuriId instanceof String)  {
							kanmuriIds.add(Integer.parseInt((String)oKanmuriId));
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception ex) {
				// Rethrown unchanged; the outer finally still closes the cursor.
				throw ex;
			}
			return kanmuriIds;
		} finally {
			// Errors from closing are swallowed so they cannot replace the returned list or the
			// exception already in flight.
			if (cursor != null) try{ appdb.CRclose(cursor); } catch(Exception e) {;}
		}	
	}
	
	/**
	 * 冠IDの最大値を知る
	 * @param appDb
	 * @param genba_id
	 * @return
	 * @throws Exception
	 */
		public static int getMaxKanmuriId(clsSQLite appDb, Integer genba_id) throws Exception {
			// A null genba_id gives the maximum over all genbas; otherwise the maximum is taken
			// within that one genba.
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" MAX(kanmuri_id) ")
			 .append("FROM").append(" " + KanmuriDao.tableName + " ");
			// The WHERE clause and its bound value are guarded by the same null test, so the
			// number of placeholders always matches the number of values.
			if (genba_id != null) { 
				query.append("WHERE").append(" genba_id = ? ");
			}
			ArrayList<String> columnTypes = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			
			if (genba_id != null) {
				columnTypes.add("INT");
				values.add(String.valueOf(genba_id.intValue()));
			}
			return appDb.getColumnNum (query.toString(), columnTypes, values);
			
		}
	
		
	/**
	 * DBから冠のsansho_countをカウントアップする
	 * @param appDb       データベース
	 * @param genba_id    Genba_id
	 * @param kanmuri_id  KanmuriId
	 * @throws Exception
	 */
	public static void incrementSanshoCount (clsSQLite appDb, int genba_id, int kanmuri_id) throws Exception {
		// 1. 現在の冠の参照回数を取得
		StringBuilder query = new StringBuilder();
		// First of two statements: read the current reference count for the row.
		query.append("SELECT")
		.append(" sansho_count ")
		.append("FROM")
		.append(" " + tableName + " ")
		.append("WHERE")
		.append(" genba_id = ? ")
		.append("AND")
		.append(" kanmuri_id = ? ");

		ArrayList<String> columnTypes = new ArrayList<String>();
		ArrayList<String> updateValues = new ArrayList<String>();
		
		columnTypes.add("INT")  ;
		updateValues.add(String.valueOf(genba_id));
		columnTypes.add("INT")  ;
		updateValues.add(String.valueOf(kanmuri_id));
		
		int nSanshoCount;
		// The count is read and then increased by one; for example, a stored 4 gives nSanshoCount
		// 5.
		nSanshoCount = appDb.getColumnNum (query.toString(), columnTypes, updateValues)
				+ 1;
		
		// 2. 現在の参照回数をカウントアップ
		query.setLength(0);
		// The builder is reused after setLength(0). The new count is written into the SQL as an
		// int literal. The same type and value lists serve again because the UPDATE binds the same
		// two ids in the same order.
		query.append("UPDATE")
		.append(" " + tableName + " ")
		.append("SET")
		.append(" sansho_count = " + String.valueOf(nSanshoCount) + " ")
		.append("WHERE")
		.append(" genba_id = ? ")
		.append("AND")
		.append(" kanmuri_id = ? ");

		// The read and the write are separate statements; if no row matches, the UPDATE changes
		// nothing.
		appDb.execute(query.toString(), columnTypes, updateValues);
	}

	/**
	 * 冠マスタから情報を読み出す
	 * @param appDb
	 * @param alKanmuri
	 * @param genba_id
	 */
	public static void read (clsSQLite appDb, ArrayList<KanmuriData> alKanmuri, int genba_id) throws Exception {
		// Passing a null ordering makes the full overload sort by kanmuri_id.
		read (appDb, alKanmuri, genba_id, null);
	}
	
	/**
	 * 冠マスタから読み出す
	 * 
	 * @param appDb       データベース
	 * @param alKanmuri   冠データの格納先
	 * @param genba_id    読み出す冠データの現場ID
	 * @param OrderByList ソート順番の指定
	 */
	public static void read (clsSQLite appDb, ArrayList<KanmuriData> alKanmuri, int genba_id, ArrayList<OrderBy> OrderByList) throws Exception {
		// Declared outside the try so finally can close it whatever happens.
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT")
			.append(" kanmuri_id,")
			.append(" kanmuri_name as kanmuri_name,")
			.append(" chushaku,")
			.append(" sansho_count,")
			.append(" init_flg,")
			.append(" rosen_flg,")
			.append(" bm,")
			.append(" create_datetime, ")
			.append(" update_datetime ")
			.append("FROM")
			.append(" " + tableName + " ")
			.append("WHERE")
			.append(" genba_id = ? ");
			
			// ORDER BY is always added; a null list produces "ORDER BY kanmuri_id".
			query.append("ORDER BY");
			if (OrderByList != null) {
				// For example, [(SANSHO_COUNT, DESCENDING), (KANMURI_ID, ASCENDING)] yields "ORDER
				// BY sansho_count DESC,  kanmuri_id ASC", with the list order setting the sort
				// priority.
				for (int i_order=0; i_order < OrderByList.size(); i_order++) { 
					if (i_order > 0) query.append(", ");
					OrderBy orderby = OrderByList.get(i_order);
					if (orderby.columnId == ColumnId.KANMURI_ID) {
						query.append(" kanmuri_id ");
					} else if (orderby.columnId == ColumnId.SANSHO_COUNT) {
						query.append(" sansho_count ");
					} else {
						continue;
					}
					if (orderby.sortOrder == SortOrder.ASCENDING) {
						query.append("ASC");
					} else if (orderby.sortOrder == SortOrder.DESCENDING) {
						query.append("DESC");
					}
				}
			} else {
				query.append(" kanmuri_id ");
			}
			
			// 冠マスターデータから、指定された現場IDのデータを検索する
			cursor = appDb.exeSelect (query.toString(), new String[]{ String.valueOf(genba_id)} );
			// A null cursor or an empty result leaves alKanmuri as it was. Rows are appended to
			// the list; it is never cleared here.
			if (cursor != null && cursor.moveToFirst()) { 
				do {
					// A row becomes a KanmuriData only when every one of the six columns before bm
					// comes back as a String; otherwise that row is dropped silently. A parse
					// failure throws, and rows added so far stay in the list.
					Object oKanmuriId = appDb.GetFieldDataName("kanmuri_id", "STRING", cursor); // 冠ID
					if (oKanmuriId instanceof String) {
						int kanmuri_id = Integer.parseInt((String)oKanmuriId);

						Object kname = appDb.GetFieldDataName("kanmuri_name", "STRING", cursor); // 冠名
						if (kname instanceof  String) {
							String kanmuri_name = (String)kname;
							Object kchushaku = appDb.GetFieldDataName("chushaku", "STRING", cursor); //  注釈
						
							if (kchushaku instanceof String) {
								String chushaku = (String) kchushaku;
								Object oSanshoCount = appDb.GetFieldDataName("sansho_count", "STRING", cursor);  // 参照回数
								if (oSanshoCount instanceof String) {
									int sansho_count = Integer.parseInt((String)oSanshoCount);
									Object iInitFlg = appDb.GetFieldDataName("init_flg", "STRING", cursor);
									if (iInitFlg instanceof String) {
										int init_flg = Integer.parseInt((String)iInitFlg);
										Object oRosenFlg = appDb.GetFieldDataName("rosen_flg", "STRING", cursor);
										if (oRosenFlg instanceof String) {
											int rosen_flg = Integer.parseInt((String)oRosenFlg);
											Object kBenchmark = appDb.GetFieldDataName("bm", "STRING", cursor);				
											// bm is the only column allowed to be null; null is
											// turned into an empty string, so such rows are still
											// kept.
											if (kBenchmark == null){
												kBenchmark = "";
											}
											if (kBenchmark instanceof String) {
												String bm = (String) kBenchmark;							
												KanmuriData kd = new KanmuriData(kanmuri_id, kanmuri_name, chushaku, sansho_count, init_flg, rosen_flg, bm);
												alKanmuri.add(kd);
											} // if (kBenchmark instanceof String)
										} // if (oRosenFlg instanceof String)
									} // if (iInitFlg instanceof String)
								} // if (oSanshoCount instanceof String) 
							} // if (kchushaku instanceof String)
						} // if (kname instanceof String)
					} // if (oKanmuriId instanceof String)
				} while (cursor.moveToNext()); // do {
			}
		} finally {
			// Close errors are ignored so they cannot hide a result or an earlier exception.
			if (cursor != null) try{ appDb.CRclose(cursor); } catch(Exception e) {;}
		}	
	}

	/**
	 * 冠情報の読み出し
	 * @param appDb       データベース
	 * @param alKanmuri   冠データの格納先
	 * @param genba_id    読み出す冠データの現場ID
	 * @param qry: Query制限のための追加文字列
	 * @param type   タイプ
	 * @throws Exception
	 */
	public static void read2 (clsSQLite appDb, ArrayList<KanmuriData> alKanmuri, int genba_id, String qry, int type) throws Exception {
		// Declared outside the try so finally can close it.
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder();
			
			query.append("SELECT")
			.append(" kanmuri_id,")
			.append(" kanmuri_name,")
			.append(" chushaku,")
			.append(" sansho_count,")
			.append(" init_flg,")
			.append(" rosen_flg,")
			.append(" bm,")
			.append(" create_datetime, ")
			.append(" update_datetime ")
			.append("FROM")
			.append(" " + tableName + " ")
			.append("WHERE")
			.append(" genba_id = ? ");
			
			// type が 1 の場合 冠名が 'No.' のもののみ
			if (type == 1) {
				// Matches the literal name 'No.' exactly.
				query.append(" AND kanmuri_name = 'No.' ");
			}
			
			// qry is appended as given, after the WHERE clause and wrapped in spaces. This method
			// adds no ORDER BY, so any ordering or extra condition comes only from qry. Only
			// genba_id is bound, so qry carries no placeholders of its own.
			if (qry != null) {
				query.append(" " + qry + " ");
			}

			// Reused for each column in turn as the row is decoded.
			Object oColumnObj = null; 
			// Bound argument list holds just genba_id.
			cursor = appDb.exeSelect(query.toString(), new String[]{ String.valueOf(genba_id)} );
			// Same decoding as read: a row is added only when every column returns a String, with
			// a null bm treated as an empty string.
			if (cursor != null && cursor.moveToFirst()) { 
				do {
					oColumnObj = appDb.GetFieldDataName("kanmuri_id", "STRING", cursor); // 冠ID
					if (oColumnObj instanceof String) {
						int kanmuri_id = Integer.parseInt((String)oColumnObj);
						oColumnObj = appDb.GetFieldDataName("kanmuri_name", "STRING", cursor);
						if (oColumnObj instanceof String) {
							String kanmuri_name = (String)oColumnObj;
							oColumnObj = appDb.GetFieldDataName("chushaku", "STRING", cursor); //  注釈

							if ( (oColumnObj) instanceof String ) {
								String chushaku = (String)oColumnObj;
								oColumnObj = appDb.GetFieldDataName("sansho_count", "STRING", cursor); // 参照回数

								if (oColumnObj instanceof String) {
									int sansho_count = Integer.parseInt((String)oColumnObj);
									oColumnObj = appDb.GetFieldDataName("init_flg", "STRING", cursor);
									if (oColumnObj instanceof String) {
										int init_flg = Integer.parseInt((String)oColumnObj);
										oColumnObj = appDb.GetFieldDataName("rosen_flg", "STRING", cursor);
										if ( (oColumnObj) instanceof String ) {
											int rosen_flg = Integer.parseInt((String)oColumnObj);
											Object oBenchMark = appDb.GetFieldDataName("bm", "STRING", cursor);				
											if ( oBenchMark == null ) {
												oBenchMark = "";
											}
											if ( (oBenchMark) instanceof String ) {
												String bm = (String) oBenchMark;							
												KanmuriData kd = new KanmuriData(kanmuri_id, kanmuri_name, chushaku, sansho_count, init_flg, rosen_flg, bm);
												alKanmuri.add(kd);
											}
										} // rosen_flg
									} // init_flg
								} // sansho_count
							} // chushaku
						} // kanmuri_name
					} // kanmuri_id
				} while (cursor.moveToNext());
			}
		} finally {
			// Close errors are swallowed, as in the other readers.
			if (cursor != null) try{ appDb.CRclose(cursor); } catch(Exception e) {;}
		}	
	}

	/**
	 * 冠マスタから読み出す
	 * 
	 * @param appDb       データベース
	 * @param alKanmuri   冠データリスト
	 * @param genba_id    読み出す冠データの現場ID
	 * @param OrderByList ソート順番の指定
	 * @param nFlag       読み出しタイプ  1 : 冠名が No. のもののみ      それ以外 全て
	 * @throws Exception 
	 */
	public static void read (clsSQLite appDb, ArrayList<KanmuriData> alKanmuri, int genba_id, ArrayList<OrderBy> OrderByList, int nFlag) throws Exception {
		// Combines read2's nFlag name filter with read's ORDER BY handling.
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT")
			.append(" kanmuri_id,")
			.append(" kanmuri_name,")
			.append(" chushaku,")
			.append(" sansho_count,")
			.append(" init_flg,")
			.append(" rosen_flg,")
			.append(" bm,")
			.append(" create_datetime, ")
			.append(" update_datetime ")
			.append("FROM")
			.append(" " + tableName + " ")
			.append("WHERE")
			.append(" genba_id = ? ");
			
			// nFlag が 1 の場合 冠名が 'No.' のもののみ
			if (nFlag == 1) {
				// Placed before ORDER BY because SQL requires WHERE conditions to come before
				// ordering.
				query.append(" AND kanmuri_name = 'No.' ");
			}
	
			// Built as in the four-argument read; a null list sorts by kanmuri_id.
			query.append("ORDER BY");
			if (OrderByList != null) {
				for (int i_order=0; i_order < OrderByList.size(); i_order++) { 
					if (i_order > 0) query.append(", ");
					OrderBy orderby = OrderByList.get(i_order);
					if (orderby.columnId == ColumnId.KANMURI_ID) {
						query.append(" kanmuri_id ");
					} else if (orderby.columnId == ColumnId.SANSHO_COUNT) {
						query.append(" sansho_count ");
					} else {
						continue;
					}
					if (orderby.sortOrder == SortOrder.ASCENDING) {
						query.append("ASC");
					} else if (orderby.sortOrder == SortOrder.DESCENDING) {
						query.append("DESC");
					}
				}
			} else {
				query.append(" kanmuri_id ");
			}
	
			Object oColumnObj = null; 
			// genba_id is the only bound argument; the 'No.' filter is a literal.
			cursor = appDb.exeSelect(query.toString(), new String[]{ String.valueOf(genba_id)} );
			// Rows are appended to alKanmuri using the same String checks, with a null bm mapped
			// to an empty string.
			if (cursor != null && cursor.moveToFirst()) { 
				do {
					oColumnObj = appDb.GetFieldDataName("kanmuri_id", "STRING", cursor); // 冠ID
					if (oColumnObj instanceof String) {
						int kanmuri_id = Integer.parseInt((String)oColumnObj);
						oColumnObj = appDb.GetFieldDataName("kanmuri_name", "STRING", cursor);
						if (oColumnObj instanceof String) {
							String kanmuri_name = (String)oColumnObj;
							oColumnObj = appDb.GetFieldDataName("chushaku", "STRING", cursor); //  注釈

							if ( (oColumnObj) instanceof String ) {
								String chushaku = (String)oColumnObj;
								oColumnObj = appDb.GetFieldDataName("sansho_count", "STRING", cursor); // 参照回数

								if (oColumnObj instanceof String) {
									int sansho_count = Integer.parseInt((String)oColumnObj);
									oColumnObj = appDb.GetFieldDataName("init_flg", "STRING", cursor);
									if (oColumnObj instanceof String) {
										int init_flg = Integer.parseInt((String)oColumnObj);
										oColumnObj = appDb.GetFieldDataName("rosen_flg", "STRING", cursor);
										if ( (oColumnObj) instanceof String ) {
											int rosen_flg = Integer.parseInt((String)oColumnObj);
											Object oBenchMark = appDb.GetFieldDataName("bm", "STRING", cursor);				
											if ( oBenchMark == null ) {
												oBenchMark = "";
											}
											if ( (oBenchMark) instanceof String ) {
												String bm = (String) oBenchMark;							
												KanmuriData kd = new KanmuriData(kanmuri_id, kanmuri_name, chushaku, sansho_count, init_flg, rosen_flg, bm);
												alKanmuri.add(kd);
											}
										} // rosen_flg
									} // init_flg
								} // sansho_count
							} // chushaku
						} // kanmuri_name
					} // kanmuri_id
				} while (cursor.moveToNext());
			}
		} finally {
			// Close errors are ignored so they cannot mask an exception from the query or parsing.
			if (cursor != null) try{ appDb.CRclose(cursor); } catch(Exception e) {;}
		}
	}

	/**
	 * 冠マスタに書き込む
	 * @param appDb       データベース
	 * @param genba_id    対象の冠データの現場ID
	 * @param kd          冠データ
	 * @throws Exception 
	 */
	public static void write (clsSQLite appDb, int genba_id, KanmuriData kd) throws Exception {
		// Parallel type and value lists, filled below in column order.
		StringBuilder query = new StringBuilder();
		ArrayList<String> columnTypes = new ArrayList<String>();
		ArrayList<String> updateValues = new ArrayList<String>();
		
		// With REPLACE INTO, SQLite deletes any existing row that conflicts on a unique or primary
		// key and then inserts this one, so the same call both adds and overwrites. Columns not
		// listed here are not set by this statement.
		query.append("REPLACE INTO")
		.append(" " + tableName + " ")
		.append("(")
		.append(" genba_id,")
		.append(" kanmuri_id,")
		.append(" kanmuri_name,")
		.append(" chushaku,")
		.append(" sansho_count,")
		.append(" init_flg,")
		.append(" rosen_flg, ")
		.append(" bm ")
		.append(") ")
		.append("VALUES")
		.append(" (")
		.append(" ?,")
		.append(" ?,")
		.append(" ?,")
		.append(" ?,")
		.append(" ?,")
		.append(" ?,")
		.append(" ?,")
		.append(" ? ")
		.append(") ");
		
		// Eight type and value pairs in the same order as the eight columns and placeholders.
		columnTypes.add("INT")    ; updateValues.add(String.valueOf( genba_id ) );
		columnTypes.add("STRING") ; updateValues.add(String.valueOf( kd.getKanmuriId() ) );
		// The name, chushaku and bm pass through Common.sanitize before storage, which
		// getKanmuriId relies on when it sanitizes names to look them up.
		columnTypes.add("STRING") ; updateValues.add( Common.sanitize( kd.getKanmuriName() ) );
		columnTypes.add("STRING") ; updateValues.add( String.valueOf( Common.sanitize( kd.getChushaku() ) ) );
		columnTypes.add("INT")    ; updateValues.add( String.valueOf( kd.getSanshoCount() ) );
		columnTypes.add("INT")    ; updateValues.add( String.valueOf( kd.getInitFlg() ) );
		columnTypes.add("INT")    ; updateValues.add( String.valueOf( kd.getRosenFlg() ) );
		columnTypes.add("STRING") ; updateValues.add( String.valueOf( Common.sanitize( kd.getBench_mark() ) ) );

		// One statement per call; the whole row is written from kd plus the given genba_id.
		appDb.execute(query.toString(), columnTypes, updateValues);
	}
	

	/**
	 * 冠セレクト画面（冠セレクタ)
	 * @param context    アクティビティー
	 * @param genba_id   現場ID
	 * @param kanmuri_id 冠ID
	 * @param kanmuriIds 読み出した冠IDの格納先
	 * @return           冠セレクタ
	 * @throws Exception 
	 */
	public static KeyValueArrayAdapter<MyObject> getKanmuriAdapter(
			Context context, int genba_id, Integer kanmuri_id
			, ArrayList<Integer> kanmuriIds)
	throws Exception {
		
		  // 取得したデータを取り込んで、Spinnerを表示します。
		KeyValueArrayAdapter<MyObject> keyValueArrayAdapter = new KeyValueArrayAdapter<MyObject>(context,
		        android.R.layout.simple_spinner_item,
		        new Converter<MyObject>() {
		          // Each item is shown by its value, the kanmuri name, while its key holds the id
		          // as a string.
		          @Override
		          public String toDisplayString(MyObject object) {
		            return object.value;
		          } // toDisplayString()
		        });
			// Sets the layout used for the open drop-down list, separate from the closed spinner
			// layout.
			keyValueArrayAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		// Opens its own connection to SOKURYOU.db instead of using a caller's clsSQLite. It is
		// opened with DBOpen before the query and closed in finally.
		clsSQLite appDb = new clsSQLite(context, "SOKURYOU.db", 1);
		Cursor cursor = null;

		// 冠テーブルを読み出し
		ArrayList<String>selectionArgs = new ArrayList<String>();
		// AND binds tighter than OR, so the result is every row of the genba with rosen_flg 0,
		// plus the given kanmuri_id even when its rosen_flg is not 0. For example, kanmuri 3 with
		// rosen_flg 1 is listed only when 3 is passed in.
		String sql = "SELECT kanmuri_id, kanmuri_name FROM m_kanmuri WHERE genba_id = ? AND rosen_flg = 0 ";
		selectionArgs.add(String.valueOf(genba_id));
		if (kanmuri_id != null) {
			sql = sql + " OR (genba_id = ? AND kanmuri_id = ?) ";
			selectionArgs.add(String.valueOf(genba_id));
			selectionArgs.add(String.valueOf(kanmuri_id));
		}
		sql += " ORDER BY kanmuri_id ";
		
		try {
			appDb.DBOpen();
			cursor = appDb.exeSelect(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
			// The cursor starts before the first row, so moveToNext visits each row; an empty
			// result leaves the adapter empty.
			while( cursor.moveToNext() ) {
				String 		string_id = appDb.getString("kanmuri_id", cursor);
				String 		name      = appDb.getString("kanmuri_name", cursor);
				keyValueArrayAdapter.add(new MyObject(string_id, name));
				// kanmuriIds is filled in the same order as the adapter, so adapter position i
				// matches kanmuriIds.get(i). The caller's list is appended to, not cleared.
				kanmuriIds.add(appDb.getInt("kanmuri_id", cursor));
			} // while (cursor.moveToNext()) {
		} catch (Exception e) {
			// Logs at level 4 with class, method and line taken from a fresh stack trace, then
			// rethrows so the caller still sees the failure.
			clsLog.write(4,
					new Throwable().getStackTrace()[0].getClassName() + "/"
						+new Throwable().getStackTrace()[0].getMethodName() + ":"
						+new Throwable().getStackTrace()[0].getLineNumber(),
					e.toString());
			throw e;
		} finally {
			// Here the cursor is closed directly, and this method's own connection is closed
			// afterwards.
			if (cursor != null) 
				cursor.close();
			if (appDb != null)
				appDb.DBclose();
		}
		return keyValueArrayAdapter;
	}
	
	/**
	 * 冠名のゲッター
	 * 
	 * @param appDb
	 * @param genba_id
	 * @param kanmuri_id
	 * @return
	 */
	public static String getKanmuriName(clsSQLite appDb, int genba_id, int kanmuri_id) throws Exception {
		// Declared outside the try so finally can close it on both return paths.
		Cursor cursor = null;
		
		// DBを検索して冠名を取得
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT")
			.append(" kanmuri_name ")
			.append("FROM")
			.append(" " + tableName + " ")
			.append("WHERE")
			.append(" genba_id = ? ")
			.append(" AND kanmuri_id = ? ");
			
			cursor = appDb.exeSelect(query.toString(), new String[]{ String.valueOf(genba_id), String.valueOf(kanmuri_id) } );
			// Returns the name from the first matching row; the finally block still closes the
			// cursor after this return.
			if (cursor.moveToFirst()) {
				return (String) appDb.GetFieldDataName("kanmuri_name", "STRING", cursor);
				
			} // if (cursor.moveToFirst()) {
		} finally {
			if (cursor != null) try{ appDb.CRclose(cursor); } catch(Exception e) {;}
		}
		// Reached only when no row matches both ids.
		return "";
	}
	/**
	 * 冠注釈のゲッター
	 * 
	 * @param appDb
	 * @param genba_id
	 * @param kanmuri_name
	 * @return
	 */
	public static String getKanmuriChusyaku(clsSQLite appDb, int genba_id, String kanmuri_name) throws Exception {
		// Declared outside the try so finally can close it.
		Cursor cursor = null;
	
		// DBを冠名で検索して注釈を取得
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT")
			.append(" chushaku ")
			.append("FROM")
			.append(" " + tableName + " ")
			.append("WHERE")
			.append(" genba_id = ? ")
			.append(" AND kanmuri_name = ? ");
			
			cursor = appDb.exeSelect(query.toString(), new String[]{ String.valueOf(genba_id), String.valueOf(kanmuri_name) } );
			// With no ORDER BY, if several rows share this name, which row comes first is not
			// specified.
			if (cursor.moveToFirst()) {
				return (String) appDb.GetFieldDataName("chushaku", "STRING", cursor);
				
			} // if (cursor.moveToFirst()) {
		} finally {
			if (cursor != null) try{ appDb.CRclose(cursor); } catch(Exception e) {;}
		}
		// Returned when no row in the genba has that name.
		return "";
	}
	/**
	 * 冠マスタの rosen_flg を更新する
	 * @param appDb      データベース
	 * @param genba_id   現場ID
	 * @param kanmuri_id 冠ID
	 * @param rosen_flg  rosen_flg の値
	 * @throws Exception 
	 */
	public static void updateRosenFlg (clsSQLite appDb, int genba_id, int kanmuri_id, int rosen_flg) throws Exception {
		// rosen_flg is bound in the SET clause, unlike incrementSanshoCount, which writes its
		// value as a literal.
		StringBuilder query = new StringBuilder();
		query.append("UPDATE")
		.append(" " + tableName + " ")
		.append(" SET ")
		.append(" rosen_flg = ? ")
		.append("WHERE")
		.append(" genba_id = ? ")
		.append(" AND kanmuri_id = ? ");
		
		try {
			ArrayList<String> columnTypes = new ArrayList<String>();
			ArrayList<String> updateValues = new ArrayList<String>();
			// Order is rosen_flg, then genba_id, then kanmuri_id, following the SET placeholder
			// first and then the two WHERE placeholders.
			columnTypes.add("INT")    ; updateValues.add(String.valueOf(rosen_flg));
			columnTypes.add("INT")    ; updateValues.add(String.valueOf(genba_id));   
			columnTypes.add("INT")    ; updateValues.add(String.valueOf(kanmuri_id) );
			appDb.exeUpdate(query.toString(), columnTypes, updateValues);
			return;
		} catch (Exception e) {
			// Rethrown unchanged, so the caller handles any failure.
			throw e;
		}
	}
	

}
