package common;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;

public class Common extends TwoByteToOneByte{
	
	/**
	 * 渡し弧の中心座標と距離を求める
	 * @param direction 0=左,1=右
	 * @param R 半径
	 * @param L 弧長
	 * @param W 線形間隔
	 * @return Hashtable(KEY:RL,center_x,center_y,kyu_center_kyori,st_kyu_kyori)。求められない場合は空
	 */
	public Hashtable<String, Double> sui_cro_tankyoku(Integer direction,Double x1,Double y1,Double cx,Double cy,Double x3,Double y3,Double x2,Double y2,Double R,Double L,Double W,Double tx,Double ty){
		// Stays empty when neither candidate point keeps both arcs within W, so callers must check
		// before reading keys.
		Hashtable<String, Double> sui_cro_H = new Hashtable();
		Double rosen_kakudo = 0.0;
		//弧長L相当分の角度を算出
		Double kakudo_L = L / (R * 2);
		//基点-測点の方向角を求める
		rosen_kakudo = Common.houkou(x1, y1, x2, y2);
		// 方向角-弧長L相当分の角度をして、渡し弧中心の方向角を求める
		if(direction == 0)
			rosen_kakudo = (Math.toRadians(rosen_kakudo)) - kakudo_L;
		else if(direction == 1)
			rosen_kakudo = (Math.toRadians(rosen_kakudo)) + kakudo_L;
		//弧中心座標取得
		//RL = 0；左カーブ,1;右カーブ
		Double nR;
		// Expects direction 0 or 1, the only values converted to radians above. Turns
		// perpendicular: −90° for left, +90° for right.
		if(direction == 0)
			nR = rosen_kakudo * 180 /Math.PI - 90;
		else
			nR = rosen_kakudo * 180 /Math.PI + 90;
		Double cent_x1 = (Double)(Math.cos(Math.toRadians(nR)) * R ) + cx;
		Double cent_y1 = (Double)(Math.sin(Math.toRadians(nR)) * R) + cy;
		//弧中心からターゲットへの方向角を取得
		Double user_to_cent = Common.houkou(cent_x1,cent_y1,tx,ty) ;
		//中心座標算出
		Double cent_x2 = (Double)(Math.cos(Math.toRadians(user_to_cent)) * R ) + cent_x1;
		Double cent_y2 = (Double)(Math.sin(Math.toRadians(user_to_cent)) * R ) + cent_y1;
		//渡し弧中心-ターゲット間の距離
		Double kyu_center_kyori = this.kyori(tx, ty, cent_x2, cent_y2);
		//渡し弧中心-始点間の中心角を求める
		Double st_center_kyori_half = this.kyori(cx, cy, cent_x2, cent_y2) / 2;
		//sinθ=y/r -> θ=asin(y/r)・・・中心角を求める。
		Double st_kakudo = Math.asin(st_center_kyori_half / R);
		//弧長 = 半径 * 中心角
		Double st_kyu_kyori = R * 2 * st_kakudo;
		//終点〜渡し弧中心の距離を求める
		Double st_center_kyori_half2 = this.kyori(x3, y3, cent_x2, cent_y2) / 2;
		//sinθ=y/r -> θ=asin(y/r)・・・中心角を求める。
		Double st_kakudo2 = Math.asin(st_center_kyori_half2 / R);
		//弧長 = 半径 * 中心角
		Double st_kyu_kyori2 = R * 2 * st_kakudo2;
		
		//終点〜渡し弧中心間の弧長などが線形間隔(W）よりも長い場合は、渡し弧方向角を180°足して計算しなおす。
		if ((st_kyu_kyori > W) || (st_kyu_kyori2 > W) ){
			// Takes the opposite point on the same circle, kept in [0, 360).
			user_to_cent += 180.0;
			if(user_to_cent >= 360.0 )
				user_to_cent -= 360.0;
			//中心座標算出
			cent_x2 = (Double)(Math.cos(Math.toRadians(user_to_cent)) * R ) + cent_x1;
			cent_y2 = (Double)(Math.sin(Math.toRadians(user_to_cent)) * R ) + cent_y1;
			//渡し弧中心-ターゲット間の距離
			kyu_center_kyori = this.kyori(tx, ty, cent_x2, cent_y2);
			//渡し弧中心-始点間の中心角を求める
			st_center_kyori_half = this.kyori(cx, cy, cent_x2, cent_y2) / 2;
			//sinθ=y/r -> θ=asin(y/r)・・・中心角を求める。
			st_kakudo = Math.asin(st_center_kyori_half / R);
			//弧長 = 半径 * 中心角
			st_kyu_kyori = R * 2 * st_kakudo;
			//終点〜渡し弧中心の距離を求める
			st_center_kyori_half2 = this.kyori(x3, y3, cent_x2, cent_y2) / 2;
			//sinθ=y/r -> θ=asin(y/r)・・・中心角を求める。
			st_kakudo2 = Math.asin(st_center_kyori_half2 / R);
			//弧長 = 半径 * 中心角
			st_kyu_kyori2 = R * 2 * st_kakudo2;
			//もう一度カーブが線形間隔よりも長い場合は、空の結果を返す
			if ((st_kyu_kyori > W) || (st_kyu_kyori2 > W) )
				return sui_cro_H;
		}
		
		//測点〜測点間の角度
		Double kan_cent_kakudo_s = 0.0,kan_cent_kakudo_kyu = 0.0,rosen_kakudo_s = 0.0;
		kan_cent_kakudo_s = Common.houkou(cent_x2, cent_y2, tx,  ty);
		kan_cent_kakudo_kyu = Common.houkou(cent_x2, cent_y2, cx,  cy);
		// Angle of the target relative to the start, seen from the center, wrapped to [0, 360).
		// Under 180 is stored as left (0.0).
		rosen_kakudo_s = kan_cent_kakudo_s - kan_cent_kakudo_kyu;
		//角度がマイナス値の場合は360加える。
		if(rosen_kakudo_s < 0)
			rosen_kakudo_s += 360.0;
		else
			if(rosen_kakudo_s >= 360.0)
				rosen_kakudo_s -= 360.0;
		if (rosen_kakudo_s < 180.0){
			//左カーブ
			sui_cro_H.put("RL",0.0);
		}else{
			//右カーブ
			sui_cro_H.put("RL",1.0);
		}
		sui_cro_H.put("center_x",cent_x2);
		sui_cro_H.put("center_y",cent_y2);
		sui_cro_H.put("kyu_center_kyori",kyu_center_kyori);
		// Stored as L plus the start arc.
		sui_cro_H.put("st_kyu_kyori",L + st_kyu_kyori);
		return sui_cro_H;
	}
	
	
	/**
	 *クロソイド曲線上のX座標を求める
	 * @param L 曲線長
	 * @param Ls クロソイド長
	 */
	public static Double crosoid_x(Double L,Double Ls){
		Double crosoid_x = 0.0;
		// Series in L/Ls, so Ls must be nonzero. Example: L = Ls = 10 gives 10 × 0.975288 ≈
		// 9.7529.
		crosoid_x = (1.0 - Math.pow(L , 2) / 40.0 / Math.pow(Ls, 2) + Math.pow(L, 4) / 3456.0 / Math.pow(Ls, 4) - Math.pow(L, 6) / 599040.0 / Math.pow(Ls, 6) + Math.pow(L, 8) / 175472640.0 / Math.pow(Ls, 8)  ) * L;
		return crosoid_x;
	}

