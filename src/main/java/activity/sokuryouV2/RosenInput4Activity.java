/*
 * Screen for entering or editing one route change point: a station number plus an offset, a plan
 * height and a VCL. onCreate reads the site rounding settings from preferences and closes the
 * screen when the EP offset or the station names are missing. In edit mode it fills the fields
 * from the stored row through setData. The register button checks the input and rejects a total
 * distance that another change point already uses. It then saves the center, left and right
 * coordinates through saveRosenPoint and inserts or updates the m_rosen_judan row, all in one
 * transaction. After an edit, run can redo the route calculation on a worker thread and report
 * back to the UI thread through handler, while the hidden et4 field and the inherited new_id carry
 * the edited coordinate id between these steps.
 */
package activity.sokuryouV2;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.dao.RosenJudanDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.RosenData;
import activity.android.data.RosenJudanData;
import activity.android.data.ZahyouData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.ClsRosenKeisan2;
import common.Common;
import common.Zahyou_yobidasi2;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implements Runnable so that run can do the route recalculation off the UI thread. It also sets
 * several inherited fields (cbo_data_type, et, et2, et4, new_id, shoriSubFlg, isShowJumpButton)
 * that are read outside this class.
 */
public class RosenInput4Activity extends Zahyou_yobidasi2 implements Runnable {

	/**
	 * Helper for the preference-free database lookups used here: route names, coordinate ids and
	 * offsets, side widths, and change point counts.
	 */
	Common cm = new Common();
	// ビュー
	private TextView IP_num = null;
	/**
	 * Plan height input; it must be numeric and non-blank before a save.
	 */
	private EditText keikaku_H = null;
	/**
	 * VCL input; it is stored as typed, as text in the vcl column.
	 */
	private EditText et_VCL = null;

	/**
	 * Station number input; non-integer text is parsed as 0, but checkInput then stops the save.
	 */
	private EditText etNo = null;
	/**
	 * Offset beyond the station; a blank value is replaced by "0.0" in checkInput.
	 */
	private EditText etTuika = null;

	// 変数
	Double BP_tuika = 0.0;
	Double EP_tuika = 0.0;
	/**
	 * Coordinate id of the row loaded by setData; the edit-mode UPDATE selects its row by this id,
	 * even when the row moves to new_zahyou_id.
	 */
	Integer zahyou_id = 0;
	/**
	 * Starts as the intent's zahyou_id and ends as the id that the register handler stores the
	 * change point under.
	 */
	Integer new_zahyou_id = 0;// 2次元座標にあるzahyou_id用
	int chkFLG = 0;
	/**
	 * Chooses which count relabels IP_num after a new registration: 0, 1 or 2.
	 */
	int FLG = 0;
	/**
	 * Set to 1 when the intent carries a non-zero zahyou_id; the duplicate check then leaves out
	 * that id.
	 */
	int edit_flg = 0;

	// 現場設定から取得
	Double kankaku = 0.0;// 間隔、換算済みの現場範囲
	/**
	 * Number of decimal places used when setData shows the offset; a negative preference falls
	 * back to 3.
	 */
	Integer keta = 0;// 後ろの数
	/**
	 * Rounding name from the site settings; onCreate maps it onto marume_kata.
	 */
	String marume = "";// 丸め方

	DecimalFormat DF;
	/**
	 * Rounding mode used only for the offset that setData displays.
	 */
	RoundingMode marume_kata;

	/**
	 * These three are set together by setDecimalFormat and format the x and y text written in
	 * saveRosenPoint.
	 */
	private RoundingMode roundingMode = RoundingMode.HALF_UP;
	private int roundingScale = 0;
	private DecimalFormat decimalFormat = null;

	Double tuikaKyoriBp = 0.0;
	Double tuikaKyoriEp = 0.0;

	/**
	 * genbaId and g_id are read from the same preference; g_id is the one passed to the
	 * recalculation in run.
	 */
	Integer genbaId = 0;
	Integer g_id = 0;

	/**
	 * 1 means the screen edits an existing change point; this changes the label, the back button,
	 * the SQL used and the dialog shown after the save.
	 */
	Integer henshuFLG = 0;

	/**
	 * Hidden field that becomes et4; it holds the edited coordinate id as text until the register
	 * handler clears it.
	 */
	EditText editText;
	EditText editText2;

	/**
	 * Only checked for emptiness in onCreate.
	 */
	ArrayList<String> name_list = new ArrayList<String>();
	/**
	 * ten_mei of the row loaded in setData.
	 */
	String hozon_kanmuri = "";
	/**
	 * Message text written by the worker thread in run and shown by handler.
	 */
	String err = "";

	/* プログレスダイアログ */
	private ProgressDialog progressDialog;

	/**
	 * 初期化処理
	 */
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		cbo_data_type = 1;
		genbaId = (Integer) get_pref( "GenbaID", 0 );
		g_id = (Integer) get_pref( "GenbaID", 0 );

		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		// レイアウトをこのActivityに設定する
		setContentView( R.layout.rosen4 );
		// setTitle looks up txttitle_name, so it runs only after setContentView has attached the
		// layout.
		setTitle();
		setDecimalFormat();

		// 現場管理情報の取得
		kankaku = (Double) get_pref( "GenbaKankaku", 0.0 );
		// Maps 切り上げ to CEILING, 切り捨て to FLOOR and any other text to HALF_UP. CEILING moves toward
		// positive infinity, so -1.25 at one place becomes -1.2.
		marume = (String) get_pref( "GenbaMarume", "四捨五入" );
		if( marume.equals( "切り上げ" ) ) {
			marume_kata = RoundingMode.CEILING;
		} else if( marume.equals( "切り捨て" ) ) {
			marume_kata = RoundingMode.FLOOR;
		} else {
			marume_kata = RoundingMode.HALF_UP;
		}
		// A missing preference gives 3 places.
		keta = (Integer) get_pref( "GenbaMarumeNum", 3 );
		if( keta < 0 ) {
			keta = 3;
		}

