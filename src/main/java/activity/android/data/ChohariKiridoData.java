/*
 * Keeps one kirido section as a fixed record. It holds an integer kirido_id, a section name, a
 * distance string and a height-difference string, plus start and end stations each split into a
 * number part and a plus part, and a direction flag. The constructor copies its nine arguments in
 * declaration order, and the getters return them unchanged. Seven String parameters sit side by
 * side, so a swapped pair still compiles; match the order when calling it.
 */
package activity.android.data;

public class ChohariKiridoData {
	protected int kirido_id;
	protected String danmen_name;						//断面名
	protected String rokata_to_norijiri_kyori;			//肋肩~法尻距離
	protected String rokata_to_norijiri_hd;			//肋肩~法尻高差
	protected String st_point_no;		//測点始め番号
	protected String st_point_plus;		//測点始めプラス
	protected String en_point_no;		//測点終り番号
	protected String en_point_plus;		//測点終りプラス
	/**
	 * A String here, whereas HeigouTraverseData keeps its selectLR as an int.
	 */
	protected String select_lr;			//方向フラグ
	
	public ChohariKiridoData(int kirido_id,String danmen_name,String rokata_to_norijiri_kyori,String rokata_to_norijiri_hd,String st_point_no,String st_point_plus,String en_point_no,String en_point_plus,String select_lr){		
		this.kirido_id = kirido_id;
		this.danmen_name = danmen_name;
		this.rokata_to_norijiri_kyori = rokata_to_norijiri_kyori;
		this.rokata_to_norijiri_hd = rokata_to_norijiri_hd;
		this.st_point_no = st_point_no;
		this.st_point_plus = st_point_plus;
		this.en_point_no = en_point_no;
		this.en_point_plus = en_point_plus;
		this.select_lr = select_lr;
	}
	
	public int getKirido_id() {
		return kirido_id;
	}
	
	public String getDanmen_name() {
		return danmen_name;
	}

	public String getRokata_to_norijiri_kyori() {
		return rokata_to_norijiri_kyori;
	}

	public String getRokata_to_norijiri_hd() {
		return rokata_to_norijiri_hd;
	}
	
	public String getSt_point_no() {
		return st_point_no;
	}
	
	public String getSt_point_plus() {
		return st_point_plus;
	}
	
	public String getEn_point_no() {
		return en_point_no;
	}
	
	public String getEn_point_plus() {
		return en_point_plus;
	}
	
	public String getSelect_lr() {
		return select_lr;
	}
}
