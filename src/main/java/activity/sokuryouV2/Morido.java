/*
 * Screen for entering, viewing and editing an embankment cross-section and its stepped benches for
 * the current site, with the title showing the mode chosen by the Form_FLG extra. In new-entry
 * mode onCreate builds one empty bench row; in any other mode readDataBase() loads the section
 * matching danmen_id. Bench rows are inflated by koumoku_inp, which gives the four fields of row n
 * the ids 1000+n, 2000+n, 3000+n and 4000+n and counts rows in stepSize; row removal, validation
 * and loading all find fields through those ids. The calculate button validates every field,
 * checks the start/end chainage for overlap through Common.check_chouhari_data, then writes the
 * header and bench rows in one transaction. The refer button lists the site's saved sections and
 * copies one's distances and benches into the form.
 */
package activity.sokuryouV2;

import activity.android.dao.ChohariMoridoDao;
import activity.android.dao.ChohariMoridoSubDao;
import activity.android.data.ChohariMoridoData;
import activity.android.data.ChohariMoridoSubData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import common.Common;
import common.Zahyou_yobidasi2;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited get_pref and Dialog1 and on the inherited fields shoriSubFlg,
 * isShowJumpButton, et and et2, which the start and end point buttons set before opening the input
 * dialog.
 */
public class Morido extends Zahyou_yobidasi2 {

	Common cm = new Common();

	/**
	 * Number of bench rows now in inLL, which is also the id suffix of the newest row; rows are
	 * always numbered 1..stepSize with no gaps, so any removal rebuilds them from 1.
	 */
	private int stepSize = 0;

	int chkFLG = 0;
	int FLG = 0;
	//修正削除モード用フラグ
	Integer Form_FLG = 0;

	//試用モード用の変数
	int TraFLG = 0;

	//動的に追加するオブジェクト群
	LinearLayout inLL;

	/**
	 * Used by koumoku_inp to inflate each bench row; onCreate sets it before the first row is
	 * built.
	 */
	LayoutInflater inflater;

	List<String> zahyou = new ArrayList<String>();
	/**
	 * Rows of the copy dialog, each with keys "moridoID" and "dispName"; kept as a field so the
	 * dialog's click handler can look up the chosen entry by its position.
	 */
	List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

	ArrayList<String> ary_kikai_x = new ArrayList<String>();
	ArrayList<String> ary_kikai_y = new ArrayList<String>();
	ArrayList<String> ary_ato_x = new ArrayList<String>();
	ArrayList<String> ary_ato_y = new ArrayList<String>();
	String kanmuri_spi_str = "";

	/**
	 * Id of the section being viewed or edited, from the "danmen_id" intent extra; 0 when the
	 * extra is absent.
	 */
	Integer danmen_id;
	int genba;
	/**
	 * Site id from the "GenbaID" preference (default 0); it scopes every read, write and id
	 * allocation below.
	 */
	Integer genba_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 試用モードの場合、アプリタイトルを変更する
		Integer TraFLG =  (Integer)get_pref("TrialFLG",0);
		// The local TraFLG hides the field of the same name, so the field stays 0; the title
		// changes only when the "TrialFLG" preference is 0.
		if( TraFLG == 0){
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		// ソフトキーボードを表示しない
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.morido);

		Intent intent = getIntent();
		genba_id = (Integer)get_pref("GenbaID", 0);
		danmen_id = intent.getIntExtra("danmen_id", 0);

		//  修正モードの場合
		Form_FLG = intent.getIntExtra("Form_FLG",0);
		String title = "盛土断面";

		// 画面名
		TextView title2 = (TextView)findViewById(R.id.txt_title);
		// Title suffix per mode: 0 登録, 1 確認, 2 編集, 3 削除; any other value leaves the bare title.
		if (Form_FLG == 0){
			title = title + "登録";
		}else if(Form_FLG == 1){
			title = title + "確認";
		} else if (Form_FLG == 2) {
			title = title + "編集";
		} else if (Form_FLG == 3) {
			title = title + "削除";
		}
		title2.setText(title);

