/*
 * Lists traverse types for the current site and opens TraverseSelectActivity with the chosen type
 * as the "TraFLG" extra. onCreate reads preferences, derives the program mode, fills the list and
 * wires the clicks. The fourth row appears only when that mode is 0. The menu opens help, and the
 * back label closes the screen.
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

public class TraverseTopSelectActivity extends CreateListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	Common cm = new Common();

	Integer g_id = 0;
	int program_mode = 0;
	int menuFLG = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.kanmurimei);


		// The title changes only when TrialFLG is 0, which is also the default if the preference
		// is unset.
		if((Integer)get_pref("TrialFLG", 0) == 0){
			this.setTitle(R.string.app_name_otamesi);
		}

		g_id = (Integer) get_pref("GenbaID", 0);
		// program_mode must be set before addItem runs, because addItem reads it.
		program_mode = get_program_mode(g_id);


		list = (ListView) findViewById(R.id.list);
		TextView textView2 = (TextView) findViewById(R.id.text2);
		textView2.setText("トラバース計算");
		textView2.setBackgroundResource(R.drawable.wakusen5);
		setAdapters();
		addItem();
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	/* トラバース種別の一覧を作成 */
	protected void addItem() {
		// Clearing first keeps repeated calls from adding duplicate rows.
		dataList.clear();
		dataList.add(new Test2("開放トラバース"));
		dataList.add(new Test2("閉合トラバース"));
		dataList.add(new Test2("結合トラバース"));
		// If the mode is not 0, only three rows exist, so position 3 can never be clicked.
		if(program_mode == 0){
			dataList.add(new Test2("放射トラバース"));
		}
		Adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Each row sends its own position as TraFLG, so position 2 sends 2. Reordering rows in
		// addItem would change which type is sent.
		if (position == 0) {// 開放トラバース
			Intent intent = new Intent(this, TraverseSelectActivity.class);
			intent.putExtra("TraFLG", 0);
			startActivity(intent);
		} else if (position == 1) {// 閉合トラバース
			Intent intent = new Intent(this, TraverseSelectActivity.class);
			intent.putExtra("TraFLG", 1);
			startActivity(intent);
		} else if (position == 2) {// 結合トラバース
			Intent intent = new Intent(this, TraverseSelectActivity.class);
			intent.putExtra("TraFLG", 2);
			startActivity(intent);
		}else if (position == 3) {// 放射トラバース
			Intent intent = new Intent(this, TraverseSelectActivity.class);
			intent.putExtra("TraFLG", 3);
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
		// Every menu item opens help, whatever its ID.
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);

		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the back label registers this listener, so any click that reaches here closes the
		// screen.
		finish();
	}
}
