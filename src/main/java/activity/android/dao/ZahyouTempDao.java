/*
 * Loads one site's survey points from SQLite into a ZahyouList and turns that list into 2D
 * polylines along a route. read joins each point with its prefix (inner join) and its route info
 * (left join), and orders rows by added distance; when rcl is given it also narrows the rows and
 * appends a station label to each name. readRosenZahyou then walks that list and sends a chosen
 * subset of points to addRosenZahyouLine, which adds straight segments, or to addRosenZahyouCurve,
 * which samples points along a curve. The polyline list is shared state: each new straight segment
 * starts at polyline_list.getEnd(), so the list order decides how segments chain together.
 */
package activity.android.dao;

import activity.android.data.RosenData;
import activity.android.data.Zahyou;
import activity.android.data.ZahyouList;
import activity.android.geometry.PolyLine2d;
import activity.android.geometry.PolyLine2dList;
import activity.android.geometry.Vertex2d;
import activity.android.geometry.Vertex3d;

import android.database.Cursor;

import common.Common;
import common.clsConst;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;

public class ZahyouTempDao {
	static final String tableName = "d_zahyou";

	public static void dropTable(clsSQLite sqlite) throws Exception {
	}

	public static void createTable(clsSQLite sqlite) throws Exception {
	}

	public static void copyFromZahyouTable(clsSQLite sqlite, int genba_id)
			throws Exception {
	}

