/*
 * Binds each list row to a crown name and point name, shows a radio button for each left, centre
 * or right position that has stored coordinates, and reports the chosen coordinates to the owning
 * screen through a Handler. getView reads the row map, queries SOKURYOU.db through Common to set
 * button visibility, and attaches a check listener that resolves a zahyou_id, runs a joined
 * d_zahyou/m_kanmuri query and posts a Message. Tapping either text line opens Dialog, which lists
 * every rcl row for that crown and point from getListData and posts the tapped row's X,Y. get_memo
 * and get_Data_list build strings from the same query shape. The shared zy object holds the
 * current crown, point and side between these steps.
 */
package activity.sokuryouV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;
import common.Zahyou_yobidasi4;
import common.clsLog;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySimpleAdapter extends SimpleAdapter {

	public  String yobidasi_RCL = "";
	public  int genba_id = 0;
	/**
	 * Set from the constructor's flg; the value 6 selects the ten-column payload in the check
	 * listener.
	 */
	private int FLG = 0;
	/**
	 * When 1, the payload becomes height plus crown and point names, and this check wins over FLG.
	 */
	private int  bench_flg = 0;
	/**
	 * When this equals 1 the cursor loop leaves msg.obj unset, so the message carries only the row
	 * position.
	 */
	public Integer shoriFLG = 0;

	Common cm = new Common();
	Zahyou_yobidasi4 zy = new Zahyou_yobidasi4();
	Pref pref = new Pref();

	/**
	 * May be null; every send below checks it first.
	 */
	Handler handler = null;

	/**
	 * Index preselected in Dialog's single-choice list; 0 marks the first row.
	 */
	public int point_idx = 0;

	private Activity ac;
	private LayoutInflater inflater;
	/**
	 * Read per position in getView, where each entry is cast to HashMap<String,String>, so rows
	 * must be that type with the keys memo, txtkanmuriname and txtpointname.
	 */
	private List<? extends Map<String,?>> listData;
	Context mContext;

	public MySimpleAdapter(Context context, List<? extends Map<String,?>> data,
			int resource, String[] from, int[] to, Activity ac, int genba_id,int flg,String yobidasi_point,int bench_flg,Handler handler) {
		super(context, data, resource, from, to);

		this.mContext = context;
		this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listData = data;
		this.ac = ac;
		this.genba_id = genba_id;
		this.FLG = flg;
		this.bench_flg = bench_flg;
		this.handler = handler;
	}

	/**
	 * Cached in the row view's tag so recycled rows skip findViewById; memo and Rosenflg are
	 * rewritten on every bind and read by the listeners at event time, so listeners attached once
	 * at inflation still see the current row.
	 */
	public class ViewHolder{
		TextView line1;
		TextView line2;

		RadioButton rdosel1;
		RadioButton rdosel2;
		RadioButton rdosel3;

		String memo;

		/**
		 * Filled from get_kanmuri_flg; 1 keeps the chosen side for the centre lookup and in the
		 * final send, any other value looks up centre with an empty rcl and clears zy.yobidasi_RCL
		 * before sending.
		 */
		Integer Rosenflg = 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup vg) {

		View view = convertView;
		final ViewHolder holder;

		// A helper is opened on every bind and closed in the finally below.
		SQLite sq = new SQLite(ac, "SOKURYOU.db", 1);

		if(convertView == null){
			view = inflater.inflate(R.layout.custom_list, vg,false);

			//ビューの取得
			holder = new ViewHolder();
			holder.line1 = (TextView)view.findViewById(R.id.txtkanmuriname);
			holder.line2 = (TextView)view.findViewById(R.id.txtpointname);

			holder.rdosel1 = (RadioButton)view.findViewById(R.id.rdo_sel1);
			holder.rdosel2 = (RadioButton)view.findViewById(R.id.rdo_sel2);
			holder.rdosel3 = (RadioButton)view.findViewById(R.id.rdo_sel3);

			// Attached only when a row is inflated; they read holder fields rather than captured
			// locals, so they stay correct after the view is reused for another position.
			holder.line1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {

					String kan = holder.line1.getText().toString();
					// The memo text is removed as literal text; stripping it leaves the bare
					// point name used for the lookup.
					String pnt = holder.line2.getText().toString().replace(holder.memo, "");
					Dialog(kan, pnt);

				}

			});
			holder.line2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String kan = holder.line1.getText().toString();
					String pnt = holder.line2.getText().toString().replace(holder.memo, "");
					Dialog(kan, pnt);
				}
			});

			view.setTag(holder);


		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		HashMap<String,String>obj = (HashMap<String, String>) listData.get(position);

		// A missing key returns null here and toString throws.
		String memo = obj.get("memo").toString();

		String line1 = obj.get("txtkanmuriname").toString();
		String line2 = obj.get("txtpointname").toString();

		holder.line1.setText(line1);
		holder.line2.setText(line2);

		holder.memo = memo;

		// The point name is the first line of the point text, for example "P5\nnote" gives Pnt[0]
		// "P5".
		String Pnt[] = line2.split("\n");


		SQLiteDatabase db = null;

		try {

			//ｄｂオープン
			db = sq.getWritableDatabase();

            String kanmuri_name = line1;

            //排他ロン	FLGを取得
            holder.Rosenflg = cm.get_kanmuri_flg(db, genba_id, kanmuri_name);

            // The index picks the side: 0 is left for rdosel1, 1 centre for rdosel2, 2 right for
            // rdosel3; INVISIBLE hides a button without collapsing its space when chk_rosen_data
            // finds no data.
            for(int i = 0; i < 3; i++) {

                //座標が存在するか調べる
                if (i == 0) {
                    //左
                    if (cm.chk_rosen_data(db, genba_id,kanmuri_name,Pnt[0], "左") == false) {
                        holder.rdosel1.setVisibility(View.INVISIBLE);
                    } else {
                        holder.rdosel1.setVisibility(View.VISIBLE);
                    }
                } else if (i == 1) {
                    //中
                    if (cm.chk_rosen_data(db, genba_id,kanmuri_name,Pnt[0], "中") == false) {
                        holder.rdosel2.setVisibility(View.INVISIBLE);
                    } else {
                        holder.rdosel2.setVisibility(View.VISIBLE);
                    }
                } else if (i == 2) {
                    //右
                    if (cm.chk_rosen_data(db, genba_id,kanmuri_name,Pnt[0], "右") == false) {
                        holder.rdosel3.setVisibility(View.INVISIBLE);
                    } else {
                        holder.rdosel3.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
			// The log tag is built from the class, method and line of this catch.
			clsLog.write(Log.INFO, new Throwable().getStackTrace()[0].getClassName()+"/" +
					new Throwable().getStackTrace()[0].getMethodName()+":" +
					new Throwable().getStackTrace()[0].getLineNumber(), e.toString());

		} finally {
			//ｄｂクローズ
			db.close();

			//閉じる
			sq.close();
		}

		// Clearing before the new listener is attached makes a reused row start with no selection.
		final RadioGroup radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);
		radioGroup1.clearCheck();
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The id is compared as text; the -1 reported when a group is cleared matches no
				// button and leaves yobidasi_RCL empty.
				String obj_id = String.valueOf(checkedId);

				zy.yobidasi_RCL = "";
				if(obj_id.equals(String.valueOf(R.id.rdo_sel1))){

					zy.yobidasi_RCL = "左";

				}else if (obj_id.equals(String.valueOf(R.id.rdo_sel2))) {

					zy.yobidasi_RCL = "中";

				}else if (obj_id.equals(String.valueOf(R.id.rdo_sel3))) {

					zy.yobidasi_RCL = "右";

				}

                String kanmuri = holder.line1.getText().toString();

				zy.yobidasi_kanmuri = kanmuri;

	            String[] tmp = holder.line2.getText().toString().split("\n");

				// Only the first line of the point text is used, so memo lines are dropped.
				zy.yobidasi_point = tmp[0];//点名

				SQLite sq = new SQLite(ac, "SOKURYOU.db", 1);

    			//SQLiteDatabaseクラスの取得
    			SQLiteDatabase db = null;
                try{
                      db = sq.getWritableDatabase();
                      }catch (SQLiteException e) {
                          return;
                  }

    			int ret_zahyou_id;

	            // For example, a centre choice on a crown whose Rosenflg is 0 looks up the
	            // coordinate with rcl "" instead of the centre mark.
	            if (zy.yobidasi_RCL.equals("中") && holder.Rosenflg != 1){
	                //中央
	                ret_zahyou_id = cm.get_zahyou_id(db,genba_id,zy.yobidasi_kanmuri,zy.yobidasi_point,"");
	            } else {
	                ret_zahyou_id = cm.get_zahyou_id(db,genba_id,zy.yobidasi_kanmuri,zy.yobidasi_point,zy.yobidasi_RCL);
	            }
	            //座標IDについては↑で取得して再取得

				StringBuilder sb = new StringBuilder();

				boolean f = false;

				sb.append("SELECT a.genba_id,b.kanmuri_name, a.point_name,a.tuika_kyori,a.x_zahyou,a.y_zahyou,a.rcl,a.kyori,a.takasa,a.memo,a.sort1,a.sort2,a.point_memo,a.kyokusen_flg,a.zahyou_type FROM d_zahyou AS a ");

				sb.append("INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ");

				sb.append("WHERE a.genba_id = '" + genba_id + "'");
				sb.append(" AND a.zahyou_id = '" + ret_zahyou_id + "'");

				// With the zahyou_id filter, grouping by site and crown leaves at most one row.
				sb.append(" GROUP BY a.genba_id, a.kanmuri_id ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ");

    			Cursor cursor = db.rawQuery(sb.toString(), new String[] {});

				f = cursor.moveToFirst();

				Message msg = new Message();
		        msg.arg1 = position;

                try{

					// Returning inside the try still runs the finally, so the cursor and database
					// are closed after the error dialog.
					if(zy.keisanFLG == 1 && f == false ){

		                AlertDialog.Builder dialog = new AlertDialog.Builder(ac);
						dialog.setTitle("エラー");
						dialog.setMessage("センター座標が登録されてません");
						dialog.setPositiveButton("OK", null);
						dialog.create().show();

                		return;
					}

					// Each row overwrites msg.obj, so the last row's payload is the one sent; the
					// default payload is "x,y".
					while(f){

						if(shoriFLG != 1){

							if(zy.yobidasi_RCL.equals("") || zy.yobidasi_RCL.equals("右") || zy.yobidasi_RCL.equals("中") || zy.yobidasi_RCL.equals("左"))
							{

								msg.obj = cursor.getString(4) + "," + cursor.getString(5);

								if(bench_flg == 1){
									// Crown and point names are joined without a separator, for
									// example height 12.5, crown K1 and point 3 give "12.5,K13".
									msg.obj = cursor.getString(8) + "," + cursor.getString(1) + cursor.getString(2);
								}else if(FLG == 6){

									// The first ten selected columns, genba_id through memo,
									// joined with commas.
									msg.obj = cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2) + "," +
											  cursor.getString(3) + "," + cursor.getString(4) + "," + cursor.getString(5) + "," +
											  cursor.getString(6) + "," + cursor.getString(7) + "," + cursor.getString(8) + "," +
											  cursor.getString(9);

								}

							}
						}

						f = cursor.moveToNext();
					}
                } catch (Exception e) {

                } finally {
                	cursor.close();
                    db.close();
                    sq.close();
                }

				// Nothing is sent when no side was chosen; both branches send the same message,
				// but the else first clears zy.yobidasi_RCL so crowns without the flag set to 1
				// leave no side in zy.
				if(!zy.yobidasi_RCL.isEmpty()){

					//排他ロン
					if(holder.Rosenflg == 1){
                    	if(handler != null){
                        	handler.sendMessage(msg);
                    	}
					}else{
						//RCLをクリアして送信
						zy.yobidasi_RCL = "";

                    	if(handler != null){
                        	handler.sendMessage(msg);
                    	}
					}

				}

			}

		});//radioGroup1

		return view;

	}

	/**
	 * メモを取得
	 * @return
	 */
	public String get_memo(Integer genba_id,String kanmuri,String tmp){

		String point = "";

		SQLite sq = new SQLite(ac, "SOKURYOU.db", 1);

		//SQLiteDatabaseクラスの取得
		SQLiteDatabase db = null;
	    try{
	          db = sq.getWritableDatabase();
	          }catch (SQLiteException e) {
	              return "";
	    }

	    int ret_zahyou_id = cm.get_zahyou_id(db,genba_id,kanmuri,tmp,"中");

		StringBuilder sb = new StringBuilder();

		boolean f = false;

		sb.append("SELECT a.genba_id,b.kanmuri_name, a.point_name,a.tuika_kyori,a.x_zahyou,a.y_zahyou,a.rcl,a.kyori,a.takasa,a.memo,a.sort1,a.sort2,a.point_memo,a.kyokusen_flg,a.zahyou_type FROM d_zahyou AS a ");

		sb.append("INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ");

		sb.append("WHERE a.genba_id = '" + genba_id + "'");
		sb.append(" AND a.zahyou_id = '" + ret_zahyou_id + "'");

		sb.append(" GROUP BY a.genba_id, a.kanmuri_id ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ");

		Cursor cursor = db.rawQuery(sb.toString(), new String[] {});
	    try{

			f = cursor.moveToFirst();

			while(f){

				// Column 9 is a.memo in the select list.
				point = cursor.getString(9).toString();
				f = cursor.moveToNext();

			}
	    } finally {
	    	cursor.close();
	        db.close();
	        sq.close();
	    }

		return point;

	}

	/**
	 * 中央・右・左の座標一覧を取得
	 * @return
	 */
	public String get_Data_list(Integer genba_id,String kanmuri,String tmp){

		String point = "";

		SQLite sq = new SQLite(ac, "SOKURYOU.db", 1);

		//SQLiteDatabaseクラスの取得
		SQLiteDatabase db = null;
	    try{
	          db = sq.getWritableDatabase();
	          }catch (SQLiteException e) {
	              return "";
	    }

	    // The text starts with a space, the crown and point joined, and a blank line.
	    point = point + " " + kanmuri + tmp + "\n\n";

	    String RCL = "";

	    // Sides are visited centre, right, left; each found row appends a block such as
	    // "右\nX座標：10.0\nY座標：20.0\n\n", and sides without data add nothing.
	    for(int i = 0; i < 3; i++) {
	        if (i == 0) {
	            //中
	            RCL = "中";
	        } else if (i == 1) {
	            //右
	            RCL = "右";
	        } else {
	            //左
	            RCL = "左";
	        }

		    int ret_zahyou_id = cm.get_zahyou_id(db,genba_id,kanmuri,tmp,RCL);

			StringBuilder sb = new StringBuilder();

			boolean f = false;

			sb.append("SELECT a.genba_id,b.kanmuri_name, a.point_name,a.tuika_kyori,a.x_zahyou,a.y_zahyou,a.rcl,a.kyori,a.takasa,a.memo,a.sort1,a.sort2,a.point_memo,a.kyokusen_flg,a.zahyou_type FROM d_zahyou AS a ");

			sb.append("INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ");

			sb.append("WHERE a.genba_id = '" + genba_id + "'");
			sb.append(" AND a.zahyou_id = '" + ret_zahyou_id + "'");

			sb.append(" GROUP BY a.genba_id, a.kanmuri_id ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC ");

			Cursor cursor = db.rawQuery(sb.toString(), new String[] {});
		    try{

				f = cursor.moveToFirst();

				while(f){

					point = point + RCL + "\n";
					point = point + "X座標：" + cursor.getString(4).toString() + "\n";
					point = point + "Y座標：" + cursor.getString(5).toString() + "\n";
					point = point + "\n";

					f = cursor.moveToNext();
				}
		    } finally {
		    	cursor.close();
		    }
		}

		// One connection serves all three lookups and is closed only after the loop.
		db.close();
        sq.close();

		return point;

	}

	//＠＠＠＠＠ポイント選択＠＠＠＠＠＠

	//ダイアログ表示
	public void Dialog(String kanmuri,String point) {

		//ポイント選択ボックス作成
		final List<Map<String, String>> listData = getListData(kanmuri,point);

		// Each item shows only the rcl value; the coordinates stay in listData for the click
		// handler.
		SimpleAdapter adapter = new SimpleAdapter(
				mContext,
				listData,
				R.layout.rcl_list,
				new String[]{"rcl"},
				new int[]{R.id.name}
		);

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("ポイント選択");

		dialog.setSingleChoiceItems(adapter, point_idx, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Map<String, String> getDate = listData.get(which);

				Message msg = new Message();

				// Unlike getView's message, arg1 is left at its default 0 here.
				msg.obj = getDate.get("x_zahyou").toString() + "," + getDate.get("y_zahyou").toString();

				if(handler != null){
                	handler.sendMessage(msg);
				}

				dialog.dismiss(); //ダイアログを閉じる
			}
		});
		dialog.setNegativeButton("戻る", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel(); //ダイアログをキャンセル
			}
		});

		dialog.create().show();

	}

	/**
	 * Returns one map per d_zahyou row matching the site, crown name and point name, with keys
	 * zahyou_id, rcl, x_zahyou and y_zahyou; an exception is printed and the rows read so far are
	 * returned.
	 */
	private List<Map<String, String>> getListData(String kanmuri,String point) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		clsSQLite db = new clsSQLite(mContext, "SOKURYOU.db", 1);

		Cursor cursor = null;

		try {

			db.DBOpen();

			StringBuilder sb = new StringBuilder();

			// シングルクォートをエスケープして埋め込む
			sb.append("SELECT a.zahyou_id, a.rcl, a.x_zahyou, a.y_zahyou ");
			sb.append("FROM d_zahyou AS a ");
			sb.append("  INNER JOIN m_kanmuri AS b ");
			sb.append("    ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ");
			// The site id is a number and is inserted unquoted, while both names are quoted text.
			sb.append("WHERE a.genba_id = " + genba_id + " ");
			sb.append("  AND b.kanmuri_name = '" + String.valueOf(kanmuri).replace("'", "''") + "' ");
			sb.append("  AND a.point_name = '" + String.valueOf(point).replace("'", "''") + "' ");

			// The sort key lays entries out left to right, for example "左+2" gives -4, "左+1" -3,
			// "左" -1, "中" 0, "右" 1, "右+1" 3; the "+" forms are tested before the single-character
			// ones because both start with the same mark, and unmatched values tie with centre at
			// 0.
			sb.append("ORDER BY ");
			sb.append("  CASE ");
			sb.append("    WHEN SUBSTR(a.rcl, 1, 2) = '左+' THEN -2 - CAST(REPLACE(a.rcl, '左+', '') AS REAL) ");
			sb.append("    WHEN SUBSTR(a.rcl, 1, 1) = '左' THEN -1 ");
			sb.append("    WHEN SUBSTR(a.rcl, 1, 1) = '中' THEN 0 ");
			sb.append("    WHEN SUBSTR(a.rcl, 1, 2) = '右+' THEN 2 + CAST(REPLACE(a.rcl, '右+', '') AS REAL) ");
			sb.append("    WHEN SUBSTR(a.rcl, 1, 1) = '右' THEN 1 ");
			sb.append("    ELSE 0 ");
			sb.append("  END ");

			cursor = db.exeSelect(sb.toString(), new String[] {});

			// カーソルカラムのカラム番号
			Integer idx_zahyou_id = 0;
			// These indexes follow the order of the select list.
			Integer idx_rcl = 1;
			Integer idx_x_zahyou = 2;
			Integer idx_y_zahyou = 3;

			boolean f = cursor.moveToFirst();
			while (f) {

				String[][] mapData = {
						{"zahyou_id", cursor.getString(idx_zahyou_id)},
						{"rcl", cursor.getString(idx_rcl)},
						{"x_zahyou", cursor.getString(idx_x_zahyou)},
						{"y_zahyou", cursor.getString(idx_y_zahyou)}
				};

				list.add(getMapData(mapData));

				f = cursor.moveToNext();
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The cursor may already be closed by the normal path, so it is closed only if still
			// open.
			if (!cursor.isClosed()) {
				cursor.close();
			}

			db.DBclose();
		}

		return list;
	}

	/**
	 * Turns key/value pairs into a map; a repeated key keeps the later value.
	 */
	private Map<String,String> getMapData(String[][] arr){

		Map<String,String> mapData = new HashMap<String,String>();

		for(int i = 0;i < arr.length;i++){

			mapData.put(arr[i][0], arr[i][1]);

		}

		return mapData;
	}


}
