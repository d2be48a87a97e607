/*
 * Shows a four-row list of cross-section kinds (cut, fill, block foundation, retaining-wall
 * foundation) under a heading set by the Form_FLG extra, then opens a screen for the tapped kind.
 * onCreate reads Form_FLG before the list is built. onItemClick opens DanmenActivity for values
 * 1–3, or a screen for that kind otherwise, and passes on Form_FLG with the row index as
 * Danmen_FLG.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 断面登録の中の量測断面登録画面
 *
 * */
public class HabaGyakuSelect4Activity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Mode from the launcher: 1, 2 and 3 pick the confirm, edit and delete headings and route taps
	 * to DanmenActivity; any other value means new registration.
	 */
	private Integer Form_FLG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kanmurimei);

		Integer TrialFLG=(Integer)get_pref("TrialFLG",0);

		if(TrialFLG==0){
			setTitle(R.string.app_name_otamesi);
		}
		Intent intent = getIntent();
		// A missing extra gives 0, so the new-registration flow is used.
		Form_FLG=intent.getIntExtra("Form_FLG", 0);

		list = (ListView) findViewById(R.id.list);

		TextView txt = (TextView) findViewById(R.id.text2);
		if(Form_FLG==1){
			txt.setText("断面確認");
		}else if(Form_FLG==2){
			txt.setText("登録断面編集");
		}else if(Form_FLG==3){
			txt.setText("断面削除");
		}else{
			txt.setText("新規断面登録");
		}
		txt.setBackgroundResource(R.drawable.wakusen7);
		// addItem ends by notifying Adapter, so it runs after setAdapters.
		setAdapters();
		addItem();

		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);

		// ここでクリックイベントの仲間にいれる
		list.setOnItemClickListener(this);
	}

	protected void addItem() {
		// Clearing first keeps exactly four rows if addItem runs again.
		dataList.clear();

		// Row order matters: onItemClick maps positions 0–3 to these rows and sends the same index
		// as Danmen_FLG.
		dataList.add(new Test2("切土断面"));
		dataList.add(new Test2("盛土断面"));
		dataList.add(new Test2("ブロック基礎"));
		dataList.add(new Test2("擁壁基礎"));

		Adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		 // For example, tapping row 1 with Form_FLG 2 opens DanmenActivity with Danmen_FLG 1,
		 // while Form_FLG 0 opens Morido instead; positions outside 0–3 do nothing.
		 if (position == 0) {
			 Intent intent;
			 if(Form_FLG==1||Form_FLG==2||Form_FLG==3){
				 intent = new Intent(HabaGyakuSelect4Activity.this, DanmenActivity.class);
			 }else{
				 intent = new Intent(HabaGyakuSelect4Activity.this, Kirido.class);
			 }
			 intent.putExtra("Form_FLG", Form_FLG);
			 intent.putExtra("Danmen_FLG", 0);
			 startActivity(intent);

		 }else if(position == 1 ){
			 Intent intent;
			 if(Form_FLG==1||Form_FLG==2||Form_FLG==3){
				 intent = new Intent(HabaGyakuSelect4Activity.this, DanmenActivity.class);
			 }else{
				 intent = new Intent(HabaGyakuSelect4Activity.this, Morido.class);
			 }
			 intent.putExtra("Form_FLG", Form_FLG);
			 intent.putExtra("Danmen_FLG", 1);
			 startActivity(intent);

		 }else if(position == 2){
			 Intent intent;
			 if(Form_FLG==1||Form_FLG==2||Form_FLG==3){
				 intent = new Intent(HabaGyakuSelect4Activity.this, DanmenActivity.class);
			 }else{
				 intent = new Intent(HabaGyakuSelect4Activity.this, Block.class);
			 }
			 intent.putExtra("Form_FLG", Form_FLG);
			 intent.putExtra("Danmen_FLG", 2);
			 startActivity(intent);

		 }else if(position == 3){
			 Intent intent;
			 if(Form_FLG==1||Form_FLG==2||Form_FLG==3){
				 intent = new Intent(HabaGyakuSelect4Activity.this, DanmenActivity.class);
			 }else{
				 intent = new Intent(HabaGyakuSelect4Activity.this, Youheki.class);
			 }
			 intent.putExtra("Form_FLG", Form_FLG);
			 intent.putExtra("Danmen_FLG", 3);
			 startActivity(intent);
		 }
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Any menu item, whatever its id, opens help and reports the selection handled.
		Intent intent = new Intent(HabaGyakuSelect4Activity.this, HelpActivity.class);
		startActivity(intent);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Registered only on the back label, so this closes the screen.
		finish();

	}

}
