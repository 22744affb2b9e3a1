/*
 * Stand-in, for the tests and the start command only, for the app's server (video.vendor.example,
 * video.studio.example) and for WeChat's QR image service (mp.weixin.qq.com). It answers only what
 * the app calls, from the devices and the data folder that the run or test gives it. The host names
 * reach it through the JVM's hosts file (stubs/hosts); it listens on 127.0.0.1, ports 80 and 443,
 * the latter with the TLS key that is also the JVM's trust store (javax.net.ssl.trustStore).
 */
package stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStub {
	private final File dataDir;
	private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
	private HttpServer http;
	private HttpsServer https;

	/**
	 * The files asked for, as scheme:path, in order.
	 */
	public final List<String> fetched = new CopyOnWriteArrayList<>();

	/**
	 * @param dataDir files served by GET under their path in it: update.xml, the apk, avatars
	 */
	public ServerStub(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Registers (or replaces) a device: {"startData":{...},"userList":[...]}.
	 */
	public void putDevice(String sn, String deviceJson) throws JSONException {
		devices.put(sn, new JSONObject(deviceJson));
	}

	public void start() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		http.createContext("/wxgethtm/", this::device);
		http.createContext("/", this::file);
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/cgi-bin/showqrcode", this::qrCode);
		https.createContext("/", this::file);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/**
	 * POST getStartJson.do or getUserList.do with sn: that part of the device, or 404.
	 */
	private void device(HttpExchange exchange) throws IOException {
		String sn = null;
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			if (pair.startsWith("sn=")) {
				sn = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
			}
		}
		String path = exchange.getRequestURI().getPath();
		String key = path.endsWith("/getStartJson.do") ? "startData"
				: path.endsWith("/getUserList.do") ? "userList" : null;
		JSONObject device = sn == null ? null : devices.get(sn);
		if (device == null || key == null || device.opt(key) == null) {
			send(exchange, 404, "unknown device or request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = "{\"" + key + "\":" + device.opt(key) + "}";
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange) throws IOException {
		fetched.add((exchange instanceof HttpsExchange ? "https:" : "http:") + exchange.getRequestURI().getPath());
		File file = new File(dataDir, exchange.getRequestURI().getPath());
		if (!file.exists()) {
			send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	/**
	 * GET showqrcode?ticket=...: a PNG QR code of the ticket.
	 */
	private void qrCode(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String ticket = query != null && query.startsWith("ticket=") ? query.substring(7) : "";
		try {
			BitMatrix matrix = new QRCodeWriter().encode(ticket, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, 200, png.toByteArray());
		} catch (WriterException | IllegalArgumentException e) {
			send(exchange, 400, "no ticket".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
