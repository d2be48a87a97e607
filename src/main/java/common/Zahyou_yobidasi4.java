/*
 * Lets the user pick a registered survey point through a chain of AlertDialogs and copies that
 * point's stored values into TextViews and EditTexts that this class never creates itself. One
 * chain, Dialog1_1 → Dialog2 → optional Dialog3 → get_zahyou, reads d_zahyou rows. Depending on
 * FLG, shoriFLG, benchFLG and keisanFLG, it fills one TV pair, computes heights against etSuijyun,
 * or records the row into the ary_* lists at rcl_idx. The Oudan_* chain reads m_rosen_info and
 * writes distances into et, et2 and et3. The dialogs share state such as yobidasi_kanmuri,
 * yobidasi_point, yobidasi_RCL, point_idx and List2, so each step depends on values the previous
 * one left behind.
 */
package common;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.data.KanmuriData;
import activity.android.data.RosenData;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.MySimpleAdapter;
import activity.sokuryouV2.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Extends Pref, whose get_pref supplies the genba id and the rounding settings read in onCreate
 * and getDecimalString.
 */
public class Zahyou_yobidasi4 extends Pref {
	/**
	 * ad is rebuilt in onMenuItemSelected and onSelectBtnClick and reused for the error dialogs in
	 * Dialog2, Dialog2_1 and Oudan_Dialog2, so those error paths need one of the two entry methods
	 * to have run first.
	 */
	AlertDialog.Builder ad, ad2, ad3;
	Common cm = new Common();
	/**
	 * Result of cm.get_kanmuri_list; the entry methods only test it for emptiness before opening a
	 * dialog.
	 */
	public List<String> zahyou;
	/**
	 * Output fields set from outside. get_zahyou writes a point label into et and the planned
	 * height into et2, while Oudan_get_zahyou writes distance pieces into et, et2 and et3.
	 */
	public TextView et,et2,et3;
	/**
	 * Holds the level value typed by the user; the planned-value paths read it and write it back
	 * rounded.
	 */
	public EditText etSuijyun;
	public Button btn;
	/**
	 * FLG picks the destination: 0 to 5 select the TV1 to TV6 pairs, 6 is the handler's
	 * planned-value mode, and -1 is set by Oudan_Dialog1. chkFLG is only consulted together with
	 * FLG 1. rcl_idx is the row written in the ary_* lists.
	 */
	public int genba, FLG = -1, chkFLG = 0, rcl_idx;
	/**
	 * Copy of genba taken in onCreate; the Oudan_* methods use this field while the Dialog1_1
	 * chain uses genba.
	 */
	private int genbaId;
	/**
	 * new_id receives ZAHYOU_ID from the last m_rosen_info row that Oudan_get_zahyou reads.
	 * shoriFLG 0 means a plain coordinate pick, and any other value switches get_zahyou and
	 * Oudan_get_zahyou to their planned-value branches.
	 */
	public Integer new_id, shoriFLG = 0;
	/**
	 * Holds the shown point list so the handler can dismiss it when a MySimpleAdapter row reports
	 * a selection.
	 */
	AlertDialog ad2_instance = null;
	// 計算フラグ
	public int sui_keisan_flg=0;

	// 配列の初期化
	public ArrayList<String>
			ary_kanmuri_name = new ArrayList<String>(),
			ary_point_name = new ArrayList<String>(),
			ary_tuikakyori = new ArrayList<String>(),
			ary_Xzahyou = new ArrayList<String>(), ary_Yzahyou = new ArrayList<String>(), rcl = new ArrayList<String>(),
			ary_center_kyori = new ArrayList<String>(), ary_keikakudaka = new ArrayList<String>(),
			ary_memo = new ArrayList<String>();
	/**
	 * Parallel to List2 as built by custom_get_point_list: entry i holds the kanmuri name of List2
	 * entry i. Dialog2 reads all three lists by the same index, so all three must be refilled
	 * together.
	 */
	public ArrayList<String>
			ary_custum_list_zahyou = new ArrayList<String>();
	/**
	 * Point name per List2 entry; for type 1 lists it holds the part before the first "+".
	 */
	public ArrayList<String>
			ary_custum_list_point = new ArrayList<String>();
	/**
	 * Marks plus memo per entry. Oudan_custom_get_point_list also rebuilds this list alone,
	 * aligned with List3 instead of List2.
	 */
	public ArrayList<String>
			ary_custum_list_memo = new ArrayList<String>();

	/**
	 * When 1, Oudan_get_zahyou splits the distance into a count of intervals and a remainder
	 * instead of copying it.
	 */
	public Integer shoriSubFlg = 0;

	/**
	 * keta is the number of decimal places the handler rounds to; onCreate overwrites it from
	 * GenbaMarumeNum.
	 */
	int keta = 3, list_position = 0, list_y = 0;
	LinearLayout inLL;
	LayoutInflater inflater;

	/**
	 * Preference text that onCreate maps to marume_kata.
	 */
	String marume;
	RoundingMode marume_kata;
	/**
	 * Distance stored by Oudan_get_zahyou's shoriFLG != 0 branch and passed afterwards to
	 * get_keikaku_H_center.
	 */
	private Double tuika;

	/**
	 * Six x/y display pairs chosen by FLG; the planned-value paths reuse TV1_x, TV1_y, TV2_x,
	 * TV2_y, TV3_x and TV6_y for other values.
	 */
	public TextView TV1_x, TV1_y, TV2_x, TV2_y, TV3_x, TV3_y, TV4_x, TV4_y, TV5_x, TV5_y, TV6_x,TV6_y;

	/**
	 * Empty means the next entry call starts at the kanmuri list; otherwise it reopens the point
	 * list of this kanmuri directly.
	 */
	public String yobidasi_kanmuri = "";
	public String oudan_yobidasi_kanmuri = "";
	/**
	 * Point name without its kanmuri prefix, as passed to get_zahyou_id and the SQL filter in
	 * get_zahyou.
	 */
	public String yobidasi_point = "";
	public String oudan_yobidasi_point = "";
	/**
	 * Chosen side; "" stands for the 空欄 entry. It also selects which SQL custom_get_point_list
	 * runs.
	 */
	public String yobidasi_RCL = "";
	public int kanmuri_idx = 0;
	/**
	 * Row preselected when a point list opens, updated by a selection or by a jump search.
	 */
	public int point_idx = 0;
	/**
	 * Row index reported by MySimpleAdapter through the handler; Dialog2's custom-row path copies
	 * it into point_idx.
	 */
	public int point_idx_no = 0;

    /**
     * Optional callback told about each coordinate that the handler or get_zahyou copies into a TV
     * pair.
     */
    protected OnSelectPointListener selectPointListener = null;

    /**
     * zahyouId is the d_zahyou id from get_zahyou, or -1 when the selection came through the
     * handler.
     */
    public interface OnSelectPointListener {
        void onSelectPoint(int zahyouId, double x, double y);
    }

