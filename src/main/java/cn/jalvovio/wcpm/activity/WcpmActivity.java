/*
 * Full-screen player activity that starts the app. It records the screen size, creates the static
 * handler, connects the MQTT client and requests start data, the user list and update info over
 * HTTP; handler messages then build the home view. The handler, homeView, deviceId and appContext
 * are static so the handler, listeners and download thread can reach them, and each is assigned
 * again on every onCreate. Lifecycle callbacks pair resources: the wake lock is held between
 * onResume and onPause, video is stopped in onStop and onDestroy, and MQTT is closed in onDestroy.
 */
package cn.jalvovio.wcpm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvovio.wcpm.R;
import cn.jalvovio.wcpm.mqtt.MqttClient;
import cn.jalvovio.wcpm.config.AppConfig;
import cn.jalvovio.wcpm.config.DeviceInfo;
import cn.jalvovio.wcpm.config.UserInfo;
import cn.jalvovio.wcpm.config.VersionInfo;
import cn.jalvovio.wcpm.layer.RootViewLayer;
import cn.jalvovio.wcpm.service.WscpmService;
import cn.jalvovio.wcpm.util.DownloadUtils;
import cn.jalvovio.wcpm.util.HttpRequest;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;

public class WcpmActivity extends Activity {

	static String TAG = "WcpmActivity";

	public static Handler handler;
	static Context appContext;
	public static String deviceId;
	private static int screenWidth;
	private static int screenHeight;
	private String clientId;
	private String topic;
	private MqttClient mqttClient;
	static String lastMessage;
	static RootViewLayer homeView;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Set by onNewIntent and consumed by onStart, which then repeats the two startup HTTP
	 * requests.
	 */
	private boolean needsReload = false;

	/**
	 * Guards DelayedShowViewsTask so the content view switches to the home view only once per
	 * onCreate, however many delayed shows are queued.
	 */
	boolean viewShown = false;

