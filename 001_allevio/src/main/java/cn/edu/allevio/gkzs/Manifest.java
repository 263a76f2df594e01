package cn.edu.allevio.gkzs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission name, prefixed with the app package so it stays unique.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.edu.allevio.gkzs.permission.JPUSH_MESSAGE";
    }
}
