/*
 * Generates a polyline approximating a clothoid, a curve whose curvature grows in step with arc
 * length. Points are built in a local frame starting along +x, then rotated and translated onto
 * the start point.
 */
package activity.android.geometry;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

public class Clothoid {
    /**
     * nLengthDivide acts as the parameter A and nR as the end radius, so the length is A²/R; with
     * A = 60 and R = 100 that is 36, giving 18 steps of 2 and 19 vertices. bReverse mirrors y so
     * the curve turns the other way.
     */
    public static VertexList getVertices(double xStart, double yStart, double xDirection, double yDirection, double nLengthDivide, double nR, boolean bReverse){
        double nA2 = pow(nLengthDivide,2);
        double nLength = nA2/nR;

        double cx = 1;
        double sx = 0;
        double x = 0;

        double cy = 0;
        double sy = 0;
        double y = 0;

        VertexList list = new VertexList();
        list.add(new Vertex2d(xStart, yStart));

        // The direction arguments are a point, not a vector: the heading is the angle from the
        // start toward it.
        double xDir = atan2(yDirection - yStart, xDirection - xStart);
        double l = 0;
        while(l < nLength){
            // x(l)の計算
            x += cx*dl + sx;
            if(!bReverse) {
                y += cy * dl + sy;
            } else {
                y -= cy * dl + sy;
            }

            // 差分更新　dx,dyの更新
            double px = cx + sx;
            double py = cy + sy;

            l += dl;
            double phai = 0;
            if(l > 0) {
                // The radius at arc length l is A²/l, so the turn per step, dl/r, grows linearly
                // with l.
                double r = nA2/l;
                phai = dl/r;
            }
            double pcx = cos(phai) - 1;
            double psx = sin(phai);

            sx = (pcx*px - psx*py)*0.5;
            sy = (psx*px + pcx*py)*0.5;

            cx = px + sx;
            cy = py + sy;

            // 回転
            double xr = cos(xDir)*x - sin(xDir)*y + xStart;
            double yr = sin(xDir)*x + cos(xDir)*y + yStart;

            list.add(new Vertex2d(xr, yr));
        }

        return list;
    }

    /**
     * Step length in coordinate units; the final step can pass nLength by up to this much.
     */
    private final static double dl = 2;

}
