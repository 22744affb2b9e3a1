/*
 * On any message, whatever its what value, wraps the layer's qrBitmap in a BitmapDrawable, sets it
 * as the image view's background and places the view at the QR rectangle from AppConfig.
 */
package cn.jalvovio.wcpm.layer;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.wcpm.config.AppConfig;

class QRCodeHandler extends Handler {
	final QRCodeImageViewLayer layer;

	QRCodeHandler(QRCodeImageViewLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		layer.imageView.setBackgroundDrawable(new BitmapDrawable(layer.qrBitmap));

		layer.placeView(layer.imageView, AppConfig.qrCodeLeft,
				AppConfig.qrCodeTop, AppConfig.qrCodeWidth, AppConfig.qrCodeHeight);
	}
}
