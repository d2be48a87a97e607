/*
 * Checks start-up from the launcher. On first launch the disclaimer shows without any dialog, and
 * agreeing leads to the top menu. Ticking "save" before agreeing makes the next launch go straight
 * to the menu with auto_link 1. Declining finishes the screen. FirstActivity also starts without
 * the SD card that Robolectric lacks by default.
 */
package activity.sokuryouV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：StartTest
 *　クラス説明   ：ランチャーから免責事項を開き、同意してトップメニューの行が出ることを確かめる
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void consentLeadsToMenuRows() {
		Activity first = AppDriver.launch();
		assertTrue(first instanceof FirstActivity);
		assertTrue(AppDriver.texts(first).contains("本ソフトウェアの運用について"));
		// dialogText gives "" when no dialog is showing, so a first launch raises none.
		assertEquals("初回起動でダイアログが出ない", "", AppDriver.dialogText());

		AppDriver.click(first, R.id.btn);
		MenuActivity menu = AppDriver.next(first, MenuActivity.class);
		String t = AppDriver.texts(menu);
		assertTrue(t, t.contains("トップメニュー"));
		// Checks the first five top-menu entries in order, one per line.
		assertTrue(t, t.contains("- 新規作成\n- 登録現場コピー\n- 現場を開く\n- 現場を削除\n- バックアップ"));
	}

	@Test
	public void tickedConsentSkipsTheDisclaimerNextLaunch() {
		Activity first = AppDriver.launch();
		((android.widget.CheckBox) first.findViewById(R.id.chksave)).setChecked(true);
		AppDriver.click(first, R.id.btn);
		AppDriver.next(first, MenuActivity.class);

		// 二回目の起動は免責事項を出さず、そのままトップメニューへ進む
		Activity again = AppDriver.launch();
		MenuActivity menu = AppDriver.next(again, MenuActivity.class);
		// The skipped launch passes auto_link 1 to MenuActivity; the default 0 would mean the
		// extra was missing.
		assertEquals(1, menu.getIntent().getIntExtra("auto_link", 0));
	}

	@Test
	public void declineClosesWithoutError() {
		Activity first = AppDriver.launch();
		// btn2 is the decline button; it finishes the activity without showing an error dialog.
		AppDriver.click(first, R.id.btn2);
		assertTrue(first.isFinishing());
		assertEquals("", AppDriver.dialogText());
	}

	@Test
	public void withoutCardTheDisclaimerStillShows() {
		// SD カード未装着（Robolectric の既定）でも落ちずに免責事項を表示する
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertTrue(AppDriver.texts(first).contains("本ソフトウェアの運用について"));
	}
}
