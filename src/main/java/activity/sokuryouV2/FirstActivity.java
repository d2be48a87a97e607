/*
 * Runs the app's entry screen. On start it renames extensionless database files, creates the app
 * folders on external storage and brings OTHER_INFO to an upper-case PROT_FONT_SIZE column. If the
 * stored consent flag is 1 it goes straight to checkLicense; otherwise it shows the disclaimer
 * with agree and close buttons. Agreeing creates the ACT.db tables if absent, rewrites the single
 * OTHER_INFO row with the checkbox state and calls checkLicense, which opens MenuActivity and
 * stores TrialFLG as 1 or 0. onStart and onActivityResult decide that flag again from the ACT_KEY,
 * KEY_DATE and DDACAM tables, whose get_/set_ helpers each open their own connection, keep the
 * last row read and replace all rows on write.
 */
package activity.sokuryouV2;

import activity.android.dao.OtherInfoDao;
import activity.android.dao.TrialLimitInfoDao;
import activity.android.data.OtherInfoData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;
import common.clsLog;
import common.clsMessage;
import common.clsSDCard;
import common.clsSQLite;

import java.io.File;
import java.util.ArrayList;

/**
 * Inherits set_pref and del_pref from Pref; TrialFLG is the only preference key this screen
 * writes, 1 for licensed and 0 for trial.
 */
public class FirstActivity extends Pref {

    /****************************************/
    /** メンバー変数. */
    /****************************************/
    Common cm = new Common();
	int menuFLG = 0;
	/**
	 * Key date loaded from KEY_DATE in onStart; an empty string selects the split-based licence
	 * check instead of the hash comparison.
	 */
	String date;

    public String genba;

    /**
     * Consent flag read from OTHER_INFO in onCreate. It stays 0 when the table is empty or the SD
     * card check fails. checkLicense forwards this field, not the checkbox, as the auto_link
     * extra.
     */
    private int chksave = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When an existing task is brought to the front, this new instance closes at once so the
        // screen already on top is left as it is.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        del_pref();
        // ソフトウェアキーボードを非表示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // DBファイル名に拡張子を付ける
        File tmp_file = getApplication().
                getDatabasePath("SOKURYOU");
        // A database file without the .db extension is renamed so helpers that open ACT.db or
        // SOKURYOU.db find its data. String.replace works on the whole path string, not only the
        // file name.
        if (tmp_file.exists()){
            tmp_file.renameTo(new File(tmp_file.getPath().replace("SOKURYOU","SOKURYOU.db")));
        }

        tmp_file = getApplication().
                getDatabasePath("ACT");
        if (tmp_file.exists()){
            tmp_file.renameTo(new File(tmp_file.getPath().replace("ACT","ACT.db")));
        }

        clsSDCard cls = new clsSDCard();
        // Opened only inside the SD card branch below; the outer finally block closes it on every
        // exit from that branch.
        clsSQLite cf = new clsSQLite(this, "ACT.db", 1);

