// Stand-in for the Youmi ad SDK's manager: settings are accepted and nothing is contacted.
package net.youmi.android;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret) {
    }

    public void setEnableDebugLog(boolean enable) {
    }

    public static void setIsDownloadTipsDisplayOnNotification(boolean display) {
    }

    public static void setIsInstallationSuccessTipsDisplayOnNotification(boolean display) {
    }
}
