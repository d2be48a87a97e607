/*
 * Stores and loads d_heigou_traverse_kyuten rows, which are identified by site (genba_id),
 * heigou_id and heigou_kyuten_id. It can delete all rows under one heigou_id, read every row of a
 * site into HeigouTraverseKyutenData objects, find the largest heigou_kyuten_id, and write one row
 * with REPLACE INTO. As in HeigouTraverseDao, numeric columns are read as strings, parsed, and
 * stored in the data object as text again. read appends to a list the caller owns.
 */
package activity.android.dao;

import activity.android.data.HeigouTraverseKyutenData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class HeigouTraverseKyutenDao {

	// テーブル名
	static final String tableName = "d_heigou_traverse_kyuten";

	/**
	 * d_heigou_traverse_kyutenテーブルのレコード件削除
	 * @param mDb
	 * @param iGenbaId
	 * @param iHeigouId
	 * @throws Exception
	 */
	public static void delete(clsSQLite mDb, int iGenbaId, int iHeigouId) throws Exception{

		// Filtering on genba_id and heigou_id removes every heigou_kyuten_id row under that
		// heigou_id.
		StringBuilder sql = new StringBuilder();

		sql.append("DELETE FROM");
		sql.append(" " + HeigouTraverseKyutenDao.tableName + " ");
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
	 * 指定された現場のd_heigou_traverse_kyutenの情報を読み込む。
	 * @param heigouTraverseKyutenList 結果格納リスト
	 * @param iGenbaId 現場ID
	 * @throws Exception 例外
	 */
	public static void read(clsSQLite mDb, ArrayList<HeigouTraverseKyutenData> heigouTraverseKyutenList, int iGenbaId) throws Exception {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT");
		sql.append(" genba_id,");
		sql.append(" heigou_id,");
		sql.append(" heigou_kyuten_id,");
		sql.append(" sokukaku,");
		sql.append(" sokukyori,");
		sql.append(" x_zahyou,");
		sql.append(" y_zahyou,");
		sql.append(" z_zahyou,");
		sql.append(" create_datetime,");
		sql.append(" update_datetime ");
		sql.append("FROM");
		sql.append(" " + HeigouTraverseKyutenDao.tableName + " ");
		sql.append("WHERE");
		// Only genba_id is filtered, so rows of every heigou_id of the site arrive mixed together
		// with no ORDER BY; a caller has to group them by heigou_id itself.
		sql.append(" genba_id = ? ");

		Cursor mCursor = null;

		try {
			String[] param = { String.valueOf(iGenbaId) };
			mCursor = mDb.exeSelect(sql.toString(), param);
			// A null cursor returns with the list unchanged; the finally block then has no cursor
			// to close.
			if (mCursor == null) {
				return;
			}

			if( mCursor.moveToFirst() ){
				do{
					// A row is added only when all eight fields come back as String; a field that
					// does not is skipped quietly, but non-numeric text throws from the parse and
					// ends the whole read.
					Object mObj = mDb.GetFieldDataName("genba_id", "STRING", mCursor);
					if (mObj instanceof String) {
						int iGenbaID = Integer.parseInt((String)mObj);
						mObj = mDb.GetFieldDataName("heigou_id", "STRING", mCursor);
						if (mObj instanceof String) {
							int iHeigouID = Integer.parseInt((String)mObj);
							mObj = mDb.GetFieldDataName("heigou_kyuten_id", "STRING", mCursor);
							if (mObj instanceof String) {
								int iHeigouKyutenId = Integer.parseInt((String)mObj);
								mObj = mDb.GetFieldDataName("sokukaku", "STRING", mCursor);
								if (mObj instanceof String) {
									// The double round trip changes the text, for example "0.50"
									// becomes "0.5" and "7" becomes "7.0" in the data object.
									double dSokukaku = Double.parseDouble((String)mObj);
									mObj = mDb.GetFieldDataName("sokukyori", "STRING", mCursor);
									if (mObj instanceof String) {
										double dSokukyori = Double.parseDouble((String)mObj);
										mObj = mDb.GetFieldDataName("x_zahyou", "STRING", mCursor);
										if (mObj instanceof String) {
											double dXZahyou = Double.parseDouble((String)mObj);
											mObj = mDb.GetFieldDataName("y_zahyou", "STRING", mCursor);
											if (mObj instanceof String) {
												double dYZahyou = Double.parseDouble((String)mObj);
												mObj = mDb.GetFieldDataName("z_zahyou", "STRING", mCursor);
												if (mObj instanceof String) {
													double dZZahyou = Double.parseDouble((String)mObj);
													// The two datetime columns selected above are not
													// passed to the constructor.
													heigouTraverseKyutenList.add(new HeigouTraverseKyutenData(iGenbaID, iHeigouID, iHeigouKyutenId, String.valueOf(dSokukaku), String.valueOf(dSokukyori), String.valueOf(dXZahyou), String.valueOf(dYZahyou), String.valueOf(dZZahyou)));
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
	 * 指定された現場、平均IDのheigou_kyuten_idの最大値を求める。
	 * @param iGenbaID 現場ID
	 * @param iHeigouId 平均ID
	 * @return 最大heigou_kyuten_id
	 * @throws Exception 例外
	 */
	public static int getMaxHeigou_kyutenId(clsSQLite mDb, Integer iGenbaID, Integer iHeigouId) throws Exception {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT");
		sql.append(" MAX(heigou_kyuten_id) ");
		sql.append("FROM");
		sql.append(" " + HeigouTraverseKyutenDao.tableName + " ");

		// The heigou_id filter is nested inside the genba_id test, so an iHeigouId given with a
		// null iGenbaID is ignored and the maximum covers the whole table.
		if (iGenbaID != null) {
			sql.append("WHERE");
			sql.append(" genba_id = ? ");
			if (iHeigouId != null) {
				sql.append("AND");
				sql.append(" heigou_id = ? ");
			}
		}

		ArrayList<String> whereTypes = new ArrayList<String>();
		ArrayList<String> whereValues = new ArrayList<String>();
		// These null tests mirror those above, so that the number of bound values always equals
		// the number of placeholders.
		if (iGenbaID != null) {
			whereTypes.add("INT");
			whereValues.add(String.valueOf(iGenbaID));
			if (iHeigouId != null) {
				whereTypes.add("INT");
				whereValues.add(String.valueOf(iHeigouId));
			}
		}

		return mDb.getColumnNum(sql.toString(), whereTypes, whereValues);
	}

	/**
	 * d_heigou_traverse_kyutenへの書き込み処理
	 * @param mDb
	 * @param iGenbaId
	 * @param iHeigouId
	 * @param data
	 * @throws Exception
	 */
	public static void write(clsSQLite mDb, int iGenbaId, int iHeigouId, HeigouTraverseKyutenData data) throws Exception {

		// genba_id and heigou_id come from the arguments, not from data; heigou_kyuten_id and the
		// measurements come from data.
		String sql = "";
		StringBuilder sqlColumn = new StringBuilder();
		// If the table has a key on the three id columns, REPLACE overwrites a row that has the
		// same key instead of failing.
		sqlColumn.append("REPLACE INTO ");
		sqlColumn.append(tableName);
		sqlColumn.append(" ( ");
		sqlColumn.append("genba_id, ");
		sqlColumn.append("heigou_id, ");
		sqlColumn.append("heigou_kyuten_id, ");
		sqlColumn.append("sokukaku, ");
		sqlColumn.append("sokukyori, ");
		sqlColumn.append("x_zahyou, ");
		sqlColumn.append("y_zahyou, ");
		sqlColumn.append("z_zahyou ");
		sqlColumn.append(") VALUES (");

		StringBuilder sqlValues = new StringBuilder();
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();

		// Each " ?," placeholder is paired with one types entry and one values entry in column
		// order; a new column needs all three, plus its name in sqlColumn.
		sqlValues.append(" ?,");
		types.add("INT");
		values.add(String.valueOf(iGenbaId));
		sqlValues.append(" ?,");
		types.add("INT");
		values.add(String.valueOf(iHeigouId));
		sqlValues.append(" ?,");
		types.add("INT");
		values.add(String.valueOf(data.getHeigouKyutenId()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getSokukaku()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getSokukyori()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getXZahyou()));
		sqlValues.append(" ?,");
		types.add("STRING");
		values.add(String.valueOf(data.getYZahyou()));
		// The final placeholder has no comma, so that the ") " appended below closes the VALUES
		// list correctly.
		sqlValues.append(" ? ");
		types.add("STRING");
		values.add(String.valueOf(data.getZZahyou()));
		sql += sqlColumn + sqlValues.toString() + ") ";

		mDb.execute(sql, types, values);
	}

}
