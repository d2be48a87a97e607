package activity.android.dao;

import activity.android.data.RosenOudanData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * <PRE>
 * 路線横断マスタのDAOクラス
 * </PRE>
 *
 */
public class RosenOudanDao  {

	/**
	 * テーブル名の定数
	 */
	static final String tableName = "m_rosen_oudan";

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
			ArrayList<RosenOudanData> lstData) throws Exception {

	    // RosenOudanDataクラスのオブジェクトを取得
	    RosenOudanData data;

		String sql = "";

	    // SQL文を設定
	    sql = "SELECT" +
	    		" rosen_id,"			    +	// 路線ID
	    		" zahyou_id,"			    +	// 座標ID
	    		" left_koubai,"		        +	// 左側勾配
	    		" right_koubai,"			+	// 右側勾配
	    		" sort,"			        +	// 並び順
	    		" create_datetime, " 		+	// 作成日時
	    		" update_datetime " 		+ 	// 更新日時
	    		"FROM" +
	    		" " + tableName +
	    		" "
	    		;

	    // No WHERE clause here: every row of the table is read whatever its genba_id, and
	    // exeSelect gets null because there are no placeholders.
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
			    	// stall the loop. The numeric columns are read as strings too, because
			    	// parseInt needs a String.
			    	if (!(tmpRosenId instanceof String)) continue;
					// A non-numeric value makes parseInt throw; earlier rows remain in lstData and
					// the cursor is closed in finally.
					int rosenId1 = Integer.parseInt((String) tmpRosenId);

					Object tmpZahyouId = cls.GetFieldDataName("zahyou_id", "STRING", c);
			    	if (!(tmpZahyouId instanceof String)) continue;
					int zahyouId1 = Integer.parseInt((String) tmpZahyouId);

					Object tmpLeftKoubai = cls.GetFieldDataName("left_koubai", "STRING", c);
			    	if (!(tmpLeftKoubai instanceof String)) continue;
					String leftKoubai1 = (String) tmpLeftKoubai;

					Object tmpRightKoubai = cls.GetFieldDataName("right_koubai", "STRING", c);
			    	if (!(tmpRightKoubai instanceof String)) continue;
					String rightKoubai1 = (String) tmpRightKoubai;

					Object tmpSort = cls.GetFieldDataName("sort", "STRING", c);
			    	if (!(tmpSort instanceof String)) continue;
					int sort1 = Integer.parseInt((String) tmpSort);

					// RosenOudanDataクラスに設定
			    	data = new RosenOudanData(
	    						rosenId1,		// 路線ID
	    						zahyouId1,		// 座標ID
	    						leftKoubai1,	// 左側勾配
	    						rightKoubai1,	// 右側勾配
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
	    		// Close failures are swallowed so they cannot hide an exception from the try
	    		// block.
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
			RosenOudanData data) throws Exception {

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
		parameters.add(data.getLeftKoubai());							// 左側勾配
		parameterTypes.add("STRING");
		parameters.add(data.getRightKoubai());							// 右側勾配
		parameterTypes.add("INT");
		parameters.add(String.valueOf(data.getSort()));					// 並び順

    	// SQL文を設定
		sql = "REPLACE INTO " + tableName + " ( " +
				"genba_id, " +
				"rosen_id, " +
				"zahyou_id, " +
				"left_koubai, " +
				"right_koubai, " +
		    	"sort ) VALUES (";

		// Six placeholders, matching the six columns and six parameter pairs in the same order.
		sql += " ?, ?, ?, ?, ?, ? ";

		sql += ") ";

	    // SQLの実行
	    cls.execute(sql, parameterTypes, parameters);
	}
}
