package com.valvono.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * The app's resources, read through the application context.
 */
public class ResUtil {

    private ResUtil() {
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(Utils.getApp(), resId);
    }

    /**
     * @return the dimension in pixels
     */
    public static int getDimen(int resId) {
        return Utils.getApp().getResources().getDimensionPixelSize(resId);
    }

    /**
     * Puts text on the clipboard; true when it was copied.
     */
    public static boolean copyStr(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
        return true;
    }
}
