package common;

import activity.android.dao.GenbaDao;
import activity.android.dao.RosenDao;
import activity.android.data.GenbaData;
import activity.android.data.RosenData;
import android.database.Cursor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Common extends TwoByteToOneByte {

	/*------------------2辺とその間の角度から残りの辺を求める--------------------------*/
	public static BigDecimal fncCalcHenABByCos(BigDecimal AHen,BigDecimal BHen,BigDecimal Cos){
		BigDecimal retValue;

		//角度をラジアン変換
		BigDecimal CosRad = Cos.multiply(BigDecimal.valueOf(Math.PI)).divide(BigDecimal.valueOf(180),10,BigDecimal.ROUND_HALF_UP);
	
		// This is the law of cosines with the angle in degrees. For example, sides 3 and 4 at 90
		// give 5.
		retValue = BigDecimal.valueOf(Math.sqrt((AHen.pow(2).add(BHen.pow(2))).subtract(BigDecimal.valueOf(2).multiply(AHen).multiply(BHen).multiply(BigDecimal.valueOf(Math.cos(CosRad.doubleValue())))).doubleValue()));
		
		return retValue;
	}
	
	/*------------------3辺から角度（ラジアン）を求める--------------------------*/
	public static BigDecimal fncCalc3HenToRadianByCos(BigDecimal AHen,BigDecimal BHen,BigDecimal CHen){
		BigDecimal retValue;

		// This is the law of cosines solved for the angle between AHen and BHen. A ratio outside
		// [-1, 1] makes acos return NaN, which BigDecimal.valueOf rejects. A zero side makes the
		// divide throw.
		retValue = BigDecimal.valueOf(Math.acos(((AHen.pow(2).add(BHen.pow(2))).subtract(CHen.pow(2))).divide(BigDecimal.valueOf(2).multiply(AHen).multiply(BHen),10,BigDecimal.ROUND_HALF_UP).doubleValue()));
		
		return retValue;
	}
	
	/*------------------2点間の距離を求める--------------------------*/
	public static BigDecimal fncCalcHenABByPoint(BigDecimal _XPoint1,BigDecimal _YPoint1,BigDecimal _XPoint2,BigDecimal _YPoint2){
		BigDecimal retValue;
		BigDecimal wBHen = _XPoint2.subtract(_XPoint1);
		BigDecimal wCHen = _YPoint2.subtract(_YPoint1);
		
		retValue = BigDecimal.valueOf(Math.sqrt((wBHen.pow(2).add(wCHen.pow(2))).doubleValue()));
		
		return retValue;
	}
	
	/*------------------精度計算--------------------------*/
	public static String fncCalcPrecision(BigDecimal bun,BigDecimal bou){
		String retValue;
		BigDecimal Max_sisuu = BigDecimal.valueOf(9999999);
		
		// A denominator whose magnitude is below 0.0001 yields "∞" instead of dividing.
		if(Math.abs(bou.doubleValue()) < 0.0001){
			//分母が0の場合
			retValue = "∞";
		}else{
			// The ratio is rounded to a whole number, and signs are ignored.
			BigDecimal wochi = bun.abs().divide(bou.abs(), 0, BigDecimal.ROUND_HALF_UP);
			
			//上限以上は上限値で表示する
			if(wochi.compareTo(Max_sisuu) >= 0){
				retValue = Max_sisuu.toString() + "以上";
			}else{
				retValue = wochi.toString();
			}
		}
		
		
		return retValue;
	}

	/*------------------ベクトル計算--------------------------*/
	/**
	 * 点1から点2へのベクトルの角度（ラジアン）を求める
	 */
	public static BigDecimal fncCalcVector(BigDecimal _XPoint1,BigDecimal _YPoint1,BigDecimal _XPoint2,BigDecimal _YPoint2){
		BigDecimal retValue;
		BigDecimal XHen = _XPoint2.subtract(_XPoint1);
		BigDecimal YHen = _YPoint2.subtract(_YPoint1);
		
		// Near-vertical or zero-length vectors are resolved explicitly. Coincident points give 0.
		if(Math.abs(XHen.doubleValue()) < 0.0001){
			if(Math.abs(YHen.doubleValue()) < 0.0001){
				retValue = BigDecimal.valueOf(0.0);
			}else{
				if(YHen.compareTo(BigDecimal.valueOf(0))>0){
					retValue = BigDecimal.valueOf(fncDegreeToRadian(BigDecimal.valueOf(90)).doubleValue());
				}else{
					retValue = BigDecimal.valueOf(fncDegreeToRadian(BigDecimal.valueOf(-90)).doubleValue());
				}
			}
		}else{
			retValue = BigDecimal.valueOf(Math.atan2(YHen.doubleValue(),XHen.doubleValue()));
		}

		return retValue;
	}

	/*------------------度を弧度に--------------------------*/
	public static BigDecimal fncDegreeToRadian(BigDecimal _Degree){

		return _Degree.multiply(BigDecimal.valueOf(Math.PI)).divide(BigDecimal.valueOf(180),10,BigDecimal.ROUND_HALF_UP);
	}

	/*------------------弧度を度に--------------------------*/
	//負数はそのまま変換する
	public static BigDecimal fncRadianToDegree(BigDecimal _Radian){

		return fncRadianToDegree(_Radian,false);

	}
	
	/*------------------弧度を度に--------------------------*/
	//負数を+にするかどうか
	public static BigDecimal fncRadianToDegree(BigDecimal _Radian,boolean minus_OK){

		//負数の場合は＋にする
		if(minus_OK){
			// Adds 2π until the angle is non-negative. For example, -π/2 becomes 3π/2, which
			// converts to 270.
			while(_Radian.compareTo(BigDecimal.valueOf(0))< 0){
				_Radian = _Radian.add(BigDecimal.valueOf(2).multiply(BigDecimal.valueOf(Math.PI)));
			}

		}
		
		return _Radian.multiply(BigDecimal.valueOf(180)).divide(BigDecimal.valueOf(Math.PI),10,BigDecimal.ROUND_HALF_UP);
	}

	//指定距離の中心点の基準高と左右側角の高さを取得
	public Hashtable<String, Double> fncCalcHeight(clsSQLite dbhelper,Integer genba_id,Double kyori) throws Exception{
		Hashtable<String,Double> coridData = new Hashtable<String,Double>();
		List<String> bindParam = new ArrayList<String>();
		
		double center_H = 0;
		double pre_kyori = 0 ;
		double pre_h = 0;
		double left_h = 0;
		double right_h = 0;
		double left_kankaku = 0;
		double right_kankaku = 0;
		double left_haba = 0;
		double right_haba = 0;
		Double vcl ;
		Double tuika_kyori;
		Double keikaku_daka;
		Double before_koubai;
		Double after_koubai;
		int kyokusen_flg;
		
		Cursor cursor;
		String sql;
		Hashtable<String, Double> tuika_zahyou;
		
		//縦断の中心点レコードを距離順に取得
		sql = "";
		sql += "SELECT a.zahyou_id, a.vcl, b.tuika_kyori, a.keikaku_daka, a.before_koubai, a.after_koubai, b.kyokusen_flg ";
		sql += "FROM m_rosen_judan a ";
		sql += "  LEFT OUTER JOIN d_zahyou b ON b.genba_id = a.genba_id AND b.zahyou_id = a.zahyou_id ";
		sql += "WHERE a.genba_id = ? ";
		// Multiplying by 1.0 forces a numeric sort, so that a value like 100 does not sort before
		// 20 if distances are stored as text.
		sql += "ORDER BY b.tuika_kyori * 1.0 ";
		
		bindParam.add(String.valueOf(genba_id));
		cursor = dbhelper.exeSelect(sql, bindParam.toArray(new String[bindParam.size()]));
		
		
		while(cursor.moveToNext()){	
			tuika_kyori = dbhelper.getDouble("tuika_kyori", cursor);
			vcl = dbhelper.getDouble("vcl", cursor);
			keikaku_daka = dbhelper.getDouble("keikaku_daka", cursor);
			
			
			// The vertical curve spans vcl centred on the station. For example, tuika_kyori 100
			// and vcl 40 give edges 80 and 120.
			left_kankaku = tuika_kyori - vcl/2;
			right_kankaku = tuika_kyori + vcl/2;
			before_koubai = dbhelper.getDouble("before_koubai", cursor);
			after_koubai = dbhelper.getDouble("after_koubai", cursor);
			
			// The first row only seeds the segment start (pre_kyori, pre_h). If kyori lies beyond
			// the last row's right edge, no break occurs and center_H stays 0.
			if(!cursor.isFirst()){
				if(kyori <= right_kankaku){
					
					//対象の距離が左側角より左
					if(kyori <= left_kankaku){
						//縦断曲線にかからない場合
						center_H = pre_h + before_koubai * (kyori - pre_kyori)/100;
						
					}else{
						// Inside the curve, the height is the straight grade up to the left edge,
						// plus the grade beyond it, minus the parabolic correction. Gradients are
						// percentages, which is why the values are divided by 100.
						center_H = pre_h + 
								before_koubai * (left_kankaku - pre_kyori)/100 + 
								before_koubai * (kyori - left_kankaku)/100 -
								 
								((before_koubai - after_koubai)/(2 * (vcl * 100))) * 
								(kyori - left_kankaku) * (kyori - left_kankaku);
					}
					break;
				}
			}
			pre_kyori = tuika_kyori;
			pre_h = keikaku_daka;
		}
		cursor.close();
		
		//断面幅のセット
		ArrayList<GenbaData> genbaDatas = new ArrayList<GenbaData>();
		GenbaDao.readRow(dbhelper, genbaDatas, genba_id);
		// get(0) requires at least one row for this genba_id.
		double dan_haba = genbaDatas.get(0).getKankaku();
		ArrayList<RosenData> rosen_datas = new ArrayList<RosenData>();
		RosenDao.read(dbhelper,rosen_datas, genba_id);
		int f_kakufuku_keisan_flg = rosen_datas.get(0).getKakufukuKeisanFlg();
		left_haba = rosen_datas.get(0).getLeftHaba();
		right_haba = rosen_datas.get(0).getRightHaba();
		tuika_zahyou = dbhelper.get_tuika_zahyou(genba_id, kyori, dan_haba, 0.0, 0.0);
		kyokusen_flg = tuika_zahyou.get("kyokusen_flg").intValue();
		
		// 段端計算マトリックスKeikaku_H_oudanをセット
		Hashtable<String, Double> keikaku_H_oudan = get_keikaku_H_oudan(dbhelper.GetDataBase(), genba_id, kyori);
		
		// 角袋計算マトリックスfKeikaku_H_kakufukuをセット
		Hashtable<String, Double> keikaku_H_kakufuku = get_keikaku_H_kakufuku(dbhelper.GetDataBase(), genba_id, kyori, kyokusen_flg, f_kakufuku_keisan_flg);
		
		// 左右角袋の幅を設定
		left_haba = left_haba + keikaku_H_kakufuku.get("LEFT").doubleValue();
		right_haba = right_haba + keikaku_H_kakufuku.get("RIGHT").doubleValue();
		
		
		//左右の高さの計算
		left_h = center_H + left_haba * keikaku_H_oudan.get("LEFT").doubleValue()/100;
		right_h = center_H + right_haba * keikaku_H_oudan.get("RIGHT").doubleValue()/100;
		
		coridData.put("center_H", center_H);
		coridData.put("left_H", left_h);
		coridData.put("right_H", right_h);
		
		//断面幅（角袋込み）
		coridData.put("left_haba", left_haba);
		coridData.put("right_haba", right_haba);
		
		return coridData;
	}
	
	
	/**
	 * 
	 * @param _Keta 切り捨て後の小数桁数
	 * @param _sonohukuRetu 対象の値
	 * @return
	 */
	public double myRoundDown(int _Keta,double _sonohukuRetu){
		
		// Rounding to 10 places first removes binary noise before truncating. new BigDecimal(0.3)
		// is 0.29999…, which truncates to 0.2 at one digit; after the first rounding it truncates
		// to 0.3.
		return new BigDecimal(_sonohukuRetu).setScale(10,BigDecimal.ROUND_HALF_UP).setScale(_Keta, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public int myRoundDown(double _sonohukuRetu){
		
		// ROUND_DOWN truncates toward zero, so -2.7 gives -2.
		return new BigDecimal(_sonohukuRetu).setScale(10,BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_DOWN).intValue();
	}

	
}
