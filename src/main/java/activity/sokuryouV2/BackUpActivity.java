/*
 * Shows a two-item menu that opens the backup creation screen or the backup import screen, but
 * only after Common.sdCheck reports usable storage; otherwise it shows the check's message in an
 * alert. The static DB_IN_EX copies SOKURYOU.db byte for byte between the app's database directory
 * and a BackUP folder under the SD path. An import first copies the chosen file to tmp.db, checks
 * through clsSQLiteBase that the expected tables exist, deletes tmp.db, and only then overwrites
 * the live database.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import common.clsSQLiteBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;

public class BackUpActivity extends Pref
implements AdapterView.OnItemClickListener {

    Common cm = new Common();
    int menuFLG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // TrialFLG stays 0 until ActivateActivity stores 1 after a successful activation, so
        // installs that have not been activated get the alternate title.
        if (((Integer)get_pref("TrialFLG", 0)).intValue() == 0) {
            this.setTitle(R.string.app_name_otamesi);
        }
        this.setContentView(R.layout.menu);

        ListView lstView = (ListView)this.findViewById(R.id.list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // The order of the items matters, because onItemClick maps position 0 to creating a backup
        // and position 1 to importing one.
        adapter.add("作成");
        adapter.add("取り込み");
        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(this);

        ((Button) findViewById(R.id.btn_p)).setVisibility(android.widget.Button.INVISIBLE);
        ((Button) findViewById(R.id.btn_s)).setVisibility(android.widget.Button.INVISIBLE);
        ((Button) findViewById(R.id.btn_g)).setVisibility(android.widget.Button.INVISIBLE);
        ((TextView) findViewById(R.id.txtgenba_name)).setText("");
        ((Button) findViewById(R.id.btnjump)).setVisibility(android.widget.Button.INVISIBLE);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Storage is checked again on every tap. When the true key is absent, the message stored
        // under the false key is displayed instead of navigating.
        Hashtable<Boolean, String> result = cm.sdCheck();

        if (result.containsKey(true)) {
            if (position == 0) {

                Intent intent = new Intent(this, BackUpMenuActivity.class);
                startActivity(intent);

            } else if (position == 1) {

                Intent intent = new Intent(this, BackUpInpMenuActivity.class);
                startActivity(intent);

            }
        } else {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("エラー");
            alert.setMessage(result.get(false).toString());
            alert.setPositiveButton("OK",null);

            alert.create();
            alert.show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }
    /**
     * Any menu item, whatever its id, opens the help screen.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent intent = new Intent(this,HelpActivity.class);
        startActivity(intent);
        return true;

    }
    // Flg == 0 exports the database to the SD card; otherwise imports the named backup after validating it
    public static Hashtable<Boolean, String> DB_IN_EX(Context Con,int Flg,String Nm) throws IOException{
        // Returns a one-entry table: true with "" on success, or false with a message when a
        // backup is missing or invalid. A failure to create the folder, or any other file I/O
        // failure, throws IOException instead.
        Hashtable<Boolean, String> result = new Hashtable<Boolean, String>();
        String BackUp=Common.getSDPath()+"/測量マスターver.2/BackUP";

        File folder = new File(BackUp);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
            }
        }

        String DBPath = Con.getDatabasePath("SOKURYOU.db").getPath();

        // tmp.db is placed in the same directory as SOKURYOU.db and used only while an import is
        // being validated.
        String oPF = DBPath.replace("SOKURYOU.db", "tmp.db");
        String FPath = null;
        String EPath = System.getenv("EXTERNAL_STORAGE2");

        String strExt="";
        // Adds .db unless the name already ends in .db, in any letter case. For example, "site1"
        // becomes "site1.db", while "Site1.DB" is kept as is.
        if (Nm.matches("^(?i).+\\.db$") == false ) {
            strExt = ".db";
        }
        FPath = BackUp + "/" +  Nm + strExt;

        Log.i("copyDb2Sd","copy from(DB): " + DBPath);
        Log.i("copyDb2Sd","copy to(SD)  : " + FPath);

        FileChannel inCh ,outCh = null;

        // An export overwrites any existing backup file with the same name.
        if (Flg == 0){
            inCh = new FileInputStream(DBPath).getChannel();
            outCh = new FileOutputStream(FPath).getChannel();
        }else{
            // A missing backup file is reported before either database file is touched.
            if(!new File(FPath).exists()){
                result.put(false, "バックアップファイルが見つかりません");
                return result;
            }
            // Copy the backup to a temporary database and check that every expected table exists
            inCh = new FileInputStream(FPath).getChannel();
            outCh = new FileOutputStream(oPF).getChannel();
            try {
                inCh.transferTo(0, inCh.size(), outCh);
            } finally {
                try {
                    inCh.close();
                } finally {
                    outCh.close();
                }
            }
            ArrayList<String> checkTableSql=new ArrayList<String>();
            clsSQLiteBase sqLiteBase = new clsSQLiteBase(Con, "tmp.db", 1);
            try {
                sqLiteBase.DBOpen();
                for (int i = 0; i < clsConst.Ary_DBName.length; i++){
                    // d_chohari_kekka is left out of the check, so a backup that lacks only that
                    // table is still accepted.
                    if(!clsConst.Ary_DBName[i].equals("d_chohari_kekka")){
                        checkTableSql.add("select count(*) as cnt from sqlite_master where type='table' and name='" + clsConst.Ary_DBName[i] + "'");
                    }
                }
                for (String sql : checkTableSql){
                    Cursor cur_tbl = sqLiteBase.exeSelect(sql, new String[]{});
                    // A table counts as present only when its sqlite_master count is above zero. A
                    // count of zero, an empty cursor or any exception rejects the file, and each
                    // of these paths deletes tmp.db.
                    if (cur_tbl.moveToFirst()){
                        if (((Integer) sqLiteBase.GetFieldDataName("cnt", "INT", cur_tbl)).intValue() <= 0){
                            sqLiteBase.CRclose(cur_tbl);
                            sqLiteBase.DBclose();
                            new File(oPF).delete();
                            result.put(false, "このバックアップファイルは無効です");
                            return result;
                        }
                    }else{
                        sqLiteBase.CRclose(cur_tbl);
                        sqLiteBase.DBclose();
                        new File(oPF).delete();
                        result.put(false, "このバックアップファイルは無効です");
                        return result;
                    }
                    sqLiteBase.CRclose(cur_tbl);
                }

                sqLiteBase.DBclose();
            } catch (Exception e) {
                sqLiteBase.DBclose();
                new File(oPF).delete();
                result.put(false, "このバックアップファイルは無効です");
                return result;
            }
            // Validation has passed at this point. tmp.db is discarded, and the backup file itself
            // is reopened and copied over the live SOKURYOU.db.
            new File(oPF).delete();
            inCh = new FileInputStream(FPath).getChannel();
            outCh = new FileOutputStream(DBPath).getChannel();
        }
        try {
            // Both directions share this copy, which calls transferTo once for the full source
            // size. The nested finally still closes the output channel if closing the input
            // throws.
            inCh.transferTo(0, inCh.size(), outCh);
        } finally {
            try {
                inCh.close();
            } finally {
                outCh.close();
            }
        }

        result.put(true, "");
        return result;
    }
}
