package activity.android.data;

/**
 * Stores one tier under a morido record, identified by morido_id together with morido_sub_id, with
 * the same four measurement strings as ChohariKiridoSubData. Values are fixed at construction and
 * only read through getters. A tier is changed by building a new object.
 */
public class ChohariMoridoSubData {
	protected int morido_id;
	protected int morido_sub_id;
	protected String norimen_h;			//法面高
	protected String norikoubai;		//法面勾配
	protected String kodan_w;			//小段幅
	protected String kodan_koubai;		//小段勾配

	public ChohariMoridoSubData(int morido_id,int morido_sub_id,String norimen_h, String norikoubai,String kodan_w,String kodan_koubai) {
		this.morido_id = morido_id;
		this.morido_sub_id = morido_sub_id;
		this.norimen_h = norimen_h;
		this.norikoubai = norikoubai;
		this.kodan_w = kodan_w;
		this.kodan_koubai = kodan_koubai;
	}
	
	public int getMorido_id() {
		return morido_id;
	}
	
	public int getMorido_sub_id() {
		return morido_sub_id;
	}

	public String getNorimen_h() {
		return norimen_h;
	}

	public String getNorikoubai() {
		return norikoubai;
	}
	
	public String getKodan_w() {
		return kodan_w;
	}
	
	public String getKodan_koubai() {
		return kodan_koubai;
	}
}
