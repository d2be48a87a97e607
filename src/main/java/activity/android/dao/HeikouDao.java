/*
 * Reads and writes rows of the d_heikou table through the clsSQLite helper, and every row is
 * scoped by a genba_id. read turns each result row into a HeikouData and appends it to a list the
 * caller owns. write upserts one HeikouData with REPLACE INTO, and delete removes one row by
 * genba_id and heikou_id. getMaxHeikouId returns the largest heikou_id, either for one genba or
 * for the whole table. delete, write and getMaxHeikouId bind values through two parallel lists
 * holding a type tag and a text value per placeholder, while read binds its one value through a
 * String array.
 */
package activity.android.dao;

import activity.android.data.HeikouData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 平行Entity
 * d_heikouテーブル 平行Entity
 *
 */
public class HeikouDao {

    /**
     * The statements below spell the table name out in their own SQL text, so renaming the table
     * means changing each of them as well as this constant.
     */
    static final String tableName = "d_heikou";

    /**
     * 平行削除
     * 指定の現場、平行IDに紐づく平行を削除
     * @param sqLite SQlite
     * @param genba_id 現場ID
     * @param heikou_id 平行ID
     * @throws Exception ex
     */
        public static void delete(clsSQLite sqLite,int genba_id,int heikou_id) throws Exception{
        //SQL文作成
        StringBuilder sb = new StringBuilder();
        // The ? marks are filled in order from the two lists below: genba_id first, then
        // heikou_id, so only the one row matching both is removed.
        sb.append("DELETE FROM");
        sb.append(" d_heikou ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        sb.append("AND");
        sb.append(" heikou_id = ? ");

        //メザシ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        // paramType and paramData are parallel: index i of each describes the i-th ?, so any entry
        // added or moved here must be matched in the SQL text above.
        paramType.add("INT");
        paramData.add(String.valueOf(genba_id));
        paramType.add("INT");
        paramData.add(String.valueOf(heikou_id));

        //SQL発行
        sqLite.exeDelete(sb.toString(), paramType, paramData);
    }

    /**
     * 平行MAX取得
     * 指定条件内で一番大きな平行IDを取得して返す
     * @param sqLite SQlite
     * @param genba_id 現場ID 指定の場合使用、未選択の時 null指定
     * @throws Exception ex
     */
    public static int getMaxHeikouId(clsSQLite sqLite,Integer genba_id) throws Exception {
        //共通部分
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" MAX(heikou_id) ");
        sb.append("FROM");
        sb.append(" d_heikou ");
        // With a genba_id, MAX is limited to that site. With null, the WHERE clause is left out
        // and MAX covers every row in the table.
        if(genba_id != null){
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
        }
        //メザシ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        // Parameters are added under the same null test as the WHERE clause, so the number of ?
        // marks and the list sizes always agree: one for a site, zero for the whole table.
        if(genba_id != null){
            paramType.add("INT");
            paramData.add(String.valueOf(genba_id));
        }

        //SQL発行、一番大きな値を取得
        int max_heikou_id = sqLite.getColumnNum(sb.toString(), paramType, paramData);

        //スコープ外格納
        return max_heikou_id;

    }

