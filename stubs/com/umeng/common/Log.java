// Stand-in for the Umeng common SDK's log switch: the flag is stored and nothing reads it.
package com.umeng.common;

public class Log {
    public static boolean LOG = false;

    private Log() {
    }
}
