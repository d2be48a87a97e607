/*
 * Shows leveling points, or the observations under one point, and lets the user view computed
 * heights or delete entries. With FLG 0 the list holds point texts that begin with a numeric id
 * before a dot. Tapping one either builds a combined report from the d_suijun, d_suijun_fh and
 * d_suijun_gh tables, or opens this same activity again with FLG 1 and that point's observation
 * list. With FLG 1, each row pairs by position with a "kind-record-row" id from list_id, and that
 * id drives both the detail view and deletion. DelFLG 1 turns on multi-choice deletion inside one
 * transaction, and in that mode a returning child screen makes this screen reload its list from
 * the database.
 */
package activity.sokuryouV2;

import activity.android.dao.SuijunDao;
import activity.android.dao.SuijunFhDao;
import activity.android.dao.SuijunGhDao;
import activity.android.data.SuijunData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;
import common.clsSQLiteBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Extends Pref so that get_pref can read stored settings (TrialFLG, GenbaID, GenbaMarumeNum) with
 * a default, and acts as its own list item click listener.
 */
public class SuijunSelect2Activity extends Pref implements AdapterView.OnItemClickListener {

	/**
	 * Request code passed to startActivityForResult when the child screen is opened;
	 * onActivityResult reloads only for this code.
	 */
	private static final int SHOW_SUB_FORM = 0;
	/** リスト */
	ListView list;
	/** テキスト */
	TextView text;
	/**
	 * Display texts. They are replaced from the intent in onCreate and from the database in
	 * onActivityResult; on the point list each entry starts with the numeric point id before the
	 * first dot.
	 */
	ArrayList<String> point_list;
	/**
	 * Parallel to point_list by position on the observation list; each entry splits on "-" into a
	 * kind ("fh" or another value), a level record id and a row id.
	 */
	ArrayList<String> point_id_list = new ArrayList<String>();
	/**
	 * Single-line view of point_list; arrayAdapter2 shows the same list with checkboxes, and
	 * swapping adapters switches between viewing and selecting.
	 */
	ArrayAdapter<String> arrayAdapter;
	ArrayAdapter<String> arrayAdapter2;
	/**
	 * flg 0 means point list and 1 means observation list; sel_flg 1 while the select button has
	 * checkboxes on; matome_flg nonzero makes a point tap show the combined report; matome_id is
	 * the point id this child screen was opened for.
	 */
	int flg, sel_flg, sima_flg, matome_flg, matome_id;
	Common cm;
	/**
	 * Site id from preferences; every query and delete below is scoped by it.
	 */
	int g_id;
	/**
	 * 1 enables deletion; the value is passed on to the child screen so both levels share the
	 * mode.
	 */
	Integer DelFLG;
	String sokuten_name;

	int menuFLG;

	public SuijunSelect2Activity(){
		flg = 0;
		sel_flg = 0;
		sima_flg = 0;
		matome_flg = 0;
		cm = new Common();
		g_id = 0;
		DelFLG = 0;
		sokuten_name = "";
		menuFLG = 0;
	}

