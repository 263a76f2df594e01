package cn.edu.allevio.gkzs.av;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigData;

/**
 * The configs kept on the device, in the preferences file "gkzs_rom", keyed by appid + adType +
 * countryCode.
 */
public class GkzsRomReader {
	private static final String FILE = "gkzs_rom";
	private static final String ROM_INFO = "romInfo";

	/** The kept config, or null. */
	public static GkzsConfigData readConfig(Activity activity, String appid, String adTypeText, String countryCode) {
		String json = activity.getSharedPreferences(FILE, Context.MODE_PRIVATE)
				.getString(appid + adTypeText + countryCode, null);
		return json == null ? null : GkzsConfigData.parse(json);
	}

	/** When a config was last kept, in ms as text; "" if never, null without an activity. */
	public static String readRomInfo(Activity activity) {
		if (activity == null) {
			return null;
		}
		return activity.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(ROM_INFO, "");
	}

	public static void saveConfig(Context context, String appid, String adTypeText, String countryCode, String json) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
		editor.putString(appid + adTypeText + countryCode, json);
		editor.putString(ROM_INFO, System.currentTimeMillis() + "");
		editor.commit();
	}
}
