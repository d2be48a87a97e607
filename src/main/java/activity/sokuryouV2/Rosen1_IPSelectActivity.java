/*
 * Shows a three-item menu for the site's intersection points and sends each tap to another screen.
 * Item 0 opens RosenInput3Activity to add a point, item 1 opens Rosen1_IPIchiranActivity in edit
 * mode, and item 2 opens the same list with delFLG 1 so it runs in delete mode. The layout's jump
 * button is hidden.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import common.Pref;

public class Rosen1_IPSelectActivity extends Pref implements
	AdapterView.OnItemClickListener {
	int g_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//起動フラグ
		int on_off_flg = (Integer)get_pref("TrialFLG" , 0);
		if(on_off_flg == 0){		
			this.setTitle(R.string.app_name_otamesi);		
		}
		g_id = (Integer) get_pref("GenbaID" , 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		ListView lv = ( ( ListView )this.findViewById( R.id.list) );
		// リスト項目とListViewを対応付けるArrayAdapterを用意する
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>( this , android.R.layout.simple_list_item_1 );
		// 配列の内容を追加
		adapter.add("交点追加");
		adapter.add("交点編集");
		adapter.add("交点削除");
		
		// lvに、adapterを適用する(ListViewに表示きるようにする)
		lv.setAdapter( adapter );
		lv.setOnItemClickListener(this);	
		
		Button btnjump = ( ( Button )this.findViewById( R.id.btnjump ) );
		btnjump.setVisibility( android.view.View.INVISIBLE );

	}

	/**
	 * Positions follow the order of the adapter.add calls in onCreate, so reordering those calls
	 * changes which screen each row opens.
	 */
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
		if(position==0) {
			startActivity(new Intent(this, RosenInput3Activity.class));
		}
		else if(position==1) {
			startActivity(new Intent(this, Rosen1_IPIchiranActivity.class));
		}
		else if(position==2) {
			// 次の画面へ
			Intent intent = new Intent(this, Rosen1_IPIchiranActivity.class);
			// 交点削除フラグ
			intent.putExtra("delFLG", 1);
			startActivity(intent);
		}

	}
	   //ヘルプメニュー
    public boolean onCreateOptionsMenu(Menu menu) {
 	super.onCreateOptionsMenu(menu);
     return true;
 }

 /**
  * Any menu item opens the help screen.
  */
 @Override
 public boolean onMenuItemSelected(int featureId, MenuItem item) {
 	Intent intent = new Intent(this, HelpActivity.class);
 	startActivity(intent);
     return true;
 }

}
