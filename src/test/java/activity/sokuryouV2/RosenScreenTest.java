package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/*
 ********************************************************************************
 *　クラス名     ：RosenScreenTest
 *　クラス説明   ：新規現場で路線を登録して計算し（R1〜R4）、縦断・横断の変化点から中間点計算をする（R5・R6）
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class RosenScreenTest {

	@Test
	public void routeFromStartToHeights() throws Exception {
		MenuActivity menu = start();
		clickRow(menu, R.id.list, 1);		// 新規作成（お試し版は先頭がライセンス認証）
		SinkiActivity sinki = next(menu, SinkiActivity.class);
		type(sinki, R.id.sinki_genba_name1, "路線");
		click(sinki, R.id.sinki_genba_btn1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		MenuActivity2 genba = next(sinki, MenuActivity2.class);
		clickRow(genba, R.id.list, 3);		// 路線データ登録
		RosenSelectActivity rosen = next(genba, RosenSelectActivity.class);

		clickRow(rosen, R.id.list, 0);		// R1 標準断面
		RosenInput1Activity r1 = next(rosen, RosenInput1Activity.class);
		type(r1, R.id.rosen_BPtuika, "0");
		type(r1, R.id.rosen_bunkatu, "0");
		type(r1, R.id.rosen_l_koubai, "-2");
		type(r1, R.id.rosen_r_koubai, "-2");
		type(r1, R.id.rosen_l_haba, "3");
		type(r1, R.id.rosen_r_haba, "3");
		click(r1, R.id.kaitra_keisan);
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		clickRow(rosen, R.id.list, 1);		// IP法主要
		Rosen1SelectActivity sel = next(rosen, Rosen1SelectActivity.class);
		clickRow(sel, R.id.list, 0);		// R2 起点・終点
		RosenInput2Activity r2 = next(sel, RosenInput2Activity.class);
		type(r2, R.id.BP_x, "0");
		type(r2, R.id.BP_y, "0");
		type(r2, R.id.EP_x, "300");
		type(r2, R.id.EP_y, "300");
		click(r2, R.id.kaitra_keisan);
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		clickRow(sel, R.id.list, 1);		// R3 交点
		Rosen1_IPSelectActivity ipSel = next(sel, Rosen1_IPSelectActivity.class);
		clickRow(ipSel, R.id.list, 0);
		RosenInput3Activity r3 = next(ipSel, RosenInput3Activity.class);
		ip(r3, "1", "100", "0", "50", "0");			// 単曲線
		ip(r3, "2", "100", "300", "60", "40");		// クロソイド
		click(r3, R.id.kirido_return);

		click(sel, R.id.start);			// R4 計算
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitDialog("路線計算が終了しました");
		SQLiteDatabase db = db(sel);
		assertEquals("BC.1 SP.1 EC.1 KA.2-1 KE.2-1 SP.2 KE.2-2 KA.2-2", rows(db, "SELECT group_concat(n, ' ') FROM (SELECT k.kanmuri_name || z.point_name AS n"
				+ " FROM d_zahyou z JOIN m_kanmuri k ON k.genba_id = z.genba_id AND k.kanmuri_id = z.kanmuri_id"
				+ " WHERE z.rcl = '中' AND k.kanmuri_name IN ('BC.', 'EC.', 'SP.', 'KA.', 'KE.') ORDER BY z.tuika_kyori * 1.0)"));
		assertEquals("50.0|1|1", rows(db, "SELECT z.tuika_kyori, z.kyokusen_flg, r.kyokusen_sl_flg FROM d_zahyou z JOIN m_rosen_info r"
				+ " ON r.genba_id = z.genba_id AND r.zahyou_id = z.zahyou_id WHERE z.point_name = '1' AND z.kanmuri_id = 4 AND z.rcl = '中'"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		clickRow(rosen, R.id.list, 2);		// 縦横断連続計算
		Rosen2SelectActivity r2s = next(rosen, Rosen2SelectActivity.class);
		clickRow(r2s, R.id.list, 0);		// R5 縦断変化点
		Rosen3SelectActivity r3s = next(r2s, Rosen3SelectActivity.class);
		clickRow(r3s, R.id.list, 0);
		RosenInput4Activity r4 = next(r3s, RosenInput4Activity.class);
		henka(r4, "0", R.id.keikaku_H, "10", R.id.VCL, "0");
		henka(r4, "10", R.id.keikaku_H, "14", R.id.VCL, "60");
		henka(r4, "27", R.id.keikaku_H, "12", R.id.VCL, "0");
		clickRow(r2s, R.id.list, 1);		// R6 横断勾配変化点
		r3s = next(r2s, Rosen3SelectActivity.class);
		clickRow(r3s, R.id.list, 0);
		henka(next(r3s, RosenInput5Activity.class), "0", R.id.left, "-2", R.id.right, "-2");

		click(r2s, R.id.start);			// 中間点計算
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitDialog("計算完了しました。");
		// No.5（追加距離100）は縦断勾配2%の直線部：10 + 100×2% = 12、左右は幅3m・横断勾配-2%
		assertEquals("中|12.000|右|11.940|左|11.940", rows(db, "SELECT rcl, takasa FROM d_zahyou WHERE kanmuri_id = 10 AND point_name = '5' ORDER BY rcl"));
		// No.10 は VCL60 の放物線上：13.6 + 0.6 − (2 + 200/340)/(200×60)×30² = 13.806
		assertEquals("13.806", rows(db, "SELECT takasa FROM d_zahyou WHERE kanmuri_id = 10 AND point_name = '10' AND rcl = '中'"));
	}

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
	private void henka(Activity a, String no, int id1, String v1, int id2, String v2) {
		type(a, R.id.no, no);
		type(a, R.id.tuika, "0");
		type(a, id1, v1);
		type(a, id2, v2);
		click(a, R.id.kaitra_keisan);
		assertTrue(dialogText(), dialogText().contains("登録しました"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/** 計算スレッドの結果ダイアログを待つ */
	private void waitDialog(String text) throws InterruptedException {
		for (int i = 0; i < 300 && !dialogText().contains(text); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(dialogText(), dialogText().contains(text));
	}

	private String rows(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(sb.length() > 0 ? "|" : "").append(c.getString(i));
			}
		}
		c.close();
		return sb.toString();
	}
}
