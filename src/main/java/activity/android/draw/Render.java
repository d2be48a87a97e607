/*
 * Renders diagram data onto an Android Canvas, converting each model coordinate to screen space
 * with the passed Matrix2d before drawing. draw is the entry point: it filters the Zahyou entries
 * of getPileList and the entries of getConnectionList through optional type arrays, picks a dot
 * color per Zahyou type, and hands each visible item to drawZahyou or drawConnection. drawRosen
 * and the two drawZahyouAnnotation overloads are separate calls that draw polylines or a single
 * white label. Widths and text sizes are in density-scaled pixels, so they look the same size
 * across screens.
 */
package activity.android.draw;

import activity.android.data.Connection;
import activity.android.data.DiagramData;
import activity.android.data.Zahyou;
import activity.android.geometry.Line2d;
import activity.android.geometry.Matrix2d;
import activity.android.geometry.PolyLine2d;
import activity.android.geometry.PolyLine2dList;
import activity.android.geometry.Vertex2d;
import activity.android.geometry.VertexList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import common.clsConst;

public class Render {

    /**
     * Only static methods are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private Render(){

    }

    /**
     * arrColor must hold at least five entries: indices 1 to 3 fill Zahyou dots by type and index
     * 4 colors their labels, while index 0 is not read here. A null visibility array shows every
     * item of that kind; an empty one hides them all.
     */
    public static void draw(Context context, Canvas canvas, Matrix2d matrixMM2PX, DiagramData diagramData, int arrTypeKanmuriVisible[], int arrTypeConnectVisible[], int arrColor[], float nScaleText) {
        for(Zahyou zahyou : diagramData.getPileList()){
            if(arrTypeKanmuriVisible != null){
                boolean bVisible = false;
                // An entry of 900010, for example, shows every Zahyou whose kanmuri id is 10,
                // whatever its type.
                for(int nType : arrTypeKanmuriVisible) {
                    // 種別の一致、または 900000 を引いた値が冠IDと一致すれば表示
                    if (nType == zahyou.getZahyouType() ||
                            (nType - 900000) == zahyou.getKanmuriId()
                    ) {
                        bVisible = true;
                        break;
                    }
                }
                if(!bVisible) {
                    continue;
                }
            }

            // Types other than the three listed keep -1, which as an ARGB int is opaque white.
            int nColor = -1;
            if(zahyou.getZahyouType() == clsConst.DBCON_zahyou_type_non) {
                nColor = arrColor[3];
            }else if(zahyou.getZahyouType() == clsConst.DBCON_zahyou_type_rosen) {
                nColor = arrColor[2];
            }else if(zahyou.getZahyouType() == clsConst.DBCON_zahyou_type_pitch) {
                nColor = arrColor[1];
            }
            drawZahyou(context, canvas, matrixMM2PX, zahyou, nColor, arrColor[4],nScaleText);
        }

        // Connections are drawn after all Zahyou, so their lines sit on top of the dots and
        // labels.
        for(Connection connection : diagramData.getConnectionList()) {
            if(arrTypeConnectVisible != null){
                boolean bVisible = false;
                for(int nType : arrTypeConnectVisible) {
                    if (nType == connection.getConnectionType()) {
                        bVisible = true;
                        break;
                    }
                }
                if(!bVisible) {
                    continue;
                }
            }

            drawConnection(context, canvas, matrixMM2PX, connection);
        }
    }

    /**
     * Each polyline is drawn as 1-density-pixel segments between consecutive transformed vertices;
     * a polyline with one vertex draws nothing, and one with an empty vertex list throws from
     * get(0).
     */
    public static void drawRosen(Context context, Canvas canvas, Matrix2d matrixMM2PX, PolyLine2dList polyLine2dList, int nColor) {
        if(polyLine2dList == null) return;

        for(PolyLine2d polyLine2d : polyLine2dList) {
            VertexList vertexList = polyLine2d.getVertices();
            float nDensity = context.getResources().getDisplayMetrics().density;
            //描画開始
            float nWidth = 1*nDensity;
            Paint paint = new Paint();
            paint.setColor(nColor);
            paint.setStrokeWidth(nWidth);

            // Each transformed end becomes the next segment's start, so every vertex is
            // transformed only once.
            Vertex2d pFrom = vertexList.get(0).transform(matrixMM2PX);
            paint.setAlpha(255);
            for(int nIndex = 0; nIndex < vertexList.size()-1; nIndex++) {
                Vertex2d pTo = vertexList.get(nIndex+1).transform(matrixMM2PX);

                canvas.drawLine(
                        (float)pFrom.getX(),(float)pFrom.getY(),
                        (float)pTo.getX(),(float)pTo.getY(),
                        paint
                );

                pFrom = pTo;
            }
        }
    }

