/*
 * Receives callbacks from the MQTT client; only incoming messages are acted on, the other two
 * events are just logged.
 */
package cn.jalvovio.wcpm.mqtt;

import android.os.Message;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

class MqttListener implements MqttCallback {
	final MqttClient mqttClient;

	MqttListener(MqttClient mqttClient) {
		this.mqttClient = mqttClient;
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Nothing reconnects here; ConnectionChecker.run is what calls reconnect.
		Log.d("MqttListener", "---------connectionLost---------");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		Log.d("MqttListener", "---------deliveryComplete:" + token.isComplete());
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// Only the payload text goes to the handler as what 6; the topic is dropped.
		Message msg = new Message();
		msg.what = 6;
		msg.obj = message.toString();
		mqttClient.handler.sendMessage(msg);
	}
}
