/*
 * Shows a privacy prompt dialog whose subtitle holds two tappable bracketed phrases that open info
 * pages, with confirm and cancel buttons below. The constructor creates the styled dialog and
 * routes dismiss and back key events to optional listeners, which are read only when those events
 * happen. builder() inflates the layout and sizes its container to a share of the screen width. It
 * also wires the phrase taps and a default cancel action that only dismisses the dialog. It must
 * run before any setter or getter that uses the views. Setters return this so calls can be chained
 * before show().
 */
package com.valvono.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvono.app.CommonInfoActivity;
import com.valvono.app.R;
import com.valvono.app.helper.ARouterHelper;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.utils.EmptyUtils;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.view.ClickTextView;

/**
 * -隐私政策提示弹框
 */
public class PrivDialog {
    private Context context;
    private Dialog dialog;
    private TextView mTvCancel;//取消
    private TextView mTvTitle;//标题
    private ClickTextView mTvSubTitle;//副标题
    private TextView mTvSure;//确定
    private ImageView ivLogo;//logo
    private Display display = null;
    private Window dialogWindow;
    private OnDismissListener dismissListener;
    private OnBackKeyListener onBackKeyListener;

    public PrivDialog(final Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) display = windowManager.getDefaultDisplay();
        dialog = new Dialog(context, R.style.Custom_Dialog_Style);
        dialogWindow = dialog.getWindow();
        // The lambda reads dismissListener only at dismiss time, so a listener set after show()
        // still runs, whichever button or call closed the dialog.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back key event, so back never closes this dialog,
                // even with setCancelable(true). onBackKeyClick runs on key-up alone, once a
                // press.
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
    public PrivDialog builder() {
        return builder(0.8);
    }

