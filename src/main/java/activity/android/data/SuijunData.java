/*
 * Carries one record keyed by genbaId, suijunId and TPId, with a point name and bm and bs values
 * kept as unparsed strings; fields are set only in the constructor.
 */
package activity.android.data;

public class SuijunData {
	protected int genbaId;
	protected int suijunId;
	protected int TPId;
	protected String pointName;
	protected String bm;
	protected String bs;

	public SuijunData(int genbaId, int suijunId, int TPId, String pointName, String bm, String bs) {
		this.genbaId = genbaId;
		this.suijunId = suijunId;
		this.TPId = TPId;
		this.pointName = pointName;
		this.bm = bm;
		this.bs = bs;
	}
	public int getGenbaId(){
        return genbaId;
    }

	/**
	 * Returns suijunId despite the shorter getter name.
	 */
	public int getSuijun(){
		return suijunId;
	}

	public String getPointName(){
		return pointName;
	}
	public int getTPId(){
		return TPId;
	}
	public String getBm(){
		return bm;
	}

	public String getBs(){
        return bs;
    }
}
