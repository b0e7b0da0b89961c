/*
 * Receives the callbacks WeChat sends back to this app. onCreate builds an IWXAPI from the app id
 * in MainActivity.appSettingModel, passes the launching intent to it with this activity as the
 * handler, and then finishes. Responses reach onResp. On success it stays silent. On user cancel,
 * denied authorization or any other code, it shows a toast with the error code followed by a short
 * message.
 */
package com.valvono.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.valvono.app.MainActivity;
import com.valvono.app.utils.ToastMsg;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity.appSettingModel must already hold settings when WeChat starts this
        // activity, or this line throws.
        IWXAPI api = WXAPIFactory.createWXAPI(this, MainActivity.appSettingModel.getWechat_app_id(),true);
        api.handleIntent(getIntent(),this);
        // Finishes right after dispatching, so this activity never stays on screen.
        finish();
    }

    /**
     * Requests that WeChat starts are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
            // Success returns without a toast.
            return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastMsg.showToast(baseResp.errCode + "用户取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastMsg.showToast(baseResp.errCode + "用户拒绝授权");
                break;
            default:
                ToastMsg.showToast(baseResp.errCode + "失败");
                break;
        }
    }
}
