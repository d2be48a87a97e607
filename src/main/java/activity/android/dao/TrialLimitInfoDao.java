/*
 * Keeps a per-type call counter in the TRIAL_LIMIT_INFO table. create makes the table with type
 * and count_called columns, incrementCountCalled raises a type's counter or inserts it at 1,
 * getCountCalled reads it back, and delete clears every row. The table must exist before the other
 * methods are called. Each statement places the int type directly in the SQL text, so each
 * argument list passed to clsSQLite is empty.
 */
package activity.android.dao;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

//試用制限情報テーブル
public class TrialLimitInfoDao{
    /**
     * Table name used by every statement in this class.
     */
    static final String tableName = "TRIAL_LIMIT_INFO";

    /**
     * 試用制限情報テーブルの作成処理
     * @param clsSQLite SQLite
     * @throws Exception
     */
    public static void create(clsSQLite clsSQLite)throws Exception {
        // SQLite rejects this CREATE TABLE when the table already exists, because the statement
        // has no IF NOT EXISTS clause.
        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(tableName).append(" (").append(" ");
        builder.append("type INTEGER,").append(" ");
        builder.append("count_called INTEGER ").append(" ");
        builder.append(");");
        ArrayList<String> argCastList = new ArrayList<>();//引数の型リスト
        ArrayList<String> argList = new ArrayList<>();//引数の値リスト
        clsSQLite.execute(builder.toString(), argCastList, argList);
    }

    /**
     * 試用制限情報テーブルの全件削除
     * @param clsSQLite SQLite
     * @throws Exception
     */
    public static void delete(clsSQLite clsSQLite)throws Exception{
        // There is no WHERE clause, so every counter of every type is removed; afterwards
        // getCountCalled returns 0 for any type.
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM").append(" ");
        builder.append(tableName).append(" ");
        ArrayList<String> argCastList = new ArrayList<>();//引数の型リスト
        ArrayList<String> argList = new ArrayList<>();//引数の値リスト
        clsSQLite.exeDelete(builder.toString(), argCastList, argList);
    }

    /**
     * 呼び出し回数を取得する
     * @param clsSQLite SQLite
     * @param type 種別
     * @return 呼び出し回数（該当なしの場合は0）
     * @throws Exception
     */
    public static int getCountCalled(clsSQLite clsSQLite, int type)throws Exception{
        //作成する
        StringBuilder builder = new StringBuilder();
        // type is an int, so writing it into the text yields a plain number such as type = 2 and
        // needs no placeholder.
        builder.append("SELECT").append(" ");
        builder.append("count_called ").append("FROM").append(" ");
        builder.append(tableName).append(" ");
        builder.append("WHERE").append(" ");
        builder.append("type = " + String.valueOf(type) + " ");
        String sql = builder.toString();
        Cursor cursor = null;
        String[] argList = new String[0];
        Object obj;
        String typeName = "STRING";
        // Stays 0 when the cursor is null or no row matches the type.
        int countCalled = 0;
        //クエリ実行
        try {
            cursor = clsSQLite.exeSelect(sql, argList);
            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    // If several rows share the type, each is read in turn and the last one's
                    // value is returned.
                    do {
                        obj = clsSQLite.GetFieldDataName("count_called", typeName, cursor);
                        if (obj instanceof String) {
                            // A non-numeric value throws NumberFormatException, which is rethrown
                            // after the cursor is closed.
                            countCalled = Integer.parseInt((String) obj);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch(Exception e){
            throw e;
        } finally {
            if(cursor != null)
            {
                try {
                    // Close failures are ignored so they cannot hide the result or an earlier
                    // exception.
                    clsSQLite.CRclose( cursor );
                } catch(Exception ignored){
                }
            }
        }
        return countCalled;
    }

    /**
     * 呼び出し回数の更新処理
     * @param clsSQLite SQLite
     * @param type 種別
     * @throws Exception
     */
    public static void incrementCountCalled(clsSQLite clsSQLite, int type)throws Exception{
        //一度検索して存在しているかのチェックを行う
        StringBuilder builder = new StringBuilder();
        // The number of rows with this type decides between updating and inserting.
        builder.append("SELECT").append(" ");
        builder.append("COUNT(type) ").append("FROM").append(" ");
        builder.append(tableName).append(" ");
        builder.append("WHERE").append(" ");
        builder.append("type = " + String.valueOf(type) + " ");
        String sql = builder.toString();
        ArrayList<String> argCastList = new ArrayList<>();
        ArrayList<String> argList = new ArrayList<>();
        int rowCount = clsSQLite.getColumnNum(sql, argCastList, argList);
        // For example, the first call for type 3 finds 0 rows and inserts (3, 1); the next call
        // finds 1 row and raises count_called to 2.
        if (rowCount > 0) {
            //呼び出し回数の更新を行う
            builder.setLength(0);
            builder.append("UPDATE").append(" ");
            builder.append(tableName).append(" ");
            builder.append("SET").append(" ");
            // The increment is done inside SQL rather than by reading and rewriting the value, and
            // it applies to every row with this type.
            builder.append("count_called = count_called + 1 ").append(" ");
            builder.append("WHERE").append(" ");
            builder.append("type = " + String.valueOf(type) + " ");
            sql = builder.toString();
            argCastList.clear();
            argList.clear();
            clsSQLite.execute(sql, argCastList, argList);
        } else {
            //呼び出し回数の登録を行う
            builder.setLength(0);
            builder.append("INSERT INTO").append(" ");
            builder.append(tableName).append(" ");
            builder.append("(").append(" ");
            builder.append("type,").append(" ");
            builder.append("count_called ").append(" ");
            builder.append(") ").append("VALUES").append(" ");
            builder.append("(").append(" ");
            builder.append("" + String.valueOf(type) + ",").append(" ");
            builder.append("1 ").append(" ");//初回の呼び出し回数
            builder.append(") ");
            sql = builder.toString();
            argCastList.clear();
            argList.clear();
            clsSQLite.execute(sql, argCastList, argList);
        }
    }
}
