/*
 * Creates the app's SQLite files and gives the rest of the program one place to run SQL against
 * them. When a file is new, onCreate picks its tables by the file's name, so one class serves
 * several files. DBOpen then stores the writable handle in the shared db field, which the
 * transaction, query and statement methods all read. Writes go through setSQL, which compiles a
 * statement and binds values from a list of type names and a matching list of values; exeInsert or
 * fnc_sql_execute then runs the statement and closes it. Reads return a Cursor from exeSelect,
 * which callers step with moveNext, read with the GetField methods and release with CRclose.
 * Failures in DBOpen, exeSelect, exeInsert and the fnc_sql_execute path are logged with a category
 * message and then rethrown unchanged.
 */
package common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteAbortException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Make one instance per database file. The file name given to the constructor decides, through
 * onCreate, which tables a new file gets. The instance cannot run queries until DBOpen has set db.
 */
public  class clsSQLiteBase extends SQLiteOpenHelper{

	/**
	 * Holds the writable handle set by DBOpen and stays null until then, so beginTransaction,
	 * Commit, exeSelect and the statement methods fail with an exception if called first. DBclose
	 * closes the handle but leaves the reference here, so DBOpen must be called again before
	 * reuse.
	 */
	protected SQLiteDatabase db = null;

	/**
	 * The null factory argument makes the helper use the platform's default cursors. The last path
	 * element of name is what onCreate later compares. The helper stores version in the file and
	 * compares it with the stored value each time the file is opened.
	 */
	public clsSQLiteBase(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * The helper calls this only for a new file, during the first getWritableDatabase in DBOpen.
	 * It uses the database passed in, because the db field is still null at that point.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The schema is chosen from the bare file name: a path ending in SOKURYOU.db yields
		// SOKURYOU.db. A name that matches none of the three branches gets no tables, and its
		// empty transaction is still committed.
		File file = new File(db.getPath());
		String filename = file.getName();

		// Groups every CREATE into one transaction. If any execSQL throws,
		// setTransactionSuccessful is skipped, endTransaction in the finally rolls the batch back,
		// and the exception propagates, so the file is not left holding only part of its schema.
		db.beginTransaction();

		// One builder is reused because each execSQL call takes a single statement. Each block
		// empties the builder first, with delete(0, length) or by replacing it; otherwise every
		// call would also carry the text of all earlier statements.
		StringBuilder strSQL = new StringBuilder();

		try {

			// 測量ﾃﾞｰﾀ用ﾃｰﾌﾞﾙ
			if (file.getName().equals("SOKURYOU.db")) {

				// 水準ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// Tables are created without IF NOT EXISTS. This works because onCreate runs for a
				// new, empty file. On a file that already holds d_suijun, the same statements
				// would throw at this first table and roll back.
				strSQL.append("create table d_suijun (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" suijun_id integer,");
				strSQL.append(" tp_id integer,");
				strSQL.append(" point_name text,");
				// Values such as bm and bs are declared text, so TEXT affinity stores them as
				// text: a string bound with bindString keeps its exact characters, and 1.5 bound
				// with bindDouble is stored as '1.5'.
				strSQL.append(" bm text,");
				strSQL.append(" bs text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				// The d_ tables and most m_ tables key on genba_id plus their own id, so an id
				// value may repeat under different genba_id values. An insert repeating both
				// raises SQLiteConstraintException, which exeInsert logs and rethrows.
				strSQL.append("primary key(genba_id,suijun_id));");
				db.execSQL(strSQL.toString());

				// 水準ﾃﾞｰﾀのFSﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// Child tables repeat the parent's full key and add one more id, here suijun_fh_id
				// under (genba_id, suijun_id) of d_suijun. No foreign keys are declared, so the
				// link holds only through matching values, and deleting a d_suijun row leaves its
				// rows here in place.
				strSQL.append("create table d_suijun_fh (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" suijun_id integer,");
				strSQL.append(" suijun_fh_id integer,");
				strSQL.append(" fs text,");
				strSQL.append(" gh text,");
				strSQL.append(" sokuten_name text,");
				strSQL.append(" keikaku_h text,");
				strSQL.append(" rcl text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,suijun_id,suijun_fh_id));");
				db.execSQL(strSQL.toString());

				// 水準ﾃﾞｰﾀのGHﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// Uses the same parent key as d_suijun_fh with its own suijun_gh_id, so both child
				// tables can hold rows for one d_suijun row independently.
				strSQL.append("create table d_suijun_gh (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" suijun_id integer,");
				strSQL.append(" suijun_gh_id integer,");
				strSQL.append(" fs text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,suijun_id,suijun_gh_id));");
				db.execSQL(strSQL.toString());

				// 縦断ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// d_judan follows the parent pattern, and d_judan_sub below attaches to it through
				// (genba_id, judan_id) plus judan_sub_id.
				strSQL.append("create table d_judan (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" judan_id integer,");
				strSQL.append(" point_name text,");
				strSQL.append(" st_h text,");
				strSQL.append(" st_koubai text,");
				strSQL.append(" en_koubai text,");
				strSQL.append(" vcl text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,judan_id));");
				db.execSQL(strSQL.toString());

				//縦断ﾃﾞｰﾀ測点ﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table d_judan_sub (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" judan_id integer,");
				strSQL.append(" judan_sub_id integer,");
				strSQL.append(" kyori text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,judan_id,judan_sub_id));");
				db.execSQL(strSQL.toString());

				// 幅逆ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// d_habagyaku is the widest parent table. Each of the five d_habagyaku_ tables
				// after it repeats (genba_id, habagyaku_id) and adds its own id as the third key
				// column.
				strSQL.append("create table d_habagyaku (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" habagyaku_id integer,");
				strSQL.append(" save_name text,");
				// zahyou_flg and programing_mode are integers, while the coordinate and distance
				// columns are text. Comparing or sorting those text columns in SQL therefore
				// orders them as strings, so '10.5' sorts before '9.2'.
				strSQL.append(" zahyou_flg integer,");
				strSQL.append(" kikai_x text,");
				strSQL.append(" kikai_y text,");
				strSQL.append(" koushi_x text,");
				strSQL.append(" koushi_y text,");
				strSQL.append(" kijuna_x text,");
				strSQL.append(" kijuna_y text,");
				strSQL.append(" kichib_X text,");
				strSQL.append(" kichib_y text,");
				strSQL.append(" kijuna_kyori text,");
				strSQL.append(" kichib_kyori text,");
				strSQL.append(" kyoukaku text,");
				strSQL.append(" bm text,");
				strSQL.append(" keisoku_yomi text,");
				strSQL.append(" kukan_start_id text,");
				strSQL.append(" kukan_end_id text,");
				strSQL.append(" programing_mode integer,");
				strSQL.append(" kyuten_kyoukaku text,");
				strSQL.append(" kyuten_kyori text,");
				strSQL.append(" kyuten_sijundaka text,");
				strSQL.append(" kyuten_x text,");
				strSQL.append(" kyuten_y text,");
				strSQL.append(" kyuten_z text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,habagyaku_id));");
				db.execSQL(strSQL.toString());

				// 幅逆ﾃﾞｰﾀｷｶｲﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table d_habagyaku_kikai (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" habagyaku_id integer,");
				strSQL.append(" habagyaku_kikai_id integer,");
				strSQL.append(" kikai_X text,");
				strSQL.append(" kikai_Y text,");
				strSQL.append(" kousi_Y text,");
				strSQL.append(" kousi_X text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,habagyaku_id,habagyaku_kikai_id));");
				db.execSQL(strSQL.toString());

				// 幅逆ﾃﾞｰﾀ後方交会ﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table d_habagyaku_kouhou (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" habagyaku_id integer,");
				strSQL.append(" habagyaku_kouhou_id integer,");
				strSQL.append(" kijun_X text,");
				strSQL.append(" kijun_Y text,");
				strSQL.append(" kichi_X text,");
				strSQL.append(" kichi_Y text,");
				strSQL.append(" kijun_to_kikai_kyori text,");
				strSQL.append(" kichi_to_kikai_kyori text,");
				strSQL.append(" kyoukaku text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,habagyaku_id,habagyaku_kouhou_id));");
				db.execSQL(strSQL.toString());

				// 幅逆ﾃﾞｰﾀ逆打ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// d_habagyaku_programing and d_habagyaku_non_programing are parallel children of
				// d_habagyaku. Nothing in the schema ties a row in either one to the parent's
				// programing_mode value.
				strSQL.append("create table d_habagyaku_programing (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" habagyaku_id integer,");
				strSQL.append(" programing_id integer,");
				strSQL.append(" kyuten_kyokaku text,");
				strSQL.append(" kyuten_kyori text,");
				strSQL.append(" sijun_h text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,habagyaku_id,programing_id));");
				db.execSQL(strSQL.toString());

				// 幅逆ﾃﾞｰﾀ逆打き以外ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table d_habagyaku_non_programing (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" habagyaku_id integer,");
				strSQL.append(" non_programing_id integer,");
				strSQL.append(" kyuten_X text,");
				strSQL.append(" kyuten_Y text,");
				strSQL.append(" kyuten_Z text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,habagyaku_id,non_programing_id));");
				db.execSQL(strSQL.toString());

				// 幅逆ﾃﾞｰﾀ結果ﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table d_habagyaku_result (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" habagyaku_id integer,");
				strSQL.append(" result_id integer,");
				strSQL.append(" x_zahyou text,");
				strSQL.append(" y_zahyou text,");
				strSQL.append(" sokuten text,");
				strSQL.append(" tuika_kyori text,");
				strSQL.append(" lr text,");
				strSQL.append(" jissai_haba text,");
				strSQL.append(" keikaku_haba text,");
				strSQL.append(" jissai_takasa text,");
				strSQL.append(" keikaku_takasa text,");
				// sort1 and sort2 are integer columns, so ORDER BY sort1, sort2 compares them as
				// numbers, unlike the text columns above.
				strSQL.append(" sort1 integer,");
				strSQL.append(" sort2 integer,");
				strSQL.append(" offset_flg integer,");
				strSQL.append(" offset_width text,");
				strSQL.append(" offset_height text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,habagyaku_id,result_id));");
				db.execSQL(strSQL.toString());

				// 平行ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// From here most blocks make a new StringBuilder instead of calling delete. Both
				// forms start the next statement from empty text, so either may be used.
				strSQL.append("create table d_heikou (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" heikou_id integer,");
				strSQL.append(" heikou_name text,");
				strSQL.append(" line_type text,");
				strSQL.append(" pointA1_x text,");
				strSQL.append(" pointA1_y text,");
				strSQL.append(" pointA2_x text,");
				strSQL.append(" pointA2_y text,");
				strSQL.append(" select_lr integer,");
				strSQL.append(" moving_distance text,");
				strSQL.append(" hankei text,");
				strSQL.append(" c_type text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,heikou_id));");
				db.execSQL(strSQL.toString());

				// 隅切ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// d_sumikiri is the parent of d_sumikiri_3point and d_sumikiri_4point. Each of
				// these is keyed by (genba_id, sumikiri_id) plus its own id.
				strSQL.append("create table d_sumikiri (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" sumikiri_id integer,");
				strSQL.append(" sumikiri_name text,");
				strSQL.append(" line_type integer,");
				strSQL.append(" point_flg integer,");
				strSQL.append(" line_length_flg integer,");
				strSQL.append(" line_length text,");
				strSQL.append(" line_pitch text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,sumikiri_id));");
				db.execSQL(strSQL.toString());

				// 隅切3点ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_sumikiri_3point (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" sumikiri_id integer,");
				strSQL.append(" sumikiri_3point_id integer,");
				strSQL.append(" pointA_x text,");
				strSQL.append(" pointA_y text,");
				strSQL.append(" pointB_x text,");
				strSQL.append(" pointB_y text,");
				strSQL.append(" pointC_x text,");
				strSQL.append(" pointC_y text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,sumikiri_id,sumikiri_3point_id));");
				db.execSQL(strSQL.toString());

				// 隅切4点ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_sumikiri_4point (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" sumikiri_id integer,");
				strSQL.append(" sumikiri_4point_id integer,");
				strSQL.append(" pointA_x text,");
				strSQL.append(" pointA_y text,");
				strSQL.append(" pointB_x text,");
				strSQL.append(" pointB_y text,");
				strSQL.append(" pointD_x text,");
				strSQL.append(" pointD_y text,");
				strSQL.append(" pointE_x text,");
				strSQL.append(" pointE_y text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,sumikiri_id,sumikiri_4point_id));");
				db.execSQL(strSQL.toString());

				// 横断ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// The d_oudan_ child tables below repeat genba_id and oudan_id in front of their
				// own id, the same parent-plus-child key layout as the d_habagyaku_ group.
				strSQL.append("create table d_oudan (");
				strSQL.append(" genba_id integer,");					// Pkey
				strSQL.append(" oudan_id text,");						// Pkey
				strSQL.append(" zahyou_flg integer,");					// 座標計算
				strSQL.append(" bm text,");
				strSQL.append(" bm_yomi text,");
				strSQL.append(" zahyou_no text,");
				strSQL.append(" zahyou_plus text,");
				strSQL.append(" programing_mode integer,");				// 逆打きか否か
				strSQL.append(" point_name text,");
				strSQL.append(" memo text,");
				strSQL.append(" sima_out_flg text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,oudan_id));");
				db.execSQL(strSQL.toString());

				// 横断ﾃﾞｰﾀ後方交会ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_oudan_kouhou (");
				strSQL.append(" genba_id integer,");					// Pkey
				strSQL.append(" oudan_id text,");						// Pkey
				strSQL.append(" oudan_kouhou_id integer,");				// Pkey
				strSQL.append(" kijun_X text,");
				strSQL.append(" kijun_Y text,");
				strSQL.append(" kichi_X text,");
				strSQL.append(" kichi_Y text,");
				strSQL.append(" kijun_to_kikai_kyori text,");
				strSQL.append(" kichi_to_kikai_kyori text,");
				strSQL.append(" kyoukaku text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,oudan_id,oudan_kouhou_id));");
				db.execSQL(strSQL.toString());

				// 横断ﾃﾞｰﾀｷｶｲﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_oudan_kikai (");
				strSQL.append(" genba_id integer,");					// Pkey
				strSQL.append(" oudan_id text,");						// Pkey
				strSQL.append(" oudan_kikai_id integer,");				// Pkey
				strSQL.append(" kikai_X text,");
				strSQL.append(" kikai_Y text,");
				strSQL.append(" kousi_Y text,");
				strSQL.append(" kousi_X text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,oudan_id,oudan_kikai_id));");
				db.execSQL(strSQL.toString());

				// 横断ﾃﾞｰﾀ結果ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_oudan_result (");
				strSQL.append(" genba_id integer,");					// Pkey
				strSQL.append(" oudan_id integer,");					// Pkey
				strSQL.append(" result_id integer,");					// Pkey
				strSQL.append(" point_name text,");
				strSQL.append(" tuika_kyori text,");
				strSQL.append(" lr text,");
				strSQL.append(" center_kyori text,");
				strSQL.append(" gh text,");
				strSQL.append(" memo text,");
				strSQL.append(" sort integer,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,oudan_id,result_id));");
				db.execSQL(strSQL.toString());

				// 横断ﾃﾞｰﾀ逆打ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// As on the d_habagyaku side, the programing and non_programing children sit side
				// by side, with no constraint choosing between them.
				strSQL.append("create table d_oudan_programing (");
				strSQL.append(" genba_id integer,");					// Pkey
				strSQL.append(" oudan_id integer,");					// Pkey
				strSQL.append(" programing_id integer,");				// Pkey
				strSQL.append(" zensi_kyokaku text,");
				strSQL.append(" zensi_kyori text,");
				strSQL.append(" sijun_h text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,oudan_id,programing_id));");
				db.execSQL(strSQL.toString());

				//横断ﾃﾞｰﾀ逆打き以外ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_oudan_non_programing (");
				strSQL.append(" genba_id integer,");					// Pkey
				strSQL.append(" oudan_id integer,");					// Pkey
				strSQL.append(" non_programing_id integer,");			// Pkey
				strSQL.append(" kyuten_X text,");
				strSQL.append(" kyuten_Y text,");
				strSQL.append(" kyuten_Z text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,oudan_id,non_programing_id));");
				db.execSQL(strSQL.toString());

				// 冠ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// DEFAULT 0 fills sansho_count, init_flg and rosen_flg when an insert leaves them
				// out, so a new m_kanmuri row reads 0 there rather than NULL.
				strSQL.append("create table m_kanmuri (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" kanmuri_id integer,");
				strSQL.append(" kanmuri_name text,");
				strSQL.append(" chushaku text,");
				strSQL.append(" sansho_count integer DEFAULT 0,");
				strSQL.append(" init_flg integer DEFAULT 0,");
				strSQL.append(" rosen_flg integer DEFAULT 0,");	//路線情報ﾃﾞｰﾀが存在するかどうか
				strSQL.append(" bm text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,kanmuri_id));");
				db.execSQL(strSQL.toString());

				// 現場ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// A single integer primary key column makes id SQLite's rowid alias, so an insert
				// that leaves id out normally gets one more than the current largest id: 8 when
				// the largest is 7. program_mode defaults to 0.
				strSQL.append("create table m_genba (");
				strSQL.append(" id integer,");
				strSQL.append(" genba_name text,");
				strSQL.append(" kankaku double,");
				strSQL.append(" marume text,");
				strSQL.append(" marume_num integer,");
				strSQL.append(" program_mode integer DEFAULT 0,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(id));");
				db.execSQL(strSQL.toString());

				// 丁張り切土ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// Each d_chohari_ parent below is paired with a _sub table keyed by the parent key
				// plus a sub id. The kirido and morido sub tables carry the same four measurement
				// columns.
				strSQL.append("create table d_chohari_kirido (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" kirido_id integer,");
				strSQL.append(" danmen_name text,");
				strSQL.append(" rokata_to_norijiri_kyori text,");
				strSQL.append(" rokata_to_norijiri_hd text,");
				strSQL.append(" st_point_no text,");
				strSQL.append(" st_point_plus text,");
				strSQL.append(" en_point_no text,");
				strSQL.append(" en_point_plus text,");
				strSQL.append(" select_lr text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,kirido_id));");
				db.execSQL(strSQL.toString());

				// 丁張り切土の明細ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_chohari_kirido_sub (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" kirido_id integer,");
				strSQL.append(" kirido_sub_id integer,");
				strSQL.append(" norimen_h text,");
				strSQL.append(" norikoubai text,");
				strSQL.append(" kodan_w text,");
				strSQL.append(" kodan_koubai text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,kirido_id,kirido_sub_id));");
				db.execSQL(strSQL.toString());

				// 丁張りﾌﾞﾛｯｸﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_chohari_block (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" block_id integer,");
				strSQL.append(" danmen_name text,");
				strSQL.append(" danmen_w1 text,");
				strSQL.append(" danmen_h1 text,");
				strSQL.append(" danmen_w2 text,");
				strSQL.append(" danmen_n text,");
				strSQL.append(" select_lr text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,block_id));");
				db.execSQL(strSQL.toString());

				// 丁張りﾌﾞﾛｯｸの明細ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_chohari_block_sub (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" block_id integer,");
				strSQL.append(" block_sub_id integer,");
				strSQL.append(" henka_no text,");
				strSQL.append(" henka_plus text,");
				strSQL.append(" kisoten_h2 text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,block_id,block_sub_id));");
				db.execSQL(strSQL.toString());

				// 丁張り盛土ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_chohari_morido (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" morido_id integer,");
				strSQL.append(" danmen_name text,");
				strSQL.append(" rokata_to_norikata_kyori text,");
				strSQL.append(" rokata_to_norikata_hd text,");
				strSQL.append(" st_point_no text,");
				strSQL.append(" st_point_plus text,");
				strSQL.append(" en_point_no text,");
				strSQL.append(" en_point_plus text,");
				strSQL.append(" select_lr text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,morido_id));");
				db.execSQL(strSQL.toString());

				// 丁張り盛土の明細ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_chohari_morido_sub (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" morido_id integer,");
				strSQL.append(" morido_sub_id integer,");
				strSQL.append(" norimen_h text,");
				strSQL.append(" norikoubai text,");
				strSQL.append(" kodan_w text,");
				strSQL.append(" kodan_koubai text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,morido_id,morido_sub_id));");
				db.execSQL(strSQL.toString());

				// 擁壁ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// The detail table for d_houhari_youheki is named d_chouhari_youheki_sub. Joins
				// between them must use both names exactly as written.
				strSQL.append("create table d_houhari_youheki (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" youheki_id integer,");
				strSQL.append(" danmen_name text,");
				strSQL.append(" danmen_w1 text,");
				strSQL.append(" danmen_w2 text,");
				strSQL.append(" danmen_h1 text,");
				strSQL.append(" danmen_n1 text,");
				strSQL.append(" danmen_n2 text,");
				strSQL.append(" select_lr text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,youheki_id));");
				db.execSQL(strSQL.toString());

				// 擁壁の明細ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table d_chouhari_youheki_sub (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" youheki_id integer,");
				strSQL.append(" youheki_sub_id integer,");
				strSQL.append(" henka_no text,");
				strSQL.append(" henka_plus text,");
				strSQL.append(" teimen_keikaku_h text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,youheki_id,youheki_sub_id));");
				db.execSQL(strSQL.toString());

				// 路線ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// m_rosen holds one row per (genba_id, rosen_id). rosen_kanmuri_id is a plain
				// integer column that nothing checks against m_kanmuri, and kakufuku_keisan_flg
				// defaults to 0.
				strSQL.append("create table m_rosen (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" rosen_id integer,");
				strSQL.append(" bp_tuika text,");
				strSQL.append(" kankaku text,");
				strSQL.append(" rosen_kanmuri_id integer,");
				strSQL.append(" bunkatu text,");
				strSQL.append(" left_koubai text,");
				strSQL.append(" right_koubai text,");
				strSQL.append(" left_haba text,");
				strSQL.append(" right_haba text,");
				strSQL.append(" kakufuku_keisan_flg integer DEFAULT 0,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,rosen_id));");
				db.execSQL(strSQL.toString());

				// 座標ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// The key includes kanmuri_id, so one zahyou_id can appear once per kanmuri_id
				// within a genba_id. A lookup by genba_id and zahyou_id alone may return several
				// rows.
				strSQL.append("create table d_zahyou (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" zahyou_id integer,");
				strSQL.append(" kanmuri_id integer,");
				strSQL.append(" point_name text,");
				strSQL.append(" tuika_kyori text,");
				strSQL.append(" x_zahyou text,");
				strSQL.append(" y_zahyou text,");
				strSQL.append(" rcl text,");
				strSQL.append(" kyori text,");
				strSQL.append(" takasa text,");
				strSQL.append(" memo text,");
				strSQL.append(" point_memo text,");
				strSQL.append(" kyokusen_flg integer,");
				strSQL.append(" zahyou_type integer,");
				strSQL.append(" sort1 integer,");
				strSQL.append(" sort2 integer,");
				strSQL.append(" kakufuku_type integer,");
				strSQL.append(" judan_type integer,");
				strSQL.append(" oudan_type integer,");
				strSQL.append(" no_line_flg integer,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,zahyou_id,kanmuri_id));");
				db.execSQL(strSQL.toString());

				// 点間接続情報保存ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// A connection names its two end points as (zahyou_id, kanmuri_id) pairs. With
				// genba_id, these are the same columns that form the d_zahyou key.
				strSQL.append("create table d_prot_connection (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" connection_id integer,");
				strSQL.append(" st_zahyou_id integer,");
				strSQL.append(" st_kanmuri_id integer,");
				strSQL.append(" en_zahyou_id integer,");
				strSQL.append(" en_kanmuri_id integer,");
				strSQL.append(" memo text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,connection_id));");
				db.execSQL(strSQL.toString());

				// 路線計算情報保存ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// m_rosen_info, m_rosen_kakufuku, m_rosen_judan and m_rosen_oudan share the key
				// (genba_id, rosen_id, zahyou_id), giving one row per zahyou_id for each rosen_id.
				// Each carries an integer sort column for ordering.
				strSQL.append("create table m_rosen_info (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" rosen_id integer,");
				strSQL.append(" zahyou_id integer,");
				strSQL.append(" kanmuri_id integer,");
				strSQL.append(" ten_mei text,");
				strSQL.append(" hankei_r text,");
				strSQL.append(" a1_para text,");
				strSQL.append(" a2_para text,");
				strSQL.append(" ip_id integer,");
				strSQL.append(" rosen_zahyou_flg integer,");
				strSQL.append(" kyokusen_sl_flg integer,");
				strSQL.append(" sort integer,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,rosen_id,zahyou_id));");
				db.execSQL(strSQL.toString());

				// 路線拡幅情報保存ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table m_rosen_kakufuku (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" rosen_id integer,");
				strSQL.append(" zahyou_id integer,");
				strSQL.append(" left_kakufuku text,");
				strSQL.append(" right_kakufuku text,");
				strSQL.append(" sort integer,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,rosen_id,zahyou_id));");
				db.execSQL(strSQL.toString());

				// 路線縦断情報保存ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table m_rosen_judan (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" rosen_id integer,");
				strSQL.append(" zahyou_id integer,");
				strSQL.append(" keikaku_daka text,");
				strSQL.append(" vcl text,");
				strSQL.append(" before_koubai text,");
				strSQL.append(" after_koubai text,");
				strSQL.append(" sort integer,");
				strSQL.append(" judan_ten_zahyou_ids text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,rosen_id,zahyou_id));");
				db.execSQL(strSQL.toString());

				// 路線横断情報保存ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				strSQL.append("create table m_rosen_oudan (");
				strSQL.append(" genba_id integer,");
				strSQL.append(" rosen_id integer,");
				strSQL.append(" zahyou_id integer,");
				strSQL.append(" left_koubai text,");
				strSQL.append(" right_koubai text,");
				strSQL.append(" sort integer,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,rosen_id,zahyou_id));");
				db.execSQL(strSQL.toString());

				//開放ﾄﾗﾊﾞｰｽ設定機能
				strSQL = new StringBuilder();
				// The four traverse kinds (kaihou, heigou, housha, ketugou) each pair a parent
				// table, keyed by genba_id and its own id, with a _kyuten table. The _kyuten table
				// adds a third id per point and stores the angle, distance and x, y, z values as
				// text.
				strSQL.append("create table d_kaihou_traverse (");
				strSQL.append(" genba_id integer,");					// Pkey
				strSQL.append(" kaihou_id integer,");					// Pkey
				strSQL.append(" save_name text,");						//保存名
				strSQL.append(" programing_mode integer,");				//逆打きか否か
				strSQL.append(" kikai_x text,");
				strSQL.append(" kikai_y text,");
				strSQL.append(" koushi_flg integer,");
				strSQL.append(" koushi_x text,");
				strSQL.append(" koushi_y text,");
				strSQL.append(" houkou_kaku text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,kaihou_id));");
				db.execSQL(strSQL.toString());

				strSQL = new StringBuilder();
				strSQL.append("create table d_kaihou_traverse_kyuten (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" kaihou_id integer,");						// Pkey
				strSQL.append(" kaihou_kyuten_id integer,");				// Pkey	//点ID
				strSQL.append(" sokukaku text,");							//各点の測角
				strSQL.append(" sokukyori text,");							//各点の測距
				strSQL.append(" x_zahyou text,");							//各点のX座標
				strSQL.append(" y_zahyou text,");							//各点のY座標
				strSQL.append(" z_zahyou text,");							//各点の標高
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,kaihou_id,kaihou_kyuten_id));");
				db.execSQL(strSQL.toString());

				//閉合トラバース設定機能
				strSQL = new StringBuilder();
				// d_heigou_traverse has every column of d_kaihou_traverse plus select_lr and
				// torituke_kaku.
				strSQL.append("create table d_heigou_traverse (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" heigou_id integer,");						// Pkey
				strSQL.append(" save_name text,");							//保存名
				strSQL.append(" programing_mode integer,");					//逆打きか否か
				strSQL.append(" select_lr integer,");
				strSQL.append(" kikai_x text,");
				strSQL.append(" kikai_y text,");
				strSQL.append(" koushi_flg integer,");
				strSQL.append(" koushi_x text,");
				strSQL.append(" koushi_y text,");
				strSQL.append(" houkou_kaku text,");
				strSQL.append(" torituke_kaku text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,heigou_id));");
				db.execSQL(strSQL.toString());

				strSQL = new StringBuilder();
				strSQL.append("create table d_heigou_traverse_kyuten (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" heigou_id integer,");						// Pkey
				strSQL.append(" heigou_kyuten_id integer,");				// Pkey	//点ID
				strSQL.append(" sokukaku text,");							//各点の測角
				strSQL.append(" sokukyori text,");							//各点の測距
				strSQL.append(" x_zahyou text,");							//各点のX座標
				strSQL.append(" y_zahyou text,");							//各点のY座標
				strSQL.append(" z_zahyou text,");							//各点の標高
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,heigou_id,heigou_kyuten_id));");
				db.execSQL(strSQL.toString());

				//放射ﾄﾗﾊﾞｰｽ設定機能
				strSQL = new StringBuilder();
				// d_housha_traverse has the same columns as d_kaihou_traverse; only the table and
				// id names differ.
				strSQL.append("create table d_housha_traverse (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" housha_id integer,");						// Pkey
				strSQL.append(" save_name text,");							//保存名
				strSQL.append(" programing_mode integer,");					//逆打きか否か
				strSQL.append(" kikai_x text,");
				strSQL.append(" kikai_y text,");
				strSQL.append(" koushi_flg integer,");
				strSQL.append(" koushi_x text,");
				strSQL.append(" koushi_y text,");
				strSQL.append(" houkou_kaku text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,housha_id));");
				db.execSQL(strSQL.toString());

				strSQL = new StringBuilder();
				strSQL.append("create table d_housha_traverse_kyuten (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" housha_id integer,");						// Pkey
				strSQL.append(" housha_kyuten_id integer,");				// Pkey	//点ID
				strSQL.append(" sokukaku text,");							//各点の測角
				strSQL.append(" sokukyori text,");							//各点の測距
				strSQL.append(" x_zahyou text,");							//各点のX座標
				strSQL.append(" y_zahyou text,");							//各点のY座標
				strSQL.append(" z_zahyou text,");							//各点の標高
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,housha_id,housha_kyuten_id));");
				db.execSQL(strSQL.toString());

				//結合トラバース設定機能
				strSQL = new StringBuilder();
				// d_ketugou_traverse extends the d_kaihou_traverse columns with ketugou_x,
				// ketugou_y, zenshi_x, zenshi_y and ketugou_kaku.
				strSQL.append("create table d_ketugou_traverse (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" ketugou_id integer,");						// Pkey
				strSQL.append(" save_name text,");							//保存名
				strSQL.append(" programing_mode integer,");					//逆打きか否か
				strSQL.append(" kikai_x text,");
				strSQL.append(" kikai_y text,");
				strSQL.append(" koushi_flg integer,");
				strSQL.append(" koushi_x text,");
				strSQL.append(" koushi_y text,");
				strSQL.append(" houkou_kaku text,");
				strSQL.append(" ketugou_x text,");
				strSQL.append(" ketugou_y text,");
				strSQL.append(" zenshi_x text,");
				strSQL.append(" zenshi_y text,");
				strSQL.append(" ketugou_kaku text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,ketugou_id));");
				db.execSQL(strSQL.toString());

				strSQL = new StringBuilder();
				strSQL.append("create table d_ketugou_traverse_kyuten (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" ketugou_id integer,");						// Pkey
				strSQL.append(" ketugou_kyuten_id integer,");				// Pkey	//点ID
				strSQL.append(" sokukaku text,");							//各点の測角
				strSQL.append(" sokukyori text,");							//各点の測距
				strSQL.append(" x_zahyou text,");							//各点のX座標
				strSQL.append(" y_zahyou text,");							//各点のY座標
				strSQL.append(" z_zahyou text,");							//各点の標高
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,ketugou_id,ketugou_kyuten_id));");
				db.execSQL(strSQL.toString());

				//逆ﾄﾗﾊﾞｰｽ設定機能(後方交会法の設定)
				strSQL = new StringBuilder();
				// d_gyaku_traverse_kouhou and d_gyaku_traverse_kichiten each have their own
				// two-column key, and neither has a column pointing at the other.
				strSQL.append("create table d_gyaku_traverse_kouhou (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" gyakutra_kouhou_id integer,");				// Pkey
				strSQL.append(" save_name text,");							//保存名
				strSQL.append(" kichiA_x text,");
				strSQL.append(" kichiA_y text,");
				strSQL.append(" kichiB_x text,");
				strSQL.append(" kichiB_y text,");
				strSQL.append(" kichiA_kyori text,");
				strSQL.append(" kichiB_kyori text,");
				strSQL.append(" kyoukaku text,");
				strSQL.append(" kyuten_x text,");
				strSQL.append(" kyuten_y text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,gyakutra_kouhou_id));");
				db.execSQL(strSQL.toString());

				strSQL = new StringBuilder();
				strSQL.append("create table d_gyaku_traverse_kichiten (");
				strSQL.append(" genba_id integer,");						// Pkey
				strSQL.append(" gyakutra_kichiten_id integer,");			// Pkey	//点ID
				strSQL.append(" save_name text,");							//保存名
				strSQL.append(" kikai_x text,");
				strSQL.append(" kikai_y text,");
				strSQL.append(" koushi_flg integer,");
				strSQL.append(" koushi_x text,");
				strSQL.append(" koushi_y text,");
				strSQL.append(" houkou_kaku integer,");
				strSQL.append(" kyuten_x text,");
				strSQL.append(" kyuten_y text,");
				strSQL.append(" create_datetime text,");
				strSQL.append(" update_datetime text,");
				strSQL.append("primary key(genba_id,gyakutra_kichiten_id));");
				db.execSQL(strSQL.toString());

				//VERSION用ﾃｰﾌﾞﾙ
				strSQL = new StringBuilder();
				// VER is the single integer primary key, so it is a rowid alias and the table
				// holds at most one row per VER value. onCreate inserts no row here, or into any
				// other table; every table starts empty.
				strSQL.append("create table VERSION (");
				strSQL.append(" VER integer,");			//VERSION
				strSQL.append(" YOBI1 text,");			//ﾖﾋﾞ1
				strSQL.append(" YOBI2 text,");			//ﾖﾋﾞ2
				strSQL.append(" YOBI3 text,");			//ﾖﾋﾞ3
				strSQL.append(" YOBI4 text,");			//ﾖﾋﾞ4
				strSQL.append(" YOBI5 text,");			//ﾖﾋﾞ5
				strSQL.append("primary key(VER));");
				db.execSQL(strSQL.toString());

				//座標管理ﾃﾞｰﾀ
				strSQL.delete(0, strSQL.length());
				// The upper-case tables from here on are created in the same SOKURYOU.db file.
				// SQLite matches table and column names without regard to case, so SQL may spell
				// them either way; columnExists does not.
				strSQL.append("create table IXTEVEX (");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" KANMURI_NAME text,");
				strSQL.append(" POINT_NAME text,");
				strSQL.append(" TUIKA_KYORI text,");
				strSQL.append(" X_ZAHYOU text,");
				strSQL.append(" Y_ZAHYOU text,");
				strSQL.append(" RCL text,");
				strSQL.append(" KYORI text,");
				strSQL.append(" TAKASA text,");
				strSQL.append(" MEMO text,");
				strSQL.append(" SORT1 integer,");
				strSQL.append(" SORT2 integer,");
				strSQL.append(" KYOKUSEN_FLG integer,");
				strSQL.append(" ZAHYOU_ID integer,");
				strSQL.append("primary key(GENBA_ID,ZAHYOU_ID));");
				db.execSQL(strSQL.toString());

				//現場ﾏｽﾀ
				strSQL.delete(0, strSQL.length());
				// ID is declared inline as INTEGER PRIMARY KEY, so it is the rowid alias, like id
				// in m_genba. KANKAKU has REAL affinity, so a bound double is stored as a floating
				// value.
				strSQL.append("create table GENBA_MASTA (");
				strSQL.append(" ID INTEGER NOT NULL PRIMARY KEY,");
				strSQL.append(" GENBA_NAME text,");
				strSQL.append(" KANKAKU real,");
				strSQL.append(" MARUME text,");
				strSQL.append(" MARUME_NUM integer,");
				strSQL.append(" CREATE_DATE text");
				strSQL.append(");");
				db.execSQL(strSQL.toString());

				//路線ﾏｽﾀ
				strSQL.delete(0, strSQL.length());
				// GENBA_ID is the only key column, so ROSEN_MASTA holds at most one row per
				// GENBA_ID, and a second insert for the same GENBA_ID fails with
				// SQLiteConstraintException.
				strSQL.append("create table ROSEN_MASTA (");
				strSQL.append(" GENBA_ID INTEGER,");
				strSQL.append(" BP_TUIKA text,");
				// SQLite treats the tab before text as ordinary whitespace, so the column is named
				// KANKAKU with type text.
				strSQL.append(" KANKAKU\ttext,");
				strSQL.append(" KANMURI text,");
				strSQL.append(" BUNKATU text,");
				strSQL.append(" LEFT_KOUBAI text,");			//左勾配
				strSQL.append(" RIGHT_KOUBAI text,");			//右勾配
				strSQL.append(" LEFT_HABA text,");			//左路線幅
				strSQL.append(" RIGHT_HABA text,");			//右路線幅
				strSQL.append(" KAKUFUKU_KEISAN_FLG integer DEFAULT 0,");
				strSQL.append("primary key(GENBA_ID));");		//PKEY設定
				db.execSQL(strSQL.toString());

				//路線情報ﾃﾞｰﾀ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table ROSEN_JOUHOU (");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" ZAHYOU_ID integer,");
				strSQL.append(" KANMURI_NAME text,");
				strSQL.append(" TEN_MEI text,");
				strSQL.append(" HANKEI_R text,");
				strSQL.append(" A1_PARA text,");
				strSQL.append(" A2_PARA text,");
				strSQL.append(" SORT1 integer,");
				strSQL.append(" IP_ID integer,");
				strSQL.append(" KYOKUSEN_SL_FLG integer DEFAULT 0,");
				strSQL.append("primary key(GENBA_ID,ZAHYOU_ID));");
				db.execSQL(strSQL.toString());

				//路線縦断ﾃﾞｰﾀ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table ROSEN_JUDAN (");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" ZAHYOU_ID integer,");
				strSQL.append(" KEIKAKU_DAKA text,");
				strSQL.append(" VCL text,");
				strSQL.append(" BEFORE_KOUBAI text,");
				strSQL.append(" AFTER_KOUBAI text,");
				strSQL.append(" SORT1 integer,");
				strSQL.append("primary key(GENBA_ID,ZAHYOU_ID));");
				db.execSQL(strSQL.toString());

				//路線横断ﾃﾞｰﾀ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table ROSEN_OUDAN (");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" ZAHYOU_ID integer,");
				strSQL.append(" LEFT_KOUBAI text,");
				strSQL.append(" RIGHT_KOUBAI text,");
				strSQL.append(" SORT1 integer,");
				strSQL.append("primary key(GENBA_ID,ZAHYOU_ID));");
				db.execSQL(strSQL.toString());

				//路線拡幅ﾃﾞｰﾀ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table ROSEN_KAKUFUKU (");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" ZAHYOU_ID integer,");
				strSQL.append(" LEFT_KAKUFUKU text,");
				strSQL.append(" RIGHT_KAKUFUKU text,");
				strSQL.append(" SORT1 integer,");
				strSQL.append("primary key(GENBA_ID,ZAHYOU_ID));");
				db.execSQL(strSQL.toString());

				//横断測量ﾃﾞｰﾀ
				strSQL.delete(0, strSQL.length());
				// The key is (GENBA_ID, POINT_NAME, RL, CENTER_KYORI). Because CENTER_KYORI is
				// text, '1.0' and '1.00' count as different keys.
				strSQL.append("create table OUDAN_SOKURYOU (");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" POINT_NAME text,");
				strSQL.append(" TUIKA_KYORI text,");
				strSQL.append(" RL text,");
				strSQL.append(" CENTER_KYORI text,");
				strSQL.append(" GH text,");			//ＧＨ
				strSQL.append(" memo text,");
				strSQL.append(" SORT integer,");
				strSQL.append("primary key(GENBA_ID,POINT_NAME,RL,CENTER_KYORI));");	//測点名、左右、中心距離
				db.execSQL(strSQL.toString());

				//幅逆ﾃﾞｰﾀ
				strSQL.delete(0, strSQL.length());
				// The key is (GENBA_ID, SOKUTEN, RL, JISSAI_HABA). Two rows that match on those
				// four columns collide even if every other column differs.
				strSQL.append("create table HABA_GYAKU (");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" X_ZAHYOU text,");
				strSQL.append(" Y_ZAHYOU text,");
				strSQL.append(" SOKUTEN text,");
				strSQL.append(" TUIKA text,");
				strSQL.append(" RL text,");
				strSQL.append(" JISSAI_HABA text,");
				strSQL.append(" KEIKAKU_HABA text,");
				strSQL.append(" JISSAI_TAKASA text,");
				strSQL.append(" KEIKAKU_TAKASA text,");
				strSQL.append(" SORT1 integer,");
				strSQL.append(" SORT2 integer,");
				strSQL.append("primary key(GENBA_ID,SOKUTEN,RL,JISSAI_HABA));");//測点、左右、実際幅
				db.execSQL(strSQL.toString());

				//水準点まとめﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// SUIJUN_MATOME and SUIJUN_SOKURYOU, like the JUDAN pair after them, key on (ID,
				// GENBA_ID). Detail rows point to their parent through MATOME_ID, an ordinary
				// column outside the key.
				strSQL.append("create table SUIJUN_MATOME (");
				strSQL.append(" ID integer,");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" POINT_NAME text,");
				strSQL.append(" BM text,");
				strSQL.append(" BS text,");
				strSQL.append(" YOBI1 text,");
				strSQL.append(" YOBI2 text,");
				strSQL.append(" YOBI3 text,");
				strSQL.append("primary key(ID,GENBA_ID));");
				db.execSQL(strSQL.toString());

				//水準測量ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table SUIJUN_SOKURYOU (");
				strSQL.append(" ID INTEGER ,");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" MATOME_ID integer,");//親のＩＤ
				strSQL.append(" FS text,");
				strSQL.append(" GH text,");
				strSQL.append(" SOKUTEN_NAME text,");//測点名
				strSQL.append(" KEIKAKU_H text,");//計画高
				strSQL.append(" RCL text,");
				strSQL.append(" YOBI1 text,");
				strSQL.append(" YOBI2 text,");
				strSQL.append(" YOBI3 text,");
				strSQL.append("primary key(ID,GENBA_ID));");
				db.execSQL(strSQL.toString());

				//縦断まとめﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				strSQL.append("create table JUDAN_MATOME (");
				strSQL.append(" ID integer,");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" POINT_NAME text,");
				strSQL.append(" ST_H text,");			//STIN H
				strSQL.append(" ST_KOUBAI text,");			//STIN 勾配
				strSQL.append(" EN_KOUBAI text,");			//EN勾配
				strSQL.append(" VCL text,");				//VCL
				strSQL.append(" YOBI1 text,");
				strSQL.append(" YOBI2 text,");
				strSQL.append(" YOBI3 text,");
				strSQL.append("primary key(ID,GENBA_ID));");
				db.execSQL(strSQL.toString());

				//縦断測量ﾃﾞｰﾀﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// JUDAN_SOKURYOU links to JUDAN_MATOME the same way, through MATOME_ID.
				strSQL.append("create table JUDAN_SOKURYOU (");
				strSQL.append(" ID INTEGER ,");
				strSQL.append(" GENBA_ID integer,");
				strSQL.append(" MATOME_ID integer,");//親のＩＤ
				strSQL.append(" KYORI text,");
				strSQL.append(" YOBI1 text,");
				strSQL.append(" YOBI2 text,");
				strSQL.append(" YOBI3 text,");
				strSQL.append("primary key(ID,GENBA_ID));");
				db.execSQL(strSQL.toString());

			}
			else if(file.getName().equals("TRIAL.db")){
				//お試し回数用ﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// TRIAL_COUNT has no primary key, so nothing limits it to one row, and onCreate
				// inserts none. Code reading the counts must handle an empty table until a row is
				// written.
				strSQL.append("create table TRIAL_COUNT (");
				strSQL.append(" CHOHARI integer, ");
				strSQL.append(" OUDAN_SIMA integer, ");
				strSQL.append(" SIMA_INPUT integer, ");
				strSQL.append(" SIMA_OUTPUT integer ");
				strSQL.append(");");
				db.execSQL(strSQL.toString());
			}
			else if(file.getName().equals("ACT.db")){
				//ライセンス用ﾃｰﾌﾞﾙ
				strSQL.delete(0, strSQL.length());
				// ACT_KEY rejects a NULL or repeated KEY. KEY_DATE and DDACAM below each have one
				// column that is both NOT NULL and the primary key, so each value appears there at
				// most once.
				strSQL.append("create table ACT_KEY (");
				strSQL.append("  KEY text NOT NULL,");
				strSQL.append("  licence_datetime text,");
				strSQL.append(" primary key(KEY));");
				db.execSQL(strSQL.toString());

				strSQL.delete(0, strSQL.length());
				strSQL.append("create table KEY_DATE (");
				strSQL.append(" DAY text NOT NULL PRIMARY KEY");
				strSQL.append(");");
				db.execSQL(strSQL.toString());

				strSQL.delete(0, strSQL.length());
				strSQL.append("create table DDACAM (");
				strSQL.append(" MC text NOT NULL PRIMARY KEY");
				strSQL.append(");");
				db.execSQL(strSQL.toString());

				strSQL.delete(0, strSQL.length());
				// OTHER_INFO has no key. Its four columns accept NULL, and the table starts with
				// no row.
				strSQL.append("create table OTHER_INFO (");
				strSQL.append(" CONSENT_FLG integer, ");	//ライセンス契約画面表示用
				strSQL.append(" LAST_DISP_NAME text, ");	//最後に表示していた画面
				strSQL.append(" PROT_DISP_BAIRITSU text, ");//プロット図の表示倍率
				strSQL.append(" PROT_FONT_SIZE integer ");//プロット図の文字サイズ
				strSQL.append(");");
				db.execSQL(strSQL.toString());
			}
			// Reached only after every statement of the chosen branch has succeeded. For a file
			// name outside the three branches, it marks an empty transaction successful.
			db.setTransactionSuccessful();

		} finally{
			// Runs on both paths: it commits when the transaction was marked successful, and
			// otherwise rolls back before the exception leaves onCreate.
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	throws SQLException {
		// オーバーライドする(空実装)
	}

	/**
	 * 新規トランザクションを開始する。
	 */
	public void beginTransaction() {
		// Starts a transaction on the handle from DBOpen. Calls may nest; the work is kept only if
		// every level ends through Commit, because ending any level without the success mark makes
		// the outermost transaction roll back.
		db.beginTransaction();
	}

	/**
	 * 現在のトランザクションをコミットする。
	 */
	public void Commit() {
		// Marks the innermost transaction successful and ends it. With no open transaction,
		// setTransactionSuccessful throws IllegalStateException. When transactions are nested,
		// changes are written only when the outermost level ends successfully.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 未コミットのトランザクションをロールバックする。
	 */
	public void Rollback() {
		// Ending without the success mark discards every change made since beginTransaction.
		// Outside a transaction there is nothing to undo, so a catch that runs before
		// beginTransaction can still call this.
		if (db != null && db.inTransaction()) {
			db.endTransaction();
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　SQLを設定する
	 *
	 \*---------------------------------------------------------------*/
	private SQLiteStatement setSQL(String strSQL,List<?> alst_dType, List<?> alst_DData){

		// The type and value lists are matched by position, so they must be the same length; when
		// they differ, nothing is compiled and null is returned. Two empty lists are equal in size
		// and yield a statement with no bound parameters.
		if(alst_dType.size() == alst_DData.size()){

			// Compiled before the try, so an SQL syntax error throws here, before there is a
			// statement to close.
			SQLiteStatement stmt = db.compileStatement(strSQL);

			//パラメタに値をセット
			try{
			// Parameters are numbered from 1, hence intCnt + 1. Types [INT, STRING] with values
			// [5, A] bind 5 to the first ? and 'A' to the second. Type names are compared
			// case-sensitively, so lowercase names fall to the last branch.
			for(Integer intCnt = 0; intCnt < alst_dType.size(); intCnt ++){

				//ArrayList(データ型, データの値)
				if(alst_dType.get(intCnt).equals("LONG") || alst_dType.get(intCnt).equals("INT")){
					// Values pass through their text form, so an Integer 5, a Long 5 or the String
					// 5 all bind as 5. A value of 1.5 under LONG or INT gives the text 1.5 and a
					// NumberFormatException, and a null value becomes a null string and also
					// throws.
					stmt.bindLong(intCnt + 1, Long.parseLong(Objects.toString(alst_DData.get(intCnt), null)));
				}else if(alst_dType.get(intCnt).equals("DOUBLE")){
					// Double.parseDouble accepts forms such as 3, -2.5 or 1e3. A null value makes
					// it throw NullPointerException.
					stmt.bindDouble(intCnt + 1, Double.parseDouble(Objects.toString(alst_DData.get(intCnt), null)));
				}else if(alst_dType.get(intCnt).equals("STRING")){
					// bindString rejects a null value with IllegalArgumentException, so a NULL
					// cannot be written through the STRING type or the default branch below.
					stmt.bindString(intCnt + 1, Objects.toString(alst_DData.get(intCnt), null));
				}else{
					//その他の型は文字列としてバインドする
					stmt.bindString(intCnt + 1, Objects.toString(alst_DData.get(intCnt), null));
				}
			}
			}catch(RuntimeException e){
				// Any parse or bind failure closes the partly bound statement before rethrowing,
				// because the caller never receives it and so cannot close it.
				stmt.close();
				throw e;
			}
			// The caller owns the returned statement and must close it, as exeInsert,
			// fnc_sql_execute, getColumnNum and getColumnText do in their finally blocks.
			return stmt;
		}
		return null;
	}

	/*----------------------------------------------------------------
	'
	'概　　　要　SQL文発行(設定＋SQL発行)
	'
	\*---------------------------------------------------------------*/
	public void execute(String strSQL, List<?> alst_dType, List<?> alst_DData)throws Exception{
		try{
			// Delegates to fnc_sql_execute, which already logs a failure with its category text.
			// The catch below logs the failure a second time under execute's own frame, then
			// rethrows it.
			fnc_sql_execute(strSQL, alst_dType, alst_DData);
		}catch(Exception e){
			// Element 0 of a fresh stack trace is the frame that created it, so this entry names
			// execute and this line rather than the caller.
			clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" +new Throwable().getStackTrace()[0].getLineNumber(), e.getMessage());
			throw e;
		}
	}

	//**********************************************************************************************************************
	//
	//					SQL処理
	//
	//**********************************************************************************************************************
	/*----------------------------------------------------------------
	 *
	 * 概　　　要　引数で取得したSQL文よりCursorを作成する
	 *
	 \*---------------------------------------------------------------*/
	public Cursor exeSelect(String strSQL, String... strarryValue)throws Exception{

		Cursor cr = null;

		try {
			// The values fill the ? placeholders in order, as strings. With no values or null, the
			// SQL must contain no placeholders. The caller owns the returned Cursor and releases
			// it with CRclose. Some errors in running the query can appear only when the cursor is
			// moved, which is why moveNext logs the same categories.
			cr = db.rawQuery(strSQL, strarryValue);
			return cr;
		}catch(SQLiteConstraintException sqle){
			OutputErrorlog("SQL制約条件エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteAbortException sqle){
			OutputErrorlog("何らかの原因での処理が中断されました。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDatabaseCorruptException sqle){
			OutputErrorlog("DBファイルが壊れています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteFullException sqle){
			OutputErrorlog("DBファイルサイズの上限を超えています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDiskIOException sqle){
			OutputErrorlog("ファイルI/Oエラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteException sqle){
			OutputErrorlog("SQL構文エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (IllegalStateException sqle){
			OutputErrorlog("サポートされていない操作です。\n" + sqle.getMessage());
			throw sqle;
		}  catch (Exception e) {
			OutputErrorlog(e.getMessage());
			throw e;
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　SQL文発行(設定＋SQL発行)
	 *
	 \*---------------------------------------------------------------*/
	public void exeInsert(String strSQL, List<?> alst_dType, List<?> alst_DData)throws Exception{

		SQLiteStatement sqls = null;

		try{
			sqls = setSQL(strSQL, alst_dType, alst_DData);
			// executeInsert runs the INSERT and returns the new rowid, which is not kept here. A
			// duplicate key arrives as SQLiteConstraintException in the first catch.
			sqls.executeInsert();
		}catch(SQLiteConstraintException sqle){
			OutputErrorlog("SQL制約条件エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteAbortException sqle){
			OutputErrorlog("何らかの原因での処理が中断されました。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDatabaseCorruptException sqle){
			OutputErrorlog("DBファイルが壊れています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteFullException sqle){
			OutputErrorlog("DBファイルサイズの上限を超えています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDiskIOException sqle){
			OutputErrorlog("ファイルI/Oエラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteException sqle){
			OutputErrorlog("SQL構文エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (IllegalStateException sqle){
			OutputErrorlog("サポートされていない操作です。\n" + sqle.getMessage());
			throw sqle;
		} catch (Exception e) {
			OutputErrorlog(e.getMessage());
			throw e;
		}finally{
			// sqls stays null when setSQL threw, and in that case setSQL has already closed its
			// own statement.
			if(sqls != null){
				sqls.close();
			}
		}
	}

	/*----------------------------------------------------------------
	'
	'概　　　要　SQL文発行(設定＋SQL発行)
	'
	\*---------------------------------------------------------------*/
	public void exeUpdate(String strSQL, List<?> alst_dType, List<?> alst_DData)throws Exception{
		try{
			// Follows the same path as execute, so the UPDATE is bound by setSQL and run with
			// execute(). A failure is logged once, by fnc_sql_execute, and then passed on.
			fnc_sql_execute(strSQL, alst_dType, alst_DData);
		}catch(Exception e){
			throw e;
		}
	}

	/*----------------------------------------------------------------
	'
	'概　　　要　SQL文発行(設定＋SQL発行)
	'
	\*---------------------------------------------------------------*/
	public void exeDelete(String strSQL, List<?> alst_dType, List<?> alst_DData)throws Exception{
		try{
			// Identical to exeUpdate; only the statement text decides what runs.
			fnc_sql_execute(strSQL, alst_dType, alst_DData);
		}catch(Exception e){
			throw e;
		}
	}


	/*----------------------------------------------------------------
	 *
	 * 概　　　要　カーソルを次の行へ移動する
	 *
	 \*---------------------------------------------------------------*/
	public boolean moveNext(Cursor cr)throws Exception{

		// Starts as false, so a null cursor reports no row and a loop such as while (moveNext(cr))
		// runs zero times.
		boolean blnErrChk = false;

		//ｶｰｿﾙがﾇﾙではない場合
		if (cr != null){
			try {
				// The first call moves from before the first row to row 0. moveToNext returns
				// false once the cursor is past its last row.
				blnErrChk = cr.moveToNext();
			}catch(SQLiteConstraintException sqle){
				OutputErrorlog("SQL制約条件エラー。\n" + sqle.getMessage());
				throw sqle;
			} catch (SQLiteAbortException sqle){
				OutputErrorlog("何らかの原因での処理が中断されました。\n" + sqle.getMessage());
				throw sqle;
			} catch (SQLiteDatabaseCorruptException sqle){
				OutputErrorlog("DBファイルが壊れています。\n" + sqle.getMessage());
				throw sqle;
			} catch (SQLiteFullException sqle){
				OutputErrorlog("DBファイルサイズの上限を超えています。\n" + sqle.getMessage());
				throw sqle;
			} catch (SQLiteDiskIOException sqle){
				OutputErrorlog("ファイルI/Oエラー。\n" + sqle.getMessage());
				throw sqle;
			} catch (SQLiteException sqle){
				OutputErrorlog("SQL構文エラー。\n" + sqle.getMessage());
				throw sqle;
			} catch (IllegalStateException sqle){
				OutputErrorlog("サポートされていない操作です。\n" + sqle.getMessage());
				throw sqle;
			} catch (Exception e) {
				OutputErrorlog(e.getMessage());
				throw e;
			}
		}
		return blnErrChk;
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　フィールドの値を返す
	 *
	 \*---------------------------------------------------------------*/
	public Object GetFieldDataName(String strFieldName, String strType, Cursor cr)throws Exception{

		try{

			// Reads the cursor's current row, so moveNext must have returned true first. The type
			// name picks the getter and the boxed result: LONG gives a Long, INT an Integer,
			// DOUBLE a Double, and STRING or any other name a String. The caller must cast to
			// match.
			if (strType.equals("LONG")){
				// getColumnIndex returns -1 for a name that is not in the result, and the getter
				// then fails with an exception that the catches below log and rethrow.
				return cr.getLong(cr.getColumnIndex(strFieldName));
			} else if(strType.equals("INT")){
				return cr.getInt(cr.getColumnIndex(strFieldName));
			} else if(strType.equals("STRING")){
				return cr.getString(cr.getColumnIndex(strFieldName));
			} else if(strType.equals("DOUBLE")){
				return cr.getDouble(cr.getColumnIndex(strFieldName));
			}else{
				return cr.getString(cr.getColumnIndex(strFieldName));
			}
		} catch (SQLiteConstraintException sqle){
			OutputErrorlog("SQL制約条件エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteAbortException sqle){
			OutputErrorlog("何らかの原因での処理が中断されました。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDatabaseCorruptException sqle){
			OutputErrorlog("DBファイルが壊れています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteFullException sqle){
			OutputErrorlog("DBファイルサイズの上限を超えています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDiskIOException sqle){
			OutputErrorlog("ファイルI/Oエラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteException sqle){
			OutputErrorlog("SQL構文エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (IllegalStateException sqle){
			OutputErrorlog("サポートされていない操作です。\n" + sqle.getMessage());
			throw sqle;
		} catch (Exception e) {
			OutputErrorlog(e.getMessage());
			throw e;
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　フィールドの値を返す
	 *
	 \*---------------------------------------------------------------*/
	public Object GetFieldDataIndex(int intIndex,String strType, Cursor cr)throws Exception{

		try{

			// intIndex is zero-based and follows the SELECT list order: for select point_name,
			// sort1, index 1 with INT returns sort1 as an Integer.
			if (strType.equals("LONG")){
				return  cr.getLong(intIndex);
			} else if(strType.equals("INT")){
				return cr.getInt(intIndex);
			} else if(strType.equals("STRING")){
				return cr.getString(intIndex);
			} else if(strType.equals("DOUBLE")){
				return cr.getDouble(intIndex);
			}else{
				return cr.getString(intIndex);
			}
		} catch (SQLiteConstraintException sqle){
			OutputErrorlog("SQL制約条件エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteAbortException sqle){
			OutputErrorlog("何らかの原因での処理が中断されました。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDatabaseCorruptException sqle){
			OutputErrorlog("DBファイルが壊れています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteFullException sqle){
			OutputErrorlog("DBファイルサイズの上限を超えています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDiskIOException sqle){
			OutputErrorlog("ファイルI/Oエラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteException sqle){
			OutputErrorlog("SQL構文エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (IllegalStateException sqle){
			OutputErrorlog("サポートされていない操作です。\n" + sqle.getMessage());
			throw sqle;
		} catch (Exception e) {
			OutputErrorlog(e.getMessage());
			throw e;
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　DBのインスタンスを呼び出す
	 *
	 \*---------------------------------------------------------------*/
	public SQLiteDatabase GetDataBase(){
		// Returns the shared handle: null before DBOpen, and after DBclose the same object, now
		// closed.
		return db;
	}

	/**
	 * 概　　　要　DBを開く
	 * @throws Exception
	 */
	public void DBOpen()throws Exception{
		try {
			// On a new file this call runs onCreate before returning. Later calls, while the
			// database stays open, return the same handle, which is stored in db for the other
			// methods.
			db = super.getWritableDatabase();
		}catch(SQLiteConstraintException sqle){
			OutputErrorlog("SQL制約条件エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteAbortException sqle){
			OutputErrorlog("何らかの原因での処理が中断されました。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDatabaseCorruptException sqle){
			OutputErrorlog("DBファイルが壊れています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteFullException sqle){
			OutputErrorlog("DBファイルサイズの上限を超えています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDiskIOException sqle){
			OutputErrorlog("ファイルI/Oエラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteException sqle){
			OutputErrorlog("SQL構文エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (IllegalStateException sqle){
			OutputErrorlog("サポートされていない操作です。\n" + sqle.getMessage());
			throw sqle;
		} catch (Exception e) {
			OutputErrorlog(e.getMessage());
			throw e;
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　カーソルを閉じる
	 *
	 \*---------------------------------------------------------------*/
	public void CRclose(Cursor cr)throws Exception{
		// Accepts null so it can sit in a finally block even when exeSelect threw and the cursor
		// variable is still null.
		if(cr != null){
			cr.close();
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　DB処理を閉じる
	 *
	 \*---------------------------------------------------------------*/
	public void DBclose(){
		if(db != null){
			// Closes the handle but keeps the reference in db, so GetDataBase still returns it.
			// Call DBOpen before using this instance again.
			db.close();
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　エラーログを出力する
	 *
	 \*---------------------------------------------------------------*/
	private void OutputErrorlog(String strMsg){
		// Element 1 of a trace made here is the method that called OutputErrorlog, so the entry
		// names the catching method, such as exeSelect, and the line of its call. getClass gives
		// the runtime class, which is the subclass when one is used.
		clsLog.write(4,  this.getClass().getSimpleName() + "/" + new Throwable().getStackTrace()[1].getMethodName() + ":" + new Throwable().getStackTrace()[1].getLineNumber(), strMsg);
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　SQL文発行
	 *
	 \*---------------------------------------------------------------*/
	private void fnc_sql_execute(String strSQL, List<?> alst_dType, List<?> alst_DData)throws Exception{

		try{
			SQLiteStatement sqls;
			// Shared by execute, exeUpdate and exeDelete for statements that return no rows.
			sqls = setSQL(strSQL, alst_dType, alst_DData);
			try{
				// The inner finally closes the statement whether execute succeeds or throws,
				// before the outer catches log the failure.
				sqls.execute();
			}finally{
				sqls.close();
			}
			sqls = null;
		}catch(SQLiteConstraintException sqle){
			OutputErrorlog("SQL制約条件エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteAbortException sqle){
			OutputErrorlog("何らかの原因での処理が中断されました。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDatabaseCorruptException sqle){
			OutputErrorlog("DBファイルが壊れています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteFullException sqle){
			OutputErrorlog("DBファイルサイズの上限を超えています。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteDiskIOException sqle){
			OutputErrorlog("ファイルI/Oエラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (SQLiteException sqle){
			OutputErrorlog("SQL構文エラー。\n" + sqle.getMessage());
			throw sqle;
		} catch (IllegalStateException sqle){
			OutputErrorlog("サポートされていない操作です。\n" + sqle.getMessage());
			throw sqle;
		} catch (Exception e) {
			OutputErrorlog(e.getMessage());
			throw e;
		}
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　SQL文発行
	 *
	 \*---------------------------------------------------------------*/
	public int getColumnNum(String strSQL, List<?> alst_dType, List<?> alst_DData)throws Exception{
		SQLiteStatement sqls;
		// There is no catch here, so failures are not logged and reach the caller as thrown.
		sqls = setSQL(strSQL, alst_dType, alst_DData);
		int intCnt;
		try{
			// simpleQueryForLong reads column 0 of the first row, such as a count(*), and throws
			// SQLiteDoneException when there is no row. The cast keeps only the low 32 bits, so a
			// value above Integer.MAX_VALUE comes back altered.
			intCnt = (int)sqls.simpleQueryForLong();
		}finally{
			sqls.close();
		}
		sqls = null;
		return intCnt;
	}

	/*----------------------------------------------------------------
	 *
	 * 概　　　要　SQL文発行
	 *
	 \*---------------------------------------------------------------*/
	public String getColumnText(String strSQL, List<?> alst_dType, List<?> alst_DData)throws Exception{
		SQLiteStatement sqls;
		sqls = setSQL(strSQL, alst_dType, alst_DData);
		try{
			// Returns column 0 of the first row as text, and a query with no row throws
			// SQLiteDoneException. The finally closes the statement either way.
			return sqls.simpleQueryForString();
		}finally{
			sqls.close();
		}
	}

	// ********************************************************
	// TableName: テーブル名
	// ColumnName: カラム名
	//	columnExists("Table名", "Column名")
	// ********************************************************
	public Boolean columnExists(String TableName, String ColumnName){

		Boolean blCheck = false;

	    // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so the
	    // check reads no rows. A missing table throws SQLiteException, which is not caught here.
	    Cursor cr = db.rawQuery("SELECT * FROM " + TableName + " LIMIT 0", null);

	    // The comparison is case-sensitive against the names as declared: in d_habagyaku, kichib_X
	    // matches but kichib_x does not.
	    for (int i = 0;i<cr.getColumnCount();i++){
	    	if (cr.getColumnName(i).equals(ColumnName) ){
	    		blCheck=true;
	    		break;
	        }
	    }
	    // Closed before returning because the cursor is local and never handed out.
	    cr.close();
	    return blCheck;
	}

}
