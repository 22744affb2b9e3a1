/*
 * Cancel button of the download progress dialog: it raises AppConfig.isDownloadCanceled, which
 * DownloadThread checks so that no failure toast follows, closes the dialog, and posts code 23 for
 * the canceled toast.
 */
package cn.jalvovio.wcpm.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;

import cn.jalvovio.wcpm.config.AppConfig;

class DownloadCancelListener implements DialogInterface.OnClickListener {

	final WcpmActivity activity;
	private final ProgressDialog progressDialog;

	DownloadCancelListener(WcpmActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.progressDialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppConfig.isDownloadCanceled = true;
		progressDialog.dismiss();
		Message msg = new Message();
    	msg.what = 23;
    	WcpmActivity.handler.sendMessage(msg);
	}
}
