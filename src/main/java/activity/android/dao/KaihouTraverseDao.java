/*
 * Keeps traverse records in d_kaihou_traverse through the clsSQLite helper, each addressed by
 * genba_id and kaihou_id. read loads every record of one genba_id into KaihouTraverseData objects.
 * getMaxKaihouId reports the highest kaihou_id, write inserts or replaces a record, and delete
 * removes matching rows. The data objects hold the coordinates and the angle as strings, and write
 * binds them as STRING parameters.
 */
package activity.android.dao;

import activity.android.data.KaihouTraverseData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class KaihouTraverseDao {
    static final String tableName = "d_kaihou_traverse";

    /**
     * Deletes the rows that match both genba_id and kaihou_id. Both are primitive ints, so the
     * two-column WHERE clause is always present, and this method can never clear the whole table.
     */
    public static void delete(final clsSQLite database, 
                              final int genba_id, final int kaihou_id) throws Exception{
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM");
        sb.append(" " + tableName + " ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        sb.append("AND");
        sb.append(" kaihou_id = ? ");

        final ArrayList<String> arrType = new ArrayList();
        final ArrayList<String> arrData = new ArrayList();
        arrType.add("INT");
        arrData.add(String.valueOf(genba_id));
        arrType.add("INT");
        arrData.add(String.valueOf(kaihou_id));

        database.exeDelete(sb.toString(), arrType, arrData);
    }

    /**
     * Appends one KaihouTraverseData to arr for each row of the given genba_id. The list is not
     * cleared first. The create and update timestamps are selected but not passed to the data
     * object.
     */
    public static void read(final clsSQLite database, final ArrayList<KaihouTraverseData> arr, 
                            final Integer genba_id) throws Exception{
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT");
        sql.append(" genba_id,");
        sql.append(" kaihou_id,");
        sql.append(" save_name,");
        sql.append(" programing_mode,");
        sql.append(" kikai_x,");
        sql.append(" kikai_y,");
        sql.append(" koushi_flg,");
        sql.append(" koushi_x,");
        sql.append(" koushi_y,");
        sql.append(" houkou_kaku,");
        sql.append(" create_datetime,");
        sql.append(" update_datetime ");
        sql.append("FROM");
        sql.append(" " + tableName + " ");
        sql.append("WHERE");
        sql.append(" genba_id = ? ");

        Cursor cr = null;
        try{
            cr = database.exeSelect(sql.toString(), new String[]{String.valueOf(genba_id)});//実行

            if(cr == null){
                return;
            }

            if(cr.moveToFirst()){
                do{
                    final Object col0 = database.GetFieldDataName("genba_id", "STRING", cr);
                    // Each column must come back as a String for the row to be kept. At the first
                    // column that does not, the row is dropped silently and no partial object is
                    // built.
                    if(col0 instanceof String){
                        final int get_genba_id = Integer.parseInt((String)col0);

                        final Object col1 = database.GetFieldDataName("kaihou_id", "STRING", cr);   
                        if(col1 instanceof String){
                            final int get_kaihou_id = Integer.parseInt((String)col1);

                            final Object col3 = database.GetFieldDataName("save_name", "STRING", cr);   
                            if(col3 instanceof String){
                                final String get_save_name = (String)col3;
                                
                                // Unlike the other columns, programing_mode is cast and parsed
                                // without an instanceof check. A value that is not a numeric
                                // String therefore throws and ends the whole read, instead of
                                // skipping just this row.
                                final int get_programing_mode = Integer.parseInt((String)database.GetFieldDataName("programing_mode", "STRING", cr));

                                final Object col5 = database.GetFieldDataName("kikai_x", "STRING", cr);
                                if(col5 instanceof String){
                                    // Numeric text is parsed to double and later turned back into
                                    // a string with String.valueOf, which normalises it: "12.50"
                                    // becomes "12.5" and "5" becomes "5.0". A non-numeric value
                                    // throws NumberFormatException.
                                    final double get_kikai_x = Double.parseDouble((String)col5);

                                    final Object col6 = database.GetFieldDataName("kikai_y", "STRING", cr);
                                    if(col6 instanceof String){
                                        final double get_kikai_y = Double.parseDouble((String)col6);

                                        final Object col7 = database.GetFieldDataName("koushi_flg", "STRING", cr);
                                        if(col7 instanceof String){
                                            final int get_koushi_flg = Integer.parseInt((String)col7);

                                            final Object col8 = database.GetFieldDataName("koushi_x", "STRING", cr);
                                            if(col8 instanceof String){
                                                final double get_koushi_x = Double.parseDouble((String)col8);
                                                final Object col9 = database.GetFieldDataName("koushi_y", "STRING", cr);
                                                if(col9 instanceof String){
                                                    final double get_koushi_y = Double.parseDouble((String)col9);
                                                    
                                                    final Object col10 = database.GetFieldDataName("houkou_kaku", "STRING", cr);
                                                    if(col10 instanceof String){
                                                        final double get_houkou_kaku = Double.parseDouble((String) col10);

                                                        final KaihouTraverseData data = new KaihouTraverseData(get_genba_id,get_kaihou_id,get_save_name,get_programing_mode,String.valueOf(get_kikai_x),String.valueOf(get_kikai_y),get_koushi_flg,String.valueOf(get_koushi_x),String.valueOf(get_koushi_y),String.valueOf(get_houkou_kaku));
                                                        arr.add(data);
                                                    }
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
            // The cursor is closed whether the loop finishes or throws, and any error from closing
            // is ignored, so the caller sees the exception from the read itself.
            if(cr != null){
                try {
                    database.CRclose(cr);
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Returns the largest kaihou_id for genba_id. When genba_id is null, the WHERE clause and its
     * bound value are both left out, so the maximum covers the whole table. For genba_id 4 the
     * lists are [INT] and ["4"].
     */
    public static int getMaxKaihouId(final clsSQLite database, final Integer genba_id) throws Exception {
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" MAX(kaihou_id) ");
        sb.append("FROM");
        sb.append(" " + tableName + " ");
        if (genba_id != null) {
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
        }

        final ArrayList<String> arrType = new ArrayList();
        final ArrayList<String> arrData = new ArrayList();

        if (genba_id != null) {
            arrType.add("INT");
            arrData.add(String.valueOf(genba_id));
        }
        return database.getColumnNum(sb.toString(), arrType, arrData);
    }

    /**
     * Inserts or replaces one record. genba_id comes from the parameter, not from data, so the
     * same object can be stored under any genba_id. No timestamp columns are listed, so this
     * statement does not set create_datetime or update_datetime.
     */
    public static void write(final clsSQLite database, final int genba_id, final KaihouTraverseData data) throws Exception{
        String sql = "REPLACE INTO " + tableName + " ( genba_id, kaihou_id, save_name, programing_mode, kikai_x, kikai_y, koushi_flg, koushi_x,  koushi_y,  houkou_kaku " + ") " + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";

        final ArrayList<String> arrType = new ArrayList<String>();
        final ArrayList<String> arrData = new ArrayList<String>();
        // The ten entries follow the order of the column list: the ids, programing_mode and
        // koushi_flg bind as INT, and save_name, the coordinates and houkou_kaku bind as STRING.
        arrType.add("INT");
        arrData.add(String.valueOf(genba_id));
        arrType.add("INT");
        arrData.add(String.valueOf(data.getKaihouId()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getSaveName()));
        arrType.add("INT");
        arrData.add(String.valueOf(data.getProgramingMode()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getKikaiX()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getKikaiY()));
        arrType.add("INT");
        arrData.add(String.valueOf(data.getKoushiFlg()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getKoushiX()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getKoushiY()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getHoukouKaku()));

        database.execute(sql, arrType, arrData); //実行
    }
}
