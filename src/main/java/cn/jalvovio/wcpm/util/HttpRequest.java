/*
 * Starts background threads for the update check and for sending the serial number; results come
 * back only through the given Handler.
 */
package cn.jalvovio.wcpm.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jalvovio.wcpm.update.CheckVersionTask;

public class HttpRequest {
	
	/**
	 * Checks for a new app version on a background thread.
	 */
	public static void checkUpdate(Context context, Handler handler, String updateUrl) {
		Log.d("HttpRequest", "===== Check update...");
		// The outcome arrives as what 19, 20 or 21 from CheckVersionTask.
		new Thread(new CheckVersionTask(context, handler)).start();
	}
	
	/**
	 * Sends the serial number to the given url on a background thread.
	 */
	public static void sendRequest(Handler handler, String sn, String url) {
		new HttpRequestThread(url, sn, handler).start();
	}
}