		tuikaKyoriBp = cm.get_rosen_BPtuika( this, genbaId );
		// Any exception while reading the EP offset shows a message and finishes the screen; the
		// return below skips the rest of the setup.
		try {
			setTuikaKyoriEp();
		} catch( final Exception e ) {
			clsMessage.show( RosenInput4Activity.this,
					"エラー",
					"EPの追加距離がありません。\n路線計算をしてください",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick( final DialogInterface dialog, final int which ) {
							finish();
						}
					} );
			return;
		}

		// 編集フラグと編集データのzahyou_id取得
		final Intent intent = getIntent();
		FLG = intent.getIntExtra( "FLG", 0 );
		// A non-zero id switches on edit_flg, which affects the duplicate check in the register
		// handler.
		new_zahyou_id = intent.getIntExtra( "zahyou_id", 0 );
		if( new_zahyou_id != 0 ) {
			edit_flg = 1;
		}

		// 名前リスト取得
		name_list = cm.get_rosen_name_list( this, genbaId );
		// With no station names registered, the screen shows an alert and finishes before any
		// views are wired.
		if( name_list.isEmpty() ) {
			// 測点が登録されていない場合
			// アラートを表示して終了
			new AlertDialog.Builder( this )
					.setTitle( "エラー" )
					.setMessage( "測点が登録されていません" )
					.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
						// ボタンクリック時の処理
						@Override
						public void onClick( final DialogInterface dialog, final int which ) {
							finish();
						}
					} )
					.create()
					.show();
			return;
		}
		// Copies the id into the inherited new_id; the register handler reads it back into
		// new_zahyou_id.
		new_id = new_zahyou_id;
		// 各Viewを取得
		IP_num = (TextView) findViewById( R.id.IP_num );
		keikaku_H = (EditText) findViewById( R.id.keikaku_H );
		et_VCL = (EditText) findViewById( R.id.VCL );

		etTuika = (EditText) findViewById( R.id.tuika );
		etNo = (EditText) findViewById( R.id.no );
		// Exposes the station and offset fields through the inherited et and et2 references, which
		// this file never reads itself.
		et = etNo;
		et2 = etTuika;

		editText = (EditText) findViewById( R.id.hidden_no );
		editText.setVisibility( View.GONE );
		// The hidden id field is shared as et4. When it is non-empty at save time, the handler
		// compares the entered station with the stored one instead of looking up a point by name.
		et4 = editText;

		editText2 = (EditText) findViewById( R.id.hidden_tuika );
		editText2.setVisibility( View.GONE );

		// 編集フラグ取得と変化点番号の表示
		henshuFLG = intent.getIntExtra( "henshuFLG", 0 );
		/* DBヘルパーの生成 */
		clsSQLite clsSQLite = new clsSQLite( this, "SOKURYOU.db", 1 );
		// Opens the database only to set the label; the finally block closes it on every path,
		// including the error return.
		try {
			clsSQLite.DBOpen();
			if( henshuFLG == 1 ) {
				// Edit mode shows the number passed as "No", defaulting to 99. New mode shows the
				// stored count plus one, so with 4 rows the label reads 変化点5.
				IP_num.setText( "変化点" + String.valueOf( intent.getIntExtra( "No", 99 ) ) );
			} else {
				final int count = RosenJudanDao.count( clsSQLite, genbaId );
				IP_num.setText( "変化点" + String.valueOf( count + 1 ) );
			}
		} catch( final Exception e ) {
			e.printStackTrace();
			new AlertDialog.Builder( RosenInput4Activity.this )
					.setTitle( "エラー" )
					.setMessage( e.toString() )
					.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
						// ボタンクリック時の処理
						@Override
						public void onClick( final DialogInterface dialog, final int which ) {
							finish();
						}
					} )
					.create()
					.show();
			return;
		} finally {
			if( clsSQLite != null ) {
				clsSQLite.DBclose();
			}
		}

		// Edit mode writes the id into the hidden field before loading. If setData fails, it has
		// already shown a finishing dialog, and the buttons are never wired.
		if( henshuFLG == 1 ) {
			et4.setText( new_id.toString() );
			if( !setData( intent.getIntExtra( "zahyou_id", 0 ) ) ) {
				return;
			}
		}

		etTuika.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged( final CharSequence text, final int start, final int lengthBefore, final int lengthAfter ) {
			}

			@Override
			public void beforeTextChanged( final CharSequence text, final int start, final int lengthBefore, final int lengthAfter ) {
			}

			@Override
			public void afterTextChanged( final Editable text ) {
			}
		} );

		etNo.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged( final CharSequence text, final int start, final int lengthBefore, final int lengthAfter ) {
			}

			@Override
			public void beforeTextChanged( final CharSequence text, final int start, final int lengthBefore, final int lengthAfter ) {
			}

			@Override
			public void afterTextChanged( final Editable text ) {
			}
		} );

		// ボタン設定
		setButtonSpName();
		setButtonKaitraKeisan();
		setButtonBack();
	}

	/**
	 * オプションメニュー作成
	 */
	@Override
	public boolean onCreateOptionsMenu( final Menu menu ) {
		super.onCreateOptionsMenu( menu );
		return true;
	}

	/**
	 * メニューのアイテムを選択の時
	 */
	@Override
	public boolean onMenuItemSelected( final int featureId, final MenuItem item ) {
		// Every menu item opens the help screen.
		startActivity( new Intent( this, HelpActivity.class ) );
		return true;
	}

	/**
	 * Writes one side of a station (saseki 中, 左 or 右) into d_zahyou and m_rosen_info, but only
	 * when no coordinate id exists for it yet. It returns false on any failure so that the caller
	 * can roll back the open transaction. A point that already exists is left untouched, and the
	 * method returns true.
	 */
	private boolean saveRosenPoint( Double x, Double y, final clsSQLite clsSQLite, final String kanmuri_name, final String name,
			Integer kyokusen_flg, final String saseki, final Double rosenLeft, final Double rosenRight ) {

		BigDecimal x_b;
		BigDecimal y_b;
		// A null or non-finite x or y makes the BigDecimal constructor throw; both coordinates
		// then fall back to 0.0.
		try {
			x_b = new BigDecimal( x );
			y_b = new BigDecimal( y );
		} catch( final Exception ex ) {
			x_b = new BigDecimal( x = 0.0 );
			y_b = new BigDecimal( y = 0.0 );
		}

		Double tuikaKyori = 0.0;
		Integer sort1 = 0;
		Integer sort2 = 0;
		// BP. and EP. points keep sort 0 and offset 0.
		if( kanmuri_name.equals( "BP." ) || kanmuri_name.equals( "EP." ) ) {
			// BP・EPは追加距離・ソート順を求めない
		} else {
			// ここでname→tuikakyori→sort1,2の順に求める
			if( name.matches( "^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$" ) ) {
				// +1
				final String[] spname2 = name.split( "\\+" );
				sort1 = Integer.valueOf( spname2[0] );// No
				sort2 = Integer.valueOf( spname2[1].split( "\\." )[0] );
				tuikaKyori = Double.valueOf( spname2[1] ) + (Double) get_pref( "GenbaKankaku", 0.0 ) * Double.valueOf( spname2[0] );
			} else if( name.matches( "^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$" ) ) {
				// -1
				final String[] spname2 = name.split( "-" );
				sort1 = Integer.valueOf( spname2[0] );// No
				sort2 = Integer.valueOf( spname2[1].split( "\\." )[0] );
				tuikaKyori = -Double.valueOf( spname2[1] ) + (Double) get_pref( "GenbaKankaku", 0.0 ) * Double.valueOf( spname2[0] );
			} else if( name.matches( "^\\d+$" ) ) {
				// そのまま
				sort1 = Integer.valueOf( name );
				sort2 = Integer.valueOf( 0 );
				tuikaKyori = (Double) get_pref( "GenbaKankaku", 0.0 ) * Double.valueOf( name );
			}
		}

		Integer zahyou_id;

		// 座標IDの取得
		if( (et4 != null) && !(et4.getText().toString().equals( "" )) ) {
			zahyou_id = Integer.valueOf( et4.getText().toString() );
		} else {
			zahyou_id = cm.get_zahyou_id( clsSQLite.GetDataBase(), genbaId,
					kanmuri_name,
					name.toString(),
					saseki );
		}
		if( zahyou_id <= 0 ) {
			// 既に座標IDがある場合は更新しない

			ArrayList<Integer> kanmuri_id = new ArrayList<Integer>();
			try {
				final ArrayList<String> list = new ArrayList<String>();
				list.add( kanmuri_name );
				// Later code uses kanmuri_id.get(0), so the lookup must return at least one id for
				// this name.
				kanmuri_id = KanmuriDao.getKanmuriId( clsSQLite, genbaId, list );
			} catch( final Exception e ) {
				e.printStackTrace();
				new AlertDialog.Builder( this )
						.setTitle( "エラー" )
						.setMessage( e.toString() )
						.setPositiveButton( "OK", null )
						.create()
						.show();
				return false;
			}
			if( zahyou_id <= 0 ) {
				// 座標IDの最大を取得して、ひとつ足したものを次のIDとする
				zahyou_id = cm.get_zahyou_maxid( clsSQLite.GetDataBase(), genbaId ) + 1;
			}
			// 追加距離は小数点以下3桁固定
			final BigDecimal b = new BigDecimal( tuikaKyori ).setScale( 3, RoundingMode.HALF_UP );
			// REPLACE lets SQLite drop any row that clashes on a unique key before inserting. The
			// kyori column gets 0.0 for the center, rosenLeft for 左 and rosenRight for 右. x and y
			// are rounded to the site digits, so 123.45678 at 3 places with HALF_UP is written as
			// "123.457".
			final String sql = "REPLACE INTO d_zahyou ("
					+ "genba_id, kanmuri_id, point_name, tuika_kyori"
					+ ", x_zahyou, y_zahyou, rcl, kyori, takasa, memo, point_memo"
					+ ", sort1, sort2, kyokusen_flg, zahyou_id, zahyou_type) VALUES("
					+ genbaId + ",'"
					+ kanmuri_id.get( 0 ) + "','"
					+ name + "','"
					+ b.toString() + "','"
					+ decimalFormat.format( x_b.setScale( roundingScale, roundingMode ) ) + "','"
					+ decimalFormat.format( y_b.setScale( roundingScale, roundingMode ) ) + "','"
					+ saseki + "','"
					+ (saseki.equals( "中" ) ? 0.0 : (saseki.equals( "左" ) ? rosenLeft : (saseki.equals( "右" ) ? rosenRight : 0.0))) + "','"
					+ "','"
					+ "','"
					+ "'," + sort1 + "," + sort2 + "," + kyokusen_flg + "," + zahyou_id + "," + 0 + " )";

			try {
				// A failed insert returns false, and the caller then discards the whole
				// transaction.
				clsSQLite.execute( sql, new ArrayList<Integer>(), new ArrayList<String>() );
			} catch( final Exception e ) {
				e.printStackTrace();
				return false;
			}

			// 名前の登録
			final String sql2 = "REPLACE INTO m_rosen_info (genba_id, zahyou_id, kanmuri_id, ten_mei, sort)"
					+ " VALUES ("
					+ genbaId + ","
					+ zahyou_id + ",'"
					+ kanmuri_id.get( 0 ) + "','"
					+ kanmuri_name + name + "',"
					+ sort1 + ")";

			try {
				clsSQLite.execute( sql2, new ArrayList<Integer>(), new ArrayList<String>() );
			} catch( final Exception e ) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds the coordinate format from the site settings: 3 places gives the pattern "0.000", and
	 * 0 places gives "0.#", which prints 12 as "12".
	 */
	private void setDecimalFormat() {
		final String marume = (String) get_pref( "GenbaMarume", "四捨五入" );
		roundingMode = RoundingMode.HALF_UP;

		// 場合分け roundingMode
		if( marume.equals( "切り上げ" ) ) {
			roundingMode = RoundingMode.CEILING;
		}
		if( marume.equals( "切り捨て" ) ) {
			roundingMode = RoundingMode.FLOOR;
		}

		// 小数点桁数
		roundingScale = (Integer) get_pref( "GenbaMarumeNum", 3 );

		if( roundingScale < 0 ) {
			roundingScale = 3;
		}

		String pattern = "0.";
		for( int i = 0; i < roundingScale; i++ ) {
			pattern = pattern + "0";
		}

		if( roundingScale == 0 ) {
			pattern = pattern + "#";
		}

		decimalFormat = new DecimalFormat( pattern );
	}

	/**
	 * 画面上部のタイトル設定
	 */
	private void setTitle() {
		// With TrialFLG 0 the title text is replaced by the app_name_otamesi string.
		this.getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar );
		final int trialFlg = (Integer) get_pref( "TrialFLG", 0 );

		if( trialFlg == 0 ) {
			( (TextView) findViewById( R.id.txttitle_name ) ).setText( R.string.app_name_otamesi );
		}
	}

	/**
	 * Reads the stored offset of the EP. center point. Any exception from these lookups reaches
	 * onCreate, which shows the error and closes the screen.
	 */
	private void setTuikaKyoriEp() {
		final Integer zahyouId = cm.get_zahyou_id( this, genbaId, "EP.", "", "中" );
		tuikaKyoriEp = Double.valueOf( cm.get_zahyou_tuikakyori( this, genbaId, zahyouId ) );
	}

	/**
	 * 測点ボタン
	 */
	private void setButtonSpName() {
		// ボタンの実装
		final Button btnSpName = (Button) findViewById( R.id.name );
		// Sets the inherited flags before Dialog1 opens.
		btnSpName.setOnClickListener( new Button.OnClickListener() {
			// 測点ボタンをクリック時
			@Override
			public void onClick( final View v ) {
				shoriSubFlg = 1;
				isShowJumpButton = true;
				Dialog1();
			}
		} );
	}

	/**
	 * 戻るボタン
	 */
	private void setButtonBack() {
		// ボタンの実装
		final Button btnBack = (Button) findViewById( R.id.back );
		btnBack.setOnClickListener( new Button.OnClickListener() {
			// 戻るボタンクリック時
			@Override
			public void onClick( final View v ) {
				// 編集モードの場合はすぐに終了
				if( henshuFLG == 0 ) {
					// 入力項目に入力値を持っているか
					if( (etNo.getText().toString().trim().equals( "" ))
							&& (etTuika.getText().toString().trim().equals( "" ))
							&& (keikaku_H.getText().toString().trim().equals( "" ))
							&& (et_VCL.getText().toString().trim().equals( "" )) ) {
						// そのまま戻る
						finish();
					} else {
						// Choosing いいえ leaves the screen open with the input kept.
						new AlertDialog.Builder( RosenInput4Activity.this )
								.setTitle( "確認" )
								.setMessage( "編集中の変化点が存在します。\n"
										+ "この変化点は登録されませんが、よろしいですか？"
										+ "\n\n※この変化点を登録する場合は「いいえ」を選択してから「登録」ボタンをタップしてください" )
								.setPositiveButton( "はい", new DialogInterface.OnClickListener() {
									// ボタンクリック時の処理
									@Override
									public void onClick( final DialogInterface dialog, final int which ) {
										finish();
									}
								} )
								.setNegativeButton( "いいえ", new DialogInterface.OnClickListener() {
									// ボタンクリック時の処理
									@Override
									public void onClick( final DialogInterface dialog, final int which ) {
									}
								} )
								.create()
								.show();
					}
				} else {
					finish();
				}
			}
		} );
	}

	/**
	 * 登録ボタン
	 */
	private void setButtonKaitraKeisan() {
		// Save flow: parse and check the input, reject a duplicate total distance, choose the
		// prefix and coordinate id, write the coordinates in one transaction, then insert or
		// update the m_rosen_judan row. Each failure rolls back, closes the database and returns.
		final Button btnKirikun = (Button) findViewById( R.id.kaitra_keisan );
		btnKirikun.setOnClickListener( new Button.OnClickListener() {
			@Override
			public void onClick( final View v ) {
				Double keikakuDaka = 0.0;
				Double tuikaKyori = 0.0;

				if( Common.check_double( keikaku_H.getText().toString() ) ) {
					keikakuDaka = Double.valueOf( keikaku_H.getText().toString() );
				}

				String strNo = "";
				Integer no = 0;
				strNo = etNo.getText().toString();
				// Text that is not an integer gives 0 here, but checkInput below still rejects it
				// before anything is saved.
				if( Common.check_int( strNo ) ) {
					no = Integer.parseInt( strNo );
				} else {
					no = 0;
				}

				try {
					if( Common.check_double( etTuika.getText().toString() ) ) {
						tuikaKyori = Double.valueOf( etTuika.getText().toString() );
					}
				} catch( final Exception e ) {
					tuikaKyori = 0.0;
				}

				// checkInput also writes "0.0" into a blank offset field, so the text read a few
				// lines below is never blank.
				if( !checkInput() ) {
					return;
				}
				// Double.toString normalizes the height, so "12.50" is stored as "12.5".
				final String strKeikakudaka = keikakuDaka.toString();
				final String strVcl = et_VCL.getText().toString();
				final String tuika = etTuika.getText().toString();

				String kanmuriName = "";
				new_zahyou_id = new_id;

				final clsSQLite clsSQLite = new clsSQLite( RosenInput4Activity.this, "SOKURYOU.db", 1 );
				// No.と端数から求めた路線上の追加距離
				double totalKyori;
				try {
					clsSQLite.DBOpen();

					final ArrayList<RosenData> rosenList = new ArrayList<RosenData>();
					RosenDao.read( clsSQLite, rosenList, genbaId );

					// Uses the interval of the first route record. For example, station 12 with an
					// interval of 20 and an offset of 3.5 gives 243.5. An empty route list throws
					// here, and the catch below then finishes the screen.
					totalKyori = no * rosenList.get( 0 ).getKankaku() + tuikaKyori;
					// 重複登録チェック
					String sql = "SELECT COUNT(*) FROM m_rosen_judan AS a LEFT JOIN m_rosen_info AS b ON a.genba_id = b.genba_id"
							+ " AND a.rosen_id = b.rosen_id AND a.zahyou_id = b.zahyou_id"
							+ " LEFT JOIN d_zahyou AS c ON a.genba_id = c.genba_id AND a.zahyou_id = c.zahyou_id"
							+ " WHERE a.genba_id = " + genbaId + " AND b.ten_mei <> 'No.' AND (c.tuika_kyori * 1.0) = ("
							+ String.valueOf( totalKyori ) + " * 1.0) ";

					// When editing, the point's own row is left out so that resaving it is not
					// seen as a duplicate.
					if( edit_flg == 1 ) {
						final String sqlAdd = " AND  a.zahyou_id <> " + new_zahyou_id + " ";
						sql += sqlAdd;
					}
					final Cursor cursor = clsSQLite.exeSelect( sql, new String[] {} );

					if( cursor.moveToFirst() ) {
						// 編集時、基準の追加距離は登録数から除外する
						final boolean isHenshu = ( (henshuFLG != 0) && hozon_kanmuri.equals( totalKyori ) );
						final int exCount = isHenshu ? 1 : 0;
						// The database is closed before returning, because the normal close comes
						// much later.
						if( cursor.getInt( 0 ) > exCount ) {
							cursor.close();
							clsSQLite.DBclose();
							new AlertDialog.Builder( RosenInput4Activity.this )
									.setTitle( "エラー" )
									.setMessage( "この追加距離はすでに登録されています。" )
									.setPositiveButton( "OK", null )
									.create()
									.show();
							return;
						}
					}
					cursor.close();

				} catch( final Exception e ) {
					e.printStackTrace();
					if( clsSQLite != null ) {
						clsSQLite.DBclose();
					}
					new AlertDialog.Builder( RosenInput4Activity.this )
							.setTitle( "エラー" )
							.setMessage( e.toString() )
							.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
								// ボタンクリック時の処理
								@Override
								public void onClick( final DialogInterface dialog, final int which ) {
									finish();
								}
							} )
							.create()
							.show();
					return;
				}

				// トランザクション開始
				clsSQLite.beginTransaction();

				// 文字列のSortをDoubleに変換→Intに
				final Integer sort = new BigDecimal( Double.valueOf( tuika ) / 1.0 ).setScale( 0, RoundingMode.DOWN ).intValue();
				// A zero offset gives a plain name such as "12". Otherwise the name takes
				// Double.toString form, as in "12+3.5" or "12+3.0", which matches the patterns in
				// saveRosenPoint.
				String spname = String.valueOf( no );
				if( tuikaKyori != 0.0 ) {
					spname += "+" + tuikaKyori;
				}

				// ここで座標ID取得できたらそのID
				if( (et4 != null) && !(et4.getText().toString().equals( "" )) ) {
					new_zahyou_id = Integer.valueOf( et4.getText().toString() );

					final String sql = "SELECT A.TEN_MEI , B.TUIKA_KYORI ,A.ZAHYOU_ID,c.KANMURI_NAME , B.POINT_NAME, B.TAKASA FROM m_rosen_info as A"
							+ " LEFT JOIN d_zahyou as B ON A.GENBA_ID = B.GENBA_ID AND A.ZAHYOU_ID = B.ZAHYOU_ID"
							+ " LEFT JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id"
							+ " WHERE A.GENBA_ID = " + genbaId + " AND A.ZAHYOU_ID = " + new_zahyou_id + " ORDER BY c.KANMURI_NAME ASC , A.SORT ASC";

					try {
						final Cursor cursor = clsSQLite.exeSelect( sql, new String[] {} );
						boolean loopFlg = cursor.moveToFirst();
						int no_d = -1;// int型のNo.
						double del = -1;// 割り算の余り
						while( loopFlg ) {
							final double d = Double.parseDouble( cursor.getString( 1 ) );

							final ArrayList<RosenData> rosenList2 = new ArrayList<RosenData>();
							RosenDao.read( clsSQLite, rosenList2, genbaId );

							final Double kankaku_d = rosenList2.get( 0 ).getKankaku();
							// With a stored offset of 243.5 and an interval of 20, the station is
							// 12 and the remainder 3.5. When several rows come back, the last
							// one's values are kept.
							no_d = (int) (d / kankaku_d);
							del = Double.valueOf( getDecimalString( new BigDecimal( d - (kankaku_d * no_d) ) ) );

							loopFlg = cursor.moveToNext();
						}
						cursor.close();

						// A changed station or offset turns the point into a new No. point looked
						// up by the new name. Otherwise the stored prefix and point name are
						// reused.
						if( no != no_d || del != tuikaKyori ) {
							kanmuriName = "No.";
							new_zahyou_id = cm.get_zahyou_id( clsSQLite.GetDataBase(), genbaId, kanmuriName, spname, "中" );
						} else {
							// 座標データの冠IDから冠名を検索
							final ZahyouData zahyouData = ZahyouDao.getZahyouData( clsSQLite, genbaId, new_zahyou_id );
							kanmuriName = KanmuriDao.getKanmuriName( clsSQLite, genbaId, zahyouData.getKanmuriId() );
							try {
								spname = zahyouData.getPointName();
							} catch( final Exception e ) {
								// 測点名が取得できない場合は入力値から作った名前を使う
							}
						}
					} catch( final Exception e ) {
						// Any lookup failure falls back to the No. prefix but keeps the id taken
						// from the hidden field.
						kanmuriName = "No.";
					}
					// The hidden id is cleared here so that saveRosenPoint looks points up by name
					// instead of reusing this id for all three sides.
					et4.setText( "" );
				} else {
					kanmuriName = "No.";
					new_zahyou_id = cm.get_zahyou_id( clsSQLite.GetDataBase(), genbaId, kanmuriName, spname, "中" );
				}

				// When no point matches, a new id one past the current maximum is used.
				new_zahyou_id = (new_zahyou_id > 0) ? new_zahyou_id : (cm.get_zahyou_maxid( clsSQLite.GetDataBase(), genbaId ) + 1);

				final Double leftKyori = cm.get_rosen_left( clsSQLite.GetDataBase(), genbaId );
				final Double rightKyori = cm.get_rosen_right( clsSQLite.GetDataBase(), genbaId );

				Hashtable<String, Double> xyTensyo = new Hashtable<String, Double>();
				try {
					final Double kankaku = (Double) get_pref( "GenbaKankaku", 0.0 );
					// The map always carries center_x, center_y and kyokusen_flg; the left and
					// right keys are present only when the side points were computed. A missing
					// kyokusen_flg throws, and the catch then reports a missing station and
					// finishes the screen.
					xyTensyo = cm.get_tuika_zahyou( clsSQLite.GetDataBase(), genbaId, totalKyori, kankaku, leftKyori, rightKyori );
					if( !saveRosenPoint( xyTensyo.get( "center_x" ), xyTensyo.get( "center_y" ), clsSQLite, kanmuriName, spname, xyTensyo.get( "kyokusen_flg" ).intValue(),
							"中", leftKyori, rightKyori ) ) {
						clsSQLite.Rollback();
						clsSQLite.DBclose();
						return;
					}
					if( xyTensyo.containsKey( "left_x" ) && xyTensyo.containsKey( "left_y" ) ) {
						// 左側の座標
						if( !saveRosenPoint( xyTensyo.get( "left_x" ), xyTensyo.get( "left_y" ), clsSQLite, kanmuriName, spname, xyTensyo.get( "kyokusen_flg" ).intValue(),
								"左", leftKyori, rightKyori ) ) {
							clsSQLite.Rollback();
							clsSQLite.DBclose();
							return;
						}
					}
					if( xyTensyo.containsKey( "right_x" ) && xyTensyo.containsKey( "right_y" ) ) {
						// 右側の座標
						if( !saveRosenPoint( xyTensyo.get( "right_x" ), xyTensyo.get( "right_y" ), clsSQLite, kanmuriName, spname, xyTensyo.get( "kyokusen_flg" ).intValue(),
								"右", leftKyori, rightKyori ) ) {
							// endTransaction without a success mark makes SQLite discard the
							// transaction's writes, which has the same effect as the rollbacks
							// above.
							clsSQLite.GetDataBase().endTransaction();
							clsSQLite.GetDataBase().close();
							return;
						}
					}
				} catch( final Exception e ) {
					if( clsSQLite != null ) {
						clsSQLite.Rollback();
						clsSQLite.DBclose();
					}
					e.printStackTrace();
					clsMessage.show( RosenInput4Activity.this,
							"エラー",
							"測点が存在しません。",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick( final DialogInterface dialog, final int which ) {
									finish();
								}
							} );
					return;
				}

				// 保存処理
				try {
					String rjSql;
					// New mode inserts a row whose rosen_id is the value returned by
					// RosenDao.getMaxRosenId, used as is.
					if( henshuFLG == 0 ) {
						int nextId;
						try {
							nextId = RosenDao.getMaxRosenId( clsSQLite, genbaId );
						} catch( final Exception e ) {
							e.printStackTrace();
							clsSQLite.Rollback();
							clsSQLite.DBclose();
							clsMessage.show(
									RosenInput4Activity.this,
									"エラー",
									e.getMessage(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick( final DialogInterface dialog, final int which ) {
											finish();
										}
									} );
							return;
						}

						rjSql = "REPLACE INTO m_rosen_judan  (genba_id, rosen_id, zahyou_id, keikaku_daka"
								+ ", vcl, before_koubai, after_koubai, sort)"
								+ "VALUES ("
								+ genbaId + ","
								+ nextId + ","
								+ new_zahyou_id + ","
								+ "'" + strKeikakudaka + "',"
								+ "'" + strVcl + "',"
								+ "'','',"
								+ sort + ")";
					} else {
						// Edit mode moves the existing row, selected by the loaded zahyou_id, to
						// new_zahyou_id and updates the height, sort and VCL.
						rjSql = "UPDATE m_rosen_judan SET "
								+ "zahyou_id = " + new_zahyou_id
								+ ", keikaku_daka = '" + strKeikakudaka + "' , sort = "
								+ sort + ",vcl = '" + strVcl + "'"
								+ " WHERE genba_id = " + genbaId + " AND zahyou_id = " + zahyou_id;
					}
					// On failure the transaction is rolled back and the error is shown, but the
					// screen stays open so the user can correct the input and try again.
					clsSQLite.execute( rjSql, new ArrayList<Integer>(), new ArrayList<String>() );
				} catch( final Exception ex ) {
					clsSQLite.Rollback();
					clsSQLite.DBclose();
					new AlertDialog.Builder( RosenInput4Activity.this )
							.setTitle( "エラー" )
							.setMessage( ex.toString() + "登録できませんでした。" )
							.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
								// ボタンクリック時の処理
								@Override
								public void onClick( final DialogInterface dialog, final int which ) {
								}
							} )
							.create()
							.show();
					return;
				}

				// Commit runs only once every coordinate and the change point row have been
				// written.
				clsSQLite.Commit();
				clsSQLite.DBclose();

				// 登録できたら入力値を空にする
				if( henshuFLG == 0 ) {
					new AlertDialog.Builder( RosenInput4Activity.this )
							.setTitle( "確認" )
							.setMessage( "登録しました" )
							.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
								// ボタンクリック時の処理
								@Override
								public void onClick( final DialogInterface dialog, final int which ) {
									// Relabels IP_num with the count for FLG plus one, then clears
									// the four inputs so the next point can be entered.
									switch( FLG ) {
									case 0:
										IP_num.setText( "変化点" + (cm.get_rosen_judan_count( RosenInput4Activity.this, genbaId ) + 1) );
										break;
									case 1:
										IP_num.setText( "変化点" + (cm.get_rosen_oudan_count( RosenInput4Activity.this, genbaId ) + 1) );
										break;
									case 2:
										IP_num.setText( "変化点" + (cm.get_rosen_kakufuku_count( RosenInput4Activity.this, genbaId ) + 1) );
										break;
									default:
										break;
									}

									etNo.setText( "" );
									etTuika.setText( "" );
									keikaku_H.setText( "" );
									et_VCL.setText( "" );
									etNo.setFocusable( true );
									etNo.setFocusableInTouchMode( true );
									etNo.requestFocus();

								}
							} )

							.create()
							.show();
				} else {
					// After an edit the saved data is already committed. The spinner cannot be
					// cancelled while run does the recalculation on a new thread.
					new AlertDialog.Builder( RosenInput4Activity.this )
							.setTitle( "確認" )
							.setMessage( "登録データが変更されました。"
									+ "反映させるためには路線の再計算が必要です。"
									+ "再計算してもよろしいですか？\n\n"
									+ "登録した縦断変化点、横断勾配変化点、拡幅変化点、及び路線をもとに"
									+ "計算して保存した座標は削除されます。\n"
									+ "必要な場合は現場をコピーしてご使用ください。" )
							.setPositiveButton( "再計算", new DialogInterface.OnClickListener() {
								@Override
								public void onClick( final DialogInterface dialog, final int which ) {
									// プログレスダイアログ生成
									progressDialog = new ProgressDialog( RosenInput4Activity.this );
									progressDialog.setTitle( "計算中" );
									progressDialog.setMessage( "再計算しています・・・" );
									progressDialog.setIndeterminate( false );
									progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
									progressDialog.setCancelable( false );
									// インジケータを動かす
									progressDialog.show();
									// 別スレッドで計算処理を実行
									new Thread( RosenInput4Activity.this ).start();
								}
							} )
							.setNegativeButton( "戻る", new DialogInterface.OnClickListener() {
								// ボタンクリック時の処理
								@Override
								public void onClick( final DialogInterface dialog, final int which ) {
									// Leaves without recalculating; the edited row stays saved.
									finish();
								}
							} )
							.create()
							.show();
				}
			}
		} );
	}

	/**
	 * 入力チェック
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Gathers every problem into one dialog instead of stopping at the first. For example, a
		// blank No and a blank VCL give two lines, while a blank offset is not an error.
		String error = "";
		String strNo = "";

		strNo = etNo.getText().toString();
		if( (strNo == null) || strNo.trim().equals( "" ) ) {
			error += "Noが空欄です\n";
		} else {
			if( !Common.check_int( strNo ) ) {
				error += "Noには数値を入力してください\n";
			}
		}

		String strTuika = "";

		strTuika = etTuika.getText().toString();
		if( (strTuika == null) || strTuika.trim().equals( "" ) ) {
			// Writes a default offset back into the field; the register handler reads the field
			// again after this call.
			etTuika.setText( "0.0" );
		} else {
			if( !Common.check_double( strTuika ) ) {
				error += "追加距離には数値を入力してください\n";
			}
		}

		String strKeikaku = "";
		strKeikaku = keikaku_H.getText().toString();
		if( (strKeikaku == null) || strKeikaku.trim().equals( "" ) ) {
			error += "計画高が空欄です\n";
		} else if( !Common.check_double( strKeikaku ) ) {
			error += "計画高には数値を入力してください\n";
		}

		String strVcl = "";

		strVcl = et_VCL.getText().toString();
		if( (strVcl == null) || strVcl.trim().equals( "" ) ) {
			error += "VCLが空欄です\n";
		} else {
			if( !Common.check_double( strVcl ) ) {
				error += "VCLには数値を入力してください\n";
			}
		}

		if( error.length() > 0 ) {
			new AlertDialog.Builder( RosenInput4Activity.this )
					.setTitle( "エラー" )
					.setMessage( error )
					.setPositiveButton( "OK", null )
					.create()
					.show();
			return false;
		}
		return true;
	}

	// 路線再計算処理(別スレッド実行用)
	@Override
	public void run() {
		// Gives this worker thread a message loop, so that a Handler created on it does not throw.
		Looper.prepare();
		try {
			final ClsRosenKeisan2 rosenKei = new ClsRosenKeisan2( this, g_id );

			// 1)縦断勾配計算
			rosenKei.calcJudan();

			// 2)横断勾配・拡幅計算
			rosenKei.calcOudanKakufuku();

			handler.sendEmptyMessage( 0 );
		} catch( final Exception e ) {
			// Strips the exception class prefix so that handler shows only the message text.
			err = e.toString().replace( "java.lang.Exception: ", "" );
			handler.sendEmptyMessage( 1 );
		}
	}

	// UIスレッド
	private final Handler handler = new Handler() {
		// The handler is created when the activity is constructed, so it runs on the UI thread.
		// For both results it clears PlotActivity's cache, dismisses the spinner and shows a
		// dialog whose OK button finishes the screen; msg.what 0 means success and 1 means failure
		// with err.
		@Override
		public void handleMessage( final Message msg ) {
			// インジケータ消去
			PlotActivity.clearCache();

			progressDialog.dismiss();

			// 判定して処理実施
			AlertDialog.Builder error = null;
			error = new AlertDialog.Builder( RosenInput4Activity.this );
			switch( msg.what ) {
			case 0:
				error.setTitle( "確認" );
				error.setMessage( "計算完了しました。" );
				error.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
					// ボタンクリック時の処理
					@Override
					public void onClick( final DialogInterface dialog, final int which ) {
						finish();
					}
				} );
				error.create();
				error.show();
				break;
			case 1:
				// 例外発生をユーザに通知する
				error.setTitle( "エラー" );
				error.setMessage( "計算できませんでした。\n\n" + err );
				error.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
					// ボタンクリック時の処理
					@Override
					public void onClick( final DialogInterface dialog, final int which ) {
						finish();
					}
				} );
				error.create();
				error.show();
				break;
			default:
				break;
			}
			return;
		}
	};

	// 保存しておいた値を読み込み
	private boolean setData( final int zahyouId ) {
		String sql;
		final clsSQLite clsSQLite = new clsSQLite( this, "SOKURYOU.db", 1 );
		try {
			clsSQLite.DBOpen();

			// 距離情報取得
			final ArrayList<RosenData> rosenList = new ArrayList<RosenData>();
			// The station and remainder are worked out from the first route record's interval, the
			// same one the register handler uses.
			RosenDao.read( clsSQLite, rosenList, genbaId );

			final ArrayList<RosenJudanData> judanList = new ArrayList<RosenJudanData>();
			RosenJudanDao.read( clsSQLite, judanList, genbaId, zahyouId, null );

			// 値を表示に渡す
			sql = "SELECT b.ten_mei, c.tuika_kyori, a.keikaku_daka, a.zahyou_id ,a.vcl FROM m_rosen_judan as A"
					+ " LEFT JOIN m_rosen_info AS b ON a.zahyou_id = b.zahyou_id AND a.genba_id = b.genba_id"
					+ " LEFT JOIN d_zahyou as C ON a.genba_id = c.genba_id AND a.zahyou_id = c.zahyou_id"
					+ " WHERE a.genba_id = " + genbaId
					+ " AND a.zahyou_id = " + zahyouId + " ";

			// 測点情報取得
			Cursor cursor = null;
			try {
				cursor = clsSQLite.exeSelect( sql, new String[] {} );
				boolean loopFlg = cursor.moveToFirst();
				int count = 0;
				while( loopFlg ) {
					count++;
					keikaku_H.setText( cursor.getString( 2 ) );
					// When several rows match, each one overwrites the fields, so the last row
					// wins.
					hozon_kanmuri = cursor.getString( 0 );
					// No.取得
					final double tuika = Double.parseDouble( cursor.getString( 1 ) );
					// Truncation gives the station: 243.5 / 20 is 12.
					final int no = (int) (tuika / rosenList.get( 0 ).getKankaku());
					etNo.setText( String.valueOf( no ) );
					// The remainder is taken in decimal so no binary error reaches the rounding
					// to the site digits before display.
					final BigDecimal bg = BigDecimal.valueOf( tuika ).subtract( BigDecimal.valueOf( rosenList.get( 0 ).getKankaku() ).multiply( BigDecimal.valueOf( no ) ) );
					// 243.5 - 20*12 = 3.5, which at 3 places with HALF_UP is 3.500; doubleValue
					// then turns it into "3.5".
					final String strTuika = String.valueOf( bg.setScale( keta, marume_kata ).doubleValue() );
					etTuika.setText( strTuika );
					et_VCL.setText( cursor.getString( 4 ) );

					// The loaded id is copied into all three id fields: the UPDATE uses zahyou_id,
					// while the register handler starts from new_id.
					zahyou_id = cursor.getInt( 3 );
					new_zahyou_id = cursor.getInt( 3 );
					new_id = cursor.getInt( 3 );

					loopFlg = cursor.moveToNext();
				}
				cursor.close();
				// No matching change point is treated as an error, and the screen closes.
				if( count == 0 ) {
					// 変化点が未登録の場合
					// アラートを表示して終了
					new AlertDialog.Builder( this )
							.setTitle( "エラー" )
							.setMessage( "変化点は登録されてません" )
							.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
								// ボタンクリック時の処理
								@Override
								public void onClick( final DialogInterface dialog, final int which ) {
									finish();
								}
							} )
							.create()
							.show();
					return false;
				}
			} catch( final SQLiteException e ) {
				e.printStackTrace();
				new AlertDialog.Builder( this )
						.setTitle( "エラー" )
						.setMessage( e.toString() )
						.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
							// ボタンクリック時の処理
							@Override
							public void onClick( final DialogInterface dialog, final int which ) {
								finish();
							}
						} )
						.create()
						.show();
				return false;
			}
		} catch( final Exception e ) {
			e.printStackTrace();
			new AlertDialog.Builder( this )
					.setTitle( "エラー" )
					.setMessage( e.toString() )
					.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
						// ボタンクリック時の処理
						@Override
						public void onClick( final DialogInterface dialog, final int which ) {
							finish();
						}
					} )
					.create()
					.show();
			return false;
		} finally {
			if( clsSQLite != null ) {
				clsSQLite.DBclose();
			}
		}
		return true;
	}
}
