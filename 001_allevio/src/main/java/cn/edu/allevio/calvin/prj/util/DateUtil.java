package cn.edu.allevio.calvin.prj.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") relative to now: 刚刚, N分钟前, N小时前, N天前, or the
     * date itself after a month. Text that is no such time comes back as it is.
     */
    public static String formateFriendly(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 60 * 24) return minutes / 60 + "小时前";
        if (minutes < 60 * 24 * 30) return minutes / (60 * 24) + "天前";
        return format(date);
    }
}
