/*
 * Lists the cross-sections of one kind (cut, fill, block footing or retaining-wall footing) stored
 * for the current site and lets the user view, edit or delete them, depending on the mode passed
 * in the launching intent. onCreate reads the site ID from preferences and the two mode flags from
 * the intent, then labels the screen and fills listItem through readDataBase. In delete mode the
 * button handler removes the checked entries in one transaction and closes the screen. In the
 * other modes, a tapped row is first checked in the database and then opened in the editor for its
 * kind. The list is reloaded when that editor returns from an edit.
 */
package activity.sokuryouV2;

import activity.android.dao.ChohariBlockDao;
import activity.android.dao.ChohariBlockSubDao;
import activity.android.dao.ChohariKiridoDao;
import activity.android.dao.ChohariKiridoSubDao;
import activity.android.dao.ChohariMoridoDao;
import activity.android.dao.ChohariMoridoSubDao;
import activity.android.dao.HouhariYouhekiDao;
import activity.android.dao.HouhariYouhekiSubDao;
import activity.android.data.ChohariBlockData;
import activity.android.data.ChohariKiridoData;
import activity.android.data.ChohariMoridoData;
import activity.android.data.HouhariYouhekiData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 断面の確認・編集・削除画面
 *
 */
public class DanmenActivity  extends Pref implements AdapterView.OnItemClickListener {

    Common cm = new Common();

    /**
     * Screen mode taken from the intent extra; it also serves as the request code for the editor
     * launched from the list.
     */
    Integer Form_FLG ;
    /**
     * Kind of cross-section; it selects the DAO, table, editor class and label used throughout.
     */
    Integer Danmen_FLG;

    /**
     * Row maps holding "id", "name" and "display"; the adapter, the delete handler and onItemClick
     * all read these same maps.
     */
    ArrayList<HashMap<String,String>> listItem = null;
    ListView listView = null;

    int menuFLG = 0;
    private int genbaId;


