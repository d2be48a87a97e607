/*
 * Computes a site's road profile in the SOKURYOU.db SQLite database, writing heights and points
 * into d_zahyou. The constructor reads the site's station interval, route crown id, left and right
 * widths and widening flag from the first site and route rows. calcJudan runs in one transaction:
 * it clears the curve flags, walks the change points in added-distance order and flags or inserts
 * the centre and side points at each VCL start and end, then fills centre heights by straight
 * gradient and by parabola. calcOudanKakufuku reads the stored centre heights back and writes side
 * heights, plus new side coordinates where widening changes a width. Each public method opens its
 * own connection and rolls back everything it did if any step throws.
 */
package common;

import activity.android.dao.GenbaDao;
import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.data.GenbaData;
import activity.android.data.RosenData;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

public class ClsRosenKeisan2 {
	/**
	 * Shared helper for the route queries and geometry: BP/EP distances, point coordinates at a
	 * distance, ids, widening amounts and cross slopes.
	 */
	Common cm = new Common();

	/* プライベート変数 */
	private int mGenbaID;
	private Context mContext;
	/**
	 * Station interval from the site row; it splits an added distance into a station number and a
	 * remainder, and rebuilds the distance from a point name.
	 */
	private double mKankaku;
	/**
	 * Crown id from the route row; the flagging and duplicate checks match centre points of this
	 * crown only.
	 */
	private int mRosenKanmuriID;
	private double mLeftHaba;
	private double mRightHaba;
	/**
	 * Passed unchanged to cm.get_keikaku_H_kakufuku to choose how widening amounts are found.
	 */
	private int mKakufukuKeisanFlag;

	/* 端数処理用 */
	private int mDigit = 3;
	/**
	 * Every stored distance, coordinate and height is rounded to 3 decimals, half up, with these
	 * two values.
	 */
	private RoundingMode mRoundingMode = RoundingMode.HALF_UP;

	/**
	 * Reads row 0 of each list, so a site id with no site or route row fails with an index
	 * exception; the connection is closed in finally either way.
	 */
	public ClsRosenKeisan2(Context context, Integer genbaId) throws Exception {
		this.mGenbaID = genbaId;
		this.mContext = context;

		clsSQLite accessor = new clsSQLite(context, "SOKURYOU.db", 1);

		accessor.DBOpen();

		try {
			ArrayList<GenbaData> genbaList = new ArrayList<GenbaData>();
			GenbaDao.readRow(accessor, genbaList, this.mGenbaID);
			this.mKankaku = genbaList.get(0).getKankaku();


			ArrayList<RosenData> rosenList = new ArrayList<RosenData>();
			RosenDao.read(accessor, rosenList, this.mGenbaID);
			RosenData rosenData = rosenList.get(0);


			mRosenKanmuriID = rosenData.getRosenKanmuriId();
			mLeftHaba = rosenData.getLeftHaba();
			mRightHaba = rosenData.getRightHaba();
			mKakufukuKeisanFlag = rosenData.getKakufukuKeisanFlg();
		}
		catch (Exception e) {
			// Rethrown as it is, so a caller sees the DAO's own exception after the connection is
			// closed.
			throw e;
		}
		finally {
			accessor.close();
		}
	}

	/**
	 * 段の計算
	 */
	public void calcJudan()
			throws Exception{
		clsSQLite accessor = new clsSQLite(mContext, "SOKURYOU.db", 1);
		accessor.DBOpen();

		Cursor cursor = null;
		ArrayList<String> param = null;

		try {
			// All the updates below share this transaction, so a VCL check failure further down
			// also undoes the flag clearing and the gradient reset.
			accessor.beginTransaction();

			//段に設定されているエリアフラグを初期化
			clearJudanFlag(accessor);

			//平均勾配の初期化
			cm.UPDATE_judan_koubai(accessor.GetDataBase(), mGenbaID, null);

			//段のVCLを追加距離順に読み取る
			String sql = "SELECT a.vcl, b.tuika_kyori FROM m_rosen_judan a " +
					"  LEFT OUTER JOIN d_zahyou b " +
					"ON b.genba_id = a.genba_id " +
					"AND b.zahyou_id = a.zahyou_id " +
					"WHERE a.genba_id = ? " +
					"ORDER BY b.tuika_kyori * 1.0 ";

			param = new ArrayList<String>();
			param.add(String.valueOf(mGenbaID));
			// The ORDER BY multiplies by 1.0 because distances are stored as quoted text; this
			// forces a numeric sort instead of a text sort.
			cursor = accessor.exeSelect(sql, param.toArray(new String[param.size()]));

			//段計算・座標設定処理
			while(cursor.moveToNext()){
				Double tuika_kyori = accessor.getDouble("tuika_kyori", cursor);	//追加距離
				Double vcl = accessor.getDouble("vcl", cursor);					//vcl

				//起点,終点のVCLのチェックを行う
				if(cursor.isFirst() || cursor.isLast()){
					if(vcl != 0){
						throw new Exception("起点・終点のVCLは０を入力してください");
					}
				}

				//段の範囲フラグ設定処理
				updateJudanFlag(accessor, tuika_kyori, vcl);

				//段追加座標設定処理
				if(vcl > 0){
					// Only a positive VCL needs new points; with VCL 0, start and end both equal
					// the change point's own distance, which updateJudanFlag has already matched.
					setVCLPoint(accessor, tuika_kyori, vcl);
				}
			}

			//VCL高さ計算
			calcHeight(accessor);

			accessor.Commit();
		}
		catch (Exception e) {
			accessor.Rollback();
			throw e;

		}
		finally {
			cursor.close();
			accessor.close();
		}

	}

