/*
 * Menu screen for one traverse kind that offers register, confirm, edit and delete in that order.
 * Register opens that kind's calculation screen directly with Form_FLG 0, and the other three open
 * TraverseListActivity with Form_FLG 1, 2 or 3, matching the row position.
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

public class TraverseSelectActivity extends CreateListActivity  implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {

	/**
	 * The traverse kind is forwarded to every screen launched from here; it holds 0 until onCreate
	 * reads the Intent.
	 */
	Integer TraFLG=0;
	int g_id;
	int program_mode = 0;
	int menuFLG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if ( ((Integer)this.get_pref("TrialFLG", 0)).intValue() == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kanmurimei);
	    list = (ListView) findViewById(R.id.list);
	    //タイトル表示
	    TextView title = (TextView) findViewById(R.id.text2);
	    title.setText("トラバース計算");

	    title.setBackgroundResource(R.drawable.wakusen6);

	    setAdapters();
	    addItem();

	    //戻るボタン
	    TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
	    list.setOnItemClickListener(this);

	    //引数を取得
	    Intent param = getIntent();
	    // This value is read after the listeners are attached, but taps are delivered only after
	    // onCreate has finished, so the handlers see the Intent value.
	    TraFLG = param.getIntExtra("TraFLG", 0);

	    //プログラムモード
	    g_id = (Integer)this.get_pref("GenbaID", 0);
		// The site id from preference GenbaID is passed to get_program_mode, and the result is
		// stored in program_mode.
		this.program_mode = get_program_mode(g_id);

	}

	protected  void addItem() {
		// The row order defines positions 0–3, which onItemClick maps to register, confirm, edit
		// and delete; clearing first keeps repeated calls from adding duplicate rows.
		this.dataList.clear();

		this.dataList.add(new Test2("登録"));
		this.dataList.add(new Test2("確認"));
		this.dataList.add(new Test2("編集"));
		this.dataList.add(new Test2("削除"));


		Adapter.notifyDataSetChanged();// データが変更されたからアダプタに教えてあげる

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		//表示内容によって処理を変える
		if (position == 0 ) {
			// トラバースモードで画面起動(登録)
			Intent intent = null;

			//開放
			if (TraFLG == 0) {
				intent = new Intent(this, KaiTraActivity.class);
			//閉合
			} else if (TraFLG == 1) {
				intent = new Intent(this, HeiTraActivity.class);
			//結合
			} else if (TraFLG == 2) {
				intent = new Intent(this, KetsuTraActivity.class);
			//放射
			} else if (TraFLG == 3) {
				// Kind 3 opens KaiTraActivity just like kind 0, and the TraFLG extra tells the two
				// apart.
				intent = new Intent(this, KaiTraActivity.class);
			}

			intent.putExtra("TraFLG", TraFLG);
			// Form_FLG 0 marks a new registration; the screen is started without expecting a
			// result.
			intent.putExtra("Form_FLG", 0);
			this.startActivity(intent);

		} else if (position == 1) {
			// トラバースモードで画面起動(確認)
			Intent intent = new Intent(this, TraverseListActivity.class);

		    intent.putExtra("TraFLG", TraFLG);
			intent.putExtra("Form_FLG", 1);
		    this.startActivity(intent);

		} else if (position == 2) {
			// トラバースモードで画面起動(編集)
		    Intent intent = new Intent(this, TraverseListActivity.class);

		    intent.putExtra("TraFLG", TraFLG);
			intent.putExtra("Form_FLG", 2);
		    this.startActivity(intent);

		} else if (position == 3) {
			// トラバースモードで画面起動(削除)
	        Intent intent = new Intent(this, TraverseListActivity.class);

	        intent.putExtra("TraFLG", TraFLG);
			intent.putExtra("Form_FLG", 3);
	        this.startActivity(intent);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 *オプションメニュー時処理。
	 *
	 *@param featureId int
	 *@param item MenuItem
	 *@return boolean
	 **/
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// ヘルプ画面を起動する
		startActivity(new Intent(this, HelpActivity.class));
		return true;
	}

	@Override
	public void onClick(View v) {
            // The only view registered with this listener is the back view, so any click closes
            // the screen.
            finish();
	}
}
