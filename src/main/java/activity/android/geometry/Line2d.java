/*
 * A segment between two copied endpoints, with midpoint and nearest-point queries.
 */
package activity.android.geometry;

public class Line2d {
    public Vertex2d start = null;
    public Vertex2d end = null;

    public Line2d(Vertex2d start, Vertex2d end){
        this.start = new Vertex2d(start);
        this.end = new Vertex2d(end);
    }

    public Vertex2d getStart() {
        return start;
    }

    public Vertex2d getEnd() {
        return end;
    }

    public Vertex2d getMiddle(){
        double x = (start.getX() + end.getX())/2;
        double y = (start.getY() + end.getY())/2;

        return new Vertex2d(x,y);
    }

    /**
     * Projects vertex onto the segment and clamps to its ends. The dot product over the length
     * gives the distance along the line, and a second division gives the fraction that scales the
     * direction; for (0,0)-(10,0) and vertex (4,3) that is 40, 4, 0.4, giving (4,0).
     */
    public Vertex2d getNearVertex2d(Vertex2d vertex){
        Vector2d pathLine = new Vector2d(vertex.getX() - start.getX(), vertex.getY() - start.getY());
        Vector2d line = new Vector2d(end.getX() - start.getX(), end.getY() - start.getY());

        double nLength = pathLine.getInnerProduct(line);

        if(nLength < 0) {
            //始点より手前の場合は始点を返す
            return new Vertex2d(start);
        }

        nLength /= line.getLength();

        if(nLength >= line.getLength()) {
            //終点より先の場合は終点を返す
            return new Vertex2d(end);
        }
        else {
            nLength /= line.getLength();
            line.scale(nLength);

            return new Vertex2d(start.getX() + line.getX(), start.getY() + line.getY());
        }
    }
}
