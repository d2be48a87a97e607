/*
 * Carries one record keyed by genbaId, suijunId and suijunIdGh with a single fs string, set in the
 * constructor and read through getters.
 */
package activity.android.data;

public class SuijunGhData {
	protected int genbaId;
	protected int suijunId;
	protected int suijunIdGh;
	protected String fs;

	public SuijunGhData(int genbaId, int suijunId, int suijunIdGh, String fs) {
		this.genbaId = genbaId;
		this.suijunId = suijunId;
		this.suijunIdGh = suijunIdGh;
		this.fs = fs;
	}
	public int getGenbaId(){
        return genbaId;
    }

	public int getSuijunId(){
		return suijunId;
	}

	public int getSuijunIdGh(){
		return suijunIdGh;
	}
	public String getFs(){
		return fs;
	}
}
