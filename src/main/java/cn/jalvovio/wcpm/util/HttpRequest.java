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
		CheckVersionTask cv = new CheckVersionTask(context, handler);
		new Thread(cv).start();
	}
	
	/**
	 * Sends the serial number to the given url on a background thread.
	 */
	public static void sendRequest(Handler handler, String sn, String url) {
		HttpRequestThread httpRequestThread = new HttpRequestThread(url, sn, handler);
		httpRequestThread.start();
	}
}
