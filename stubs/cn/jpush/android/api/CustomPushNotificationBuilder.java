// Stand-in for the JPush SDK's custom notification style: holds the two fields the app sets and nothing else.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId,
            int titleViewId, int contentViewId) {
    }
}
