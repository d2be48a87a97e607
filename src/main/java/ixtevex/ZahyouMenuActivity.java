/*
 * Shows the four-entry coordinate menu and starts the screen for the chosen entry. Each entry
 * first stores a mode number in the SaveZahyouFlg preference, which the list screens read later: 0
 * for listing, 3 for adding, 1 for editing and 2 for deleting, per the entry labels. The list,
 * dataList and Adapter come from CreateListActivity; onCreate calls setAdapters before addItem,
 * which fills dataList and notifies Adapter. The back text view closes the screen, and any options
 * menu item opens help.
 */
package ixtevex;

import activity.sokuryouV2.CreateListActivity;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.R;
import activity.sokuryouV2.Test2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class ZahyouMenuActivity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}

		setContentView(R.layout.kanmurimei);
		list = (ListView) findViewById(R.id.list);
		TextView tvtitle = (TextView) findViewById(R.id.text2);
		tvtitle.setText("座標管理");
		tvtitle.setBackgroundResource(R.drawable.wakusen4);
		setAdapters();
		addItem();

		TextView btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	protected void addItem() {
		dataList.clear();
		dataList.add(new Test2("座標一覧"));
		dataList.add(new Test2("座標追加"));
		dataList.add(new Test2("座標編集"));
		dataList.add(new Test2("座標削除"));
		Adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order used in addItem; the add entry goes straight to the input
		// screen, the others go through ZahyouIchiran1Activity.
		if (position == 0) {
			set_pref("SaveZahyouFlg", 0);

			startActivity(new Intent(ZahyouMenuActivity.this,
					ZahyouIchiran1Activity.class));
		} else if (position == 1) {
			set_pref("SaveZahyouFlg", 3);

			startActivity(new Intent(ZahyouMenuActivity.this,
					ZahyouInputActivity.class));
		} else if (position == 2) {
			set_pref("SaveZahyouFlg", 1);
			startActivity(new Intent(ZahyouMenuActivity.this,
					ZahyouIchiran1Activity.class));
		} else if (position == 3) {
			set_pref("SaveZahyouFlg", 2);
			startActivity(new Intent(ZahyouMenuActivity.this,
					ZahyouIchiran1Activity.class));
		}
	}

	// メニュー作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	// メニュー表示
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

			// アクティビティクラスのインスタンスを作成
			Intent intent = new Intent(this, HelpActivity.class);
			// アクティビティを実行
			startActivity(intent);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the back text view registers this listener, so a tap on it closes the menu.
		finish();
	}

}
