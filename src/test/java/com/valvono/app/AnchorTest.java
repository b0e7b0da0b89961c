/*
 * UI tests on the PhoneTest harness. They check how the home page picks its voice from the saved
 * keys SPU_SELECT_ANCHOR and SPU_SELECT_EMOTION. They also check how SelectActivity's list loads
 * pages, plays auditions and sends a choice back. Paging is verified by counting adapter items and
 * the /api/anchor lines in the server log.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The voice ("anchor") on the home page and its choice.
 */
public class AnchorTest extends PhoneTest {

    @Test
    public void homeTakesTheSettingsDefaultVoiceWhenNoneWasSaved() {
        openHome();
        // With nothing saved, the name shows the voice, a middle dot and its emotion, and the
        // description puts the emotion in brackets.
        assertEquals("明宇·温柔", text("tv_name"));
        assertEquals("青年男声，适合有声书（温柔）", text("tv_desc"));
    }

    @Test
    public void homeRestoresTheSavedVoiceAndEmotion() {
        SPUtils.getInstance().put("SPU_SELECT_ANCHOR", "mingyu");
        SPUtils.getInstance().put("SPU_SELECT_EMOTION", "sad");
        openHome();
        assertEquals("明宇·悲伤", text("tv_name"));

        // When only the emotion is removed, the relaunched screen shows the bare voice name
        // without the dot suffix.
        SPUtils.getInstance().remove("SPU_SELECT_EMOTION");
        relaunch();
        assertEquals("明宇", text("tv_name"));
    }

    @Test
    public void anUnknownSavedVoiceFallsBackToTheDefault() {
        // The unknown anchor id is ignored, and the saved emotion goes with it: the default voice
        // and its own emotion are shown, not happy.
        SPUtils.getInstance().put("SPU_SELECT_ANCHOR", "nobody");
        SPUtils.getInstance().put("SPU_SELECT_EMOTION", "happy");
        openHome();
        assertEquals("明宇·温柔", text("tv_name"));
    }

    @Test
    public void theListPagesPlaysAuditionsAndSendsTheChoiceHome() throws IOException {
        openHome();
        phone.tap("tv_change");
        assertTrue(phone.top() instanceof SelectActivity);
        RecyclerView list = phone.view("rv_anchor");
        // The first page holds 20 voices.
        assertTrue(phone.waitFor(() -> list.getAdapter().getItemCount() == 20, 10));

        // The first tap selects the row's play button and starts its audition URL. A second tap on
        // the same button stops it and clears the selection.
        phone.tap("iv_play");
        ImageView play = phone.view("iv_play");
        assertTrue(play.isSelected());
        assertTrue(phone.takeEvents().contains("sound: STARTED https://tts.app.example/files/audition/mingyu-gentle.wav"));
        phone.tap("iv_play");
        assertFalse(phone.<ImageView>view("iv_play").isSelected());

        scrollToEnd("rv_anchor");
        // 20 voices from the first page plus 6 from the second gives 26, and one footer row
        // carrying the no-more text makes 27.
        assertEquals(26 + 1, list.getAdapter().getItemCount());
        assertTrue(phone.texts().contains("没有更多了"));
        // Scrolling again after the end must not fetch anything, so exactly two /api/anchor
        // requests stay in the log.
        phone.scroll("rv_anchor");
        phone.waitSeconds(0.5);
        assertEquals(2, serverLog("/api/anchor?").size());

        // The number of 选择 labels on screen is passed to tap. The choice that results must be the
        // voice 浩然 (haoran).
        phone.tap("tv_select", Collections.frequency(phone.texts(), "选择"));
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("浩然", text("tv_name"));
        assertEquals("haoran", SPUtils.getInstance().getString("SPU_SELECT_ANCHOR"));
        // Choosing from the list drops any saved emotion, which is why the name shows without a
        // suffix.
        assertFalse(SPUtils.getInstance().contains("SPU_SELECT_EMOTION"));
    }

    @Test
    public void anAuditionStillGettingReadyIsSilencedByStopAndByLeaving() {
        openHome();
        phone.tap("tv_change");
        RecyclerView list = phone.view("rv_anchor");
        assertTrue(phone.waitFor(() -> list.getAdapter().getItemCount() == 20, 10));
        // Audio readiness is delayed past the stop tap. The 3-second wait gives a pending start
        // time to fire, and the assertion shows that it does not.
        slowAudio(2000);
        phone.tap("iv_play");
        phone.tap("iv_play");
        assertFalse(phone.<ImageView>view("iv_play").isSelected());
        phone.waitSeconds(3);
        assertFalse(soundStarted());

        // Starting an audition and pressing back before it is ready must not leave sound playing
        // after the page has closed.
        phone.tap("iv_play", 2);
        phone.back();
        phone.waitSeconds(3);
        assertFalse(soundStarted());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        openHome();
        phone.tap("tv_change");
        RecyclerView list = phone.view("rv_anchor");
        assertTrue(phone.waitFor(() -> list.getAdapter().getItemCount() == 20, 10));
        // The next request is lost, as when the network drops for a moment.
        AtomicBoolean drop = new AtomicBoolean(true);
        // The assembly hook replaces the next Retrofit-built Observable with a ConnectException.
        // Because getAndSet runs only after the class-name check has matched, only the first
        // Retrofit call fails.
        RxJavaPlugins.setOnObservableAssembly(call -> call.getClass().getName().startsWith("retrofit2")
                && drop.getAndSet(false) ? Observable.error(new ConnectException()) : call);
        try {
            // Scrolls at most six times and stops as soon as the hook has fired.
            for (int i = 0; i < 6 && drop.get(); i++) {
                phone.scroll("rv_anchor");
            }
            assertTrue(waitForToast("网络不可用，请检查网络"));
        } finally {
            // Resetting in finally keeps the failing hook out of later requests and later tests.
            RxJavaPlugins.reset();
        }

        // The user goes back up the list and scrolls down again.
        list.scrollToPosition(0);
        // Scrolling down again must request the page that failed once more, ending at 26 voices
        // plus the footer.
        scrollToEnd("rv_anchor");
        assertEquals(26 + 1, list.getAdapter().getItemCount());
    }
}
