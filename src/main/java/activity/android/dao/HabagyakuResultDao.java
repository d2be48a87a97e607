/*
 * Reads and deletes d_habagyaku_result rows for a site (genba_id). It counts rows, deletes a
 * site's rows, finds the largest result_id for one site and habagyaku_id pair, and lists rows
 * split by whether a matching d_chohari_kekka row exists. Every method builds SQL text with ?
 * placeholders and hands the bound values to the clsSQLite helper. The two list readers append
 * "sokuten:lr:jissai_haba" strings to a list the caller owns. No state is kept apart from the
 * table name constant.
 */
package activity.android.dao;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class HabagyakuResultDao {

	// テーブル名
	static final String tableName = "d_habagyaku_result";

	/**
	 * d_habagyaku_resultテーブルのレコード件数取得
	 * @param iGenbaID 現場ID
	 * @return int型件数
	 * @throws Exception 例外
	 */
	public static int count(clsSQLite mDb, Integer iGenbaID) throws Exception {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT");
		sql.append(" COUNT(*) ");
		sql.append("FROM");
		sql.append(" " + HabagyakuResultDao.tableName + " ");

		// When iGenbaID is null the WHERE clause is left out, so the count covers every site; the
		// same null test guards the bound value below, keeping placeholders and values matched.
		if (iGenbaID != null) {
			sql.append("WHERE");
			sql.append(" genba_id = ? ");
		}

		// whereTypes and whereValues are parallel lists and must hold one entry per placeholder,
		// in placeholder order.
		ArrayList<String> whereTypes = new ArrayList<String>();
		ArrayList<String> whereValues = new ArrayList<String>();
		if (iGenbaID != null) {
			whereTypes.add("INT");
			whereValues.add(String.valueOf(iGenbaID));
		}

		return mDb.getColumnNum(sql.toString(), whereTypes, whereValues);
	}

	/**
	 * d_habagyaku_resultテーブルのレコード件削除
	 * @param mDb
	 * @param iGenbaId
	 * @throws Exception
	 */
	public static void delete(clsSQLite mDb, int iGenbaId) throws Exception{

		// Only genba_id is filtered, so every row of the site is removed whatever its habagyaku_id
		// or result_id.
		StringBuilder sql = new StringBuilder();

		sql.append("DELETE FROM");
		sql.append(" " + HabagyakuResultDao.tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");

		ArrayList<String> whereTypes = new ArrayList<String>();
		ArrayList<String> whereValues = new ArrayList<String>();
		whereTypes.add("INT");
		whereValues.add(String.valueOf(iGenbaId));

		mDb.exeDelete(sql.toString(), whereTypes, whereValues);
	}

	/**
	 * 指定された現場、幅杭IDの測定結果の最大result_idを取得する
	 * @param mDb
	 * @param iGenbaId
	 * @param iHabagyakuId
	 * @return 最大result_id
	 * @throws Exception
	 */
	public static int getMaxResultId(clsSQLite mDb, int iGenbaId, int iHabagyakuId) throws Exception{

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT");
		sql.append(" MAX(result_id) ");
		sql.append("FROM");
		sql.append(" " + HabagyakuResultDao.tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");
		sql.append("AND");
		sql.append(" habagyaku_id = ? ");

		ArrayList<String> prmList = new ArrayList<String>();
		ArrayList<String> valList = new ArrayList<String>();

		// genba_id is added before habagyaku_id because that is the order of the two placeholders
		// above.
		prmList.add("INT");
		valList.add(String.valueOf(iGenbaId));
		prmList.add("INT");
		valList.add(String.valueOf(iHabagyakuId));

		return mDb.getColumnNum(sql.toString(), prmList, valList);
	}

	/**
	 * 丁張結果(d_chohari_kekka)が存在しない幅杭計算結果情報を取得する。
	 * @param mDb
	 * @param heigouList 結果格納リスト
	 * @param iGenbaId 現場ID
	 */
	public static void getListSavedHabaGyaku(clsSQLite mDb, ArrayList<String> heigouList, int iGenbaId) throws Exception{
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append("  sokuten, ");
		sql.append("  lr, ");
		sql.append("  jissai_haba ");
		sql.append("FROM ");
		// The table is named literally with alias a because the correlated subquery below refers
		// to a.genba_id and a.habagyaku_id.
		sql.append(" d_habagyaku_result a ");
		sql.append("WHERE ");
		sql.append("  genba_id = ? ");
		// NOT EXISTS keeps only rows that have no d_chohari_kekka row for the same site and
		// habagyaku_id; getListSavedChohari uses EXISTS with the same join, so the two methods
		// split a site's rows into two disjoint sets.
		sql.append("  AND NOT EXISTS ( ");
		sql.append("    SELECT * ");
		sql.append("    FROM d_chohari_kekka b ");
		sql.append("    WHERE b.genba_id = a.genba_id AND b.habagyaku_id = a.habagyaku_id ");
		sql.append("  ) ");
		sql.append("ORDER BY ");
		sql.append("  sort1, ");
		sql.append("  sort2 ");

		Cursor mCursor = null;

		try {
			// exeSelect takes a plain String array here, with one element for the single genba_id
			// placeholder.
			String[] param = { String.valueOf(iGenbaId) };
			mCursor = mDb.exeSelect(sql.toString(), param);
			// A null cursor or an empty result adds nothing; entries already in heigouList are
			// kept, because the list is never cleared.
			if( mCursor != null && mCursor.moveToFirst() ){
				do{
					// 測点
					Object mObj = mDb.GetFieldDataName("sokuten", "STRING", mCursor);
					// A row is added only when all three fields come back as String; if any one
					// does not, the row is skipped without error.
					if (mObj instanceof String) {
						String startStakeNo = (String)mObj;
						// L/R
						mObj = mDb.GetFieldDataName("lr", "STRING", mCursor);
						if (mObj instanceof String) {
							String lr = (String)mObj;
							// 設置幅
							mObj = mDb.GetFieldDataName("jissai_haba", "STRING", mCursor);
							if (mObj instanceof String) {
								String setHaba = (String)mObj;
								// Example: sokuten "No.3", lr "L" and jissai_haba "2.5" become the
								// entry "No.3:L:2.5".
								heigouList.add(startStakeNo + ":" + lr + ":" + setHaba);
							}
						}
					}

				}while(mCursor.moveToNext());
			}
		}catch (Exception e) {
			// The exception is passed on unchanged to the caller, and the finally block still
			// closes the cursor.
			throw (e);
		}finally{
			if (mCursor != null) {
				try{
					// A failure while closing is swallowed so that it cannot hide the result or an
					// exception already thrown.
					mDb.CRclose(mCursor);
				}catch (Exception e2) {
					// 処理継続
				}
			}
		}
	}

	/**
	 * 丁張結果(d_chohari_kekka)が存在する幅杭計算結果情報を取得する。
	 * @param mDb
	 * @param heigouList 結果格納リスト
	 * @param iGenbaId 現場ID
	 */
	public static void getListSavedChohari(clsSQLite mDb, ArrayList<String> heigouList, int iGenbaId) throws Exception{
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append("  sokuten, ");
		sql.append("  lr, ");
		sql.append("  jissai_haba ");
		sql.append("FROM ");
		sql.append(" d_habagyaku_result a ");
		sql.append("WHERE ");
		sql.append("  genba_id = ? ");
		// EXISTS is the reverse of the filter in getListSavedHabaGyaku: only rows that already
		// have a d_chohari_kekka row are listed.
		sql.append("  AND EXISTS ( ");
		sql.append("    SELECT * ");
		sql.append("    FROM d_chohari_kekka b ");
		sql.append("    WHERE b.genba_id = a.genba_id AND b.habagyaku_id = a.habagyaku_id ");
		sql.append("  ) ");
		sql.append("ORDER BY ");
		sql.append("  sort1, ");
		sql.append("  sort2 ");

		Cursor mCursor = null;

		try {
			String[] param = { String.valueOf(iGenbaId) };
			mCursor = mDb.exeSelect(sql.toString(), param);
			// Results are appended after any existing entries in heigouList, in sort1, sort2
			// order.
			if( mCursor != null && mCursor.moveToFirst() ){
				do{
					// 測点
					Object mObj = mDb.GetFieldDataName("sokuten", "STRING", mCursor);
					if (mObj instanceof String) {
						String startStakeNo = (String)mObj;
						// L/R
						mObj = mDb.GetFieldDataName("lr", "STRING", mCursor);
						if (mObj instanceof String) {
							String lr = (String)mObj;
							// 設置幅
							mObj = mDb.GetFieldDataName("jissai_haba", "STRING", mCursor);
							if (mObj instanceof String) {
								String setHaba = (String)mObj;
								heigouList.add(startStakeNo + ":" + lr + ":" + setHaba);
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

}
