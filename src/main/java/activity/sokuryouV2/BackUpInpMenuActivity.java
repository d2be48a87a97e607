/*
 * Backup menu screen for the app's SQLite database SOKURYOU.db, working against .db files in a
 * BackUP folder on the SD card. Tapping a menu entry first checks the SD card, records the chosen
 * mode in torikomi_flg, then db_list shows the backup files and, after a confirmation dialog,
 * calls DB_IN_INSERT to append a backup's data or DB_IN_EX to overwrite the live database with it.
 * Both paths go through a scratch copy named tmp.db next to the live database. DB_IN_INSERT
 * renumbers the imported site ids so they follow the live database's highest site id.
 */
package activity.sokuryouV2;

import activity.android.dao.GenbaDao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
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
import common.clsConst;
import common.clsLog;
import common.clsSQLite;
import common.clsSQLiteBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;

public class BackUpInpMenuActivity extends Pref  implements AdapterView.OnItemClickListener{

	Common cm = new Common();

	/**
	 * Mode chosen in onItemClick and read later by the dialog callbacks in db_list: 0 appends the
	 * backup through DB_IN_INSERT, 1 restores it through DB_IN_EX.
	 */
	Integer torikomi_flg = 0;
	int menuFLG = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // A TrialFLG preference of 0, which is also the default when unset, switches the title to
	    // the trial-version string.
	    if(((Integer)get_pref("TrialFLG", 0)) == 0){
	        setTitle(R.string.app_name_otamesi);
	    }

		// The shared menu layout is reused, so its extra buttons and site-name label are hidden or
		// blanked, leaving only the two-entry list.
		setContentView(R.layout.menu);

		//-----メニュー---------
		ListView list = (ListView) findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		adapter.add("追加");
		adapter.add("リストア");
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		final Button btn_p = (Button) findViewById(R.id.btn_p);
	    btn_p.setVisibility(Button.INVISIBLE);

		final Button btn_s = (Button) findViewById(R.id.btn_s);
	    btn_s.setVisibility(Button.INVISIBLE);

		final Button btn_g = (Button) findViewById(R.id.btn_g);
	    btn_g.setVisibility(Button.INVISIBLE);

		final TextView txtgenba_name = (TextView) findViewById(R.id.txtgenba_name);
		txtgenba_name.setText("");

