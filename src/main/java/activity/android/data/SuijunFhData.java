/*
 * Carries one record keyed by genbaId, suijunId and suijunFhId, with gh, fs, sokutenName, keikakuH
 * and rcl all held as strings and only read back through getters.
 */
package activity.android.data;

public class SuijunFhData {

	protected int genbaId;
	protected int suijunId;
	protected int suijunFhId;
	protected String gh;
	protected String fs;
	protected String sokutenName;
	protected String keikakuH;
	protected String rcl;

	/**
	 * Takes fs before gh, the reverse of the field order, so callers must pass them in this
	 * parameter order or the two values swap.
	 */
	public SuijunFhData(int genbaId, int suijunId, int suijunFhId, String fs, String gh, String sokutenName, String keikakuH,
			String rcl) {
		this.genbaId = genbaId;
		this.suijunId = suijunId;
		this.suijunFhId = suijunFhId;
		this.gh = gh;
		this.fs = fs;
		this.sokutenName = sokutenName;
		this.keikakuH = keikakuH;
		this.rcl = rcl;
	}

	public int getGenbaId() {
		return genbaId;
	}

	public int getSuijunId() {
		return suijunId;
	}

	public int getSuijunFhId() {
		return suijunFhId;
	}

	public String getFs() {
		return fs;
	}

	public String getGh() {
		return gh;
	}

	public String getSokutenName() {
		return sokutenName;
	}

	public String getKeikakuH() {
		return keikakuH;
	}

	public String getRcl() {
		return rcl;
	}
}
