/*
 * Turns dp into pixels with the activity's display density, rounding: 50 dp at density 1.5 gives
 * 75.
 */
package cn.edu.allevio.gkzs.util;

import android.app.Activity;

public class GkzsScreenCalc {

	public static double getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	public static int convertToScreenPixels(int dp, double density) {
		return (int) Math.round(dp * density);
	}
}
