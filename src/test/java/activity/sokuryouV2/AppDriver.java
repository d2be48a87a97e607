package activity.sokuryouV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/*
 ********************************************************************************
 *　クラス名     ：AppDriver
 *　クラス説明   ：テスト共通の操作（ランチャーからの起動、画面遷移、クリック、入力、画面文字列、DB）
 *******************************************************************************
*/
public class AppDriver {

	/** ランチャー画面（免責事項）を開く。マニフェストの MAIN/LAUNCHER から探す。 */
	public static Activity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ライセンスサーバ代替の起動はここに置く（この一か所）
		stubs.LicenceServerStub.start();
		Context c = RuntimeEnvironment.getApplication();
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		assertNotNull("MAIN/LAUNCHER がマニフェストにない", intent);
		try {
			Class<? extends Activity> cls =
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 起動して免責事項に同意し、トップメニューを返す。 */
	public static MenuActivity start() {
		Activity first = launch();
		click(first, R.id.btn);
		return next(first, MenuActivity.class);
	}

	/** from が次に開いた画面を、期待するクラスであることを確かめて開く。 */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " から次の画面が開かれていない", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** startActivityForResult で開いた child の結果を from に返す。 */
	public static void result(Activity from, Activity child) {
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
		return c.openOrCreateDatabase("SOKURYOU.db", Context.MODE_PRIVATE, null);
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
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
		shadowOf(Looper.getMainLooper()).idle();
	}
}
