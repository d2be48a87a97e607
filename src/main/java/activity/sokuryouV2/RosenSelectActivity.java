/*
 * Shows a fixed three-entry menu of route functions and sends each tapped position to its screen.
 * The genba id is read from preferences once in onCreate. Position 0 opens RosenInput1Activity in
 * edit mode. Position 1 first counts the genba's m_rosen rows and stops with a message when there
 * are none. Position 2 needs stored point data, as reported by Common. The back text finishes the
 * activity.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;

public class RosenSelectActivity extends CreateListActivity implements AdapterView.OnItemClickListener, View.OnClickListener 
{
	/**
	 * Genba id read from preferences in onCreate and used by the database checks in onItemClick.
	 */
	int g_id ;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		if((Integer)get_pref("TrialFLG", 0)==0){
			setTitle(R.string.app_name_otamesi);
		}
		
		g_id=(Integer)get_pref("GenbaID", 0);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.kanmurimei);

		TextView inputTitle = (TextView)findViewById(R.id.text2);
		inputTitle.setText("路線データ");
		inputTitle.setBackgroundResource(R.drawable.wakusen4);
		
		// list, dataList and Adapter are inherited from CreateListActivity; the entries are added
		// by addItem after setAdapters.
		list = (ListView)findViewById(R.id.list);  

		setAdapters();
		addItem();

		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);

		list.setOnItemClickListener(this);

	}

	protected void addItem() 

	{
		// Clearing first means repeated calls leave only the three entries; their order defines
		// positions 0 to 2 in onItemClick.
		dataList.clear();
		dataList.add(new Test2("路線の標準断面登録"));
		dataList.add(new Test2("IP法主要(中間点座標計算)"));
		
		dataList.add(new Test2("路線の縦横断連続計算"));

		Adapter.notifyDataSetChanged();
	}	

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		Common cm=new Common();
		if (position==0) {
			Intent i = new Intent(this, RosenInput1Activity.class);
			i.putExtra("henshuFLG", 1);
			startActivity(i);
		}
		else if (position==1) {
			//路線データが存在するかチェックする
				//
				// データベースに接続します
				//
			  clsSQLite sq = new clsSQLite(this,"SOKURYOU.db", 1);
				// For example, g_id 5 gives the condition "genba_id = '5'" in the count query.
				try {
				
				// データベースの情報を読み込みます
				String where =" genba_id = '" + g_id + "' ";
				
				String sql = " SELECT  count(*) as cnt_data "+
						  "  FROM  m_rosen " +
						  "  WHERE "+ where;
				
				
				ArrayList<String> columnName=new ArrayList<String>();
				ArrayList<Double> SQLVars=new ArrayList<Double>();
				
				double cntData = 0;
				sq.DBOpen();
				cntData = sq.getColumnNum(sql, columnName, SQLVars);
				sq.DBclose();
				// A count of zero or less shows the message and returns, so no screen is opened.
				if(cntData <= 0)
				{
					clsMessage.show(this, "エラー", "路線データがありません" ,new DialogInterface.OnClickListener() {
									
								public void onClick(DialogInterface dialog, int which){
										return;
								}
							}	
					);
					return;
				}

				}catch (Exception e) {
				}
			
				if (cm.get_rosen_exist(getApplicationContext(),g_id))
				{					
					Intent i = new Intent(this, Rosen1SelectActivity.class);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(this, Rosen1SelectActivity.class);
					startActivity(i);
				}
			 
		}
		else if (position==2) {
			//①IP法主要(中間点座標計算)で登録した点データが存在するかどうかをチェック
			if (cm.get_rosen_sokuten_exist(getApplicationContext(),g_id))
			{
				Intent i = new Intent(this, Rosen2SelectActivity.class);
				startActivity(i);
			}
			else
			{
				// This dialog runs when no stored point data exists; it only informs the user and
				// leaves this menu open.
				AlertDialog.Builder dialog =new AlertDialog.Builder(RosenSelectActivity.this);
				dialog.setTitle("エラー");
				dialog.setMessage("IP法主要（中間点座標計算）で路線計算をしてください");
				dialog.setPositiveButton("OK", null);
				dialog.create();
				dialog.show();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		startActivity(new Intent(this, HelpActivity.class));
		return true;
	}
	
	
	/**
	 * Only the back TextView registers this listener, so any click here closes the menu.
	 */
	public void onClick(View v) {

		finish();
		
	}
}
