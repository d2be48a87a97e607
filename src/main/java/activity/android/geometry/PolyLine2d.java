/*
 * An ordered vertex list plus start and end attribute fields that this code only stores; the list
 * is created lazily by add.
 */
package activity.android.geometry;

public class PolyLine2d {
    protected VertexList vertexList = null;

    public Integer startZahyouId = null;
    public Double startTuikaKyori = null;
    public String startPointName = null;
    public Integer endZahyouId = null;
    public Double endTuikaKyori = null;
    public String endPointName = null;

    public PolyLine2d() {

    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public PolyLine2d(VertexList vertexList) {
        this.vertexList = vertexList;
    }

    public void add(Vertex2d vertex){
        if(vertexList == null){
            vertexList = new VertexList();
        }
        vertexList.add(vertex);
    }

    public void clear(){
        vertexList.clear();
    }

    /**
     * Measures from the midpoint of the first and last vertices, not from the nearest point on the
     * line. Fewer than two vertices returns Double.MAX_VALUE, so such polylines never win in
     * PolyLine2dList.getNearPolyLine2d.
     */
    public double getDistance(Vertex2d vertex2d) {
        if(vertexList == null) return Double.MAX_VALUE;
        if(vertexList.size() < 2) return Double.MAX_VALUE;

        Vertex2d start = vertexList.get(0);
        Vertex2d end = vertexList.get(vertexList.size()-1);

        Vertex2d pCenter = new Vertex2d((start.getX()+end.getX())/2, (start.getY()+end.getY())/2);

        return pCenter.getDistance(vertex2d);
    }

    public Vertex2d getEnd(){
        if(vertexList == null) return null;
        if(vertexList.size() <= 0) return null;

        return vertexList.get(vertexList.size()-1);
    }

    public VertexList getVertices() {
        return vertexList;
    }
}
