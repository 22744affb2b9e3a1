/*
 * Checks how server data reaches the screen: the start data drawn into the layers, the ticket
 * shown as a decodable QR code, and the viewers in order and replaced by a new list. It also
 * checks that the service's repeating alarm triggers a fresh fetch, and how failures are handled
 * for an unknown device and a non-JSON body. The data comes from ServerStub and is changed
 * mid-test with putDevice.
 */
package cn.jalvovio.wcpm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import cn.jalvovio.wcpm.R;
import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.layer.MarkImageViewLayer;
import cn.jalvovio.wcpm.layer.QRCodeImageViewLayer;
import cn.jalvovio.wcpm.service.WscpmService;
import cn.jalvovio.wcpm.util.HttpRequest;
import cn.jalvovio.wcpm.view.AutoScrollTextView;
import cn.jalvovio.wcpm.view.HTML5WebView;
import cn.jalvovio.wcpm.view.MediaPlayerView;
import cn.jalvovio.wcpm.view.UsersImageView;

public class ServerDataTest extends AppTestCase {
	@Test
	public void startDataReachesTheScreen() throws Exception {
		// Expected values come from the same sample the ServerStub serves.
		JSONObject startData = new JSONObject(SAMPLE).getJSONObject("startData");
		start();
		waitForScreen();
		FrameLayout root = WcpmActivity.homeView.rootView;
		// root must be the first child of android.R.id.content.
		assertSame(root, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(R.drawable.home_bg, shadowOf(root.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon2, shadowOf(find(root, MarkImageViewLayer.class).getChildAt(0)
				.getBackground()).getCreatedFromResId());
		assertEquals(startData.getString("web_client_url"),
				shadowOf(find(root, HTML5WebView.class)).getLastLoadedUrl());
		ShadowVideoView video = shadowOf(find(root, MediaPlayerView.class));
		// The key is spelled "vedio_url", exactly as in the sample.
		assertEquals(startData.getString("vedio_url"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(startData.getString("scene_text"),
				find(root, AutoScrollTextView.class).getText().toString());
	}

	@Test
	public void qrCodeOfTheTicketIsShown() throws Exception {
		String ticket = new JSONObject(SAMPLE).getJSONObject("startData").getString("ticket");
		start();
		// qrBitmap stays null until the layer has a child with a BitmapDrawable background, so it
		// can be polled here.
		waitFor(() -> WcpmActivity.homeView != null && qrBitmap() != null);
		Bitmap qr = qrBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// Decoding with ZXing proves the image encodes the ticket, not merely that some image is
		// shown.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(ticket, decoded);
	}

	static Bitmap qrBitmap() {
		QRCodeImageViewLayer layer = find(WcpmActivity.homeView.rootView, QRCodeImageViewLayer.class);
		Drawable d = layer.getChildCount() == 0 ? null : layer.getChildAt(0).getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void viewersAppearInOrderAndANewListReplacesThem() throws Exception {
		start();
		waitFor(() -> WcpmActivity.homeView != null && users().getChildCount() == 2);
		// The colour is each avatar's top-left pixel, which checks that the right image sits next
		// to each nickname.
		assertViewer(0, "Ann", Color.rgb(0x2e, 0x9e, 0x4f));
		assertViewer(1, "Bo", Color.rgb(0xc0, 0x30, 0x50));

		server.putDevice(sn, "{\"userList\":[{\"nickname\":\"Cy\",\"scan_time\":\"2026-12-15 11:00:00\","
				+ "\"headimgurl\":\"http://video.vendor.example/avatar2.png\"}]}");
		// Sends the user-list request through the activity's static handler, without waiting for a
		// push or an alarm.
		HttpRequest.sendRequest(WcpmActivity.handler, sn,
				"http://video.vendor.example/wxgethtm/getUserList.do");
		waitFor(() -> users().getChildCount() == 1 && nickname(0).equals("Cy"));
	}

	@Test
	public void repeatingAlarmOfTheServiceAsksTheServerAgain() throws Exception {
		start();
		waitFor(() -> WcpmActivity.homeView != null && users().getChildCount() == 2);
		Application app = RuntimeEnvironment.getApplication();
		// The activity started the service using this action.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("cn.jalvovio.wscpm.wscpm_service", intent.getAction());
		// Runs onStartCommand, which schedules the repeating alarm.
		Robolectric.buildService(WscpmService.class, intent).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(alarm.getIntervalMs() > 0);

		// The replace depends on the sample's exact spacing in {"nickname": "Bo"; if that spacing
		// differs, the data stays the same and the wait below times out.
		server.putDevice(sn, SAMPLE.replace("Welcome to the show!", "Refreshed!").replace(
				"{\"nickname\": \"Bo\"", "{\"nickname\": \"Cy\""));
		// Firing the alarm sends its broadcast; the wait then requires both the subtitle and the
		// viewers to have been fetched again.
		alarms.fireAlarm(alarm);
		AutoScrollTextView subtitle = find(WcpmActivity.homeView.rootView, AutoScrollTextView.class);
		waitFor(() -> subtitle.getText().toString().startsWith("Refreshed!")
				&& users().getChildCount() == 2 && nickname(1).equals("Cy"));
	}

	static void assertViewer(int index, String nickname, int avatarColor) {
		UsersImageView item = (UsersImageView) users().getChildAt(index);
		assertEquals(nickname, nickname(index));
		// Viewers sit side by side, so for example index 1 is at userRowLeft + userWidth.
		assertEquals(AppConfig.userRowLeft + AppConfig.userWidth * index,
				((FrameLayout.LayoutParams) item.getLayoutParams()).leftMargin);
		Bitmap shown = ((BitmapDrawable) ((ImageView) item.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(avatarColor, shown.getPixel(0, 0));
	}

	@Test
	public void failedRequestShowsToastAndForeignBodyFailsToParse() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "not-registered");
		start();
		String failed = activity.getString(R.string.http_request_failed);
		waitFor(() -> ShadowToast.showedToast(failed));

		// Feeds a non-JSON body through message 7; parsing fails and no screen is built.
		WcpmActivity.handler.obtainMessage(7, "<html>Service Unavailable</html>").sendToTarget();
		waitFor(() -> logged("WcpmActivity", "json parse failed."));
		assertTrue(WcpmActivity.homeView == null);
	}
}
