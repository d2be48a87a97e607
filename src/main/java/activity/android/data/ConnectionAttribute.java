/*
 * Holds a connection's id and name plus two one-way flags. setDeleted and setInserted only ever
 * set their flag to true, and nothing here clears either one.
 */
package activity.android.data;

public class ConnectionAttribute {
	protected int id = -1;
	protected String name = null;
	protected boolean isDeleted = false;
	protected boolean isInesrted = false;
	
	public ConnectionAttribute(int id, String name){
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return this.id;
	}

	public boolean isDeleted() {
		return this.isDeleted;
	}

	public boolean isInserted() {
		return this.isInesrted;
	}

	public void setDeleted() {
		this.isDeleted = true;
	}

	public void setInserted() {
		this.isInesrted = true;
	}
}
