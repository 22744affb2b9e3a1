/*
 * Shows a QR code image at the rectangle set in AppConfig. Offline, showQRCode only places the
 * empty image view. Online, it starts a QRCodeThread that downloads into qrBitmap and then
 * messages handler. QRCodeHandler then sets the picture and places the view on the handler's
 * thread. imageView and qrBitmap are package-visible so those helpers can reach them.
 */
package cn.jalvovio.wcpm.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.util.DownloadUtils;

public class QRCodeImageViewLayer extends FrameLayout {
	private String tag = "QRCodeImageViewLayer";

	private Context context;
	ImageView imageView;

	/**
	 * 二维码图片
	 */
	Bitmap qrBitmap = null;

	/**
	 * 异步加载二维码线程使用
	 */
	final Handler handler = new QRCodeHandler(this);

	public QRCodeImageViewLayer(Context context) {
		super(context);
		this.context = context;
		if (imageView == null) {
			imageView = new ImageView(context);
		}
	}

	/*
	 * 显示二维码，无网络时只放置图片控件，否则异步加载二维码
	 */
	public void showQRCode() {
		// Offline the view is still laid out, so its slot and any background set through the
		// overrides below stay visible.
		if (!DownloadUtils.isNetworkAvailable(context)) {
			placeView(imageView, AppConfig.qrCodeLeft, AppConfig.qrCodeTop,
					AppConfig.qrCodeWidth, AppConfig.qrCodeHeight);
		} else {
			// Each online call starts a new thread. The handler, made when the layer was built,
			// brings the result back to that thread's looper.
			new QRCodeThread(this).start();
		}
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
	final void placeView(View view, int left, int top,
			int width, int height) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, height);
		layoutParams.setMargins(left, top, 0, 0);
		view.setLayoutParams(layoutParams);
		if (view.getParent() == null) {
			addView(view);
		}
	}
}
