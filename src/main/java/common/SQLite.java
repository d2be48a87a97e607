/*
 * Builds the schema for a new database file, picking the set of tables by the file's name.
 * SQLiteOpenHelper calls onCreate only when the file does not exist yet. "SOKURYOU.db" gets the
 * survey tables, most keyed by GENBA_ID plus a second id. "ACT.db" gets three single-column
 * tables, and any other name gets no tables. All statements run in one transaction, so a failing
 * CREATE leaves none of them behind. onUpgrade is empty, so raising the version changes no
 * existing schema.
 */
package common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class SQLite  extends SQLiteOpenHelper
{
	/**
	 * The null argument selects the default cursor factory. The name given here becomes the file
	 * name that onCreate later tests to choose which tables to build.
	 */
	public SQLite(Context context, String name, int version) 
	{
		super(context, name, null, version);
	}
	
    @Override
	public void onCreate(SQLiteDatabase db)
    {
		// Only the last path component is compared, so a full path such as a directory plus
		// "SOKURYOU.db" still matches. The match is case-sensitive, so "sokuryou.db" falls through
		// both branches.
		File dbName = new File(db.getPath());
		String name = dbName.getName();
		// If any execSQL throws, setTransactionSuccessful is skipped and the finally block rolls
		// every table back before the exception propagates.
		db.beginTransaction();
		StringBuilder sb = new StringBuilder();
		try{
			
			if(name.equals("SOKURYOU.db")){
				
		 		
			    //★ixtevex
				sb.append("create table IXTEVEX (");
				sb.append(" GENBA_ID integer,");
				sb.append(" KANMURI_NAME text,");
				sb.append(" POINT_NAME text,");
				sb.append(" TUIKA_KYORI text,");
				sb.append(" X_ZAHYOU text,");
				sb.append(" Y_ZAHYOU text,");
				sb.append(" RCL text,");
				sb.append(" KYORI text,");
				sb.append(" TAKASA text,");
				sb.append(" MEMO text,");
				sb.append(" SORT1 integer,");
				sb.append(" SORT2 integer,");
				sb.append(" KYOKUSEN_FLG integer,");
				sb.append(" ZAHYOU_ID integer,");
				// The composite key allows one row per site and coordinate id pair. Inserting the
				// same pair twice violates the constraint.
				sb.append("primary key(GENBA_ID,ZAHYOU_ID));");
				db.execSQL(sb.toString());
				
				//★genba_masta
				sb = new StringBuilder();
				sb.append("create table GENBA_MASTA (");
				// A column declared INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert that
				// omits ID is given one automatically.
				sb.append(" ID INTEGER NOT NULL PRIMARY KEY,");
				sb.append(" GENBA_NAME text,");
				sb.append(" KANKAKU real,");
				sb.append(" MARUME text,");
				sb.append(" MARUME_NUM integer,");
				sb.append(" CREATE_DATE text");
				sb.append(");");
				db.execSQL(sb.toString());
				
				//★rosen_masta
				sb = new StringBuilder();
				sb.append("create table ROSEN_MASTA (");
				sb.append(" GENBA_ID INTEGER,");
				sb.append(" BP_TUIKA text,");
				sb.append(" KANKAKU  text,");
				sb.append(" KANMURI text,");
				sb.append(" BUNKATU text,");
				sb.append(" LEFT_KOUBAI text,");
				sb.append(" RIGHT_KOUBAI text,");
				sb.append(" LEFT_HABA text,");
				sb.append(" RIGHT_HABA text,");
				sb.append(" KAKUFUKU_KEISAN_FLG integer DEFAULT 0,");
				// Keyed on GENBA_ID alone, so each site has at most one row here.
				// KAKUFUKU_KEISAN_FLG becomes 0 when an insert leaves it out.
				sb.append("primary key(GENBA_ID));");
				db.execSQL(sb.toString());
				
				//★rosen_jouhou
				sb = new StringBuilder();
				sb.append("create table ROSEN_JOUHOU (");
				sb.append(" GENBA_ID integer,");
				sb.append(" ZAHYOU_ID integer,");
				sb.append(" KANMURI_NAME text,");
				sb.append(" TEN_MEI text,");
				sb.append(" HANKEI_R text,");
				sb.append(" A1_PARA text,");
				sb.append(" A2_PARA text,");
				sb.append(" SORT1 integer,");
				sb.append(" IP_ID integer,");
				sb.append(" KYOKUSEN_SL_FLG integer DEFAULT 0,");
				sb.append("primary key(GENBA_ID,ZAHYOU_ID));");
				
				db.execSQL(sb.toString());
				
				//★rosenjudan
				sb = new StringBuilder();
				sb.append("create table ROSEN_JUDAN (");
				sb.append(" GENBA_ID integer,");
				sb.append(" ZAHYOU_ID integer,");
				sb.append(" KEIKAKU_DAKA text,");
				sb.append(" VCL text,");
				sb.append(" BEFORE_KOUBAI text,");
				sb.append(" AFTER_KOUBAI text,");
				sb.append(" SORT1 integer,");
				sb.append("primary key(GENBA_ID,ZAHYOU_ID));");
				
				db.execSQL(sb.toString());
				
				//★rosenoudan
				sb = new StringBuilder();
				sb.append("create table ROSEN_OUDAN (");
				sb.append(" GENBA_ID integer,");
				sb.append(" ZAHYOU_ID integer,");
				sb.append(" LEFT_KOUBAI text,");
				sb.append(" RIGHT_KOUBAI text,");
				sb.append(" SORT1 integer,");
				sb.append("primary key(GENBA_ID,ZAHYOU_ID));");
				
				db.execSQL(sb.toString());

				//★rosen_kakufuku
				sb = new StringBuilder();
				sb.append("create table ROSEN_KAKUFUKU (");
				sb.append(" GENBA_ID integer,");
				sb.append(" ZAHYOU_ID integer,");
				sb.append(" LEFT_KAKUFUKU text,");
				sb.append(" RIGHT_KAKUFUKU text,");
				sb.append(" SORT1 integer,");
				sb.append("primary key(GENBA_ID,ZAHYOU_ID));");
				db.execSQL(sb.toString());

				//★oudan_sokuryou
				sb = new StringBuilder();
				sb.append("create table OUDAN_SOKURYOU (");
				sb.append(" GENBA_ID integer,");
				sb.append(" POINT_NAME text,");
				sb.append(" TUIKA_KYORI text,");
				sb.append(" RL text,");
				sb.append(" CENTER_KYORI text,");
				sb.append(" GH text,");
				sb.append(" memo text,");
				sb.append(" SORT integer,");
				// RL and CENTER_KYORI are part of the key, so one point name can hold several rows
				// that differ by side or distance. Because they are text, "1.0" and "1.00" count
				// as different keys.
				sb.append("primary key(GENBA_ID,POINT_NAME,RL,CENTER_KYORI));");
				db.execSQL(sb.toString());
				
				//★haba_gyaku
				sb = new StringBuilder();
				sb.append("create table HABA_GYAKU (");
				sb.append(" GENBA_ID integer,");
				sb.append(" X_ZAHYOU text,");
				sb.append(" Y_ZAHYOU text,");
				sb.append(" SOKUTEN text,");	
				sb.append(" TUIKA text,");
				sb.append(" RL text,");
				sb.append(" JISSAI_HABA text,");
				sb.append(" KEIKAKU_HABA text,");
				sb.append(" JISSAI_TAKASA text,");
				sb.append(" KEIKAKU_TAKASA text,");
				sb.append(" SORT1 integer,");
				sb.append(" SORT2 integer,");
				// As above, the measured width is part of the key, so one station and side can
				// hold several width rows.
				sb.append("primary key(GENBA_ID,SOKUTEN,RL,JISSAI_HABA));");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
				sb.append("create table VERSION (");
				// Only the table is created here; no version row is inserted, so the table starts
				// empty.
				sb.append(" VER text NOT NULL PRIMARY KEY,");		//ver
				sb.append(" YOBI1 text,");
				sb.append(" YOBI2 text,");
				sb.append(" YOBI3 text,");
				sb.append(" YOBI4 text,");
				sb.append(" YOBI5 text ");
				sb.append(");");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
				sb.append("create table SUIJUN_MATOME (");
				sb.append(" ID integer,");							//ID
				sb.append(" GENBA_ID integer,");							//GENBA_ID
				sb.append(" POINT_NAME text,");						//測項
				sb.append(" BM text,");								//BM
				sb.append(" BS text,");								//BS
				sb.append(" YOBI1 text,");	
				sb.append(" YOBI2 text,");	
				sb.append(" YOBI3 text,");	
				// With a two-column key, ID is not a rowid alias and is not assigned
				// automatically. The caller must supply it.
				sb.append("primary key(ID,GENBA_ID));");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
				sb.append("create table SUIJUN_SOKURYOU (");
				sb.append(" ID INTEGER ,");				//ID
				sb.append(" GENBA_ID integer,");		//GENBA_ID
				// MATOME_ID points at a SUIJUN_MATOME row only by convention. No foreign key is
				// declared, so nothing checks that the row exists or removes orphans.
				sb.append(" MATOME_ID integer,");		//MATOME_ID
				sb.append(" FS text,");					//FS
				sb.append(" GH text,");					//GH
				sb.append(" SOKUTEN_NAME text,");		//測点名
				sb.append(" KEIKAKU_H text,");			//計画高
				sb.append(" RCL text,");				//RCL
				sb.append(" YOBI1 text,");	
				sb.append(" YOBI2 text,");	
				sb.append(" YOBI3 text,");	
				sb.append("primary key(ID,GENBA_ID));");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
				sb.append("create table JUDAN_MATOME (");
				sb.append(" ID integer,");				//ID
				sb.append(" GENBA_ID integer,");		//GENBA_ID
				sb.append(" POINT_NAME text,");			//測項
				sb.append(" ST_H text,");
				sb.append(" ST_KOUBAI text,");
				sb.append(" EN_KOUBAI text,");
				sb.append(" VCL text,");
				sb.append(" YOBI1 text,");	
				sb.append(" YOBI2 text,");	
				sb.append(" YOBI3 text,");	
				sb.append("primary key(ID,GENBA_ID));");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
				sb.append("create table JUDAN_SOKURYOU (");
				sb.append(" ID INTEGER ,");				//ID
				sb.append(" GENBA_ID integer,");		//GENBA_ID
				// Same unenforced link as in SUIJUN_SOKURYOU, here to JUDAN_MATOME rows.
				sb.append(" MATOME_ID integer,");		//MATOME_ID
				sb.append(" KYORI text,");				//距離
				sb.append(" YOBI1 text,");	
				sb.append(" YOBI2 text,");	
				sb.append(" YOBI3 text,");	
				sb.append("primary key(ID,GENBA_ID));");
				db.execSQL(sb.toString());

			}else if(name.equals("ACT.db")){
				
				// Each ACT.db table has a single NOT NULL text primary key. Every stored value is
				// therefore distinct, and a duplicate or null insert fails.
				sb = new StringBuilder();
				sb.append("create table ACT_KEY (");
				sb.append(" KEY text NOT NULL PRIMARY KEY"); 		//キー
				sb.append(");");
				db.execSQL(sb.toString());	
				
				sb = new StringBuilder();
				sb.append("create table KEY_DATE (");
				sb.append(" DAY text NOT NULL PRIMARY KEY");  //有効期限
				sb.append(");");
				db.execSQL(sb.toString());	
				
				sb = new StringBuilder();
				sb.append("create table DDACAM (");
				sb.append(" MC text NOT NULL PRIMARY KEY");  //機種コード
				sb.append(");");
				db.execSQL(sb.toString());
			}
			
			// This is reached even when the name matched neither branch, which commits an empty
			// transaction.
			db.setTransactionSuccessful();
		
		}finally{
			// endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls
			// back.
			db.endTransaction();
		}
	}
	
    /**
     * Nothing runs on a version increase. Files already created keep the tables they were born
     * with, so columns or tables added to onCreate later never reach them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
