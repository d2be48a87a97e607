/*
 * Reads and writes rows of the d_suijun table on the device, where each row ties a genba ID and a
 * suijun ID to a TP ID, a point name and the BM and BS values. Every method is static and keeps no
 * state beyond the shared table name. Each one assembles an SQL string with ? placeholders, fills
 * two parallel lists with a type tag and a string value for each placeholder, and hands both to
 * the clsSQLite helper. The read methods append SuijunData objects to a list the caller owns, and
 * write stores one object with REPLACE INTO, stamping both timestamps with SQLite's
 * datetime('now').
 */
package activity.android.dao;

import activity.android.data.SuijunData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 水準測量、縦断測量を管理するＤＡＯクラス
 */
public class SuijunDao {

	/* テーブル名(デバイス保存用) */
	static final String tableName = "d_suijun";


	/**
	 * 水準データの削除をします
	 * @param localDB
	 * @param genbaId
	 * @param suijunId
	 * @throws Exception
	 */
	static public void delete(clsSQLite localDB ,int genbaId,int suijunId) throws Exception{

		// Produces DELETE FROM d_suijun WHERE genba_id = ? AND suijun_id = ?, which removes every
		// row for that pair whatever its TP ID.
		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM")					 .append(" ").append(tableName).append(" ");
		sb.append("WHERE")							 .append(" ");
		sb.append("genba_id")						 .append(" ").append("=")								 .append(" ? ");
		sb.append("AND")							 .append(" ");
		sb.append("suijun_id")						 .append(" ").append("=")								 .append(" ? ");


		// The type list and the value list are read position by position against the placeholders,
		// so both must hold the same number of entries in the order of the ? marks: genba ID
		// first, then suijun ID.
		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();

		// where句
		whereTypeAL.add("INT"); whereValueAL.add(String.valueOf(genbaId));  // where句
		whereTypeAL.add("INT"); whereValueAL.add(String.valueOf(suijunId)); // where句

		localDB.exeDelete(sb.toString(), whereTypeAL, whereValueAL);

	}


	/**
	 * データ件数を取得します
	 * @param localDB
	 * @param genbaId  SQLのwhereに設定したい値。不要な場合はnull
	 * @return 引数の条件に合致する行数
	 * @throws Exception
	 */
	static public int count(clsSQLite localDB, Integer genbaId) throws Exception {

		// SQL組み立て
		StringBuilder sb = new StringBuilder();
		// With genbaId null no WHERE clause is added and the count covers the whole table. With
		// genbaId 3 the text becomes SELECT COUNT(*) FROM d_suijun WHERE genba_id = ? with the
		// single value "3".
		sb.append("SELECT")									.append(" ");
		sb.append("COUNT").append("(").append("*").append(") ");
		sb.append("FROM")									.append(" ").append(tableName).append(" ");
		if(genbaId != null){
		sb.append("WHERE")									.append(" ");
		sb.append("genba_id").append(" ").append("=")		.append(" ? ");
		}

		// 引数
		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();
		// Guarded by the same null test as the WHERE clause, so the parameter lists never hold an
		// entry without a placeholder, or the reverse.
		if(genbaId != null){
			whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(genbaId.intValue()));
		}

