/*
 * Accepting the update passes the VersionInfo captured when the dialog was built to downloadApk,
 * which opens the progress dialog and starts DownloadThread.
 */
package cn.jalvovio.wcpm.activity;

import android.content.DialogInterface;
import android.util.Log;

import cn.jalvovio.wcpm.config.VersionInfo;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final WcpmActivity activity;
	private final VersionInfo updateInfo;

	UpdateConfirmListener(WcpmActivity activity, VersionInfo versionInfo) {
		this.activity = activity;
		this.updateInfo = versionInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i(WcpmActivity.TAG, "Download apk...");
		activity.downloadApk(updateInfo);
	}
}
