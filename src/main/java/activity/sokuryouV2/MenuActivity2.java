/*
 * Main menu screen. On creation it adds any missing columns to two SQLite databases, keeps exactly
 * one "BM." kanmuri row per genba, and builds the list of kanmuri that can receive imported
 * points. List taps open other screens or start a SIMA import. The import reads a file chosen from
 * the SD folder, rejects it if no names are valid or any name repeats, asks for a target kanmuri
 * and, if names already exist there, asks before overwriting. The write then runs on a background
 * thread through run and hozon. The dialogs set aryLine, kanmuriId, err and progressDialog on the
 * UI thread before that thread starts, and handler reports the result back with message 0 or 1.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.KanmuriData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.clsConst;
import common.clsMessage;
import common.clsSQLite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import ixtevex.ZahyouMenuActivity;

/**
 * The activity is its own Runnable, so the worker thread started from the import dialogs calls run
 * on this instance and reads the fields those dialogs just filled.
 */
public class MenuActivity2 extends CreateListActivity implements OnItemClickListener, OnClickListener, Runnable{
	Common common = new Common();
	clsConst constants = new clsConst();

	String sima_name = "";
	File simaFile;
	FileInputStream simaStream;
	InputStreamReader simaReader;
	/**
	 * Every line of the chosen file, A01 or not, kept in memory so that hozon can work after the
	 * file streams have been closed.
	 */
	ArrayList<String> aryLine;

	String kanmuri_name = "";
	/**
	 * Reset when the import item is tapped and set from the kanmuri dialog; hozon reads it on the
	 * worker thread as the kanmuri_id of every saved point.
	 */
	int kanmuriId = 0;

	/**
	 * Filled at the end of onCreate, leaving out the rosen kanmuri and any row with rosen_flg 1;
	 * the import dialog's items are built from it in the same order, so a chosen index maps
	 * straight back to an entry here.
	 */
	private ArrayList<KanmuriData> kanmuriList = new ArrayList<KanmuriData>();
	/**
	 * Genba id read from the "GenbaID" preference (default 0); every query in this class is scoped
	 * by it.
	 */
	int genba;

	int menuFLG = 0;

	/**
	 * Collects duplicate-name messages during validation or the exception text from hozon; handler
	 * case 1 shows it. It is cleared on each import tap, so a non-empty value after reading means
	 * this file had duplicates.
	 */
	String err = "";

