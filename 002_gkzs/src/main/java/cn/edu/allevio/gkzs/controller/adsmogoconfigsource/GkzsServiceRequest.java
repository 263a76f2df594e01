package cn.edu.allevio.gkzs.controller.adsmogoconfigsource;

import android.app.Activity;
import android.net.Uri;

import cn.edu.allevio.gkzs.adp.api.ApiRequestRunnable;
import cn.edu.allevio.gkzs.av.GkzsRomReader;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.util.GkzsUtil;

/**
 * Asks the config service for a config newer than timeStamp. Runs on the caller's thread.
 */
public class GkzsServiceRequest {
	private final GkzsConfigInterface configInterface;
	private final String timeStamp;

	public GkzsServiceRequest(GkzsConfigInterface gci, String timeStamp) {
		this.configInterface = gci;
		this.timeStamp = timeStamp;
	}

	/** The new config, also kept on the device; null when there is nothing newer or no answer. */
	public GkzsConfigData fetchConfig() {
		GkzsConfigCenter center = configInterface.getGkzsConfigCenter();
		String adType = center.getAdType() + "";
		String json = GkzsUtil.get(GkzsUtil.serverUrl(String.format(ApiRequestRunnable.configUrl,
				Uri.encode(center.getAppid()), adType, Uri.encode(center.getCountryCode()), Uri.encode(timeStamp))));
		if (json == null || json.length() == 0) {
			return null;
		}
		GkzsConfigData data = GkzsConfigData.parse(json);
		Activity activity = configInterface.getActivityReference().get();
		if (data != null && activity != null) {
			GkzsRomReader.saveConfig(activity, center.getAppid(), adType, center.getCountryCode(), json);
		}
		return data;
	}
}
