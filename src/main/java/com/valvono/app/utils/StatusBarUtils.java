package com.valvono.app.utils;

import android.content.Context;

public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * @return the status bar's height in pixels, 0 where the system does not tell it
     */
    public static int getHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
