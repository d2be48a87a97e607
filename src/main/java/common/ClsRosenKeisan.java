/*
 * Runs the IP-method horizontal alignment calculation for one site on a background thread. Every
 * computed point is stored in a single SQLite transaction. keisan deletes the previous results and
 * reads the BP, sorted IP and EP rows. senkei then walks them in order, appending straight,
 * simple-curve and clothoid Kukan segments to mKukan with contiguous running distances. Main
 * points and interval stations are written through touroku only after the whole chain exists,
 * because ichi locates each distance by scanning mKukan; mZahyouID is the shared id counter that
 * touroku advances before each write.
 */
package common;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

/*
 ********************************************************************************
 *　クラス名     ：ClsRosenKeisan
 *　クラス説明   ：IP法の路線計算（平面線形）。BP・IP・EPから主要点（BC・SP・EC、KA・KE）、
 *　　　　　　　　 間隔ごとの測点と左右の幅杭の座標を計算し、d_zahyou・m_rosen_infoに登録する。
 *　　　　　　　　 別スレッドで実行し、終了時にプログレスダイアログを閉じて結果を表示する。
 *******************************************************************************
*/
public class ClsRosenKeisan implements Runnable {

	/**
	 * Tolerance for comparing running distances and angles, so that a value such as 39.999999999
	 * still counts as reaching a station at 40.
	 */
	private static final double EPS = 1e-9;

	private Context mContext;
	private int mGenbaID;
	/**
	 * Station interval; keisan rejects zero or negative values before anything is written.
	 */
	private double mKankaku;
	/**
	 * Decimal places used by marume for every stored distance and coordinate.
	 */
	private int mDigit;
	private RoundingMode mRoundingMode;
	/**
	 * Dialog shown by the caller; houkoku dismisses it only if it is non-null and still showing.
	 */
	private ProgressDialog mProgressDialog;

	/* 計算中に使う値 */
	private clsSQLite mDb;
	/**
	 * First rosen row read for the site; supplies the BP running distance, the split pitch and the
	 * left and right widths.
	 */
	private RosenData mRosen;
	/**
	 * Last coordinate id used; it starts from ZahyouDao.getZahyouId and touroku increments it
	 * before each write, so ids follow registration order.
	 */
	private int mZahyouID;
	/**
	 * Segments in running-distance order, each starting where the previous one ends; ichi searches
	 * it, so it must be complete before touroku is called.
	 */
	private ArrayList<Kukan> mKukan = new ArrayList<Kukan>();

	/* 区間（0:直線 1:単曲線 2:クロソイド） */
	private static class Kukan {
		/**
		 * 0 straight, 1 simple curve, 2 clothoid curve; ichi picks the width function by this
		 * value and touroku stores it as the curve flag.
		 */
		int type;
		double st;			// 始点の追加距離
		double ed;			// 終点の追加距離
		double[] s;			// 始点（BC・KA）
		double[] e;			// 終点（EC・KA）または直線の方向点
		/**
		 * Intersection point of a curve; not set for straight segments.
		 */
		double[] ip;
		/**
		 * Center point that Common.haba_crosoid returns for the first clothoid, or s when A1 gives
		 * zero length; ke2 does the same for the second clothoid with e.
		 */
		double[] ke1;
		double[] ke2;
		/**
		 * Radius and the two clothoid parameters; a1 and a2 are 0 when absent.
		 */
		double r, a1, a2;
		/**
		 * Value from Common.kyokusen_houkou, passed unchanged to the width functions.
		 */
		int muki;
	}

	/**
	 * kankaku and keta are unboxed, so neither may be null; marume is compared with equals, so
	 * null or any unlisted value falls through to HALF_UP.
	 */
	public ClsRosenKeisan(Context context, int genbaId, Double kankaku, String marume, Integer keta, ProgressDialog progressDialog) {
		mContext = context;
		mGenbaID = genbaId;
		mKankaku = kankaku;
		mDigit = keta;
		mProgressDialog = progressDialog;
		// 丸め方は他の画面と同じ（切り上げ・切り捨て以外は四捨五入）
		if ("切り上げ".equals(marume)) {
			mRoundingMode = RoundingMode.CEILING;
		} else if ("切り捨て".equals(marume)) {
			mRoundingMode = RoundingMode.FLOOR;
		} else {
			mRoundingMode = RoundingMode.HALF_UP;
		}
	}

