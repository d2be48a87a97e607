/*
 * A list of polylines with nearest-polyline and last-point lookups.
 */
package activity.android.geometry;

import java.util.ArrayList;

public class PolyLine2dList extends ArrayList<PolyLine2d> {
    public PolyLine2d getNearPolyLine2d(Vertex2d vertex2d){
        PolyLine2d polyLineResult = null;
        double nDistanceLast = Double.MAX_VALUE;
        for(int nIndex = 0; nIndex < size(); nIndex++) {
            double nDistance = get(nIndex).getDistance(vertex2d);
            // Strict comparison keeps the earliest on ties; null results when the list is empty or
            // every distance is Double.MAX_VALUE.
            if(nDistance >= nDistanceLast) continue;
            polyLineResult = get(nIndex);
            nDistanceLast = nDistance;
        }
        return polyLineResult;
    }

    public Vertex2d getEnd() {
        if(size() <= 0) return null;

        return get(size()-1).getEnd();
    }
}
