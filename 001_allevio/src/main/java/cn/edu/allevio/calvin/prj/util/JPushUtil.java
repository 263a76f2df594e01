/*
 * Registers the device with JPush under an alias and a set of tags built from the current user.
 * The work runs through the static handler's SET_ALIAS message. init stores the context, starts
 * JPush and posts the first SET_ALIAS, so it must run before any other method, since they all use
 * that context. The handler computes the tags, skips the call if they match what was last sent,
 * and otherwise calls setAliasAndTags. The callback then either stops push or sets the quiet
 * hours, depending on LocalConfig, and installs the notification builder. sentAlias, sentTags and
 * tagCount hold what was last sent and are shared by the handler and the callback.
 */
package cn.edu.allevio.calvin.prj.util;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.LocalConfig;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

public class JPushUtil {
    private final static String TAG = "cn.edu.allevio.calvin.prj.util";
    private static Context context;
    private static String sentAlias = null;
    private static int tagCount = 0;
    private static Set<String> sentTags = null;
    private final static int SET_ALIAS = 1000;
    /**
     * Code 0 is success. It stops push when LocalConfig disallows it, otherwise sets the quiet
     * period, and in both cases registers the custom layout as notification builder 2.
     */
    private final static TagAliasCallback callback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "set successfully " + alias + " " + tags);
                    if (!LocalConfig.getInstance(context).isAllowPush()) {
                        stop();
                    } else
                        setPushTime();

                    CustomPushNotificationBuilder builder =
                            new CustomPushNotificationBuilder(context,
                                    R.layout.notif_layout, R.id.notif_icon, R.id.notif_title, R.id.notif_content);
                    builder.statusBarDrawable = R.drawable.statusbar;
                    builder.notificationDefaults = Notification.DEFAULT_ALL; // 使用全部默认提醒方式
                    JPushInterface.setPushNotificationBuilder(2, builder);
                    break;
                case 6002:
                    Log.w(TAG, "set failed");
                    // Code 6002 is handled by sending SET_ALIAS again after 30 s, with the last
                    // sent tags forgotten so the retry registers. Any other code does nothing.
                    tagCount = 0;
                    sentTags = null;
                    handler.sendMessageDelayed(handler.obtainMessage(SET_ALIAS), 30000);
                    break;
            }
        }
    };

    public static void init(Context context) {
        JPushUtil.context = context;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        handler.sendMessage(handler.obtainMessage(SET_ALIAS));
    }

    protected static void setPushTime() {
        // Sets a silent period from 22:30 to 8:00 and keeps at most the 3 most recent
        // notifications.
        JPushInterface.setSilenceTime(context, 22, 30, 8, 0);
        JPushInterface.setLatestNotificationNumber(context, 3);
    }

    /**
     * Posts SET_ALIAS again so the tags are rebuilt from the current user; nothing is sent if the
     * alias and tags have not changed.
     */
    public static void restart() {
        handler.sendMessage(handler.obtainMessage(SET_ALIAS));
    }

    public static void stop() {
        JPushInterface.stopPush(context);
    }

    /**
     * Resumes push only when it is stopped, but always applies the quiet hours and notification
     * limit again.
     */
    public static void resume() {
        if (JPushInterface.isPushStopped(context))
            JPushInterface.resumePush(context);
        setPushTime();
    }

    /**
     * Created when the class loads, with no explicit looper, so it is bound to the looper of the
     * thread that first uses JPushUtil.
     */
    private final static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_ALIAS:
                    UserBean user = AppContext.getCurrentUser();
                    Set<String> tags = new HashSet<>(10);
                    if (user == null) {
                        // The anonymous case sends a one-tag set with a null alias. Setting
                        // tagCount to 1 and sentAlias to null makes a later anonymous request
                        // match the check below. sentTags is not changed on this path.
                        tags.add("uknown");
                        // Registration is skipped when the alias and tags equal the last ones sent.
                        if (tagCount == tags.size()
                                && sentAlias == null) {
                            return;
                        }
                        sentAlias = null;
                        tagCount = 1;
                        JPushInterface.setAliasAndTags(context, null, tags, callback);
                    } else {
                        // Example: a user with province P, a category other than NONE and
                        // subscribed ids "3,,5" gets the tags known, P, the category name,
                        // collegeId3 and collegeId5. The empty segment between the commas is
                        // skipped.
                        tags.add("known");
                        if (!StringUtil.isEmpty(user.getProvinceName()))
                            tags.add(user.getProvinceName());
                        if (user.getSubjectCategory() != SubjectCategory.NONE)
                            tags.add(user.getSubjectCategory().name());
                        if (!StringUtil.isEmpty(user.getSubscribedCollegedIds())) {
                            String[] collegeIds = user.getSubscribedCollegedIds().split(",");
                            for (String collegeId : collegeIds) {
                                if (!StringUtil.isEmpty(collegeId))
                                    tags.add("collegeId" + collegeId);
                            }
                        }
                        if (tags.equals(sentTags)
                                && sentAlias != null && sentAlias.equals(user.getTel())) {
                            return;
                        }
                        tagCount = tags.size();
                        sentTags = tags;
                        sentAlias = user.getTel();
                        JPushInterface.setAliasAndTags(context, user.getTel(), tags, callback);
                    }
                    break;

            }
        }
    };

}
