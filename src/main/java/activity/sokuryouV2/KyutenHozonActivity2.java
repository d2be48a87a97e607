/*
 * Shows a form for one survey point and saves it to the local SOKURYOU.db database. The form is
 * filled from the launching Intent, and the prefix spinner comes from the current site's prefix
 * master. The save button runs these steps in order: validate the point name and X/Y, derive two
 * sort keys from the name, count existing rows with the same prefix and name, and, if there are
 * none, write the point in one transaction. When the rosen flag is nonzero the save also writes a
 * RosenInfoData row. A successful save sets the SaveHozonFlg pref and closes the screen once the
 * dialog is dismissed.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Extends Pref, which supplies get_pref and set_pref, used here for the trial flag, the site ID
 * and the save flag.
 */
public class KyutenHozonActivity2 extends Pref
{
	/**
	 * ad shows validation and general errors and stays on the screen; ad2 shows the save result,
	 * and its OK button finishes the activity.
	 */
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;

	/**
	 * Comes from the Intent. A value of 1 locks the point name and the prefix spinner, and any
	 * nonzero value switches the duplicate check and the write to the route-info path.
	 */
	int rosen_flg = 0; //路線有無フラグ
	EditText point;
	EditText x;
	EditText y;
	/**
	 * Both distances default to -1 when the Intent lacks the extra; the save path clamps them
	 * before writing.
	 */
	Double tuika_kyori;
	Double center_kyori;
	LayoutInflater inflater;
	/**
	 * Stored as the curve flag of the saved ZahyouData row.
	 */
	int FLG = 0;
	int kyokusen_flg;
	/**
	 * Set by the click handler from the point name just before saving, then passed as the last two
	 * ZahyouData arguments.
	 */
	int sort1 = 0;
	int sort2 = 0;
	Common cm = new Common();

	/**
	 * Read from the GenbaID pref (default 0) and used to scope every query, ID lookup and write.
	 */
	int g_id; //現場マスターID

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 体験版フラグが0の場合はアプリ名を体験版に変更
		int trialFlg = (Integer)get_pref("TrialFLG", 0);
		// The title is changed before super.onCreate and setContentView run.
		if( trialFlg == 0 ) {
			setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);

		//ソフトキーボード初期状態非表示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.habakui_hozon_moto);
		try{
			Intent intent = getIntent();

			//現場マスターID
			g_id = (Integer)get_pref("GenbaID", 0);


			TextView name = (TextView)findViewById(R.id.habakui_name);
			final Spinner kanmuri = (Spinner)findViewById(R.id.haba_kanmuri);
			Resources res = getResources();
			ArrayList<String> kanmuri_name = new ArrayList<String>(); //簡無名保持用

			ArrayList<String> kanmuri2 = new ArrayList<String>();
			String[] kan = res.getStringArray(R.array.rosen_kanmuri);

			// ka is the route's prefix name for this site, and the loop collects every other entry
			// of the rosen_kanmuri array into kanmuri2.
			String ka= cm.get_rosen_kanmuri(getApplicationContext(), g_id);
			for(int i = 0; i < kan.length; i ++)
			{
				if(!(kan[i].equals(ka)))
				{
					kanmuri2.add(kan[i]);
				}
			}

			// The spinner choices are the site's prefix master names; the rosen branch below can
			// replace them.
			ArrayList<String> kanmuri_name2 = cm.get_kanmuri_masta(getApplicationContext(), g_id);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, kanmuri_name2);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kanmuri.setAdapter(adapter);

			rosen_flg = intent.getIntExtra("rosen_flg", 0); //路線有無フラグ
			point = (EditText)findViewById(R.id.haba_point_name); //ポイント名保持用
			x = (EditText)findViewById(R.id.haba_x_zahyou); //X座標保持用
			y = (EditText)findViewById(R.id.haba_y_zahyou); //Y座標保持用
			final EditText takasa = (EditText)findViewById(R.id.haba_takasa); //船高保持用
			final EditText memo = (EditText)findViewById(R.id.haba_memo); //メモ保持用

