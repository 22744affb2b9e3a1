/*
 * Network helpers for images and the update flow: fetch a bitmap, parse the update XML, download
 * the package with progress and cancellation, and check connectivity. Failures mostly surface as a
 * null result; downloadApk also posts what 22 on an exception.
 */
package cn.jalvovio.wcpm.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.config.VersionInfo;

public class DownloadUtils {

	public static Bitmap downloadBitmap(String url){
		// Returns null if the connection or read fails or the bytes cannot be decoded as an image;
		// the connect timeout is 2 seconds.
		Bitmap bitmap = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(2000);
			conn.connect();
			try (InputStream is = conn.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static VersionInfo parseVersionXml(InputStream is)
			throws IOException, XmlPullParserException {
		VersionInfo info = new VersionInfo();

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();

		// Walks every pull event. A matching tag is taken at any depth, nextText reads its text,
		// and a tag that appears twice keeps the last value.
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					info.setVersion(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}
	
	public static File downloadApk(Handler handler, String path, ProgressDialog pd) {
		File file = null;
		// Without mounted external storage nothing is downloaded and null is returned, with no
		// message.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File apkFile = new File(Environment.getExternalStorageDirectory(), "updata.apk");
			if (apkFile.exists()) {
				apkFile.delete();
			}
			
			try {
				URL url = new URL(path);
				// the package is installed, so it is taken over https alone
				if (!"https".equals(url.getProtocol())) {
					throw new IOException("Update package not on https: " + path);
				}
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// getContentLength is -1 when the server sends no length.
				pd.setMax(conn.getContentLength());

				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				try (InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(apkFile)) {
					// stops early when the download is cancelled
					while ((len = is.read(buffer)) != -1 && !AppConfig.isDownloadCanceled) {
						fos.write(buffer, 0, len);
						total += len;
						pd.setProgress(total);
					}
				}
				// A cancelled download returns null without posting any message.
				if (!AppConfig.isDownloadCanceled) {
					file = apkFile;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
				Message msg = new Message();
				msg.what = 22;
				handler.sendMessage(msg);
			}
		}
		return file;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which is treated as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}
}
