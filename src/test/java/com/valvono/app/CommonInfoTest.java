/*
 * Opens the agreement and privacy pages from the launch dialog's links and from home. It checks
 * the title and text that come from the server, both ways back, and what an offline open falls
 * back to.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The user agreement and privacy pages.
 */
public class CommonInfoTest extends PhoneTest {

    @Test
    public void theConsentLinksOpenTheServersTexts() {
        phone.launch();
        phone.tap("《用户协议》");
        assertTrue(phone.top() instanceof CommonInfoActivity);
        // The title changes only once the server reply arrives, which is why the test polls it.
        assertTrue(phone.waitFor(() -> text("sd_tv_title").equals("用户服务协议"), 10));
        assertTrue(text("tv_content").contains("本应用提供文字转语音服务"));

        phone.back();
        assertTrue(phone.top() instanceof LaunchActivity);
        phone.tap("《隐私政策》");
        assertTrue(phone.waitFor(() -> text("sd_tv_title").equals("隐私保护政策"), 10));
        // The title bar's left image works as back and returns to the launch screen, just as
        // system back did.
        phone.tap("sd_iv_left");
        assertTrue(phone.top() instanceof LaunchActivity);
    }

    @Test
    public void withoutANetworkTheHomeLinkShowsTheLocalTitleAndATip() {
        openHome();
        disconnect();
        phone.tap("tv_privacy");
        assertTrue(phone.top() instanceof CommonInfoActivity);
        assertEquals("隐私政策", text("sd_tv_title"));
        // Offline, the page keeps its local title, leaves the content empty and shows the network
        // toast.
        assertEquals("", text("tv_content"));
        assertEquals("网络不可用，请检查网络", phone.lastToast());
    }
}
