/*
 * Shows the help layout, using the trial title when the TrialFLG preference is 0, and closes
 * itself when the help text is tapped.
 */
package activity.sokuryouV2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import common.Pref;

/*
 ********************************************************************************
 *　クラス名     ：HelpActivity
 *　クラス説明   ：ヘルプ画面（オプションメニューの「ヘルプ」から開く）
 *******************************************************************************
*/

public class HelpActivity extends Pref implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトルの設定
		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		//　タップで前の画面に戻る
		TextView help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(this);
	}

	/**
	 * Only the help text registers this listener, so a tap there ends the activity.
	 */
	public void onClick(View v) {
		finish();
	}
}
