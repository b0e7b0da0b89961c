/*
 * Wraps an Android Dialog that shows a centred loading layout with one title line. The constructor
 * creates the styled dialog and hooks dismiss and back key events to two optional listeners, which
 * are read only when those events happen. builder() inflates the layout, sizes it to a share of
 * the screen width and stores the title view. It must run before any title setter, because those
 * setters use the view it finds. Setters return this so calls can be chained before show().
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvono.app.R;
import com.valvono.app.utils.EmptyUtils;

/**
 * -加载视图
 */
public class LoadingDialog {
    private Context context;
    private Dialog dialog;
    private TextView mTvTitle;//标题
    /**
     * Stays null if the window service is unavailable; builder() reads it to get the screen width.
     */
    private Display display = null;
    private Window dialogWindow;
    private OnDismissListener dismissListener;
    private OnBackKeyListener onBackKeyListener;

    public LoadingDialog(final Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) display = windowManager.getDefaultDisplay();
        dialog = new Dialog(context, R.style.Custom_Dialog_Style);
        dialogWindow = dialog.getWindow();
        // The lambda reads dismissListener when the dialog closes, not when it is created, so a
        // listener set after show() is still called.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back key event, so back never closes this dialog.
                // onBackKeyClick runs on key-up alone, once a press, and any closing is up to
                // that listener.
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
     * Defaults the dialog width to 80 percent of the screen width.
     */
    public LoadingDialog builder() {
        return builder(0.8);
    }

    /**
     * Each call inflates a fresh layout and replaces both the content view and mTvTitle, so title
     * settings made before a repeat call are lost. The width is the screen width times
     * widthPercent, truncated to int: 1080 px at 0.8 gives 864 px, and 1079 px at 0.75 gives 809
     * px. Touch-outside cancel is switched off here, so call setCanceledOnTouchOutside after
     * builder() to change it.
     */
    public LoadingDialog builder(double widthPercent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        mTvTitle = view.findViewById(R.id.tv_title);
        dialog.setContentView(view);
        Point point = new Point();
        display.getSize(point);
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (point.x * widthPercent), FrameLayout.LayoutParams.WRAP_CONTENT));
        dialogWindow.setGravity(Gravity.CENTER);//设置显示位置
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * -设置Dialog的显示位置
     */
    public LoadingDialog setGravity(int gravity) {
        dialogWindow.setGravity(gravity);
        return this;
    }

    /**
     * -设置title的对齐方式
     */
    public LoadingDialog setTitleGravity(int gravity) {
        mTvTitle.setGravity(gravity);
        return this;
    }

    /**
     * -设置标题
     */
    public LoadingDialog setTitle(CharSequence title) {
        // A null or empty title leaves the text from the layout in place.
        if (EmptyUtils.isNotEmpty(title)) {
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * -设置标题及文字颜色
     */
    public LoadingDialog setTitle(CharSequence title, int titleColor) {
        if (EmptyUtils.isNotEmpty(title)) {
            mTvTitle.setText(title);
        }
        // -1 means keep the current colour; because -1 is also the packed int for opaque white,
        // white cannot be set through this method.
        if (-1 != titleColor) {
            mTvTitle.setTextColor(titleColor);
        }
        return this;
    }

    /**
     * -设置是否可以触摸弹框外部
     */
    public LoadingDialog setCanceledOnTouchOutside(boolean isOutside) {
        dialog.setCanceledOnTouchOutside(isOutside);
        return this;
    }

    /**
     * -关闭Dialog
     */
    public LoadingDialog dismiss() {
        // Dismissing only while the dialog is showing makes repeat calls harmless; the dismiss
        // listener then fires through the hook set in the constructor.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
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

    public TextView getTitleView() {
        return mTvTitle;
    }
}
