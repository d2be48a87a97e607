package common;
import activity.android.dao.ZahyouDao;
import activity.android.data.Zahyou;
import activity.android.data.ZahyouList;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Angle conversions between decimal degrees, the packed d.mmss form, total seconds and D°M'S"
 * text, plus list lookups against SOKURYOU.db for pickers.
 */
public class Common extends TwoByteToOneByte {

    /**
     * Returns the result for the point at distance Hosei_L along a clothoid, circular arc,
     * clothoid sequence. The Hashtable is empty when Hosei_L is negative or past the end of the
     * curve.
     */
    public static Hashtable<String, Double> haba_crosoid_matome(Double BC_X, Double BC_Y, Double tB_X, Double tB_Y, Double NO_X, Double NO_Y, Double tE_X, Double tEY, Double EC_X, Double EC_Y, Double Main_R, Double Main_L, Double KGW_L, Double Hosei_L, Double Main_KubaL, Double KGW_KubaL) {
        Hashtable<String, Double> Ans = new Hashtable<>();

        //No点から始点側・終点側への方向角の差を求める
        double BAngle = houkou(NO_X, NO_Y, BC_X, BC_Y);
        // Normalised to [0,360) so the 180 test below decides the turn direction. This assumes
        // houkou returns degrees.
        double NAngle = houkou(NO_X, NO_Y, tE_X, tEY) - BAngle;
        if (NAngle < 0) {
            NAngle = NAngle + 360;
        } else if (NAngle >= 360) {
            NAngle = NAngle - 360;
        }

        //交角と曲がる向き
        double KangleA;
        int ABdirection;
        // Both branches give |NAngle - 180|, the intersection angle. Only ABdirection differs.
        if (NAngle > 180) {
            KangleA = Math.abs(NAngle - 180);
            ABdirection = 1;
        } else {
            KangleA = Math.abs(180 - NAngle);
            ABdirection = 0;
        }

        //始点側・終点側のクロソイド長
        double KubaA = Math.pow(Main_L, 2) / Main_R;
        double KubaB = Math.pow(KGW_L, 2) / Main_R;
        //クロソイド角（度）
        double KubaA_radian = KubaA / (Main_R * 2) * (180 / Math.PI);
        double KubaB_radian = KubaB / (Main_R * 2) * (180 / Math.PI);
        //単曲線部の弧長
        double TankyokuL = (Math.toRadians(KangleA) - Math.toRadians(KubaA_radian) - Math.toRadians(KubaB_radian)) * Main_R;

        // A boundary distance belongs to the earlier section. The end clothoid is measured back
        // from tE, so the distance passed to it is the total length minus Hosei_L.
        if (Hosei_L >= 0 && Hosei_L <= KubaA) {
            //始点側クロソイド区間
            return haba_crosoid(ABdirection, BC_X, BC_Y, NO_X, NO_Y, Main_L, Hosei_L, Main_KubaL, KGW_KubaL, 0);
        } else if (Hosei_L > KubaA && Hosei_L <= KubaA + TankyokuL) {
            //単曲線区間
            return haba_cro_tankyoku(ABdirection, BC_X, BC_Y, tB_X, tB_Y, NO_X, NO_Y, Main_R, KubaA, Hosei_L - KubaA, Main_KubaL, KGW_KubaL);
        } else if (Hosei_L > KubaA + TankyokuL && Hosei_L <= KubaA + TankyokuL + KubaB) {
            //終点側クロソイド区間（終点からの距離で計算）
            return haba_crosoid(ABdirection, tE_X, tEY, NO_X, NO_Y, KGW_L, KubaA + TankyokuL + KubaB - Hosei_L, Main_KubaL, KGW_KubaL, 1);
        }

        //範囲外の場合は空
        return Ans;
    }

