package common;
import android.content.Context;
import android.database.Cursor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;

public class Common extends TwoByteToOneByte {
    //************************
    //GET----------------START
    //************************
    //垂線座標取得(現場ID、座標ID１、座標ID２、X、Y)
    public Hashtable<String, Double> get_suisen_zahyou(Context context,
														Integer genba_id, Integer zahyou_id1, Integer zahyou_id2,
														Double sx, Double sy) {

		Hashtable<String, Double> suisen_zahyou = new Hashtable<String, Double>();
		Cursor cur = null;
		Double x1 = 0.0, y1 = 0.0;
		Double x2 = 0.0, y2 = 0.0;
		Integer kyokusen_flg = -1;  //曲線フラグ
		Integer ip_id = -1;
		Integer kyokusen_sl_flg1 = -1;
		Integer kyokusen_sl_flg2 = -1;

		Double tuika_kyori1 = 0.0;
		Double tuika_kyori2 = 0.0;

		Double ip_x = 0.0, ip_y = 0.0;  //IP座標

		clsSQLite sh = new clsSQLite(context
				, "SOKURYOU.db", 1);

		try {
			sh.DBOpen();

			//ZAHYOU_ID1とZAHYOU_ID2の座標を取得する
			for(int i = 0; i < 2; i++) {
				String sql = "";
				sql += "SELECT ";
				sql += "		b.x_zahyou, b.y_zahyou, b.kyokusen_flg ";
				sql += "		, a.ten_mei, b.tuika_kyori, a.ip_id, a.kyokusen_sl_flg ";
				sql += "		, c.kanmuri_name ";
				sql += "FROM m_rosen_info AS a ";
				sql += "LEFT JOIN d_zahyou AS b ";
				sql += "	ON a.genba_id = b.genba_id ";
				sql += "	AND a.zahyou_id = b.zahyou_id ";
				sql += "	AND a.kanmuri_id = b.kanmuri_id ";
				sql += "LEFT JOIN m_kanmuri AS c ";
				sql += "	ON b.genba_id = c.genba_id ";
				sql += "	AND b.kanmuri_id = c.kanmuri_id ";
				sql += "WHERE a.genba_id = " + genba_id;

				if(i == 0) {  //１回目
					sql += " AND a.zahyou_id = " + zahyou_id1 + " ";
				} else {
					sql += " AND a.zahyou_id = " + zahyou_id2 + " ";
				}

				String[] param = {};
				cur = sh.exeSelect(sql, param);

				// A null cursor ends the lookup with an empty table.
				if(cur == null) {
					return suisen_zahyou;
				}

				if(cur.moveToFirst()) {
					if(i == 0) {  //１回目
						x1			= cur.getDouble(0);
						y1			= cur.getDouble(1);
						kyokusen_flg	= cur.getInt(2);
						tuika_kyori1	= cur.getDouble(4);
						// The null check reads the column as a string first, so a null ip_id
						// becomes -1 rather than 0.
						ip_id		= (cur.getString(5) != null) ? cur.getInt(5) : -1;
						kyokusen_sl_flg1	= cur.getInt(6);
					} else {
						x2			= cur.getDouble(0);
						y2			= cur.getDouble(1);
						tuika_kyori2	= cur.getDouble(4);
						kyokusen_sl_flg2	= cur.getInt(6);
					}
				}
				cur.close();
				sh.CRclose(cur);

			}

			// A missing row leaves its flag at -1, so nothing is computed and an empty table is
			// returned.
			if(kyokusen_sl_flg1 >= 0
					&& kyokusen_sl_flg2 >= 0) {
				// Only the pair flagged 1 then 2 uses the curve type. Any other pair is treated as
				// a straight line.
				if(kyokusen_sl_flg1.equals(1)
					&& kyokusen_sl_flg2.equals(2)) {

					// A curve flag other than 0, 1 or 2 returns an empty table.
					switch(kyokusen_flg) {
						case 0: {  //直線
							suisen_zahyou = sui_choku(
									x1, y1
									, x2, y2
									, sx, sy);
							break;
						}
						case 1: {  //単曲線
							Double ip_hankei = 0.0;

							String sql = "";
							sql += "SELECT ";
							sql += "	b.x_zahyou, b.y_zahyou, a.hankei_r ";
							sql += "FROM m_rosen_info as A ";
							sql += "LEFT JOIN d_zahyou B ";
							sql += "	ON a.genba_id = b.genba_id ";
							sql += "	AND a.zahyou_id = b.zahyou_id ";
							sql += "	AND a.kanmuri_id = b.kanmuri_id ";
							sql += "WHERE a.genba_id = " + genba_id;
							sql += " AND a.zahyou_id = " + ip_id + " ";

							String[] param = {};
							cur = sh.exeSelect(sql, param);

							// If the IP row is missing, the IP coordinates and radius stay 0.
							if(cur.moveToFirst()) {
								ip_x	= cur.getDouble(0);
								ip_y	= cur.getDouble(1);
								ip_hankei	= cur.getDouble(2);
							}

							sh.CRclose(cur);

							suisen_zahyou = sui_tan(
									x1, y1
									, ip_x, ip_y
									, x2, y2
									, ip_hankei
									, sx, sy);
							break;
						}
						case 2: {  //クロソイド
							Double ip_hankei = 0.0;
							Double tan_a1 = 0.0, tan_a2 = 0.0; //クロソイドパラメータＡ１、Ａ２
							Double ke_ex1= 0.0, ke_ey1= 0.0;
							Double ke_ex2= 0.0, ke_ey2= 0.0;

							//最初のＫＥの追加距離
							Double ke_kyori1 = 99999999999999.0;

							String sql = "";
							sql += "SELECT ";
							sql += "	b.x_zahyou, b.y_zahyou ";
							sql += "	, a.hankei_r, a.a1_para, a.a2_para ";
							sql += "	, c.kanmuri_name ";
							sql += "	, b.tuika_kyori ";
							sql += "FROM m_rosen_info as A ";
							sql += "LEFT JOIN d_zahyou AS b ";
							sql += "	ON a.genba_id = b.genba_id ";
							sql += "	AND a.zahyou_id = b.zahyou_id ";
							sql += "	AND a.kanmuri_id = b.kanmuri_id ";
							sql += "LEFT JOIN m_kanmuri AS c ";
							sql += "	ON b.genba_id = c.genba_id ";
							sql += "	AND b.kanmuri_id = c.kanmuri_id ";
							sql += "WHERE a.genba_id = " + genba_id;
							sql += " AND a.zahyou_id = " + ip_id;
							sql += " AND b.rcl = '\u4e2d' ";
							// The OR branch also pulls KE. points strictly between the two added
							// distances. Both ends are excluded by the NOT IN.
							sql += " OR (a.GENBA_ID = " + genba_id+ " AND (c.KANMURI_NAME = 'KE.' ";
							sql += " AND b.RCL = '\u4e2d' ";
							sql += " AND (b.TUIKA_KYORI*1.0) BETWEEN (" + tuika_kyori1 + " * 1.0) AND (" + tuika_kyori2 + " * 1.0)) ";
							sql += " AND (b.TUIKA_KYORI*1.0) NOT IN((" + tuika_kyori1 + " * 1.0), (" + tuika_kyori2 + " * 1.0)))";
							// Sorting by name returns IP. rows before KE. rows.
							sql += " ORDER BY c.KANMURI_NAME asc, A.SORT asc";

							String[] param = {};
							cur = sh.exeSelect(sql, param);

							if(cur.moveToFirst()) {
								int cnt = 0;
								do {
									if(cur.getString(5).equals("IP.")) {  //ＩＰ
										ip_x	= cur.getDouble(0);
										ip_y	= cur.getDouble(1);
										ip_hankei	= cur.getDouble(2);
										tan_a1	= cur.getDouble(3);
										tan_a2	= cur.getDouble(4);
									//ＫＥ
									} else if(cur.getString(5).equals("KE.")) {

										if(cnt == 0) {
											//最初のＫＥ
											ke_kyori1	= cur.getDouble(6);
											ke_ex1		= cur.getDouble(0);
											ke_ey1		= cur.getDouble(1);
										} else {
											//追加距離を比べてＫＥ１、ＫＥ２を決める
											if(ke_kyori1 < cur.getDouble(6)) {
												ke_ex2		= cur.getDouble(0);
												ke_ey2		= cur.getDouble(1);
											} else {
												Double work = 0.0;
												work = cur.getDouble(0);

												ke_ex2 = ke_ex1;
												ke_ex1 = work;

												work = cur.getDouble(1);

												ke_ey2 = ke_ey1;
												ke_ey1 = work;
											}
										}
										cnt++;
									}
								} while (cur.moveToNext());

							}

							sh.CRclose(cur);

							suisen_zahyou = sui_cro_matome(
									x1, y1
									, ke_ex1, ke_ey1
									, ip_x, ip_y
									, x2, y2
									, ke_ex2, ke_ey2
									, ip_hankei
									, tan_a1, tan_a2
									, sx, sy);
							break;
						}
					}

				} else {

					//曲線線形の場合は、直線扱いから計算をする
					suisen_zahyou = sui_choku(
											x1, y1
											, x2, y2
											, sx, sy
										);

				}

			}

		} catch (Exception ex) {
			// Any exception returns whatever was built so far, possibly an empty table.
			ex.printStackTrace();
		}

        return suisen_zahyou;
	}
	
