package cn.edu.allevio.gkzs.util;

import android.util.Log;

/**
 * Log calls of the ad layer.
 */
public class L {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	/** Messages meant for the app's developer. */
	public static void d_developer(String tag, String msg) {
		Log.d(tag, msg);
	}
}