	/**
	 * 段に設定されているエリアフラグを初期化
	 * @param accessor
	 * @throws Exception
	 */
	private void clearJudanFlag(clsSQLite accessor)
			throws Exception{
		// Clears the flag on every point of the site, whatever its side, so flags from an earlier
		// run of calcJudan do not survive.
		String sql =
				"UPDATE d_zahyou SET judan_type = NULL " +
						"WHERE genba_id = ? ";

		ArrayList<String> type_name = new ArrayList<String>();
		ArrayList<String> param = new ArrayList<String>();
		type_name.add("INT");
		param.add(String.valueOf(mGenbaID));

		accessor.execute(sql, type_name, param);
	}

	/**
	 * 段の範囲フラグ設定処理
	 * @param accessor
	 * @param tuika_kyori
	 * @param vcl
	 */
	private void updateJudanFlag(clsSQLite accessor, Double tuika_kyori, Double vcl)
			throws Exception{

		//始点終点を求める
		Double start = tuika_kyori - (vcl / 2);
		// The VCL is centred on the change point: distance 100 with VCL 40 gives start 80 and end
		// 120. Only centre rows of the route crown at exactly those distances are set to 1, so a
		// point that setVCLPoint inserts later in the same loop pass is not matched by this
		// update.
		Double end = tuika_kyori + (vcl / 2);

		String sql =
				"UPDATE d_zahyou SET judan_type = 1 " +
						"WHERE genba_id = ? " +
						"  AND (" +
						"    tuika_kyori * 1.0 = ? * 1.0 " +
						"    OR tuika_kyori * 1.0 = ? * 1.0 " +
						"  ) " +
						"  AND kanmuri_id = ? " +
						"  AND rcl = ? " ;

		//中心線のみ設定
		ArrayList<String> type_name = new ArrayList<String>();
		ArrayList<String> param = new ArrayList<String>();
		type_name.add("INT");
		param.add(String.valueOf(mGenbaID));
		type_name.add("DOUBLE");
		param.add(String.valueOf(start));
		type_name.add("DOUBLE");
		param.add(String.valueOf(end));
		type_name.add("INT");
		param.add(String.valueOf(mRosenKanmuriID));
		type_name.add("STRING");
		// The centre side is stored as the one-character marker 中, the same value checkPoint and
		// the height queries use.
		param.add(String.valueOf("中"));

		accessor.execute(sql, type_name, param);
	}


	/**
	 * 座標設定処理
	 * @param accessor
	 * @param tuika_kyori
	 * @param vcl
	 */
	private boolean setVCLPoint(clsSQLite accessor, Double tuika_kyori, Double vcl)
			throws Exception{
		//始点終点の計算
		Double start = tuika_kyori - (vcl / 2);				//起点
		Double end = tuika_kyori + (vcl / 2);				//終点

		//BP・EPの追加距離を取得
		Double tipBP = cm.get_rosen_BPtuika(accessor.GetDataBase(), mGenbaID);
		// BP and EP are the added distances of the route's two ends; a curve that reaches past
		// either one cannot be placed.
		Double tipEP = cm.get_rosen_EPtuika(accessor.GetDataBase(), mGenbaID);

		//BPとEPの範囲外チェック
		if(start < tipBP || tipEP < end)
		{
			// Throwing here aborts calcJudan, which rolls back all points and flags written so
			// far.
			throw new Exception("VCLの始点または終点が路線の範囲外です");
		}
		// checkPoint gives a count of matching centre points, or -1 if the query returned no row.
		// On 0 a point is made; on a positive count the stored point is kept as it is. Case 0
		// falls through to default, which only breaks. A -1 for the start returns before the end
		// is checked.
		int point_check = 0;
		//開始点が座標に登録されているかをチェック
		point_check = checkPoint(accessor, start);
		switch (point_check) {
			case -1:
				return false;
			case 0:
				makePoint(accessor, start);
			default:
				break;
		}

		//終了点が座標に登録されているかをチェック
		point_check = checkPoint(accessor, end);
		switch (point_check) {
			case -1:
				return false;
			case 0:
				makePoint(accessor, end);
			default:
				break;
		}


		return true;
	}

