/*
 * Saved header for one heigou traverse case, identified by genbaId and heigouId. It holds a save
 * name, an int programming mode and an int selectLR, kikai and koushi X/Y, a koushi flag, and two
 * angle strings. HeigouTraverseKyutenData rows carry the same genbaId and heigouId field names.
 * All values are fixed by the constructor and read back only through getters.
 */
package activity.android.data;

public class HeigouTraverseData {
	protected int genbaId;			//現場ID
	protected int heigouId;			//トラバース合工法ID
	protected String saveName;		//保存ファイル名
	protected int programingMode;	//プログラミングモード
	/**
	 * An int here, while the Chohari records hold select_lr as a String; convert when moving
	 * values between them.
	 */
	protected int selectLR;			//絶対距離配置・擬似逆方向配置
	protected String kikaiX;		//器械点座標X
	protected String kikaiY;		//器械点座標Y
	/**
	 * Int flag stored as given; no allowed values are checked here.
	 */
	protected int koushiFlg;		//後視設定フラグ
	protected String koushiX;		//後視点座標X
	protected String koushiY;		//後視点座標Y
	protected String houkouKaku;	//方向角
	/**
	 * Angle kept as text, like houkouKaku, and never parsed in this class.
	 */
	protected String toritukeKaku;	//取付け角
	
	public HeigouTraverseData(int genbaId, int heigouId, String saveName, int programingMode, int selectLR,
							  String kikaiX, String kikaiY, int koushiFlg, String koushiX, String koushiY,
							  String houkouKaku, String toritukeKaku){
		this.genbaId = genbaId;
		this.heigouId = heigouId;
		this.saveName = saveName;
		this.programingMode	= programingMode;
		this.selectLR = selectLR;
		this.kikaiX = kikaiX;
		this.kikaiY = kikaiY;
		this.koushiFlg = koushiFlg;
		this.koushiX = koushiX;
		this.koushiY = koushiY;
		this.houkouKaku = houkouKaku;
		this.toritukeKaku = toritukeKaku;
	}
	
	public int getGenbaId(){
		return genbaId;
	}

	public int getHeigouId(){
		return heigouId;
	}

	public String getSaveName(){
		return saveName;
	}

	public int getProgramingMode(){
		return programingMode;
	}

	public int getSelectLR(){
		return selectLR;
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

	public String getToritukeKaku(){
		return toritukeKaku;
	}
}
