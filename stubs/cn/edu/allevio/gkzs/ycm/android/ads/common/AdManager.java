// Stand-in for the ycm ad SDK's settings: plain static fields nothing else reads.
package cn.edu.allevio.gkzs.ycm.android.ads.common;

import android.app.Activity;
import android.location.LocationManager;

/**
 * Setters only store arguments in static fields; setRelateScreenRotate ignores its activity.
 */
public class AdManager {
	static boolean animation, debugMode, logMode, relateScreenRotate;
	static LocationManager locationManager;

	public static void setAnimation(boolean on) {
		animation = on;
	}

	public static void setLocationManager(LocationManager manager) {
		locationManager = manager;
	}

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	public static void setLogMode(boolean on) {
		logMode = on;
	}

	public static void setRelateScreenRotate(Activity activity, boolean on) {
		relateScreenRotate = on;
	}
}
