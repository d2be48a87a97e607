/*
 * Gathers fixed Japanese label strings for fields such as point name, X and Y coordinates,
 * distance, height, side and memo, plus a table name constant; the class holds no state of its
 * own.
 */
package common;

import java.io.Serializable;

public class Midashi implements Serializable{

	public static final String ID = "冠名";
	public static final String POINT_NAME = "ポイント名";
	public static final String X_ZAHYOU = "X座標";
	public static final String Y_ZAHYOU = "Y座標";
	public static final String KYORI = "距離";
	public static final String TAKASA = "高さ";
	public static final String MIGI_NAKA_HIDARI = "右中左";
	public static final String TUIKA_KYORI = "追加距離";
	public static final String MEMO = "メモ";
	public static final String TABLE_NAME = "IXTEVEX";
}
