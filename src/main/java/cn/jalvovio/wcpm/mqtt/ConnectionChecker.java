/*
 * Re-establishes the MQTT link when run, calling reconnect only if the client reports it is not
 * connected.
 */
package cn.jalvovio.wcpm.mqtt;

class ConnectionChecker implements Runnable {
	final MqttClient mqttClient;

	ConnectionChecker(MqttClient mqttClient) {
		this.mqttClient = mqttClient;
	}

	@Override
	public void run() {
		if (!mqttClient.client.isConnected()) {
			mqttClient.reconnect();// check and reestablish the connection
		}
	}
}
