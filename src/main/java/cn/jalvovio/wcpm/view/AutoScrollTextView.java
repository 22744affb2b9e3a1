/*
 * Scrolls its text by moving the view's scroll position once per 20 ms frame. run reposts itself
 * until the text has fully left on the left side.
 */
package cn.jalvovio.wcpm.view;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * Subtitle that scrolls from right to left. With a handler it scrolls once, then sends message 25
 * to that handler; without one it starts over.
 */
public class AutoScrollTextView extends TextView implements Runnable {
	private static final int FRAME_MILLIS = 20;

	private Handler handler;
	/**
	 * Pixels moved per frame; a speed of 1 gives 50 px per second.
	 */
	private float speed = 1;
	/**
	 * NaN until the first frame, which starts the text at the right edge.
	 */
	private float offset = Float.NaN;

	public AutoScrollTextView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void startScroll() {
		removeCallbacks(this);
		// Removing pending frames first keeps a second loop from running and doubling the speed.
		// Resetting to NaN makes the next frame start from the right edge at the current width.
		offset = Float.NaN;
		post(this);
	}

	public void stopScroll() {
		removeCallbacks(this);
	}

	@Override
	public void run() {
		// Starting at -getWidth places the text just past the right edge. If this runs before
		// layout, the width is 0 and the text starts at the left edge.
		offset = Float.isNaN(offset) ? -getWidth() : offset + speed;
		// Ends once the offset passes the text width. Example: width 960, text 300 px, speed 1
		// runs the offset from -960 to 301, about 1262 frames or 25 s.
		if (offset > getPaint().measureText(getText().toString())) {
			if (handler != null) {
				handler.sendEmptyMessage(25);
				// Returns without reposting, so the scroll runs only once and the handler decides
				// what happens next.
				return;
			}
			offset = -getWidth();
		}
		scrollTo((int) offset, 0);
		postDelayed(this, FRAME_MILLIS);
	}
}
