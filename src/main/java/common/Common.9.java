package common;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import java.util.Hashtable;

public class Common extends TwoByteToOneByte {

	//===========================================================================================
	//		横断の左右勾配を追加距離で補間して求める
	//			戻り値	"LEFT"：左勾配、"RIGHT"：右勾配
	//			エラー時はダイアログを表示し、空のテーブルを返す
	//===========================================================================================
	public Hashtable<String, Double> get_keikaku_H_oudan(SQLiteDatabase db, Integer genba_id, Double tuika_kyori) {
		Hashtable<String, Double> hash_result = new Hashtable<>();
		Double distance_L = null;
		Double distance_R = null;
		Double koubai_L = null;
		Double koubai_R = null;
		Double shita_hosei_left = 0.0;
		Double shita_hosei_right = 0.0;
		Double ue_hosei_left  = 0.0;
		Double ue_hosei_right  = 0.0;

		try {

			//--- 路線に登録されている勾配の取得 ---
			String sql_txt = "SELECT DISTINCT LEFT_KOUBAI , RIGHT_KOUBAI FROM m_rosen WHERE GENBA_ID = " + genba_id;
			// No bind arguments are passed, because genba_id and tuika_kyori are written straight
			// into the SQL text.
			String[] keisoku_h = new String[0];
			Cursor  m_rosen = db.rawQuery(sql_txt, keisoku_h);
			// With several route rows the last one wins. With none, both defaults stay 0.0.
			for (boolean isEof = m_rosen.moveToFirst(); isEof; isEof = m_rosen.moveToNext()) {
				shita_hosei_left = Double.valueOf(m_rosen.getString(0));
				shita_hosei_right = Double.valueOf(m_rosen.getString(1));
			}
			m_rosen.close();

			/*** 下の勾配を探す ****/
			String where_txt_1 = " WHERE A.GENBA_ID = " + genba_id + " ";
			// Descending order puts the nearest point at or before tuika_kyori first, so
			// distance_L is always taken from that nearest row.
			String where_txt_2 = " AND (B.TUIKA_KYORI * 1.0) <= (" + tuika_kyori + " * 1.0) ORDER BY B.TUIKA_KYORI * 1.0 DESC ";
			sql_txt= "SELECT (B.TUIKA_KYORI * 1.0), A.left_koubai, A.right_koubai FROM m_rosen_oudan as A "
					+ "LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " + where_txt_1 + where_txt_2;
			Cursor  d_zainyuryou_low = db.rawQuery(sql_txt, keisoku_h);
			for (boolean isEof = d_zainyuryou_low.moveToFirst(); isEof; isEof = d_zainyuryou_low.moveToNext()) {

				if (distance_L == null) distance_L = d_zainyuryou_low.getDouble(0);

				// Left and right are filled separately. If the nearest row has no usable left
				// gradient, a farther row may supply it, while distance_L stays at the nearest
				// row.
				if (koubai_L == null) {
					try {
						// The string check leaves a non-numeric cell as null, so the route
						// gradient is used for it later.
						koubai_L = check_double(d_zainyuryou_low.getString(1)) ? Double.valueOf(d_zainyuryou_low.getDouble(1)) : null;
					} catch (Exception ex) {
						clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
					}
				}

				if (koubai_R == null) {
					try {
						koubai_R = check_double(d_zainyuryou_low.getString(2)) ? Double.valueOf(d_zainyuryou_low.getDouble(2)) : null;
					} catch (Exception ex) {
						// 読めない値は無視する
					}
				}
				// Stop once both sides have a value. Further rows are farther away.
				if (koubai_L != null && koubai_R != null) {
					break;
				}
			}
			d_zainyuryou_low.close();

			/*** 上の勾配を探す ****/
			where_txt_1 = " WHERE A.GENBA_ID = " + genba_id + " ";
			where_txt_2 = " WHERE A.GENBA_ID = " + genba_id + " AND (B.TUIKA_KYORI * 1.0) > (" + tuika_kyori + " * 1.0)) ";
			sql_txt= "SELECT (B.TUIKA_KYORI * 1.0), A.left_koubai, A.right_koubai  FROM m_rosen_oudan as A "
					+ "LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID "
					+ where_txt_1 + " AND (B.TUIKA_KYORI * 1.0) = (  SELECT MIN(B.TUIKA_KYORI * 1.0) FROM m_rosen_oudan as A "
					+" LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID " + where_txt_2;
			Cursor  d_zainyuryou_high = db.rawQuery(sql_txt, keisoku_h);
			// Rows here share the smallest distance above tuika_kyori. If several match, the last
			// row's gradients win.
			for (boolean isEof = d_zainyuryou_high.moveToFirst(); isEof; isEof = d_zainyuryou_high.moveToNext()) {
				distance_R = d_zainyuryou_high.getDouble(0);

				try {
					ue_hosei_left = check_double(d_zainyuryou_high.getString(1)) ? Double.valueOf(d_zainyuryou_high.getDouble(1)) : null;
				} catch (Exception ex) {
					clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
				}
				try {
					ue_hosei_right = check_double(d_zainyuryou_high.getString(2)) ? Double.valueOf(d_zainyuryou_high.getDouble(2)) : null;
				} catch (Exception ex) {
					clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
				}
			}
			d_zainyuryou_high.close();

			/*** 補正勾配計算 ****/
			if (distance_L == null && distance_R == null) {
				//*** 見つからなかったので登録されている勾配をそのまま返す ***
				hash_result.put("LEFT", shita_hosei_left);
				hash_result.put("RIGHT", shita_hosei_right);
			} else {
				// There is no point at or before tuika_kyori, so the route start distance and
				// route gradients become the lower end.
				if (distance_L == null) {
					distance_L = get_rosen_BPtuika(db, genba_id);   //始点追加距離
					koubai_L = shita_hosei_left;
					koubai_R = shita_hosei_right;
				}

				if (koubai_L == null) {
					koubai_L = shita_hosei_left;
				}
				if (koubai_R == null) {
					koubai_R = shita_hosei_right;
				}
				if (ue_hosei_left == null) {
					ue_hosei_left = koubai_L;
				}
				if (ue_hosei_right == null) {
					ue_hosei_right = koubai_R;
				}

				// There is no point after tuika_kyori, so nothing is extrapolated and the lower
				// gradient is returned as is.
				if (distance_R == null) {
					//上の距離のデータがない場合は、下の勾配をそのまま返す
					hash_result.put("LEFT", koubai_L);
					hash_result.put("RIGHT", koubai_R);
				} else {
					//上の距離のデータがある場合は線形補間する
					Double left_hosei_result = koubai_L + (tuika_kyori - distance_L) * (ue_hosei_left - koubai_L) / (distance_R - distance_L);

					hash_result.put("LEFT", left_hosei_result);

					// The right side uses the same distances as the left, and only the gradients
					// differ.
					Double right_hosei_result = koubai_R + (tuika_kyori - distance_L) * (ue_hosei_right - koubai_R) / (distance_R - distance_L);

					hash_result.put("RIGHT", right_hosei_result);
				}
			}

		} catch (Exception ex) {

			//--- ログ出力 ---
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.getMessage());
			//--- ログ出力 ---

			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("エラー");
			dlg.setMessage("計算できませんでした。" + "\n\n" + ex.getMessage());
			dlg.setPositiveButton("OK", null);
			dlg.create();
			dlg.show();
		}
		return hash_result;
	}


	//===========================================================================================
	//		横断の左右勾配を追加距離で補間して求める（DBを開いて取得する）
	//			戻り値	"LEFT"：左勾配、"RIGHT"：右勾配
	//			DBが開けない場合は空のテーブルを返す
	//===========================================================================================
	public Hashtable<String, Double> get_keikaku_H_oudan(Context cont, Integer genba_id, Double tuika_kyori) {
		Hashtable<String, Double> hash_result = new Hashtable<>();
		Double distance_L = null;
		Double distance_R = null;
		Double koubai_L = null;
		Double koubai_R = null;
		Double shita_hosei_left = 0.0;
		Double shita_hosei_right = 0.0;
		Double ue_hosei_left  = 0.0;
		Double ue_hosei_right  = 0.0;


		SQLite clsDB = new SQLite(cont, "SOKURYOU.db", 1);
		SQLiteDatabase db = null;

		// Only a failure to open the database is caught here. Errors from the later queries are
		// thrown to the caller, with no dialog shown.
		try {
			db = clsDB.getReadableDatabase();

		} catch (SQLiteException e) {
			return hash_result;
		}

		//--- 路線に登録されている勾配の取得 ---
		String sql_txt = "SELECT LEFT_KOUBAI , RIGHT_KOUBAI FROM m_rosen WHERE GENBA_ID = " + genba_id;
		String[] keisoku_h = new String[0];
		Cursor  m_rosen = db.rawQuery(sql_txt, keisoku_h);
		for (boolean isEof = m_rosen.moveToFirst(); isEof; isEof = m_rosen.moveToNext()) {
			shita_hosei_left = m_rosen.getDouble(0);
			shita_hosei_right = m_rosen.getDouble(1);
		}
		m_rosen.close();

		/*** 下の勾配を探す ****/
		sql_txt = "SELECT B.TUIKA_KYORI * 1.0 , LEFT_KOUBAI , RIGHT_KOUBAI " +
				"FROM m_rosen as A " +
				"LEFT JOIN m_rosen_info as C ON A.GENBA_ID = C.GENBA_ID AND A.rosen_id = C.rosen_id " +
				"LEFT JOIN d_zahyou as B ON C.GENBA_ID = B.GENBA_ID " +
				"AND C.ZAHYOU_ID = B.ZAHYOU_ID " +
				"AND C.kanmuri_id = B.kanmuri_id " +
				"  WHERE A.GENBA_ID = " + genba_id + " " +
				" AND (B.TUIKA_KYORI * 1.0) <= (" + tuika_kyori + " * 1.0) " +
				"ORDER BY B.TUIKA_KYORI * 1.0 DESC ";
		// Gradients are read from m_rosen through m_rosen_info, matched on kanmuri_id. The upper
		// query's distance limit still comes from m_rosen_oudan points.
		Cursor  d_zainyuryou_low = db.rawQuery(sql_txt, keisoku_h);
		for (boolean isEof = d_zainyuryou_low.moveToFirst(); isEof; isEof = d_zainyuryou_low.moveToNext()) {

			if (distance_L == null) distance_L = d_zainyuryou_low.getDouble(0);

			if (koubai_L == null) {
				// Unlike the other overload, a parse failure here is not caught per column.
				koubai_L = check_double(d_zainyuryou_low.getString(1)) ? Double.valueOf(d_zainyuryou_low.getDouble(1)) : null;
			}

			if (koubai_R == null) {
				koubai_R = check_double(d_zainyuryou_low.getString(2)) ? Double.valueOf(d_zainyuryou_low.getDouble(2)) : null;
			}
			if (koubai_L != null && koubai_R != null) {
				break;
			}
		}
		d_zainyuryou_low.close();

		/*** 上の勾配を探す ****/
		sql_txt = "SELECT B.TUIKA_KYORI * 1.0 , LEFT_KOUBAI , RIGHT_KOUBAI " +
				"FROM m_rosen as A " +
				"LEFT JOIN m_rosen_info as C ON A.GENBA_ID = C.GENBA_ID AND A.rosen_id = C.rosen_id " +
				"LEFT JOIN d_zahyou as B ON C.GENBA_ID = B.GENBA_ID " +
				"AND C.ZAHYOU_ID = B.ZAHYOU_ID " +
				"AND C.kanmuri_id = B.kanmuri_id " +
				"  WHERE A.GENBA_ID = " + genba_id + " " +
				" AND (B.TUIKA_KYORI * 1.0) = (" +
				"SELECT MIN(B.TUIKA_KYORI * 1.0) " +
				"FROM m_rosen_oudan as A " +
				"LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID " +
				"AND A.ZAHYOU_ID = B.ZAHYOU_ID " +
				" WHERE A.GENBA_ID = " + genba_id + " " +
				"AND (B.TUIKA_KYORI * 1.0) > (" + tuika_kyori+" * 1.0))";
		Cursor  d_zainyuryou_high = db.rawQuery(sql_txt, keisoku_h);
		for (boolean isEof = d_zainyuryou_high.moveToFirst(); isEof; isEof = d_zainyuryou_high.moveToNext()) {
			// As in the other overload, the last matching row sets distance_R and both upper
			// gradients.
			distance_R = d_zainyuryou_high.getDouble(0);

			if (check_double(d_zainyuryou_high.getString(1))) {
				ue_hosei_left = d_zainyuryou_high.getDouble(1);
			} else {
				ue_hosei_left = null;
			}
			if (check_double(d_zainyuryou_high.getString(2))) {
				ue_hosei_right = d_zainyuryou_high.getDouble(2);
			} else {
				ue_hosei_right = null;
			}
		}
		d_zainyuryou_high.close();

		/*** 補正勾配計算 ****/
		if (distance_L == null && distance_R == null) {
			//*** 見つからなかったので登録されている勾配をそのまま返す ***
			hash_result.put("LEFT", shita_hosei_left);
			hash_result.put("RIGHT", shita_hosei_right);
		} else {
			if (distance_L == null) {
				distance_L = get_rosen_BPtuika(db, genba_id);   //始点追加距離
				koubai_L = shita_hosei_left;
				koubai_R = shita_hosei_right;
			}

			if (koubai_L == null) {
				koubai_L = shita_hosei_left;
			}
			if (koubai_R == null) {
				koubai_R = shita_hosei_right;
			}
			if (ue_hosei_left == null) {
				ue_hosei_left = koubai_L;
			}
			if (ue_hosei_right == null) {
				ue_hosei_right = koubai_R;
			}

			if (distance_R == null) {
				//上の距離のデータがない場合は、下の勾配をそのまま返す
				hash_result.put("LEFT", koubai_L);
				hash_result.put("RIGHT", koubai_R);
			} else {
				//上の距離のデータがある場合は線形補間する
				Double left_hosei_result = koubai_L + (tuika_kyori - distance_L) * (ue_hosei_left - koubai_L) / (distance_R - distance_L);

				hash_result.put("LEFT", left_hosei_result);

				Double right_hosei_result = koubai_R + (tuika_kyori - distance_L) * (ue_hosei_right - koubai_R) / (distance_R - distance_L);

				hash_result.put("RIGHT", right_hosei_result);
			}
		}
		return hash_result;
	}


}
