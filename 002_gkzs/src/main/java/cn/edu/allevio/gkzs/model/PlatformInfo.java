package cn.edu.allevio.gkzs.model;

/**
 * Adapter class names of one ad network, per format. A type of 0 names only the SDK adapter, 1
 * only the API adapter, 2 both, 3 neither. "" stands for no adapter.
 */
public class PlatformInfo {
	public int bannerType;
	public String bannerApiAdapter = "";
	public String bannerSdkAdapter = "";
	public int interstitialType;
	public String interstitialApiAdapter = "";
	public String interstitialSdkAdapter = "";
	public int interstitialFlag;
	public int videoType;
	public String videoApiAdapter = "";
	public String videoSdkAdapter = "";
	public int videoFlag;
	public int splashType;
	public String splashApiAdapter = "";
	public String splashSdkAdapter = "";
}
