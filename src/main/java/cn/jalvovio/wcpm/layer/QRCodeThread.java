package cn.jalvovio.wcpm.layer;

import android.os.Message;

import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.util.DownloadUtils;

/**
 * Builds the QR address from AppConfig.ticket, downloads the bitmap off the UI thread, then
 * signals the handler.
 */
class QRCodeThread extends Thread {
	final QRCodeImageViewLayer layer;

	QRCodeThread(QRCodeImageViewLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		String qrUrl = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket="
				+ AppConfig.ticket;
		layer.qrBitmap = DownloadUtils.downloadBitmap(qrUrl);

		Message m = new Message();
		m.what = 1;
		layer.handler.sendMessage(m);
	}
}
