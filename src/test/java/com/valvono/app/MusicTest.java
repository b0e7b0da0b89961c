/*
 * Lists the audio files from the test's temporary music folder in SelectActivity, then plays,
 * chooses and cancels one. It checks the saved SPU_BGM_PATH and the home label after each step,
 * and that a track which fails to open is not shown as playing.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Choosing background music from the device's audio.
 */
public class MusicTest extends PhoneTest {

    @Test
    public void theDevicesAudioIsListedPlayedChosenAndCancelled() {
        openHome();
        phone.tap("tv_change_music");
        assertTrue(phone.top() instanceof SelectActivity);
        // Each row shows the size in MB to two decimals and the format, and the list ends with the
        // no-more footer.
        assertTrue(phone.texts().containsAll(java.util.List.of("选择背景音乐", "海浪.wav", "大小：0.06M    格式：wav",
                "钢琴曲.wav", "大小：0.03M    格式：wav", "没有更多了")));

        phone.tap("iv_play");
        assertTrue(phone.<ImageView>view("iv_play").isSelected());
        String path = new File(tmp.getRoot(), "music/海浪.wav").getAbsolutePath();
        // The play event names the file's absolute path inside the temporary folder.
        assertTrue(phone.takeEvents().contains("sound: STARTED " + path));
        phone.tap("iv_play");
        assertFalse(phone.<ImageView>view("iv_play").isSelected());

        // Choosing returns to home, shows the file name and saves its absolute path.
        phone.tap("选择");
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("海浪.wav", text("tv_change_music"));
        assertEquals(path, SPUtils.getInstance().getString("SPU_BGM_PATH"));
        phone.tap("tv_change_music");
        // For the track already chosen, the button reads 取消. Tapping it removes the saved path and
        // resets the label to 请选择.
        assertEquals("取消", text("tv_select"));
        phone.tap("取消");
        assertEquals("请选择", text("tv_change_music"));
        assertFalse(SPUtils.getInstance().contains("SPU_BGM_PATH"));
    }

    @Test
    public void musicThatCannotBeOpenedIsNotShownPlaying() {
        openHome();
        phone.tap("tv_change_music");
        // The file went away after the media store listed it, so opening it fails.
        String path = new File(tmp.getRoot(), "music/海浪.wav").getAbsolutePath();
        // addException makes the shadow media player throw when this path is set as its data
        // source, so the play button must stay unselected.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("gone"));
        phone.tap("iv_play");
        assertFalse(phone.<ImageView>view("iv_play").isSelected());
    }
}
