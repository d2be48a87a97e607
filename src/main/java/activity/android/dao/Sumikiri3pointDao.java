/*
 * Stores and loads Sumikiri3pointData records in the SQLite table d_sumikiri_3point; each row
 * carries a genba_id, a sumikiri_id and a sumikiri_3point_id, plus the x and y of points A, B and
 * C as text. Each static method builds one SQL string and runs it through clsSQLite. write, delete
 * and the maximum query bind values through parallel type and value lists whose order must match
 * the ? marks. read passes a String array to exeSelect and turns the Cursor rows into objects in a
 * list the caller supplies.
 */
package activity.android.dao;

import activity.android.data.Sumikiri3pointData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 墨切り(3点)テーブル操作クラス<br>
 * 　テーブル構造によって処理を記述<br>
 */
public class Sumikiri3pointDao {
	/**
	 * Table name used by every statement in this class.
	 */
	static final String tableName = "d_sumikiri_3point";	// テーブル名

	/** 削除(墨切りID単位でまとめて削除) */
	public static void delete(clsSQLite oSQLite, int genba_id,int sumikiri_id) throws Exception {
		StringBuilder sbSQL = new StringBuilder();

		// Removes every point row of one sumikiri_id under one genba_id in a single statement.
		sbSQL.append("DELETE FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");
		sbSQL.append(" genba_id = ? ");
		sbSQL.append("AND");
		sbSQL.append(" sumikiri_id = ? ");

		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();

		arrType.add("INT");
		arrValue.add(String.valueOf(genba_id));
		arrType.add("INT");
		arrValue.add(String.valueOf(sumikiri_id));

		oSQLite.exeDelete(sbSQL.toString(), arrType, arrValue);
	}

	/** クエリ(墨切り3点IDの最大値) */
	public static int getMaSumikiri3pointId(clsSQLite oSQLite, Integer genbaId,Integer sumikiriId) throws Exception {
		// SQL用ＳＴＲＩＮＧ
		StringBuilder sbSQL = new StringBuilder();

		// ＳＱＬ作成
		sbSQL.append("SELECT");
		// Finds the largest sumikiri_3point_id among the matching rows.
		sbSQL.append(" MAX(sumikiri_3point_id) ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");

		// リスト
		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();
		// The filters nest, so sumikiriId only applies when genbaId is non-null. genbaId=null
		// ignores sumikiriId and scans the whole table; genbaId=5 with sumikiriId=null gives
		// 'WHERE genba_id = ?' bound to '5'; genbaId=5, sumikiriId=2 adds 'AND sumikiri_id = ?'
		// and binds '5' then '2'.
		if (genbaId != null) {
			sbSQL.append("WHERE");		// 条件
			sbSQL.append(" genba_id = ? ");	// 条件項目
			if (sumikiriId != null) {
				sbSQL.append("AND");		// 条件
				sbSQL.append(" sumikiri_id = ? ");	// 条件項目
			}

			// 条件
			arrType.add("INT");								// 型
			arrValue.add(String.valueOf(genbaId.intValue()));	// 値
			if (sumikiriId != null) {
				arrType.add("INT");
				arrValue.add(String.valueOf(sumikiriId.intValue()));
			}
		}
		// 選択処理実行
		return oSQLite.getColumnNum(sbSQL.toString(), arrType, arrValue);
	}

