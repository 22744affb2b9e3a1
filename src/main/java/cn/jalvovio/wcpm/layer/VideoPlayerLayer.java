/*
 * Wraps a library VideoView with a buffering spinner and a text label, driven by player events.
 * When buffering starts, it pauses playback and shows both near the middle of the configured
 * player rectangle. Buffering updates write the percent and the last reported download rate into
 * the label. When buffering ends, it hides both and resumes playback. speedText is the state
 * shared between the two callbacks.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import cn.jalvovio.wcpm.config.AppConfig;

public class VideoPlayerLayer extends FrameLayout  implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnInfoListener{
	private String tag = "VideoLayer";

	private Context context;
	private VideoView videoView;
	
	private ProgressBar progressBar;
	private TextView textView;
	
	private String speedText="";
	private String infoText="";
	
	public VideoPlayerLayer(Context context) {
		super(context);
		this.context = context;
		videoView = new VideoView(context);
		
		progressBar = new ProgressBar(context);
        textView = new TextView(context);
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
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// For example, percent 45 after a rate event with extra 320 shows "45% 320kb/s"; before
		// any rate event it shows "45% ".
		textView.setText(percent + "% " + speedText);
	}
	
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			videoView.pause();
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// The spinner sits left of the player's centre, the label at it.
			placeView(progressBar, AppConfig.playerLeft + (AppConfig.playerWidth / 2)-150 ,
					AppConfig.playerTop + (AppConfig.playerHeight /2) -50, 100, 100);
			// For example, playerLeft 0, width 1280, top 0 and height 720 put the 100×100 spinner
			// at (490, 310) and the 400×100 label at (600, 320); odd sizes are truncated by
			// integer division.
			placeView(textView, AppConfig.playerLeft + (AppConfig.playerWidth / 2)-40 ,
					AppConfig.playerTop + (AppConfig.playerHeight/2) -40, 400, 100 );
			// Moves the spinner to the last child index so it draws above the label and other
			// children.
			progressBar.bringToFront();
			textView.beginBatchEdit();
			// The one-argument setTextSize uses sp units.
			textView.setTextSize(40);
			textView.setTextColor(Color.WHITE);
			textView.setText("");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView.start();
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			speedText = extra + "kb/s";
			break;
		}
		// Returning true reports every info event as handled, including kinds not matched above.
		return true;
	}
	
}
