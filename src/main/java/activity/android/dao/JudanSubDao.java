/*
 * Reads and writes rows of d_judan_sub through the clsSQLite helper, keyed by genba_id, judan_id
 * and judan_sub_id. Each method builds its SQL text with a StringBuilder and passes values
 * separately, either as parallel type and value lists or as a String array, so the ids are bound
 * to '?' placeholders and never pasted into the text. The count and max methods pass a
 * single-value SELECT to getColumnNum. The two read methods walk a Cursor and append to a list the
 * caller supplies. write stores one JudanSubData with REPLACE INTO. All methods are static and
 * keep no state between calls.
 */
package activity.android.dao;

import activity.android.data.JudanSubData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class JudanSubDao {
    static final String tableName = "d_judan_sub";

    /**
     * Counts rows, limited to one genba_id when genbaId is non-null. When it is null, both the
     * WHERE clause and the bound value are left out, so the whole table is counted. The type and
     * value lists must match the placeholders, with one INT entry for each '?'.
     */
    public static int count(final clsSQLite database, final Integer genbaId) throws Exception{
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT");
        sql.append(" COUNT(*) ");
        sql.append("FROM");
        sql.append(" " + tableName + " ");
        if (genbaId != null) {
            sql.append("WHERE");
            sql.append(" genba_id = ? ");
        }

        final ArrayList<String> arrType = new ArrayList();
        final ArrayList<String> arrData = new ArrayList();
        if (genbaId != null) {
            arrType.add("INT");
            arrData.add(String.valueOf(genbaId));
        }

        return database.getColumnNum(sql.toString(), arrType, arrData);
    }
    /**
     * Counts rows for a genba_id and judan_id pair. With genbaId 3 and judanId 5 the text becomes
     * 'SELECT COUNT(*) FROM d_judan_sub WHERE genba_id = ? AND judan_id = ?', and the lists become
     * [INT, INT] and ["3", "5"], in placeholder order.
     */
    public static int count2(final clsSQLite database, final Integer genbaId, final Integer judanId) throws Exception{
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT");
        sql.append(" COUNT(*) ");
        sql.append("FROM");
        sql.append(" " + tableName + " ");
        if (genbaId != null) {
            sql.append("WHERE");
            sql.append(" genba_id = ? ");
        }
        if (judanId != null) {
            sql.append("AND");
            sql.append(" judan_id = ? ");
        }

        final ArrayList<String> arrType = new ArrayList();
        final ArrayList<String> arrData = new ArrayList();
        if (genbaId != null) {
            arrType.add("INT");
            arrData.add(String.valueOf(genbaId));
        }
        if (judanId != null) {
            arrType.add("INT");
            arrData.add(String.valueOf(judanId));
        }

        return database.getColumnNum(sql.toString(), arrType, arrData);
    }

    /**
     * Returns the largest judan_sub_id, not judan_id, within the given scope. The judan_id filter
     * sits inside the genba_id check, so judanId is ignored whenever genbaId is null, and the
     * maximum is then taken over the whole table.
     */
    public static Integer getMaxJudanId(final clsSQLite database, final Integer genbaId, final Integer judanId) throws Exception {
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" MAX(judan_sub_id) ");
        sb.append("FROM");
        sb.append(" " + tableName + " ");
        if (genbaId != null) {
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
            if (judanId != null) {
                sb.append(" AND ");
                sb.append(" judan_id = ? ");
            }
        }

        final ArrayList<String> arrType = new ArrayList();
        final ArrayList<String> arrData = new ArrayList();
        if (genbaId != null) {
            arrType.add("INT");
            arrData.add(String.valueOf(genbaId));
            if (judanId != null) {
                arrType.add("INT");
                arrData.add(String.valueOf(judanId));
            }
        }


        return database.getColumnNum(sb.toString(), arrType, arrData);
    }

    /**
     * Appends each distinct judan_sub_id stored for genba_id to arr. The list is not cleared
     * first, so its earlier contents stay. GROUP BY collapses repeats: rows with sub ids 1, 1 and
     * 2 add just 1 and 2. A null cursor returns with arr unchanged.
     */
    public static void readJudanSubId(final clsSQLite database, final ArrayList<Integer> arr, final int genba_id) throws Exception {
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" judan_sub_id ");
        sb.append("FROM");
        sb.append(" " + tableName + " ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        sb.append("GROUP BY");
        sb.append(" judan_sub_id ");

        Cursor cr = null;
        try {
            cr = database.exeSelect(sb.toString(), new String[]{String.valueOf(genba_id)});

            if(cr == null){
                return;
            }

            if(cr.moveToFirst()){
                do{
                    final Object col0 = database.GetFieldDataName("judan_sub_id", "STRING", cr);
                    // Rows whose value is not a String are skipped. A string that is not numeric
                    // throws NumberFormatException, which leaves the method.
                    if(col0 instanceof String){
                        arr.add(Integer.parseInt((String) col0));
                    }
                }while(cr.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The cursor is closed on every path, including a thrown exception. A failure while
            // closing is swallowed so that it cannot replace the result or the first exception.
            if(cr != null){
                try {
                    database.CRclose(cr);
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Builds one JudanSubData for each row of genba_id and appends it to arr without clearing it.
     * The genba_id in each object comes from the parameter, because the query already limits rows
     * to that value.
     */
    public static void read(final clsSQLite database, final ArrayList<JudanSubData> arr, final int genba_id) throws Exception {
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT");
        sql.append(" judan_id,");
        sql.append(" judan_sub_id,");
        sql.append(" kyori,");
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
                    final Object col0 = database.GetFieldDataName("judan_id", "STRING", cr);
                    // A row is kept only if both judan_id and judan_sub_id come back as Strings.
                    // kyori is the only optional column, and it falls back to an empty string.
                    if(col0 instanceof String){
                        final int judan_id = Integer.parseInt((String)col0);

                        final Object col1 = database.GetFieldDataName("judan_sub_id", "STRING", cr);
                        if(col1 instanceof String){
                            final int judan_sub_id = Integer.parseInt((String)col1);

                            String kyori = "";
                            final Object col2 = database.GetFieldDataName("kyori", "STRING", cr);
                            if(col2 instanceof String){
                                kyori = (String)col2;
                            }

                            final JudanSubData data = new JudanSubData(genba_id,judan_id,judan_sub_id,kyori);
                            arr.add(data);
                        }
                    }
                }while(cr.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if(cr != null){
                try {
                    database.CRclose(cr);
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Inserts or overwrites one row. SQLite's REPLACE deletes any existing row that conflicts on a
     * unique key before inserting. Because of this, create_datetime as well as update_datetime is
     * set to the current UTC time from datetime('now') on every write.
     */
    public static void write(final clsSQLite database, final JudanSubData data) throws Exception {
        final StringBuilder sql = new StringBuilder();
        sql.append("REPLACE INTO");
        sql.append(" " + tableName + " ");
        sql.append("(");
        sql.append(" genba_id,");
        sql.append(" judan_id,");
        sql.append(" judan_sub_id,");
        sql.append(" kyori,");
        sql.append(" create_datetime,");
        sql.append(" update_datetime ");
        sql.append(") ");
        sql.append("VALUES");
        sql.append(" (");
        sql.append(" ?");
        sql.append(" ,?");
        sql.append(" ,?");
        sql.append(" ,?");
        sql.append(" ,datetime('now')");
        sql.append(" ,datetime('now')");
        sql.append(") ");

        final ArrayList<String> arrType = new ArrayList<String>();
        final ArrayList<String> arrData = new ArrayList<String>();
        // The four entries follow the order of the four '?' placeholders: genba_id, judan_id,
        // judan_sub_id, kyori. If either side is reordered, values are bound to the wrong columns.
        arrType.add("INT");
        arrData.add(String.valueOf(data.getGenbaId()));
        arrType.add("INT");
        arrData.add(String.valueOf(data.getJudanId()));
        arrType.add("INT");
        arrData.add(String.valueOf(data.getJudanSubId()));
        arrType.add("STRING");
        arrData.add(String.valueOf(data.getKyori()));

        database.execute(sql.toString(), arrType, arrData);
    }
}
