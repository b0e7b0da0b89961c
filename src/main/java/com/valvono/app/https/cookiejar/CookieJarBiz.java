/*
 * Gives every Retrofit client one shared cookie jar, built once through double-checked locking.
 * Cookies the server sets go into an in-memory map keyed by name, domain and path, and those with
 * an expiry are also written to the "cookies" preferences. The jar reads them back when it is
 * first built. Each request gets every stored cookie that matches its URL, and expired cookies are
 * dropped from memory and preferences along the way.
 */
package com.valvono.app.https.cookiejar;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Holds the one cookie jar that every Retrofit client shares.
 */
public class CookieJarBiz {

    /**
     * Volatile so that a thread seeing a non-null instance also sees it fully built.
     */
    private static volatile CookieJarBiz instance;

    public final CookieJar persistentCookieJar = new PersistentCookieJar();

    private CookieJarBiz() {
    }

    public static CookieJarBiz getInstance() {
        if (instance == null) {
            synchronized (CookieJarBiz.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new CookieJarBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the cookies the server sets and sends them back where they match. Cookies with an
     * expiry are also written to the "cookies" preferences, so they outlive a restart; session
     * cookies live as long as the process.
     */
    private static class PersistentCookieJar implements CookieJar {
        private final SPUtils store = SPUtils.getInstance("cookies");
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        PersistentCookieJar() {
            for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
                // The limit of 2 splits at the first newline only, into the origin URL and the
                // cookie text, and Cookie.parse needs that origin to check the domain. A value
                // with no newline, or whose origin fails to parse, is skipped.
                String[] originAndCookie = String.valueOf(entry.getValue()).split("\n", 2);
                HttpUrl origin = HttpUrl.parse(originAndCookie[0]);
                Cookie cookie = origin == null || originAndCookie.length < 2 ? null : Cookie.parse(origin, originAndCookie[1]);
                if (cookie != null) {
                    cookies.put(entry.getKey(), cookie);
                }
            }
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> responseCookies) {
            for (Cookie cookie : responseCookies) {
                // A cookie named sid with domain d and path / gets the key "sid@d/", so a later
                // cookie with the same name, domain and path replaces it.
                String key = cookie.name() + "@" + cookie.domain() + cookie.path();
                cookies.put(key, cookie);
                if (cookie.persistent()) {
                    store.put(key, url.scheme() + "://" + cookie.domain() + "/\n" + cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Cookie> entry = iterator.next();
                // Expired entries are removed through the iterator, which avoids a
                // ConcurrentModificationException, and they are removed from the preferences too.
                if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                    iterator.remove();
                    store.remove(entry.getKey());
                } else if (entry.getValue().matches(url)) {
                    matching.add(entry.getValue());
                }
            }
            return matching;
        }
    }
}
