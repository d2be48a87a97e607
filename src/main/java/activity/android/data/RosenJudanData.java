/*
 * Holds one row keyed by rosenId and zahyouId with four String values and an Integer sort, set in
 * the constructor and returned by getters. The text values are not parsed, so blank or null
 * entries pass through.
 */
package activity.android.data;

public class RosenJudanData {

	/*
	 * 路線ID
	 */
	protected int rosenId;
	/*
	 * 座標通し番号
	 */
	protected int zahyouId;
	/*
	 * 計画高
	 */
	protected String keikakuDaka;
	/*
	 * VCL
	 */
	protected String vcl;
	/*
	 * 前勾配
	 */
	protected String beforeKoubai;
	/*
	 * 後勾配
	 */
	protected String afterKoubai;
	/*
	 * ソート値
	 */
	protected Integer sort;

	/**
	 * コンストラクタ
	 */
	public RosenJudanData(int rosenId, int zahyouId, String keikakuDaka, String vcl, String beforeKoubai, String afterKoubai, Integer sort) {

		this.rosenId = rosenId;
		this.zahyouId = zahyouId;
		this.keikakuDaka = keikakuDaka;
		this.vcl = vcl;
		this.beforeKoubai = beforeKoubai;
		this.afterKoubai = afterKoubai;
		this.sort = sort;

	}


	public int getRosenId() {
		return this.rosenId;
	}

	public int getZahyouId() {
		return this.zahyouId;
	}

	public String getKeikakuDaka() {
		return this.keikakuDaka;
	}

	public String getVcl() {
		return this.vcl;
	}

	public String getBeforeKoubai() {
		return this.beforeKoubai;
	}

	public String getAfterKoubai() {
		return this.afterKoubai;
	}

	/**
	 * Unboxes the Integer sort to int, so a null sort throws NullPointerException when this is
	 * called.
	 */
	public int getSort() {
		return this.sort;
	}


}
