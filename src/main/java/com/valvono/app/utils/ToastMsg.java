/*
 * Builds a short toast from the custom layout binding and posts the whole build-and-show step to
 * the main thread through ThreadUtils. Callers on worker threads therefore never touch views. The
 * resource-id overload resolves the text with ResUtil first and then takes the same path.
 */
package com.valvono.app.utils;

import android.view.LayoutInflater;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.valvono.app.databinding.LayoutCustomToastBinding;

/**
 * Shows a message in the app's own toast (layout_custom_toast). May be called from any thread.
 */
public class ToastMsg {

    private ToastMsg() {
    }

    public static void showToast(String msg) {
        ThreadUtils.runOnUiThread(() -> {
            // A new view is inflated for every toast, using the application context, so no
            // activity is held.
            LayoutCustomToastBinding binding = LayoutCustomToastBinding.inflate(LayoutInflater.from(Utils.getApp()));
            binding.txtMsg.setText(msg);
            Toast toast = new Toast(Utils.getApp());
            toast.setView(binding.getRoot());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public static void showToast(int resId) {
        showToast(ResUtil.getString(resId));
    }
}
