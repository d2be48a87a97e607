/*
 * Site settings record: a boxed id, a name, an interval, a rounding setting kept both as a string
 * and as a digit count, and a program mode. Everything is fixed at construction and only read
 * back.
 */
package activity.android.data;

public class GenbaData {
	protected Integer genba_id;					//現場ID
	protected String genba_name;				//現場名
	protected double kankaku;					//時間間隔
	protected String marume;					//丸め桁
	protected int marume_num; 					//丸め桁数
	protected int program_mode;					//計測プログラムの種類
		
	/**
	 * kankaku arrives as a Double and is unboxed into a double field, so passing null throws
	 * NullPointerException.
	 */
	public GenbaData (Integer id, String name, Double kankaku, String marume, int marume_num, int type){
		this.genba_id = id;
		this.genba_name = name;
		this.kankaku = kankaku;
		this.marume = marume;
		this.marume_num = marume_num;
		this.program_mode =  type;
	}
	
	public Integer get_id(){
		return genba_id;
	}
	
	public String getGenba_name(){
		return genba_name;
	}
	
	public double getKankaku(){
		return kankaku;
	}
	
	public String getMarume(){
		return marume;
	}
	
	public int getMarume_num(){
		return marume_num;
	}

	public int getProgram_mode() {
		return program_mode;
	}
}
