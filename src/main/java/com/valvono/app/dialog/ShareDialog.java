/*
 * Shows a centred share dialog built from a fixed layout; this class wires none of the layout's
 * items. The constructor creates the styled dialog and routes dismiss and back key events to
 * optional listeners, which are read only when those events happen. builder() sets the content
 * view and the container width, so it belongs before show(). Setters return this for chaining.
 */
package com.valvono.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valvono.app.R;

/**
 * -分享弹框
 */
public class ShareDialog {
    private Context context;
    private Dialog dialog;
    private Display display = null;
    private Window dialogWindow;
    private OnDismissListener dismissListener;
    private OnBackKeyListener onBackKeyListener;

    public ShareDialog(final Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Stays null when the window service is unavailable; builder() reads it to get the screen
        // width.
        if (windowManager != null) display = windowManager.getDefaultDisplay();
        dialog = new Dialog(context, R.style.Custom_Dialog_Style);
        dialogWindow = dialog.getWindow();
        // The lambda reads dismissListener only at dismiss time, so setting it after show() still
        // takes effect.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back key event, so back never closes the share
                // dialog. onBackKeyClick runs on key-up alone, once a press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (onBackKeyListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                        onBackKeyListener.onBackKeyClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnBackKeyListener(OnBackKeyListener onBackKeyListener) {
        this.onBackKeyListener = onBackKeyListener;
    }

    /**
     * Defaults the container width to 80 percent of the screen width.
     */
    public ShareDialog builder() {
        return builder(0.8);
    }

    /**
     * Only the linear_dialog container is resized: its width is the screen width times
     * widthPercent, truncated, so a 720 px screen at 0.8 gives 576 px. As built, touch-outside is
     * off and back is consumed, so code must call dismiss() or re-enable touch-outside for the
     * dialog to close.
     */
    public ShareDialog builder(double widthPercent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null, false);
        LinearLayout llContainer = view.findViewById(R.id.linear_dialog);
        dialog.setContentView(view);
        Point point = new Point();
        display.getSize(point);
        llContainer.setLayoutParams(new FrameLayout.LayoutParams((int) (point.x * widthPercent), LayoutParams.WRAP_CONTENT));
        dialogWindow.setGravity(Gravity.CENTER);//设置显示位置
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * -设置Dialog的显示位置
     */
    public ShareDialog setGravity(int gravity) {
        dialogWindow.setGravity(gravity);
        return this;
    }

    /**
     * -设置是否可以点击返回键取消弹框
     */
    public ShareDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    /**
     * -设置是否可以触摸弹框外部
     */
    public ShareDialog setCanceledOnTouchOutside(boolean isOutside) {
        dialog.setCanceledOnTouchOutside(isOutside);
        return this;
    }

    /**
     * -关闭Dialog
     */
    public ShareDialog dismiss() {
        // Dismissing only while showing makes repeat calls no-ops; dismissListener fires through
        // the hook set in the constructor.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }

    private void closeDialog() {
    }

    /**
     * -显示Dialog
     */
    public void show() {
        dialog.show();
    }

    /**
     * -判断弹框是否显示
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnBackKeyListener {
        void onBackKeyClick();
    }


}
