/*
 * Reads and writes rows of the d_gyaku_traverse_kouhou table through a clsSQLite handle; each row
 * is keyed by a site id (genba_id) and a candidate id (gyakutra_kouhou_id). All methods are static
 * and share only the table name. Each method builds SQL text with ? placeholders and hands the
 * values over as strings, along with a parallel list of type tags wherever the clsSQLite call
 * takes one. read appends GyakuTraverseKouhouData objects to a caller-supplied list, and write
 * stores one such object with REPLACE INTO. count and getMaxGyakutraKouhouId each return a single
 * number, either for one site or for the whole table when the site id is null.
 */
package activity.android.dao;

import activity.android.data.GyakuTraverseKouhouData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

public class GyakuTraverseKouhouDao {
  /**
   * Table name concatenated into every statement of this class as text rather than bound as a
   * parameter.
   */
  static final String tableName = "d_gyaku_traverse_kouhou";
  /**
   * 逆腺案の削除
   * 
   * @param db clsSQLiteクラスのインスタンス
   * @param genbaId　現場ID
   * @param gyakutraKouhouId　逆腺案ID
   * @throws Exception 例外
   */

  public static void delete(clsSQLite db, int genbaId, int gyakutraKouhouId) throws Exception {
    // 条件
    StringBuilder where = new StringBuilder();
    // typeList and dataList are parallel: entry i of each describes the i-th ? in the statement,
    // so the adds below must follow the order of the placeholders in the WHERE text.
    ArrayList<String> typeList = new ArrayList<String>();
    ArrayList<String> dataList = new ArrayList<String>();
    
    // SQL文作成
    StringBuilder sql = new StringBuilder();
    // The assembled text is DELETE FROM d_gyaku_traverse_kouhou WHERE genba_id = ? AND
    // gyakutra_kouhou_id = ? ; both keys must match, so other candidates of the same site are left
    // in place.
    sql.append("DELETE FROM").append(" " + tableName + " ");
    where.append("WHERE").append(" genba_id = ? ");
    typeList.add("INT");
    dataList.add(String.valueOf(genbaId));
    where.append("AND").append(" gyakutra_kouhou_id = ? ");
    typeList.add("INT");
    dataList.add(String.valueOf(gyakutraKouhouId));

    sql.append(where);

    // 削除処理
    db.exeDelete(sql.toString(), typeList, dataList);

  }

  /**
   * d_gyaku_traverse_kouhouテーブルのレコード数を取得する。
   *
   * @param db clsSQLiteクラスのインスタンス
   * @param genbaId 現場ID（nullの場合は全件）
   * @return レコード数
   * @throws Exception 例外
   */
  public static int count(clsSQLite db, Integer genbaId) throws Exception {

    // SQL文作成
    StringBuilder sql = new StringBuilder();
    // For genbaId 5 this becomes SELECT COUNT(*) FROM d_gyaku_traverse_kouhou WHERE genba_id = ?
    // with types [INT] and args [5]; for null the WHERE is omitted, both lists stay empty and
    // every row in the table is counted.
    sql.append("SELECT");
    sql.append(" COUNT(*) ");
    sql.append("FROM");
    sql.append(" " + tableName + " ");
    if (genbaId != null) {
      sql.append("WHERE");
      sql.append(" genba_id = ? ");
    }

    // SQLパラメータ
    ArrayList<String> types = new ArrayList<String>();
    ArrayList<String> args = new ArrayList<String>();

    // This check must agree with the one that adds the WHERE clause, otherwise the number of
    // placeholders and the number of arguments would differ.
    if (genbaId != null) {
      types.add("INT");
      args.add(String.valueOf(genbaId.intValue()));
    }

    // 取得数を返す
    return db.getColumnNum(sql.toString(), types, args);
  }

  /**
   * d_gyaku_traverse_kouhouテーブルのgyakutra_kouhou_idの最大値を取得する。
   * レコードが無い場合は0を返す。
   *
   * @param db clsSQLiteクラスのインスタンス
   * @param genbaId 現場ID（nullの場合は全件）
   * @return Integer
   * @throws Exception if Error exist, Exception is thrown
   */
  public static Integer getMaxGyakutraKouhouId(clsSQLite db, Integer genbaId) throws Exception {
    // SQL文作成
    StringBuilder sql = new StringBuilder();
    sql.append("SELECT");
    // COALESCE turns the NULL that MAX yields over zero rows into 0, which is where the documented
    // 0 comes from; for example, ids 3 and 7 for the site give 7, and a site with no rows gives 0.
    sql.append("  COALESCE(MAX(gyakutra_kouhou_id),0) ");
    sql.append("FROM");
    sql.append(" " + tableName + " ");
    if (genbaId != null) {
      sql.append("WHERE");
      sql.append(" genba_id = ? ");
    }

    // SQLパラメータ
    ArrayList<String> types = new ArrayList<String>();
    ArrayList<String> args = new ArrayList<String>();

    if (genbaId != null) {
      types.add("INT");
      args.add(String.valueOf(genbaId.intValue()));
    }

    // 最大値を返す
    return db.getColumnNum(sql.toString(), types, args);
  }

