/*
 * Lists stored vertical-curve records for the site held in the GenbaID pref, and computes their
 * heights on demand. The parent level lists entries whose text starts with a numeric judan_id
 * before a dot; tapping one opens this same activity with FLG 1 to list that entry's distance
 * rows. Tapping a child row, or a parent in combined mode, reads d_judan joined with d_judan_sub
 * and shows tangent elevation, curve offset Y and planned height in a dialog. With DELFLG 1 the
 * list becomes multiple choice and checked rows are deleted in one transaction. Returning from a
 * child screen in that mode reloads the parent list.
 */
package activity.sokuryouV2;

import activity.android.dao.JudanSubDao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Screen for browsing and deleting vertical-curve records; the flags below decide which level is
 * listed and what a tap or button press does.
 */
public class JudanSelect2Activity extends Pref implements AdapterView.OnItemClickListener {

	// 子リスト画面の呼び出しコード
    private static final int SHOW_SUB_FORM = 0;
	ListView list;
	TextView text;
	ArrayAdapter<String> arrayAdapter;
	ArrayAdapter<String> arrayAdapter2;
	/**
	 * 0 when this screen lists parent entries, 1 when it lists the distance rows of one parent
	 * (set from the FLG extra).
	 */
	int flg = 0;
	/**
	 * 1 while the multiple-choice adapter is shown for picking rows to delete; item taps then
	 * compute nothing.
	 */
	int sel_flg = 0;
	int sima_flg = 0;
	/**
	 * Toggled by the "まとめて表示" button; when 1, tapping a parent shows all its distances in one
	 * dialog instead of opening the child list.
	 */
	int matome_flg = 0;
	Common cm = new Common();
	ArrayList<String> point_list;
	/**
	 * On the child level, holds the judan_sub_id of each row at the same position as point_list.
	 */
	ArrayList<Integer> point_id_list = new ArrayList<Integer>();
	/**
	 * judan_id of the parent whose children are listed; 0 on the parent level, because the extra
	 * defaults to 0 there.
	 */
	int matome_id;
	/**
	 * When 1, a parent tap opens JudanActivity with the parsed id, and the combined-view button is
	 * hidden.
	 */
	int point_id_list_type_flg;
	int g_id = 0;
	Integer DelFLG = 0;
	String sokuten_name = "";
	int menuFLG = 0;
	/**
	 * keta and marume_kata are applied only to the child-row dialog; the combined parent dialog
	 * always rounds to 3 places with HALF_UP.
	 */
	int keta; // 丸め桁数
	RoundingMode marume_kata; // 丸め方法

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The title is replaced by the app_name_otamesi string only when the TrialFLG pref is 0.
		if ((Integer) get_pref("TrialFLG", 0) == 0) this.setTitle(R.string.app_name_otamesi);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genba_delete);
		g_id = (Integer)get_pref("GenbaID", 0);


		//前画面から値を受け取る
		Intent intent = getIntent();
		point_list = intent.getStringArrayListExtra("oudan_list");
		point_id_list = intent.getIntegerArrayListExtra("list_id");
		point_id_list_type_flg = intent.getIntExtra("list_type_flg", 0);

		matome_id = intent.getIntExtra("matome_id",0);
		flg = intent.getIntExtra("FLG",0);
		sima_flg = intent.getIntExtra("sima_flg",0);

		// 丸め方法と桁数はPrefから取得
		String marume_delta = (String)get_pref("GenbaMarume", "四捨五入");
		keta = (Integer)get_pref("GenbaMarumeNum", 3);
		// Maps the pref text to a rounding mode: 切り上げ gives CEILING, 切り捨て gives FLOOR, and any
		// other value gives HALF_UP.
		if ( marume_delta.equals("切り上げ"))  marume_kata = RoundingMode.CEILING;
		else if ( marume_delta.equals("切り捨て"))  marume_kata = RoundingMode.FLOOR;
		else marume_kata   = RoundingMode.HALF_UP;
		// A negative digit count would make setScale round to tens or hundreds, so it falls back
		// to 3.
		if (keta < 0)  keta = 3;

		// With no rows the screen closes when the notice is dismissed; returning here skips all
		// list and button setup.
		if(point_list.isEmpty()){
			clsMessage.show(this,"注意","測点が登録されていません",
			new DialogInterface.OnClickListener() {

		        public void onClick(DialogInterface dialog, int which) {
		        	finish();
		        }
		    });
			return;
		}



		// リスト生成
		list = (ListView)findViewById(R.id.delete_list);

		// Both adapters share the same list object: arrayAdapter is used for plain tapping and
		// arrayAdapter2 for checkbox selection.
		arrayAdapter =  new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, point_list);
		arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,point_list);
		Button DELbtn = (Button)findViewById(R.id.delete_btn);
		Button button = (Button)findViewById(R.id.delete_select);
		Button button1 = (Button)findViewById(R.id.delete_clear);




		// The clear button is never shown on this screen.
		button1.setVisibility(View.INVISIBLE);


		list.setAdapter(arrayAdapter);


		//INTENTを貰う

		DelFLG = intent.getIntExtra("DELFLG",0);
		// Both branches hide the delete button at first; the flg checks below decide whether it is
		// shown.
		if(DelFLG == 1){
			DELbtn.setVisibility(View.INVISIBLE);

		}
		else{
			DELbtn.setVisibility(View.INVISIBLE);

		}
		// The select-mode toggle is offered only on the parent level in delete mode; on the child
		// level the checkbox list is shown at once instead.
		if(DelFLG == 1&& flg==0){
			button.setVisibility(View.VISIBLE);

		}
		if(DelFLG == 0 ){
			button.setVisibility(View.INVISIBLE);
		}
		text = (TextView) findViewById(R.id.text2);
		if(flg == 1){
			sokuten_name = intent.getStringExtra("sokuten_name");
			text.setText("求点距離選択");
			if(DelFLG == 1){
				list.setAdapter(arrayAdapter2);
				button.setVisibility(View.INVISIBLE);
				DELbtn.setVisibility(View.VISIBLE);
			}
		}else{
			text.setText("登録名選択");
			// Outside delete mode the same button is relabelled and works as the combined-view
			// toggle handled in its click listener.
			if(DelFLG == 0){
				DELbtn.setVisibility(View.VISIBLE);
				DELbtn.setText("まとめて表示");
			}

		}

		list.setOnItemClickListener(this);

		if(point_id_list_type_flg == 1){
			DELbtn.setVisibility(View.INVISIBLE);
		}

		DELbtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if(DelFLG == 1){
					// The returned ids are used below as list indexes, which works because
					// ArrayAdapter returns each row's position as its item id.
					long chk[] = list.getCheckItemIds();
					if(chk.length <= 0){
						clsMessage.show(JudanSelect2Activity.this,"注意","削除する点を選択してください");

						return;
					}
					AlertDialog.Builder dialog = new AlertDialog.Builder(JudanSelect2Activity.this);

					dialog.setTitle("確認");
					dialog.setMessage("削除しますか？");

					dialog.setPositiveButton("はい",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {

			                    	clsSQLite db = new clsSQLite(JudanSelect2Activity.this, "SOKURYOU.db", 1);

			                		// Both statements start with the site filter; one judan_id or
			                		// judan_sub_id condition is appended per checked row, and the
			                		// parenthesis is closed after the loop.
			                		String del_sql = "DELETE FROM d_judan_sub WHERE genba_id = ? ";
			                		String main_del_sql = "DELETE FROM d_judan WHERE genba_id = ? ";
			                		ArrayList<String> param_type = new ArrayList<String>();
			                		ArrayList<String> param = new ArrayList<String>();
			                		ArrayList<String> main_param_type = new ArrayList<String>();
			                		ArrayList<String> main_param = new ArrayList<String>();

			                		try{
			                			db.DBOpen();
			                			db.beginTransaction();
			                			//トランザクション開始

			                			param_type.add("INT");
			                			param.add(String.valueOf(g_id));
			                			main_param_type.add("INT");
			                			main_param.add(String.valueOf(g_id));


			                			int cnt = 0;
			                			for(long id : chk){
			                				int point_id = 0;
			                				// Parent level: the judan_id is the text before the
			                				// first dot of the row. Two checked rows with ids 5
			                				// and 7 give "... WHERE genba_id = ? AND (judan_id = ?
			                				// OR judan_id = ? )" with params [g_id, 5, 7] for both
			                				// tables.
			                				if(flg == 0){
			                					String[] judan_id_list = point_list.get((int)id).split("\\.");
			                					point_id = Integer.valueOf(judan_id_list[0]);

			                					if(cnt == 0){
				                					del_sql = del_sql + " AND (judan_id = ? ";
				                					main_del_sql = main_del_sql + " AND (judan_id = ? ";
				                				}else{
				                					del_sql = del_sql + " OR judan_id = ? ";
				                					main_del_sql = main_del_sql + " OR judan_id = ? ";
				                				}
			                					param_type.add("INT");
			                					param.add(String.valueOf(point_id));
			                					main_param_type.add("INT");
			                					main_param.add(String.valueOf(point_id));
			                				}else{
			                					if(cnt == 0){
			                						main_del_sql = main_del_sql + " AND (judan_id = ? ";
			                						del_sql = del_sql + " AND judan_id = ? AND (judan_sub_id = ? ";
			                						main_param_type.add("INT");
			                						main_param.add(String.valueOf(matome_id));
			                						param_type.add("INT");
		                							param.add(String.valueOf(matome_id));
			                					}else{
			                						del_sql = del_sql + " OR judan_sub_id = ? ";
			                					}
			                					param_type.add("INT");
		                    					param.add(String.valueOf(point_id_list.get((int)id)));
			                				}
		                					cnt ++;

			                			}
			                			// The parenthesis opened on the first pass is closed here;
			                			// the earlier length check guarantees at least one pass.
			                			main_del_sql = main_del_sql + ")";
			                			del_sql = del_sql + ")";
			                			// Parent deletion removes the d_judan rows and their subs;
			                			// child deletion touches only d_judan_sub, so the parent
			                			// is handled by the count check below.
			                			if(flg == 0){
			                				db.exeDelete(main_del_sql,main_param_type,main_param);
			                				db.exeDelete(del_sql,param_type,param);
			                			}else{
			                				db.exeDelete(del_sql,param_type,param);
			                			}
		                				db.Commit();

		                				// Counts the d_judan_sub rows still stored for this site
		                				// and matome_id. This runs after Commit, so the parent
		                				// delete below is outside the transaction.
		                				Integer cnt_delete = Integer.valueOf(JudanSubDao.count2(db,g_id,matome_id));

			                			//サブが無ければ親データも削除
			                			if(cnt_delete <= 0){
			                				db.exeDelete(main_del_sql,main_param_type,main_param);
					                	}

			                			clsMessage.show(JudanSelect2Activity.this,"確認","削除しました",
			            			    new DialogInterface.OnClickListener() {

			            			        public void onClick(DialogInterface dialog, int which) {
			            			        	// The screen closes after a successful delete. For a
			            			        	// child screen, the parent's onActivityResult then
			            			        	// reloads its list.
			            			        	finish();
			            			        }
			            			    });


			                		} catch (Exception e) {
			                			//例外処理
			                			db.Rollback();
			                			String ErrMsg = e.toString();
			                			Throwable objThrow = new Throwable();
			                			// Logs the class, method and line of the frame that builds
			                			// this Throwable, which is this listener's onClick,
			                			// together with the exception text.
			                			clsLog.write(4,objThrow.getStackTrace()[0].getClassName()+"/"+objThrow.getStackTrace()[0].getMethodName()+":"+objThrow.getStackTrace()[0].getLineNumber(), ErrMsg);
			                			clsMessage.show(JudanSelect2Activity.this,"エラー","削除できませんでした");
			                			return;

			                		} finally{
			                			if (db != null) db.DBclose();
			                		}


			                    }
			                });
					//<< 「いいえ」ボタンの設定
					dialog.setNegativeButton("いいえ",
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            }
		        	});



					AlertDialog alertDialog = dialog.create();

					//<<ダイアログの表示
					alertDialog.show();
				}else{
					// Outside delete mode this button only flips matome_flg and the header text;
					// no rows are loaded until an item is tapped.
					if(matome_flg == 1){
						matome_flg = 0;
				    	text.setText("ポイント名選択");
					}else{
						matome_flg = 1;
						text.setText("ポイント名選択(まとめて表示)");

						text.setTextSize(22);
					}

				}

			}});

		button.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				// Swaps between plain and checkbox adapters. Setting a new adapter rebuilds the
				// list from scratch.
				if(sel_flg == 0){
					sel_flg = 1;
					DELbtn.setVisibility(View.VISIBLE);
					list.setAdapter(arrayAdapter2);


				}else{
					sel_flg = 0;
					DELbtn.setVisibility(View.INVISIBLE);
					list.setAdapter(arrayAdapter);
				}
			}});



	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		clsSQLite db = new clsSQLite(JudanSelect2Activity.this, "SOKURYOU.db", 1);
		Cursor cs = null;
		ArrayList<String> param = new ArrayList<String>();
		try{

			db.DBOpen();

			// All rows share one parent, so the d_judan columns repeat on each joined row.
			// Multiplying kyori by 1.0 sorts distances by numeric value.
			String sql = "SELECT a.point_name, a.st_h, a.st_koubai, a.en_koubai, a.vcl, b.kyori "
					  + "FROM d_judan a "
					  + "\tLEFT JOIN d_judan_sub b ON a.genba_id = b.genba_id AND a.judan_id = b.judan_id "
					  + "WHERE a.genba_id = ? AND a.judan_id = ? "
					  + "ORDER BY b.kyori * 1.0 ASC";


			// Since && binds tighter than ||, this branch runs for any tap when
			// point_id_list_type_flg is 1, or for a parent-level tap when not in select mode.
			if(sel_flg == 0 && flg == 0 || point_id_list_type_flg == 1){
				//親選択時

				int point_id = 0;


				//タップした行のIDをintへtype変換
				String judan_id = (String) parent.getItemAtPosition(position);
				// Takes the number before the first dot of the row text as judan_id; a row without
				// a leading number makes Integer.valueOf throw into the catch.
				String[] judan_id_list = judan_id.split("\\.");
				point_id = Integer.valueOf(judan_id_list[0]);
				if(point_id_list_type_flg == 1){
					Intent intent = new Intent(this, JudanActivity.class);
					intent.putExtra("list_id", point_id);
					startActivity(intent);
					return;
				}

				if(matome_flg == 0){
					// Not in combined mode, so the child list is loaded and handed to a new
					// instance of this activity.
					ArrayList<String> point_list_sub = db.get_judan_list(g_id,point_id);

					if(point_list_sub.isEmpty()){
						clsMessage.show(this,"注意","計算結果が登録されていません");
						return;
					}

					Intent intent = new Intent(this, JudanSelect2Activity.class);
					intent.putExtra("oudan_list", point_list_sub);
					intent.putExtra("list_id", db.get_judan_id_list(g_id,point_id));
					intent.putExtra("DELFLG", DelFLG);
					intent.putExtra("FLG", 1);
					intent.putExtra("sokuten_name", judan_id);
					intent.putExtra("matome_id",point_id);
					// The result request is only acted on by onActivityResult when DelFLG is 1.
					startActivityForResult(intent, SHOW_SUB_FORM);

					return;
				}

				param.add(String.valueOf(g_id));
				param.add(String.valueOf(point_id));

				cs = db.exeSelect(sql, param.toArray(new String[param.size()]));

				String name = "";
				String hen_h = "";
				String st_koubai = "";
				String en_koubai = "";
				String kaisen_flg = "";
				Double vcl = (double)0;
				Double koubai_h_koubai = (double)0;
				Double st_h = (double)0;
				Double Koubai_st = (double)0;
				Double Koubai_en = (double)0;
				String i = "";
				int count = 0;

				// Only the first row fills the header text and curve parameters; every row adds
				// one distance block.
				while(cs.moveToNext()){

					if(count <= 0){
						name = "登録名:"+ db.getString("point_name",cs)+"\n";
						hen_h = "縦断曲線開始計画高:\n"+ db.getString("st_h",cs)+"\n";
						st_koubai = "基点側勾配:"+ db.getString("st_koubai",cs)+"\n";
						en_koubai = "終点側勾配:"+ db.getString("en_koubai",cs)+"\n";


						st_h = db.getDouble("st_h",cs);
						koubai_h_koubai = db.getDouble("st_koubai",cs);
						Koubai_st = db.getDouble("st_koubai",cs);
						Koubai_en = db.getDouble("en_koubai",cs);
						kaisen_flg = "VCL:"+db.getString("vcl",cs);
						vcl = db.getDouble("vcl",cs);
					}

					Double kyori = db.getDouble("kyori",cs);
					// koubai_s is the curve factor (g2 - g1) / (200 * VCL), with grades in
					// percent. If vcl is 0 it becomes infinite or NaN, and new BigDecimal then
					// throws NumberFormatException into the catch.
					Double vcl_2 = vcl / 2.0;

					Double koubai_s = (Koubai_en - Koubai_st)/ 200 / vcl;
					// 曲線中央の高さ
					Double koubai_center = st_h + koubai_h_koubai * vcl / 200;
					Double koubai;
					// Example: st_h 10, grades +2 and -2, VCL 100, kyori 20: tangent 10 + 2*20/100
					// = 10.4, factor -4/200/100 = -0.0002, Y = 400 * -0.0002 = -0.08, planned
					// height 10.32.
					if(kyori <= vcl_2){
						koubai = st_h + (koubai_h_koubai * kyori) / 100;

					}else{
						// Past mid-curve the tangent runs from the centre height along the end
						// grade. With the same numbers and kyori 80: centre 11, tangent 11 -
						// 2*30/100 = 10.4, kyori becomes 20, so Y = -0.08 again.
						koubai = koubai_center + Koubai_en * (kyori - vcl_2) / 100;
						// 後半は終点側からの距離で補正
						kyori = vcl - kyori;

					}
					//勾配差S * 距離^2
					Double Y = Math.pow(kyori, 2) * koubai_s;

				    count++;



				    // Planned height is tangent elevation plus Y, shown with a fixed 3 decimals
				    // and HALF_UP here.
				    i = i + "\n\n距離"+count+"："+db.getString("kyori",cs)+"\n標高（勾配計算）"+count+":"+(new BigDecimal(koubai)).setScale(3, RoundingMode.HALF_UP).toString()+"\n差Y"+count+":"+(new BigDecimal(Y)).setScale(3, RoundingMode.HALF_UP).toString()+"\n計画高"+count+"："+ (new BigDecimal(koubai + Y)).setScale(3, RoundingMode.HALF_UP).toString();

				}

				clsMessage.show(this,"確認",name+hen_h+st_koubai+en_koubai+kaisen_flg+i);

			}else if(sel_flg == 0 && flg == 1 && DelFLG != 1){
				//子選択時


				//タップした行のIDをintへtype変換
				int id_num = point_id_list.get(position);

				param.add(String.valueOf(g_id)); // 現場ID
				param.add(String.valueOf(matome_id)); // 親要素のPK
				param.add(String.valueOf(id_num)); // 自分のPK

				// Narrows the join to the single tapped judan_sub_id, so the loop below normally
				// runs once.
				sql = "SELECT a.point_name, a.st_h, a.st_koubai, a.en_koubai, a.vcl, b.kyori "
					  + "FROM d_judan a "
					  + "\tLEFT JOIN d_judan_sub b ON a.genba_id = b.genba_id AND a.judan_id = b.judan_id "
					  + "WHERE a.genba_id = ? AND a.judan_id = ? AND b.judan_sub_id = ? "
					  + "ORDER BY b.judan_sub_id";

				cs = db.exeSelect(sql, param.toArray(new String[param.size()]));

				String name = "";
				String hen_h = "";
				String st_koubai = "";
				String en_koubai = "";
				String kaisen_flg = "";
				Double vcl = (double)0;
				Double koubai_h_koubai = (double)0;
				Double st_h = (double)0;
				Double Koubai_st = (double)0;
				Double Koubai_en = (double)0;
				String i = "";
				int count = 0;

				while(cs.moveToNext()){
					if(count <= 0){
							name = "登録名:"+ db.getString("point_name",cs)+"\n";

							hen_h = "縦断曲線開始計画高:\n"+ db.getString("st_h",cs)+"\n";
							st_koubai = "基点側勾配:"+ db.getString("st_koubai",cs)+"\n";
							en_koubai = "終点側勾配:"+ db.getString("en_koubai",cs)+"\n";


							st_h = db.getDouble("st_h",cs);
							koubai_h_koubai = db.getDouble("st_koubai",cs);
							Koubai_st = db.getDouble("st_koubai",cs);
							Koubai_en = db.getDouble("en_koubai",cs);
							kaisen_flg = "VCL:"+db.getString("vcl",cs);

							vcl = db.getDouble("vcl",cs);

						}

						Double kyori = db.getDouble("kyori",cs);
						Double vcl_2 = vcl / 2.0;

						Double koubai_s = (Koubai_en - Koubai_st)/ 200 / vcl;
						// 曲線中央の高さ
						Double koubai_center = st_h + koubai_h_koubai * vcl / 200;
						Double koubai;
						if(kyori <= vcl_2){
							koubai = st_h + (koubai_h_koubai * kyori) / 100;

						}else{
							koubai = koubai_center + Koubai_en * (kyori - vcl_2) / 100;
							// 後半は終点側からの距離で補正
							kyori = vcl - kyori;

						}
						//勾配差S * 距離^2
						Double Y = Math.pow(kyori, 2) * koubai_s;

						// Unlike the combined parent view, these values use the rounding digits
						// and mode read from prefs in onCreate.
						i = i
								+"\n\n距離："+ db.getString("kyori",cs)
								+"\n標高（勾配計算）:"+(new BigDecimal(koubai)).setScale(keta, marume_kata).toString()
								+"\n差Y:"+(new BigDecimal(Y)).setScale(keta, marume_kata).toString()
								+"\n計画高："+ (new BigDecimal(koubai + Y)).setScale(keta, marume_kata).toString();




						count++;

				}

				clsMessage.show(this,"確認",name+hen_h+st_koubai+en_koubai+kaisen_flg+i);

			}
		}catch (Exception e){
			String ErrMsg = e.toString();
			Throwable objThrow = new Throwable();
			clsLog.write(4,objThrow.getStackTrace()[0].getClassName()+"/"+objThrow.getStackTrace()[0].getMethodName()+":"+objThrow.getStackTrace()[0].getLineNumber(), ErrMsg);
			clsMessage.show(this,"エラー","エラーが発生しました");
			return;
		}finally{

			// The cursor is closed before the database so both are released even when the
			// computation threw.
			if (cs != null) cs.close();
			if (db != null) db.DBclose();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Acts only when a child delete screen opened from this one returns; the result code and
		// data are ignored.
		if (DelFLG != 1 || requestCode != SHOW_SUB_FORM) return;

		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			db.DBOpen();
			// The parent list is rebuilt from the database so deleted parents disappear. Both
			// adapters are replaced, and the screen returns to the plain list by resetting
			// sel_flg.
			point_list = db.get_judan_matome_list(g_id);
			arrayAdapter =  new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, point_list);
			arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,point_list);
			sel_flg = 0;
			list.setAdapter(arrayAdapter);
		} catch (Exception e) {
			//例外処理
			String ErrMsg = e.toString();
			Throwable objThrow = new Throwable();
			clsLog.write(4,objThrow.getStackTrace()[0].getClassName()+"/"+objThrow.getStackTrace()[0].getMethodName()+":"+objThrow.getStackTrace()[0].getLineNumber(), ErrMsg);
			clsMessage.show(this,"エラー","エラーが発生しました");
			return;
		} finally{
			if (db != null) db.DBclose();
		}

		// If the last parent was deleted, nothing is left to show, so the screen closes once the
		// message is dismissed.
		if(point_list.isEmpty()){
			clsMessage.show(this,"エラー","計算結果が登録されていません",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			return;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Returning true lets the menu built by the superclass be shown.
		return true;
	}

	/**
	 * Every menu item, whatever its id, opens HelpActivity.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		Intent intent;
		intent = new Intent(this, HelpActivity.class);

		startActivity(intent);
		return true;


	}
}
