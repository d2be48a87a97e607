/*
 * Offers two radio choices for width stakes on a registered route and opens Habakui5Activity or
 * Habakui4Activity, the latter with TraFLG 2. The selection is cleared right after each launch so
 * the same choice can be made again on return.
 */
package activity.sokuryouV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RadioGroup;

import common.Pref;

public class HabakuiSelectTourokuActivity extends Pref {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.habakui_select_touroku);

		//試走モード
		if(getSharedPreferences("pref",0)
				.getInt("TrialFLG", 0) == 0)
		{
			setTitle(R.string.app_name_otamesi);
		}

        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	Intent intent;
                switch(checkedId){
                    case R.id.rbDoudan:
                    	intent = new Intent(HabakuiSelectTourokuActivity.this, Habakui5Activity.class);
                    	startActivity(intent);
                        // onCheckedChanged fires only when the checked id changes, so clearing
                        // lets the same button trigger again; the clear itself calls back with -1,
                        // which matches no case.
                        group.clearCheck();
                        break;

                    case R.id.rbRokata:
                    	intent = new Intent(HabakuiSelectTourokuActivity.this, Habakui4Activity.class);
                    	intent.putExtra("TraFLG", 2);
                    	startActivity(intent);
                        group.clearCheck();
                        break;
                }

            }

        });

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items or calling the superclass.
		return true;
	}

}
