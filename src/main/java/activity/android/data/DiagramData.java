/*
 * Holds a diagram's points and connection lines and answers nearest-hit queries for a touched
 * Vertex2d. The constructor copies both given lists into new list objects, so later adds or
 * removes on the caller's lists are not seen here, while the elements themselves are shared.
 * getNearZahyou scans points by straight distance. getNearConneciton scans lines by the distance
 * to the nearest point that each Line2d reports.
 */
package activity.android.data;

import activity.android.geometry.Vertex2d;

/**
 * ダイアグラムの状態(杭と接続線)を表します.<br>
 */
public class DiagramData {

	protected ConnectionList connectionList = null;
	protected ZahyouList zahyouList = null;

	/**
	 * コンストラクター
	 * @param connectionList 接続線リスト
	 * @param zahyouList 座標リスト
	 */
	public DiagramData(ConnectionList connectionList, ZahyouList zahyouList){
		this.connectionList = new ConnectionList();
		this.connectionList.addAll(connectionList);

		this.zahyouList = new ZahyouList();
		this.zahyouList.addAll(zahyouList);
	}

	/**
	 * 接続線のリストを取得する.<br>
	 * @return 接続線リスト
	 */
	public ConnectionList getConnectionList() {
		return this.connectionList;
	}

	/**
	 * 座標リストを取得する.<br>
	 * @return 座標リスト
	 */
	public ZahyouList getPileList() {
		return this.zahyouList;
	}

	/**
	 * Replaces the list by reference, without the copy the constructor makes.
	 */
	public void setZahyouList(ZahyouList zahyouList) {
		this.zahyouList = zahyouList;
	}

	/**
	 * 指定した頂点から最短距離にある座標を取得する.<br>
	 * @param vertex クリックした頂点
	 * @return 最短距離にある座標
	 */
	public Zahyou getNearZahyou(Vertex2d vertex) {
		// -1 means nothing found yet, so with no non-null points the result stays null. A tie
		// keeps the earlier point, because only a strictly smaller distance replaces it.
		double shortDistance = -1;
		Zahyou	nearZahyou = null;

		for(Zahyou zahyou : this.zahyouList){
			if(zahyou == null){
				continue;
			}

			double distance = zahyou.getVertex().getVertex2d().getDistance(vertex);
			if(shortDistance < 0 || distance < shortDistance){
				shortDistance = distance;
				nearZahyou = zahyou;
			}
		}

		return nearZahyou;
	}

	/**
	 * 指定した頂点から最短距離にある接続線を取得する.
	 * @param touchedVertex 選択されている頂点
	 * @return 最短距離にある接続線
	*/
	public Connection getNearConneciton(Vertex2d touchedVertex) {
		// Same scan as getNearZahyou, except that a line whose nearest point is null is skipped
		// rather than measured.
		double shortDistance = -1;
		Connection foundConnection = null;

		// タッチした座標と最短距離となる接続線を取得する
		for(Connection connection : this.connectionList){
			if(connection == null){
				continue;
			}

			Vertex2d nearV = connection.getLine().getNearVertex2d(touchedVertex);
			if(nearV == null){
				continue;
			}

			double distance = touchedVertex.getDistance(nearV);
			if(shortDistance < 0 || distance < shortDistance){
				shortDistance = distance;
				foundConnection = connection;
			}
		}

		return foundConnection;
	}
}
