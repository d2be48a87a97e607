package common;
import activity.android.dao.TrialLimitInfoDao;
import activity.sokuryouV2.SiteOpenActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/// <summary>
/// 概要　：　共通クラス
/// 機能説明：　当クラスは各クラス 及び Activity のベースクラスとなり、
///             共通的な処理についてフォーマット、チェック、DB関連をまとめた処理を設ける。
/// </summary>
public class Common  extends TwoByteToOneByte {

    /**
     * 目的　：　SDカードの使用可否チェック
     * 
     * @return 使用可否状態・・・[true]SDカード利用可・[false]SDカード利用不可
     */
    public Hashtable<Boolean, String> sdCheck() {
        String status = Environment.getExternalStorageState();
        // Holds exactly one entry. Its key is true only for MEDIA_MOUNTED, and read-only counts as
        // unusable. Its value is the reason text for display.
        Hashtable<Boolean, String> true_false = new Hashtable<Boolean, String>();
        
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            true_false.put(true,"SDカードが装着されている");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            true_false.put(false,"SDカードが装着されていますが、読み取り専用・書き込み不可です");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_REMOVED)) {
            true_false.put(false,"SDカードが装着されていません");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_SHARED)) {
            true_false.put(false,"SDカードが装着されていますが、USBストレージとしてPCなどにマウント中です");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL)) {            
            true_false.put(false,"SDカードのアンマウントをする前に、取り外しました");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_CHECKING)) {
            true_false.put(false,"SDカードのチェック中です");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_NOFS)) {
            true_false.put(false,"SDカードは装着されていますが、ブランクであるか、またはサポートされていないファイルシステムを利用しています");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTABLE)) {
            true_false.put(false,"SDカードは装着されていますが、マウントすることができません");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED)) {
            true_false.put(false,"SDカードは存在していますが、マウントすることができません");
            
        } else {
            true_false.put(false,"その他の要因で利用不可能");
        }

        return true_false;
    }

    /**
     * 目的　：　SDカードのパス取得
     * 
     * @return  存在する場合・・・[存在するSDカードのパス]
     *          存在しない場合・・・使用しているパス
     */
    public static String getSDPath() {
        
        String strSDPath = null;

        // The alternate storage variables are checked before EXTERNAL_STORAGE, so a secondary card
        // wins where the device exposes one. The platform path is used only when none is set.
        strSDPath = System.getenv("EXTERNAL_ALT_STORAGE");
        if (strSDPath == null) {
            strSDPath = System.getenv("EXTERNAL_STORAGE2");
            if (strSDPath == null) {
                strSDPath = System.getenv("EXTERNAL_STORAGE");
                if (strSDPath == null) {
                    strSDPath = Environment.getExternalStorageDirectory().getPath();
                }
            }
        }
        return strSDPath;
    }

    /**
     * 目的　：　アプリバージョンの取得
     * 
     * @return   ・データがあった場合・・・[バージョン情報]
     *          ・データがなかった場合・・・[null]
     *          ・SQLエラーの場合・・・[null]
     */
    public Double get_VERSION(Context con) {
        AlertDialog.Builder ad = new AlertDialog.Builder(con);
        SQLite sqlite = new SQLite(con, "SOKURYOU.db", 1);
        SQLiteDatabase database;
        try {
            database = sqlite.getWritableDatabase();

        } catch (SQLiteException e) {
            // On open failure this shows the exception text and returns null without querying.
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
            return null;
        }

        Cursor cursor;
        String strSQL = "SELECT VER ";
        strSQL += "FROM VERSION ";

        cursor = database.rawQuery(strSQL, new String[] {});
        
        // VERSION is kept at one row. If several exist, the last row read wins; with none, ver
        // stays null.
        Double ver = null;
        // バージョン取得 ※無い場合もあり
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            ver = cursor.getDouble(0);
        }
        cursor.close();
        database.close();
        sqlite.close();
        return ver;
    }

    /**
     * 目的　：　アプリバージョンの更新
     * 
     * @return ・成功・・・[true]・失敗・・・[false]
     */
    public boolean set_VERSION(Context con, String VER) {
        AlertDialog.Builder ad = new AlertDialog.Builder(con);
        // バージョンを登録
        SQLite sqlite = new SQLite(con, "SOKURYOU.db", 1);
        SQLiteDatabase database;
        try {
            database = sqlite.getWritableDatabase();
        } catch (SQLiteException e) {
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
            return false;
        }

        Cursor cursor;
        String strSQL = "SELECT VER ";
        strSQL += "FROM VERSION ";

        cursor = database.rawQuery(strSQL, new String[] {});
        
        // The count only decides whether the DELETE runs. Emptying the table leaves exactly one
        // row after the insert.
        int count = 0;
        // 件数取得
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            count++;
        }
        cursor.close();

        // 前データ削除
        database.beginTransaction();

        // 1件以上ある場合は、古いデータを破棄(常にVERSIONデータは1件のみ)
        if (count > 0) {
            strSQL = "DELETE FROM VERSION";
            try {
                database.execSQL(strSQL);
            } catch (SQLiteException e) {
                // Ending without setTransactionSuccessful rolls back the DELETE, so the old
                // version row is kept on failure.
                database.endTransaction();
                ad.setTitle("エラー");
                ad.setMessage(e.toString());
                ad.setPositiveButton("OK", null);
                ad.create();
                ad.show();
                return false;
            }
        }

        // バージョン登録
        strSQL = "INSERT INTO VERSION VALUES (";
        // VER fills the first column and the other five get empty strings, so VERSION must have
        // exactly six columns in this order.
        strSQL += "?,";
        strSQL += "'',";
        strSQL += "'',";
        strSQL += "'',";
        strSQL += "'',";
        strSQL += "''";
        strSQL += ")";

        try {
            // String.valueOf turns a null VER into the text "null".
            database.execSQL(strSQL, new Object[] { String.valueOf(VER) });
        } catch (SQLiteException e) {
            database.endTransaction();
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
            return false;
        }

        // The delete and the insert commit together here.
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        sqlite.close();
        return true;
    }

    /**
     * 目的　：　角幅計算フラグの取得
     * 
     * @return   ・データがあった場合・・・[フラグ情報]
     *          ・データがなかった場合・・・[0]
     *          ・DBオープンエラーの場合・・・[null]
     */
    public Integer get_rosen_kakufuku_flg(Context con,int m_genba_id) {

        SQLite sqlite = new SQLite(con, "SOKURYOU.db", 1);
        SQLiteDatabase database;
        try {
            database = sqlite.getWritableDatabase();

        } catch (SQLiteException e) {
            // Open failure returns null, which callers can tell apart from 0 for no row.
            return null;
        }

        Cursor cursor;
        String strSQL = "SELECT kakufuku_keisan_flg FROM m_rosen WHERE genba_id = "
                + m_genba_id;
        cursor = database.rawQuery(strSQL, new String[] {});
        
        // Stays 0 when genba_id has no m_rosen row. With several rows, the last one read is
        // returned.
        Integer ver = 0;
        // フラグ取得 ※無い場合もあり
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            ver = cursor.getInt(0);
        }
        cursor.close();
        return ver;
    }

    /**
     * 目的　：　角幅計算フラグの取得
     * 
     * @return   ・データがあった場合・・・[フラグ情報]
     *          ・データがなかった場合・・・[0]
     */
    public Integer get_rosen_kakufuku_flg(SQLiteDatabase database,int m_genba_id) {
        Cursor cursor;

        String strSQL = "SELECT KAKUFUKU_KEISAN_FLG FROM m_rosen WHERE GENBA_ID = "
                + m_genba_id;
        // Uses the caller's open database and leaves it open; only the cursor is closed here.
        cursor = database.rawQuery(strSQL, new String[] {});
        
        Integer ver = 0;
        // フラグ取得 ※無い場合もあり
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            ver = cursor.getInt(0);
        }
        cursor.close();

        return ver;

    }

    /**
     * EditTextの読み取り専用設定
     * 
     * @param target 対象のEditText
     * @param setFlg [true]読み取り専用・[false]入力可
     */
    public static void setEditTextReadOnly(EditText target, boolean setFlg) {
        // A null target is ignored.
        if (target == null) {
            return;
        }
        
        // 読み取り専用時は選択を許可しません
        target.setClickable((setFlg == true) ? false : true);

        // カーソル表示・フォーカス設定
        target.setCursorVisible((setFlg == true) ? false : true);
        target.setFocusable((setFlg == true) ? false : true);
        target.setFocusableInTouchMode((setFlg == true) ? false : true);
    }

    /**
     * 画面経緯度設定（複数同時対応）
     * 
     * @return    無し
     */
    public static void setResultFromButtonP(Activity act, Intent data) {
        if (data == null){    // 選択されなかった？
            return;
        }
        
        // 概要：Intentからresult詳細を取得
        // resource_id_x：コントロールID(x座標)
        // resource_id_y：コントロールID(y座標)
        // x：経度
        // y：緯度

        // extraData取得
        Serializable work= data.getSerializableExtra("data");
        
        // serializableの型ﾁｪｯｸ
        if (work instanceof ArrayList == false){
            // "data" must be an ArrayList of HashMaps; other entries are skipped. Control ids are
            // decimal strings: a non-numeric id throws NumberFormatException, and x and y values
            // must be Strings. Neither failure is caught here.
            return;
        }
        
        // 経緯度の各要素取得
        for (Object objMap : (ArrayList<?>)work) {
            // listの中はHashMapの型か？
            if (objMap instanceof HashMap == false){
                // 次のデータへ
                continue;
            }
            
            // resource_id_x
            Object objCtl = ((HashMap<?,?>)objMap).get("resource_id_x");
            
            // ｘ経度がある場合
            if (objCtl instanceof String) {
                // ｘ経度コントロールID取得
                EditText edit = (EditText) act.findViewById(Integer.parseInt(objCtl.toString()));

                // A missing x control skips the rest of this entry, so its y value is not set
                // either. An entry with no resource_id_x still has its y processed.
                if (edit == null){
                    // ﾃﾞｰﾀがない場合は次ﾃﾞｰﾀへ
                    continue;
                }
                
                // ｘ経度値設定（String）
                edit.setText((String) ((HashMap<?,?>)objMap).get("x"));
            }
            
            // resource_id_y
            objCtl = ((HashMap<?,?>)objMap).get("resource_id_y");
            
            // ｙ緯度がある場合
            if (objCtl instanceof String) {
                // ｙ緯度コントロールID取得
                EditText edit = (EditText) act.findViewById(Integer.parseInt(objCtl.toString()));
                
                if (edit == null){
                    // ﾃﾞｰﾀがない場合は次ﾃﾞｰﾀへ
                    continue;
                }
                
                // ｙ緯度値設定（String）
                edit.setText((String) ((HashMap<?,?>)objMap).get("y"));
            }
        }
    }
    
    /**
     * Returns true only when no boundary record on the same side overlaps start..end. Returns
     * false at the first conflict found, and also when any query throws. A position is no times k
     * plus the plus value; e.g. k = 20, no = 3, plus = 5.5 gives 65.5.
     */
    public boolean check_chouhari_data(SQLiteDatabase ad,Integer m_genba_id,Double start,Double end,String lr,Integer set_kirido_id,Integer set_morido_id,Integer set_block_id,Integer set_youheki_id,double k) {
        //帳張KEYが設定データと同じ場合は除外しKEYが設定されていなかった場合は始点終点を地点抜きで比較
        //  但し終点と始点が一致している場合がない場合
        try{
            Cursor cursor;
            String work = "";
            int cnt = 0;
            
            //陽壁NO【d_houhari_youheki】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chouhari_youheki_sub as a "; 
            work += " LEFT JOIN d_houhari_youheki as b ";
            work += " On a.genba_id = b.genba_id ";
            work += " AND a.youheki_id = b.youheki_id ";
            work += " WHERE ";
            work += " a.genba_id = " + m_genba_id;
            work += " AND ";
            //比較 開始
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " >= " + start;
            work += " AND ";
            //比較 終点
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " <= " + end;
            work += " AND ";
            // lr is bound as a LIKE pattern, so any % or _ in it act as wildcards. All other
            // values are concatenated into the SQL text.
            work += " b.select_lr LIKE ? ";
    
            if(set_youheki_id != null){
                //更新時除外項目あり
                work += " AND ";
                // With an id given, only the record being edited is excluded, and points lying
                // exactly on start or end still conflict. Without an id, such points are allowed
                // instead.
                work += " a.youheki_id <> " + set_youheki_id + " ";//陽壁ID
            } else {
                //全ての始点と終点が一致しているデータの除外
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + end;
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + start;
            }
            
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
                
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
            
            //道路境界t【d_chohari_morido】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chohari_morido ";
            work += " WHERE ";
            work += " genba_id = " + m_genba_id;
            // A stored range conflicts if it contains start, contains end, or lies inside
            // start..end, with all bounds inclusive, so any overlap is caught.
            work += " AND (";
                // 開始位置範囲内（開始＜始点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + start;
                work += " ) OR";
                // 終点位置範囲内（開始＜終点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + end;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + end;
                work += " ) OR";
                // 開始と終点を含む場合（開始＜開始＜終了＜終点）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) >= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) <= " + end;
                work += " )) ";
                work += " AND ";
                work += " select_lr LIKE ? ";
                if(set_morido_id != null){
                    //更新時除外項目あり
                    work += " AND ";
                    work += " morido_id <> " + set_morido_id + " ";//道路境界ID
                } else {
                    //全ての始点と終点が一致しているデータの除外
                    work += " AND ";
                    // Without an id, a stored range that begins at the new end or ends at the new
                    // start is excluded, so ranges that only touch are allowed. E.g. a stored
                    // 40..65.5 does not block a new 65.5..80.
                    work += " (st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) ";
                    work += " <> " + end;
                    work += " AND ";
                    work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) ";
                    work += " <> " + start;
                }
    
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
            
            //明示ブロック境界【d_chohari_block】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chohari_block_sub as a ";
            work += " LEFT JOIN d_chohari_block as b ";
            work += " On a.genba_id = b.genba_id ";
            work += " AND a.block_id = b.block_id ";
            work += " WHERE ";
            work += " a.genba_id = " + m_genba_id;
            work += " AND ";
            //比較 開始
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " >= " + start;
            work += " AND ";
            //比較 終点
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " <= " + end;
            work += " AND ";
            work += " b.select_lr LIKE ? ";
       
            if(set_block_id != null){
                //更新時除外項目あり
                work += " AND ";
                work += " a.block_id <> " + set_block_id + " ";//ブロック境界ID
            } else {
                //全ての始点と終点が一致しているデータの除外
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + end;
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + start;
            }
            
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
            
            //切土境界【d_chohari_kirido】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chohari_kirido ";
            work += " WHERE ";
            work += " genba_id = " + m_genba_id;
            work += " AND (";
                // 開始位置範囲内（開始＜始点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + start;
                work += " ) OR";
                // 終点位置範囲内（開始＜終点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + end;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + end;
                work += " ) OR";
                // 開始と終点を含む場合（開始＜開始＜終了＜終点）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) >= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) <= " + end;
                work += " )) ";
                work += " AND ";
                work += " select_lr LIKE ? ";
                if(set_kirido_id != null){
                    //更新時除外項目あり
                    work += " AND ";
                    work += " kirido_id <> " + set_kirido_id + " ";//切土境界ID
                } else {
                    //全ての始点と終点が一致しているデータの除外
                    work += " AND ";
                    work += " (st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) ";
                    work += " <> " + end;
                    work += " AND ";
                    work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) ";
                    work += " <> " + start;
                }
                
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
        } catch (Exception e) {
            return false;
        }   
            return true;
    }

    /**
     * 目的　：　体験版の呼び出し回数チェック
     * 
     * @return ・利用可・・・[true]・利用不可・・・[false]
     */
    public static boolean checkTrialCountCalled(Pref pref, int kind) {
        // 正式版の場合は制限なし
        if (((Integer) pref.get_pref("TrialFLG", Integer.valueOf(0))).intValue() != 0) {
            // Any TrialFLG other than 0 means no trial limit, so counting is skipped entirely.
            return true;
        }

        // 上限に達している場合は現場選択画面へ
        if (isLimitTrialCountCalled(pref, kind)) {
            // On reaching the limit this opens the site selection screen and refuses the call.
            pref.startActivity(new Intent(pref, SiteOpenActivity.class));
            return false;
        }

        try {
            // The limit is checked before counting, so a kind with limit 1 is allowed once: count
            // 0 passes and is raised to 1, and the next call sees 1 >= 1. If the increment fails,
            // the call is refused.
            incrementTrialCountCalled(pref, kind);
            return true;
        } catch (Exception e) {
            clsMessage.show(pref, "エラー", "エラーが発生しました");
            return false;
        }
    }

    /**
     * 目的　：　体験版の呼び出し回数が上限に達しているかのチェック
     * 
     * @return ・上限到達またはエラー・・・[true]・上限未満・・・[false]
     */
    private static boolean isLimitTrialCountCalled(Context con, int kind) {
        clsSQLite sqlite = new clsSQLite(con, "ACT.db", 1);
        int countCalled;
        try {
            sqlite.DBOpen();
            countCalled = TrialLimitInfoDao.getCountCalled(sqlite, kind);
        } catch (Exception e) {
            // A read failure counts as limit reached, so trial use is blocked rather than allowed
            // when ACT.db cannot be read.
            return true;
        } finally {
            try {
                // Close errors are swallowed so they cannot replace the result or the read's
                // exception.
                sqlite.DBclose();
            } catch (Exception e) {}
        }

        // 種別ごとの上限回数
        int limit;
        switch (kind) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            limit = 1;
            break;
        case 6:
            limit = 2;
            break;
        case 7:
            limit = 20;
            break;
        case 8:
            limit = 10;
            break;
        default:
            // Kinds outside 1 to 8 have no limit and are always refused.
            return true;
        }
        // E.g. kind 7 lets counts 0 to 19 through and refuses from 20 on.
        return countCalled >= limit;
    }

    /**
     * 目的　：　体験版の呼び出し回数の加算
     */
    private static void incrementTrialCountCalled(Context con, int kind) throws Exception {
        clsSQLite sqlite = new clsSQLite(con, "ACT.db", 1);
        try {
            sqlite.DBOpen();
            TrialLimitInfoDao.incrementCountCalled(sqlite, kind);
        } finally {
            try {
                // Failures from the increment propagate to the caller; only close errors are
                // swallowed.
                sqlite.DBclose();
            } catch (Exception e) {}
        }
    }
}
