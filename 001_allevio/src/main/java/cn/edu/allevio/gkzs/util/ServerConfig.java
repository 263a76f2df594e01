package cn.edu.allevio.gkzs.util;

import android.content.Context;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings the server hands out through config.json, one string value per name. Until the
 * first answer arrives they come from the last persisted copy, or are empty.
 */
public class ServerConfig {
	private static final String SERVER_CONFIG = "serverConfig";

	private static ServerConfig instance;

	private Context context;
	private JsonConverter converter;
	private final List<ServerConfigChangedListener> listeners = new ArrayList<ServerConfigChangedListener>();

	private ServerConfig(Context context) {
		this.context = context.getApplicationContext();
		String saved = SharedPrefHelper.get(this.context, SERVER_CONFIG, null);
		converter = new JsonConverter(saved == null ? new JSONObject() : JSONObject.parseObject(saved));
	}

	/**
	 * The first call needs a context (AppContext passes the application); later calls may pass
	 * null.
	 */
	public static synchronized ServerConfig getInstance(Context context) {
		if (instance == null) {
			instance = new ServerConfig(context);
		}
		return instance;
	}

	/**
	 * Never null.
	 */
	public JsonConverter getConverter() {
		return converter;
	}

	/**
	 * Replaces the settings and tells every listener.
	 */
	public void setConverter(JsonConverter converter) {
		this.converter = converter;
		for (ServerConfigChangedListener listener : new ArrayList<ServerConfigChangedListener>(listeners)) {
			listener.onServerConfigChanged();
		}
	}

	/**
	 * A listener already added is not added again.
	 */
	public void addListener(ServerConfigChangedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ServerConfigChangedListener listener) {
		listeners.remove(listener);
	}

	public void persist() {
		SharedPrefHelper.set(context, SERVER_CONFIG, converter.getJson().toJSONString());
	}

	public interface ServerConfigChangedListener {
		void onServerConfigChanged();
	}
}
