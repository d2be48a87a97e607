/*
 * A 2D point whose methods return new points rather than changing this one.
 */
package activity.android.geometry;

public class Vertex2d {
    protected double x = 0.0;
    protected double y = 0.0;

    public Vertex2d(){

    }

    public Vertex2d(double x, double y){
        this.x = x;
        this.y = y;
    }

    public Vertex2d(Vertex2d vertex2d){
        this(vertex2d.x, vertex2d.y);
    }

    public double getDistance(Vertex2d vertex2d){
        double dx = vertex2d.x - x;
        double dy = vertex2d.y - y;
        return Math.sqrt(dx*dx+dy*dy);
    }

    /**
     * Returns the argument minus this point.
     */
    public Vertex2d getOffset(Vertex2d vertex2d){
        return new Vertex2d(vertex2d.x - x, vertex2d.y - y);
    }

    public Vector2d getVector(Vertex2d end) {
        return new Vector2d(end.x - x, end.y - y);
    }

    public double getX(){
        return x;
    }

    public double getY(){
        return y;
    }

    /**
     * Offsets by vector times radius; the distance moved equals radius only when the vector has
     * unit length.
     */
    public Vertex2d move(Vector2d vector2d, double radius) {
        double nX = x + vector2d.getX()*radius;
        double nY = y + vector2d.getY()*radius;

        return new Vertex2d(nX, nY);
    }

    public Vertex2d transform(Matrix2d matrix){
        // (x, y, 1) goes in the first column so Matrix2d.multiply applies the transform; a matrix
        // from move(5,0) on identity maps (1,2) to (6,2).
        double[] pCopy = new double[]{x, y, 1, 0, 0, 0, 0, 0, 0};

        pCopy = matrix.multiply(new Matrix2d(pCopy));

        return new Vertex2d(pCopy[0], pCopy[1]);
    }
}
