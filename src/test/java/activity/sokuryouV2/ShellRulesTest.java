/*
 * Covers the guards the site jobs rely on: an empty site name, a non-numeric digit count, a blank
 * backup name, the 31-day trial limit on opening a site, and the overwrite prompt in SIMA import.
 * Each refusal is checked twice, once by the exact dialog text and once by the absence of any
 * database row, file or started screen. Screen steps come from AppDriver, and backupMenu,
 * backupFile, simaImportAsk and waitDialog come from ShellJobsTest by static import.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static activity.sokuryouV2.ShellJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：ShellRulesTest
 *　クラス説明   ：現場ジョブが頼る規則と異常系（空の現場名、体験版の期限、SIMA取込の上書き確認）
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    /** 現場名が空なら登録せずにメッセージを出す. */
    @Test public void emptySiteNameRefused() {
        MenuActivity menu = start();
        clickRow(menu, R.id.list, 1);
        SinkiActivity sinki = next(menu, SinkiActivity.class);
        // Registering with the name left empty must stop at validation.
        click(sinki, R.id.sinki_genba_btn1);
        assertEquals("エラー\n現場名を入力してください\n", dialogText());
        // m_genba stays empty, so nothing was inserted before the check failed.
        assertEquals("0", one("SELECT COUNT(*) FROM m_genba"));
    }

    /** 表示桁数が数でない（マイナス記号だけ）なら登録せずにメッセージを出す. */
    @Test public void badDigitsRefused() {
        MenuActivity menu = start();
        clickRow(menu, R.id.list, 1);
        SinkiActivity sinki = next(menu, SinkiActivity.class);
        type(sinki, R.id.sinki_genba_name1, "現場A");
        // A lone "-" is not a number, so the display-digit check rejects it.
        type(sinki, R.id.sinki_genba_marume_num, "-");
        click(sinki, R.id.sinki_genba_btn1);
        assertEquals("エラー\n表示桁数を見直してください\n", dialogText());
        assertEquals("0", one("SELECT COUNT(*) FROM m_genba"));
    }

    /** 現場選択のバックアップで名前が空白だけならファイルを作らずにメッセージを出す. */
    @Test public void blankBackupNameRefused() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        BackUpMenuActivity bmenu = backupMenu(menu);
        clickRow(bmenu, R.id.list, 1);
        BackUpGenbaActivity genba = next(bmenu, BackUpGenbaActivity.class);
        clickRow(genba, R.id.delete_list, 0);
        clickDialog(YES);
        // A name of spaces only is treated as empty.
        dialogInput("   ");
        assertEquals("エラー\nバックアップ名を入力してください", dialogText());
        // No file named ".db" may appear in the backup folder.
        assertFalse(backupFile("").exists());
    }

    /** 体験版では作成から31日を過ぎた現場は開けない. */
    @Test public void expiredSiteRefused() {
        MenuActivity menu = start();
        sinkiGenba(menu, "現場A");
        SQLiteDatabase db = db(menu);
        // Back-dates creation by 40 days in the database, past the 31-day trial limit, without
        // waiting in real time.
        db.execSQL("UPDATE m_genba SET create_datetime = datetime('now', '-40 days')");
        // Closed before the UI reads the table again.
        db.close();
        clickRow(menu, R.id.list, 3);
        GenbaActivity genba = next(menu, GenbaActivity.class);
        clickRow(genba, R.id.delete_list, 0);
        assertTrue(dialogText().startsWith("お知らせ\nこの現場の有効期限は過ぎました。"));
        // The notice is shown instead of leaving for MenuActivity2, so no activity is started.
        assertNull(shadowOf(genba).getNextStartedActivity());
    }

    /** 既にある点名（ファイルでは全角）を取り込むときは上書きを確かめ、はいで同じ測点を上書きする. */
    @Test public void simaOverwriteAsked() throws Exception {
        MenuActivity2 m2 = sinkiGenba(start(), "現場A");
        SQLiteDatabase db = db(m2);
        // Inserts P1 under every kanmuri of site 1, so whichever kanmuri the import picks already
        // holds P1; zahyou_id reuses kanmuri_id.
        db.execSQL("INSERT INTO d_zahyou (genba_id, zahyou_id, kanmuri_id, point_name, x_zahyou, rcl, sort1)"
                + " SELECT 1, kanmuri_id, kanmuri_id, 'P1', '1', '', 1 FROM m_kanmuri WHERE genba_id = 1");
        db.close();
        // Row count before the import, to show later that the overwrite added no row.
        String rows = one("SELECT COUNT(*) FROM d_zahyou");
        // The file spells the point as full-width Ｐ１; it still matches the stored P1, so the
        // prompt appears.
        int kanmuri = simaImportAsk(m2, "A01,1,Ｐ１,100.5,200.25,3.5,");
        assertEquals("確認\nすでに登録されているポイント名があります\n上書きしますか？", dialogText());
        clickDialog(YES);
        waitDialog("確認");
        // Same count and the new X value of 100.5 together show the existing point was replaced
        // rather than duplicated.
        assertEquals(rows, one("SELECT COUNT(*) FROM d_zahyou"));
        assertEquals("100.5", one("SELECT x_zahyou FROM d_zahyou WHERE kanmuri_id = " + kanmuri));
    }
}
