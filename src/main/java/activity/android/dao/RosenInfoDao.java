/*
 * Counts, reads, deletes and writes rows of the m_rosen_info table, each call scoped to one
 * genba_id, through the clsSQLite helper passed into every static method. Counting and deletion
 * bind values through parallel type and value lists. The read overloads walk a Cursor and append
 * one RosenInfoData per accepted row to a list the caller owns. Two of the queries join d_zahyou
 * on genba_id and zahyou_id so they can filter on coordinate columns. write stores one
 * RosenInfoData with REPLACE INTO, and get_rosen_count resolves a kanmuri name through KanmuriDao
 * before taking the highest sort value for it.
 */
package activity.android.dao;

import activity.android.data.RosenInfoData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * Every method is static and takes the database helper as its first argument, so the class holds
 * no connection or state beyond the table name.
 */
public class RosenInfoDao {

	/** テーブル名 */
	static final String tableName = "m_rosen_info";

	/**
    //######################################################
    // * 登録されている路線数を取得する<br>
    // * <br>
    //######################################################
    // *
    // * @param genbaId
    // * @return 路線数
    // * @throws Exception
    //######################################################
	 */
	public static int count(clsSQLite db, int genbaId) throws Exception {

        // The single placeholder is filled from param_type and param_valu, whose entries must stay
        // in the same order as the ? marks; genbaId is sent as its decimal text tagged "INT".
        StringBuilder sql = new StringBuilder()
		.append("SELECT").append(" COUNT(*) ")
		.append("FROM").append(" " + tableName + " ")
		.append("WHERE").append(" genba_id = ? ");

        ArrayList<String> param_type = new ArrayList<String>();
        ArrayList<String> param_valu = new ArrayList<String>();

        param_type.add("INT");param_valu.add(String.valueOf(genbaId));

        // Returns the int that db.getColumnNum yields for this COUNT(*) query.
        return db.getColumnNum(sql.toString(), param_type, param_valu);

	}

	/**
    //######################################################
    // * 登録されている路線数を取得する<br>
    // * <br>
    //######################################################
    // *
    // * @param genbaId
    // * @return 路線数
    // * @throws Exception
    //######################################################
	 */
	public static int count(clsSQLite db, int genbaId, int kanmuriId, String pointName, String rcl, String kyori) throws Exception {

		// Although written as a LEFT JOIN, the WHERE tests on b.point_name, b.rcl and b.kyori drop
		// any row without a matching d_zahyou row, because a NULL column never equals a bound
		// value; only rows present in both tables with all five values equal are counted.
		StringBuilder sql = new StringBuilder()
		.append("SELECT").append(" COUNT(*) ")
		.append("FROM").append(" "+ tableName +" AS a ")
		.append("LEFT JOIN").append(" d_zahyou AS b ").
		append("ON").append(" a.genba_id = b.genba_id ").
		append("AND").append(" a.zahyou_id = b.zahyou_id ").
		append("WHERE").append(" a.genba_id = ? ").
		append("AND").append(" a.kanmuri_id = ? ").
		append("AND").append(" b.point_name = ? ").
		append("AND").append(" b.rcl = ? ").
		append("AND").append(" b.kyori = ? ");

        ArrayList<String> param_type = new ArrayList<String>();
        ArrayList<String> param_valu = new ArrayList<String>();

        // Five parameters in placeholder order, two INT ids then three STRING values; kyori is
        // compared as text, so its string form must match what is stored.
        param_type.add("INT");param_valu.add(String.valueOf(genbaId));
        param_type.add("INT");param_valu.add(String.valueOf(kanmuriId));
        param_type.add("STRING");param_valu.add(String.valueOf(pointName));
        param_type.add("STRING");param_valu.add(String.valueOf(rcl));
        param_type.add("STRING");param_valu.add(String.valueOf(kyori));

        return db.getColumnNum(sql.toString(), param_type, param_valu);

	}

