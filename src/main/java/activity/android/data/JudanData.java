/*
 * Holds one row keyed by genbaId and judanId with a point name and four String values, all set in
 * the constructor and returned unchanged by the getters.
 */
package activity.android.data;

//*********************************************
//縦断編集画面のクラス 
//*********************************************
public class JudanData {

	/**
	 * 現場ID
	 */
	protected int genbaId;
	/**
	 * 縦断ID
	 */
	protected int judanId;
	/**
	 * 点名
	 */
	protected String pointName;
	/**
	 * 追加距離(m)
	 */
	protected String stH;
	/**
	 * Like stH, these are text, so blank or null input is stored and returned as is.
	 */
	protected String stKoubai;
	protected String enKoubai;
	protected String vcl;

	/**
	 * Takes the two keys first and the five Strings in field order; Strings swapped at a call site
	 * compile and are stored swapped.
	 */
	public JudanData(int genbaId,
					 int judanId,
					 String pointName,
					 String stH,
					 String stKoubai,
					 String enKoubai,
					 String vcl) {

		this.genbaId = genbaId;
		this.judanId = judanId;
		this.pointName = pointName;
		this.stH = stH;
		this.stKoubai = stKoubai;
		this.enKoubai = enKoubai;
		this.vcl = vcl;

	}

	public int getGenbaId() {
		return genbaId;
	}

	public int getJudanId() {
		return judanId;
	}

	public String getPointName() {
		return pointName;
	}

	public String getStH() {
		return stH;
	}

	public String getStKoubai() {
		return stKoubai;
	}

	public String getEnKoubai() {
		return enKoubai;
	}

	public String getVcl() {
		return vcl;
	}
}
