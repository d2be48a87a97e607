/*
 * Shows a two-item list of leveling calculation types on the list scaffolding inherited from
 * CreateListActivity, and opens the matching calculation screen when an item is tapped; the back
 * label closes it.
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

public class SuijunSelect3Activity extends CreateListActivity implements AdapterView.OnItemClickListener ,View.OnClickListener {
	Common cm = new Common();
	Integer g_id = 0;
	int menuFLG = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kanmurimei);
        int TrialFLG = ((Integer) this.get_pref("TrialFLG",0)).intValue();
        if(TrialFLG == 0)   setTitle(R.string.app_name_otamesi);
        g_id = ((Integer) this.get_pref("GenbaID",0)).intValue();
        list =  (ListView) findViewById(R.id.list);
        TextView txt2 = (TextView) findViewById(R.id.text2);
        txt2.setText("水準測量計算");
        txt2.setBackgroundResource(R.drawable.wakusen6);
        setAdapters();
        addItem();     
        ((TextView) findViewById(R.id.back)).setOnClickListener(this);
        list.setOnItemClickListener(this);
	}
	/**
	 * The order sets the positions tested in onItemClick: 0 is ground height only and 1 is the
	 * planned height difference, so reordering the list means changing that method too.
	 */
	protected void addItem() 
	{
		dataList.clear();
		dataList.add(new Test2("地盤高のみ"));
		dataList.add(new Test2("計画高差"));
	    Adapter.notifyDataSetChanged();
	}

@Override
public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	
	// Positions other than 0 and 1 do nothing.
	if(position == 0){
		startActivity(new Intent(this, SuijunJibanActivity.class));
	}
	else if(position == 1){
		startActivity(new Intent(this, SuijunKeikakuActivity.class));
	}
}
@Override
public boolean onCreateOptionsMenu( Menu menu_p ){
	super.onCreateOptionsMenu(menu_p);
	return true;
}
@Override
public boolean onMenuItemSelected( int featureId, MenuItem item ){
	Intent intent = new Intent( this, HelpActivity.class ); 
	startActivity( intent );
	return true;
}
/**
 * Only the back label is registered with this listener, so any click finishes the screen.
 */
@Override
public void onClick(View v) {
    finish();
}
}
