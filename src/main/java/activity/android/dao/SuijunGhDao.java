/*
 * Maps SuijunGhData objects to and from the SQLite table d_suijun_gh, whose primary key is
 * genba_id, suijun_id and suijun_gh_id. Each static method builds one SQL string in a
 * StringBuilder and runs it through clsSQLite. Most statements bind values through two parallel
 * lists: arrType names each placeholder's type and arrValue holds its text, in the same order as
 * the ? marks. read instead passes a String array to exeSelect and walks the returned Cursor into
 * a list the caller supplies. create must have run before the other methods can find the table.
 */
package activity.android.dao;

import activity.android.data.SuijunGhData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 水準-GHテーブル操作クラス<br>
 * 　テーブル構造によって処理を記述<br>
 */
public class SuijunGhDao {
	/**
	 * Table name used by every statement in this class, so changing it here retargets all of them
	 * together.
	 */
	static final String tableName = "d_suijun_gh";	// テーブル名

	// テーブル生成
	public static void create(clsSQLite oSQLite) throws Exception {
		StringBuilder sbSQL = new StringBuilder();

		// SQL作成
		sbSQL.delete(0,sbSQL.length());
		// テーブル作成
		sbSQL.append("create table " + tableName + " ( ");
		sbSQL.append(" genba_id integer,");
		sbSQL.append(" suijun_id integer,");
		sbSQL.append(" suijun_gh_id integer,");
		sbSQL.append(" fs text,");
		sbSQL.append(" create_datetime text,");
		sbSQL.append(" update_datetime text, ");
		// The composite key makes each genba_id, suijun_id, suijun_gh_id triple unique, which is
		// what lets the REPLACE in write overwrite a row instead of adding a second one.
		sbSQL.append("primary key(");
		sbSQL.append("genba_id");
		sbSQL.append(",suijun_id");
		sbSQL.append(",suijun_gh_id");
		sbSQL.append(")");
		sbSQL.append(");");

		// The CREATE statement has no ? marks, so both binding lists are passed empty.
		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		oSQLite.execute(sbSQL.toString(), arrType, arrValue);
	}

	/** 削除(水準Noでまとめて削除) */
	public static void delete(clsSQLite oSQLite, int genba_id,int suijun_id) throws Exception {
		StringBuilder sbSQL = new StringBuilder();

		// Removes every suijun_gh_id row under one genba_id and suijun_id pair, whereas delete2
		// also matches suijun_gh_id and so removes at most one row.
		sbSQL.append("DELETE FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");
		sbSQL.append(" genba_id = ? ");
		sbSQL.append("AND");
		sbSQL.append(" suijun_id = ? ");

		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		// Types and values go in the same order as the ? marks, genba_id first and then suijun_id.
		arrType.add("INT");
		arrValue.add(String.valueOf(genba_id));
		arrType.add("INT");
		arrValue.add(String.valueOf(suijun_id));

		oSQLite.exeDelete(sbSQL.toString(), arrType, arrValue);
	}

	/** 削除 */
	public static void delete2(clsSQLite oSQLite, int genba_id,String suijun_id,String suijun_gh_id) throws Exception {
		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append("DELETE FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");
		sbSQL.append(" genba_id = ? ");
		sbSQL.append("AND");
		sbSQL.append(" suijun_id = ? ");
		sbSQL.append("AND");
		sbSQL.append(" suijun_gh_id = ? ");

		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		// suijun_id and suijun_gh_id arrive as Strings but are bound as INT; String.valueOf
		// returns a non-null String as is, so the caller's text is what gets compared.
		arrType.add("INT");
		arrValue.add(String.valueOf(genba_id));
		arrType.add("INT");
		arrValue.add(String.valueOf(suijun_id));
		arrType.add("INT");
		arrValue.add(String.valueOf(suijun_gh_id));

		oSQLite.exeDelete(sbSQL.toString(), arrType, arrValue);
	}

