/*
 * Runs width stakes, vertical curves, cross-section survey and levelling through their screens
 * from app start, and compares stored rows and dialog text with hand-computed values. Each test
 * begins with a fresh site from sinkiGenba(start(), ...) and reaches its screen through the
 * AppDriver helpers keisan, suijun, route and next. Results are read back with SQL through rows,
 * which joins columns with a space and ends each row with ";". Routes built by route(..., null,
 * "10") store a 20 m station spacing in m_rosen, so station No.n+d lies at added distance 20n + d
 * on a route running along +X.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;

import activity.android.view.PlotView;

import common.Common;

import ixtevex.ZahyouInputActivity;
import ixtevex.ZahyouMenuActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：RouteJobsTest
 *　クラス説明   ：幅杭・縦断曲線・横断測量・水準測量を起動から画面を通して試し、手計算の値と比べる
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {

	/** SQL の結果を「列 列;」でつなぐ。 */
	static String rows(Activity a, String sql) {
		return AppDriver.rows(a, sql, " ", "", ";");
	}

	/** 新しい現場に路線（間隔 10）を登録し、幅杭の登録画面を開く。 */
	static HabakuiSelectTourokuActivity routeStakes() throws Exception {
		// Row 3 of the width-stake menu opens HabakuiSelectTourokuActivity, where a radio button
		// chooses between single-station and range stakes on the registered route.
		HabakuiSelectActivity hs = keisan(route(sinkiGenba(start(), "路線テスト", 0, "3"), null, "10"), 3, HabakuiSelectActivity.class);
		clickRow(hs, R.id.list, 3);
		return next(hs, HabakuiSelectTourokuActivity.class);
	}

	/** 直線の幅杭：A(0,0)→B(100,0)、A から 50、左右 5 → 中心 (50,0)、左 (50,-5)、右 (50,5)（左は進行方向の -Y 側）。 */
	@Test
	public void widthStakesOnLine() {
		// No route is registered here, because this stake is computed only from the two typed
		// points A and B.
		HabakuiSelectActivity hs = keisan(sinkiGenba(start(), "路線テスト", 0, "3"), 3, HabakuiSelectActivity.class);
		clickRow(hs, R.id.list, 0);
		Habakui1Activity h = next(hs, Habakui1Activity.class);
		type(h, R.id.habaA_x, "0");
		type(h, R.id.habaA_y, "0");
		type(h, R.id.habaB_x, "100");
		type(h, R.id.habaB_y, "0");
		type(h, R.id.haba_kyori, "50");
		type(h, R.id.haba_l_kyori, "5");
		type(h, R.id.haba_r_kyori, "5");
		click(h, R.id.kaitra_keisan);
		Habakui1KekkaActivity kk = next(h, Habakui1KekkaActivity.class);
		String t = texts(kk);
		assertTrue(t, t.contains("求点座標\nX座標:50.000\n Y座標:0.000"));
		assertTrue(t, t.contains("求点左座標\nX座標:50.000\n Y座標:-5.000"));
		assertTrue(t, t.contains("求点右座標\nX座標:50.000\n Y座標:5.000"));
		// 左と右にチェックして保存画面へ
		click(kk, R.id.hozon_btn);
		clickDialogItem(1);
		clickDialogItem(2);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		KyutenHozonActivity hz = next(kk, KyutenHozonActivity.class);
		// View ids 3000 and 3001 receive names for the two checked points. The assertion shows
		// that L1 lands on the left point and R1 on the right.
		type(hz, 3000, "L1");
		type(hz, 3001, "R1");
		click(hz, R.id.hozon_btn);
		assertTrue(dialogText(), dialogText().contains("保存しました"));
		assertEquals("L1 50.0 -5.0 左;R1 50.0 5.0 右;",
				rows(hz, "SELECT point_name, x_zahyou, y_zahyou, rcl FROM d_zahyou ORDER BY point_name"));
	}

	/**
	 * 登録路線の幅杭：No.2+5（追加距離 45）→ 中心 (45,0)、左 (45,-3)、右 (45,3)、路肩の計画高 0 + 3 × -2% = -0.060。
	 * 区間（No.1〜No.3、左 1、右 1.5）は各測点に左右の点を書く。
	 */
	@Test
	public void widthStakesOnRoute() throws Exception {
		HabakuiSelectTourokuActivity ht = routeStakes();
		((RadioGroup) ht.findViewById(R.id.radioGroup)).check(R.id.rbRokata);
		Habakui4Activity h4 = next(ht, Habakui4Activity.class);
		type(h4, R.id.no, "2");
		type(h4, R.id.tuika, "5");
		// No.2+5 at 20 m spacing is 2 × 20 + 5 = 45 along a route on +X, so the centre is (45,0)
		// and the side points sit 3 to either side.
		click(h4, R.id.kaitra_keisan);
		Habakui4KekkaActivity kk = next(h4, Habakui4KekkaActivity.class);
		String t = texts(kk);
		assertTrue(t, t.contains("求点座標\nX座標:45.000\n Y座標:0.000\n求点左座標\nX座標:45.000\n Y座標:-3.000\n求点右座標\nX座標:45.000\n Y座標:3.000"));
		assertTrue(t, t.contains("左側の路肩の計画高-0.060"));
		click(kk, R.id.hozon_btn);
		assertTrue(dialogText(), dialogText().contains("保存しました"));
		// Rows come back in zahyou_id order. Left and right are written before the centre, and
		// each side row's rcl carries its side and offset.
		assertEquals("左+3.000 45.0 -3.0 -0.06;右+3.000 45.0 3.0 -0.06;中 45.0 0.0 0.0;",
				rows(kk, "SELECT rcl, x_zahyou, y_zahyou, takasa FROM d_zahyou WHERE point_name = '2+5' ORDER BY zahyou_id"));
		assertEquals("3;", rows(kk, "SELECT COUNT(*) FROM m_rosen_info WHERE ten_mei = 'No.2+5'"));
		type(h4, R.id.no, "2");		// 同じ測点 No.2+5 をもう一度保存しても点は増えない
		type(h4, R.id.tuika, "5");
		click(h4, R.id.kaitra_keisan);
		click(next(h4, Habakui4KekkaActivity.class), R.id.hozon_btn);
		// Both m_rosen_info and d_zahyou must still hold three rows after the second save of the
		// same station.
		assertEquals("3;", rows(kk, "SELECT COUNT(*) FROM m_rosen_info WHERE ten_mei = 'No.2+5'"));
		assertEquals("3;", rows(kk, "SELECT COUNT(*) FROM d_zahyou WHERE point_name = '2+5'"));

		((RadioGroup) ht.findViewById(R.id.radioGroup)).check(R.id.rbDoudan);
		Habakui5Activity h5 = next(ht, Habakui5Activity.class);
		type(h5, R.id.no_start, "1");
		type(h5, R.id.tuika_start, "0");
		type(h5, R.id.no_end, "3");
		type(h5, R.id.tuika_end, "0");
		// 1001 and 2001 take the left and right distances of the first and only filled row.
		type(h5, 1001, "1");
		type(h5, 2001, "1.5");
		click(h5, R.id.kaitra_keisan);
		assertTrue(dialogText(), dialogText().contains("保存しました"));
		String sideSql = "SELECT point_name, rcl, x_zahyou, y_zahyou, takasa FROM d_zahyou WHERE rcl IN ('左+1.000', '右+1.500') ORDER BY zahyou_id";
		String side = rows(h5, sideSql);
		// No.1 to No.3 lie at X 20 to 60. The heights follow the −2% cross slope: 1 × −0.02 =
		// −0.02 on the left and 1.5 × −0.02 = −0.03 on the right. Only the first and last stations
		// are asserted exactly; the rows for No.2 lie between them.
		assertTrue(side, side.startsWith("1 左+1.000 20.0 -1.0 -0.02;1 右+1.500 20.0 1.5 -0.03;"));
		assertTrue(side, side.endsWith("3 左+1.000 60.0 -1.0 -0.02;3 右+1.500 60.0 1.5 -0.03;"));
		// A second save of the same range must give an identical result string, so no side point
		// is duplicated.
		click(h5, R.id.kaitra_keisan);		// 同じ区間をもう一度保存しても左右の点は増えない
		assertEquals(side, rows(h5, sideSql));
	}

	/** 区間の幅杭：終了点が空欄なら理由を出す。左の距離が負（-1）なら左の点は求まらず、書かない。 */
	@Test
	public void rangeStakesNeedEndAndSkipNegativeOffset() throws Exception {
		HabakuiSelectTourokuActivity ht = routeStakes();
		((RadioGroup) ht.findViewById(R.id.radioGroup)).check(R.id.rbDoudan);
		Habakui5Activity h5 = next(ht, Habakui5Activity.class);
		type(h5, R.id.no_start, "1");
		type(h5, R.id.tuika_start, "0");
		type(h5, 1001, "-1");
		type(h5, 2001, "1.5");
		click(h5, R.id.kaitra_keisan);
		// With no end station the save is refused, and the message names the blank field.
		assertTrue(dialogText(), dialogText().contains("終了点Noが空欄です"));
		// Ending at the start station makes the range a single station, No.1.
		type(h5, R.id.no_end, "1");
		type(h5, R.id.tuika_end, "0");
		click(h5, R.id.kaitra_keisan);
		assertTrue(dialogText(), dialogText().contains("保存しました"));
		// LIKE '%+%' keeps only side rows, whose rcl holds a '+' before the offset, so the centre
		// '中' is excluded. The left offset of −1 produced no row.
		assertEquals("右+1.500;", rows(h5, "SELECT rcl FROM d_zahyou WHERE point_name = '1' AND rcl LIKE '%+%'"));
	}

	/** 座標の削除で中心だけ消した No.2+5 を計算し直して保存すると、中心だけが足され、残る左右は重ならない。 */
	@Test
	public void resaveAddsOnlyMissingCenter() throws Exception {
		HabakuiSelectTourokuActivity ht = routeStakes();
		((RadioGroup) ht.findViewById(R.id.radioGroup)).check(R.id.rbRokata);
		Habakui4Activity h4 = next(ht, Habakui4Activity.class);
		type(h4, R.id.no, "2");
		type(h4, R.id.tuika, "5");
		click(h4, R.id.kaitra_keisan);
		click(next(h4, Habakui4KekkaActivity.class), R.id.hozon_btn);
		// The centre row is removed directly in the database. Try-with-resources closes that
		// connection before the screen is used again.
		try (android.database.sqlite.SQLiteDatabase d = db(h4)) {
			d.execSQL("DELETE FROM d_zahyou WHERE point_name = '2+5' AND rcl = '中'");
		}
		type(h4, R.id.no, "2");
		type(h4, R.id.tuika, "5");
		click(h4, R.id.kaitra_keisan);
		Habakui4KekkaActivity kk = next(h4, Habakui4KekkaActivity.class);
		click(kk, R.id.hozon_btn);
		assertTrue(dialogText(), dialogText().contains("保存しました"));
		// The re-added centre gets a new zahyou_id and sorts last, after the two existing side
		// rows, which stay single.
		assertEquals("左+3.000;右+3.000;中;", rows(kk, "SELECT rcl FROM d_zahyou WHERE point_name = '2+5' ORDER BY zahyou_id"));
	}

	/**
	 * 縦断曲線（切り捨ての現場）：開始高 25.3、勾配 3.5% → -1.8%、VCL 80、距離 30 → 標高 26.350、
	 * 差Y -0.298125 → -0.299、計画高 26.051875 → 26.051。確認も同じ丸めで出す。
	 */
	@Test
	public void verticalCurve() {
		JudanSelectActivity js = keisan(sinkiGenba(start(), "路線テスト", 1, "3"), 7, JudanSelectActivity.class);
		clickRow(js, R.id.list, 0);
		JudanSelectSubActivity sub = next(js, JudanSelectSubActivity.class);
		clickRow(sub, R.id.list, 0);
		JudanActivity j = next(sub, JudanActivity.class);
		type(j, R.id.point_name, "VC1");
		type(j, R.id.juuH, "25.3");
		type(j, R.id.juuS_koubai, "3.5");
		type(j, R.id.juuE_koubai, "-1.8");
		type(j, R.id.juuVCL, "80");
		type(j, R.id.juuSKyu_kyori, "30");
		click(j, R.id.kaitra_keisan);
		String t = dialogText();
		// Grade height is 25.3 + 30 × 3.5% = 26.35. The offset is (−1.8 − 3.5) / (200 × 80) × 30²
		// = −0.298125, shown as −0.299, so truncation here moves negative values downward. The
		// plan height is 26.35 − 0.298125 = 26.051875, shown as 26.051.
		assertTrue(t, t.contains("標高（勾配計算）:26.350\n差Y:-0.299\n計画高:26.051"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// d_judan holds the curve definition and d_judan_sub the distance, joined on site id and
		// judan id.
		assertEquals("VC1 25.300 3.500 -1.800 80.000 30.000;", rows(j, "SELECT a.point_name, a.st_h, a.st_koubai, a.en_koubai, a.vcl, b.kyori"
				+ " FROM d_judan a JOIN d_judan_sub b ON a.genba_id = b.genba_id AND a.judan_id = b.judan_id"));
		// 確認：登録名 → その距離の一覧
		clickRow(js, R.id.list, 1);
		JudanSelect2Activity j2 = next(js, JudanSelect2Activity.class);
		// The first click picks the registered name and opens a second list with its distances.
		// The click on that second list shows the stored result.
		clickRow(j2, R.id.delete_list, 0);
		JudanSelect2Activity j3 = next(j2, JudanSelect2Activity.class);
		assertTrue(texts(j3), texts(j3).contains("30.000"));
		clickRow(j3, R.id.delete_list, 0);
		// The check dialog labels the plan height with a full-width colon, unlike the entry
		// dialog, so the expected text differs at that point.
		assertTrue(dialogText(), dialogText().contains("標高（勾配計算）:26.350\n差Y:-0.299\n計画高：26.051"));
	}

	/**
	 * 横断測量：器械点 (45.25,0)、後視 (100,0)、夾角 90°、距離 5 → 前視 (45.25,5) は No.2+5.25 の右、中心から 5.0。
	 * 地盤高はこの画面の式で BM 10 − 計測読み 1.5 + 視準高 1.2 = 9.7。確認と SIMA 出力も通す。
	 */
	@Test
	public void crossSection() throws Exception {
		OudanSelectActivity os = keisan(route(sinkiGenba(start(), "路線テスト", 0, "3"), null, "10"), 5, OudanSelectActivity.class);
		clickRow(os, R.id.list, 0);
		OudanActivity o = next(os, OudanActivity.class);
		// The screen opens in resection mode, showing the instrument-point and backsight fields.
		assertTrue(texts(o), texts(o).contains("後方交会法\n器械点・後視点\n"));
		crossSectionInput(o);
		// The backsight lies along +X from the instrument, so turning 90° and going 5 reaches
		// (45.25, 5) on the +Y side, which these screens call right. 45.25 is also the station's
		// own distance, 2 × 20 + 5.25, so the centre distance is exactly 5.
		assertTrue(dialogText(), dialogText().contains("左右 : 右\n中心点までの距離 : 5.0\n地盤高 : 9.7"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("No.2+5.25 5.250 右 5.000 9.7;", rows(o, "SELECT point_name, tuika_kyori, lr, center_kyori, gh FROM d_oudan_result"));
		// Row 2 of the selection menu opens the check list; row 3 further down opens the SIMA
		// export list.
		clickRow(os, R.id.list, 2);
		OudanSelect2Activity o2 = next(os, OudanSelect2Activity.class);
		clickRow(o2, R.id.delete_list, 0);
		OudanSelect2Activity o3 = next(o2, OudanSelect2Activity.class);
		assertTrue(texts(o3), texts(o3).contains("- 右 : 5.000 : 9.7"));
		clickRow(os, R.id.list, 3);
		OudanSelect2Activity sima = next(os, OudanSelect2Activity.class);
		clickRow(sima, R.id.delete_list, 0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogText(), dialogText().contains("出力しました。"));
		// The export file is named after the station and is written under the site's folder below
		// Common.getSDPath().
		File f = new File(Common.getSDPath() + "/測量マスターver.2/横断測量/路線テスト/No.2+5.25.sim");
		String sim = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// Lines end in CRLF. The second A01 line carries the height 9.700 and the centre distance
		// 5.000, and an A99 record follows.
		assertTrue(sim, sim.contains("A01,    1,No.2+5.25,0,0,,\r\nA01,    2,1,9.700,5.000,,\r\nA99,"));
	}

	/** 器械点 (45.25,0)・後視 (100,0)・夾角 90°・距離 5、BM 10・計測読み 1.5・視準高 1.2 で No.2+5.25 を計算する。 */
	private static void crossSectionInput(OudanActivity o) {
		// ids and v are parallel arrays of the same length, and each value is typed into the field
		// at the same index, so both arrays must always be edited together.
		int[] ids = { R.id.kikai_x, R.id.kikai_y, R.id.ato_x, R.id.ato_y, R.id.BM_H, R.id.keisoku_H, R.id.mae_kyoukaku, R.id.mae_kyori, R.id.sijun_H, R.id.Edit_No, R.id.tuika_kyori };
		String[] v = { "45.25", "0", "100", "0", "10", "1.5", "90", "5", "1.2", "2", "5.25" };
		for (int i = 0; i < ids.length; i++) type(o, ids[i], v[i]);
		click(o, R.id.kaitra_keisan);
	}

	/** 横断測量をカンマ小数の端末（ドイツ語）で：路線の測点間隔も横断の結果も「.」で保存され、確認画面に出る。 */
	@Test
	public void crossSectionOnCommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		// The German default locale uses a comma as the decimal separator, so any number formatted
		// with the default locale would reach the database as "20,000".
		Locale.setDefault(Locale.GERMANY);
		try {
			OudanSelectActivity os = keisan(route(sinkiGenba(start(), "路線テスト", 0, "3"), null, "10"), 5, OudanSelectActivity.class);
			// The station spacing in m_rosen must still read 20.000 with a dot, and bp_tuika
			// 0.000.
			assertEquals("0.000 20.000;", rows(os, "SELECT bp_tuika, kankaku FROM m_rosen"));
			clickRow(os, R.id.list, 0);
			OudanActivity o = next(os, OudanActivity.class);
			crossSectionInput(o);
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertEquals("No.2+5.25 5.250 右 5.000 9.7;", rows(o, "SELECT point_name, tuika_kyori, lr, center_kyori, gh FROM d_oudan_result"));
			clickRow(os, R.id.list, 2);
			OudanSelect2Activity o2 = next(os, OudanSelect2Activity.class);
			clickRow(o2, R.id.delete_list, 0);
			OudanSelect2Activity o3 = next(o2, OudanSelect2Activity.class);
			assertTrue(texts(o3), texts(o3).contains("- 右 : 5.000 : 9.7"));
		} finally {
			// Restores the previous default so later tests in the same JVM do not run under the
			// German locale.
			Locale.setDefault(before);
		}
	}

	/** 横断の削除選択（プロット）：点を選び・外し・また選び、点から離れた所を長押ししても落ちず、選んだ点を削除できる。 */
	@Test
	public void plotDeleteSelectionSurvivesReselectAndMissedPress() throws Exception {
		OudanSelectActivity os = keisan(route(sinkiGenba(start(), "路線削除", 0, "3"), null, "10"), 5, OudanSelectActivity.class);
		clickRow(os, R.id.list, 0);
		OudanActivity o = next(os, OudanActivity.class);
		crossSectionInput(o);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		clickRow(os, R.id.list, 1);
		OudanSelect2Activity o2 = next(os, OudanSelect2Activity.class);
		clickRow(o2, R.id.delete_list, 0);
		OudanSelect2Activity o3 = next(o2, OudanSelect2Activity.class);
		click(o3, R.id.btn_p);
		PlotActivity p = next(o3, PlotActivity.class);
		PlotView pv = null;
		// PlotView may appear only after the activity finishes its setup. The loop idles the main
		// looper every 20 ms for at most 200 tries and leaves pv null if the view never appears.
		for (int i = 0; i < 200 && (pv = (PlotView) p.findViewById(R.id.plot_view)) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Measuring, laying out and drawing once on an offscreen 480 × 640 bitmap gives the view a
		// size and a drawn state before any press is sent.
		pv.measure(480, 640);
		pv.layout(0, 0, 480, 640);
		pv.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
		// 図の点は x が地盤高、y が中心からの距離
		for (int i = 0; i < 3; i++) ZahyouJobsTest.longPress(pv, 9.7, 5.0);
		// The three presses on the point select it, clear it and select it again, so it ends
		// selected. The press at (500, 500) hits no point and must neither crash nor drop that
		// choice.
		ZahyouJobsTest.longPress(pv, 500, 500);
		click(p, R.id.delete);
		assertTrue(dialogText(), dialogText().contains("削除しました"));
		// An empty result shows that the selected point was deleted.
		assertEquals("", rows(p, "SELECT point_name FROM d_oudan_result"));
	}

	/** 水準測量（地盤高のみ）：BM 10.000 + 後視 1.500 = 機械高 11.500、前視 0.500 → GH 11.000。TP で GH を次の BM にする。 */
	@Test
	public void levellingGroundHeight() {
		SuijunJibanActivity j = suijun(sinkiGenba(start(), "路線テスト", 0, "3"), 0, SuijunJibanActivity.class);
		type(j, R.id.touroku_point, "P1");
		type(j, R.id.BM_H, "10.000");
		type(j, R.id.keisoku_H, "1.500");
		// 1001 is the first foresight field, and 2001 shows its ground height.
		type(j, 1001, "0.500");
		// The fields update as values are typed: instrument height 10 + 1.5 = 11.5 and ground
		// height 11.5 − 0.5 = 11.0, both shown with one decimal before anything is saved.
		assertEquals("11.5", field(j, R.id.keisoku_IH));
		assertEquals("11.0", field(j, 2001));
		// TP saves the setup and shows a summary with three-decimal values.
		click(j, R.id.TP);
		String t = dialogText();
		assertTrue(t, t.contains("機械高:11.500") && t.contains("地盤高1:11.000"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("P1 10.0 1.5 0.5;", rows(j, "SELECT a.point_name, a.bm, a.bs, b.fs FROM d_suijun a"
				+ " JOIN d_suijun_gh b ON a.genba_id = b.genba_id AND a.suijun_id = b.suijun_id"));
		// TP：GH を BM として次の据え付けへ（地盤高のみ）
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// After the second confirmation, item 0 starts the next setup with ground height only, and
		// its BM field is prefilled with the previous ground height 11.000.
		clickDialogItem(0);
		SuijunJibanActivity j2 = next(j, SuijunJibanActivity.class);
		assertEquals("11.000", field(j2, R.id.BM_H));
	}

	/** 計画高差：計画高 10.000 の点 T.1 を登録、BM 10 + 後視 1.5 = 11.5、前視 1.2 → GH 10.300、差 0.300。 */
	@Test
	public void levellingAgainstPlan() {
		MenuActivity2 m2 = sinkiGenba(start(), "路線テスト", 0, "3");
		// Row 1 of the site menu leads to coordinate input, where point 1 is registered with
		// height 10.000 so it can serve as the planned height.
		clickRow(m2, R.id.list, 1);
		ZahyouMenuActivity zm = next(m2, ZahyouMenuActivity.class);
		clickRow(zm, R.id.list, 1);
		ZahyouInputActivity zi = next(zm, ZahyouInputActivity.class);
		type(zi, R.id.sinki_point_name, "1");
		type(zi, R.id.sinki_x_zahyou, "0");
		type(zi, R.id.sinki_y_zahyou, "0");
		type(zi, R.id.sinki_takasa, "10.000");
		click(zi, R.id.sinki_btn);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		SuijunKeikakuActivity j = suijun(m2, 1, SuijunKeikakuActivity.class);
		type(j, R.id.touroku_point, "P1");
		type(j, R.id.BM_H, "10");
		type(j, R.id.keisoku_H, "1.5");
		// 6001 takes the foresight; 3001 receives the planned height of the called-up point.
		type(j, 6001, "1.2");
		// 呼出：冠名 T.（一覧の 2 行目）→ 点 1
		click(j, R.id.yobidasi_btn);
		clickDialogItem(1);
		clickDialogItem(0);
		assertEquals("10.000", field(j, 3001));
		click(j, R.id.TP);
		String t = dialogText();
		assertTrue(t, t.contains("機械高:11.500") && t.contains("地盤高1:10.300\n測点1:T.1\n計画高1：10.000\n差1：0.300"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// d_suijun_fh stores the foresight, the ground height, the called point's name and its
		// planned height in one row.
		assertEquals("1.2 10.300 T.1 10.000;", rows(j, "SELECT fs, gh, sokuten_name, keikaku_h FROM d_suijun_fh"));
	}

	/** 水準測量の確認と削除：前視 2 点（GH 11.000・10.700）を確認で見て、両方削除すると観測のマスタ行も消える。 */
	@Test
	public void levellingCheckAndDelete() {
		SuijunSelectActivity s = keisan(sinkiGenba(start(), "路線テスト", 0, "3"), 6, SuijunSelectActivity.class);
		clickRow(s, R.id.list, 0);
		SuijunSelect3Activity s3 = next(s, SuijunSelect3Activity.class);
		clickRow(s3, R.id.list, 0);
		SuijunJibanActivity j = next(s3, SuijunJibanActivity.class);
		type(j, R.id.touroku_point, "P1");
		type(j, R.id.BM_H, "10");
		type(j, R.id.keisoku_H, "1.5");
		type(j, 1001, "0.5");
		// tuika adds a second foresight row with field 1002, so 11.5 − 0.8 = 10.700.
		click(j, R.id.tuika);
		type(j, 1002, "0.8");
		click(j, R.id.kaitra_keisan);
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		clickRow(s, R.id.list, 1);
		SuijunSelect2Activity chk = next(s, SuijunSelect2Activity.class);
		// Picking the saved setup in the check list shows its summary dialog directly.
		clickRow(chk, R.id.delete_list, 0);
		String t = dialogText();
		assertTrue(t, t.contains("機械高:11.500") && t.contains("地盤高1:11.000") && t.contains("地盤高2:10.700"));

		clickRow(s, R.id.list, 2);
		SuijunSelect2Activity del = next(s, SuijunSelect2Activity.class);
		clickRow(del, R.id.delete_list, 0);
		// Deletion goes through two lists: first the setup, then its observations, where both rows
		// are checked.
		SuijunSelect2Activity obs = next(del, SuijunSelect2Activity.class);
		ListView lv = (ListView) obs.findViewById(R.id.delete_list);
		lv.setItemChecked(0, true);
		lv.setItemChecked(1, true);
		click(obs, R.id.delete_btn);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogText(), dialogText().contains("削除しました"));
		// Both counts drop to zero, so removing every foresight also removes the setup row in
		// d_suijun.
		assertEquals("0 0;", rows(obs, "SELECT (SELECT COUNT(*) FROM d_suijun_gh), (SELECT COUNT(*) FROM d_suijun)"));
	}

	/** 路線計算の丸め（切り上げ・3桁）：分割ピッチ 2.2 の測点 No.0+2.2 は追加距離・X とも 2.2 のまま（2.201 にしない）。 */
	@Test
	public void routeRoundingUp() throws Exception {
		MenuActivity2 m2 = route(sinkiGenba(start(), "路線テスト", 2, "3"), null, "2.2");
		// A binary 2.2 is slightly above 2.2, so a plain ceiling at three digits can give 2.201.
		// The query keeps only centre points between 0 and 3 so that just the first split point is
		// compared.
		assertEquals("0+2.2 2.2 2.2;", rows(m2, "SELECT point_name, tuika_kyori, x_zahyou FROM d_zahyou"
				+ " WHERE rcl = '中' AND tuika_kyori * 1.0 > 0 AND tuika_kyori * 1.0 < 3"));
	}

	/** 横断勾配変化点の編集：No.0 の変化点を No.1 へ移すと、横断の印（oudan_type）は移した先の No.1 の中心点に付く。 */
	@Test
	public void moveCrossSlopePoint() throws Exception {
		RosenSelectActivity rosen = rosenDanmen(sinkiGenba(start(), "路線テスト", 0, "3"), null, "0");
		rosenKeisan(rosenKiten(rosen, "100", "0"));
		clickRow(rosen, R.id.list, 2);
		Rosen2SelectActivity r2s = next(rosen, Rosen2SelectActivity.class);
		clickRow(r2s, R.id.list, 1);
		Rosen3SelectActivity r3s = next(r2s, Rosen3SelectActivity.class);
		clickRow(r3s, R.id.list, 0);
		// Registers a −2% / −2% cross slope at No.0 with the helper shared from RosenScreenTest.
		RosenScreenTest.henka(next(r3s, RosenInput5Activity.class), "0", R.id.left, "-2", R.id.right, "-2");
		clickRow(r3s, R.id.list, 1);
		Rosen2_JudanIchiranActivity ichiran = next(r3s, Rosen2_JudanIchiranActivity.class);
		// Row 0 of the change-point list opens that point for editing. Changing only No. to 1 and
		// saving moves it.
		clickRow(ichiran, R.id.delete_list, 0);
		RosenInput5Activity r5 = next(ichiran, RosenInput5Activity.class);
		type(r5, R.id.no, "1");
		click(r5, R.id.kaitra_keisan);
		// An oudan_type of 1 on the No.1 centre point shows that the mark moved with the change
		// point.
		assertEquals("1;", rows(r5, "SELECT z.oudan_type FROM d_zahyou z JOIN m_kanmuri k ON k.genba_id = z.genba_id"
				+ " AND k.kanmuri_id = z.kanmuri_id WHERE k.kanmuri_name = 'No.' AND z.point_name = '1' AND z.rcl = '中'"));
	}
}