	/**
	 *  開始点・終了点の重複をチェック
	 * @param accessor
	 * @param point
	 * @return
	 * @throws Exception
	 */
	private int checkPoint(clsSQLite accessor, Double point)
			throws Exception{
		// Stays -1 only if the cursor has no row; under standard SQL a COUNT query without GROUP
		// BY returns one row, so the result is normally 0 or more.
		int count = -1;
		Cursor cursor = null;
		ArrayList<String> param = null;
		String sql = "SELECT COUNT(zahyou_id) AS cnt FROM d_zahyou " +
				"WHERE genba_id = ? " +
				"  AND kanmuri_id = ? " +
				"  AND rcl = ? " +
				"  AND tuika_kyori * 1.0 = ? * 1.0 ";

		//パラメータ設定
		param = new ArrayList<String>();
		param.add(String.valueOf(mGenbaID));
		param.add(String.valueOf(mRosenKanmuriID));
		// String.valueOf on the char gives the same one-character string "中" that the other
		// queries pass.
		param.add(String.valueOf('中'));
		// A Double prints as, for example, "80.0"; the * 1.0 on both sides still matches a stored
		// "80.000".
		param.add(String.valueOf(point));

		//SQL実行
		cursor = accessor.exeSelect(sql, param.toArray(new String[param.size()]));

		while(cursor.moveToNext()){
			count = accessor.getInt("cnt",cursor);
		}
		cursor.close();
		return count;
	}

	/**
	 * データ処理
	 * @param accessor
	 * @param point
	 * @throws Exception
	 */
	private void makePoint(clsSQLite accessor, Double point)
			throws Exception{
		//追加距離を測点間隔で割った測点番号と端数
		BigDecimal start_place = new BigDecimal((double) point / mKankaku);
		BigDecimal modulo = BigDecimal.valueOf((double) point % mKankaku);
		//段追加場所の名前を設定

		Integer kanmuri_id = RosenDao.getKanmuriId(accessor, mGenbaID);
		String kanmuri_name = KanmuriDao.getKanmuriName(accessor, mGenbaID, kanmuri_id);
		String moji_sen = start_place.setScale(0, RoundingMode.FLOOR).toString();
		String ten_mei = "";

		if(modulo.setScale(mDigit, mRoundingMode).doubleValue() != (double)0) {
			ten_mei = (moji_sen + '+' + modulo.setScale(mDigit,mRoundingMode).doubleValue());
		}
		else {
			ten_mei = moji_sen;
		}

		//追加距離の座標を計算
		Hashtable<String, Double> ht_tuika = cm.get_tuika_zahyou(accessor.GetDataBase(), mGenbaID, point, mKankaku, mLeftHaba, mRightHaba);

		//段追加処理
		REP(ht_tuika.get("center_x"), ht_tuika.get("center_y"), accessor.GetDataBase(), kanmuri_name, ten_mei, ht_tuika.get("kyokusen_flg").intValue(), "中", mLeftHaba, mRightHaba, 1);

		// Side points are registered only when both of their x and y values are present. They get
		// sort flag 0, and the centre point gets 1.
		if(ht_tuika.containsKey("left_x") && ht_tuika.containsKey("left_y")) {
			REP(ht_tuika.get("left_x"), ht_tuika.get("left_y"), accessor.GetDataBase(), kanmuri_name, ten_mei, ht_tuika.get("kyokusen_flg").intValue(), "左", mLeftHaba, mRightHaba, 0);
		}
		if(ht_tuika.containsKey("right_x") && ht_tuika.containsKey("right_y")) {
			REP(ht_tuika.get("right_x"), ht_tuika.get("right_y"), accessor.GetDataBase(), kanmuri_name, ten_mei, ht_tuika.get("kyokusen_flg").intValue(), "右", mLeftHaba, mRightHaba, 0);
		}
	}

