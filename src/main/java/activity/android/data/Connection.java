/*
 * Models a connection line between two Zahyou points. Its id and its deleted and inserted flags
 * live in a ConnectionAttribute that the constructor creates with a null name, and the matching
 * methods here only forward to it. getLine turns the two points into a Line2d for geometry
 * queries. hasPile tests membership by reference identity, so an equal but separate Zahyou does
 * not match.
 */
package activity.android.data;

import activity.android.geometry.Line2d;

public class Connection {
	protected Zahyou zahyouStart = null;
	protected Zahyou zahyouEnd = null;
	protected ConnectionAttribute attribute = null;
	/**
	 * Starts at -1, and no method in this class changes it.
	 */
	protected int connectionType = -1;

	public Connection(int id, Zahyou startZahyou, Zahyou endZahyou){
		this.attribute = new ConnectionAttribute(id, null);
		this.zahyouStart = startZahyou;
		this.zahyouEnd = endZahyou;
	}
	public int getConnectionType(){
		return this.connectionType;
	}

	/**
	 * Dereferences the end point directly, so a null end point makes this throw
	 * NullPointerException.
	 */
	public int getEndKanmuriId(){
		return this.zahyouEnd.getKanmuriId();
	}

	public int getEndZahyouId(){
		return this.zahyouEnd.getId();
	}

	public int getId(){
		return this.attribute.getId();
	}

	public int getStartKanmuriId(){
		return this.zahyouStart.getKanmuriId();
	}

	public int getStartZahyouId(){
		return this.zahyouStart.getId();
	}
	/**
	 * 線分を取得する
	 * @return 線分
	 */
	public Line2d getLine(){
		// Returns null if either endpoint is missing, so callers must check the result before
		// using it.
		if(this.zahyouStart == null){
			return null;
		}else if(this.zahyouEnd == null){
			return null;
		}

		return new Line2d(this.zahyouStart.getVertex().getVertex2d(), this.zahyouEnd.getVertex().getVertex2d());
	}

	/**
	 * 指定した座標を含む接続線か否か
	 * @param zahyou
	 * @return true:含む false:含まない
	 */
	public boolean hasPile(Zahyou zahyou){
		if(this.zahyouStart == zahyou){
			return true;
		}else if(this.zahyouEnd == zahyou){
			return true;
		}else{
			return false;
		}
	}

	public boolean isDeleted() {
		return this.attribute.isDeleted();
	}

	public boolean isInserted() {
		return this.attribute.isInserted();
	}

	public void setDeleted() {
		this.attribute.setDeleted();
	}

	public void setInserted() {
		this.attribute.setInserted();
	}
}
