/*
 * Shows a four-entry menu for the parallel-move point calculation and opens the matching screen.
 * Position 0 starts HeikouIdouNew with Form_FLG 0, and positions 1 to 3 open HeikouIdouActivity
 * with Form_FLG 1, 2 or 3. onCreate binds the list through the inherited setAdapters before
 * addItem fills dataList, and tapping the back text view finishes the activity.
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

public class HeikouIdouSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	Common cm = new Common();
	Integer g_id = 0;

	int menuFLG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kanmurimei);
		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}
		g_id = (Integer) get_pref("GenbaID", 0);

		list = (ListView) findViewById(R.id.list);
		TextView textView2 = (TextView) this.findViewById(R.id.text2);
		textView2.setText("平行移動点計算");
		textView2.setBackgroundResource(R.drawable.wakusen5);

		// Runs before addItem, which calls notifyDataSetChanged on the inherited Adapter.
		setAdapters();

		this.addItem();

		TextView text = (TextView) findViewById(R.id.back);
		text.setOnClickListener(this);

		list.setOnItemClickListener(this);

	}

	protected void addItem() {

		// Clearing first keeps the entries from repeating if addItem runs again; their order must
		// match the positions checked in onItemClick.
		dataList.clear();

		dataList.add(new Test2("新規"));
		dataList.add(new Test2("確認"));
		dataList.add(new Test2("編集"));
		dataList.add(new Test2("削除"));

		Adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions map to modes: 0 new, 1 view, 2 edit, 3 delete, matching the entries added in
		// addItem; any other position does nothing.
		if (arg2 == 0) {
			Intent intent = new Intent(HeikouIdouSelectActivity.this, HeikouIdouNew.class);
			intent.putExtra("Form_FLG", 0);
			startActivity(intent);
		} else if (arg2 == 1) {
			Intent intent = new Intent(HeikouIdouSelectActivity.this, HeikouIdouActivity.class);
			intent.putExtra("Form_FLG", 1);
			startActivity(intent);
		} else if (arg2 == 2) {
			Intent intent = new Intent(HeikouIdouSelectActivity.this, HeikouIdouActivity.class);
			intent.putExtra("Form_FLG", 2);
			startActivity(intent);
		} else if (arg2 == 3) {
			Intent intent = new Intent(HeikouIdouSelectActivity.this, HeikouIdouActivity.class);
			intent.putExtra("Form_FLG", 3);
			startActivity(intent);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/* オプションメニューの各項目が押された時の処理 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Every options-menu item opens HelpActivity.
		Intent intent = new Intent(HeikouIdouSelectActivity.this, HelpActivity.class);
		startActivity(intent);
		return true;
	}

	@Override
	public void onClick(View v) {
		finish();

	}

}
