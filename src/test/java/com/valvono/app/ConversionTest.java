/*
 * Drives conversions from the home editor to the server. Free texts post straight to /tts/async
 * and are saved as works through WorksInfoHelper, while longer texts go through prepay and WeChat
 * pay first. It also checks the rate limit on recent works and how pause markers become SSML
 * breaks inside the emotion element.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import androidx.viewpager.widget.ViewPager;

import com.valvono.app.fragment.HomeFragment;
import com.valvono.app.helper.WorksInfoHelper;
import com.valvono.app.model.WorksItemModel;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Free conversion within free_word_number, paid conversion above it.
 */
public class ConversionTest extends PhoneTest {

    @Test
    public void aFreeConversionIsSavedAsAWorkAndOpensMyWorks() throws IOException {
        openHome();
        phone.type("et_content", "你好世界，欢迎使用");
        phone.tap("开始转换");
        assertTrue(waitForToast("提交成功，1~10分钟左右完成"));
        assertEquals(1, phone.<ViewPager>view("viewPager").getCurrentItem());
        // The new work's title is the voice name, a dash and the first 8 characters of the
        // 9-character text.
        assertTrue(phone.texts().contains("明宇·温柔-你好世界，欢迎使"));

        List<WorksItemModel> works = WorksInfoHelper.getWorksList(RuntimeEnvironment.getApplication());
        assertEquals(1, works.size());
        WorksItemModel work = works.get(0);
        assertEquals("明宇·温柔", work.getAnchor());
        assertEquals("mp3", work.getType());
        // The defaults are mp3 and volume 5. The order id is null because nothing was paid.
        assertEquals(5, work.getVolume());
        assertNull(work.getOrderid());
        assertTrue(serverLog("POST /tts/async").get(0).contains("task=" + work.getTaskId()));
    }

    @Test
    public void theSubmitFrequencyLimitCountsOnlyTheLast15Minutes() throws IOException {
        openHome();
        // Five works saved just now fill the limit, so the sixth submit is refused and never
        // reaches the server.
        for (int i = 0; i < 5; i++) {
            WorksItemModel work = new WorksItemModel();
            work.setTitle("作品" + i);
            work.setTaskId("task" + i);
            WorksInfoHelper.saveWorks(RuntimeEnvironment.getApplication(), work);
        }
        phone.type("et_content", "你好");
        phone.tap("开始转换");
        assertEquals("操作过于频繁，请稍后再试", phone.lastToast());
        assertEquals(0, serverLog("POST /tts/async").size());

        // Writes to the works table directly to age one row by 16 minutes. That moves it out of
        // the 15-minute window and frees a slot.
        SQLiteDatabase db = new WorksInfoHelper(RuntimeEnvironment.getApplication(), WorksInfoHelper.works_db, null, 2).getWritableDatabase();
        db.execSQL("update worksinfo set createtime = createtime - 16 * 60 where taskid = ?", new Object[]{"task0"});
        db.close();
        phone.tap("开始转换");
        assertTrue(waitForToast("提交成功，1~10分钟左右完成"));
    }

    @Test
    public void theFreeLengthCountsCharactersWithoutPauseMarkers() throws IOException {
        openHome();
        // 50 + 50 characters with a marker between them: the marker is not counted, so 100
        // characters stay free and no prepay is sent.
        phone.type("et_content", "字".repeat(50) + HomeFragment.stopOneSecond + "字".repeat(50));
        phone.tap("开始转换");
        assertTrue(waitForToast("提交成功，1~10分钟左右完成"));
        assertEquals(0, serverLog("api/prepay").size());

        // The second submit asks for prepay while /tts/async keeps only its first request, so this
        // text is over the free allowance.
        phone.tap("首页");
        phone.type("et_content", "字");
        phone.tap("开始转换");
        assertTrue(waitForLog("api/prepay", 1));
        assertEquals(1, serverLog("POST /tts/async").size());
    }

    @Test
    public void aPaidConversionPaysWithWeChatAndGivesUpAfterThreeUnpaidChecks() throws IOException {
        openHome();
        phone.type("et_content", "字".repeat(101));
        phone.tap("开始转换");
        // The price is one fen per character: 101 characters come to ¥1.01.
        assertTrue(phone.waitFor(() -> phone.texts().contains("共101个字符，需支付¥1.01元"), 10));

        phone.tap("微信支付");
        assertTrue(waitForLog("api/pay", 1));
        // A log line starting with doPay under the info tag marks the point where the WeChat
        // payment call is made.
        assertTrue(phone.waitFor(() -> ShadowLog.getLogsForTag("info").stream()
                .anyMatch(log -> log.msg.startsWith("doPay")), 10));
        // The regex pulls the order_sn value out of the logged prepay request, and the pay request
        // must carry the same order number.
        assertTrue(serverLog("api/pay").get(0).contains(serverLog("api/prepay").get(0).replaceAll(".*order_sn=(\\S+).*", "$1")));

        // Switching away without paying leads to three order checks, then the failure toast, and
        // the task is never submitted.
        phone.switchAway();
        assertTrue(waitForToast("支付失败"));
        assertEquals(3, serverLog("queryOrder").size());
        assertEquals(0, serverLog("POST /tts/async").size());
    }

    @Test
    public void pauseMarkersBecomeBreaksInsideTheVoicesEmotion() throws IOException {
        String pause = HomeFragment.stopOneSecond;
        openHome();
        phone.type("et_content", pause + "你好" + pause + pause + pause + "世界");
        phone.tap("开始转换");
        assertTrue(waitForToast("提交成功，1~10分钟左右完成"));
        // A single marker becomes a 0.5s break, and three markers in a row merge into one 1.5s
        // break.
        assertTrue(serverLog("POST /tts/async").get(0).endsWith("ssml=<speak><emotion category=\"gentle\" intensity=\"1.0\">"
                + "<break time=\"0.5s\"/>你好<break time=\"1.5s\"/>世界</emotion></speak>"));

        // With a voice that has no emotion saved, the SSML has no emotion element.
        // SPU_CONTENT_SAVE refills the editor on relaunch.
        com.blankj.utilcode.util.SPUtils.getInstance().put("SPU_SELECT_ANCHOR", "mingyu");
        com.blankj.utilcode.util.SPUtils.getInstance().put("SPU_CONTENT_SAVE", "你好");
        relaunch();
        assertEquals("明宇", text("tv_name"));
        phone.tap("开始转换");
        assertTrue(waitForLog("POST /tts/async", 2));
        assertTrue(serverLog("POST /tts/async").get(1).endsWith("ssml=<speak>你好</speak>"));
    }
}
