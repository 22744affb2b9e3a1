package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.view.AutoScrollTextView;

public class SubTitleViewLayer extends FrameLayout {
	private String tag = "SubTitleViewLayer";

	private Context context;
	private AutoScrollTextView subTitleView;
	public SubTitleViewLayer(Context context) {
		super(context);
		this.context = context;
		if (subTitleView == null) {
			subTitleView = new AutoScrollTextView(context);
		}
	}

	/**
	 * 放置滚动字幕
	 * 
	 * @param view
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 */
	private void placeView(View view, int left, int top,
			int width, int height) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, height);
		layoutParams.setMargins(left, top, 0, 0);
		view.setLayoutParams(layoutParams);
		if (view.getParent() == null) {
			addView(view);
		}
	}

	/**
	 * 显示滚动字幕
	 * 
	 * @param handler
	 */
	public void showSubTitle(Handler handler) {
		if (subTitleView == null) {
			subTitleView = new AutoScrollTextView(context);
		}
		// A null handler is passed on too, so an earlier handler is replaced rather than kept.
		if (handler != null) {
			subTitleView.setHandler(handler);
		} else {
			subTitleView.setHandler(null);
		}
		subTitleView.setText(AppConfig.sceneText);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so AppConfig.paddingBottom is taken as a pixel
		// size.
		subTitleView.setTextSize(0, AppConfig.paddingBottom);
		subTitleView.setTextColor(AppConfig.textColorId);
		subTitleView.setBackgroundColor(AppConfig.overlayColor);
		subTitleView.getPaint().setFakeBoldText(true);
		// Scrolling runs only while AppConfig.isPlaying; the speed comes from AppConfig.textSize.
		if (AppConfig.isPlaying) {
			subTitleView.startScroll();
			subTitleView.setSpeed(AppConfig.textSize);
		} else {
			subTitleView.stopScroll();
		}
		// Margins are marginLeft and subtitleTop; width and height are marginRight and
		// topBarHeight.
		placeView(subTitleView, AppConfig.marginLeft, AppConfig.subtitleTop,
				AppConfig.marginRight, AppConfig.topBarHeight);
	}

	public void setSpeed(float speed) {
		subTitleView.setSpeed(speed);
	}

}
