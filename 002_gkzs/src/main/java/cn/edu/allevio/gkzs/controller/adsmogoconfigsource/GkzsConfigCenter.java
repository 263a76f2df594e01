package cn.edu.allevio.gkzs.controller.adsmogoconfigsource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the layer asks the config for, and the configs it has.
 */
public class GkzsConfigCenter {
	/** Configs met in this process, keyed by appid + adType + countryCode. */
	public static Map<String, GkzsConfigData> ramConfigs = new ConcurrentHashMap<String, GkzsConfigData>();

	public GkzsConfigDataList adsMogoConfigDataList = new GkzsConfigDataList();

	private final String appid;
	private final int adType;
	private final String countryCode;
	private final int adSize;

	/** adType 2 is banner; adSize 0 is 320x50. */
	public GkzsConfigCenter(String appid, int adType, String countryCode, int adSize) {
		this.appid = appid;
		this.adType = adType;
		this.countryCode = countryCode;
		this.adSize = adSize;
	}

	public String getAppid() {
		return appid;
	}

	public int getAdType() {
		return adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public int getAdSize() {
		return adSize;
	}
}
