/*
 * Drives the app's site jobs the way a user would, while the app stays in trial mode: site
 * creation, copy, open, edit and delete, full and per-site backup, restore and add, SIMA import,
 * license activation, help and input mode. Each test builds its state through sinkiGenba and the
 * AppDriver screen helpers. It then checks the outcome in four places: dialog text, the "pref"
 * shared preferences, SQL on the app database through one, and ACT.db through act. The static
 * helpers at the bottom are also imported by ShellRulesTest. backupMenu feeds backupAll, and
 * simaImportAsk feeds simaImport. waitDialog is needed wherever the app shows its dialog only
 * after work done off the main thread.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;

import common.Common;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/*
 ********************************************************************************
 *　クラス名     ：ShellJobsTest
 *　クラス説明   ：現場・バックアップ・SIMA取込・ライセンス認証・体験版制限・ヘルプ・入力モードの
 *                 各ジョブをランチャーから画面どおりに通すテスト（体験版のまま）
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Alias for the positive button, passed to clickDialog to answer "はい" on confirmation dialogs.
     */
    static final int YES = DialogInterface.BUTTON_POSITIVE;

    /** 新規作成 → 現場名 → 登録 → 「登録しました」→ MenuActivity2。m_genba と冠の初期行ができる. */
    @Test public void newSite() {
        // The first site registered gets id 1; the expected row shows the defaults the form
        // leaves: rounding 四捨五入, 3 display digits, program_mode 0.
        sinkiGenba(start(), "現場A");
        assertEquals("現場A|四捨五入|3|0", one("SELECT genba_name||'|'||marume||'|'||marume_num||'|'||program_mode FROM m_genba WHERE id=1"));
        // Registering a site must also seed its kanmuri rows, so any positive count passes.
        assertTrue(Integer.parseInt(one("SELECT COUNT(*) FROM m_kanmuri WHERE genba_id=1")) > 0);
    }

    /** 現場を開く → 2行目をタップ → 設定にその現場を保存して MenuActivity2. */
    @Test public void openSite() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        sinkiGenba(menu, "現場B");
        // Row 3 of the top menu leads to GenbaActivity for opening a site; in its list, row 1 is
        // the second site created, 現場B.
        clickRow(menu, R.id.list, 3);
        GenbaActivity genba = next(menu, GenbaActivity.class);
        clickRow(genba, R.id.delete_list, 1);
        next(genba, MenuActivity2.class);
        // GenbaID 2 proves the second registration got id 2 and that opening writes both the id
        // and the name into prefs.
        assertEquals(2, pref(genba).getInt("GenbaID", 0));
        assertEquals("現場B", pref(genba).getString("Genba_Name", ""));
    }

    /** 現場データ編集 → 現場名を変えて登録. */
    @Test public void editSite() {
        MenuActivity2 m2 = sinkiGenba(start(), "現場A");
        // On MenuActivity2, row 4 opens SinkiActivity already filled with the current site, which
        // the next assertion checks.
        clickRow(m2, R.id.list, 4);
        SinkiActivity sinki = next(m2, SinkiActivity.class);
        assertEquals("現場A", field(sinki, R.id.sinki_genba_name1));
        type(sinki, R.id.sinki_genba_name1, "現場B");
        click(sinki, R.id.sinki_genba_btn1);
        clickDialog(YES);
        // group_concat over the whole table returns a single name, so the edit updated the
        // existing row instead of adding one.
        assertEquals("現場B", one("SELECT group_concat(genba_name) FROM m_genba"));
    }

    /** 登録現場コピー → 元の現場の測点と冠を写す。使用回数は現場コピー（種別3）で数える. */
    @Test public void copySite() throws Exception {
        MenuActivity menu = start();
        // Import one point into site 1 first, so the copy has a coordinate row to carry over.
        simaImport(sinkiGenba(menu, "現場A"), "A01,1,P1,100.5,200.25,3.5,");
        clickRow(menu, R.id.list, 2);
        GenbaCopyActivity copy = next(menu, GenbaCopyActivity.class);
        // Row 0 of the copy list is the source site 現場A; copy_btn then asks for the new site's
        // name in SinkiActivity.
        clickRow(copy, R.id.list, 0);
        click(copy, R.id.copy_btn);
        SinkiActivity sinki = next(copy, SinkiActivity.class);
        type(sinki, R.id.sinki_genba_name1, "現場A2");
        click(sinki, R.id.sinki_genba_btn1);
        clickDialog(YES);
        // The copy became genba_id 2 and holds the imported point with the same name and X value.
        assertEquals("P1|100.5", one("SELECT point_name||'|'||x_zahyou FROM d_zahyou WHERE genba_id=2"));
        assertEquals(one("SELECT COUNT(*) FROM m_kanmuri WHERE genba_id=1"), one("SELECT COUNT(*) FROM m_kanmuri WHERE genba_id=2"));
        // TRIAL_LIMIT_INFO lives in ACT.db, not the app database. The result "3" means one usage
        // row of type 3 and no row of type 1, although two sites now exist.
        assertEquals("3", act("SELECT group_concat(type) FROM TRIAL_LIMIT_INFO WHERE type IN (1,3)"));
    }

    /** 現場を削除 → 1行目を選ぶ → 削除 → はい：その現場の行がどの表からも消える. */
    @Test public void deleteSites() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        sinkiGenba(menu, "現場B");
        // Row 4 of the top menu opens GenbaActivity in delete mode; delete_list row 0 is 現場A (id
        // 1).
        clickRow(menu, R.id.list, 4);
        GenbaActivity del = next(menu, GenbaActivity.class);
        clickRow(del, R.id.delete_list, 0);
        click(del, R.id.delete_btn);
        clickDialog(YES);
        // The expected text is the dialog title and message joined by a newline.
        assertEquals("確認\n削除しました", dialogText());
        assertEquals("現場B", one("SELECT group_concat(genba_name) FROM m_genba"));
        // Deleting the site also removes its kanmuri rows, not only the m_genba row.
        assertEquals("0", one("SELECT COUNT(*) FROM m_kanmuri WHERE genba_id=1"));
    }

    /** バックアップ → 作成 → 一括 → 名前 → <SD>/測量マスターver.2/BackUP/bk1.db ができる. */
    @Test public void backupAll() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        // Row 0 of the backup menu is the full backup; after confirming, the name typed becomes
        // the file name bk1.db.
        backupAll(menu, "bk1");
        assertEquals("確認\n作成しました", dialogText());
        // Reads the written backup file directly and read-only; one(b, ...) queries that database
        // instead of the app's.
        SQLiteDatabase b = SQLiteDatabase.openDatabase(backupFile("bk1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals("現場A", one(b, "SELECT group_concat(genba_name) FROM m_genba"));
        } finally {
            // Closed in finally so a failed assertion does not leave the backup file open.
            b.close();
        }
    }

    /** 取り込み → リストア：SOKURYOU.db がバックアップの内容に戻る. */
    @Test public void restoreBackup() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        backupAll(menu, "bk1");
        // 現場B is added after the backup, so a correct restore must drop it again.
        sinkiGenba(menu, "現場B");
        // Import row 1 is restore; bk1 is the only backup file, so it is the first item chosen.
        importBackup(menu, 1);
        // Only 現場A remains, so the whole database was replaced by the backup's contents.
        assertEquals("現場A", one("SELECT group_concat(genba_name) FROM m_genba"));
    }

    /** 取り込み → 追加：バックアップの現場が新しい現場IDで加わる. */
    @Test public void addBackup() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        backupAll(menu, "bk1");
        // Import row 0 is add, which keeps the existing site and appends the backup's sites.
        importBackup(menu, 0);
        // The ordered subquery fixes the group_concat order by id; the appended copy of 現場A gets
        // the next id, 2.
        assertEquals("1:現場A,2:現場A", one("SELECT group_concat(id||':'||genba_name) FROM (SELECT * FROM m_genba ORDER BY id)"));
        // The added site brings the same number of kanmuri rows as the original.
        assertEquals(one("SELECT COUNT(*) FROM m_kanmuri WHERE genba_id=1"), one("SELECT COUNT(*) FROM m_kanmuri WHERE genba_id=2"));
    }

    /** SIMA取込：Shift_JIS の A01 行を選んだ冠で d_zahyou に保存する（全角の点名は半角に）. */
    @Test public void simaImport() throws Exception {
        MenuActivity2 m2 = sinkiGenba(start(), "現場A");
        // The A00 header is skipped, lines end in CRLF, the first point name is full-width Ｐ１, and
        // the second A01 line has an empty height; the return value is the kanmuri id picked
        // during import.
        int kanmuri = simaImport(m2, "A00,テスト,\r\nA01,1,Ｐ１,100.5,200.25,3.5,\r\nA01,2,P2,110,210,,");
        assertEquals("確認\n取り込みました", dialogText());
        // P1 is expected half-width, and the empty height shows as nothing between pipes
        // ("P2|110|210||"). Rows are ordered by sort1, i.e. file order.
        assertEquals("P1|100.5|200.25|3.5|" + kanmuri + ",P2|110|210||" + kanmuri, one(
                "SELECT group_concat(point_name||'|'||x_zahyou||'|'||y_zahyou||'|'||takasa||'|'||kanmuri_id) FROM (SELECT * FROM d_zahyou WHERE genba_id=1 ORDER BY sort1)"));
    }

    /** ライセンス認証は端末IDが読めない新しいAndroidでもサーバ（代替）に届き、その拒否を表示し、お試し版のまま. */
    @Test public void activationRefused() throws Exception {
        MenuActivity menu = start();
        // Revoking READ_PHONE_STATE in the shadow makes the device id unreadable; activation must
        // still reach the server.
        shadowOf((TelephonyManager) menu.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Top-menu row 0 is license activation while the app is still in trial mode.
        clickRow(menu, R.id.list, 0);
        ActivateActivity act = next(menu, ActivateActivity.class);
        click(act, R.id.btn);
        clickDialog(YES);
        // Two text prompts are answered in order, first the number and then the password.
        dialogInput("12345678901");
        dialogInput("pass");
        // The result comes back after network work off the main thread, so waitDialog polls until
        // the 認証結果 dialog shows.
        AlertDialog d = waitDialog("認証結果");
        assertEquals("ライセンス認証エラーです。\nNG", String.valueOf(shadowOf(d).getMessage()));
        // The default -1 tells a missing key apart from 0, so this proves TrialFLG was written as
        // 0 and stayed in trial mode.
        assertEquals(0, pref(act).getInt("TrialFLG", -1));
        // A refused activation stores no key in ACT.db.
        assertEquals("0", act("SELECT COUNT(*) FROM ACT_KEY"));
        act.finish();
        // result hands the finished ActivateActivity's result back to the menu; the activation row
        // must still be listed afterwards.
        result(menu, act);
        assertTrue(texts(menu).contains("- ライセンス認証\n"));
    }

    /** 現場選択のバックアップはその現場だけを書く。体験版では2回目のバックアップで SiteOpenActivity を開いて断る. */
    @Test public void secondBackupRefused() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        sinkiGenba(menu, "現場B");
        // Backup-menu row 1 is the per-site backup; row 1 of its list is 現場B, then confirm and
        // name it g1.
        BackUpMenuActivity bmenu = backupMenu(menu);
        clickRow(bmenu, R.id.list, 1);
        BackUpGenbaActivity genba = next(bmenu, BackUpGenbaActivity.class);
        clickRow(genba, R.id.delete_list, 1);
        clickDialog(YES);
        dialogInput("g1");
        assertEquals("確認\n作成しました", dialogText());
        SQLiteDatabase b = SQLiteDatabase.openDatabase(backupFile("g1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // The per-site file holds only the chosen site, not 現場A.
            assertEquals("現場B", one(b, "SELECT group_concat(genba_name) FROM m_genba"));
        } finally {
            b.close();
        }
        // The second backup, here a full one, is refused in trial mode by opening SiteOpenActivity
        // instead of writing a file.
        clickRow(bmenu, R.id.list, 0);
        clickDialog(YES);
        next(bmenu, SiteOpenActivity.class);
        assertEquals("確認\nバックアップを作成しますか？", dialogText());
    }

    /** オプションメニューでヘルプ画面を開く. */
    @Test public void help() {
        MenuActivity menu = start();
        // Index 0 is the first options-menu item, which opens HelpActivity.
        shadowOf(menu).clickMenuItem(0);
        assertTrue(field(next(menu, HelpActivity.class), R.id.help).contains("トップメニュー"));
    }

    /** 測量計算 → 入力モード設定 → プログラムモードで m_genba.program_mode が 1 になる. */
    @Test public void inputMode() {
        MenuActivity2 m2 = sinkiGenba(start(), "現場A");
        // Row 0 of MenuActivity2 is 測量計算; row 0 of KeisanSelectActivity is the input-mode screen.
        clickRow(m2, R.id.list, 0);
        KeisanSelectActivity keisan = next(m2, KeisanSelectActivity.class);
        clickRow(keisan, R.id.list, 0);
        ProgramModeActivity mode = next(keisan, ProgramModeActivity.class);
        click(mode, R.id.program);
        // Pressing the program button writes program_mode 1 on site 1, changed from the 0 that
        // registration sets.
        assertEquals("1", one("SELECT program_mode FROM m_genba WHERE id=1"));
    }

    // ---- このテスト群の小さな補助（画面操作は AppDriver） ----

    static BackUpMenuActivity backupMenu(MenuActivity menu) {
        // Top-menu row 5 opens BackUpActivity, and its row 0 (create) leads to BackUpMenuActivity.
        // This helper is shared by backupAll and the per-site backup tests.
        clickRow(menu, R.id.list, 5);
        BackUpActivity backup = next(menu, BackUpActivity.class);
        clickRow(backup, R.id.list, 0);
        return next(backup, BackUpMenuActivity.class);
    }

    /**
     * Full backup: backup-menu row 0, confirm, then type the file name into the input dialog.
     */
    static void backupAll(MenuActivity menu, String name) {
        clickRow(backupMenu(menu), R.id.list, 0);
        clickDialog(YES);
        dialogInput(name);
    }

    /** バックアップ → 取り込み → 0:追加 / 1:リストア → 先頭のファイル → はい. */
    static void importBackup(MenuActivity menu, int row) {
        // Row 1 of BackUpActivity is import. Dialog item 0 is the first backup file, so callers
        // rely on there being exactly one.
        clickRow(menu, R.id.list, 5);
        BackUpActivity backup = next(menu, BackUpActivity.class);
        clickRow(backup, R.id.list, 1);
        BackUpInpMenuActivity inp = next(backup, BackUpInpMenuActivity.class);
        clickRow(inp, R.id.list, row);
        clickDialogItem(0);
        clickDialog(YES);
    }

    /** SIMA取込して「取り込みました」を待つ。選んだ冠IDを返す. */
    static int simaImport(MenuActivity2 m2, String sima) throws Exception {
        // Waits for the 確認 dialog that appears once the import thread finishes. simaOverwriteAsked
        // calls simaImportAsk directly, so it can answer the overwrite prompt first.
        int kanmuri = simaImportAsk(m2, sima);
        waitDialog("確認");
        return kanmuri;
    }

    /** SIMA取込フォルダにファイルを置き、SIMA取込 → そのファイル → 先頭の冠 を選ぶ。選んだ冠IDを返す. */
    static int simaImportAsk(MenuActivity2 m2, String sima) throws Exception {
        // Writes the text as Shift_JIS to t.sim in the SIMA import folder, replacing any earlier
        // file of that name.
        try (FileOutputStream out = new FileOutputStream(new File(Common.getSDPath() + "/測量マスターver.2/SIMA取込/t.sim"))) {
            out.write(sima.getBytes("Shift_JIS"));
        }
        // Row 5 of MenuActivity2 starts the import. The first dialog item is the file, and the
        // next dialog's first item is a kanmuri.
        clickRow(m2, R.id.list, 5);
        clickDialogItem(0);
        // The kanmuri label is read before choosing it, because choosing closes the dialog.
        String first = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
        clickDialogItem(0);
        // Looks the label up by name within the current site from prefs GenbaID, turning it into
        // the kanmuri_id that callers compare with d_zahyou.
        return Integer.parseInt(one("SELECT kanmuri_id FROM m_kanmuri WHERE genba_id=" + pref(m2).getInt("GenbaID", 0) + " AND kanmuri_name='" + first + "'"));
    }

    /** 別スレッドの処理のあとで出るダイアログを待つ. */
    static AlertDialog waitDialog(String title) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so posted
        // UI work runs, then accepts the latest dialog only if it is showing with the wanted
        // title.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) return d;
            Thread.sleep(50);
        }
        // Fails the test by name rather than returning null.
        throw new AssertionError("ダイアログが出ない: " + title);
    }

    /**
     * The app's private "pref" file, where GenbaID, Genba_Name and TrialFLG are read.
     */
    static android.content.SharedPreferences pref(Activity a) {
        return a.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * Backup files are expected at <SD>/測量マスターver.2/BackUP/<name>.db, under the path
     * Common.getSDPath() returns.
     */
    static File backupFile(String name) {
        return new File(Common.getSDPath() + "/測量マスターver.2/BackUP/" + name + ".db");
    }

    /** ACT.db の1行1列目. */
    static String act(String sql) {
        // Opens ACT.db, the separate database holding ACT_KEY and TRIAL_LIMIT_INFO; it is closed
        // in finally after the first cell is read.
        SQLiteDatabase db = org.robolectric.RuntimeEnvironment.getApplication().openOrCreateDatabase("ACT.db", 0, null);
        try {
            return one(db, sql);
        } finally {
            db.close();
        }
    }
}