	/**
	 *クロソイド曲線上のY座標を求める
	 * @param L 曲線長
	 * @param Ls クロソイド長
	 */
	public static Double crosoid_y(Double L,Double Ls){
		Double crosoid_y = 0.0;
		// Example: L = Ls = 10 gives 100/60 × 0.982284 ≈ 1.6371.
		crosoid_y = ( 1.0 - Math.pow(L, 2) / 56.0 / Math.pow(Ls, 2) + Math.pow(L, 4) / 7040.0 / Math.pow(Ls, 4) - Math.pow(L, 6) / 1612800.0 / Math.pow(Ls, 6) + Math.pow(L, 8) / 588349440.0 / Math.pow(Ls, 8)  ) * (Math.pow(L, 2) / 6 / Ls);
		return crosoid_y;
	}
	 
	/**
	* クロソイド 角度（弧長と半径から）
	* @param Ls 弧長
	* @param Lsel 基準の角度
	* @param R 半径
	* @param RL カーブ方向(0で減算)
	* @return 0～360度に収めた角度
	*/
	 public Double crosoid_kakudo1(Double L, Double L0, Double Ls, Double Lsel, Double R, int RL){
		 Double crosoid_kakudo1 = 0.0;
		 // Ls/(2R) radians in degrees, negated for RL 0. Example: Ls 50, R 100 gives 14.32°.
		 crosoid_kakudo1 = Ls / 2.0 / R * 180 / Math.PI * ((RL == 0) ? -1 : 1);
		 crosoid_kakudo1 = crosoid_kakudo1 + Lsel;
		 
		 // Wraps only once, so the result is in [0, 360) only when the sum lies in [−360, 720).
		 if(crosoid_kakudo1 < 0)
			 crosoid_kakudo1 = crosoid_kakudo1 + 360;
		 else if(crosoid_kakudo1 >= 360)
			 crosoid_kakudo1 = crosoid_kakudo1 - 360;

		 
		return crosoid_kakudo1;
	}

