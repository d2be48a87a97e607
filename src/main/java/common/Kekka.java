/*
 * Builds the result screen of a calculation by inflating row layouts into inLL and lets the user
 * file a run of computed coordinates under a chosen kanmuri with consecutive point numbers.
 * Nothing here assigns inLL or inflater, so both must be non-null before any textView_ method
 * runs. The textView_inp3 rows register a Button, an EditText and a selected-choice index in the
 * parallel lists ary_spi, ary_et and idx, linked through view ids derived from con. renban_hozon
 * reads only the first of those rows, checks the input and existing names in SOKURYOU.db, then
 * either suggests a free start number or writes every point in one transaction. The watcher tw
 * refills that row's start number whenever its kanmuri text changes.
 */
package common;

import activity.android.dao.KanmuriDao;
import activity.android.dao.ZahyouDao;
import activity.android.data.ZahyouData;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class Kekka extends Pref{

	//小数点の点数
	public DecimalFormat DF = new DecimalFormat("0.000");

	/**
	 * Raised before each textView_inp3 row is built, so the first row gets 1. Its button id is
	 * con+1000 and its field id con+2000, and spinner.getId()-1001 maps back to the zero-based
	 * slot in idx; the third row gets id 1003 and slot 2.
	 */
	public  int con = 0;
	/**
	 * Container that every textView_ method appends its inflated row to, in call order.
	 */
	public LinearLayout inLL;
	/**
	 * Used by every textView_ method to inflate its row layout.
	 */
	public LayoutInflater inflater;

	/**
	 * Entry n belongs to the n-th selector row; ary_et and idx are kept the same length by adding
	 * to all three together.
	 */
	public ArrayList<Button> ary_spi = new ArrayList<Button>();
	public ArrayList<EditText> ary_et = new ArrayList<EditText>();
	/**
	 * Index of the choice last picked in each row's dialog, starting at 0, which is also the item
	 * pre-checked the next time that dialog opens.
	 */
	public ArrayList<Integer> idx = new ArrayList<Integer>();

	/**
	 * Site id cached from the "GenbaID" preference, 0 when unset, and used to scope every query
	 * and write.
	 */
	Integer g_id;

	Common cm = new Common();

	int menuFLG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Read once at creation; the first query in renban_hozon fetches "GenbaID" again instead
		// of using this cached value.
		g_id = (Integer) get_pref("GenbaID", 0);


	}

	/**
	 * 座標X,Y
	 */
	public void textView_inp(String tex1,Double x1,Double y1){
    	// Inflating with a null root means the row gets default layout params when inLL.addView
    	// adds it.
    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input, null);
    	//測点名
    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
		tv.setText(tex1);
		// 0x14 is 20 and 0x12 is 18, in scaled pixels, so the point name is drawn 2 units larger
		// than its coordinates.
		tv.setTextSize(0x14);

		//計算結果X座標
		 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
		 x1_tv.setTextSize(0x12);
 		 // Double.toString shows full precision rather than DF's three decimals, for example 12.5
 		 // shows as "12.5" and values of 10^7 or more switch to "1.0E7" notation.
 		 x1_tv.setText("X座標:" + x1.toString());

 		 //計算結果Y座標
 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
 		 y1_tv.setTextSize(0x12);
		 y1_tv.setText(" Y座標:" + y1.toString());


		 inLL.addView(noinfLL);
    }

	/**
	 * 座標X,Y
	 */
	public void textView_inp(String tex1,Double x1,Double y1,int size){
    	// Same row as the fixed-size overload, with the caller choosing the text size.
    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input, null);
    	//測点名
    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
		tv.setText(tex1);
		// The name keeps the 2-unit lead over the values, so size 16 draws the name at 18.
		tv.setTextSize(size + 2);

		//計算結果X座標
		 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
		 x1_tv.setTextSize(size);
 		 x1_tv.setText("X座標:" + x1.toString());

 		 //計算結果Y座標
 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
 		 y1_tv.setTextSize(size);
		 y1_tv.setText(" Y座標:" + y1.toString());


		 inLL.addView(noinfLL);
    }

	/**
	 * 座標X,Y
	 */
	public void textView_inp(String tex1,String x1,String y1){
	    	// String overload for values already formatted by the caller; a null x1 or y1 throws
	    	// NullPointerException on toString.
	    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input, null);
	    	//測点名
	    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
			tv.setText(tex1);
			tv.setTextSize(0x14);

			//計算結果X座標
			 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
			 x1_tv.setTextSize(0x12);
	 		 x1_tv.setText("X座標:" + x1.toString());

	 		 //計算結果Y座標
	 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
	 		 y1_tv.setTextSize(0x12);
			 y1_tv.setText(" Y座標:" + y1.toString());


			 inLL.addView(noinfLL);
    }
	/**
	 * 座標X,Y
	 */
	public void textView_inp(String tex1,String x1,String y1,int size){
	    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input, null);
	    	//測点名
	    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
			tv.setText(tex1);
			tv.setTextSize(size + 2);

			//計算結果X座標
			 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
			 x1_tv.setTextSize(size);
	 		 x1_tv.setText("X座標:" + x1.toString());

	 		 //計算結果Y座標
	 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
	 		 y1_tv.setTextSize(size);
			 y1_tv.setText(" Y座標:" + y1.toString());


			 inLL.addView(noinfLL);
  }

	/**
	 * 座標X,Y
	 */
	public void textView_inp1_2(String tex1,String x1,String y1){
	    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input, null);
	    	//測点名
	    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
			tv.setText(tex1);
			tv.setTextSize(0x14);

			//計算結果X座標
			 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
			 x1_tv.setTextSize(0x12);
	 		 // No "X座標:" label is added here, so the caller passes the complete text for both
	 		 // columns.
	 		 x1_tv.setText(x1.toString());

	 		 //計算結果Y座標
	 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
	 		 y1_tv.setTextSize(0x12);
			 y1_tv.setText(y1.toString());


			 inLL.addView(noinfLL);
  }

	/**
	 * 2種類の1の形態の2
	 */
	public void textView_inp2(String tex1,String val1,String tex2,String val2){
    	// Two label/value pairs on one row; each label is joined to its value with no separator,
    	// so "距離:" and "12.345" show as "距離:12.345".
    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input2, null);

    	//1つ目値
    	TextView tv1 = (TextView)noinfLL.findViewById(R.id.kekka_x);
		tv1.setTextSize(0x12);
		tv1.setText(tex1 + val1.toString());

		//2つ目値
    	TextView tv2 = (TextView)noinfLL.findViewById(R.id.kekka_y);
		tv2.setTextSize(0x12);
		tv2.setText(tex2 + val2.toString());

		inLL.addView(noinfLL);
    }

	/**
	 * 2種類の1の形態の2
	 */
	public void textView_inp2(String tex1,String val1,String tex2,String val2,int size){
		    	// Same two-pair row, with one caller-chosen size for both values.
		    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input2, null);

		    	//1つ目値
		    	TextView tv1 = (TextView)noinfLL.findViewById(R.id.kekka_x);
				tv1.setTextSize(size);
				tv1.setText(tex1 + val1.toString());

				//2つ目値
		    	TextView tv2 = (TextView)noinfLL.findViewById(R.id.kekka_y);
				tv2.setTextSize(size);
				tv2.setText(tex2 + val2.toString());

				inLL.addView(noinfLL);
	    }

	/**
	 * 線
	 */
	public void textView_line(){
    	// Adds the separator row layout, which has no text to fill.
    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_line, null);

		inLL.addView(noinfLL);
    }

	/**
	 * 計算結果表示
	 */
	public void textView_kekka(String tex1,String val1){

    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input2, null);

    	//1つ目値
    	TextView tv1 = (TextView)noinfLL.findViewById(R.id.kekka_x);
		// 0x16 is 22, larger than the 18 used by ordinary value rows.
		tv1.setTextSize(0x16);
		tv1.setText(tex1 + val1.toString());

		inLL.addView(noinfLL);
    }

	/**
	 * 計算結果表示(座標X,Y)
	 */
	public void textView_kekka2(String tex1,Double x1,Double y1){
		// Highlighted coordinate row: name at 0x18 (24) and values at 0x16 (22); the Y label has
		// no leading space here.
		LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input, null);
    	//測点名
    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
		tv.setText(tex1);
		tv.setTextSize(0x18);

		//計算結果X座標
		 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
		 x1_tv.setTextSize(0x16);
 		 x1_tv.setText("X座標:" + x1.toString());

 		 //計算結果Y座標
 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
 		 y1_tv.setTextSize(0x16);
		 y1_tv.setText("Y座標:" + y1.toString());


		 inLL.addView(noinfLL);
    }


	/**
	 * 1の形態
	 */
	public void textView_inp2(String tex1,String val1){
		// Single label/value row; only the first value view of the two-value layout is filled.
		LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input2, null);

    	//1つ目値
    	TextView tv1 = (TextView)noinfLL.findViewById(R.id.kekka_x);
		tv1.setTextSize(0x12);
		tv1.setText(tex1 + val1.toString());

		inLL.addView(noinfLL);
    }
	/**
	 * 1の形態
	 */
	public void textView_inp2(String tex1,String val1,int size){
		LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input2, null);

    	//1つ目値
    	TextView tv1 = (TextView)noinfLL.findViewById(R.id.kekka_x);
		tv1.setTextSize(size);
		tv1.setText(tex1 + val1.toString());

		inLL.addView(noinfLL);
    }

	/**
	 * 測角・距離
	 */
	public void textView_inp(String tex1,String val1,Double val2){
		// Angle and distance row: val1 is an already formatted angle string and val2 a raw Double
		// printed through toString.
		LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input, null);

    	//1つ目値
    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
		tv.setText(tex1);
		tv.setTextSize(0x14);


		//2つ目値
		 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
		 x1_tv.setTextSize(0x12);
 		 x1_tv.setText("測角:"+val1.toString());

 		 //3つ目値
 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
 		 y1_tv.setTextSize(0x12);
		 // The full-width space separates the distance label from the angle on the same line.
		 y1_tv.setText("　距離:" + val2.toString());


		inLL.addView(noinfLL);

    }

	/**
	 * 座標X,Y
	 */
	public void textView_inp3(String tex1,String x1,String y1){
    	// Pre-increment so the first row's cons is 1, matching the 1001 offset used in the click
    	// handlers.
    	final int cons = ++con;
    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input3, null);
    	//測点名
    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
		tv.setText(tex1);
		tv.setTextSize(0x14);

		//冠名
		final Button spinner = (Button)noinfLL.findViewById(R.id.kekka_spi);
		// Reassigning the id lets the click handler find its own slot in idx from the clicked
		// button alone.
		spinner.setId(cons+1000);

		//連番の始まり
		final EditText et1 = (EditText)noinfLL.findViewById(R.id.kekka_et);
		et1.setId(cons+2000);

		//計算結果X座標
		 TextView x1_tv = (TextView)noinfLL.findViewById(R.id.kekka_x);
		 x1_tv.setTextSize(0x12);
 		 x1_tv.setText("X座標:" + x1.toString());

 		 //計算結果Y座標
 		 TextView y1_tv = (TextView)noinfLL.findViewById(R.id.kekka_y);
 		 y1_tv.setTextSize(0x12);
		 y1_tv.setText(" Y座標:" + y1.toString());

		 //冠名の選択肢(路線冠名以外)
		 Resources r = getResources();
		 final ArrayList<String> choices = new ArrayList<String>();
		 // Choices come from the fixed resource array, minus the entry equal to the site's route
		 // kanmuri.
		 String[] rosen_list = r.getStringArray(R.array.rosen_kanmuri);
		 String rosen = cm.get_rosen_kanmuri(this.getApplicationContext(), g_id);
		 for (String value : rosen_list) {
			    if (!value.equals(rosen)) {
			    	choices.add(value);
			    }
		}

		// These three adds keep row n at index n in all lists, with choice 0 preselected.
		ary_spi.add(spinner);
		ary_et.add(et1);
		idx.add(0);

		 //ダイアログ生成
		 final AlertDialog.Builder adb = new AlertDialog.Builder(this);

		 	//クリックリスナー
		    spinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

		              final   String[] choices1 = choices.toArray(new String[0]);  //リストから配列

		                        adb.setTitle("冠名");
		                        // The pre-checked item is this row's stored index, slot cons-1.
		                        adb.setSingleChoiceItems(choices1,idx.get(spinner.getId()-1001), new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface a_dialog, int a_which) {

		                                    // The button text becomes the chosen name, and the
		                                    // slot is updated so the dialog reopens on that
		                                    // choice.
		                                    spinner.setText(choices1[a_which].toString());
		                                    idx.set(spinner.getId()-1001, a_which);

		                                    // The dialog closes on the first tap, so there is no
		                                    // separate confirm step.
		                                    a_dialog.cancel();
		                                }
		                            });

		                      adb.create().show();

		          }
		    });

		inLL.addView(noinfLL);

    }

	/**
	 * 冠名選択と連番の始まり
	 */
	public void textView_inp3(String tex1){
    	final int cons = ++con;
    	// Variant with kanmuri choice and start number only, built from the site's kanmuri master
    	// rather than the resource array.
    	LinearLayout noinfLL = (LinearLayout)inflater.inflate(R.layout.kaitra_kekka_input3_2, null);
    	//測点名
    	TextView tv = (TextView)noinfLL.findViewById(R.id.kekka_text);
		tv.setText(tex1);
		tv.setTextSize(0x12);

		//冠名
		final Button spinner = (Button)noinfLL.findViewById(R.id.kekka_spi);
		spinner.setId(cons+1000);

		//連番の始まり
		final EditText et1 = (EditText)noinfLL.findViewById(R.id.kekka_et);
		et1.setId(cons+2000);

		 //冠名の選択肢(路線冠名以外)
		 final ArrayList<String> choices = new ArrayList<String>();
		 final ArrayList<String> choice_seki = new ArrayList<String>();
		 // Each choice shows the kanmuri name, four spaces and the get_rosen_kanmuri2 text, while
		 // choice_seki holds the bare name at the same index so the button shows only the name.
		 ArrayList<String> ary = cm.get_kanmuri_masta(this.getApplicationContext(), g_id);
		 String rosen = cm.get_rosen_kanmuri(this.getApplicationContext(), g_id);
		 for (String value : ary) {
			    if (!value.equals(rosen)) {
			    	choices.add(value + "    " +cm.get_rosen_kanmuri2(this.getApplicationContext(), g_id, value));
			    	choice_seki.add(value);
			    }
		 }

		// Registers this row in the parallel lists; the text watcher below is attached to
		// ary_spi.get(0), the first row's button, whatever row is being built.
		ary_spi.add(spinner);
		ary_et.add(et1);
		idx.add(0);

		//冠名が変わったら連番の始まりを更新
        ary_spi.get(0).addTextChangedListener(tw);
        //ダイアログ生成
		 final AlertDialog.Builder adb = new AlertDialog.Builder(this);

		 	//クリックリスナー
		    spinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

		              final   String[] choices1 = choices.toArray(new String[0]);  //リストから配列
		              final   String[] choice_seki1 = choice_seki.toArray(new String[0]);  //リストから配列

		                        adb.setTitle("冠名選択");
		                        adb.setSingleChoiceItems(choices1,idx.get(spinner.getId()-1001), new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface a_dialog, int a_which) {

		                                    // The bare name from choice_seki is what later queries
		                                    // match against b.kanmuri_name.
		                                    spinner.setText(choice_seki1[a_which].toString());
		                                    idx.set(spinner.getId()-1001, a_which);

		                                    a_dialog.cancel();

		                                }
		                            });

		                      adb.create().show();

		          }
		    });

		    // Always resets the first row's button, not this one. Because tw is already attached,
		    // this setText fires it, and with no kanmuri named "冠名選択" the start field is filled
		    // with "1". renban_hozon treats this placeholder as "nothing chosen".
		    ary_spi.get(0).setText("冠名選択");
		inLL.addView(noinfLL);

    }

    /**
     * メニューの生成
     *
     * @param menu
     * @return
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

        // Calling super and returning true lets the menu defined by the parent be shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

    	    // Every menu item opens HelpActivity; the selected item is not inspected.
    	    Intent intent = new Intent(this, HelpActivity.class);
    	    startActivity(intent);

    	    return true;
    }

    /**
	 * 連番保存
	 * @param context
	 */
	public void renban_hozon(Context context,int size,ArrayList<String> X,ArrayList<String> Y){
        // Saves size-1 points, pairing X.get(i) and Y.get(i) with the name renban+i under the
        // first row's kanmuri. It validates input, checks the numbers against each other and
        // against rows already stored, and then either reports a free start number or inserts all
        // points in one transaction.
        int i;
        int count = 0;
        //Dialogのインスタンス生成
        AlertDialog.Builder adb2 = new AlertDialog.Builder(this);

        AlertDialog.Builder adb = new AlertDialog.Builder(this);

		// Needs at least one selector row and size of 2 or more; size 1 gives zero points and the
		// "保存する点がありません" error.
		if(!ary_spi.isEmpty() && size-1 > 0){
            //SQLite
            clsSQLite clssq;

            String err = "";
            String err2 = "";

        	String genba = ary_spi.get(0).getText().toString().trim();

        	// Common.convert is applied to the typed start number before it is checked as an
        	// integer.
        	String renban_str = Common.convert(ary_et.get(0).getText().toString().trim());

        	boolean resultflg ;

		    // The placeholder set by textView_inp3 means no kanmuri has been picked yet.
		    if(ary_spi.get(0).getText().toString().equals("冠名選択")){
		    	err2 = err2 + "冠名を選択してください\n";
			}
		    // An empty entry gets the "enter a start" message; only non-empty text is checked with
		    // check_int, so at most one of the two number messages appears.
		    if(renban_str.equals("") || renban_str == null){
		    	err2 = err2 + "連番の始まりを入力してください\n";
		    }else if(!Common.check_int(renban_str)){
		    	err2 = err2 + "連番の始まりは数字を入力してください";
		    }

			// All input messages are shown together in one dialog, and nothing touches the
			// database until they are cleared.
			if(!err2.equals("")){
				//setPositiveButton：肯定的なボタンを配置
				adb.setTitle("エラー");
				adb.setMessage(err2);
				//肯定的なボタンのリスナーnullを設定
				adb.setPositiveButton("OK", null);
				//Dialogを作成
				adb.create();
				//Dialogを表示
				adb.show();
				return;
			}

        	// Safe to parse here only because check_int accepted renban_str above.
        	int renban = Integer.valueOf(renban_str);

        	Hashtable<String, String> item = new Hashtable<String,String>();
        	Hashtable<String, String> item_err = new Hashtable<String,String>();

			// Keys are kanmuri name plus number, so "A" with start 5 and size 4 checks A5, A6 and
			// A7; item_err makes each repeated name reported once.
			for(i=0;i < size-1 ;i++){
				int asum = renban + i;

				//点名の重複チェック
				if(!item.containsKey(genba+String.valueOf(asum))){
					item.put(genba+String.valueOf(asum), "1");
				}else{
					if(!item_err.containsKey(genba+String.valueOf(asum))){
						//重複した点名をエラーに追加
						item_err.put(genba+String.valueOf(asum), "ポイント名「" + genba+String.valueOf(asum) + "」は\n重複しています\n");
						err = err + item_err.get(genba+String.valueOf(asum));
					}

				}

			}

			if(!err.equals("")){
				//setPositiveButton：肯定的なボタンを配置
				adb.setTitle("エラー");
				adb.setMessage(err);
				//肯定的なボタンのリスナーnullを設定
				adb.setPositiveButton("OK", null);
				//Dialogを作成
				adb.create();
				//Dialogを表示
				adb.show();
				return;
			}

            // Opened only after all in-memory checks pass, so input errors never open the
            // database.
            clssq = new clsSQLite(context, "SOKURYOU.db", 1);

            try {
                //DBを開く
            	clssq.DBOpen();


            } catch (Exception e) {
                //setPositiveButton：肯定的なボタンを配置
                adb.setTitle("エラー");
                adb.setMessage(e.toString());
                //肯定的なボタンのリスナーnullを設定
                adb.setPositiveButton("OK", null);
                //Dialogを作成
                adb.create();
                //Dialogを表示
                adb.show();
                return;
            }

            // For start 5 and size 4 the finished query ends "( a.point_name = '5' OR a.point_name
            // = '6' OR a.point_name = '7' ) GROUP BY b.kanmuri_name, a.point_name", one row per
            // number already taken under this kanmuri.
            String sql = "SELECT * FROM d_zahyou a INNER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + this.get_pref("GenbaID", 0) + " AND b.kanmuri_name = '" + Common.sanitize(genba) + "' AND (";

            for(i=0;i < size-1;i++){
            	if(i> 0){
            		sql = sql + "OR";
            	}
            	sql = sql + " a.point_name = '" + (renban + i) + "' ";
            }
            sql = sql + ") ";
            sql = sql + "GROUP BY b.kanmuri_name, a.point_name";
            Cursor cs = null;

            count = 0;
            try {
                cs = clssq.exeSelect(sql, new String[]{});
            } catch (Exception e) {
            	 clssq.DBclose();
            	 // A query failure closes the database and ends the activity when OK is tapped.
            	 new android.app.AlertDialog.Builder(this)
      	        .setTitle("エラー")
      	        .setMessage("保存できませんでした。")
      	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
      	            @Override
      	            public void onClick(DialogInterface dialog, int which) {
      	            	finish();
      	            }
      	        })
      	        .create()
      	        .show();
            	 return;
            }


            // The kanmuri_name and point_name of each row are shown together as the taken name.
            resultflg = cs.moveToFirst();
            // Each returned row is one taken name; count decides between the suggestion path and
            // the insert path, and err2 is empty on entry because validation passed.
            while(resultflg){
            	count++;
            	//登録済みのKanmuri_nameとPoint_nameを表示
            	err2 = err2 + cs.getString(cs.getColumnIndex("kanmuri_name")) + cs.getString(cs.getColumnIndex("point_name")) + "はすでに登録されています\n";


                resultflg = cs.moveToNext();
            }
            cs.close();

            // On any clash nothing is saved: the largest numeric point name for this kanmuri is
            // found and one more is suggested, so names 1, 2 and 10 give a suggested start of 11.
            if(count > 0){
            	String genba_name = ary_spi.get(0).getText().toString().trim();
            	int genba_num = 0;
            	String setsql = "SELECT point_name FROM d_zahyou a INNER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + g_id + " AND b.kanmuri_name = '" + Common.sanitize(genba_name) + "'";

                try {
                    cs = clssq.exeSelect(setsql, new String[]{});
                } catch (Exception e) {
                	 clssq.DBclose();
                	 new android.app.AlertDialog.Builder(this)
          	        .setTitle("エラー")
          	        .setMessage("保存できませんでした。")
          	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          	            @Override
          	            public void onClick(DialogInterface dialog, int which) {
          	            	finish();
          	            }
          	        })
          	        .create()
          	        .show();
                	 return;
                }



            	resultflg = cs.moveToFirst();
                while(resultflg){
                	// Names rejected by Common.check_int are skipped, so only numeric names affect
                	// the suggestion.
                	if(Common.check_int(cs.getString(0)) && genba_num < cs.getInt(0)){
                		genba_num = cs.getInt(0);
                	}

                    resultflg = cs.moveToNext();
                }
                cs.close();
                // The database is closed here on the clash path; on the insert path it stays open
                // into the transaction.
                clssq.DBclose();
                genba_num++;

            	adb.setTitle("確認");
                adb.setMessage(err2 + "\n連番の始まりを変更してください\nこの冠名で使える連番の始まりは「"+ genba_num + "」です");
                adb.setPositiveButton("OK", null);
                //Dialogを作成
                adb.create();
                //Dialogを表示
                adb.show();
            }
            else
            {
            	//データベース処理(トランザクション開始)

            	clssq.beginTransaction();



            	// Every point is written inside one transaction, so a failure on any point rolls
            	// back the whole batch.
            	for(i=0;i < size-1 ;i++){
            		Double kasuu = 0.0;

            		String name = String.valueOf(renban + i);
            		int sign2;
            		int sign3;
            		// Derives sort keys from the name's shape: "12+3.5" gives sign2 12 and sign3
            		// 3, "12-3" gives 12 and 3, a plain "7" gives 7 and 0. Since name is
            		// String.valueOf(renban + i), a non-negative start takes the plain-digit
            		// branch.
            		if (name.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){
            			String[] dmp = name.split("\\+");

            			//点名整列処理
            			String[] dmy = dmp[1].split("\\.");
            			sign2 = Integer.valueOf(dmp[0]);
            			sign3 = Integer.valueOf(dmy[0]);
            			// kasuu adds the offset to the station number times the "GenbaKankaku"
            			// interval preference, for example 3.5 + 20.0 × 12 = 243.5; the dash form
            			// subtracts the offset instead.
            			kasuu = Double.valueOf(dmp[1]) + ((Double) get_pref("GenbaKankaku", 0.0) * Double.valueOf(dmp[0]));

            			}
            		else if(name.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")){
            			String[] dmp = name.split("-");

            			//点名整列処理
            			String[] dmy = dmp[1].split("\\.");
            			sign2 = Integer.valueOf(dmp[0]);
            			sign3 = Integer.valueOf(dmy[0]);
            			kasuu = -Double.valueOf(dmp[1]) + ((Double) get_pref("GenbaKankaku", 0.0) * Double.valueOf(dmp[0]));

            		}
            		else if(name.matches("^\\d+$")){
            			sign2 = Integer.valueOf(name);
            			kasuu = ((Double) get_pref("GenbaKankaku", 0.0) * Double.valueOf(name));
            			sign3 = 0;
            		}else{
            			// Any other name keeps its leading digits as sign2, so "12A" gives 12;
            			// with no leading digits sign2 is Integer.MAX_VALUE, and sign3 is always
            			// Integer.MAX_VALUE.
            			int i2 = 0;
            			String cont = "";
            			while ((i2 < name.length()) && (Common.check_int(String.valueOf(name.charAt(i2))))) { //先頭の数字を抜き出し
            				cont = cont + name.charAt(i2);
            				i2++;
            			}
            			if (Common.check_int( cont) ){
            				sign2 = Integer.valueOf(cont);
            			}
            			else{
            				sign2 = Integer.MAX_VALUE;
            			}
            			sign3 = Integer.MAX_VALUE;
            		}

            		// An existing row with the same site, kanmuri and name keeps its id; otherwise
            		// the id is the site's current maximum plus one.
            		int zahyou_id = cm.get_zahyou_id(clssq.GetDataBase(), g_id, genba, name, "");
            		if(zahyou_id <= 0){
            			zahyou_id = cm.get_zahyou_maxid(clssq.GetDataBase(), g_id) + 1;
            		}



            	    try {
						ArrayList<String> genbaAray = new ArrayList<String>();
						genbaAray.add(genba);
		            	// The kanmuri id is looked up by name, and an empty result is turned into
		            	// an exception so the catch below rolls back.
		            	ArrayList<Integer> kanmuri_id =
		            		KanmuriDao.getKanmuriId(clssq, g_id, genbaAray);
		            	if( kanmuri_id.size() <= 0 )
		            	{
		            		throw new Exception( "選択された冠名が登録されていません。" );
		            	}

		            	// Double.parseDouble throws on text that is not a number, which also lands
		            	// in the catch and rolls back every point of the batch.
		            	ZahyouDao.write( clssq, new ZahyouData(
		            		g_id
		            		,zahyou_id
		            		,kanmuri_id.get(0)
		            		,Common.sanitize(name)
		            		//仮のＣＳ距離
		            		,0.0
		            		,Double.parseDouble( X.get(i))
		            		,Double.parseDouble( Y.get(i))
		            		,"中"
		            		,0.0
		            		,0.0
		            		,""
		            		,""
		            		,0
		            		,0
		            		,sign2
		            		,sign3
		            	));
					} catch (Exception e) {
						//ロールバック
						clssq.Rollback();
						// Rollback comes before close, and tapping OK on the error ends the
						// activity.
						clssq.DBclose();
						new android.app.AlertDialog.Builder(this)
						.setTitle("エラー")
						.setMessage(e.toString()+ "保存できませんでした。")
		 	        	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 	            @Override
		 	            public void onClick(DialogInterface dialog, int which) {
		 	            	finish();
		 	            }
		 	        	})
		 	        	.create()
		 	        	.show();
						return;
					}

            	}
            	//データベース処理(コミット)
            	clssq.Commit();

            	//データベースクローズ
            	clssq.DBclose();

            	// Shown only after commit and close; tapping OK ends the activity.
            	adb2.setTitle("確認");
		        adb2.setMessage("保存しました");
		        adb2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {

		            	finish();
		            }
		        });
		        //Dialogを作成
		        adb2.create();
		        //Dialogを表示
		        adb2.show();
            }

		}
		else
		{
			// Reached when there is no selector row or fewer than two points.
			adb.setTitle("エラー");
            adb.setMessage("保存する点がありません");
            adb.setPositiveButton("OK", null);
            //Dialogを作成
            adb.create();
            //Dialogを表示
            adb.show();
		}



	 }


	/**
	 * Attached to the first selector button, so each change of its text, including the placeholder
	 * set in textView_inp3, recomputes the suggested start number.
	 */
	private TextWatcher tw = new TextWatcher() {

        // 入力直前のテキストの状態
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // 変化しているテキストの状態
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        	// Uses its own SQLite helper on SOKURYOU.db rather than clsSQLite, so it opens and
        	// closes a separate connection on every text change.
        	final AlertDialog.Builder adb = new AlertDialog.Builder(Kekka.this);
        	//SQLite
            SQLite clssq = new SQLite(getApplicationContext(), "SOKURYOU.db", 1);

            SQLiteDatabase db = null;

            try {
                //DBを開く
                db = clssq.getWritableDatabase();

            } catch (SQLiteException e) {
                //setPositiveButton：肯定的なボタンを配置
                adb.setTitle("エラー");
                adb.setMessage(e.toString());
                //肯定的なボタンのリスナーnullを設定
                adb.setPositiveButton("OK", null);
                //Dialogを作成
                adb.create();
                //Dialogを表示
                adb.show();
                return;
            }

             //冠名からポイントの連番を割り出し表示
             String sql = "SELECT replace(replace(replace(a.point_name,'基準点B',''),'分割座標',''),'隅切り','') FROM d_zahyou a INNER JOIN m_kanmuri b ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id WHERE a.genba_id = " + g_id + " AND b.kanmuri_name = '" + Common.sanitize(ary_spi.get(0).getText().toString().trim()) + "'";
             Cursor cs = db.rawQuery(sql, new String[]{});

             // Starts at 0, so a kanmuri with no numeric names yields a suggested start of 1.
             int strint = 0;
             boolean resultflg = cs.moveToFirst();
             while(resultflg){
                 if(Common.check_int(cs.getString(0)) &&strint < cs.getInt(0)){
                	 strint = cs.getInt(0);
                 }
                 resultflg = cs.moveToNext();
             }
             cs.close();
             db.close();
             // The field gets the largest number plus one; with names 4 and 7 it reads "8".
             ary_et.get(0).setText("" + (strint + 1));
        }


        // 変化後のテキストの状態
        @Override
        public void afterTextChanged(Editable s) {

        }

	    };


}
