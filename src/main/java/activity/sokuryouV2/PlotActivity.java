/*
 * Displays a site's survey points, connection lines and route-shape lines on a PlotView and turns
 * taps into results for the calling screen, according to the MODE extra. onCreate readies the
 * font-size column, then getDiagramData copies the site's points into a temp table and combines
 * them with intent-supplied step points and saved connections. Route lines come from a static
 * cache or from ReadRosenZahyouTask, and both paths end in onAfterReadRosenZahyou, which builds
 * the layout and the tap listener. Taps drive step input, a station/backsight/target calculation,
 * section picking or deletion of cross-section results. finish saves the view matrix and filters
 * to preferences for restorePlotViewMatrix.
 */
package activity.sokuryouV2;

import activity.android.dao.OtherInfoDao;
import activity.android.dao.OudanResultDao;
import activity.android.dao.ProtConnectionTempDao;
import activity.android.dao.RosenDao;
import activity.android.dao.RosenInfoDao;
import activity.android.dao.ZahyouTempDao;
import activity.android.data.Connection;
import activity.android.data.ConnectionList;
import activity.android.data.DiagramData;
import activity.android.data.OtherInfoData;
import activity.android.data.RosenData;
import activity.android.data.RosenInfoData;
import activity.android.data.Zahyou;
import activity.android.data.ZahyouList;
import activity.android.geometry.Matrix2d;
import activity.android.geometry.PolyLine2d;
import activity.android.geometry.PolyLine2dList;
import activity.android.geometry.Vertex2d;
import activity.android.geometry.Vertex3d;
import activity.android.view.PlotView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import common.Common;
import common.Zahyou_yobidasi4;
import common.clsConst;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The extras and result keys below are the contract with calling screens: step entries are
 * HashMap<String,String> keyed by the INTENT_EXTRA_* names, and MODE chooses which branch of the
 * tap handler runs.
 */
public class PlotActivity extends Zahyou_yobidasi4 {
	public static final String INTENT_EXTRA_X = "x";
	public static final String INTENT_EXTRA_Y = "y";
	public static final String INTENT_EXTRA_MESSAGE = "message";
	public static final String INTENT_EXTRA_MESSAGE_VALUE = "message_value";
	public static final String INTENT_EXTRA_ANNOTATION = "annotation";
	public static final String INTENT_EXTRA_DATA = "data";
	public static final String INTENT_EXTRA_SELECTED = "selected";
	public static final String INTENT_EXTRA_RESULT_X = "result_x";
	public static final String INTENT_EXTRA_RESULT_Y = "result_y";
	public static final String INTENT_EXTRA_CONNECTED = "connected";
	public static final String INTENT_EXTRA_READONLY = "readonly";

	/**
	 * A null MODE means the free plot screen with the full button set; KIKAI, KOUSHI and KYUTEN
	 * are also set internally by the pick buttons and reset to null after one tap.
	 */
	public static final String KEY_MODE = "MODE";
	public static final String MODE_SELECT_ZAHYOU_SINGLE = "SELECT_ZAHYOU_SINGLE";
	public static final String MODE_SELECT_KIKAI = "SELECT_KIKAI";
	public static final String MODE_SELECT_KOUSHI = "SELECT_KOUSHI";
	public static final String MODE_SELECT_KYUTEN = "SELECT_KYUTEN";
	public static final String MODE_SELECT_KUKAN = "SELECT_KUKAN";
	public static final String MODE_SELECT_DELETE_OUDAN = "SELECT_DELETE_OUDAN";
	public static final String MODE_SELECT_DATA = "SELECT_DATA";

	/**
	 * Written only in MODE_SELECT_ZAHYOU_SINGLE, where they are returned with RESULT_FIRST_USER.
	 */
	public static final String KEY_RESULT_ZAHYOU_ID = "ZAHYOU_ID";
	public static final String KEY_RESULT_ZAHYOU_X = "ZAHYOU_X";
	public static final String KEY_RESULT_ZAHYOU_Y = "ZAHYOU_Y";

	public static final String KEY_RESULT_KIKAI_ZAHYOU_ID = "KIKAI_ZAHYOU_ID";
	public static final String KEY_RESULT_KIKAI_X = "KIKAI_X";
	public static final String KEY_RESULT_KIKAI_Y = "KIKAI_Y";

	public static final String KEY_RESULT_KOUSHI_ZAHYOU_ID = "KOUSHI_ZAHYOU_ID";
	public static final String KEY_RESULT_KOUSHI_X = "KOUSHI_X";
	public static final String KEY_RESULT_KOUSHI_Y = "KOUSHI_Y";

	/**
	 * Created in onAfterReadRosenZahyou, so it stays null until the route lines are loaded; finish
	 * checks for that before reading view state.
	 */
	protected PlotView plotView = null;
	protected DiagramData diagramData = null;
	/** 路線形状線: 中・左・右 */
	protected HashMap<String, PolyLine2dList> rosenPolyLine2dList = null;
	/** 支持点の列リスト */
	protected ArrayList<PolyLine2dList> supportPolyLine2dList = null;
	/** 動作モード */
	protected String mode = null;
	/** 表示項目リスト */
	protected String[] displayCategories = null;
	/** 杭選択インテントリスト */
	protected ArrayList<HashMap<String, String>> selectionList = null;
	/** 選択中の座標リスト */
	protected ZahyouList currentZahyouList = null;

	/**
	 * Read again from the "GenbaID" preference in onAfterReadRosenZahyou and used only by the
	 * display-settings query; genbaId below is the id used for all temp-table reads and writes.
	 */
	private int genba_id;
	// 結果表示の追加先
	public LinearLayout inLL;
	/**
	 * inLL and inflater must be set by the caller before any textView_inp* helper runs; those
	 * helpers inflate a result row with inflater and append it to inLL.
	 */
	public LayoutInflater inflater;
	// 座標リストのキャッシュ
	protected static ZahyouList zahyouListCache = null;
	// 路線形状線のキャッシュ
	protected static HashMap<String, PolyLine2dList> rosenPolyLine2dListCache = null;

	/**
	 * キャッシュクリア用
	 */
	public static void clearCache() {
		// The caches are static, so they survive across PlotActivity instances; clearing them
		// makes the next getDiagramData re-read all points and the next non-section screen reload
		// route lines through ReadRosenZahyouTask.
		zahyouListCache = null;
		rosenPolyLine2dListCache = null;
	}

	/** 測点名(部分) */
	protected String sokuten_name = null;
	/** 現場ID  */
	protected int genbaId = 0;

	/** 現在の選択位置 */
	protected int currentSelection = -1;

	/**
	 * Off-screen EditTexts handed to the inherited TV1_x/TV1_y before the point search runs (see
	 * setButtonKensaku).
	 */
	protected EditText dummyEditTextX = null;
	protected EditText dummyEditTextY = null;

	// フォントサイズ
	private int fontSize = 0;
	/**
	 * Root content view; each layout built in onAfterReadRosenZahyou is added into it, so the menu
	 * buttons can only be found by id after that method runs.
	 */
	public LinearLayout frameLL = null;

	/**
	 * Kanmuri ids in the order their rows appear in the display-settings dialog, starting at row
	 * 3; rebuilt each time that dialog opens.
	 */
	ArrayList<Integer> kanmuri_id_list = new ArrayList<Integer>();

	/**
	 * Order matters: checkDatabase makes sure OTHER_INFO has PROT_FONT_SIZE before
	 * getFontSizeFromDb reads it, and the mode must be read before getDiagramData, which branches
	 * on it. If getDiagramData fails, an error dialog is shown and only the empty frame remains.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameLL = new LinearLayout(this);
		frameLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		frameLL.setOrientation(LinearLayout.VERTICAL);
		setContentView(frameLL);

		mode = getIntent().getStringExtra(KEY_MODE);

		dummyEditTextX = new EditText(this);
		dummyEditTextY = new EditText(this);

		// 0.DBを調べてフォントサイズが無ければ追加する
		checkDatabase();
		// 1.DBからフォントサイズを取得
		getFontSizeFromDb();

		if(!getDiagramData()) return;

		Button dummyButton = (Button)findViewById(R.id.btn_p);
		dummyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Number of kanmuri rows found by the last display-settings query; those rows sit between the
	 * three fixed point rows and the two connection rows, so the checked array has counter + 5
	 * slots.
	 */
	private int counter = 0;
	/**
	 * True while the user adjusts the zoom to register it as the standard scale; the back button
	 * then saves instead of closing.
	 */
	private boolean isSetDefaultScale = false;

