/*
 * Static helpers that delete, look up, list, read and write rows of the d_oudan_result table
 * through a clsSQLite handle. Each method builds its SQL text in a StringBuilder and binds values
 * by position: for exeDelete, getColumnNum, getColumnText and execute it passes two parallel lists
 * of type tags ("INT" or "STRING") and string values, and for exeSelect it passes a String array.
 * The cursor-based readers walk every row from first to last, keep only columns that come back as
 * String, append to a list owned by the caller, and close the cursor in finally. No state is
 * shared between calls apart from the constant table name, and no call order is required.
 */
package activity.android.dao;

import activity.android.data.OudanResultData;

import android.database.Cursor;

import common.Common;
import common.clsSQLite;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Dao for {@code d_oudan_result}.
 */
public class OudanResultDao {

    /** table name */
    static final String tableName = "d_oudan_result";

    /**
     * Delete.
     * @param clsSQLite DB handler
     * @param genbaId GENBA_ID
     * @param pointName POINT_NAME
     * @param lr LR
     * @param centerKyori CENTER_KYORI
     * @throws Exception exception
     */
    public static void delete(clsSQLite clsSQLite,
            int genbaId, String pointName, String lr,
            String centerKyori) throws Exception {

        // build SQL
        StringBuilder sb = new StringBuilder();

        // The extra spaces between keywords are harmless because SQLite treats repeated whitespace
        // as one separator. genba_id is always filtered on; each other filter is added only when
        // its argument is non-null, so a null widens the delete, e.g. delete(db, 5, "A", null,
        // null) removes every row with genba_id 5 and point_name 'A', whatever its lr and
        // center_kyori.
        sb.append("DELETE FROM ").append(" ").append(tableName).append(" ");
        sb.append("WHERE ").append(" ").append("genba_id = ? ");
        
        // The optional conditions are appended in the order point_name, lr, center_kyori; the
        // value lists below must use the same order and the same null tests, because the
        // placeholders are bound by position.
        if(pointName != null) {
            sb.append(" AND ").append(" ").append("point_name = ? ");
        }
        if(lr != null) {
            sb.append(" AND ").append(" ").append("lr= ? ");
        }
        if(centerKyori != null) {
            sb.append(" AND ").append(" ").append("center_kyori= ? ");
        }

        // argumentType.get(i) is the type tag for arguments.get(i), and that pair fills the i-th
        // "?" in the SQL.
        ArrayList<String> argumentType = new ArrayList<String>();
        ArrayList<String> arguments = new ArrayList<String>();

        // genba_id is always the first placeholder, so its pair goes in first, as decimal text
        // tagged INT.
        argumentType.add("INT");
        arguments.add(String.valueOf(genbaId));
        if(pointName != null) {
            argumentType.add("STRING");
            arguments.add(String.valueOf(pointName));
        }
        if(lr != null) {
            argumentType.add("STRING");
            arguments.add(String.valueOf(lr));
        }
        if(centerKyori != null) {
            argumentType.add("STRING");
            arguments.add(String.valueOf(centerKyori));
        }

        // SQL execution
        clsSQLite.exeDelete(sb
                .toString(), argumentType, arguments);
    }

    /**
     * Get oudan id from {@code {@value #tableName}}.
     * 
     * @param clsSQLite DB handle
     * @param genbaId GENBA_ID
     * @return oudanId oudan ID
     * @throws Exception exception
     */
    public static Integer getOudanId(clsSQLite clsSQLite, Integer genbaId)
            throws Exception {

        // build SQL
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");                       // SELECT clause
        sb.append(" ").append("oudan_id ");
        sb.append("FROM ").append(" ").append(tableName).append(" ");    // FROM clause

        // When genbaId is null, no WHERE clause is added and both lists stay empty, so the query
        // spans the whole table.
        if (genbaId != null) {                      // WHERE clause
            sb.append("WHERE ").append(" ").append("genba_id = ? ");
        }

        // The two lists are parallel, and they are empty when there is no WHERE clause.
        ArrayList<String> argumentType = new ArrayList<String>();
        ArrayList<String> argument = new ArrayList<String>();

        if (genbaId != null) {
            argumentType.add("INT");
            argument.add(String.valueOf(genbaId));
        }

        // The query has no ORDER BY or LIMIT, so when several rows match, the value is whichever
        // oudan_id getColumnNum reads from the result.
        Integer intOudanId = clsSQLite.getColumnNum(sb.toString(),
                argumentType, argument);

        return intOudanId;
    }

