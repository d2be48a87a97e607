/*
 * Takes an instrument point, a reference (either a back-sight point or a direction angle) and a
 * target point from the launching intent. It computes the bearing and distance from the instrument
 * to the target and the turning angle from the reference, and shows them with the site's rounding.
 * A typed measured distance is compared with the computed one to show how far to move forward or
 * back. Hidden fields keep the coordinates so the plot screen can read them by view ID. When the
 * plot screen reports completion, the activity relaunches itself with those coordinates and
 * closes, so every value is recalculated in onCreate.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Common;
import common.Kekka;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layout container, inflater, the DF formatter, get_pref and the textView_* row helpers are
 * used here without being declared in this class, so they come from Kekka.
 */
public class GyakuTraKekkaActivity extends Kekka {
	protected static final int REQUEST_SELECT_KIKAITENIDOU = 6;

	//クリア
	Button btnClear;

	//テキスト 設置 用
	TextView txtViewKeisoku2;

	//テキスト 差↓
	TextView txtViewKeisoku;

	AlertDialog.Builder ad;

	// エディットテキスト
	EditText editText;


	//器械点
	EditText tmp_kikai_x;
	EditText tmp_kikai_y;

	/**
	 * Instrument point coordinates parsed from the intent; text that check_double rejects becomes
	 * 0.
	 */
	Double kikai_x;
	Double kikai_y;

	/**
	 * Back-sight point; in direction-angle mode ato_x carries the direction-angle input and ato_y
	 * stays 0.
	 */
	Double ato_x;
	Double ato_y;

	/**
	 * Target point coordinates, parsed the same way as the instrument point.
	 */
	Double kyu_x = 0d;
	Double kyu_y = 0d;

	Common cm = new Common();

	//求点 エディットテキスト
	EditText editText2;
	EditText editText3;

	//器械点移動用 エディットテキスト
	EditText editText4;
	EditText editText5;
	EditText editText6;
	EditText editText7;
	EditText editText8;
	EditText editText9;

	/**
	 * 0 selects back-sight mode and any other value selects direction-angle mode; it is also sent
	 * back out as FLG when the screen relaunches.
	 */
	Integer KoushiFlg;
	AlertDialog.Builder ad2;

	/**
	 * Computed instrument-to-target distance, already rounded, from which the measured-distance
	 * watcher subtracts the typed value.
	 */
	double Dspkyori = 0d ;
	int g_id;
	Integer KichitenID;
	Integer Form_FLG = 0; //画面遷移制御用：0-通常表示　1-表示のみ
	/**
	 * 1 when the plot screen was opened for moving the instrument point, 0 otherwise;
	 * onActivityResult reads it to decide where the relaunch takes the instrument and back-sight
	 * values from.
	 */
	Integer plot_flg = 0;

	//方向角（計算用）
	Double dbHoukou_Kaku = 0d;

	//方向角
	Double houkou_kaku =0d;

	//器械点～後視点の距離
	Double kyori = 0d;

	/**
	 * Passed through unchanged to the relaunch intent; ato_y is only forwarded there when this is
	 * 0.
	 */
	int TraFLG = 0;
	int count = 0;

	Integer locate_flg = 0; //0-通常処理　1-器械点移動

