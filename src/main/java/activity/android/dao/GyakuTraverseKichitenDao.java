/*
 * Reads, writes, counts and deletes rows of d_gyaku_traverse_kichiten, where delete identifies a
 * row by a genba_id together with a gyakutra_kichiten_id. Statements go through clsSQLite, with
 * bound values passed as parallel lists of type tags and text that must follow the order of the ?
 * placeholders. read walks a cursor for one genba, appends one GyakuTraverseKichitenData per row
 * and closes the cursor in finally. write inserts or replaces a whole row and stamps both datetime
 * columns. count and getMaxGyakutraKichitenId return a single number and cover all genba when
 * given null.
 */
package activity.android.dao;

import activity.android.data.GyakuTraverseKichitenData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class GyakuTraverseKichitenDao {

	/**
	 * Every statement in this class uses this name.
	 */
	static final String tableName = "d_gyaku_traverse_kichiten";

	/**
	 * 逆トラバース基点情報テーブルのデータを1行削除
	 *
	 * @param clsSQLite dbaccess
	 * @param intGenbaId
	 * @param intGyakutra_kichiten_id
	 * @throws Exception
	 */
	public static void delete(clsSQLite dbaccess, int intGenbaId, int intGyakutra_kichiten_id) throws Exception {

		// Both conditions must hold, so only the row with this genba and this kichiten id is
		// removed. A pair that matches no row deletes nothing.
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" DELETE FROM ");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append(" WHERE ");
		sbSQL.append(" genba_id = ? ");
		sbSQL.append(" AND ");
		sbSQL.append(" gyakutra_kichiten_id = ? ");

		ArrayList<String> valType = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();

		// The genba id is added first and the kichiten id second, matching the order of the two ?
		// marks.
		valType.add("INT");
		value.add(String.valueOf(intGenbaId));

		valType.add("INT");
		value.add(String.valueOf(intGyakutra_kichiten_id));

		dbaccess.exeDelete(sbSQL.toString(), valType, value);

	}

	/**
	 * 逆トラバース基点情報テーブルの行数を返す
	 *
	 * @param clsSQLite dbaccess
	 * @param intGenbaId
	 * @throws Exception
	 */
	public static int count(clsSQLite dbaccess, Integer intGenbaId) throws Exception {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT");
		sbSQL.append(" COUNT(*) ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");

		// With a null intGenbaId, neither the WHERE clause nor its argument is added, so every row
		// in the table is counted. Both if-blocks must test the same condition, or the placeholder
		// count and the argument list would disagree.
		if (intGenbaId != null) {
			sbSQL.append("WHERE");
			sbSQL.append(" genba_id = ? ");
		}

		// 行数を取得
		ArrayList<String> valType = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();

		if (intGenbaId != null) {
			valType.add("INT");
  			value.add(String.valueOf(intGenbaId));
		}

		return dbaccess.getColumnNum(sbSQL.toString(), valType, value);
	}

	/**
	 * 逆トラバース基点情報マスタテーブルのカラム「逆トラバース基点ID」最大値をGenbaId毎に取得する
	 * 
	 * @param clsSQLite dbaccess
	 * @param Integer intGenbaId
	 * @return int
	 * @throws Exception
	 */
	public static int getMaxGyakutraKichitenId(clsSQLite dbaccess, Integer intGenbaId) throws Exception {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT ");
		// COALESCE turns the NULL that MAX gives for no matching rows into 0. For example, a genba
		// holding ids 1, 2 and 5 gives 5, and a genba with no rows gives 0.
		sbSQL.append(" COALESCE(MAX(gyakutra_kichiten_id),0) ");
		sbSQL.append("FROM ");
		sbSQL.append(" " + tableName + " ");

		// A null intGenbaId drops the filter, so the largest id across every genba is returned.
		if (intGenbaId != null) {
			sbSQL.append(" WHERE ");
			sbSQL.append(" genba_id = ?");
		}

		// 逆トラバース基点IDのカラムを取得
		ArrayList<String> valType = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();

		if (intGenbaId != null) {
			valType.add("INT");
			value.add(String.valueOf(intGenbaId));
		}

		return dbaccess.getColumnNum(sbSQL.toString(), valType, value);
	}

	/**
	 * 逆トラバース基点テーブルの指定現場の全データを読み込む
	 *
	 * @param clsSQLite dbaccess
	 * @param ArrayList<GyakuTraverseKichitenData> readData
	 * @param int paramGenbaId
	 * @throws Exception
	 */
	public static void read(clsSQLite dbaccess, ArrayList<GyakuTraverseKichitenData> readData, int paramGenbaId) throws Exception {

		// create_datetime and update_datetime are selected but not read. genba_id is not selected
		// at all, because every returned row matches paramGenbaId.
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append( 	  "SELECT"			);
		sbSQL.append( 	  " gyakutra_kichiten_id,"		);
		sbSQL.append(	  " save_name,"		);
		sbSQL.append(	  " kikai_x,"		);
		sbSQL.append(	  " kikai_y,"		);
		sbSQL.append(	  " koushi_flg,"	);
		sbSQL.append(	  " koushi_x,"		);
		sbSQL.append(	  " koushi_y,"		);
		sbSQL.append(	  " houkou_kaku,"	);
		sbSQL.append(	  " kyuten_x,"		);
		sbSQL.append(	  " kyuten_y,"		);
		sbSQL.append(	  " create_datetime,");
		sbSQL.append(	  " update_datetime ");
		sbSQL.append( " FROM "			);
		sbSQL.append( " " + tableName + " ");
		sbSQL.append( " WHERE "			);
		sbSQL.append( " genba_id = ? "	);

		// 指定現場のデータを取得
		Cursor CR = null;
		try {

			// The cursor query takes its argument as a plain String array, unlike the
			// execute-style helpers, which take type-tagged lists.
			String[] selectionArgs = { String.valueOf(paramGenbaId) };
			CR = dbaccess.exeSelect(sbSQL.toString(), selectionArgs);

			if (CR == null) return;
			if (!CR.moveToFirst()) return;

			do {
				int genbaId					= 0;
				int gyakutraKichitenId		= 0;
				String saveName				= "";
				String kikaiX				= "";
				String kikaiY				= "";
				int koushiFlg				= 0;
				String koushiX				= "";
				String koushiY				= "";
				String houkouKaku			= "";
				String kyutenX				= "";
				String kyutenY				= "";

				Object obj;

				// The value comes from the argument rather than the row, which gives the same
				// result because of the WHERE clause.
				genbaId = paramGenbaId;

				// gyakutra_kichiten_id and koushi_flg are the only columns whose absence skips the
				// row: continue in a do-while jumps to moveToNext(). Every other column falls back
				// to an empty string.
				obj = dbaccess.GetFieldDataName("gyakutra_kichiten_id", "STRING", CR);
				if(obj instanceof String) {
					// Text that does not parse throws NumberFormatException. It is rethrown below,
					// and the finally block still closes the cursor.
					gyakutraKichitenId = Integer.parseInt((String) obj);
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("save_name", "STRING", CR);
				if(obj instanceof String) {
					saveName = (String) obj;
				} else {
					saveName = "";
				}

				// Coordinates and the angle stay as the stored text, with no number parsing or
				// formatting here.
				obj = dbaccess.GetFieldDataName("kikai_x", "STRING", CR);
				if(obj instanceof String) {
					kikaiX = (String) obj;
				} else {
					kikaiX = "";
				}

				obj = dbaccess.GetFieldDataName("kikai_y", "STRING", CR);
				if(obj instanceof String) {
					kikaiY = (String) obj;
				} else {
					kikaiY = "";
				}

				obj = dbaccess.GetFieldDataName("koushi_flg", "STRING", CR);
				if(obj instanceof String) {
					koushiFlg = Integer.parseInt((String) obj);
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("koushi_x", "STRING", CR);
				if(obj instanceof String) {
					koushiX = (String) obj;
				} else {
					koushiX = "";
				}

				obj = dbaccess.GetFieldDataName("koushi_y", "STRING", CR);
				if(obj instanceof String) {
					koushiY = (String) obj;
				} else {
					koushiY = "";
				}

				obj = dbaccess.GetFieldDataName("houkou_kaku", "STRING", CR);
				if(obj instanceof String) {
					houkouKaku = (String) obj;
				} else {
					houkouKaku = "";
				}

				obj = dbaccess.GetFieldDataName("kyuten_x", "STRING", CR);
				if(obj instanceof String) {
					kyutenX = (String) obj;
				} else {
					kyutenX = "";
				}

				obj = dbaccess.GetFieldDataName("kyuten_y", "STRING", CR);
				if(obj instanceof String) {
					kyutenY = (String) obj;
				} else {
					kyutenY = "";
				}

				GyakuTraverseKichitenData gyakuTraverseKichitenData = new GyakuTraverseKichitenData(genbaId, gyakutraKichitenId, saveName, kikaiX, kikaiY, koushiFlg, koushiX, koushiY, houkouKaku, kyutenX, kyutenY);
				readData.add(gyakuTraverseKichitenData);

			} while (CR.moveToNext());

		} catch (Exception e) {
			// The exception reaches the caller unchanged after the finally block runs.
			throw e;
		} finally {
			if (CR != null) {
				try {
					// A failure while closing is swallowed, so it cannot replace an exception
					// already thrown from the try block.
					dbaccess.CRclose(CR);
				} catch (Exception e1) {
					// 何もしない
				}
			}
		}

	}

	/**
	 * 逆トラバース基点テーブルにデータを登録または更新する
	 *
	 * @param clsSQLite dbaccess
	 * @param GyakuTraverseKichitenData writeData
	 * @throws Exception
	 */
	public static void write(clsSQLite dbaccess, GyakuTraverseKichitenData writeData) throws Exception {

		// INSERTかUPDATEか条件により発行する
 		StringBuilder sbSQL = new StringBuilder();
 		// REPLACE INTO inserts the row. Where the row collides with an existing one on a unique
 		// constraint, SQLite deletes the old row first, so a replaced row also gets a fresh
 		// create_datetime.
 		sbSQL.append("REPLACE INTO");
 		sbSQL.append(" " + tableName + " ");
 		sbSQL.append("(");
 		sbSQL.append(" genba_id,");
 		sbSQL.append(" gyakutra_kichiten_id,");
 		sbSQL.append(" save_name,");
 		sbSQL.append(" kikai_x,");
 		sbSQL.append(" kikai_y,");
 		sbSQL.append(" koushi_flg,");
 		sbSQL.append(" koushi_x,");
 		sbSQL.append(" koushi_y,");
 		sbSQL.append(" houkou_kaku,");
 		sbSQL.append(" kyuten_x,");
 		sbSQL.append(" kyuten_y,");
 		sbSQL.append(" create_datetime,");
 		sbSQL.append(" update_datetime ");
 		sbSQL.append(") ");
 		sbSQL.append("VALUES");
 		sbSQL.append(" (");
 		sbSQL.append(" ?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		sbSQL.append(" ,?");
 		// Both timestamps come from SQLite's datetime('now'), which is in UTC, and are not bound.
 		// That leaves eleven ? marks, matched by the eleven entries added below.
 		sbSQL.append(" ,datetime('now')");
 		sbSQL.append(" ,datetime('now')");
 		sbSQL.append(") ");

 		ArrayList<String> valType = new ArrayList<String>();
  		ArrayList<String> value = new ArrayList<String>();

 		// Each type tag and value pair follows the column order above. String.valueOf writes a
 		// null string field as the text "null", not as SQL NULL.
 		valType.add("INT");
 		value.add(String.valueOf(writeData.getGenbaId()));

 		valType.add("INT");
 		value.add(String.valueOf(writeData.getGyakutraKichitenId()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getSaveName()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getKikaiX()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getKikaiY()));

 		valType.add("INT");
 		value.add(String.valueOf(writeData.getKoushiFlg()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getKoushiX()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getKoushiY()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getHoukouKaku()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getKyutenX()));

 		valType.add("STRING");
 		value.add(String.valueOf(writeData.getKyutenY()));

 		// クエリーの発行
 		dbaccess.execute(sbSQL.toString(), valType, value);

	}

}