		// カウントを取得
		return localDB.getColumnNum(sb.toString(), whereTypeAL, whereValueAL);

	}


	/**
	 * 水準IDの最大値を取得します
	 * @param localDB
	 * @param genbaId  SQLのwhereに設定したい値。不要な場合はnull
	 * @return 引数の条件に合致する水準IDの最大値
	 * @throws Exception
	 */
	static public Integer getMaxSuijunId(clsSQLite localDB, Integer genbaId) throws Exception {

		// SQL組み立て
		StringBuilder sb = new StringBuilder();
		// Same as count except that the selected expression is MAX(suijun_id), giving the highest
		// suijun ID within the genba, or across the whole table when genbaId is null.
		sb.append("SELECT")												.append(" ");
		sb.append("MAX").append("(").append("suijun_id").append(") ");
		sb.append("FROM")												.append(" ").append(tableName).append(" ");
		if(genbaId != null){
		sb.append("WHERE")												.append(" ");
		sb.append("genba_id").append(" ").append("=")					.append(" ? ");
		}

		// 引数
		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();
		if(genbaId != null){
			whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(genbaId.intValue()));
		}

		// 最大値を取得
		return localDB.getColumnNum(sb.toString(), whereTypeAL, whereValueAL);

	}


	/**
	 * TP IDの最大値を取得します
	 * @param localDB
	 * @param genbaId  SQLのwhereに設定したい値。不要な場合はnull
	 * @return 引数の条件に合致するTP IDの最大値
	 * @throws Exception
	 */
	static public Integer getMaxSuijunTPId(clsSQLite localDB, Integer genbaId) throws Exception {

		// SQL組み立て
		StringBuilder sb = new StringBuilder();
		// Same pattern over tp_id. The maximum is taken over the whole genba, or the whole table
		// when genbaId is null, not per suijun ID.
		sb.append("SELECT")											.append(" ");
		sb.append("MAX").append("(").append("tp_id").append(") ");
		sb.append("FROM")											.append(" ").append(tableName).append(" ");
		if(genbaId != null){
		sb.append("WHERE")											.append(" ");
		sb.append("genba_id").append(" ").append("=")				.append(" ? ");
		}

		// 引数
		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();
		if(genbaId != null){
			whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(genbaId.intValue()));
		}

		// 最大値を取得
		return localDB.getColumnNum(sb.toString(), whereTypeAL, whereValueAL);

	}



	/**
	 * テーブルから、現場IDに一致するデータをArrayListに返します
	 *
	 * @param localDB
	 * @param alsz
	 * @param genba_id
	 * @throws Exception
	 */
	static public void read(clsSQLite localDB, ArrayList<SuijunData> alsz, int genba_id) throws Exception {
		// SELECT文の組み立て
		StringBuilder sb = new StringBuilder();

		// The two timestamp columns are selected, though the loop below never reads them. genba_id
		// is not selected because the caller's genba_id is copied into each SuijunData.
		sb.append("SELECT")					 .append(" ");
		sb.append("suijun_id")				 .append(",").append(" ");
		sb.append("tp_id")					 .append(",").append(" ");
		sb.append("point_name")				 .append(",").append(" ");
		sb.append("bm")						 .append(",").append(" ");
		sb.append("bs")						 .append(",").append(" ");
		sb.append("create_datetime")		 .append(",").append(" ");
		sb.append("update_datetime")		 .append(" ");
		sb.append("FROM")					 .append(" ").append(tableName).append(" ");
		sb.append("WHERE")					 .append(" ");
		sb.append("genba_id")				 .append(" ").append("=").append(" ? ");

		// 取得結果をカーソルで受け取ります。
		Cursor c =  localDB.exeSelect(sb.toString(),new String[]{String.valueOf(genba_id)});
		// The catch only rethrows. The try exists so the finally block closes the cursor both on
		// normal exit and on failure, including a NumberFormatException from parseInt.
		try{
			// 取得結果があれば…
			if (c != null) {

				// 先頭に移動します。
				if (c.moveToFirst()) {
					// 繰り返します。
					do {
						// カーソルからデータを取り出します
						Object oSuijunId = localDB.GetFieldDataName("suijun_id", "STRING", c);

						// A row whose suijun_id, or tp_id below, does not come back as a String is
						// skipped without error. A String that is not numeric makes parseInt
						// throw, which ends the whole read.
						if(oSuijunId instanceof String){

							// IDの取得
							int suijunId = Integer.parseInt((String) oSuijunId);

							// TP ID
							Object oTPId = localDB.GetFieldDataName("tp_id", "STRING", c);
							if(oTPId instanceof String){

								int tpId = Integer.parseInt((String) oTPId);

								// 点名
								Object oPointName = localDB.GetFieldDataName("point_name", "STRING", c);
								// Point name, BM and BS fall back to an empty string when the
								// helper returns anything other than a String, including null, so
								// such a row still yields an entry.
								String pointName = "";
								if(oPointName instanceof String){
									pointName = (String) oPointName;
								}

								// BM
								Object oBM = localDB.GetFieldDataName("bm", "STRING", c);
								String bm = "";
								if(oBM instanceof String){
									bm = (String) oBM;
								}

								// BS
								Object oBS = localDB.GetFieldDataName("bs", "STRING", c);
								String bs = "";
								if(oBS instanceof String){
									bs = (String) oBS;
								}

								// Entries are added in cursor order after whatever alsz already
								// holds. The list is never cleared here, so two calls with the
								// same list append the rows twice.
								SuijunData suijunData = new SuijunData(genba_id, suijunId, tpId, pointName, bm, bs);

								// ALに追加
								alsz.add(suijunData);

							}// TP ID
						}// IDの取得
					}while(c.moveToNext());	// データを移動します。無ければループを抜けます。
				}// 先頭に移動します。
			}// 取得結果があれば…
		}catch(Exception e){
			throw e;
		} finally{
			// カーソルを閉じます。クローズ時のエラーは無視します。
			if(c!=null){
				// A failure while closing is swallowed so it cannot replace an exception already
				// thrown from the try block.
				try{
					localDB.CRclose(c);
				}catch(Exception ignored){}
			}
		}
	}


	/**
	 * テーブルから、現場IDとTP IDを指定したデーターだけをArrayListに返します
	 *
	 * @param localDB
	 * @param alsz
	 * @param genba_id
	 * @param pid
	 * @throws Exception
	 */
	static public void read2(clsSQLite localDB, ArrayList<SuijunData> alsz, int genba_id, int pid) throws Exception {
		// SELECT文の組み立て
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT")					.append(" ");
		sb.append("suijun_id")				.append(",").append(" ");
		sb.append("tp_id")					.append(",").append(" ");
		sb.append("point_name")				.append(",").append(" ");
		sb.append("bm")						.append(",").append(" ");
		sb.append("bs")						.append(",").append(" ");
		sb.append("create_datetime")		.append(",").append(" ");
		sb.append("update_datetime")		.append(" ");
		sb.append("FROM")					.append(" ").append(tableName).append(" ");
		sb.append("WHERE")					.append(" ");
		sb.append("genba_id")				.append(" ").append("=").append(" ? ");
		sb.append("AND")					.append(" ");
		// Unlike read, this adds a tp_id filter, so only the rows of one TP within the genba come
		// back. The values are bound genba ID first, then pid.
		sb.append("tp_id")					.append(" ").append("=").append(" ? ");

		// 取得結果をカーソルで受け取ります。
		Cursor c =  localDB.exeSelect(sb.toString(),new String[]{String.valueOf(genba_id), String.valueOf(pid)});
		try{
			// 取得結果があれば…
			if (c != null) {

				// 先頭に移動します。
				if (c.moveToFirst()) {
					// 繰り返します。
					do {
						// カーソルからデータを取り出します
						Object oSuijunId = localDB.GetFieldDataName("suijun_id", "STRING", c);

						if(oSuijunId instanceof String){

							// IDの取得
							int suijunId = Integer.parseInt((String) oSuijunId);

							// TP ID
							Object oTPId = localDB.GetFieldDataName("tp_id", "STRING", c);
							if(oTPId instanceof String){

								int tpId = Integer.parseInt((String) oTPId);

								// 点名
								Object oPointName = localDB.GetFieldDataName("point_name", "STRING", c);
								String pointName = "";
								if(oPointName instanceof String){
									pointName = (String) oPointName;
								}

								// BM
								Object oBM = localDB.GetFieldDataName("bm", "STRING", c);
								String bm = "";
								if(oBM instanceof String){
									bm = (String) oBM;
								}

								// BS
								Object oBS = localDB.GetFieldDataName("bs", "STRING", c);
								String bs = "";
								if(oBS instanceof String){
									bs = (String) oBS;
								}

								SuijunData suijunData = new SuijunData(genba_id, suijunId, tpId, pointName, bm, bs);

								// ALに追加
								alsz.add(suijunData);

							}// TP ID
						}// IDの取得
					}while(c.moveToNext());	// データを移動します。無ければループを抜けます。
				}// 先頭に移動します。
			}// 取得結果があれば…
		}catch(Exception e){
			throw e;
		} finally{
			// カーソルを閉じます。クローズ時のエラーは無視します。
			if(c!=null){
				try{
					localDB.CRclose(c);
				}catch(Exception ignored){}
			}
		}
	}


	/**
	 * テーブルへデータを１つ書き込みます
	 *
	 * @param localDB
	 * @param suijunData
	 * @throws Exception
	 */
	static public void write(clsSQLite localDB, SuijunData suijunData) throws Exception {
		// REPLACE文の組み立て

		StringBuilder sb = new StringBuilder();

		// REPLACE INTO inserts a new row. When the row conflicts with a primary or unique key on
		// the table, it deletes the old row and inserts this one, so create_datetime is reset to
		// the current time together with update_datetime.
		sb.append("REPLACE INTO")		.append(" ").append(tableName).append(" ");
		sb.append("(")					;
		sb.append(" genba_id")			.append(",");
		sb.append(" suijun_id")			.append(",");
		sb.append(" tp_id")				.append(",");
		sb.append(" point_name")		.append(",");
		sb.append(" bm")				.append(",");
		sb.append(" bs")				.append(",");
		sb.append(" create_datetime")	.append(",");
		sb.append(" update_datetime")	.append(" ");
		sb.append(")")					.append(" ");
		sb.append("VALUES")				.append(" ");
		sb.append("(")					.append(" ");
		// Six ? placeholders, one per entry added to the lists below. The two timestamps are SQL
		// expressions, not parameters, so they take no list entry.
		sb.append("?")					.append(" ");  // genba_id
		sb.append(",?")					.append(" ");  // suijun_id
		sb.append(",?")					.append(" ");  // tp_id
		sb.append(",?")					.append(" ");  // point_name
		sb.append(",?")					.append(" ");  // bm
		sb.append(",?")					.append(" ");  // bs
		sb.append(",").append("datetime('now')").append(" "); // 作成日時
		sb.append(",").append("datetime('now')").append(" "); // 更新日時
		sb.append(")")					.append(" ");

		// Entries must follow the column order of the VALUES list: genba ID, suijun ID and TP ID
		// tagged INT, then point name, BM and BS tagged STRING.
		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();

		// 現場データIDの情報
		whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(suijunData.getGenbaId()));  // 現場ID

		// 水準ID
		whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(suijunData.getSuijun()));  // 水準ID

		// TP ID
		whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(suijunData.getTPId()));  // TP ID

		// 点名
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunData.getPointName()));

		// BM
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunData.getBm()));

		// BS
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunData.getBs()));

		// テーブルを更新
		localDB.execute(sb.toString(), whereTypeAL, whereValueAL);


	}


}
