package common;
import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.ZahyouData;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import java.util.ArrayList;

/**
 * 共通関数を扱うクラス
 *
 */
public class Common extends TwoByteToOneByte {
		
    /**
    * 関数名 get_kanmuri_id
    * 引数
    * 現場ID
    * 管路名
    * 戻り値 管路ＩＤ
    * @return
    */
	public Integer get_kanmuri_id(SQLiteDatabase db, Integer i_genba_id
											, String i_kanmuri
						) {

		// Returns 0 when no kanmuri of that name exists on the site. If several rows match, the
		// last one read is returned. The name is trimmed before binding.
		Integer rtnId = 0;

		String strSQL = "SELECT kanmuri_id FROM m_kanmuri"
				+ " WHERE genba_id = '" + i_genba_id + "' "
				+" AND  kanmuri_name = ? ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] { i_kanmuri.trim() } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//管路IDを取得
			rtnId = csrRes.getInt(0);
		}
  		
		csrRes.close();
		csrRes = null;

		return rtnId;
	}
	
    /**
    * 関数名 chk_rosen_data
    * 引数
    * 現場ID
    * 管路名
    * 点名
    * RCL
    * 戻り値 該当データの有無
    * @return
    */
	public boolean chk_rosen_data(SQLiteDatabase db, Integer i_genba_id
			                    , String i_kanmuri_name
			                    , String i_point_name
			                    , String i_rcl
			) {

		boolean rtnId = false;

		String strSQL = "SELECT dz.zahyou_id "
				+" FROM d_zahyou AS dz "
				+" LEFT JOIN m_kanmuri AS mk ON dz.genba_id = mk.genba_id AND dz.kanmuri_id = mk.kanmuri_id "
				+" WHERE dz.genba_id = '" + i_genba_id + "' "
				+" AND  mk.kanmuri_name = ? ";

		// A blank or whitespace-only point name drops the point filter, so any point on that
		// kanmuri with the given RCL makes the result true.
		if (!i_point_name.trim().equals("")) {
			strSQL += "AND dz.point_name = '" + sanitize(i_point_name.trim()) + "' ";
		}
		strSQL += "AND dz.rcl = ?";

		// Bind values must follow the order of the placeholders: kanmuri name first, then RCL. The
		// point name filter sits between them as literal text, so it takes no slot in this array.
		Cursor csrRes = db.rawQuery(strSQL, new String[] { i_kanmuri_name.trim(), i_rcl.trim() } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//該当データあり
            rtnId = true;
		}
  		
		csrRes.close();
		csrRes = null;

		return rtnId;
	}	

	/** 指定の現場、管路により管路設定フラグを取得
	 * 関数名 get_kanmuri_flg
     * @param db : SQLiteDatabase型 データベース
     * @param i_genba_id
     * 現場ID
	 * @param i_kanmuri
     * 管路名
     * @return 管路設定フラグ
     */
	public Integer get_kanmuri_flg(SQLiteDatabase db, Integer i_genba_id
			, String i_kanmuri
	) {

		Integer rtnId = 0;

		String strSQL = "SELECT rosen_flg FROM m_kanmuri"
				+ " WHERE genba_id = '" + i_genba_id + "' "
				+" AND  kanmuri_name = ? ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] { i_kanmuri.trim() } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//路線設定フラグを取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;

		return rtnId;
	}

    /**
    * 関数名 get_zahyou_id
    * 引数
    * 現場ID
    * 座標情報
    * 戻り値 座標ID
    * @return
    */
	public Integer get_zahyou_id(SQLiteDatabase db, Integer i_genba_id
			                    , String i_kanmuri_name
			                    , String i_point_name
			                    , String i_rcl
			) {
		Integer rtnId = 0;

		String strSQL = "";
		ArrayList<String> args = new ArrayList<String>();

		strSQL = "SELECT ZAHYOU_ID FROM d_zahyou AS a ";
		strSQL += "LEFT OUTER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
		strSQL += "WHERE a.genba_id = " + i_genba_id +" ";
		strSQL += "AND b.kanmuri_name = ? ";
		// Each placeholder appended below pushes its value onto args in the same order, so the
		// array passed to rawQuery lines up with the ? marks.
		args.add(i_kanmuri_name.trim());
		// Here the point name and RCL are not trimmed, so only an exactly empty string drops a
		// filter. With both empty, any point on the kanmuri matches, and the last row read is
		// returned. With no match the result is 0.
		if (!i_point_name.equals("")) {
			strSQL += "AND a.point_name = '" + sanitize(i_point_name) + "' ";
		}
		if (!i_rcl.equals("")) {
			strSQL += "AND a.rcl = ?";
			args.add(i_rcl);
		}

		Cursor csrRes = db.rawQuery(strSQL, args.toArray(new String[0]) );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//座標IDを取得
			rtnId = csrRes.getInt(0);
		}
  		
		csrRes.close();
		csrRes = null;

		return rtnId;
	}

	/**
	 * 関数名 get_zahyou_id
	 * 引数
	 * 現場ID
	 * 追加距離
	 * 戻り値 座標ID
	 * @return
	 */
	public Integer get_zahyou_id(SQLiteDatabase db, Integer i_genba_id
				, Double i_tuika_kyori
	) {
		Integer rtnId = 0;

		String strSQL = "";

		strSQL = "SELECT ZAHYOU_ID FROM d_zahyou AS a ";
		strSQL += "WHERE a.genba_id = " + i_genba_id +" ";
		// Multiplying both sides by 1.0 makes SQLite compare them as REAL, so a distance stored as
		// text '12.5' still matches an argument of 12.5. The argument is spliced in as
		// Double.toString text, e.g. 100.0 becomes "100.0". Only rows with rcl '中' are searched. A
		// null argument becomes the SQL keyword null, the comparison yields NULL, and the method
		// returns 0.
		strSQL += "AND rcl = '中' AND (a.tuika_kyori * 1.0) =  (" + i_tuika_kyori + " * 1.0 ) ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//座標IDを取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;

		return rtnId;
	}

	/**
	 * 関数名 get_zahyou_id
	 * 引数
	 * 現場ID
	 * 座標情報
	 * 戻り値 座標ID
	 * @return
	 */
	public Integer get_zahyou_id(Context context, Integer i_genba_id
			, String i_kanmuri_name
			, String i_point_name
			, String i_rcl
	) {
		// Only the first kanmuri id found for the name is used. Any exception is shown in a dialog
		// and 0 is returned. The finally block closes the database on every path, including the
		// early returns.
		Integer rtnId = 0;
		clsSQLite oDB = new clsSQLite(context, "SOKURYOU.db", 1);
		try {
			oDB.DBOpen();
			// m_kanmuri
			ArrayList<String> aryKanmuriName = new ArrayList<String>();
			aryKanmuriName.add(i_kanmuri_name);
			ArrayList<Integer> aryKanmuriId = KanmuriDao.getKanmuriId(oDB, i_genba_id, aryKanmuriName);
			// No kanmuri of that name on the site means no coordinate can match, so 0 is returned
			// without querying d_zahyou.
			if (aryKanmuriId.size() <= 0) {
				return 0;
			}

			int kanmuriId = aryKanmuriId.get(0);
			return ZahyouDao.getZahyouId(oDB, i_genba_id, kanmuriId, i_point_name, i_rcl);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			new AlertDialog.Builder(context)
					.setTitle("エラー")
					.setMessage(ex.toString())
					.setPositiveButton("OK", null)
					.create().show();
		}
		finally {
			if (oDB != null) {
				oDB.DBclose();
				oDB = null;
			}
		}
		return rtnId;
	}
	/**
    * 関数名 get_zahyou_maxid
    * 引数
    * 現場ID
    * 戻り値 座標ＩＤ
    * @return
    */
	public Integer get_zahyou_maxid(SQLiteDatabase db, Integer i_genba_id) {
		
		Integer rtnId = 0;

		// MAX always returns exactly one row. For a site with no coordinates its value is NULL
		// rather than absent, so the loop still runs once.
		String strSQL = "SELECT MAX(ZAHYOU_ID)"
	                  + " FROM d_zahyou WHERE GENBA_ID = " + i_genba_id;

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );
		
		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//最大座標IDを取得
			rtnId = csrRes.getInt(0);
		}
  		
		csrRes.close();
		csrRes = null;
		return rtnId;
	}

	/**
	 * 関数名 get_zahyou_maxid
	 * 引数
	 * 現場ID
	 * 戻り値 座標ＩＤ
	 * @return
	 */
	public Integer get_zahyou_maxid(Context context, Integer i_genba_id) {
		// This overload opens its own readable handle on SOKURYOU.db and closes it itself. If
		// opening fails, an error dialog is shown and 0 is returned.
		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT MAX(ZAHYOU_ID)"
				+ " FROM d_zahyou WHERE GENBA_ID = " + i_genba_id;

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//最大座標IDを取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;
		// Cursor, database and helper are closed in that order, the cursor first because it reads
		// from the database.
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

    /**
    * 関数名 get_rosen_exist
    * 引数
    * 現場ID
    * 戻り値 路線データの有無
    * @return
    */
	public boolean get_rosen_exist(Context context, Integer i_genba_id
			) {

		// True only when RosenDao counts at least one row. An error leaves it false after the
		// dialog.
		boolean rtnId = false;

		clsSQLite oDB = new clsSQLite(context, "SOKURYOU.db", 1);
		try {
			oDB.DBOpen();
			int recordCount = RosenDao.count(oDB, i_genba_id);
			if (recordCount > 0) {
				rtnId = true;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			new AlertDialog.Builder(context)
					.setTitle("エラー")
					.setMessage(ex.toString())
					.setPositiveButton("OK", null)
					.create().show();
		}
		finally {
			if (oDB != null) {
				oDB.DBclose();
				oDB = null;
			}
		}

		return rtnId;
	}	

	/**
	 * 関数名 get_rosen_sokuten_exist
	 * 引数
	 * 現場ID
	 * 戻り値 路線測点データの有無
	 * @return
	 */
	public boolean get_rosen_sokuten_exist(Context context, Integer i_genba_id
	) {

		// Same as get_rosen_exist, but it counts through RosenInfoDao, and errors are shown
		// without a stack trace.
		boolean rtnId = false;

		clsSQLite oDB = null;
		try {
			oDB = new clsSQLite(context, "SOKURYOU.db", 1);

			oDB.DBOpen();
			int recordCount = RosenInfoDao.count(oDB, i_genba_id);
			if (recordCount > 0) {
				rtnId = true;
			}
		}
		catch(Exception ex) {
			new AlertDialog.Builder(context)
					.setTitle("エラー")
					.setMessage(ex.toString())
					.setPositiveButton("OK", null)
					.create().show();
		}
		finally {
			if (oDB != null) {
				oDB.DBclose();
			}
		}

		return rtnId;
	}

	/**
	 * 関数名 get_rosen_count
	 * 引数
	 * 現場ID
	 * 管路名
	 * 戻り値 件数
	 * @return
	 */
	public Integer get_rosen_count(Context context, Integer i_genba_id,String kanmuri) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();
		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(DISTINCT SORT1)"
				+ " FROM m_rosen_info WHERE GENBA_ID = " + i_genba_id + " AND KANMURI_NAME = ?";

		Cursor csrRes = db.rawQuery(strSQL, new String[] { kanmuri } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/**
	 * 関数名 get_rosen_LIST
	 * 引数
	 * 現場ID
	 * テーブル名
	 * 戻り値 点名リスト
	 * @return
	 */
	public ArrayList<String> get_rosen_LIST(SQLiteDatabase db, Integer i_genba_id,String itemName) {

		ArrayList<String> hENTITY = new ArrayList<String>();

		// The WHERE on B.GENBA_ID discards coordinates with no row in itemName, so only
		// coordinates present in that table are listed. TEN_MEI is null for a coordinate with no
		// m_rosen_info row, and the list then holds null. itemName must be a bare table name, as
		// it is placed straight into the FROM clause.
		String strSQL = "SELECT C.TEN_MEI FROM d_zahyou as A LEFT JOIN "+itemName+" as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID LEFT JOIN m_rosen_info as C ON A.GENBA_ID = C.GENBA_ID AND A.ZAHYOU_ID = C.ZAHYOU_ID  AND A.kanmuri_id = C.kanmuri_id " +
				" WHERE B.GENBA_ID = " + i_genba_id + " ORDER BY (A.TUIKA_KYORI * 1.0) asc";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			hENTITY.add(csrRes.getString(0));
		}

		csrRes.close();
		csrRes = null;

		return hENTITY;
	}

	/**
	 * 関数名 get_rosen_JUDAN_ID_LIST
	 * 引数
	 * コンテキスト
	 * 現場ID
	 * テーブル名
	 * @return
	 */
	public ArrayList<Integer> get_rosen_JUDAN_ID_LIST(Context context, Integer i_genba_id,String sokuten) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		ArrayList<Integer> hENTITY = new ArrayList<Integer>();
		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return hENTITY;
		}
		// SQL文字列作成
		String strSQL = "SELECT C.ZAHYOU_ID FROM "+sokuten+" as A LEFT JOIN m_rosen_info AS b ON a.zahyou_id = b.zahyou_id AND a.genba_id = b.genba_id  LEFT JOIN d_zahyou as C ON b.genba_id = c.genba_id AND b.zahyou_id = c.zahyou_id AND b.kanmuri_id = c.kanmuri_id LEFT JOIN m_kanmuri as D ON c.genba_id = d.genba_id AND c.kanmuri_id = d.kanmuri_id WHERE a.genba_id = "
				+ i_genba_id + " ORDER BY (C.tuika_kyori * 1.0) ASC ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			hENTITY.add(csrRes.getInt(0));
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return hENTITY;
	}

	/**
	 * 関数名 get_rosen_JUDAN_LIST
	 * 引数
	 * コンテキスト
	 * 現場ID
	 * テーブル名
	 *  @param vclFlag 1の場合VCLも取得する
	 * @return
	 */
	public ArrayList<String> get_rosen_JUDAN_LIST(Context context, Integer i_genba_id,String sokuten,int vclFlag) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		ArrayList<String> hENTITY = new ArrayList<String>();
		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return hENTITY;
		}
		String rosenString = "";
		// Only m_rosen_judan and m_rosen_oudan are recognised by name, and any other table is read
		// for LEFT_KAKUFUKU and RIGHT_KAKUFUKU. VCL is added only when vclFlag is exactly 1.
		if(sokuten.equals("m_rosen_judan")){
			rosenString = "A.KEIKAKU_DAKA"
					+(vclFlag==1?",A.VCL":"");
		}
		else if(sokuten.equals("m_rosen_oudan"))
			rosenString = "A.LEFT_KOUBAI,A.RIGHT_KOUBAI";
		else
			rosenString = "A.LEFT_KAKUFUKU,A.RIGHT_KAKUFUKU";
		// SQL文字列作成
		String strSQL = "SELECT c.point_name,"+rosenString+" ,c.tuika_kyori,   a.zahyou_id ,  d.kanmuri_name FROM "+sokuten+" as A LEFT JOIN m_rosen_info AS b ON a.zahyou_id = b.zahyou_id AND a.genba_id = b.genba_id  LEFT JOIN d_zahyou as C ON b.genba_id = c.genba_id AND b.zahyou_id = c.zahyou_id AND b.kanmuri_id = c.kanmuri_id LEFT JOIN m_kanmuri as D ON c.genba_id = d.genba_id AND c.kanmuri_id = d.kanmuri_id WHERE a.genba_id = "
				+ i_genba_id + " ORDER BY (C.tuika_kyori * 1.0) ASC ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			// When the select list carries two rosen columns, index 5 is kanmuri_name. For
			// example, an oudan row with kanmuri "K1", point "No.1" and slopes 2.0 and 3.0 gives
			// "K1No.1 左:2.0 右: 3.0".
			hENTITY.add(csrRes.getString(5)+
					csrRes.getString(0)+(sokuten.equals("m_rosen_judan")?
					" : "+csrRes.getString(1)+(vclFlag==1?
					" : "+csrRes.getString(2):
					"") :
					" 左:"+csrRes.getString(1)+" 右: "+csrRes.getString(2))
			);
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return hENTITY;
	}

	/**
	 * 関数名 get_rosen_maxSORT
	 * 引数
	 * 現場ID
	 * テーブル名
	 * 戻り値 最大SORT1
	 * @return
	 */
	public Integer get_rosen_maxSORT(SQLiteDatabase db, Integer i_genba_id,String itemName) {

		Integer rtnId = 0;

		// MAX over no rows gives one NULL row. itemName is placed straight into the FROM clause.
		String strSQL = "SELECT MAX(SORT1)"
				+ " FROM "+itemName+" WHERE GENBA_ID = " + i_genba_id;

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//最大SORT1を取得
			rtnId = csrRes.getInt(0);

		}

		csrRes.close();
		csrRes = null;

		return rtnId;
	}

	/** judan　数量取得
	 *
	 関数名 get_rosen_judan_count
	 引数
	 現場ID
	 戻り値 件数
	 @return
	 */
	public Integer get_rosen_judan_count(Context context, Integer i_genba_id
	) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(*)"
				+ " FROM m_rosen_judan WHERE GENBA_ID = " + i_genba_id + " ";
		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);

		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/** kakufuku　数量取得
	 *
	 関数名 get_rosen_kakufuku_count
	 引数
	 現場ID
	 戻り値 件数
	 @return
	 */
	public Integer get_rosen_kakufuku_count(Context context, Integer i_genba_id
	) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(*)"
				+ " FROM m_rosen_kakufuku WHERE GENBA_ID = " + i_genba_id + " ";
		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);

		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/** 横断　数量取得
	 *
	 関数名 get_rosen_oudan_count
	 引数
	 現場ID
	 戻り値 件数
	 @return
	 */
	public Integer get_rosen_oudan_count(Context context, Integer i_genba_id
	) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(*)"
				+ " FROM m_rosen_oudan WHERE GENBA_ID = " + i_genba_id;
		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/**
	 * 関数名 get_rosen_count
	 * 引数
	 * 現場ID
	 * 管路名
	 * 戻り値 常に0
	 * @return
	 */
	public Integer get_rosen_count(SQLiteDatabase db, Integer i_genba_id,String kanmuri) {

		Integer rtnId = 0;

		return rtnId;
	}
	
	

	/**
	 * 関数名 get_rosen_Ichiran
	 * 引数
	 * コンテキスト
	 * 現場ID
	 * 管路
	 *
	 * @return
	 */
	public ArrayList<String> get_rosen_Ichiran(Context context, Integer i_genba_id,String kanmuri) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		ArrayList<String> hENTITY = new ArrayList<String>();
		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();
		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return hENTITY;
		}
		// SQL文字列作成
		String strSQL = "SELECT * FROM m_rosen_info WHERE GENBA_ID = "
				+ i_genba_id
				+ ( kanmuri.equals("") ? " " : " AND KANMURI_NAME = ? " )
				+ "ORDER BY KANMURI_NAME ASC , SORT1 ASC";

		Cursor csrRes = db.rawQuery(strSQL, kanmuri.equals("") ? new String[] {} : new String[] { kanmuri } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			// Column 3 is taken by position from SELECT *, so it depends on the column order of
			// m_rosen_info.
			hENTITY.add(csrRes.getString(3));

		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return hENTITY;
	}

	/**座標IDから追加距離を取得する
	 *
	 * @param context
	 * @param genbaId
	 * @param zahyouId
	 * @return
	 */
	public String get_zahyou_tuikakyori(Context context,Integer genbaId,Integer zahyouId)
	{

		// Returns "" when no coordinate matches or when an error occurs. Otherwise it returns the
		// distance converted with String.valueOf.
		String val="";

        clsSQLite oDB = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
            oDB.DBOpen();
            ZahyouData data=ZahyouDao.getZahyouData(oDB,genbaId,zahyouId);
            if(data==null) {
                return "";
            }
            val = String.valueOf(data.getTuikaKyori());

        }

        catch(Exception ex) {
            ex.printStackTrace();
            new AlertDialog.Builder(context)
                    .setTitle("エラー")
                    .setMessage(ex.toString())
                    .setPositiveButton("OK", null)
                    .create().show();
        }
        finally {
            if (oDB != null) {
                oDB.DBclose();
            }
        }

		return val;
	}

}
