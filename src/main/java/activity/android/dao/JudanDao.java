/*
 * Reads and writes the d_judan table, one set of rows per genba, through the shared clsSQLite
 * helper. count and getMaxJudanId run aggregate queries whose WHERE clause is dropped when genbaId
 * is null. read fills a caller-owned list with JudanData for one genba. write inserts or replaces
 * one row and stamps both datetime columns with the current time. Each method builds SQL text and
 * binds values in the order of its placeholders.
 */
package activity.android.dao;

import activity.android.data.JudanData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class JudanDao {
	
	
	/**
	 * Joined into every SQL string here as plain text.
	 */
	static final String tableName = "d_judan";
	//-----------------------------
	//データ件数取得(カウント)
	//-----------------------------
	public static int count(final clsSQLite clsSQLite, final Integer genbaId) throws Exception {
		//SQL文生成
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT");
		// With a null genbaId the count covers the whole table; otherwise only that genba's rows.
		sb.append(" COUNT(*) ");
		sb.append("FROM");
		sb.append(" " + tableName + " ");
		if(genbaId != null){
			sb.append("WHERE");
			sb.append(" genba_id = ? ");
		}
		
		//パラメータ設定
		ArrayList<String> listType      = new ArrayList<String>();
		ArrayList<String> listParameter = new ArrayList<String>();
		
		// Added under the same test as the WHERE clause so the single placeholder is always
		// matched.
		if(genbaId != null){
			listType.add("INT");
			listParameter.add(String.valueOf(genbaId));
		}
		
		return clsSQLite.getColumnNum(sb.toString(),listType,listParameter);
	}
	
	//---------------------------
	//最大judan_idを取得
	//---------------------------
	public static Integer getMaxJudanId(final clsSQLite clsSQLite, final Integer genbaId) throws Exception {
		//SQL文生成
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT");
		// Same scoping as count: one genba, or every row when genbaId is null.
		sb.append(" MAX(judan_id) ");
		sb.append("FROM");
		sb.append(" " + tableName + " ");
		if(genbaId != null){
			sb.append("WHERE");
			sb.append(" genba_id = ? ");
		}
		
		//パラメータ設定
		ArrayList<String> listType      = new ArrayList<String>();
		ArrayList<String> listParameter = new ArrayList<String>();
		
		if(genbaId != null){
			listType.add("INT");
			listParameter.add(String.valueOf(genbaId));
		}
		// The int from getColumnNum is boxed into the Integer return type.
		return clsSQLite.getColumnNum(sb.toString(),listType,listParameter);
	}

	//---------------------------
	//読み込み
	//---------------------------
		/**
		 * 引数の現場IDに該当するデータを取得するメソッド
		 * 
		 * @param genba_id 現場ID 
		 */
		public static void read(clsSQLite clsSQLite, ArrayList<JudanData> list,int genba_id) throws Exception {
			
			//SQL文生成
			StringBuilder sb = new StringBuilder();
			
			// genba_id is not selected; each JudanData gets the method argument instead.
			sb.append("SELECT");
			sb.append(" judan_id,");
			sb.append(" point_name,");
			sb.append(" st_h,");
			sb.append(" st_koubai,");
			sb.append(" en_koubai,");
			sb.append(" vcl,");
			sb.append(" create_datetime,");
			sb.append(" update_datetime ");
			sb.append("FROM");
			sb.append(" " + tableName + " ");
			sb.append("WHERE");
			sb.append(" genba_id = ? ");
			
			//SQL文実行
			Cursor cur = null;

			try {
				// The genba ID fills the one ? placeholder as text.
				cur = clsSQLite.exeSelect(sb.toString(), new String[]{String.valueOf(genba_id)});
				if(cur == null){
					return;
				}
				//カーソル位置：最初
				if(cur.moveToFirst()) {
					//データの取得
					do {
						Object objVal = null;
						//judan_idが文字列で取得できない行は読み飛ばす
						objVal = clsSQLite.GetFieldDataName("judan_id", "STRING", cur);
						// judan_id is the only required field: a non-String value skips the row,
						// and a non-numeric String makes parseInt throw and end the read.
						if(!(objVal instanceof String)) continue;
						int judan_id =Integer.parseInt((String)objVal); 
						
						//測点名
						objVal = clsSQLite.GetFieldDataName("point_name", "STRING", cur);
						// For this and the following fields, a value that is not a String becomes
						// "" instead of skipping the row.
						String point_name = (objVal instanceof String) ? (String)objVal :"";
						
						objVal = clsSQLite.GetFieldDataName("st_h", "STRING", cur);
						String st_h = (objVal instanceof String) ? (String)objVal :""; 
						
						objVal = clsSQLite.GetFieldDataName("st_koubai", "STRING", cur);
						String st_koubai = (objVal instanceof String) ? (String)objVal :""; 

						objVal = clsSQLite.GetFieldDataName("en_koubai", "STRING", cur);
						String en_koubai = (objVal instanceof String) ? (String)objVal :""; 

						objVal = clsSQLite.GetFieldDataName("vcl", "STRING", cur);
						String vcl = (objVal instanceof String) ? (String)objVal :""; 
						// The genba ID here is the argument, which matches the WHERE filter.
						JudanData data = new JudanData(genba_id,judan_id,point_name,st_h,st_koubai,en_koubai,vcl);
						list.add(data);
					
					} while(cur.moveToNext());
				}
				
				} catch(Exception e){
				// Rethrown unchanged; the finally block still closes the cursor and swallows
				// errors from closing.
				throw e;
			} finally {
				if(cur != null){
					try { clsSQLite.CRclose(cur); }catch(Exception e){}
				}
			}
		}
		
	//----------------------------
	//書き込み
	//----------------------------
	public static void write(final clsSQLite clsSQLite, final JudanData data) throws Exception {
		//SQL文生成
		StringBuilder sb = new StringBuilder();
		
		// REPLACE deletes a row that conflicts on the table's unique constraint before inserting,
		// so create_datetime is also reset to the time of the latest write.
		sb.append("REPLACE INTO");
		sb.append(" " + tableName + " ");
		sb.append("(");
		sb.append(" genba_id,"); 
		sb.append(" judan_id,");
		sb.append(" point_name,");
		sb.append(" st_h,"); 
		sb.append(" st_koubai,");
		sb.append(" en_koubai,"); 
		sb.append(" vcl,");
		sb.append(" create_datetime,");
		sb.append(" update_datetime ");
		sb.append(") ");
		sb.append("VALUES");
		sb.append(" (");
		sb.append(" ?");
		sb.append(" ,?");
		sb.append(" ,?");
		sb.append(" ,?");
		sb.append(" ,?");
		sb.append(" ,?");
		sb.append(" ,?");
		// SQLite's datetime('now') gives the current UTC time as text in the form YYYY-MM-DD
		// HH:MM:SS. It is written into SQL as an expression, so it needs no bound value.
		sb.append(" ,datetime('now')");
		sb.append(" ,datetime('now')");
		sb.append(") ");
		
		//パラメータ設定
		ArrayList<String> listType      = new ArrayList<String>();
		ArrayList<String> listParameter = new ArrayList<String>();
		
		// Seven values for the seven ? placeholders, in column order: genba_id, judan_id, then the
		// five text fields.
		listType.add("INT");
		listParameter.add(String.valueOf(data.getGenbaId()));
		
		listType.add("INT");
		listParameter.add(String.valueOf(data.getJudanId()));
		
		
		listType.add("STRING");
		listParameter.add(String.valueOf(data.getPointName()));
		
		listType.add("STRING");
		listParameter.add(String.valueOf(data.getStH()));
		
		listType.add("STRING");
		listParameter.add(String.valueOf(data.getStKoubai()));
		
		listType.add("STRING");
		listParameter.add(String.valueOf(data.getEnKoubai()));
		
		listType.add("STRING");
		listParameter.add(String.valueOf(data.getVcl()));
		
	
		// execute receives the parallel lists, whose order must match the placeholders above.
		clsSQLite.execute(sb.toString(), listType, listParameter);
	}
	
}
