/*
 * Shows a horizontal row of user avatars. showUsers clears the row and, for a non-null list,
 * stores a fresh UserInfoHandler and starts a UserBitmapThread. The handler then builds each item
 * and calls placeUserItem on the thread that called showUsers.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.config.UserInfo;

public class UserViewLayer extends FrameLayout {
	String tag = "UserViewLayer";
	Context context;
	Handler handler;

	public UserViewLayer(Context context) {
		super(context);
		this.context = context;
	}

	
	/**
	 * 放置用户头像，按序号横向排列
	 * 
	 * @param view
	 * @param index
	 */
	final void placeUserItem(View view, int index) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				AppConfig.userWidth, AppConfig.userHeight);

		// Left gravity lets the margin alone set each x. For example, with userRowLeft 10 and
		// userWidth 80, index 2 starts at 10 + 80 × 2 = 170 px.
		layoutParams.gravity = Gravity.LEFT;
		// Each item shifts right by one item width.
		layoutParams
				.setMargins(AppConfig.userRowLeft + AppConfig.userWidth * index,
						AppConfig.userRowTop, AppConfig.userRowRight,
						AppConfig.userRowBottom);
		view.setLayoutParams(layoutParams);

		view.setPadding(AppConfig.userPadding, AppConfig.userPadding,
				AppConfig.userPadding, AppConfig.userPadding);

		if (view.getParent() == null) {
			addView(view);
		}
	}

	/**
	 * 显示观众的头像
	 * 
	 * @param userInfoList
	 */
	private void loadUsers(List<UserInfo> userInfoList) {
		if (userInfoList == null) {
			return;
		}

		handler = new UserInfoHandler(this, userInfoList);
		new UserBitmapThread(this, userInfoList, handler).start();
	}

	public void showUsers(List<UserInfo> list) {
		this.removeAllViews();
		loadUsers(list);
	}
}
