package common;

import android.app.ProgressDialog;
import android.content.Context;

/* 作成中：ClsRosenKeisan の issue で書き上げる */
public class ClsRosenKeisan implements Runnable {

	public ClsRosenKeisan(Context context, int genbaId, Double kankaku, String marume, Integer keta, ProgressDialog progressDialog) {
	}

	public void run() {
		throw new UnsupportedOperationException();
	}
}
