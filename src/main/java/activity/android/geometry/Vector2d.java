/*
 * A mutable 2D vector; rotate, scale and setUnitVector change it in place, so copy it first when
 * the original is still needed, as Arrow does.
 */
package activity.android.geometry;

import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class Vector2d {
    public double x = 0;
    public double y = 0;

    public Vector2d(double x, double y){
        this.x = x;
        this.y = y;
    }

    public Vector2d(Vector2d v){
        x = v.x;
        y = v.y;
    }

    public Vector2d(Vertex2d start, Vertex2d end){
        x = end.getX() - start.getX();
        y = end.getY() - start.getY();
    }

    /**
     * Unsigned angle in [0, π]; the ratio is clamped because rounding can push it just past ±1,
     * where acos returns NaN.
     */
    public Angle getAngle(Vector2d vector2d) {
        double nInner = x*vector2d.x + y*vector2d.y;
        double nLength = Math.sqrt(x*x + y*y) * Math.sqrt(vector2d.x*vector2d.x + vector2d.y*vector2d.y);
        return new Angle(acos(Math.max(-1.0, Math.min(1.0, nInner/nLength))));
    }

    public double getInnerProduct(Vector2d vector2d) {
        return x*vector2d.x + y*vector2d.y;
    }

    public double getLength(){
        return Math.sqrt(pow(x,2) + pow(y,2));
    }

    public double getX(){
        return x;
    }

    public double getY() {
        return y;
    }

    public void rotate(Angle angle) {
        // x is saved because it is overwritten before y is computed. The turn is counterclockwise
        // in y-up axes: (1,0) by π/2 becomes (0,1).
        double nX = x;
        x = -sin(angle.getRadian())*y + cos(angle.getRadian())*nX;
        y = cos(angle.getRadian())*y + sin(angle.getRadian())*nX;
    }

    public void scale(double nScale) {
        x *= nScale;
        y *= nScale;
    }

    public void setUnitVector() {
        // A zero vector divides by zero and becomes NaN.
        double nLength = sqrt(x*x + y*y);
        x /= nLength;
        y /= nLength;
    }
}
