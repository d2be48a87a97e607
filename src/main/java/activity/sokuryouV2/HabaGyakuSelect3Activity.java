/*
 * Shows a fixed four-entry menu for registering calculated sections. Tapping an entry opens
 * HabaGyakuSelect4Activity with Form_FLG equal to the tapped position (0 to 3), the back text
 * closes the screen, and any options-menu item opens HelpActivity.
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

public class HabaGyakuSelect3Activity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    Common cm = new Common();
    Integer g_id = 0;
    int menuFLG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kanmurimei);

        // The trial title is set when the "TrialFLG" preference is 0, which is also its default.
        Integer onlyTrial = (Integer) this.get_pref("TrialFLG", 0);
        if (onlyTrial == 0) {
            setTitle(R.string.app_name_otamesi);
        }

        this.g_id = (Integer) this.get_pref("GenbaID", 0);
        list = (ListView) findViewById(R.id.list);

        TextView text = (TextView) findViewById(R.id.text2);
        text.setText("丁張計算断面登録");

        text.setBackgroundResource(R.drawable.wakusen6);

        setAdapters();

        this.addItem();

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        list.setOnItemClickListener(this);
    }

    /**
     * Clears the list first so repeated calls don't duplicate entries; the order of the four
     * entries fixes the positions onItemClick maps to Form_FLG values.
     */
    protected void addItem() {
        dataList.clear();

        dataList.add(new Test2("新規登録"));

        dataList.add(new Test2("断面確認"));

        dataList.add(new Test2("登録断面編集"));

        dataList.add(new Test2("断面削除"));

        Adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Each position from 0 to 3 is sent unchanged as Form_FLG, so reordering addItem changes
        // which mode each entry opens.
        if (position == 0) {
            Intent intent = new Intent( this, HabaGyakuSelect4Activity.class );
            intent.putExtra("Form_FLG", 0);
            startActivity(intent);
        } else if (position == 1) {
            Intent intent = new Intent( this, HabaGyakuSelect4Activity.class );
            intent.putExtra("Form_FLG", 1);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent( this, HabaGyakuSelect4Activity.class );
            intent.putExtra("Form_FLG", 2);
            startActivity(intent);
        } else if (position == 3) {
            Intent intent = new Intent( this, HabaGyakuSelect4Activity.class );
            intent.putExtra("Form_FLG", 3);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Every menu item, whatever its id, opens the help screen.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        startActivity( new Intent( this, HelpActivity.class ) );
        return true;
    }

    /**
     * Only the back text is registered with this listener, so a click here always closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
