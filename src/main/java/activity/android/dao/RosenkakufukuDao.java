package activity.android.dao;

import activity.android.data.RosenkakufukuData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * <PRE>
 * 路線拡幅マスタのDAOクラス
 * </PRE>
 *
 */
public class RosenkakufukuDao  {

	/**
	 * テーブル名の定数
	 */
	static final String tableName = "m_rosen_kakufuku";

	/**
	 * Sqlite SELECT
	 *
	 * @param cls
     *            clsSQLite
	 * @return データ件数
	 *
	 * @throws Exception
	 */
	public static int count(
			clsSQLite cls,
			int genbaId) throws Exception {

		String sql = "";

	    sql = "SELECT" +
	    		" COUNT(*) " +
	    		"FROM" +
	    		" " + tableName +
	    		" " + "WHERE" +
	    		" genba_id = ? "
	    		;

	    // パラメータを設定
	    ArrayList<String> parameters = new ArrayList<String>();
	    // Types and values are added in pairs so index i of each list refers to the same argument.
	    ArrayList<String> parameterTypes = new ArrayList<String>();
	    parameterTypes.add("INT");
	    parameters.add(String.valueOf(genbaId));

	    // SQLの実行
	    return cls.getColumnNum(sql, parameterTypes, parameters);
	}

	/**
	 * Sqlite DELETE
	 *
	 * @param cls
     *            clsSQLite
	 * @return なし
	 *
	 * @throws Exception
	 */
	public static void delete(
			clsSQLite cls,
			int genbaId) throws Exception {

		// Removes every row whose genba_id matches; rows of other genba IDs stay.
		String sql = "";

	    sql = "DELETE FROM" +
	    		" " + tableName +
	    		" " + "WHERE" +
	    		" genba_id = ? "
	    		;

	    // パラメータを設定
	    ArrayList<String> parameters = new ArrayList<String>();
	    ArrayList<String> parameterTypes = new ArrayList<String>();
	    parameterTypes.add("INT");
	    parameters.add(String.valueOf(genbaId));

	    // SQLの実行
	    cls.exeDelete(sql, parameterTypes, parameters);
	}

	/**
	 * Sqlite SELECT
	 *
	 * @param cls
     *            clsSQLite
	 * @param lstData
     *            lstData SELECT取得結果
	 * @return なし
	 *
	 * @throws Exception
	 */
	public static void read(
			clsSQLite cls,
			ArrayList<RosenkakufukuData> lstData) throws Exception {

	    // RosenkakufukuDataクラスのオブジェクトを取得
	    RosenkakufukuData data;

		String sql = "";

	    // SQL文を設定
	    sql = "SELECT" +
	    		" rosen_id,"			    +	// 路線ID
	    		" zahyou_id,"			    +	// 座標ID
	    		" left_kakufuku,"		        +	// 左側拡幅
	    		" right_kakufuku,"			+	// 右側拡幅
	    		" sort,"			        +	// 並び順
	    		" create_datetime, " 		+	// 作成日時
	    		" update_datetime " 		+ 	// 更新日時
	    		"FROM" +
	    		" " + tableName +
	    		" "
	    		;

	    // No WHERE clause here: every row of the table is read whatever its genba_id, and
	    // exeSelect gets null because the query has no placeholders.
	    Cursor c = null;
	    try
	    {
		    // SQLの実行
		    c = cls.exeSelect(sql, null);

	    	if (c != null && c.moveToFirst()) {

				// Rows are appended to lstData without clearing it, in SQLite's return order since
				// there is no ORDER BY.
				do {
					// 各路線情報を取得（文字列で取得できない行は読み飛ばす）
					Object tmpRosenId = cls.GetFieldDataName("rosen_id", "STRING", c);
			    	// continue in a do-while still runs moveToNext, so a skipped row does not
			    	// stall the loop. A row is dropped whole if any field is not a String;
			    	// the numeric columns are read as strings for parseInt.
			    	if (!(tmpRosenId instanceof String)) continue;
					// A non-numeric value makes parseInt throw; earlier rows stay in lstData and
					// the cursor is closed in finally.
					int rosenId1 = Integer.parseInt((String) tmpRosenId);

					Object tmpZahyouId = cls.GetFieldDataName("zahyou_id", "STRING", c);
			    	if (!(tmpZahyouId instanceof String)) continue;
					int zahyouId1 = Integer.parseInt((String) tmpZahyouId);

					Object tmpLeftKakufuku = cls.GetFieldDataName("left_kakufuku", "STRING", c);
			    	if (!(tmpLeftKakufuku instanceof String)) continue;
					String leftKakufuku1 = (String) tmpLeftKakufuku;

					Object tmpRightKakufuku = cls.GetFieldDataName("right_kakufuku", "STRING", c);
			    	if (!(tmpRightKakufuku instanceof String)) continue;
					String rightKakufuku1 = (String) tmpRightKakufuku;

					Object tmpSort = cls.GetFieldDataName("sort", "STRING", c);
			    	if (!(tmpSort instanceof String)) continue;
					int sort1 = Integer.parseInt((String) tmpSort);

					// RosenkakufukuDataクラスに設定
			    	data = new RosenkakufukuData(
	    						rosenId1,		// 路線ID
	    						zahyouId1,		// 座標ID
	    						leftKakufuku1,	// 左側拡幅
	    						rightKakufuku1,	// 右側拡幅
	    						sort1);			// 並び順

			    	// リストに追加
			    	lstData.add(data);
				}
				while (c.moveToNext());
			}
	    }
	    finally
	    {
	    	if (c != null) {
	    		// Close failures are swallowed so they cannot hide an exception already thrown
	    		// from the try block.
	    		try {
	    			cls.CRclose(c);
	    		} catch (Exception e) {
	    		}
	    	}
	    }

	    return;
	}

	/**
	 * Sqlite REPLACE
	 *
	 * @param cls
     *            clsSQLite
	 * @param data
     *            書き込むデータ
	 * @return なし
	 *
	 * @throws Exception
	 */
	public static void write(
			clsSQLite cls,
			int genbaId,
			RosenkakufukuData data) throws Exception {

	    // パラメータを設定
	    ArrayList<String> parameters = new ArrayList<String>();
	    // execute takes (types, values), like getColumnNum and exeDelete.
	    ArrayList<String> parameterTypes = new ArrayList<String>();

		// REPLACE INTO deletes a row conflicting on a unique key before inserting, so unlisted
		// columns get defaults rather than old values.
		String sql = "";
		parameterTypes.add("INT");
		parameters.add(String.valueOf(genbaId));							// 現場ID
		parameterTypes.add("INT");
		parameters.add(String.valueOf(data.getRosenId()));				// 路線ID
		parameterTypes.add("INT");
		parameters.add(String.valueOf(data.getZahyouId()));				// 座標ID
		parameterTypes.add("STRING");
		parameters.add(data.getLeftKakufuku());							// 左側拡幅
		parameterTypes.add("STRING");
		parameters.add(data.getRightKakufuku());						// 右側拡幅
		parameterTypes.add("INT");
		parameters.add(String.valueOf(data.getSort()));					// 並び順

    	// SQL文を設定
		sql = "REPLACE INTO " + tableName + " ( " +
				"genba_id, " +
				"rosen_id, " +
				"zahyou_id, " +
				"left_kakufuku, " +
				"right_kakufuku, " +
		    	" sort ) VALUES (";

		// Six placeholders, matching the six columns and six parameter pairs in the same order.
		sql += " ?, ?, ?, ?, ?, ? ";

		sql += ") ";

	    // SQLの実行
	    cls.execute(sql, parameterTypes, parameters);
	}


}