    /**
     * Get max oudan id, from {@code {@value #tableName}}.
     * 
     * @param clsSQLite DB handle
     * @param genbaId GENBA_ID
     * @return maxOudanId
     * @throws Exception exception
     */
    public static int getMaxOudanId(clsSQLite clsSQLite, Integer genbaId)
            throws Exception {

        // build SQL
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");                               // SELECT clause
        // MAX returns NULL when no row matches, and COALESCE turns that into 0. For example, rows
        // with oudan_id 1, 2 and 4 give 4, and a site with no rows gives 0.
        sb.append(" ").append("COALESCE(MAX(oudan_id),0) ");
        sb.append("FROM ").append(" ").append(tableName).append(" ");    // FROM clause

        if (genbaId != null) {                              // WHERE clause
            // The leading space separates the table name from WHERE; no trailing space is needed
            // because nothing follows the placeholder.
            sb.append(" ");
            sb.append("WHERE ").append(" ").append("genba_id = ?");
        }

        ArrayList<String> argumentType = new ArrayList<String>();
        ArrayList<String> argument = new ArrayList<String>();

        if (genbaId != null) {
            argumentType.add("INT");
            argument.add(String.valueOf(genbaId));
        }

        // The single value that getColumnNum reads is returned as a primitive int.
        int intOudanId = clsSQLite.getColumnNum(sb.toString(), argumentType,
                argument);

        return intOudanId;
    }

