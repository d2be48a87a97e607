/*
 * Lets the user release this device's license so that it can be activated on another device. When
 * the user confirms, checkLicense reads an "id/password" string from table ACT_KEY and an
 * "imei/mac" string from table DDACAM in the local ACT.db. It passes the four values to
 * ActivateTask, which posts them with flag "remove" to the URL in the activate_url string
 * resource. Only when the server's reply trims to "OK" does the task delete the ACT_KEY rows and
 * set the TrialFLG preference to 0; any other reply is shown to the user and the local data stays
 * as it was. Each database helper opens and closes its own connection per call and reports
 * database errors in a dialog instead of throwing.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;
import common.clsMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

// 新端末などで認証済みの状態からライセンスを再び未実施の状態に戻すための画面
public class InactivateActivity extends Pref {

    /* 共通クラス */
    Common cm = new Common();
    /* 遷移元フラグ */
    int menuFLG = 0;
    public String genbaId;

    String date;

    /**
     * checkLicense fills these from the database just before it starts ActivateTask, so they hold
     * the values of the most recent attempt.
     */
    private String imei = null;
    private String mac = null;
    private String licenseId = null;
    private String password = null;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.inactivate);
        
        //ステータスバーを除いた画面の横幅を取得する
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 操作説明
        TextView txt = (TextView) findViewById(R.id.txt);
        String desc = "";
        desc += "機種変更などによって他の端末に認証を変更される場合、当画面にて本端末の認証解除を行うことができます。\n\n";
        txt.setText(desc);

        // 画面レイアウト最適化
        Button btnp = (Button) findViewById(R.id.btn_p);
        Button btns = (Button) findViewById(R.id.btn_s);
        // The shared layout's p, s and g buttons and its site-name label have no role on this
        // screen, so they are hidden or blanked.
        btnp.setVisibility(View.INVISIBLE);
        btns.setVisibility(View.INVISIBLE);
        Button btng = (Button) findViewById(R.id.btn_g);
        btng.setVisibility(View.INVISIBLE);
        TextView txtgenba_name = (TextView) findViewById(R.id.txtgenba_name);
        txtgenba_name.setText("");

        // 認証解除ボタン
        Button btn = (Button) findViewById(R.id.btn);
        btn.setText("認証解除開始");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "はい" button starts checkLicense; "いいえ" has no listener and just closes
                // the dialog, so nothing is read or sent.
                new AlertDialog.Builder(InactivateActivity.this)
                        .setNegativeButton("いいえ", null)
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                checkLicense();
                            }
                        })
                        .setTitle("本端末の認証解除を行いますか")
                        .create()
                        .show();
            }
        });

        // 購入ボタン
        final Button btnbuy = (Button) findViewById(R.id.btnbuy);
        // Opens the purchase page in an external browser through ACTION_VIEW; this screen itself
        // does not change.
        btnbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/app/index.htm"));
                startActivity(it);
            }
        });

        this.setButtonBack();

    }


    /**
     * Returns the KEY value of the last row read from ACT_KEY. It returns "" when the table is
     * empty, and also when the database cannot be opened, after showing the error in a dialog.
     */
    private String get_ACT_KEY(Context mContext) {
        String strResult = "";
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        SQLite dbHelper = new SQLite(mContext, "ACT.db", 1);
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            dlg.setTitle("エラー");
            dlg.setMessage(e.toString());
            dlg.setPositiveButton("OK", null);
            dlg.create();
            dlg.show();
            return "";
        }
        Cursor c = db.rawQuery("SELECT KEY FROM ACT_KEY ", new String[] {});

        boolean mov;
        // Each row overwrites strResult, so if the table holds several rows the last one read
        // wins.
        for (mov = c.moveToFirst(); mov; mov = c.moveToNext()) {
            strResult = c.getString(0).toString();
        }

        c.close();
        db.close();
        dbHelper.close();
        return strResult;
    }

    /**
     * Overrides the Pref method and clears every row of ACT_KEY. It returns true on success, and
     * false after showing a dialog if opening the database or running the delete fails.
     */
    @Override
    public boolean del_ACT_KEY(Context mContext) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        SQLite dbHelper = new SQLite(mContext, "ACT.db", 1);
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            dlg.setTitle("エラー");
            dlg.setMessage(e.toString());
            dlg.setPositiveButton("OK", null);
            dlg.create();
            dlg.show();
            return false;
        }
        try {
            db.execSQL("DELETE FROM ACT_KEY"); //前にデータを消す
        } catch (SQLiteException e) {
            dlg.setTitle("エラー");
            dlg.setMessage(e.toString());
            dlg.setPositiveButton("OK", null);
            dlg.create();
            dlg.show();
            return false;
        }

        db.close();
        dbHelper.close();
        return true;
    }

    /**
     * Same pattern as get_ACT_KEY but reads column MC of table DDACAM; the result is "" when that
     * table is empty or the database cannot be opened.
     */
    private String get_MAC(Context mContext) {
        String strResult = "";
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        SQLite dbHelper = new SQLite(mContext, "ACT.db", 1);
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            dlg.setTitle("エラー");
            dlg.setMessage(e.toString());
            dlg.setPositiveButton("OK", null);
            dlg.create();
            dlg.show();
            return "";
        }
        Cursor c = db.rawQuery("SELECT MC FROM DDACAM ", new String[] {});

        boolean mov;
        for (mov = c.moveToFirst(); mov; mov = c.moveToNext()) {
            strResult = c.getString(0).toString();
        }

        c.close();
        db.close();
        dbHelper.close();
        return strResult;
    }

    /**
     * Replaces the contents of DDACAM with the single value strCode and returns whether that
     * succeeded.
     */
    public boolean set_MAC(Context mContext, String strCode)
    {

        //パラメータ：strCode

        int cntReg = 0;    //レコード数

        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        SQLite tdb = new SQLite(mContext, "ACT.db", 1);
        SQLiteDatabase db;
        try {
            db = tdb.getWritableDatabase();
        } catch (SQLiteException e) {
            dlg.setTitle("エラー");
            dlg.setMessage(e.toString());
            dlg.setPositiveButton("OK", null);
            dlg.create();
            dlg.show();
            return false;
        }


        // Counts the existing rows only to decide whether a DELETE is needed; with an empty table
        // the code goes straight to the insert.
        Cursor cReg = db.rawQuery("SELECT MC FROM DDACAM ", new String[] {});
        boolean blnReg = cReg.moveToFirst();
        while (blnReg)
        {
            cntReg = cntReg + 1;
            blnReg = cReg.moveToNext();
        }
        cReg.close();
        // The delete and the insert commit together. An endTransaction without
        // setTransactionSuccessful rolls back, so a failed insert keeps the old row.
        db.beginTransaction(); //トランザクションを利用
        if (cntReg > 0)
        {
            try {
                db.execSQL("DELETE FROM DDACAM"); //前にデータを消す
            } catch (SQLiteException e) {
                db.endTransaction(); //トランザクションを終わる
                dlg.setTitle("エラー");
                dlg.setMessage(e.toString());
                dlg.setPositiveButton("OK", null);
                dlg.create();
                dlg.show();
                return false;
            }
        }
        String strsql = "INSERT INTO DDACAM VALUES (?)";
        try
        {
            db.execSQL(strsql, new Object[] {strCode});
        }
        catch (SQLiteException e) {
            db.endTransaction(); //トランザクションを終わる
            dlg.setTitle("エラー");
            dlg.setMessage(e.toString());
            dlg.setPositiveButton("OK", null);
            dlg.create();
            dlg.show();
            return false;
        }
         db.setTransactionSuccessful(); //成功
         db.endTransaction(); //トランザクションを終わる
        db.close();
        tdb.close();
        return true;

    }

    private void checkLicense() {
        String[] license = getLicenseKeyFromDb();
        String[] device = getDeviceKeyFromDb();
        boolean isError = false;

        // get_ACT_KEY returns "" rather than null on an empty table, and "".split("/", -1) gives
        // [""], whose length is 1, so that case is caught here. A stored "abc/xyz" gives
        // ["abc","xyz"] and passes.
        if(license == null || license.length < 2) isError = true;
        // The device data is checked only if the license data passed, so a bad license always
        // produces the same single error message.
        if(!isError && (device == null || device.length  < 2)) isError = true;

        if(!isError){
            imei = device[0];
            mac = device[1];
            licenseId = license[0];
            password  = license[1];
            // The values go both to the constructor and to execute; doInBackground reads only the
            // execute arguments, in the order imei, mac, id, password.
            ActivateTask task = new ActivateTask(this, imei, mac, licenseId, password);
            task.execute(imei, mac, licenseId, password);
        }else{
            clsMessage.show(this, "エラー", "認証エラーです。\n再度、アプリケーションを起動しなおしてから、再試行してください。");
        }
    }




    /**
     * ライセンス情報をデータベースより取得
     * @return [0]id, [1]password
     */
    private String[] getLicenseKeyFromDb() {
        // データベースからライセンスキーを取得

        String data = null;
            data = get_ACT_KEY(this);

        if(data==null) return null;
        // A limit of -1 keeps trailing empty strings, so "id/" yields ["id",""]. That has length
        // 2, so it passes checkLicense with an empty password.
        return data.split("/", -1);
    }

    /**
     * 端末情報をデータベースより取得
     * @return [0]imei, [1]mac
     */
    private String[] getDeviceKeyFromDb() {
        // データベースから端末キーを取得

        String data = null;
            data = get_MAC(this);

        if(data==null) return null;
        return data.split("/", -1);

    }

    /**
     * ライセンスキーをデータベースより削除
     */
    private void deleteLicenseKeyToDb() {
        // The boolean from del_ACT_KEY is not used here; a failure shows up only as that method's
        // own error dialog.
        del_ACT_KEY(this);
    }

    /**
     * 認証解除結果を処理などをサーバ側を行う非同期処理クラス
     */
    public class ActivateTask extends AsyncTask<String, Void, String> {
        /**
         * The task keeps its own reference to the activity so that onPreExecute and onPostExecute
         * can build dialogs on it.
         */
        InactivateActivity inactivateActivity = null;
        ProgressDialog progressDialog = null;
        String imei = null;
        String mac = null;
        String licenseId = null;
        String password = null;

        public ActivateTask(InactivateActivity actCheckActivity, String imei, String mac, String licenseId, String password){
            this.inactivateActivity = actCheckActivity;
            this.imei = imei;
            this.mac = mac;
            this.licenseId = licenseId;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The spinner stays up until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(inactivateActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("処理中です...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aParam) {
            // Returning a message instead of null sends this case down the "not OK" branch of
            // onPostExecute, where the text is shown to the user.
            if(aParam.length < 4) {
                return "DBエラーです。\nアプリケーションを再インストールしてください。";
            }

             String url = getString(R.string.activate_url);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("imei", aParam[0]));
                params.add(new BasicNameValuePair("mac", aParam[1]));
                params.add(new BasicNameValuePair("id", aParam[2]));
                params.add(new BasicNameValuePair("password", aParam[3]));
                // The extra "remove" flag marks this post as a release request and not an
                // activation.
                params.add(new BasicNameValuePair("flag", "remove"));
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = httpClient.execute(httpPost);
                // The response body is returned as it is, and onPostExecute decides success only
                // from its text.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as no network or a bad URL, becomes a message string. That
                // string is not "OK", so it is shown as a release error and nothing local is
                // deleted.
                return   "通信エラーが発生しました。\n通信環境に問題がな" +
                        "いかどうか確認の上、もう一度お試しください。";
            }
        }

        @Override
        protected void onPostExecute(String aResult) {
            if(progressDialog != null) progressDialog.dismiss();

            // エラー
            if(aResult == null) {
                new AlertDialog.Builder(inactivateActivity).setCancelable(false)
                .setMessage("認証中に不明なエラーが発生しました。").setTitle("認証結果")
                .setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).create().show();
                return;
            }

            // Trimming lets a reply such as "OK\n" count as success. Any other reply, for example
            // "NG", is added to the end of the error message.
            if(!aResult.trim().equals("OK")) {
                String msg = "ライセンス認証エラーのため、認証解除できませんでした。\n" + aResult;
                new AlertDialog.Builder(inactivateActivity).setCancelable(false)
                        .setMessage(msg).setTitle("認証結果")
                        .setPositiveButton("OK", null).create().show();
                return;
            }

            // 正常且つライセンス登録済・・・削除
            deleteLicenseKeyToDb();
            set_pref("TrialFLG", 0);

            // 認証解除結果をユーザへ伝える
            new AlertDialog.Builder(inactivateActivity).setCancelable(false)
                    .setMessage(
                            "認証を解除しました。登録されたメールアドレス宛てに新しいＩＤとパ"
                                    + "スワードをお送りしました。\n変更する端末でその"
                                    + "ＩＤとパスワードを使ってライセンス認証を行って下さい。")
                    .setTitle("認証解除結果")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    // Closes the screen once the user has read the result, because
                                    // there is nothing left to release on this device.
                                    finish();
                                }
                            })
                    .create().show();
        }

    }

    /**
     * Wires the layout's back button to finish. It returns quietly when the layout has no view
     * with that id, so findViewById's null never reaches setOnClickListener.
     */
    private void setButtonBack() {
        // 戻るボタン
        final Button btnback = (Button) findViewById(R.id.back);
        if(btnback == null) return;
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
