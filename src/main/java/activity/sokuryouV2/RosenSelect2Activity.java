/*
 * Lists the "IP." points stored for the genba whose id is saved in preferences, in one of two
 * modes chosen by the launching intent. With delFLG 0, tapping a row opens RosenInput3Activity to
 * edit that point. With delFLG 1, the list is multiple-choice, and the delete button removes the
 * checked points from IXTEVEX and ROSEN_JOUHOU in one transaction. Row labels and zahyou_id_list
 * come from two Common calls with the same genba and prefix, and every handler relies on row
 * position n matching zahyou_id_list index n.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import common.Common;
import common.Pref;
import common.SQLite;

import java.util.ArrayList;

public class RosenSelect2Activity extends Pref implements AdapterView.OnItemClickListener {

	int flg = 0;
	Common cm=new Common();
	/**
	 * Holds the ZAHYOU_ID of each row, by row position; filled in onCreate and read by both the
	 * delete button and onItemClick.
	 */
	ArrayList<Integer> zahyou_id_list = new ArrayList<Integer>();  
	/**
	 * Mode flag taken from the intent's delFLG extra: 1 selects delete mode, and 0 (the default)
	 * selects edit-on-tap mode.
	 */
	Integer DelFLG=0;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// A TrialFLG of 0 switches the title to the trial app name; this is set before
		// super.onCreate runs.
		if((Integer)get_pref("TrialFLG", 0)==0){
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		AlertDialog.Builder myAlertDialog =new AlertDialog.Builder(this);
		setContentView(R.layout.zahyou_delete);
		ArrayList<String> point=null;
		final Integer genba_id=(Integer)get_pref("GenbaID", 0);
		try {
			point = cm.get_rosen_Ichiran(getApplicationContext(),genba_id, "IP.");
			// Both lookups use the same genba and "IP." prefix, so that labels and ids line up
			// index for index.
			zahyou_id_list = cm.get_rosen_zahyou_id(getApplicationContext(), genba_id, "IP.");
			
		} catch (Exception e) {
			 myAlertDialog.setTitle("エラー");
			 myAlertDialog.setMessage(e.toString());
			 myAlertDialog.setPositiveButton("OK", null);
			 myAlertDialog.create();
			 myAlertDialog.show();
			 // If a lookup fails, only the error dialog is shown and no list or button is wired
			 // up.
			 return;
		}
		// point is non-null here because the failure path has already returned; an empty result
		// takes the else branch, whose dialog finishes the activity.
		if (!point.isEmpty())
		{
        final ListView list = (ListView)findViewById(R.id.delete_list);
        
        Intent intent = getIntent();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, point);
        final Button bt = (Button)findViewById(R.id.delete_btn);
        final Button bt2 = (Button)findViewById(R.id.delete_select);
        DelFLG = intent.getIntExtra("delFLG", 0);
        if(DelFLG == 1){
        
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, point);
        }
        else
        {
        	// In edit mode the delete button is hidden, so only row taps act.
        	bt.setVisibility(View.INVISIBLE);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        bt2.setVisibility(View.INVISIBLE);
        bt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder dialog =new AlertDialog.Builder(RosenSelect2Activity.this);
				// The adapter is an ArrayAdapter, whose item ids are the row positions, so each id
				// can be cast to an index into zahyou_id_list.
				long[] sparseBooleanArray = list.getCheckItemIds();
				String S_msg="";
				
				if(sparseBooleanArray.length > 0)//何か選択されていたら
				{
					
						// Opens SOKURYOU.db at version 1; if getting a writable handle fails, the
						// helper is closed and an error dialog is shown.
						SQLite sq = new SQLite(getApplicationContext(),"SOKURYOU.db",1);
						SQLiteDatabase db;
						try {
							db = sq.getWritableDatabase();
						} catch (SQLiteException e) {
							
							sq.close();
							dialog.setTitle("エラー");
							 dialog.setMessage(e.toString());
							 dialog.setPositiveButton("OK", null);
							 dialog.create();
							 dialog.show();
							 return;
						}
						 
						
						
						try {
							// Example: genba 5 with checked ids 7 and 9 gives "DELETE FROM
							// IXTEVEX WHERE GENBA_ID = 5 AND (ZAHYOU_ID = 7 OR ZAHYOU_ID =
							// 9)". The brackets keep the OR terms inside the genba filter.
							String sql_Z = "DELETE FROM IXTEVEX WHERE GENBA_ID" + " = " + genba_id + " ";
							String sql_R = "DELETE FROM ROSEN_JOUHOU WHERE GENBA_ID" + " = " +  genba_id + " ";
							// i counts the terms added, so only the first checked id opens the
							// bracket with AND and every later one adds an OR.
							int i = 0;
							for(long id : sparseBooleanArray)
							{
								//最初の条件
								if (i == 0){
									sql_Z +=" AND (ZAHYOU_ID = " + zahyou_id_list.get((int)id);
								    sql_R +=" AND (ZAHYOU_ID = " + zahyou_id_list.get((int)id);
								}//同一の条件が続くとき
								else{
									sql_Z += " OR ZAHYOU_ID = " + zahyou_id_list.get((int)id);
									sql_R += " OR ZAHYOU_ID = " + zahyou_id_list.get((int)id);
								
								}
									i++;
							}
								

							// The transaction makes both deletes commit together; if either
							// execSQL throws, setTransactionSuccessful is skipped, endTransaction
							// rolls back, and S_msg carries the error text.
							db.beginTransaction();
							try {
								// The bracket is always opened by this point, because this branch
								// runs only when at least one row is checked.
								sql_Z += ")";
								sql_R += ")";
								//対象のレコードを全削除
								db.execSQL(sql_Z.toString());
								db.execSQL(sql_R);
								db.setTransactionSuccessful();
							} catch (SQLiteException e) {
								S_msg+= e.toString() + "\n削除できませんでした。";
							} finally {
								db.endTransaction();
							}
						} catch (Exception e2) {

							dialog.setTitle("エラー");
							dialog.setMessage(e2.toString());
							dialog.setPositiveButton("OK", null);
							dialog.create();
							dialog.show();
							return;
						} finally
						{
							
							  db.close();
							  sq.close();
						}
						
					// An empty S_msg means both deletes succeeded, so the non-cancelable dialog
					// finishes the activity on OK and returns to the caller.
					if (S_msg.equals("")){
					dialog.setTitle("確認");
					dialog.setMessage("削除しました");
					dialog.setCancelable(false);
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface arg0, int arg1) {
							RosenSelect2Activity.this.finish();
						}
					});
					dialog.create();
					dialog.show();
					}
					else {
					dialog.setTitle("エラー");
					dialog.setMessage(S_msg.toString());
					dialog.setPositiveButton("OK", null);
					dialog.create();
					dialog.show();
					}
				}else{
					//何も選択されていなかったら
					dialog.setTitle("エラー");
					dialog.setMessage("削除する交点を選んでください");
					dialog.setPositiveButton("OK", null);
					dialog.create();
					dialog.show();
				}
			}
		});
		}
		else
		{
			myAlertDialog.setTitle("エラー");
			myAlertDialog.setMessage("交点が登録されていません");
			myAlertDialog.setCancelable(false);
			myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			 public void onClick(DialogInterface arg0, int arg1) {
                 RosenSelect2Activity.this.finish();
			 }
			});
			myAlertDialog.create().show();				
		}
	}

	/**
	 * Acts only in edit mode, passing henshuFLG 1 and the ZAHYOU_ID at the tapped position to
	 * RosenInput3Activity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(DelFLG == 0){
			Intent i = new Intent(this, RosenInput3Activity.class);
			i.putExtra("henshuFLG", 1);
			i.putExtra("zahyou_id", zahyou_id_list.get(position));
			startActivity(i);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	

	/**
	 * Every menu item opens HelpActivity, whichever item was chosen.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		startActivity(new Intent(this, HelpActivity.class));
		return true;
	}
  
	
}
