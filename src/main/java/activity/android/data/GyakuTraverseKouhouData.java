/*
 * Saved inputs for one gyaku traverse kouhou case, identified by genbaId and gyakutraKouhouId. It
 * holds a save name, X/Y for two known points A and B, a distance to each, an angle, and kyuten
 * X/Y. Every measurement is a String returned unchanged, with no parsing or range check. The
 * constructor takes twelve positional arguments, most of them adjacent Strings, so the A/B and X/Y
 * order must follow the field order exactly.
 */
package activity.android.data;

public class GyakuTraverseKouhouData {
	protected int genbaId;			//現場ID
	protected int gyakutraKouhouId;			//逆トラバース交会法ID
	protected String saveName;		//保存ファイル名
	protected String kichiaX;		//既知点A座標X
	protected String kichiaY;		//既知点A座標Y
	protected String kichibX;		//既知点B座標X
	protected String kichibY;		//既知点B座標Y
	/**
	 * Each distance is stored separately from its point, and nothing ties or validates one against
	 * the other.
	 */
	protected String kichiaKyori;		//既知点A距離
	protected String kichibKyori;		//既知点B距離
	protected String kyoukaku;			//挟む角(鋭角) 
	protected String kyutenX;		//杭点観測座標X
	protected String kyutenY;		//杭点観測座標Y

	public GyakuTraverseKouhouData(int genbaId, int gyakutraKouhouId, String saveName, String kichiaX, String kichiaY,
			String kichibX, String kichibY, String kichiaKyori, String kichibKyori, String kyoukaku, String kyutenX,
			String kyutenY) {
		this.genbaId = genbaId;
		this.gyakutraKouhouId = gyakutraKouhouId;
		this.saveName = saveName;
		this.kichiaX = kichiaX;
		this.kichiaY = kichiaY;
		this.kichibX = kichibX;
		this.kichibY = kichibY;
		this.kichiaKyori = kichiaKyori;
		this.kichibKyori = kichibKyori;
		this.kyoukaku = kyoukaku;
		this.kyutenX = kyutenX;
		this.kyutenY = kyutenY;
	}
	
	public int getGenbaId(){
		return genbaId;
	}

	public int getGyakutraKouhouId(){
		return gyakutraKouhouId;
	}

	public String getSaveName(){
		return saveName;
	}

	public String getKichiaX(){
		return kichiaX;
	}

	public String getKichiaY(){
		return kichiaY;
	}

	public String getKichibX(){
		return kichibX;
	}

	public String getKichibY(){
		return kichibY;
	}

	public String getKichiaKyori(){
		return kichiaKyori;
	}

	public String getKichibKyori(){
		return kichibKyori;
	}

	public String getKyoukaku(){
		return kyoukaku;
	}

	public String getKyutenX(){
		return kyutenX;
	}

	public String getKyutenY(){
		return kyutenY;
	}
}
