/*
 * Screen for making database backups on external storage. Its list offers "一括", a full backup, and
 * "現場選択", which opens BackUpGenbaActivity. A full backup runs as a chain: SD check, confirm
 * dialog, name prompt, name checks, optional overwrite prompt, then DB_IN_EX in mode 0, which
 * copies the SOKURYOU.db file into the backup folder. DB_IN_EX also has a restore mode: it copies
 * the backup to a temporary database and checks its tables there, and only then overwrites the
 * live database.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsConst;
import common.clsSQLiteBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BackUpMenuActivity extends Pref implements AdapterView.OnItemClickListener{

	Common cm=new Common();
	int menuFLG=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //トライアルか判別
        if((Integer) get_pref("TrialFLG", 0) == 0) {
            setTitle(R.string.app_name_otamesi);
        }

        setContentView(R.layout.menu);

        ListView list = (ListView)findViewById(R.id.list);
        
        //リストビューのアダプター
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        
        //リスト項目
        adapter.add("一括");
        adapter.add("現場選択");

        //アダプターを設定
        list.setAdapter(adapter);
        
        //アイテムクリック時のリスナーを設定
        list.setOnItemClickListener(this);

        Button btn_p,btn_s,btn_g;
        btn_p = (Button) findViewById(R.id.btn_p);
        btn_s = (Button) findViewById(R.id.btn_s);
        btn_g = (Button) findViewById(R.id.btn_g);
        // The shared menu layout also holds three buttons, a site-name label and a jump button;
        // this screen uses only the list, so it hides them and clears the label.
        btn_p.setVisibility(View.INVISIBLE);
        btn_s.setVisibility(View.INVISIBLE);
        btn_g.setVisibility(View.INVISIBLE);

        TextView txtgenba_name;
        txtgenba_name = (TextView) findViewById(R.id.txtgenba_name);
        txtgenba_name.setText("");

        Button btnjump;
        btnjump = (Button) findViewById(R.id.btnjump);
        btnjump.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
            long id) {

        //SDカード 存在チェック
        Hashtable<Boolean,String> ht = cm.sdCheck();
        // sdCheck reports through its key: true means storage is usable, and false carries an
        // error message, which the else branch shows.
        if(ht.containsKey(true)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            // Positions follow the order the items were added in onCreate (0 is "一括", 1 is
            // "現場選択"), so reordering the adapter changes what each branch does.
            if (position == 0) {
                alert.setTitle("確認");
                alert.setMessage("バックアップを作成しますか？");
                alert.setPositiveButton("はい",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new_name();
                            }
                        });
                alert.setNegativeButton("いいえ", null);
                alert.create().show();
            } else if (position == 1) {
                // 現場選択
                Intent intent = new Intent(this,BackUpGenbaActivity.class);
                startActivity(intent);
            }

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("エラー");
            alert.setMessage(ht.get(false).toString());
            alert.setPositiveButton("OK", null);
            alert.create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureID, MenuItem item) {

        // Every menu item opens HelpActivity; the selected item is not checked.
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

        return true;
    }

	/**
	 * DBファイルの入出力
	 * @param ctx
	 * @param mode 0:Export DB->SD  1:Import SD->DB
	 * @param sdFileName SD上のファイル名
	 * @return 結果
	 * @throws IOException
	 */
	public static Hashtable<Boolean,String> DB_IN_EX(Context ctx,int mode,String sdFileName) throws IOException{
		
		// On success the map holds true with an empty string. A backup that is missing or invalid
		// gives false with a message. Storage and copy failures are thrown as IOException, not put
		// in the map.
		Hashtable<Boolean,String> ht=new Hashtable<Boolean, String>();
		
		File srcDB;
		File dstDB;
		FileChannel src;
		FileChannel dst;
		
		// This folder path must match the one built in new_name, or the overwrite check there
		// would look in the wrong place.
		String save_dir=Common.getSDPath()+"/測量マスター"+ "ver.2" + "/BackUP";
		
		File fsave_dir=new File(save_dir);
		
		if(!fsave_dir.exists()){
			// mkdirs creates any missing parent folders too; if it fails, the method stops before
			// any file is opened.
			if(!fsave_dir.mkdirs()){
				throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
			}
		}
		
		String dbname=ctx.getDatabasePath("SOKURYOU.db").getPath();
		// Only the file name is swapped, so the temporary database sits beside the real one, e.g.
		// .../databases/SOKURYOU.db becomes .../databases/tmp.db.
		String dbname_tmp=dbname.replace("SOKURYOU.db", "tmp.db");
		
		String SDCARD=System.getenv("EXTERNAL_STORAGE2");
		
		// ".db" is added unless the name already ends with it, ignoring case: "site1" becomes
		// "site1.db" and "A.DB" stays as is. The pattern needs at least one character before
		// ".db", so a name of just ".db" becomes ".db.db".
		sdFileName=sdFileName+(sdFileName.matches("^(?i).+\\.db$")?"":".db");
		String sdfile=save_dir+"/"+sdFileName;
		
		Log.i("copyDb2Sd", "copy from(DB): " + dbname);
		Log.i("copyDb2Sd", "copy to(SD)  : " + sdfile);
		
		if(mode==0){
			srcDB=new File(dbname);
			dstDB=new File(sdfile);
			
			src=new FileInputStream(srcDB).getChannel();
			dst=BackUpGenbaActivity.openOutChannel(sdfile, src);
		}else{
			srcDB=new File(sdfile);
			
			//ファイルチェック
			if(!srcDB.exists()){
				ht.put(false, "バックアップファイルが見つかりません");
				return ht;
			}
			
			// The backup is first copied to tmp.db so it can be opened and checked without
			// touching the live database.
			dstDB=new File(dbname_tmp);
			
			//チェック用に一時DBへコピー
			FileChannel f0 = new FileInputStream(srcDB).getChannel();
			FileChannel f1 = new FileOutputStream(dstDB).getChannel();
			
			try{
				f0.transferTo(0, f0.size(), f1);
			}finally{
				f0.close();
				f1.close();
			}
			
			List<String> sql=new ArrayList<String>();
			clsSQLiteBase db=new clsSQLiteBase(ctx, "tmp.db", 1);
			Cursor dbcr;
			
			try{
				db.DBOpen();
				
				// One count query is built per table name in clsConst.Ary_DBName. d_chohari_kekka
				// is skipped, so a backup without that table can still pass.
				for(int i=0;i<clsConst.Ary_DBName.length;i++){
					if(clsConst.Ary_DBName[i].equals("d_chohari_kekka")){
						continue;
					}
					sql.add("select count(*) as cnt from sqlite_master where type='table' and name='" + clsConst.Ary_DBName[i] + "'");
				}
				
				for(String s:sql){
					dbcr=db.exeSelect(s);
					if(dbcr.moveToFirst()){
						// A count of 0 means the table is missing. The cursor and database are
						// closed and tmp.db is deleted before returning, so a failed check leaves
						// no temporary file behind.
						if((Integer)db.GetFieldDataName("cnt", "INT", dbcr) <= 0){
							db.CRclose(dbcr);
							db.DBclose();
							
							File tmp=new File(dbname_tmp);
							tmp.delete();
							
							ht.put(false, "このバックアップファイルは無効です");
							return ht;
						}
						db.CRclose(dbcr);
					}else{
						db.CRclose(dbcr);
						db.DBclose();
						
						File tmp=new File(dbname_tmp);
						tmp.delete();
						
						ht.put(false, "このバックアップファイルは無効です");
						return ht;
					}
					
				}
				
				db.DBclose();
				
			}catch(Exception e){
				db.DBclose();
				
				File tmp=new File(dbname_tmp);
				tmp.delete();
				
				ht.put(false, "このバックアップファイルは無効です");
				return ht;
			}
			
			// The checks passed, so the temporary copy is removed before the live database is
			// overwritten.
			File tmp=new File(dbname_tmp);
			tmp.delete();
			
			srcDB=new File(sdfile);
			dstDB=new File(dbname);
			
			// In restore mode the checked backup file is written over the live SOKURYOU.db.
			src=new FileInputStream(srcDB).getChannel();
			dst=new FileOutputStream(dstDB).getChannel();
		}
		
		// Both modes end with this single whole-file copy. The finally block closes both channels
		// even if the copy throws.
		try{
			src.transferTo(0, src.size(), dst);
		}finally{
			src.close();
			dst.close();
		}
		
		ht.put(true, "");
		
		return ht;
	}
	
	private void new_name(){

        //トライアルチェック
        if (!common.Common.checkTrialCountCalled(this,2)) return;
		
		// ad is one builder shared by every error and result dialog below, and each use sets its
		// title, message and button again.
		final AlertDialog.Builder ad=new AlertDialog.Builder(this);
		
		final EditText input=new EditText(this);
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		
		alert.setTitle("バックアップ名を入力してください");
		alert.setView(input);
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OKボタンをクリックしたときの処理
				        // 入力された値を得る
				        final String dbName;

                        // A name made only of spaces counts as blank, and the trimmed name is what
                        // becomes the file name.
                        if(!input.getText().toString().trim().equals("")){
							try{

                                String save_dir=Common.getSDPath()+"/測量マスター"+ "ver.2" + "/BackUP";
                                dbName=input.getText().toString().trim();

                                // Any name containing |, /, :, ?, < or > is rejected before a path
                                // is built.
                                if(dbName.matches("^.*[\\|/|:|?|<|>|].*$")){
                                    ad.setTitle("エラー");
                                    ad.setMessage("ファイル名が無効です");
                                    ad.setPositiveButton("OK", null);
                                    ad.create().show();

                                    return;
                                }

                                // The same ".db" rule as in DB_IN_EX is applied here, so the
                                // existence check tests the exact file the backup will write.
                                String Filename=save_dir+"/"+dbName+(dbName.matches("^(?i).+\\.db$")?"":".db");

                                if(new File(Filename).exists()){
                                    //データファイルが存在する場合

                                    AlertDialog.Builder alert=new AlertDialog.Builder(BackUpMenuActivity.this);

                                    alert.setTitle("確認");
                                    alert.setMessage("このバックアップ名は存在します\n上書きしますか？");
                                    alert.setPositiveButton("はい",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    try {
                                                        // An IOException here is handled in this nested
                                                        // listener, because the outer try has already
                                                        // finished when this button is pressed.
                                                        DB_IN_EX(getApplicationContext(), 0, dbName);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();

                                                        ad.setTitle("エラー");
                                                        ad.setMessage("失敗しました");
                                                        ad.setPositiveButton("OK", null);
                                                        ad.create().show();
                                                    }
                                                }
                                            });

                                    alert.setNegativeButton("いいえ", null);
                                    alert.create().show();
                                }else{
                                    //データファイルが存在しない場合

                                    DB_IN_EX(getApplicationContext(), 0, dbName);

                                    ad.setTitle("確認");
                                    ad.setMessage("作成しました");
                                    ad.setPositiveButton("OK", null);
                                    ad.create().show();
                                }
							
							}catch(IOException e){
								e.printStackTrace();

								ad.setTitle("エラー");
								ad.setMessage("ファイル名が無効です");
								ad.setPositiveButton("OK", null);
								ad.create().show();
							}
						}else{
							//バックアップ名が空白の時
							dialog.cancel();
							
							ad.setTitle("エラー");
							ad.setMessage("バックアップ名を入力してください");
							ad.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int which) {
											new_name();
										}
									} );
							ad.create().show();
						}
					}
				});
		alert.setNegativeButton("キャンセル", null);
		alert.create().show();
	}
	
	void file_write(File file){
		
	}
}