	/**
	 * Called from every onResume, so each resume delivers a fresh start intent carrying the code;
	 * a service that is already running receives it again rather than being duplicated.
	 */
	private void startWscpmService(int nameOfCode) {
		Intent intent = new Intent(this, WscpmService.class);
		intent.setAction("cn.jalvovio.wscpm.wscpm_service");
		intent.putExtra("cn.jalvovio.wscpm.name_of_code", nameOfCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
	}

	/**
	 * Built from the VersionInfo delivered with code 19; the positive button downloads, and the
	 * negative one only posts the canceled code.
	 */
	void showUpdateDialog(VersionInfo versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.text_update_dialog_title));
		builder.setMessage(versionInfo.getDescription());
		builder.setPositiveButton(getString(R.string.button_download_sure),
				new UpdateConfirmListener(this, versionInfo));
		builder.setNegativeButton(getString(R.string.button_download_cancel),
				new UpdateCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new BackKeyListener(this));
		dialog.show();
	}

	/**
	 * Hands the downloaded file to the system package installer through a VIEW intent with the APK
	 * MIME type; it is called on DownloadThread, not on the main thread.
	 */
	void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	void updateUsers(List<UserInfo> users) {
		Log.d(TAG, "Recived users: " + users.toString());
		// homeView is created by whichever of this method and showViews runs first, and is reused
		// afterwards.
		if (homeView == null) {
			homeView = new RootViewLayer(this);
		}
		homeView.showUsers(users);
		delayedShowViews();
	}

	/**
	 * The horizontal progress dialog is shown first so the download thread has a dialog to report
	 * to and to dismiss.
	 */
	final void downloadApk(VersionInfo updateInfo) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(getString(R.string.text_downloading));
		dialog.setButton(
				getString(R.string.button_downloading_cancel),
				new DownloadCancelListener(this, dialog));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new ProgressKeyListener(this));
		dialog.show();

		new DownloadThread(this, updateInfo, dialog).start();
	}

	private void initScreenSize() {
		Log.d(TAG, "====== initScreenSize ======");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		AppConfig.screenWidth = screenWidth;
		AppConfig.screenHeight = screenHeight;
		Log.d(TAG, "====== screenWidth " + screenWidth + " ====== screenHeight "
				+ screenHeight);

		/*
		 * get layout size & position
		 */
		AppConfig.resetLayout();
	}

	/**
	 * This must run before the MQTT client and HTTP requests are created in onCreate, since they
	 * all receive this handler.
	 */
	private void initHandler() {
		handler = new ActivityHandler(this);
	}

	final void showViews() {
		Log.d(TAG, "====== show views ======");
		if (homeView == null) {
			homeView = new RootViewLayer(this);
		}
		homeView.setRootBackgroundResource(R.drawable.home_bg);
		homeView.showWebView();
		homeView.showVideo();
		homeView.showMarkImage();
		homeView.showQRCode();
		homeView.showSubTitle(null);
		// bringMarkToFront runs after all views are shown so the mark image ends up on top of
		// them.
		homeView.bringMarkToFront();
		delayedShowViews();
	}

	private void delayedShowViews() {
		// The delay is 1500 ms. When both the user list and the start data trigger this, two tasks
		// are queued and DelayedShowViewsTask lets only the first switch the content view.
		handler.postDelayed(new DelayedShowViewsTask(this), 1500);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "====== onCreate ======");
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// If the Vitamio libraries are not ready, nothing else is set up in this call: no handler,
		// MQTT client, requests or wake lock.
		if (!LibsChecker.checkVitamioLibs(this)) {
			Log.d(TAG, "====== LibsChecker.checkVitamioLibs(this): false!");
		} else {

			/*
			 * initialize UI
			 */
			viewShown = false;
			// Resetting the static view keeps a view built by an earlier instance from being
			// reused.
			homeView = null;
			setContentView(R.layout.activity_wcpm);
			appContext = getBaseContext();

			initScreenSize();

			TextView textView = findViewById(R.id.text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.textSize);

			/*
			 * initialize Handler to communicate between services, view & handler
			 */
			initHandler();

			/*
			 * check network status
			 */
			if (!DownloadUtils.isNetworkAvailable(appContext)) {
				Toast.makeText(appContext, R.string.toast_no_network, Toast.LENGTH_LONG).show();
			}

			/*
			 * initialize mqtt client for receiving messages
			 */
			deviceId = DeviceInfo.getUniqueId(appContext);
			clientId = DeviceInfo.getDeviceId();
			// All devices subscribe to one shared topic, and messages are filtered per device
			// later by device_id in ActivityHandler.
			topic = "user/topic";
			Log.d(TAG, "====== Topic:" + topic + ", Device ID: " + deviceId + ", Client ID:" + clientId);

			mqttClient = new MqttClient(handler, clientId, topic);
			mqttClient.connect();
			mqttClient.subscribe();

			/*
			 * initialize http request for getting information, such as users,
			 * urls, etc.
			 */
			HttpRequest.sendRequest(handler, deviceId, "http://video.vendor.example/wxgethtm/getStartJson.do");
			HttpRequest.sendRequest(handler, deviceId, "http://video.vendor.example/wxgethtm/getUserList.do");

			/*
			 * initialize http request for checking update
			 */
			HttpRequest.checkUpdate(appContext, handler, "https://video.vendor.example/wxupdate/update.xml");

			/*
			 * keep screen always on
			 */
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The lock is only created here; it is acquired in onResume and released in onPause.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"Wcpm Tag");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "====== onCreateOptionsMenu ======");
		getMenuInflater().inflate(R.menu.wscpm, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "====== onDestroy ======");
		if (homeView != null) {
			homeView.stopVideo();
		}
		// Disconnect comes before close; a failure in either is printed and destruction continues.
		if (mqttClient != null) {
			try {
				mqttClient.disconnect();
				mqttClient.close();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * Override Back button
		 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity with the slide animation set in finish, instead of the
            // default back handling.
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		Log.d(TAG, "====== onNewIntent ======");
		needsReload = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "====== onOptionsItemSelected ======");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		Log.d(TAG, "====== onPause ======");
		if (homeView != null) {
			homeView.onDestroy();
		}
		// Balances the acquire in onResume, so the wake lock is held only while the activity is in
		// the foreground.
		wakeLock.release();
		super.onPause();
	}

	@Override
	public void onRestart() {
		Log.d(TAG, "====== onRestart ======");
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "======= onResume ======");
		wakeLock.acquire();
		startWscpmService(0);
		if (homeView != null) {
			homeView.onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "====== onStart ======");
		// The two startup requests repeat only after a new intent, and the flag is cleared so the
		// reload happens once.
		if (needsReload) {
			HttpRequest.sendRequest(handler, deviceId, "http://video.vendor.example/wxgethtm/getStartJson.do");
			HttpRequest.sendRequest(handler, deviceId, "http://video.vendor.example/wxgethtm/getUserList.do");
			needsReload = false;
		}

		if (homeView != null) {
			homeView.onPause();
		}
	}

	@Override
	public void onStop() {
		Log.d(TAG, "====== onStop ======");
		if (homeView != null) {
			homeView.stopVideo();
		}
		super.onStop();
	}

	
}
