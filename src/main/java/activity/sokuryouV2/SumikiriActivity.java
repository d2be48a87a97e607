/*
 * Shows the corner-cut menu with four rows: new, view, change and delete. The tapped row opens the
 * entry screen or the list screen. Row order in addItem must match the cases in onItemClick, and
 * the back label closes this screen.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class SumikiriActivity extends CreateListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@Override
	public void onCreate(Bundle b) {
		if((Integer) get_pref("TrialFLG",0)==0){
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(b);
		setContentView(R.layout.kanmurimei);
		list = (ListView) findViewById(R.id.list);
		TextView back = (TextView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.text2);
		title.setText("隅切計算");
		title.setBackgroundResource(R.drawable.wakusen5);
		
		setAdapters();
		addItem();

		list.setOnItemClickListener(this);
		back.setOnClickListener(this);

	}

	protected void addItem() {
		dataList.clear();

		dataList.add(new Test2("新規"));
		dataList.add(new Test2("確認"));
		dataList.add(new Test2("変更"));
		dataList.add(new Test2("削除"));

		Adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent;

		// Position 0 opens the entry screen with Form_FLG 0. Positions 1 to 3 open the list screen
		// with Form_FLG equal to the position, and only the view row also sends FLG 1.
		switch (position) {
		case 0:

			intent = new Intent(this, SumisinkiActivity.class);
			intent.putExtra("Form_FLG", 0);
			startActivity(intent);
			
			break;
		case 1:
			intent = new Intent(this, SumilistActivity.class);
			intent.putExtra("FLG", 1);
			intent.putExtra("Form_FLG", 1);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, SumilistActivity.class);
			intent.putExtra("Form_FLG", 2);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(this, SumilistActivity.class);
			intent.putExtra("Form_FLG", 3);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