	// ポイント選択リスト（MySimpleAdapter）からの選択結果を受け取る
	private Handler handler = new Handler() {
		// Receives a selection from a MySimpleAdapter row, with arg1 as the row index and obj as a
		// comma-separated string. It closes the open point list, then picks targets from benchFLG
		// and FLG. FLG 6 runs the planned-value calculation from fields 1 to 8, and the other
		// modes copy values[0] and values[1] into the chosen pair.
		@Override
		public void handleMessage(Message msg) {
			// A negative arg1 keeps the previously stored index.
			if (msg.arg1 >= 0) {
				point_idx_no = msg.arg1;
			}
			TextView tvY = null;
			// Clearing the reference after dismiss keeps a later message from dismissing the same
			// dialog twice.
			if (ad2_instance != null) {
				ad2_instance.dismiss();
				ad2_instance = null;
			}
			TextView tvX;
			// Bench mode: values[0] goes to TV1_x and values[1] to TV2_x. Because tvX and tvY stay
			// set, the common block at the end writes them again and notifies the listener.
			if (benchFLG == 1) {
				tvX = TV1_x;
				if (TV2_x != null) {
					tvY = TV2_x;
				}
				if (msg.obj instanceof String) {
					String[] values = msg.obj.toString().split(",");
					if (values.length > 0) {
						tvX.setText(values[0]);
					}
					if (values.length > 1 && tvY != null) {
						tvY.setText(values[1]);
					}
				}
			} else if (FLG == 0) {
				tvX = TV1_x;
				tvY = TV1_y;
			} else if (FLG == 1) {
				tvX = TV2_x;
				tvY = TV2_y;
			} else if (FLG == 2) {
				tvX = TV3_x;
				tvY = TV3_y;
			} else if (FLG == 3) {
				tvX = TV4_x;
				tvY = TV4_y;
			} else if (FLG == 4) {
				tvX = TV5_x;
				tvY = TV5_y;
			} else if (FLG == 5) {
				tvX = TV6_x;
				tvY = TV6_y;
			} else {
				// Planned-value mode treats the fields as 1 kanmuri, 2 point, 3 distance, 4 x, 5
				// y, 6 side, 7 center distance and 8 planned height, the same order as the columns
				// of get_zahyou's query.
				if (FLG == 6) {
					//計画値処理
					String[] values;
					if (msg.obj instanceof String) {
						values = msg.obj.toString().split(",");
					} else {
						// With values null, every indexed read inside the try blocks throws and is
						// swallowed, so those fields keep their old text.
						values = null;
					}
					// This copy of the level only decides whether etSuijyun is rewritten at the
					// end. It stays 0.0 when the text is not a number.
					double suijun = 0.0;
					try {
						suijun = Double.parseDouble(etSuijyun.getText().toString());
					} catch (Exception e) {}
					// Bench height from TV1_x; it falls back to 0.0 when the text is empty or not
					// numeric.
					double p1;
					try {
						if (TV1_x.getText() != null) {
							p1 = Double.parseDouble(TV1_x.getText().toString());
						} else {
							p1 = 0.0;
						}
					} catch (Exception e) {
						p1 = 0.0;
					}
					try {
						TV1_y.setText(values[1] + values[2] + " " + values[6]);
					} catch (Exception e) {}
					try {
						TV2_x.setText(values[8]);
					} catch (Exception e) {}
					double suijyun;
					try {
						if (etSuijyun.getText() != null) {
							suijyun = Double.parseDouble(etSuijyun.getText().toString());
						} else {
							suijyun = 0.0;
						}
					} catch (Exception e) {
						suijyun = 0.0;
					}
					// Height after subtracting the level. For example, bench 10.5 minus level 1.25
					// gives 9.25, rounded to keta places with marume_kata, and doubleValue prints
					// it as "9.25".
					double p3 = p1 - suijyun;
					try {
						BigDecimal bigD = new BigDecimal(p3);
						TV2_y.setText(String.valueOf(bigD.setScale(keta, marume_kata).doubleValue()));
					} catch (Exception e) {}
					try {
						// Difference from the planned height. Continuing the example, 9.25 minus a
						// planned 8.75 gives 0.5, which is shown in TV3_x.
						double p5 = p3 - Double.parseDouble(values[8]);
						BigDecimal bigD = new BigDecimal(p5);
						TV3_x.setText(String.valueOf(bigD.setScale(keta, marume_kata).doubleValue()));
					} catch (Exception e) {}
					// Only a blank side or 右, 中 or 左 stores the row; any other side leaves the
					// ary_* lists untouched.
					if (yobidasi_RCL.equals("") || yobidasi_RCL.equals("右") || yobidasi_RCL.equals("中") || yobidasi_RCL.equals("左")) {
						if (et != null) {
							// Label is the kanmuri (blank for 直接入力), then the point, then "-" and
							// the side when a side is set. For example, No., 5 and 右 give
							// "No.5-右".
							et.setText((values[1].equals("直接入力") ? "" : values[1]) + values[2] + (values[6].equals("") ? "" : "-" + values[6]));
						}
						if (et2 != null) {
							et2.setText(values[8]);
						}
						//ROWを展開
						for (int i = 0; i <= rcl_idx; i++) {
							if (ary_kanmuri_name.size() <= i) {
								ary_kanmuri_name.add("");
							}
							if (ary_point_name.size() <= i) {
								ary_point_name.add("");
							}
							if (ary_tuikakyori.size() <= i) {
								ary_tuikakyori.add("");
							}
							if (ary_Xzahyou.size() <= i) {
								ary_Xzahyou.add("");
							}
							if (ary_Yzahyou.size() <= i) {
								ary_Yzahyou.add("");
							}
							if (rcl.size() <= i) {
								rcl.add("");
							}
							if (ary_center_kyori.size() <= i) {
								ary_center_kyori.add("");
							}
							if (ary_keikakudaka.size() <= i) {
								ary_keikakudaka.add("");
							}
							if (ary_memo.size() <= i) {
								ary_memo.add("");
							}
						}
						try {
							// Nulls become "". If values has fewer than nine entries, this loop
							// throws before any set call, so no list is changed.
							for (int i = 1; i <= 8; i++) {
								if (values[i] == null) {
									values[i] = "";
								}
							}
							// ary_memo is left as it was here, while get_zahyou also stores the
							// memo column.
							ary_kanmuri_name.set(rcl_idx, values[1]);
							ary_point_name.set(rcl_idx, values[2]);
							ary_tuikakyori.set(rcl_idx, values[3]);
							ary_Xzahyou.set(rcl_idx, values[4]);
							ary_Yzahyou.set(rcl_idx, values[5]);
							rcl.set(rcl_idx, values[6]);
							ary_center_kyori.set(rcl_idx, values[7]);
							ary_keikakudaka.set(rcl_idx, values[8]);
						} catch (Exception e) {}
						try {
							TV6_y.setText(values[1]);
						} catch (Exception e) {}
					}
					// A nonzero level is written back rounded to keta places with marume_kata.
					if (suijun != 0.0) {
						try {
							BigDecimal bigD = new BigDecimal(suijun);
							etSuijyun.setText(String.valueOf(bigD.setScale(keta, marume_kata).doubleValue()));
						} catch (Exception e) {}
					}
				}
				// Clearing both targets keeps the common copy below from running for FLG 6 and for
				// unknown FLG values.
				tvY = null;
				tvX = null;
			}
			// Common copy: values[0] to x and values[1] to y. The listener is only called when
			// Common.check_double accepts both strings, and it receives -1 as the id.
			if (tvX != null && tvY != null && msg.obj instanceof String) {
				String[] values = msg.obj.toString().split(",");
				if (values.length > 0) {
					tvX.setText(values[0]);
				}
				if (values.length > 1) {
					tvY.setText(values[1]);
				}
				if (values.length >= 2 && selectPointListener != null) {
					String wk_x = values[0];
					String wk_y = values[1];
					if (Common.check_double(wk_x) && Common.check_double(wk_y)) {
						selectPointListener.onSelectPoint(-1, Double.parseDouble(wk_x), Double.parseDouble(wk_y));
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads GenbaID into both genba and genbaId, then the rounding text and digit count that the
	 * handler uses.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int temp_genba = (Integer) get_pref("GenbaID", 0);
		this.genba = temp_genba;
		this.genbaId = this.genba;

		String wk_marume = (String) get_pref("GenbaMarume", "四捨五入");
		marume = wk_marume;

		int  wk_keta = (Integer) get_pref("GenbaMarumeNum", 3);
		this.keta=wk_keta;

		// 切り上げ maps to CEILING and 切り捨て to FLOOR; any other text uses HALF_UP. CEILING rounds
		// toward positive infinity, so -1.2345 at three places becomes -1.234.
		if (marume.equals("切り上げ")) {
			this.marume_kata = RoundingMode.CEILING;
		} else if(marume.equals("切り捨て")) {
			this.marume_kata = RoundingMode.FLOOR ;
		} else {
			this.marume_kata = RoundingMode.HALF_UP;
		}
		// A negative digit count falls back to 3 places.
		if (keta < 0 ) {
			keta = 3;
		}
	}

	/**
	 * Kanmuri name that Oudan_get_zahyou passes to get_zahyou_id. It is set from the list choice
	 * for BP. and EP., and otherwise from the text before the first dot of the chosen entry.
	 */
	private String mSelectedKanmuri;

	/**
	 * Menu ids 1 to 6 set FLG to 0 to 5, and 999 opens HelpActivity and returns at once; any other
	 * id keeps the previous FLG. The method then reloads the kanmuri list, shows an error when it
	 * is empty, and otherwise opens the kanmuri list or the remembered kanmuri's point list.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		ad = new AlertDialog.Builder(this);
		// ad is built before the super call so it exists for the error paths reached later.
		super.onMenuItemSelected(featureId, item);
		switch(item.getItemId()) {
		case 1:
			FLG = 0;
			break;
		case 2:
			FLG = 1;
			break;
		case 3:
			FLG = 2;
			break;
		case 4:
			FLG = 3;
			break;
		case 5:
			FLG = 4;
			break;
		case 6:
			FLG = 5;
			break;
		case 999: // ヘルプ画面の表示
			Intent donya = new Intent(this, HelpActivity.class);  //起動したい画面のactivityを指定
			startActivity(donya);
			return true;
		}


		zahyou = cm.get_kanmuri_list(getApplicationContext(),genba);

		// Stops with an error dialog and returns false when the genba has no kanmuri.
		if(zahyou.isEmpty()) {
			ad.setTitle("エラー");
			ad.setMessage("登録されている座標がありません");
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
			return false;
		}

		// A remembered kanmuri skips the kanmuri list and goes straight to its points.
		if(yobidasi_kanmuri == "") {
			Dialog1_1();
		}
		else {
			Dialog2(yobidasi_kanmuri);
		}
		return true;
	}

	/**
	 * Same flow as onMenuItemSelected for on-screen buttons, without the super call, and with id 7
	 * selecting planned-value mode (FLG 6).
	 */
	public boolean onSelectBtnClick(int menuId) {
		ad = new AlertDialog.Builder(this);

		switch (menuId) {
		case 1:
			FLG = 0;
			break;
		case 2:
			FLG = 1;
			break;
		case 3:
			FLG = 2;
			break;
		case 4:
			FLG = 3;
			break;
		case 5:
			FLG = 4;
			break;
		case 6:
			FLG = 5;
			break;
		case 7:
			FLG = 6;
			break;
		case 999: // ヘルプ画面の表示
			Intent donya = new Intent(this, HelpActivity.class); // 起動したい画面のactivityを指定
			startActivity(donya);
			return true;
		}

		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

		if (zahyou.isEmpty()) {
			ad.setTitle("エラー");
			ad.setMessage("登録されている座標がありません");
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
			return false;
		}

		if (yobidasi_kanmuri == "") {
			Dialog1_1();
		} else {
			Dialog2(yobidasi_kanmuri);
		}
		return true;
	}

	/**
	 * Turns key/value pairs into a map for the list adapters; a repeated key keeps its last value.
	 */
	private Map<String, String> getMapData(String[][] data) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < data.length; i++) {
			map.put(data[i][0], data[i][1]);
		}
		return map;
	}



	/**
	 * Filled by KanmuriDao.read2 in Dialog1_1 and Oudan_showSelectKanmuriDialog.
	 */
	protected ArrayList<KanmuriData> kanmuriDataList = null;
	/**
	 * One id/name/display map per shown kanmuri row. The click handlers index it by list position,
	 * so it must match the adapter rows one to one.
	 */
	protected ArrayList<HashMap<String, String>> listItems = null;
	/**
	 * Loads the genba's kanmuri list, shows it as a single-choice list, and on selection bumps the
	 * kanmuri's reference count, remembers its name, resets point_idx and opens Dialog2.
	 */
	public void Dialog1_1() {
		clsSQLite gencls = new clsSQLite(
				this,"SOKURYOU.db",1);
		try{
			// DB接続
			gencls.DBOpen();
			// Clears the side so Dialog2 and custom_get_point_list start without one.
			yobidasi_RCL = "";

			String where = "";
			String orderby = "";

			// Orders kanmuri into fixed buckets: No., T., BM., then init_flg 0, then non-route
			// names other than IP., then IP., then the rest. Within a bucket, names with more
			// m_rosen_info rows come first. LIKE without wildcards compares the whole name.
			orderby +=
					//よく使用する量の多い冠名上から
					" ORDER BY " +
							" (CASE " +
							"\tWHEN kanmuri_name LIKE 'No.' THEN 0 " +
							" WHEN kanmuri_name LIKE 'T.' THEN 1 " +
							" WHEN kanmuri_name LIKE 'BM.' THEN 2 " +
							" WHEN init_flg = 0 THEN 3 " +
							" WHEN init_flg = 1 and rosen_flg = 0 and kanmuri_name NOT LIKE 'IP.' THEN 4 " +
							" WHEN kanmuri_name LIKE 'IP.' THEN 5 " +
							" ELSE 6 " +
							"END ) asc " +
							", " +
							"(SELECT COUNT(*) " +
							" FROM m_rosen_info where genba_id = m_kanmuri.genba_id and kanmuri_id = m_kanmuri.kanmuri_id) " +
							" desc ";
			// In bench mode only kanmuri with rosen_flg 0 are read.
			if(this.benchFLG == 1){
				where = " AND rosen_flg = 0 ";
			}
			kanmuriDataList = new ArrayList<KanmuriData>();
			KanmuriDao.read2(gencls, kanmuriDataList, genba, where+orderby, 0);
		}catch(Exception e){
			e.printStackTrace();

			// A load failure shows the message, and its OK button finishes the activity; the
			// return skips building the list, while finally still closes the connection.
			new AlertDialog.Builder(Zahyou_yobidasi4.this)
			.setTitle("エラー")
			.setMessage(e.toString())
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}})
				.create()
				.show();
			return;
		}finally{
			if(gencls != null){
				gencls.DBclose();
			}
		}


		// リストアイテムの作成
		listItems = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> item = null;
		for(KanmuriData data : kanmuriDataList){
			item = new HashMap<String,String>();
			item.put("id", String.valueOf(data.getKanmuriId()));
			item.put("name", String.valueOf(data.getKanmuriName()));
			// Display text is the name, followed by four spaces and the chushaku when that is not
			// null.
			String title = data.getKanmuriName();
			if(data.getChushaku() != null){
				title = title + "    " + data.getChushaku();
			}
			item.put("display", title);
			listItems.add(item);
		}

		SimpleAdapter itemsAdapter = new SimpleAdapter (
				Zahyou_yobidasi4.this,
				listItems,
				android.R.layout.select_dialog_singlechoice,
				new String[]{"display"},
				new int[]{android.R.id.text1});


