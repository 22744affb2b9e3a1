/*
 * Fetches the update descriptor over HTTPS, parses it with DownloadUtils.parseVersionXml and tells
 * the handler the outcome. It sends what 20 for no update, what 19 with the VersionInfo as obj,
 * and what 21 on any failure. HttpRequest.checkUpdate runs it on its own thread.
 */
package cn.jalvovio.wcpm.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jalvovio.wcpm.config.DeviceInfo;
import cn.jalvovio.wcpm.config.VersionInfo;
import cn.jalvovio.wcpm.util.DownloadUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersionTask implements Runnable {
	private String TAG = "CheckVersionTask";
	
	private Context context;
	private Handler handler;
	
	public CheckVersionTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			URL url = new URL("https://video.studio.example/wxupdate/update.xml");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			VersionInfo info;
			try (InputStream is = conn.getInputStream()) {
				info = DownloadUtils.parseVersionXml(is);
			} finally {
				conn.disconnect();
			}
			// This is plain string equality, so any difference, including a lower server version,
			// counts as an update.
			if (info.getVersion().equals(DeviceInfo.getAppVersion(context))){
				Log.i(TAG, "There is no update.");
				
				Message msg = new Message();
				msg.what = 20;
				handler.sendMessage(msg);
			} else {
				Log.i(TAG, "There is a new version can to update.");
				
				Message msg = new Message();
				msg.obj = info;
				msg.what = 19;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 21;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
