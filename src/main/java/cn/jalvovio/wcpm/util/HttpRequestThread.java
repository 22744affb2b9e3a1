/*
 * Sends "sn=" plus the serial number to one URL through HttpUtils.request on its own thread and
 * hands the outcome to the handler.
 */
package cn.jalvovio.wcpm.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class HttpRequestThread extends Thread {
	private final Handler handler;
	private final String url;
	private final String sn;
	
	HttpRequestThread(String url, String sn, Handler handler) {
		this.url = url;
		this.sn = sn;
		this.handler = handler;
	}

	@Override
	public void run() {
		String param = "sn=" + this.sn;
		String response = HttpUtils.request(url, param);
		Log.d("HttpRequest", "===== url: " + url + ", response:" + response);
		
		Message msg = new Message();
		// A null response becomes what 8 with no payload; any other response, even an empty one,
		// is sent as obj with what 7.
		if (response != null) {
			msg.obj = response;
			msg.what = 7;
		} else {
			msg.what = 8;
		}
		handler.sendMessage(msg);
	}
}
