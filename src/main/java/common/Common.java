/*
 * Shared helpers for a surveying app: bearing and distance geometry, width offsets along straight,
 * circular and clothoid alignment segments, degree–minute–second conversions, and SQLite lookups
 * keyed by genba_id over tables such as d_zahyou, m_kanmuri, m_rosen and m_rosen_info.
 * get_tuika_zahyou and get_tuika_zahyou2 find the alignment points on either side of a chainage
 * and dispatch by kyokusen_flg to haba_choku, haba_tankyoku or haba_crosoid_matome.
 * get_suisen_zahyou does the inverse through sui_choku, sui_tan or sui_cro_matome. Context
 * overloads open and close SOKURYOU.db themselves, while SQLiteDatabase overloads leave the
 * connection to the caller. Failures mostly surface as AlertDialogs.
 */
package common;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;
import activity.android.dao.ZahyouDao;
import activity.android.data.Zahyou;
import activity.android.data.ZahyouList;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.data.ZahyouData;
import activity.android.data.RosenData;
import activity.android.dao.TrialLimitInfoDao;
import activity.sokuryouV2.SiteOpenActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import java.io.Serializable;
import java.util.HashMap;
import activity.android.dao.GenbaDao;
import activity.android.data.GenbaData;
import java.util.List;

/**
 * Several error paths build an AlertDialog.Builder from this or Common.this, so Common must be a
 * Context subclass by way of TwoByteToOneByte. No fields are declared here, and each helper works
 * only from its arguments and the database.
 */
public class Common extends TwoByteToOneByte {
	
	//指定の桁数と小数点以下の桁数を比べ、大きい方を返す
	public Integer yukou_joujo(Integer keta, Double val){
		// Counts decimal places from the text of Double.toString. 1.25 counts 2, and 3.0 counts 1
		// because its text is "3.0". A value printed in exponent form counts the whole tail after
		// the point, so "1.0E-5" gives 4. A null val throws here, before the try.
		String[] str_array = val.toString().split("\\.");
		Integer val_keta = 0;
		// NaN and Infinity print without a '.', so the split yields one element. Indexing [1] then
		// throws, and the catch turns the count into 0.
		try{val_keta = str_array[1].length();}
		catch (Exception e) {
			val_keta = 0;
		}
		if(keta > val_keta){
			return keta;
		}
		return val_keta;
	}
	
	public Integer get_shousu_keta(Double val){
		String[] str_array = val.toString().split("\\.");
		Integer keta =0;
		try{keta = str_array[1].length();}
		catch (Exception e) {
			keta = 0;
		}
		return keta;
	}
	
