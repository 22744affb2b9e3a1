/*
 * Builds the main screen as one FrameLayout holding seven feature layers and forwards show calls
 * to them. The constructor runs initViews, so every layer exists before any show method. Each
 * layer reads its content and position from AppConfig. Layers are added in a fixed order, and
 * later children of a FrameLayout draw over earlier ones. The watermark therefore starts at the
 * bottom until bringMarkToFront raises it.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.config.UserInfo;

public class RootViewLayer {
	private String tag = "RootViewLayer";

	/**
	 * 主界面根布局的帧布局
	 */
	public FrameLayout rootView;
	
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 水印图片
	 */
	private MarkImageViewLayer markLayer;

	/**
	 * 视频播放器
	 */
	private VideoPlayerLayer playerLayer;

	/**
	 * 自定义视频播放器
	 */
	private VideoLayer videoLayer;

	/**
	 * 打开网页
	 */
	private WebViewLayer webLayer;

	/**
	 * 二维码
	 */
	private QRCodeImageViewLayer qrLayer;

	/**
	 * 滚动字幕
	 */
	private SubTitleViewLayer subtitleLayer;

	/**
	 * 用户头像图片集
	 */
	private UserViewLayer userLayer;

	public RootViewLayer(Context context) {
		Log.d(tag, "================= RootViewLayer =================");
		this.context = context;
		initViews();
	}

	/**
	 * 调用所有View控件的初始化
	 */
	public void initViews() {
		Log.d(tag, "================= initViews =================");
		// initViews makes a new rootView and new layers each time. A caller holding an earlier
		// rootView must fetch getView again after a second call.
		rootView = new FrameLayout(context);
		// Dark grey shows wherever no layer covers the root.
		rootView.setBackgroundColor(Color.DKGRAY);
		markLayer = new MarkImageViewLayer(context);
		playerLayer = new VideoPlayerLayer(context);
		videoLayer = new VideoLayer(context);
		webLayer = new WebViewLayer(context);
		qrLayer = new QRCodeImageViewLayer(context);
		subtitleLayer = new SubTitleViewLayer(context);
		userLayer = new UserViewLayer(context);

		// 将各功能控件图层添加到rootView中
		Log.d(tag, "================= add Views =================");
		rootView.addView(markLayer);
		rootView.addView(playerLayer);
		rootView.addView(videoLayer);
		rootView.addView(webLayer);
		rootView.addView(qrLayer);
		rootView.addView(subtitleLayer);
		rootView.addView(userLayer);
	}

	/**
	 * 设置MainView 背景资源
	 * 
	 * @param resId 背景资源id
	 */
	public void setRootBackgroundResource(int resId) {
		Log.d(tag, "==== setRootViewBackgroundResource ==== resid: " + resId);
		rootView.setBackgroundResource(resId);
	}

	/**
	 * 显示滚动字幕
	 * 
	 * @param handler
	 */
	public void showSubTitle(Handler handler) {
		Log.d(tag, "==== showSubTitleView ====");
		subtitleLayer.showSubTitle(handler);
	}

	/**
	 * 设置用户头像
	 * 
	 * @param userInfoList
	 */
	public void showUsers(List<UserInfo> userInfoList) {
		Log.d(tag, "==== showUserView ====");
		userLayer.showUsers(userInfoList);
	}

	/**
	 * 获取根布局，先将其从原父布局中移除
	 * 
	 * @return 根布局
	 */
	public View getView() {
		Log.d(tag, "================= getView =================");
		// A view can have only one parent, so detaching first lets the same rootView go into a new
		// container without addView throwing.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 加载水印
	 */
	public void showMarkImage() {
		Log.d(tag, "==== showMarkImageView ====");
		markLayer.showImage(AppConfig.backgroundDrawable, AppConfig.markLeft,
				AppConfig.markTop, AppConfig.markWidth,
				AppConfig.markHeight);
	}

	/**
	 * 显示视频
	 */
	public void showVideo() {
		Log.d(tag, "==== showVideoView ====");
		videoLayer.show();
	}

	/**
	 * 加载网页
	 */
	public void showWebView() {
		Log.d(tag, "==== showWebView ====");
		webLayer.showWeb();
	}

	/**
	 * 加载二维码
	 */
	public void showQRCode() {
		Log.d(tag, "==== showQRCodeImageView ====");
		qrLayer.showQRCode();
	}

	/**
	 * 将水印图层提到最前
	 */
	public void bringMarkToFront() {
		// bringToFront moves the watermark to the last child index of rootView, so it draws above
		// the video, web, QR, subtitle and avatar layers.
		markLayer.bringToFront();
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onDestroy() {

	}

	/**
	 * This is the only method here that halts playback, and it stops only videoLayer, not
	 * playerLayer; the lifecycle hooks above do nothing.
	 */
	public void stopVideo() {
		if (null != videoLayer) {
			videoLayer.stop();
		}
	}

}
