/*
 * Drives the app under Robolectric to check that the two point call-up dialogs copy a stored point
 * into the calling screen's fields. One test picks a prefix and then a point from two successive
 * list dialogs and reads the instrument X/Y. The other picks a station row and reads the station
 * number and added distance. Each test builds its own site and route through the AppDriver helpers
 * and reuses the dialog-picking helpers from ZahyouJobsTest.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static activity.sokuryouV2.ZahyouJobsTest.addPoint;
import static activity.sokuryouV2.ZahyouJobsTest.pickDialogItem;
import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：YobidasiTest
 *　クラス説明   ：座標呼出ダイアログ（Zahyou_yobidasi・Zahyou_yobidasi2）で呼び出した点が画面の欄に入ることを確かめる
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class YobidasiTest {

	/** 幅杭逆計算（Zahyou_yobidasi）：器械点の呼出で、座標追加した路線の冠 No. の点 No.9 が器械点 X/Y に入る（一覧の行とメモ付きの表示名から点名を取る）。 */
	@Test
	public void zahyouYobidasiFillsKikaiPoint() throws Exception {
		MenuActivity2 m2 = route(sinkiGenba(start(), "呼出幅逆"), "No.", "0");
		addPoint(m2, "No.", "9", "10.5", "20.25");
		HabaGyakuSelectActivity hs = keisan(m2, 4, HabaGyakuSelectActivity.class);
		clickRow(hs, R.id.list, 0);
		HabaGyakuActivity h = next(hs, HabaGyakuActivity.class);
		click(h, R.id.btnSelectKikai);
		// The first dialog lists prefixes and the second lists the points under the chosen one, so
		// two picks are needed in this order.
		pickDialogItem("No.");
		pickDialogItem("No.9");
		assertEquals("10.5,20.25", field(h, R.id.kikai_x) + "," + field(h, R.id.kikai_y));
	}

	/** 路肩の幅杭（Zahyou_yobidasi2）：測点の呼出で No.2（追加距離 40、測点間隔 20）が No. 2・追加 0.000 として入る。 */
	@Test
	public void zahyouYobidasi2FillsStation() throws Exception {
		HabakuiSelectActivity hs = keisan(route(sinkiGenba(start(), "呼出幅杭", 0, "3"), null, "10"), 3, HabakuiSelectActivity.class);
		clickRow(hs, R.id.list, 3);
		HabakuiSelectTourokuActivity ht = next(hs, HabakuiSelectTourokuActivity.class);
		((RadioGroup) ht.findViewById(R.id.radioGroup)).check(R.id.rbRokata);
		Habakui4Activity h4 = next(ht, Habakui4Activity.class);
		click(h4, R.id.name);
		// pickDialogItem matches on leading text, and the trailing space keeps "No.2 " from
		// matching a longer row such as No.20.
		pickDialogItem("No.2 ");
		assertEquals("2,0.000", field(h4, R.id.no) + "," + field(h4, R.id.tuika));
	}
}
