/*
 * Thin static wrappers that hand a tag and message straight to Android's debug and error logs.
 */
package com.valvono.app.utils;

import android.util.Log;

public class SimLogUtils {

    private SimLogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
