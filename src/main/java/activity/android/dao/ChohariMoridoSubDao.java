/*
 * Reads, writes and deletes the sub rows of a morido record in d_chohari_morido_sub, each keyed by
 * genba_id, morido_id and morido_sub_id and holding norimen_h, norikoubai, kodan_w and
 * kodan_koubai as strings. The SQL matches ChohariKiridoSubDao column for column, with morido_id
 * in place of kirido_id. There is no state: every static call builds its SQL and hands it to the
 * clsSQLite helper. delete clears all sub rows of one morido, read appends them in id order to a
 * caller's list, and write upserts one row.
 */
package activity.android.dao;

import activity.android.data.ChohariMoridoSubData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class ChohariMoridoSubDao {
    /**
     * Table name used by all three statements below.
     */
    static final String tableName = "d_chohari_morido_sub";

    //削除
    static public void delete( clsSQLite sqlite, int genba_id, int morido_id ) throws Exception {
        // Removes every sub row of the morido, whatever its morido_sub_id; ChohariMoridoDao.delete
        // removes the parent record separately.
        StringBuilder sb = new StringBuilder(255);

        sb.append("DELETE FROM").append(" ").append(tableName).append(" ");
        sb.append("WHERE").append(" ").append("genba_id = ? ");
        sb.append("AND").append(" ").append("morido_id = ? ");

        //プレースホルダ用のデータ
        ArrayList<String> datatype = new ArrayList<String>();
        // Type tags and values are parallel lists matched by position to the ? markers in the SQL.
        ArrayList<String> data = new ArrayList<String>();

        datatype.add("INT");
        data.add( String.valueOf( genba_id ) );

        datatype.add("INT");
        data.add( String.valueOf( morido_id ) );

        //DELETE実行
        sqlite.exeDelete( sb.toString(), datatype, data );
    }



    //テーブル読込
    static public void read( clsSQLite sqlite, ArrayList<ChohariMoridoSubData> dataList, final int genba_id, final Integer morido_id ) throws Exception{

        // genba_id is bound through ?, while a non-null morido_id is written into the SQL text, so
        // the argument array holds only genba_id; a null morido_id reads every sub row of the
        // site.
        StringBuilder sb = new StringBuilder(1024);
        sb.append("SELECT");
        sb.append(" morido_id,");
        sb.append(" morido_sub_id,");
        sb.append(" norimen_h,");
        sb.append(" norikoubai,");
        sb.append(" kodan_w,");
        sb.append(" kodan_koubai ");
        sb.append("FROM");
        sb.append(" ").append(tableName).append(" ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        if( morido_id != null ){
            sb.append("AND");
            sb.append(" morido_id = " + morido_id + " ");
        }
        // Sorting by morido_id then morido_sub_id returns rows grouped per morido in sub order,
        // for example (3,1), (3,2), (4,1).
        sb.append("ORDER BY").
                append(" morido_id,").
                append(" morido_sub_id ");



        Cursor cusor = null;
        try{

            //対象テーブルから、指定した現場IDが一致するデータを取得する
            cusor = sqlite.exeSelect(sb.toString(),new String[]{String.valueOf(genba_id)} );

            if(cusor!=null){
                if(cusor.moveToFirst()) {
                    // Rows are appended to dataList without clearing it first.
                    do {
                        //値の取得
                        Object morido_id_obj = sqlite.GetFieldDataName("morido_id", "STRING", cusor);
                        // continue inside the do-while still runs moveToNext, so a column not
                        // returned as a String skips only this row, while an id string that
                        // Integer.parseInt rejects throws NumberFormatException instead.
                        if (!(morido_id_obj instanceof String)) continue;
                        Integer morido_id_int = Integer.parseInt((String) morido_id_obj);

                        Object morido_sub_id_obj = sqlite.GetFieldDataName("morido_sub_id", "STRING", cusor);
                        if (!(morido_sub_id_obj instanceof String)) continue;
                        Integer morido_sub_id_int = Integer.parseInt((String) morido_sub_id_obj);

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
                        ChohariMoridoSubData data = new ChohariMoridoSubData(
                                morido_id_int.intValue(),
                                morido_sub_id_int.intValue(),
                                norimen_h_str,
                                norikoubai_str,
                                kodan_w_str,
                                kodan_koubai_str
                        );
                        dataList.add(data);

                    } while (cusor.moveToNext());
                }
            }

        }catch( Exception e ) {
            // Rethrown as is, and the finally block still closes the cursor.
            throw e;
        }finally {
            if(cusor!=null){
                try {
                    // Errors from closing are swallowed so the outcome of the read stands.
                    sqlite.CRclose(cusor);
                } catch( Exception e ) {}
            }
        }
    }



    //書き込み
    static public void write( clsSQLite sqlite, final int genba_id, ChohariMoridoSubData data ) throws Exception {
        // REPLACE INTO inserts, or in SQLite first deletes a row clashing on a primary or unique
        // key, so writing the same three ids again replaces the row when the table has such a key.
        String sql = "";
        sql += "REPLACE INTO " + tableName + " ( ";
        sql += "genba_id, ";
        sql += "morido_id, ";
        sql += "morido_sub_id, ";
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

        // Seven tags and values in the column order above; genba_id comes from the argument, not
        // from data.
        datatype.add("INT");
        values.add( String.valueOf( genba_id ) );
        datatype.add("INT");
        values.add( String.valueOf( data.getMorido_id() ) );
        datatype.add("INT");
        values.add( String.valueOf( data.getMorido_sub_id() ) );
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
