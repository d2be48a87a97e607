/*
 * ArrayList of Connection. getMaxId returns the largest id, or 0 when the list is empty or every
 * id is zero or negative.
 */
package activity.android.data;

import java.util.ArrayList;

/**
 * 接続線を管理します.<br>
 */
public class ConnectionList extends ArrayList<Connection> {
	public int getMaxId(){
		int maxId = 0;
		for(Connection connection : this){
			if(connection.getId() > maxId){
				maxId = connection.getId();
			}
		}

		return maxId;
	}
}
