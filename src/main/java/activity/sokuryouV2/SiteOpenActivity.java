/*
 * Always uses the trial title, shows the site_open layout, and opens clsConst.SHOP_URL with an
 * ACTION_VIEW intent when its single button is pressed.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import common.Pref;
import common.clsConst;

/*
 ********************************************************************************
 *　クラス名     ：SiteOpenActivity
 *　クラス説明   ：体験版の利用回数が上限に達したことを知らせ、購入ページを開く画面
 *******************************************************************************
*/

public class SiteOpenActivity extends Pref implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトルの設定
		this.setTitle(R.string.app_name_otamesi);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.site_open);

		Button btnsite_open = (Button) findViewById(R.id.btnsite_open);
		btnsite_open.setOnClickListener(this);
	}

	//　購入ページを開く
	public void onClick(View v) {
		// finish is not called, so this screen stays underneath and is shown again when the user
		// comes back.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clsConst.SHOP_URL));
		startActivity(intent);
	}
}