	/** クエリ */
	public static int count2(clsSQLite oSQLite, Integer genbaId,Integer suijunId) throws Exception {
		// SQL用ＳＴＲＩＮＧ
		StringBuilder sbSQL = new StringBuilder();

		// ＳＱＬ作成
		sbSQL.append("SELECT");
		sbSQL.append(" COUNT(*) ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");


		// Each filter is optional, and a null argument drops both its condition and its bound
		// value, so with both arguments null the count covers the whole table.
		if (genbaId != null) {
			sbSQL.append("WHERE");		// 条件
			sbSQL.append(" genba_id = ? ");	// 条件項目
		}
		if (suijunId != null) {
			// 現場IDの条件がなければこれが最初の条件
			sbSQL.append(genbaId != null ? " AND " : "WHERE");		// 条件
			sbSQL.append(" suijun_id = ? ");	// 条件項目
		}

		// リスト
		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		// 条件
		if (genbaId != null) {
			// Values must be added under the same null tests and in the same order as the
			// conditions above, or the ? marks would bind the wrong numbers.
			arrType.add("INT");								// 型
			arrValue.add(String.valueOf(genbaId.intValue()));	// 値
		}
		// 条件
		if (suijunId != null) {
			arrType.add("INT");
			arrValue.add(String.valueOf(suijunId.intValue()));
		}

		// 選択処理実行
		return oSQLite.getColumnNum(sbSQL.toString(), arrType, arrValue);

	}

	/** クエリ */
	public static int count(clsSQLite oSQLite, Integer genbaId) throws Exception {
		// SQL用ＳＴＲＩＮＧ
		StringBuilder sbSQL = new StringBuilder();

		// ＳＱＬ作成
		sbSQL.append("SELECT");
		sbSQL.append(" COUNT(*) ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");


		// With genbaId null no WHERE is written, so the count spans every genba_id.
		if (genbaId != null) {
			sbSQL.append("WHERE");		// 条件
			sbSQL.append(" genba_id = ? ");	// 条件項目
		}

		// リスト
		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		// 条件
		if (genbaId != null) {
			arrType.add("INT");								// 型
			arrValue.add(String.valueOf(genbaId.intValue()));	// 値
		}

		// 選択処理実行
		return oSQLite.getColumnNum(sbSQL.toString(), arrType, arrValue);

	}

	/** クエリ */
	public static Integer getMaxSuijunId(clsSQLite oSQLite, Integer genbaId) throws Exception {
		// SQL用ＳＴＲＩＮＧ
		StringBuilder sbSQL = new StringBuilder();

		// ＳＱＬ作成
		sbSQL.append("SELECT");
		// Takes the highest suijun_id among the matching rows, not the highest suijun_gh_id.
		sbSQL.append(" MAX(suijun_id) ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");


		if (genbaId != null) {
			sbSQL.append("WHERE");		// 条件
			sbSQL.append(" genba_id = ? ");	// 条件項目
		}

		// リスト
		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		// 条件
		if (genbaId != null) {
			// getColumnNum hands back an int, which is boxed into this method's Integer result.
			arrType.add("INT");								// 型
			arrValue.add(String.valueOf(genbaId.intValue()));	// 値
		}

		// 選択処理実行
		return oSQLite.getColumnNum(sbSQL.toString(), arrType, arrValue);

	}

