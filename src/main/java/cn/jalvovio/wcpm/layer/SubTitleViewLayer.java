/*
 * Holds one auto-scrolling text view for the subtitle. Each showSubTitle call reapplies text,
 * size, colours and bold style from AppConfig. It starts or stops scrolling by
 * AppConfig.isPlaying, then places the view at the configured rectangle, adding it only once. The
 * handler argument is passed on to the text view.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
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
		subTitleView.setHandler(handler);
		subTitleView.setText(AppConfig.sceneText);
		// COMPLEX_UNIT_PX makes subtitleTextSize a raw pixel size, not scaled sp.
		subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.subtitleTextSize);
		subTitleView.setTextColor(AppConfig.subtitleTextColor);
		subTitleView.setBackgroundColor(AppConfig.overlayColor);
		subTitleView.getPaint().setFakeBoldText(true);
		if (AppConfig.isPlaying) {
			// Speed is applied right after scrolling starts. When stopped, the old speed is kept,
			// and setSpeed can change it at any time.
			subTitleView.startScroll();
			subTitleView.setSpeed(AppConfig.scrollSpeed);
		} else {
			subTitleView.stopScroll();
		}
		placeView(subTitleView, AppConfig.subtitleLeft, AppConfig.subtitleTop,
				AppConfig.subtitleWidth, AppConfig.subtitleHeight);
	}

	public void setSpeed(float speed) {
		subTitleView.setSpeed(speed);
	}

}
