/*
 * Reads and writes the d_housha_traverse table through the shared clsSQLite helper, one static
 * method per SQL statement, with rows keyed by a genba ID plus a housha ID. Each method builds its
 * SQL text and hands it, with its bound values, to one clsSQLite call. No state is shared between
 * calls except the table name. read appends parsed rows to a list the caller owns, write inserts
 * or replaces one row, delete removes rows for one genba/housha pair, and getMaxHousyahouId
 * returns the largest housha ID in scope.
 */
package activity.android.dao;

import activity.android.data.HoushaTraverseData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class HoushaTraverseDao {
	
	/**
	 * Shared by every statement here; it is joined into the SQL text, not bound as a parameter.
	 */
	static final String tableName = "d_housha_traverse";
	
	//---------------------------
	//削除
	//---------------------------
	public static void delete(final clsSQLite clsSQLite ,final int genbaId,final int HoushaId) throws Exception{
		//SQL文生成
		StringBuilder sb = new StringBuilder();
			
		// Both conditions are always appended, so only rows matching both genbaId and HoushaId are
		// removed; there is no wider form of this delete.
		sb.append("DELETE FROM");
		sb.append(" " + tableName + " ");
		sb.append("WHERE");
		sb.append(" genba_id = ? ");
		sb.append("AND");
		sb.append(" housha_id = ? ");
			
		//パラメータ設定
		ArrayList<String> listType      = new ArrayList<String>();
		// listType and listParameter are parallel lists: entry i gives the type and text of the
		// i-th ? placeholder, so the add order must follow the WHERE clause.
		ArrayList<String> listParameter = new ArrayList<String>();
			
		listType.add("INT");
		listParameter.add(String.valueOf(genbaId));
		listType.add("INT");
		listParameter.add(String.valueOf(HoushaId));
			
		//SQLで削除
		clsSQLite.exeDelete(sb.toString(), listType, listParameter);
	}
	
	//---------------------------
	//取得
	//---------------------------
	public static void read(clsSQLite clsSQLite, ArrayList<HoushaTraverseData> list,Integer genba_id) throws Exception {
		
		//SQL文生成
		StringBuilder sb = new StringBuilder();
		
		// Columns are fetched by name in the loop below, so the order of this list does not matter
		// there.
		sb.append("SELECT");
		sb.append(" genba_id,");
		sb.append(" housha_id,");
		sb.append(" save_name,");
		sb.append(" programing_mode,");
		sb.append(" kikai_x,");
		sb.append(" kikai_y,");
		sb.append(" koushi_flg,");
		sb.append(" koushi_x,");
		sb.append(" koushi_y,");
		sb.append(" houkou_kaku,");
		sb.append(" create_datetime,");
		sb.append(" update_datetime ");
		sb.append("FROM");
		sb.append(" " + tableName + " ");
		sb.append("WHERE");
		sb.append(" genba_id = ? ");
		
		//SQL文実行
		Cursor cur = null;

		try {
			// The single ? placeholder takes the genba ID as a one-element String array.
			cur = clsSQLite.exeSelect(sb.toString(), new String[]{String.valueOf(genba_id)});
			// A null cursor returns normally and leaves the caller's list unchanged.
			if(cur == null){
				return;
			}
			//カーソル位置：最初
			if(cur.moveToFirst()) {
				//データの取得（文字列で取得できない項目がある行は読み飛ばす）
				do {
					Object objVal = null;
					//現場ID
					objVal = clsSQLite.GetFieldDataName("genba_id", "STRING", cur);
					// continue inside a do-while jumps to the while test, so a row whose value is
					// not a String is skipped and the cursor still moves to the next row.
					if(!(objVal instanceof String)) continue;
					// A String that is not a whole number makes parseInt throw
					// NumberFormatException, which ends the read; rows already appended stay in
					// the caller's list.
					int genba_ids =Integer.parseInt((String)objVal); 
					
					objVal = clsSQLite.GetFieldDataName("housha_id", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					int housha_id =Integer.parseInt((String)objVal); 
					
					objVal = clsSQLite.GetFieldDataName("save_name", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					String  save_name =(String)objVal; 

					//モード
					objVal = clsSQLite.GetFieldDataName("programing_mode", "STRING", cur);
					int  program_mode=Integer.parseInt((String)objVal); 

					//器械X座標
					objVal = clsSQLite.GetFieldDataName("kikai_x", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					// Values are parsed to double and turned back into text for the data object,
					// so a stored "12" reaches HoushaTraverseData as "12.0".
					double kikai_x =Double.parseDouble((String)objVal); 
					
					//器械Y座標
					objVal = clsSQLite.GetFieldDataName("kikai_y", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					double kikai_y =Double.parseDouble((String)objVal); 

					objVal = clsSQLite.GetFieldDataName("koushi_flg", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					int koushi_flg =Integer.parseInt((String)objVal); 

					objVal = clsSQLite.GetFieldDataName("koushi_x", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					double koushi_x =Double.parseDouble((String)objVal); 

					objVal = clsSQLite.GetFieldDataName("koushi_y", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					double koushi_y =Double.parseDouble((String)objVal); 
					
					objVal = clsSQLite.GetFieldDataName("houkou_kaku", "STRING", cur);
					if(!(objVal instanceof String)) continue;
					double houkou_kaku =Double.parseDouble((String)objVal); 
					
					// The genba ID passed here is the one read from the row, not the method
					// argument.
					list.add(new HoushaTraverseData(genba_ids,housha_id,save_name,program_mode,String.valueOf(kikai_x),String.valueOf(kikai_y),
							koushi_flg,String.valueOf(koushi_x),String.valueOf(koushi_y),String.valueOf(houkou_kaku) ));
					
				} while(cur.moveToNext());
			}
			
		} catch(Exception e){
			// Rethrown unchanged; the finally block still closes the cursor, and any failure while
			// closing is swallowed so it cannot replace this exception.
			throw e;
		} finally {
			if(cur != null){
				try { clsSQLite.CRclose(cur); }catch(Exception e){}
			}
		}
	}

	//---------------------------
	//最大放射IDを取得
	//---------------------------
	public static int getMaxHousyahouId(final clsSQLite clsSQLite, final Integer genbaId) throws Exception {
		//SQL文生成
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT");
		// With a genbaId the maximum covers only that genba's rows; with null the WHERE clause is
		// left out and the maximum is over the whole table.
		sb.append(" MAX(housha_id) ");
		sb.append("FROM");
		sb.append(" " + tableName + " ");
		if(genbaId != null){
			sb.append("WHERE");
			sb.append(" genba_id = ? ");
		}
		
		//パラメータ設定
		ArrayList<String> listType      = new ArrayList<String>();
		ArrayList<String> listParameter = new ArrayList<String>();
		
		// Added under the same test as the WHERE clause, so the number of bound values always
		// equals the number of placeholders.
		if(genbaId != null){
			listType.add("INT");
			listParameter.add(String.valueOf(genbaId));
		}
		
		return clsSQLite.getColumnNum(sb.toString(),listType,listParameter);
	}
	//---------------------------
	//書込
	//---------------------------
	public static void write(final clsSQLite clsSQLite,final int intGenbaId, final HoushaTraverseData HSDT) throws Exception {
		//SQL文生成
		String sql = "REPLACE INTO "+tableName+" ( genba_id, housha_id, save_name, programing_mode, kikai_x, kikai_y, koushi_flg, koushi_x,  koushi_y,  houkou_kaku ) VALUES (";
		// Ten placeholders, one per listed column in the same order; create_datetime and
		// update_datetime are not in the column list.
		sql = sql + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ";
		sql = sql + ") ";
		
		//パラメータ設定
		ArrayList<String> listType      = new ArrayList<String>();
		ArrayList<String> listParameter = new ArrayList<String>();
		
		listType.add("INT");
		// The genba ID is taken from the intGenbaId argument rather than from HSDT.
		listParameter.add(String.valueOf(intGenbaId));
		listType.add("INT");
		listParameter.add(String.valueOf(HSDT.getHoushaId()));
		listType.add("STRING");
		listParameter.add(String.valueOf(HSDT.getSaveName()));
		listType.add("INT");
		listParameter.add(String.valueOf(HSDT.getProgramingMode()));
		listType.add("STRING");
		// Coordinates and the direction angle are bound as STRING, the same type read uses to
		// fetch them.
		listParameter.add(String.valueOf(HSDT.getKikaiX()));
		listType.add("STRING");
		listParameter.add(String.valueOf(HSDT.getKikaiY()));
		listType.add("INT");
		listParameter.add(String.valueOf(HSDT.getKoushiFlg()));
		listType.add("STRING");
		listParameter.add(String.valueOf(HSDT.getKoushiX()));
		listType.add("STRING");
		listParameter.add(String.valueOf(HSDT.getKoushiY()));
		listType.add("STRING");
		listParameter.add(String.valueOf(HSDT.getHoukouKaku()));
		
		// With REPLACE INTO, SQLite deletes any row that conflicts on the table's unique
		// constraint before inserting. Saving an existing key therefore overwrites that row, and
		// the unlisted datetime columns take their defaults.
		clsSQLite.execute(sql, listType, listParameter);
	}
	

}
