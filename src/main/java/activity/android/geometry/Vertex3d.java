/*
 * A 3D point stored as a copied Vertex2d plus z; distance is computed from the coordinate
 * differences.
 */
package activity.android.geometry;

public class Vertex3d {
    protected Vertex2d vertex2d = null;
    protected double z = 0;

    public Vertex3d(){
        vertex2d = new Vertex2d();
    }

    public Vertex3d(double x, double y, double z){
        this.vertex2d = new Vertex2d(x, y);
        this.z = z;
    }

    public Vertex3d(Vertex2d vertex2d, double z) {
        this.vertex2d = new Vertex2d(vertex2d);
        this.z = z;
    }

    public Vertex3d(Vertex3d vertex3d){
        this(vertex3d.vertex2d, vertex3d.z);
    }

    /**
     * Returns the argument minus this point in all three coordinates, reusing Vertex2d.getOffset
     * for x and y.
     */
    public Vertex3d getOffset(Vertex3d vertex3d){
        Vertex2d vertex2d = this.vertex2d.getOffset(vertex3d.vertex2d);

        return new Vertex3d(vertex2d.x, vertex2d.y, vertex3d.z - z);
    }

    /**
     * From (0,0,0) to (2,3,6) this gives sqrt(4+9+36) = 7.
     */
    public double getDistance(Vertex3d vertex3d){
        Vertex3d vertexOffset = getOffset(vertex3d);

        return Math.sqrt(vertexOffset.getX()*vertexOffset.getX() + vertexOffset.getY()*vertexOffset.getY() + vertexOffset.z*vertexOffset.z);
    }

    /**
     * Returns the internal point itself, not a copy.
     */
    public Vertex2d getVertex2d() {
        return vertex2d;
    }

    public double getX() {
        return vertex2d.getX();
    }

    public double getY() {
        return vertex2d.getY();
    }

    public double getZ() {
        return z;
    }
}