	/**
	 * 高さの計算
	 * @param accessor
	 */
	private void calcHeight(clsSQLite accessor)
			throws Exception{
		String sql = "";
		ArrayList<String> param = null;
		Cursor cursor = null;
		Cursor cursor2 = null;
		int zahyou_id = 0;
		double vcl = 0.0;
		double tuika_kyori = 0.0;
		double tuika_kyori_pre = 0.0;
		double start = 0.0;
		double start_tmp = 0.0;
		double end = 0.0;
		double point_kyori = 0.0;
		double keikaku_daka = 0.0;
		double keikaku_daka_pre = 0.0;
		double before_koubai = 0.0;
		double after_koubai = 0.0;
		// A new map is built for each height update, so only center_z is ever passed to
		// updateHeight.
		Hashtable<String, Double> ht_height = new Hashtable<String, Double>();

		//勾配・高さ更新処理
		sql = "SELECT a.zahyou_id, a.vcl, b.tuika_kyori, a.keikaku_daka, a.before_koubai, " +
				"a.after_koubai, b.kyokusen_flg FROM m_rosen_judan a " +
				"  LEFT OUTER JOIN d_zahyou b " +
				"ON b.genba_id = a.genba_id " +
				"AND b.zahyou_id = a.zahyou_id " +
				"WHERE a.genba_id = ? " +
				"ORDER BY b.tuika_kyori * 1.0 ";

		param = new ArrayList<String>();
		param.add(String.valueOf(mGenbaID));
		cursor = accessor.exeSelect(sql, param.toArray(new String[param.size()]));

		// The loop carries state between change points: the previous distance and planned height
		// give the base of the straight line, and start_tmp holds the previous VCL end, so the
		// next segment starts just after it.
		while(cursor.moveToNext()){
			tuika_kyori = accessor.getDouble("tuika_kyori",cursor);
			vcl = accessor.getDouble("vcl", cursor);
			keikaku_daka = accessor.getDouble("keikaku_daka", cursor);
			start = tuika_kyori - (vcl / 2);
			end = tuika_kyori + (vcl / 2);
			before_koubai = accessor.getDouble("before_koubai", cursor);
			after_koubai = accessor.getDouble("after_koubai", cursor);

			//起点か否か
			if(cursor.isFirst()){
				//起点の計画高を設定
				zahyou_id = accessor.getInt("zahyou_id", cursor);
				// For the first change point, its stored planned height is written unchanged to
				// every centre row at its distance; no gradient is used.
				ht_height = new Hashtable<String, Double>();

				sql = "SELECT keikaku_daka FROM m_rosen_judan WHERE genba_id = ? AND zahyou_id = ? ";

				param = new ArrayList<String>();
				param.add(String.valueOf(mGenbaID));
				param.add(String.valueOf(zahyou_id));

				cursor2 = accessor.exeSelect(sql, param.toArray(new String[param.size()]));

				while(cursor2.moveToNext()){
					ht_height.put("center_z", accessor.getDouble("keikaku_daka", cursor2));
					updateHeight(accessor, ht_height, tuika_kyori);
				}
				cursor2.close();

			}
			else{
				// Selects the centre points after the previous VCL end and up to this VCL end, IP.
				// crowns excluded. The lower bound is exclusive and the upper inclusive, so each
				// point is computed in one segment only.
				sql = "SELECT a.zahyou_id, a.tuika_kyori FROM d_zahyou a " +
						"  INNER JOIN m_kanmuri b " +
						"ON b.genba_id = a.genba_id " +
						"AND b.kanmuri_id = a.kanmuri_id " +
						"WHERE a.genba_id = ? " +
						"  AND a.rcl = ? " +
						"  AND b.kanmuri_name <> 'IP.' " +
						"  AND a.tuika_kyori * 1.0 > ? * 1.0 " +
						"  AND a.tuika_kyori * 1.0 <= ? * 1.0 " +
						"ORDER BY a.tuika_kyori * 1.0 ";

				param = new ArrayList<String>();
				param.add(String.valueOf(mGenbaID));
				param.add(String.valueOf('中'));
				param.add(String.valueOf(start_tmp));
				param.add(String.valueOf(end));

				cursor2 = accessor.exeSelect(sql, param.toArray(new String[param.size()]));

				while(cursor2.moveToNext()){
					zahyou_id = accessor.getInt("zahyou_id", cursor2);
					ht_height = new Hashtable<String, Double>();
					point_kyori = accessor.getDouble("tuika_kyori", cursor2);

					//VCL始点までは直線勾配、それ以降は放物線で高さを計算する
					if(point_kyori <= start){
						// Straight gradient in percent from the previous change point. With
						// previous height 10 at distance 0 and before_koubai 2, point 50 gives 10
						// + 50 × 2 / 100 = 11.
						ht_height.put("center_z", keikaku_daka_pre + (point_kyori - tuika_kyori_pre) * before_koubai / 100.0);
					}
					else{
						// Inside the curve, the straight line from the previous change point is
						// continued past the start, less a parabola term. With start 80, VCL 40,
						// gradients 2 and -2, previous height 10 at 0, point 100: 10 + 1.6 + 0.4 -
						// 4/8000 × 400 = 11.8. With VCL 0 this branch is never reached, because
						// start equals end and every selected point satisfies point ≤ start.
						ht_height.put("center_z", keikaku_daka_pre + (start - tuika_kyori_pre) * before_koubai / 100.0
								+ (point_kyori - start) * before_koubai / 100.0
								- (before_koubai - after_koubai) / (200.0 * vcl) * (point_kyori - start) * (point_kyori - start));
					}
					updateHeight(accessor, ht_height, point_kyori);
				}
				cursor2.close();
			}
			// This row becomes the base for the next one; start_tmp takes this VCL's end so the
			// next segment starts right after it.
			tuika_kyori_pre = tuika_kyori;
			start_tmp = end;
			keikaku_daka_pre = keikaku_daka;
		}
		cursor.close();
	}

