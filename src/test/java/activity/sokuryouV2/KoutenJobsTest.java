/*
 * Robolectric tests that start the launcher, create a site and open one entry of the survey
 * calculation menu. They then fill the intersection, perpendicular, area or corner-cut screens and
 * compare the result text with hand-computed values. Saving goes through the save screens and is
 * checked with SQL on d_zahyou and d_sumikiri*. The private helpers at the end share the
 * navigation: keisan picks the menu row, cornerCut fills the corner-cut input, save and
 * pickKanmuri choose the kanmuri before a save, and row, rows and list read query results.
 */
package activity.sokuryouV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/*
 ********************************************************************************
 *　クラス名     ：KoutenJobsTest
 *　クラス説明   ：交点・垂線・面積・隅切の計算を、ランチャーから画面をたどって確かめる
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class KoutenJobsTest {

	/**
	 * Short alias for the positive dialog button used to confirm prompts.
	 */
	private static final int POS = DialogInterface.BUTTON_POSITIVE;

	/** 直線と直線 (0,0)-(10,10) × (0,10)-(10,0) は (5,5) で交わり、保存画面から d_zahyou に入る。円と直線・円と円・単曲線と直線も手計算と比べる。 */
	@Test
	public void intersections() {
		// Row 8 of the calculation menu is the intersection menu; its rows 0 to 3 select the four
		// intersection kinds.
		KoutenSelectActivity sel = AppDriver.next(keisan(8), KoutenSelectActivity.class);
		AppDriver.clickRow(sel, R.id.list, 0);
		Kouten1Activity in = AppDriver.next(sel, Kouten1Activity.class);
		typeAll(in, new int[] { R.id.kouA_x, R.id.kouA_y, R.id.kouB_x, R.id.kouB_y,
				R.id.kouC_x, R.id.kouC_y, R.id.kouD_x, R.id.kouD_y }, "0", "0", "10", "10", "0", "10", "10", "0");
		AppDriver.click(in, R.id.kaitra_keisan);
		Kouten1KekkaActivity res = AppDriver.next(in, Kouten1KekkaActivity.class);
		String t = AppDriver.texts(res);
		// The lines y=x and y=10−x meet at (5,5).
		assertTrue(t, t.contains("交点\nX座標:5.000\n Y座標:5.000"));
		assertTrue(t, t.contains("A点～交点距離7.071")); // √50

		AppDriver.click(res, R.id.hozon_btn);
		KyutenHozonActivity2 save = AppDriver.next(res, KyutenHozonActivity2.class);
		AppDriver.type(save, R.id.haba_point_name, "K1");
		AppDriver.click(save, R.id.hozon_btn);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("保存しました"));
		// The coordinates are concatenated by SQLite, so real values read back as "5.0".
		assertEquals("5.0,5.0", row(save, "SELECT x_zahyou || ',' || y_zahyou FROM d_zahyou WHERE point_name = 'K1'"));

		// 円と直線：中心(0,0) R=5 と (-10,0)-(10,0) は (-5,0) と (5,0)
		AppDriver.clickRow(sel, R.id.list, 1);
		Kouten2Activity in2 = AppDriver.next(sel, Kouten2Activity.class);
		typeAll(in2, new int[] { R.id.kouC_x, R.id.kouC_y, R.id.kouR, R.id.kouA_x, R.id.kouA_y,
				R.id.kouB_x, R.id.kouB_y }, "0", "0", "5", "-10", "0", "10", "0");
		AppDriver.click(in2, R.id.kaitra_keisan);
		t = AppDriver.texts(AppDriver.next(in2, Kouten2KekkaActivity.class));
		// Putting y=0 into x²+y²=25 gives x=±5.
		assertTrue(t, t.contains("交点1\nX座標:-5.000\n Y座標:0.000"));
		assertTrue(t, t.contains("交点2\nX座標:5.000\n Y座標:0.000"));

		// 円と円：A(0,0) R5 と B(8,0) R5 は (4,±3)
		AppDriver.clickRow(sel, R.id.list, 2);
		Kouten3Activity in3 = AppDriver.next(sel, Kouten3Activity.class);
		typeAll(in3, new int[] { R.id.kouA_x, R.id.kouA_y, R.id.kouB_x, R.id.kouB_y, R.id.kouR1, R.id.kouR2 },
				"0", "0", "8", "0", "5", "5");
		AppDriver.click(in3, R.id.kaitra_keisan);
		t = AppDriver.texts(AppDriver.next(in3, Kouten3KekkaActivity.class));
		// Worked values: x = (d²+r1²−r2²)/(2d) = 64/16 = 4 and y = ±√(25−16) = ±3.
		assertTrue(t, t.contains("交点1\nX座標:4.000\n Y座標:3.000\n交点2\nX座標:4.000\n Y座標:-3.000"));

		// 単曲線と直線：BC(10,0) IP(10,10) EC(0,10) R10（中心は原点）と (0,0)-(20,20) は (7.071,7.071)、BCから弧長 10·π/4
		AppDriver.clickRow(sel, R.id.list, 3);
		Kouten4Activity in4 = AppDriver.next(sel, Kouten4Activity.class);
		typeAll(in4, new int[] { R.id.kouBC_x, R.id.kouBC_y, R.id.kouIP_x, R.id.kouIP_y, R.id.kouEC_x, R.id.kouEC_y,
				R.id.kouR, R.id.kouA_x, R.id.kouA_y, R.id.kouB_x, R.id.kouB_y },
				"10", "0", "10", "10", "0", "10", "10", "0", "0", "20", "20");
		AppDriver.click(in4, R.id.kaitra_keisan);
		t = AppDriver.texts(AppDriver.next(in4, Kouten4KekkaActivity.class));
		// The line y=x meets the circle of radius 10 about the origin at 10/√2 ≈ 7.071.
		assertTrue(t, t.contains("X座標:7.071\n Y座標:7.071"));
		assertTrue(t, t.contains("BC～交点1距離7.854"));
	}

	/** 平行な2線は「この座標では計算できません」で止まり、交点も保存ボタンも出ない。 */
	@Test
	public void parallelLinesAreRefused() {
		KoutenSelectActivity sel = AppDriver.next(keisan(8), KoutenSelectActivity.class);
		AppDriver.clickRow(sel, R.id.list, 0);
		Kouten1Activity in = AppDriver.next(sel, Kouten1Activity.class);
		typeAll(in, new int[] { R.id.kouA_x, R.id.kouA_y, R.id.kouB_x, R.id.kouB_y,
				R.id.kouC_x, R.id.kouC_y, R.id.kouD_x, R.id.kouD_y }, "0", "0", "10", "10", "0", "5", "10", "15");
		AppDriver.click(in, R.id.kaitra_keisan);
		Kouten1KekkaActivity res = AppDriver.next(in, Kouten1KekkaActivity.class);
		assertEquals("エラー\nこの座標では計算できません", AppDriver.dialogText());
		assertFalse(AppDriver.texts(res).contains("保存画面へ"));
		AppDriver.clickDialog(POS);
		// Confirming the error dialog closes the result screen.
		assertTrue(res.isFinishing());
	}

	/** 直線(0,0)-(10,0) へ C(3,4) からの垂線の足は (3,0)。保存後は結果画面が閉じる。 */
	@Test
	public void perpendicularFootOnLine() {
		SuisenSelectActivity sel = AppDriver.next(keisan(9), SuisenSelectActivity.class);
		AppDriver.clickRow(sel, R.id.list, 0);
		Suisen1Activity in = AppDriver.next(sel, Suisen1Activity.class);
		typeAll(in, new int[] { R.id.suiA_x, R.id.suiA_y, R.id.suiB_x, R.id.suiB_y, R.id.suiC_x, R.id.suiC_y },
				"0", "0", "10", "0", "3", "4");
		AppDriver.click(in, R.id.kaitra_keisan);
		Suisen1KekkaActivity res = AppDriver.next(in, Suisen1KekkaActivity.class);
		String t = AppDriver.texts(res);
		// The foot of (3,4) on the x axis is (3,0), at distance 4.
		assertTrue(t, t.contains("交点\nX座標:3.000\n Y座標:0.000"));
		assertTrue(t, t.contains("C点～交点距離:4.0"));
		assertTrue(t, t.contains("求点～点C方向角:90°0'0\"") && t.contains("C点は直線ABに対して右です")); // 足→C は東

		AppDriver.click(res, R.id.hozon_btn);
		KyutenHozonActivity2 save = AppDriver.next(res, KyutenHozonActivity2.class);
		AppDriver.type(save, R.id.haba_point_name, "S1");
		AppDriver.click(save, R.id.hozon_btn);
		AppDriver.clickDialog(POS);
		// Delivers the save screen's result to the result screen, which is what makes it finish.
		AppDriver.result(res, save);
		assertTrue(res.isFinishing());
		assertEquals("3.0,0.0", row(save, "SELECT x_zahyou || ',' || y_zahyou FROM d_zahyou WHERE point_name = 'S1'"));

		// 単曲線：BC(10,0) IP(10,10) EC(0,10) R10 へ A(20,20) からの垂線の足は (7.071,7.071)、距離 √800−10
		AppDriver.clickRow(sel, R.id.list, 2);
		Suisen3Activity in3 = AppDriver.next(sel, Suisen3Activity.class);
		typeAll(in3, new int[] { R.id.suiBC_x, R.id.suiBC_y, R.id.suiIP_x, R.id.suiIP_y, R.id.suiEC_x, R.id.suiEC_y,
				R.id.suiR, R.id.suiA_x, R.id.suiA_y }, "10", "0", "10", "10", "0", "10", "10", "20", "20");
		AppDriver.click(in3, R.id.kaitra_keisan);
		// The foot lies on the radius through A(20,20), so it is the same 45° point as in the
		// intersection test.
		t = AppDriver.texts(AppDriver.next(in3, Suisen3KekkaActivity.class));
		assertTrue(t, t.contains("垂線交点座標\nX座標:7.071\n Y座標:7.071"));
		assertTrue(t, t.contains("A点～交点距離:18.284"));
		assertTrue(t, t.contains("BC～交点弧長:7.854"));

		// クロソイド：A1=A2=1・R10 はクロソイド長 0.1、移程 ΔR≈0.00004、X_M≈0.05 なので KA は IP から 10.05004。
		// 円の中心は原点から 0.00004 ずれるだけで、足は上の円弧と同じ (7.071,7.071)
		AppDriver.clickRow(sel, R.id.list, 3);
		Suisen4Activity in4 = AppDriver.next(sel, Suisen4Activity.class);
		typeAll(in4, new int[] { R.id.habaKA1_x, R.id.habaKA1_y, R.id.habaIP_x, R.id.habaIP_y, R.id.habaKA2_x,
				R.id.habaKA2_y, R.id.haba_R, R.id.haba_paraA1, R.id.haba_paraA2, R.id.suiC_x, R.id.suiC_y },
				"10", "-0.05004", "10", "10", "-0.05004", "10", "10", "1", "1", "20", "20");
		AppDriver.click(in4, R.id.kaitra_keisan);
		t = AppDriver.texts(AppDriver.next(in4, Suisen4KekkaActivity.class));
		assertTrue(t, t.contains("交点座標\nX座標:7.071\n Y座標:7.071"));
		assertTrue(t, t.contains("KA1～交点距離:7.904")); // (2·0.1 + 10·(π/2 − 0.01)) / 2
	}

	/** 円への垂線：保存画面は結果待ちで開かれ、保存すると結果画面が閉じる（Suisen2Kekka:294）。 */
	@Test
	public void circlePerpendicularSaveClosesResult() {
		SuisenSelectActivity sel = AppDriver.next(keisan(9), SuisenSelectActivity.class);
		AppDriver.clickRow(sel, R.id.list, 1);
		Suisen2Activity in = AppDriver.next(sel, Suisen2Activity.class);
		typeAll(in, new int[] { R.id.suiR_x, R.id.suiR_y, R.id.suiR, R.id.suiA_x, R.id.suiA_y }, "0", "0", "5", "6", "8");
		AppDriver.click(in, R.id.kaitra_keisan);
		Suisen2KekkaActivity res = AppDriver.next(in, Suisen2KekkaActivity.class);
		String t = AppDriver.texts(res);
		// A(6,8) is 10 from the centre, so the nearer foot (3,4) is at the radius 5 along that
		// line, leaving 10−5 = 5.
		assertTrue(t, t.contains("垂線交点1座標\nX座標:3.000\n Y座標:4.000"));
		assertTrue(t, t.contains("点A～垂線交点1距離：5.0"));

		AppDriver.click(res, R.id.hozon_btn);
		// Item 0 picks the point to save, and the negative button moves on to the save screen.
		AppDriver.clickDialogItem(0);
		AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE); // 次へ
		// The save screen is only recorded as started for a result with request code 0. The test
		// therefore builds it from that intent to fill it in.
		ShadowActivity.IntentForResult next = shadowOf(res).getNextStartedActivityForResult();
		assertEquals(0, next.requestCode);
		KyutenHozonActivity save = Robolectric.buildActivity(KyutenHozonActivity.class, next.intent).setup().get();
		AppDriver.type(save, 3000, "P1"); // 1行目のポイント名
		AppDriver.click(save, R.id.hozon_btn);
		AppDriver.clickDialog(POS);
		AppDriver.result(res, save);
		assertTrue(res.isFinishing());
		assertEquals("3.0,4.0", row(save, "SELECT x_zahyou || ',' || y_zahyou FROM d_zahyou WHERE point_name = 'P1'"));
	}

	/** ヘロン 3-4-5 は高さ4・面積6、5-5-6 は高さ4.8・面積12、合計18。 */
	@Test
	public void heronArea() {
		MensekiSelectActivity sel = AppDriver.next(keisan(12), MensekiSelectActivity.class);
		AppDriver.clickRow(sel, R.id.list, 0);
		MensekiHeronActivity in = AppDriver.next(sel, MensekiHeronActivity.class);
		typeAll(in, new int[] { 1001, 2001, 3001 }, "3", "4", "5");
		AppDriver.click(in, R.id.kaitra_tuika);
		typeAll(in, new int[] { 1002, 2002, 3002 }, "5", "5", "6");
		AppDriver.click(in, R.id.kaitra_keisan);
		// Worked values: for 3-4-5, s=6 and √(6·3·2·1)=6, with height 2·6/3=4 on the first side.
		// For 5-5-6, s=8 and √(8·3·3·2)=12, with height 24/5=4.8.
		assertEquals("計算結果\n三角形1\n高さh:4.000\n面積:6.000\n三角形2\n高さh:4.800\n面積:12.000\n\n面積合計18.000",
				AppDriver.dialogText());
	}

	/** 単位正方形の座標面積は 1、保存で4点が冠名と連番で d_zahyou に入る。使用済みの連番は点名で知らせ、既知点で2回続けて呼び出せる。 */
	@Test
	public void coordinateArea() {
		MensekiSelectActivity sel = AppDriver.next(keisan(12), MensekiSelectActivity.class);
		AppDriver.clickRow(sel, R.id.list, 1);
		MensekiSelect2Activity sel2 = AppDriver.next(sel, MensekiSelect2Activity.class);
		AppDriver.clickRow(sel2, R.id.list, 0);
		Menseki2_1Activity in = AppDriver.next(sel2, Menseki2_1Activity.class);
		typeAll(in, new int[] { 1001, 2001, 1002, 2002, 1003, 2003 }, "0", "0", "1", "0", "1", "1");
		AppDriver.click(in, R.id.kaitra_tuika);
		typeAll(in, new int[] { 1004, 2004 }, "0", "1");
		AppDriver.click(in, R.id.kaitra_keisan);
		Menseki2_2KekkaActivity res = AppDriver.next(in, Menseki2_2KekkaActivity.class);
		String t = AppDriver.texts(res);
		// The shoelace sum over (0,0),(1,0),(1,1),(0,1) gives 1.
		assertTrue(t, t.contains("面積\n1.000\n"));
		assertTrue(t, t.contains("A3\nX座標:1.000\n Y座標:1.000"));

		// A kanmuri must be chosen before saving; the returned name is then used as the query
		// parameter.
		String kanmuri = pickKanmuri(res);
		AppDriver.click(res, R.id.hozon_btn);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("保存しました"));
		// The four points are stored under the chosen kanmuri with serials 1 to 4 in input order,
		// read back by sort1.
		assertEquals("[1:0.0,0.0, 2:1.0,0.0, 3:1.0,1.0, 4:0.0,1.0]", rows(res,
				"SELECT z.point_name || ':' || z.x_zahyou || ',' || z.y_zahyou FROM d_zahyou z JOIN m_kanmuri k"
						+ " ON z.genba_id = k.genba_id AND z.kanmuri_id = k.kanmuri_id WHERE k.kanmuri_name = ? ORDER BY z.sort1",
				kanmuri));
		AppDriver.click(res, R.id.hozon_btn); // 同じ連番でもう一度：使用済みの点名を冠名＋連番で示す
		// The same serials are refused, and the message lists the used names starting with
		// kanmuri+1 and kanmuri+2.
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("\n" + kanmuri + "1はすでに登録されています\n" + kanmuri + "2"));

		// 既知点の呼出（Zahyou_yobidasi4）：保存した点（右中左は「中」）の冠名から続けて2回呼び出せる
		AppDriver.clickRow(sel2, R.id.list, 0);
		in = AppDriver.next(sel2, Menseki2_1Activity.class);
		// The first recall asks for a kanmuri and then a point. The second recall picks only a
		// point, expecting the first kanmuri to carry over.
		AppDriver.click(in, 6001);
		ZahyouJobsTest.pickDialogItem(kanmuri);
		ZahyouJobsTest.pickDialogItem(kanmuri + "2");
		AppDriver.click(in, 6002);
		ZahyouJobsTest.pickDialogItem(kanmuri + "3");
		// Point 2 (1,0) and point 3 (1,1) are filled into rows 1 and 2.
		assertEquals("1.0,0.0,1.0,1.0", AppDriver.field(in, 1001) + "," + AppDriver.field(in, 2001) + ","
				+ AppDriver.field(in, 1002) + "," + AppDriver.field(in, 2002));

		// 器械点(0,0)・後視点(10,0) から測角0°/45°/90°、距離 1/√2/1 の3点 (1,0),(1,1),(0,1) は面積 0.5
		AppDriver.clickRow(sel2, R.id.list, 1);
		Menseki2_2Activity in2 = AppDriver.next(sel2, Menseki2_2Activity.class);
		// After this click the inputs show the resection layout (基準点A …), checked before
		// kaitra_nin is clicked.
		AppDriver.click(in2, R.id.kaitra_hou);
		t = AppDriver.texts(in2);
		assertTrue(t, t.contains("器械点・後視点\n後方交会法\n基準点A\n基準点Ax座標"));
		AppDriver.click(in2, R.id.kaitra_nin);
		typeAll(in2, new int[] { R.id.kikai_x, R.id.kikai_y, R.id.ato_x, R.id.ato_y, 1001, 2001, 1002, 2002, 1003, 2003 },
				"0", "0", "10", "0", "0", "1", "45", "1.41421356", "90", "1");
		AppDriver.click(in2, R.id.kaitra_keisan);
		t = AppDriver.texts(AppDriver.next(in2, Menseki2_2KekkaActivity.class));
		assertTrue(t, t.contains("面積\n0.500\n"));
		assertTrue(t, t.contains("A2\nX座標:1.000\n Y座標:1.000"));
	}

	/** 行を足した後に前の行を直してから行を消しても、直した値が残る：A2 を 9→1 に直すと (0,0),(1,0),(1,1) で面積 0.5。 */
	@Test
	public void deletingARowKeepsEditsOfEarlierRows() {
		MensekiSelectActivity sel = AppDriver.next(keisan(12), MensekiSelectActivity.class);
		AppDriver.clickRow(sel, R.id.list, 1);
		MensekiSelect2Activity sel2 = AppDriver.next(sel, MensekiSelect2Activity.class);
		AppDriver.clickRow(sel2, R.id.list, 0);
		Menseki2_1Activity in = AppDriver.next(sel2, Menseki2_1Activity.class);
		typeAll(in, new int[] { 1001, 2001, 1002, 2002, 1003, 2003 }, "0", "0", "9", "0", "1", "1");
		AppDriver.click(in, R.id.kaitra_tuika);
		AppDriver.type(in, 1002, "1");
		AppDriver.click(in, R.id.kaitra_del);
		// The value typed into A2 after adding a row must survive the row deletion instead of
		// reverting to 9.
		assertEquals("1", AppDriver.field(in, 1002));
		AppDriver.click(in, R.id.kaitra_keisan);
		String t = AppDriver.texts(AppDriver.next(in, Menseki2_2KekkaActivity.class));
		assertTrue(t, t.contains("面積\n0.500\n"));
	}

	/** 直角の隅 C(0,0)・脚長10・ピッチ5 は面積50、隅切り点と分割点を保存し d_sumikiri* にも入る（冠名なし・整数でない連番の保存は何も書かない）。 */
	@Test
	public void rightAngleCornerCut() {
		SumikiriActivity menu = sumikiri();
		SumikiriKekkaActivity res = cornerCut(menu, "S1", false, "10", "0", "0", "10", "0", "0", "10", "5");
		String t = AppDriver.texts(res);
		assertTrue(t, t.contains("面積:50.000"));
		// Worked values: the chord from (10,0) to (0,10) is 14.142 long. Points at 5 and 10 along
		// it are (10−3.536, 3.536) and (10−7.071, 7.071).
		assertTrue(t, t.contains("隅切り1\nX座標:10.0\nY座標:0.0\n分割座標1\nX座標:6.464\nY座標:3.536\n"
				+ "分割座標2\nX座標:2.929\nY座標:7.071\n隅切り2\nX座標:0.0\nY座標:10.0"));
		assertTrue(t, t.contains("A1～A4までを"));
		AppDriver.click(res, R.id.hozon_btn); // 冠名なしは断られ、何も残さない
		assertEquals("エラー\n冠名を選択してください", AppDriver.dialogText());
		// A refused save must leave d_sumikiri empty, not half written.
		assertEquals("0", row(res, "SELECT count(*) FROM d_sumikiri"));
		save(res, "x"); // 連番が整数でなければ理由を出し、何も残さない
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().startsWith("エラー"));
		assertEquals("0", row(res, "SELECT count(*) FROM d_sumikiri"));

		String kanmuri = save(res, null);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("S1を保存できました"));
		// Corner and division points share one serial sequence 1 to 4 under the kanmuri, so the
		// divisions become 2 and 3.
		assertEquals("[隅切り1:10.0,0.0, 分割座標2:6.464,3.536, 分割座標3:2.929,7.071, 隅切り4:0.0,10.0]", rows(res,
				"SELECT z.point_name || ':' || z.x_zahyou || ',' || z.y_zahyou FROM d_zahyou z JOIN m_kanmuri k"
						+ " ON z.genba_id = k.genba_id AND z.kanmuri_id = k.kanmuri_id WHERE k.kanmuri_name = ? ORDER BY z.sort1",
				kanmuri));
		assertEquals("1,S1,0,0,0,10,5", row(res, "SELECT sumikiri_id || ',' || sumikiri_name || ',' || line_type || ','"
				+ " || point_flg || ',' || line_length_flg || ',' || line_length || ',' || line_pitch FROM d_sumikiri"));
		assertEquals("10,0,0,10,0,0", row(res, "SELECT pointA_x || ',' || pointA_y || ',' || pointB_x || ',' || pointB_y"
				+ " || ',' || pointC_x || ',' || pointC_y FROM d_sumikiri_3point WHERE sumikiri_id = 1"));
		AppDriver.clickDialog(POS);

		// 確認：保存した入力が読み戻される
		AppDriver.clickRow(menu, R.id.list, 1);
		SumilistActivity list = AppDriver.next(menu, SumilistActivity.class);
		AppDriver.clickRow(list, R.id.delete_list, 0);
		SumisinkiActivity view = AppDriver.next(list, SumisinkiActivity.class);
		t = AppDriver.texts(view);
		assertTrue(t, t.contains("隅切計算確認") && t.contains("S1\n") && t.contains("A点\n10\n0\n"));
		// Reading the label of the checked radio button shows that the leg-length mode was
		// restored.
		assertEquals("脚長", AppDriver.field(view, ((RadioGroup) view.findViewById(R.id.radiogroup_id3)).getCheckedRadioButtonId()));

		// 削除：d_sumikiri と d_sumikiri_3point から消える
		AppDriver.clickRow(menu, R.id.list, 3);
		list = AppDriver.next(menu, SumilistActivity.class);
		AppDriver.clickRow(list, R.id.delete_list, 0);
		AppDriver.click(list, R.id.delete_btn);
		AppDriver.clickDialog(POS);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("削除しました"));
		// Both counts must be zero, so deletion removes the header row and its 3-point row
		// together.
		assertEquals("0,0", row(res, "SELECT (SELECT count(*) FROM d_sumikiri) || ',' || (SELECT count(*) FROM d_sumikiri_3point)"));
	}

	/** 鈍角の隅（CA 315°・CB 90°、内角135°）でも面積は正：10×10×sin135°/2 = 35.355。小数のピッチ 2.5 で分割点は7つ。 */
	@Test
	public void obtuseCornerGivesPositiveArea() {
		// Worked values: the legs of 10 end at (7.071,−7.071) and (0,10), so the chord is
		// 2·10·sin67.5° ≈ 18.478. At pitch 2.5 that is 7.39, giving 7 points.
		SumikiriKekkaActivity res = cornerCut(sumikiri(), "S2", false, "10", "-10", "0", "10", "0", "0", "10", "2.5");
		String t = AppDriver.texts(res);
		assertTrue(t, t.contains("面積:35.355"));
		assertTrue(t, t.contains("分割座標7\n") && !t.contains("分割座標8\n"));
	}

	/**
	 * 曲線の隅切：脚長10・直角で面積 50 − 28.540 = 21.460（向きによらない）。分割点は弧（中心(10,10) R10、長さ 15.708）の上だけ：
	 * 3点・ピッチ5は3つ、4点（D(5,0)・E(0,5)）・ピッチ2.5は6つで、どちらも最後は弧長15の (0.025,9.293)。
	 */
	@Test
	public void curvedCornerAreaDoesNotDependOnOrientation() {
		SumikiriActivity menu = sumikiri();
		SumikiriKekkaActivity res = cornerCut(menu, "S3", true, "10", "0", "0", "10", "0", "0", "10", "5");
		String t = AppDriver.texts(res);
		// Worked values: the quarter circle of radius 10 has area 78.540 and the triangle 50, so
		// the segment is 28.540.
		assertTrue(t, t.contains("面積:21.460"));
		assertTrue(t, t.contains("分割座標3\nX座標:0.025\nY座標:9.293\n隅切り2"));
		// Ten values switch cornerCut to 4-point mode, with the last two going to E.
		t = AppDriver.texts(cornerCut(menu, "S4", true, "10", "0", "0", "10", "5", "0", "10", "2.5", "0", "5"));
		assertTrue(t, t.contains("分割座標6\nX座標:0.025\nY座標:9.293\n隅切り2"));
	}

	/** 変更は選んだ隅切のIDに保存し（他の隅切を上書きしない）、使用済みの連番は「すでに登録されています」で止まり何も書かない。 */
	@Test
	public void editSavesUnderItsOwnIdAndUsedSerialsAreRefused() {
		SumikiriActivity menu = sumikiri();
		String kanmuri = save(cornerCut(menu, "S1", false, "10", "0", "0", "10", "0", "0", "10", "5"), null);
		AppDriver.clickDialog(POS);
		save(cornerCut(menu, "S2", false, "10", "0", "0", "10", "0", "0", "10", "5"), null);
		AppDriver.clickDialog(POS);

		AppDriver.clickRow(menu, R.id.list, 2); // 変更
		SumilistActivity list = AppDriver.next(menu, SumilistActivity.class);
		AppDriver.clickRow(list, R.id.delete_list, 0);
		SumisinkiActivity edit = AppDriver.next(list, SumisinkiActivity.class);
		AppDriver.type(edit, R.id.edittxt, "S1b");
		AppDriver.click(edit, R.id.keisan);
		SumikiriKekkaActivity res = AppDriver.next(edit, SumikiriKekkaActivity.class);
		save(res, null);
		// Ids 1 and 2 both remain; only S1 is renamed, so the edit updated its own row instead of
		// inserting or overwriting S2.
		assertEquals("[1,S1b, 2,S2]", rows(res, "SELECT sumikiri_id || ',' || sumikiri_name FROM d_sumikiri ORDER BY sumikiri_id"));

		// The d_zahyou count before the refused save, compared after it.
		int before = Integer.parseInt(row(res, "SELECT count(*) FROM d_zahyou"));
		SumikiriKekkaActivity again = cornerCut(menu, "S3", false, "10", "0", "0", "10", "0", "0", "10", "5");
		assertEquals(kanmuri, save(again, "3")); // S1 の分割座標3 と同じ連番
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("すでに登録されています"));
		assertEquals(before, Integer.parseInt(row(res, "SELECT count(*) FROM d_zahyou")));
		// No new corner-cut row is added when the serials are refused.
		assertEquals("2", row(res, "SELECT count(*) FROM d_sumikiri"));
	}

	// ---- 共有の手順（このクラスだけで使う） ----

	/** 起動→新規現場→測量計算→ row 行目を押す。押した後の KeisanSelectActivity を返す。 */
	private static KeisanSelectActivity keisan(int row) {
		// Each call starts the app and creates a new site, so every test begins from its own empty
		// site.
		MenuActivity2 menu2 = AppDriver.sinkiGenba(AppDriver.start(), "交点テスト");
		AppDriver.clickRow(menu2, R.id.list, 0);
		KeisanSelectActivity k = AppDriver.next(menu2, KeisanSelectActivity.class);
		AppDriver.clickRow(k, R.id.list, row);
		return k;
	}

	private static SumikiriActivity sumikiri() {
		// Row 10 of the calculation menu is the corner-cut menu; its rows 0 to 3 are new, confirm,
		// edit and delete.
		return AppDriver.next(keisan(10), SumikiriActivity.class);
	}

	/** 隅切計算の新規で A,B,C・脚長・ピッチ（4点なら続けて E）を入れて計算し、結果画面を返す。 */
	private static SumikiriKekkaActivity cornerCut(SumikiriActivity menu, String name, boolean curve, String... v) {
		AppDriver.clickRow(menu, R.id.list, 0);
		SumisinkiActivity in = AppDriver.next(menu, SumisinkiActivity.class);
		if (curve) AppDriver.click(in, R.id.kyoku);
		// More than 8 values means 4-point mode. The ninth and tenth values are typed only after
		// ten4 has added their fields.
		if (v.length > 8) AppDriver.click(in, R.id.ten4);
		AppDriver.type(in, R.id.edittxt, name);
		// The ids array holds 10 entries, but typeAll stops at v.length, so in 3-point mode the
		// last two ids are never typed.
		typeAll(in, new int[] { 1000, 1001, 2000, 2001, 3000, 3001, R.id.edittxt10, R.id.edittxt11, 4001, 4002 }, v);
		AppDriver.click(in, R.id.keisan);
		return AppDriver.next(in, SumikiriKekkaActivity.class);
	}

	/** 冠名を選び、連番の始まり（null なら提案のまま）で保存する。選んだ冠名を返す。 */
	private static String save(SumikiriKekkaActivity res, String start) {
		String kanmuri = pickKanmuri(res);
		// The first entry of ary_et holds the starting serial; overwriting it is how tests force a
		// serial that is already used.
		if (start != null) res.ary_et.get(0).setText(start);
		AppDriver.click(res, R.id.hozon_btn);
		return kanmuri;
	}

	private static String pickKanmuri(common.Kekka res) {
		Button b = res.ary_spi.get(0);
		b.performClick();
		// Picks the item labelled "T." and returns the button's text after the choice, so callers
		// get the kanmuri actually selected.
		ZahyouJobsTest.pickDialogItem("T.");
		return b.getText().toString();
	}

	private static void typeAll(Activity a, int[] ids, String... values) {
		// Bounded by values.length, so ids may be longer than values.
		for (int i = 0; i < values.length; i++) AppDriver.type(a, ids[i], values[i]);
	}

	private static String row(Activity a, String sql) {
		List<String> r = list(a, sql);
		// Returns the first row's first column, or null when the query returns nothing.
		return r.isEmpty() ? null : r.get(0);
	}

	private static String rows(Activity a, String sql, String... args) {
		// List.toString gives the "[a, b]" form the assertions compare against, and "[]" when
		// empty.
		return list(a, sql, args).toString();
	}

	private static List<String> list(Activity a, String sql, String... args) {
		List<String> out = new ArrayList<>();
		// args bind the ? placeholders, and only column 0 of each row is collected;
		// try-with-resources closes the cursor.
		try (Cursor c = AppDriver.db(a).rawQuery(sql, args)) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return out;
	}
}
