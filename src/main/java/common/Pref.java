/*
 * Base Activity that other screens extend to share preference storage, a custom title bar and a
 * periodic license check. Both setContentView overrides request the custom title feature before
 * setting content, then init_titlebar fills the title by reading TrialFLG and Genba_Name through
 * get_pref. Every get_pref call first runs chk_licence, which reads the last check time from
 * ACT.db. When more than three days have passed, it posts device and license data to the server
 * and updates TrialFLG. Site names and program modes are read from SOKURYOU.db through GenbaDao.
 */
package common;

import activity.android.dao.GenbaDao;
import activity.android.data.GenbaData;
import activity.sokuryouV2.KeisanSelectActivity;
import activity.sokuryouV2.MenuActivity2;
import activity.sokuryouV2.PlotActivity;
import activity.sokuryouV2.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/********************************************
 *
 * Class Name
 *   Pref
 *
 * Overview
 *   共通Activityの親
 *
 *******************************************/
public class Pref extends Activity{
	/**
	 * These four fields are filled by chk_licence just before the server request and are read
	 * nowhere else in this class.
	 */
	private String imei = null;
	private String mac = null;
	private String licenseId = null;
	private String password = null;
	/********************************************
	 *
	 * Method Name
	 *   set_pref
	 *
	 * Overview
	 *   保存設定に書き込み
	 *
	 *******************************************/
	public void set_pref(String key,Object dat){
		// Writes to the private "pref" file, the same file that get_pref and del_pref use.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		// Only String, Integer and Double values are stored. A Double is narrowed to float, so 0.1
		// reads back through get_pref as 0.10000000149011612. Any other type, or null, leaves the
		// file unchanged.
		if(dat instanceof String){
			editor.putString(key, dat.toString());
		}else if(dat instanceof Integer){
			editor.putInt(key, (Integer) dat);
		}else if(dat instanceof Double){
			editor.putFloat(key, ((Double) dat).floatValue());
		}
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}

