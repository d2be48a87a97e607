/*
 * Computes the areas of one or more triangles from their three side lengths with Heron's formula.
 * Each triangle is entered in its own row of three text fields, and the screen builds these rows
 * at run time. koumoku_inp appends a row and keeps the row counter i and the three parallel
 * EditText lists in step. The add and delete buttons either extend the rows or rebuild them from a
 * text snapshot held in the ST lists. The calculate button validates every row and rejects side
 * sets that cannot form a triangle. It then shows each triangle's height over side a and its area,
 * plus the total, all rounded by the site's preference settings.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * ヘロン面積計算
 *
 */
public class MensekiHeronActivity extends Zahyou_yobidasi{

	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	AlertDialog.Builder ad3;
	LayoutInflater inflater;
	int genba;
	LinearLayout	inLL;
	Common cm = new Common();
	private Double menseki = 0.0;
	/**
	 * Number of triangle rows currently on screen. koumoku_inp increments it before numbering a
	 * row, so triangles are numbered from 1 while list indices start at 0.
	 */
	private int i= 0;
	int chkFLG = 0;
	int FLG = 0;
	int TraFLG = 0;
	int menuFLG = 0;
	/**
	 * Side a, b and c fields of each row, kept parallel: index k belongs to triangle k+1, and each
	 * list should hold exactly i entries.
	 */
	ArrayList<EditText> ET_A = new ArrayList<EditText>();
	ArrayList<EditText> ET_B = new ArrayList<EditText>();
	ArrayList<EditText> ET_C = new ArrayList<EditText>();
	/**
	 * Snapshot of field texts taken before the rows are torn down and rebuilt, because the
	 * EditText objects are discarded along with their views.
	 */
	ArrayList<String> ST_A = new ArrayList<String>();
	ArrayList<String> ST_B = new ArrayList<String>();
	ArrayList<String> ST_C = new ArrayList<String>();
	List<String> zahyou = new ArrayList<String>();
	String kanmuri_spi_str = "";


	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// A stored trial flag of 0 replaces the title with the trial-version app name string.
    	if((Integer)get_pref("TrialFLG",0)==0){
			setTitle(R.string.app_name_otamesi);
		}

        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.menseki_heron);

        Intent intent = getIntent();
        // Mode flag passed by the launching screen, defaulting to 0 when absent.
        TraFLG  = intent.getIntExtra("TraFLG", 0);

        ad = new AlertDialog.Builder(this);
        ad2 = new AlertDialog.Builder(this);
        ad3 = new AlertDialog.Builder(this);

        Button	BT_kei = (Button)findViewById(R.id.kaitra_keisan);
		Button	BT_add = (Button)findViewById(R.id.kaitra_tuika);
		Button	BT_del = (Button)findViewById(R.id.kaitra_del);
		inLL = (LinearLayout) findViewById(R.id.inLL);

        inflater = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Site ID read from preferences (0 if unset), used to load that site's name list into
        // zahyou.
        genba = (Integer) get_pref(
    				"GenbaID", 0);
        //現場の冠名リストを取得
        zahyou = cm.get_kanmuri_list(getApplicationContext(), genba);

        // Start with one empty triangle row.
        koumoku_inp();

        BT_del.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Deleting always removes the last row and never removes the only remaining row.
				if(i > 1 ){
					i--;
					// 削除後に残す三角形の数
					int count = i;
					ST_A.clear();
					ST_B.clear();
					ST_C.clear();
					// Save the texts of the rows that stay. For example, with three rows i drops
					// to 2 and rows 1 and 2 are saved. Everything is then cleared, and two fresh
					// rows are rebuilt with the saved text, leaving i at 2 again.
					for(int k=1; k <= i ; k++){
						ST_A.add(ET_A.get(k-1).getText().toString());
						ST_B.add(ET_B.get(k-1).getText().toString());
						ST_C.add(ET_C.get(k-1).getText().toString());
					}
					inLL.removeAllViews();
					ET_A.clear();
					ET_B.clear();
					ET_C.clear();
					// Reset to 0 before rebuilding, because koumoku_inp increments i and derives
					// labels and view IDs from it.
					i=0;
					for(int k=1; k <= count  ; k++){
						Log.v("A,B,C",ST_A.get(k-1)+","+ST_B.get(k-1)+","+ST_C.get(k-1));
						koumoku_inp();
						ET_A.get(k-1).setText(ST_A.get(k-1));
						ET_B.get(k-1).setText(ST_B.get(k-1));
						ET_C.get(k-1).setText(ST_C.get(k-1));
					}
				}
			}
        });

        BT_add.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String hs = "";

				// A new row is added only when every existing row has three non-blank numeric
				// sides. Otherwise all problems across all rows are gathered into one error
				// message.
				for(int k=0; k < i ; k++){
					if(!ET_A.get(k).getText().toString().equals("") && ET_A.get(k).getText().toString() != null){
						if(!cm.check_double(ET_A.get(k).getText().toString())){
							hs = hs + "三角形"+(k+1)+"の辺aは数値を入力してください\n";
						}
					}else{
						hs = hs + "三角形"+(k+1)+"の辺aが空欄です\n";
					}
					if(!ET_B.get(k).getText().toString().equals("") && ET_B.get(k).getText().toString() != null){
						if(!cm.check_double(ET_B.get(k).getText().toString())){
							hs = hs + "三角形"+(k+1)+"の辺bは数値を入力してください\n";
						}
					}else{
						hs = hs + "三角形"+(k+1)+"の辺bが空欄です\n";
					}
					if(!ET_C.get(k).getText().toString().equals("") && ET_C.get(k).getText().toString() != null){
						if(!cm.check_double(ET_C.get(k).getText().toString())){
							hs = hs + "三角形"+(k+1)+"の辺cは数値を入力してください\n";
						}
					}else{
						hs = hs + "三角形"+(k+1)+"の辺cが空欄です\n";
					}
				}
				if(hs.equals("")){
					ST_A.clear();
					ST_B.clear();
					ST_C.clear();
					for(int k=1; k <= i ; k++){
						ST_A.add(ET_A.get(k-1).getText().toString());
						ST_B.add(ET_B.get(k-1).getText().toString());
						ST_C.add(ET_C.get(k-1).getText().toString());
					}
					koumoku_inp();
					// koumoku_inp has already incremented i, so i+1000 is the side-a ID of the new
					// row, and focus moves there.
					EditText ET = (EditText)findViewById(i + 1000);
					if (ET != null) {
						ET.requestFocus();
					}
				}else{
					ad.setTitle("エラー");
					ad.setMessage(hs);
					ad.setPositiveButton("OK",null);
					ad.create();
					ad.show();
				}
			}
		});



        try {

        	BT_kei.setOnClickListener(new OnClickListener(){

        		@Override
        		public void onClick(View v) {
        			Double A = 0d;
        			Double B = 0d;
        			Double C = 0d;
        			String hs = "";

        			// First pass: every side of every row must be non-blank and numeric, or the
        			// listed errors are shown and nothing is computed.
        			for(int k=0; k < i ; k++){
        				if(!ET_A.get(k).getText().toString().equals("") && ET_A.get(k).getText().toString() != null){
        					if(!cm.check_double(ET_A.get(k).getText().toString())){
        						hs = hs + "三角形"+(k+1)+"の辺aは数値を入力してください\n";
        					}
        				}else{
        					hs = hs + "三角形"+(k+1)+"の辺aが空欄です\n";
        				}
        				if(!ET_B.get(k).getText().toString().equals("") && ET_B.get(k).getText().toString() != null){
        					if(!cm.check_double(ET_B.get(k).getText().toString())){
        						hs = hs + "三角形"+(k+1)+"の辺bは数値を入力してください\n";
        					}
        				}else{
        					hs = hs + "三角形"+(k+1)+"の辺bが空欄です\n";
        				}
        				if(!ET_C.get(k).getText().toString().equals("") && ET_C.get(k).getText().toString() != null){
        					if(!cm.check_double(ET_C.get(k).getText().toString())){
        						hs = hs + "三角形"+(k+1)+"の辺cは数値を入力してください\n";
        					}
        				}else{
        					hs = hs + "三角形"+(k+1)+"の辺cが空欄です\n";
        				}
        			}
        			if(!hs.equals("")){
        				ad.setTitle("エラー");
        				ad.setMessage(hs);
        				ad.setPositiveButton("OK",null);
        				ad.create();
        				ad.show();
        				return;
        			}else{
        				// Second pass, once all fields parse: reject any non-positive side and any
        				// side at least as long as the other two combined. This also rejects flat
        				// triangles such as 1, 2, 3.
        				for(int k=0; k < i ; k++){
        					if(cm.check_double(ET_A.get(k).getText().toString())){
        						A =Double.valueOf(ET_A.get(k).getText().toString()) ;
        					}else{
        						A  =0d;
        					}
        					if(cm.check_double(ET_B.get(k).getText().toString())){
        						B =Double.valueOf( ET_B.get(k).getText().toString()) ;
        					}else{
        						B  =0d;
        					}
        					if(cm.check_double(ET_C.get(k).getText().toString())){
        						C = Double.valueOf(ET_C.get(k).getText().toString()) ;
        					}else{
        						C  =0d;
        					}
        					// 三角形の成立条件を満たさない場合
        					if(A <= 0 || B <= 0 || C <= 0
        						|| A-B-C >= 0 || B-A-C >= 0 || C-B-A >= 0){
        						hs = hs + "三角形"+(k+1)+"の３辺では三角形はできません\n";
        					}
        				}
        				if(hs.equals("")){
        				}else{
            				ad.setTitle("エラー");
            				ad.setMessage(hs);
            				ad.setPositiveButton("OK",null);
            				ad.create();
            				ad.show();
            				return;
        				}
        			}

        			// Decimal places (default 3) and the rounding method come from site
        			// preferences. 切り上げ selects CEILING, 切り捨て selects FLOOR, and any other value
        			// selects HALF_UP.
        			int kegaku = (Integer) get_pref(
        					"GenbaMarumeNum", 3);
        				String marume = (String) get_pref(
        					"GenbaMarume", "四捨五入");

        				Integer yukouA = cm.yukou_joujo(0, A);
        				Integer yukouB = cm.yukou_joujo(yukouA, B);
        				cm.yukou_joujo(yukouB, C);

        				RoundingMode ING;
        				if(marume.equals("切り上げ")){
        					ING = RoundingMode.CEILING;
        				}else if(marume.equals("切り捨て")){
        					ING = RoundingMode.FLOOR;
        				}else{
        					ING =RoundingMode.HALF_UP;
        				}

        				// A negative digit count falls back to 3 before it reaches setScale.
        				if (kegaku < 0) {kegaku = 3;}

        				String result = "";

        				Double menseki_all = 0d;
        				for(int k=0; k < i ; k++){
        					if(cm.check_double(ET_A.get(k).getText().toString())){
        						A =Double.valueOf(ET_A.get(k).getText().toString()) ;
        					}else{
        						A  =0d;
        					}
        					if(cm.check_double(ET_B.get(k).getText().toString())){
        						B =Double.valueOf( ET_B.get(k).getText().toString()) ;
        					}else{
        						B  =0d;
        					}
        					if(cm.check_double(ET_C.get(k).getText().toString())){
        						C = Double.valueOf(ET_C.get(k).getText().toString()) ;
        					}else{
        						C  =0d;
        					}
        					Double width =0d;
        					Double height =0d;
        					// ヘロンの公式
        					Double s = (A+B+C)/2;
        					// Heron's formula with semi-perimeter s. For sides 3, 4, 5, s is 6 and
        					// the area is sqrt(6*3*2*1) = 6.
        					menseki = Math.pow(s*(s-A)*(s-B)*(s-C), 0.5);
        					// The total adds the unrounded area, so it can differ slightly from
        					// the sum of the rounded per-triangle areas shown.
        					menseki_all = menseki_all+ menseki;

        					BigDecimal MM = BigDecimal.valueOf(menseki);
        					// The area is rounded to the configured scale before it is used for
        					// the height and the display.
        					menseki = MM.setScale(kegaku,ING).doubleValue();

        					BigDecimal HH;


        							// Height over side a comes from area = a*h/2, using the
        							// rounded area. For 3, 4, 5 it is 2*6/3 = 4, shown as 4.000
        							// with three places.
        							HH =  new BigDecimal((menseki*2)/A);
        						Double HS = HH.doubleValue();
        						HS = new BigDecimal(HS).setScale(kegaku,ING).doubleValue();

        						result = result + "三角形"+(k+1)+"\n"+"高さh:"+new BigDecimal(HS).setScale(kegaku,ING).toString()+"\n"+"面積:"+BigDecimal.valueOf(menseki).setScale(kegaku,ING).toString()+"\n";
        				}
						// The total line follows all per-triangle lines and uses the same scale
						// and rounding.
						result = result + "\n"+"面積合計" +BigDecimal.valueOf(menseki_all).setScale(kegaku,ING).toString();

        				ad2.setTitle("計算結果");
        				ad2.setMessage(result);

        				// Confirming the result dialog asks whether to clear the input. Confirming
        				// that as well empties all rows and lists, then leaves one blank row.
        				ad2.setPositiveButton("はい",new DialogInterface.OnClickListener() {

        					@Override
        					public void onClick(DialogInterface dialog, int which) {

        						AlertDialog.Builder ad3 = new AlertDialog.Builder(
        								MensekiHeronActivity.this);

        						ad3.setTitle("確認");
        						ad3.setMessage("入力データをクリアしますか？");
        						ad3.setPositiveButton("はい",new DialogInterface.OnClickListener() {

        							@Override
        							public void onClick(DialogInterface dialog, int which) {

        	        					getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        								inLL.removeAllViews();
        								ET_A.clear();
        								ET_B.clear();
        								ET_C.clear();
        								ST_A.clear();
        								ST_B.clear();
        								ST_C.clear();
        								// i must be 0 here so the new row becomes triangle 1, with
        								// IDs 1001, 2001 and 3001.
        								i=0;
        								koumoku_inp();
        							}
        						});
        						ad3.setNegativeButton("いいえ", null);
        						ad3.create().show();
        					}
        				});

        				ad2.create().show();
        		}
        	});



        } catch (Exception e) {
        	e.printStackTrace();
				ad.setTitle("エラー");
				ad.setMessage(e.toString());
				ad.setPositiveButton("OK",null);
				ad.create();
				ad.show();

		}

    }


    /**
     * Appends one triangle row. It inflates the row layout, labels the row with the new i, and
     * gives its fields IDs i+1000, i+2000 and i+3000. Focus therefore moves from a to b to c and
     * then to side a of the next row (i+1001). Callers must keep i equal to the number of rows in
     * inLL, because labels and IDs are derived from it.
     */
    public void koumoku_inp(){
		//	三角形の入力欄を追加

		i++;
		LinearLayout rl = (LinearLayout)inflater.inflate(R.layout.menseki_heron_tuika, null);
		TextView nowTV = (TextView)rl.findViewById(R.id.now);
		nowTV.setText("三角形"+i);

		EditText newET = (EditText)rl.findViewById(R.id.menseki_a);
		newET.setId(i+1000);
		newET.setNextFocusDownId(i+2000);
		ET_A.add(newET);

		EditText newET2 = (EditText)rl.findViewById(R.id.menseki_b);
		newET2.setId(i+2000);
		newET2.setNextFocusDownId(i+3000);
		ET_B.add(newET2);

		EditText newET3 = (EditText)rl.findViewById(R.id.menseki_c);
		newET3.setId(i+3000);
		newET3.setNextFocusDownId(i+1001);
		ET_C.add(newET3);

		inLL.addView(rl);

    }




    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Returns true so the options menu is displayed, though nothing is added to it here.
		return true;
		}

}
