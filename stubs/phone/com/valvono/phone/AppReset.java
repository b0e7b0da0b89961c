/*
 * Part of the phone stand-in (see Phone). Robolectric makes a new Application for every test but
 * keeps one class loader, so static state of the app and its libraries would carry over from an
 * earlier test as it never would across a phone's reboots. This clears it, so that each boot
 * starts like a freshly started app process.
 */
package com.valvono.phone;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.valvono.app.MainActivity;
import com.valvono.app.SelectActivity;

import java.lang.reflect.Field;
import java.util.Map;

final class AppReset {

    private AppReset() {
    }

    static void afterApplicationCreated(Application app) {
        try {
            Class<?> innerRouter = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            if (get(innerRouter, "mContext") != app) {
                set(ARouter.class, "hasInit", false);
                set(innerRouter, "hasInit", false);
                java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(null);
                ARouter.init(app);
            }
            set(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
            ((Map<?, ?>) get(com.blankj.utilcode.util.SPUtils.class, "SP_UTILS_MAP")).clear();
            for (String field : new String[]{"s_retrofit", "s_retrofit_origin", "s_wei_xin_retrofit", "s_retrofit_download"}) {
                set(com.valvono.app.https.RetrofitExt.class, field, null);
            }
            set(com.valvono.app.https.cookiejar.CookieJarBiz.class, "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Glide.tearDown();
        MainActivity.appSettingModel = null;
        MainActivity.mediaPlayer = null;
        SelectActivity.bgmItemModels.clear();
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
