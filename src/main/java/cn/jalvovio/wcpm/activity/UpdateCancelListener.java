/*
 * Declining the update closes the dialog and posts code 23, the same code a canceled download
 * uses, so the canceled toast appears.
 */
package cn.jalvovio.wcpm.activity;

import android.content.DialogInterface;
import android.os.Message;

class UpdateCancelListener implements DialogInterface.OnClickListener {

	final WcpmActivity activity;

	UpdateCancelListener(WcpmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Message msg = new Message();
    	msg.what = 23;
    	WcpmActivity.handler.sendMessage(msg);
	}
}
