package activity.android.dao;

import activity.android.data.RosenJudanData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * <PRE>
 * 路線縦断マスタのDAOクラス
 * </PRE>
 *
 */
public class RosenJudanDao  {

	/**
	 * テーブル名の定数
	 */
	static final String tableName = "m_rosen_judan";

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

		// COUNT(*) always yields exactly one row, so a genbaId with no rows gives zero rather than
		// an empty result.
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
	    // parameterTypes and parameters are parallel lists: entry i of one tags entry i of the
	    // other, so add them in pairs.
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
			ArrayList<RosenJudanData> lstData,
			int genbaId) throws Exception {
	    // Delegates to the full overload with both optional IDs null.
	    read(cls, lstData, genbaId, null, null);
	}

	/**
	 * Sqlite SELECT
	 *
	 * @param cls
     *            clsSQLite
	 * @param lstData
     *            lstData SELECT取得結果
     * @param genbaId
	 * @return なし
	 *
	 * @throws Exception
	 */
	public static void read(
			clsSQLite cls,
			ArrayList<RosenJudanData> lstData,
			int genbaId,
			Integer zahyouId,
			Integer rosenId) throws Exception {

	    // RosenJudanDataクラスのオブジェクトを取得
	    RosenJudanData data;

		String sql = "";

	    // SQL文を設定
	    sql = "SELECT" +
	    		" rosen_id,"			    +	// 路線ID
	    		" zahyou_id,"			    +	// 座標ID
	    		" keikaku_daka,"		    +	// 計画高
	    		" vcl,"				        +	// ＶＣＬ
	    		" before_koubai,"		    +	// 前勾配
	    		" after_koubai,"		    +	// 後勾配
	    		" sort,"			        +	// 並び順
	    		" create_datetime, " 		+	// 作成日時
	    		" update_datetime " 		+ 	// 更新日時
	    		"FROM" +
	    		" " + tableName +
	    		" " + "WHERE" +
	    		" genba_id = ? "
	    		;

	    // パラメータを設定
	    ArrayList<String> parameters = new ArrayList<String>();
	    // exeSelect takes bare String arguments with no type list, unlike count and delete.
	    parameters.add(String.valueOf(genbaId));
	    if (zahyouId != null) {
	    	sql += " AND zahyou_id = ? ";
	    	parameters.add(String.valueOf(zahyouId));
	    }
	    if (rosenId != null) {
	    	sql += " AND rosen_id = ? ";
	    	parameters.add(String.valueOf(rosenId));
	    }

	    Cursor c = null;
	    try
	    {
		    // SQLの実行
		    c = cls.exeSelect(sql, parameters.toArray(new String[parameters.size()]));

	    	if (c != null && c.moveToFirst()) {

				// Rows are appended to lstData, which is not cleared first, so earlier contents
				// stay. With no ORDER BY, rows come in SQLite's return order; the sort column is
				// only copied into each object.
				do {
					// 各路線情報を取得（文字列で取得できない行は読み飛ばす）
					Object tmpRosenId = cls.GetFieldDataName("rosen_id", "STRING", c);
			    	// In a do-while, continue jumps to the while condition, so moveToNext still
			    	// advances and a skipped row cannot loop forever. A row is dropped whole if
			    	// any one field is not a String.
			    	if (!(tmpRosenId instanceof String)) continue;
					// parseInt throws NumberFormatException on a non-numeric string; the read then
					// stops and the exception propagates, while rows already added stay in lstData
					// and finally still closes the cursor.
					int rosenId1 = Integer.parseInt((String) tmpRosenId);

					Object tmpZahyouId = cls.GetFieldDataName("zahyou_id", "STRING", c);
			    	if (!(tmpZahyouId instanceof String)) continue;
					int zahyouId1 = Integer.parseInt((String) tmpZahyouId);

					Object tmpKeikakuDaka = cls.GetFieldDataName("keikaku_daka", "STRING", c);
			    	if (!(tmpKeikakuDaka instanceof String)) continue;
					String keikakuDaka1 = (String) tmpKeikakuDaka;

					Object tmpVcl = cls.GetFieldDataName("vcl", "STRING", c);
			    	if (!(tmpVcl instanceof String)) continue;
					String vcl1 = (String) tmpVcl;

					Object tmpBeforeKoubai = cls.GetFieldDataName("before_koubai", "STRING", c);
			    	if (!(tmpBeforeKoubai instanceof String)) continue;
					String beforeKoubai1 = (String) tmpBeforeKoubai;

					Object tmpAfterKoubai = cls.GetFieldDataName("after_koubai", "STRING", c);
			    	if (!(tmpAfterKoubai instanceof String)) continue;
					String afterKoubai1 = (String) tmpAfterKoubai;

					Object tmpSort = cls.GetFieldDataName("sort", "STRING", c);
			    	if (!(tmpSort instanceof String)) continue;
					int sort1 = Integer.parseInt((String) tmpSort);

					// RosenJudanDataクラスに設定
			    	data = new RosenJudanData(
	    						rosenId1,		// 路線ID
	    						zahyouId1,		// 座標ID
	    						keikakuDaka1,	// 計画高
	    						vcl1,			// ＶＣＬ
	    						beforeKoubai1,	// 前勾配
	    						afterKoubai1,	// 後勾配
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
	    		// Close failures are swallowed so they cannot replace an exception already thrown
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
			RosenJudanData data) throws Exception {

	    // パラメータを設定
	    ArrayList<String> parameters = new ArrayList<String>();
	    // execute, below, takes (types, values), the same argument order as getColumnNum and
	    // exeDelete.
	    ArrayList<String> parameterTypes = new ArrayList<String>();

		// REPLACE INTO deletes any row that conflicts on a unique key and inserts a new one, so
		// columns not listed here, such as create_datetime, get their defaults rather than keeping
		// old values.
		String sql = "";
		parameterTypes.add("INT");
		parameters.add(String.valueOf(genbaId));							// 現場ID
		parameterTypes.add("INT");
		parameters.add(String.valueOf(data.getRosenId()));				// 路線ID
		parameterTypes.add("INT");
		parameters.add(String.valueOf(data.getZahyouId()));				// 座標ID
		parameterTypes.add("STRING");
		parameters.add(data.getKeikakuDaka());							// 計画高
		parameterTypes.add("STRING");
		parameters.add(data.getVcl());									// ＶＣＬ
		parameterTypes.add("STRING");
		parameters.add(data.getBeforeKoubai());							// 前勾配
		parameterTypes.add("STRING");
		parameters.add(data.getAfterKoubai());							// 後勾配
		parameterTypes.add("INT");
		parameters.add(String.valueOf(data.getSort()));					// 並び順

    	// SQL文を設定
		sql = "REPLACE INTO " + tableName + " ( " +
				"genba_id, " +
				"rosen_id, " +
				"zahyou_id, " +
				"keikaku_daka, " +
				"vcl, " +
				"before_koubai, " +
				"after_koubai, " +
		    	"sort ) VALUES (";

		// Eight placeholders, one per listed column and per parameter pair; adding a column means
		// changing all three in the same order.
		sql += " ?, ?, ?, ?, ?, ?, ?, ? ";

		sql += ") ";

	    // SQLの実行
	    cls.execute(sql, parameterTypes, parameters);
	}
}
