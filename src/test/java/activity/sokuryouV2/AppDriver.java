/*
 * Robolectric helpers that drive the app from its launcher screen: moving between activities,
 * clicking views, rows and dialog buttons, typing, reading screen text and querying SOKURYOU.db.
 * Every action ends with idle(), which runs queued main-looper tasks so the next step sees the
 * screen's reaction. next takes the next recorded activity intent and builds that activity, and
 * result hands a child's result back. The higher-level methods chain these into fixed menu paths
 * whose row numbers depend on menu order.
 */
package activity.sokuryouV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import mySpinner.MyObject;

/*
 ********************************************************************************
 *　クラス名     ：AppDriver
 *　クラス説明   ：テスト共通の操作（ランチャーからの起動、画面遷移、クリック、入力、画面文字列、DB）
 *******************************************************************************
*/
public class AppDriver {

	/**
	 * Alias for the positive dialog button, used by tests as OK.
	 */
	public static final int OK = DialogInterface.BUTTON_POSITIVE;

	/** ランチャー画面（免責事項）を開く。マニフェストの MAIN/LAUNCHER から探す。 */
	public static Activity launch() {
		// External storage is marked as mounted before any activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ライセンスサーバ代替の起動はここに置く（この一か所）
		stubs.LicenceServerStub.start();
		Context c = RuntimeEnvironment.getApplication();
		// Finds the launcher activity through the package manager, so the test follows whatever
		// the manifest names.
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		assertNotNull("MAIN/LAUNCHER がマニフェストにない", intent);
		try {
			Class<? extends Activity> cls =
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() drives the activity to a resumed, visible state.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 起動して免責事項に同意し、トップメニューを返す。 */
	public static MenuActivity start() {
		Activity first = launch();
		// Agreeing on the first screen must open MenuActivity, or next fails.
		click(first, R.id.btn);
		return next(first, MenuActivity.class);
	}

	/** from が次に開いた画面を、期待するクラスであることを確かめて開く。 */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Idles first so that an intent started from a posted task is already recorded.
		idle();
		// getNextStartedActivity removes the intent from the recorded queue, so each started
		// screen can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " から次の画面が開かれていない", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** startActivityForResult で開いた child の結果を from に返す。 */
	public static void result(Activity from, Activity child) {
		// Uses the child's own intent as the request, with the result code and data the child set.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("id がない: " + id, v);
		v.performClick();
		idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		idle();
	}

	public static void clickRow(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		Adapter ad = lv.getAdapter();
		// Builds the row view with no convert view and clicks it with the adapter's item id, as
		// the list itself would.
		lv.performItemClick(ad.getView(position, null, lv), position, ad.getItemId(position));
		idle();
	}

	/** 最新の AlertDialog のボタン（DialogInterface.BUTTON_POSITIVE など）を押す。 */
	public static void clickDialog(int whichButton) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("ダイアログが出ていない", d);
		d.getButton(whichButton).performClick();
		idle();
	}

	/** 最新の AlertDialog の一覧の index 行を押す。 */
	public static void clickDialogItem(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	/** 最新の AlertDialog のタイトルとメッセージ。 */
	public static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no dialog has been shown, so polling never fails on null.
		return d == null ? "" : shadowOf(d).getTitle() + "\n" + shadowOf(d).getMessage();
	}

	/** 最新の AlertDialog に setView された中身の文字列。 */
	public static String dialogViewText() {
		StringBuilder sb = new StringBuilder();
		collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** 表示中の文字列（TextView・ボタン・入力欄）と一覧の行を改行でつなぐ。 */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	public static SQLiteDatabase db(Context c) {
		// Callers must close the returned database.
		return c.openOrCreateDatabase("SOKURYOU.db", Context.MODE_PRIVATE, null);
	}

	/** SQL の結果。列を sep、行を rowSep でつなぎ、各行の後ろに end を付ける。 */
	public static String rows(Context c, String sql, String sep, String rowSep, String end) {
		StringBuilder sb = new StringBuilder();
		// Closes the cursor and then the database even when reading fails.
		try (SQLiteDatabase d = db(c); Cursor cur = d.rawQuery(sql, null)) {
			while (cur.moveToNext()) {
				if (sb.length() > 0) sb.append(rowSep);
				// Every column is read as a string; rows (1,a) and (2,b) with the defaults give
				// "1,a;2,b;".
				for (int i = 0; i < cur.getColumnCount(); i++) sb.append(i > 0 ? sep : "").append(cur.getString(i));
				sb.append(end);
			}
		}
		return sb.toString();
	}

	/** SQL の結果を「列,列;列,列;」の形にする。 */
	public static String rows(Context c, String sql) {
		return rows(c, sql, ",", "", ";");
	}

	/** SOKURYOU.db の1行1列目. */
	public static String one(String sql) {
		try (SQLiteDatabase d = db(RuntimeEnvironment.getApplication())) {
			return one(d, sql);
		}
	}

	public static String one(SQLiteDatabase d, String sql) {
		try (Cursor c = d.rawQuery(sql, null)) {
			// Null when the query returns no rows.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** 画面の id の欄の文字列。 */
	public static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 入力欄だけのダイアログに書いて OK を押す. */
	public static void dialogInput(String text) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		// The dialog's custom view must be an EditText, or the cast fails before OK is pressed.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/** 別スレッドの処理のあとで、最新のダイアログに text が出るまで待つ。 */
	public static void waitDialogText(String text) throws InterruptedException {
		// Polls up to 600 times at 50 ms (about 30 seconds), idling each time so that the dialog
		// posted by the background thread can appear.
		for (int i = 0; i < 600 && !dialogText().contains(text); i++) {
			Thread.sleep(50);
			idle();
		}
		// On timeout, the failure message shows the dialog text actually present.
		assertTrue(dialogText(), dialogText().contains(text));
	}

	/** トップメニュー → 新規作成 → 現場名 → 登録 → MenuActivity2。丸め方は既定のまま. */
	public static MenuActivity2 sinkiGenba(MenuActivity menu, String name) {
		return sinkiGenba(menu, name, -1, null);
	}

	/** marume は丸め方の選択位置（0 四捨五入・1 切り捨て・2 切り上げ、-1 は触らない）、keta は桁数（null は既定のまま）. */
	public static MenuActivity2 sinkiGenba(MenuActivity menu, String name, int marume, String keta) {
		clickRow(menu, R.id.list, 1);	// お試し版は 0 行目がライセンス認証
		SinkiActivity sinki = next(menu, SinkiActivity.class);
		type(sinki, R.id.sinki_genba_name1, name);
		// -1 skips the spinner and leaves its default selection.
		if (marume >= 0) ((Spinner) sinki.findViewById(R.id.sinki_genba_marume)).setSelection(marume);
		if (keta != null) type(sinki, R.id.sinki_genba_marume_num, keta);
		click(sinki, R.id.sinki_genba_btn1);
		// Registration must report success before the path continues.
		assertEquals("確認\n登録しました", dialogText());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		return next(sinki, MenuActivity2.class);
	}

	/** 現場メニュー → 測量計算 → 計算一覧の row 行。 */
	public static <T extends Activity> T keisan(MenuActivity2 m2, int row, Class<T> cls) {
		// Row 0 of the site menu opens the survey calculation list.
		clickRow(m2, R.id.list, 0);
		KeisanSelectActivity ks = next(m2, KeisanSelectActivity.class);
		clickRow(ks, R.id.list, row);
		return next(ks, cls);
	}

	/** 現場メニュー → 測量計算 → 水準測量 → 観測登録 → row 行（0 地盤高のみ・1 計画高差）。 */
	public static <T extends Activity> T suijun(MenuActivity2 m2, int row, Class<T> cls) {
		// Row 6 of the calculation list is taken as the leveling menu.
		SuijunSelectActivity s = keisan(m2, 6, SuijunSelectActivity.class);
		clickRow(s, R.id.list, 0);
		SuijunSelect3Activity s3 = next(s, SuijunSelect3Activity.class);
		clickRow(s3, R.id.list, row);
		return next(s3, cls);
	}

	/**
	 * 現場メニュー → 路線データ登録 → 標準断面：冠名 kanmuri（null は既定のまま）、BP追加距離 0、分割 bunkatu、
	 * 横断勾配 左右 -2%、幅 左右 3m で登録し、路線データ登録の画面を返す。
	 */
	public static RosenSelectActivity rosenDanmen(MenuActivity2 m2, String kanmuri, String bunkatu) {
		clickRow(m2, R.id.list, 3);
		RosenSelectActivity rs = next(m2, RosenSelectActivity.class);
		clickRow(rs, R.id.list, 0);
		RosenInput1Activity r1 = next(rs, RosenInput1Activity.class);
		Spinner sp = (Spinner) r1.findViewById(R.id.rosen_kanmuri);
		// Picks the entry whose display value equals kanmuri; with duplicate values the last match
		// stays selected, and null leaves the default.
		for (int i = 0; kanmuri != null && i < sp.getCount(); i++) {
			if (((MyObject) sp.getItemAtPosition(i)).value.equals(kanmuri)) sp.setSelection(i);
		}
		int[] ids = { R.id.rosen_BPtuika, R.id.rosen_bunkatu, R.id.rosen_l_koubai, R.id.rosen_r_koubai, R.id.rosen_l_haba, R.id.rosen_r_haba };
		// Values fill the six fields in order: BP distance, split pitch, left and right slope,
		// left and right width.
		String[] v = { "0", bunkatu, "-2", "-2", "3", "3" };
		for (int i = 0; i < ids.length; i++) type(r1, ids[i], v[i]);
		click(r1, R.id.kaitra_keisan);
		// Confirms registration; the method returns the selection screen, not the input screen.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		return rs;
	}

	/** IP法主要 → 起点・終点：BP(0,0)・EP(epX,epY) を登録し、IP法主要の画面を返す。 */
	public static Rosen1SelectActivity rosenKiten(RosenSelectActivity rs, String epX, String epY) {
		clickRow(rs, R.id.list, 1);
		Rosen1SelectActivity sel = next(rs, Rosen1SelectActivity.class);
		clickRow(sel, R.id.list, 0);
		RosenInput2Activity r2 = next(sel, RosenInput2Activity.class);
		type(r2, R.id.BP_x, "0");
		type(r2, R.id.BP_y, "0");
		type(r2, R.id.EP_x, epX);
		type(r2, R.id.EP_y, epY);
		click(r2, R.id.kaitra_keisan);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		return sel;
	}

	/** 路線計算（別スレッド）を始めて、終了のダイアログを待つ。 */
	public static void rosenKeisan(Rosen1SelectActivity sel) throws InterruptedException {
		// The start button asks for confirmation first; the calculation then runs on another
		// thread and reports through a dialog.
		click(sel, R.id.start);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitDialogText("路線計算が終了しました");
	}

	/** 現場に直線路線 BP(0,0)～EP(100,0)（標準断面は rosenDanmen）を登録して計算し、現場メニューを返す。 */
	public static MenuActivity2 route(MenuActivity2 m2, String kanmuri, String bunkatu) throws InterruptedException {
		rosenKeisan(rosenKiten(rosenDanmen(m2, kanmuri, bunkatu), "100", "0"));
		return m2;
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden views and everything inside them are left out.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		// List rows are rendered through the adapter instead of the list's children, so every row
		// appears, each flattened to one line with a "- " prefix.
		if (v instanceof ListView) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				collect(ad.getView(i, null, (ViewGroup) v), row);
				sb.append("- ").append(row.toString().trim().replace('\n', ' ')).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	private static void idle() {
		// Runs every task queued on the main looper, including tasks posted from background
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
