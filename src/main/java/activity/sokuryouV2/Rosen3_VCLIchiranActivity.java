/*
 * Lists the change points of the current site as "name : VCL" rows and lets the user edit the
 * vertical curve length of each inner point. get_VCL_list fills two lists in the same loop, so a
 * row's position also indexes its ZAHYOU_ID, and it leaves the row count in j for onCreate's
 * three-point check. Tapping a row opens its own database connection. That connection stays open
 * while the numeric dialog is shown and is closed by the save, cancel or back handler. A save runs
 * an UPDATE on m_rosen_judan, clears PlotActivity's cache and reloads the list in place.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.SQLite;

import java.util.ArrayList;

public class Rosen3_VCLIchiranActivity extends Pref implements AdapterView.OnItemClickListener{
	int flg =0;
	Common cm = new Common();
	ArrayList<Integer> zahyou_id_list = new ArrayList<Integer>();
	/**
	 * Row texts backing the adapter, index-aligned with point_id_list; get_VCL_list clears and
	 * refills this same instance, so the adapter sees new values after notifyDataSetChanged.
	 */
	ArrayList<String> point_list = new ArrayList<String>();
	/**
	 * ZAHYOU_ID of each row in display order; onItemClick reads it by list position.
	 */
	ArrayList<Integer> point_id_list = new ArrayList<Integer>();
    Integer FLG = 0;
    /**
     * A value of 1 from the "delFLG" extra switches the list to multiple-choice rows; any other
     * value hides the delete button and lets the list fill the screen.
     */
    Integer DelFLG = 0;
    /**
     * Kept as a field so the save button's listener can read the text typed into the dialog.
     */
    EditText ed;
    String table_name = "";
    /**
     * Number of rows loaded by the last get_VCL_list call.
     */
    int j = 0;
    /**
     * ZAHYOU_ID of the tapped row, used by both the prefill SELECT and the later UPDATE run from
     * the dialog listener.
     */
    Integer id1 = -1;
    /**
     * Site id from the "GenbaID" preference (default 0); every query is filtered by it.
     */
    int genba;

    public void onCreate(Bundle savedInstanceState) {

    	try{
    		// A TrialFLG of 0 switches the title to the trial app name.
    		if((Integer)get_pref("TrialFLG", 0) == 0){
    			setTitle(R.string.app_name_otamesi);
    		}
    		genba=(Integer)get_pref("GenbaID", 0);
	        super.onCreate(savedInstanceState);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        setContentView(R.layout.genba_delete);
	        Intent intent = getIntent();
	        FLG = intent.getIntExtra("FLG",0);
	        try {
	    		TextView text2 = (TextView)findViewById(R.id.text2);
	        	text2.setText("測点名 : " + "VCL");
	    		j = 0;
	    		this.get_VCL_list();
	    		// A VCL needs a point on each side, and the first and last rows are not editable.
	    		// With two points nothing could be edited, so the screen shows an error and
	    		// finishes. With three points only the middle row opens the editor.
	    		if(j<3){

	    			builder.setTitle("エラー");
	    			builder.setMessage("VCLを設定する場合は" + "\n" + "変化点を三つ以上登録してください");
	    			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface arg0, int arg1) {
		    			finish();
		    		}
		    		});
	    			builder.create();
	    			builder.show();
	    			// Returns before the list is wired; the activity ends when OK is pressed.
	    			return;
	    		}
	    	} catch (Exception e) {
    	  		builder.setTitle("エラー");
	    		builder.setMessage(e.toString());
	    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface arg0, int arg1) {
	    			finish();
	    		}
	    		});
	    		builder.create();
	    		builder.show();
	    		return;
	    	  }
	        if(point_list.isEmpty()){
    			builder.setTitle("エラー");
    			builder.setMessage("変化点が登録されていません");
    			builder.setCancelable(false);
    			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface arg0, int arg1) {
    				finish();
    			}
    		});
       			builder.create().show();
    			return;
    		}
	        ListView listView = (ListView) findViewById(R.id.delete_list);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, point_list);
	        Button delet_btn = (Button)findViewById(R.id.delete_btn);
	        Button selectbtn = (Button)findViewById(R.id.delete_select);
	        DelFLG = intent.getIntExtra("delFLG",0);
	        if(DelFLG == 1){
	        	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, point_list);
	        }else{
	        	delet_btn.setVisibility(View.INVISIBLE);
	        	listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	    	}
	        listView.setAdapter(adapter);
		  	listView.setOnItemClickListener(this);
		  	// The select button is hidden in both modes.
		  	selectbtn.setVisibility(View.INVISIBLE);
    	}
    	  catch (Exception e) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("エラー");
    		builder.setMessage(e.toString());
    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface arg0, int arg1) {
        			finish();
        		}
        	});
    		builder.create();
    		builder.show();
    		return;
    	  }
    }



    public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // Only rows other than the first and the last open the editor, so the first and last
        // change points never get a VCL.
        if(position != 0 && position != adapter.getCount() - 1){
			try {
				ed = new EditText(this);
				ed.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
				ed.setGravity(Gravity.RIGHT);
    	        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
				// Valid because point_list and point_id_list are filled in the same loop, so
				// position n in the list is entry n here.
				id1 = point_id_list.get(position);
				if(id1<0){
			    	   ad.setTitle("エラー");
			    	   ad.setMessage("エラーが発生しました。");
			    	   ad.setPositiveButton("OK",null);
			    	   ad.create().show();
			      }
			      else{
			    	    // A fresh helper per tap; SD is captured by the dialog listeners below and
			    	    // closed by whichever of them ends the dialog.
			    	    SQLite SQL = new SQLite(getApplicationContext(),"SOKURYOU.db",1);
			    	      SQLiteDatabase SD;
			    	      try {
			    	        SD = SQL.getWritableDatabase();
			    	      } catch(SQLiteException se) {
							SQL.close();
			    	    	ad.setTitle("エラー");
			    	    	ad.setMessage(se.toString());
			    	    	ad.setPositiveButton("OK",null);
			    	    	ad.create();
			    	    	ad.show();
			    	        return;
			    	      }

					    Cursor caCursor = SD.rawQuery("SELECT VCL FROM m_rosen_judan WHERE GENBA_ID = " + genba +
			    		" AND ZAHYOU_ID = " + id1, new String[] {});
						// Prefills the editor with the stored VCL; if several rows matched, the
						// last one's value stays.
						for (boolean isEof = caCursor.moveToFirst(); isEof; isEof = caCursor.moveToNext()) {
							ed.setText(caCursor.getString(0));
						}
	              		caCursor.close();
		    	        alertDlg.setTitle("縦断曲線長(VCL)入力");
		    	        alertDlg.setMessage("入力してください");
		    	        alertDlg.setView(ed);
		    	        alertDlg.setPositiveButton("登録", new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int whichButton) {
					    	    // Only non-blank text that passes cm.check_double is saved. Any
					    	    // other input closes the connection and shows an error, so the
					    	    // user must tap the row again.
					    	    if((ed.getText().toString() != null && !ed.getText().toString().trim().equals("")
					    		&& cm.check_double(ed.getText().toString().trim()) )){
					    	    	SD.beginTransaction();
					    	    	try{
					    	    		// The text is written as a quoted SQL string exactly as
					    	    		// typed, untrimmed, even though the check above used the
					    	    		// trimmed form.
					    	    		String sql = "UPDATE m_rosen_judan set VCL = '" + ed.getText().toString() + "'" +
					    	    		" WHERE GENBA_ID = "+ genba +" AND "+
					    	    		"(ZAHYOU_ID = " + id1 +
					    	    		" )";
					    	    		SD.execSQL(sql);
					    	    		SD.setTransactionSuccessful();
					    	    		// Reached only if execSQL did not throw, so the plot cache
					    	    		// is cleared only after a successful update.
					    	    		PlotActivity.clearCache();
					    	    	}catch(SQLiteException se){
			    	    		    	ad.setTitle("エラー");
			    	    		    	ad.setMessage(se.toString() + "\n\n登録できませんでした。");
			    	    		    	ad.setPositiveButton("OK",null);
			    	    		    	ad.create().show();
							      	}finally{
							      		// endTransaction commits only when
							      		// setTransactionSuccessful ran; after an exception the
							      		// update is rolled back.
							      		SD.endTransaction();
							      		SD.close();
							      		SQL.close();
							      		// Reloads the rows through a new connection after this one
							      		// is closed, then refreshes the adapter so the edited row
							      		// shows its new VCL.
							      		get_VCL_list();
							      		((ArrayAdapter<?>) adapter.getAdapter()).notifyDataSetChanged();
							      	}
					    	    }else{
					    	    	SD.close();
					    	    	SQL.close();
				    	    		ad.setTitle("エラー");
				    	    		ad.setMessage("VCLは数値を入力してください");
				    	    		ad.setPositiveButton("OK",null);
				    	    		ad.create().show();
					    	    }
		    	            }
		    	        });
		    	        // Cancel must close the connection opened for this tap, since no save will
		    	        // do it.
		    	        alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int whichButton) {
							      SD.close();
							      SQL.close();
		    	            }
		    	        });
		    	        // Back or an outside touch skips both buttons, so this closes the
		    	        // connection instead.
		    	        alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    	            public void onCancel(DialogInterface dialog) {
							      SD.close();
							      SQL.close();
		    	            }
		    	        });
		    	        alertDlg.create().show();
			      }
			} catch (Exception e) {
				  ad.setTitle("エラー");
		    	  ad.setMessage(e.toString()+"\n\nエラーが発生しました。");
		    	  ad.setPositiveButton("OK",null);
		    	  ad.create().show();
		    }
        }
    }


    /**
     * Rebuilds point_list and point_id_list for the current site and sets j to the row count. On a
     * connection error it shows a dialog and leaves both lists empty and j unchanged.
     */
    private void get_VCL_list(){
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
		point_list.clear();
		point_id_list.clear();
		SQLite SQL = new SQLite(getApplicationContext(),"SOKURYOU.db",1);
	    SQLiteDatabase SD;
    	try {
      		SD = SQL.getWritableDatabase();
    	} catch(SQLiteException se) {
    		SQL.close();
			ad.setTitle("エラー");
			ad.setMessage(se.toString());
			ad.setPositiveButton("OK",null);
			ad.create();
			ad.show();
			return;
        }
		// The WHERE clause on B keeps only points that have a m_rosen_judan row for this site.
		// Multiplying TUIKA_KYORI by 1.0 sorts it numerically, so a distance of 9 comes before 10.
		Cursor caCursor = SD.rawQuery("SELECT C.TEN_MEI ,B.ZAHYOU_ID ,B.VCL" +
		" FROM d_zahyou as A" +
		" LEFT JOIN m_rosen_judan as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID"+
		" LEFT JOIN m_rosen_info as C ON A.GENBA_ID = C.GENBA_ID AND A.ZAHYOU_ID = C.ZAHYOU_ID" +
		" WHERE B.GENBA_ID = " + genba +
		" ORDER BY (A.TUIKA_KYORI * 1.0) asc",new String[]{});
		j = 0;
		for (boolean isEof = caCursor.moveToFirst(); isEof; isEof = caCursor.moveToNext()) {
			// Each row reads as the point name, " : ", then the stored VCL.
			point_list.add(caCursor.getString(0) + " : " + caCursor.getString(2));
			point_id_list.add(caCursor.getInt(1));
			j++;
	     }
	     caCursor.close();
	     SD.close();
       	 SQL.close();
    }
    //メニューの作成
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Adds no items of its own; the menu is whatever the parent class builds.
    	super.onCreateOptionsMenu(menu);
		return true;
    }
    //メニューボタン選択時の動作
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// Any menu item, whatever its id, opens the help screen.
    	Intent Hp = new Intent(this,HelpActivity.class);
		startActivity(Hp);
		return true;
	}
}
