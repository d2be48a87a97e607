/*
 * Launches the app, prints the disclaimer screen's text, agrees, then prints the top menu's text.
 */
package activity.sokuryouV2;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：StartApp
 *　クラス説明   ：アプリの起動（mvn -B -q test -Dtest=StartApp）。免責事項とトップメニューを表示する
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// AppDriver.launch returns the first activity shown, the disclaimer screen.
		Activity first = AppDriver.launch();
		System.out.println("==== " + first.getClass().getSimpleName() + " ====\n" + AppDriver.texts(first));
		AppDriver.click(first, R.id.btn);
		MenuActivity menu = AppDriver.next(first, MenuActivity.class);
		System.out.println("==== " + menu.getClass().getSimpleName() + " ====\n" + AppDriver.texts(menu));
	}
}