    /**
     * Draws a filled dot of radius 5 density pixels at the Zahyou, then its name beside it. Text
     * size is nWidth*2*nScaleText; with density 2 and scale 1 that is 10*2 = 20 px, and each
     * further line of the name drops by that amount.
     */
    protected static void drawZahyou(Context context, Canvas canvas, Matrix2d matrixMM2PX, Zahyou zahyou, int nColor, int nColorRosen, float nScaleText) {
        if(zahyou == null) return;

        float nDensity = context.getResources().getDisplayMetrics().density;
        //描画開始
        float nWidth = 5*nDensity;
        Paint paint = new Paint();
        paint.setColor(nColor);
        paint.setStrokeWidth(nWidth);
        paint.setAlpha(255);

        Vertex2d pVertex = zahyou.getVertex().getVertex2d().transform(matrixMM2PX);

        canvas.drawCircle((float)pVertex.getX(),(float)pVertex.getY(), nWidth, paint);

        // 座標名を描画する
        paint.setTextSize(nWidth*2*nScaleText);
        // The Zahyou with id -2 gets white text pushed down by one text size so it hangs below the
        // point; all others use nColorRosen with the baseline at the point.
        if(zahyou.getId() != -2) {
            paint.setColor(nColorRosen);
        }
        else {
            paint.setColor(Color.WHITE);
        }

        String strMoji = zahyou.getName();
        if(strMoji == null){
            strMoji = "";
        }
        int nIdKanmuriConfirm = zahyou.getKanmuriId();
        String strRCL = zahyou.getRcl();
        // "左" and "右" are always appended in parentheses, "中" never is, and any other non-null
        // value only when the kanmuri id is 10; for example name "A" with "右" becomes "A(右)".
        if(strRCL != null && (strRCL.equals("左") || strRCL.equals("右"))) {
            strMoji += "(" + strRCL + ")";
        }
        else if((strRCL != null && strRCL.equals("中"))) {
        }
        else if(strRCL != null && nIdKanmuriConfirm == 10) {
            strMoji += "(" + strRCL + ")";
        }
        // drawText does not break lines, so a multi-line name is split and drawn one line per
        // call.
        String[] arrMoji = strMoji.split("\n");

        for(int nIndex = 0; nIndex < arrMoji.length; nIndex++) {
            // 範囲外の大きな座標は描画しない
            if(pVertex.getX() < -10000) continue;
            if(pVertex.getX() > 10000) continue;

            if(zahyou.getId() != -2) {
                canvas.drawText(arrMoji[nIndex], (float)pVertex.getX() + nWidth, (float)pVertex.getY() + (nIndex * (nWidth * 2*nScaleText)), paint);
            }
            else {
                canvas.drawText(arrMoji[nIndex], (float)pVertex.getX() + nWidth, (float)pVertex.getY() + nIndex * (nWidth * 2*nScaleText) + paint.getTextSize(), paint);
            }
        }
    }

    /**
     * Draws strMoji in white below the first Zahyou matching both the kanmuri id and the id; the
     * break stops after that match, and no match draws nothing.
     */
    public static void drawZahyouAnnotation(Context context, Canvas canvas, Matrix2d matrixMM2PX, int nIdKanmuriConfirm, int nIdZahyou, String strMoji, DiagramData diagramData, float nScaleText) {
        for(Zahyou zahyou : diagramData.getPileList()){
            if(zahyou.getKanmuriId() != nIdKanmuriConfirm) continue;
            if(zahyou.getId() != nIdZahyou) continue;

            Vertex2d pVertex = zahyou.getVertex().getVertex2d().transform(matrixMM2PX);

            float nDensity = context.getResources().getDisplayMetrics().density;
            //描画開始
            float nWidth = 5*nDensity;
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(nWidth);

            paint.setTextSize(nWidth*2*nScaleText);

            canvas.drawText(strMoji, (float)pVertex.getX() + nWidth, (float)pVertex.getY() + paint.getTextSize(), paint);
            break;
        }
    }

    /**
     * Same label style as the other overload, but placed at nLongi, nLati taken as x and y before
     * the matrix is applied.
     */
    public static void drawZahyouAnnotation(Context context, Canvas canvas, Matrix2d matrixMM2PX, double nLongi, double nLati, String strMoji, double nScaleText) {

        Vertex2d pVertex = new Vertex2d(nLongi, nLati).transform(matrixMM2PX);

        float nDensity = context.getResources().getDisplayMetrics().density;
        //描画開始
        float nWidth = 5*nDensity;
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(nWidth);

        paint.setTextSize(nWidth*2*(float)nScaleText);

        canvas.drawText(strMoji, (float)pVertex.getX() + nWidth, (float)pVertex.getY() + paint.getTextSize(), paint);
    }

    /**
     * Items with no connection or no line are skipped; others draw as a white 2-density-pixel
     * segment between the line's transformed ends.
     */
    protected static void drawConnection(Context context, Canvas canvas, Matrix2d matrixMM2PX, Connection connection) {
        if(connection == null) return;

        Line2d line = connection.getLine();
        if(line == null) return;

        float nDensity = context.getResources().getDisplayMetrics().density;
        //描画開始
        float nWidth = 2*nDensity;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(nWidth);

        Vertex2d pFrom = line.getStart().transform(matrixMM2PX);
        Vertex2d pTo = line.getEnd().transform(matrixMM2PX);

        canvas.drawLine(
                (float)pFrom.getX(),(float)pFrom.getY(),
                (float)pTo.getX(),(float)pTo.getY(),
                paint
        );
    }
}
