/*
 * Stores and loads rows of the d_habagyaku table through a clsSQLite handle; each row is keyed by
 * a site id (genba_id) and a habagyaku_id and carries 24 further columns of coordinates,
 * distances, readings and mode values. The static methods share only the table name and follow one
 * pattern: SQL text with ? placeholders, plus either parallel lists of type tags and string values
 * or, for the select, a string array. read appends HabagyakuData objects to a caller-supplied
 * list, and write stores one object with REPLACE INTO. delete removes rows matching both keys, and
 * getMaxHabagyakuId returns the highest id, optionally limited to one site.
 */
package activity.android.dao;

import activity.android.data.HabagyakuData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class HabagyakuDao {
  /**
   * Table name concatenated into every statement of this class as text rather than bound as a
   * parameter.
   */
  static final String tableName = "d_habagyaku";
  /**
   * 幅逆の削除
   * 
   * @param db clsSQLiteクラスのインスタンス
   * @param genbaId　現場ID
   * @param habagyakuId　幅逆ID
   * @throws Exception 例外
   */

  public static void delete(clsSQLite db, int genbaId, int habagyakuId) throws Exception {
    // 条件
    StringBuilder where = new StringBuilder();
    // Parallel lists: entry i of typeList and entry i of dataList together describe the i-th ? in
    // the statement, so the adds below follow the WHERE text in order.
    ArrayList<String> typeList = new ArrayList<String>();
    ArrayList<String> dataList = new ArrayList<String>();
    
    // SQL文作成
    StringBuilder sql = new StringBuilder();
    // The assembled text is DELETE FROM d_habagyaku WHERE genba_id = ? AND habagyaku_id = ? ;
    // other entries of the same site are untouched.
    sql.append("DELETE FROM").append(" " + tableName + " ");
    where.append("WHERE").append(" genba_id = ? ");
    typeList.add("INT");
    dataList.add(String.valueOf(genbaId));
    where.append("AND").append(" habagyaku_id = ? ");
    typeList.add("INT");
    dataList.add(String.valueOf(habagyakuId));

    sql.append(where);

    // 削除処理
    db.exeDelete(sql.toString(), typeList, dataList);

  }

  /**
   * d_habagyakuテーブルのhabagyaku_idの最大値を取得する。
   *
   * @param db clsSQLiteクラスのインスタンス
   * @param genbaId 現場ID（nullの場合は全件）
   * @return int
   * @throws Exception if Error exist, Exception is thrown
   */
  public static int getMaxHabagyakuId(clsSQLite db, Integer genbaId) throws Exception {

    // SQL文作成
    StringBuilder sql = new StringBuilder();
    sql.append("SELECT");
    // For genbaId 2 with rows holding ids 1, 4 and 9 this yields 9; with null the WHERE is dropped
    // and the maximum is taken over the whole table. MAX yields SQL NULL when no row matches, and
    // the int returned in that case rests on getColumnNum.
    sql.append(" MAX(habagyaku_id) ");
    sql.append("FROM");
    sql.append(" " + tableName + " ");
    if (genbaId != null) {
      sql.append("WHERE");
      sql.append(" genba_id = ? ");
    }

    // SQLパラメータ
    ArrayList<String> types = new ArrayList<String>();
    ArrayList<String> args = new ArrayList<String>();

    // Must agree with the check that adds the WHERE clause, so that the number of placeholders
    // equals the number of arguments: one of each for a site, none for the whole table.
    if (genbaId != null) {
      types.add("INT");
      args.add(String.valueOf(genbaId.intValue()));
    }

    // 最大値を返す
    return db.getColumnNum(sql.toString(), types, args);
  }

  /**
   * 幅逆の読み込み
   *
   * @param db clsSQLiteクラスのインスタンス
   * @param habatagyakuList 読み込んだデータの格納先
   * @param genbaId 現場ID
   * @throws Exception 例外
   */
  public static void read(clsSQLite db, ArrayList<HabagyakuData> habatagyakuList, int genbaId) throws Exception {
    // SQL文
    StringBuilder sql = new StringBuilder();
    // habagyaku_id, the 24 data columns and the two timestamps are selected; genba_id serves only
    // as the filter, and the timestamps are not read back below.
    sql.append("SELECT").
        append(" habagyaku_id,").
        append(" save_name,").
        append(" zahyou_flg,").
        append(" kikai_x,").
        append(" kikai_y,").
        append(" koushi_x,").
        append(" koushi_y,").
        append(" kijuna_x,").
        append(" kijuna_y,").
        append(" kichib_X,").
        append(" kichib_y,").
        append(" kijuna_kyori,").
        append(" kichib_kyori,").
        append(" kyoukaku,").
        append(" bm,").
        append(" keisoku_yomi,").
        append(" kukan_start_id,").
        append(" kukan_end_id,").
        append(" programing_mode,").
        append(" kyuten_kyoukaku,").
        append(" kyuten_kyori,").
        append(" kyuten_sijundaka,").
        append(" kyuten_x,").
        append(" kyuten_y,").
        append(" kyuten_z,").
        append(" create_datetime,").
        append(" update_datetime ");
    sql.append("FROM").
        append(" " + tableName + " ");
    sql.append("WHERE").
        append(" genba_id = ? ");

    // Declared outside the try so that finally can close the cursor on every exit path: normal
    // end, early return or exception.
    Cursor c = null;

    try{
      // パラメータ
      String[] args = new String[] {String.valueOf(genbaId)};
      // SQL
      c = db.exeSelect(sql.toString(), args);
      // レコード抽出判定
      if(c == null) {
        // A null cursor leaves the caller's list as it was; finally still runs but finds nothing
        // to close.
        return;
      }
      // moveToFirst is false on an empty result, so no object is added; otherwise the do-while
      // visits each row once until moveToNext returns false.
      if (c.moveToFirst()){
        do {
          // 幅逆ID
          int habagyakuId = 0;
          // The whole row depends on this id: when it does not come back as a String the row is
          // skipped, and nothing else in it is read.
          Object habagyakuIdData = db.GetFieldDataName("habagyaku_id", "STRING", c);
          // 値存在判定
          if (habagyakuIdData instanceof String) {
            // A non-numeric id makes parseInt throw NumberFormatException, which ends the read;
            // objects already appended stay in the caller's list.
            habagyakuId = Integer.parseInt((String) habagyakuIdData);
            // 保存名
            String saveName = "";
            // Each text column defaults to an empty string and is replaced only by a String value;
            // instanceof is false for null, so no null field reaches HabagyakuData.
            Object saveNameData = db.GetFieldDataName("save_name", "STRING", c);
            // 値存在判定
            if (saveNameData instanceof String) {
              saveName = (String) saveNameData;
            }
            // 座標フラグ
            int zahyouFlg = 0;
            // zahyou_flg is parsed to int and stays 0 when the value is not a String; non-numeric
            // text throws NumberFormatException out of read, the same as a bad id does.
            Object zahyouFlgData = db.GetFieldDataName("zahyou_flg", "STRING", c);
            // 値存在判定
            if (zahyouFlgData instanceof String) {
              zahyouFlg = Integer.parseInt((String) zahyouFlgData);
            }
            // 機械X
            String kikaiX = "";
            Object kikaiXData = db.GetFieldDataName("kikai_x", "STRING", c);
            // 値存在判定
            if (kikaiXData instanceof String) {
              kikaiX = (String) kikaiXData;
            }
            // 機械Y
            String kikaiY = "";
            Object kikaiYData = db.GetFieldDataName("kikai_y", "STRING", c);
            // 値存在判定
            if (kikaiYData instanceof String) {
              kikaiY = (String) kikaiYData;
            }
            // 交差X
            String koushiX = "";
            Object koushiXData = db.GetFieldDataName("koushi_x", "STRING", c);
            // 値存在判定
            if (koushiXData instanceof String) {
              koushiX = (String) koushiXData;
            }
            // 交差Y
            String koushiY = "";
            Object koushiYData = db.GetFieldDataName("koushi_y", "STRING", c);
            // 値存在判定
            if (koushiYData instanceof String) {
              koushiY = (String) koushiYData;
            }
            // 基準AX
            String kijunaX = "";
            Object kijunaXData = db.GetFieldDataName("kijuna_x", "STRING", c);
            // 値存在判定
            if (kijunaXData instanceof String) {
              kijunaX = (String) kijunaXData;
            }
            // 基準AY
            String kijunaY = "";
            Object kijunaYData = db.GetFieldDataName("kijuna_y", "STRING", c);
            // 値存在判定
            if (kijunaYData instanceof String) {
              kijunaY = (String) kijunaYData;
            }
            // 基準BX
            String kichiBX = "";
            Object kichiBXData = db.GetFieldDataName("kichib_x", "STRING", c);
            // 値存在判定
            if (kichiBXData instanceof String) {
              kichiBX = (String) kichiBXData;
            }
            // 基準BY
            String kichiBY = "";
            Object kichiBYData = db.GetFieldDataName("kichib_y", "STRING", c);
            // 値存在判定
            if (kichiBYData instanceof String) {
              kichiBY = (String) kichiBYData;
            }
            // 基準Aからの距離
            String kijunAKyori = "";
            Object kijunAKyoriData = db.GetFieldDataName("kijuna_kyori", "STRING", c);
            // 値存在判定
            if (kijunAKyoriData instanceof String) {
              kijunAKyori = (String) kijunAKyoriData;
            }
            // 基準Bからの距離
            String kichiBKyori = "";
            Object kichiBKyoriData = db.GetFieldDataName("kichib_kyori", "STRING", c);
            // 値存在判定
            if (kichiBKyoriData instanceof String) {
              kichiBKyori = (String) kichiBKyoriData;
            }
            // 限界
            String kyoukaku = "";
            Object kyoukakuData = db.GetFieldDataName("kyoukaku", "STRING", c);
            // 値存在判定
            if (kyoukakuData instanceof String) {
              kyoukaku = (String) kyoukakuData;
            }
            // BM
            String bm = "";
            Object bmData = db.GetFieldDataName("bm", "STRING", c);
            // 値存在判定
            if (bmData instanceof String) {
              bm = (String) bmData;
            }
            // 計測読み
            String keisokuYomi = "";
            Object keisokuYomiData = db.GetFieldDataName("keisoku_yomi", "STRING", c);
            // 値存在判定
            if (keisokuYomiData instanceof String) {
              keisokuYomi = (String) keisokuYomiData;
            }
            // 区間開始杭ID
            String kukanStartId = "";
            // kukan_start_id and kukan_end_id are kept as text without parsing, so whatever is
            // stored there passes through unchanged.
            Object kukanStartIdData = db.GetFieldDataName("kukan_start_id", "STRING", c);
            // 値存在判定
            if (kukanStartIdData instanceof String) {
              kukanStartId = (String) kukanStartIdData;
            }
            // 区間終了杭ID
            String kukanEndId = "";
            Object kukanEndIdData = db.GetFieldDataName("kukan_end_id", "STRING", c);
            // 値存在判定
            if (kukanEndIdData instanceof String) {
              kukanEndId = (String) kukanEndIdData;
            }
            // プログラムモード設定
            int programingMode = 0;
            // programing_mode is parsed the same way as zahyou_flg, defaulting to 0; write sends
            // it back as the int's decimal text, so a stored 2 becomes "2" and then 2 again here.
            Object programingModeData = db.GetFieldDataName("programing_mode", "STRING", c);
            // 値存在判定
            if (programingModeData instanceof String) {
              programingMode = Integer.parseInt((String) programingModeData);
            }
            // 中心限界
            String kyutenKyoukaku = "";
            Object kyutenKyoukakuData = db.GetFieldDataName("kyuten_kyoukaku", "STRING", c);
            // 値存在判定
            if (kyutenKyoukakuData instanceof String) {
              kyutenKyoukaku = (String) kyutenKyoukakuData;
            }
            // 中心距離
            String kyutenKyori = "";
            Object kyutenKyoriData = db.GetFieldDataName("kyuten_kyori", "STRING", c);
            // 値存在判定
            if (kyutenKyoriData instanceof String) {
              kyutenKyori = (String) kyutenKyoriData;
            }
            // 中心標準高
            String kyutenSijundaka = "";
            Object kyutenSijundakaData = db.GetFieldDataName("kyuten_sijundaka", "STRING", c);
            // 値存在判定
            if (kyutenSijundakaData instanceof String) {
              kyutenSijundaka = (String) kyutenSijundakaData;
            }
            // 中心X
            String kyutenX = "";
            Object kyutenXData = db.GetFieldDataName("kyuten_x", "STRING", c);
            // 値存在判定
            if (kyutenXData instanceof String) {
              kyutenX = (String) kyutenXData;
            }
            // 中心Y
            String kyutenY = "";
            Object kyutenYData = db.GetFieldDataName("kyuten_y", "STRING", c);
            // 値存在判定
            if (kyutenYData instanceof String) {
              kyutenY = (String) kyutenYData;
            }
            // 中心Z
            String kyutenZ = "";
            Object kyutenZData = db.GetFieldDataName("kyuten_z", "STRING", c);
            // 値存在判定
            if (kyutenZData instanceof String) {
              // The object built below carries no site id, so a caller that writes it back must
              // pass genbaId to write separately.
              kyutenZ = (String) kyutenZData;
            }

            // 幅逆データリストに追加
            habatagyakuList.add(new HabagyakuData(habagyakuId,
                    saveName,
                    zahyouFlg,
                    kikaiX,
                    kikaiY,
                    koushiX,
                    koushiY,
                    kijunaX,
                    kijunaY,
                    kichiBX,
                    kichiBY,
                    kijunAKyori,
                    kichiBKyori,
                    kyoukaku,
                    bm,
                    keisokuYomi,
                    kukanStartId,
                    kukanEndId,
                    programingMode,
                    kyutenKyoukaku,
                    kyutenKyori,
                    kyutenSijundaka,
                    kyutenX,
                    kyutenY,
                    kyutenZ));
          }
        }while(c.moveToNext());
      }
    } catch (Exception e) {
      // Rethrown unchanged so the caller sees the original exception after finally has closed the
      // cursor.
      throw e;
    } finally {
      if (c != null){
        try {
          // Failures on close are swallowed because an exception thrown from finally would replace
          // one already propagating from the try block.
          db.CRclose(c);
        } catch (Exception e) {
          // クローズ時の例外は無視する
        }
        c = null;
      }
    }
    return;
  }

  /**
   * 幅逆の書き込み（同一キーは置き換え）
   *
   * @param db clsSQLiteクラスのインスタンス
   * @param genbaId 現場ID
   * @param habatagyaku 書き込むデータ
   * @throws Exception 例外
   */
  public static void write(clsSQLite db, int genbaId, HabagyakuData habatagyaku) throws Exception {
    // 26 columns and 26 placeholders (two rows of 13), in matching order. No timestamp column is
    // listed, so when REPLACE removes an existing row those columns take the table's defaults
    // rather than keeping their old values.
    String insertSql = "REPLACE INTO "+ tableName + " "
                     + "("
                     + " genba_id,"
                     + " habagyaku_id,"
                     + " save_name,"
                     + " zahyou_flg,"
                     + " kikai_x,"
                     + " kikai_y,"
                     + " koushi_x,"
                     + " koushi_y,"
                     + " kijuna_x,"
                     + " kijuna_y,"
                     + " kichib_X,"
                     + " kichib_y,"
                     + " kijuna_kyori,"
                     + " kichib_kyori,"
                     + " kyoukaku,"
                     + " bm,"
                     + " keisoku_yomi,"
                     + " kukan_start_id,"
                     + " kukan_end_id,"
                     + " programing_mode,"
                     + " kyuten_kyoukaku,"
                     + " kyuten_kyori,"
                     + " kyuten_sijundaka,"
                     + " kyuten_x,"
                     + " kyuten_y,"
                     + " kyuten_z "
                     + ") VALUES ("
                     + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                     + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? "
                     + ") ";

    ArrayList<String> typeList = new ArrayList<String>();
    ArrayList<String> dataList = new ArrayList<String>();

    // Each type/value pair below lines up with one placeholder in column order: genba_id from the
    // argument, then habagyaku_id and the 24 fields from the object. Adding, removing or
    // reordering a column needs the same change in the column list, the placeholders and these
    // pairs.
    typeList.add("INT");
    dataList.add(String.valueOf(genbaId));
    typeList.add("INT");
    dataList.add(String.valueOf(habatagyaku.getHabagyakuId()));
    typeList.add("STRING");
    // If a getter returns a null reference, String.valueOf passes the four-character text null
    // rather than SQL NULL.
    dataList.add(String.valueOf(habatagyaku.getSaveName()));
    // zahyou_flg is bound with the INT tag, matching the int that read parses back.
    typeList.add("INT");
    dataList.add(String.valueOf(habatagyaku.getZahyouFlg()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKikaiX()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKikaiY()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKoushiX()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKoushiY()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKijunAX()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKijunAY()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKichiBX()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKichiBY()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKijunAKyori()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKichiBKyori()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKyoukaku()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getBm()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKeisokuYomi()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKukanStartId()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKukanEndId()));
    typeList.add("STRING");
    // Tagged STRING although read parses it as int; the decimal text produced by String.valueOf
    // still parses back to the same number.
    dataList.add(String.valueOf(habatagyaku.getProgramingMode()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKyutenKyoukaku()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKyutenKyori()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKyutenSijundaka()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKyutenX()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKyutenY()));
    typeList.add("STRING");
    dataList.add(String.valueOf(habatagyaku.getKyutenZ()));

    // When genba_id and habagyaku_id collide with an existing row on a unique key, REPLACE swaps
    // that row out instead of failing, which is what gives the documented overwrite for the same
    // key.
    db.execute(insertSql, typeList, dataList);
    return;
  }

}