	/**
	 * Tempテーブルとインテントからデータを読み取ってDiagramDataに流し込む
	 *
	 * @return
	 */
	protected boolean getDiagramData() {
		// The site id must come back as an Integer; any other type aborts setup with an error
		// dialog before the database is touched.
		Object obj = get_pref("GenbaID", 0);
		if (!(obj instanceof Integer)) {
			clsMessage.show(this, "エラー", "エラーが発生しました");
			return false;
		}
		genbaId = (int) obj;

		// 座標ID、座標名一覧取得
		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			db.DBOpen();
			ZahyouTempDao.createTable(db);
			ZahyouTempDao.copyFromZahyouTable(db, genbaId);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			db.DBclose();
			clsLog.write(4,
					new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":"
							+ new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
			clsMessage.show(this, "エラー", "エラーが発生しました");
			return false;
		}

		// 座標リストの取得
		ZahyouList zahyouList = new ZahyouList();
		// Delete mode plots only the points passed in the intent, so the site's points are not
		// read and zahyouList stays empty until the step loop adds to it.
		if (mode == null || !mode.equals(MODE_SELECT_DELETE_OUDAN)) {
			String rosenZahyoFlgParam = null;
			if (mode != null && mode.equals(MODE_SELECT_KUKAN)) {
				// 路線形状の座標からのみの選択の場合、中のデータだけで十分なので
				// 中に絞り込めば検索時間を短縮できる
				rosenZahyoFlgParam = "中";
			}

			try {
				// Only a full read (no 中 filter) is reused or cached, so a section-pick screen
				// always re-queries and never overwrites the cache with its filtered list.
				if (rosenZahyoFlgParam == null && zahyouListCache != null) {
					// キャッシュがあれば読み込み済みとみなして複製
					zahyouList = (ZahyouList) zahyouListCache.clone();
				} else {
					ZahyouTempDao.read(db, zahyouList, genbaId, rosenZahyoFlgParam);

					// 座標選択時全読み込みの場合はキャッシュ保存
					if (rosenZahyoFlgParam == null) {
						zahyouListCache = null;
						if (zahyouList != null) {
							zahyouListCache = (ZahyouList) zahyouList.clone();
						}
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				clsLog.write(4,
						new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":"
								+ new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
				db.DBclose();
				clsMessage.show(this, "エラー", "エラーが発生しました");
				return false;
			}
		}

		// 選択情報
		Intent intent = getIntent();
		// Used later as the first part of the delete key for cross-section results.
		sokuten_name = intent.getStringExtra("sokuten_name");
		// The DATA extra is an ArrayList of HashMap entries, each describing one input step;
		// entries with parsable coordinates and an annotation are also plotted.
		Object obj2 = intent.getSerializableExtra(INTENT_EXTRA_DATA);
		if (obj2 instanceof ArrayList) {
			for (Object obj3 : (ArrayList<?>) obj2) {
				if (obj3 instanceof HashMap) {
					continue;
				}
				break;
			}
			selectionList = (ArrayList<HashMap<String, String>>) obj2;

			// An entry becomes a plotted point only if x and y parse as doubles and an annotation
			// exists; a missing or bad value skips just that entry. Such points get id -2, the
			// annotation as name and z 0; e.g. {x:"10.5", y:"-3", annotation:"P1"} plots P1 at
			// (10.5, -3).
			for (int i = 0; i < selectionList.size(); i++) {
				HashMap<String, String> hash = selectionList.get(i);

				if (hash.get(INTENT_EXTRA_X) == null) continue;

				String xStr = hash.get(INTENT_EXTRA_X);
				if (xStr == null || xStr.isEmpty()) continue;
				double x = 0;
				try {
					x = Double.parseDouble(xStr);
				}
				catch (NumberFormatException ex) {
					ex.printStackTrace();
					continue;
				}

				String yStr = hash.get(INTENT_EXTRA_Y);
				if (yStr == null || yStr.isEmpty()) continue;
				double y = 0;
				try {
					y = Double.parseDouble(yStr);
				}
				catch (NumberFormatException ex) {
					ex.printStackTrace();
					continue;
				}

				Object message = hash.get(INTENT_EXTRA_ANNOTATION);
				if (message == null) {
					continue;
				}
				String messageString = message.toString();
				Zahyou zahyou = new Zahyou(-2, messageString, new Vertex3d(x, y, 0d));
				zahyouList.add(zahyou);

				// 削除選択時は選択済みフラグの座標を選択状態にする
				if (mode != null && mode.equals(MODE_SELECT_DELETE_OUDAN)) {
					Object selected = hash.get(INTENT_EXTRA_SELECTED);
					if (selected instanceof String && selected.toString().equals("1")) {
						if (currentZahyouList == null) {
							currentZahyouList = new ZahyouList();
						}
						currentZahyouList.add(zahyou);
					}
				}
			}

			// 読み取り専用でなければ最初の入力ダイアログを表示
			currentSelection = -1;
			// When not read-only, the list must hold at least one entry, since get(0) is read
			// unconditionally; currentSelection 0 marks the first step as pending and its input
			// dialog opens at once.
			if (!intent.getBooleanExtra(INTENT_EXTRA_READONLY, false)) {
				currentSelection = 0;
				showSelectionInputDialog(selectionList.get(0));
			}
		}

		// 結線データ
		ConnectionList connectionList = new ConnectionList();
		// Connections are resolved against zahyouList, so they are read after the intent points
		// have been added; delete mode shows no connections.
		if (mode == null || !mode.equals(MODE_SELECT_DELETE_OUDAN)) {
			try {
				ProtConnectionTempDao.read(db, genbaId, connectionList, zahyouList);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				clsLog.write(4,
						new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":"
								+ new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
				db.DBclose();
				clsMessage.show(this, "エラー", "エラーが発生しました");
				return false;
			}
		}

		// 区間選択時はIP点への補助線を作成
		if (mode != null && mode.equals(MODE_SELECT_KUKAN)) {
			// One support line per route-info row with a positive IP id, drawn from the IP point
			// to the route point, both looked up in zahyouList while skipping KE-flagged points.
			// If either point is absent, that row draws nothing; a later match for the same id
			// overwrites an earlier one.
			supportPolyLine2dList = new ArrayList<PolyLine2dList>();

			ArrayList<RosenInfoData> rosenInfoList = new ArrayList<RosenInfoData>();
			try {
				RosenInfoDao.read(db, rosenInfoList, genbaId);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				clsLog.write(4,
						new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":"
								+ new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
				db.DBclose();
				clsMessage.show(this, "エラー", "エラーが発生しました");
				return false;
			}
			for (RosenInfoData rosenInfo : rosenInfoList) {
				if (rosenInfo.getIpId() == null || rosenInfo.getIpId() <= 0) {
					continue;
				}

				Vertex2d vertex1 = null;
				Vertex2d vertex2 = null;
				for (Zahyou zahyou : zahyouList) {
					if (zahyou.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_KE) {
						continue;
					}
					if (zahyou.getId() == rosenInfo.getZahyouId()) {
						vertex1 = zahyou.getVertex().getVertex2d();
					}
					if (zahyou.getId() == rosenInfo.getIpId()) {
						vertex2 = zahyou.getVertex().getVertex2d();
					}
				}
				if (vertex1 != null && vertex2 != null) {
					PolyLine2d polyLine2d = new PolyLine2d();
					polyLine2d.add(vertex2);
					polyLine2d.add(vertex1);

					PolyLine2dList polyLine2dList = new PolyLine2dList();
					polyLine2dList.add(polyLine2d);

					supportPolyLine2dList.add(polyLine2dList);
				}
			}
		} else {
			// Outside section mode there are no support lines; PlotView receives them only in
			// section mode.
			supportPolyLine2dList = null;
		}

		// Every error path above closes the database as well; the later listeners and the task
		// open their own connections.
		db.DBclose();

		// diagramData作成
		diagramData = new DiagramData(connectionList, zahyouList);

		// 路線形状線データの取得（キャッシュがあれば再利用）
		if ((mode == null || !(mode.equals(MODE_SELECT_KUKAN) || mode.equals(MODE_SELECT_DELETE_OUDAN))) && rosenPolyLine2dListCache != null) {
			rosenPolyLine2dList = rosenPolyLine2dListCache;
			onAfterReadRosenZahyou();
		} else {
			new ReadRosenZahyouTask(zahyouList).execute(mode);
		}

		return true;
	}

	/**
	 * 動作モードによってメニューボタンの表示・非表示を変化させる。
	 *
	 * @return
	 */
	private boolean isVisibleMenuButton() {
		// Single-point pick and delete screens hide the menu buttons; INVISIBLE keeps their space
		// in the layout.
		if (mode == null) {
			return true;
		}

		if (mode.equals(MODE_SELECT_ZAHYOU_SINGLE)) {
			return false;
		}
		if (mode.equals(MODE_SELECT_DELETE_OUDAN)) {
			return false;
		}

		return true;
	}

	/**
	 * 入力値を選択リストに格納し、次の選択へ進む。
	 *
	 * @param result_x 入力値
	 */
	private void nextSelection(String result_x) {

		// Advances the step list with a text answer. An out-of-range index, or an entry without a
		// String annotation, resets currentSelection to -1, which stops further steps. The answer
		// is stored under both the X and Y keys, and the whole list is set as the result on every
		// step, so closing early still returns the answers so far.
		if (!(currentSelection >= 0 && currentSelection < selectionList.size())) {
			currentSelection = -1;
			return;
		}
		HashMap<String, String> hash = selectionList.get(currentSelection);

		Object message = hash.get(INTENT_EXTRA_ANNOTATION);
		if (!(message instanceof String)) {
			currentSelection = -1;
			return;
		}

		// 入力値
		hash.put(INTENT_EXTRA_X, result_x);
		hash.put(INTENT_EXTRA_Y, result_x);

		Intent i = new Intent();
		i.putExtra(INTENT_EXTRA_DATA, selectionList);
		setResult(RESULT_CANCELED, i);

		plotView.addSelection((String) message, result_x);

		// Id 1000 is the step-message TextView that onAfterReadRosenZahyou creates only when the
		// screen is not read-only, hence the null checks.
		TextView messageView = (TextView) findViewById(1000);

		// Example with three entries: answering index 2 makes currentSelection 3, equal to the
		// size, so the screen finishes; otherwise the next entry's message is shown and its input
		// dialog opened.
		currentSelection++;
		if (currentSelection >= selectionList.size()) {
			if (messageView != null) {
				messageView.setText("");
			}
			i.putExtra("COMPLETE", true);
			finish();
			return;
		}

		hash = selectionList.get(currentSelection);
		message = hash.get(INTENT_EXTRA_MESSAGE);
		// The next entry must carry a message extra; toString is called on it without a null
		// check.
		String messageText = message.toString();
		if (messageView != null) {
			messageView.setText(messageText);
		}
		showSelectionInputDialog(hash);
	}

	/**
	 * 選択座標を選択リストに格納し、次の選択へ進む。
	 *
	 * @param result_x X座標
	 * @param result_y Y座標
	 */
	private void nextSelection(double result_x, double result_y) {

		// Same step flow as the text variant, but the numbers are stored as strings (1.5 becomes
		// "1.5") in X and Y and the point is marked on the plot with both coordinates. Plot taps
		// and numeric dialog answers both come here, the dialogs passing 0 as y.
		if (!(currentSelection >= 0 && currentSelection < selectionList.size())) {
			currentSelection = -1;
			return;
		}
		HashMap<String, String> hash = selectionList.get(currentSelection);

		Object message = hash.get(INTENT_EXTRA_ANNOTATION);
		if (!(message instanceof String)) {
			currentSelection = -1;
			return;
		}

		// 入力値
		hash.put(INTENT_EXTRA_X, result_x + "");
		hash.put(INTENT_EXTRA_Y, result_y + "");

		Intent i = new Intent();
		i.putExtra(INTENT_EXTRA_DATA, selectionList);
		setResult(RESULT_CANCELED, i);

		plotView.addSelection((String) message, result_x, result_y);

		currentSelection++;
		if (currentSelection >= selectionList.size()) {
			i.putExtra("COMPLETE", true);
			finish();
			return;
		}

		hash = selectionList.get(currentSelection);
		message = hash.get(INTENT_EXTRA_MESSAGE);
		String messageText = message.toString();
		TextView messageView = (TextView) findViewById(1000);
		if (messageView != null) {
			messageView.setText(messageText);
		}
		showSelectionInputDialog(hash);
	}

	/**
	 * 路線座標の取得後に呼ばれる。
	 */
	private void onAfterReadRosenZahyou() {
		// 現場ID取得
		Object obj = get_pref("GenbaID", 0);
		// Cast straight to Integer; getDiagramData has already checked the preference's type
		// before this method can run.
		genba_id = (Integer) obj;

		Intent intent = getIntent();
		// コンテントビュー作成
		LinearLayout rootLayout;
		// CONNECTED adds a 計算開始 button that returns the list with COMPLETE set, next to 戻る.
		boolean isConnectedSelection = intent.getBooleanExtra(INTENT_EXTRA_CONNECTED, false);
		// Three layouts: a code-built one for step input (any non-delete mode with a step list),
		// the inflated delete-selection layout, and the inflated standard plot layout for
		// everything else. Each branch sets plotView before the shared code below uses it.
		if (selectionList != null && (mode == null || !mode.equals(MODE_SELECT_DELETE_OUDAN))) {
			LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			rootLayout = new LinearLayout(PlotActivity.this);
			rootLayout.setLayoutParams(contentParam);
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			// 入力対象を表示するTextView
			LinearLayout.LayoutParams txtMessageParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (!intent.getBooleanExtra(INTENT_EXTRA_READONLY, false)) {
				TextView txtMessage = new TextView(this);
				// Looked up by this id in nextSelection to show each following step's message.
				txtMessage.setId(1000);

				if (selectionList.size() > 0) {
					HashMap<String, String> hash = selectionList.get(0);
					String message = hash.get(INTENT_EXTRA_MESSAGE).toString();
					txtMessage.setText(message);

					// Restarts the step index at the first entry whenever the message view is
					// built.
					currentSelection = 0;
				}
				txtMessage.setTextSize(24.0f);
				rootLayout.addView(txtMessage, txtMessageParam);
			}

			// Height 0 with weight 1 lets the plot fill whatever the message line and button row
			// leave free.
			plotView = new PlotView(PlotActivity.this, diagramData);
			plotView.setRosenPolyLine2dList(rosenPolyLine2dList);

			LinearLayout.LayoutParams plotViewParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			plotViewParam.weight = 1;
			rootLayout.addView(plotView, plotViewParam);

			// メニューボタン
			LinearLayout menuButtonLL = new LinearLayout(this);
			LinearLayout phyouji = new LinearLayout(this);
			Button hyoujiButton = new Button(this);

			hyoujiButton.setText("表示");
			hyoujiButton.setId(R.id.hyouji);
			phyouji.addView(hyoujiButton, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams phyoujip = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			phyoujip.weight = 0.5F;
			menuButtonLL.addView(phyouji, phyoujip);

			Button zentaihyouji = new Button(this);
			zentaihyouji.setText("全体表示");
			zentaihyouji.setId(R.id.general_view);
			LinearLayout.LayoutParams zentaijip = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout set = new LinearLayout(this);
			set.addView(zentaihyouji, zentaijip);
			LinearLayout.LayoutParams zentaihyoujip = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			zentaihyoujip.weight = 0.5F;
			menuButtonLL.addView(set, zentaihyoujip);

			if (isConnectedSelection) {
				Button calcStartButton = new Button(this);
				calcStartButton.setText("計算開始");
				// Returns the step list with COMPLETE true; like the other list-returning exits it
				// uses RESULT_CANCELED, so callers tell completion apart by the COMPLETE extra.
				calcStartButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent i = new Intent();
						i.putExtra(INTENT_EXTRA_DATA, selectionList);
						i.putExtra("COMPLETE", true);
						setResult(RESULT_CANCELED, i);
						finish();
					}
				});
				LinearLayout.LayoutParams keisansuitajip = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout kaitenBtnlayout = new LinearLayout(this);
				kaitenBtnlayout.setOrientation(LinearLayout.HORIZONTAL);
				kaitenBtnlayout.addView(calcStartButton,
						keisansuitajip);
				LinearLayout.LayoutParams keisanbtnp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				keisanbtnp.weight = 0.5F;
				keisanbtnp.gravity = Gravity.LEFT;
				menuButtonLL.addView(kaitenBtnlayout, keisanbtnp);

				Button modoruButton = new Button(this);
				modoruButton.setText("戻る");
				modoruButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent i = new Intent();
						i.putExtra(INTENT_EXTRA_DATA, selectionList);
						setResult(RESULT_CANCELED, i);
						finish();
					}
				});
				LinearLayout.LayoutParams modoruBtnlp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout kaitenBtnlayout2 = new LinearLayout(this);
				kaitenBtnlayout2.setOrientation(LinearLayout.HORIZONTAL);
				kaitenBtnlayout2.setGravity(Gravity.RIGHT);
				kaitenBtnlayout2.addView(modoruButton, modoruBtnlp);
				LinearLayout.LayoutParams modoruBtnp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				modoruBtnp.weight = 0.5F;
				modoruBtnp.gravity = Gravity.RIGHT;
				menuButtonLL.addView(kaitenBtnlayout2, modoruBtnp);
			} else {
				Button kaitenButton = new Button(this);
				kaitenButton.setText("戻る");
				kaitenButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent i = new Intent();
						i.putExtra(INTENT_EXTRA_DATA, selectionList);
						setResult(RESULT_CANCELED, i);
						finish();
					}
				});
				LinearLayout.LayoutParams kaitenBtnlp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout kaitenBtnlayout2 = new LinearLayout(this);
				kaitenBtnlayout2.setGravity(Gravity.RIGHT);
				kaitenBtnlayout2.addView(kaitenButton, kaitenBtnlp);
				LinearLayout.LayoutParams kaitenBtnp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				kaitenBtnp.weight = 1.0F;
				kaitenBtnp.gravity = Gravity.RIGHT;
				menuButtonLL.addView(kaitenBtnlayout2, kaitenBtnp);
			}

			LinearLayout.LayoutParams menubtnp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.addView(menuButtonLL, menubtnp);

			frameLL.addView(rootLayout);
			// These look buttons up by R.id.hyouji and R.id.general_view, which were assigned
			// above, so they must run after rootLayout has been added to frameLL.
			setButtonHyouji();
			setButtonGeneralView();
		} else if (mode != null && mode.equals(MODE_SELECT_DELETE_OUDAN)) {
			LinearLayout ll = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.plot_select_delete_oudan, null);
			frameLL.addView(ll);

			plotView = (PlotView) findViewById(R.id.plot_view);
			plotView.setDiagramData(diagramData);
			// Delete mode shows points preselected from the intent's SELECTED flags.
			plotView.setCenterH(0.5);
			plotView.setCurrentZahyouList(currentZahyouList);

			// ボタン押下イベント設定
			setButtonDelete();
			setButtonSelectAll();
			setButtonUnselectAll();
			setButtonBack();
		} else {
			LinearLayout ll = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.plot, frameLL, false);
			frameLL.addView(ll);

			plotView = (PlotView) findViewById(R.id.plot_view);
			plotView.setDiagramData(diagramData);
			plotView.setRosenPolyLine2dList(rosenPolyLine2dList);

			// ボタン押下イベント設定
			setButtonKessen();
			setButtonKikaiten();
			setButtonBacksiten();
			setButtonKyuuten();
			setButtonGeneralView();
			setButtonHyouji();
			setButtonKensaku();

			setButtonBack();

			// 照査区間選択
			if (mode != null && mode.equals(MODE_SELECT_KUKAN)) {
				// Section picking keeps only 全体表示 and 戻る visible.
				setButtonsBySelectKukan();
			}
		}
		plotView.setConnectedSelection(isConnectedSelection);

		// The size loaded in onCreate is applied only now, because plotView did not exist earlier.
		setFontSize(fontSize);

		// 削除選択・区間選択以外の場合は表示状態を復元する
		if (mode == null || !(mode.equals(MODE_SELECT_DELETE_OUDAN) || mode.equals(MODE_SELECT_KUKAN))) {
			// plotViewの変換行列・表示フィルタの復元
			restorePlotViewMatrix();
		}

		// 区間選択時は選択区間とヒント区間を設定
		if (mode != null && mode.equals(MODE_SELECT_KUKAN)) {
			// Support lines built in getDiagramData.
			plotView.setSupportPolyLine2dList(supportPolyLine2dList);

			// SELECTED holds "startId ～ endId" with spaces around the fullwidth tilde; e.g. "12 ～
			// 15" preselects the 中 segment from point 12 to point 15. The extra must be present in
			// this mode, and both parts must be integers or valueOf throws.
			String selected = intent.getStringExtra(INTENT_EXTRA_SELECTED);
			String[] ids = selected.split(" \uff5e ");
			if (ids.length >= 2) {
				int startId = Integer.valueOf(ids[0]);
				int endId = Integer.valueOf(ids[1]);
				setKukanCurrentPolyLine2d(startId, endId);
			}

			// Optional hint in the same format, drawn as the hint segment.
			String hint = intent.getStringExtra("hint");
			if (hint != null) {
				ids = hint.split(" \uff5e ");
				if (ids.length >= 2) {
					int startId = Integer.valueOf(ids[0]);
					int endId = Integer.valueOf(ids[1]);
					setKukanHintPolyLine2d(startId, endId);
				}
			}

			// Fits the whole drawing after the selections are set.
			plotView.setWholeView();
		}
		plotView.setOnPlotViewEventListener(new PlotView.OnPlotViewEventListener() {

			@Override
			public void onAddedConnection(Connection connection) {
				String msg = String.format("座標ID: %d → %d", connection.getStartZahyouId(),
						connection.getEndZahyouId());
				Toast.makeText(PlotActivity.this, msg, Toast.LENGTH_LONG).show();

				// 結線情報をDBに保存
				clsSQLite db = new clsSQLite(PlotActivity.this, "SOKURYOU.db", 1);
				try {
					db.DBOpen();

					ProtConnectionTempDao.write(db, genbaId, connection);

					db.DBclose();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					db.DBclose();
					clsLog.write(4,
							new Throwable().getStackTrace()[0].getClassName() + "/"
									+ new Throwable().getStackTrace()[0].getMethodName() + ":"
									+ new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
					clsMessage.show(PlotActivity.this, "エラー", "エラーが発生しました");
				}
			}

			@Override
			public void onDeletedConnection(int connectionId) {
				String msg = String.format("結線ID: %d", connectionId);
				Toast.makeText(PlotActivity.this, msg, Toast.LENGTH_LONG).show();

				// 結線情報を消す
				clsSQLite db = new clsSQLite(PlotActivity.this, "SOKURYOU.db", 1);
				try {
					db.DBOpen();

					ProtConnectionTempDao.delete(db, genbaId, connectionId);

					db.DBclose();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					db.DBclose();
					clsLog.write(4,
							new Throwable().getStackTrace()[0].getClassName() + "/"
									+ new Throwable().getStackTrace()[0].getMethodName() + ":"
									+ new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
					clsMessage.show(PlotActivity.this, "エラー", "エラーが発生しました");
				}
			}

			// Dispatches on mode. With no mode and no step list, a tap outside connection editing
			// (mode -1) centres the point and shows its details; otherwise the coordinates feed
			// nextSelection. KIKAI, KOUSHI and KYUTEN mark the point and drop back to no mode, so
			// each pick button serves one tap; KYUTEN then runs the calculation. Any other mode
			// records result_x/result_y on the current step and toasts the next step's message
			// without closing.
			@Override
			public void onSelectedZahyou(int drawingType, int id, double x, double y) {
				// 照査頂点選択時
				if (mode == null) {
					if(selectionList == null && plotView.getConnectionMode() == -1) {

						ZahyouList zahyouList = diagramData.getPileList();
						if (zahyouList == null) {
							return;
						}

						// IDが一致する頂点を取得
						Zahyou zahyou = zahyouList.find(drawingType, id);
						if (zahyou != null) {
							plotView.setCenter(x, y);
							// Each detail line is added only when its field is non-null, so the
							// dialog can be empty.
							String messageText = "";
							if(zahyou.getName() != null){
								messageText = "ポイント名：" + zahyou.getName() + "\n";
							}
							if(zahyou.getTuikaKyori() != null){
								messageText += "追加距離：" + zahyou.getTuikaKyori() + "\n";
							}
							if (zahyou.getVertex() != null) {
								Vertex3d vertex = zahyou.getVertex();
								messageText += "座標X：" + String.valueOf(vertex.getX()) + "\n";
								messageText += "座標Y：" + String.valueOf(vertex.getY()) + "\n";
								messageText += "高さ：" + String.valueOf(vertex.getZ()) + "\n";
							}
							if (zahyou.getRcl() != null) {
								messageText += "左中右：" + zahyou.getRcl() + "\n";
							}

							new AlertDialog.Builder(PlotActivity.this)
									.setTitle("選択座標情報")
									.setMessage(messageText)
									.setPositiveButton("OK", null)
									.create().show();
						}
					}
					else{
						nextSelection(x, y);
					}
				}
				// 照査頂点単独選択時
				else if (mode.equals(MODE_SELECT_ZAHYOU_SINGLE)) {
					// Returns the tapped point's id and coordinates and closes immediately.
					Intent intent = new Intent();
					intent.putExtra(KEY_RESULT_ZAHYOU_ID, id);
					intent.putExtra(KEY_RESULT_ZAHYOU_X, x);
					intent.putExtra(KEY_RESULT_ZAHYOU_Y, y);
					setResult(RESULT_FIRST_USER, intent);
					finish();
				}
				else if (mode.equals(MODE_SELECT_KIKAI)) {
					// 器械点選択
					plotView.setKikai(drawingType, id);
					mode = null;
				}
				else if (mode.equals(MODE_SELECT_KOUSHI)) {
					// 後視点選択
					plotView.setKoushi(drawingType, id);
					mode = null;
				}
				else if (mode.equals(MODE_SELECT_KYUTEN)) {
					// 求点選択
					plotView.setKyuten(drawingType, id);
					mode = null;
					onSelectKyuten();
				} else {
					if (selectionList != null && currentSelection >= 0 && currentSelection < selectionList.size()) {
						HashMap<String, String> hash = selectionList.get(currentSelection);
						hash.put(INTENT_EXTRA_RESULT_X, String.valueOf(x));
						hash.put(INTENT_EXTRA_RESULT_Y, String.valueOf(y));

						currentSelection++;

						if (currentSelection < selectionList.size()) {
							HashMap<String, String> nextHash = selectionList.get(currentSelection);
							Object obj = nextHash.get(INTENT_EXTRA_MESSAGE);
							if (obj != null) {
								Toast.makeText(PlotActivity.this, obj.toString(), Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}

			@Override
			public void onSelectedPolyLine2d(PolyLine2d polyLine2d) {
				// 照査区間選択時、PolyLine2dがクリックされたら、
				// PolyLine2dを選択状態として
				// setResult して finish()
				if (mode == null || !mode.equals(MODE_SELECT_KUKAN)) {
					return;
				}

				PolyLine2dList polyLine2dList = plotView.getCurrentPolyLine2dList();
				if (polyLine2dList == null) {
					polyLine2dList = new PolyLine2dList();
				}

				polyLine2dList.clear();
				polyLine2dList.add(polyLine2d);

				plotView.setCurrentPolyLine2dList(polyLine2dList);
				finish();
			}
		});
		// Called back from the inherited point-search flow started by the 検索 button; the found
		// point is centred on the plot.
		selectPointListener = new OnSelectPointListener() {
			@Override
			public void onSelectPoint(int selectNum, double selectX, double selectY) {	//座標選択時のイベント
				plotView.setCenter(selectX, selectY);
			}
		};
	}

	private void setButtonKessen() {
		Button button = (Button) findViewById(R.id.kessen);
		if (!isVisibleMenuButton()) {
			button.setVisibility(View.INVISIBLE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picked row index becomes the connection mode: 0 = 結線, 1 = 線削除; 終了 returns to
				// -1 (free mode). The point-pick buttons refuse to start while it is 0 or 1.
				final String[] items = new String[]{"結線", "線削除", "終了"};
				AlertDialog.Builder builder = new AlertDialog.Builder(PlotActivity.this);
				builder.setTitle("結線設定");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						plotView.setConnectionMode(which == 2 ? -1 : which);
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	private void setButtonKikaiten() {
		Button button = (Button) findViewById(R.id.kikaiten);
		if (!isVisibleMenuButton()) {
			button.setVisibility(View.INVISIBLE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While connections are being added or removed the pick is refused until 終了 resets
				// the mode to -1; otherwise the next point tap goes to the KIKAI branch of
				// onSelectedZahyou.
				int connectionMode = plotView.getConnectionMode();
				if (connectionMode == 0 || connectionMode == 1) {
					// 追加・削除中の場合は無効
					clsMessage.show(PlotActivity.this,"お知らせ","結線設定にて終了を押した後に再度選択してください");
					return;
				}
				mode = MODE_SELECT_KIKAI;
				Toast.makeText(PlotActivity.this,
						"器械点を選択してください", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void setButtonBacksiten() {
		Button button = (Button) findViewById(R.id.backsiten);
		if (!isVisibleMenuButton()) {
			button.setVisibility(View.INVISIBLE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same guard as the station button; the next tap goes to the KOUSHI branch.
				int connectionMode = plotView.getConnectionMode();
				if (connectionMode == 0 || connectionMode == 1) {
					// 追加・削除中の場合は無効
					clsMessage.show(PlotActivity.this,"お知らせ","結線設定にて終了を押した後に再度選択してください");
					return;
				}
				mode = MODE_SELECT_KOUSHI;
				Toast.makeText(PlotActivity.this,
						"後視点を選択してください", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void setButtonKyuuten() {
		Button button = (Button) findViewById(R.id.kyuuten);
		if (!isVisibleMenuButton()) {
			button.setVisibility(View.INVISIBLE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same guard; the next tap goes to the KYUTEN branch, which also starts the
				// calculation.
				int connectionMode = plotView.getConnectionMode();
				if (connectionMode == 0 || connectionMode == 1) {
					// 追加・削除中の場合は無効
					clsMessage.show(PlotActivity.this,"お知らせ","結線設定にて終了を押した後に再度選択してください");
					return;
				}
				mode = MODE_SELECT_KYUTEN;
				Toast.makeText(PlotActivity.this,
						"求点を選択してください", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void setButtonGeneralView() {
		Button button = (Button) findViewById(R.id.general_view);
		if (!isVisibleMenuButton()) {
			button.setVisibility(View.INVISIBLE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The fit size is the screen width minus 20 pixels, used for both dimensions.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				double size = width - 20;
				plotView.setWholeView(size, size);
				plotView.setWholeView(size, size);
			}
		});
	}

	private void setButtonHyouji() {
		Button button = (Button) findViewById(R.id.hyouji);
		if (!isVisibleMenuButton()) {
			button.setVisibility(View.INVISIBLE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the display-filter dialog. Rows are 0 測点杭, 1 中間点杭, 2 路線幅杭, then one row
				// per kanmuri used by the site's points, then 路線結線 and その他結線. Example with two
				// kanmuri: rows 3 and 4 are kanmuri, row 5 route lines, row 6 other lines, and
				// checkedItems has 2 + 5 = 7 slots.
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(PlotActivity.this);
				builder.setTitle("表示設定");
				ArrayList<String> array = new ArrayList<String>();
				array.add("測点杭");
				array.add("中間点杭");
				array.add("路線幅杭");
				clsSQLite db2 = new clsSQLite(PlotActivity.this, "SOKURYOU.db", 1);
				// Reset before the query, so a failed query leaves zero kanmuri rows and the row
				// layout still adds up.
				counter = 0;

				Cursor cursor = null;
				try {
					db2.DBOpen();
					// Each distinct kanmuri id in the site's points becomes one row labelled with
					// its name and note; kanmuri_id_list keeps the ids in the same order for
					// mapping rows back to ids.
					cursor = db2.exeSelect(
							"SELECT DISTINCT d_zahyou.kanmuri_id, m_kanmuri.kanmuri_name, m_kanmuri.chushaku " +
									"FROM d_zahyou LEFT JOIN m_kanmuri " +
									"ON d_zahyou.genba_id = m_kanmuri.genba_id " +
									"AND d_zahyou.kanmuri_id = m_kanmuri.kanmuri_id " +
									"WHERE d_zahyou.genba_id = ? " +
									"ORDER BY d_zahyou.zahyou_id,d_zahyou.kanmuri_id ASC ",
							new String[]{String.valueOf(genba_id)});
					boolean cursor_flg = cursor.moveToFirst();
					kanmuri_id_list = new ArrayList<Integer>();
					while (cursor_flg) {
						array.add(db2.GetFieldDataName("kanmuri_name", "STRING", cursor).toString() + " " + db2.GetFieldDataName("chushaku", "STRING", cursor).toString());
						kanmuri_id_list.add(Integer.valueOf(db2.GetFieldDataName("kanmuri_id", "STRING", cursor).toString()));
						cursor_flg = cursor.moveToNext();
						counter++;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (cursor != null) {
						cursor.close();
					}
					if (db2 != null) {
						db2.DBclose();
					}
				}

				array.add("路線結線");
				array.add("その他結線");

				final boolean[] checkedItems = new boolean[counter + 5];

				// A null filter means everything is shown, so all point rows start checked.
				// Otherwise filter codes map back to rows: 0 to row 0, 2 to row 1, 1 to row 2, and
				// 900000 + id to that kanmuri's row; e.g. 900007 checks the row whose id is 7.
				int[] selectedZahyouTypes = plotView.getFilterZahyouType();
				if (selectedZahyouTypes == null) {
					checkedItems[0] = true;
					checkedItems[1] = true;
					checkedItems[2] = true;
					for (int i = 0; i < counter; i++) {
						checkedItems[i + 3] = true;
					}
				} else {
					for (int type : selectedZahyouTypes) {
						if (type >= 900000) {
							for (int i = 0; i < kanmuri_id_list.size(); i++) {
								if (type - 900000 == kanmuri_id_list.get(i)) {
									checkedItems[i + 3] = true;
									break;
								}
							}
						} else if (type == 0) {
							checkedItems[0] = true;
						} else if (type == 2) {
							checkedItems[1] = true;
						} else if (type == 1) {
							checkedItems[2] = true;
						}
					}
				}

				// Connection filter: -1 checks その他結線, any other value checks 路線結線, and null checks
				// both.
				int[] selectedConnectionTypes = plotView.getFilterConnectionType();
				if (selectedConnectionTypes == null) {
					checkedItems[counter + 3] = true;
					checkedItems[counter + 4] = true;
				} else {
					for (int i = 0; i < selectedConnectionTypes.length; i++) {
						if (selectedConnectionTypes[i] == -1) {
							checkedItems[counter + 4] = true;
						} else {
							checkedItems[counter + 3] = true;
						}
					}
				}

				displayCategories = array.toArray(new String[0]);
				builder.setMultiChoiceItems(displayCategories, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checkedItems[which] = isChecked;
					}
				});
				// Rebuilds both filters from the checked rows. Fixed rows give codes 0, 2 and 1; a
				// kanmuri row adds a -1 placeholder plus its id to a side list, and the second
				// loop replaces each placeholder in order with 900000 + id. Connection rows give 0
				// and -1. Unchecking everything passes empty arrays, not null.
				builder.setPositiveButton("選択", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<Integer> zahyouTypeKanmuriNumberList = new ArrayList<Integer>();
						ArrayList<Integer> connectionTypeList = new ArrayList<Integer>();
						int rosenKettenPosition = counter + 3;
						int sonotaKettenPosition = counter + 4;
						int pileCount = 0;
						ArrayList<Integer> kanmuriPositionList = new ArrayList<Integer>();
						for (int i = 0; i < checkedItems.length; i++) {
							if (checkedItems[i]) {
								switch (i) {
									case 0:
										zahyouTypeKanmuriNumberList.add(0);
										break;
									case 1:
										zahyouTypeKanmuriNumberList.add(2);
										break;
									case 2:
										zahyouTypeKanmuriNumberList.add(1);
										break;
									default:
										if (i == rosenKettenPosition) {
											connectionTypeList.add(0);
										} else if (i == sonotaKettenPosition) {
											connectionTypeList.add(-1);
										} else {
											zahyouTypeKanmuriNumberList.add(-1);
											kanmuriPositionList.add(kanmuri_id_list.get(i - 3));
										}
										break;
								}
							}
						}
						// 冠の項目は900000 + 冠IDとしてフィルタに設定する
						int[] zahyouTypeKanmuriNumbers = new int[zahyouTypeKanmuriNumberList.size()];
						for (int i = 0; i < zahyouTypeKanmuriNumberList.size(); i++) {
							if (zahyouTypeKanmuriNumberList.get(i) == -1) {
								zahyouTypeKanmuriNumbers[i] = kanmuriPositionList.get(pileCount) + 900000;
								pileCount++;
							} else {
								zahyouTypeKanmuriNumbers[i] = zahyouTypeKanmuriNumberList.get(i);
							}
						}
						plotView.setFilterZahyouType(zahyouTypeKanmuriNumbers);
						int[] connectionType = new int[connectionTypeList.size()];
						for (int i = 0; i < connectionTypeList.size(); i++) {
							connectionType[i] = connectionTypeList.get(i);
						}
						plotView.setFilterConnectionType(connectionType);
					}
				});

				// Enters standard-scale mode: menu buttons hide and back becomes 登録, which stores
				// the current zoom.
				builder.setNeutralButton("標準表示倍率", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isSetDefaultScale = true;
						setButtonsBySetDefaultScale();
					}
				});

				final CharSequence[] font = {
						"特大",
						"大",
						"中",
						"小",};
				builder.setNegativeButton("フォント", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder dialog_f = new AlertDialog.Builder(PlotActivity.this);
						// Sizes are listed largest first, so the row is 3 - fontSize: fontSize 3
						// (特大) is row 0 and 0 (小) is row 3. Picking a row stores 3 - which,
						// applies it, redraws and writes it to OTHER_INFO.
						dialog_f.setTitle("フォントサイズを選択してください。").setSingleChoiceItems(font, 3 - fontSize, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fontSize = 3 - which;
								setFontSize(fontSize);
								plotView.invalidate();
								dialog.cancel();
								setFontSizeToDb();
							}
						});
						dialog_f.create().show();
					}
				});

				builder.create();
				builder.show();
			}
		});
	}

	private void setButtonKensaku() {
		Button button = (Button) findViewById(R.id.kensaku);
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The off-screen EditTexts take the inherited fields before the search with
				// argument 1 runs; the picked point comes back through selectPointListener.
				TV1_x = dummyEditTextX;
				TV1_y = dummyEditTextY;
				onSelectBtnClick(1);
			}
		});
	}

	private void setButtonBack() {
		Button button = (Button) findViewById(R.id.back);
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In standard-scale mode the button saves instead of closing: index 3 of the view
				// matrix becomes the scale string, and OTHER_INFO is cleared and rewritten as one
				// row keeping the last row's other fields. It then leaves the mode and stays on
				// screen. With no OTHER_INFO row nothing is saved and the mode stays on; finally
				// still closes the database.
				if (isSetDefaultScale) {
					clsSQLite db;
					db = new clsSQLite(PlotActivity.this, "ACT.db",
							1);
					try {
						db.DBOpen();
						ArrayList<OtherInfoData> otherInfoDatas = new ArrayList<OtherInfoData>();
						OtherInfoDao.read(db, otherInfoDatas);
						if (otherInfoDatas.size() <= 0) {
							clsMessage.show(PlotActivity.this, "エラー",
									"設定できませんでした。\n\n設定保存先が見つかりません。");
							return;
						}
						// データ作成
						double viewScaleValue = 1.0d;
						if (plotView != null) {
							// The scale defaults to 1.0 when there is no view or the matrix has
							// fewer than four values.
							double[] matrix = plotView.getMatrix2d().getMatrix();
							if (matrix.length > 3) {
								viewScaleValue = matrix[3];
							}
						}
						OtherInfoData data = new OtherInfoData(
								otherInfoDatas
										.get(otherInfoDatas.size() - 1)
										.getConsent_flg(),
								otherInfoDatas
										.get(otherInfoDatas.size() - 1)
										.getLast_disp_name(), String
								.valueOf(viewScaleValue),
								otherInfoDatas.get(otherInfoDatas.size() - 1).getProt_font_size());
						// 表示倍率をDBに保存
						OtherInfoDao.delete(db);
						OtherInfoDao.write(db, data);
					}
					catch (Exception ex) {
						ex.printStackTrace();
						new AlertDialog.Builder(PlotActivity.this)
								.setTitle("エラー")
								.setMessage("設定できませんでした。\n\n" + ex.toString())
								.setPositiveButton("OK", null).create().show();
						return;
					}
					finally {
						if (db != null) {
							db.DBclose();
						}
					}
					clsMessage.show(PlotActivity.this, "確認", "標準表示倍率を設定しました。");
					isSetDefaultScale = false;
					setButtonsBySetDefaultScale();
					return;
				}
				finish();
			}
		});
	}

	private void setButtonSelectAll() {
		Button buttonSelectAll = (Button) findViewById(R.id.select_all);
		if (buttonSelectAll == null) {
			return;
		}
		buttonSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects every plotted point by copying them into a new selection list.
				ZahyouList pileList = diagramData.getPileList();
				if (pileList == null) {
					return;
				}
				currentZahyouList = new ZahyouList();
				currentZahyouList.addAll(pileList);
				plotView.setCurrentZahyouList(currentZahyouList);
			}
		});
	}

	private void setButtonUnselectAll() {
		Button buttonUnselectAll = (Button) findViewById(R.id.unselect_all);
		if (buttonUnselectAll == null) {
			return;
		}
		buttonUnselectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// null tells the view nothing is selected.
				currentZahyouList = null;
				plotView.setCurrentZahyouList(currentZahyouList);
			}
		});
	}

	private void setButtonDelete() {
		Button buttonDelete = (Button) findViewById(R.id.delete);
		if (buttonDelete == null) {
			return;
		}

		buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes a cross-section result for each selected point whose name splits on " :
				// " into at least two parts; e.g. "A : B" deletes by sokuten_name, "A" and "B",
				// and further parts are ignored. All deletes share one transaction, and any
				// failure rolls back and leaves the plot unchanged.
				ZahyouList pileList = plotView.getCurrentZahyouList();
				if (pileList == null) {
					return;
				}

				// DBから削除
				clsSQLite db = new clsSQLite(PlotActivity.this, "SOKURYOU.db", 1);
				try {
					db.DBOpen();
					db.beginTransaction();

					for (Zahyou zahyou : pileList) {
						if (zahyou == null) {
							continue;
						}
						// 名前を「 : 」で分割して削除キーにする
						String[] props = zahyou.getName().split(" : ");
						if (props.length < 2) {
							continue;
						}
						OudanResultDao.delete(db, genbaId, sokuten_name, props[0], props[1]);
					}

					db.Commit();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					db.Rollback();
					clsMessage.show(PlotActivity.this, "エラー", "エラーが発生しました");
					return;
				}
				finally {
					db.DBclose();
				}

				// UI削除
				ZahyouList zahyouList = diagramData.getPileList();
				for (Iterator<Zahyou> it = zahyouList.iterator(); it.hasNext(); ) {
					Zahyou zahyou = it.next();
					for (Zahyou _zahyou : pileList) {
						if (zahyou == _zahyou) {
							it.remove();
							break;
						}
					}
				}
				diagramData.setZahyouList(zahyouList);
				plotView.setDiagramData(diagramData);
				plotView.setCurrentZahyouList(null);
				plotView.invalidate();

				clsMessage.show(PlotActivity.this, "確認", "削除しました");
			}
		});
	}

	/**
	 * 終了時に区間選択の結果を設定し、表示状態を保存する
	 */
	@Override
	public void finish() {
		// Every close in this class passes through here. In section mode the selected segments
		// give the result: the smallest start distance supplies START_* and the largest end
		// distance END_*; e.g. segments 0–20 and 20–40 return the first one's start and the second
		// one's end. Other modes save the view state instead, so section mode's whole-route view
		// never replaces the saved one.
		if (plotView != null) {
			if (mode != null) {
				if (mode.equals(MODE_SELECT_KUKAN)) {
					PolyLine2dList polyLine2dList = plotView.getCurrentPolyLine2dList();
					if (polyLine2dList != null && polyLine2dList.size() >= 1) {
						// 最小の開始距離と最大の終了距離を持つ点を結果とする
						int startId = -1;
						int endId = -1;
						double startTuikaKyori = Double.MAX_VALUE;
						double endTuikaKyori = -Double.MAX_VALUE;
						String startPointName = null;
						String endPointName = null;
						for (int i = 0; i < polyLine2dList.size(); i++) {
							PolyLine2d polyLine2d = polyLine2dList.get(i);
							if (polyLine2d.startTuikaKyori < startTuikaKyori) {
								startId = polyLine2d.startZahyouId;
								startPointName = polyLine2d.startPointName;
								startTuikaKyori = polyLine2d.startTuikaKyori;
							}
							if (polyLine2d.endTuikaKyori > endTuikaKyori) {
								endId = polyLine2d.endZahyouId;
								endPointName = polyLine2d.endPointName;
								endTuikaKyori = polyLine2d.endTuikaKyori;
							}
						}

						Intent intent = new Intent();
						intent.putExtra("START_ZAHYOU_ID", startId);
						intent.putExtra("START_POINT_NAME", startPointName);
						intent.putExtra("START_TUIKA_KYORI", startTuikaKyori);
						intent.putExtra("END_ZAHYOU_ID", endId);
						intent.putExtra("END_POINT_NAME", endPointName);
						intent.putExtra("END_TUIKA_KYORI", endTuikaKyori);
						setResult(RESULT_CANCELED, intent);
					}
				}
			}
			if (mode == null || !mode.equals(MODE_SELECT_KUKAN)) {
				// plotViewの変換行列と表示フィルタを保存
				double[] matrix = plotView.getMatrix2d().getMatrix();
				if (matrix != null) {
					String matrixString = "";
					for (int i = 0; i < matrix.length; i++) {
						if (i != 0) {
							matrixString += ",";
						}
						matrixString += String.valueOf(matrix[i]);
					}
					set_pref("Plot_Matrix", matrixString);
				}
				int[] filterZahyouType = plotView.getFilterZahyouType();
				String filterZahyouTypeString = null;
				if (filterZahyouType != null) {
					filterZahyouTypeString = "";
					for (int type : filterZahyouType) {
						if (filterZahyouTypeString.length() > 0) {
							filterZahyouTypeString += ",";
						}
						filterZahyouTypeString += String.valueOf(type);
					}
				}
				set_pref("Plot_FilterZahyouType", filterZahyouTypeString);
				// The same variable is reused to build the connection filter string.
				filterZahyouTypeString = "";
				int[] filterConnectionType = plotView.getFilterConnectionType();
				if (filterConnectionType != null) {
					for (int type : filterConnectionType) {
						if (filterZahyouTypeString.length() > 0) {
							filterZahyouTypeString += ",";
						}
						filterZahyouTypeString += String.valueOf(type);
					}
				}
				else {
					filterZahyouTypeString = null;
				}
				set_pref("Plot_FilterConnectionType", filterZahyouTypeString);
			}
		}

		super.finish();
	}

	/**
	 * plotViewの変換行列・表示フィルタの復元
	 */
	private void restorePlotViewMatrix() {
		// フィルタ
		Object obj = get_pref("Plot_FilterZahyouType", "all");
		if (obj instanceof String) {
			String filterZahyouTypeString = (String)obj;
			if (!filterZahyouTypeString.equals("all")) {
				String[] props = filterZahyouTypeString.split(",");
				ArrayList<Integer> typeList = new ArrayList<Integer>();
				for (String prop : props) {
					if (Common.check_int(prop)) {
						typeList.add(Integer.parseInt(prop));
					}
				}
				int[] filterZahyouType = new int[typeList.size()];
				for (int i = 0; i < typeList.size(); i++) {
					filterZahyouType[i] = typeList.get(i);
				}
				plotView.setFilterZahyouType(filterZahyouType);
			}
			else {
				plotView.setFilterZahyouType(null);
			}
		}
		else {
			plotView.setFilterZahyouType(null);
		}
		obj = get_pref("Plot_FilterConnectionType", "all");
		if (obj instanceof String) {
			String filterZahyouTypeString = (String)obj;
			if (!filterZahyouTypeString.equals("all")) {
				String[] props = filterZahyouTypeString.split(",");
				ArrayList<Integer> typeList = new ArrayList<Integer>();
				for (String prop : props) {
					if (Common.check_int(prop)) {
						typeList.add(Integer.parseInt(prop));
					}
				}
				int[] filterConnectionType = new int[typeList.size()];
				for (int i = 0; i < typeList.size(); i++) {
					filterConnectionType[i] = typeList.get(i);
				}
				plotView.setFilterConnectionType(filterConnectionType);
			}
			else {
				plotView.setFilterConnectionType(null);
			}
		}
		else {
			plotView.setFilterConnectionType(null);
		}

		// plotViewの変換行列の復元
		obj = get_pref("Plot_Matrix", "");
		// The matrix needs at least nine numbers; fewer, or an unparsable one, leaves the view's
		// matrix as it is and also skips the standard-scale fallback below. A valid matrix is
		// applied and ends the method.
		if (obj instanceof String) {
			String matrixString = (String)obj;
			if (!matrixString.isEmpty()) {
				String[] props = matrixString.split(",");
				if (props.length < 9) {
					return;
				}
				double[] matrixArray = new double[9];
				try {
					for (int i = 0; i < matrixArray.length; i++) {
						matrixArray[i] = Double.parseDouble(props[i]);
					}
				}
				catch (NumberFormatException ex) {
					ex.printStackTrace();
					return;
				}
				plotView.setMatrix2d(new Matrix2d(matrixArray));
				plotView.invalidate();
				return;
			}
		}

		// 保存された行列がなければ標準表示倍率を適用
		clsSQLite db;
		// Reached only with no saved matrix: the last OTHER_INFO row's PROT_DISP_BAIRITSU, if
		// numeric, becomes the scale s, written as -s at index 1 and s at index 3 of the current
		// matrix (or of a new one with the view height at index 7), and the view is centred. This
		// matches the index 3 value the back button saves.
		db = new clsSQLite(PlotActivity.this, "ACT.db",1);
		try {
			db.DBOpen();
			ArrayList<OtherInfoData> otherInfoDatas = new ArrayList<OtherInfoData>();
			OtherInfoDao.read(db, otherInfoDatas);
			if (otherInfoDatas.size() > 0) {
				String viewLastScaleString = otherInfoDatas
						.get(otherInfoDatas.size() - 1)
						.getProt_disp_bairitsu();
				if(Common.check_double(viewLastScaleString)) {
					double viewScaleValue = Double
							.parseDouble(viewLastScaleString);
					Matrix2d mtx = plotView.getMatrix2d();
					if (mtx == null) {
						mtx = new Matrix2d(new double[]{0.0d, (float) (-viewScaleValue), 0.0d,
								(float) (viewScaleValue),
								0.0d, 0.0d, 0.0d,
								plotView.getHeight(), 1.0d});

					} else {
						double matrix[] = mtx.getMatrix();
						matrix[1] = -viewScaleValue;
						matrix[3] = viewScaleValue;
						mtx = new Matrix2d(matrix);
					}
					plotView.setMatrix2d(mtx);
					plotView.setCenter();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (db != null) {
				db.DBclose();
			}
		}
	}

	/**
	 * DBに指定したカラムが存在するか確認し、存在しないなら作る。
	 */
	private void checkDatabase() {
		// Ensures OTHER_INFO has an upper-case PROT_FONT_SIZE column: adds it when neither
		// spelling is reported, and when the lower-case one is reported rebuilds the table with
		// the same four columns, copying rows across through TMP_OTHER_INFO. Any error, including
		// failure to open, is ignored so the screen still opens.
		clsSQLite db = new clsSQLite(PlotActivity.this, "ACT.db", 1);
		try {
			db.DBOpen();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		try {
			// プロットフォントサイズ保存用カラムの有無を調べる
			boolean exists = db.columnExists("OTHER_INFO", "prot_font_size");
			boolean exists2 = db.columnExists("OTHER_INFO", "PROT_FONT_SIZE");
			if (!exists && !exists2) {
				// プロットフォントサイズ保存用カラムを加える
				db.execute("ALTER TABLE OTHER_INFO ADD COLUMN PROT_FONT_SIZE INTEGER ", new ArrayList<>(),
						new ArrayList<>());
			}

			if (exists) {
				// 小文字カラム"prot_font_size"を持つ旧構造を新しい構造に作り直す
				db.execute("ALTER TABLE OTHER_INFO RENAME TO TMP_OTHER_INFO ", new ArrayList<>(),
						new ArrayList<>());
				db.execute("CREATE TABLE OTHER_INFO (CONSENT_FLG integer, LAST_DISP_NAME text, "
						+ "PROT_DISP_BAIRITSU text, PROT_FONT_SIZE integer) ", new ArrayList<>(),
						new ArrayList<>());
				db.execute("INSERT INTO OTHER_INFO (CONSENT_FLG, LAST_DISP_NAME, PROT_DISP_BAIRITSU, "
						+ "PROT_FONT_SIZE) SELECT CONSENT_FLG, LAST_DISP_NAME, PROT_DISP_BAIRITSU, "
						+ "prot_font_size FROM TMP_OTHER_INFO ", new ArrayList<>(),
						new ArrayList<>());
				db.execute("DROP TABLE TMP_OTHER_INFO ", new ArrayList<>(), new ArrayList<>());
			}
		}
		catch (Exception ex) {
			// 失敗しても続行する
		}
		finally {
			if (db != null) {
				try {
					db.DBclose();
				}
				catch (Exception ex) {
					// 閉じられなくても続行する
				}
			}
		}
	}

	/**
	 * DBからフォントサイズを得る。
	 */
	private void getFontSizeFromDb() {
		clsSQLite db = new clsSQLite(PlotActivity.this, "ACT.db", 1);
		try {
			db.DBOpen();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		ArrayList<String> out = new ArrayList<String>();
		ArrayList<String> dataType = new ArrayList<String>();

		try {
			// fontSize takes getColumnNum's result for this query; if opening or querying fails it
			// keeps its previous value, 0 on a first open, which setFontSize maps to the smallest
			// scale 1.0.
			fontSize = db.getColumnNum("SELECT PROT_FONT_SIZE FROM OTHER_INFO", out, dataType);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (db != null) {
				db.DBclose();
			}
		}
	}

	/**
	 * フォントサイズ用拡張したカラムにデータを挿入
	 */
	private void setFontSizeToDb() {
		clsSQLite db = new clsSQLite(PlotActivity.this, "ACT.db", 1);
		try {
			db.DBOpen();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		try {
			// Updates every OTHER_INFO row; the value is an int, so the built SQL carries only
			// digits and a sign.
			db.execute("UPDATE OTHER_INFO SET PROT_FONT_SIZE = " + String.valueOf(fontSize) + " ",
					new ArrayList<>(), new ArrayList<>());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (db != null) {
				db.DBclose();
			}
		}
	}

	/**
	 * plotViewに設定
	 *
	 * @param fs
	 */
	private void setFontSize(int fs) {
		// fs 0 to 3 maps to scale 1.0, 1.5, 2.0 and 3.0; any other value leaves the view's size
		// unchanged but still redraws. plotView must already exist.
		if (fs == 3) {
			plotView.setFontSize(3.0F);
		} else if (fs == 2) {
			plotView.setFontSize(2.0F);
		} else if (fs == 1) {
			plotView.setFontSize(1.5F);
		} else if (fs == 0) {
			plotView.setFontSize(1.0F);
		}
		plotView.invalidate();
	}

	/**
	 * ReadRosenZahyouTask
	 * <p>
	 * 路線形状の座標読み込み処理
	 */
	public class ReadRosenZahyouTask extends AsyncTask<String, Void, HashMap<String, PolyLine2dList>> {
		/**
		 * Shown while the task runs and dismissed in onPostExecute; it cannot be cancelled by the
		 * user.
		 */
		ProgressDialog progressDialog = null;
		ZahyouList zahyouList = null;

		ReadRosenZahyouTask(ZahyouList zahyouList) {
			this.zahyouList = zahyouList;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(PlotActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("データ読み込み中です...");
			progressDialog.show();
		}

		@Override
		protected HashMap<String, PolyLine2dList> doInBackground(String... mode) {
			// Builds route lines off the UI thread from the first route row's left and right
			// widths: 中, 左 and 右 normally, only 中 with trimStartFlg 1 in section mode. No route
			// rows gives null, and an exception gives null or a partly filled map; the screen is
			// built either way.
			if (mode.length < 1) {
				return null;
			}

			clsSQLite customDb = new clsSQLite(getApplicationContext(), "SOKURYOU.db", 1);
			HashMap<String, PolyLine2dList> rosenPolyLine2dList = null;
			try {
				customDb.DBOpen();

				ArrayList<RosenData> rosenDatas = new ArrayList<RosenData>();
				RosenDao.read(customDb, rosenDatas, genbaId);
				if (rosenDatas.size() <= 0) {
					return null;
				}
				rosenPolyLine2dList = new HashMap<String, PolyLine2dList>();
				String[] keys;
				Integer trimStartFlg = null;
				if (mode[0] == null || !mode[0].equals(MODE_SELECT_KUKAN)) {
					keys = new String[]{"中", "左", "右"};
				} else {
					// 照査区間選択時は中のみ
					keys = new String[]{"中"};
					trimStartFlg = 1;
				}
				for (String key : keys) {
					PolyLine2dList polyLine2dList = new PolyLine2dList();
					ZahyouTempDao.readRosenZahyou(this.zahyouList, polyLine2dList, genbaId,
							key, trimStartFlg, rosenDatas.get(0).getLeftHaba(), rosenDatas.get(0).getRightHaba());
					rosenPolyLine2dList.put(key, polyLine2dList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				customDb.DBclose();
			}
			return rosenPolyLine2dList;
		}

		@Override
		protected void onPostExecute(HashMap<String, PolyLine2dList> rosenPolyLine2dList) {
			// Runs on the UI thread: the result becomes the activity's route lines, and section
			// mode removes KE-flagged points from the point list and sets it on DiagramData before
			// the layout is built. Other modes except delete store a clone of the map in the
			// static cache, or null when nothing was read.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			PlotActivity.this.rosenPolyLine2dList = rosenPolyLine2dList;
			if (mode != null && mode.equals(MODE_SELECT_KUKAN)) {
				// 区間選択時は路線形状フラグ8の座標を除く
				for (Iterator<Zahyou> it = this.zahyouList.iterator(); it.hasNext(); ) {
					Zahyou zahyou = it.next();
					if (zahyou.getRosenZahyouFlg() == clsConst.DBCON_rosen_zahyou_flg_KE) {
						it.remove();
					}
				}
				PlotActivity.this.diagramData.setZahyouList(zahyouList);
			} else if (mode == null || !mode.equals(MODE_SELECT_DELETE_OUDAN)) {
				// キャッシュ保存
				rosenPolyLine2dListCache = null;
				if (PlotActivity.this.rosenPolyLine2dList != null) {
					rosenPolyLine2dListCache = (HashMap<String, PolyLine2dList>) PlotActivity.this.rosenPolyLine2dList.clone();
				}
			}

			onAfterReadRosenZahyou();
		}
	}

	private void setButtonsBySetDefaultScale() {
		// Shows or hides the menu buttons per isSetDefaultScale and swaps back's label and the
		// header text between the two states; each lookup tolerates a missing view, since the
		// step-input layout lacks most of these buttons.
		int visible = View.VISIBLE;
		if (isSetDefaultScale == true) {
			visible = View.INVISIBLE;
		}
		Button button = (Button) findViewById(R.id.hyouji);
		if (button != null) {
			button.setVisibility(visible);
		}
		button = (Button) findViewById(R.id.kessen);
		if (button != null) {
			button.setVisibility(visible);
		}
		button = (Button) findViewById(R.id.kikaiten);
		if (button != null) {
			button.setVisibility(visible);
		}
		button = (Button) findViewById(R.id.backsiten);
		if (button != null) {
			button.setVisibility(visible);
		}
		button = (Button) findViewById(R.id.kyuuten);
		if (button != null) {
			button.setVisibility(visible);
		}
		button = (Button) findViewById(R.id.kensaku);
		if (button != null) {
			button.setVisibility(visible);
		}
		TextView textView = (TextView) findViewById(R.id.tvHeader);
		button = (Button) findViewById(R.id.back);
		if (button != null) {
			if (visible == View.VISIBLE) {
				button.setText("戻る");
				if (textView != null) {
					textView.setText("plot画面");
				}
			} else {
				button.setText("登録");
				if (textView != null) {
					textView.setText("倍率を合わせて登録ボタンを押してください");
				}
			}
		}
	}

	private void setButtonsBySelectKukan() {
		// Hides every menu button except 全体表示 and 戻る, leaving segment picking as the only action.
		Button button = (Button) findViewById(R.id.hyouji);
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		}
		button = (Button) findViewById(R.id.kessen);
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		}
		button = (Button) findViewById(R.id.kikaiten);
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		}
		button = (Button) findViewById(R.id.backsiten);
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		}
		button = (Button) findViewById(R.id.kyuuten);
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		}
		button = (Button) findViewById(R.id.kensaku);
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		}
	}


	public void textView_inp2(String t1, String x, int text) {
		// Appends one result row inflated from kaitra_kekka_input2 to inLL, with the caller's text
		// size.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.kaitra_kekka_input2, null);
		TextView text1 = (TextView) ll.findViewById(R.id.kekka_x);
		text1.setTextSize(text);
		text1.setText(t1 + x.toString());
		inLL.addView(ll);
	}

	public void textView_inp2(String t1, String x) {
		// Same row with a fixed text size of 18.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.kaitra_kekka_input2, null);
		TextView text1 = (TextView) ll.findViewById(R.id.kekka_x);
		text1.setTextSize(18);
		text1.setText(t1 + x.toString());
		inLL.addView(ll);
	}

	public void textView_inp2(String t1, String x, String t2, String y, int text) {
		// Fills both the X and Y lines of the row, each with its own label.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.kaitra_kekka_input2, null);
		TextView text1 = (TextView) ll.findViewById(R.id.kekka_x);
		text1.setTextSize(text);
		text1.setText(t1 + x.toString());
		text1 = (TextView) ll.findViewById(R.id.kekka_y);
		text1.setTextSize(text);
		text1.setText(t2 + y.toString());
		inLL.addView(ll);
	}

	public void textView_inp(String t1, String x, String y, int text) {
		// Heading at the given size plus 2, then X and Y lines labelled X座標 and Y座標.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.kaitra_kekka_input, null);
		TextView text1 = (TextView) ll.findViewById(R.id.kekka_text);
		text1.setText(t1);
		text1.setTextSize(text + 2);
		text1 = (TextView) ll.findViewById(R.id.kekka_x);
		text1.setTextSize(text);
		text1.setText("X座標:" + x.toString());
		text1 = (TextView) ll.findViewById(R.id.kekka_y);
		text1.setTextSize(text);
		text1.setText(" Y座標:" + y.toString());
		inLL.addView(ll);
	}

	/**
	 * 選択時の追加入力ダイアログを表示します。
	 *
	 * @param hash
	 */
	private void showSelectionInputDialog(HashMap<String, String> hash) {
		// Chooses the dialog by the entry's resource_id_y; without that key no dialog opens and
		// the step waits for a plot tap. In every dialog Cancel closes the whole screen through
		// finish(). Codes: 0 number, -1 free text, -2 point type, -3 number for answered -2 steps,
		// -4 direction.
		String key = "resource_id_y";
		if (!hash.containsKey(key)) {
			return;
		}
		int resourceId = Integer.parseInt(hash.get(key).toString());
		String message = hash.get(INTENT_EXTRA_MESSAGE).toString();
		String defaultValue = "";
		if (hash.get(INTENT_EXTRA_MESSAGE_VALUE) != null) {
			defaultValue = hash.get(INTENT_EXTRA_MESSAGE_VALUE).toString();
		}

		// The OK listener is replaced after show(), so a non-numeric entry shows an error and
		// keeps the dialog open; a valid number advances with y 0.
		if (resourceId == 0) {
			final EditText et = new EditText(this);
			et.setSingleLine(true);
			et.setGravity(Gravity.RIGHT);
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);

			final AlertDialog ad = new AlertDialog.Builder(this)
					.setPositiveButton("OK", null)
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							finish();
						}
					})
					.setTitle(message).setView(et).create();
			ad.show();

			// 数値でない場合はダイアログを閉じない
			ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String s = et.getText().toString();
					double val = 0;
					try {
						val = Double.parseDouble(s);
					}
					catch (NumberFormatException ex) {
						clsMessage.show(PlotActivity.this, "エラー", "数値を入力してください");
						return;
					}

					ad.dismiss();
					nextSelection(val, 0);
				}
			});
		}
		else if (resourceId == -1) {
			// Prefilled with MESSAGE_VALUE when non-empty; any text, even empty, is accepted.
			final EditText et = new EditText(this);
			et.setSingleLine(true);
			et.setGravity(Gravity.RIGHT);
			if (!defaultValue.equals("")) {
				et.setText(defaultValue);
			}

			new AlertDialog.Builder(this)
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					})
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String val = et.getText().toString();
							nextSelection(val);
						}
					}).setTitle(message).setView(et).create().show();
		}
		else if (resourceId == -2) {
			// rdo_img1 hides the type choice and answers ""; any other point choice reveals it and
			// answers "1" for rdo_c_type1, else "2".
			LinearLayout ll = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.plot_input_heikouidou_type, null);
			final LinearLayout llType = (LinearLayout) ll.findViewById(R.id.c_type_change);
			llType.setVisibility(View.GONE);
			RadioGroup pointRgp = (RadioGroup) ll.findViewById(R.id.radioGroup1);
			pointRgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					if (i == R.id.rdo_img1) {
						llType.setVisibility(View.GONE);
					} else {
						llType.setVisibility(View.VISIBLE);
					}
				}
			});
			new AlertDialog.Builder(this)
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					})
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RadioGroup pointRgp = (RadioGroup) ll.findViewById(R.id.radioGroup1);
							if (pointRgp.getCheckedRadioButtonId() == R.id.rdo_img1) {
								nextSelection("");
							}
							else {
								RadioGroup typeRgp = (RadioGroup) ll.findViewById(R.id.radioGroup3);
								if (typeRgp.getCheckedRadioButtonId() == R.id.rdo_c_type1) {
									nextSelection("1");
								}
								else {
									nextSelection("2");
								}
							}
						}
					}).setTitle(message).setView(ll).create().show();
		}
		else if (resourceId == -3) {
			// Scans entries of type -2: for each that already has an X answer a numeric dialog
			// opens and the scan continues, so several can stack; the first -2 entry with no
			// answer advances with "" and stops. Here the standard button handler is kept, so the
			// dialog closes even after the number error.
			for (HashMap<String, String> _hash : selectionList) {
				// 種別が平行移動以外なら無視
				if (Integer.parseInt(_hash.get("resource_id_y").toString()) != -2) {
					continue;
				}
				boolean nothing = false;
				String val = _hash.get(INTENT_EXTRA_X);
				if (val == null || val.isEmpty()) {
					nothing = true;
				}
				if (!nothing) {
					final EditText et = new EditText(this);
					et.setSingleLine(true);
					et.setGravity(Gravity.RIGHT);
					et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_NUMBER_FLAG_SIGNED);
					new AlertDialog.Builder(this)
							.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									finish();
								}
							})
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									double val;
									try {
										val = Double.parseDouble(et.getText().toString());
									}
									catch (NumberFormatException ex) {
										clsMessage.show(PlotActivity.this, "エラー", "数値を入力してください");
										return;
									}
									nextSelection(val, 0);
								}
							}).setTitle(message).setView(et).create().show();
					continue;
				}
				nextSelection("");
				return;
			}
		}
		else if (resourceId == -4) {
			// Answers "1" when kaitra_nin is checked, otherwise "2".
			LinearLayout ll = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.plot_input_heikouidou_direction, null);
			new AlertDialog.Builder(this)
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					})
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RadioGroup rg = (RadioGroup) ll.findViewById(R.id.radioGroup2);
							if (rg.getCheckedRadioButtonId() == R.id.kaitra_nin) {
								nextSelection("1");
							}
							else {
								nextSelection("2");
							}
						}
					}).setTitle(message).setView(ll).create().show();
		}
	}

	/**
	 * 区間選択時のヒント線を設定する
	 *
	 * @param startId
	 * @param endId
	 */
	private void setKukanHintPolyLine2d(int startId, int endId) {
		// Searches the 中 route lines for a segment whose start and end ids both match; each match
		// replaces the view's hint list, so with duplicates the last wins and with none nothing is
		// set.
		if (plotView == null) {
			return;
		}
		if (rosenPolyLine2dList == null) {
			return;
		}
		PolyLine2dList centerPolyLine2dList = rosenPolyLine2dList.get("中");
		if (centerPolyLine2dList == null) {
			return;
		}

		// 指定されたポイントの列に基づき区間線を取得
		for (PolyLine2d polyLine2d : centerPolyLine2dList) {
			if (!(startId == polyLine2d.startZahyouId && endId == polyLine2d.endZahyouId)) continue;

			PolyLine2dList polyLine2dList = new PolyLine2dList();
			polyLine2dList.add(polyLine2d);
			plotView.setHintPolyLine2dList(polyLine2dList);
		}
	}

	/**
	 * 区間選択時の今選択している区間線を設定する
	 *
	 * @param startId
	 * @param endId
	 */
	private void setKukanCurrentPolyLine2d(int startId, int endId) {
		// Same search, setting the current selection that finish() reports in section mode.
		if (plotView == null) {
			return;
		}
		if (rosenPolyLine2dList == null) {
			return;
		}
		PolyLine2dList centerPolyLine2dList = rosenPolyLine2dList.get("中");
		if (centerPolyLine2dList == null) {
			return;
		}

		// 指定されたポイントの列に基づき区間線を取得
		for (PolyLine2d polyLine2d : centerPolyLine2dList) {
			if (!(startId == polyLine2d.startZahyouId && endId == polyLine2d.endZahyouId)) continue;

			PolyLine2dList polyLine2dList = new PolyLine2dList();
			polyLine2dList.add(polyLine2d);
			plotView.setCurrentPolyLine2dList(polyLine2dList);
		}
	}

	/**
	 * 指定されたIDの頂点座標を取得します。
	 *
	 * @param vertexId
	 * @return
	 */
	protected Vertex2d getVertex2dFromZahyouId(int vertexId) {
		// Returns the first plotted point with this id regardless of drawing type, or null when
		// none has it.
		ZahyouList zahyouList = diagramData.getPileList();
		for (Zahyou zahyou : zahyouList) {
			if (zahyou.getId() != vertexId) continue;

			return zahyou.getVertex().getVertex2d();
		}
		return null;
	}

	/**
	 * 器械点、後視点、求点が選択された時に呼ばれる。
	 */
	protected void onSelectKyuten() {
		// 器械点、後視点、求点のIDを取得

		int kikaiZahyouId = plotView.getKikaiZahyouId();
		int koushiZahyouId = plotView.getKoushiZahyouId();
		int kyutenZahyouId = plotView.getKyutenZahyouId();

		// 未選択の点があればエラー表示
		String message = "";
		if (kikaiZahyouId < 0) {
			message += "器械点を選択してください\n";
		}
		if (koushiZahyouId < 0) {
			message += "後視点を選択してください\n";
		}
		if (kyutenZahyouId < 0) {
			message += "求点を選択してください\n";
		}
		if (!message.trim().equals("")) {
			new AlertDialog.Builder(this)
					.setTitle("エラー")
					.setMessage(message)
					.setPositiveButton("OK", null)
					.create()
					.show();
			return;
		}

		// 座標取得
		Vertex2d kikaiVertex = getVertex2dFromZahyouId(kikaiZahyouId);
		Vertex2d koushiVertex = getVertex2dFromZahyouId(koushiZahyouId);
		Vertex2d kyutenVertex = getVertex2dFromZahyouId(kyutenZahyouId);

		Intent intent = new Intent();

		// 座標
		double kikai_x = kikaiVertex.getX();
		double kikai_y = kikaiVertex.getY();
		double koushi_x = koushiVertex.getX();
		double koushi_y = koushiVertex.getY();
		double kyuuten_x = kyutenVertex.getX();
		double kyuuten_y = kyutenVertex.getY();

		//ダミー宣言
		intent.putExtra("count", 0);
		intent.putExtra("FLG", 0);
		intent.putExtra("Form_FLG", 1);
		intent.putExtra("gyakutra_kichiten_id", 0);
		intent.putExtra("TraFLG", 0);
		intent.putExtra("disp_flg", 0);//座標データに存在しないので0固定

		// 丸めチェック
		String genba_maru = (String) get_pref("GenbaMarume", "四捨五入");//丸め方式
		int genba_maru_num = (int) get_pref("GenbaMarumeNum", 3);//丸め桁数
		//丸め方式取得
		RoundingMode marume_kata = RoundingMode.HALF_UP;//四捨五入
		if (genba_maru.equals("切り上げ")) {
			marume_kata = RoundingMode.CEILING;
		} else if (genba_maru.equals("切り捨て")) {
			marume_kata = RoundingMode.FLOOR;
		}
		//丸め桁数取得
		if (0 > genba_maru_num) {
			genba_maru_num = 3;
		}

		Integer yukou_chk = 0;
		Common common = new Common();
		//有効桁チェック
		yukou_chk = common.yukou_joujo(yukou_chk, kikai_x);
		yukou_chk = common.yukou_joujo(yukou_chk, kikai_y);
		yukou_chk = common.yukou_joujo(yukou_chk, koushi_x);
		yukou_chk = common.yukou_joujo(yukou_chk, koushi_y);
		yukou_chk = common.yukou_joujo(yukou_chk, kyuuten_x);
		yukou_chk = common.yukou_joujo(yukou_chk, kyuuten_y);

		// With 3 digits the pattern is "0.000" (10.5 shows as "10.500"); with 0 digits it is
		// "0.#", showing at most one decimal.
		String format_text = "0.";
		for (int i = 0; i < genba_maru_num; i++) {
			format_text += "0";
		}
		if (genba_maru_num == 0) {
			format_text += "#";
		}
		DecimalFormat format = new DecimalFormat(format_text);

		// kosigawa is the direction from station to backsight; the angle at the station is the
		// target direction minus it, wrapped once into 0–360; e.g. target 30 and backsight 300
		// give -270, shown as 90.
		Double kosigawa = common.houkou(kikai_x, kikai_y, koushi_x, koushi_y);

		String dsp_kikaiten = "求点:\n" +
				"X:" + String.valueOf(kyuuten_x) + " Y:" + String.valueOf(kyuuten_y) + "\n\n";
		Double dsphouko = common.houkou(kikai_x, kikai_y, kyuuten_x, kyuuten_y);
		Double dspkyori = common.kyori(kikai_x, kikai_y, kyuuten_x, kyuuten_y, genba_maru_num, marume_kata);
		Double dspkyuutenkasaku = dsphouko - kosigawa;
		// 夾角を0～360の範囲に収める
		if (dspkyuutenkasaku < 0)
			dspkyuutenkasaku = dspkyuutenkasaku + 360;
		else if (dspkyuutenkasaku > 360)
			dspkyuutenkasaku = dspkyuutenkasaku - 360;
		dsp_kikaiten += "方向角:" + common._henkaku(dsphouko) + "\n";
		dsp_kikaiten += "求点夾角:" + common._henkaku(dspkyuutenkasaku) + "\n";
		dsp_kikaiten += "距離:" + format.format(dspkyori).toString() + "\n";

		// 画面表示処理
		final TextView txtViewKeisoku = new TextView(this);
		txtViewKeisoku.setGravity(Gravity.CENTER);
		txtViewKeisoku.setTextSize(20);
		//結果表示
		TextView txtViewKekka = new TextView(this);
		txtViewKekka.setGravity(Gravity.CENTER);
		txtViewKekka.setTextSize(20);
		String dsptext = dsp_kikaiten + "\n実測値を入力して下さい。";
		txtViewKekka.setText(dsptext);
		// Local copy read by the anonymous TextWatcher below.
		double Dspkyori = dspkyori;
		EditText keisokuchi = new EditText(this);
		keisokuchi.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		keisokuchi.setGravity(Gravity.RIGHT);
		keisokuchi.setSingleLine();
		final int keta = genba_maru_num;
		final RoundingMode marume_hoho = marume_kata;
		keisokuchi.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 計算させる
				if (Common.check_double(s.toString())) {
					double sabun = Dspkyori - Double.parseDouble(s.toString());
					// 指定桁数、指定丸めにする
					BigDecimal sabun_bd = new BigDecimal(sabun).setScale(keta, marume_hoho);
					sabun = sabun_bd.doubleValue();

					String sabunhyouji = "";
					if (Double.parseDouble(s.toString()) < Dspkyori) {
						sabunhyouji = "計測距離差＝ 後ろへ " + Double.toString(sabun) + " m";
					} else {
						sabunhyouji = "計測距離差＝ 前へ " + Double.toString(Math.abs(sabun)) + " m";
					}
					txtViewKeisoku.setText(sabunhyouji);
				} else {
					txtViewKeisoku.setText("計測距離差＝ ");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 画面表示処理
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(txtViewKekka, param);
		root.addView(txtViewKeisoku, param);
		root.addView(keisokuchi, param);

		// The dialog only displays the figures; OK closes it.
		new AlertDialog.Builder(this)
				.setTitle("計算結果")
				.setView(root)
				.setPositiveButton("OK", null)
				.create()
				.show();
	}
}
