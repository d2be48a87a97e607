/*
 * Lists the saved results in d_habagyaku_result for the current site and lets the user either open
 * one result or, when DELFLG is 1, delete the checked ones. Each list entry is a colon-separated
 * string. Both deletion and display split it and use its first three fields as sokuten, lr and
 * jissai_haba to find the matching rows, so the format written by HabagyakuResultDao must keep
 * those fields in that order. KAKUNIN_TYPE (mode) chooses which saved list is loaded and whether a
 * tap opens the built-in result dialog or HabaGyakuActivity.showSelectChohariType. An options-menu
 * jump dialog scrolls the list to the first entry that starts with a typed number.
 */
package activity.sokuryouV2;

import activity.android.dao.HabagyakuResultDao;
import activity.android.dao.RosenDao;
import activity.android.data.RosenData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HabaGyakuSelect2Activity extends Pref implements AdapterView.OnItemClickListener {

	int sel_flg = 0;
	/**
	 * Taken from the KAKUNIN_TYPE extra. With 0 the list comes from getListSavedHabaGyaku and a
	 * tap shows the result dialog. With 1 the list comes from getListSavedChohari, deleting also
	 * clears d_chohari_kekka, and a tap goes to showSelectChohariType.
	 */
	int mode = 0;

	/**
	 * Helper instance used for the height calculation, the cross-slope lookup and the route prefix
	 * in the jump dialog.
	 */
	Common cm = new Common();

	ListView list;
	/**
	 * Display strings backing the adapter. A position in the ListView is the same as an index
	 * here, which lets deletion map checked ids back to entries.
	 */
	ArrayList<String> point_list;
	ArrayList<Integer> zahyou_id_list = new ArrayList<Integer>();
	/**
	 * Site id read from the GenbaID preference. Every query here is limited to this id.
	 */
	int g_id = 0;
	/**
	 * 1 shows checkboxes and the delete button. Any nonzero value also turns off the result dialog
	 * on tap.
	 */
	Integer DelFLG = 0;
	String sokuten_name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 試用のタイトル変更
		int iTrialFLG = (Integer) this.get_pref("TrialFLG", 0);
		// The title is replaced when TrialFLG is 0, and this is done before super.onCreate runs.
		if (iTrialFLG == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.genba_delete);

		g_id = (Integer) this.get_pref("GenbaID", 0);
		Intent intent = getIntent();
		mode = intent.getIntExtra("KAKUNIN_TYPE", 0);
		DelFLG = intent.getIntExtra("DELFLG", 0);
		sokuten_name = intent.getStringExtra("sokuten_name");

		// The list is loaded before any view is bound. If it is empty, an error dialog closes the
		// activity, and the early return leaves the list and buttons unwired.
		point_list = fncMakeList(mode);
		if (point_list.isEmpty()) {
			new AlertDialog.Builder(HabaGyakuSelect2Activity.this).setTitle("エラー").setMessage("計算結果が登録されていません").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).create().show();
			return;
		}
		list = (ListView) findViewById(R.id.delete_list);
			
		Button deleteBtn = (Button)findViewById(R.id.delete_btn);
		Button selectBtn = (Button)findViewById(R.id.delete_select);
		Button clearBtn = (Button)findViewById(R.id.delete_clear);
		ArrayAdapter<String> adapter;
		TextView text2 = (TextView) findViewById(R.id.text2);
		text2.setText("測点名 : 左右 : センター～求点幅"); 
		text2.setTextSize(20);
		// The select and clear buttons are always hidden here; only the delete button is ever
		// shown.
		selectBtn.setVisibility(TextView.INVISIBLE);
		clearBtn.setVisibility(TextView.INVISIBLE);
		
		if (DelFLG == 1) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, point_list);
			deleteBtn.setVisibility(TextView.VISIBLE);
		} else {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, point_list);
			deleteBtn.setVisibility(TextView.INVISIBLE);
		}

		list.setAdapter(adapter);

		// Taps are ignored in delete mode, so there they only toggle the checkboxes.
		list.setOnItemClickListener(this);

		//////////////// 削除ボタン処理 ////////////////
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(HabaGyakuSelect2Activity.this);

				// The checked ids are used directly as indexes into point_list.
				long[] check = list.getCheckItemIds();

				if (check.length > 0) {
					AlertDialog.Builder alertDialogOption = new AlertDialog.Builder(HabaGyakuSelect2Activity.this);
					alertDialogOption.setTitle("確認");
					alertDialogOption.setMessage("削除しますか？");
					alertDialogOption.setPositiveButton("はい", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(HabaGyakuSelect2Activity.this);
							String errMsg = "";
							clsSQLite cs = new clsSQLite(HabaGyakuSelect2Activity.this, "SOKURYOU.db", 1);
							try {
								cs.DBOpen();
								cs.beginTransaction();
								String strSQL;
								String strWhereAdd = "";
								int icount = 0;
								// Builds one OR group per checked entry from its first three colon
								// fields. For two entries a:b:c and d:e:f the result is " AND (
								// (sokuten = 'a' AND lr = 'b' AND jissai_haba = 'c' ) OR (sokuten
								// = 'd' ... ) )".
								for (long i : check) {
									String strList = point_list.get((int) i).toString();
									String[] strAry = strList.split(":");
									if (icount == 0) {
										strWhereAdd += " AND ( ("  
												+ "sokuten = '" + Common.sanitize(strAry[0]) + "' " 
												+ "AND lr = '" + Common.sanitize(strAry[1]) + "' " 
												+ "AND jissai_haba = '" + Common.sanitize(strAry[2]) + "' " 
												+ ")";     
									} else {
										strWhereAdd += " OR ("  
												+ "sokuten = '" + Common.sanitize(strAry[0]) + "' " 
												+ "AND lr = '" + Common.sanitize(strAry[1]) + "' " 
												+ "AND jissai_haba = '" + Common.sanitize(strAry[2]) + "' " 
												+ ")"; 
									}
									icount++;
								}
								// This closing parenthesis balances the " AND ( " opened for the
								// first entry, so the fragment can be appended after any genba_id
								// condition.
								strWhereAdd += ")";

								ArrayList<String> list = new ArrayList<String>();

								//比較結果削除
								if (mode == 1) {
									// The composite key genba_id, habagyaku_id, chohari_kekka_id
									// is compared as one underscore-joined text value, so IN can
									// match several key columns at once.
									strSQL = "DELETE FROM d_chohari_kekka "
											+ "WHERE "
											+ "  CAST(genba_id AS TEXT) || '_' || CAST(habagyaku_id AS TEXT) || '_' || CAST(chohari_kekka_id AS TEXT) IN ( "
											+ "    SELECT CAST(a.genba_id AS TEXT) || '_' || CAST(a.habagyaku_id AS TEXT) || '_' || CAST(a.chohari_kekka_id AS TEXT) "
											+ "     FROM d_chohari_kekka a "
											+ "       INNER JOIN d_habagyaku_result b ON b.genba_id = a.genba_id AND b.habagyaku_id = a.habagyaku_id "
											+ "     WHERE b.genba_id = " + g_id + strWhereAdd + "  "
											+ ")";
									cs.execute(strSQL, list, list);
								}

								//求点
								strSQL = "DELETE FROM d_habagyaku "
										+ "WHERE "
										+ "  CAST(genba_id AS TEXT) || '_' || CAST(habagyaku_id AS TEXT) IN ( "
										+ "    SELECT CAST(a.genba_id AS TEXT) || '_' || CAST(a.habagyaku_id AS TEXT) "
										+ "     FROM d_habagyaku a "
										+ "       INNER JOIN d_habagyaku_result b ON b.genba_id = a.genba_id AND b.habagyaku_id = a.habagyaku_id "
										+ "     WHERE b.genba_id = " + g_id + strWhereAdd + "  "
										+ ")";
								cs.execute(strSQL, list, list);


								//查定結果
								strSQL = "DELETE FROM d_habagyaku_result "
										+ "WHERE "
										+ "  genba_id = " + g_id + " " + strWhereAdd;
								cs.execute(strSQL, list, list);

								// The commit runs only after all deletes succeed. Any exception
								// rolls all of them back and keeps the message text for the error
								// dialog.
								cs.Commit();
							} catch (Exception e) {
								//エラーメッセージ
								cs.Rollback();
								errMsg = e.toString();
							} finally {
								cs.DBclose();
							}
							// On success the OK button closes the activity. On error the activity
							// stays open with the list unchanged.
							if (errMsg == "") {
								alertDialog.setTitle("確認");
								alertDialog.setMessage("削除しました");
								alertDialog.setCancelable(false);
								alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										finish();
									}
								});
								alertDialog.create();
								alertDialog.show();
							} else {
								alertDialog.setTitle("エラー");
								alertDialog.setMessage(errMsg.toString());
								alertDialog.setPositiveButton("OK", null);
								alertDialog.create();
								alertDialog.show();
							}
						}
					});
					alertDialogOption.setNegativeButton("いいえ", null);
					alertDialogOption.create().show();
				} else {
					alertDialog.setTitle("エラー");
					alertDialog.setMessage("削除する点を選んでください");
					alertDialog.setPositiveButton("OK", null);
					alertDialog.create();
					alertDialog.show();
				}
			}
		});
	}

	//////////////// 表示処理 ////////////////
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (DelFLG != 0) {
			return;
		}
		// The tapped entry string is passed on and parsed the same way deletion parses it.
		String listView = parent.getItemAtPosition(position).toString();
		showHabagyakuResult(listView, mode);
	}

	//////////////// 結果表示 ////////////////
	private void showHabagyakuResult(String select, int mode) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		String strSokuten = "";
		String strLr = "";
		String strZahyouX = "";
		String strZahyouY = "";
		String strJissaiHA = "";
		String strKeikakuHA ="";
		String strKeikakuTA ="";
		String strJissaiTA ="";
		String strKyori ="";
		String strDifHA = "";
		String strDifTA = "";
		int habagyaku_id = 0;
		int result_id = 0;
		int offset_Flg = 0;
		double dOffset_Width = 0;
		double dOffset_Height = 0;

		// Fields 0 to 2 select the row by site, sokuten, lr and jissai_haba.
		String[] select_split = select.split(":");

		clsSQLite cs = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			// 結果データ取得
			cs.DBOpen();
			String strSQL = "SELECT sokuten, lr, x_zahyou, y_zahyou, jissai_haba, keikaku_haba, "
					+ "jissai_takasa, keikaku_takasa, tuika_kyori, habagyaku_id, result_id,  offset_flg,  offset_width,  offset_height FROM d_habagyaku_result WHERE "
					+ "genba_id = " + g_id + " "
					+ "AND sokuten = '" + Common.sanitize(select_split[0]) + "' "
					+ "AND lr = '" + Common.sanitize(select_split[1]) + "' "
					+ "AND jissai_haba = '" + Common.sanitize(select_split[2]) + "' ";
			Cursor c = cs.exeSelect(strSQL, new String[0]);
			// If several rows match, the last one's values win. If none match, every string stays
			// empty and the ids stay 0.
			for (boolean bol = c.moveToFirst(); bol; bol = c.moveToNext()) {
				strSokuten = c.getString(0);
				strLr = c.getString(1);
				strZahyouX = c.getString(2);
				strZahyouY = c.getString(3);
				strJissaiHA = c.getString(4);
				strKeikakuHA = c.getString(5);
				strJissaiTA = c.getString(6);
				strKeikakuTA = c.getString(7);
				strKyori = c.getString(8);
				habagyaku_id = c.getInt(9);
				result_id = c.getInt(10);
				offset_Flg =  c.getInt(11);
				// Offset columns that are null or not numeric leave the offset at 0.
				try{
					dOffset_Width = Double.valueOf(c.getString(12));
				}catch(Exception e){}
				try{
					dOffset_Height = Double.valueOf(c.getString(13));
				}catch(Exception e){}
			}
			cs.CRclose(c);

			// 計算情報セット
			if (Common.check_double(strJissaiHA) && Common.check_double(strKeikakuHA))
				strDifHA = new BigDecimal(Double.valueOf(strJissaiHA) - Double.valueOf(strKeikakuHA)).setScale(3, RoundingMode.HALF_UP).toString();
			if (Common.check_double(strJissaiTA) && Common.check_double(strKeikakuTA))
				strDifTA = new BigDecimal(Double.valueOf(strJissaiTA) - Double.valueOf(strKeikakuTA)).setScale(3, RoundingMode.HALF_UP).toString();

			String[] sokutenArry;
			sokutenArry = strSokuten.split("\\.");

			String strKeikakuTA_Info ="";
			String strDifTA_Info ="";
			Double dKeikaku_H_oudan = null;
			Hashtable<String,Double> haba_taka = new Hashtable();
			ArrayList<RosenData> objRosenList = new ArrayList<>();
			// Reads the route rows for the site. get(0) needs at least one row; with none, the
			// exception reaches the outer catch and shows an error dialog.
			RosenDao.read(cs, objRosenList, g_id);
			haba_taka.put("center_H", Double.valueOf(0.0D));
			haba_taka.put("left_H", Double.valueOf(0.0D));
			haba_taka.put("right_H", Double.valueOf(0.0D));
			haba_taka.put("left_haba", objRosenList.get(0).getLeftHaba());
			haba_taka.put("right_haba", objRosenList.get(0).getRightHaba());
			// haba_taka is replaced by the heights computed at distance strKyori. An empty
			// strKyori makes Double.valueOf throw, which ends in the error dialog.
			haba_taka = this.cm.fncCalcHeight(cs,g_id,Double.valueOf(strKyori));
			if (haba_taka.containsKey("center_H")) {
				// Planned height = center_H + measured width × cross-slope percent / 100, using
				// LEFT when lr is 左 and RIGHT otherwise. For example, 10.000 + 3.5 × (−2.0) / 100
				// = 9.930.
				Hashtable<String,Double> oudanHashtable = this.cm.get_keikaku_H_oudan(cs.GetDataBase(), Integer.valueOf(g_id), Double.valueOf(strKyori));
				if (strLr.equals("左")){
					dKeikaku_H_oudan = Double.valueOf(haba_taka.get("center_H").doubleValue() + Double.valueOf(strJissaiHA).doubleValue() * oudanHashtable.get("LEFT").doubleValue() / 100.0D);
				} else{
					dKeikaku_H_oudan =  Double.valueOf(haba_taka.get("center_H").doubleValue() + Double.valueOf(strJissaiHA).doubleValue() * oudanHashtable.get("RIGHT").doubleValue() / 100.0D);
				}
			}
			// When center_H is absent, the planned-height info and its difference both stay empty
			// strings.
			if (dKeikaku_H_oudan != null) {
				strKeikakuTA_Info = new BigDecimal(dKeikaku_H_oudan).setScale(3, RoundingMode.HALF_UP).toString();
			}
			if (dKeikaku_H_oudan != null) {
				// Measured height minus the planned height just derived, rounded to 3 places.
				strDifTA_Info = new BigDecimal(Double.valueOf(strJissaiTA).doubleValue() - dKeikaku_H_oudan.doubleValue()).setScale(3, RoundingMode.HALF_UP).toString();
			}


			Double dDifHA;
			Double dDifTA;
			Double dTuikaKyori;
			Double dKeikakuTA;

			// Empty strings become 0.0 so that numeric values can always be passed to
			// showSelectChohariType.
			if (strDifTA.equals("")) {
				dDifTA = 0.0;
			} else {
				dDifTA = Double.valueOf(strDifTA);
			}
			if (strDifHA.equals("")) {
				dDifHA = 0.0;
			} else {
				dDifHA = Double.valueOf(strDifHA);
			}
			if (strKyori.equals("")) {
				dTuikaKyori = 0.0;
			} else {
				dTuikaKyori = Double.valueOf(strKyori);
			}
			if (strKeikakuTA.equals("")) {
				dKeikakuTA = 0.0;
			} else {
				dKeikakuTA = Double.valueOf(strKeikakuTA);
			}

			//////////////  抽出設定(桁数部分)  //////////////
			String CAP_MARUME = (String) get_pref("GenbaMarume", "四捨五入");		//丸め（四捨五入・切り捨て・切り上げ）
			int SEIDO_MARUME_NUM = (Integer) get_pref("GenbaMarumeNum", 3);	//精度（計算桁）
			RoundingMode rm;
			if (CAP_MARUME.equals("切り上げ"))
			{
				rm = RoundingMode.CEILING;
			}
			else if (CAP_MARUME.equals("切り捨て"))
				{
					rm = RoundingMode.FLOOR;
				} else {
					//デフォルトは四捨五入
					rm = RoundingMode.HALF_UP;
				}
			// A negative precision is reset to 3 places.
			if (SEIDO_MARUME_NUM < 0) {
				SEIDO_MARUME_NUM = 3;
			}
			// One zero is added per decimal place. For example, 3 places gives the pattern
			// "0.000".
			String strNumFormat = "0.";
			for (int i = 0; i < SEIDO_MARUME_NUM; i++) {
				strNumFormat = strNumFormat + "0";
			}

			// With 0 places the pattern becomes "0", which rounds to whole numbers.
			if (SEIDO_MARUME_NUM == 0) {
				strNumFormat = "0";
			}
			DecimalFormat DFormat = new DecimalFormat(strNumFormat);
			DFormat.setRoundingMode(rm);
			// Spacing preference, passed only to showSelectChohariType.
			double sRange = Double.parseDouble(get_pref("GenbaKankaku", 0.0).toString());

			// Mode 1 hands off the height and width differences with the offsets subtracted, plus
			// the rounding format, instead of building the dialog here.
			if (mode == 1) {
				HabaGyakuActivity.showSelectChohariType(HabaGyakuSelect2Activity.this,g_id, habagyaku_id, result_id, strSokuten, strLr,
						dDifTA - dOffset_Height, dDifHA - dOffset_Width,dTuikaKyori, dKeikakuTA, DFormat, null, sRange);
			} else {
				TextView tvResult1 = new TextView(this);
				TextView tvResult2 = new TextView(this);
				TextView tvResult3 = new TextView(this);
				TextView tvResult4 = new TextView(this);
				TextView tvResult5 = new TextView(this);
				TextView tvResult6 = new TextView(this);

				tvResult1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tvResult2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tvResult3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tvResult4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tvResult5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tvResult6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				LinearLayout llLayout1 = new LinearLayout(this);
				LinearLayout ll = new LinearLayout(this);
				ImageView ivImage = new ImageView(this);
				ScrollView sv = new ScrollView(this);

				llLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
				ivImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				llLayout1.setOrientation(LinearLayout.VERTICAL);
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				ll.setOrientation(LinearLayout.VERTICAL);
				tvResult1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// The measured width is labelled 内側 when it is less than or equal to the planned
				// width, and 外側 otherwise.
				tvResult1.setText("追加距離:" + strKyori + "\n測　点:" + strSokuten + "\n求点座標:" + "X=" + strZahyouX + " , " + "Y=" + strZahyouY
		                + "\n左　右：" + strLr + "\n①センターまでの計測幅:" + strJissaiHA + "\n②実測高:" + strJissaiTA
		                + "\n----------------------------------" + "\n求点(計測ポイント)幅員" + (Double.valueOf(strJissaiHA) <= Double.valueOf(strKeikakuHA) ? "内側" : "外側")
		                + "\n③計画高:" + strKeikakuTA_Info + "\n④高　差:" + strDifTA_Info + "\n----------------------------------");
				
				//オフセット処理あり
		        if (offset_Flg != 0)
		        {
		          tvResult2.setText("⑤計画幅員:" + strKeikakuHA + "\n⑦計画路肩高:" + strKeikakuTA + "\n----------------------------------");
		        }
		        else
		        {
		          tvResult2.setText("⑤計画幅員:" + strKeikakuHA + "\n⑥幅の差:" + strDifHA + "\n⑦計画路肩高:" + strKeikakuTA + "\n⑧高　差:" + strDifTA + "\n----------------------------------");
		        }
		        if (offset_Flg != 0) {
		        	String strKeidakuHA = ""; //計画幅
		        	String strKeidakuTA = ""; //計画高
		        	if (strKeikakuHA != null) { 
		        		// The planned width is shifted by the offset. For example, 3.000 + 0.250
		        		// is shown as 3.250.
		        		strKeidakuHA = new BigDecimal(Double.valueOf(strKeikakuHA) + dOffset_Width).setScale(3, RoundingMode.HALF_UP).toString();
		            }
		        	if (haba_taka != null) { 
		        		strKeidakuTA = new BigDecimal(Double.valueOf(strKeikakuTA) + dOffset_Height).setScale(3, RoundingMode.HALF_UP).toString();
		            }

		        	tvResult3.setText("・幅員+オフセット幅:" + strKeidakuHA + "\n・計画高+オフセット高:" + strKeidakuTA);
		        	tvResult4.setText("オフセット計算中" + "\nオフセット幅：" + new BigDecimal(dOffset_Width).setScale(3, RoundingMode.HALF_UP).toString()
		                + "\nオフセット高：" + new BigDecimal(dOffset_Height).setScale(3, RoundingMode.HALF_UP).toString());

		        	tvResult5.setText("----------------------------------");
		        }

		        //センターまでの計測幅もnullの場合は求点～計画幅の左右は「」表示
		        String strResultHA = "";
		        String strResultTA = "";
		        // The sign of measured width − (planned width + offset) picks the direction word,
		        // and the minus sign is stripped from the value. For example, 3.1 − (3.0 + 0.25) =
		        // −0.15, shown as "外側へ 0.150m".
		        if ((strJissaiHA != null) && (strKeikakuHA != null)) {
		        	String strRangeHA = "";
		        	String strRangeHAMsg = "";
		        	String strRangeHASign = "";
		        	if (strKeikakuHA != null) {
		        		strRangeHA = new BigDecimal(Double.valueOf(strJissaiHA) - ((Double.valueOf(strKeikakuHA) + dOffset_Width))).setScale(3, RoundingMode.HALF_UP).toString();
		            }
		        	if (Double.valueOf(strJissaiHA) - ((Double.valueOf(strKeikakuHA) + dOffset_Width)) < 0.0) {
		            	strRangeHASign = "外側へ ";
		            } else {
		            	strRangeHASign = "内側へ ";
		            }
		            strRangeHAMsg = strRangeHASign + strRangeHA.replace("-", "");
		        	strResultHA = strRangeHAMsg + "m";
		        }
		        if ((strJissaiTA != null) && (haba_taka != null)) {
		        	String strRangeTA = "";
		        	String strRangeTAMsg = "";
		        	String strRangeTASign = "";
		        	if (haba_taka != null) {
		        		strRangeTA = new BigDecimal(Double.valueOf(strJissaiTA) - ((Double.valueOf(strKeikakuTA) + dOffset_Height))).setScale(3, RoundingMode.HALF_UP).toString();
		        	}
		        	// The same rule applies to height: a negative difference reads 上へ and zero or
		        	// positive reads 下へ. For example, 9.9 − (10.0 + 0) = −0.1, shown as "上へ
		        	// 0.100m".
		        	if (Double.valueOf(strJissaiTA) - ((Double.valueOf(strKeikakuTA) + dOffset_Height)) < 0.0) {
		        		strRangeTASign = "上へ ";
		        	} else {
		        		strRangeTASign = "下へ ";
		        	}
		        	strRangeTAMsg = strRangeTASign + strRangeTA.replace("-", "");
		        	strResultTA = strRangeTAMsg + "m";
		        }

		        tvResult6.setText("幅員:" + strResultHA + "\n高さ:" + strResultTA);
		        ivImage.setImageResource(R.drawable.haba_gyaku);
		        // Views are stacked as image, summary, planned values, the three offset blocks
		        // only when the offset flag is set, and finally the movement result.
		        llLayout1.addView(ivImage);
		        llLayout1.addView(tvResult1);
		        llLayout1.addView(tvResult2);
		        if (offset_Flg != 0) {
		        	llLayout1.addView(tvResult3);
		        	llLayout1.addView(tvResult4);
		        	llLayout1.addView(tvResult5);
		        }
		        llLayout1.addView(tvResult6);
		        sv.addView(llLayout1);
		        ll.addView(sv);

				//表示
				alertDialog.setTitle("確認");
				alertDialog.setView(ll);
				alertDialog.setPositiveButton("OK", null);
				alertDialog.create();
				alertDialog.show();
			}
		} catch (Exception e) {
			// Any failure during lookup or calculation shows its exception text in a dialog. The
			// finally block closes the database in every case.
			e.printStackTrace();
			alertDialog.setTitle("エラー");
			alertDialog.setMessage(e.toString());
			alertDialog.setPositiveButton("OK", null);
			alertDialog.create();
			alertDialog.show();
		} finally {
			cs.DBclose();
		}
	}

	////////////////オプションメニュー生成時のイベント////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the jump entry handled in onMenuItemSelected.
		menu.add(0, 1, 0, "ジャンプ");
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			//点のジャンプ
			dialog_jump();
			break;
		// Id 999 opens the help screen.
		case 999:
			Intent demoIntent = new Intent(this, HelpActivity.class);
			startActivity(demoIntent);
			break;
		}
		return true;
	}

	//ジャンプダイアログ
	public void dialog_jump() {
		final EditText jump = new EditText(this);
		// Restricts input to the numeric keypad, since the typed value is matched as a station
		// number.
		jump.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setView(jump).setTitle("ジャンプ").setMessage("入力した番号周辺にジャンプします。\n見つからない場合は一番上にジャンプします。").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int position = 0;
				String jump_str = Common.convert(jump.getText().toString().trim());
				if (!jump_str.equals("")) {
					// Dots in the route prefix are escaped so they match literally. For example,
					// prefix "No." and input 12 give "^No\.12.*$", which matches both "No.12:…"
					// and "No.120:…", and the earlier entry wins.
					String kanmuri = cm.get_rosen_kanmuri(getApplicationContext(), g_id);
					position = getMatchingIdx(point_list, "^" + kanmuri.replace(".", "\\.") + jump_str + ".*$||^" + kanmuri.replace(".", "\\.") + jump_str + "\\+.*$");
				}
				// Position stays 0 when the input is empty or nothing matches, so the list scrolls
				// to the top.
				list.setSelection(position);
				dialog.cancel();
			}
		}).setNegativeButton("戻る", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create().show();
	}

	//jump アイテムに一致するポジション検索
	public Integer getMatchingIdx(List<String> collection, String matchstr) {
		// The whole entry must match (matches, not find). The first matching index is returned in
		// list order.
		Pattern pattern = Pattern.compile(matchstr);
		for (Integer i = 0; i <= collection.size() - 1; i++) {
			Matcher matcher = pattern.matcher(collection.get(i).toString());
			if (matcher.matches()) {
				return i;
			}
		}

		//無い場合は先頭
		return 0;
	}

	/**
	 * 
	 * @param mode = 0:求点計算結果　/ mode = 1:比較結果
	 * @return ArrayList<String>:登録データ一覧
	 */
	private ArrayList<String> fncMakeList(int mode) {

		// Exceptions are swallowed, so a failing query yields an empty or partial list. onCreate
		// reports an empty list as no saved results. Any mode other than 0 or 1 also yields an
		// empty list.
		ArrayList<String> point_list = new ArrayList<String>();

		clsSQLite cs = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			cs.DBOpen();
			switch (mode) {
			case 0:
				HabagyakuResultDao.getListSavedHabaGyaku(cs, point_list, g_id);
				break;

			case 1:
				HabagyakuResultDao.getListSavedChohari(cs, point_list, g_id);
				break;

			default:
				break;
			}

		} catch (Exception e) {

		} finally {
			if (cs != null) {
				cs.DBclose();
			}
		}
		return point_list;
	}
}
