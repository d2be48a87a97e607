/*
 * Lists the saved traverse calculations of one kind for the current site and, depending on the
 * mode passed in, either opens the chosen record in its calculation screen or deletes the checked
 * ones. onCreate reads the kind (TraFLG) and mode (Form_FLG) extras, fills two parallel lists from
 * the matching DAO and wires the buttons. onItemClick and the delete handler both split the hidden
 * g_list entry at the tapped or checked position to recover the site id and record id. When a
 * screen started for result returns, onActivityResult rebuilds both lists so changes made there
 * appear. Each database access opens its own clsSQLite and closes it in finally.
 */
package activity.sokuryouV2;

import activity.android.dao.HeigouTraverseDao;
import activity.android.dao.HeigouTraverseKyutenDao;
import activity.android.dao.HoushaTraverseDao;
import activity.android.dao.HoushaTraverseKyutenDao;
import activity.android.dao.KaihouTraverseDao;
import activity.android.dao.KaihouTraverseKyutenDao;
import activity.android.dao.KetugouTraverseDao;
import activity.android.dao.KetugouTraverseKyutenDao;
import activity.android.data.HeigouTraverseData;
import activity.android.data.HoushaTraverseData;
import activity.android.data.KaihouTraverseData;
import activity.android.data.KetugouTraverseData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsSQLite;

import java.util.ArrayList;

/**
 * The activity is itself the list's item-click listener, but it is registered only after at least
 * one record has been loaded; get_pref comes from Pref.
 */
public class TraverseListActivity extends Pref implements AdapterView.OnItemClickListener {
	/**
	 * Hidden keys in the form "genbaId.recordId.saveName". Index i here must describe the same
	 * record as row i of listItem, because tapped positions and checked ids are used directly as
	 * indexes into this list.
	 */
	ArrayList<String> g_list;
	/**
	 * Display rows in the form "recordId.saveName"; this list backs the adapter shown in the
	 * ListView.
	 */
	ArrayList<String> listItem;
	/**
	 * Site id read from preference "GenbaID" (default 0); it is passed to every DAO read as the
	 * filter.
	 */
	private int genbaId;
	/**
	 * Kind label used in titles and messages; it stays empty when TraFLG is outside 0–3.
	 */
	String title_head ="";
	int menuFLG = 0;
	Common cm = new Common();
	/**
	 * Mode from the launching Intent: 1 確認, 2 編集, 3 削除 (multi-select list with a delete button);
	 * any other value keeps the plain title and a single-tap list.
	 */
	Integer Form_FLG;
	/**
	 * Request code for startActivityForResult; onActivityResult refreshes the list only when it
	 * receives this code.
	 */
	private static final int SHOW_SUB_FORM  = 0;

	/**
	 * Traverse kind: 0 開放, 1 閉合, 2 結合, 3 放射. It selects the DAO pair, the id getter and the screen
	 * that is opened.
	 */
	Integer Tra_FLG;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When preference TrialFLG is 0, the window title is replaced with the app_name_otamesi
		// string before super.onCreate runs.
		if ( ((Integer)this.get_pref("TrialFLG", 0)).intValue() == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.genba_delete);
		this.genbaId = (Integer)get_pref("GenbaID", 0);

		// 引数取得
		Intent param = getIntent();
		// Both values default to 0 when the extra is absent, which means kind 開放 and no mode
		// suffix in the title.
		this.Form_FLG = param.getIntExtra("Form_FLG", 0);
		this.Tra_FLG = param.getIntExtra("TraFLG", 0);

		final Button deleteBtn = (Button) this.findViewById(R.id.delete_btn);
		final Button btnSel = (Button) this.findViewById(R.id.delete_select);
		final Button btnClr = (Button) this.findViewById(R.id.delete_clear);
		TextView title_view = (TextView) this.findViewById(R.id.text2);

		btnSel.setVisibility(View.INVISIBLE);

		btnSel.setVisibility(View.VISIBLE);


		String title_txt ="トラバース計算";

		if (this.Tra_FLG == 0) {
			this.title_head = "開放";
		} else if (this.Tra_FLG == 1) {
			this.title_head = "閉合";
		} else if (this.Tra_FLG == 2) {
			this.title_head = "結合";
		} else if (this.Tra_FLG == 3) {
			this.title_head = "放射";
		}

