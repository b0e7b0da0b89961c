/*
 * Tests the home page's preview of the first 20 characters, as server requests and sounds seen
 * from the phone. It covers a pause marker landing in the request, a replay when nothing has
 * changed, each refusal toast, and a preview stopped or left while its audio is still getting
 * ready.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.valvono.app.fragment.HomeFragment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

/**
 * The preview of the first characters.
 */
public class PreviewTest extends PhoneTest {
    private static final String PAUSE = HomeFragment.stopOneSecond;

    @Test
    public void thePreviewSpeaksTheFirstCharactersAndReplaysWhenNothingChanged() throws IOException {
        openHome();
        // Five characters, two markers, then fifteen characters fill the 20-character limit
        // exactly, so "多出来的字" must not reach the request.
        phone.type("et_content", "一二三四五" + PAUSE + PAUSE + "六七八九十一二三四五六七八九十多出来的字");
        phone.tap("试听前20字");
        assertTrue(phone.waitFor(() -> text("tv_first_20").equals("停止播放"), 20));
        List<String> posts = serverLog("POST /tts/async");
        assertEquals(1, posts.size());
        assertTrue(posts.get(0).contains("chars=20 "));
        // The two markers in a row come out as one one-second break inside the emotion element.
        assertTrue(posts.get(0).contains("ssml=<speak><emotion category=\"gentle\" intensity=\"1.0\">一二三四五"
                + "<break time=\"1.0s\"/>六七八九十一二三四五六七八九十</emotion></speak>"));
        // Field 2 of the space-split log line is the audio path that the phone should then play
        // from the speech host.
        String audio = serverLog("GET /audio/").get(0).split(" ")[2];
        assertTrue(phone.takeEvents().contains("sound: STARTED https://tts.app.example" + audio));

        phone.tap("停止播放");
        assertEquals("试听前20字", text("tv_first_20"));
        phone.tap("试听前20字");
        assertEquals("停止播放", text("tv_first_20"));
        // A second tap with the same text and settings replays the audio it already has, so the
        // request count stays at one.
        assertEquals(1, serverLog("POST /tts/async").size());
        assertTrue(phone.takeEvents().contains("sound: STARTED https://tts.app.example" + audio));
        phone.tap("停止播放");
        // Moving the speed slider counts as a change, so the next preview must post a new request.
        phone.slide("seek_bar_speed", 6);
        phone.tap("试听前20字");
        assertTrue(waitForLog("POST /tts/async", 2));
    }

    @Test
    public void aPreviewThatCannotBeMadeIsExplained() throws IOException {
        SPUtils.getInstance().put("SPU_AGREE_ED", 1);
        phone.launch();
        assertTrue(phone.waitFor(() -> MainActivity.appSettingModel != null, 10));
        // Home opens without settings, and the ones that MainActivity asks for again come back a
        // second late, as over a slow network, after home has looked for a voice.
        MainActivity.appSettingModel = null;
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Every task RxAndroid hands to the main thread is posted with a 1000 ms delay, so the
        // settings reply lands after home has already opened.
        RxAndroidPlugins.setMainThreadSchedulerHandler(
                main -> Schedulers.from(reply -> mainThread.postDelayed(reply, 1000)));
        try {
            assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5));
        } finally {
            // Reset in finally so the later taps in this test run on the normal main-thread
            // scheduler even if the wait fails.
            RxAndroidPlugins.reset();
        }

        phone.tap("试听前20字");
        assertEquals("请输入文字内容", phone.lastToast());
        // Text made of only a pause marker gets a different toast from empty text.
        phone.tap("插入停顿");
        phone.tap("试听前20字");
        assertEquals("请输入正确的文字内容", phone.lastToast());

        phone.type("et_content", "你好");
        // Wait for the delayed settings before tapping, so the next toast comes from the voice
        // check rather than from missing settings.
        assertTrue(phone.waitFor(() -> MainActivity.appSettingModel != null, 10));
        phone.tap("试听前20字");
        assertEquals("没有主播！！！", phone.lastToast());
        MainActivity.appSettingModel = null;
        phone.tap("试听前20字");
        assertEquals("配置文件错误！！！", phone.lastToast());

        // With no network the tap is refused before any speech request is sent.
        disconnect();
        phone.tap("试听前20字");
        assertEquals("网络不可用，请检查网络", phone.lastToast());
        assertEquals(0, serverLog("POST /tts/async").size());
    }

    @Test
    public void aPauseMarkerPastTheLimitIsLeftOut() throws IOException {
        openHome();
        // 19 "一" plus "二" make the 20 characters, so "三", the marker after it and "四" all fall
        // past the limit and no break element is sent.
        phone.type("et_content", "一".repeat(19) + "二三" + PAUSE + "四");
        phone.tap("试听前20字");
        assertTrue(phone.waitFor(() -> text("tv_first_20").equals("停止播放"), 20));
        assertTrue(serverLog("POST /tts/async").get(0).endsWith("intensity=\"1.0\">" + "一".repeat(19) + "二</emotion></speak>"));
    }

    @Test
    public void aPreviewStoppedOrLeftWhileItsAudioGetsReadyStaysSilent() {
        openHome();
        // Audio now takes 2 s to get ready, and each 3 s wait below is long enough for a sound
        // that had not been cancelled to start.
        slowAudio(2000);
        phone.type("et_content", "你好");
        phone.tap("试听前20字");
        assertTrue(phone.waitFor(() -> text("tv_first_20").equals("停止播放"), 20));
        phone.tap("停止播放");
        phone.waitSeconds(3);
        assertFalse(soundStarted());

        phone.tap("试听前20字");
        assertEquals("停止播放", text("tv_first_20"));
        phone.switchAway();
        phone.waitSeconds(3);
        assertFalse(soundStarted());
    }
}
