/*
 * Turns config JSON text into a GkzsConfigData, reading the extra's timestamp and each ration's
 * fields and keeping the array order. Missing keys fall back to org.json's opt defaults, 0 or "".
 * parse returns null only when the text is not a JSON object or when a rations entry is not an
 * object.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource;

import cn.edu.allevio.gkzs.model.obj.Extra;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One config: its rations, in the order the core tries them, and its Extra.
 * The text form is {"extra":{"timestamp":"1"},"rations":[{"type":62,"name":"..","key":"..","timeOut":0,"ate":0}]}.
 */
public class GkzsConfigData {
	private final Extra extra = new Extra();
	private final List<Ration> rations = new ArrayList<Ration>();
	/**
	 * parse leaves this null; it is filled in through setRomInfo.
	 */
	private String romInfo;

	/** Null when json is not a config. */
	public static GkzsConfigData parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			GkzsConfigData data = new GkzsConfigData();
			JSONObject extra = object.optJSONObject("extra");
			if (extra != null) {
				data.extra.timestamp = extra.optString("timestamp");
			}
			JSONArray rations = object.optJSONArray("rations");
			// A missing rations key, or one that is not an array, gives an empty ration list
			// rather than an error.
			for (int i = 0; rations != null && i < rations.length(); i++) {
				JSONObject r = rations.getJSONObject(i);
				Ration ration = new Ration();
				ration.type = r.optInt("type");
				ration.name = r.optString("name");
				ration.key = r.optString("key");
				ration.timeOut = r.optInt("timeOut");
				ration.ate = r.optInt("ate");
				data.rations.add(ration);
			}
			return data;
		} catch (JSONException e) {
			L.e("Gkzs", "bad config: " + e);
			return null;
		}
	}

	public Extra getExtra() {
		return extra;
	}

	public List<Ration> getRations() {
		return rations;
	}

	/** See GkzsRomReader.readRomInfo. */
	public void setRomInfo(String romInfo) {
		this.romInfo = romInfo;
	}

	public String getRomInfo() {
		return romInfo;
	}
}
