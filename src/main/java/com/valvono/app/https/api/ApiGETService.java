package com.valvono.app.https.api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * GET endpoints of the API host. Every reply is the server's encrypted text, decoded by
 * AppBiz.decodeResult.
 */
public interface ApiGETService {

    @GET("api/setting")
    Observable<String> getSetting();

    @GET("api/privacy")
    Observable<String> getPrivacy();

    @GET("api/agreement")
    Observable<String> getAgreement();

    @GET("api/sample")
    Observable<String> getSample(@Query("page") int page, @Query("page_size") int page_size);

    /**
     * message is the emotion the anchors of this voice are wanted with.
     */
    @GET("api/anchor_voice")
    Observable<String> getAnchorByVoice(@Query("page") int page, @Query("page_size") int page_size,
                                        @Query("voice") String voice, @Query("emotion") String message);

    @GET("api/anchor")
    Observable<String> getAnchor(@Query("page") int page, @Query("page_size") int page_size);

    @GET("api/token")
    Observable<String> getToken();

    @GET("api/oss_token")
    Observable<String> getOSSToken();
}
