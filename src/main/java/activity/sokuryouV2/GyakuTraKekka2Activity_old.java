/*
 * Shows the result of an instrument-position computation. onCreate reads two known points, the
 * distances and the observed included angle to them, and a target point from the launching intent,
 * computes the instrument position through Common, and lists the direction, angle and distance
 * from it to the target. A text box then reports how far a measured distance differs from that
 * computed distance. The inputs are also copied into hidden numbered EditTexts, which fncplot
 * reads by id to hand to PlotActivity. When the plot returns complete, onActivityResult rebuilds
 * the same extras from those fields and opens GyakuTraKekka2Activity.
 */
package activity.sokuryouV2;

import android.app.Activity;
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

public class GyakuTraKekka2Activity_old extends Kekka{

	/**
	 * Request code used when the instrument-move button opens GyakuTra2Activity; plot requests use
	 * 1 instead, and onActivityResult only acts on 1.
	 */
	protected static final int REQUEST_SELECT_KIKAITENIDOU = 6;
	Common cm = new Common();
	String txtname;
	/**
	 * Rounding mode chosen in onCreate from the site setting; the live distance-difference text
	 * uses it together with keta.
	 */
	RoundingMode marume_kata;
	TextView txtViewKeisoku;
	TextView txtViewKeisoku2;
	/**
	 * editText first names the visible measured-distance box, then is reassigned to the hidden A-X
	 * field, so after onCreate all nine refer to hidden carriers of the inputs.
	 */
	EditText editText,editText2,editText3,editText4,editText5,editText6,editText7,editText8,editText9;
	int TraFLG = 0;
	int Form_FLG;
	int g_id;
	Double kichiA_x,kichiA_y,kichiB_x,kichiB_y,kyu_x,kyu_y;
	Double kichiA_kyori,kichiB_kyori,kichiAB_kyoukaku;
	String kanmuri;
	int count = 0;
	int chkFLG;
	/**
	 * A value of 1 sends both buttons through fncplot to PlotActivity; any other value makes them
	 * open GyakuTra2Activity or simply finish.
	 */
	Integer locate_flg = 0;
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	String marume = "";
	/**
	 * Decimal places for display and for the distance difference; a negative setting is reset to 3
	 * in onCreate.
	 */
	int keta = 3;
	Integer plot_flg = 0;
	int KouhouID;
	/**
	 * Distance from the computed instrument point to the target, kept for the text listener, which
	 * compares each typed value against it.
	 */
	double Dspkyori = 0;

	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Trial flag 0 swaps the title before super.onCreate builds the window.
		if((Integer) get_pref("TrialFLG", 0) == 0){
			setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		g_id = (Integer) get_pref("GenbaID",0);
		setContentView(R.layout.kaitra_kekka);
		inLL = (LinearLayout)findViewById(R.id.kaitra_kekka_LL);
		// レイアウトを操作するオブジェクトの生成
		inflater = (LayoutInflater)this.getApplicationContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 逆トラからの情報受け取り
		Intent intent = getIntent();
		ad= new AlertDialog.Builder(this);
		ad2= new AlertDialog.Builder(this);

		TraFLG = intent.getIntExtra("TraFLG",0);
		// フォームフラグ
		Form_FLG = intent.getIntExtra("Form_FLG", 0);
		//採用工法
		KouhouID = intent.getIntExtra("gyakutra_kouhou_id",0);
		locate_flg = intent.getIntExtra("disp_flg",0);
		chkFLG = intent.getIntExtra("FLG", 0);
		count = intent.getIntExtra("count", 0);
		try {
			// 既知点A座標、B座標、距離、観測夾角、求点の座標
			kichiA_x = (Common.check_double(intent.getStringExtra("kichiA_x").toString())) ? Double.valueOf(intent.getStringExtra("kichiA_x").toString()) :0;
			kichiA_y = (Common.check_double(intent.getStringExtra("kichiA_y").toString())) ? Double.valueOf(intent.getStringExtra("kichiA_y").toString()) :0;
			kichiB_x = (Common.check_double(intent.getStringExtra("kichiB_x").toString())) ? Double.valueOf(intent.getStringExtra("kichiB_x").toString()) :0;
			kichiB_y = (Common.check_double(intent.getStringExtra("kichiB_y").toString())) ? Double.valueOf(intent.getStringExtra("kichiB_y").toString()) :0;
			kichiA_kyori = (Common.check_double(intent.getStringExtra("kichiA_kyori").toString())) ? Double.valueOf(intent.getStringExtra("kichiA_kyori").toString()) :0;
			kichiB_kyori = (Common.check_double(intent.getStringExtra("kichiB_kyori").toString())) ? Double.valueOf(intent.getStringExtra("kichiB_kyori").toString()) :0;
			kichiAB_kyoukaku = (Common.check_double(intent.getStringExtra("kichiAB_kyoukaku").toString())) ? Double.valueOf(intent.getStringExtra("kichiAB_kyoukaku").toString()) :0;
			kyu_x = (Common.check_double(intent.getStringExtra("kyu_x").toString())) ? Double.valueOf(intent.getStringExtra("kyu_x").toString()) : 0;
			kyu_y = (Common.check_double(intent.getStringExtra("kyu_y").toString())) ? Double.valueOf(intent.getStringExtra("kyu_y").toString()) : 0;

			// 設定値を取得する
			marume = (String) get_pref("GenbaMarume","四捨五入");
			keta = (Integer) get_pref("GenbaMarumeNum",3);

			// Any label other than round-up or round-down, including the default, falls back to
			// HALF_UP. CEILING and FLOOR act toward positive and negative infinity, so -1.234 at
			// two places becomes -1.23 and -1.24 respectively.
			if (marume.equals("切り上げ")) {
				marume_kata = RoundingMode.CEILING;
			} else if (marume.equals("切り捨て")) {
				marume_kata = RoundingMode.FLOOR;
			} else{
				marume_kata = RoundingMode.HALF_UP;
			}

			if(keta < 0){
				keta = 3;
			}

			// 丸め桁数設定
			String dketa = "0.";
			for(int i = 0;i <keta;i++){
				dketa = dketa + "0";
			}

			if(keta == 0){
				dketa = dketa + "#";
			}

			DF = new DecimalFormat(dketa);

			this.textView_inp("既知点A", DF.format(kichiA_x),
											 DF.format(kichiA_y));
			this.textView_inp("既知点B", DF.format(kichiB_x),
											 DF.format(kichiB_y));

			Double kasuriX = 0.0d;
			Double kasuriY = 0.0d;
			Double KenD = 0.0d;

			// The instrument point and its computed angle come from Common; all three calls take
			// the same seven arguments, both known points, both distances and the observed angle.
			Double kouhouX = cm.kouhou_x(
					kichiA_x, kichiA_y, kichiA_kyori,
					kichiB_x, kichiB_y, kichiB_kyori, kichiAB_kyoukaku);

			Double kouhouY = cm.kouhou_y(
					kichiA_x, kichiA_y, kichiA_kyori,
					kichiB_x, kichiB_y, kichiB_kyori, kichiAB_kyoukaku);

			Double kouhou_kyoukaku = cm.kouhou_kyoukaku(
					kichiA_x, kichiA_y, kichiA_kyori,
					kichiB_x, kichiB_y, kichiB_kyori, kichiAB_kyoukaku);

			this.textView_inp2("計算夾角:", cm._henkaku(kouhou_kyoukaku).toString());
			this.textView_inp2("観測夾角:", cm.sokukaku_henkaku(kichiAB_kyoukaku).toString());

			// The instrument coordinates are rounded to three places half-up first, then passed
			// through DF and parsed back to Double, so the display follows keta but never carries
			// more than three real decimals.
			BigDecimal BD = new BigDecimal(kouhouX);
			BigDecimal BE = new BigDecimal(kouhouY);

			this.textView_inp("器械点",  Double.valueOf(DF.format(BD.setScale(3,RoundingMode.HALF_UP).doubleValue())),
											  Double.valueOf(DF.format(BE.setScale(3,RoundingMode.HALF_UP).doubleValue())));

			Double kichiA_HoukouKaku = 0.0;
			// Direction from the instrument point to known point A, the reference from which the
			// target angle below is measured.
			kichiA_HoukouKaku = Common.houkou(kouhouX,kouhouY,kichiA_x,kichiA_y);

			textView_line();

			Double Double_keis_x = 0.0;
			Double Double_keis_y = 0.0;

			this.textView_inp("求点", Double.valueOf(DF.format(kyu_x)), Double.valueOf(DF.format(kyu_y)), 20);

			Double kyu_houkou = 0.0;
			Double kagamiHanten_houkou = 0.0;
			Double kagamiHanten_kyori = 0.0;
			Double kakudo;

			// Direction and distance from the computed instrument point to the target; the
			// distance call receives keta and the chosen rounding mode.
			kyu_houkou = Common.houkou(kouhouX,kouhouY,kyu_x,kyu_y);
			kagamiHanten_kyori = cm.kyori(kouhouX,kouhouY,kyu_x,kyu_y,keta,marume_kata);
			kagamiHanten_houkou = Double.valueOf(0);
			// 計測距離差の基準となる距離
			Dspkyori = kagamiHanten_kyori;

			this.textView_inp2("方向角:", cm._henkaku(kyu_houkou),
												 20);

			// The difference of the two directions is wrapped by a single 360 step: directions 30
			// to the target and 350 to A give -320, shown as 40.
			kakudo = kyu_houkou - kichiA_HoukouKaku;
			if(kakudo < 0){
				kakudo = kakudo + 360;
			}else if(kakudo > 360){
				kakudo = kakudo - 360;
			}

			this.textView_inp2("", "");
			this.textView_inp2("求点夾角:", cm._henkaku(kakudo),
												" 距離:", (kagamiHanten_kyori.toString()),
												20);

			//実測値入力案内のレイアウト
			txtViewKeisoku2 = new TextView(this);
			txtViewKeisoku2.setGravity(Gravity.CENTER);
			txtViewKeisoku2.setTextSize(20);
			txtViewKeisoku2.setText("実測値を入力して下さい。");

			//逆トラ計測距離差レイアウト
			txtViewKeisoku = new TextView(this);
			txtViewKeisoku.setGravity(Gravity.CENTER);
			txtViewKeisoku.setTextSize(20);


			//実測値入力
			editText = new EditText(this);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setGravity(Gravity.RIGHT);
			editText.setSingleLine();

			this.textView_inp2("","");

			//計測距離差　リスナ追加
			editText.addTextChangedListener(new TextWatcher() {
	 			//入力前
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				//入力後
				public void afterTextChanged(Editable s) {}
				//入力中
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!isNullOrZeroLength(s.toString())){
						try {
						BigDecimal bd = BigDecimal.valueOf(Dspkyori).subtract(new BigDecimal(s.toString()));
						double str = bd.setScale(keta,marume_kata).doubleValue();
						String str2;
						if(Double.parseDouble(s.toString()) < Dspkyori){
							str2  = "計測距離差＝ 後ろへ " + Double.toString(str) + " m";
						} else {
							str2  = "計測距離差＝ 前へ " + Double.toString(Math.abs(str)) + " m";
						}
						txtViewKeisoku.setText(str2);
						} catch (NumberFormatException e) {
							txtViewKeisoku.setText("計測距離差＝ ");
						}
					} else {
						txtViewKeisoku.setText("計測距離差＝ ");
					}
				}
			});

