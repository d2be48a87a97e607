/*
 * Shows a fixed list of four intersection-calculation choices and opens a matching calculation
 * screen when a row is tapped. The rows are written into the inherited dataList and shown through
 * the inherited Adapter, and the row order set in addItem is the position order onItemClick relies
 * on. Any options-menu selection opens HelpActivity, and the back view closes the screen.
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

public class KoutenSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	int menuFLG = 0;

	@Override
	public void onCreate(Bundle savedInstance) {
		// タイトルの設定
		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstance);

		setContentView(R.layout.kanmurimei);

		list = (ListView) findViewById(R.id.list);

		TextView text2 = (TextView) findViewById(R.id.text2);
		text2.setText("交点計算");
		text2.setBackgroundResource(R.drawable.wakusen5);

		// Runs before addItem, which calls notifyDataSetChanged on the inherited Adapter.
		this.setAdapters();

		this.addItem();

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		list.setOnItemClickListener(this);
	}

	protected void addItem() {
		// Clearing first keeps repeated calls from duplicating the four rows.
		dataList.clear();
		dataList.add(new Test2("直線と直線"));
		dataList.add(new Test2("円と直線"));
		dataList.add(new Test2("円と円"));
		dataList.add(new Test2("単曲線と直線"));
		Adapter.notifyDataSetChanged();
	}

	/**
	 * Positions follow addItem's order: 0 opens Kouten1Activity with TraFLG 0, 1 to 3 open
	 * Kouten2, 3 and 4 with TraFLG 2, and any other position does nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (position == 0) {
			Intent otamesimenu = new Intent(this, Kouten1Activity.class);
			otamesimenu.putExtra("TraFLG", 0);
			startActivity(otamesimenu);
		} else if (position == 1) {
			Intent otamesimenu = new Intent(this, Kouten2Activity.class);
			otamesimenu.putExtra("TraFLG", 2);
			startActivity(otamesimenu);
		} else if (position == 2) {
			Intent otamesimenu = new Intent(this, Kouten3Activity.class);
			otamesimenu.putExtra("TraFLG", 2);
			startActivity(otamesimenu);
		} else if (position == 3) {
			Intent otamesimenu = new Intent(this, Kouten4Activity.class);
			otamesimenu.putExtra("TraFLG", 2);
			startActivity(otamesimenu);
		}
	}

	/* メニュー設定 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 親クラスのonCreateOptionsMenuを呼び出す
		super.onCreateOptionsMenu(menu);

		return true;
	}

	/* メニュー選択 */
	@Override
	public boolean onMenuItemSelected(int fTureID, MenuItem item) {
		// Intentオブジェクトの作成<HelpActivityの呼出を行うために使用>
		Intent intent = new Intent(this, HelpActivity.class);

		// 次画面の起動
		startActivity(intent);

		return (true);
	}

	/**
	 * Only the back view registers this listener, so any click here finishes the activity.
	 */
	public void onClick(View v) {
		finish();
	}
}
