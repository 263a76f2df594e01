// Stand-in for the JPush SDK: no push service; registration always succeeds and only the stop state and last alias/tags are kept.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static volatile boolean stopped = false;
    private static volatile String lastAlias;
    private static volatile Set<String> lastTags;

    private JPushInterface() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute,
            int endHour, int endMinute) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void setPushNotificationBuilder(int builderId, CustomPushNotificationBuilder builder) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * Records the alias and tags, then reports success (code 0) with them to the callback before
     * returning.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        lastAlias = alias;
        lastTags = tags == null ? null
                : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** The alias last passed to setAliasAndTags, or null. */
    public static String lastAlias() {
        return lastAlias;
    }

    /** A copy of the tags last passed to setAliasAndTags, or null if none were given. */
    public static Set<String> lastTags() {
        return lastTags;
    }
}