        // SDCardの存在をチェック
        if (cls.checkSDCard()) {
            try {
                try {
                    // ファイルが保存されるフォルダのパス
                    final String folderPath = Common.getSDPath() + "/測量マスターver.2/";
                    //ディレクトリ作成
                    File file = new File(folderPath);
                    // mkdir creates a single level, so the base folder must exist before the four
                    // subfolders under it are made.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    file = new File(folderPath + "/SIMA取込");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    file = new File(folderPath + "/BackUP");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    file = new File(folderPath + "/横断測量");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    file = new File(folderPath + "/面積計算");
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    //文字サイズ列追加
                    cf.DBOpen();

                    // Three cases: neither spelling found adds PROT_FONT_SIZE; the lower-case
                    // spelling found rebuilds the table; only the upper-case spelling found leaves
                    // it alone. Any exception in this block is swallowed and startup continues.
                    try {
                        //列の存在可否確認
                        boolean sw = cf.columnExists("OTHER_INFO", "prot_font_size");
                        boolean sw2 = cf.columnExists("OTHER_INFO", "PROT_FONT_SIZE");
                        //列名を変数化
                        String tmpColumnStr = "PROT_FONT_SIZE";

                        //存在しない場合作成
                        if(sw == false && sw2 == false) {
                            ArrayList<Object> param_alter1 = new ArrayList();
                            ArrayList<String> value_alter1 = new ArrayList();
                            cf.execute("ALTER TABLE OTHER_INFO ADD COLUMN " + tmpColumnStr + " INTEGER ",
                                    param_alter1, value_alter1);
                        }

                        //小文字から大文字に変更
                        //RENAMEできないため処理を記載
                        if(sw == true) {
                            ArrayList<Object> param_alter1 = new ArrayList();
                            ArrayList<String> value_alter1 = new ArrayList();
                            // The rebuild renames the old table, creates a new one with exactly
                            // four columns, copies those four values across and drops the renamed
                            // copy. No other column of the old table is carried over.
                            cf.execute("ALTER TABLE OTHER_INFO RENAME TO TMP_OTHER_INFO ",
                                    param_alter1, value_alter1);
                            ArrayList<Object> param2 = new ArrayList();
                            ArrayList<String> value2 = new ArrayList();
                            cf.execute("CREATE TABLE OTHER_INFO (CONSENT_FLG integer, LAST_DISP_NAME text, PROT_DISP_BAIRITSU text, " + tmpColumnStr + " integer) ",
                                    param2, value2);
                            ArrayList<Object> param3 = new ArrayList();
                            ArrayList<String> value3 = new ArrayList();
                            cf.execute("INSERT INTO OTHER_INFO (CONSENT_FLG, LAST_DISP_NAME, PROT_DISP_BAIRITSU, " + tmpColumnStr + ") SELECT CONSENT_FLG, LAST_DISP_NAME, PROT_DISP_BAIRITSU, prot_font_size FROM TMP_OTHER_INFO ",
                                    param3, value3);
                            ArrayList<Object> param4 = new ArrayList();
                            ArrayList<String> value4 = new ArrayList();
                            cf.execute("DROP TABLE TMP_OTHER_INFO ",
                                    param4, value4);
                        }
                    }
                    catch(Exception e) {
                        //何も処理はしない
                    }
                    // 免責添付表示許可チェック
					ArrayList<OtherInfoData> other = new ArrayList<OtherInfoData>();
					OtherInfoDao.read(cf, other);
					// Each row overwrites chksave, so the last row read wins; with no rows it
					// stays 0 and the disclaimer is shown.
					for (OtherInfoData cfaData : other) {
						chksave = cfaData.getConsent_flg();
					}
					// 免責添付表示許可チェック
					if (chksave == 1) {
						// Consent already given: the first layout is still set before checkLicense
						// opens MenuActivity. The outer finally runs after this return as well.
						if (cf != null) {
							cf.DBclose();
						}
						setContentView(R.layout.first);
						checkLicense();
						return;
					}
                } catch (Exception e) {
                    // The dialog finishes the activity only when its button is pressed. Until then
                    // execution carries on past finally and the disclaimer layout is built behind
                    // it.
                    clsMessage.show(this, "エラー", "アプリケーションフォルダの作成に失敗しました。\n" + e.toString(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            });
                }
            } finally {
                if (cf != null) {
                    cf.DBclose();
                }
            }
        }

        // Reached when there is no SD card, when consent is not yet stored, or after a folder
        // error.
        setContentView(R.layout.first);
        // 免責事項の表示
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final TextView txt = (TextView) findViewById(R.id.txt);
        txt.setText("\n１．本ソフトウェアとソフトウェアを構成するデータファイル及びコンテンツの著作権はすべて弊社に属します。なお上記は第三者の知的財産権及びその他の権利の侵害を保証するものではありません。\n" +
                "\n２．本ソフトウェアの運用について弊社及び開発元は一切の動作保証を行わず、瑕疵担保責任を含みいかなる責任も負いません。\n" +
                "\n３．本ソフトウェアが提供する情報の正確性、完全性、合法性等について弊社及び開発元は一切の動作保証を行わず、瑕疵担保責任を含みいかなる責任も負いません。\n" +
                "\n４．本ソフトウェアの使用による損害等に関して弊社及び開発元は瑕疵担保責任を含みいかなる責任も負いません。\n" +
                "\n５．本ソフトウェアの仕様追加、バージョンアップ及び不具合等の修正はその遂行義務を弊社及び開発元が負うものではありません。\n" +
                "\n\n※本ソフトウェアを無断でコピー、改変、配布、販売することを固く禁じます"
        );

