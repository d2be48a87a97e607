/*
 * Manages the d_suijun_fh table, whose rows each belong to one suijun entry of a genba and carry a
 * suijun_fh ID with the foresight (fs), gh, survey point name, planned elevation and rcl values,
 * all stored as text. create must run before the other methods, since it alone defines the table
 * and its composite primary key (genba_id, suijun_id, suijun_fh_id). The other static methods
 * follow one pattern: build SQL with ? placeholders, fill parallel type and value lists, and pass
 * them to clsSQLite. delete clears all rows of one suijun entry, delete2 removes a single row,
 * read fills a caller's list with SuijunFhData, and write upserts one object.
 */
package activity.android.dao;

import activity.android.data.SuijunFhData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 水準測量、縦断測量を管理するＤＡＯクラス
 */
public class SuijunFhDao {

	/* テーブル名(デバイス保存用) */
	static final String tableName = "d_suijun_fh";  // 前視、後視が入ったテーブル


	/**
	 * テーブルを作成します。
	 */
	static public void create(clsSQLite localDB) throws Exception {
		// CREATE文の組み立て
		StringBuilder sb = new StringBuilder();

		sb.delete(0, sb.length());
		// Builds: create table d_suijun_fh ( genba_id integer, suijun_id integer, suijun_fh_id
		// integer, fs text, gh text, sokuten_name text, keikaku_h text, rcl text, create_datetime
		// text, update_datetime text, primary key(genba_id,suijun_id,suijun_fh_id));. The
		// statement has no IF NOT EXISTS, so SQLite rejects it when the table already exists, and
		// it should run only while the table is absent.
		sb                .append("create table ").append(tableName).append(" ");
		sb                .append("(");
		sb	              .append(" genba_id").append(" ").append("integer").append(",");
		sb	              .append(" suijun_id").append(" ").append("integer").append(",");
		sb	              .append(" suijun_fh_id").append(" ").append("integer").append(",");
		sb	              .append(" fs").append(" ").append("text").append(","); // 前視
		sb				  .append(" gh").append(" ").append("text").append(",");
		sb				  .append(" sokuten_name").append(" ").append("text").append(",");
		sb				  .append(" keikaku_h").append(" ").append("text").append(","); // 計画標高
		sb				  .append(" rcl").append(" ").append("text").append(",");
		sb	              .append(" create_datetime").append(" ").append("text").append(",");
		sb	              .append(" update_datetime").append(" ").append("text");
		// The composite key is what lets write replace a row in place. A second write with the
		// same genba, suijun and suijun_fh IDs overwrites that row instead of adding one.
		sb				  .append(", primary")		.append(" ");
		sb				  .append("key")			.append("(");
		sb				  .append("genba_id")		.append(",");		// 現場ＩＤ
		sb				  .append("suijun_id")		.append(",");		// 水準データＩＤ
		sb				  .append("suijun_fh_id")	.append("")			// 後視前視ＩＤ
		;	// 主キー
		sb				  .append(")");
		sb				  .append(")");		// テーブル定義の閉じ
		sb                .append(";");

		// The statement has no placeholders, so both lists stay empty.
		ArrayList<String> whereTypeAL  = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();

		localDB.execute(sb.toString(), whereTypeAL, whereValueAL);

	}


	/**
	 * データの削除をします
	 * @param localDB
	 * @param genbaId
	 * @param suijunId
	 * @throws Exception
	 */
	static public void delete(clsSQLite localDB ,int genbaId,int suijunId) throws Exception{

		StringBuilder sb = new StringBuilder();

		// Removes every row for the genba and suijun pair, which is all of that suijun entry's
		// child rows at once, whatever their suijun_fh IDs.
		sb.append("DELETE FROM")				 .append(" ").append(tableName).append(" ");
		sb.append("WHERE")							 .append(" ");
		sb.append("genba_id")						 .append(" ").append("=")								 .append(" ? ");
		sb.append("AND")							 .append(" ");
		sb.append("suijun_id")						 .append(" ").append("=")								 .append(" ? ");

		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();

		// where句
		whereTypeAL.add("INT"); whereValueAL.add(String.valueOf(genbaId));  // where句
		whereTypeAL.add("INT"); whereValueAL.add(String.valueOf(suijunId)); // where句

		localDB.exeDelete(sb.toString(), whereTypeAL, whereValueAL);

	}


