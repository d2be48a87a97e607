/*
 * Lets the user pick a stored survey coordinate through a chain of dialogs and copies it into the
 * screen's views. Dialog1_1 lists route-type kanmuri for the current site (genba), Dialog2 lists
 * that kanmuri's points, and Dialog3 lists the right, left or center choices when a point has
 * several. Finally get_zahyou reads the matching d_zahyou row. It either fills one X/Y TextView
 * pair chosen by FLG or, in leveling mode (shoriFLG nonzero), fills planned-height fields and the
 * ary_* lists. The selection is carried between dialogs in yobidasi_kanmuri, yobidasi_point,
 * yobidasi_RCL and point_idx, and the chain is started by onMenuItemSelected or onSelectBtnClick.
 */
package common;

import activity.android.dao.KanmuriDao;
import activity.android.data.KanmuriData;
import activity.sokuryouV2.HelpActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Zahyou_yobidasi extends Pref{

	Common cm = new Common();
	/**
	 * Only read and written here, never created. get_zahyou calls setText on most of them without
	 * a null check (et and et2 are the checked exceptions), so they must be assigned before a
	 * point is chosen.
	 */
	public TextView et,et2,et3,TV1_x,TV1_y,TV2_x,TV2_y,TV3_x,TV3_y,TV4_x,TV4_y,TV5_x,TV5_y,TV6_x,TV6_y;
	public EditText etSuijyun;
	LayoutInflater inflater;
	LinearLayout inLL;
	/**
	 * Starts at -1 and becomes 0 to 5 for ids 1 to 6. Any other id leaves the previous value, and
	 * -1 fails every gate that leads to get_zahyou.
	 */
	public int FLG = -1;
	/**
	 * Only consulted together with FLG == 1: a nonzero value blocks the automatic call to
	 * get_zahyou unless shoriFLG is 1.
	 */
	public int chkFLG = 0;//0=基準点・機械点、1=アンカー

	/**
	 * Site id read from the "GenbaID" preference, default 0; every list and query in this class is
	 * filtered by it.
	 */
	int genba;

	/**
	 * Nonzero switches get_zahyou into leveling mode; the value 1 also lets every FLG pass the
	 * gates in Dialog2 and Dialog3.
	 */
	public Integer shoriFLG = 0;
	/**
	 * When 1, Dialog2 forces the direction to 中 without asking, and get_zahyou reports an error
	 * when that center row is missing.
	 */
	public int keisanFLG = 0;
	/**
	 * Reset to 0 whenever a leveling row is accepted, immediately or after confirmation.
	 */
	public int sui_keisan_flg = 0;

	//AlertDialogビルダー
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	AlertDialog.Builder ad3;
	//座標リストを宣言
	public List<String> zahyou;

	
	//前回使用した冠名、ポイント名をセーブする配列
	public ArrayList<String> ary_kanmuri_name = new ArrayList<String>();
	/**
	 * These lists run in parallel: slot rcl_idx of each holds one field of the same accepted row,
	 * filled by get_zahyou.
	 */
	public ArrayList<String> ary_point_name = new ArrayList<String>();
	public ArrayList<String> ary_tuikakyori = new ArrayList<String>();
	public ArrayList<String> ary_Xzahyou = new ArrayList<String>();
	public ArrayList<String> ary_Yzahyou = new ArrayList<String>();
	public ArrayList<String> rcl = new ArrayList<String>();
	public ArrayList<String> ary_center_kyori = new ArrayList<String>();
	public ArrayList<String> ary_keikakudaka = new ArrayList<String>();
	public ArrayList<String> ary_memo = new ArrayList<String>();
	/**
	 * Slot written in the ary_* lists; the lists are padded with "" up to this index before
	 * writing.
	 */
	public int	rcl_idx;
	/**
	 * Notified only from the immediate non-leveling path, and only when both X and Y parse as
	 * numbers.
	 */
	protected OnSelectPointListener selectPointListener = null;


	protected ArrayList<KanmuriData> kanmuriDataList = null;
	/**
	 * Each map has keys "id", "name" and "display"; its order equals the dialog rows, so the
	 * tapped index addresses it directly.
	 */
	protected ArrayList<HashMap<String, String>> listItems = null;

	/**
	 * Empty means the next entry call starts at the kanmuri list; once set, later calls open the
	 * point list for it directly.
	 */
	public String yobidasi_kanmuri = "";
	public String yobidasi_point = "";
	public String yobidasi_RCL = "";
	public int kanmuri_idx = 0;
	/**
	 * Row preselected in Dialog2; reset to 0 on a new kanmuri and set by dialog_jump.
	 */
	public int point_idx = 0;
	/**
	 * Labels shown in Dialog2; dialog_jump searches this same list so its index lines up with the
	 * dialog rows.
	 */
	protected ArrayList<String> List2 = new ArrayList<String>();
	protected ArrayList<String> List3 = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read after super.onCreate so the preference store from Pref is ready.
		genba = (Integer)get_pref("GenbaID",0);
	}

    //メニューアイテム選択
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	//return false に設定すると、処理は、 Android フレームワークに委譲されます
    	//true に設定すると、ここで処理完了になります

		ad = new AlertDialog.Builder(this);
    	// The builder is made first so the empty-list error below can use it; the super result is
    	// ignored.
    	super.onMenuItemSelected(featureId, item);

    	// ヘルプ
    	if (item.getItemId() == 999) {
    		startActivity(new Intent(this, HelpActivity.class));
    		return true;
    	}

    	// Ids other than 1 to 6 fall through and keep the previous FLG.
    	switch (item.getItemId()) {

    	// 基準パネル
    	case 1:
    		FLG = 0;
			break;
    	// 機械点
    	case 2:
    		FLG = 1;
			break;
    	// 亜鉛鉄板
    	case 3:
    		FLG = 2;
    		break;
    	// 水準スタッフ
    	case 4:
    		FLG = 3;
			break;
    	// ターゲット
    	case 5:
    		FLG = 4;
    		break;
    	// 通過点
    	case 6:
    		FLG = 5;
    		break;
	    }

        //座標リストを取得
        zahyou = cm.get_kanmuri_list(getApplicationContext(),genba);
		// With no kanmuri registered for the site, an error is shown and false is returned;
		// otherwise the method returns true after opening a dialog.
		if(zahyou.isEmpty() == true){

			ad.setTitle("エラー");
			ad.setMessage("登録されている座標がありません");
			ad.setPositiveButton("OK", null);
			ad.create();ad.show();
			return false;
    	}

		// Reopening goes straight to the point list of the last chosen kanmuri.
		if(yobidasi_kanmuri == ""){
			Dialog1_1();
		} else {
			Dialog2(yobidasi_kanmuri);
	    }

    	    	
        return(true);
    }

    /**
     * Same flow as onMenuItemSelected but takes the id directly, so it can be driven by a button,
     * and does not call the framework menu handler.
     */
    public boolean onSelectBtnClick(int featureId) {
    	ad = new AlertDialog.Builder(this);

    	// ヘルプ
    	if (featureId == 999) {
    		startActivity(new Intent(this, HelpActivity.class));
    		return true;
    	}

		switch (featureId) {
		  // 基準パネル
		  case 1:
			  FLG = 0;
			  break;
		  // 機械点
		  case 2:
			  FLG = 1;
			  break;
		  // 亜鉛鉄板
		  case 3:
			  FLG = 2;
			  break;
		  // 水準スタッフ
		  case 4:
			  FLG = 3;
			  break;
		  // ターゲット
		  case 5:
			  FLG = 4;
			  break;
		  // 通過点
		  case 6:
			  FLG = 5;
			  break;
	    }

        //座標リストを取得
        zahyou = cm.get_kanmuri_list(getApplicationContext(),genba);
		if(zahyou.isEmpty() == true){

			ad.setTitle("エラー");
			ad.setMessage("登録されている座標がありません");
			ad.setPositiveButton("OK", null);
			ad.create();ad.show();
			return false;
    	}

		if(yobidasi_kanmuri == ""){
			Dialog1_1();
		} else {
			Dialog2(yobidasi_kanmuri);
	    }


        return(true);
    }

	/**
	 * Reads this site's kanmuri rows sorted by KANMURI_ID and offers them as a single-choice list.
	 * A read failure shows the exception and finish()es the activity when OK is pressed.
	 */
	public void Dialog1_1() {

		clsSQLite dbHelper = new clsSQLite(this, "SOKURYOU.db", 1);
	    try {
	    	dbHelper.DBOpen();

	    	ArrayList<KanmuriDao.OrderBy> orderList = new ArrayList<KanmuriDao.OrderBy>();
	    	orderList.add(new KanmuriDao.OrderBy(KanmuriDao.ColumnId.KANMURI_ID, KanmuriDao.SortOrder.ASCENDING));

	    	kanmuriDataList = new ArrayList<KanmuriData>();
	    	KanmuriDao.read(dbHelper, kanmuriDataList, genba, orderList);

	    } catch (Exception e) {
	    	e.printStackTrace();
			new AlertDialog.Builder(this)
			  	.setTitle("エラー")
			  	.setMessage(e.toString())
			  	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
	                })
			  	.create()
			  	.show();
				return;
	    } finally {
	    	if (dbHelper != null) {
	        	dbHelper.DBclose();
	        }
	    }

	    // 冠マスターを行ごとに処理
	    listItems = new ArrayList<HashMap<String, String>>();
	    for (KanmuriData kanmuriData : kanmuriDataList) {	// リストの中身をすべて呼び出し、kanmuriDataに順番に渡す
	    	// Only rows whose rosen flag equals 1 are listed; all others are skipped, so list
	    	// indexes differ from kanmuriDataList indexes.
	    	if (kanmuriData.getRosenFlg() != 1) { continue; }	// 路線以外は除去
							
			HashMap<String, String> items = new HashMap<String, String>();
			items.put("id", String.valueOf(kanmuriData.getKanmuriId()));
			items.put("name", String.valueOf(kanmuriData.getKanmuriName()));
							
			// 注釈があるものは冠名の後に注釈を付けて表示
			String title2 = kanmuriData.getKanmuriName();
							
			// The note is appended to "display" only; "name" keeps the bare name that later
			// queries use.
			if (kanmuriData.getChushaku() != null) {
				title2 += "    " + kanmuriData.getChushaku();
			}
			
			items.put("display", title2);
			
			listItems.add(items);
	    }
	    
	    SimpleAdapter adaptor = new SimpleAdapter(this, listItems
		        , android.R.layout.select_dialog_singlechoice
		        , new String[] {"display"}
		        , new int[] {android.R.id.text1});

		// A checked item of -1 leaves no row preselected.
		new AlertDialog.Builder(this)
		  	.setTitle("冠名選択")
		  	.setSingleChoiceItems(adaptor, -1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog
						, int which) {

					// 選択された冠コードの参照カウントをカウントアップ
					clsSQLite dbHelper = new clsSQLite(Zahyou_yobidasi.this, "SOKURYOU.db", 1);
					try {
						dbHelper.DBOpen();

						// The reference-count update runs on each tap; a failure is only printed
						// and the selection still proceeds.
						int kanmuriId = Integer.parseInt(listItems.get(which).get("id"));
						KanmuriDao.incrementSanshoCount(dbHelper, genba, kanmuriId);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
				    	dbHelper.DBclose();
					}

					yobidasi_kanmuri = listItems.get(which).get("name");
					kanmuri_idx = which;
					// A new kanmuri resets the preselected point to the first row.
					point_idx = 0;

					//BPまたはEPが選択されたものは次の画面でポイント名選択をスキップさせる
					if(yobidasi_kanmuri.equals("BP.") || yobidasi_kanmuri.equals("EP.")){
						// BP. and EP. have no point name, so the point is cleared before the
						// direction list is queried.
						yobidasi_point = "";
						Dialog3();
					}else{
						Dialog2(yobidasi_kanmuri);						
					}
					dialog.cancel();
				}
			})
			.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.cancel();
	                }
			})
			  .create()
			  .show();
	}


	/**
	 * Point selection. List2 holds the shown labels (kanmuri + point + " " + memo); a tap parses
	 * the tapped label itself.
	 */
	public void Dialog2(String Kanmuri){
		// Cleared so a cancelled point dialog never leaves a point from an earlier selection.
		yobidasi_point = "";
		ad2 = new AlertDialog.Builder(this);
    	ad2.setTitle("ポイント名選択");

		//座標リストを取得
    	try{
    		List2 = cm.get_point_list(getApplicationContext(),genba,Kanmuri);
    		List3 = cm.custom_get_point_list(getApplicationContext(), genba, Kanmuri);

    	} catch (Exception ex) {
			ad.setTitle("エラー");
			ad.setMessage(ex.toString());
			ad.setPositiveButton("OK", null);
			ad.create();ad.show();
			return;
    	}

		final String[] items = List2.toArray(new String[0]);
		// The tapped label is looked up in the same list, so the index always matches items.
		final String[] point_list2 = List2.toArray(new String[0]);
		
    	// point_idx preselects the last chosen or jumped-to row, but only an actual tap runs the
    	// handler.
    	ad2.setSingleChoiceItems(items, point_idx, new DialogInterface.OnClickListener() {
    		
            public void onClick(DialogInterface dialog, int which) {
            	
    			// The " memo" after the point name is cut off first.
    			String Str = point_list2[which].split(" ")[0];
    			// Example: label "No.12.5" splits into "No", "12", "5"; the first piece is dropped
    			// and the rest rejoined as "12.5.", and the trailing dot is trimmed below to give
    			// "12.5".
    			String[] aryStr = Str.split("\\.");
    			String selectedStr = "";
    			int i = 0;
    			
            	//直接入力をしたものは変換しないようにする
            	if(!yobidasi_kanmuri.equals("直接入力")){
            		for(String a : aryStr) {
            			if(i > 0){
            				selectedStr += a;
            				selectedStr += ".";
            			}
        			i++;
        			}	

					//最後の"."が入っているので削除する
					yobidasi_point = selectedStr.substring( 0 , selectedStr.equals("") ? 0 : selectedStr.length() -1  );
            	}else{
            		// Direct-input points keep the whole label unparsed.
            		yobidasi_point = point_list2[which];
				}

				point_idx = which;

                dialog.cancel();

                //ここでポイントが複数に存在しているかチェックして1つならそのまま次へ複数なら方向選択へ
        		ArrayList<String> arrayRCLList = cm.get_RCL_list(getApplicationContext(),genba,yobidasi_kanmuri,yobidasi_point);
        		
        		//中心点の場合は方向には中のみを設定する
        		if(keisanFLG == 1){
        			// Center mode ignores the fetched direction list and goes straight to
        			// get_zahyou.
        			yobidasi_RCL = "中";
	    			get_zahyou(FLG);
	    		} else if(arrayRCLList.size() == 1){
        			// One direction only: "空欄" means none and becomes "". If the gate below fails,
        			// the dialog is closed and nothing further happens.
        			yobidasi_RCL = (arrayRCLList.get(0).equals("空欄")) ? "" : arrayRCLList.get(0);
                    // Passes for FLG 0 and 2 to 5, for FLG 1 when chkFLG is 0, or whenever
                    // shoriFLG is 1; FLG -1 never passes on its own.
                    if(FLG == 0
                        ||(FLG == 1 && chkFLG == 0)
                        || FLG == 2
                        || FLG == 3
                        || FLG == 4
                        || FLG == 5
                        || shoriFLG == 1)
                    {
                        dialog.cancel();
                        get_zahyou(FLG);
                    }
        		} else {
        			// Zero or several directions both lead to the direction dialog.
        			dialog.cancel();
        			Dialog3();
        		}
            }
        });

    	ad2.setNegativeButton("冠名選択へ", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();

    			// Returns to the kanmuri list; the current kanmuri stays set until another is
    			// chosen.
    			Dialog1_1();
    		}
    	});

    	ad2.setPositiveButton("ジャンプ", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();

                dialog_jump();
    		}
    	});

    	ad2.create().show();
	}

	public void Dialog3() {
		// Cleared so an earlier direction is not reused if this dialog is cancelled.
		yobidasi_RCL = "";

    	AlertDialog.Builder dialog3 = new AlertDialog.Builder(this);

    	dialog3.setTitle("右左中選択");

		//座標リストを取得
    	ArrayList<String> arrayList = new ArrayList<String>();
    	try{
    		arrayList = cm.get_RCL_list(getApplicationContext(),genba,yobidasi_kanmuri,yobidasi_point);

    	} catch (Exception ex) {
			dialog3.setTitle("エラー");
			dialog3.setMessage(ex.toString());
			dialog3.setPositiveButton("OK", null);
			dialog3.create();dialog3.show();
			return;
    	}

    	final String[] items2 = arrayList.toArray(new String[0]);
		// Row 0 is only highlighted; yobidasi_RCL is set only when a row is tapped.
		dialog3.setSingleChoiceItems(items2, 0, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            	//空欄で設定なしとする
            	if(items2[which] == "空欄"){
            		yobidasi_RCL = "";
            	} else {
            		yobidasi_RCL = items2[which];
            	}
        		// Same gate as in Dialog2: without it no coordinate is read.
        		if(FLG == 0
        		    ||(FLG == 1 && chkFLG == 0)
        		    || FLG == 2
        		    || FLG == 3
        		    || FLG == 4
        		    || FLG == 5
                    || shoriFLG == 1)
    			{
        			dialog.cancel();
        			get_zahyou(FLG);
    			}
            }
        });

    	    	
		// OK button(戻る)
		dialog3.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.cancel();
		    	// Back reopens the point list for the same kanmuri, refetching it.
		    	Dialog2(yobidasi_kanmuri);
		    }
		});


    	dialog3.create().show();
	}	

	/**
	 * Looks up one row by site, kanmuri, point and direction, then fills views according to mode.
	 * In coordinate mode flg 0 to 5 selects the pair TV1 to TV6 for X and Y.
	 */
	public void get_zahyou(final int flg){

		String[] array = {};
		Cursor mCursor = null;

		// On failure to open the database a toast is shown and nothing is filled.
		SQLite helper = new SQLite(getApplicationContext(),"SOKURYOU.db",1);
		SQLiteDatabase db = null; //データベースオブジェクト

		try {
			db = helper.getWritableDatabase();
		} catch(SQLiteException ex) {
			Toast.makeText(this, "エラーです\n" + ex.toString(), Toast.LENGTH_LONG).show();
			return;
		}
		
		//一致するzahyou_idを取得
		int zahyou_id = cm.get_zahyou_id(db, genba, yobidasi_kanmuri, yobidasi_point, yobidasi_RCL);
		
		// Column indexes used below: 1 kanmuri_name, 2 point_name, 3 tuika_kyori, 4 x_zahyou, 5
		// y_zahyou, 6 rcl, 7 kyori, 8 takasa, 9 memo.
		mCursor = db.rawQuery("SELECT a.genba_id,b.kanmuri_name, a.point_name,a.tuika_kyori,a.x_zahyou,a.y_zahyou,"
				+ "a.rcl,a.kyori,a.takasa,a.memo,a.sort1,a.sort2,a.point_memo,a.kyokusen_flg,a.zahyou_type"
				+ " FROM d_zahyou AS a"
				+ " INNER JOIN m_kanmuri AS b"
				+ " ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id"
				+ " WHERE a.genba_id = '" + genba + "' AND a.zahyou_id = '" + zahyou_id + "'"
				+ " GROUP BY a.genba_id, a.kanmuri_id"
				+ " ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC " ,array );
		// False when no row matched; the loop is then skipped and only center mode reports it.
		boolean cBool = mCursor.moveToFirst();

		try{
		// 中心杭なら抜ける
		if(keisanFLG == 1 && !cBool){
			AlertDialog.Builder dialog = new AlertDialog.Builder(Zahyou_yobidasi.this);
			dialog.setTitle("エラー");
			dialog.setMessage("センター座標が登録されてません");
			dialog.setPositiveButton("OK", null);
			dialog.create().show();
			return;
		}		

		while(cBool)
		{
			//【水準測量用】フラグが立っていた場合は溝高を抜いた計画高を計算する
			if( shoriFLG != 0){
				// Leveling needs a stored planned height (column 8); a blank one ends with the
				// error dialog further down.
				if(!mCursor.getString(8).equals("")){
					double dbmizose = 0;
					double dbgesuitakakensa = 0;
					// In leveling mode TV1_x is an input, the measured value, not a target.
					TextView txtMizose = TV1_x;
					try{					
						if(txtMizose.getText() != null){
							// Unparsable or missing text counts as 0.
							dbmizose = Double.parseDouble(txtMizose.getText().toString());
						}		
					}catch(Exception ex){
						dbmizose = 0;
					}

					try{
						TV1_y.setText(mCursor.getString(1).toString() + mCursor.getString(2).toString() + " " + mCursor.getString(6).toString());
					}catch(Exception ex){
						// 表示できない場合は無視する
					}
					//計画高
					try{
						TV2_x.setText(mCursor.getString(8).toString());
					}catch(Exception ex){
						// 表示できない場合は無視する
					}
					
					//ターゲット
					try{	
						if(etSuijyun.getText() != null){
							dbgesuitakakensa =  Double.parseDouble(etSuijyun.getText().toString());
						}
					}catch(Exception ex){
						dbgesuitakakensa =  0;
					}

					//溝高
					double mizosetmp = 0 ;
					// Example: TV1_x "12.5" and etSuijyun "2.0" give 10.5; with a planned height
					// of "10.0", TV3_x shows 0.5.
					mizosetmp = dbmizose - dbgesuitakakensa;
					try{
						TV2_y.setText(Double.toString(mizosetmp));
					}catch(Exception ex){
						// 表示できない場合は無視する
					}
					
					//溝深
					try{
						TV3_x.setText(Double.toString(mizosetmp - Double.parseDouble(mCursor.getString(8))));
					}catch(Exception ex){
						// 表示できない場合は無視する
					}

					// A blank direction or 右, 中, 左 is written at once; any other direction value
					// is shown for confirmation first.
					if( yobidasi_RCL.equals("")||yobidasi_RCL.equals("右")||yobidasi_RCL.equals("中")||yobidasi_RCL.equals("左")){
						if(et!= null){
							String name = mCursor.getString(1).equals("直接入力") ? "" : mCursor.getString(1);
							// Example: kanmuri "No.", point "12", rcl "右" give "No.12-右"; an empty
							// rcl adds no dash, and 直接入力 drops the kanmuri.
							et.setText(name + mCursor.getString(2) + (mCursor.getString(6).equals("") ? "" : "-" + mCursor.getString(6)));
						}

						if(et2!= null){
							et2.setText(mCursor.getString(8));//計画高をEditText2に入れる					
						}
						
						//前回どこの右左中を選んだかによって書き込む番地を変える
						for(int idx = 0;idx <= rcl_idx;idx++){
							// Grows each list with "" up to rcl_idx so the set calls below cannot
							// go out of range; with rcl_idx 2 and empty lists, three entries are
							// added to each.
							if(ary_kanmuri_name.size() <= idx ) ary_kanmuri_name.add("");
							if(ary_point_name.size() <= idx ) ary_point_name.add("");
							if(ary_tuikakyori.size() <= idx ) ary_tuikakyori.add("");
							if(ary_Xzahyou.size() <= idx ) ary_Xzahyou.add("");
							if(ary_Yzahyou.size() <= idx ) ary_Yzahyou.add("");
							if(rcl.size() <= idx ) rcl.add("");
							if(ary_center_kyori.size() <= idx ) ary_center_kyori.add("");
							if(ary_keikakudaka.size() <= idx ) ary_keikakudaka.add("");
							if(ary_memo.size() <= idx )ary_memo.add("");
							
						}
						
						ary_kanmuri_name.set(rcl_idx, mCursor.getString(1));
						ary_point_name.set(rcl_idx, mCursor.getString(2));
						ary_tuikakyori.set(rcl_idx, mCursor.getString(3));
						ary_Xzahyou.set(rcl_idx, mCursor.getString(4));
						ary_Yzahyou.set(rcl_idx, mCursor.getString(5));
						rcl.set(rcl_idx, mCursor.getString(6));
						ary_center_kyori.set(rcl_idx, mCursor.getString(7));
						ary_keikakudaka.set(rcl_idx, mCursor.getString(8));
						ary_memo.set(rcl_idx, mCursor.getString(9));
						
						try{
							TV6_y.setText(mCursor.getString(1));
						}catch(Exception ex){
							// 表示できない場合は無視する
						}
						
						sui_keisan_flg = 0;
					}
					else{
						//確認後に書き込む値を退避しておく
						final String etText = (mCursor.getString(1).equals("直接入力") ? "" : mCursor.getString(1))
								+ mCursor.getString(2) + (mCursor.getString(6).equals("") ? "" : "-" + mCursor.getString(6));
						// Values are copied into finals because the cursor is closed in the
						// finally block before the user answers.
						final String et2Text = mCursor.getString(8);
						final String tmp_rcl = mCursor.getString(6);
						final String tmp_kanmuri_name = mCursor.getString(1);
						final String tmp_point_name = mCursor.getString(2);
						final String tmp_tuikakyori = mCursor.getString(3);
						final String tmp_Xzahyou = mCursor.getString(4);
						final String tmp_Yzahyou = mCursor.getString(5);
						final String tmp_center_kyori = mCursor.getString(7);
						final String tmp_keikakudaka = mCursor.getString(8);
						final String tmp_memo = mCursor.getString(9);

						try{
							TV6_y.setText(mCursor.getString(2));
						}catch(Exception ex){
							// 表示できない場合は無視する
						}

						AlertDialog.Builder dialog = new AlertDialog.Builder(Zahyou_yobidasi.this);
						dialog.setTitle("確認");
						dialog.setMessage("冠名:" +  mCursor.getString(1) + "\n" +
								"ポイント名:" +  mCursor.getString(2) + "\n" +
								"追加距離:" +  mCursor.getString(3) + "\n" +
								"X座標:" +  mCursor.getString(4) + "\n" +
								"Y座標:" +  mCursor.getString(5) + "\n" +
								"右中左:" +  mCursor.getString(6) + "\n" +
								"センターまでの距離:" +  mCursor.getString(7) + "\n" +
								"計画高:" +  mCursor.getString(8) + "\n" +
								"メモ:" +  mCursor.getString(9) + "\n" +
								"使用しますか？");
						// Accepting writes exactly what the immediate path would have written.
						dialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if(et!= null){
									et.setText(etText);
								}
								if(et2!= null){
									et2.setText(et2Text);
								}

								for(int idx = 0;idx <= rcl_idx;idx++){
									if(ary_kanmuri_name.size() <= idx ) ary_kanmuri_name.add("");
									if(ary_point_name.size() <= idx ) ary_point_name.add("");
									if(ary_tuikakyori.size() <= idx ) ary_tuikakyori.add("");
									if(ary_Xzahyou.size() <= idx ) ary_Xzahyou.add("");
									if(ary_Yzahyou.size() <= idx ) ary_Yzahyou.add("");
									if(rcl.size() <= idx ) rcl.add("");
									if(ary_center_kyori.size() <= idx ) ary_center_kyori.add("");
									if(ary_keikakudaka.size() <= idx ) ary_keikakudaka.add("");
									if(ary_memo.size() <= idx )ary_memo.add("");
								}

								rcl.set(rcl_idx, tmp_rcl);
								ary_kanmuri_name.set(rcl_idx, tmp_kanmuri_name);
								ary_point_name.set(rcl_idx, tmp_point_name);
								ary_tuikakyori.set(rcl_idx, tmp_tuikakyori);
								ary_Xzahyou.set(rcl_idx, tmp_Xzahyou);
								ary_Yzahyou.set(rcl_idx, tmp_Yzahyou);
								ary_center_kyori.set(rcl_idx, tmp_center_kyori);
								ary_keikakudaka.set(rcl_idx, tmp_keikakudaka);
								ary_memo.set(rcl_idx, tmp_memo);
								sui_keisan_flg = 0;
							}
						});
						// Declining returns to the direction list for the same point.
						dialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {	
								Dialog3();
							}
						});
						dialog.create().show();
						// Ends after the first row awaiting confirmation; the finally block still
						// closes the cursor and database.
						return;
					}
				}else{
		    		AlertDialog.Builder dialog = new AlertDialog.Builder(Zahyou_yobidasi.this);
		    		dialog.setTitle("エラー");
		    		dialog.setMessage("計画高が保存されていません");
		    		dialog.setPositiveButton("OK", null);
		    		dialog.create().show();
		    		return;
				}
			}
			//座標をセットする
			else if (yobidasi_RCL.equals("") || yobidasi_RCL.equals("右")
					|| yobidasi_RCL.equals("中") || yobidasi_RCL.equals("左")) {
				// 呼び出し先を参照編集編集画面に表示
				if (flg == 0) {
					// 基準パネル呼び出し
					TV1_x.setText(mCursor.getString(4));
					// In coordinate mode the values are written as stored text, without parsing.
					TV1_y.setText(mCursor.getString(5));
				} else if (flg == 1) {
					// 機械点呼び出し
					TV2_x.setText(mCursor.getString(4));
					TV2_y.setText(mCursor.getString(5));
				} else if (flg == 2) {
					// 亜鉛鉄板呼び出し
					TV3_x.setText(mCursor.getString(4));
					TV3_y.setText(mCursor.getString(5));
				} else if (flg == 3) {
					// 水準スタッフ呼び出し
					TV4_x.setText(mCursor.getString(4));
					TV4_y.setText(mCursor.getString(5));
				} else if (flg == 4) {
					// ターゲット呼び出し
					TV5_x.setText(mCursor.getString(4));
					TV5_y.setText(mCursor.getString(5));
				} else if (flg == 5) {
					// 通過点呼び出し
					TV6_x.setText(mCursor.getString(4));
					TV6_y.setText(mCursor.getString(5));
				}

				// ここでセットする
				if (selectPointListener != null) {
					// zahyou_id is the one from cm.get_zahyou_id, and the listener is skipped when
					// either string fails Common.check_double.
					String xStr = mCursor.getString(4);
					String yStr = mCursor.getString(5);

					if (Common.check_double(xStr) && Common.check_double(yStr)) {
						selectPointListener.onSelectPoint(zahyou_id, Double.parseDouble(xStr), Double.parseDouble(yStr));
					}
				}
			} 
			//編集画面を出して確認をとる
			else {
				// Copied for the confirmation handler, since the cursor will be closed by then.
				final String finxstr = mCursor.getString(4);	
				final String finystr = mCursor.getString(5);
				AlertDialog.Builder dialog2 = new AlertDialog.Builder(Zahyou_yobidasi.this);

				try{
					TV6_y.setText(mCursor.getString(2));
				}catch(Exception ex){
					// 表示できない場合は無視する
				}

				dialog2.setTitle("確認");
				dialog2.setMessage("冠名:" +  mCursor.getString(1) + "\n" +
						"ポイント名:" +  mCursor.getString(2) + "\n" +
						"追加距離:" +  mCursor.getString(3) + "\n" +
						"X座標:" +  mCursor.getString(4) + "\n" +
						"Y座標:" +  mCursor.getString(5) + "\n" +
						"右中左:" +  mCursor.getString(6) + "\n" +
						"センターまでの距離:" +  mCursor.getString(7) + "\n" +
						"計画高:" +  mCursor.getString(8) + "\n" +
						"メモ:" +  mCursor.getString(9) + "\n" +
						"使用しますか？");
				dialog2.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// 呼び出し先を参照編集編集画面に表示
						if (flg == 0) {
							// 基準パネル呼び出し
							TV1_x.setText(finxstr);
							TV1_y.setText(finystr);
						} else if (flg == 1) {
							// 機械点呼び出し
							TV2_x.setText(finxstr);
							TV2_y.setText(finystr);
						} else if (flg == 2) {
							// 亜鉛鉄板呼び出し
							TV3_x.setText(finxstr);
							TV3_y.setText(finystr);
						} else if (flg == 3) {
							// 水準スタッフ呼び出し
							TV4_x.setText(finxstr);
							TV4_y.setText(finystr);
						} else if (flg == 4) {
							// ターゲット呼び出し
							TV5_x.setText(finxstr);
							TV5_y.setText(finystr);
						} else if (flg == 5) {
							// 通過点呼び出し
							TV6_x.setText(finxstr);
							TV6_y.setText(finystr);
						}
					}
				});

				dialog2.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {	
						Dialog3();
					}
				});
				dialog2.create().show();
				// Only the first row is offered for confirmation.
				return;
			}
			// In the immediate paths each further row overwrites the same views, so the last row
			// wins.
			cBool = mCursor.moveToNext();
		}
		} catch(Exception e2) {
			// Any exception in the loop becomes a toast; the cursor, database and helper are
			// closed either way.
			Toast.makeText(this,e2.toString(),Toast.LENGTH_LONG).show();
		}finally{
			mCursor.close();
			db.close();
			helper.close();		
		}


	}

	// 配列の中からパターンに一致した最初のインデックスを返す（無ければ0）
	public Integer getMatchingIdx(List<String> list, String pattern) {
		// Returns the first index whose whole string matches; an empty list or no match returns 0,
		// the same as a match on the first row.
		Pattern p1 = Pattern.compile(pattern);
		Integer matchCount = 0;
		
		for(int i=0; i<=list.size()-1; i++){
			
			Matcher m = p1.matcher(list.get(i).toString());

			if(m.matches() == true){
				matchCount = i;
				break;
			}
		}
		
		return matchCount;
	}
	
	public void dialog_jump() {
        // The text is trimmed and passed through Common.convert before searching; an empty result
        // jumps to the top.
        final EditText jump = new EditText(this);
        jump.setInputType(InputType.TYPE_CLASS_TEXT);

        ad3 = new AlertDialog.Builder(this);
        ad3.setView(jump);
        ad3.setTitle("ジャンプ");
        ad3.setMessage("入力した文字周辺にジャンプします。\n見つからない場合は一番上にジャンプします。\n冠名は入力しないでください");
        ad3.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	String scTxt = Common.convert(jump.getText().toString().trim());
            	
            	if (scTxt.equals("")) {
            		point_idx = 0;
            	} else {
            		// The kanmuri is matched literally by escaping its dots, and the search text
            		// is quoted. With kanmuri "No." and input "12", labels "No.12", "No.120" and
            		// "No.12+5" all match, and the earliest one in List2 is chosen.
            		String pattern = "^" + (yobidasi_kanmuri.equals("直接入力") ? "" : yobidasi_kanmuri).replace(".", "\\.") + Pattern.quote(scTxt) + ".*$"
            						+ "||^" + (yobidasi_kanmuri.equals("直接入力") ? "" : yobidasi_kanmuri).replace(".", "\\.") + Pattern.quote(scTxt) + "\\+.*$";
            		point_idx = getMatchingIdx(List2, pattern);
            	}

            	dialog.cancel();

            	// Reopens the point list with the found row preselected; List2 is refetched there.
            	Dialog2(yobidasi_kanmuri);
             }
        });

		//ボタン処理(戻る)
        ad3.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
        	
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	dialog.cancel();
           		Dialog2(yobidasi_kanmuri);
            }
        });
        ad3.create().show();
	}

	//独自リスナー用のインターフェース
	public interface OnSelectPointListener {
		/**
		 * Receives the row's zahyou_id and its X and Y parsed as doubles.
		 */
		public void onSelectPoint(int zahyou_id, double x, double y);
	}
}