	/**
	* クロソイド 角度（XY座標から）
	* @param crosoid_xy X座標
	* @param crosoid_yz Y座標
	* @param of 基準の角度
	* @param RL カーブ方向(0で減算)
	* @return 0～360度に収めた角度
	*/
	 public Double crosoid_kakudo2(Double crosoid_xy, Double crosoid_yz, Double R, Double of, Double crosoid_kakudo2, int RL){
		 crosoid_kakudo2 = 0.0;
		 // atan returns (−90°, 90°), so the quadrant is not recovered, and the incoming
		 // crosoid_kakudo2 is ignored. Example: x 9.7529, y 1.6371 gives 9.53°.
		 crosoid_kakudo2 = Math.atan(crosoid_yz / crosoid_xy) * 180 / Math.PI * ((RL == 0) ? -1 : 1);
		 crosoid_kakudo2 = crosoid_kakudo2 + of;
		 if(crosoid_kakudo2 < 0)
			 crosoid_kakudo2 = crosoid_kakudo2 + 360;
		 else if(crosoid_kakudo2 >= 360)
			 crosoid_kakudo2 = crosoid_kakudo2 - 360;
		return crosoid_kakudo2;
	}

	/**
	 * 路線縦断の追加距離順で最初と最後の座標IDを取得する
	 * @param context
	 * @param genba_id 現場ID
	 * @return Hashtable(KEY:first_id,last_id)
	 */
	public Hashtable<String, Integer> get_rosen_VCL_SL_ID(Context context, int genba_id){
		Hashtable<String, Integer> ht = new Hashtable<String, Integer>();
		clsSQLite lite = new clsSQLite(context, "SOKURYOU.db", 1);
		try {
			lite.DBOpen();
			// Multiplying by 1.0 makes text distances sort numerically, so '10' comes after '9'.
			Cursor c = lite.exeSelect("SELECT A.ZAHYOU_ID FROM m_rosen_judan as A LEFT JOIN d_zahyou as B ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id  WHERE a.genba_id = "
					+ genba_id + " ORDER BY tuika_kyori * 1.0 ASC ", new String[] {});
			if(!c.moveToFirst())
				return ht;
			// With one row, both keys get the same ID; with no rows the table stays empty.
			do{
				if(c.isFirst())
					ht.put("first_id", c.getInt(0));
				if(c.isLast())
					ht.put("last_id", c.getInt(0));
			}while(c.moveToNext());
			lite.CRclose(c);
		} catch (Exception e) {
			e.printStackTrace();
			// Shown on the given context, so call from the UI thread. The finally still closes the
			// database on every return.
			new AlertDialog.Builder(context).setTitle("エラー").setMessage(e.toString())
					.setPositiveButton("OK", null).create().show();
			return ht;
		} finally {
			if(lite != null)
				lite.DBclose();
		}
		return ht;
	}

