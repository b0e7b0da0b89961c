/*
 * Checks that opening home registers the WeChat API, and that the WeChat entry screen finishes at
 * once and turns each error reply into a toast of its code and a message.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvono.app.wxapi.WXEntryActivity;
import com.valvono.app.wxapi.WxLoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration with WeChat, and WeChat's replies as toasts.
 */
public class WeChatTest extends PhoneTest {

    @Test
    public void homeRegistersWithWeChatAndItsRepliesBecomeToasts() {
        openHome();
        assertNotNull(WxLoginUtil.api);

        // The entry screen finishes as soon as it is set up, yet onResp is still called on it
        // directly below.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
        assertTrue(entry.get().isFinishing());
        // Toasts shown so far are the baseline for the final count.
        int toasts = ShadowToast.shownToastCount();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful reply shows no toast; only the three error codes below add one each, hence
        // baseline plus 3.
        entry.get().onResp(resp);
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.get().onResp(resp);
        assertEquals("-2用户取消", phone.lastToast());
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.get().onResp(resp);
        assertEquals("-4用户拒绝授权", phone.lastToast());
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        entry.get().onResp(resp);
        assertEquals("-1失败", phone.lastToast());
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
    }
}
