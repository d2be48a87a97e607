/*
 * Formats the current time into fixed-pattern strings for log file names and log lines, and parses
 * a dash-separated date-time string back into a Date.
 */
package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日付・時刻に関する処理を行うクラスです。
 */
public class clsFunction {
    //日付文字列のフォーマットを設定します（ログファイル用）
    private static final String mDATEFORMAT_FILE = "yyyyMMdd";

    //日付文字列のフォーマットを設定します（ログ出力用）
    private static final String mDATEFORMAT_LOG = "yyyy/MM/dd HH:mm:ss";

    /**
     * ログ用（ファイル名に使う）当日の日付を返します。
     * <pre>
     * 　・日付文字列のフォーマットを変更するには、以下を変更して下さい。
     * 　　　static final String mDATEFORMAT_FILE
     * </pre>
     */
    public static String getDate() throws Exception {
        // フォーマット用の日付文字列を取得
        Date date = new Date();
        // A new SimpleDateFormat is made per call because one shared instance is not thread-safe;
        // yyyyMMdd gives eight digits with no separators.
        SimpleDateFormat Dateformat = new SimpleDateFormat(mDATEFORMAT_FILE, Locale.JAPANESE);
        return Dateformat.format(date);
    }

    /**
     * ログ日付用の文字列を返します。
     * <pre>
     * 　・日付文字列のフォーマットを変更するには、以下を変更して下さい。
     * 　　　static final String mDATEFORMAT_LOG
     * </pre>
     */
    public static String getNow() throws Exception {
        // フォーマット用の日付文字列を取得
        Date date = new Date();
        SimpleDateFormat Dateformat = new SimpleDateFormat(mDATEFORMAT_LOG, Locale.JAPANESE);
        return Dateformat.format(date);
    }
    /**
     * 文字列DateTimeをDate型に変換します。
     */
    public static Date toDate(String pDateTime) throws ParseException {
        // yyyy-MM-dd HH:mm:ssの文字列をDate型に変換
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPANESE);
        // parse reads from the start of the string in the default time zone and ignores trailing
        // text; input that does not begin with the pattern raises ParseException.
        return sdf.parse(pDateTime);
    }

}
