/*
 * Lets the user pick a survey point through chained dialogs over the SOKURYOU.db SQLite database,
 * then writes that point's stored values into the screen's fields. showSelectKanmuriDialog lists
 * kanmuri rows; picking BP. or EP. goes straight to get_zahyou, and any other pick opens Dialog2,
 * which lists that kanmuri's points. Dialog2 splits the chosen row into yobidasi_kanmuri and
 * yobidasi_point and then calls get_zahyou; dialog_jump only moves point_idx and reopens Dialog2.
 * genbaId from onCreate filters every query. shoriFLG and shoriSubFlg choose what get_zahyou
 * writes. The et field must be assigned before get_zahyou runs, because it is used without a null
 * check.
 */
package common;

import activity.android.dao.KanmuriDao;
import activity.android.dao.RosenDao;
import activity.android.data.KanmuriData;
import activity.android.data.RosenData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Zahyou_yobidasi2 extends Pref
{
	AlertDialog.Builder ad;
	AlertDialog.Builder ad2;
	AlertDialog.Builder ad3;
	Common cm = new Common();
	// Prefで値を受け取る（GenbaID）
	private int genbaId;

	public int FLG = -1;
	//マスタにない新しい値を登録場合のIDを格納
	public Integer new_id;
	public int chkFLG = 0;
	/**
	 * Output mode for get_zahyou: 0 writes the added distance, zahyou id and ten_mei; 1 writes the
	 * kanmuri and point name, the distance and the computed planned height.
	 */
	public Integer shoriFLG = 0;
	/**
	 * Used only when shoriFLG is 0: 1 splits the distance into a station count in et and a
	 * remainder in et2; any other value puts the raw distance in et.
	 */
	public Integer shoriSubFlg = 0;
	private Double tuika;
	protected ArrayList<KanmuriData> kanmuriDataList = null;
	protected ArrayList<HashMap<String, String>> listItems = null;
	public EditText et = null;
	public EditText et2 = null;
	public EditText et3 = null;
	public EditText et4 = null;
	public Button btn;
	/**
	 * Forwarded unchanged to KanmuriDao.read2 when the kanmuri list is loaded.
	 */
	public Integer cbo_data_type = 0;
	/**
	 * When true, Dialog2 gets a jump button that opens dialog_jump.
	 */
	public boolean isShowJumpButton = false;
	public String yobidasi_kanmuri = "";
	public String yobidasi_point = "";
	public int kanmuri_idx = 0;
	/**
	 * Preselected row in Dialog2. A new kanmuri pick resets it to 0, a point pick stores the
	 * clicked row, and dialog_jump sets it from the match search.
	 */
	public int point_idx = 0;
	//ポイント名のリスト
	protected ArrayList<String> List2 = new ArrayList<String>();
	//ポイント名＋備考のリスト
	protected ArrayList<String> List3 = new ArrayList<String>();
	/**
	 * Runs parallel to List3. Each entry is the exact suffix (marks plus memo) that
	 * custom_get_point_list appended to the row with the same index, so Dialog2 can strip it back
	 * off.
	 */
	public ArrayList<String> ary_custum_list_memo = new ArrayList<String>();



	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 // Defaults to 0 when the preference is missing; every later query is limited to this
		 // genba.
		 genbaId = (Integer) get_pref("GenbaID", 0);
	}

	public void showSelectKanmuriDialog()
	{
		clsSQLite sqlLite = new clsSQLite(this, "SOKURYOU.db", 1);

		try
		{
			sqlLite.DBOpen();
			kanmuriDataList = new ArrayList<KanmuriData>();

			// Groups No., T. and BM. first in that order, then rows with init_flg 0, then
			// non-route rows other than IP., then IP., then the rest. Inside each group, kanmuri
			// used by more m_rosen_info rows come first. LIKE without wildcards acts as a
			// case-insensitive equality test for ASCII in SQLite.
			String strKanmuriFilter = " ORDER BY "
							+ " (CASE \t"
							+ "WHEN kanmuri_name LIKE 'No.' THEN 0  "
							+ "WHEN kanmuri_name LIKE 'T.' THEN 1  "
							+ "WHEN kanmuri_name LIKE 'BM.' THEN 2  "
							+ "WHEN init_flg = 0 THEN 3  "
							+ "WHEN init_flg = 1 and rosen_flg = 0 and kanmuri_name NOT LIKE 'IP.' THEN 4  "
							+ "WHEN kanmuri_name LIKE 'IP.' THEN 5  "
							+ "ELSE 6 END ) asc"
							+" , (SELECT COUNT(*)  FROM m_rosen_info where genba_id = m_kanmuri.genba_id and kanmuri_id = m_kanmuri.kanmuri_id)  desc ";

			KanmuriDao.read2(sqlLite, kanmuriDataList, genbaId,
											strKanmuriFilter, cbo_data_type);
		}

		catch (Exception e)
		{
			 // On a load failure the activity is finished after OK, and the return stops a dialog
			 // from being built over a partial list; the finally block still closes the database.
			 e.printStackTrace();
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle("エラー");
	            builder.setMessage(e.toString());
	            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	finish();
	                }
	            });

	            builder.create();
	            builder.show();
				return;
		}

		finally
		{
			if (sqlLite != null)
			{ sqlLite.DBclose(); }
		}

		listItems = new ArrayList<HashMap<String, String>>();

		// Each map keeps the id for the click handler, the bare name for the lookup, and a display
		// text with the chushaku appended after four spaces when it is present.
		for (KanmuriData curRecord : kanmuriDataList)
		{
			HashMap<String, String> obj = new HashMap<String, String>();
			obj.put("id", String.valueOf(curRecord.getKanmuriId()));
			obj.put("name", String.valueOf(curRecord.getKanmuriName()));

			String kanmuriName = curRecord.getKanmuriName();

			if (curRecord.getChushaku() != null)
			{
				kanmuriName =  kanmuriName + "    " + curRecord.getChushaku();
			}

			obj.put("display", kanmuriName);
			listItems.add(obj);
		}

		//アダプター
		SimpleAdapter adapter = new SimpleAdapter(this, listItems,
										android.R.layout.select_dialog_singlechoice,
										new String[] { "display" },
										new int[] { android.R.id.text1 });

		// -1 means no row starts checked.
		AlertDialog.Builder ad =
			new AlertDialog.Builder(this)
				.setTitle("冠名選択")
				.setSingleChoiceItems(adapter, -1,
							new DialogInterface.OnClickListener()
							{
									public void onClick(DialogInterface dialog, int which)
									{
				 						clsSQLite sqlLite = new clsSQLite(Zahyou_yobidasi2.this, "SOKURYOU.db", 1);

										try
										{
											sqlLite.DBOpen();
											int id = Integer.parseInt(listItems.get(which).get("id"));
											// Raises the selected kanmuri's reference count. A
											// failure here is only logged, so the selection still
											// goes through.
											KanmuriDao.incrementSanshoCount(sqlLite, genbaId, id);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
										finally
										{
											sqlLite.DBclose();
										}

										yobidasi_kanmuri =  listItems.get(which).get("name");
										kanmuri_idx = which;
										point_idx = 0;

										// BP. and EP. skip the point list: the lookup runs with an
										// empty point name, and the kanmuri is cleared afterwards.
										if(yobidasi_kanmuri.equals("BP.") || yobidasi_kanmuri.equals("EP."))
										{
											yobidasi_point = "";
											get_zahyou(FLG);
											yobidasi_kanmuri = "";
										}
										else
										{
											Dialog2(yobidasi_kanmuri);
										}

										dialog.cancel();
						        }
			            }
						)
				.setPositiveButton("戻る",
					           new DialogInterface.OnClickListener()
					           {
						          public void onClick(DialogInterface dialog, int which)
						          {
						          		dialog.cancel();
						          }
				               }
				);
				ad.create().show();
	}

	//No.のポイント名選択ダイアログ表示用
	public void Dialog1(){
		try{
			// Opens the No. point list directly without the kanmuri dialog, resetting FLG to -1
			// first.
			FLG = -1;
			yobidasi_kanmuri = "No.";
			Dialog2(yobidasi_kanmuri);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this, "エラーです\n" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	//ポイント名選択ダイアログ表示用(km...冠名)
	public void Dialog2(String km){
		// Cleared so a cancelled dialog leaves no earlier point behind.
		yobidasi_point ="";
		ad2 = new android.app.AlertDialog.Builder(this);
		ad2.setTitle("ポイント名選択");

		//ダイアログ用リストを作成
		try {
			// List2 holds rows without marks for the jump search, and List3 holds the displayed
			// rows. Both come from the same queries in the same order, so one index points to the
			// same point in both lists.
			List2 = get_point_list(this, genbaId, km);
			List3 = custom_get_point_list(this, genbaId, km);
		} catch (Exception e) {
			ad = new AlertDialog.Builder(this);
			ad.setTitle("エラー");
			ad.setMessage(e.toString());
            ad.setPositiveButton("OK",null);
            ad.create();
            ad.show();
            return;
		}

		String[] point_list2 = List3.toArray(new String[0]);
		ad2.setSingleChoiceItems(point_list2, point_idx, new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which) {
	        	// Trace: the row "No.12 縦 memo" has the suffix " 縦 memo" removed, leaving "No.12",
	        	// which splits on dots into ["No","12"]. Every piece after the first is rejoined
	        	// with a dot, giving p = "12.". For "No.3+5.2" the pieces ["No","3+5","2"] give
	        	// "3+5.2.".
	        	String[] point = point_list2[which].replace(" "+ary_custum_list_memo.get(which), "").split("\\.");
	        	String p = "";
	        	int i = 0;
	        	for(String x:point){
	        		if(i>0)p += x+".";
	        		i++;
	        	}
	        	point_idx = which;
	        	//末尾の「.」を除去（空の場合はそのまま）
	        	yobidasi_point = p.substring(0,(p.equals("")?0:p.length()-1));
	        	// Trace: "No" plus "." gives "No.". Removing the point text first keeps a kanmuri
	        	// without a dot separator from carrying the point name.
	        	yobidasi_kanmuri = point[0].toString().replace(yobidasi_point, "")+".";
	        	dialog.cancel();
	        	get_zahyou(FLG);
	        }
	    }
	    );
		ad2.setNegativeButton("戻る", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
		        {
		        	dialog.cancel();
		        }
		     }
	   );



		if (this.isShowJumpButton)
		{
			// The jump dialog reopens Dialog2 itself, so this dialog is only closed here.
			ad2.setPositiveButton("ジャンプ", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
					dialog_jump();
				}
			});
		}

		ad2.create().show();
	}

	//IDから座標を検索しアウトプット
	public void get_zahyou(int FLG) {
		clsSQLite sqlLite = new clsSQLite(this, "SOKURYOU.db", 1);

		try
		{
			sqlLite.DBOpen();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "エラーです\n" + e.toString(), Toast.LENGTH_LONG).show();
			return;
		}

		// Resolves the zahyou id from the current kanmuri and point, using the same '中' value that
		// the list queries apply to rcl.
		int id = cm.get_zahyou_id(sqlLite.GetDataBase(), genbaId, yobidasi_kanmuri,
										 yobidasi_point,"中");

		// Columns: 0 ten_mei, 1 added distance, 2 zahyou id, 3 kanmuri name, 4 point name, 5
		// height. genbaId and id are ints, so concatenating them into the SQL only inserts digits.
		String q = "SELECT A.TEN_MEI , B.TUIKA_KYORI ,A.ZAHYOU_ID," 	//0,1,2
				 +"c.KANMURI_NAME , B.POINT_NAME, B.TAKASA "			//3,4,5
				 +"FROM m_rosen_info as A "
				 +"LEFT JOIN d_zahyou as B "
				 +"ON A.GENBA_ID = B.GENBA_ID "
				 +"AND A.ZAHYOU_ID = B.ZAHYOU_ID "
				 +"LEFT JOIN m_kanmuri AS c "
				 +"ON a.genba_id = c.genba_id "
		 		 +"AND a.kanmuri_id = c.kanmuri_id "
		 		 +"WHERE A.GENBA_ID = "+genbaId+" "
		 		 +"AND A.ZAHYOU_ID = "+id+" "
		 		 +"ORDER BY c.KANMURI_NAME ASC , A.SORT ASC";


		Cursor c;

		try
		{
			c = sqlLite.exeSelect(q, new String[0]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "エラーです\n" + e.toString(), Toast.LENGTH_LONG).show();
			sqlLite.DBclose();
			return;
		}


		// Passed to get_keikaku_H_center as its fixed 0.0 argument.
		Double keisan_tuika_kyori = 0.0;
		try
		{
			// Reset so a planned-height calculation never uses a distance left over from an
			// earlier lookup.
			tuika = null;
			boolean result = c.moveToFirst();
			// Each row overwrites the same fields, so when several rows match, the last row in the
			// ORDER BY wins.
			while (result)
			{
				//出力対象の物をここに設定============================
				if(shoriFLG==0){
					if(shoriSubFlg == 1){
						//追加距離を測点間隔で割り、測点番号と端数に分ける
						Double k = Double.parseDouble(c.getString(1));
						ArrayList<RosenData> rosenDataList = new ArrayList<RosenData>();
						RosenDao.read(sqlLite, rosenDataList, genbaId);
						Double d = rosenDataList.get(0).getKankaku();
						int coins = (int)(k / d);
						Double amari = k - (d * coins);
						et.setText(String.valueOf(coins));
						if (et2!=null)et2.setText(getDecimalString(new BigDecimal(amari)));
						if (et3!=null)et3.setText(c.getString(5));
						if (et4!=null)et4.setText(String.valueOf(id));
					}else{
						et.setText(c.getString(1));
					}
					new_id = c.getInt(2);
					if(btn!=null)btn.setText(c.getString(0));
				}else{
					// Stored for the planned-height calculation that runs after the loop.
					tuika = c.getDouble(1);
					et3.setText(c.getString(1));
					et2.setText(c.getString(3)+c.getString(4));
					if (et4!=null)et4.setText(String.valueOf(id));
					// A point name with one '+', such as "3+5.12345", is shown as "3+5.123",
					// rounded half-up to three decimals. A non-numeric part after the '+' throws,
					// which clears the fields and shows the height error.
					String f[] = c.getString(4).split("\\+");
					if(f.length==2){
						f[1] = new BigDecimal(f[1]).setScale(3,BigDecimal.ROUND_HALF_UP).toString();
						et2.setText(c.getString(3)+f[0]+"+"+f[1]);
					}

				}

				result = c.moveToNext();
			}

			// Closed before the second database call. The finally block closes it again only if an
			// exception skipped this line.
			c.close();

			//計画高集計-------------------------
			if (shoriFLG == 1)
			{
                Hashtable<String, Integer> Rosen_VcL = cm.get_rosen_VCL_SL_ID(sqlLite.GetDataBase(),
                								genbaId);
                // Preset to "0", so the field shows 0 when the route has no first_id and last_id
                // pair.
                et.setText("0");

                if (!Rosen_VcL.isEmpty() && Rosen_VcL.containsKey("first_id") &&
               		 Rosen_VcL.containsKey("last_id"))
                {
					Double h_center = cm.get_keikaku_H_center(sqlLite.GetDataBase(), genbaId,
            				tuika,
            				Rosen_VcL.get("first_id") ,Rosen_VcL.get("last_id"),keisan_tuika_kyori,
            				0, 0, 0.0
            				);

            		// The planned height is shown rounded half-up to three decimals, for example
            		// 12.34567 becomes "12.346".
            		String label = new BigDecimal(h_center).setScale(3,
            									BigDecimal.ROUND_HALF_UP).toString();
            		et.setText(label);
                }
			}
		}
		catch (Exception e) {
			e.printStackTrace();

			// Mode 0 only shows a toast. Mode 1 clears the three fields, so no partial values are
			// left, and reports that the planned height could not be computed.
			if (this.shoriFLG == 0)
			{
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}

			else
			{
				et.setText("");
				et2.setText("");
				et3.setText("");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle("エラー");
	            builder.setMessage("計画高の計算ができません");
	            builder.setPositiveButton("OK", null);
	            builder.create();
	            builder.show();
			}
		}
		finally
		{
			// c is always assigned by this point, because a failed query returns before the try.
			if (!c.isClosed())
			{
				c.close();
			}

	        sqlLite.DBclose();
		}
	}

	//指定のパターンに一致する要素が配列の何番目か探し出す（ダイアログデフォ選択位置用）
	public Integer getMatchingIdx(List<String> list ,String str){
		// Each element is lowercased and must match the whole pattern. The first matching index is
		// returned, and 0 is returned when nothing matches, so the dialog falls back to the top
		// row.
		Pattern p = Pattern.compile(str);
		Integer i = 0;
		for(Integer x = 0; x<=list.size()-1; x++){
			Matcher m = p.matcher(list.get(x).toString().toLowerCase());
			if( m.matches()){
				i = x;
				break;
			}
		}
		return i;
	}

	//ジャンプ用ダイアログ
	public void dialog_jump(){
        final EditText jump = new EditText(this);
        //入力制限を数字にセット
        jump.setInputType(InputType.TYPE_CLASS_NUMBER);
		ad3 = new android.app.AlertDialog.Builder(this);
		ad3.setView(jump);
		ad3.setTitle("ジャンプ");
		ad3.setMessage("入力した番号周辺にジャンプします。\n見つからない場合は一番上にジャンプします。");
		ad3.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					//半角全角変換＋特殊文字 対処前処理
					String x = Common.convert(jump.getText().toString().trim());
					String et = x.replaceAll("\\\\","\\\\\\\\");
					et = et.replaceAll("\\*", "\\\\*");
					et = et.replaceAll("\\+", "\\\\+");
					et = et.replaceAll("\\.", "\\\\.");
					et = et.replaceAll("\\?", "\\\\?");
					et = et.replaceAll("\\{", "\\\\{");
					et = et.replaceAll("\\}", "\\\\}");
					et = et.replaceAll("\\(", "\\\\(");
					et = et.replaceAll("\\)", "\\\\)");
					et = et.replaceAll("\\[", "\\\\[");
					et = et.replaceAll("\\]", "\\\\]");
					et = et.replaceAll("\\^", "\\\\^");
					et = et.replaceAll("\\$", "\\\\\\$");
					et = et.replaceAll("\\-", "\\\\-");
					et = et.replaceAll("\\|", "\\\\|");

					//No.の時はbp, no, ke, ka, epの冠名も検索対象にする
					if(et.equals("")){
						point_idx = 0;
					}else{
						if(yobidasi_kanmuri.equals("No.")){
							// The No. list also holds BP., NO., KE., KA. and EP. rows, so any of
							// those prefixes is accepted. Typing 12 matches "no.12 ..." and also
							// "no.120"; the earlier row in list order wins.
							point_idx = getMatchingIdx(List2,"^(bp|no|ke|ka|ep)\\."+et+".*$||^(bp|no|ke|ka|ep)\\."+et+"\\+.*$");
						}else{
							// Other kanmuri use their own lowercased name with the dot escaped,
							// for example "bm\." for BM.
							point_idx = getMatchingIdx(List2,"^"+yobidasi_kanmuri.toLowerCase().replace(".", "\\.")+et+".*$||^"+yobidasi_kanmuri.toLowerCase().replace(".", "\\.")+et+"\\+.*$");
						}
					}
					dialog.cancel();
		        	//ダイアログ表示
		        	Dialog2(yobidasi_kanmuri);
				}
			});
		ad3.setNegativeButton("戻る", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
	        {
	        	dialog.cancel();
	        	// Cancelling returns to the point list and keeps the previous point_idx.
	        	Dialog2(yobidasi_kanmuri);
	        }
	     });
		ad3.create().show();
	}

	/**
	 * 小数点画面表示用文字列にフォーマットする
	 *
	 * @param bigDecimalValue
	 * @return 小数点画面表示用文字列
	 */
	protected String getDecimalString(BigDecimal bigDecimalValue)
	{

		// Rounding follows the genba preference: half-up by default, with ceiling or floor as
		// options. Ceiling and floor round toward positive and negative infinity, so -0.0004
		// floors to -0.001 at three digits.
		String genbaMarume = (String)get_pref("GenbaMarume", "四捨五入");
		RoundingMode roundingMode = RoundingMode.HALF_UP;

		if (genbaMarume.equals("切り上げ"))
		{
			roundingMode = RoundingMode.CEILING;
		}

		if (genbaMarume.equals("切り捨て"))
		{
			roundingMode = RoundingMode.FLOOR;
		}


		// The digit count defaults to 3, and a negative stored value also falls back to 3.
		int genbaMarumeNum = (Integer)get_pref("GenbaMarumeNum", 3);

		if (genbaMarumeNum < 0)
		{
			genbaMarumeNum = 3;
		}

		String decimalPattern = "0.";

		for (int i = 0; i < genbaMarumeNum; i++)
		{
			decimalPattern += "0";
		}

		// With 0 digits the pattern is "0.#", so 5.5 rounded half-up at scale 0 prints as "6".
		// With 3 digits the pattern is "0.000", so 5.5 prints as "5.500".
		if(genbaMarumeNum==0){decimalPattern += "#";}
		DecimalFormat df = new DecimalFormat(decimalPattern);
		return df.format(bigDecimalValue.setScale(genbaMarumeNum, roundingMode));
	}

	/**
	 * Builds the rows shown in Dialog2 and refills ary_custum_list_memo in step with them. An open
	 * failure shows an alert and returns an empty list.
	 */
	public ArrayList<String> custom_get_point_list(Context context, Integer g_id, String km) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		ArrayList<String> point_list = new ArrayList<String>();
		SQLite sqLite = new SQLite(context,"SOKURYOU.db",1);
		SQLiteDatabase db = null;
		try{
			db = sqLite.getWritableDatabase();

		}catch(SQLiteException e){
			alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK",null);
            alert.create();
            alert.show();
            return  point_list;
		}
		String order = "";
		String[] args = new String[]{};
		Cursor cur;

		ary_custum_list_memo = new ArrayList<String>();

		// For No., the list holds every point under route kanmuri (rosen_flg 1) except IP. It is
		// ordered numerically by added distance, and at equal distance BP., BC., No., EC., EP.
		// come in that order. Any other kanmuri lists only its own points, bound as a parameter
		// and ordered by zahyou id. Each subquery reads the memo or type column from the point's
		// '中' row, with '' when that row is missing.
		if (km.equals("No."))
		{
			order = 	"SELECT b.kanmuri_name, a.point_name, "+
					 "  ifnull((SELECT c.memo"+
					 "\t\t\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo, "+
					 "  ifnull((SELECT c.kakufuku_type"+
					 "\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type, "+
					 "  ifnull((SELECT c.judan_type"+
					 "\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type, "+
					 "  ifnull((SELECT c.oudan_type"+
					 "\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type "+
					 "FROM d_zahyou a "+
					 "  LEFT OUTER JOIN m_kanmuri b "+
					 "ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id "+
					 "WHERE a.genba_id = "+g_id+" AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' "+
					 "GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name "+
					 "ORDER BY a.tuika_kyori * 1.0, "+
					 "  (CASE "+
					 "    WHEN b.kanmuri_name LIKE 'BP.' THEN 0 "+
					 "    WHEN b.kanmuri_name LIKE 'BC.' THEN 1 "+
					 "    WHEN b.kanmuri_name LIKE 'No.' THEN 2 "+
					 "    WHEN b.kanmuri_name LIKE 'EC.' THEN 3 "+
					 "    WHEN b.kanmuri_name LIKE 'EP.' THEN 4 "+
					 "    ELSE 2 "+
					 "  END), "+
					 "  a.sort1, a.sort2, a.kanmuri_id, a.point_name ";
		}
		else
		{
			order = "SELECT b.kanmuri_name, a.point_name, "+
					  "  ifnull((SELECT c.memo"+
					  "\t\t\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo, "+
					  "  ifnull((SELECT c.kakufuku_type"+
					  "\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type, "+
					  "  ifnull((SELECT c.judan_type"+
					  "\t\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type, "+
					  "  ifnull((SELECT c.oudan_type"+
					  "\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type "+
					  "FROM d_zahyou AS a "+
					  "  LEFT JOIN m_kanmuri AS b "+
					  "ON a.genba_id = b.genba_id "+
					  "AND a.kanmuri_id = b.kanmuri_id "+
					  "WHERE a.genba_id = "+g_id+" "+
					  "  AND b.kanmuri_name = ? "+
					  "GROUP BY b.kanmuri_name, a.point_name "+
					  "ORDER BY a.zahyou_id ";
			args = new String[]{km};
		}
		cur = db.rawQuery(order,args);
		boolean result = cur.moveToFirst();
		while(result){
			String kanmuri="";
			String memo="";
			// Column 4 (judan_type) adds 縦, column 5 (oudan_type) adds 横 and column 3
			// (kakufuku_type) adds 拡, in that order, each one only when its column is non-empty.
			if (cur.getString(4) != null && !cur.getString(4).equals("")) {
				memo = " " +"縦";
			}
			if (cur.getString(5) != null && !cur.getString(5).equals("")) {
				memo += " " +"横";
			}
			if (cur.getString(3) != null && !cur.getString(3).equals("")){
				memo += " "+"拡";
			}
			// Rows under 直接入力 become empty strings but still add a memo entry, so this list and
			// ary_custum_list_memo keep the same length and indexes.
			kanmuri = cur.getString(0).equals("直接入力")?"":cur.getString(0)+cur.getString(1)+" "+memo+" "+cur.getString(2);
			point_list.add(kanmuri);
			ary_custum_list_memo.add(memo+" "+cur.getString(2));
			result = cur.moveToNext();
		}


		cur.close();
		db.close();
		sqLite.close();

		return point_list;
	}

	/**
	 * Uses the same two queries, and therefore the same row order, as custom_get_point_list, but
	 * each row is only kanmuri, point and memo without marks. Dialog1 and the jump search depend
	 * on its indexes lining up with the displayed list.
	 */
	public ArrayList<String> get_point_list(Context context, Integer g_id, String km) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		ArrayList<String> point_list = new ArrayList<String>();
        SQLite sqLite = new SQLite(context,"SOKURYOU.db",1);
        SQLiteDatabase db = null;

		try
		{
			db = sqLite.getWritableDatabase();
		}
		catch(SQLiteException e)
		{
			alert.setTitle("エラー");
            alert.setMessage(e.toString());
            alert.setPositiveButton("OK",null);
            alert.create();
            alert.show();
            return  point_list;
		}

		String order = "";
		String[] args = new String[]{};
		Cursor cur;

		if (km.equals("No."))
		{
			order = 	"SELECT b.kanmuri_name, a.point_name, "+
					 "  ifnull((SELECT c.memo"+
					 "\t\t\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo, "+
					 "  ifnull((SELECT c.kakufuku_type"+
					 "\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type, "+
					 "  ifnull((SELECT c.judan_type"+
					 "\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type, "+
					 "  ifnull((SELECT c.oudan_type"+
					 "\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type "+
					 "FROM d_zahyou a "+
					 "  LEFT OUTER JOIN m_kanmuri b "+
					 "ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id "+
					 "WHERE a.genba_id = "+g_id+" AND b.rosen_flg = 1 AND b.kanmuri_name <> 'IP.' "+
					 "GROUP BY a.kanmuri_id, b.kanmuri_name, a.point_name "+
					 "ORDER BY a.tuika_kyori * 1.0, "+
					 "  (CASE "+
					 "    WHEN b.kanmuri_name LIKE 'BP.' THEN 0 "+
					 "    WHEN b.kanmuri_name LIKE 'BC.' THEN 1 "+
					 "    WHEN b.kanmuri_name LIKE 'No.' THEN 2 "+
					 "    WHEN b.kanmuri_name LIKE 'EC.' THEN 3 "+
					 "    WHEN b.kanmuri_name LIKE 'EP.' THEN 4 "+
					 "    ELSE 2 "+
					 "  END), "+
					 "  a.sort1, a.sort2, a.kanmuri_id, a.point_name";
		} else {

			order = "SELECT b.kanmuri_name, a.point_name, "+
					  "  ifnull((SELECT c.memo"+
					  "\t\t\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS memo, "+
					  "  ifnull((SELECT c.kakufuku_type"+
					  "\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS kakufuku_type, "+
					  "  ifnull((SELECT c.judan_type"+
					  "\t\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS judan_type, "+
					  "  ifnull((SELECT c.oudan_type"+
					  "\t\tFROM d_zahyou c WHERE c.genba_id = "+g_id+" AND c.kanmuri_id = a.kanmuri_id AND c.point_name = a.point_name AND c.rcl='中' LIMIT 1), '') AS oudan_type "+
					  "FROM d_zahyou AS a "+
					  "  LEFT JOIN m_kanmuri AS b "+
					  "ON a.genba_id = b.genba_id "+
					  "AND a.kanmuri_id = b.kanmuri_id "+
					  "WHERE a.genba_id = "+g_id+" "+
					  "  AND b.kanmuri_name = ? "+
					  "GROUP BY b.kanmuri_name, a.point_name "+
					  "ORDER BY a.zahyou_id ";
			args = new String[]{km};
		}

		cur = db.rawQuery(order,args);
		boolean result = cur.moveToFirst();

		while(result)
		{
			String kanmuri = "";

			// 直接入力 rows become empty strings, which keeps the row count equal to the displayed
			// list.
			kanmuri = cur.getString(0).equals("直接入力")? "":cur.getString(0) + cur.getString(1) + " " + cur.getString(2);
			point_list.add(kanmuri);
			result = cur.moveToNext();
		}

		cur.close();
		db.close();
		sqLite.close();
		return point_list;
	}
}
