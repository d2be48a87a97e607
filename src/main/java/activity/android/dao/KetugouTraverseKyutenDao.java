/*
 * Saves and loads the measured points of a combined traverse in d_ketugou_traverse_kyuten. Each
 * row carries a site id, a combination id and a point id, along with the measured angle, distance
 * and X/Y/Z coordinates. Statements use ? placeholders bound from two parallel lists of type tags
 * and text values, in placeholder order. delete removes every point of one combination and read
 * appends every point of a site to a caller's list. write inserts or replaces one point, and
 * getMaxKaihou_kyutenId returns the largest point id in a site or one of its combinations.
 */
package activity.android.dao;

import activity.android.data.KetugouTraverseKyutenData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class KetugouTraverseKyutenDao {

    /**
     * Spliced into the SQL text, since a placeholder cannot stand for a table name.
     */
    static final String tableName = "d_ketugou_traverse_kyuten";

    public static void delete(clsSQLite dba, int genbaId, int ketugouId) throws Exception {
        // Removes all points of that combination at that site in one statement, whatever their
        // point ids.
        StringBuilder sb = new StringBuilder()
                .append("DELETE FROM").append(" ").append(tableName).append(" ")
                .append("WHERE")
                .append(" genba_id = ? ")
                .append("AND")
                .append(" ketugou_id = ? ");

        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        ArgStr.add("INT");
        DataStr.add(String.valueOf(genbaId));

        ArgStr.add("INT");
        DataStr.add(String.valueOf(ketugouId));

        dba.exeDelete(sb.toString(), ArgStr, DataStr);
    }

    /**
     * Filters by site only, so points of every combination at that site are appended, in no set
     * order. A caller that needs one combination must pick its rows by combination id. Rows
     * already in list are kept.
     */
    public static void read(clsSQLite dba, ArrayList<KetugouTraverseKyutenData> list, int genbaId) throws Exception {
        StringBuilder sb = new StringBuilder()
                .append("SELECT")
                .append(" genba_id,")
                .append(" ketugou_id,")
                .append(" ketugou_kyuten_id,")
                .append(" sokukaku,")
                .append(" sokukyori,")
                .append(" x_zahyou,")
                .append(" y_zahyou,")
                .append(" z_zahyou,")
                .append(" create_datetime,")
                .append(" update_datetime ")
                .append("FROM").append(" ").append(tableName).append(" ")
                .append("WHERE")
                .append(" genba_id = ? ");

        Cursor rs = null;
        try {
            rs = dba.exeSelect(sb.toString(), new String[]{String.valueOf(genbaId)});
            if (rs == null) {
                return;
            }

            if (!rs.moveToFirst()) {
                return;
            }

            // A row is added only when all eight fields come back as String; any other value drops
            // the row silently. Malformed numeric text throws NumberFormatException out of read,
            // and rows appended before it remain in list.
            do {
                Object objGenbaId = dba.GetFieldDataName("genba_id", "STRING", rs);// 現場ID
                if (objGenbaId instanceof String) {
                    int intGenbaId = Integer.parseInt((String) objGenbaId);
                    Object objKetugouId = dba.GetFieldDataName("ketugou_id", "STRING", rs);//結合ID
                    if (objKetugouId instanceof String) {
                        int intKetugouId = Integer.parseInt((String) objKetugouId);
                        Object objkaihouKyutenId = dba.GetFieldDataName("ketugou_kyuten_id", "STRING", rs);//結合点ID
                        if (objkaihouKyutenId instanceof String) {
                            int intkaihouKyutenId = Integer.parseInt((String) objkaihouKyutenId);
                            Object objSokukaku = dba.GetFieldDataName("sokukaku", "STRING", rs);//測角
                            if (objSokukaku instanceof String) {
                                // Angle, distance and coordinates are parsed as double and rebuilt
                                // with String.valueOf, so for example stored "90" comes back as
                                // "90.0".
                                double dSokukaku = Double.parseDouble((String) objSokukaku);
                                Object objSokukyori = dba.GetFieldDataName("sokukyori", "STRING", rs);//測距
                                if (objSokukyori instanceof String) {
                                    double dSokukyori = Double.parseDouble((String) objSokukyori);
                                    Object objX_zahyou = dba.GetFieldDataName("x_zahyou", "STRING", rs);// X座標
                                    if (objX_zahyou instanceof String) {
                                        double dX_zahyou = Double.parseDouble((String) objX_zahyou);
                                        Object objY_zahyou = dba.GetFieldDataName("y_zahyou", "STRING", rs);// Y座標
                                        if (objY_zahyou instanceof String) {
                                            double dY_zahyou = Double.parseDouble((String) objY_zahyou);
                                            Object objZ_zahyou = dba.GetFieldDataName("z_zahyou", "STRING", rs);// Z座標
                                            if (objZ_zahyou instanceof String) {
                                                double dZ_zahyou = Double.parseDouble((String) objZ_zahyou);

                                                list.add(new KetugouTraverseKyutenData(intGenbaId,
                                                        intKetugouId,
                                                        intkaihouKyutenId,
                                                        String.valueOf(dSokukaku),
                                                        String.valueOf(dSokukyori),
                                                        String.valueOf(dX_zahyou),
                                                        String.valueOf(dY_zahyou),
                                                        String.valueOf(dZ_zahyou)));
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
            // Rethrown unchanged after the finally block closes the cursor.
            throw e;
        } finally {
            if (rs != null) {
                try {
                    // Close failures are ignored so they cannot hide an earlier exception or fail
                    // a completed read.
                    dba.CRclose(rs);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 現場ID・結合IDごとの ketugou_kyuten_id の最大値を取得
     * 
     * @param dba DBクラス
     * @param genbaId 現場ID
     * @param ketugouId 結合ID
     * @return int 最大値
     * @throws Exception
     */
    public static int getMaxKaihou_kyutenId(clsSQLite dba, Integer genbaId, Integer ketugouId) throws Exception {
        // The scope narrows step by step. (null, anything) takes the maximum over the whole table
        // and ignores ketugouId; (5, null) covers site 5; (5, 3) covers combination 3 of site 5.
        StringBuilder sb = new StringBuilder()
                .append("SELECT")
                .append(" MAX(ketugou_kyuten_id) ")
                .append("FROM")
                .append(" ").append(tableName).append(" ");

        if (genbaId != null) {
            sb.append("WHERE")
                    .append(" genba_id = ? ");
            if (ketugouId != null) {
                sb.append("AND")
                        .append(" ketugou_id = ? ");
            }
        }

        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        // Values are added under exactly the same null checks as the clauses above, so the bound
        // count always equals the placeholder count: zero, one or two.
        if (genbaId != null) {
            ArgStr.add("INT");
            DataStr.add(String.valueOf(genbaId));
            if (ketugouId != null) {
                ArgStr.add("INT");
                DataStr.add(String.valueOf(ketugouId));
            }
        }
        return dba.getColumnNum(sb.toString(), ArgStr, DataStr);
    }

    /**
     * The site and combination ids come from the parameters, not from data; only the point id and
     * the measurements come from data. A clash on a unique constraint makes REPLACE delete the old
     * row before inserting this one.
     */
    public static void write(clsSQLite dba, int genbaId, int ketugouId, KetugouTraverseKyutenData data) throws Exception {

        String SQL =
                "REPLACE INTO " + tableName +
                        " ( " +
                        "genba_id" + ", " +
                        "ketugou_id" + ", " +
                        "ketugou_kyuten_id" + ", " +
                        "sokukaku" + ", " +
                        "sokukyori" + ", " +
                        "x_zahyou" + ", " +
                        "y_zahyou" + ", " +
                        "z_zahyou" + " " +
                        ") " +
                        "VALUES (" +
                        " ?, ?, ?, ?, ?, ?, ?, ? " +
                        ") ";

        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        ArgStr.add("INT");
        DataStr.add(String.valueOf(genbaId));
        ArgStr.add("INT");
        DataStr.add(String.valueOf(ketugouId));
        ArgStr.add("INT");
        DataStr.add(String.valueOf(data.getKetugouKyutenId()));
        // Measurements are bound as STRING text, the form that read parses back into doubles.
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getSokukaku()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getSokukyori()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getXZahyou()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getYZahyou()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getZZahyou()));

        dba.execute(SQL, ArgStr, DataStr);
    }

}
