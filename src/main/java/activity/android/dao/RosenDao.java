/*
 * Reads and writes rows of the m_rosen table through a clsSQLite helper, filtered by a site id
 * (genba_id). The count and maximum-id queries pass their SQL and parallel type and value lists to
 * getColumnNum. The list readers run exeSelect, walk the cursor from its first row, parse each
 * column from its string form, append to a list the caller owns, and close the cursor in a finally
 * block. write stores one RosenData with REPLACE INTO and gives most decimal fields at least three
 * places. Every method is static, and the only shared state is the table name.
 */
package activity.android.dao;

import activity.android.data.RosenData;

import android.database.Cursor;

import common.Common;
import common.clsSQLite;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class RosenDao {
	/**
	 * Table name used by every query in the class; it is joined into the SQL text, not bound as a
	 * parameter.
	 */
	static final String tableName = "m_rosen";
	
	// 路線数を取得
	public static int count(clsSQLite sqliteObj, Integer genba_id) throws Exception {
		
		// Without genba_id the WHERE clause is left out and the whole table is counted; with it,
		// one "?" is added and filled from the lists built below.
		StringBuilder sd = new StringBuilder("");
		sd.append("SELECT");
		sd.append(" COUNT(*) ");
		sd.append("FROM");
		sd.append(" " + tableName + " ");
		if(genba_id != null) {
			sd.append("WHERE");
			sd.append(" genba_id = ? ");
		}
		
		// The type list and value list are parallel: entry i of each describes the i-th "?" in the
		// SQL, so both must grow together and in placeholder order.
		ArrayList<String> sqlparamType = new ArrayList<String>();
		ArrayList<String> sqlparamVal = new ArrayList<String>();
		if(genba_id != null) {
			sqlparamType.add("INT");
			sqlparamVal.add(String.valueOf(genba_id));
		}
		
		// COUNT(*) yields 0, not NULL, when no row matches, so an unknown site id gives a count of
		// zero.
		return sqliteObj.getColumnNum(sd.toString(),sqlparamType, sqlparamVal);
	}

	// 路線IDの最大値を取得
	public static Integer getMaxRosenId(clsSQLite sqliteObj, Integer genba_id) throws Exception {
		
		// Same optional filter as count; for example, rows with rosen_id 1, 2 and 5 under one site
		// make the query yield 5.
		StringBuilder sd = new StringBuilder("");
		sd.append("SELECT");
		sd.append(" MAX(rosen_id) ");
		sd.append("FROM");
		sd.append(" " + tableName + " ");
		if(genba_id != null) {
			sd.append("WHERE");
			sd.append(" genba_id = ? ");
		}
		
		ArrayList<String> sqlparamType = new ArrayList<String>();
		ArrayList<String> sqlparamVal = new ArrayList<String>();
		if(genba_id != null) {
			sqlparamType.add("INT");
			sqlparamVal.add(String.valueOf(genba_id));
		}
		
		// MAX over zero matching rows yields SQL NULL, so what comes back for an empty site
		// depends on how getColumnNum treats a NULL column.
		return sqliteObj.getColumnNum(sd.toString(),sqlparamType, sqlparamVal);
	}

	// カンムリIDを取得
	public static Integer getKanmuriId(clsSQLite sqliteObj, Integer genba_id) throws Exception {
		
		// Unlike the two methods above, the WHERE clause is always appended here, and the result
		// is whatever getColumnNum reads from the rosen_kanmuri_id column of the matching rows.
		StringBuilder sd = new StringBuilder("");
		sd.append("SELECT");
		sd.append(" rosen_kanmuri_id ");
		sd.append("FROM");
		sd.append(" " + tableName + " ");
		sd.append("WHERE");
		sd.append(" genba_id = ? ");
		
		ArrayList<String> sqlparamType = new ArrayList<String>();
		ArrayList<String> sqlparamVal = new ArrayList<String>();
		if(genba_id != null) {
			sqlparamType.add("INT");
			sqlparamVal.add(String.valueOf(genba_id));
		}
		
		return sqliteObj.getColumnNum(sd.toString(),sqlparamType, sqlparamVal);
	}
	
	// カンムリIDの一覧を取得
	public static void readRosenKanmuriId(clsSQLite sqliteObj, ArrayList<Integer> dataList, int genbaID) throws Exception {

		// GROUP BY collapses repeated values, so each distinct rosen_kanmuri_id for the site is
		// listed once; rows holding 3, 3 and 7 add just 3 and 7.
		StringBuilder sd = new StringBuilder("");
		sd.append("SELECT");
		sd.append(" rosen_kanmuri_id ");
		sd.append("FROM");
		sd.append(" " + tableName + " ");
		sd.append("WHERE");
		sd.append(" genba_id = ? ");
		sd.append("GROUP BY");
		sd.append(" rosen_kanmuri_id ");
		
		// SELECT実行
		Cursor cursor = null;
		try {
			// A null cursor or an empty result returns early and leaves dataList as the caller
			// gave it, because the list is only appended to, never cleared.
			cursor = sqliteObj.exeSelect(sd.toString(), new String[]{String.valueOf(genbaID)});
			if(cursor == null){
				return;
			}else if(cursor.moveToFirst() == false){
				return;
			}
			do {
				// カンムリID
				Object colObj = sqliteObj.GetFieldDataName("rosen_kanmuri_id","STRING", cursor);
				// A value that does not come back as a String is skipped; a String that is not an
				// integer makes Integer.parseInt throw NumberFormatException, which leaves the
				// method after the finally block closes the cursor.
				if(colObj instanceof String){
					// カンムリID
					String kanmuriStr = (String)colObj;
					dataList.add(Integer.parseInt(kanmuriStr));
				}
			}while(cursor.moveToNext());
		} finally {
			// Runs on normal exit, early return and exception alike; an exception from CRclose is
			// swallowed, so it cannot replace one already propagating from the loop.
			if(cursor != null){
				try {
					sqliteObj.CRclose(cursor);
				} catch (Exception e) {
					// クローズ時の例外は無視する
				}
			}
		}
	}
	
	// 路線データテーブルの読込
	public static void read(clsSQLite sqliteObj, java.util.List<RosenData> dataList, int genbaID) throws Exception {

		// Selects every m_rosen row for the site, in whatever order SQLite returns them, since
		// there is no ORDER BY.
		StringBuilder sd = new StringBuilder("");
		sd.append("SELECT");
		sd.append(" rosen_id,");
		sd.append(" bp_tuika,");
		sd.append(" kankaku,");
		sd.append(" rosen_kanmuri_id,");
		sd.append(" bunkatu,");
		sd.append(" left_koubai,");
		sd.append(" right_koubai,");
		sd.append(" left_haba,");
		sd.append(" right_haba,");
		sd.append(" kakufuku_keisan_flg,");
		sd.append(" create_datetime,");
		sd.append(" update_datetime ");
		sd.append("FROM");
		sd.append(" " + tableName + " ");
		sd.append("WHERE");
		sd.append(" genba_id = ? ");
		
		// SELECT実行
		Cursor cursor = null;
		try {
			// As in readRosenKanmuriId, no cursor or no rows means the method returns with
			// dataList untouched.
			cursor = sqliteObj.exeSelect(sd.toString(), new String[]{String.valueOf(genbaID)});
			if(cursor == null){
				return;
			}else if(cursor.moveToFirst() == false){
				return;
			}
			do {
				// 路線ID
				Object colObj = sqliteObj.GetFieldDataName("rosen_id","STRING", cursor);
				// A row whose rosen_id does not come back as a String is passed over and produces
				// no RosenData.
				if(colObj instanceof String){
					// 路線IDが取得できた場合
					String idStr = (String)colObj;
					Integer rosenIdInt = Integer.parseInt(idStr);
					
					// BP追加量
					Double bp_tuika = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("bp_tuika","STRING",cursor);
					// Each later field follows the same pattern: a non-String value triggers
					// continue, which in this do-while jumps to cursor.moveToNext(), so the whole
					// row is dropped rather than stored with the 0 default set just above.
					if(colObj instanceof String){
						String colStr = (String)colObj;
						// Double.parseDouble accepts the stored text as written, for example
						// "1.500" becomes 1.5; text that is not a number throws
						// NumberFormatException and ends the whole read.
						bp_tuika = Double.parseDouble(colStr);
					}else
						continue;
					
					// 間隔
					Double kankaku = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("kankaku","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						kankaku = Double.parseDouble(colStr);
					}else
						continue;
					
					// カンムリ
					Integer rosen_kanmuri_id = new Integer(0); // 初期化
					colObj = sqliteObj.GetFieldDataName("rosen_kanmuri_id","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						rosen_kanmuri_id = Integer.parseInt(colStr);
					}else
						continue;
					
					// 分割
					Double bunkatu = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("bunkatu","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						bunkatu = Double.parseDouble(colStr);
					}else
						continue;
					
					// 左 勾配
					Double leftKoubai = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("left_koubai","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						leftKoubai = Double.parseDouble(colStr);
					}else
						continue;
					
					// 右 勾配
					Double rightKoubai = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("right_koubai","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						rightKoubai = Double.parseDouble(colStr);
					}else
						continue;
					
					// 左 幅
					Double leftHaba = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("left_haba","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						leftHaba = Double.parseDouble(colStr);
					}else
						continue;
					
					// 右 幅
					Double rightHaba = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("right_haba","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						rightHaba = Double.parseDouble(colStr);
					}else
						continue;
					
					// 拡幅計算フラグ
					Integer kakufuku_keisan_flg = new Integer(0); // 初期化
					colObj = sqliteObj.GetFieldDataName("kakufuku_keisan_flg","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						kakufuku_keisan_flg = Integer.parseInt(colStr);
					}else
						continue;
					
					//------------------------------------
					// リストに追加
					//------------------------------------
					dataList.add(new RosenData(genbaID,rosenIdInt,bp_tuika,kankaku,rosen_kanmuri_id,bunkatu,
							leftKoubai,rightKoubai,leftHaba,rightHaba,kakufuku_keisan_flg));
				}
			}while(cursor.moveToNext());
		} finally {
			if(cursor != null){
				try {
					sqliteObj.CRclose(cursor);
				} catch (Exception e) {
					// クローズ時の例外は無視する
				}
			}
		}
	}
	
	/*
	 * 指定した現場ID・路線フラグの路線データを取得
	 */
	public static void read2(clsSQLite sqliteObj, ArrayList<RosenData> rosenList, int genbaId, int rosenFlg) throws Exception {

		// Same columns and per-row parsing as read, narrowed by a second bound parameter on
		// rosen_flg; rosenList is appended to, not cleared.
		StringBuilder sd = new StringBuilder("");
		sd.append("SELECT");
		sd.append(" rosen_id,");
		sd.append(" bp_tuika,");
		sd.append(" kankaku,");
		sd.append(" rosen_kanmuri_id,");
		sd.append(" bunkatu,");
		sd.append(" left_koubai,");
		sd.append(" right_koubai,");
		sd.append(" left_haba,");
		sd.append(" right_haba,");
		sd.append(" kakufuku_keisan_flg,");
		sd.append(" create_datetime,");
		sd.append(" update_datetime ");
		sd.append("FROM");
		sd.append(" " + tableName + " ");
		sd.append("WHERE");
		sd.append(" genba_id = ? ");
		sd.append("AND");
		sd.append(" rosen_flg = ? ");
		
		// SELECT実行
		Cursor cursor = null;
		try {
			// Bind arguments are positional: genbaId fills the first "?" and rosenFlg the second,
			// matching the order of the WHERE terms.
			cursor = sqliteObj.exeSelect(sd.toString(), new String[]{String.valueOf(genbaId), String.valueOf(rosenFlg)});
			if(cursor == null){
				return;
			}else if(cursor.moveToFirst() == false){
				return;
			}
			do {
				// 路線ID
				Object colObj = sqliteObj.GetFieldDataName("rosen_id","STRING", cursor);
				// Any field that is not a String drops its row via continue, as in read; if
				// left_haba comes back as a non-String on one row, only the other rows reach
				// rosenList.
				if(colObj instanceof String){
					// 路線IDが取得できた場合
					String idStr = (String)colObj;
					Integer rosenIdInt = Integer.parseInt(idStr);
					
					// BP追加量
					Double bp_tuika = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("bp_tuika","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						bp_tuika = Double.parseDouble(colStr);
					}else
						continue;
					
					// 間隔
					Double kankaku = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("kankaku","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						kankaku = Double.parseDouble(colStr);
					}else
						continue;
					
					// カンムリ
					Integer rosenKanmuriId = new Integer(0); // 初期化
					colObj = sqliteObj.GetFieldDataName("rosen_kanmuri_id","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						rosenKanmuriId = Integer.parseInt(colStr);
					}else
						continue;
					
					// 分割
					Double bunkatu = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("bunkatu","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						bunkatu = Double.parseDouble(colStr);
					}else
						continue;
					
					// 左 勾配
					Double leftKoubai = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("left_koubai","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						leftKoubai = Double.parseDouble(colStr);
					}else
						continue;
					
					// 右 勾配
					Double rightKoubai = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("right_koubai","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						rightKoubai = Double.parseDouble(colStr);
					}else
						continue;
					
					// 左 幅
					Double leftHaba = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("left_haba","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						leftHaba = Double.parseDouble(colStr);
					}else
						continue;
					
					// 右 幅
					Double rightHaba = new Double(0.0); // 初期化
					colObj = sqliteObj.GetFieldDataName("right_haba","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						rightHaba = Double.parseDouble(colStr);
					}else
						continue;
					
					// 拡幅計算フラグ
					Integer kakufukuKeisanFlg = new Integer(0); // 初期化
					colObj = sqliteObj.GetFieldDataName("kakufuku_keisan_flg","STRING",cursor);
					if(colObj instanceof String){
						String colStr = (String)colObj;
						kakufukuKeisanFlg = Integer.parseInt(colStr);
					}else
						continue;
					
					//------------------------------------
					// リストに追加
					//------------------------------------
					rosenList.add(new RosenData(genbaId, rosenIdInt, bp_tuika, kankaku, 
							rosenKanmuriId, bunkatu, leftKoubai, rightKoubai, leftHaba, rightHaba, kakufukuKeisanFlg));
				}
			}while(cursor.moveToNext());
		} finally {
			if(cursor != null){
				try {
					sqliteObj.CRclose(cursor);
				} catch (Exception e) {
					// クローズ時の例外は無視する
				}
			}
		}
	}
	
	//----------------------------------------------------------------------
	// 路線データをテーブルに登録する
	//----------------------------------------------------------------------
	public static void write(clsSQLite sqliteObj, RosenData obj) throws Exception {
		
		// cmnObj supplies get_shousu_keta for the format choice below; decfmt uses US symbols, so
		// the decimal separator is always '.', whatever the device locale.
		Common cmnObj = new Common();
		DecimalFormat decfmt = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
		
		StringBuilder sd = new StringBuilder("");
		// REPLACE INTO makes SQLite delete any existing row that clashes on a primary or unique
		// key before inserting, so rewriting an existing row also sets create_datetime to the
		// current time again.
		sd.append("REPLACE INTO");
		sd.append(" " + tableName + " ");
		sd.append("(");
		sd.append(" genba_id,");
		sd.append(" rosen_id,");
		sd.append(" bp_tuika,");
		sd.append(" kankaku,");
		sd.append(" rosen_kanmuri_id,");
		sd.append(" bunkatu,");
		sd.append(" left_koubai,");
		sd.append(" right_koubai,");
		sd.append(" left_haba,");
		sd.append(" right_haba,");
		sd.append(" kakufuku_keisan_flg,");
		sd.append(" create_datetime,");
		sd.append(" update_datetime ");
		sd.append(") ");
		sd.append("VALUES");
		sd.append(" (");
		sd.append(" ?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		sd.append(" ,?");
		// Both timestamps come from SQLite's datetime('now'), in UTC as 'YYYY-MM-DD HH:MM:SS';
		// they are not bound, which leaves eleven placeholders for the eleven type and value pairs
		// below.
		sd.append(" ,datetime('now')");
		sd.append(" ,datetime('now')");
		sd.append(") ");
		
		ArrayList<String> sqlparamType = new ArrayList<String>();
		ArrayList<String> sqlparamVal = new ArrayList<String>();
		// Pairs are added in the same order as the column list; moving one pair shifts every later
		// value into the wrong column.
		sqlparamType.add("INT");
		sqlparamVal.add(String.valueOf(obj.getGenbaId()));
		
		sqlparamType.add("INT");
		sqlparamVal.add(String.valueOf(obj.getRosenId()));
		
		// When get_shousu_keta reports more than 3, String.valueOf keeps Java's own digits;
		// otherwise decfmt writes exactly three places, so 1.5 is stored as "1.500" and 2 as
		// "2.000".
		sqlparamType.add("STRING");
		sqlparamVal.add(String.valueOf(
				((cmnObj).get_shousu_keta(obj.getBpTuika()) > 3) ?
						String.valueOf(obj.getBpTuika()) : decfmt.format(obj.getBpTuika()) // 小数3桁以下は0.000形式
				));
		
		sqlparamType.add("STRING");
		sqlparamVal.add(String.valueOf(
				((cmnObj).get_shousu_keta(obj.getKankaku()) > 3) ?
						String.valueOf(obj.getKankaku()) : decfmt.format(obj.getKankaku()) // 小数3桁以下は0.000形式
				));
		
		// The crown id and, further down, the flag are bound as INT from their plain string form,
		// with no decimal formatting.
		sqlparamType.add("INT");
		sqlparamVal.add(String.valueOf(obj.getRosenKanmuriId()));
		
		sqlparamType.add("STRING");
		sqlparamVal.add(String.valueOf(
				((cmnObj).get_shousu_keta(obj.getBunkatu()) > 3) ?
						String.valueOf(obj.getBunkatu()) : decfmt.format(obj.getBunkatu()) // 小数3桁以下は0.000形式
				));
		
		// The two slope values skip the three-place formatting and go through String.valueOf
		// alone, so a double 2.0 is written as "2.0".
		sqlparamType.add("STRING");
		sqlparamVal.add(String.valueOf(obj.getLeftKoubai()));
		
		sqlparamType.add("STRING");
		sqlparamVal.add(String.valueOf(obj.getRightKoubai()));
		
		// Width values use the same rule as bp_tuika, so a left width of 3.25 is stored as
		// "3.250".
		sqlparamType.add("STRING");
		sqlparamVal.add(String.valueOf(
				((cmnObj).get_shousu_keta(obj.getLeftHaba()) > 3) ?
						String.valueOf(obj.getLeftHaba()) : decfmt.format(obj.getLeftHaba()) // 小数3桁以下は0.000形式
				));
		
		sqlparamType.add("STRING");
		sqlparamVal.add(String.valueOf(
				((cmnObj).get_shousu_keta(obj.getRightHaba()) > 3) ?
						String.valueOf(obj.getRightHaba()) : decfmt.format(obj.getRightHaba()) // 小数3桁以下は0.000形式
				));
		
		sqlparamType.add("INT");
		sqlparamVal.add(String.valueOf(obj.getKakufukuKeisanFlg()));
		
		// データを挿入
		sqliteObj.execute(sd.toString(),sqlparamType, sqlparamVal);
	}
}