	//垂線座標・直線(X1，Y1，X2，Y2，X，Y)
	public Hashtable<String, Double> sui_choku(
			Double mk_x1, Double mk_y1
			, Double mk_x2, Double mk_y2
			, Double Xpos, Double Ypos) {
		
		Hashtable<String, Double> ret = new Hashtable<String, Double>();
		
		Double kyoriL = 0.0;
		Double kyoriR = 0.0;
		
		//垂線の足から測点までの距離
		Double E = 0.0;
		Double houkou=houkou(mk_x1,mk_y1,mk_x2,mk_y2);
		Double kyori=kyori(mk_x1,mk_y1,mk_x2,mk_y2);

		//垂線の方向
		Double h=houkou-90;
		if(h<0){h=h+360;}

		Double x00=0.0,y00=0.00;
		Double aa = 0.0;
		Double bb = 0.0;
		// The tangent is unbounded at 90° and 270°, so the foot is taken directly.
		if(houkou== 90.0 || houkou == 270.0) {
			x00=mk_x1;
			y00=Ypos;
			E = Math.abs(Xpos - mk_x1);
		} else if(h == 90.0 || h==270.0){
			x00=Xpos;
			y00=mk_y1;
			E = Math.abs(Ypos - mk_y1);
		} else {
			aa=Math.tan(Math.toRadians(houkou));
			bb=Math.tan(Math.toRadians(h));

			//交点
			x00=(bb*Xpos-aa*mk_x1+mk_y1-Ypos)/(bb-aa);
			y00 = aa*(x00  - mk_x1) + mk_y1;

			E = Math.pow((Xpos-x00),2)+Math.pow((Ypos-y00),2);
			E = Math.pow(E, 0.5);
		}
		double houkou00=houkou(x00,y00,Xpos,Ypos);
		double RL = h-houkou00;
		if(RL < 0){
			RL=RL+360;
		} else if (RL >= 360){
			RL=RL-360;
		}

		//垂線の足が２点の間にある場合のみ結果を返す
		kyoriL=kyori(mk_x1,mk_y1,x00,y00);
		kyoriR=kyori(mk_x2,mk_y2,x00,y00);
		// The foot lies on the segment only if it is no farther than the segment length from
		// either end. Otherwise the returned table is empty.
		if(kyori >= kyoriL && kyori >= kyoriR) {

			// RL is 0 when the point lies within 90° of the perpendicular direction h, else 1.
			if((RL<90 || RL>270)) {
				ret.put("RL",0.0);
			} else {
				ret.put("RL", 1.0);
			}

			ret.put("center_x", x00);
			ret.put("center_y", y00);
			ret.put("kyu_center_kyori", E);

			ret.put("st_kyu_kyori",kyori(mk_x1,mk_y1,x00,y00));
		}

		return ret;
	}
	
