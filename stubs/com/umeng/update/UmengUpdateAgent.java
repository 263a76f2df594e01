// Stand-in for the Umeng update SDK: the update check never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    /** Checks for an update and finds none, so nothing is shown. */
    public static void update(Context context) {
    }
}
