/*
 * Builds a form of numbered point rows A1..An, each with an x and a y box, starting with three
 * rows. Rows can be added once every box is filled, removed from the end down to three, or filled
 * from the inherited picker or from PlotActivity's result. The calculate button checks every row
 * and sends all values to Menseki2_2KekkaActivity. All handlers find their views through IDs
 * computed from the 1-based row number (x box 1000+n, y box 2000+n, labels 3000/4000/5000+n,
 * select button 6000+n), so itemCount must always equal the number of rows in inLL.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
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
import common.clsMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Menseki2_1Activity extends Zahyou_yobidasi4 {
	Common cm = new Common();
	/**
	 * Scratch buffers reused by the delete handler and the calculation; each is refilled in row
	 * order before use.
	 */
	private ArrayList<String> ary_x = new ArrayList<String>();
	private ArrayList<String> ary_y = new ArrayList<String>();
	private int genba;

	/**
	 * Number of rows shown; koumoku_inp increments it before assigning IDs, so row IDs stay
	 * contiguous from 1.
	 */
	private int itemCount = 0;

	private LinearLayout inLL;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstance) {

		if ((Integer) get_pref("TrialFLG", 0) == 0) {
			this.setTitle(R.string.app_name_otamesi);
		}

		super.onCreate(savedInstance);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.menseki2_1moto);

		// Shared by every add-button click and re-filled with the same title and message on each
		// click.
		final android.app.AlertDialog.Builder ad = new AlertDialog.Builder(this);



		Button btn = (Button) findViewById(R.id.kaitra_keisan);
		Button btn2 = (Button) findViewById(R.id.kaitra_tuika);

		Button btn_del = (Button) findViewById(R.id.kaitra_del);

		inLL = (LinearLayout) findViewById(R.id.tra_inLL);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		genba = (int) (Integer) get_pref("GenbaID", 0);

		// zahyou comes from Zahyou_yobidasi4 and is loaded for the GenbaID stored in preferences.
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

		// Three rows are the minimum; the delete handler never goes below this count.
		koumoku_inp();
		koumoku_inp();
		koumoku_inp();

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i;

				ad.setTitle("エラー");
				ad.setMessage("測点の情報に空欄があります\n測点を追加できませんでした");
				ad.setPositiveButton("OK", null);
				ad.create();

				// The first empty x or y box in any row shows the dialog and blocks the new row.
				for (i = 1; i <= itemCount; i++) {
					EditText a = (EditText) findViewById(1000 + i);
					if (a.getText().toString().equals("") || a.getText().toString() == null) {
						ad.show();
						return;
					}

					EditText b = (EditText) findViewById(2000 + i);
					if (b.getText().toString().equals("") || b.getText().toString() == null) {
						ad.show();
						return;
					}
				}

				// After koumoku_inp, itemCount is the new row's number, so with three rows this
				// focuses box 1004.
				koumoku_inp();
				EditText focus_me = (EditText) findViewById(1000 + itemCount);
				if (focus_me != null)
					focus_me.requestFocus();
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Deletes the last row by saving the texts of the rows that stay, clearing the
				// layout and rebuilding from zero. For example, with 5 rows the texts of A1..A4
				// are kept, A5's are dropped, and four rows are rebuilt.
				if (itemCount > 3) {
					itemCount--;

					// itemCount is reset and grown again in the rebuild loop, so the target count
					// is held here.
					int itemCount_i = itemCount;

					ary_x.clear();
					ary_y.clear();

					for (int j = 1; j <= itemCount_i; j++) {
						EditText a = (EditText) findViewById(1000 + j);
						EditText b = (EditText) findViewById(2000 + j);

						ary_x.add(a.getText().toString());
						ary_y.add(b.getText().toString());
					}

					// Old views must go before rebuilding, or findViewById could return a stale
					// view that carries the same ID.
					inLL.removeAllViews();

					itemCount = 0;

					// itemCount counts up from 0 in step with i, so each call creates row i before
					// its saved text is restored.
					for (int i = 1; i <= itemCount_i; i++) {
						koumoku_inp();

						EditText a = (EditText) findViewById(1000 + i);
						EditText b = (EditText) findViewById(2000 + i);

						a.setText(ary_x.get(i - 1).toString());
						b.setText(ary_y.get(i - 1).toString());
					}
				}
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Menseki2_1Activity.this.onClickButtonKaiTraKeisan();

			}
		});

		this.setButtonBack();
	}

	public void koumoku_inp() {

		// Incremented first so that every ID below uses the new row's number.
		itemCount++;

		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.input_type_zahyou, null);

		TextView t = (TextView) ll.findViewById(R.id.A_include);
		t.setText("A" + itemCount);
		t.setId(itemCount + 3000);

		TextView tx = (TextView) ll.findViewById(R.id.A_include_sokukaku_txt);
		tx.setText("A" + itemCount + "x座標");
		tx.setId(itemCount + 4000);

		TextView ty = (TextView) ll.findViewById(R.id.A_include_kyori_txt);
		ty.setText("A" + itemCount + "y座標");
		ty.setId(itemCount + 5000);

		EditText a = (EditText) ll.findViewById(R.id.A_include_sokukaku);
		a.setId(1000 + itemCount);
		// Focus chains A(n)x to A(n)y and then to A(n+1)x through 1001+itemCount; for the last row
		// that target does not exist yet.
		a.setNextFocusDownId(2000 + itemCount);

		EditText b = (EditText) ll.findViewById(R.id.A_include_kyori);
		b.setId(2000 + itemCount);
		b.setNextFocusDownId(1001 + itemCount);

		// Copied into a final local so each row's select button keeps its own row number after
		// itemCount changes.
		final int index = itemCount;

		Button ibtn = (Button) ll.findViewById(R.id.btnSelectA);
		if (ibtn != null) {
			ibtn.setId(6000 + itemCount);
			ibtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					EditText TVx = (EditText) findViewById(1000 + index);
					// Points the inherited TV1_x and TV1_y at this row's boxes before
					// onSelectBtnClick(1) runs.
					TV1_x = TVx;

					EditText TVy = (EditText) findViewById(2000 + index);
					TV1_y = TVy;

					onSelectBtnClick(1);
				}
			});
		}

		inLL.addView(ll);

		// The listener is set again on each row addition, and it reads itemCount only when
		// clicked.
		Button btn_p = (Button) findViewById(R.id.btn_p);
		if (btn_p == null)
			return;

		btn_p.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Menseki2_1Activity.this, PlotActivity.class);
				// スタック
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				// Sends itemCount+100 entries. With 3 rows that is 103, and entries 4 to 103 carry
				// only labels and target IDs, with no x or y keys.
				for (int i = 0; i < itemCount + 100; i++) {

					HashMap<String, String> data = new HashMap<String, String>();
					String s = "A" + String.valueOf(i + 1);
					data.put("annotation", s);
					data.put("message", s + "を選択してください");
					data.put("resource_id_x", String.valueOf(1001 + i));
					data.put("resource_id_y", String.valueOf(2001 + i));

					EditText et = (EditText) findViewById(1001 + i);
					if (et != null)
						data.put("x", et.getText().toString());

					EditText et2 = (EditText) findViewById(2001 + i);
					if (et2 != null)
						data.put("y", et2.getText().toString());

					list.add(data);
				}

				// プロットを呼び出すアクティビティを発行
				intent.putExtra("data", list);
				intent.putExtra("connected", true);
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 親クラスのonCreateOptionsMenuを呼び出す
		super.onCreateOptionsMenu(menu);

		return true;
	}

	private void setButtonBack() {

		// 戻るボタンを押下時の処理を実装
		Button btn = (Button) findViewById(R.id.back);
		if (btn == null)
			return;

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * アクティビティ呼び出し結果ハンドラ
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_CANCELED result for request 1 is read here; everything else goes to the
		// superclass.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			// インテントがnullなら抜ける
			if (data == null)
				return;
			// スタックを受け取る
			Serializable extraObj = data.getSerializableExtra("data");
			if (!(extraObj instanceof ArrayList<?>))
				return;
			ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) extraObj;
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				if (obj instanceof HashMap) {
					HashMap<String, String> map = (HashMap<String, String>) obj;
					String x = map.get("x");
					String y = map.get("y");
					// Stops at the first entry that lacks x or y, so later entries are ignored.
					if (x == null || y == null)
						break;
					// Entries come back in row order, so entry i belongs to row i+1. With 3 rows,
					// entry 3 creates A4, whose boxes 1004 and 2004 match that entry's resource
					// IDs.
					if (i + 1 > itemCount)
						koumoku_inp();
					Object txv_id = map.get("resource_id_x");
					Object txv_y = map.get("resource_id_y");
					// The y box is written only when the x box was found.
					if (txv_id instanceof String && txv_y instanceof String) {
						EditText TV1 = (EditText) findViewById(Integer.parseInt(txv_id.toString()));
						if (TV1 != null) {
							TV1.setText(x);
							EditText TV2 = (EditText) findViewById(Integer.parseInt(txv_y.toString()));
							if (TV2 != null)
								TV2.setText(y);
						}
					}
				}
			}

			// A true COMPLETE extra runs the calculation at once.
			boolean flag = data.getBooleanExtra("COMPLETE", false);
			if (!flag)
				return;
			onClickButtonKaiTraKeisan();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Collects every validation message before showing them, and adds each row's x as
	 * "<n>_sokukaku" and y as "<n>_kyori" even when the value is invalid.
	 */
	private void onClickButtonKaiTraKeisan() {
		try {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			int i;

			Intent i1 = new Intent();
			String strErr = "";

			ad.setTitle("エラー");
			ad.setPositiveButton("OK", null);
			try {
				for (i = 1; i <= itemCount; i++) {

					EditText et = (EditText) findViewById(1000 + i);
					if (et.getText().toString().equals("") || et.getText().toString() == null) {

						strErr += "A" + i + "の測角が空欄です\n";
					} else {
						// Values that Common.check_double rejects get a numeric-input message.
						if (!Common.check_double(et.getText().toString())) {
							strErr += "A" + i + "の測角には数値を入力してください\n";
						}
					}

					EditText et2 = (EditText) findViewById(2000 + i);
					if (et2.getText().toString().equals("") || et2.getText().toString() == null) {

						strErr += "A" + i + "の測距離が空欄です\n";
					} else {
						if (!Common.check_double(et2.getText().toString())) {
							strErr += "A" + i + "の測距離には数値を入力してください\n";
						}
					}

					EditText data = (EditText) findViewById(1000 + i);
					i1.putExtra(i + "_sokukaku", data.getText().toString());
					EditText data2 = (EditText) findViewById(2000 + i);
					i1.putExtra(i + "_kyori", data2.getText().toString());
				}
				// Also sends both columns as the XX and YY lists in row order.
				ary_x.clear();
				ary_y.clear();

				for (i = 1; i <= itemCount; i++) {

					EditText a = (EditText) findViewById(1000 + i);
					EditText b = (EditText) findViewById(2000 + i);

					ary_x.add(a.getText().toString());
					ary_y.add(b.getText().toString());
				}
				i1.putExtra("XX", ary_x);
				i1.putExtra("YY", ary_y);
				i1.putExtra("FLG", 0);
			} catch (Exception e) {
				e.printStackTrace();
				ad.setTitle("エラー");
				ad.setMessage(e.toString());
				ad.setPositiveButton("OK", null);
				ad.create();
				ad.show();
				return;
			}

			i1.putExtra("count", itemCount);

			// An empty error string after trimming means every box passed; any message blocks the
			// result screen.
			if (!strErr.trim().equals("")) {
				clsMessage.show(this, "エラー", strErr);
				return;
			}

			i1.setClass(this, Menseki2_2KekkaActivity.class);
			startActivity(i1);
		} catch (Exception ex) {
			ex.printStackTrace();
			clsMessage.show(this, "エラー", ex.toString());
			return;
		}
	}

}
