/*
 * Holds an id and a name, defaulting to -1 and null, plus three flags for deleted, inserted and
 * updated that the setters can switch on but never off.
 */
package activity.android.data;

public class ZahyouAttribute {
	protected int id = -1;
	protected String name = null;
	protected boolean isDeleted = false;
	protected boolean isInserted = false;
	protected boolean isUpdated = false;

	public ZahyouAttribute(int id, String name){
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public void setDeleted() {
		this.isDeleted = true;
	}

	public void setInserted() {
		this.isInserted = true;
	}

	public void setUpdated() {
		this.isUpdated = true;
	}
}
