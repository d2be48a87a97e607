/*
 * Saved inputs for one gyaku traverse kichiten case, identified by genbaId and gyakutraKichitenId.
 * It holds a save name, kikai X/Y, koushi X/Y with an integer flag, a direction angle, and kyuten
 * X/Y. Coordinates and the angle are kept as strings and returned unparsed. The constructor takes
 * eleven positional arguments in declaration order, so X and Y values must be passed in that
 * order.
 */
package activity.android.data;

public class GyakuTraverseKichitenData {
	protected int genbaId;			//現場ID
	protected int gyakutraKichitenId;			//逆トラバース基準点ID
	protected String saveName;		//保存ファイル名
	protected String kikaiX;		//器械点座標X
	protected String kikaiY;		//器械点座標Y
	/**
	 * Plain int flag; no allowed range is enforced here.
	 */
	protected int koushiFlg;		//後視設定フラグ
	protected String koushiX;		//後視点座標X
	protected String koushiY;		//後視点座標Y
	protected String houkouKaku;	//方向角
	protected String kyutenX;		//杭点観測座標X
	protected String kyutenY;		//杭点観測座標Y
	
	public GyakuTraverseKichitenData(int genbaId, int gyakutraKichitenId, String saveName, String kikaiX, String kikaiY,
									int koushiFlg, String koushiX, String koushiY, String houkouKaku, String kyutenX, String kyutenY){
		this.genbaId = genbaId;
		this.gyakutraKichitenId	= gyakutraKichitenId;
		this.saveName = saveName;
		this.kikaiX = kikaiX;
		this.kikaiY = kikaiY;
		this.koushiFlg = koushiFlg;
		this.koushiX = koushiX;
		this.koushiY = koushiY;
		this.houkouKaku = houkouKaku;
		this.kyutenX = kyutenX;
		this.kyutenY = kyutenY;
	}
	
	public int getGenbaId(){
		return genbaId;
	}

	public int getGyakutraKichitenId(){
		return gyakutraKichitenId;
	}

	public String getSaveName(){
		return saveName;
	}

	public String getKikaiX(){
		return kikaiX;
	}

	public String getKikaiY(){
		return kikaiY;
	}

	public int getKoushiFlg(){
		return koushiFlg;
	}

	public String getKoushiX(){
		return koushiX;
	}

	public String getKoushiY(){
		return koushiY;
	}

	public String getHoukouKaku(){
		return houkouKaku;
	}

	public String getKyutenX(){
		return kyutenX;
	}

	public String getKyutenY(){
		return kyutenY;
	}
}