	/**
	 * 点の登録
	 * 点名から追加距離を求め、座標が未登録の場合はd_zahyouとm_rosen_infoに登録します。
	 * @param cantionX x座標
	 * @param cantionY y座標
	 * @param accessor
	 * @param juukei 冠名
	 * @param ten_mei 点名
	 * @param kyokusen_flg
	 * @param rcl
	 * @param left_haba
	 * @param right_haba
	 * @param sort_flg
	 */
	private void REP(Double cantionX, Double cantionY, SQLiteDatabase accessor, String juukei, String ten_mei, Integer kyokusen_flg, String rcl, Double left_haba, Double right_haba, int sort_flg)
			throws Exception{
		BigDecimal x_decimal;
		BigDecimal y_decimal;
		Double tuika_restore = 0.0;
		Double keisan_tuika_zahyou = 0.0;
		Integer moji_sen = 0;
		Integer tuika_sen = 0;

		// A null coordinate throws when it is unboxed; the catch stores the point at 0,0 and the
		// process goes on.
		try {
			x_decimal = BigDecimal.valueOf(cantionX.doubleValue());
			y_decimal = BigDecimal.valueOf(cantionY.doubleValue());
		}
		catch (Exception e){
			/** 存在しない座標だった場合、座標を 0 に変更して処理を継続します。 */
			x_decimal = new BigDecimal(0.0);
			y_decimal = new BigDecimal(0.0);

			cantionX = 0.0;
			cantionY = 0.0;
		}

		// For BP. and EP. names the station number, the remainder and the computed distance all
		// stay 0, and they are stored that way.
		if(juukei.equals("BP.") || juukei.equals("EP.")){
			/* 起点・終点の場合は点名の解析を行わない */
		}
		else{
			/*
			  点名を正規表現で判定し、測点番号と追加距離を求める
			 */
			if(ten_mei.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){	//正規表現処理
				// Plus form: "4+5.0" with interval 20 gives station 4, tuika_sen 5 and distance 4
				// × 20 + 5 = 85. A name that matches none of the three forms keeps distance 0.
				String[] array =ten_mei.split("\\+");
				moji_sen = Integer.valueOf(array[0]);																			//文字欄データ設定
				String str = array[1];
				tuika_sen = Integer.valueOf(str.split("\\.")[0]);
				tuika_restore = Double.valueOf(str);
				keisan_tuika_zahyou = (mKankaku * Double.valueOf(moji_sen)) + tuika_restore;													//補正追加距離の座標を設定
			}

			else if(ten_mei.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")){	//正規表現処理
				// Minus form measures back from the station: "4-5" with interval 20 gives 80 - 5 =
				// 75.
				String[] array =ten_mei.split("-");
				moji_sen = Integer.valueOf(array[0]);																			//文字欄データ設定
				String str = array[1];
				tuika_sen = Integer.valueOf(str.split("\\.")[0]);
				tuika_restore = Double.valueOf(str);
				keisan_tuika_zahyou = (mKankaku * Double.valueOf(moji_sen)) - (tuika_restore);									//補正追加距離の座標を設定
			}

			else if(ten_mei.matches("^\\d+$")){													//正規表現処理
				// A bare station number: "4" gives 4 × 20 = 80 with no remainder.
				moji_sen = Integer.valueOf(ten_mei);																			//文字欄データ設定
				tuika_sen = 0;
				keisan_tuika_zahyou = mKankaku * Double.valueOf(ten_mei);														//補正追加距離の座標を設定
			}
		}

		int center_zahyou_id = 0;
		int kanmuri_id = 0;
		// The lookup is by crown name, point name and side. A result of 0 or less means none is
		// stored, and only then are rows inserted; a point that already exists is left unchanged.
		center_zahyou_id = cm.get_zahyou_id(accessor, mGenbaID, juukei, ten_mei.toString(), rcl);	//座標idチェック
		kanmuri_id = cm.get_kanmuri_id(accessor, mGenbaID, juukei);									//冠名id取得

		/* 座標の追加
		   既存の座標がなければ新しい座標idを採番してd_zahyouに挿入する
		*/
		if(center_zahyou_id <= 0){	//主キーチェック
			/* d_zahyouへの挿入作業を行う */
			if(center_zahyou_id <= 0)
			{
				// New ids are the site's largest id plus one. The REPLACE below gives its values
				// by position, so their order must follow the d_zahyou columns. Distance and
				// coordinates are rounded and quoted as text, which is why the queries compare
				// with * 1.0. The width stored is 0 for the centre and the left or right width for
				// a side.
				center_zahyou_id = cm.get_zahyou_maxid(accessor, mGenbaID)+1;				//get max zahyou_id
			}
			/* 挿入処理開始 */
			String sqlinsert = "REPLACE INTO d_zahyou VALUES("
					+ mGenbaID								//genba_id
					+ "," + center_zahyou_id					//zahyou_id
					+ "," + kanmuri_id						//kanmuri_id
					+ ",'" + ten_mei + "'"
					+ ",'" + BigDecimal.valueOf(keisan_tuika_zahyou.doubleValue()).setScale(mDigit, mRoundingMode).toString() + "'"						//追加距離
					+ ",'" + x_decimal.setScale(mDigit, mRoundingMode).toString() + "'"							//x座標
					+ ",'" + y_decimal.setScale(mDigit, mRoundingMode).toString() + "'"							//y座標
					+ ",'" + rcl + "'"
					+ ",'" + (rcl.equals("中") ? 0 : (rcl.equals("左") ? left_haba : (rcl.equals("右") ? right_haba : 0))) + "'"		//左右の幅
					+ ",0"
					+ ",'',"
					+ "'',"
					+ kyokusen_flg 													//曲線フラグ
					+ ",2"
					+ "," + moji_sen														//測点番号
					+ "," + tuika_sen 														//測点からの追加距離(整数部分)
					+ ",''"                         // 備考
					+ "," + sort_flg                // ソートフラグ
					+ ",'',"
					+ "''"
					+ ",datetime('now')"	//登録日時
					+ ",datetime('now'))";	//更新日時
			//SQL実行
			accessor.execSQL(sqlinsert);

			// Uses the same zahyou id. The name is stored as crown name plus point name, for
			// example BP.4+5.0, and the station number is used as the sort key.
			String sqlinsert_m_info = "REPLACE INTO m_rosen_info "
					+ "(genba_id, zahyou_id, kanmuri_id, ten_mei, sort) "
					+ "VALUES(" + mGenbaID + "," + center_zahyou_id + ",'" + kanmuri_id + "',?," + moji_sen + ")";

			accessor.execSQL(sqlinsert_m_info, new Object[]{ juukei + ten_mei });
		}
	}

