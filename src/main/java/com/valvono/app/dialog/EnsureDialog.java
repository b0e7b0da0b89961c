/*
 * Builds a chainable confirmation dialog around an Android Dialog, with a title, an optional
 * subtitle, extra content views, up to three buttons and an optional countdown that closes the
 * dialog. The constructor creates the Dialog, caches the default display and forwards dismiss and
 * back-key events to listeners that may be set later. builder must run before any setter that
 * touches a view, because the views are looked up there. The setters then return this so calls can
 * be chained, and show displays the dialog before starting the countdown. The seconds counter is
 * shared by setSeconds, dealWithTimer and dismiss.
 */
package com.valvono.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvono.app.R;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.utils.EmptyUtils;
import com.valvono.app.utils.ResUtil;

public class EnsureDialog {
    
    private final Context context;
    private final Dialog dialog;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvSure;
    private TextView mTvOK;
    private TextView mTvCancel;
    
    private TextView tvFreeAudioSeconds;
    private TextView tvFreeVideoSeconds;
    private ImageView ivLogo;
    private LinearLayout mLinearBottom;
    private RelativeLayout rlBtn;
    private FrameLayout flContentView;
    /**
     * Stays null when the window service is unavailable; builder reads it to size the dialog.
     */
    private Display display = null;
    private final Window dialogWindow;
    /**
     * Both listeners are read when an event fires, not when the Dialog is created, so they can be
     * set at any time before the event.
     */
    private OnDismissListener dismissListener;
    private OnBackKeyListener onBackKeyListener;
    
    public interface OnDismissListener {
        void onDismiss();
    }
    
    public interface OnBackKeyListener {
        void onBackKeyClick();
    }
    
    /**
     * 设置dialog隐藏监听
     *
     * @param dismissListener 监听listener
     */
    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    public void setOnBackKeyListener(OnBackKeyListener onBackKeyListener) {
        this.onBackKeyListener = onBackKeyListener;
    }
    
