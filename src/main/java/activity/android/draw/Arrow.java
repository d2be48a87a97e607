/*
 * Draws a red arrow on an Android Canvas: a shaft from pFrom to pTo, then two short head strokes
 * at pTo, with every size scaled by screen density.
 */
package activity.android.draw;

import activity.android.geometry.Angle;
import activity.android.geometry.Vector2d;
import activity.android.geometry.Vertex2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Arrow {
    public void draw(Context context, Canvas canvas, Vertex2d pFrom, Vertex2d pTo) {
        float nDensity = context.getResources().getDisplayMetrics().density;
        //描画開始
        float nWidth = 2*nDensity;
        Paint paint = new Paint();
        paint.setStrokeWidth(nWidth);
        paint.setColor(Color.RED);
        canvas.drawLine(
                (float)pFrom.getX(),(float)pFrom.getY(),
                (float)pTo.getX(),(float)pTo.getY(),
                paint
        );

        //矢印の先端を作る
        Vector2d arrow = new Vector2d(pTo, pFrom);
        arrow.setUnitVector();
        for(int i = 0; i < 2; i++) {
            double nAngle;
            if(i == 0) {
                nAngle = Math.PI/6;
            }else {
                nAngle = -Math.PI/6;
            }

            Angle angleArrow = new Angle(nAngle);
            Vector2d vecArrow = new Vector2d(arrow);
            vecArrow.setUnitVector();
            vecArrow.rotate(angleArrow);

            Vertex2d p = new Vertex2d(pTo);
            // Each barb is 5*nWidth long; at density 2 that is 5*4 = 20 px.
            p = p.move(vecArrow, 5*nWidth);
            canvas.drawLine(
                    (float)pTo.getX(),(float)pTo.getY(),
                    (float)p.getX(),(float)p.getY(),
                    paint
            );
        }
    }
}
