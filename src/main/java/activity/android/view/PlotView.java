/*
 * Draws a survey diagram on a black canvas and turns touches into panning, pinch zoom and
 * press-and-hold picking. The drawn data is the DiagramData points and connections, route and
 * support polylines, role labels and user-added annotations, all mapped to screen pixels by one
 * shared Matrix2d. onTouchEvent updates that matrix and the shared touch fields (startPoint,
 * currentPoint1, currentPoint2, radius). ACTION_DOWN starts m_handler, which re-posts itself every
 * 50 ms until the hold completes and then, depending on connectionMode, picks a polyline, adds or
 * deletes a Connection, or toggles a point in currentPileList, reporting through
 * OnPlotViewEventListener. The matrix is built lazily from the view size and centerH by the first
 * touch, draw or setWholeView call, and it survives instance-state save and restore together with
 * both filters.
 */
package activity.android.view;

import activity.android.data.Connection;
import activity.android.data.ConnectionList;
import activity.android.data.DiagramData;
import activity.android.data.Zahyou;
import activity.android.data.ZahyouList;
import activity.android.draw.Arrow;
import activity.android.draw.Render;
import activity.android.geometry.Angle;
import activity.android.geometry.Matrix2d;
import activity.android.geometry.Line2d;
import activity.android.geometry.PolyLine2d;
import activity.android.geometry.PolyLine2dList;
import activity.android.geometry.Vertex2d;
import activity.android.geometry.VertexList;
import activity.sokuryouV2.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import common.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * グラフを表示するクラス
 */
public class PlotView extends View{

	/** データ */
	protected DiagramData diagramData = null;

	/**
	 * One Paint reused by every direct draw in onDraw; color, style, alpha and stroke are changed
	 * step by step, so each draw inherits whatever the previous step left set.
	 */
	protected Paint paint = new Paint();

	/**
	 * Data-to-screen transform, null until first use; screen points are mapped back to data
	 * coordinates through matrix.reverse(). setCenter, setUnitScale, move, rotate and scale all
	 * call it without a null check.
	 */
	protected Matrix2d matrix = null;

	/**
	 * Pixels per dp, cached so the 2, 10, 50 and 100 dp thresholds below scale with the screen.
	 */
	protected double displayMetricsDensity = 0;

	/**
	 * Screen position of the last ACTION_DOWN, compared with currentPoint1 to tell a hold from a
	 * drag (more than 10 dp apart cancels the hold).
	 */
	protected PointF startPoint;
	/**
	 * Radius in pixels of the shrinking press-and-hold ring. It is set to 100 dp on down and
	 * divided by 1.1 on each 50 ms tick. The pick fires once it drops below 50 dp: 1.1^7 ≈ 1.95
	 * and 1.1^8 ≈ 2.14, so that happens on the 8th tick, about 400 ms after the press.
	 */
	protected double radius = 0;

	/**
	 * Last screen position of the first finger; null once the finger is lifted, which also stops
	 * m_handler.
	 */
	protected PointF currentPoint1 = null;
	/**
	 * Last screen position of the second finger; non-null only during a two-finger gesture, and
	 * its presence hides the hold ring in onDraw.
	 */
	protected PointF currentPoint2 = null;

	/** 現在選択中の座標リスト描画用 */
	protected ZahyouList currentPileList = null;

	/** 編集中の杭間のポリライン並び描画用 */
	protected PolyLine2dList currentPolyLine2dList = null;

	/** 杭間の仮線描画用 */
	protected PolyLine2dList hintPolyLine2dList = null;

	/**
	 * 0 makes a hold add a Connection from the first entry of currentPileList, 1 makes a hold
	 * delete the nearest connection, and any other value (including the initial -1) makes a hold
	 * select points.
	 */
	protected int connectionMode = -1;

	/**
	 * The PLOT_COLOR_* constants are indices into colors; PLOT_COLOR_MAX is the highest index, so
	 * the array is sized PLOT_COLOR_MAX + 1 = 5.
	 */
	public static final int PLOT_COLOR_ROSEN_POLYLINE = 0;
	public static final int PLOT_COLOR_POINT_PITCH = 1;
	public static final int PLOT_COLOR_POINT_ROSEN = 2;
	public static final int PLOT_COLOR_POINT_NONE = 3;
	public static final int PLOT_COLOR_TEXT_POINT = 4;
	public static final int PLOT_COLOR_MAX = 4;

	/**
	 * May be null; every callback site checks it first.
	 */
	protected OnPlotViewEventListener eventListener = null;

	/**
	 * 器械点
	 */
	protected int kikaiKanmuriId = -1;
	/**
	 * Paired with kikaiKanmuriId; -1 in either id means the role is unset and drawKeisanZahyouData
	 * skips it. The same holds for the backsight and target pairs below.
	 */
	protected int kikaiZahyouId = -1;

	/**
	 * 後視点
	 */
	protected int koushiKanmuriId = -1;
	protected int koushiZahyouId = -1;

	/**
	 * 求点
	 */
	protected int kyutenKanmuriId = -1;
	protected int kyutenZahyouId = -1;

	/** 種別フィルタ(null指定能) */
	protected int[] filterZahyouType = null;

	/** 結線フィルタ(null指定能) */
	protected int[] filterConnectionType = null;

	/** ユーザー指定座標情報リスト(アノテーション、x、y)の配列 */
	protected ArrayList<HashMap<String ,String>> selectionList = null;

	/**
	 * Fraction of the view width used for the x translation when the default matrix is built
	 * (width * centerH). Exactly 0.5 also turns on the dashed axis lines and toggle-style
	 * multi-selection in m_handler.
	 */
	protected double centerH = 0;