	/** 墨切り3点データ読込 */
	public static void read(clsSQLite oSQLite, ArrayList<Sumikiri3pointData> data, int genbaId,int sumikiriId) throws Exception {
		StringBuilder sbSQL = new StringBuilder();
		// Declared outside the try so that finally can close the cursor on every exit path.
		Cursor oCR = null;

		// SQL用ＳＴＲＩＮＧ
		sbSQL.append("SELECT");
		sbSQL.append(" sumikiri_id,");
		sbSQL.append(" sumikiri_3point_id,");
		sbSQL.append(" pointA_x,");
		sbSQL.append(" pointA_y, ");
		sbSQL.append(" pointB_x, ");
		sbSQL.append(" pointB_y, ");
		sbSQL.append(" pointC_x, ");
		sbSQL.append(" pointC_y, ");
		sbSQL.append(" create_datetime, ");
		sbSQL.append(" update_datetime ");
		sbSQL.append("FROM");
		sbSQL.append(" " + tableName + " ");
		sbSQL.append("WHERE");
		// Rows are chosen by genba_id alone, so point rows of every sumikiri_id under that
		// genba_id come back, each tagged with its own sumikiri_id.
		sbSQL.append(" genba_id = ? ");

		try{

			oCR = oSQLite.exeSelect(sbSQL.toString(), new String[]{String.valueOf(genbaId)});

			// A null cursor ends the read and leaves the caller's list unchanged.
			if (oCR == null) return;

			if (oCR.moveToFirst()){
				do{
					// 取得できない項目がある行は読み飛ばす
					//墨切りID（数値）
					Object oSumikiriId = oSQLite.GetFieldDataName("sumikiri_id", "STRING", oCR);
					// Every one of the eight fields must come back as a String or the whole row is
					// skipped. Only the two ids are parsed to int, and a non-numeric id makes
					// parseInt throw out of the method; the six coordinates stay as text.
					if(oSumikiriId instanceof String){
						int sumikiri_id_max = Integer.parseInt((String)oSumikiriId);
						//点ID（数値）
						Object oId = oSQLite.GetFieldDataName("sumikiri_3point_id", "STRING", oCR);
						if(oId instanceof String){
							int id = Integer.parseInt((String)oId);
							//ポイントA-x
							Object oPointAx = oSQLite.GetFieldDataName("pointA_x", "STRING", oCR);
							if(oPointAx instanceof String){
								String pointAx = (String)oPointAx;
								//ポイントA-y
								Object oPointAy = oSQLite.GetFieldDataName("pointA_y", "STRING", oCR);
								if(oPointAy instanceof String){
									String pointAy = (String)oPointAy;
									//ポイントB-x
									Object oPointBx = oSQLite.GetFieldDataName("pointB_x", "STRING", oCR);
									if(oPointBx instanceof String){
										String pointBx = (String)oPointBx;
										//ポイントB-y
										Object oPointBy = oSQLite.GetFieldDataName("pointB_y", "STRING", oCR);
										if(oPointBy instanceof String){
											String pointBy = (String)oPointBy;
											//ポイントC-x
											Object oPointCx = oSQLite.GetFieldDataName("pointC_x", "STRING", oCR);
											if(oPointCx instanceof String){
												String pointCx = (String)oPointCx;
												//ポイントC-y
												Object oPointCy = oSQLite.GetFieldDataName("pointC_y", "STRING", oCR);
												if(oPointCy instanceof String){
													String pointCy = (String)oPointCy;
													// Arguments go in order: the row's sumikiri_id, its
													// point id, then Ax, Ay, Bx, By, Cx, Cy; genba_id is
													// not passed in.
													data.add(new Sumikiri3pointData(sumikiri_id_max,id,pointAx,pointAy,pointBx,pointBy,pointCx,pointCy));
												}
											}
										}
									}
								}
							}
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
	public static void write(clsSQLite oSQLite, int genbaId,int sumikiriId,Sumikiri3pointData data) throws Exception {
		StringBuilder sbSQL = new StringBuilder();
		ArrayList<String> arrType = new ArrayList<String>();
		ArrayList<String> arrValue = new ArrayList<String>();
		// SQL文に渡すポイントA,B,CのX,Y座標をパラメータとして設定する
		arrType.add("INT");
		// The lists are filled before the SQL is written, so their order must match the column
		// list below: genba_id, sumikiri_id, point id, then Ax, Ay, Bx, By, Cx, Cy.
		arrValue.add(String.valueOf(genbaId));
		arrType.add("INT");
		arrValue.add(String.valueOf(sumikiriId));
		arrType.add("INT");
		arrValue.add(String.valueOf(data.getSumikiri_3point_id()));
		// The coordinates are bound as STRING, so they are stored as text, matching how read
		// returns them.
		arrType.add("STRING");
		arrValue.add(String.valueOf(data.getPointA_x()));
		arrType.add("STRING");
		arrValue.add(String.valueOf(data.getPointA_y()));
		arrType.add("STRING");
		arrValue.add(String.valueOf(data.getPointB_x()));
		arrType.add("STRING");
		arrValue.add(String.valueOf(data.getPointB_y()));
		arrType.add("STRING");
		arrValue.add(String.valueOf(data.getPointC_x()));
		arrType.add("STRING");
		arrValue.add(String.valueOf(data.getPointC_y()));
		// REPLACE overwrites any row that clashes with this one on a unique key of the table.
		// create_datetime and update_datetime are not in the column list, so this statement sets
		// neither.
		sbSQL.append("REPLACE INTO "+tableName+" ( genba_id, sumikiri_id, sumikiri_3point_id, pointA_x, pointA_y, ");
		sbSQL.append(" pointB_x,");
		sbSQL.append(" pointB_y,");
		sbSQL.append(" pointC_x,");
		sbSQL.append(" pointC_y")  ;
		sbSQL.append(" ) ");
		sbSQL.append("VALUES (");
		// Nine ? marks in total, one for each type/value pair added above.
		sbSQL.append(" ?, ?, ?, ?, ?,");
		sbSQL.append(" ?,");
		sbSQL.append(" ?,");
		sbSQL.append(" ?,");
		sbSQL.append(" ? ");
		sbSQL.append(") ");
		oSQLite.execute( sbSQL.toString(), arrType,  arrValue);
	}
}
