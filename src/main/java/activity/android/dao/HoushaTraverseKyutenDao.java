/*
 * Reads and writes the d_housha_traverse_kyuten table, whose rows sit under a genba ID and a
 * housha ID and carry their own kyuten ID, through the shared clsSQLite helper. Each static method
 * builds SQL text and binds its values in parallel type/value lists or an argument array before
 * one helper call. No state is kept between calls beyond the table name. delete and
 * getMaxHousya_kyutenId narrow their scope step by step as their Integer arguments are given, read
 * fills a caller-owned list for one genba, and write inserts or replaces one row.
 */
package activity.android.dao;

import activity.android.data.HoushaTraverseKyutenData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class HoushaTraverseKyutenDao {

	
	/**
	 * Joined into every SQL string in this class as plain text.
	 */
	static final String tableName = "d_housha_traverse_kyuten";
	//---------------------------
	//削除
	//---------------------------
	public static void delete(final clsSQLite clsSQLite ,Integer genba_id,Integer housha_id) throws Exception{
		//SQL文生成
		StringBuilder sb = new StringBuilder();
			
		// The WHERE clause narrows as arguments are given: both IDs delete one housha's rows,
		// genba_id alone deletes every row of that genba, and a null genba_id deletes the whole
		// table, with housha_id ignored in that case.
		sb.append("DELETE FROM");
		sb.append(" " + tableName + " ");
		if(genba_id != null){
			sb.append("WHERE");
			sb.append(" genba_id = ? ");
			if(housha_id != null){
				sb.append("AND");
				 sb.append(" housha_id = ? ");
			}
		}
			
		//パラメータ設定
		ArrayList<String> listType      = new ArrayList<String>();
		ArrayList<String> listParameter = new ArrayList<String>();
			
		// Built under the same nested tests as the WHERE clause, so for example (5, null) binds
		// one value and (5, 2) binds 5 then 2.
		if(genba_id != null){
			listType.add("INT");
			listParameter.add(String.valueOf(genba_id));
			if(housha_id != null){
				listType.add("INT");
				listParameter.add(String.valueOf(housha_id));
			}
		}
			
		//SQLで削除
		clsSQLite.exeDelete(sb.toString(), listType, listParameter);
	}
		
		//---------------------------
		//取得
		//---------------------------
		public static void read(clsSQLite clsSQLite, ArrayList<HoushaTraverseKyutenData> list,int genba_id) throws Exception {
			
			//SQL文生成
			StringBuilder sb = new StringBuilder();
			
			// Columns are read by name below, so their order here does not affect the loop.
			sb.append("SELECT");
			sb.append(" genba_id,");
			sb.append(" housha_id,");
			sb.append(" housha_kyuten_id,");
			sb.append(" sokukaku,");
			sb.append(" sokukyori,");
			sb.append(" x_zahyou,");
			sb.append(" y_zahyou,");
			sb.append(" z_zahyou,");
			sb.append(" create_datetime,");
			sb.append(" update_datetime ");
			sb.append("FROM");
			sb.append(" " + tableName + " ");
			sb.append("WHERE");
			sb.append(" genba_id = ? ");
			
			//SQL文実行
			Cursor cur = null;

			try {
				// One placeholder, filled with the genba ID as text.
				cur = clsSQLite.exeSelect(sb.toString(), new String[]{String.valueOf(genba_id)});
				// A null cursor returns normally and leaves the list unchanged.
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
						// A non-String value skips the row; continue goes to the while test, so
						// the cursor still advances.
						if(!(objVal instanceof String)) continue;
						int genba_ids =Integer.parseInt((String)objVal); 
						
						objVal = clsSQLite.GetFieldDataName("housha_id", "STRING", cur);
						if(!(objVal instanceof String)) continue;
						int housha_id =Integer.parseInt((String)objVal); 
						
						objVal = clsSQLite.GetFieldDataName("housha_kyuten_id", "STRING", cur);
						if(!(objVal instanceof String)) continue;
						// A value that is not a whole number makes parseInt throw, which ends the
						// read with earlier rows already appended.
						int  housha_kyuten_id =Integer.parseInt((String)objVal); 

						objVal = clsSQLite.GetFieldDataName("sokukaku", "STRING", cur);
						if(!(objVal instanceof String)) continue;
						// Numeric fields are parsed to double and turned back into text for the
						// data object, so a stored "1.50" becomes "1.5".
						double sokukaku =Double.parseDouble((String)objVal); 
						
						objVal = clsSQLite.GetFieldDataName("sokukyori", "STRING", cur);
						if(!(objVal instanceof String)) continue;
						double sokukyori =Double.parseDouble((String)objVal); 

						//X座標
						objVal = clsSQLite.GetFieldDataName("x_zahyou", "STRING", cur);
						if(!(objVal instanceof String)) continue;
						double x_zahyou =Double.parseDouble((String)objVal); 

						//Y座標
						objVal = clsSQLite.GetFieldDataName("y_zahyou", "STRING", cur);
						if(!(objVal instanceof String)) continue;
						double y_zahyou =Double.parseDouble((String)objVal); 

						//Z座標
						objVal = clsSQLite.GetFieldDataName("z_zahyou", "STRING", cur);
						if(!(objVal instanceof String)) continue;
						double z_zahyou =Double.parseDouble((String)objVal); 
						
						// genba_ids and housha_id come from the row itself; the housha ID is not
						// filtered, so rows of every housha in the genba are returned.
						list.add(new HoushaTraverseKyutenData(genba_ids,housha_id,housha_kyuten_id,String.valueOf(sokukaku),String.valueOf(sokukyori),String.valueOf(x_zahyou),String.valueOf(y_zahyou),String.valueOf(z_zahyou) ));
						
					} while(cur.moveToNext());
				}
				
			} catch(Exception e){
				// Rethrown unchanged; the finally block still closes the cursor, and errors from
				// closing are swallowed.
				throw e;
			} finally {
				if(cur != null){
					try { clsSQLite.CRclose(cur); }catch(Exception e){}
				}
			}
		}
		
		//---------------------------
		//最大housha_kyuten_idを取得
		//---------------------------
		public static int getMaxHousya_kyutenId(final clsSQLite clsSQLite, final Integer genbaId, final Integer housaId) throws Exception {
			//SQL文生成
			StringBuilder sb = new StringBuilder();
			
			sb.append("SELECT");
			// Scope narrows as in delete: genba and housha, genba only, or the whole table when
			// genbaId is null.
			sb.append(" MAX(housha_kyuten_id) ");
			sb.append("FROM");
			sb.append(" " + tableName + " ");
			if(genbaId != null){
				sb.append("WHERE");
				sb.append(" genba_id = ? ");
				if(housaId != null){
					sb.append("AND");
					sb.append(" housha_id = ? ");
				}
			}
			
			//パラメータ設定
			ArrayList<String> listType      = new ArrayList<String>();
			ArrayList<String> listParameter = new ArrayList<String>();
			
			// Added under the same tests as the WHERE clause, keeping the placeholder and value
			// counts equal.
			if(genbaId != null){
				listType.add("INT");
				listParameter.add(String.valueOf(genbaId));
				if(housaId != null){
					listType.add("INT");
					listParameter.add(String.valueOf(housaId));
				}
			}
			
			return clsSQLite.getColumnNum(sb.toString(),listType,listParameter);
		}
		//---------------------------
		//書込
		//---------------------------
		public static void write(final clsSQLite clsSQLite,final int intGenbaId,final int intHoushaId, final HoushaTraverseKyutenData HTKD) throws Exception {
			//SQL文生成
			String sql = "REPLACE INTO "+tableName+" ( genba_id, housha_id, housha_kyuten_id, sokukaku, sokukyori, x_zahyou, y_zahyou, z_zahyou ) VALUES (";
			// Eight placeholders, in the order of the column list above.
			sql = sql + " ?, ?, ?, ?, ?, ?, ?, ? ";
			sql = sql + ") ";
			
			//パラメータ設定
			ArrayList<String> listType      = new ArrayList<String>();
			ArrayList<String> listParameter = new ArrayList<String>();
			
			listType.add("INT");
			// The genba and housha IDs come from the arguments; only the kyuten ID and the
			// measurements come from HTKD.
			listParameter.add(String.valueOf(intGenbaId));
			listType.add("INT");
			listParameter.add(String.valueOf(intHoushaId));
			listType.add("INT");
			listParameter.add(String.valueOf(HTKD.getHoushaKyutenId()));
			listType.add("STRING");
			listParameter.add(String.valueOf(HTKD.getSokukaku()));
			listType.add("STRING");
			listParameter.add(String.valueOf(HTKD.getSokukyori()));
			listType.add("STRING");
			listParameter.add(String.valueOf(HTKD.getXZahyou()));
			listType.add("STRING");
			listParameter.add(String.valueOf(HTKD.getYZahyou()));
			listType.add("STRING");
			listParameter.add(String.valueOf(HTKD.getZZahyou()));
			
			// REPLACE INTO replaces a row that conflicts on the table's unique constraint, so
			// writing an existing key overwrites it.
			clsSQLite.execute(sql, listType, listParameter);
		}
		
}