		// Example: Tra_FLG 1 and Form_FLG 2 give "閉合トラバース計算編集"; a Form_FLG outside 1–3 keeps
		// "トラバース計算".
		if(this.Form_FLG == 1){
			title_txt = this.title_head +"トラバース計算確認";
		}else if(this.Form_FLG == 2){
			title_txt = this.title_head +"トラバース計算編集";
		}else if(this.Form_FLG == 3){
			title_txt = this.title_head +"トラバース計算削除";
		}

		// タイトル変更
		title_view.setText(title_txt);

		// The select and clear buttons end up hidden in every mode; only the delete button
		// differs, staying visible in delete mode alone.
		if(this.Form_FLG != 3){
			deleteBtn.setVisibility(View.INVISIBLE);
			btnSel.setVisibility(View.INVISIBLE);
			btnClr.setVisibility(View.INVISIBLE);
		}else{
			btnSel.setVisibility(View.INVISIBLE);
			btnClr.setVisibility(View.INVISIBLE);
		}

		final ListView list = (ListView)findViewById(R.id.delete_list);
		// Multiple-choice mode makes the ListView track checked rows, which the delete handler
		// later reads through getCheckItemIds.
		if(this.Form_FLG == 3){
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		}

		this.listItem = new ArrayList<String>();

		// Both lists are filled in the same loop below, so their indexes stay aligned.
		this.g_list = new ArrayList<String>();
		//DBからデータ取得
		clsSQLite objDB = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
	   		// オープン
			objDB.DBOpen();

