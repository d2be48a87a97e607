/*
 * Runs the traverse calculations (open, radial, closed, connecting) and width-stake saving from
 * the launcher. It checks the shown results, the saved coordinate rows and the saved input rows.
 * keisan registers a fresh site with a chosen rounding mode and three digits. traverse picks a
 * traverse type, row fills numbered angle and distance fields, and save picks the T. kanmuri, sets
 * the starting number and stores the points. Angles are typed as d.mmss (e.g. 45.3 = 45°30′).
 * Coordinates use X = distance·cos(direction) and Y = distance·sin(direction).
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.click;
import static activity.sokuryouV2.AppDriver.clickDialog;
import static activity.sokuryouV2.AppDriver.clickRow;
import static activity.sokuryouV2.AppDriver.dialogText;
import static activity.sokuryouV2.AppDriver.next;
import static activity.sokuryouV2.AppDriver.texts;
import static activity.sokuryouV2.AppDriver.type;
import static activity.sokuryouV2.AppDriver.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/*
 ********************************************************************************
 *　クラス名     ：TraverseJobsTest
 *　クラス説明   ：トラバース計算（開放・放射・閉合・結合）を起動画面から通す試験
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class TraverseJobsTest {

	/** 起動 → 新規現場（丸め方 marume 0:四捨五入 1:切り捨て 2:切り上げ、3桁） → 測量計算 */
	static KeisanSelectActivity keisan(int marume) {
		// The site is created with the given rounding mode and 3 display digits; row 0 of
		// MenuActivity2 is 測量計算.
		MenuActivity2 m2 = AppDriver.sinkiGenba(AppDriver.start(), "トラバース現場", marume, "3");
		clickRow(m2, R.id.list, 0);
		return next(m2, KeisanSelectActivity.class);
	}

	/** 測量計算 → トラバース計算 → 種別（0開放 1閉合 2結合 3放射）の登録・確認・削除の一覧 */
	static TraverseSelectActivity traverse(int marume, int kind) {
		KeisanSelectActivity k = keisan(marume);
		// KeisanSelectActivity row 1 is the traverse calculation; kind then selects the traverse
		// type by its row.
		clickRow(k, R.id.list, 1);
		TraverseTopSelectActivity top = next(k, TraverseTopSelectActivity.class);
		clickRow(top, R.id.list, kind);
		return next(top, TraverseSelectActivity.class);
	}

	/** n 行目の測角（d.mmss）と距離を入れる。2行目からは追加ボタンで行を足す。 */
	static void row(Activity a, int n, String kaku, String kyori) {
		// Only row 1 exists at first, so later rows must be added before their fields can be typed
		// into.
		if (n > 1) click(a, R.id.kaitra_tuika);
		// Angle fields carry id 1000+n and distance fields 2000+n, so row 2's angle is id 1002, as
		// the confirm check reads.
		type(a, 1000 + n, kaku);
		type(a, 2000 + n, kyori);
	}

	/** 結果画面で冠名を選び（AppDriver.click はコードで付けた id を扱えないので直接押す）、連番の始まりを入れて保存し、出たダイアログの文を返す。 */
	static String save(common.Kekka kekka, String kanmuri, String start) {
		// The kanmuri button has an id set in code, so it is pressed directly.
		kekka.ary_spi.get(0).performClick();	// 冠名選択ボタン（Kekka.textView_inp3）
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = d.getListView().getAdapter();
		int idx = 0;
		while (!items.getItem(idx).toString().startsWith(kanmuri)) idx++;
		AppDriver.clickDialogItem(idx);
		// The first text field sets the starting point number; "1" gives point names 1, 2, ….
		kekka.ary_et.get(0).setText(start);
		click(kekka, R.id.hozon_btn);
		return dialogText();
	}

	/** SQL の結果を「列,列|列,列」の形にする */
	static String rows(Activity a, String sql) {
		// Columns are joined by "," and rows by "|", so an empty result is "".
		return AppDriver.rows(a, sql, ",", "|", "");
	}

	/**
	 * Saved points under kanmuri T., joined on site and kanmuri id and ordered by sort1; its FROM
	 * part is reused in the last test.
	 */
	static final String ZAHYOU = "SELECT z.point_name, z.x_zahyou, z.y_zahyou FROM d_zahyou z JOIN m_kanmuri k"
			+ " ON z.genba_id = k.genba_id AND z.kanmuri_id = k.kanmuri_id WHERE k.kanmuri_name = 'T.' ORDER BY z.sort1";

	/**
	 * 開放：器械点(0,0)、方向角 321°50′35″、A1 90°/100 → 方向角 51°50′35″ (61.782,78.632)、A2 45°30′/50 は
	 * A1→器械点の方向 231°50′35″ から 277°20′35″ → (68.172,29.042)。確認・編集では方向角が d.mmss の欄に戻る。
	 */
	@Test
	public void openTraverseComputesSavesAndShows() {
		// marume 0 rounds half up; traverse kind 0 is the open traverse.
		TraverseSelectActivity sel = traverse(0, 0);
		clickRow(sel, R.id.list, 0);
		KaiTraActivity in = next(sel, KaiTraActivity.class);
		type(in, R.id.txtname, "開放1");
		type(in, R.id.kikai_x, "0");
		type(in, R.id.kikai_y, "0");
		// kaitra_hou switches the backsight to a direction angle, typed into ato_x.
		click(in, R.id.kaitra_hou);
		// 321.5035 as d.mmss is 321°50′35″; adding A1's 90° gives 411°50′35″, i.e. 51°50′35″, and
		// 100·cos, 100·sin give (61.782, 78.632).
		type(in, R.id.ato_x, "321.5035");
		row(in, 1, "90", "100");
		row(in, 2, "45.3", "50");
		click(in, R.id.kaitra_keisan);
		KaiTraKekkaActivity kekka = next(in, KaiTraKekkaActivity.class);
		String t = texts(kekka);
		assertTrue(t, t.contains("A1座標\nX座標:61.782\n Y座標:78.632"));
		assertTrue(t, t.contains("方向角:277°20'35\""));
		assertTrue(t, t.contains("A2座標\nX座標:68.172\n Y座標:29.042"));

		assertTrue(save(kekka, "T.", "1").contains("開放トラバース計算を登録しました"));
		assertEquals("1,61.782,78.632|2,68.172,29.042", rows(kekka, ZAHYOU));
		// houkou_kaku holds decimal degrees: 321 + 50/60 + 35/3600 = 321.8430555….
		assertEquals("開放1,1,321.8430555555555", rows(kekka, "SELECT save_name, koushi_flg, houkou_kaku FROM d_kaihou_traverse"));
		// The angles are kept as typed d.mmss values (45.3), not converted.
		assertEquals("1,90.0,100.0|2,45.3,50.0", rows(kekka,
				"SELECT kaihou_kyuten_id, sokukaku, sokukyori FROM d_kaihou_traverse_kyuten ORDER BY kaihou_kyuten_id"));

		// 確認：一覧から開くと保存した値が入っている
		clickRow(sel, R.id.list, 1);
		TraverseListActivity list = next(sel, TraverseListActivity.class);
		assertTrue(texts(list).contains("- 1.開放1"));
		clickRow(list, R.id.delete_list, 0);
		KaiTraActivity view = next(list, KaiTraActivity.class);
		assertEquals("開放1", ((EditText) view.findViewById(R.id.txtname)).getText().toString());
		// Id 1002 is row 2's angle field, refilled with the saved 45.3.
		assertEquals("45.3", ((EditText) view.findViewById(1002)).getText().toString());
		assertEquals("321.5035", ((EditText) view.findViewById(R.id.ato_x)).getText().toString());

		// 編集：開いてそのまま計算すると同じ結果になる
		clickRow(sel, R.id.list, 2);
		list = next(sel, TraverseListActivity.class);
		clickRow(list, R.id.delete_list, 0);
		KaiTraActivity edit = next(list, KaiTraActivity.class);
		click(edit, R.id.kaitra_keisan);
		t = texts(next(edit, KaiTraKekkaActivity.class));
		assertTrue(t, t.contains("A1座標\nX座標:61.782\n Y座標:78.632"));
	}

	/**
	 * 放射：器械点(10,20)、後視点(10,120)で方向角90°。A1 90°/100 → 方向角180° (-90,20)、A2 30°15′30″/50 → 方向角120°15′30″ (-15.195,63.188)。
	 * 方向角 40°25′10″ で入れた放射は、編集で開いて計算しても A1 が 130°25′10″ のまま。
	 */
	@Test
	public void radialTraverseSavesAndDeletes() {
		// Kind 3 is the radial traverse; the backsight here is given as coordinates instead of a
		// direction angle.
		TraverseSelectActivity sel = traverse(0, 3);
		clickRow(sel, R.id.list, 0);
		KaiTraActivity in = next(sel, KaiTraActivity.class);
		type(in, R.id.txtname, "放射1");
		type(in, R.id.kikai_x, "10");
		type(in, R.id.kikai_y, "20");
		type(in, R.id.ato_x, "10");
		// The backsight (10,120) lies 100 due +Y from the instrument, giving a direction of 90°.
		type(in, R.id.ato_y, "120");
		row(in, 1, "90", "100");
		// 30.153 is 30°15′30″. Radial angles count from the backsight, so A2's direction is
		// 120°15′30″: X 10 + 50·cos = -15.195, Y 20 + 50·sin = 63.188.
		row(in, 2, "30.153", "50");
		click(in, R.id.kaitra_keisan);
		KaiTraKekkaActivity kekka = next(in, KaiTraKekkaActivity.class);
		String t = texts(kekka);
		assertTrue(t, t.contains("A1座標\nX座標:-90.000\n Y座標:20.000"));
		assertTrue(t, t.contains("方向角:120°15'30\""));
		assertTrue(t, t.contains("A2座標\nX座標:-15.195\n Y座標:63.188"));

		assertTrue(save(kekka, "T.", "1").contains("放射トラバース計算を登録しました"));
		assertEquals("1,-90.000,20.000|2,-15.195,63.188", rows(kekka, ZAHYOU));
		// Only point 2 is queried; its angle stays the typed string form 30.153.
		assertEquals("2,30.153,50.0", rows(kekka,
				"SELECT housha_kyuten_id, sokukaku, sokukyori FROM d_housha_traverse_kyuten WHERE housha_kyuten_id = 2"));

		// 削除：一覧で選んで削除すると見出しも点も消える
		clickRow(sel, R.id.list, 3);
		TraverseListActivity list = next(sel, TraverseListActivity.class);
		clickRow(list, R.id.delete_list, 0);
		click(list, R.id.delete_btn);
		// Confirms the delete with AppDriver's OK button.
		clickDialog(OK);
		// Both the header table and the point table are empty after the delete.
		assertEquals("", rows(kekka, "SELECT * FROM d_housha_traverse"));
		assertEquals("", rows(kekka, "SELECT * FROM d_housha_traverse_kyuten"));

		clickRow(sel, R.id.list, 0);
		in = next(sel, KaiTraActivity.class);
		type(in, R.id.txtname, "放射2");
		type(in, R.id.kikai_x, "10");
		type(in, R.id.kikai_y, "20");
		click(in, R.id.kaitra_hou);
		// 40.251 is 40°25′10″; A1 at 90° gives 130°25′10″, and the edit screen must keep this
		// direction-angle input.
		type(in, R.id.ato_x, "40.251");
		row(in, 1, "90", "100");
		click(in, R.id.kaitra_keisan);
		assertTrue(save(next(in, KaiTraKekkaActivity.class), "T.", "3").contains("放射トラバース計算を登録しました"));
		clickRow(sel, R.id.list, 2);
		list = next(sel, TraverseListActivity.class);
		clickRow(list, R.id.delete_list, 0);
		KaiTraActivity edit = next(list, KaiTraActivity.class);
		assertEquals("40.251", ((EditText) edit.findViewById(R.id.ato_x)).getText().toString());
		click(edit, R.id.kaitra_keisan);
		t = texts(next(edit, KaiTraKekkaActivity.class));
		assertTrue(t, t.contains("方向角:130°25'10\""));
	}

	/**
	 * 閉合（右回り LRFLG 1）：器械点(0,0)、方向角0。一辺100の正方形で方向角 30,120,210,300 の順に回る。
	 * 測角は A1 30°、A2～A4 270°（A3 だけ +10″）、取付角 240°。
	 * 測角和（右）= -30 + 90 + 89°59′50″ + 90 + (360-240) = 359°59′50″ → 測角誤差 360°-和 = 10″、
	 * 1角 -2.5″ を四捨五入で -3,-2,-3,-2″ に配分し、A1 を除く A2..A4 に -2,-3,-2″ をかける。
	 * 補正後の方向角 30, 119°59′58″, 210°0′5″, 300°0′3″ で回ると終点は (0.0033,-0.0009)、閉合差 0.0034、
	 * 精度 400/0.0034 = 1/117647。距離比で戻すと A1 (86.602,50.000)、A2 (36.602,136.603)、A3 (-50.000,86.602)、A4 は器械点に閉じる。
	 */
	@Test
	public void closedTraverseAdjustsAndSavesAllButTheClosingPoint() {
		TraverseSelectActivity sel = traverse(0, 1);
		// A3 at 270.001 (270°0′10″) adds the 10″ angle error that the assertions below trace.
		HeiTraKekkaActivity kekka = square(sel, "閉合1", "270.001");
		String t = texts(kekka);
		assertTrue(t, t.contains("測角誤差:0°0'10\""));
		assertTrue(t, t.contains("補正角A2:-0°0'2\"\n補正角A3:-0°0'3\""));
		assertTrue(t, t.contains("誤差X:0.0033\n誤差Y:-0.0009\n閉合差:0.0034\n精度:1/117647"));

		// On this screen the save button leads to the adjusted-coordinates screen; points are
		// stored only from there.
		click(kekka, R.id.hozon_btn);
		HeiTraKekka2Activity kekka2 = next(kekka, HeiTraKekka2Activity.class);
		t = texts(kekka2);
		assertTrue(t, t.contains("補正後A1\nX座標:86.602\n Y座標:50.000"));
		assertTrue(t, t.contains("補正後A2\nX座標:36.602\n Y座標:136.603"));
		assertTrue(t, t.contains("補正後A3\nX座標:-50.000\n Y座標:86.602"));
		assertTrue(t, t.contains("補正後A4(器械点)\nX座標:0.000\n Y座標:0.000"));

		// A1～A3 だけが保存され、器械点に戻る A4 は座標として重ねて保存されない
		assertTrue(save(kekka2, "T.", "1").contains("閉合トラバース計算を登録しました"));
		// Three points are saved because A4 coincides with the instrument point.
		assertEquals("1,86.602,50.000|2,36.602,136.603|3,-50.000,86.602", rows(kekka2, ZAHYOU));
		assertEquals("閉合1,1,1", rows(kekka2, "SELECT save_name, select_lr, koushi_flg FROM d_heigou_traverse"));
		// All four measured rows are kept as input, including A4.
		assertEquals("4", rows(kekka2, "SELECT count(*) FROM d_heigou_traverse_kyuten"));

		// 左回りで後視点が器械点の夾角の内にある三角形：器械点(1000,1000)、後視の方向角75°、A1 38°57′45″ で (960,1090)、
		// A2 (1080,1060) を経て閉じる。取付角 38°07′48″ との和は 360° を下回り、内角の和は 180° ちょうどで測角誤差は 0。
		clickRow(sel, R.id.list, 0);
		HeiTraActivity in = next(sel, HeiTraActivity.class);
		type(in, R.id.txtname, "閉合2");
		type(in, R.id.kikai_x, "1000");
		type(in, R.id.kikai_y, "1000");
		click(in, R.id.kaitra_hou);
		type(in, R.id.ato_x, "75");
		// Left-hand turning, unlike the right-hand square.
		click(in, R.id.left);
		row(in, 1, "38.5745", "98.489");
		row(in, 2, "52.0005", "123.693");
		row(in, 3, "50.5422", "100");
		// Closing angle 38°07′48″.
		type(in, R.id.heitra_last_sokukaku, "38.0748");
		click(in, R.id.kaitra_keisan);
		kekka = next(in, HeiTraKekkaActivity.class);
		assertTrue(texts(kekka), texts(kekka).contains("測角誤差:0°0'0\""));
		click(kekka, R.id.hozon_btn);
		t = texts(next(kekka, HeiTraKekka2Activity.class));
		assertTrue(t, t.contains("補正後A1\nX座標:960.000\n Y座標:1090.000"));
	}

	/**
	 * 閉合が 0 に丸まる：上の閉合の正方形を A3 も 270° で測ると測角誤差 0。辺ごとに 4 桁へ丸めた成分の和には
	 * 1.4E-14 ほどの端数が残るが、閉合差は 0.0000 なので精度は 0 と出る（1/0 ではない）。保存の次の画面も精度 0。
	 */
	@Test
	public void closedTraverseClosingExactlyShowsPrecisionZero() {
		// With A3 at an exact 270° the closure rounds to 0.0000, so precision must read 0 instead
		// of dividing by zero.
		HeiTraKekkaActivity kekka = square(traverse(0, 1), "閉合3", "270");
		String t = texts(kekka);
		assertTrue(t, t.contains("閉合差:0.0000\n精度:0\n"));
		click(kekka, R.id.hozon_btn);
		t = texts(next(kekka, HeiTraKekka2Activity.class));
		assertTrue(t, t.contains("精度:0"));
	}

	/** 器械点(0,0)・後視の方向角0 から右回りに一辺100の正方形を測る（A1 30°、A2・A4 270°、A3 は a3、取付角 240°）。 */
	private static HeiTraKekkaActivity square(TraverseSelectActivity sel, String name, String a3) {
		// Square traverse: 100-unit sides, backsight direction 0, right-hand turning; only A3's
		// angle varies between callers.
		clickRow(sel, R.id.list, 0);
		HeiTraActivity in = next(sel, HeiTraActivity.class);
		type(in, R.id.txtname, name);
		type(in, R.id.kikai_x, "0");
		type(in, R.id.kikai_y, "0");
		click(in, R.id.kaitra_hou);
		type(in, R.id.ato_x, "0");
		click(in, R.id.right);
		row(in, 1, "30", "100");
		row(in, 2, "270", "100");
		row(in, 3, a3, "100");
		row(in, 4, "270", "100");
		type(in, R.id.heitra_last_sokukaku, "240");
		click(in, R.id.kaitra_keisan);
		return next(in, HeiTraKekkaActivity.class);
	}

	/** 結合トラバースの入力：器械点(0,0)、後視点(-100,0)（方向角180°）、結合点(36.603,136.603)、A1 210°/100、A2 a2/100 */
	static KetsuTraKekkaActivity ketsu(int marume, String a2, String ketsuKaku, String maeX, String maeY) {
		// Kind 2 is the connecting traverse; marume picks rounding for the whole run.
		TraverseSelectActivity sel = traverse(marume, 2);
		clickRow(sel, R.id.list, 0);
		KetsuTraActivity in = next(sel, KetsuTraActivity.class);
		type(in, R.id.txtname, "結合1");
		type(in, R.id.kikai_x, "0");
		type(in, R.id.kikai_y, "0");
		type(in, R.id.ato_x, "-100");
		type(in, R.id.ato_y, "0");
		type(in, R.id.ketsu_x, "36.603");
		type(in, R.id.ketsu_y, "136.603");
		// ketsu_sokukaku is the angle measured at the joining point toward the foresight point at
		// mae_x, mae_y.
		type(in, R.id.ketsu_sokukaku, ketsuKaku);
		type(in, R.id.mae_x, maeX);
		type(in, R.id.mae_y, maeY);
		row(in, 1, "210", "100");
		row(in, 2, a2, "100");
		click(in, R.id.kaitra_keisan);
		return next(in, KetsuTraKekkaActivity.class);
	}

	/**
	 * 結合：方向角 180+210 → 30°、+270°0′6″-180 → 120°0′6″、結合点測角150° で 90°0′6″。前視点(36.603,236.603)
	 * への方向角は 90° なので測角誤差 -6″、3角に -2″ ずつ。補正後の A1 方向角 29°59′58″、A2 120°0′2″ で回ると
	 * 終点は結合点から (-0.000815,-0.001784) ずれ、閉合差 0.0020、精度 200/0.0020 = 1/100000。
	 * 距離比で戻すと A1 (86.603,50.000)、A2 は結合点 (36.603,136.603) に閉じる。
	 */
	@Test
	public void connectingTraverseClosesOnTheJoiningPoint() {
		// 270.0006 is 270°0′6″, the 6″ that yields the -6″ angle error.
		KetsuTraKekkaActivity kekka = ketsu(0, "270.0006", "150", "36.603", "236.603");
		String t = texts(kekka);
		assertTrue(t, t.contains("測角誤差:-0°0'6\""));
		// Rounding half up to 3 digits turns -0.000815 into -0.001 and -0.001784 into -0.002.
		// Precision uses the rounded closure: 200/0.0020 = 100000.
		assertTrue(t, t.contains("誤差X:-0.001\n誤差Y:-0.002\n閉合差:0.0020\n精度:1/100000"));

		click(kekka, R.id.hozon_btn);
		HeiTraKekka2Activity kekka2 = next(kekka, HeiTraKekka2Activity.class);
		t = texts(kekka2);
		assertTrue(t, t.contains("補正後A1\nX座標:86.603\n Y座標:50.000"));
		assertTrue(t, t.contains("補正後A2(結合点)\nX座標:36.603\n Y座標:136.603"));

		assertTrue(save(kekka2, "T.", "1").contains("結合トラバース計算を登録しました"));
		// Only A1 is stored, because A2 closes on the already known joining point.
		assertEquals("1,86.603,50.000", rows(kekka2, ZAHYOU));
		assertEquals("結合1,36.603,136.603", rows(kekka2, "SELECT save_name, ketugou_x, ketugou_y FROM d_ketugou_traverse"));
		// Angles are stored as typed: 210 becomes 210.0, and 270.0006 stays as typed.
		assertEquals("1,210.0|2,270.0006", rows(kekka2,
				"SELECT ketugou_kyuten_id, sokukaku FROM d_ketugou_traverse_kyuten ORDER BY ketugou_kyuten_id"));
	}

	/**
	 * 測角誤差の ±180° 折り返しと切り捨て：結合点測角 60°0′1″ で最後の方向角は 0°0′1″、前視点(136.603,136.602)
	 * への方向角は 359°59′57.9″。差は 359°59′57″ ではなく -3″（1角 -1″）。終点のずれ (+0.000623,-0.000395)、
	 * 閉合差 0.000737、A1 (86.60247,49.99978) を切り捨てで 3 桁にすると 0.000/-0.001、0.0007、1/285714、(86.602,49.999)。
	 */
	@Test
	public void connectingTraverseWrapsTheAngleErrorAndTruncates() {
		// marume 1 truncates. 60.0001 is 60°0′1″, so the final direction is just past 0° while the
		// target is just under 360°.
		KetsuTraKekkaActivity kekka = ketsu(1, "270", "60.0001", "136.603", "136.602");
		String t = texts(kekka);
		assertTrue(t, t.contains("測角誤差:-0°0'3\""));
		// Truncation rounds downward here, so -0.000395 becomes -0.001 and 0.000623 becomes 0.000.
		// Precision is 200/0.0007 = 285714.
		assertTrue(t, t.contains("誤差X:0.000\n誤差Y:-0.001\n閉合差:0.0007\n精度:1/285714"));
		click(kekka, R.id.hozon_btn);
		t = texts(next(kekka, HeiTraKekka2Activity.class));
		assertTrue(t, t.contains("補正後A1\nX座標:86.602\n Y座標:49.999"));
	}

	/**
	 * 求点保存（KyutenHozonActivity）：直線幅杭 A(0,0)～B(100,0) で A から 30、右へ 5。中心 (30,0) と右 (30,5) を保存すると、
	 * 呼び出し元が文字列で渡す追加距離 30・中心からの距離 0/5・曲線フラグ 10/0 がそのまま残る（既定値 0 にならない）。
	 */
	@Test
	public void savedWidthStakesKeepStationOffsetAndCurveFlag() {
		KeisanSelectActivity k = keisan(0);
		// KeisanSelectActivity row 3 opens the width-stake screens; row 0 there is the
		// straight-line case.
		clickRow(k, R.id.list, 3);
		HabakuiSelectActivity hs = next(k, HabakuiSelectActivity.class);
		clickRow(hs, R.id.list, 0);
		Habakui1Activity in = next(hs, Habakui1Activity.class);
		type(in, R.id.habaA_x, "0");
		type(in, R.id.habaA_y, "0");
		type(in, R.id.habaB_x, "100");
		type(in, R.id.habaB_y, "0");
		type(in, R.id.haba_kyori, "30");
		type(in, R.id.haba_r_kyori, "5");
		click(in, R.id.kaitra_keisan);
		Habakui1KekkaActivity kekka = next(in, Habakui1KekkaActivity.class);
		click(kekka, R.id.hozon_btn);
		// Items 0 and 1 tick the centre and right points; the negative button moves on to saving.
		AppDriver.clickDialogItem(0);	// 求点 中
		AppDriver.clickDialogItem(1);	// 求点 右
		clickDialog(DialogInterface.BUTTON_NEGATIVE);	// 次へ
		KyutenHozonActivity hozon = next(kekka, KyutenHozonActivity.class);
		android.widget.Spinner sp = (android.widget.Spinner) hozon.findViewById(R.id.haba_kanmuri);
		// Selects the T. kanmuri so that the ZAHYOU join finds the saved rows.
		for (int i = 0; i < sp.getCount(); i++) if (sp.getItemAtPosition(i).equals("T.")) sp.setSelection(i);
		// Point-name fields carry ids 3000 and up, one per chosen point.
		type(hozon, 3000, "1");
		type(hozon, 3001, "2");
		click(hozon, R.id.hozon_btn);
		assertTrue(dialogText(), dialogText().contains("保存しました"));
		// Keeps ZAHYOU's FROM, JOIN and ORDER part and swaps in wider columns: added distance 30,
		// offset 0/5, curve flag 10 for the centre and 0 for the right point.
		assertEquals("1,30.0,0.0,30.0,0.0,10|2,30.0,5.0,30.0,5.0,0", rows(hozon, "SELECT z.point_name, z.x_zahyou, z.y_zahyou,"
				+ " z.tuika_kyori, z.kyori, z.kyokusen_flg" + ZAHYOU.substring(ZAHYOU.indexOf(" FROM"))));
	}
}