	/**
	 * データの削除をします
	 * @param localDB
	 * @param genbaId
	 * @param nfh  水準ID
	 * @param pfh  前視後視ID
	 * @throws Exception
	 */
	static public void delete2(clsSQLite localDB ,int genbaId,String nfh,String pfh ) throws Exception{

		StringBuilder sb = new StringBuilder();

		// Matches all three primary key columns, so at most one row is deleted.
		sb.append("DELETE FROM")				 .append(" ").append(tableName).append(" ");
		sb.append("WHERE")							 .append(" ");
		sb.append("genba_id")						 .append(" ").append("=")								 .append(" ? ");
		sb.append("AND")							 .append(" ");
		sb.append("suijun_id")						 .append(" ").append("=")								 .append(" ? ");
		sb.append("AND")							 .append(" ");
		sb.append("suijun_fh_id")						 .append(" ").append("=")								 .append(" ? ");


		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();

		// where句
		whereTypeAL.add("INT"); whereValueAL.add(String.valueOf(genbaId));  // where句
		// nfh and pfh arrive as strings but are tagged INT like the genba ID. They are bound
		// suijun_id first, then suijun_fh_id, matching the placeholder order.
		whereTypeAL.add("INT"); whereValueAL.add(String.valueOf(nfh)); // where句
		whereTypeAL.add("INT"); whereValueAL.add(String.valueOf(pfh)); // where句

		localDB.exeDelete(sb.toString(), whereTypeAL, whereValueAL);

	}

