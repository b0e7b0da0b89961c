package com.valvono.app.utils;

/**
 * Runs work on the main thread or on a background thread.
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * @param delayMillis how long to wait first, in milliseconds
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis);
    }

    public static void runOnSubThread(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.getCachedPool().execute(runnable);
    }
}
