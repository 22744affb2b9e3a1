/*
 * Robolectric tests of WcpmActivity's lifecycle: the back key and a relaunch, stop followed by a
 * new intent, MQTT shutdown on destroy, and VideoPlayerLayer's buffering indicator. Each test goes
 * through AppTestCase's start and wait helpers, and reads private fields by reflection where no
 * getter exists.
 */
package cn.jalvovio.wcpm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import io.vov.vitamio.MediaPlayer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import cn.jalvovio.wcpm.layer.VideoPlayerLayer;
import cn.jalvovio.wcpm.view.AutoScrollTextView;
import cn.jalvovio.wcpm.view.MediaPlayerView;

public class LifecycleTest extends AppTestCase {

	@Test
	public void backFinishesAndARelaunchShowsItsOwnViewsAndTheMenuInflates() throws Exception {
		start();
		// A true result means the options menu will be shown.
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
		waitForScreen();
		// A true result means the activity consumed the back key.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
		// Clearing the log keeps the first run's start message from satisfying the second
		// waitForScreen.
		ShadowLog.clear();
		start();
		waitForScreen();
		// homeView must be rebuilt for the new activity rather than left pointing into the
		// destroyed one.
		assertSame(activity, WcpmActivity.homeView.rootView.getContext());
	}

	@Test
	public void stopStopsTheVideoAndANewIntentReloadsAtTheNextStart() throws Exception {
		start();
		waitForScreen();
		// the first viewers, before a new list can replace them
		waitFor(() -> ShadowLog.getLogsForTag("UserViewLayer").size() == 2);
		controller.pause().stop();
		assertEquals(ShadowVideoView.STOP,
				shadowOf(find(WcpmActivity.homeView.rootView, MediaPlayerView.class)).getCurrentVideoState());

		// Only the subtitle changes, so it shows whether the start data was fetched again.
		server.putDevice(sn, SAMPLE.replace("Welcome to the show!", "Second show!"));
		controller.newIntent(new Intent(activity, WcpmActivity.class)).restart().resume();
		AutoScrollTextView subtitle = find(WcpmActivity.homeView.rootView, AutoScrollTextView.class);
		// Four entries means the viewer layer has logged a second time as many entries as it did
		// at the first load.
		waitFor(() -> subtitle.getText().toString().startsWith("Second show!")
				&& ShadowLog.getLogsForTag("UserViewLayer").size() == 4);
	}

	@Test
	public void destroyDisconnectsAndClosesMqtt() throws Exception {
		start();
		// mqttClient is the app's wrapper, and client is the Paho client inside it.
		MqttClient client = ReflectionHelpers.getField(
				ReflectionHelpers.getField(activity, "mqttClient"), "client");
		assertTrue(client.isConnected());
		controller.pause().stop().destroy();
		assertFalse(client.isConnected());
		try {
			// REASON_CODE_CLIENT_CLOSED shows that destroy also closed the client, not just
			// disconnected it.
			client.connect();
			fail("connected after close");
		} catch (MqttException e) {
			assertEquals(MqttException.REASON_CODE_CLIENT_CLOSED, e.getReasonCode());
		}
	}

	@Test
	public void bufferingShowsSpinnerAndRateAndHidesThemAtTheEnd() {
		start();
		// Built directly, outside the activity's screen, so the listener methods can be called
		// with a null player.
		VideoPlayerLayer layer = new VideoPlayerLayer(activity);
		VideoView video = ReflectionHelpers.getField(layer, "videoView");
		layer.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		ProgressBar spinner = find(layer, ProgressBar.class);
		// The first TextView found inside the layer is the buffering label.
		TextView label = find(layer, TextView.class);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

		layer.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 300);
		layer.onBufferingUpdate(null, 42);
		// The label combines the last buffer percent and the last download rate.
		assertEquals("42% 300kb/s", label.getText().toString());

		layer.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(View.GONE, label.getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}
}