		// 0：参照ボタンが押された時の処理
		Button refer = (Button)findViewById(R.id.btnRefer);
		refer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDialog();
			}
		});

		// 1：クリアボタンが押された時の処理
		Button clear = (Button)findViewById(R.id.btnClear);
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// true also empties the distance fields and resets the bench area to a single
				// empty row.
				clearEditText(true);
				scrollTop();
			}
		});

		// 2：戻るボタンが押された時の処理
		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 3：横配列項目を削除するボタン
		final Button minus = (Button)findViewById(R.id.morido_del);
		//4：横配列項目を追加するボタン【小段計測個所】
		final Button add = (Button)findViewById(R.id.morido_tuika);

		// 表示するパターン(部品)をインスタンス可します。
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		//inLL内のレイアウトを動的に作成（追加・削除）するためのオブジェクト
		inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		//最初に表示されるのは、1行。１箇所からのスタート。
		if(Form_FLG == 0){
			// inLL and inflater must already be set here, since both paths build rows through
			// koumoku_inp.
			koumoku_inp();
		}else{
			readDataBase();
		}

		//3：削除ボタンを押した時の処理
		minus.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						// Keeps at least one row on screen.
						if (stepSize <= 1){
							 // 1段目は削除させない
							return;
						}
						//EditTextに入力したデータを一時保持するハッシュ（配置されている表をすべて回り、入力されたデータをハッシュに一時的にストックする。）
						Hashtable editTextHs = new Hashtable();

						//各列の先頭ID
						int[] ids = { 1001,2001, 3001, 4001};
						// Snapshot every field by id before the views are torn down; for row
						// index1 the id is base + index1, so row 0 is 1001, 2001, 3001, 4001.
						for (int index1 = 0; index1 < stepSize; index1++) {
							for (int index2 = 0; index2 < ids.length; index2++) {
								EditText ed = (EditText) findViewById(ids[index2] + index1);
								if (ed != null) {
									editTextHs.put(ids[index2] + index1, ed.getText().toString());
								}
							}
						}


						// The last row is the one dropped: with 3 rows, lastStepSize is 2, rows 1
						// and 2 are rebuilt with their values and row 3's values are discarded.
						int lastStepSize = --stepSize;

						// View配下をすべて除去する。
						inLL.removeAllViews();
						//追加用の変数を初期化
						stepSize = 0;
						// 残す段数分だけ作り直し、入力値を戻す
						for (int index1 = 0; index1 < lastStepSize; index1++) {

							// koumoku_inp increments stepSize again, so after the loop stepSize
							// equals lastStepSize and the focus chain between rows is relinked.
							koumoku_inp();

							for (int index2 = 0; index2 < ids.length; index2++) {
								EditText ed = (EditText) findViewById(ids[index2] + index1);
								if (ed != null) {
									ed.setText((String) editTextHs.get(ids[index2] + index1));
								}
							}
						}
					}
				}
		);

		//4：追加ボタンを押した時の処理【小段計測個所】
		add.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						//横配列項目を追加する
						koumoku_inp();
					}
				}
		);

		//「計算」ボタンを押したときの処理

		final Button keisan = (Button)findViewById(R.id.morido_keisan);
		// 確認モードの場合ボタンを非表示にする。
		if(Form_FLG == 1){
			// View mode hides every button that edits, copies or saves.
			keisan.setVisibility(View.INVISIBLE);
			minus.setVisibility(View.INVISIBLE);
			add.setVisibility(View.INVISIBLE);
			refer.setVisibility(View.INVISIBLE);
			clear.setVisibility(View.INVISIBLE);

		}
		keisan.setOnClickListener(
				new View.OnClickListener() {

					// All checks run first and append to errMsg, so the user sees every problem in
					// one dialog; the database is written only when errMsg stays blank.
					public void onClick(View v) {
						String errMsg = "";
						int danmen_id2 = 0;
						// Opened here and closed in the finally block, whether the save succeeds
						// or fails.
						clsSQLite c = new clsSQLite(Morido.this, "SOKURYOU.db", 1);

						try {
							c.DBOpen();
							// Edit mode overwrites the same id; any other mode takes the site's
							// highest id plus one, e.g. highest 4 gives 5.
							if (Form_FLG == 2){
								//修正モード
								danmen_id2 = danmen_id;
							} else {
								int maxMoridoId = ChohariMoridoDao.getMaxMoridoId(c, genba_id);
								danmen_id2 = maxMoridoId + 1;
							}
							// 入力チェック処理
							// 断面名称
							String danmen_name = ((EditText)findViewById(R.id.editText)).getText().toString();
							if( danmen_name == null || danmen_name.trim().equals("") ) {
								errMsg += "断面名称が空欄です\n";
							}

							//路肩から法肩までの距離
							String rokataTonorikata_kyori = ((EditText)findViewById(R.id.editText2)).getText().toString();
							if( rokataTonorikata_kyori == null || rokataTonorikata_kyori.trim().equals("") ) {
								errMsg += "路肩から法肩までの距離が空欄です\n";
							} else {
								// A non-blank value that fails Common.check_double gets its own
								// message, separate from the blank message.
								if( !Common.check_double(rokataTonorikata_kyori) ) {
									errMsg += "路肩から法肩までの距離には数値を入力してください\n";
								}
							}

							//路肩から法肩までの高差
							String rokataTonorikata_hd = ((EditText)findViewById(R.id.editText3)).getText().toString();
							if( rokataTonorikata_hd == null || rokataTonorikata_hd.trim().equals("") ) {
								errMsg += "路肩から法肩までの高差が空欄です\n";
							} else {
								if( !Common.check_double(rokataTonorikata_hd) ) {
									errMsg += "路肩から法肩までの高差には数値を入力してください\n";
								}
							}

							// Rows 1..stepSize are read through the id scheme, so the count must
							// match the rows actually on screen.
							int max = stepSize;

							//小段幅等はリスト型で格納
							ArrayList<ChohariMoridoSubData> moridoSubList = new ArrayList<ChohariMoridoSubData>();

							for(int index = 0;index < max; index ++){

								// 法面直高
								String houmenchokukou = ((EditText)findViewById(index + 1001 )).getText().toString();  // edittext id = 1001, 1002・・・・
								if( houmenchokukou == null || houmenchokukou.trim().equals("") ) {
									errMsg += (index + 1) + "段目 法面直高が空欄です\n";
								} else {
									if( !Common.check_double(houmenchokukou) ) {
										errMsg += (index + 1) + "段目 法面直高には数値を入力してください\n";
									}
								}

								// 法勾配
								String hougakoubai = ((EditText)findViewById(index + 2001 )).getText().toString();  // edittext id = 2001, 2002・・・・
								if( hougakoubai == null || hougakoubai.trim().equals("") ) {
									errMsg += (index + 1) + "段目 法勾配が空欄です\n";
								} else {
									if( !Common.check_double(hougakoubai) ) {
										errMsg += (index + 1) + "段目 法勾配には数値を入力してください\n";
									}
								}

								// 小段幅
								String kodanhaba = ((EditText)findViewById(index + 3001 )).getText().toString();  // edittext id = 3001, 3002・・・・
								if( kodanhaba == null || kodanhaba.trim().equals("") ) {
									errMsg += (index + 1) + "段目 小段幅が空欄です\n";
								} else {
									if( !Common.check_double(kodanhaba) ) {
										errMsg += (index + 1) + "段目 小段幅には数値を入力してください\n";
									}
								}

								// 小段勾配
								String kodangoubai = ((EditText)findViewById(index + 4001 )).getText().toString();  // edittext id = 4001, 4002・・・・
								if( kodangoubai == null || kodangoubai.trim().equals("") ) {
									errMsg += (index + 1) + "段目 小段勾配が空欄です\n";
								} else {
									if( !Common.check_double(kodangoubai) ) {
										errMsg += (index + 1) + "段目 小段勾配には数値を入力してください\n";
									}
								}
								// Added even when a value failed a check; the list is only written
								// if no error was recorded.
								moridoSubList.add(new ChohariMoridoSubData(danmen_id2, index + 1, houmenchokukou, hougakoubai, kodanhaba, kodangoubai));
							}

							// 開始点
							String kai_p = ((EditText)findViewById(R.id.kikai_s_no)).getText().toString();
							if( kai_p == null || kai_p.trim().equals("") ) {
								errMsg += "開始点 No.が空欄です\n";
							}
							String kai_p2 = ((EditText)findViewById(R.id.kikai_s_plus)).getText().toString();
							if( kai_p2 == null || kai_p2.trim().equals("") ) {
								errMsg += "開始点 No.+が空欄です\n";
							}
							// 終了点
							String end_p = ((EditText)findViewById(R.id.kikai_e_no)).getText().toString();
							if( end_p == null || end_p.trim().equals("") ) {
								errMsg += "終了点 No.が空欄です\n";
							}

							String end_p2 = ((EditText)findViewById(R.id.kikai_e_plus)).getText().toString();
							if( end_p2 == null || end_p2.trim().equals("") ) {
								errMsg += "終了点 No.+が空欄です\n";
							}

							// 盛土　開始点終了点
							String selected_lr = "";
							RadioButton hidarikai = (RadioButton)findViewById(R.id.kaitra_nin);
							boolean hidarikai2 = hidarikai.isChecked();
							if( hidarikai2 == true){
								selected_lr = "左";
							}
							RadioButton migikai = (RadioButton)findViewById(R.id.kaitra_hou);
							boolean migikai2 = migikai.isChecked();
							// Both buttons are tested and the second overwrites, so 右 would win if
							// both were checked.
							if( migikai2 == true){
								selected_lr = "右";
							}
							if(selected_lr.equals("")){
								errMsg += "左右が選択されていません\n";
							}

							// 盛土の重複チェック
							try {
								// 現場の間隔を取得
								String s_kanmuri_kukan = get_pref("GenbaKankaku", 0.0).toString();
								// A parse failure (empty or non-numeric No., plus or interval)
								// or a query failure jumps to the catch, which adds an error so
								// nothing is saved.
								double d_kanmuri_kukan = Double.parseDouble(s_kanmuri_kukan);

								// Chainage is No. times the site interval plus the plus value: No.
								// 3, plus 5 and an interval of 20 give 3 × 20 + 5 = 65.
								Double kikai_start = Double.valueOf(kai_p) * d_kanmuri_kukan;
								Double kikai_end = Double.valueOf(end_p) * d_kanmuri_kukan;

								kikai_start = kikai_start + Double.valueOf(kai_p2);
								kikai_end = kikai_end + Double.valueOf(end_p2);
								// A false result is treated as an overlap with an existing
								// section.
								boolean result = cm.check_chouhari_data(c.GetDataBase(), genba_id, kikai_start, kikai_end, selected_lr, null, danmen_id2, null, null, d_kanmuri_kukan);
								// DBにデータがある場合にエラー処理
								if(result == false){
									errMsg += "断面が重複しています。開始点と終了点を修正してください。\n";
								}
							} catch(Exception e2) {
								// 数値に変換できない場合や重複チェックに失敗した場合はエラーとする
								e2.printStackTrace();
								errMsg += "開始点・終了点の重複チェックができません。数値を入力してください\n";
							}

							// On any error only the dialog is shown and nothing is written.
							if( !errMsg.trim().equals("") ) {
								AlertDialog ad = new AlertDialog.Builder(Morido.this)
										.setTitle("エラー")
										.setMessage(errMsg)
										.setPositiveButton("OK", null)
										.create();
								ad.show();
							} else {
								try{
									// The header write, the delete of old benches and the new
									// bench writes commit together; any failure rolls back and
									// rethrows to the outer catch, which shows the exception text.
									c.beginTransaction();
									//主のデータの登録
									ChohariMoridoData mr = new ChohariMoridoData(danmen_id2, danmen_name, rokataTonorikata_kyori, rokataTonorikata_hd, kai_p, kai_p2, end_p, end_p2, selected_lr);
									ChohariMoridoDao.write(c, genba_id, mr);
									//削除
									ChohariMoridoSubDao.delete(c, genba_id, danmen_id2);

									for(ChohariMoridoSubData moridoSub :moridoSubList){
										// 小段
										ChohariMoridoSubDao.write(c, genba_id, moridoSub);
									}
									c.Commit();
								} catch (Exception ex) {
									c.Rollback();
									throw ex;
								}

								AlertDialog ad = new AlertDialog.Builder(Morido.this)
										.setTitle("確認")
										.setMessage("登録しました。")
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {

											// Non-registration modes close the screen;
											// registration clears only the name, the points and
											// the side (clearEditText(false)), keeping the
											// distances and bench rows for the next entry.
											public void onClick(DialogInterface dialog, int which) {
												//画面をクリアする
												if(Form_FLG != 0){
													finish();
												}else{
													clearEditText(false);
													scrollTop();
												}
											}
										})
										.create();
								ad.show();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							AlertDialog ad = new AlertDialog.Builder(Morido.this)
									.setTitle("エラー")
									.setMessage(ex.toString())
									.setPositiveButton("OK", null)
									.create();
							ad.show();
						} finally {
							if (c != null) {
								c.DBclose();
							}
						}
					}
				}
		);

		//9:開始点基準面ボタン
		Button start_sp = (Button)findViewById(R.id.sp_name);
		// 確認モードの場合ボタンを非表示にする。
		if(Form_FLG == 1){
			start_sp.setVisibility(View.INVISIBLE);
		} else {
			// The inherited fields tell Dialog1 which pair of fields to fill, here the start No.
			// and plus.
			start_sp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//どのボタンからのダイアログ表示か（サブ）
					shoriSubFlg = 1;
					//参照ボタンをダイアログに表示する
					isShowJumpButton = true;
					//設定されている参照する座標を設定する
					et = (EditText)findViewById(R.id.kikai_s_no);
					et2 = (EditText)findViewById(R.id.kikai_s_plus);
					// 入力補助用のダイアログを表示する
					Dialog1();
				}
			});
		}




		// 10:終了点基準面ボタン
		Button end_sp = (Button)findViewById(R.id.ep_name);
		// 確認モードの場合ボタンを非表示にする。
		if(Form_FLG == 1){
			end_sp.setVisibility(View.INVISIBLE);
		} else {
			// Same as the start button, but the dialog fills the end No. and plus fields.
			end_sp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//どのボタンからのダイアログ表示か（サブ）
					shoriSubFlg = 1;
					//参照ボタンをダイアログに表示する
					isShowJumpButton = true;
					//設定されている参照する座標を設定する
					et = (EditText)findViewById(R.id.kikai_e_no);
					et2 = (EditText)findViewById(R.id.kikai_e_plus);
					// 入力補助用のダイアログを表示する
					Dialog1();
				}
			});
		}


		// ③法面直高位置からの追加 次の行へ飛ぶ移動
		EditText editText = (EditText)findViewById(R.id.editText3);
		// Moves focus from the height-difference field to row 1's first field (1001).
		editText.setNextFocusDownId(1000 + 1);
	}


	// メニュー作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	// メニュー準備
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Removes any menu items in group 0 each time the menu is about to show.
		menu.removeGroup(0);
		return true;
	}

	//	横配列項目を追加するボタンを押した時の処理（中身）
	public void koumoku_inp(){
		// The incremented value is the new row's suffix: the third row gets label 5003 and fields
		// 1003, 2003, 3003 and 4003.
		stepSize++;

		//layout.xmlに定義してあるinLLの中身を作成（具体的なオブジェクト）
		LinearLayout layout= (LinearLayout)inflater.inflate(R.layout.kirido_input, null);
		// Links the previous row's last field (4000+n-1) to this row's first field (1000+n); the
		// previous row exists because rows are numbered contiguously.
		if (stepSize > 1) {
			// 前の段の最後の項目から、この段の先頭へ移動させる
			EditText edt2 = (EditText)findViewById(4000 + stepSize - 1);
			edt2.setNextFocusDownId(1000 + stepSize);
		}

		//EditText １
		TextView txt1 = (TextView)layout.findViewById(R.id.lblno);
		txt1.setText(stepSize + "段目");
		// Ids in the 5000 range keep the labels clear of the four field ranges.
		txt1.setId(5000 + stepSize);


		//EditText ２
		EditText edt2 = (EditText)layout.findViewById(R.id.kikai_x);
		edt2.setId(1000 + stepSize);
		edt2.setSingleLine();

		//次の行へ飛ぶ移動
		edt2.setNextFocusDownId(2000 + stepSize);


		//EditText ３
		EditText edt3 = (EditText)layout.findViewById(R.id.kikai_y);
		edt3.setId(2000 + stepSize);
		edt3.setSingleLine();

		//次の行へ飛ぶ移動
		edt3.setNextFocusDownId(3000 + stepSize);


		//EditText ４
		EditText edt4 = (EditText)layout.findViewById(R.id.ato_x);
		edt4.setId(3000 + stepSize); //3000 + stepSize
		edt4.setSingleLine();

		//次の行へ飛ぶ移動
		edt4.setNextFocusDownId(4000 + stepSize);

		//EditText ５
		EditText edt5 = (EditText)layout.findViewById(R.id.ato_y);
		edt5.setId(4000 + stepSize); //4000 + stepSize
		edt5.setSingleLine();


		//次の行へ飛ぶ移動
		edt5.setNextFocusDownId(R.id.kikai_s_no);

		//	inLLに追加
		inLL.addView(layout);
	}

	/**
	 * Reads every section and bench of the site and keeps only those whose id equals danmen_id; it
	 * expects an empty bench area, as it is called only from onCreate.
	 */
	private void readDataBase() {
		//拾ってくるのはmorido_idは一つだけど、morido_subが複数対応あり

		clsSQLite c = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			// DBオープン
			c.DBOpen();

			ArrayList<ChohariMoridoData> moridoList = new ArrayList<ChohariMoridoData>();
			ChohariMoridoDao.read(c, moridoList, genba_id);

			ArrayList<ChohariMoridoSubData> moridoSubList = new ArrayList<ChohariMoridoSubData>();
			ChohariMoridoSubDao.read(c, moridoSubList, genba_id, null);

			for(ChohariMoridoData morido: moridoList){
				// Fills the header fields and, in view mode, makes each one read-only.
				if (morido.getMorido_id() == danmen_id) {
					// 断面名称
					EditText editText = (EditText)findViewById(R.id.editText);
					String d_name = morido.getDanmen_name();
					editText.setText(d_name);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					// 路肩から法肩までの距離
					editText = (EditText)findViewById(R.id.editText2);
					String kankeisiki = morido.getRokata_to_norikata_kyori();
					editText.setText(kankeisiki);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					// 路肩から法肩までの高差
					editText = (EditText)findViewById(R.id.editText3);
					String hd = morido.getRokata_to_norikata_hd();
					editText.setText(hd);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}
					// 開始点
					editText = (EditText)findViewById(R.id.kikai_s_no);
					String s_no = morido.getSt_point_no();
					editText.setText(s_no);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					editText = (EditText)findViewById(R.id.kikai_s_plus);
					s_no = morido.getSt_point_plus();
					editText.setText(s_no);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					// 終了点
					editText = (EditText)findViewById(R.id.kikai_e_no);
					s_no = morido.getEn_point_no();
					editText.setText(s_no);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					editText = (EditText)findViewById(R.id.kikai_e_plus);
					s_no = morido.getEn_point_plus();
					editText.setText(s_no);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					//左右の値
					String s_lr = morido.getSelect_lr();// 左右データ

					RadioButton hidarikai = (RadioButton)findViewById(R.id.kaitra_nin);
					RadioButton migikai = (RadioButton)findViewById(R.id.kaitra_hou);

					// Any value other than 左 selects 右.
					if(s_lr.equals("左")){
						hidarikai.setChecked(true);
						migikai.setChecked(false);
					}else{
						hidarikai.setChecked(false);
						migikai.setChecked(true);
					}

					if(Form_FLG == 1){
						//確認モードの場合入力不可にする
						hidarikai.setEnabled(false);
						migikai.setEnabled(false);
					}

				}
			}

			//必要分の入力行を作る。
			for (int i3 = 0; i3 < moridoSubList.size(); i3++) {
				if (moridoSubList.get(i3).getMorido_id() == danmen_id){
					//動的に追加
					koumoku_inp();
				}
			}
			int i = 0;
			//取得したデータをテキストエリアに入れる
			for (ChohariMoridoSubData moridoSub: moridoSubList) {
				int danmen_id2 = moridoSub.getMorido_id();
				if(danmen_id2 == danmen_id){
					//測量データのi行目を
					EditText editText = (EditText)findViewById(i  + 1001);
					String houmenchokukou = moridoSub.getNorimen_h();
					editText.setText(houmenchokukou);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					// edittext id = 2001, 2002・・・・
					editText = (EditText)findViewById(i + 2001);
					String hougoubai = moridoSub.getNorikoubai();
					editText.setText(hougoubai);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					// edittext id = 3001, 3002・・・・
					editText = (EditText)findViewById(i + 3001);
					String kodanhaba = moridoSub.getKodan_w();
					editText.setText(kodanhaba);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					// edittext id = 4001, 4002・・・
					editText = (EditText)findViewById(i + 4001);
					String kodangoubai = moridoSub.getKodan_koubai();
					editText.setText(kodangoubai);
					if(Form_FLG == 1){
						Common.setEditTextReadOnly(editText, true);
					}

					i++;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			AlertDialog ad = new AlertDialog.Builder(this)
					.setTitle("エラー")
					.setMessage(ex.getMessage())
					.setPositiveButton("OK", null)
					.create();
			ad.show();
		} finally {
			if (c != null) {
				c.DBclose();
			}
		}
	}



	/**
	 * true also empties the distances and resets the bench area to one empty row; false keeps
	 * them. The name, the points and the side are cleared either way.
	 */
	private void clearEditText(boolean isDelete) {
		//計算した値が残ってたらいや・・・
		((EditText)findViewById(R.id.editText)).setText("");// 断面名称編集ボックス

		if( isDelete ) {
			((EditText)findViewById(R.id.editText2)).setText("");
			((EditText)findViewById(R.id.editText3)).setText("");
			inLL.removeAllViews();
			stepSize = 0;
			//初期表示
			koumoku_inp();
		}

		// 開始点
		((EditText)findViewById(R.id.kikai_s_no)).setText("");
		((EditText)findViewById(R.id.kikai_s_plus)).setText("");

		// 終了点
		((EditText)findViewById(R.id.kikai_e_no)).setText("");
		((EditText)findViewById(R.id.kikai_e_plus)).setText("");

		// 盛土　開始点終了点をクリア
		RadioGroup rg = (RadioGroup)findViewById(R.id.radioGroup1);
		// clearCheck leaves neither side selected, so a save without picking one reports an error.
		rg.clearCheck();

	}


	// スクロールを一番上にする
	private void scrollTop() {
		// Scrolls to the top and focuses the section name field.
		ScrollView sv = (ScrollView)findViewById(R.id.scrollViewMain);
		sv.fullScroll(View.FOCUS_UP);

		EditText et = (EditText)findViewById(R.id.editText);
		et.requestFocus();
	}

	// 登録済みの盛土断面を選択してコピーする
	public void openDialog() {
		listItems = getListData();
		if (listItems.size() > 0) {
			SimpleAdapter adapter = new SimpleAdapter(this, listItems, android.R.layout.select_dialog_singlechoice, new String[] {"dispName"}, new int[] {android.R.id.text1});
			AlertDialog ad = new AlertDialog.Builder(this)
					.setTitle("盛土断面を選択してください")
					.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the list position, mapped back to the stored id through
							// listItems.
							int moridoID = Integer.parseInt(listItems.get(which).get("moridoID"));
							// DBから前回登録されたデータを読み込み表示する
							readDataBase(moridoID);
							//下部区画に表示
							String kakunin_str = "「 " + listItems.get(which).get("dispName") + " 」" + " をコピーしました";
							Toast toast = Toast.makeText(Morido.this, kakunin_str, Toast.LENGTH_LONG);
							toast.show();
							dialog.dismiss();
						}

					}).setPositiveButton("戻る", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}
					).create();
			ad.show();
		} else {
			Toast toast = Toast.makeText(Morido.this, "盛土断面が登録されていません", Toast.LENGTH_LONG);
			toast.show();
		}
	}


	/**
	 * Returns one map per section of the site; on a read error it shows the message and returns
	 * whatever was collected, possibly an empty list.
	 */
	private List<Map<String, String>> getListData() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		clsSQLite c = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			// DBオープン
			c.DBOpen();

			ArrayList<ChohariMoridoData> moridoList = new ArrayList<ChohariMoridoData>();
			ChohariMoridoDao.read(c, moridoList, genba_id);

			for(ChohariMoridoData morido: moridoList){
				String moridoId =  String.valueOf(morido.getMorido_id());
				String danmen_name = morido.getDanmen_name();

				data.add(getMapData(
						new String[][] {
								{"moridoID", moridoId},
								{"dispName", danmen_name}
						}
				));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			AlertDialog ad = new AlertDialog.Builder(this)
					.setTitle("エラー")
					.setMessage(ex.getMessage())
					.setPositiveButton("OK", null)
					.create();
			ad.show();
		} finally {
			if (c != null) {
				c.DBclose();
			}
		}
		return data;
	}

	/**
	 * Turns key/value pairs into a map; a repeated key keeps its last value.
	 */
	private Map<String, String> getMapData(String[][] input) {
		Map<String, String> map = new HashMap<String, String>();
		for(int i = 0; i < input.length; i++) {
			map.put(input[i][0], input[i][1]);
		}
		return map;
	}

	/**
	 * Copy path: only the distances and bench rows are taken from section danmen_id2, leaving the
	 * name, points and side untouched, so saving creates an entry under the screen's own id.
	 */
	private void readDataBase(int danmen_id2) {
		//拾ってくるのはmorido_idは一つだけど、morido_subが複数対応あり

		clsSQLite c = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			// DBオープン
			c.DBOpen();

			ArrayList<ChohariMoridoData> moridoList = new ArrayList<ChohariMoridoData>();
			ChohariMoridoDao.read(c, moridoList, genba_id, danmen_id2);

			ArrayList<ChohariMoridoSubData> moridoSubList = new ArrayList<ChohariMoridoSubData>();
			ChohariMoridoSubDao.read(c, moridoSubList, genba_id, danmen_id2);

			for(ChohariMoridoData morido: moridoList){
				// 路肩から法肩までの距離
				EditText editText = (EditText)findViewById(R.id.editText2);
				String kankeisiki = morido.getRokata_to_norikata_kyori();
				editText.setText(kankeisiki);

				// 路肩から法肩までの高差
				editText = (EditText)findViewById(R.id.editText3);
				String hd = morido.getRokata_to_norikata_hd();
				editText.setText(hd);
			}

			// Existing rows are replaced by exactly one row per copied bench; a section with no
			// benches leaves no rows.
			inLL.removeAllViews();
			stepSize = 0;

			for (int i3 = 0; i3 < moridoSubList.size(); i3++) {
				//動的に追加
				koumoku_inp();
			}
			// Row i+1 receives the i-th bench read for the chosen section.
			int i = 0;
			//取得したデータをテキストエリアに入れる
			for (ChohariMoridoSubData moridoSub: moridoSubList) {
				//測量データのi行目を
				EditText editText = (EditText)findViewById(i + 1001);
				String houmenchokukou = moridoSub.getNorimen_h();
				editText.setText(houmenchokukou);
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(editText, true);
				}

				// edittext id = 2001, 2002・・・・
				editText = (EditText)findViewById(i + 2001);
				String hougoubai = moridoSub.getNorikoubai();
				editText.setText(hougoubai);
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(editText, true);
				}

				// edittext id = 3001, 3002・・・・
				editText = (EditText)findViewById(i + 3001);
				String kodanhaba = moridoSub.getKodan_w();
				editText.setText(kodanhaba);
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(editText, true);
				}

				// edittext id = 4001, 4002・・・
				editText = (EditText)findViewById(i + 4001);
				String kodangoubai = moridoSub.getKodan_koubai();
				editText.setText(kodangoubai);
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(editText, true);
				}

				i++;

			}
		} catch(Exception ex) {
			ex.printStackTrace();
			AlertDialog ad = new AlertDialog.Builder(this)
					.setTitle("エラー")
					.setMessage(ex.getMessage())
					.setPositiveButton("OK", null)
					.create();
			ad.show();
		} finally {
			if (c != null) {
				c.DBclose();
			}
		}
	}
}
