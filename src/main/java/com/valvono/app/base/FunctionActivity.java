/*
 * Activity base on the RxLifecycle compat activity that sets up route injection, an ImmersionBar
 * builder and a swipe-back helper in onCreate, and finishes the helper setup in onPostCreate.
 * Subclasses pick one of the immersionBar presets to style the status and navigation bars. When
 * isTipsBack is on, leaving by back press needs a second press within two seconds. The
 * one-argument setSwipeBackEnable turns isTipsBack on whenever it turns the gesture off. On its
 * first call, getResources pins the font scale to 1, so text ignores the system font size.
 */
package com.valvono.app.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valvono.app.R;
import com.valvono.app.utils.ToastMsg;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class FunctionActivity extends RxAppCompatActivity {
    public static final String TAG = "FunctionActivity";
    protected ImmersionBar mImmersionBar;
    /**
     * Ensures the font-scale override in getResources is attempted only once per activity
     * instance.
     */
    private volatile boolean hasOverrideConfiguration = false;
    private SwipeBackActivityHelper mHelper;
    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long mBackClickTime;
    public boolean isTipsBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //页面跳转注入
        ARouter.getInstance().inject(this);
        // Only the builder is created here; nothing is styled until a preset calls init().
        mImmersionBar = ImmersionBar.with(this);
        mHelper = new SwipeBackActivityHelper(this);
        // mHelper must exist before onPostCreate, findViewById and getSwipeBackLayout use it;
        // calling getSwipeBackLayout before onCreate throws NullPointerException.
        mHelper.onActivityCreate();
    }

    /**
     * 状态栏初始
     */
    protected void immersionBarInit(boolean dark, boolean isNavigationBarWhite) {
        // dark chooses dark status-bar text; isNavigationBarWhite chooses a white navigation bar
        // with dark icons, otherwise a black bar with light icons.
        mImmersionBar
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .statusBarDarkFont(dark)
                .navigationBarColor(isNavigationBarWhite ? "#FFFFFF" : "#000000")
                .navigationBarDarkIcon(isNavigationBarWhite)
                .init();
    }

    /**
     * 状态栏初始
     */
    protected void immersionBarInit() {
        // Same settings as immersionBarInit(true, false).
        mImmersionBar
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .statusBarDarkFont(true)
                .navigationBarColor("#000000")
                .navigationBarDarkIcon(false)
                .init();
    }

    /**
     * 状态栏初始
     */
    protected void immersionBarWhiteInit() {
        // Light status-bar text with a black navigation bar and light icons.
        mImmersionBar
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .statusBarDarkFont(false)
                .navigationBarColor("#000000")
                .navigationBarDarkIcon(false)
                .init();
    }

    /**
     * 状态栏初始
     */
    protected void immersionBarBlackInit() {
        // Same settings as immersionBarInit().
        mImmersionBar
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .statusBarDarkFont(true)
                .navigationBarColor("#000000")
                .navigationBarDarkIcon(false)
                .init();
    }

    /**
     * 透明状态栏，白色导航栏
     */
    protected void immersionBarTransBothWhiteInit() {
        mImmersionBar
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .statusBarDarkFont(false)
                .navigationBarColor("#FFFFFF")//白色导航栏
                .navigationBarDarkIcon(true)
                .init();

    }

    /**
     * 状态栏还有一个edittext
     */
    protected void immersionBarHasEditText(boolean dark) {
        // keyboardEnable makes ImmersionBar adjust the layout while the soft keyboard is shown, so
        // the edit text stays visible.
        mImmersionBar
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .statusBarDarkFont(dark)
                .navigationBarColor("#FFFFFF")//白色导航栏
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //重写了dispatchTouchEvent如果不调用super的dispatchTouchEvent，会导致 点击事件无效
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Example with isTipsBack on: a press at t=10000 is more than 2000 ms after mBackClickTime
        // 0, so it shows the toast and stays; a press at t=11500 is within 2000 ms and falls
        // through to super, which leaves.
        if (isTipsBack && System.currentTimeMillis() - mBackClickTime > 2000) {
            ToastMsg.showToast(R.string.press_again_to_exit_app);
            mBackClickTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        //只在首次调用时把字体缩放固定为1
        if (!hasOverrideConfiguration) {
            hasOverrideConfiguration = true;
            // Any failure is only logged, and the resources are returned without the override.
            try {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                configuration.fontScale = 1;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resources;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The swipe-back helper attaches its layout here, after the content view exists.
        mHelper.onPostCreate();
    }

    /**
     * @param id ID
     * @param <T> 泛型
     * @return T extends View
     */
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // When the content view lacks the id, the lookup falls back to the helper's swipe-back
        // layout.
        if (v == null && mHelper != null) {
            return (T) mHelper.findViewById(id);
        }
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        // Disabling the gesture turns on the double-press exit; enabling it turns that off.
        setSwipeBackEnable(enable, !enable);
    }

    public void setSwipeBackEnable(boolean enable, boolean isTipsBack) {
        getSwipeBackLayout().setEnableGesture(enable);
        this.isTipsBack = isTipsBack;
    }

    public void scrollToFinishActivity() {
        // The window is made translucent first so the previous activity shows through while the
        // layout slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
