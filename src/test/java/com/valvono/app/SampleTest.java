/*
 * Opens the samples page from home and checks paging, playing and stopping a row, saving to the
 * granted folder, and that a sample stopped or left while still getting ready makes no sound.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * Samples, 20 a page, played, stopped and saved.
 */
public class SampleTest extends PhoneTest {

    @Test
    public void samplesPagePlayAndSave() throws IOException {
        openHome();
        phone.tap("语音样例");
        RecyclerView list = phone.view("rv_sample");
        // The first page holds 20 samples.
        assertTrue(phone.waitFor(() -> list.getAdapter().getItemCount() == 20, 10));

        // The first row's play button is selected while it plays and unselected after a second
        // tap.
        phone.tap("iv_play");
        assertTrue(phone.<ImageView>view("iv_play").isSelected());
        assertTrue(phone.takeEvents().contains("sound: STARTED https://tts.app.example/files/sample/1.wav"));
        phone.tap("iv_play");
        assertFalse(phone.<ImageView>view("iv_play").isSelected());

        phone.tap("保存");
        assertTrue(waitForToast("已保存至手机"));
        // More than 44 bytes means the saved file has data past a WAV-sized header.
        assertTrue(new File(saveFolder, "新闻播报.wav").length() > 44);

        scrollToEnd("rv_sample");
        // 25 samples in all plus the "没有更多了" end row make 26 items, loaded with two page requests.
        assertEquals(25 + 1, list.getAdapter().getItemCount());
        assertEquals(2, serverLog("api/sample?").size());
    }

    @Test
    public void aSampleStoppedOrLeftWhileItGetsReadyStaysSilent() {
        openHome();
        phone.tap("语音样例");
        RecyclerView list = phone.view("rv_sample");
        assertTrue(phone.waitFor(() -> list.getAdapter().getItemCount() == 20, 10));
        // Slowed only after the list has loaded, so just the sample's audio is delayed.
        slowAudio(2000);
        phone.tap("iv_play");
        phone.tap("iv_play");
        phone.waitSeconds(3);
        assertFalse(soundStarted());

        phone.tap("iv_play");
        phone.switchAway();
        phone.waitSeconds(3);
        assertFalse(soundStarted());
    }
}