	String marume = "";
	/**
	 * Decimal places used for rounding and display; a negative setting falls back to 3.
	 */
	int keta      = 3;
	RoundingMode marume_kata;
	String kanmuri;
	String txtname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//Trialモード処理：otamesi表示
		int TrialSitei = (Integer) get_pref("TrialFLG", 0);
		if (TrialSitei == 0) {
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // ソフトキーボード非表示

		//現場ID
		g_id = (Integer) get_pref("GenbaID", 0);

		setContentView(R.layout.kaitra_kekka);

		//画面出力部分（テキスト、テキストボックスなど）
		inLL = (LinearLayout)findViewById(R.id.kaitra_kekka_LL);
		inflater = (LayoutInflater) getApplicationContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = getIntent();

		ad = new AlertDialog.Builder(this);
		ad2 = new AlertDialog.Builder(this);
		
		//画面遷移制御の入力値を受け渡し
		Form_FLG = Integer.valueOf(intent.getIntExtra("Form_FLG", 0));
		KoushiFlg = Integer.valueOf(intent.getIntExtra("FLG", 0));
		KichitenID = Integer.valueOf(intent.getIntExtra("gyakutra_kichiten_id", 0));
		locate_flg = Integer.valueOf(intent.getIntExtra("disp_flg", 0));
		TraFLG = Integer.valueOf(intent.getIntExtra("TraFLG", 0));
		count = Integer.valueOf(intent.getIntExtra("count", 0));

		try{

			marume = (String) get_pref("GenbaMarume", "四捨五入");
			keta = (Integer) get_pref("GenbaMarumeNum", 3);

			// Only the two named settings change the mode; any other value, including the default,
			// rounds half up.
			if (marume.equals("切り上げ")) {
				marume_kata = RoundingMode.CEILING;
			}
			else if (marume.equals("切り捨て")) {
				marume_kata = RoundingMode.FLOOR;
			}
			//default 四捨五入
			else {
				marume_kata = RoundingMode.HALF_UP;
			}

			//桁数が不正な場合は3桁
			if (keta < 0) {
				keta = 3;
			}

			//器械点を取得
			kikai_x = cm.check_double(intent.getStringExtra("kikai_x").toString()) ?
				Double.valueOf(intent.getStringExtra("kikai_x").toString()) : 0d;

			kikai_y = cm.check_double(intent.getStringExtra("kikai_y").toString()) ?
				Double.valueOf(intent.getStringExtra("kikai_y").toString()) : 0d;

			//後視点を取得
			ato_x = cm.check_double(intent.getStringExtra("ato_x").toString()) ?
				Double.valueOf(intent.getStringExtra("ato_x").toString()) : 0d;

			ato_y = 0d;
			// In direction-angle mode no ato_y extra is read, so ato_y stays 0.
			if (KoushiFlg == 0) {
			ato_y = cm.check_double(intent.getStringExtra("ato_y").toString()) ?
					Double.valueOf(intent.getStringExtra("ato_y").toString()) : 0d;
			}

			//求点を取得
			kyu_x = cm.check_double(intent.getStringExtra("kyu_x").toString()) ?
					Double.valueOf(intent.getStringExtra("kyu_x").toString()) : 0d;

			kyu_y = cm.check_double(intent.getStringExtra("kyu_y").toString()) ?
					Double.valueOf(intent.getStringExtra("kyu_y").toString()) : 0d;

			tmp_kikai_x  = (EditText) findViewById(R.id.kikai_x);
			tmp_kikai_y  = (EditText) findViewById(R.id.kikai_y);

			Integer err_flg = 0;

			err_flg = cm.yukou_joujo(err_flg, kikai_x);
			err_flg = cm.yukou_joujo(err_flg, kikai_y);
			err_flg = cm.yukou_joujo(err_flg, ato_x);
			err_flg = cm.yukou_joujo(err_flg, ato_y);
			err_flg = cm.yukou_joujo(err_flg, kyu_x);
			err_flg = cm.yukou_joujo(err_flg, kyu_y);

			marume = (String) get_pref("GenbaMarume", "四捨五入");
			keta = (Integer) get_pref("GenbaMarumeNum", 3);

			if (marume.equals("切り上げ")) {
				marume_kata = RoundingMode.CEILING;
			}
			else if (marume.equals("切り捨て")) {
				marume_kata = RoundingMode.FLOOR;
			}
			//default 四捨五入
			else {
				marume_kata = RoundingMode.HALF_UP;
			}

			//桁数が不正な場合は3桁
			if (keta < 0) {
				keta = 3;
			}

			// Builds the DecimalFormat pattern. For example, keta 3 gives 0.000, so 5 prints as
			// 5.000, while keta 0 gives 0.#, so 5 prints as 5.
			String shitei_deci = "0.";
			for(int i = 0;i < keta;i++)
			{
				shitei_deci = shitei_deci + "0";
			}

			if (keta == 0) {
				shitei_deci = shitei_deci + "#";
			}

			DF = new DecimalFormat(shitei_deci);

			// A nonzero value shows the text exactly as received; a zero, including one from
			// unparsable input, shows the formatted zero such as 0.000.
			String k_x =  kikai_x != 0d ? intent.getStringExtra("kikai_x").toString() : DF.format(kikai_x);
			String k_y =  kikai_y != 0d ? intent.getStringExtra("kikai_y").toString() : DF.format(kikai_y);

			String a_x =  ato_x != 0d ? intent.getStringExtra("ato_x").toString() : DF.format(ato_x);
			String a_y =  ato_y != 0d ? intent.getStringExtra("ato_y").toString() : DF.format(ato_y);

			String p_x =  kyu_x != 0d ? intent.getStringExtra("kyu_x").toString() : DF.format(kyu_x);
			String p_y =  kyu_y != 0d ? intent.getStringExtra("kyu_y").toString() : DF.format(kyu_y);

			// テキストボックスを追加
			this.textView_inp("器械点", k_x, k_y); //器械点の線上

			houkou_kaku=0d;
			kyori=0d;
			if (KoushiFlg == 0)  //後視ﾓｰﾄﾞ
			{
				this.textView_inp("後視点", a_x, a_y); //一つ目の線上

			// In back-sight mode the reference direction is the bearing from the instrument to the
			// back-sight, and the shown distance is rounded with keta and marume_kata.
			houkou_kaku=cm.houkou(kikai_x, kikai_y, ato_x, ato_y);

			// 距離
			kyori=cm.kyori(kikai_x, kikai_y, ato_x, ato_y, keta, marume_kata);

			// テキストボックスを追加
			this.textView_inp2("距離:", DF.format(kyori).toString(), " 方向角:", cm._henkaku(houkou_kaku));
			dbHoukou_Kaku = houkou_kaku;
			}
			else   //方向角ﾓｰﾄﾞ
			{
			// In direction-angle mode the ato_x value is passed through cm.henkaku to become the
			// reference direction.
			houkou_kaku=cm.henkaku(ato_x, 0, "");

			// テキストボックスを追加
			this.textView_inp2("方向角:", cm._henkaku(houkou_kaku));
			dbHoukou_Kaku = houkou_kaku;
			}

			this.textView_line(); //描画線上

			// テキストボックスを追加
			this.textView_inp("求点", p_x, p_y, 20); //求点の線上

			//器械点から求点への方向角
			Double kyu_houkou = cm.houkou(kikai_x, kikai_y, kyu_x, kyu_y);

			// 距離（2点間）
			Double kyu_kyori = cm.kyori(kikai_x, kikai_y, kyu_x, kyu_y, keta, marume_kata);

			Dspkyori = kyu_kyori;

			//求点の方向角から後視方向角を引く
			Double kyu_kaku = kyu_houkou - houkou_kaku;

			if (kyu_kaku < 0)
			{
				kyu_kaku = kyu_kaku + 360d;
			}
			else if (kyu_kaku > 360d)
			{
				kyu_kaku = kyu_kaku - 360d;
			}

			// テキストボックスを追加
			this.textView_inp2("方向角:", cm._henkaku(kyu_houkou), 20); //方向角の線上
			this.textView_inp2("","");
			this.textView_inp2("求点夾角:", cm._henkaku(kyu_kaku), "距離:", DF.format(kyu_kyori).toString(), 20);

			//メッセージ表示用テキストエリア（コンポーネント生成後に表示）
			txtViewKeisoku2 = new TextView(this);
			txtViewKeisoku2.setGravity(Gravity.CENTER);
			txtViewKeisoku2.setTextSize(20f);
			txtViewKeisoku2.setText("実測値を入力して下さい。");

			//誤差表示用テキストエリア
			txtViewKeisoku = new TextView(this);
			txtViewKeisoku.setGravity(Gravity.CENTER);
			txtViewKeisoku.setTextSize(20f);

			//入力・クリア用コンポーネント
			LinearLayout li = new LinearLayout(this);
			LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
			li.setLayoutParams(rp);

			// エディットテキストの追加
			editText = new EditText(this);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setGravity(Gravity.RIGHT);
			editText.setSingleLine();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			);
			editText.setLayoutParams(lp);

			//クリアボタンの追加
			btnClear = new Button(this);
			btnClear.setText("クリア");
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
			btnClear.setLayoutParams(lp2);

			//クリアボタン押下時の動作
			btnClear.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					//テキストエリア消去
					editText.setText("");
				}
			});

			//コンポーネント設置
			li.addView(editText);
			li.addView(btnClear);

			// テキストボックスを追加
			this.textView_inp2("",""); //ラベルの線上

			//差の計算
			editText.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {}

				@Override
				public void beforeTextChanged(CharSequence s,int start,int count,int after){}

				@Override
				public void onTextChanged(CharSequence s,int start,int before,int count){
					
					String str = "";

					if(!isNullOrZeroLength(s.toString()))
					{
						BigDecimal bd;
						try {
							// The difference is taken in decimal from the typed text, so setScale
							// rounds it using the configured mode and digit count.
							bd = BigDecimal.valueOf(Dspkyori).subtract(new BigDecimal(s.toString()));
						} catch (NumberFormatException e) {
							// Partial input such as a lone "." or "-" fails to parse and also
							// leaves only the caption.
							txtViewKeisoku.setText("計測距離差＝ ");
							return;
						}
						// Applies the site's digit count and rounding mode to the difference.
						BigDecimal db = bd.setScale(keta, marume_kata);

						double da = db.doubleValue();

						// Example: computed 12.345 and typed 12.3 give 0.045, shown as move back
						// 0.045 m. Typed 12.4 gives -0.055, shown through abs as move forward
						// 0.055 m. Equal values fall into the forward branch and show 0.0.
						if (Double.parseDouble(s.toString()) < Dspkyori) {
							str = "計測距離差＝ 後ろへ " + Double.toString(da) + " m";
						}
						else {
							str = "計測距離差＝ 前へ " + Double.toString(Math.abs(da)) + " m";
						}
						txtViewKeisoku.setText(str);
					}else
					{
						txtViewKeisoku.setText("計測距離差＝ ");
					}
				}});

			inLL.addView(txtViewKeisoku2);
			inLL.addView(txtViewKeisoku);
			inLL.addView(li);

			//ﾌﾟﾛｯﾄ画面受け渡し用
			//求点　X座標用　エディットテキスト　ID:1000
			editText2 = new EditText(this);
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText2.setGravity(Gravity.RIGHT);
			editText2.setSingleLine();
			editText2.setId(1000);
			editText2.setVisibility(View.GONE);
			inLL.addView(editText2);

			//求点　Y座標用　エディットテキスト ID:2000
			editText3 = new EditText(this);
			editText3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText3.setGravity(Gravity.RIGHT);
			editText3.setSingleLine();
			editText3.setId(2000);
			editText3.setVisibility(View.GONE);
			inLL.addView(editText3);

			// --------------------------------------------------------------------
			//器械点移動用
			// --------------------------------------------------------------------
			//器械点　X座標用　エディットテキスト ID:3000
			editText4 = new EditText(this);
			editText4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText4.setGravity(Gravity.RIGHT);
			editText4.setSingleLine();
			editText4.setId(3000);
			editText4.setVisibility(View.GONE);
			inLL.addView(editText4);

			//器械点　Y座標用　エディットテキスト ID:4000
			editText5 = new EditText(this);
			editText5.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText5.setGravity(Gravity.RIGHT);
			editText5.setSingleLine();
			editText5.setId(4000);
			editText5.setVisibility(View.GONE);
			inLL.addView(editText5);

			// 後視点用X エディットテキスト ID:5000
			editText6 = new EditText(this);
			editText6.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText6.setGravity(Gravity.RIGHT);
			editText6.setSingleLine();
			editText6.setId(5000);
			editText6.setVisibility(View.GONE);
			inLL.addView(editText6);

			// 後視点用Y エディットテキスト ID:6000
			editText7 = new EditText(this);
			editText7.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText7.setGravity(Gravity.RIGHT);
			editText7.setSingleLine();
			editText7.setId(6000);
			editText7.setVisibility(View.GONE);
			inLL.addView(editText7);

			// All six hold the display strings built above, so the plot screen sees the same text
			// the rows show.
			editText2.setText(p_x);
			editText3.setText(p_y);
			editText4.setText(k_x);
			editText5.setText(k_y);
			editText6.setText(a_x);
			editText7.setText(a_y);

			// 保存ボタンの表示時のボタンクリックイベント
			final Button btn1 = (Button) findViewById(R.id.hozon_btn);

			// Display-only mode hides the instrument-move button.
			if(Form_FLG == 1)
			{
				btn1.setVisibility(View.INVISIBLE);
			}

			btn1.setText("器械点移動");
			// With locate_flg 1 the plot screen opens with all three points; otherwise the result
			// goes back to the caller.
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					//器械点移動の場合
					if (locate_flg == 1) {
						fncplot(1); //ﾌﾟﾛｯﾄ画面へ遷移
					}else
					{
						// 呼び出し元の入力画面（REQUEST_SELECT_KIKAITENIDOU）へ戻り、器械点を入れ直す
						setResult(RESULT_OK);
						GyakuTraKekkaActivity.this.finish();
					}

				}
			});

			//戻るﾎﾞﾀﾝの表示時のボタンクリックイベント
		Button btn2 = (Button) findViewById(R.id.kirido_return);
			// Hidden for any Form_FLG other than 0.
			if(Form_FLG != 0)
			{
				btn2.setVisibility(View.INVISIBLE);
			}
			if(Form_FLG == 1)
			{
				btn2.setVisibility(View.INVISIBLE);
			}
			btn2.setText("次のポイント");
			// This listener is replaced when SetButtonReturn sets a new one on the same button at
			// the end of onCreate.
			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GyakuTraKekkaActivity.this.finish();
				}
			});



		}catch(Exception ex){

			//例外処理
			ex.printStackTrace();

			//エラーメッセージ
			ad.setCancelable(false);
			ad.setTitle("エラー");
			ad.setMessage("計算できませんでした\n\n" + ex.toString());

			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OKをクリックしたときの処理
					GyakuTraKekkaActivity.this.finish();
				}
			});

			ad.create();
			ad.show();

		}

		//Finishボタンにイベントを追加
		SetButtonReturn();
	}


	/**
	 * null or 長さゼロの文字列をチェックするメソッド
	 * @param target チェックしたい文字列
	 * @return null or 長さゼロの場合 true
	 *         その他                false
	 */
	public boolean isNullOrZeroLength(String target){
		//null の場合 true を返却
		if (target == null){
			return true;
		}
		//長さゼロの場合 true を返却
		if (target.length() == 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (!(requestCode == 1 && resultCode == RESULT_CANCELED)) return;

		Common.setResultFromButtonP(this, intent);

		if (intent == null) return;

		// The plot screen must also report COMPLETE as true; otherwise nothing changes and this
		// screen stays open.
		Boolean boolVal = intent.getBooleanExtra("COMPLETE", false);

		if(!boolVal) return;

		Intent intentOut = new Intent();

		//プロット画面からの戻りの場合
		if (plot_flg == 1) {
			String k_x = editText4.getText().toString();
			String k_y = editText5.getText().toString();
			intentOut.putExtra("kikai_x", k_x);
			intentOut.putExtra("kikai_y", k_y);
			intentOut.putExtra("ato_x", editText6.getText().toString());
			intentOut.putExtra("TraFLG", TraFLG);
			if (TraFLG == 0) {
				intentOut.putExtra("ato_y", editText7.getText().toString());
			}
		}else
		{
			//器械点を設定
			intentOut.putExtra("kikai_x", kikai_x.toString());
			intentOut.putExtra("kikai_y", kikai_y.toString());
			intentOut.putExtra("ato_x", ato_x.toString());
			intentOut.putExtra("TraFLG", TraFLG);
			if (TraFLG == 0) {
			intentOut.putExtra("ato_y", ato_y.toString());
			}
		}

		// The target always comes from the hidden fields, in either branch.
		String px = editText2.getText().toString();
		String py = editText3.getText().toString();
		intentOut.putExtra("kyu_x", px);
		intentOut.putExtra("kyu_y", py);

		//モード
		intentOut.putExtra("FLG", KoushiFlg);

		//画面遷移制御用
		intentOut.putExtra("Form_FLG", Form_FLG);

		//逆トラ器械点選択番号受け渡し用
		intentOut.putExtra("gyakutra_kichiten_id", KichitenID);
		intentOut.putExtra("count", count);

		//画面遷移制御用：器械点移動の場合
		intentOut.putExtra("disp_flg", locate_flg);

		// Relaunches this same activity with the new extras and finishes the current one, so
		// onCreate recalculates everything from scratch.
		intentOut.setClassName("activity.sokuryouV2",
								"activity.sokuryouV2.GyakuTraKekkaActivity");
		startActivity(intentOut);
		finish();

	}

	/**
	* 終了ボタン押下時のイベント
	*/
	private void SetButtonReturn()
	{
		Button btnCommand = (Button)findViewById(R.id.kirido_return);
		btnCommand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				//器械点移動の場合
				if (locate_flg == 1) {
					fncplot(0); //ﾌﾟﾛｯﾄ画面へ遷移
					}
					else
					{
						// 終了
						finish();
					}
				}

			});
	}


	/**
	* プロット画面へ遷移
	*/
	private void fncplot(Integer flg)
	{

		Intent intentP = new Intent(this, PlotActivity.class);

		//コンポーネント間でデータを共有
		ArrayList<HashMap<String, String>> aryHashMap = new ArrayList<HashMap<String, String>>();

		//ラベル定義
		String[] arrProbeLabel = {"求点"};

		int[] intProbeResourceID = { editText2.getId() };
		int[] intProbeResourceID_Y = { editText3.getId() };

		// Stored so onActivityResult knows which fields to read when the plot screen returns.
		plot_flg = flg;

		//器械点移動の場合
		if (plot_flg == 1) {

			//後視モードの場合
			if (KoushiFlg == 0) {
				//ラベル定義
				arrProbeLabel = new String[] {"器械点", "後視点", "求点"};
				//対応するコントロールのIDリスト
				intProbeResourceID = new int[] { editText4.getId(), editText6.getId(), editText2.getId()};
				intProbeResourceID_Y = new int[] { editText5.getId(), editText7.getId(), editText3.getId()};
			}else
			{
				//ラベル定義
				arrProbeLabel = new String[] {"器械点", "方向角", "求点"};
				//対応するコントロールのIDリスト
				intProbeResourceID = new int[] { editText4.getId(), editText6.getId(), editText2.getId()};
				// Direction-angle mode has no Y value for the second point, so its Y ID is 0.
				intProbeResourceID_Y = new int[] { editText5.getId(), 0, editText3.getId()};
			}

		}

		for (int probeIndex = 0, len = arrProbeLabel.length; 	probeIndex < len; probeIndex++) {


			HashMap<String, String> map = new HashMap<String, String>();
			String tmpLabel = arrProbeLabel[probeIndex];

			map.put("annotation", tmpLabel);

			//対応する座標テキストが0（値なし）の場合は入力メッセージ、それ以外は選択メッセージ
			if ((intProbeResourceID[probeIndex] != 0) && (intProbeResourceID_Y[probeIndex] != 0)) {
				map.put("message", tmpLabel + "を選択してください");
			}
			else {
				map.put("message", tmpLabel + "を入力してください");
			}

			map.put("resource_id_x",
					String.valueOf(intProbeResourceID[probeIndex]));

			map.put("resource_id_y",
					String.valueOf(intProbeResourceID_Y[probeIndex]));

			//xの値をセット
			EditText editTextX =(EditText) findViewById(intProbeResourceID[probeIndex]);

			// The x and y keys are added only when findViewById finds a view for the ID.
			if (editTextX != null) {
			map.put("x", editTextX.getText().toString());
			}

			//yの値をセット

			EditText editTextY =(EditText) findViewById(intProbeResourceID_Y[probeIndex]);
			if (editTextY != null) {
			map.put("y", editTextY.getText().toString());
			}

			aryHashMap.add(map);
		}

		//プロットデータ受け渡し
		intentP.putExtra("data", aryHashMap);

		//画面遷移制御用：画面項目グレーアウト
		if(Form_FLG == 1)
		{
			intentP.putExtra("readonly", true); //画面項目を入力不可に
		}
		else
		{
			intentP.putExtra("readonly", false); //画面項目を入力可に
		}

		startActivityForResult(intentP, 1);
	}



}
