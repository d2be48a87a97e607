/*
 * Reads and writes rows of the d_sumikiri table, each tied to a genba_id and a sumikiri_id,
 * through the clsSQLite wrapper passed in on every call. delete and getMaxSumikiriId build
 * statements with ? placeholders and parallel type and value lists. read fills a caller-supplied
 * list from a cursor that it closes in a finally block. write builds a REPLACE statement with the
 * values embedded as literals. No state is kept between calls except the table name.
 */
package activity.android.dao;

import activity.android.data.SumikiriData;

import android.database.Cursor;

import common.Common;
import common.clsSQLite;

import java.util.ArrayList;

//墨切りテーブル
public class SumikiriDao{
    /**
     * Table name used by every statement built in this class.
     */
    static final String tableName = "d_sumikiri";

    /**
     * 削除処理
     * @param clsSQLite SQLite
     * @param genbaId 業務ID
     * @param sumikiriId 墨切りID
     * @throws Exception
     */
    public static void delete(clsSQLite clsSQLite, int genbaId, int sumikiriId)throws Exception{
        // Both conditions must match, so only the one sumikiri entry of the given genba is
        // removed; the placeholders are filled in order, the first from genbaId and the second
        // from sumikiriId.
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM").append(" ");
        builder.append(tableName).append(" ");
        builder.append("WHERE").append(" ");
        builder.append("genba_id = ? ").append("AND").append(" ");
        builder.append("sumikiri_id = ? ");
        // The two lists must stay the same length and in placeholder order, since each position
        // pairs a type tag with its value as a string.
        ArrayList<String> argCastList = new ArrayList<>();//引数の型リスト
        ArrayList<String> argList = new ArrayList<>();//引数の値リスト
        argCastList.add("INT");
        argList.add(String.valueOf(genbaId));
        argCastList.add("INT");
        argList.add(String.valueOf(sumikiriId));
        clsSQLite.exeDelete(builder.toString(), argCastList, argList);
    }

    /**
     * 墨切りIDの最大値
     * @param clsSQLite SQLite
     * @param genbaId 業務ID（nullの場合は全件対象）
     * @throws Exception
     * @return sumikiriId 墨切りID
     */
    public static int getMaxSumikiriId(clsSQLite clsSQLite, Integer genbaId)throws Exception{
        int sumikiriId = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT").append(" ");
        builder.append("MAX(sumikiri_id) ").append("FROM").append(" ");
        builder.append(tableName).append(" ");
        // With a null genbaId no WHERE clause is added, so the maximum is taken over every genba;
        // with genbaId 5 the statement ends in genba_id = ? and the lists hold INT and "5".
        if(genbaId != null) {
            builder.append("WHERE").append(" ");
            builder.append("genba_id = ? ");
        }
        ArrayList<String> argCastList = new ArrayList<>();
        ArrayList<String> argList = new ArrayList<>();
        // Arguments are added under the same null check as the clause, keeping the placeholder
        // count equal to the list sizes.
        if(genbaId != null) {
            argCastList.add("INT");
            argList.add(String.valueOf(genbaId));
        }
        sumikiriId = clsSQLite.getColumnNum(builder.toString(), argCastList, argList);
        return sumikiriId;
    }

