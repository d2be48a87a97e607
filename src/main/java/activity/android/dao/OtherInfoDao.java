/*
 * Manages OTHER_INFO, a table holding a consent flag, the last display name, a display
 * magnification and a font size. Its columns carry no site id, so its rows are not tied to any
 * site. create builds the table, delete empties it, read appends every row to a list, and write
 * adds a row with REPLACE. Values are bound through the same parallel lists of type tags and text
 * used for the other tables.
 */
package activity.android.dao;

import activity.android.data.OtherInfoData;

import android.database.Cursor;

import common.clsSQLite;

import java.util.ArrayList;

/**
 * OTHER_INFO テーブルへのアクセス
 * 
 */
public class OtherInfoDao {

    static final String tableName = "OTHER_INFO";

    public static void create(clsSQLite dba) throws Exception {
        // The statement has no IF NOT EXISTS, so SQLite raises an error when the table is already
        // present. The columns declare no primary key or unique constraint.
        StringBuilder sb = new StringBuilder().append("create table ").append(tableName).append(" (")
                .append(" CONSENT_FLG integer, ")//同意フラグ
                .append(" LAST_DISP_NAME text, ")//最終表示名

                .append(" PROT_DISP_BAIRITSU text, ")//表示倍率
                .append(" PROT_FONT_SIZE integer ")//フォントサイズ
                .append(");");

        // The statement has no placeholders, so both lists are empty.
        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        dba.execute(sb.toString(), ArgStr, DataStr);
    }

    public static void delete(clsSQLite dba) throws Exception {
        // Without a WHERE clause this removes every row of the table.
        StringBuilder sb = new StringBuilder()
                .append("DELETE FROM").append(" ").append(tableName).append(" ");

        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        dba.exeDelete(sb.toString(), ArgStr, DataStr);
    }

    /**
     * OTHER_INFO の全行を読みだす
     * 
     * @param dba DBクラス
     * @param list 読み出し後の配列
     */
    public static void read(clsSQLite dba, ArrayList<OtherInfoData> list) throws Exception {

        StringBuilder sb = new StringBuilder()
                .append(" SELECT ")
                .append("  CONSENT_FLG, ")
                .append("  LAST_DISP_NAME, ")
                .append("  PROT_DISP_BAIRITSU, ")
                .append("  PROT_FONT_SIZE ")
                .append(" FROM ")
                .append(" " + tableName + " ");

        Cursor rs = null;
        try {
            // An empty argument array is passed because the query has no placeholders.
            rs = dba.exeSelect(sb.toString(), new String[0]);
            if (rs == null) {
                return;
            }

            if (!rs.moveToFirst()) {
                return;
            }

            // The flag and font size are parsed to int, while the display name and magnification
            // stay as text. A field not returned as a String drops the row, and non-integer text
            // in an int field throws NumberFormatException out of read.
            do {
                //【同意フラグ】
                Object objkjc = dba.GetFieldDataName("CONSENT_FLG", "STRING", rs);
                if (objkjc instanceof String) {
                    int consentFlg = Integer.parseInt((String) objkjc);
                    //【最終表示名】
                    Object objknd = dba.GetFieldDataName("LAST_DISP_NAME", "STRING", rs);
                    if (objknd instanceof String) {
                        String lastDispName = (String) objknd;
                        //【表示倍率】
                        Object objpdb = dba.GetFieldDataName("PROT_DISP_BAIRITSU", "STRING", rs);
                        if (objpdb instanceof String) {
                            String protDispBairitsu = (String) objpdb;
                            //【フォントサイズ】
                            Object objpfs = dba.GetFieldDataName("PROT_FONT_SIZE", "STRING", rs);
                            if (objpfs instanceof String) {
                                int protFontSize = Integer.parseInt((String) objpfs);

                                list.add(new OtherInfoData(consentFlg,
                                        lastDispName,
                                        protDispBairitsu,
                                        protFontSize));
                            }
                        }
                    }
                }
            } while (rs.moveToNext());

        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                try {
                    dba.CRclose(rs);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * For a table built by create, which declares no unique or primary-key column, REPLACE finds
     * nothing to clash with and adds a new row on each call instead of overwriting one.
     */
    public static void write(clsSQLite dba, OtherInfoData data) throws Exception {

        // 値はパラメータとしてバインドする
        String SQL =
                "REPLACE INTO " + tableName +
                        " ( " +
                        "CONSENT_FLG" + ", " +
                        "LAST_DISP_NAME" + ", " +
                        "PROT_DISP_BAIRITSU" + ", " +
                        " PROT_FONT_SIZE " +
                        ") " +
                        "VALUES (" +
                        " ?, ?, ?, ? " +
                        ") ";

        ArrayList<String> ArgStr = new ArrayList<String>();
        ArrayList<String> DataStr = new ArrayList<String>();

        // The pairs follow the four columns in order, and the tags mark the flag and font size as
        // integers and the other two as text.
        ArgStr.add("INT");
        DataStr.add(String.valueOf(data.getConsent_flg()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getLast_disp_name()));
        ArgStr.add("STRING");
        DataStr.add(String.valueOf(data.getProt_disp_bairitsu()));
        ArgStr.add("INT");
        DataStr.add(String.valueOf(data.getProt_font_size()));

        dba.execute(SQL, ArgStr, DataStr);
    }
}
