/*
 * Reads, writes and deletes the sub rows of a kirido record in the d_chohari_kirido_sub table
 * through the clsSQLite helper. Each row is keyed by genba_id, kirido_id and kirido_sub_id and
 * carries norimen_h, norikoubai, kodan_w and kodan_koubai as strings. Every method is static and
 * keeps no state: each call builds its own SQL and passes it to the helper with its bound values.
 * read appends rows to a list the caller owns, write upserts one ChohariKiridoSubData with REPLACE
 * INTO, and delete removes all sub rows of one kirido in a single statement.
 */
package activity.android.dao;

import activity.android.data.ChohariKiridoSubData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class ChohariKiridoSubDao {
    /**
     * Table name shared by the three statements below, so changing it here moves every query at
     * once.
     */
    static final String tableName = "d_chohari_kirido_sub";

    //削除
    static public void delete( clsSQLite sqlite, int genba_id, int kirido_id ) throws Exception {
        // Removes every sub row of the given kirido in the given site, whatever its kirido_sub_id,
        // in one statement; no check is made here for how many rows matched.
        StringBuilder sb = new StringBuilder(255);

        sb.append("DELETE FROM").append(" ").append(tableName).append(" ");
        sb.append("WHERE").append(" ").append("genba_id = ? ");
        sb.append("AND").append(" ").append("kirido_id = ? ");

        //プレースホルダ用のデータ
        ArrayList<String> datatype = new ArrayList<String>();
        // Type tags and values are parallel lists, one entry per ? in the SQL and in the same
        // order, so adding a condition means adding to both lists.
        ArrayList<String> data = new ArrayList<String>();

        datatype.add("INT");
        data.add( String.valueOf( genba_id ) );

        datatype.add("INT");
        data.add( String.valueOf( kirido_id ) );

        //DELETE実行
        sqlite.exeDelete( sb.toString(), datatype, data );
    }



    //テーブル読込
    static public void read( clsSQLite sqlite, ArrayList<ChohariKiridoSubData> dataList,
                             final int genba_id, final Integer kirido_id ) throws Exception {
        // genba_id is bound through the ? placeholder, while kirido_id, when given, is written
        // into the SQL text as a number, so the argument array passed below holds only genba_id.
        StringBuilder sb = new StringBuilder(1024);
        sb.append("SELECT");
        sb.append(" kirido_id,");
        sb.append(" kirido_sub_id,");
        sb.append(" norimen_h,");
        sb.append(" norikoubai,");
        sb.append(" kodan_w,");
        sb.append(" kodan_koubai ");
        sb.append("FROM");
        sb.append(" ").append(tableName).append(" ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        // A null kirido_id reads every sub row of the site, and a value narrows the result to that
        // one kirido.
        if (kirido_id != null) {
            sb.append("AND");
            sb.append(" kirido_id = " + kirido_id + " ");
        }
        // Sorting by kirido_id then kirido_sub_id returns the rows grouped per kirido in sub
        // order, for example (1,1), (1,2), (2,1).
        sb.append("ORDER BY").
                append(" kirido_id,").
                append(" kirido_sub_id ");



        Cursor cusor = null;
        try {

            //対象テーブルから、指定した現場IDが一致するデータを取得する
            cusor = sqlite.exeSelect(sb.toString(), new String[]{String.valueOf(genba_id)});

            if (cusor != null) {
                if (cusor.moveToFirst()) {
                    // Rows are appended to dataList without clearing it first, so a caller that
                    // reuses a list gets the old and the new rows together.
                    do {
                        //値の取得
                        Object kirido_id_obj = sqlite.GetFieldDataName("kirido_id", "STRING", cusor);
                        // continue inside a do-while still runs moveToNext, so a column that does
                        // not come back as a String drops only this row, while an id string that
                        // Integer.parseInt rejects throws NumberFormatException out of read.
                        if (!(kirido_id_obj instanceof String)) continue;
                        Integer kirido_id_int = Integer.parseInt((String) kirido_id_obj);

                        Object kirido_sub_id_obj = sqlite.GetFieldDataName("kirido_sub_id", "STRING", cusor);
                        if (!(kirido_sub_id_obj instanceof String)) continue;
                        Integer kirido_sub_id_int = Integer.parseInt((String) kirido_sub_id_obj);

                        Object norimen_h_obj = sqlite.GetFieldDataName("norimen_h", "STRING", cusor);
                        if (!(norimen_h_obj instanceof String)) continue;
                        String norimen_h_str = (String) norimen_h_obj;

                        Object norikoubai_obj = sqlite.GetFieldDataName("norikoubai", "STRING", cusor);
                        if (!(norikoubai_obj instanceof String)) continue;
                        String norikoubai_str = (String) norikoubai_obj;

                        Object kodan_w_obj = sqlite.GetFieldDataName("kodan_w", "STRING", cusor);
                        if (!(kodan_w_obj instanceof String)) continue;
                        String kodan_w_str = (String) kodan_w_obj;

                        Object kodan_koubai_obj = sqlite.GetFieldDataName("kodan_koubai", "STRING", cusor);
                        if (!(kodan_koubai_obj instanceof String)) continue;
                        String kodan_koubai_str = (String) kodan_koubai_obj;


                        //値の設定
                        ChohariKiridoSubData data = new ChohariKiridoSubData(
                                kirido_id_int.intValue(),
                                kirido_sub_id_int.intValue(),
                                norimen_h_str,
                                norikoubai_str,
                                kodan_w_str,
                                kodan_koubai_str
                        );
                        dataList.add(data);

                    } while (cusor.moveToNext());
                }
            }

        } catch (Exception e) {
            // Errors are rethrown unchanged, and the finally block still closes the cursor.
            throw e;
        } finally {
            if (cusor != null) {
                try {
                    // A failure while closing is swallowed so that it cannot replace the read
                    // result or the original exception.
                    sqlite.CRclose(cusor);
                } catch (Exception e2) {
                }
            }
        }
    }


    //書き込み
    static public void write( clsSQLite sqlite, final int genba_id, ChohariKiridoSubData data ) throws Exception {
        // REPLACE INTO inserts the row, or in SQLite first deletes an existing row that clashes on
        // a primary or unique key, so writing the same three ids twice leaves a single row when
        // the table has such a key.
        String sql = "";
        sql += "REPLACE INTO " + tableName + " ( ";
        sql += "genba_id, ";
        sql += "kirido_id, ";
        sql += "kirido_sub_id, ";
        sql += "norimen_h, ";
        sql += "norikoubai, ";
        sql += "kodan_w, ";
        sql += "kodan_koubai ";
        sql += ") VALUES (";
            sql += " ?,";
            sql += " ?,";
            sql += " ?,";
            sql += " ?,";
            sql += " ?,";
            sql += " ?, ";
            sql += " ? ";
        sql += ") ";

        //プレースホルダ用のデータ
        ArrayList<String> datatype = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();

        // genba_id comes from the argument, not from data, and the seven tags and values must
        // follow the column order written in the SQL above.
        datatype.add("INT");
        values.add( String.valueOf( genba_id ) );
        datatype.add("INT");
        values.add( String.valueOf( data.getKirido_id() ) );
        datatype.add("INT");
        values.add( String.valueOf( data.getKirido_sub_id() ) );
        datatype.add("STRING");
        values.add( data.getNorimen_h() );
        datatype.add("STRING");
        values.add( data.getNorikoubai() );
        datatype.add("STRING");
        values.add( data.getKodan_w() );
        datatype.add("STRING");
        values.add( data.getKodan_koubai() );

        sqlite.execute(sql, datatype, values);
    }


}