	/**
	 * 水準の後視、前視のデータ件数を取得します
	 * @param localDB
	 * @param genbaId  SQLのwhereに設定したい値。不要な場合はnull
	 * @param suijunId  SQLのwhereに設定したい値。不要な場合はnull
	 * @return 引数の条件に合致する行数
	 * @throws Exception
	 */
	static public int count2(clsSQLite localDB, Integer genbaId, Integer suijunId) throws Exception {

		// SQL組み立て
		StringBuilder sb = new StringBuilder();
		// Each filter is optional and independent. With both null, the count covers the table.
		// genbaId 2 and suijunId 5 give WHERE genba_id = ? AND suijun_id = ?, bound to "2" and
		// "5". genbaId null and suijunId 5 give WHERE suijun_id = ?, bound to "5" alone.
		sb.append("SELECT")									.append(" ");
		sb.append("COUNT").append("(").append("*").append(") ");
		sb.append("FROM")									.append(" ").append(tableName).append(" ");
		if(genbaId != null){
		sb.append("WHERE")									.append(" ");
		sb.append("genba_id").append(" ").append("=")		.append(" ? ");
		}
		if(suijunId != null){
			// 現場IDの条件が無い場合はWHEREから始めます
			sb.append(genbaId != null ? " AND " : "WHERE ");
		sb.append("suijun_id").append(" ").append("=")		.append(" ? ");
		}

		// 引数
		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();
		// Values are added in the same order as the conditions, genba ID before suijun ID, which
		// keeps each value paired with its placeholder.
		if(genbaId != null){
			whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(genbaId.intValue()));
		}
		if(suijunId != null){
			whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(suijunId.intValue()));
		}

		// カウントを取得
		return localDB.getColumnNum(sb.toString(), whereTypeAL, whereValueAL);

	}


	/**
	 * テーブルのデータ件数を取得します
	 * @param localDB
	 * @param genbaId  SQLのwhereに設定したい値。不要な場合はnull
	 * @return 引数の条件に合致する行数
	 * @throws Exception
	 */
	static public int count(clsSQLite localDB, Integer genbaId) throws Exception {

		// SQL組み立て
		StringBuilder sb = new StringBuilder();
		// Counts the child rows for the whole genba, or every row in the table when genbaId is
		// null. count2 with a null suijunId builds the same statement.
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
		// Takes MAX(suijun_id) over this child table, so the result reflects only suijun entries
		// that already have at least one row here.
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
	 * テーブルから、現場IDに一致するデータをArrayListに返します
	 *
	 * @param localDB
	 * @param alsz
	 * @param genba_id
	 * @throws Exception
	 */
	static public void read(clsSQLite localDB, ArrayList<SuijunFhData> alsz, int genba_id) throws Exception {
		// SELECT文の組み立て
		StringBuilder sb = new StringBuilder();

		// Selects every column except genba_id, which is taken from the parameter for each
		// SuijunFhData. The timestamps are selected but never read below.
		sb.append("SELECT")					 .append(" ");
		sb.append("suijun_id")				 .append(",").append(" ");
		sb.append("suijun_fh_id")			 .append(",").append(" ");
		sb.append("fs")						 .append(",").append(" ");
		sb.append("gh")						 .append(",").append(" ");
		sb.append("sokuten_name")			 .append(",").append(" ");
		sb.append("keikaku_h")				 .append(",").append(" ");
		sb.append("rcl")					  .append(",").append(" ");
		sb.append("create_datetime")		 .append(",").append(" ");
		sb.append("update_datetime")		 .append(" ");
		sb.append("FROM")					 .append(" ").append(tableName).append(" ");
		sb.append("WHERE")					 .append(" ");
		sb.append("genba_id")				 .append(" ").append("=").append(" ? ");

		// 取得結果をカーソルで受け取ります。
		Cursor c =  localDB.exeSelect(sb.toString(),new String[]{String.valueOf(genba_id)});
		// The catch only rethrows. The finally block closes the cursor whether the loop finishes
		// or a parseInt on a non-numeric ID throws.
		try{
			// 取得結果があれば…
			if (c != null) {

				// 先頭に移動します。
				if (c.moveToFirst()) {
					// 繰り返します。
					do {
						// カーソルからデータを取り出します
						Object	oSuijunId= localDB.GetFieldDataName("suijun_id", "STRING", c);

						// IDが取得できた場合のみ処理
						if(oSuijunId instanceof String){

							// IDの取得
							int suijunId = Integer.parseInt((String) oSuijunId);	// 水準のＩＤ

							/* 1:N の N側のデータ 前視後視 */
							Object	oSuijunFhId = localDB.GetFieldDataName("suijun_fh_id", "STRING", c);

							// IDが取得できた場合のみ処理
							if(oSuijunFhId instanceof String){

								// IDの取得
								int suijunFhId = Integer.parseInt((String) oSuijunFhId);	// 前視後視のＩＤ

								// 前視
								Object oFS = localDB.GetFieldDataName("fs", "STRING", c);
								// Each text field defaults to an empty string when the helper does
								// not return a String. A row whose suijun_id or suijun_fh_id is
								// not a String has already been skipped above without any error.
								String fs = "";
								if(oFS instanceof String){
									fs = (String) oFS;
								}

								// GH
								Object oGH = localDB.GetFieldDataName("gh", "STRING", c);
								String gh = "";
								if(oGH instanceof String){
									gh = (String) oGH;
								}

								// 測点名称
								Object oSokutenName = localDB.GetFieldDataName("sokuten_name", "STRING", c);
								String sokutenName = "";
								if(oSokutenName instanceof String){
									sokutenName = (String) oSokutenName;
								}

								// 計画標高
								Object oKeikakuH = localDB.GetFieldDataName("keikaku_h", "STRING", c);
								String keikakuH = "";
								if(oKeikakuH instanceof String){
									keikakuH = (String) oKeikakuH;
								}

								// RCL
								Object oRcl = localDB.GetFieldDataName("rcl", "STRING", c);
								// rcl is the last field read. The object built next receives the
								// values in constructor order (genba, suijun, suijun_fh, fs, gh,
								// point name, planned elevation, rcl) and is appended after
								// whatever alsz already holds.
								String rcl = "";
								if(oRcl instanceof String){
									rcl = (String) oRcl;
								}

								// 水準データ
								SuijunFhData suijunFhData = new SuijunFhData(genba_id, suijunId, suijunFhId,
										 fs, gh, sokutenName, keikakuH, rcl);

								// ALに追加
								alsz.add(suijunFhData);

							}	// IDが取得できた場合のみ処理
						}	// IDが取得できた場合のみ処理
					}while(c.moveToNext());	// データを移動します。無ければループを抜けます。
				}// 先頭に移動します。
			}// 取得結果があれば…
		}catch(Exception e){
			throw e;
		} finally{
			// カーソルを閉じます。クローズ時のエラーは無視します。
			if(c!=null){
				// Close errors are swallowed so they cannot replace an exception raised while
				// reading.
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
	 * @param suijunFhData
	 * @throws Exception
	 */
	static public void write(clsSQLite localDB, SuijunFhData suijunFhData) throws Exception {
		// REPLACE文の組み立て

		StringBuilder sb = new StringBuilder();

		// Because create defines a composite primary key, REPLACE INTO deletes any row with the
		// same genba, suijun and suijun_fh IDs and then inserts this one. As a result,
		// create_datetime as well as update_datetime becomes the current time on each write.
		sb.append("REPLACE INTO")		.append(" ").append(tableName).append(" ");
		sb.append("(")					;
		sb.append(" genba_id")			.append(",");
		sb.append(" suijun_id")			.append(",");
		sb.append(" suijun_fh_id")		.append(",");
		sb.append(" fs")				.append(",");
		sb.append(" gh")				.append(",");
		sb.append(" sokuten_name")		.append(",");
		sb.append(" keikaku_h")			.append(",");
		sb.append(" rcl")				.append(",");
		sb.append(" create_datetime")	.append(",");
		sb.append(" update_datetime")	.append(" ");
		sb.append(")")					.append(" ");
		sb.append("VALUES")				.append(" ");
		sb.append("(")					.append(" ");
		// Eight placeholders cover the eight data columns. The two datetime('now') calls are
		// inline SQL and take no list entries.
		sb.append("?")					.append(" ");  // genba_id
		sb.append(",?")					.append(" ");  // suijun_id
		sb.append(",?")					.append(" ");  // suijun_fh_id
		sb.append(",?")					.append(" ");  // fs
		sb.append(",?")					.append(" ");  // gh
		sb.append(",?")					.append(" ");  // sokuten_name
		sb.append(",?")					.append(" ");  // keikaku_h
		sb.append(",?")					.append(" ");  // rcl
		sb.append(",").append("datetime('now')").append(" ");  // 作成日時
		sb.append(",").append("datetime('now')").append(" ");  // 更新日時
		sb.append(")")					.append(" ");

		// The lists must match the placeholder order: three INT-tagged IDs (genba, suijun,
		// suijun_fh), followed by five STRING-tagged fields (fs, gh, point name, planned
		// elevation, rcl).
		ArrayList<String> whereTypeAL = new ArrayList<String>();
		ArrayList<String> whereValueAL = new ArrayList<String>();

		// 現場データIDの情報
		whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(suijunFhData.getGenbaId()));  // 現場ID

		// 水準データID
		whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(suijunFhData.getSuijunId()));  // 水準ID

		// 前視、後視データID
		whereTypeAL.add("INT");		whereValueAL.add(String.valueOf(suijunFhData.getSuijunFhId()));  // 後視、前視ID

		// 前視
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunFhData.getFs()));

		// GH
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunFhData.getGh()));

		// 測点名称
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunFhData.getSokutenName()));

		// 計画標高
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunFhData.getKeikakuH()));

		// RCL
		whereTypeAL.add("STRING");	whereValueAL.add(String.valueOf(suijunFhData.getRcl()));

		// テーブルを更新
		localDB.execute(sb.toString(), whereTypeAL, whereValueAL);

	}


}
