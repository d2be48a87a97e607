package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixtevex.ZahyouInputActivity;
import ixtevex.ZahyouMenuActivity;
import mySpinner.MyObject;

/*
 ********************************************************************************
 *　クラス名     ：ZahyouJobsTest
 *　クラス説明   ：座標管理・冠名・座標変換・プロット・平行移動・SIMA/CSV出力の各業務を画面から確かめる
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class ZahyouJobsTest {

	static final int OK = DialogInterface.BUTTON_POSITIVE;

	/** 新規作成で現場を作り、現場メニュー（MenuActivity2）を返す。 */
	static MenuActivity2 newSite(String name) {
		MenuActivity menu = start();
		clickRow(menu, R.id.list, 1);
		SinkiActivity sinki = next(menu, SinkiActivity.class);
		type(sinki, R.id.sinki_genba_name1, name);
		click(sinki, R.id.sinki_genba_btn1);
		clickDialog(OK);
		return next(sinki, MenuActivity2.class);
	}

	/** 座標追加画面で1点登録する。 */
	static ZahyouInputActivity addPoint(MenuActivity2 m2, String kanmuri, String name, String x, String y) {
		clickRow(m2, R.id.list, 1);
		ZahyouMenuActivity zm = next(m2, ZahyouMenuActivity.class);
		clickRow(zm, R.id.list, 1);
		ZahyouInputActivity in = next(zm, ZahyouInputActivity.class);
		selectKanmuri(in, kanmuri);
		type(in, R.id.sinki_point_name, name);
		type(in, R.id.sinki_x_zahyou, x);
		type(in, R.id.sinki_y_zahyou, y);
		click(in, R.id.sinki_btn);
		return in;
	}

	static void selectKanmuri(Activity a, String kanmuri) {
		Spinner sp = (Spinner) a.findViewById(R.id.sinki_kanmuri);
		for (int i = 0; i < sp.getCount(); i++) {
			if (((MyObject) sp.getItemAtPosition(i)).value.equals(kanmuri)) sp.setSelection(i);
		}
	}

	static String row(Activity a, String sql) {
		Cursor c = db(a).rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "," : "").append(c.getString(i));
			sb.append(';');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void z2AddPointWritesRow() {
		MenuActivity2 m2 = newSite("現場Z2");
		ZahyouInputActivity in = addPoint(m2, "T.", "1", "100.5", "200.25");
		assertTrue(dialogText(), dialogText().contains("登録しました"));
		assertEquals("T.,1,100.5,200.25;", row(in, "SELECT k.kanmuri_name, z.point_name, z.x_zahyou, z.y_zahyou"
				+ " FROM d_zahyou z JOIN m_kanmuri k ON k.genba_id = z.genba_id AND k.kanmuri_id = z.kanmuri_id"));
	}
}
