package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.click;
import static activity.sokuryouV2.AppDriver.clickDialog;
import static activity.sokuryouV2.AppDriver.clickRow;
import static activity.sokuryouV2.AppDriver.dialogText;
import static activity.sokuryouV2.AppDriver.next;
import static activity.sokuryouV2.AppDriver.texts;
import static activity.sokuryouV2.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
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

	static final int OK = DialogInterface.BUTTON_POSITIVE;

	/** 起動 → 新規現場（丸め方 marume 0:四捨五入 1:切り捨て 2:切り上げ、3桁） → 測量計算 */
	static KeisanSelectActivity keisan(int marume) {
		MenuActivity menu = AppDriver.start();
		clickRow(menu, R.id.list, 1);	// お試し版は 0 行目がライセンス認証
		SinkiActivity s = next(menu, SinkiActivity.class);
		type(s, R.id.sinki_genba_name1, "トラバース現場");
		((android.widget.Spinner) s.findViewById(R.id.sinki_genba_marume)).setSelection(marume);
		type(s, R.id.sinki_genba_marume_num, "3");
		click(s, R.id.sinki_genba_btn1);
		clickDialog(OK);
		MenuActivity2 m2 = next(s, MenuActivity2.class);
		clickRow(m2, R.id.list, 0);
		return next(m2, KeisanSelectActivity.class);
	}

	/** 測量計算 → トラバース計算 → 種別（0開放 1閉合 2結合 3放射）の登録・確認・削除の一覧 */
	static TraverseSelectActivity traverse(int marume, int kind) {
		KeisanSelectActivity k = keisan(marume);
		clickRow(k, R.id.list, 1);
		TraverseTopSelectActivity top = next(k, TraverseTopSelectActivity.class);
		clickRow(top, R.id.list, kind);
		return next(top, TraverseSelectActivity.class);
	}

	/** n 行目の測角（d.mmss）と距離を入れる。2行目からは追加ボタンで行を足す。 */
	static void row(Activity a, int n, String kaku, String kyori) {
		if (n > 1) click(a, R.id.kaitra_tuika);
		type(a, 1000 + n, kaku);
		type(a, 2000 + n, kyori);
	}

	/** 結果画面で冠名を選び、連番の始まりを入れて保存し、出たダイアログの文を返す。 */
	static String save(Activity kekka, String kanmuri, String start) {
		click(kekka, 1001);	// 冠名選択ボタン（Kekka.textView_inp3）
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = d.getListView().getAdapter();
		int idx = 0;
		while (!items.getItem(idx).toString().startsWith(kanmuri)) idx++;
		AppDriver.clickDialogItem(idx);
		type(kekka, 2001, start);
		click(kekka, R.id.hozon_btn);
		return dialogText();
	}

	/** SQL の結果を「列,列|列,列」の形にする */
	static String rows(Activity a, String sql) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = AppDriver.db(a).rawQuery(sql, null)) {
			while (c.moveToNext()) {
				if (sb.length() > 0) sb.append('|');
				for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "," : "").append(c.getString(i));
			}
		}
		return sb.toString();
	}

	static final String ZAHYOU = "SELECT z.point_name, z.x_zahyou, z.y_zahyou FROM d_zahyou z JOIN m_kanmuri k"
			+ " ON z.genba_id = k.genba_id AND z.kanmuri_id = k.kanmuri_id WHERE k.kanmuri_name = 'T.' ORDER BY z.sort1";

	/** T1 開放：器械点(0,0)、方向角0、A1 90°/100 → (0,100)、A2 45°30′/50 は A1→器械点の方向270°から 315°30′ → (35.663,64.955) */
	@Test
	public void openTraverseComputesSavesAndShows() {
		TraverseSelectActivity sel = traverse(0, 0);
		clickRow(sel, R.id.list, 0);
		KaiTraActivity in = next(sel, KaiTraActivity.class);
		type(in, R.id.txtname, "開放1");
		type(in, R.id.kikai_x, "0");
		type(in, R.id.kikai_y, "0");
		click(in, R.id.kaitra_hou);
		type(in, R.id.ato_x, "0");
		row(in, 1, "90", "100");
		row(in, 2, "45.3", "50");
		click(in, R.id.kaitra_keisan);
		KaiTraKekkaActivity kekka = next(in, KaiTraKekkaActivity.class);
		String t = texts(kekka);
		assertTrue(t, t.contains("A1座標\nX座標:0.000\n Y座標:100.000"));
		assertTrue(t, t.contains("方向角:315°30'0\""));
		assertTrue(t, t.contains("A2座標\nX座標:35.663\n Y座標:64.955"));

		assertTrue(save(kekka, "T.", "1").contains("開放トラバース計算を登録しました"));
		assertEquals("1,0.000,100.000|2,35.663,64.955", rows(kekka, ZAHYOU));
		assertEquals("開放1,1,0.0", rows(kekka, "SELECT save_name, koushi_flg, houkou_kaku FROM d_kaihou_traverse"));
		assertEquals("1,90.0,100.0|2,45.3,50.0", rows(kekka,
				"SELECT kaihou_kyuten_id, sokukaku, sokukyori FROM d_kaihou_traverse_kyuten ORDER BY kaihou_kyuten_id"));

		// 確認：一覧から開くと保存した値が入っている
		clickRow(sel, R.id.list, 1);
		TraverseListActivity list = next(sel, TraverseListActivity.class);
		assertTrue(texts(list).contains("- 1.開放1"));
		clickRow(list, R.id.delete_list, 0);
		KaiTraActivity view = next(list, KaiTraActivity.class);
		assertEquals("開放1", ((EditText) view.findViewById(R.id.txtname)).getText().toString());
		assertEquals("45.3", ((EditText) view.findViewById(1002)).getText().toString());
	}

	/** T2 放射：器械点(10,20)、後視点(10,120)で方向角90°。A1 90°/100 → 方向角180° (-90,20)、A2 30°15′30″/50 → 方向角120°15′30″ (-15.195,63.188) */
	@Test
	public void radialTraverseSavesAndDeletes() {
		TraverseSelectActivity sel = traverse(0, 3);
		clickRow(sel, R.id.list, 0);
		KaiTraActivity in = next(sel, KaiTraActivity.class);
		type(in, R.id.txtname, "放射1");
		type(in, R.id.kikai_x, "10");
		type(in, R.id.kikai_y, "20");
		type(in, R.id.ato_x, "10");
		type(in, R.id.ato_y, "120");
		row(in, 1, "90", "100");
		row(in, 2, "30.153", "50");
		click(in, R.id.kaitra_keisan);
		KaiTraKekkaActivity kekka = next(in, KaiTraKekkaActivity.class);
		String t = texts(kekka);
		assertTrue(t, t.contains("A1座標\nX座標:-90.000\n Y座標:20.000"));
		assertTrue(t, t.contains("方向角:120°15'30\""));
		assertTrue(t, t.contains("A2座標\nX座標:-15.195\n Y座標:63.188"));

		assertTrue(save(kekka, "T.", "1").contains("放射トラバース計算を登録しました"));
		assertEquals("1,-90.000,20.000|2,-15.195,63.188", rows(kekka, ZAHYOU));
		assertEquals("1,30.153,50.0", rows(kekka,
				"SELECT housha_kyuten_id, sokukaku, sokukyori FROM d_housha_traverse_kyuten WHERE housha_kyuten_id = 2"));

		// 削除：一覧で選んで削除すると見出しも点も消える
		clickRow(sel, R.id.list, 3);
		TraverseListActivity list = next(sel, TraverseListActivity.class);
		clickRow(list, R.id.delete_list, 0);
		click(list, R.id.delete_btn);
		clickDialog(OK);
		assertEquals("", rows(kekka, "SELECT * FROM d_housha_traverse"));
		assertEquals("", rows(kekka, "SELECT * FROM d_housha_traverse_kyuten"));
	}
}
