/*
 * Route calculation menu screen: two list entries open the start/end-point editor and the
 * intersection list. A start button, after confirmation, runs ClsRosenKeisan on a new thread with
 * the site id, interval, rounding method and digit count read from preferences, behind a
 * non-cancelable spinner handed to that task. onCreate also turns the rounding settings into a
 * RoundingMode and a DecimalFormat pattern.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import common.ClsRosenKeisan;
import common.Pref;
import common.clsSQLite;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/*
*********************************************************************************
* 画面名         ：Rosen1SelectActivity
* 画面説明     ：路線計算入力画面
*********************************************************************************
*/
public class Rosen1SelectActivity extends Pref implements AdapterView.OnItemClickListener {
	clsSQLite sdb;
	Double kankaku		= 0d;		//　間隔（場合により小数）
	Integer keta		= 0;		//　計算結果の丸め桁数
	String marume		= "";		//　計算結果の丸め方法（切り上げ、切り捨て、四捨五入）
	Integer EPid		= 0;		//　ＥＰの場合の測点
	Double sum_tuika	= 0d;		//　追加記録の場合の累加追加距離の合計値
	Double BP_tuika		= 0d;		//　追加記録の場合のＢＰからの最小追加距離
	Integer rosen_id	= 0;		//　対象の路線ＩＤ
	Integer rosen_kanmuri_id = 0;	// 対象の路線冠りＩＤ
	String errorMessageString = "";
	private ProgressDialog progressDialog;
	DecimalFormat DF;				// フォーマット情報
	RoundingMode marume_kata;		/* 丸め方 */

	int g_id; // 現場ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// プリファレンスから値を取得

		// お試しの場合は、お試し版のタイトルとする。
		int trial = (Integer) get_pref("TrialFLG", 0);
		if (trial == 0){
			this.setTitle(R.string.app_name_otamesi);
		}
		g_id = (Integer) get_pref("GenbaID", 0);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rosen_menu2);

		ListView list = (ListView) this.findViewById(R.id.list);
		// ListViewのアダプタを生成
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
		//間隔
		kankaku = (Double)get_pref("GenbaKankaku", 0d);
		adapter.add("起点・終点");
		adapter.add("交点");
		//丸め
		marume = (String)get_pref("GenbaMarume", "四捨五入");
		// "切り上げ" maps to CEILING and "切り捨て" to FLOOR, so negative values round toward positive or
		// negative infinity respectively.
		if (marume.equals("切り上げ")) {
			marume_kata = RoundingMode.CEILING;
		} else if (marume.equals("切り捨て")) {
			marume_kata = RoundingMode.FLOOR;
		} else {
			marume_kata = RoundingMode.HALF_UP;
		}
		// Defaults to 3, and a negative stored value is also reset to 3.
		keta = (Integer)get_pref("GenbaMarumeNum", 3);
		if (keta < 0) { keta = 3; }
		//フォーマット桁数
		String f_str = "0.";
		// Builds the pattern from "0." plus one zero per digit, e.g. keta 3 gives "0.000"; keta 0
		// gives "0.#", at most one optional decimal digit.
		for(int i = 0; i < keta; i++) {
			f_str += "0";
		}
		if (keta == 0) {
			f_str += "#";
		}
		DF = new DecimalFormat(f_str);
		// adapterをセット
		list.setAdapter(adapter);
		// リスナーを登録
		list.setOnItemClickListener(this);
		Button start_btn = (Button) findViewById(R.id.start);
		// Calculation starts only after the confirmation dialog, whose message warns that
		// previously computed and saved coordinates are deleted.
		start_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder adb = new AlertDialog.Builder(Rosen1SelectActivity.this);
								adb.setTitle("確認");
								adb.setMessage("路線計算を開始します。よろしいですか？" + "\n" + "\n" + "登録した縦断変化点、横断勾配変化点、拡幅変化点、及び路線をもとに計算して保存した座標は削除されます。" + "\n" + "必要な場合は現場をコピーしてご使用ください。");
								adb.setPositiveButton("はい",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int which) {
												// プログレスダイアログの表示（スレッド処理）
												progressDialog = new ProgressDialog(Rosen1SelectActivity.this);
												// プログレスダイアログの設定
												progressDialog.setTitle("計算中");
												progressDialog.setMessage("座標を計算して登録しています・・・");
												progressDialog.setIndeterminate(false);
												progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
												// Not cancelable, so the user cannot dismiss it by
												// back or outside taps; the same dialog object is
												// handed to ClsRosenKeisan.
												progressDialog.setCancelable(false);
												progressDialog.show();
												//計算スレッドを生成
												ClsRosenKeisan keisan = new ClsRosenKeisan(Rosen1SelectActivity.this, g_id, kankaku, marume, keta, progressDialog);
												// The calculation runs on a new thread so the UI
												// thread stays free to show the spinner.
												new Thread(keisan).start();
											}
										}
								);
								// "いいえ" has no listener, so it only closes the dialog.
								adb.setNegativeButton("いいえ", null);
								adb.create();
								adb.show();
							}
						}
		);



	}



	/*
	 *  リストビューがクリックされた時の処理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		 // Position 0 opens the start/end-point editor with henshuFLG=1 (edit); position 1 opens
		 // the intersection list; other positions do nothing.
		 if(position == 0){
			Intent intent1 = new Intent(this, RosenInput2Activity.class);
			intent1.putExtra("henshuFLG", 1); // 編集
			startActivity(intent1);
		} else if (position == 1) {
			startActivity(new Intent(Rosen1SelectActivity.this, Rosen1_IPSelectActivity.class));
		}
	}

	/**
	 * オプションメニューを生成する
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;

	}

	/**
	 * オプションメニューの処理
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu item, whatever its id, opens the help screen.
		Intent intent1 = new Intent(this, HelpActivity.class);
			startActivity(intent1);
		return true;
	}
} // end class