	/**
	 * Asks the server about the license only when more than three days have passed since
	 * licence_datetime in ACT_KEY. A response of exactly "1" sets TrialFLG to 1. Any other
	 * response deletes ACT_KEY, sets TrialFLG to 0 and relaunches this activity, but only when
	 * both stored values split into at least two parts. Every exception is swallowed, so a failure
	 * leaves TrialFLG as it was.
	 */
	public void chk_licence(){
		try {
			// Both stored values are slash-separated text; keyData[0] becomes the license ID and
			// keyData[1] the password. With fewer than two parts, the indexing throws and the
			// outer catch ends the check.
			String[] keyData = getLicenseKeyFromDb();
			String[] macData = getDeviceKeyFromDb();
			this.mac = getMacAddresses();
			this.imei = getImei();
			//ライセンスID、PW設定
			this.licenseId = keyData[0];
			this.password = keyData[1];
			
			String urlString = getString(R.string.select_url);
			
			HttpClient client= new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(urlString);
			SQLiteDatabase wdb=null;
			SQLite mHelper = new SQLite(this,"ACT.db",1);
			// Stays "0" when ACT_KEY has no rows, so the three-day test below is false and no
			// request is made.
			String datetm ="0";
			
			try {
				wdb = mHelper.getWritableDatabase();
			} catch (SQLiteException e) {
			}

			//最終確認日時からの経過日数を取得
			String sql2 ="SELECT (julianday(datetime('now')) - julianday(datetime(licence_datetime))) as sa FROM ACT_KEY ";
		    // SQLクエリ実行
			Cursor cursor2 = wdb.rawQuery(sql2, new String[] {});
		    for (boolean isEof = cursor2.moveToFirst(); isEof; isEof = cursor2.moveToNext()) {
		    	datetm = cursor2.getString(0).toString();
		    }
		    cursor2.close();
		    if(Double.valueOf(datetm) > 3){
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("imei", this.imei));
				params.add(new BasicNameValuePair("mac", this.mac));
				params.add(new BasicNameValuePair("id",this.licenseId) );
				params.add(new BasicNameValuePair("password", this.password));

				HttpResponse response;
				HttpEntity entity ;
				response = null;
				entity = null;
				
				// The body carries imei, mac, id and password as URL-encoded form pairs; an empty
				// imei or mac is still sent.
				postMethod.setEntity(new UrlEncodedFormEntity(params));
				response = client.execute(postMethod);
				entity = response.getEntity();

				// The whole body is compared to "1", so a body of "1" followed by a newline counts
				// as a non-license response.
				String responseText = EntityUtils.toString(entity);
							
				if (responseText.equals("1")) {
					//ライセンス有り
					Pref.this.set_pref("TrialFLG", 1);
				}else {
					boolean isRequestSuccess = true;
					// Deletion and restart happen only when both stored values split into two or
					// more parts; otherwise TrialFLG keeps its current value.
					if(keyData == null || keyData.length < 2){
						// 未登録
						isRequestSuccess = false;
					}

					if(isRequestSuccess && (macData == null || macData.length < 2)){
						// 未登録
						isRequestSuccess = false;
					}

					if(isRequestSuccess){
						//ライセンス情報を削除して再起動
						this.del_ACT_KEY(Pref.this);
						Pref.this.set_pref("TrialFLG", 0);
						// finish followed by startActivity with getIntent relaunches this same
						// screen with its original intent, after ACT_KEY is cleared and TrialFLG
						// is set to 0.
						finish();
				        Intent intent = getIntent();
				        startActivity(intent);
					}
				}
				//最終確認日時を更新
				wdb.beginTransaction();
				try {
					wdb.execSQL("UPDATE ACT_KEY SET licence_datetime=datetime('now') ");
			    } catch(SQLiteException e) {
			    	wdb.endTransaction();
			    }
				wdb.setTransactionSuccessful();
				wdb.endTransaction();
		    }
			// When three days have not passed, the database is closed without changing
			// licence_datetime.
			wdb.close();
			mHelper.close();
		} catch (Exception e) {
			
		}
	}
	
	/********************************************
	 *
	 * Method Name
	 *   get_pref
	 *
	 * Overview
	 *   保存済み設定の読み込み
	 *
	 *******************************************/
	@SuppressWarnings("unchecked")
	public <T> T get_pref(String key,T dat) {
		Object ret = false;

		try {
			// The license check runs on every read, so a read may send a network request or
			// relaunch the activity before the value is fetched.
			chk_licence();
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

				if(dat instanceof String){
					ret = pref.getString(key, dat.toString());
				}else if(dat instanceof Integer){
					ret = pref.getInt(key, (Integer) dat);
				}else if(dat instanceof Long){
					ret = pref.getLong(key, (Long) dat);
				}else if(dat instanceof Double){
					// set_pref stores a Double as a float, so the value is widened back to double
					// here.
					ret = (double) pref.getFloat(key, ((Double) dat).floatValue());
				}
		} catch (Exception e) {
			clsLog.write(4,new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" +new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
		}

		return (T) ret;
	}

	/********************************************
	*
	* Method Name
	*   get_pref_name
	*
	* Overview
	*   保存済み現場名の読み込み
	*
	*******************************************/
	public String get_pref_name(int key) {
		String ret = "";
		String genbaName = "";
		clsSQLite mDataBaseAdapter = new clsSQLite(this, "SOKURYOU.db", 1);


		try {
			mDataBaseAdapter.DBOpen();
			ArrayList<GenbaData> genbaDataArrayList = new ArrayList<GenbaData>();
			GenbaDao.readRow(mDataBaseAdapter,genbaDataArrayList, key);
			for(GenbaData genbaData : genbaDataArrayList) {
				genbaName = genbaData.getGenba_name();
			}

		} catch (Exception e) {
			clsLog.write(4,new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" +new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
		} finally {
			//DB close
			if (mDataBaseAdapter != null) {
				mDataBaseAdapter.DBclose();
			}
		}
		ret = genbaName;

		return ret;
	}

	/********************************************
	 *
	 * Method Name
	 *   get_program_mode
	 *
	 * Overview
	 *   プログラムモード取得
	 *
	 *******************************************/
	public int get_program_mode(int key) {
		int ret = 0;
		int program_mode = 0;
		clsSQLite mDataBaseAdapter = new clsSQLite(this, "SOKURYOU.db", 1);

		try {
			mDataBaseAdapter.DBOpen();
			ArrayList<GenbaData> genbaDataArrayList = new ArrayList<GenbaData>();
			GenbaDao.readRow(mDataBaseAdapter,genbaDataArrayList, key);
			for(GenbaData genbaData : genbaDataArrayList) {
				program_mode = genbaData.getProgram_mode();
			}

		} catch (Exception e) {
			clsLog.write(4,new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" +new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
		} finally {
			//DB close
			if (mDataBaseAdapter != null) {
				mDataBaseAdapter.DBclose();
			}
		}
		ret = program_mode;

		return ret;
	}

	/********************************************
	 *
	 * Method Name
	 *   init_titlebar
	 *
	 * Overview
	 *   タイトル行の描画
	 *
	 *******************************************/
	public void init_titlebar(){
		try {
			PackageManager pm= getPackageManager();
			PackageInfo pkg = null;
			try {
				pkg = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e1) {

			}
			//タイトルバー描画
			 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
			//タイトルバー名変更
			if(((Integer) this.get_pref("TrialFLG", 0)).intValue() == 0){
				TextView txttitle = (TextView)findViewById(R.id.txttitle_name);
				txttitle.setText(getString(R.string.app_name)+"ver"+pkg.versionName +" "+getString(R.string.app_name_otamesi)); // 項目名設定
			}else if(((Integer) this.get_pref("TrialFLG", 0)).intValue() == 1){
				TextView txttitle = (TextView)findViewById(R.id.txttitle_name);
				txttitle.setText(getString(R.string.app_name)+"ver"+pkg.versionName); // 項目名設定
			}
			
			/***********************************
			* 現場名文字列設定
			***********************************/
			String genbaName = (String)this.get_pref("Genba_Name", "");
			TextView txtGenba = (TextView)findViewById(R.id.txtgenba_name);
			txtGenba.setText(genbaName);

			//計測戻りボタン
			Button btnReturn = (Button)findViewById(R.id.btn_g);
			// With no genba name saved, the three return buttons are hidden but still receive
			// listeners.
			if("".equals(genbaName)) btnReturn.setVisibility(View.INVISIBLE);
			btnReturn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {
						finish();
					} catch (Exception e) {
					}

					Intent objIntent2 = new Intent(Pref.this, MenuActivity2.class);
					// CLEAR_TOP brings back an existing MenuActivity2 in the task and closes the
					// activities above it, instead of stacking a second copy.
					objIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(objIntent2);


				}
			});
			
			//計算戻りボタン
			Button btnReturnS = (Button)findViewById(R.id.btn_s);
			if("".equals(genbaName)) btnReturnS.setVisibility(View.INVISIBLE);
			btnReturnS.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {
						finish();
					} catch (Exception e) {
					}

					// No intent flag is set here, unlike the menu button, so KeisanSelectActivity
					// is started normally after this screen finishes.
					Intent objIntent2 = new Intent(Pref.this, KeisanSelectActivity.class);
					startActivity(objIntent2);

				}
			});

			//計画書戻りボタン
			Button btnReturnPlot = (Button)findViewById(R.id.btn_p);
			if("".equals(genbaName)) btnReturnPlot.setVisibility(View.INVISIBLE);
			btnReturnPlot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This button does not call finish, so the current screen stays beneath
					// PlotActivity.
					Intent objIntent2 = new Intent(Pref.this, PlotActivity.class);
					startActivity(objIntent2);
				}
			});
			
			
			//戻りボタン
			Button btnKiReturn = (Button)findViewById(R.id.kirido_return);
			// The null check lets layouts without a kirido_return view skip this listener.
			if (btnKiReturn != null) {
				btnKiReturn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
			}


		} catch (Exception e) {
			e.printStackTrace();
			clsLog.write(4,new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" +new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
		}
	}

	/********************************************
	*
	* Method Name
	*   setContentView
	*
	* Overview
	*   View描画設定をオーバーライド
	*
	*******************************************/
	@Override
	public void setContentView(int layoutResID){
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setContentView(layoutResID);

		this.init_titlebar();

	}

	/********************************************
	*
	* Method Name
	*   setContentView
	*
	* Overview
	*   View描画設定をオーバーライド
	*
	*******************************************/
	@Override
	public void setContentView(View view){
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setContentView (view);

		this.init_titlebar();

	}

	

	/********************************************
	 *
	 * Method Name
	 *   del_pref
	 *
	 * Overview
	 *   全保存値を削除
	 *
	 *******************************************/
	public void del_pref(){
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.commit();
	}
	
	
	/**
	 * dbからライセンス情報を取得する
	 * @return String[]
	 */
	private String[] getLicenseKeyFromDb(){
		//ACTKEYデータベースからKEYを取得
		String sqlStr = this.get_ACT_KEY(this);
		if(sqlStr == null){
			return null;
		}

		String[] retStrArray = sqlStr.split("/", -1);
		return retStrArray;
	}

	/**
	 * dbから端末情報を取得する
	 * @return String[]
	 */
	private String[] getDeviceKeyFromDb(){
		//ACTデータベースから端末情報を取得
		String sqlStr = this.get_MAC(this);
		if(sqlStr == null){
			return null;
		}

		String[] retStrArray = sqlStr.split("/", -1);
		return retStrArray;
	}

	/**
	 * macアドレスを取得する
	 * @return mac
	 */
	private String getMacAddresses() {
        String allMac = "";
        ArrayList<NetworkInterface> all;
        try {
            all = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (SocketException e) {
        	all = null;
            e.printStackTrace();
        }
        for (NetworkInterface nif : all) {
            if (nif == null) {
                continue;
            }
            byte[] macBytes;
            try {
                macBytes = nif.getHardwareAddress();
            } catch (SocketException e) {
                e.printStackTrace();
                continue;
            }
            if(macBytes == null || macBytes.length < 6){
            	continue;
            }

            String interfaceName = nif.getName();
            if(interfaceName == null ||
               !(interfaceName.equals("wlan0") || interfaceName.equals("eth0"))){
            	continue;
            }
            StringBuilder res1 = new StringBuilder();
            for (int i = 0; i < 6; i++){
            	// %02x on a byte prints its unsigned value, so -1 becomes "ff".
            	res1.append(String.format("%02x", macBytes[i]));
            }

            if (!allMac.isEmpty()){
                allMac += ",";
            }
            allMac += res1.toString();
        }

        return allMac;
	}

	/**
	 * imeiを取得する
	 * @return imei
	 */
	private String getImei() {

		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		if(telephonyManager == null){
			return "";
		}
		String imei;
		try {
			imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// 新しいAndroidでは端末IDを取得できないため、端末IDなしで確認を続ける
			clsLog.write(4,new Throwable().getStackTrace()[0].getClassName() + "/" + new Throwable().getStackTrace()[0].getMethodName() + ":" +new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
			return "";
		}
		if(imei == null){
			return "";
		}

		return imei;
	}



	/****************************************
	 *
	 * Method Name
	 *   get_ACT_KEY
	 *
	 * Overview
	 *   ACTKEYデータベースからKEYを取得
	 *
	 ****************************************/
	private String get_ACT_KEY(Context context){
		String KeyStr="";
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		SQLiteDatabase wdb;
		SQLite mHelper = new SQLite(context,"ACT.db",1);
		try {
			wdb = mHelper.getWritableDatabase();
		}catch (SQLiteException e) {
			alertDialog.setTitle("エラー");
			alertDialog.setMessage(e.toString());
			alertDialog.setPositiveButton("OK", null);
			alertDialog.create();
			alertDialog.show();

			return KeyStr;
		}
		//KEYを取得
		Cursor c =wdb.rawQuery("SELECT KEY FROM ACT_KEY " ,new String[] {});

	    // SQLクエリ実行
	    for (boolean isEof = c.moveToFirst(); isEof; isEof = c.moveToNext()) {
	    	KeyStr = c.getString(0).toString();
	    }
	    c.close();
		wdb.close();
		mHelper.close();

		return KeyStr;
	}


	
	/****************************************
	 *
	 * Method Name
	 *   get_MAC
	 *
	 * Overview
	 *   ACTデータベースから端末情報を取得
	 *
	 ****************************************/
	private String get_MAC(Context context){
		String KeyStr="";
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		SQLiteDatabase wdb;
		SQLite mHelper = new SQLite(context,"ACT.db",1);
		try {
			wdb = mHelper.getWritableDatabase();
		}catch (SQLiteException e) {
			alertDialog.setTitle("エラー");
			alertDialog.setMessage(e.toString());
			alertDialog.setPositiveButton("OK", null);
			alertDialog.create();
			alertDialog.show();

			return KeyStr;
		}
		//端末情報を取得
		Cursor c =wdb.rawQuery("SELECT MC FROM DDACAM " ,new String[] {});

	    // SQLクエリ実行
	    for (boolean isEof = c.moveToFirst(); isEof; isEof = c.moveToNext()) {
	    	KeyStr = c.getString(0).toString();
	    }
	    c.close();
		wdb.close();
		mHelper.close();

		return KeyStr;
	}
	
	
	/********************************************
	 *
	 * Method Name
	 *   del_ACT_KEY
	 *
	 * Overview
	 *   ACTKEY全削除
	 *
	 *******************************************/
	public boolean del_ACT_KEY(Context context){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		SQLiteDatabase wdb;
		SQLite mHelper = new SQLite(context,"ACT.db",1);
		try {
			wdb = mHelper.getWritableDatabase();
		}catch (SQLiteException e) {
			alertDialog.setTitle("エラー");
			alertDialog.setMessage(e.toString());
			alertDialog.setPositiveButton("OK", null);
			alertDialog.create();
			alertDialog.show();

			return false;
		}
		try {
			wdb.execSQL("DELETE FROM ACT_KEY");
	    } catch(SQLiteException e) {
	    	wdb.endTransaction();
			alertDialog.setTitle("エラー");
			alertDialog.setMessage(e.toString());
			alertDialog.setPositiveButton("OK", null);
			alertDialog.create();
			alertDialog.show();
			return false;
	    }
		wdb.close();
		mHelper.close();

		return true;
	}
}