	public static boolean check_double(String val){
		boolean ret = true;
		try{
			Double.parseDouble(val);
		}catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	public static boolean check_int(String val){
		boolean ret = true;
		try{
			Integer.parseInt(val);
		}catch (Exception e) {
			ret = false;
		}
		return ret;
	}	

    public String choku_kyori_zahyou(Double SPOINTX,Double SPOINTY,
    		Double WARIHAN1_X,Double WARIHAN1_Y,Double HANKEI)
    {
    				   
    				Double Y2 = 0.0;
    				Double X2 = 0.0;
    				ArrayList<Double> return_data = new ArrayList<Double>();	  //返す値を格納	
    				
    				X2 = SPOINTX + HANKEI*Math.cos(Math.toRadians(houkou(SPOINTX,SPOINTY,WARIHAN1_X,WARIHAN1_Y)));	
    				Y2 = SPOINTY + HANKEI*Math.sin(Math.toRadians(houkou(SPOINTX,SPOINTY,WARIHAN1_X,WARIHAN1_Y)));	
    				
    				return_data.add(X2);
    				return_data.add(Y2);	
    				return ((X2) + "," + (Y2));	
    }   
   
    //* 2点間の方向を出す*//
    public static double houkou(double x1 ,double y1 ,double x2 ,double y2){
    	Double kyori = x2 - x1;	
    	Double basu = y2 - y1;	
    	Double angle = 0.0;	
    	Double Pi = Math.PI;	
    	if (kyori == 0){
    	
    		//kyoriが０ ← ０わり回避
    		if(basu >= 0){
    			angle = 90.0;
    		}else{
    			angle = -90.0;
    		}	
    	}else{
    		angle = Math.atan((basu / kyori)) * 180 / Pi;
    	}	
    	Double ret = 0.0;	
    	
    	if (kyori >= 0){
    		if (basu >= 0){
    			ret = angle;
    		}else{
    			ret = angle + 360;
    		}	
    	}else{
    		ret = angle + 180;
    	}	
    	return ret;
    }

    //* 2点間の距離出力*//
    public double kyori(double x1 , double y1 , double x2 , double y2){
    	Double ret = 0.0;
    	Double distance_x = x2 - x1;	
    	Double distance_y = y2 - y1;	
    	ret = Math.pow((Math.pow(distance_x, 2) + Math.pow(distance_y, 2)), 0.5);	
    	return (ret);
    }
    public double kyori(double x1 , double y1 , double x2 , double y2 ,
    		int scale,RoundingMode mode){
    	Double ret = 0.0;
    	Double distance_x = x2 - x1;	
    	Double distance_y = y2 - y1;	
    	ret = Math.pow((Math.pow(distance_x, 2) + Math.pow(distance_y, 2)), 0.5);
    	BigDecimal bigdec = new BigDecimal(ret);
    	
    	bigdec = bigdec.setScale(scale,mode);
    	
    	return (bigdec.doubleValue());
    }
    
    /*
	 	//　2つの円の交点のＸ座標を計算する関数
	 	sSPOINTX   ←　1つ目の円の中心のＸ座標
	 	sSPOINTY   ←　1つ目の円の中心のＹ座標
	 	sRADIUS    ←　1つ目の円の半径
	 	sEPOINTX   ←　2つ目の円の中心のＸ座標
	 	sEPOINTY   ←　2つ目の円の中心のＹ座標
	 	tmp_hankyo ←　2つ目の円の半径
	 	kyoukaku   ←　180を超える場合は2つ目の円の中心から計算する
	*/
	public double kouhou_x(Double sSPOINTX, Double sSPOINTY, Double sRADIUS,
              Double sEPOINTX, Double sEPOINTY, Double tmp_hankyo,
              Double kyoukaku){
		
		Double kyori = 0.0;	
		Double mHOUKOU = 0.0;	
		Double sHOUKOU_NEW = 0.0;	
		Double red = 0.0;	
		Double kHOUKOU_NEW = 0.0;	
		Double cos_kaku = 0.0;	
		Double sts_x = 0.0;
		
				  
				mHOUKOU = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
				kyori = kyori(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);

				 cos_kaku = Math.acos( (Math.pow(sRADIUS,2) + Math.pow(tmp_hankyo,2) - Math.pow(kyori,2))
						 / (2 * sRADIUS * tmp_hankyo) ) * 180 / Math.PI;
				if (kyoukaku > 180){
					sHOUKOU_NEW = houkou(sEPOINTX,sEPOINTY,sSPOINTX,sSPOINTY);
					 red = cos_kaku - 180;
					 red = Math.abs(red - 180);
					 cos_kaku = Math.acos( (Math.pow(kyori,2) + Math.pow(tmp_hankyo,2) - Math.pow(sRADIUS,2))
							 / (2 * kyori * tmp_hankyo) ) * 180 / Math.PI;
						kHOUKOU_NEW = sHOUKOU_NEW + cos_kaku;
						sts_x = sEPOINTX + tmp_hankyo * Math.cos(Math.toRadians(kHOUKOU_NEW));
				}else{
					sHOUKOU_NEW = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
					kHOUKOU_NEW = Math.acos( (Math.pow(kyori,2) + Math.pow(sRADIUS,2) - Math.pow(tmp_hankyo,2))
							/ (2 * kyori * sRADIUS) ) * 180 / Math.PI;
				sts_x = sSPOINTX + sRADIUS * Math.cos(Math.toRadians(sHOUKOU_NEW + kHOUKOU_NEW)) ;
				}
				return sts_x;
	}
	

	//　2つの円の交点のＹ座標を計算する関数（引数はkouhou_xと同じ）
	public double kouhou_y(Double sSPOINTX, Double sSPOINTY, Double sRADIUS,
		      Double sEPOINTX, Double sEPOINTY, Double tmp_hankyo,
		      Double kyoukaku){
		
		Double kyori = 0.0;
		Double mHOUKOU = 0.0;
		Double sHOUKOU_NEW = 0.0;
		Double red = 0.0;
		Double cos_kaku = 0.0;
		Double kHOUKOU_NEW = 0.0;
		Double sts_y = 0.0;
		
				  
				mHOUKOU = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
				kyori = kyori(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);

				 cos_kaku = Math.acos( (Math.pow(sRADIUS,2) + Math.pow(tmp_hankyo,2) - Math.pow(kyori,2))
						 / (2 * sRADIUS * tmp_hankyo) ) * 180 / Math.PI;
				if (kyoukaku > 180){
					sHOUKOU_NEW = houkou(sEPOINTX,sEPOINTY,sSPOINTX,sSPOINTY);
					 red = cos_kaku - 180;
					 red = Math.abs(red - 180);
					 cos_kaku = Math.acos( (Math.pow(kyori,2) + Math.pow(tmp_hankyo,2) - Math.pow(sRADIUS,2))
							 / (2 * kyori * tmp_hankyo) ) * 180 / Math.PI;
						kHOUKOU_NEW = sHOUKOU_NEW + cos_kaku;
						sts_y = sEPOINTY + tmp_hankyo * Math.sin(Math.toRadians(kHOUKOU_NEW)); 
			 	}else{
					sHOUKOU_NEW = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
					kHOUKOU_NEW = Math.acos( (Math.pow(kyori,2) + Math.pow(sRADIUS,2) - Math.pow(tmp_hankyo,2))
							/ (2 * kyori * sRADIUS) ) * 180 / Math.PI;
					sts_y = sSPOINTY + sRADIUS * Math.sin(Math.toRadians(sHOUKOU_NEW + kHOUKOU_NEW));
			}
				return sts_y;
		
	}
	
	//　2つの円の交点での交角を計算する関数（引数はkouhou_xと同じ）
	public double kouhou_kyoukaku(Double sSPOINTX, Double sSPOINTY, Double sRADIUS,
		      Double sEPOINTX, Double sEPOINTY, Double tmp_hankyo,
		      Double kyoukaku){
		Double kyori = 0.0;
		Double red = 0.0;
		Double cos_kaku = 0.0;
		
		kyori = kyori(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
		cos_kaku = Math.acos( (Math.pow(sRADIUS,2) + Math.pow(tmp_hankyo,2) - Math.pow(kyori,2))
				 / (2 * sRADIUS * tmp_hankyo) ) * 180 / Math.PI;
		if (kyoukaku > 180){
			red = Math.abs(cos_kaku - 360);
		}else{
			red =cos_kaku;

	}
		return red;
	}
	/*
	 	//　b2から見たb1とb3の方向の差が180度を超える場合は1、それ以外は0を返す
	*/
	public static Integer kyokusen_houkou(Double b1x , Double b1y ,
				 Double b2x , Double b2y ,
				 Double b3x , Double b3y){
		Double tmp_1 = 0.0;
		Double tmp_2 = 0.0;
		
		tmp_1 = houkou(b2x, b2y, b1x, b1y);
		tmp_2 = houkou(b2x, b2y, b3x, b3y) - tmp_1;
		if(tmp_2 < 0){
			tmp_2 = tmp_2 + 360;
		}else{
			if(tmp_2 >= 360){
				tmp_2 = tmp_2 - 360;
			}
		}
		if(tmp_2 > 180){
			return 1;
		}
		return 0;
	}
	
	/*
	//--------------------------------------------------------------------------
			直線の幅指示から各値を計算する
			sHANKEI←始点から中心点までの距離
			sHABA_VAL←左に開く距離
			eHABA_VAL←右に開く距離
			sHELP_DATA←保存用
	//--------------------------------------------------------------------------		
	*/	
	
	public static Hashtable<String,Double> haba_choku(Double sSPOINTX,Double sSPOINTY,
	               Double sEPOINTX,Double sEPOINTY,Double sHANKEI,Double sHABA_VAL,
	               Double eHABA_VAL)
	{
	
		Double sHOUKOU = 0.0;
		Double tmp_houkou = 0.0;
		Double cx = 0.0;        //中心のＸ座標
		Double cy = 0.0;        //中心のＹ座標
		Double lx = 0.0;        //左側のＸ座標
		Double ly = 0.0;        //左側のＹ座標
		Double rx = 0.0;        //右側のＸ座標
		Double ry = 0.0;        //右側のＹ座標
		Hashtable<String,Double> sHELP_DATA = new Hashtable<String,Double>();
		
		sHOUKOU = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
	
		//中心の座標を計算する
			cx = sSPOINTX + sHANKEI*Math.cos(Math.toRadians(sHOUKOU));
			cy = sSPOINTY + sHANKEI*Math.sin(Math.toRadians(sHOUKOU));

			sHELP_DATA.put("center_x",cx);
			sHELP_DATA.put("center_y",cy);
		
		
		if(sHABA_VAL > 0){
			tmp_houkou = sHOUKOU + 90 - 180;
            if(tmp_houkou < 0){
                tmp_houkou = tmp_houkou + 360;
            }else{
                if (tmp_houkou > 360){
                	tmp_houkou = tmp_houkou - 360;
                }
            }
            lx = cx + sHABA_VAL*Math.cos(Math.toRadians(tmp_houkou));
            ly = cy + sHABA_VAL*Math.sin(Math.toRadians(tmp_houkou));

            sHELP_DATA.put("left_x",lx);
            sHELP_DATA.put("left_y",ly);
			
		}
		if(eHABA_VAL > 0){
			tmp_houkou = sHOUKOU + 270 - 180;
            if(tmp_houkou < 0){
            	tmp_houkou = tmp_houkou + 360;
            }else{
                if(tmp_houkou > 360){
                	tmp_houkou = tmp_houkou - 360;
                }
            }
            rx = cx + eHABA_VAL*Math.cos(Math.toRadians(tmp_houkou));
            ry = cy + eHABA_VAL*Math.sin(Math.toRadians(tmp_houkou));
            sHELP_DATA.put("right_x",rx);
            sHELP_DATA.put("right_y",ry);
		}
		return sHELP_DATA;	//計算用の値
	}

	
	/*
	'--------------------------------------------------------------------------
	'       単曲線の幅指示から各値を計算する
	'       sKYOKUSEN_MUKI←曲がる向き（0 / 1）
	'       tmp_hankyo←曲線の半径
	'       auxSLENGTH←始点からの曲線長
	'       HABAW←左に開く距離
	'       HABAE←右に開く距離
	'       sHELP_DATA←保存用
	'--------------------------------------------------------------------------
	*/
	public static Hashtable<String,Double> haba_tankyoku(Integer sKYOKUSEN_MUKI,Double sSPOINTX,Double sSPOINTY,
	                            Double sEPOINTX,Double sEPOINTY,Double tmp_hankyo,Double auxSLENGTH,Double HABAW,Double HABAE){

		Double dtm_kyori = 0.0;
		Double dtc_x = 0.0;
		Double dtc_y = 0.0;
		Double dte_x = 0.0;
		Double dte_y = 0.0;
		Hashtable<String,Double> sHELP_DATA = new Hashtable<String,Double>();

		Double tmp_houkou = 0.0;	//中心角の半分（度）
		Double dts_houkou = 0.0;
		Double dte_houkou = 0.0;

		try{
			tmp_houkou = auxSLENGTH / tmp_hankyo * 28.64788975654116;
			if(Double.isNaN(tmp_houkou)){
				tmp_houkou = 0.0;
			}
		}catch(Exception e){
			tmp_houkou = 0.0;
		}
		//始点から中心点までの弦の長さ
		dtm_kyori = tmp_hankyo * 2 * Math.sin(Math.toRadians(tmp_houkou));
		dts_houkou = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY) + tmp_houkou * (sKYOKUSEN_MUKI == 0 ? -1 : 1);
		if(dts_houkou < 0){
			dts_houkou = dts_houkou + 360;
		}else{
			if(dts_houkou > 360){
				dts_houkou = dts_houkou - 360;
			}
		}
		//============================================
		//中心点の座標を計算する
		//============================================
		//X座標の計算
		dtc_x = sSPOINTX + dtm_kyori * Math.cos(Math.toRadians(dts_houkou));
		//Ｙ座標の計算
		dtc_y = sSPOINTY + dtm_kyori * Math.sin(Math.toRadians(dts_houkou));

		sHELP_DATA.put("center_x",dtc_x);
		sHELP_DATA.put("center_y",dtc_y);

		//============================================
		//左側の座標を計算する
		//============================================
		if(HABAW > 0){
		dte_houkou = dts_houkou + tmp_houkou * (sKYOKUSEN_MUKI == 0 ? -1 : 1) - 90;
		if(dte_houkou < 0){
			dte_houkou = dte_houkou + 360;
		}else{
			if(dte_houkou > 360){
				dte_houkou = dte_houkou - 360;
			}
		}
		//X座標の計算
		dte_x = dtc_x + HABAW * Math.cos(Math.toRadians(dte_houkou));
		//Ｙ座標の計算
		dte_y = dtc_y + HABAW * Math.sin(Math.toRadians(dte_houkou));

		sHELP_DATA.put("left_x",dte_x);
		sHELP_DATA.put("left_y",dte_y);
		}

		//============================================
		//右側の座標を計算する
		//============================================
		if(HABAE > 0){
		    dte_houkou = dts_houkou + tmp_houkou * (sKYOKUSEN_MUKI == 0 ? -1 : 1) + 90;
		    if(dte_houkou < 0){
		    	dte_houkou = dte_houkou + 360;
		    }else{
		    	if(dte_houkou > 360){
		    		dte_houkou = dte_houkou - 360;
		    	}
		    }
		    //X座標の計算
		    dte_x = dtc_x + HABAE * Math.cos(Math.toRadians(dte_houkou));
		    //Ｙ座標の計算
		    dte_y = dtc_y + HABAE * Math.sin(Math.toRadians(dte_houkou));

		    sHELP_DATA.put("right_x",dte_x);
		    sHELP_DATA.put("right_y",dte_y);
	}
		return sHELP_DATA;	//計算用の値
	}

	/*
	'--------------------------------------------------------------------------
  	'       クロソイドの幅指示から各値を計算する
  	'       sKYOKUSEN_MUKI←曲がる向き（0 / 1）
  	'       auxPARAM←クロソイドのパラメータ
  	'       auxSLENGTH←クロソイドの曲線長
  	'       HABAW←左に開く距離
  	'       HABAE←右に開く距離
  	'       KURO_MUKI←クロソイドの向き（0 / 1）
  	'       sHELP_DATA←保存用
  	'--------------------------------------------------------------------------
	*/
  	public static Hashtable<String,Double> haba_crosoid(Integer sKYOKUSEN_MUKI,Double sSPOINTX,Double sSPOINTY,
	                      Double sEPOINTX,Double sEPOINTY,Double auxPARAM,Double auxSLENGTH,
	                      Double HABAW,Double HABAE,Integer KURO_MUKI){

  		Hashtable<String,Double> sHELP_DATA = new Hashtable<String,Double>();
		Double tmp_hankyo = 0.0;
		Double theta = 0.0;		//接線角（ラジアン）
		Double dts_houkou = 0.0;
		Double dtm_x = 0.0;
		Double dtm_y = 0.0;
		Double dts_x = 0.0;
		Double dts_y = 0.0;
		Double dte_sin = 0.0;
		Double dte_cos = 0.0;
		Double dte_x = 0.0;
		Double dte_y = 0.0;

		//R = A^2 / L
		tmp_hankyo = Math.pow(auxPARAM,2) / auxSLENGTH;
		theta = auxSLENGTH / (tmp_hankyo * 2);
		dts_houkou = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
		dtm_x = crosoid_x(auxSLENGTH, tmp_hankyo);
		dtm_y = crosoid_y(auxSLENGTH, tmp_hankyo);
		int muki = (sKYOKUSEN_MUKI == 1) ? -1 : 1;
		int kuro = (KURO_MUKI == 1) ? -1 : 1;

		dts_x = sSPOINTX + dtm_x * Math.cos(Math.toRadians(dts_houkou))
				+ muki * kuro * (dtm_y * Math.sin(Math.toRadians(dts_houkou)));
		dts_y = sSPOINTY - muki * kuro * (dtm_y * Math.cos(Math.toRadians(dts_houkou)))
				+ dtm_x * Math.sin(Math.toRadians(dts_houkou));

		sHELP_DATA.put("center_x",dts_x);
		sHELP_DATA.put("center_y",dts_y);


  		//=======================================
  		//左側の座標を計算する
  		//=======================================
		if(HABAW > 0){
			dte_sin = HABAW * Math.sin(theta);
			dte_cos = HABAW * Math.cos(theta);
			dte_x = dts_x - muki * kuro * kuro * (dte_sin * Math.cos(Math.toRadians(dts_houkou)))
					+ dte_cos * Math.sin(Math.toRadians(dts_houkou)) * kuro;
			dte_y = dts_y - dte_cos * Math.cos(Math.toRadians(dts_houkou)) * kuro
					- muki * kuro * (dte_sin * Math.sin(Math.toRadians(dts_houkou))) * kuro;

			sHELP_DATA.put("left_x",dte_x);
			sHELP_DATA.put("left_y",dte_y);
		}
  		//=======================================
  		//右側の座標を計算する
  		//=======================================
		if(HABAE > 0){
			dte_sin = HABAE * Math.sin(theta);
			dte_cos = HABAE * Math.cos(theta);
			dte_x = dts_x + muki * kuro * kuro * (dte_sin * Math.cos(Math.toRadians(dts_houkou)))
					- dte_cos * Math.sin(Math.toRadians(dts_houkou)) * kuro;
			dte_y = dts_y + dte_cos * Math.cos(Math.toRadians(dts_houkou)) * kuro
					+ muki * kuro * (dte_sin * Math.sin(Math.toRadians(dts_houkou))) * kuro;

			sHELP_DATA.put("right_x",dte_x);
			sHELP_DATA.put("right_y",dte_y);
		}
   
  
  		return sHELP_DATA;
  }
  
  
  	/*
  	'--------------------------------------------------------------------------
  	'       クロソイドと単曲線の間の幅指示から各値を計算する
  	'       sKYOKUSEN_MUKI←曲がる向き（0 / 1）
  	'       tmp_hankyo←曲線の半径
  	'       auxSLENGTHw←１枚目の曲線長
  	'       auxSLENGTHe←２枚目の曲線長
  	'       HABAW←左に開く距離
  	'       HABAE←右に開く距離
  	'--------------------------------------------------------------------------
  	*/
  	public static Hashtable<String,Double> haba_cro_tankyoku(Integer sKYOKUSEN_MUKI,Double WARIHAN1_X,Double WARIHAN1_Y,
  			Double sSPOINTX,Double sSPOINTY,Double sEPOINTX,Double sEPOINTY,
  			Double tmp_hankyo,Double auxSLENGTHw,Double auxSLENGTHe,Double HABAW,Double HABAE)
  	{

  		Hashtable<String,Double> sHELP_DATA = new Hashtable<String,Double>();

		Double dte_x = 0.0;
		Double dte_y = 0.0;
		Double DETA_X = 0.0;
		Double DETA_Y = 0.0;
		Double thetaw = 0.0;	//クロソイド１枚目の中心角
		Double thetae = 0.0;
		Double dts_houkou = 0.0;
		Double haba_sin = 0.0;
		Double haba_cos = 0.0;
		Double lx = 0.0;
		Double ly = 0.0;
		Double rx = 0.0;
		Double ry = 0.0;

		thetae = auxSLENGTHe / (tmp_hankyo * 2);
		thetaw = auxSLENGTHw / (tmp_hankyo * 2);
		DETA_X = tmp_hankyo * Math.sin(thetae * 2);
		DETA_Y = tmp_hankyo * (1 - Math.cos(thetae * 2));
		dts_houkou = houkou(WARIHAN1_X,WARIHAN1_Y,sEPOINTX,sEPOINTY);

		//ここからdts_houkouはラジアン
		if(sKYOKUSEN_MUKI == 0){
			dts_houkou = Math.toRadians(dts_houkou) - thetaw;
			dte_x = sSPOINTX + DETA_X * Math.cos(dts_houkou) + DETA_Y * Math.sin(dts_houkou);
			dte_y = sSPOINTY - DETA_Y * Math.cos(dts_houkou) + DETA_X * Math.sin(dts_houkou);
		}else if(sKYOKUSEN_MUKI == 1){
			dts_houkou = Math.toRadians(dts_houkou) + thetaw;
			dte_x = sSPOINTX + DETA_X * Math.cos(dts_houkou) - DETA_Y * Math.sin(dts_houkou);
			dte_y = sSPOINTY + DETA_Y * Math.cos(dts_houkou) + DETA_X * Math.sin(dts_houkou);
		}

		sHELP_DATA.put("center_x",dte_x);
		sHELP_DATA.put("center_y",dte_y);

		//=====================================
		//左側の座標を計算する
		//=====================================
		if(HABAW > 0){
			haba_sin = HABAW * Math.sin(thetae * 2);
			haba_cos = HABAW * Math.cos(thetae * 2);
			int muki = (sKYOKUSEN_MUKI == 1) ? -1 : 1;
			lx = dte_x - muki * (haba_sin * Math.cos(dts_houkou)) + haba_cos * Math.sin(dts_houkou);
			ly = dte_y - haba_cos * Math.cos(dts_houkou) - muki * (haba_sin * Math.sin(dts_houkou));

			sHELP_DATA.put("left_x",lx);
			sHELP_DATA.put("left_y",ly);
		}
		//=======================================
		//右側の座標を計算する
		//=======================================
		if(HABAE > 0){
			haba_sin = HABAE * Math.sin(thetae * 2);
			haba_cos = HABAE * Math.cos(thetae * 2);
			int muki = (sKYOKUSEN_MUKI == 1) ? -1 : 1;
			rx = dte_x + muki * (haba_sin * Math.cos(dts_houkou)) - haba_cos * Math.sin(dts_houkou);
			ry = dte_y + haba_cos * Math.cos(dts_houkou) + muki * (haba_sin * Math.sin(dts_houkou));

			sHELP_DATA.put("right_x",rx);
			sHELP_DATA.put("right_y",ry);
		}
   
  		return sHELP_DATA;
  }  
  
  	//円の中心(sCENTER_X,sCENTER_Y)と始点から、曲線長ALslw進んだ点と幅の座標を計算する
  	public Hashtable<String,Double> haba_cro_tankyoku2(Integer sKYOKUSEN_MUKI,Double sSPOINTX,Double sSPOINTY,Double sEPOINTX,Double sEPOINTY,
  			Double sHANKEIw,Double ALslw,Double HABAW,Double HABAE,
  			Double WARIHAN1_X,Double WARIHAN1_Y,Double sCENTER_X,Double sCENTER_Y){

  		Hashtable<String,Double> sHELP_DATA = new Hashtable<String,Double>();

			Double dts_houkou = 0.0;
			Double dte_houkou = 0.0;
			Double dts_x = 0.0;
			Double dts_y = 0.0;
			Double dte_x = 0.0;
			Double dte_y = 0.0;
			Double dte_kyori = 0.0;		//中心角の半分（度）

			    dts_houkou = houkou(sCENTER_X,sCENTER_Y,sSPOINTX,sSPOINTY);
			    dte_kyori = 90 / (Math.PI * sHANKEIw) * ALslw;
			    dts_houkou = dts_houkou + (dte_kyori * 2) * (sKYOKUSEN_MUKI == 0 ? 1 : -1);
			    if(dts_houkou < 0){
			    	dts_houkou = dts_houkou + 360;
			    }else{
			    	if(dts_houkou > 360){
			    		dts_houkou = dts_houkou - 360;
			    	}
			    }

			    dts_x = sCENTER_X + (sHANKEIw) * Math.cos(Math.toRadians(dts_houkou));
			    dts_y = sCENTER_Y + (sHANKEIw) * Math.sin(Math.toRadians(dts_houkou));

			    sHELP_DATA.put("center_x",dts_x);
			    sHELP_DATA.put("center_y",dts_y);

				  if(HABAW > 0){
				    dte_houkou = dts_houkou + dte_kyori * (sKYOKUSEN_MUKI == 0 ? -1 : 1) - 90;
				    if(dte_houkou < 0){
				    	dte_houkou = dte_houkou + 360;
				    }else{
				    	if(dte_houkou > 360){
				    		dte_houkou = dte_houkou - 360;
				    	}
				    }
				    dte_x = dts_x + HABAW * Math.cos(Math.toRadians(dte_houkou));
				    dte_y = dts_y + HABAW * Math.sin(Math.toRadians(dte_houkou));
				    sHELP_DATA.put("left_x",dte_x);
				    sHELP_DATA.put("left_y",dte_y);
				  }

				  if(HABAE > 0){
				    dte_houkou = dts_houkou + dte_kyori * (sKYOKUSEN_MUKI == 0 ? -1 : 1) + 90;
				    if(dte_houkou < 0){
				    	dte_houkou = dte_houkou + 360;
				    }else{
				    	if(dte_houkou > 360){
				    		dte_houkou = dte_houkou - 360;
				    	}
				    }
				    dte_x = dts_x + HABAE * Math.cos(Math.toRadians(dte_houkou));
				    dte_y = dts_y + HABAE * Math.sin(Math.toRadians(dte_houkou));
				    sHELP_DATA.put("right_x",dte_x);
				    sHELP_DATA.put("right_y",dte_y);
				  }

	  	return sHELP_DATA;
	  }


    public static Hashtable<String, Double> haba_crosoid_matome(Double BC_X, Double BC_Y, Double tB_X, Double tB_Y, Double NO_X, Double NO_Y, Double tE_X, Double tEY, Double EC_X, Double EC_Y, Double Main_R, Double Main_L, Double KGW_L, Double Hosei_L, Double Main_KubaL, Double KGW_KubaL) {
        Hashtable<String, Double> Ans = new Hashtable<>();

        //No点から始点側・終点側への方向角の差を求める
        double BAngle = houkou(NO_X, NO_Y, BC_X, BC_Y);
        double NAngle = houkou(NO_X, NO_Y, tE_X, tEY) - BAngle;
        if (NAngle < 0) {
            NAngle = NAngle + 360;
        } else if (NAngle >= 360) {
            NAngle = NAngle - 360;
        }

        //交角と曲がる向き
        double KangleA;
        int ABdirection;
        if (NAngle > 180) {
            KangleA = Math.abs(NAngle - 180);
            ABdirection = 1;
        } else {
            KangleA = Math.abs(180 - NAngle);
            ABdirection = 0;
        }

        //始点側・終点側のクロソイド長
        double KubaA = Math.pow(Main_L, 2) / Main_R;
        double KubaB = Math.pow(KGW_L, 2) / Main_R;
        //クロソイド角（度）
        double KubaA_radian = KubaA / (Main_R * 2) * (180 / Math.PI);
        double KubaB_radian = KubaB / (Main_R * 2) * (180 / Math.PI);
        //単曲線部の弧長
        double TankyokuL = (Math.toRadians(KangleA) - Math.toRadians(KubaA_radian) - Math.toRadians(KubaB_radian)) * Main_R;

        if (Hosei_L >= 0 && Hosei_L <= KubaA) {
            //始点側クロソイド区間
            return haba_crosoid(ABdirection, BC_X, BC_Y, NO_X, NO_Y, Main_L, Hosei_L, Main_KubaL, KGW_KubaL, 0);
        } else if (Hosei_L > KubaA && Hosei_L <= KubaA + TankyokuL) {
            //単曲線区間
            return haba_cro_tankyoku(ABdirection, BC_X, BC_Y, tB_X, tB_Y, NO_X, NO_Y, Main_R, KubaA, Hosei_L - KubaA, Main_KubaL, KGW_KubaL);
        } else if (Hosei_L > KubaA + TankyokuL && Hosei_L <= KubaA + TankyokuL + KubaB) {
            //終点側クロソイド区間（終点からの距離で計算）
            return haba_crosoid(ABdirection, tE_X, tEY, NO_X, NO_Y, KGW_L, KubaA + TankyokuL + KubaB - Hosei_L, Main_KubaL, KGW_KubaL, 1);
        }

        //範囲外の場合は空
        return Ans;
    }

    public String _henkaku(double a) {
        String henkaku_temp = "";
        double dd = 0.0;
        int mm = 0;
        double ss = 0.0;
        double signum = a;
        a = Math.abs(a);

        dd = (double) Double.valueOf(a / 1.0).intValue();
        // 小数点以下の値を取得
        ss = a - dd;
        mm = (int) (ss * 60.0);
        ss = (ss * 60.0 - mm) * 60.0;

        // 四捨五入
        ss = new BigDecimal(ss).setScale(0, RoundingMode.HALF_UP).doubleValue();

        //60秒以上の場合、分に繰り上げる
        if ((ss / 60.0) >= 1) {
            mm = mm + (int) (ss / 60.0);
            ss = ss - (int) (ss / 60.0) * 60;
        }
        //60分以上の場合、度に繰り上げる
        if ((mm / 60) >= 1) {
            dd = dd + mm / 60;
            mm = mm - (mm / 60) * 60;
        }

        BigDecimal bigDecimal = new BigDecimal(ss);
        henkaku_temp = Math.round(dd) + "\u00B0" + mm + "'" + bigDecimal.setScale(0, RoundingMode.HALF_UP) + "\"";

        if (signum < 0) {
            henkaku_temp = "-" + henkaku_temp;
        }

        return henkaku_temp;
    }

    /**
     * 10進数を（度分秒）に変換する
     *
     * @param a 10進数
     * @return 度分秒
     */
    public static String fncNumToDegreeStr(BigDecimal a) {

        int si = a.signum();
        //符号を除去
        a = a.abs();

        java.lang.Integer ud = a.setScale(0, BigDecimal.ROUND_DOWN).intValue();
        java.lang.Integer um = a.subtract(BigDecimal.valueOf(ud)).multiply(BigDecimal.valueOf(60)).setScale(0, BigDecimal.ROUND_DOWN).intValue();
        java.lang.Integer us = a.subtract(BigDecimal.valueOf(ud)).multiply(BigDecimal.valueOf(60)).subtract(BigDecimal.valueOf(um)).multiply(BigDecimal.valueOf(60)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

        //60秒以上の場合、1分増となる
        if (BigDecimal.valueOf(us).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() >= 1) {
            um = um + (BigDecimal.valueOf(us).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue());
            us = us - (BigDecimal.valueOf(us).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() * 60);
        }

        //60分以上の場合、1度となる
        if (BigDecimal.valueOf(um).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() >= 1) {
            ud = ud + (BigDecimal.valueOf(um).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue());
            um = um - (BigDecimal.valueOf(um).divide(BigDecimal.valueOf(60), 0, BigDecimal.ROUND_DOWN).intValue() * 60);
        }

        //360度以上の場合は360度未満にする
        while (ud >= 360) {
            ud = ud - 360;
        }

        if (si < 0) {
            ud = ud * -1;
        }

        return ud.toString() + "°" + um.toString() + "'" + us.toString() + "\"";
    }

    /**
     * 10進数を（度分秒）に変換する
     * 四捨五入を行う
     *
     * @param a 10進数
     * @return 度分秒((小数点以下除く)）
     */
    public String sokukaku_henkaku(double a) {
        String henkaku_temp;
        int md;
        int mm;
        int ms;
        double sa;
        double signum = a;
        a = Math.abs(a);
        md = myRoundDown(a);
        // 小数点以下の値を取得
        sa = a - md;
        sa = new BigDecimal(sa).setScale(4, RoundingMode.HALF_UP).doubleValue();
        sa = sa * 100;
        mm = myRoundDown(sa);

        sa = sa - mm;
        sa = new BigDecimal(sa).setScale(2, RoundingMode.HALF_UP).doubleValue();
        sa = sa * 100;
        ms = myRoundDown(sa);
        if (mm / 60 >= 1) {
            md = md + mm / 60;
            mm = mm - (mm / 60) * 60;
        }
        if (ms / 60 >= 1) {
            mm = mm + ms / 60;
            ms = ms - (ms / 60) * 60;
        }
        henkaku_temp = md + "\u00B0" + mm + "'" + ms + "\"";
        if (signum < 0) {
            henkaku_temp = "-" + henkaku_temp;
        }
        return henkaku_temp;
    }

    public double henkaku(double a, Integer keisoku_kbn, String shapo) {

        //------------------------------------------------
        //度分秒を10進数に変換（四捨五入を含む）
        //------------------------------------------------

        int md;
        int mm;
        double sa;
        int ms;
        Double henkaku_a = 0.0;
        double signum = a;
        a = Math.abs(a);
        md = myRoundDown(a);
        sa = new BigDecimal(a - md).setScale(4, RoundingMode.HALF_UP).doubleValue() * 100.0;

        mm = myRoundDown(sa);
        sa = sa - mm;
        sa = new BigDecimal(sa).setScale(2, RoundingMode.HALF_UP).doubleValue() * 100.0;

        ms = myRoundDown(sa);
        if ((mm / 60) >= 1) {
            md = md + mm / 60;
            mm = mm - (mm / 60) * 60;
        }

        if ((ms / 60) >= 1) {
            mm = mm + ms / 60;
            ms = ms - (ms / 60) * 60;

        }
            /*1／60＝0.016666・・・
            2/60=0.033・・・
            3/60＝　0.05*/
        henkaku_a = md + (double) mm / 60 + (double) ms / 3600;
        if (signum < 0) {
            henkaku_a = henkaku_a * -1;
        }
        return henkaku_a;
    }

    /**
     * 度分秒（d.mmss形式の文字列）を10進数に変換する
     *
     * @param a 度分秒
     * @return 10進数
     */
    public static BigDecimal fncDegreeStrToNum(String a) {

        BigDecimal b = new BigDecimal(a);

        //符号除去
        int si = b.signum();
        b = b.abs();

        BigDecimal ud = b.setScale(0, BigDecimal.ROUND_DOWN);
        BigDecimal um = b.subtract(ud).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_DOWN);
        BigDecimal us = b.subtract(ud).multiply(BigDecimal.valueOf(100)).subtract(um).multiply(BigDecimal.valueOf(100));

        ud = ud.add(um.divide(BigDecimal.valueOf(60), 10, BigDecimal.ROUND_HALF_UP));
        ud = ud.add(us.divide(BigDecimal.valueOf(3600), 10, BigDecimal.ROUND_HALF_UP));

        if (si < 0) {
            ud = ud.negate();
        }

        return ud;
    }

    public double henkaku2(double a) {
        Double dd = 0.0;
        int mm = 0;
        Double ss = 0.0;
        Double henkaku_temp = 0.0;
        double signum = a;

        a = Math.abs(a);
        dd = (double) Double.valueOf(a / 1.0).intValue();

        // 小数点以下の値を取得（分）
        mm = (int) ((a - dd) * 60.0);
        // 秒
        ss = Math.abs(((a - dd) * 60 - mm) * 60);

        BigDecimal bigDecimal = new BigDecimal(ss);
        henkaku_temp = Math.round(dd) + (mm / 100.0) + (bigDecimal.setScale(5, RoundingMode.HALF_UP).doubleValue() / 10000.0);

        if (signum < 0) {
            henkaku_temp = henkaku_temp * -1;
        }

        return henkaku_temp;
    }


    public double henkaku3(double a) {
        Double mm = 0.0;
        Double ss = 0.0;
        Double henkaku_temp = 0.0;
        //---------------------------------
        //整数型に変換する時用
        //---------------------------------
        Integer dd_Int = 0;
        Integer mm_Int = 0;
        Integer dd_sec;
        Integer mm_sec;
        double signum = a;

        a = Math.abs(a);
        //度分秒→秒に変換

        //度
        dd_Int = (int) (a / 1.0);
        dd_sec = dd_Int * 3600;
        // 小数点以下の値を取得
        mm = (a - dd_Int.intValue());
        //分秒に変換
        mm = mm * 100;			//分
        mm_Int = (int) (mm / 1.0);
        mm_sec = mm_Int * 60;
        //秒
        ss = (mm - mm_Int) * 100.0;

        BigDecimal bigDecimal = new BigDecimal(ss);
        henkaku_temp = dd_sec + mm_sec + bigDecimal.setScale(4, RoundingMode.HALF_UP).doubleValue();

        if (signum < 0) {
            henkaku_temp = henkaku_temp * -1;
        }

        //秒を返す
        return henkaku_temp;
    }

    public double _henkaku3(double a) {
        //秒→度分秒に変換

        Double mm = 0.0;
        Double ss = 0.0;
        Double henkaku_temp = 0.0;
        double signum = a;

        a = Math.abs(a);
        ss = a % 60;			//秒
        mm = (a - ss) / 60.0;	//分（合計）

        try {
            int min = (int) (mm % 60.0);
            henkaku_temp = (int) Math.floor(mm / 60.0) + min / 100.0 + ss / 10000.0;
        } catch (Exception e) {
            henkaku_temp = 0.0;
        }


        if (signum < 0) {
            henkaku_temp = henkaku_temp * -1;
        }

        return henkaku_temp;
    }

    public ArrayList<String> get_kanmuri_list(Context context, Integer i_genba_id, String i_kan1) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        ArrayList<String> kanmuri_list = new ArrayList<String>();
        String sqlQuery = null;

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return kanmuri_list;
        }