    /**
     * Get one column value from {@code {@value #tableName}}.
     * 
     * @param clsSQLite DB handler
     * @param strSokutenList point list
     * @param genbaId GENBA_ID
     * @throws Exception exception
     */
    public static void getSokutenList(clsSQLite clsSQLite,
            ArrayList<String> strSokutenList, int genbaId) throws Exception {
        // SQL string builder
        StringBuilder sb = new StringBuilder();

        // DISTINCT drops repeated point names. The names are appended to strSokutenList in query
        // order, and the list is not cleared, so any entries the caller already put there stay in
        // front.
        sb.append("SELECT DISTINCT ").append(" ");
        sb.append("POINT_NAME ");
        sb.append("FROM ").append(" ").append(tableName).append(" ");                //FROM句
        sb.append("WHERE ").append(" ").append("genba_id = ? ");

        sb.append(" ");
        // SQLite allows ordering by SORT even though that column is not in the DISTINCT select
        // list.
        sb.append("ORDER BY SORT ASC ");

        Cursor mCursor = null;
        try {
            // One bind value fills the single genba_id placeholder.
            mCursor = clsSQLite.exeSelect(sb.toString(),
                    new String[] {String.valueOf(genbaId)});

            if (mCursor != null) {
                // moveToFirst returns false on an empty result, so the list is left unchanged.
                if (mCursor.moveToFirst() == true) {
                    do {
                        // query result
                        Object objPointName = clsSQLite.GetFieldDataName(
                                "point_name", "STRING", mCursor);

                        // A value that is not a String, such as a null column, is skipped instead
                        // of added.
                        if (objPointName instanceof String) {
                            strSokutenList.add((String) objPointName);
                        }
                    } while (mCursor.moveToNext() == true);
                }
            }
        } catch (Exception e) {
            // Rethrowing keeps the exception for the caller, while finally still closes the
            // cursor.
            throw e;
        } finally {
            // A failure while closing is swallowed, so it cannot replace an exception already
            // thrown or undo a read that succeeded.
            try {
                if (mCursor != null) {
                    clsSQLite.CRclose(mCursor);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Get LR, CENTER_KYORI and GH list from {@code {@value #tableName}}.
     * 
     * @param clsSQLite DB handler
     * @param strTenmenList get point list
     * @param genbaId GENBA_ID
     * @param strSokutenName POINT_NAME
     * @throws Exception exception
     */
    public static void getPointList(clsSQLite clsSQLite,
            ArrayList<String> strTenmenList, Integer genbaId, String strSokutenName)
                    throws Exception {
        // SQL string builder
        StringBuilder sb = new StringBuilder();

        // Each distinct (lr, center_kyori, gh) combination for one point becomes one display
        // string.
        sb.append("SELECT DISTINCT ").append(" ");
        sb.append("lr, ").append(" ");                   // LR
        sb.append("center_kyori, ").append(" ");            // CENTER_KYORI
        sb.append("gh  ");                        // GH
        sb.append("FROM ").append(" ").append(tableName).append(" "); // FROM句
        sb.append("WHERE ").append(" ").append("genba_id = ? ");
        sb.append("AND ").append(" ").append("point_name = ? ");

        sb.append(" ");
        // CENTER_KYORI*1 makes SQLite compare the distances as numbers. Compared as text, "10.000"
        // would sort before "2.000"; compared as numbers, 2 comes before 10.
        sb.append("ORDER BY SORT ASC , LR ASC , (CENTER_KYORI*1) ASC ");

        Cursor mCursor = null;
        try {
            // The bind values follow placeholder order: genba_id, then point_name. A null genbaId
            // or strSokutenName passes through String.valueOf as the text "null".
            mCursor = clsSQLite.exeSelect(
                    sb.toString(), new String[] {String.valueOf(genbaId),
                            String.valueOf(strSokutenName) });

            if (mCursor != null) {
                if (mCursor.moveToFirst() == true) {
                    do {
                        // query result
                        Object objLR = clsSQLite.GetFieldDataName(
                                "lr", "STRING", mCursor);

                        // The nested checks add an entry only when lr, center_kyori and gh are all
                        // Strings; a row with any of them missing is dropped.
                        if (objLR instanceof String) {
                            String strLR = (String) objLR;

                            // query result
                            Object objCenterKyori = clsSQLite.GetFieldDataName(
                                    "center_kyori", "STRING", mCursor);

                            if (objCenterKyori instanceof String) {
                                String strCenterKyori = (String) objCenterKyori;

                                // query result
                                Object objGH = clsSQLite.GetFieldDataName(
                                        "gh", "STRING", mCursor);

                                if (objGH instanceof String) {
                                    // The entry joins the three values with " : ". For example, lr
                                    // "L", center_kyori "3.500" and gh "1.2" give "L : 3.500 :
                                    // 1.2".
                                    String strGH = (String) objGH;

                                    // add LR, center_kyori and GH to list
                                    strTenmenList.add(strLR + " : " + strCenterKyori.toString()
                                            + " : " + strGH);
                                }
                            }
                        }
                    } while (mCursor.moveToNext() == true);
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (mCursor != null) {
                    clsSQLite.CRclose(mCursor);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Get TUIKA_KYORI list from {@code {@value #tableName}}.
     * 
     * @param clsSQLite DB handler
     * @param strTuikaKyoriList point list
     * @param genbaId GENBA_ID
     * @throws Exception exception
     */
    public static void getTuikakyoriList(clsSQLite clsSQLite,
            ArrayList<String> strTuikaKyoriList, Integer genbaId) throws Exception {

        // SQL string builder
        StringBuilder sb = new StringBuilder();

        // DISTINCT applies to the (POINT_NAME, tuika_kyori) pair, but only tuika_kyori is added
        // below. The same distance can therefore appear more than once when different points share
        // it.
        sb.append("SELECT DISTINCT ").append(" ");
        sb.append("POINT_NAME, ").append(" ");          // POINT_NAME
        sb.append("tuika_kyori ");      // TUIKA_KYORI
        sb.append("FROM ").append(" ").append(tableName).append(" "); // FROM句
        sb.append("WHERE ").append(" ").append("genba_id = ? ");

        sb.append(" ");
        sb.append("ORDER BY SORT ASC");

        Cursor mCursor = null;
        try {
            // query result
            mCursor = clsSQLite.exeSelect(
                    sb.toString(), new String[] {String.valueOf(genbaId)});
            // An empty result or a null cursor leaves strTuikaKyoriList unchanged.
            if (mCursor != null) {
                if (mCursor.moveToFirst() == true) {
                    do {
                        // tuika_kyori
                        Object objTuikaKyori = clsSQLite.GetFieldDataName("tuika_kyori", "STRING",
                                mCursor);

                        // Only String values are added, so null distances are skipped.
                        if (objTuikaKyori instanceof String) {
                            //TUIKA_KYORIを格納
                            strTuikaKyoriList.add((String) objTuikaKyori);
                        }
                    } while (mCursor.moveToNext() == true);
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (mCursor != null) {
                    clsSQLite.CRclose(mCursor);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Get one column value from {@code {@value #tableName}}.
     * 
     * @param clsSQLite DB handler
     * @param genbaId GENBA_ID
     * @param pointName POINT_NAME
     * @param lr LR
     * @param centerKyori CENTER_KYORI
     * @return memo result
     * @throws Exception exception
     */
    public static String getMemo(clsSQLite clsSQLite,
            Integer genbaId, String pointName, String lr,
            String centerKyori) throws Exception {

        // SQL string builder
        StringBuilder sb = new StringBuilder();

        // All four key columns are required here, unlike delete, where the last three are
        // optional.
        sb.append("SELECT ").append(" ");
        sb.append("MEMO ");
        sb.append("FROM ").append(" ").append(tableName).append(" "); // FROM clause
        sb.append("WHERE ").append(" ").append("genba_id = ? ");//WHERE句
        sb.append("AND ").append(" ").append("point_name = ? ");
        sb.append("AND ").append(" ").append("lr = ? ");
        sb.append("AND ").append(" ").append("center_kyori = ? ");

        // The ORDER BY follows directly after the trailing space of the last condition, and it
        // fixes the order in which matching rows reach getColumnText.
        sb.append("ORDER BY SORT ASC ,lr ASC , (CENTER_KYORI*1) ASC");

        ArrayList<String> argumentType = new ArrayList<String>();
        ArrayList<String> arguments = new ArrayList<String>();

        argumentType.add("INT");
        // genbaId must not be null, because intValue is called on it before anything runs.
        arguments.add(String.valueOf(genbaId.intValue()));
        argumentType.add("STRING");
        // A null pointName, lr or centerKyori becomes the text "null" through String.valueOf and
        // is bound as that value.
        arguments.add(String.valueOf(pointName));
        argumentType.add("STRING");
        arguments.add(String.valueOf(lr));
        argumentType.add("STRING");
        arguments.add(String.valueOf(centerKyori));

        //SQL execution
        return    clsSQLite.getColumnText(sb.toString(), argumentType, arguments);
    }

    /**
     * Read.
     * 
     * @param clsSQLite DB handler
     * @param list read results
     * @param genbaId GENBA_ID
     * @throws Exception exception
     */
    public static void read(clsSQLite clsSQLite, ArrayList<OudanResultData> list, int genbaId)
            throws Exception {
        // SQL string builder
        StringBuilder sb = new StringBuilder();

        // create_datetime and update_datetime are selected but never read into the data object
        // below.
        sb.append("SELECT ").append(" ");
        sb.append("oudan_id, ").append(" ");          // OUDAN_ID
        sb.append("result_id, ").append(" ");         // RESULT_ID
        sb.append("point_name, ").append(" ");        // POINT_NAME
        sb.append("tuika_kyori, ").append(" ");       // TUIKA_KYORI
        sb.append("lr, ").append(" ");                // LR
        sb.append("center_kyori, ").append(" ");      // CENTER_KYORI
        sb.append("gh, ").append(" ");                // GH
        sb.append("memo, ").append(" ");              // MEMO
        sb.append("sort, ").append(" ");              // SORT
        sb.append("create_datetime, ").append(" ");   // CREATE_DATETIME
        sb.append("update_datetime  ");               // UPDATE_DATETIME
        sb.append("FROM ").append(" ").append(tableName).append(" ");    // FROM clause

        // WHERE clause
        sb.append("WHERE").append(" ").append("genba_id = ? ");

        // The cursor is declared outside the try so that finally can close it.
        Cursor mCursor = null;

        try {
            // query result
            mCursor = clsSQLite.exeSelect(sb.toString(), new String[] {String.valueOf(
                    genbaId) });

            // A null cursor or an empty result adds nothing to the list.
            if (mCursor != null) {

                if (mCursor.moveToFirst() == true) {
                    do {
                        // a row is added only when every column could be read as a string

                        // OudanId
                        Object objOudanId = clsSQLite.GetFieldDataName("oudan_id", "STRING",
                                mCursor);
                        if (objOudanId instanceof String) {
                            // Integer.parseInt throws NumberFormatException on text that is not an
                            // integer. The exception leaves the loop and the method, and rows
                            // already added stay in the caller's list.
                            int intOudanId = Integer.parseInt((String) objOudanId);

                            // ResultId
                            Object objResultId = clsSQLite.GetFieldDataName("result_id", "STRING",
                                    mCursor);
                            if (objResultId instanceof String) {
                                int intResultId = Integer.parseInt((String) objResultId);

                                // PointName
                                Object objPointName = clsSQLite.GetFieldDataName("point_name", "STRING",
                                        mCursor);
                                if (objPointName instanceof String) {
                                    String strPointName = (String) objPointName;

                                    // TuikaKyori
                                    Object objTuikaKyori = clsSQLite.GetFieldDataName("tuika_kyori", "STRING",
                                            mCursor);
                                    if (objTuikaKyori instanceof String) {
                                        // parseDouble turns stored text such as "12.500" into
                                        // 12.5, and throws on text that is not a number.
                                        Double dblTuikaKyori = Double.parseDouble((String) objTuikaKyori);

                                        // Lr
                                        Object objLr = clsSQLite.GetFieldDataName("lr", "STRING",
                                                mCursor);
                                        if (objLr instanceof String) {
                                            String strLr = (String) objLr;

                                            // CenterKyori
                                            Object objCenterKyori = clsSQLite.GetFieldDataName("center_kyori", "STRING",
                                                    mCursor);
                                            if (objCenterKyori instanceof String) {
                                                // Same as the tuika_kyori parse above: "3.500"
                                                // becomes 3.5.
                                                Double dblCenterKyori = Double.parseDouble((String) objCenterKyori);

                                                // Gh
                                                Object objGh = clsSQLite.GetFieldDataName("gh", "STRING",
                                                        mCursor);
                                                if (objGh instanceof String) {
                                                    String strGh = (String) objGh;

                                                    // Memo
                                                    Object objMemo = clsSQLite.GetFieldDataName("memo", "STRING",
                                                            mCursor);
                                                    if (objMemo instanceof String) {
                                                        String strMemo = (String) objMemo;

                                                        // Sort
                                                        Object objSort = clsSQLite.GetFieldDataName("sort", "STRING",
                                                                mCursor);
                                                        if (objSort instanceof String) {
                                                            // SORT is parsed as an integer, so a fractional
                                                            // value such as "1.5" throws here.
                                                            int intSort = Integer.parseInt((String) objSort);

                                                            // genbaId comes from the method parameter rather
                                                            // than the row, which is the same value because the
                                                            // WHERE clause filters on it.
                                                            OudanResultData oudanResultData = new OudanResultData(
                                                                    genbaId, intOudanId, intResultId,
                                                                    strPointName, dblTuikaKyori, strLr,
                                                                    dblCenterKyori, strGh, strMemo, intSort);

                                                            // Rows are appended in the order the cursor returns
                                                            // them; the query has no ORDER BY.
                                                            list.add(oudanResultData);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } while (mCursor.moveToNext() == true);
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (mCursor != null) {
                    clsSQLite.CRclose(mCursor);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Write.
     * 
     * @param clsSQLite DB handler
     * @param data write param
     * @throws Exception exception
     * @notice table:{@value #tableName}
     */
    public static void write(clsSQLite clsSQLite, OudanResultData data) throws Exception {

        Common common = new Common();
        // The pattern "0.000" with US symbols always writes three decimals and a '.' separator,
        // whatever the device locale, e.g. 12.5 becomes "12.500" and 0.25 becomes "0.250".
        DecimalFormat formatter = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));

        // SQL string builder
        StringBuilder sb = new StringBuilder();

        // SQLite treats REPLACE INTO as an insert that first deletes any existing row that
        // conflicts on a primary key or unique constraint.
        sb.append("REPLACE INTO").append(" ").append(tableName).append(" "); // REPLACE
                                                                             // keyword
                                                                             // and
                                                                             // table
                                                                             // name
        sb.append("(").append(" ");
        sb.append("genba_id, ").append(" ");             // GENBA_ID
        sb.append("oudan_id, ").append(" ");             // OUDAN_ID
        sb.append("result_id, ").append(" ");            // RESULT_ID
        sb.append("point_name, ").append(" ");           // POINT_NAME
        sb.append("tuika_kyori, ").append(" ");          // TUIKA_KYORI
        sb.append("lr, ").append(" ");                   // LR
        sb.append("center_kyori, ").append(" ");         // CENTER_KYORI
        sb.append("gh, ").append(" ");                   // GH
        sb.append("memo, ").append(" ");                 // MEMO
        sb.append("sort, ").append(" ");                 // SORT
        sb.append("create_datetime, ").append(" ");      // CREATE_DATETIME
        sb.append("update_datetime  ");                  // UPDATE_DATETIME
        // The twelve listed columns must match the twelve VALUES entries in count and order: ten
        // "?" placeholders, then two datetime calls.
        sb.append(") ");
        sb.append("VALUES").append(" ");                 // VALUES句
        sb.append("(").append(" ");
        sb.append("?").append(" ");                      // genba_id
        sb.append(",?").append(" ");                     // oudan_id
        sb.append(",?").append(" ");                     // result_id
        sb.append(",?").append(" ");                     // point_name
        sb.append(",?").append(" ");                     // tuika_kyori
        sb.append(",?").append(" ");                     // lr
        sb.append(",?").append(" ");                     // center_kyori
        sb.append(",?").append(" ");                     // gh
        sb.append(",?").append(" ");                     // memo
        sb.append(",?").append(" ");                     // sort
        // datetime('now') is evaluated by SQLite as the current UTC time. Because REPLACE writes a
        // whole new row, create_datetime is also reset to the write time whenever an existing row
        // is replaced.
        sb.append(",datetime('now')").append(" ");       // create_datetime
        sb.append(",datetime('now')").append(" ");       // update_datetime
        sb.append(") ");

        // Values are added below in the same order as the ten placeholders; adding a column means
        // inserting its pair at the matching position.
        ArrayList<String> argumentType = new ArrayList<String>();
        ArrayList<String> argument = new ArrayList<String>();

        // genba_id
        argumentType.add("INT");
        argument.add(String.valueOf(data.getGenbaId()));

        // oudan_id
        argumentType.add("INT");
        argument.add(String.valueOf(data.getOudanId()));

        // result_id
        argumentType.add("INT");
        argument.add(String.valueOf(data.getResultId()));

        // point_name
        argumentType.add("STRING");
        // A null point name would be stored as the text "null" through String.valueOf.
        argument.add(String.valueOf(data.getPointName()));

        // tuika_kyori
        argumentType.add("STRING");
        // When common.get_shousu_keta returns more than 3, String.valueOf writes the double as is;
        // otherwise formatter pads it to three decimals, so 2.5 is stored as "2.500".
        argument.add(common.get_shousu_keta(data.getTuikaKyori()) > 3 ? String.valueOf(data
                .getTuikaKyori())
                : formatter.format(data.getTuikaKyori()));

        // lr
        argumentType.add("STRING");
        argument.add(String.valueOf(data.getLr()));

        // center_kyori
        argumentType.add("STRING");
        // center_kyori is formatted the same way and stored as text, which is why the queries
        // above compare it as a number with CENTER_KYORI*1.
        argument.add(common.get_shousu_keta(data.getCenterKyori()) > 3 ? String.valueOf(data
                .getCenterKyori())
                : formatter.format(data.getCenterKyori()));

        // gh
        argumentType.add("STRING");
        argument.add(String.valueOf(data.getGh()));

        // memo
        argumentType.add("STRING");
        argument.add(String.valueOf(data.getMemo()));

        // sort
        argumentType.add("INT");
        // sort is bound as INT, matching the Integer.parseInt used when it is read back.
        argument.add(String.valueOf(data.getSort()));

        // execute runs the statement with the ten typed values; any exception it throws reaches
        // the caller unchanged.
        clsSQLite.execute(
                sb.toString(), argumentType, argument);
    }
}
