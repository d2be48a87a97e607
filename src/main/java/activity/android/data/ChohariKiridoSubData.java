/*
 * Stores one tier under a kirido record, identified by kirido_id together with kirido_sub_id. Its
 * four measurement strings are copied in constructor order and returned unparsed by the getters.
 * There are no setters, so editing a tier means creating a replacement object.
 */
package activity.android.data;

public class ChohariKiridoSubData {
	protected int kirido_id;
	protected int kirido_sub_id;
	protected String norimen_h;			//法面高
	protected String norikoubai;		//法面勾配
	protected String kodan_w;			//小段幅
	protected String kodan_koubai;		//小段勾配
	
	public ChohariKiridoSubData(int kirido_id,int kirido_sub_id,String norimen_h,String norikoubai,String kodan_w,String kodan_koubai){
		this.kirido_id = kirido_id;
		this.kirido_sub_id = kirido_sub_id;
		this.norimen_h = norimen_h;
		this.norikoubai = norikoubai;
		this.kodan_w = kodan_w;
		this.kodan_koubai = kodan_koubai;
	}
	
	public int getKirido_id() {
		return kirido_id;
	}
	
	public int getKirido_sub_id() {
		return kirido_sub_id;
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