			// In the new-route case the adapter is emptied and holds only the route's prefix, so
			// the save always uses that prefix with the point name passed in.
			if(rosen_flg == 1){ //新規
				//点名を固定する
				point.setText(intent.getStringExtra("point_name"));
				point.setFocusable(false);
				point.setClickable(false);

				//簡無きのプルダウン初期化
				adapter.clear();
				adapter.add(cm.get_rosen_kanmuri(getApplicationContext(), g_id));
				kanmuri.setAdapter(adapter);
				kanmuri.setFocusable(false);
				kanmuri.setClickable(false);
			}
			name.setText(intent.getStringExtra("name"));

			//X座標のセット
			x.setText(intent.getStringExtra("x"));
			//Y座標のセット
			y.setText(intent.getStringExtra("y"));
			tuika_kyori = intent.getDoubleExtra("tuika",-1);

			center_kyori = intent.getDoubleExtra("center_kyori",-1);
			memo.setText(intent.getStringExtra("memo"));

			// The curve flag is read once here, so later saves from this screen all use the same
			// value.
			FLG = intent.getIntExtra("kyokusen_flg", 0);


			inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	        LinearLayout parent2 = (LinearLayout)findViewById(R.id.ato_change);
	        // Inflates the kousiten_nin layout into the ato_change container.
	        getLayoutInflater().inflate(R.layout.kousiten_nin,parent2);

			final Button hozon_btn = (Button)findViewById(R.id.hozon_btn);

	        ad = new AlertDialog.Builder(this);
	        ad2 = new AlertDialog.Builder(this);

			hozon_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					String err = "";
					// The prefix name typed into the duplicate query and used to look up the
					// prefix ID when saving.
					String kanmuri_name = kanmuri.getSelectedItem().toString();
					String point_name = Common.convert(point.getText().toString().trim());
					String h_takasa;

					// A height that is not a valid double becomes "0", so the later
					// Double.parseDouble(h_takasa) gets a parsable value.
					if(Common.check_double(takasa.getText().toString())){
						h_takasa = takasa.getText().toString();
					}
					else{
						h_takasa = "0";
					}

					String memo_str = memo.getText().toString();

					// RCL comes from the Intent: an empty string selects the simplest duplicate
					// check, "中" means no distance suffix, and any other value gets "+distance"
					// appended on the route path.
					String h_rcl = intent.getStringExtra("RCL");

					if(!(point.getText().toString().equals("")) && point.getText().toString()!= null){
						// Station-style names such as "12+3.5", "12-3" or "12" take this branch.
						// For example, "12+3.5" splits on "+" into "12" and "3.5", then on "." to
						// give sort1=12 and sort2=3.
						if(point.getText().toString().matches("^\\d+\\+\\d+\\.\\d+$||^\\d+-\\d+\\.\\d+$||^\\d+$||^\\d+\\+\\d+$||^\\d+\\-\\d+$")){

							String point_char = Common.convert(point.getText().toString().trim());
							if(point_char.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){
								String[] plus_temp = point_char.split("\\+");
								//測点
								sort1 =0;
								if(Common.check_int(plus_temp[0])){
									sort1 = Integer.valueOf(plus_temp[0]);
								}
								String[] tenn_temp = plus_temp[1].split("\\.");
								sort2 = 0;
								//枝番がある場合
								if(Common.check_int(tenn_temp[0])){
									sort2 = Integer.valueOf(tenn_temp[0]);
								}
							}
							else if(point_char.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")){
								String[] plus_temp = point_char.split("-");
								//測点
								sort1 = 0;
								if(Common.check_int(plus_temp[0])){
									sort1 = Integer.valueOf(plus_temp[0]);
								}
								String[] tenn_temp = plus_temp[1].split("\\.");
								sort2 = 0;
								//枝番がある場合
								if(Common.check_int(tenn_temp[0])){
									sort2 = Integer.valueOf(tenn_temp[0]);
								}
							}
							else if(point_char.matches("^\\d+$")){
								sort1 = 0;
								if(Common.check_int(point_char)){
									sort1 = Integer.valueOf(point_char);
								}
								sort2 = 0;
							}
						}
						else{
							// For free-form names, only the leading run of digits counts. For
							// example, "15A" gives sort_temp "15", so sort1=15 and
							// sort2=MAX_VALUE, which puts it after every station-style 15.
							String point_char = Common.convert(point.getText().toString().trim());
							String sort_temp = "";
							int count = 0;

							//先頭の数字部分を並び順に使う
							while(count < point_char.length()){
								if(Common.check_int(String.valueOf(point_char.charAt(count)))){
									sort_temp = sort_temp + point_char.charAt(count);
								}
								else{
									break;
								}
								count++;
							}

							// If Common.check_int rejects the collected digits, sort1 is also
							// MAX_VALUE and the name sorts last.
							sort1 = (Common.check_int(sort_temp)) ? Integer.valueOf(sort_temp):Integer.MAX_VALUE;
							sort2 = Integer.MAX_VALUE;
						}
					}
					else{
						//点名なし
						err = err + "ポイント名を入力してください" + "\n";
					}

