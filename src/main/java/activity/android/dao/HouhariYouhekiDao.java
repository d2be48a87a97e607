/*
 * Stores and loads d_houhari_youheki rows, each identified by genba_id and youheki_id, through
 * clsSQLite. It follows the same delete, max, read and upserting write pattern as the other DAOs
 * in this package. The three-argument read passes null to the four-argument one, which adds a
 * youheki_id filter only when one is given. getYouhekiId builds on both read paths: it loads every
 * row of a genba and keeps those with the wanted select_lr. It then loads each one's sub rows
 * through HouhariYouhekiSubDao and returns the first youheki_id whose computed radii fall on both
 * sides of the requested hankei, or -1.
 */
package activity.android.dao;

import activity.android.data.HouhariYouhekiData;
import activity.android.data.HouhariYouhekiSubData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * 法張り要壁
 * d_houhari_youhekiテーブル Entity
 *
 */
public class HouhariYouhekiDao {

    /**
     * The SQL text below writes the table name out directly, so a rename has to touch each
     * statement as well as this constant.
     */
    static final String tableName = "d_houhari_youheki";

    /**
     * 法張り要壁削除
     * 指定の現場、要壁に紐づく法張り要壁を削除
     * @param sqLite SQlite
     * @param genba_id 現場ID
     * @param youheki_id 要壁ID
     * @throws Exception ex
     */
        public static void delete(clsSQLite sqLite,int genba_id,int youheki_id) throws Exception{
        //SQL文作成
        StringBuilder sb = new StringBuilder();
        // Removes only the d_houhari_youheki row. Rows with the same ids in d_chouhari_youheki_sub
        // stay until HouhariYouhekiSubDao.delete is called for them.
        sb.append("DELETE FROM");
        sb.append(" d_houhari_youheki ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");
        sb.append("AND");
        sb.append(" youheki_id = ? ");

        //メザシ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        // Parallel lists: entry i of paramType tags entry i of paramData, filling the i-th ? in
        // order, genba_id then youheki_id.
        paramType.add("INT");
        paramData.add(String.valueOf(genba_id));
        paramType.add("INT");
        paramData.add(String.valueOf(youheki_id));

        //SQL発行
        sqLite.exeDelete(sb.toString(), paramType, paramData);
    }

    /**
     * 要壁IDのMAX取得
     * @param sqLite SQlite
     * @param genba_id 現場ID
     * @return int 要壁IDのMAX
     * @throws Exception ex
     */
    public static int getMaxYouhekiId(clsSQLite sqLite,Integer genba_id) throws Exception {
        //共通部分
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" MAX(youheki_id) ");
        sb.append("FROM");
        sb.append(" d_houhari_youheki ");
        // A null genba_id drops the WHERE clause, so MAX runs over the whole table. Otherwise it
        // is limited to that site.
        if(genba_id != null){
            sb.append("WHERE");
            sb.append(" genba_id = ? ");
        }
        //メザシ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        // Parameters follow the same null test as the WHERE clause, keeping the ? count and the
        // list size equal (one or zero).
        if(genba_id != null){
            paramType.add("INT");
            paramData.add(String.valueOf(genba_id));
        }

        //SQL発行、一番大きな値を取得
        int max_youheki_id = sqLite.getColumnNum(sb.toString(), paramType, paramData);