	/**
	 * Created just before each worker thread starts and dismissed by handler whatever the outcome.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch
	 * dialogs; 0 means the import committed, 1 means it failed with the reason in err, and any
	 * other value only dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	progressDialog.dismiss();

        	AlertDialog.Builder ad = new AlertDialog.Builder(MenuActivity2.this);
        	switch (msg.what) {
	        	case 0:
        			ad.setTitle("確認");
        			ad.setMessage("取り込みました");
        			ad.setPositiveButton("OK", null);
        			ad.create();
        			ad.show();
	        		break;
	        	case 1:
        			ad.setTitle("エラー");
        			ad.setMessage(err);
        			ad.setPositiveButton("OK", null);
        			ad.create();
        			ad.show();
	        		break;
        	}
        }
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //キーボード表示を制御
        Window layout = getWindow();
        layout.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //レイアウトを設定する
        setContentView(R.layout.kanmurimei);

        list = (ListView) findViewById(R.id.list);
        TextView tv = (TextView) findViewById(R.id.text2);
        tv.setText("メインメニュー");
        //アダプターの設定
        setAdapters();

        //リストアイテムの設定
        addItem();

        Button btn_g = (Button) findViewById(R.id.btn_g);
        btn_g.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {

        	}
        });

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        //クリックリスナーの登録
        list.setOnItemClickListener(this);

        genba = (Integer) get_pref("GenbaID", 0);

        //冠名リスト作成
        ArrayList<KanmuriData> tmpKanmuriList = new ArrayList<KanmuriData>();
        // Each ALTER is tried on every start and its failure, as when the column already exists,
        // is ignored, which lets old databases pick up new columns.
        clsSQLite sqlite_ACT = new clsSQLite(this, "ACT.db", 1);
        try {
        	sqlite_ACT.DBOpen();
        	//ACT_KEYテーブルにlicence_datetimeカラムを追加
        	String alterAct = "alter table ACT_KEY add column licence_datetime text ";
        	sqlite_ACT.execute(alterAct, new ArrayList<String>(), new ArrayList<Object>());
        } catch (Exception e) {
        } finally {
            sqlite_ACT.DBclose();
        }
        clsSQLite sqlite = new clsSQLite(this, "SOKURYOU.db", 1);

        int bmKanmuriId;
        try {
        	sqlite.DBOpen();
        	//m_rosen_judanテーブルにjudan_ten_zahyou_idsカラムを追加
        	String alterJudan = "alter table m_rosen_judan add column judan_ten_zahyou_ids text ";
        	// Every ALTER has its own try, so one failure does not skip the columns after it.
        	try {
        	sqlite.execute(alterJudan, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	//d_zahyouテーブルにkakufuku_typeカラムを追加
        	String alterZahyou1 = "alter table d_zahyou add column kakufuku_type integer ";
        	try {
        	sqlite.execute(alterZahyou1, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	//d_zahyouテーブルにjudan_typeカラムを追加
        	String alterZahyou2 = "alter table d_zahyou add column judan_type integer ";
        	try {
        	sqlite.execute(alterZahyou2, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	//d_zahyouテーブルにno_line_flgカラムを追加
        	String alterZahyou3 = "alter table d_zahyou add column no_line_flg integer ";
        	try {
        	sqlite.execute(alterZahyou3, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	//d_zahyouテーブルにoudan_typeカラムを追加
        	String alterZahyou4 = "alter table d_zahyou add column oudan_type integer ";
        	try {
        	sqlite.execute(alterZahyou4, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	//m_kanmuriテーブルにbmカラムを追加
        	String alterKanmuri = "alter table m_kanmuri add column bm text ";
        	try {
        	sqlite.execute(alterKanmuri, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	String alterSuijun = "alter table d_suijun add column tp_id integer ";
        	try {
        	sqlite.execute(alterSuijun, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	String alterProt = "alter table d_prot_connection add column st_kanmuri_id integer ";
        	try {
        	sqlite.execute(alterProt, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	String alterProt2 = "alter table d_prot_connection add column en_kanmuri_id integer ";
        	try {
        	sqlite.execute(alterProt2, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	//d_habagyaku_resultテーブルにオフセット用カラムを追加
        	try {
	        	String alterHaba = "alter table d_habagyaku_result add column offset_flg integer ";
	        	sqlite.execute(alterHaba, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	try {
	        	String alterHaba = "alter table d_habagyaku_result add column offset_width text ";
	        	sqlite.execute(alterHaba, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        	try {
	        	String alterHaba = "alter table d_habagyaku_result add column offset_height text ";
	        	sqlite.execute(alterHaba, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }


        	//BM.冠名をm_kanmuriテーブルに保持
        	try {
        		//BM.冠名の件数を取得
        		String bmString = "select count(*) from m_kanmuri where kanmuri_name LIKE 'BM.' and genba_id = " + genba + " ";
            	Cursor c = sqlite.exeSelect(bmString, new String[]{});
            	Integer bmCount = 0;
            	for(boolean bool = c.moveToFirst(); bool;bool = c.moveToNext()){
            		bmCount = c.getInt((0));
            	}
            	c.close();
            	//BM.冠名が無ければ作成して編集不可とする
        		if(0 >= bmCount){
        			//BM.冠名の冠名ID
        			int kanmuri_id = KanmuriDao.getMaxKanmuriId(sqlite, genba) + 1;
        			//冠名クラス
        			KanmuriData kanmuriData = new KanmuriData(kanmuri_id, "BM.","", 0, 1, 0, "");
            		KanmuriDao.write(sqlite, genba, kanmuriData);
        		} else if (1 < bmCount){
        			//BM.冠名をすべて削除
        			String gcs = " genba_id = " + genba + " ";
        			ArrayList<String> errors = new ArrayList<String>();
	    	    	ArrayList<Object> values = new ArrayList<Object>();
    		    	String delete = "DELETE FROM m_kanmuri WHERE" + gcs +
							"AND kanmuri_name = 'BM.' ";
	    	    	sqlite.exeDelete(delete, errors, values);
	    	    	//新しくBM.冠名を作成する
	    			int kanmuri_id = KanmuriDao.getMaxKanmuriId(sqlite, genba) + 1;
	    			KanmuriData kanmuriData = new KanmuriData(kanmuri_id, "BM.","", 0, 1, 0, "");
            		KanmuriDao.write(sqlite, genba, kanmuriData);
        		} else {
        			// With exactly one row, init_flg is set to 1 and rosen_flg to 0, so the loop
        			// at the end of onCreate does not drop it for its flag.
        			String updateBM = "UPDATE m_kanmuri SET init_flg = 1,rosen_flg = 0 " +
        					" WHERE kanmuri_name LIKE 'BM.' ";
        			sqlite.execute(updateBM, new ArrayList<String>(), new ArrayList<Object>());

        		}
        		//IP.冠名のrosen_flgを0にする
        		String updateIP = "UPDATE m_kanmuri SET rosen_flg = 0 " +
        				" WHERE kanmuri_name LIKE 'IP.' ";
    			sqlite.execute(updateIP, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) {	}
        	//路線の冠名IDを取得
        	ArrayList<Integer> bmKanmuri = new ArrayList<Integer>();
        	RosenDao.readRosenKanmuriId(sqlite, bmKanmuri, genba);
        	// -1 stands for "no rosen kanmuri"; otherwise only the first id returned is excluded
        	// from the list.
        	bmKanmuriId = -1;
        	if(0 < bmKanmuri.size()){
        		bmKanmuriId = bmKanmuri.get(0);
        	}
        	//冠名のリストを作成
        	KanmuriDao.read(sqlite, tmpKanmuriList, genba);
        	try {
	        	String alterKanmuri2 = "alter table m_kanmuri add column bm text ";
	        	sqlite.execute(alterKanmuri2, new ArrayList<String>(), new ArrayList<Object>());
        	} catch (Exception e) { }
        } catch (Exception e) {
            e.printStackTrace();
            clsMessage.show(this, "エラー", e.toString());
            return;
        } finally {
            sqlite.DBclose();
        }
        //編集冠名用の冠名リストを作成
        for (KanmuriData kanmuri : tmpKanmuriList) {
        	//路線の冠名と路線フラグが立っている冠名はリストに含めない
        	if(kanmuri.getKanmuriId() == bmKanmuriId || kanmuri.getRosenFlg() == 1){
        		continue;
        	}
        	kanmuriList.add(kanmuri);
        }

    }

    /**
     * The order of these labels fixes the positions that onItemClick tests, so the two must change
     * together.
     */
    protected void addItem() {
        dataList.clear();
        dataList.add(new Test2("測量計算"));
        dataList.add(new Test2("座標管理"));
        dataList.add(new Test2("冠名管理"));
        dataList.add(new Test2("路線データ登録"));
        dataList.add(new Test2("現場データ編集"));
        dataList.add(new Test2("SIMA取込"));
        dataList.add(new Test2("SIMA出力"));
        dataList.add(new Test2("CSV出力"));
        Adapter.notifyDataSetChanged();
    }

