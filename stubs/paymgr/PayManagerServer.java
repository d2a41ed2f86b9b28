/*
 * Replacement for the pay manager server behind http://paymgr.gamepay.example/gamepay/..., which
 * can't be reached here. A small HTTP server on 127.0.0.1 that the JVM's http.proxyHost and
 * http.proxyPort send the code's fixed URLs to. Its data is apps.json beside this file, keyed by
 * appId; files under /gamepay/files/ are served from this folder.
 */
package paymgr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PayManagerServer {

	public static final Path FOLDER = Paths.get("stubs", "paymgr");

	private final HttpServer server;
	private final JSONObject apps;

	private PayManagerServer(int port) throws Exception {
		apps = new JSONObject(new String(Files.readAllBytes(FOLDER.resolve("apps.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gamepay/packname", exchange -> answer(exchange, false));
		server.createContext("/gamepay/paymethod", exchange -> answer(exchange, true));
		server.createContext("/gamepay/files/", exchange -> {
			Path file = FOLDER.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
			if (Files.isRegularFile(file)) {
				send(exchange, 200, Files.readAllBytes(file));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
	}

	/** Starts on 127.0.0.1 at the JVM's http.proxyPort. */
	public static PayManagerServer start() throws Exception {
		return new PayManagerServer(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * packname gives the app's package names, paymethod its payment config; status 0 for an
	 * appId the data doesn't hold.
	 */
	private void answer(HttpExchange exchange, boolean paymethod) throws IOException {
		try {
			JSONObject app = app(exchange);
			JSONObject answer = new JSONObject().put("status", app == null ? 0 : 1);
			if (app != null && paymethod) {
				answer.put("purchaseData", app.getJSONObject("purchaseData"))
						.put("imgURL", app.getString("imgURL"))
						.put("is_need_list", app.getBoolean("is_need_list"));
			} else if (app != null) {
				answer.put("checkOutPackageName", app.getString("checkOutPackageName"))
						.put("ortherPaymentPackageName", app.getString("ortherPaymentPackageName"));
			}
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(exchange, 500, new byte[0]);
		}
	}

	/** The app named by the form's appId, or null when the data doesn't hold it. */
	private JSONObject app(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2 && URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8).equals("appId")) {
				return apps.optJSONObject(URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
