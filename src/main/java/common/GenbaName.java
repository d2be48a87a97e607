/*
 * Keeps one shared set of current values (genba_Id, kankaku_kyori, kanmuri_name, point_name and
 * the flags zahyou_flg, S_FLG and hozon_flg) in a single instance built when the class loads, so
 * every caller of getInstance reads and writes the same fields. Strings start empty and numbers
 * start at zero, and nothing here saves them beyond the running process.
 */
package common;

public class GenbaName {
	/**
	 * Created eagerly at class load; the private constructor keeps it the only instance.
	 */
	private static GenbaName singleton = new GenbaName();
	private String kanmuri_name = "";
	private String point_name = "";
	private int genba_Id = 0;
	private int zahyou_flg = 0;
	/**
	 * Boxed Double, so a caller may store null and getKankakuKyori then returns null.
	 */
	private Double kankaku_kyori =0.0;
	private int S_FLG = 0;
	private int hozon_flg = 0;
	private GenbaName()
	{
	}
	
	//インスタンスを返す
	public static GenbaName getInstance()
	{ return singleton; }
	
	//現場名IDを保存
		public void setGenbaId(int genba_Id){
			this.genba_Id = genba_Id;
		}
		
		//現場名ID
		public int getGenbaId(){
			return genba_Id;
		}
		
	//間隔距離を保存
		public void setKankakuKyori(Double kankaku_kyori){
			this.kankaku_kyori = kankaku_kyori;
		}
		
		//間隔距離
		public Double getKankakuKyori(){
			return kankaku_kyori;
		}
		
	//冠名を保存
	public void setKanmuriName(String name){
		this.kanmuri_name = name;
	}

	//冠名を取得
	public String getKanmuriName(){
		return kanmuri_name;
	}

	//ポイント名を保存
	public void setPointName(String name){
		this.point_name = name;
	}

	//ポイント名を取得
	public String getPointName(){
		return point_name;
	}
	
	//座標フラグを保存
	public void setZahyouFLG(int flg){
		this.zahyou_flg = flg;
	}
		
	//座標フラグを取得
	public int getZahyouFLG(){
		return this.zahyou_flg;
	}
	
	//S_FLGを保存
		public void setS_FLG(int flg){
			this.S_FLG = flg;
		}

		//S_FLGを取得
		public int getS_FLG(){
			return this.S_FLG;
		}
		
		//保存フラグを保存
		public void setHozon_FLG(int flg){
			this.hozon_flg = flg;
		}

		//保存フラグを取得
		public int getHozon_FLG(){
			return this.hozon_flg;
		}
}
