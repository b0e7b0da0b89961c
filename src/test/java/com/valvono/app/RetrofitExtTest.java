package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvono.app.biz.AppBiz;
import com.valvono.app.https.ApiHelper;
import com.valvono.app.https.RetrofitExt;
import com.valvono.app.model.req.ReqPrepay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

/**
 * Every client variant of RetrofitExt works against the servers' stand-in.
 */
public class RetrofitExtTest extends PhoneTest {

    interface Host {
        /**
         * Streaming leaves the body unread when the call returns, so the download listener reports
         * while body.bytes() reads it.
         */
        @Streaming
        @GET("/files/sample/4.wav")
        Call<ResponseBody> sample();

        @POST("api/prepay")
        Call<ResponseBody> prepay(@Body ReqPrepay word);
    }

    @Test
    public void everyClientVariantReachesItsHost() throws IOException {
        String setting = ApiHelper.get().getSetting().blockingFirst();
        assertTrue(AppBiz.decodeResult(setting).contains("\"tts_async_url\":\"https://tts.app.example/tts/async\""));

        // The plain client and the download client share one base URL, and both must fetch the
        // sample.
        for (Retrofit retrofit : new Retrofit[]{RetrofitExt.getInstanceOrigin(), RetrofitExt.getInstanceDownload()}) {
            assertEquals("https://tts.app.example/index.php/", retrofit.baseUrl().toString());
            assertTrue(retrofit.create(Host.class).sample().execute().isSuccessful());
        }
        assertEquals("https://api.weixin.qq.com/", RetrofitExt.getWeiXinApiInstance().baseUrl().toString());

        List<long[]> downloaded = new ArrayList<>();
        // Each progress report is stored as bytes done, total and finished as 1 or 0; only the
        // last one is checked.
        ResponseBody body = RetrofitExt.getInstanceDownload((done, total, finished) -> downloaded.add(new long[]{done, total, finished ? 1 : 0}))
                .create(Host.class).sample().execute().body();
        long size = body.bytes().length;
        long[] last = downloaded.get(downloaded.size() - 1);
        assertEquals(size, last[0]);
        assertEquals(size, last[1]);
        assertEquals(1, last[2]);

        List<long[]> uploaded = new ArrayList<>();
        ReqPrepay word = new ReqPrepay();
        word.setWord("你好");
        String reply = RetrofitExt.getUploadInstance((done, total, finished) -> uploaded.add(new long[]{done, total, finished ? 1 : 0}))
                .create(Host.class).prepay(word).execute().body().string();
        assertTrue(AppBiz.decodeResult(reply).contains("\"length\":2"));
        long[] sent = uploaded.get(uploaded.size() - 1);
        // The upload's final byte count must equal the JSON body, 11 ASCII bytes plus 6 for the
        // two characters in UTF-8, 17 bytes.
        assertEquals("{\"word\":\"你好\"}".getBytes("UTF-8").length, sent[0]);
        assertEquals(sent[0], sent[1]);
        assertEquals(1, sent[2]);
    }
}
