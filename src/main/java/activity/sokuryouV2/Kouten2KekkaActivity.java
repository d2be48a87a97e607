/*
 * Finds where a circle centred on point C with radius R meets the line through point A toward
 * point B. It reads the coordinates from the launching Intent and displays the inputs, the A–B
 * bearing and distance, and each accepted intersection with its distance from A. All work runs in
 * onCreate in this order: parse the inputs, set up rounding from preferences, display, compute the
 * geometry, filter the results, then show either an error dialog or a save button. The rounded
 * intersections and distances are kept in fields because the save button's dialog reads them after
 * onCreate returns. Its 次へ choice passes the ticked points to KyutenHozonActivity as numbered
 * extras.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Kouten2KekkaActivity extends Kekka {

	int g_id;

	AlertDialog.Builder alertDialogBuilder;
	AlertDialog.Builder secondAlertDialogBuilder;

	Common commonHelper = new Common();
	String kanmuri;

	Double kouten_x = 0.00;
	Double kouten_y = 0.00;
	/**
	 * Hold the intersection coordinates, overwritten in onCreate with values rounded to Keta
	 * places; the 次へ handler formats them long after onCreate has returned.
	 */
	Double kouten1_x = 0.00;
	Double kouten1_y = 0.00;
	Double kouten2_x = 0.00;
	Double kouten2_y = 0.00;
	String memo = "";
	/**
	 * Numbers the visible intersection labels in the order they are shown.
	 */
	int num = 1;
	/**
	 * Distances from A to each intersection, reused as memo text in the save extras.
	 */
	Double kyori1 = 0.00;
	Double kyori2 = 0.00;
	ArrayList<String> select = new ArrayList<String>();// dialogのリスト

	/** チェックアイテムのステータスを保持する配列 */
	boolean[] checkitem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//ActionBarの記述を行う

		if((int)get_pref("TrialFLG", 0)==0){
			// Runs before super.onCreate; get_pref returns an Object cast to int, so a stored
			// TrialFLG must be an Integer.
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// input画面が出ないようにするメソッド

		// 現場ID取得
		g_id = (int) get_pref("GenbaID", 0);

		// 各画面への共通処理
		setContentView(R.layout.kaitra_kekka);
		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 入力画面から受け取ったIntentを取得
		Intent i = this.getIntent();

		// ダイアログ作成
		alertDialogBuilder = new AlertDialog.Builder(this);// ダイアログ
		secondAlertDialogBuilder = new AlertDialog.Builder(this);// 通常選択肢ダイアログ

		// Any exception below lands in the catch, which shows the message and closes the screen.
		// One example is a NullPointerException when an expected extra is absent, since
		// getStringExtra then returns null.
		try {
			Double kouA_x = 0.00, kouA_y = 0.00, kouB_x = 0.00, kouB_y = 0.00, kouC_x = 0.00, kouC_y = 0.00, kouR = 0.00;

			// An extra that check_double rejects leaves its value at 0.00, so the computation goes
			// on with zero instead of failing.
			if (Common.check_double(i.getStringExtra("kouA_x").toString()) == true) {
				kouA_x = Double.valueOf(i.getStringExtra("kouA_x").toString()); // 不正文字チェック
			}
			if (Common.check_double(i.getStringExtra("kouA_y").toString()) == true) {
				kouA_y = Double.valueOf(i.getStringExtra("kouA_y").toString()); // 不正文字チェック
			}
			if (Common.check_double(i.getStringExtra("kouB_x").toString()) == true) {
				kouB_x = Double.valueOf(i.getStringExtra("kouB_x").toString()); // 不正文字チェック
			}
			if (Common.check_double(i.getStringExtra("kouB_y").toString()) == true) {
				kouB_y = Double.valueOf(i.getStringExtra("kouB_y").toString()); // 不正文字チェック
			}
			if (Common.check_double(i.getStringExtra("kouC_x").toString()) == true) {
				kouC_x = Double.valueOf(i.getStringExtra("kouC_x").toString()); // 不正文字チェック
			}
			if (Common.check_double(i.getStringExtra("kouC_y").toString()) == true) {
				kouC_y = Double.valueOf(i.getStringExtra("kouC_y").toString()); // 不正文字チェック
			}
			if (Common.check_double(i.getStringExtra("kouR").toString()) == true) {
				kouR = Double.valueOf(i.getStringExtra("kouR").toString()); // 不正文字チェック
			}

			int check_data = 0;
			// 各パラメータの入力状況をチェック
			check_data = commonHelper.yukou_joujo(check_data, kouA_x);
			check_data = commonHelper.yukou_joujo(check_data, kouA_y);
			check_data = commonHelper.yukou_joujo(check_data, kouB_x);
			check_data = commonHelper.yukou_joujo(check_data, kouB_y);
			check_data = commonHelper.yukou_joujo(check_data, kouC_x);
			check_data = commonHelper.yukou_joujo(check_data, kouC_y);
			check_data = commonHelper.yukou_joujo(check_data, kouR);

			String marume;
			marume = (String) get_pref("GenbaMarume","四捨五入");

			int Keta = (int) get_pref("GenbaMarumeNum", 3);
			RoundingMode roundingMode;
			// CEILING and FLOOR round toward positive and negative infinity. At three places,
			// -1.2345 becomes -1.234 under 切り上げ and -1.235 under 切り捨て; any other setting uses
			// HALF_UP.
			if (marume.equals("切り上げ")) {// 小数点以下切り上げ
				roundingMode = RoundingMode.CEILING;
			} else if (marume.equals("切り捨て")) {// 小数点以下切り捨て
				roundingMode = RoundingMode.FLOOR;
			} else {
				roundingMode = RoundingMode.HALF_UP;
			}

			// A negative digit count falls back to three places.
			if(Keta<0){
				Keta=3 ;
			}
			// Keta 3 gives the pattern "0.000", which always prints three decimals; Keta 0 gives
			// "0.#", which prints at most one.
			String s = "0.";
			for (int k = 0; k < Keta; k++) {
				s = s + "0";
			}
			if(Keta==0){
				s=s + "#";
			}
			DF = new DecimalFormat(s);

			// 測点を文字で焼く

			String A = "";
			// A nonzero input is echoed exactly as typed, while a zero (including a rejected
			// entry) is printed through DF, for example as 0.000.
			if (kouA_x != 0.00) {
				A = i.getStringExtra("kouA_x").toString();
			} else {
				A = DF.format(kouA_x);
			}

			String B = "";
			if (kouA_y != 0.00) {
				B = i.getStringExtra("kouA_y").toString();
			} else {
				B = DF.format(kouA_y);
			}

			String C = "";
			if (kouB_x != 0.00) {
				C = i.getStringExtra("kouB_x").toString();
			} else {
				C = DF.format(kouB_x);
			}

			String D = "";
			if (kouB_y != 0.00) {
				D = i.getStringExtra("kouB_y").toString();
			} else {
				D = DF.format(kouB_y);
			}

			String E = "";
			if (kouC_x != 0.00) {
				E = i.getStringExtra("kouC_x").toString();
			} else {
				E = DF.format(kouC_x);
			}

			String F = "";
			if (kouC_y != 0.00) {
				F = i.getStringExtra("kouC_y").toString();
			} else {
				F = DF.format(kouC_y);
			}

			// textview作成
			textView_inp("中点", E, F);
			textView_inp("A点", A, B);
			textView_inp("B点", C, D);

			// 変数リセット
			Double x1 = 0.00;
			Double y1 = 0.00;
			Double y2 = 0.00;

			// 方向角
			Double hokou1 = Common.houkou(kouA_x, kouA_y, kouB_x, kouB_y);

			// 距離(A点～B点)
			Double kyori3 = commonHelper.kyori(kouA_x, kouA_y, kouB_x, kouB_y,
					Keta, roundingMode);
			textView_inp2("A点～B点方向角:",
					commonHelper._henkaku(hokou1).toString());
			textView_inp2("A点～B点距離:", kyori3.toString());
			Double a = 0.00;
			Double b = 0.00;
			Double r = 0.00;
			Double m = 0.00;
			Double n = 0.00;

			// Moves the origin to C. In these coordinates the line through A at bearing hokou1 is
			// y = a·x − b, with a = tan(hokou1) and b = a·x1 − y1. The variable a first holds a·x1
			// and then the slope.
			x1 = kouA_x - kouC_x;
			y1 = kouA_y - kouC_y;

			m = 0.00;
			n = 0.00;
			r = Math.tan(Math.toRadians(hokou1));
			a = x1 * r;
			b = a - y1;
			a = r;

			// Putting the line into x² + y² = R² gives (1+a²)x² − 2abx + b² − R² = 0, whose roots
			// are m and n. Example: C at the origin, R = 5, A = (−10, 0), bearing 0 gives a = 0
			// and b = 0, so m = −5, n = 5 and y = 0. If the line misses the circle, the root
			// argument is negative and Math.pow returns NaN.
			if (hokou1 != 90.00 && hokou1 != 270.00) {// 90度と270度以外の時
				m = (a * b - Math.pow(
						Math.pow(kouR, 2.00) * (Math.pow(a, 2.00) + 1.00)
								- Math.pow(b, 2.00), 0.50))
						/ (1.00 * (Math.pow(a, 2.00) + 1.00)); // X座標
				n = (a * b + Math.pow(
						Math.pow(kouR, 2.00) * (Math.pow(a, 2.00) + 1.00)
								- Math.pow(b, 2.00), 0.50))
						/ (1.00 * (Math.pow(a, 2.00) + 1.00)); // X座標
				kouten1_x = m + kouC_x;// 計算用
				kouten2_x = n + kouC_x;
				kouten1_y = a * m - b + kouC_y;// 計算用
				kouten2_y = a * n - b + kouC_y;
			} else {
				// At 90 or 270 degrees the line is x = Ax, so y = Cy ± √(R² − (Ax−Cx)²). For
				// example, Ax−Cx = 3 and R = 5 gives Cy+4 and Cy−4.
				kouten1_x = kouA_x;// 計算用
				kouten2_x = kouA_x;

				y1 = Math
						.pow(Math.pow(kouR, 2.00) - Math.pow((kouA_x - kouC_x),
								2.00), 0.50);
				kouten1_y = kouC_y + y1;
				y2 = Math
						.pow(Math.pow(kouR, 2.00) - Math.pow((kouA_x - kouC_x),
								2.00), 0.50);
				kouten2_y = kouC_y - y2;
			}

			Double kyori = 0.00;

			Double A2P2 = 0.00;
			Double A1P1 = 0.00;
			Double A1P1_1 = 0.00;
			Double A2P2_2 = 0.00;
			// These calls use the kyori overload without digits or rounding mode, so the filter
			// below compares those values rather than the rounded ones.
			kyori = commonHelper.kyori(kouA_x, kouA_y, kouB_x, kouB_y);
			A1P1 = commonHelper.kyori(kouA_x, kouA_y, kouten1_x, kouten1_y);
			A2P2 = commonHelper.kyori(kouB_x, kouB_y, kouten1_x, kouten1_y);

			A1P1_1 = commonHelper.kyori(kouA_x, kouA_y, kouten2_x, kouten2_y);
			A2P2_2 = commonHelper.kyori(kouB_x, kouB_y, kouten2_x, kouten2_y);

			// BigDecimal型に変換
			if (kyori >= A1P1 && kyori >= A2P2) {
				// new BigDecimal(double) takes the exact binary value, then setScale applies the
				// chosen mode. At three places 12.3456 becomes 12.346 under HALF_UP or CEILING and
				// 12.345 under FLOOR.
				BigDecimal bi = new BigDecimal(kouten1_x);
				BigDecimal bi2 = new BigDecimal(kouten1_y);

				// 指定桁で端数処理
				kouten1_x = bi.setScale(Keta, roundingMode).doubleValue();
				kouten1_y = bi2.setScale(Keta, roundingMode).doubleValue();

				// textview作成
				textView_inp2("", "");
				textView_inp2("", "");
				kyori1 = commonHelper.kyori(kouA_x, kouA_y, kouten1_x,
						kouten1_y, Keta, roundingMode);
				textView_inp("交点" + num, DF.format(kouten1_x),
						DF.format(kouten1_y));
				textView_inp2("", "");
				textView_inp2("A点～交点" + 1 + "距離:", DF.format(kyori1).toString());

				// select stores the fixed ids 交点1 and 交点2 that the save handler matches on, while
				// num only numbers the visible label. If the first point is rejected, the second
				// is shown as 交点1 but listed as 交点2.
				select.add("交点" + 1);
				num = num + 1;

			}
			if (kyori >= A1P1_1 && kyori >= A2P2_2) {
				BigDecimal bi = new BigDecimal(kouten2_x);
				BigDecimal bi2 = new BigDecimal(kouten2_y);

				// 指定桁で端数処理
				kouten2_x = bi.setScale(Keta, roundingMode).doubleValue();
				kouten2_y = bi2.setScale(Keta, roundingMode).doubleValue();

				// textview作成
				textView_inp2("", "");
				textView_inp2("", "");
				kyori2 = commonHelper.kyori(kouA_x, kouA_y, kouten2_x,
						kouten2_y, Keta, roundingMode);

				textView_inp("交点" + num, DF.format(kouten2_x),
						DF.format(kouten2_y));
				textView_inp2("", "");
				textView_inp2("A点～交点" + num + "距離:", DF.format(kyori2)
						.toString());

				select.add("交点" + 2);
			}

			// dialogのリスト作成
			if (select.isEmpty()) {
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setTitle("エラー");
				alertDialogBuilder.setMessage("交点が見つかりません");
				alertDialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						});
				alertDialogBuilder.create().show();
			} else {
				Button save = (Button) findViewById(R.id.hozon_btn);

				save.setText("保存画面へ");

				// クリックしたときのリスナを保存ボタンに設定する
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilt on each click from select, which no longer changes after
						// onCreate, so its length matches checkitem.
						final String[] array = select.toArray(new String[0]);

						// Created only on the first click and kept afterwards, so ticks survive
						// reopening the dialog; the listener below writes each change back.
						if (checkitem == null) {
							checkitem = new boolean[array.length];
						}

						alertDialogBuilder.setTitle("保存項目選択");

						alertDialogBuilder.setMultiChoiceItems(array,
								checkitem, new DialogInterface.OnMultiChoiceClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton, boolean isChecked) {
										checkitem[whichButton] = isChecked;
									}
								});

						/**
						 * 「戻る」ボタン押下時の処理
						 */
						alertDialogBuilder.setPositiveButton("戻る",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

						alertDialogBuilder.setNegativeButton("次へ",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// チェックされた項目を保存画面へ渡す
										Intent intent = new Intent(
												Kouten2KekkaActivity.this,
												KyutenHozonActivity.class);
										intent.putExtra("from_kouten", true);
										// A compact index over ticked items only. If only 交点2 is
										// ticked, its extras get the suffix _0 and count ends at
										// 1.
										int count = 0;

										for (int i = 0; i < checkitem.length; i++) {
											if (checkitem[i] == true) {
												if (array[i].equals("交点" + 1)) {

													intent.putExtra("name_"
															+ count, "");
													intent.putExtra("x_" + count,
															DF.format(
																	kouten1_x)
																	.toString());
													intent.putExtra("y_" + count,
															DF.format(
																	kouten1_y)
																	.toString());
													// Name and RCL are left blank and both flags are
													// zero; only the coordinates, memo and select id
													// carry data.
													intent.putExtra("RCL_"
															+ count, "");
													intent.putExtra(
															"kyokusen_flg_"
																	+ count, 0);
													intent.putExtra("memo_"
															+ count,
															"A点～交点1距離:"
																	+ DF.format(
																	kyori1)
																	.toString());
													intent.putExtra("select_"
															+ count,
															select.get(i)
																	.toString());
													intent.putExtra(
															"rosen_flg_"
																	+ count,
															String.valueOf(0));

													count++;
												} else if (array[i].equals("交点"
														+ 2)) {
													intent.putExtra("name_"
															+ count, "");
													intent.putExtra("x_" + count,
															DF.format(
																	kouten2_x)
																	.toString());
													intent.putExtra("y_" + count,
															DF.format(
																	kouten2_y)
																	.toString());
													intent.putExtra("RCL_"
															+ count, "");
													intent.putExtra(
															"kyokusen_flg_"
																	+ count, 0);
													intent.putExtra("memo_"
															+ count,
															"A点～交点2距離:"
																	+ DF.format(
																	kyori2)
																	.toString());
													intent.putExtra("select_"
															+ count,
															select.get(i)
																	.toString());
													intent.putExtra(
															"rosen_flg_"
																	+ count,
															String.valueOf(0));
													count++;
												}

											}
										}
										intent.putExtra("count", count);
										// With nothing ticked, no activity is started.
										if(count>0){
											startActivity(intent);
											dialog.cancel();
										}
									}
								});
						alertDialogBuilder.create().show();

					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Reuses the same builder as the other dialogs; OK finishes the activity, so a failed
			// calculation never leaves a half-filled screen open.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setTitle("エラー");
			alertDialogBuilder.setMessage("計算できませんでした"+"\n\n"+e.toString());
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					});
			alertDialogBuilder.create();
			alertDialogBuilder.show();

		}

	}

}
