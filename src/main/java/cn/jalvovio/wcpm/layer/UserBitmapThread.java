package cn.jalvovio.wcpm.layer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.jalvovio.wcpm.config.UserInfo;
import cn.jalvovio.wcpm.util.DownloadUtils;

class UserBitmapThread extends Thread {
	final UserViewLayer layer;
	private final List users;
	private final Handler handler;

	UserBitmapThread(UserViewLayer l, List uArr, Handler h) {
		layer = l;
		users = uArr;
		handler = h;
	}

	@Override
	public void run() {
		// Downloads avatars in list order and posts each as soon as it arrives, so items appear
		// one by one.
		for (int i = 0; i < users.size(); i++) {
			Bitmap map = DownloadUtils
					.downloadBitmap(((UserInfo) users.get(i)).getHeadImgUrl());
			Message m = new Message();
			m.what = i;
			m.obj = map;
			handler.sendMessage(m);
		}
	}
}
