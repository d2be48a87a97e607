/*
 * Builds a minimal route directly in the database: ten prefixes, one route header and the three
 * route points BP, IP.1 and EP. It then runs ClsRosenKeisan on its own thread twice and compares
 * the stored points with hand-computed geometry. input writes one point together with its route
 * entry. check reads back exactly one row by prefix id, name and side, and returns its x and y.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.KanmuriData;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/** BP(0,0)・IP1(100,0)・EP(100,100)、R=50、幅3m、間隔20mの路線を手計算の値と比べる。 */
@RunWith(RobolectricTestRunner.class)
public class ClsRosenKeisanTest {
	/**
	 * Shared by input and check. It is closed while the calculation runs and reopened afterwards
	 * for the reads.
	 */
	clsSQLite db;

	@Test
	public void straightAndCircularCurveMatchHandValues() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		db = new clsSQLite(a, "SOKURYOU.db", 1);
		db.DBOpen();
		String[] kanmuri = { "IP.", "BP.", "EP.", "BC.", "EC.", "SP.", "KA.", "KE.", "BM.", "No." };
		for (int i = 0; i < kanmuri.length; i++) {
			KanmuriDao.write(db, 1, new KanmuriData(i + 1, kanmuri[i], "", 0, 1, 1, ""));
		}
		RosenDao.write(db, new RosenData(1, 1, 0, 20, 10, 0, 2, 2, 3, 3, 0));
		input(1, 2, "BP", "", 0, 0, 0);
		input(2, 1, "IP.1", "1", 100, 0, 50);
		input(3, 3, "EP", "", 100, 100, 0);
		db.DBclose();

		// check requires exactly one row per point, so the second run proves a rerun replaces the
		// previous results rather than adding to them.
		for (int i = 0; i < 2; i++) {		// 再計算は前回の結果を消してから登録する（点は１つずつ）
			Thread t = new Thread(new ClsRosenKeisan(a, 1, 20.0, "四捨五入", 4, null));
			t.start();
			t.join();
			// Draining the main looper lets work queued during the run finish before the next run
			// or the reads.
			shadowOf(Looper.getMainLooper()).idle();
		}
		db.DBOpen();

		// The route turns 90 degrees at IP (100,0) with R = 50, so the tangent length is 50 and BC
		// sits at 50. The arc adds πR/2 ≈ 78.54, putting EC near 128.54, and EP lies 50 further
		// on.
		double ec = 50 + Math.PI * 50 / 2;			// EC = BC + πR/2
		check(4, "1", "中", 50, 50, 0);				// BC: IPから接線長 R·tan45° = 50 手前
		check(5, "1", "中", ec, 100, 50);			// EC
		check(3, "", "中", ec + 50, 100, 100);		// EP の追加距離
		// Station No.1 at 20 m on the straight from (0,0) toward (100,0) has its centre at (20,0);
		// the 3 m left width puts its 左 stake at (20,-3).
		check(10, "1", "左", 20, 20, -3);			// 直線上の測点 No.1 の左幅杭
		// At 100 m, No.5 lies between BC (50) and EC (about 128.5), so it is on the arc and only
		// its distance from the centre (50,50) is checked.
		double[] no5 = check(10, "5", "中", 100, Double.NaN, Double.NaN);
		assertEquals(50, Math.hypot(no5[0] - 50, no5[1] - 50), 1e-3);	// 曲線上の測点は中心(50,50)から R
		double[] no5r = check(10, "5", "右", 100, Double.NaN, Double.NaN);
		assertEquals(47, Math.hypot(no5r[0] - 50, no5r[1] - 50), 1e-3);	// 内側（右）の幅杭は R−3

		// 既存の読み出し側（Common.get_tuika_zahyou）も同じ円上の点を返す
		Hashtable<String, Double> h = new Common().get_tuika_zahyou(db.GetDataBase(), 1, 110.0, 20.0, 3.0, 3.0);
		// 110 also falls between BC and EC, so the returned centre point lies at R from (50,50)
		// and the curve flag is 1.
		assertEquals(50, Math.hypot(h.get("center_x") - 50, h.get("center_y") - 50), 1e-3);
		assertEquals(1.0, h.get("kyokusen_flg"), 0);
		db.DBclose();
	}

	private void input(int id, int kanmuriId, String tenMei, String name, double x, double y, double r) throws Exception {
		// Every point is written as a 中 point of site 1, and its route entry reuses the point id
		// and prefix id; r is the curve radius, nonzero only at IP.1.
		ZahyouDao.write(db, new ZahyouData(1, id, kanmuriId, name, 0, x, y, "中", 0, 0, "", "", 0, 1, 0, 0));
		RosenInfoDao.write(db, new RosenInfoData(1, 1, id, kanmuriId, tenMei, r, 0.0, 0.0, null, kanmuriId, 0, id));
	}

	private double[] check(int kanmuriId, String name, String rcl, double tuika, double x, double y) throws Exception {
		// A NaN x passed to check skips the coordinate asserts, leaving the caller to test the
		// returned x and y itself, as the arc checks do.
		Cursor c = db.exeSelect("SELECT tuika_kyori, x_zahyou, y_zahyou FROM d_zahyou WHERE genba_id = 1 AND kanmuri_id = ? AND point_name = ? AND rcl = ?",
				new String[] { String.valueOf(kanmuriId), name, rcl });
		assertEquals(name + rcl, 1, c.getCount());
		c.moveToFirst();
		double[] xy = { c.getDouble(1), c.getDouble(2) };
		assertEquals(tuika, c.getDouble(0), 1e-4);
		if (!Double.isNaN(x)) {
			assertEquals(x, xy[0], 1e-4);
			assertEquals(y, xy[1], 1e-4);
		}
		c.close();
		return xy;
	}
}
