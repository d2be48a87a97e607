/*
 * Keeps Zahyou points in an ArrayList and adds a lookup by kanmuriId and id.
 */
package activity.android.data;

import java.util.ArrayList;

public class ZahyouList extends ArrayList<Zahyou> {

    /**
     * Scans in list order, skipping null entries, and returns the first point matching both ids,
     * or null if none does.
     */
    public Zahyou find(int kanmuriId, int id) {

        for (Zahyou zahyou : this) {
            if (zahyou == null) {
                continue;
            } else if (zahyou.getKanmuriId() != kanmuriId) {
                continue;
            } else if (zahyou.getId() != id) {
                continue;
            }
            return zahyou;
        }
        return null;
    }
}
