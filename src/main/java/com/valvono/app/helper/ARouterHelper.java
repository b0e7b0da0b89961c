/*
 * Static shortcuts that move between app screens through the ARouter singleton. Each builds a
 * fixed route path, may attach an int extra named "type", and calls navigation() at once, so
 * callers need no Context or route strings of their own.
 */
package com.valvono.app.helper;

import com.alibaba.android.arouter.launcher.ARouter;

public class ARouterHelper {

    /**
     * 首页路径
     */
    public static void goHome() {
        ARouter.getInstance()
                .build("/app/main/MainActivity")
                .navigation();
    }

    /**
     * 系统信息页面
     * @param type
     */
    public static void goCommonInfoActivity(int type) {
        ARouter.getInstance()
                .build("/app/common/CommonInfoActivity")
                .withInt("type", type)
                .navigation();
    }

    /**
     * 选择类页面
     * @param type
     */
    public static void goSelectActivity(int type) {
        ARouter.getInstance()
                .build("/app/main/SelectActivity")
                .withInt("type", type)
                .navigation();
    }
}
