/*
 * Handles d_chouhari_youheki_sub, the sub rows of each youheki, which
 * HouhariYouhekiDao.getYouhekiId reads to compute radii from henka_no and henka_plus. Each row
 * carries genba_id, youheki_id and youheki_sub_id. delete clears all sub rows of one youheki, read
 * appends HouhariYouhekiSubData objects sorted by youheki_id and then youheki_sub_id, and write
 * upserts one row with REPLACE INTO.
 */
package activity.android.dao;

import activity.android.data.HouhariYouhekiSubData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 法張り要壁サブ
 * d_chouhari_youheki_subテーブル Entity
 *
 */
public class HouhariYouhekiSubDao {

    /**
     * The statements below write this table name out themselves, so a rename must change them too.
     */
    static final String tableName = "d_chouhari_youheki_sub";

    /**
     * 法張り要壁サブ削除
     * 指定の現場、要壁に紐づく法張り要壁を削除
     * @param sqLite SQlite
     * @param genba_id 現場ID
     * @param youheki_id 要壁ID
     * @throws Exception ex
     */
        public static void delete(clsSQLite sqLite,int genba_id,int youheki_id) throws Exception{
        //SQL文作成
        StringBuilder sb = new StringBuilder();
        // Matches only genba_id and youheki_id, so every youheki_sub_id under that youheki is
        // deleted at once.
        sb.append("DELETE FROM");
        sb.append(" d_chouhari_youheki_sub ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        sb.append("AND");
        sb.append(" youheki_id = ? ");

        //メザシ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        // Parallel lists: entry i of each fills the i-th ?, genba_id then youheki_id.
        paramType.add("INT");
        paramData.add(String.valueOf(genba_id));
        paramType.add("INT");
        paramData.add(String.valueOf(youheki_id));

        //SQL発行
        sqLite.exeDelete(sb.toString(), paramType, paramData);
    }


    /**
     * 法張り要壁サブ読み込み
     * 現場ID,要壁IDを条件に法張り要壁を読み込んで指定のArrayListに格納
     * @param sqLite SQLite
     * @param hydAl　法張り要壁の読込み先ArrayList
     * @param genba_id 現場ID
     * @param youheki_id 要壁ID,nullの場合指定なしとなる
     * @throws Exception ex
     */
    public static void read(clsSQLite sqLite,ArrayList<HouhariYouhekiSubData> hydAl, int genba_id, Integer youheki_id) throws Exception {

        //SQL文作成
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" youheki_id,");
        sb.append(" youheki_sub_id,");
        sb.append(" henka_no,");
        sb.append(" henka_plus,");
        sb.append(" teimen_keikaku_h ");
        sb.append("FROM");
        sb.append(" d_chouhari_youheki_sub ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");


        //要壁IDが指定の場合
        if(youheki_id != null){
            // The youheki_id value is placed into the SQL text rather than bound, so the String
            // array below carries only genba_id.
            sb.append("AND");
            sb.append(" youheki_id = " + youheki_id + " ");//intのため
        }
        //要壁ID、要壁サブIDの順に並べる
        sb.append("ORDER BY");
        sb.append(" youheki_id,");
        sb.append(" youheki_sub_id ");


        Cursor cursor = null;

        //SQLを発行する
        try {
            // SQL文を実行しデータを取得する
            cursor = sqLite.exeSelect(
                    sb.toString(),
                    new String[]{ String.valueOf(genba_id)}
            );

        } catch (Exception e) {
            // Rethrown unchanged; no cursor exists yet.
            throw e;
        }

        //取得結果が空の場合
        if (cursor == null) {
            //カーソル開放
            if (cursor != null) {//エラー時の回避
                try {
                    sqLite.CRclose(cursor);
                } catch (Exception e) {

                }
            }
            // A null cursor means no result; hydAl is left as it was.
            return;
        }

        //カーソルをループさせる
        try {
            // An empty result makes moveToFirst false and nothing is added.
            if (cursor.moveToFirst()) {


                do {
                    //変数作成
                    Object value;

                    /////////各カラム取得しArrayList作成/////////

                    //要壁ID
                    value = sqLite.GetFieldDataName("youheki_id", "STRING", cursor);
                    // continue jumps to moveToNext, so a row with any non-String field is skipped.
                    if (!(value instanceof String)) {
                        continue;
                    }
                    int youheki_id_read = Integer.parseInt((String) value);


                    //要壁サブID
                     value = sqLite.GetFieldDataName("youheki_sub_id", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    // parseInt throws on non-numeric text, ending the whole read; entries already
                    // appended stay in hydAl.
                    int youheki_sub_id = Integer.parseInt((String) value);


                    //変化No
                    value = sqLite.GetFieldDataName("henka_no", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    // henka_no and henka_plus stay as text here. getYouhekiId later parses them
                    // with parseInt and parseDouble, so henka_no must hold a whole number.
                    String henka_no = (String) value;

                    //変化量
                    value = sqLite.GetFieldDataName("henka_plus", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String henka_plus = (String) value;

                    // teimen_keikaku_h has no default, so a row missing it is skipped like the
                    // other fields.
                    value = sqLite.GetFieldDataName("teimen_keikaku_h", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String teimen_keikaku_h = (String) value;

                    //HouhariYouhekiSubDataにデータ格納
                    HouhariYouhekiSubData hyd = new HouhariYouhekiSubData(
                            youheki_id_read, youheki_sub_id,
                            henka_no,henka_plus,teimen_keikaku_h
                            ) ;

                    //ArrayListに格納する。
                    hydAl.add(hyd);


                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            // Rethrown after the finally block closes the cursor.
            throw e;
        } finally {
            //カーソル開放
            if (cursor != null) {//エラー時の回避
                // Close errors are swallowed so the original exception or a completed read is not
                // replaced.
                try {
                    sqLite.CRclose(cursor);
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * 法張り要壁サブ書込み
     * clsSQLiteを使った、法張り要壁サブの書き込み
     * @param sqLite SQLite
     * @param genba_id 現場ID
     * @param hyd HouhariYouhekiSubDataエンティティ
     * @throws Exception ex
     */
    public static void write(clsSQLite sqLite,int genba_id,HouhariYouhekiSubData hyd) throws Exception {

        //SQL文作成
        StringBuilder SQL = new StringBuilder();
        // REPLACE INTO inserts the row, or, on a clash with a unique or primary key of the table,
        // SQLite deletes the old row and inserts this one.
        SQL.append( "REPLACE INTO");
        SQL.append( " d_chouhari_youheki_sub");
        SQL.append( " ( ");
        SQL.append( "genba_id,");
        SQL.append( " youheki_id,");
        SQL.append( " youheki_sub_id,");
        SQL.append( " henka_no,");
        SQL.append( " henka_plus,");
        SQL.append( " teimen_keikaku_h");

        SQL.append( " ) ");
        SQL.append("VALUES (");

        //データ部分
        String Command = SQL.toString();
        // Six ? marks, kept equal to the six columns above and the six type/value pairs below.
        Command = Command + " ?, ?, ?, ?, ?, ? ";


        Command = Command + ") ";

        //パラメータ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        paramType.add("INT");
        paramData.add(String.valueOf(genba_id));
        paramType.add("INT");
        paramData.add(String.valueOf(hyd.getYouheki_id()));
        // youheki_sub_id is tagged INT like the two ids before it; the remaining three values go
        // in as STRING.
        paramType.add("INT");
        paramData.add(String.valueOf(hyd.getYouheki_sub_id()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getHenka_no()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getHenka_plus()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getTeimen_keikaku_h()));

        //SQL発行
        sqLite.execute(Command,paramType,paramData);
    }

}
