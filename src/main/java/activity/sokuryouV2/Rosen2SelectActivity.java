/*
 * Shows the menu for entering the route's change points and runs the intermediate-point
 * calculation in the background. Each of the three rows opens Rosen3SelectActivity with FLG 0, 1
 * or 2. The widening row's label carries a suffix taken from the site's widening flag, and the
 * list is rebuilt when the widening screen returns. The calculate button asks for confirmation,
 * shows a non-cancelable spinner and starts run on a new thread. That thread reports success or
 * failure to handler by message code, and handler dismisses the spinner and shows the outcome.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.ClsRosenKeisan2;
import common.Common;
import common.Pref;

public class Rosen2SelectActivity extends Pref implements AdapterView.OnItemClickListener,  Runnable {
	ListView list;
	Common cm = new Common();
	Double BP_tuika = 0.0; 
	Double EP_tuika = 0.0;
	/**
	 * The worker thread writes this error text before it posts code 1, and handler reads it for
	 * the failure dialog.
	 */
	String err = "";
	private ProgressDialog progressDialog;
	private volatile int g_id;
	private final static int SHOW_SUB_FORM = 0;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * dialogs. It clears the plot cache on every outcome; code 0 means success, and any other code
	 * shows the failure text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PlotActivity.clearCache();
			
			progressDialog.dismiss();
			AlertDialog.Builder adb = new AlertDialog.Builder(Rosen2SelectActivity.this);
			switch (msg.what) {
				case 0:
					adb.setTitle("確認");
					adb.setMessage("計算完了しました。");
					adb.setPositiveButton("OK", null);
					adb.create();
					adb.show();
					break;
				case 1:
					adb.setTitle("エラー");
					adb.setMessage("計算できませんでした。\n\n" + err);
					adb.setPositiveButton("OK", null);
					adb.create();
					adb.show();
					break;
				default:
					adb.setTitle("エラー");
					adb.setMessage("計算できませんでした。\n\n" + err);
					adb.setPositiveButton("OK", null);
					adb.create();
					adb.show();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//起動フラグ
		int on_off_flg = (Integer)get_pref("TrialFLG" , 0);
		if(on_off_flg == 0){		
			this.setTitle(R.string.app_name_otamesi);		
		}
		
		g_id = (Integer) get_pref("GenbaID" , 0);
		setContentView(R.layout.rosen_menu2);			
		
		// リストビュー取得
		list = (ListView)findViewById(R.id.list);
		((TextView) findViewById(R.id.text2)).setText("");
		((TextView) findViewById(R.id.text3)).setText("全データ入力後、\n中間点連続計算を実行して下さい。");
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
		String kakufuku_dayori = "";
		// Flag 0 adds -比例 and flag 1 adds -高次緩和 to the widening label; any other value leaves the
		// label bare.
		switch(cm.get_rosen_kakufuku_flg(this, g_id)){
		case 0:
			kakufuku_dayori = "-比例";
			break;
		case 1:
			kakufuku_dayori = "-高次緩和";
			break;
		}
		arrayAdapter.add("縦断変化点入力");
		arrayAdapter.add("横断勾配変化点入力");
		arrayAdapter.add("拡幅変化点入力" + kakufuku_dayori);

		
		// ListViewにArrayAdapterを設定
		list.setAdapter(arrayAdapter);
		// タップ
		list.setOnItemClickListener(this);
		
		//変化点追加量取得
		BP_tuika = cm.get_rosen_BPtuika(this, g_id);
		//EPの中心杭からの追加距離
		try{
			// If the EP coordinate or its added distance can't be read, the error dialog closes
			// the screen, and the return skips wiring the calculate button.
			int ep_id = cm.get_zahyou_id(this, g_id, "EP.", "", "中");
			EP_tuika = Double.valueOf(cm.get_zahyou_tuikakyori(this, g_id, ep_id));
		} catch(Exception e){
			new AlertDialog.Builder(this)
			.setTitle("エラー")
			.setMessage("EPの追加距離がありません。\n路線計算をしてください")
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			})
			.create()
			.show();
			return;
		} 
		
		//中間点計算ボタン
		Button diff = (Button) findViewById(R.id.start);
		diff.setText("中間点計算");
		diff.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				new AlertDialog.Builder(Rosen2SelectActivity.this)
				.setTitle("確認")
				.setMessage("それぞれの変化点を使って測点の計画高を計算しますか？")
				.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						
						//処理中画面表示
						progressDialog = new ProgressDialog(Rosen2SelectActivity.this);
						progressDialog.setTitle("計算中");
						progressDialog.setMessage("計画高を計算して登録しています・・・");
						progressDialog.setIndeterminate(false);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						// The spinner cannot be cancelled, so it stays until handler dismisses it
						// when the worker reports back.
						progressDialog.setCancelable(false);
						progressDialog.show();
						
						//バックグラウンド処理開始
						Thread t = new Thread(Rosen2SelectActivity.this);
						t.start();
						
					}})
				.setNegativeButton("いいえ",null)
				.create()
				.show();
				}
				});
		
	}
	
	public void run(){
		Looper.prepare();
		try{
			// Vertical alignment is computed before cross-slope and widening. An exception from
			// either step skips the rest and is reported as code 1.
			ClsRosenKeisan2	k2 = new ClsRosenKeisan2(this, g_id);
			
			//縦断の判断
			k2.calcJudan();
			
			//拡幅の計算
			k2.calcOudanKakufuku();
			
			//全てのtry部分がエラーが起きずに実行できた場合
			int msgID = 0; 
			handler.sendEmptyMessage(msgID);
		} catch (Exception e) {
			// Strips the generic exception prefix so only the message text appears in the dialog.
			err = e.toString().replace("java.lang.Exception: ", "");
			int msgID = 1; 
			handler.sendEmptyMessage(msgID);
			return;
		}
	}
	
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
		if(position==0) {
			Intent intent = new Intent(this, Rosen3SelectActivity.class);
			intent.putExtra("FLG", 0);
			startActivity(intent);
		}else if(position==1) {
			Intent intent = new Intent(this, Rosen3SelectActivity.class);
			intent.putExtra("FLG", 1);
			startActivity(intent);
		}else if(position==2) {
			Intent intent = new Intent(this, Rosen3SelectActivity.class);
			intent.putExtra("FLG", 2);
            // Only the widening screen is started for a result; onActivityResult then rebuilds the
            // menu so the label suffix follows the current widening flag.
            startActivityForResult(intent, 0);
		}
	}

   //ヘルプメニュー
    public boolean onCreateOptionsMenu(Menu menu) {
 	super.onCreateOptionsMenu(menu);
     return true;
 }

 @Override
 public boolean onMenuItemSelected(int featureId, MenuItem item) {
 	Intent intent = new Intent(this, HelpActivity.class);
 	startActivity(intent);
     return true;
 }
 
	/**
	 * Rebuilds the same three rows as onCreate, rereading the widening flag, whatever the request
	 * or result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data){
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
		String kakufuku_dayori = "";
		switch(cm.get_rosen_kakufuku_flg(getApplicationContext(), g_id)){
		case 0:
			kakufuku_dayori = "-比例";
			break;
		case 1:
			kakufuku_dayori = "-高次緩和";
			break;
		}
		arrayAdapter.add("縦断変化点入力");
		arrayAdapter.add("横断勾配変化点入力");
		arrayAdapter.add("拡幅変化点入力" + kakufuku_dayori);
		
		// ListViewにArrayAdapterを設定
		list.setAdapter(arrayAdapter);
		// タップ
		list.setOnItemClickListener(this);
    }

}