	/**
	 * 中心線の高さ更新
	 * @param accessor
	 * @param ht center_zに高さを持つテーブル
	 * @param tuika_kyori
	 */
	private void updateHeight(clsSQLite accessor, Hashtable<String, Double> ht, Double tuika_kyori)
			throws Exception{
		String sql = "";

		//丸め処理
		double keisan_daka = ht.get("center_z").doubleValue();
		// Height is rounded with the site's digits and mode from the double's decimal value. Every
		// centre row at this distance is updated.
		BigDecimal nenshori = BigDecimal.valueOf(keisan_daka).setScale(mDigit, mRoundingMode);

		// パラメータ設定
		ArrayList<String> type = new ArrayList<String>();
		ArrayList<String> param = new ArrayList<String>();
		type.add("STRING");
		param.add(String.valueOf(nenshori));
		type.add("INT");
		param.add(String.valueOf(mGenbaID));
		type.add("STRING");
		// The distance goes in as text such as "85.0", and the numeric comparison matches a stored
		// "85.000".
		param.add(String.valueOf(tuika_kyori));

		//中心だけ更新
		sql = "UPDATE d_zahyou " +
				"SET takasa = ? " +
				"WHERE genba_id = ? " +
				"  AND tuika_kyori * 1.0 = ? *1.0 " +
				"  AND rcl = '中' ";

		accessor.execute(sql, type, param);
	}

