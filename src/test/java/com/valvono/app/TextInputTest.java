/*
 * Drives the home page's text box and controls: the character counter and its 5000 limit, the
 * draft kept across a relaunch, pause markers at the cursor, clearing behind a confirm dialog, and
 * the sliders and format that end up in the speech request.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import org.junit.Test;

/**
 * The text, its counter and limit, the draft, pause markers, clearing, sliders, format.
 */
public class TextInputTest extends PhoneTest {

    @Test
    public void theCounterAndTheLimitFollowTheTextAndTheDraftOutlivesTheApp() {
        openHome();
        phone.type("et_content", "你好世界");
        // The counter reads characters used over the 5000 limit.
        assertEquals("4/5000", text("tv_count"));
        // Typing appends, so 4 existing plus 5000 new characters are cut to 5000, keeping "你好世界"
        // and 4996 of the new ones.
        phone.type("et_content", "字".repeat(5000));
        assertEquals(5000, text("et_content").length());
        assertEquals("5000/5000", text("tv_count"));

        // The draft is restored after the process ends and the app starts again.
        relaunch();
        assertEquals(5000, text("et_content").length());
        assertTrue(text("et_content").startsWith("你好世界字"));
        assertEquals("5000/5000", text("tv_count"));
    }

    @Test
    public void aPauseMarkerGoesInAtTheCursorOrAtTheEnd() {
        openHome();
        phone.type("et_content", "你好世界");
        phone.cursor("et_content", 2);
        phone.tap("插入停顿");
        assertEquals("你好[停顿0.5秒]世界", text("et_content"));
        // The cursor moves to just after the inserted marker.
        assertEquals(2 + "[停顿0.5秒]".length(), phone.<EditText>view("et_content").getSelectionStart());

        phone.cursor("et_content", text("et_content").length());
        phone.tap("插入停顿");
        assertEquals("你好[停顿0.5秒]世界[停顿0.5秒]", text("et_content"));

        // Near the limit the marker is cut short, and the cursor stays inside the text.
        phone.type("et_content", "字".repeat(5000));
        // With the cursor at 4995 only 5 characters fit, so just 5 of the marker go in and the
        // cursor ends at 5000.
        phone.cursor("et_content", 4995);
        phone.tap("插入停顿");
        assertEquals(5000, text("et_content").length());
        assertEquals(5000, phone.<EditText>view("et_content").getSelectionStart());
    }

    @Test
    public void clearingAsksFirstAndDropsTheDraft() {
        openHome();
        phone.type("et_content", "你好世界");
        phone.tap("清空");
        assertNotNull(phone.topDialog());
        assertTrue(phone.texts().contains("确认清空文字？"));
        // Cancelling leaves the text untouched.
        phone.tap("取消");
        assertEquals("你好世界", text("et_content"));
        phone.tap("清空");
        phone.tap("确认");
        assertNull(phone.topDialog());
        assertEquals("", text("et_content"));
        assertEquals("0/5000", text("tv_count"));
        // Confirming removes the saved draft as well as the text.
        assertFalse(SPUtils.getInstance().contains("SPU_CONTENT_SAVE"));
    }

    @Test
    public void slidersAndFormatReachTheSpeechRequest() throws IOException {
        openHome();
        // Each label shows the slider position plus one: 9 as 10, 0 as 1, 2 as 3, 6 as 7.
        phone.slide("seek_bar_val", 9);
        phone.slide("seek_bar_speed", 0);
        phone.slide("seek_bar_high", 2);
        phone.slide("seek_bar_music", 6);
        assertEquals("10", text("tv_volume"));
        assertEquals("1", text("tv_speed"));
        assertEquals("3", text("tv_pitch"));
        assertEquals("7", text("tv_bgm_volume"));

        phone.tap("WAV");
        assertTrue(phone.<ImageView>view("iv_radio_wav").isSelected());
        assertFalse(phone.<ImageView>view("iv_radio_mp3").isSelected());

        phone.type("et_content", "你好世界");
        phone.tap("开始转换");
        assertTrue(waitForToast("提交成功，1~10分钟左右完成"));
        // Volume level 10 reaches the request as 100, speed level 1 as -400 and pitch level 3 as
        // -200, with the WAV format at 16000 Hz.
        assertTrue(serverLog("POST /tts/async").get(0).contains("format=wav sample_rate=16000 volume=100 speech_rate=-400 pitch_rate=-200"));
    }
}
