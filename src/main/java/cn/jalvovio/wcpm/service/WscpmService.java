/*
 * Android service that, on every start, replaces one repeating RTC alarm. The alarm broadcasts to
 * AlarmHttpRequest every five minutes, with the first broadcast one interval after the start.
 */
package cn.jalvovio.wcpm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.jalvovio.wcpm.alarm.AlarmHttpRequest;

/**
 * Sets the repeating alarm whose broadcast makes AlarmHttpRequest ask the server again.
 */
public class WscpmService extends Service {
	/**
	 * 5 × 60 × 1000 = 300,000 ms.
	 */
	static final long INTERVAL = 5 * 60 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("WscpmService", "====== onStartCommand ======");
		PendingIntent operation = PendingIntent.getBroadcast(this, 0,
				new Intent(this, AlarmHttpRequest.class), PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Setting an alarm with the same PendingIntent replaces the earlier one, so repeated
		// starts don't stack alarms. RTC alarms don't wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL,
				INTERVAL, operation);
		// Asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
}
