/*
 * Stores one session cookie and one expiring cookie through the shared persistent jar. It checks
 * that they come back only for their own host. After a relaunch, only the cookie with an expiry
 * may remain.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvono.app.https.cookiejar.CookieJarBiz;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.junit.Test;

/**
 * The cookie jar every client shares: cookies go back where they match and lasting ones outlive a
 * restart.
 */
public class CookieJarTest extends PhoneTest {
    private static final HttpUrl API = HttpUrl.get("https://tts.app.example/index.php/api/setting");

    @Test
    public void lastingCookiesOutliveARestartAndSessionCookiesDoNot() {
        openHome();
        CookieJar jar = CookieJarBiz.getInstance().persistentCookieJar;
        // An hour ahead, so the cookie is still valid after the relaunch.
        long inAnHour = System.currentTimeMillis() + 3600_000;
        jar.saveFromResponse(API, List.of(
                Cookie.parse(API, "session=s1; Path=/"),
                new Cookie.Builder().name("lasting").value("l1").domain("tts.app.example").path("/").expiresAt(inAnHour).build()));
        assertEquals(2, jar.loadForRequest(API).size());
        // A request to another host gets no cookies.
        assertTrue(jar.loadForRequest(HttpUrl.get("https://orders.example/index/queryOrder")).isEmpty());

        relaunch();
        List<Cookie> kept = CookieJarBiz.getInstance().persistentCookieJar.loadForRequest(API);
        assertEquals(1, kept.size());
        assertEquals("lasting=l1", kept.get(0).name() + "=" + kept.get(0).value());
    }
}
