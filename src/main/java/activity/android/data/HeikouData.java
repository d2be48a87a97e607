/*
 * Holds one record of eleven values that the constructor stores and that one getter per field
 * returns unchanged. Nothing is computed, converted or checked. Only heikou_id and select_lr are
 * ints; the coordinates, moving_distance, hankei and the labels are Strings, so null or
 * non-numeric text passes straight through. There are no setters, but the fields are protected, so
 * subclasses and classes in this package can still change them after construction.
 */
package activity.android.data;

public class HeikouData {

  	protected int       heikou_id;               // 平行編集データ：編集ID(SAVE_ID 連動）
  	protected String    heikou_name;            // 平行編集データ：編集名称
    protected String    line_type;              // 平行編集データ：線区分
  	/**
  	 * Coordinates are held as text, so any parsing, and any failure on blank input, happens where
  	 * a caller reads them through the getter.
  	 */
  	protected String    pointA1_x;           	// 平行編集データ：始点A1x
  	protected String 	pointA1_y; 				// 平行編集データ：始点A1y
    protected  String 	pointA2_x; 				// 平行編集データ：始点A2x
  	protected String 	pointA2_y; 				// 平行編集データ：始点A2y
  	/**
  	 * This is an int here, but HouhariYouhekiData keeps its select_lr as a String, so the two
  	 * can't be compared without converting one side.
  	 */
  	protected int       select_lr;             	// 平行編集データ：左・右
    protected String 	moving_distance;        // 平行編集データ：移動距離
  	protected String 	hankei;           		// 平行編集データ：半径
    protected String 	c_type;                 // 平行編集データ：参照
    
    /**
     * Arguments are positional and nine of them are Strings, so passing pointA1_y where pointA1_x
     * belongs still compiles and is stored as given.
     */
    public HeikouData(int heikou_id,
  					   String heikou_name,
  					   String line_type,
                       String pointA1_x,
                       String pointA1_y,
                       String pointA2_x,
                       String pointA2_y,
                       int    select_lr,
                       String moving_distance,
                       String hankei,
                       String c_type) {
  		
  		this.heikou_id           = heikou_id;
        this.heikou_name         = heikou_name;
        this.line_type			 = line_type;
        this.pointA1_x           = pointA1_x;
        this.pointA1_y           = pointA1_y;
        this.pointA2_x      	 = pointA2_x;
        this.pointA2_y      	 = pointA2_y;
        this.select_lr      	 = select_lr;
        this.moving_distance     = moving_distance;
        this.hankei     		 = hankei;               
        this.c_type      		 = c_type;   
  	}
  	
  	public int getHeikou_id() {
  		return heikou_id;
  	}
  	
  	public String getHeikou_name() {
  		return heikou_name;
  	}

    public String getLine_type() {
        return line_type;
    }
  	
  	public String getPointA1_x() {
  		return pointA1_x;
  	}
  	
  	public String getPointA1_y() {
  		return pointA1_y;
  	}
  	
  	public String getPointA2_x() {
  		return pointA2_x;
  	}
  	
  	public String getPointA2_y() {
  		return pointA2_y;
  	}

    public int getSelect_lr() {
        return select_lr;
    }
  	
  	public String getMoving_distance() {
  		return moving_distance;
  	}

  	public String getHankei() {
  		return hankei;
  	}
  	
  	public String getC_type() {
  		return c_type;
  	}
  	
  	
}
