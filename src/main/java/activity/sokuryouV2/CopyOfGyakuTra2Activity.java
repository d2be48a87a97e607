/*
 * Screen that collects instrument-point, back-sight and target coordinates and passes them to
 * GyakuTraKekkaActivity when the compute button is pressed. Stored coordinates can fill these
 * fields through an options menu that chains three list dialogs (kanmuri, point, then RCL) on the
 * shared builder ad, keeping each choice in the yobidasi_* fields. The last pick calls get_zahyou,
 * which reads the matching row and writes two of its columns into the EditText pair chosen by FLG.
 * koumoku_inp appends numbered input rows to inLL and counts them in i, which is sent along as
 * count.
 */
package activity.sokuryouV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.Common;
import common.GenbaName;
import common.SQLite;

import java.util.ArrayList;
import java.util.List;

public class CopyOfGyakuTra2Activity extends Activity {
	/**
	 * Single builder reused by every dialog here; a title, item list, message or button set on it
	 * stays set for the next dialog built from it.
	 */
	AlertDialog.Builder ad;
	private EditText kichiB_y, kichiB_x, kichiA_x, kichiA_y, kyu_x,		kyu_y;
	LinearLayout inLL;
	LayoutInflater inflater;
	int genba;
	Common cm = new Common();
	/**
	 * Number of rows added by koumoku_inp, used as the base of their view ids and sent to the
	 * result screen as count.
	 */
	private int i = 0;
	/**
	 * Sent to the result screen as FLG; while it is 0, kichiB_y is sent too and a back-sight pick
	 * may fill fields.
	 */
	int chkFLG = 0;
	/**
	 * Field pair a stored-coordinate pick fills: 0 instrument point, 1 back-sight, 2 target, taken
	 * from the menu item id.
	 */
	int FLG = 0;
	int TraFLG = 0;
	/**
	 * Kanmuri names loaded once in onCreate; when the list is empty the menu only shows an error.
	 */
	List<String> zahyou = new ArrayList<>();
	String kanmuri_spi_str = "";
	/**
	 * Selections carried from dialog to dialog and bound as query arguments in get_zahyou.
	 */
	String yobidasi_kanmuri = "";
	String yobidasi_point = "";
	String yobidasi_RCL = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyakutra2);

		Intent intent = getIntent();
		TraFLG = intent.getIntExtra("TraFLG", 0);
		ad = new AlertDialog.Builder(this);
		// 器械点X座標のセット
		kichiA_x = (EditText) findViewById(R.id.kichiA_x);
		// 器械点Y座標のセット
		kichiA_y = (EditText) findViewById(R.id.kichiA_y);
		// 後視点X座標のセット
		kichiB_x = (EditText) findViewById(R.id.kichiB_x);
		// 後視点Y座標のセット
		kichiB_y = (EditText) findViewById(R.id.kichiB_y);
		// 求点X座標のセット
		kyu_x = (EditText) findViewById(R.id.kyu_x);
		// 求点Y座標のセット
		kyu_y = (EditText) findViewById(R.id.kyu_y);

		// Fields start filled with fixed coordinates; typing or a menu pick replaces them.
		kichiA_x.setText("175082.851");
		kichiA_y.setText("-14052.728");
		kichiB_x.setText("175042.824");
		kichiB_y.setText("-14077.420");
		kyu_x.setText("175070.634");
		kyu_y.setText("-14042.552");

		Button button = (Button) findViewById(R.id.kaitra_keisan);
		inLL = (LinearLayout) findViewById(R.id.tra_inLL);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				LAYOUT_INFLATER_SERVICE);
		// Site id from the shared GenbaName instance scopes the kanmuri, point and RCL lists and
		// the query in get_zahyou.
		genba = GenbaName.getInstance().getGenbaId();
		zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);
		try {
			// ボタンが押されたときのlistener登録
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("kichiA_x", kichiA_x.getText().toString());
					intent.putExtra("kichiA_y", kichiA_y.getText().toString());
					intent.putExtra("kichiB_x", kichiB_x.getText().toString());
					intent.putExtra("TraFLG", TraFLG);
					// kichiB_y is added only while chkFLG is 0, and the FLG extra carries chkFLG
					// itself rather than the menu FLG.
					if (chkFLG == 0) {
						intent.putExtra("kichiB_y",
								kichiB_y.getText().toString());
					}
					intent.putExtra("kyu_x", kyu_x.getText().toString());
					intent.putExtra("kyu_y", kyu_y.getText().toString());
					intent.putExtra("FLG", chkFLG);
					intent.putExtra("count", i);
					intent.setClassName("activity.sokuryouV2",
							"activity.sokuryouV2.GyakuTraKekkaActivity");
					startActivity(intent);

				}
			});
		} catch (Exception e) {
			// エラー時
			e.printStackTrace();
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();

		}

	}
	

	public void koumoku_inp() {
		// Ids are i plus a fixed offset per view kind: the second row gets 1002 and 2002 for its
		// angle and distance fields and 3002, 4002 and 5002 for its labels.
		i = i + 1;

		LinearLayout oya_LL = (LinearLayout) inflater.inflate(
				R.layout.kaitra_new_point, null);
		TextView no = (TextView) oya_LL.findViewById(R.id.A_include);
		no.setText(kanmuri_spi_str + i);
		no.setId(i + 3000);
		TextView no2 = (TextView) oya_LL
				.findViewById(R.id.A_include_sokukaku_txt);
		no2.setText(kanmuri_spi_str + i + "測角入力");
		no2.setId(i + 4000);
		TextView no3 = (TextView) oya_LL
				.findViewById(R.id.A_include_kyori_txt);
		no3.setText(kanmuri_spi_str + i + "測距離入力");
		no3.setId(i + 5000);
		EditText sokukaku = (EditText) oya_LL.findViewById(R.id.A_include_sokukaku);
		sokukaku.setId(i + 1000);
		EditText kyori = (EditText) oya_LL.findViewById(R.id.A_include_kyori);
		kyori.setId(i + 2000);
		inLL.addView(oya_LL);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		 // Item ids FIRST+0 to FIRST+2 map to FLG 0 to 2 in onMenuItemSelected.
		 menu.add(Menu.NONE, Menu.FIRST + 0, Menu.NONE, "器械点座標呼び出し");
		 menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "後視点座標呼び出し");
		 menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "求点座標呼び出し");
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (zahyou.isEmpty()) {
			ad.setTitle("エラー");
			ad.setMessage("登録されている座標がありません");
			ad.setPositiveButton("OK", null);
			ad.create();
			ad.show();
			return false;
		} else if (yobidasi_kanmuri == "") {
			super.onMenuItemSelected(featureId, item);
			
			switch (item.getItemId()) {
			case Menu.FIRST + 0:
				FLG = 0;
				break;

			case Menu.FIRST + 1:
				FLG = 1;
				break;
			case Menu.FIRST + 2:
				FLG = 2;
				break;
			case Menu.FIRST + 3:
				FLG = 3;
				break;
			}			
						
				ad.setTitle("冠名選択");

				final String array[] = zahyou.toArray(new String[0]);
				ad.setItems(array, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						yobidasi_kanmuri = array[which];
						Dialog2(array[which].toString());

					}
				});
				ad.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				ad.create().show();
				return true;			
		} else {
			Dialog2(yobidasi_kanmuri);
			return true;
		}
	}

	
	// 第２のダイアログ
		public void Dialog2(final String value) {
			// Cleared before the list loads; it is set again only when a point is tapped.
			yobidasi_point = "";
			ad.setTitle("ポイント名選択");

			ArrayList list = new ArrayList();
			try {
				list = cm.get_point_list(getApplicationContext(), genba, value);
			} catch (Exception e) {
				ad.setTitle("エラー");
				ad.setMessage(e.toString());
				ad.setPositiveButton("OK", null);
				ad.create();
				ad.show();
				// Cleared after showing so this error text does not carry into the next dialog
				// built from ad.
				ad.setMessage(null);
				return;
			}
			final String array[] = (String[]) list.toArray(new String[0]);

			ad.setItems(array, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Drops the part before the first dot and rejoins the rest: "A.B.C" splits
					// into A, B and C, builds "B.C." and trims the last dot to give "B.C".
					String[] rc = array[which].split("\\.");
					String name = "";
					int i = 0;
					for (String r_c : rc) {
						if (i > 0) {
							name = name + r_c + ".";
						}
						i = i + 1;
					}
					yobidasi_point = name.substring(0, name.length() - 1);

					// 次の画面を開く
					Dialog3();

				}
			});
			// Back rebuilds the kanmuri list on ad, because setItems above replaced its items with
			// the point list.
			ad.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					ad.setTitle("冠名選択");

					final String array[] = zahyou.toArray(new String[0]);
					ad.setItems(array, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							yobidasi_kanmuri = array[which];
							Dialog2(array[which].toString());

						}
					});
					ad.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					ad.create().show();
				}
			});
			ad.create().show();
		}

		public void Dialog3() {
			yobidasi_RCL = "";
			ad.setTitle("右左中選択");
			ArrayList list = new ArrayList();
			
			try {
				list = cm.get_RCL_list(getApplicationContext(), genba, yobidasi_kanmuri, yobidasi_point);
				
			} catch (Exception e) {
				ad.setTitle("エラー");
				ad.setMessage(e.toString());
				ad.setPositiveButton("OK", null);
				ad.create();
				ad.show();
				ad.setMessage(null);
				return;
			}
			final String array[] = (String[]) list.toArray(new String[0]);	
			ad.setItems(array, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Maps the 空欄 entry to an empty RCL value for the query.
					if (array[which] == "空欄") {
						yobidasi_RCL = "";
					}else{
						yobidasi_RCL = array[which];
					}
					// && binds tighter than ||, so fields are filled for FLG 0, 2 or 3, and for
					// FLG 1 only while chkFLG is 0.
					if(FLG == 0 || FLG == 1 && chkFLG == 0 || FLG == 2 || FLG == 3){
						get_zahyou(FLG);
					}else{
					}
				}
			});
			ad.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// Back reopens the point list for the same kanmuri.
					Dialog2(yobidasi_kanmuri);
				}
			});
			ad.create().show();
		}
		
		
		public void get_zahyou(int FLG) {
			SQLite helper = new SQLite(this.getApplicationContext(), "SOKURYOU.db",
					1);
			SQLiteDatabase db;
			try {
				// テーブルの読み出し
				db = helper.getWritableDatabase();
			} catch (SQLiteException e) {
				Toast.makeText(this, "エラーです" + "\n" + e.toString(),
						Toast.LENGTH_LONG).show();
				return;
			}
			String[] selectionArgs = { yobidasi_kanmuri, yobidasi_point, yobidasi_RCL };
			// The site id is joined into the SQL as an int, while the three picked texts are bound
			// as ? arguments.
			Cursor c = db.rawQuery("SELECT * FROM IXTEVEX WHERE GENBA_ID = "
					+ genba
					+ " AND KANMURI_NAME = ?"
					+ " AND POINT_NAME = ?"
					+ " AND RCL = ?", selectionArgs);

			// Each matching row overwrites the same pair, so with several rows the last row's
			// columns 4 and 5 remain; with no rows the fields keep their text, and FLG 3 writes
			// nothing.
			boolean isEof = c.moveToFirst();
			try {
				// Cursorに沿って順に読み出し
				while (isEof) {
					if (FLG == 0) {
						kichiA_x.setText(c.getString(4));
						kichiA_y.setText(c.getString(5));
					}else if (FLG == 1) {
						kichiB_x.setText(c.getString(4));
						kichiB_y.setText(c.getString(5));
					}else if (FLG == 2) {
						kyu_x.setText(c.getString(4));
						kyu_y.setText(c.getString(5));
					}

					// 次へ
					isEof = c.moveToNext();
				}
			} catch (Exception e) {
				// エラー表示
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			} finally {
				// DBを閉じる
				c.close();
				// Cursor, database and helper are closed in that order even when reading a row
				// throws.
				db.close();
				helper.close();
			}
		}
	}
