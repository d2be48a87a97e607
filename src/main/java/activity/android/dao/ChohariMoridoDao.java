/*
 * Stores the morido records of a site in d_chohari_morido, each keyed by genba_id and morido_id
 * and holding a danmen_name, the rokata_to_norikata values, start and end point numbers with plus
 * offsets, and a select_lr value, all kept as strings. Static methods build SQL and pass it to the
 * clsSQLite helper with parallel type-tag and value lists, or a String array, and keep no state of
 * their own. getMaxMoridoId returns the largest id for one site or for the whole table, read fills
 * a caller's list, and write upserts one record. getMoridoId rereads every record of a site
 * through read and returns the first whose select_lr matches and whose computed start-to-end range
 * contains a given value.
 */
package activity.android.dao;

import activity.android.data.ChohariMoridoData;

import android.database.Cursor;

import common.Common;
import common.clsSQLite;

import java.util.ArrayList;

public class ChohariMoridoDao {
    /**
     * Table name used by every statement in this class.
     */
    static final String tableName = "d_chohari_morido";

    //削除
    static public void delete( clsSQLite sqlite, int genba_id, int morido_id ) throws Exception {
        // Deletes the one morido record of a site; its sub rows in d_chohari_morido_sub are not
        // touched here, and ChohariMoridoSubDao.delete takes the same two ids for them.
        StringBuilder sb = new StringBuilder(255);

        sb.append("DELETE FROM").append(" ").append(tableName).append(" ");
        sb.append("WHERE").append(" ").append("genba_id = ? ");
        sb.append("AND").append(" ").append("morido_id = ? ");

        //プレースホルダ用のデータ
        ArrayList<String> ptn = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        ptn.add("INT");
        data.add( String.valueOf( genba_id ) );

        ptn.add("INT");
        data.add( String.valueOf( morido_id ) );

        //DELETE実行
        sqlite.exeDelete( sb.toString(), ptn, data );
    }

    //最大morido_id取得
    static public int getMaxMoridoId( clsSQLite sqlite, final Integer genba_id ) throws Exception{
        // A null genba_id leaves out the WHERE clause so the maximum is taken over every site, and
        // the placeholder lists below then stay empty so they still match the SQL.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" MAX(morido_id) ");
        sb.append("FROM");
        sb.append(" ").append(tableName).append(" ");
        if( genba_id != null ) {
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
        }

        //プレースホルダ用のデータ
        ArrayList<String> ptn = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        if( genba_id != null ) {
            ptn.add("INT");
            data.add(String.valueOf(genba_id.intValue()));
        }
        // The single MAX value comes back through getColumnNum; for example, stored ids 1, 2 and 5
        // for the site give 5.
        return sqlite.getColumnNum( sb.toString(), ptn, data );
    }

    //テーブル読込
    static public void read( clsSQLite sqlite, ArrayList<ChohariMoridoData> dataList, final int genba_id ) throws Exception{
        // Passing null for morido_id makes the full read return every record of the site.
        read( sqlite, dataList, genba_id, null );
    }

