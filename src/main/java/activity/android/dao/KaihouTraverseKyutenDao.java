/*
 * Keeps the point rows of a traverse in d_kaihou_traverse_kyuten, each addressed by genba_id,
 * kaihou_id and kaihou_kyuten_id. delete and getMaxKaihou_kyutenId share the same optional nested
 * filter, in which kaihou_id applies only when genba_id is given. read loads every point of one
 * genba_id into KaihouTraverseKyutenData objects. write inserts or replaces one point under the
 * genba_id and kaihou_id the caller passes.
 */
package activity.android.dao;

import activity.android.data.KaihouTraverseKyutenData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class KaihouTraverseKyutenDao {
    static final String tableName = "d_kaihou_traverse_kyuten";

    /**
     * Deletes the points of one traverse, of one genba_id, or of the whole table, depending on
     * which ids are non-null. When genba_id is null no WHERE is added and every row is deleted,
     * even if kaihou_id is set. When only kaihou_id is null, all points of that genba_id are
     * deleted.
     */
    public static void delete(final clsSQLite database, final Integer genba_id, final Integer kaihou_id) throws Exception {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM");
        sb.append(" " + tableName + " ");
        if (genba_id != null) {
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
            if (kaihou_id != null) {
                sb.append("AND");
                sb.append(" kaihou_id = ? ");
            }
        }

        final ArrayList<String> arrType = new ArrayList();
        final ArrayList<String> arrData = new ArrayList();
        if (genba_id != null) {
            arrType.add("INT");
            arrData.add(String.valueOf(genba_id));
            if (kaihou_id != null) {
                arrType.add("INT");
                arrData.add(String.valueOf(kaihou_id));
            }
        }

        database.exeDelete(sb.toString(), arrType, arrData);
    }

    /**
     * Appends one KaihouTraverseKyutenData to arr for each row of genba_id, without clearing the
     * list first.
     */
    public static void read(final clsSQLite database, final ArrayList<KaihouTraverseKyutenData> arr, final int genba_id) throws Exception{
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT");
        sql.append(" genba_id,");
        sql.append(" kaihou_id,");
        sql.append(" kaihou_kyuten_id,");
        sql.append(" sokukaku,");
        sql.append(" sokukyori,");
        sql.append(" x_zahyou,");
        sql.append(" y_zahyou,");
        sql.append(" z_zahyou,");
        sql.append(" create_datetime,");
        sql.append(" update_datetime ");
        sql.append("FROM");
        sql.append(" " + tableName + " ");
        sql.append("WHERE");
        sql.append(" genba_id = ? ");

        Cursor cr = null;
        try {
            cr = database.exeSelect(sql.toString(), new String[]{String.valueOf(genba_id)});

            if(cr == null){
                return;
            }

            if(cr.moveToFirst()){
                do{
                    // col0 is reused for each column in turn. A row is kept only if all eight
                    // columns come back as Strings. A string that is not numeric throws
                    // NumberFormatException out of the method, and no row is skipped in that case.
                    Object col0 = database.GetFieldDataName("genba_id", "STRING", cr);
                    if(col0 instanceof String){
                        final int get_genba_id = Integer.parseInt((String)col0);

                        col0 = database.GetFieldDataName("kaihou_id", "STRING", cr);   
                        if(col0 instanceof String){
                            final int get_kaihou_id = Integer.parseInt((String)col0);

                            col0 = database.GetFieldDataName("kaihou_kyuten_id", "STRING", cr);   
                            if(col0 instanceof String){
                                final int get_kaihou_kyuten_id = Integer.parseInt((String)col0);

                                col0 = database.GetFieldDataName("sokukaku", "STRING", cr);   
                                if(col0 instanceof String){
                                    // The angle, distance and three coordinates are parsed to
                                    // double and converted back with String.valueOf, so a stored
                                    // "100" reaches the data object as "100.0".
                                    final double get_sokukaku = Double.parseDouble((String)col0);

                                    col0 = database.GetFieldDataName("sokukyori", "STRING", cr);
                                    if(col0 instanceof String){
                                        final double get_sokukyori = Double.parseDouble((String)col0);
                                        col0 = database.GetFieldDataName("x_zahyou", "STRING", cr);
                                        if(col0 instanceof String){
                                            final double get_x_zahyou = Double.parseDouble((String) col0);
                                            
                                            col0 = database.GetFieldDataName("y_zahyou", "STRING", cr);
                                            if(col0 instanceof String){
                                                final double get_y_zahyou = Double.parseDouble((String)col0);

                                                col0 = database.GetFieldDataName("z_zahyou", "STRING", cr);
                                                if(col0 instanceof String){
                                                    final double get_z_zahyou = Double.parseDouble((String)col0);

                                                    final KaihouTraverseKyutenData data = new KaihouTraverseKyutenData(get_genba_id, get_kaihou_id,get_kaihou_kyuten_id,String.valueOf(get_sokukaku),String.valueOf(get_sokukyori),String.valueOf(get_x_zahyou),String.valueOf(get_y_zahyou),String.valueOf(get_z_zahyou));
                                                    arr.add(data);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }while(cr.moveToNext());
            }
        } catch (Exception e){
            throw e;
        } finally {
            // The cursor is always closed here. Exceptions from closing are dropped so that the
            // one thrown by the read is what the caller sees.
            if(cr != null){
                try {
                    database.CRclose(cr);
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Returns the largest kaihou_kyuten_id in scope. For genba_id 2 and kaihou_id 7 the lists are
     * [INT, INT] and ["2", "7"]. With kaihou_id null the maximum covers all of genba 2, and with
     * genba_id null it covers the whole table.
     */
    public static int getMaxKaihou_kyutenId(final clsSQLite database, final Integer genba_id, final Integer kaihou_id) throws Exception {
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" MAX(kaihou_kyuten_id) ");
        sb.append("FROM");
        sb.append(" " + tableName + " ");
        if (genba_id != null) {
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
            if (kaihou_id != null) {
                sb.append("AND");
                sb.append(" kaihou_id = ? ");
            }
        }

        final ArrayList<String> arrType = new ArrayList();
        final ArrayList<String> arrData = new ArrayList();
        if (genba_id != null) {
            arrType.add("INT");
            arrData.add(String.valueOf(genba_id));
            if (kaihou_id != null) {
                arrType.add("INT");
                arrData.add(String.valueOf(kaihou_id));
            }
        }

        return database.getColumnNum(sb.toString(), arrType, arrData);
    }

    /**
     * Inserts or replaces one point. genba_id and kaihou_idvalue come from the parameters rather
     * than from data, while kaihou_kyuten_id and the measurements come from data. No timestamp
     * columns are written.
     */
    public static void write(final clsSQLite database, final int genba_id, final int kaihou_idvalue, final KaihouTraverseKyutenData data) throws Exception{
        String sql = "REPLACE INTO " + tableName + " ( genba_id, kaihou_id, kaihou_kyuten_id, sokukaku, sokukyori, x_zahyou, y_zahyou, z_zahyou " + ") " + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ? ) ";

        final ArrayList<String> arrType = new ArrayList<String>();
        final ArrayList<String> arrData = new ArrayList<String>();
        // The eight entries follow the order of the column list: the three ids bind as INT and the
        // five measurement values as STRING.
        arrType.add("INT");
        arrData.add(String.valueOf(genba_id));
        arrType.add("INT");
        arrData.add(String.valueOf(kaihou_idvalue));
        arrType.add("INT");
        arrData.add(String.valueOf(data.getKaihouKyutenId()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getSokukaku()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getSokukyori()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getXZahyou()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getYZahyou()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getZZahyou()));

        database.execute(sql, arrType, arrData); //実行
    }

}
