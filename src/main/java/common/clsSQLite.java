/*
 * Reads genba data from an SQLite database through helpers inherited from clsSQLiteBase and turns
 * cursor rows into lists, maps and computed values. Most query methods follow one pattern: they
 * build a SELECT with ? placeholders, bind values from a list in placeholder order, open a cursor
 * with exeSelect, and copy columns through getString, getInt or getDouble, which turn SQL NULL
 * into "", 0 or 0.0. Each catch block logs through clsLog and rethrows, and each finally closes
 * the cursor. get_tuika_zahyou, get_keikaku_H_center, get_keikaku_H_oudan and
 * get_keikaku_H_kakufuku each find the stored points just before and after a tuika_kyori value and
 * combine them, through Common's routines or by interpolating. get_m_rosen_info supplies
 * rosen_kanmuri_id and bp_tuika to these methods.
 */
package common;

import android.content.Context;
import android.database.Cursor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Declares no fields, so every method works only from its arguments, the database and the
 * inherited exeSelect, GetFieldDataName, CRclose and getColumnText helpers.
 */
public class clsSQLite extends clsSQLiteBase {

	/**
	 * Passes name and version straight to clsSQLiteBase; no other setup happens, so each instance
	 * is ready as soon as the base constructor returns.
	 */
	public clsSQLite(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion);
	}

	/**
	 * 対象フィールドが STRING 型のカラムからフィールドの値を取得する
	 *
	 * @param strTargetFieldName 対象フィールド名
	 * @param rsCursor カーソルレコード
	 * @return フィールドの値（NULL は ""で返す）
	 * @throws Exception
	 * */
	public String getString(String strTargetFieldName, Cursor rsCursor) throws Exception {
      // The field is looked up twice, once to test for null and once to return it. A SQL NULL
      // therefore comes back as "" and callers never receive null from this method.
      if(this.GetFieldDataName(strTargetFieldName, "STRING", rsCursor) != null){
    	  // The cast assumes the STRING tag makes GetFieldDataName return a String; any other
    	  // object type would surface as a ClassCastException in the caller.
    	  return (String)this.GetFieldDataName(strTargetFieldName, "STRING", rsCursor);
      }
      else
      {
    	  return "";
      }
	}

	/**
	 * 対象フィールドが INT 型のカラムからフィールドの値を取得する
	 *
	 * @param strTargetFieldName 対象フィールド名
	 * @param rsCursor カーソルレコード
	 * @return フィールドの値（NULL は 0で返す）
	 * @throws Exception
	 * */
	public int getInt(String strTargetFieldName, Cursor rsCursor) throws Exception {
	      // Same null-to-default pattern as getString. A stored 0 and a NULL both return 0, so
	      // callers such as get_zahyou_id and get_zahyou_maxid treat 0 as "nothing found".
	      if(this.GetFieldDataName(strTargetFieldName, "INT", rsCursor) != null){
	    	  // The boxed Integer is unboxed on return, so the INT tag must yield an Integer
	    	  // object.
	    	  return (Integer)this.GetFieldDataName(strTargetFieldName, "INT", rsCursor);
	      }
	      else
	      {
	    	  return 0;
	      }
	}

	/**
	 * 対象フィールドが DOUBLE 型のカラムからフィールドの値を取得する
	 *
	 * @param strTargetFieldName 対象フィールド名
	 * @param rsCursor カーソルレコード
	 * @return フィールドの値（NULL は 0.0で返す）
	 * @throws Exception
	 * */
	public double getDouble(String strTargetFieldName, Cursor rsCursor) throws Exception {
	      // NULL becomes 0.0. Callers that need to tell a blank value from a real zero, such as
	      // the gradient and widening lookups below, first test the text form with
	      // Common.check_double instead.
	      if(this.GetFieldDataName(strTargetFieldName, "DOUBLE", rsCursor) != null){
	    	  return (Double)this.GetFieldDataName(strTargetFieldName, "DOUBLE", rsCursor);
	      }
	      else
	      {
	    	  return 0.0;
	      }
	}

	/**********************************************************
	 * 現場マスタ情報の全件取得
	 **********************************************************/
	public ArrayList<Hashtable<String, String>> listViewForGenbaInfo() throws Exception{
		// One Hashtable per m_genba row in ascending id order; an empty table gives an empty list
		// rather than null.
		ArrayList<Hashtable<String, String>> listViewDataList = new ArrayList<Hashtable<String, String>>();
		// This first map is never filled; each loop pass replaces it before any put.
		Hashtable<String, String> listViewDataHash = new Hashtable<String, String>();
		Cursor rsData =null;
		String strSql = "SELECT id ,genba_name ,kankaku ,marume ,marume_num ,program_mode,create_datetime FROM m_genba ORDER BY id ASC";

		try{
		    // The query has no placeholders, so an empty bind array is passed.
		    rsData = this.exeSelect(strSql, new String[] { });
	        while(rsData.moveToNext())
	        {
		        // A fresh map per row is required; reusing one instance would leave every list
		        // element pointing at the last row's values.
		        listViewDataHash = new Hashtable<String, String>();

		        // title and genbaName carry the same genba_name value. Hashtable does not accept
		        // null values, so this direct put relies on each row having a non-null name.
		        listViewDataHash.put("title",(String)GetFieldDataName("genba_name", "STRING", rsData));
		        // String.valueOf on the boxed Integer gives text such as "12"; a null object would
		        // become the text "null" instead of failing.
		        listViewDataHash.put("genbaID",String.valueOf((Integer)GetFieldDataName("id", "INT", rsData)));
		        listViewDataHash.put("genbaName",(String)GetFieldDataName("genba_name", "STRING", rsData));
		        // kankaku is read as a double, so an integral stored value comes out with a
		        // decimal part, e.g. 5 becomes "5.0".
		        listViewDataHash.put("genbaKankaku",String.valueOf((Double)GetFieldDataName("kankaku", "DOUBLE", rsData)));
		        // No cast here, so String.valueOf(Object) receives whatever GetFieldDataName
		        // returns for the STRING tag.
		        listViewDataHash.put("genbaMarume",String.valueOf(GetFieldDataName("marume", "STRING", rsData)));
		        listViewDataHash.put("genbaMarumeNum",String.valueOf((Integer)GetFieldDataName("marume_num", "INT", rsData)));
		        listViewDataHash.put("genbaProgramMode",String.valueOf((Integer)GetFieldDataName("program_mode", "INT", rsData)));
		        listViewDataHash.put("genbaCreateDatetime",String.valueOf(GetFieldDataName("create_datetime", "STRING", rsData)));


		        listViewDataList.add(listViewDataHash);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     // Each of the three new Throwable() calls captures the current frame, so the log
			     // tag is class/method:line of this catch. Rethrowing keeps the failure visible to
			     // the caller while finally still closes the cursor.
			     throw ex;
		  } finally {
			     // カーソルレコードの開放
				 if(rsData != null) rsData.close();
			 }

		return listViewDataList;

	}

	/**********************************************************
	 * 指定現場の指定冠・測点名・RCLの座標IDを取得
	 **********************************************************/
	public Integer get_zahyou_id(int genbaID,int kanmuriID,String pointName, String strRCL) throws Exception {
		// Matches one d_zahyou row on genba, kanmuri, point name and rcl; the list must receive
		// the four values in that same placeholder order.
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		// Stays 0 when no row matches, so 0 is the not-found result.
		Integer returnInt = 0;

		String strSql = "";

		strSql = "SELECT zahyou_id FROM d_zahyou WHERE genba_id = ? AND kanmuri_id = ? AND point_name = ? AND rcl = ?";

		try{
			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(kanmuriID));
			// A String argument resolves to String.valueOf(Object), which returns it unchanged but
			// turns null into the text "null".
			paramArray.add(String.valueOf(pointName));
			paramArray.add(String.valueOf(strRCL));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        // When several rows match, each pass overwrites returnInt, so the last row returned
	        // wins; the query has no ORDER BY, so that row follows SQLite's scan order.
	        while(rsData.moveToNext()) {
	        	returnInt = this.getInt("zahyou_id", rsData);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
  	    		 // カーソルレコードの開放
		         if (rsData != null) rsData.close();
		 }
		return  returnInt;
	}

	/**********************************************************
	 * 座標データの最大座標IDを取得
	 **********************************************************/
	public Integer get_zahyou_maxid(int genbaID) throws Exception {
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		Integer returnInt = 0;

		String strSql = "";

		// MAX always yields exactly one row, even for a genba with no coordinates; its value is
		// then NULL, which getInt turns into 0.
		strSql = "SELECT MAX(zahyou_id) AS zahyou_id FROM d_zahyou WHERE genba_id = ?";

		try{
			paramArray.add(String.valueOf(genbaID));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        // if rather than while because the aggregate returns a single row.
	        if(rsData.moveToNext()) {
	        	returnInt = this.getInt("zahyou_id", rsData);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnInt;
	}

	/**********************************************************
	 * 指定した現場の冠一覧を取得する
	 **********************************************************/
	public ArrayList<Hashtable<String, String>> get_kanmuri_list(int genbaID) throws Exception {

		ArrayList<Hashtable<String, String>> returnList = new ArrayList<Hashtable<String, String>>();
		Hashtable<String, String> returnHash;
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";

		// LIKE without wildcards matches the whole name, ignoring ASCII case, so the CASE ranks
		// exact names: 'No.' 0, 'T.' 1, 'BM.' 2, then init_flg 0 rows 3, init_flg 1 non-route rows
		// other than 'IP.' 4, 'IP.' 5, the rest 6. The first matching WHEN wins, so a 'No.' row
		// with init_flg 0 still ranks 0. Within a rank, kanmuri referenced by more m_rosen_info
		// rows come first.
		strSql = "SELECT b.kanmuri_id, b.kanmuri_name, b.chushaku"
					+ " FROM m_kanmuri b"
				 	+ " WHERE b.genba_id = ? "
				 	+ " ORDER BY"
				 	+ "   CASE"
				 	+ "     WHEN b.kanmuri_name LIKE 'No.'"
				 	+ "				THEN 0"
				 	+ "     WHEN b.kanmuri_name LIKE 'T.'"
				 	+ "				THEN 1"
				 	+ "     WHEN b.kanmuri_name LIKE 'BM.'"
				 	+ "				THEN 2"
				 	+ "     WHEN b.init_flg = 0"
				 	+ "								THEN 3"
				 	+ "     WHEN b.init_flg = 1 and b.rosen_flg = 0 and b.kanmuri_name NOT LIKE 'IP.'"
				 	+ "	THEN 4"
				 	+ "     WHEN b.kanmuri_name LIKE 'IP.'"
				 	+ "				THEN 5"
				 	+ "     ELSE"
				 	+ "								6"
				 	+ "   END"
				 	+ "  "
				 	+ "	, (SELECT COUNT(*) FROM m_rosen_info where genba_id = b.genba_id and kanmuri_id = b.kanmuri_id) desc "
				 ;

		try{
			paramArray.add(String.valueOf(genbaID));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        while(rsData.moveToNext()) {

		        returnHash = new Hashtable<String, String>();

		        // All three columns are read as text, including the numeric kanmuri_id, and NULLs
		        // become "", so every map holds three non-null strings.
		        returnHash.put("title",this.getString("kanmuri_name", rsData));
		        returnHash.put("kanmuriID",this.getString("kanmuri_id", rsData));
		        returnHash.put("chushaku",this.getString("chushaku", rsData));

		        returnList.add(returnHash);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnList;


	}

	/**********************************************************
	 * 縦断の最初と最後の座標IDを取得
	 **********************************************************/
	public Hashtable<String, Integer> get_rosen_VCL_SL_ID(int genbaID) throws Exception {

		// Keys first_id and last_id. A genba with no m_rosen_judan rows returns an empty map, so
		// get() yields null for both.
		Hashtable<String, Integer> returnHash = new Hashtable<String, Integer>();
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";

		// The LEFT JOIN keeps judan rows with no coordinate; their NULL tuika_kyori sorts first in
		// ascending order. Multiplying by 1.0 forces numeric comparison, so text "9" sorts before
		// "10".
		strSql = "SELECT a.zahyou_id"
					+" FROM m_rosen_judan a "
				  + "  LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
				  + " WHERE a.genba_id = ?"
				  + " ORDER BY b.tuika_kyori * 1.0 ASC"
			;

		try{
			paramArray.add(String.valueOf(genbaID));
	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        while(rsData.moveToNext()) {
	        	// With a single row both isFirst and isLast are true, so first_id and last_id
	        	// receive the same id.
	        	if(rsData.isFirst()){
	        		returnHash.put("first_id", (Integer)this.getInt("zahyou_id", rsData));
	        	}
	        	if(rsData.isLast()){
	        		returnHash.put("last_id", (Integer)this.getInt("zahyou_id", rsData));
	        	}
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnHash;


	}

	/**********************************************************
	 * 区分IDの一覧取得
	 **********************************************************/
	public ArrayList<Integer> get_judan_id_list(int genbaID,int judanID) throws Exception {

		ArrayList<Integer> returnList = new ArrayList<Integer>();
		int returnInt;
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";

		// LEFT JOIN: a d_judan row with no d_judan_sub rows still yields one row with NULL
		// judan_sub_id, which getInt turns into 0, giving the list [0].
		strSql = "SELECT b.judan_sub_id"
				+" FROM d_judan a "
			  + "  LEFT JOIN d_judan_sub b ON a.genba_id = b.genba_id AND a.judan_id = b.judan_id"
			  + " WHERE a.genba_id = ? AND a.judan_id = ?" + " ORDER BY b.kyori * 1.0 ASC";

		try{

			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(judanID));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        // Ids come back ordered by the numeric value of each sub row's kyori, nearest first.
	        while(rsData.moveToNext()) {
	        	returnInt =this.getInt("judan_sub_id", rsData);
	        	returnList.add(returnInt);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnList;

	}

	/**********************************************************
	 * 区分一覧取得
	 **********************************************************/
	public ArrayList<String> get_judan_list(int genbaID,int judanID) throws Exception {

		ArrayList<String> returnList = new ArrayList<String>();
		String returnString = "";
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";
		// Running 1-based counter prefixed to each kyori, e.g. rows 12.5 and 30 give "1.12.5" and
		// "2.30"; a judan with no sub rows gives "1.".
		int intNum = 0;

		strSql = "SELECT b.kyori"
					+" FROM d_judan a "
				  + "  LEFT JOIN d_judan_sub b ON a.genba_id = b.genba_id AND a.judan_id = b.judan_id"
				  + " WHERE a.genba_id = ? AND a.judan_id = ?"
				  + " ORDER BY b.kyori * 1.0 ASC"
			;

		try{
			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(judanID));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        while(rsData.moveToNext()) {
	        	intNum = intNum + 1;
	        	returnString = intNum + "." + this.getString("kyori", rsData);
	        	returnList.add(returnString);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnList;

	}

	/**********************************************************
	 * 区分名一覧取得
	 **********************************************************/
	public ArrayList<String> get_judan_matome_list(int genbaID) throws Exception {

		ArrayList<String> returnList = new ArrayList<String>();
		String returnString = "";
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";

		strSql = "SELECT judan_id, point_name"
			  + " FROM d_judan"
			  + " WHERE genba_id = ?"
			  + " ORDER BY judan_id"
			;

		try{

			paramArray.add(String.valueOf(genbaID));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        while(rsData.moveToNext()) {
	        	// Entries read "judan_id.point_name" in judan_id order, e.g. "3.A1"; a NULL
	        	// point_name leaves "3.".
	        	returnString = this.getString("judan_id", rsData) + "." + this.getString("point_name", rsData);
	        	returnList.add(returnString);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnList;

	}

	/**********************************************************
	 * 現場の路線情報を取得
	 **********************************************************/
	public Hashtable<String,Object> get_m_rosen_info(int getGenbaID) throws Exception {

		// Only the first m_rosen row for the genba is copied. With none the map stays empty, and
		// callers' get() returns null, which casts to Integer or String pass through unchanged.
		Hashtable<String,Object> getInfo = new Hashtable<String,Object>();
	    Cursor rsData = null;
	    String strSql = "";

	    strSql = "SELECT genba_id ,rosen_id ,rosen_kanmuri_id ,bp_tuika ,kankaku ,bunkatu  ,left_koubai ,right_koubai ,left_haba ,right_haba ,kakufuku_keisan_flg"
	    		 + " FROM m_rosen"
	    		 + " WHERE genba_id = ?";

	    try{


	    	// The single genba id is bound inline instead of through a parameter list.
	    	rsData = this.exeSelect(strSql, new String[] { String.valueOf(getGenbaID) });
	    	if (rsData.moveToNext()) {
	    		// Ids and the flag are stored as Integer, the measured values as String, so
	    		// callers must cast accordingly: get_tuika_zahyou casts rosen_kanmuri_id to
	    		// Integer, while the oudan and kakufuku methods parse bp_tuika from its String.
	    		getInfo.put("genba_id",this.getInt("genba_id", rsData));
	    		getInfo.put("rosen_id",this.getInt("rosen_id", rsData));
	    		getInfo.put("rosen_kanmuri_id",this.getInt("rosen_kanmuri_id", rsData));
	    		getInfo.put("bp_tuika",this.getString("bp_tuika", rsData));
	    		getInfo.put("kankaku",this.getString("kankaku", rsData));
	    		getInfo.put("bunkatu",this.getString("bunkatu", rsData));
	    		getInfo.put("left_koubai",this.getString("left_koubai", rsData));
	    		getInfo.put("right_koubai",this.getString("right_koubai", rsData));
	    		getInfo.put("left_haba",this.getString("left_haba", rsData));
	    		getInfo.put("right_haba",this.getString("right_haba", rsData));
	    		getInfo.put("kakufuku_keisan_flg",this.getInt("kakufuku_keisan_flg", rsData));
	    	}

	    } catch(Exception ex) {
	    	// ログ出力
	    	clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
	    	throw ex;
	    } finally {
	    	if (rsData != null) rsData.close();
	    }
	    return getInfo;

	}

	/**********************************************************
	 * 追加点座標を求める
	 **********************************************************/
	public Hashtable<String, Double> get_tuika_zahyou(int genbaID,double getpVal,double pVal_left_kakufuku,double left_haba,double right_haba) throws Exception {

		// Holds the map returned by the Common routine, plus kyokusen_flg (0.0, 1.0 or 2.0 by
		// branch) and stID/edID. All values are Double, so ids and flags are stored as doubles.
		Hashtable<String, Double> outputData = new Hashtable<String, Double>();
		Double st_x = 0.0;// 始点のX座標
		Double st_y = 0.0;// 始点のY座標
		Double ed_x = 0.0;// 終点のX座標
		Double ed_y = 0.0;// 終点のY座標
		Integer Kyokusen_flg = -1;// 曲線フラグ
		Integer ip_id = -1;// a.ip_id
		// The -1 sentinels stay when the start or end query finds no row; the branch after both
		// queries tests them to detect a missing neighbour.
		Integer st_Kyokusen = -1;// 始点の曲線接続フラグ
		Integer ed_Kyokusen = -1;// 終点の曲線接続フラグ
		Double st_Distance = 0.0;// 始点の追加距離
		Double ed_Distance = 0.0;// 終点の追加距離
		Double ip_x = 0.0;// IP点のX座標
		Double ip_y = 0.0;// IP点のY座標
		Integer st_id = 0;// 始点座標ID
		Integer ed_id = 0;// 終点座標ID
		Integer kanmuri_id = 0;

		Double rosen_le_Kyori = 0.0;

		int cnt = 0;

		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData = null;

		Hashtable<String, Object> returnHash = new Hashtable<String, Object>();
		// With no m_rosen row for the genba, rosen_kanmuri_id below is null and String.valueOf
		// binds it as the text "null".
		returnHash = this.get_m_rosen_info(genbaID);

		Integer rosen_kanmuri_id = (Integer) returnHash.get("rosen_kanmuri_id");

		// 追加距離以下で最大の路線座標（始点）
		String strSql = "SELECT b.zahyou_id, b.x_zahyou, b.y_zahyou, b.kyokusen_flg, b.tuika_kyori, a.ip_id, a.kyokusen_sl_flg, a.kanmuri_id"
				+ " FROM m_rosen_info a "
				+ "  LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id"
				+ " WHERE a.genba_id = ?"
				+ "   AND a.kanmuri_id <> ?"
				+ "   AND NOT(a.rosen_zahyou_flg = ? AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0))"
				+ "   AND a.rosen_zahyou_flg <> ?"
				+ "   AND a.rosen_zahyou_flg <> ?"
				+ "   AND b.rcl = ?" + "   AND (b.tuika_kyori * 1.0) IN ("
				+ "    SELECT MAX(tuika_kyori * 1.0)" + "		FROM m_rosen_info aa "
				+ "  		LEFT JOIN d_zahyou bb ON aa.genba_id = bb.genba_id AND aa.zahyou_id = bb.zahyou_id AND aa.kanmuri_id = bb.kanmuri_id"
				+ "  	WHERE aa.genba_id = ? " + "		AND aa.kanmuri_id <> ? "
				+ "		AND NOT(aa.rosen_zahyou_flg = ? AND NOT(aa.hankei_r * 1 = 0 AND aa.a1_para * 1 = 0 AND aa.a2_para * 1 = 0)) "
				+ "		AND aa.rosen_zahyou_flg <> ? "
				+ "		AND aa.rosen_zahyou_flg <> ? " + "		AND bb.rcl = ? "
				+ "      AND (tuika_kyori * 1.0) <= (?  * 1.0)"
				+ "  )" + " ORDER BY b.zahyou_id ";

		// The start query keeps route points with rcl 中 that are not on the route's own kanmuri
		// and whose rosen_zahyou_flg is neither 8 nor 6, and drops flag 1 rows unless their radius
		// and both A parameters are zero. Among those it takes the largest tuika_kyori not above
		// getpVal; the subquery repeats every filter.
		try {


			// Thirteen values in placeholder order: six for the outer filters, the same six for
			// the subquery, then getpVal as its bound. Changing a filter means changing both SQL
			// halves and both groups here.
			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(rosen_kanmuri_id));
			paramArray.add(String.valueOf(1));// TODO:定数化
			paramArray.add(String.valueOf(8));// TODO:定数化
			paramArray.add(String.valueOf(6));// TODO:定数化
			paramArray.add(String.valueOf("中"));// TODO:定数化

			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(rosen_kanmuri_id));
			paramArray.add(String.valueOf(1));// TODO:定数化
			paramArray.add(String.valueOf(8));// TODO:定数化
			paramArray.add(String.valueOf(6));// TODO:定数化
			paramArray.add(String.valueOf("中"));// TODO:定数化
			// getpVal is bound as its Double text, e.g. "150.0", and compared numerically through
			// the * 1.0 in the SQL.
			paramArray.add(String.valueOf(getpVal));

			rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

			// Emptied so the same list can be refilled for the next query.
			paramArray.clear();

			// Ties at the same distance arrive by ascending zahyou_id and each row overwrites the
			// previous one, so the highest zahyou_id at that distance becomes the start.
			while (rsData.moveToNext()) {
				st_x = this.getDouble("x_zahyou", rsData);
				st_y = this.getDouble("y_zahyou", rsData);
				Kyokusen_flg = this.getInt("kyokusen_flg", rsData);
				st_Distance = this.getDouble("tuika_kyori", rsData);
				ip_id = (this.getString("ip_id", rsData) == null) ? -1 : this.getInt("ip_id", rsData);
				st_Kyokusen = this.getInt("kyokusen_sl_flg", rsData);
				kanmuri_id = this.getInt("kanmuri_id", rsData);
				st_id = this.getInt("zahyou_id", rsData);
			}// while end
			// Closed here because rsData is reassigned; the finally block only closes whichever
			// cursor rsData holds last.
			rsData.close();

			// 追加距離より大きい最小の路線座標（終点）
			strSql = "SELECT b.zahyou_id, b.x_zahyou, b.y_zahyou, b.tuika_kyori, a.kyokusen_sl_flg"
					+ " FROM m_rosen_info a "
					+ "  LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id"
					+ "  WHERE a.genba_id = ?"
					+ "   AND a.kanmuri_id <> ?"
					+ "   AND NOT(a.rosen_zahyou_flg = ? AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0))"
					+ "   AND a.rosen_zahyou_flg <> ?"
					+ "   AND a.rosen_zahyou_flg <> ?"
					+ "   AND b.rcl = ?" + "   AND (b.tuika_kyori * 1.0) IN ("
					+ "    SELECT MIN(tuika_kyori * 1.0)" + "		FROM m_rosen_info aa "
					+ "  		LEFT JOIN d_zahyou bb ON aa.genba_id = bb.genba_id AND aa.zahyou_id = bb.zahyou_id AND aa.kanmuri_id = bb.kanmuri_id"
					+ "  	WHERE aa.genba_id = ? " + "		AND aa.kanmuri_id <> ? "
					+ "		AND NOT(aa.rosen_zahyou_flg = ? AND NOT(aa.hankei_r * 1 = 0 AND aa.a1_para * 1 = 0 AND aa.a2_para * 1 = 0)) "
					+ "		AND aa.rosen_zahyou_flg <> ? "
					+ "		AND aa.rosen_zahyou_flg <> ? " + "		AND bb.rcl = ? "
					+ "       AND (tuika_kyori * 1.0) > (? * 1.0)"
					+ "  )" + " ORDER BY b.zahyou_id DESC ";

			// The end query mirrors the start query but takes the smallest tuika_kyori strictly
			// above getpVal, so a point exactly at getpVal can only be the start.
			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(rosen_kanmuri_id));
			paramArray.add(String.valueOf(1));// TODO:定数化
			paramArray.add(String.valueOf(8));// TODO:定数化
			paramArray.add(String.valueOf(6));// TODO:定数化
			paramArray.add(String.valueOf("中"));// TODO:定数化

			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(rosen_kanmuri_id));
			paramArray.add(String.valueOf(1));// TODO:定数化
			paramArray.add(String.valueOf(8));// TODO:定数化
			paramArray.add(String.valueOf(6));// TODO:定数化
			paramArray.add(String.valueOf("中"));// TODO:定数化
			paramArray.add(String.valueOf(getpVal));

			rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

			paramArray.clear();

			// Rows come back by descending zahyou_id, so the last row, the lowest zahyou_id at
			// that distance, becomes the end.
			while (rsData.moveToNext()) {
				ed_x = this.getDouble("x_zahyou", rsData);
				ed_y = this.getDouble("y_zahyou", rsData);
				ed_Distance = this.getDouble("tuika_kyori", rsData);
				ed_Kyokusen = this.getInt("kyokusen_sl_flg", rsData);
				ed_id = this.getInt("zahyou_id", rsData);
			}
			rsData.close();

			// Both neighbours were found. Only when the start has kyokusen_sl_flg 1 and the end 2
			// does the start's kyokusen_flg choose a curve formula; any other pair uses the
			// straight formula.
			if (st_Kyokusen >= 0 && ed_Kyokusen >= 0) {

				if (st_Kyokusen == 1 && ed_Kyokusen == 2) {

					// A kyokusen_flg other than 0, 1 or 2 matches no branch and leaves only stID
					// and edID in the result. In the straight case the distance passed is measured
					// from the start, e.g. getpVal 150 with st_Distance 120 gives 30.
					if (Kyokusen_flg == 0) {
						// 直線
						outputData = Common.haba_choku(st_x, st_y, ed_x, ed_y, (getpVal - st_Distance), left_haba, right_haba);
						outputData.put("kyokusen_flg", 0.0);

					} else if (Kyokusen_flg == 1) {
						// 単曲線
						Double hankei_r = 0.0;
						// Offset along the curve from its start point, the same measure the
						// straight case uses.
						rosen_le_Kyori = getpVal - st_Distance;

						// ip_id came from the start row's m_rosen_info and is matched against
						// zahyou_id to fetch the IP point and its radius.
						paramArray.add(String.valueOf(genbaID));
						paramArray.add(String.valueOf(ip_id));
						rsData = this.exeSelect("SELECT b.x_zahyou, b.y_zahyou, a.hankei_r"
										+ " FROM m_rosen_info a "
										+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id"
										+ "  WHERE a.genba_id = ? AND a.zahyou_id = ?",
								paramArray.toArray(new String[paramArray.size()]));
						paramArray.clear();
						// The last matching row wins; with no match the IP coordinates and radius
						// stay 0.0.
						while (rsData.moveToNext()) {
							ip_x = this.getDouble("x_zahyou", rsData);
							ip_y = this.getDouble("y_zahyou", rsData);
							hankei_r = this.getDouble("hankei_r", rsData);
						}

						// カーブ路計算
						outputData = Common.haba_tankyoku(Common.kyokusen_houkou(st_x, st_y, ip_x, ip_y, ed_x, ed_y),
								st_x, st_y, ip_x, ip_y, hankei_r, rosen_le_Kyori, left_haba, right_haba);
						outputData.put("kyokusen_flg", 1.0);

					} else if (Kyokusen_flg == 2) {
						// クロソイド
						Double ret_Kyokusen_L_a1 = 0.0;
						Double ret_Kyokusen_L_a2 = 0.0;
						Double ret_Kyokusen_L_a1_x = 0.0;
						Double ret_Kyokusen_L_a1_y = 0.0;
						Double ret_Kyokusen_L_a2_x = 0.0;
						Double ret_Kyokusen_L_a2_y = 0.0;

						// Overwritten by the first flag-8 row before any comparison, so the large
						// initial value is never compared.
						Double dMin = 99999999999999.0;
						rosen_le_Kyori = getpVal - st_Distance;
						Double ret_hankei_r = 0.0;

						// Ten values: genba, ip_id and 中 for the IP row, then genba, flag 8, 中,
						// the start and end distances for BETWEEN and the same two again for NOT
						// IN.
						paramArray.add(String.valueOf(genbaID));
						paramArray.add(String.valueOf(ip_id));
						paramArray.add(String.valueOf("中"));

						paramArray.add(String.valueOf(genbaID));
						paramArray.add(String.valueOf(8));// TODO:定数化
						paramArray.add(String.valueOf("中"));
						paramArray.add(String.valueOf(st_Distance));
						paramArray.add(String.valueOf(ed_Distance));
						paramArray.add(String.valueOf(st_Distance));
						paramArray.add(String.valueOf(ed_Distance));

						// AND binds tighter than OR, so rows are either the IP row or flag-8
						// points between the start and end distances. BETWEEN is inclusive, so the
						// NOT IN drops points lying exactly at either end.
						strSql = "SELECT b.x_zahyou, b.y_zahyou, a.hankei_r, a.a1_para, a.a2_para, b.tuika_kyori, a.rosen_zahyou_flg"
								+ " FROM m_rosen_info a "
								+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id"
								+ "  WHERE a.genba_id = ? AND a.zahyou_id = ? AND rcl = ?"
								+ "   OR (a.genba_id = ? AND (a.rosen_zahyou_flg = ? AND rcl = ? AND (b.tuika_kyori * 1.0) BETWEEN (? * 1.0) AND (? * 1.0)) AND (b.tuika_kyori * 1.0) NOT IN ((? *1.0), (? * 1.0)))"
								+ "  ORDER BY a.kanmuri_id, a.sort";

						rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));
						paramArray.clear();
						// Rows are ordered by kanmuri_id and sort, not by distance, so the flag-8
						// handling below orders the two points itself.
						while (rsData.moveToNext()) {

							// A flag-1 row supplies the IP point, radius and both A parameters;
							// continue skips the flag-8 handling for it.
							if (this.getInt("rosen_zahyou_flg", rsData) == 1) // TODO:定数一元化
							{
								ip_x = this.getDouble("x_zahyou", rsData);
								ip_y = this.getDouble("y_zahyou", rsData);
								ret_hankei_r = this.getDouble("hankei_r", rsData);
								ret_Kyokusen_L_a1 = this.getDouble("a1_para", rsData);
								ret_Kyokusen_L_a2 = this.getDouble("a2_para", rsData);
								continue;
							}
							if (this.getInt("rosen_zahyou_flg", rsData) == 8) // TODO:定数一元化
							{
								// The first flag-8 point becomes a1 and its distance the reference
								// dMin. A later point farther along becomes a2; a nearer one moves
								// the current a1 to a2 and takes its place. Example: distances 140
								// then 130 leave a1 at 130 and a2 at 140.
								if (cnt == 0)// 1点目
								{
									dMin = this.getDouble("tuika_kyori", rsData);
									ret_Kyokusen_L_a1_x = this.getDouble("x_zahyou", rsData);
									ret_Kyokusen_L_a1_y = this.getDouble("y_zahyou", rsData);
								} else if (dMin < this.getDouble("tuika_kyori", rsData)) {
									ret_Kyokusen_L_a2_x = this.getDouble("x_zahyou", rsData);
									ret_Kyokusen_L_a2_y = this.getDouble("y_zahyou", rsData);
								} else {
									// 追加距離の小さい方を1点目にする
									Double tmp_x = this.getDouble("x_zahyou", rsData);
									Double tmp_y = this.getDouble("y_zahyou", rsData);
									ret_Kyokusen_L_a2_x = ret_Kyokusen_L_a1_x;
									ret_Kyokusen_L_a2_y = ret_Kyokusen_L_a1_y;
									ret_Kyokusen_L_a1_x = tmp_x;
									ret_Kyokusen_L_a1_y = tmp_y;
								}
								cnt = cnt + 1;
							}
						}

						// Takes start, a1, IP, end and a2 coordinates, the radius, both A
						// parameters and the offset from the start. Any point the query did not
						// supply stays at 0.0.
						outputData = Common.haba_crosoid_matome(st_x, st_y, ret_Kyokusen_L_a1_x, ret_Kyokusen_L_a1_y, ip_x, ip_y, ed_x, ed_y, ret_Kyokusen_L_a2_x, ret_Kyokusen_L_a2_y, ret_hankei_r, ret_Kyokusen_L_a1, ret_Kyokusen_L_a2, rosen_le_Kyori, left_haba, right_haba);
						outputData.put("kyokusen_flg", 2.0);
					}

				} else {
					// 直線
					outputData = Common.haba_choku(st_x, st_y, ed_x, ed_y, (getpVal - st_Distance), left_haba, right_haba);
					outputData.put("kyokusen_flg", 0.0);
				}

			} else if (kanmuri_id == 3 || kanmuri_id == 5) {
				// 終点が無い場合は追加距離未満の最大の路線座標を使う

				paramArray.add(String.valueOf(genbaID));
				// Reached when one neighbour is missing. kanmuri_id comes from the start row, so
				// with no start it stays 0, this branch is skipped and only stID and edID are
				// returned. The same thirteen values are bound, but the subquery bound below is
				// strict.
				paramArray.add(String.valueOf(rosen_kanmuri_id));
				paramArray.add(String.valueOf(1));// TODO:定数化
				paramArray.add(String.valueOf(8));// TODO:定数化
				paramArray.add(String.valueOf(6));// TODO:定数化
				paramArray.add(String.valueOf("中"));// TODO:定数化

				paramArray.add(String.valueOf(genbaID));
				paramArray.add(String.valueOf(rosen_kanmuri_id));
				paramArray.add(String.valueOf(1));// TODO:定数化
				paramArray.add(String.valueOf(8));// TODO:定数化
				paramArray.add(String.valueOf(6));// TODO:定数化
				paramArray.add(String.valueOf("中"));// TODO:定数化
				paramArray.add(String.valueOf(getpVal));

				// Takes the route point at the largest tuika_kyori strictly below getpVal. When
				// the start lies below getpVal this is the start itself; when it lies exactly at
				// getpVal it is the point before. There is no ORDER BY, so the last row returned
				// is used.
				strSql = "SELECT b.x_zahyou, b.y_zahyou, b.tuika_kyori, a.kyokusen_sl_flg"
						+ " FROM m_rosen_info a "
						+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id"
						+ "  WHERE a.genba_id = ?"
						+ "   AND a.kanmuri_id <> ?"
						+ "   AND NOT(a.rosen_zahyou_flg = ? AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0))"
						+ "   AND a.rosen_zahyou_flg <> ?"
						+ "   AND a.rosen_zahyou_flg <> ?"
						+ "   AND b.rcl = ?"
						+ "   AND (b.tuika_kyori * 1.0) IN ("
						+ "    SELECT MAX(tuika_kyori * 1.0)"
						+ "		FROM m_rosen_info aa "
						+ "  		LEFT JOIN d_zahyou bb ON aa.genba_id = bb.genba_id AND aa.zahyou_id = bb.zahyou_id AND aa.kanmuri_id = bb.kanmuri_id"
						+ "  	WHERE aa.genba_id = ? "
						+ "		AND aa.kanmuri_id <> ? "
						+ "		AND NOT(aa.rosen_zahyou_flg = ? AND NOT(aa.hankei_r * 1 = 0 AND aa.a1_para * 1 = 0 AND aa.a2_para * 1 = 0)) "
						+ "		AND aa.rosen_zahyou_flg <> ? "
						+ "		AND aa.rosen_zahyou_flg <> ? "
						+ "		AND bb.rcl = ? "
						+ "		AND (tuika_kyori * 1.0) < (? * 1.0)" + "   )";

				rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));
				paramArray.clear();

				// 測点・終点の座標
				while (rsData.moveToNext()) {
					ed_x = this.getDouble("x_zahyou", rsData);
					ed_y = this.getDouble("y_zahyou", rsData);
					ed_Distance = this.getDouble("tuika_kyori", rsData);
					ed_Kyokusen = this.getInt("kyokusen_sl_flg", rsData);
				}

				// new BigDecimal(double) takes the exact binary value and setScale(3, HALF_UP)
				// rounds it to three decimals, e.g. 200.12345 becomes 200.123.
				BigDecimal bg = new BigDecimal(getpVal);
				BigDecimal b = bg.setScale(3, RoundingMode.HALF_UP);
				double dStr_Lrs = b.doubleValue();

				// The start distance minus the rounded getpVal. Since the start lies at or below
				// getpVal, this is normally non-negative only when the start sits at the rounded
				// value. Example: points at 180 and 200 with getpVal 200 give start 200, end 180,
				// judgH 0; with getpVal 210 both queries return 200, judgH is -10 and only
				// stID/edID come back.
				Double judgH = (st_Distance - dStr_Lrs);
				// 直線計算（左右を入れ替えて求める）
				if (judgH >= 0) {
					// The segment runs from the start back toward the earlier point, so the widths
					// are passed with right and left exchanged and the resulting side coordinates
					// are exchanged back below.
					outputData = Common.haba_choku(st_x, st_y, ed_x, ed_y, judgH, right_haba, left_haba);
					// Every value is copied out before clear(). The center pair is restored
					// unchanged, the right pair is stored under left keys and the left pair under
					// right keys, and a pair is written only when both of its values were present.
					if (!outputData.isEmpty()) {
						Double ret_center_x = null;
						Double ret_center_y = null;
						Double ret_right_x = null;
						Double ret_right_y = null;
						Double ret_left_x = null;
						Double ret_left_y = null;
						if (outputData.containsKey("center_x")) {
							ret_center_x = outputData.get("center_x");
						}
						if (outputData.containsKey("center_y")) {
							ret_center_y = outputData.get("center_y");
						}
						if (outputData.containsKey("right_x")) {
							ret_right_x = outputData.get("right_x");
						}
						if (outputData.containsKey("right_y")) {
							ret_right_y = outputData.get("right_y");
						}
						if (outputData.containsKey("left_x")) {
							ret_left_x = outputData.get("left_x");
						}
						if (outputData.containsKey("left_y")) {
							ret_left_y = outputData.get("left_y");
						}
						// value clear
						outputData.clear();
						if (ret_center_x != null && ret_center_y != null) {
							outputData.put("center_x", ret_center_x);
							outputData.put("center_y", ret_center_y);
						}
						if (ret_right_x != null && ret_right_y != null) {
							outputData.put("left_x", ret_right_x);
							outputData.put("left_y", ret_right_y);
						}
						if (ret_right_x != null && ret_right_y != null) {
							outputData.put("left_x", ret_right_x);
							outputData.put("left_y", ret_right_y);
						}
						if (ret_left_x != null && ret_left_y != null) {
							outputData.put("right_x", ret_left_x);
							outputData.put("right_y", ret_left_y);
						}

						outputData.put("kyokusen_flg", 0.0);
					}
				}
			}

			// Added on every normal return, including the empty-result paths. The fallback query
			// does not read zahyou_id, so edID keeps what the end query set.
			outputData.put("stID", (double)st_id);
			outputData.put("edID", (double)ed_id);

		} catch (Exception ex) {
			// ログ出力
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
			throw ex;
		} finally {
			// カーソルレコードの開放
			if (rsData != null) rsData.close();
		}
		return outputData;
	}

	/**********************************************************
	 * 計画高を求める（中心）
	 **********************************************************/
	public Double get_keikaku_H_center(int genbaID,double pVal_R,int Zahyou_id_st_R, int Zahyou_id_ed_R) throws Exception {

		// 計画高
		Double returnData = 0.0;

		// Gradients are percentages, divided by 100 in the formulas, and each VCL is a curve
		// length centred on its point. Each is set to null when its stored text fails
		// Common.check_double.
		Double before_koubai_bef = 0.0;// 前の縦断点の前勾配
		Double after_koubai_bef = 0.0;// 前の縦断点の後勾配
		Double before_koubai_aft = 0.0;// 後の縦断点の前勾配
		Double after_koubai_aft = 0.0;// 後の縦断点の後勾配
		Double tuika_kyori_bef = 0.0;// 前の追加距離
		Double tuika_kyori_aft = 0.0;// 後の追加距離
		Double v_unit_bef = 0.0;// 前の縦断点のVCL
		Double v_unit_aft = 0.0;// 後の縦断点のVCL

		// SQL
		String sql ="";
		Cursor rsData = null;
		ArrayList<String> arrayParam = new ArrayList<String>();

		try {

			// The previous vertical point is the m_rosen_judan row at the largest distance not
			// above pVal_R. The outer equality matches every row at that distance, and the loop
			// keeps the last.
			sql = "SELECT a.keikaku_daka, a.zahyou_id, b.tuika_kyori * 1.0 as tuika, a.vcl, a.before_koubai, a.after_koubai"
							+ " FROM m_rosen_judan a "
							+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
							+ " WHERE a.genba_id = ?"
							+ "   AND (b.tuika_kyori * 1.0) = ("
							+ "    SELECT MAX(b.tuika_kyori * 1.0)"
							+ "     FROM m_rosen_judan a "
							+ "       LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
							+ "     WHERE a.genba_id = ?"
							+ "       AND (b.tuika_kyori * 1.0) <= (? * 1.0)"
							+ "   )";

			// genbaID twice, for the outer query and the subquery, then pVal_R as the subquery's
			// bound.
			arrayParam.add(String.valueOf(genbaID));
			arrayParam.add(String.valueOf(genbaID));
			arrayParam.add(String.valueOf(pVal_R));

			rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

			arrayParam.clear();

			// 前の縦断点の計画高
			Double bef_Daka = null;

			// bef_Daka stays null when no row is found; the check after both queries uses that to
			// detect a missing neighbour.
			while (rsData.moveToNext()) {

				// 計画高
				bef_Daka = this.getDouble("keikaku_daka", rsData);

				// 追加距離（km）
				tuika_kyori_bef = this.getDouble("tuika", rsData);
				// A VCL at the route start or end coordinate passed in is ignored, so no vertical
				// curve is built around those two points.
				int tuikaZahyouId = this.getInt("zahyou_id", rsData);
				if(tuikaZahyouId != Zahyou_id_st_R && tuikaZahyouId != Zahyou_id_ed_R)
				{
					v_unit_bef = Common.check_double(this.getString("vcl", rsData)) ? Double.valueOf(this.getDouble("vcl", rsData)) : null;
				}
				else
				{
					v_unit_bef = null;
				}

				// A blank or non-numeric gradient becomes null rather than 0.0, unlike getDouble
				// alone.
				if (Common.check_double(this.getString("before_koubai", rsData))) {
					before_koubai_bef = this.getDouble("before_koubai", rsData);
				} else {
					before_koubai_bef = null;
				}
				if (Common.check_double(this.getString("after_koubai", rsData))) {
					after_koubai_bef = this.getDouble("after_koubai", rsData);
				} else {
					after_koubai_bef = null;
				}
			}
			rsData.close();

			// The next vertical point is at the smallest distance strictly above pVal_R, so a
			// point exactly at pVal_R can only be the previous one.
			sql = "SELECT a.keikaku_daka, a.zahyou_id, b.tuika_kyori * 1.0 as kyori, a.vcl, a.before_koubai, a.after_koubai"
							+ " FROM m_rosen_judan a "
							+ "	LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
							+ " WHERE a.genba_id = ?"
							+ "   AND (b.tuika_kyori * 1.0) = ("
							+ "    SELECT MIN(b.tuika_kyori * 1.0)"
							+ "     FROM m_rosen_judan a "
							+ "       LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
							+ "     WHERE a.genba_id = ?" + "       AND (b.tuika_kyori * 1.0) > (? * 1.0)"
							+ "   )";

			arrayParam.add(String.valueOf(genbaID));
			arrayParam.add(String.valueOf(genbaID));
			arrayParam.add(String.valueOf(pVal_R));

			rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

			arrayParam.clear();

			// 後の縦断点の計画高
			Double aft_Daka = null;

			// The same field rules as the previous point apply; the last row at that distance
			// wins.
			while (rsData.moveToNext()) {

				aft_Daka = this.getDouble("keikaku_daka", rsData);
				tuika_kyori_aft = this.getDouble("kyori", rsData);

				if(this.getInt("zahyou_id", rsData) != Zahyou_id_st_R && this.getInt("zahyou_id", rsData) != Zahyou_id_ed_R)
				{
					v_unit_aft = Common.check_double(this.getString("vcl", rsData)) ? Double.valueOf(this.getDouble("vcl", rsData)) : null;
				}
				else
				{
					v_unit_aft = null;
				}

				if (Common.check_double(this.getString("before_koubai", rsData))) {
					before_koubai_aft = this.getDouble("before_koubai", rsData);
				} else {
					before_koubai_aft = null;
				}
				after_koubai_aft = Common.check_double(this.getString("after_koubai", rsData)) ? Double.valueOf(this.getDouble("after_koubai", rsData)) : null;
			}

			// 前後どちらかの縦断点が無い場合
			if (bef_Daka == null || aft_Daka == null) {
				// With no following point, a pVal_R exactly on the last point returns that point's
				// height, e.g. last point at 500.0 and pVal_R 500.0. Double.equals compares exact
				// values, so 500.0001 gives null, as does any other missing neighbour.
				if (aft_Daka == null && tuika_kyori_bef.equals(pVal_R)) {
					return bef_Daka;
				}
				return null;
			}

			// 縦断曲線の始点・終点
			Double dBfKyori = 0.0;
			// These stay 0.0 when the matching VCL is null, leaving the empty interval (0, 0) that
			// no pVal_R can fall inside.
			Double dAftKyori = 0.0;
			Double dBfKyori_aft = 0.0;
			Double dAftKyori_aft = 0.0;

			// Curve interval around the point, e.g. a point at 100 with VCL 40 spans 80 to 120,
			// both ends excluded.
			if (v_unit_bef != null) {
				dBfKyori = tuika_kyori_bef - v_unit_bef / 2.0;
				dAftKyori = tuika_kyori_bef + v_unit_bef / 2.0;
			}
			if (v_unit_aft != null) {
				dBfKyori_aft = tuika_kyori_aft - v_unit_aft / 2.0;
				dAftKyori_aft = tuika_kyori_aft + v_unit_aft / 2.0;
			}

			// 0:勾配区間 1:前の縦断曲線内 2:後の縦断曲線内
			int iPattern;
			// The previous point's curve is tested first, so where both curves cover pVal_R the
			// previous one is used.
			if (pVal_R > dBfKyori && pVal_R < dAftKyori) {
				iPattern = 1;
			} else {
				iPattern = (pVal_R > dBfKyori_aft && pVal_R < dAftKyori_aft) ? 2 : 0;
			}

			switch (iPattern) {
				case 0:
					// Straight grade from the previous point using its after gradient, e.g. height
					// 10.0, gradient 2, point at 100, pVal_R 150: 10 + 2·50/100 = 11.0.
					returnData = bef_Daka + after_koubai_bef * (pVal_R - tuika_kyori_bef) / 100.0;
					break;
				case 1:
					// Parabola inside the previous curve: the before-gradient line to the curve
					// start, the before gradient over the distance into the curve, plus (after −
					// before)/(200·VCL)·x². Example: height 10, before 2, after −2, point 100, VCL
					// 40, pVal_R 90: 10 − 0.4 + 0.2 − 0.05 = 9.75.
					returnData = bef_Daka + (dBfKyori - tuika_kyori_bef) * (before_koubai_bef / 100.0)
							+ (pVal_R - dBfKyori) * (before_koubai_bef / 100.0)
							+ (after_koubai_bef - before_koubai_bef) / 200.0 / v_unit_bef * Math.pow(pVal_R - dBfKyori, 2.0);
					break;
				case 2:
					// The same parabola built on the following point, its curve start and its
					// gradients; the first term is negative because that curve begins before the
					// point.
					returnData = aft_Daka + (dBfKyori_aft - tuika_kyori_aft) * (before_koubai_aft / 100.0)
							+ (pVal_R - dBfKyori_aft) * (before_koubai_aft / 100.0)
							+ (after_koubai_aft - before_koubai_aft) / 200.0 / v_unit_aft * Math.pow(pVal_R - dBfKyori_aft, 2.0);
					break;
				default:
					break;
			}

		} catch (Exception ex) {
			// ログ出力
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			throw ex;
		} finally {
			// カーソルレコードの開放
			if (rsData != null) rsData.close();
		}
		return returnData;

	}

	/**********************************************************
	 * 横断勾配を求める
	 **********************************************************/
	public Hashtable<String, Double> get_keikaku_H_oudan(int genbaID,double pVal_R) throws Exception {

		// Result keys are LEFT and RIGHT, the cross slopes at pVal_R.
		Hashtable<String, Double> data = new Hashtable<String, Double>();

		Double tuika_kyori_aft = null;// 後の追加距離
		Double tuika_kyori_bef = null;// 前の追加距離
		Double koubai_L = null;
		Double koubai_R = null;

		ArrayList<String> arrayParam = new ArrayList<String>();

		// SQL
		String sql = "";
		Cursor rsData = null;

		// left_Unit and right_Unit hold the following point's slopes; the en_ values hold the
		// route's standard slopes from m_rosen, 0.0 when no row exists.
		Double left_Unit = 0.0;
		Double right_Unit = 0.0;

		Double en_L_Rs_Unit = 0.0;
		Double en_R_Rs_Unit = 0.0;

		try {
			// 路線の標準勾配
			sql = "SELECT left_koubai, right_koubai FROM m_rosen WHERE genba_id = ?";

			arrayParam.add(String.valueOf(genbaID));

			rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

			arrayParam.clear();

			// With several m_rosen rows, the last one read supplies the standard slopes.
			while (rsData.moveToNext()) {
				en_L_Rs_Unit = this.getDouble("left_koubai", rsData);
				en_R_Rs_Unit = this.getDouble("right_koubai", rsData);
			}
			rsData.close();

			// Previous points are read nearest first. The distance comes from the first row, but
			// each slope is taken from the nearest row where it is numeric, so a blank left slope
			// falls back to an earlier point's value.
			sql = "SELECT b.tuika_kyori * 1.0 AS tuika, a.left_koubai, a.right_koubai"
					+ " FROM m_rosen_oudan a "
					+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
					+ " WHERE a.genba_id = ?"
					+ "   AND (b.tuika_kyori * 1.0) <= (? * 1.0)"
					+ " ORDER BY b.tuika_kyori * 1.0 DESC";

			arrayParam.add(String.valueOf(genbaID));
			arrayParam.add(String.valueOf(pVal_R));

			rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

			arrayParam.clear();

			while (rsData.moveToNext()) {
				if (tuika_kyori_bef == null) {
					// 追加距離（km）
					tuika_kyori_bef = this.getDouble("tuika", rsData);
				}

				if (koubai_L == null) {
					koubai_L = (Common.check_double(this.getString("left_koubai", rsData))) ? this .getDouble("left_koubai", rsData) : null;
				}

				if (koubai_R == null) {
					koubai_R = Common.check_double(this.getString("right_koubai", rsData)) ? this.getDouble("right_koubai", rsData) : null;
				}

				// Stops once both sides have values; a side that is never numeric stays null and
				// is filled from the standard slopes below.
				if (koubai_L != null && koubai_R != null) {
					break;
				}
			}
			rsData.close();

			// The following point is at the smallest distance strictly above pVal_R. Unlike the
			// previous search, a blank slope here is not looked up further along.
			sql = "SELECT b.tuika_kyori * 1.0  AS tuika, a.left_koubai, a.right_koubai"
					+" FROM m_rosen_oudan a "
					+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
					+ " WHERE a.genba_id = ?"
					+ "   AND (b.tuika_kyori * 1.0) = ("
					+ "    SELECT MIN(b.tuika_kyori * 1.0)"
					+ "     FROM m_rosen_oudan a "
					+ "       LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
					+ "     WHERE a.genba_id = ?" + "       AND (b.tuika_kyori * 1.0) > (? * 1.0)"
					+ "   )";

			arrayParam.add(String.valueOf(genbaID));
			arrayParam.add(String.valueOf(genbaID));
			arrayParam.add(String.valueOf(pVal_R));

			rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));
			arrayParam.clear();

			while (rsData.moveToNext()) {
				// 追加距離（km）
				tuika_kyori_aft = this.getDouble("tuika", rsData);

				left_Unit = (Common.check_double(this.getString("left_koubai", rsData))) ? this.getDouble("left_koubai", rsData) : null;
				right_Unit = (Common.check_double(this.getString("right_koubai", rsData))) ? this.getDouble("right_koubai", rsData) : null;
			}

			// No cross-section point on either side, so the standard slopes apply unchanged.
			if ((tuika_kyori_bef == null) && (tuika_kyori_aft == null)) {
				data.put("LEFT", en_L_Rs_Unit);
				data.put("RIGHT", en_R_Rs_Unit);
				return data;
			}

			// Only following points exist: interpolation starts from the route's bp_tuika with the
			// standard slopes. The parse needs an m_rosen row with numeric bp_tuika text.
			if (tuika_kyori_bef == null) {
				tuika_kyori_bef = Double.valueOf((String) get_m_rosen_info(genbaID).get("bp_tuika"));
				koubai_L = en_L_Rs_Unit;
				koubai_R = en_R_Rs_Unit;
			}
			if (koubai_L == null) {
				koubai_L = en_L_Rs_Unit;
			}
			if (koubai_R == null) {
				koubai_R = en_R_Rs_Unit;
			}

			// A blank slope at the following point reuses the previous one, so that side stays
			// constant across the interval.
			if (left_Unit == null) {
				left_Unit = koubai_L;
			}
			if (right_Unit == null) {
				right_Unit = koubai_R;
			}

			// Beyond the last point the previous slopes hold unchanged.
			if (tuika_kyori_aft == null) {
				data.put("LEFT", koubai_L);
				data.put("RIGHT", koubai_R);
			} else {
				// 前後の勾配から按分する
				data.put("LEFT", koubai_L + (pVal_R - tuika_kyori_bef) * (left_Unit - koubai_L) / (tuika_kyori_aft - tuika_kyori_bef));

				// Linear interpolation on each side, e.g. previous 2.0 at 100, following 4.0 at
				// 200, pVal_R 150: 2 + 50·2/100 = 3.0. With both distances from the queries the
				// divisor is positive, since the following one is above pVal_R and the previous
				// one is not.
				data.put("RIGHT", koubai_R + (pVal_R - tuika_kyori_bef) * (right_Unit - koubai_R) / (tuika_kyori_aft - tuika_kyori_bef));
			}

		} catch (Exception ex) {
			// ログ出力
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			throw ex;
		} finally {
			// カーソルレコードの開放
			if (rsData != null) rsData.close();
		}
		return data;
	}

	/**********************************************************
	 * 拡幅計算
	 **********************************************************/
	public Hashtable<String, Double> get_keikaku_H_kakufuku(int genbaID,double pVal_R,int kyokusen_sl_flg,int kanmuri_id) throws Exception {

		// Result keys are LEFT and RIGHT, the widening at pVal_R; both are 0.0 when no widening
		// point exists on either side.
		Hashtable<String, Double> data = new Hashtable<String, Double>();

		String sql = "";

		Double st_X = null;// 前の点のX座標
		Double st_Y = null;// 前の点のY座標
		Double tuika_kyori_aft = null;// 後の追加距離
		Double tuika_kyori_bef = null;// 前の追加距離
		Double kakufuku_L_bef = null;// 前の左拡幅
		Double kakufuku_R_bef = null;// 前の右拡幅
		Double kakufuku_L_aft = null;// 後の左拡幅
		Double kakufuku_R_aft = null;// 後の右拡幅
		// Filled only by the kanmuri_id 1 / kyokusen_sl_flg 2 lookups and compared against KA. and
		// KE. to choose the taper.
		String st_Name = null;// 前の冠名
		String ed_Name = null;// 後の冠名
		String st_PointName = null;// 前の測点名
		String ed_PointName = null;// 後の測点名
		Integer iFlg;

		ArrayList<String> arrayParam = new ArrayList<String>();
		// SQL

		Cursor rsData = null;

		try {

			// Only for kanmuri_id 1 with kyokusen_sl_flg 2 are neighbours read together with their
			// kanmuri and point names, skipping points on the route's own kanmuri and keeping rcl
			// 中.
			if (kanmuri_id == 1 && kyokusen_sl_flg == 2) {

				sql = "SELECT (b.tuika_kyori) * 1.0 AS tuika, a.left_kakufuku, a.right_kakufuku, c.kanmuri_id, b.point_name, b.x_zahyou, b.y_zahyou, d.kanmuri_name"
						+ " FROM m_rosen_kakufuku a "
						+ "   LEFT JOIN m_rosen_info c ON a.genba_id = c.genba_id AND a.rosen_id = c.rosen_id AND a.zahyou_id = c.zahyou_id"
						+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
						+ "    LEFT JOIN m_kanmuri d ON b.genba_id = d.genba_id AND b.kanmuri_id = d.kanmuri_id"
						+ " WHERE a.genba_id = ?"
						+ "   AND c.kanmuri_id <> ?"
						+ "   AND (b.tuika_kyori * 1.0) <= (? * 1.0)"
						+ "  AND b.rcl = ?"
						+ " ORDER BY b.tuika_kyori * 1.0 DESC";

				arrayParam.add(String.valueOf(genbaID));
				// Each get_m_rosen_info call runs its own m_rosen query, so this branch fetches
				// the same rosen_kanmuri_id three times.
				arrayParam.add(String.valueOf((Integer) get_m_rosen_info(genbaID).get("rosen_kanmuri_id")));
				arrayParam.add(String.valueOf(pVal_R));
				arrayParam.add(String.valueOf("中"));

				rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

				arrayParam.clear();

				// Nearest first, as in the cross-slope search. getString never returns null, so
				// names and coordinates come from the first row, while each widening comes from
				// the nearest row where it is numeric.
				while (rsData.moveToNext()) {
					if (tuika_kyori_bef == null) {
						// 追加距離（km）
						tuika_kyori_bef = this.getDouble("tuika", rsData);
					}
					if (kakufuku_L_bef == null) {
						kakufuku_L_bef = Common.check_double(this.getString("left_kakufuku", rsData)) ? this.getDouble("left_kakufuku", rsData) : null;
					}
					if (kakufuku_R_bef == null) {
						kakufuku_R_bef = Common.check_double(this.getString("right_kakufuku", rsData)) ? this.getDouble("right_kakufuku", rsData) : null;
					}
					if (st_Name == null) {
						st_Name = this.getString("kanmuri_name", rsData);
					}
					if (st_PointName == null) {
						st_PointName = this.getString("point_name", rsData);
					}
					if (st_X == null) {
						st_X = this.getDouble("x_zahyou", rsData);
					}
					if (st_Y == null) {
						st_Y = this.getDouble("y_zahyou", rsData);
					}

					if (kakufuku_L_bef != null && kakufuku_R_bef != null) {
						break;
					}
				}
				rsData.close();

				// The following neighbour under the same kanmuri filter. The subquery has no rcl
				// filter, so its MIN can pick a distance that only a non-中 row has, and the outer
				// query then finds nothing.
				sql = "SELECT b.tuika_kyori * 1.0 AS tuika, a.left_kakufuku, a.right_kakufuku, c.kanmuri_id, b.point_name, d.kanmuri_name"
								+ " FROM m_rosen_kakufuku a "
								+ "   LEFT JOIN m_rosen_info c ON a.genba_id = c.genba_id AND a.rosen_id = c.rosen_id AND a.zahyou_id = c.zahyou_id"
								+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
								+ "   LEFT JOIN m_kanmuri d ON b.genba_id = d.genba_id AND b.kanmuri_id = d.kanmuri_id"
								+ " WHERE a.genba_id = ?"
								+ "   AND c.kanmuri_id <> ?"
								+ "   AND b.rcl = ?"
								+ "   AND (b.tuika_kyori * 1.0) = ("
								+ "    SELECT MIN(b.tuika_kyori * 1.0)"
								+ "     FROM m_rosen_kakufuku a"
								+ "   LEFT JOIN m_rosen_info c ON a.genba_id = c.genba_id AND a.rosen_id = c.rosen_id AND a.zahyou_id = c.zahyou_id"
								+ "       LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
								+ "     WHERE a.genba_id = ?" + "       AND c.kanmuri_id <> ?"
								+ "       AND (b.tuika_kyori * 1.0) > (? * 1.0))";

				// Six values: genba, rosen kanmuri and 中 for the outer query, then genba, rosen
				// kanmuri and pVal_R for the subquery.
				arrayParam.add(String.valueOf(genbaID));
				arrayParam.add(String.valueOf((Integer) get_m_rosen_info(genbaID).get("rosen_kanmuri_id")));
				arrayParam.add(String.valueOf("中"));
				arrayParam.add(String.valueOf(genbaID));
				arrayParam.add(String.valueOf((Integer) get_m_rosen_info(genbaID).get("rosen_kanmuri_id")));
				arrayParam.add(String.valueOf(pVal_R));

				rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

				arrayParam.clear();

				while (rsData.moveToNext()) {

					// 追加距離（km）
					tuika_kyori_aft = this.getDouble("tuika", rsData);

					kakufuku_L_aft = Common.check_double(this.getString("left_kakufuku", rsData)) ? this
							.getDouble("left_kakufuku", rsData) : null;

					kakufuku_R_aft = Common.check_double(this.getString("right_kakufuku", rsData)) ? this
							.getDouble("right_kakufuku", rsData) : null;

					ed_Name = this.getString("kanmuri_name", rsData);

					ed_PointName = this.getString("point_name", rsData);
				}
				rsData.close();
			}

			// 同じ測点の KA. と KE. に挟まれている場合は 4次式で逓減する
			if (!(kanmuri_id == 1 && kyokusen_sl_flg == 2
					&& st_Name != null && ed_Name != null && st_PointName != null && ed_PointName != null
					&& ((st_Name.equals("KA.") && ed_Name.equals("KE.") && st_PointName.equals(ed_PointName))
						|| (st_Name.equals("KE.") && ed_Name.equals("KA.") && st_PointName.equals(ed_PointName))))) {

				// Runs unless the point lies between a KA. and a KE., in either order, that share
				// one point name. The kanmuri and rcl filters are dropped and both neighbours are
				// searched again, which is why earlier values are reset first.
				sql = "SELECT b.tuika_kyori * 1.0 AS tuika, a.left_kakufuku, a.right_kakufuku"
						+ " FROM m_rosen_kakufuku a "
					    + "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
						+ " WHERE a.genba_id = ?"
						+ "   AND (b.tuika_kyori * 1.0) <= (? * 1.0)"
						+ " ORDER BY b.tuika_kyori * 1.0 DESC";

				arrayParam.add(String.valueOf(genbaID));
				arrayParam.add(String.valueOf(pVal_R));

				rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

				arrayParam.clear();

				// Cleared so values from the filtered search cannot leak into this unfiltered one.
				tuika_kyori_bef = null;
				kakufuku_L_bef = null;
				kakufuku_R_bef = null;
				while (rsData.moveToNext()) {
					if (tuika_kyori_bef == null) {
						// 追加距離（km）
						tuika_kyori_bef = this.getDouble("tuika", rsData);
					}
					if (kakufuku_L_bef == null) {
						kakufuku_L_bef = Common.check_double(this.getString("left_kakufuku", rsData)) ? this
								.getDouble("left_kakufuku", rsData) : null;
					}
					if (kakufuku_R_bef == null) {
						kakufuku_R_bef = Common.check_double(this.getString("right_kakufuku", rsData)) ? this
								.getDouble("right_kakufuku", rsData) : null;
					}
					if (kakufuku_L_bef != null && kakufuku_R_bef != null) {
						break;
					}
				}
				rsData.close();

				sql = "SELECT b.tuika_kyori * 1.0 AS tuika, a.left_kakufuku, a.right_kakufuku"
						+ " FROM m_rosen_kakufuku a "
						+ "   LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
						+ " WHERE a.genba_id = ?"
						+ "   AND (b.tuika_kyori * 1.0) = ("
						+ "    SELECT MIN(b.tuika_kyori * 1.0)"
						+ "     FROM m_rosen_kakufuku a "
						+ "       LEFT JOIN d_zahyou b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id"
						+ "     WHERE a.genba_id = ?" + "       AND (b.tuika_kyori * 1.0) > (? * 1.0)"
						+ "   )";

				arrayParam.add(String.valueOf(genbaID));
				arrayParam.add(String.valueOf(genbaID));
				arrayParam.add(String.valueOf(pVal_R));

				rsData = this.exeSelect(sql, arrayParam.toArray(new String[arrayParam.size()]));

				arrayParam.clear();

				tuika_kyori_aft = null;
				kakufuku_R_aft = null;
				kakufuku_L_aft = null;
				while (rsData.moveToNext()) {
					// 追加距離（km）
					tuika_kyori_aft = this.getDouble("tuika", rsData);

					kakufuku_L_aft = Common.check_double(this.getString("left_kakufuku", rsData)) ? this
							.getDouble("left_kakufuku", rsData) : null;

					kakufuku_R_aft = Common.check_double(this.getString("right_kakufuku", rsData)) ? this
							.getDouble("right_kakufuku", rsData) : null;
				}
				// iFlg 0 selects linear interpolation. iFlg 1 selects the quartic taper and is set
				// only when both names were found, so in that case st_Name is non-null and both
				// distances exist.
				iFlg = 0;
			} else {
				iFlg = 1;
			}

			// No widening point on either side means zero widening on both sides.
			if (tuika_kyori_bef == null && tuika_kyori_aft == null) {
				data.put("LEFT", 0.0);
				data.put("RIGHT", 0.0);
				return data;
			}

			// Only following points exist: start from bp_tuika with zero widening. The parse needs
			// an m_rosen row with numeric bp_tuika text.
			if (tuika_kyori_bef == null) {
				tuika_kyori_bef = Double.valueOf((String) get_m_rosen_info(genbaID).get("bp_tuika"));
				kakufuku_L_bef = 0.0;
				kakufuku_R_bef = 0.0;
			}
			if (kakufuku_L_bef == null) {
				kakufuku_L_bef = 0.0;
			}
			if (kakufuku_R_bef == null) {
				kakufuku_R_bef = 0.0;
			}
			// A missing following value copies the previous one, giving a constant widening over
			// the interval.
			if (kakufuku_L_aft == null) {
				kakufuku_L_aft = kakufuku_L_bef;
			}
			if (kakufuku_R_aft == null) {
				kakufuku_R_aft = kakufuku_R_bef;
			}

			if (tuika_kyori_aft == null) {
				data.put("LEFT", kakufuku_L_bef);
				data.put("RIGHT", kakufuku_R_bef);
			} else if (iFlg.intValue() == 0) {
				// 前後の拡幅から按分する
				data.put("LEFT", kakufuku_L_bef + (pVal_R - tuika_kyori_bef) * (kakufuku_L_aft - kakufuku_L_bef) / (tuika_kyori_aft - tuika_kyori_bef));
				// Linear interpolation on each side, e.g. 0.5 at 100, 1.5 at 200, pVal_R 125: 0.5
				// + 25·1.0/100 = 0.75.
				data.put("RIGHT", kakufuku_R_bef + (pVal_R - tuika_kyori_bef) * (kakufuku_R_aft - kakufuku_R_bef) / (tuika_kyori_aft - tuika_kyori_bef));
			} else {
				// 逓減
				double dRH = tuika_kyori_aft - tuika_kyori_bef;
				double dLH;

				// From KA., t = dLH/dRH rises from 0 at the previous point to 1 at the following
				// one and both sides use the following widths. From KE., t is measured back from
				// the following point, falling from 1 to 0, and both sides use the previous
				// widths.
				if (st_Name.equals("KA.")) {
					dLH = pVal_R - tuika_kyori_bef;
					kakufuku_R_bef = kakufuku_R_aft;
				} else {
					dLH = Math.abs(pVal_R - tuika_kyori_aft);
					kakufuku_L_aft = kakufuku_L_bef;
				}

				// Taper factor 4t³ − 3t⁴: 0 at t = 0, 1 at t = 1, 0.3125 at t = 0.5, so a width of
				// 2.0 gives 0.625 halfway.
				data.put("LEFT", (kakufuku_L_aft * (Math.pow(dLH / dRH, 3) * 4 - Math.pow(dLH / dRH, 4) * 3)));
				data.put("RIGHT", (kakufuku_R_bef * (Math.pow(dLH / dRH, 3) * 4 - Math.pow(dLH / dRH, 4) * 3)));
			}

		} catch (Exception ex) {
			// ログ出力
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
			throw ex;
		} finally {
			// カーソルレコードの開放
			 if (rsData != null) rsData.close();
		}
		return data;
	}

	/**********************************************************
	 * 水準測量の点一覧を取得
	 **********************************************************/
	public ArrayList<String> get_suijun_matome_list(Context context,int genbaID) throws Exception {

		ArrayList<String> ret_data = new ArrayList<String>();

		Cursor rsData = null;
		String strSql = "";
		String msg = "";

		try {
			// The joined tables contribute no columns and only multiply rows; DISTINCT collapses
			// them back to one row per d_suijun. Entries read "tp_id.point_name", highest tp_id
			// first.
			strSql = "SELECT distinct A.tp_id, A.point_name,A.suijun_id FROM d_suijun as A "
					+ " LEFT JOIN  d_suijun_gh as B "
					+ "  ON  A.genba_id = B.genba_id "
					+ "  AND A.suijun_id = B.suijun_id "
					+ " LEFT JOIN  d_suijun_fh as C "
					+ "  ON  A.genba_id = C.genba_id "
					+ "  AND A.suijun_id = C.suijun_id "
					+ " WHERE A.genba_id = ? "
					+ " ORDER BY A.tp_id desc ";

			rsData = this.exeSelect(strSql, new String[] { genbaID + "" });
			// moveToFirst returns false on an empty result, so the loop body never runs and an
			// empty list is returned.
			boolean Loop = rsData.moveToFirst();
			while (Loop) {
				msg=(String)GetFieldDataName("point_name", "STRING", rsData);
				msg=GetFieldDataName("tp_id", "INT", rsData) + "." + msg;
				ret_data.add(msg);
				Loop = rsData.moveToNext();
			}
		} catch (Exception ex) {
			// ログ出力
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			throw ex;
		} finally {
	    	  // カーソルレコードの開放
			  CRclose(rsData);
		 }

		return ret_data;
	}

	/**********************************************************
	 * 指定した点の測点名一覧を取得
	 **********************************************************/
	public ArrayList<String> get_suijun_list(Context context,int genbaID,int tpID) throws Exception {

		ArrayList<String> ret_data = new ArrayList<String>();

		Cursor rsData = null;
		String strSql = "";
		int idx = 0;
		String msg = "";

		try {
			// The first block lists fh rows for the tp as "n.sokuten_name+rcl GH= gh" with rcl
			// appended without a separator, e.g. "1.No.1中 GH= 12.3".
			strSql =  "SELECT B.suijun_fh_id, B.sokuten_name,B.rcl,B.gh "
					+"FROM d_suijun as A "
					+"INNER JOIN d_suijun_fh as B "
					+"ON A.genba_id = B.genba_id "
					+"and A.suijun_id = B.suijun_id "
					+"WHERE A.genba_id = ? "
					+"AND A.tp_id = ? ";

			rsData = this.exeSelect(strSql, new String[] { genbaID + "",tpID + "" });
			boolean Loop = rsData.moveToFirst();
			while (Loop) {
				idx++;
				msg=(String)GetFieldDataName("sokuten_name", "STRING", rsData);
				msg += (String)GetFieldDataName("rcl", "STRING", rsData);
				msg += " GH= "+(String)GetFieldDataName("gh", "STRING", rsData);
				msg=idx + "." + msg;
				ret_data.add(msg);
				Loop = rsData.moveToNext();
			}
			// Closed before rsData is reassigned; the finally block closes the second cursor.
			CRclose(rsData);

			// GH
			strSql = "SELECT D.suijun_gh_id as suijun_fh_id, ((C.bm + C.bs) - D.fs) as sokuten_name, '' as rcl "
					+"FROM d_suijun as C "
					+"INNER JOIN d_suijun_gh as D "
					+" ON C.genba_id = D.genba_id "
					+"and C.suijun_id = D.suijun_id "
					+"WHERE C.genba_id = ? "
					+" AND C.tp_id = ? ";

	        // The GH query shows (bm + bs) − fs as its text. Numbering restarts at 1, so fh and GH
	        // entries can share numbers, e.g. "1.No.1中 GH= 12.3" followed by "1. GH=10.5".
	        rsData = this.exeSelect(strSql, new String[] {  genbaID + "",tpID + "" });
			idx = 0;
			Loop = rsData.moveToFirst();
			while (Loop) {
				idx++;
				msg=idx + ". GH=" + GetFieldDataName("sokuten_name", "STRING", rsData);
				ret_data.add(msg);
				Loop = rsData.moveToNext();
			}

		} catch (Exception ex) {
			// ログ出力
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			throw ex;
		} finally {
	    	  // カーソルレコードの開放
			  CRclose(rsData);
		 }

		return ret_data;
	}

	/**********************************************************
	 * 水準測量の点IDと測点名一覧を取得
	 **********************************************************/
	public ArrayList<String> get_suijun_id_list(Context context,int genbaID,int tpID) throws Exception {

		ArrayList<String> ret_data = new ArrayList<String>();

		Cursor rsData = null;
		String strSql = "";

		try {
			// Builds keys "fh-suijun_id-suijun_fh_id" for each fh row, followed by
			// "gh-suijun_id-suijun_gh_id" keys from the second query; all ids are read as text.
			strSql =  "SELECT A.suijun_id,B.suijun_fh_id , B.sokuten_name "
					+ "FROM d_suijun as A "
					+ "INNER JOIN d_suijun_fh as B "
					+ "ON A.genba_id = B.genba_id "
					+ "and A.suijun_id = B.suijun_id "
					+ "WHERE A.genba_id = ? "
					+ "AND A.tp_id = ? "
					+ "ORDER BY A.tp_id ";

			rsData = this.exeSelect(strSql, new String[] { genbaID + "" ,tpID + ""});
			for (boolean Loop = rsData.moveToFirst(); Loop; Loop = rsData.moveToNext()) {
				String sSuijunId = (String) GetFieldDataName("suijun_id", "STRING", rsData);
				String sSuijunFhId = (String) GetFieldDataName("suijun_fh_id", "STRING", rsData);
				ret_data.add("fh-"+sSuijunId + "-" + sSuijunFhId);
	        }
			CRclose(rsData);

			// GH
				strSql =  "SELECT A.suijun_id,B.suijun_gh_id , ((A.bm + A.bs) - B.fs) as sokuten_name "
						+ "FROM d_suijun as A "
						+ "INNER JOIN d_suijun_gh as B "
						+ "ON A.genba_id = B.genba_id "
						+ "and A.suijun_id = B.suijun_id "
						+ "WHERE A.genba_id = ? "
						+ "AND A.tp_id = ? "
						+ "ORDER BY A.tp_id ";

				rsData = this.exeSelect(strSql, new String[] { genbaID + "" ,tpID + ""});
				for (boolean Loop = rsData.moveToFirst(); Loop; Loop = rsData.moveToNext()) {
					String sSuijunId = (String) GetFieldDataName("suijun_id", "STRING", rsData);
					String sSuijunFhId = (String) GetFieldDataName("suijun_gh_id", "STRING", rsData);
					ret_data.add("gh-"+sSuijunId + "-" + sSuijunFhId);
		        }

	      } catch (Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
			     throw ex;
		  } finally {
	    	  // カーソルレコードの開放
			  CRclose(rsData);
		}

		return ret_data;
	}



	/**********************************************************
	 * 指定した現場の管IDの指定した管の名称を取得する
	 **********************************************************/
	public String get_kanmuriName (int genbaID,int kanmuriID) throws Exception {

		ArrayList<String> strDataType = new ArrayList<String>();
		ArrayList<String> strData = new ArrayList<String>();
	    String strSql = "";
	    String strKanmuriName = "";

	    strSql = "SELECT kanmuri_name"
	    		+" FROM m_kanmuri"
	    		 + " WHERE genba_id = ? AND kanmuri_id = ? ";

	    try{
	    	// strDataType and strData are parallel lists matched to placeholders by position, so
	    	// each type and value must be added together and in placeholder order.
	    	strDataType.add("INT");
            strData.add(String.valueOf(genbaID));
	    	strDataType.add("INT");
            strData.add(String.valueOf(kanmuriID));
		    // No cursor is opened here, so there is no finally block; the result is whatever text
		    // getColumnText returns.
		    strKanmuriName = getColumnText(strSql,strDataType, strData);

	    } catch(Exception ex) {
	    	// ログ出力
	    	clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber() , ex.toString());
	    	throw ex;
	    }
	    return strKanmuriName;

	}


	/**********************************************************
	 * 座標の、名称を取得する
	 **********************************************************/
	public ArrayList<Hashtable<String, String>> get_point_list(int genbaID) throws Exception {

		ArrayList<Hashtable<String, String>> returnList = new ArrayList<Hashtable<String, String>>();
		Hashtable<String, String> rtnData;
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";

		// Groups rows per kanmuri and point name. Each subquery reads memo and the three type
		// columns from that point's rcl 中 row, embedding genbaID as a number literal, and ifnull
		// turns a missing value into ''. Only route kanmuri (rosen_flg 1) other than 'IP.' are
		// listed, ordered by distance, then BP., BC., No. and others, EC., EP.
		strSql =  "SELECT a.kanmuri_id, b.kanmuri_name, a.point_name, "
				  + "  ifnull((SELECT c.memo"
				  + "				FROM d_zahyou c WHERE c.genba_id = " + genbaID + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo, "
				  + "  ifnull((SELECT c.kakufuku_type"
				  + "	FROM d_zahyou c WHERE c.genba_id = " + genbaID + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type, "
				  + "  ifnull((SELECT c.judan_type"
				  + "		FROM d_zahyou c WHERE c.genba_id = " + genbaID + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type, "
				  + "  ifnull((SELECT c.oudan_type"
				  + "		FROM d_zahyou c WHERE c.genba_id = "+ genbaID + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type "
				  + "FROM d_zahyou a "
				  + "  INNER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id "
				  + "WHERE a.genba_id = ? AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' "
				  + "GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name "
			      + "ORDER BY a.tuika_kyori * 1.0, "
			      + "  (CASE "
			      + "    WHEN b.kanmuri_name LIKE 'BP.' THEN 0 "
			      + "    WHEN b.kanmuri_name LIKE 'BC.' THEN 1 "
			      + "    WHEN b.kanmuri_name LIKE 'No.' THEN 2 "
			      + "    WHEN b.kanmuri_name LIKE 'EC.' THEN 3 "
			      + "    WHEN b.kanmuri_name LIKE 'EP.' THEN 4 "
			      + "    ELSE 2 "
			      + "  END), "
			      + "  a.sort1, a.sort2, a.kanmuri_id, a.point_name, a.kyori";

		try{
			paramArray.add(String.valueOf(genbaID));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        while(rsData.moveToNext()) {

	        	// Adds " 縦", " 横" and " 拡" for non-empty judan, oudan and kakufuku types, e.g.
	        	// judan and kakufuku set gives " 縦 拡".
	        	String typeLabel = "";
				if (!this.getString("judan_type", rsData).equals("")) {
	        		typeLabel += " " + "縦";
				}
				if (!this.getString("oudan_type", rsData).equals("")) {
					typeLabel += " " + "横";
				}
				if (!this.getString("kakufuku_type", rsData).equals("")) {
					typeLabel += " " + "拡";
				}

		        rtnData = new Hashtable<String, String>();

		        rtnData.put("kanmuri_id",this.getString("kanmuri_id", rsData));
		        rtnData.put("point_name",this.getString("point_name", rsData));
		        // Example: kanmuri "No.", point "3", label " 縦", memo "" gives title "No.3  縦 ",
		        // while src_title keeps only "No.3".
		        rtnData.put("title",this.getString("kanmuri_name", rsData) + this.getString("point_name", rsData) + " " + typeLabel   +  " " +  this.getString("memo", rsData));
		        rtnData.put("src_title",this.getString("kanmuri_name", rsData) + this.getString("point_name", rsData));

		        returnList.add(rtnData);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnList;


	}

	/**********************************************************
	 * 座標の、名称を取得する（特定の管のみ）
	 **********************************************************/
	public ArrayList<Hashtable<String, String>> get_point_list(int genbaID,int kanmuriID) throws Exception {

		ArrayList<Hashtable<String, String>> returnList = new ArrayList<Hashtable<String, String>>();
		Hashtable<String, String> rtnData;
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";

		// The WHERE tests a's columns, so kanmuri with no d_zahyou match drop out despite the
		// outer join; one row per point name is returned.
		strSql = "SELECT a.kanmuri_id, b.kanmuri_name, a.point_name,a.memo "
				+" FROM m_kanmuri b"
				  + " LEFT OUTER JOIN d_zahyou a ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id "
				  + "WHERE a.genba_id = ? AND a.kanmuri_id = ? "
				  + "GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name "
				  + "ORDER BY a.zahyou_id";

		try{
			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(kanmuriID));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));
	        while(rsData.moveToNext()) {

		        rtnData = new Hashtable<String, String>();

		        rtnData.put("kanmuri_id",this.getString("kanmuri_id", rsData));
		        rtnData.put("point_name",this.getString("point_name", rsData));
		        // point_memo is the point name plus memo; title also prefixes the kanmuri name.
		        rtnData.put("point_memo",this.getString("point_name", rsData)+ " " +  this.getString("memo", rsData));
		        rtnData.put("title",this.getString("kanmuri_name", rsData) + this.getString("point_name", rsData) + " " +  this.getString("memo", rsData));

		        returnList.add(rtnData);
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  returnList;

	}

	/**********************************************************
	 * 座標のrclを取得する
	 **********************************************************/
	public ArrayList<String> get_RCL_list(int genbaID,int kanmuriID,String strPointName) throws Exception {

		ArrayList<String> rtnData = new ArrayList<String>();
		ArrayList<String> paramArray = new ArrayList<String>();
		Cursor rsData =null;
		String strSql = "";

		// Orders rcl values from left to right: '左+n' ranks −2−n, other '左' values −1, '中' 0,
		// other '右' values 1, '右+n' 2+n, anything else 0. The two-character prefixes are tested
		// first. Example: 左+3, 左, 中, 右, 右+1.5 rank −5, −1, 0, 1, 3.5.
		strSql =   "SELECT rcl"
			  + " FROM d_zahyou"
			  + " WHERE genba_id = ?"
			  + "   AND kanmuri_id = ?"
			  + "   AND point_name = ?"
			  + " ORDER BY CASE"
			  + "     WHEN SUBSTR(rcl, 1, 2) = '左+' THEN -2 - CAST(REPLACE(rcl, '左+', '') AS REAL)"
			  + "     WHEN SUBSTR(rcl, 1, 1) = '左' THEN -1"
			  + "     WHEN SUBSTR(rcl, 1, 1) = '中' THEN 0"
			  + "     WHEN SUBSTR(rcl, 1, 2) = '右+' THEN 2 + CAST(REPLACE(rcl, '右+', '') AS REAL)"
			  + "     WHEN SUBSTR(rcl, 1, 1) = '右' THEN 1"
			  + "     ELSE 0"
			  + "   END"
			  + " "
			;

		try{
			paramArray.add(String.valueOf(genbaID));
			paramArray.add(String.valueOf(kanmuriID));
			paramArray.add(String.valueOf(strPointName));

	        rsData = this.exeSelect(strSql, paramArray.toArray(new String[paramArray.size()]));

	        while(rsData.moveToNext()) {
	        	// getString returns "" for NULL, so blank and NULL rcl values are both listed as
	        	// 空欄.
	        	if(this.getString("rcl", rsData).equals("") || this.getString("rcl", rsData) == null){
		        	rtnData.add("空欄");
	        	}else{
	        		rtnData.add(this.getString("rcl", rsData));
	        	}
	        }

	      }catch(Exception ex) {
			     // ログ出力
				 clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
			     throw ex;
		  } finally {
		         if (rsData != null) rsData.close();
		 }
		return  rtnData;
	}

}
