/*
 * Collects the coordinates of base point A and known point B, the distances from each point to the
 * instrument point, the observed included angle and a growing list of stations, each with an angle
 * and a distance, then validates them and passes them to Menseki2_2KekkaActivity. Station rows are
 * inflated into inLL, and their fields get ids 1000+n for the angle and 2000+n for the distance;
 * pointCount holds the highest n. Every handler finds the fields through those ids. The add and
 * delete buttons keep the rows in step with the ary_sokukaku/ary_kyori snapshots, and the select
 * and plot buttons fill the A/B coordinate fields.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//観測角・観測距離挟み打ち法
public class Menseki2_3Activity extends Zahyou_yobidasi4 {
	private EditText kichi1_x;// 基準点Aのx座標
	private EditText kichi1_y;// 基準点Aのy座標
	private EditText kichi2_x;// 既知点Bのx座標
	private EditText kichi2_y;// 既知点Bのy座標

	private EditText kyori1;// 基準点A～器械点距離
	private EditText kyori2;// 既知点B～器械点距離
	private EditText kansoku_kyoukaku;// 観測夾角

	Common cm = new Common();

	// 追加済みの測点の数
	private int pointCount = 0;

	/**
	 * chkFLG decides whether the kichi2_y extra is sent; TraFLG is read from the launching intent
	 * and forwarded unchanged to the result screen.
	 */
	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;

	List<String> zahyou = new ArrayList<String>();

	LinearLayout inLL;
	LayoutInflater inflater;

	int genba;

	// 測点追加時に保存した測角・測距離
	ArrayList<String> ary_sokukaku = new ArrayList<String>();
	ArrayList<String> ary_kyori = new ArrayList<String>();
	String kanmuri_spi_str = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//TrialFLGが0ならお試し版のタイトルにする
		int spi = (Integer)get_pref("TrialFLG", 0);
		if(spi == 0){
			this.setTitle(R.string.app_name_otamesi);
		}
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.menseki2_3moto);

		TraFLG = getIntent().getIntExtra("TraFLG", 0);

		final AlertDialog.Builder ad = new AlertDialog.Builder(this);

		kichi1_x = (EditText) findViewById(R.id.kichi1_x);
		kichi1_y = (EditText) findViewById(R.id.kichi1_y);

		kichi2_x = (EditText) findViewById(R.id.kichi2_x);
		kichi2_y = (EditText) findViewById(R.id.kichi2_y);

		kyori1 = (EditText) findViewById(R.id.kichi1_kikai_kyori);
		kyori2 = (EditText) findViewById(R.id.kichi2_kikai_kyori);
		kansoku_kyoukaku = (EditText) findViewById(R.id.kansoku_kyoukaku);

		// The inherited coordinate targets start out pointing at A's and B's inputs. The select
		// buttons reassign them before calling onSelectBtnClick.
		TV1_x = kichi1_x;
		TV1_y = kichi1_y;
		TV2_x = kichi2_x;
		TV2_y = kichi2_y;

		Button kaitra_keisan = (Button) findViewById(R.id.kaitra_keisan);

		Button kaitra_tuika = (Button) findViewById(R.id.kaitra_tuika);
		Button kaitra_delete = (Button) findViewById(R.id.kaitra_del);

		inLL = (LinearLayout) findViewById(R.id.tra_inLL);

		// LayoutInflaterクラスオブジェクトの取得
		inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		genba = (Integer) get_pref("GenbaID", 0);
		// zahyou holds the list returned for the site id stored under GenbaID, with 0 used when
		// none is stored.
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

		// Creates the first station row A1, so pointCount is 1 once setup finishes.
		koumoku_inp();

		kaitra_tuika.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 測角・測距離の空欄チェック
				ad.setTitle("エラー");
				ad.setMessage("測点の情報に空欄があります\n測点を追加できませんでした");
				ad.setPositiveButton("OK", null);
				ad.create();

				for (int i = 1; i <= pointCount; i++) {
					EditText etSokukaku = (EditText) findViewById(1000 + i);
					if (etSokukaku.getText().toString().equals("") || etSokukaku.getText().toString() == null) {
						ad.show();
						return;
					}
					EditText etKyori = (EditText) findViewById(2000 + i);
					if (etKyori.getText().toString().equals("") || etKyori.getText().toString() == null) {
						ad.show();
						return;
					}
				}

				// 入力済みの値を保存してから測点を追加
				ary_sokukaku.clear();
				ary_kyori.clear();
				for (int i = 1; i <= pointCount; i++) {
					EditText etSokukaku = (EditText) findViewById(1000 + i);
					EditText etKyori = (EditText) findViewById(2000 + i);
					ary_sokukaku.add(etSokukaku.getText().toString());
					ary_kyori.add(etKyori.getText().toString());
				}

				koumoku_inp();
			}
		});
		kaitra_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only with more than three rows, so deleting never takes the count below 3.
				if (pointCount > 3) {
					// kosuu is the row count after removing the last row. With 5 rows, kosuu is 4.
					int kosuu = --pointCount;
					inLL.removeAllViews();
					// Clearing the layout and resetting pointCount lets koumoku_inp renumber from
					// 1, so ids 1001.., 2001.. are reused.
					pointCount = 0;
					for (int i = 1; i <= kosuu; i++) {
						koumoku_inp();
						EditText etSokukaku = (EditText) findViewById(1000 + i);
						EditText etKyori = (EditText) findViewById(2000 + i);
						// Each rebuilt row gets the value at snapshot index i-1, taken from the
						// last add. Text typed into rows after that add is replaced by the
						// snapshot.
						etSokukaku.setText(ary_sokukaku.get(i - 1).toString());
						etKyori.setText(ary_kyori.get(i - 1).toString());
					}
				}
			}
		});

		// This try only wraps registration of the listener. Errors raised during a click are
		// handled by the inner catch.
		try {
			kaitra_keisan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String errors = "";
					Intent intent = new Intent();
					// Activityをまたいで使用する値を格納

					intent.putExtra("kichi1_x", kichi1_x.getText().toString());
					intent.putExtra("kichi1_y", kichi1_y.getText().toString());

					intent.putExtra("kichi2_x", kichi2_x.getText().toString());
					intent.putExtra("TraFLG", TraFLG);
					// kichi2_y is put into the intent only while chkFLG is 0, and this class never
					// changes chkFLG from 0.
					if (chkFLG == 0) {
						intent.putExtra("kichi2_y", kichi2_y.getText().toString());
					}
					// The result screen always receives FLG 2, whatever the FLG field holds.
					intent.putExtra("FLG", 2);
					intent.putExtra("kyori1", kyori1.getText().toString());
					intent.putExtra("kyori2", kyori2.getText().toString());
					intent.putExtra("kansoku_kyoukaku", kansoku_kyoukaku.getText().toString());

					try {
						// Each field is checked first for being blank after trim, then for parsing
						// as a number through cm.check_double. Messages accumulate so the user
						// sees every problem in one dialog.
						if (kichi1_x.getText().toString() == null || kichi1_x.getText().toString().trim().equals("")) {
							errors += "基準点Aのx座標が空欄です\n";
						} else {
							if (!cm.check_double(kichi1_x.getText().toString())) {
								errors += "基準点Aのx座標には数値を入力してください\n";
							}
						}
						if (kichi1_y.getText().toString() == null || kichi1_y.getText().toString().trim().equals("")) {
							errors += "基準点Aのy座標が空欄です\n";
						} else {
							if (!cm.check_double(kichi1_y.getText().toString())) {
								errors += "基準点Aのy座標には数値を入力してください\n";
							}
						}
						if (kichi2_x.getText().toString() == null || kichi2_x.getText().toString().trim().equals("")) {
							errors += "既知点Bのx座標が空欄です\n";
						} else {
							if (!cm.check_double(kichi2_x.getText().toString())) {
								errors += "既知点Bのx座標には数値を入力してください\n";
							}
						}
						if (kichi2_y.getText().toString() == null || kichi2_y.getText().toString().trim().equals("")) {
							errors += "既知点Bのy座標が空欄です\n";
						} else {
							if (!cm.check_double(kichi2_y.getText().toString())) {
								errors += "既知点Bのy座標には数値を入力してください\n";
							}
						}

						if (kyori1.getText().toString() == null || kyori1.getText().toString().trim().equals("")) {
							errors += "基準点A～器械点距離が空欄です\n";
						} else {
							if (!cm.check_double(kyori1.getText().toString())) {
								errors += "基準点A～器械点距離には数値を入力してください\n";
							}
						}
						if (kyori2.getText().toString() == null || kyori2.getText().toString().trim().equals("")) {
							errors += "既知点B～器械点距離が空欄です\n";
						} else {
							if (!cm.check_double(kyori2.getText().toString())) {
								errors += "既知点B～器械点距離には数値を入力してください\n";
							}
						}
						if (kansoku_kyoukaku.getText().toString() == null || kansoku_kyoukaku.getText().toString().trim().equals("")) {
							errors += "観測夾角が空欄です\n";
						} else {
							if (!cm.check_double(kansoku_kyoukaku.getText().toString())) {
								errors += "観測夾角には数値を入力してください\n";
							}
						}

						ad.setTitle("エラー");
						ad.setPositiveButton("OK", null);

						// Validates each station row and also copies its text into the intent.
						// With 3 rows this adds 1_sokukaku through 3_sokukaku and 1_kyori through
						// 3_kyori, so invalid values are also put into the intent but never sent.
						for (int i = 1; i <= pointCount; i++) {
							EditText etSokukaku = (EditText) findViewById(1000 + i);
							if (etSokukaku.getText().toString().equals("") || etSokukaku.getText().toString() == null) {
								errors += "A" + i + "の測角が空欄です\n";
							} else {
								if (!cm.check_double(etSokukaku.getText().toString())) {
									errors += "A" + i + "の測角には数値を入力してください\n";
								}
							}
							EditText etKyori = (EditText) findViewById(2000 + i);
							if (etKyori.getText().toString().equals("") || etKyori.getText().toString() == null) {
								errors += "A" + i + "の測距離が空欄です\n";
							} else {
								if (!cm.check_double(etKyori.getText().toString())) {
									errors += "A" + i + "の測距離には数値を入力してください\n";
								}
							}
							EditText et = (EditText) findViewById(1000 + i);
							intent.putExtra(i + "_sokukaku", et.getText().toString());
							EditText et2 = (EditText) findViewById(2000 + i);
							intent.putExtra(i + "_kyori", et2.getText().toString());
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						ad.setTitle("エラー");
						ad.setMessage(ex.toString());
						ad.setPositiveButton("OK", null);
						ad.create();
						ad.show();
						return;
					}

					// count tells the receiver how many n_sokukaku/n_kyori pairs to read.
					intent.putExtra("count", pointCount);

					// A separate builder is used here, so the message is exactly the accumulated
					// error list.
					if (!errors.trim().equals("")) {
						AlertDialog.Builder adError = new AlertDialog.Builder(
								Menseki2_3Activity.this
						);
						adError.setTitle("エラー");
						adError.setMessage(errors);
						adError.setPositiveButton("OK", null);
						adError.create().show();
					} else {
						// 結果画面を起動
						intent.setClassName("activity.sokuryouV2", "activity.sokuryouV2.Menseki2_2KekkaActivity");
						Menseki2_3Activity.this.startActivity(intent);
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(ex.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
		}

		// 座標選択ボタンの設定
		setButtonsSelection();

		setButtonBack();
	}

	// 測点の入力欄を1行追加する
	public void koumoku_inp() {
		// The count is increased first so the new row's ids use its own index. The second call
		// makes pointCount 2 and assigns ids 1002, 2002, 3002, 4002 and 5002.
		++pointCount;

		final LinearLayout temp7 = (LinearLayout) inflater.inflate(
				R.layout.kaitra_new_point, null);
		TextView tvPoint = (TextView) temp7.findViewById(R.id.A_include);
		tvPoint.setText("A" + pointCount);
		// Each inflated row carries the same layout ids. Replacing them with 1000–5000 plus the
		// index makes every row's fields uniquely findable from the activity.
		tvPoint.setId(3000 + pointCount);
		TextView tvPointSokukaku = (TextView) temp7.findViewById(R.id.A_include_sokukaku_txt);
		tvPointSokukaku.setText("A" + pointCount + "測角入力");
		tvPointSokukaku.setId(4000 + pointCount);
		TextView tvPointKyori = (TextView) temp7.findViewById(R.id.A_include_kyori_txt);
		tvPointKyori.setText("A" + pointCount + "測距離入力");
		tvPointKyori.setId(5000 + pointCount);
		EditText etSokukaku = (EditText) temp7.findViewById(R.id.A_include_sokukaku);
		etSokukaku.setId(1000 + pointCount);
		EditText etKyori = (EditText) temp7.findViewById(R.id.A_include_kyori);
		etKyori.setId(2000 + pointCount);
		// Rows are appended in order, so the visual order matches the numeric ids.
		inLL.addView(temp7);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds two items: id 1 titled for calling up A's coordinates and id 2 for B's.
		menu.add(Menu.NONE, 1, Menu.NONE, "基準点A座標呼び出し");
		menu.add(Menu.NONE, 2, Menu.NONE, "既知点B座標呼び出し");
		return true;
	}

	private void setButtonsSelection() {
		// The four arrays are parallel: index 0 is point A and index 1 is point B.
		final String[] _kindNames = { "基準点A", "既知点B" };
		final int[] _buttonIds = { R.id.btnSelectA, R.id.btnSelectB };
		final int[] _editTextXIds = { R.id.kichi1_x, R.id.kichi2_x };
		final int[] _editTextYIds = { R.id.kichi1_y, R.id.kichi2_y };
		setButtonP(_kindNames, _editTextXIds, _editTextYIds);

		int flg;
		// Only flg 0 and 1 are passed from here, so the select buttons reach only the TV1 and TV2
		// branches and call onSelectBtnClick with 1 or 2.
		for (flg = 0; flg < _buttonIds.length; flg++) {
			setButtonSelect(flg, _buttonIds[flg], _editTextXIds[flg], _editTextYIds[flg]);
		}
	}

	private void setButtonP(
			final String[] kindNameList,
			final int[] editTextXIdList,
			final int[] editTextYIdList
	)
	{
		Button btn = (Button)findViewById(R.id.btn_p);
		// If the layout has no plot button, nothing is wired and no error is raised.
		if ( btn == null ) {
			return;
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Menseki2_3Activity.this, PlotActivity.class);

				ArrayList<HashMap<String, String>> data = new ArrayList<>();
				// Builds one map per point, holding its label, prompt, the x and y field resource
				// ids as strings and the current field text. The x or y key is left out when its
				// field is not found.
				for (int i = 0; i < kindNameList.length; i++) {
					HashMap<String, String> map = new HashMap<>();
					String kindName = kindNameList[i];
					map.put("annotation", kindName);
					map.put("message", kindName + "を選択してください");
					map.put("resource_id_x", String.valueOf(editTextXIdList[i]));
					map.put("resource_id_y", String.valueOf(editTextYIdList[i]));
					EditText editText;

					editText = (EditText) findViewById(editTextXIdList[i]);
					if ( editText != null ) {
						map.put("x", editText.getText().toString());
					}

					editText = (EditText) findViewById(editTextYIdList[i]);
					if ( editText != null ) {
						map.put("y", editText.getText().toString());
					}

					data.add(map);
				}
				intent.putExtra("data", data);

				// Request code 1 is what onActivityResult matches when it hands the returned data
				// back to Common.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void setButtonSelect(final int flg, int buttonId, final int editTextXId, final int editTextYId) {
		final View view = findViewById(buttonId);
		// instanceof is also false for null, so a missing or wrongly typed view skips wiring the
		// button.
		if ( ! (view instanceof Button ) ) {
			return;
		}
		Button btn = (Button)view;

		View view2 = findViewById(editTextXId);
		if ( !(view2 instanceof EditText) ) {
			return;
		}
		final EditText editTextX = (EditText)view2;

		View view3 = findViewById(editTextYId);
		if ( !(view3 instanceof EditText) ) {
			return;
		}
		final EditText editTextY = (EditText)view3;

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The chosen point's fields become the inherited targets before the shared
				// selection logic runs with the 1-based index flg+1.
				if (flg == 0) {
					TV1_x = editTextX;
					TV1_y = editTextY;
				}
				else if(flg == 1){
					TV2_x = editTextX;
					TV2_y = editTextY;
				}
				else if (flg == 2) {
					TV3_x = editTextX;
					TV3_y = editTextY;
				}
				else if(flg == 3){
					TV4_x = editTextX;
					TV4_y = editTextY;
				}
				else if (flg == 4) {
					TV5_x = editTextX;
					TV5_y = editTextY;
				}
				else if(flg == 5){
					TV6_x = editTextX;
					TV6_y = editTextY;
				}

				onSelectBtnClick(flg + 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only a cancelled result from the plot request goes to Common.setResultFromButtonP. All
		// other results go to the inherited handler.
		if ( requestCode == 1 && resultCode == RESULT_CANCELED ) {
			Common.setResultFromButtonP(this, data);
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setButtonBack() {
		Button btnBack = (Button)findViewById(R.id.back);
		if ( btnBack == null ) {
			return;
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back closes this screen without passing any result.
				finish();
			}
		});
	}
}