			//案内
			inLL.addView(txtViewKeisoku2);
			//差
			inLL.addView(txtViewKeisoku);
			//テキストボックス
			inLL.addView(editText);

			// 以下からは非表示のEditText
			// 既知点A座標[X]
			editText = new EditText(this);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setGravity(Gravity.RIGHT);
			editText.setSingleLine();
			// Distinct nonzero ids let fncplot find these hidden fields with findViewById; 0 is
			// used there to mark an entry with no Y field.
			editText.setId(1);
			editText.setVisibility(View.GONE);
			inLL.addView(editText);
			// 既知点A座標[Y]
			editText2 = new EditText(this);
			editText2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText2.setGravity(Gravity.RIGHT);
			editText2.setSingleLine();
			editText2.setId(1000);
			editText2.setVisibility(View.GONE);
			inLL.addView(editText2);
			// 既知点B座標[X]
			editText3 = new EditText(this);
			editText3.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText3.setGravity(Gravity.RIGHT);
			editText3.setSingleLine();
			editText3.setId(2000);
			editText3.setVisibility(View.GONE);
			inLL.addView(editText3);
			// 既知点B座標[Y]
			editText4 = new EditText(this);
			editText4.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText4.setGravity(Gravity.RIGHT);
			editText4.setSingleLine();
			editText4.setId(3000);
			editText4.setVisibility(View.GONE);
			inLL.addView(editText4);
			// 既知点A距離
			editText5 = new EditText(this);
			editText5.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText5.setGravity(Gravity.RIGHT);
			editText5.setSingleLine();
			editText5.setId(4000);
			editText5.setVisibility(View.GONE);
			inLL.addView(editText5);
			// 既知点B距離
			editText6 = new EditText(this);
			editText6.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText6.setGravity(Gravity.RIGHT);
			editText6.setSingleLine();
			editText6.setId(5000);
			editText6.setVisibility(View.GONE);
			inLL.addView(editText6);
			// 観測夾角
			editText7 = new EditText(this);
			editText7.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText7.setGravity(Gravity.RIGHT);
			editText7.setSingleLine();
			editText7.setId(6000);
			editText7.setVisibility(View.GONE);
			inLL.addView(editText7);
			// 求点[X]
			editText8 = new EditText(this);
			editText8.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText8.setGravity(Gravity.RIGHT);
			editText8.setSingleLine();
			editText8.setId(7000);
			editText8.setVisibility(View.GONE);
			inLL.addView(editText8);
			// 求点[Y]
			editText9 = new EditText(this);
			editText9.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText9.setGravity(Gravity.RIGHT);
			editText9.setSingleLine();
			editText9.setId(8000);
			editText9.setVisibility(View.GONE);
			inLL.addView(editText9);

