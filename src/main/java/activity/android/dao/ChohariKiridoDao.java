/*
 * Stores rows of d_chohari_kirido for a site, each with a start and an end point given as a number
 * plus an offset, a side value and distance values. write inserts or overwrites one row, read
 * fills a list of ChohariKiridoData, and delete and getMaxKiridoId work per site. getKiridoId
 * reads all rows of the site through read, turns each start and end into a position with kijun_c,
 * and returns the first row on the requested side whose range holds the position.
 */
package activity.android.dao;

import activity.android.data.ChohariKiridoData;

import android.database.Cursor;

import common.Common;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChohariKiridoDao {

	static final String tableName = "d_chohari_kirido";

	/**
	 * Optional sign, digits with an optional fraction or a bare fraction, and an optional
	 * exponent, matched against the whole string.
	 */
	private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

	/**
	 * null becomes SQL null; other values are trimmed and must be numeric, so " 40 " yields "40"
	 * and an empty string throws IllegalArgumentException, which stops write before execute.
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
	 * @param kirido_id int - 切り土番号
	 */
	public static void delete(clsSQLite cDB, int genba_id, int kirido_id) throws Exception{
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("DELETE FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");
		sbSQL.append(" genba_id = ? ");
		sbSQL.append("AND");
		sbSQL.append(" kirido_id = ? ");
		// The parallel type and value lists must match the ? order: genba_id, then kirido_id.
		ArrayList<String> pTypeList = new ArrayList<String>();
		ArrayList<String> pValList = new ArrayList<String>();
		pTypeList.add("INT");
		pValList.add(String.valueOf(genba_id));
		pTypeList.add("INT");
		pValList.add(String.valueOf(kirido_id));
		cDB.exeDelete(sbSQL.toString(), pTypeList, pValList);
	}

	/**
	 * 切り土データの最大の切り土番号を取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param genba_id int - 現場ＩＤ
	 * @return int - 最大の切り土番号
	 */
	public static int getMaxKiridoId(clsSQLite cDB, Integer genba_id) throws Exception {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT");
		sbSQL.append(" MAX(kirido_id) ");
		sbSQL.append("FROM");
		sbSQL.append(" d_chohari_kirido ");
		// A null genba_id drops both the WHERE clause and its bound value, giving the maximum over
		// every site; both checks must change together.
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
	 * @param OutData List<ChohariKiridoData> - 取得一覧
	 * @param genba_id int - 現場ＩＤ
	 */
	public static void read(clsSQLite cDB, ArrayList<ChohariKiridoData> OutData, int genba_id) throws Exception{
		read(cDB, OutData, genba_id, null);
	}

	/**
	 * データを取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param OutData List<ChohariKiridoData> - 取得一覧
	 * @param genba_id int - 現場ＩＤ
	 * @param kirido_id int - 切り土番号
	 */
	public static void read(clsSQLite cDB, ArrayList<ChohariKiridoData> OutData, int genba_id, Integer kirido_id) throws Exception{
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT");
		sbSQL.append(" kirido_id,");
		sbSQL.append(" danmen_name,");
		sbSQL.append(" rokata_to_norijiri_kyori,");
		sbSQL.append(" rokata_to_norijiri_hd, ");
		sbSQL.append(" st_point_no, ");
		sbSQL.append(" st_point_plus, ");
		sbSQL.append(" en_point_no, ");
		sbSQL.append(" en_point_plus, ");
		sbSQL.append(" select_lr, ");
		sbSQL.append(" create_datetime, ");
		sbSQL.append(" update_datetime ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");	
		sbSQL.append(" genba_id = ? ");
		// Only genba_id is bound; kirido_id is an Integer written into the SQL as a number, and
		// null returns every row of the site.
		if (kirido_id != null) {
			sbSQL.append("AND");
			sbSQL.append(" kirido_id = " + kirido_id + " ");
		}
		Cursor mCursor = null;
		try{
			mCursor = cDB.exeSelect(sbSQL.toString(), new String[]{String.valueOf(genba_id)});
			if (mCursor != null) {
				if (mCursor.moveToFirst()){
					do {
						Object objVal;
						int kirido_id0;
						// A row whose column does not come back as a String is skipped; continue
						// in this do-while still evaluates moveToNext, so reading moves on to the
						// next row.
						objVal = cDB.GetFieldDataName("kirido_id", "STRING", mCursor);
						if (objVal instanceof String) {
							kirido_id0 = Integer.parseInt((String)objVal);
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
						String rokata_to_norijiri_kyori;
						objVal = cDB.GetFieldDataName("rokata_to_norijiri_kyori", "STRING", mCursor);
						if (objVal instanceof String) {
							rokata_to_norijiri_kyori = (String)objVal;
						} else {
							continue;
						}
						String rokata_to_norijiri_hd;
						objVal = cDB.GetFieldDataName("rokata_to_norijiri_hd", "STRING", mCursor);
						if (objVal instanceof String) {
							rokata_to_norijiri_hd = (String)objVal;
						} else {
							continue;
						}
						String st_point_no;
						objVal = cDB.GetFieldDataName("st_point_no", "STRING", mCursor);
						if (objVal instanceof String) {
							st_point_no = (String)objVal;
						} else {
							continue;
						}
						String st_point_plus;
						objVal = cDB.GetFieldDataName("st_point_plus", "STRING", mCursor);
						if (objVal instanceof String) {
							st_point_plus = (String)objVal;
						} else {
							continue;
						}
						String en_point_no;
						objVal = cDB.GetFieldDataName("en_point_no", "STRING", mCursor);
						if (objVal instanceof String) {
							en_point_no = (String)objVal;
						} else {
							continue;
						}
						String en_point_plus;
						objVal = cDB.GetFieldDataName("en_point_plus", "STRING", mCursor);
						if (objVal instanceof String) {
							en_point_plus = (String)objVal;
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
						ChohariKiridoData data = new ChohariKiridoData(kirido_id0, danmen_name, rokata_to_norijiri_kyori, rokata_to_norijiri_hd, st_point_no, st_point_plus, en_point_no, en_point_plus, select_lr);
						OutData.add(data);
					} while(mCursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally{
			// The cursor is closed on every path, and a failure while closing is ignored so it
			// cannot mask the exception rethrown above.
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
	 * @param InData ChohariKiridoData - 切り土データ
	 */
	public static void write(clsSQLite cDB, int genba_id, ChohariKiridoData InData) throws Exception {
		// The name and side columns are quoted after Common.sanitize; the distance and point
		// columns go through toNumberLiteral, so null is stored as SQL null and a non-numeric
		// value throws before any SQL runs.
		String wkSQL = "";
		wkSQL += " " + genba_id + ",";
		wkSQL += " " + InData.getKirido_id() + ",";
		wkSQL += " '" + Common.sanitize(InData.getDanmen_name()) + "',";
		wkSQL += " " + toNumberLiteral(InData.getRokata_to_norijiri_kyori()) + ",";
		wkSQL += " " + toNumberLiteral(InData.getRokata_to_norijiri_hd()) + ",";
		wkSQL += " " + toNumberLiteral(InData.getSt_point_no()) + ", ";
		wkSQL += " " + toNumberLiteral(InData.getSt_point_plus()) + ", ";
		wkSQL += " " + toNumberLiteral(InData.getEn_point_no()) + ", ";
		wkSQL += " " + toNumberLiteral(InData.getEn_point_plus()) + ", ";
		wkSQL += " '" + Common.sanitize(InData.getSelect_lr()) + "' ";
		// In SQLite, REPLACE INTO removes a row that clashes on a unique key before inserting, so
		// rewriting an existing row replaces it.
		cDB.execute("REPLACE INTO " + tableName + " ( genba_id, kirido_id, danmen_name, rokata_to_norijiri_kyori, rokata_to_norijiri_hd,  st_point_no,  st_point_plus,  en_point_no,  en_point_plus,  select_lr ) VALUES (" + wkSQL + ") ", new ArrayList<String>(), new ArrayList<String>());
	}

	/**
	 * 対応する切り土番号を取得する
	 * @param cDB clsSQLite - SQLクラス
	 * @param genba_id int - 現場ＩＤ
	 * @param select_lr String - 左右区分
	 * @param curNo double - 現在位置
	 * @param kijun_c double - 基準数
	 * @return int - 切り土番号（該当なしは -1）
	 * @throws Exception
	 */
	public static int getKiridoId(clsSQLite cDB, int genba_id, String select_lr, double curNo, double kijun_c) throws Exception {
		ArrayList<ChohariKiridoData> outList = new ArrayList<ChohariKiridoData>();
		read(cDB, outList, genba_id);
		int kirido_id = -1;
		for (ChohariKiridoData data : outList) {
			// read only keeps rows whose select_lr is a String, so equals here never runs on null;
			// rows on the other side are skipped.
			if (data.getSelect_lr().equals(select_lr)) {
				// The point numbers must parse as ints and the offsets as doubles, or the
				// exception leaves this method. With kijun_c 20, a start of (2, 10) gives 50 and
				// an end of (4, 0) gives 80.
				double st = Integer.parseInt(data.getSt_point_no()) * kijun_c + Double.parseDouble(data.getSt_point_plus());
				double en = Integer.parseInt(data.getEn_point_no()) * kijun_c + Double.parseDouble(data.getEn_point_plus());
				// 現在位置が開始位置より後かつ終了位置以前の場合に該当
				if (!(st >= curNo) && !(en < curNo)) {
					kirido_id = data.getKirido_id();
					// The first matching row in the order read returns them wins, and -1 is
					// returned when no row on that side holds the position.
					break;
				}
			}
		}
		return kirido_id;
	}

}
