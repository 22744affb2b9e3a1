/*
 * Downloads each user's avatar in list order off the UI thread. It sends one message per user to
 * the given handler, with the list index in what and the bitmap in obj, so each picture can be
 * matched to its user.
 */
package cn.jalvovio.wcpm.layer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.jalvovio.wcpm.config.UserInfo;
import cn.jalvovio.wcpm.util.DownloadUtils;

class UserBitmapThread extends Thread {
	final UserViewLayer layer;
	private final List<UserInfo> users;
	private final Handler handler;

	UserBitmapThread(UserViewLayer layer, List<UserInfo> users, Handler handler) {
		this.layer = layer;
		this.users = users;
		this.handler = handler;
	}

	@Override
	public void run() {
		for (int i = 0; i < users.size(); i++) {
			Bitmap bitmap = DownloadUtils
					.downloadBitmap(users.get(i).getHeadImgUrl());
			Message m = new Message();
			m.what = i;
			m.obj = bitmap;
			handler.sendMessage(m);
		}
	}
}
