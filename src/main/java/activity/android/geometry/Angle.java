/*
 * Holds an angle in radians and converts it to degrees on request; for example π/6 gives 30.
 */
package activity.android.geometry;

public class Angle {
    protected double radian = 0;

    public Angle(double radian) {
        this.radian = radian;
    }

    public double getDegree() {
        return radian*180/Math.PI;
    }

    public double getRadian() {
        return radian;
    }
}
