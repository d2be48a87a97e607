/*
 * Finds a path for external storage and reports whether that storage is mounted read-write,
 * leaving a readable reason in one shared message field. getStoragePath tries three environment
 * variables in order and falls back to the platform's external storage directory. checkSDCard maps
 * the storage state to a Japanese message and clears the message only when storage is mounted.
 * errorMessage returns whatever the last call left, so read it after a false result or an empty
 * path.
 */
package common;

import android.os.Environment;

public class clsSDCard {

	// エラー
	private String mErrorMessage = "";

	public String errorMessage(){
		return mErrorMessage;
	}
	
	public String getStoragePath() {
		// This stays empty only if the first lookup throws; if a later step throws, the null from
		// the earlier lookups is returned instead.
		String strReturn = "";
		try {

			// Each lookup runs only while the previous one gave null, so the first variable that
			// is set wins. For example, if only EXTERNAL_STORAGE is set, its value is returned and
			// the platform call is skipped.
			strReturn = System.getenv("EXTERNAL_ALT_STORAGE");
			if(strReturn == null){
				strReturn = System.getenv("EXTERNAL_STORAGE2");
			}
			if(strReturn == null){
				strReturn = System.getenv("EXTERNAL_STORAGE");
			}
			if(strReturn == null){
				strReturn = Environment.getExternalStorageDirectory().getPath();
			}

		} catch (Exception e) {
			// A successful call does not clear the message, so an old text can remain.
			mErrorMessage = e.getMessage();
			e.printStackTrace();
		}
		return strReturn;
	}
	
	/**SDカードがマウントされているかチェック
	 * @return boolean 存在：true 不存在：false
	 */
	public boolean checkSDCard() {
		// The result is false for every state except a read-write mount; a read-only mount also
		// counts as unavailable.
		boolean bReturn = false;
		try {
			String sdCardStatus = Environment.getExternalStorageState();
			if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
				bReturn = true;
				// 初期化
				mErrorMessage = "";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)){
				mErrorMessage = "SDカードが装着されていますが、読み取り専用・書き込み不可です";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_REMOVED)){
				mErrorMessage = "SDカードが装着されていません";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_SHARED)){
				mErrorMessage = "SDカードが装着されていますが、USBストレージとしてPCなどにマウント中です";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL)){
				mErrorMessage = "SDカードのアンマウントをする前に、取り外しました";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_CHECKING)){
				mErrorMessage = "SDカードのチェック中です";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_NOFS)){
				mErrorMessage = "SDカードは装着されていますが、ブランクであるか、またはサポートされていないファイルシステムを利用しています";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_UNMOUNTABLE)){
				mErrorMessage = "SDカードは装着されていますが、マウントすることができません";
			}
			else if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED)){
				mErrorMessage = "SDカードは存在していますが、マウントすることができません";
			}
			else{
				mErrorMessage = "SDカードが使用できません（原因不明）";
			}
		} catch (Exception e) {
			// The message is not updated here, so errorMessage may still show the text from a
			// previous call.
			e.printStackTrace();
		}
		return bReturn;
	}
}