    /**
     * 読み込み処理
     * @param clsSQLite SQLite
     * @param genbaId 業務ID
     * @throws Exception
     */
    public static void read(clsSQLite clsSQLite, ArrayList<SumikiriData> lr, int genbaId)throws Exception{
        // select
        StringBuilder builder = new StringBuilder();
        // Columns are listed by name because each one is later fetched by name with
        // GetFieldDataName; the two datetime columns are selected but not copied into
        // SumikiriData.
        builder.append("SELECT").append(" ");
        builder.append("sumikiri_id, ").append(" ");
        builder.append("sumikiri_name, ").append(" ");
        builder.append("line_type, ").append(" ");
        builder.append("point_flg, ").append(" ");
        builder.append("line_length_flg, ").append(" ");
        builder.append("line_length, ").append(" ");
        builder.append("line_pitch, ").append(" ");
        builder.append("create_datetime, ").append(" ");
        builder.append("update_datetime ").append(" ");
        builder.append("FROM").append(" ");
        builder.append(tableName).append(" ");
        builder.append("WHERE").append(" ");
        builder.append("genba_id = ? ");
        String sql = builder.toString();
        // exeSelect takes a plain string array here rather than the type and value lists used by
        // the other statements.
        String[] whereArgs = {String.valueOf(genbaId)};
        Cursor cursor = null;
        try {
            cursor = clsSQLite.exeSelect(sql, whereArgs);
            // A null cursor leaves lr unchanged and returns without error.
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                do {
                    // Every row starts from fresh locals, so a value from a skipped row is never
                    // carried into the next one.
                    Object obj = null;
                    // Every column is requested as a string and numeric fields are parsed
                    // afterwards; a non-numeric value makes Integer.parseInt throw, which ends the
                    // read once the finally block closes the cursor, and rows already added stay
                    // in lr.
                    String type = "STRING";
                    int columnId = 0;
                    String sumikiriName = null;
                    int lineType = 0;
                    int pointFlg = 0;
                    int lineLengthFlg = 0;
                    String lineLength = null;
                    String linePitch = null;

                    // 取得できない項目がある行は読み飛ばす
                    obj = clsSQLite.GetFieldDataName("sumikiri_id", type, cursor);
                    if (obj instanceof String) {
                        columnId = Integer.parseInt((String) obj);
                    } else {
                        // Inside a do-while, continue jumps to the moveToNext condition, so a row
                        // with a field that is not a String is skipped and the loop still
                        // advances.
                        continue;
                    }
                    obj = clsSQLite.GetFieldDataName("sumikiri_name", type, cursor);
                    if (obj instanceof String) {
                        sumikiriName = (String) obj;
                    } else {
                        continue;
                    }
                    obj = clsSQLite.GetFieldDataName("line_type", type, cursor);
                    if (obj instanceof String) {
                        lineType = Integer.parseInt((String) obj);
                    } else {
                        continue;
                    }
                    obj = clsSQLite.GetFieldDataName("point_flg", type, cursor);
                    if (obj instanceof String) {
                        pointFlg = Integer.parseInt((String) obj);
                    } else {
                        continue;
                    }
                    obj = clsSQLite.GetFieldDataName("line_length_flg", type, cursor);
                    if (obj instanceof String) {
                        lineLengthFlg = Integer.parseInt((String) obj);
                    } else {
                        continue;
                    }
                    obj = clsSQLite.GetFieldDataName("line_length", type, cursor);
                    if (obj instanceof String) {
                        lineLength = (String) obj;
                    } else {
                        continue;
                    }
                    obj = clsSQLite.GetFieldDataName("line_pitch", type, cursor);
                    if (obj instanceof String) {
                        linePitch = (String) obj;
                    } else {
                        continue;
                    }
                    // A row is added only after all seven fields were read successfully.
                    SumikiriData sumikiri = new SumikiriData(columnId, sumikiriName, lineType, pointFlg, lineLengthFlg, lineLength, linePitch);
                    lr.add(sumikiri);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            throw e;
        } finally {
            if(cursor != null) {
                try {
                    // Errors from closing are swallowed so they cannot replace an exception
                    // already thrown by the query or by parsing.
                    clsSQLite.CRclose(cursor);
                } catch(Exception ignored) {}
            }
        }
    }

    /**
     * 書き込み処理
     * @param clsSQLite SQLite
     * @param genbaId 業務ID
     * @throws Exception
     */
    public static void write(clsSQLite clsSQLite, int genbaId, SumikiriData data)throws Exception{
        // REPLACE INTO inserts the row, and if it conflicts with a unique or primary key SQLite
        // deletes the old row first, so one statement serves both new and edited entries.
        String sql = " REPLACE INTO " + tableName;
        sql += " ( genba_id,";
        sql += " sumikiri_id,";
        sql += " sumikiri_name,";
        sql += " line_type,";
        sql += " point_flg,";
        sql += " line_length_flg, ";
        sql += " line_length, ";
        sql += " line_pitch ) ";
        sql += " VALUES (";
        // Values are concatenated into the SQL text instead of bound, which is why the argument
        // lists passed to execute stay empty; integers go in as they are and the name is wrapped
        // in single quotes after Common.sanitize.
        sql += " " + genbaId + ",";
        sql += " " + data.getSumikiri_id() + ",";
        sql += " '" + Common.sanitize(data.getSumikiri_name()) + "',";
        sql += " " + data.getLine_type() + ",";
        sql += " " + data.getPoint_flg() + ",";
        sql += " " + data.getLine_length_flg() + ", ";
        // Length and pitch go in as numeric literals, not quoted text; a null value becomes SQL
        // null.
        sql += " " + toNumericLiteral(data.getLine_length()) + ", ";
        sql += " " + toNumericLiteral(data.getLine_pitch()) + " ";
        sql += ") ";
        ArrayList<String> argCastList = new ArrayList<>();
        ArrayList<String> argList = new ArrayList<>();
        clsSQLite.execute( sql, argCastList, argList );
    }

    /**
     * 数値文字列をSQLの数値リテラルに変換する
     * @param value 数値文字列（nullの場合はNULL）
     * @return 数値リテラル
     */
    private static String toNumericLiteral(String value) {
        // Returning the literal null stores the column as SQL NULL.
        if (value == null) {
            return "null";
        }
        // Whitespace is trimmed and BigDecimal checks the text: " 12.50 " becomes 12.50, while an
        // empty or non-numeric string throws NumberFormatException out of write before anything
        // runs.
        return new java.math.BigDecimal(value.trim()).toString();
    }
}
