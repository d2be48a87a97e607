/*
 * Registers a new survey site (a row in m_genba) or edits an existing one, and can also create a
 * new site as a copy of another one. The mode comes from intent extras: henshuFLG 1 loads the site
 * whose id is in the "GenbaID" pref into the form, and COPYFLG with COPY_GENBA_ID marks a copy.
 * The button runs check, which validates the form and fills the fields that touroku then writes
 * inside one transaction. A new site also gets its kanmuri rows, either copied from the source
 * site or taken from the resource lists. After saving, the site is stored in prefs.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;
import common.clsConst;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.List;

public class SinkiActivity extends Pref {
	Common cm = new Common();	
	EditText genba_et; EditText marume_num_et;
	Spinner marume_sp;	
	String g_list_name;
	String genba_list[] = {};
	private AlertDialog.Builder ad2;

	/**
	 * 1 means edit mode; onCreate and check only compare it to 1, while touroku treats any nonzero
	 * value as an edit.
	 */
	int henshuFLG= 0;
	int genba_id = 0;
	String g_name;	
	String kankaku;
	Double kankaku_num;
	String marume;
	String marume_num_str;
	int marume_num;

	int COPYFLG = 0;
	int COPY_GENBA_ID = 0;
	
	/**
	 * Name loaded in edit mode, so touroku can tell whether the site keeps its name or is being
	 * renamed.
	 */
	String hozon_g_name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//お試し版はタイトルを切り替える
		if(((Integer)get_pref("TrialFLG",0))==0){
		  setTitle(R.string.app_name_otamesi);
		}
		ad2 = new AlertDialog.Builder(this);
		// The extras are read before super.onCreate, so the mode is known before the layout is
		// built.
		Intent i = getIntent();
		this.henshuFLG = i.getIntExtra("henshuFLG",0);
		this.COPYFLG = i.getIntExtra("COPYFLG",0);
		this.COPY_GENBA_ID = i.getIntExtra("COPY_GENBA_ID",0);
        	
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.sinki);

		Button disp_btn = (Button)findViewById(R.id.sinki_genba_btn1);		
		genba_et = (EditText)findViewById(R.id.sinki_genba_name1);	
		marume_sp = (Spinner)findViewById(R.id.sinki_genba_marume);	
		marume_num_et = (EditText)findViewById(R.id.sinki_genba_marume_num);	

		if(this.henshuFLG != 1) {
			((Button)findViewById(R.id.btn_p)).setVisibility(View.INVISIBLE);
			((Button)findViewById(R.id.btn_s)).setVisibility(View.INVISIBLE);
			((Button)findViewById(R.id.btn_g)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.txtgenba_name)).setText("");
		}
		
		// A copy needs both a nonzero flag and a nonzero source id; in that case the edit branch
		// is skipped even if henshuFLG is 1.
		if(this.COPYFLG != 0 && this.COPY_GENBA_ID != 0) {
			((TextView)findViewById(R.id.text1)).setText("現場登録コピー");
		} else {
			if(this.henshuFLG == 1) {
				this.genba_id = (Integer)get_pref("GenbaID", 0);
				// Writes the same value back, so the pref holds an explicit id even when it came
				// from the default of 0.
				this.set_pref("GenbaID", this.genba_id);
			
				((TextView)findViewById(R.id.text1)).setText("現場編集");
				Cursor c = null;
				clsSQLite db = new clsSQLite(SinkiActivity.this, "SOKURYOU.db", 1);
				try{
					db.DBOpen();
					c = db.exeSelect("SELECT genba_name,kankaku,marume,marume_num FROM m_genba WHERE id = ?", new String[]{ String.valueOf(this.genba_id) });
					boolean mov = c.moveToFirst();
					// The query filters on the primary key, so this loop runs at most once in
					// practice.
					while (mov){
						this.genba_et.setText(db.GetFieldDataName("genba_name", "STRING", c).toString());
						this.hozon_g_name = db.GetFieldDataName("genba_name", "STRING", c).toString();
						String s = db.GetFieldDataName("marume", "STRING", c).toString();
						Integer mn =(Integer) db.GetFieldDataName("marume_num", "INT", c);
						// Maps the stored rounding name to the spinner position; any unknown value
						// falls back to position 0, the same order check uses for the reverse
						// mapping.
						if(s.equals("四捨五入")) 	 this.marume_sp.setSelection(0);
						else if(s.equals("切り捨て")) this.marume_sp.setSelection(1);
						else if(s.equals("切り上げ")) this.marume_sp.setSelection(2);
						else this.marume_sp.setSelection(0);				
						// A negative stored digit count shows as an empty field, which check later
						// turns back into the default of 3.
						this.marume_num_et.setText(mn < 0 ? "" : String.valueOf(mn));
						
						mov = c.moveToNext();
					}
				} catch(Exception e){
					clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
					// A load failure shows the error, and closing the dialog finishes the activity
					// instead of leaving an empty edit form.
					clsMessage.show(this,"エラー",e.toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											SinkiActivity.this.finish();
										}
									});
				} finally {
					if(c != null) c.close();
					if(db != null) db.DBclose();
				}
			}
		}
		
		disp_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			  if(COPYFLG != 0 && COPY_GENBA_ID != 0) { 
				  check(1);
			  } else {
				  check(0);
			  }
			}
		});

	}

	/**
	 * kind 1 means a copy and adds the trial-limit check. All errors are gathered into one
	 * message; touroku is reached only when there are none.
	 */
	public void check(int kind){
		String errStr  = "";

		this.g_name = this.genba_et.getText().toString().trim();
		// The interval is not entered on this screen; it always comes from clsConst, so the
		// interval checks below only guard that constant.
		this.kankaku = String.valueOf(clsConst.rosenDefaultSokutenKankaku);
		this.marume = "";

		switch(this.marume_sp.getSelectedItemPosition()){
			case 0: this.marume="四捨五入"; break;
			case 1: this.marume="切り捨て"; break;
			case 2: this.marume="切り上げ"; break;
		}
		this.marume_num_str = this.marume_num_et.getText().toString();

		this.kankaku_num = 0.0d;
		this.marume_num = 0;

		if(this.g_name.equals("") || this.g_name == null){
			errStr += "現場名を入力してください\n";
		}
		if(this.kankaku.equals("") || this.kankaku == null){
			errStr += "測量間隔を入力してください\n";
		}else if(!Common.check_double(kankaku)){
			errStr += "測量間隔を見直してください\n";
		}else if(Double.valueOf(kankaku)<=0){
			errStr += "測量間隔は0以上の値を入力してください\n";
		}else{
			this.kankaku_num = Double.valueOf(kankaku);
		}
		// An empty field means 3 digits. For example "2" gives 2, "-1" gives an error, and "abc"
		// fails check_int.
		if(this.marume_num_str.equals("") || this.marume_num_str == null){
			//未入力時の表示桁数
			this.marume_num = 3;
		}else if(!Common.check_int(this.marume_num_str)){
			errStr += "表示桁数を見直してください\n";
		}else if( Integer.valueOf(this.marume_num_str) < 0 ){
			errStr += "表示桁数は0以上を入力してください\n";
		}else{
			this.marume_num = Integer.valueOf(this.marume_num_str);
		}

		if(this.marume.equals("")){
			this.marume = "四捨五入";
		}

		if(!errStr.equals("")){
			clsMessage.show(SinkiActivity.this,"エラー",errStr);
		}else{
			if(kind==1){
				if(((Integer)get_pref("TrialFLG",0))==0){
					// In the trial version, if checkTrialCountCalled returns false, the copy stops
					// before anything is written.
					if(!Common.checkTrialCountCalled(SinkiActivity.this, clsConst.DBCON_trial_limit_type_genba_copy)) return;
					touroku(false);
				}else{
					touroku(false);
				}
			}else{
				touroku(false);
			}
		}
	}


	/**
	 * Runs the duplicate-name check, the UPDATE or INSERT, and the kanmuri setup in one
	 * transaction. It then reads back create_datetime and shows a confirmation dialog whose OK
	 * button publishes the site to prefs.
	 */
	public void touroku(Boolean copyFLG){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		Cursor c = null;
		clsSQLite db = new clsSQLite(SinkiActivity.this, "SOKURYOU.db", 1);
		try{
			db.DBOpen();
			c = db.exeSelect("SELECT COUNT(*) FROM m_genba WHERE genba_name = ? ",
				new String[]{ this.g_name });
			Integer genbaExistCount =0;
			if(c.moveToFirst())
				genbaExistCount = c.getInt(0);
			c.close();
			// The allowed count is 0 for a new or renamed site and 1 when an edit keeps its name,
			// because that site's own row matches. For example, editing "A" and keeping "A" gives
			// a count of 1, which passes, while a new "A" alongside an existing one gives 1 > 0,
			// which is rejected.
			if(genbaExistCount > ((this.henshuFLG == 0 || !this.hozon_g_name.equals(this.g_name)) ? 0 : 1)){
				clsMessage.show(SinkiActivity.this,"エラー","この現場名はすでに登録してあります");
				return;
			}
			// The cursor was already closed above; clearing it keeps finally from closing it
			// twice.
			c = null;

			// Nothing is written before this point, so a duplicate-name rejection leaves the
			// database untouched.
			db.beginTransaction();
			List<String> bindType = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			int genbaNewID = 0;

			// The values are bound in the same order as the ? markers in the UPDATE: name,
			// interval, rounding, digits, then the id used in the WHERE clause.
			if(this.henshuFLG != 0){
				values.add(this.g_name);
				bindType.add("STRING");
				values.add(String.valueOf(this.kankaku_num));
				bindType.add("DOUBLE");
				values.add(this.marume);
				bindType.add("STRING");
				values.add(String.valueOf(this.marume_num));
				bindType.add("STRING");

				values.add(String.valueOf(this.genba_id));
				bindType.add("INT");
				genbaNewID = this.genba_id;

				db.exeUpdate("UPDATE m_genba SET genba_name = ? "
						+"					,kankaku = ? "
						+"					,marume = ? "
						+"					,marume_num = ? "
						+"					,update_datetime = datetime('now') "
						+ " WHERE id = ? "
					,bindType,values);
			} else {
				// The new id is one above the current maximum, so an empty table gives id 1.
				c = db.exeSelect("SELECT ifnull(MAX(id),0) + 1 as newID FROM m_genba",new String[]{});
				if(c.moveToFirst())
					genbaNewID = c.getInt(0);
				else
					genbaNewID = -1;
				c.close();
				c = null;

				// Because MAX(id)+1 can hand out the id of a deleted site that had the highest id,
				// rows still keyed to that id are removed before it is reused.
				this.fncClearGOMI(db, genbaNewID);

				values.add(String.valueOf(genbaNewID));
				bindType.add("INT");
				values.add(this.g_name);
				bindType.add("STRING");
				values.add(String.valueOf(this.kankaku_num));
				bindType.add("DOUBLE");
				values.add(this.marume);
				bindType.add("STRING");
				values.add(String.valueOf(this.marume_num));
				bindType.add("STRING");
				db.exeInsert("INSERT INTO m_genba (id,genba_name,kankaku,marume,marume_num,create_datetime,update_datetime) "
						+" VALUES (?,?,?,?,?,datetime('now'),datetime('now'))",
					bindType,values);
				if(this.COPYFLG != 0 && this.COPY_GENBA_ID != 0) {
					// 現場登録コピーなので、コピー元の現場の測点と冠をコピーする
					// m_rosen_info(線形)に属する測点はコピーしない
					bindType.clear();
					values.clear();
					// The SELECT has no column list on either side, so its column order must match
					// the d_zahyou table definition exactly, with the new site id as the first
					// column.
					String sql = "REPLACE INTO d_zahyou SELECT " + String.valueOf(genbaNewID) + ", zahyou_id,";
					sql += " kanmuri_id,point_name,tuika_kyori,x_zahyou,y_zahyou,rcl,kyori,takasa,memo,point_memo,kyokusen_flg,zahyou_type,sort1,sort2,kakufuku_type,judan_type,oudan_type,no_line_flg,datetime('now'),datetime('now') ";
					sql += "FROM d_zahyou WHERE genba_id = " + String.valueOf(this.COPY_GENBA_ID);
					// Points whose zahyou_id belongs to the source site's m_rosen_info are left
					// out of the copy.
					sql += " AND zahyou_id NOT IN (SELECT zahyou_id FROM m_rosen_info WHERE genba_id = " + String.valueOf(this.COPY_GENBA_ID) + ")";
					db.exeInsert(sql, bindType,values);
					
					sql = "REPLACE INTO m_kanmuri SELECT " + String.valueOf(genbaNewID) + ", kanmuri_id,";
					sql += " kanmuri_name, chushaku,sansho_count,init_flg,rosen_flg,bm,datetime('now'),datetime('now') ";
					sql += "FROM m_kanmuri WHERE genba_id = " + String.valueOf(this.COPY_GENBA_ID);
					db.exeInsert(sql, bindType,values);
					// The kanmuri named 'No.' loses its rosen flag in the copy, since the rosen
					// points were not copied with it.
					db.exeInsert("UPDATE m_kanmuri SET rosen_flg = 0 WHERE genba_id = " + String.valueOf(genbaNewID) + " AND kanmuri_name = 'No.' ", bindType,values);
				} else {
					//m_kanmuriに冠の初期データをINSERT
					String mdbSql = "INSERT INTO m_kanmuri (genba_id,kanmuri_id,kanmuri_name,chushaku,sansho_count,init_flg,rosen_flg,create_datetime , update_datetime) VALUES ";
					mdbSql += " (?,?,?,?,?,?,?,datetime('now'),datetime('now')) ";
					// Kanmuri ids are numbered continuously across both resource lists. For
					// example, with 3 rosen names they get ids 1 to 3, and the other list starts
					// at 4.
					int kanmuriID = 1;
					Resources r = getResources();
					String[] kanmuriList =  r.getStringArray(R.array.rosen_kanmuri_list);
					for(String val : kanmuriList){
						bindType.clear();
						values.clear();
						values.add(String.valueOf(genbaNewID));
						bindType.add("INT");
						values.add(String.valueOf(kanmuriID));
						bindType.add("INT");
						values.add(String.valueOf(val));
						bindType.add("STRING");
						values.add(String.valueOf(""));
						bindType.add("STRING");
						values.add(String.valueOf(0));
						bindType.add("INT");
						values.add(String.valueOf(1));
						bindType.add("INT");
						// Names from rosen_kanmuri_list get rosen_flg 1; the loop below gives
						// other_kanmuri_list names 0.
						values.add(String.valueOf(1));
						bindType.add("INT");
						db.exeInsert(mdbSql,
							bindType,values);
						kanmuriID++;
					}
					kanmuriList =  r.getStringArray(R.array.other_kanmuri_list);
					for(String val : kanmuriList){
						bindType.clear();
						values.clear();
						values.add(String.valueOf(genbaNewID));
						bindType.add("INT");
						values.add(String.valueOf(kanmuriID));
						bindType.add("INT");
						values.add(String.valueOf(val));
						bindType.add("STRING");
						values.add(String.valueOf(""));
						bindType.add("STRING");
						values.add(String.valueOf(0));
						bindType.add("INT");
						values.add(String.valueOf(1));
						bindType.add("INT");
						values.add(String.valueOf(0));
						bindType.add("INT");
						db.exeInsert(mdbSql,
							bindType,values);
						kanmuriID++;
					}
				}
			}
			// The commit depends on copyFLG; check always calls touroku with false, so it commits
			// on every path shown.
			if(!copyFLG) db.Commit();
			bindType.clear();
			values.clear();
			bindType.add("INT");
			values.add(String.valueOf(genbaNewID));
			// The creation date is read after the commit and captured by the dialog callback for
			// the prefs.
			String genbaCreateDate = db.getColumnText("SELECT create_datetime FROM m_genba WHERE id = ?",bindType,values);

			// A final copy of the id is needed because the anonymous listener cannot capture the
			// non-final local.
			final int intFinalGenbaID = genbaNewID;
			ad.setTitle("確認");
			ad.setMessage("登録しました");
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try{
						// A new site uses the id just generated, and an edit uses the loaded id;
						// both then store the name looked up by get_pref_name.
						if(henshuFLG == 0){
							set_pref("GenbaID", intFinalGenbaID);
							String gn = get_pref_name(intFinalGenbaID);
							set_pref("Genba_Name",gn);
						}else{
							set_pref("GenbaID", genba_id);
							String gn = get_pref_name(genba_id);
							set_pref("Genba_Name",gn);
						}
						set_pref("GenbaKankaku", kankaku_num);
						set_pref("GenbaMarume", marume);
						set_pref("GenbaMarumeNum", marume_num);
						set_pref("GenbaProgramMode", get_pref("GenbaProgramMode",0));
						set_pref("GenbaCreateDate", genbaCreateDate);
						// Only a new site opens MenuActivity2; an edit simply finishes and returns
						// to the caller.
						if(henshuFLG == 0){
							Intent intent = new Intent();
							intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.MenuActivity2");
							startActivity(intent);
						}
						SinkiActivity.this.finish();
					} catch(Exception e){
						// ad2 is created in onCreate so that this error dialog can be built from
						// inside the nested callback.
						ad2.setTitle("エラー");
						ad2.setMessage("エラーが発生しました。終了します");
						ad2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						});
						ad2.create();
						ad2.show();
					}
				}
			});
			ad.create();
			ad.show();
		} catch(Exception e){
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			// Any failure during the save is logged and shown, and closing the dialog finishes the
			// activity.
			clsMessage.show(SinkiActivity.this,"エラー","登録に失敗しました\n"+e.toString(),new DialogInterface.OnClickListener(){
		     //ボタンクリック時の処理
	  			public void onClick(DialogInterface dialog,int which){
	  				SinkiActivity.this.finish();
	      		}
			});
		} finally {
			if(c != null) c.close();
			if(db != null) db.DBclose();
		}
	}

	/**
	 * Returns the value of column index 1 from every m_genba row, in the order the query gives
	 * them. If the database cannot be opened, it shows the error and returns an empty list.
	 */
	public ArrayList<String> get_genba(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ArrayList<String> arrayList = new ArrayList<String>();
		SQLiteDatabase db;

		String sql[] = {};

		Cursor c;
		SQLite sqlite;

		sqlite = new SQLite(this.getApplicationContext(), "SOKURYOU.db", 1);

		try{
			db = sqlite.getWritableDatabase();
		} catch(SQLiteException se){
			ad.setTitle("エラー");
			ad.setMessage(se.toString());
			ad.setPositiveButton("OK",null);
			ad.create();
			ad.show();
			return arrayList;
		}
		c = db.rawQuery("SELECT * FROM m_genba ", sql);
		boolean mov = c.moveToFirst();
		while(mov){
			// The name is read by column position, so it depends on how the m_genba columns are
			// ordered.
			arrayList.add(c.getString(1).toString());
			mov = c.moveToNext();
		}
		c.close();
		db.close();
		sqlite.close();

		return arrayList;
	}


    //HELPボタン用
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		// Every menu item opens the help screen, whichever item was chosen.
		Intent newIntent = new Intent(this, HelpActivity.class);
		startActivity(newIntent);
		return true;
	}
	
	/**
	 * Deletes the rows for the given id from each listed table, using the caller's open connection
	 * and transaction.
	 */
	private void fncClearGOMI(clsSQLite db, int genba_id) {
		try {
	        List<String> bindType = new ArrayList<String>();
	        List<String> values = new ArrayList<String>();
	        
			final String [] TABLES = { "d_suijun_gh" ,"d_chohari_kekka" ,
					"d_gyaku_traverse_kouhou" ,"d_gyaku_traverse_kichiten" ,
					"d_kaihou_traverse" ,"d_kaihou_traverse_kyuten" ,
					"d_heigou_traverse" ,"d_heigou_traverse_kyuten" ,
					"d_housha_traverse" ,"d_housha_traverse_kyuten" ,
					"d_ketugou_traverse" ,"d_ketugou_traverse_kyuten" };
			
			bindType.add("INT");
			values.add(String.valueOf(genba_id));
			for(int i =0; i < TABLES.length; i++) {
				try {
					// Each DELETE has its own try, so a failure on one table does not stop the
					// deletes on the rest.
					db.execute("DELETE FROM " + TABLES[i] + " WHERE genba_id = ? ", bindType, values);
				} catch (Exception ex) { ; }
			}
		} catch (Exception ex) {
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" + new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
		}	
	}


}
