package common;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Hashtable;

/*交点算出、データベースクエリ実行、計算関係クラス*/
public class Common extends TwoByteToOneByte{ // 共通処理

	/**
	 * 対象位置の最短の追加座標の取得<br>
	 * @param mDb データベース
	 * @param genbaId 現場ID
	 * @param zissokuKyori 実測距離
	 * @param tuikaKyori 追加距離
	 * @return 中心・左右の座標と曲線フラグ
	 */
	public Hashtable<String, Double> get_tuika_zahyou(SQLiteDatabase mDb, Integer genbaId, Double zissokuKyori, Double tuikaKyori, double hankei1, double hankei2) {

		Hashtable<String, Double> haba_zahyou = new Hashtable<String, Double>();
		// パラメータ
		Double x1 = 0.00;
		Double y1 = 0.00;
		Double x2 = 0.00;
		Double y2 = 0.00;
		Integer kyokusen_flg = -1;
		Integer id = -1;
		Integer I1 = -1;
		Integer I2 = -1;
		Double kyori1 = 0.00;
		Double kyori2 = 0.00;
		// 交点用パラメータ
		Double x3 = 0.00;
		Double y3 = 0.00;
		Double hankei = 0.00;
		Double a1_para = 0.00;
		Double a2_para = 0.00;

		try {
			// The measured distance is rounded with myRoundDown(5, ...) once, here, and that
			// rounded value is what every query comparison and offset below uses.
			zissokuKyori = myRoundDown(5, zissokuKyori);
			String kouzou = get_rosen_kanmuri(mDb, genbaId);
			// No route crown means no query is run and an empty table is returned.
			if (kouzou.equals("")) {
				return haba_zahyou;
			}

			// This query finds the start of the section: the point with the largest tuika_kyori at
			// or below the measured distance. When points tie, BC. wins, then KA., then EC., then
			// the highest zahyou_id. IP. rows are kept only when radius and both A parameters are
			// zero. The "* 1" and "* 1.0" make stored values compare as numbers.
			String qs = "";
			qs += "SELECT b.x_zahyou, b.y_zahyou, b.kyokusen_flg, a.ten_mei, b.point_name, b.tuika_kyori, a.ip_id, a.kyokusen_sl_flg, c.kanmuri_name ";
			qs += ", (CASE c.kanmuri_name WHEN 'BC.' THEN 1 WHEN 'KA.' THEN 2 WHEN 'EC.' THEN 3 ELSE 4 END) AS sort_num ";
			qs += "FROM m_rosen_info AS a ";
			qs += "  LEFT JOIN d_zahyou AS b ";
			qs += "    ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id ";
			qs += "  LEFT JOIN m_kanmuri AS c ";
			qs += "    ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
			qs += "WHERE a.genba_id = " + genbaId + " ";
			qs += "  AND c.kanmuri_name <> ? ";
			qs += "  AND NOT(c.kanmuri_name = 'IP.' AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0)) ";
			qs += "  AND c.kanmuri_name <> 'KE.' ";
			qs += "  AND c.kanmuri_name <> 'SP.' ";
			qs += "  AND b.rcl = '中' ";
			qs += "  AND (b.tuika_kyori * 1.0) IN (";
			qs += "    SELECT MAX(tuika_kyori * 1.0) ";
			qs += "    FROM d_zahyou AS d ";
			qs += "      LEFT JOIN m_kanmuri AS e ";
			qs += "        ON d.genba_id = e.genba_id AND d.kanmuri_id = e.kanmuri_id ";
			qs += "      LEFT JOIN m_rosen_info AS f ";
			qs += "        ON f.genba_id = d.genba_id AND f.zahyou_id = d.zahyou_id AND f.kanmuri_id = d.kanmuri_id ";
			qs += "    WHERE d.genba_id = " + genbaId + " ";
			qs += "      AND e.kanmuri_name <> ? ";
			qs += "      AND NOT(e.kanmuri_name = 'IP.' AND NOT(f.hankei_r * 1 = 0 AND f.a1_para * 1 = 0 AND f.a2_para * 1 = 0)) ";
			qs += "      AND e.kanmuri_name <> 'KE.' ";
			qs += "      AND e.kanmuri_name <> 'SP.' ";
			qs += "      AND d.rcl = '中' ";
			qs += "      AND (d.tuika_kyori * 1.0) <= (" + zissokuKyori + " * 1.0) ";
			qs += "  ) ";
			qs += "ORDER BY sort_num, a.zahyou_id DESC LIMIT 1 ";
			Cursor c = mDb.rawQuery(qs, new String[] { kouzou, kouzou });
			boolean isEof = c.moveToFirst();
			String kanmuri_name = "";
			while (isEof) {

				x1 = c.getDouble(0);
				y1 = c.getDouble(1);
				kyokusen_flg = c.getInt(2);
				kyori1 = c.getDouble(5);
				// The IP id column may be null; -1 then stands for it.
				id = (c.getString(6) == null) ? -1 : c.getInt(6);
				I1 = c.getInt(7);
				kanmuri_name = c.getString(8);
				isEof = c.moveToNext();
			}
			c.close();

			// This query finds the end of the section: the smallest tuika_kyori strictly above the
			// distance, with ties ranked EC. first and then the lowest zahyou_id. Because the
			// start query uses <= and this one uses >, a distance exactly on a point belongs to
			// the section starting there.
			qs = "";
			qs += "SELECT b.x_zahyou, b.y_zahyou, b.kyokusen_flg, b.point_name, a.ten_mei, b.tuika_kyori, a.kyokusen_sl_flg, c.kanmuri_name ";
			qs += ", (CASE c.kanmuri_name WHEN 'EC.' THEN 1 WHEN 'KA.' THEN 2 WHEN 'BC.' THEN 3 ELSE 4 END) AS sort_num ";
			qs += "FROM m_rosen_info AS a ";
			qs += "  LEFT OUTER JOIN d_zahyou AS b ";
			qs += "    ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id ";
			qs += "   LEFT OUTER JOIN m_kanmuri AS c ";
			qs += "    ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
			qs += "WHERE a.genba_id = " + genbaId + " ";
			qs += "  AND c.kanmuri_name <> ? ";
			qs += "  AND NOT(c.kanmuri_name = 'IP.' AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0)) ";
			qs += "  AND c.kanmuri_name <> 'KE.' ";
			qs += "  AND c.kanmuri_name <> 'SP.' ";
			qs += "  AND b.rcl = '中' ";
			qs += "  AND (b.tuika_kyori * 1.0) IN ( ";
			qs += "    SELECT MIN(d.tuika_kyori * 1.0) ";
			qs += "    FROM d_zahyou AS d ";
			qs += "      LEFT OUTER JOIN m_kanmuri AS e ";
			qs += "        ON d.genba_id = e.genba_id AND d.kanmuri_id = e.kanmuri_id ";
			qs += "      LEFT JOIN m_rosen_info AS f ";
			qs += "        ON f.genba_id = d.genba_id AND f.zahyou_id = d.zahyou_id AND f.kanmuri_id = d.kanmuri_id ";
			qs += "    WHERE d.genba_id = " + genbaId + " AND e.kanmuri_name <> ? ";
			qs += "      AND NOT(e.kanmuri_name = 'IP.' AND NOT(f.hankei_r * 1 = 0 AND f.a1_para * 1 = 0 AND f.a2_para * 1 = 0)) ";
			qs += "      AND e.kanmuri_name <> 'KE.' ";
			qs += "      AND e.kanmuri_name <> 'SP.' ";
			qs += "      AND d.rcl = '中' ";
			qs += "      AND (d.tuika_kyori * 1.0) > (" + zissokuKyori + " * 1.0) ";
			qs += "  ) ";
			qs += "ORDER BY sort_num, a.zahyou_id LIMIT 1 ";
			c = mDb.rawQuery(qs,
					new String[] { kouzou, kouzou });
			isEof = c.moveToFirst();
			while (isEof) {
				x2 = c.getDouble(0);
				y2 = c.getDouble(1);
				kyori2 = c.getDouble(5);
				I2 = c.getInt(6);
				isEof = c.moveToNext();
			}
			c.close();
			Hashtable<String, Double> hash;

			// If neither query returned a row, I1 or I2 stays -1 and no interpolation is done
			// here.
			if (I1 >= 0 && I2 >= 0) {
				// Only this sl-flag pair takes the curve branches; any other pair is treated as a
				// straight line between the two points.
				if (I1.equals(1) && I2.equals(2)) {
					switch (kyokusen_flg) {
					case 0: // 直線
						// The offset is measured from the start point. For example, distance 125.0
						// with start 100.0 gives 25.0.
						hash = haba_choku(x1, y1, x2, y2, (zissokuKyori - kyori1), hankei1, hankei2);
						haba_zahyou = hash;
						hash.put("kyokusen_flg", 0.0);
						return haba_zahyou;
					case 1: // 単曲線
						// ID1の交点座標を取得
						hankei = 0.00;
						Double kyori = zissokuKyori - kyori1;
						qs = "";
						qs += "SELECT b.x_zahyou, b.y_zahyou, a.hankei_r,b.point_name ";
						qs += "FROM m_rosen_info AS a ";
						qs += "LEFT JOIN d_zahyou AS b ";
						qs += "ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id ";
						qs +=" WHERE a.genba_id = " + genbaId + " AND a.zahyou_id = " + id + " ";
						c = mDb.rawQuery(qs,
								new String[] { });
						isEof = c.moveToFirst();
						while (isEof) {
							x3 = c.getDouble(0);
							y3 = c.getDouble(1);
							hankei = c.getDouble(2);
							isEof = c.moveToNext();
						}
						c.close();
						// The curve direction comes from the start point, the IP and the end
						// point.
						Integer meisho_kouzou = kyokusen_houkou(x1, y1, x3, y3, x2, y2);

						hash = haba_tankyoku(meisho_kouzou, x1, y1, x3, y3, hankei, kyori, hankei1,
								hankei2);
						haba_zahyou = hash;
						hash.put("kyokusen_flg", 1.0);
						return haba_zahyou;
					case 2: // クロソイド曲線
						x3 = 0.00;
						y3 = 0.00;
						Double x4 = 0.00;
						Double y4 = 0.00;
						Double x5 = 0.00;
						Double y5 = 0.00;
						hankei = 0.00;
						a1_para = 0.00;
						a2_para = 0.00;
						// This large value is a placeholder; it is replaced by the first KE. row
						// before it is ever compared.
						Double kyori_ke1 = 99999999999999.00;

						qs = "";
						qs += "SELECT b.x_zahyou, b.y_zahyou, a.hankei_r, a.a1_para, b.point_name, a.a2_para, c.kanmuri_name, b.tuika_kyori ";
						qs += "FROM m_rosen_info AS a ";
						qs += "  LEFT OUTER JOIN d_zahyou AS b ";
						qs += "    ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id ";
						qs += "   LEFT OUTER JOIN m_kanmuri AS c ";
						qs += "    ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
						qs += "WHERE a.genba_id = " + genbaId + " ";
						qs += "  AND a.zahyou_id = " + id + " ";
						qs += "  AND b.rcl = '中' ";
						// The KE. rows wanted are those strictly between kyori1 and kyori2; the
						// endpoints themselves are excluded by the NOT IN.
						qs += "  OR (";
						qs += "    a.genba_id = " + genbaId + " ";
						qs += "    AND (";
						qs += "      c.kanmuri_name = 'KE.' ";
						qs += "      AND b.rcl = '中' ";
						qs += "      AND (b.tuika_kyori * 1.0) BETWEEN (" + kyori1 + " * 1.0) AND (" + kyori2 + " * 1.0) ";
						qs += "    ) ";
						qs += "    AND (b.tuika_kyori * 1.0) NOT IN((" + kyori1 + " * 1.0), (" + kyori2 + " * 1.0)) ";
						qs += "  ) ";
						qs += "ORDER BY c.kanmuri_name asc,a.sort asc";
						c = mDb.rawQuery(qs,
								new String[] { });
						isEof = c.moveToFirst();
						// IP. rows supply the intersection point, radius and both A parameters.
						// KE. rows are sorted by distance into x4/y4 (nearer) and x5/y5 (farther).
						// The first KE. distance is the only one kept for comparison.
						int num = 0;
						while (isEof) {
							if (c.getString(6).equals("IP.")) {
								x3 = c.getDouble(0);
								y3 = c.getDouble(1);
								hankei = c.getDouble(2);
								a1_para = c.getDouble(3);
								a2_para = c.getDouble(5);
							} else {
								if (c.getString(6).equals("KE.")) {
									if (num == 0) {
										kyori_ke1 = c.getDouble(7);
										x4 = c.getDouble(0);
										y4 = c.getDouble(1);
									} else {
										if (kyori_ke1 < c.getDouble(7)) {
											x5 = c.getDouble(0);
											y5 = c.getDouble(1);
										} else {
											x5 = x4;
											y5 = y4;
											x4 = c.getDouble(0);
											y4 = c.getDouble(1);
										}
									}
									num++;
								}
							}
							isEof = c.moveToNext();
						}
						c.close();
						kyori = zissokuKyori - kyori1;
						hash = haba_crosoid_matome(x1, y1, x4, y4, x3, y3, x2, y2, x5, y5, hankei, a1_para,
								a2_para, kyori, hankei1, hankei2);
						haba_zahyou = hash;
						hash.put("kyokusen_flg", 2.0);
						return haba_zahyou;
					default:
						return haba_zahyou;
					}
				} else {
					hash = haba_choku(x1, y1, x2, y2, (zissokuKyori - kyori1), hankei1, hankei2);
					haba_zahyou = hash;
					hash.put("kyokusen_flg", 0.0);
					return haba_zahyou;
				}
			}
			// This branch runs only when one end was not found. It continues only if the start
			// point is named EP. The earlier query found the EP with tuika_kyori at or below the
			// measured distance, so the rounded kyori1 - zissokuKyori below is never above zero.
			// The branch therefore yields coordinates only when the distance lands exactly on the
			// EP. For example, EP 500.0 and measured 500.0 give 0 and are computed, while 500.5
			// gives -0.5 and returns empty.
			if (kanmuri_name.equals("EP.")) {

				qs = "";
				qs += "SELECT b.x_zahyou, b.y_zahyou, b.kyokusen_flg, a.ten_mei,b.point_name,b.tuika_kyori, a.kyokusen_sl_flg, c.kanmuri_name ";
				qs += "FROM m_rosen_info AS a LEFT OUTER JOIN d_zahyou AS b ON a.genba_id = b.genba_id ";
				qs += "AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id ";
				qs += " LEFT OUTER JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
				qs += "WHERE a.genba_id = " + genbaId + " ";
				qs += "AND c.kanmuri_name <> ? ";
				qs += "AND c.kanmuri_name <> 'IP.' ";
				qs += "AND c.kanmuri_name <> 'KE.' ";
				qs += "AND c.kanmuri_name <> 'SP.' ";
				qs += "AND b.rcl = '中' ";
				qs += "AND (b.tuika_kyori * 1.0) IN (SELECT MAX(d.tuika_kyori * 1.0) FROM d_zahyou AS d ";
				qs += "LEFT OUTER JOIN m_kanmuri e ON d.genba_id = e.genba_id AND d.kanmuri_id = e.kanmuri_id ";
				qs += "WHERE d.genba_id = " + genbaId + " ";
				qs += "AND e.kanmuri_name <> ? ";
				qs += "AND e.kanmuri_name <> 'IP.' ";
				qs += "AND e.kanmuri_name <> 'KE.' ";
				qs += "AND e.kanmuri_name <> 'SP.' ";
				qs += "AND d.rcl = '中' ";
				// This is a strict less-than and all IP. rows are excluded, so the point found is
				// the one before the EP, never the EP itself.
				qs += "AND (d.tuika_kyori * 1.0) < (" + zissokuKyori + " * 1.0)) ";
				c = mDb.rawQuery(qs,
						new String[] { kouzou, kouzou });
				isEof = c.moveToFirst();
				while (isEof) {
					x2 = c.getDouble(0);
					y2 = c.getDouble(1);
					kyori2 = c.getDouble(5);
					I2 = c.getInt(6);
					isEof = c.moveToNext();
				}
				c.close();
				kyori1 = kyori1 - zissokuKyori;
				kyori1 = myRoundDown(5, kyori1);
				if (kyori1 >= 0) {
					// The segment is measured from the EP backwards, so hankei2 and hankei1 are
					// passed in swapped order.
					hash = haba_choku(x1, y1, x2, y2, kyori1, hankei2, hankei1);
					haba_zahyou = hash;
					if (!hash.isEmpty()) {
						// 逆方向のため左右を入れ替える
						Double Upper_Right_x = hash.get("right_x");
						Double Upper_Right_y = hash.get("right_y");
						Double Upper_Left_x = hash.get("left_x");
						Double Upper_Left_y = hash.get("left_y");
						Double A1_x = null;
						Double A1_y = null;
						Double A2_x = null;
						Double A2_y = null;
						if (hash.containsKey("center_x")) {
							A1_x = hash.get("center_x");
						}
						if (hash.containsKey("center_y")) {
							A1_y = hash.get("center_y");
						}
						if (hash.containsKey("right_x")) {
							A2_x = hash.get("right_x");
						}
						if (hash.containsKey("right_y")) {
							A2_y = hash.get("right_y");
						}
						hash.clear();
						if (A1_x != null && A1_y != null) {
							hash.put("center_x", A1_x);
							hash.put("center_y", A1_y);
						}
						if (Upper_Right_x != null && Upper_Right_y != null) {
							hash.put("left_x", Upper_Right_x);
							hash.put("left_y", Upper_Right_y);
						}
						if (A2_x != null && A2_y != null) {
							hash.put("left_x", A2_x);
							hash.put("left_y", A2_y);
						}
						if (Upper_Left_x != null && Upper_Left_y != null) {
							hash.put("right_x", Upper_Left_x);
							hash.put("right_y", Upper_Left_y);
						}
						// The flag is added only when haba_choku returned something; an empty
						// result stays empty.
						hash.put("kyokusen_flg", 0.0);
					}
				}
			}
		} catch (Exception e) {

			// Any exception shows the message and falls through, so the caller may get an empty or
			// partly filled table.
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(
					Common.this);
			alertDlg.setTitle("エラー");
			alertDlg.setMessage("計算できませんでした。" + "\n\n"
					+ e.toString());
			alertDlg.setPositiveButton("OK", null);
			alertDlg.create();
			alertDlg.show();
		}

		// The table is empty whenever no branch above produced coordinates.
		return haba_zahyou;
	}
}
