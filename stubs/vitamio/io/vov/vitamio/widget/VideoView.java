/*
 * Stand-in for Vitamio's VideoView: hands on to Android's own VideoView.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}
}