        sqlQuery = "SELECT * FROM d_zahyou WHERE GENBA_ID = " + i_genba_id + " AND KANMURI_NAME <> ?";

        sqlQuery = sqlQuery + " GROUP BY KANMURI_NAME";


        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});
        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            kanmuri_list.add(cursor.getString(1).toString());
            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();

        return kanmuri_list;

    }


    public ArrayList<String> get_kanmuri_list(Context context, Integer i_genba_id) {
        ArrayList<String> kanmuri_list = new ArrayList<String>();
        clsSQLite db = new clsSQLite(context, "SOKURYOU.db", 1);

        try {
            db.DBOpen();

            //座標リスト取得
            ZahyouList zl = new ZahyouList();
            ZahyouDao.read(db, zl, i_genba_id);
            for (Zahyou z : zl) {
                kanmuri_list.add(z.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
        } finally {
            if (db != null) {
                db.DBclose();
            }
        }

        return kanmuri_list;
    }

    public ArrayList<String> custom_get_point_list(Context context, Integer i_genba_id, String i_kan1) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }

        sqlQuery = "SELECT b.kanmuri_name, a.point_name, ";
        sqlQuery += "  ifnull((SELECT c.memo FROM d_zahyou c ";
        sqlQuery += "WHERE c.genba_id = [GENBA_ID] ";
        sqlQuery += "AND c.kanmuri_id = a.kanmuri_id ";
        sqlQuery += "AND c.point_name = a.point_name ";
        sqlQuery += "AND c.rcl='[RCL]' ";
        sqlQuery += "LIMIT 1), '') AS memo ";

        String[] args;
        if ((i_kan1.equals("No."))) {
            //No点の場合
            //距離順、BP・BC・No・EC・EPの順、最後に並び順
            sqlQuery += "FROM d_zahyou a ";
            sqlQuery += "  LEFT OUTER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
            sqlQuery += "WHERE a.genba_id = [GENBA_ID] ";
            sqlQuery += "AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' ";
            sqlQuery += "GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name ";
            sqlQuery += "ORDER BY a.tuika_kyori * 1.0, ";
            sqlQuery += "  (CASE ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'BP.' THEN 0 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'BC.' THEN 1 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'No.' THEN 2 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'EC.' THEN 3 ";
            sqlQuery += "    WHEN b.kanmuri_name LIKE 'EP.' THEN 4 ";
            sqlQuery += "    ELSE 2 ";
            sqlQuery += "  END), ";
            sqlQuery += "  a.sort1, a.sort2, a.kanmuri_id, a.point_name";
            args = new String[]{};

        } else {
            sqlQuery += "FROM d_zahyou AS a ";
            sqlQuery += "LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
            sqlQuery += "WHERE a.genba_id = [GENBA_ID] ";
            sqlQuery += "  AND b.kanmuri_name = ? ";
            sqlQuery += "GROUP BY b.kanmuri_name, a.point_name ";
            sqlQuery += "ORDER BY a.zahyou_id ";
            args = new String[]{String.valueOf(i_kan1)};
        }


        //プレースホルダを置換する
        sqlQuery = sqlQuery.replace("[GENBA_ID]", String.valueOf(i_genba_id));
        sqlQuery = sqlQuery.replace("[RCL]", "中");


        Cursor cursor = database.rawQuery(sqlQuery, args);

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            //直接入力の場合、""で追加
            if (cursor.getString(0).equals("直接入力")) {
                point_list.add("");
            } else {
                point_list.add(cursor.getString(0) + cursor.getString(1) + " " + cursor.getString(2));
            }

            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

    public ArrayList<String> get_point_list(Context context, Integer i_genba_id, String i_kan1) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }

        sqlQuery = "SELECT DISTINCT b.kanmuri_name, a.point_name,a.memo FROM d_zahyou AS a ";
        sqlQuery += "LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
        sqlQuery += "WHERE a.genba_id = " + i_genba_id + " ";
        sqlQuery += "AND b.kanmuri_name = ? " + "GROUP BY b.kanmuri_name, a.point_name ";

        sqlQuery += "ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ";


        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            //直接入力の場合、""で追加
            if (cursor.getString(0).equals("直接入力")) {
                point_list.add("");
            } else {
                point_list.add(cursor.getString(0) + cursor.getString(1) + " " + cursor.getString(2));
            }

            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

    public ArrayList<String> get_rosen_J_point(Context context, Integer i_genba_id, String i_kan1) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }


        sqlQuery = "SELECT A.KANMURI_NAME , B.POINT_NAME FROM m_rosen_info as A ";
        sqlQuery += "LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID AND A.kanmuri_id = B.kanmuri_id ";
        sqlQuery += "  WHERE A.GENBA_ID = " + i_genba_id + " ";
        sqlQuery += " AND A.KANMURI_NAME = ?";

        sqlQuery += " GROUP BY A.KANMURI_NAME , B.POINT_NAME ";

        sqlQuery += " ORDER BY B.SORT1 ASC , B.SORT2 ASC, B.POINT_NAME ASC ";


        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            point_list.add((cursor.getString(0) + cursor.getString(1)).toString());
            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

    public ArrayList<String> get_RCL_list(Context context, Integer i_genba_id, String i_kan1, String i_point) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String sqlQuery = null;
        ArrayList<String> point_list = new ArrayList<String>();

        String _dataBaseName = "SOKURYOU.db";
        int _version = 1;
        SQLite sqLite = new SQLite(context, _dataBaseName, _version);

        SQLiteDatabase database;

        //データベースに接続
        try {
            database = sqLite.getWritableDatabase();
        } catch (SQLiteException e) {
            alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK", null);
            alert.create();
            alert.show();
            return point_list;
        }
        sqlQuery = "SELECT a.rcl FROM d_zahyou AS a ";
        sqlQuery += "INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
        sqlQuery += "WHERE a.point_name = '" + sanitize(i_point) + "' ";
        sqlQuery += "AND b.kanmuri_name = ? ";
        sqlQuery += "GROUP BY a.rcl ";
        sqlQuery += "ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ";

        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(i_kan1)});

        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            //EOFになるまで
            //空の場合は「空欄」で追加
            String rcl = cursor.getString(0);
            if (rcl == null || rcl.equals("")) {
                point_list.add("空欄");
            } else {
                point_list.add(rcl);
            }

            isEof = cursor.moveToNext();
        }
        cursor.close();
        database.close();
        sqLite.close();
        return point_list;
    }

	/**
	 * 共通関数を扱うクラス
	 *
	 */
		
    /**
    * 関数名 get_kanmuri_id
    * 引数
    * 現場ID
    * 管路名
    * 戻り値 管路ＩＤ
    * @return
    */
	public Integer get_kanmuri_id(SQLiteDatabase db, Integer i_genba_id
											, String i_kanmuri
						) {

		Integer rtnId = 0;

		String strSQL = "SELECT kanmuri_id FROM m_kanmuri"
				+ " WHERE genba_id = '" + i_genba_id + "' "
				+" AND  kanmuri_name = ? ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] { i_kanmuri.trim() } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//管路IDを取得
			rtnId = csrRes.getInt(0);
		}
  		
		csrRes.close();
		csrRes = null;

		return rtnId;
	}
	
    /**
    * 関数名 chk_rosen_data
    * 引数
    * 現場ID
    * 管路名
    * 点名
    * RCL
    * 戻り値 該当データの有無
    * @return
    */
	public boolean chk_rosen_data(SQLiteDatabase db, Integer i_genba_id
			                    , String i_kanmuri_name
			                    , String i_point_name
			                    , String i_rcl
			) {

		boolean rtnId = false;

		String strSQL = "SELECT dz.zahyou_id "
				+" FROM d_zahyou AS dz "
				+" LEFT JOIN m_kanmuri AS mk ON dz.genba_id = mk.genba_id AND dz.kanmuri_id = mk.kanmuri_id "
				+" WHERE dz.genba_id = '" + i_genba_id + "' "
				+" AND  mk.kanmuri_name = ? ";

		if (!i_point_name.trim().equals("")) {
			strSQL += "AND dz.point_name = '" + sanitize(i_point_name.trim()) + "' ";
		}
		strSQL += "AND dz.rcl = ?";

		Cursor csrRes = db.rawQuery(strSQL, new String[] { i_kanmuri_name.trim(), i_rcl.trim() } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//該当データあり
            rtnId = true;
		}
  		
		csrRes.close();
		csrRes = null;

		return rtnId;
	}	

	/** 指定の現場、管路により管路設定フラグを取得
	 * 関数名 get_kanmuri_flg
     * @param db : SQLiteDatabase型 データベース
     * @param i_genba_id
     * 現場ID
	 * @param i_kanmuri
     * 管路名
     * @return 管路設定フラグ
     */
	public Integer get_kanmuri_flg(SQLiteDatabase db, Integer i_genba_id
			, String i_kanmuri
	) {

		Integer rtnId = 0;

		String strSQL = "SELECT rosen_flg FROM m_kanmuri"
				+ " WHERE genba_id = '" + i_genba_id + "' "
				+" AND  kanmuri_name = ? ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] { i_kanmuri.trim() } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//路線設定フラグを取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;

		return rtnId;
	}

    /**
    * 関数名 get_zahyou_id
    * 引数
    * 現場ID
    * 座標情報
    * 戻り値 座標ID
    * @return
    */
	public Integer get_zahyou_id(SQLiteDatabase db, Integer i_genba_id
			                    , String i_kanmuri_name
			                    , String i_point_name
			                    , String i_rcl
			) {
		Integer rtnId = 0;

		String strSQL = "";
		ArrayList<String> args = new ArrayList<String>();

		strSQL = "SELECT ZAHYOU_ID FROM d_zahyou AS a ";
		strSQL += "LEFT OUTER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ";
		strSQL += "WHERE a.genba_id = " + i_genba_id +" ";
		strSQL += "AND b.kanmuri_name = ? ";
		args.add(i_kanmuri_name.trim());
		if (!i_point_name.equals("")) {
			strSQL += "AND a.point_name = '" + sanitize(i_point_name) + "' ";
		}
		if (!i_rcl.equals("")) {
			strSQL += "AND a.rcl = ?";
			args.add(i_rcl);
		}

		Cursor csrRes = db.rawQuery(strSQL, args.toArray(new String[0]) );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//座標IDを取得
			rtnId = csrRes.getInt(0);
		}
  		
		csrRes.close();
		csrRes = null;

		return rtnId;
	}

	/**
	 * 関数名 get_zahyou_id
	 * 引数
	 * 現場ID
	 * 追加距離
	 * 戻り値 座標ID
	 * @return
	 */
	public Integer get_zahyou_id(SQLiteDatabase db, Integer i_genba_id
				, Double i_tuika_kyori
	) {
		Integer rtnId = 0;

		String strSQL = "";

		strSQL = "SELECT ZAHYOU_ID FROM d_zahyou AS a ";
		strSQL += "WHERE a.genba_id = " + i_genba_id +" ";
		strSQL += "AND rcl = '中' AND (a.tuika_kyori * 1.0) =  (" + i_tuika_kyori + " * 1.0 ) ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//座標IDを取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;

		return rtnId;
	}

	/**
	 * 関数名 get_zahyou_id
	 * 引数
	 * 現場ID
	 * 座標情報
	 * 戻り値 座標ID
	 * @return
	 */
	public Integer get_zahyou_id(Context context, Integer i_genba_id
			, String i_kanmuri_name
			, String i_point_name
			, String i_rcl
	) {
		Integer rtnId = 0;
		clsSQLite oDB = new clsSQLite(context, "SOKURYOU.db", 1);
		try {
			oDB.DBOpen();
			// m_kanmuri
			ArrayList<String> aryKanmuriName = new ArrayList<String>();
			aryKanmuriName.add(i_kanmuri_name);
			ArrayList<Integer> aryKanmuriId = KanmuriDao.getKanmuriId(oDB, i_genba_id, aryKanmuriName);
			if (aryKanmuriId.size() <= 0) {
				return 0;
			}

			int kanmuriId = aryKanmuriId.get(0);
			return ZahyouDao.getZahyouId(oDB, i_genba_id, kanmuriId, i_point_name, i_rcl);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			new AlertDialog.Builder(context)
					.setTitle("エラー")
					.setMessage(ex.toString())
					.setPositiveButton("OK", null)
					.create().show();
		}
		finally {
			if (oDB != null) {
				oDB.DBclose();
				oDB = null;
			}
		}
		return rtnId;
	}
	/**
    * 関数名 get_zahyou_maxid
    * 引数
    * 現場ID
    * 戻り値 座標ＩＤ
    * @return
    */
	public Integer get_zahyou_maxid(SQLiteDatabase db, Integer i_genba_id) {
		
		Integer rtnId = 0;

		String strSQL = "SELECT MAX(ZAHYOU_ID)"
	                  + " FROM d_zahyou WHERE GENBA_ID = " + i_genba_id;

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );
		
		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//最大座標IDを取得
			rtnId = csrRes.getInt(0);
		}
  		
		csrRes.close();
		csrRes = null;
		return rtnId;
	}

	/**
	 * 関数名 get_zahyou_maxid
	 * 引数
	 * 現場ID
	 * 戻り値 座標ＩＤ
	 * @return
	 */
	public Integer get_zahyou_maxid(Context context, Integer i_genba_id) {
		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT MAX(ZAHYOU_ID)"
				+ " FROM d_zahyou WHERE GENBA_ID = " + i_genba_id;

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//最大座標IDを取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

    /**
    * 関数名 get_rosen_exist
    * 引数
    * 現場ID
    * 戻り値 路線データの有無
    * @return
    */
	public boolean get_rosen_exist(Context context, Integer i_genba_id
			) {

		boolean rtnId = false;

		clsSQLite oDB = new clsSQLite(context, "SOKURYOU.db", 1);
		try {
			oDB.DBOpen();
			int recordCount = RosenDao.count(oDB, i_genba_id);
			if (recordCount > 0) {
				rtnId = true;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			new AlertDialog.Builder(context)
					.setTitle("エラー")
					.setMessage(ex.toString())
					.setPositiveButton("OK", null)
					.create().show();
		}
		finally {
			if (oDB != null) {
				oDB.DBclose();
				oDB = null;
			}
		}

		return rtnId;
	}	

	/**
	 * 関数名 get_rosen_sokuten_exist
	 * 引数
	 * 現場ID
	 * 戻り値 路線測点データの有無
	 * @return
	 */
	public boolean get_rosen_sokuten_exist(Context context, Integer i_genba_id
	) {

		boolean rtnId = false;

		clsSQLite oDB = null;
		try {
			oDB = new clsSQLite(context, "SOKURYOU.db", 1);

			oDB.DBOpen();
			int recordCount = RosenInfoDao.count(oDB, i_genba_id);
			if (recordCount > 0) {
				rtnId = true;
			}
		}
		catch(Exception ex) {
			new AlertDialog.Builder(context)
					.setTitle("エラー")
					.setMessage(ex.toString())
					.setPositiveButton("OK", null)
					.create().show();
		}
		finally {
			if (oDB != null) {
				oDB.DBclose();
			}
		}

		return rtnId;
	}

	/**
	 * 関数名 get_rosen_count
	 * 引数
	 * 現場ID
	 * 管路名
	 * 戻り値 件数
	 * @return
	 */
	public Integer get_rosen_count(Context context, Integer i_genba_id,String kanmuri) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();
		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(DISTINCT SORT1)"
				+ " FROM m_rosen_info WHERE GENBA_ID = " + i_genba_id + " AND KANMURI_NAME = ?";

		Cursor csrRes = db.rawQuery(strSQL, new String[] { kanmuri } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/**
	 * 関数名 get_rosen_LIST
	 * 引数
	 * 現場ID
	 * テーブル名
	 * 戻り値 点名リスト
	 * @return
	 */
	public ArrayList<String> get_rosen_LIST(SQLiteDatabase db, Integer i_genba_id,String itemName) {

		ArrayList<String> hENTITY = new ArrayList<String>();

		String strSQL = "SELECT C.TEN_MEI FROM d_zahyou as A LEFT JOIN "+itemName+" as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID LEFT JOIN m_rosen_info as C ON A.GENBA_ID = C.GENBA_ID AND A.ZAHYOU_ID = C.ZAHYOU_ID  AND A.kanmuri_id = C.kanmuri_id " +
				" WHERE B.GENBA_ID = " + i_genba_id + " ORDER BY (A.TUIKA_KYORI * 1.0) asc";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			hENTITY.add(csrRes.getString(0));
		}

		csrRes.close();
		csrRes = null;

		return hENTITY;
	}

	/**
	 * 関数名 get_rosen_JUDAN_ID_LIST
	 * 引数
	 * コンテキスト
	 * 現場ID
	 * テーブル名
	 * @return
	 */
	public ArrayList<Integer> get_rosen_JUDAN_ID_LIST(Context context, Integer i_genba_id,String sokuten) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		ArrayList<Integer> hENTITY = new ArrayList<Integer>();
		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return hENTITY;
		}
		// SQL文字列作成
		String strSQL = "SELECT C.ZAHYOU_ID FROM "+sokuten+" as A LEFT JOIN m_rosen_info AS b ON a.zahyou_id = b.zahyou_id AND a.genba_id = b.genba_id  LEFT JOIN d_zahyou as C ON b.genba_id = c.genba_id AND b.zahyou_id = c.zahyou_id AND b.kanmuri_id = c.kanmuri_id LEFT JOIN m_kanmuri as D ON c.genba_id = d.genba_id AND c.kanmuri_id = d.kanmuri_id WHERE a.genba_id = "
				+ i_genba_id + " ORDER BY (C.tuika_kyori * 1.0) ASC ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			hENTITY.add(csrRes.getInt(0));
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return hENTITY;
	}

	/**
	 * 関数名 get_rosen_JUDAN_LIST
	 * 引数
	 * コンテキスト
	 * 現場ID
	 * テーブル名
	 *  @param vclFlag 1の場合VCLも取得する
	 * @return
	 */
	public ArrayList<String> get_rosen_JUDAN_LIST(Context context, Integer i_genba_id,String sokuten,int vclFlag) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		ArrayList<String> hENTITY = new ArrayList<String>();
		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return hENTITY;
		}
		String rosenString = "";
		if(sokuten.equals("m_rosen_judan")){
			rosenString = "A.KEIKAKU_DAKA"
					+(vclFlag==1?",A.VCL":"");
		}
		else if(sokuten.equals("m_rosen_oudan"))
			rosenString = "A.LEFT_KOUBAI,A.RIGHT_KOUBAI";
		else
			rosenString = "A.LEFT_KAKUFUKU,A.RIGHT_KAKUFUKU";
		// SQL文字列作成
		String strSQL = "SELECT c.point_name,"+rosenString+" ,c.tuika_kyori,   a.zahyou_id ,  d.kanmuri_name FROM "+sokuten+" as A LEFT JOIN m_rosen_info AS b ON a.zahyou_id = b.zahyou_id AND a.genba_id = b.genba_id  LEFT JOIN d_zahyou as C ON b.genba_id = c.genba_id AND b.zahyou_id = c.zahyou_id AND b.kanmuri_id = c.kanmuri_id LEFT JOIN m_kanmuri as D ON c.genba_id = d.genba_id AND c.kanmuri_id = d.kanmuri_id WHERE a.genba_id = "
				+ i_genba_id + " ORDER BY (C.tuika_kyori * 1.0) ASC ";

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			hENTITY.add(csrRes.getString(5)+
					csrRes.getString(0)+(sokuten.equals("m_rosen_judan")?
					" : "+csrRes.getString(1)+(vclFlag==1?
					" : "+csrRes.getString(2):
					"") :
					" 左:"+csrRes.getString(1)+" 右: "+csrRes.getString(2))
			);
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return hENTITY;
	}

	/**
	 * 関数名 get_rosen_maxSORT
	 * 引数
	 * 現場ID
	 * テーブル名
	 * 戻り値 最大SORT1
	 * @return
	 */
	public Integer get_rosen_maxSORT(SQLiteDatabase db, Integer i_genba_id,String itemName) {

		Integer rtnId = 0;

		String strSQL = "SELECT MAX(SORT1)"
				+ " FROM "+itemName+" WHERE GENBA_ID = " + i_genba_id;

		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//最大SORT1を取得
			rtnId = csrRes.getInt(0);

		}

		csrRes.close();
		csrRes = null;

		return rtnId;
	}

	/** judan　数量取得
	 *
	 関数名 get_rosen_judan_count
	 引数
	 現場ID
	 戻り値 件数
	 @return
	 */
	public Integer get_rosen_judan_count(Context context, Integer i_genba_id
	) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(*)"
				+ " FROM m_rosen_judan WHERE GENBA_ID = " + i_genba_id + " ";
		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);

		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/** kakufuku　数量取得
	 *
	 関数名 get_rosen_kakufuku_count
	 引数
	 現場ID
	 戻り値 件数
	 @return
	 */
	public Integer get_rosen_kakufuku_count(Context context, Integer i_genba_id
	) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(*)"
				+ " FROM m_rosen_kakufuku WHERE GENBA_ID = " + i_genba_id + " ";
		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);

		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/** 横断　数量取得
	 *
	 関数名 get_rosen_oudan_count
	 引数
	 現場ID
	 戻り値 件数
	 @return
	 */
	public Integer get_rosen_oudan_count(Context context, Integer i_genba_id
	) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);

		Integer rtnId = 0;

		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();

		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return rtnId;
		}

		// SQL文字列作成
		String strSQL = "SELECT count(*)"
				+ " FROM m_rosen_oudan WHERE GENBA_ID = " + i_genba_id;
		Cursor csrRes = db.rawQuery(strSQL, new String[] {} );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {
			//件数を取得
			rtnId = csrRes.getInt(0);
		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return rtnId;
	}

	/**
	 * 関数名 get_rosen_count
	 * 引数
	 * 現場ID
	 * 管路名
	 * 戻り値 常に0
	 * @return
	 */
	public Integer get_rosen_count(SQLiteDatabase db, Integer i_genba_id,String kanmuri) {

		return 0;
	}
	
	

	/**
	 * 関数名 get_rosen_Ichiran
	 * 引数
	 * コンテキスト
	 * 現場ID
	 * 管路
	 *
	 * @return
	 */
	public ArrayList<String> get_rosen_Ichiran(Context context, Integer i_genba_id,String kanmuri) {

		AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
		ArrayList<String> hENTITY = new ArrayList<String>();
		SQLiteDatabase db = null;

		//共有データベース
		SQLite hSQLite = new SQLite(context, "SOKURYOU.db", 1);

		try {
			// DBオープン
			db = hSQLite.getReadableDatabase();
		}
		catch (SQLiteException e) {
			errDialog.setTitle("エラー");
			errDialog.setMessage(e.toString());
			errDialog.setPositiveButton("OK", null);
			errDialog.create();
			errDialog.show();

			return hENTITY;
		}
		// SQL文字列作成
		String strSQL = "SELECT * FROM m_rosen_info WHERE GENBA_ID = "
				+ i_genba_id
				+ ( kanmuri.equals("") ? " " : " AND KANMURI_NAME = ? " )
				+ "ORDER BY KANMURI_NAME ASC , SORT1 ASC";

		Cursor csrRes = db.rawQuery(strSQL, kanmuri.equals("") ? new String[] {} : new String[] { kanmuri } );

		//SQL実行
		for ( boolean blnEndInd = csrRes.moveToFirst(); blnEndInd; blnEndInd = csrRes.moveToNext() ) {

			hENTITY.add(csrRes.getString(3));

		}

		csrRes.close();
		csrRes = null;
		db.close();
		db = null;
		hSQLite.close();
		hSQLite = null;

		return hENTITY;
	}

	/**座標IDから追加距離を取得する
	 *
	 * @param context
	 * @param genbaId
	 * @param zahyouId
	 * @return
	 */
	public String get_zahyou_tuikakyori(Context context,Integer genbaId,Integer zahyouId)
	{

		String val="";

        clsSQLite oDB = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
            oDB.DBOpen();
            ZahyouData data=ZahyouDao.getZahyouData(oDB,genbaId,zahyouId);
            if(data==null) {
                return "";
            }
            val = String.valueOf(data.getTuikaKyori());

        }

        catch(Exception ex) {
            ex.printStackTrace();
            new AlertDialog.Builder(context)
                    .setTitle("エラー")
                    .setMessage(ex.toString())
                    .setPositiveButton("OK", null)
                    .create().show();
        }
        finally {
            if (oDB != null) {
                oDB.DBclose();
            }
        }

		return val;
	}

	
	public ArrayList<Integer> get_rosen_zahyou_id(SQLiteDatabase db,Integer genba_id,String kanmuri_name){
		ArrayList<Integer> rosen_zahyou_id = new ArrayList<Integer>();
		
		//SQL
		String sql;
		String[] args;
		Cursor c;
		
		//条件
		sql = "SELECT * FROM m_rosen_info ";
		sql += "WHERE GENBA_ID = "+genba_id+" ";
		
		//管理記号
		if (kanmuri_name.equals("") == true){
			sql += " ";
			args = new String[]{};
		} else {
			sql += "AND KANMURI_NAME = ? ";
			args = new String[]{kanmuri_name};
		}
		
		//ソート
		sql += "ORDER BY KANMURI_NAME ASC , SORT1 ASC";
		
		//クエリ
		c = db.rawQuery(sql, args);
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			rosen_zahyou_id.add(Integer.valueOf(c.getInt(1)));
			mov = c.moveToNext();
		}
		c.close();
		return rosen_zahyou_id;
	}
    
	public ArrayList<Integer> get_rosen_zahyou_id(SQLiteDatabase db,Integer genba_id,String kanmuri_name1,String kanmuri_name2,String kanmuri_name3){
		ArrayList<Integer> rosen_zahyou_id = new ArrayList<Integer>();
		
		//SQL
		String sql;
		Cursor c;
		
		//条件
		sql = "SELECT * FROM m_rosen_info ";
		sql += "WHERE GENBA_ID = "+genba_id+" ";
		
		//管理記号
		sql += "AND (KANMURI_NAME = ? OR KANMURI_NAME = ? OR KANMURI_NAME = ?) ";
		
		//ソート
		sql += "ORDER BY KANMURI_NAME ASC , SORT1 ASC";
		
		//クエリ
		c = db.rawQuery(sql, new String[]{String.valueOf(kanmuri_name1), String.valueOf(kanmuri_name2), String.valueOf(kanmuri_name3)});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			rosen_zahyou_id.add(Integer.valueOf(c.getInt(1)));
			mov = c.moveToNext();
		}
		c.close();
		return rosen_zahyou_id;
	}
	
    public ArrayList<Integer> get_rosen_zahyou_id(Context con,Integer genba_id,String kanmuri_name){
    	AlertDialog.Builder ad = new AlertDialog.Builder(con);
    	
    	ArrayList<Integer> rosen_zahyou_id = new ArrayList<Integer>();
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		//例外発生時
    		ad.setTitle("エラー");
    		ad.setMessage(se.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
    		return rosen_zahyou_id;
    	}
    	
    	//SQL
    	String sql;
    	String[] args;
    	Cursor c;
    	
    	//条件
    	sql = "SELECT * FROM m_rosen_info ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	
    	//管理記号
    	if (kanmuri_name.equals("") == true){
    		sql += " ";
    		args = new String[]{};
    	} else {
    		sql += "AND KANMURI_NAME = ? ";
    		args = new String[]{kanmuri_name};
    	}
    	
    	//ソート
    	sql += "ORDER BY KANMURI_NAME ASC , SORT1 ASC";
    	
    	//クエリ
    	c = db.rawQuery(sql, args);
    	
    	//ID取得
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		rosen_zahyou_id.add(Integer.valueOf(c.getInt(1)));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return rosen_zahyou_id;
    }

    public String get_rosen_kanmuri(SQLiteDatabase db,Integer genba_id){
    	//基準路線の管理記号を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	String kanmuri = "";
    	try {
    		//クエリ
    		sql = "SELECT b.kanmuri_name FROM m_rosen AS a INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.rosen_kanmuri_id = b.kanmuri_id ";
    		sql += "WHERE a.genba_id = "+genba_id+" ";
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			kanmuri = c.getString(0);
    			mov = c.moveToNext();
    		}
    		c.close();
    		return kanmuri;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return kanmuri;
        }    	
    }
    
    public Integer get_rosen_id(SQLiteDatabase db,Integer genba_id){
    	//基準路線のIDを返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Integer kanmuri = 0;
    	try {
    		//クエリ
    		sql = "SELECT b.kanmuri_id FROM m_rosen AS a INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.rosen_kanmuri_id = b.kanmuri_id ";
    		sql += "WHERE a.genba_id = "+genba_id+" ";
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			kanmuri = Integer.valueOf(c.getInt(0));
    			mov = c.moveToNext();
    		}
    		c.close();
    		return kanmuri;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return kanmuri;
        }    	
    }
    
    public ArrayList<Integer> get_rosen_id_list(Context con,Integer genba_id){
    	//中心点IDを返す
    	
    	ArrayList<Integer> rosen_id_list = new ArrayList<Integer>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return rosen_id_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT A.ZAHYOU_ID FROM m_rosen_info AS a LEFT JOIN d_zahyou AS b ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID AND A.kanmuri_id = B.kanmuri_id  ";
    	sql += "LEFT JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
    	sql += "WHERE A.GENBA_ID = "+genba_id+" AND B.RCL = '中' ";
    	sql += "ORDER BY c.KANMURI_NAME ASC , A.SORT ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//ID取得
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		rosen_id_list.add(Integer.valueOf(c.getInt(0)));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return rosen_id_list;
    }
    
    public ArrayList<String> get_rosen_name_list(Context con,Integer genba_id){
    	//中心点名を返す
    	
    	ArrayList<String> rosen_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return rosen_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT a.ten_mei FROM m_rosen_info AS a LEFT OUTER JOIN d_zahyou AS b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id ";
    	sql += "LEFT OUTER JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
    	sql += "WHERE a.genba_id = "+genba_id+" AND b.rcl = '"+'中'+"' ORDER BY c.kanmuri_name ASC , a.sort ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//名称取得
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		rosen_name_list.add(c.getString(0));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return rosen_name_list;
    }
    
    public ArrayList<String> get_kanmuri_masta(Context context,Integer genba_id){
    	//管理記号マスタを返す
    	
    	ArrayList<String> kanmuri_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(context, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return kanmuri_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT kanmuri_name FROM m_kanmuri  WHERE genba_id = "+genba_id+" AND rosen_flg = 0 ";	//IP.、BM.は除外
    	sql += "AND kanmuri_name <> 'IP.' AND kanmuri_name <> 'BM.' ";
    	sql += "ORDER BY kanmuri_id ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//名称取得
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		kanmuri_list.add(c.getString(0));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return kanmuri_list;
    }

    public String get_rosen_kanmuri(Context context,Integer genba_id){
    	//基準路線の管理記号を返す
    	String rosenKanmuri = "";
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	// [m_rosen]読込み
	    	ArrayList<RosenData> listRosen = new ArrayList<RosenData>();
	    	RosenDao.read(clsSQLite, listRosen, genba_id);
	    	
	    	if(listRosen.size() > 0) {
		    	int rosenId = 0;
	    	
	    		if(!"".equals("直接入力")) {
	    			rosenId = listRosen.get(0).getRosenKanmuriId();
	    			rosenKanmuri = KanmuriDao.getKanmuriName(clsSQLite, genba_id, rosenId);
	    		}
	    	}
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            rosenKanmuri = "";
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	clsSQLite.DBclose();
            }
        }
        return rosenKanmuri;
    }
    
    public String get_rosen_kanmuri2(Context context,Integer genba_id, Integer rosenId){
    	//指定路線の管理記号を返す
    	String rosenKanmuri = "";
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	// [m_rosen]読込み
	    	ArrayList<RosenData> listRosen = new ArrayList<RosenData>();
	    	RosenDao.read2(clsSQLite, listRosen, genba_id, rosenId);
	    	
	    	if(listRosen.size() > 0) {
		    	int rosenKanmuriId = 0;
		    	
		    	if(!"".equals("直接入力")) {
		    		rosenKanmuriId = listRosen.get(0).getRosenKanmuriId();
		    		rosenKanmuri = KanmuriDao.getKanmuriName(clsSQLite, genba_id, rosenKanmuriId);
		    	}
	    	}
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            rosenKanmuri = "";
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	clsSQLite.DBclose();
            }
        }
        return rosenKanmuri;
    }
    
    public String get_rosen_kanmuri2(Context context,Integer genba_id, String kanmuriName){
    	//管理記号の注釈を返す
    	String rosenKanmuri = "";
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	rosenKanmuri = KanmuriDao.getKanmuriChusyaku(clsSQLite, genba_id, kanmuriName);
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            rosenKanmuri = "";
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	clsSQLite.DBclose();
            }
        }
        return rosenKanmuri;
    }
    
    public Double get_rosen_BPtuika(Context context,Integer genba_id){
    	//BP追加距離を返す
    	Double BP_tuika = Double.valueOf(0);
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	// [m_rosen]読込み
	    	ArrayList<RosenData> listRosen = new ArrayList<RosenData>();
	    	RosenDao.read(clsSQLite, listRosen, genba_id);
	    	
	    	if(listRosen.size() > 0) {
	    		BP_tuika = listRosen.get(0).getBpTuika();
	    	}
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            BP_tuika = Double.valueOf(0);
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	clsSQLite.DBclose();
            }
        }
        return BP_tuika;
    }

    public Double get_rosen_BPtuika(SQLiteDatabase db,Integer genba_id){
    	//BP追加距離を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double BP_tuika = Double.valueOf(0);
    	try {
    		
    		String queryWhere = " genba_id = "+genba_id;
    		
    		//クエリ
    		sql = "SELECT bp_tuika FROM m_rosen  WHERE "+queryWhere+"";
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			BP_tuika = Double.valueOf(c.getDouble(0));
    			mov = c.moveToNext();
    		}
    		c.close();
    		return BP_tuika;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return BP_tuika;
        }    	
    }

    public Double get_rosen_EPtuika(SQLiteDatabase db,Integer genba_id){
    	//EP追加距離を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double EP_tuika = Double.valueOf(0);
    	try {
    		
    		//クエリ
    		sql = "SELECT d_zahyou.tuika_kyori FROM d_zahyou   ";
    		sql += "LEFT JOIN  m_kanmuri   ON d_zahyou.genba_id = m_kanmuri.genba_id AND d_zahyou.kanmuri_id = m_kanmuri.kanmuri_id  ";
    		sql += "WHERE d_zahyou.GENBA_ID = "+genba_id+" AND kanmuri_name LIKE 'EP.' ";
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			EP_tuika = Double.valueOf(c.getDouble(0));
    			mov = c.moveToNext();
    		}
    		c.close();
    		return EP_tuika;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return EP_tuika;
        }    	
    }

    public Double get_rosen_bunkatu(Context con,Integer genba_id){
    	//分割数を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase sdb;
    	try {
    		sdb = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return bunkatu;
    	}
    	
    	//クエリ
		sql = "SELECT BUNKATU FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		sdb.close();
		sq.close();
		return bunkatu;
    }
  
    public Double get_rosen_left(SQLiteDatabase sdb,Integer genba_id){
    	//左巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//クエリ
		sql = "SELECT LEFT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		return bunkatu;
    }

    public Double get_rosen_left(Context con,Integer genba_id){
    	//左巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase sdb;
    	try {
    		sdb = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return bunkatu;
    	}
    	
    	//クエリ
		sql = "SELECT LEFT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		sdb.close();
		sq.close();
		return bunkatu;
    }

    public Double get_rosen_right(SQLiteDatabase sdb,Integer genba_id){
    	//右巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//クエリ
		sql = "SELECT RIGHT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		return bunkatu;
    }

    public Double get_rosen_right(Context con,Integer genba_id){
    	//右巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase sdb;
    	try {
    		sdb = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return bunkatu;
    	}
    	
    	//クエリ
		sql = "SELECT RIGHT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		sdb.close();
		sq.close();
		return bunkatu;
    }

	public ArrayList<String> get_oudan_name_list(Context con,Integer genba_id,String point_name){
    	//横断名を返す
    	
    	ArrayList<String> oudan_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT RL , CENTER_KYORI, GH FROM d_oudan_result WHERE GENBA_ID = "+genba_id+" ";
    	if (point_name.equals("")){
    		sql += "";
    	} else {
    		sql += " AND POINT_NAME = '"+sanitize(point_name)+"'";		// SQLインジェクション対策
		}
    	sql += " ORDER BY SORT ASC , RL ASC , (CENTER_KYORI*1) ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		String s = c.getString(0);
    		s += " : " + c.getString(1);
    		s += " : " + c.getString(2);
    		oudan_name_list.add(s);
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return oudan_name_list;
    }
    public ArrayList<String> get_habagyaku_name_list(Context con,Integer genba_id){
    	
    	ArrayList<String> oudan_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql  = "SELECT DISTINCT SOKUTEN,RL,JISSAI_HABA ";	//測点、左右、実際巾
    	sql += "FROM d_habagyaku_result ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	sql += "ORDER BY SORT1 ASC , SORT2 ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		String s = c.getString(0);
    		s += " : " + c.getString(1);
    		s += " : " + c.getString(2);
    		oudan_name_list.add(s);
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return oudan_name_list;
    }
    
    public ArrayList<String> get_oudan_name_list(Context con,Integer genba_id){
    	//横断点名を返す
    	
    	ArrayList<String> oudan_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql  = "SELECT DISTINCT POINT_NAME ";	//ソートキー順にソートされた側点名
    	sql += "FROM OUDAN_SOKURYOU ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	sql += "ORDER BY SORT ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		oudan_name_list.add(c.getString(0));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return oudan_name_list;
    }
    
    public String get_oudan_memo (Context con,Integer genba_id,String point,String rl,String kyori){
    	// メモを取得
    	
    	String oudan_name = "";
    	
    	// DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	// Open Database
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql  = "SELECT MEMO ";
    	sql += "FROM OUDAN_SOKURYOU ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	sql += "AND POINT_NAME = '"+sanitize(point)+"' ";
    	sql += "AND RL = ? ";
    	sql += "AND CENTER_KYORI = ? ";
    	sql += "ORDER BY SORT ASC , RL ASC , (CENTER_KYORI*1) ASC";
    	c = db.rawQuery(sql, new String[]{String.valueOf(rl), String.valueOf(kyori)});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		oudan_name = c.getString(0);
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
		
    	return oudan_name;
    }

	/*交点算出、データベースクエリ実行、計算関係クラス*/ // 共通処理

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
			zissokuKyori = myRoundDown(5, zissokuKyori);
			String kouzou = get_rosen_kanmuri(mDb, genbaId);
			if (kouzou.equals("")) {
				return haba_zahyou;
			}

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
				id = (c.getString(6) == null) ? -1 : c.getInt(6);
				I1 = c.getInt(7);
				kanmuri_name = c.getString(8);
				isEof = c.moveToNext();
			}
			c.close();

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

			if (I1 >= 0 && I2 >= 0) {
				if (I1.equals(1) && I2.equals(2)) {
					switch (kyokusen_flg) {
					case 0: // 直線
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
						hash.put("kyokusen_flg", 0.0);
					}
				}
			}
		} catch (Exception e) {

			AlertDialog.Builder alertDlg = new AlertDialog.Builder(
					Common.this);
			alertDlg.setTitle("エラー");
			alertDlg.setMessage("計算できませんでした。" + "\n\n"
					+ e.toString());
			alertDlg.setPositiveButton("OK", null);
			alertDlg.create();
			alertDlg.show();
		}

		return haba_zahyou;
	}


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

			if (kanmuri.equals("")) return zahyou;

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

			boolean mov = c.moveToFirst();
			while (mov) {
				kagen_x_zahyou = c.getDouble(0);
				kagen_y_zahyou = c.getDouble(1);
				kyokusen_flg = c.getInt(2);
				tuika_kyori1 = c.getDouble(5);
				IP_ID = (c.getString(6) == null ? -1 : c.getInt(6));
				kyokusen_sl_flg1 = c.getInt(7);
				kagencho_kanmuri = c.getString(8);
				ten_mei = c.getString(4);
				mov = c.moveToNext();
			}
			c.close();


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
				ten_mei = c2.getString(3);
				mov2 = c2.moveToNext();
			}
			c2.close();

			if (kyokusen_sl_flg1 >= 0 && kyokusen_sl_flg2 >= 0) {


				if (kyokusen_sl_flg1.equals(1) && kyokusen_sl_flg2.equals(2)) {
					switch (kyokusen_flg) {
					case 0:
						zahyou_baba = haba_choku(kagen_x_zahyou, kagen_y_zahyou,
								jyouen_x_zahyou, jyouen_y_zahyou,
								kyori - tuika_kyori1, kaizo_x, kaizo_y);

						for (String key : zahyou_baba.keySet()) {
							zahyou.put(key, String.valueOf(zahyou_baba.get(key)));
						}

						zahyou.put("kyokusen_flg", "0.0");

						break;
					case 1:
						Double h_rad_r = 0.0;


						h_taka = kyori - tuika_kyori1;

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
								IP_taka = c_P1P2.getDouble(5);
							} else if(c_P1P2.getString(6).equals("KE.")) {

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
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("エラー").setMessage("計算できませんでした。\n\n" + e.toString())
					.setPositiveButton("OK", null);
			builder.create();
			builder.show();
		}
		return zahyou;

	}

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

				if(cur == null) {
					return suisen_zahyou;
				}

				if(cur.moveToFirst()) {
					if(i == 0) {  //１回目
						x1			= cur.getDouble(0);
						y1			= cur.getDouble(1);
						kyokusen_flg	= cur.getInt(2);
						tuika_kyori1	= cur.getDouble(4);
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

			if(kyokusen_sl_flg1 >= 0
					&& kyokusen_sl_flg2 >= 0) {
				if(kyokusen_sl_flg1.equals(1)
					&& kyokusen_sl_flg2.equals(2)) {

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
							sql += " OR (a.GENBA_ID = " + genba_id+ " AND (c.KANMURI_NAME = 'KE.' ";
							sql += " AND b.RCL = '\u4e2d' ";
							sql += " AND (b.TUIKA_KYORI*1.0) BETWEEN (" + tuika_kyori1 + " * 1.0) AND (" + tuika_kyori2 + " * 1.0)) ";
							sql += " AND (b.TUIKA_KYORI*1.0) NOT IN((" + tuika_kyori1 + " * 1.0), (" + tuika_kyori2 + " * 1.0)))";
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
			ex.printStackTrace();
		} finally {
			sh.DBclose();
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
		if(kyori >= kyoriL && kyori >= kyoriR) {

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
		Double L = 1e-10;  //ＴＥからの長さ

		while(true) {
			Double R = Math.pow(a_para, 2) / L;
			Double x = crosoid_x(L, R);
			Double y = crosoid_y(L, R);
			Double tau = L / (R * 2);
			Double dR = y + R * Math.cos(tau) - R;
			Double xm = x - R * Math.sin(tau);
			Double ratio = ((y - (R + dR)) / (x - xm) * mk_y1a + xm * (R + dR - y) / (x - xm) + (R + dR)) / mk_x1a;

			if(L == 1e-10) {
				first_ratio = ratio;
			}

			BigDecimal decimal = new BigDecimal(ratio.doubleValue());
			Double next_L;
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

	
	/**
	 * 渡し弧の中心座標と距離を求める
	 * @param direction 0=左,1=右
	 * @param R 半径
	 * @param L 弧長
	 * @param W 線形間隔
	 * @return Hashtable(KEY:RL,center_x,center_y,kyu_center_kyori,st_kyu_kyori)。求められない場合は空
	 */
	public Hashtable<String, Double> sui_cro_tankyoku(Integer direction,Double x1,Double y1,Double cx,Double cy,Double x3,Double y3,Double x2,Double y2,Double R,Double L,Double W,Double tx,Double ty){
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
		 crosoid_kakudo1 = Ls / 2.0 / R * 180 / Math.PI * ((RL == 0) ? -1 : 1);
		 crosoid_kakudo1 = crosoid_kakudo1 + Lsel;
		 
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
			Cursor c = lite.exeSelect("SELECT A.ZAHYOU_ID FROM m_rosen_judan as A LEFT JOIN d_zahyou as B ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id  WHERE a.genba_id = "
					+ genba_id + " ORDER BY tuika_kyori * 1.0 ASC ", new String[] {});
			if(!c.moveToFirst()) {
				lite.CRclose(c);
				return ht;
			}
			do{
				if(c.isFirst())
					ht.put("first_id", c.getInt(0));
				if(c.isLast())
					ht.put("last_id", c.getInt(0));
			}while(c.moveToNext());
			lite.CRclose(c);
		} catch (Exception e) {
			e.printStackTrace();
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
	 * @param clothoid 1の場合、VCL区間外はクロソイド区間として計算する
	 * @param kijun_kyori クロソイド計算時の基準の距離
	 * @return 計画高。求められない場合はnull
	 */
	public Double get_keikaku_H_center(SQLiteDatabase db,Integer keitou_id,Double kyori,int CL_center,int accent_center,double kijun_H,int check, int clothoid,double kijun_kyori){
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
			while(c.moveToFirst()){
				do{
					KEIKAKU_H_creater = c.getDouble(0);
					near_center_kyori_creater  = c.getDouble(2);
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
			int VCL_check = (kyori > VCL2 && kyori < VCL1) ? 1 : (kyori > VCL_center2 && kyori < VCL_center1) ? 2 : 0;
			switch(VCL_check){
			//いずれのVCL区間でもない場合
			case 0:
				temp_calculation2 = KEIKAKU_H_creater + AFTER_KOUBAI_creater * (kyori - near_center_kyori_creater) / 100.0;
				// With clothoid 1 the straight-grade result is dropped and the clothoid lookup
				// below is used instead.
				if(clothoid != 1)
					return temp_calculation2;
				break;
			//手前の中心座標のVCL区間内
			case 1:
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
			Cursor c3 = db.rawQuery(sql, new String[] {});
			for(boolean next = c3.moveToFirst(); next; next = c3.moveToNext()){
				near_center_kyori_creater = c3.getDouble(0);
			}
			c3.close();
			sql = "SELECT DISTINCT B.TUIKA_KYORI * 1.0 FROM  d_zahyou as B   "
					+ "  WHERE B.genba_id = " + keitou_id
					+ " AND (B.TUIKA_KYORI * 1.0) <= (" + kyori
					+ " * 1.0) AND B.rcl LIKE '中' AND B.judan_type = 1 order by B.TUIKA_KYORI*1.0 desc LIMIT 0,1 ";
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
			for(boolean next = c5.moveToFirst(); next; next = c5.moveToNext()){
				VCL_creater2 = (c5.getInt(1) == CL_center || c5.getInt(1) == accent_center) ? 0.0 : (check_double(c5.getString(3))) ? c5.getDouble(3) : 0.0;
				BEFORE_KOUBAI_creater2 = (check_double(c5.getString(4))) ? c5.getDouble(4) : 0.0;
				AFTER_KOUBAI_creater2 = (check_double(c5.getString(5))) ? c5.getDouble(5) : 0.0;
			}
			c5.close();
			Double sa_kyori = kyori - kijun_kyori;
			return VCL_creater2 == 0.0 ? kijun_H + sa_kyori * (BEFORE_KOUBAI_creater2 / 100.0)
					: kijun_H + sa_kyori * (BEFORE_KOUBAI_creater2 / 100.0) + (AFTER_KOUBAI_creater2 - BEFORE_KOUBAI_creater2) / (VCL_creater2 * 200.0) * sa_kyori * sa_kyori;
		} catch (Exception e) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("エラー");
			ad.setMessage("計算できませんでした。\n\n"+e.toString());
			ad.setPositiveButton("OK",null);
			ad.create();
			ad.show();
		}
		return temp_calculation2;
	}


	//===========================================================================================
	//		横断の左右勾配を追加距離で補間して求める
	//			戻り値	"LEFT"：左勾配、"RIGHT"：右勾配
	//			エラー時はダイアログを表示し、空のテーブルを返す
	//===========================================================================================
	public Hashtable<String, Double> get_keikaku_H_oudan(SQLiteDatabase db, Integer genba_id, Double tuika_kyori) {
		Hashtable<String, Double> hash_result = new Hashtable<>();
		Double distance_L = null;
		Double distance_R = null;
		Double koubai_L = null;
		Double koubai_R = null;
		Double shita_hosei_left = 0.0;
		Double shita_hosei_right = 0.0;
		Double ue_hosei_left  = 0.0;
		Double ue_hosei_right  = 0.0;

		try {

			//--- 路線に登録されている勾配の取得 ---
			String sql_txt = "SELECT DISTINCT LEFT_KOUBAI , RIGHT_KOUBAI FROM m_rosen WHERE GENBA_ID = " + genba_id;
			String[] keisoku_h = new String[0];
			Cursor  m_rosen = db.rawQuery(sql_txt, keisoku_h);
			for (boolean isEof = m_rosen.moveToFirst(); isEof; isEof = m_rosen.moveToNext()) {
				shita_hosei_left = Double.valueOf(m_rosen.getString(0));
				shita_hosei_right = Double.valueOf(m_rosen.getString(1));
			}
			m_rosen.close();

			/*** 下の勾配を探す ****/
			String where_txt_1 = " WHERE A.GENBA_ID = " + genba_id + " ";
			String where_txt_2 = " AND (B.TUIKA_KYORI * 1.0) <= (" + tuika_kyori + " * 1.0) ORDER BY B.TUIKA_KYORI * 1.0 DESC ";
			sql_txt= "SELECT (B.TUIKA_KYORI * 1.0), A.left_koubai, A.right_koubai FROM m_rosen_oudan as A "
					+ "LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " + where_txt_1 + where_txt_2;
			Cursor  d_zainyuryou_low = db.rawQuery(sql_txt, keisoku_h);
			for (boolean isEof = d_zainyuryou_low.moveToFirst(); isEof; isEof = d_zainyuryou_low.moveToNext()) {

				if (distance_L == null) distance_L = d_zainyuryou_low.getDouble(0);

				if (koubai_L == null) {
					try {
						koubai_L = check_double(d_zainyuryou_low.getString(1)) ? Double.valueOf(d_zainyuryou_low.getDouble(1)) : null;
					} catch (Exception ex) {
						clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
					}
				}

				if (koubai_R == null) {
					try {
						koubai_R = check_double(d_zainyuryou_low.getString(2)) ? Double.valueOf(d_zainyuryou_low.getDouble(2)) : null;
					} catch (Exception ex) {
						// 読めない値は無視する
					}
				}
				if (koubai_L != null && koubai_R != null) {
					break;
				}
			}
			d_zainyuryou_low.close();

			/*** 上の勾配を探す ****/
			where_txt_1 = " WHERE A.GENBA_ID = " + genba_id + " ";
			where_txt_2 = " WHERE A.GENBA_ID = " + genba_id + " AND (B.TUIKA_KYORI * 1.0) > (" + tuika_kyori + " * 1.0)) ";
			sql_txt= "SELECT (B.TUIKA_KYORI * 1.0), A.left_koubai, A.right_koubai  FROM m_rosen_oudan as A "
					+ "LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "
					+ where_txt_1 + " AND (B.TUIKA_KYORI * 1.0) = (  SELECT MIN(B.TUIKA_KYORI * 1.0) FROM m_rosen_oudan as A "
					+" LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " + where_txt_2;
			Cursor  d_zainyuryou_high = db.rawQuery(sql_txt, keisoku_h);
			for (boolean isEof = d_zainyuryou_high.moveToFirst(); isEof; isEof = d_zainyuryou_high.moveToNext()) {
				distance_R = d_zainyuryou_high.getDouble(0);

				try {
					ue_hosei_left = check_double(d_zainyuryou_high.getString(1)) ? Double.valueOf(d_zainyuryou_high.getDouble(1)) : null;
				} catch (Exception ex) {
					clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
				}
				try {
					ue_hosei_right = check_double(d_zainyuryou_high.getString(2)) ? Double.valueOf(d_zainyuryou_high.getDouble(2)) : null;
				} catch (Exception ex) {
					clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
				}
			}
			d_zainyuryou_high.close();

			/*** 補正勾配計算 ****/
			if (distance_L == null && distance_R == null) {
				//*** 見つからなかったので登録されている勾配をそのまま返す ***
				hash_result.put("LEFT", shita_hosei_left);
				hash_result.put("RIGHT", shita_hosei_right);
			} else {
				if (distance_L == null) {
					distance_L = get_rosen_BPtuika(db, genba_id);   //始点追加距離
					koubai_L = shita_hosei_left;
					koubai_R = shita_hosei_right;
				}

				if (koubai_L == null) {
					koubai_L = shita_hosei_left;
				}
				if (koubai_R == null) {
					koubai_R = shita_hosei_right;
				}
				if (ue_hosei_left == null) {
					ue_hosei_left = koubai_L;
				}
				if (ue_hosei_right == null) {
					ue_hosei_right = koubai_R;
				}

				if (distance_R == null) {
					//上の距離のデータがない場合は、下の勾配をそのまま返す
					hash_result.put("LEFT", koubai_L);
					hash_result.put("RIGHT", koubai_R);
				} else {
					//上の距離のデータがある場合は線形補間する
					Double left_hosei_result = koubai_L + (tuika_kyori - distance_L) * (ue_hosei_left - koubai_L) / (distance_R - distance_L);

					hash_result.put("LEFT", left_hosei_result);

					Double right_hosei_result = koubai_R + (tuika_kyori - distance_L) * (ue_hosei_right - koubai_R) / (distance_R - distance_L);

					hash_result.put("RIGHT", right_hosei_result);
				}
			}

		} catch (Exception ex) {

			//--- ログ出力 ---
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
			//--- ログ出力 ---

			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("エラー");
			dlg.setMessage("計算できませんでした。" + "\n\n" + ex.getMessage());
			dlg.setPositiveButton("OK", null);
			dlg.create();
			dlg.show();
		}
		return hash_result;
	}


	//===========================================================================================
	//		横断の左右勾配を追加距離で補間して求める（DBを開いて取得する）
	//			戻り値	"LEFT"：左勾配、"RIGHT"：右勾配
	//			DBが開けない場合は空のテーブルを返す
	//===========================================================================================
	public Hashtable<String, Double> get_keikaku_H_oudan(Context cont, Integer genba_id, Double tuika_kyori) {
		Hashtable<String, Double> hash_result = new Hashtable<>();
		Double distance_L = null;
		Double distance_R = null;
		Double koubai_L = null;
		Double koubai_R = null;
		Double shita_hosei_left = 0.0;
		Double shita_hosei_right = 0.0;
		Double ue_hosei_left  = 0.0;
		Double ue_hosei_right  = 0.0;


		SQLite clsDB = new SQLite(cont, "SOKURYOU.db", 1);
		SQLiteDatabase db = null;

		try {
			db = clsDB.getReadableDatabase();

		} catch (SQLiteException e) {
			return hash_result;
		}

		//--- 路線に登録されている勾配の取得 ---
		String sql_txt = "SELECT LEFT_KOUBAI , RIGHT_KOUBAI FROM m_rosen WHERE GENBA_ID = " + genba_id;
		String[] keisoku_h = new String[0];
		Cursor  m_rosen = db.rawQuery(sql_txt, keisoku_h);
		for (boolean isEof = m_rosen.moveToFirst(); isEof; isEof = m_rosen.moveToNext()) {
			shita_hosei_left = m_rosen.getDouble(0);
			shita_hosei_right = m_rosen.getDouble(1);
		}
		m_rosen.close();

		/*** 下の勾配を探す ****/
		sql_txt = "SELECT B.TUIKA_KYORI * 1.0 , LEFT_KOUBAI , RIGHT_KOUBAI " +
				"FROM m_rosen as A " +
				"LEFT JOIN m_rosen_info as C ON A.GENBA_ID = C.GENBA_ID AND A.rosen_id = C.rosen_id " +
				"LEFT JOIN d_zahyou as B ON C.GENBA_ID = B.GENBA_ID " +
				"AND C.ZAHYOU_ID = B.ZAHYOU_ID " +
				"AND C.kanmuri_id = B.kanmuri_id " +
				"  WHERE A.GENBA_ID = " + genba_id + " " +
				" AND (B.TUIKA_KYORI * 1.0) <= (" + tuika_kyori + " * 1.0) " +
				"ORDER BY B.TUIKA_KYORI * 1.0 DESC ";
		Cursor  d_zainyuryou_low = db.rawQuery(sql_txt, keisoku_h);
		for (boolean isEof = d_zainyuryou_low.moveToFirst(); isEof; isEof = d_zainyuryou_low.moveToNext()) {

			if (distance_L == null) distance_L = d_zainyuryou_low.getDouble(0);

			if (koubai_L == null) {
				koubai_L = check_double(d_zainyuryou_low.getString(1)) ? Double.valueOf(d_zainyuryou_low.getDouble(1)) : null;
			}

			if (koubai_R == null) {
				koubai_R = check_double(d_zainyuryou_low.getString(2)) ? Double.valueOf(d_zainyuryou_low.getDouble(2)) : null;
			}
			if (koubai_L != null && koubai_R != null) {
				break;
			}
		}
		d_zainyuryou_low.close();

		/*** 上の勾配を探す ****/
		sql_txt = "SELECT B.TUIKA_KYORI * 1.0 , LEFT_KOUBAI , RIGHT_KOUBAI " +
				"FROM m_rosen as A " +
				"LEFT JOIN m_rosen_info as C ON A.GENBA_ID = C.GENBA_ID AND A.rosen_id = C.rosen_id " +
				"LEFT JOIN d_zahyou as B ON C.GENBA_ID = B.GENBA_ID " +
				"AND C.ZAHYOU_ID = B.ZAHYOU_ID " +
				"AND C.kanmuri_id = B.kanmuri_id " +
				"  WHERE A.GENBA_ID = " + genba_id + " " +
				" AND (B.TUIKA_KYORI * 1.0) = (" +
				"SELECT MIN(B.TUIKA_KYORI * 1.0) " +
				"FROM m_rosen_oudan as A " +
				"LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID " +
				"AND A.ZAHYOU_ID = B.ZAHYOU_ID " +
				" WHERE A.GENBA_ID = " + genba_id + " " +
				"AND (B.TUIKA_KYORI * 1.0) > (" + tuika_kyori+" * 1.0))";
		Cursor  d_zainyuryou_high = db.rawQuery(sql_txt, keisoku_h);
		for (boolean isEof = d_zainyuryou_high.moveToFirst(); isEof; isEof = d_zainyuryou_high.moveToNext()) {
			distance_R = d_zainyuryou_high.getDouble(0);

			if (check_double(d_zainyuryou_high.getString(1))) {
				ue_hosei_left = d_zainyuryou_high.getDouble(1);
			} else {
				ue_hosei_left = null;
			}
			if (check_double(d_zainyuryou_high.getString(2))) {
				ue_hosei_right = d_zainyuryou_high.getDouble(2);
			} else {
				ue_hosei_right = null;
			}
		}
		d_zainyuryou_high.close();

		/*** 補正勾配計算 ****/
		if (distance_L == null && distance_R == null) {
			//*** 見つからなかったので登録されている勾配をそのまま返す ***
			hash_result.put("LEFT", shita_hosei_left);
			hash_result.put("RIGHT", shita_hosei_right);
		} else {
			if (distance_L == null) {
				distance_L = get_rosen_BPtuika(db, genba_id);   //始点追加距離
				koubai_L = shita_hosei_left;
				koubai_R = shita_hosei_right;
			}

			if (koubai_L == null) {
				koubai_L = shita_hosei_left;
			}
			if (koubai_R == null) {
				koubai_R = shita_hosei_right;
			}
			if (ue_hosei_left == null) {
				ue_hosei_left = koubai_L;
			}
			if (ue_hosei_right == null) {
				ue_hosei_right = koubai_R;
			}

			if (distance_R == null) {
				//上の距離のデータがない場合は、下の勾配をそのまま返す
				hash_result.put("LEFT", koubai_L);
				hash_result.put("RIGHT", koubai_R);
			} else {
				//上の距離のデータがある場合は線形補間する
				Double left_hosei_result = koubai_L + (tuika_kyori - distance_L) * (ue_hosei_left - koubai_L) / (distance_R - distance_L);

				hash_result.put("LEFT", left_hosei_result);

				Double right_hosei_result = koubai_R + (tuika_kyori - distance_L) * (ue_hosei_right - koubai_R) / (distance_R - distance_L);

				hash_result.put("RIGHT", right_hosei_result);
			}
		}
		db.close();
		clsDB.close();
		return hash_result;
	}


	public Hashtable<String, Double> get_keikaku_H_kakufuku (SQLiteDatabase db,Integer GENBA_ID ,  Double G_TUIKA_KYORI , Integer G_ROSEN_TANPUKU , Integer RCL) {

		Hashtable<String, Double> KAKUFUKU_DATA = new Hashtable<String, Double>();

		String qry = "";
		Integer i_first = 0 ;
		String KANMURI_NAME_1 = null ;
		String KANMURI_NAME_2 = null ;
		String POINT_NAME_1 = null ;
		String POINT_NAME_2 = null ;
		Double X_ZAHYOU_1 = null ;
		Double Y_ZAHYOU_1 = null ;
		Double KYORI_1 = null;
		Double L_HOSEI_1 = null;
		Double R_HOSEI_1 = null;
		Double KYORI_2 = null;
		Double L_HOSEI_2 = null;
		Double R_HOSEI_2 = null;
		Cursor c_data;
		
		try {
			
			if ( RCL == 1 && G_ROSEN_TANPUKU == 2) {
				
				Integer KANMURI_ID = get_rosen_id (db, GENBA_ID);

				qry = "";
				qry = qry + "SELECT DISTINCT B.TUIKA_KYORI * 1.0 , A.LEFT_KAKUFUKU , A.RIGHT_KAKUFUKU , C.KANMURI_NAME , B.POINT_NAME ,X_ZAHYOU , Y_ZAHYOU FROM m_rosen_kakufuku as A ";
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID ";
				qry = qry + " LEFT JOIN m_kanmuri as C ON B.GENBA_ID = C.GENBA_ID AND B.KANMURI_ID = C.KANMURI_ID " ;
				qry = qry + "WHERE A.GENBA_ID = " + GENBA_ID + " AND B.KANMURI_ID <> " + KANMURI_ID ;
				qry = qry + " AND (B.TUIKA_KYORI * 1.0) <= ("+ G_TUIKA_KYORI +" * 1.0) AND RCL = '中' ORDER BY B.TUIKA_KYORI * 1.0 DESC " ;			

				c_data = db.rawQuery(qry, new String[]{});
				
				for(boolean  isEof = c_data.moveToFirst(); (isEof && ( KYORI_1 == null || L_HOSEI_1 == null || R_HOSEI_1 == null)); isEof = c_data.moveToNext()){
					
					if (KYORI_1 == null) {KYORI_1 = c_data.getDouble(0);}
					
					if (L_HOSEI_1 == null) {
						try {
							if (check_double( c_data.getString(1)) == true ) {
								L_HOSEI_1 = c_data.getDouble(1);
							} else {
								L_HOSEI_1 = null;
							}
						} catch (Exception ex) {
							clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
						}
					}
					
					if (R_HOSEI_1 == null) {
						try {
							if (check_double( c_data.getString(2)) == true ) {
								R_HOSEI_1 = c_data.getDouble(2);
							} else {
								R_HOSEI_1 = null;
							}
						} catch (Exception ex) {
							clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
						}
					}
										
					if (KANMURI_NAME_1 == null) {KANMURI_NAME_1 = c_data.getString(3);}
					if (POINT_NAME_1 == null) {POINT_NAME_1 = c_data.getString(4);}
					if (X_ZAHYOU_1 == null) {X_ZAHYOU_1 = c_data.getDouble(5);}
					if (Y_ZAHYOU_1 == null) {Y_ZAHYOU_1 = c_data.getDouble(6);}
					
				}
				c_data.close();
				
				qry = "";
				qry = qry + "SELECT DISTINCT B.TUIKA_KYORI * 1.0 , A.LEFT_KAKUFUKU , A.RIGHT_KAKUFUKU , C.KANMURI_NAME , B.POINT_NAME ,X_ZAHYOU , Y_ZAHYOU FROM m_rosen_kakufuku as A " ;
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " ;
				qry = qry + " LEFT JOIN m_kanmuri as C ON B.GENBA_ID = C.GENBA_ID AND B.KANMURI_ID = C.KANMURI_ID " ;
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " AND B.KANMURI_ID <> " + KANMURI_ID + " " ;
				qry = qry + " AND RCL = '中' AND (B.TUIKA_KYORI * 1.0) = (  SELECT MIN(B.TUIKA_KYORI * 1.0) FROM m_rosen_kakufuku as A " ;
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID" ;
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " AND B.KANMURI_ID <> " + KANMURI_ID + " AND (B.TUIKA_KYORI * 1.0) > ("+ G_TUIKA_KYORI +" * 1.0)) " ;

				c_data = db.rawQuery(qry, new String[]{});
				
				for(boolean  isEof = c_data.moveToFirst(); isEof; isEof = c_data.moveToNext()){
					
					KYORI_2 = c_data.getDouble(0);
					
					if (check_double( c_data.getString(1)) == true ) { 
						L_HOSEI_2 = c_data.getDouble(1);
					} else {
						L_HOSEI_2 = null;
					}
					
					if (check_double( c_data.getString(2)) == true ) { 
						R_HOSEI_2 = c_data.getDouble(2);
					} else {
						R_HOSEI_2 = null;
					}					
					
					KANMURI_NAME_2 = c_data.getString(3);
					POINT_NAME_2 = c_data.getString(4);
					
				}
				c_data.close();
			
			
			}
	
	
			if (RCL == 1 && G_ROSEN_TANPUKU == 2 && KANMURI_NAME_1 != null && KANMURI_NAME_2 != null  && POINT_NAME_1 != null && POINT_NAME_2 != null
				&& ( ( KANMURI_NAME_1.equals("KA.") && KANMURI_NAME_2.equals("KE.") && POINT_NAME_1.equals(POINT_NAME_2))
				|| ( KANMURI_NAME_1.equals("KE.") && KANMURI_NAME_2.equals("KA.") && POINT_NAME_1.equals(POINT_NAME_2)))) {
				
				
				if (KANMURI_NAME_1.equals("KA.")) {
					
					qry = "";
					qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " AND RCL = '中'  ";
					qry = qry + " AND B.KANMURI_NAME = 'KA.' AND A.POINT_NAME = ?";
					
					c_data = db.rawQuery("SELECT A.X_ZAHYOU ,A.Y_ZAHYOU FROM d_zahyou AS A LEFT JOIN m_kanmuri AS B " + 
						" ON A.genba_id = B.genba_id AND A.kanmuri_id = B.kanmuri_id "+ qry , new String[]{ POINT_NAME_1.substring(0 , 2) + "2" });
					
					for(boolean  isEof = c_data.moveToFirst(); isEof; isEof = c_data.moveToNext()){
					}
					c_data.close();
					
				} else {

					qry = "";
					qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " AND RCL = '中'  ";
					qry = qry + " AND B.KANMURI_NAME = 'KA.' AND A.POINT_NAME = ?";
					
					c_data = db.rawQuery("SELECT A.X_ZAHYOU ,A.Y_ZAHYOU FROM d_zahyou AS A LEFT JOIN m_kanmuri AS B " + 
						" ON A.genba_id = B.genba_id AND A.kanmuri_id = B.kanmuri_id  "+ qry , new String[]{ POINT_NAME_1.substring(0 , 2) + "1" });
					
					for(boolean  isEof = c_data.moveToFirst(); isEof; isEof = c_data.moveToNext()){
					}
					c_data.close();							
				}
				
				qry = "";
				qry = qry + "SELECT B.TUIKA_KYORI * 1.0 , A.LEFT_KAKUFUKU , A.RIGHT_KAKUFUKU FROM m_rosen_kakufuku as A " ;
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " ;
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " " ;
				qry = qry + " AND (B.TUIKA_KYORI * 1.0) = (  SELECT MIN(B.TUIKA_KYORI * 1.0) FROM m_rosen_kakufuku as A " ;
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " ;
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " AND (B.TUIKA_KYORI * 1.0) > ("+ G_TUIKA_KYORI +" * 1.0)) ";

				c_data = db.rawQuery(qry, new String[]{});
				
				for(boolean  isEof = c_data.moveToFirst(); isEof; isEof = c_data.moveToNext()){

					// 数値として読めるかの確認のみ（値は使わない）
					try {
						Double.valueOf(c_data.getString(1));
					} catch (Exception ex) {
						clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
					}
					try {
						Double.valueOf(c_data.getString(2));
					} catch (Exception ex) {
						clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
					}
					
				}
				c_data.close();
				
				i_first = 0;
				
			} else {
	
				qry = "";
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " " ;
				qry = qry + " AND (B.TUIKA_KYORI * 1.0) <= ("+ G_TUIKA_KYORI +" * 1.0) ORDER BY B.TUIKA_KYORI * 1.0 DESC " ;
			
				c_data = db.rawQuery("SELECT DISTINCT B.TUIKA_KYORI * 1.0 , A.LEFT_KAKUFUKU , A.RIGHT_KAKUFUKU FROM m_rosen_kakufuku as A "
						+ " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "+ qry , new String[]{});
				
				KYORI_1 = null;
				L_HOSEI_1 = null;
				R_HOSEI_1 = null;
				
				for(boolean  isEof = c_data.moveToFirst(); (isEof && ( KYORI_1 == null || L_HOSEI_1 == null || R_HOSEI_1 == null)); isEof = c_data.moveToNext()){
					
					if (KYORI_1 == null) {KYORI_1 = c_data.getDouble(0);}
							
					if (L_HOSEI_1 == null) {
						try {
							L_HOSEI_1 = Double.valueOf(c_data.getString(1));
						} catch (Exception ex) {
							clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
						}
					}
					if (R_HOSEI_1 == null) {
						try {
							R_HOSEI_1 = Double.valueOf(c_data.getString(2));
						} catch (Exception ex) {
							clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
						}
					}
				
					if (L_HOSEI_1 != null && R_HOSEI_1 != null) {
						break;
					}
				}
				c_data.close();				
			
				
				qry = "";
				qry = qry + "SELECT B.TUIKA_KYORI * 1.0 , A.LEFT_KAKUFUKU , A.RIGHT_KAKUFUKU FROM m_rosen_kakufuku as A " ;
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " ;
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + "  ";
				qry = qry + " AND (B.TUIKA_KYORI * 1.0) = (  SELECT MIN(B.TUIKA_KYORI * 1.0) FROM m_rosen_kakufuku as A " ;
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " ;
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " AND (B.TUIKA_KYORI * 1.0) > ("+ G_TUIKA_KYORI +" * 1.0)) ";

				c_data = db.rawQuery(qry, new String[]{});
				
				KYORI_2 = null;
				R_HOSEI_2 = null;
				L_HOSEI_2 = null;
				
				for(boolean  isEof = c_data.moveToFirst(); isEof; isEof = c_data.moveToNext()){

					KYORI_2 = c_data.getDouble(0);
					try {
						L_HOSEI_2 = Double.valueOf(c_data.getString(1));
					} catch (Exception ex) {
						clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
					}
					try {
						R_HOSEI_2 = Double.valueOf(c_data.getString(2));
					} catch (Exception ex) {
						clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
					}
					
				}
				c_data.close();
				
				i_first = 1;
			}				
	
			if ((KYORI_1 == null) && (KYORI_2 == null)) {
				KAKUFUKU_DATA.put( "LEFT", 0.0);
				KAKUFUKU_DATA.put( "RIGHT", 0.0);
				return KAKUFUKU_DATA;			
			} else if ((KYORI_1 == null)) {
				KYORI_1 = get_rosen_BPtuika (db,GENBA_ID);
				L_HOSEI_1 = 0.0;
				R_HOSEI_1 = 0.0;
			} else if ((KYORI_2 == null)) {
				if (L_HOSEI_1 == null) {
					L_HOSEI_1 = 0.0;
				}
				if (R_HOSEI_1 == null) {
					R_HOSEI_1 = 0.0;
				}

				KAKUFUKU_DATA.put( "LEFT", L_HOSEI_1);
				KAKUFUKU_DATA.put( "RIGHT", R_HOSEI_1);
				return KAKUFUKU_DATA;			
			}

			if(L_HOSEI_1 == null){L_HOSEI_1 = 0.0;}
			if(R_HOSEI_1 == null){R_HOSEI_1 = 0.0;}
			if(L_HOSEI_2 == null){L_HOSEI_2 = L_HOSEI_1;}
			if(R_HOSEI_2 == null){R_HOSEI_2 = R_HOSEI_1;}
			

			if ( 1 ==  i_first) {
			
				KAKUFUKU_DATA.put( "LEFT", L_HOSEI_1 + (G_TUIKA_KYORI - KYORI_1) * (L_HOSEI_2 - L_HOSEI_1) / (KYORI_2 - KYORI_1));
				KAKUFUKU_DATA.put( "RIGHT", R_HOSEI_1 + (G_TUIKA_KYORI - KYORI_1) * (R_HOSEI_2 - R_HOSEI_1) / (KYORI_2 - KYORI_1));
				return KAKUFUKU_DATA;				
				
			} else {
			
						
				Double a1 = KYORI_2 - KYORI_1;
								
				Double ZAHYOU_1 = 0.0;
				

				if (KANMURI_NAME_1.equals("KA.")) {
					ZAHYOU_1 = G_TUIKA_KYORI - KYORI_1;
					L_HOSEI_1= L_HOSEI_2;
					R_HOSEI_1 = R_HOSEI_2;
				} else {
					ZAHYOU_1 = Math.abs(G_TUIKA_KYORI - KYORI_2);
				}
				
				KAKUFUKU_DATA.put( "LEFT", (L_HOSEI_1 * ( 4 * Math.pow(ZAHYOU_1/a1,3) - 3 * Math.pow(ZAHYOU_1/a1 , 4) )));
				KAKUFUKU_DATA.put( "RIGHT", (R_HOSEI_1 * ( 4 * Math.pow( ZAHYOU_1 / a1 , 3) - 3 * Math.pow( ZAHYOU_1 / a1, 4) )));		
				return KAKUFUKU_DATA;
			}
	
		} catch (Exception e) {
			
			
			// エラーダイアログ
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
	        dlg.setTitle("エラー"); 
	        dlg.setMessage("計算できませんでした。" + "\n\n" + e.toString()); 

	        dlg.setPositiveButton("OK", null); 
	        dlg.create(); 
	        dlg.show(); 
			return KAKUFUKU_DATA;
		}
	}	
	
	
	public void UPDATE_judan_koubai (SQLiteDatabase db, Integer GENBA_ID ,  Double G_TUIKA_KYORI ) {
		
		
		if (G_TUIKA_KYORI != null){
		
		} else {		
		
			Cursor c_data_2 = db.rawQuery("SELECT a.keikaku_daka, b.tuika_kyori * 1.0, a.zahyou_id FROM m_rosen_judan AS a LEFT JOIN d_zahyou AS b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id WHERE a.genba_id = " + GENBA_ID + " ORDER BY b.tuika_kyori * 1.0 ASC ", new String[]{});


			Double TEKIYOU_KYORI_1 = 0.0 ;
			Double TEKIYOU_KYORI_2 = 0.0 ;
			Double KEIKAKU_DAKA = 0.0 ;
			Double KEIKAKU_DAKA_KEISAN = 0.0 ;
			Integer ZAHYOU_ID_1 = 0 ;

			for(boolean  isEof_2 = c_data_2.moveToFirst(); isEof_2; isEof_2 = c_data_2.moveToNext()){
				if (c_data_2.isFirst() == true){
					
					TEKIYOU_KYORI_1 = c_data_2.getDouble(0);
					KEIKAKU_DAKA = c_data_2.getDouble(1);
					ZAHYOU_ID_1 = c_data_2.getInt(2);
					
					db.execSQL("UPDATE m_rosen_judan SET after_koubai = '', BEFORE_KOUBAI = '' WHERE genba_id = " + GENBA_ID + " AND zahyou_id = " + ZAHYOU_ID_1 );	
					
				}else {
					
					TEKIYOU_KYORI_2 = c_data_2.getDouble(0);
					KEIKAKU_DAKA_KEISAN = c_data_2.getDouble(1);
					
					KEIKAKU_DAKA_KEISAN = (TEKIYOU_KYORI_2 - TEKIYOU_KYORI_1) / (KEIKAKU_DAKA_KEISAN - KEIKAKU_DAKA) * 100 ;
					
					if (Double.isNaN(KEIKAKU_DAKA_KEISAN) == true){
						KEIKAKU_DAKA_KEISAN = 0.0;
					}

					String AFTER_KOUBAI = "UPDATE m_rosen_judan SET after_koubai = " + KEIKAKU_DAKA_KEISAN + " WHERE genba_id = " + GENBA_ID + " AND zahyou_id = " + ZAHYOU_ID_1 ;
					String BEFORE_KOUBAI = "UPDATE m_rosen_judan SET before_koubai = " + KEIKAKU_DAKA_KEISAN + " WHERE genba_id = " + GENBA_ID + " AND zahyou_id = " + c_data_2.getInt(2) ;
					

					db.execSQL(AFTER_KOUBAI);
					db.execSQL(BEFORE_KOUBAI);
					
					TEKIYOU_KYORI_1 = c_data_2.getDouble(0);
					KEIKAKU_DAKA = c_data_2.getDouble(1);
					ZAHYOU_ID_1 = c_data_2.getInt(2);					
				}
			}
			c_data_2.close();
		
		}
	}

	/// <summary>
	/// 概要　：　共通クラス
	/// 機能説明：　当クラスは各クラス 及び Activity のベースクラスとなり、
	///             共通的な処理についてフォーマット、チェック、DB関連をまとめた処理を設ける。
	/// </summary>

    /**
     * 目的　：　SDカードの使用可否チェック
     * 
     * @return 使用可否状態・・・[true]SDカード利用可・[false]SDカード利用不可
     */
    public Hashtable<Boolean, String> sdCheck() {
        String status = Environment.getExternalStorageState();
        Hashtable<Boolean, String> true_false = new Hashtable<Boolean, String>();
        
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            true_false.put(true,"SDカードが装着されている");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            true_false.put(false,"SDカードが装着されていますが、読み取り専用・書き込み不可です");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_REMOVED)) {
            true_false.put(false,"SDカードが装着されていません");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_SHARED)) {
            true_false.put(false,"SDカードが装着されていますが、USBストレージとしてPCなどにマウント中です");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL)) {            
            true_false.put(false,"SDカードのアンマウントをする前に、取り外しました");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_CHECKING)) {
            true_false.put(false,"SDカードのチェック中です");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_NOFS)) {
            true_false.put(false,"SDカードは装着されていますが、ブランクであるか、またはサポートされていないファイルシステムを利用しています");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTABLE)) {
            true_false.put(false,"SDカードは装着されていますが、マウントすることができません");
            
        } else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED)) {
            true_false.put(false,"SDカードは存在していますが、マウントすることができません");
            
        } else {
            true_false.put(false,"その他の要因で利用不可能");
        }

        return true_false;
    }

    /**
     * 目的　：　SDカードのパス取得
     * 
     * @return  存在する場合・・・[存在するSDカードのパス]
     *          存在しない場合・・・使用しているパス
     */
    public static String getSDPath() {
        
        String strSDPath = null;

        strSDPath = System.getenv("EXTERNAL_ALT_STORAGE");
        if (strSDPath == null) {
            strSDPath = System.getenv("EXTERNAL_STORAGE2");
            if (strSDPath == null) {
                strSDPath = System.getenv("EXTERNAL_STORAGE");
                if (strSDPath == null) {
                    strSDPath = Environment.getExternalStorageDirectory().getPath();
                }
            }
        }
        return strSDPath;
    }

    /**
     * 目的　：　アプリバージョンの取得
     * 
     * @return   ・データがあった場合・・・[バージョン情報]
     *          ・データがなかった場合・・・[null]
     *          ・SQLエラーの場合・・・[null]
     */
    public Double get_VERSION(Context con) {
        AlertDialog.Builder ad = new AlertDialog.Builder(con);
        SQLite sqlite = new SQLite(con, "SOKURYOU.db", 1);
        SQLiteDatabase database;
        try {
            database = sqlite.getWritableDatabase();

        } catch (SQLiteException e) {
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
            return null;
        }

        Cursor cursor;
        String strSQL = "SELECT VER ";
        strSQL += "FROM VERSION ";

        cursor = database.rawQuery(strSQL, new String[] {});
        
        Double ver = null;
        // バージョン取得 ※無い場合もあり
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            ver = cursor.getDouble(0);
        }
        cursor.close();
        database.close();
        sqlite.close();
        return ver;
    }

    /**
     * 目的　：　アプリバージョンの更新
     * 
     * @return ・成功・・・[true]・失敗・・・[false]
     */
    public boolean set_VERSION(Context con, String VER) {
        AlertDialog.Builder ad = new AlertDialog.Builder(con);
        // バージョンを登録
        SQLite sqlite = new SQLite(con, "SOKURYOU.db", 1);
        SQLiteDatabase database;
        try {
            database = sqlite.getWritableDatabase();
        } catch (SQLiteException e) {
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
            return false;
        }

        Cursor cursor;
        String strSQL = "SELECT VER ";
        strSQL += "FROM VERSION ";

        cursor = database.rawQuery(strSQL, new String[] {});
        
        int count = 0;
        // 件数取得
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            count++;
        }
        cursor.close();

        // 前データ削除
        database.beginTransaction();

        // 1件以上ある場合は、古いデータを破棄(常にVERSIONデータは1件のみ)
        if (count > 0) {
            strSQL = "DELETE FROM VERSION";
            try {
                database.execSQL(strSQL);
            } catch (SQLiteException e) {
                database.endTransaction();
                ad.setTitle("エラー");
                ad.setMessage(e.toString());
                ad.setPositiveButton("OK", null);
                ad.create();
                ad.show();
                return false;
            }
        }

        // バージョン登録
        strSQL = "INSERT INTO VERSION VALUES (";
        strSQL += "?,";
        strSQL += "'',";
        strSQL += "'',";
        strSQL += "'',";
        strSQL += "'',";
        strSQL += "''";
        strSQL += ")";

        try {
            database.execSQL(strSQL, new Object[] { String.valueOf(VER) });
        } catch (SQLiteException e) {
            database.endTransaction();
            ad.setTitle("エラー");
            ad.setMessage(e.toString());
            ad.setPositiveButton("OK", null);
            ad.create();
            ad.show();
            return false;
        }

        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        sqlite.close();
        return true;
    }

    /**
     * 目的　：　角幅計算フラグの取得
     * 
     * @return   ・データがあった場合・・・[フラグ情報]
     *          ・データがなかった場合・・・[0]
     *          ・DBオープンエラーの場合・・・[null]
     */
    public Integer get_rosen_kakufuku_flg(Context con,int m_genba_id) {

        SQLite sqlite = new SQLite(con, "SOKURYOU.db", 1);
        SQLiteDatabase database;
        try {
            database = sqlite.getWritableDatabase();

        } catch (SQLiteException e) {
            return null;
        }

        Cursor cursor;
        String strSQL = "SELECT kakufuku_keisan_flg FROM m_rosen WHERE genba_id = "
                + m_genba_id;
        cursor = database.rawQuery(strSQL, new String[] {});
        
        Integer ver = 0;
        // フラグ取得 ※無い場合もあり
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            ver = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        sqlite.close();
        return ver;
    }

    /**
     * 目的　：　角幅計算フラグの取得
     * 
     * @return   ・データがあった場合・・・[フラグ情報]
     *          ・データがなかった場合・・・[0]
     */
    public Integer get_rosen_kakufuku_flg(SQLiteDatabase database,int m_genba_id) {
        Cursor cursor;

        String strSQL = "SELECT KAKUFUKU_KEISAN_FLG FROM m_rosen WHERE GENBA_ID = "
                + m_genba_id;
        cursor = database.rawQuery(strSQL, new String[] {});
        
        Integer ver = 0;
        // フラグ取得 ※無い場合もあり
        for (boolean next = cursor.moveToFirst(); next; next = cursor
                .moveToNext()) {
            ver = cursor.getInt(0);
        }
        cursor.close();

        return ver;

    }

    /**
     * EditTextの読み取り専用設定
     * 
     * @param target 対象のEditText
     * @param setFlg [true]読み取り専用・[false]入力可
     */
    public static void setEditTextReadOnly(EditText target, boolean setFlg) {
        if (target == null) {
            return;
        }
        
        // 読み取り専用時は選択を許可しません
        target.setClickable((setFlg == true) ? false : true);

        // カーソル表示・フォーカス設定
        target.setCursorVisible((setFlg == true) ? false : true);
        target.setFocusable((setFlg == true) ? false : true);
        target.setFocusableInTouchMode((setFlg == true) ? false : true);
    }

    /**
     * 画面経緯度設定（複数同時対応）
     * 
     * @return    無し
     */
    public static void setResultFromButtonP(Activity act, Intent data) {
        if (data == null){    // 選択されなかった？
            return;
        }
        
        // 概要：Intentからresult詳細を取得
        // resource_id_x：コントロールID(x座標)
        // resource_id_y：コントロールID(y座標)
        // x：経度
        // y：緯度

        // extraData取得
        Serializable work= data.getSerializableExtra("data");
        
        // serializableの型ﾁｪｯｸ
        if (work instanceof ArrayList == false){
            return;
        }
        
        // 経緯度の各要素取得
        for (Object objMap : (ArrayList<?>)work) {
            // listの中はHashMapの型か？
            if (objMap instanceof HashMap == false){
                // 次のデータへ
                continue;
            }
            
            // resource_id_x
            Object objCtl = ((HashMap<?,?>)objMap).get("resource_id_x");
            
            // ｘ経度がある場合
            if (objCtl instanceof String) {
                // ｘ経度コントロールID取得
                EditText edit = (EditText) act.findViewById(Integer.parseInt(objCtl.toString()));

                if (edit == null){
                    // ﾃﾞｰﾀがない場合は次ﾃﾞｰﾀへ
                    continue;
                }
                
                // ｘ経度値設定（String）
                edit.setText((String) ((HashMap<?,?>)objMap).get("x"));
            }
            
            // resource_id_y
            objCtl = ((HashMap<?,?>)objMap).get("resource_id_y");
            
            // ｙ緯度がある場合
            if (objCtl instanceof String) {
                // ｙ緯度コントロールID取得
                EditText edit = (EditText) act.findViewById(Integer.parseInt(objCtl.toString()));
                
                if (edit == null){
                    // ﾃﾞｰﾀがない場合は次ﾃﾞｰﾀへ
                    continue;
                }
                
                // ｙ緯度値設定（String）
                edit.setText((String) ((HashMap<?,?>)objMap).get("y"));
            }
        }
    }
    
    public boolean check_chouhari_data(SQLiteDatabase ad,Integer m_genba_id,Double start,Double end,String lr,Integer set_kirido_id,Integer set_morido_id,Integer set_block_id,Integer set_youheki_id,double k) {
        //帳張KEYが設定データと同じ場合は除外しKEYが設定されていなかった場合は始点終点を地点抜きで比較
        //  但し終点と始点が一致している場合がない場合
        try{
            Cursor cursor;
            String work = "";
            int cnt = 0;
            
            //陽壁NO【d_houhari_youheki】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chouhari_youheki_sub as a "; 
            work += " LEFT JOIN d_houhari_youheki as b ";
            work += " On a.genba_id = b.genba_id ";
            work += " AND a.youheki_id = b.youheki_id ";
            work += " WHERE ";
            work += " a.genba_id = " + m_genba_id;
            work += " AND ";
            //比較 開始
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " >= " + start;
            work += " AND ";
            //比較 終点
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " <= " + end;
            work += " AND ";
            work += " b.select_lr LIKE ? ";
    
            if(set_youheki_id != null){
                //更新時除外項目あり
                work += " AND ";
                work += " a.youheki_id <> " + set_youheki_id + " ";//陽壁ID
            } else {
                //全ての始点と終点が一致しているデータの除外
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + end;
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + start;
            }
            
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
                
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
            
            //道路境界t【d_chohari_morido】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chohari_morido ";
            work += " WHERE ";
            work += " genba_id = " + m_genba_id;
            work += " AND (";
                // 開始位置範囲内（開始＜始点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + start;
                work += " ) OR";
                // 終点位置範囲内（開始＜終点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + end;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + end;
                work += " ) OR";
                // 開始と終点を含む場合（開始＜開始＜終了＜終点）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) >= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) <= " + end;
                work += " )) ";
                work += " AND ";
                work += " select_lr LIKE ? ";
                if(set_morido_id != null){
                    //更新時除外項目あり
                    work += " AND ";
                    work += " morido_id <> " + set_morido_id + " ";//道路境界ID
                } else {
                    //全ての始点と終点が一致しているデータの除外
                    work += " AND ";
                    work += " (st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) ";
                    work += " <> " + end;
                    work += " AND ";
                    work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) ";
                    work += " <> " + start;
                }
    
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
            
            //明示ブロック境界【d_chohari_block】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chohari_block_sub as a ";
            work += " LEFT JOIN d_chohari_block as b ";
            work += " On a.genba_id = b.genba_id ";
            work += " AND a.block_id = b.block_id ";
            work += " WHERE ";
            work += " a.genba_id = " + m_genba_id;
            work += " AND ";
            //比較 開始
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " >= " + start;
            work += " AND ";
            //比較 終点
            work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
            work += " <= " + end;
            work += " AND ";
            work += " b.select_lr LIKE ? ";
       
            if(set_block_id != null){
                //更新時除外項目あり
                work += " AND ";
                work += " a.block_id <> " + set_block_id + " ";//ブロック境界ID
            } else {
                //全ての始点と終点が一致しているデータの除外
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + end;
                work += " AND ";
                work += " (a.henka_no * 1.0 * " + String.valueOf(k) + " + a.henka_plus * 1.0) ";
                work += " <> " + start;
            }
            
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
            
            //切土境界【d_chohari_kirido】
            work = "SELECT count(*) as datacnt ";
            work += "FROM d_chohari_kirido ";
            work += " WHERE ";
            work += " genba_id = " + m_genba_id;
            work += " AND (";
                // 開始位置範囲内（開始＜始点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + start;
                work += " ) OR";
                // 終点位置範囲内（開始＜終点＜終了）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) <= " + end;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) >= " + end;
                work += " ) OR";
                // 開始と終点を含む場合（開始＜開始＜終了＜終点）
                work += " ((st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) >= " + start;
                work += " AND ";
                work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) <= " + end;
                work += " )) ";
                work += " AND ";
                work += " select_lr LIKE ? ";
                if(set_kirido_id != null){
                    //更新時除外項目あり
                    work += " AND ";
                    work += " kirido_id <> " + set_kirido_id + " ";//切土境界ID
                } else {
                    //全ての始点と終点が一致しているデータの除外
                    work += " AND ";
                    work += " (st_point_no * 1.0 * " + String.valueOf(k) + " + st_point_plus * 1.0) ";
                    work += " <> " + end;
                    work += " AND ";
                    work += " (en_point_no * 1.0 * " + String.valueOf(k) + " + en_point_plus * 1.0) ";
                    work += " <> " + start;
                }
                
            cursor = ad.rawQuery(work, new String[]{ String.valueOf(lr) });
            
            cnt = 0;
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            
            cursor.close();
            
            // 0以上の場合データが存在するのでFalseを返す
            if(cnt > 0){
                return false;
            }
        } catch (Exception e) {
            return false;
        }   
            return true;
    }

    /**
     * 目的　：　体験版の呼び出し回数チェック
     * 
     * @return ・利用可・・・[true]・利用不可・・・[false]
     */
    public static boolean checkTrialCountCalled(Pref pref, int kind) {
        // 正式版の場合は制限なし
        if (((Integer) pref.get_pref("TrialFLG", Integer.valueOf(0))).intValue() != 0) {
            return true;
        }

        // 上限に達している場合は現場選択画面へ
        if (isLimitTrialCountCalled(pref, kind)) {
            pref.startActivity(new Intent(pref, SiteOpenActivity.class));
            return false;
        }

        try {
            incrementTrialCountCalled(pref, kind);
            return true;
        } catch (Exception e) {
            clsMessage.show(pref, "エラー", "エラーが発生しました");
            return false;
        }
    }

    /**
     * 目的　：　体験版の呼び出し回数が上限に達しているかのチェック
     * 
     * @return ・上限到達またはエラー・・・[true]・上限未満・・・[false]
     */
    private static boolean isLimitTrialCountCalled(Context con, int kind) {
        clsSQLite sqlite = new clsSQLite(con, "ACT.db", 1);
        int countCalled;
        try {
            sqlite.DBOpen();
            countCalled = TrialLimitInfoDao.getCountCalled(sqlite, kind);
        } catch (Exception e) {
            return true;
        } finally {
            try {
                sqlite.DBclose();
            } catch (Exception e) {}
        }

        // 種別ごとの上限回数
        int limit;
        switch (kind) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            limit = 1;
            break;
        case 6:
            limit = 2;
            break;
        case 7:
            limit = 20;
            break;
        case 8:
            limit = 10;
            break;
        default:
            return true;
        }
        return countCalled >= limit;
    }

    /**
     * 目的　：　体験版の呼び出し回数の加算
     */
    private static void incrementTrialCountCalled(Context con, int kind) throws Exception {
        clsSQLite sqlite = new clsSQLite(con, "ACT.db", 1);
        try {
            sqlite.DBOpen();
            TrialLimitInfoDao.incrementCountCalled(sqlite, kind);
        } finally {
            try {
                sqlite.DBclose();
            } catch (Exception e) {}
        }
    }


	/*------------------2辺とその間の角度から残りの辺を求める--------------------------*/
	public static BigDecimal fncCalcHenABByCos(BigDecimal AHen,BigDecimal BHen,BigDecimal Cos){
		BigDecimal retValue;

		//角度をラジアン変換
		BigDecimal CosRad = Cos.multiply(BigDecimal.valueOf(Math.PI)).divide(BigDecimal.valueOf(180),10,BigDecimal.ROUND_HALF_UP);
	
		retValue = BigDecimal.valueOf(Math.sqrt((AHen.pow(2).add(BHen.pow(2))).subtract(BigDecimal.valueOf(2).multiply(AHen).multiply(BHen).multiply(BigDecimal.valueOf(Math.cos(CosRad.doubleValue())))).doubleValue()));
		
		return retValue;
	}
	
	/*------------------3辺から角度（ラジアン）を求める--------------------------*/
	public static BigDecimal fncCalc3HenToRadianByCos(BigDecimal AHen,BigDecimal BHen,BigDecimal CHen){
		BigDecimal retValue;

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
		
		if(Math.abs(bou.doubleValue()) < 0.0001){
			//分母が0の場合
			retValue = "∞";
		}else{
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
		sql += "ORDER BY b.tuika_kyori * 1.0 ";
		
		bindParam.add(String.valueOf(genba_id));
		cursor = dbhelper.exeSelect(sql, bindParam.toArray(new String[bindParam.size()]));
		
		
		while(cursor.moveToNext()){	
			tuika_kyori = dbhelper.getDouble("tuika_kyori", cursor);
			vcl = dbhelper.getDouble("vcl", cursor);
			keikaku_daka = dbhelper.getDouble("keikaku_daka", cursor);
			
			
			left_kankaku = tuika_kyori - vcl/2;
			right_kankaku = tuika_kyori + vcl/2;
			before_koubai = dbhelper.getDouble("before_koubai", cursor);
			after_koubai = dbhelper.getDouble("after_koubai", cursor);
			
			if(!cursor.isFirst()){
				if(kyori <= right_kankaku){
					
					//対象の距離が左側角より左
					if(kyori <= left_kankaku){
						//縦断曲線にかからない場合
						center_H = pre_h + before_koubai * (kyori - pre_kyori)/100;
						
					}else{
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
		
		return new BigDecimal(_sonohukuRetu).setScale(10,BigDecimal.ROUND_HALF_UP).setScale(_Keta, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public int myRoundDown(double _sonohukuRetu){
		
		return new BigDecimal(_sonohukuRetu).setScale(10,BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_DOWN).intValue();
	}
}