	/**
	 * 横断勾配・拡幅の計算
	 * 中心線の高さから左右の高さと座標を計算して更新します。
	 */
	public void calcOudanKakufuku()
			throws Exception{
		Hashtable<String, Double> ht = new Hashtable<String, Double>();
		clsSQLite accessor = new clsSQLite(mContext, "SOKURYOU.db", 1);
		accessor.DBOpen();

		Cursor cursor = null;
		ArrayList<String> param = null;

		// The side updates for all points commit together, or all roll back together on an
		// exception.
		try {
			accessor.beginTransaction();

			//中心線の点を読み取る
			String sql =
					"SELECT a.tuika_kyori, a.takasa, a.kyokusen_flg " +
							"FROM d_zahyou a " +
							"  INNER JOIN m_kanmuri b " +
							"ON b.genba_id = a.genba_id " +
							"AND b.kanmuri_id = a.kanmuri_id " +
							"WHERE a.genba_id = ? " +
							"  AND a.rcl = ? " +
							"  AND b.kanmuri_name <> 'IP.' " +
							"ORDER BY a.tuika_kyori * 1.0 ";

			param = new ArrayList<String>();
			param.add(String.valueOf(mGenbaID));
			param.add(String.valueOf('中'));

			// Reads the heights last stored in takasa, so side heights follow whatever the latest
			// calcJudan run left there.
			cursor = accessor.exeSelect(sql, param.toArray(new String[param.size()]));

			//左右の高さ・座標設定処理
			while(cursor.moveToNext()){
				// A new map for each point, so side coordinates found for one point are never
				// written to the next; updateZahyou relies on missing keys meaning no coordinate
				// update.
				ht = new Hashtable<String, Double>();

				Double tuika_kyori = accessor.getDouble("tuika_kyori", cursor);			//追加距離
				Integer center_kyokusen_flg = accessor.getInt("kyokusen_flg", cursor);	//曲線フラグ
				ht.put("center_z", accessor.getDouble("takasa", cursor));				//中心の高さ

				//左右の高さを計算
				ht = calcLeftRight(accessor, ht, tuika_kyori, center_kyokusen_flg);

				//左右の座標を更新する
				updateZahyou(accessor, ht, tuika_kyori);
			}
			accessor.Commit();

		}
		catch (Exception e) {
			accessor.Rollback();
			throw e;

		}
		finally {
			cursor.close();
			accessor.close();
		}
	}

	/**
	 * 左右の座標計算
	 * @param accessor
	 * @param ht
	 * @param tuika_kyori
	 * @param center_kyokusen_flg
	 * @return
	 * @throws Exception
	 */
	private Hashtable<String, Double> calcLeftRight(clsSQLite accessor, Hashtable<String, Double> ht, Double tuika_kyori, Integer center_kyokusen_flg)
			throws Exception{
		// 拡幅量と横断勾配を取得
		Hashtable<String, Double> ht_taka_hosei = cm.get_keikaku_H_kakufuku(accessor.GetDataBase(), mGenbaID, tuika_kyori, center_kyokusen_flg, mKakufukuKeisanFlag);

		// From the code, the first map gives the widening amounts and the second gives the cross
		// slopes in percent, each under LEFT and RIGHT keys.
		Hashtable<String, Double> ht_keisan_kakufuku = cm.get_keikaku_H_oudan(accessor.GetDataBase(), mGenbaID, tuika_kyori);

		// Effective width is the base width plus the widening: base 3.0 plus 0.5 gives 3.5.
		Double left = mLeftHaba + ht_taka_hosei.get("LEFT").doubleValue() ;
		Double right = mRightHaba + ht_taka_hosei.get("RIGHT").doubleValue();

		// Side height is the centre height plus width times slope: centre 11.8, width 3.5 and
		// slope -2 give 11.8 - 0.07 = 11.73.
		ht.put("left_z", (ht.get("center_z") + left * ht_keisan_kakufuku.get("LEFT") / 100));
		ht.put("right_z", (ht.get("center_z") + right * ht_keisan_kakufuku.get("RIGHT") / 100));

		// New coordinates are computed only for a side whose width changed, with 0 passed as the
		// other width. An empty result leaves that side's stored coordinates as they are.
		if(mLeftHaba != left || mRightHaba != right)
		{
			Hashtable<String, Double> ht_tuika;

			if(mLeftHaba != left)
			{
				ht_tuika = cm.get_tuika_zahyou(accessor.GetDataBase(), mGenbaID, tuika_kyori, mKankaku, left, 0.0);
				if(!ht_tuika.isEmpty()){
					ht.put("left_x", ht_tuika.get("left_x"));
					ht.put("left_y", ht_tuika.get("left_y"));
				}
			}

			if(mRightHaba != right)
			{
				ht_tuika = cm.get_tuika_zahyou(accessor.GetDataBase(), mGenbaID, tuika_kyori, mKankaku, 0.0, right);
				if(!ht_tuika.isEmpty()){
					ht.put("right_x", ht_tuika.get("right_x"));
					ht.put("right_y", ht_tuika.get("right_y"));
				}
			}

		}

		// These effective widths go into the kyori column when side coordinates are updated.
		ht.put("left", left);
		ht.put("right", right);

		return ht;
	}

