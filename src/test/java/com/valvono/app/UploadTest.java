package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

/**
 * A chosen track is uploaded with cached storage credentials and named in the speech request.
 */
public class UploadTest extends PhoneTest {

    /**
     * Counts are cumulative for the test, so conversions is the total number of speech posts
     * expected so far, and the wait for no dialog keeps the next conversion from starting over the
     * last one.
     */
    private void convertWithTrack(int track, String text, int conversions) {
        phone.tap("首页");
        phone.tap("tv_change_music");
        phone.tap("tv_select", track);
        phone.type("et_content", text);
        phone.tap("开始转换");
        assertTrue(waitForLog("POST /tts/async", conversions));
        assertTrue(phone.waitFor(() -> phone.topDialog() == null, 10));
    }

    @Test
    public void eachTrackIsUploadedOnceAndTheCredentialsAreReused() throws IOException {
        openHome();
        // Music slider position 2 is level 3, sent as bgm_volume=30.
        phone.slide("seek_bar_music", 2);
        convertWithTrack(1, "你好", 1);
        List<String> puts = serverLog("PUT /bgm/");
        assertEquals(1, puts.size());
        // 64044 bytes is 44 header bytes plus 32000 samples of two bytes, the size of the first
        // track's WAV.
        assertTrue(puts.get(0).contains(".wav 200") && puts.get(0).contains("size=64044"));
        // Field 2 of the PUT line is the uploaded key that the speech request must point at.
        String key = puts.get(0).split(" ")[2];
        assertTrue(serverLog("POST /tts/async").get(0).contains("bgm=https://tts.app.example" + key + " bgm_volume=30"));
        // The cached credentials' expiry is in seconds and must still lie in the future.
        assertTrue(SPUtils.getInstance().getInt("SPU_OSS_TOKEN_EXPIRE") > System.currentTimeMillis() / 1000);

        convertWithTrack(2, "再见", 2);
        assertEquals(2, serverLog("PUT /bgm/").size());

        // Picking track 1 again reuses its key, so there is no third upload and still only one
        // credential request.
        convertWithTrack(1, "回来", 3);
        assertEquals(2, serverLog("PUT /bgm/").size());
        assertEquals(1, serverLog("api/oss_token").size());
        assertTrue(serverLog("POST /tts/async").get(2).contains("bgm=https://tts.app.example" + key));
    }
}
