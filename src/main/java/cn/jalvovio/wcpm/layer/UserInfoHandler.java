/*
 * Receives one message per avatar download. It builds a UsersImageView for user index msg.what
 * with that user's nickname and bitmap, then hands it to the layer to place in the row.
 */
package cn.jalvovio.wcpm.layer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import cn.jalvovio.wcpm.config.UserInfo;
import cn.jalvovio.wcpm.view.UsersImageView;

class UserInfoHandler extends Handler {
	final UserViewLayer layer;
	private final List<UserInfo> users;

	UserInfoHandler(UserViewLayer layer, List<UserInfo> users) {
		this.layer = layer;
		this.users = users;
	}

	@Override
	public void handleMessage(Message msg) {
		// an avatar of a list that a newer one has replaced
		if (layer.handler != this) {
			return;
		}
		UsersImageView userView = new UsersImageView(layer.context);
		userView.bind(msg.what, users.get(msg.what).getNickname(),
				(Bitmap) msg.obj);

		Log.d(layer.tag, "name: "
				+ users.get(msg.what).getNickname());

		layer.placeUserItem(userView, msg.what);
	}
}