    /**
     * Decimal degrees to D°M'S" with seconds rounded half up. The sign is taken off first and
     * prefixed again, and degrees are not wrapped at 360.
     */
    public String _henkaku(double a) {
        String henkaku_temp = "";
        double dd = 0.0;
        int mm = 0;
        double ss = 0.0;
        double signum = a;
        a = Math.abs(a);

        dd = (double) Double.valueOf(a / 1.0).intValue();
        // 小数点以下の値を取得
        ss = a - dd;
        mm = (int) (ss * 60.0);
        ss = (ss * 60.0 - mm) * 60.0;

        // 四捨五入
        ss = new BigDecimal(ss).setScale(0, RoundingMode.HALF_UP).doubleValue();

        //60秒以上の場合、分に繰り上げる
        if ((ss / 60.0) >= 1) {
            mm = mm + (int) (ss / 60.0);
            ss = ss - (int) (ss / 60.0) * 60;
        }
        //60分以上の場合、度に繰り上げる
        if ((mm / 60) >= 1) {
            dd = dd + mm / 60;
            mm = mm - (mm / 60) * 60;
        }

        BigDecimal bigDecimal = new BigDecimal(ss);
        henkaku_temp = Math.round(dd) + "\u00B0" + mm + "'" + bigDecimal.setScale(0, RoundingMode.HALF_UP) + "\"";

        if (signum < 0) {
            henkaku_temp = "-" + henkaku_temp;
        }

        return henkaku_temp;
    }

    /**
     * 10進数を（度分秒）に変換する
     *
     * @param a 10進数
     * @return 度分秒
     */
    public static String fncNumToDegreeStr(BigDecimal a) {

        int si = a.signum();
        //符号を除去
        a = a.abs();

        java.lang.Integer ud = a.setScale(0, BigDecimal.ROUND_DOWN).intValue();
        java.lang.Integer um = a.subtract(BigDecimal.valueOf(ud)).multiply(BigDecimal.valueOf(60)).setScale(0, BigDecimal.ROUND_DOWN).intValue();
        java.lang.Integer us = a.subtract(BigDecimal.valueOf(ud)).multiply(BigDecimal.valueOf(60)).subtract(BigDecimal.valueOf(um)).multiply(BigDecimal.valueOf(60)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

        //60秒以上の場合、1分増となる
        if (BigDecimal.valueOf(us).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() >= 1) {
            um = um + (BigDecimal.valueOf(us).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue());
            us = us - (BigDecimal.valueOf(us).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() * 60);
        }

        //60分以上の場合、1度となる
        if (BigDecimal.valueOf(um).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() >= 1) {
            ud = ud + (BigDecimal.valueOf(um).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue());
            um = um - (BigDecimal.valueOf(um).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() * 60);
        }

        //360度以上の場合は360度未満にする
        while (ud >= 360) {
            ud = ud - 360;
        }

        if (si < 0) {
            ud = ud * -1;
        }

        return ud.toString() + "°" + um.toString() + "'" + us.toString() + "\"";
    }

    /**
     * 10進数を（度分秒）に変換する
     * 四捨五入を行う
     *
     * @param a 10進数
     * @return 度分秒((小数点以下除く)）
     */
    public String sokukaku_henkaku(double a) {
        String henkaku_temp;
        int md;
        int mm;
        int ms;
        double sa;
        double signum = a;
        a = Math.abs(a);
        md = myRoundDown(a);
        // 小数点以下の値を取得
        sa = a - md;
        // Rounding the fraction to 4 places first keeps binary error, such as .1530 stored as
        // .15299999, from losing a minute or second when truncated.
        sa = new BigDecimal(sa).setScale(4, RoundingMode.HALF_UP).doubleValue();
        sa = sa * 100;
        mm = myRoundDown(sa);

        sa = sa - mm;
        sa = new BigDecimal(sa).setScale(2, RoundingMode.HALF_UP).doubleValue();
        sa = sa * 100;
        ms = myRoundDown(sa);
        // Digits of 60 or more, e.g. 10.7000, are carried, giving 11°10'0".
        if (mm / 60 >= 1) {
            md = md + mm / 60;
            mm = mm - (mm / 60) * 60;
        }
        if (ms / 60 >= 1) {
            mm = mm + ms / 60;
            ms = ms - (ms / 60) * 60;
        }
        henkaku_temp = md + "\u00B0" + mm + "'" + ms + "\"";
        if (signum < 0) {
            henkaku_temp = "-" + henkaku_temp;
        }
        return henkaku_temp;
    }

    /**
     * Parses d.mmss the same way as sokukaku_henkaku and returns decimal degrees. For example,
     * 35.1530 gives 35 + 15/60 + 30/3600 = 35.258333.
     */
    public double henkaku(double a, Integer keisoku_kbn, String shapo) {

        //------------------------------------------------
        //度分秒を10進数に変換（四捨五入を含む）
        //------------------------------------------------

        int md;
        int mm;
        double sa;
        int ms;
        Double henkaku_a = 0.0;
        double signum = a;
        a = Math.abs(a);
        md = myRoundDown(a);
        sa = new BigDecimal(a - md).setScale(4, RoundingMode.HALF_UP).doubleValue() * 100.0;

        mm = myRoundDown(sa);
        sa = sa - mm;
        sa = new BigDecimal(sa).setScale(2, RoundingMode.HALF_UP).doubleValue() * 100.0;

        ms = myRoundDown(sa);
        if ((mm / 60) >= 1) {
            md = md + (int) (mm / 60);
            mm = (int) (mm - (int) (mm / 60) * 60);
        }

        if ((ms / 60) >= 1) {
            mm = mm + (int) (ms / 60);
            ms = (int) (ms - (int) (ms / 60) * 60);

        }
            /*1／60＝0.016666・・・
            2/60=0.033・・・
            3/60＝　0.05*/
        henkaku_a = (double) (md + (double) mm / 60 + (double) ms / 3600);
        if (signum < 0) {
            henkaku_a = henkaku_a * -1;
        }
        return henkaku_a;
    }

    /**
     * 度分秒（d.mmss形式の文字列）を10進数に変換する
     *
     * @param a 度分秒
     * @return 10進数
     */
    public static BigDecimal fncDegreeStrToNum(String a) {

        // Throws NumberFormatException for text that is not a plain number.
        BigDecimal b = new BigDecimal(a);

        //符号除去
        int si = b.signum();
        b = b.abs();

        BigDecimal ud = b.setScale(0, BigDecimal.ROUND_DOWN);
        BigDecimal um = b.subtract(ud).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_DOWN);
        BigDecimal us = b.subtract(ud).multiply(BigDecimal.valueOf(100)).subtract(um).multiply(BigDecimal.valueOf(100));

        ud = ud.add(um.divide(BigDecimal.valueOf(60), 10, BigDecimal.ROUND_HALF_UP));
        ud = ud.add(us.divide(BigDecimal.valueOf(3600), 10, BigDecimal.ROUND_HALF_UP));

        if (si < 0) {
            ud = ud.negate();
        }

        return ud;
    }

