/*
 * Wraps one private SharedPreferences file named "Preference", in which every value is stored as a
 * string. set writes value.toString() with a synchronous commit, so value must not be null. The
 * typed getters read the string, parse it, and on first access write the default back.
 */
package cn.edu.allevio.calvin.prj.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {

	private static final String PREF = "Preference";

	public static void set(Context ctx, String key, Object value) {
		SharedPreferences pref = ctx
				.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value.toString()).commit();
	}

	public static String get(Context ctx, String key, String defaultValue) {
		SharedPreferences pref = ctx
				.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return pref.getString(key, defaultValue);
	}

	public static void remove(Context ctx, String key) {
		SharedPreferences pref = ctx
				.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		pref.edit().remove(key).commit();
	}

    /**
     * A missing key stores and returns b. Otherwise only the exact string "true" gives true, so
     * "TRUE" gives false.
     */
    public static boolean getBoolean(Context context, String key, boolean b) {
        String value = SharedPrefHelper.get(context, key, null);
        if (value == null)
            SharedPrefHelper.set(context, key, b);
        else
            b = value.equals("true");
        return b;
    }

    /**
     * Example: the first getLong(ctx, "k", 5) stores "5" and returns 5. A stored value that is not
     * a number makes parseLong throw NumberFormatException.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        String value = SharedPrefHelper.get(context, key, null);
        if (value == null)
            SharedPrefHelper.set(context, key, defaultValue);
        else
            defaultValue = Long.parseLong(value);
        return defaultValue;
    }

    /**
     * Same as getLong, with Integer.parseInt, which also throws for values outside the int range.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        String value = SharedPrefHelper.get(context, key, null);
        if (value == null)
            SharedPrefHelper.set(context, key, defaultValue);
        else
            defaultValue = Integer.parseInt(value);
        return defaultValue;
    }


}