	//垂線座標・単曲線(X1，Y1，IPX，IPY，X2，Y2，R，X，Y)
	public Hashtable<String, Double> sui_tan(
			Double mk_x1, Double mk_y1
			, Double kyokusen_hankei_x, Double kyokusen_hankei_y
			, Double mk_x2, Double mk_y2
			, Double mk_r
			, Double Xpos, Double Ypos
			) {
		
		Hashtable<String, Double> ret = new Hashtable<String, Double>();

		//始点からＩＰへの方向
		Double houkou_st = houkou(mk_x1, mk_y1, kyokusen_hankei_x, kyokusen_hankei_y);
		Double houkou_ip = houkou(kyokusen_hankei_x, kyokusen_hankei_y, mk_x1, mk_y1);
		Double houkou = houkou(kyokusen_hankei_x, kyokusen_hankei_y, mk_x2, mk_y2) - houkou_ip;

		if(houkou < 0){
			houkou = houkou + 360;
		} else if(houkou >= 360){
			houkou = houkou - 360;
		}

		//交角
		int L_o_R;
		Double IA;
		if(houkou > 180){
			L_o_R = 1;
			IA = Math.abs(houkou - 180);
		} else {
			L_o_R = 0;
			IA = Math.abs(houkou - 180);
		}

		//曲線長
		Double CL = mk_r * IA * 3.141592653589793 / 180.0;

		//始点から曲線中心への方向
		Double houkou_c;
		// The centre lies 90° off the start tangent, on the side the curve turns.
		if(L_o_R == 0) {
			houkou_c = houkou_st - 90.0;
		} else {
			houkou_c = houkou_st + 90.0;
		}

		//曲線中心
		Double cx = Math.cos(Math.toRadians(houkou_c)) * mk_r + mk_x1;
		Double cy = Math.sin(Math.toRadians(houkou_c)) * mk_r + mk_y1;

		//曲線中心から測点方向にある円周上の点
		Double houkou_p = houkou(cx, cy, Xpos, Ypos);
		Double x1 = Math.cos(Math.toRadians(houkou_p)) * mk_r + cx;
		Double y1 = Math.sin(Math.toRadians(houkou_p)) * mk_r + cy;

		//始点、終点から円周上の点までの弧長
		Double len1 = Math.asin(kyori(mk_x1, mk_y1, x1, y1) / 2.0 / mk_r) * (mk_r * 2.0);
		Double len2 = Math.asin(kyori(mk_x2, mk_y2, x1, y1) / 2.0 / mk_r) * (mk_r * 2.0);

		//曲線の外になる場合は反対側の点で確認する
		if(len1 > CL || len2 > CL) {
			Double houkou_q = houkou_p + 180.0;
			if(houkou_q >= 360.0) {
				houkou_q = houkou_q - 360.0;
			}
			x1 = Math.cos(Math.toRadians(houkou_q)) * mk_r + cx;
			y1 = Math.sin(Math.toRadians(houkou_q)) * mk_r + cy;

			len1 = mk_r * 2.0 * Math.asin(kyori(mk_x1, mk_y1, x1, y1) / 2.0 / mk_r);
			len2 = mk_r * 2.0 * Math.asin(kyori(mk_x2, mk_y2, x1, y1) / 2.0 / mk_r);
			if(len1 > CL || len2 > CL) {
				return ret;
			}
		}

		Double RL = houkou(x1, y1, Xpos, Ypos) - houkou(x1, y1, mk_x1, mk_y1);
		if(RL < 0){
			RL = RL + 360;
		} else if(RL >= 360){
			RL = RL - 360;
		}

		if(RL < 180) {
			ret.put("RL", 0.0);
		} else {
			ret.put("RL", 1.0);
		}

		ret.put("center_x", x1);
		ret.put("center_y", y1);
		ret.put("kyu_center_kyori", kyori(Xpos, Ypos, x1, y1));
		ret.put("st_kyu_kyori", mk_r * 2.0 * Math.asin(kyori(mk_x1, mk_y1, x1, y1) / 2.0 / mk_r));
	    return ret;
	}