    public EnsureDialog(Context context) {
        
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        dialog = new Dialog(context, R.style.Custom_Dialog_Style);
        dialogWindow = dialog.getWindow();
        // The lambda reads dismissListener on each dismiss, which covers both dismiss() and system
        // cancels such as a tap outside.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键，交给onBackKeyListener处理
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // onKey fires for both key-down and key-up, so the listener runs on key-up
                    // alone, once a press.
                    if (onBackKeyListener != null && event.getAction() == KeyEvent.ACTION_UP)

                        onBackKeyListener.onBackKeyClick();
                    // Returning true consumes back on both key-down and key-up, so the Dialog's
                    // own back handling never cancels it, even when no listener is set.
                    return true;
                }
                return false;
            }
        });
    }
    
    public EnsureDialog builder() {
        // Defaults the dialog width to 80 percent of the screen width.
        return builder(0.8);
    }
    
    public EnsureDialog builder(double width) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ensure_layout, null, false);
        LinearLayout llDialog = view.findViewById(R.id.linear_dialog);
        flContentView = view.findViewById(R.id.flContentView);
        mLinearBottom = view.findViewById(R.id.linear_bottom);
        rlBtn = view.findViewById(R.id.rlBtn);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvSubTitle = view.findViewById(R.id.tv_sub_title);

        mTvSure = view.findViewById(R.id.tv_sure);
        mTvOK = view.findViewById(R.id.tv_ok);
        mTvCancel = view.findViewById(R.id.tv_cancel);


        dialog.setContentView(view);
        
        // 调整dialog背景大小
        Point size = new Point();
        display.getSize(size);
        // width is a fraction of the display width in pixels: on a display 1080 pixels wide the
        // default 0.8 gives an 864-pixel card, with the height following the content.
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                (int) (size.x * width),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        llDialog.setLayoutParams(ll);
        dialogWindow.setGravity(Gravity.CENTER);
        
        // Until setNegativeButton replaces this listener, the cancel button only closes the
        // dialog, and dismiss also zeroes any countdown.
        this.mTvCancel.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EnsureDialog.this.dismiss();
            }
        });
        return this;
    }
    
    /**
     * 添加额外View
     */
    public EnsureDialog addContentView(View view) {
        
        // Requires builder to have run, since flContentView is assigned there; each call appends
        // another child.
        flContentView.addView(view);
        
        return this;
    }
    
    public EnsureDialog setGravity(int gravity) {
        
        dialogWindow.setGravity(gravity);
        
        return this;
    }
    
    public EnsureDialog showLogo(int logoRes, int logoBg) {
        return showLogo(logoRes, logoBg, ImageView.ScaleType.CENTER_INSIDE);
    }
    
    public EnsureDialog showLogo(int logoRes, int logoBg, ImageView.ScaleType scaleType) {

        ivLogo.setImageResource(logoRes);
        ivLogo.setBackgroundResource(logoBg);
        ivLogo.setVisibility(View.VISIBLE);
        ivLogo.setScaleType(scaleType);
        // The cast needs the title to sit in a LinearLayout; showing a logo also gives the title a
        // top margin of dp_15.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
        layoutParams.topMargin = ResUtil.getDimen(R.dimen.dp_15);
        mTvTitle.setLayoutParams(layoutParams);
        
        return this;
    }
    
    public EnsureDialog setTitleGravity(int gravity) {
        
        mTvTitle.setGravity(gravity);
        
        return this;
    }
    
    /**
     * 设置标题内容
     *
     * @param title 标题内容
     */
    public EnsureDialog setTitle(CharSequence title) {
        
        if (EmptyUtils.isNotEmpty(title)) {
            
            mTvTitle.setText(title);
        }
        
        return this;
    }
    
    /**
     * 设置标题内容
     *
     * @param title 标题内容
     * @param color 颜色
     */
    public EnsureDialog setTitle(CharSequence title, int color) {
        
        if (EmptyUtils.isNotEmpty(title)) {
            
            mTvTitle.setText(title);
        }
        // -1 means keep the current color. As an ARGB int, -1 is opaque white, so that exact color
        // cannot be applied through this argument. The same sentinel applies to every color and
        // textSize parameter in this class.
        if (-1 != color) {
            
            mTvTitle.setTextColor(color);
        }
        
        return this;
    }
    
    /**
     * A SpannableString argument selects this overload, which sets the text without the emptiness
     * check, so an empty span clears the title.
     */
    public EnsureDialog setTitle(SpannableString title) {
        
        mTvTitle.setText(title);
        
        return this;
    }
    
    /**
     * 设置副标题内容
     *
     * @param subTitle 副标题内容
     */
    public EnsureDialog setSubTitle(CharSequence subTitle) {
        
        return setSubTitle(subTitle, -1);
    }
    
    /**
     * 设置副标题内容
     *
     * @param subTitle 副标题内容
     * @param color    颜色
     */
    public EnsureDialog setSubTitle(CharSequence subTitle, int color) {
        
        return setSubTitle(subTitle, color, -1);
    }
    
    /**
     * @param subTitle 副标题内容
     * @param color    颜色
     * @param textSize 字体大小 单位sp
     */
    public EnsureDialog setSubTitle(CharSequence subTitle, int color, int textSize) {

        // Null or empty text leaves the subtitle untouched, including its visibility, color and
        // size; only non-empty text reveals it.
        if (EmptyUtils.isNotEmpty(subTitle)) {
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setText(subTitle);

            if (-1 != color) {
                mTvSubTitle.setTextColor(color);
            }
            if (-1 != textSize) {
                mTvSubTitle.setTextSize(textSize);
            }
        }
        
        return this;
    }
    
    public EnsureDialog setSubTitleSize(int textSize) {
        
        mTvSubTitle.setTextSize(textSize);
        
        return this;
    }
    
    public EnsureDialog subTitleEnableScroll() {
        
        mTvSubTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        return this;
    }
    
    public EnsureDialog setSubTitleGravity(int gravity) {
        
        mTvSubTitle.setGravity(gravity);
        
        return this;
    }
    
    /**
     * 设置确定按钮
     */
    public EnsureDialog setPositiveButton(OnNoDoubleClickListener listener) {
        
        // Uses a default label and no custom color.
        return setPositiveButton("确认", listener);
    }
    
    public EnsureDialog setPositiveButton(String text, OnNoDoubleClickListener listener) {
        
        return setPositiveButton(text, -1, listener);
    }
    
    public EnsureDialog setPositiveButton(String text, int color, OnNoDoubleClickListener listener) {

        if (EmptyUtils.isNotEmpty(text)) {

            mTvSure.setText(text);
        }
        if (-1 != color) {

            mTvSure.setTextColor(color);
        }

        if (llVideo != null) {

            llVideo.setOnClickListener(new OnNoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    
                    listener.onClick(v);
                    EnsureDialog.this.dialog.dismiss();
                }
            });
        } else {

            // In this branch the listener is attached as given, so unlike the negative button the
            // dialog is not dismissed unless the listener does it.
            this.mTvSure.setOnClickListener(listener);
        }
        
        return this;
    }
    
    /**
     * 设置取消按钮
     */
    public EnsureDialog setNegativeButton(View.OnClickListener listener) {
        
        return setNegativeButton("取消", listener);
    }
    
    public EnsureDialog setNegativeButton(String text, View.OnClickListener listener) {
        
        return setNegativeButton(text, -1, listener);
    }
    
    public EnsureDialog setNegativeButton(String text, int color, View.OnClickListener listener) {

        if (EmptyUtils.isNotEmpty(text)) {

            mTvCancel.setText(text);
        }
        if (-1 != color) {

            mTvCancel.setTextColor(color);
        }

        if (llAudio != null) {

            llAudio.setOnClickListener(v -> {
                listener.onClick(v);
                dialog.dismiss();
            });
        } else {

            // Setting a new listener replaces the dismiss-only one from builder; the caller's
            // listener runs first, then the dialog closes.
            this.mTvCancel.setOnClickListener(v -> {
                listener.onClick(v);
                dialog.dismiss();
            });
        }
        
        return this;
    }
    
    public EnsureDialog setCenterButton(String text) {
        
        return setCenterButton(text, null);
    }
    
    public EnsureDialog setCenterButton(View.OnClickListener listener) {
        
        return setCenterButton("确认", listener);
    }
    
    public EnsureDialog setCenterButton(String text, View.OnClickListener listener) {
        
        return setCenterButton(text, -1, listener);
    }
    
    public EnsureDialog setCenterButton(String text, int color, View.OnClickListener listener) {
        
        // The center button replaces the bottom pair: mLinearBottom is hidden and mTvOK is shown.
        // With a null listener, as from setCenterButton(text), a tap runs no action and leaves the
        // dialog open.
        mLinearBottom.setVisibility(View.GONE);
        mTvOK.setVisibility(View.VISIBLE);

        if (EmptyUtils.isNotEmpty(text)) {

            mTvOK.setText(text);
        }
        if (-1 != color) {

            mTvOK.setTextColor(color);
        }
        mTvOK.setOnClickListener(listener);
        
        return this;
    }
    
    public EnsureDialog setCenterButtonText(String text) {
        
        mTvOK.setText(text);
        
        return this;
    }
    
    public EnsureDialog setCenterButtonBg(int bg) {
        
        mTvOK.setBackgroundResource(bg);
        
        return this;
    }
    
    private TextView tvTimerBtn;
    
    public EnsureDialog setTimerButton(String btnName, View.OnClickListener listener) {
        
        // The label set here becomes baseString when a countdown starts, so it must be set before
        // show.
        tvTimerBtn.setVisibility(View.VISIBLE);
        tvTimerBtn.setText(btnName);
        tvTimerBtn.setOnClickListener(listener);
        
        return this;
    }
    
    /**
     * 设置是否可以取消
     */
    public EnsureDialog setCancelable(boolean cancel) {
        
        dialog.setCancelable(cancel);
        
        return this;
    }
    
    /**
     * 设置点击外部是否可以取消
     */
    public EnsureDialog setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        
        return this;
    }
    
    /**
     * Countdown length in seconds; 0 or less means show starts no timer.
     */
    private int seconds = 0;
    
    public EnsureDialog setSeconds(int seconds) {
        
        this.seconds = seconds;
        
        return this;
    }
    
    private void closeDialog() {
    }
    
    public EnsureDialog dismiss() {

        // Zeroing seconds ends a pending countdown: its next tick decrements to -1, which matches
        // neither branch, so nothing is re-posted.
        seconds = 0;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        
        return this;
    }
    
    public void show() {
        
        dialog.show();
        
        // The countdown starts only after the dialog is shown, so setSeconds and setTimerButton
        // must be called before show.
        dealWithTimer();
    }
    
    /**
     * baseString keeps the button label without the suffix, so each tick rebuilds the label
     * instead of appending to it.
     */
    private String baseString = "";
    private Runnable secondRunnable = null;
    
    /**
     * 处理定时任务
     */
    private void dealWithTimer() {
        
        if (seconds > 0) {
            
            // With seconds set to 3 and the label Skip, the button shows Skip (3s), then Skip (2s)
            // and Skip (1s) at one-second steps; the third tick shows Skip (0s) and dismisses.
            baseString = tvTimerBtn.getText().toString();
            tvTimerBtn.setText(baseString + " (" + seconds + "s)");
            secondRunnable = new Runnable() {
                @Override
                public void run() {

                    seconds--;
                    tvTimerBtn.setText(baseString + " (" + seconds + "s)");
                    if (seconds == 0) {

                        EnsureDialog.this.dismiss();
                    } else if (seconds > 0) {

                        // Each tick re-posts itself on the button's handler, so ticks run on the
                        // UI thread one second apart while seconds stays positive.
                        tvTimerBtn.postDelayed(secondRunnable, 1000);
                    }
                }
            };
            
            tvTimerBtn.postDelayed(secondRunnable, 1000);
        }
    }
    
    public EnsureDialog setTitleViewGone() {
        
        mTvTitle.setVisibility(View.GONE);
        mTvTitle.setPadding(0, 0, 0, 0);
        // With the title hidden and its padding cleared, the subtitle gets dp_18 on the sides,
        // dp_14 on top and dp_20 at the bottom.
        mTvSubTitle.setPadding(ResUtil.getDimen(R.dimen.dp_18), ResUtil.getDimen(R.dimen.dp_14), ResUtil.getDimen(R.dimen.dp_18), ResUtil.getDimen(R.dimen.dp_20));
        
        return this;
    }
    
    public EnsureDialog hideButton() {
        
        // Hiding the button row also drops the subtitle's vertical padding, keeping dp_18 on both
        // sides.
        mTvSubTitle.setPadding(ResUtil.getDimen(R.dimen.dp_18), 0, ResUtil.getDimen(R.dimen.dp_18), 0);
        rlBtn.setVisibility(View.GONE);
        
        return this;
    }
    
    public boolean isShowing() {
        
        return dialog.isShowing();
    }
    
    public TextView getTitleView() {
        
        return mTvTitle;
    }
    
    public TextView getmTvSubTitle() {
        
        return mTvSubTitle;
    }
    
    private LinearLayout llVideo = null;
    private LinearLayout llAudio = null;
}
