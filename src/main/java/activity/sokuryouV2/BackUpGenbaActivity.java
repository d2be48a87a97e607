/*
 * Lists the sites (現場) stored in SOKURYOU.db and, depending on the DELFLG extra, either deletes
 * checked sites or backs up one tapped site to a .db file in the BackUP folder on external
 * storage. onCreate loads aryGenbaInfo and the list labels, then wires up one of two paths: the
 * delete button, which works on a multi-choice list and deletes across every table in
 * clsConst.Ary_DBName in one transaction, or onItemClick. In backup mode onItemClick stores the
 * site id in the static g_id, asks for confirmation and calls new_name. new_name checks the file
 * name and calls DB_IN_EX with flg 0, which copies the whole database file and then strips other
 * sites' rows from the copy. DB_IN_EX with any other flg restores a backup over the live database
 * after test-opening a temporary copy. Both DB_IN_EX and file_write filter by g_id, so g_id must
 * be set before either runs.
 */
package activity.sokuryouV2;

import activity.android.dao.GenbaDao;
import activity.android.data.GenbaData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsConst;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;
import common.clsSQLiteBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 現場のバックアップをするActivity
 *
 */
public class BackUpGenbaActivity extends Pref
	implements AdapterView.OnItemClickListener
{
	// 現場情報を保持するAry<Hashtable>型変数
	ArrayList<Hashtable<String,String>> aryGenbaInfo = new ArrayList<Hashtable<String,String>>();

	//メニューボタンを押したかの判定用
	int menuFLG = 0;

	//削除モードかどうか（1:削除、0:バックアップ）
	Integer deleteFlag;
	/**
	 * Labels shown in the list, one per site as "<id>.<name>"; for example, id 3 named Road gives
	 * "3.Road". It is filled in onCreate and handed to whichever adapter the mode selects.
	 */
	ArrayList<String> listItem;
	/**
	 * Static site id chosen in backup mode by onItemClick. DB_IN_EX and file_write read it when
	 * building their WHERE clauses, so it must be set before they run, and it outlives this
	 * activity instance.
	 */
	static Integer g_id;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    try
	    {
			//試用版の場合タイトルバーにお試し版表記
			Integer mTrialFLG = (Integer)get_pref("TrialFLG", 0);
			// The title is set before super.onCreate. A TrialFLG preference of 0, which is also
			// the default when it is unset, selects the trial title.
			if(mTrialFLG == 0)
			{
				//アプリ名を表示
				setTitle(R.string.app_name_otamesi);
			}

			super.onCreate(savedInstanceState);

			//ソフトキーボードを自動表示させないようにする
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			//タイトルとインテントの設定
			setContentView(R.layout.genba_delete);
			Intent intent = getIntent();
			// A DELFLG extra of 1 gives delete mode. A missing extra reads as 0, which is backup
			// mode, because later checks compare with 1 and 0.
			deleteFlag = intent.getIntExtra("DELFLG", 0);
			Button deleteBtn = (Button)findViewById(R.id.delete_btn);
			Button deleteSelect = (Button)findViewById(R.id.delete_select);
			Button deleteClear = (Button)findViewById(R.id.delete_clear);
			deleteClear.setVisibility(View.INVISIBLE);
			deleteSelect.setVisibility(View.INVISIBLE);
			final ListView deleteList = (ListView)findViewById(R.id.delete_list);
			//下3つのボタンは使わないので表示しない
			Button config = (Button)findViewById(R.id.btn_p);
			Button other =  (Button)findViewById(R.id.btn_s);
			Button next = (Button)findViewById(R.id.btn_g);
			config.setVisibility(View.INVISIBLE);
			other.setVisibility(View.INVISIBLE);
			next.setVisibility(View.INVISIBLE);
			//現場名の表示を消す
			TextView tv = (TextView) findViewById(R.id.txtgenba_name);
			tv.setText("");

			//アラートダイアログの生成
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// 現場名をListViewに表示するための処理
			ArrayAdapter<String> adapter;

			// LiatViewに登録する、項目リスト作成
			listItem = new ArrayList<String>();

		    // DB操作用クラスの生成
		    clsSQLite sql = new clsSQLite(this, "SOKURYOU.db", 1);

			// The database is read once here. aryGenbaInfo holds the maps that later lookups index
			// by list position, while the labels come from GenbaDao.read. The finally block closes
			// the connection on both success and failure.
			try
			{
				// DBオープン
				sql.DBOpen();

				// 現場IDと現場名をリスト表示
				aryGenbaInfo = sql.listViewForGenbaInfo();

				// 現場データのリストを作る
				ArrayList<GenbaData> genbaDataList = new ArrayList<>();
				GenbaDao.read(sql, genbaDataList);

				for (GenbaData genbaData : genbaDataList) {
					listItem.add(String.format("%d.%s", genbaData.get_id(), genbaData.getGenba_name()));
				}
			}
			catch (Exception e)
			{
				// The stack trace of a Throwable created here yields this method's class, name and
				// line, which form the log location.
				clsLog.write(
					4,
					new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
					e.toString()
				);

				clsMessage.show(this, "エラー", "エラーが発生しました");
				// Returning here leaves the list without an adapter or listeners, so the screen
				// shows only the error message.
				return;
			}
			finally
			{
				// DBクローズ
				if (sql != null)
				{
					sql.DBclose();
				}
			}

			// Delete mode uses a multiple-choice row layout and the delete button. Backup mode
			// hides the button and reacts to single taps through onItemClick instead.
			if(deleteFlag == 1)
			{
			//アダプタ生成
				adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, listItem);

		/*deleteBtnボタンが押された際の処理*/
			deleteBtn.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	    		//アラートダイアログの生成
	    		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BackUpGenbaActivity.this);

	    		//チェックされたアイテムを変数に格納
		    	long[] itemCount = deleteList.getCheckItemIds();

		    	// Each id from getCheckItemIds is later cast to int and used as an index into
		    	// aryGenbaInfo. An empty result shows the selection error instead of the
		    	// confirmation.
		    	if(itemCount.length > 0){

		    	//アラートダイアログの生成
				final AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(BackUpGenbaActivity.this);
				alertDialogBuilder2.setTitle("確認");
				alertDialogBuilder2.setMessage("削除しますか？");
				// 「OK」ボタン押下時
			    alertDialogBuilder2.setPositiveButton("はい", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

			    AlertDialog.Builder alertDialogBuilderResult = new AlertDialog.Builder(BackUpGenbaActivity.this);

					// DB操作用クラスの生成
					clsSQLite sql = new clsSQLite(getApplicationContext(), "SOKURYOU.db", 1);

					// 処理結果を一時的に格納する変数の準備
					ArrayList<Hashtable<String, String>> resultGenbaInfo = new ArrayList<Hashtable<String, String>>();
					ArrayList<Hashtable<String, String>> resultGenbaInfoTmp = new ArrayList<Hashtable<String, String>>();

					// All checked sites are deleted inside one transaction, so an exception
					// outside the per-table catch rolls back every site, not only the current one.
					try {
						// DBのオープン
						sql.DBOpen();

						// トランザクション開始
						sql.beginTransaction();

						for(long id : itemCount){
						// チェックした現場情報をDBから削除
						Hashtable<String, String> checkedGenbaInfo = aryGenbaInfo.get((int) id);

						// DBから削除

							// 現場マスターのDBから削除していく
						for(int i=0; i < clsConst.Ary_DBName.length; i++)
						{
							//DBによって条件の指定が違うものがあるため分岐
							String strWhere = "genba_id";
							// Rows of the site table itself are matched on id, and rows of every
							// other table on genba_id. Both bind the site's genbaID as a single
							// INT parameter.
							if(clsConst.Ary_DBName[i].equals("m_genba"))
							{
								strWhere = "id";
							}


							//param
							ArrayList<String> params = new ArrayList<String>();
							ArrayList<String> args = new ArrayList<String>();
							params.add("INT");
							args.add("" + checkedGenbaInfo.get("genbaID"));
							//sql実行
							try
							{
								// A failing delete on one table is swallowed, so the loop moves on
								// to the remaining tables and the transaction can still commit.
								sql.exeDelete("DELETE FROM " + clsConst.Ary_DBName[i] + " WHERE " + strWhere + " = ? ", params, args);
							}
							catch(Exception exex)
							{
								//テーブルに削除するデータがない場合
							}
						}

						}

						// コミット
						sql.Commit();

						// DBクローズ
						sql.DBclose();
					}
					catch (SQLiteException exse)
					{
						// ロールバック
						sql.Rollback();

						// DBクローズ
						sql.DBclose();

						// Both catch blocks roll back and close before showing the exception text.
						// The return keeps the screen open with the list unchanged.
						alertDialogBuilderResult.setTitle("エラー");
						alertDialogBuilderResult.setMessage(exse.toString());
						alertDialogBuilderResult.setPositiveButton("OK", null);
						alertDialogBuilderResult.create();
						alertDialogBuilderResult.show();

						return;

					}
					catch (Exception exe)
					{
						// ロールバック
						sql.Rollback();

						// DBクローズ
						sql.DBclose();

						alertDialogBuilderResult.setTitle("エラー");
						alertDialogBuilderResult.setMessage(exe.toString());
						alertDialogBuilderResult.setPositiveButton("OK", null);
						alertDialogBuilderResult.create();
						alertDialogBuilderResult.show();

						return;
					}

					//現場削除処理を行った結果を表示し、OKで画面を閉じる
					alertDialogBuilderResult.setTitle("確認");
					alertDialogBuilderResult.setMessage("削除しました");

					// 「OK」ボタン押下時
					alertDialogBuilderResult.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Finishing on OK means the list, which still names the deleted sites,
							// is not shown again.
							finish();
						}
					});
					alertDialogBuilderResult.create();
					alertDialogBuilderResult.show();
				}
			    });
			    alertDialogBuilder2.setNegativeButton("いいえ", null);
				alertDialogBuilder2.create().show();


		    	}
		    	else{
					alertDialogBuilder.setTitle("エラー");
					alertDialogBuilder.setMessage("削除する現場を選んでください");
					alertDialogBuilder.setPositiveButton("OK", null);
					alertDialogBuilder.create();
					alertDialogBuilder.show();
		    	}
	      }
			});
		deleteList.setAdapter(adapter);
			}
		else{
			//画面にボタンを表示したくない
		deleteBtn.setVisibility(View.INVISIBLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItem);
		deleteList.setAdapter(adapter);

		}

		//現場が登録されていない場合
		if(aryGenbaInfo.isEmpty())
		{
			// With no sites, the dialog cannot be cancelled, so its OK button, which finishes the
			// activity, is the only way out. The return also skips registering the item listener.
			deleteBtn.setVisibility(View.INVISIBLE);
			alertDialogBuilder.setCancelable(false); // キャンセルさせない
			alertDialogBuilder.setTitle("エラー");
			alertDialogBuilder.setMessage("現場が登録されていません");
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ボタン押下時に画面を閉じる
					finish();
				}
			});
			alertDialogBuilder.create();
			alertDialogBuilder.show();
			return;

		}
		else
		{

			// リスト項目をクリックした時のイベント設定
			deleteList.setOnItemClickListener(this);

		}
	    }
	    catch(Exception e)
		{
			// エラー文表示
			clsLog.write(
				4,
				new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
				e.toString()
			);

			// Any other exception during setup is logged at level 4, and the activity ends when
			// the message is dismissed.
			clsMessage.show(this, "エラー", "現場一覧の取得に失敗しました。\n"+e.toString(),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish(); // アクティビティを終了
					}
				}
			);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//バックアップモードの場合、選んだ現場のバックアップを作成するか確認する
		if(deleteFlag == 0){

			//アラートダイアログの生成
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			try {

				//選択された現場IDを取得
				g_id = Integer.valueOf(aryGenbaInfo.get(position).get("genbaID"));

				alertDialogBuilder.setTitle("確認");
				alertDialogBuilder.setMessage("バックアップを作成しますか？");

				// 「OK」ボタン押下時
				alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						 // Answering はい continues to new_name, which asks for the file name and
						 // runs the copy.
						 new_name();


					}
				});
				alertDialogBuilder.setNegativeButton("いいえ", null);
				alertDialogBuilder.create().show();

		}
		catch (Exception e)
		{
			// エラー文表示
			clsLog.write(
				4,
				new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
				e.toString()
			);

			// A failure while reading the tapped row is logged, and the activity ends once the
			// message is dismissed.
			clsMessage.show(this, "エラー", "現場を開けませんでした。\n"+e.toString(),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish(); // アクティビティを終了
					}
				}
			);
		}
		}
	}




	// flg == 0 : 選択した現場のバックアップファイルを作成する
	// それ以外 : バックアップファイルをDBに読み込む
	public static Hashtable<Boolean, String> DB_IN_EX(Context context,int flg, String membackupname) throws IOException
	{
		// 戻り値用
		Hashtable<Boolean, String> ht = new Hashtable<Boolean, String>();

		// The backup folder under Common.getSDPath() is created on first use. If mkdirs fails, an
		// IOException is thrown before any file is touched.
		String pathExt = Common.getSDPath() + "/測量マスターver.2/BackUP";
		File fileExt = new File(pathExt);
		if (!fileExt.exists())
		{
			if (!fileExt.mkdirs() ) //上記フォルダが無い場合、作成します
			{
			    throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
			}
		}
		// The working copy tmp.db sits beside the live SOKURYOU.db; for example, a path ending
		// databases/SOKURYOU.db gives databases/tmp.db. replace changes every occurrence of the
		// name in the path.
		String pathInt=context.getDatabasePath("SOKURYOU.db").getPath();
		String f_Tmp=pathInt.replace("SOKURYOU.db", "tmp.db");
		String pathField = System.getenv("EXTERNAL_STORAGE2");

			// ".db" is appended unless the name already ends with it in any letter case: "site1"
			// becomes site1.db, while "Site1.DB" stays as it is. new_name builds the same path for
			// its existence check.
			pathExt += "/" + membackupname + (membackupname.matches("^(?i).+\\.db$") ? "" : ".db");

		Log.i("copyDb2Sd", "copy from(DB): "   + pathInt );
		Log.i("copyDb2Sd", "copy to(SD)  : "   + pathExt );

	    FileChannel inChannel ;
	    FileChannel outChannel;

		// Backup copies the live database file to the backup path, replacing any file already
		// there.
		if(flg == 0){
			 inChannel = (new FileInputStream(pathInt)).getChannel();
		     outChannel = openOutChannel(pathExt, inChannel);
		}
		else{
			//バックアップファイル存在チェック
			File fi =new File(pathExt);
			// A missing backup file is reported through the returned map rather than by an
			// exception.
			if(!fi.exists()){
				ht.put(false, "バックアップファイルが見つかりません");

				return ht;
			}
				// Restore first copies the backup to tmp.db and runs the delete pass there. The
				// nested finally blocks close the input channel and then the output channel, even
				// if the transfer or the first close throws.
				FileChannel inChannelTmp = new FileInputStream(pathExt).getChannel();
				FileChannel outChannelTmp = openOutChannel(f_Tmp, inChannelTmp);

				try
				{
					inChannelTmp.transferTo(0, inChannelTmp.size(), outChannelTmp);
				}
				finally
				{
					try
					{
						inChannelTmp.close();
					}
					finally
					{
						outChannelTmp.close();
					}
				}

				//選択した現場以外のデータを削除する
				//全テーブルのループを回して該当現場以外を削除していく

				ArrayList<String> sql = new ArrayList<String>();
				ArrayList<String> params = new ArrayList<String>();
				ArrayList<String> args = new ArrayList<String>();

				clsSQLiteBase sqlLite = new clsSQLiteBase(context, "tmp.db", 1);

				// Each individual delete failure is ignored, so only a failure outside the loop,
				// such as DBOpen throwing, marks the file invalid. In that case tmp.db is removed
				// and the live database is left untouched.
				try
				{
					sqlLite.DBOpen();
					for(int i=0; i < clsConst.Ary_DBName.length; i++)
					{
						if(clsConst.Ary_DBName[i].equals("m_genba"))
						{
							sql.add("DELETE FROM " + clsConst.Ary_DBName[i] + " WHERE id <> '" + g_id + "' ");
						}
						else
						{
							sql.add("DELETE FROM " + clsConst.Ary_DBName[i] + " WHERE genba_id <> '" + g_id + "' ");
						}
					}

					for(String s : sql)
					{
						try
						{
							sqlLite.execute(s, params, args);
						}
						catch(Exception ee)
						{
							//削除できないテーブルは無視する
						}
					}
					sqlLite.DBclose();
				}
				catch(Exception exx)
				{
					sqlLite.DBclose();

					File fi2= new File(f_Tmp);
					fi2.delete();

					ht.put(false, "このバックアップファイルは無効です");

					return ht;
				}

				File fi2= new File(f_Tmp);
				fi2.delete();

				 // The live database is overwritten with the whole backup file, not with the
				 // trimmed tmp.db, which has already been deleted.
				 inChannel = (new FileInputStream(pathExt)).getChannel();
			     outChannel = openOutChannel(pathInt, inChannel);

		}
		try
		{
			// One transferTo call copies from position 0 up to the input size. Both channels then
			// close in the same nested order as above.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
		finally
		{
			try
			{
				inChannel. close();
			}
			finally
			{
				outChannel.close();
			}
		}

		// After a backup copy, the new file is opened by its full path and every row not belonging
		// to g_id is deleted; with g_id 5, for example, the m_genba delete keeps only id '5'.
		// Failures here are ignored, and the method still reports success.
		if(flg == 0){
			ArrayList<String> sql = new ArrayList<String>();
			ArrayList<String> params = new ArrayList<String>();
			ArrayList<String> args = new ArrayList<String>();

			clsSQLiteBase sqlLite = new clsSQLiteBase(context, pathExt, 1);

			try
			{
				sqlLite.DBOpen();
				for(int i=0; i < clsConst.Ary_DBName.length; i++)
				{
					if(clsConst.Ary_DBName[i].equals("m_genba"))
					{
						sql.add("DELETE FROM " + clsConst.Ary_DBName[i] + " WHERE id <> '" + g_id + "' ");
					}
					else
					{
						sql.add("DELETE FROM " + clsConst.Ary_DBName[i] + " WHERE genba_id <> '" + g_id + "' ");
					}
				}

				for(String s : sql)
				{
					try
					{
						sqlLite.execute(s, params, args);
					}
					catch(Exception ee)
					{
						//ログにはださない
					}
				}
				sqlLite.DBclose();
			}
			catch(Exception exx)
			{
				sqlLite.DBclose();
			}
		}

		// 処理結果
		ht.put(true, "");

		return ht;
	}

	// 出力先を開く。開けない場合は入力側を閉じてから例外を投げる
	static FileChannel openOutChannel(String path, FileChannel inChannel) throws IOException
	{
		try
		{
			return (new FileOutputStream(path)).getChannel();
		}
		catch(IOException e)
		{
			inChannel.close();
			// The original exception is rethrown after the input channel is closed, so callers see
			// the open failure itself.
			throw e;
		}
	}

	//選択した現場のデータを指定したファイルに追記する
	void file_write(Context context, File file)
	{
		// A query is built first for every table, selecting only rows of site g_id from tmp.db.
		// The queries are then run one table at a time.
		ArrayList<String> sql = new ArrayList<String>();
		clsSQLiteBase sqlLite = new clsSQLiteBase(context, "tmp.db", 1);
		// text holds the rows of the current table and is reset before each table. Each row adds its
		// first three columns, e.g. "1,abc,xyz,\r\n".
		String text;
		OutputStreamWriter mOutWr;

		try
		{
			sqlLite.DBOpen();
			// The file is opened in append mode, so each call adds to existing contents, and the
			// text is encoded as Shift_JIS ("SJIS").
			FileOutputStream mOut = new FileOutputStream(file, true);
			text = "";
			mOutWr = new OutputStreamWriter(mOut, "SJIS");
			for(int i=0; i < clsConst.Ary_DBName.length; i++)
			{
				if(clsConst.Ary_DBName[i].equals("m_genba"))
				{
					sql.add("select * from m_genba where id='" + g_id + "' ");
				}
				else
				{
					sql.add("select * from " + clsConst.Ary_DBName[i] + " where genba_id='" + g_id + "' ");
				}
			}
		}
		catch(Exception e)
		{
			// If opening the database or the file fails, nothing is written and the method
			// returns.
			sqlLite.DBclose();
			return;
		}

		for(String s : sql)
		{
			Cursor cursor;
			boolean hasRow;
			try
			{
				// A table whose select fails is skipped. cursor is assigned on every path that
				// reaches the next block, because the catch continues the loop.
				cursor = sqlLite.exeSelect(s, new String[0]);
				hasRow = cursor.moveToFirst();
			}
			catch(Exception e)
			{
				//取得できないテーブルは飛ばす
				continue;
			}

			try
			{
				text = "";
				//先頭3カラムをカンマ区切りで書き出す
				while(hasRow)
				{
					text = text + cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2) + ",\r\n";
					hasRow = cursor.moveToNext();
				}
				// Each table gets a new BufferedWriter over the same OutputStreamWriter. Its flush
				// pushes the text through, and the shared writer is closed only after all tables
				// are done.
				BufferedWriter bw = new BufferedWriter(mOutWr);
				bw.write(text);
				bw.flush();
			}
			catch(Exception e)
			{
				//書き込めない場合は次のテーブルへ
			}
			finally
			{
				try
				{
					// The cursor is closed for each table even when building or writing the text
					// fails; a failure to close is only logged.
					sqlLite.CRclose(cursor);
				}
				catch(Exception e)
				{
					clsLog.write(
						4,
						new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(),
						e.toString()
					);
				}
			}
		}
		try
		{
			// Closing the writer also closes the underlying file stream. An error on close is
			// ignored.
			mOutWr.close();
		}
		catch(IOException e)
		{
		}
		sqlLite.DBclose();
	}

	//バックアップファイルの保存
	private void new_name()
	{
		//実行回数のチェック
		boolean result = Common.checkTrialCountCalled(this, 2);
		// When Common.checkTrialCountCalled(this, 2) returns false, no name dialog appears.
		if(result == false)
		{
			return;
		}

		final AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
		final EditText editView = new EditText(this);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		editView.setInputType(InputType.TYPE_CLASS_TEXT);

		alertDialogBuilder2.setTitle("バックアップ名を入力してください");
        alertDialogBuilder2.setView(editView);

        alertDialogBuilder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The emptiness check is made on the trimmed name, so a name of only spaces is
				// refused.
				if(!(editView.getText().toString().trim().equals("") )) {
					try {
						String path = Common.getSDPath() + "/測量マスターver.2/BackUP";

						String membackupname = editView.getText().toString().trim();

						// The character class rejects names containing |, /, :, ?, < or >, such as
						// "a/b" or "x?". The name was trimmed first, so "  site  " is saved as
						// site.db.
						if(membackupname.matches("^.*[\\|/|:|?|<|>|].*$"))
						{
							alertDialogBuilder.setTitle("エラー");
							alertDialogBuilder.setMessage("ファイル名が無効です");
							alertDialogBuilder.setPositiveButton("OK", null);
							alertDialogBuilder.create().show();
							return;
						}

				    	File fileExt	 = new File(path+ "/" + membackupname + (membackupname.matches("^(?i).+\\.db$") ? "" : ".db"));

				        // An existing file is only replaced after a second confirmation. In that
				        // branch, no 作成しました message follows a successful copy.
				        if( fileExt.exists() )
				        {
							AlertDialog.Builder alertDialogBuilderConfirm = new AlertDialog.Builder(BackUpGenbaActivity.this);
					        alertDialogBuilderConfirm.setTitle("確認");
					        alertDialogBuilderConfirm.setMessage("このバックアップ名は存在します\n上書きしますか？");

					        alertDialogBuilderConfirm.setPositiveButton("はい", new DialogInterface.OnClickListener()
					        {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									try
									{
										// getApplicationContext() is passed because DB_IN_EX is
										// static and needs a context only for the database path
										// and the SQLite helper.
										DB_IN_EX(getApplicationContext(), 0, membackupname);
									}
									catch (IOException e)
									{
										e.printStackTrace();
										alertDialogBuilder.setTitle("エラー");
										alertDialogBuilder.setMessage("失敗しました");
										alertDialogBuilder.setPositiveButton("OK", null);
										alertDialogBuilder.create().show();
									}

								}
							});


					        alertDialogBuilderConfirm.setNegativeButton("いいえ", null);
					        alertDialogBuilderConfirm.create().show();


				        }
				        else
				        {
				        	// A new name is written directly and then confirmed. Any IOException
				        	// from DB_IN_EX lands in the catch below, which shows the invalid-name
				        	// message.
				        	DB_IN_EX(getApplicationContext(), 0, membackupname);
				        	alertDialogBuilder.setTitle("確認");
							alertDialogBuilder.setMessage("作成しました");
							alertDialogBuilder.setPositiveButton("OK", null);
							alertDialogBuilder.create().show();

				        }
					}
					catch (IOException e)
					{
						e.printStackTrace();
						alertDialogBuilder.setTitle("エラー");
						alertDialogBuilder.setMessage("ファイル名が無効です");
						alertDialogBuilder.setPositiveButton("OK", null);
						alertDialogBuilder.create().show();
					}
				}
				else{

					 // An empty name closes the input dialog and shows an error whose OK button
					 // calls new_name again, which repeats the trial-count check.
					 dialog.cancel();
					 alertDialogBuilder.setTitle("エラー");
					 alertDialogBuilder.setMessage("バックアップ名を入力してください");
					 alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
					 {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							new_name();
						}
					}

					 );
					 alertDialogBuilder.create().show();
				}

			}
		});
        alertDialogBuilder2.setNegativeButton("キャンセル", null);
        alertDialogBuilder2.create().show();
	}

	/**************************************************************************/
	/***　メニューボタン押下時の処理 **/
	/**************************************************************************/
	/*
	 * メニューボタンが押されたときシステムが呼び出し
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Returning true lets the menu be shown.
		return true;
	}

    @Override
    public boolean onMenuItemSelected(final int menuID, MenuItem Item) {

    		// Every menu item opens HelpActivity; menuID is not examined.
    		Intent intent = new Intent(this, HelpActivity.class);
    		startActivity(intent);
    	return true;
	}
}
