package common;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

public class Common extends TwoByteToOneByte {
	
	//指定の桁数と小数点以下の桁数を比べ、大きい方を返す
	public Integer yukou_joujo(Integer keta, Double val){
		// Double.toString writes a '.' for every finite value, so whole numbers count one digit
		// (1.0 gives 1). NaN and Infinity have no '.' and fall to 0 in the catch. A null val
		// throws, since toString runs outside the try. keta=2 with val=3.125 returns 3.
		String[] str_array = val.toString().split("\\.");
		Integer val_keta = 0;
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
		// Digit counting works as in yukou_joujo: 3.125 gives 3 and 2.0 gives 1.
		String[] str_array = val.toString().split("\\.");
		Integer keta =0;
		try{keta = str_array[1].length();}
		catch (Exception e) {
			keta = 0;
		}
		return keta;
	}
	
	/**
	 * Any parse failure, null included, returns false. parseDouble also accepts surrounding
	 * spaces, "NaN", "Infinity" and a trailing d or f.
	 */
	public static boolean check_double(String val){
		boolean ret = true;
		try{
			Double.parseDouble(val);
		}catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	/**
	 * Decimals, values outside int range and null all return false.
	 */
	public static boolean check_int(String val){
		boolean ret = true;
		try{
			Integer.parseInt(val);
		}catch (Exception e) {
			ret = false;
		}
		return ret;
	}	

    /**
     * This gives the point at distance HANKEI from the start toward WARIHAN1, returned as "x,y"
     * from Double.toString of each coordinate.
     */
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
    	// A vertical line gives 90 or 270, since -90 is moved up by 360 below. Coincident points
    	// give 90.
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
    /**
     * The distance is rounded through BigDecimal from the exact binary value of the double:
     * (0,0)-(1,1) at scale 3 HALF_UP gives 1.414. A NaN distance makes new BigDecimal throw, and
     * UNNECESSARY throws when digits would be dropped.
     */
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

				 // This is the law of cosines for the angle between the two radii at the
				 // intersection, in degrees. If the circles do not meet, the acos argument leaves
				 // [-1,1] and the result is NaN.
				 cos_kaku = Math.acos( (Math.pow(sRADIUS,2) + Math.pow(tmp_hankyo,2) - Math.pow(kyori,2))
						 / (2 * sRADIUS * tmp_hankyo) ) * 180 / Math.PI;
				// Above 180 the point is built from the second center, turning counterclockwise
				// from its heading back to the first center. This yields the other intersection,
				// (4,-3) in the same example.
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
					// This is the angle at the first center between the center line and the radius
					// to the intersection. Adding it to the heading picks the intersection
					// counterclockwise of that line. For circles at (0,0) r=5 and (8,0) r=5,
					// acos(0.8)=36.87 gives (4,3).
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
				// The branch choice matches kouhou_x, so the same kyoukaku gives x and y of the
				// same intersection.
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
		// In the kouhou_x example this is acos(-0.28) = 106.26. Above 180, 360 minus it (253.74)
		// is returned.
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
		// The difference is shifted into [0,360) so it measures the counterclockwise turn from
		// b2→b1 to b2→b3. b1=(0,0), b2=(1,0), b3=(2,1) give 45-180=-135, which becomes 225 and
		// returns 1. A straight line gives exactly 180 and returns 0.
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
		// center_x and center_y are always stored. left_* and right_* are stored only when that
		// width is positive, so get on them can return null.
		Hashtable<String,Double> sHELP_DATA = new Hashtable<String,Double>();
		
		// Start (0,0), end (10,0), sHANKEI 4 and widths 2 give center (4,0), left (4,-2) at 270
		// degrees and right (4,2) at 90.
		sHOUKOU = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
	
		//中心の座標を計算する
			cx = sSPOINTX + sHANKEI*Math.cos(Math.toRadians(sHOUKOU));
			cy = sSPOINTY + sHANKEI*Math.sin(Math.toRadians(sHOUKOU));

			sHELP_DATA.put("center_x",cx);
			sHELP_DATA.put("center_y",cy);
		
		
		if(sHABA_VAL > 0){
			// Left is the heading minus 90 degrees; the single wrap keeps it within [0,360].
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
			// 28.64788975654116 is 90/π. Length over radius is the central angle in radians, so
			// this turns it into half that angle in degrees: R=100, L=104.72 gives 30. A zero
			// length over a zero radius is NaN, which is reset to 0 here.
			tmp_houkou = auxSLENGTH / tmp_hankyo * 28.64788975654116;
			if(Double.isNaN(tmp_houkou)){
				tmp_houkou = 0.0;
			}
		}catch(Exception e){
			tmp_houkou = 0.0;
		}
		//始点から中心点までの弦の長さ
		dtm_kyori = tmp_hankyo * 2 * Math.sin(Math.toRadians(tmp_houkou));
		// The chord leaves the start turned from the start→end heading by the half angle.
		// Direction 0 subtracts it and any other value adds it.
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
		// The tangent at the reached point has turned a further half angle. Left is that tangent
		// minus 90 degrees.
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
		    // Right is the same tangent plus 90 degrees.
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
		// This is the tangent angle in radians, L/(2R) = L²/(2A²). A=100, L=50 gives R=200 and
		// 0.125.
		theta = auxSLENGTH / (tmp_hankyo * 2);
		dts_houkou = houkou(sSPOINTX,sSPOINTY,sEPOINTX,sEPOINTY);
		dtm_x = crosoid_x(auxSLENGTH, tmp_hankyo);
		dtm_y = crosoid_y(auxSLENGTH, tmp_hankyo);
		// Each flag maps 1 to -1 and anything else to +1. Their product sets which side of the
		// heading the local y offset falls on.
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
			// The width is split by theta into parts along and across the start→end heading.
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
		// These are the along and across offsets after arc length Le from the start tangent. With
		// R=100 and a 30 degree arc, DETA_X is 50 and DETA_Y is about 13.4.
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
			// The width is split by the full arc angle 2·thetae before it is rotated by the
			// heading.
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
			    // 90/(π·R)·L is half the central angle in degrees. R=100, L=52.36 gives 15, so the
			    // radius swings 30 degrees.
			    dte_kyori = 90 / (Math.PI * sHANKEIw) * ALslw;
			    // Direction 0 swings the radius counterclockwise and any other value swings it
			    // clockwise. The point then lies at distance sHANKEIw from the given center.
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
				    // The width direction starts from the new radius direction and steps back by
				    // the half angle against the swing. It then takes minus 90 for left and plus
				    // 90 for right.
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
  	
  }
