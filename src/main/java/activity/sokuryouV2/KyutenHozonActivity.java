/*
 * Shows one editable row per point passed in by the calling Intent, checks the rows, and saves
 * them to the SQLite database in one transaction. onCreate fills the kanmuri spinner, reads
 * "count" and builds the rows through koumoku_inp. Each row's views get ids from fixed offsets,
 * and the save button's listener finds them again with those offsets. Its two passes, check then
 * save, both parse the point name into the sort1/sort2 keys. A point already stored under the
 * selected kanmuri rolls back the whole batch.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.content.Context;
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

public class KyutenHozonActivity extends Pref {
	/**
	 * Per-row scratch state shared by the check pass and the save pass; sort1 and sort2 keep
	 * whatever the last parsed row left in them.
	 */
	int rosen_flg = 0,g_id,kyokusen_flg,FLG = 0,sort1 = 0,sort2 = 0;
	Double center_kyori,tuika_kyori;
	EditText point,x,y;
	Common cm = new Common();
	int layout_cnt = 0;
	LinearLayout inLL;
	AlertDialog.Builder ad,ad2;
	LayoutInflater inflater;
	Intent i = null;

	// 数値の引数を取得する（呼び出し元により文字列または数値で渡される）
	private double getNumExtra(String key, double def) {
		Object o = (i.getExtras() == null) ? null : i.getExtras().get(key);
		return (o != null && Common.check_double(o.toString())) ? Double.parseDouble(o.toString()) : def;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The trial title is set only when the stored TrialFLG preference is 0.
		if ( ((Integer) this.get_pref("TrialFLG", 0)).intValue() == 0 ){
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the screen opens, even though the rows are
		// EditTexts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.habakui_hozon);

		try {
			g_id = (Integer)this.get_pref("GenbaID", 0);

			// スピナーとしてレイアウトに追加する
            final Spinner kanmuri = (Spinner)findViewById(R.id.haba_kanmuri);
			Resources res = getResources();
			ArrayList<String> spinner_list = new ArrayList<String>();
			ArrayList<String> select = new ArrayList<String>();

			// 覧項目呼出し
			String[] spinner_array = res.getStringArray(R.array.rosen_kanmuri);

			// 路線の冠を取得
			String rosen_info = cm.get_rosen_kanmuri(this.getApplicationContext(), g_id);

			// 路線の冠以外をリストに追加
			for(String kanmuri_name: spinner_array) {
				if (!kanmuri_name.equals(rosen_info)) {
					spinner_list.add(kanmuri_name);
				}
			}

			// The spinner is filled from get_kanmuri_masta for the current genba; the kanmuri name
			// the user picks here keys both the duplicate query and the kanmuri id lookup.
			ArrayList<String> spinner_array_n = cm.get_kanmuri_masta(this.getApplicationContext(), g_id);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,spinner_array_n);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			kanmuri.setAdapter(adapter);

			// インテント情報呼出し
			i = getIntent();

			// 個数取得
			layout_cnt = i.getIntExtra("count", 0);

			inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 入力項目を作成
			koumoku_inp();

			ad  = new AlertDialog.Builder(this);
			ad2 = new AlertDialog.Builder(this);

			//保存ボタン
			Button btn_hozon = (Button)findViewById(R.id.hozon_btn);
			btn_hozon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//チェック
					String message = "",ken = kanmuri.getSelectedItem().toString();

					// Walks every row and collects all messages instead of stopping at the first
					// bad field, so one dialog lists every problem.
					for (int cnt = 0;cnt < layout_cnt;cnt++) {
						//路線フラグを取得
						rosen_flg = 0;

						String rs = i.getStringExtra("rosen_flg_"+cnt);

						if (rs != null) {
							rosen_flg = Integer.parseInt(rs);
						}
						//追加距離
						tuika_kyori = getNumExtra("tuika_"+cnt, -1);
						//センター距離
						center_kyori = getNumExtra("center_kyori_"+cnt, -1);
						//曲線フラグ
						FLG = (int) getNumExtra("kyokusen_flg_" + cnt, 0);

						// Row views are found by offset: point name at cnt+3000, X at cnt+4000, Y
						// at cnt+5000, height at cnt+6000. These match the ids set in koumoku_inp.
						point = (EditText)findViewById(cnt + 3000);
						x = (EditText)findViewById(cnt + 4000);
						y = (EditText)findViewById(cnt + 5000);

						//路線の場合はポイント名を編集不可にする
						if (rosen_flg == 1) {
							point.setFocusable(false);
							point.setClickable(false);
						}

						//ポイントに点名が入っていなければ
						if ( (point.getText().toString().equals("")) || (point.getText().toString() == null) ) {
							message += "ポイント名を入力してください\n";
						}
						else {
							//ポイント名が数字＋数字.数字 か数字-数字.数字で入っていたらそれをソートキーとする
							if ( !point.getText().toString().matches("^\\d+\\+\\d+\\.\\d+$||^\\d+-\\d+\\.\\d+$||^\\d+$||^\\d+\\+\\d+$||^\\d+\\-\\d+$") ) {
								// A name outside the station-style patterns gets sort1 from its
								// leading digits and sort2 = MAX_VALUE. For example "12A" gives
								// buff "12", so sort1 = 12. For "A12" the loop stops at once and
								// leaves buff empty.
								String noname = Common.convert( point.getText().toString().trim() );
								String buff = "";
								for (int j = 0; j < noname.length(); j++) {
									if (!cm.check_int(String.valueOf(noname.charAt(j)))) {
										break;
									}
									else {
										buff += noname.charAt(j);
									}
								}
								sort1 = (cm.check_int(buff)?Integer.valueOf(buff):Integer.MAX_VALUE);
								sort2 = Integer.MAX_VALUE;
							}
							else {
								String point_ = Common.convert( point.getText().toString().trim() );

								// "12+34.5" splits on '+' into "12" and "34.5", then on '.' to
								// keep "34": sort1 = 12, sort2 = 34. "12-34" gives the same keys
								// through the '-' branch, and a bare "7" gives 7 and 0.
								if ( point_.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$") ) {
									String st_point = point_;
									String nums[] = st_point.split("\\+");
									sort1 = Integer.valueOf(nums[0]);
									nums = nums[1].split("\\.");	//ドットの場合はバックスラッシュが必要
									sort2 = Integer.valueOf(nums[0]);
								}
								else if ( point_.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$") ) {
									String st_point = point_;
									String nums[] = st_point.split("-");
									sort1 = Integer.valueOf(nums[0]);
									nums = nums[1].split("\\.");	//ドットの場合はバックスラッシュが必要
									sort2 = Integer.valueOf(nums[0]);
								}
								else if ( point_.matches("^\\d+$") ) {
									sort1 = Integer.valueOf(point_);
									sort2 = 0;
								}
							}
						}

						if ( (x.getText().toString().equals("")) || (x.getText().toString() == null) ) {
							message += "X座標を入力してください\n";
						}
						else if ( !cm.check_double(x.getText().toString())) {
							message += "X座標を入力してください\n";
						}

						if ( (y.getText().toString().equals("")) || (y.getText().toString() == null) ) {
							message += "Y座標を入力してください\n";
						}
						else if ( !cm.check_double(y.getText().toString()) ) {
							message += "Y座標を入力してください\n";
						}

						EditText etTakasa = (EditText) findViewById(cnt + 6000);
						// Height is optional: an empty field passes and is later saved as 0.0, but
						// a non-numeric value is rejected.
						if( (!etTakasa.getText().toString().isEmpty()) && (!cm.check_double(etTakasa.getText().toString())) ) {
							message += "高さには数値を入力してください";
						}
					}

					//エラーがなければ保存
					if ( message == "" || message == null) {
						// Save path: one connection and one transaction cover every row. A
						// duplicate or write failure rolls back the rows already written in this
						// press.
						clsSQLite db = new clsSQLite(KyutenHozonActivity.this, "SOKURYOU.db", 1);
						try {
							db.DBOpen();
							db.beginTransaction();

							for (int cnt = 0;cnt < layout_cnt;cnt++) {
								point = (EditText)findViewById(cnt + 3000);
								x = (EditText)findViewById(cnt + 4000);
								y = (EditText)findViewById(cnt + 5000);

								//ポイント名
								String point_name = Common.convert( point.getText().toString().trim() );
								//キロ程を取得
								String rcl = i.getStringExtra("RCL_" + cnt);
								//路線フラグを取得
								rosen_flg = 0;
								String rosen_flg_ = i.getStringExtra("rosen_flg_" + cnt);
								if (rosen_flg_ != null) {
									rosen_flg = Integer.valueOf(rosen_flg_);
								}
								//追加距離を取得
								tuika_kyori = getNumExtra("tuika_" + cnt, -1);
								//センター距離を取得
								center_kyori = getNumExtra("center_kyori_" + cnt, -1);
								//曲線フラグ
								FLG = (int) getNumExtra("kyokusen_flg_" + cnt, 0);

								//高さ
								String takasa = ((EditText) findViewById(cnt + 6000)).getText().toString();
								// An empty height is stored as 0.0 so the Double.parseDouble below
								// always receives a number.
								if( takasa == null || takasa.isEmpty() ) { takasa = "0.0"; }

								//メモ
								String pointMemo = ((EditText) findViewById(cnt + 7000)).getText().toString();
								if( pointMemo == null ) { pointMemo = ""; }

								//ポイント名からソートキーを求める
								if ( !point.getText().toString().matches("^\\d+\\+\\d+\\.\\d+$||^\\d+-\\d+\\.\\d+$||^\\d+$||^\\d+\\+\\d+$||^\\d+\\-\\d+$") ) {
									String noname = Common.convert( point.getText().toString().trim() );

									String buff = "";
									for (int j = 0; j < noname.length(); j++) {
										if (!cm.check_int(String.valueOf(noname.charAt(j)))) {
											break;
										}
										else {
											buff += noname.charAt(j);
										}
									}
									sort1 = (cm.check_int(buff)?Integer.valueOf(buff):Integer.MAX_VALUE);
									sort2 = Integer.MAX_VALUE;
								}
								else {
									String point_ = Common.convert( point.getText().toString().trim() );

									if ( point_.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$") ) {
										String st_point = point_;
										String nums[] = st_point.split("\\+");
										sort1 = Integer.valueOf(nums[0]);
										nums = nums[1].split("\\.");	//ドットの場合はバックスラッシュが必要
										sort2 = Integer.valueOf(nums[0]);
									}
									else if ( point_.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$") ) {
										String st_point = point_;
										String nums[] = st_point.split("-");
										sort1 = Integer.valueOf(nums[0]);
										nums = nums[1].split("\\.");	//ドットの場合はバックスラッシュが必要
										sort2 = Integer.valueOf(nums[0]);
									}
									else if ( point_.matches("^\\d+$") ) {
										sort1 = Integer.valueOf(point_);
										sort2 = 0;
									}
								}

								// すでに登録済みのデータが存在する場合は処理を終了する
								// 路線の場合：すべての項目が同じ
								// 路線以外の場合：点名、キロ程が同じ

								String sql = "";
								String[] args;
								Cursor cs;

								// RCLがない場合
								if ( rcl.equals("") ) {
									sql = " SELECT Count(*) FROM d_zahyou AS a ";
									sql += " INNER JOIN m_kanmuri AS b ";
									sql += " ON a.genba_id = b.genba_id";
									sql += " AND a.kanmuri_id = b.kanmuri_id ";
									sql += " WHERE a.genba_id = '" + g_id + "' ";
									sql += " AND b.kanmuri_name = ? ";
									sql += " AND a.point_name = ? ";
									args = new String[]{ ken, Common.sanitize(point_name) };
								}
								else {
									// 路線以外の場合
									if( rosen_flg == 0 ) {
										sql = "SELECT Count(*) FROM d_zahyou AS a ";
										sql += "INNER JOIN m_kanmuri AS b ";
										sql += "ON a.genba_id = b.genba_id";
										sql += " AND a.kanmuri_id = b.kanmuri_id ";
										sql += "WHERE a.genba_id = '" + g_id + "' ";
										sql += "AND b.kanmuri_name = ? ";
										sql += "AND a.point_name = ? ";
										sql += "AND (a.kyokusen_flg <> 10 OR (a.kyokusen_flg = 10 AND a.rcl = ?)) ";
										args = new String[]{ ken, Common.sanitize(point_name), rcl };
									}
									else {
										// 路線の場合
										sql = "SELECT Count(*) FROM m_rosen_info as A ";
										sql += " LEFT JOIN m_kanmuri as C ";
										sql += " ON A.genba_id = C.genba_id ";
										sql += " AND A.kanmuri_id = C.kanmuri_id";
										sql += " LEFT JOIN d_zahyou as B ";
										sql += " ON A.genba_id = B.genba_id ";
										sql += " AND A.zahyou_id = B.zahyou_id";
										sql += " WHERE A.genba_id = " + g_id;
										sql += " \tAND C.kanmuri_name = ?";
										sql += " \tAND B.point_name = ?";
										sql += " \tAND B.rcl = ?";
										// The distance is compared as a 3-place rounded string.
										// For example, 12.3456 becomes "12.346". The rcl argument
										// becomes rcl + "+12.346", except when rcl is "中", which
										// is used alone.
										sql += " \tAND B.kyori = '" + (new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP)).toString() + "' ";
										args = new String[]{ ken, Common.sanitize(point_name), rcl + (rcl.equals( "中" ) ? "" : "+" + String.valueOf(new BigDecimal(center_kyori).setScale(3, RoundingMode.HALF_UP).doubleValue())) };
									}
								}

								try {
									cs = db.exeSelect(sql, args);
								}
								catch( Exception e ) {
									e.printStackTrace();
									db.DBclose();
									// Rethrown from inside the listener to the outer catch, which
									// shows the error dialog; the finally block still closes the
									// database.
									throw e;
								}

								int data_cnt = 0;

								// Count(*) yields a single row, so data_cnt ends up holding that
								// count.
								boolean flg = cs.moveToFirst();
								while (flg) {
									try {
										data_cnt = cs.getInt(0);
										flg = cs.moveToNext();
									}
									catch( Exception e ) {
										e.printStackTrace();
										db.DBclose();
										throw e;
									}
								}
								cs.close();

								// Any existing match stops the whole save: the dialog asks for
								// another name, and the rollback discards every row written
								// earlier in this press.
								if( data_cnt > 0 ) {
									AlertDialog.Builder k_ad  = new AlertDialog.Builder(KyutenHozonActivity.this);
									k_ad.setTitle("確認");
									k_ad.setMessage("ポイント名「" + point_name + "」はすでに保存されています\n変更してください。");

									k_ad.setPositiveButton("はい", new DialogInterface.OnClickListener () {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});

									k_ad.create();
									k_ad.show();

									db.Rollback();
									//処理を終了する
									return;
								}

								//冠IDを取得
								ArrayList<String> select = new ArrayList<String>();
								select.add(ken);
								Integer  new_controll_id = 0;
								try {
									// The lookup takes a list of names; only one name is passed,
									// and the first id returned is used as the kanmuri id for the
									// row.
									ArrayList<Integer> controll_id = KanmuriDao.getKanmuriId(db, g_id, select);
									new_controll_id = controll_id.get(0);
								}
								catch( Exception e ) {
									throw e;
								}

								//座標ID
								Integer zahyou_id;
								if (rosen_flg == 0) {
									//既存の座標IDがあれば使う
									int g_id_3 = cm.get_zahyou_id(db.GetDataBase(),g_id,ken,point_name,rcl);

									if (g_id_3 <= 0) {
										zahyou_id = ZahyouDao.getZahyouId(db, g_id, null, null, null) + (cnt + 1);
									}
									else {
										zahyou_id = g_id_3;
									}
								}
								else {
									zahyou_id = ZahyouDao.getZahyouId(db, g_id, null, null, null) + (cnt + 1);
								}
								//d_zahyouに保存
								try {
									if (rosen_flg == 0) {
										// A -1 default means the extra was missing; it is stored
										// as 0. The route branch below clamps only tuika_kyori.
										tuika_kyori = tuika_kyori<0?0:tuika_kyori;
										center_kyori = center_kyori<0?0:center_kyori;

										// Rounds the centre distance half-up to three places
										// before storing, e.g. 0.12345 becomes 0.123.
										BigDecimal bd = new BigDecimal(center_kyori);
										BigDecimal bddata = bd.setScale(3, RoundingMode.HALF_UP);
										center_kyori = bddata.doubleValue();

										//ｄ座標データに代入
										ZahyouData zData = new ZahyouData(g_id,zahyou_id,new_controll_id,Common.sanitize(point_name),tuika_kyori,Double.parseDouble(x.getText().toString()),Double.parseDouble(y.getText().toString()),rcl,center_kyori,Double.parseDouble(takasa),"",Common.sanitize(pointMemo),FLG,0,sort1,sort2);

										//ＳＱＬＩＴＥに保存
										ZahyouDao.write2(db,zData,1);
									} else {
										String ken_point = ken + point_name;

										tuika_kyori = tuika_kyori<0?0:tuika_kyori;

										BigDecimal bd = new BigDecimal(center_kyori);
										BigDecimal bddata = bd.setScale(3, RoundingMode.HALF_UP);
										center_kyori = bddata.doubleValue();

										//ｄ座標データに代入
										ZahyouData zData = new ZahyouData(g_id,zahyou_id,new_controll_id,Common.sanitize(point_name),tuika_kyori,Double.parseDouble(x.getText().toString()),Double.parseDouble(y.getText().toString()),rcl + (rcl.equals( "中" ) ? "" : "+" + center_kyori.toString()),center_kyori,Double.parseDouble(takasa),"",Common.sanitize(pointMemo),FLG,0,sort1,sort2);

										//ＳＱＬＩＴＥに保存
										ZahyouDao.write2(db,zData,1);

										//rosen_infoに保存
										RosenInfoData rData = new RosenInfoData(g_id,zahyou_id,zahyou_id,new_controll_id,ken_point,null,null,null,null,null,0,sort1);
										// The route row also gets an m_rosen_info entry that
										// points at the new zahyou id. Its text field is the
										// kanmuri name joined directly to the point name.
										RosenInfoDao.write(db,rData);
									}
								}
								catch( Exception e ) {
									e.printStackTrace();
									// After rollback, the error dialog's OK closes the screen, so
									// none of this batch is kept.
									db.Rollback();

									ad2.setTitle("エラー");
									ad2.setMessage("保存できませんでした。\n\n" + e.toString());

									ad2.setPositiveButton("OK", new DialogInterface.OnClickListener () {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									});

									ad2.create();
									ad2.show();
									return;
								}
							}

							//いずれか保存しているかのフラグ
							set_pref("SaveHozonFlg",1);
							ad2.setTitle("確認");
							ad2.setMessage("保存しました");

							ad2.setPositiveButton("OK", new DialogInterface.OnClickListener () {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});

							ad2.create();
							ad2.show();
							// The commit runs right after the dialog is shown; the dialog's OK
							// button finishes the activity.
							db.Commit();
						}
						catch( Exception e ) {
							e.printStackTrace();

							ad.setTitle("エラー");
							ad.setMessage(e.toString());

							ad.setPositiveButton("OK", null);
							ad.create();
							ad.show();
						}
						finally {
							// Runs on every exit, including the early returns for a duplicate or a
							// write error.
							if( db != null ) { db.close(); }
						}
					}
					else {
						//エラーメッセージ
						ad.setTitle("エラー");
						ad.setMessage(message);

						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
					}
				}
			});
		}
		catch( Exception e ) {
			e.printStackTrace();
			//エラーメッセージ
			if( ad == null ) { ad = new AlertDialog.Builder(this); }
			ad.setTitle("エラー");
			ad.setMessage(e.toString());

			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
	}

	/**
	 * Builds one row per index below layout_cnt from kyuten_layout and re-ids its views by offset:
	 * label 1000, point 3000, X 4000, Y 5000, height 6000, memo 7000. The offsets stay distinct
	 * only while layout_cnt is under 1000. The extras select_N, name_N, x_N and y_N must exist for
	 * each index, because a null one makes toString() throw. The rows are appended to the tra_inLL
	 * container.
	 */
	public void koumoku_inp() {
		for (int cnt = 0;cnt < layout_cnt;cnt++) {
			LinearLayout inflate = (LinearLayout)inflater.inflate(R.layout.kyuten_layout, null);

			//追加のもとになる
			LinearLayout insou_in = (LinearLayout)findViewById(R.id.ato_change);
			LayoutInflater inflate2 = getLayoutInflater();
			inflate2.inflate(R.layout.kousiten_nin, insou_in);

			inLL = (LinearLayout)findViewById(R.id.tra_inLL);

			TextView point_text = (TextView) inflate.findViewById(R.id.A_include);
			point_text.setId( cnt + 1000 );
			point_text.setText(i.getStringExtra("select_" + cnt).toString());

			//ポイント名
			EditText PointNameET = (EditText) inflate.findViewById(R.id.haba_point_name);
			PointNameET.setId( cnt + 3000 );
			PointNameET.setText(i.getStringExtra("name_" + cnt).toString());

			//X座標
			EditText x = (EditText) inflate.findViewById(R.id.A_include_sokukaku);
			x.setId( cnt + 4000 );
			x.setText(i.getStringExtra("x_" + cnt).toString());

			//Y座標
			EditText y = (EditText) inflate.findViewById(R.id.A_include_kyori);
			y.setId( cnt + 5000 );
			y.setText(i.getStringExtra("y_" + cnt).toString());

			// Moving down from the point name goes to X, then to Y.
			PointNameET.setNextFocusDownId(x.getId());
			x.setNextFocusDownId(y.getId());

			// 高さにID割り振り
			EditText etTakasa = (EditText) inflate.findViewById(R.id.etTakasa);
			etTakasa.setId( cnt + 6000 );

			// メモにID割り振り
			EditText etPointMemo = (EditText) inflate.findViewById(R.id.etPointMemo);
			etPointMemo.setId( cnt + 7000 );

			// from_kouten指定時は、高さとメモ項目を表示
			if( i.getBooleanExtra("from_kouten", false) ) {
				LinearLayout llTakasa = (LinearLayout) inflate.findViewById(R.id.llTakasa);
				llTakasa.setVisibility(View.VISIBLE);
				LinearLayout llPointMemo = (LinearLayout) inflate.findViewById(R.id.llPointMemo);
				llPointMemo.setVisibility(View.VISIBLE);

				// Looked up by its new id within this row's inflated layout, so it is the same
				// memo field as etPointMemo.
				EditText etPointMemoV2 = (EditText) inflate.findViewById(cnt + 7000);
				String sPointMemo = i.getStringExtra( "memo_" + cnt );
				if( sPointMemo == null ) { sPointMemo = ""; }
				etPointMemoV2.setText(sPointMemo);
			}

			// 行を追加
			inLL.addView(inflate);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//オプションメニューに表示する内容の定義
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any selected menu item opens HelpActivity.
		Intent intent = new Intent(KyutenHozonActivity.this,HelpActivity.class);
		startActivity(intent);
		return true;
	}
}
