/*
 * Keeps one block row as a fixed value: the constructor stores an integer id and six strings
 * exactly as passed, and each getter returns one field unchanged. Width, height and layer count
 * stay as text, so callers parse them; nothing here checks format or null.
 */
package activity.android.data;

public class ChohariBlockData {
	protected int block_id;
	protected String danmen_name;		//断面名	
	protected String danmen_w1;			//対角幅1
	protected String danmen_h1;			//対角高1
	protected String danmen_w2;			//対角幅2
	/**
	 * Held as a String rather than an int, so any text is accepted.
	 */
	protected String danmen_n;		    //層数
	protected String select_lr;			//方向フラグ
	
	public ChohariBlockData(int block_id,String danmen_name,String danmen_w1, String danmen_h1,String danmen_w2,String danmen_n,String select_lr) {
		this.block_id = block_id;
		this.danmen_name = danmen_name;
		this.danmen_w1 = danmen_w1;
		this.danmen_h1 = danmen_h1;
		this.danmen_w2 = danmen_w2;
		this.danmen_n = danmen_n;
		this.select_lr = select_lr;
	}

	public int getBlock_id() {
		return block_id;
	}

	public String getDanmen_name() {
		return danmen_name;
	}

	public String getDanmen_w1() {
		return danmen_w1;
	}

	public String getDanmen_h1() {
		return danmen_h1;
	}
	
	public String getDanmen_w2() {
		return danmen_w2;
	}
	
	public String getDanmen_n() {
		return danmen_n;
	}
	
	public String getSelect_lr() {
		return select_lr;
	}	
}