		final Button btn__a = (Button) findViewById(R.id.btnjump);
		btn__a.setVisibility(Button.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
		// sdCheck reports through the map key: true when the card can be used, otherwise a false
		// key whose value is the error text shown below.
		Hashtable<Boolean,String> ret = cm.sdCheck();

		if (ret.containsKey(true)) {

			// Position 0 is the add entry and position 1 the restore entry; both open the same
			// file list and differ only in the flag.
			if (position == 0) {
				torikomi_flg = 0;
				db_list();
			}
			else if (position == 1) {
				torikomi_flg = 1;
				db_list();
			}

		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("エラー");
			dialog.setMessage(ret.get(false).toString());
			dialog.setPositiveButton("OK", null);
			dialog.create().show();
		}
	}

	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  super.onCreateOptionsMenu(menu);
	  return true;
	 }

	/**
	 * Every options-menu selection opens the help screen, whatever item was chosen.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent intent = new Intent(BackUpInpMenuActivity.this, HelpActivity.class);
        startActivity(intent);

        return true;
	}

	 /**
	  * Appends the data in a backup file to the live database, giving the imported sites ids just
	  * above the current maximum. Any failure is caught here and shown as a dialog, so the caller
	  * gets no exception.
	  */
	 public static void DB_IN_INSERT(Context context ,String sole_title)  {

		String inputDir = Common.getSDPath() + "/測量マスターver.2/BackUP";
		String dbPath = context.getDatabasePath("SOKURYOU.db").getPath();
		String tmpPath = dbPath.replace("SOKURYOU.db", "tmp.db");
		// A title without a case-insensitive .db suffix gets one, so "site1" becomes "site1.db"
		// while "site1.DB" is left unchanged.
		String sleSDPath = inputDir + "/" + sole_title + ((!sole_title.matches("^(?i).+\\.db$")) ? ".db" : "");

		clsSQLite cls_sql = null;
		try {
			cls_sql = new clsSQLite(context, "SOKURYOU.db", 1);
			clsSQLite cls_sql_tmp = new clsSQLite(context, "tmp.db", 1);

			// ATTACHに渡すパスを取得
			String dbPath2 = context.getDatabasePath("tmp.db").getPath();

			// The backup is copied to tmp.db, so every id rewrite below touches only that copy and
			// never the file on the card.
			FileChannel src = new FileInputStream(sleSDPath).getChannel();
			FileChannel dst = new FileOutputStream(tmpPath).getChannel();

			try {
				src.transferTo(0, src.size(), dst);
			} finally {
				src.close();
				dst.close();
			}

			int baseGenbaID = 0;
			cls_sql.DBOpen();

			// Highest site id already in the live database; imported sites are renumbered to start
			// right after it.
			baseGenbaID = GenbaDao.getMaxGenbaId(cls_sql);

			int max_id = 0;
			try {
				// ----------新規の現場IDを取得---------

				// 現場情報の取得
				cls_sql_tmp.DBOpen();
				// Highest site id inside the backup, needed to pick a shift that no original id
				// can reach.
				max_id = GenbaDao.getMaxGenbaId(cls_sql_tmp);

				cls_sql_tmp.beginTransaction();

				// Orphan rows are removed before the shift, so data whose site is absent from the
				// backup is never imported.
				fncClearGOMI_backupDB(cls_sql_tmp);

				// Every site id in the copy is raised by baseGenbaID + max_id, so all of them end
				// up above that sum; with live max 5 and backup max 3, ids 1, 2, 3 become 9, 10,
				// 11.
				for(int i = 0; i < clsConst.Ary_DBName.length ; i++){

					if (clsConst.Ary_DBName[i].equals("m_genba")) {
						String sql_up = "UPDATE m_genba SET id = (id + "+ (baseGenbaID + max_id) +") ";

						cls_sql_tmp.execute(sql_up, new ArrayList<String>(), new ArrayList<Object>());
					} else {
						try{
							String sql_up = "UPDATE " + clsConst.Ary_DBName[i]
									+ " SET genba_id = (genba_id + "+ (baseGenbaID + max_id) +") ";

							cls_sql_tmp.execute(sql_up, new ArrayList<String>(), new ArrayList<Object>());
						}catch(Exception e){
							// 列が無いテーブルは無視
						}
					}
				}

				// Committed and closed before the ATTACH, so the live connection reads the shifted
				// ids from tmp.db.
				cls_sql_tmp.Commit();

			} finally {
				
				cls_sql_tmp.DBclose();
			}

			// DB取り込み

			SQLiteDatabase db = null;


			try {

				try {

					// The live database attaches the shifted copy as sub_db, so one connection can
					// copy rows across with plain INSERT ... SELECT.
					db = context.openOrCreateDatabase("SOKURYOU.db", 0, null);
					db.execSQL("attach database '" + dbPath2 + "' as sub_db");
					// The transaction spans the cleanup, inserts, renumbering and column
					// additions, and is closed only in the finally block below.
					db.beginTransaction();

					// -----不要データ削除---------
					fncClearGOMI_import(db,baseGenbaID);

					// ---------INSERT INTO---------
					String[] arglist = { };

					// SELECT * copies columns by position, so each table in the backup must have
					// the same column count and order as the live one, or that table's insert
					// fails and is skipped.
					for(int i = 0; i < clsConst.Ary_DBName.length ; i++){
						String strSQL = "INSERT INTO " + clsConst.Ary_DBName[i] + " ";
						strSQL = strSQL + " SELECT * FROM sub_db." + clsConst.Ary_DBName[i] + " ";

						try{
							db.execSQL(strSQL);
						}catch(Exception e){
							// テーブルが無い場合は無視
						}
					}

					// ---------コミット---------
					db.setTransactionSuccessful();

					// 現場IDのUPDATE
					String sql = "select id from m_genba WHERE id > (" + (max_id + baseGenbaID) + ") ";

					// Only the imported sites match, since every shifted id is above max_id +
					// baseGenbaID and every live id is at most baseGenbaID.
					Cursor cr = db.rawQuery(sql, arglist);

					cr.moveToFirst();

					// 現場情報の数
					int kikaiCnt = cr.getCount();

					// Imported sites are renumbered baseGenbaID + 1, + 2 and so on, in cursor
					// order; with base 5, ids 9, 10, 11 become 6, 7, 8. The new values never
					// exceed base + max_id, because the count of distinct positive ids is at most
					// max_id, so they cannot clash with any shifted id still waiting.
					for (int i = 1; i <= kikaiCnt; i++) {

						// 現場ID
						int id = cr.getInt(0);

						// The same old-to-new mapping is applied to m_genba.id and to genba_id in
						// every other listed table, keeping child rows attached to their site.
						for(int u = 0; u < clsConst.Ary_DBName.length ; u++){

							String sql_up = "";
							if (clsConst.Ary_DBName[u].equals("m_genba")) {
								sql_up = "UPDATE " + clsConst.Ary_DBName[u]
										+ " SET id = " + (baseGenbaID + i) + " WHERE id = " + id + " ";
							} else {
								sql_up = "UPDATE " + clsConst.Ary_DBName[u]
										+ " SET genba_id = " + (baseGenbaID + i) + " WHERE genba_id = " + id + " ";
							}

							try{
								db.execSQL(sql_up);
							}catch(Exception e){
								// 列が無いテーブルは無視
							}
						}

						cr.moveToNext();

					}
					cr.close();
				} catch (Exception e) {
					// 取り込みに失敗した場合は列追加を行わずに終了
					throw e;
				}

				// 旧バージョンのテーブルに列を追加（既にある場合は無視）
				try {
					// These run on the live connection after the import, inside the same open
					// transaction; adding a column that already exists throws and is ignored.
					db.execSQL("alter table m_rosen_judan add column judan_ten_zahyou_ids text ");
				} catch (Exception e) {
				}
				try {
					db.execSQL("alter table d_zahyou add column kakufuku_type integer ");
				} catch (Exception e1) {
				}
				try {
					db.execSQL("alter table d_zahyou add column judan_type integer ");
				} catch (Exception e1) {
				}
				try {
					db.execSQL("alter table d_zahyou add column no_line_flg integer ");
				} catch (Exception e1) {}
				try {
					db.execSQL("alter table d_zahyou add column oudan_type integer ");
				} catch (Exception e1) {
				}
				try {
					db.execSQL("alter table m_kanmuri add column bm text ");
				} catch (Exception e1) {
				}

				try {
					db.execSQL("alter table d_suijun add column tp_id integer ");
				} catch (Exception e1) {
				}


				try {
					db.execSQL("alter table d_prot_connection add column st_kanmuri_id integer ");
				} catch (Exception e1) {}
				try {
					db.execSQL("alter table d_prot_connection add column en_kanmuri_id integer ");
				} catch (Exception e1) {}

				try {
					// These three alterations go through the separate cls_sql connection, not
					// through db.
					cls_sql.execute("alter table d_habagyaku_result add column offset_flg integer ", new ArrayList<String>(), new ArrayList<Object>());
				} catch (Exception e1) {
				}
				try {
					cls_sql.execute("alter table d_habagyaku_result add column offset_width text ", new ArrayList<String>(), new ArrayList<Object>());
				} catch (Exception e1) {
				}
				try {
					cls_sql.execute("alter table d_habagyaku_result add column offset_height text ", new ArrayList<String>(), new ArrayList<Object>());
				} catch (Exception e1) {
				}

			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; an
				// exception before that point rolls back the inserts and deletes.
				if (db != null) {

					db.endTransaction();
					db.close();

				}
			}

		} catch (Exception e) {
			// The dialog shows the raw exception message, so the context passed in must be able to
			// display a dialog.
			e.printStackTrace();
			new AlertDialog.Builder(context).
            setTitle("エラー").
            setMessage(e.getMessage()).
            setPositiveButton("OK", null).
            create().show();

		} finally {
			// cls_sql stays open from the max-id lookup through the column additions and is
			// released here on every path.
			if (cls_sql != null) {
				try {
					cls_sql.DBclose();
				} catch (Exception e) {
				}
			}
		}
	}


	 /**
	  * With irp 0, copies the live database to the SD backup file. Otherwise it checks the backup
	  * and copies it over the live database. The result map holds true with an empty message on
	  * success, or false with the error text; IO failures are thrown instead.
	  */
	 public static Hashtable<Boolean,String> DB_IN_EX(Context context,
		int irp, String sole_title) throws IOException {

		Hashtable<Boolean, String> ret = new Hashtable<Boolean, String>();

		String inputDir = Common.getSDPath() + "/測量マスターver.2/BackUP";

		// バックアップフォルダ作成
		final File dir = new File(inputDir);
		// The folder is created if it is missing, and an IOException is thrown if it cannot be
		// created.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
		}

		// データベースパス取得
		String dbPath = context.getDatabasePath("SOKURYOU.db").getPath();
		String tmpPath = dbPath.replace("SOKURYOU.db", "tmp.db");
		System.getenv("EXTERNAL_STORAGE2");
		String sleSDPath = inputDir + "/" + sole_title + ((!sole_title.matches("^(?i).+\\.db$")) ? ".db" : "");

		Log.i("copyDb2Sd", "copy from(DB): " + dbPath);
		Log.i("copyDb2Sd", "copy to(SD)  : " + sleSDPath);

		FileChannel src = null;
		FileChannel dst = null;

		if (irp == 0) {
			// ------------バックアップ------------
			src =  new FileInputStream(dbPath).getChannel();
			dst = new FileOutputStream(sleSDPath).getChannel();
		} else {
			// ------------リストア------------

			//ファイルが無かったらエラー
			File tmpFile = new File(sleSDPath);
			// A missing backup is reported through the result map and not thrown, so the caller
			// shows the message.
			if (!tmpFile.exists()) {
				ret.put(false, "バックアップファイルが見つかりません");
				return ret;
			}

			// The backup is first copied to tmp.db so it can be probed without touching the live
			// database.
			src = new FileInputStream(sleSDPath).getChannel();
			dst = new FileOutputStream(tmpPath).getChannel();
			try {
				src.transferTo(0, src.size(), dst);
			} finally {
				src.close();
				dst.close();
			}

			//DBOPENテスト----------------------------
			ArrayList<String> sql_ary = new ArrayList<String>();

			clsSQLiteBase testSql = new clsSQLiteBase(context, "tmp.db", 1);

			try{
				testSql.DBOpen();

				// One sqlite_master check is built per expected table, skipping d_chohari_kekka,
				// so a backup without that table is still accepted.
				for(int i = 0; i < clsConst.Ary_DBName.length ; i++){
					String table = clsConst.Ary_DBName[i];
					if (table.equals("d_chohari_kekka")) {
						continue;
					}

					String sql = "select count(*) as cnt from sqlite_master where type='table' and name='" + clsConst.Ary_DBName[i] + "'";
					sql_ary.add(sql);
				}

				for(String strSQL : sql_ary){

					Cursor cr = testSql.exeSelect(strSQL, new String[] {});

					if (cr.moveToFirst()) {
						// 数量
						int count = (Integer) testSql.GetFieldDataName("cnt", "INT", cr);
						// A missing table yields a count of 0; the probe connection is closed and
						// tmp.db deleted before reporting the file as invalid.
						if (count <= 0) {
							testSql.CRclose(cr);
							testSql.DBclose();

							//テンポラリファイル削除
							File tmpFile2 = new File(tmpPath);
							tmpFile2.delete();

							ret.put(false, "このバックアップファイルは無効です");
							return ret;
						}
						testSql.CRclose(cr);
					}else{
						testSql.CRclose(cr);
						testSql.DBclose();

						//テンポラリファイル削除
						File tmpFile2 = new File(tmpPath);
						tmpFile2.delete();

						ret.put(false, "このバックアップファイルは無効です");
						return ret;
					}
				}

				testSql.DBclose();

			}catch(Exception e){
				testSql.DBclose();

				//テンポラリファイル削除
				File tmpFile2 = new File(tmpPath);
				tmpFile2.delete();

				ret.put(false, "このバックアップファイルは無効です");
				return ret;
			}

			//テンポラリファイルの削除
			File tmpFile2 = new File(tmpPath);
			tmpFile2.delete();


			// Restore overwrites the live database file byte for byte, replacing all current data.
			src = new FileInputStream(sleSDPath).getChannel();
			dst = new FileOutputStream(dbPath).getChannel();
		}

		// One transfer serves both modes: for backup the channels point from the live database to
		// the card, for restore from the card to the live database.
		try {
			src.transferTo(0, src.size(), dst);
		} finally {
			src.close();
			dst.close();
		}
		ret.put(true, "");
		return ret;
	 }

	/**
	 * データベース一覧を表示
	 */
	private void db_list() {
		// Lists the .db files in the backup folder for the mode in torikomi_flg, and runs the
		// chosen operation after a yes/no confirmation.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		ArrayList<String> lst = new ArrayList<String>();

		String inputDir = Common.getSDPath() + "/測量マスターver.2/BackUP/";

		File dir = new File(inputDir);

		// バックアップフォルダが無い場合
		if (!dir.exists()) {
			dir.mkdirs();
		}

		//バックアップファイル一覧
		//***********************
		File[] files = dir.listFiles();
		// Only names ending in .db, in any case, are offered, matching the suffix rule used when
		// the paths are built.
		for (int i = 0; i < files.length; ++i) {
			File file = files[i];

			if (file.getName().matches("^(?i).+\\.db$")) {
				lst.add(file.getName());
			}
		}

		final String[] array = lst.toArray(new String [0]);

		final AlertDialog.Builder show_ttl = new AlertDialog.Builder(this);

		if (array.length > 0) {

			/** 試用版 **/
			if (!Common.checkTrialCountCalled(BackUpInpMenuActivity.this , 1)) {
				return;
			}

			builder.setTitle("バックアップファイルを選択してください");
			builder.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, int which) {

					final String ret_name = array[which];

                    show_ttl.setTitle("確認");

                    // The confirmation wording follows the mode: restore warns that current data
                    // will be overwritten, add asks about appending.
                    if (torikomi_flg == 1) {
                    	show_ttl.setMessage("バックアップファイルを取り込みますか？\n現在のデータは上書きされます");
                    }else{
                    	show_ttl.setMessage("バックアップファイルのデータを追加しますか？");
                    }

                     show_ttl.setPositiveButton("はい",
                       new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface inf, int a) {

                        	  AlertDialog.Builder dialog2 = new AlertDialog.Builder(BackUpInpMenuActivity.this);

                              try {
                                    // The file-list dialog is dismissed before the operation runs,
                                    // whatever its outcome.
                                    dialog.cancel();

                                    // ---追加---
                                    if (BackUpInpMenuActivity.this.torikomi_flg == 0) {

                                    	// The activity itself is passed because DB_IN_INSERT may
                                    	// show its own error dialog with this context.
                                    	BackUpInpMenuActivity.DB_IN_INSERT(BackUpInpMenuActivity.this, ret_name);

                                    // ---リストア---
                                    } else {
                                        // Restore is given the application context; its failures
                                        // come back through the map and are shown here by dialog2.
                                        Hashtable<Boolean,String>  ret = BackUpInpMenuActivity.DB_IN_EX(BackUpInpMenuActivity.this.getApplicationContext(),1,ret_name);

                                        if (ret.containsKey(true)) {
                                        	 inf.cancel();
                                        } else {
                                        	dialog2.setTitle("エラー");
                     	        			dialog2.setMessage(ret.get(false));
                     	        			dialog2.setPositiveButton("OK", null);
                     	        			dialog2.create().show();
                                        }

                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();

                    	        	dialog2.setTitle("エラー");
                	        		dialog2.setMessage("失敗しました");
                    	        	dialog2.setPositiveButton("OK", null);
                    	        	dialog2.create().show();
                                }
                           }
                     });

                     show_ttl.setNegativeButton("いいえ", null);
                     show_ttl.create().show();
				}
			});

			builder.setNegativeButton("戻る", null);

			builder.create().show();

		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("エラー");
			dialog.setMessage("バックアップファイルが見つかりません");
			dialog.setPositiveButton("OK", null);
			dialog.create().show();
			return;
		}
	}

	/**
	 * Removes rows in the listed tables of the live database whose genba_id is above the current
	 * maximum site id. Without this, such leftover rows would be linked to the imported sites once
	 * those are renumbered from baseGenbaID + 1; with base 5, a stray row with genba_id 7 would
	 * attach to the second imported site.
	 */
	private static void fncClearGOMI_import(SQLiteDatabase db,int baseGenbaID){

		try{

		String[] sle_sql = {
                "d_suijun_gh"
				,"d_chohari_kekka"
		        ,"d_gyaku_traverse_kouhou"
                ,"d_gyaku_traverse_kichiten"
                ,"d_kaihou_traverse"
                ,"d_kaihou_traverse_kyuten"
                ,"d_heigou_traverse"
                ,"d_heigou_traverse_kyuten"
                ,"d_housha_traverse"
                ,"d_housha_traverse_kyuten"
                ,"d_ketugou_traverse"
                ,"d_ketugou_traverse_kyuten"
				};

		for(int i = 0; i < sle_sql.length ; i++){
			try{
				// A table that does not exist makes its DELETE throw; that table is skipped and
				// the rest are still processed.
				db.execSQL("DELETE FROM "+ sle_sql[i] +" WHERE genba_id > " + String.valueOf(baseGenbaID) );
			}catch(Exception e){
				// テーブルが無い場合は無視
			}

		}
		} catch (Exception e) {
			// The log entry records the class, method and line of this method, taken from a fresh
			// Throwable's first stack frame, along with the exception text.
			clsLog.write(
					4,
					new Throwable().getStackTrace()[0].getClassName()
							+ "/"
							+ new Throwable().getStackTrace()[0]
							.getMethodName()
							+ ":"
							+ new Throwable().getStackTrace()[0]
									.getLineNumber(), e.toString());

		}

	}

	/**
	 * Deletes rows in the listed tables of the backup copy whose genba_id matches no m_genba id.
	 * It must run before the id shift, so these rows are neither shifted nor imported.
	 */
	private static void fncClearGOMI_backupDB(clsSQLite cls_sql){

		try{
			ArrayList<String> sql_ary = new ArrayList<String>();
			ArrayList<Object> cls_ary = new ArrayList<Object>();

			String[] sle_sql = {
	                "d_suijun_gh"
					,"d_chohari_kekka"
			        ,"d_gyaku_traverse_kouhou"
	                ,"d_gyaku_traverse_kichiten"
	                ,"d_kaihou_traverse"
	                ,"d_kaihou_traverse_kyuten"
	                ,"d_heigou_traverse"
	                ,"d_heigou_traverse_kyuten"
	                ,"d_housha_traverse"
	                ,"d_housha_traverse_kyuten"
	                ,"d_ketugou_traverse"
	                ,"d_ketugou_traverse_kyuten"
					};

			for(int i = 0; i < sle_sql.length ; i++){
				try{
					// Both lists are empty because the statement has no bound parameters; tables
					// missing from an older backup throw and are skipped.
					cls_sql.execute("DELETE FROM "+ sle_sql[i] +" WHERE genba_id NOT IN (SELECT id FROM m_genba) ", sql_ary, cls_ary);
				}catch(Exception e){
					// テーブルが無い場合は無視
				}

			}

			} catch (Exception e) {
				clsLog.write(
						4,
						new Throwable().getStackTrace()[0].getClassName()
								+ "/"
								+ new Throwable().getStackTrace()[0]
								.getMethodName()
								+ ":"
								+ new Throwable().getStackTrace()[0]
										.getLineNumber(), e.toString());

			}

		}


}
