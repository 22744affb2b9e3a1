/*
 * MQTT push tests. Each one publishes JSON as the server would, through AppTestCase.publish, then
 * checks the screen's response to userChange, subtitle and url messages. Another test checks
 * recovery after the broker drops the app's connection.
 */
package cn.jalvovio.wcpm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import cn.jalvovio.wcpm.view.AutoScrollTextView;
import cn.jalvovio.wcpm.view.HTML5WebView;
import cn.jalvovio.wcpm.view.MediaPlayerView;

public class PushTest extends AppTestCase {

	/**
	 * Builds the message by plain concatenation, with no escaping, so the values must not contain
	 * quotes or backslashes. The tests pass the string "null" for whichever part they leave out.
	 */
	static String subtitle(String deviceId, String bind, String text) {
		return "{\"subtitle\":{\"device_id\":\"" + deviceId + "\",\"subtitle_bind\":\"" + bind
				+ "\",\"subtitle_text\":\"" + text + "\"}}";
	}

	@Test
	public void userChangeOfThisDeviceReloadsViewersAndOthersAreIgnored() throws Exception {
		start();
		waitFor(() -> WcpmActivity.homeView != null && users().getChildCount() == 2);
		// Data with a single viewer, which the app only sees if the push triggers a reload.
		server.putDevice(sn, "{\"userList\":[{\"nickname\":\"Cy\",\"scan_time\":\"2026-12-15 11:00:00\","
				+ "\"headimgurl\":\"http://video.vendor.example/avatar1.png\"}]}");
		// Counts as this device's change because device_id_old equals this sn.
		publish("{\"userChange\":{\"device_id\":\"another\",\"device_id_old\":\"" + sn + "\"}}");
		waitFor(() -> users().getChildCount() == 1 && nickname(0).equals("Cy"));

		// Restores the two-viewer sample, so a wrongly triggered reload would change the count
		// checked below.
		server.putDevice(sn, SAMPLE);
		String other = "{\"userChange\":{\"device_id\":\"another\",\"device_id_old\":\"older\"}}";
		publish(other);
		waitFor(() -> logged("WcpmActivity", "mqtt got message: " + other));
		// Gives any reload thread real time to answer, then runs whatever it posted to the looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, users().getChildCount());
	}

	@Test
	public void subtitleScrollsAndABoundOneScrollsOnceThenTheEarlierComesBack() throws Exception {
		start();
		waitForScreen();
		AutoScrollTextView view = find(WcpmActivity.homeView.rootView, AutoScrollTextView.class);
		publish(subtitle(sn, "null", "Half price tonight"));
		waitFor(() -> view.getText().toString().equals("Half price tonight"));
		int scrollX = view.getScrollX();
		// 200 ms of looper time runs about ten 20 ms frames, which must move the scroll position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotEquals(scrollX, view.getScrollX());

		// A bound subtitle replaces the text until its single scroll ends.
		publish(subtitle(sn, "Ann joined", "null"));
		waitFor(() -> view.getText().toString().equals("Ann joined"));
		// Message 25 is what AutoScrollTextView sends to its handler when a one-time scroll ends.
		waitFor(() -> logged("WcpmActivity", "====== msg.what:25"));
		assertEquals("Half price tonight", view.getText().toString());
	}

	@Test
	public void urlLoadsANewPageAndReplacesThePlayer() throws Exception {
		start();
		waitForScreen();
		MediaPlayerView before = find(WcpmActivity.homeView.rootView, MediaPlayerView.class);
		publish("{\"url\":{\"device_id\":\"" + sn + "\",\"url_web\":\"http://video.vendor.example/web/next.html\","
				+ "\"url_video\":\"http://video.vendor.example/video/next.mp4\"}}");
		waitFor(() -> "http://video.vendor.example/web/next.html".equals(
				shadowOf(find(WcpmActivity.homeView.rootView, HTML5WebView.class)).getLastLoadedUrl()));
		MediaPlayerView after = find(WcpmActivity.homeView.rootView, MediaPlayerView.class);
		// A new player replaces the old one; the old one must be stopped and the new one started
		// on the pushed video.
		assertNotSame(before, after);
		assertEquals(ShadowVideoView.STOP, shadowOf(before).getCurrentVideoState());
		assertEquals("http://video.vendor.example/video/next.mp4", shadowOf(after).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(after).getCurrentVideoState());
	}

	@Test
	public void lostConnectionComesBackAndPushesArriveAgain() throws Exception {
		start();
		waitForScreen();
		// A client with the same id takes the session over: the broker drops the app's connection.
		MqttClient intruder = new MqttClient("tcp://video.vendor.example:1883",
				(String) ReflectionHelpers.getField(activity, "clientId"), new MemoryPersistence());
		intruder.connect();
		intruder.disconnect();
		intruder.close();
		waitFor(() -> logged("MqttListener", "---------connectionLost---------"));
		// Two successes mean the connect at start plus one after the lost connection.
		waitFor(() -> ShadowLog.getLogsForTag("WcpmActivity").stream()
				.filter(l -> l.msg.equals("mqtt connect sucessful.")).count() == 2);

		String message = subtitle(sn, "null", "Back again");
		// Only arrives if the subscription was made again after reconnecting.
		publish(message);
		waitFor(() -> logged("WcpmActivity", "mqtt got message: " + message));
	}
}
