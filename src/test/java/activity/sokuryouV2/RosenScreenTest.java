/*
 * Walks the route screens from a new site. It tries the route menu before any standard section
 * exists and expects the no-route-data error, then registers a section, start and end points and
 * two intersection points, computes the route and checks the generated point names and the flags
 * on point 1. Next it enters vertical and cross-slope change points, runs the intermediate-point
 * calculation and checks the heights at No.5 and No.10. Last, it deletes IP.2. Activities opened
 * early (sel, rosen, ipSel, r2s) are reused after later screens, so the steps must keep this
 * order.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/*
 ********************************************************************************
 *　クラス名     ：RosenScreenTest
 *　クラス説明   ：新規現場で路線を登録して計算し、縦断・横断の変化点から中間点計算をする
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class RosenScreenTest {

	@Test
	public void routeFromStartToHeights() throws Exception {
		MenuActivity2 genba = sinkiGenba(start(), "路線");
		clickRow(genba, R.id.list, 3);		// 標準断面の前に IP法主要 は開かない
		clickRow(next(genba, RosenSelectActivity.class), R.id.list, 1);
		// With no route data yet, row 1 answers with this error, and OK dismisses it before the
		// standard section is entered.
		assertEquals("エラー\n路線データがありません", dialogText());
		clickDialog(OK);
		RosenSelectActivity rosen = rosenDanmen(genba, null, "0");		// 標準断面
		Rosen1SelectActivity sel = rosenKiten(rosen, "300", "300");		// 起点・終点

		clickRow(sel, R.id.list, 1);		// 交点
		Rosen1_IPSelectActivity ipSel = next(sel, Rosen1_IPSelectActivity.class);
		clickRow(ipSel, R.id.list, 0);
		RosenInput3Activity r3 = next(ipSel, RosenInput3Activity.class);
		// A zero parameter A (fifth argument) makes IP.1 a simple circular curve. IP.2 with A 40
		// on both sides gets clothoids, which is why the expected names below include KA. and KE.
		// points.
		ip(r3, "1", "100", "0", "50", "0");			// 単曲線
		ip(r3, "2", "100", "300", "60", "40");		// クロソイド
		click(r3, R.id.kirido_return);

		rosenKeisan(sel);			// 計算
		// Multiplying tuika_kyori by 1.0 makes SQLite compare the distances as numbers, so a text
		// value such as "100" does not sort before "50".
		assertEquals("BC.1 SP.1 EC.1 KA.2-1 KE.2-1 SP.2 KE.2-2 KA.2-2", rows(sel, "SELECT group_concat(n, ' ') FROM (SELECT k.kanmuri_name || z.point_name AS n"
				+ " FROM d_zahyou z JOIN m_kanmuri k ON k.genba_id = z.genba_id AND k.kanmuri_id = z.kanmuri_id"
				+ " WHERE z.rcl = '中' AND k.kanmuri_name IN ('BC.', 'EC.', 'SP.', 'KA.', 'KE.') ORDER BY z.tuika_kyori * 1.0)", "|", "|", ""));
		// The point named 1 under kanmuri_id 4 must sit at added distance 50.0 with both curve
		// flags set to 1.
		assertEquals("50.0|1|1", rows(sel, "SELECT z.tuika_kyori, z.kyokusen_flg, r.kyokusen_sl_flg FROM d_zahyou z JOIN m_rosen_info r"
				+ " ON r.genba_id = z.genba_id AND r.zahyou_id = z.zahyou_id WHERE z.point_name = '1' AND z.kanmuri_id = 4 AND z.rcl = '中'", "|", "|", ""));
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		clickRow(rosen, R.id.list, 2);		// 縦横断連続計算
		Rosen2SelectActivity r2s = next(rosen, Rosen2SelectActivity.class);
		clickRow(r2s, R.id.list, 0);		// 縦断変化点
		Rosen3SelectActivity r3s = next(r2s, Rosen3SelectActivity.class);
		clickRow(r3s, R.id.list, 0);
		RosenInput4Activity r4 = next(r3s, RosenInput4Activity.class);
		// Heights of 10 at No.0, 14 at No.10 and 12 at No.27, with a 60 m vertical curve at No.10,
		// give a 4 m rise over the 200 m from No.0 to No.10 (20 m per station). That is the 2%
		// grade used in the No.5 check below.
		henka(r4, "0", R.id.keikaku_H, "10", R.id.VCL, "0");
		henka(r4, "10", R.id.keikaku_H, "14", R.id.VCL, "60");
		henka(r4, "27", R.id.keikaku_H, "12", R.id.VCL, "0");
		clickRow(r2s, R.id.list, 1);		// 横断勾配変化点
		r3s = next(r2s, Rosen3SelectActivity.class);
		clickRow(r3s, R.id.list, 0);
		RosenInput5Activity r5 = next(r3s, RosenInput5Activity.class);
		click(r5, R.id.name);		// 選択：変化点に路線の冠 KA./KE. の点も選べる（高次緩和の拡幅）
		// The items of the latest dialog are read through its Robolectric shadow. The negative
		// button then closes the list without picking a point.
		String sentaku = Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		assertTrue(sentaku, sentaku.contains("KA.2-1") && sentaku.contains("KE.2-1"));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		henka(r5, "0", R.id.left, "-2", R.id.right, "-2");

		// The calculation is started from r2s and its confirmation accepted. waitDialogText then
		// waits for the completion message before any height is queried.
		click(r2s, R.id.start);			// 中間点計算
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitDialogText("計算完了しました。");
		// No.5（追加距離100）は縦断勾配2%の直線部：10 + 100×2% = 12、左右は幅3m・横断勾配-2%
		assertEquals("中|12.000|右|11.940|左|11.940", rows(sel, "SELECT rcl, takasa FROM d_zahyou WHERE kanmuri_id = 10 AND point_name = '5' ORDER BY rcl", "|", "|", ""));
		// No.10 は VCL60 の放物線上：13.6 + 0.6 − (2 + 200/340)/(200×60)×30² = 13.806
		assertEquals("13.806", rows(sel, "SELECT takasa FROM d_zahyou WHERE kanmuri_id = 10 AND point_name = '10' AND rcl = '中'", "|", "|", ""));

		// The first delete press, with nothing checked, must show the selection error. Checking
		// row 1 (IP.2) afterwards must still delete it, leaving only IP.1 in m_rosen_info.
		clickRow(ipSel, R.id.list, 2);		// 交点削除：何も選ばずに削除を押したあとでも IP.2 を削除できる
		Rosen1_IPIchiranActivity del = next(ipSel, Rosen1_IPIchiranActivity.class);
		click(del, R.id.delete_btn);
		clickDialog(OK);
		assertEquals("エラー\n削除する交点を選んでください", dialogText());
		((ListView) del.findViewById(R.id.delete_list)).setItemChecked(1, true);
		click(del, R.id.delete_btn);
		clickDialog(OK);
		assertTrue(dialogText(), dialogText().contains("削除しました"));
		assertEquals("IP.1", rows(sel, "SELECT ten_mei FROM m_rosen_info WHERE ten_mei LIKE 'IP.%'", "|", "|", ""));
	}

	/**
	 * Enters one intersection point with the same value for A1 and A2, then registers it and
	 * accepts the result dialog.
	 */
	private void ip(Activity r3, String name, String x, String y, String r, String a) {
		type(r3, R.id.IP_name, name);
		type(r3, R.id.IP_x, x);
		type(r3, R.id.IP_y, y);
		type(r3, R.id.IP_R, r);
		type(r3, R.id.IP_A1, a);
		type(r3, R.id.IP_A2, a);
		click(r3, R.id.kaitra_keisan);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/** 変化点を１つ登録する（No.・追加距離0・２つの値） */
	static void henka(Activity a, String no, int id1, String v1, int id2, String v2) {
		type(a, R.id.no, no);
		// The added distance is always 0, so each change point sits exactly on station no.
		type(a, R.id.tuika, "0");
		type(a, id1, v1);
		type(a, id2, v2);
		click(a, R.id.kaitra_keisan);
		// The dialog text is used as the message, so a failure shows what appeared instead of the
		// registration notice.
		assertTrue(dialogText(), dialogText().contains("登録しました"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}
}
