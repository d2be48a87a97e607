/*
 * Stores one saved habagyaku case as a wide fixed record of 25 values passed positionally to the
 * constructor and read back through getters only. It groups kikai and koushi coordinates, points A
 * and B with distances and an angle, BM and reading values, two kukan ids, and a second group of
 * kyuten values tied to programingMode. Unlike the traverse records, it has no genbaId field.
 * Point A fields use the kijunA prefix while point B fields use kichiB, so searches for either
 * point must use both spellings.
 */
package activity.android.data;

public class HabagyakuData {
	protected int habagyakuId;		//幅逆データID
	protected String saveName;		//保存ファイル名称
	/**
	 * Int flag stored as given; which kyuten fields are filled depends on callers, not on this
	 * class.
	 */
	protected int zahyouFlg;		//座標入力フラグ
	protected String kikaiX;		//器械点座標X
	protected String kikaiY;		//器械点座標Y
	protected String koushiX;		//後視点座標X
	protected String koushiY;		//後視点座標Y
	protected String kijunAX;		//幅逆時既知点A座標X
	protected String kijunAY;		//幅逆時既知点A座標Y
	protected String kichiBX;		//幅逆時既知点B座標X
	protected String kichiBY;		//幅逆時既知点B座標Y
	protected String kijunAKyori;	//既知点A距離
	protected String kichiBKyori;	//既知点B距離
	protected String kyoukaku;		//挟む角(鋭角)
	protected String bm;			//B.M
	protected String keisokuYomi;	//現計測YP読取
	/**
	 * Kept as strings, unlike the int ids elsewhere, so parse before any numeric comparison.
	 */
	protected String kukanStartId;	//送り基準点(始)ID
	protected String kukanEndId;	//送り基準点(終)ID
	
	//杭点観測条件：プログラミングモード
	protected int programingMode;
	
	//杭点角観測：座標入力フラグON時
	protected String kyutenKyoukaku;//杭点観測 挟む角(鋭角)
	/**
	 * Distances stay unparsed text, like every other measurement here.
	 */
	protected String kyutenKyori;   //杭点間距離(傾斜補正) 
	/**
	 * Stored with its sibling kyuten values; no cross-check with bm or keisokuYomi happens here.
	 */
	protected String kyutenSijundaka;//杭点顕測時 BM YP読取
	
	//杭点角観測：座標入力フラグON時
	protected String kyutenX;		//杭点観測座標X
	protected String kyutenY;		//杭点観測座標Y
	protected String kyutenZ;		//杭点観測座標Z

	/**
	 * Twenty-five parameters in field declaration order; adjacent Strings mean a misordered call
	 * compiles silently.
	 */
	public HabagyakuData(int habagyakuId,String saveName,int zahyouFlg,String kikaiX,String kikaiY,
						 String koushiX,String koushiY,String kijunAX,String kijunAY,String kichiBX,String kichiBY,
						 String kijunAKyori,String kichiBKyori,String kyoukaku,String bm,String keisokuYomi,
						 String kukanStartId,String kukanEndId,
						 int programingMode,String kyutenKyoukaku,String kyutenKyori,String kyutenSijundaka,
						 String kyutenX,String kyutenY,String kyutenZ){
		this.habagyakuId = habagyakuId;
		this.saveName = saveName;
		this.zahyouFlg = zahyouFlg;
		this.kikaiX = kikaiX;
		this.kikaiY = kikaiY;
		this.koushiX = koushiX;
		this.koushiY = koushiY;
		this.kijunAX = kijunAX;
		this.kijunAY = kijunAY;
		this.kichiBX = kichiBX;
		this.kichiBY = kichiBY;
		this.kijunAKyori = kijunAKyori;
		this.kichiBKyori = kichiBKyori;
		this.kyoukaku = kyoukaku;
		this.bm = bm;
		this.keisokuYomi = keisokuYomi;
		this.kukanStartId = kukanStartId;
		this.kukanEndId = kukanEndId;
		this.programingMode = programingMode;
		this.kyutenKyoukaku = kyutenKyoukaku;
		this.kyutenKyori = kyutenKyori;
		this.kyutenSijundaka = kyutenSijundaka;
		this.kyutenX = kyutenX;
		this.kyutenY = kyutenY;
		this.kyutenZ = kyutenZ;
	}
	
	public int getHabagyakuId(){
		return habagyakuId;
	}	
	
	public String getSaveName(){
		return saveName;
	}
	
	public int getZahyouFlg(){
		return zahyouFlg;
	}
	
	public String getKikaiX(){
		return kikaiX;
	}
	
	public String getKikaiY(){
		return kikaiY;
	}
	
	public String getKoushiX(){
		return koushiX;
	}
	
	public String getKoushiY(){
		return koushiY;
	}
	
	public String getKijunAX(){
		return kijunAX;
	}
	
	public String getKijunAY(){
		return kijunAY;
	}
	
	public String getKichiBX(){
		return kichiBX;
	}
	
	public String getKichiBY(){
		return kichiBY;
	}
	
	public String getKijunAKyori(){
		return kijunAKyori;
	}
	
	public String getKichiBKyori(){
		return kichiBKyori;
	}
	
	public String getKyoukaku(){
		return kyoukaku;
	}
	
	public String getBm(){
		return bm;
	}
	
	public String getKeisokuYomi(){
		return keisokuYomi;
	}
	
	public String getKukanStartId(){
		return kukanStartId;
	}
	
	public String getKukanEndId(){
		return kukanEndId;
	}
	
	public int getProgramingMode(){
		return programingMode;
	}
	
	public String getKyutenKyoukaku(){
		return kyutenKyoukaku;
	}
	
	public String getKyutenKyori(){
		return kyutenKyori;
	}
	
	public String getKyutenSijundaka(){
		return kyutenSijundaka;
	}
	
	public String getKyutenX(){
		return kyutenX;
	}
	
	public String getKyutenY(){
		return kyutenY;
	}
	
	public String getKyutenZ(){
		return kyutenZ;
	}
}