    //テーブル読込
    static public void read( clsSQLite sqlite, ArrayList<ChohariMoridoData> dataList,
                             final int genba_id, final Integer morido_id ) throws Exception{
        // genba_id is bound through the ? placeholder, while a given morido_id is written into the
        // SQL text as a number, so the argument array holds only genba_id.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" morido_id,");
        sb.append(" danmen_name,");
        sb.append(" rokata_to_norikata_kyori,");
        sb.append(" rokata_to_norikata_hd, ");
        sb.append(" st_point_no, ");
        sb.append(" st_point_plus, ");
        sb.append(" en_point_no, ");
        sb.append(" en_point_plus, ");
        sb.append(" select_lr, ");
        sb.append(" create_datetime, ");
        sb.append(" update_datetime ");
        sb.append("FROM");
        sb.append(" ").append(tableName).append(" ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        if( morido_id != null ){
            sb.append("AND");
            sb.append(" morido_id = " + morido_id + " ");
        }

        // No ORDER BY is added, so records come back in whatever order SQLite returns them, and
        // getMoridoId takes the first match in that order.
        Cursor cursor = null;
        try {
            //対象テーブルから、指定した現場IDが一致するデータを取得する
            cursor = sqlite.exeSelect(sb.toString(), new String[]{String.valueOf(genba_id)});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Rows are appended to dataList, which is not cleared first.
                    do {
                        //値の取得
                        Object morido_id_obj = sqlite.GetFieldDataName("morido_id", "STRING", cursor);
                        // continue inside a do-while still calls moveToNext, so any column not
                        // returned as a String skips just this row, while a morido_id string that
                        // Integer.parseInt rejects throws NumberFormatException out of read.
                        if (!(morido_id_obj instanceof String)) continue;
                        Integer morido_id_int = Integer.parseInt((String) morido_id_obj);

                        Object danmen_name_obj = sqlite.GetFieldDataName("danmen_name", "STRING", cursor);
                        if (!(danmen_name_obj instanceof String)) continue;
                        String danmen_name_str = (String) danmen_name_obj;

                        Object rokataToNorikataKyori_obj = sqlite.GetFieldDataName("rokata_to_norikata_kyori", "STRING", cursor);
                        if (!(rokataToNorikataKyori_obj instanceof String)) continue;
                        String rokataToNorikataKyori_str = (String) rokataToNorikataKyori_obj;

                        Object rokataToNorikataHd_obj = sqlite.GetFieldDataName("rokata_to_norikata_hd", "STRING", cursor);
                        if (!(rokataToNorikataHd_obj instanceof String)) continue;
                        String rokataToNorikataHd_str = (String) rokataToNorikataHd_obj;

                        Object stPointNo_obj = sqlite.GetFieldDataName("st_point_no", "STRING", cursor);
                        if (!(stPointNo_obj instanceof String)) continue;
                        String stPointNo_str = (String) stPointNo_obj;

                        Object stPointPlus_obj = sqlite.GetFieldDataName("st_point_plus", "STRING", cursor);
                        if (!(stPointPlus_obj instanceof String)) continue;
                        String stPointPlus_str = (String) stPointPlus_obj;

                        Object enPointNo_obj = sqlite.GetFieldDataName("en_point_no", "STRING", cursor);
                        if (!(enPointNo_obj instanceof String)) continue;
                        String enPointNo_str = (String) enPointNo_obj;

                        Object enPointPlus_obj = sqlite.GetFieldDataName("en_point_plus", "STRING", cursor);
                        if (!(enPointPlus_obj instanceof String)) continue;
                        String enPointPlus_str = (String) enPointPlus_obj;

                        Object select_lr_obj = sqlite.GetFieldDataName("select_lr", "STRING", cursor);
                        if (!(select_lr_obj instanceof String)) continue;
                        String select_lr_str = (String) select_lr_obj;


                        //値の設定
                        ChohariMoridoData data = new ChohariMoridoData(morido_id_int, danmen_name_str, rokataToNorikataKyori_str, rokataToNorikataHd_str,stPointNo_str, stPointPlus_str, enPointNo_str, enPointPlus_str, select_lr_str);
                        dataList.add(data);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Rethrown unchanged, and the finally block still closes the cursor.
            throw e;
        } finally {
            if (cursor != null) {
                try {
                    // Close failures are swallowed so they cannot mask the result or the original
                    // error.
                    sqlite.CRclose(cursor);
                } catch (Exception e2) {
                }
            }
        }


    }


    //書き込み
    static public void write( clsSQLite sqlite, final int genba_id, ChohariMoridoData data ) throws Exception {
        // REPLACE INTO inserts, or in SQLite first deletes a row that clashes on a primary or
        // unique key, so writing an edited record with the same ids again replaces it when the
        // table has such a key; create_datetime and update_datetime are not set by this statement.
        String sql = "";
        sql += "REPLACE INTO " + tableName + " ( ";
        sql += "genba_id, ";
        sql += "morido_id, ";
        sql += "danmen_name, ";
        sql += "rokata_to_norikata_kyori, ";
        sql += "rokata_to_norikata_hd, ";
        sql += " st_point_no, ";
        sql += " st_point_plus, ";
        sql += " en_point_no, ";
        sql += " en_point_plus, ";
        sql += " select_lr ";
        sql += ") VALUES (";
            sql += " ?,";
            sql += " ?,";
            sql += " ?,";
            sql += " ?,";
            sql += " ?,";
            sql += " ?, ";
            sql += " ?, ";
            sql += " ?, ";
            sql += " ?, ";
            sql += " ? ";
        sql += ") ";

        //プレースホルダ用のデータ
        ArrayList<String> ptn = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();

        // Ten tags and values in the column order above; genba_id comes from the argument and the
        // rest from data.
        ptn.add("INT");
        values.add( String.valueOf( genba_id ) );
        ptn.add("INT");
        values.add( String.valueOf( data.getMorido_id() ) );
        ptn.add("STRING");
        values.add( data.getDanmen_name() );
        ptn.add("STRING");
        values.add( data.getRokata_to_norikata_kyori() );
        ptn.add("STRING");
        values.add( data.getRokata_to_norikata_hd() );
        ptn.add("STRING");
        values.add( data.getSt_point_no() );
        ptn.add("STRING");
        values.add( data.getSt_point_plus() );
        ptn.add("STRING");
        values.add( data.getEn_point_no() );
        ptn.add("STRING");
        values.add( data.getEn_point_plus() );
        ptn.add("STRING");
        values.add( data.getSelect_lr() );

        sqlite.execute(sql, ptn, values);
    }

    /**
     * Returns the morido_id of the first record of the site whose select_lr equals the given one
     * and whose range holds rk_kyori, or -1 when no record does; every call rereads the table.
     */
    static public int getMoridoId( clsSQLite mDb, int mGenbaId, String select_lr, double rk_kyori, double rk_hd ) throws Exception {
        int banme_id = -1;

        ArrayList<ChohariMoridoData> chohari_morido_list = new ArrayList<>();
        read(mDb, chohari_morido_list, mGenbaId);
        for (ChohariMoridoData moridoData : chohari_morido_list) {

            //面のLR判定
            if( !moridoData.getSelect_lr().equals( select_lr ) ) continue;

            //面の範囲か判定
            double st_point = Integer.parseInt( moridoData.getSt_point_no() ) * rk_hd + Double.parseDouble( moridoData.getSt_point_plus() );
            // Each end is its point number times rk_hd plus its plus offset: with rk_hd 20, start
            // values "2" and "5.0" give 45 and end values "3" and "0" give 60; a point number with
            // a decimal part makes Integer.parseInt throw NumberFormatException.
            double en_point = Integer.parseInt( moridoData.getEn_point_no() ) * rk_hd + Double.parseDouble( moridoData.getEn_point_plus() );
            // The range is open at the start and closed at the end: with 45 to 60, rk_kyori 45 is
            // skipped while 50 and 60 match, so two records that meet at a shared point do not
            // both claim it.
            if( st_point >= rk_kyori || en_point < rk_kyori ) continue;

            // The first match wins, so with overlapping ranges the order that read returns decides
            // the result.
            return moridoData.getMorido_id();
        }
        return banme_id;
    }

}
