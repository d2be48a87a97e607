/*
 * Creates, edits or shows one 冠名 entry of the current site, chosen by the Intent extras
 * kanmuri_name and read_only. onCreate resolves the name to kanmuriId; when one is found,
 * readDataBase fills the name, note and height fields and copies sanshoCount, initFlg and rosenFlg
 * into fields. onClickHozon validates the input, rejects a name already held by another id, and
 * writes a KanmuriData built from the input and those fields inside a transaction. With read_only
 * the save button is hidden, so the screen only shows the entry.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.data.KanmuriData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsSQLite;

import java.util.ArrayList;

/**
 * 冠名登録（新規・編集）画面
 *
 */
public class KanmurisinkiActivity extends Pref {

	/**
	 * 高さ（ベンチマーク）の文言
	 */
	private TextView txt2;
	/**
	 * 現場ID
	 */
	private int genbaId = 0;

	/**
	 * 冠名ID
	 */
	private int kanmuriId = 0;

	/**
	 * 参照回数
	 */
	private int sanshoCount = 0;

	/**
	 * 高さ（ベンチマーク）フラグ<br />
	 * 0．否<br />
	 * 1．有
	 */
	private int initFlg = 0;

	/**
	 * 線形フラグ<br />
	 * 0．否<br />
	 * 1．有
	 */
	private int rosenFlg = 0;

	/**
	 * 読み取り専用（冠名確認）の場合はtrue
	 * 冠名登録（冠名-注釈-高さ）の場合はfalse
	 */
	private boolean isReadOnly = false;

