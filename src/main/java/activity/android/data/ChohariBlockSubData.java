/*
 * Carries one sub-row under a block, keyed by the pair block_id and block_sub_id, with three
 * string values. All values are set once by the constructor and only read back through getters, so
 * a change means building a new instance.
 */
package activity.android.data;

public class ChohariBlockSubData {
	protected int block_id;
	protected int block_sub_id;
	protected String henka_no;		//辺長変化数	
	protected String henka_plus;	//辺長変化位置
	protected String kisoten_h2;	//距離蓄積基準点高さ2
	
	public ChohariBlockSubData(int block_id, int block_sub_id, String henka_no, String henka_plus, String kisoten_h2) {
		this.block_id = block_id;
		this.block_sub_id = block_sub_id;
		this.henka_no = henka_no;
		this.henka_plus = henka_plus;
		this.kisoten_h2 = kisoten_h2;
	}
	
	public int getBlock_id(){
		return block_id;
	}
	
	public int getBlock_sub_id(){
		return block_sub_id;
	}
	
	public String getHenka_no(){
		return henka_no;
	}
	
	public String getHenka_plus(){
		return henka_plus;
	}
	
	public String getKisoten_h2(){
		return kisoten_h2;
	}	
}