	/** 路線のポリライン並び描画用 */
	protected HashMap<String, PolyLine2dList> rosenPolyLine2dList = null;

	/**
	 * Filled from string resources on the first onDraw and kept from then on.
	 */
	protected int[] colors = null;

	protected float fontSize = 1f;

	/**
	 * When true, consecutive drawable entries of selectionList are joined by straight lines in
	 * onDraw.
	 */
	protected boolean connectedSelection = false;

	/** 追加支保のポリライン並びリスト */
	protected ArrayList<PolyLine2dList> supportPolyLine2dList = null;

	/** 図を画面一杯に表示 */
	protected boolean isWholeView = false;

	public PlotView(Context context) {
		super(context);

		// Only the density is captured here; the matrix cannot be built until the view has a size.
		displayMetricsDensity = (context.getResources().getDisplayMetrics()).density;
	}

	public PlotView(Context context, DiagramData diagramData) {
		super(context);

		this.diagramData = diagramData;
		displayMetricsDensity = (context.getResources().getDisplayMetrics()).density;
	}

	public PlotView(Context context, AttributeSet attrs) {
		super(context, attrs);

		displayMetricsDensity = (context.getResources().getDisplayMetrics()).density;
	}

	public void setOnPlotViewEventListener(OnPlotViewEventListener listener){
		eventListener = listener;
	}

	public int getConnectionMode(){
		return connectionMode;
	}

	public PolyLine2dList getCurrentPolyLine2dList(){
		return currentPolyLine2dList;
	}

	/**
	 * 現在の座標リストのオブジェクトを取得
	 */
	public ZahyouList getCurrentZahyouList(){
		return currentPileList;
	}

	/**
	 * 現在のポリライン並びリストのオブジェクトを設定
	 */
	public void setCurrentPolyLine2dList(PolyLine2dList polyLine2dList){
		currentPolyLine2dList = polyLine2dList;
		invalidate();
	}

	/**
	 * データ全体をViewの中心に持ってくる
	 */
	public void setCenter(){
		// Takes the screen-space bounding box of all pile points, maps its midpoint back to data
		// coordinates and hands it to setCenter(x, y).
		if(matrix == null)
			return;

		if(diagramData == null)
			return;

		// 座標リストを取得
		ZahyouList zahyouList = diagramData.getPileList();
		// With fewer than two points there is no box to center on, so the view is left unchanged.
		if(zahyouList == null ||
				zahyouList.size() <= 1)
			return;

		// バウンディングを取得
		Vertex2d v1 = zahyouList.get(0).getVertex().getVertex2d().transform(matrix);

		double minX = v1.getX();
		double minY = v1.getY();
		double maxX = v1.getX();
		double maxY = v1.getY();

		for(int i = 1; i < zahyouList.size(); i++){
			v1 = zahyouList.get(i).getVertex().getVertex2d().transform(matrix);

			if(v1.getX() < minX){
				minX = v1.getX();
			}

			if(v1.getX() > maxX){
				maxX = v1.getX();
			}

			if(v1.getY() < minY){
				minY = v1.getY();
			}

			if(v1.getY() > maxY){
				maxY = v1.getY();
			}
		}

		// 逆変換行列を求める
		double[] reverseValue = matrix.reverse();
		Matrix2d reverseMatrix = new Matrix2d(reverseValue);

		Vertex2d center = new Vertex2d((minX + maxX) / 2, (minY + maxY) / 2).transform(reverseMatrix);
		setCenter(center.getX(), center.getY());
		invalidate();
	}

	/**
	 * Viewのサイズが変更された時
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);

		// Refits only after setWholeView() has set the flag. Calling setWholeView() before layout
		// therefore defers the fit until the real size arrives here.
		if(!isWholeView){
			return;
		}

		setWholeView(w, h);
	}

	public void setWholeView(){
		isWholeView = true;
	}

	/**
	 * データを画面に一杯に表示
	 */
	public void setWholeView(double w, double h){
		// Fits all pile points into a w by h area. It centers their bounding box, then zooms about
		// the view center by the largest factor that still fits both axes.
		if(diagramData == null)
			return;

		if(matrix == null){
			// Builds the default matrix from w * centerH and h, the same way onTouchEvent and
			// onDraw build it from the view size.
			matrix = new Matrix2d(new double[]{0, -1, 0, 1, 0, 0, (float)(w * centerH), h, 1});
		}

		// 座標リストを取得
		ZahyouList zahyouList = diagramData.getPileList();
		if(zahyouList == null ||
				zahyouList.size() <= 1)
			return;

		// バウンディングを取得
		Vertex2d v1 = zahyouList.get(0).getVertex().getVertex2d().transform(matrix);

		double minX = v1.getX();
		double minY = v1.getY();
		double maxX = v1.getX();
		double maxY = v1.getY();

		for(int i = 1; i < zahyouList.size(); i++){
			v1 = zahyouList.get(i).getVertex().getVertex2d().transform(matrix);

			if(v1.getX() < minX){
				minX = v1.getX();
			}

			if(v1.getX() > maxX){
				maxX = v1.getX();
			}

			if(v1.getY() < minY){
				minY = v1.getY();
			}

			if(v1.getY() > maxY){
				maxY = v1.getY();
			}
		}

		// ズーム率を取得
		double scale = Math.min(w / (maxX - minX), h / (maxY - minY));
		if(scale <= 0)
			return;

		// 逆変換行列を求める
		double[] reverseValue = matrix.reverse();
		Matrix2d reverseMatrix = new Matrix2d(reverseValue);

		// setCenter places the point at the middle of getWidth() and getHeight(), not at the w and
		// h passed in.
		Vertex2d center = new Vertex2d((minX + maxX) / 2, (minY + maxY) / 2).transform(reverseMatrix);
		setCenter(center.getX(), center.getY());

		// The inverse is taken again because setCenter has just called move on the matrix, so the
		// earlier inverse no longer matches.
		reverseValue = matrix.reverse();
		reverseMatrix = new Matrix2d(reverseValue);

		// Scaling about the data point under the view center keeps the freshly centered box in
		// place while it grows or shrinks.
		center = new Vertex2d(w / 2, h / 2).transform(reverseMatrix);
		matrix = matrix.scale(scale, center.getX(), center.getY());
		invalidate();
	}

