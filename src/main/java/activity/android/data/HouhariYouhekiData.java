/*
 * Keeps one record of an int youheki_id and seven Strings, stored by the constructor and returned
 * unchanged by one getter each, with no conversion or check. The danmen_ values stay text, so
 * callers must parse them before any arithmetic and must handle null or blank input themselves.
 */
package activity.android.data;

//*********************************************
//前端/後端計算　陽壁データ編集　クラス
//*********************************************

public class HouhariYouhekiData {

	

	protected int    youheki_id;            	  // 番号 
	protected String danmen_name;               // 断面名称
	/**
	 * Stored exactly as passed, null included, like the other danmen_ fields.
	 */
	protected String danmen_w1; 
	protected String danmen_w2;                  
	protected String danmen_h1;                  // 高さ
	protected String danmen_n1;            	// 設計勾配a
	protected String danmen_n2; 					// 設計勾配b
	/**
	 * Held as a String, unlike the int select_lr in HeikouData.
	 */
	protected String select_lr;                // 陽壁位置指定


    /**
     * There are seven positional String arguments, so swapping danmen_n1 and danmen_n2 at a call
     * site compiles and is stored swapped.
     */
    public HouhariYouhekiData(int youheki_id,
    					   String danmen_name,
    					   String danmen_w1,
    					   String danmen_w2,
    					   String danmen_h1,
    					   String danmen_n1,
    					   String danmen_n2,
                           String select_lr) {

    	this.youheki_id 		   = youheki_id;
        this.danmen_name           = danmen_name;
        this.danmen_w1             = danmen_w1;
        this.danmen_w2             = danmen_w2;
        this.danmen_h1             = danmen_h1;
        this.danmen_n1         	   = danmen_n1;
        this.danmen_n2             = danmen_n2;
        this.select_lr 			   = select_lr;

    }

	public int getYouheki_id() {
		return youheki_id;
	}

	public String getDanmen_name() {
		return danmen_name;
	}

	public String getDanmen_w1() {
		return danmen_w1;
	}

	public String getDanmen_w2() {
		return danmen_w2;
	}

	public String getDanmen_h1() {
		return danmen_h1;
	}

	public String getDanmen_n1() {
		return danmen_n1;
	}

	public String getDanmen_n2() {
		return danmen_n2;
	}

	public String getSelect_lr() {
		return select_lr;
	}

}