	/**
	 * 路線縦断の追加距離順で最初と最後の座標IDを取得する
	 * @param db
	 * @param genba_id 現場ID
	 * @return Hashtable(KEY:first_id,last_id)
	 */
	public Hashtable<String, Integer> get_rosen_VCL_SL_ID(SQLiteDatabase db, int genba_id){
		Hashtable<String, Integer> ht = new Hashtable<String, Integer>();
		// The caller owns db; only the cursor is closed here.
		Cursor c = db.rawQuery("SELECT A.ZAHYOU_ID FROM m_rosen_judan as A LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID  WHERE A.GENBA_ID = "
				+ genba_id + " ORDER BY TUIKA_KYORI * 1.0 ASC ", new String[] {});
		for(boolean next = c.moveToFirst(); next; next = c.moveToNext()){
			if(c.isFirst())
				ht.put("first_id", c.getInt(0));
			if(c.isLast())
				ht.put("last_id", c.getInt(0));
		}
		c.close();
		return ht;
	}

	/**
	 * 指定距離の計画高を算出
	 * @param db
	 * @param keitou_id 現場ID
	 * @param kyori 追加距離
	 * @param CL_center VCLを無視する座標ID
	 * @param accent_center VCLを無視する座標ID
	 * @param kijun_H クロソイド計算時の基準の高さ
	 * @param check
	 * @param clothlide 1の場合、VCL区間外はクロソイド区間として計算する
	 * @param kijun_kyori クロソイド計算時の基準の距離
	 * @return 計画高。求められない場合はnull
	 */
	public Double get_keikaku_H_center(SQLiteDatabase db,Integer keitou_id,Double kyori,int CL_center,int accent_center,double kijun_H,int check, int clothlide,double kijun_kyori){
		Double temp_calculation2 = 0.0;
		Double VCL_creater = 0.0,BEFORE_KOUBAI_creater = 0.0,AFTER_KOUBAI_creater = 0.0,near_center_kyori_creater = 0.0;
		Double VCL_creater2 = 0.0,BEFORE_KOUBAI_creater2 = 0.0,AFTER_KOUBAI_creater2 = 0.0,far_center_kyori_creater = 0.0;
		Double KEIKAKU_H_creater = null,KEIKAKU_H_creater2 = null;
		String sql = "";
		try {
			//一番近い手前の中心座標を検索する
			sql = "SELECT DISTINCT A.KEIKAKU_DAKA ,A.ZAHYOU_ID , B.TUIKA_KYORI*1.0 ,A.VCL ,A.BEFORE_KOUBAI ,A.AFTER_KOUBAI, B.KANMURI_id FROM m_rosen_judan as A "
					+ " INNER JOIN d_zahyou as B ON A.genba_id = B.genba_id AND A.zahyou_id = B.zahyou_id "
					+ "  WHERE A.genba_id = " + keitou_id
					+ "  AND B.rcl LIKE '中' "
					+ " AND (B.TUIKA_KYORI * 1.0) = ( "
					+ " SELECT MAX(B.TUIKA_KYORI*1.0) FROM m_rosen_judan as A "
					+ " INNER JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "
					+ "  WHERE A.GENBA_ID = "
					+ keitou_id
					+ " AND (B.TUIKA_KYORI * 1.0) <= ("
					+ kyori + " * 1.0) AND B.rcl LIKE '中' )";
			Cursor c = db.rawQuery(sql, new String[] {  });
			// Runs at most once because of the break. When several rows share the nearest
			// distance, the last row read wins.
			while(c.moveToFirst()){
				do{
					KEIKAKU_H_creater = c.getDouble(0);
					near_center_kyori_creater  = c.getDouble(2);
					// VCL is forced to 0 for the two excluded IDs and for non-numeric values,
					// which empties that point's curve window.
					VCL_creater = (c.getInt(1) == CL_center || c.getInt(1) == accent_center) ? 0.0 : (check_double(c.getString(3))) ? c.getDouble(3) : 0.0;
					BEFORE_KOUBAI_creater = (check_double(c.getString(4))) ? c.getDouble(4) : 0.0;
					AFTER_KOUBAI_creater = (check_double(c.getString(5))) ? c.getDouble(5) : 0.0;
				}while(c.moveToNext());
				break;
			}
			c.close();
			//一番近い先の中心座標を検索する
			sql = 	"SELECT DISTINCT A.KEIKAKU_DAKA ,A.ZAHYOU_ID , B.TUIKA_KYORI*1.0 ,A.VCL ,"
					+ "A.BEFORE_KOUBAI ,A.AFTER_KOUBAI , B.KANMURI_id FROM m_rosen_judan as A "
					+ " INNER JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "
					+ "  WHERE A.genba_id = " + keitou_id
					+ "  AND B.rcl LIKE '中' "
					+ " AND (B.TUIKA_KYORI * 1.0) = ( "
					+ "  SELECT MIN(B.TUIKA_KYORI*1.0) FROM m_rosen_judan as A "
					+ " INNER JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "
					+ "  WHERE A.GENBA_ID = " + keitou_id
					+ " AND (B.TUIKA_KYORI * 1.0) > (" + kyori
					+ " * 1.0) AND B.rcl LIKE '中' )";
			Cursor c2 = db.rawQuery(sql, new String[] {});
			while(c2.moveToFirst()){
				do{
					KEIKAKU_H_creater2 = c2.getDouble(0);
					far_center_kyori_creater  = c2.getDouble(2);
					VCL_creater2 = (c2.getInt(1) == CL_center || c2.getInt(1) == accent_center) ? 0.0 : (check_double(c2.getString(3))) ? c2.getDouble(3) : 0.0;
					BEFORE_KOUBAI_creater2 = (check_double(c2.getString(4))) ? c2.getDouble(4) : 0.0;
					AFTER_KOUBAI_creater2 = (check_double(c2.getString(5))) ? c2.getDouble(5) : 0.0;
				}while(c2.moveToNext());
				break;
			}
			c2.close();
			//距離を小数点以下3桁に四捨五入
			kyori = new BigDecimal(kyori).setScale(3, RoundingMode.HALF_UP).doubleValue();
			if((KEIKAKU_H_creater == null) || (KEIKAKU_H_creater2 == null)){
				// Past the last center point only an exact hit on that point yields a height; any
				// other missing neighbour gives null.
				if(KEIKAKU_H_creater2 == null && (near_center_kyori_creater.equals(kyori)))
					return KEIKAKU_H_creater;
				return null;
			}
			Double VCL2 = 0.0,VCL1 = 0.0,VCL_center2 = 0.0,VCL_center1 = 0.0;
			if((VCL_creater != null)){
				VCL2 = near_center_kyori_creater - VCL_creater / 2.0;
				VCL1 = near_center_kyori_creater + VCL_creater / 2.0;
			}
			if((VCL_creater2 != null)){
				VCL_center2 = far_center_kyori_creater - VCL_creater2 / 2.0;
				VCL_center1 = far_center_kyori_creater + VCL_creater2 / 2.0;
			}
			// Windows are open intervals centred on each point. A distance exactly on a window
			// edge, or any distance when VCL is 0, falls to case 0. The near window is tested
			// first when both overlap.
			int VCL_check = (kyori > VCL2 && kyori < VCL1) ? 1 : (kyori > VCL_center2 && kyori < VCL_center1) ? 2 : 0;
			switch(VCL_check){
			//いずれのVCL区間でもない場合
			case 0:
				temp_calculation2 = KEIKAKU_H_creater + AFTER_KOUBAI_creater * (kyori - near_center_kyori_creater) / 100.0;
				// With clothlide 1 the straight-grade result is dropped and the clothoid lookup
				// below is used instead.
				if(clothlide != 1)
					return temp_calculation2;
				break;
			//手前の中心座標のVCL区間内
			case 1:
				// Inside the near point's vertical curve, which starts at VCL2 = center − VCL/2.
				// The first two terms add up to BEFORE grade × (kyori − center); the last is the
				// parabola. Example: VCL 40, grades +2 and −2 percent, kyori at the center 100:
				// VCL2 = 80, height = H − 4/8000 × 20² = H − 0.2.
				return KEIKAKU_H_creater + (VCL2 - near_center_kyori_creater) * (BEFORE_KOUBAI_creater / 100.0) + (kyori - VCL2) * (BEFORE_KOUBAI_creater / 100.0) + (AFTER_KOUBAI_creater - BEFORE_KOUBAI_creater) / 200.0 / VCL_creater * Math.pow(kyori - VCL2, 2.0);
			//先の中心座標のVCL区間内
			case 2:
				return KEIKAKU_H_creater2 + (VCL_center2 - far_center_kyori_creater) * (BEFORE_KOUBAI_creater2 / 100.0) + (kyori - VCL_center2) * (BEFORE_KOUBAI_creater2 / 100.0) + (AFTER_KOUBAI_creater2 - BEFORE_KOUBAI_creater2) / 200.0 / VCL_creater2 * Math.pow(kyori - VCL_center2, 2.0);
			default:
				return temp_calculation2;
			}
			//クロソイド区間：前後の縦断区分の座標を検索して基準の高さから計算する
			sql = "SELECT DISTINCT B.TUIKA_KYORI * 1.0 FROM  d_zahyou as B   "
					+ "  WHERE B.genba_id = " + keitou_id
					+ " AND (B.TUIKA_KYORI * 1.0) >= (" + kyori
					+ " * 1.0) AND B.rcl LIKE '中' AND B.judan_type = 2 order by B.TUIKA_KYORI*1.0 asc LIMIT 0,1 ";
			// The nearest type-2 point at or after kyori becomes the upper bound. If there is
			// none, the near center distance from above stays.
			Cursor c3 = db.rawQuery(sql, new String[] {});
			for(boolean next = c3.moveToFirst(); next; next = c3.moveToNext()){
				near_center_kyori_creater = c3.getDouble(0);
			}
			c3.close();
			sql = "SELECT DISTINCT B.TUIKA_KYORI * 1.0 FROM  d_zahyou as B   "
					+ "  WHERE B.genba_id = " + keitou_id
					+ " AND (B.TUIKA_KYORI * 1.0) <= (" + kyori
					+ " * 1.0) AND B.rcl LIKE '中' AND B.judan_type = 1 order by B.TUIKA_KYORI*1.0 desc LIMIT 0,1 ";
			// The nearest type-1 point at or before kyori becomes the lower bound, with the same
			// fallback.
			Cursor c4 = db.rawQuery(sql, new String[] {});
			for(boolean next = c4.moveToFirst(); next; next = c4.moveToNext()){
				far_center_kyori_creater = c4.getDouble(0);
			}
			c4.close();
			sql = "SELECT DISTINCT A.KEIKAKU_DAKA ,A.ZAHYOU_ID , B.TUIKA_KYORI*1.0 ,A.VCL ,"
					+ "A.BEFORE_KOUBAI ,A.AFTER_KOUBAI , B.KANMURI_id FROM m_rosen_judan as A "
					+ " INNER JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID  "
					+ "  WHERE A.genba_id = " + keitou_id
					+ "  AND B.rcl LIKE '中' "
					+ "  AND (B.TUIKA_KYORI * 1.0) <= (" + near_center_kyori_creater + " * 1.0) "
					+ "  AND (B.TUIKA_KYORI * 1.0) >= (" + far_center_kyori_creater + " * 1.0) ";
			Cursor c5 = db.rawQuery(sql, new String[] {});
			// Every point between the bounds overwrites the values, so the last row returned wins.
			for(boolean next = c5.moveToFirst(); next; next = c5.moveToNext()){
				VCL_creater2 = (c5.getInt(1) == CL_center || c5.getInt(1) == accent_center) ? 0.0 : (check_double(c5.getString(3))) ? c5.getDouble(3) : 0.0;
				BEFORE_KOUBAI_creater2 = (check_double(c5.getString(4))) ? c5.getDouble(4) : 0.0;
				AFTER_KOUBAI_creater2 = (check_double(c5.getString(5))) ? c5.getDouble(5) : 0.0;
			}
			c5.close();
			Double sa_kyori = kyori - kijun_kyori;
			// Measured from kijun_kyori, not from a point found above; a VCL of 0 leaves a
			// straight grade.
			return VCL_creater2 == 0.0 ? kijun_H + sa_kyori * (BEFORE_KOUBAI_creater2 / 100.0)
					: kijun_H + sa_kyori * (BEFORE_KOUBAI_creater2 / 100.0) + (AFTER_KOUBAI_creater2 - BEFORE_KOUBAI_creater2) / (VCL_creater2 * 200.0) * sa_kyori * sa_kyori;
		} catch (Exception e) {
			// The builder takes this object as its Context. The method then returns
			// temp_calculation2 (0.0 or the straight-grade value), not null.
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("エラー");
			ad.setMessage("計算できませんでした。\n\n"+e.toString());
			ad.setPositiveButton("OK",null);
			ad.create();
			ad.show();
		}
		return temp_calculation2;
	}

}