	//垂線座標・クロソイド(TE1X，TE1Y，KE1X，KE1Y，IPX，IPY，TE2X，TE2Y，KE2X，KE2Y，R，A1，A2，X，Y)
	public Hashtable<String, Double> sui_cro_matome(
			Double te_x, Double te_y
			, Double ke_x1, Double ke_y1
			, Double ip_x, Double ip_y
			, Double te2_x, Double te2_y
			, Double ke_x2, Double ke_y2
			, Double ip_r
			, Double a1, Double a2
			, Double x, Double y) {
		
		Hashtable<String, Double> ret = new Hashtable<String, Double>();

		Double houkou1 = houkou(ip_x, ip_y, te_x, te_y);
		Double kakudo = houkou(ip_x, ip_y, te2_x, te2_y) - houkou1;
		if (kakudo < 0) {
			kakudo = kakudo + 360;
		} else if (kakudo >= 360) {
			kakudo = kakudo - 360;
		}

		//交角
		Double ia;
		int RL;
		if (kakudo > 180) {
			ia = Math.abs(kakudo - 180);
			RL = 1;
		} else {
			ia = Math.abs(180 - kakudo);
			RL = 0;
		}

		//クロソイド長
		Double sk1 = Math.pow(a1, 2) / ip_r;
		Double sk2 = Math.pow(a2, 2) / ip_r;

		//接線角（度）
		Double tau1 = sk1 / (ip_r * 2) * 57.29577951308232;
		Double tau2 = sk2 / (ip_r * 2) * 57.29577951308232;

		//円曲線長
		Double skw = (Math.toRadians(ia) - Math.toRadians(tau1) - Math.toRadians(tau2)) * ip_r;

		//ＴＥ１側のクロソイド
		Double se_th = sui_cro_tuika(te_x, te_y, ip_x, ip_y, a1, ip_r, sk1, x, y, RL, 0);
		if (se_th > 0) {
			Hashtable<String, Double> h = haba_crosoid(RL, te_x, te_y, ip_x, ip_y, a1, se_th, 0.0, 0.0, 0);

			Double mksk_x1 = h.get("center_x");
			Double mksk_y1 = h.get("center_y");

			Double sa = houkou(mksk_x1, mksk_y1, x, y) - houkou(mksk_x1, mksk_y1, te_x, te_y);
			if (sa < 0) {
				sa = sa + 360;
			} else if (sa >= 360) {
				sa = sa - 360;
			}
			if (sa < 180) {
				h.put("RL", 0.0);
			} else {
				h.put("RL", 1.0);
			}
			h.put("st_kyu_kyori", se_th);
			return h;
		}

		//ＴＥ２側のクロソイド
		Double eb_th = sui_cro_tuika(te2_x, te2_y, ip_x, ip_y, a2, ip_r, sk2, x, y, RL, 1);
		if (eb_th > 0) {
			Hashtable<String, Double> h = haba_crosoid(RL, te2_x, te2_y, ip_x, ip_y, a2, eb_th, 0.0, 0.0, 1);

			Double mksk_x2 = h.get("center_x");
			Double mksk_y2 = h.get("center_y");

			Double sa = houkou(mksk_x2, mksk_y2, x, y) - houkou(mksk_x2, mksk_y2, te_x, te_y);
			if (sa < 0) {
				sa = sa + 360;
			} else if (sa >= 360) {
				sa = sa - 360;
			}
			if (sa < 180) {
				h.put("RL", 0.0);
			} else {
				h.put("RL", 1.0);
			}
			// Measured from TE1: the whole length sk1 + skw + sk2 minus the length back from TE2.
			h.put("st_kyu_kyori", sk1 + skw + sk2 - eb_th);
			return h;
		}

		//円曲線部
		return eb_th < 0
				? sui_cro_tankyoku(Integer.valueOf(RL), te_x, te_y, ke_x1, ke_y1, ke_x2, ke_y2, ip_x, ip_y, ip_r, sk1, skw, x, y)
				: ret;
	}