    /**
     * 初期表示時の処理
     *
     */
    public void onCreate( Bundle savedInstanceState ) {

        // The title is set before super.onCreate, only when the stored TrialFLG is 0.
        if((Integer)get_pref("TrialFLG",0) == 0) {
            setTitle(R.string.app_name_otamesi);
        }
        super.onCreate( savedInstanceState );

        getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView( R.layout.genba_delete );

        //セッション情報から、現場IDを取得
        genbaId = (Integer)get_pref("GenbaID", 0);

//モードの取得
        Intent intent = getIntent();

//確認：1
//編集：2
//削除：3
        Form_FLG = intent.getIntExtra("Form_FLG", 0);

//0:切土断面　1:盛土断面　2:ブロック基礎　3:擁壁基礎
        Danmen_FLG = intent.getIntExtra("Danmen_FLG", 0);

    //削除ボタン
    Button btnCancel = (Button) findViewById(R.id.delete_btn);
    Button submitBtn = (Button) findViewById(R.id.delete_select);
    Button circleBtn = (Button) findViewById(R.id.delete_clear);

    TextView tv = (TextView) findViewById( R.id.text2 );

    // The submit button ends up hidden in every branch below, so it never shows on this screen.
    submitBtn.setVisibility(View.INVISIBLE);
    submitBtn.setVisibility(View.VISIBLE);

    String modeStr = "";

    // The label joins the kind with the mode, e.g. Danmen_FLG 1 and Form_FLG 2 give "盛土断面編集". An
    // unknown value in either flag simply leaves that part out.
    if (Danmen_FLG == 0) {
        modeStr = "切土断面";
    } else if (Danmen_FLG == 1) {
        modeStr = "盛土断面";
    } else if (Danmen_FLG == 2) {
        modeStr = "ブロック基礎";
    } else if (Danmen_FLG == 3) {
        modeStr = "擁壁基礎";
    }


    if(Form_FLG == 1)
    {
        modeStr = modeStr + "確認";
    }
    else if(Form_FLG == 2)
    {
        modeStr = modeStr + "編集";
    }
    else if(Form_FLG == 3)
    {
        modeStr = modeStr + "削除";
    }

    tv.setText(modeStr);

    // Only the delete button (btnCancel) can stay visible, and only in mode 3. It is hidden again
    // further down if the list turns out empty.
    circleBtn.setVisibility(View.INVISIBLE);
    if (Form_FLG != 3) {
        btnCancel.setVisibility(View.INVISIBLE);
        submitBtn.setVisibility(View.INVISIBLE);
    } else {
        submitBtn.setVisibility(View.INVISIBLE);
    }
    listView = (ListView) findViewById(R.id.delete_list);
    // Multiple choice gives each row a checkbox, and getCheckItemIds later reads the checked rows.
    // Focusable children are turned off so that row taps reach the list.
    if (Form_FLG == 3) {
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    listItem = new ArrayList<HashMap<String,String>>();

    // Loads listItem and sets the adapter; the empty check below relies on this having run first.
    readDataBase();

    if (Form_FLG == 3) {
        btnCancel.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                // The ids are used as indexes into listItem, so they must line up with the
                // positions of the rows loaded by readDataBase.
                final long[] ids = listView.getCheckItemIds();
                if (ids.length > 0) {
                    new AlertDialog.Builder (DanmenActivity.this)
                    .setTitle("確認")
                    .setMessage("削除しますか？")
                    .setPositiveButton("はい",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // A single connection and transaction cover every selected row, so a
                            // failure in any delete rolls back all of them.
                            clsSQLite data = new clsSQLite(DanmenActivity.this, "SOKURYOU.db", 1);
                            try
                            {
                                data.DBOpen();
                                data.beginTransaction();
                                for (long check_id : ids) {
                                    HashMap<String,String> m = listItem.get((int) check_id);
                                    int genba_id = genbaId;
                                    // Each entry removes the main row and then its sub rows for
                                    // the same site and section ID, using the DAO pair for the
                                    // current kind.
                                    int danmen_id = Integer.valueOf(m.get("id"));

                                    if (Danmen_FLG == 0) {
                                        ChohariKiridoDao.delete(data, genba_id, danmen_id);
                                        ChohariKiridoSubDao.delete(data, genba_id, danmen_id);
                                    } else if (Danmen_FLG == 1) {
                                        ChohariMoridoDao.delete(data, genba_id, danmen_id);
                                        ChohariMoridoSubDao.delete(data, genba_id, danmen_id);
                                    } else if (Danmen_FLG == 2) {
                                        ChohariBlockDao.delete(data, genba_id, danmen_id);
                                        ChohariBlockSubDao.delete(data, genba_id, danmen_id);
                                    } else if (Danmen_FLG == 3) {
                                        HouhariYouhekiDao.delete(data, genba_id, danmen_id);
                                        HouhariYouhekiSubDao.delete(data, genba_id, danmen_id);
                                    }
                                }

                                //コミット
                                data.Commit();

                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();

                                // After the rollback the error text is shown, and the return skips
                                // the success dialog. The finally block still closes the database.
                                data.Rollback();

                                AlertDialog.Builder ad = new AlertDialog.Builder(DanmenActivity.this);
                                ad.setTitle("エラー");
                                ad.setMessage(e.toString());
                                ad.setPositiveButton("OK", null);
                                ad.create();
                                ad.show();
                                return;
                            }
                            finally
                            {
                                if (data != null) {
                                    data.DBclose();
                                }
                            }

                            AlertDialog.Builder ad = new AlertDialog.Builder( DanmenActivity.this );
                            ad.setTitle("確認");
                            ad.setMessage("削除しました");
                            ad.setPositiveButton( "OK",
                                    new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Leaving the screen after a successful delete means the list
                                    // is never shown with stale rows.
                                    finish();
                                }
                            });
                            ad.create();
                            ad.show();

                        }
                    })
                    .setNegativeButton("いいえ", null)
                    .create()
                    .show();

                } else {
                    // Pressing delete with nothing checked only shows a prompt; no database work
                    // is done.
                    AlertDialog.Builder ad = new AlertDialog.Builder( DanmenActivity.this );
                    ad.setTitle("エラー");
                    ad.setMessage("削除する断面を選んでください");
                    ad.setPositiveButton( "OK", null);
                    ad.create();
                    ad.show();
                }

            }
        });
    } else {
        btnCancel.setVisibility(View.INVISIBLE);
    }


    // If no section of this kind exists, a dialog that cannot be cancelled closes the screen. The
    // click listener is only attached when at least one row is present.
    if(listItem.isEmpty())
    {
        btnCancel.setVisibility(View.INVISIBLE);

        new AlertDialog.Builder(DanmenActivity.this)
        .setCancelable(false)
        .setTitle("エラー")
        .setMessage("断面が登録されていません")
        .setPositiveButton("OK",
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                finish();
            }
        })
        .create().show();
    } else {
    listView.setOnItemClickListener( this );
    }
    }

    /**
     * 一覧項目をクリック
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // Row taps do nothing in delete mode, where a tap only toggles the checkbox.
        if (Form_FLG != 3) {
        AlertDialog.Builder ad = new AlertDialog.Builder( DanmenActivity.this );
            try
            {
                // The row map is the one built in readDataBase; its "id" holds the section ID as a
                // string.
                final HashMap<String,String> m = (HashMap<String,String>)parent.getItemAtPosition( position );
                int genba_id = genbaId;
                int danmen_id = Integer.valueOf(m.get("id"));

                String name = "";
                SQLiteDatabase db;
                SQLite IDHelper = new SQLite(getApplicationContext(), "SOKURYOU.db", 1);

                try
                {
                    // If the database cannot be opened, the helper is closed and the error is
                    // shown before returning, so no editor is started.
                    db = IDHelper.getWritableDatabase();
                }
                catch (SQLiteException ex)
                {
                    IDHelper.close();

                    ad.setTitle("エラー");
                    ad.setMessage(ex.toString());
                    ad.setPositiveButton("OK", null);
                    ad.create();
                    ad.show();
                    return;
                }

                String selectDanmenData = "";
                // The query matches the site and the kind-specific ID column. For example, site 5,
                // section 3 and kind 0 give "SELECT * FROM d_chohari_kirido WHERE genba_id = 5 AND
                // kirido_id = 3".
                if (Danmen_FLG == 0) {
                    selectDanmenData = "SELECT * FROM d_chohari_kirido WHERE genba_id = " + genba_id + " AND kirido_id = " + danmen_id;
                    name = "切土断面";
                } else if (Danmen_FLG == 1){
                    selectDanmenData = "SELECT * FROM d_chohari_morido WHERE genba_id = " + genba_id + " AND morido_id = " + danmen_id;
                    name = "盛土断面";
                } else if (Danmen_FLG == 2){
                    selectDanmenData = "SELECT * FROM d_chohari_block WHERE genba_id = " + genba_id + " AND block_id = " + danmen_id;
                    name = "ブロック基礎";
                } else if (Danmen_FLG == 3){
                    selectDanmenData = "SELECT * FROM d_houhari_youheki WHERE genba_id = " + genba_id + " AND youheki_id = " + danmen_id;
                    name = "擁壁基礎";
                }

                int cnt = 0;

                Cursor c = db.rawQuery(selectDanmenData, new String[]{});

                // Counts the matching rows by walking the cursor. Only whether the count reaches
                // one matters for the check that follows.
                for (boolean isEof = c.moveToFirst(); isEof; isEof = c.moveToNext()) {
                    cnt++;
                }
                // Cursor, database and helper are all closed before the editor is started, so this
                // activity keeps no connection open while the editor runs.
                c.close();
                db.close();
                IDHelper.close();

                // Guards against a section that is listed but has no main row; the user sees which
                // kind is missing instead of an editor opening with nothing.
                if (cnt < 1) {
                    ad.setTitle("エラー");
                    ad.setMessage(name + "が登録されていません");
                    ad.setPositiveButton("OK", null);
                    ad.create();
                    ad.show();
                    return;
                }

                // 断面種別に応じたアクティビティを呼び出す
                Intent intent = null;

                // Each kind maps to its own editor class; the last branch only handles flag values
                // outside 0 to 3.
                if (Danmen_FLG == 0) {
                    intent = new Intent(this, Kirido.class);
                } else if (Danmen_FLG == 1) {
                    intent = new Intent(this, Morido.class);
                } else if (Danmen_FLG == 2) {
                    intent = new Intent(this, Block.class);
                } else if (Danmen_FLG == 3) {
                    intent = new Intent(this, Youheki.class);
                } else {
                    intent = new Intent(this, HabaGyakuSelect4Activity.class);
                }

                // The editor receives the mode together with the site and section IDs. Passing
                // Form_FLG as the request code lets onActivityResult tell an edit apart from a
                // view.
                intent.putExtra("Form_FLG", Form_FLG);

                intent.putExtra("genba_id", genba_id);
                intent.putExtra("danmen_id", danmen_id);
                startActivityForResult(intent, Form_FLG);
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
                ad.setTitle( "エラー" );
                ad.setMessage( ex.toString() );
                ad.setPositiveButton( "OK", null );
                ad.create();
                ad.show();
            }
        }
    }

    /**
     * オプションメニュー作成
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu_) {
        // Returning true lets the menu built by the base class be shown.
        super.onCreateOptionsMenu(menu_);
        return true;
    }

    /**
     * オプションメニューの項目をタップ
     */
    @Override
    public boolean onMenuItemSelected( int featureId, final MenuItem item ) {
        // ヘルプ画面へ遷移
        Intent intent = new Intent( this, HelpActivity.class );
        // Every menu item leads to the help screen; neither the item nor featureId is checked.
        startActivity( intent );
        return true;
    }

    /**
     * 各アクティビティの終了後に呼び出される
     */
    protected void onActivityResult( int requestCode,int resultCode,Intent data ) {
        switch( requestCode ) {
            // Request code 2 comes only from edit mode, so the list is re-read to show any changed
            // names. Other codes go to the base class.
            case 2:
            readDataBase();
            break;
        default:
            super.onActivityResult( requestCode, resultCode, data );
            break;
        }
    }


    /**
     * データベースからデータを読み込み、リストへセット
     */
    private void readDataBase() {
        // Clearing first keeps a reload after an edit from adding duplicates to the same list
        // object the adapter uses.
        listItem.clear();
        clsSQLite data = new clsSQLite(DanmenActivity.this, "SOKURYOU.db", 1);
        try
        {
            data.DBOpen();

            // For each kind, the matching DAO reads every row for the site, and each row becomes a
            // map keyed by the kind's own ID getter. "name" and "display" both carry the section
            // name.
            if (Danmen_FLG == 0) {
                ArrayList<ChohariKiridoData> arrK = new ArrayList<ChohariKiridoData>();
                ChohariKiridoDao.read(data, arrK, genbaId);
                for (ChohariKiridoData k : arrK) {
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put("id"     	, String.valueOf(k.getKirido_id()));
                    map.put("name"  	, k.getDanmen_name());
                    map.put("display"	, k.getDanmen_name());
                    listItem.add(map);
                }
            } else if (Danmen_FLG == 1) {
                ArrayList<ChohariMoridoData> arrM = new ArrayList<ChohariMoridoData>();
                ChohariMoridoDao.read(data, arrM, genbaId);
                for (ChohariMoridoData k : arrM) {
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put("id"     	, String.valueOf(k.getMorido_id()));
                    map.put("name"  	, k.getDanmen_name());
                    map.put("display"	, k.getDanmen_name());
                    listItem.add(map);
                }
            } else if (Danmen_FLG == 2) {
                ArrayList<ChohariBlockData> arrK = new ArrayList<ChohariBlockData>();
                ChohariBlockDao.read(data, arrK, genbaId);
                for (ChohariBlockData k : arrK) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", String.valueOf(k.getBlock_id()));
                    map.put("name", k.getDanmen_name());
                    map.put("display", k.getDanmen_name());
                    listItem.add(map);
                }
            } else if (Danmen_FLG == 3) {
                ArrayList<HouhariYouhekiData> arrY = new ArrayList<HouhariYouhekiData>();
                HouhariYouhekiDao.read(data, arrY, genbaId);
                for (HouhariYouhekiData k : arrY) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", String.valueOf(k.getYouheki_id()));
                    map.put("name", k.getDanmen_name());
                    map.put("display", k.getDanmen_name());
                    listItem.add(map);
                }
            }
            SimpleAdapter adapter = null;
            // The multiple-choice row layout adds the checkboxes that delete mode needs, and the
            // other modes use a plain text row. In both, only "display" is bound to text1.
            if (Form_FLG == 3) {
                adapter = new SimpleAdapter(
                        this, listItem, android.R.layout.simple_list_item_multiple_choice,  new String[] { "display" }, new int[] { android.R.id.text1 });
            } else {
                adapter = new SimpleAdapter(
                this, listItem, android.R.layout.simple_list_item_1,  new String[] { "display" }, new int[] { android.R.id.text1 });
            }
            // A new adapter is set on every load, so the list always reflects the current contents
            // of listItem.
            listView.setAdapter( adapter );
        }
        catch( Exception ex )
        {
            // Read errors are reported in a dialog and the list keeps whatever was added before
            // the failure. The finally block closes the connection on every path.
            ex.printStackTrace();

            AlertDialog.Builder ad = new AlertDialog.Builder( this );
            ad.setTitle( "エラー" );
            ad.setMessage( ex.toString() );
            ad.setPositiveButton( "OK", null );
            ad.create();
            ad.show();
        }
        finally
        {
            if (data!= null) data.DBclose();
        }
    }
}
