// Stand-in for the remote ad servers (the config service, ad.mh and Event.mh), served on loopback.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from a small config it holds: the rations offered, in order, and whether ad.mh has an
 * ad. The layer reaches it when the system property gkzs.adserver.url is set to url().
 * Paths: /config.mh (a config, or 204 when its ts is current), /ad.mh (an API ad, or 204),
 * /Event.mh, and /landing, the page an API ad links to.
 */
public final class AdServer {
	private final HttpServer server;
	private final List<String> rations = new ArrayList<String>();
	private final Map<String, Integer> hits = new HashMap<String, Integer>();
	private boolean apiAd = true;
	private int version;
	private int adCount;

	private AdServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on 127.0.0.1 at port, 0 for a free one, offering rations of types 21, 62 and 66. */
	public static AdServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			final AdServer adServer = new AdServer(http);
			adServer.setRations(21, 62, 66);
			http.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					adServer.serve(exchange);
				}
			});
			http.start();
			return adServer;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Offers one ration per adapter type, in this order, each keyed "key-" + type: 21 ycm, 62
	 * Umeng, 66 API. The core tries them in this order.
	 */
	public synchronized void setRations(int... types) {
		rations.clear();
		for (int type : types) {
			addRation(type, "key-" + type);
		}
	}

	/** Appends a ration; an empty key makes the Umeng adapter fail. */
	public synchronized void addRation(int type, String key) {
		String name = type == 21 ? "ycm" : type == 62 ? "umeng" : type == 66 ? "api" : "type" + type;
		rations.add("{\"type\":" + type + ",\"name\":\"" + name + "\",\"key\":\""
				+ key.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"timeOut\":0,\"ate\":0}");
		version++;
	}

	/** Whether ad.mh serves an ad; without one the API adapter fails. */
	public synchronized void setApiAd(boolean available) {
		apiAd = available;
	}

	/** Requests served on path, e.g. "/Event.mh". */
	public synchronized int hits(String path) {
		Integer n = hits.get(path);
		return n == null ? 0 : n;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body;
		synchronized (this) {
			hits.put(path, hits(path) + 1);
			if (path.equals("/config.mh")) {
				body = (version + "").equals(query(exchange, "ts")) ? null
						: "{\"extra\":{\"timestamp\":\"" + version + "\"},\"rations\":[" + String.join(",", rations) + "]}";
			} else if (path.equals("/ad.mh")) {
				body = !apiAd ? null : "{\"sid\":\"ad-" + (++adCount) + "\",\"ad_text\":\"广告\",\"ad_img\":\"\",\"link_url\":\""
						+ url() + "/landing\",\"apk\":\"\",\"ad_type\":1,\"link_type\":1}";
			} else if (path.equals("/Event.mh")) {
				body = "ok";
			} else if (path.equals("/landing")) {
				body = "<html><body>广告</body></html>";
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(204, -1);
		} else {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
		exchange.close();
	}

	private static String query(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}
}
