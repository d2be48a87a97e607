/*
 * Stores and loads d_heigou_traverse records keyed by site (genba_id) and heigou_id. It can delete
 * one record, read all of a site's records into HeigouTraverseData objects, find the largest
 * heigou_id, and write one record with REPLACE INTO. Values travel as strings in both directions:
 * read parses each column and turns the numbers back into text for the data object, and write
 * sends each value through String.valueOf with a type tag. read appends to a list the caller owns
 * and never clears it.
 */
package activity.android.dao;

import activity.android.data.HeigouTraverseData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class HeigouTraverseDao {

	// テーブル名
	static final String tableName = "d_heigou_traverse";

	/**
	 * d_heigou_traverseの指定された現場、平均IDの情報を削除する。
	 * @param mDb
	 * @param iGenbaId 現場ID
	 * @param iHeigouId 平均ID
	 * @throws Exception 例外
	 */
	public static void delete(clsSQLite mDb, int iGenbaId, int iHeigouId) throws Exception {

		// Both keys are bound, so only the one heigou_id record of the site is removed.
		StringBuilder sql = new StringBuilder();

		sql.append("DELETE FROM");
		sql.append(" " + HeigouTraverseDao.tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");
		sql.append("AND");
		sql.append(" heigou_id = ? ");

		ArrayList<String> whereTypes = new ArrayList<String>();
		ArrayList<String> whereValues = new ArrayList<String>();
		whereTypes.add("INT");
		whereValues.add(String.valueOf(iGenbaId));
		whereTypes.add("INT");
		whereValues.add(String.valueOf(iHeigouId));

		mDb.exeDelete(sql.toString(), whereTypes, whereValues);
	}

	/**
	 * 指定された現場のd_heigou_traverseの情報を読み込む。
	 * @param heigouTraverseList 結果格納リスト
	 * @param iGenbaId 現場ID
	 */
	public static void read(clsSQLite mDb, ArrayList<HeigouTraverseData> heigouTraverseList, Integer iGenbaId) throws Exception {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT");
		sql.append(" genba_id,");
		sql.append(" heigou_id,");
		sql.append(" save_name,");
		sql.append(" programing_mode,");
		sql.append(" select_lr,");
		sql.append(" kikai_x,");
		sql.append(" kikai_y,");
		sql.append(" koushi_flg,");
		sql.append(" koushi_x,");
		sql.append(" koushi_y,");
		sql.append(" houkou_kaku,");
		sql.append(" torituke_kaku,");
		sql.append(" create_datetime,");
		sql.append(" update_datetime ");
		sql.append("FROM");
		sql.append(" " + HeigouTraverseDao.tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");

		Cursor mCursor = null;

		try {
			// Only genba_id is filtered, so the list receives every heigou_id record of the site,
			// in whatever order SQLite returns them.
			String[] param = { String.valueOf(iGenbaId) };
			mCursor = mDb.exeSelect(sql.toString(), param);

			// With a null cursor the method returns at once and the list is left unchanged; the
			// finally block still runs but skips the close.
			if (mCursor == null) {
				return;
			}

			if( mCursor.moveToFirst() ){
				do{
					Object mObj;
					HeigouTraverseData heigouTraverseData = null;

					// Each column is fetched as STRING and then parsed; non-numeric text makes
					// parseInt or parseDouble throw, which ends the whole read and reaches the
					// caller after the cursor is closed.
					mObj = mDb.GetFieldDataName("genba_id", "STRING", mCursor);
					if (mObj instanceof String) {
						int iGenbaID = Integer.parseInt((String)mObj);
						mObj = mDb.GetFieldDataName("heigou_id", "STRING", mCursor);
						if (mObj instanceof String) {
							int iHeigouID = Integer.parseInt((String)mObj);
							mObj = mDb.GetFieldDataName("save_name", "STRING", mCursor);
							if (mObj instanceof String) {
								String saveName = (String)mObj;
								// Unlike the surrounding fields, programing_mode and select_lr are
								// parsed without an instanceof check, so a non-String value stops
								// the read with an exception instead of skipping the row.
								mObj = mDb.GetFieldDataName("programing_mode", "STRING", mCursor);
								int programingMode = Integer.parseInt((String)mObj);
								mObj = mDb.GetFieldDataName("select_lr", "STRING", mCursor);
								int selectLR = Integer.parseInt((String)mObj);
								mObj = mDb.GetFieldDataName("kikai_x", "STRING", mCursor);
								if (mObj instanceof String) {
									// Parsing to double and back through String.valueOf gives
									// standard Java number text, for example "12.50" becomes
									// "12.5" and "3" becomes "3.0".
									double dKikaiX = Double.parseDouble((String)mObj);
									mObj = mDb.GetFieldDataName("kikai_y", "STRING", mCursor);
									if (mObj instanceof String) {
										double dKikaiY = Double.parseDouble((String)mObj);
										mObj = mDb.GetFieldDataName("koushi_flg", "STRING", mCursor);
										if (mObj instanceof String) {
											int iKoushiFlg = Integer.parseInt((String)mObj);
											mObj = mDb.GetFieldDataName("koushi_x", "STRING", mCursor);
											if (mObj instanceof String) {
												double dKoushiX = Double.parseDouble((String)mObj);
												mObj = mDb.GetFieldDataName("koushi_y", "STRING", mCursor);
												if (mObj instanceof String) {
													double dKoushiY = Double.parseDouble((String)mObj);
													mObj = mDb.GetFieldDataName("houkou_kaku", "STRING", mCursor);
													if (mObj instanceof String) {
														double dHoukouKaku = Double.parseDouble((String)mObj);
														mObj = mDb.GetFieldDataName("torituke_kaku", "STRING", mCursor);
														if (mObj instanceof String) {
															double dToritukeKaku = Double.parseDouble((String)mObj);
															// Argument order must match the HeigouTraverseData
															// constructor; the two datetime columns selected
															// above are not passed to it.
															heigouTraverseData = new HeigouTraverseData(iGenbaID, iHeigouID, saveName, programingMode, selectLR, String.valueOf(dKikaiX), String.valueOf(dKikaiY), iKoushiFlg, String.valueOf(dKoushiX), String.valueOf(dKoushiY), String.valueOf(dHoukouKaku), String.valueOf(dToritukeKaku));
															heigouTraverseList.add(heigouTraverseData);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}while(mCursor.moveToNext());
			}
		}catch (Exception e) {
			throw (e);
		}finally{
			if (mCursor != null) {
				try{
					mDb.CRclose(mCursor);
				}catch (Exception e2) {
					// 処理継続
				}
			}
		}
	}

	/**
	 * 指定された現場の最大平均計算IDを検索する。
	 * @param iGenbaID 現場ID
	 * @return int型件数
	 * @throws Exception 例外
	 */
	public static int getMaxHeigouId(clsSQLite mDb, Integer iGenbaID) throws Exception {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT");
		sql.append(" MAX(heigou_id) ");
		sql.append("FROM");
		sql.append(" " + HeigouTraverseDao.tableName + " ");

		// A null iGenbaID drops the WHERE clause, so the maximum is taken across every site; the
		// matching null test below keeps the bound values in step with the SQL.
		if (iGenbaID != null) {
			sql.append("WHERE");
			sql.append(" genba_id = ? ");
		}

		ArrayList<String> whereTypes = new ArrayList<String>();
		ArrayList<String> whereValues = new ArrayList<String>();
		if (iGenbaID != null) {
			whereTypes.add("INT");
			whereValues.add(String.valueOf(iGenbaID));
		}

		// The value returned is whatever getColumnNum yields for the MAX query.
		return mDb.getColumnNum(sql.toString(), whereTypes, whereValues);
	}

	/**
	 * d_heigou_traverseへ指定された現場の情報を書き込む。
	 * @param mDb
	 * @param iGenbaId 現場ID
	 * @param data 書き込むデータ
	 * @throws Exception 例外
	 */
	public static void write(clsSQLite mDb, int iGenbaId, HeigouTraverseData data) throws Exception {

		String sql = "";
		StringBuilder sqlColumn = new StringBuilder();
		// In SQLite, REPLACE deletes any existing row that would break a uniqueness constraint
		// before inserting, so if the table has a key on genba_id and heigou_id, writing an
		// existing pair overwrites that record.
		sqlColumn.append("REPLACE INTO ");
		sqlColumn.append(tableName);
		sqlColumn.append(" ( ");
		sqlColumn.append("genba_id, ");
		sqlColumn.append("heigou_id, ");

		sqlColumn.append("save_name, ");
		sqlColumn.append("programing_mode, ");
		sqlColumn.append("select_lr, ");
		sqlColumn.append("kikai_x, ");
		sqlColumn.append("kikai_y, ");
		sqlColumn.append("koushi_flg, ");
		sqlColumn.append("koushi_x,  ");
		sqlColumn.append("koushi_y,  ");
		sqlColumn.append("houkou_kaku,  ");
		sqlColumn.append("torituke_kaku ");
		// The column list and the placeholder list are built separately and joined below, so each
		// column added here needs a placeholder, a type and a value at the same position further
		// down.
		sqlColumn.append(") VALUES (");

		StringBuilder sqlValues = new StringBuilder();
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();

		sqlValues.append(" ?,");
		types.add("INT");
		// genba_id comes from the iGenbaId argument rather than from data; heigou_id comes from
		// data.
		values.add(String.valueOf(iGenbaId));
		sqlValues.append(" ?,");
		types.add("INT");
		values.add(String.valueOf(data.getHeigouId()));

		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getSaveName()));
		sqlValues.append(" ?,");
		types.add("INT");
		values.add(String.valueOf(data.getProgramingMode()));
		sqlValues.append(" ?,");
		types.add("INT");
		values.add(String.valueOf(data.getSelectLR()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getKikaiX()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getKikaiY()));
		sqlValues.append(" ?,");
		types.add("INT");
		values.add(String.valueOf(data.getKoushiFlg()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getKoushiX()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getKoushiY()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getHoukouKaku()));
		// The last placeholder has no trailing comma, so that the closing parenthesis added below
		// gives valid SQL.
		sqlValues.append(" ? ");
		types.add("STRING");
		values.add(String.valueOf(data.getToritukeKaku()));

		// sqlColumn is turned into text implicitly by the string concatenation; the result is
		// "REPLACE INTO d_heigou_traverse ( ...columns ) VALUES ( ?, ..., ? ) ".
		sql += sqlColumn + sqlValues.toString() + ") ";

		mDb.execute(sql, types, values);
	}

}
