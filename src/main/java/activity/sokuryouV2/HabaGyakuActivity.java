/*
 * Locates one observed target point against a chosen section of the road centre line and compares
 * its width and height with the plan. onCreate builds the rounding format, prefills fields from
 * the Intent and loads the ordered centre-line points. keisan validates the inputs, finds the
 * instrument station (typed, or by resection from two known points), computes the target, projects
 * it onto the section and stores each result in shared fields. The result dialog, hozon and the
 * chohari button read those fields, so they only hold meaning after a successful keisan. The two
 * public static methods save rows and open the chohari result screen.
 */
package activity.sokuryouV2;

import activity.android.dao.ChohariBlockDao;
import activity.android.dao.ChohariKiridoDao;
import activity.android.dao.ChohariMoridoDao;
import activity.android.dao.HabagyakuDao;
import activity.android.dao.HabagyakuResultDao;
import activity.android.dao.HouhariYouhekiDao;
import activity.android.data.ChohariBlockData;
import activity.android.data.ChohariKiridoData;
import activity.android.data.ChohariMoridoData;
import activity.android.data.HabagyakuData;
import activity.android.data.HouhariYouhekiData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi;
import common.clsLog;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 ********************************************************************************
 *　クラス名     ：HabaGyakuActivity
 *　クラス説明   ：路線幅杭逆計算。器械点（後視点・方向角・後方交会）と求点の観測から、
 *　　　　　　　　 選んだ区間での測点・追加距離・左右・実際幅を求め、計画幅・計画高との差を
 *　　　　　　　　 表示する。結果は保存するか、丁張計算（showSelectChohariType）へ渡す
 *******************************************************************************