    /**
     * 平行読み込み
     * 現場IDを条件に平行を読み込んで指定のArrayListに格納
     * @param sqLite SQlite
     * @param heikouDataAL  現場の平行を読込むArrayList
     * @param genba_id 現場ID
     * @throws Exception ex
     */
    public static void read(clsSQLite sqLite,ArrayList<HeikouData> heikouDataAL, int genba_id) throws Exception {

        // Holds the tag "STRING"; it is passed as the requested type for line_type and select_lr
        // below, so both come back as text like the other columns.
        final String param_type_int = "STRING";

        //SQL文作成
        StringBuilder sb = new StringBuilder();
        // Each column is fetched later by name through GetFieldDataName, so the order of this
        // select list does not affect the loop.
        sb.append("SELECT");
        sb.append(" heikou_id,");
        sb.append(" heikou_name,");
        sb.append(" line_type,");
        sb.append(" pointA1_x, ");
        sb.append(" pointA1_y, ");
        sb.append(" pointA2_x, ");
        sb.append(" pointA2_y, ");
        sb.append(" select_lr, ");
        sb.append(" moving_distance, ");
        sb.append(" hankei, ");
        sb.append(" c_type, ");
        sb.append(" create_datetime, ");
        sb.append(" update_datetime ");
        sb.append("FROM");
        sb.append(" d_heikou ");
        sb.append("WHERE");
        // genba_id is the only bound value; it is passed as text in the String array that
        // exeSelect takes.
        sb.append(" genba_id = ? ");

        Cursor cursor = null;

        //SQLを発行する
        try {
            // SQL文を実行しデータを取得する
            cursor = sqLite.exeSelect(
                    sb.toString(),
                    new String[]{ String.valueOf(genba_id)}
            );

        } catch (Exception e) {
            // A query failure is rethrown unchanged; the cursor is still null at this point, so
            // there is nothing to close.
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
            // A null cursor counts as no result: the method returns and leaves heikouDataAL
            // untouched.
            return;
        }

        //カーソルをループさせる
        try {
            // moveToFirst returns false on an empty result, so the body never runs and nothing is
            // added to the list.
            if (cursor.moveToFirst()) {


                do {
                    //変数作成
                    String heikou_name;
                    Object value;

                    /////////各カラム取得しArrayList作成/////////

                    //平行ID
                    value = sqLite.GetFieldDataName("heikou_id", "STRING", cursor);
                    // Inside a do-while, continue jumps to the while test, so a row whose field is
                    // not a String is skipped with no entry added, and the loop moves to the next
                    // row.
                    if (!(value instanceof String)) {
                        continue;
                    }
                    // Integer.parseInt throws NumberFormatException on text such as "" or "1.5".
                    // That ends the whole read through the catch below, and rows already added
                    // stay in the list.
                    int heikou_id = Integer.parseInt((String) value);

                    //名前
                    value = sqLite.GetFieldDataName("heikou_name", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    heikou_name = (String) value;

                    value = sqLite.GetFieldDataName("line_type", param_type_int, cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String line_type_str = (String) value;

                    value = sqLite.GetFieldDataName("pointA1_x", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String pointA1_x_str = (String) value;

                    value = sqLite.GetFieldDataName("pointA1_y", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String pointA1_y_str = (String) value;

                    value = sqLite.GetFieldDataName("pointA2_x", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String pointA2_x_str = (String) value;

                    value = sqLite.GetFieldDataName("pointA2_y", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String pointA2_y_str = (String) value;


                    value = sqLite.GetFieldDataName("select_lr", param_type_int, cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    // select_lr is parsed to an int here, so non-numeric text fails the same way
                    // as heikou_id.
                    int select_lr_str = Integer.parseInt((String) value);

                    value = sqLite.GetFieldDataName("moving_distance", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String moving_distance_str = (String) value;

                    //半径、nullの場合0を入力
                    value = sqLite.GetFieldDataName("hankei", "STRING", cursor);
                    // Null is replaced by "0" before the type test, so a missing hankei does not
                    // skip the row; other non-String values still do.
                    if(value == null) value ="0";
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String hankei_str = (String) value;

                    //平行の種類、nullの場合0を入力
                    value = sqLite.GetFieldDataName("c_type", "STRING", cursor);
                    // Same default as hankei: a null c_type becomes "0" and the row is kept.
                    if(value == null) value ="0";
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String c_type_str = (String) value;

                    //ArrayListに各レコードのデータをArrayListに追加
                    HeikouData heikouData = new HeikouData(
                            heikou_id ,
                            heikou_name,
                            line_type_str ,
                            pointA1_x_str,
                            pointA1_y_str,
                            pointA2_x_str,
                            pointA2_y_str,
                            select_lr_str,
                            moving_distance_str,
                            hankei_str,
                            c_type_str
                    );

                    //ArrayListに格納する。
                    heikouDataAL.add(heikouData);


                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            // Any failure inside the loop, including a parse error, is rethrown; the finally block
            // below closes the cursor before the exception leaves the method.
            throw e;
        } finally {
            //カーソル開放
            if (cursor != null) {//エラー時の回避
                // Runs on both normal exit and exception. Errors from CRclose are swallowed so
                // they cannot replace the original exception or fail a read that succeeded.
                try {
                    sqLite.CRclose(cursor);
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * 平行書込み
     * clsSQLiteを使った、平行の書き込み
     *
     * @param sqLite SQlite
     * @param genba_id 現場ID
     * @param hd HeikouDataエンティティ
     * @throws Exception ex
     */
    public static void write(clsSQLite sqLite,int genba_id,HeikouData hd) throws Exception {

        //SQL文作成
        StringBuilder SQL = new StringBuilder();
        // REPLACE INTO inserts the row. If the row clashes with an existing one on a unique or
        // primary key of d_heikou, SQLite deletes the old row and inserts this one, so writing the
        // same keys again overwrites them.
        SQL.append( "REPLACE INTO");
        SQL.append( " d_heikou");
        SQL.append( " ( ");
        SQL.append( "genba_id,");
        SQL.append( " heikou_id,");
        SQL.append( " heikou_name,");
        SQL.append( " line_type,");
        SQL.append( " pointA1_x, ");
        SQL.append( " pointA1_y, ");
        SQL.append( " pointA2_x, ");
        SQL.append( " pointA2_y, ");
        SQL.append( " select_lr, ");
        SQL.append( " moving_distance, ");
        SQL.append( " hankei, ");
        SQL.append( " c_type");
        SQL.append( " ) ");
        SQL.append("VALUES (");

        //データ部分
        String Command = SQL.toString();
        // Twelve ? marks, one per column listed above. This count must stay equal both to the
        // column list and to the twelve type/value pairs added below.
        Command = Command + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ";


        Command = Command + ") ";

        //パラメータ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        // Values follow the column order: genba_id from the argument, then the HeikouData fields.
        // Only the first two are tagged INT.
        paramType.add("INT");
        paramData.add(String.valueOf(genba_id));
        paramType.add("INT");
        paramData.add(String.valueOf(hd.getHeikou_id()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getHeikou_name()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getLine_type()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getPointA1_x()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getPointA1_y()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getPointA2_x()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getPointA2_y()));
        paramType.add("STRING");
        // select_lr is tagged STRING here, and read parses it back into an int.
        paramData.add(String.valueOf(hd.getSelect_lr()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getMoving_distance()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getHankei()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hd.getC_type()));

        //SQL発行
        sqLite.execute(Command,paramType,paramData);
    }

}