	/**
	 * Any exception from keisan is logged and turned into its message, or into toString when the
	 * message is null. houkoku is posted to the main looper because it touches dialogs; a null
	 * message there means success.
	 */
	public void run() {
		String err = null;
		try {
			keisan();
		} catch (Exception e) {
			// The log location comes from the first frame of a fresh stack trace, which is this
			// run method.
			clsLog.write(clsLog.ERROR, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			err = (e.getMessage() != null) ? e.getMessage() : e.toString();
		}
		final String msg = err;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				houkoku(msg);
			}
		});
	}

	// 結果の表示（UIスレッド）
	private void houkoku(final String err) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		if (err == null) {
			ad.setTitle("確認");
			ad.setMessage("路線計算が終了しました");
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// On success, OK closes the calling screen when the context is an Activity;
					// any other context only closes the dialog.
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				}
			});
		} else {
			ad.setTitle("エラー");
			ad.setMessage("計算できませんでした。\n\n" + err);
			ad.setPositiveButton("OK", null);
		}
		ad.create();
		ad.show();
	}

	// 路線計算本体（１トランザクション）
	private void keisan() throws Exception {
		// Opens the same SOKURYOU.db file the test driver reads; the finally block closes it on
		// every path.
		mDb = new clsSQLite(mContext, "SOKURYOU.db", 1);
		mDb.DBOpen();
		try {
			// All deletes and writes share one transaction, so a thrown error restores the
			// previous results instead of leaving them half-deleted.
			mDb.beginTransaction();

			ArrayList<RosenData> rosenList = new ArrayList<RosenData>();
			RosenDao.read(mDb, rosenList, mGenbaID);
			if (rosenList.size() <= 0) {
				throw new Exception("路線データがありません");
			}
			// Only the first rosen row is used when the site has several.
			mRosen = rosenList.get(0);
			if (mKankaku <= 0) {
				throw new Exception("測点の間隔が設定されていません");
			}
			// Throws before anything is deleted if any of the three prefixes is missing for the
			// site.
			int ipK = kanmuriId("IP.");
			int bpK = kanmuriId("BP.");
			int epK = kanmuriId("EP.");

			// 前回の計算結果と変化点を削除する
			sakujo(ipK, bpK, epK);

			// BP・IP・EPを読み込む
			ArrayList<RosenInfoData> infoList = new ArrayList<RosenInfoData>();
			// Read after sakujo, so only BP, IP and EP rows remain; with several BP or EP rows,
			// the last one read wins.
			RosenInfoDao.read(mDb, infoList, mGenbaID, mRosen.getRosenId(), null);
			RosenInfoData bp = null;
			RosenInfoData ep = null;
			ArrayList<RosenInfoData> ips = new ArrayList<RosenInfoData>();
			for (RosenInfoData d : infoList) {
				if (d.getKanmuriId() == bpK) {
					bp = d;
				} else if (d.getKanmuriId() == epK) {
					ep = d;
				} else if (d.getKanmuriId() == ipK) {
					ips.add(d);
				}
			}
			if (bp == null || ep == null) {
				throw new Exception("起点・終点が登録されていません");
			}
			// IPs follow their stored sort value, which defines the route; equal values keep read
			// order because Collections.sort is stable.
			Collections.sort(ips, new Comparator<RosenInfoData>() {
				public int compare(RosenInfoData a, RosenInfoData b) {
					return a.getSort() - b.getSort();
				}
			});

			mZahyouID = ZahyouDao.getZahyouId(mDb, mGenbaID, null, null, null);
			double bpTuika = mRosen.getBpTuika();
			// senkei also registers the main points and fills mKukan, returning the EP running
			// distance that bounds the station loop.
			double epTuika = senkei(bp, ips, ep, bpTuika);

			// 測点（間隔・分割ピッチごと）
			int rosenK = mRosen.getRosenKanmuriId();
			String rosenName = KanmuriDao.getKanmuriName(mDb, mGenbaID, rosenK);
			double bunkatu = mRosen.getBunkatu();
			// Starts at the interval number containing the BP distance; for example BP 15,
			// interval 20 and EP 100 give no from 0 to 5, and distances below 15 are skipped
			// further down.
			for (int no = (int) Math.floor(bpTuika / mKankaku + EPS); no * mKankaku <= epTuika + EPS; no++) {
				// k = 0 always runs; further split steps run only with a positive pitch and while
				// they stay inside one interval, so pitch 10 with interval 20 gives offsets 0 and
				// 10.
				for (int k = 0; k == 0 || (bunkatu > 0 && k * bunkatu < mKankaku - EPS); k++) {
					double tuika = no * mKankaku + k * bunkatu;
					// Drops split points before the BP or past the EP, such as 0, 10 and 110 for a
					// route from 15 to 100 with pitch 10.
					if (tuika < bpTuika - EPS || tuika > epTuika + EPS) {
						continue;
					}
					double plus = marume(k * bunkatu);
					// A zero offset gives the bare number, e.g. "3"; otherwise the rounded offset
					// is appended as a double, e.g. "3+10.0".
					String name = (plus != 0) ? no + "+" + plus : String.valueOf(no);
					// Sort keys are the interval number and the offset truncated to an int.
					touroku(rosenK, rosenName, name, tuika, no, (int) plus, clsConst.DBCON_rosen_zahyou_flg_No, 0, null);
				}
			}

			// BP・EPの追加距離
			ZahyouDao.updateTuikakyori(mDb, mGenbaID, bp.getZahyouId(), marume(bpTuika));
			ZahyouDao.updateTuikakyori(mDb, mGenbaID, ep.getZahyouId(), marume(epTuika));

			mDb.Commit();
		} catch (Exception e) {
			// Undoes every delete and insert of this run before the exception reaches run for
			// reporting.
			mDb.Rollback();
			throw e;
		} finally {
			mDb.DBclose();
		}
	}

	// 計算済みの座標と変化点を削除する（BP・IP・EPの入力値は残す）
	private void sakujo(int ipK, int bpK, int epK) throws Exception {
		// Keeps rows whose prefix is IP, BP or EP, so the input points survive a recalculation.
		String nokosu = " kanmuri_id NOT IN (?, ?, ?) ";
		// The d_zahyou delete must run before the m_rosen_info delete, because its EXISTS test
		// finds computed coordinates through the m_rosen_info rows removed next.
		String[] sqls = {
				"DELETE FROM d_zahyou WHERE genba_id = ? AND" + nokosu
						+ "AND EXISTS (SELECT 1 FROM m_rosen_info a WHERE a.genba_id = d_zahyou.genba_id AND a.zahyou_id = d_zahyou.zahyou_id AND a.kanmuri_id = d_zahyou.kanmuri_id)",
				"DELETE FROM m_rosen_info WHERE genba_id = ? AND" + nokosu,
				"DELETE FROM m_rosen_judan WHERE genba_id = ?",
				"DELETE FROM m_rosen_oudan WHERE genba_id = ?",
				"DELETE FROM m_rosen_kakufuku WHERE genba_id = ?" };
		for (String sql : sqls) {
			ArrayList<String> types = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			types.add("INT");
			values.add(String.valueOf(mGenbaID));
			// Parameters bind in placeholder order: the site id first, then the three kept prefix
			// ids, added only for the two statements using NOT IN.
			if (sql.contains("NOT IN")) {
				for (int k : new int[] { ipK, bpK, epK }) {
					types.add("INT");
					values.add(String.valueOf(k));
				}
			}
			mDb.execute(sql, types, values);
		}
	}

	/*
	 * 平面線形：BPから順に直線・曲線の区間を作り、主要点を登録する。EPの追加距離を返す。
	 */
	private double senkei(RosenInfoData bp, ArrayList<RosenInfoData> ips, RosenInfoData ep, double tuika) throws Exception {
		// Coordinates in route order (BP, each IP, then EP), so every IP at index i has neighbours
		// at i-1 and i+1.
		ArrayList<double[]> p = new ArrayList<double[]>();
		p.add(xy(bp.getZahyouId()));
		for (RosenInfoData d : ips) {
			p.add(xy(d.getZahyouId()));
		}
		p.add(xy(ep.getZahyouId()));

		double[] mae = p.get(0);	// 直前の区間の終点
		ArrayList<Object[]> shuyouten = new ArrayList<Object[]>();
		// Visits only the IPs; each curve is fitted between the straight from the previous point
		// and the straight to the next.
		for (int i = 1; i < p.size() - 1; i++) {
			RosenInfoData d = ips.get(i - 1);
			double[] a = p.get(i - 1);
			double[] ip = p.get(i);
			double[] b = p.get(i + 1);
			double[] uIn = tani(a, ip);
			double[] uOut = tani(ip, b);
			// Deflection angle in radians, taken from the difference of the two directions and
			// folded into 0..π; directions 350° and 10° differ by 340°, which gives 20°.
			double kou = Math.abs(Math.toRadians(Common.houkou(ip[0], ip[1], b[0], b[1]) - Common.houkou(a[0], a[1], ip[0], ip[1])));
			if (kou > Math.PI) {
				kou = 2 * Math.PI - kou;
			}
			double r = nz(d.getHankeiR());
			String ten = d.getTenMei().replace("IP.", "");
			// A missing radius or a straight-through IP yields no curve; the straight ends exactly
			// at the IP and the next segment starts there.
			if (r <= 0 || kou < EPS) {
				// 曲線のない交点は屈曲点として区間の境にする
				tuika = chokusen(mae, ip, ip, tuika, ten);
				mae = ip;
				// Such an IP becomes a segment boundary, so its running distance is written back.
				ZahyouDao.updateTuikakyori(mDb, mGenbaID, d.getZahyouId(), marume(tuika));
				continue;
			}
			Kukan k = new Kukan();
			k.r = r;
			k.a1 = nz(d.getA1Para());
			k.a2 = nz(d.getA2Para());
			k.ip = ip;
			k.muki = Common.kyokusen_houkou(a[0], a[1], ip[0], ip[1], b[0], b[1]);
			// Either clothoid parameter above zero makes the whole curve type 2, even when the
			// other side has no clothoid.
			k.type = (k.a1 > 0 || k.a2 > 0) ? 2 : 1;
			// クロソイド長・接線角・移程量から接線長を求める（A=0は単曲線）
			double l1 = k.a1 * k.a1 / r;
			double l2 = k.a2 * k.a2 / r;
			// Clothoid tangent angle in radians, L/(2R); R 100 and A 100 give L 100 and 0.5 rad.
			double t1 = l1 / (2 * r);
			double t2 = l2 / (2 * r);
			double xm1 = Common.crosoid_x(l1, r) - r * Math.sin(t1);
			double xm2 = Common.crosoid_x(l2, r) - r * Math.sin(t2);
			double d1 = r + Common.crosoid_y(l1, r) - r * (1 - Math.cos(t1));
			double d2 = r + Common.crosoid_y(l2, r) - r * (1 - Math.cos(t2));
			// Tangent lengths for possibly unequal clothoids; with d1 = d2 = d this reduces to xm
			// + d·tan(kou/2), which is xm + d at a 90° deflection.
			double tl1 = xm1 + (d2 - d1 * Math.cos(kou)) / Math.sin(kou);
			double tl2 = xm2 + (d1 - d2 * Math.cos(kou)) / Math.sin(kou);
			// Length of the circular arc left after both clothoids take their angles; with R 100
			// and both L 100, kou must be at least 1 rad for this to stay non-negative.
			double lc = r * (kou - t1 - t2);
			if (lc < -EPS) {
				throw new Exception("交点" + ten + "の曲線が成り立ちません（半径・パラメータを確認してください）");
			}
			// The curve start and end lie on the incoming and outgoing straights, at the tangent
			// lengths from the IP.
			k.s = new double[] { ip[0] - tl1 * uIn[0], ip[1] - tl1 * uIn[1] };
			k.e = new double[] { ip[0] + tl2 * uOut[0], ip[1] + tl2 * uOut[1] };
			// The straight to the curve start is measured along the direction to the IP, and
			// chokusen throws if the previous curve's end already lies past this start.
			tuika = chokusen(mae, k.s, ip, tuika, ten);
			k.st = tuika;
			k.ed = tuika + l1 + lc + l2;
			mKukan.add(k);
			int ipId = d.getZahyouId();
			if (k.type == 1) {
				shuyouten.add(new Object[] { "BC.", ten, k.st, clsConst.DBCON_rosen_zahyou_flg_BC, 1, ipId });
				shuyouten.add(new Object[] { "SP.", ten, k.st + lc / 2, clsConst.DBCON_rosen_zahyou_flg_SP, 0, ipId });
				shuyouten.add(new Object[] { "EC.", ten, k.ed, clsConst.DBCON_rosen_zahyou_flg_EC, 2, ipId });
			} else {
				// A zero-length clothoid on either side collapses its KE point onto the curve
				// start or end.
				k.ke1 = (l1 > 0) ? center(Common.haba_crosoid(k.muki, k.s[0], k.s[1], ip[0], ip[1], k.a1, l1, 0.0, 0.0, 0)) : k.s;
				k.ke2 = (l2 > 0) ? center(Common.haba_crosoid(k.muki, k.e[0], k.e[1], ip[0], ip[1], k.a2, l2, 0.0, 0.0, 1)) : k.e;
				shuyouten.add(new Object[] { "KA.", ten + "-1", k.st, clsConst.DBCON_rosen_zahyou_flg_KA, 1, ipId });
				shuyouten.add(new Object[] { "KE.", ten + "-1", k.st + l1, clsConst.DBCON_rosen_zahyou_flg_KE, 0, ipId });
				shuyouten.add(new Object[] { "SP.", ten, k.st + l1 + lc / 2, clsConst.DBCON_rosen_zahyou_flg_SP, 0, ipId });
				shuyouten.add(new Object[] { "KE.", ten + "-2", k.st + l1 + lc, clsConst.DBCON_rosen_zahyou_flg_KE, 0, ipId });
				shuyouten.add(new Object[] { "KA.", ten + "-2", k.ed, clsConst.DBCON_rosen_zahyou_flg_KA, 2, ipId });
			}
			// The next straight starts at this curve's end distance and end point.
			tuika = k.ed;
			mae = k.e;
		}
		double[] epXY = p.get(p.size() - 1);
		// Closing straight to the EP; its end distance is the EP running distance returned below.
		tuika = chokusen(mae, epXY, epXY, tuika, "EP");

		// 主要点の登録
		for (Object[] o : shuyouten) {
			// Main points are written only now, once mKukan reaches the EP, since ichi needs the
			// segment containing each distance. The array holds prefix, name, distance, rosen
			// flag, start/middle/end flag and IP id.
			double t = (Double) o[2];
			// Sort keys are the interval number and the truncated offset, so distance 47.3 with
			// interval 20 gives 2 and 7.
			int no = (int) Math.floor(t / mKankaku + EPS);
			touroku(kanmuriId((String) o[0]), (String) o[0], (String) o[1], t, no, (int) (t - no * mKankaku),
					(Integer) o[3], (Integer) o[4], (Integer) o[5]);
		}
		return tuika;
	}

	// 直線区間を追加して終点の追加距離を返す（houkouTen は方向を決める点）
	private double chokusen(double[] s, double[] e, double[] houkouTen, double tuika, String ten) throws Exception {
		// Unit direction from s toward houkouTen; the length is the projection of e - s onto it,
		// so direction (1,0) with s (0,0) and e (80,0) gives 80.
		double[] u = tani(s, houkouTen);
		double len = (e[0] - s[0]) * u[0] + (e[1] - s[1]) * u[1];
		// A negative projection means the end lies behind the start, as when two curves overlap;
		// negatives within 1e-6 are clamped to 0 below.
		if (len < -1e-6) {
			throw new Exception("交点" + ten + "の手前で曲線が重なっています（半径・パラメータを確認してください）");
		}
		len = Math.max(len, 0);
		Kukan k = new Kukan();
		k.type = 0;
		k.s = s;
		// The segment's second point is the direction point, not e, and haba_choku uses it that
		// way.
		k.e = houkouTen;
		k.st = tuika;
		k.ed = tuika + len;
		mKukan.add(k);
		return k.ed;
	}

	// 追加距離の位置の中心・左右の座標（kyokusen_flg は区間の種類）
	private Hashtable<String, Double> ichi(double tuika) {
		Kukan k = null;
		for (Kukan c : mKukan) {
			// Half-open match, so a distance on a boundary belongs to the segment that starts
			// there and reports that segment's type.
			if (c.st - EPS <= tuika && tuika < c.ed - EPS) {
				k = c;
				break;
			}
		}
		// 区間の終点上（EPなど）は長さのある最後の区間で求める
		for (int i = mKukan.size() - 1; k == null && i >= 0; i--) {
			if (mKukan.get(i).ed - mKukan.get(i).st > EPS || i == 0) {
				k = mKukan.get(i);
			}
		}
		Double lw = mRosen.getLeftHaba();
		Double rw = mRosen.getRightHaba();
		Hashtable<String, Double> h;
		// Distance into the segment, clamped so a point just before st within EPS is not negative.
		double l = Math.max(tuika - k.st, 0);
		if (k.type == 1) {
			h = Common.haba_tankyoku(k.muki, k.s[0], k.s[1], k.ip[0], k.ip[1], k.r, l, lw, rw);
		} else if (k.type == 2) {
			h = Common.haba_crosoid_matome(k.s[0], k.s[1], k.ke1[0], k.ke1[1], k.ip[0], k.ip[1], k.e[0], k.e[1],
					k.ke2[0], k.ke2[1], k.r, k.a1, k.a2, Math.min(l, k.ed - k.st), lw, rw);
		} else {
			h = Common.haba_choku(k.s[0], k.s[1], k.e[0], k.e[1], l, lw, rw);
		}
		h.put("kyokusen_flg", (double) k.type);
		return h;
	}

	/*
	 * 点の登録：中心と左右の座標を d_zahyou と m_rosen_info に書く。
	 * 曲線フラグはその点から始まる区間の種類（0:直線 1:単曲線 2:クロソイド）。
	 */
	private void touroku(int kanmuriId, String kanmuriName, String name, double tuika, int sort1, int sort2,
			int rosenFlg, int slFlg, Integer ipId) throws Exception {
		// Each of center, left and right that has both coordinates becomes its own d_zahyou row
		// with a new id, plus a matching m_rosen_info row.
		Hashtable<String, Double> h = ichi(tuika);
		int flg = h.get("kyokusen_flg").intValue();
		for (String[] rcl : Arrays.asList(new String[] { "中", "center" }, new String[] { "左", "left" }, new String[] { "右", "right" })) {
			Double x = h.get(rcl[1] + "_x");
			Double y = h.get(rcl[1] + "_y");
			// A side missing from the width result is skipped and uses no id.
			if (x == null || y == null) {
				continue;
			}
			// Center rows store width 0; left and right rows store the rosen widths.
			double haba = rcl[0].equals("左") ? mRosen.getLeftHaba() : (rcl[0].equals("右") ? mRosen.getRightHaba() : 0);
			mZahyouID++;
			ZahyouDao.write(mDb, new ZahyouData(mGenbaID, mZahyouID, kanmuriId, name, marume(tuika),
					marume(x), marume(y), rcl[0], haba, 0, "", "", flg, clsConst.DBCON_zahyou_type_pitch, sort1, sort2));
			RosenInfoDao.write(mDb, new RosenInfoData(mGenbaID, mRosen.getRosenId(), mZahyouID, kanmuriId, kanmuriName + name,
					null, null, null, ipId, rosenFlg, slFlg, sort1));
		}
	}

	private int kanmuriId(String name) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		names.add(name);
		ArrayList<Integer> ids = KanmuriDao.getKanmuriId(mDb, mGenbaID, names);
		// The first id is used when the lookup returns several.
		if (ids.size() <= 0) {
			throw new Exception("冠「" + name + "」が登録されていません");
		}
		return ids.get(0);
	}

	private double[] xy(int zahyouId) throws Exception {
		ZahyouData z = ZahyouDao.getZahyouData(mDb, mGenbaID, zahyouId);
		if (z == null) {
			throw new Exception("路線の座標がありません");
		}
		return new double[] { z.getXZahyou(), z.getYZahyou() };
	}

	private static double[] tani(double[] a, double[] b) {
		// Common.houkou is treated as degrees; the vector is (cos, sin), so x follows cos and y
		// follows sin.
		double rad = Math.toRadians(Common.houkou(a[0], a[1], b[0], b[1]));
		return new double[] { Math.cos(rad), Math.sin(rad) };
	}

	private static double[] center(Hashtable<String, Double> h) {
		return new double[] { h.get("center_x"), h.get("center_y") };
	}

	private static double nz(Double d) {
		return (d == null) ? 0 : d;
	}

	// 現場の丸め方・桁数で丸める
	private double marume(double v) {
		// BigDecimal.valueOf goes through the double's decimal string, so 2.675 at 2 digits with
		// HALF_UP gives 2.68, and CEILING turns -1.234 into -1.23.
		return BigDecimal.valueOf(v).setScale(mDigit, mRoundingMode).doubleValue();
	}
}
