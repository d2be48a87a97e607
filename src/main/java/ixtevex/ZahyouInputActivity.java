/*
 * Lets the user register a new survey point or edit a stored row of the d_zahyou table for the
 * site held in preferences. onCreate fills the kanmuri spinner through getKanmuriAdapter, which
 * also fills kanmuriList in the same order, so getKanmuriListIndex can turn a stored kanmuri id
 * into a spinner position. In edit mode it then loads the row and locks fields depending on
 * whether m_rosen_info references the point. The save button validates the form, derives sort keys
 * from the point name and writes with REPLACE or UPDATE inside one transaction, while pointWatcher
 * keeps tuika_kyori in step with the point name.
 */
package ixtevex;

import activity.android.dao.RosenDao;
import activity.android.data.RosenData;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.PlotActivity;
import activity.sokuryouV2.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

import mySpinner.Converter;
import mySpinner.KeyValueArrayAdapter;
import mySpinner.MyObject;

public class ZahyouInputActivity extends Pref {

	/**
	 * Point-name field, kept as a field because pointWatcher reads it outside onCreate.
	 */
	EditText point;
    /**
     * Site id read from the GenbaID preference in onCreate; it scopes every query made while
     * loading.
     */
    int genbaID = 0;
    /**
     * Kanmuri id read from the SaveKanmuriName preference in edit mode; it is used only when the
     * intent supplies no non-zero DispkanmuriID.
     */
    int kanmuriID = 0;
    /**
     * Point name of the row being edited, read from preferences; the save handler compares it with
     * the edited name to decide whether a matching key is a duplicate. The handler's local
     * pointName shadows it, so it is reached there through ZahyouInputActivity.this.
     */
    String pointName = "";
    /**
     * RCL value passed in the intent for edit mode; it is part of the key used to find the row and
     * is checked again on save.
     */
    String rcl = "";
    /**
     * Id of the row the UPDATE statements target; it is resolved in onCreate and stays 0 when the
     * activity is not opened in edit mode.
     */
    int zahyouID = 0;
    /**
     * Set when m_rosen_info has rows for this point; most fields are then locked, and saving skips
     * validation and writes only kyori, takasa, memo and point_memo.
     */
    boolean rosen_flg = false;
    /**
     * Kanmuri id from the intent; a non-zero value overrides the saved preference.
     */
    int DispkanmuriID = 0;
    /**
     * Kanmuri id actually used to find the row, and the reference value for the duplicate check on
     * save.
     */
    int SELECT_kanmuriID = 0;
    /**
     * Mode flag: 1 from preferences means edit, and onCreate switches it to 3 when no stored row
     * is found. 3 makes the save insert a row and clear the form afterwards; any other value makes
     * the save run an UPDATE and close the screen.
     */
    int saveZahyouFLG;
    /**
     * Full rcl text of the loaded row; an exact "", 右, 中 or 左 also locks takasa and kyori when the
     * point is used by a route.
     */
    String tmpRCL = "";
    /**
     * Written by pointWatcher and read in onCreate to decide whether the field stays enabled.
     */
    EditText tuika_kyori;
    /**
     * Kanmuri ids in spinner order, appended by getKanmuriAdapter; getKanmuriListIndex relies on
     * this order matching the adapter.
     */
    ArrayList<Integer> kanmuriList = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The app_name_otamesi title is shown only when the TrialFLG preference reads 0.
        if((Integer)get_pref("TrialFLG", 0)==0){
        setTitle(R.string.app_name_otamesi);
         }
        // Read before the layout is set; the value 1 selects the edit path below.
        saveZahyouFLG = (Integer)get_pref("SaveZahyouFlg", 0);



        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      	genbaID = (Integer)get_pref("GenbaID", 0);
        setContentView(R.layout.zahyouinput);


        final Spinner kanmuri = (Spinner) findViewById(R.id.sinki_kanmuri);
        point = (EditText) findViewById(R.id.sinki_point_name);
        tuika_kyori=(EditText) findViewById(R.id.sinki_tuika_kyori);
        final EditText x =(EditText) findViewById(R.id.sinki_x_zahyou);
        final EditText y =(EditText) findViewById(R.id.sinki_y_zahyou);
        final Spinner RCL = (Spinner) findViewById(R.id.RCL);
        final EditText kyori=(EditText) findViewById(R.id.sinki_kyori);
        final EditText takasa=(EditText) findViewById(R.id.sinki_takasa);
        final EditText memo=(EditText) findViewById(R.id.sinki_memo);
        final EditText pointmemo=(EditText) findViewById(R.id.sinki_point_memo);
        final Button btn =(Button) findViewById(R.id.sinki_btn);

