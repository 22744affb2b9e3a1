/*
 * Dialog key listener that consumes Search and Back, so together with
 * setCanceledOnTouchOutside(false) the update dialog closes only through its buttons.
 */
package cn.jalvovio.wcpm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final WcpmActivity activity;

	BackKeyListener(WcpmActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_BACK;
	}
}
