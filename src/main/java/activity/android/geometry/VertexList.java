/*
 * An ArrayList of Vertex2d adding nothing, used as the vertex container for polylines and
 * clothoids.
 */
package activity.android.geometry;

import java.util.ArrayList;

public class VertexList extends ArrayList<Vertex2d> {
}
