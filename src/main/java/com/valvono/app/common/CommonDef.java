/*
 * Collects app-wide constants: authorization settings, a page size, and string keys whose value
 * repeats the constant's own name. Nothing here runs; other code reads these fields.
 */
package com.valvono.app.common;

public class CommonDef {


    public static final String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID";
    /**
     * 应用授权作用域，拥有多个作用域用逗号（,）分隔
     */
    public static final String WEIXIN_SCOPE = "snsapi_userinfo";
    /**
     * 用于保持请求和回调的状态，授权请求后原样带回
     */
    public static final String WEIXIN_STATE = "wechat_sdk_demo_test_neng";

    public static final String SPU_CONTENT_SAVE= "SPU_CONTENT_SAVE";

    public static final String SPU_AGREE_ED= "SPU_AGREE_ED";
    public static final String SPU_OSS_TOKEN_CONTENT="SPU_OSS_TOKEN_CONTENT";
    public static final String SPU_OSS_TOKEN_EXPIRE="SPU_OSS_TOKEN_EXPIRE";

    /**
     * Not final, unlike the rest, so any assignment elsewhere changes the value every later reader
     * sees; it starts at 20.
     */
    public static int PAGE_SIZE = 20;

    public static final String SPU_TOKEN_CONTENT="SPU_TOKEN_CONTENT";
    public static final String SPU_TOKEN_EXPIRE="SPU_TOKEN_EXPIRE";

    public static final String SPU_SELECT_ANCHOR="SPU_SELECT_ANCHOR";

    public static final String SPU_SELECT_EMOTION="SPU_SELECT_EMOTION";

    public static final String SPU_BGM_PATH="SPU_BGM_PATH";

}
