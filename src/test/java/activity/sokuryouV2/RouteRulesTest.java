/*
 * Checks rules that the width-stake and levelling screens depend on: which field each plot prompt
 * fills, that the planned-levelling instrument height follows the site's rounding, that a range
 * row can be added only when both distances are filled, and that the route change-point DAOs write
 * and read rows under a site id. The first three checks go through the screens from a new site
 * using the AppDriver helpers. The last opens the database directly through clsSQLite.
 */
package activity.sokuryouV2;

import static activity.sokuryouV2.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import activity.android.dao.RosenJudanDao;
import activity.android.dao.RosenOudanDao;
import activity.android.dao.RosenkakufukuDao;
import activity.android.data.RosenJudanData;
import activity.android.data.RosenOudanData;
import activity.android.data.RosenkakufukuData;

import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：RouteRulesTest
 *　クラス説明   ：幅杭・水準測量の画面が頼る決まり（左右の入力先、丸め方、行追加の条件）を試す
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

	/** 座標重ね（プロット）画面へ渡す一覧で、各項目（左・右の離れ距離、パラメータA1、半径R）はその名の欄に入る。 */
	@Test
	public void plotPromptsFillTheirOwnSide() {
		// Stake screens for rows 0 to 2 are checked the same way, each reopened from hs.
		HabakuiSelectActivity hs = keisan(sinkiGenba(start(), "路線テスト", 0, "3"), 3, HabakuiSelectActivity.class);
		clickRow(hs, R.id.list, 0);
		assertPromptTargets(next(hs, Habakui1Activity.class));
		clickRow(hs, R.id.list, 1);
		assertPromptTargets(next(hs, Habakui2Activity.class));
		clickRow(hs, R.id.list, 2);
		assertPromptTargets(next(hs, Habakui3Activity.class));
	}

	@SuppressWarnings("unchecked")
	private static void assertPromptTargets(Activity h) {
		click(h, R.id.btn_p);
		// getNextStartedActivity returns the intent that btn_p asked to start, so the plot screen
		// itself never opens. Its "data" extra is a list of maps, one per prompt.
		Intent plot = shadowOf(h).getNextStartedActivity();
		for (HashMap<String, String> m : (ArrayList<HashMap<String, String>>) plot.getSerializableExtra("data")) {
			String a = m.get("annotation");
			// Only prompts whose annotation contains one of these four labels are checked. Each
			// must name its own field id, as a string, in resource_id_x.
			if (a.contains("左の離れ距離")) assertEquals(a, String.valueOf(R.id.haba_l_kyori), m.get("resource_id_x"));
			if (a.contains("右の離れ距離")) assertEquals(a, String.valueOf(R.id.haba_r_kyori), m.get("resource_id_x"));
			if (a.contains("パラメータA1")) assertEquals(a, String.valueOf(R.id.haba_paraA1), m.get("resource_id_x"));
			if (a.contains("半径R")) assertEquals(a, String.valueOf(R.id.haba_R), m.get("resource_id_x"));
		}
	}

	/** 計画高差の機械高は現場の丸め方に従う：切り上げ・1 桁で 10.04 + 1.5 = 11.54 → 11.6。 */
	@Test
	public void planLevellingRoundsUpWhenSiteSaysSo() {
		SuijunKeikakuActivity k = suijun(sinkiGenba(start(), "路線テスト", 2, "1"), 1, SuijunKeikakuActivity.class);
		type(k, R.id.BM_H, "10.04");
		type(k, R.id.keisoku_H, "1.5");
		// Only the computed field is read; nothing is saved in this test.
		assertEquals("11.6", field(k, R.id.keisoku_IH));
	}

	/** 区間の幅杭で行を追加するには、今の行の左右の距離がどちらも入っていなければならない。 */
	@Test
	public void rangeRowNeedsBothDistancesBeforeAdding() {
		HabakuiSelectActivity hs = keisan(sinkiGenba(start(), "路線テスト", 0, "3"), 3, HabakuiSelectActivity.class);
		clickRow(hs, R.id.list, 3);
		HabakuiSelectTourokuActivity ht = next(hs, HabakuiSelectTourokuActivity.class);
		((android.widget.RadioGroup) ht.findViewById(R.id.radioGroup)).check(R.id.rbDoudan);
		Habakui5Activity h5 = next(ht, Habakui5Activity.class);
		// 1001 holds the left distance and 2001 the right distance of the first row; 1002 is the
		// id of the second row's left field once that row exists.
		type(h5, 1001, "1");
		click(h5, R.id.add);
		assertTrue(dialogText(), dialogText().contains("距離の情報に空欄があります"));
		// A refused add must leave no second row behind.
		assertNull(h5.findViewById(1002));
		type(h5, 2001, "1");
		click(h5, R.id.add);
		assertNotNull(h5.findViewById(1002));
	}

	/** 路線の縦断・拡幅・横断の変化点は現場 ID を付けて値のとおり書かれ、その現場で数え・読み戻せる。 */
	@Test
	public void routeChangePointsAreWrittenUnderTheirSite() throws Exception {
		// Opens the app database directly, with the started activity as context; every DAO write
		// below uses site id 7.
		clsSQLite db = new clsSQLite(start(), "SOKURYOU.db", 1);
		db.DBOpen();
		try {
			RosenJudanDao.write(db, 7, new RosenJudanData(1, 2, "10.5", "60", "2", "-1", 1));
			RosenkakufukuDao.write(db, 7, new RosenkakufukuData(1, 2, "0.5", "0.25", 1));
			RosenOudanDao.write(db, 7, new RosenOudanData(1, 2, "-2", "-3", 1));
			ArrayList<RosenJudanData> judan = new ArrayList<RosenJudanData>();
			RosenJudanDao.read(db, judan, 7);
			// Reading with site id 7 returns the row just written, with zahyou id 2, plan height
			// 10.5 and VCL 60 as given.
			assertEquals("2 10.5 60", judan.get(0).getZahyouId() + " " + judan.get(0).getKeikakuDaka() + " " + judan.get(0).getVcl());
			assertEquals("1 1", RosenkakufukuDao.count(db, 7) + " " + RosenOudanDao.count(db, 7));
			ArrayList<RosenkakufukuData> kakufuku = new ArrayList<RosenkakufukuData>();
			// These reads take no site id, and the test looks only at their first row, so it
			// relies on these writes being the first rows in the tables.
			RosenkakufukuDao.read(db, kakufuku);
			ArrayList<RosenOudanData> oudan = new ArrayList<RosenOudanData>();
			RosenOudanDao.read(db, oudan);
			assertEquals("0.25 -3", kakufuku.get(0).getRightKakufuku() + " " + oudan.get(0).getRightKoubai());
		} finally {
			// Closes the database even when an assertion fails.
			db.DBclose();
		}
	}
}