	/**
	 * 仮線を表示するポリライン並びリストのオブジェクトを設定
	 */
	public void setHintPolyLine2dList(PolyLine2dList polyLine2dList){
		hintPolyLine2dList = polyLine2dList;
		invalidate();
	}

	/**
	 * 座標リストのオブジェクトを設定
	 */
	public void setCurrentZahyouList( ZahyouList zahyou){
		currentPileList = zahyou;
		invalidate();
	}

	/**
	 * 結線モード設定
	 */
	public void setConnectionMode( int mode){
		connectionMode = mode;
		// Clearing the selection stops points picked in another mode from becoming the start of a
		// new connection. No redraw is requested here.
		currentPileList = null;
	}

	/**
	 * 連鎖選択設定
	 */
	public void setConnectedSelection( boolean flag){
		connectedSelection = flag;
	}

	/**
	 * 図データを設定
	 */
	public void setDiagramData( DiagramData data){
		diagramData = data;
	}

	/**
	 * 器械点のIDを取得
	 */
	public int getKikaiKanmuriId(){
		return kikaiKanmuriId;
	}

	/**
	 * 器械点のIDを取得
	 */
	public int getKikaiZahyouId(){
		return kikaiZahyouId;
	}

	/**
	 * 器械点を設定
	 */
	public void setKikai( int kanmuriId, int pileId){
		kikaiKanmuriId = kanmuriId;
		kikaiZahyouId = pileId;
	}

	/**
	 * 後視点のIDを取得
	 */
	public int getKoushiKanmuriId(){
		return koushiKanmuriId;
	}

	/**
	 * 後視点のIDを取得
	 */
	public int getKoushiZahyouId(){
		return koushiZahyouId;
	}

	/**
	 * 後視点を設定
	 */
	public void setKoushi( int kanmuriId, int pileId){
		koushiKanmuriId = kanmuriId;
		koushiZahyouId = pileId;
	}

	/**
	 * 求点のIDを取得
	 */
	public int getKyutenKanmuriId(){
		return kyutenKanmuriId;
	}

	/**
	 * 求点のIDを取得
	 */
	public int getKyutenZahyouId(){
		return kyutenZahyouId;
	}

	/**
	 * 求点を設定
	 */
	public void setKyuten( int kanmuriId, int pileId){
		kyutenKanmuriId = kanmuriId;
		kyutenZahyouId = pileId;
	}

	/**
	 * 路線のポリライン並びリストを設定
	 */
	public void setRosenPolyLine2dList( HashMap<String, PolyLine2dList> polyLine2dListMap){
		// Neither this setter nor the support setter requests a redraw; the caller must
		// invalidate.
		rosenPolyLine2dList = polyLine2dListMap;
	}

	/**
	 * 追加支保のポリライン並びリストを設定
	 */
	public void setSupportPolyLine2dList( ArrayList<PolyLine2dList> polyLine2dLists){
		supportPolyLine2dList = polyLine2dLists;
	}

	/**
	 * 単位倍率の表示に戻す
	 */
	public void setUnitScale(){
		matrix = matrix.unitScale();
		invalidate();
	}

	public void setFontSize( float size){
		this.fontSize = size;
	}

	/**
	 * View の中心をデータの座標で指定
	 */
	public void setCenter(double x, double y){
		// 逆変換行列を求める
		double[] reverseValue = matrix.reverse();
		Matrix2d reverseMatrix = new Matrix2d(reverseValue);

		Vertex2d zeroPoint = new Vertex2d(getWidth() / 2.0f, getHeight() / 2.0f).transform(reverseMatrix);
		matrix.move(zeroPoint.getX() - x, zeroPoint.getY() - y);
		invalidate();
	}

	/**
	 * 横方向の中心位置(Viewの幅に対する比率、0.5:中心)
	 */
	public void setCenterH(double h){
		// Only takes effect when a matrix is next built from null, plus the 0.5 checks in onDraw
		// and m_handler.
		centerH = h;
	}

	/**
	 * 座標変換オブジェクトを取得
	 */
	public Matrix2d getMatrix2d(){
		return matrix;
	}

	/**
	 * 座標変換オブジェクトを設定
	 */
	public void setMatrix2d(Matrix2d matrix){
		// Passing null makes the next touch or draw rebuild the default matrix from the view size
		// and centerH.
		this.matrix = matrix;
		invalidate();
	}

	/**
	 * centerH must be set before the matrix is first built, because the default matrix reads it
	 * only at that moment.
	 */
	public PlotView(Context context, DiagramData data, double h) {
		this(context, data);

		centerH = h;
	}

