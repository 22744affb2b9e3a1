/*
 * Handles an alarm broadcast by firing two HTTP requests that carry the device id; their replies
 * arrive on the activity's handler.
 */
package cn.jalvovio.wcpm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jalvovio.wcpm.activity.WcpmActivity;
import cn.jalvovio.wcpm.util.HttpRequest;

public class AlarmHttpRequest extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AlarmHttpRequest", "====== onReceive ======");
		
		// Each call starts its own thread, so the two replies can reach the handler in either
		// order, each as what 7 or 8.
		HttpRequest.sendRequest(WcpmActivity.handler, WcpmActivity.deviceId, "http://video.studio.example/wxgethtm/getStartJson.do");
		HttpRequest.sendRequest(WcpmActivity.handler, WcpmActivity.deviceId, "http://video.studio.example/wxgethtm/getUserList.do");
	}
}