    /**
     * Decimal degrees to the packed d.mmss double. For example, 35.2625 gives 15.75', so 15' and
     * 45", which is 35.1545. Seconds are rounded to 5 places before being shifted, so fractional
     * seconds survive past the fourth digit.
     */
    public double henkaku2(double a) {
        Double dd = 0.0;
        int mm = 0;
        Double ss = 0.0;
        Double henkaku_temp = 0.0;
        double signum = a;

        a = Math.abs(a);
        dd = (double) Double.valueOf(a / 1.0).intValue();

        // 小数点以下の値を取得（分）
        mm = (int) ((a - dd) * 60.0);
        // 秒
        ss = Math.abs(((a - dd) * 60 - mm) * 60);

        BigDecimal bigDecimal = new BigDecimal(ss);
        henkaku_temp = Math.round(dd) + (mm / 100.0) + (bigDecimal.setScale(5, RoundingMode.HALF_UP).doubleValue() / 10000.0);

        if (signum < 0) {
            henkaku_temp = henkaku_temp * -1;
        }

        return henkaku_temp;
    }


    /**
     * d.mmss to total seconds. For example, 35.1530 gives 126000 + 900 + 30 = 126930.
     */
    public double henkaku3(double a) {
        Double mm = 0.0;
        Double ss = 0.0;
        Double henkaku_temp = 0.0;
        //---------------------------------
        //整数型に変換する時用
        //---------------------------------
        Integer dd_Int = 0;
        Integer mm_Int = 0;
        Integer dd_sec;
        Integer mm_sec;
        double signum = a;

        a = Math.abs(a);
        //度分秒→秒に変換

        //度
        dd_Int = (int) (a / 1.0);
        dd_sec = dd_Int * 3600;
        // 小数点以下の値を取得
        mm = (a - dd_Int.intValue());
        //分秒に変換
        mm = mm * 100;			//分
        mm_Int = (int) (mm / 1.0);
        mm_sec = mm_Int * 60;
        //秒
        ss = (mm - mm_Int) * 100.0;

        BigDecimal bigDecimal = new BigDecimal(ss);
        // Rounding seconds to 4 places absorbs binary error such as 29.9999999 to 30.0.
        henkaku_temp = dd_sec + mm_sec + bigDecimal.setScale(4, RoundingMode.HALF_UP).doubleValue();

        if (signum < 0) {
            henkaku_temp = henkaku_temp * -1;
        }

        //秒を返す
        return henkaku_temp;
    }

