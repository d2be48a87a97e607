/*
 * Shows the top-level area calculation menu with two entries: a triangle side-length calculation
 * and a coordinate calculation. Tapping an entry starts the matching screen. The list widget, data
 * list and adapter come from the inherited list setup. onCreate binds the layout, fills the
 * entries and makes the back label close the screen.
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

/**
 * 面積計算
 */
public class MensekiSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	int menuFLG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if((Integer)get_pref("TrialFLG",0)==0){
			setTitle(R.string.app_name_otamesi);
		}

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kanmurimei);

        list = (ListView)findViewById(R.id.list);

        TextView TV = (TextView) findViewById(R.id.text2);
	        TV.setText("面積計算");
	        TV.setBackgroundResource(R.drawable.wakusen5);


        setAdapters();
        addItem();

        TextView back = (TextView) findViewById(R.id.back);
	 		back.setOnClickListener(this);

        list.setOnItemClickListener(this);
	}


	/**
	 * Rebuilds the entries from scratch. Their order must match the positions tested in
	 * onItemClick.
	 */
	protected void addItem(){
		dataList.clear();
		dataList.add(new Test2("ヘロン面積計算"));
	    dataList.add(new Test2("座標面積計算"));
		Adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens MensekiHeronActivity with TraFLG 0, and position 1 opens the coordinate
		// submenu with TraFLG 2. Any other position does nothing.
		if(position == 0){
			Intent intent;
			intent = new Intent(MensekiSelectActivity.this, MensekiHeronActivity.class);
			intent.putExtra("TraFLG",0);
			startActivity(intent);
		}else if(position == 1){
			Intent intent;
			intent = new Intent(MensekiSelectActivity.this, MensekiSelect2Activity.class);
			intent.putExtra("TraFLG",2);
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
    	Intent intent;
		intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
    return true;
    }

	@Override
	public void onClick(View v) {
		// Only the back label is registered with this listener, so a click simply closes the
		// screen.
		finish();

	}
}
