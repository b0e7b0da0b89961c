/*
 * Drives the works page: the list newest first without expired works, playing a fresh conversion
 * once its audio exists, sharing, copying ids with five taps on a title, deleting behind a
 * confirm, and a work stopped or left while getting ready staying silent.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.valvono.app.helper.WorksInfoHelper;
import com.valvono.app.model.WorksItemModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * My works.
 */
public class WorksTest extends PhoneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a finished WAV work with fixed anchor, volume, speed and pitch; the audio address is
     * set only when given.
     */
    private void saveWork(String title, String taskId, String orderId, String url) {
        WorksItemModel work = new WorksItemModel();
        work.setTitle(title);
        work.setAnchor("明宇");
        work.setVolume(6);
        work.setSpeed(7);
        work.setPitch(3);
        work.setType("wav");
        work.setTaskId(taskId);
        work.setRequestId("req-" + taskId);
        work.setOrderid(orderId);
        WorksInfoHelper.saveWorks(app, work);
        if (url != null) {
            WorksInfoHelper.updateOssUrl(app, taskId, url);
        }
    }

    @Test
    public void theListShowsNewestFirstWithoutExpiredWorks() {
        saveWork("旧作品", "t1", null, null);
        saveWork("第二个", "t2", null, null);
        saveWork("第三个", "t3", null, null);
        SQLiteDatabase db = new WorksInfoHelper(app, WorksInfoHelper.works_db, null, 2).getWritableDatabase();
        // Pushes t1 73 hours back, past the three days the page keeps works.
        db.execSQL("update worksinfo set createtime = createtime - 73 * 3600 where taskid = ?", new Object[]{"t1"});
        db.close();
        openHome();
        phone.tap("我的作品");
        List<String> texts = phone.texts();
        assertTrue(texts.contains("作品仅保留3天，请及时保存！"));
        assertFalse(texts.contains("旧作品"));
        // Newest first puts the third work above the second.
        assertTrue(texts.indexOf("第三个") < texts.indexOf("第二个"));
        assertTrue(texts.containsAll(List.of("音高：3", "音量：6", "语速：7", "格式：wav", "没有更多了")));
        assertEquals(2, WorksInfoHelper.getWorksList(app).size());
    }

    @Test
    public void playingAskForTheAudioOnceAndKeepsItsAddress() {
        openHome();
        phone.type("et_content", "你好");
        phone.tap("开始转换");
        assertTrue(waitForToast("提交成功，1~10分钟左右完成"));

        // The first tap arrives before the audio is ready; the second gets its address and plays.
        phone.tap("播放");
        assertTrue(waitForToast("正在合成中，请稍后再试"));
        phone.tap("播放");
        assertTrue(phone.waitFor(() -> phone.texts().contains("停止*"), 10));
        // The address fetched for playing is stored with the work.
        String url = WorksInfoHelper.getWorksList(app).get(0).getUrl();
        assertTrue(url.startsWith("https://tts.app.example/audio/"));
        assertTrue(phone.takeEvents().contains("sound: STARTED " + url));
        phone.tap("停止");
        assertTrue(phone.texts().contains("播放"));
    }

    @Test
    public void sharingDeletingAndFiveTapsOnTheTitle() {
        saveWork("有订单", "t1", "wx123", "https://tts.app.example/files/sample/1.wav");
        saveWork("无订单", "t2", "", "https://tts.app.example/files/sample/2.wav");
        openHome();
        phone.tap("我的作品");

        // The list is newest first, so the second share button belongs to the work with an order
        // id.
        phone.tap("分享", 2);
        assertTrue(phone.takeEvents().contains("share sheet: 有订单.wav\nhttps://tts.app.example/files/sample/1.wav"));

        for (int i = 0; i < 5; i++) {
            phone.tap("有订单");
        }
        // With an order id both ids are copied; an empty one copies only the task id.
        assertEquals("微信支付订单号和TaskId复制成功", phone.lastToast());
        assertTrue(phone.takeEvents().contains("clipboard: 微信支付订单号=wx123，taskId=t1"));
        for (int i = 0; i < 5; i++) {
            phone.tap("无订单");
        }
        assertEquals("TaskId复制成功", phone.lastToast());

        // The first row's delete removes the newest work, the one without an order id.
        phone.tap("删除");
        assertTrue(phone.texts().contains("确认删除？"));
        phone.tap("确认");
        assertFalse(phone.texts().contains("无订单"));
        assertEquals(1, WorksInfoHelper.getWorksList(app).size());
    }

    @Test
    public void aWorkStoppedOrLeftWhileItGetsReadyStaysSilent() {
        saveWork("作品", "t1", null, "https://tts.app.example/files/sample/1.wav");
        openHome();
        phone.tap("我的作品");
        // Slowed only after the page has opened, so just the work's audio waits 2 s.
        slowAudio(2000);
        phone.tap("播放");
        phone.tap("停止");
        phone.waitSeconds(3);
        assertFalse(soundStarted());

        phone.tap("播放");
        phone.switchAway();
        phone.waitSeconds(3);
        assertFalse(soundStarted());
    }
}
