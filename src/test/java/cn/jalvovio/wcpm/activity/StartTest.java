/*
 * Checks the start sequence: the placeholder TextView and the broker connection, and the wake lock
 * following resume and pause. It also checks that an offline start still builds the screen, with
 * an empty QR slot and a black video area.
 */
package cn.jalvovio.wcpm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import cn.jalvovio.wcpm.R;
import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.layer.QRCodeImageViewLayer;
import cn.jalvovio.wcpm.view.MediaPlayerView;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsLayoutAndConnectsToBroker() throws Exception {
		start();
		// Before the server's data arrives, the content view is a TextView sized by
		// AppConfig.textSize.
		TextView text = (TextView) shadowOf(activity).getContentView();
		assertEquals(R.id.text, text.getId());
		assertTrue(AppConfig.textSize > 0);
		// Exact match with a delta of 0; the check above keeps a zero size from passing trivially.
		assertEquals(AppConfig.textSize, text.getTextSize(), 0);
		waitFor(() -> logged("WcpmActivity", "mqtt connect sucessful."));

		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		controller.pause();
		assertFalse(wakeLock.isHeld());
		// Resumed again so the teardown's pause, stop and destroy starts from a resumed activity.
		controller.resume();
	}

	@Test
	public void offlineStartToastsAndLeavesQrSlotEmptyAndVideoBlack() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_no_network)));
		waitForScreen();
		QRCodeImageViewLayer qr = find(WcpmActivity.homeView.rootView, QRCodeImageViewLayer.class);
		assertEquals(1, qr.getChildCount());
		// The QR slot holds one child, which has no background.
		assertNull(qr.getChildAt(0).getBackground());
		assertEquals(Color.BLACK, ((ColorDrawable) find(WcpmActivity.homeView.rootView,
				MediaPlayerView.class).getBackground()).getColor());
	}
}
