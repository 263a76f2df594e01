package cn.edu.allevio.gkzs.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GkzsUtil {

	/** Outcome of the latest ROM read. */
	public static boolean romAvailable = false;
	/** Cleared by the splash timer the fast ROM source arms. */
	public static boolean serviceSplashActive = true;

	/**
	 * The URL with its scheme and host replaced by the system property gkzs.adserver.url when that
	 * is set.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("gkzs.adserver.url");
		return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	/** Body of a GET answered with 200, else null. */
	public static String get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			L.e("Gkzs", "get " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
