/*
 * Holds one row keyed by rosenId and zahyouId with two Strings, leftKoubai and rightKoubai, and an
 * Integer sort, all stored unchanged by the constructor.
 */
package activity.android.data;

//*********************************************
//路線計算　横断計算　データ編集　データｸﾗｽ
//*********************************************
public class RosenOudanData  {


	/*
	 * 路線ID
	 */
	protected int rosenId;
	/*
	 * 座標通し番号
	 */
	protected int zahyouId;
	/*
	 * 左勾配
	 */
	protected String leftKoubai;
	/*
	 * 右勾配
	 */
	protected String rightKoubai;
	/*
	 * ソート値
	 */
	protected Integer sort;

	/**
	 * コンストラクタ
	 */
	public RosenOudanData(int rosenId, int zahyouId, String leftKoubai, String
		rightKoubai, Integer sort) {

		this.rosenId = rosenId;
		this.zahyouId = zahyouId;
		this.leftKoubai = leftKoubai;
		this.rightKoubai = rightKoubai;
		this.sort = sort;

	}

	public int getRosenId() {
		return this.rosenId;
	}

	public int getZahyouId() {
		return this.zahyouId;
	}

	public String getLeftKoubai() {
		return this.leftKoubai;
	}

	public String getRightKoubai() {
		return this.rightKoubai;
	}

	/**
	 * Unboxes the Integer sort, so a row built with a null sort throws NullPointerException when
	 * this is read.
	 */
	public int getSort() {return this.sort;}


}