			// The raw Double strings, not the DF-formatted ones, go into the hidden fields, so the
			// values passed on keep full precision.
			editText.setText(kichiA_x.toString());
			editText2.setText(kichiA_y.toString());
			editText3.setText(kichiB_x.toString());
			editText4.setText(kichiB_y.toString());
			editText5.setText(kichiA_kyori.toString());
			editText6.setText(kichiB_kyori.toString());
			editText7.setText(kichiAB_kyoukaku.toString());
			editText8.setText(kyu_x.toString());
			editText9.setText(kyu_y.toString());

			Button btn = (Button) findViewById(R.id.hozon_btn);

			// Form flag 1 hides the instrument-move button here and makes fncplot mark its plot
			// data read-only.
			if(Form_FLG == 1){
				btn.setVisibility(View.INVISIBLE);
			}

			btn.setText("器械点移動");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(locate_flg == 1){
						fncplot(1);
					}else{
						Intent intentTraBtn = new Intent();
						intentTraBtn.setClass(GyakuTraKekka2Activity_old.this,GyakuTra2Activity.class);
						startActivityForResult(intentTraBtn,REQUEST_SELECT_KIKAITENIDOU);
					    finish();
					}
				}
			});





			Button btn2 = (Button) findViewById(R.id.kirido_return);
			btn2.setText("次のポイント");
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(locate_flg == 1){
						fncplot(0);
					}else{
						finish();
					}
				}
			});




		} catch (Exception e) {
			// Any failure while reading or computing hides the move button and shows a
			// non-cancelable dialog whose only button closes the screen.
			Button btn = (Button) findViewById(R.id.hozon_btn);
			btn.setVisibility(View.INVISIBLE);
			e.printStackTrace();

			ad.setCancelable(false);
			ad.setTitle("エラー");
			ad.setMessage("この入力値では計算できません" + "\n");
			ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			// 表示・生成
			ad.create();
			ad.show();
		}





	}


	/**
	 * Packs entries for PlotActivity: kouji 1 sends all six inputs, any other value only the
	 * target. Each entry carries its label, a prompt message, the ids of its X and Y fields and
	 * the current text of those fields.
	 */
	private void fncplot(Integer kouji) {

		Intent intent = new Intent(this, PlotActivity.class);
		ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

		String[] annotations = new String[]{"求点"};
		int[] resource_ids_x = new int[]{
				editText8.getId()
				};
		int[] resource_ids_y = new int[]{
				editText9.getId()
				};

		// The two distances and the observed angle are single values, so their Y id is 0.
		if (kouji == 1) {
			annotations = new String[]{"器械点","後視点","基準点A","既知点B","観測夾角","求点"};
			resource_ids_x = new int[]{
					editText.getId(),
					editText3.getId(),
					editText5.getId(),
					editText6.getId(),
					editText7.getId(),
					editText8.getId()
					};
			resource_ids_y = new int[]{
					editText2.getId(),
					editText4.getId(),
					0,
					0,
					0,
					editText9.getId()
					};
		}


		for (int i = 0; i < annotations.length; i++) {
				HashMap<String, String> hash = new HashMap<String, String>();
				String annotation = annotations[i];
				hash.put("annotation", annotation);
				// A 0 id in either slot picks the "入力" prompt over the "選択" prompt.
				if(resource_ids_x[i] == 0 || resource_ids_y[i] == 0) {
					hash.put("message", annotation + "を入力してください");
				} else {
					hash.put("message", annotation + "を選択してください");
				}
				hash.put("resource_id_x", String.valueOf(resource_ids_x[i]));
				hash.put("resource_id_y", String.valueOf(resource_ids_y[i]));

				// This local editText shadows the field; a lookup that finds no view, as for id 0,
				// leaves the x or y key out of the entry.
				EditText editText = (EditText)findViewById(resource_ids_x[i]);
				if (editText != null) {
					hash.put("x", editText.getText().toString());
				}
				editText = (EditText)findViewById(resource_ids_y[i]);
				if (editText != null) {
					hash.put("y", editText.getText().toString());
				}
				values.add(hash);
		}
		intent.putExtra("data", values);

		if(Form_FLG == 1){
			intent.putExtra("readonly", true);
		} else {
			intent.putExtra("readonly", false);
		}
		// Request code 1 is the one onActivityResult waits for.
		startActivityForResult(intent, 1);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     // Only a plot closed with RESULT_CANCELED is handled; Common.setResultFromButtonP runs
	     // before the null check, so it also receives a null intent, and the screen is reopened
	     // only when the plot set COMPLETE to true.
	     if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
				Common.setResultFromButtonP(this, data);
				if(data==null){return;};
				if (!data.getBooleanExtra("COMPLETE",false)){return;};

				Intent intent = new Intent();

				if(plot_flg == 0){
					//編集値復元
					//器械点
					String x	= editText.getText().toString();
					String y 	= editText2.getText().toString();
					intent.putExtra("kichiA_x", x);
					intent.putExtra("kichiA_y", y);
					//後視点
					x	= editText3.getText().toString();
					y 	= editText4.getText().toString();
					intent.putExtra("kichiB_x", x);
					intent.putExtra("kichiB_y", y);
					//基準点Ａ
					x	= editText5.getText().toString();
					intent.putExtra("kichiA_kyori", x);
					//既知点Ｂ
					x	= editText6.getText().toString();
					intent.putExtra("kichiB_kyori", x);
					//観測夾角
					x	= editText7.getText().toString();
					intent.putExtra("kichiAB_kyoukaku", x);
					//求点
					x	= editText8.getText().toString();
					y 	= editText9.getText().toString();
					intent.putExtra("kyu_x", x);
					intent.putExtra("kyu_y",y );
				}else{
					//編集値復元
					//器械点
					String x	= editText.getText().toString();
					String y 	= editText2.getText().toString();
					intent.putExtra("kichiA_x", x);
					intent.putExtra("kichiA_y", y);
					//後視点
					x	= editText3.getText().toString();
					y 	= editText4.getText().toString();
					intent.putExtra("kichiB_x", x);
					intent.putExtra("kichiB_y", y);
					//基準点Ａ
					x	= editText5.getText().toString();
					intent.putExtra("kichiA_kyori", x);
					//既知点Ｂ
					x	= editText6.getText().toString();
					intent.putExtra("kichiB_kyori", x);
					//観測夾角
					x	= editText7.getText().toString();
					intent.putExtra("kichiAB_kyoukaku", x);
					//求点
					x	= editText8.getText().toString();
					y 	= editText9.getText().toString();
					intent.putExtra("kyu_x", x);
					intent.putExtra("kyu_y",y );
				}

				// The flags and counters received in onCreate are passed on unchanged, so the
				// reopened screen takes the same button paths and form mode.
				intent.putExtra("FLG", chkFLG);
				intent.putExtra("disp_flg", locate_flg);

				intent.putExtra("TraFLG", TraFLG);
				// フォームフラグ
				intent.putExtra("Form_FLG", Form_FLG);
				//採用工法
				intent.putExtra("gyakutra_kouhou_id",KouhouID);
				intent.putExtra("count", count);

				
				// Reopens GyakuTraKekka2Activity with the same extra keys onCreate reads, so that
				// screen recomputes from the hidden fields' text. editText8 and editText9 are
				// filled in onCreate, so kyu_x and kyu_y go out with the target coordinates.
				intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.GyakuTraKekka2Activity");
				startActivity(intent);

	        return;

				}
	}

	/**
	 * Returns true for null or empty only; whitespace counts as content, so " " reaches parsing
	 * and takes the NumberFormatException path in the listener.
	 */
	public boolean isNullOrZeroLength(String str) {
		if(str == null) {
			return true;
		} else if(str.length() == 0){
			return true;
		}
		return false;
	}

}
