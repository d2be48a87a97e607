package common;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Hashtable;

public class Common extends TwoByteToOneByte {

	/**
	 * Returns LEFT and RIGHT widths at G_TUIKA_KYORI, taken from the nearest point at or before it
	 * and the first point after it. On any exception an error dialog is shown and the map is
	 * returned, possibly empty.
	 */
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
			
			// This lookup runs only for RCL 1 with G_ROSEN_TANPUKU 2, and it skips points whose
			// KANMURI_ID matches get_rosen_id.
			if ( RCL == 1 && G_ROSEN_TANPUKU == 2) {
				
				Integer KANMURI_ID = get_rosen_id (db, GENBA_ID);

				qry = "";
				qry = qry + "SELECT DISTINCT B.TUIKA_KYORI * 1.0 , A.LEFT_KAKUFUKU , A.RIGHT_KAKUFUKU , C.KANMURI_NAME , B.POINT_NAME ,X_ZAHYOU , Y_ZAHYOU FROM m_rosen_kakufuku as A ";
				qry = qry + " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID ";
				qry = qry + " LEFT JOIN m_kanmuri as C ON B.GENBA_ID = C.GENBA_ID AND B.KANMURI_ID = C.KANMURI_ID " ;
				qry = qry + "WHERE A.GENBA_ID = " + GENBA_ID + " AND B.KANMURI_ID <> " + KANMURI_ID ;
				// Multiplying by 1.0 makes the comparison and ordering numeric even for
				// text-stored distances.
				qry = qry + " AND (B.TUIKA_KYORI * 1.0) <= ("+ G_TUIKA_KYORI +" * 1.0) AND RCL = '中' ORDER BY B.TUIKA_KYORI * 1.0 DESC " ;			

				c_data = db.rawQuery(qry, new String[]{});
				
				// Rows come nearest-first because of DESC. Later rows only fill values still null,
				// and the loop ends once all three are set.
				for(boolean  isEof = c_data.moveToFirst(); (isEof && ( KYORI_1 == null || L_HOSEI_1 == null || R_HOSEI_1 == null)); isEof = c_data.moveToNext()){
					
					if (KYORI_1 == null) {KYORI_1 = c_data.getDouble(0);}
					
					if (L_HOSEI_1 == null) {
						try {
							// A non-numeric width stays null so that the next row can supply it.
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
				// The subquery picks the smallest distance strictly beyond G_TUIKA_KYORI. If
				// several rows share it, the last one read wins.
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
	
	
			// The quartic blend is used only for a KA./KE. pair with the same POINT_NAME on both
			// sides. i_first stays 0 to select it.
			if (RCL == 1 && G_ROSEN_TANPUKU == 2 && KANMURI_NAME_1 != null && KANMURI_NAME_2 != null  && POINT_NAME_1 != null && POINT_NAME_2 != null
				&& ( ( KANMURI_NAME_1.equals("KA.") && KANMURI_NAME_2.equals("KE.") && POINT_NAME_1.equals(POINT_NAME_2))
				|| ( KANMURI_NAME_1.equals("KE.") && KANMURI_NAME_2.equals("KA.") && POINT_NAME_1.equals(POINT_NAME_2)))) {
				
				
				if (KANMURI_NAME_1.equals("KA.")) {
					
					qry = "";
					qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " AND RCL = '中'  ";
					qry = qry + " AND B.KANMURI_NAME = 'KA.' AND A.POINT_NAME = ?";
					
					// substring(0, 2) throws on a point name shorter than two characters. The
					// outer catch then shows the error dialog.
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
						// Parsed only so that unreadable values get logged.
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
	
				// Every case other than the KA./KE. pair uses linear interpolation, marked by
				// i_first = 1.
				qry = "";
				qry = qry + " WHERE A.GENBA_ID = " + GENBA_ID + " " ;
				qry = qry + " AND (B.TUIKA_KYORI * 1.0) <= ("+ G_TUIKA_KYORI +" * 1.0) ORDER BY B.TUIKA_KYORI * 1.0 DESC " ;
			
				c_data = db.rawQuery("SELECT DISTINCT B.TUIKA_KYORI * 1.0 , A.LEFT_KAKUFUKU , A.RIGHT_KAKUFUKU FROM m_rosen_kakufuku as A "
						+ " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "+ qry , new String[]{});
				
				// Cleared because the first query block may already have filled them when the
				// KA./KE. pairing did not hold.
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
	
			// With no row on either side both widths are 0. With no preceding row, interpolation
			// starts from get_rosen_BPtuika with zero widths. With no following row, the preceding
			// widths are returned unchanged.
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
			// A missing following width copies the preceding one, so the result stays flat instead
			// of failing.
			if(L_HOSEI_2 == null){L_HOSEI_2 = L_HOSEI_1;}
			if(R_HOSEI_2 == null){R_HOSEI_2 = R_HOSEI_1;}
			

			if ( 1 ==  i_first) {
			
				// Linear interpolation between the two points. For example, KYORI_1 = 100, KYORI_2
				// = 120, G_TUIKA_KYORI = 110, L_HOSEI_1 = 3.0 and L_HOSEI_2 = 3.5 give 3.0 + 10 ×
				// 0.5 / 20 = 3.25.
				KAKUFUKU_DATA.put( "LEFT", L_HOSEI_1 + (G_TUIKA_KYORI - KYORI_1) * (L_HOSEI_2 - L_HOSEI_1) / (KYORI_2 - KYORI_1));
				KAKUFUKU_DATA.put( "RIGHT", R_HOSEI_1 + (G_TUIKA_KYORI - KYORI_1) * (R_HOSEI_2 - R_HOSEI_1) / (KYORI_2 - KYORI_1));
				return KAKUFUKU_DATA;				
				
			} else {
			
						
				// The curve blend uses 4t³ − 3t⁴, which runs from 0 at t = 0 to 1 at t = 1 with
				// zero slope at t = 0. For example, t = 0.5 gives 0.5 − 0.1875 = 0.3125 of the
				// width.
				Double a1 = KYORI_2 - KYORI_1;
								
				Double ZAHYOU_1 = 0.0;
				

				// For KA., t is measured forward from the previous point and the following widths
				// are used. Otherwise t is the distance back from the next point and the preceding
				// widths are used.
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
	
	
	/**
	 * Runs only when G_TUIKA_KYORI is null. Rows are walked in ascending distance and a value is
	 * written for each consecutive pair.
	 */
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
					
					// The first row has no predecessor, so both of its slope columns are blanked.
					// Its after_koubai is rewritten by the next pair.
					db.execSQL("UPDATE m_rosen_judan SET after_koubai = '', BEFORE_KOUBAI = '' WHERE genba_id = " + GENBA_ID + " AND zahyou_id = " + ZAHYOU_ID_1 );	
					
				}else {
					
					TEKIYOU_KYORI_2 = c_data_2.getDouble(0);
					KEIKAKU_DAKA_KEISAN = c_data_2.getDouble(1);
					
					// Column 0 difference over column 1 difference, times 100. For example, 10.0 →
					// 10.5 over 100 → 150 gives 0.5 / 50 × 100 = 1.0.
					KEIKAKU_DAKA_KEISAN = (TEKIYOU_KYORI_2 - TEKIYOU_KYORI_1) / (KEIKAKU_DAKA_KEISAN - KEIKAKU_DAKA) * 100 ;
					
					// Identical consecutive rows give 0/0 = NaN, which is stored as 0.
					if (Double.isNaN(KEIKAKU_DAKA_KEISAN) == true){
						KEIKAKU_DAKA_KEISAN = 0.0;
					}

					// The same value becomes the previous row's after_koubai and the current row's
					// before_koubai.
					String AFTER_KOUBAI = "UPDATE m_rosen_judan SET after_koubai = " + KEIKAKU_DAKA_KEISAN + " WHERE genba_id = " + GENBA_ID + " AND zahyou_id = " + ZAHYOU_ID_1 ;
					String BEFORE_KOUBAI = "UPDATE m_rosen_judan SET before_koubai = " + KEIKAKU_DAKA_KEISAN + " WHERE genba_id = " + GENBA_ID + " AND zahyou_id = " + c_data_2.getInt(2) ;
					

					db.execSQL(AFTER_KOUBAI);
					db.execSQL(BEFORE_KOUBAI);
					
					// The current row becomes the previous one for the next pair.
					TEKIYOU_KYORI_1 = c_data_2.getDouble(0);
					KEIKAKU_DAKA = c_data_2.getDouble(1);
					ZAHYOU_ID_1 = c_data_2.getInt(2);					
				}
			}
		
		}
	}	
	

}
