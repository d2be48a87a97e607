/*
 * Shows a fixed four-entry menu for cross-section survey data of the current site, whose id comes
 * from preferences. Choosing "追加" opens OudanActivity directly. Each other entry opens SOKURYOU.db
 * and loads the site's station list through OudanResultDao. If that list is empty it shows an
 * error; otherwise it hands the list to OudanSelect2Activity, with DELFLG=1 for delete, no flag
 * for view, and sima_flg=1 plus the additional-distance list and site id for output. The
 * connection is closed in a finally block on every path that opens it.
 */
package activity.sokuryouV2;

import activity.android.dao.OudanResultDao;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.clsSQLite;

import java.util.ArrayList;

/**
 * 横断測量選択画面
 */
public class OudanSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    Common cm = new Common();

    //　現場IDを格納
    Integer g_id = 0;
    // メニュー種類
    int menuFLG = 0;

    //--------------------------------------------------------
    // オーバーライドメソッド
    //--------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // プリファレンスから値を取得
        // お試しの場合は、お試し版のタイトルとする。
        if ((Integer) get_pref("TrialFLG", 0) == 0) {
            this.setTitle(R.string.app_name_otamesi);
        }
        // 現場ID
        g_id = (Integer) get_pref("GenbaID", 0);

        this.setContentView(R.layout.kanmurimei);

        // The inherited list field is assigned here, before setAdapters() and addItem() run.
        list = (ListView) this.findViewById(R.id.list);

        //項目名
        TextView title = (TextView) this.findViewById(R.id.text2);
        title.setText("横断測量");
        title.setBackgroundResource(R.drawable.wakusen5);

        //リストビュー、選択キーなどを設定
        setAdapters();

        // リストビューに項目を追加する
        addItem();

        // The back view closes the screen through onClick.
        TextView btn = (TextView) this.findViewById(R.id.back);
        btn.setOnClickListener(this);


        list.setOnItemClickListener(this);
    }

    //---------------------------------------------------------
    // カスタムメゾット
    //---------------------------------------------------------

    /**
     * リストビューに項目を追加する
     */
    protected void addItem() {
        // Clearing first keeps repeated calls from duplicating entries; the add order fixes
        // positions 0 to 3 that onItemClick switches on.
        dataList.clear();
        dataList.add(new Test2("追加"));
        dataList.add(new Test2("削除"));
        dataList.add(new Test2("確認"));
        dataList.add(new Test2("出力(SIMAデータ出力)"));
        // The adapter must be told of the change or the new entries are not drawn.
        Adapter.notifyDataSetChanged();
    }

    /**
     * リスト項目のクリックイベント
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // This builder is only shown for the empty-station error; exceptions build their own
        // dialog.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        switch (position) {
            case 0:
                // 追加の場合、追加画面へ遷移
                Intent intent1 = new Intent(this, OudanActivity.class);
                startActivity(intent1);

                break;
            default:
                // 「削除」「確認」「出力」いずれかの場合、測点リストを取得
                // DBクラスを生成
                clsSQLite sdb = new clsSQLite(OudanSelectActivity.this, "SOKURYOU.db", 1);

                try {
                    // 測点リスト
                    ArrayList<String> sokuten_list = new ArrayList<String>();

                    sdb.DBOpen();
                    // Fills sokuten_list in place with the stations registered for g_id.
                    OudanResultDao.getSokutenList(sdb, sokuten_list, g_id);

                    // 測点が1件も登録されていない場合、
                    if (sokuten_list.isEmpty()) {
                        adb.setTitle("エラー");
                        adb.setMessage("測点が登録されていません");
                        adb.setPositiveButton("OK", null);
                        adb.create();
                        adb.show();
                        break;
                    }

                    // Delete and view open the same screen and differ only by DELFLG=1, which view
                    // omits.
                    if (position == 1) {
                        // 削除の場合
                        Intent intent2 = new Intent(this, OudanSelect2Activity.class);
                        intent2.putExtra("oudan_list", sokuten_list);
                        intent2.putExtra("DELFLG", 1);
                        startActivity(intent2);
                    } else if (position == 2) {
                        // 確認の場合
                        Intent intent2 = new Intent(this, OudanSelect2Activity.class);
                        intent2.putExtra("oudan_list", sokuten_list);
                        startActivity(intent2);

                    } else if (position == 3) {
                        // 横断測量追加距離
                        ArrayList<String> oudan_tuikakyori_list = new ArrayList<String>();
                        Intent intent2 = new Intent(this, OudanSelect2Activity.class);
                        OudanResultDao.getTuikakyoriList(sdb, oudan_tuikakyori_list, g_id);
                        intent2.putExtra("oudan_list", sokuten_list);
                        intent2.putExtra("oudan_tuikakyori_list", oudan_tuikakyori_list);
                        intent2.putExtra("genbaId", g_id);
                        intent2.putExtra("sima_flg", 1);
                        startActivity(intent2);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(OudanSelectActivity.this)
                            .setTitle("エラー")
                            .setMessage(e.getMessage())
                            .setPositiveButton("OK", null)
                            .create()
                            .show();
                    // Returning from inside the try still runs finally, so the connection is
                    // closed after the error dialog.
                    return;
                } finally {
                    if (sdb != null) {
                        //データベースを切断
                        sdb.DBclose();
                    }
                }
                break;
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every menu item, whatever its id, opens the help screen.
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any click here closes the screen.
        finish();
    }
}
