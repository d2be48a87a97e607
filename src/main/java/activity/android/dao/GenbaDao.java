/*
 * Reads and writes rows of the m_genba table through a clsSQLite helper. The two readers build a
 * SELECT, walk the cursor row by row, turn each column fetched as text into a GenbaData and append
 * it to the caller's list, and close the cursor in finally whatever happens. The writers bind
 * values through two parallel lists, one of type tags and one of text values, whose order must
 * match the ? placeholders in the SQL. getMaxGenbaId and updateKankaku each send a single
 * statement.
 */
package activity.android.dao;

import activity.android.data.GenbaData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class GenbaDao {

	/**
	 * Every statement in this class uses this name, so the table name only has to change here.
	 */
	static final String tableName = "m_genba";

	/**
	 * 現場情報管理テーブルの全データを読み込む
	 * 
	 * @param clsSQLite dbaccess
	 * @param ArrayList<GenbaData> readData
	 * @throws Exception
	 */
	public static void read(clsSQLite dbaccess, ArrayList<GenbaData> readData) throws Exception {

		// create_datetime and update_datetime are selected but never read below, so each GenbaData
		// carries only the other six columns.
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append( 	  "SELECT"		);
		sbSQL.append( 	  " id,"		);
		sbSQL.append( 	  " genba_name,");
		sbSQL.append( 	  " kankaku,"	);
		sbSQL.append( 	  " marume, "	);
		sbSQL.append( 	  " marume_num, ");
		sbSQL.append( 	  " program_mode, ");
		sbSQL.append( 	  " create_datetime, ");
		sbSQL.append( 	  " update_datetime ");
		sbSQL.append( "FROM"			);
		sbSQL.append( " " + tableName + " ");

		// テーブルに登録されたすべてのデータを取得
		Cursor CR = null;
		try {

			// No selection arguments are passed because the query has no WHERE clause. readData is
			// appended to and never cleared, so calling twice with the same list duplicates its
			// contents.
			CR = dbaccess.exeSelect(sbSQL.toString(), null);

			if (CR == null) return;
			// An empty table leaves readData untouched and raises no error.
			if (!CR.moveToFirst()) return;

			// Each column is fetched as text and parsed here. For example, an id of "12" becomes
			// 12 and a kankaku of "2.5" becomes 2.5. Text that does not parse throws
			// NumberFormatException, which leaves the loop and is rethrown, and the cursor is
			// still closed.
			do {
				Integer id = 0;
				String genba_name = "";
				Double kankaku = 0.0;
				String marume = "";
				int marume_num = 0;
				int program_mode = 0;

				Object obj;

				obj = dbaccess.GetFieldDataName("id", "STRING", CR);
				if(obj instanceof String) {
					id = Integer.parseInt((String) obj);
				} else {
					// Inside a do-while, continue jumps to the moveToNext() test, so a row with
					// any column not returned as a String is skipped rather than added with the
					// defaults above.
					continue;
				}

				obj = dbaccess.GetFieldDataName("genba_name", "STRING", CR);
				if(obj instanceof String) {
					genba_name = (String) obj;
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("kankaku", "STRING", CR);
				if(obj instanceof String) {
					kankaku = Double.parseDouble((String) obj);
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("marume", "STRING", CR);
				if(obj instanceof String) {
					marume = (String) obj;
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("marume_num", "STRING", CR);
				if(obj instanceof String) {
					marume_num = Integer.parseInt((String) obj);
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("program_mode", "STRING", CR);
				if(obj instanceof String) {
					program_mode = Integer.parseInt((String) obj);
				} else {
					continue;
				}

				GenbaData genbaData = new GenbaData(id, genba_name, kankaku, marume, marume_num, program_mode);
				readData.add(genbaData);

			} while (CR.moveToNext());

		} catch (Exception e) {
			// The exception reaches the caller unchanged, and the finally block still runs first.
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
	 * 現場情報管理テーブルのデータを1行読み込む
	 * (現場IDカラムを指定)
	 *
	 * @param clsSQLite dbaccess
	 * @param ArrayList<GenbaData> readData
	 * @param Integer genba_id
	 * @throws Exception
	 */
	public static void readRow(
		clsSQLite dbaccess, ArrayList<GenbaData> readData, Integer genba_id)
		throws Exception {

		// The column list and row handling are the same as in read, narrowed by the id bound
		// below. The loop is kept, so every matching row is appended to readData.
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append( 	  "SELECT"		);
		sbSQL.append( 	  " id,"		);
		sbSQL.append( 	  " genba_name,");
		sbSQL.append( 	  " kankaku,"	);
		sbSQL.append( 	  " marume, "	);
		sbSQL.append( 	  " marume_num, ");
		sbSQL.append( 	  " program_mode, ");
		sbSQL.append( 	  " create_datetime, ");
		sbSQL.append( 	  " update_datetime ");
		sbSQL.append( "FROM"			);
		sbSQL.append( " " + tableName + " ");
		sbSQL.append( " WHERE id = ? ");

		// 指定IDのデータを取得
		Cursor CR = null;
		try {

			// String.valueOf turns a null genba_id into the text "null" rather than raising an
			// exception.
			String[] selectionArgs = { String.valueOf(genba_id) };
			CR = dbaccess.exeSelect(sbSQL.toString(), selectionArgs);

			if (CR == null) return;
			if (!CR.moveToFirst()) return;

			do {
				Integer id = 0;
				String genba_name = "";
				Double kankaku = 0.0;
				String marume = "";
				int marume_num = 0;
				int program_mode = 0;

				Object obj;

				obj = dbaccess.GetFieldDataName("id", "STRING", CR);
				if(obj instanceof String) {
					id = Integer.parseInt((String) obj);
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("genba_name", "STRING", CR);
				if(obj instanceof String) {
					genba_name = (String) obj;
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("kankaku", "STRING", CR);
				if(obj instanceof String) {
					kankaku = Double.parseDouble((String) obj);
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("marume", "STRING", CR);
				if(obj instanceof String) {
					marume = (String) obj;
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("marume_num", "STRING", CR);
				if(obj instanceof String) {
					marume_num = Integer.parseInt((String) obj);
				} else {
					continue;
				}

				obj = dbaccess.GetFieldDataName("program_mode", "STRING", CR);
				if(obj instanceof String) {
					program_mode = Integer.parseInt((String) obj);
				} else {
					continue;
				}

				GenbaData genbaData = new GenbaData(id, genba_name, kankaku, marume, marume_num, program_mode);
				readData.add(genbaData);

			} while (CR.moveToNext());

		} catch (Exception e) {
			throw e;
		} finally {
			if (CR != null) {
				try {
					dbaccess.CRclose(CR);
				} catch (Exception e1) {
					// 何もしない
				}
			}
		}

	}

	/**
	 * 現場情報管理テーブルにデータを登録または更新する
	 * 
	 * @param clsSQLite dbaccess
	 * @param GenbaData writeData
	 * @throws Exception
	 */
	public static void write(clsSQLite dbaccess, GenbaData writeData) throws Exception {

		// INSERTかUPDATEか条件により発行する
		String strSQL = "REPLACE INTO " + tableName + " ( " +
							" genba_name, " +
							" kankaku, " +
							" marume, " + 
							" marume_num, " + 
							" program_mode " +
						") " +
						"VALUES (" +
							 " ?," +
							 " ?," +
							 " ?," +
							 " ?," +
							 " ? " +
						") ";

		// The type tags and values are paired by position and must follow the column order
		// genba_name, kankaku, marume, marume_num, program_mode. id and both datetime columns are
		// left out of the list, so their values come from the table definition. REPLACE removes
		// any row that clashes on a unique constraint before inserting.
		ArrayList<String> valType = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();

		valType.add("STRING");
		// String.valueOf writes a null name as the text "null", not as SQL NULL.
		value.add(String.valueOf(writeData.getGenba_name()));

		valType.add("DOUBLE");
		value.add(String.valueOf(writeData.getKankaku()));

		valType.add("STRING");
		value.add(String.valueOf(writeData.getMarume()));

		valType.add("INT");
		value.add(String.valueOf(writeData.getMarume_num()));

		valType.add("INT");
		value.add(String.valueOf(writeData.getProgram_mode()));

		// クエリーの発行
		dbaccess.execute(strSQL, valType, value);

	}

	/**
	 * 現場情報マスタテーブルのカラム「現場ID」最大値を取得する
	 * 
	 * @param dbaccess
	 * @return
	 * @throws Exception
	 */
	public static int getMaxGenbaId(clsSQLite dbaccess) throws Exception {

		Integer id = 0;

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT");
		// MAX(id) is not wrapped in COALESCE, so on an empty table the SQL value is NULL, and the
		// number returned is whatever getColumnNum yields for that.
		sbSQL.append(" MAX(id) ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");

		// 現場IDのカラムを取得
		ArrayList<String> valType = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		// The lists are empty because this query has no placeholders.
		id = dbaccess.getColumnNum(sbSQL.toString(), valType, value);

		return id;
	}

	/**
	 * 現場情報マスタテーブルのカラム「感覚距離」を更新する
	 * 
	 * @param dbaccess
	 * @param id
	 * @param kankaku
	 * @throws Exception
	 */
	public static void updateKankaku(clsSQLite dbaccess, int id, double kankaku) throws Exception {

		// kankaku is bound first and id second to match the order of the two ? marks. Swapping the
		// add calls would write the id value into kankaku and filter by the distance.
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("UPDATE ");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("SET ");
		sbSQL.append("  kankaku = ? ");
		sbSQL.append("WHERE ");
		sbSQL.append("  id = ? ");

		ArrayList<String> valType = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();

		valType.add("DOUBLE");
		value.add(String.valueOf(kankaku));

		valType.add("INT");
		value.add(String.valueOf(id));

		dbaccess.execute(sbSQL.toString(), valType, value);

	}

}