	/**
	 * 座標の更新処理
	 * @param accessor
	 * @param ht
	 * @param tuika_kyori
	 * @throws Exception
	 */
	private void updateZahyou(clsSQLite accessor, Hashtable<String, Double> ht, Double tuika_kyori)
			throws Exception{

		// SQL
		String sql;
		ArrayList<String> p;
		ArrayList<String> t;

		// BigDecimalに変換
		BigDecimal left_z;
		BigDecimal left_x;
		BigDecimal left_y;
		BigDecimal left;
		BigDecimal right_z;
		BigDecimal right_x;
		BigDecimal right_y;
		BigDecimal right;

		/** 左側 */
		sql = "UPDATE d_zahyou SET takasa = ? ";	//共通のSQL
		// The height is always written; x, y and kyori are added to the SET clause only when both
		// coordinates are in the map.
		left_z = BigDecimal.valueOf(ht.get("left_z").doubleValue()).setScale(mDigit, mRoundingMode);	// BigDecimalに変換
		p = new ArrayList<String>();
		t = new ArrayList<String>();
		t.add("STRING");
		p.add(String.valueOf(left_z));

		//左座標が求められている場合は座標も更新する
		if(ht.get("left_x") != null && ht.get("left_y") != null)
		{
			sql += ", x_zahyou = ?, y_zahyou = ?, kyori = ? ";	// 更新対象に追加

			// BigDecimalに変換
			left_x = BigDecimal.valueOf(ht.get("left_x").doubleValue());
			left_y = BigDecimal.valueOf(ht.get("left_y").doubleValue());
			left = BigDecimal.valueOf(ht.get("left").doubleValue());

			// 丸め処理
			left_x = left_x.setScale(mDigit, mRoundingMode);
			left_y = left_y.setScale(mDigit, mRoundingMode);
			left = left.setScale(mDigit, mRoundingMode);

			// パラメータ設定
			t.add("STRING");
			p.add(String.valueOf(left_x));
			t.add("STRING");
			p.add(String.valueOf(left_y));
			t.add("STRING");
			p.add(String.valueOf(left));
		}

		// Updates every left row of the site at this distance, whatever its crown.
		sql += "WHERE genba_id = ? AND tuika_kyori * 1.0 = ? *1.0 AND rcl = '左' ";	// 共通のSQL

		// パラメータ設定
		t.add("INT");
		p.add(String.valueOf(mGenbaID));
		t.add("STRING");
		p.add(String.valueOf(tuika_kyori));

		// SQL実行
		accessor.execute(sql, t, p);


		/** 右側 */
		sql = "UPDATE d_zahyou SET takasa = ? ";	//共通のSQL
		// Same steps as the left side, for rows marked 右.
		right_z = BigDecimal.valueOf(ht.get("right_z").doubleValue()).setScale(mDigit, mRoundingMode);	// BigDecimalに変換
		p = new ArrayList<String>();
		t = new ArrayList<String>();
		t.add("STRING");
		p.add(String.valueOf(right_z));

		//右座標が求められている場合は座標も更新する
		if(ht.get("right_x") != null && ht.get("right_y") != null)
		{
			sql += ", x_zahyou = ?, y_zahyou = ?, kyori = ? ";	// 更新対象に追加

			// BigDecimalに変換
			right_x = BigDecimal.valueOf(ht.get("right_x").doubleValue());
			right_y = BigDecimal.valueOf(ht.get("right_y").doubleValue());
			right = BigDecimal.valueOf(ht.get("right").doubleValue());

			// 丸め処理
			right_x = right_x.setScale(mDigit, mRoundingMode);
			right_y = right_y.setScale(mDigit, mRoundingMode);
			right = right.setScale(mDigit, mRoundingMode);

			// パラメータ設定
			t.add("STRING");
			p.add(String.valueOf(right_x));
			t.add("STRING");
			p.add(String.valueOf(right_y));
			t.add("STRING");
			p.add(String.valueOf(right));
		}

		sql += "WHERE genba_id = ? AND tuika_kyori * 1.0 = ? *1.0 AND rcl = '右' ";	// 共通のSQL

		// パラメータ設定
		t.add("INT");
		p.add(String.valueOf(mGenbaID));
		t.add("STRING");
		p.add(String.valueOf(tuika_kyori));

		// SQL実行
		accessor.execute(sql, t, p);
	}
}
