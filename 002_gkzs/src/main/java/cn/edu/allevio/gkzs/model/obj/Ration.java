package cn.edu.allevio.gkzs.model.obj;

/**
 * One ad network offered by the config. type picks the adapter through
 * GkzsUtilTool.getPlatformInfo.
 */
public class Ration {
	public int type;
	public String name = "";
	/** The network's key; JSON text for custom events. */
	public String key = "";
	/** Request timeout in ms; 0 keeps the current value. */
	public int timeOut;
	/** Minutes before a loaded interstitial is stale; 0 or less keeps the current value. */
	public int ate;
}
