/*
 * WebView preset for HTML5 pages, with JavaScript and DOM storage enabled.
 */
package cn.jalvovio.wcpm.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for HTML5 pages: JavaScript and DOM storage on, links open in the view itself.
 */
public class HTML5WebView extends WebView {

	public HTML5WebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient makes clicked links load inside this view instead of being handed
		// to another app.
		setWebViewClient(new WebViewClient());
	}
}