        // Registered before the fields are filled, so the point.setText call during loading fires
        // pointWatcher. That call recalculates tuika_kyori from the point name and replaces the
        // three-decimal value set just before it.
        point.addTextChangedListener(pointWatcher);

        clsSQLite db = new clsSQLite(ZahyouInputActivity.this, "SOKURYOU.db", 1);
        ArrayList<String> sqlArgsType = new ArrayList<String>();
        Cursor cursor = null;

        ArrayList<String> sqlArgs = new ArrayList<String>();
		DispkanmuriID = getIntent().getIntExtra("DispkanmuriID", 0);
        try {
        	// Must run before any setSelection below, because those positions come from
        	// kanmuriList, which this call fills.
        	kanmuri.setAdapter(getKanmuriAdapter(genbaID));

        	db.DBOpen();

        	if(saveZahyouFLG==1){

        		kanmuriID = (Integer) get_pref("SaveKanmuriName", 0);
                pointName = (String) get_pref("SavePointName", "");


                if(DispkanmuriID != 0){
            		SELECT_kanmuriID = DispkanmuriID;
            	}else{
            		SELECT_kanmuriID = kanmuriID;
            	}

                // Edit mode needs an RCL extra; if it is missing, toString throws, and the catch
                // below logs it and shows the error dialog before any field is locked.
                rcl = getIntent().getStringExtra("RCL").toString();
                zahyouID = db.get_zahyou_id(genbaID, SELECT_kanmuriID, pointName, rcl);

                // When no row matches, the id falls back to the largest id plus one, e.g. a
                // maximum of 41 gives 42. No row has that id yet, so the query returns nothing, i
                // stays 0 and the mode becomes a new registration.
                zahyouID = (zahyouID > 0 ? zahyouID : db.get_zahyou_maxid(genbaID) + 1);
                sqlArgs.add(String.valueOf(genbaID));
                sqlArgs.add(String.valueOf(zahyouID));
                cursor = db.exeSelect(
                		"SELECT kanmuri_id, " +
                		      "point_name, " +
                		      "tuika_kyori, " +
                		      "x_zahyou, " +
                		      "y_zahyou, " +
                		      "rcl, " +
                		      "kyori, " +
                		      "takasa, " +
                		      "memo," +
                		      "point_memo " +
                		"FROM d_zahyou " +
                		"WHERE genba_id =? " +
                		"AND zahyou_id = ? ", sqlArgs.toArray(new String[sqlArgs.size()]));

                // Counts the rows read; zero means nothing is stored for this id.
                int i=0;
                while (cursor.moveToNext()) {

                    // An id missing from kanmuriList maps to position 0.
                    kanmuri.setSelection(getKanmuriListIndex(db.getInt("kanmuri_id", cursor)));
                    try{
                    	// The stored distance is shown with three decimals, e.g. 12.5 becomes
                    	// 12.500; a null or non-numeric value throws and leaves the field empty.
                    	BigDecimal bd = new BigDecimal(Double.valueOf(db.getString("tuika_kyori", cursor)));
                    	tuika_kyori.setText(bd.setScale(3, RoundingMode.HALF_UP).toString());

                   }catch (Exception ex){
                	   tuika_kyori.setText("");
                   }
                    point.setText(db.getString("point_name", cursor));
                    x.setText(db.getString("x_zahyou", cursor));
                    y.setText(db.getString("y_zahyou", cursor));
                    kyori.setText(db.getString("kyori", cursor));
                    takasa.setText(db.getString("takasa", cursor));
                    memo.setText(db.getString("memo", cursor));

                    // A point_memo stored as the text "null" is shown as empty.
                    if(db.getString("point_memo", cursor).equals("null")){
                   	 pointmemo.setText("");
                   }else{
                   	pointmemo.setText(db.getString("point_memo", cursor));
                   }

                   	 // The point memo is read-only in edit mode, whatever its content.
                   	 pointmemo.setEnabled(false);
                   	 pointmemo.setFocusable(false);

                    // Only the first character of rcl chooses the spinner position: 右 gives 1, 中
                    // gives 2 and 左 gives 3. An empty or missing value picks 0, and any other
                    // first character leaves the selection as it was.
                    if ((db.getString("rcl", cursor) != null)
                    		&& (db.getString("rcl", cursor).length() > 0)) {
                    	 tmpRCL = db.getString("rcl", cursor);
                    	String value1 =  db.getString("rcl", cursor).substring(0, 1);


                    	if (value1.equals("")) {
                    		RCL.setSelection(0);
                    	}else if (value1.equals("右")) {
                    		RCL.setSelection(1);
                    	}else if (value1.equals("中")) {
                    		RCL.setSelection(2);
                    	}else if (value1.equals("左")) {
                    		RCL.setSelection(3);
                    	}
                    } else {
                        RCL.setSelection(0);
                    }

                    i++;

                }
                cursor.close();
                sqlArgsType.clear();
                // Both lists are reused for the next query, so they must be emptied first.
                sqlArgs.clear();

                // no saved row for this point: treat as new registration
                if(i==0){
                	saveZahyouFLG=3;
                }

            	sqlArgsType.add("INT");
    			sqlArgs.add(String.valueOf(genbaID));

    			sqlArgsType.add("INT");
    			sqlArgs.add(String.valueOf(zahyouID));

    			// Any m_rosen_info row for this genba and zahyou id marks the point as used by a
    			// route.
    			int count = db.getColumnNum("SELECT COUNT(*) FROM m_rosen_info WHERE genba_id = ? AND zahyou_id = ?", sqlArgsType, sqlArgs);
    			sqlArgsType.clear();
                sqlArgs.clear();
    			if ( count > 0) {
    				rosen_flg = true;
    			}
    			// Free point: the kanmuri is reselected from SELECT_kanmuriID, which can differ
    			// from the stored row when DispkanmuriID was passed.
    			if(rosen_flg==false){
                 	// Reapplies the kanmuri of the row being edited.
                 	kanmuri.setSelection(getKanmuriListIndex(SELECT_kanmuriID));

					// A filled tuika_kyori stays visible but cannot take focus; an empty one is
					// also disabled.
					if(!tuika_kyori.getText().toString().equals(null) && !tuika_kyori.getText().toString().equals("")){
						tuika_kyori.setFocusable(false);
					}else{
	                	tuika_kyori.setEnabled(false);
	                	tuika_kyori.setFocusable(false);
					}
                	// With a blank RCL choice, kyori is cleared and both RCL and kyori are
                	// disabled; with a side chosen, the spinner only stops reacting to taps.
                	if(RCL.getSelectedItem().toString().equals("")){
                		kyori.setText("");
                		RCL.setEnabled(false);
                		kyori.setEnabled(false);
                		kyori.setFocusable(false);
                	}else{
                		RCL.setClickable(false);
                	}

    			}else{
    				// Route-linked point: kanmuri, point, tuika_kyori, X, Y and RCL are locked,
    				// leaving kyori, takasa and memo editable at this stage.
    				clsMessage.show(this, "お知らせ", "この座標は路線に使われているので\n一部の変更しかできません");
    				kanmuri.setFocusable(false);
                	kanmuri.setClickable(false);
                	point.setFocusable(false);

                	tuika_kyori.setFocusable(false);
                	x.setFocusable(false);
                	y.setFocusable(false);
                	RCL.setFocusable(false);
                	RCL.setClickable(false);
        			kanmuri.setEnabled(false);
                	point.setEnabled(false);

                	tuika_kyori.setEnabled(false);
                	x.setEnabled(false);
                	y.setEnabled(false);
                	RCL.setEnabled(false);

                	MyObject ck = (MyObject) kanmuri.getSelectedItem();
                	// Compares the whole stored rcl text, not just its first character; a match
                	// disables takasa and kyori, so only memo stays editable.
                	if (tmpRCL.equals("") || tmpRCL.equals("右") || tmpRCL.equals("中") || tmpRCL.equals("左")){
	    				takasa.setEnabled(false);
	                	takasa.setFocusable(false);
	                	kyori.setEnabled(false);
	                	kyori.setFocusable(false);
                	}
                	// The height check runs only for a kanmuri whose key is not 1 and only when
                	// tuika_kyori holds a number.
                	if(Integer.valueOf(ck.key)!=1){
	                	if(Common.check_double(tuika_kyori.getText().toString())){
			                 Hashtable<String, Double> zenpan_haba = new Hashtable<String, Double>();
			                 ArrayList<RosenData> list = new ArrayList<RosenData>();
			                 RosenDao.read(db, list, genbaID);
			                 zenpan_haba.put("center_H", 0.0);
			                 zenpan_haba.put("left_H", 0.0);
			                 zenpan_haba.put("right_H", 0.0);
			                 zenpan_haba.put("left_haba", list.get(0).getLeftHaba());
			                 zenpan_haba.put("right_haba", list.get(0).getRightHaba());
	                		Common comm1 = new Common();
	                		// The result is read under center_H, left_H or right_H according to
	                		// the RCL selection. An empty result skips the check, and any other
	                		// selection leaves bd null, which skips it too.
	                		Hashtable<String, Double> height_result = comm1.fncCalcHeight(db, genbaID, Double.valueOf(tuika_kyori.getText().toString()));
	     					if(!height_result.isEmpty()){

	     						BigDecimal bd=null;
		     					if(RCL.getSelectedItem().toString().equals("中")){
		     						bd=BigDecimal.valueOf(height_result.get("center_H"));
		     					}else if(RCL.getSelectedItem().toString().equals("左")){
		     						bd=BigDecimal.valueOf(height_result.get("left_H"));
		     					}else if(RCL.getSelectedItem().toString().equals("右")){
		     						bd=BigDecimal.valueOf(height_result.get("right_H"));
		     					}

		     					// highlight the planned height when it differs from the calculated one
		     					if(bd!=null){
			     					// Empty or non-numeric takasa counts as 0.0. The calculated
			     					// height is rounded to three decimals before the exact Double
			     					// comparison: 10.2346 becomes 10.235, so a takasa of 10.235
			     					// leaves the label alone while 10.23 turns it red.
			     					Double dKeikaku = Double.valueOf(Common.check_double(takasa.getText().toString()) ? Double.valueOf(takasa.getText().toString()) : 0.0);

			     					if(!dKeikaku.equals(bd.setScale(3, RoundingMode.HALF_UP).doubleValue())){
			     						TextView tv_h= (TextView) findViewById(R.id.TV_H);
			     						tv_h.setBackgroundColor(Color.RED);
			                            tv_h.setTextColor(Color.BLACK);
			     					}
		     					}
	     					}
	     			   }
                	}

    			}

            } else {
            	// Not edit mode: tuika_kyori and kyori are locked, RCL is disabled when its choice
            	// is blank, and the point memo cannot be edited.
            	if(!tuika_kyori.getText().toString().equals(null) && !tuika_kyori.getText().toString().equals("")){
            		tuika_kyori.setFocusable(false);
            	}else{
            		tuika_kyori.setEnabled(false);
            		tuika_kyori.setFocusable(false);
            	}
            	kyori.setEnabled(false);
            	kyori.setFocusable(false);
            	if(RCL.getSelectedItem().toString().equals("")){
            		RCL.setEnabled(false);
            	}else{
            		RCL.setClickable(false);
            	}
            	pointmemo.setEnabled(false);
            	pointmemo.setFocusable(false);
            }


        } catch (Exception ex) {
            // Logs the class, method and line of this frame and shows a generic error; any failure
            // while loading lands here.
            clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" +
                    new Throwable().getStackTrace()[0].getMethodName() + ":" +
                    new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
            clsMessage.show(this, "エラー", "エラーが発生しました");
        } finally {
            // Closes the cursor and the database whether loading succeeded or failed.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.DBclose();
            }
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                try {
                	String mes = "";
                	MyObject ckanmuri = (MyObject) kanmuri.getSelectedItem();
                	// The spinner item's key is parsed as the integer kanmuri id; a non-numeric
                	// key throws to the outer catch.
                	int	nkanmuriName=Integer.valueOf(ckanmuri.key);
                	String kanmuriNm=ckanmuri.value;
                    // The name is trimmed and then passed through Common.convert; this converted
                    // name is the one stored and checked for duplicates.
                    String pointName = Common.convert(point.getText().toString().trim());
                    // Unparseable X, Y and kyori values become 0, and an unparseable takasa is
                    // stored as an empty string.
                    double xZahyou1 = Common.check_double(x.getText().toString()) ? Double.valueOf(x.getText().toString()).doubleValue() : 0;
                    double yZahyou = Common.check_double(y.getText().toString()) ? Double.valueOf(y.getText().toString()).doubleValue() : 0;
                    String RCL1 = RCL.getSelectedItem().toString();
                    double kyori1 = Common.check_double(kyori.getText().toString()) ? Double.valueOf(kyori.getText().toString()).doubleValue() : 0;
                    String takasa1 = Common.check_double(takasa.getText().toString()) ? String.valueOf(takasa.getText().toString()) : "";
                    String memo1 = memo.getText().toString();
                    String pointmemo1 = pointmemo.getText().toString();
                    int sort1 = 0,sort2 = 0;

					// Validation runs only for points not used by a route; route-linked points go
					// straight to the limited UPDATE.
					if(rosen_flg==false){
						if(( point.getText().toString().equals("") || point.getText().toString() == null)) {
	                		mes +="ポイント名を入力してください\n";
	                	}else{
		                	// The raw text is tested against five station shapes: N+N.N, N-N.N, N,
		                	// N+N and N-N. The empty alternatives between the double bars match
		                	// only an empty string, which the check just above has ruled out.
		                	if(point.getText().toString().matches("^\\d+\\+\\d+\\.\\d+$||^\\d+-\\d+\\.\\d+$||^\\d+$||^\\d+\\+\\d+$||^\\d+\\-\\d+$")){
		                		String SameSplitPointname = Common.convert(point.getText().toString().trim());
		                        Double CalcTuikaKyori = 0.00;
		                        Double kitenkyori = 0.00;
		                		// In the plus form, the digits before + give sort1 and the whole
		                		// part after it gives sort2, so 12+3.5 gives sort1 12 and sort2 3;
		                		// the minus form works the same way, e.g. 12-3.5 gives 12 and 3.
		                		if(SameSplitPointname.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")){
		                			String[] IntPart = SameSplitPointname.split("\\+");
		                			sort1 = Integer.valueOf(IntPart[0]);
		                            sort2 = Integer.valueOf(IntPart[1].split("\\.")[0]);
		                			kitenkyori = Double.valueOf(IntPart[1]);
		                			CalcTuikaKyori = (Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(IntPart[0]) + kitenkyori;
		                		}else if(SameSplitPointname.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")){
		                			String[] IntPart = SameSplitPointname.split("-");
		                			sort1 = Integer.valueOf(IntPart[0]);
		                            sort2 = Integer.valueOf(IntPart[1].split("\\.")[0]);
		                            kitenkyori = Double.valueOf(-Double.valueOf(IntPart[1])).doubleValue();
		                			CalcTuikaKyori = (Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(IntPart[0]) + kitenkyori;
		                		}else if(SameSplitPointname.matches("^\\d+$")){
		                			// A bare number sorts by its value alone, e.g. 7 gives sort1 7
		                			// and sort2 0.
		                			sort1 = Integer.valueOf(SameSplitPointname);
		                            sort2 = 0;
		                            CalcTuikaKyori = (Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(SameSplitPointname);
		                		}else{
		                			// Reached when the converted name fits none of the three
		                			// shapes although the raw text did; both keys are then 0.
		                			sort1 = 0;
		                            sort2 = 0;
		                		}
		                	}else{
		                		// Other names sort after the station forms: their leading digits
		                		// become sort1 and sort2 is Integer.MAX_VALUE, so 15A gives 15 and
		                		// MAX_VALUE. When check_int rejects the collected prefix, sort1 is
		                		// MAX_VALUE too.
		                		String pointname = Common.convert(point.getText().toString().trim());
		                        String onlyNumpointName = "";
		                        // leading digits of the point name decide the sort order
		                        for (int i = 0; (i < pointname.length()) && Common.check_int(String.valueOf(pointname.charAt(i))); i++) {
		                        	onlyNumpointName += pointname.charAt(i);
		                        }
		                        sort1 = Common.check_int(onlyNumpointName) ? Integer.valueOf(onlyNumpointName).intValue() : Integer.MAX_VALUE;
		                		sort2 = Integer.MAX_VALUE;
		                	}
	                	}
						// BM. points may omit X and Y, and an empty or non-numeric value is
						// replaced by 0.0 in the field; every other kanmuri requires both.
						if(kanmuriNm.equals("BM.")){
							if((x.getText().toString().equals("") || x.getText().toString() == null || (!Common.check_double(x.getText().toString()))) && rosen_flg==false){
								x.setText(String.valueOf(0.00));
	                		}
							}else{
								if((x.getText().toString().equals("") || x.getText().toString() == null || (!Common.check_double(x.getText().toString()))) && rosen_flg==false){
		                			mes += "X座標を入力してください\n";
		                		}
							}

	                		if(kanmuriNm.equals("BM.")){
	                			if((y.getText().toString().equals("") || y.getText().toString() == null || (!Common.check_double(y.getText().toString())))  && rosen_flg==false){
									y.setText(String.valueOf(0.00));
		                		}
							}else{
		                		if((y.getText().toString().equals("") || y.getText().toString() == null || (!Common.check_double(y.getText().toString())))  && rosen_flg==false){
		                			mes += "Y座標を入力してください\n";
		                		}
							}

	                		// takasa may be empty, but any text in it must be numeric.
	                		if(!takasa.getText().toString().equals("") && takasa.getText().toString() != null
		            				&& !Common.check_double(takasa.getText().toString())){
		            			mes += "計画高には数値を入力してください";
		            		}
				}
				// Every problem found is shown together in one dialog, and nothing is written.
				if (mes != "" && mes != null) {
					clsMessage.show(ZahyouInputActivity.this, "注意", mes);
					return;
				}

                // The site id is read again from preferences for the write.
                int genbaId = (Integer) get_pref("GenbaID", 0);

                clsSQLite db = new clsSQLite(ZahyouInputActivity.this, "SOKURYOU.db", 1);
                ArrayList<String> sqlArgsType = new ArrayList<String>();
                ArrayList<String> sqlArgs = new ArrayList<String>();
                try {
                	db.DBOpen();
                	// The early returns below call Rollback before returning, and the finally
                	// block then closes the database.
                	db.beginTransaction();
		        	 String sql = "";
		        	 if(rosen_flg==false){
								        				 // New registration: a kanmuri and point-name pair
								        				 // that already exists in the site is rejected,
								        				 // whatever its RCL.
								        				 if(saveZahyouFLG==3){
								        						sqlArgsType.add("INT");
								        						sqlArgs.add(String.valueOf(genbaId));
								        						sqlArgsType.add("INT");
								        						sqlArgs.add(String.valueOf(nkanmuriName));
								        						sqlArgsType.add("STRING");
								        						sqlArgs.add(String.valueOf(pointName));

								        						int count = db.getColumnNum("SELECT COUNT(*) FROM d_zahyou WHERE genba_id = ? AND kanmuri_id = ? AND point_name = ?", sqlArgsType, sqlArgs);
								        						sqlArgsType.clear();
								        						sqlArgs.clear();
						        						int max;
						        						// This lookup includes RCL; with no match, the new
						        						// row gets the largest id plus one.
						        						max = db.get_zahyou_id(genbaId, nkanmuriName, pointName, RCL1);
						        						if (count > 0) {
						        							db.Rollback();
						        							clsMessage.show(ZahyouInputActivity.this, "注意", "冠名：{0}\nポイント名：{1}\nはすでに登録されています", new String[]{kanmuriNm, pointName});
						        							return;
						        						}
						        						max = (max > 0 ? max : db.get_zahyou_maxid(genbaId) + 1);
						        						// REPLACE binds 13 values, which the argument list
						        						// below must follow in column order. tuika_kyori is
						        						// stored empty and kyokusen_flg as 0, and SQLite
						        						// sets both timestamps to the current time.
						        						sql = "REPLACE INTO d_zahyou (" +
						        										   "genba_id, " +
						        										   "zahyou_id, " +
						        										   "kanmuri_id, " +
						        										   "point_name, "   +
						        										   "tuika_kyori, " +
						        										   "x_zahyou, " +
						        										   "y_zahyou, " +
						        										   "rcl, "   +
						        										   "kyori, " +
						        										   "takasa, " +
						        										   "memo,"  +
						        										   "point_memo, " +
						        										   "kyokusen_flg, " +
						        										   "sort1, " +
						        										   "sort2, " +
						        										   "create_datetime, " +
						        										   "update_datetime) "+
						        										   "VALUES (" +
						        										   "?, " +
						        										   "?, " +
						        										   "?, " +
						        										   "?, "   +
						        										   "'', " +
						        										   "?, " +
						        										   "?, " +
						        										   "?, " +
						        										   "?, "   +
						        										   "?, " +
						        										   "?," +
						        										   "?, " +
						        										   "0, " +
						        										   "?, "   +
						        										   "?, " +
						        										   "datetime('now'), " +
						        										   "datetime('now'))";


						        							sqlArgsType.add("INT");
						        							sqlArgs.add(String.valueOf(genbaId));
						        							sqlArgsType.add("INT");
						        							sqlArgs.add(String.valueOf(max));
						        							sqlArgsType.add("INT");
						        							sqlArgs.add(String.valueOf(nkanmuriName));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(pointName));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(xZahyou1));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(yZahyou));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(RCL1));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(kyori1));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(takasa1));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(memo1));
						        							sqlArgsType.add("STRING");
						        							sqlArgs.add(String.valueOf(pointmemo1));
						        							sqlArgsType.add("INT");
						        							sqlArgs.add(String.valueOf(sort1));
						        							sqlArgsType.add("INT");
						        							sqlArgs.add(String.valueOf(sort2));



									}else{
						        		 int max2;
						        		 // Edit: if a row already carries the edited kanmuri,
						        		 // point name and RCL, the save is allowed only when all
						        		 // three equal the loaded values, which means the row
						        		 // found is the one being edited. For example, renaming 5
						        		 // / 中 to 6 is rejected when 6 / 中 already exists.
						        		 max2 = db.get_zahyou_id(genbaId, nkanmuriName, pointName, RCL1);
						        		 if (max2 > 0) {
												if(SELECT_kanmuriID != nkanmuriName  || !ZahyouInputActivity.this.pointName.equals(pointName) || !rcl.equals(RCL1)){
													db.Rollback();
													clsMessage.show(ZahyouInputActivity.this, "注意", "冠名：{0}\nポイント名：{1}\n右中左：{2}\nはすでに登録されています", new String[]{kanmuriNm, pointName, RCL1});
													return;
												}
											}
						        		 // This UPDATE also blanks tuika_kyori and rewrites the
						        		 // sort keys; its 11 SET values come before the 2 WHERE
						        		 // values in the argument list.
						        		 sql = "UPDATE d_zahyou SET " +
											      "kanmuri_id = ?   "+ ", " +
											      "point_name = ?   "+ ", " +
											      "tuika_kyori = ''   "+ ", " +
											      "x_zahyou = ?   "   + ", " +
											      "y_zahyou = ?   "   + ", " +
											      "rcl = ?   "        + ", " +
											      "kyori = ?   "      + ", " +
											      "takasa = ?   "     + ", " +
											      "memo = ?   "      + ", " +
											      "point_memo = ?   " + ", " +
											      "sort1 = ?   "      + ", " +
											      "sort2 = ?   "      + ", " +
											      "update_datetime = datetime('now') " +
											"WHERE genba_id = ?   AND " +
											      "zahyou_id = ?";

												sqlArgsType.add("INT");
												sqlArgs.add(String.valueOf(nkanmuriName));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(pointName));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(xZahyou1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(yZahyou));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(RCL1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(kyori1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(takasa1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(memo1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(pointmemo1));
												sqlArgsType.add("INT");
												sqlArgs.add(String.valueOf(sort1));
												sqlArgsType.add("INT");
												sqlArgs.add(String.valueOf(sort2));
												sqlArgsType.add("INT");
												sqlArgs.add(String.valueOf(genbaId));
												sqlArgsType.add("INT");
												sqlArgs.add(String.valueOf(zahyouID));


						        	 }

		        	 }else{
										// Route-linked points change only kyori, takasa, memo and
										// point_memo; kanmuri, point name, coordinates and RCL
										// keep their stored values.
										sql = "UPDATE d_zahyou SET " +
											       "kyori = ?   "      + ", " +
											       "takasa = ?   "     + ", " +
											       "memo = ?   "       + ", " +
											       "point_memo = ?   " + ", " +
											       "update_datetime = datetime('now') " +
								          "WHERE genba_id = ?   AND " +
								          "zahyou_id = ?";

												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(kyori1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(takasa1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(memo1));
												sqlArgsType.add("STRING");
												sqlArgs.add(String.valueOf(pointmemo1));
												sqlArgsType.add("INT");
												sqlArgs.add(String.valueOf(genbaId));
												sqlArgsType.add("INT");
												sqlArgs.add(String.valueOf(zahyouID));
							}
							db.execute(sql, sqlArgsType,sqlArgs);
							// Commit is reached only after execute succeeds; an exception skips it
							// and is rolled back in the catch.
							db.Commit();

							// Clears PlotActivity's cache once the write is committed.
							PlotActivity.clearCache();


							clsMessage.show(ZahyouInputActivity.this, "確認", "登録しました", new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                        	// After a new registration, the text fields are cleared for
		                        	// the next point while kanmuri and RCL keep their choice;
		                        	// after an edit, the activity closes.
		                        	if (saveZahyouFLG == 3) {
		                        		point.setText("");
		                        		tuika_kyori.setText("");
		                                x.setText("");
		                                y.setText("");
		                                kyori.setText("");
		                                takasa.setText("");
		                                memo.setText("");
		                                pointmemo.setText("");
		        					}else{
		        						ZahyouInputActivity.this.finish();
		        					}
		                        }
		                    });
	                } catch (Exception ex) {
	                	// Any failure inside the transaction is rolled back and reported as not
	                	// saved.
	                	db.Rollback();
	                    clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" +
	                            new Throwable().getStackTrace()[0].getMethodName() + ":" +
	                            new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
	                    clsMessage.show(ZahyouInputActivity.this, "エラー", "登録できませんでした");

	                } finally {
	                    if (db != null) {
	                    	db.DBclose();
	                    }
	                }
                } catch(Exception ex) {
                	// Catches failures that happen before the database is opened, such as parsing
                	// the kanmuri key.
                	clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" +
                        new Throwable().getStackTrace()[0].getMethodName() + ":" +
                        new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
                    clsMessage.show(ZahyouInputActivity.this, "エラー", "エラーが発生しました");
                }
            }

    	});

    }

    /**
     * Recomputes tuika_kyori from the point name on each change, but only when both the name and
     * tuika_kyori are non-empty, so an empty distance field is never filled here. With a
     * GenbaKankaku of 20, 3+5.5 gives 65.5, 3-5.5 gives 54.5 and 3 gives 60.0; other names leave
     * the field unchanged.
     */
    private TextWatcher pointWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String pointname = point.getText().toString();

			if(pointname.equals("") || tuika_kyori.getText().toString().equals("")){

			}else if (pointname.matches("^\\d+\\+\\d+\\.\\d+$||^\\d+\\+\\d+$")) {
				String[] IntPart = pointname.split("\\+");
				Double Tuikakyori = Double.valueOf(IntPart[1])+(Double)get_pref("GenbaKankaku", 0.0)*Double.valueOf(IntPart[0]) ;
				tuika_kyori.setText(String.valueOf(Tuikakyori));

			}else if (pointname.matches("^\\d+\\-\\d+\\.\\d+$||^\\d+\\-\\d+$")) {
				String[] IntPart = pointname.split("-");
				Double Tuikakyori = Double.valueOf(-Double.valueOf(IntPart[1]))+(Double)get_pref("GenbaKankaku", 0.0)*Double.valueOf(IntPart[0]) ;
				tuika_kyori.setText(String.valueOf(Tuikakyori));

			}else if (pointname.matches("^\\d+$")) {
				Double Tuikakyori = (Double)get_pref("GenbaKankaku", 0.0) * Double.valueOf(pointname);
				tuika_kyori.setText(String.valueOf(Tuikakyori));
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show with whatever the superclass added.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every menu item opens HelpActivity; featureId and item are not inspected.
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
        return true;
}

    /**
     * Builds the spinner adapter for the site's kanmuri, showing each MyObject's value. As a side
     * effect it appends each id to kanmuriList in the same order, and it logs and rethrows errors
     * so the catch in onCreate reports them.
     */
    private KeyValueArrayAdapter<MyObject> getKanmuriAdapter(int genbaId) throws Exception {
    	Converter<MyObject> converter = new Converter<MyObject>() {

		    @Override
		    public String toDisplayString(MyObject object) {
		          return object.value;
		      }
		};
	    KeyValueArrayAdapter<MyObject> adapter = new KeyValueArrayAdapter<MyObject>(this, android.R.layout.simple_spinner_item, converter);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayList<String> sqlArgs = new ArrayList<String>();
        clsSQLite db = new clsSQLite(ZahyouInputActivity.this, "SOKURYOU.db", 1);
        Cursor cursor = null;
        try {

            db.DBOpen();

            sqlArgs.add(String.valueOf(genbaId));

            // Order: T. first, BM. second, then init_flg 0, then init_flg 1 entries that are
            // neither rosen nor IP., then IP., then the rest. Within each group, kanmuri used by
            // more m_rosen_info rows come first. LIKE without wildcards compares whole names, and
            // the tabs sit outside the quotes as plain whitespace.
            cursor = db.exeSelect(
            		"SELECT kanmuri_id, " +
            				"kanmuri_name " +
            		"FROM m_kanmuri " +
            		"WHERE genba_id = ? " +
            		"ORDER BY " +
            		  "  CASE     " +
            		         "WHEN kanmuri_name LIKE 'T.'\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
            				 "THEN 1     " +
            				 "WHEN kanmuri_name LIKE 'BM.'\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
            				 "THEN 2     " +
            				 "WHEN init_flg = 0\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
            				 "THEN 3     " +
            				 "WHEN init_flg = 1 and rosen_flg = 0 and kanmuri_name NOT LIKE 'IP.'\t" +
            				 "THEN 4     " +
            				 "WHEN kanmuri_name LIKE 'IP.' \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
            				 "THEN 5     " +
            				 "ELSE\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
            				 "6   " +
            				 "END   " +
		            			  ", (SELECT COUNT(*) FROM m_rosen_info where genba_id = m_kanmuri.genba_id and kanmuri_id = m_kanmuri.kanmuri_id) desc ",
            		sqlArgs.toArray(new String[sqlArgs.size()]));

            while (cursor.moveToNext()) {

            	String kanmuriId = db.getString("kanmuri_id", cursor);
            	String kanmuriName = db.getString("kanmuri_name", cursor);

            	// The key holds the id as a string, which the save handler parses back to an int.
            	adapter.add(new MyObject(kanmuriId, kanmuriName));
            	kanmuriList.add(db.getInt("kanmuri_id", cursor));

            }

    	} catch (Exception ex) {
        	clsLog.write(4, new Throwable().getStackTrace()[0].getClassName() + "/" +
                new Throwable().getStackTrace()[0].getMethodName() + ":" +
                new Throwable().getStackTrace()[0].getLineNumber(), ex.toString());
    		throw ex;
    	} finally {
            if (cursor != null) {
            	cursor.close();
            }
            if (db != null) {
            	db.DBclose();
            }
    	}
        return adapter;
    }

	/**
	 * Linear search that returns the position of tmpID in kanmuriList, or 0 when it is missing, so
	 * an unknown id selects the first spinner entry. The Integer is unboxed for the comparison, so
	 * values compare numerically.
	 */
	public int getKanmuriListIndex(int tmpID){
		int retID = 0;
		int intValue = 0;

		for (Integer value: kanmuriList) {
			 if(value == tmpID){
				retID = intValue;
				break;
			 }
			 intValue++;
		}

		return retID;
	}


    /**
     * Accepts inserted text only when it is non-empty and holds no single quote, double quote or
     * backslash; otherwise the whole chunk is dropped, e.g. pasting ab"c inserts nothing.
     */
    class MyFilter implements InputFilter {
    	  @Override
    	  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    	    if (source.toString().matches("^[^''\"\\\\]+$")) {
    	      return source;
    	    }
    	    return "";
    	  }
    	}

}