	/**
	//######################################################
	 * 路線座標情報を削除する関数<br>
	 *
	//######################################################
	 * @param db
	 * @throws Exception
	 *
	//######################################################
	 */
	public static void delete(clsSQLite db, int genbaId, ArrayList<Integer> kanmuriList) throws Exception {

		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM");
		sql.append(" " + tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");

		// With an empty list the IN clause is left out and every row of the genba is deleted; with
		// ids [3, 5] the statement ends "AND kanmuri_id IN (3, 5) ".
		if (kanmuriList.size() > 0) {
			sql.append("AND");
			sql.append(" kanmuri_id ");
			sql.append("IN");
			sql.append(" (");
			for (int i = 0; i < kanmuriList.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				// The ids are written into the SQL as integer literals, so only genba_id is a
				// bound parameter and the lists below hold one entry each.
				sql.append(kanmuriList.get(i));
			}
			sql.append(") ");
		}

        ArrayList<String> param_type = new ArrayList<String>();
        ArrayList<String> param_valu = new ArrayList<String>();

        param_type.add("INT");
        param_valu.add(String.valueOf(genbaId));

        db.exeDelete(sql.toString(), param_type, param_valu);

	}

	/**
	//######################################################
	 * 路線座標情報を削除する関数<br>
	 *
	//######################################################
	 * @param db
	 * @throws Exception
	 *
	//######################################################
	 */
	public static void deletePrimaryKey(clsSQLite db, int genbaId, int rosenId , ArrayList<Integer> zahyouList) throws Exception {

		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM");
		sql.append(" " + tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");
		sql.append("AND");
		sql.append(" rosen_id = ? ");


		// Same pattern as delete: an empty zahyouList drops the IN clause and removes every row of
		// that genba and rosen_id pair, otherwise only rows with the listed zahyou_id values go.
		if (zahyouList.size() >0) {
			sql.append("AND");
			sql.append(" zahyou_id ");
			sql.append("IN");
			sql.append(" (");
			for (int z = 0; z < zahyouList.size(); z++) {
				if (z > 0) {
					sql.append(", ");
				}
				sql.append(zahyouList.get(z));
			}
			sql.append(") ");
		}

        ArrayList<String> param_type = new ArrayList<String>();
        ArrayList<String> param_valu = new ArrayList<String>();

        // Two types and two values, matching the genba_id and rosen_id placeholders; the zahyou
        // ids are already inlined above.
        param_type.add("INT");
        param_type.add("INT");

        param_valu.add(String.valueOf(genbaId));
        param_valu.add(String.valueOf(rosenId));


        db.exeDelete(sql.toString(), param_type, param_valu);
	}

	/**
	//######################################################
	 * 路線座標データ一覧を取得する関数
	 * @param db
	 * @param lstRmData
	 * @param genbaId
	//######################################################
	 * @throws Exception
	 */
	public static void read(clsSQLite db, ArrayList<RosenInfoData> lstRmData, int genbaId)
			throws Exception {

		// genbaId is concatenated into the WHERE clause instead of being bound, which is why
		// exeSelect receives null as its argument array.
		StringBuilder sql = new StringBuilder().append("SELECT").append(" genba_id,").append(" rosen_id,")
				.append(" zahyou_id,").append(" kanmuri_id,").append(" ten_mei,").append(" hankei_r,")
				.append(" a1_para,").append(" a2_para,").append(" ip_id,").append(" rosen_zahyou_flg,")
				.append(" kyokusen_sl_flg,").append(" sort,").append(" create_datetime, ").append(" update_datetime ")
				.append("FROM").append(" " + tableName + " ").append("WHERE").append(" genba_id = " + genbaId + " ");

		Cursor cursor = null;

		try {

			cursor = db.exeSelect(sql.toString(), null);

			// No cursor or an empty result leaves lstRmData untouched; the finally block still
			// closes any cursor that was opened.
			if (cursor == null) {
				return;
			}

			if (!cursor.moveToFirst()) {
				return;
			}

			// Every column is fetched as "STRING" and parsed here; inside this do-while, continue
			// jumps to cursor.moveToNext(), so a row whose genba_id, rosen_id, zahyou_id or
			// ten_mei is not a String is skipped instead of ending the loop.
			do {
				Object objGenbaId = db.GetFieldDataName("genba_id", "STRING", cursor);
				int getGenbaId = 0;
				if (objGenbaId instanceof String) {
					getGenbaId = Integer.parseInt((String) objGenbaId);		
				} else {
					continue;
				}

				Object objRosenId = db.GetFieldDataName("rosen_id", "STRING", cursor);
				int getRosenId = 0;	
				if (objRosenId instanceof String) {
					getRosenId = Integer.parseInt((String) objRosenId);
				} else {
					continue;
			    }

				Object objZahyouId = db.GetFieldDataName("zahyou_id", "STRING", cursor);
				int getZahyouId = 0;		
				if (objZahyouId instanceof String) {
					getZahyouId = Integer.parseInt((String) objZahyouId);
				} else {
					continue;
			    }

				// kanmuri_id has no instanceof check, so a value that is not a String, or text
				// that is not an integer, throws and ends the whole read through the catch below.
				int getKanmuriId = Integer.parseInt((String) db.GetFieldDataName("kanmuri_id", "STRING", cursor));

				Object objTenMei = db.GetFieldDataName("ten_mei", "STRING", cursor);
				String getTenMei = "";
				if (objTenMei instanceof String) {
					getTenMei = (String) objTenMei;
				} else {
					continue;
			    }

				// The numeric attributes from here on are optional: when a column does not come
				// back as a String it keeps the default 0 and the row is still added.
				Double getHankeiR = (double) 0;
				Object objHankeiR = db.GetFieldDataName("hankei_r", "STRING", cursor);
				if (objHankeiR instanceof String) {
					getHankeiR = Double.parseDouble((String) objHankeiR);
				}
				
				Double getA1Para = (double) 0;
				Object objA1Para = db.GetFieldDataName("a1_para", "STRING", cursor);
				if (objA1Para instanceof String) {
					getA1Para = Double.parseDouble((String) objA1Para);
				}

				Double getA2Para = (double) 0;
				Object objA2Para = db.GetFieldDataName("a2_para", "STRING", cursor);
				if (objA2Para instanceof String) {
					getA2Para = Double.parseDouble((String) objA2Para);
				}

				Integer getIpId = 0;
				Object objIpId = db.GetFieldDataName("ip_id", "STRING", cursor);
				if (objIpId instanceof String) {
					getIpId = Integer.parseInt((String) objIpId);
				}
				
				Integer getRosenZahyouFlg = 0;
				Object objRosenZahyouFlg = db.GetFieldDataName("rosen_zahyou_flg", "STRING", cursor);
				if (objRosenZahyouFlg instanceof String) {
					getRosenZahyouFlg = Integer.parseInt((String) objRosenZahyouFlg);
				}
				
				Integer getKyokusenSlFlg = 0;
				Object objKyokusenSlFlg = db.GetFieldDataName("kyokusen_sl_flg", "STRING", cursor);
				if (objKyokusenSlFlg instanceof String) {
					getKyokusenSlFlg = Integer.parseInt((String) objKyokusenSlFlg);
				}

				Integer getSort = 0;
				Object objSort = db.GetFieldDataName("sort", "STRING", cursor);
				if (objSort instanceof String) {
					getSort = Integer.parseInt((String) objSort);
				}
			
				// The values go to the constructor in table column order; create_datetime and
				// update_datetime are selected but not stored.
				RosenInfoData rosenData = new  RosenInfoData(getGenbaId, getRosenId, getZahyouId, getKanmuriId, getTenMei, getHankeiR,  getA1Para,
						getA2Para,  getIpId,  getRosenZahyouFlg,  getKyokusenSlFlg,  getSort);

				lstRmData.add(rosenData);


          	} while (cursor.moveToNext());

        } catch (Exception e) {
            // The exception is rethrown unchanged; the try exists so the finally below can release
            // the cursor.
            throw e;

        } finally {
            // Closing runs on every exit path, including the early returns, and a failure while
            // closing is swallowed so it cannot replace an exception that is already propagating.
            if (cursor != null) {
                try {
                    db.CRclose(cursor);
                } catch (Exception e) {
                	// クローズ時のエラーは無視する
            	}
            }

        }

	}

	/**
	//######################################################
	 * 路線座標データ一覧を取得する関数
	 * @param db
	 * @param lstRmData
	//######################################################
	 * @throws Exception
	 */
	public static void read(clsSQLite db, ArrayList<RosenInfoData> lstRmData, int genbaId,
			int locationCount, ArrayList<Integer> KanmuriId, String rcl)
			throws Exception {

		// genba_id is not in this SELECT list; each RosenInfoData built below takes genbaId from
		// the argument.
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT");
		sql.append(" rosen_id,");
		sql.append(" A.zahyou_id,");
		sql.append(" A.kanmuri_id,");
		sql.append(" ten_mei,");
		sql.append(" hankei_r,");
		sql.append(" a1_para,");
		sql.append(" a2_para,");
		sql.append(" ip_id,");
		sql.append(" rosen_zahyou_flg,");
		sql.append(" kyokusen_sl_flg,");
		sql.append(" sort,");
		sql.append(" A.create_datetime as create_datetime, ");
		sql.append(" A.update_datetime as update_datetime ");
		sql.append("FROM");
		sql.append(" " + tableName + " as A ");
		sql.append(" LEFT JOIN ");
		sql.append(" d_zahyou as B ");
		sql.append(" ON ");
		sql.append(" A.genba_id = B.genba_id ");
		sql.append(" AND ");
		sql.append(" A.zahyou_id = B.zahyou_id ");
		sql.append("WHERE");
		sql.append(" A.genba_id = ? ");
		sql.append("AND");
		sql.append(" rcl = ? ");
		// An empty KanmuriId list applies no kanmuri filter; otherwise the ids are inlined as
		// literals, for example [2] gives "AND A.kanmuri_id IN (2) ".
		if (KanmuriId.size() > 0) {
			sql.append("AND");
			sql.append(" A.kanmuri_id ");
			sql.append("IN");
			sql.append(" (");
			for (int i = 0; i < KanmuriId.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(KanmuriId.get(i));
			}
			sql.append(") ");
		}

		Cursor cursor = null;
		try {

			// The two bound values are given in placeholder order: genbaId as text for A.genba_id,
			// then rcl.
			cursor = db.exeSelect(sql.toString(), new String[] {
					String.valueOf(genbaId), rcl });

			if (cursor == null) {
				return;
			}
			if (!cursor.moveToFirst()) {
				return;
			}
			// Here columns are read with their native types, "INT" and "DOUBLE", and checked with
			// instanceof Integer or Double; a row is skipped when rosen_id, zahyou_id, ten_mei,
			// hankei_r, a1_para, a2_para or sort fails its check, so unlike the first read the
			// three numeric attributes are required.
			do {

				Object objRosenId = db.GetFieldDataName("rosen_id", "INT",
						cursor);
				int getRosenId;
				if (objRosenId instanceof Integer) {
					getRosenId = Integer.parseInt(objRosenId.toString());
				} else {
					continue;
				}

				Object objZahyouId = db.GetFieldDataName("zahyou_id", "INT",
						cursor);
				int getZahyouId;
				if (objZahyouId instanceof Integer) {
					getZahyouId = Integer.parseInt(objZahyouId.toString());
				} else {
					continue;
				}

				// kanmuri_id, and below it ip_id, rosen_zahyou_flg and kyokusen_sl_flg, are
				// converted through toString() without a type check, so a null from any of them
				// throws and ends the read instead of skipping the row.
				int getKanmuriId = Integer.parseInt(db.GetFieldDataName(
						"kanmuri_id", "INT", cursor).toString());

				Object objTenMei = db.GetFieldDataName("ten_mei", "STRING",
						cursor);
				String getTenMei;
				if (objTenMei instanceof String) {
					getTenMei = (String) objTenMei;
				} else {
					continue;
				}

				Double getHankeiR = (double) 0;
				Object objHankeiR = db.GetFieldDataName("hankei_r", "DOUBLE",
						cursor);
				if (objHankeiR instanceof Double) {
					getHankeiR = Double.parseDouble(objHankeiR.toString());
				} else {
					continue;
				}

				Double getA1Para = (double) 0;
				Object objA1Para = db.GetFieldDataName("a1_para", "DOUBLE",
						cursor);
				if (objA1Para instanceof Double) {
					getA1Para = Double.parseDouble(objA1Para.toString());
				} else {
					continue;
				}

				Double getA2Para = (double) 0;
				Object objA2Para = db.GetFieldDataName("a2_para", "DOUBLE",
						cursor);
				if (objA2Para instanceof Double) {
					getA2Para = Double.parseDouble(objA2Para.toString());
				} else {
					continue;
				}

				Integer getIpId = 0;
				getIpId = Integer.parseInt(db.GetFieldDataName("ip_id", "INT",
						cursor).toString());

				Integer getRosenZahyouFlg = 0;
				getRosenZahyouFlg = Integer.parseInt(db.GetFieldDataName(
						"rosen_zahyou_flg", "INT", cursor).toString());

				int getKyokusenSlFlg = 0;
				getKyokusenSlFlg = Integer.parseInt(db.GetFieldDataName(
						"kyokusen_sl_flg", "INT", cursor).toString());

				Object objSort = db.GetFieldDataName("sort", "INT", cursor);
				int getSort;
				if (objSort instanceof Integer) {
					getSort = Integer.parseInt(objSort.toString());
				} else {
					continue;
				}

				// genbaId comes from the argument because the query does not return genba_id.
				RosenInfoData rosenData = new RosenInfoData(genbaId,
						getRosenId, getZahyouId, getKanmuriId, getTenMei,
						getHankeiR, getA1Para, getA2Para, getIpId,
						getRosenZahyouFlg, getKyokusenSlFlg, getSort);

				lstRmData.add(rosenData);

			} while (cursor.moveToNext());

		} catch (Exception e) {
			throw e;

		} finally {
			if (cursor != null) {
				try {
					db.CRclose(cursor);
				} catch (Exception e) {
					// クローズ時のエラーは無視する
				}
			}

		}

	}
	
	
	/**
	//######################################################
	 * 路線座標データ一覧を取得する関数
	 * @param db
	 * @param lstRmData
	//######################################################
	 * @throws Exception
	 */
	
	public static void read(clsSQLite db, ArrayList<RosenInfoData> lstRmData, int genbaId,
			int rosenId, Integer zahyouId)
			throws Exception {

		// Values are collected in a list that grows with the optional zahyou filter, so the array
		// passed to exeSelect always has as many entries as the SQL has placeholders.
		StringBuilder sql = new StringBuilder();
		ArrayList<String> param_valu = new ArrayList<String>();
		sql.append("SELECT");
		sql.append(" genba_id,");
		sql.append(" rosen_id,");
		sql.append(" zahyou_id,");
		sql.append(" kanmuri_id,");
		sql.append(" ten_mei,");
		sql.append(" hankei_r,");
		sql.append(" a1_para,");
		sql.append(" a2_para,");
		sql.append(" ip_id,");
		sql.append(" rosen_zahyou_flg,");
		sql.append(" kyokusen_sl_flg,");
		sql.append(" sort,");
		sql.append(" create_datetime, ");
		sql.append(" update_datetime ");
		sql.append("FROM");
		sql.append(" " + tableName + " ");
		sql.append("WHERE");
		sql.append(" genba_id = ? ");
		sql.append(" AND ");
		sql.append(" rosen_id = ? ");

		param_valu.add(String.valueOf(genbaId));
		param_valu.add(String.valueOf(rosenId));

		// A null zahyouId returns every row of the rosen; a non-null one narrows the result to
		// that single coordinate.
		if (zahyouId != null) {
			sql.append(" AND ");
			sql.append(" zahyou_id = ? ");
			param_valu.add(String.valueOf(zahyouId));

		}

		Cursor cursor = null;
		try {
			cursor = db.exeSelect(sql.toString(), param_valu
					.toArray(new String[0]));

			if (cursor == null) {
				return;
			}

			if (!cursor.moveToFirst()) {
				return;
			}

			do {

				// Ids are read as "INT" and unboxed directly; a row is skipped when genba_id,
				// rosen_id, zahyou_id or ten_mei lacks the expected type, while kanmuri_id simply
				// falls back to 0.
				Object objGenbaId = db.GetFieldDataName("genba_id", "INT", cursor);
				int getGenbaId = 0;		
				if (objGenbaId instanceof Integer) {
					getGenbaId = (Integer) objGenbaId;
				} else {
					continue;
			    }

				Object objRosenId = db.GetFieldDataName("rosen_id", "INT", cursor);
				int getRosenId = 0;		
				if (objRosenId instanceof Integer) {
					getRosenId = (Integer) objRosenId;
				} else {
					continue;
			    }

				Object objZahyouId = db.GetFieldDataName("zahyou_id", "INT",
						cursor);
				int getZahyouId = 0;		
				if (objZahyouId instanceof Integer) {
					getZahyouId = (Integer) objZahyouId;
				} else {
					continue;
			    }

			
				Object objKanmuriId = db.GetFieldDataName("kanmuri_id", "INT",
						cursor);
				int getKanmuriId = 0;		
				if (objKanmuriId instanceof Integer) {
					getKanmuriId = (Integer) objKanmuriId;
				}

				Object objTenMei = db.GetFieldDataName("ten_mei", "STRING",
						cursor);
				String getTenMei = "";
				if (objTenMei instanceof String) {
					getTenMei = (String) objTenMei;
				} else {
					continue;
			    }

				// These numeric fields are read as "STRING"; a non-String and an empty string both
				// leave the default 0.0, so only non-empty text reaches Double.parseDouble.
				Double getHankeiR = 0.0;
				Object objHankeiR = db.GetFieldDataName("hankei_r", "STRING",
						cursor);
				if (objHankeiR instanceof String
						&& (!objHankeiR.equals(""))) {
					getHankeiR = Double.parseDouble((String) objHankeiR);
				}

				Double getA1Para = 0.0;
				Object objA1Para = db.GetFieldDataName("a1_para", "STRING",
						cursor);
				if (objA1Para instanceof String
						&& (!objA1Para.equals(""))) {
					getA1Para = Double.parseDouble((String) objA1Para);
				}

				Double getA2Para = 0.0;
				Object objA2Para = db.GetFieldDataName("a2_para", "STRING",
						cursor);
				if (objA2Para instanceof String
						&& (!objA2Para.equals(""))) {
					getA2Para = Double.parseDouble((String) objA2Para);
				}

				// ip_id has three outcomes: non-empty text is parsed, a null column keeps null in
				// the data object, and an empty string or any other type stays 0.
				Integer getIpId = 0;
				Object objIpId = db.GetFieldDataName("ip_id", "STRING", cursor);
				if (objIpId instanceof String
						&& (!objIpId.equals(""))) {
					getIpId = Integer.parseInt((String) objIpId);
				}
				else if (
						objIpId == null){
					getIpId = null;
				}

				// rosen_zahyou_flg follows the same three-way rule as ip_id, so results of this
				// overload can carry null in either field.
				Integer getRosenZahyouFlg = 0;
				Object objRosenZahyouFlg = db.GetFieldDataName("rosen_zahyou_flg", "STRING", cursor);
				if (objRosenZahyouFlg instanceof String
						&& (!objRosenZahyouFlg.equals(""))) {
					getRosenZahyouFlg = Integer.parseInt((String) objRosenZahyouFlg);
				}
				else if (
						objRosenZahyouFlg == null){
					getRosenZahyouFlg = null;
				}
				

				// kyokusen_sl_flg and sort are optional here and default to 0, unlike the previous
				// overload, where a sort that is not an Integer skips the row.
				int getKyokusenSlFlg = 0;
				Object objKyokusenSlFlg = db.GetFieldDataName("kyokusen_sl_flg", "INT", cursor);
				if (objKyokusenSlFlg instanceof Integer) {
					getKyokusenSlFlg = (Integer) objKyokusenSlFlg;
				}

				int getSort = 0;
				Object objSort = db.GetFieldDataName("sort", "INT", cursor);
				if (objSort instanceof Integer) {
					getSort = (Integer) objSort;
				}

				
				RosenInfoData rosenData = new RosenInfoData(getGenbaId,
						getRosenId, getZahyouId, getKanmuriId, getTenMei,
						getHankeiR, getA1Para, getA2Para, getIpId,
						getRosenZahyouFlg, getKyokusenSlFlg, getSort);

				lstRmData.add(rosenData);

			} while (cursor.moveToNext());

		} catch (Exception e) {
            throw e;

        } finally {
            if (cursor != null) {
                try {
                    db.CRclose(cursor);
                } catch (Exception e) {
                	// クローズ時のエラーは無視する
            	}
            }

        }
	}
	
	/**
	 * The whole statement is built as text with every value inlined, which is why the parameter
	 * lists passed to db.execute stay empty.
	 */
	public static void write(final clsSQLite db, final RosenInfoData lstRosenData) throws Exception {

		// Each value is turned into SQL by Java string conversion; if a getter returns a null
		// wrapper the text becomes the word null, which SQLite reads as NULL. ten_mei is the only
		// quoted value, so a name such as A'1 is written as 'A''1'.
		String tmpGenba_id = " " + lstRosenData.getGenbaId() + ",";
		String tmpRosen_id = " " + lstRosenData.getRosenId() + ",";
		String tmpZahyou_id = " " + lstRosenData.getZahyouId() + ",";
		String tmpKanmuri_id = " " + lstRosenData.getKanmuriId() + ",";
		// 文字列リテラル内のシングルクォートはエスケープする
		String tmpTen_mei = " '" + String.valueOf(lstRosenData.getTenMei()).replace("'", "''") + "',";
		// Doubles appear in Java's default format, such as 150.0, or in exponent form such as
		// 1.0E-4 for small values, which SQLite also accepts as a numeric literal.
		String tmpHankei_r = " " + lstRosenData.getHankeiR() + ", ";
		String tmpA1_para = " " + lstRosenData.getA1Para() + ", ";
		String tmpA2_para = " " + lstRosenData.getA2Para() + ", ";
		String tmpIp_id = " " + lstRosenData.getIpId() + ", ";
		String tmpRosen_zahyou_flg = " " + lstRosenData.getRosenZahyouFlg() + ", ";
		String tmpKyokusen_sl_flg = " " + lstRosenData.getKyokusenSlFlg() + ", ";
		String tmpSort = " " + lstRosenData.getSort() + ", ";

		// REPLACE INTO inserts the row; when it collides with an existing row on a unique or
		// primary key, SQLite deletes that row first, so create_datetime is set to the current
		// time along with update_datetime.
		StringBuilder sql = new StringBuilder().append(
				"REPLACE INTO m_rosen_info ( " +
						"genba_id," +
						" rosen_id," +
						" zahyou_id," +
						" kanmuri_id," +
						" ten_mei, " +
						" hankei_r, " +
						" a1_para, " +
						" a2_para, " +
						" ip_id, " +
						" rosen_zahyou_flg, " +
						" kyokusen_sl_flg, " +
						" sort, " +
						" create_datetime, " +
						" update_datetime ) " +
				"VALUES (" +
				tmpGenba_id +
				tmpRosen_id +
				tmpZahyou_id +
				tmpKanmuri_id +
				tmpTen_mei +
				tmpHankei_r +
				tmpA1_para +
				tmpA2_para +
				tmpIp_id +
				tmpRosen_zahyou_flg +
				tmpKyokusen_sl_flg +
				tmpSort +
				" datetime('now'), " +
				" datetime('now') " +
				") "
		);

		ArrayList<String> param_type = new ArrayList<String>();
		ArrayList<String> param_valu = new ArrayList<String>();

		db.execute(sql.toString(), param_type, param_valu);
	}
	
	/**
	//########################################################################
	 * 路線座標情報：冠名ごとの最大ソート順を取得する
	 * @param db
	 * @param genbaId
	 * @param kanmuriName
	 * @return
	//########################################################################
	 */
	public static Integer get_rosen_count (final clsSQLite db,Integer genbaId, String kanmuriName) throws Exception {

        // The kanmuri name is wrapped in a one-element list for KanmuriDao.getKanmuriId and the
        // first returned id is used; an empty result makes get(0) throw IndexOutOfBoundsException,
        // which the catch rethrows to the caller.
        ArrayList<String> nameList = new ArrayList<String>();
        nameList.add(kanmuriName);
        int kanmuriId = 0;

        try {

			ArrayList<Integer> kanmuriList;

			kanmuriList = KanmuriDao.getKanmuriId(db,genbaId, nameList);

			kanmuriId = kanmuriList.get(0);

        } catch (Exception e) {

        	throw e;
        }
		StringBuilder sql = new StringBuilder();

		sql.append( " SELECT " );
		// DISTINCT does not change what MAX returns; the query yields the highest sort value among
		// the genba's rows for that kanmuri, not a count of rows.
		sql.append( " MAX(DISTINCT sort) " );
		sql.append( " FROM " );
		sql.append( " m_rosen_info " );
		sql.append( " WHERE " );
		sql.append( " genba_id = ? " );
		sql.append( " AND " );
		sql.append( " kanmuri_id = ? " );
		
        ArrayList<String> param_type = new ArrayList<String>();
        ArrayList<String> param_valu = new ArrayList<String>();

        param_type.add("INT");param_valu.add(String.valueOf(genbaId));
        param_type.add("INT");param_valu.add(String.valueOf(kanmuriId));

        // The int from db.getColumnNum is autoboxed to the Integer return type.
        return db.getColumnNum(sql.toString(), param_type, param_valu);

	}

}
