package com.valvono.app.https.api;

import com.valvono.app.model.req.ReqPay;
import com.valvono.app.model.req.ReqPrepay;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * POST endpoints of the API host; the bodies are written as JSON by the fastjson converter.
 */
public interface ApiPOSTService {

    @POST("api/prepay")
    Observable<String> prepay(@Body ReqPrepay reqPrepay);

    @POST("api/pay")
    Observable<String> pay(@Body ReqPay reqPay);
}
