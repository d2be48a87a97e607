/*
 * Stores one kyuten observation under a heigou traverse case, keyed by genbaId, heigouId and
 * heigouKyutenId. It holds measured angle and distance plus X, Y and Z, all as unparsed strings.
 * Values are fixed at construction and only read back.
 */
package activity.android.data;

public class HeigouTraverseKyutenData {
	protected int genbaId;			//現場ID
	protected int heigouId;			//トラバース合工法ID
	/**
	 * Only the three ids together identify a row; heigouKyutenId alone has no meaning outside its
	 * case.
	 */
	protected int heigouKyutenId;	//合工法杭点角観測ID
	protected String sokukaku;		//測角
	protected String sokukyori;		//測距
	protected String xZahyou;		//X座標
	protected String yZahyou;		//Y座標
	protected String zZahyou;		//Z座標
	
	public HeigouTraverseKyutenData(int genbaId, int heigouId, int heigouKyutenId,
									String sokukaku, String sokukyori, String xZahyou, String yZahyou,String zZahyou){
		this.genbaId = genbaId;
		this.heigouId = heigouId;
		this.heigouKyutenId = heigouKyutenId;
		this.sokukaku = sokukaku;
		this.sokukyori = sokukyori;
		this.xZahyou = xZahyou;
		this.yZahyou = yZahyou;
		this.zZahyou = zZahyou;
	}
	
	public int getGenbaId(){
		return genbaId;
	}

	public int getHeigouId(){
		return heigouId;
	}

	public int getHeigouKyutenId(){
		return heigouKyutenId;
	}

	public String getSokukaku(){
		return sokukaku;
	}

	public String getSokukyori(){
		return sokukyori;
	}

	public String getXZahyou(){
		return xZahyou;
	}

	public String getYZahyou(){
		return yZahyou;
	}

	public String getZZahyou(){
		return zZahyou;
	}
}
