/*
 * Background thread that downloads the update APK, with progress reported on the given dialog. It
 * starts installation when a file exists, and otherwise posts code 22 unless the user canceled.
 */
package cn.jalvovio.wcpm.activity;

import android.app.ProgressDialog;
import android.os.Message;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.config.VersionInfo;
import cn.jalvovio.wcpm.util.DownloadUtils;

import java.io.File;

class DownloadThread extends Thread {

	final WcpmActivity activity;
	private final VersionInfo updateInfo;
	private final ProgressDialog progressDialog;

	DownloadThread(WcpmActivity activity, VersionInfo versionInfo, ProgressDialog dialog) {
		this.activity = activity;
		this.updateInfo = versionInfo;
		this.progressDialog = dialog;
	}

	@Override
	public void run() {
		File apkFile = DownloadUtils.downloadApk(WcpmActivity.handler, updateInfo.getUrl(), progressDialog);
		if (apkFile != null && apkFile.exists()) {
			activity.installApk(apkFile);
		} else if (!AppConfig.isDownloadCanceled){
			Message msg = new Message();
        	msg.what = 22;
        	WcpmActivity.handler.sendMessage(msg);
		}
        // The dialog is dismissed on every path, including success and cancel.
        progressDialog.dismiss();
	}
}
