/*
 * VideoView that sets and starts AppConfig.videoUrl as soon as it is constructed, and reports its
 * duration as a long.
 */
package cn.jalvovio.wcpm.view;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import cn.jalvovio.wcpm.config.AppConfig;

/**
 * Video player that plays AppConfig.videoUrl from its creation.
 */
public class MediaPlayerView extends VideoView {

	public MediaPlayerView(Context context) {
		super(context);
		if (!"".equals(AppConfig.videoUrl)) {
			setVideoURI(Uri.parse(AppConfig.videoUrl));
			start();
		}
	}

	public long getMediaLong() {
		// VideoView's duration in milliseconds, which is -1 while no media is prepared.
		return getDuration();
	}
}