	public void onCreate(Bundle savedInstanceState) {

		// The title is chosen before super.onCreate, using the TrialFLG preference with a default
		// of 0.
		if((Integer) get_pref("TrialFLG", 0) == 0){
			setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 画面設定
		setContentView(R.layout.genba_delete);

		// preferenceから現場IDを保持
		g_id = ((Integer) get_pref("GenbaID", 0)).intValue();

		// インテントの受け取り
		Intent intent =  getIntent();
		// The extra keys are shared with onItemClick, which builds the intent for the child screen
		// with the same names.
		point_list = intent.getStringArrayListExtra("oudan_list");
		point_id_list = intent.getStringArrayListExtra("list_id");
		matome_id = intent.getIntExtra("matome_id", 0);
		flg = intent.getIntExtra("FLG", 0);
		sima_flg = intent.getIntExtra("sima_flg", 0);

		// リストが空の場合はエラー表示後に終了
		if(point_list.isEmpty()){
			builder.setTitle("エラー");
			builder.setMessage("測点が登録されていません");
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
            	new DialogInterface.OnClickListener(){
                	public void onClick(DialogInterface dialog, int which) {
                		finish();
                	}
            	});
            //ダイアログ表示
            builder.create().show();
			// Returning here skips all widget setup, so the list and buttons stay unbound and the
			// dialog's OK is the only way out.
			return;
		}

		// リスト・ボタンのインスタンスを生成
		list = (ListView)findViewById(R.id.delete_list);
		// Both adapters wrap the same point_list object, so positions and checked ids map to the
		// same entries whichever one is shown.
		arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,point_list);
		arrayAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,point_list);
		Button DELbtn = (Button)findViewById(R.id.delete_btn);
		final Button button = (Button)findViewById(R.id.delete_select);
		Button button2 = (Button)findViewById(R.id.delete_clear);

		// リストにアダプタをセット
		list.setAdapter(arrayAdapter);

		//インテントから削除フラグを受け取り
		DelFLG = intent.getIntExtra("DELFLG", 0);
		// 削除フラグ１（個別選択）
		if (DelFLG == 1) {
			DELbtn.setVisibility(Button.INVISIBLE);
		} else {
			DELbtn.setVisibility(Button.INVISIBLE);
		}
		// クリアボタン非表示
		button2.setVisibility(Button.INVISIBLE);
		// The select toggle is shown only in deletion mode on the point list; on the observation
		// list it is hidden again below.
		if (DelFLG == 1 && flg == 0) {button.setVisibility(Button.VISIBLE);}
		if (DelFLG == 0) {button.setVisibility(Button.INVISIBLE);}
		text = (TextView)findViewById(R.id.text2);

		if(flg == 1){
			sokuten_name = intent.getStringExtra("sokuten_name");
			text.setText("測点選択");
			if (DelFLG == 1) {
				// The observation screen in deletion mode goes straight to checkboxes with the
				// delete button shown, with no toggle step.
				list.setAdapter(arrayAdapter2);
				button.setVisibility(Button.INVISIBLE);
				DELbtn.setVisibility(Button.VISIBLE);
			}
			else
			{
				// Outside deletion mode the list is stretched to fill its parent.
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}

		}
		else
		{
			text.setText("ポイント名選択");
			// In view mode on the point list, combined display starts on, and DELbtn takes the
			// role of the combined-display toggle handled in its click listener's else branch.
			if (DelFLG == 0) {
				DELbtn.setVisibility(Button.INVISIBLE);
				DELbtn.setText("まとめて表示");
				matome_flg = 1;
			}
		}
		//リスナ登録
		list.setOnItemClickListener(this);

		// 削除ボタン
		DELbtn.setOnClickListener(new View.OnClickListener() {
			// One button, two roles: with DelFLG 1 it deletes the checked rows after confirmation,
			// otherwise it flips matome_flg.
			public void onClick(View view) {
				// 個別選択モード
				if (DelFLG == 1) {
					// インスタンス生成
					final AlertDialog.Builder builder = new AlertDialog.Builder(SuijunSelect2Activity.this);
					// チェックされたアイテムID
					long[] ids = list.getCheckItemIds();
					// 選択されていない場合
					if(ids.length<=0){
						builder.setTitle("エラー");
						builder.setMessage("削除する点を選んでください");
						builder.setPositiveButton("OK",null);
						builder.create();
						builder.show();
						return;
					// 選択されている場合は確認ダイアログ表示
					} else {

						final AlertDialog.Builder build = new AlertDialog.Builder(SuijunSelect2Activity.this);
						build.setTitle("確認");
						build.setMessage("削除しますか？");

						//はいが押されたら削除
						build.setPositiveButton("はい",
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {

									AlertDialog.Builder builder = new AlertDialog.Builder(SuijunSelect2Activity.this);
									// Stays empty on success; either inner catch fills it with the
									// error text, which selects the error dialog below instead of
									// finishing.
									String str = "";

									// DBオブジェクトの生成
									final Context con = getApplicationContext();
									clsSQLite db = new clsSQLite(con, "SOKURYOU.db", 1);
									// The outer try covers opening the database and starting the
									// transaction; the inner try covers the deletes, so a failure
									// there rolls back the whole batch.
									try{
										// DBオープン
										db.DBOpen();

										// トランザクション開始
										db.beginTransaction();

										// 一件ずつ削除
										try{

											// All checked entries share one transaction, so either
											// every selected item is removed or none is.
											for(long id:ids){
												if (flg == 0){
													int suijun_id = 0;
													// On the point list the id is the text before the
													// first dot, e.g. "12.xxx" gives 12; every level
													// record read2 returns for that point is then
													// removed from the master, FH and GH tables.
													suijun_id = Integer.valueOf(point_list.get((int) id).split("\\.")[0]);

													ArrayList<SuijunData> suijunlist = new ArrayList<SuijunData>();
													SuijunDao.read2(db, suijunlist, g_id, suijun_id);

													for (int i = 0; i < suijunlist.size(); i++) {
														int id_num = 0;
														id_num = Integer.valueOf(suijunlist.get(i).getSuijun());
														// 水準測量(マスタ)
														SuijunDao.delete(db, g_id, id_num);
														// 水準測量(FH)
														SuijunFhDao.delete(db, g_id, id_num);
														// 水準測量(GH)
														SuijunGhDao.delete(db, g_id, id_num);
													}

												}else{
													// The -1 limit keeps trailing empty fields. For
													// example "fh-5-3" gives ["fh","5","3"]: row 3 of
													// record 5 is deleted from the FH table, and any
													// kind other than "fh" goes to the GH table.
													String[] idlist = point_id_list.get((int)id).split("-", -1);
													if(idlist[0].equals("fh")){
														// 水準測量(FH)
														SuijunFhDao.delete2(db, g_id, idlist[1], idlist[2]);
													} else {
														// 水準測量(GH)
														SuijunGhDao.delete2(db, g_id, idlist[1], idlist[2]);
													}

													// The count runs inside the same transaction after
													// the row delete, so the row just removed is not
													// counted.
													int count = 0;
													// カウント
													count = SuijunFhDao.count2(db, Integer.valueOf(g_id), Integer.valueOf(idlist[1])) + SuijunGhDao.count2(db, Integer.valueOf(g_id), Integer.valueOf(idlist[1]));

													// The master row for idlist[1] is deleted only once
													// no FH or GH rows remain under idlist[1], so
													// deleting the last observation also removes its
													// header record.
													if(count == 0){
														// 水準測量(マスタ)
														SuijunDao.delete(db, g_id, Integer.valueOf(idlist[1]));
													}
												}
											}

											// Commit is reached only after every checked entry has
											// been processed without an exception.
											db.Commit();

										}catch(SQLiteException se){
						            		// ログの作成
						            		clsLog.write(
													4 ,
													new Throwable().getStackTrace()[0].getClassName() + "/" +
													new Throwable().getStackTrace()[0].getMethodName() + ":" +
													new Throwable().getStackTrace()[0].getLineNumber(),
													se.toString()
													);

											str = "削除できませんでした。" + "\n" + se.toString();
											db.Rollback();
										} catch(Exception se){
						            		// ログの作成
						            		clsLog.write(
													4 ,
													new Throwable().getStackTrace()[0].getClassName() + "/" +
													new Throwable().getStackTrace()[0].getMethodName() + ":" +
													new Throwable().getStackTrace()[0].getLineNumber(),
													se.toString()
													);

											str = "削除できませんでした。" + "\n" + se.toString();
											db.Rollback();
										}

									}catch (Exception e) {
										// Reached when opening or beginning the transaction fails;
										// the finally below still closes the database before this
										// return completes.
										db.Rollback();
					            		// ログの作成
					            		clsLog.write(
												4 ,
												new Throwable().getStackTrace()[0].getClassName() + "/" +
												new Throwable().getStackTrace()[0].getMethodName() + ":" +
												new Throwable().getStackTrace()[0].getLineNumber(),
												e.toString()
												);
										builder.setTitle("エラー");
										builder.setMessage(e.toString());
										builder.setPositiveButton("OK",null);
										builder.create();
										builder.show();
										return;
									}	finally {
										// Runs on every path out of the try, including the early
										// return in the outer catch.
										db.DBclose();
									}


									//エラーが発生していない場合
									if(str == ""){
										builder.setTitle("確認");
										builder.setMessage("削除しました");
										builder.setCancelable(false);
										builder.setPositiveButton("OK",
							                	new DialogInterface.OnClickListener(){
							                    	public void onClick(DialogInterface dialog, int which) {
							                    		finish();
							                    	}
							                	});
										builder.create();
										builder.show();
									}
									//エラー発生時
									else{
										builder.setTitle("エラー");
										builder.setMessage(str.toString());
										builder.setPositiveButton("OK",null);
										builder.create();
										builder.show();
										return;
									}

								}
						 });

						 // Answering no just dismisses the dialog and deletes nothing.
						 build.setNegativeButton("いいえ", null);

                         //ダイアログ表示
                         AlertDialog alertDialog = build.create();
                         alertDialog.show();
					}
				// まとめて表示モードの切り替え
				}else{
					// ラベル変更
					if (matome_flg == 1){
						matome_flg = 0;
						text.setText("ポイント名選択");
					}
					else{
						matome_flg = 1;
						text.setText("ポイント名選択(" + "まとめて表示" + ")");
						text.setTextSize(22);
					}
				}
			}
		});

		// 個別選択
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While sel_flg is 1, onItemClick takes neither of its branches, so taps only
				// toggle checkboxes.
				if(sel_flg == 0){
					sel_flg = 1;
					DELbtn.setVisibility(Button.VISIBLE);
					list.setAdapter(arrayAdapter2);
				}else{
					sel_flg = 0;
					DELbtn.setVisibility(Button.INVISIBLE);
					list.setAdapter(arrayAdapter);
				}
			}
		});

	}

	//リストのアイテムが押された
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The initial pattern is replaced below by one built from GenbaMarumeNum; the FLG 1 branch
		// prints stored strings without this formatter.
		DecimalFormat f = new DecimalFormat("0.000");

		String form = "0.";

		// This is the number of decimals for displayed heights; a negative setting falls back to
		// 3. A setting of 2 builds "0.00", and 0 builds "0", which shows no decimal.
		int marume = ((Integer) get_pref("GenbaMarumeNum", 3)).intValue();
		if(marume < 0){
			marume = 3;
		}
		// One zero per decimal place, e.g. marume 3 gives "0.000".
		for(int cont = 0; cont < marume; cont++){
			form = form + "0";
		}
		if(marume == 0){
			form = "0";
		}

		f = new DecimalFormat(form);

		// Point list in view mode: either a combined report or navigation to the child screen.
		if((sel_flg == 0) && (flg == 0))
		{
			// 選択されたアイテム
			String item = (String) parent.getItemAtPosition(position);
			//表示する(測点の)id
			int id_num = 0;
			//表示する(測点の)id取得
			String[] id_list = item.split("\\.");
			// The point id is the text before the first dot of the tapped item, the same rule the
			// delete handler uses.
			id_num = Integer.valueOf(id_list[0]);

			/* まとめて表示モードの時 */
			if (matome_flg != 0){

				// データベース用のオブジェクトの作成
				Context con = this.getApplicationContext();
				clsSQLite db = new clsSQLite(con, "SOKURYOU.db", 1);
				try{

					db.DBOpen();
					// 直前の行の水準測量ID
					int suiJunId = 0;
					String str = "";
					String point_name;
					String bm;
					String bs;
					String fs;
					String gh;
					String sokutenName;
					String keikakuH;
					String dh2;

					// 当ポイントに紐づく観測高データを全取得
					String sqlString = "SELECT A.suijun_id,A.point_name, A.bm, A.bs , B.fs , B.gh , B.sokuten_name , B.keikaku_h,B.rcl  FROM d_suijun as A "
										+ "INNER JOIN d_suijun_fh as B ON A.genba_id = B.genba_id "
										+ "and A.suijun_id = B.suijun_id "
										+ "WHERE A.genba_id = ? AND A.tp_id = ? "
										+ " ORDER BY A.suijun_id,B.suijun_fh_id ";

					// Site id and point id are bound as string parameters for the two
					// placeholders.
					String[] prm = new String[2];
					prm[0] = "" + g_id;
					prm[1] = "" + id_num;

					Cursor cursor = db.exeSelect(sqlString, prm);

					boolean flag = cursor.moveToFirst();
					// 観測の通し番号
					int cnt = 0;

					while(flag != false){
						// 水準測量IDが直前の行と異なる場合は見出しを付ける
						if (suiJunId != ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue())
						{
							// cnt counts observations across both queries, so only the very first
							// header shows the point name and later headers show a separator line.
							if (cnt <= 0)
							{
								point_name = "ポイント名:" + (String) db.GetFieldDataName("point_name", "STRING", cursor) +"\n";
							}else{
								point_name = "\n\n" + "----------------------------------" +"\n";
							}

							bm = "BM:" + (String) db.GetFieldDataName("bm", "STRING", cursor) + "\n";
							bs = "計測高（後視）:" + f.format(Double.parseDouble((String) db.GetFieldDataName("bs", "STRING", cursor))) + "\n";
							// Instrument height is BM plus backsight, rounded half-up to 3
							// decimals whatever the marume setting; e.g. bm 10.25 and bs 1.5 give
							// "11.750".
							dh2 = "機械高:" + new BigDecimal(Double.parseDouble((String)db.GetFieldDataName("bm", "STRING", cursor))+Double.parseDouble((String)db.GetFieldDataName("bs", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();

							str += point_name + bm + bs + dh2;
						}

						// Incremented before use, so observations are numbered from 1 and the
						// numbering continues into the GH rows.
						cnt =  cnt + 1;

						// 視準高（前視）
						fs = "\n\n" + "視準高（前視）" + cnt + "：" + f.format(Double.parseDouble((String) db.GetFieldDataName("fs", "STRING", cursor)));

						// 地盤高
						gh = "\n" + "地盤高" + cnt + ":" + f.format(Double.parseDouble((String)db.GetFieldDataName("gh", "STRING", cursor)));

						sokutenName = (String)db.GetFieldDataName("sokuten_name", "STRING", cursor);
						keikakuH = (String)db.GetFieldDataName("keikaku_h", "STRING", cursor);

						// A station and plan line is added only when both values are stored; the
						// difference is ground height minus plan height at 3 decimals, e.g. 12.5
						// and 12.25 give "0.250".
						if(!sokutenName.equals("") && !keikakuH.equals(""))
						{
							sokutenName = "\n" + "測点" + cnt + ":" + (String)db.GetFieldDataName("sokuten_name", "STRING", cursor)
								+ (String)db.GetFieldDataName("rcl", "STRING", cursor)
								+ "\n" + "計画高" + cnt + "：" + f.format(Double.parseDouble((String)db.GetFieldDataName("keikaku_h", "STRING", cursor)))
								+ "\n" + "差" + cnt + "：" +  new BigDecimal(Double.parseDouble((String)db.GetFieldDataName("gh", "STRING", cursor))-Double.parseDouble((String)db.GetFieldDataName("keikaku_h", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();
						}
						else
						{
							sokutenName = "";
						}

						str += fs + gh + sokutenName;
						// Remembered for the header test on the next row.
						suiJunId = ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue();
						flag = cursor.moveToNext();
					}

					// GH rows have no stored ground height, so gh, sokuten_name and keikaku_h are
					// selected as empty strings to keep the same column names; with sokuten_name
					// empty, the station branch below adds nothing.
					sqlString = "SELECT A.suijun_id, A.point_name, A.bm, A.bs , B.fs , '' as gh , '' as sokuten_name , '' as keikaku_h  FROM d_suijun as A "
								+ "INNER JOIN d_suijun_gh as B ON A.genba_id = B.genba_id "
								+ "and A.suijun_id = B.suijun_id "
								+ "WHERE A.genba_id = ?"
								+ " AND A.tp_id = ?"
								+ " ORDER BY A.suijun_id,B.suijun_gh_id ";

					String[] prm2 = new String[2];
					prm2[0] = "" + g_id;
					prm2[1] = "" + id_num;

					// The FH cursor is closed before the variable is reused for the GH query.
					db.CRclose(cursor);
					cursor = db.exeSelect(sqlString, prm2);

					flag = cursor.moveToFirst();
					// Reset so the first GH record gets its own header; cnt is not reset, so that
					// header is a separator whenever FH rows came first.
					suiJunId = 0;
					// 機械高
					double h1 = 0;

					while(flag != false){

						// 水準測量ID が 直前の行と異なる場合
						if (suiJunId != ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue()) {

							// Instrument height of this record, reused for each of its GH rows.
							h1 = Double.parseDouble((String) db.GetFieldDataName("bm", "STRING", cursor)) + Double.parseDouble((String) db.GetFieldDataName("bs", "STRING", cursor));

							// レイアウトを整える
							if (cnt <= 0) {
								point_name = "ポイント名:" + (String) db.GetFieldDataName("point_name", "STRING", cursor) + "\n";
							} else {
								point_name = "\n\n" + "----------------------------------" + "\n";
							}

							bm = "BM:" + (String) db.GetFieldDataName("bm", "STRING", cursor) + "\n";
							bs = "計測高（後視）:" + f.format(Double.parseDouble((String) db.GetFieldDataName("bs", "STRING", cursor))) + "\n";
							dh2 = "機械高:" + new BigDecimal(Double.parseDouble((String) db.GetFieldDataName("bm", "STRING", cursor)) + Double.parseDouble((String) db.GetFieldDataName("bs", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();

							str += point_name + bm + bs + dh2;
						}

						cnt =  cnt + 1;

						// 視準高（前視）
						fs = "\n\n" + "視準高（前視）" + cnt + "：" + (String) db.GetFieldDataName("fs", "STRING", cursor);

						// 地盤高 = 機械高 - 前視
						gh = "\n" + "地盤高" + cnt + ":" + f.format(h1-Double.parseDouble((String)db.GetFieldDataName("fs", "STRING", cursor)));

						sokutenName = (String)db.GetFieldDataName("sokuten_name", "STRING", cursor);
						keikakuH = (String)db.GetFieldDataName("keikaku_h", "STRING", cursor);

						if(!sokutenName.equals("") && !keikakuH.equals("")){

							sokutenName = "\n" + "測点" + cnt + ":" + (String)db.GetFieldDataName("sokuten_name", "STRING", cursor)
								+ "\n" + "計画高" + cnt + "：" + f.format(Double.parseDouble((String)db.GetFieldDataName("keikaku_h", "STRING", cursor)))
								+ "\n" + "差" + cnt + "：" +  new BigDecimal(Double.parseDouble((String)db.GetFieldDataName("gh", "STRING", cursor))-Double.parseDouble((String)db.GetFieldDataName("keikaku_h", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();

						}else{
							sokutenName = "";
						}

						str += fs + gh + sokutenName;
						suiJunId = ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue();
						flag = cursor.moveToNext();
					}

					db.CRclose(cursor);


					// Closed before the dialog on success; the catch closes it on failure.
					db.DBclose();

					// 確認メッセージ
					clsMessage.show(this, "確認", str);


				} catch(Exception e){
					db.DBclose();

					// ログの作成
            		clsLog.write(
							4 ,
							new Throwable().getStackTrace()[0].getClassName() + "/" +
							new Throwable().getStackTrace()[0].getMethodName() + ":" +
							new Throwable().getStackTrace()[0].getLineNumber(),
							e.toString()
							);

					clsMessage.show(this, "エラー", e.toString());
				}

			}
			else
			{
				// データベース用のオブジェクトの作成
				Context con = this.getApplicationContext();
				clsSQLite db = new clsSQLite(con, "SOKURYOU.db", 1);
				try{
					db.DBOpen();

						// 水準測量のリストをDBから取得
						ArrayList<String> point_list = db.get_suijun_list(con, g_id, id_num);

						// リストが空のとき
						if (point_list.isEmpty()) {
							// With no records for the point, the message is shown and no child
							// screen opens.
							db.DBclose();
							clsMessage.show(this, "エラー", "計算結果が登録されていません");
							return;
						}

						// インテントの作成
						Intent intent = new Intent(SuijunSelect2Activity.this, SuijunSelect2Activity.class);
						intent.putExtra("oudan_list", point_list);
						intent.putExtra("list_id", db.get_suijun_id_list(con, g_id, id_num));
						intent.putExtra("DELFLG", DelFLG);
						intent.putExtra("FLG", 1);
						intent.putExtra("sokuten_name", item);
						intent.putExtra("matome_id", id_num);

						// 表示遷移
						startActivityForResult(intent, SHOW_SUB_FORM);

					db.DBclose();

				} catch (Exception e) {
					db.DBclose();
					// ログの作成
            		clsLog.write(
							4 ,
							new Throwable().getStackTrace()[0].getClassName() + "/" +
							new Throwable().getStackTrace()[0].getMethodName() + ":" +
							new Throwable().getStackTrace()[0].getLineNumber(),
							e.toString()
							);

					clsMessage.show(this, "エラー", e.toString());
				}
			}
		}
		else if((sel_flg == 0) && (flg == 1))
		{
			// In deletion mode, taps on observation rows do nothing; rows are chosen through their
			// checkboxes.
			if (DelFLG == 1){
				return;
			}

			// Field 1 is the level record and field 2 the row id, e.g. "gh-5-3" gives record 5 and
			// row 3; the kind field is not consulted, so both the FH and GH queries run for that
			// row id.
			String[] id_list = point_id_list.get(position).split("-", -1);
			int id_num = Integer.valueOf(id_list[2]);
			// クラスの生成
    		final Context con = this.getApplicationContext();
			clsSQLite db = new clsSQLite(con, "SOKURYOU.db", 1);

			try{
				db.DBOpen();

					ArrayList<SuijunData> suijunlist = new ArrayList<SuijunData>();
					// Loads the level records under the point this screen was opened for.
					SuijunDao.read2(db, suijunlist, g_id, matome_id);

					String str = "";

					// Of the level records under matome_id, only the tapped row's own record (the
					// second field) is searched for that row id, since row ids repeat across records.
					for(int cnt = 0; cnt < suijunlist.size(); cnt++){

						int id_num1 = 0;
						id_num1 = Integer.valueOf(suijunlist.get(cnt).getSuijun());
						if (id_num1 != Integer.parseInt(id_list[1])) continue;

						Cursor cursor = null;
						// Fetches the single FH row with this row id in this record; sokuten_name
						// is aliased to the point name here.
						cursor = db.exeSelect(
							"SELECT A.suijun_id,A.point_name, A.bm, A.bs , B.fs , B.gh , A.point_name as sokuten_name , B.keikaku_h,B.rcl  FROM d_suijun as A "
							+ "INNER JOIN d_suijun_fh as B ON A.genba_id = B.genba_id "
							+ "and A.suijun_id = B.suijun_id "
							+ "WHERE A.genba_id = ? AND A.suijun_id = ? AND B.suijun_fh_id = ? ORDER BY B.suijun_fh_id ",
							new String[]{"" + g_id, "" + id_num1, "" + id_num} );

						// 直前の行の水準測量ID
						int sumId = 0;

						String point_name;
						String bm;
						String bs;
						String fs;
						String gh;
						String sokutenName;
						String keikakuH;
						String dh2;

						// 表示はタップした観測の水準測量分のみ
						str = "";

						cursor.moveToFirst();
						int cnt1 = 0;

								// Same layout as the combined report, but values are printed as
								// stored rather than through the decimal formatter.
								while (cursor.isAfterLast() == false) {

									// 観測ID が 直前の行と異なる場合
									if (sumId != ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue()) {
										// レイアウトを整える

										// ポイント名
										if (cnt1 <= 0) {
											point_name = "ポイント名:" + (String) db.GetFieldDataName("point_name", "STRING", cursor) + "\n";
										} else {
											point_name = "\n\n" + "----------------------------------" + "\n";
										}

										bm = "BM:" + (String) db.GetFieldDataName("bm", "STRING", cursor) + "\n";
										bs = "計測高（後視）:" + (String) db.GetFieldDataName("bs", "STRING", cursor) + "\n";
										dh2 = "機械高:" + new BigDecimal(Double.parseDouble((String) db.GetFieldDataName("bm", "STRING", cursor)) + Double.parseDouble((String) db.GetFieldDataName("bs", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();

										str += point_name + bm + bs + dh2;
									}

									// 視準高（前視）
									fs = "\n\n" + "視準高（前視）：" + (String) db.GetFieldDataName("fs", "STRING", cursor);

									// 地盤高
									gh = "\n" + "地盤高:" + (String) db.GetFieldDataName("gh", "STRING", cursor);

									sokutenName = (String)db.GetFieldDataName("sokuten_name", "STRING", cursor);
									keikakuH = (String)db.GetFieldDataName("keikaku_h", "STRING", cursor);

									if(!sokutenName.equals("") && !keikakuH.equals(""))
									{
										sokutenName = "\n" + "測点:" + (String)db.GetFieldDataName("sokuten_name", "STRING", cursor)
											+ (String)db.GetFieldDataName("rcl", "STRING", cursor)
											+ "\n" + "計画高：" + (String)db.GetFieldDataName("keikaku_h", "STRING", cursor)
											+ "\n" + "差：" + new BigDecimal(Double.parseDouble((String)db.GetFieldDataName("gh", "STRING", cursor))-Double.parseDouble((String)db.GetFieldDataName("keikaku_h", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();
									}
									else
									{
										sokutenName = "";
									}

									str += fs + gh + sokutenName;

									sumId = ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue();
									cursor.moveToNext();
								// cnt1 runs across both cursors, so a header from the GH query
								// becomes a separator when FH rows were found.
								cnt1 =  cnt1 + 1;
								}

								// Same row id, looked up in the GH table of the same record.
								cursor = db.exeSelect(
									"SELECT A.suijun_id, A.point_name, A.bm, A.bs , B.fs , '' as gh , A.point_name as sokuten_name , '' as keikaku_h  FROM d_suijun as A "
									+ "INNER JOIN d_suijun_gh as B ON A.genba_id = B.genba_id "
									+ "and A.suijun_id = B.suijun_id "
									+ "WHERE A.genba_id = ? AND A.suijun_id = ? AND B.suijun_gh_id = ? ORDER BY B.suijun_gh_id ",
									new String[]{"" + g_id, "" + id_num1, "" + id_num} );

							cursor.moveToFirst();

							// 機械高
							double b1 = 0;

									while (cursor.isAfterLast() == false) {

										// 観測ID が 直前の行と異なる場合
										if (sumId != ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue()) {

											// Instrument height for the GH ground-height
											// calculation below.
											b1 = Double.parseDouble((String) db.GetFieldDataName("bm", "STRING", cursor)) + Double.parseDouble((String) db.GetFieldDataName("bs", "STRING", cursor));

											// レイアウトを整える

											// ポイント名
											if (cnt1 <= 0) {
												point_name = "ポイント名:" + (String) db.GetFieldDataName("point_name", "STRING", cursor) + "\n";
											} else {
												point_name = "\n\n" + "----------------------------------" + "\n";
											}

											bm = "BM:" + (String) db.GetFieldDataName("bm", "STRING", cursor) + "\n";
											bs = "計測高（後視）:" + (String) db.GetFieldDataName("bs", "STRING", cursor) + "\n";
											dh2 = "機械高:" + new BigDecimal(Double.parseDouble((String) db.GetFieldDataName("bm", "STRING", cursor)) + Double.parseDouble((String) db.GetFieldDataName("bs", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();

											str += point_name + bm + bs + dh2;
										}

										// 視準高（前視）
										fs = "\n\n" + "視準高（前視）：" + (String) db.GetFieldDataName("fs", "STRING", cursor);

										// 地盤高 = 機械高 - 前視
										gh = "\n" + "地盤高:" + (b1-Double.parseDouble((String)db.GetFieldDataName("fs", "STRING", cursor)));

										sokutenName = (String)db.GetFieldDataName("sokuten_name", "STRING", cursor);
										keikakuH = (String)db.GetFieldDataName("keikaku_h", "STRING", cursor);

										// keikaku_h is selected as an empty string in the GH
										// query, so this condition is false and no plan line is
										// added.
										if(!sokutenName.equals("") && !keikakuH.equals(""))
										{
											sokutenName = "\n" + "測点:" + (String)db.GetFieldDataName("sokuten_name", "STRING", cursor)
												+ "\n" + "計画高：" + (String)db.GetFieldDataName("keikaku_h", "STRING", cursor)
												+ "\n" + "差：" + new BigDecimal(Double.parseDouble((String)db.GetFieldDataName("gh", "STRING", cursor))-Double.parseDouble((String)db.GetFieldDataName("keikaku_h", "STRING", cursor))).setScale(3, RoundingMode.HALF_UP).toString();
										}
										else
										{
											sokutenName = "";
										}

										str += fs + gh + sokutenName;

										sumId = ((Integer) db.GetFieldDataName("suijun_id", "INT", cursor)).intValue();
										cursor.moveToNext();
										cnt1 =  cnt1 + 1;
									}

							db.CRclose(cursor);
					}


					// If no record matched field 1, str is still empty and an empty confirmation
					// is shown.
					db.DBclose();

					// 確認メッセージ
					clsMessage.show(this, "確認", str);

			} catch(Exception e){
				db.DBclose();

				// ログの作成
        		clsLog.write(
						4 ,
						new Throwable().getStackTrace()[0].getClassName() + "/" +
						new Throwable().getStackTrace()[0].getMethodName() + ":" +
						new Throwable().getStackTrace()[0].getLineNumber(),
						e.toString()
						);

				clsMessage.show(this, "エラー", e.toString());
			}
		}

	}

	//子画面から戻っってきた場合の処理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Refreshes only in deletion mode after the child opened with SHOW_SUB_FORM; resultCode is
		// not checked.
		if((DelFLG == 1) && (requestCode == SHOW_SUB_FORM))
		{

			// クラスの生成
    		final Context con = this.getApplicationContext();
			clsSQLite db = new clsSQLite(con, "SOKURYOU.db", 1);

			try
			{
				db.DBOpen();

				// The list is reloaded for the whole site from get_suijun_matome_list rather than
				// taken from the intent again.
				point_list = db.get_suijun_matome_list(this.getApplicationContext(), g_id);

				// Both adapters are rebuilt because point_list now refers to a new list, and
				// selection mode is reset to the plain view.
				arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,point_list);
				arrayAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,point_list);
				sel_flg = 0;
				list.setAdapter(arrayAdapter);

				db.DBclose();
			}
			catch (Exception e) {
				db.DBclose();
				// ログの作成
        		clsLog.write(
						4 ,
						new Throwable().getStackTrace()[0].getClassName() + "/" +
						new Throwable().getStackTrace()[0].getMethodName() + ":" +
						new Throwable().getStackTrace()[0].getLineNumber(),
						e.toString()
						);

				clsMessage.show(this, "エラー", e.toString());
				return;
			}

			//内容が無い場合
			if(point_list.isEmpty())
			{
				//エラーダイアログ表示
				clsMessage.show(this, "エラー", "計算結果が登録されていません", new DialogInterface.OnClickListener(){
			    	// Once nothing remains to show, OK closes this screen.
			    	public void onClick(DialogInterface dialog, int which) {
			    		finish();
			    	}
			    });


			}
		}
	}


	/**
	 * Calls super and returns true so the menu opens; no items are added here.
	 */
	public boolean onCreateOptionsMenu(Menu mnu) {
	    super.onCreateOptionsMenu(mnu);

	    return true;
	}

	/**
	 * Any menu item opens the help screen; the item and feature id are not examined.
	 */
	public boolean onMenuItemSelected(int fi, MenuItem mi) {
	    // ヘルプ画面へ遷移
		startActivity(new Intent(this, HelpActivity.class));
	    return true;
	}
}
