package cn.jalvovio.wcpm.mqtt;

class ConnectionChecker implements Runnable {
	final MqttClient service;

	ConnectionChecker(MqttClient service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!this.service.client.isConnected()) {
			this.service.reconnect();// check and reestablish the connection
		}
	}
}
