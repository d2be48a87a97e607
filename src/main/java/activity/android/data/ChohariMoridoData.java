/*
 * Keeps one morido section as a fixed record, shaped like ChohariKiridoData but with norikata
 * distance and height fields in place of the norijiri ones. It holds an integer morido_id, a
 * section name, start and end stations split into number and plus parts, and a direction flag. The
 * constructor copies its nine arguments positionally, and the getters hand them back unparsed.
 * Adjacent String parameters make argument order easy to get wrong without a compile error.
 */
package activity.android.data;

public class ChohariMoridoData {
	protected int morido_id;
	protected String danmen_name;						//断面名
	protected String rokata_to_norikata_kyori;			//肋肩~法肩距離
	protected String rokata_to_norikata_hd;				//肋肩~法肩高差
	protected String st_point_no;		//測点始め番号
	protected String st_point_plus;		//測点始めプラス
	protected String en_point_no;		//測点終り番号
	protected String en_point_plus;		//測点終りプラス
	/**
	 * Kept as a String, so no set of allowed values is enforced here.
	 */
	protected String select_lr;			//方向フラグ
	
	public ChohariMoridoData(int morido_id,String danmen_name,String rokata_to_norikata_kyori,String rokata_to_norikata_hd,String st_point_no,String st_point_plus,String en_point_no,String en_point_plus,String select_lr){
		this.morido_id = morido_id;
		this.danmen_name = danmen_name;
		this.rokata_to_norikata_kyori = rokata_to_norikata_kyori;
		this.rokata_to_norikata_hd = rokata_to_norikata_hd;
		this.st_point_no = st_point_no;
		this.st_point_plus = st_point_plus;
		this.en_point_no = en_point_no;
		this.en_point_plus = en_point_plus;
		this.select_lr = select_lr;
	}
	
	public int getMorido_id() {
		return morido_id;
	}

	public String getDanmen_name() {
		return danmen_name;
	}

	public String getRokata_to_norikata_kyori() {
		return rokata_to_norikata_kyori;
	}

	public String getRokata_to_norikata_hd() {
		return rokata_to_norikata_hd;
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
