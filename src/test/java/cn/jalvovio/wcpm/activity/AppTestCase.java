/*
 * Base class for the activity tests. Before each test it resets WcpmActivity.homeView, fixes
 * ANDROID_ID and storage state, and registers the sample device with a fresh ServerStub. After
 * each test it destroys any live activity and stops the server. Subclasses call start, then
 * waitFor or waitForScreen, which step the main looper while the HTTP and MQTT threads run in real
 * time. publish plays the server's side of MQTT, and find, users and nickname dig into the view
 * tree.
 */
package cn.jalvovio.wcpm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jalvovio.wcpm.config.DeviceInfo;
import cn.jalvovio.wcpm.layer.UserViewLayer;
import cn.jalvovio.wcpm.view.UsersImageView;
import stubs.ServerStub;

/**
 * Starts the server stand-in with the sample device under this device's sn; mosquitto runs beside.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Read once at class load. A missing file fails class setup through read's
	 * IllegalStateException.
	 */
	static final String SAMPLE = read(new File("stubs/data/device.json"));

	ServerStub server;
	String sn;
	ActivityController<WcpmActivity> controller;
	WcpmActivity activity;

	@Before
	public void startServer() throws Exception {
		// homeView is static and would otherwise keep the previous test's view, fooling conditions
		// that check it for null.
		WcpmActivity.homeView = null;
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Computed after ANDROID_ID is set, so it matches the sn the app will request.
		sn = DeviceInfo.getUniqueId(app);
		server = new ServerStub(dataDir());
		server.putDevice(sn, SAMPLE);
		server.start();
	}

	@After
	public void stopAll() {
		// Skips tests that never started the activity and tests that already destroyed it
		// themselves.
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Package-private and overridable, so a subclass can serve a different data directory.
	 */
	File dataDir() throws Exception {
		return new File("stubs/data");
	}

	WcpmActivity start() {
		controller = Robolectric.buildActivity(WcpmActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/**
	 * Runs the main looper, its clock keeping pace, until the condition holds (threads and the
	 * broker answer meanwhile).
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 15-second limit. The condition is checked before each 20 ms step, so a condition that
		// already holds returns at once.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/**
	 * Waits until the start data is shown and the root layer is the content view.
	 */
	void waitForScreen() throws Exception {
		waitFor(() -> logged("WcpmActivity", "get ticket sucessful."));
		// 1500 ms of looper time lets delayed view work finish before rootView is checked for a
		// parent.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertTrue(WcpmActivity.homeView.rootView.getParent() != null);
	}

	static boolean logged(String tag, String message) {
		// Requires an exact message match; a message with extra text doesn't count.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> message.equals(l.msg));
	}

	/**
	 * Publishes as the server does, from a second client.
	 */
	static void publish(String message) throws Exception {
		// Uses the same broker address as the app, with a random client id so the app's session is
		// left alone.
		MqttClient server = new MqttClient("tcp://video.vendor.example:1883",
				MqttClient.generateClientId(), new MemoryPersistence());
		server.connect();
		// Published at QoS 1 and not retained, so only clients already subscribed to "user/topic"
		// receive it.
		server.publish("user/topic", message.getBytes(StandardCharsets.UTF_8), 1, false);
		server.disconnect();
		server.close();
	}

	static UserViewLayer users() {
		return find(WcpmActivity.homeView.rootView, UserViewLayer.class);
	}

	static String nickname(int index) {
		// Relies on the UsersImageView layout, where child 1 is the nickname TextView.
		return ((TextView) ((UsersImageView) users().getChildAt(index)).getChildAt(1)).getText().toString();
	}

	/**
	 * Depth-first pre-order search: returns the view itself if it matches, otherwise the first
	 * match among its descendants, or null.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