		new AlertDialog.Builder(Zahyou_yobidasi4.this)
		.setTitle("冠名選択")
		.setSingleChoiceItems(itemsAdapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens a new connection for each click, because the one used for loading was
				// closed in the finally block above.
				clsSQLite cls = new clsSQLite(
						Zahyou_yobidasi4.this,"SOKURYOU.db",1);
				try{
					cls.DBOpen();
					int id = Integer.parseInt(listItems.get(which).get("id"));
					KanmuriDao.incrementSanshoCount(cls, genba, id);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					cls.DBclose();
				}

				yobidasi_kanmuri = listItems.get(which).get("name");
				kanmuri_idx = which;
				point_idx = 0; // 冠名を選択したらポイント選択に飛ぶ
				// Both branches open Dialog2; BP. and EP. also clear the remembered point.
				if(yobidasi_kanmuri.equals("BP.") || yobidasi_kanmuri.equals("EP.")){
					yobidasi_point = "";
				    Dialog2(yobidasi_kanmuri);
				}else {
					Dialog2(yobidasi_kanmuri);
				}
				// The kanmuri list is cancelled only after Dialog2 has been built and shown.
				dialog.cancel();
			}
		})
		.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		})
		.create()
		.show();
	}

	/**
	 * Point entries of the list now shown; the jump search matches against List2, and Dialog2
	 * rebuilds it with the same query, so found indices line up while the data is unchanged.
	 */
	protected ArrayList<String> List2 = new ArrayList<String>();
	protected ArrayList<String> List3 = new ArrayList<String>();
	/**
	 * Builds the point list for a kanmuri with custom_get_point_list type 2 and picks the adapter
	 * from get_kanmuri_flg. Flag 1 uses MySimpleAdapter rows that report back through the handler;
	 * any other value uses a plain single-choice list. A choice strips the kanmuri prefix, looks
	 * up the sides, then runs get_zahyou or opens Dialog3.
	 */
	public void Dialog2(String kanmuri) {

		try {
			// custom_get_point_list chooses its SQL by whether yobidasi_RCL is empty, so clearing
			// it here selects the simpler query.
			yobidasi_RCL = "";
			List2 = custom_get_point_list(getApplicationContext(),genba,kanmuri,"",2);
		} catch(Exception e) {
			ad.setTitle("エラー");
			ad.setMessage(
					e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
			return;
		}

		// ポイントデフォルト表示
		String[] point_list = List2.toArray(new String[0]);
		final String[] point_list2 = point_list;


		Integer wk_num = 0;
		clsSQLite gencls = new clsSQLite(
				this,"SOKURYOU.db",1);
		try{
			gencls.DBOpen();
			// A database failure here returns without showing any dialog.
			wk_num = cm.get_kanmuri_flg(gencls.GetDataBase(), genba, kanmuri);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}finally{
			if(gencls != null){
				gencls.DBclose();
			}

		}


		SimpleAdapter sAdapter;
		if(wk_num == 1) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			// Indexes the three ary_custum_list_* lists by the List2 position;
			// custom_get_point_list fills all four in step, so the sizes match.
			for (int i = 0; i < point_list2.length; i++) {

				list.add(getMapData(new String[][]{
						{"txtkanmuriname", ary_custum_list_zahyou.get(i)},
						{"txtpointname", ary_custum_list_point.get(i) + "\n " + ary_custum_list_memo.get(i)},
						{"memo", "\n " + ary_custum_list_memo.get(i)},
				}));
			}

			// FLG, the side, benchFLG and the handler are passed so each custom row can post its
			// own selection to the handler.
			sAdapter = new MySimpleAdapter(
					this,
					list,
					R.layout.custom_list,
					new String[]{"txtkanmuriname", "txtpointname"},
					new int[]{R.id.txtkanmuriname, R.id.txtpointname},
					this, genba, FLG, yobidasi_RCL, this.benchFLG, this.handler //平面用の引数を追加
			);
			// The custom list preselects the index last reported by a row or set by a jump on No.
			point_idx = point_idx_no;
		}else {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < point_list2.length; i++) {
				list.add(getMapData(new String[][]{
						{"txtkanmuriname", ary_custum_list_zahyou.get(i)+ary_custum_list_point.get(i)+" "+ary_custum_list_memo.get(i)},
						{"txtpointname", ary_custum_list_point.get(i) + "\n " + ary_custum_list_memo.get(i)},
						{"memo", "\n " + ary_custum_list_memo.get(i)},
				}));
			}

			sAdapter = new SimpleAdapter(
					this,
					list,
					android.R.layout.select_dialog_singlechoice,
					new String[]{"txtkanmuriname"},
					new int[]{android.R.id.text1});
		}

		ad2 = new AlertDialog.Builder(Zahyou_yobidasi4.this);

		ad2.setTitle("ポイント名選択");

		// Opens with point_idx selected, so reopening after a jump lands on the matched row.
		ad2.setSingleChoiceItems(sAdapter, point_idx, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// 冠名を除いたポイント名を取得
				String[] wk_kanmuri_name = point_list2[which].split("\\.");

				// Drops the kanmuri prefix by splitting on dots, skipping the first piece and
				// rejoining the rest. For example, "No.12.5" becomes "12.5." and then "12.5" once
				// the trailing dot goes. "BP." splits to just "BP", so the point becomes "". For
				// 直接入力 the whole entry is kept as the point.
				if(!yobidasi_kanmuri.equals("直接入力")){
					String txtkanmuriname="";
					int loopIdx = 0;
					for (String item : wk_kanmuri_name) {
						if(loopIdx > 0){
							txtkanmuriname = txtkanmuriname + item+".";
						}
						loopIdx++;
					}

					// ポイント名（末尾の"."を除く）
					yobidasi_point = txtkanmuriname.substring(0,
							txtkanmuriname.equals("") ? 0:
							txtkanmuriname.length()-1);
				}else{
					yobidasi_point = point_list2[which];
				}


				// ポイントデフォルト表示
				point_idx = which;
				dialog.cancel();

				// Sides registered for the chosen point; "空欄" stands for a blank side.
				ArrayList<String> rclList = cm.get_RCL_list(getApplicationContext(),genba,yobidasi_kanmuri,yobidasi_point);
				// In keisan mode the first side is used without asking, and the coordinate is
				// fetched at once.
				if(keisanFLG == 1){
					yobidasi_RCL = rclList.get(0).equals("空欄") ? "":rclList.get(0);
					get_zahyou(FLG);
				}else if (rclList.size() == 1) {
					// ポイントの右中左の表示がひとつのみの場合、右中左を選択しない
					yobidasi_RCL = rclList.get(0).equals("空欄") ? "":rclList.get(0);

					// With a single side the fetch runs right away for FLG 0 to 5 (FLG 1 only when
					// chkFLG is 0) or when shoriFLG is 1. Otherwise the dialog just closes.
					if(
						FLG == 0 // 受点
						|| (FLG == 1 && chkFLG == 0) //直基
						|| FLG == 2 // 仰点
						|| FLG == 3 // 本点
						|| FLG == 4 // 変化点
						|| FLG == 5 // 任意点
						|| shoriFLG == 1
					){
						dialog.cancel();
						get_zahyou(FLG);
					}
				}else {
					// 右左中選択
					dialog.cancel();
					// Several sides: the user picks one in Dialog3, which then runs get_zahyou.
					Dialog3();
				}
			}
		});


		// Goes back to the kanmuri list.
		ad2.setNegativeButton("冠名選択へ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Dialog1_1();
			}
		});

		// ジャンプ
		ad2.setPositiveButton("ジャンプ", new DialogInterface.OnClickListener() {
			// Opens the search dialog, which reopens Dialog2 at the matching row.
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog_jump();
			}
		});


		// Kept so the handler can dismiss this list when a custom row is tapped.
		ad2_instance = ad2.create();
		ad2_instance.show();
	}

	/**
	 * Lists the sides of the current kanmuri and point with the first preselected. A choice stores
	 * it in yobidasi_RCL, with 空欄 meaning blank, and runs get_zahyou under the same FLG rule as
	 * Dialog2. 戻る returns to the point list through Dialog2_1.
	 */
	public void Dialog3() {
		yobidasi_RCL = "";
		AlertDialog.Builder select_RCL = new AlertDialog.Builder(Zahyou_yobidasi4.this);
		select_RCL.setTitle("右左中選択");
		// This local List3 hides the field of the same name, so the field is not changed here.
		List<String>List3 = new ArrayList<String>();
		String[] point_list;
		try {
			List3 = cm.get_RCL_list(getApplicationContext(),genba,yobidasi_kanmuri,yobidasi_point);
			point_list = List3.toArray(new String[0]);
			final String[] point_list2 = point_list;

			select_RCL.setSingleChoiceItems(point_list, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (point_list2[which]=="空欄") {
						yobidasi_RCL = "";
					} else {
						yobidasi_RCL =  point_list2[which];
					}
					// 受点・直基・仰点・本点などは、警告を出さずに即計算する。
					if(
							FLG == 0 // 受点
							|| (FLG == 1 && chkFLG == 0) //直基
							|| FLG == 2 // 仰点
							|| FLG == 3 // 本点
							|| FLG == 4 // 変化点
							|| FLG == 5 // 任意点
							|| shoriFLG == 1
					){
						dialog.cancel();
						get_zahyou(FLG);
					}
				}
			});
		} catch(Exception e){
			// If get_RCL_list fails, the same builder is turned into an error dialog and the
			// method returns.
			select_RCL.setTitle("エラー");
			select_RCL.setMessage(
					e.toString());
			select_RCL.setPositiveButton("OK", null);
			select_RCL.create();
			select_RCL.show();
			return;
		}
		select_RCL.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Dialog2_1(yobidasi_kanmuri);
			}
		});
		select_RCL.create().show();

	}

	/**
	 * Shows the points as plain strings from a type 1 list, where points differing only after "+"
	 * appear once. A choice stores the bare point name and point_idx, then reopens Dialog2 for the
	 * same kanmuri.
	 */
	public void Dialog2_1(String kanmuri) {

		// Clears the point so nothing from the previous choice is used until a new row is picked.
		yobidasi_point = "";


		ad2 = new AlertDialog.Builder(Zahyou_yobidasi4.this);
		ad2.setTitle("ポイント名選択");


		// ポイントデフォルト表示
		try {
			// Type 1 collapses adjacent rows whose names share the part before "+".
			List2 = custom_get_point_list(getApplicationContext(),genba,kanmuri,"",1);
		} catch(Exception e) {
			ad.setTitle("エラー");
			ad.setMessage(
					e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
			return;
		}
		String[] point_list = List2.toArray(new String[0]);
		final String[] point_list2 = point_list;

		ad2.setSingleChoiceItems(point_list, point_idx, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// 冠名を除いたポイント名を取得
				String[] wk_kanmuri_name = point_list2[which].split("\\.");

				if(!yobidasi_kanmuri.equals("直接入力")){
					String txtkanmuriname="";
					int loopIdx = 0;
					for (String item : wk_kanmuri_name) {
						if(loopIdx > 0){
							txtkanmuriname = txtkanmuriname + item+".";
						}
						loopIdx++;
					}

					// ポイント名（末尾の"."を除く）
					yobidasi_point = txtkanmuriname.substring(0,
							txtkanmuriname.equals("") ? 0:
							txtkanmuriname.length()-1);
				}else{
					yobidasi_point = point_list2[which];
				}


				// "+"以降を抜く
				String[] spcl = yobidasi_point.split("\\+", 0);
				yobidasi_point = spcl[0];

				point_idx = which;

				dialog.cancel();
				// Reopens Dialog2, which rebuilds List2 with the type 2 query.
				Dialog2(yobidasi_kanmuri);

			}



		});
		ad2.setNegativeButton("冠名選択へ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Dialog1_1();
			}
		});
		// ジャンプ
		ad2.setPositiveButton("ジャンプ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog_jump();
			}
		});

		ad2.create();
		ad2.show();

	}

	// 計算フラグ
	public int keisanFLG=0, benchFLG=0;
	/**
	 * Fetches the chosen point. It resolves zahyou_id from kanmuri, point and side, then reads
	 * d_zahyou joined with m_kanmuri, with columns 1 kanmuri, 2 point, 3 distance, 4 x, 5 y, 6
	 * side, 7 center distance, 8 planned height and 9 memo. With shoriFLG 0 it fills the pair
	 * chosen by flg; otherwise it runs the planned-value calculation.
	 */
	public void get_zahyou(final int flg) {
 		SQLite sq = new SQLite(getApplicationContext(), "SOKURYOU.db", 1);
 		SQLiteDatabase db;
 		//DB接続
 		try {
 			 // If the database cannot be opened, a toast is shown and nothing is fetched.
 			 db = sq.getWritableDatabase();
 		 }  catch (SQLiteException e) {
 			Toast.makeText(this, "エラーです\n"+e.toString(), Toast.LENGTH_LONG).show();
 			return;
 		 }
 		// The zahyou_id filter narrows the query to the chosen row, and the point name filter is
 		// added when a point is known.
 		int zahyou_id= cm.get_zahyou_id(db,genba,yobidasi_kanmuri,yobidasi_point,yobidasi_RCL);

 		//計画値取得
 		String cmd = "SELECT a.genba_id,b.kanmuri_name, a.point_name,a.tuika_kyori,a.x_zahyou,a.y_zahyou," +
 				"a.rcl,a.kyori,a.takasa,a.memo," +
				"a.sort1,a.sort2,a.point_memo,a.kyokusen_flg,a.zahyou_type" +
 				" FROM d_zahyou AS a" +
 				" INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id" +
 				" WHERE a.genba_id = '" + genba + "'" +
 				" AND a.zahyou_id = '"+ zahyou_id +"' ";


 		if(!yobidasi_point.equals("")){
 			cmd += "AND a.point_name = '" + Common.sanitize(yobidasi_point) + "' ";
 		}

 		// GROUP BY genba and kanmuri leaves at most one row per kanmuri.
 		cmd += "GROUP BY a.genba_id, a.kanmuri_id " +
 				"ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ";

		String[] selectionArgs_head = {};
 		//SQL発行
 		Cursor c = db.rawQuery(cmd, selectionArgs_head);
 		boolean rec = c.moveToFirst();

 		try{

 			//計画値の場合レコードが存在しないと警告
			if(this.keisanFLG == 1 && !rec){
					AlertDialog.Builder select_RCL = new AlertDialog.Builder(Zahyou_yobidasi4.this);
					select_RCL.setTitle("エラー");
					select_RCL.setMessage("センター座標が登録されてません");
					select_RCL.setPositiveButton("OK", null);
					select_RCL.create().show();
				return;
			}

 			//以下レコード取得
 			while(rec) {

 				// Plain pick: coordinates go straight into a TV pair.
 				if(shoriFLG == 0) {
 					//右左中を選択しない場合もある
 					if(yobidasi_RCL.equals("") || yobidasi_RCL.equals("右") || yobidasi_RCL.equals("中") || yobidasi_RCL.equals("左")){

						// Bench mode writes the planned height into TV1_x and kanmuri plus point
						// into TV2_x instead of coordinates.
						if(this.benchFLG == 1){
							this.TV1_x.setText(c.getString(8));
							if(this.TV2_x != null){
								this.TV2_x.setText(c.getString(1)+c.getString(2));
							}
						} else if(flg==0) {
							TV1_x.setText(c.getString(4));
							TV1_y.setText(c.getString(5));
						} else if(flg==1) {
							TV2_x.setText(c.getString(4));
							TV2_y.setText(c.getString(5));
						} else if(flg==2) {
							TV3_x.setText(c.getString(4));
							TV3_y.setText(c.getString(5));
						} else if(flg==3) {
							TV4_x.setText(c.getString(4));
							TV4_y.setText(c.getString(5));
						} else if(flg==4) {
							TV5_x.setText(c.getString(4));
							TV5_y.setText(c.getString(5));
						} else if(flg==5) {
							TV6_x.setText(c.getString(4));
							TV6_y.setText(c.getString(5));
						}

						//ポイント選択の通知
						if(this.selectPointListener!=null) {
							// The listener gets the real zahyou_id, but only when both coordinate
							// strings pass Common.check_double.
							final String wk_x = c.getString(4);
							final String wk_y = c.getString(5);
							if(Common.check_double(wk_x) && Common.check_double(wk_y)) {
								this.selectPointListener.onSelectPoint(zahyou_id,Double.parseDouble(wk_x),Double.parseDouble(wk_y));
							}
						}

					}else{

						// Any other side value asks for confirmation first. x and y are captured
						// as finals because the cursor is closed in finally before the user
						// answers.
						final String x = c.getString(4);
						final String y = c.getString(5);

						try {
							// TV6_y receives the point name before the prompt; when TV6_y is null,
							// the exception is swallowed.
							TV6_y.setText(c.getString(2));
						} catch (Exception e) {}

						new AlertDialog.Builder(Zahyou_yobidasi4.this)
						.setTitle("確認")
						.setMessage(
								"冠名:" + c.getString(1) + "\n" +
										"ポイント名:" + c.getString(2) + "\n" +
										"追加距離:" + c.getString(3) + "\n" + 
										"X座標:" + c.getString(4) + "\n" + 
										"Y座標:" + c.getString(5) + "\n" + 
										"右中左:" + c.getString(6) + "\n" + 
										"センターまでの距離:" + c.getString(7) + "\n" + 
										"計画高:" + c.getString(8) + "\n" + 
										"メモ:" + c.getString(9) + "\n" +
										"使用しますか？"
						)
						.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(flg==0) {
									TV1_x.setText(x);
									TV1_y.setText(y);
								} else if(flg==1) {
									TV2_x.setText(x);
									TV2_y.setText(y);
								} else if(flg==2) {
									TV3_x.setText(x);
									TV3_y.setText(y);
								} else if(flg==3) {
									TV4_x.setText(x);
									TV4_y.setText(y);
								} else if(flg==4) {
									TV5_x.setText(x);
									TV5_y.setText(y);
								} else if(flg==5) {
									TV6_x.setText(x);
									TV6_y.setText(y);
								}
							}
						})
						.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Dialog3();
							}
						})
						.create()
						.show();

						// Stops after the first such row; いいえ reopens Dialog3 so another side can
						// be chosen.
						return;
					}


 				}
 				else {
 					//計画値処理

 					//計画高が無い行は読み飛ばす
 					if(c.getString(8).equals("")){
 						// Rows with an empty planned height are skipped.
 						rec = c.moveToNext();
 						continue;
 					}

	 	 	 		//平面図からの呼び出しの場合
	 	 	 		if(this.benchFLG == 1){
						// From the plan view, the first row with a height fills the bench fields,
						// and the method stops there.
						this.TV1_x.setText(c.getString(8));
						//ポイント情報をセット
						if(this.TV2_x != null){
							this.TV2_x.setText(c.getString(1)+c.getString(2));
						}
						return;
					}

 					// suijun only decides whether the level is written back; the subtraction below
 					// uses suijyun.
 					double suijun = 0;
 					double p1 = 0;

 					String tempp1 = "0.0";

	 	 	 		//画面にセットした直接入力の水準値を取得
					try {
						suijun = Double.parseDouble(etSuijyun.getText().toString());

	 	 	 		} catch (Exception e) {
	 	 	 			//水準値が取得できない場合もあり
	 	 	 		}


					//画面にあるベンチ高を取得
	 	 	 		try {
	 	 	 			// A missing or non-numeric bench height counts as 0.
	 	 	 			if(TV1_x.getText() != null)
	 	 	 				p1 = Double.parseDouble(TV1_x.getText().toString());

	 	 	 		} catch (Exception e) {
	 	 	 			//ベンチがない場合もあり
	 	 	 			p1 = 0.0;
	 	 	 		}


	 	 	 		try {
	 	 	 			// Label is kanmuri plus point, then a space and the side, such as "No.5
	 	 	 			// 右".
	 	 	 			TV1_y.setText(c.getString(1).toString() + c.getString(2).toString()+" "+c.getString(6).toString());
	 	 	 		} catch (Exception e){}
	 	 	 		try {
	 	 	 			TV2_x.setText(c.getString(8));
	 	 	 		} catch (Exception e){}


		 	 	 	double suijyun = 0;
				 		try {
							if(etSuijyun.getText() != null)
								suijyun = Double.parseDouble(etSuijyun.getText().toString());
				 		} catch (Exception e) {
			 		 		//水準値が取得できない場合もあり
			 		 		suijyun = 0.0;
				 		}

			 		// For example, bench 10.5 minus level 1.25 gives 9.25. This path always rounds
			 		// to 3 places with HALF_UP, while the handler uses keta and marume_kata.
			 		double p3 = p1 - suijyun;

				 	//ベンチ高を差し引いた値を高さのところへ
			 		BigDecimal bigD3=new BigDecimal(p3);
			 		try
			 		{
			 			tempp1 = String.valueOf(bigD3.setScale(3,RoundingMode.HALF_UP).doubleValue());
			 			TV2_y.setText(tempp1);

			 		}
			 		catch(Exception e)
			 		{
			 		}

			 		//計画高との差
			 		try
			 		{
			 			// Planned height 8.75 against 9.25 gives 0.5, which is shown in TV3_x.
			 			double p5 = p3 - Double.parseDouble(c.getString(8));
			 			BigDecimal bigD=new BigDecimal(p5);
			 			tempp1 = String.valueOf(bigD.setScale(3,RoundingMode.HALF_UP).doubleValue());
			 			TV3_x.setText(tempp1);
			 		}
			 		catch(Exception e)
			 		{
			 		}


			 		//右左中がない場合もある対応
			 		if(yobidasi_RCL.equals("") || yobidasi_RCL.equals("右") || yobidasi_RCL.equals("中") || yobidasi_RCL.equals("左")){
			 			// Same label rule as the handler, such as "No.5-右"; et2 gets the planned
			 			// height.
			 			if(et != null){
			 				et.setText((c.getString(1).equals("直接入力") ? "":c.getString(1)) + c.getString(2)+(c.getString(6).equals("") ? "" : "-"+c.getString(6)));
			 			}

			 			if(et2 != null){
			 				et2.setText(c.getString(8));
			 			}

		 				//ROWを展開
		 				for(int  i = 0; i <= rcl_idx; i++) {
		 					// Pads every list to rcl_idx, as the handler does, so the set calls
		 					// below stay in range.
		 					if(ary_kanmuri_name.size() <= i){
		 						ary_kanmuri_name.add("");
		 					}
		 					if(ary_point_name.size() <= i){
		 						ary_point_name.add("");
		 					}
		 					if(ary_tuikakyori.size() <= i){
		 						ary_tuikakyori.add("");
		 					}
		 					if(ary_Xzahyou.size() <= i){
		 						ary_Xzahyou.add("");
		 					}
		 					if(ary_Yzahyou.size() <= i){
		 						ary_Yzahyou.add("");
		 					}
		 					if(rcl.size() <= i){
		 						rcl.add("");
		 					}
		 					if(ary_center_kyori.size() <= i){
		 						ary_center_kyori.add("");
		 					}
		 					if(ary_keikakudaka.size() <= i){
		 						ary_keikakudaka.add("");
		 					}
		 					if(ary_memo.size() <= i){
		 						ary_memo.add("");
		 					}
						}

				 		// Stores all nine columns, including the memo, at rcl_idx.
				 		ary_kanmuri_name.set(rcl_idx, c.getString(1));
						ary_point_name.set(rcl_idx, c.getString(2));
						ary_tuikakyori.set(rcl_idx, c.getString(3));
						ary_Xzahyou.set(rcl_idx, c.getString(4));
						ary_Yzahyou.set(rcl_idx, c.getString(5));
						rcl.set(rcl_idx, c.getString(6));
						ary_center_kyori.set(rcl_idx, c.getString(7));
						ary_keikakudaka.set(rcl_idx, c.getString(8));
						ary_memo.set(rcl_idx, c.getString(9));

				 		try{
				 			// In this branch TV6_y gets the kanmuri name; the confirmation branch
				 			// below writes the point name instead.
				 			TV6_y.setText(c.getString(1));	// 地下管用
				 		}
				 		catch(Exception e)
				 		{
				 		}

				 		// A nonzero level is written back rounded to 3 places.
				 		if(suijun != 0.0){
				 			try {
				 				BigDecimal bigD=new BigDecimal(suijun);
				 				etSuijyun.setText(String.valueOf(bigD.setScale(3,RoundingMode.HALF_UP).doubleValue()));
				 			} catch (Exception e) {}
				 		}

				 		sui_keisan_flg = 0;
			 		}
			 		else
			 		{
			 			// The values are copied to finals because the cursor is closed in finally
			 			// before the user presses はい.
			 			final String fet1	= (c.getString(1).equals("直接入力") ? "":c.getString(1)) + c.getString(2)+(c.getString(6).equals("") ? "" : "-"+c.getString(6));
			 			final String fet2	= c.getString(8);
			    		final String frcl_idx2 = c.getString(6);
					    final String ftmp_kanmuri_name = c.getString(1);
						final String ftmp_point_name = c.getString(2);
						final String ftmp_tuikakyori = c.getString(3);
						final String ftmp_Xzahyou = c.getString(4);
						final String ftmp_Yzahyou = c.getString(5);
						final String ftmp_center_kyori = c.getString(7);
						final String ftmp_keikakudaka = c.getString(8);
						final String ftmp_memo = c.getString(9);

			 			try
				 		{
				 			// The point name is shown before the prompt; a null TV6_y is ignored.
				 			TV6_y.setText(c.getString(2));	// 地下管用
				 		}
				 		catch(Exception e)
				 		{
				 		}

						AlertDialog.Builder yAlertDialogBuilder = new AlertDialog.Builder(this);
						yAlertDialogBuilder.setTitle("確認");
						yAlertDialogBuilder.setMessage(
								"冠名:" + c.getString(1) + "\n" +
								"ポイント名:" + c.getString(2) + "\n" +
								"追加距離:" + c.getString(3) + "\n" + 
								"X座標:" + c.getString(4) + "\n" + 
								"Y座標:" + c.getString(5) + "\n" + 
								"右中左:" + c.getString(6) + "\n" + 
								"センターまでの距離:" + c.getString(7) + "\n" + 
								"計画高:" + c.getString(8) + "\n" + 
								"メモ:" + c.getString(9) + "\n" +
								"使用しますか？"
							);

					    yAlertDialogBuilder.setPositiveButton(
					      "はい",
					      new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog,int which) {

					        	// はい performs the same label, height and list writes as the direct
					        	// branch above.
					        	if(et != null){
					        		et.setText(fet1);
					        	}

					        	if(et2 != null){
					        		et2.setText(fet2);
					        	}

								//ROWを展開
				 				for(int  i = 0; i <= rcl_idx; i++) {
				 					if(ary_kanmuri_name.size() <= i){
				 						ary_kanmuri_name.add("");
				 					}
				 					if(ary_point_name.size() <= i){
				 						ary_point_name.add("");
				 					}
				 					if(ary_tuikakyori.size() <= i){
				 						ary_tuikakyori.add("");
				 					}
				 					if(ary_Xzahyou.size() <= i){
				 						ary_Xzahyou.add("");
				 					}
				 					if(ary_Yzahyou.size() <= i){
				 						ary_Yzahyou.add("");
				 					}
				 					if(rcl.size() <= i){
				 						rcl.add("");
				 					}
				 					if(ary_center_kyori.size() <= i){
				 						ary_center_kyori.add("");
				 					}
				 					if(ary_keikakudaka.size() <= i){
				 						ary_keikakudaka.add("");
				 					}
				 					if(ary_memo.size() <= i){
				 						ary_memo.add("");
				 					}
								}
				 				// The same nine fields as the direct branch are stored at rcl_idx.
				 				rcl.set(rcl_idx, frcl_idx2 );
						       	ary_kanmuri_name.set(rcl_idx, ftmp_kanmuri_name );
								ary_point_name.set(rcl_idx, ftmp_point_name );
								ary_tuikakyori.set(rcl_idx, ftmp_tuikakyori );
								ary_Xzahyou.set(rcl_idx, ftmp_Xzahyou );
								ary_Yzahyou.set(rcl_idx, ftmp_Yzahyou );
								ary_center_kyori.set(rcl_idx, ftmp_center_kyori );
								ary_keikakudaka.set(rcl_idx, ftmp_keikakudaka );
								ary_memo.set(rcl_idx, ftmp_memo );

		        				sui_keisan_flg = 0;
					        }
					      }
					    );

					    // AlertDialogの 中止 ボタンをクリックしたときの処理
					    yAlertDialogBuilder.setNegativeButton(
					      "いいえ",
					      new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog,int which) {
								// いいえ returns to the side choice.
								Dialog3();
					        }
					      }
					    );

					    // AlertDialogを作成して実行
					    yAlertDialogBuilder.create().show();

					    // Ends after the first row that needs confirmation.
					    return;
			 		}


 				}

 				// Advances to the next row only for the branches that did not return early.
 				rec = c.moveToNext();
 			}
 		}

 		catch(Exception e)
 		{
 			// Any other failure is shown as a toast, and finally still closes everything.
 			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
	 	}
 		finally {
     		// The cursor, database and helper are closed on every exit from the try block,
     		// including the early returns.
     		c.close();
     		db.close();
     		sq.close();
 		}
	}

	// このポイントは何番目かを取得する
	public Integer getMatchingIdx(List<String> List,String point) {
	 	// Compiles point as a regex and returns the index of the first entry whose lower-cased
	 	// text matches it completely, or 0 when nothing matches. A malformed pattern throws
	 	// PatternSyntaxException. For example, "^no\.12.*$" matches the entry "No.12".
	 	Integer wkIdx = 0;

		Pattern pt = Pattern.compile(point);
		for(int  i = 0; i <= List.size() -1; i++) {
			if(pt.matcher(List.get(i).toString().toLowerCase()).matches()) {
				wkIdx = i;
				break;
			}
		}
		return wkIdx;
	}

	//========================================================================
	// ジャンプ用ダイアログ
	//========================================================================
	public void dialog_jump(){

 	    //テキスト編集ビューを作成
 	    final EditText edittext = new EditText(this);
 	    edittext.setInputType(InputType.TYPE_CLASS_TEXT);  // 何も設定していないと全角入力になるのでこれで半角にする。

 	  	// Shows a text prompt whose OK builds a regex from the input, stores the found index in
 	  	// point_idx, and reopens Dialog2.
 	  	ad3 = new AlertDialog.Builder(this);
 	 			ad3.setView(edittext); // EditTextを設定する
 	 			ad3.setTitle("ジャンプ");
 	 			ad3.setMessage(
 	 				"入力した文字周辺にジャンプします。"+"\n"+"見つからない場合は一番上にジャンプします。"+"\n"+
 				"冠名は入力しないでください");


 	 			ad3.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

	 		 	// Input is trimmed, lower-cased to match the lower-cased list entries, and passed
	 		 	// through Common.convert before escaping.
	 		 	String txtpoint_name = edittext.getText().toString().trim().toLowerCase();
				txtpoint_name = Common.convert(txtpoint_name);

				//正規表現の特殊文字をエスケープ
				txtpoint_name = txtpoint_name.replaceAll("\\\\","\\\\\\\\");
				// Backslashes were escaped on the line before, so the backslashes these later
				// replacements add are not escaped a second time.
				txtpoint_name = txtpoint_name.replaceAll("\\*","\\\\*");
				txtpoint_name = txtpoint_name.replaceAll("\\+","\\\\+");
				txtpoint_name = txtpoint_name.replaceAll("\\.","\\\\.");
				txtpoint_name = txtpoint_name.replaceAll("\\?","\\\\?");
				txtpoint_name = txtpoint_name.replaceAll("\\{","\\\\{");
				txtpoint_name = txtpoint_name.replaceAll("\\}","\\\\}");
				txtpoint_name = txtpoint_name.replaceAll("\\(","\\\\(");
				txtpoint_name = txtpoint_name.replaceAll("\\)","\\\\)");
				txtpoint_name = txtpoint_name.replaceAll("\\[","\\\\[");
				txtpoint_name = txtpoint_name.replaceAll("\\]","\\\\]");
				txtpoint_name = txtpoint_name.replaceAll("\\^","\\\\^");
				// "$" is special in replacement text too, so the replacement needs an extra
				// escaped backslash to produce a literal "\$".
				txtpoint_name = txtpoint_name.replaceAll("\\$","\\\\\\$");
				txtpoint_name = txtpoint_name.replaceAll("\\-","\\\\-");
				txtpoint_name = txtpoint_name.replaceAll("\\|","\\\\|");

				// Empty input jumps to the top.
				if(txtpoint_name.equals("")){
					point_idx = 0;
				}else {
					// The No. list mixes route names, so the pattern accepts any of the bp, no,
					// ke, ka or ep prefixes followed by a dot. Input "12" matches "no.12" and
					// "no.12+5".
					if(yobidasi_kanmuri.equals("No.")) {

						point_idx = getMatchingIdx(
								List2,
								"^"+(yobidasi_kanmuri.equals("直接入力") ? "":"(bp|no|ke|ka|ep)\\.") + txtpoint_name + ".*$"+
								"||"+
								"^"+(yobidasi_kanmuri.equals("直接入力") ? "":"(bp|no|ke|ka|ep)\\.")  + txtpoint_name + "\\+.*$"
						);

					}else{
						// Other kanmuri use their own lower-cased name with dots escaped as the
						// prefix; for 直接入力 no prefix is used.
						point_idx = getMatchingIdx(
								List2,
								"^"+(yobidasi_kanmuri.equals("直接入力") ? "":yobidasi_kanmuri.toLowerCase()).replace(".", "\\.") + txtpoint_name + ".*$"+
								"||"+
								"^"+(yobidasi_kanmuri.equals("直接入力") ? "":yobidasi_kanmuri.toLowerCase()).replace(".", "\\.")  + txtpoint_name + "\\+.*$"
						);

					}
				}

				//ポイント都度変更
					if(yobidasi_kanmuri.equals("No.")){
						// Dialog2's custom-row path preselects from point_idx_no, so the No. jump
						// result is copied there too.
						point_idx_no=point_idx;
					}

	 	 	    	dialog.cancel();
	 	 	    	// Reopens the point list at the found row.
	 	 	    	Dialog2(yobidasi_kanmuri);

	 	 		}
	 	 	});
		 	// 「戻る」ボタンの処理
			ad3.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					// 戻る reopens the point list without moving the selection.
					Dialog2(yobidasi_kanmuri);
		 		}
			});
		ad3.create();
	 		ad3.show();
	}


	/**
	 * Runs the point query for a kanmuri, refills the three parallel ary_custum_list_* lists, and
	 * returns the display strings. type 1 drops a row whose name before "+" equals the one kept
	 * just before it; other types keep every row. If the database cannot be opened, it shows an
	 * error and returns an empty list.
	 */
	public ArrayList<String> custom_get_point_list(Context context,Integer genba,String kanmuri, String rcl, int type) {

		// This local builder hides the field ad, so its error dialog uses the passed context.
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ArrayList<String> List2 = new ArrayList<String>();
		SQLite sq = new SQLite(context, "SOKURYOU.db", 1);
		SQLiteDatabase db;

		//DB接続
		try {
			 db = sq.getWritableDatabase();
		 }  catch (SQLiteException e) {
				ad.setTitle("エラー");
				ad.setMessage(
						e.toString());
				ad.setPositiveButton("OK", null);
				ad.create();
				ad.show();
			return List2;
		 }

		// New list instances are made rather than cleared, so the lists Dialog2 reads next hold
		// only this query's rows.
		ary_custum_list_zahyou = new ArrayList<String>();
		ary_custum_list_point = new ArrayList<String>();
		ary_custum_list_memo = new ArrayList<String>();

		String wk_cmd ="";
		String[] selectionArgs_head = {};

		// No. lists every route point except IP., ordered by distance, where "* 1.0" forces a
		// numeric compare. Points at the same distance are ordered BP., BC., No., EC., EP. Memo
		// and type columns come from each point's 中 row, or "" when that row is missing.
		if(kanmuri.equals("No.")){

			wk_cmd +=	"SELECT b.kanmuri_name, a.point_name,   ifnull((SELECT c.memo\t\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo,   ifnull((SELECT c.kakufuku_type\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type,   ifnull((SELECT c.judan_type\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type,   ifnull((SELECT c.oudan_type\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type FROM d_zahyou a   INNER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + genba + " AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name ORDER BY a.tuika_kyori * 1.0,   (CASE     WHEN b.kanmuri_name LIKE 'BP.' THEN 0     WHEN b.kanmuri_name LIKE 'BC.' THEN 1     WHEN b.kanmuri_name LIKE 'No.' THEN 2     WHEN b.kanmuri_name LIKE 'EC.' THEN 3     WHEN b.kanmuri_name LIKE 'EP.' THEN 4     ELSE 2   END),   a.sort1, a.sort2, a.kanmuri_id, a.point_name ";
		}else{

				// Without a side, memo and types come from whichever row SQLite picks for each
				// group. The rcl argument is appended as raw SQL after the kanmuri condition.
				if(yobidasi_RCL.equals("")){
					wk_cmd +=	"SELECT b.kanmuri_name, a.point_name, a.memo, a.kakufuku_type, a.judan_type, a.oudan_type " +
								"FROM d_zahyou AS a " +
								"LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id " +
								"WHERE a.genba_id = "+genba+" AND b.kanmuri_name = ?  " + rcl + " "+
								"GROUP BY b.kanmuri_name, a.point_name " +
								"ORDER BY a.zahyou_id ";


				}else{

					// With a side chosen, only route kanmuri are listed, and memo and types are
					// taken from each point's 中 row.
					wk_cmd +=	"SELECT b.kanmuri_name, a.point_name,   ifnull((SELECT c.memo\t\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo,   ifnull((SELECT c.kakufuku_type\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type,   ifnull((SELECT c.judan_type\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type,   ifnull((SELECT c.oudan_type\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type FROM d_zahyou AS a   LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + genba + "   AND b.kanmuri_name = ?   AND b.rosen_flg = 1  " + rcl + " GROUP BY b.kanmuri_name, a.point_name ORDER BY a.zahyou_id ";
				}
				// The kanmuri name fills the single "?" placeholder; the No. query has none.
				selectionArgs_head = new String[]{kanmuri};

		}

		String cmd = wk_cmd;

		//SQL発行
		Cursor c = db.rawQuery(cmd, selectionArgs_head);
    	boolean rec = c.moveToFirst();


    	// 直前に追加したポイント名（type 1 のみ使用）
    	String get_bp_name = "";


		while(rec) {

			// Marks show which type columns are set: 4 adds 縦, 5 adds 横 and 3 adds 拡, each with a
			// leading space. Columns 4 and 3 set give " 縦 拡".
			String wk_markStatus = "";
			if(c.getString(4)!= null){
				if(!c.getString(4).equals("")){
					wk_markStatus = wk_markStatus + " " + "縦";
				}
			}
			if(c.getString(5)!= null){
				if(!c.getString(5).equals("")){
					wk_markStatus = wk_markStatus + " " + "横";
				}
			}
			if(c.getString(3)!= null){
				if(!c.getString(3).equals("")){
					wk_markStatus = wk_markStatus + " " + "拡";
				}
			}

			if(type == 1 ){
	    		// "12+5" and "12+10" both reduce to "12". Only the previous kept name is compared,
	    		// so a repeat that is not adjacent appears again.
	    		String pointName[] = c.getString(1).split("\\+", 0);
	    		String pointName2 = pointName[0];
				if(!pointName2.equals(get_bp_name)){
		    		// Direct-input rows put only the point name into List2 and real values into the
		    		// three parallel lists, so indices still line up.
		    		List2.add((c.getString(0).equals("直接入力") ? "":c.getString(0)) + pointName2);

		    		ary_custum_list_zahyou.add(c.getString(0));
		    		ary_custum_list_point.add(pointName2);
		    		ary_custum_list_memo.add(wk_markStatus + c.getString(2));
		    		get_bp_name = pointName2;
				}
			}else{
				// Other types keep every row, with the full point name.
				List2.add((c.getString(0).equals("直接入力") ? "":c.getString(0)) + c.getString(1));
	    		ary_custum_list_zahyou.add(c.getString(0));
	    		ary_custum_list_point.add(c.getString(1));
	    		ary_custum_list_memo.add(wk_markStatus + c.getString(2));
			}
			rec = c.moveToNext();
		}
		// DB切断
		c.close();
		// The cursor is closed first, then the database and the helper.
		db.close();
		// SQLite切断
		sq.close();


		return List2;
	}


	 	/**
	 	 * Uses the same ordering as Dialog1_1, but lists only kanmuri with rosen_flg 1 and uses
	 	 * genbaId. BP. and EP. skip the point list and run Oudan_get_zahyou with an empty point,
	 	 * then clear oudan_yobidasi_kanmuri so the next call starts from the list again. Other
	 	 * names open Oudan_Dialog2.
	 	 */
	 	public void Oudan_showSelectKanmuriDialog() {

			clsSQLite gencls = new clsSQLite(Zahyou_yobidasi4.this,"SOKURYOU.db",1);
			try {
				// DB接続
				gencls.DBOpen();
				String where = "";
				String orderby = "";
				orderby += " ORDER BY  (CASE "
						+ "\tWHEN kanmuri_name LIKE 'No.' THEN 0 "
						+ " WHEN kanmuri_name LIKE 'T.' THEN 1 "
						+ " WHEN kanmuri_name LIKE 'BM.' THEN 2 "
						+ " WHEN init_flg = 0 THEN 3 "
						+ " WHEN init_flg = 1 and rosen_flg = 0 and kanmuri_name NOT LIKE 'IP.' THEN 4 "
						+ " WHEN kanmuri_name LIKE 'IP.' THEN 5 "
						+ " ELSE 6 "
						+ "END ) asc "
						+ ", " + "(SELECT COUNT(*) "
						+ " FROM m_rosen_info where genba_id = m_kanmuri.genba_id and kanmuri_id = m_kanmuri.kanmuri_id) "
						+ " desc ";
				if(this.benchFLG == 1){
					where = " AND rosen_flg = 0 ";
				}
				kanmuriDataList = new ArrayList<KanmuriData>();
				KanmuriDao.read2(gencls, kanmuriDataList, genba, where+orderby, 0);
			} catch(Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(this)
					.setTitle("エラー")
					.setMessage(e.toString())
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(
								DialogInterface arg0, int arg1) {
							finish();

						}})
						.create()
						.show();
					// After an error dialog whose OK finishes the activity, nothing else is built.
					return;
			} finally {
				if(gencls != null) { gencls.DBclose(); }
			}
			// リストアイテムの作成
			listItems = new ArrayList<HashMap<String,String>>();
			HashMap<String,String> item = null;
			for(KanmuriData data : kanmuriDataList){
				//路線のある冠名のみ表示
				if(data.getRosenFlg() != 1) {
					continue;
				}
				item = new HashMap<String,String>();
				item.put("id", String.valueOf(data.getKanmuriId()));
				item.put("name", String.valueOf(data.getKanmuriName()));
				String title = data.getKanmuriName();
				if(data.getChushaku() != null){
					title = title + "    " + data.getChushaku();
				}
				item.put("display", title);
				listItems.add(item);
			}

			SimpleAdapter itemsAdapter = new SimpleAdapter (
					this,
					listItems,
					android.R.layout.select_dialog_singlechoice,
					new String[]{"display"},
					new int[]{android.R.id.text1});

			new AlertDialog.Builder(this)
			.setTitle("冠名選択")
			.setSingleChoiceItems(itemsAdapter, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clsSQLite cls = new clsSQLite(Zahyou_yobidasi4.this,"SOKURYOU.db",1);
					try{
						cls.DBOpen();
						int id = Integer.parseInt(listItems.get(which).get("id"));
						// The reference count is bumped for genbaId, the copy this path uses.
						KanmuriDao.incrementSanshoCount(cls, genbaId, id);
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						cls.DBclose();
					}
					oudan_yobidasi_kanmuri = listItems.get(which).get("name");
					kanmuri_idx = which;
					point_idx = 0; // 冠名を選択したらポイント選択に飛ぶ
					if(oudan_yobidasi_kanmuri.equals("BP.") || oudan_yobidasi_kanmuri.equals("EP.")){
						oudan_yobidasi_point = "";
						mSelectedKanmuri = oudan_yobidasi_kanmuri;
						Oudan_get_zahyou(FLG);
						// Cleared after the fetch, so BP. and EP. are never remembered.
						oudan_yobidasi_kanmuri = "";
					}else {
						Oudan_Dialog2(oudan_yobidasi_kanmuri);
					}
					dialog.cancel();
				}
			})
			.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.create()
			.show();
		}

		/**
		 * 冠名選択
		 */
		public void Oudan_Dialog1() {
			// FLG -1 matches none of the handler's branches, so a stray handler message writes
			// nothing. Any exception in opening the dialogs is swallowed.
			try {
				FLG = -1;
				// A remembered kanmuri skips straight to its point list.
				if(oudan_yobidasi_kanmuri == "") {
					Oudan_showSelectKanmuriDialog();
				} else {
					Oudan_Dialog2(oudan_yobidasi_kanmuri);
				}
			}catch (Exception e){
			}
		}
		/**
		 * ポイント選択
		 * @param kanmuri
		 */
		public void Oudan_Dialog2(String kanmuri) {
			// Clears the point, builds List2 for the jump search and List3 for display, and shows
			// List3.
			oudan_yobidasi_point = "";
			ad2 = new AlertDialog.Builder(this);
			ad2.setTitle("ポイント名選択");

			try {
				//リストに座標やポイントを書き加える
				List2 = Oudan_get_point_list(this,genbaId,kanmuri);
				// Also rebuilds ary_custum_list_memo so that entry i matches List3 entry i.
				List3 = Oudan_custom_get_point_list(this,genbaId,kanmuri);

			} catch(Exception e) {
				// ad must already exist; it is created by the entry methods.
				ad.setTitle("エラー");
				ad.setMessage(
						e.toString());
				ad.setPositiveButton("OK", null);
				ad.create();
				ad.show();
				return;
			}
			String[] point_list = List3.toArray(new String[0]);
			final String[] point_list2 = point_list;

			ad2.setSingleChoiceItems(point_list, point_idx, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// メモ部分は除く
					String[] wk_kanmuri_name = point_list2[which].replace(" "+ary_custum_list_memo.get(which), "").split("\\.");

					// Removes the memo tail, then splits on dots. For kanmuri No., point 12, marks
					// " 縦" and memo "A", the entry "No.12  縦 A" loses "  縦 A" and becomes "No.12",
					// giving point "12" and kanmuri "No.".
					String txtkanmuriname="";
					int loopIdx = 0;
					for (String item : wk_kanmuri_name) {
						if(loopIdx > 0){
							txtkanmuriname = txtkanmuriname + item+".";
						}
						loopIdx++;
					}
					// ポイントデフォルト表示
					point_idx = which;

					// The kanmuri comes from the entry itself, so a BP. row shown in the No. list
					// resolves under BP.
					mSelectedKanmuri = wk_kanmuri_name[0]+".";

					oudan_yobidasi_point = txtkanmuriname;
					// Removes the trailing dot added by the rejoin loop; an empty result stays
					// empty.
					oudan_yobidasi_point = oudan_yobidasi_point.substring(0,
							txtkanmuriname.equals("") ? 0:
							oudan_yobidasi_point.length()-1);


					dialog.cancel();
					// Fetches the distance for the chosen point.
					Oudan_get_zahyou(FLG);
				}
			});

			ad2.setNegativeButton("冠名選択へ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					Oudan_showSelectKanmuriDialog();
				}
			});
			// ジャンプ
			ad2.setPositiveButton("ジャンプ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					Oudan_dialog_jump();
				}
			});


			ad2.create();
			ad2.show();

		}



		/**
		 * Resolves the id of the point's 中 row, then reads its m_rosen_info rows, with columns 0
		 * TEN_MEI, 1 distance, 2 ZAHYOU_ID, 3 kanmuri, 4 point and 5 height. Each row overwrites
		 * the fields, so the last row wins. Afterwards, shoriFLG 1 with shoriSubFlg 0 computes the
		 * planned center height at the stored distance.
		 */
		public void Oudan_get_zahyou(final int flg) {

			clsSQLite gencls = new clsSQLite(this,"SOKURYOU.db",1);
			//DB接続
			try {
				gencls.DBOpen();
			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(this, "エラーです\n"+e.toString(), Toast.LENGTH_LONG).show();
				return;
			}

			// The side is always 中 on this path.
			int zahyou_id= cm.get_zahyou_id(gencls.GetDataBase(),genbaId,mSelectedKanmuri,oudan_yobidasi_point,"中");
			String cmd = "SELECT A.TEN_MEI , B.TUIKA_KYORI ,A.ZAHYOU_ID ,c.KANMURI_NAME , B.POINT_NAME, B.TAKASA " +
							"FROM m_rosen_info as A " +
							"LEFT JOIN d_zahyou as B " +
								"ON A.GENBA_ID = B.GENBA_ID " +
									"AND A.ZAHYOU_ID = B.ZAHYOU_ID " +
							"LEFT JOIN m_kanmuri AS c " +
								"ON a.genba_id = c.genba_id " +
									"AND a.kanmuri_id = c.kanmuri_id " +
							"WHERE A.GENBA_ID = "+ genbaId + " AND A.ZAHYOU_ID = " + zahyou_id + " " +
							"ORDER BY c.KANMURI_NAME ASC , A.SORT ASC";


			//ＳＱＬの実行
			Cursor cursor = null;
			// If the query fails, a toast is shown and the connection is closed before returning.
			try {
				cursor = gencls.exeSelect(cmd, new String[]{});
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "エラーです\n"+e.toString(), Toast.LENGTH_LONG).show();
				gencls.DBclose();
				return;
			}
			boolean rec;
			rec = cursor.moveToFirst();


			try {
				while(rec){
					if(shoriFLG==0) {
						// Splits the distance by the first route's interval. For example, 125.5
						// with interval 20 gives 6 intervals and a remainder of 5.5, shown as "6"
						// and, at 3 places, "5.500". The int cast truncates toward zero. With no
						// route data, get(0) throws into the catch below.
						if(shoriSubFlg==1) {
							final double tuika = Double.parseDouble(cursor.getString(1));
							// 杭間隔で割った本数と端数
							ArrayList<RosenData> dataList = new ArrayList<RosenData>();
							RosenDao.read(gencls, dataList, genbaId);
							double hakken_center = dataList.get(0).getKankaku();
							int tuika_hakken = (int)(tuika / hakken_center);
							double tuika_zan = tuika - (hakken_center*tuika_hakken);
							et.setText(String.valueOf(tuika_hakken));
							if(et2 != null){
								et2.setText(getDecimalString(new BigDecimal(tuika_zan)));
							}

							if(et3 != null){
								et3.setText(cursor.getString(5));
							}

						}else{
							// Plain mode copies the distance text unchanged.
							et.setText(cursor.getString(1));
						}
						// Records the row's zahyou id and shows TEN_MEI on the button when one is
						// set.
						new_id = cursor.getInt(2);
						if (btn != null) btn.setText(cursor.getString(0));
						rec = cursor.moveToNext();
					}else{
						if(shoriSubFlg==1) {
							final double tuika = Double.parseDouble(cursor.getString(1));
							// 杭間隔で割った本数と端数
							ArrayList<RosenData> dataList = new ArrayList<RosenData>();
							RosenDao.read(gencls, dataList, genbaId);
							double hakken_center = dataList.get(0).getKankaku();
							int tuika_hakken = (int)(tuika / hakken_center);
							double tuika_zan = tuika - (hakken_center*tuika_hakken);

							et.setText(String.valueOf(tuika_hakken));
							if(et2 != null){
								et2.setText(getDecimalString(new BigDecimal(tuika_zan)));
							}
						} else {
							// Stores the distance for the planned-height step, and shows kanmuri
							// plus point in et2.
							tuika = cursor.getDouble(1);
							et3.setText(cursor.getString(1));
							et2.setText(cursor.getString(3)+cursor.getString(4));
							String[] spcl = cursor.getString(4).split("\\+");
							// A point with one "+" has its offset rounded to 3 places with
							// HALF_UP. For example, "12+5.1234" under No. is shown as
							// "No.12+5.123".
							if(spcl.length == 2) {
								spcl[1] = new BigDecimal(spcl[1]).setScale(3,RoundingMode.HALF_UP).toString();
								et2.setText(cursor.getString(3)+spcl[0]+"+"+spcl[1]);
							}
						}
						rec = cursor.moveToNext();
					}
				}
				// Closed here so the planned-height calls run without it; finally checks isClosed
				// before closing again.
				cursor.close();

				// Starts from "0" and replaces it with the center height at tuika, rounded to 3
				// places, only when both route ids are found.
				if(shoriFLG==1 && shoriSubFlg==0) {
					Hashtable<String, Integer> vcl_sl = cm.get_rosen_VCL_SL_ID(gencls.GetDataBase(), genbaId);

					et.setText("0");

					if(!vcl_sl.isEmpty() && (vcl_sl.containsKey("first_id") && vcl_sl.containsKey("last_id"))) {
    					et.setText(
    							new BigDecimal(
    								cm.get_keikaku_H_center(
    									gencls.GetDataBase(), genbaId, tuika, vcl_sl.get("first_id"), vcl_sl.get("last_id"),
    									0.0,0,0,0.0
    								).doubleValue()
    							).setScale(3,RoundingMode.HALF_UP).toString()
    						);
					}
				}

				// 体験版の利用回数チェック
				if((Integer) get_pref("TrialFLG",0)==0) {
					// Runs only when the TrialFLG preference is 0, and only after a fetch that did
					// not throw.
					Common.checkTrialCountCalled(this,8);
				}
			}catch (Exception e) {

				e.printStackTrace();

				// In planned-value mode a failure clears all three fields and shows an error;
				// otherwise it shows a toast.
				if(shoriFLG==0) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				} else {
					et.setText("");
					et2.setText("");
					et3.setText("");
					new AlertDialog.Builder(this)
						.setTitle("エラー")
						.setMessage("計画高の計算ができません")
						.setPositiveButton("OK", null)
						.create()
						.show();
				}

			} finally {

				// The cursor is closed only if the success path did not already close it.
				if(!cursor.isClosed()) {cursor.close();}
				gencls.DBclose();
			}

			return;
		}

		/**
		 * Returns one search string per point for Oudan_dialog_jump, using the same queries as
		 * Oudan_custom_get_point_list without marks. No. rows are ordered by distance, other
		 * kanmuri by sort1, sort2 and point name.
		 */
		public ArrayList<String> Oudan_get_point_list(Context context,Integer genba,String kanmuri) {

			AlertDialog.Builder ad = new AlertDialog.Builder(context);
			ArrayList<String> List2 = new ArrayList<String>();
			SQLite sq = new SQLite(context, "SOKURYOU.db", 1);
			SQLiteDatabase db;

			//DB接続
			try {
				 db = sq.getWritableDatabase();
			 }  catch (SQLiteException e) {
					ad.setTitle("エラー");
					ad.setMessage(
							e.toString());
					ad.setPositiveButton("OK", null);
					ad.create();
					ad.show();
				return List2;
			 }

			//SQL作成
			String cmd ="";
			String[] selectionArgs_head = {};

			if(kanmuri.equals("No.")){
				cmd = "SELECT b.kanmuri_name, a.point_name,   ifnull((SELECT c.memo\t\t\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo,   ifnull((SELECT c.kakufuku_type\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type,   ifnull((SELECT c.judan_type\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type,   ifnull((SELECT c.oudan_type\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type FROM d_zahyou a   LEFT OUTER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + genba + " AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name ORDER BY a.tuika_kyori * 1.0,   (CASE     WHEN b.kanmuri_name LIKE 'BP.' THEN 0     WHEN b.kanmuri_name LIKE 'BC.' THEN 1     WHEN b.kanmuri_name LIKE 'No.' THEN 2     WHEN b.kanmuri_name LIKE 'EC.' THEN 3     WHEN b.kanmuri_name LIKE 'EP.' THEN 4     ELSE 2   END),   a.sort1, a.sort2, a.kanmuri_id, a.point_name";
			}else{
				cmd = "SELECT b.kanmuri_name, a.point_name,   ifnull((SELECT c.memo\t\t\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo,   ifnull((SELECT c.kakufuku_type\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type,   ifnull((SELECT c.judan_type\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type,   ifnull((SELECT c.oudan_type\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type FROM d_zahyou AS a   LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + genba + "   AND b.kanmuri_name = ? GROUP BY b.kanmuri_name, a.point_name ORDER BY a.sort1, a.sort2, a.point_name ";
				selectionArgs_head = new String[]{kanmuri};
			}

			//SQL発行
			Cursor c = db.rawQuery(cmd, selectionArgs_head);
	    	boolean rec = c.moveToFirst();
			while(rec) {
				// The ternary applies to the whole concatenation, so 直接入力 rows add "" and other
				// rows add kanmuri, point, a space and the memo.
				List2.add(c.getString(0).equals("直接入力") ? "":c.getString(0) + c.getString(1) + " " + c.getString(2));
				rec = c.moveToNext();
			}

			// DB切断
			c.close();
			db.close();
			// SQLite切断
			sq.close();

			return List2;
		}



		/**
		 * Same search as getMatchingIdx except that entries are not lower-cased before matching.
		 */
		public Integer Oudan_getMatchingIdx(List<String> List,String point) {
		 	Integer wkIdx = 0;

			Pattern pt = Pattern.compile(point);
			for(int  i = 0; i <= List.size() -1; i++) {
				if(pt.matcher(List.get(i).toString()).matches()) {
					wkIdx = i;
					break;
				}
			}
			return wkIdx;
		}

		//========================================================================
		// ジャンプ用ダイアログ
		//========================================================================
		public void Oudan_dialog_jump(){

     	    //テキスト編集ビューを作成
     	    final EditText edittext = new EditText(this);
     	    edittext.setInputType(InputType.TYPE_CLASS_TEXT);  // 何も設定していないと全角入力になるのでこれで半角にする。

     	  	// Prompt whose OK searches List2 and reopens Oudan_Dialog2 at the match.
     	  	ad3 = new AlertDialog.Builder(this);
     	 			ad3.setView(edittext); // EditTextを設定する
     	 			ad3.setTitle("ジャンプ");
     	 			ad3.setMessage("入力した番号周辺にジャンプします。"+"\n"+"見つからない場合は一番上にジャンプします。");


	 	 			ad3.setPositiveButton(
	 	 					"OK",
	 	 					new DialogInterface.OnClickListener() {
	 	 	 					@Override
	 	 	 					public void onClick(
	 	 	 							DialogInterface dialog,
	 	 	 							int which
	 	 	 					) {

		     	 		    	// Uses the same normalization and escaping as dialog_jump. Unlike
		     	 		    	// that method it has no 直接入力 case and does not update
		     	 		    	// point_idx_no.
		     	 		    	String txtpoint_name = Common.convert(edittext.getText().toString().trim().toLowerCase());

								//正規表現の特殊文字をエスケープ
								txtpoint_name = txtpoint_name.replaceAll("\\\\","\\\\\\\\");
								txtpoint_name = txtpoint_name.replaceAll("\\*","\\\\*");
								txtpoint_name = txtpoint_name.replaceAll("\\+","\\\\+");
								txtpoint_name = txtpoint_name.replaceAll("\\.","\\\\.");
								txtpoint_name = txtpoint_name.replaceAll("\\?","\\\\?");
								txtpoint_name = txtpoint_name.replaceAll("\\{","\\\\{");
								txtpoint_name = txtpoint_name.replaceAll("\\}","\\\\}");
								txtpoint_name = txtpoint_name.replaceAll("\\(","\\\\(");
								txtpoint_name = txtpoint_name.replaceAll("\\)","\\\\)");
								txtpoint_name = txtpoint_name.replaceAll("\\[","\\\\[");
								txtpoint_name = txtpoint_name.replaceAll("\\]","\\\\]");
								txtpoint_name = txtpoint_name.replaceAll("\\^","\\\\^");
								txtpoint_name = txtpoint_name.replaceAll("\\$","\\\\\\$");
								txtpoint_name = txtpoint_name.replaceAll("\\-","\\\\-");
								txtpoint_name = txtpoint_name.replaceAll("\\|","\\\\|");

								if(txtpoint_name.equals("")){
									point_idx = 0;
								}else {

									if(oudan_yobidasi_kanmuri.equals("No.")) {

										// The No. list mixes route names, so any of the listed
										// prefixes may precede the input.
										point_idx = getMatchingIdx(
												List2,
												"^"+
												"(bp|no|ke|ka|ep)\\." +
												txtpoint_name + ".*$"+
												"||"+
												"^"+
												"(bp|no|ke|ka|ep)\\." +
												txtpoint_name + "\\+.*$"
										);

									}else {
										// Other kanmuri use their own lower-cased, dot-escaped
										// name as the prefix.
										point_idx = getMatchingIdx(
												List2,
												"^"+
												(oudan_yobidasi_kanmuri).toLowerCase().replace(".", "\\.")+txtpoint_name + ".*$"+
												"||"+
												"^"+
												((oudan_yobidasi_kanmuri).toLowerCase()).replace(".", "\\.")+txtpoint_name + "\\+.*$"
										);
									}

								}
								dialog.cancel();
	 	 	 	 	 	    	// Oudan_Dialog2 rebuilds both lists and opens at point_idx.
	 	 	 	 	 	    	Oudan_Dialog2(oudan_yobidasi_kanmuri);

	 	 	 	 		}
	 	 	 	 	});
		 	// 「戻る」ボタンの処理
			ad3.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					Oudan_Dialog2(oudan_yobidasi_kanmuri);
		 		}
			});
		ad3.create();
	 		ad3.show();
		}



		/**
		 * Builds the displayed Oudan entries with marks, and refills ary_custum_list_memo in step
		 * so Oudan_Dialog2 can strip each entry's tail by index.
		 */
		public ArrayList<String> Oudan_custom_get_point_list(Context context,Integer genba,String kanmuri) {

			AlertDialog.Builder ad = new AlertDialog.Builder(context);
			ArrayList<String> List2 = new ArrayList<String>();
			SQLite sq = new SQLite(context, "SOKURYOU.db", 1);
			SQLiteDatabase db;

			//DB接続
			try {
				 db = sq.getWritableDatabase();
			 }  catch (SQLiteException e) {
					ad.setTitle("エラー");
					ad.setMessage(
							e.toString());
					ad.setPositiveButton("OK", null);
					ad.create();
					ad.show();
				return List2;
			 }

			// Only the memo list is replaced; the zahyou and point lists keep what
			// custom_get_point_list last put in them.
			ary_custum_list_memo = new ArrayList<String>();

			//SQL作成
			String cmd ="";
			String[] selectionArgs_head = {};

			if(kanmuri.equals("No.")){
				cmd = "SELECT b.kanmuri_name, a.point_name,   ifnull((SELECT c.memo\t\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo,   ifnull((SELECT c.kakufuku_type\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type,   ifnull((SELECT c.judan_type\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type,   ifnull((SELECT c.oudan_type\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type FROM d_zahyou a   LEFT OUTER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + genba + " AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name ORDER BY a.tuika_kyori * 1.0,   (CASE     WHEN b.kanmuri_name LIKE 'BP.' THEN 0     WHEN b.kanmuri_name LIKE 'BC.' THEN 1     WHEN b.kanmuri_name LIKE 'No.' THEN 2     WHEN b.kanmuri_name LIKE 'EC.' THEN 3     WHEN b.kanmuri_name LIKE 'EP.' THEN 4     ELSE 2   END),   a.sort1, a.sort2, a.kanmuri_id, a.point_name";
			}else{
				cmd = "SELECT b.kanmuri_name, a.point_name,   ifnull((SELECT c.memo\t\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo,   ifnull((SELECT c.kakufuku_type\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type,   ifnull((SELECT c.judan_type\t\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type,   ifnull((SELECT c.oudan_type\t\tFROM d_zahyou c WHERE c.genba_id = " + genba + " AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type FROM d_zahyou AS a   LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + genba + "   AND b.kanmuri_name = ? GROUP BY b.kanmuri_name, a.point_name ORDER BY a.sort1, a.sort2, a.point_name ";
				selectionArgs_head = new String[]{kanmuri};
			}

			//SQL発行
			Cursor c = db.rawQuery(cmd, selectionArgs_head);
	    	boolean rec = c.moveToFirst();

			while(rec) {


				String wk_markStatus = "";
				// Same marks as custom_get_point_list: column 4 adds 縦, 5 adds 横 and 3 adds 拡.
				if(c.getString(4)!= null && !c.getString(4).equals("")){
					wk_markStatus = wk_markStatus + " " + "縦";
				}
				if(c.getString(5)!= null && !c.getString(5).equals("")){
					wk_markStatus = wk_markStatus + " " + "横";
				}
				if(c.getString(3)!= null && !c.getString(3).equals("")){
					wk_markStatus = wk_markStatus + " " + "拡";
				}



				// The ternary covers the whole concatenation, so a 直接入力 row adds "", while the
				// memo list still gains an entry and indices stay aligned.
				List2.add(c.getString(0).equals("直接入力") ? "":c.getString(0) + c.getString(1)
										+ " " + wk_markStatus + " " + c.getString(2));

				ary_custum_list_memo.add(	 wk_markStatus + " " + c.getString(2));
				rec = c.moveToNext();
			}

			// DB切断
			c.close();
			db.close();
			// SQLite切断
			sq.close();

			return List2;
		}

		/**
		 * 現場の丸め設定で数値を文字列にする
		 * @param value
		 * @return
		 */
		protected String getDecimalString(BigDecimal value) {
			// Reads the preferences on every call instead of using the fields set in onCreate,
			// with the same mapping of rounding text to mode.
			String marume = (String) get_pref("GenbaMarume", "四捨五入");
			RoundingMode marume_kata = RoundingMode.HALF_UP;

			if (marume.equals("切り上げ")) {

				marume_kata = RoundingMode.CEILING;

			}else if (marume.equals("切り捨て")) {

				marume_kata = RoundingMode.FLOOR;

			}
			int idx = (Integer) get_pref("GenbaMarumeNum", 3);
			// A negative digit count falls back to 3.
			if (idx < 0) {
				idx = 3;
			}
			// The pattern is "0." plus one zero per place. For example, 3 places give "0.000", so
			// 5.5 prints as "5.500".
			String formatType = "0.";
			for(int i = 0; i < idx; i++){
				formatType = formatType + "0";
			}
			// With 0 places the pattern becomes "0.#", so a value already rounded to an integer,
			// such as 5.5 HALF_UP to 6, prints as "6".
			if (idx == 0) {
				formatType = formatType + "#";
			}
			DecimalFormat df = new DecimalFormat(formatType);
			// Rounding happens in setScale with the preference mode first, leaving nothing for
			// DecimalFormat's own rounding to change.
			return df.format(value.setScale(idx, marume_kata));
		}

}
