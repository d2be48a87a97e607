package common;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Hashtable;

public class Common extends TwoByteToOneByte {

	/**
	 * 与えられた距離がどの座標の刻み値の間に入るかを算出し、
	 * 座標と直線を描画するための座標および幅を返す
	 */
	public Hashtable<String, String> get_tuika_zahyou2(SQLiteDatabase sampleDb, Integer genba_id, Double kyori, Double h_taka, double kaizo_x, double kaizo_y) {


		Hashtable<String, String> zahyou = new Hashtable<String, String>();
		Hashtable<String, Double> zahyou_baba = new Hashtable<String, Double>();

		Double kagen_x_zahyou = 0.0;
		Double kagen_y_zahyou = 0.0;
		Double jyouen_x_zahyou = 0.0;
		Double jyouen_y_zahyou = 0.0;
		Integer kyokusen_flg = -1;
		Integer IP_ID = -1;
		Integer kyokusen_sl_flg1 = -1;
		Integer kyokusen_sl_flg2 = -1;
		Double tuika_kyori1 = 0.0;
		Double tuika_kyori2 = 0.0;
		Double h_saki_x_taka = 0.0;
		Double h_saki_y_taka = 0.0;

		String kagencho_kanmuri = "";
		String ten_mei = "";


		try {

			String kanmuri = get_rosen_kanmuri(sampleDb, genba_id);

			// An empty route prefix returns an empty table without running any query.
			if (kanmuri.equals("")) return zahyou;

			// Picks the center-line (rcl '中') point with the largest tuika_kyori not above kyori.
			// The route's own prefix, KE. and SP. are left out, and IP. rows pass only when
			// hankei_r, a1_para and a2_para are all zero. Multiplying by 1.0 makes SQLite compare
			// numerically, so a stored "100" ranks above "20". Both ? placeholders take kanmuri.
			Cursor c = sampleDb
					.rawQuery(
							"SELECT b.x_zahyou, b.y_zahyou, b.kyokusen_flg, " +
							"       a.ten_mei,b.point_name, b.tuika_kyori, a.ip_id, a.kyokusen_sl_flg, c.kanmuri_name " +
							"  FROM m_rosen_info AS a " +
							"  LEFT JOIN d_zahyou AS b " +
							"    ON (     a.genba_id = b.genba_id " +
							"         AND a.zahyou_id = b.zahyou_id " +
							"         AND a.kanmuri_id = b.kanmuri_id " +
							"       ) " +
							"  LEFT JOIN m_kanmuri AS c " +
							"    ON (     a.genba_id = c.genba_id " +
							"         AND a.kanmuri_id = c.kanmuri_id " +
							"       ) " +
							" WHERE a.genba_id = " + genba_id +
							"   AND c.kanmuri_name <> ? " +
							"   AND NOT(c.kanmuri_name = 'IP.' AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0)) " +
							"   AND c.kanmuri_name <> 'KE.' " +
							"   AND c.kanmuri_name <> 'SP.' " +
							"   AND b.rcl = '中' " +
							"   AND (b.tuika_kyori * 1.0) " +
							"    IN ( SELECT MAX(tuika_kyori * 1.0) " +
							"           FROM d_zahyou AS d " +
							"           LEFT JOIN m_kanmuri AS e " +
							"             ON (     d.genba_id = e.genba_id " +
							"                  AND d.kanmuri_id = e.kanmuri_id" +
							"                ) " +
							"  LEFT JOIN m_rosen_info AS f " +
							"         ON (    f.genba_id = d.genba_id " +
							"             AND f.zahyou_id = d.zahyou_id " +
							"             AND f.kanmuri_id = d.kanmuri_id " +
							"            ) " +
							"          WHERE d.genba_id = " + genba_id +
							"            AND e.kanmuri_name <> ? " +
							"            AND NOT(e.kanmuri_name = 'IP.' AND NOT(f.hankei_r * 1 = 0 AND f.a1_para * 1 = 0 AND f.a2_para * 1 = 0)) " +
							"            AND e.kanmuri_name <> 'KE.' " +
							"            AND e.kanmuri_name <> 'SP.' " +
							"            AND d.rcl = '中' " +
							"            AND (d.tuika_kyori * 1.0) <= (" + kyori + " * 1.0) " +
							"       ) ",
					new String[] { kanmuri, kanmuri });

			// There is no ORDER BY, so if several rows share the maximum distance, the last row
			// read wins. If no row comes back, the defaults stay, including kyokusen_sl_flg1 at
			// -1.
			boolean mov = c.moveToFirst();
			while (mov) {
				kagen_x_zahyou = c.getDouble(0);
				kagen_y_zahyou = c.getDouble(1);
				kyokusen_flg = c.getInt(2);
				tuika_kyori1 = c.getDouble(5);
				IP_ID = (c.getString(6) == null ? -1 : c.getInt(6));
				kyokusen_sl_flg1 = c.getInt(7);
				kagencho_kanmuri = c.getString(8);
				// Column 4 in this query is b.point_name.
				ten_mei = c.getString(4);
				mov = c.moveToNext();
			}
			c.close();


			// Uses the same filters to find the nearest point strictly above kyori, so a point
			// exactly at kyori counts only as the lower point.
			Cursor c2 = sampleDb
					.rawQuery(
							"SELECT b.x_zahyou, b.y_zahyou, b.kyokusen_flg, " +
									"       b.point_name, a.ten_mei, b.tuika_kyori, a.kyokusen_sl_flg, c.kanmuri_name " +
									"  FROM m_rosen_info AS a " +
									"  LEFT OUTER JOIN d_zahyou AS b " +
									"    ON (     a.genba_id = b.genba_id " +
									"         AND a.zahyou_id = b.zahyou_id " +
									"         AND a.kanmuri_id = b.kanmuri_id " +
									"        ) " +
									"  LEFT OUTER JOIN m_kanmuri AS c " +
									"    ON (     a.genba_id = c.genba_id " +
									"         AND a.kanmuri_id = c.kanmuri_id " +
									"       ) " +
									" WHERE a.genba_id = " + genba_id +
									"   AND c.kanmuri_name <> ? " +
									"   AND NOT(c.kanmuri_name = 'IP.' AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0)) " +
									"   AND c.kanmuri_name <> 'KE.' " +
									"   AND c.kanmuri_name <> 'SP.' " +
									"   AND b.rcl = '中' " +
									"   AND (b.tuika_kyori * 1.0) " +
									"    IN ( SELECT MIN(d.tuika_kyori * 1.0) " +
									"           FROM d_zahyou AS d " +
									"           LEFT OUTER JOIN m_kanmuri AS e " +
									"             ON (     d.genba_id = e.genba_id " +
									"                  AND d.kanmuri_id = e.kanmuri_id" +
									"                ) " +
									"  LEFT JOIN m_rosen_info AS f " +
									"         ON (    f.genba_id = d.genba_id " +
									"             AND f.zahyou_id = d.zahyou_id " +
									"             AND f.kanmuri_id = d.kanmuri_id " +
									"            ) " +
									"          WHERE d.genba_id = " + genba_id +
									"            AND e.kanmuri_name <> ? " +
									"            AND NOT(e.kanmuri_name = 'IP.' AND NOT(f.hankei_r * 1 = 0 AND f.a1_para * 1 = 0 AND f.a2_para * 1 = 0)) " +
									"            AND e.kanmuri_name <> 'KE.' " +
									"            AND e.kanmuri_name <> 'SP.' " +
									"            AND d.rcl = '中' " +
									"            AND (d.tuika_kyori * 1.0) > (" + kyori + " * 1.0) " +
									"       ) ",
							new String[] { kanmuri, kanmuri });

			boolean mov2 = c2.moveToFirst();
			while (mov2) {
				jyouen_x_zahyou = c2.getDouble(0);
				jyouen_y_zahyou = c2.getDouble(1);
				tuika_kyori2 = c2.getDouble(5);
				kyokusen_sl_flg2 = c2.getInt(6);
				// Column 3 in this query is b.point_name, so ten_mei ends up holding the upper
				// point's name.
				ten_mei = c2.getString(3);
				mov2 = c2.moveToNext();
			}
			c2.close();

			// Both flags stay at -1 unless both queries returned a row.
			if (kyokusen_sl_flg1 >= 0 && kyokusen_sl_flg2 >= 0) {


				// Only a lower point flagged 1 followed by an upper point flagged 2 is drawn by
				// curve type; every other pairing is drawn as a straight segment.
				if (kyokusen_sl_flg1.equals(1) && kyokusen_sl_flg2.equals(2)) {
					switch (kyokusen_flg) {
					case 0:
						zahyou_baba = haba_choku(kagen_x_zahyou, kagen_y_zahyou,
								jyouen_x_zahyou, jyouen_y_zahyou,
								kyori - tuika_kyori1, kaizo_x, kaizo_y);

						for (String key : zahyou_baba.keySet()) {
							zahyou.put(key, String.valueOf(zahyou_baba.get(key)));
						}

						// Set after the copy, so it overrides any kyokusen_flg key from the
						// helper. All values are strings in Double format.
						zahyou.put("kyokusen_flg", "0.0");

						break;
					case 1:
						Double h_rad_r = 0.0;


						// Gives the distance past the lower point: kyori 125.0 with the lower
						// point at 100.0 gives 25.0. The incoming h_taka is replaced.
						h_taka = kyori - tuika_kyori1;

						// IP_ID is -1 when the lower row had no ip_id. If no row matches, the IP
						// coordinates and radius stay 0.0.
						Cursor c_r = sampleDb
								.rawQuery(
										"SELECT b.x_zahyou, b.y_zahyou, "+
												"       a.hankei_r, b.point_name "+
												"  FROM m_rosen_info AS a "+
												"  LEFT JOIN d_zahyou AS b "+
												"    ON (     a.genba_id = b.genba_id "+
												"         AND a.zahyou_id = b.zahyou_id "+
												"         AND a.kanmuri_id = b.kanmuri_id "+
												"        )"+
												" WHERE a.genba_id = " + genba_id +
												" AND a.zahyou_id = " +IP_ID + " ",
										new String[] {});

						boolean mov_r = c_r.moveToFirst();
						while (mov_r) {
							h_saki_x_taka = c_r.getDouble(0);
							h_saki_y_taka = c_r.getDouble(1);

							h_rad_r = c_r.getDouble(2);
							c_r.getString(3);
							mov_r = c_r.moveToNext();
						}
						c_r.close();

						Integer genkidan_flg = kyokusen_houkou(kagen_x_zahyou,
								kagen_y_zahyou, h_saki_x_taka, h_saki_y_taka,
								jyouen_x_zahyou, jyouen_y_zahyou);

						zahyou_baba = haba_tankyoku(genkidan_flg,
								kagen_x_zahyou, kagen_y_zahyou, h_saki_x_taka,
								h_saki_y_taka, h_rad_r, h_taka, kaizo_x, kaizo_y);

						for (String key : zahyou_baba.keySet()) {
							zahyou.put(key, String.valueOf(zahyou_baba.get(key)));
						}


						zahyou.put("kyokusen_flg", "1.0");

						break;
					case 2:
						Double h_rad_r_ip = 0.0;
						Double a1 = 0.0;
						Double h_p1_x = 0.0;
						Double h_p1_y = 0.0;
						Double h_p2_x = 0.0;
						Double h_p2_y = 0.0;
						Double IP_taka = 0.0;
						Double KE_taka_r = 99999999999999.0;

						h_taka = kyori - tuika_kyori1;

						// IP点と、区間内にあるKE点を取得する
						String sql_KE_IP = "SELECT b.x_zahyou, b.y_zahyou, "+
																"       a.hankei_r, a.a1_para,b.point_name, "+
																"       a.a2_para, c.kanmuri_name, b.tuika_kyori "+
																"  FROM m_rosen_info AS a "+
																"  LEFT OUTER JOIN d_zahyou AS b "+
																"    ON (     a.genba_id = b.genba_id "+
																"         AND a.zahyou_id = b.zahyou_id "+
																"         AND a.kanmuri_id = b.kanmuri_id "+
																"        )"+
																"  LEFT OUTER JOIN m_kanmuri AS c "+
																"    ON (     a.genba_id = c.genba_id "+
																"         AND a.kanmuri_id = c.kanmuri_id "+
																"       )"+
																" WHERE a.genba_id = " + genba_id +
																" AND a.zahyou_id = " +IP_ID + "" +
																" AND b.rcl = '中' " +
																" OR (    a.genba_id = " + genba_id +
										 												" AND (c.kanmuri_name = 'KE.' AND b.rcl = '中' AND (b.tuika_kyori * 1.0) BETWEEN (" + tuika_kyori1 + " * 1.0) AND (" + tuika_kyori2 +" * 1.0)) " +
										 												" AND (b.tuika_kyori * 1.0) NOT IN((" + tuika_kyori1 + " * 1.0), (" + tuika_kyori2 +" * 1.0))) " +
										 												" ORDER BY c.kanmuri_name asc, a.sort asc";

						// The IP part of this WHERE has no parentheses, so AND binds before OR. A
						// row matches either as the IP row on the center line, or as a KE point of
						// this site whose distance lies strictly between tuika_kyori1 and
						// tuika_kyori2. Sorting by kanmuri_name reads the IP. row before any KE.
						// rows.
						Cursor c_P1P2 = sampleDb
								.rawQuery(
										sql_KE_IP
										,
										new String[] {});

						boolean mov_P1P2 = c_P1P2.moveToFirst();

						int i = 0;

						while (mov_P1P2) {

							if(c_P1P2.getString(6).equals("IP.")) {

								h_saki_x_taka = c_P1P2.getDouble(0);
								h_saki_y_taka = c_P1P2.getDouble(1);

								h_rad_r_ip = c_P1P2.getDouble(2);
								a1 = c_P1P2.getDouble(3);
								// IP_taka takes column 5 (a2_para), and a1 takes a1_para.
								IP_taka = c_P1P2.getDouble(5);
							} else if(c_P1P2.getString(6).equals("KE.")) {

								// The first KE point goes to P1. A later one goes to P2 if it lies
								// farther than the first; otherwise the two swap. KE_taka_r is
								// read only after the first KE row sets it, and it is never
								// updated, so a third KE point is compared with the first one.
								if(i == 0) {
									KE_taka_r = c_P1P2.getDouble(7);
									h_p1_x = c_P1P2.getDouble(0);
									h_p1_y = c_P1P2.getDouble(1);

									i += 1;
								} else {

									// 追加距離の小さい方をP1、大きい方をP2とする
									if(KE_taka_r < c_P1P2.getDouble(7)) {
										h_p2_x = c_P1P2.getDouble(0);
										h_p2_y = c_P1P2.getDouble(1);
									} else {
										Double temp_p1_x = c_P1P2.getDouble(0);
										Double temp_p1_y = c_P1P2.getDouble(1);

										h_p2_x = h_p1_x;
										h_p2_y = h_p1_y;
										h_p1_x = temp_p1_x;
										h_p1_y = temp_p1_y;
									}


								}

							}

							c_P1P2.getString(4);

							mov_P1P2 = c_P1P2.moveToNext();
						}
						c_P1P2.close();

						zahyou_baba = haba_crosoid_matome(kagen_x_zahyou,
								kagen_y_zahyou,
								h_p1_x,
								h_p1_y,
								h_saki_x_taka,
								h_saki_y_taka,
								jyouen_x_zahyou,
								jyouen_y_zahyou,
								h_p2_x,
								h_p2_y,
								h_rad_r_ip,
								a1,
								IP_taka,
								h_taka,
								kaizo_x,
								kaizo_y);


						for (String key : zahyou_baba.keySet()) {
							zahyou.put(key, String.valueOf(zahyou_baba.get(key)));
						}

						zahyou.put("kyokusen_flg", "2.0");

						break;
					}
				}
				else {

					zahyou_baba = haba_choku(kagen_x_zahyou, kagen_y_zahyou,
							jyouen_x_zahyou, jyouen_y_zahyou,
							kyori - tuika_kyori1, kaizo_x, kaizo_y);

					for (String key : zahyou_baba.keySet()) {
						zahyou.put(key, String.valueOf(zahyou_baba.get(key)));
					}

					zahyou.put("kyokusen_flg", "0.0");

				}


			}
			else if(kagencho_kanmuri.equals("EP.")) {
				// Looks back from the end point for the largest center-line distance strictly
				// below kyori, leaving out IP. rows whatever their radius. That point becomes
				// jyouen, so the line is measured from EP. toward the previous point.
				Cursor c_EP = sampleDb
						.rawQuery(
								"SELECT b.x_zahyou, b.y_zahyou, b.kyokusen_flg, " +
										" a.ten_mei,b.point_name,b.tuika_kyori, a.kyokusen_sl_flg, c.kanmuri_name " +
										" FROM m_rosen_info AS a " +
										" LEFT OUTER JOIN d_zahyou AS b " +
										" ON " +
										"(a.genba_id = b.genba_id " +
										"AND a.zahyou_id = b.zahyou_id " +
										" AND a.kanmuri_id = b.kanmuri_id " +
										") " +
										" LEFT OUTER JOIN m_kanmuri AS c " +
										" ON " +
										"(a.genba_id = c.genba_id " +
										"AND a.kanmuri_id = c.kanmuri_id " +
										") " +
										"WHERE a.genba_id = " + genba_id +
										" AND c.kanmuri_name <> ? " +
										" AND c.kanmuri_name <> 'IP.' " +
										" AND c.kanmuri_name <> 'KE.' " +
										" AND c.kanmuri_name <> 'SP.' " +
										" AND b.rcl = '中' " +
										" AND (b.tuika_kyori * 1.0) " +
										" IN (SELECT MAX(d.tuika_kyori * 1.0) " +
										" FROM d_zahyou AS d " +
										" LEFT OUTER JOIN m_kanmuri e " +
										" ON d.genba_id = e.genba_id " +
										" AND d.kanmuri_id = e.kanmuri_id " +
										" WHERE d.genba_id = " + genba_id +
										" AND e.kanmuri_name <> ? " +
										" AND e.kanmuri_name <> 'IP.' " +
										" AND e.kanmuri_name <> 'KE.' " +
										" AND e.kanmuri_name <> 'SP.' " +
										" AND d.rcl = '中' " +
										" AND (d.tuika_kyori * 1.0) < (" + kyori + " * 1.0)" +
										") " +
										" "
								, new String[] { kanmuri, kanmuri });

				boolean mov_EP = c_EP.moveToFirst();

				while (mov_EP) {
					jyouen_x_zahyou = c_EP.getDouble(0);
					jyouen_y_zahyou = c_EP.getDouble(1);
					c_EP.getDouble(5);
					c_EP.getInt(6);
					ten_mei = c_EP.getString(4);

					mov_EP = c_EP.moveToNext();
				}
				c_EP.close();



				// tuika_kyori1 is the largest distance not above kyori, so this is zero or
				// negative. It is zero only when kyori falls exactly on the EP. point: EP. at
				// 500.0 with kyori 500.0 gives 0.0 and a result, while kyori 510.0 gives -10.0 and
				// an empty table.
				Double h_taka_minus = (tuika_kyori1 - kyori);

				if(h_taka_minus >= 0) {

					zahyou_baba = haba_choku(kagen_x_zahyou, kagen_y_zahyou,
							jyouen_x_zahyou, jyouen_y_zahyou,
							h_taka_minus, kaizo_y, kaizo_x);

					for (String key : zahyou_baba.keySet()) {
						zahyou.put(key, String.valueOf(zahyou_baba.get(key)));
					}

					Double center_x = null;
					Double center_y = null;
					Double left_x = null;
					Double left_y = null;
					Double right_x = null;
					Double right_y = null;

					if(!zahyou.isEmpty()) {

						if(zahyou.containsKey("center_x")) {
							center_x = Double.valueOf(zahyou.get("center_x"));
						}

						if(zahyou.containsKey("center_y")) {
							center_y = Double.valueOf(zahyou.get("center_y"));
						}

						if(zahyou.containsKey("right_x")) {
							right_x = Double.valueOf(zahyou.get("right_x"));
						}

						if(zahyou.containsKey("right_y")) {
							right_y = Double.valueOf(zahyou.get("right_y"));
						}

						if(zahyou.containsKey("left_x")) {
							left_x = Double.valueOf(zahyou.get("left_x"));
						}

						if(zahyou.containsKey("left_y")) {
							left_y = Double.valueOf(zahyou.get("left_y"));
						}

						// Only the center, left and right coordinates, point_name and kyokusen_flg
						// are kept; any other key from haba_choku is dropped here.
						zahyou.clear();

						// 逆方向に計算しているため左右を入れ替える
						if(center_x != null && center_y != null) {

							zahyou.put("center_x", center_x.toString());
							zahyou.put("center_y", center_y.toString());
						}

						if(right_x != null && right_y != null) {

							zahyou.put("left_x", right_x.toString());
							zahyou.put("left_y", right_y.toString());
						}

						if(right_x != null && right_y != null) {

							zahyou.put("left_x", right_x.toString());
							zahyou.put("left_y", right_y.toString());
						}

						if(left_x != null && left_y != null) {

							zahyou.put("right_x", left_x.toString());
							zahyou.put("right_y", left_y.toString());
						}

						zahyou.put("point_name", ten_mei);
						zahyou.put("kyokusen_flg", "0.0");
					}

				}






			}

		} catch (Exception e) {
			// Any exception shows a dialog, so this class must be usable as a Context. The table
			// is then returned as filled so far, which may be partial.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("エラー").setMessage("計算できませんでした。\n\n" + e.toString())
					.setPositiveButton("OK", null);
			builder.create();
			builder.show();
		}
		return zahyou;

	}

}
