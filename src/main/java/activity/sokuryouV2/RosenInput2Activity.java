/*
 * Lets the user enter BP and EP x/y coordinates for the current site's route and save them to the
 * SQLite database. onCreate reads the site id from preferences and takes the id of the first route
 * row for that site, or shows an error whose OK finishes the activity. In edit mode it fills the
 * four fields from saved coordinates. The decide button checks that no field is empty, then
 * updates or inserts the BP and EP coordinates in one transaction. If coordinates were already
 * saved, it offers a route recalculation on a background thread; otherwise it confirms and leaves
 * the screen.
 */
package activity.sokuryouV2;

import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ClsRosenKeisan;
import common.Common;
import common.Zahyou_yobidasi;
import common.clsMessage;
import common.clsSQLite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RosenInput2Activity extends Zahyou_yobidasi {
	Common cm = new Common();
	private EditText BP_x;
	private EditText BP_y;
	private EditText EP_x;
	private EditText EP_y;
	AlertDialog.Builder ad;
	/**
	 * Counts the rows added by koumoku_inp; each row's view ids are derived from it.
	 */
	private int i = 0;
	LayoutInflater inflater;
	LinearLayout inLL;

	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;
	int menuFLG = 0;
	/**
	 * Set on each save: 1 when the count query finds no saved coordinates for the site, 0
	 * otherwise. It chooses between the plain confirmation and the recalculation prompt.
	 */
	int new_FLG = 0;
	private ProgressDialog progressDialog;
	Double kankaku = (double) 0;
	Integer keta = 0;
	String marume = "";
	List<String> zahyou = new ArrayList<String>();
	int g_id;
	/**
	 * Intent extra "henshuFLG"; 1 means edit mode. Edit mode prefills the fields and simply
	 * finishes after saving instead of opening the IP selection screen.
	 */
	Integer henshuFLG = 0;
	/**
	 * Stored as the added value on a newly inserted BP coordinate; a new EP coordinate gets 0.0
	 * instead.
	 */
	Double BPtuika;
	String kanmuri_spi_str = "";
	DecimalFormat DF = new DecimalFormat("0.000");
	/**
	 * Taken from the first route row of the site and written into every new route-info row.
	 */
	int rosen_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is changed when preference TrialFLG is 0.
		if((Integer) get_pref("TrialFLG", 0) == 0){
			setTitle(R.string.app_name_otamesi);
			}
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.rosen2);

		Intent intent = getIntent();

		// アラートダイアログ
		ad = new AlertDialog.Builder(this);

		BP_x = (EditText) findViewById(R.id.BP_x);
		BP_y = (EditText) findViewById(R.id.BP_y);
		EP_x = (EditText) findViewById(R.id.EP_x);
		EP_y = (EditText) findViewById(R.id.EP_y);

		// Falls back to site id 0 when the preference is missing.
		g_id = (Integer) get_pref("GenbaID", 0);
		BPtuika = cm.get_rosen_BPtuika(getApplicationContext(), g_id);
		zahyou = cm.get_kanmuri_list(getApplicationContext(), g_id);

		henshuFLG = intent.getIntExtra("henshuFLG", 0);

		clsSQLite dbAccess = new clsSQLite(RosenInput2Activity.this, "SOKURYOU.db", 1);
		try {
			dbAccess.DBOpen();

			//---------------------------------------------------//
			// ROSEN_ID
			//---------------------------------------------------//
			ArrayList<RosenData> rosenDatas = new ArrayList<RosenData>();
			RosenDao.read(dbAccess, rosenDatas, g_id);

			// Only the first route row is used; with no rows the thrown exception goes to the
			// catch below, whose dialog finishes the activity.
			if(rosenDatas.size() > 0){
				rosen_id = rosenDatas.get(0).getRosenId();

			} else {
				throw new Exception("路線の標準断面を先に登録してください。");
			}

			if(henshuFLG == 1){
				//---------------------------------------------------//
				// 登録された路線の座標情報を取得する
				//---------------------------------------------------//
				ArrayList<RosenInfoData> rosenInfoDatas = new ArrayList<RosenInfoData>();
				ArrayList<Integer> kanmuriIds = new ArrayList<Integer>();
				kanmuriIds.add(2);
				kanmuriIds.add(3);
				// Reads route-info rows for management-group ids 2 and 3 with coordinate type "中".
				// These are the ids the save path writes with the labels "BP" and "EP".
				RosenInfoDao.read(dbAccess, rosenInfoDatas, g_id, rosen_id, kanmuriIds, "中");

				for(RosenInfoData rosenInfoData : rosenInfoDatas){
					ZahyouData zahyouData =
							ZahyouDao.getZahyouData(
									dbAccess
									, g_id
									, rosenInfoData.getZahyouId());

					// Id 2 fills the BP fields and id 3 fills the EP fields; other ids are
					// ignored. If several rows share an id, the last one read wins.
					if(rosenInfoData.getKanmuriId() == 2){
						BP_x.setText(String.valueOf(zahyouData.getXZahyou()));
						BP_y.setText(String.valueOf(zahyouData.getYZahyou()));

					} else if(rosenInfoData.getKanmuriId() == 3){
						EP_x.setText(String.valueOf(zahyouData.getXZahyou()));
						EP_y.setText(String.valueOf(zahyouData.getYZahyou()));
					}
				}
			}

		} catch (Exception e) {
			 clsMessage.show(
					this
					, "エラー"
					, e.toString()
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

		} finally {
			// Closes the connection whether the read succeeded or failed.
			dbAccess.DBclose();
		}

//--------------------------------------------------------------------------------------
		// 決定ボタン→座標計算
		Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);

		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			kaitra_keisan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// エラーメッセージ
					String errMSG = "";

					ArrayList<String> Atype = new ArrayList<String>();
					ArrayList<String> Vtype = new ArrayList<String>();

					// BP
					if (BP_x.getText().toString() == null || BP_x.getText().toString().equals("")) {
						errMSG += "BPのx座標が空欄です\n";
					}
					if (BP_y.getText().toString() == null || BP_y.getText().toString().equals("")) {
						errMSG += "BPのy座標が空欄です\n";
					}
					// EP
					if (EP_x.getText().toString() == null || EP_x.getText().toString().equals("")) {
						errMSG += "EPのx座標が空欄です\n";
					}
					if (EP_y.getText().toString() == null || EP_y.getText().toString().equals("")) {
						errMSG += "EPのy座標が空欄です\n";
					}

					// エラー
					if (!errMSG.equals("")) {
						ad.setTitle("エラー");
						ad.setMessage(errMSG);
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();

					} else {

						AlertDialog.Builder ad2 = new AlertDialog.Builder(RosenInput2Activity.this);

						// Opens a new connection on each click. BP and EP are written in one
						// transaction, so a failure in either rolls back both.
						clsSQLite dbAccess = new clsSQLite(RosenInput2Activity.this, "SOKURYOU.db", 1);
						try {
							dbAccess.DBOpen();
							dbAccess.beginTransaction();

							//---------------------------------------------------//
							// 新規登録か既に登録データが存在しているか
							//---------------------------------------------------//
							ArrayList<String> fldTypes2 = new ArrayList<String>();
							ArrayList<String> fldValues2 = new ArrayList<String>();
							fldTypes2.add("INT");
							fldValues2.add(g_id + "");
							int kaitraHozon = 0;
							// Counts saved coordinates of type '1' or '2' for this site that join
							// to a route row on site and management-group id. Zero means nothing
							// has been registered yet.
							kaitraHozon = dbAccess.getColumnNum("SELECT count(*) FROM d_zahyou INNER JOIN m_rosen ON d_zahyou.genba_id = m_rosen.genba_id AND d_zahyou.kanmuri_id  = m_rosen.rosen_kanmuri_id  WHERE d_zahyou.zahyou_type in ('1','2')  AND  d_zahyou.genba_id = ? ", fldTypes2, fldValues2);

							if (kaitraHozon == 0) {
								new_FLG = 1;
							} else {
								new_FLG = 0;
							}

							//---------------------------------------------------//
							// BP
							//---------------------------------------------------//
							Integer iZahyouId = ZahyouDao.getZahyouId(
									dbAccess, g_id, 2, "", "中");

							// A positive id means a BP coordinate with empty number and type "中"
							// already exists. Only its x and y are updated, and its route-info row
							// is left as is.
							if(iZahyouId > 0){
								//座標が存在する場合
								ZahyouDao.updateXYZahyou(
										dbAccess
										, g_id
										, iZahyouId
										, BP_x.getText().toString()
										, BP_y.getText().toString());

							} else {
								//座標が存在しない場合

								//Z座標IDの最大値を取得
								iZahyouId =
										ZahyouDao.getZahyouId(
												dbAccess
												, g_id
												, null
												, null
												, null)
												+ 1;

								// The new id is one more than what getZahyouId returns with all
								// filters null, e.g. 14 becomes 15. Double.valueOf throws on
								// non-numeric text, which lands in the catch below and rolls back.
								ZahyouDao.write(dbAccess
										, new ZahyouData(
												g_id		// 現場ID
												, iZahyouId // Z座標ID
												, 2 // 管群ID
												, ""		// 管番号
												, BPtuika	// 追加値
												, Double.valueOf(BP_x.getText().toString()) 	// x座標
												, Double.valueOf(BP_y.getText().toString()) 	// y座標
												, "中"	// Z座標種別
												, 0.0 		// z座標
												, 0.0 		// 角度
												, ""		// 断面番号
												, ""		// 標準工番
												, 0		 	// アキュラシ
												, 1			// 修正カウント
												, 0			// 削除フラグ
												, 0 		//新規フラグ
												));

								//路線情報設定
								RosenInfoDao.write(
										dbAccess
										, new RosenInfoData(
												g_id		// 現場ID
												, rosen_id	//路線ID
												, iZahyouId // 座標ID
												, 2 // 管群ID
												, "BP"
												, null
												, null
												, null
												, null
												, 2		// 出力順
												, 0			// 修正カウント
												, 0			// 削除フラグ
										));
							}

							//---------------------------------------------------//
							// EP
							//---------------------------------------------------//
							iZahyouId = ZahyouDao.getZahyouId(
									dbAccess, g_id, 3, "", "中");

							// Same as BP with management-group id 3.
							if(iZahyouId > 0){
								//座標が存在する場合
								ZahyouDao.updateXYZahyou(
										dbAccess
										, g_id
										, iZahyouId
										, EP_x.getText().toString()
										, EP_y.getText().toString());

							} else {

								// The EP row is inserted with added value 0.0, and its route-info
								// row uses output order 3.
								iZahyouId =
										ZahyouDao.getZahyouId(
												dbAccess
												, g_id
												, null
												, null
												, null)
												+ 1;

								ZahyouDao.write(dbAccess
										, new ZahyouData(
												g_id		// 現場ID
												, iZahyouId // Z座標ID
												, 3 // 管群ID
												, ""		// 管番号
												, 0.0		// 追加値
												, Double.valueOf(EP_x.getText().toString()) 	// x座標
												, Double.valueOf(EP_y.getText().toString()) 	// y座標
												, "中"	// Z座標種別
												, 0.0 		// z座標
												, 0.0 		// 角度
												, ""		// 断面番号
												, ""		// 標準工番
												, 0		 	// アキュラシ
												, 1			// 修正カウント
												, 0			// 削除フラグ
												, 0 		//新規フラグ
												));

								//路線情報設定
								RosenInfoDao.write(
										dbAccess
										, new RosenInfoData(
												g_id		// 現場ID
												, rosen_id	//路線ID
												, iZahyouId // 座標ID
												, 3 // 管群ID
												, "EP"
												, null
												, null
												, null
												, null
												, 3		// 出力順
												, 0			// 修正カウント
												, 0			// 削除フラグ
										));
							}

							// 確認画面
							if(new_FLG == 0){
								// Android dialogs do not block, so Commit below runs right after
								// show(). The recalculation started from this prompt therefore
								// reads the committed BP and EP values.
								AlertDialog.Builder ad3 = new AlertDialog.Builder(RosenInput2Activity.this);
								ad3.setTitle("確認");
								ad3.setMessage("登録座標が変更されました。反映させるためには路線の再計算が必要です。再計算してもよろしいですか？\n\n登録した縦断変化点、横断勾配変化点、拡幅変化点、及び路線をもとに計算して保存した座標は削除されます。\n必要な場合は現場をコピーしてご使用ください。");
								ad3.setPositiveButton("再計算", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Rounding mode, digit count and interval come from site
										// preferences; a negative digit count is reset to 3.
										marume = (String) get_pref("GenbaMarume", "四捨五入");
										keta = (Integer) get_pref("GenbaMarumeNum", 3);
										if (keta < 0) {
											keta = 3;
										}
										kankaku = (Double) get_pref("GenbaKankaku", 0.0);
										progressDialog = new ProgressDialog(RosenInput2Activity.this);
										progressDialog.setTitle("計算中");
										progressDialog.setMessage("座標を計算して登録しています・・・");
										progressDialog.setIndeterminate(false);
										progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressDialog.setCancelable(false);
										progressDialog.show();
										// The calculation runs on a new thread and receives the
										// progress dialog. That dialog was made non-cancelable, so
										// the user cannot leave it.
										ClsRosenKeisan c = new ClsRosenKeisan(
												RosenInput2Activity.this
												, g_id
												, kankaku
												, marume
												, keta
												, progressDialog);
										Thread t = new Thread(c);
										t.start();// スレッド開始
									}
								});
								// Leaving without recalculating still keeps the committed BP and
								// EP values.
								ad3.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
								ad3.create();
								ad3.show();

							} else {
								ad2.setTitle("確認");
								ad2.setMessage("登録しました");
								ad2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Outside edit mode, opens Rosen1_IPSelectActivity by
										// class name and finishes this screen.
										if(henshuFLG == 1){
											finish();
										} else {
											Intent intent = new Intent();
											intent.setClassName(
													"activity.sokuryouV2",
													"activity.sokuryouV2.Rosen1_IPSelectActivity");
											finish();
											startActivity(intent);
										}
									}
								});
								ad2.create();
								ad2.show();
							}

							//---------------------------------------------------//
							// コミット
							//---------------------------------------------------//
							dbAccess.Commit();

						} catch (Exception ex) {
							// Undoes any BP or EP write from this click. The error dialog's OK
							// does nothing, so the user can correct the fields and press the
							// button again.
							dbAccess.Rollback();

							AlertDialog.Builder ad3 = new AlertDialog.Builder(RosenInput2Activity.this);
							ad3.setTitle("エラー");
							ad3.setMessage(ex.toString() + "登録できませんでした。");
							ad3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							ad3.create();
							ad3.show();

						} finally {
							dbAccess.DBclose();
						}
					}
				}

			});
		} catch (Exception e) {
			// Only errors raised while registering the listener reach this catch. Exceptions
			// inside onClick happen later and are handled there.
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}
//---------------------------------------------------------------------------------------------------
	}

	/**
	 * Adds one inflated input row to inLL for each call. Its views are labelled with
	 * kanmuri_spi_str plus the counter, and their ids are offset from it. On the third call, for
	 * example, the angle and distance inputs get ids 1003 and 2003, and the three labels get 3003,
	 * 4003 and 5003.
	 */
	public void koumoku_inp() {
		i++;

		LinearLayout in_ALL = (LinearLayout) inflater.inflate(R.layout.kaitra_new_point, null);

		TextView t = (TextView)in_ALL.findViewById(R.id.A_include);
		t.setText(kanmuri_spi_str + i);
		t.setId(i+3000);

		TextView txt_sokukaku = (TextView)in_ALL.findViewById(R.id.A_include_sokukaku_txt);
		txt_sokukaku.setText(kanmuri_spi_str +  i + "測角入力");
		txt_sokukaku.setId(i+4000);

		TextView txt_kyori = (TextView)in_ALL.findViewById(R.id.A_include_kyori_txt);
		txt_kyori.setText(kanmuri_spi_str +  i + "測距離入力");
		txt_kyori.setId(i+5000);

		EditText edit_sokukaku = (EditText)in_ALL.findViewById(R.id.A_include_sokukaku);
		edit_sokukaku.setId(i+1000);

		EditText edit_kyori = (EditText)in_ALL.findViewById(R.id.A_include_kyori);
		edit_kyori.setId(i+2000);

		inLL.addView(in_ALL);

	}

	/**
	 * Returns true so the menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Every menu item opens the help screen, whichever item was chosen.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		               Intent intent = new Intent(RosenInput2Activity.this, HelpActivity.class);startActivity(intent);
		return true;
	}

}
