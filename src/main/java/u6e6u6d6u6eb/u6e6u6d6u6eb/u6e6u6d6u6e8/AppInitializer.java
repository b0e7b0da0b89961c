package u6e6u6d6u6eb.u6e6u6d6u6eb.u6e6u6d6u6e8;

import android.app.Activity;

import com.valvono.app.wxapi.WxLoginUtil;

/**
 * Start-up work of the home screen that needs the settings LaunchActivity has loaded.
 */
public class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Registers the app with WeChat under the settings' app id.
     */
    public static void init(Activity activity) {
        WxLoginUtil.initWx(activity.getApplicationContext());
    }
}
