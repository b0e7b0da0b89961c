/*
 * Stand-in for the on-device speech SDK (com.alibaba.idst.nui), a device library that no registry
 * here serves. Only the members the app calls.
 */
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The folder the engine's model files would be read from.
     */
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getAbsolutePath();
    }
}
