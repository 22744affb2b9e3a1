/*
 * Shows one HTML5WebView at the web rectangle from AppConfig. Each showWeb call makes the view
 * non-focusable, loads webClientUrl again and reapplies the layout, adding the view only the first
 * time. The background overrides style the web view rather than the layer.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.view.HTML5WebView;

public class WebViewLayer extends FrameLayout {
	private String tag = "WebViewLayer";

	private Context context;
	private HTML5WebView webView;

	public WebViewLayer(Context context) {
		super(context);
		this.context = context;
		if (webView == null) {
			webView = new HTML5WebView(context);
		}
	}

	/**
	 * 放置控件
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

	public void showWeb() {
		if (webView == null) {
			webView = new HTML5WebView(context);
		}
		// A non-focusable web view does not take key focus from the rest of the screen.
		webView.setFocusable(false);
		webView.loadUrl(AppConfig.webClientUrl);
		placeView(webView, AppConfig.webLeft, AppConfig.webTop,
				AppConfig.webWidth, AppConfig.webHeight);
	}

	@Override
	public void setBackgroundColor(int color) {
		webView.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		webView.setBackgroundDrawable(d);
	}

	@Override
	public void setBackgroundResource(int resid) {
		webView.setBackgroundResource(resid);
	}

}