	// ZahyouListを作成
	public static void read(clsSQLite sqlite, ZahyouList zahyou_list,
			int genba_id, String rcl) throws Exception {
		// Default station interval, replaced by the first route row's interval only when rcl is
		// given. It is used only to build the station labels below.
		double kankaku = clsConst.rosenDefaultSokutenKankaku;
		if (rcl != null) {
			// 測点間隔（ｍ）取得
			ArrayList<RosenData> rosen_list = new ArrayList<RosenData>();
			// Only the first entry of rosen_list is read; if the site has no route rows, the
			// default interval stays.
			RosenDao.read(sqlite, rosen_list, genba_id);
			if (rosen_list.size() > 0) {
				kankaku = rosen_list.get(0).getKankaku();
			}
		}
		// クエリー生成
		StringBuilder query = new StringBuilder();
		query.append("SELECT");
		query.append(" a.zahyou_id,");
		query.append(" a.x_zahyou,");
		query.append(" a.y_zahyou,");
		query.append(" a.takasa,");
		query.append(" a.point_name,");
		query.append(" a.rcl,");
		query.append(" a.tuika_kyori,");
		query.append(" a.zahyou_type,");
		query.append(" b.kanmuri_id,");
		query.append(" b.kanmuri_name,");
		query.append(" c.rosen_zahyou_flg,");
		query.append(" c.kyokusen_sl_flg,");
		query.append(" c.ip_id,");
		query.append(" c.hankei_r,");
		query.append(" c.a1_para,");
		query.append(" c.a2_para, ");
		query.append(" a.no_line_flg ");
		query.append("FROM");
		query.append(" d_zahyou a ");
		query.append("INNER JOIN");
		query.append(" m_kanmuri b ");
		query.append("ON");
		query.append(" a.genba_id = b.genba_id ");
		query.append("AND");
		query.append(" a.kanmuri_id = b.kanmuri_id ");
		query.append("LEFT OUTER JOIN");
		query.append(" m_rosen_info c ");
		query.append("ON");
		query.append(" a.genba_id = c.genba_id ");
		query.append("AND");
		query.append(" a.kanmuri_id = c.kanmuri_id ");
		query.append("AND");
		query.append(" a.zahyou_id = c.zahyou_id ");
		query.append("WHERE");
		// genba_id is the only value bound through a placeholder; the rcl filter is written into
		// the SQL text after Common.sanitize.
		query.append(" a.genba_id = ? ");
		if (rcl != null) {
			query.append("AND");
			query.append(" a.rcl = '" + Common.sanitize(rcl) + "' ");
			query.append("AND");
			query.append(" a.zahyou_type = 1 ");
			query.append("AND");
			query.append(" (");
			// With rcl given, only points with these seven prefix names are returned (IP., BP.,
			// EP., BC., EC., KA., KE.).
			query.append(" b.kanmuri_name = '" + Common.sanitize("IP.") + "' ");
			query.append("OR");
			query.append(" b.kanmuri_name = '" + Common.sanitize("BP.") + "' ");
			query.append("OR");
			query.append(" b.kanmuri_name = '" + Common.sanitize("EP.") + "' ");
			query.append("OR");
			query.append(" b.kanmuri_name = '" + Common.sanitize("BC.") + "' ");
			query.append("OR");
			query.append(" b.kanmuri_name = '" + Common.sanitize("EC.") + "' ");
			query.append("OR");
			query.append(" b.kanmuri_name = '" + Common.sanitize("KA.") + "' ");
			query.append("OR");
			query.append(" b.kanmuri_name = '" + Common.sanitize("KE.") + "' ");
			query.append(") ");
		}
		// Multiplying by 1.0 makes SQLite sort added distances by number rather than as text, so
		// 100 comes after 20.
		query.append("ORDER BY").append(" a.tuika_kyori * 1.0 ");
		ArrayList<String> query_args = new ArrayList<String>();
		query_args.add(String.valueOf(genba_id));

		// The cursor is closed in finally through CRclose, and any error from that close is
		// ignored.
		Cursor cs = null;
		try {
			cs = sqlite.exeSelect(query.toString(),
					query_args.toArray(new String[query_args.size()]));
			if (cs != null) {
				if (cs.moveToFirst()) {
					do {
						// 座標ID
						int zahyou_id = 0;
						// In this do/while loop, continue jumps to cs.moveToNext(), so a row
						// without a valid integer id is dropped and the loop goes on to the next
						// row.
						Object data = sqlite.GetFieldDataName("zahyou_id",
								"STRING", cs);
						if (data instanceof String
								&& Common.check_int((String) data)) {
							zahyou_id = Integer.parseInt((String) data);
						} else {
							continue;
						}
						// X座標
						double x_zahyou = 0;
						data = sqlite.GetFieldDataName("x_zahyou", "STRING", cs);
						if (data instanceof String
								&& Common.check_double((String) data)) {
							x_zahyou = Double.parseDouble((String) data);
						} else {
							continue;
						}
						// Y座標
						double y_zahyou = 0;
						data = sqlite.GetFieldDataName("y_zahyou", "STRING", cs);
						if (data instanceof String
								&& Common.check_double((String) data)) {
							y_zahyou = Double.parseDouble((String) data);
						} else {
							continue;
						}
						// Z座標(標高)
						double takasa = 0;
						// A takasa value that is not a String drops the row, but a String that
						// does not parse leaves the height at 0.
						data = sqlite.GetFieldDataName("takasa", "STRING", cs);
						if (data instanceof String) {
							if (Common.check_double((String) data)) {
								takasa = Double.parseDouble((String) data);
							}
						} else {
							continue;
						}
						// 追加距離
						double tuika_kyori = 0;
						data = sqlite.GetFieldDataName("tuika_kyori", "STRING",
								cs);
						if (data instanceof String
								&& !((String) data).isEmpty()) {
							// If tuika_kyori cannot be parsed, the trace is printed and the
							// distance stays 0, so the point is still added.
							try {
								tuika_kyori = Double.parseDouble((String) data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 位置名称
						String name = "";
						data = sqlite.GetFieldDataName("point_name", "STRING",
								cs);
						if (data instanceof String) {
							name = (String) data;
							if (rcl != null) {
								name += "\n";
								// The station number is the whole count of intervals, and the
								// remainder is the offset from it. For example, with kankaku 20
								// and tuika_kyori 53.5, sokuten_no is 2 and the name gets
								// "No.2+13.500" on a new line.
								int sokuten_no = (int) (tuika_kyori / kankaku);
								name += "No." + sokuten_no + "+" + String.format("%.3f", tuika_kyori - sokuten_no * kankaku);
							}
						}
						// 冠部ID
						int kanmuri_id = 0;
						data = sqlite.GetFieldDataName("kanmuri_id", "STRING",
								cs);
						if (data instanceof String
								&& Common.check_int((String) data)) {
							// A row whose kanmuri_id is not an integer string is skipped.
							kanmuri_id = Integer.parseInt((String) data);
						} else {
							continue;
						}
						// 冠部名称
						String kanmuri_name = "";
						data = sqlite.GetFieldDataName("kanmuri_name",
								"STRING", cs);
						if (data instanceof String) {
							kanmuri_name = (String) data;
						}
						// 座標TYPE
						int zahyou_type = 0;
						data = sqlite.GetFieldDataName("zahyou_type", "STRING",
								cs);
						if (data instanceof String
								&& Common.check_int((String) data)) {
							zahyou_type = Integer.parseInt((String) data);
						}
						// 中・左・右フラグ
						String str_rcl = null;
						data = sqlite.GetFieldDataName("rcl", "STRING", cs);
						if (data instanceof String) {
							str_rcl = (String) data;
						}
						// ROSEN列フラグ
						int rosen_zahyou_flg = -1;
						data = sqlite.GetFieldDataName(
								"rosen_zahyou_flg", "STRING", cs);
						if (data instanceof String
								&& Common.check_int((String) data)) {
							rosen_zahyou_flg = Integer.parseInt((String) data);
						}
						// 曲線始点終点フラグ
						int kyokusen_sl_flg = -1;
						data = sqlite.GetFieldDataName("kyokusen_sl_flg", "STRING", cs);
						if (data instanceof String && Common.check_int((String) data)) {
							kyokusen_sl_flg = Integer.parseInt((String) data);
						}
						//INTERSECTION POINT ID
						int ip_id = -1;
						data = sqlite.GetFieldDataName("ip_id", "STRING", cs);
						if (data instanceof String && Common.check_int((String) data)) {
							ip_id = Integer.parseInt((String) data);
						}
						// 半径（ｍ）
						double hankei_r = 0;
						data = sqlite.GetFieldDataName("hankei_r", "STRING", cs);
						if (data instanceof String && !((String) data).isEmpty()) {
							try {
								hankei_r = Double.parseDouble((String) data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// CLOTOIDA1パラメータ
						double a1_para = 0;
						data = sqlite.GetFieldDataName("a1_para", "STRING", cs);
						if (data instanceof String && !((String) data).isEmpty()) {
							try {
								a1_para = Double.parseDouble((String) data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// CLOTOID A2パラメータ
						double a2_para = 0;
						data = sqlite.GetFieldDataName("a2_para", "STRING", cs);
						if (data instanceof String && !((String) data).isEmpty()) {
							try {
								a2_para = Double.parseDouble((String) data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 線を繋がないフラグ
						int no_line_flg = 0;
						data = sqlite.GetFieldDataName("no_line_flg", "STRING", cs);
						if (data instanceof String && !((String) data).isEmpty()) {
							try {
								// If no_line_flg cannot be parsed, the trace is printed and the
								// value stays 0.
								no_line_flg = Integer.parseInt((String) data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// オブジェクト生成
						Vertex3d vertex = new Vertex3d(x_zahyou, y_zahyou,
								takasa);
						// オブジェクトをリストへ追加
						zahyou_list.add(new Zahyou(zahyou_id, kanmuri_name
								+ name, vertex, zahyou_type, str_rcl,
								tuika_kyori, kanmuri_id, rosen_zahyou_flg, kyokusen_sl_flg,
								ip_id, hankei_r, a1_para, a2_para, no_line_flg));
					} while (cs.moveToNext());
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				try {
					sqlite.CRclose(cs);
				} catch (Exception e2) {
				}
			}
		}
	}

	// IPに紐づく曲線の座標からポリラインを作成する
	private static void addRosenZahyouCurve(Zahyou zahyou, ZahyouList zahyou_list,
			PolyLine2dList polyline_list, int genba_id, String aRcl, double aInterval, double aHaba) throws Exception {
		// zahyou is the point whose id the curve points carry as ip_id. Its coordinates are passed
		// to the Common helpers as the centre, together with its radius and its two clothoid
		// parameters.
		int zahyou_id = zahyou.getId();
		Vertex2d vertex2d = zahyou.getVertex().getVertex2d();
		double xCenter = vertex2d.getX();
		double yCenter = vertex2d.getY();
		double r = zahyou.getHankeiR();
		double a1 = zahyou.getA1Para();
		double a2 = zahyou.getA2Para();
		double[] tuika_kyori = new double[5];
		String point_nm[] = new String[5];
		int id[] = new int[5];
		double x[] = new double[5];
		double y[] = new double[5];
		int curve_type = 0; // 0:なし, 1:単曲線, 2:クロソイド
		int no = 1;
		// Collects this curve's centreline points, whichever side is being drawn. If several
		// points match, the last one decides curve_type, and any slot left unset stays 0 or null.
		for (Zahyou z : zahyou_list) {
			if (z.getIpId() != zahyou_id) {
				continue;
			}
			if (z.getRcl() == null || !(z.getRcl().equals("中"))) {
				continue;
			}
			int rosen_zahyou_flg = z.getRosenZahyouFlg();
			if (!(rosen_zahyou_flg == clsConst.DBCON_rosen_zahyou_flg_BC || rosen_zahyou_flg == clsConst.DBCON_rosen_zahyou_flg_EC
					|| rosen_zahyou_flg == clsConst.DBCON_rosen_zahyou_flg_KA || rosen_zahyou_flg == clsConst.DBCON_rosen_zahyou_flg_KE)) {
				continue;
			}
			// Flags 4 and 5 (BC・EC) mark single-curve points and 7 and 8 (KA・KE) mark clothoid
			// points. Slot 1 holds the start and slot 2 the end. Slots 3 and 4 hold the KE points,
			// and slot 0 is unused.
			curve_type = (rosen_zahyou_flg == clsConst.DBCON_rosen_zahyou_flg_BC || rosen_zahyou_flg == clsConst.DBCON_rosen_zahyou_flg_EC) ? 1 : 2;
			int kyokusen_sl_flg;
			if (rosen_zahyou_flg == clsConst.DBCON_rosen_zahyou_flg_KE) {
				// Only the first two KE points are kept, in slots 3 and 4; any further KE points
				// are ignored.
				if (no > 2) {
					continue;
				}
				kyokusen_sl_flg = 2 + no;
				no++;
			} else {
				kyokusen_sl_flg = z.getKyokusenSlFlg();
				// Non-KE points must have kyokusen_sl_flg 1 (start) or 2 (end) to fill a slot; any
				// other value is skipped.
				if (!(kyokusen_sl_flg == 1 || kyokusen_sl_flg == 2)) {
					continue;
				}
			}
			tuika_kyori[kyokusen_sl_flg] = 0;
			if (z.getTuikaKyori() != null) {
				tuika_kyori[kyokusen_sl_flg] = z.getTuikaKyori();
			}
			id[kyokusen_sl_flg] = z.getId();
			point_nm[kyokusen_sl_flg] = z.getName();
			Vertex2d vt = z.getVertex().getVertex2d();
			x[kyokusen_sl_flg] = vt.getX();
			y[kyokusen_sl_flg] = vt.getY();
		}
		PolyLine2d polyline2d = new PolyLine2d();
		polyline2d.startZahyouId = id[1];
		polyline2d.startPointName = point_nm[1];
		polyline2d.startTuikaKyori = tuika_kyori[1];
		polyline2d.endZahyouId = id[2];
		polyline2d.endPointName = point_nm[2];
		polyline2d.endTuikaKyori = tuika_kyori[2];
		Integer sign = null;
		if (curve_type == 1) {
			// The turn direction is worked out from the start point, the centre point and the end
			// point, and only single curves use it.
			sign = Common.kyokusen_houkou(x[1], y[1], xCenter, yCenter, x[2], y[2]);
		}
		double increased_length = 10.0;
		// Samples every 10 m of added distance from the start, excluding the end, and passes the
		// offset from the start. For example, start 100 and end 135 give offsets 0, 10, 20 and 30,
		// and the exact end point is appended after the loop. If no point matched, start and end
		// are both 0 and nothing is sampled.
		for (double length = polyline2d.startTuikaKyori; length < polyline2d.endTuikaKyori; length += increased_length) {
			Hashtable<String, Double> rst = null;
			if (curve_type == 1) {
				rst = Common.haba_tankyoku(sign, x[1], y[1], xCenter, yCenter, r, length - polyline2d.startTuikaKyori, aInterval, aHaba);
			} else if (curve_type == 2) {
				rst = Common.haba_crosoid_matome(x[1], y[1], x[3], y[3], xCenter, yCenter, x[2], y[2], x[4], y[4], r, a1, a2,
							length - polyline2d.startTuikaKyori, aInterval, aHaba);
			}
			if (rst == null) {
				continue;
			}
			String x_index = "";
			String y_index = "";
			// aRcl chooses which of the three result coordinate pairs is used; samples that lack
			// that pair are skipped.
			if (aRcl.equals("中")) {
				x_index = "center_x";
				y_index = "center_y";
			} else if (aRcl.equals("左")) {
				x_index = "left_x";
				y_index = "left_y";
			} else if (aRcl.equals("右")) {
				x_index = "right_x";
				y_index = "right_y";
			}
			Double  xValue = rst.get(x_index);
			if (xValue == null) {
				continue;
			}
			Double  yValue = rst.get(y_index);
			if (yValue == null) {
				continue;
			}
			polyline2d.add(new Vertex2d(xValue.doubleValue(), yValue.doubleValue()));
		}
		// The end vertex is the centreline end point x[2], y[2], whichever side aRcl selects.
		if (curve_type != 0) {
			polyline2d.add(new Vertex2d(x[2], y[2]));
		}
		// Empty polylines are not added, so a curve with no matching points adds nothing to the
		// list.
		if (polyline2d.getVertices() != null && polyline2d.getVertices().size() > 0) {
			polyline_list.add(polyline2d);
		}
	}

	// 中心線の直線のポリラインを一つ作る
	private static void addRosenZahyouLine(Zahyou zahyou,
			PolyLine2dList polyline_list) throws Exception {
		// Builds a segment that ends at zahyou and adds it to the list.
		Vertex2d vertex2d = zahyou.getVertex().getVertex2d();
		PolyLine2d polyline2d = new PolyLine2d();
		polyline2d.endZahyouId = zahyou.getId();
		polyline2d.endPointName = zahyou.getName();
		polyline2d.endTuikaKyori = zahyou.getTuikaKyori();
		// The first entry in the list is a single vertex whose start and end are both this point.
		// Later entries run from the end of the list to this point and take their start id, name
		// and distance from the previous entry's end, including a curve polyline's end.
		if (polyline_list.size() <= 0) {
			polyline2d.add(vertex2d);
			polyline2d.startZahyouId = zahyou.getId();
			polyline2d.startPointName = zahyou.getName();
			polyline2d.startTuikaKyori = zahyou.getTuikaKyori();
		} else {
			polyline2d.add(polyline_list.getEnd());
			polyline2d.add(vertex2d);
			PolyLine2d last = polyline_list.get(polyline_list.size() - 1);
			polyline2d.startZahyouId = last.endZahyouId;
			polyline2d.startPointName = last.endPointName;
			polyline2d.startTuikaKyori = last.endTuikaKyori;
		}
		polyline_list.add(polyline2d);
	}

	// 中心線のポリラインを作成する
	public static void readRosenZahyou(ZahyouList zahyou_list,
			PolyLine2dList polyline_list, int genba_id, String rcl, Integer aZahyouType, double aInterval, double aHaba)
			throws Exception {
		// Passing aZahyouType selects route mode, which uses the flag-based dispatch below.
		// Without it, every point except flags 1 and -1 is joined with straight lines.
		boolean isRosen = aZahyouType != null ? true : false;
		boolean first = true;
		for (Zahyou z : zahyou_list) {
			// Keeps points on the requested side, plus every centreline point with the IP flag, so
			// curves still come from centreline points when left or right is drawn.
			if (z.getRcl() == null || !(z.getRcl().equals(rcl) || (z.getRcl().equals("中") && z.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_IP))) {
				continue;
			}
			// In route mode, only points of the given type with an IP, BP, EP, BC, EC or KA flag
			// are kept; KE points are never passed on.
			if (aZahyouType != null && (z.getZahyouType() != aZahyouType || !(z.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_IP
						|| z.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_BP || z.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_EP
						|| z.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_BC || z.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_EC
						|| z.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_KA))) {
				continue;
			}
			if (isRosen) {
				// ROSENの中心線
				switch (z.getRosenZahyouFlg()) {
					case 2:
					case 3:
					case 10:
						// Flags 2, 3 and 10 add a line only when first is true, so they are
						// skipped between a flag-4/5/7 point that set first to false and the next
						// flag-4/5/7 point.
						if (first) {
							addRosenZahyouLine(z, polyline_list);
						}
						break;
					case 1:
						// A flag-1 point with a positive radius produces a sampled curve;
						// otherwise the route runs straight to it.
						if (z.getHankeiR() > 0) {
							addRosenZahyouCurve(z, zahyou_list, polyline_list, genba_id, rcl, aInterval, aHaba);
						} else {
							addRosenZahyouLine(z, polyline_list);
						}
						break;
					case 4:
					case 5:
					case 7:
						// Flags 4, 5 and 7 switch first on and off. The first point of a pair
						// draws a line up to it and sets first to false; the next one draws
						// nothing and sets first back to true, so the curve polyline covers the
						// span in between.
						if (first) {
							addRosenZahyouLine(z, polyline_list);
						}
						first = !first;
						break;
					default:
						break;
				}
			} else {
				switch (z.getRosenZahyouFlg()) {
					// Points with flag 1 or -1 (no route info) are left out of the straight chain.
					case 1:
					case -1:
						break;
					default:
						addRosenZahyouLine(z, polyline_list);
						break;
				}
			}
		}
	}

}
