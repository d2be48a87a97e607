/*
 * Runs one leveling calculation screen. onCreate binds the height inputs and the calculate button,
 * and the radio group switches between ground-height-only mode (chkFLG 0) and planned-height mode
 * (chkFLG 1), which inflates extra inputs. The button handler checks the entries and computes
 * instrument height as BM height plus backsight. It computes ground height as instrument height
 * minus foresight and, in planned mode, the difference from the planned height. A result dialog
 * then leads to a prompt that can carry the ground height forward as the next BM and clear the
 * readings for the next setup.
 */
package activity.sokuryouV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Common;
import common.Zahyou_yobidasi2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

public class SuijunActivity extends Zahyou_yobidasi2 implements
		RadioGroup.OnCheckedChangeListener {
	
	Common cm = new Common();
	
    String _memo = "";
    String point = "";
    Double center_kyori = 0.0,
    	   GH = 0.0;
    private int count = 0;
    /**
     * chkFLG is 0 for ground height only and 1 once the planned-height inputs are inflated; the
     * calculate handler touches ed_KH only when it is 1, because ed_KH is bound only in that case.
     */
    int LRFLG = 0, chkFLG =0, TraFLG =0;
    private EditText  ed_KH,
    				  keisoku_H,
    				  sijun_H,
    				  BM_H,
                      point_name,
                      ed_tuika;
    private RadioGroup RG;
    LinearLayout inLL ;
    LayoutInflater inflater;
    Hashtable<String, Double> zahyou = new Hashtable<String, Double>();
    ArrayList<String> ary_sokukaku = new ArrayList<String>();
    String hozon_point_name,hozon_x,hozon_y, hozon_tuika;
    ArrayList<String> ary_kyori = new ArrayList<String>()  ;
    ArrayList<String> zahyou_d = new ArrayList<String>();
    String kanmuri_spi_str = "";
    Double kankaku;
    AlertDialog.Builder ad,ad2,ad3,ad4;
    BigDecimal num1 , num2;
    int g_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// shoriFLG is not declared here, so it is an inherited field; it is set before
    	// super.onCreate runs.
    	shoriFLG = 1;
    	// A stored TrialFLG of 0 swaps in the trial title.
    	int TrialFLG = ((Integer) get_pref("TrialFLG", 0)).intValue();
    	if (TrialFLG == 0) {
    		setTitle(R.string.app_name_otamesi);
    	}
		kankaku = (Double)get_pref("GenbaKankaku", 0.0);	
		super.onCreate(savedInstanceState);
		 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 setContentView(R.layout.suijun);
		 // TraFLG from the launching Intent picks the header image: 1 and 2 each set a drawable,
		 // and any other value, including the default 0, leaves the layout's own image.
		 TraFLG = this.getIntent().getIntExtra("TraFLG",0);
		ImageView tra_img = (ImageView)this.findViewById(R.id.kai_tra_img);
		ad = new AlertDialog.Builder(SuijunActivity.this);
		ad2 = new AlertDialog.Builder(SuijunActivity.this);
		ad3 = new AlertDialog.Builder(SuijunActivity.this);
		ad4 = new AlertDialog.Builder(SuijunActivity.this);
		if( TraFLG == 1 ){
			
				tra_img.setImageResource(R.drawable.hou_tra);
		}
		else if( TraFLG == 2 ){
		
				tra_img.setImageResource(R.drawable.hei_tra);
			}
		// This local builder shadows the field ad, so the outer catch at the end of onCreate uses
		// this one.
		AlertDialog.Builder ad = new AlertDialog.Builder(SuijunActivity.this);
		ed_tuika = (EditText) findViewById(R.id.tuika_kyori);
	    point_name = (EditText) findViewById(R.id.point_name);
	    BM_H = (EditText) findViewById(R.id.BM_H);
	    keisoku_H = (EditText) findViewById(R.id.keisoku_H);
	    sijun_H = (EditText) findViewById(R.id.sijun_H);
	    Button hantei_btn = (Button) findViewById(R.id.kaitra_keisan);
		inLL = (LinearLayout) findViewById( R.id.tra_inLL );
		inflater = (LayoutInflater) getApplicationContext()
	    .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		g_id = ((Integer) get_pref("GenbaID", 0)).intValue();
		RG = (RadioGroup)findViewById(R.id.RG);
		// Selection changes go to onCheckedChanged, which sets chkFLG and the planned-mode fields.
		RG.setOnCheckedChangeListener(this);
		// A failure while wiring the button is shown in an error dialog instead of ending
		// onCreate.
		try {

			// 計算btn
			hantei_btn
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Messages from every failed check are appended here, so one dialog
							// lists all the problems at once.
							String errorMsg = "";
							AlertDialog.Builder ad = new AlertDialog.Builder(SuijunActivity.this);
							
							try {
								if (BM_H.getText().toString() == null
										|| BM_H.getText().toString().trim()
												.equals("")){
									errorMsg += "" + "BM高さが空欄です\n";
									
								}
												else {
													// BM height must parse as a number and be zero or
													// more; the two readings below only have to parse,
													// so negative readings pass.
													if(!cm.check_double(BM_H.getText().toString()))	errorMsg += "" + "BM高さには数値を入力してください\n";
													else{
														if(Double.valueOf(BM_H.getText().toString())<0.0)	errorMsg += "" + "BM高さは0以上の数値を入力してください\n";
													}
												}
								if (keisoku_H.getText().toString() == null
										|| keisoku_H.getText().toString().trim()
												.equals("")){
									errorMsg += "" + "計測読み高（後視）が空欄です\n";									
								}
												else {
													if(!cm.check_double(keisoku_H.getText().toString()))	errorMsg += "計測読み高（後視）には数値を入力してください\n";
												}
								if (sijun_H.getText().toString() == null
										|| sijun_H.getText().toString().trim()
												.equals("")){
									errorMsg += "視準高（前視）が空欄です\n";									
								}
												else {
													if(!cm.check_double(sijun_H.getText().toString()))	errorMsg += "視準高（前視）には数値を入力してください\n";
												}
								
								// Planned mode also requires a point name and a planned height.
								if (chkFLG == 1){
									if (point_name.getText().toString() == null
											|| point_name.getText().toString().trim().equals(""))
										errorMsg += "測点名が空欄です\n";
					            	else point = point_name.getText().toString();
									
									if (ed_KH.getText().toString() == null
											|| ed_KH.getText().toString().trim()
													.equals(""))
										errorMsg += "計画高が空欄です\n";
																	
					            		else point = ed_KH.getText().toString();
										
									
								}
								
								if (!errorMsg.equals("")) {
									ad.setTitle("エラー");
									ad.setMessage(errorMsg);
									ad.setPositiveButton("OK", null);
									ad.create().show();
									
								}
								else{
									// Worked example: BM 10.000, backsight 1.234 and foresight
									// 0.567 give instrument height 11.234 and ground height
									// 10.667; with planned height 10.500 the difference is 0.167.
									Double bm_h = Double.valueOf(BM_H.getText().toString());
									Double keisoku_h = Double.valueOf(keisoku_H.getText().toString());
									Double sijun_h = Double.valueOf(sijun_H.getText().toString());
									Double kiki_h = bm_h + keisoku_h;
									Double gh_h= kiki_h - sijun_h;
									Double kh = 0.0;
									Double sabun= 0.0;
									if (chkFLG == 1){
										// Only the planned height is rounded half-up to three
										// decimals before subtracting, so the difference is taken
										// from the unrounded ground height.
										kh = new BigDecimal( Double.valueOf( ed_KH.getText().toString() ) ).setScale( 3, RoundingMode.HALF_UP ).doubleValue() ;
										sabun = gh_h - kh;	
									}								
									BigDecimal bigNum =null;
									// new BigDecimal(double) keeps the exact binary value, and
									// setScale(3, HALF_UP) turns it into a three-decimal string;
									// in ground-only mode sabun stays 0.0 and prints as 0.000.
									bigNum  = new BigDecimal( kiki_h ) ;
								    final String kiki = bigNum.setScale( 3, RoundingMode.HALF_UP ).toString();
								    bigNum  = new BigDecimal( gh_h ) ;
								    final String gh = bigNum.setScale( 3, RoundingMode.HALF_UP ).toString();
								    bigNum  = new BigDecimal( sabun ) ;
								    final String sabun_str = bigNum.setScale( 3, RoundingMode.HALF_UP ).toString();
									ad2.setTitle("計算結果") ;
									// BM and the two readings appear as plain Double text and the
									// derived values as the rounded strings; the point block is
									// added only in planned mode.
									ad2.setMessage("BM:"+bm_h+"\n計測高（後視）:"+ keisoku_h + "\n機械高:" + kiki + "\n視準高（前視）："+ sijun_h + "\n地盤高:" + gh + (chkFLG == 0 ? "" : ("\n測点:"+point_name.getText().toString()+"\n計画高："+kh+ "\n差："+sabun_str) ) + "\n\n登録しますか?");
						                        // Yes goes straight to the BM-carry prompt.
						                        ad2.setPositiveButton( "はい", new DialogInterface.OnClickListener(){
						                                public void onClick( DialogInterface dialog, int which ){
						                                	AlertDialog.Builder ad3 = new AlertDialog.Builder(SuijunActivity.this);
						    										ad3.setTitle("確認") ;
						    									    ad3.setMessage("地盤高:" + gh + "をBMとして使用しますか?");
						    										// The prompt cannot be cancelled, so the user must
						    										// answer yes or no.
						    										ad3.setCancelable(false);
						    										ad3.setPositiveButton( "はい", new DialogInterface.OnClickListener(){
						    										 @Override
						    											public void onClick(DialogInterface dialog, int which) {
															 				// gh is the rounded string, so the next calculation
															 				// starts from the ground height as displayed; both
															 				// readings are cleared for the next setup.
															 				BM_H.setText(gh);
															 				keisoku_H.setText("");
															 				sijun_H.setText("");
															 				// The planned-mode inputs are cleared only in that
															 				// mode.
															 				if (chkFLG == 1){
															 					ed_tuika.setText("") ;
															 					point_name.setText("");
															 					ed_KH.setText("");	
															 					
															 				}
						    											}
						    										});
						    										ad3.setNegativeButton( "いいえ", new DialogInterface.OnClickListener() {
						    											public void onClick(DialogInterface dialog, int which) {
						    												dialog.cancel();
						    											}
						    										});
						    										ad3.create().show();
						      
						                                     
								}
						            });
						                        // No offers the same BM-carry prompt, but this copy
						                        // stays cancelable.
						                        ad2.setNegativeButton( "いいえ", new DialogInterface.OnClickListener() 
						                        {
										
												
						                        	public void onClick(DialogInterface dialog, int which) 
						                        	{
						                        		AlertDialog.Builder ad3 = new AlertDialog.Builder(SuijunActivity.this);
						    										ad3.setTitle("確認") ;
						    									    ad3.setMessage("地盤高:" + gh + "をBMとして使用しますか?");
						    									   
						    										ad3.setPositiveButton( "はい", new DialogInterface.OnClickListener(){
						    										 @Override
						    											public void onClick(DialogInterface dialog, int which) {
															
															 				BM_H.setText(gh);
															 				keisoku_H.setText("");
															 				sijun_H.setText("");
															 				if (chkFLG == 1){
															 					ed_tuika.setText("") ;
															 					point_name.setText("");
															 					ed_KH.setText("");	
															 					
															 				}
						    											}
						    										});
						    										ad3.setNegativeButton( "いいえ", new DialogInterface.OnClickListener() {
						    											public void onClick(DialogInterface dialog, int which) {
						    												dialog.cancel();
						    											}
						    										});
						    										ad3.create().show();
						    									   
								}
						            });
						            ad2.create().show();
								}
								
							} catch (Exception e) {
								// Any runtime failure in the calculation is reported with the
								// exception text instead of closing the screen.
								e.printStackTrace();
								ad.setTitle("エラー");
								ad.setMessage((e).toString());
								ad.setPositiveButton("OK", null);
								ad.create();
								ad.show();
								}
					}});
			} catch (Exception e) {
				e.printStackTrace();
				ad.setTitle("エラー");
				ad.setMessage((e).toString());
				ad.setPositiveButton("OK", null);
				ad.create();
				ad.show();
				}
		
	}
   
    
    	
    /**
     * Appends one numbered input row to inLL. count is raised first, so the first row is A1, and
     * each view's id is a per-kind base (1000 to 5000) plus count; count 3 gives edit ids 1003 and
     * 2003. The ids stay distinct only while count is below 1000.
     */
    public void koumoku_inp() 
    {
    	  count++;
    	  LinearLayout kaitra_new_koumoku = (LinearLayout)inflater
    	   .inflate( R.layout.kaitra_new_point, null ); 
    	  TextView ttl_txt = (TextView) kaitra_new_koumoku.findViewById( R.id.A_include );
    	  ttl_txt.setText("A"+count);
    	  ttl_txt.setId(3000 + count);
    	  TextView txt1 = ( TextView )kaitra_new_koumoku.findViewById( R.id.A_include_sokukaku_txt );
    	  txt1.setText("A"+count+"測角入力");
    	  txt1.setId(4000 + count);
    	  TextView txt2 = ( TextView )kaitra_new_koumoku.findViewById( R.id.A_include_kyori_txt );
    	  txt2.setText("A"+count+"測距離入力");
    	  txt2.setId(5000 + count); 
    	  EditText edt1 = ( EditText )kaitra_new_koumoku.findViewById( R.id.A_include_sokukaku );
    	  edt1.setId(1000 + count);
    	  EditText edt2 = ( EditText )kaitra_new_koumoku.findViewById( R.id.A_include_kyori );
    	  edt2.setId(2000 + count);
    	  inLL.addView( kaitra_new_koumoku );
    	  
    	 }

    /**
     * Calls super and returns true so the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu_p ){
    	super.onCreateOptionsMenu(menu_p);
    	return true;
    }
	/**
	 * Every item, whichever is chosen, opens HelpActivity.
	 */
	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item ){
		Intent intent = new Intent( this, HelpActivity.class ); 
		startActivity( intent );
		return true;
	}


