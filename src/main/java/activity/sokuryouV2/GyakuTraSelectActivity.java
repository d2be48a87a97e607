/*
 * Shows a four-row menu of register, confirm, edit and delete for the inverse-traverse record kind
 * given by the TraFLG extra. Row 0 opens the input screen directly: GyakuTra1Activity for TraFLG 0
 * and GyakuTra2Activity for any other value. Rows 1 to 3 open GyakuTraListActivity with Form_FLG
 * set to the row position, which matches that screen's 1 confirm, 2 edit and 3 delete codes. The
 * list, dataList and Adapter are inherited from CreateListActivity, and addItem refills them.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class GyakuTraSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Record kind passed on to every screen opened from here; it is read from the intent and used
     * only when a row is tapped.
     */
    Integer TraFLG = 0;

    int menuFLG = 0;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //トライアル版判断
        Integer TrialFLG = (Integer) get_pref("TrialFLG", 0);
        // The trial title is chosen before super.onCreate; a stored 0 selects the trial app name.
        if (TrialFLG == 0) {
            setTitle(R.string.app_name_otamesi);
        }

        super.onCreate(savedInstanceState);

        // ソフトウェアキーボードを非表示にする指定
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.setContentView(R.layout.kanmurimei);

        list = (ListView) findViewById(R.id.list);
        TextView txtView = (TextView) this.findViewById(R.id.text2);

        txtView.setText("トラバース逆計算");
        txtView.setBackgroundResource(R.drawable.wakusen6);

        setAdapters();

        addItem();

        TextView txtReturn = (TextView) this.findViewById(R.id.back);
        txtReturn.setOnClickListener(this);

        list.setOnItemClickListener(this);

        // 呼び出し元の値受け取り
        Intent intent = getIntent();
        // Read after the listeners are attached; TraFLG is only used inside onItemClick.
        TraFLG = intent.getIntExtra("TraFLG", 0);
    }

    // 独自関数：ここでリストアイテムを追加
    protected void addItem() {
        // Clearing first stops repeated calls from stacking rows, and the add order fixes the
        // positions that onItemClick maps to modes.
        dataList.clear();

        dataList.add(new Test2("登録"));
        dataList.add(new Test2("確認"));
        dataList.add(new Test2("編集"));
        dataList.add(new Test2("削除"));

        Adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        final Intent Next_intent;

        // Any TraFLG other than 0 is passed on unchanged and uses GyakuTra2Activity for
        // registration.
        if (TraFLG == 0) {
            if (position == 0) {
                Next_intent = new Intent(GyakuTraSelectActivity.this,
                        GyakuTra1Activity.class);
                Next_intent.putExtra("Form_FLG", 0);
                Next_intent.putExtra("TraFLG", 0);
                startActivity(Next_intent);
            } else {
                Next_intent = new Intent(GyakuTraSelectActivity.this,
                        GyakuTraListActivity.class);
                // Example: tapping 削除 at position 3 opens the list in delete mode.
                Next_intent.putExtra("Form_FLG", position);
                Next_intent.putExtra("TraFLG", 0);
                startActivity(Next_intent);
            }
        } else {
            if (position == 0) {
                Next_intent = new Intent(GyakuTraSelectActivity.this,
                        GyakuTra2Activity.class);
                Next_intent.putExtra("Form_FLG", 0);
                Next_intent.putExtra("TraFLG", TraFLG);
                startActivity(Next_intent);
            } else {
                Next_intent = new Intent(GyakuTraSelectActivity.this,
                        GyakuTraListActivity.class);
                Next_intent.putExtra("Form_FLG", position);
                Next_intent.putExtra("TraFLG", TraFLG);
                startActivity(Next_intent);
            }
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
