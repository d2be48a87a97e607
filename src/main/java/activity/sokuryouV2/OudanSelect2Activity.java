/*
 * Shows the survey stations of the current site, read from the GenbaID preference. When started
 * with FLG 1 it instead shows the cross-section points of one station, each as a "side : distance
 * to centre : ground height" string. Tapping a station reopens this same activity for that
 * station's points, and tapping a point shows its memo. With sima_flg set, a tap writes a SIMA
 * .sim file instead. With DELFLG 1 the list can switch to multiple choice, so checked rows are
 * deleted in one transaction or picked on PlotActivity. onActivityResult reloads the list from
 * SOKURYOU.db when those child screens close.
 */
package activity.sokuryouV2;

import activity.android.dao.OudanResultDao;
import activity.android.dao.RosenDao;
import activity.android.data.RosenData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsSQLite;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Registers itself in onCreate as the click listener of the list, so onItemClick handles every row
 * tap in all modes.
 */
public class OudanSelect2Activity extends Pref implements
		AdapterView.OnItemClickListener {
	ListView list;
	ArrayAdapter<String> arrayAdapter;
	/**
	 * Multiple-choice adapter over the same point_list as arrayAdapter; swapping between the two
	 * adapters is how selection mode is turned on and off.
	 */
	ArrayAdapter<String> arrayAdapter2;
	ArrayList<String> point_list;
    /**
     * Parallel to point_list by position: the extra distance used for SIMA output of the row at
     * the same index.
     */
    ArrayList<String> point_tuikakyori_list;
	/**
	 * 0 means the list holds station names; 1 means it holds the points of the station in
	 * sokuten_name.
	 */
	int flg = 0;
	/**
	 * Selection state driven by the select button: 0 is the plain list, 1 is multiple choice, 2 is
	 * everything just checked (reached only when flg is not 1).
	 */
	int sel_flg = 0;
	/**
	 * Non-zero turns a row tap into a SIMA file export instead of navigation or the memo dialog.
	 */
	int sima_flg = 0;
	Common cm = new Common();
	int g_id = 0;
	/**
	 * 1 enables delete mode; it is forwarded to the child screen so the whole chain stays in the
	 * same mode.
	 */
	Integer DelFLG = 0;
	private static final int SHOW_SUB_FORM = 0;
	private static final int REQUEST_PLOT_ACTIVITY = 1;
	Button SELbtn;
	Button DELbtn;
	Button CLEARbtn;
	/**
	 * Station whose points are listed; set only when flg is 1 and used for memo lookup, deletion,
	 * plotting and reloading.
	 */
	String sokuten_name = "";
	String strSokuten = "";
	int menuFLG = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A TrialFLG of 0 selects the trial-version title.
		if((Integer)get_pref("TrialFLG",0)==0){
			 setTitle(R.string.app_name_otamesi);
		}
		g_id = (Integer)get_pref("GenbaID",0);
		setContentView(R.layout.genba_delete);

		list = (ListView)findViewById(R.id.delete_list);
		TextView title = (TextView)findViewById(R.id.text2);
		Intent intent = getIntent();
		point_list = intent.getStringArrayListExtra("oudan_list");
        point_tuikakyori_list = intent.getStringArrayListExtra("oudan_tuikakyori_list");
		flg = intent.getIntExtra("FLG", 0);
		sima_flg = intent.getIntExtra("sima_flg", 0);
		DelFLG = intent.getIntExtra("DELFLG", 0);
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, point_list);
		arrayAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, point_list);
		list.setAdapter(arrayAdapter);
		CLEARbtn = (Button)findViewById(R.id.delete_clear);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With nothing to show, a non-cancelable dialog closes the screen, and the method returns
		// before any button is wired or the click listener is set.
		if(point_list.isEmpty()){
			builder.setTitle("エラー");
			builder.setMessage("測点が登録されていません");
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new  DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//戻る
					finish();
				}
			});
			builder.create().show();
			return;
		}

		// These four calls look up DELbtn and SELbtn, so they must run before the visibility lines
		// below dereference those fields.
		setDeleteClear();
		setButtonDelete();
		setButtonSelect();
		SetButtonReturn();


		// Both branches hide delete and clear, so they start hidden whatever DelFLG is; only the
		// flg 1 delete branch below shows them.
		if(DelFLG==1){
			DELbtn.setVisibility(View.INVISIBLE);
			CLEARbtn.setVisibility(View.INVISIBLE);
		}else{
			DELbtn.setVisibility(View.INVISIBLE);
			CLEARbtn.setVisibility(View.INVISIBLE);
		}
		if(DelFLG==1){
			if(flg==0)
				SELbtn.setVisibility(View.VISIBLE);
		}
		if(DelFLG==0){
			SELbtn.setVisibility(View.INVISIBLE);
			CLEARbtn.setVisibility(View.INVISIBLE);
		}

		if(flg==1){	//測点選択画面と出力ボタン押下時遷移した画面の区別
			sokuten_name = intent.getStringExtra("sokuten_name");
			title.setText("左右 : 中心点までの距離 : 地盤高");
			title.setTextSize(20);

			// Point lists opened in delete mode start directly in multiple choice with sel_flg 1,
			// skipping the first select-button press.
			if(DelFLG==1){
				list.setAdapter(arrayAdapter2);
				SELbtn.setVisibility(View.VISIBLE);
				SELbtn.setText("すべて選択");
				DELbtn.setVisibility(View.VISIBLE);
				CLEARbtn.setVisibility(View.VISIBLE);
				sel_flg = 1;
                setButtonPForDelete();
			}

		}else{
			title.setText("測点選択");
		}
		list.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View _view, int position,
			long id) {
		if(sima_flg==0){
			// Only an unselected station list navigates; in multiple choice a tap just toggles the
			// row's check.
			if(sel_flg==0&&flg==0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String item = (String)parent.getItemAtPosition(position);
                strSokuten = item;					//選択した測点名を保持
				clsSQLite obj = new clsSQLite(this,"SOKURYOU.db", 1);
				try {
					obj.DBOpen();
					ArrayList<String> temp = new ArrayList<String>();
                    // Loads the points of the tapped station; an empty result stops here with an
                    // error instead of opening an empty child screen.
                    OudanResultDao.getPointList(obj,temp,g_id,item);
					if(temp.isEmpty()){
						builder.setTitle("エラー");
						builder.setMessage("測点が登録されていません");
						builder.setPositiveButton("OK",null);
						builder.create();
						builder.show();
						return;
					}
					//測点選択
					Intent it = new Intent(OudanSelect2Activity.this,OudanSelect2Activity.class);			//遷移先クラス指定
					it.putExtra("oudan_list", temp);				//この(temp)データをそのまま送信
					it.putExtra("DELFLG", DelFLG);
					it.putExtra("FLG", 1);
					it.putExtra("sokuten_name", item);				//測点名も
					// The child is started with SHOW_SUB_FORM so that, in delete mode,
					// onActivityResult reloads the station list after the child may have deleted
					// points.
					startActivityForResult(it,SHOW_SUB_FORM);
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(OudanSelect2Activity.this)
					.setTitle("エラー")
					.setMessage("横断名前リスト(左右：追加距離：GH)の取得に失敗しました")
					.setPositiveButton("OK", null)
					.create().show();
					return;
				}finally{
					if(obj != null){
						obj.DBclose();
					}
				}

			}else if(sel_flg==0&&flg==1){
				// In delete mode a point tap does nothing beyond toggling its check.
				if(DelFLG!=1){
					clsSQLite obj = new clsSQLite(this,"SOKURYOU.db", 1);		//DataBaseを扱うときはこの作業が必要
					try {
						obj.DBOpen();
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						String item = parent.getItemAtPosition(position).toString();
						// Splits a row such as "左 : 3.5 : 102.3" into side, distance and height;
						// side and distance together identify the point's memo.
						String[] ary = item.split(" : ");
						String memo = OudanResultDao.getMemo(obj, g_id, sokuten_name, ary[0], ary[1]);
						// Each memo line break is followed by a full-width space so continuation
						// lines stay indented under the "メモ:" heading.
						memo = memo.replace("\n", "\n　");
						builder.setTitle("確認");
						builder.setMessage("測点名:" + sokuten_name + "\n右左: " + ary[0] + "\n中心点までの距離:" + ary[1] + "\n地盤高:" + ary[2] + "\n\nメモ:\n　" + memo);
						builder.setPositiveButton("OK", null);
						builder.create();
						builder.show();

					} catch (Exception e) {
						e.printStackTrace();
						new AlertDialog.Builder(OudanSelect2Activity.this)
						.setTitle("エラー")
						.setMessage("メモの取得に失敗しました")
						.setPositiveButton("OK", null)
						.create().show();
						return;
					}finally{
						if(obj != null){
							obj.DBclose();
						}
					}
				}else{
					return;
				}
			}
		}else{		//SIMA出力時
			String item = (String)parent.getItemAtPosition(position);
			// Takes the extra distance from the parallel list by row position; text that
			// check_double rejects becomes 0.0.
			String s = point_tuikakyori_list.get(position);
			Double tuikakyori = Common.check_double(s) ? Double.parseDouble(s) : 0.0;


			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("確認");
			builder.setMessage("SIMA出力しますか？");
			builder.setPositiveButton("はい", new DialogInterface.OnClickListener(){


				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// sdcard存在チェック
					Hashtable<Boolean, String> htSd = cm.sdCheck();
					// sdCheck keys its result by availability: true when storage can be used,
					// otherwise false mapped to a message shown below.
					if(htSd.containsKey(true)){
						AlertDialog.Builder builder = new AlertDialog.Builder(OudanSelect2Activity.this);
						// The tapped row text becomes the file name, under SD
						// path/測量マスターver.2/横断測量/<site name>/<row>.sim.
						String fileName = item;
						// フォルダパス取得
						String strFolderPath = Common.getSDPath() + "/測量マスターver.2/";
						// ファイルパス
						String strFilePath = strFolderPath + "横断測量/";
						// 工事名称

                        strFilePath = strFilePath + get_pref_name(g_id) + "/";
						// ファイル名
						strFilePath = strFilePath + fileName + ".sim";
						File file = new File(strFilePath);
						// A new file is written directly; an existing one is deleted only after
						// the user confirms, because file_write appends.
						if(!file.exists()){
							//ディレクトリ作成
							file.getParentFile().mkdirs();
							file_write(file,item,tuikakyori);
						}else{
							builder.setTitle("確認");
							builder.setMessage("そのファイル名はすでに存在します。\n上書きしますか?");
							builder.setPositiveButton("はい",new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									file.delete();
									//ディレクトリ作成
									file.getParentFile().mkdirs();
									file_write(file,item,tuikakyori);
								}});
							builder.setNegativeButton("いいえ",null);
							builder.create().show();
						}
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(OudanSelect2Activity.this);
						builder.setTitle("エラー");
						builder.setMessage(htSd.get(false).toString() + "\n出力できませんでした");
						builder.setPositiveButton("OK", null);
						builder.create().show();
					}
				}});
			builder.setNegativeButton("いいえ",null);
			builder.create().show();
		}
	}

	/**
	 * Writes one SIMA file for a station, with each point's height relative to the design centre
	 * height at the station's extra distance. Any failure, including DB errors, bad numbers or an
	 * empty route table, ends in an error dialog. The writer and DB are closed in finally.
	 */
	void file_write(File file,String point_name,Double tuikakyori){
		//ファイル書き込み
		String tmpPointname;
		AlertDialog.Builder builder = new AlertDialog.Builder(OudanSelect2Activity.this);
		clsSQLite obj = new clsSQLite(OudanSelect2Activity.this,"SOKURYOU.db", 1);		//DataBaseを扱うときはこの作業が必要
		BufferedWriter bw = null;
		try {
			obj.DBOpen();
			ArrayList<String> temp = new ArrayList<String>();
			Double genba_kankaku = 0.0;
			OudanResultDao.getPointList(obj,temp,g_id,point_name);
			/*
             * 追加距離の算出
             * ・No.から始まる測点の場合、間隔と端数から算出する
             * ・それ以外の測点の場合は渡された追加距離を使う
             */

			if(point_name.startsWith("No.")){			//最初がNo.から始まるとき
				String stationNoTemp = "";
				int no_count = 0;
				//測点(No.xx+xx)の数値部分を取得
				//-----------------------
				String[] stringAry = point_name.split("No.");
				for(String no:stringAry){		//先頭以外の部分を"."で連結
					if(no_count > 0){
						stationNoTemp += no + ".";
					}
					no_count++;
				}
				stationNoTemp = stationNoTemp.substring(0, stationNoTemp.length()-1);
				//No.から始まる測点の場合、間隔と端数から追加距離を算出
				double no = 0;
				String[] m_stationAry = stationNoTemp.split("\\+");
				no = Double.valueOf(m_stationAry[0]);
				double m = 0.00;
				if(m_stationAry.length>1)
					m = Double.valueOf(m_stationAry[1]);

				genba_kankaku = no * (Double)get_pref("GenbaKankaku", 0.0) + m;
				//-----------------------
			}else{		//距離標の場合
				// Names not starting with "No." use the distance passed in by the caller.
				genba_kankaku = tuikakyori;
			}


			// Opens in append mode, so this relies on the caller having deleted any earlier file.
			FileOutputStream fos = new FileOutputStream(file,true);
            OutputStreamWriter out = new OutputStreamWriter(fos,"UTF-8");
            bw = new BufferedWriter(out);
            obj.get_rosen_VCL_SL_ID(g_id);
            Hashtable<String,Double> htCalcHeight = new Hashtable<String,Double>();
            ArrayList<RosenData> list = new ArrayList<RosenData>();
            RosenDao.read(obj, list, g_id);
            htCalcHeight.put("center_H", 0.0);
            htCalcHeight.put("left_H", 0.0);
            htCalcHeight.put("right_H", 0.0);
            // If RosenDao.read returns no rows, get(0) throws, and the catch reports the error
            // without writing anything.
            htCalcHeight.put("left_haba", list.get(0).getLeftHaba());
            htCalcHeight.put("right_haba", list.get(0).getRightHaba());
            //左右の間隔と高さが取れる関数
            htCalcHeight = cm.fncCalcHeight(obj, g_id, genba_kankaku);
            // Points are written relative to the centre height; if fncCalcHeight returns no
            // center_H, heights are written as measured (minus 0).
            Double height = 0.0;
            if (!htCalcHeight.isEmpty()){
                if(htCalcHeight.containsKey("center_H")){
                    height = htCalcHeight.get("center_H");
                }
            }


            Calendar calender = Calendar.getInstance();
            SimpleDateFormat d_format = new  SimpleDateFormat ("yyyy.MM.dd HH:mm:ss");

            //ファイル出力
            String string = "";
            string += "G00,01,,\r\n";
            string += "Z00,測量マスターver.2,\r\n";
            string += "Z00,出力日時：" + d_format.format(calender.getTime()) + ",\r\n";
            string += "Z00,横断測量データ,\r\n";
            string += "A00,\r\n";
            // Record 1 is the station itself; padded index, name and 0,0 coordinates.
            string += "A01," + String.format("%1$5d",1) + "," + point_name + ",0,0,,\r\n";
            int i = 2;


            // Example: "左 : 3.5 : 102.345" with centre height 100.0 as the second record gives
            // "A01,    2,1,2.345,-3.5,,". The height difference is rounded half-up to 3 places,
            // and left-side distances get a minus sign.
            for(String p:temp){
                String[] ary = p.split(" : ");
                string += "A01," + String.format("%1$5d",i) + ",";
                string += (i-1) + ","; //ステーション番号
                tmpPointname = new BigDecimal(Double.valueOf(ary[2]) - height).setScale(3,RoundingMode.HALF_UP).toString();
                string += tmpPointname + ",";
                string += (ary[0].equals("左")?"-":"") + ary[1] + ",";
                string += ",\r\n";
                i++;
            }

            string += "A99,\r\n";
            bw.write(string);
            bw.flush();

            //クローズ
            bw.close();
            builder.setTitle("確認");
            builder.setMessage("出力しました。");
            builder.setPositiveButton("OK", null);
            builder.create();
            builder.show();
		} catch (Exception e) {
            builder.setTitle("エラー");
            // Shows the exception text so the user sees why nothing was written.
            builder.setMessage("エラーが発生しました。\n出力できませんでした\n\n" + e.toString() + "\n\n" + e.getStackTrace());
            builder.setPositiveButton("OK", null);
            builder.create();
            builder.show();
		} finally {
			if(bw != null){
				try {
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(obj != null){
				obj.DBclose();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//遷移先のActivityが閉じられた時に呼び出されるメソッド
		/**========================================================
		 * 横断名（測点）一覧表示
		 * ========================================================*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// After PlotActivity, points of the same station are reloaded and selection mode is reset
		// to the plain list with sel_flg 0.
		if (requestCode == REQUEST_PLOT_ACTIVITY){
			clsSQLite obj = new clsSQLite(this, "SOKURYOU.db", 1);
			try {
				obj.DBOpen();
				ArrayList<String> temp = new ArrayList<String>();
				//横断測点名を取得(GenbaID)
				OudanResultDao.getPointList(obj, temp, g_id, sokuten_name);
				point_list = temp;

				arrayAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, point_list);
				arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,point_list);
				list.setAdapter(arrayAdapter);
				sel_flg =0;
			} catch (Exception e) {
				builder.setTitle("エラー");
				builder.setMessage(e.toString());
				builder.setPositiveButton("OK",null);
				builder.create();
				builder.show();
				return;
			} finally  {
				if(obj != null){
					obj.DBclose();
				}
			}

			// If every point of the station is gone, a non-cancelable dialog closes this screen as
			// well.
			if(point_list.isEmpty()){
				builder.setTitle("エラー");
				builder.setMessage("測点が登録されていません");
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new  DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//戻る
						finish();
					}
				});
				builder.create().show();
				return;
			}
			return;
		}else if(DelFLG == 1 && requestCode == SHOW_SUB_FORM){
				clsSQLite obj = new clsSQLite(this,"SOKURYOU.db", 1);
				try {
					obj.DBOpen();
					ArrayList<String> temp = new ArrayList<String>();
					OudanResultDao.getSokutenList(obj,temp,g_id);
					point_list = temp;
					arrayAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_list_item_1, point_list);
					arrayAdapter2 = new ArrayAdapter<String>(this,
							android.R.layout.simple_list_item_multiple_choice, point_list);
					list.setAdapter(arrayAdapter);
					sel_flg = 0;
				} catch (Exception e) {
					builder.setTitle("エラー");
					builder.setMessage(e.toString());
					builder.setPositiveButton("OK",null);
					builder.create();
					builder.show();
					return;
				}finally{
					if(obj != null){
						obj.DBclose();
					}
				}
				if(point_list.isEmpty()){
					finish();
					return;
				}
				return;
			}
		}


	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		Intent it = new Intent(OudanSelect2Activity.this,HelpActivity.class);			//遷移先クラス指定
		startActivity(it);
		return true;
	}



	/**
	 * Wires the select button as a three-state toggle over sel_flg: 0→1 enters multiple choice, 1
	 * checks all rows, 2→0 leaves multiple choice.
	 */
	private void setButtonSelect(){
		SELbtn = (Button)findViewById(R.id.delete_select);
		SELbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sel_flg==0){
					sel_flg = 1;
					DELbtn.setVisibility(View.VISIBLE);
					CLEARbtn.setVisibility(View.VISIBLE);
					list.setAdapter(arrayAdapter2);
					SELbtn.setText("すべて選択");
				}else if(sel_flg==1){
					// On a point list the state stays at 1, so each press checks all rows again
					// rather than cycling back to the plain list.
					if(flg!=1){
						sel_flg=2;
						SELbtn.setText("選択");
					}
					setCheckBoxValue(true);
				}else{
					sel_flg=0;
					DELbtn.setVisibility(View.INVISIBLE);
					CLEARbtn.setVisibility(View.INVISIBLE);
					list.setAdapter(arrayAdapter);
				}

			}
		});
	}

	private void setButtonDelete(){
		DELbtn = (Button)findViewById(R.id.delete_btn);
		DELbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OudanSelect2Activity.this);
				// ArrayAdapter item ids are positions, so each id indexes point_list directly.
				final long[] ids = list.getCheckItemIds();
				if(ids.length > 0){
					AlertDialog.Builder builder2 = new AlertDialog.Builder(OudanSelect2Activity.this);
					builder2.setTitle("確認");
					builder2.setMessage("削除しますか？");
					builder2.setPositiveButton("はい", new  DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clsSQLite obj = new clsSQLite(OudanSelect2Activity.this,"SOKURYOU.db", 1);
							try {
								obj.DBOpen();
								obj.beginTransaction();
								for(long id : ids){
									// A station row deletes the whole station by passing null side
									// and distance; a point row deletes one point by its side and
									// distance.
									if(flg==0){
                                        OudanResultDao.delete(obj,g_id,point_list.get((int)id),null,null);
									}else{
										String[] ary = point_list.get((int)id).toString().split(" : ");
                                        OudanResultDao.delete(obj,g_id,sokuten_name,ary[0],ary[1]);
									}

								}
								obj.Commit();
							} catch (Exception e) {
								AlertDialog.Builder builder = new AlertDialog.Builder(OudanSelect2Activity.this);
								builder.setTitle("エラー");
								builder.setMessage(e.toString());
								builder.setPositiveButton("OK", null);
								builder.create();
								builder.show();
								// Any failing delete rolls back the whole batch, so either all
								// checked rows go or none.
								obj.Rollback();
								return;
							}finally{
								if(obj != null){
									obj.DBclose();
								}
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(OudanSelect2Activity.this);
							builder.setTitle("確認");
							builder.setMessage("削除しました");
							builder.setCancelable(false);
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Closing after deletion lets the parent's onActivityResult
									// reload its list.
									finish();
								}
							});
							builder.create();
							builder.show();
						}
					});
					builder2.setNegativeButton("いいえ", null);
					builder2.create().show();
					return;
				}
				builder.setTitle("エラー");
				builder.setMessage("削除する点を選んでください");
				builder.setPositiveButton("OK", null);
				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * Unchecks every row and returns to state 1, so the next select press checks all again.
	 */
	private void setDeleteClear(){
		CLEARbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SELbtn.setText("すべて選択");
				sel_flg = 1;
				setCheckBoxValue(false);
			}
		});
	}

	/**
	 * Looks the ListView up by id each call; it is the same view held in list.
	 */
	private void setCheckBoxValue(boolean value){
		ListView listView = (ListView)findViewById(R.id.delete_list);
		for(int i=0; i<listView.getCount(); i++){
			listView.setItemChecked(i, value);
		}
	}

	private void SetButtonReturn() {
		Button kirido = (Button)findViewById(R.id.kirido_return);
		kirido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The plot button may not exist in the layout; then nothing is wired.
	 */
	private void setButtonPForDelete(){
		Button btn_p = (Button)findViewById(R.id.btn_p);
		if (btn_p == null) {
			return;
		}
		btn_p.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OudanSelect2Activity.this, PlotActivity.class);
				intent.putExtra("sokuten_name", sokuten_name);

				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				long[] checkedItemIds = list.getCheckItemIds();
				// Sorted so binarySearch can test each position for being checked.
				Arrays.sort(checkedItemIds);
				// Rows with fewer than three fields or a non-numeric distance are skipped, so the
				// plot can hold fewer entries than the list.
				for (int i = 0; i < point_list.size(); i++){
					String temp = point_list.get(i);
					if (temp == null) continue;
					String[] stationValue = temp.split(" : ");
					if (stationValue == null) continue;
					if (stationValue.length < 3) continue;

					HashMap<String, String> hashMap = new HashMap<String, String>();
					int index = Arrays.binarySearch(checkedItemIds, i);
					if (index >= 0){
						hashMap.put("selected", "1");
					}
					hashMap.put("annotation",temp);
					// x is the ground height text, and y is the distance made negative on the left
					// side: "左 : 3.5 : 102.3" becomes x "102.3", y "-3.5".
					hashMap.put("x",stationValue[2]);
					double y = 0.0;
					try{
						y = Double.parseDouble(stationValue[1]);
					}catch(NumberFormatException e){
						e.printStackTrace();
						continue;
					}
					if(stationValue[0].equals("左")){
						y *= -1;
					}
					hashMap.put("y",String.valueOf(y));
					data.add(hashMap);

				}
				intent.putExtra("data", data);
				intent.putExtra("MODE","SELECT_DELETE_OUDAN");
				// Started with REQUEST_PLOT_ACTIVITY so the point list is reloaded when the plot
				// screen closes.
				startActivityForResult(intent,REQUEST_PLOT_ACTIVITY);
			}
		});
	}
}