/**
 * Only R.id.jiban and R.id.sa are handled; any other id leaves the mode unchanged.
 */
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
	LinearLayout ll2 = (LinearLayout) findViewById(R.id.change);
	// ラジオグループが変化した場合（1）
	if(group == RG){
		switch(checkedId){  // ラジオボタンの選択が移った先のidで処理を変える（2）
		case R.id.jiban:  // ラジオボタン1
			chkFLG = 0;
			// Ground-only mode drops the planned-height inputs from the change container.
			ll2.removeAllViews() ;
			break;
		case R.id.sa:  // ラジオボタン2
		
			ll2.removeAllViews() ;
	        LayoutInflater layoutInflater = getLayoutInflater() ;
	        // Inflating straight into ll2 attaches the inputs, so the findViewById calls below
	        // find the new views; the fields are rebound each time this mode is chosen.
	        layoutInflater.inflate(R.layout.suijun_input_keikaku, ll2) ;
		    Button yobidasi_btn = (Button) findViewById(R.id.yobidasi_btn);
		    ed_tuika = (EditText) findViewById(R.id.tuika_kyori);
	        // The same inputs are also handed to the inherited fields et, et2 and et3.
	        et3 = ed_tuika ;
	        point_name = (EditText) findViewById(R.id.point_name);
	        ed_KH = (EditText) findViewById(R.id.keikaku_H);
	        et = ed_KH ;
	        et2 = point_name ;
		    yobidasi_btn.setOnClickListener(new View.OnClickListener() 
			{
					public void onClick(View v) 
					{
						// FLG is set to -1 before the inherited Dialog1 is shown.
						FLG = -1;
						
						Dialog1();
						
						
					}

					 
			});
		    chkFLG = 1;
			// This class's chkFLG shadows an inherited one, so the inherited copy is set to match
			// here.
			super.chkFLG  = chkFLG ;
			break;
		}
	}
}
}