    /**
     * Each call inflates a new layout and rebinds every view field and default listener,
     * discarding subtitle and button settings made earlier. Only the linear_dialog container gets
     * the computed width: the screen width times widthPercent, truncated, so a 1080 px screen at
     * 0.8 gives 864 px.
     */
    public PrivDialog builder(double widthPercent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_priv, null, false);
        LinearLayout llContainer = view.findViewById(R.id.linear_dialog);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvSubTitle = view.findViewById(R.id.tv_sub_title);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        dialog.setContentView(view);
        Point point = new Point();
        display.getSize(point);
        llContainer.setLayoutParams(new FrameLayout.LayoutParams((int) (point.x * widthPercent), LayoutParams.WRAP_CONTENT));
        dialogWindow.setGravity(Gravity.CENTER);//设置显示位置
        // Passes the two bracketed phrases and the font_priv colour to ClickTextView, which is
        // then expected to report taps on them through clickTextViewListener.
        mTvSubTitle.setSpecifiedTextsColor("《隐私政策》", "《用户协议》", ResUtil.getColor(R.color.font_priv));
        mTvSubTitle.clickTextViewListener = new ClickTextView.ClickTextViewListener() {
            @Override
            public void onClick(int which) {
                // A which of 1 opens the COMMON_INFO_USER page through ARouterHelper; any other
                // value opens COMMON_INFO_PRIV.
                if (which == 1) {
                    ARouterHelper.goCommonInfoActivity(CommonInfoActivity.COMMON_INFO_USER);
                } else {
                    ARouterHelper.goCommonInfoActivity(CommonInfoActivity.COMMON_INFO_PRIV);
                }
            }
        };
        // Default cancel action, which only closes the dialog; every setNegativeButton overload
        // replaces this listener.
        mTvCancel.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PrivDialog.this.dismiss();
            }
        });
        // With touch-outside off and the back key consumed in the constructor, the cancel button
        // is the only built-in way to close the dialog as built.
        setCanceledOnTouchOutside(false);//点击外部不能关闭对话框
        return this;
    }

    /**
     * -设置Dialog的显示位置
     */
    public PrivDialog setGravity(int gravity) {
        dialogWindow.setGravity(gravity);
        return this;
    }

    /**
     * -设置title的对齐方式
     */
    public PrivDialog setTitleGravity(int gravity) {
        mTvTitle.setGravity(gravity);
        return this;
    }

    /**
     * -设置标题
     */
    public PrivDialog setTitle(CharSequence title) {
        if (EmptyUtils.isNotEmpty(title)) {
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * -设置标题及文字颜色
     */
    public PrivDialog setTitle(CharSequence title, int titleColor) {
        if (EmptyUtils.isNotEmpty(title)) {
            mTvTitle.setText(title);
        }
        if (-1 != titleColor) {
            mTvTitle.setTextColor(titleColor);
        }
        return this;
    }

    /**
     * -设置副标题
     */
    public PrivDialog setSubTitle(CharSequence subTitle) {
        return setSubTitle(subTitle, -1);
    }

    /**
     * -设置副标题及文字颜色
     */
    public PrivDialog setSubTitle(CharSequence subTitle, int subTitleColor) {
        return setSubTitle(subTitle, subTitleColor, -1);
    }

    /**
     * -设置副标题 颜色及字号
     */
    public PrivDialog setSubTitle(CharSequence subTitle, int subTitleColor, int subTitleSize) {
        // A null or empty subtitle skips everything, including colour and size, and leaves
        // visibility unchanged. Otherwise the view is made visible first. Size goes through
        // TextView.setTextSize, which treats the number as sp.
        if (EmptyUtils.isNotEmpty(subTitle)) {
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setText(subTitle);
            if (-1 != subTitleColor) {
                mTvSubTitle.setTextColor(subTitleColor);
            }
            if (-1 != subTitleSize) {
                mTvSubTitle.setTextSize(subTitleSize);
            }
        }
        return this;
    }

    public PrivDialog setSubTitleSize(int size) {
        mTvSubTitle.setTextSize(size);
        return this;
    }

    /**
     * -设置可滚动
     */
    public PrivDialog subTitleEnableScroll() {
        // Lets the subtitle text be dragged to scroll within its own bounds when it is taller than
        // the view.
        mTvSubTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        return this;
    }

    /**
     * -设置副标题文本对齐方式
     */
    public PrivDialog setSubTitleGravity(int gravity) {
        mTvSubTitle.setGravity(gravity);
        return this;
    }

    /**
     * -设置确定按钮
     */
    public PrivDialog setPositiveButton(OnNoDoubleClickListener onClickListener) {
        // The positive button has no dismiss of its own, so the caller's onNoDoubleClick must call
        // dismiss() if the dialog should close.
        mTvSure.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * -设置确定按钮及文字颜色
     */
    public PrivDialog setPositiveButton(String name, OnNoDoubleClickListener onClickListener) {
        return setPositiveButton(name, -1, onClickListener);
    }

    /**
     * -设置确定按钮及文字颜色
     */
    public PrivDialog setPositiveButton(String name, int textColor, OnNoDoubleClickListener onClickListener) {
        if (EmptyUtils.isNotEmpty(name)) {
            mTvSure.setText(name);
        }
        if (-1 != textColor) {
            mTvSure.setTextColor(textColor);
        }
        mTvSure.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * -设置取消按钮
     */
    public PrivDialog setNegativeButton(View.OnClickListener onClickListener) {
        // Replaces the default listener outright, so cancel no longer closes the dialog unless
        // onClickListener calls dismiss().
        mTvCancel.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * -设置取消按钮及文字颜色
     */
    public PrivDialog setNegativeButton(String name, View.OnClickListener onClickListener) {
        mTvCancel.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });
        return setNegativeButton(name, -1, onClickListener);
    }

    /**
     * -设置取消按钮及文字颜色
     */
    public PrivDialog setNegativeButton(String name, int textColor, View.OnClickListener onClickListener) {
        if (EmptyUtils.isNotEmpty(name)) {
            mTvCancel.setText(name);
        }
        if (-1 != textColor) {
            mTvCancel.setTextColor(textColor);
        }
        // Runs the caller's listener first and then dismisses. A null onClickListener throws on
        // tap before the dismiss is reached.
        mTvCancel.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    /**
     * -设置是否可以点击返回键取消弹框
     */
    public PrivDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    /**
     * -设置是否可以触摸弹框外部
     */
    public PrivDialog setCanceledOnTouchOutside(boolean isOutside) {
        dialog.setCanceledOnTouchOutside(isOutside);
        return this;
    }

    /**
     * -关闭Dialog
     */
    public PrivDialog dismiss() {
        // Only dismisses while showing, so repeat calls are harmless; this goes through the
        // constructor's hook to dismissListener.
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

    public TextView getTitleView() {
        return mTvTitle;
    }

    /**
     * Returns the ClickTextView typed as a TextView; it is null until builder() runs.
     */
    public TextView getmTvSubTitle() {
        return mTvSubTitle;
    }
}
