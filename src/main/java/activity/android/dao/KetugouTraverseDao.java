/*
 * Saves and loads combined-traverse records for a site in the d_ketugou_traverse table, using the
 * clsSQLite helper for all database work. Each statement is SQL text with ? placeholders. Its
 * values travel as two parallel lists, one of type tags ("INT" or "STRING") and one of the values
 * as text, both in placeholder order. read appends one KetugouTraverseData per matching row to a
 * caller's list. write inserts or replaces one row, delete removes one site and combination pair,
 * and getMaxKetugouId returns the largest combination id. All methods are static and share only
 * the table name.
 */
package activity.android.dao;

import activity.android.data.KetugouTraverseData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class KetugouTraverseDao {

    /**
     * The table name is spliced into each statement's text rather than bound, because an SQLite
     * placeholder can stand only for a value, never for a table name.
     */
    static final String tableName = "d_ketugou_traverse";

    /**
     * 結合トラバースデータを削除する
     * 
     * @param dba {@link clsSQLite}
     * @param genbaId 現場ID
     * @param ketugouId 結合ID
     * @throws Exception
     */
    public static void delete(clsSQLite dba, int genbaId, int ketugouId) throws Exception {
        // Both conditions must match, so only the rows of that site with that combination id are
        // removed, and other combinations of the same site stay.
        StringBuilder sb = new StringBuilder()
                .append("DELETE FROM").append(" ").append(tableName).append(" ")
                .append("WHERE")
                .append(" genba_id = ? ")
                .append("AND")
                .append(" ketugou_id = ? ");

        // The two lists are parallel: entry i of ArgStr is the type tag for entry i of DataStr.
        // Both must follow the order of the ? placeholders, here genba_id first and ketugou_id
        // second; swapping the pairs would delete a different combination.
        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        ArgStr.add("INT");
        DataStr.add(String.valueOf(genbaId));

        ArgStr.add("INT");
        DataStr.add(String.valueOf(ketugouId));

        dba.exeDelete(sb.toString(), ArgStr, DataStr);
    }

    /**
     * Appends to the caller's list instead of replacing it, so rows already in list are kept and a
     * caller wanting only this site's rows must pass an empty list. Every row whose genba_id
     * matches is read, in whatever order the query yields, since there is no ORDER BY.
     */
    public static void read(clsSQLite dba, ArrayList<KetugouTraverseData> list, Integer genbaId) throws Exception {

        StringBuilder sb = new StringBuilder()
                .append("SELECT")
                .append(" genba_id,")
                .append(" ketugou_id,")
                .append(" save_name,")
                .append(" programing_mode,")
                .append(" kikai_x,")
                .append(" kikai_y,")
                .append(" koushi_flg,")
                .append(" koushi_x,")
                .append(" koushi_y,")
                .append(" houkou_kaku,")
                .append(" ketugou_x,")
                .append(" ketugou_y,")
                .append(" zenshi_x,")
                .append(" zenshi_y,")
                .append(" ketugou_kaku,")
                .append(" create_datetime,")
                .append(" update_datetime ")
                .append("FROM").append(" ").append(tableName).append(" ")
                .append("WHERE")
                .append(" genba_id = ? ");

        // The cursor is declared outside the try so that the finally block can reach and close it.
        Cursor rs = null;
        try {
            // The site id is sent as the one bind argument, as text, for the single placeholder.
            rs = dba.exeSelect(sb.toString(), new String[]{String.valueOf(genbaId)});
            // A null cursor or an empty result returns early and leaves list as it was, with no
            // exception.
            if (rs == null) {
                return;
            }

            if (!rs.moveToFirst()) {
                return;
            }

            // Each column is fetched as text and then parsed. Because of the nesting, a row is
            // added only when all fifteen fields come back as String. Any field that does not
            // drops the whole row silently, and the loop moves on to the next row.
            do {
                //現場ID
                Object objGenbaId = dba.GetFieldDataName("genba_id", "STRING", rs);
                if (objGenbaId instanceof String) {
                    // Integer.parseInt throws NumberFormatException for text that is not a whole
                    // number, such as "3.0". That exception leaves the loop and is rethrown below,
                    // and rows appended before it stay in list.
                    int intGenbaId = Integer.parseInt((String) objGenbaId);
                    //結合ID
                    Object objKetugouId = dba.GetFieldDataName("ketugou_id", "STRING", rs);
                    if (objKetugouId instanceof String) {
                        int intKetugouId = Integer.parseInt((String) objKetugouId);
                        //保存名
                        Object objSaveName = dba.GetFieldDataName("save_name", "STRING", rs);
                        if (objSaveName instanceof String) {
                            String strSaveName = (String) objSaveName;
                            //プログラミングモード
                            Object objProgramingMode = dba.GetFieldDataName("programing_mode", "STRING", rs);
                            if (objProgramingMode instanceof String) {
                                int programingMode = Integer.parseInt((String) objProgramingMode);
                                //器械点X座標
                                Object objKikaiX = dba.GetFieldDataName("kikai_x", "STRING", rs);
                                if (objKikaiX instanceof String) {
                                    // Coordinates are parsed as double and later turned back into
                                    // text with String.valueOf, so their form is normalized:
                                    // stored "12" comes back as "12.0" and "1e3" as "1000.0". Text
                                    // that is not a number throws NumberFormatException.
                                    double kikaiX = Double.parseDouble((String) objKikaiX);
                                    //器械点Y座標
                                    Object objKikaiY = dba.GetFieldDataName("kikai_y", "STRING", rs);
                                    if (objKikaiY instanceof String) {
                                        double kikaiY = Double.parseDouble((String) objKikaiY);
                                        //向先フラッグ
                                        Object objKoushiFlg = dba.GetFieldDataName("koushi_flg", "STRING", rs);
                                        if (objKoushiFlg instanceof String) {
                                            int koushiFlg = Integer.parseInt((String) objKoushiFlg);
                                            //向先X座標
                                            Object objKoushiX = dba.GetFieldDataName("koushi_x", "STRING", rs);
                                            if (objKoushiX instanceof String) {
                                                double koushiX = Double.parseDouble((String) objKoushiX);
                                                //向先Y座標
                                                Object objKoushiY = dba.GetFieldDataName("koushi_y", "STRING", rs);
                                                if (objKoushiY instanceof String) {
                                                    double koushiY = Double.parseDouble((String) objKoushiY);
                                                    //方向角
                                                    Object objHoukouKaku = dba.GetFieldDataName("houkou_kaku", "STRING", rs);
                                                    if (objHoukouKaku instanceof String) {
                                                        double houkouKaku = Double.parseDouble((String) objHoukouKaku);
                                                        //結合点X座標
                                                        Object objKetugouXoaKu = dba.GetFieldDataName("ketugou_x", "STRING", rs);
                                                        if (objKetugouXoaKu instanceof String) {
                                                            double ketugouX = Double.parseDouble((String) objKetugouXoaKu);
                                                            //結合点Y座標
                                                            Object objKetugouY = dba.GetFieldDataName("ketugou_y", "STRING", rs);
                                                            if (objKetugouY instanceof String) {
                                                                double ketugouY = Double.parseDouble((String) objKetugouY);
                                                                //前視点X座標
                                                                Object objZenshiX = dba.GetFieldDataName("zenshi_x", "STRING", rs);
                                                                if (objZenshiX instanceof String) {
                                                                    double zenshiX = Double.parseDouble((String) objZenshiX);
                                                                    //前視点Y座標
                                                                    Object objZenshiY = dba.GetFieldDataName("zenshi_y", "STRING", rs);
                                                                    if (objZenshiY instanceof String) {
                                                                        double zenshiY = Double.parseDouble((String) objZenshiY);
                                                                        //結合点角度
                                                                        Object objKetugouKaku = dba.GetFieldDataName("ketugou_kaku", "STRING", rs);
                                                                        if (objKetugouKaku instanceof String) {
                                                                            double ketugouKaku = Double.parseDouble((String) objKetugouKaku);

                                                                            // Ids, programming mode and the koushi flag go to
                                                                            // the constructor as int. The coordinates and angles
                                                                            // go as text rebuilt from the parsed doubles.
                                                                            list.add(new KetugouTraverseData(
                                                                                    intGenbaId,
                                                                                    intKetugouId,
                                                                                    strSaveName,
                                                                                    programingMode,
                                                                                    String.valueOf(kikaiX),
                                                                                    String.valueOf(kikaiY),
                                                                                    koushiFlg,
                                                                                    String.valueOf(koushiX),
                                                                                    String.valueOf(koushiY),
                                                                                    String.valueOf(houkouKaku),
                                                                                    String.valueOf(ketugouX),
                                                                                    String.valueOf(ketugouY),
                                                                                    String.valueOf(zenshiX),
                                                                                    String.valueOf(zenshiY),
                                                                                    String.valueOf(ketugouKaku)));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } while (rs.moveToNext());

        } catch (Exception e) {
            // The exception is rethrown unchanged, so callers see the original failure while
            // finally still closes the cursor.
            throw e;
        } finally {
            if (rs != null) {
                try {
                    // Any exception from closing is swallowed, so it cannot replace an exception
                    // already in flight or turn a successful read into a failure.
                    dba.CRclose(rs);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 結合IDの最大値を取得
     * 
     * @param dba {@link clsSQLite}
     * @param genbaId 現場ID
     * @return int 最大値
     * @throws Exception
     */
    public static int getMaxKetugouId(clsSQLite dba, Integer genbaId) throws Exception {
        // The statement is built in pieces because the WHERE clause is optional.
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT");
        sb.append(" MAX(ketugou_id) ");
        sb.append("FROM");
        sb.append(" ").append(tableName).append(" ");

        // When genbaId is null, no WHERE clause is added and the maximum is taken over every
        // site's rows; otherwise it covers only that site.
        if (genbaId != null) {
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
        }

        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        // This uses the same null check as the clause above, so the number of bound values always
        // equals the number of placeholders: one with a site id, none without.
        if (genbaId != null) {
            ArgStr.add("INT");
            DataStr.add(String.valueOf(genbaId));
        }

        return dba.getColumnNum(sb.toString(), ArgStr, DataStr);
    }

    /**
     * 結合トラバースデータを書き込む
     * 
     * @param dba {@link clsSQLite}
     * @param genbaId 現場ID
     * @param data 結合トラバースデータ（結合トラバース）
     * @throws Exception
     */
    public static void write(clsSQLite dba, int genbaId, KetugouTraverseData data) throws Exception {

        // In SQLite, REPLACE INTO first deletes any existing row that would clash with the new one
        // on a unique or primary-key constraint, then inserts. Without a clash it is a plain
        // insert, so write serves both new and edited records. The fifteen placeholders follow the
        // column list one for one.
        String SQL =
                "REPLACE INTO " + tableName +
                        " ( " +
                        "genba_id" + ", " +
                        "ketugou_id" + ", " +
                        "save_name" + ", " +
                        "programing_mode" + ", " +
                        "kikai_x" + ", " +
                        "kikai_y" + ", " +
                        "koushi_flg" + ", " +
                        "koushi_x" + ",  " +
                        "koushi_y" + ",  " +
                        "houkou_kaku" + ",  " +
                        "ketugou_x" + ",  " +
                        "ketugou_y" + ",  " +
                        "zenshi_x" + ",  " +
                        "zenshi_y" + ",  " +
                        "ketugou_kaku" +
                        " ) " +
                        "VALUES (" +
                        " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? " +
                        ") ";

        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        // The site id comes from the genbaId parameter, not from data, so the row is filed under
        // the site the caller names. The pairs below must stay in the same order as the column
        // list, so adding or moving a column means adding or moving its tag and value together.
        ArgStr.add("INT");
        DataStr.add(String.valueOf(genbaId));
        ArgStr.add("INT");
        DataStr.add(String.valueOf(data.getKetugouId()));
        ArgStr.add("STRING");
        DataStr.add(data.getSaveName());
        ArgStr.add("INT");
        DataStr.add(String.valueOf(data.getProgramingMode()));
        // Coordinates and angles are bound with the STRING tag as text from String.valueOf. This
        // matches read, which fetches every column as text and parses it back.
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getKikaiX()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getKikaiY()));
        ArgStr.add("INT");
        DataStr.add(String.valueOf(data.getKoushiFlg()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getKoushiX()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getKoushiY()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getHoukouKaku()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getKetugouX()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getKetugouY()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getZenshiX()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getZenshiY()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getKetugouKaku()));

        dba.execute(SQL, ArgStr, DataStr);
    }
}
