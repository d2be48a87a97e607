/*
 * Robolectric tests that reach the traverse inverse-calculation screens from app start, enter
 * points and check the displayed angles, distances and stake-out hints. Two tests enter
 * known-point and resection inputs directly. The other two build a straight route site, add a
 * target point from a route station through GyakuTraKyutenAddActivity, and check both the returned
 * fields and the d_zahyou row written. Child screens hand results back through AppDriver.result.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.click;
import static activity.sokuryouV2.AppDriver.field;
import static activity.sokuryouV2.AppDriver.clickRow;
import static activity.sokuryouV2.AppDriver.next;
import static activity.sokuryouV2.AppDriver.result;
import static activity.sokuryouV2.AppDriver.texts;
import static activity.sokuryouV2.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：GyakuTraJobsTest
 *　クラス説明   ：トラバース逆計算（既知点・後方交会法）を起動画面から通す試験
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class GyakuTraJobsTest {

	/** 測量計算 → トラバース逆計算 → 項目 item（0 既知点及び任意点選択、1 後方交会法） */
	static GyakuTraTopSelectActivity gyakuTra() {
		// Starts from TraverseJobsTest.keisan(0); row 2 of the calculation list opens the
		// inverse-calculation menu.
		KeisanSelectActivity k = TraverseJobsTest.keisan(0);
		clickRow(k, R.id.list, 2);
		return next(k, GyakuTraTopSelectActivity.class);
	}

	/**
	 * 既知点：器械点(0,0)、後視点(0,100) は方向角 90°。求点(30,40) は方向角 atan2(40,30) = 53.1301° = 53°7′48″、
	 * 距離 50、夾角 53°7′48″-90° に 360° を足して 323°7′48″。実測 50.012 は 0.012 長いので「前へ」。
	 * 次のポイントで戻ると器械点は残り、器械点移動で戻ると器械点と後視点が消える。
	 */
	@Test
	public void stakeOutFromKnownPoints() {
		GyakuTraTopSelectActivity top = gyakuTra();
		clickRow(top, R.id.list, 0);
		GyakuTra1Activity in = next(top, GyakuTra1Activity.class);
		type(in, R.id.kikai_x, "0");
		type(in, R.id.kikai_y, "0");
		type(in, R.id.ato_x, "0");
		type(in, R.id.ato_y, "100");
		type(in, R.id.kyu_x, "30");
		type(in, R.id.kyu_y, "40");
		click(in, R.id.kaitra_keisan);
		GyakuTraKekkaActivity kekka = next(in, GyakuTraKekkaActivity.class);
		String t = texts(kekka);
		assertTrue(t, t.contains("距離:100.000\n 方向角:90°0'0\""));
		assertTrue(t, t.contains("方向角:53°7'48\""));
		assertTrue(t, t.contains("求点夾角:323°7'48\"\n距離:50.000"));
		// The assertion follows with no idle, so the distance difference is expected to update
		// directly on setText.
		kekka.editText.setText("50.012");
		assertEquals("計測距離差＝ 前へ 0.012 m", kekka.txtViewKeisoku.getText().toString());

		// 次のポイント：器械点はそのまま、求点は空になっている
		click(kekka, R.id.kirido_return);
		// Delivers kekka's result to the input screen, which keeps the instrument point and clears
		// the target.
		result(in, kekka);
		assertEquals("0", field(in, R.id.kikai_x));
		assertEquals("", field(in, R.id.kyu_x));

		// 器械点移動：入力画面に戻り、器械点と後視点を入れ直す
		type(in, R.id.kyu_x, "30");
		type(in, R.id.kyu_y, "40");
		click(in, R.id.kaitra_keisan);
		kekka = next(in, GyakuTraKekkaActivity.class);
		// This button must finish the result screen; its result then clears both the instrument
		// and backsight fields.
		click(kekka, R.id.hozon_btn);
		assertTrue(kekka.isFinishing());
		result(in, kekka);
		assertEquals("", field(in, R.id.kikai_x));
		assertEquals("", field(in, R.id.ato_y));
	}

	/**
	 * 後方交会：既知点A(1100,2000)、B(1000,2100)、器械点から A・B へ各 100、夾角 90°。
	 * 辺AB は実測 √(100²+100²) = 141.421 と座標の 141.421 が合い、誤差 0。B での角 45° を B→A の方向角 -45° から
	 * 引いて -90° へ 100 進むと器械点C (1000,2000)。求点P(1030,2040) は方向角 53°7′48″、夾角ACP 53°7′48″、距離 50。
	 * 実測 49.9 は 0.1 短いので「後ろへ」。
	 */
	@Test
	public void stakeOutByResection() {
		GyakuTraTopSelectActivity top = gyakuTra();
		clickRow(top, R.id.list, 1);
		GyakuTra2Activity in = next(top, GyakuTra2Activity.class);
		type(in, R.id.kichiA_x, "1100");
		type(in, R.id.kichiA_y, "2000");
		type(in, R.id.kichiB_x, "1000");
		type(in, R.id.kichiB_y, "2100");
		type(in, R.id.kichiA_kyori, "100");
		type(in, R.id.kichiB_kyori, "100");
		type(in, R.id.kichiAB_kyoukaku, "90");
		type(in, R.id.kyu_x, "1030");
		type(in, R.id.kyu_y, "2040");
		click(in, R.id.kaitra_keisan);
		GyakuTraKekka2Activity kekka = next(in, GyakuTraKekka2Activity.class);
		String t = texts(kekka);
		assertTrue(t, t.contains("実測から求めた辺AB：141.421\n座標から求めた辺AB：141.421\n誤差：0.000"));
		assertTrue(t, t.contains("器械点C\nX座標:1000.000\n Y座標:2000.000"));
		assertTrue(t, t.contains("方向角：53°7'48\"\n求点夾角(ACP)：53°7'48\"\n距離：50.000"));
		kekka.editTextJissoku.setText("49.9");
		assertEquals("計測距離差＝ 後ろへ 0.100 m", kekka.txtViewKeisoku.getText().toString());
	}

	/**
	 * 路線の測点から求点：直線路線 BP(0,0)～EP(100,0)、間隔20m、横断勾配-2%（HabaGyakuJobsTest の路線）。
	 * No.2 + 10m は追加距離 50、右へ 3m は (50,3)、計画高は中心高 0 + 3 × -2% = -0.06。
	 * 保存すると座標に書き、求点として入力画面へ返す。同じ点の上書きでも返す。
	 */
	@Test
	public void targetPointFromARouteStation() throws Exception {
		MenuActivity2 m2 = HabaGyakuJobsTest.siteWithRoute();
		// Row 2 of the calculation list, the same row gyakuTra uses.
		GyakuTraTopSelectActivity top = AppDriver.keisan(m2, 2, GyakuTraTopSelectActivity.class);
		clickRow(top, R.id.list, 0);
		GyakuTra1Activity in = next(top, GyakuTra1Activity.class);

		click(in, R.id.gyakutra_kyuten_add);
		GyakuTraKyutenAddActivity add = next(in, GyakuTraKyutenAddActivity.class);
		assertEquals("左", field(add, R.id.kaitra_nin));	// 選ばないと右
		type(add, R.id.edtkanmuri, "2");
		type(add, R.id.kyori_plus, "10");
		type(add, R.id.editText, "3");
		// Saving asks for confirmation before returning.
		click(add, R.id.gyakutra_hozonn);
		AppDriver.clickDialog(AppDriver.OK);
		result(in, add);
		assertEquals("50.0", field(in, R.id.kyu_x));
		assertEquals("3.0", field(in, R.id.kyu_y));
		// The rcl label holds side and offset together, and takasa holds the planned height.
		assertEquals("2+10.0,右+3.0,50.0,3.0,-0.06", TraverseJobsTest.rows(in,
				"SELECT point_name, rcl, x_zahyou, y_zahyou, takasa FROM d_zahyou WHERE point_name = '2+10.0'"));

		// 同じ点をもう一度保存すると上書きを確かめ、はいで求点を返す
		type(in, R.id.kyu_x, "");
		click(in, R.id.gyakutra_kyuten_add);
		add = next(in, GyakuTraKyutenAddActivity.class);
		type(add, R.id.edtkanmuri, "2");
		type(add, R.id.kyori_plus, "10");
		type(add, R.id.editText, "3");
		click(add, R.id.gyakutra_hozonn);
		// The second save finds the existing row and asks before overwriting; OK accepts.
		assertTrue(AppDriver.dialogText().contains("既にレコードが存在します"));
		AppDriver.clickDialog(AppDriver.OK);
		result(in, add);
		assertEquals("50.0", field(in, R.id.kyu_x));
	}

	/** 追加距離を空けると 0：No.2 ちょうど (40,3) を点名「2」で保存し、求点として返す。 */
	@Test
	public void targetPointAtAStationWithoutExtraDistance() throws Exception {
		MenuActivity2 m2 = HabaGyakuJobsTest.siteWithRoute();
		GyakuTraTopSelectActivity top = AppDriver.keisan(m2, 2, GyakuTraTopSelectActivity.class);
		clickRow(top, R.id.list, 0);
		GyakuTra1Activity in = next(top, GyakuTra1Activity.class);

		click(in, R.id.gyakutra_kyuten_add);
		GyakuTraKyutenAddActivity add = next(in, GyakuTraKyutenAddActivity.class);
		type(add, R.id.edtkanmuri, "2");
		type(add, R.id.editText, "3");
		click(add, R.id.gyakutra_hozonn);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("登録しました"));
		AppDriver.clickDialog(AppDriver.OK);
		result(in, add);
		assertEquals("40.0", field(in, R.id.kyu_x));
		assertEquals("3.0", field(in, R.id.kyu_y));
		// The route calculation also writes rows named 2 with plain side labels at that station,
		// so the rcl filter picks the saved point.
		assertEquals("2,右+3.0,40.0,3.0", TraverseJobsTest.rows(in,
				"SELECT point_name, rcl, x_zahyou, y_zahyou FROM d_zahyou WHERE point_name = '2' AND rcl = '右+3.0'"));
	}
}
