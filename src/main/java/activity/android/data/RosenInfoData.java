/*
 * Holds one row keyed by genbaId, rosenId and zahyouId, with tenMei, three Double values, two
 * Integer values, an int flag and an Integer sort. The boxed fields accept null, and the getters
 * return them unchanged, except getSort, which unboxes.
 */
package activity.android.data;

public class RosenInfoData {

	/*
	 * 現場ID
	 */
	protected int genbaId;
	/*
	 * 路線ID
	 */
	protected int rosenId;
	/*
	 * 座標通し番号
	 */
	protected int zahyouId;
	/*
	 * 路線エレメント管連動
	 */
	protected int kanmuriId;
	/*
	 * 点名
	 */
	protected String tenMei;
	/*
	 * 半径R
	 */
	protected Double hankeiR;
	/*
	 * A1-para
	 */
	protected Double a1Para;
	/*
	 * A2-para
	 */
	protected Double a2Para;
	/*
	 * 制御点ID
	 */
	protected Integer ipId;
	/*
	 * 設定フラグ
	 */
	protected Integer rosenZahyouFlg;
	/*
	 * 直接交会連動
	 */
	protected int kyokusenSlFlg;
	/*
	 * ソート値
	 */
	protected Integer sort;



	/**
	 * コンストラクタ
	 */
	public RosenInfoData(int genbaId, int rosenId, int zahyouId, int kanmuriId, String tenMei, Double hankeiR, Double a1Para, Double a2Para, Integer ipId, Integer rosenZahyouFlg, int kyokusenSlFlg, Integer sort) {

		this.genbaId = genbaId;
		this.rosenId = rosenId;
		this.zahyouId = zahyouId;
		this.kanmuriId = kanmuriId;
		this.tenMei = tenMei;
		// hankeiR, a1Para and a2Para are boxed Doubles, so null passes in and comes back out
		// unchanged.
		this.hankeiR = hankeiR;
		this.a1Para = a1Para;
		this.a2Para = a2Para;
		// ipId and rosenZahyouFlg stay Integer in their getters, so callers must check for null
		// before unboxing.
		this.ipId = ipId;
		this.rosenZahyouFlg = rosenZahyouFlg;
		this.kyokusenSlFlg = kyokusenSlFlg;
		this.sort = sort;
    }


	public int getGenbaId() {
		return this.genbaId;
	}

	public int getRosenId() {
		return this.rosenId;
	}

	public int getZahyouId() {
		return this.zahyouId;
	}

	public int getKanmuriId() {
		return this.kanmuriId;
	}

	public String getTenMei() {
		return this.tenMei;
	}

	public Double getHankeiR() {
		return this.hankeiR;
	}

	public Double getA1Para() {
		return this.a1Para;
	}

	public Double getA2Para() {
		return this.a2Para;
	}

	public Integer getIpId() {
		return this.ipId;
	}

	public Integer getRosenZahyouFlg() {
		return this.rosenZahyouFlg;
	}

	public int getKyokusenSlFlg() {
		return this.kyokusenSlFlg;
	}

	/**
	 * Returns an int from the Integer field, so a row built with a null sort throws
	 * NullPointerException here.
	 */
	public int getSort() {
		return this.sort;
	}


}