	/**
	 * ユーザーのタッチ操作通知イベント
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(matrix == null){
			// 初期の表示倍率を作成
			matrix = new Matrix2d(new double[]{0, -1, 0, 1, 0, 0, (float)(getWidth() * centerH), getHeight(), 1});
		}

		// Two fingers pinch-zoom. Only ACTION_MOVE changes anything, and every two-finger event is
		// consumed.
		if(event.getPointerCount() == 2) {
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				if (currentPoint1 != null && currentPoint2 != null) {
					double[] value = matrix.reverse();
					Matrix2d revmat = new Matrix2d(value);

					// d1 is the previous finger spacing and d2 the current one, so d2 / d1 is the
					// zoom step. Fingers moving from 200 px to 300 px apart give 1.5.
					double d1 = Math.sqrt(Math.pow(currentPoint2.x - currentPoint1.x, 2.0) + Math.pow(currentPoint2.y - currentPoint1.y, 2.0));
					double d2 = Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2.0) + Math.pow(event.getY(1) - event.getY(0), 2.0));

					// Guards against dividing by zero when both stored fingers were at the same
					// spot.
					if( d1 == 0.0)
						return true;

					// The pivot is the finger midpoint in data coordinates, so the content between
					// the fingers stays under them while scaling.
					Vertex2d v1 = new Vertex2d(event.getX(0), event.getY(0)).transform(revmat);
					Vertex2d v2 = new Vertex2d(event.getX(1), event.getY(1)).transform(revmat);

					matrix = matrix.scale(d2 / d1, (v1.getX() + v2.getX()) / 2, (v1.getY() + v2.getY()) / 2);

					currentPoint1.x = event.getX(0);
					currentPoint1.y = event.getY(0);

					currentPoint2.x = event.getX(1);
					currentPoint2.y = event.getY(1);

					invalidate();
					return true;
				}

				// The first two-finger move only records both positions; zooming starts from the
				// next move.
				if (currentPoint1 == null) {
					currentPoint1 = new PointF();
				}
				currentPoint1.x = event.getX(0);
				currentPoint1.y = event.getY(0);

				if (currentPoint2 == null) {
					currentPoint2 = new PointF();
				}
				currentPoint2.x = event.getX(1);
				currentPoint2.y = event.getY(1);
			}

			return true;
		}

		// On the first single-finger event after a pinch, restart panning from the current
		// position and drop the second finger, so the next move does not jump by the pinch offset.
		if (currentPoint2 != null) {
			currentPoint1 = new PointF();
			currentPoint1.x = event.getX();
			currentPoint1.y = event.getY();
			currentPoint2 = null;
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(currentPoint1 == null){
				currentPoint1 = new PointF();
			}
			currentPoint1.x = event.getX();
			currentPoint1.y = event.getY();

			if(startPoint == null){
				startPoint = new PointF();
			}
			startPoint.x = event.getX();
			startPoint.y = event.getY();

			// Starts the hold ring at 100 dp; m_handler shrinks it from here.
			radius = 100 * displayMetricsDensity;

			// The first hold tick runs 50 ms after the press.
			m_handler.sendEmptyMessageDelayed(0, 50);
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE){

			// Pans by the data-space difference between the previous and current finger positions.
			// It relies on currentPoint1 having been set by ACTION_DOWN or by the pinch-exit
			// branch above.
			double[] value = matrix.reverse();
			Matrix2d revmat = new Matrix2d(value);

			Vertex2d v1 = new Vertex2d(currentPoint1.x, currentPoint1.y).transform(revmat);
			Vertex2d v2 = new Vertex2d(event.getX(), event.getY()).transform(revmat);

			matrix.move(v2.getX() - v1.getX(), v2.getY() - v1.getY());

			currentPoint1.x = event.getX();
			currentPoint1.y = event.getY();

			invalidate();
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			double d = Math.sqrt(
							Math.pow(currentPoint1.x - startPoint.x, 2.0) +
							Math.pow(currentPoint1.y - startPoint.y, 2.0));

			if(d < 10 * displayMetricsDensity){
				double[] value = matrix.reverse();
				Matrix2d revmat = new Matrix2d(value);

				Vertex2d v = new Vertex2d(currentPoint1.x, currentPoint1.y).transform(revmat);

				Zahyou zahyou = diagramData.getNearZahyou(v);
				if(zahyou != null){
					Vertex2d vv = zahyou.getVertex().getVertex2d();
					d = vv.getDistance(v);
				}
			}

			// Clearing radius, currentPoint1 and startPoint hides the ring. m_handler also stops,
			// because its next tick returns early when currentPoint1 is null.
			radius = 0;

			currentPoint1 = null;
			startPoint = null;
			invalidate();
			return true;
		}

		// Any other action is left to View's default handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 画像表示時の描画処理
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		canvas.drawRGB(0, 0, 0);

		if(diagramData == null)
			return;

		// データの色設定(デフォルトで白色)
		if(colors == null){
			colors = new int[PLOT_COLOR_MAX + 1];

			String str = "";

			colors[PLOT_COLOR_ROSEN_POLYLINE] = Color.WHITE;
			str = getContext().getString(R.string.plot_color_rosen_polyline);
			try{
				colors[PLOT_COLOR_ROSEN_POLYLINE] = Color.parseColor(str);
			}
			catch(Exception e){
				e.printStackTrace();
			}

			colors[PLOT_COLOR_POINT_PITCH] = Color.WHITE;
			str = getContext().getString(R.string.plot_color_point_pitch);
			try{
				colors[PLOT_COLOR_POINT_PITCH] = Color.parseColor(str);
			}
			catch(Exception e){
				e.printStackTrace();
			}

			colors[PLOT_COLOR_POINT_ROSEN] = Color.WHITE;
			str = getContext().getString(R.string.plot_color_point_rosen);
			try{
				colors[PLOT_COLOR_POINT_ROSEN] = Color.parseColor(str);
			}
			catch(Exception e){
				e.printStackTrace();
			}

			colors[PLOT_COLOR_POINT_NONE] = Color.WHITE;
			str = getContext().getString(R.string.plot_color_point_none);
			try{
				colors[PLOT_COLOR_POINT_NONE] = Color.parseColor(str);
			}
			catch(Exception e){
				e.printStackTrace();
			}

			colors[PLOT_COLOR_TEXT_POINT] = Color.WHITE;
			str = getContext().getString(R.string.plot_color_text_point);
			try{
				colors[PLOT_COLOR_TEXT_POINT] = Color.parseColor(str);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

		if(matrix == null){
			// 初期の表示倍率を作成
			matrix = new Matrix2d(new double[]{0, -1, 0, 1, 0, 0, (float)(getWidth() * centerH), getHeight(), 1});
		}

		// Base stroke of 2 dp. The origin marker radius and its label size are four times that,
		// which is 8 dp.
		float width = (float)(displayMetricsDensity * 2);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth( width);

		Vertex2d zero = new Vertex2d(0, 0).transform(matrix);
		canvas.drawCircle((float)zero.getX(), (float)zero.getY(), width * 4, paint);

		paint.setTextSize(width * 4);
		paint.setColor(Color.WHITE);
		canvas.drawText("原点", (float)zero.getX(), (float)zero.getY() - width * 4, paint);

		// 中心線
		if(centerH == 0.5){
			paint.setStrokeWidth( width);
			paint.setPathEffect(new DashPathEffect( new float[]{5, 5}, 0));

			for(int i = 0; i < 2; i++){
				Vertex2d v1, v2;
				if(i == 0){
					v1 = new Vertex2d(1000.0, 0);
					v2 = new Vertex2d(-1000.0, 0);
				}
				else{
					v1 = new Vertex2d(0, 1000);
					v2 = new Vertex2d(0, -1000);
				}

				v1 = v1.transform(matrix);
				v2 = v2.transform(matrix);

				canvas.drawLine((float)v1.getX(), (float)v1.getY(), (float)v2.getX(), (float)v2.getY(), paint);
			}

			// The dash effect is cleared so later strokes on the shared paint are solid.
			paint.setPathEffect(null);
		}

		// 路線のポリライン並びを描画
		if(rosenPolyLine2dList != null){
			// Routes are drawn when no connection filter is set, or when the filter contains type
			// 0.
			boolean rosenDraw = false;
			if(filterConnectionType == null)
				rosenDraw = true;
			else{
				for(int t : filterConnectionType){
					if(t == 0){
						rosenDraw = true;
						break;
					}
				}
			}

			if(rosenDraw){
				Iterator<String> it = rosenPolyLine2dList.keySet().iterator();
				while(it.hasNext()){
					String key = it.next();
					PolyLine2dList polyLine2dList = rosenPolyLine2dList.get(key);
					Render.drawRosen(getContext(), canvas, matrix, polyLine2dList, colors[PLOT_COLOR_POINT_ROSEN]);
				}
			}
		}

		// 追加支保のポリライン並びを描画
		if(supportPolyLine2dList != null){
			// Support polylines use the same type-0 test as routes and the same route color.
			boolean supportDraw = false;
			if(filterConnectionType == null)
				supportDraw = true;
			else{
				for(int t : filterConnectionType){
					if(t == 0){
						supportDraw = true;
						break;
					}
				}
			}

			if(supportDraw){
				for(PolyLine2dList list : supportPolyLine2dList){
					Render.drawRosen(getContext(), canvas, matrix, list, colors[PLOT_COLOR_POINT_ROSEN]);
				}
			}
		}

		// 座標データの描画
		Render.draw(getContext(), canvas, matrix, diagramData,
				filterZahyouType, filterConnectionType, colors, fontSize);

		// 器械点／後視点／求点の描画
		drawKeisanZahyouData(canvas);

		// ユーザーが指定した座標情報の描画
		Vertex2d prevVertex = null;
		// Entries whose x or y is missing or fails Common.check_double are skipped. Entries from
		// addSelection(annotation, x) carry no "y" key, so they are skipped here.
		if(selectionList != null){
			for(HashMap<String , String> map : selectionList){
				String annotation = map.get("annotation");

				Object xObj = map.get("x");
				Double x = null;
				if(xObj instanceof String && Common.check_double(xObj.toString())){
					x = Double.parseDouble( xObj.toString());
				}
				else{
					continue;
				}

				Object yObj = map.get("y");
				Double y = null;
				if(yObj instanceof String && Common.check_double(yObj.toString())){
					y = Double.parseDouble( yObj.toString());
				}
				else{
					continue;
				}

				Render.drawZahyouAnnotation(getContext(), canvas, matrix, x, y, annotation, fontSize);

				if( x != null && y != null){
					Vertex2d v2 = new Vertex2d(x, y).transform(matrix);
					// The joining line uses the shared paint as the earlier steps left it, and
					// starts only from the second drawn entry.
					if(connectedSelection && prevVertex != null){
						canvas.drawLine((float)prevVertex.getX(), (float)prevVertex.getY(),
								(float)v2.getX(), (float)v2.getY(), paint);
					}
					prevVertex = new Vertex2d(v2);
				}
			}
		}

		// Selected points are drawn as cyan outline circles 8 dp in radius.
		width = (float)(displayMetricsDensity * 2);
		paint.setColor(Color.CYAN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth( width);

		if(currentPileList != null){
			Iterator<Zahyou> it = currentPileList.iterator();
			while(it.hasNext()){
				Zahyou zahyou = it.next();
				if( zahyou == null)
					continue;

				Vertex2d vertex = zahyou.getVertex().getVertex2d();
				vertex = vertex.transform(matrix);

				canvas.drawCircle((float)vertex.getX(), (float)vertex.getY(), width * 4, paint);

				// In connection mode, an arrow runs from each selected point to the finger,
				// showing where a hold would connect to.
				if(connectionMode == 0 && currentPoint1 != null){
					Arrow arrow = new Arrow();
					Vertex2d v1 = new Vertex2d(currentPoint1.x, currentPoint1.y);
					arrow.draw(getContext(), canvas, vertex, v1);
				}
			}
		}

		// The hold ring appears only while one finger is down: a half-transparent disc of the
		// current radius, an outline, and a crosshair reaching 100 dp each way.
		if( currentPoint1 != null && currentPoint2 == null){
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setAlpha(127);

			canvas.drawCircle(currentPoint1.x, currentPoint1.y, (float)radius, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setAlpha(192);

			canvas.drawCircle(currentPoint1.x, currentPoint1.y, (float)radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAlpha(255);

			canvas.drawLine(currentPoint1.x + (float)(100 * displayMetricsDensity), currentPoint1.y,
					currentPoint1.x - (float)(100 * displayMetricsDensity), currentPoint1.y, paint);
			canvas.drawLine(currentPoint1.x, currentPoint1.y + (float)(100 * displayMetricsDensity),
					currentPoint1.x, currentPoint1.y - (float)(100 * displayMetricsDensity), paint);
		}

		// 杭間の計測中のポリライン並びを描画
		if( currentPolyLine2dList != null){
			Iterator<PolyLine2d> it = currentPolyLine2dList.iterator();
			while( it.hasNext()){
				PolyLine2d polyLine2d = it.next();
				VertexList vertexList = polyLine2d.getVertices();
				for(int i = 0; i < vertexList.size() - 1; i++){
					Vertex2d v1 = vertexList.get(i).transform(matrix);
					Vertex2d v2 = vertexList.get(i + 1).transform(matrix);

					paint.setColor(Color.RED);
					paint.setStrokeWidth(width * 2);

					canvas.drawLine((float)v1.getX(), (float)v1.getY(),
							(float)v2.getX(), (float)v2.getY(), paint);
				}
			}
		}

		// Hint polylines are drawn last, in yellow, so they overlay everything else.
		if( hintPolyLine2dList != null){
			Iterator<PolyLine2d> it = hintPolyLine2dList.iterator();
			while( it.hasNext()){
				PolyLine2d polyLine2d = it.next();
				VertexList vertexList = polyLine2d.getVertices();
				for(int i = 0; i < vertexList.size() - 1; i++){
					Vertex2d v1 = vertexList.get(i).transform(matrix);
					Vertex2d v2 = vertexList.get(i + 1).transform(matrix);

					paint.setColor(Color.YELLOW);
					paint.setStrokeWidth(width * 2);

					canvas.drawLine((float)v1.getX(), (float)v1.getY(),
							(float)v2.getX(), (float)v2.getY(), paint);
				}
			}
		}

		super.onDraw(canvas);
	}

	/**
	 * 器械点／後視点／求点を描画
	 */
	private void drawKeisanZahyouData(Canvas canvas){
		// Roles, kanmuri ids and zahyou ids share one index, so entry i of each array describes
		// the same role.
		String[] roles = new String[]{ "器械点", "後視点", "求点"};
		int[] kanmuriIds = new int[]{ kikaiKanmuriId, koushiKanmuriId, kyutenKanmuriId};
		int[] zahyouIds = new int[]{ kikaiZahyouId, koushiZahyouId, kyutenZahyouId};

		// 同じ座標に当たる複数の役割はまとめて描画
		HashMap<String, String> tmpMap = new HashMap<String, String>();
		for(int i = 0; i < roles.length; i++){
			// A role is skipped when either of its ids is -1.
			if(kanmuriIds[i] == -1 || zahyouIds[i] == -1)
				continue;

			String key = String.valueOf(kanmuriIds[i]) + "," + String.valueOf(zahyouIds[i]);

			if(tmpMap.containsKey(key)){
				String value = tmpMap.get(key) + "," + roles[i];
				tmpMap.put(key, value);
			}
			else{
				tmpMap.put(key, roles[i]);
			}
		}

		Iterator<String> it = tmpMap.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();

			if( key.isEmpty())
				continue;

			// The key is split back into its kanmuri and zahyou ids, which Render resolves against
			// diagramData.
			String[] keys = key.split(",");
			if( keys.length < 2)
				continue;

			Render.drawZahyouAnnotation(getContext(), canvas, matrix,
					Integer.parseInt(keys[0]), Integer.parseInt(keys[1]), tmpMap.get(key), diagramData, fontSize);
		}
	}

	/**
	 * 平行移動
	 */
	public void move(double x, double y){
		// These three helpers change the matrix without calling invalidate, so the caller must
		// request a redraw.
		matrix.move(x, y);
	}

	/**
	 * 回転
	 */
	public void rotate(Angle angle){
		// Rotates about data point (0, 0), not about the view center.
		matrix.rotate(angle, 0, 0);
	}

	/**
	 * 拡大・縮小
	 */
	public void scale(double scale){
		matrix.scale(scale, 0, 0);
	}

	/**
	 * フィルタをかけるための結線種別のONリスト(許可)
	 * nullの場合は全て許可
	 */
	public int[] getFilterConnectionType(){
		return filterConnectionType;
	}

	/**
	 * フィルタをかけるための結線種別のONリスト(許可)
	 * nullの場合は全て許可
	 */
	public void setFilterConnectionType( int[] filterConnectionType){
		this.filterConnectionType = filterConnectionType;
		invalidate();
	}

	/**
	 * フィルタをかけるための座標種別のONリスト(許可)
	 * nullの場合は全て許可
	 */
	public int[] getFilterZahyouType(){
		return filterZahyouType;
	}

	/**
	 * フィルタをかけるための座標種別のONリスト(許可)
	 * nullの場合は全て許可
	 */
	public void setFilterZahyouType( int[] filterZahyouType){
		this.filterZahyouType = filterZahyouType;
		invalidate();
	}

	/**
	 * 座標を描画専用でViewに持たせる
	 * ※イベントで座標は取得されない
	 */
	public void addSelection( String annotation, String x){
		// Only "annotation" and "x" are stored. Because onDraw skips entries without a "y",
		// entries added here are not drawn.
		if( selectionList == null)
			selectionList = new ArrayList<HashMap<String ,String>>();

		HashMap<String, String> insertMap = new HashMap<String, String>();
		insertMap.put("annotation", annotation);
		insertMap.put("x", x);
		selectionList.add(insertMap);
	}

	/**
	 * 座標を描画専用でViewに持たせる
	 * ※イベントで座標は取得されない
	 */
	public void addSelection( String annotation, double x, double y){
		// Coordinates are stored as strings via String.valueOf and parsed back in onDraw. Nothing
		// is redrawn until the caller invalidates.
		if( selectionList == null)
			selectionList = new ArrayList<HashMap<String ,String>>();

		HashMap<String, String> insertMap = new HashMap<String, String>();
		insertMap.put("annotation", annotation);
		insertMap.put("x", String.valueOf(x));
		insertMap.put("y", String.valueOf(y));
		selectionList.add(insertMap);
	}

	/**
	 * イベントリスナーインターフェース
	 */
	public interface OnPlotViewEventListener{
		/**
		 * All four callbacks are invoked from m_handler once a hold completes.
		 */
		void onSelectedPolyLine2d( PolyLine2d polyLine2d);
		void onSelectedZahyou( int kanmuriId, int pileId, double x, double y);
		void onAddedConnection( Connection connection);
		void onDeletedConnection( int connectionId);
	}

	/**
	 * Press-and-hold timer. Each message is one 50 ms tick that shrinks the ring, and the action
	 * fires once the ring is below 50 dp.
	 */
	private Handler m_handler = new Handler(){
		@Override
		public void handleMessage(Message message){
			if( diagramData == null)
				return;

			// 指が動いたら長押しを取り消す
			if( currentPoint1 != null){
				double d = Math.sqrt(
								Math.pow(currentPoint1.x - startPoint.x, 2.0) +
								Math.pow(currentPoint1.y - startPoint.y, 2.0));

				if( d > 10 * displayMetricsDensity){
					radius = 0;
					return;
				}
			}
			else{
				return;
			}

			radius = radius / 1.1f;

			// By the radius trace on the field, this branch is first reached on the 8th tick.
			if( radius < 50 * displayMetricsDensity){
				double[] value = matrix.reverse();
				Matrix2d revmat = new Matrix2d(value);

				// Finger position in data coordinates; the 100-unit distance limits below are
				// measured in this space.
				Vertex2d v = new Vertex2d(currentPoint1.x, currentPoint1.y).transform(revmat);

				// 路線のポリライン並び
				if(rosenPolyLine2dList != null){
					PolyLine2dList nearPolyLine2dList = new PolyLine2dList();

					Iterator<String> it = rosenPolyLine2dList.keySet().iterator();
					while(it.hasNext()){
						String key = it.next();
						PolyLine2dList polyLine2dList = rosenPolyLine2dList.get(key);

						PolyLine2d nearPolyLine2d = polyLine2dList.getNearPolyLine2d(v);
						if(nearPolyLine2d != null){
							nearPolyLine2dList.add(nearPolyLine2d);
						}
					}

					PolyLine2d nearPolyLine2d = nearPolyLine2dList.getNearPolyLine2d(v);
					if(nearPolyLine2d != null){
						if(eventListener != null){
			    			eventListener.onSelectedPolyLine2d(nearPolyLine2d);
			    		}
					}
				}

				// 結線なら
				if( connectionMode == 0 && currentPileList != null){
					Zahyou zahyou = diagramData.getNearZahyou(v);

					// 座標種別フィルタ処理
					if( zahyou != null && filterZahyouType != null){
						boolean flag = false;

						for(int t : filterZahyouType){
							if( t == zahyou.getZahyouType()){
								flag = true;
								break;
							}
						}

						if( ! flag)
							zahyou = null;
					}

					// 近い座標のみを有効
					Vertex2d vv = null;
					// Comparing by identity rejects the start point itself, so a point is never
					// connected to itself.
					if(zahyou != null && currentPileList.get(0) != zahyou){
						vv = zahyou.getVertex().getVertex2d();
					}

					// Points more than 100 data units from the finger are ignored.
					if(vv != null && vv.getDistance(v) > 100){
						zahyou = null;
						vv = null;
					}

					if( zahyou != null && vv != null){
						ConnectionList connectionList = diagramData.getConnectionList();

						// The new id is one above the largest in the list, so it does not repeat
						// an existing id.
						Connection newConnection = new Connection(
								connectionList.getMaxId() + 1, currentPileList.get(0), zahyou);

						newConnection.setInserted();
						connectionList.add(newConnection);

						Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
						if( vibrator != null)
							vibrator.vibrate(100);

						if( eventListener != null){
			    			eventListener.onAddedConnection(newConnection);
			    		}

						if( currentPileList == null){
							currentPileList = new ZahyouList();
							currentPileList.add(zahyou);
						}
						else{
							// The new end point becomes the next start, so successive holds draw a
							// chain of connections.
							currentPileList.set(0, zahyou);
						}
					}

					// The hold ends here without re-posting, whether or not a connection was
					// added.
					invalidate();
					return;
				}
				else if(connectionMode == 1){
					ConnectionList connectionList = diagramData.getConnectionList();
					Connection nearConnection = null;
					double nowLength = Double.MAX_VALUE;

					Iterator<Connection> it = connectionList.iterator();
					while( it.hasNext()){
						Connection connection = it.next();
						Line2d polyLine2d = connection.getLine();

						double len = polyLine2d.getMiddle().getDistance(v);
						if( len > 100)
							continue;

						if( len < nowLength){
							nowLength = len;
							nearConnection = connection;
						}
					}

					if(nearConnection == null){
						Toast.makeText(getContext(), "結線を選択してください", Toast.LENGTH_LONG).show();
						return;
					}

					connectionList.remove( nearConnection);

		    		if( eventListener != null){
		    			eventListener.onDeletedConnection(nearConnection.getId());
		    		}
		    	   	invalidate();
					return;
				}

				// Selection mode: the nearest point counts only within 100 data units, and then
				// only if its type passes filterZahyouType. Otherwise zahyou becomes null.
				Zahyou zahyou = diagramData.getNearZahyou(v);
				if(zahyou != null){
					Vertex2d vv = zahyou.getVertex().getVertex2d();
					if( vv.getDistance(v) > 100){
						zahyou = null;
					}
				}

				// 座標種別フィルタ処理
				if( zahyou != null && filterZahyouType != null){
					boolean flag = false;

					for(int t : filterZahyouType){
						if( t == zahyou.getZahyouType()){
							flag = true;
							break;
						}
					}

					if( ! flag)
						zahyou = null;
				}

				// A null zahyou can be stored here; the null check on the first entry below
				// prevents reporting it.
				if( currentPileList == null){
					currentPileList = new ZahyouList();
					currentPileList.add(zahyou);
				}
				else{
					boolean knownFlag = false;
					// When centerH is 0.5, selection toggles. A point whose vertex X and Y equal
					// an already selected one is removed, and the list is cleared if it was the
					// only entry; otherwise the point is appended. For any other centerH the first
					// entry is replaced.
					if( centerH == 0.5){
						for(int i = 0; i < currentPileList.size(); i++){
							Zahyou tmpZahyou = currentPileList.get(i);
							if( tmpZahyou != null && zahyou != null &&
									tmpZahyou.getVertex().getX() == zahyou.getVertex().getX() &&
									tmpZahyou.getVertex().getY() == zahyou.getVertex().getY()){
								if( currentPileList.size() <= 1){
									currentPileList = null;
								}
								else{
									currentPileList.remove(i);
								}

								knownFlag = true;
								break;
							}
						}

						if( ! knownFlag){
			    			currentPileList.add(zahyou);
			    		}
					}
					else{
						currentPileList.set(0, zahyou);
					}
				}
    		   	invalidate();

    		   	// Vibrates and reports the first entry of the list, which is not necessarily the
    		   	// point just tapped.
    		   	if( currentPileList != null){
    		   		if( currentPileList.size() <= 0)
    		   			return;

    		   		Zahyou zahyou2 = currentPileList.get(0);
    		   		if( zahyou2 == null)
    		   			return;

    		   		Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
					if( vibrator != null)
						vibrator.vibrate(100);

					Vertex2d vv = zahyou2.getVertex().getVertex2d();
    		   		if(eventListener != null){
    		   			eventListener.onSelectedZahyou(zahyou2.getKanmuriId(), zahyou2.getId(), vv.getX(), vv.getY());
    		   		}
    		   	}

    		   	return;
			}

			// 自分自身に再度送信
			sendEmptyMessageDelayed(0, 50);
		}
	};

	/**
	 * Carries the matrix values and both filters through instance-state save; the rest of the view
	 * state is rebuilt by its owner.
	 */
	public static class SavedState extends BaseSavedState {
        private double[] matrix = null;
        private int[] filterZahyouType = null;
        private int[] filterConnectionType = null;

        public SavedState(Parcelable superState) {
            super(superState);
        }
        /**
         * Reads the fields back in the same order writeToParcel wrote them (the double array, then
         * the two int arrays); changing one order without the other corrupts the restore.
         */
        public SavedState(Parcel in) {
            super(in);
            matrix = in.createDoubleArray();
            filterZahyouType = in.createIntArray();
            filterConnectionType = in.createIntArray();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeDoubleArray(matrix);
            out.writeIntArray(filterZahyouType);
            out.writeIntArray(filterConnectionType);
        }

        /**
         * Android looks up this CREATOR field by name to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator CREATOR
                 = new Parcelable.Creator() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                            return new SavedState(in);
                    }
                    @Override
                    public SavedState[] newArray(int size) {
                            return new SavedState[size];
                    }
        };
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable state = super.onSaveInstanceState();

		SavedState ss = new SavedState(state);
		// A view that never built its matrix saves null, and the restore then keeps whatever
		// matrix the view already has.
		ss.matrix = null;
		if(matrix != null){
			ss.matrix = matrix.getMatrix();
		}
		ss.filterZahyouType = filterZahyouType;
		ss.filterConnectionType = filterConnectionType;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State that is not a SavedState is passed straight to View.
		if( !(state instanceof SavedState)){
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());

		if( ss.matrix != null){
			matrix = new Matrix2d(ss.matrix);
		}
		filterZahyouType = ss.filterZahyouType;
		filterConnectionType = ss.filterConnectionType;
	}
}
