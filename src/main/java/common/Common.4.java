package common;
import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.data.RosenData;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import java.util.ArrayList;

/**
 * Query helpers over SOKURYOU.db, opened at version 1. Overloads that take a SQLiteDatabase leave
 * closing it to the caller. Overloads that take a Context open their own helper and close both the
 * database and the helper before returning normally.
 */
public class Common extends TwoByteToOneByte {
	
	/**
	 * Returns the ids for one site, ordered by management symbol and then SORT1. An empty
	 * kanmuri_name means no symbol filter, and a null one throws at equals. No match gives an
	 * empty list.
	 */
	public ArrayList<Integer> get_rosen_zahyou_id(SQLiteDatabase db,Integer genba_id,String kanmuri_name){
		ArrayList<Integer> rosen_zahyou_id = new ArrayList<Integer>();
		
		//SQL
		String sql;
		String[] args;
		Cursor c;
		
		//条件
		sql = "SELECT * FROM m_rosen_info ";
		sql += "WHERE GENBA_ID = "+genba_id+" ";
		
		//管理記号
		if (kanmuri_name.equals("") == true){
			sql += " ";
			// An empty array is needed because the SQL then has no placeholders; rawQuery fails if
			// the argument count does not match.
			args = new String[]{};
		} else {
			sql += "AND KANMURI_NAME = ? ";
			args = new String[]{kanmuri_name};
		}
		
		//ソート
		sql += "ORDER BY KANMURI_NAME ASC , SORT1 ASC";
		
		//クエリ
		c = db.rawQuery(sql, args);
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			// Index 1 is the second column of SELECT *, so the result depends on the physical
			// column order of m_rosen_info. Adding or reordering columns changes what is returned.
			rosen_zahyou_id.add(Integer.valueOf(c.getInt(1)));
			mov = c.moveToNext();
		}
		c.close();
		return rosen_zahyou_id;
	}
    
	/**
	 * Matches any of three symbols. String.valueOf turns a null name into the text "null", so that
	 * slot matches only a row literally named "null". Repeating a name does not duplicate rows,
	 * because the test is an OR.
	 */
	public ArrayList<Integer> get_rosen_zahyou_id(SQLiteDatabase db,Integer genba_id,String kanmuri_name1,String kanmuri_name2,String kanmuri_name3){
		ArrayList<Integer> rosen_zahyou_id = new ArrayList<Integer>();
		
		//SQL
		String sql;
		Cursor c;
		
		//条件
		sql = "SELECT * FROM m_rosen_info ";
		sql += "WHERE GENBA_ID = "+genba_id+" ";
		
		//管理記号
		sql += "AND (KANMURI_NAME = ? OR KANMURI_NAME = ? OR KANMURI_NAME = ?) ";
		
		//ソート
		sql += "ORDER BY KANMURI_NAME ASC , SORT1 ASC";
		
		//クエリ
		c = db.rawQuery(sql, new String[]{String.valueOf(kanmuri_name1), String.valueOf(kanmuri_name2), String.valueOf(kanmuri_name3)});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			rosen_zahyou_id.add(Integer.valueOf(c.getInt(1)));
			mov = c.moveToNext();
		}
		c.close();
		return rosen_zahyou_id;
	}
	
    /**
     * Unlike the other Context overloads, a failure to open shows an error dialog before returning
     * the empty list.
     */
    public ArrayList<Integer> get_rosen_zahyou_id(Context con,Integer genba_id,String kanmuri_name){
    	AlertDialog.Builder ad = new AlertDialog.Builder(con);
    	
    	ArrayList<Integer> rosen_zahyou_id = new ArrayList<Integer>();
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		//例外発生時
    		ad.setTitle("エラー");
    		ad.setMessage(se.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
    		return rosen_zahyou_id;
    	}
    	
    	//SQL
    	String sql;
    	String[] args;
    	Cursor c;
    	
    	//条件
    	sql = "SELECT * FROM m_rosen_info ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	
    	//管理記号
    	if (kanmuri_name.equals("") == true){
    		sql += " ";
    		args = new String[]{};
    	} else {
    		sql += "AND KANMURI_NAME = ? ";
    		args = new String[]{kanmuri_name};
    	}
    	
    	//ソート
    	sql += "ORDER BY KANMURI_NAME ASC , SORT1 ASC";
    	
    	//クエリ
    	c = db.rawQuery(sql, args);
    	
    	//ID取得
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		rosen_zahyou_id.add(Integer.valueOf(c.getInt(1)));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return rosen_zahyou_id;
    }

    /**
     * Every row is read and the last one's name is kept. No row leaves "", and an exception also
     * returns "" after the dialog.
     */
    public String get_rosen_kanmuri(SQLiteDatabase db,Integer genba_id){
    	//基準路線の管理記号を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	String kanmuri = "";
    	try {
    		//クエリ
    		sql = "SELECT b.kanmuri_name FROM m_rosen AS a INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.rosen_kanmuri_id = b.kanmuri_id ";
    		sql += "WHERE a.genba_id = "+genba_id+" ";
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			kanmuri = c.getString(0);
    			mov = c.moveToNext();
    		}
    		c.close();
    		return kanmuri;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return kanmuri;
        }    	
    }
    
    /**
     * Returns 0 when no row matches or the query fails; otherwise the last row's kanmuri_id.
     */
    public Integer get_rosen_id(SQLiteDatabase db,Integer genba_id){
    	//基準路線のIDを返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Integer kanmuri = 0;
    	try {
    		//クエリ
    		sql = "SELECT b.kanmuri_id FROM m_rosen AS a INNER JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.rosen_kanmuri_id = b.kanmuri_id ";
    		sql += "WHERE a.genba_id = "+genba_id+" ";
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			kanmuri = Integer.valueOf(c.getInt(0));
    			mov = c.moveToNext();
    		}
    		c.close();
    		return kanmuri;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return kanmuri;
        }    	
    }
    
    public ArrayList<Integer> get_rosen_id_list(Context con,Integer genba_id){
    	//中心点IDを返す
    	
    	ArrayList<Integer> rosen_id_list = new ArrayList<Integer>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		// A failure to open returns an empty list silently, with no dialog.
    		return rosen_id_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT A.ZAHYOU_ID FROM m_rosen_info AS a LEFT JOIN d_zahyou AS b ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID AND A.kanmuri_id = B.kanmuri_id  ";
    	sql += "LEFT JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
    	// B.RCL is tested in WHERE, so points with no d_zahyou row are dropped despite the LEFT
    	// JOIN. A. and a. name the same alias because SQLite identifiers are case-insensitive.
    	sql += "WHERE A.GENBA_ID = "+genba_id+" AND B.RCL = '中' ";
    	sql += "ORDER BY c.KANMURI_NAME ASC , A.SORT ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//ID取得
    	boolean mov = c.moveToFirst();
    	// Uses the same joins, filter and order as get_rosen_name_list, so the id and name lists
    	// line up by index. Change both queries together.
    	while (mov) {
    		rosen_id_list.add(Integer.valueOf(c.getInt(0)));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return rosen_id_list;
    }
    
    public ArrayList<String> get_rosen_name_list(Context con,Integer genba_id){
    	//中心点名を返す
    	
    	ArrayList<String> rosen_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return rosen_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT a.ten_mei FROM m_rosen_info AS a LEFT OUTER JOIN d_zahyou AS b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id ";
    	sql += "LEFT OUTER JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id ";
    	// The char '中' is concatenated between quotes, so this builds the same literal '中' as the
    	// id query.
    	sql += "WHERE a.genba_id = "+genba_id+" AND b.rcl = '"+'中'+"' ORDER BY c.kanmuri_name ASC , a.sort ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//名称取得
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		rosen_name_list.add(c.getString(0));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return rosen_name_list;
    }
    
    public ArrayList<String> get_kanmuri_masta(Context context,Integer genba_id){
    	//管理記号マスタを返す
    	
    	ArrayList<String> kanmuri_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(context, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return kanmuri_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT kanmuri_name FROM m_kanmuri  WHERE genba_id = "+genba_id+" AND rosen_flg = 0 ";	//IP.、BM.は除外
    	// Besides rows with rosen_flg other than 0, the IP. and BM. symbols are left out. The list
    	// is ordered by kanmuri_id, not by name.
    	sql += "AND kanmuri_name <> 'IP.' AND kanmuri_name <> 'BM.' ";
    	sql += "ORDER BY kanmuri_id ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//名称取得
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		kanmuri_list.add(c.getString(0));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return kanmuri_list;
    }

    public String get_rosen_kanmuri(Context context,Integer genba_id){
    	//基準路線の管理記号を返す
    	String rosenKanmuri = "";
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	// [m_rosen]読込み
	    	ArrayList<RosenData> listRosen = new ArrayList<RosenData>();
	    	// Only the first m_rosen row for the site is used; an empty result leaves "".
	    	RosenDao.read(clsSQLite, listRosen, genba_id);
	    	
	    	if(listRosen.size() > 0) {
		    	int rosenId = 0;
	    	
	    		if(!"".equals("直接入力")) {
	    			rosenId = listRosen.get(0).getRosenKanmuriId();
	    			rosenKanmuri = KanmuriDao.getKanmuriName(clsSQLite, genba_id, rosenId);
	    		}
	    	}
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            // Any failure makes the caller receive "", never a partly read value.
            rosenKanmuri = "";
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	// Runs whether or not DBOpen or the reads succeeded, so the connection is released
            	// on every path.
            	clsSQLite.DBclose();
            }
        }
        return rosenKanmuri;
    }
    
    public String get_rosen_kanmuri2(Context context,Integer genba_id, Integer rosenId){
    	//指定路線の管理記号を返す
    	String rosenKanmuri = "";
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	// [m_rosen]読込み
	    	ArrayList<RosenData> listRosen = new ArrayList<RosenData>();
	    	// Looks up one route by rosenId rather than taking the site's first route.
	    	RosenDao.read2(clsSQLite, listRosen, genba_id, rosenId);
	    	
	    	if(listRosen.size() > 0) {
		    	int rosenKanmuriId = 0;
		    	
		    	if(!"".equals("直接入力")) {
		    		rosenKanmuriId = listRosen.get(0).getRosenKanmuriId();
		    		rosenKanmuri = KanmuriDao.getKanmuriName(clsSQLite, genba_id, rosenKanmuriId);
		    	}
	    	}
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            rosenKanmuri = "";
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	clsSQLite.DBclose();
            }
        }
        return rosenKanmuri;
    }
    
    /**
     * This overload differs from the rosenId one only by the third parameter's type, so a bare
     * null argument there would be ambiguous at compile time.
     */
    public String get_rosen_kanmuri2(Context context,Integer genba_id, String kanmuriName){
    	//管理記号の注釈を返す
    	String rosenKanmuri = "";
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	rosenKanmuri = KanmuriDao.getKanmuriChusyaku(clsSQLite, genba_id, kanmuriName);
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            rosenKanmuri = "";
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	clsSQLite.DBclose();
            }
        }
        return rosenKanmuri;
    }
    
    public Double get_rosen_BPtuika(Context context,Integer genba_id){
    	//BP追加距離を返す
    	Double BP_tuika = Double.valueOf(0);
    	
        //try実行
        //コンストラクタ
        clsSQLite clsSQLite = new clsSQLite(context, "SOKURYOU.db", 1);
        try {
        	clsSQLite.DBOpen();

        	// [m_rosen]読込み
	    	ArrayList<RosenData> listRosen = new ArrayList<RosenData>();
	    	// Reads through RosenDao and uses the first row. The SQLiteDatabase overload reads
	    	// bp_tuika directly and keeps the last row.
	    	RosenDao.read(clsSQLite, listRosen, genba_id);
	    	
	    	if(listRosen.size() > 0) {
	    		BP_tuika = listRosen.get(0).getBpTuika();
	    	}
        }
        catch (Exception error) {
        	error.printStackTrace();
            new AlertDialog.Builder(context)
                //タイトル
                .setTitle("エラー")
                //メッセージ
                .setMessage(error.toString())
                //ボタン
                .setPositiveButton("OK", null)
                //作成
                .create()
                //表示
                .show();
            
            // Any failure returns 0 rather than a partial value.
            BP_tuika = Double.valueOf(0);
        }
        finally {
            //finally実行
        	//クローズDB
            if (clsSQLite != null) {
            	clsSQLite.DBclose();
            }
        }
        return BP_tuika;
    }

    public Double get_rosen_BPtuika(SQLiteDatabase db,Integer genba_id){
    	//BP追加距離を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double BP_tuika = Double.valueOf(0);
    	try {
    		
    		String queryWhere = " genba_id = "+genba_id;
    		
    		//クエリ
    		sql = "SELECT bp_tuika FROM m_rosen  WHERE "+queryWhere+"";
    		// With several m_rosen rows for the site, the loop leaves the last bp_tuika; no row
    		// leaves 0.
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			BP_tuika = Double.valueOf(c.getDouble(0));
    			mov = c.moveToNext();
    		}
    		c.close();
    		return BP_tuika;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return BP_tuika;
        }    	
    }

    public Double get_rosen_EPtuika(SQLiteDatabase db,Integer genba_id){
    	//EP追加距離を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double EP_tuika = Double.valueOf(0);
    	try {
    		
    		//クエリ
    		sql = "SELECT d_zahyou.tuika_kyori FROM d_zahyou   ";
    		sql += "LEFT JOIN  m_kanmuri   ON d_zahyou.genba_id = m_kanmuri.genba_id AND d_zahyou.kanmuri_id = m_kanmuri.kanmuri_id  ";
    		// In SQLite LIKE, '.' is not a wildcard, so this is a case-insensitive match on
    		// exactly "EP.". If several rows match, the last one read wins; none leaves 0.
    		sql += "WHERE d_zahyou.GENBA_ID = "+genba_id+" AND kanmuri_name LIKE 'EP.' ";
    		c = db.rawQuery(sql, new String[]{});
    		
    		//ID取得
    		boolean mov = c.moveToFirst();
    		while (mov) {
    			EP_tuika = Double.valueOf(c.getDouble(0));
    			mov = c.moveToNext();
    		}
    		c.close();
    		return EP_tuika;
        } catch (Exception ee) {
        	//例外発生時
        	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("エラー");
    		ad.setMessage("計算できませんでした。\n\n"+ee.toString());
    		ad.setPositiveButton("OK", null);
    		ad.create();
    		ad.show();
            return EP_tuika;
        }    	
    }

    public Double get_rosen_bunkatu(Context con,Integer genba_id){
    	//分割数を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase sdb;
    	try {
    		sdb = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return bunkatu;
    	}
    	
    	//クエリ
		sql = "SELECT BUNKATU FROM m_rosen WHERE GENBA_ID = "+genba_id;
		// No row, or a failure to open the database, returns 0.0.
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		sdb.close();
		sq.close();
		return bunkatu;
    }
  
    public Double get_rosen_left(SQLiteDatabase sdb,Integer genba_id){
    	//左巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//クエリ
		sql = "SELECT LEFT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		return bunkatu;
    }

    public Double get_rosen_left(Context con,Integer genba_id){
    	//左巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase sdb;
    	try {
    		sdb = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return bunkatu;
    	}
    	
    	//クエリ
		sql = "SELECT LEFT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		sdb.close();
		sq.close();
		return bunkatu;
    }

    public Double get_rosen_right(SQLiteDatabase sdb,Integer genba_id){
    	//右巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//クエリ
		sql = "SELECT RIGHT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		return bunkatu;
    }

    public Double get_rosen_right(Context con,Integer genba_id){
    	//右巾を返す
    	
    	//SQL
    	String sql;
    	Cursor c;
    	Double bunkatu = 0.0;
    	
    	//DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase sdb;
    	try {
    		sdb = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return bunkatu;
    	}
    	
    	//クエリ
		sql = "SELECT RIGHT_HABA FROM m_rosen WHERE GENBA_ID = "+genba_id;
		c = sdb.rawQuery(sql, new String[]{});
		
		//ID取得
		boolean mov = c.moveToFirst();
		while (mov) {
			bunkatu = c.getDouble(0);
			mov = c.moveToNext();
		}
		c.close();
		sdb.close();
		sq.close();
		return bunkatu;
    }

	public ArrayList<String> get_oudan_name_list(Context con,Integer genba_id,String point_name){
    	//横断名を返す
    	
    	ArrayList<String> oudan_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql = "SELECT RL , CENTER_KYORI, GH FROM d_oudan_result WHERE GENBA_ID = "+genba_id+" ";
    	// An empty point_name lists every point for the site; a null one throws at equals.
    	if (point_name.equals("")){
    		sql += "";
    	} else {
    		sql += " AND POINT_NAME = '"+sanitize(point_name)+"'";		// SQLインジェクション対策
		}
    	// Multiplying by 1 sorts CENTER_KYORI numerically, so 9 comes before 10; compared as text,
    	// '10' would sort before '9'.
    	sql += " ORDER BY SORT ASC , RL ASC , (CENTER_KYORI*1) ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		// Each entry is formatted as "<RL> : <CENTER_KYORI> : <GH>".
    		String s = c.getString(0);
    		s += " : " + c.getString(1);
    		s += " : " + c.getString(2);
    		oudan_name_list.add(s);
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return oudan_name_list;
    }
    public ArrayList<String> get_habagyaku_name_list(Context con,Integer genba_id){
    	
    	ArrayList<String> oudan_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql  = "SELECT DISTINCT SOKUTEN,RL,JISSAI_HABA ";	//測点、左右、実際巾
    	sql += "FROM d_habagyaku_result ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	sql += "ORDER BY SORT1 ASC , SORT2 ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		String s = c.getString(0);
    		s += " : " + c.getString(1);
    		s += " : " + c.getString(2);
    		oudan_name_list.add(s);
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return oudan_name_list;
    }
    
    public ArrayList<String> get_oudan_name_list(Context con,Integer genba_id){
    	//横断点名を返す
    	
    	ArrayList<String> oudan_name_list = new ArrayList<String>();
    	
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name_list;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql  = "SELECT DISTINCT POINT_NAME ";	//ソートキー順にソートされた側点名
    	sql += "FROM OUDAN_SOKURYOU ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	sql += "ORDER BY SORT ASC";
    	c = db.rawQuery(sql, new String[]{});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		oudan_name_list.add(c.getString(0));
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
    	return oudan_name_list;
    }
    
    public String get_oudan_memo (Context con,Integer genba_id,String point,String rl,String kyori){
    	// メモを取得
    	
    	String oudan_name = "";
    	
    	// DB
    	SQLite sq = new SQLite(con, "SOKURYOU.db", 1);
    	SQLiteDatabase db;
    	
    	// Open Database
    	try {
    		db = sq.getReadableDatabase();
    	}catch (SQLiteException se){
    		return oudan_name;
    	}
    	
    	//SQL
    	String sql;
    	Cursor c;
    	
    	//クエリ
    	sql  = "SELECT MEMO ";
    	sql += "FROM OUDAN_SOKURYOU ";
    	sql += "WHERE GENBA_ID = "+genba_id+" ";
    	sql += "AND POINT_NAME = '"+sanitize(point)+"' ";
    	sql += "AND RL = ? ";
    	sql += "AND CENTER_KYORI = ? ";
    	sql += "ORDER BY SORT ASC , RL ASC , (CENTER_KYORI*1) ASC";
    	// rl and kyori are bound as text, and a null becomes the text "null".
    	c = db.rawQuery(sql, new String[]{String.valueOf(rl), String.valueOf(kyori)});
    	
    	//PointID
    	boolean mov = c.moveToFirst();
    	while (mov) {
    		// If several rows match, the memo of the last one in the ORDER BY wins; no match
    		// leaves "".
    		oudan_name = c.getString(0);
    		mov = c.moveToNext();
    	}
    	c.close();
		db.close();
		sq.close();
		
    	return oudan_name;
    }
}