        //スコープ外格納
        return max_youheki_id;

    }

    /**
     * 法張り要壁読み込み
     * 現場IDを条件に法張り要壁を読み込んで指定のArrayListに格納
     * @param sqLite SQLite
     * @param hydAl   法張り要壁の読込み先ArrayList
     * @param genba_id 現場ID
     * @throws Exception ex
     */
    public static void read(clsSQLite sqLite,ArrayList<HouhariYouhekiData> hydAl, int genba_id) throws Exception {
        // Passing null leaves out the youheki_id filter, so every row of the genba is read.
        read(sqLite,hydAl,genba_id,null);
    }

    /**
     * 法張り要壁読み込み（要壁IDあり）
     * 現場ID,要壁IDを条件に法張り要壁を読み込んで指定のArrayListに格納
     * @param sqLite SQLite
     * @param hydAl 法張り要壁の読込み先ArrayList
     * @param genba_id 現場ID
     * @param youheki_id 要壁ID,nullの場合指定なしとなる
     * @throws Exception ex
     */
    public static void read(clsSQLite sqLite,ArrayList<HouhariYouhekiData> hydAl, int genba_id, Integer youheki_id) throws Exception {

        //SQL文作成
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" youheki_id,");
        sb.append(" danmen_name,");
        sb.append(" danmen_w1,");
        sb.append(" danmen_w2,");
        sb.append(" danmen_h1, ");
        sb.append(" danmen_n1, ");
        sb.append(" danmen_n2, ");
        sb.append(" select_lr, ");
        sb.append(" create_datetime, ");
        sb.append(" update_datetime ");
        sb.append("FROM");
        sb.append(" d_houhari_youheki ");
        sb.append("WHERE");
        sb.append(" genba_id = ? ");

        //要壁IDが指定の場合
        if(youheki_id != null){
            // The youheki_id filter is written into the SQL text from the Integer rather than
            // bound, so the String array below still holds only genba_id for the single ?.
            sb.append("AND");
            sb.append(" youheki_id = " + youheki_id + " ");//intのため
        }

        Cursor cursor = null;

        //SQLを発行する
        try {
            // SQL文を実行しデータを取得する
            cursor = sqLite.exeSelect(
                    sb.toString(),
                    new String[]{ String.valueOf(genba_id)}
            );

        } catch (Exception e) {
            // Rethrown unchanged; no cursor exists yet to close.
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
            // A null cursor is treated as an empty result and hydAl is left untouched.
            return;
        }

        //カーソルをループさせる
        try {
            // An empty result makes moveToFirst false, so no rows are added.
            if (cursor.moveToFirst()) {


                do {
                    //変数作成
                    String danmen_name;
                    Object value;

                    /////////各カラム取得しArrayList作成/////////

                    //要壁ID
                    value = sqLite.GetFieldDataName("youheki_id", "STRING", cursor);
                    // continue in a do-while goes straight to moveToNext, so any row with a
                    // non-String field is dropped and reading goes on.
                    if (!(value instanceof String)) {
                        continue;
                    }
                    // Non-numeric text makes parseInt throw, which ends the read through the catch
                    // below. Rows already added remain in hydAl.
                    int youheki_id_read = Integer.parseInt((String) value);

                    //断面名
                    value = sqLite.GetFieldDataName("danmen_name", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    danmen_name = (String) value;

                    //断面W１
                    value = sqLite.GetFieldDataName("danmen_w1", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String danmen_w1 = (String) value;

                    //断面W２
                    value = sqLite.GetFieldDataName("danmen_w2", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String danmen_w2 = (String) value;

                    //断面H１
                    value = sqLite.GetFieldDataName("danmen_h1", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String danmen_h1 = (String) value;

                    //断面N１
                    value = sqLite.GetFieldDataName("danmen_n1", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String danmen_n1 = (String) value;

                    //断面N２
                    value = sqLite.GetFieldDataName("danmen_n2", "STRING", cursor);
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String danmen_n2 = (String) value;


                    //LR選択
                    value = sqLite.GetFieldDataName("select_lr", "STRING", cursor);
                    // Kept as text; getYouhekiId matches it against the caller's select_lr with
                    // equals, so case and spacing must match exactly.
                    if (!(value instanceof String)) {
                        continue;
                    }
                    String select_lr = (String) value;

                    //HouhariYouhekiDataにデータ格納
                    HouhariYouhekiData hyd = new HouhariYouhekiData(
                            youheki_id_read, danmen_name,danmen_w1,danmen_w2,
                            danmen_h1,danmen_n1,danmen_n2, select_lr) ;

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
                // Close errors are swallowed so they never replace the original exception or fail
                // a read that succeeded.
                try {
                    sqLite.CRclose(cursor);
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * 法張り要壁書込み
     * clsSQLiteを使った、法張り要壁の書き込み
     * @param sqLite SQLite
     * @param genba_id 現場ID
     * @param hyd HouhariYouhekiDataエンティティ
     * @throws Exception ex
     */
    public static void write(clsSQLite sqLite, int genba_id, HouhariYouhekiData hyd) throws Exception {

        //SQL文作成
        StringBuilder SQL = new StringBuilder();
        // REPLACE INTO inserts the row. When it clashes on a unique or primary key of the table,
        // SQLite deletes the existing row first, so writing the same keys again overwrites them.
        SQL.append( "REPLACE INTO");
        SQL.append( " d_houhari_youheki");
        SQL.append( " ( ");
        SQL.append( "genba_id,");
        SQL.append( " youheki_id,");
        SQL.append( " danmen_name,");
        SQL.append( " danmen_w1,");
        SQL.append( " danmen_w2,");
        SQL.append( " danmen_h1, ");
        SQL.append( " danmen_n1, ");
        SQL.append( " danmen_n2, ");
        SQL.append( " select_lr");
        SQL.append( " ) ");
        SQL.append("VALUES (");

        //データ部分
        String Command = SQL.toString();
        // Nine ? marks, which must match the nine columns above and the nine type/value pairs
        // below, in the same order.
        Command = Command + " ?, ?, ?, ?, ?, ?, ?, ?, ? ";


        Command = Command + ") ";

        //パラメータ格納
        ArrayList<String> paramType = new ArrayList<>();
        ArrayList<String> paramData = new ArrayList<>();
        // genba_id and youheki_id are tagged INT; the section fields and select_lr go in as
        // STRING.
        paramType.add("INT");
        paramData.add(String.valueOf(genba_id));
        paramType.add("INT");
        paramData.add(String.valueOf(hyd.getYouheki_id()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getDanmen_name()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getDanmen_w1()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getDanmen_w2()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getDanmen_h1()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getDanmen_n1()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getDanmen_n2()));
        paramType.add("STRING");
        paramData.add(String.valueOf(hyd.getSelect_lr()));

        //SQL発行
        sqLite.execute(Command,paramType,paramData);
    }

    /**
     * すりつけー要壁IDの取得
     * なければ-1を返す
     * @param sqLite SQLite
     * @param genba_id 現場ID
     * @param select_lr "L" or "R"
     * @throws Exception ex
     * @param hankei 半径
     * @param dankai 段階
     * @return すりつけー要壁IDの取得なければ-1を返す
     */
    public static int getYouhekiId(clsSQLite sqLite,int genba_id,String select_lr,double hankei,double dankai) throws Exception {

        // Loads every youheki row of the genba into a fresh list, with no youheki_id filter.
        ArrayList<HouhariYouhekiData> hyds = new ArrayList<>();//すりつけパラメータ読み込み先
        read(sqLite,hyds,genba_id);//すりつけパラメータ読み込み

        //すりつけ系の要壁取得
        for(HouhariYouhekiData hyd : hyds) {

            //すりつけーL or R
            if(!hyd.getSelect_lr().equals(select_lr)) continue;

            //すりつけパラメータ(すりつけ3D等)すりつけ次断面読み込み先
            ArrayList<HouhariYouhekiSubData> hysds = new ArrayList<>();
            // Sub rows come back sorted by youheki_sub_id, but only the two counts below are used,
            // so their order does not change the result.
            HouhariYouhekiSubDao.read(sqLite,hysds,genba_id,hyd.getYouheki_id());//すりつけ次断面読み込み

            // The two counters split the sub rows by whether henka_no * dankai + henka_plus is
            // above hankei or at or below it; every sub row adds to exactly one of them.
            int large_cnt = 0;//すりつけデータ（断面）内で半径より大きいデータの数
            int small_large_cnt = 0;//すりつけデータ（断面）内で半径以下のデータの数

            //入力半径から、どの断面（すりつけ）要壁に該当するのかを判定
            for(HouhariYouhekiSubData hysd : hysds){

                // parseInt and parseDouble throw on text that is not a number, which ends
                // getYouhekiId with that exception.
                int henka_no_int = Integer.parseInt(hysd.getHenka_no());//int型へ
                double henka_plus_double = Double.parseDouble(hysd.getHenka_plus());//変化量　double型へ

                //半径算出
                double hankei_temp = henka_no_int * dankai + henka_plus_double ;

                //すりつけデータ（断面）内で半径より大きいかチェック
                if( hankei_temp > hankei) large_cnt++;

                //すりつけデータ（断面）内で半径以下かチェック
                if( hankei_temp <= hankei) small_large_cnt++;

            }

            // A youheki matches only when its radii straddle hankei. With dankai 1.0 and sub rows
            // ("1","0.5") and ("3","0.0"), the radii are 1.5 and 3.0. For hankei 2.0, one is at or
            // below and one is above, so this id is returned. For hankei 3.0, both are at or
            // below, large_cnt stays 0 and the search moves on; no sub rows at all also fails. The
            // first match in read order wins.
            if(large_cnt > 0 && small_large_cnt > 0){

                //すりつけー要壁IDを返す
                return hyd.getYouheki_id();
            }


        }

        //上記でヒットしなければ初期-1を返す
        return -1;

    }

}