        // This local CheckBox shadows the int field chksave inside onCreate and both listeners
        // below.
        final CheckBox chksave = (CheckBox) findViewById(R.id.chksave);
		chksave.setText("免責事項に同意し\n今後このメッセージを表示しない");
        // 実行ボタンを設定
        final Button btn = (Button) findViewById(R.id.btn);

        // 閉じるボタンを設定
        final Button btn2 = (Button) findViewById(R.id.btn2);

        // Agree: makes sure every table this screen reads exists, migrates the font column, then
        // saves the checkbox state as the consent flag and calls checkLicense.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clsSQLite cf = new clsSQLite(FirstActivity.this, "ACT.db", 1);
                StringBuilder sbb = new StringBuilder();
                try{


                    try {
                        cf.DBOpen();

                        // ACT_KEYテーブルの存在をチェックする
                        try {
                            // Each create statement fails when its table already exists; the empty
                            // catch treats that as success, so running these blocks again does no
                            // harm.
                            sbb.delete(0, sbb.length());
                            sbb.append("create table ACT_KEY (");
                            sbb.append(" KEY text NOT NULL PRIMARY KEY");
                            sbb.append(");");
                            cf.execute(sbb.toString(), new ArrayList<String>(), new ArrayList<String>());
                        } catch (Exception e) {
                            // テーブルが存在する場合
                        }

                        // KEY_DATEテーブルの存在をチェックする
                        try {
                            sbb.delete(0, sbb.length());
                            sbb.append("create table KEY_DATE (");
                            sbb.append(" DAY text NOT NULL PRIMARY KEY");
                            sbb.append(");");
                            cf.execute(sbb.toString(), new ArrayList<String>(), new ArrayList<String>());
                        } catch (Exception e) {
                            // テーブルが存在する場合
                        }

                        // DDACAMテーブルの存在をチェックする
                        try {
                            sbb.delete(0, sbb.length());
                            sbb.append("create table DDACAM (");
                            sbb.append(" MC text NOT NULL PRIMARY KEY");
                            sbb.append(");");
                            cf.execute(sbb.toString(), new ArrayList<String>(), new ArrayList<String>());
                        } catch (Exception e) {
                            // テーブルが存在する場合
                        }

                        // その他情報テーブルの存在をチェック.
                        try {
                            // OtherInfoDao.create and TrialLimitInfoDao.create follow the same
                            // rule: an exception is taken to mean the table is already there.
                            OtherInfoDao.create(cf);
                        } catch (Exception e) {
                            // テーブルが存在する場合.
                        }

                        // トライアル制限テーブルの存在をチェック.
                        try {
                            TrialLimitInfoDao.create(cf);
                        } catch (Exception e) {
                            // テーブルが存在する場合.
                        }

                        //文字サイズ列追加
                        try {
                            //列の存在可否確認
                            boolean sw = cf.columnExists("OTHER_INFO", "prot_font_size");
                            boolean sw2 = cf.columnExists("OTHER_INFO", "PROT_FONT_SIZE");
                            //列名を変数化
                            String tmpColumnStr = "PROT_FONT_SIZE";

                            //存在しない場合作成
                            if(sw == false && sw2 == false){
                                // Same migration as in onCreate, repeated here because that copy
                                // runs only when the SD card check passes. Without it, a device
                                // failing that check would never get the column.
                                ArrayList<Object> param_alter1 = new ArrayList();
                                ArrayList<String> value_alter1 = new ArrayList();
                                cf.execute("ALTER TABLE OTHER_INFO ADD COLUMN "+tmpColumnStr+" INTEGER ",
                                        param_alter1, value_alter1);
                            }

                            //小文字から大文字に変更
                            //RENAMEできないため処理を記載
                            if(sw == true) {
                                ArrayList<Object> param_alter1 = new ArrayList();
                                ArrayList<String> value_alter1 = new ArrayList();
                                cf.execute("ALTER TABLE OTHER_INFO RENAME TO TMP_OTHER_INFO ",
                                        param_alter1, value_alter1);
                                ArrayList<Object> param2 = new ArrayList();
                                ArrayList<String> value2 = new ArrayList();
                                cf.execute("CREATE TABLE OTHER_INFO (CONSENT_FLG integer, LAST_DISP_NAME text, PROT_DISP_BAIRITSU text, "+tmpColumnStr+" integer) ",
                                        param2, value2);
                                ArrayList<Object> param3 = new ArrayList();
                                ArrayList<String> value3 = new ArrayList();
                                cf.execute("INSERT INTO OTHER_INFO (CONSENT_FLG, LAST_DISP_NAME, PROT_DISP_BAIRITSU, "+tmpColumnStr+") SELECT CONSENT_FLG, LAST_DISP_NAME, PROT_DISP_BAIRITSU, prot_font_size FROM TMP_OTHER_INFO ",
                                        param3, value3);
                                ArrayList<Object> param4 = new ArrayList();
                                ArrayList<String> value4 = new ArrayList();
                                cf.execute("DROP TABLE TMP_OTHER_INFO ",
                                        param4, value4);
                            }
                        }
                        catch(Exception e) {
                            //何も処理はしない
                        }

                        // Read, delete and write share one transaction, so a failure in any of
                        // them rolls back to the previous row.
                        cf.beginTransaction();

						// 前回の値を退避
						ArrayList<OtherInfoData> other = new ArrayList<OtherInfoData>();
						OtherInfoDao.read(cf, other);

						String last_disp_name = "";
						String pri_bairitsu_val = "";
						int font_size_val = 0;

						// The local names are crossed: pri_bairitsu_val receives the last display
						// name and last_disp_name receives the magnification. They are passed back
						// in the same crossed order, matching the close button's constructor call,
						// so each value returns to its own position.
						for (OtherInfoData data : other) {
							@SuppressWarnings("unused")
                            int consent = data.getConsent_flg();
							pri_bairitsu_val = data.getLast_disp_name();
							last_disp_name = data.getProt_disp_bairitsu();
							font_size_val = data.getProt_font_size();
						}

						// OTHER_INFOに挿入する値.
						int flg = (chksave.isChecked()) ? 1 : 0;
						// Only the consent flag changes, 1 when the box is ticked and 0 otherwise.
						// The other three values are the ones just read, or empty strings and 0
						// when the table had no row.
						OtherInfoData data = new OtherInfoData(flg, pri_bairitsu_val, last_disp_name, font_size_val);

						// Delete then write keeps OTHER_INFO at one row, which the last-row-wins
						// reads in this class depend on.
						OtherInfoDao.delete(cf);
						OtherInfoDao.write(cf, data);

                        cf.Commit();
                    } catch (Exception e) {
                        // Builds a "class/method:line" tag for this spot from a fresh stack trace
                        // and logs it with the exception text at level 4.
                        clsLog.write(4,new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),e.toString());
                        clsMessage.show(FirstActivity.this, "エラー", "エラーが発生しました");
						// Rollback undoes the partial delete or write. The return skips
						// checkLicense, and finally still closes the connection.
						cf.Rollback();
                        return;
                    }

                } finally {
                    if (cf != null) {
                        cf.DBclose();
                    }
                }

                // Runs only after a successful commit. auto_link receives the field chksave read
                // in onCreate, not the box just ticked.
                checkLicense();
            }
        });

        // Close: rewrites the existing row unchanged, keeping its consent flag, then finishes the
        // screen. finish sits in finally, so the screen also closes when the save fails and the
        // error dialog is shown.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clsSQLite cf = new clsSQLite(FirstActivity.this, "ACT.db", 1);

                try {
                    cf.DBOpen();
                    // The transaction starts before the read, so the delete and rewrite below take
                    // effect together or not at all.
                    cf.beginTransaction();

                    // 値を退避.
                    ArrayList<OtherInfoData> other = new ArrayList<OtherInfoData>();
                    OtherInfoDao.read(cf, other);

                    int flg = 0;
                    String last_disp_name = "";
                    String pri_bairitsu_val = "";
					int font_size_val = 0;
                    for (OtherInfoData data : other) {
						flg = data.getConsent_flg();
						last_disp_name = data.getLast_disp_name();
						pri_bairitsu_val = data.getProt_disp_bairitsu();
						font_size_val = data.getProt_font_size();
                    }
					// Same positional order as the agree path: flag, last display name,
					// magnification, font size.
					OtherInfoData data = new OtherInfoData(flg, last_disp_name, pri_bairitsu_val, font_size_val);

                    OtherInfoDao.delete(cf);
                    OtherInfoDao.write(cf, data);

                    cf.Commit();
                } catch (Exception e) {
                    clsLog.write(4,new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),e.toString());
                    clsMessage.show(FirstActivity.this, "エラー", "エラーが発生しました");
                    cf.Rollback();
                    return;
                } finally {
                    if (cf != null) {
                        cf.DBclose();
                    }
                    // 画面を閉じる
                    FirstActivity.this.finish();
                }
            }

        });

    }

    @Override
    protected void onStart() {
        // At startup this runs after any checkLicense call made from onCreate, so its TrialFLG
        // write is the later one. It also runs each time the screen returns to view.
        super.onStart();
        // 登録済みのライセンスキー
        String license_key1 = get_ACT_KEY(getApplicationContext());

        // キー日付の確認
        date = get_KEY_DATE(getApplicationContext());

        // 過去にライセンスキーが登録されていた場合、ライセンスをチェックする
        if (!(date.equals(""))) {
            // 値が改ざんされていないかを確認する。
            String tmpChk = Common.convert(Integer.toHexString(date.hashCode()).toUpperCase());
            // A key date counts only when the stored key equals this derived value. The date's
            // hashCode is turned into upper-case hex and passed through Common.convert. A fixed
            // suffix is appended, and the result is hashed again into upper-case hex. Trimming and
            // upper-casing the stored key make the comparison ignore case and surrounding spaces.
            String chk = Integer.toHexString((tmpChk + "license_salt_placeholder").hashCode()).toUpperCase();
            if (license_key1.trim().toUpperCase().equals(chk) == false) {
                set_pref("TrialFLG", 0);
                setTitle(R.string.app_name_otamesi);
            } else {
                set_pref("TrialFLG", 1);
                setTitle(R.string.app_name);

                // The licence is bound to the Wi-Fi MAC. The first nonempty address seen is
                // stored. A later different address reverts to trial and clears MAC, key and date,
                // so the next start uses the split check. With Wi-Fi off or an empty address
                // nothing is compared.
                WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (wm.isWifiEnabled()) {
                    String macaddress = wm.getConnectionInfo().getMacAddress();
                    if (!macaddress.equals("") && !macaddress.equals(get_MAC(getApplicationContext()))) {
                        // MACアドレスが一致しない場合
                        if (get_MAC(getApplicationContext()).equals("")) {
                            set_MAC(getApplicationContext(), macaddress);
                        } else {
                            set_pref("TrialFLG", 0);
                            setTitle(R.string.app_name_otamesi);
                            set_MAC(getApplicationContext(), "");
                            set_ACT_KEY(getApplicationContext(), "");
                            set_KEY_DATE(getApplicationContext(), "");
                        }
                    }
                }
            }
        } else {
            // Licensed only when both the stored key and the stored MAC split on "/" into at least
            // two parts; getLicenseKeyFromDb shows worked cases.
            String[] keyParts = getLicenseKeyFromDb();
            String[] deviceParts = getDeviceKeyFromDb();
            boolean isLicensed = false;

            if (keyParts != null && keyParts.length >= 2) {
                if (deviceParts != null && deviceParts.length >= 2) {
                    isLicensed = true;
                }
            }

            TextView txttitle_name_ = (TextView) findViewById(R.id.txttitle_name);
            if (txttitle_name_ != null) {
                txttitle_name_.setText("");
            }
            /*
             * バージョン名の取得
             */
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }

            // The title is the app name plus "ver" and the package version name. The trial label
            // is appended when not licensed.
            if (isLicensed) {
                set_pref("TrialFLG", 1);
                ((TextView) findViewById(R.id.txttitle_name)).setText(getString(R.string.app_name) + "ver" + packageInfo.versionName);
            } else {
                set_pref("TrialFLG", 0);
                ((TextView) findViewById(R.id.txttitle_name)).setText(getString(R.string.app_name) + "ver" + packageInfo.versionName + " " + getString(R.string.app_name_otamesi));
            }
            // The site-name label is cleared on this path.
            TextView tv = (TextView) findViewById(R.id.txtgenba_name);
            tv.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 repeats onStart's split check to refresh TrialFLG and the title; any
        // other code goes straight to super.
        if (requestCode == 1) {
            String[] keyParts = getLicenseKeyFromDb();
            String[] deviceParts = getDeviceKeyFromDb();
            boolean isLicensed = false;

            if (keyParts != null && keyParts.length >= 2) {
                if (deviceParts != null && deviceParts.length >= 2) {
                    isLicensed = true;
                }
            }

            TextView txttitle_name2 = (TextView) findViewById(R.id.txttitle_name);
            if (txttitle_name2 != null) {
                txttitle_name2.setText("");
            }

            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }

            if (isLicensed) {
                set_pref("TrialFLG", 1);
                ((TextView) findViewById(R.id.txttitle_name)).setText(getString(R.string.app_name) + "ver" + packageInfo.versionName);
            } else {
                set_pref("TrialFLG", 0);
                ((TextView) findViewById(R.id.txttitle_name)).setText(getString(R.string.app_name) + "ver" + packageInfo.versionName + " " + getString(R.string.app_name_otamesi));
            }
            TextView tv = (TextView) findViewById(R.id.txtgenba_name);
            tv.setText("");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

	/**
	 * ライセンスキーの取得
	 */
	private String get_ACT_KEY(Context c) {
		// Returns the KEY of the last row read. It returns an empty string when the table has no
		// rows or when the database cannot be opened; in the second case an error dialog is shown
		// first.
		String tmp = "";
		AlertDialog.Builder myadd = new AlertDialog.Builder(c);
		SQLite s = new SQLite(c, "ACT.db", 1);
		SQLiteDatabase db = null;
		try
		{
			db = s.getWritableDatabase();
		}catch (SQLiteException  e)
		{
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return "";
		}

		Cursor c1 = db.rawQuery("SELECT KEY FROM ACT_KEY " ,new String[]{});
		boolean flg = c1.moveToFirst();
		while(flg){
			tmp = c1.getString(0).toString();
			flg = c1.moveToNext();
		}
		// Cursor, database and helper are closed on this path before the value is returned.
		c1.close();
		db.close();
		s.close();
		return tmp;
	}

	/**
	 * ライセンスキーの登録
	 */
	public boolean set_ACT_KEY(Context c,String key) {
		AlertDialog.Builder myadd = new AlertDialog.Builder(c);
		SQLite s = new SQLite(c, "ACT.db", 1);
		SQLiteDatabase db = null;
		try
		{
			db = s.getWritableDatabase();
		}catch (SQLiteException  e)
		{
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return false;
		}

		// Rows are counted before the transaction begins, so the DELETE runs only when there is
		// something to remove.
		int cnt = 0;
		Cursor c1 = db.rawQuery("SELECT KEY FROM ACT_KEY " ,new String[]{});
		boolean flg = c1.moveToFirst();
		while(flg){
			cnt ++;
			flg = c1.moveToNext();
		}
		c1.close();
		//昔のキー情報を削除
		db.beginTransaction();
		// Every error path ends the transaction without marking it successful, so an earlier
		// delete is rolled back along with the failed step, and false is returned.
		if(cnt > 0){
			try{
				db.execSQL("DELETE FROM ACT_KEY");
			}
			catch(SQLiteException   e)
			{
				db.endTransaction();
				myadd.setTitle("エラー");
				myadd.setMessage(e.toString());
				myadd.setPositiveButton("OK", null);
				myadd.create();
				myadd.show();
				return false;
			}
		}

		// カラム追加（既に存在する場合はエラーになるが無視）
		try{
			// Adds licence_datetime on the first call. On later calls this statement fails and the
			// failure is ignored, so the insert below can name the column.
			db.execSQL("alter table ACT_KEY add column licence_datetime text ");
		} catch (Exception e) {
			// already exists
		}

		// 新しいキー情報を登録
		String a;
		// An empty key, as onStart writes on MAC mismatch, stores an empty licence_datetime. Any
		// other key stores SQLite's datetime('now'), UTC text in YYYY-MM-DD HH:MM:SS form. The key
		// is placed in the SQL text after Common.sanitize.
		if ("".equals(key)) {
			// キー削除時は datetime を空で保存
			a = "INSERT INTO ACT_KEY (KEY, licence_datetime) VALUES ('" + Common.sanitize(key) + "', '')";
		} else {
			// キー登録時は登録日時を記録
			a = "INSERT INTO ACT_KEY (KEY, licence_datetime) VALUES ('" + Common.sanitize(key) + "', datetime('now'))";
		}
		try{
			db.execSQL(a);
		}
		catch(SQLiteException   e)
		{
			db.endTransaction();
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return false;
		}

		// Marking success before endTransaction commits the delete and insert together.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		s.close();
		return true;
	}

	/**
	 * キー日付の取得
	 */
	private String get_KEY_DATE(Context c) {
		// Returns the DAY of the last row read, or an empty string; onStart treats the empty
		// string as "no key date".
		String tmp = "";
		AlertDialog.Builder myadd = new AlertDialog.Builder(c);
		SQLite s = new SQLite(c, "ACT.db", 1);
		SQLiteDatabase db = null;
		try
		{
			db = s.getWritableDatabase();
		}catch (SQLiteException  e)
		{
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return "";
		}

		Cursor c1 = db.rawQuery("SELECT DAY FROM KEY_DATE " ,new String[]{});
		boolean flg = c1.moveToFirst();
		while(flg){
			tmp = c1.getString(0).toString();
			flg = c1.moveToNext();
		}
		c1.close();
		db.close();
		s.close();
		return tmp;
	}

	/**
	 * キー日付の登録
	 */
	public boolean set_KEY_DATE(Context c,String day) {
		AlertDialog.Builder myadd = new AlertDialog.Builder(c);
		SQLite s = new SQLite(c, "ACT.db", 1);
		SQLiteDatabase db = null;
		try
		{
			db = s.getWritableDatabase();
		}catch (SQLiteException  e)
		{
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return false;
		}

		// Same replace-all pattern as set_ACT_KEY, but the value is bound through "?" rather than
		// placed in the SQL text.
		int cnt = 0;
		Cursor c1 = db.rawQuery("SELECT DAY FROM KEY_DATE " ,new String[]{});
		boolean flg = c1.moveToFirst();
		while(flg){
			cnt ++;
			flg = c1.moveToNext();
		}
		c1.close();
		//昔のキー情報を削除
		db.beginTransaction();
		if(cnt > 0){
			try {
				db.execSQL("DELETE FROM KEY_DATE");
			}
			catch(SQLiteException   e)
			{
				db.endTransaction();
				myadd.setTitle("エラー");
				myadd.setMessage(e.toString());
				myadd.setPositiveButton("OK", null);
				myadd.create();
				myadd.show();
				return false;
			}
		}

		// 新しいキー情報を登録
		String a = "INSERT INTO KEY_DATE VALUES (?)";
		try{
			// String.valueOf turns a null day into the text "null", which onStart would then read
			// as a nonempty key date.
			db.execSQL(a, new Object[] { String.valueOf(day) });
		}
		catch(SQLiteException   e)
		{
			db.endTransaction();
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return false;
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		s.close();
		return true;
	}

	/**
	 * MACアドレスの取得
	 */
	private String get_MAC(Context c) {
		// An empty result means no device is bound yet; onStart takes that as permission to store
		// the current MAC.
		String tmp = "";
		AlertDialog.Builder myadd = new AlertDialog.Builder(c);
		SQLite s = new SQLite(c, "ACT.db", 1);
		SQLiteDatabase db = null;
		try
		{
			db = s.getWritableDatabase();
		}catch (SQLiteException  e)
		{
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return "";
		}

		Cursor c1 = db.rawQuery("SELECT MC FROM DDACAM " ,new String[]{});
		boolean flg = c1.moveToFirst();
		while(flg){
			tmp = c1.getString(0).toString();
			flg = c1.moveToNext();
		}
		c1.close();
		db.close();
		s.close();
		return tmp;
	}

	/**
	 * MACアドレスの登録
	 */
	public boolean set_MAC(Context c,String MAC) {
		AlertDialog.Builder myadd = new AlertDialog.Builder(c);
		SQLite s = new SQLite(c, "ACT.db", 1);
		SQLiteDatabase db = null;
		try
		{
			db = s.getWritableDatabase();
		}catch (SQLiteException  e)
		{
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return false;
		}

		// Replaces all DDACAM rows with one. Passing an empty string, as onStart does on mismatch,
		// leaves a single empty row that get_MAC returns as unbound.
		int cnt = 0;
		Cursor c1 = db.rawQuery("SELECT MC FROM DDACAM " ,new String[]{});
		boolean flg = c1.moveToFirst();
		while(flg){
			cnt ++;
			flg = c1.moveToNext();
		}
		c1.close();
		//昔のキー情報を削除
		db.beginTransaction();
		if(cnt > 0){
			try{
				db.execSQL("DELETE FROM DDACAM");
			}
			catch(SQLiteException   e)
			{
				db.endTransaction();
				myadd.setTitle("エラー");
				myadd.setMessage(e.toString());
				myadd.setPositiveButton("OK", null);
				myadd.create();
				myadd.show();
				return false;
			}
		}

		// 新しいキー情報を登録
		String a = "INSERT INTO DDACAM VALUES (?)";
		try{
			// A null MAC is stored as the text "null" through String.valueOf, as in set_KEY_DATE.
			db.execSQL(a, new Object[] { String.valueOf(MAC) });
		}
		catch(SQLiteException e)
		{
			db.endTransaction();
			myadd.setTitle("エラー");
			myadd.setMessage(e.toString());
			myadd.setPositiveButton("OK", null);
			myadd.create();
			myadd.show();
			return false;
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		s.close();
		return true;
	}

	/**
	 * Both branches open MenuActivity with the same auto_link extra. Only TrialFLG differs: 1 when
	 * both stored strings split into two or more parts, otherwise 0.
	 */
	private void checkLicense() {
		String[] keyParts = getLicenseKeyFromDb();
		String[] deviceParts = getDeviceKeyFromDb();
		boolean isLicensed = false;
		if (keyParts != null && keyParts.length >= 2) {
			if (deviceParts != null && deviceParts.length >= 2) {
				isLicensed = true;
			}
		}

		if (isLicensed) {
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			intent.putExtra("auto_link", chksave);
			startActivity(intent);
			set_pref("TrialFLG", 1);
		} else {
			set_pref("TrialFLG", 0);
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			intent.putExtra("auto_link", chksave);
			startActivity(intent);
		}
	}

	/**
	 * 登録済みライセンスキーを"/"で分割して取得
	 */
	private String[] getLicenseKeyFromDb() {
		// split with limit -1 keeps trailing empty parts. "A/B" gives two parts; "A/" gives "A"
		// and an empty string, still two. An empty stored key gives one empty part, which counts
		// as unlicensed.
		String license = get_ACT_KEY(this);
		if (license == null) {
			return null;
		}
		return license.split("/", -1);
	}

	/**
	 * 登録済みMACアドレスを"/"で分割して取得
	 */
	private String[] getDeviceKeyFromDb() {
		// The same split rule applies to the stored device string: a plain MAC address with no "/"
		// yields one part and fails the two-part test.
		String device = get_MAC(this);
		if (device == null) {
			return null;
		}
		return device.split("/", -1);
	}

}
