/*
 * Hosts the custom MediaPlayerView at the player rectangle from AppConfig. Offline, show paints
 * the player black and lays it out. Online, it clears the background, and when videoUrl differs
 * from lastVideoUrl it stops, removes and replaces the player. Recording the URL afterwards lets
 * repeat calls with the same URL keep the running player. The background overrides style the
 * player, not the layer.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.util.DownloadUtils;
import cn.jalvovio.wcpm.view.MediaPlayerView;

public class VideoLayer extends FrameLayout {
	private String tag = "VideoLayer";

	private Context context;
	private MediaPlayerView videoView;

	public VideoLayer(Context context) {
		super(context);
		this.context = context;
		// The player is created here but is added to the layer only by layoutVideo, so nothing
		// shows until show runs.
		videoView = new MediaPlayerView(context);
	}

	/**
	 * 布局自定义的视频播放器
	 */
	private void layoutVideo() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				AppConfig.playerWidth, AppConfig.playerHeight);
		layoutParams.setMargins(AppConfig.playerLeft, AppConfig.playerTop, 0, 0);
		videoView.setLayoutParams(layoutParams);

		if (videoView.getParent() == null) {
			addView(videoView);
		}
	}

	/**
	 * 显示视频播放器，地址变化时重新创建播放器，如果无网络状态，就显示黑色背景
	 */
	public void show() {
		if (!DownloadUtils.isNetworkAvailable(context)) {
			setBackgroundColor(Color.BLACK);
			layoutVideo();
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			// a different videoUrl stops and replaces the player
			if (videoView == null
					|| !AppConfig.lastVideoUrl.equals(AppConfig.videoUrl)) {
				videoView.stopPlayback();
				removeView(videoView);
				videoView = new MediaPlayerView(context);
				layoutVideo();
			}
			// Recorded on every online call, so the next show compares against the URL now
			// playing.
			AppConfig.lastVideoUrl = AppConfig.videoUrl;
		}
	}

	public void stop() {
		if (null != videoView)
			videoView.stopPlayback();
	}

	public long getMediaLong() {
		return videoView.getMediaLong();
	}

	@Override
	public void setBackgroundColor(int color) {
		videoView.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		videoView.setBackgroundDrawable(d);
	}

	@Override
	public void setBackgroundResource(int resid) {
		videoView.setBackgroundResource(resid);
	}
}
