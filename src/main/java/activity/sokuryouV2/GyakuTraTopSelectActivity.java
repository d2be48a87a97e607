/*
 * Top menu for inverse traverse with two rows that open the registration screens directly, both
 * with Form_FLG 0. Position 0 starts GyakuTra1Activity with TraFLG 0, and position 1 starts
 * GyakuTra2Activity with TraFLG 2. Rows are filled by addItem into the list inherited from
 * CreateListActivity, and tapping the back text closes the screen.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;

public class GyakuTraTopSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    Common cm = new Common();

    Integer g_id = 0;

    int menuFLG = 0;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.kanmurimei);
        //トライアル版判断
        Integer TrialFLG = (Integer) get_pref("TrialFLG", 0);
        // Unlike the other menus, the trial title is chosen here after super.onCreate and
        // setContentView; a stored 0 selects the trial app name.
        if (TrialFLG == 0) {
            setTitle(R.string.app_name_otamesi);
        }

        g_id = (Integer) get_pref("GenbaID", 0);

        list = (ListView) findViewById(R.id.list);
        TextView txtView = (TextView) this.findViewById(R.id.text2);

        txtView.setText("トラバース逆計算");
        txtView.setBackgroundResource(R.drawable.wakusen5);

        setAdapters();

        addItem();

        TextView txtReturn = (TextView) this.findViewById(R.id.back);
        txtReturn.setOnClickListener(this);

        list.setOnItemClickListener(this);

    }

    // 独自関数：ここでリストアイテムを追加
    protected void addItem() {
        dataList.clear();


        // Row order fixes the positions handled in onItemClick; a new row needs a matching branch
        // there, since any other position does nothing.
        dataList.add(new Test2("既知点及び任意点選択"));
        dataList.add(new Test2("後方交会法"));


        Adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            // 1番目のアイテムがクリックされた時の処理

            final Intent Next_intent = new Intent(GyakuTraTopSelectActivity.this,
                    GyakuTra1Activity.class);
            Next_intent.putExtra("Form_FLG", 0);
            Next_intent.putExtra("TraFLG", 0);
            startActivity(Next_intent);

        } else if (position == 1) {
            // 2番目のアイテムがクリックされた時の処理
            final Intent Next_intent = new Intent(GyakuTraTopSelectActivity.this,
                    GyakuTra2Activity.class);
            Next_intent.putExtra("Form_FLG", 0);
            // 後方交会法 is marked with TraFLG 2, not 1, matching the branches that
            // GyakuTraListActivity handles.
            Next_intent.putExtra("TraFLG", 2);
            startActivity(Next_intent);

        }
    }

    // メニューボタンのイベント
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;

    }

    /**
     * Every menu item, whatever its id, opens HelpActivity.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent newAct = new Intent(this, HelpActivity.class);
        startActivity(newAct);

        return true;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
