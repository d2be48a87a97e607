/*
 * A list of Line2d that can be cut in two at a given element.
 */
package activity.android.geometry;

import java.util.ArrayList;

public class LineList extends ArrayList<Line2d> {
    public LineList divide(Line2d line){
        int nIndex = indexOf(line);

        if(nIndex < 0) return null;

        LineList lineListNew = new LineList();
        // Copying must precede removeRange, because subList is a view of this list; Line2d does
        // not override equals, so the argument must be the stored object itself.
        lineListNew.addAll(subList(nIndex, size()));
        removeRange(nIndex, size());
        return lineListNew;
    }
}