					// X and Y must parse as doubles. Messages accumulate, so every missing field
					// is reported in one dialog.
					if(x.getText().toString().equals("") || x.getText().toString()== null || !Common.check_double(x.getText().toString()))
					{
						err = err + "X座標を入力してください" + "\n";
					}
					if(y.getText().toString().equals("") || y.getText().toString()== null || !Common.check_double(y.getText().toString()))
					{
						err = err + "Y座標を入力してください" + "\n";
					}

					if(err == "" || err == null){

						// Opened fresh on each click and closed in the finally block below.
						clsSQLite sj = new clsSQLite(KyutenHozonActivity2.this,"SOKURYOU.db", 1);

						try{

							sj.DBOpen();

							//入力済みの入力チェック
							StringBuilder sb = new StringBuilder();
							ArrayList<String> selArgs = new ArrayList<String>();
							
							// Three duplicate checks: the route path matches prefix, name, the
							// composed RCL string and the distance; the non-route path with an RCL
							// also compares the RCL, but only for rows whose kyokusen_flg is 10;
							// an empty RCL matches prefix and name only.
							if(!h_rcl.equals("")){
								if(rosen_flg != 0){
									sb.append("SELECT Count(*) FROM m_rosen_info as A "); 
									sb.append(" LEFT JOIN m_kanmuri as C ");
									sb.append(" ON A.genba_id = C.genba_id ");
									sb.append(" AND A.kanmuri_id = C.kanmuri_id ");
									sb.append(" LEFT JOIN d_zahyou as B ");
									sb.append(" ON A.genba_id = B.genba_id ");
									sb.append(" AND A.zahyou_id = B.zahyou_id ");
									sb.append("WHERE A.genba_id = "+g_id+" ");
									sb.append("	AND C.kanmuri_name = ? ");
									selArgs.add(kanmuri_name);
									sb.append("	AND B.point_name = '"+ Common.sanitize(point_name) +"' ");
									// Builds the same RCL suffix the route save writes. For
									// example, RCL "左" with center 2.34567 is queried as
									// "左+2.346", and "中" stays unchanged.
									String temp = h_rcl.equals("中")?"":"+"+Double.valueOf(new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP).doubleValue()).toString();
									sb.append("	AND B.rcl = ? ");
									selArgs.add(h_rcl + temp);
									// kyori is compared as BigDecimal text with three decimals,
									// e.g. 2.0 becomes '2.000'.
									sb.append("	AND B.kyori = '" + new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP).toString() + "' ");
								}
								else{
									sb.append("SELECT Count(*) FROM d_zahyou AS a ");
									sb.append("INNER JOIN m_kanmuri AS b ");
									sb.append("ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ");
									sb.append("WHERE a.genba_id = '"+ g_id +"' ");
									sb.append("AND b.kanmuri_name = ? ");
									selArgs.add(kanmuri_name);
									sb.append("AND a.point_name = '"+ Common.sanitize(point_name) +"' ");
									sb.append("AND (a.kyokusen_flg <> 10 OR (a.kyokusen_flg = 10 AND a.rcl = ?)) ");
									selArgs.add(h_rcl);
								}
							}								
							else{
							   sb.append(" SELECT Count(*) FROM d_zahyou AS a ");
							   sb.append(" INNER JOIN m_kanmuri AS b");
							   sb.append(" ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id ");
							   sb.append(" WHERE a.genba_id = '"+g_id+"' ");
							   sb.append(" AND b.kanmuri_name = ? ");
							   selArgs.add(kanmuri_name);
							   sb.append(" AND a.point_name = '"+ Common.sanitize(point_name) +"' ");
							}

