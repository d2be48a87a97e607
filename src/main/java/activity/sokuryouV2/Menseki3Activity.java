/*
 * Collects surveyed points for the current site into an on-screen list, then writes that list to
 * storage as a Shift_JIS CSV file or as a .sim file made of G00/Z00/A00/A01/A99 records; the
 * csv_flg intent extra chooses which. Points arrive through a chain of dialogs. Dialog1 picks a
 * kanmuri. Dialog4 then offers to add all its coordinates, or falls back to Dialog2's multi-choice
 * point list, while BP. and EP. go straight to get_zahyou. Each path queries d_zahyou joined with
 * m_kanmuri and passes every row to textView_inp, which keeps four parallel lists and the row
 * views in step with the counter con. file_write reads those lists back in index order, and the
 * delete button and run() drop the last entry and redraw the rest.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.data.KanmuriData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import common.Common;
import common.Kekka;
import common.SQLite;
import common.clsMessage;
import common.clsSQLite;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * run() holds the same remove-last-and-redraw step as the delete button and reports a failure
 * through the handler field.
 */
public class Menseki3Activity extends Kekka implements Runnable {
	/**
	 * Shared builder: Dialog1 replaces it with a fresh one on each call, while Dialog3 and several
	 * error paths reuse whatever instance is current, so settings from an earlier use stay until
	 * they are overwritten.
	 */
	AlertDialog.Builder errorDialogBuilder;
	AlertDialog.Builder secondDialogBuilder;
	AlertDialog.Builder jumpDialogBuilder;
	AlertDialog.Builder unusedDialogBuilder;
	/**
	 * Check state for the point multi-choice dialogs, indexed like the point list they show; null
	 * means the next dialog sizes a fresh array.
	 */
	boolean[] checkitem;
	/**
	 * Site id from the GenbaID preference; every query filters on it.
	 */
	int g_id;
	/**
	 * Holds one inflated row per entry; after a deletion it is emptied and rebuilt from the lists.
	 */
	LinearLayout inLL;
	LayoutInflater inflater;
	String kanmuri;

	protected ArrayList<KanmuriData> kanmuriDataList = null;
	protected ArrayList<HashMap<String, String>> listItems = null;


	/**
	 * Number of entries; kept equal to the sizes of ArySTR, xCoordinates, yCoordinates and
	 * AryTakasa, which are indexed in parallel.
	 */
	int con = 0;

	Common cm = new Common();

	/**
	 * 1 selects CSV output and the row cap; any other value selects .sim output.
	 */
	int csv_flg = 0;

	/**
	 * Rows offered while the cap applies, counted whether or not they were added; once it reaches
	 * 30, further rows are dropped.
	 */
	int csv_cnt_tameshi = 0;
	/**
	 * Rows actually handed to textView_inp under the cap; deletion copies it back into
	 * csv_cnt_tameshi.
	 */
	int csv_cnt_tameshi_data = 0;

	ArrayList<String> AryPointName = new ArrayList<String>();
	ArrayList<String> AryRCL = new ArrayList<String>();

	/**
	 * Entry labels; also the duplicate key checked by textView_inp.
	 */
	ArrayList<String> ArySTR = new ArrayList<String>();

	ArrayList<String> xCoordinates =new ArrayList<String>();
	ArrayList<String> yCoordinates =new ArrayList<String>();

	/**
	 * Heights, an empty string when the row had none.
	 */
	ArrayList<String> AryTakasa = new ArrayList<String>();

	/**
	 * Current selection (kanmuri, point, RCL) used by get_zahyou and the point dialogs.
	 */
	String yobidasi_kanmuri = "";
	String yobidasi_point = "";
	String yobidasi_RCL = "";
	/**
	 * Preselected row of the kanmuri list, so reopening it highlights the last choice.
	 */
	int kanmuri_idx = 0;
	int point_idx = 0;

	/**
	 * Point list last shown by Dialog2 or Dialog5; dialog_jump searches it.
	 */
	ArrayList<String> List2 = new ArrayList<String>();
	/**
	 * Memo suffixes that Dialog2 pairs with List2 by position.
	 */
	ArrayList<String> memo_List = new ArrayList<String>();

