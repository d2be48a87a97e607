/*
 * Robolectric tests that drive the reverse calculation of route width stakes screen by screen
 * through AppDriver. Each test first calls siteWithRoute for a new site with a computed straight
 * route. It then opens the reverse-calculation menu and types observations into the real input
 * fields. Results are checked in the dialog text and in the d_habagyaku, d_habagyaku_result and
 * d_chohari_* tables. Batter board guidance works only after a matching section is registered
 * through danmen or the same menu path; otherwise a refusal dialog appears.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：HabaGyakuJobsTest
 *　クラス説明   ：路線幅杭逆計算（計算・保存・確認・削除）と丁張計算断面・丁張計算を画面から確かめる。
 *　　　　　　　　 路線は BP(0,0)～EP(100,0)、幅左右3m、横断勾配-2%、間隔20m。器械点(50,0)・後視点EP から
 *　　　　　　　　 夾角90°・距離5m の求点は (50,5)：追加距離50（No.2+10.0）、右、実際幅5、計画幅3。
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class HabaGyakuJobsTest {

	/** 新規現場に直線路線を登録して計算し、現場メニューを返す。 */
	static MenuActivity2 siteWithRoute() throws Exception {
		// Returns the site menu only after the route has been computed, because every reverse
		// calculation below reads the route's stations from d_zahyou.
		MenuActivity2 m2 = route(sinkiGenba(start(), "幅逆"), "No.", "0");
		// EP at additional distance 100.0 shows the route was computed, not just stored, before
		// any test depends on it.
		assertEquals("EP,100.0;", rows(m2, "SELECT ten_mei, tuika_kyori FROM m_rosen_info a JOIN d_zahyou b"
				+ " ON b.genba_id = a.genba_id AND b.zahyou_id = a.zahyou_id WHERE a.ten_mei = 'EP'"));
		return m2;
	}

	/** 計算 → 器械点(50,0)、後視点(100,0)、夾角90°、距離5m、BM10・読み1.5・視準高1.2 で計算する。 */
	static HabaGyakuActivity keisan(HabaGyakuSelectActivity hs) {
		// Row 0 of the menu is new calculation. The tests use row 1 for confirm, row 2 for delete
		// and row 3 for section registration.
		clickRow(hs, R.id.list, 0);
		HabaGyakuActivity h = next(hs, HabaGyakuActivity.class);
		type(h, R.id.kikai_x, "50");
		type(h, R.id.kikai_y, "0");
		type(h, R.id.ato_x, "100");
		type(h, R.id.ato_y, "0");
		// The backsight lies along the route direction from (50,0), so a 90° angle and 5 m in
		// kansoku land on (50,5).
		return kansoku(h);
	}

	/** 求点の観測を入れて計算し、結果のダイアログを確かめる。 */
	static HabaGyakuActivity kansoku(HabaGyakuActivity h) {
		// ids and v are paired by index, so reordering one array without the other types values
		// into the wrong fields.
		int[] ids = { R.id.BM_H, R.id.keisoku_H, R.id.mae_kyoukaku, R.id.mae_kyori, R.id.sijun_H };
		String[] v = { "10", "1.5", "90", "5", "1.2" };
		for (int i = 0; i < ids.length; i++) {
			type(h, ids[i], v[i]);
		}
		// The route caption must already show the only route, BP to EP, before calculating.
		assertTrue(texts(h), texts(h).contains("BP ～ EP"));
		click(h, R.id.kaitra_keisan);
		String kekka = dialogText();
		// Worked values: 50 m at 20 m spacing is No.2 (40 m) plus 10.0. Inward 2.000 is measured 5
		// minus planned 3. Down 9.760 is the stored 9.700 minus the planned −0.060.
		assertTrue(kekka, kekka.contains("No.2+10.0") && kekka.contains("左　右:右") && kekka.contains("①センターまでの計測幅:5.000")
				&& kekka.contains("⑤計画幅員:3.000") && kekka.contains("幅員:内側へ 2.000m") && kekka.contains("高さ:下へ 9.760m"));
		return h;
	}

	/**
	 * Used both after saving and after deleting, so the same columns prove the row appeared and
	 * then vanished.
	 */
	static final String RESULT = "SELECT sokuten, lr, tuika_kyori, jissai_haba, keikaku_haba, jissai_takasa, keikaku_takasa FROM d_habagyaku_result";

	@Test
	public void reverseWidthStakeSavedConfirmedAndDeleted() throws Exception {
		MenuActivity2 m2 = siteWithRoute();
		HabaGyakuSelectActivity hs = AppDriver.keisan(m2, 4, HabaGyakuSelectActivity.class);
		HabaGyakuActivity h = keisan(hs);
		// Pressing OK on the result dialog is what writes the rows; before it nothing is saved.
		clickDialog(OK);
		assertTrue(dialogText().contains("登録しました"));
		// Planned height −0.060 is the 3 m planned width times the −2% cross slope.
		assertEquals("No.2+10.0,右,50.000,5.000,3.000,9.700,-0.060;", rows(h, RESULT));
		// The raw inputs are stored as typed, and the first calculation on a new site gets id 1.
		assertEquals("1,50,0,100,0,10,1.5,90,5,1.2;", rows(h, "SELECT habagyaku_id, kikai_x, kikai_y, koushi_x, koushi_y,"
				+ " bm, keisoku_yomi, kyuten_kyoukaku, kyuten_kyori, kyuten_sijundaka FROM d_habagyaku"));

		// 確認：詳細に保存した差が出る
		clickRow(hs, R.id.list, 1);
		// Item 0 opens the saved list for plain confirmation. The batter board test uses item 1
		// for guidance.
		clickDialogItem(0);
		HabaGyakuSelect2Activity s2 = next(hs, HabaGyakuSelect2Activity.class);
		assertTrue(texts(s2), texts(s2).contains("No.2+10.0:右:5.000"));
		clickRow(s2, R.id.delete_list, 0);
		String detail = dialogViewText();
		// The width difference 2.000 is the measured 5.000 minus the planned 3.000 kept in the
		// saved row.
		assertTrue(detail, detail.contains("⑥幅の差:2.000") && detail.contains("幅員:内側へ 2.000m"));

		// 削除：行が消える
		clickRow(hs, R.id.list, 2);
		clickDialogItem(0);
		HabaGyakuSelect2Activity del = next(hs, HabaGyakuSelect2Activity.class);
		clickRow(del, R.id.delete_list, 0);
		click(del, R.id.delete_btn);
		clickDialog(OK);
		assertTrue(dialogText().contains("削除しました"));
		// Concatenating both query strings gives "" only when the result table and the input table
		// are both empty.
		assertEquals("", rows(h, RESULT) + rows(h, "SELECT * FROM d_habagyaku"));
	}

	/**
	 * 横断勾配変化点（No.0 右-2%、No.5 右+4%）のある路線：夾角89°の求点は追加距離 50.087、右勾配 1.005% で
	 * ③計画高 0.050。確認も同じ計画高を出し、追加距離は現場の丸めで保存してある。
	 */
	@Test
	public void confirmUsesCrossSlopeChangePoints() throws Exception {
		MenuActivity2 m2 = siteWithRoute();
		// This walks into the route editor to add cross-slope change points before any reverse
		// calculation is made.
		clickRow(m2, R.id.list, 3);
		RosenSelectActivity rs = next(m2, RosenSelectActivity.class);
		clickRow(rs, R.id.list, 2);
		Rosen2SelectActivity r2s = next(rs, Rosen2SelectActivity.class);
		clickRow(r2s, R.id.list, 1);
		Rosen3SelectActivity r3s = next(r2s, Rosen3SelectActivity.class);
		clickRow(r3s, R.id.list, 0);
		RosenInput5Activity r5 = next(r3s, RosenInput5Activity.class);
		// With change points at No.0 (−2%) and No.5 (+4% right), the right slope varies along the
		// route instead of staying constant.
		RosenScreenTest.henka(r5, "0", R.id.left, "-2", R.id.right, "-2");
		RosenScreenTest.henka(r5, "5", R.id.left, "-2", R.id.right, "4");

		HabaGyakuSelectActivity hs = AppDriver.keisan(m2, 4, HabaGyakuSelectActivity.class);
		clickRow(hs, R.id.list, 0);
		HabaGyakuActivity h = next(hs, HabaGyakuActivity.class);
		int[] ids = { R.id.kikai_x, R.id.kikai_y, R.id.ato_x, R.id.ato_y, R.id.BM_H, R.id.keisoku_H, R.id.mae_kyoukaku, R.id.mae_kyori, R.id.sijun_H };
		String[] v = { "50", "0", "100", "0", "10", "1.5", "89", "5", "1.2" };
		for (int i = 0; i < ids.length; i++) {
			type(h, ids[i], v[i]);
		}
		click(h, R.id.kaitra_keisan);
		// Worked values: 89° from the backsight moves the point ahead by 5·cos89° ≈ 0.087, giving
		// 50.087. The right slope is then −2 + 6·50.087/100 ≈ 1.005%.
		assertTrue(dialogText(), dialogText().contains("追加距離:50.087") && dialogText().contains("③計画高:0.050"));
		clickDialog(OK);
		// The stored additional distance is already rounded to three decimals, so confirm reads
		// the same value back.
		assertEquals("50.087;", rows(h, "SELECT tuika_kyori FROM d_habagyaku_result"));

		clickRow(hs, R.id.list, 1);
		clickDialogItem(0);
		HabaGyakuSelect2Activity s2 = next(hs, HabaGyakuSelect2Activity.class);
		clickRow(s2, R.id.delete_list, 0);
		String detail = dialogViewText();
		// The trailing newline ensures confirm shows exactly 50.087 with no extra digits.
		assertTrue(detail, detail.contains("追加距離:50.087\n") && detail.contains("③計画高:0.050"));
	}

	@Test
	public void cutSectionThenBatterBoardSaved() throws Exception {
		MenuActivity2 m2 = siteWithRoute();
		HabaGyakuSelectActivity hs = AppDriver.keisan(m2, 4, HabaGyakuSelectActivity.class);

		// 丁張計算断面登録 → 新規登録 → 切土断面：No.1～No.4 の右側
		clickRow(hs, R.id.list, 3);
		HabaGyakuSelect3Activity s3 = next(hs, HabaGyakuSelect3Activity.class);
		clickRow(s3, R.id.list, 0);
		HabaGyakuSelect4Activity s4 = next(s3, HabaGyakuSelect4Activity.class);
		clickRow(s4, R.id.list, 0);
		Kirido k = next(s4, Kirido.class);
		int[] ids = { R.id.editText, R.id.editText2, R.id.editText3, 1001, 2001, 3001, 4001, R.id.kikai_s_no, R.id.kikai_s_plus,
				R.id.kikai_e_no, R.id.kikai_e_plus };
		String[] v = { "切土A", "1.0", "0.5", "2.0", "1.5", "1.0", "5", "1", "0", "4", "0" };
		for (int i = 0; i < ids.length; i++) {
			type(k, ids[i], v[i]);
		}
		// The side button starts as 右, and the saved select_lr below is also 右.
		assertEquals("右", field(k, R.id.kaitra_hou));
		click(k, R.id.kaitra_hou);
		click(k, R.id.kirido_keisan);
		assertTrue(dialogText(), dialogText().contains("登録しました"));
		// The range No.1+0 to No.4+0 covers chainage 50 (No.2+10.0), so this section applies to
		// the point computed next.
		assertEquals("1,切土A,1,0,4,0,右;", rows(k, "SELECT kirido_id, danmen_name, st_point_no, st_point_plus, en_point_no,"
				+ " en_point_plus, select_lr FROM d_chohari_kirido"));

		// 逆計算の結果から 丁張 → 切土：案内を表示し、保存で結果と丁張結果を書く
		HabaGyakuActivity h = keisan(hs);
		// The neutral button on the result dialog opens the section-type choice. Item 0 is cut;
		// item 1 is fill, as the last step shows.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		clickDialogItem(0);
		HabaGyakuChohariKekkaActivity kekka = next(h, HabaGyakuChohariKekkaActivity.class);
		assertTrue(texts(kekka), texts(kekka).contains("丁張:切土（切土A）") && texts(kekka).contains("幅員:内側へ 2.000m"));
		click(kekka, R.id.hozon_btn);
		assertTrue(dialogText(), dialogText().contains("登録しました"));
		assertEquals("No.2+10.0,右,50.000,5.000,3.000,9.700,-0.060;", rows(h, RESULT));
		// chohari_type 0 with chohari_id 1 links the saved result to the cut section registered
		// above.
		assertEquals("1,0,1;", rows(h, "SELECT habagyaku_id, chohari_type, chohari_id FROM d_chohari_kekka"));

		// 確認 → 丁張計算：保存した結果の案内を表示するだけ（保存ボタンなし）
		clickRow(hs, R.id.list, 1);
		// Item 1 of the confirm choice leads to batter board guidance for a saved result.
		clickDialogItem(1);
		HabaGyakuSelect2Activity s2 = next(hs, HabaGyakuSelect2Activity.class);
		clickRow(s2, R.id.delete_list, 0);
		clickDialogItem(0);
		HabaGyakuChohariKekkaActivity view = next(s2, HabaGyakuChohariKekkaActivity.class);
		// The guidance shows the stored section name, and no 保存 text means the screen is view
		// only.
		assertTrue(texts(view), texts(view).contains("丁張:切土（切土A）\n") && texts(view).contains("高さ:下へ 9.760m")
				&& !texts(view).contains("保存"));

		// 登録のない断面タイプ（盛土）は案内できない
		keisan(hs);
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		clickDialogItem(1);
		assertTrue(dialogText(), dialogText().contains("盛土の断面が登録されていません"));
	}

	/** オフセット 幅0.5・高0.2：丁張の案内も 5-(3+0.5) で内側へ 1.500m、9.7-(-0.06+0.2) で下へ 9.560m。 */
	@Test
	public void batterBoardGuidanceKeepsOffset() throws Exception {
		// danmen(hs, 0, 0) is new registration, cut section.
		HabaGyakuSelectActivity hs = AppDriver.keisan(siteWithRoute(), 4, HabaGyakuSelectActivity.class);
		Kirido k = next(danmen(hs, 0, 0), Kirido.class);
		int[] kids = { R.id.editText, R.id.editText2, R.id.editText3, 1001, 2001, 3001, 4001, R.id.kikai_s_no, R.id.kikai_s_plus,
				R.id.kikai_e_no, R.id.kikai_e_plus };
		String[] kv = { "切土A", "1.0", "0.5", "2.0", "1.5", "1.0", "5", "1", "0", "4", "0" };
		for (int i = 0; i < kids.length; i++) {
			type(k, kids[i], kv[i]);
		}
		click(k, R.id.kaitra_hou);
		click(k, R.id.kirido_keisan);
		assertTrue(dialogText(), dialogText().contains("登録しました"));

		clickRow(hs, R.id.list, 0);
		HabaGyakuActivity h = next(hs, HabaGyakuActivity.class);
		// The offset fields take part only after this checkbox is clicked.
		click(h, R.id.cbOffset);
		int[] ids = { R.id.kikai_x, R.id.kikai_y, R.id.ato_x, R.id.ato_y, R.id.BM_H, R.id.keisoku_H, R.id.mae_kyoukaku, R.id.mae_kyori,
				R.id.sijun_H, R.id.etOffsetWidth, R.id.etOffsetHeight };
		String[] v = { "50", "0", "100", "0", "10", "1.5", "90", "5", "1.2", "0.5", "0.2" };
		for (int i = 0; i < ids.length; i++) {
			type(h, ids[i], v[i]);
		}
		click(h, R.id.kaitra_keisan);
		assertTrue(dialogText(), dialogText().contains("幅員:内側へ 1.500m\n高さ:下へ 9.560m"));
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		clickDialogItem(0);
		HabaGyakuChohariKekkaActivity kekka = next(h, HabaGyakuChohariKekkaActivity.class);
		// The guidance screen must repeat the offset-adjusted values, not the plain 2.000/9.760
		// ones.
		assertTrue(texts(kekka), texts(kekka).contains("幅員:内側へ 1.500m\n高さ:下へ 9.560m"));
	}

	/** 丁張計算断面登録 → form 行（0 新規・1 確認・2 編集・3 削除）→ 断面種類の row 行を押した画面。 */
	static HabaGyakuSelect4Activity danmen(HabaGyakuSelectActivity hs, int form, int row) {
		// form picks the row in the registration menu and row picks the section type. Callers use
		// row 0 for cut and row 2 for block foundation.
		clickRow(hs, R.id.list, 3);
		HabaGyakuSelect3Activity s3 = next(hs, HabaGyakuSelect3Activity.class);
		clickRow(s3, R.id.list, form);
		HabaGyakuSelect4Activity s4 = next(s3, HabaGyakuSelect4Activity.class);
		clickRow(s4, R.id.list, row);
		return s4;
	}

	/**
	 * Each block has detail rows in d_chohari_block_sub; the join returns nothing once either side
	 * is gone.
	 */
	static final String BLOCK = "SELECT b.block_id, danmen_name, danmen_w1, danmen_h1, danmen_w2, danmen_n, select_lr, henka_no,"
			+ " henka_plus, kisoten_h2 FROM d_chohari_block b JOIN d_chohari_block_sub s ON s.block_id = b.block_id";

	@Test
	public void blockSectionEditedAndDeletedThroughDanmen() throws Exception {
		HabaGyakuSelectActivity hs = AppDriver.keisan(siteWithRoute(), 4, HabaGyakuSelectActivity.class);
		// 新規登録 → ブロック基礎：No.1+0 の左側
		Block b = next(danmen(hs, 0, 2), Block.class);
		int[] ids = { R.id.danmenName, R.id.danmen_w1, R.id.danmen_h1, R.id.danmen_w2, R.id.danmen_n, 1001, 4001, 5001 };
		String[] v = { "ブロックA", "0.5", "0.3", "0.4", "0.2", "1", "0", "9.5" };
		for (int i = 0; i < ids.length; i++) {
			type(b, ids[i], v[i]);
		}
		// Here the side button starts as 左, and select_lr is saved as 左.
		assertEquals("左", field(b, R.id.block_nin));
		click(b, R.id.block_nin);
		click(b, R.id.block_keisan);
		assertTrue(dialogText(), dialogText().contains("登録しました"));

		// 登録断面編集：読み込んだ値のまま名称だけ変えて保存し、戻ると一覧を読み直す
		DanmenActivity d = next(danmen(hs, 2, 2), DanmenActivity.class);
		clickRow(d, R.id.delete_list, 0);
		Block e = next(d, Block.class);
		type(e, R.id.danmenName, "ブロックB");
		click(e, R.id.block_keisan);
		clickDialog(OK);
		// Delivers the edit screen's result to the list, which is what makes it reload and show
		// the new name.
		result(d, e);
		assertTrue(texts(d), texts(d).contains("- ブロックB"));
		// Every value except the name is unchanged, proving the edit screen loaded the stored
		// fields before saving.
		assertEquals("1,ブロックB,0.5,0.3,0.4,0.2,左,1,0,9.5;", rows(d, BLOCK));

		// 断面削除：チェックした断面の本体と明細が消える
		DanmenActivity del = next(danmen(hs, 3, 2), DanmenActivity.class);
		clickRow(del, R.id.delete_list, 0);
		click(del, R.id.delete_btn);
		clickDialog(OK);
		assertTrue(dialogText(), dialogText().contains("削除しました"));
		assertEquals("", rows(del, "SELECT * FROM d_chohari_block") + rows(del, "SELECT * FROM d_chohari_block_sub"));
	}

	@Test
	public void gyakuTraHandsOverInstrumentWithBearing() throws Exception {
		MenuActivity2 m2 = siteWithRoute();
		// Row 2 of the calculation menu is the reverse-traverse top. From there the width reverse
		// calculation is reached with the instrument point already set.
		GyakuTraTopSelectActivity top = AppDriver.keisan(m2, 2, GyakuTraTopSelectActivity.class);
		clickRow(top, R.id.list, 0);
		GyakuTra1Activity g1 = next(top, GyakuTra1Activity.class);
		click(g1, R.id.kaitra_hou);
		type(g1, R.id.kikai_x, "50");
		type(g1, R.id.kikai_y, "0");
		// Hands the instrument point and a backsight bearing over to HabaGyakuActivity.
		click(g1, R.id.gyakutra_rosenhaba);
		HabaGyakuActivity h = next(g1, HabaGyakuActivity.class);
		// 方向角0°（北＝路線の向き）は後視点EPと同じ求点になる
		assertTrue(texts(h), texts(h).contains("後視方向角\n") && texts(h).contains("50\n0\n"));
		type(h, R.id.ato_x, "0");
		// kansoku's assertions (No.2+10.0, right, 5.000) must still hold after this hand-over.
		kansoku(h);
	}
}
