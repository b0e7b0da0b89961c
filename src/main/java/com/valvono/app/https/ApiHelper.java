/*
 * Central entry point for server access. get() and post() turn the shared Retrofit from
 * RetrofitExt into typed service proxies, and the host getters supply base URLs. Hosts come from a
 * lazily created ExtModel, which is always an ExtProModel; its secure host is the base URL for the
 * RetrofitExt clients. The WeChat host is a fixed string.
 */
package com.valvono.app.https;

import com.valvono.app.https.api.ApiGETService;
import com.valvono.app.https.api.ApiPOSTService;
import com.valvono.app.https.extmodel.ExtModel;
import com.valvono.app.https.extmodel.ExtProModel;

public class ApiHelper {

    /**
     * 本地环境
     */
    public static final String SERVER_LOCAL_ENV = "SERVER_LOCAL_ENV";

    /**
     * 测试服环境
     */
    public static final String SERVER_TEST_ENV = "SERVER_TEST_ENV";

    /**
     * 生产环境
     */
    public static final String SERVER_PRODUCTION_ENV = "SERVER_PRODUCTION_ENV";



    private ApiHelper() {

    }

    /**
     * Retrofit.create makes a new proxy on each call, but all the proxies share one Retrofit and
     * its OkHttp client.
     */
    public static ApiGETService get() {
        return RetrofitExt.getInstance().create(ApiGETService.class);
    }

    public static ApiPOSTService post() {
        return RetrofitExt.getInstance().create(ApiPOSTService.class);
    }


    private static ExtModel extModel;

    /**
     * The model is built on first use and cached in extModel for every later call.
     */
    public static ExtModel getExtModel() {
        if (extModel != null) {
            return extModel;
        }
        extModel = new ExtProModel();
        return extModel;
    }

    /**
     * 获取域名
     * @return
     */
    public static String getSecureHost() {
        return getExtModel().getSecureHost();
    }


    /**
     * 获取域名
     * @return
     */
    public static String getHost() {
        return getExtModel().getHost();
    }


    public static String getWeiXinHost() {

        String debugUrl = "https://api.weixin.qq.com/";
        return debugUrl;

    }

}
