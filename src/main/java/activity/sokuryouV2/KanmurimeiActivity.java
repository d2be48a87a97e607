/*
 * Shows the 冠名 main menu and, on each creation, adjusts the 冠名 table for the current site before
 * taps are wired. It tries to add a bm column, then counts the site's BM. rows. It inserts one
 * when none exist, replaces them with a single new row when there are several, or sets init_flg 1
 * when there is exactly one. Afterwards every IP. row gets rosen_flg 0. The menu positions open
 * the new, confirm, change and delete screens.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.data.KanmuriData;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.clsSQLite;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 冠名画面
 */
public class KanmurimeiActivity extends CreateListActivity
implements AdapterView.OnItemClickListener, View.OnClickListener{
	int genba;
	@Override
	public void onCreate(Bundle savedInstanceState){
		// 無料版表示の為
     	Integer TrialFLG = (Integer) get_pref("TrialFLG", 0);
     	// The title is set before super.onCreate and setContentView; a TrialFLG of 0 selects the
     	// app_name_otamesi title.
     	if( TrialFLG == 0 ){
        	setTitle(R.string.app_name_otamesi);
     	}

		super.onCreate(savedInstanceState);
        setContentView(R.layout.kanmurimei);

		list = (ListView)findViewById(R.id.list);

		TextView text2 = (TextView)findViewById(R.id.text2);
		text2.setText("冠名");
		text2.setBackgroundResource(R.drawable.wakusen4);

		setAdapters();
		addItem();
		TextView back = (TextView)findViewById(R.id.back);

		// This site ID is used by the BM. queries below and is read with a default of 0.
		genba = (Integer) get_pref("GenbaID", 0);

		// 冠名テーブルにbmカラムが無ければ追加する
		clsSQLite sdb1 = new clsSQLite(this, "SOKURYOU.db", 1);
		try{
			// The connection is opened inside this try and reused by the next block. ALTER TABLE
			// throws once the column exists, which is the expected outcome on later runs.
			sdb1.DBOpen();
			// カラムが既に存在する場合は例外になる
			sdb1.execute ( "alter table m_kanmuri add column bm text "
					, new ArrayList<String>(), new ArrayList<Object>() );
		}catch (Exception e) {
			// カラム追加済みのため無視する
		}
			
		try{
			Cursor cursor1;
			cursor1 = sdb1.exeSelect(
					"select count(*) from m_kanmuri where kanmuri_name LIKE 'BM.' and genba_id = " + genba + " "
					, new String[0]);

			// count(*) yields one row, so after the loop bm holds the site's BM. count.
			boolean isEof = cursor1.moveToFirst();
			Integer bm = 0;

			while (isEof) {
				bm = cursor1.getInt(0);
				isEof = cursor1.moveToNext();
			}
			cursor1.close();

			//0件
			if(bm <= 0){
				//最大値取得して＋１
				int new_work_id = KanmuriDao.getMaxKanmuriId(sdb1, genba) + 1;
				//新規インサート
				KanmuriData kdata = new KanmuriData(new_work_id, "BM.", "", 0, 1, 0, "");
				// The inserted row takes the id one above what getMaxKanmuriId returns for this
				// site, for example 7 when that value is 6.
				KanmuriDao.write(sdb1, genba, kdata);
			}
			//2件以上
			else if(bm > 1){
				//全て削除して１件入れる
				String w_where =  " genba_id = " + genba + " ";
				ArrayList<String> arrWhere = new ArrayList<String>( );
				ArrayList<Object> arrWhereParam = new ArrayList<Object>( );
				// All of the site's BM. rows are deleted before one replacement is inserted, so
				// three such rows become one.
				sdb1.exeDelete ( "DELETE FROM m_kanmuri WHERE" + w_where + "AND kanmuri_name = 'BM.' " 
						, arrWhere, arrWhereParam );

				// The maximum is read after the deletion, so the new id follows the rows that
				// remain.
				int new_work_id = KanmuriDao.getMaxKanmuriId(sdb1, genba) + 1;
				//新規インサート
				KanmuriData kdata = new KanmuriData(new_work_id, "BM.", "", 0, 1, 0, "");
				KanmuriDao.write(sdb1, genba, kdata);

				//1件
			}else{
				String szSql = "";

				szSql = "UPDATE m_kanmuri SET init_flg = 1 ";

				szSql += " WHERE kanmuri_name LIKE 'BM.' AND genba_id = ? ";

				// With exactly one BM. row, only its init_flg is set to 1; genba is bound as an
				// INT parameter.
				sdb1.execute ( szSql
						, Arrays.asList("INT"), Arrays.asList(genba) );

			}
			//IP起終点
			String szSql = "";

			szSql = "UPDATE m_kanmuri SET rosen_flg = 0 ";

			szSql += " WHERE kanmuri_name LIKE 'IP.' ";

			// This update has no genba_id condition, so IP. rows of every site get rosen_flg 0.
			sdb1.execute ( szSql
					, new ArrayList<String>(), new ArrayList<Object>() );
		}
		catch (Exception e) {
			// 初期化処理の失敗は無視する
		}
		finally {
			// The connection is closed even when the first or second block failed.
			sdb1.DBclose();
		}

		list.setOnItemClickListener(this);
        back.setOnClickListener(this);
	}

	protected void addItem(){
		// The order of these entries sets the switch cases in onItemClick: 0 new, 1 confirm, 2
		// change, 3 delete.
		dataList.clear();
		dataList.add(new Test2("新規"));
		dataList.add(new Test2("確認"));
		dataList.add(new Test2("変更"));
		dataList.add(new Test2("削除"));
		Adapter.notifyDataSetChanged();
	}

	// アイテムを押した時の為
	@Override
	public void onItemClick(
			AdapterView<?> parent,
			View view,
			int pos,
			long id){

		switch(pos){
		case 0:
			// A new entry opens KanmurisinkiActivity without the kanmuri_name or read_only extras
			// the confirm and change lists send.
			startActivity(new Intent(this,KanmurisinkiActivity.class));
			break;
		case 1:
			startActivity(new Intent(this,KanmurikakuninActivity.class));
			break;
		case 2:
			startActivity(new Intent(this,KanmurihenkouActivity.class));
			break;
		case 3:
			startActivity(new Intent(this,KanmurisakujoActivity.class));
			break;
		}
	}

	public void onClick(View v){
		// Only the back view uses this listener, so a click here closes the menu.
		finish();
	}
}