    /**
     * Total seconds back to d.mmss, the reverse of henkaku3. For example, 126930 gives 30" and
     * 2115', which is 35°15', so 35.1530. Fractional seconds are kept because % works on doubles.
     */
    public double _henkaku3(double a) {
        //秒→度分秒に変換

        Double mm = 0.0;
        Double ss = 0.0;
        Double henkaku_temp = 0.0;
        double signum = a;

        a = Math.abs(a);
        ss = a % 60;			//秒
        mm = (a - ss) / 60.0;	//分（合計）

        try {
            int min = (int) (mm % 60.0);
            henkaku_temp = (int) Math.floor(mm / 60.0) + min / 100.0 + ss / 10000.0;
        } catch (Exception e) {
            henkaku_temp = 0.0;
        }


        if (signum < 0) {
            henkaku_temp = henkaku_temp * -1;
        }

        return henkaku_temp;
    }

    /**
     * Returns one entry per distinct KANMURI_NAME for the site, leaving out i_kan1. On a
     * connection error it shows a dialog and returns an empty list.
     */
    public ArrayList<String> get_kanmuri_list(Context context, Integer i_genba_id, String i_kan1) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        ArrayList<String> kanmuri_list = new ArrayList<String>();
        String sqlQuery = null;

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return kanmuri_list;
        }

        // Under SQL comparison rules, <> also drops rows whose KANMURI_NAME is NULL. A null i_kan1
        // is bound as the text "null".
        sqlQuery = "SELECT * FROM d_zahyou WHERE GENBA_ID = " + i_genba_id + " AND KANMURI_NAME <> ?";

        sqlQuery = sqlQuery + " GROUP BY KANMURI_NAME";


        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});
        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            kanmuri_list.add(cursor.getString(1).toString());
            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();

        return kanmuri_list;

    }


    /**
     * Names come from every Zahyou that ZahyouDao reads for the site. On an error the names
     * gathered so far are returned after the dialog.
     */
    public ArrayList<String> get_kanmuri_list(Context context, Integer i_genba_id) {
        ArrayList<String> kanmuri_list = new ArrayList<String>();
        clsSQLite db = new clsSQLite(context, "SOKURYOU.db", 1);

        try {
            db.DBOpen();

            //座標リスト取得
            ZahyouList zl = new ZahyouList();
            ZahyouDao.read(db, zl, i_genba_id);
            for (Zahyou z : zl) {
                kanmuri_list.add(z.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
        } finally {
            if (db != null) {
                db.DBclose();
            }
        }

        return kanmuri_list;
    }

    /**
     * Each entry is kanmuri name + point name + " " + memo. The [GENBA_ID] and [RCL] tokens are
     * replaced as text after the SQL is assembled.
     */
    public ArrayList<String> custom_get_point_list(Context context, Integer i_genba_id, String i_kan1) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }

        sqlQuery = "SELECT b.kanmuri_name, a.point_name, ";
        // memo comes from one row of the same point whose rcl is "中", or '' if there is none, so
        // column 2 is never null here.
        sqlQuery += "  ifnull((SELECT c.memo FROM d_zahyou c ";
        sqlQuery += "WHERE c.genba_id = [GENBA_ID] ";
        sqlQuery += "AND c.kanmuri_id = a.kanmuri_id ";
        sqlQuery += "AND c.point_name = a.point_name ";
        sqlQuery += "AND c.rcl='[RCL]' ";
        sqlQuery += "LIMIT 1), '') AS memo ";

        String[] args;
        // "No." lists every route point except IP. Any other value lists only that kanmuri's
        // points in zahyou_id order.
        if ((i_kan1.equals("No."))) {
            //No点の場合
            //距離順、BP・BC・No・EC・EPの順、最後に並び順
            sqlQuery += "FROM d_zahyou a ";
            sqlQuery += "  LEFT OUTER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
            sqlQuery += "WHERE a.genba_id = [GENBA_ID] ";
            sqlQuery += "AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' ";
            sqlQuery += "GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name ";
            // Multiplying by 1.0 makes SQLite compare tuika_kyori as a number even when it is
            // stored as text. Names not listed rank with No.
            sqlQuery += "ORDER BY a.tuika_kyori * 1.0, ";
            sqlQuery += "  (CASE ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'BP.' THEN 0 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'BC.' THEN 1 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'No.' THEN 2 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'EC.' THEN 3 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'EP.' THEN 4 ";
            sqlQuery += "    ELSE 2 ";
            sqlQuery += "  END), ";
            sqlQuery += "  a.sort1, a.sort2, a.kanmuri_id, a.point_name";
            args = new String[]{};

        } else {
            sqlQuery += "FROM d_zahyou AS a ";
            sqlQuery += "LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
            sqlQuery += "WHERE a.genba_id = [GENBA_ID] ";
            sqlQuery += "  AND b.kanmuri_name = ? ";
            sqlQuery += "GROUP BY b.kanmuri_name, a.point_name ";
            sqlQuery += "ORDER BY a.zahyou_id ";
            args = new String[]{String.valueOf(i_kan1)};
        }


        //プレースホルダを置換する
        sqlQuery = sqlQuery.replace("[GENBA_ID]", String.valueOf(i_genba_id));
        sqlQuery = sqlQuery.replace("[RCL]", "中");


        Cursor cursor = database.rawQuery(sqlQuery, args);

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            //直接入力の場合、""で追加
            if (cursor.getString(0).equals("直接入力")) {
                point_list.add("");
            } else {
                point_list.add(cursor.getString(0) + cursor.getString(1) + " " + cursor.getString(2));
            }

            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

    /**
     * Same row format as custom_get_point_list, ordered by sort1, sort2, point_name. a.memo is not
     * grouped, so SQLite takes it from one row in each group.
     */
    public ArrayList<String> get_point_list(Context context, Integer i_genba_id, String i_kan1) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }

        sqlQuery = "SELECT DISTINCT b.kanmuri_name, a.point_name,a.memo FROM d_zahyou AS a ";
        sqlQuery += "LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
        sqlQuery += "WHERE a.genba_id = " + i_genba_id + " ";
        sqlQuery += "AND b.kanmuri_name = ? " + "GROUP BY b.kanmuri_name, a.point_name ";

        sqlQuery += "ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ";


        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            //直接入力の場合、""で追加
            if (cursor.getString(0).equals("直接入力")) {
                point_list.add("");
            } else {
                point_list.add(cursor.getString(0) + cursor.getString(1) + " " + cursor.getString(2));
            }

            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

    /**
     * Entries are kanmuri name + point name with no separator, taken from m_rosen_info for one
     * kanmuri name.
     */
    public ArrayList<String> get_rosen_J_point(Context context, Integer i_genba_id, String i_kan1) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }


        sqlQuery = "SELECT A.KANMURI_NAME , B.POINT_NAME FROM m_rosen_info as A ";
        sqlQuery += "LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID AND A.kanmuri_id = B.kanmuri_id ";
        sqlQuery += "  WHERE A.GENBA_ID = " + i_genba_id + " ";
        sqlQuery += " AND A.KANMURI_NAME = ?";

        sqlQuery += " GROUP BY A.KANMURI_NAME , B.POINT_NAME ";

        sqlQuery += " ORDER BY B.SORT1 ASC , B.SORT2 ASC, B.POINT_NAME ASC ";


        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            point_list.add((cursor.getString(0) + cursor.getString(1)).toString());
            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

    /**
     * Returns the distinct rcl values of one point under one kanmuri name, with null or empty
     * shown as "空欄". No site filter is applied.
     */
    public ArrayList<String> get_RCL_list(Context context, Integer i_genba_id, String i_kan1, String i_point) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }
        sqlQuery = "SELECT a.rcl FROM d_zahyou AS a ";
        sqlQuery += "INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
        sqlQuery += "WHERE a.point_name = '" + sanitize(i_point) + "' ";
        sqlQuery += "AND b.kanmuri_name = ? ";
        sqlQuery += "GROUP BY a.rcl ";
        sqlQuery += "ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ";

        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            //空の場合は「空欄」で追加
            String rcl = cursor.getString(0);
            if (rcl == null || rcl.equals("")) {
                point_list.add("空欄");
            } else {
                point_list.add(rcl);
            }

            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

}
