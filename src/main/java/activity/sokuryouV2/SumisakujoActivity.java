/*
 * Shows the fixed entries of the sumikiri string array as a multiple-choice list with back and
 * delete buttons, both handled by the one onClick and told apart by view id. Back finishes the
 * activity. Delete only shows a completion dialog; it reads no checked rows and touches no stored
 * data.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import common.Pref;

public class SumisakujoActivity
		extends Pref implements View.OnClickListener {
	/*********************************************************************
	 * onCreate()
	 * 隅切り計算削除画面を表示する
	 *********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A TrialFLG of 0 switches the title to the trial app name before super.onCreate runs.
		Integer trial_flg = (Integer) get_pref("TrialFLG",0);
		if (trial_flg == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kanmuri_delete);

		ListView list = (ListView)findViewById(R.id.list);	// リスト一覧

		// リスト一覧の内容を作成
		String[] s = getResources().getStringArray(R.array.sumikiri);	// 隅切り文字列

		// The rows come from resources, not a database, so the list never changes with stored
		// records.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice,
				s);

		Button back_Btn = (Button)findViewById(R.id.back);			// 戻るボタン
		Button delete_Btn = (Button)findViewById(R.id.delete);		// 削除ボタン

		// クリックイベントをリスナーに登録
		back_Btn.setOnClickListener(this);
		delete_Btn.setOnClickListener(this);

		list.setAdapter(adapter);
	}

	/*********************************************************************
	 * onClick()
	 * 戻るボタンで画面を閉じ、削除ボタンでダイアログを表示する
	 *********************************************************************/
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {	// 戻るボタン
			finish();
		} else if (id == R.id.delete) {		// 削除ボタン
				// 削除完了ダイアログを表示
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Title and message read together as one sentence; OK closes only the dialog, not
				// the screen.
				builder.setTitle("選択済の");
				builder.setMessage("隅切計算を削除しました");
				builder.setPositiveButton("OK", null);
				builder.create();
				builder.show();
				return;
		}
	}

}
