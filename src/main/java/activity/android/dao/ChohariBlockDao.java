/*
 * Stores condition blocks for a site in d_chohari_block and picks the block that applies at a
 * given position. write inserts or overwrites one row, read fills a list of ChohariBlockData, and
 * delete removes one block. getBlockId loads every block of the site, reads the sub rows of each
 * block on the requested side through ChohariBlockSubDao.read, and returns the first block whose
 * change points lie on both sides of the position.
 */
package activity.android.dao;

import activity.android.data.ChohariBlockData;
import activity.android.data.ChohariBlockSubData;

import android.database.Cursor;

import common.Common;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChohariBlockDao {

	static final String tableName = "d_chohari_block";

	/**
	 * Accepts an optional sign, then digits with an optional fraction ("5", "5.", "5.25") or a
	 * bare fraction (".5"), then an optional exponent ("1e3"); the whole string must match, so
	 * "12m" or an empty string fails.
	 */
	private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

	/**
	 * null becomes the SQL keyword null; any other value is trimmed and checked against NUMBER, so
	 * " 12.5 " yields "12.5" and "abc" throws IllegalArgumentException before any SQL runs.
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
		// The type and value lists are parallel and follow the order of the ? markers: genba_id
		// first, block_id second.
		ArrayList<String> pTypeList = new ArrayList<String>();
		ArrayList<String> pValList = new ArrayList<String>();
		pTypeList.add("INT");
		pValList.add(String.valueOf(genba_id));
		pTypeList.add("INT");
		pValList.add(String.valueOf(block_id));
		cDB.exeDelete(sbSQL.toString(), pTypeList, pValList);
	}

	/**
	 * 条件データの最大のブロック番号を取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param genba_id int - 現場ＩＤ
	 * @return int - 最大のブロック番号
	 */
	public static int getMaxBlockId(clsSQLite cDB, Integer genba_id) throws Exception {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT");
		sbSQL.append(" MAX(block_id) ");
		sbSQL.append("FROM");
		sbSQL.append(" d_chohari_block ");
		// A null genba_id drops both the WHERE clause and its parameter, so the maximum covers
		// every site; the two checks must stay in step or the marker and parameter counts differ.
		if (genba_id != null) {
			sbSQL.append("WHERE");
			sbSQL.append(" genba_id = ? ");
		}
		ArrayList<String> pTypeList = new ArrayList<String>();
		ArrayList<String> pValList = new ArrayList<String>();
		if (genba_id != null) {
			pTypeList.add("INT");
			pValList.add(String.valueOf(genba_id));
		}
		return cDB.getColumnNum(sbSQL.toString(), pTypeList, pValList);
	}

	/**
	 * データを取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param OutData List<ChohariBlockData> - 取得一覧
	 * @param genba_id int - 現場ＩＤ
	 */
	public static void read(clsSQLite cDB, ArrayList<ChohariBlockData> OutData, int genba_id) throws Exception{
		read(cDB, OutData, genba_id, null);
	}

	/**
	 * データを取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param OutData List<ChohariBlockData> - 取得一覧
	 * @param genba_id int - 現場ＩＤ
	 * @param block_id int - 条件ブロック番号
	 */
	public static void read(clsSQLite cDB, ArrayList<ChohariBlockData> OutData, int genba_id, Integer block_id) throws Exception{
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT");
		sbSQL.append(" block_id,");
		sbSQL.append(" danmen_name,");
		sbSQL.append(" danmen_w1,");
		sbSQL.append(" danmen_h1, ");
		sbSQL.append(" danmen_w2, ");
		sbSQL.append(" danmen_n, ");
		sbSQL.append(" select_lr, ");
		sbSQL.append(" create_datetime, ");
		sbSQL.append(" update_datetime ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");	
		sbSQL.append(" genba_id = ? ");
		// Only genba_id is bound; block_id is an Integer written into the SQL as a number, and
		// null leaves the filter out so all blocks of the site are returned.
		if (block_id != null) {
			sbSQL.append("AND");
			sbSQL.append(" block_id = " + block_id + " ");
		}
		Cursor mCursor = null;
		try{
			mCursor = cDB.exeSelect(sbSQL.toString(), new String[]{String.valueOf(genba_id)});
			if (mCursor != null) {
				if (mCursor.moveToFirst()){
					do {
						Object objVal;
						int block_id0;
						// Each column is fetched as a String, and a row with any column that is
						// not one is skipped; in a do-while, continue still evaluates moveToNext,
						// so the loop advances rather than repeating the row.
						objVal = cDB.GetFieldDataName("block_id", "STRING", mCursor);
						if (objVal instanceof String) {
							block_id0 = Integer.parseInt((String)objVal);
						} else {
							continue;
						}
						String danmen_name;
						objVal = cDB.GetFieldDataName("danmen_name", "STRING", mCursor);
						if (objVal instanceof String) {
							danmen_name = (String)objVal;
						} else {
							continue;
						}
						String danmen_w1;
						objVal = cDB.GetFieldDataName("danmen_w1", "STRING", mCursor);
						if (objVal instanceof String) {
							danmen_w1 = (String)objVal;
						} else {
							continue;
						}
						String danmen_h1;
						objVal = cDB.GetFieldDataName("danmen_h1", "STRING", mCursor);
						if (objVal instanceof String) {
							danmen_h1 = (String)objVal;
						} else {
							continue;
						}
						String danmen_w2;
						objVal = cDB.GetFieldDataName("danmen_w2", "STRING", mCursor);
						if (objVal instanceof String) {
							danmen_w2 = (String)objVal;
						} else {
							continue;
						}
						String danmen_n;
						objVal = cDB.GetFieldDataName("danmen_n", "STRING", mCursor);
						if (objVal instanceof String) {
							danmen_n = (String)objVal;
						} else {
							continue;
						}
						String select_lr;
						objVal = cDB.GetFieldDataName("select_lr", "STRING", mCursor);
						if (objVal instanceof String) {
							select_lr = (String)objVal;
						} else {
							continue;
						}
						ChohariBlockData data = new ChohariBlockData(block_id0, danmen_name, danmen_w1, danmen_h1, danmen_w2, danmen_n, select_lr);
						OutData.add(data);
					} while(mCursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally{
			// The cursor is closed on success and on failure, and an error from closing is ignored
			// so it does not replace the exception being rethrown.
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
	 * @param InData ChohariBlockData - 条件ブロックデータ
	 */
	public static void write(clsSQLite cDB, int genba_id, ChohariBlockData InData) throws Exception {
		// The two text columns are quoted after Common.sanitize; the four size columns pass
		// through toNumberLiteral, so null is stored as SQL null and an empty or non-numeric
		// string throws before execute.
		String wkSQL = "";
		wkSQL += " " + genba_id + ",";
		wkSQL += " " + InData.getBlock_id() + ",";
		wkSQL += " '" + Common.sanitize(InData.getDanmen_name()) + "',";
		wkSQL += " " + toNumberLiteral(InData.getDanmen_w1()) + ",";
		wkSQL += " " + toNumberLiteral(InData.getDanmen_h1()) + ",";
		wkSQL += " " + toNumberLiteral(InData.getDanmen_w2()) + ", ";
		wkSQL += " " + toNumberLiteral(InData.getDanmen_n()) + ", ";
		wkSQL += " '" + Common.sanitize(InData.getSelect_lr()) + "' ";
		cDB.execute("REPLACE INTO " + tableName + " ( genba_id, block_id, danmen_name, danmen_w1, danmen_h1,  danmen_w2,  danmen_n,  select_lr ) VALUES (" + wkSQL + ") ", new ArrayList<String>(), new ArrayList<String>());
	}

	/**
	 * 対応する条件ブロック番号を取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param genba_id int - 現場ＩＤ
	 * @param select_lr String - 左右区分
	 * @param kijun double - 現在位置
	 * @param kijun_c double - 基準数
	 * @return int - 条件ブロック番号（該当なしは -1）
	 * @throws Exception
	 */
	public static int getBlockId(clsSQLite cDB, int genba_id, String select_lr, double kijun, double kijun_c) throws Exception {
		ArrayList<ChohariBlockData> outList = new ArrayList<ChohariBlockData>();
		read(cDB, outList, genba_id);
		int block_id = -1;
		for (ChohariBlockData data : outList) {
			// read only keeps rows whose select_lr is a String, so this equals call always has a
			// non-null receiver.
			if (data.getSelect_lr().equals(select_lr)) {
				ArrayList<ChohariBlockSubData> outList2 = new ArrayList<ChohariBlockSubData>();
				ChohariBlockSubDao.read(cDB, outList2, genba_id, data.getBlock_id());
				int a = 0;
				int b = 0;
				for (ChohariBlockSubData data2 : outList2) {
					// Each change point becomes henka_no times kijun_c plus henka_plus, and
					// henka_no must parse as an int. With kijun_c 20, points (3, 5) and (5, 0)
					// give 65 and 100: a kijun of 80 gives a=1 and b=1 and matches, 100 gives a=0
					// and 50 gives b=0, so neither of those does.
					double d1 = Integer.parseInt(data2.getHenka_no()) * kijun_c + Double.parseDouble(data2.getHenka_plus());
					if (d1 > kijun) {
						a++;
					}
					if (d1 <= kijun) {
						b++;
					}
				}
				// 現在位置を挟む変化点がある場合に該当
				if (a > 0 && b > 0) {
					block_id = data.getBlock_id();
					// The first matching block in the order read returns them wins; -1 stays when
					// no block on that side brackets the position, which includes every block that
					// has no sub rows.
					break;
				}
			}
		}
		return block_id;
	}

}