							Cursor temp_point;
							try{
								// A failed query closes the database and returns without any
								// dialog, leaving the form as it was.
								temp_point = sj.exeSelect(sb.toString(), selArgs.toArray(new String[0]));
							}catch(Exception e){
								//検索に失敗した場合は何も表示せずに終了
								e.printStackTrace();
								sj.DBclose();
								return;
							}
							// COUNT(*) yields a single row, so the loop reads that one count; a
							// read error closes the cursor and the database and returns.
							int count = 0;
							boolean hasRow = temp_point.moveToFirst();
							while(hasRow){
								try{
									//対象の点名数取得
									count = temp_point.getInt(0);
									hasRow = temp_point.moveToNext();
								}catch(Exception e){
									e.printStackTrace();
									temp_point.close();
									sj.DBclose();
									return;
								}
							}
							temp_point.close();

							// On a duplicate the user is told to change the name; nothing is
							// written and the screen stays open.
							if(count > 0)
							{
								AlertDialog.Builder err_alert = new AlertDialog.Builder(KyutenHozonActivity2.this);
								err_alert.setTitle("確認");
								err_alert.setMessage("このポイント名はすでに保存されています" + "\n" + "変更してください。");
								err_alert.setPositiveButton("はい",new DialogInterface.OnClickListener(){
									@Override
			                        public void onClick(DialogInterface dialog,int which)
			                        {

			                        }
			                    });
			                    err_alert.create();
			                    err_alert.show();

							}
							else{
								//保存
								sj.beginTransaction();

								ArrayList<String> kan_name = new ArrayList<String>();
								kan_name.add(kanmuri_name);

								//簡無きIDの取得
								ArrayList<Integer> kanmuri_ids = KanmuriDao.getKanmuriId(sj, g_id, kan_name);
								// Takes the first ID that KanmuriDao returns for the selected
								// prefix name.
								Integer kanmuri_id = kanmuri_ids.get(0);

								int zahyouID = 0;
								int kanmuriID = kanmuri_id.intValue();

								// The route path always allocates a new ID, one above what
								// getZahyouId returns. The other path reuses the ID that
								// cm.get_zahyou_id finds for the same prefix, name and RCL, and
								// falls back to a new ID when the result is 0 or less.
								if(rosen_flg != 0){
								    //新しい座標IDを採番
								    zahyouID = ZahyouDao.getZahyouId(sj, g_id, null, null, null) + 1;
								}
								else{
									zahyouID = cm.get_zahyou_id(sj.GetDataBase(),
																g_id,
																kanmuri_name,
																point_name,
																h_rcl);

									//座標IDの再取得
									if(zahyouID <= 0){
										zahyouID = ZahyouDao.getZahyouId(sj, g_id, null, null, null) + 1;
									}
								}

								try{
								    if(rosen_flg != 0){
								    	//中央線の端数部分を切り取る
								    	tuika_kyori = tuika_kyori < 0 ? 0:tuika_kyori;
								    	center_kyori = new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP).doubleValue();
								    	
										ZahyouData h_zahyou = new ZahyouData(
								    			g_id, 				   //現場マスターID
								    			zahyouID,           //座標ID
								    			kanmuriID,        //簡無きID
								    			Common.sanitize(point_name),         //点名
								    			tuika_kyori,       //追加距離
								    			Double.parseDouble(x.getText().toString()),          //X座標
								    			Double.parseDouble(y.getText().toString()),          //Y座標
								    			h_rcl + (h_rcl.equals("中")?"":"+"+center_kyori.toString()), //RCL
								    			center_kyori,	   //中央線
								    			Double.parseDouble(h_takasa),          //船高
								    			null,                 //（未使用）
								    			Common.sanitize(memo_str),              //メモ
								    			FLG,                   //曲線フラグ
								    			0,                   //（未使用）
								    			sort1,
								    			sort2
									    		);
									    	ZahyouDao.write(sj, h_zahyou);
											// The zahyou ID is passed twice, and the name is the
											// prefix followed by the point name; the last argument
											// carries the primary sort key.
											RosenInfoData rosen = new RosenInfoData(g_id,
													zahyouID,
													zahyouID,
													kanmuri_id,
													kanmuri_name + point_name,
													null,
													null,
													null,
													null,
													null,
													0,
													sort1
													);
											RosenInfoDao.write(sj, rosen);
									    }
										else{
									    	//追加距離・中央線の負の値は0にし、中央線の端数部分を切り取る
											tuika_kyori = tuika_kyori < 0 ? 0:tuika_kyori;
									    	// A negative center distance becomes 0; otherwise it
									    	// is rounded half-up to three decimals, e.g. 1.23456
									    	// becomes 1.235.
									    	center_kyori = center_kyori < 0 ? 0:new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP).doubleValue();
											
									    	ZahyouData z_data = new ZahyouData(g_id, 				   //現場マスターID
							    			zahyouID,           //座標ID
									    	kanmuriID,        //簡無きID
									    	Common.sanitize(point_name),         //点名
									    	tuika_kyori,       //追加距離
									    	Double.parseDouble(x.getText().toString()),          //X座標
									    	Double.parseDouble(y.getText().toString()),          //Y座標
									    	h_rcl,                  //RCL
									    	center_kyori,	   //中央線
									    	Double.parseDouble(h_takasa),          //船高
									    	"",                 //（未使用）
									    	Common.sanitize(memo_str),              //メモ
									    	FLG,                   //曲線フラグ
									    	0,                   //（未使用）
									    	sort1,
									    	sort2
									    	);

									    	ZahyouDao.write(sj, z_data);
										}

