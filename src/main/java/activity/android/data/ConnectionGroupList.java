package activity.android.data;

import java.util.ArrayList;

/**
 * 接続グループを管理します.
 */
public class ConnectionGroupList extends ArrayList<ConnectionGroup> {
}