    // リストのクリックイベント
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // タッチした行番号で処理を分ける
        if (position == 0) {
            //計算選択画面へ
            Intent intent2 = new Intent(this, KeisanSelectActivity.class);
            startActivity(intent2);
		} else if(position == 1) {
			// 座標管理へ
            Intent intent2 = new Intent(this, ZahyouMenuActivity.class);
            startActivity(intent2);
        } else if(position == 2) {
			// 冠名管理へ
            Intent intent2 = new Intent(this, KanmurimeiActivity.class);
            startActivity(intent2);
        } else if(position == 3) {
        	//路線データ登録へ
        	Intent intent2 = new Intent(this, RosenSelectActivity.class);
        	startActivity(intent2);
        } else if(position == 4) {
        	//現場データ編集へ
    		Intent intent = new Intent(this, SinkiActivity.class);
    		// henshuFLG 1 opens SinkiActivity on the existing genba rather than as a new one.
    		intent.putExtra("henshuFLG", 1);
    		startActivity(intent);
		} else if(position == 5) {
        	//sima取込
			//取込用の値を初期化
			sima_name = "";
			kanmuri_name = "";
			kanmuriId = 0;
			err = "";

			// sdCheck answers with a table keyed true when the card is usable, or false with a
			// message to show; only a true key lets the import go on.
			Hashtable<Boolean,String> hash = common.sdCheck();
			if(!hash.containsKey(true)){
				clsMessage.show(this, "エラー", hash.get(false));
				return;
			}
			sima_input();
		} else if(position == 6) {
			//体験版の機能制限
			if(!Common.checkTrialCountCalled(this, 5)){
				return;
	    	}
        	//sima出力へ
    		Intent intent = new Intent(this, Menseki3Activity.class);
    		// SIMA and CSV export share Menseki3Activity and are told apart by csv_flg 0 or 1.
    		intent.putExtra("csv_flg", 0);
    		startActivity(intent);
    	} else if(position == 7) {
			//体験版の機能制限
			if(!Common.checkTrialCountCalled(this, 6)){
				return;
	    	}
        	//csv出力へ
    		Intent intent = new Intent(this, Menseki3Activity.class);
    		intent.putExtra("csv_flg", 1);
    		startActivity(intent);
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// この段階では施すメニューはない
    	super.onCreateOptionsMenu(menu);
    	return true;
    }