*/
public class HabaGyakuActivity extends Zahyou_yobidasi implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Request codes: the two selection codes go to onSelectBtnClick, and REQUEST_CHOHARI is used
	 * by showSelectChohariType and checked in onActivityResult.
	 */
	protected static final int REQUEST_SELECT_KIKAI = 1;
	protected static final int REQUEST_SELECT_KOUSHI = 2;
	protected static final int REQUEST_CHOHARI = 6;

	Common cm = new Common();

	/**
	 * Site id read from the GenbaID preference; every query and save here is scoped by it.
	 */
	int g_id;
	int gProgramMode;
	/**
	 * Station interval from GenbaKankaku; it splits the chainage into station number and
	 * remainder, so a value of 0 makes the station name fail to build.
	 */
	Double kankaku;
	/**
	 * Formats coordinates and chainage with the site's decimal places and rounding; widths and
	 * heights use r3 instead.
	 */
	DecimalFormat DF;

	int kouhouFlg = 0;	// 0:器械点・後視点、1:後方交会法
	int koushiFlg = 0;	// 0:後視点、1:ato_x が後視方向角

	private EditText edtKikaiX, edtKikaiY, edtAtoX, edtAtoY;
	private EditText edtAX, edtAY, edtBX, edtBY, edtKyoriA, edtKyoriB, edtKansokuKyoukaku;
	private EditText edtBmH, edtKeisokuH, edtMaeKyoukaku, edtMaeKyori, edtSijunH;
	private EditText etOffsetWidth, etOffsetHeight;
	private CheckBox cbOffset;
	private TextView tvKukan;

	// 区間の主要点（zahyou_id、名称、追加距離）
	ArrayList<Integer> kukanIds = new ArrayList<Integer>();
	ArrayList<String> kukanNames = new ArrayList<String>();
	ArrayList<Double> kukanKyori = new ArrayList<Double>();
	/**
	 * Index of the section's start point in the three parallel lists; the end point is kukanIdx +
	 * 1, and -1 means no section, which keisan rejects.
	 */
	int kukanIdx = -1;

	// 計算結果
	String txtMsgKouhou = "";
	/**
	 * Filled by keisan and read afterwards by the result dialog, hozon and the chohari button.
	 */
	double kikaiX, kikaiY, maeX, maeY, GH, tuikaKyori, jissaiHaba, keikakuHaba, keikakuTakasa;
	String RL = "";
	String sokuten = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A TrialFLG preference of 0 swaps in the trial app name, set before super.onCreate runs.
		if (((Integer) get_pref("TrialFLG", 0)) == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.habagyaku_moto);

		g_id = (Integer) get_pref("GenbaID", 0);
		gProgramMode = get_program_mode(g_id);
		kankaku = (Double) get_pref("GenbaKankaku", 0.0);

		// Builds a DecimalFormat pattern with num zeros after the point: 3 gives "0.000", 0 gives
		// "0" and a negative count falls back to 3.
		String marume = (String) get_pref("GenbaMarume", "四捨五入");
		int num = (Integer) get_pref("GenbaMarumeNum", 3);
		num = num >= 0 ? num : 3;
		String format = "0.";
		for (int i = 0; i < num; i++) {
			format = format + "0";
		}
		if (num == 0) {
			format = "0";
		}
		DF = new DecimalFormat(format);
		// 切り上げ maps to CEILING and 切り捨て to FLOOR, which round toward positive and negative
		// infinity, so -1.2341 becomes -1.234 and -1.235 respectively at three places; anything
		// else is HALF_UP.
		DF.setRoundingMode(marume.equals("切り上げ") ? RoundingMode.CEILING
				: marume.equals("切り捨て") ? RoundingMode.FLOOR : RoundingMode.HALF_UP);

		edtKikaiX = (EditText) findViewById(R.id.kikai_x);
		edtKikaiY = (EditText) findViewById(R.id.kikai_y);
		edtAtoX = (EditText) findViewById(R.id.ato_x);
		edtAtoY = (EditText) findViewById(R.id.ato_y);
		edtAX = (EditText) findViewById(R.id.A_x);
		edtAY = (EditText) findViewById(R.id.A_y);
		edtBX = (EditText) findViewById(R.id.B_x);
		edtBY = (EditText) findViewById(R.id.B_y);
		edtKyoriA = (EditText) findViewById(R.id.kichiA_kikai_kyori);
		edtKyoriB = (EditText) findViewById(R.id.kichiB_kikai_kyori);
		edtKansokuKyoukaku = (EditText) findViewById(R.id.kansoku_kyoukaku);
		edtBmH = (EditText) findViewById(R.id.BM_H);
		edtKeisokuH = (EditText) findViewById(R.id.keisoku_H);
		edtMaeKyoukaku = (EditText) findViewById(R.id.mae_kyoukaku);
		edtMaeKyori = (EditText) findViewById(R.id.mae_kyori);
		edtSijunH = (EditText) findViewById(R.id.sijun_H);
		etOffsetWidth = (EditText) findViewById(R.id.etOffsetWidth);
		etOffsetHeight = (EditText) findViewById(R.id.etOffsetHeight);
		tvKukan = (TextView) findViewById(R.id.kukan);

		// 現場モードは角度・距離・視準高、それ以外は求点の座標で入力する
		if (gProgramMode != 0) {
			findViewById(R.id.bench_group).setVisibility(View.GONE);
			findViewById(R.id.txtKeisokuH).setVisibility(View.GONE);
			edtKeisokuH.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvKyutenKyoukaku)).setText("前視座標(X)");
			((TextView) findViewById(R.id.tvKyutenKyori)).setText("前視座標(Y)");
			((TextView) findViewById(R.id.tvSijun_H)).setText("地盤高(Z)");
		}

		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
		rg.setOnCheckedChangeListener(this);

		// 逆トラバースから渡された値
		Intent intent = getIntent();
		// kichiA_x takes priority and switches to resection; rg.check fires onCheckedChanged,
		// which updates kouhouFlg and the layout. Otherwise kikai_x fills the station form.
		if (intent.getStringExtra("kichiA_x") != null) {
			edtAX.setText(intent.getStringExtra("kichiA_x"));
			edtAY.setText(intent.getStringExtra("kichiA_y"));
			edtBX.setText(intent.getStringExtra("kichiB_x"));
			edtBY.setText(intent.getStringExtra("kichiB_y"));
			edtKyoriA.setText(intent.getStringExtra("kichiA_kyori"));
			edtKyoriB.setText(intent.getStringExtra("kichiB_kyori"));
			edtKansokuKyoukaku.setText(intent.getStringExtra("kichiAB_kyoukaku"));
			rg.check(R.id.kaitra_hou);
		} else if (intent.getStringExtra("kikai_x") != null) {
			edtKikaiX.setText(intent.getStringExtra("kikai_x"));
			edtKikaiY.setText(intent.getStringExtra("kikai_y"));
			edtAtoX.setText(intent.getStringExtra("ato_x"));
			edtAtoY.setText(intent.getStringExtra("ato_y"));
			// FLG 1 means ato_x holds a backsight bearing, so the Y field and its select button
			// are hidden and keisan validates only ato_x.
			if (intent.getIntExtra("FLG", 0) == 1) {
				koushiFlg = 1;
				((TextView) findViewById(R.id.tvAtoTitle)).setText("後視方向角");
				findViewById(R.id.btnSelectAto).setVisibility(View.GONE);
				edtAtoY.setVisibility(View.GONE);
			}
		}
		if (intent.getStringExtra("BM_H") != null) {
			edtBmH.setText(intent.getStringExtra("BM_H"));
		}
		if (intent.getStringExtra("keisoku_H") != null) {
			edtKeisokuH.setText(intent.getStringExtra("keisoku_H"));
		}
		// kyu_x and kyu_y are taken only outside mode 0, where those two fields hold the target's
		// X and Y.
		if (gProgramMode != 0 && intent.getStringExtra("kyu_x") != null) {
			edtMaeKyoukaku.setText(intent.getStringExtra("kyu_x"));
			edtMaeKyori.setText(intent.getStringExtra("kyu_y"));
		}
		// Points the inherited TV1/TV2 targets at the fields of the current method before any
		// selection happens.
		setTV();

		// 座標呼び出し（TV1:器械点/基準点A、TV2:後視点/既知点B）
		findViewById(R.id.btnSelectKikai).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTV();
				onSelectBtnClick(REQUEST_SELECT_KIKAI);
			}
		});
		findViewById(R.id.btnSelectAto).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTV();
				onSelectBtnClick(REQUEST_SELECT_KOUSHI);
			}
		});
		findViewById(R.id.btnGyakuTra).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HabaGyakuActivity.this, GyakuTraTopSelectActivity.class));
			}
		});

		// 区間
		readKukan();
		findViewById(R.id.kukan_btn1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Previous section; does nothing at the first section or when none exists.
				if (kukanIdx > 0) setKukan(kukanIdx - 1);
			}
		});
		findViewById(R.id.kukan_btn2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectKukan();
			}
		});
		findViewById(R.id.kukan_btn3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Next section; the last valid start is size - 2 because the end point is idx + 1,
				// so with 5 points the starts run from 0 to 3.
				if (kukanIdx >= 0 && kukanIdx < kukanIds.size() - 2) setKukan(kukanIdx + 1);
			}
		});

		// オフセット
		cbOffset = (CheckBox) findViewById(R.id.cbOffset);
		// Only shows or hides the offset inputs; whether offsets apply is read from isChecked at
		// calculation and save time.
		cbOffset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean isChecked) {
				findViewById(R.id.llOffset).setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		((Button) findViewById(R.id.kaitra_keisan)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				keisan();
			}
		});
		((Button) findViewById(R.id.kirido_return)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// kaitra_hou selects resection (1) and any other button the station/backsight form (0);
		// the matching input block is shown and the selection targets follow through setTV.
		kouhouFlg = (checkedId == R.id.kaitra_hou) ? 1 : 0;
		findViewById(R.id.haba_inLL).setVisibility(kouhouFlg == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.change).setVisibility(kouhouFlg == 1 ? View.VISIBLE : View.GONE);
		setTV();
	}

	// 座標呼び出しの書き込み先を今のフォームに合わせる
	private void setTV() {
		chkFLG = 0;	//基準点の呼び出しにはこのフラグが必要
		TV1_x = kouhouFlg == 0 ? edtKikaiX : edtAX;
		TV1_y = kouhouFlg == 0 ? edtKikaiY : edtAY;
		TV2_x = kouhouFlg == 0 ? edtAtoX : edtBX;
		TV2_y = kouhouFlg == 0 ? edtAtoY : edtBY;
	}

	/* メニュー作成 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, Menu.FIRST, Menu.NONE, "器械点座標呼び出し");
		menu.add(0, Menu.FIRST + 1, Menu.NONE, "後視点座標呼び出し");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// setTV runs here too, so a menu-driven coordinate pick writes into the current form.
		setTV();
		menu.findItem(Menu.FIRST).setTitle(kouhouFlg == 0 ? "器械点座標呼び出し" : "基準点A座標呼び出し");
		menu.findItem(Menu.FIRST + 1).setTitle(kouhouFlg == 0 ? "後視点座標呼び出し" : "既知点B座標呼び出し");
		return true;
	}

	//============================================
	//	区間（路線の主要点）の読み込み
	//============================================
	private void readKukan() {
		// Appends the centre-line points in chainage order to the three parallel lists without
		// clearing them; onCreate is its only caller.
		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			db.DBOpen();
			// Common.get_tuika_zahyou が区間の端に使う点と同じ条件で、追加距離の順に並べる
			String sql = "SELECT a.zahyou_id, a.ten_mei, b.tuika_kyori "
					+ "FROM m_rosen_info AS a "
					+ "  LEFT JOIN d_zahyou AS b ON a.genba_id = b.genba_id AND a.zahyou_id = b.zahyou_id AND a.kanmuri_id = b.kanmuri_id "
					+ "  LEFT JOIN m_kanmuri AS c ON a.genba_id = c.genba_id AND a.kanmuri_id = c.kanmuri_id "
					+ "WHERE a.genba_id = ? AND c.kanmuri_name <> ? "
					+ "  AND NOT(c.kanmuri_name = 'IP.' AND NOT(a.hankei_r * 1 = 0 AND a.a1_para * 1 = 0 AND a.a2_para * 1 = 0)) "
					+ "  AND c.kanmuri_name <> 'KE.' AND c.kanmuri_name <> 'SP.' AND b.rcl = '中' "
					+ "ORDER BY b.tuika_kyori * 1.0, "
					+ "  (CASE c.kanmuri_name WHEN 'EC.' THEN 1 WHEN 'KA.' THEN 2 WHEN 'BC.' THEN 3 ELSE 4 END), a.zahyou_id";
			// Only rows whose d_zahyou rcl is 中 are kept, KE., SP. and the name from
			// get_rosen_kanmuri are dropped, and an IP. row survives only when hankei_r, a1_para
			// and a2_para are all zero; * 1.0 makes the chainage sort numeric, with EC., KA., BC.
			// and then the rest breaking ties.
			Cursor c = db.exeSelect(sql, new String[] { String.valueOf(g_id), cm.get_rosen_kanmuri(db.GetDataBase(), g_id) });
			for (boolean b = c.moveToFirst(); b; b = c.moveToNext()) {
				kukanIds.add(c.getInt(0));
				kukanNames.add(c.getString(1));
				kukanKyori.add(c.getDouble(2));
			}
			db.CRclose(c);
		} catch (Exception e) {
			// On a query error the lists keep whatever rows were read before it, and the size
			// check below decides what is shown.
			clsLog.write(clsLog.ERROR, "HabaGyakuActivity", "readKukan:" + e.getMessage());
		} finally {
			db.DBclose();
		}
		// A section needs two consecutive points, so with fewer than two kukanIdx stays -1.
		if (kukanIds.size() >= 2) {
			setKukan(0);
		} else {
			tvKukan.setText("区間がありません。路線計算をしてください");
		}
	}

	/**
	 * Callers keep idx between 0 and size - 2, so idx + 1 is always a valid index.
	 */
	private void setKukan(int idx) {
		kukanIdx = idx;
		tvKukan.setText(kukanNames.get(idx) + " ～ " + kukanNames.get(idx + 1));
	}

	private void selectKukan() {
		if (kukanIds.size() < 2) return;
		// n points give n - 1 sections, and the chosen row index is directly the start index.
		String[] items = new String[kukanIds.size() - 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = kukanNames.get(i) + " ～ " + kukanNames.get(i + 1);
		}
		new AlertDialog.Builder(this).setTitle("区間選択").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setKukan(which);
			}
		}).create().show();
	}

	// 数値入力のチェック（エラーなしは空文字）
	private static String chk(EditText et, String name) {
		// Returns an error line ending in a newline, so several results can be concatenated into
		// one message.
		String s = et.getText().toString().trim();
		if (s.equals("")) return name + "が空欄です\n";
		if (!Common.check_double(s)) return name + "には数値を入力してください\n";
		return "";
	}

	private static double val(EditText et) {
		// Only called on fields that chk has accepted; other text would throw
		// NumberFormatException.
		return Double.valueOf(et.getText().toString().trim());
	}

	private void showError(String msg) {
		new AlertDialog.Builder(this).setTitle("エラー").setMessage(msg).setPositiveButton("OK", null).create().show();
	}

	//============================================
	//	計算ボタン
	//============================================
	private void keisan() {
		// Every missing or non-numeric field adds a line, so the user sees all problems at once
		// before any calculation starts.
		String msg = "";
		if (kouhouFlg == 0) {
			msg += chk(edtKikaiX, "器械点のx座標") + chk(edtKikaiY, "器械点のy座標");
			msg += koushiFlg == 0 ? chk(edtAtoX, "後視点のx座標") + chk(edtAtoY, "後視点のy座標") : chk(edtAtoX, "後視方向角");
		} else {
			msg += chk(edtAX, "基準点Aのx座標") + chk(edtAY, "基準点Aのy座標") + chk(edtBX, "既知点Bのx座標") + chk(edtBY, "既知点Bのy座標")
					+ chk(edtKyoriA, "距離A") + chk(edtKyoriB, "距離B") + chk(edtKansokuKyoukaku, "観測夾角");
		}
		// Mode 0 takes BM height, staff reading, angle, distance and 視準高; other modes read the
		// target's X, Y and Z from the same three fields.
		if (gProgramMode == 0) {
			msg += chk(edtBmH, "BM高さ") + chk(edtKeisokuH, "計測読み高さ") + chk(edtMaeKyoukaku, "前視夾角") + chk(edtMaeKyori, "前視距離")
					+ chk(edtSijunH, "視準高");
		} else {
			msg += chk(edtMaeKyoukaku, "前視座標(X)") + chk(edtMaeKyori, "前視座標(Y)") + chk(edtSijunH, "地盤高(Z)");
		}
		if (cbOffset.isChecked()) {
			msg += chk(etOffsetWidth, "オフセット幅") + chk(etOffsetHeight, "オフセット高");
		}
		if (kukanIdx < 0) {
			msg += "区間がありません。路線計算をしてください\n";
		}
		if (!msg.equals("")) {
			showError(msg);
			return;
		}

		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			double houkou;
			txtMsgKouhou = "";
			if (kouhouFlg == 0) {
				kikaiX = val(edtKikaiX);
				kikaiY = val(edtKikaiY);
				// houkou is in degrees, as the Math.toRadians call below expects. It is either the
				// bearing from the station to the backsight point or the typed bearing passed
				// through cm.henkaku.
				houkou = koushiFlg == 0 ? Common.houkou(kikaiX, kikaiY, val(edtAtoX), val(edtAtoY)) : cm.henkaku(val(edtAtoX), 0, "");
			} else {
				// 後方交会法：基準点A・既知点Bと距離・観測夾角から器械点Cを求め、Aを後視点とする（OudanActivity と同じ計算）
				BigDecimal bA_x = new BigDecimal(edtAX.getText().toString().trim());
				BigDecimal bA_y = new BigDecimal(edtAY.getText().toString().trim());
				BigDecimal bB_x = new BigDecimal(edtBX.getText().toString().trim());
				BigDecimal bB_y = new BigDecimal(edtBY.getText().toString().trim());
				BigDecimal kyoriA = new BigDecimal(edtKyoriA.getText().toString().trim());
				BigDecimal kyoriB = new BigDecimal(edtKyoriB.getText().toString().trim());
				BigDecimal b_kansokukyoukaku = Common.fncDegreeStrToNum(edtKansokuKyoukaku.getText().toString().trim());
				// The two AB lengths, one from the measured distances and angle and one from the
				// coordinates, are compared; their absolute difference is the error reported in
				// txtMsgKouhou.
				BigDecimal b_kichiAB = Common.fncCalcHenABByCos(kyoriA, kyoriB, b_kansokukyoukaku);
				BigDecimal keisan_kichiAB = Common.fncCalcHenABByPoint(bA_x, bA_y, bB_x, bB_y);
				BigDecimal kichiAB_sa = keisan_kichiAB.subtract(b_kichiAB).abs();
				BigDecimal bmae_houkou = Common.fncCalcVector(bB_x, bB_y, bA_x, bA_y);
				BigDecimal bkansokuDistanceA = Common.fncCalc3HenToRadianByCos(b_kichiAB, kyoriB, kyoriA);
				// The angle from the three sides is added to bmae_houkou when the observed angle
				// exceeds 180 and subtracted otherwise; Math.cos and Math.sin take the result
				// directly, so it is in radians.
				BigDecimal mae_houkou2 = b_kansokukyoukaku.compareTo(BigDecimal.valueOf(180)) > 0
						? bmae_houkou.add(bkansokuDistanceA) : bmae_houkou.subtract(bkansokuDistanceA);
				// Station C lies kyoriB from B along that direction, with X taking the cosine and
				// Y the sine; A then serves as the backsight.
				kikaiX = bB_x.doubleValue() + kyoriB.doubleValue() * Math.cos(mae_houkou2.doubleValue());
				kikaiY = bB_y.doubleValue() + kyoriB.doubleValue() * Math.sin(mae_houkou2.doubleValue());
				houkou = Common.houkou(kikaiX, kikaiY, bA_x.doubleValue(), bA_y.doubleValue());
				// Resection summary placed at the top of the result dialog; it stays empty in the
				// station/backsight method.
				txtMsgKouhou = "実測から求めた辺AB : " + DF.format(b_kichiAB) + "\n"
						+ "座標から求めた辺AB : " + DF.format(keisan_kichiAB) + "\n"
						+ "誤差 : " + DF.format(kichiAB_sa) + "\n"
						+ "精度：1 / " + Common.fncCalcPrecision(keisan_kichiAB, kichiAB_sa) + "\n"
						+ "器械点C : X=" + DF.format(kikaiX) + ", Y=" + DF.format(kikaiY) + "\n"
						+ "----------------------------------\n";
			}

			// 求点の座標と地盤高
			if (gProgramMode == 0) {
				// Adds the foresight angle to the backsight bearing and wraps it into the 0 to 360
				// range: 300 + 90 gives 30, while 100 + 90 gives -170 and then 190.
				double radian = houkou + cm.henkaku(val(edtMaeKyoukaku), 0, "") - 360;
				if (radian < 0) {
					radian = radian + 360;
				}
				maeX = kikaiX + val(edtMaeKyori) * Math.cos(Math.toRadians(radian));
				maeY = kikaiY + val(edtMaeKyori) * Math.sin(Math.toRadians(radian));
				// Ground height from the level readings: 10.000 - 1.500 + 0.200 gives 8.700.
				GH = val(edtBmH) - val(edtKeisokuH) + val(edtSijunH);
			} else {
				maeX = val(edtMaeKyoukaku);
				maeY = val(edtMaeKyori);
				GH = val(edtSijunH);
			}

			// 区間の中心線への垂線の足
			Hashtable<String, Double> suisen = cm.get_suisen_zahyou(this, g_id, kukanIds.get(kukanIdx), kukanIds.get(kukanIdx + 1), maeX, maeY);
			if (suisen.isEmpty()) {
				showError("求点から区間の中心線に垂線が下りません。区間を確認してください");
				return;
			}
			// st_kyu_kyori is the distance along the section from its start, so a start at 240.0
			// plus 5.5 gives chainage 245.5.
			tuikaKyori = kukanKyori.get(kukanIdx) + suisen.get("st_kyu_kyori");
			// An RL of 0 means left; any other value is treated as right.
			RL = suisen.get("RL") == 0 ? "左" : "右";
			jissaiHaba = suisen.get("kyu_center_kyori");

			// 計画幅・計画路肩高、求点位置の計画高（横断勾配）
			db.DBOpen();
			// Plan widths and shoulder heights per side and the centre height at this chainage,
			// plus the cross slope per side in percent.
			Hashtable<String, Double> habaTaka = cm.fncCalcHeight(db, g_id, tuikaKyori);
			Hashtable<String, Double> oudan = cm.get_keikaku_H_oudan(db.GetDataBase(), g_id, tuikaKyori);
			keikakuHaba = habaTaka.get(RL.equals("左") ? "left_haba" : "right_haba");
			keikakuTakasa = habaTaka.get(RL.equals("左") ? "left_H" : "right_H");
			// Centre height plus width times slope / 100: 10.000 + 3.5 × -2 / 100 gives 9.930.
			double keikakuHOudan = habaTaka.get("center_H") + jissaiHaba * oudan.get(RL.equals("左") ? "LEFT" : "RIGHT") / 100;

			// 測点名：追加距離245.5、間隔20なら No.12+5.5
			BigDecimal b_sine = new BigDecimal(tuikaKyori / kankaku);
			// If kankaku is 0 the division gives Infinity or NaN, which new BigDecimal rejects
			// with NumberFormatException, ending in the error dialog. The remainder is rounded to
			// three places to decide whether a + part is shown, then printed with one decimal.
			BigDecimal b_post = new BigDecimal(tuikaKyori % kankaku);
			sokuten = cm.get_rosen_kanmuri(db.GetDataBase(), g_id) + b_sine.setScale(0, RoundingMode.FLOOR)
					+ (b_post.setScale(3, RoundingMode.HALF_UP).doubleValue() == 0 ? ""
							: "+" + String.format("%.1f", b_post.setScale(3, RoundingMode.HALF_UP)));

			setKeisanKekkaDialog(keikakuHOudan);
		} catch (Exception e) {
			// Any failure is logged and shown, including a parse error or a missing hashtable key
			// unboxed from null.
			clsLog.write(clsLog.ERROR, "HabaGyakuActivity", "keisan:" + e.getMessage());
			showError("計算できませんでした\n\n" + e.toString());
		} finally {
			db.DBclose();
		}
	}

	/**
	 * Widths and heights are shown and saved to three places with HALF_UP, whatever the site
	 * rounding; BigDecimal.valueOf keeps the decimal text, so 1.2345 becomes 1.235.
	 */
	private static String r3(double d) {
		return BigDecimal.valueOf(d).setScale(3, RoundingMode.HALF_UP).toString();
	}

	// 差の案内：幅は 実際幅-(計画幅+オフセット幅) が負なら外側へ、高さは 実測高-(計画路肩高+オフセット高) が負なら上へ
	private static String annai(double difHA, double difTA) {
		// A width difference of -0.12 reads 外側へ 0.120m; a difference of exactly zero counts as
		// inward and downward.
		return "幅員:" + (difHA < 0 ? "外側へ " : "内側へ ") + r3(Math.abs(difHA)) + "m"
				+ "\n高さ:" + (difTA < 0 ? "上へ " : "下へ ") + r3(Math.abs(difTA)) + "m";
	}

	/**
	 * Offsets count only while the checkbox is ticked; otherwise both are 0.0 in the guidance, the
	 * chohari differences and the saved row.
	 */
	private double offset(EditText et) {
		return cbOffset.isChecked() ? val(et) : 0.0;
	}

	private void setKeisanKekkaDialog(double keikakuHOudan) {
		// Items ④, ⑥ and ⑧ are measured minus planned without offsets; the offsets enter only the
		// guidance at the end.
		String msg = txtMsgKouhou
				+ "測　点:" + sokuten + "\n追加距離:" + DF.format(tuikaKyori)
				+ "\n求点座標:X=" + DF.format(maeX) + " , Y=" + DF.format(maeY)
				+ "\n左　右:" + RL + "\n①センターまでの計測幅:" + r3(jissaiHaba) + "\n②実測高:" + r3(GH)
				+ "\n③計画高:" + r3(keikakuHOudan) + "\n④高　差:" + r3(GH - keikakuHOudan)
				+ "\n⑤計画幅員:" + r3(keikakuHaba) + "\n⑥幅の差:" + r3(jissaiHaba - keikakuHaba)
				+ "\n⑦計画路肩高:" + r3(keikakuTakasa) + "\n⑧高　差:" + r3(GH - keikakuTakasa)
				+ "\n----------------------------------\n"
				+ annai(jissaiHaba - (keikakuHaba + offset(etOffsetWidth)), GH - (keikakuTakasa + offset(etOffsetHeight)));

		new AlertDialog.Builder(this).setTitle("計算結果").setMessage(msg)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hozon();
					}
				}).setNeutralButton("丁張", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 丁張計算結果の画面で保存するときに幅逆・結果も書き込めるよう、保存内容を渡す
						Bundle b = new Bundle();
						b.putString("programingMode", String.valueOf(gProgramMode));
						b.putDouble("mae_x", maeX);
						b.putDouble("mae_y", maeY);
						b.putDouble("jissai_haba", jissaiHaba);
						b.putDouble("keikaku_haba", keikakuHaba);
						b.putDouble("GH", GH);
						b.putDouble("keikakuH", keikakuTakasa);
						b.putInt("sort1", sort1());
						b.putInt("sort2", sort2());
						b.putDouble("tuikaKyori", tuikaKyori);
						b.putString("RL", RL);
						b.putString("pointName", sokuten);
						// keys pairs index by index with habagyakuValues, so both must keep the
						// same 18-entry order.
						String[] v = habagyakuValues();
						String[] keys = { "kikaiX", "kikaiY", "koushiX", "koushiY", "kijunAX", "kijunAY", "kichiBX", "kichiBY",
								"kijunAKyori", "kichiBKyori", "kyoukaku", "bm", "keisokuYomi", "kukanStartId", "kukanEndId",
								"kyutenKyoukaku", "kyutenKyori", "kyutenSijundaka" };
						for (int i = 0; i < keys.length; i++) {
							b.putString(keys[i], v[i]);
						}
						// The ids are -1 because nothing is saved yet; the differences are rounded
						// by r3 and parsed back, so the result screen shows the same three-place
						// values as this dialog.
						showSelectChohariType(HabaGyakuActivity.this, g_id, -1, -1, sokuten, RL,
								Double.valueOf(r3(GH - (keikakuTakasa + offset(etOffsetHeight)))),
								Double.valueOf(r3(jissaiHaba - (keikakuHaba + offset(etOffsetWidth)))),
								tuikaKyori, keikakuTakasa, DF, b, kankaku);
					}
				}).setNegativeButton("戻る", null).create().show();
	}

	/**
	 * Whole stations in the chainage: 245.5 / 20 floors to 12.
	 */
	private int sort1() {
		return (int) Math.floor(tuikaKyori / kankaku);
	}

	/**
	 * Remainder in thousandths: (245.5 - 12 × 20) × 1000 rounds to 5500.
	 */
	private int sort2() {
		return (int) Math.round((tuikaKyori - sort1() * kankaku) * 1000);
	}

	// writeHabagyaku に渡す入力値（器械点、後視点、基準点A、既知点B、距離A、距離B、夾角、BM、計測読み、区間、求点観測値）
	private String[] habagyakuValues() {
		// In resection mode the station comes from the computed kikaiX and kikaiY formatted with
		// DF, and the backsight entries stay empty; koushiY is also empty when ato_x held a
		// bearing. The order matches writeHabagyaku's parameters.
		boolean nin = kouhouFlg == 0;
		boolean genba = gProgramMode == 0;
		return new String[] {
				nin ? edtKikaiX.getText().toString() : DF.format(kikaiX), nin ? edtKikaiY.getText().toString() : DF.format(kikaiY),
				nin ? edtAtoX.getText().toString() : "", nin && koushiFlg == 0 ? edtAtoY.getText().toString() : "",
				nin ? "" : edtAX.getText().toString(), nin ? "" : edtAY.getText().toString(),
				nin ? "" : edtBX.getText().toString(), nin ? "" : edtBY.getText().toString(),
				nin ? "" : edtKyoriA.getText().toString(), nin ? "" : edtKyoriB.getText().toString(),
				nin ? "" : edtKansokuKyoukaku.getText().toString(),
				genba ? edtBmH.getText().toString() : "", genba ? edtKeisokuH.getText().toString() : "",
				String.valueOf(kukanIds.get(kukanIdx)), String.valueOf(kukanIds.get(kukanIdx + 1)),
				edtMaeKyoukaku.getText().toString(), edtMaeKyori.getText().toString(), edtSijunH.getText().toString() };
	}

	//============================================
	//	保存：d_habagyaku と d_habagyaku_result
	//============================================
	private void hozon() {
		// The inner catch rolls back and rethrows, so a failure in either write leaves neither
		// row; the outer catch reports it and returns before the target fields are cleared.
		clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);
		try {
			db.DBOpen();
			db.beginTransaction();
			try {
				String[] v = habagyakuValues();
				// The new habagyaku_id links the result row to this input row.
				int habagyakuId = writeHabagyaku(this, db, g_id, gProgramMode, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
						v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17]);
				writeHabagyakuResult(db, g_id, habagyakuId, DF.format(maeX), DF.format(maeY), sokuten, DF.format(tuikaKyori), RL,
						r3(jissaiHaba), r3(keikakuHaba), r3(GH), r3(keikakuTakasa), sort1(), sort2(),
						cbOffset.isChecked() ? 1 : 0, offset(etOffsetWidth), offset(etOffsetHeight));
				db.Commit();
			} catch (Exception e) {
				db.Rollback();
				throw e;
			}
		} catch (Exception e) {
			clsLog.write(clsLog.ERROR, "HabaGyakuActivity", "hozon:" + e.getMessage());
			showError("登録に失敗しました。\n\n" + e.toString());
			return;
		} finally {
			db.DBclose();
		}
		// Runs only after a successful commit, keeping the station and section for the next point.
		clearKyuten();
		new AlertDialog.Builder(this).setTitle("確認").setMessage("登録しました。").setPositiveButton("OK", null).create().show();
	}

	// 次の求点のため、求点の観測値だけを消す
	private void clearKyuten() {
		edtMaeKyoukaku.setText("");
		edtMaeKyori.setText("");
		edtSijunH.setText("");
		edtMaeKyoukaku.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 丁張計算結果の画面で保存された（11）
		if (requestCode == REQUEST_CHOHARI) {
			// Other result codes from the chohari screen are ignored; all other request codes go
			// to the superclass.
			if (resultCode == 11) clearKyuten();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * d_habagyaku に1件書き込み、新しい habagyaku_id を返す。呼び出し側のトランザクション内で実行する。
	 * programingMode が0（現場）なら kyuten_* は前視夾角・前視距離・視準高、それ以外は求点のX・Y・Z。
	 */
	public static int writeHabagyaku(Activity activity, clsSQLite db, Integer genbaId, int programingMode,
			String kikaiX, String kikaiY, String koushiX, String koushiY, String kijunAX, String kijunAY,
			String kichiBX, String kichiBY, String kijunAKyori, String kichiBKyori, String kyoukaku,
			String bm, String keisokuYomi, String kukanStartId, String kukanEndId,
			String kyutenKyoukaku, String kyutenKyori, String kyutenSijundaka) throws Exception {
		// The next id is the site's current maximum plus one, so 4 becomes 5.
		int habagyakuId = HabagyakuDao.getMaxHabagyakuId(db, genbaId) + 1;
		boolean genba = programingMode == 0;
		// A non-empty kijunAX marks resection; habagyakuValues sends "" there for the station
		// method, giving 0.
		int zahyouFlg = (kijunAX != null && !kijunAX.equals("")) ? 1 : 0;	// 1:後方交会法
		// The three target values fill the first group of columns in mode 0 and the second group
		// otherwise; the other group gets empty strings.
		HabagyakuDao.write(db, genbaId, new HabagyakuData(habagyakuId, "", zahyouFlg, kikaiX, kikaiY, koushiX, koushiY,
				kijunAX, kijunAY, kichiBX, kichiBY, kijunAKyori, kichiBKyori, kyoukaku, bm, keisokuYomi,
				kukanStartId, kukanEndId, programingMode,
				genba ? kyutenKyoukaku : "", genba ? kyutenKyori : "", genba ? kyutenSijundaka : "",
				genba ? "" : kyutenKyoukaku, genba ? "" : kyutenKyori, genba ? "" : kyutenSijundaka));
		return habagyakuId;
	}

	/**
	 * d_habagyaku_result に1件書き込む。result_id は同じ幅逆の最大値+1。
	 */
	public static void writeHabagyakuResult(clsSQLite db, Integer genbaId, Integer habagyakuId, String x, String y,
			String sokuten, String tuikaKyori, String lr, String jissaiHaba, String keikakuHaba,
			String jissaiTakasa, String keikakuTakasa, int sort1, int sort2, int offsetFlg,
			double offsetWidth, double offsetHeight) throws Exception {
		// result_id counts per habagyaku_id, so each saved input row has its own sequence of
		// results.
		int resultId = HabagyakuResultDao.getMaxResultId(db, genbaId, habagyakuId) + 1;
		String sql = "INSERT INTO d_habagyaku_result (genba_id, habagyaku_id, result_id, x_zahyou, y_zahyou, sokuten, tuika_kyori, lr,"
				+ " jissai_haba, keikaku_haba, jissai_takasa, keikaku_takasa, sort1, sort2, offset_flg, offset_width, offset_height,"
				+ " create_datetime, update_datetime)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, datetime('now', 'localtime'), datetime('now', 'localtime'))";
		// types and values are parallel lists built from params, each value passed through
		// String.valueOf, so offsets are stored as text such as 0.0.
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		// Seventeen entries in the order of the seventeen placeholders; the two timestamps come
		// from SQLite's local time.
		Object[][] params = { { "INT", genbaId }, { "INT", habagyakuId }, { "INT", resultId }, { "STRING", x }, { "STRING", y },
				{ "STRING", sokuten }, { "STRING", tuikaKyori }, { "STRING", lr }, { "STRING", jissaiHaba },
				{ "STRING", keikakuHaba }, { "STRING", jissaiTakasa }, { "STRING", keikakuTakasa }, { "INT", sort1 },
				{ "INT", sort2 }, { "INT", offsetFlg }, { "STRING", String.valueOf(offsetWidth) },
				{ "STRING", String.valueOf(offsetHeight) } };
		for (Object[] p : params) {
			types.add((String) p[0]);
			values.add(String.valueOf(p[1]));
		}
		db.execute(sql, types, values);
	}

	/**
	 * 丁張のタイプ（切土・盛土・ブロック・擁壁）を選ばせ、追加距離と左右に当たる断面を探して
	 * HabaGyakuChohariKekkaActivity に案内を表示する。saveData があれば（未保存の計算結果）その画面で保存できる。
	 */
	public static void showSelectChohariType(final Activity activity, final int genbaId, final int habagyakuId, final int resultId,
			final String sokuten, final String lr, final Double difTA, final Double difHA, final Double tuikaKyori, final Double keikakuTA,
			final DecimalFormat df, final Bundle saveData, final double kankaku) {
		// The chosen item's index is passed on as type and picks the DAO branch below.
		final String[] items = { "切土", "盛土", "ブロック", "擁壁" };
		new AlertDialog.Builder(activity).setTitle("丁張のタイプ選択").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Stays -1 when no matching section exists or a lookup fails, which leads to the
				// error dialog.
				int id = -1;
				String danmenName = "";
				clsSQLite db = new clsSQLite(activity, "SOKURYOU.db", 1);
				try {
					db.DBOpen();
					if (which == 0) {
						// Each branch finds the id by side, chainage and interval, then reads that
						// record only for its section name; an empty read leaves the name blank.
						id = ChohariKiridoDao.getKiridoId(db, genbaId, lr, tuikaKyori, kankaku);
						ArrayList<ChohariKiridoData> list = new ArrayList<ChohariKiridoData>();
						if (id >= 0) ChohariKiridoDao.read(db, list, genbaId, id);
						if (!list.isEmpty()) danmenName = list.get(0).getDanmen_name();
					} else if (which == 1) {
						id = ChohariMoridoDao.getMoridoId(db, genbaId, lr, tuikaKyori, kankaku);
						ArrayList<ChohariMoridoData> list = new ArrayList<ChohariMoridoData>();
						if (id >= 0) ChohariMoridoDao.read(db, list, genbaId, id);
						if (!list.isEmpty()) danmenName = list.get(0).getDanmen_name();
					} else if (which == 2) {
						id = ChohariBlockDao.getBlockId(db, genbaId, lr, tuikaKyori, kankaku);
						ArrayList<ChohariBlockData> list = new ArrayList<ChohariBlockData>();
						if (id >= 0) ChohariBlockDao.read(db, list, genbaId, id);
						if (!list.isEmpty()) danmenName = list.get(0).getDanmen_name();
					} else {
						id = HouhariYouhekiDao.getYouhekiId(db, genbaId, lr, tuikaKyori, kankaku);
						ArrayList<HouhariYouhekiData> list = new ArrayList<HouhariYouhekiData>();
						if (id >= 0) HouhariYouhekiDao.read(db, list, genbaId, id);
						if (!list.isEmpty()) danmenName = list.get(0).getDanmen_name();
					}
				} catch (Exception e) {
					clsLog.write(clsLog.ERROR, "HabaGyakuActivity", "showSelectChohariType:" + e.getMessage());
					id = -1;
				} finally {
					db.DBclose();
				}
				if (id < 0) {
					new AlertDialog.Builder(activity).setTitle("エラー").setMessage(sokuten + "（" + lr + "）に当たる" + items[which] + "の断面が登録されていません")
							.setPositiveButton("OK", null).create().show();
					return;
				}
				String result = "測　点:" + sokuten + "\n追加距離:" + df.format(tuikaKyori) + "\n左　右:" + lr
						+ "\n丁張:" + items[which] + "（" + danmenName + "）"
						+ "\n計画路肩高:" + df.format(keikakuTA) + "\n" + annai(difHA, difTA);
				Intent intent = new Intent(activity, HabaGyakuChohariKekkaActivity.class);
				// Unsaved results pass their bundle; it is copied first, so the four extras set
				// after it always win.
				if (saveData != null) {
					intent.putExtras(saveData);
				}
				intent.putExtra("result", result);
				intent.putExtra("type", which);
				intent.putExtra("id", id);
				intent.putExtra("habagyaku_id", habagyakuId);
				// Started for a result so that HabaGyakuActivity's onActivityResult can clear the
				// target fields when the result screen returns code 11.
				activity.startActivityForResult(intent, REQUEST_CHOHARI);
			}
		}).create().show();
	}
}