	/** 水準GHデータ読込 */
	public static void read(clsSQLite oSQLite, ArrayList<SuijunGhData> data, int genbaId) throws Exception {
		StringBuilder sbSQL = new StringBuilder();
		// Declared outside the try so that finally can close whatever cursor exeSelect returned.
		Cursor oCR = null;

		// SQL用ＳＴＲＩＮＧ
		sbSQL.append("SELECT");
		sbSQL.append(" suijun_id,");
		sbSQL.append(" suijun_gh_id,");
		sbSQL.append(" fs,");
		sbSQL.append(" create_datetime,");
		sbSQL.append(" update_datetime ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");
		// genba_id is the only filter, so every suijun_id and suijun_gh_id stored under it is
		// loaded.
		sbSQL.append(" genba_id = ? ");

		try{

			oCR = oSQLite.exeSelect(sbSQL.toString(), new String[]{String.valueOf(genbaId)});

			// A null cursor ends the read and leaves the caller's list unchanged.
			if (oCR == null) return;

			// On an empty result moveToFirst returns false and no rows are added.
			if (oCR.moveToFirst()){
				do{
					// IDが取得できない行は読み飛ばす
					//水準ID（数値）
					Object oSuijunId = oSQLite.GetFieldDataName("suijun_id", "STRING", oCR);
					// Fields are fetched as STRING and tested with instanceof, so a row whose
					// suijun_id or suijun_gh_id does not come back as a String is skipped. A
					// String that is not a whole number makes parseInt throw, and that exception
					// leaves the method.
					if(oSuijunId instanceof String){
						int suijun_id = Integer.parseInt((String)oSuijunId);

						//水準GHID（数値）
						Object oSuijunGhId = oSQLite.GetFieldDataName("suijun_gh_id", "STRING", oCR);
						if(oSuijunGhId instanceof String){
							int suijun_gh_id = Integer.parseInt((String)oSuijunGhId);
							//FS飛び値
							Object oFs = oSQLite.GetFieldDataName("fs", "STRING", oCR);
							// fs is optional: a non-String value becomes an empty string and the
							// row is still kept.
							String fs = "";
							if(oFs instanceof String){
								fs = (String)oFs;
							}
							// genba_id is taken from the parameter, not from the cursor.
							data.add(new SuijunGhData(genbaId,suijun_id,suijun_gh_id,fs));
						}
					}
				}while(oCR.moveToNext());
			}
		}catch(Exception e){
			// The exception reaches the caller unchanged after finally has closed the cursor.
			throw e;
		}finally{
			if(oCR != null){
				try{
					// A failure while closing is swallowed, so it cannot replace an exception that
					// is already leaving the try.
					oSQLite.CRclose(oCR);
				}catch(Exception e){}
			}
		}
	}



	/** データ登録 */
	public static void write(clsSQLite oSQLite, SuijunGhData data) throws Exception {
		StringBuilder sbSQL = new StringBuilder();

		// SQL作成
		// テーブル挿入
		sbSQL.append("REPLACE INTO");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("(");
		sbSQL.append(" genba_id,");
		sbSQL.append(" suijun_id,");
		sbSQL.append(" suijun_gh_id,");
		sbSQL.append(" fs,");
		sbSQL.append(" create_datetime,");
		sbSQL.append(" update_datetime ");
		sbSQL.append(") ");
		sbSQL.append("VALUES");
		sbSQL.append(" (");
		sbSQL.append(" ?");
		sbSQL.append(" ,?");
		sbSQL.append(" ,?");
		sbSQL.append(" ,?");
		// SQLite evaluates datetime('now') itself, in UTC, so neither timestamp is bound from
		// Java.
		sbSQL.append(" ,datetime('now')");
		sbSQL.append(" ,datetime('now')");
		sbSQL.append(") ");

		// リスト
		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		// Four type/value pairs match the four ? marks in column order: genba_id, suijun_id,
		// suijun_gh_id (from getSuijunIdGh), then fs as text.
		arrType.add("INT"); // 型
		arrValue.add(String.valueOf(data.getGenbaId())); // 値
		arrType.add("INT");
		arrValue.add(String.valueOf(data.getSuijunId()));
		arrType.add("INT");
		arrValue.add(String.valueOf(data.getSuijunIdGh()));
		arrType.add("STRING");
		arrValue.add(String.valueOf(data.getFs()));


		// SQL実行
		oSQLite.execute(sbSQL.toString(), arrType, arrValue);
	}
}
