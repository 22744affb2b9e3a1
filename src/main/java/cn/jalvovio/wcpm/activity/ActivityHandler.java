/*
 * Routes every status code posted to the shared handler, on the main thread. Network and MQTT
 * results are only logged. JSON payloads go to MessageParser together with the same handler.
 * Parsed results (users, subtitles, URLs, device-ID changes, update info) then drive the activity
 * and the static home view. Most state it touches is static, in WcpmActivity and AppConfig, so
 * homeView must already exist when subtitle and URL codes arrive.
 */
package cn.jalvovio.wcpm.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jalvovio.wcpm.R;
import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.config.MessageParser;
import cn.jalvovio.wcpm.config.UserInfo;
import cn.jalvovio.wcpm.config.VersionInfo;
import cn.jalvovio.wcpm.util.HttpRequest;

import java.util.HashMap;
import java.util.List;

class ActivityHandler extends Handler {

	final WcpmActivity activity;

	ActivityHandler(WcpmActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		Log.d(WcpmActivity.TAG, "====== msg.what:" + msg.what);
		// Codes come from the activity's own listeners and download thread and from everything
		// else that was given this handler (MQTT client, HTTP requests, MessageParser); unknown
		// codes fall to default and are ignored.
		switch (msg.what) {
		case 13:
			Log.d(WcpmActivity.TAG, "get url sucessful.");
			activity.showViews();
			break;
		case 14:
			Log.d(WcpmActivity.TAG, "get url failed.");
			break;
		case 11:
			Log.d(WcpmActivity.TAG, "get users sucessful.");
			List<UserInfo> users = (List<UserInfo>) msg.obj;
			activity.updateUsers(users);
			break;
		case 12:
			Log.d(WcpmActivity.TAG, "get users failed.");
			break;
		// There is no break after 15, so a ticket success falls into the text-success case and
		// both end in showViews; likewise 16 falls into 18 and only logs.
		case 15:
			Log.d(WcpmActivity.TAG, "get ticket sucessful.");
		case 17:
			Log.d(WcpmActivity.TAG, "get text sucessful.");
			Log.d(WcpmActivity.TAG, "get url sucessful.");
			activity.showViews();
			break;
		case 16:
			Log.d(WcpmActivity.TAG, "get ticket failed.");
		case 18:
			Log.d(WcpmActivity.TAG, "get text sucessful.");
			Log.d(WcpmActivity.TAG, "get url failed.");
			break;
		case 7:
			Log.d(WcpmActivity.TAG, "http request sucessful.");
			String jsonStr = (String) msg.obj;
			Log.d(WcpmActivity.TAG, jsonStr);
			// A null or empty body is not parsed, so nothing further is dispatched for it.
			if (jsonStr != null && !"".equals(jsonStr)) {
				MessageParser.dispatchMessage(WcpmActivity.handler, jsonStr);
			}
			break;
		case 8:
			Log.d(WcpmActivity.TAG, "http request failed.");
			Toast.makeText(WcpmActivity.appContext,
					R.string.http_request_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 9:
			Log.d(WcpmActivity.TAG, "json parse sucessful.");
			break;
		case 10:
			Log.d(WcpmActivity.TAG, "json parse failed.");
			break;
		case 4:
			Log.d(WcpmActivity.TAG, "mqtt connect sucessful.");
			break;
		case 5:
			Log.d(WcpmActivity.TAG, "mqtt connect failed.");
			break;
		case 6:
			Log.d(WcpmActivity.TAG, "mqtt got message.");
			// Every MQTT payload is cached in lastMessage, but only payloads naming one of these
			// four keys are parsed; anything else stops here.
			WcpmActivity.lastMessage = (String) msg.obj;
			Log.d(WcpmActivity.TAG, "mqtt got message: " + WcpmActivity.lastMessage);
			if (WcpmActivity.lastMessage.contains("userChange")
					|| WcpmActivity.lastMessage.contains("subtitle")
					|| WcpmActivity.lastMessage.contains("url_web")
					|| WcpmActivity.lastMessage.contains("url_video")) {
				MessageParser.dispatchMessage(WcpmActivity.handler, WcpmActivity.lastMessage);
			}
			break;
		case 19:
			Log.d(WcpmActivity.TAG, "there is a update file.");
			VersionInfo versionInfo = (VersionInfo) msg.obj;
			if (versionInfo != null) {
				/*
				 * 提示有新的版本
				 */
				activity.showUpdateDialog(versionInfo);
			}
			break;
		case 20:
			Log.d(WcpmActivity.TAG, "there is no update file.");
			break;
		case 21:
			Log.d(WcpmActivity.TAG, "check update file error.");
			break;
		case 22:
			/*
			 * 提示下载失败
			 */
			Log.d(WcpmActivity.TAG, "download update file failed.");
			Toast.makeText(WcpmActivity.appContext,
					R.string.toast_downloading_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 23:
			/*
			 * 提示下载已取消
			 */
			Log.d(WcpmActivity.TAG, "download update file failed.");
			Toast.makeText(WcpmActivity.appContext,
					activity.getString(R.string.toast_downloading_canceled),
					Toast.LENGTH_LONG).show();
			break;
		case 24:
			HashMap<String, String> subtitle = (HashMap<String, String>) msg.obj;
			// Subtitle updates addressed to another device are dropped, and the literal text
			// "null" counts as absent, as it does for the URL fields below.
			if (subtitle.get("device_id").equals(WcpmActivity.deviceId)) {
				Log.d(WcpmActivity.TAG, "Got subtitle.");

				String sceneText = subtitle.get("subtitle_bind");
				// A bound scene text hides the subtitle and swaps texts: the current sceneText is
				// saved into subtitleText and replaced, and showSubTitle gets the handler, while
				// code 25 restores the saved text. For example, sceneText "A" with bind "B" gives
				// subtitleText "A" and sceneText "B", then 25 sets sceneText back to "A".
				if (sceneText != null && !"null".equals(sceneText)) {
					AppConfig.isVisible = false;
					AppConfig.subtitleText = AppConfig.sceneText;
					AppConfig.sceneText = sceneText;
					WcpmActivity.homeView.showSubTitle(WcpmActivity.handler);
				}

				String subtitleText = subtitle.get("subtitle_text");
				// This runs after the bind branch when both keys are present, so a plain subtitle
				// text wins and leaves the subtitle visible.
				if (subtitleText != null && !"null".equals(subtitleText)) {
					AppConfig.isVisible = true;
					AppConfig.sceneText = subtitleText;
					WcpmActivity.homeView.showSubTitle(null);
				}
			}
			break;
		case 25:
			AppConfig.isVisible = true;
			AppConfig.sceneText = AppConfig.subtitleText;
			WcpmActivity.homeView.showSubTitle(null);
			break;
		case 26:
			HashMap<String, String> url = (HashMap<String, String>) msg.obj;
			if (url.get("device_id").equals(WcpmActivity.deviceId)) {
				Log.d(WcpmActivity.TAG, "Got url.");

				String webUrl = url.get("url_web");
				// Each URL is written to AppConfig and then its view is redrawn; web and video are
				// handled independently, so one message may update either or both.
				if (webUrl != null && !webUrl.equals("null")) {
					AppConfig.webClientUrl = webUrl;
					WcpmActivity.homeView.showWebView();
				}

				String videoUrl = url.get("url_video");
				if (videoUrl != null && !videoUrl.equals("null")) {
					AppConfig.videoUrl = videoUrl;
					WcpmActivity.homeView.showVideo();
				}
			}
			break;
		case 27:
			HashMap<String, String> devIds = (HashMap<String, String>) msg.obj;
			String id = devIds.get("device_id");
			String oldId = devIds.get("device_id_old");
			// A match on either the new or the old ID reloads the user list, whichever of the two
			// IDs this device holds.
			if (id.equals(WcpmActivity.deviceId) || oldId.equals(WcpmActivity.deviceId)) {
				HttpRequest.sendRequest(WcpmActivity.handler, WcpmActivity.deviceId,
						"http://video.vendor.example/wxgethtm/getUserList.do");
			}
			break;
		default:
			break;
		}
	}
}