	/**
	 * Without a kanmuri_name extra, kanmuriId stays 0, which later means a new entry.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 現場IDを設定する
		this.genbaId = (Integer) this.get_pref("GenbaID", 0);

		String kanmuriName = null;
		// 「冠名作成」「冠名変更」「冠名確認」ボタンの画面遷移
		Intent data = this.getIntent();
		kanmuriName = data.getStringExtra("kanmuri_name");
		isReadOnly = data.getBooleanExtra("read_only", false);

		if (kanmuriName != null) {
		    // DBオープン
		    clsSQLite database=new clsSQLite(this,"SOKURYOU.db",1);
		    try{
		        // DBオープン
		        database.DBOpen();

		        // 選択した冠名の冠名IDを取得する
				ArrayList<String> selectKanmuri = new ArrayList<String>();
				selectKanmuri.add(kanmuriName);
		        // Only the first matching id is used; an empty result keeps kanmuriId at 0 and the
		        // screen opens as a new entry.
		        ArrayList<Integer> kanmuriIdAry = KanmuriDao.getKanmuriId(database, this.genbaId, selectKanmuri);
		        if (kanmuriIdAry.size() > 0) {
					this.kanmuriId = kanmuriIdAry.get(0);
				}
		    } catch(Exception e) {
		    	e.printStackTrace();
				new AlertDialog.Builder(this)
		    	.setTitle("エラー").setMessage(e.getMessage())
		    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			KanmurisinkiActivity.this.finish();
		    		}
		    	})
		    	.create().show();
				// Returning before setContentView leaves only the dialog, whose OK closes the
				// screen.
				return;
			} finally {
				if(database!=null)database.DBclose();
			}
		}

		// 現場が試験か確認する
		int trialFLG = (Integer) this.get_pref("TrialFLG", 0);
		if (trialFLG == 0) {
			// タイトルを変更する
			setTitle(R.string.app_name_otamesi);
		}

		// 画面を設定する
		setContentView(R.layout.kanmurimeisinki);

		// 見出しを設定する
		TextView txt1 = (TextView) this.findViewById(R.id.text2);
		txt1.setText("冠名作成");

		EditText editText3 = (EditText) this.findViewById(R.id.editText3);
		// The height field and its label start hidden; readDataBase shows them again only when the
		// entry's initFlg is 1.
		editText3.setVisibility(View.GONE);
		this.txt2 = (TextView) this.findViewById(R.id.text3);
		this.txt2.setVisibility(View.GONE);

		// 編集の場合
		if (this.kanmuriId > 0) {
			// Must run after setContentView and after txt2 is assigned, since it looks up the edit
			// fields and may make txt2 visible.
			this.readDataBase();
			txt1.setText("冠名変更");
		}

		// 終了ボタン
		Button btnBack = (Button) this.findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 登録ボタン
		Button btnHozon=(Button)this.findViewById(R.id.hozon);
		btnHozon.setText("登録");
		btnHozon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickHozon(view);
			}
		});
		if(isReadOnly) {
			// INVISIBLE hides the button but keeps its layout space.
			btnHozon.setVisibility(View.INVISIBLE);
		}

		if(isReadOnly) {
			txt1.setText("冠名確認");
		}
	}

	/**
	 * 冠名登録（登録ボタン押下）時のイベント
	 * @param view ビュー
	 */
	private void onClickHozon(View view) {
		// 冠名文字列を設定する
		EditText editText = (EditText) this.findViewById(R.id.editText);
		// All dots are removed after Common.convert and one trailing dot is added back below, e.g.
		// A.B becomes AB and then AB., so the saved name ends with exactly one dot.
		String kanmuriMoji = Common.convert(editText.getText().toString()).replaceAll("\\.", "");
		// The cleaned text is written back so the field shows what will be saved.
		editText.setText(kanmuriMoji);

		// 注釈文字列を設定する
		EditText editText2 = (EditText) this.findViewById(R.id.editText2);
		String chusyaku = editText2.getText().toString();

		// 高さ文字列を設定する
		EditText editText3 = (EditText) this.findViewById(R.id.editText3);
		// 非表示で設定する
		editText3.setVisibility(View.GONE);
		// The height is read regardless of visibility and always goes into the KanmuriData that is
		// written.
		String takasa = editText3.getText().toString();

		// 編集の場合
		if (this.kanmuriId > 0 && this.initFlg == 1) {
			// 表示で設定する
			editText3.setVisibility(View.VISIBLE);
		}

		// A height is required only when editing an entry whose initFlg is 1, the one case where
		// editText3 was just made visible.
		String errorMessage = "";
		if (kanmuriMoji == null || kanmuriMoji.trim().isEmpty()) {
			errorMessage += "冠名が空欄です\n";
		}

		// 高さが表示されている場合のチェック
		if (editText3.getVisibility() == View.VISIBLE && (takasa == null || takasa.trim().isEmpty())) {
			errorMessage += "高さが空欄です\n";
		}

		if (!errorMessage.isEmpty()) {
			new AlertDialog.Builder(this).setTitle("エラー")
					.setMessage(errorMessage)
					.setPositiveButton("OK", null)
					.create()
					.show();
			return;
		}

		// Because every dot was stripped above, this always appends one, e.g. AB becomes AB.
		if (!kanmuriMoji.endsWith(".")) {
			kanmuriMoji += ".";
		}

		// DBオープン
		clsSQLite database=new clsSQLite(this,"SOKURYOU.db",1);
		try{
			// DBオープン
			database.DBOpen();

			ArrayList<String> chkKanmuriName = new ArrayList<String>();
			chkKanmuriName.add(kanmuriMoji);
			// Looks up every id already using the new name on this site.
			ArrayList<Integer> kanmuriIdAry = KanmuriDao.getKanmuriId(database, this.genbaId, chkKanmuriName);
			if (kanmuriIdAry.size() > 0) {
				boolean isMatch = false;
				// A hit on kanmuriId itself is the edited entry keeping its name and is allowed;
				// any other id is a duplicate, e.g. renaming id 3 to a name held by id 5 returns
				// [5] and is rejected. For a new entry kanmuriId is 0, so any hit with another id
				// is rejected.
				for (int iid : kanmuriIdAry) {
					if (iid == this.kanmuriId) {
						isMatch = true;
						break;
					}
				}

				// 同じ冠名がすでに存在する場合
				if (!isMatch) {
					new AlertDialog.Builder(this)
							.setTitle("エラー")
							.setMessage("冠名 \"" + kanmuriMoji + "\" は既に登録されています")
							.setPositiveButton("OK", null)
							.create().show();
					return;
				}
			}

			// 冠名を登録する
			database.beginTransaction();
			try {
				int nowKanmuriId = this.kanmuriId;
				// New entries take the site's highest id plus one, e.g. a maximum of 7 gives 8;
				// edited entries keep their id.
				if (nowKanmuriId <= 0) {
					// 現場情報から最大の冠名IDを取得する
					nowKanmuriId = KanmuriDao.getMaxKanmuriId(database, Integer.valueOf(this.genbaId)) + 1;
				}

				// 登録する冠名データを作成する
				KanmuriData addData = new KanmuriData(
						nowKanmuriId,
						kanmuriMoji,
						chusyaku,
						this.sanshoCount,
						this.initFlg,
						this.rosenFlg,
						takasa);

				// sanshoCount, initFlg and rosenFlg come from readDataBase when editing and stay 0
				// for a new entry, so an edit writes back the stored count and flags unchanged.
				KanmuriDao.write(database, this.genbaId, addData);

				// コミット
				database.Commit();
			} catch (Exception e) {
				database.Rollback();
				// Rethrown so the outer catch reports it; finally closes the database on both
				// paths.
				throw e;
			}
		} catch(Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(this)
					.setTitle("エラー").setMessage(e.getMessage())
					.setPositiveButton("OK", null)
					.create().show();
			return;
		}finally{
			if(database!=null){
				database.DBclose();
			}
		}

		// 登録できたことを表示する
		String infoTitle = "冠名:注釈";
		String infoText = "冠名: \"" + kanmuriMoji + "\"\n"
				+ "注釈: \"" + chusyaku + "\"";
		// The height line appears only for entries with initFlg 1.
		if (this.initFlg == 1) {
			infoTitle += ":高さ";
			infoText += "\n高さ: \"" + takasa + "\"\n";
		}
		infoText += "を登録しました";

		new AlertDialog.Builder(this)
		.setTitle(infoTitle).setMessage(infoText)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The screen closes only after the user acknowledges the success message.
				finish();
			}
		})
		.create().show();
	}

	/**
	 * 冠名の編集情報を読込みする。
	 */
	private void readDataBase() {
	    // DBオープン
	    clsSQLite database=new clsSQLite(this,"SOKURYOU.db",1);
	    try{
	        // DBオープン
	        database.DBOpen();

	        // 冠名情報を取得する
	        ArrayList<KanmuriData> kanmuriList=new ArrayList<KanmuriData>();
	        // Reads every entry of the site and keeps the one whose id equals kanmuriId; if none
	        // matches, the fields and flags keep their defaults.
	        KanmuriDao.read(database, kanmuriList, this.genbaId);

	        // リストを１件ずつ検査する
	        for (KanmuriData kanmuri : kanmuriList) {
	        	if (kanmuri.getKanmuriId() != this.kanmuriId) continue;

	        	// 冠名を設定する
	    		EditText editText = (EditText) this.findViewById(R.id.editText);
	    		editText.setText(kanmuri.getKanmuriName());
	    		// 冠名確認、ベンチマーク（高さ、線形）の場合は変更不可にする
				if(isReadOnly || kanmuri.getInitFlg() == 1 || kanmuri.getRosenFlg() == 1) {
					Common.setEditTextReadOnly(editText, true);
				}

	    		// 注釈を設定する
	    		EditText editText2 = (EditText) this.findViewById(R.id.editText2);
	    		editText2.setText(kanmuri.getChushaku());
				// 冠名確認の場合は読み取り専用にする
				if(isReadOnly) Common.setEditTextReadOnly(editText2, true);

	    		// 高さを設定する
	    		EditText editText3 = (EditText) this.findViewById(R.id.editText3);
	    		editText3.setText(kanmuri.getBench_mark());
				// 冠名確認の場合は読み取り専用にする
				if(isReadOnly) Common.setEditTextReadOnly(editText3, true);

	    		// 参照回数を設定する
	    		this.sanshoCount = kanmuri.getSanshoCount();

	    		// 高さフラグを設定する
	    		this.initFlg = kanmuri.getInitFlg();
	    		// 線形フラグを設定する
	    		this.rosenFlg = kanmuri.getRosenFlg();
	    		// 高さフラグがONの場合は表示する
	    		if (this.initFlg == 1) {
		    		// This visibility is for display; onClickHozon derives it again from kanmuriId
		    		// and initFlg before validating.
		    		editText3.setVisibility(View.VISIBLE);
		    		this.txt2.setVisibility(View.VISIBLE);
	    		}

	    		// 処理を抜ける
	    		break;
			}
	    } catch(Exception e) {
	    	// The dialog's OK closes the screen, but onCreate still continues and wires the
	    	// buttons while it is shown.
	    	e.printStackTrace();
			new AlertDialog.Builder(this)
					.setTitle("エラー").setMessage(e.getMessage())
	    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					KanmurisinkiActivity.this.finish();
	    				}
	    			})
	    			.create().show();
		} finally {
	        // DBクローズ
	        if(database!=null) database.DBclose();
		}
	}
}