			//削除機能用データ取得
			//開放
			if (this.Tra_FLG == 0) {
				ArrayList<KaihouTraverseData> TraData= new ArrayList<KaihouTraverseData>();
				KaihouTraverseDao.read(objDB,TraData,genbaId);
				for (KaihouTraverseData monBen : TraData) {
					// Example: site 5, record 12 and save name "A" give the g_list entry "5.12.A"
					// and the visible row "12.A".
					this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getKaihouId() ,monBen.getSaveName()) );
					this.listItem.add(String.format("%d.%s",monBen.getKaihouId() ,monBen.getSaveName()) );
				}

			//閉合
			} else if (this.Tra_FLG == 1) {
				ArrayList<HeigouTraverseData> TraData= new ArrayList<HeigouTraverseData>();
				HeigouTraverseDao.read(objDB,TraData,genbaId);
				for (HeigouTraverseData monBen : TraData) {
					this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getHeigouId() ,monBen.getSaveName()) );
					this.listItem.add(String.format("%d.%s",monBen.getHeigouId() ,monBen.getSaveName()) );
				}

			//結合
			} else if (this.Tra_FLG == 2) {
				ArrayList<KetugouTraverseData> TraData= new ArrayList<KetugouTraverseData>();
				KetugouTraverseDao.read(objDB,TraData,genbaId);
				for (KetugouTraverseData monBen : TraData) {
					this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getKetugouId() ,monBen.getSaveName()) );
					this.listItem.add(String.format("%d.%s",monBen.getKetugouId() ,monBen.getSaveName()) );
				}

			//放射
			} else if (this.Tra_FLG == 3) {
				ArrayList<HoushaTraverseData> TraData= new ArrayList<HoushaTraverseData>();
				HoushaTraverseDao.read(objDB,TraData,genbaId);
				for (HoushaTraverseData monBen : TraData) {
					this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getHoushaId() ,monBen.getSaveName()) );
					this.listItem.add(String.format("%d.%s",monBen.getHoushaId() ,monBen.getSaveName()) );
				}
		    }

			ArrayAdapter<String> adapter2;

			if(this.Form_FLG == 3){
				adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, listItem);

			}else{
				adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, listItem);

			}
			list.setAdapter(adapter2);


		} catch (Exception e) {
			e.printStackTrace();
			// ダイアログを表示
			AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			builder.setTitle("エラー");
			builder.setMessage(e.toString());
			builder.setPositiveButton("OK", null);
			builder.create();
			builder.show();
			return;
		} finally {
			// 解放
			if(objDB != null){
				objDB.DBclose();
			}
		}

		// 戻る
		Button btnKirido = (Button)this.findViewById(R.id.kirido_return);
		// The back button closes this screen without setting a result.
		btnKirido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayAdapter<String> adapter;

		adapter = new ArrayAdapter<String>(TraverseListActivity.this,android.R.layout.simple_list_item_1, listItem);


		// In delete mode the list gets the multiple-choice row layout; this adapter replaces the
		// one set inside the try block once it is applied below.
		if(this.Form_FLG == 3){
			adapter = new ArrayAdapter<String>(TraverseListActivity.this,android.R.layout.simple_list_item_multiple_choice, listItem);

			// 削除ボタン処理
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		        // 削除確認ダイアログ表示
		        final long[] ids = list.getCheckItemIds();
		        if (ids.length > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TraverseListActivity.this);
					builder.setTitle("確認");
					builder.setMessage("削除しますか？");
					builder.setPositiveButton("はい",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// SQLite処理
							clsSQLite objDB = new clsSQLite(TraverseListActivity.this, "SOKURYOU.db", 1);
							try {
								// オープン
								objDB.DBOpen();
								// All deletions for the checked rows run in one transaction; any
								// exception rolls every one of them back, so the database is never
								// left partly deleted.
								objDB.beginTransaction();

								for (long id : ids) {
							        // Only the first two dot-separated fields are read, e.g.
							        // "5.12.A.b" still gives site 5 and record 12, so dots inside
							        // a save name do not shift them. A non-numeric field throws
							        // and leads to the rollback below.
							        String[] idx = g_list.get((int)id).split("\\.");
							        int genbaId = Integer.valueOf(idx[0]);
							        int itemId = Integer.valueOf(idx[1]);

									if (Tra_FLG == 0) {
										// データ削除
										KaihouTraverseDao.delete(objDB, genbaId, itemId);
										KaihouTraverseKyutenDao.delete(objDB, genbaId, itemId);
									} else if (Tra_FLG == 1) {
										// データ削除
										HeigouTraverseDao.delete(objDB, genbaId, itemId);
										HeigouTraverseKyutenDao.delete(objDB, genbaId, itemId);
									} else if (Tra_FLG == 2) {
										// データ削除
										KetugouTraverseDao.delete(objDB, genbaId, itemId);
										KetugouTraverseKyutenDao.delete(objDB, genbaId, itemId);
									} else if (Tra_FLG == 3) {
										// データ削除
										HoushaTraverseDao.delete(objDB, genbaId, itemId);
										HoushaTraverseKyutenDao.delete(objDB, genbaId, itemId);
									}
								}
								// The commit happens only after every checked id has been
								// processed without an exception.
								objDB.Commit();

							} catch(Exception e) {
								e.printStackTrace();
								objDB.Rollback();

								// ダイアログを表示
								AlertDialog.Builder builder  = new AlertDialog.Builder(TraverseListActivity.this);
								builder.setTitle("エラー");
								builder.setMessage(e.toString());
								builder.setPositiveButton("OK", null);
								builder.create();
								builder.show();
								// Returning here, after finally has closed the database, skips the
								// success dialog.
								return;
							} finally {
								// 解放
								if (objDB != null) {
									objDB.DBclose();
								}
							}

							// 正常終了
							AlertDialog.Builder builder  = new AlertDialog.Builder(TraverseListActivity.this);
							builder.setTitle("確認");
							builder.setMessage("削除しました");
							builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// After a successful delete the screen closes instead of
									// reloading the list.
									finish();
								}
							});
							builder.create();
							builder.show();
						}
					});
					builder.setNegativeButton("いいえ", null);
					builder.create();
					builder.show();

		    	} else {
					// エラーダイアログを表示
					AlertDialog.Builder builder  = new AlertDialog.Builder(TraverseListActivity.this);
					builder.setTitle("エラー");
					builder.setMessage("削除する"+title_head +"トラバース計算を選んでください");
					builder.setPositiveButton("OK", null);
					builder.create();
					builder.show();

		    	}
		    }
	    });
		}else{
			deleteBtn.setVisibility(View.INVISIBLE);
		}
		list.setAdapter(adapter);

		// With no records the delete button is hidden and a non-cancelable dialog closes the
		// screen on OK; the item-click listener is attached only when rows exist.
		if(listItem.isEmpty()){
			deleteBtn.setVisibility(View.INVISIBLE);

			AlertDialog.Builder builder  = new AlertDialog.Builder(TraverseListActivity.this);
			builder.setCancelable(false);
			builder.setTitle("エラー");
			builder.setMessage(title_head+"トラバース計算が登録されていません");

			builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create();
			builder.show();
		}else{

	    	list.setOnItemClickListener(this);

	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In delete mode a tap only toggles its check box; every other mode opens the tapped
		// record.
		if (this.Form_FLG != 3){
			// ダイアログを表示
			AlertDialog.Builder builder  = new AlertDialog.Builder(TraverseListActivity.this);

			// SQLite初期化
			clsSQLite objDB = new clsSQLite(this, "SOKURYOU.db", 1);
			try {
				// The row position indexes g_list, e.g. "5.12.A" gives genbaId 5 and record id 12;
				// kaihou_id holds the record id for every kind.
				String[] idx = this.g_list.get(position).split("\\.");
				int genbaId = Integer.valueOf(idx[0]);
				int kaihou_id  = Integer.valueOf(idx[1]);

           // DB専用の処理
           int dt_cnt = -1;
           try {
           	// オープン
           	objDB.DBOpen();

           	// トラバース計算の有無確認
           	dt_cnt = 0;
						if (this.Tra_FLG == 0) {
					        ArrayList<KaihouTraverseData> Data= new ArrayList<KaihouTraverseData>();
					        KaihouTraverseDao.read(objDB,Data,genbaId);
					        for (KaihouTraverseData monBen : Data) {
					        	if(monBen.getKaihouId() == kaihou_id){
					        		dt_cnt++;
					        	}
					        }
					    //閉合
						} else if (this.Tra_FLG == 1) {
							ArrayList<HeigouTraverseData> Data= new ArrayList<HeigouTraverseData>();
					        HeigouTraverseDao.read(objDB,Data,genbaId);
					        for (HeigouTraverseData monBen : Data) {
					        	if(monBen.getHeigouId() == kaihou_id){
					        		dt_cnt++;
					        	}
					        }

						//結合
						} else if (this.Tra_FLG == 2) {
				        ArrayList<KetugouTraverseData> Data= new ArrayList<KetugouTraverseData>();
				        KetugouTraverseDao.read(objDB,Data,genbaId);
				        for (KetugouTraverseData monBen : Data) {
				        	if(monBen.getKetugouId() == kaihou_id){
				        		dt_cnt++;
				        	}
				        }
				    //放射
						}else if (this.Tra_FLG == 3) {
					        ArrayList<HoushaTraverseData> TraData= new ArrayList<HoushaTraverseData>();
					        HoushaTraverseDao.read(objDB,TraData,genbaId);
					        for (HoushaTraverseData monBen : TraData) {
					        	if(monBen.getHoushaId() == kaihou_id){
					        		dt_cnt++;
					        	}
					        }
					    }

               } catch (Exception e) {
           		e.printStackTrace();
           		// エラーダイアログを表示
           		new AlertDialog.Builder(TraverseListActivity.this).setTitle("エラー").setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
           		return;
           	} finally {
           		// 解放
           		if(objDB != null) {
           			objDB.DBclose();
           		}
           	}

           	// ダイアログを表示
           	if(dt_cnt < 1) {


           		builder.setTitle("エラー");
           		builder.setMessage(this.title_head+"トラバース計算が登録されていません");
           		builder.setPositiveButton("OK", null);
           		builder.create();
           		builder.show();
           		return;
           	}

           	// 遷移先画面分岐
           	Intent intent = null;

				//開放
				if (this.Tra_FLG == 0) {
	            	intent = new Intent(this, KaiTraActivity.class);
	            	intent.putExtra("Form_FLG", this.Form_FLG);
	            	intent.putExtra("genba_id", genbaId);					// 現場ID
	            	intent.putExtra("kaihou_id", kaihou_id);	// 開放トラバースID
	             //閉合
				} else if (this.Tra_FLG == 1) {
	            	intent = new Intent(this, HeiTraActivity.class);
	            	intent.putExtra("Form_FLG", this.Form_FLG);
	            	intent.putExtra("genba_id", genbaId);					// 現場ID
	            	intent.putExtra("heigou_id", kaihou_id);	// 閉合トラバースID
	             //結合
				} else if (this.Tra_FLG == 2) {
	            	intent = new Intent(this, KetsuTraActivity.class);
	            	intent.putExtra("Form_FLG", this.Form_FLG);
	            	intent.putExtra("genba_id", genbaId);					// 現場ID
	            	intent.putExtra("ketugou_id", kaihou_id);	// 結合トラバースID
	             //放射
				} else if (this.Tra_FLG == 3) {
					intent = new Intent(this, KaiTraActivity.class);
	            	intent.putExtra("Form_FLG", this.Form_FLG);
	            	intent.putExtra("genba_id", genbaId);					// 現場ID
	            	intent.putExtra("housha_id", kaihou_id);	// 放射トラバースID

				}

				intent.putExtra("TraFLG", this.Tra_FLG);  				// トラバース計算種類フラグ０：開放　１：閉合　２：結合　３：放射
				// Started for result so that onActivityResult reloads the list when the opened
				// screen closes.
				this.startActivityForResult(intent, SHOW_SUB_FORM);		// 下位の画面を開く


	    } catch (Exception e) {
	    	// Parsing and navigation failures end up here and reuse the builder created at the top
	    	// of the method.
	    	e.printStackTrace();
	    	// ダイアログを表示
			builder.setTitle("エラー");
			builder.setMessage(e.toString());
			builder.setPositiveButton("OK", null);
			builder.create();
			builder.show();
		}
	}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are added here; returning true lets the options menu be shown.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 *オプションメニュー時処理。
	 *
	 *@param featureId int
	 *@param item MenuItem
	 *@return boolean
	 **/
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// ヘルプ画面を起動する
		startActivity(new Intent(this, HelpActivity.class));
		// Any menu selection opens the help screen, since featureId and item are never checked;
		// returning true marks the event as handled.
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Refreshes after a screen opened with SHOW_SUB_FORM returns, whatever its resultCode, so
		// edits made there appear in the list.
		if (requestCode == SHOW_SUB_FORM)
		{
			// 一覧再設定
			final ListView list = (ListView)findViewById(R.id.delete_list);
			final Button btn = (Button) this.findViewById(R.id.delete_btn);

			if(this.Form_FLG == 3){
				list.setItemsCanFocus(false);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}

			// New lists are assigned rather than cleared, and the adapter built below wraps these
			// new lists.
			this.listItem = new ArrayList<String>();
			this.g_list = new ArrayList<String>();

			//DBからデータ取得
			clsSQLite objDB = new clsSQLite(this, "SOKURYOU.db", 1);
			try {
				// オープン
				objDB.DBOpen();

				//削除機能用データ取得
				//開放
				if (this.Tra_FLG == 0) {
					ArrayList<KaihouTraverseData> TraData= new ArrayList<KaihouTraverseData>();
					KaihouTraverseDao.read(objDB,TraData,genbaId);
					for (KaihouTraverseData monBen : TraData) {
						this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getKaihouId() ,monBen.getSaveName()) );
						this.listItem.add(String.format("%d.%s",monBen.getKaihouId() ,monBen.getSaveName()) );
					}

				//閉合
				} else if (this.Tra_FLG == 1) {
					ArrayList<HeigouTraverseData> TraData= new ArrayList<HeigouTraverseData>();
					HeigouTraverseDao.read(objDB,TraData,genbaId);
					for (HeigouTraverseData monBen : TraData) {
						this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getHeigouId() ,monBen.getSaveName()) );
						this.listItem.add(String.format("%d.%s",monBen.getHeigouId() ,monBen.getSaveName()) );
					}

				//結合
				} else if (this.Tra_FLG == 2) {
					ArrayList<KetugouTraverseData> TraData= new ArrayList<KetugouTraverseData>();
					KetugouTraverseDao.read(objDB,TraData,genbaId);
					for (KetugouTraverseData monBen : TraData) {
						this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getKetugouId() ,monBen.getSaveName()) );
						this.listItem.add(String.format("%d.%s",monBen.getKetugouId() ,monBen.getSaveName()) );
					}

				//放射
				} else if (this.Tra_FLG == 3) {
					ArrayList<HoushaTraverseData> TraData= new ArrayList<HoushaTraverseData>();
					HoushaTraverseDao.read(objDB,TraData,genbaId);
					for (HoushaTraverseData monBen : TraData) {
						this.g_list.add(String.format("%d.%d.%s",genbaId,monBen.getHoushaId() ,monBen.getSaveName()) );
						this.listItem.add(String.format("%d.%s",monBen.getHoushaId() ,monBen.getSaveName()) );
					}
			    }



				ArrayAdapter<String> adapter2;

				if(this.Form_FLG == 3){
					adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, listItem);

				}else{
					adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, listItem);

				}
				list.setAdapter(adapter2);

				// If no records remain, this behaves as in onCreate: the delete button is hidden
				// and OK closes the screen.
				if(listItem.isEmpty()){
					btn.setVisibility(View.INVISIBLE);

					AlertDialog.Builder builder  = new AlertDialog.Builder(TraverseListActivity.this);
					builder.setCancelable(false);
					builder.setTitle("エラー");
					builder.setMessage(this.title_head+"トラバース計算が登録されていません");

					builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					builder.create();
					builder.show();
					// Returning here skips super.onActivityResult; finally still closes the
					// database.
					return;
				}else{

			    	list.setOnItemClickListener(this);
			    }

			} catch (Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(this).setTitle("エラー").setMessage(e.toString()).setPositiveButton("OK", null).create().show();
				return;
			} finally {
				if (objDB != null) {
					objDB.DBclose();
				}
			}
		}
		// Reached for other request codes and after a successful refresh.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
