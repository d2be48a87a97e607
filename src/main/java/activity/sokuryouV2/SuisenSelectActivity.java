/*
 * Shows the menu of perpendicular calculations, for a straight line, a circle, a simple curve and
 * a clothoid curve, and opens the matching input screen for the tapped row. The rows added in
 * addItem must stay in the same order as the position checks in onItemClick. Any options-menu item
 * opens the help screen, and the back label closes this screen.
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

public class SuisenSelectActivity extends CreateListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	int menuFLG = 0;
	@Override
	public void onCreate(Bundle b) {
		if((Integer) get_pref("TrialFLG",0)==0){
			setTitle(R.string.app_name_otamesi);
		}
		
		super.onCreate(b);
		setContentView(R.layout.kanmurimei);
		list = (ListView) findViewById(R.id.list);
		TextView tv = (TextView) findViewById(R.id.text2);

		tv.setText("垂線計算");
		tv.setBackgroundResource(R.drawable.wakusen5);

		setAdapters();
		// addItem must run after setAdapters, since it clears and refills dataList and then
		// notifies Adapter.
		addItem();

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		list.setOnItemClickListener(this);

	}

	protected void addItem() {

		dataList.clear();

		dataList.add(new Test2("直線"));
		dataList.add(new Test2("円"));
		dataList.add(new Test2("単曲線"));
		dataList.add(new Test2("クロソイド曲線"));

		Adapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		if (position == 0) {
			Intent intent = new Intent(this, Suisen1Activity.class);
			// The straight line screen gets a TraFLG of 0, and the other three get 2.
			intent.putExtra("TraFLG", 0);
			startActivity(intent);
		} else if (position == 1) {

			Intent intent = new Intent(this, Suisen2Activity.class);
			intent.putExtra("TraFLG", 2);
			startActivity(intent);
		} else if (position == 2) {

			Intent intent = new Intent(this, Suisen3Activity.class);
			intent.putExtra("TraFLG", 2);
			startActivity(intent);
		}else if (position == 3) {

			Intent intent = new Intent(this, Suisen4Activity.class);
			intent.putExtra("TraFLG", 2);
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
		// No item is checked, so every menu selection leads to help.
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
		return true;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