	//クロソイド上で測点からの垂線の足となるＴＥからの長さを求める（見つからない時は－１）
    public Double sui_cro_tuika (Double te_x,Double te_y,Double ip_x,Double ip_y,Double a_para
    		,Double ip_r,Double cl_len,Double mk_x,Double mk_y,Integer RL
    		,Integer ti_jyoutai){
		Double houkou=houkou(te_x,te_y,ip_x,ip_y);
		Double dx = mk_x - te_x;
		Double dy = mk_y - te_y;

		//ＴＥを原点、ＩＰ方向を軸とした測点の座標
		Double mk_x1a = (dx*Math.cos(1.5707963267948966-Math.toRadians(houkou))
				- dy*Math.sin(1.5707963267948966-Math.toRadians(houkou)))
				* ((ti_jyoutai == 1 ? RL == 1 : RL != 1) ? 1 : -1);
		Double mk_y1a = dx*Math.sin(1.5707963267948966-Math.toRadians(houkou))
				+ dy*Math.cos(1.5707963267948966-Math.toRadians(houkou));

		Double step = 1.0;  //刻み幅
		Double first_ratio = 0.0;
		int c = 1;  //刻み幅を変えた回数
		// L starts just above zero because R = A²/L would divide by zero at L = 0.
		Double L = 1e-10;  //ＴＥからの長さ

		while(true) {
			Double R = Math.pow(a_para, 2) / L;
			Double x = crosoid_x(L, R);
			Double y = crosoid_y(L, R);
			Double tau = L / (R * 2);
			Double dR = y + R * Math.cos(tau) - R;
			Double xm = x - R * Math.sin(tau);
			// (xm, R + dR) equals (x - R sin tau, y + R cos tau), the centre of curvature at L, so
			// this line is the normal there. ratio is 1 when the rotated point lies on that
			// normal, making L the foot of the perpendicular.
			Double ratio = ((y - (R + dR)) / (x - xm) * mk_y1a + xm * (R + dR - y) / (x - xm) + (R + dR)) / mk_x1a;

			if(L == 1e-10) {
				first_ratio = ratio;
			}

			BigDecimal decimal = new BigDecimal(ratio.doubleValue());
			Double next_L;
			// The sign of first_ratio tells which side of 1 the search started on. Crossing 1
			// means the last step overshot, so back up one step and shrink the step tenfold. If
			// first_ratio is exactly 0 the step never shrinks.
			if(first_ratio < 0.0 && ratio > 1.0) {
				next_L = L - step;
				step = step * 0.1;
				c = c + 1;
			} else if(first_ratio > 0.0 && ratio < 1.0) {
				next_L = L - step;
				step = step * 0.1;
				c = c + 1;
			} else {
				next_L = L;
			}

			// Stop with L once ratio rounds to 1 at five decimals. Stop with -1 once the next L
			// passes the clothoid length or the step has shrunk more than 14 times (finest step
			// 1e-14).
			if(decimal.setScale(5, RoundingMode.HALF_UP).doubleValue() == 1.0 || cl_len < next_L || c > 15) {
				if(cl_len < next_L || c > 15) {
					return -1.0;
				}
				if(decimal.setScale(5, RoundingMode.HALF_UP).doubleValue() == 1.0) {
					return L;
				}
			}
			L = next_L + step;
		}
    }
}