    /**
     * Any option item opens the help screen.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	Intent intent = new Intent(this, HelpActivity.class);
    	startActivity(intent);
    	return true;
    }

    /*****************************************************************/
    /*          SIMAファイルの取り込み                                */
    /*****************************************************************/
	private void sima_input(){
		//体験版の機能制限
		if(!Common.checkTrialCountCalled(this, 4)){
			return;
    	}

		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		//SDカードのSIMA取込フォルダ配下に取り込むファイルを配置したものとする
    	final String fileSd = Common.getSDPath() + "/測量マスターver.2/SIMA取込/";
    	File paspath = new File(fileSd);
    	if(!paspath.exists()){
    		paspath.mkdirs();
    	}

    	// Every entry name is offered, subdirectories included; nothing is filtered by extension.
    	File[] paths = paspath.listFiles();
    	ArrayList<String> tmpList = new ArrayList<String>();
    	for(int i = 0; i < paths.length; i++){
    		tmpList.add(paths[i].getName());
    	}

    	//ある場合のみ選択
    	final String[] array = tmpList.toArray(new String[0]);
    	AlertDialog.Builder adb = new AlertDialog.Builder(this);
    	if(array.length > 0){
	    	adb.setTitle("SIMAファイルを選択してください");
			// A tap on an item runs the import at once; there is no separate confirm button.
			adb.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
	    		@Override
				//リスト選択ボタン
				public void onClick(DialogInterface di, int index) {
					try{
						sima_name = array[index];
	        			di.cancel();

	        			//選択したSIMAファイルから座標をインポートする
	        			simaFile = new File(fileSd + sima_name);
	        			simaStream = new FileInputStream(simaFile);
	        			// The file is read as Shift_JIS text.
	        			simaReader = new InputStreamReader(simaStream, "SJIS");
	        			BufferedReader sima = new BufferedReader(simaReader);

	        			Hashtable<String, String> checkOverlap = new Hashtable<String, String>();	//重複チェック用
	        			Hashtable<String, String> disp = new Hashtable<String, String>();	//重複したポイント名の記録用

	        			String str;

	        			aryLine = new ArrayList<String>();
	        			int saveFlg = 0;
	        			while((str = sima.readLine()) != null){
	        				aryLine.add(str);
	        				// Turning "," into " ," keeps empty fields, which split would
	        				// otherwise drop at the end. Example: "A01,1,P1,,200.0,5.0" gives six
	        				// parts, the fourth being " ", while "A01,1,P1,100.0,200.0," gives
	        				// five and is skipped.
	        				String[] point_data = str.replace(",", " ,").split(",");
	        				if(point_data[0].trim().equals("A01") && point_data.length == 6){
	        					// Names are converted before the empty and duplicate checks, so
	        					// two raw names that convert alike count as duplicates.
	        					String name = Common.convert(point_data[2].trim());
	        					if(name.equals("")){
	        						continue;
	        					}
	        					// Counts A01 rows with a non-empty name, duplicates included; zero
	        					// means nothing could be imported.
	        					saveFlg++;
	        					if(!checkOverlap.containsKey(name)){
	        						checkOverlap.put(name, "1");
	        					}else{
	        						// disp only keeps each duplicate name from being added to err
	        						// twice, e.g. P1 appearing three times yields one line.
	        						if(!disp.containsKey(name)){
	        							disp.put(name, "ポイント名「" + name + "」は重複しています\n");
	        							err += "ポイント名「" + name + "」\n";
	        						}
	        					}
	        				}
	        			}
	        			if(saveFlg <= 0){
	        				err += "このSIMAファイルは無効です\n";
	        				clsMessage.show(MenuActivity2.this, "エラー", err);
	        				return;
	        			}

	        			// Any duplicate rejects the whole file; nothing is written.
	        			if(!err.equals("")){
	        				clsMessage.show(MenuActivity2.this, "エラー", err + "は重複しています");
	        				return;
	        			}

	        			ArrayList<String> arraylist = new ArrayList<String>();
	        	        for(KanmuriData k : kanmuriList){
	        	        	arraylist.add(k.getKanmuriName());
	        	        }
	        	        final String[] kanmuri = arraylist.toArray(new String[0]);

	        	        //取り込んだSIMAファイルの座標を登録する冠名を選択
	        	        AlertDialog.Builder adb = new AlertDialog.Builder(MenuActivity2.this);
	                	adb.setTitle("冠名を選択してください");
	            		adb.setSingleChoiceItems(kanmuri, 0, new DialogInterface.OnClickListener(){
	            			public void onClick(final DialogInterface di, int index){
				    			di.cancel();

				    			AlertDialog.Builder adb = new AlertDialog.Builder(MenuActivity2.this);

	                			//選んだ冠名名称
	                        	kanmuri_name = kanmuri[index];
	                        	//選んだ冠名のID
	                        	kanmuriId = kanmuriList.get(index).getKanmuriId();

	                        	// Entries are built only to count names already stored. The values
	                        	// are bound, so they carry no quotes; the name is converted as when
	                        	// saving.
	                        	ArrayList<HashMap<String, String>> zahyouList = new ArrayList<HashMap<String, String>>();
	                        	for(String line:aryLine){
	                        		String[] point_data = line.replace(",", " ,").split(",");
            	    				if(point_data[0].trim().equals("A01") && point_data.length == 6){
            	    					if(point_data[2].trim().equals("")){
									    	continue;
									    }
            	    					HashMap<String, String> zahyou = new HashMap<String, String>();
            	    					zahyou.put("kanmuri_id", String.valueOf(kanmuriId));
            	    					zahyou.put("point_name", Common.convert(point_data[2].trim()));
            	    					zahyou.put("rcl", "");
            	    					zahyouList.add(zahyou);
	                        		}
	                        	}

								// 既に登録されているポイント名の件数を確認する
	                        	int beforeCount = 0;
								clsSQLite sqlite = new clsSQLite(MenuActivity2.this, "SOKURYOU.db", 1);
	                        	try {
	                        		sqlite.DBOpen();

	                        		// Counts how many of the file's names already exist in the
	                        		// chosen kanmuri; any hit leads to the overwrite question.
	                        		beforeCount = ZahyouDao.count(sqlite, genba, zahyouList);

                            	} catch (Exception e) {
                                    e.printStackTrace();
                                    clsMessage.show(MenuActivity2.this, "エラー", e.toString());
                                    return;
                                } finally {
                                    sqlite.DBclose();
                                }

				    			if(beforeCount > 0){
				                	adb.setTitle("確認");
				                	adb.setMessage("すでに登録されているポイント名があります\n上書きしますか？");
				                	// "Yes" starts the same progress dialog and worker thread as
				                	// the path with no existing names; "No" ends the import with
				                	// nothing saved.
				                	adb.setPositiveButton("はい", new DialogInterface.OnClickListener() {
	                                    @Override
	                                    public void onClick(DialogInterface dialog, int which) {
	                                        di.cancel();

	                                    	progressDialog = new ProgressDialog(MenuActivity2.this);
	                                    	progressDialog.setTitle("取込中");
	                                    	progressDialog.setMessage("SIMAファイルを取り込んでます・・・");
	                                    	progressDialog.setIndeterminate(false);
	                                    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                                    	// Not cancelable, so the user stays on this screen
	                                    	// until handler dismisses it.
	                                    	progressDialog.setCancelable(false);
	                                    	progressDialog.show();

	                                    	// バックグラウンドからのハンドラ経由でのUI操作を行うスレッドのインスタンスを生成／開始する
	                                    	Thread thread = new Thread(MenuActivity2.this);
	                                    	thread.start();
	                                    }
	                                });
	                                adb.setNegativeButton("いいえ", new DialogInterface.OnClickListener(){
	                                    @Override
	                                    public void onClick(DialogInterface di, int which) {
	                                    	return;
	                                    }
	                                });
	                                adb.create();
				                	adb.show();
				                	return;
				                }

				    			progressDialog = new ProgressDialog(MenuActivity2.this);
				            	progressDialog.setTitle("取込中");
				            	progressDialog.setMessage("SIMAファイルを取り込んでます・・・");
				            	progressDialog.setIndeterminate(false);
				            	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				            	progressDialog.setCancelable(false);
				            	progressDialog.show();

				            	// バックグラウンドからのハンドラ経由でのUI操作を行うスレッドのインスタンスを生成／開始する
				            	Thread thread = new Thread(MenuActivity2.this);
				            	thread.start();
	            			}
	            		});
	            		adb.create();
	                	adb.show();
					}catch(Exception e){
						e.printStackTrace();
						clsMessage.show(MenuActivity2.this, "エラー", "取り込めませんでした" + e.toString());
						return;
					}finally{
						// These run as soon as this click handler returns, before the kanmuri
						// choice; the import no longer needs the file because its lines are in
						// aryLine.
						try{ if(simaReader != null) simaReader.close(); }catch(Exception e){ }
						try{ if(simaStream != null) simaStream.close(); }catch(Exception e){ }
					}
	    		}
	    	});
	    	adb.setNegativeButton("戻る", null);
			adb.create().show();
		}else{
			ad.setTitle("エラー");
			ad.setMessage("SIMAファイルが見つかりません");
			ad.setPositiveButton("OK", null);
			ad.create().show();
		}
	}

	@Override
	public void run(){
		// 時間のかかる処理
		hozon(aryLine);
	}

	/**
	 * A failure to open the database reports message 1 without starting a transaction.
	 */
	private void hozon(ArrayList<String> aryLine){
		//座標設定
		clsSQLite sqlite = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
    		sqlite.DBOpen();
        } catch (Exception e) {
            e.printStackTrace();
            err = e.toString();
            handler.sendEmptyMessage(1);
            return;
        }
        // All points are written in one transaction: any exception rolls every row back, so a file
        // is never half imported.
        sqlite.beginTransaction();	// トランザクション開始
		try{
	    	for(String line: aryLine){
	    		String[] point_data = line.replace(",", " ,").split(",");
				if(point_data[0].trim().equals("A01") && point_data.length == 6){
					String name = Common.convert(point_data[2].trim());
					if(name.equals("")){
						continue;
					}
					// Rows whose fourth or fifth field is not numeric are skipped silently, even
					// though they passed the name checks.
					if(!Common.check_double(point_data[3].trim()) || !Common.check_double(point_data[4].trim())){
						continue;
					}
					// A non-numeric sixth field is stored as an empty takasa instead of rejecting
					// the row.
					point_data[5] = Common.check_double(point_data[5].trim())?point_data[5]:"";

					//既に登録されているポイントはそのIDを使い回す
					int id = ZahyouDao.getZahyouId(sqlite, genba, kanmuriId, name, "");
					if(0 >= id){
						id = ZahyouDao.getZahyouId(sqlite, genba, null, null, null) + 1;
					}
					//sort1用の連番
					int sortId = ZahyouDao.getSort1(sqlite, genba, kanmuriId, null, null) + 1;
					// Numeric ids are built into the text, while the name and the three file
					// values are bound in the order name, x, y, takasa.
					String replace = " REPLACE INTO d_zahyou (genba_id, zahyou_id, kanmuri_id, point_name, tuika_kyori, " +
					        "x_zahyou, y_zahyou, rcl, kyori, takasa, memo, point_memo, kyokusen_flg, zahyou_type, sort1, sort2) VALUES ( ";
					replace += String.valueOf(genba) + ",";
					replace += " "+String.valueOf(id) + ",";
					replace += " "+String.valueOf(kanmuriId) + ",";
					replace += " ?,";
					replace += " '',";
					replace += " ?,";
					replace += " ?,";
					replace += " '',";
					replace += " '',";
					replace += " ?,";
					replace += " '',";
					replace += " '',";
					replace += " 0,";
					replace += " "+String.valueOf(0)+",";
					replace += " "+String.valueOf(sortId)+",";
					replace += " 0 ";
					replace += ") ";

					ArrayList<Object> replaceValues = new ArrayList<Object>();
					replaceValues.add(name);
					replaceValues.add(point_data[3].trim());
					replaceValues.add(point_data[4].trim());
					replaceValues.add(point_data[5].trim());

					// Each bound value is passed with the type tag "STRING", one per value.
					sqlite.execute(replace, java.util.Collections.nCopies(replaceValues.size(), "STRING"), replaceValues);
			  	}
			}
	    	// Success is reported only after commit, so the "imported" dialog means the rows are
	    	// stored.
	    	sqlite.Commit();
	    	handler.sendEmptyMessage(0);
		} catch(Exception e) {
			e.printStackTrace();
	    	sqlite.Rollback();
	    	err = "SIMAファイルを取り込めませんでした\n\n" + e.toString();
	    	handler.sendEmptyMessage(1);
			return;
		} finally {
			sqlite.DBclose();
		}
	}

	@Override
	public void onClick(View v){
		finish();
	}
}