  /**
   * 逆腺案の読み込み
   *
   * @param db clsSQLiteクラスのインスタンス
   * @param gyakuTraverseKouhouList 読み込んだデータの格納先
   * @param genbaId 現場ID
   * @throws Exception 例外
   */
  public static void read(clsSQLite db, ArrayList<GyakuTraverseKouhouData> gyakuTraverseKouhouList, int genbaId) throws Exception {
    // SQL文
    StringBuilder sql = new StringBuilder();
    sql.append("SELECT").
        append(" gyakutra_kouhou_id,").
        append(" save_name,").
        append(" kichiA_x,").
        append(" kichiA_y,").
        append(" kichiB_x,").
        append(" kichiB_y,").
        append(" kichiA_kyori,").
        append(" kichiB_kyori,").
        append(" kyoukaku,").
        append(" kyuten_x,").
        append(" kyuten_y,").
        append(" create_datetime,").
        append(" update_datetime ");
    sql.append("FROM").
        append(" " + tableName + " ");
    sql.append("WHERE").
        append(" genba_id = ? ");

    // Declared outside the try so that finally can close the cursor whether the loop ends
    // normally, returns early or throws.
    Cursor c = null;

    try {
      // パラメータ
      String[] args = new String[] {String.valueOf(genbaId)};
      // SQL
      c = db.exeSelect(sql.toString(), args);
      // レコード抽出判定
      if(c == null) {
        // A null cursor leaves the caller's list unchanged; returning inside the try still runs
        // finally, where c is null, so nothing is closed.
        return;
      }
      // moveToFirst is false on an empty result, so the do-while body runs only when at least one
      // row exists, and moveToNext ends it after the last row. Each object takes its site id from
      // the genbaId argument because genba_id is not among the selected columns; create_datetime
      // and update_datetime are selected but never read.
      if (c.moveToFirst()){
        do {
          // 逆腺案ID
          int gyakutraKouhouId = 0;
          // Every column is fetched with the STRING tag and converted here; a row is added only
          // when its id comes back as a String, so rows whose id is returned as anything else are
          // skipped entirely.
          Object gyakutraKouhouIdData = db.GetFieldDataName("gyakutra_kouhou_id", "STRING", c);
          // 値存在判定
          if (gyakutraKouhouIdData instanceof String) {
            // A non-numeric id makes parseInt throw NumberFormatException, which ends the read;
            // rows gathered before it stay appended to the list.
            gyakutraKouhouId = Integer.parseInt((String) gyakutraKouhouIdData);
            // 保存名
            String saveName = "";
            // Each remaining column falls back to an empty string when the fetched value is not a
            // String, and instanceof is false for null, so this method never passes a null field
            // to the data object.
            Object saveNameData = db.GetFieldDataName("save_name", "STRING", c);
            // 値存在判定
            if (saveNameData instanceof String) {
              saveName = (String) saveNameData;
            }

            // 基準Aから逆腺案のX
            String kichiaX = "";
            Object kichiaXData = db.GetFieldDataName("kichiA_x", "STRING", c);
            // 値存在判定
            if (kichiaXData instanceof String) {
              kichiaX = (String) kichiaXData;
            }
            // 基準Aから逆腺案のY
            String kichiaY = "";
            Object kichiaYData = db.GetFieldDataName("kichiA_y", "STRING", c);
            // 値存在判定
            if (kichiaYData instanceof String) {
              kichiaY = (String) kichiaYData;
            }
            // 基準Bから逆腺案のX
            String kichibX = "";
            Object kichibXData = db.GetFieldDataName("kichiB_x", "STRING", c);
            // 値存在判定
            if (kichibXData instanceof String) {
              kichibX = (String) kichibXData;
            }
            // 基準Bから逆腺案のY
            String kichibY = "";
            Object kichibYData = db.GetFieldDataName("kichiB_y", "STRING", c);
            // 値存在判定
            if (kichibYData instanceof String) {
              kichibY = (String) kichibYData;
            }

            // 基準Aから逆腺案距離
            String kichiaKyori = "";
            Object kichiaKyoriData = db.GetFieldDataName("kichiA_kyori", "STRING", c);
            // 値存在判定
            if (kichiaKyoriData instanceof String) {
              kichiaKyori = (String) kichiaKyoriData;
            }

            // 基準Bから逆腺案距離
            String kichibKyori = "";
            Object kichibKyoriData = db.GetFieldDataName("kichiB_kyori", "STRING", c);
            // 値存在判定
            if (kichibKyoriData instanceof String) {
              kichibKyori = (String) kichibKyoriData;
            }
            // 限界
            String kyoukaku = "";
            Object kyoukakuData = db.GetFieldDataName("kyoukaku", "STRING", c);
            // 値存在判定
            if (kyoukakuData instanceof String) {
              kyoukaku = (String) kyoukakuData;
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

            // 逆腺案データリストに追加
            gyakuTraverseKouhouList.add(
                new GyakuTraverseKouhouData(genbaId,
                    gyakutraKouhouId,
                    saveName,
                    kichiaX,
                    kichiaY,
                    kichibX,
                    kichibY,
                    kichiaKyori,
                    kichibKyori,
                    kyoukaku,
                    kyutenX,
                    kyutenY));
          }
        }while(c.moveToNext());
      }
    } catch (Exception e) {
      // Rethrown unchanged so the caller sees the original exception; the finally block still
      // closes the cursor before it propagates.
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
   * 逆腺案の書き込み（同一キーは置き換え）
   *
   * @param db clsSQLiteクラスのインスタンス
   * @param gyakuTraverseKouhouData 書き込むデータ
   * @throws Exception 例外
   */
  public static void write(clsSQLite db, GyakuTraverseKouhouData gyakuTraverseKouhouData)
      throws Exception {

    // SQL文作成
    StringBuilder sb = new StringBuilder();

    // 引数をSQL用に変換
    ArrayList<String> typeList = new ArrayList<String>();
    // Twelve type/value pairs follow, one per ? in the VALUES list and in column-list order; the
    // two timestamp columns take no pair.
    ArrayList<String> dataList = new ArrayList<String>();

    // REPLACE文でテーブルにデータを格納
    sb.append("REPLACE INTO").
       append(" " + tableName + " ").
       append("(");
    // This column order fixes the placeholder order: genba_id first, then gyakutra_kouhou_id, then
    // the ten text columns, and finally the two timestamps.
    sb.append(" genba_id,").append(" gyakutra_kouhou_id,").
       append(" save_name,").append(" kichiA_x,").append(" kichiA_y,").
       append(" kichiB_x,").append(" kichiB_y,").append(" kichiA_kyori,").
       append(" kichiB_kyori,").append(" kyoukaku,").append(" kyuten_x,").
       append(" kyuten_y,").append(" create_datetime,").append(" update_datetime ");
    sb.append(") ").append("VALUES").append(" (");
    // Twelve placeholders cover the first twelve columns; the last two get SQLite's
    // datetime('now'), the current UTC time as text in YYYY-MM-DD HH:MM:SS form.
    sb.append(" ?").append(" ,?").
    append(" ,?").append(" ,?").append(" ,?").append(" ,?").
    append(" ,?").append(" ,?").append(" ,?").
    append(" ,?").append(" ,?").append(" ,?");
    // 作成日時 更新日時
    sb.append(" ,datetime('now')").append(" ,datetime('now')");
    sb.append(") ");

    // 現場ID
    typeList.add("INT");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getGenbaId()));
    // 逆腺案id
    typeList.add("INT");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getGyakutraKouhouId()));
    // 保存名
    typeList.add("STRING");
    // If a getter returns a null reference, String.valueOf passes the four-character text null
    // rather than SQL NULL.
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getSaveName()));
    // 基準Aから逆腺案X座標
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKichiaX()));
    // 基準Aから逆腺案Y座標
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKichiaY()));
    // 基準Bから逆腺案X座標
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKichibX()));
    // 基準Bから逆腺案Y座標
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKichibY()));
    // 基準Aから逆腺案距離
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKichiaKyori()));
    // 基準Bから逆腺案距離
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKichibKyori()));
    // 限界
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKyoukaku()));
    // 中心X
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKyutenX()));
    // 中心Y
    typeList.add("STRING");
    dataList.add(String.valueOf(gyakuTraverseKouhouData.getKyutenY()));

    // When the new row collides on a unique key, REPLACE deletes the old row and inserts this one,
    // so create_datetime is also reset to the current time rather than kept.
    db.execute(sb.toString(), typeList, dataList);

    return;
  }

}
