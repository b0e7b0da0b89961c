/*
 * Registers the app with WeChat and keeps the context and the created IWXAPI in static fields for
 * other code to use.
 */
package com.valvono.app.wxapi;

import android.content.Context;

import com.valvono.app.MainActivity;
import com.valvono.app.utils.ToastMsg;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginUtil{

  public static Context mContext;
  public static IWXAPI api;


  /**
   * Registers the app with WeChat using the configured app id.
   */

  public static void initWx(Context context) {
    // initWx must run after the settings are loaded. If they are null, it shows a toast and leaves
    // both fields unset.
    if (MainActivity.appSettingModel==null){
      ToastMsg.showToast("无参数！");
      return;
    }
    mContext = context;
    api = WXAPIFactory.createWXAPI(mContext, MainActivity.appSettingModel.getWechat_app_id(), true);
    api.registerApp(MainActivity.appSettingModel.getWechat_app_id());
    // Creates a second API without an app id and registers it with the same id. It is not kept.
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
    msgApi.registerApp(MainActivity.appSettingModel.getWechat_app_id());
  }

}
