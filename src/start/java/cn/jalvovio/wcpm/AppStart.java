/*
 * Robolectric launcher that fixes ANDROID_ID and mounted storage, then starts a ServerStub serving
 * the device file under the app's own sn. It sets up WcpmActivity and advances the main looper in
 * step with the real clock for start.seconds. At the end it draws the decor view into
 * target/screen.png. The ServerStub is stopped in finally, even when the run fails.
 */
package cn.jalvovio.wcpm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jalvovio.wcpm.activity.WcpmActivity;
import cn.jalvovio.wcpm.config.DeviceInfo;
import stubs.ServerStub;

/**
 * The start command's launcher, run by start.sh (not a test: CI's test run leaves it out). Starts
 * the server stand-in with a device file, registers it under the sn that the app computes, launches
 * WcpmActivity on a landscape screen and runs its main looper for start.seconds, printing the app's
 * log; at the end it saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// The system properties start.seconds (default 30) and start.device choose the run length
		// and the device file.
		long seconds = Long.getLong("start.seconds", 30);
		File device = new File(System.getProperty("start.device", "stubs/data/device.json"));
		Application app = RuntimeEnvironment.getApplication();
		// Set before getUniqueId is called, so the sn registered below is the one the app will ask
		// for.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5ta27a0001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stub serves its files from the directory that holds the device file.
		ServerStub server = new ServerStub(device.getAbsoluteFile().getParentFile());
		server.putDevice(DeviceInfo.getUniqueId(app),
				new String(Files.readAllBytes(device.toPath()), StandardCharsets.UTF_8));
		server.start();
		try {
			ActivityController<WcpmActivity> controller = Robolectric.buildActivity(WcpmActivity.class).setup();
			long end = System.currentTimeMillis() + seconds * 1000;
			while (System.currentTimeMillis() < end) {
				Thread.sleep(20);
				// Each 20 ms of real sleep is matched by 20 ms of looper time, so delayed posts
				// keep pace with the HTTP and MQTT threads.
				shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			}
			View screen = controller.get().getWindow().getDecorView();
			// The qualifiers give a 960 × 540 screen, since mdpi is one pixel per dp.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
					Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The target directory must already exist, or FileOutputStream throws.
			File png = new File("target/screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to " + png);
			// Runs the activity's teardown while the ServerStub is still up.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}
}
