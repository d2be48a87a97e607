/*
 * Exercises the point-management work end to end from the screens. It covers adding, listing,
 * editing and deleting points and prefixes, and the plot tools for connecting, computing,
 * searching and hiding. It also covers parallel shift, coordinate conversion, saving area results,
 * SIMA and CSV export, and point call-up. Static helpers near the top drive the shared paths:
 * opening the point menu, adding a point, finding a list row or dialog item by its leading text,
 * and waiting for the plot view or for a background dialog. YobidasiTest reuses these helpers.
 * Results are checked mainly by reading the database with the POINTS query and by reading the text
 * of the latest dialog.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import activity.android.geometry.Vertex2d;
import activity.android.view.PlotView;
import common.Common;
import ixtevex.ZahyouDEL2Activity;
import ixtevex.ZahyouIchiran1Activity;
import ixtevex.ZahyouIchiran2Activity;
import ixtevex.ZahyouIchiran3Activity;
import ixtevex.ZahyouInputActivity;
import ixtevex.ZahyouMenuActivity;
import ixtevex.ZahyouShousaiActivity;
import mySpinner.MyObject;

/*
 ********************************************************************************
 *　クラス名     ：ZahyouJobsTest
 *　クラス説明   ：座標管理・冠名・座標変換・プロット・平行移動・SIMA/CSV出力の各業務を画面から確かめる
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class ZahyouJobsTest {

	/** 座標追加画面で1点登録する。 */
	static ZahyouInputActivity addPoint(MenuActivity2 m2, String kanmuri, String name, String x, String y) {
		// Site-menu row 1 opens the point menu, and its row 1 opens the point-entry screen;
		// kanmuriList and addCenterPoint follow the same path.
		clickRow(m2, R.id.list, 1);
		ZahyouMenuActivity zm = next(m2, ZahyouMenuActivity.class);
		clickRow(zm, R.id.list, 1);
		ZahyouInputActivity in = next(zm, ZahyouInputActivity.class);
		selectKanmuri(in, kanmuri);
		type(in, R.id.sinki_point_name, name);
		type(in, R.id.sinki_x_zahyou, x);
		type(in, R.id.sinki_y_zahyou, y);
		click(in, R.id.sinki_btn);
		// The entry screen is returned so callers can type another point and press register again
		// without reopening it, as several tests do.
		return in;
	}

	/**
	 * Selects the spinner entry whose MyObject value equals the prefix. With no match the current
	 * selection stays, and if several entries match, the last one wins.
	 */
	static void selectKanmuri(Activity a, String kanmuri) {
		Spinner sp = (Spinner) a.findViewById(R.id.sinki_kanmuri);
		for (int i = 0; i < sp.getCount(); i++) {
			if (((MyObject) sp.getItemAtPosition(i)).value.equals(kanmuri)) sp.setSelection(i);
		}
	}

	/** 一覧で text で始まる行の位置。 */
	static int pos(Activity a, int listId, String text) {
		ListView lv = (ListView) a.findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter without a recycled view, and its flattened
			// text is compared by prefix, so the first matching row wins; for example "7" would
			// also match a row reading "70".
			if (text(lv.getAdapter().getView(i, null, lv)).startsWith(text)) return i;
		}
		// The failure message appends every text on the screen so the rows that were present can
		// be seen.
		throw new AssertionError("行がない: " + text + "\n" + texts(a));
	}

	/**
	 * A TextView gives its own text, a ViewGroup gives the depth-first concatenation of its
	 * children with no separator, and any other view gives an empty string.
	 */
	static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** 座標管理メニューの行（0 一覧・2 編集・3 削除）から冠名一覧を開き、冠名の行を押す。 */
	static ZahyouIchiran1Activity kanmuriList(MenuActivity2 m2, int row, String kanmuri) {
		clickRow(m2, R.id.list, 1);
		ZahyouMenuActivity zm = next(m2, ZahyouMenuActivity.class);
		clickRow(zm, R.id.list, row);
		ZahyouIchiran1Activity i1 = next(zm, ZahyouIchiran1Activity.class);
		// The prefix row is located by its leading text, so its position in the list does not
		// matter.
		clickRow(i1, R.id.list, pos(i1, R.id.list, kanmuri));
		return i1;
	}

	/** プロット図の読込（AsyncTask）が終わって図が出るまで待ち、Bitmap 上に一度描く。 */
	static PlotView plotView(PlotActivity p) throws InterruptedException {
		// Polls up to 200 times at 20 ms (about 4 s) for a PlotView to appear in the window,
		// draining the main looper each time so the loader's result can be delivered.
		View root = p.getWindow().getDecorView();
		for (int i = 0; i < 200 && find(root, PlotView.class) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything queued when the view was added before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		PlotView pv = find(root, PlotView.class);
		// 走っている画面で、図は内容の高さの半分以上をもらう
		int h = p.findViewById(android.R.id.content).getHeight();
		// Doubling the plot height avoids division: with content 800 px tall, the plot must be at
		// least 400 px.
		assertTrue(pv.getHeight() + " / " + h, pv.getHeight() * 2 >= h);
		// Measuring, laying out and drawing at a fixed 480x640 makes getWidth and getHeight known
		// for the centring check in plotConnectsAndComputesFromPickedPoints, whatever size the
		// window gave.
		pv.measure(480, 640);
		pv.layout(0, 0, 480, 640);
		pv.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
		return pv;
	}

	/** データ座標 (x, y) の点を長押しする。 */
	static void longPress(PlotView pv, double x, double y) {
		// Data coordinates go through the view's current 2D matrix to screen pixels, so the press
		// lands on the drawn point at any zoom or pan.
		Vertex2d v = new Vertex2d(x, y).transform(pv.getMatrix2d());
		long t = SystemClock.uptimeMillis();
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) v.getX(), (float) v.getY(), 0));
		// Advancing the looper clock by one second, and stamping the up event 1000 ms after the
		// down event, holds the touch long enough to count as a long press rather than a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, (float) v.getX(), (float) v.getY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the view itself before its children, depth first, and returns the first instance of
	 * cls, or null when there is none.
	 */
	static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V f = find(((ViewGroup) v).getChildAt(i), cls);
			if (f != null) return f;
		}
		return null;
	}

	/** 表示されたダイアログのうち、題が title の最後のもの。 */
	static AlertDialog dialogTitled(String title) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			// Robolectric keeps shown dialogs in order, so scanning from the end finds the newest
			// dialog with that title even when older ones share it. String.valueOf turns a missing
			// title into "null" so it simply fails to match.
			if (all.get(i) instanceof AlertDialog
					&& title.equals(String.valueOf(shadowOf((AlertDialog) all.get(i)).getTitle()))) {
				return (AlertDialog) all.get(i);
			}
		}
		throw new AssertionError("ダイアログがない: " + title);
	}

	static void ok(AlertDialog d) {
		// Idling after the click runs the main-looper work that the button handler queued before
		// the test continues.
		d.getButton(OK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 最新のダイアログに置かれた画面の文字列。 */
	static String dialogView() {
		return text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
	}

	/** 最新のダイアログの一覧で text で始まる項目を押す。 */
	static void pickDialogItem(String text) {
		// Uses the same leading-text match as pos, but on the list inside the newest alert dialog,
		// and clicks the matching item by index through AppDriver.
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text(lv.getAdapter().getView(i, null, lv)).startsWith(text)) {
				AppDriver.clickDialogItem(i);
				return;
			}
		}
		throw new AssertionError("項目がない: " + text);
	}

	/** 平行移動の入力画面に値を入れて計算し、結果画面で冠名 T. を選んで保存する。 */
	static void heikouSave(HeikouIdouNew n, String name, String idou) {
		// Calls the four-argument form with no start number, then requires the registration
		// message.
		heikouSave(n, name, idou, null);
		assertTrue(dialogText(), dialogText().contains("平行移動点計算を登録しました"));
	}

	static void heikouSave(HeikouIdouNew n, String name, String idou, String start) {
		// Base points A1 (0,0) and A2 (10,0) plus the shift distance; with idou 2 the saved points
		// are (0,-2) and (10,-2), as parallelShiftNewEditDelete expects.
		type(n, R.id.txtname, name);
		type(n, R.id.kikai_x, "0");
		type(n, R.id.kikai_y, "0");
		type(n, R.id.kikai_x2, "10");
		type(n, R.id.kikai_y2, "0");
		type(n, R.id.txtidou, idou);
		click(n, R.id.kirido_keisan);
		HeikouIdouKekkaActivity k = next(n, HeikouIdouKekkaActivity.class);
		// 冠名ボタンはコードで id 1001 を振られる（リソース名が無いので直接押す）
		k.findViewById(1001).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickDialogItem("T.");
		// Id 2001 on the result screen holds the starting number for the saved points; a null
		// start leaves the screen's own value in place.
		if (start != null) ((EditText) k.findViewById(2001)).setText(start);
		click(k, R.id.hozon_btn);
	}

	/** 最新のダイアログに置かれた入力欄に text を入れて OK を押し、別スレッドの処理が次のダイアログを出すまで待つ。 */
	static void answerAndWait(String text) throws InterruptedException {
		dialogInput(text);
		// The dialog that is newest right after OK is treated as the busy one; the loop polls up
		// to 500 times at 20 ms (about 10 s) until a different dialog becomes the newest.
		AlertDialog busy = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == busy; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The prefix is keyed by the pair of site id and prefix id, so the join uses both. Each row
	 * reads prefix, name, x, y in point-id order, and callers add a site filter by replacing ORDER
	 * BY.
	 */
	static final String POINTS = "SELECT k.kanmuri_name, z.point_name, z.x_zahyou, z.y_zahyou"
			+ " FROM d_zahyou z JOIN m_kanmuri k ON k.genba_id = z.genba_id AND k.kanmuri_id = z.kanmuri_id"
			+ " ORDER BY z.zahyou_id";

	@Test
	public void addPointWritesRow() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z2");
		ZahyouInputActivity in = addPoint(m2, "T.", "1", "100.5", "200.25");
		assertTrue(dialogText(), dialogText().contains("登録しました"));
		// rows joins the columns with commas and ends each row with a semicolon; the coordinates
		// read back exactly as typed.
		assertEquals("T.,1,100.5,200.25;", rows(in, POINTS));
	}

	@Test
	public void listShowsPointDetail() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z1");
		ZahyouInputActivity in = addPoint(m2, "T.", "7", "10.0", "20.0");
		// 路線計算が作るような同名・右左中違いの点をもう1行置く
		SQLiteDatabase d0 = db(in);
		// The INSERT…SELECT copies site and prefix from the only row present, so exactly one extra
		// row, with point id 2, is added. Ids 1 and 2 then differ only in side and detail columns.
		d0.execSQL("INSERT INTO d_zahyou (genba_id, zahyou_id, kanmuri_id, point_name, tuika_kyori, x_zahyou, y_zahyou,"
				+ " rcl, kyori, takasa, memo, point_memo) SELECT genba_id, 2, kanmuri_id, '7', '', '11.5', '21.5', '左', '3.5',"
				+ " '10.2', 'めも', '' FROM d_zahyou");
		d0.close();
		ZahyouIchiran1Activity i1 = kanmuriList(m2, 0, "T.");
		ZahyouIchiran2Activity i2 = next(i1, ZahyouIchiran2Activity.class);
		clickRow(i2, R.id.list, pos(i2, R.id.list, "7"));
		ZahyouIchiran3Activity i3 = next(i2, ZahyouIchiran3Activity.class);
		// The third list tells apart the points that share a name by their side; choosing 左 must
		// show the inserted row's values, not those of point id 1.
		clickRow(i3, R.id.list, pos(i3, R.id.list, "左"));
		ZahyouShousaiActivity d = next(i3, ZahyouShousaiActivity.class);
		assertEquals("T.|7|11.5|21.5|左|3.5|10.2|めも", field(d, R.id.hyouji_kanmuri) + "|" + field(d, R.id.hyouji_point_name)
				+ "|" + field(d, R.id.hyouji_x_zahyou) + "|" + field(d, R.id.hyouji_y_zahyou) + "|" + field(d, R.id.hyouji_RCL)
				+ "|" + field(d, R.id.hyouji_kyori) + "|" + field(d, R.id.hyouji_takasa) + "|" + field(d, R.id.hyouji_memo));
	}

	@Test
	public void editKeepsPrefixOfPointPickedUnderNo() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z3");
		addPoint(m2, "BP.", "5", "1.0", "2.0");
		addPoint(m2, "BP.", "6", "3.0", "4.0");
		// The edit list is opened from the No. row, and BP. points are found there as BP.5; the
		// final rows show that the edit keeps prefix BP.
		ZahyouIchiran1Activity i1 = kanmuriList(m2, 2, "No.");
		ZahyouIchiran2Activity i2 = next(i1, ZahyouIchiran2Activity.class);
		clickRow(i2, R.id.list, pos(i2, R.id.list, "BP.5"));
		ZahyouInputActivity in = next(i2, ZahyouInputActivity.class);
		assertEquals("1.0", field(in, R.id.sinki_x_zahyou));
		type(in, R.id.sinki_x_zahyou, "111.0");
		// 既にある名前への変更は断られ、DB は閉じたままにならず、名前を戻せば登録できる
		type(in, R.id.sinki_point_name, "6");
		click(in, R.id.sinki_btn);
		assertTrue(dialogText(), dialogText().contains("はすでに登録されています"));
		type(in, R.id.sinki_point_name, "5");
		click(in, R.id.sinki_btn);
		assertTrue(dialogText(), dialogText().contains("登録しました"));
		// Only x changed, to 111.0; y stays 2.0, and the refused rename wrote no second point 6.
		assertEquals("BP.,5,111.0,2.0;BP.,6,3.0,4.0;", rows(in, POINTS));
	}

	@Test
	public void deletePickedPointsThenWholePrefix() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z4");
		addPoint(m2, "T.", "1", "1", "1");
		// Closes the message from the first registration before the menu path is driven again.
		clickDialog(OK);
		ZahyouInputActivity in = addPoint(m2, "T.", "2", "2", "2");
		addPoint(m2, "KA.", "3", "3", "3");
		ZahyouIchiran1Activity i1 = kanmuriList(m2, 3, "T.");
		// In the delete menu (row 3), dialog item 1 leads to choosing single points; item 0, used
		// further down, removes every point of the prefix after OK.
		clickDialogItem(1);
		ZahyouDEL2Activity del = next(i1, ZahyouDEL2Activity.class);
		((ListView) del.findViewById(R.id.delete_list)).setItemChecked(pos(del, R.id.delete_list, "1"), true);
		click(del, R.id.delete_btn);
		clickDialog(OK);
		assertTrue(dialogText(), dialogText().contains("削除しました"));
		// T.1 is gone while T.2 and the KA. point remain; coordinates typed as 2 read back as 2.0.
		assertEquals("T.,2,2.0,2.0;KA.,3,3.0,3.0;", rows(in, POINTS));

		i1 = kanmuriList(m2, 3, "T.");
		clickDialogItem(0);
		clickDialog(OK);
		assertTrue(dialogText(), dialogText().contains("削除しました"));
		assertEquals("KA.,3,3.0,3.0;", rows(in, POINTS));
	}

	@Test
	public void prefixNewConfirmChangeDelete() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z5");
		// Site-menu row 2 opens the prefix screen, whose rows 0 to 3 are used below as new,
		// confirm, change and delete.
		clickRow(m2, R.id.list, 2);
		KanmurimeiActivity km = next(m2, KanmurimeiActivity.class);
		clickRow(km, R.id.list, 0);
		KanmurisinkiActivity s = next(km, KanmurisinkiActivity.class);
		// Typed as AB, the prefix is stored and shown as AB. with a dot, as the later checks
		// expect.
		type(s, R.id.editText, "AB");
		type(s, R.id.editText2, "境界");
		click(s, R.id.hozon);
		assertTrue(dialogText(), dialogText().contains("登録しました"));

		clickRow(km, R.id.list, 1);
		KanmurikakuninActivity k = next(km, KanmurikakuninActivity.class);
		// The confirm list shows the prefix and its note separated by four spaces.
		assertTrue(texts(k), texts(k).contains("AB.    境界"));

		clickRow(km, R.id.list, 2);
		KanmurihenkouActivity h = next(km, KanmurihenkouActivity.class);
		clickRow(h, R.id.list, pos(h, R.id.list, "AB."));
		s = next(h, KanmurisinkiActivity.class);
		assertEquals("AB.", field(s, R.id.editText));
		type(s, R.id.editText2, "杭");
		click(s, R.id.hozon);
		// The change screen reopens the same form with the name prefilled as AB.; only the note is
		// changed.
		assertEquals("AB.,杭;", rows(s, "SELECT kanmuri_name, chushaku FROM m_kanmuri WHERE kanmuri_name = 'AB.'"));

		// 冠名を削除すると、その冠名の点も消え、他の冠名の点は残る
		addPoint(m2, "AB.", "1", "1", "1");
		// One point under AB. and one under T., so deleting AB. must take away only the first.
		addPoint(m2, "T.", "2", "2", "2");
		clickRow(km, R.id.list, 3);
		KanmurisakujoActivity d = next(km, KanmurisakujoActivity.class);
		((ListView) d.findViewById(R.id.list)).setItemChecked(pos(d, R.id.list, "AB."), true);
		click(d, R.id.delete);
		assertTrue(dialogText(), dialogText().contains("冠名を削除しました"));
		assertEquals("", rows(d, "SELECT kanmuri_name FROM m_kanmuri WHERE kanmuri_name = 'AB.'"));
		// Only T.'s point 2 is left.
		assertEquals("2;", rows(d, "SELECT point_name FROM d_zahyou"));
	}

	@Test
	public void duplicatePrefixAndNameIsRefused() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場重複");
		ZahyouInputActivity in = addPoint(m2, "T.", "1", "1", "1");
		clickDialog(OK);
		type(in, R.id.sinki_point_name, "1");
		type(in, R.id.sinki_x_zahyou, "9");
		type(in, R.id.sinki_y_zahyou, "9");
		// The same prefix and name with new coordinates is refused, and the stored row keeps
		// 1.0,1.0.
		click(in, R.id.sinki_btn);
		assertTrue(dialogText(), dialogText().contains("冠名：T.\nポイント名：1\nはすでに登録されています"));
		assertEquals("T.,1,1.0,1.0;", rows(in, POINTS));
	}

	@Test
	public void plotConnectsAndComputesFromPickedPoints() throws Exception {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z7");
		// T.1 (0,0), T.2 (100,0) and T.3 (0,100) form a right angle at T.1 for the plot checks
		// below.
		addPoint(m2, "T.", "1", "0", "0");
		clickDialog(OK);
		ZahyouInputActivity in = addPoint(m2, "T.", "2", "100", "0");
		clickDialog(OK);
		type(in, R.id.sinki_point_name, "3");
		type(in, R.id.sinki_x_zahyou, "0");
		type(in, R.id.sinki_y_zahyou, "100");
		click(in, R.id.sinki_btn);
		PlotActivity p = keisan(m2, 14, PlotActivity.class);
		PlotView pv = plotView(p);

		// In the connect dialog, item 0 joins the two points pressed next, item 1 removes the line
		// pressed at its midpoint (50,0), and item 2 shows the details of the pressed point.
		click(p, R.id.kessen);
		clickDialogItem(0);
		longPress(pv, 0, 0);
		longPress(pv, 100, 0);
		// Ids 1 and 2 are the insertion order of T.1 and T.2.
		assertEquals("1,2;", rows(p, "SELECT st_zahyou_id, en_zahyou_id FROM d_prot_connection"));
		click(p, R.id.kessen);
		clickDialogItem(1);
		longPress(pv, 50, 0);
		assertEquals("", rows(p, "SELECT st_zahyou_id, en_zahyou_id FROM d_prot_connection"));
		click(p, R.id.kessen);
		clickDialogItem(2);
		longPress(pv, 0, 100);
		assertTrue(dialogText(), dialogText().contains("ポイント名：T.3"));

		// Instrument point T.1, backsight T.2 and target T.3: seen from (0,0), the direction to
		// (100,0) and the direction to (0,100) are 90 degrees apart, and the target is 100 away.
		click(p, R.id.kikaiten);
		longPress(pv, 0, 0);
		click(p, R.id.backsiten);
		longPress(pv, 100, 0);
		click(p, R.id.kyuuten);
		longPress(pv, 0, 100);
		String t = dialogView();
		assertTrue(t, t.contains("求点:\nX:0.0 Y:100.0") && t.contains("求点夾角:90") && t.contains("距離:100.000"));

		// 検索で選んだ点が図の中心に来る
		click(p, R.id.kensaku);
		pickDialogItem("T.");
		pickDialogItem("T.2");
		// The searched point, mapped through the same matrix longPress uses, must sit within half
		// a pixel of the view centre, which is (240,320) after the 480x640 layout.
		Vertex2d c = new Vertex2d(100, 0).transform(pv.getMatrix2d());
		assertEquals(pv.getWidth() / 2.0, c.getX(), 0.5);
		assertEquals(pv.getHeight() / 2.0, c.getY(), 0.5);

		// 表示で T. を外すと、閉じて開き直しても外れたまま
		click(p, R.id.hyouji);
		// After T. is unticked in the display dialog and the screen is left and reopened, item 0
		// is still ticked and item 3, the T. row, is not.
		pickDialogItem("T.");
		clickDialog(OK);
		click(p, R.id.back);
		p = keisan(m2, 14, PlotActivity.class);
		plotView(p);
		click(p, R.id.hyouji);
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertTrue(lv.isItemChecked(0) && !lv.isItemChecked(3) && text(lv.getAdapter().getView(3, null, lv)).startsWith("T."));
	}

	@Test
	public void parallelShiftNewEditDelete() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z8");
		// Calculation item 11 opens the parallel-shift list, whose rows 0, 2 and 3 are used as
		// new, edit and delete.
		HeikouIdouSelectActivity sel = keisan(m2, 11, HeikouIdouSelectActivity.class);
		clickRow(sel, R.id.list, 0);
		heikouSave(next(sel, HeikouIdouNew.class), "HA", "2");
		clickRow(sel, R.id.list, 0);
		heikouSave(next(sel, HeikouIdouNew.class), "HB", "5");
		// Each save adds two points under T., numbered on from the previous save: HA at distance 2
		// gives B1 and B2 at y -2, and HB at distance 5 gives B3 and B4 at y -5.
		assertEquals("T.,基準点B1,0.0,-2.0;T.,基準点B2,10.0,-2.0;T.,基準点B3,0.0,-5.0;T.,基準点B4,10.0,-5.0;",
				rows(sel, POINTS));

		clickRow(sel, R.id.list, 2);
		HeikouIdouActivity list = next(sel, HeikouIdouActivity.class);
		// Clicking a row opens that shift for editing, while the delete screen further down checks
		// a row instead.
		clickRow(list, R.id.delete_list, pos(list, R.id.delete_list, "1.HA"));
		HeikouIdouNew n = next(list, HeikouIdouNew.class);
		assertEquals("2.0", field(n, R.id.txtidou));
		// The id of the checked radio button is passed to field, so its label shows which side was
		// stored.
		assertEquals("左側", field(n, ((RadioGroup) n.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()));
		heikouSave(n, "HA", "3");
		// Saving HA again updates its distance to 3.0 under the same id 1 rather than adding a
		// third shift.
		assertEquals("1,HA,3.0;2,HB,5.0;", rows(n, "SELECT heikou_id, heikou_name, moving_distance FROM d_heikou ORDER BY heikou_id"));

		clickRow(sel, R.id.list, 3);
		list = next(sel, HeikouIdouActivity.class);
		((ListView) list.findViewById(R.id.delete_list)).setItemChecked(pos(list, R.id.delete_list, "2.HB"), true);
		// Only the row checked for HB is deleted once OK confirms.
		click(list, R.id.delete_btn);
		clickDialog(OK);
		assertEquals("1,HA;", rows(n, "SELECT heikou_id, heikou_name FROM d_heikou"));
	}

	@Test
	public void conversionMakesSiteWithMovedPoints() throws Exception {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z6");
		addPoint(m2, "T.", "1", "0", "0");
		clickDialog(OK);
		ZahyouInputActivity in = addPoint(m2, "T.", "2", "100", "0");
		clickDialog(OK);
		type(in, R.id.sinki_point_name, "3");
		type(in, R.id.sinki_x_zahyou, "50");
		type(in, R.id.sinki_y_zahyou, "50");
		type(in, R.id.sinki_takasa, "10.5");
		click(in, R.id.sinki_btn);
		ZahyouHenkanActivity h = keisan(m2, 13, ZahyouHenkanActivity.class);
		// A goes from (0,0) to (1000,2000) and B from (100,0) to (1000,2100). The AB vector turns
		// from +x to +y with its length unchanged, so the map is a 90-degree turn with no scaling.
		String[] v = {"0", "0", "100", "0", "1000", "2000", "1000", "2100"};
		int[] ids = {R.id.zahyou_before_xA, R.id.zahyou_before_yA, R.id.zahyou_before_xB, R.id.zahyou_before_yB,
				R.id.zahyou_after_xA, R.id.zahyou_after_yA, R.id.zahyou_after_xB, R.id.zahyou_after_yB};
		for (int i = 0; i < ids.length; i++) type(h, ids[i], v[i]);
		click(h, R.id.kaitra_keisan);
		// OK confirms the computed transform, and the name typed next becomes the new site for the
		// converted copy. The save ends with a later dialog, so answerAndWait polls until that
		// dialog appears.
		clickDialog(OK);
		answerAndWait("変換後");
		assertTrue(dialogText(), dialogText().contains("変換保存しました"));
		// A・B は変換後の値、他の点は A を中心に 90°回して移る（相似変換）
		assertEquals("T.,1,1000.0,2000.0;T.,2,1000.0,2100.0;T.,3,950.0,2050.0;", rows(h, POINTS.replace("ORDER BY",
				"JOIN m_genba g ON g.id = z.genba_id WHERE g.genba_name = '変換後' ORDER BY")));
		// 空の追加距離・高さは空のまま、入っている距離・高さはそのまま移る（座標追加は空の距離を 0.0 で書く）
		assertEquals(",0.0,;,0.0,;,0.0,10.5;", rows(h, "SELECT z.tuika_kyori, z.kyori, z.takasa FROM d_zahyou z"
				+ " JOIN m_genba g ON g.id = z.genba_id WHERE g.genba_name = '変換後' ORDER BY z.zahyou_id"));
	}

	/** 座標変換の保存は現場の丸め（切り上げ・1桁）に従う：AB (13,0)→(5,12) の回転で (10,0) は (3.846,9.231) → (3.9,9.3)。 */
	@Test
	public void conversionRoundsBySiteSetting() throws Exception {
		MenuActivity2 m2 = sinkiGenba(start(), "現場丸め", 2, "1");
		addPoint(m2, "T.", "1", "10", "0");
		ZahyouHenkanActivity h = keisan(m2, 13, ZahyouHenkanActivity.class);
		// Both AB vectors have length 13 (|(5,12)| = 13), so only rotation applies, with cos =
		// 5/13 and sin = 12/13. The point (10,0) maps to (50/13, 120/13).
		String[] v = {"0", "0", "13", "0", "0", "0", "5", "12"};
		int[] ids = {R.id.zahyou_before_xA, R.id.zahyou_before_yA, R.id.zahyou_before_xB, R.id.zahyou_before_yB,
				R.id.zahyou_after_xA, R.id.zahyou_after_yA, R.id.zahyou_after_xB, R.id.zahyou_after_yB};
		for (int i = 0; i < ids.length; i++) type(h, ids[i], v[i]);
		click(h, R.id.kaitra_keisan);
		clickDialog(OK);
		answerAndWait("変換後丸め");
		assertTrue(dialogText(), dialogText().contains("変換保存しました"));
		assertEquals("T.,1,3.9,9.3;", rows(h, POINTS.replace("ORDER BY",
				"JOIN m_genba g ON g.id = z.genba_id WHERE g.genba_name = '変換後丸め' ORDER BY")));
	}

	/** SIMA出力（行6）・CSV出力（行7）で T. の点を全て並べ、ファイル名 name で出力して中身を返す。 */
	static String export(MenuActivity2 m2, int row, String name, String ext) throws Exception {
		// Rows 6 and 7 open the same output screen; for CSV the hozon_btn press comes first. After
		// that, prefix T. is picked, the choice confirmed, and the file name typed into the output
		// dialog.
		clickRow(m2, R.id.list, row);
		Menseki3Activity m = next(m2, Menseki3Activity.class);
		if (row == 7) click(m, R.id.hozon_btn);
		pickDialogItem("T.");
		clickDialog(OK);
		click(m, R.id.output_btn);
		dialogInput(name);
		assertTrue(dialogText(), dialogText().contains("出力しました"));
		// The file is read from a folder named by output type and site, so the calling test's site
		// must be 現場Z9; the bytes are decoded as Shift_JIS.
		File f = new File(Common.getSDPath() + "/測量マスターver.2/" + (row == 6 ? "SIMA出力" : "CSV出力") + "/現場Z9/" + name + ext);
		return new String(Files.readAllBytes(f.toPath()), Charset.forName("Shift_JIS"));
	}

	@Test
	public void simaAndCsvExport() throws Exception {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z9");
		addPoint(m2, "T.", "1", "10.5", "20.25");
		String sima = export(m2, 6, "out", ".sim");
		// Lines end in CRLF, and the A01 record carries the name T.1 with a trailing space, then
		// the coordinates as typed and an empty field.
		assertTrue(sima, sima.startsWith("G00,01,,\r\nZ00,測量マスターver.2,\r\n")
				&& sima.contains("A00,\r\nA01,    1,T.1 ,10.5,20.25,,\r\nA99,\r\n"));
		String csv = export(m2, 7, "out", ".csv");
		// A header line and one CRLF-ended row; the last field is empty because no height was
		// entered.
		assertEquals("ポイント名,X座標,Y座標,高さ\r\nT.1 ,10.5,20.25,\r\n", csv);
		// お試し版の利用回数は出力ごとに数えられる
		Cursor c = m2.openOrCreateDatabase("ACT.db", 0, null).rawQuery(
				"SELECT type, count_called FROM TRIAL_LIMIT_INFO WHERE type IN (5, 6) ORDER BY type", null);
		// Types 5 and 6 must each show a count of 1 after one SIMA and one CSV output.
		assertTrue(c.moveToFirst() && c.getInt(1) == 1 && c.moveToNext() && c.getInt(0) == 6 && c.getInt(1) == 1);
		c.close();
	}

	@Test
	public void callUpFillsFieldsAndSeesOnlyThisSitesPoints() {
		MenuActivity2 a = sinkiGenba(start(), "現場呼出A");
		addPoint(a, "T.", "1", "10.5", "20.25");
		ZahyouHenkanActivity h = keisan(a, 13, ZahyouHenkanActivity.class);
		click(h, R.id.btnSelectB_A);
		pickDialogItem("T.");
		pickDialogItem("T.1");
		assertEquals("10.5,20.25", field(h, R.id.zahyou_before_xA) + "," + field(h, R.id.zahyou_before_yA));

		// 点の無い現場では、他の現場に点があっても呼び出せない
		MenuActivity2 b = sinkiGenba(start(), "現場呼出B");
		h = keisan(b, 13, ZahyouHenkanActivity.class);
		click(h, R.id.btnSelectB_A);
		assertTrue(dialogText(), dialogText().contains("登録されている座標がありません"));
	}

	@Test
	public void kekkaSavesComputedPointsUnderPrefixFromStartNumber() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場保存");
		// With T.4 already stored, the result screen suggests 5 as the first number.
		addPoint(m2, "T.", "4", "1", "1");
		MensekiSelectActivity ms = keisan(m2, 12, MensekiSelectActivity.class);
		clickRow(ms, R.id.list, 1);
		MensekiSelect2Activity ms2 = next(ms, MensekiSelect2Activity.class);
		clickRow(ms2, R.id.list, 0);
		Menseki2_1Activity in = next(ms2, Menseki2_1Activity.class);
		String[] xy = {"0", "0", "10", "0", "10", "10"};
		// The vertex fields are built in code with ids 1001+i for x and 2001+i for y; the three
		// vertices form a right triangle with 10 m legs.
		for (int i = 0; i < 3; i++) {
			((EditText) in.findViewById(1001 + i)).setText(xy[2 * i]);
			((EditText) in.findViewById(2001 + i)).setText(xy[2 * i + 1]);
		}
		click(in, R.id.kaitra_keisan);
		Menseki2_2KekkaActivity k = next(in, Menseki2_2KekkaActivity.class);
		// On the result screen id 1001 is the prefix button and id 2001 the start-number field, as
		// in heikouSave.
		k.findViewById(1001).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickDialogItem("T.");
		assertEquals("5", ((EditText) k.findViewById(2001)).getText().toString());
		click(k, R.id.hozon_btn);
		assertTrue(dialogText(), dialogText().contains("保存しました"));
		// The vertices are saved as T.5 to T.7 in input order, after the existing T.4.
		assertEquals("T.,4,1.0,1.0;T.,5,0.0,0.0;T.,6,10.0,0.0;T.,7,10.0,10.0;", rows(k, POINTS));
	}

	@Test
	public void parallelShiftRefusesUsedOrBadStartNumber() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場平行誤り");
		HeikouIdouSelectActivity sel = keisan(m2, 11, HeikouIdouSelectActivity.class);
		clickRow(sel, R.id.list, 0);
		heikouSave(next(sel, HeikouIdouNew.class), "HA", "2");
		clickRow(sel, R.id.list, 0);
		// Start number 2 collides with 基準点B2 already written by HA, and "x" fails number parsing;
		// neither save may write a shift or points.
		heikouSave(next(sel, HeikouIdouNew.class), "HB", "3", "2");
		assertTrue(dialogText(), dialogText().contains("すでに登録されています\n\n連番の始まりを変更してください"));
		clickRow(sel, R.id.list, 0);
		heikouSave(next(sel, HeikouIdouNew.class), "HC", "4", "x");
		assertTrue(dialogText(), dialogText().startsWith("エラー\njava.lang.NumberFormatException"));
		// Only HA's shift id 1 and its two points remain.
		assertEquals("1;T.,基準点B1,0.0,-2.0;T.,基準点B2,10.0,-2.0;", rows(sel, "SELECT heikou_id FROM d_heikou") + rows(sel, POINTS));
	}

	@Test
	public void plotInputReturnsPickedPointsToCalcScreen() throws Exception {
		MenuActivity2 m2 = sinkiGenba(start(), "現場Z7入力");
		addPoint(m2, "T.", "1", "0", "0");
		clickDialog(OK);
		addPoint(m2, "T.", "2", "10", "0");
		HeikouIdouSelectActivity sel = keisan(m2, 11, HeikouIdouSelectActivity.class);
		clickRow(sel, R.id.list, 0);
		HeikouIdouNew n = next(sel, HeikouIdouNew.class);
		type(n, R.id.txtname, "HP");
		// btn_p opens the plot screen for picking; result then hands its outcome back to n, which
		// opens the result screen.
		click(n, R.id.btn_p);
		PlotActivity p = next(n, PlotActivity.class);
		PlotView pv = plotView(p);
		// The plot asks in turn for the name, the type, two base points by long press, the side
		// and the distance. Each dialog is found by its title because earlier ones stay in the
		// shown list.
		ok(dialogTitled("名称を選択してください"));
		AlertDialog type = dialogTitled("タイプを選択してください");
		((RadioGroup) shadowOf(type).getView().findViewById(R.id.radioGroup1)).check(R.id.rdo_img1);
		ok(type);
		longPress(pv, 0, 0);
		longPress(pv, 10, 0);
		AlertDialog dir = dialogTitled("基準点A1からA2を見て移動方向を選択してください");
		((RadioGroup) shadowOf(dir).getView().findViewById(R.id.radioGroup2)).check(R.id.kaitra_nin);
		// Reading the chosen button's label ties the kaitra_nin choice to the side 左側 expected in
		// the result.
		assertEquals("左側", text(shadowOf(dir).getView().findViewById(R.id.kaitra_nin)));
		ok(dir);
		AlertDialog idou = dialogTitled("移動距離を入力してください");
		((EditText) shadowOf(idou).getView()).setText("2");
		ok(idou);
		// Confirming the distance makes the plot screen close itself.
		assertTrue(p.isFinishing());
		result(n, p);
		HeikouIdouKekkaActivity k = next(n, HeikouIdouKekkaActivity.class);
		String t = texts(k);
		assertTrue(t, t.contains("名称HP") && t.contains("基準点B1\nX座標:0.0\nY座標:-2.0\n基準点B2\nX座標:10.0\nY座標:-2.0"));
	}

	/** 路線の冠 BP. に右左中「中」・計画高 10.0 の点 BP.5 を登録する。 */
	static void addCenterPoint(MenuActivity2 m2) {
		clickRow(m2, R.id.list, 1);
		ZahyouMenuActivity zm = next(m2, ZahyouMenuActivity.class);
		clickRow(zm, R.id.list, 1);
		ZahyouInputActivity in = next(zm, ZahyouInputActivity.class);
		// Selects prefix BP., and on the next line side-spinner position 2, which is 中.
		selectKanmuri(in, "BP.");
		((Spinner) in.findViewById(R.id.RCL)).setSelection(2);
		type(in, R.id.sinki_point_name, "5");
		type(in, R.id.sinki_x_zahyou, "3.5");
		type(in, R.id.sinki_y_zahyou, "4.5");
		type(in, R.id.sinki_takasa, "10.0");
		click(in, R.id.sinki_btn);
	}

	/** 呼び出しで BP. を選び、点一覧の1行目の「中」ボタンを押す（路線の冠の点一覧は行ごとに左・中・右のボタンを持つ）。 */
	static void callUpCenterOfBP() {
		pickDialogItem("BP.");
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Row 0 is inflated from the adapter and its rdo_sel2 button clicked directly; idling then
		// runs the fill-in that the click queued.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rdo_sel2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callUpBySideButtonOfRoutePrefixFillsFields() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場呼出中");
		addCenterPoint(m2);
		ZahyouHenkanActivity h = keisan(m2, 13, ZahyouHenkanActivity.class);
		click(h, R.id.btnSelectB_B);
		callUpCenterOfBP();
		// The 中 point BP.5 at (3.5,4.5) fills the B "before" fields.
		assertEquals("3.5,4.5", field(h, R.id.zahyou_before_xB) + "," + field(h, R.id.zahyou_before_yB));
	}

	@Test
	public void callUpRoundsUpWhenTheSiteRoundsUp() {
		MenuActivity2 m2 = sinkiGenba(start(), "現場切上", 2, null);
		addCenterPoint(m2);
		SuijunKeikakuActivity k = suijun(m2, 1, SuijunKeikakuActivity.class);
		// 1行目の読み（id 6001）は、計画高の呼び出しで現場の丸め（切り上げ・3桁）に書き直される
		((EditText) k.findViewById(6001)).setText("1.2345");
		click(k, R.id.yobidasi_btn);
		callUpCenterOfBP();
		// 1.2345 rounded up at three decimals gives 1.235.
		assertEquals("1.235", ((EditText) k.findViewById(6001)).getText().toString());
	}
}
