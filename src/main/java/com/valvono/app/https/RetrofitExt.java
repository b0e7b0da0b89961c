/*
 * Builds and caches the Retrofit clients the app uses. Four lazily created singletons use
 * double-checked locking, each over a volatile field with its own lock. They differ only in base
 * URL and JSON converter, and all come from the private builder, which sets cookies, 30-second
 * timeouts and the custom TLS trust manager. The two ProgressListener methods instead build a new
 * Retrofit on every call, from an OkHttp builder that reports transfer progress.
 */
package com.valvono.app.https;

import com.valvono.app.https.converter.NullOnEmptyConverterFactory;
import com.valvono.app.https.converter.fastjsonorigin.FastJsonOriginConverterFactory;
import com.valvono.app.https.converter.frastjson.FastJsonConverterFactory;
import com.valvono.app.https.cookiejar.CookieJarBiz;
import com.valvono.app.https.download_upload.OkHttpClientHelper;
import com.valvono.app.https.download_upload.ProgressListener;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitExt {


    /**
     * volatile, so a thread that sees the field as non-null also sees the fully built Retrofit;
     * the unlocked first check in getInstance relies on this.
     */
    private static volatile Retrofit s_retrofit;

    private static final Object s_lockObj = new Object();

    private static volatile Retrofit s_retrofit_origin;

    private static final Object s_lockObj_original = new Object();

    private static volatile Retrofit s_wei_xin_retrofit;

    private static final Object s_wei_xin_obj = new Object();

    private static volatile Retrofit s_retrofit_download;

    private static final Object s_lockObj_download = new Object();

    private RetrofitExt () {

    }

    public static Retrofit getInstance() {
        if (s_retrofit == null) {

            // The second null check inside the lock stops two racing threads from each building a
            // client.
            synchronized (s_lockObj) {
                if (s_retrofit == null) {
                    // Main client: the secure host with FastJsonConverterFactory. ApiHelper.get()
                    // and post() build their services on it.
                    s_retrofit = getInstance(ApiHelper.getSecureHost(),FastJsonConverterFactory.create());
                    return s_retrofit;
                }
            }

        }


        return s_retrofit;
    }




    public static Retrofit getInstanceOrigin() {
        if (s_retrofit_origin == null) {

            synchronized (s_lockObj_original) {
                if (s_retrofit_origin == null) {
                    // Same host as getInstance, but responses are decoded with
                    // FastJsonOriginConverterFactory.
                    s_retrofit_origin = getInstance(ApiHelper.getSecureHost(),FastJsonOriginConverterFactory.create());
                    return s_retrofit_origin;
                }

            }



        }


        return s_retrofit_origin;
    }



    public static Retrofit getWeiXinApiInstance() {
        if (s_wei_xin_retrofit == null) {
            synchronized (s_wei_xin_obj) {
                if (s_wei_xin_retrofit == null) {
                    // The only cached client that is not aimed at the secure host.
                    s_wei_xin_retrofit = getInstance(ApiHelper.getWeiXinHost(),FastJsonOriginConverterFactory.create());
                    return s_wei_xin_retrofit;
                }
            }


        }


        return s_wei_xin_retrofit;
    }

    public static Retrofit getInstanceDownload() {
        if (s_retrofit_download == null) {

            synchronized (s_lockObj_download) {

                if (s_retrofit_download == null) {
                    // Built exactly like getInstanceOrigin but cached in its own field, so the two
                    // never share a client.
                    s_retrofit_download = getInstance(ApiHelper.getSecureHost(),FastJsonOriginConverterFactory.create());
                    return s_retrofit_download;
                }
            }


        }


        return s_retrofit_download;
    }

    private static Retrofit getInstance(String baseUrl, Converter.Factory converterFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(CookieJarBiz.getInstance().persistentCookieJar);
        //超时设置，单位为秒
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // callTimeout caps the whole call, including redirects and retries, at 30 seconds, on top
        // of the per-phase limits.
        builder.callTimeout(30,TimeUnit.SECONDS);
        // trust manager that validates certificate chains against the system CAs
        SSLSocketFactory sslSocketFactory = XTrustManager.createSSLSocketFactory();
        // If TLS setup failed and returned null, OkHttp keeps its default socket factory and trust
        // checks.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory,new XTrustManager());
        }

        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(converterFactory)
                .build();
    }

    /**
     * Not cached: each call makes a new client that carries this listener. This method sets no
     * cookie jar, timeouts or custom trust manager itself.
     */
    public static Retrofit getInstanceDownload(ProgressListener  progressListener) {
        OkHttpClient.Builder builder = OkHttpClientHelper.addProgressResponseListener(progressListener);
        return new Retrofit.Builder().client(builder.build()).baseUrl(ApiHelper.getSecureHost())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonOriginConverterFactory.create())
                .build();
    }

    /**
     * Also new on every call. It adds the cookie jar to the progress-reporting builder, so uploads
     * send the stored cookies.
     */
    public static Retrofit getUploadInstance(ProgressListener progressListener) {
        OkHttpClient.Builder builder = OkHttpClientHelper.addProgressRequestListener(progressListener);
        builder.cookieJar(CookieJarBiz.getInstance().persistentCookieJar);
        return new Retrofit.Builder().client(builder.build()).baseUrl(ApiHelper.getSecureHost())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonOriginConverterFactory.create())
                .build();
    }


}
