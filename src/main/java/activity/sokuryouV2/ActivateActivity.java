/*
 * Walks the user through license activation for this device. The start button reads the device ID
 * and MAC addresses, then a chain of dialogs asks for confirmation, a numeric license ID and a
 * password, and each value is kept in the activity's fields before the next dialog opens.
 * ActivateTask posts the four values with flag=create to the URL in the activate_url string
 * resource on a background thread. Only a reply that trims to "OK" writes the device key and
 * license key into ACT.db and sets the TrialFLG preference to 1. Any other reply is shown, and the
 * user is sent back to the license ID dialog to try again.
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
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;
import common.clsLog;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ActivateActivity extends Pref {

    /**
     * These fields are shared by the dialog chain. The start button fills imei and mac, the ID
     * dialog fills licenseId and the password dialog fills password, and then all four are handed
     * to ActivateTask.
     */
    private String imei = null;
    private String mac = null;
    private String licenseId = null;
    private String password = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, because text is entered only in
        // the later dialogs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.inactivate);
        TextView txtView = (TextView)findViewById(R.id.txt);
        txtView.setText(
            "ライセンス認証は測量マスターをご購入頂いたお客様のみ行えます。\n"
            + "ライセンス認証で試用版から製品版になります。\n"
            + "ライセンス認証開始ボタンを押して下さい。\n\n"
        );
        Button btn = (Button)findViewById(R.id.btn);
        btn.setText("ライセンス認証開始");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Device identifiers are read once per tap, before any dialog opens. A retry after
                // a rejected reply goes straight back to the ID dialog, so it reuses these same
                // values.
                mac = getMacAddresses();
                imei = getImei();
                showConfirmActivate();
            }
        });

        Button btnbuy = (Button)findViewById(R.id.btnbuy);
        btnbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/product/index.htm"));
                startActivity(i);
            }
        });
        ((Button) findViewById(R.id.btn_p)).setVisibility(android.widget.Button.INVISIBLE);
        ((Button) findViewById(R.id.btn_s)).setVisibility(android.widget.Button.INVISIBLE);
        ((Button) findViewById(R.id.btn_g)).setVisibility(android.widget.Button.INVISIBLE);
        ((TextView) findViewById(R.id.txtgenba_name)).setText("");
        // Wires the back button to finish the activity, if the layout has one.
        setButtonBack();
    }

    /**
     * This is the first step of the chain. The negative button just closes the dialog and leaves
     * every field unchanged.
     */
    private void showConfirmActivate(){
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setNegativeButton("いいえ", null);
        build.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showInputLicenseId();
            }
        });
        build.setTitle("本端末を認証しますか。");
        AlertDialog dialog = build.create();
        dialog.show();
    }

    private void showInputLicenseId(){
        final EditText edtTxt = new EditText(this);
        edtTxt.setSingleLine(true);
        // Input is limited to digits and to 11 characters. Nothing else checks the ID, so an empty
        // entry is passed on as an empty string.
        edtTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtTxt.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(11)
        });

        // Pre-fills the last entered ID when this dialog reopens after onPostExecute reports a
        // rejected activation.
        if(licenseId != null){
            edtTxt.setText(licenseId);
        }
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setNegativeButton("戻る", null);
        build.setPositiveButton("パスワード入力", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The ID is stored only when the positive button is pressed, so backing out of the
                // password dialog keeps the last accepted ID.
                licenseId = edtTxt.getText().toString();
                showInputPassword();
            }
        });
        build.setTitle("送信されたライセンスIDを入力してください");
        build.setView(edtTxt);
        AlertDialog dialog = build.create();
        dialog.show();
    }

    private void showInputPassword(){
        final EditText edtTxt = new EditText(this);
        edtTxt.setSingleLine(true);
        // The password is free text of up to 20 characters, with no input type set.
        edtTxt.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(20)
        });
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setNegativeButton("戻る", null);

        build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                password = edtTxt.getText().toString();
                // The values are passed twice. The constructor keeps them for onPostExecute, which
                // stores them, and execute() hands them to doInBackground as params[0] to
                // params[3] in this order.
                new ActivateTask(imei, mac, licenseId, password).execute(imei, mac, licenseId, password);
            }
        });
        build.setTitle("送信されたパスワードを入力してください");
        build.setView(edtTxt);
        AlertDialog dialog = build.create();
        dialog.show();
    }

    /**
     * Returns "" instead of null when there is no telephony service, no device ID, or the device ID
     * may not be read (new Android). The stored device key then starts with "/".
     */
    private String getImei(){

        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        if(telephonyManager == null){
            return "";
        }
        String imei;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // 新しいAndroidでは端末IDを取得できないため、端末IDなしで認証を続ける
            clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
            return "";
        }
        if(imei == null){
            return "";
        }
        return imei;
    }

    // Comma-separated hex MAC addresses of the wlan0 and eth0 interfaces
    private String getMacAddresses() {
        String ret = "";
        ArrayList<NetworkInterface> interfaces = null;

        try {
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Every interface is scanned. Only interfaces named wlan0 or eth0 that have at least six
        // hardware address bytes are added, in enumeration order.
        for(NetworkInterface nif : interfaces) {
            if (nif == null) {
                continue;
            }

            byte[] mac = null;
            try {
                mac = nif.getHardwareAddress();
            } catch (SocketException e) {
                e.printStackTrace();
                continue;
            }
            // Exactly the first six bytes are formatted below, so an absent or shorter hardware
            // address is skipped rather than read out of bounds.
            if(mac == null || mac.length < 6){
                continue;
            }

            String name = nif.getName();
            if(name != null && (name.equals("wlan0") || name.equals("eth0"))){
                String address = "";
                for (int i = 0; i < 6; i++) {
                    // %02x turns a negative byte into its unsigned value, so byte -1 prints as ff.
                    // Each address therefore becomes 12 lowercase hex characters.
                    address += String.format("%02x", mac[i]);
                }
                if(!ret.isEmpty()){
                    ret += ",";
                }
                ret += address;
            }
        }
        // Returns "" when neither interface qualifies. Two matches give two addresses joined by
        // one comma, for example "aabbccddeeff,112233445566".
        return ret;
    }


    /**
     * The stored license key is the ID and the password joined by a slash. For example, ID 12345
     * and password abc give "12345/abc".
     */
    private void setLicenseKeyToDb(String id, String password){
        set_ACT_KEY(this, id + "/" + password);
    }

    /**
     * The stored device key is the device ID and the MAC list joined by a slash. For example,
     * device ID 123 and two MACs a and b give "123/a,b".
     */
    private void setDeviceKeyToDb(String imei, String mac){
        set_MAC(this, imei + "/" + mac);
    }
    /**
     * Replaces the contents of ACT_KEY with one row that holds the sanitized key and the current
     * SQLite UTC time. Database errors are shown in an alert built on ctx and reported as false.
     */
    public boolean set_ACT_KEY(Context ctx, String Str_Key) {

        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        SQLiteDatabase db = null;
        Cursor cr= null;
        int cnt = 0;
        SQLite helper = new SQLite(ctx, "ACT.db", 1);

        try {
            db = helper.getWritableDatabase();
        }catch (SQLiteException e ) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return false;
        }
        cr = null;
        cnt = 0;
        cr = db.rawQuery("SELECT KEY FROM ACT_KEY ", new String[] {});

        // Rows are counted by walking the cursor. The DELETE runs only when the count is above
        // zero, so after a successful insert the table holds one row.
        for (boolean isEof = cr.moveToFirst(); isEof; isEof = cr.moveToNext()) {
            cnt ++;
        }
        cr.close();
        // The delete, the column upgrade and the insert share one transaction. If the insert
        // fails, endTransaction runs without the success mark, the delete is rolled back and the
        // old key stays.
        db.beginTransaction();
        if (cnt > 0) {
            try {
                db.execSQL("DELETE FROM ACT_KEY");
            }catch(SQLiteException e) {
                db.endTransaction();
                alert.setTitle("エラー");
                alert.setMessage(e.toString());
                alert.setPositiveButton("OK", null);
                alert.create();
                alert.show();
                return false;
            }
        }
        // Older databases lack this column; failure means it already exists
        try
        {
            db.execSQL("alter table ACT_KEY add column licence_datetime text ");
        }catch(Exception e ) {
        }

        // The VALUES list has two entries: the key and datetime('now'). It relies on ACT_KEY
        // having exactly two columns once the ALTER step has run.
        String SQL = "INSERT INTO ACT_KEY VALUES ('" + Common.sanitize(Str_Key) + "',datetime('now'))";
        try{
            db.execSQL(SQL);
        }catch(SQLiteException e) {
            db.endTransaction();
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return false;
        }
        // The success mark must come before endTransaction, or the delete and the insert would be
        // rolled back instead of committed together.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        helper.close();
        return true;
    }

    /**
     * Uses the same count, delete and insert pattern in one transaction as set_ACT_KEY. Here it
     * targets DDACAM, whose insert supplies one value, and there is no column upgrade or
     * timestamp.
     */
    public boolean set_MAC(Context ctx, String Str_Mac) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        SQLiteDatabase db = null;
        int cnt = 0;
        SQLite helper = new SQLite(ctx, "ACT.db", 1);

        try {
            db = helper.getWritableDatabase();
        }catch (SQLiteException e ) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return false;
        }

        Cursor cr = null;
        cnt = 0;
        cr = db.rawQuery("SELECT MC FROM DDACAM ", new String[] {});

        for (boolean isEof = cr.moveToFirst(); isEof; isEof = cr.moveToNext()) {
            cnt ++;
        }
        cr.close();
        db.beginTransaction();
        if (cnt > 0) {
            try{
                db.execSQL("DELETE FROM DDACAM");
            }catch(SQLiteException e) {
                db.endTransaction();
                alert.setTitle("エラー");
                alert.setMessage(e.toString());
                alert.setPositiveButton("OK", null);
                alert.create();
                alert.show();
                return false;
            }
        }
        String SQL = "INSERT INTO DDACAM VALUES ('" + Str_Mac + "')";
        try {
            db.execSQL(SQL);
        }catch(SQLiteException e) {
            db.endTransaction();
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return false;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        helper.close();
        return true;
    }

    /**
     * Runs the activation request off the UI thread. Its fields keep the submitted values so that
     * onPostExecute can store them, and it does so only on success.
     */
    public class ActivateTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog = null;
        String imei = null;
        String mac = null;
        String licenseId = null;
        String password = null;
        public ActivateTask(String imei, String mac, String licenseId, String password){
            this.imei = imei;
            this.mac = mac;
            this.licenseId = licenseId;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            // The spinner stays on screen until onPostExecute dismisses it, whatever the outcome.
            progressDialog = new ProgressDialog(ActivateActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("認証処理中です...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // With fewer than four arguments, a local message is returned instead of making a
            // request. Because that message is not "OK", onPostExecute treats it as a rejection.
            if(params.length < 4){
                return "DBエラーです。\nアプリケーションを再インストールしてください。";
            }
            String url = getString(R.string.activate_url);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            try {
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("imei", params[0]));
                params1.add(new BasicNameValuePair("mac", params[1]));
                params1.add(new BasicNameValuePair("id", params[2]));
                params1.add(new BasicNameValuePair("password", params[3]));
                // Every request from this task carries flag=create.
                params1.add(new BasicNameValuePair("flag", "create"));

                httpPost.setEntity(new UrlEncodedFormEntity(params1));

                HttpResponse response = httpClient.execute(httpPost);

                // The whole response body is returned unchanged. The HTTP status code is not
                // inspected, so only the body text decides success.
                String responseText = EntityUtils.toString(response.getEntity());

                return responseText;

            } catch (Exception e) {
                // Any exception, network failures included, becomes a fixed message that
                // onPostExecute shows as a rejection.
                e.printStackTrace();
                return "通信エラーが発生しました。\n通信環境に問題がないかどうか確認の上、もう一度お試しください。";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // A null result stores nothing. It shows a message, and OK finishes the activity.
            if(result == null){
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivateActivity.this).setCancelable(false).setMessage("認証中に不明なエラーが発生しました。").setTitle("認証結果").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
                return;
            }

            // Surrounding whitespace is ignored, so a body of "OK\n" counts as success. Any other
            // text, including the local messages from doInBackground, is appended to the error
            // dialog, whose OK button reopens the ID dialog with the ID pre-filled.
            if(!result.trim().equals("OK")){
                String message = "ライセンス認証エラーです。\n" + result;
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivateActivity.this).setCancelable(false).setMessage(message).setTitle("認証結果").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showInputLicenseId();
                    }
                });
                builder.create().show();
            }
            else{
                // The device key is written first, then the license key, then TrialFLG=1.
                // BackUpActivity reads TrialFLG and shows the alternate title while it is still 0.
                setDeviceKeyToDb(imei, mac);
                setLicenseKeyToDb(licenseId, password);
                set_pref("TrialFLG", 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivateActivity.this).setCancelable(false).setMessage("認証しました。").setTitle("認証結果").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Returns without wiring anything when the layout has no back button.
     */
    private void setButtonBack() {
        Button btn = (Button) findViewById(R.id.back);
        if (null == btn) return;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
