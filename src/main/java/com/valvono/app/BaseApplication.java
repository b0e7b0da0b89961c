package com.valvono.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

/**
 * Sets up what every screen uses before the first one opens: the utilcode library (SPUtils,
 * ThreadUtils, the app context) and ARouter's routes.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ARouter.init(this);
    }
}
