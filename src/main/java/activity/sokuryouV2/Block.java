/*
 * Runs a screen for one foundation cross-section: a name, W1, H1, W2 and N, a left/right choice,
 * and a growing list of rows, each holding a No., an offset and an H2 value. The Form_FLG intent
 * extra picks the mode: 0 registers a new section, 1 shows a stored one read-only, 2 edits one,
 * and 3 only changes the title. Rows are built by koumoku_inp, which gives each view an id
 * computed from stepSize. Every other method finds row fields through those ids, so stepSize must
 * match the number of rows shown. The calculate button checks all fields, checks each row for
 * duplicates, and then saves the header and its rows in one SQLite transaction.
 */
package activity.sokuryouV2;

import activity.android.dao.ChohariBlockDao;
import activity.android.dao.ChohariBlockSubDao;
import activity.android.data.ChohariBlockData;
import activity.android.data.ChohariBlockSubData;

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
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi2;
import common.clsSQLite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Block extends Zahyou_yobidasi2{
	Common cm = new Common();
	Integer genba_id;
	Integer danmen_id;
	/**
	 * Number of rows now in inLL. It is also the 1-based index of the last row, so the first row's
	 * fields are 1001, 4001 and 5001 and row n's are 1000+n, 4000+n and 5000+n.
	 */
	private int stepSize = 0;	//行
	LinearLayout inLL;
	LayoutInflater inflater;
	int chkFLG = 0;
	int genba;
	int FLG = 0;
	/**
	 * Screen mode from the intent: 0 register, 1 read-only confirm, 2 edit, 3 delete. It decides
	 * loading, read-only state, which buttons show and where a save takes its id.
	 */
	Integer Form_FLG = 0;
	List<String> zahyou = new ArrayList<String>();
	ArrayList<String> ary_no = new ArrayList<String>();	
	ArrayList<String> ary_plus = new ArrayList<String>();	
	ArrayList<String> ary_h2 = new ArrayList<String>();
	String kanmuri_spi_str = "";
	
	public void onCreate(Bundle savedInstanceState) {
        // Activityを使った時の設定
        if ((Integer) this.get_pref("TrialFLG", 0) == 0) {
            // お試しモード
            setTitle(R.string.app_name_otamesi);
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.block);
        
		
		Intent intent = getIntent();
		
		// genba_id comes from the stored preference, while danmen_id, the block id to load or
		// overwrite, comes from the intent.
		genba_id = (Integer)this.get_pref("GenbaID", 0);
		danmen_id = intent.getIntExtra("danmen_id", 0);		
		Form_FLG = intent.getIntExtra("Form_FLG", 0);

		//
		// タイトル
		//
		String msg = "練積ブロック基礎断面";
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		if (Form_FLG == 0) {
			msg += "登録";
		} else if (Form_FLG == 1) {
			msg += "確認";
		} else if (Form_FLG == 2) {
			msg += "編集";
		} else if (Form_FLG == 3) {
			msg += "削除";
		}
		txt_title.setText(msg);

		// 戻るボタン
		Button backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();	//Activity終了
			}
		});
		
		// 項目削除ボタン
		Button tuikabtn_d = (Button) findViewById(R.id.block_del);
		
		// 項目追加ボタン
		Button tuikabtn_t = (Button) findViewById(R.id.block_tuika);
		
		// 項目入力
		inLL = (LinearLayout) findViewById(R.id.sui_inLL);
		// The inflater must be set before the branch below, because both readDataBase and
		// koumoku_inp inflate rows with it.
		inflater =(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Register mode starts with one blank row; every other mode builds its rows from the
		// stored data for danmen_id.
		if(Form_FLG != 0){
			readDataBase();
		}else{
			koumoku_inp();
		}

		//
		// 項目を削除
		// -----------------------------------------
		tuikabtn_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 入力可能な部分全てのEditViewのIDを保持
				int id[] = new int[]{1001, 4001, 5001};

		        // At least one row is always kept, so the button does nothing with one row or
		        // none.
		        if(stepSize <= 1){
		        	return;
		        }
		        
		    	// Row views are rebuilt, not removed one by one, so the text of every row is saved
		    	// first, keyed by its view id.
		    	Hashtable<Integer, String> hashTable = new Hashtable<Integer, String>();
		        for(int i=0; i<stepSize; i++){
		        	for(int j=0; j<id.length; j++){
		        		EditText et = (EditText)findViewById(id[j] + i);
		        		if(et != null){
		        			hashTable.put(id[j] + i, et.getText().toString());
		        		}	        		
		        	}
		        }

		        // Drops the last row. For example, with stepSize 3, rowCount becomes 2, the views
		        // are cleared, two rows with ids 1001/1002 (and 4001/4002, 5001/5002) are rebuilt,
		        // and their saved text is put back.
		        int rowCount = --stepSize;
		        
		        inLL.removeAllViews();
		        stepSize = 0;
		        
		        for(int i=0; i<rowCount; i++){
		        	// Each call raises stepSize to i+1, so the row just added has ids id[j]+i and
		        	// its text can be restored right away.
		        	koumoku_inp();
		        	for(int j=0; j<id.length; j++){
		        		EditText et = (EditText)findViewById(id[j] + i);
		        		if(et != null){
		        			et.setText(hashTable.get(id[j] + i));
		        		}
		        	}
		        }		        
			}
		});
		
		// 項目を追加
		// -----------------------------------------
		tuikabtn_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				koumoku_inp();
			}
		});
		
		Button keisan = (Button) findViewById(R.id.block_keisan);
		// Confirm mode hides calculate, add and delete; INVISIBLE keeps the space the buttons take
		// up in the layout.
		if(Form_FLG == 1){
			keisan.setVisibility(View.INVISIBLE);
			tuikabtn_d.setVisibility(View.INVISIBLE);
			tuikabtn_t.setVisibility(View.INVISIBLE);
		}		
		
		// 計算ボタン押下
		// -----------------------------------------
		keisan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String msg = "";
				// A new database helper is made for each click; it is opened in the try and closed
				// in the finally block, whatever the outcome.
				clsSQLite SQLite = new clsSQLite(Block.this, "SOKURYOU.db", 1);
				try{

					SQLite.DBOpen();
				    int intblock_id;	//ID
					// Edit mode overwrites the loaded block id. Any other mode takes the largest
					// block id stored for this site plus one.
					if (Form_FLG == 2) {
						intblock_id = danmen_id;
					} else {
						//データベースからMAXのIDを取得
						intblock_id = ChohariBlockDao.getMaxBlockId(SQLite, genba_id) + 1;
					}
				    
					String danmenName = ((EditText) findViewById(R.id.danmenName)).getText().toString();
					String danmen_w1 = ((EditText) findViewById(R.id.danmen_w1)).getText().toString();
					String danmen_h1 = ((EditText) findViewById(R.id.danmen_h1)).getText().toString();
					String danmen_w2 = ((EditText) findViewById(R.id.danmen_w2)).getText().toString();
					String danmen_n  = ((EditText) findViewById(R.id.danmen_n)).getText().toString();
					
					RadioButton ninsu = (RadioButton) findViewById(R.id.block_nin);
					boolean ninsuChk = ninsu.isChecked();
					String  select_lr = "";	//左右半島
					// The radio button block_nin being checked saves "左"; anything else saves "右",
					// so a side value is always stored.
					if(ninsuChk){
						
						select_lr = "左";
					}else{
						select_lr = "右";
					}
	
					// チェック処理	

					if (danmenName == null || danmenName.trim().equals("")) {
						// Every check appends one line to msg instead of stopping, so the user
						// sees all the problems in one dialog, and nothing is written while msg is
						// not blank.
						msg   += ""
							  + "断面名称が空欄です"
							  + "\n";
					}	
					
					if (danmen_w1 == null || danmen_w1.trim().equals("")) {
						msg += "W1が空欄です"
							+ "\n";
					} else if (!cm.check_double(danmen_w1)) {
						msg += "W1には数値を入力してください"
							+ "\n";
					}

					if (danmen_h1 == null || danmen_h1.trim().equals("")) {
						msg += "H1が空欄です"
							+ "\n";
					} else if (!cm.check_double(danmen_h1)) {
						msg += "H1には数値を入力してください"
							+ "\n";
					}
					
					if (danmen_w2 == null || danmen_w2.trim().equals("")) {
						msg += "W2が空欄です"
							+ "\n";
					} else if (!cm.check_double(danmen_w2)) {
						msg += "W2には数値を入力してください"
							+ "\n";
					}
					
					if (danmen_n == null || danmen_n.trim().equals("")) {
						msg += "Nが空欄です"
							+ "\n";
					} else if (!cm.check_double(danmen_n)) {
						msg += "Nには数値を入力してください"
							+ "\n";
					}
										
					ChohariBlockData chohariBlockData = null;
					ChohariBlockSubData chohariBlockSubData = null;
				    
			        ArrayList<ChohariBlockSubData> chohariBlockSubDataAry = new ArrayList<ChohariBlockSubData>();
			        // Rows are read by 0-based index i against the base ids, which matches the
			        // 1-based numbering koumoku_inp used.
			        for (int i=0;i<stepSize;i++) {
			        	
			        	String  henkaNo = "";	// 変化点No.
			        	String  henkaPosition = "";	// 変化点の位置
			        	String  kisoten = "";	// 基礎点
			        	
			        	//変化点No.
						EditText henkaNoView = (EditText) findViewById(i + 1001);
						henkaNo = henkaNoView.getText().toString();
						if (henkaNo == null || henkaNo.trim().equals("")) {
							msg   += String.valueOf(i + 1) + "件目 "
								  + "No.が空欄です"
								  + "\n";
						} else if (!cm.check_double(henkaNo)) {
							msg   += String.valueOf(i + 1) + "件目 "
								  + "No.には数値を入力してください"
								  + "\n";
						}

						//変化点の位置
						EditText henkaPositionView = (EditText) findViewById(i + 4001);
						henkaPosition = henkaPositionView.getText().toString();
						if (henkaPosition == null || henkaPosition.trim().equals("")) {
							msg   += String.valueOf(i + 1) + "件目 "
								  + "No.+が空欄です"
								  + "\n";
						} else if (!cm.check_double(henkaPosition)) {
							msg   += String.valueOf(i + 1) + "件目 "
								  + "No.+には数値を入力してください"
								  + "\n";
						}
				
						//基礎点
						EditText kisotenView = (EditText) findViewById(i + 5001);
						kisoten = kisotenView.getText().toString();
						// H2 only has to be non-blank; unlike No. and offset, it is not checked as
						// a number.
						if (kisoten == null || kisoten.trim().equals("")) {
							msg   += String.valueOf(i + 1) + "件目 "
								  + "基礎天H2が空欄です"
								  + "\n";
						}

			    		//重複チェック
						try {
				    		// A blank or non-numeric No. or offset throws here, which skips only
				    		// the duplicate check; the blank-field and numeric errors above
				    		// still block saving.
				    		double keisu = Double.parseDouble(get_pref("GenbaKankaku", 0d).toString());
				            // The position checked for duplicates is No. times the site spacing
				            // plus the offset. For example, No. 3 with spacing 20 and offset 5.5
				            // gives 65.5. With no stored spacing, the default 0 leaves only the
				            // offset.
				            Double k = (Double.valueOf(henkaNo)*keisu) + Double.valueOf(henkaPosition);
				            // The same position is passed as both ends, together with the side and
				            // this block's id. A false result is reported as a duplicate for this
				            // row.
				            if(!cm.check_chouhari_data(SQLite.GetDataBase(), genba_id, k, k, select_lr, null, null, intblock_id, null,keisu)){
				            	// 重複している場合
								msg   += String.valueOf(i + 1) + "件目 "
									  +  "断面が重複しています。変化点を修正してください。"
									  + "\n";
				            }
						} catch (Exception e) {
							// 数値に変換できない場合は重複チェックを行わない
						}
						// Rows get sequence numbers i+1 in screen order. The list is built even
						// when errors were found, but it is only written when msg is blank.
						chohariBlockSubData = new ChohariBlockSubData(intblock_id,i+1,henkaNo,henkaPosition,kisoten);
				    	chohariBlockSubDataAry.add(chohariBlockSubData);
			        }	        
				    
					// 確認ダイアログ表示
					
					if (!msg.trim().equals("")) {
						new AlertDialog.Builder(Block.this)
						.setTitle("エラー")
						.setMessage(msg)
						.setPositiveButton("OK", null)
						.create()
						.show();
					} else {
						
			            //新規登録が実行された場合、処理を始める
						try {
				            // The header write, the removal of every stored row for this block,
				            // and the rewrite of the current rows all commit together. An edit
				            // therefore replaces the whole row set, including rows deleted on
				            // screen.
				            SQLite.beginTransaction();
			        		//1.ブロック台形基礎断面リストデータベース

			        		chohariBlockData = new ChohariBlockData(intblock_id,
			        										   danmenName,
			        										   danmen_w1,
			                                                   danmen_h1,
			                                                   danmen_w2,
			                                                   danmen_n,
			                                                   select_lr);

							// DB書き込み
							ChohariBlockDao.write(SQLite,genba_id, chohariBlockData);
							
							//既存の明細を削除
							ChohariBlockSubDao.delete(SQLite,genba_id,intblock_id);
							
							for(ChohariBlockSubData sub:chohariBlockSubDataAry) {
								ChohariBlockSubDao.write(SQLite,genba_id, sub);
							}
							
							SQLite.Commit();
						} catch (Exception e) {
							SQLite.Rollback();
							// The failure is rethrown after the rollback so the outer catch shows
							// it and the finally block still closes the database.
							throw e;
						}
						
	                    msg = "登録しました。";
						new AlertDialog.Builder(Block.this)
							.setTitle("確認")
							.setMessage(msg)
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// After a save in register mode the form is cleared for the
									// next entry; every other mode closes the screen.
									if (Form_FLG != 0) {
										finish();
									} else {
										clearEditText();
									}
								}
							})
							.create()
							.show();
					}
				}catch(Exception e){
					
					e.printStackTrace();
					new AlertDialog.Builder(Block.this)
					.setTitle("エラー")
					.setMessage(e.toString())
					.setPositiveButton("OK", null)
					.create()
					.show();
				}finally{
					if(SQLite != null){
			    		SQLite.DBclose();
			    	}
				}

			}
		});
		
		EditText nEditText = (EditText) findViewById(R.id.danmen_n);
		int nextId = 0;
		// Moving down from N goes to the first row's No. field, id 1001.
		nEditText.setNextFocusDownId(nextId + 1001);
	}
		
	    /**
	     * 項目入力
	     */
		public void koumoku_inp() {
	  
		  // The count is raised first, so the new row's ids already use its own 1-based number.
		  stepSize++;

		  // 変化点No.
		  LinearLayout input = (LinearLayout) inflater.inflate(R.layout.block_input2, null );
		  TextView tv = (TextView)input.findViewById(R.id.txtView);
		  tv.setText("" + stepSize);
		  // The label shows the row number and is given id 3000+n, keeping it apart from the
		  // editable fields.
		  tv.setId(3000 + stepSize);
	
		  //変化点No.
		  EditText iEditText = (EditText)input.findViewById(R.id.kikai_s);
		  iEditText.setId(1000 + stepSize);
		  iEditText.setSingleLine();
		  iEditText.setNextFocusDownId(4000 + stepSize);
	
		  //変化点の位置
		  EditText midaEditText = (EditText)input.findViewById(R.id.kikai_plus);
		  midaEditText.setId(4000 + stepSize);
		  midaEditText.setSingleLine();
		  midaEditText.setNextFocusDownId(5000 + stepSize);
	
		  //基礎天	
		  EditText hEditText = (EditText)input.findViewById(R.id.editText2);
		  hEditText.setId(5000 + stepSize);
		  hEditText.setSingleLine();
		  // Moving down from H2 goes to the next row's No. field, id 1001+n, which exists only
		  // once another row has been added.
		  hEditText.setNextFocusDownId(1001 + stepSize);

		  Button findButton = (Button)input.findViewById(R.id.sp_name);
		  findButton.setId(6000 + stepSize);
		  if(Form_FLG == 1){
			  findButton.setVisibility(View.INVISIBLE);
		  }else{
			  findButton.setOnClickListener(new View.OnClickListener() {
				// 下のスピナーボタン
				@Override
				public void onClick(View v) {
					//クリックされたボタンによって、EditTextId分けて処理
					shoriSubFlg = 1;
					isShowJumpButton = true;
					// The button id 6000+n modulo 1000 gives n, which leads back to this row's No.
					// field (1000+n) and offset field (4000+n). This holds while n stays below
					// 1000. The inherited fields et and et2 pass those two fields to Dialog1.
					et = (EditText) findViewById(v.getId()%1000+1000);
					et2 = (EditText) findViewById(v.getId()%1000+4000);
					Dialog1();
				}
			});
		  }
		  inLL.addView(input);    
	  }

	/**
	 * onCreateOptionsMenuメソッド
	 *		Menuボタンを押したときに置き換え
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 基本のメニューを表示
		   super.onCreateOptionsMenu(menu);
		   // Only the menu built by the superclass is shown.
		   return true;
	}

	/**
	 * onPrepareOptionsMenuメソッド
	 *		メニュー初期化
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// メニューを全削除
		menu.removeGroup(0);
		// All items in group 0, the default menu group, are removed each time the menu is
		// prepared.
		return true;
	}
	
	/**
	 * Loads the block whose id equals danmen_id into the form. It reads every block and every row
	 * for the site and filters them here, making the fields read-only in confirm mode.
	 */
	private void readDataBase() {
		clsSQLite SQLite = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			SQLite.DBOpen();
			
			// -----------
			// データ読み込み
			// -----------	        	        	
			//chohariBlockData
			ArrayList<ChohariBlockData> chohariBlockDataAry = new ArrayList<ChohariBlockData>();
			ChohariBlockDao.read(SQLite, chohariBlockDataAry, genba_id);
			
			//chohariBlockSubData
		    ArrayList<ChohariBlockSubData> chohariBlockSubDataAry = new ArrayList<ChohariBlockSubData>();
			ChohariBlockSubDao.read(SQLite, chohariBlockSubDataAry, genba_id, null);
            
			//ブロック台形基礎断面リストデータベース
	        for(ChohariBlockData chohariBlockData:chohariBlockDataAry) {
	        	// Only the matching header fills the form; the loop stops at the first match, so
	        	// later duplicates of the id are ignored.
	        	if(chohariBlockData.getBlock_id() != danmen_id) continue;

				EditText danmen_name = (EditText) findViewById(R.id.danmenName);
				danmen_name.setText(chohariBlockData.getDanmen_name());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(danmen_name, true);
				}
				
				EditText danmen_w1   = (EditText) findViewById(R.id.danmen_w1);
				danmen_w1.setText(chohariBlockData.getDanmen_w1());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(danmen_w1, true);
				}
				
				EditText danmen_h1   = (EditText) findViewById(R.id.danmen_h1);
				danmen_h1.setText(chohariBlockData.getDanmen_h1());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(danmen_h1, true);
				}
				
				EditText danmen_w2   = (EditText) findViewById(R.id.danmen_w2);
				danmen_w2.setText(chohariBlockData.getDanmen_w2());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(danmen_w2, true);
				}
				
				EditText son_n   	 = (EditText) findViewById(R.id.danmen_n);
				son_n.setText(chohariBlockData.getDanmen_n());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(son_n, true);
				}
				
				//左右半島
				String select_lr = chohariBlockData.getSelect_lr();				
				RadioButton hantoriNoRadioBtn;
				RadioButton hantoriMigiRadioBtn;
                hantoriNoRadioBtn = (RadioButton) findViewById(R.id.block_nin);
                hantoriMigiRadioBtn = (RadioButton) findViewById(R.id.block_hou);
				// Only "左" checks block_nin; any other stored value checks block_hou.
				if(select_lr.equals("左")){
					hantoriNoRadioBtn.setChecked(true);
					hantoriMigiRadioBtn.setChecked(false);
				}else{
					hantoriNoRadioBtn.setChecked(false);
					hantoriMigiRadioBtn.setChecked(true);
				}	
				if(Form_FLG == 1){
					hantoriNoRadioBtn.setEnabled(false);
					hantoriMigiRadioBtn.setEnabled(false);
				}
				break;
	        }

	        //項目追加
	        for (int i=0;i<chohariBlockSubDataAry.size();i++) {
				ChohariBlockSubData chohariBlockSubData = chohariBlockSubDataAry.get(i);
				
				if(chohariBlockSubData.getBlock_id() != danmen_id) continue;
				
				koumoku_inp();		
			}
	        //値設定
	        int rowIndex = 0;
	        // Rows are filled in the order the list returned them, so that order becomes the
	        // screen order and the order of new sequence numbers on the next save.
	        for(ChohariBlockSubData chohariBlockSubData:chohariBlockSubDataAry) {
	        	if(chohariBlockSubData.getBlock_id() != danmen_id) continue;
	        	// rowIndex is 0-based, matching ids 1001, 4001 and 5001 of the first row.
	        	EditText kikail_s = (EditText) findViewById(rowIndex + 1001);
	        	kikail_s.setText(chohariBlockSubData.getHenka_no());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(kikail_s, true);
				}
				
	        	EditText kikail_plus = (EditText) findViewById(rowIndex + 4001);
	        	kikail_plus.setText(chohariBlockSubData.getHenka_plus());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(kikail_plus, true);
				}
				
	        	EditText kisoten_h2 = (EditText) findViewById(rowIndex + 5001);
	        	kisoten_h2.setText(chohariBlockSubData.getKisoten_h2());
				if(Form_FLG == 1){
					Common.setEditTextReadOnly(kisoten_h2, true);
				}
				
				rowIndex++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Load errors show e.getMessage(), while save errors show e.toString(); the database
			// is closed in both cases.
			new AlertDialog.Builder(Block.this)
			.setTitle("エラー")
			.setMessage(e.getMessage())
			.setPositiveButton("OK", null)
			.create()
			.show();
		} finally {
			if (SQLite != null) {
				SQLite.DBclose();
			}
		}
	}
	
	private void clearEditText(){
		((EditText) findViewById(R.id.danmenName)).setText("");
		((EditText) findViewById(R.id.danmen_w1)).setText("");
		((EditText) findViewById(R.id.danmen_h1)).setText("");
		((EditText) findViewById(R.id.danmen_w2)).setText("");
		((EditText) findViewById(R.id.danmen_n)).setText("");
        // Resetting stepSize to 0 before koumoku_inp makes the one fresh row start at id 1001
        // again.
        inLL.removeAllViews();	// LinearLayoutを全削除
        stepSize = 0;			// LinearLayout内の行数
        koumoku_inp();
	}

	
}