								    	// Commits only after every write in this block has
								    	// succeeded. Any exception here rolls back, shows the
								    	// error and returns before the save flag is set.
								    	sj.Commit();
								}catch(Exception e){
									//エラーの場合
									sj.Rollback();
									ad2.setTitle("エラー");
									ad2.setMessage("保存できませんでした。\n\n" + e.toString());
									ad2.setPositiveButton("OK", new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {

											finish();
										}
		    						});
		    						ad2.create();
		    						ad2.show();
		    						return;
								}

					    		// Set only after a successful commit.
					    		set_pref("SaveHozonFlg", 1);

								ad2.setTitle("確認");
			    				ad2.setMessage("保存しました");
			    				ad2.setPositiveButton("OK", new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {

											finish();
										}
			    				});
			    				ad2.create();
			    				ad2.show();
							}

						}catch(Exception e){
							//エラーの場合
							e.printStackTrace();
							ad.setTitle("エラー");
							ad.setMessage(e.toString());
							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
						}finally{
							// Runs on every exit from the try, including the early returns after
							// query or cursor failures.
							if(sj != null){
								sj.close();
							}
						}
					}
					else{
						ad.setTitle("エラー");
						ad.setMessage(err);
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
					}
				}
        	});
		}catch(Exception e){
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
	}

	 /**
	  * Keeps the menu that the superclass builds and enables it.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu){
	        super.onCreateOptionsMenu(menu);
	        return true;
	    }
	    @Override
	    public boolean onMenuItemSelected(int featureID,MenuItem item){
	        Intent intent = new Intent(this,HelpActivity.class);
	        startActivity(intent);
	        return true;
	    }
}
