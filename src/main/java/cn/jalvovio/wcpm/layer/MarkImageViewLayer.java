/*
 * Shows one watermark image at an absolute spot in a frame layer. showImage picks the drawable,
 * and placeView sizes the single image view and offsets it with left and top margins, adding it to
 * the layer only the first time. The background setters forward to the image view, so styling the
 * layer styles the image.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalvovio.wcpm.R;

public class MarkImageViewLayer extends FrameLayout {
	private String tag = "MarkImageViewLayer";

	private Context context;
	private ImageView imageView;

	public MarkImageViewLayer(Context context) {
		super(context);
		this.context = context;
		if (imageView == null) {
			imageView = new ImageView(context);
		}
	}

	public void showImage(Drawable drawable, int left, int top,
			int width, int height) {
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		// A null drawable falls back to the bundled icon2 resource instead of leaving the slot
		// empty.
		if (drawable == null) {
			imageView.setBackgroundResource(R.drawable.icon2);
		} else {
			imageView.setBackgroundDrawable(drawable);
		}

		placeView(imageView, left, top, width, height);
	}

	@Override
	public void setBackgroundColor(int color) {
		imageView.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		imageView.setBackgroundDrawable(d);
	}

	@Override
	public void setBackgroundResource(int resid) {
		imageView.setBackgroundResource(resid);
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
		// Repeated calls only move the same view; adding a view that already has a parent would
		// throw.
		if (view.getParent() == null) {
			addView(view);
		}
	}

}