	String err = "";       // エラー格納用
	/**
	 * Spinner for deletion; dismissed by the delete runnable, by run() or by the handler.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A TrialFLG of 0 sets the alternate title here and later switches on the 30-row cap in
		// CSV mode.
		if (((Integer) get_pref("TrialFLG", 0)) == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.menseki_sima);

		g_id = (Integer) get_pref("GenbaID", 0);

		// レイアウトのLLを取得
		inLL = (LinearLayout) findViewById(R.id.kaitra_kekka_LL);
		// 画面情報を取得
		inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		//受け取ったデータをセットする
		Intent intent = getIntent();
		// エラー用Builder
		errorDialogBuilder = new AlertDialog.Builder(this);
		secondDialogBuilder = new AlertDialog.Builder(this);
		//ジャンプ用のAlertダイアログ
		jumpDialogBuilder = new AlertDialog.Builder(this);

		// Defaults to 0, which means .sim output.
		csv_flg = intent.getIntExtra("csv_flg", 0);

		try {
			// 保存ボタン
			Button hozon_btn = (Button) findViewById(R.id.hozon_btn);
			// With a kanmuri already chosen, Dialog1(0) skips the list and reopens that kanmuri's
			// point dialog.
			hozon_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog1(0);
				}

			});

			// 削除ボタン
			Button del_btn = (Button) findViewById(R.id.del_btn);
			del_btn.setOnClickListener(new View.OnClickListener() {

				// Built when the listener is created in onCreate, so its posts run on the UI
				// thread while the worker thread only waits.
				Handler handler = new Handler();

				public void onClick(View v) {
					// Nothing happens when the list is empty.
					if (con > 0) {
						new Thread(new Runnable() {
							public void run() {
								handler.post(new Runnable() {
									public void run() {
										// 待ち状態ダイアログ
										progressDialog = new ProgressDialog(Menseki3Activity.this);
										progressDialog.setTitle("削除中");
										progressDialog.setMessage("削除しています・・・");
										progressDialog.setIndeterminate(false);
										progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressDialog.setCancelable(false);
										progressDialog.show();
									}
								});

								// Ten-second wait on the worker thread while the spinner shows;
								// the removal itself is posted back to the UI thread afterwards.
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
								}

								handler.post(new Runnable() {
									public void run() {
										try {
											// Removes the last entry: con drops by one and then
											// serves as the index removed from each list. All
											// remaining rows are redrawn with jpn 1, so
											// textView_inp only inflates views. With 3 entries,
											// index 2 goes and rows 0 and 1 are redrawn.
											inLL.removeAllViews();
											con=con-1;
											ArySTR.remove(con);
											AryTakasa.remove(con);
											xCoordinates.remove(con);
											yCoordinates.remove(con);
											csv_cnt_tameshi_data = 0;
											for(int i=0; i < con; i++){
												textView_inp(ArySTR.get(i).toString(),xCoordinates.get(i).toString(),yCoordinates.get(i).toString(),1,AryTakasa.get(i).toString());

												// In CSV mode with TrialFLG 0, this counts the
												// entries left.
												if (((Integer) get_pref("TrialFLG", 0)) == 0) {
													if(csv_flg == 1){
														csv_cnt_tameshi_data++;
													}
												}
											}

											// Both cap counters become the number of entries left,
											// so after deleting down to 25 entries five more rows
											// can be added.
											if (((Integer) get_pref("TrialFLG", 0)) == 0) {
												csv_cnt_tameshi = csv_cnt_tameshi_data;
												if(csv_cnt_tameshi < 0){
													csv_cnt_tameshi = 0;
													csv_cnt_tameshi_data = 0;
												}
											}
											progressDialog.dismiss();
										} catch (Exception e) {
											progressDialog.dismiss();
										}
									}
								});
							}
						}).start();
					}
				}
			});

			// 出力ボタン
			Button output_btn = (Button) findViewById(R.id.output_btn);
			// Only the label changes; the same listener serves both modes.
			if (csv_flg == 1) {
				output_btn.setText("CSVファイル出力");
			}
			output_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Output needs at least one entry. Common.sdCheck returns a Hashtable holding
					// key true when storage is usable, or key false mapped to the reason shown.
					if (con > 0) {
						Hashtable h1 = cm.sdCheck();// SDが存在するかチェック
						if (h1.containsKey(true)) {// SDがある場合
							dialog_filename();
						} else {// SDがない場合
							AlertDialog.Builder error_dg1 = new AlertDialog.Builder(Menseki3Activity.this);
							error_dg1.setTitle("エラー");
							error_dg1.setMessage(((String) h1.get(false)).toString() + "\n出力できませんでした");
							error_dg1.setPositiveButton("OK", null);
							error_dg1.create().show();
						}
					} else {
						AlertDialog.Builder error_dg1 = new AlertDialog.Builder(Menseki3Activity.this);
						error_dg1.setTitle("エラー");
						error_dg1.setMessage("ポイントを指定してください");
						error_dg1.setPositiveButton("OK", null);
						error_dg1.create().show();
					}
				}
			});

			// Non-CSV mode hides txttameshi and opens the kanmuri chooser at once; CSV mode waits
			// for the save button and hides txttameshi only when TrialFLG is 1.
			if (csv_flg == 0) {
				TextView txttameshi = (TextView) findViewById(R.id.txttameshi);
				txttameshi.setVisibility(View.GONE);

				Dialog1(0);// 冠名テーブルからリストに冠名を表示させる

			} else {
				if (((Integer) get_pref("TrialFLG", 0)) == 1) {
					TextView txttameshi = (TextView) findViewById(R.id.txttameshi);
					txttameshi.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			// A setup failure hides the save button so the chooser can't be opened, then shows the
			// exception.
			Button hozon_btn = (Button) findViewById(R.id.hozon_btn);
			hozon_btn.setVisibility(View.INVISIBLE);
			e.printStackTrace();
			errorDialogBuilder.setTitle("エラー");
			errorDialogBuilder.setMessage("エラーが発生しました。\n" + e.toString());
			errorDialogBuilder.setPositiveButton("OK", null);
			errorDialogBuilder.create();
			errorDialogBuilder.show();
		}
	}

	/**
	 * Asks for a file name and, once it passes the checks, builds the output path and calls
	 * file_write. Each warning's OK reopens this prompt, so it repeats until a usable name is
	 * given or the dialog is dismissed.
	 */
	public void dialog_filename(){
		final EditText file_name = new EditText(Menseki3Activity.this);
		file_name.setInputType(InputType.TYPE_CLASS_TEXT);
		AlertDialog.Builder filename_dgs = new AlertDialog.Builder(Menseki3Activity.this);
		filename_dgs.setTitle("ファイル名を入力してください");
		filename_dgs.setView(file_name);
		filename_dgs.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder error_dg2 = new AlertDialog.Builder(Menseki3Activity.this);
				if (file_name.getText().toString().trim().equals("") == true){
					dialog_keikoku();
				} else{
					// The bracket is a character class, so any single backslash, slash, colon,
					// asterisk, question mark, double quote, angle bracket, pipe or parenthesis
					// rejects the name.
					if (file_name.getText().toString().trim().matches("^.*[(\\\\|/|:|\\*|?|\"|<|>|\\|)].*$")) {
						dialog_keikoku2();
					} else{
						String filename = file_name.getText().toString().trim();
						String genba = get_pref_name(g_id);
						String sdcard = "";
						// The path is SD root, app folder, CSV or SIMA folder, site name, then the
						// file name. The extension is added unless the name already ends with it
						// in any case: 'pts' becomes 'pts.csv', while 'pts.CSV' is kept.
						if (csv_flg == 1) {
							sdcard = Common.getSDPath() + "/" + "測量マスターver.2" + "/CSV出力/" + genba + "/" + filename
									+ ((filename.matches("^(?i).+\\.csv$")) ? "" : ".csv");
						} else {
							sdcard = Common.getSDPath() + "/" + "測量マスターver.2" + "/SIMA出力/" + genba + "/" + filename
									+ ((filename.matches("^(?i).+\\.sim$")) ? "" : ".sim");
						}
						final File file = new File(sdcard);
						// An existing file needs confirmation; いいえ leaves it untouched and writes
						// nothing.
						if (file.exists()) {
							error_dg2.setTitle("確認");
							error_dg2.setMessage("そのファイル名はすでに存在します。\n上書きしますか?");
							error_dg2.setPositiveButton("はい", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The file is deleted first because file_write opens the
									// stream in append mode; without this the old content would
									// stay ahead of the new.
									file.delete();
									file.getParentFile().mkdirs();
									file_write(file);
								}
							});
							error_dg2.setNegativeButton("いいえ", null);
							error_dg2.create().show();
						} else {
							// Creates the site folder on first use; a failure here surfaces when
							// file_write opens the stream.
							file.getParentFile().mkdirs();
							file_write(file);
						}
					}
				}
			}
		});
		filename_dgs.create().show();
	}

	/**
	 * Builds the whole text in memory with CRLF line ends, writing entries in index order 0 to
	 * con-1, then writes it as Shift_JIS and shows a success or error dialog.
	 */
	void file_write(File file) {
		AlertDialog.Builder error_dg3 = new AlertDialog.Builder(Menseki3Activity.this);
		FileOutputStream fi = null;
		OutputStreamWriter osw = null;
		String result = "";

		try {
			// Append mode; the caller deletes an existing file before overwriting, so each write
			// starts on an empty file.
			fi = new FileOutputStream(file, true);
			if (csv_flg == 1) {
				osw = new OutputStreamWriter(fi, "SJIS");
				result += ("");

				// Header row, then one row per entry as label,X,Y,height; an empty height leaves
				// the last field blank, e.g. 'No.1 中,100.0,200.0,'.
				result += ("" + "ポイント名" + "," + "X座標" + "," + "Y座標" + "," + "高さ" + "\r\n");

				for (int i = 0; i < con; i++) {
					if (AryTakasa.get(i).toString() != null) {
						result += ArySTR.get(i).toString() + "," + xCoordinates.get(i).toString() + "," + yCoordinates.get(i).toString() + "," + AryTakasa.get(i).toString() + "\r\n";
					} else {
						result += ArySTR.get(i).toString() + "," + xCoordinates.get(i).toString() + "," + yCoordinates.get(i).toString() + "," + "" + "\r\n";
					}
				}
			} else {
				osw = new OutputStreamWriter(fi, "SJIS");
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat rf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				// Header records: G00, three Z00 comment lines (app name, output time as
				// yyyy.MM.dd HH:mm:ss, data kind), then A00 to open the coordinate block.
				result += ("" + "G00,01,,"  + "\r\n");
				result += ("Z00," + "測量マスターver.2" + "," + "\r\n");
				result += ("Z00," + "出力日時：" + rf.format(calendar.getTime()) + "," + "\r\n");
				result += ("Z00," + "座標データ" + "," + "\r\n");

				result += ("A00" + "," + "\r\n");

				for (int n = 0; n < con; n++) {
					if (AryTakasa.get(n).toString() != null) {
						// Each A01 record carries a 1-based number padded to five characters, so
						// entry 0 gives 'A01,    1,label,X,Y,height,'.
						result += ("A01" + ","
								+ (String.format("%1$5d", n + 1)) + "," +
								ArySTR.get(n).toString() + ",") + xCoordinates.get(n).toString()+"," + yCoordinates.get(n).toString() + ","+AryTakasa.get(n).toString()+","+"\r\n";
					} else {
						result += ("A01" + ","
								+ (String.format("%1$5d", n + 1)) + "," +
								ArySTR.get(n).toString() + ",") + xCoordinates.get(n).toString()+"," + yCoordinates.get(n).toString() + ","+""+","+"\r\n";
					}
				}
				// A99 closes the coordinate block.
				result += ("" + "A99" + "," + "\r\n");
			}

			// Closing the buffered writer also closes osw and the file stream.
			BufferedWriter bw = new BufferedWriter(osw);

			bw.write(result);

			bw.flush();
			bw.close();

			error_dg3.setTitle("確認");
			error_dg3.setMessage("出力しました。");
			error_dg3.setPositiveButton("OK", null);
			error_dg3.create();
			error_dg3.show();

		} catch (Exception e) {
			// The streams are closed here only on failure; the message names the SD card but
			// appends the real exception text.
			try { if (osw != null) osw.close(); } catch (Exception e2) { }
			try { if (fi != null) fi.close(); } catch (Exception e2) { }
			error_dg3.setTitle("エラー");
			error_dg3.setMessage("SDカードが読み取れません" + "\n出力できませんでした" + "\n\n" +
					e.toString());
			error_dg3.setPositiveButton("OK", null);
			error_dg3.create();
			error_dg3.show();
		}
	}

	/**
	 * Empty-name warning; OK returns to the name prompt.
	 */
	public void dialog_keikoku(){
		AlertDialog.Builder keikoku_dgs = new AlertDialog.Builder(Menseki3Activity.this);
		keikoku_dgs.setTitle("エラー");
		keikoku_dgs.setMessage("ファイル名を入力してください");
		keikoku_dgs.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog_filename();
			}
		});
		keikoku_dgs.create().show();
	}

	/**
	 * Bad-character warning; OK returns to the name prompt.
	 */
	public void dialog_keikoku2(){
		AlertDialog.Builder keikoku2_dgs = new AlertDialog.Builder(Menseki3Activity.this);
		keikoku2_dgs.setTitle("エラー");
		keikoku2_dgs.setMessage("ファイル名に含んではいけない文字が含まれています。");
		keikoku2_dgs.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog_filename();
			}
		});
		keikoku2_dgs.create().show();
	}

	/**
	 * Adds one entry or redraws one row. With jpn 0, a label already in ArySTR is ignored;
	 * otherwise con rises by one and label, X, Y and height are appended to the parallel lists
	 * before the row is inflated. Any other jpn only inflates the row, for redraws from lists that
	 * already hold the entry. The height is stored but not displayed.
	 */
	public void textView_inp(String ST, String x,String y, int jpn, String takasa){
		if(jpn == 0){
			// Duplicates are found by label alone, so two rows with the same kanmuri, point and
			// RCL text keep only the first, even if their coordinates differ.
			if(ArySTR.indexOf(ST) == -1){
				con=con+1;
				//表示する文字列を配列に追加
				ArySTR.add(ST);
				xCoordinates.add(x);
				yCoordinates.add(y);
				AryTakasa.add(takasa);
				LinearLayout layout2 = null;

				layout2 = (LinearLayout) inflater.inflate(R.layout.kaitra_kekka_input, null);
				TextView kaitra_kekka = (TextView) layout2.findViewById(R.id.kekka_text);
				kaitra_kekka.setText(ST);
				kaitra_kekka.setTextSize(20);

				TextView kaitra_kekkax = (TextView) layout2.findViewById(R.id.kekka_x);
				kaitra_kekkax.setTextSize(18);
				kaitra_kekkax.setText("X座標:"+x.toString());

				TextView kaitra_kekkay = (TextView) layout2.findViewById(R.id.kekka_y);
				kaitra_kekkay.setTextSize(18);
				kaitra_kekkay.setText(" Y座標:"+y.toString());

				inLL.addView(layout2);
			}
		} else{
			LinearLayout layout2 = null;

			layout2 = (LinearLayout) inflater.inflate(R.layout.kaitra_kekka_input, null);
			TextView kaitra_kekka = (TextView) layout2.findViewById(R.id.kekka_text);
			kaitra_kekka.setText(ST);
			kaitra_kekka.setTextSize(20);


			TextView kaitra_kekkax = (TextView) layout2.findViewById(R.id.kekka_x);
			kaitra_kekkax.setTextSize(18);
			kaitra_kekkax.setText("X座標:"+x.toString());


			TextView kaitra_kekkay = (TextView) layout2.findViewById(R.id.kekka_y);
			kaitra_kekkay.setTextSize(18);
			kaitra_kekkay.setText(" Y座標:"+y.toString());

			inLL.addView(layout2);
		}
	}

	//冠名選択
	public void Dialog1(int flg) {
		// Kanmuri chooser. flg 1 forces the list; with flg 0 and a kanmuri already chosen, it goes
		// straight to Dialog2 for that kanmuri. A fresh builder is made so that items from an
		// earlier dialog are not shown.
		errorDialogBuilder = new AlertDialog.Builder(this);
		clsSQLite objDB = new clsSQLite(this,"SOKURYOU.db", 1);
		try {
			objDB.DBOpen();

			//冠名テーブルより冠名名と注釈を取得する
			kanmuriDataList = new ArrayList<>();
			// The ORDER BY puts names equal to No., T. and BM. first, in that order; LIKE without
			// % or _ must match the whole name, ignoring ASCII case. Next come init_flg 0, then
			// init_flg 1 with rosen_flg 0 other than IP., then IP., then the rest. Within a rank,
			// kanmuri with more m_rosen_info rows for this site come first.
			KanmuriDao.read2(objDB, kanmuriDataList, g_id,
					" ORDER BY " +
							" (CASE " +
							"\tWHEN kanmuri_name LIKE 'No.' THEN 0 " +
							" WHEN kanmuri_name LIKE 'T.' THEN 1 " +//T.
							" WHEN kanmuri_name LIKE 'BM.' THEN 2 " +//BM
							" WHEN init_flg = 0 THEN 3 " +
							" WHEN init_flg = 1 and rosen_flg = 0 and kanmuri_name NOT LIKE 'IP.' THEN 4 " +
							" WHEN kanmuri_name LIKE 'IP.' THEN 5 " +
							" ELSE 6 END " +
							") asc , " +
							"(SELECT COUNT(*) " +
							" FROM m_rosen_info where genba_id = m_kanmuri.genba_id and kanmuri_id = m_kanmuri.kanmuri_id) " +
							" desc ", 0);

		} catch (Exception e) {
			e.printStackTrace();
			// A read failure shows the error and closes the activity on OK; the finally block
			// still closes the database.
			new AlertDialog.Builder(Menseki3Activity.this)
					.setTitle("エラー")
					.setMessage(e.toString())
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.create()
					.show();
			return;
		} finally {
			if (objDB != null) objDB.DBclose();
		}

		// Each item keeps the id for the usage counter and the bare name for later queries. It
		// also keeps a display text with the annotation after four spaces, e.g. name 'No.' and
		// annotation 'A' give 'No.    A'.
		listItems = new ArrayList<HashMap<String, String>>();
		for (KanmuriData kadata : kanmuriDataList) {
			HashMap<String, String> item=new HashMap<String, String>();
			item.put("id",String.valueOf(kadata.getKanmuriId()));
			item.put("name",String.valueOf(kadata.getKanmuriName()));
			String disp_name=kadata.getKanmuriName();
			if(kadata.getChushaku()!=null){
				disp_name=disp_name+"    " + kadata.getChushaku();
			}
			item.put("display",disp_name);
			listItems.add(item);
		}
		SimpleAdapter adapter=new SimpleAdapter(this,listItems,android.R.layout.select_dialog_singlechoice,new String[]{"display"},new int[]{android.R.id.text1});
		// Reopening with flg 0 after a choice skips this list entirely.
		if(yobidasi_kanmuri != "" && flg != 1){
			Dialog2(yobidasi_kanmuri);
		}else{
			errorDialogBuilder.setTitle("冠名選択");
			errorDialogBuilder.setSingleChoiceItems(adapter,kanmuri_idx, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 選択した項目のインデックスが引数で取得可能
					clsSQLite objDB2 = new clsSQLite(Menseki3Activity.this,"SOKURYOU.db", 1);
					try{
						objDB2.DBOpen();

						int kanmuri_id = Integer.parseInt(listItems.get(which).get("id"));
						KanmuriDao.incrementSanshoCount(objDB2,g_id,kanmuri_id);

					}catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(objDB2 != null) objDB2.DBclose();
					}
					// A new kanmuri resets point_idx and drops checkitem, so the point dialog
					// sizes a new check array for its own list.
					yobidasi_kanmuri = listItems.get(which).get("name");
					kanmuri_idx = which;
					point_idx = 0;
					checkitem = null;
					dialog.cancel();
					// BP. and EP. skip point selection, and rows with an empty point name and RCL
					// 中 are fetched directly; other kanmuri first ask whether to add all of their
					// coordinates.
					if (yobidasi_kanmuri.equals("BP.") || yobidasi_kanmuri.equals("EP.")) {
						yobidasi_point = "";
						yobidasi_RCL = "中";
						get_zahyou();
					}else{
						Dialog4();
					}

				}
			});
			errorDialogBuilder.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			// 表示
			errorDialogBuilder.create().show();
		}
	}

	//ポイント選択
	public void Dialog2(String kanmuri_name) {
		// Point multi-choice for kanmuri_name. The checked points are looked up in one query and
		// each result row goes through textView_inp; 戻る returns to the kanmuri list with flg 1.
		AlertDialog.Builder error_dgs = new AlertDialog.Builder(this);

		yobidasi_point = "";

		error_dgs.setTitle("ポイント名選択");
		try {
			// Both lists use the same site and kanmuri; the memo for a point is taken from the
			// same position in memo_List, so the two must line up in order and count.
			List2 = cm.get_point_list(getApplicationContext(), g_id, kanmuri_name);
			memo_List = memo_get_point_list(getApplicationContext(), g_id, kanmuri_name);
		} catch (Exception e) {
			// Reuses the shared builder for the error.
			errorDialogBuilder.setTitle("エラー");
			errorDialogBuilder.setMessage(e.toString());
			errorDialogBuilder.setPositiveButton("OK", null);
			errorDialogBuilder.create();
			errorDialogBuilder.show();
			return;
		}

		final String[] point_list = List2.toArray(new String[0]);
		final String[] memo_point_list = memo_List.toArray(new String[0]);

		// checkitem keeps its checks across reopenings. It is sized only when null, and is cleared
		// after a successful add, when Dialog4 is declined, or when a kanmuri is picked.
		if(checkitem == null){
			checkitem =new boolean[point_list.length];
		}

		//複数選択可能なダイアログを作成
		error_dgs.setMultiChoiceItems(point_list, checkitem,new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				//変更のあったアイテムのみ配列に設定
				checkitem[which]=isChecked;
			}

		});
		// With nothing checked, the dialog just closes and the checks stay.
		error_dgs.setPositiveButton("出力", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int cnt3 = 0;
				for(boolean set_flg:checkitem){
					if(set_flg){
						cnt3++;
					}
				}
				if(cnt3>0){
					clsSQLite Menu_db = new clsSQLite(Menseki3Activity.this,"SOKURYOU.db", 1);
					String takasa = "";
					int cnt2 = 0;
					try{
						Menu_db.DBOpen();
						String sql ="";
						// Base query; the selected point names are appended below as one OR group.
						sql ="SELECT A.zahyou_id,A.x_zahyou,A.y_zahyou,A.point_name,B.kanmuri_name,A.rcl,A.takasa FROM d_zahyou as A INNER JOIN m_kanmuri as B ON A.genba_id = B.genba_id AND A.kanmuri_id = B.kanmuri_id   WHERE A.genba_id = " + g_id + " AND B.kanmuri_name = '" + Common.sanitize(yobidasi_kanmuri) + "'  ";
						cnt3 = 0;
						for(String set_string : point_list){
							if(checkitem[cnt3]){

								// Entries look like prefix.point. Except for 直接入力, the text before
								// the first dot is dropped and the rest rejoined: 'No.12' gives
								// '12', 'No.1.5' gives '1.5', and an entry with no dot becomes
								// empty.
								String[] arryStr= set_string.split("\\.");
								if(!yobidasi_kanmuri.equals("直接入力")){
									int cnt = 0;
									String shuturyokukisu = "";
									for (String shuturyokuStr : arryStr) {
										if (cnt>0){
											shuturyokukisu += shuturyokuStr + ".";
										}
										cnt++;
									}
									set_string = shuturyokukisu.substring(0, shuturyokukisu.equals("") ? 0: shuturyokukisu.length() - 1);
								}

								// Then the memo suffix at the same position is removed, e.g. '12
								// abc' with memo ' abc' leaves '12'.
								String string = set_string.replace(memo_point_list[cnt3].toString(), "");

								// With checks on '1' and '3', this adds ' AND ( A.point_name = '1'
								// OR A.point_name = '3'', closed below by ')'.
								if(cnt2==0){
									sql += " AND ( A.point_name = '" + Common.sanitize(string) + "'";
								}else{
									sql += " OR A.point_name = '"+ Common.sanitize(string) + "'";
								}
								cnt2++;
							}
							cnt3++;
						}
						sql += ") ORDER BY A.sort1 asc , A.sort2 asc ";

						Cursor cursor;
						//実行
						cursor = Menu_db.exeSelect(sql, new String[]{});
						// No cursor or no rows: returns early. The finally block still closes the
						// database, but checkitem keeps its checks.
						if(cursor == null){
							return ;
						}
						//カーソルを始端に移動
						if(cursor.moveToFirst() == false){
							return ;
						}
						// A row whose zahyou_id, X or Y is not text is skipped; continue in a
						// do-while still evaluates moveToNext, so the loop advances.
						do{
							Object item1;
							item1 = Menu_db.GetFieldDataName("zahyou_id", "STRING", cursor);
							if(!(item1 instanceof String)){
								continue;
							}

							String x_zahyou ;
							item1 = Menu_db.GetFieldDataName("x_zahyou", "STRING", cursor);
							if( item1 instanceof String){
								x_zahyou = (String)item1;
							}else{
								continue;
							}
							String y_zahyou ;
							item1 = Menu_db.GetFieldDataName("y_zahyou", "STRING", cursor);
							if( item1 instanceof String){
								y_zahyou = (String)item1;
							}else{
								continue;
							}

							String point_name = "";
							item1 = Menu_db.GetFieldDataName("point_name", "STRING", cursor);
							if( item1 instanceof String){
								point_name = (String)item1;
							}
							String kanmuri_name = "";
							item1 = Menu_db.GetFieldDataName("kanmuri_name", "STRING", cursor);
							if( item1 instanceof String){
								kanmuri_name = (String)item1;
							}
							String rcl_name = "";
							item1 = Menu_db.GetFieldDataName("rcl", "STRING", cursor);
							if( item1 instanceof String){
								rcl_name = (String)item1;
							}
							item1 = Menu_db.GetFieldDataName("takasa", "STRING", cursor);
							if( item1 instanceof String){
								takasa = (String)item1;
							}else{
								takasa = "";
							}


							// Cap: in CSV mode with TrialFLG 0, a row is added only while
							// csv_cnt_tameshi is below 30, but the counter rises for every row.
							// With 28 counted and 5 rows returned, 2 are added and the counter
							// ends at 33.
							if(csv_flg == 1){
								if (((Integer) get_pref("TrialFLG", 0)) == 0) {
									if(csv_cnt_tameshi < 0){
										csv_cnt_tameshi = 0;
										csv_cnt_tameshi_data = 0;
									}
									if(csv_cnt_tameshi < 30){
										// Label is kanmuri + point + space + RCL, e.g. 'No.',
										// '12', '右' give 'No.12 右'.
										String str_def = kanmuri_name+point_name+ " " + rcl_name;
										textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
										csv_cnt_tameshi_data++;
									}
									csv_cnt_tameshi++;
								} else {
									String str_def = kanmuri_name+point_name+ " " + rcl_name;
									textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
								}
							}else{
								String str_def = kanmuri_name+point_name+ " " + rcl_name;
								textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
							}

						}while(cursor.moveToNext());
					} catch (Exception e) {
						// A query failure shows the message and returns, leaving checkitem set.
						e.printStackTrace();
						clsMessage.show(Menseki3Activity.this,"エラー",e.toString());
						return;
					} finally {
						if(Menu_db != null) Menu_db.DBclose();
					}
					// Success clears the checks so the next point dialog starts empty.
					checkitem = null;
				}
			}
		});
		error_dgs.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Goes back with flg 1 so the kanmuri list is shown rather than skipped.
				Dialog1(1);
			}
		});
		error_dgs.create().show();
	}

	public void Dialog3() {
		// RCL chooser for the current kanmuri and point: the picked value goes to get_zahyou, and
		// 戻る returns to the point list. It reuses errorDialogBuilder, so the title and items set
		// here replace those of any earlier use.
		yobidasi_RCL = "";

		errorDialogBuilder.setTitle("右左中選択");

		ArrayList<String> List2 = new ArrayList<String>();
		try {
			List2 = cm.get_RCL_list(getApplicationContext(), g_id, yobidasi_kanmuri, yobidasi_point);
		} catch (Exception e) {
			errorDialogBuilder.setTitle("エラー");
			errorDialogBuilder.setMessage(e.toString());
			errorDialogBuilder.setPositiveButton("OK", null);
			errorDialogBuilder.create();
			errorDialogBuilder.show();
			return;
		}

		final String[] RCL_list = List2.toArray(new String[0]);

		// The first item is preselected.
		errorDialogBuilder.setSingleChoiceItems(RCL_list, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 選択した項目のインデックスが引数で取得可能
				if(RCL_list[which] == "空欄"){
					yobidasi_RCL = "";
				}else{
					yobidasi_RCL = RCL_list[which];
				}
				dialog.cancel();
				get_zahyou();
			}
		});
		errorDialogBuilder.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Dialog2(yobidasi_kanmuri);
			}
		});
		// 表示
		errorDialogBuilder.create().show();
	}

	public void Dialog4() {
		// Asks whether to add every coordinate of the chosen kanmuri. はい adds all rows, ordered by
		// sort1 then sort2, under the same skip and cap rules as Dialog2; いいえ clears the checks
		// and opens the point list instead.
		AlertDialog.Builder error_dgs = new AlertDialog.Builder(this);
		error_dgs.setTitle("確認");
		error_dgs.setMessage("冠名「"+yobidasi_kanmuri+"」の座標を全て追加しますか？");
		error_dgs.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clsSQLite Menu_db = new clsSQLite(Menseki3Activity.this,"SOKURYOU.db", 1);
				String takasa = "";
				try{
					Menu_db.DBOpen();
					String sql ="";
					sql ="SELECT A.zahyou_id,A.x_zahyou,A.y_zahyou,A.point_name,B.kanmuri_name,A.rcl,A.takasa  FROM d_zahyou as A " +
							"INNER JOIN m_kanmuri as B ON A.genba_id = B.genba_id AND A.kanmuri_id = B.kanmuri_id   " +
							"WHERE A.genba_id = " + g_id + " AND B.kanmuri_name = '" + Common.sanitize(yobidasi_kanmuri) + "' " +
							"ORDER BY A.sort1,A.sort2 asc ";

					Cursor cursor;
					//実行
					cursor = Menu_db.exeSelect(sql, new String[]{});
					if(cursor == null){
						return ;
					}
					//カーソルを始端に移動
					if(cursor.moveToFirst() == false){
						return ;
					}
					do{
						Object item1;
						item1 = Menu_db.GetFieldDataName("zahyou_id", "STRING", cursor);
						if(!(item1 instanceof String)){
							continue;
						}

						String x_zahyou ;
						item1 = Menu_db.GetFieldDataName("x_zahyou", "STRING", cursor);
						if( item1 instanceof String){
							x_zahyou = (String)item1;
						}else{
							continue;
						}
						String y_zahyou ;
						item1 = Menu_db.GetFieldDataName("y_zahyou", "STRING", cursor);
						if( item1 instanceof String){
							y_zahyou = (String)item1;
						}else{
							continue;
						}

						String point_name = "";
						item1 = Menu_db.GetFieldDataName("point_name", "STRING", cursor);
						if( item1 instanceof String){
							point_name = (String)item1;
						}
						String kanmuri_name = "";
						item1 = Menu_db.GetFieldDataName("kanmuri_name", "STRING", cursor);
						if( item1 instanceof String){
							kanmuri_name = (String)item1;
						}
						String rcl_name = "";
						item1 = Menu_db.GetFieldDataName("rcl", "STRING", cursor);
						if( item1 instanceof String){
							rcl_name = (String)item1;
						}
						item1 = Menu_db.GetFieldDataName("takasa", "STRING", cursor);
						if( item1 instanceof String){
							takasa = (String)item1;
						}else{
							takasa = "";
						}


						// Same 30-row cap as in Dialog2.
						if(csv_flg == 1){
							if (((Integer) get_pref("TrialFLG", 0)) == 0) {
								if(csv_cnt_tameshi < 0){
									csv_cnt_tameshi = 0;
									csv_cnt_tameshi_data = 0;
								}
								if(csv_cnt_tameshi < 30){
									String str_def = kanmuri_name+point_name+ " " + rcl_name;
									textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
									csv_cnt_tameshi_data++;
								}
								csv_cnt_tameshi++;
							} else {
								String str_def = kanmuri_name+point_name+ " " + rcl_name;
								textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
							}
						}else{
							String str_def = kanmuri_name+point_name+ " " + rcl_name;
							textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
						}

					}while(cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
					clsMessage.show(Menseki3Activity.this,"エラー",e.toString());
					return;
				} finally {
					Menu_db.DBclose();
				}
			}
		});
		error_dgs.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Fresh checks before the point list is shown.
				checkitem = null;
				Dialog2(yobidasi_kanmuri);
				dialog.cancel();
			}
		});
		error_dgs.create().show();
	}

	public void Dialog5() {
		// Point chooser without the memo step: checked entries only lose their prefix before the
		// first dot. They are then looked up and added as in Dialog2, and 戻る goes to Dialog2.
		yobidasi_point = "";
		AlertDialog.Builder error_dgs = new AlertDialog.Builder(this);
		error_dgs.setTitle("ポイント名選択");
		try {
			List2 = cm.get_point_list(getApplicationContext(), g_id, yobidasi_kanmuri);
		} catch (Exception e) {
			errorDialogBuilder.setTitle("エラー");
			errorDialogBuilder.setMessage(e.toString());
			errorDialogBuilder.setPositiveButton("OK", null);
			errorDialogBuilder.create();
			errorDialogBuilder.show();
			return;
		}

		final String[] point_list = List2.toArray(new String[0]);

		// checkitem is shared with Dialog2 and sized only when null.
		if (checkitem == null) {
			checkitem = new boolean[point_list.length];
		}

		//複数選択可能なダイアログを作成
		error_dgs.setMultiChoiceItems(point_list, checkitem, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				//変更のあったアイテムのみ配列に設定
				checkitem[which] = isChecked;
			}

		});
		error_dgs.setPositiveButton("追加", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int cnt3 = 0;
				for (boolean set_flg : checkitem) {
					if (set_flg) {
						cnt3++;
					}
				}
				if (cnt3 > 0) {
					clsSQLite Menu_db = new clsSQLite(Menseki3Activity.this, "SOKURYOU.db", 1);
					String takasa = "";
					int cnt2 = 0;
					try {
						Menu_db.DBOpen();
						String sql = "";
						sql = "SELECT A.zahyou_id,A.x_zahyou,A.y_zahyou,A.point_name,B.kanmuri_name,A.rcl,A.takasa FROM d_zahyou as A " +
								"INNER JOIN m_kanmuri as B ON A.genba_id = B.genba_id AND A.kanmuri_id = B.kanmuri_id   " +
								"WHERE A.genba_id = " + g_id + " AND B.kanmuri_name = '" + Common.sanitize(yobidasi_kanmuri) + "'  ";
						cnt3 = 0;
						for (String set_string : point_list) {
							if (checkitem[cnt3]) {

								String[] arryStr = set_string.split("\\.");
								if (!yobidasi_kanmuri.equals("直接入力")) {
									int cnt = 0;
									String shuturyokukisu = "";
									for (String shuturyokuStr : arryStr) {
										if (cnt > 0) {
											shuturyokukisu += shuturyokuStr + ".";
										}
										cnt++;
									}
									set_string = shuturyokukisu.substring(0, shuturyokukisu.equals("") ? 0 : shuturyokukisu.length() - 1);
								}
								if (cnt2 == 0) {
									sql += " AND ( A.point_name = '" + Common.sanitize(set_string) + "'";
								} else {
									sql += " OR A.point_name = '" + Common.sanitize(set_string) + "'";
								}
								cnt2++;
							}
							cnt3++;
						}
						sql += ") ORDER BY A.sort1 asc , A.sort2 asc ";
						Cursor cursor;
						//実行
						cursor = Menu_db.exeSelect(sql, new String[]{});
						if (cursor == null) {
							return;
						}
						//カーソルを始端に移動
						if (cursor.moveToFirst() == false) {
							return;
						}
						do {
							Object item1;
							item1 = Menu_db.GetFieldDataName("zahyou_id", "STRING", cursor);
							if (!(item1 instanceof String)) {
								continue;
							}

							String x_zahyou;
							item1 = Menu_db.GetFieldDataName("x_zahyou", "STRING", cursor);
							if (item1 instanceof String) {
								x_zahyou = (String) item1;
							} else {
								continue;
							}
							String y_zahyou;
							item1 = Menu_db.GetFieldDataName("y_zahyou", "STRING", cursor);
							if (item1 instanceof String) {
								y_zahyou = (String) item1;
							} else {
								continue;
							}

							String point_name = "";
							item1 = Menu_db.GetFieldDataName("point_name", "STRING", cursor);
							if (item1 instanceof String) {
								point_name = (String) item1;
							}
							String kanmuri_name = "";
							item1 = Menu_db.GetFieldDataName("kanmuri_name", "STRING", cursor);
							if (item1 instanceof String) {
								kanmuri_name = (String) item1;
							}
							String rcl_name = "";
							item1 = Menu_db.GetFieldDataName("rcl", "STRING", cursor);
							if (item1 instanceof String) {
								rcl_name = (String) item1;
							}
							item1 = Menu_db.GetFieldDataName("takasa", "STRING", cursor);
							if (item1 instanceof String) {
								takasa = (String) item1;
							} else {
								takasa = "";
							}

							if (csv_flg == 1) {

								if (((Integer) get_pref("TrialFLG", 0)) == 0) {
									if (csv_cnt_tameshi < 0) {
										csv_cnt_tameshi = 0;
										csv_cnt_tameshi_data = 0;
									}
									if (csv_cnt_tameshi < 30) {
										String str_def = kanmuri_name + point_name + " " + rcl_name;
										textView_inp(str_def, x_zahyou, y_zahyou, 0, takasa);
										csv_cnt_tameshi_data++;
									}
									csv_cnt_tameshi++;
								} else {
									String str_def = kanmuri_name + point_name + " " + rcl_name;
									textView_inp(str_def, x_zahyou, y_zahyou, 0, takasa);
								}

							} else {
								String str_def = kanmuri_name + point_name + " " + rcl_name;
								textView_inp(str_def, x_zahyou, y_zahyou, 0, takasa);
							}
						} while (cursor.moveToNext());
					} catch (Exception e) {
						e.printStackTrace();
						clsMessage.show(Menseki3Activity.this, "エラー", e.toString());
						return;
					} finally {
						Menu_db.DBclose();
					}
					// Success clears the checks.
					checkitem = null;
				}
			}
		});
		error_dgs.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Dialog2(yobidasi_kanmuri);
			}
		});
		error_dgs.create().show();
	}

	public void get_zahyou(){
		// Adds the rows whose kanmuri, point name and RCL equal the current selection. Both
		// branches of the csv_flg check are identical, so no 30-row cap applies here.
		clsSQLite Menu_db = new clsSQLite(this,"SOKURYOU.db", 1);
		try{
			Menu_db.DBOpen();
			String sql ="";
			sql ="SELECT A.zahyou_id,A.x_zahyou,A.y_zahyou,A.point_name,B.kanmuri_name,A.rcl,A.takasa  FROM d_zahyou as A INNER JOIN m_kanmuri as B ON A.genba_id = B.genba_id AND A.kanmuri_id = B.kanmuri_id   WHERE A.genba_id = " + g_id + "  AND B.kanmuri_name = '" + Common.sanitize(yobidasi_kanmuri) + "' AND A.point_name = '" + Common.sanitize(yobidasi_point) + "' AND A.rcl = '" + Common.sanitize(yobidasi_RCL) + "'";

			Cursor cursor;
			//実行
			cursor = Menu_db.exeSelect(sql, new String[]{});
			// No cursor or no rows: nothing is added.
			if(cursor == null){
				return ;
			}
			//カーソルを始端に移動
			if(cursor.moveToFirst() == false){
				return ;
			}
			do{
				Object item1;
				item1 = Menu_db.GetFieldDataName("zahyou_id", "STRING", cursor);
				if(!(item1 instanceof String)){
					continue;
				}

				String x_zahyou ;
				item1 = Menu_db.GetFieldDataName("x_zahyou", "STRING", cursor);
				if( item1 instanceof String){
					x_zahyou = (String)item1;
				}else{
					continue;
				}
				String y_zahyou ;
				item1 = Menu_db.GetFieldDataName("y_zahyou", "STRING", cursor);
				if( item1 instanceof String){
					y_zahyou = (String)item1;
				}else{
					continue;
				}

				String point_name = "";
				item1 = Menu_db.GetFieldDataName("point_name", "STRING", cursor);
				if( item1 instanceof String){
					point_name = (String)item1;
				}
				String kanmuri_name = "";
				item1 = Menu_db.GetFieldDataName("kanmuri_name", "STRING", cursor);
				if( item1 instanceof String){
					kanmuri_name = (String)item1;
				}
				String rcl_name = "";
				item1 = Menu_db.GetFieldDataName("rcl", "STRING", cursor);
				if( item1 instanceof String){
					rcl_name = (String)item1;
				}
				String takasa;
				item1 = Menu_db.GetFieldDataName("takasa", "STRING", cursor);
				if( item1 instanceof String){
					takasa = (String)item1;
				}else{
					takasa = "";
				}

				if(csv_flg == 1){
					String str_def = kanmuri_name+point_name+ " " + rcl_name;
					textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
				}else{
					String str_def = kanmuri_name+point_name+ " " + rcl_name;
					textView_inp(str_def,x_zahyou,y_zahyou,0,takasa);
				}
			}while(cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
			clsMessage.show(Menseki3Activity.this,"エラー",e.toString());
			return;
		} finally {
			Menu_db.DBclose();
		}
	}

	/**
	 * Returns the index of the first element that the pattern list2 matches in full, or 0 when
	 * none does; no match and a match on the first element give the same 0. An empty list gives 0,
	 * and an invalid pattern makes Pattern.compile throw.
	 */
	public Integer getMatchingIdx( List<String> list1, String list2 ){
		Matcher match0;
		Pattern match1 = Pattern.compile(list2);

		Integer retidx = 0;
		for(int i = 0; i <= list1.size()-1; i++ ){
			match0 = match1.matcher(list1.get(i).toString());
			if( match0.matches() ){
				retidx = i;
				break;
			}
		}
		return retidx;
	}

	public void dialog_jump(final int flg){
		final EditText jump1 = new EditText(Menseki3Activity.this);
		jump1.setInputType(InputType.TYPE_CLASS_TEXT);
		// A fresh builder each time, so the EditText from an earlier call is not reused.
		jumpDialogBuilder = new AlertDialog.Builder(Menseki3Activity.this);
		jumpDialogBuilder.setView(jump1);
		jumpDialogBuilder.setTitle("ジャンプ");
		jumpDialogBuilder.setMessage("入力した文字周辺にジャンプします。\n見つからない場合は一番上にジャンプします。");
		jumpDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The trimmed input passes through Common.convert before matching.
				String jump = Common.convert(jump1.getText().toString().trim());

				if(jump.equals("") == true){
					point_idx = 0;
				}else{
					// Dots in the kanmuri are escaped so they match literally: kanmuri 'No.' with
					// input '12' gives a pattern beginning ^No\.12, which matches 'No.12' and
					// 'No.120'.
					point_idx = getMatchingIdx(List2, "^" + yobidasi_kanmuri.replace(".","\\.") + jump + ".*$||^" + yobidasi_kanmuri.replace(".","\\.") + jump + "\\+.*$");
				}

				dialog.cancel();

				// flg 0 reopens the current kanmuri's points; any other flg clears
				// yobidasi_kanmuri first, so Dialog2 gets an empty kanmuri.
				if(flg == 0){
					Dialog2(yobidasi_kanmuri);
				}else{
					yobidasi_kanmuri = "";
					Dialog2(yobidasi_kanmuri);
				}
			}
		});
		jumpDialogBuilder.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Dialog2(yobidasi_kanmuri);
			}
		});
		jumpDialogBuilder.create().show();
	}
	//メモ
	public ArrayList<String> memo_get_point_list(Context con, Integer g_id, String kanmuri_name) {

		// Returns one memo suffix per point of the kanmuri, in sort1, sort2, point_name order: a
		// space plus the memo, or an empty string for 直接入力 so nothing is stripped there. The
		// parameter con is a Context and hides the int field. If the database can't be opened, an
		// error shows and the empty list is returned.
		AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(con);
		ArrayList<String> List = new ArrayList<>();

		SQLiteDatabase db;
		SQLite sqlhelper = new SQLite(con, "SOKURYOU.db", 1);
		try {
			db = sqlhelper.getWritableDatabase();
		} catch (SQLiteException e) {
			errorDialogBuilder.setTitle("エラー");
			errorDialogBuilder.setMessage(e.toString());
			errorDialogBuilder.setPositiveButton("OK", null);
			errorDialogBuilder.create();
			errorDialogBuilder.show();
			return List;
		}

		// GROUP BY kanmuri and point gives one row per point name.
		String sql_point_list = "SELECT DISTINCT b.kanmuri_name, a.point_name,a.memo FROM d_zahyou AS a " +
				"LEFT JOIN m_kanmuri AS b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id " +
				"WHERE a.genba_id = " + g_id + " AND b.kanmuri_name = " + "'" + Common.sanitize(kanmuri_name) + "'" +
				" GROUP BY b.kanmuri_name, a.point_name ORDER BY a.sort1 ASC, a.sort2 ASC, a.point_name ASC " ;

		Cursor c1 = db.rawQuery(sql_point_list, new String[]{});

		boolean isEof = c1.moveToFirst();

		while (isEof) {
			if (c1.getString(0).equals("直接入力")) {
				List.add("");
			} else {
				List.add(" " + c1.getString(2));
			}
			isEof = c1.moveToNext();
		}

		// Cursor, database and helper are closed only on this path.
		c1.close();
		db.close();
		sqlhelper.close();

		return List;
	}

	@Override
	public void run(){
		// Same remove-last-and-redraw step as the delete button, without the wait; a failure
		// stores its text in err and sends message 1 to the handler.
		try {
			inLL.removeAllViews();
			con--;
			ArySTR.remove(con);
			AryTakasa.remove(con);
			xCoordinates.remove(con);
			yCoordinates.remove(con);
			csv_cnt_tameshi_data = 0;
			for (int i = 0; i < con; i++) {
				textView_inp(ArySTR.get(i).toString(), xCoordinates.get(i).toString(), yCoordinates.get(i).toString(), 1, AryTakasa.get(i).toString());

				if (((Integer) get_pref("TrialFLG", 0)) == 0) {
					if (csv_flg == 1) {
						csv_cnt_tameshi_data++;
					}
				}
			}

			if (((Integer) get_pref("TrialFLG", 0)) == 0) {
				csv_cnt_tameshi = csv_cnt_tameshi_data;
				if (csv_cnt_tameshi < 0) {
					csv_cnt_tameshi = 0;
					csv_cnt_tameshi_data = 0;
				}
			}
			progressDialog.dismiss();
		} catch (Exception e) {
			// The handler reads err when it builds its message.
			err = e.toString();
			handler.sendEmptyMessage(1);
		}
	}

	// 削除失敗時のエラー表示
	private Handler handler = new Handler() {
		// Acts only on message 1: it dismisses the spinner and reports the failed deletion, and
		// its OK closes the activity.
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			AlertDialog.Builder err_dg = new AlertDialog.Builder(Menseki3Activity.this);
			if (msg.what == 1) {
				err_dg.setTitle("エラー");
				err_dg.setMessage("削除できませんでした。\n\n" + err);

				err_dg.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						});
				err_dg.create();
				err_dg.show();
			}
		}
	};

}
