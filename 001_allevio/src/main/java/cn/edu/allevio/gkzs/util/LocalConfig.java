package cn.edu.allevio.gkzs.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;

import java.util.UUID;

/**
 * Settings of this installation: the app version, a device id and the user's push preference.
 * The first getInstance needs a context (AppContext passes the application); later calls may pass
 * null.
 */
public class LocalConfig {
	private static final String DEVICE_ID = "deviceId";
	private static final String ALLOW_PUSH = "allowPush";

	private static LocalConfig instance;

	private Context context;
	private String version;
	private String deviceId;
	private boolean allowPush;

	private LocalConfig(Context context) {
		this.context = context.getApplicationContext();
		try {
			version = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = null;
		}
		// The id is made once and kept in the preferences, so it stays the same across starts.
		deviceId = SharedPrefHelper.get(this.context, DEVICE_ID, null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			SharedPrefHelper.set(this.context, DEVICE_ID, deviceId);
		}
		allowPush = SharedPrefHelper.getBoolean(this.context, ALLOW_PUSH, true);
	}

	public static synchronized LocalConfig getInstance(Context context) {
		if (instance == null) {
			instance = new LocalConfig(context);
		}
		return instance;
	}

	/**
	 * The manifest's versionName, e.g. "1.0".
	 */
	public String getVersion() {
		return version;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isAllowPush() {
		return allowPush;
	}

	/**
	 * Changes the preference in memory; persist() saves it.
	 */
	public void setAllowPush(boolean allowPush) {
		this.allowPush = allowPush;
	}

	public void persist() {
		SharedPrefHelper.set(context, DEVICE_ID, deviceId);
		SharedPrefHelper.set(context, ALLOW_PUSH, allowPush);
	}
}
