/*
 * Stores and reads the change points of a condition block in d_chohari_block_sub, keyed by site,
 * block and sub number. ChohariBlockDao.getBlockId reads them per block to turn each point into a
 * position. delete removes every point of one block, and write inserts or overwrites one point
 * after checking its numeric fields as number literals.
 */
package activity.android.dao;

import activity.android.data.ChohariBlockSubData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChohariBlockSubDao {

	static final String tableName = "d_chohari_block_sub";

	/**
	 * Optional sign, digits or a leading-dot fraction, and an optional exponent, matched against
	 * the whole string.
	 */
	private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

	/**
	 * null becomes SQL null; other values are trimmed and must match NUMBER, so "3" passes while
	 * "" throws IllegalArgumentException before execute runs.
	 */
	private static String toNumberLiteral(Object value) {
		if (value == null) {
			return "null";
		}
		String text = value.toString().trim();
		if (!NUMBER.matcher(text).matches()) {
			throw new IllegalArgumentException("not a number: " + text);
		}
		return text;
	}

	/**
	 * データを削除する
	 * @param cDB clsSQLite - SQLクラス
	 * @param genba_id int - 現場ＩＤ
	 * @param block_id int - 条件ブロック番号
	 */
	public static void delete(clsSQLite cDB, int genba_id, int block_id) throws Exception{
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("DELETE FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");
		sbSQL.append(" genba_id = ? ");
		sbSQL.append("AND");
		sbSQL.append(" block_id = ? ");
		// The lists are parallel and follow the ? order, genba_id then block_id, so the statement
		// removes every sub row of that block.
		ArrayList<String> pTypeList = new ArrayList<String>();
		ArrayList<String> pValList = new ArrayList<String>();
		pTypeList.add("INT");
		pValList.add(String.valueOf(genba_id));
		pTypeList.add("INT");
		pValList.add(String.valueOf(block_id));
		cDB.exeDelete(sbSQL.toString(), pTypeList, pValList);
	}

	/**
	 * データを取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param OutData List<ChohariBlockSubData> - 取得一覧
	 * @param genba_id int - 現場ＩＤ
	 * @param block_id int - 条件ブロック番号
	 */
	public static void read(clsSQLite cDB, ArrayList<ChohariBlockSubData> OutData, int genba_id, Integer block_id) throws Exception{
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT");
		sbSQL.append(" block_id,");
		sbSQL.append(" block_sub_id,");
		sbSQL.append(" henka_no,");
		sbSQL.append(" henka_plus,");
		sbSQL.append(" kisoten_h2 ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");	
		sbSQL.append(" genba_id = ? ");
		// block_id is written into the SQL as a number; null leaves the filter out and returns the
		// points of all blocks of the site.
		if (block_id != null) {
			sbSQL.append("AND");
			sbSQL.append(" block_id = " + block_id + " ");
		}
		// Sorting by block and then sub number returns each block's change points in sequence.
		sbSQL.append("ORDER BY");
		sbSQL.append(" block_id,");
		sbSQL.append(" block_sub_id ");
		Cursor mCursor = null;
		try{
			mCursor = cDB.exeSelect(sbSQL.toString(), new String[]{String.valueOf(genba_id)});
			if (mCursor != null) {
				if (mCursor.moveToFirst()){
					do {
						Object objVal;
						int block_id0;
						// block_id and block_sub_id are parsed as ints, and a row with any column
						// not returned as a String is skipped; continue in the do-while still
						// reaches moveToNext.
						objVal = cDB.GetFieldDataName("block_id", "STRING", mCursor);
						if (objVal instanceof String) {
							block_id0 = Integer.parseInt((String)objVal);
						} else {
							continue;
						}
						int block_sub_id;
						objVal = cDB.GetFieldDataName("block_sub_id", "STRING", mCursor);
						if (objVal instanceof String) {
							block_sub_id = Integer.parseInt((String)objVal);
						} else {
							continue;
						}
						String henka_no;
						objVal = cDB.GetFieldDataName("henka_no", "STRING", mCursor);
						if (objVal instanceof String) {
							henka_no = (String)objVal;
						} else {
							continue;
						}
						String henka_plus;
						objVal = cDB.GetFieldDataName("henka_plus", "STRING", mCursor);
						if (objVal instanceof String) {
							henka_plus = (String)objVal;
						} else {
							continue;
						}
						String kisoten_h2;
						objVal = cDB.GetFieldDataName("kisoten_h2", "STRING", mCursor);
						if (objVal instanceof String) {
							kisoten_h2 = (String)objVal;
						} else {
							continue;
						}
						ChohariBlockSubData data = new ChohariBlockSubData(block_id0, block_sub_id, henka_no, henka_plus, kisoten_h2);
						OutData.add(data);
					} while(mCursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally{
			// A failure while closing is swallowed so it does not hide the result or the exception
			// rethrown above.
			try{
				if (mCursor != null) {
					cDB.CRclose(mCursor);
				}
			} catch (Exception e2){
			}
		}
	}

	/**
	 * データを登録又は更新する
	 * @param cDB clsSQLite - SQLクラス
	 * @param genba_id int - 現場ＩＤ
	 * @param InData ChohariBlockSubData - 条件ブロックサブデータ
	 */
	public static void write(clsSQLite cDB, int genba_id, ChohariBlockSubData InData) throws Exception {
		// The block and sub numbers are int values written as they are; the other three fields
		// pass through toNumberLiteral, so null is stored as SQL null.
		String wkSQL = "";
		wkSQL += " " + genba_id + ",";
		wkSQL += " " + InData.getBlock_id() + ",";
		wkSQL += " " + InData.getBlock_sub_id() + ",";
		wkSQL += " " + toNumberLiteral(InData.getHenka_no()) + ",";
		wkSQL += " " + toNumberLiteral(InData.getHenka_plus()) + ",";
		wkSQL += " " + toNumberLiteral(InData.getKisoten_h2()) + " ";
		// In SQLite, REPLACE INTO deletes a row that clashes on a unique key before inserting, so
		// writing an existing key overwrites it.
		cDB.execute("REPLACE INTO " + tableName + " ( genba_id, block_id, block_sub_id, henka_no, henka_plus, kisoten_h2 ) VALUES (" + wkSQL + ") ", new ArrayList<String>(), new ArrayList<String>());
	}
}
