/*
 * Checks the contact copy and the version label. It then covers the token's life: fetched once and
 * cached in SPU_TOKEN_CONTENT with SPU_TOKEN_EXPIRE, fetched again after expiry, and replaced
 * after the server refuses it during a conversion.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import org.junit.Test;

/**
 * The contact, the version label, and the speech token's cache and renewal.
 */
public class ContactTokenTest extends PhoneTest {

    @Test
    public void theContactIsCopiedAndTheVersionShown() {
        openHome();
        phone.tap("联系客服");
        assertEquals("复制成功，请打开微信添加客服为好友", phone.lastToast());
        // The clipboard event carries the copied contact id.
        assertTrue(phone.takeEvents().contains("clipboard: tts_service_01"));
        assertEquals("版本：1.0.0", text("tv_version"));
    }

    @Test
    public void theTokenIsCachedUntilItExpiresAndRenewedAfterARefusal() throws IOException {
        openHome();
        assertTrue(waitForLog("api/token", 1));
        String token = SPUtils.getInstance().getString("SPU_TOKEN_CONTENT");
        assertTrue(serverLog("api/token").get(0).contains("token=" + token));
        relaunch();
        // A relaunch while the cached token is still valid makes no new request.
        assertEquals(1, serverLog("api/token").size());

        // The expiry is stored as whole epoch seconds in an int. Setting it one second in the past
        // forces renewal on the next launch.
        SPUtils.getInstance().put("SPU_TOKEN_EXPIRE", (int) (System.currentTimeMillis() / 1000) - 1);
        relaunch();
        assertTrue(waitForLog("api/token", 2));
        assertTrue(phone.waitFor(() -> SPUtils.getInstance().getInt("SPU_TOKEN_EXPIRE")
                > System.currentTimeMillis() / 1000, 10));

        // A token value that the server refuses makes the conversion fail with the system-error
        // toast. It also triggers a third fetch that replaces the value.
        SPUtils.getInstance().put("SPU_TOKEN_CONTENT", "refused");
        relaunch();
        phone.type("et_content", "你好");
        phone.tap("开始转换");
        assertTrue(waitForToast("系统异常，请联系客服"));
        assertTrue(waitForLog("api/token", 3));
        assertTrue(phone.waitFor(() -> !SPUtils.getInstance().getString("SPU_TOKEN_CONTENT").isEmpty()
                && !"refused".equals(SPUtils.getInstance().getString("SPU_TOKEN_CONTENT")), 10));
    }
}
