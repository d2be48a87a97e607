/*
 * Holds one row of two int ids and three Strings, set in the constructor and read back unchanged.
 * It shares the youheki_id field with HouhariYouhekiData, so a caller can group rows under one
 * such id, with youheki_sub_id as the second key. Nothing here checks that a matching record
 * exists.
 */
package activity.android.data;

public class HouhariYouhekiSubData {


	  	protected int 		youheki_id;                		// 番号 
	  	protected int 		youheki_sub_id;                // 変化連続番号       
	  	/**
	  	 * Kept as a String, so as text "2" and "02" are not equal unless a caller normalises them.
	  	 */
	  	protected String 	henka_no; 					  // 変化番号
	  	protected String 	henka_plus;                  // 変化点追加距離
	  	protected String 	teimen_keikaku_h; 	          // 低面計画高

    public HouhariYouhekiSubData(int youheki_id,
    					   		int    youheki_sub_id,
                                String henka_no,
                                String henka_plus,
                                String teimen_keikaku_h) {
    	
  		this.youheki_id 		   = youheki_id;
        this.youheki_sub_id        = youheki_sub_id;
        this.henka_no              = henka_no;
        this.henka_plus            = henka_plus;
        this.teimen_keikaku_h 	   = teimen_keikaku_h;
  	}

	public int getYouheki_id() {
		return youheki_id;
	}

	public int getYouheki_sub_id() {
		return youheki_sub_id;
	}

	public String getHenka_no() {
		return henka_no;
	}

	public String getHenka_plus() {
		return henka_plus;
	}

	public String getTeimen_keikaku_h() {
		return teimen_keikaku_h;
	}
  	
}
