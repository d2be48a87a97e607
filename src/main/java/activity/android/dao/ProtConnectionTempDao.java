/*
 * Loads, saves and removes the connection rows of one genba_id in the d_prot_connection table
 * through clsSQLite. The read method turns each row into a Connection by looking up its start and
 * end Zahyou objects in a list the caller supplies, and appends the results to the caller's
 * ConnectionList. The write method stores one Connection with REPLACE INTO, and the delete method
 * removes one row by genba_id and connection_id. The deleteOnRosen method first collects the IDs
 * of the rows whose start or end kanmuri has rosen_flg 1, closes that cursor, and then deletes
 * those rows one at a time.
 */
package activity.android.dao;

import activity.android.data.Connection;
import activity.android.data.ConnectionList;
import activity.android.data.Zahyou;
import activity.android.data.ZahyouList;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class ProtConnectionTempDao {

	/**
	 * Table name used by all four methods; the SQL in deleteOnRosen also reads m_kanmuri.
	 */
	static final String tableName = "d_prot_connection";
	
	/**
	 * Appends to conList without clearing it, so calling this twice with the same list adds the
	 * same rows twice.
	 */
	public static void read(clsSQLite db, int iGenbaId, ConnectionList conList,
			ZahyouList zahyouListAll) throws Exception {

		// With no Zahyou to match against, no row could become a Connection, so the query is
		// skipped.
		if (zahyouListAll == null) {
			return;
		}
		else if (zahyouListAll.size() <= 0) {
			return;
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT");
		sql.append(" connection_id,");
		sql.append(" st_zahyou_id,");
		sql.append(" st_kanmuri_id,");
		sql.append(" en_zahyou_id,");
		sql.append(" en_kanmuri_id ");
		sql.append("FROM");
		sql.append(" " + tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");
		
		Cursor c = null;
		
		try {
			// 施工IDを指定して読込
			c = db.exeSelect(sql.toString(), new String[] {String.valueOf(iGenbaId)});
			
			// A missing cursor or an empty result returns and leaves conList unchanged.
			if (c == null) {
				return;
			}
			else if (! c.moveToFirst()) {
				return;
			}
			
			int iConnectionID = 0;
			int iStartZahyouID = 0;
			int iStartKanmuriID = 0;
			Zahyou zahyouStart = null;
			int iEndZahyouID = 0;
			int iEndKanmuriID = 0;
			Zahyou zahyouEnd = null;
			
			do {
				Object obj;

				obj = db.GetFieldDataName("connection_id", "STRING", c);
				if (obj instanceof String)
					iConnectionID = Integer.parseInt((String)obj);
				else {
					// Inside a do-while, continue jumps to the moveToNext condition, so a row
					// whose field is not a String is skipped and the loop goes on; numeric text
					// that is not an int makes parseInt throw instead.
					continue;
				}
				
				obj = db.GetFieldDataName("st_zahyou_id", "STRING", c);
				if (obj instanceof String)
					iStartZahyouID = Integer.parseInt((String)obj);
				else {
					continue;
				}
				obj = db.GetFieldDataName("st_kanmuri_id", "STRING", c);
				if (obj instanceof String)
					iStartKanmuriID = Integer.parseInt((String)obj);
				else {
					continue;
				}
				// the last matching coordinate wins
				zahyouStart = null;
				// Only Zahyou whose getNoLineg() is 0 can match, and both the ID and the kanmuri
				// ID must be equal.
				for (Zahyou z : zahyouListAll) {
					if (z.getNoLineg() == 0 &&
							z.getId() == iStartZahyouID && z.getKanmuriId() == iStartKanmuriID) {
						zahyouStart = z;
					}
				}
				// A row whose endpoint has no match in zahyouListAll is dropped, and it stays in
				// the table.
				if (zahyouStart == null) {
					continue;
				}
				
				obj = db.GetFieldDataName("en_zahyou_id", "STRING", c);
				if (obj instanceof String)
					iEndZahyouID = Integer.parseInt((String)obj);
				else {
					continue;
				}
				obj = db.GetFieldDataName("en_kanmuri_id", "STRING", c);
				if (obj instanceof String)
					iEndKanmuriID = Integer.parseInt((String)obj);
				else {
					continue;
				}
				zahyouEnd = null;
				for (Zahyou z : zahyouListAll) {
					if (z.getNoLineg() == 0 &&
							z.getId() == iEndZahyouID && z.getKanmuriId() == iEndKanmuriID) {
						zahyouEnd = z;
					}
				}
				if (zahyouEnd == null) {
					continue;
				}
				
				Connection con = new Connection(iConnectionID, zahyouStart, zahyouEnd);
				
				conList.add(con);
				
			} while (c.moveToNext());
		}
		catch (Exception ex) {
			// Rethrows unchanged; the finally block still closes the cursor first.
			throw ex;
		}
		finally {
			if (c != null) {
				try {
					// Any error while closing is swallowed, so it cannot replace an exception from
					// the query.
					db.CRclose(c);
				}
				catch (Exception ex) {
				}
			}
		}
	};
	
	/**
	 * The IDs are written into the SQL as decimal int text, so no quoting or placeholders are
	 * needed.
	 */
	public static void write(clsSQLite db, int iGenbaId, Connection con) throws Exception {

		int iStartZahyouID = con.getStartZahyouId();
		int iStartKanmuriID = con.getStartKanmuriId();
		int iEndZahyouID = con.getEndZahyouId();
		int iEndKanmuriID = con.getEndKanmuriId();
		con.isInserted();
		con.isDeleted();

		String sSQL = "";
		
		// SQLite's REPLACE deletes any row that conflicts on a unique key before inserting, so
		// saving an existing connection overwrites it.
		sSQL = "REPLACE INTO " + tableName + " ( genba_id, connection_id, st_zahyou_id, st_kanmuri_id, en_zahyou_id, en_kanmuri_id ) VALUES (";
		sSQL += " " + String.valueOf(iGenbaId) + ",";
		sSQL += " " + String.valueOf(con.getId()) + ",";
		sSQL += " " + String.valueOf(iStartZahyouID) + ",";
		sSQL += " " + String.valueOf(iStartKanmuriID) + ",";
		sSQL += " " + String.valueOf(iEndZahyouID) + ",";
		sSQL += " " + String.valueOf(iEndKanmuriID) + " ";
		sSQL += ") ";
		
		// The statement has no placeholders, so both parameter lists are empty.
		db.execute(sSQL, new ArrayList<String>(), new ArrayList<String>());
	}
	
	public static void delete(clsSQLite db, int iGenbaId, int iConnectionId) throws Exception {
		
		StringBuilder sql = new StringBuilder();

		sql.append("DELETE FROM");
		sql.append(" " + tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");
		sql.append("AND");
		sql.append(" connection_id = ? ");
		
		ArrayList<String> paramType = new ArrayList<String>();
		ArrayList<String> param = new ArrayList<String>();
		
		// Types and values are paired by index and must follow the order of the ? placeholders:
		// genba_id, then connection_id.
		paramType.add("INT");
		param.add(String.valueOf(iGenbaId));
		
		paramType.add("INT");
		param.add(String.valueOf(iConnectionId));
		
		db.exeDelete(sql.toString(), paramType, param);
	}
	
	public static void deleteOnRosen(clsSQLite db, int iGenbaId) throws Exception {

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT");
		sql.append(" a.connection_id ");
		sql.append("FROM");
		sql.append(" " + tableName + " AS a ");
		// With LEFT JOIN, a kanmuri ID that has no m_kanmuri row gives a NULL rosen_flg, which
		// never equals 1. Such an end alone never selects the connection.
		sql.append("LEFT OUTER JOIN");
		sql.append(" m_kanmuri AS b ");
		sql.append("ON");
		sql.append(" a.genba_id = b.genba_id ");
		sql.append("AND");
		sql.append(" a.st_kanmuri_id = b.kanmuri_id ");
		sql.append("LEFT OUTER JOIN");
		sql.append(" m_kanmuri AS c ");
		sql.append("ON");
		sql.append(" a.genba_id = c.genba_id ");
		sql.append("AND");
		sql.append(" a.en_kanmuri_id = c.kanmuri_id ");
		sql.append("WHERE");
		sql.append(" a.genba_id = ? ");
		sql.append("AND");
		sql.append(" (");
		// Because of the OR, a connection whose start kanmuri has rosen_flg 1 is removed even when
		// its end kanmuri has rosen_flg 0.
		sql.append(" b.rosen_flg = " + String.valueOf(1) + " ");
		sql.append("OR");
		sql.append(" c.rosen_flg = " + String.valueOf(1) + " ");
		sql.append(") ");
		
		Cursor c = null;
		
		try {
			// 施工IDを指定して読込
			c = db.exeSelect(sql.toString(), new String[] {String.valueOf(iGenbaId)});
			
			if (c == null) {
				return;
			}
			else if (! c.moveToFirst()) {
				return;
			}
			
			int iConnectionID = 0;
			ArrayList<Integer> alConnectionID = new ArrayList<Integer>();
			
			do {
				Object obj;
				
				obj = db.GetFieldDataName("connection_id", "STRING", c);
				
				if (obj instanceof String)
					iConnectionID = Integer.parseInt((String)obj);
				else {
					continue;
				}
				
				alConnectionID.add(iConnectionID);
				
			} while (c.moveToNext());
			
			// The cursor is closed before any DELETE runs, and set to null so that the finally
			// block does not close it again.
			db.CRclose(c);
			c = null;
			
			// If the joins return a connection_id more than once, the second DELETE matches no
			// rows, so repeats cause no harm.
			for (int ii = 0 ; ii < alConnectionID.size() ; ii ++) {
				
				iConnectionID = alConnectionID.get(ii);
				
				StringBuilder sqlDel = new StringBuilder();

				sqlDel.append("DELETE FROM");
				sqlDel.append(" " + tableName + " ");
				sqlDel.append("WHERE");
				sqlDel.append(" genba_id = ? ");
				sqlDel.append("AND");
				sqlDel.append(" connection_id = ? ");
				
				ArrayList<String> paramType = new ArrayList<String>();
				ArrayList<String> param = new ArrayList<String>();
				
				paramType.add("INT");
				param.add(String.valueOf(iGenbaId));
				
				paramType.add("INT");
				param.add(String.valueOf(iConnectionID));
				
				db.exeDelete(sqlDel.toString(), paramType, param);
			}
			
		}
		finally {
			if (c != null) {
				try {
					db.CRclose(c);
				}
				catch (Exception ex) {
				}
			}
		}
	}
}
