/*
 * Shows a fixed list of four route width-stake calculation types and opens the matching screen
 * when one is tapped. onCreate sets the header, calls setAdapters from the parent list screen,
 * fills dataList through addItem, then wires the back control and the item listener; the positions
 * tested in onItemClick must follow the order in which addItem adds the entries. Any options menu
 * selection opens HelpActivity.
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

public class HabakuiSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	int menuFLG = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {

		//試走モード
		if ((Integer)get_pref("TrialFLG", 0) == 0) {
			// A TrialFLG preference of 0 selects the trial-mode title.
			setTitle(R.string.app_name_otamesi);
		}

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kanmurimei);

        list = (ListView) findViewById(R.id.list);

		TextView head_text = ((TextView)findViewById(R.id.text2));
		head_text.setText("路線幅杭計算");
		head_text.setBackgroundResource(R.drawable.wakusen5);

		// Called before addItem, which notifies the inherited Adapter after refilling dataList.
		this.setAdapters();

        addItem();

  		//戻るボタン
        TextView tv_b = (TextView)findViewById(R.id.back);
        tv_b.setOnClickListener(this);

		list.setOnItemClickListener(this);
    }

    protected void addItem() {
        // Clearing first keeps the list at exactly these four entries however often it runs; their
        // order fixes positions 0 to 3 in onItemClick.
        dataList.clear();
        dataList.add(new Test2("直線幅杭"));
        dataList.add(new Test2("単曲幅杭"));
        dataList.add(new Test2("クロソイド曲線幅杭"));
        dataList.add(new Test2("登録路線幅杭"));
        Adapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 sends TraFLG 0, positions 1 and 2 send 2, and position 3 opens the
		// registered-route choice screen without a TraFLG extra; any other position does nothing.
		if(position == 0){
			Intent intent = new Intent(this, Habakui1Activity.class);
	    	intent.putExtra("TraFLG", 0);
	    	startActivity(intent);
		}else if(position == 1){
			Intent intent = new Intent(this, Habakui2Activity.class);
	    	intent.putExtra("TraFLG", 2);
	    	startActivity(intent);
		}else if(position == 2){
			Intent intent = new Intent(this, Habakui3Activity.class);
	    	intent.putExtra("TraFLG", 2);
	    	startActivity(intent);
		}else if(position == 3){
			Intent intent = new Intent(this, HabakuiSelectTourokuActivity.class);
			startActivity(intent);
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
		// Only the back control is registered with this listener, so any click here closes the
		// screen.
		finish();
	}

}
