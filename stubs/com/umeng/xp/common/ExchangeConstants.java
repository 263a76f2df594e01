// Stand-in for the Umeng exchange-ad SDK's settings: plain static fields nothing else reads.
package com.umeng.xp.common;

public class ExchangeConstants {
    public static String APPKEY;
    public static boolean ONLY_CHINESE = false;
    public static boolean DEBUG_MODE = false;

    private ExchangeConstants() {
    }
}
