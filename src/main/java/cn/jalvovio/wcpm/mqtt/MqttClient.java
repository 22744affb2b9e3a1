/*
 * Wraps a Paho client that receives pushes on one topic at QoS 1 and reports each connect attempt
 * to the given Handler, as message 4 when connected and 5 when it failed. The first connect call
 * creates the Paho client and its MqttListener. It also starts a single-threaded checker that runs
 * ConnectionChecker every 5 seconds. Later calls reuse both. subscribe only works after a
 * successful connect. reconnect, disconnect and close all act on the same client and checker
 * fields.
 */
package cn.jalvovio.wcpm.mqtt;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Receives the server's pushes on one topic; ConnectionChecker brings a lost connection back.
 */
public class MqttClient {
	static String TAG = "MqttClient";
	private static final String BROKER = "tcp://video.vendor.example:1883";
	private static final int CHECK_SECONDS = 5;

	final Handler handler;
	org.eclipse.paho.client.mqttv3.MqttClient client;
	private final String clientId;
	private final String topic;
	private ScheduledExecutorService checker;

	public MqttClient(Handler handler, String clientId, String topic) {
		this.handler = handler;
		this.clientId = clientId;
		this.topic = topic;
	}

	/**
	 * Connects to the broker, sends message 4 or 5, and starts checking the connection.
	 */
	public void connect() {
		Message msg = new Message();
		try {
			if (client == null) {
				// Created only once, so the MqttListener callback and the client id stay the same
				// across reconnects. MemoryPersistence keeps in-flight QoS 1 state only inside
				// this process.
				client = new org.eclipse.paho.client.mqttv3.MqttClient(BROKER, clientId,
						new MemoryPersistence());
				client.setCallback(new MqttListener(this));
			}
			MqttConnectOptions options = new MqttConnectOptions();
			options.setConnectionTimeout(10);
			options.setKeepAliveInterval(20);
			// Blocks the calling thread until the broker answers or the 10-second connection
			// timeout expires.
			client.connect(options);
			msg.what = 4;
		} catch (MqttException e) {
			Log.d(TAG, "====== connect failed: " + e);
			msg.what = 5;
		}
		handler.sendMessage(msg);
		// Only the first call schedules checks, so calling connect again from reconnect never adds
		// a second checker. The first run comes 5 s after scheduling, and each later run 5 s after
		// the previous one ends. If a run throws, all later runs are suppressed.
		if (checker == null) {
			checker = Executors.newSingleThreadScheduledExecutor();
			checker.scheduleWithFixedDelay(new ConnectionChecker(this), CHECK_SECONDS,
					CHECK_SECONDS, TimeUnit.SECONDS);
		}
	}

	public void subscribe() {
		try {
			client.subscribe(topic, 1);
		} catch (MqttException e) {
			Log.d(TAG, "====== subscribe failed: " + e);
		}
	}

	/**
	 * Paho's options default to a clean session, so the broker forgets the subscription along with
	 * the old connection, and subscribe has to follow connect. If connect failed, subscribe just
	 * logs its MqttException.
	 */
	void reconnect() {
		connect();
		subscribe();
	}

	/**
	 * Stops checking the connection and leaves the broker.
	 */
	public void disconnect() throws MqttException {
		// Shuts the checker down first so it cannot reconnect the client while it is being
		// disconnected.
		if (checker != null) {
			checker.shutdownNow();
		}
		if (client != null && client.isConnected()) {
			client.disconnect();
		}
	}

	/**
	 * Paho refuses to close a connected client, so disconnect must come first. A closed client can
	 * never connect again.
	 */
	public void close() throws MqttException {
		if (client != null) {
			client.close();
		}
	}
}
