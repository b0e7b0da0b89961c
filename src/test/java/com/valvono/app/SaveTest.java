/*
 * Saves a work from the works page into the folder picked through the phone's folder picker. The
 * first save asks for the folder and stores the granted tree under freeUri; later saves reuse it
 * without asking. A bad audio link and a folder other than the granted one each end in their own
 * toast with nothing written.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.valvono.app.helper.WorksInfoHelper;
import com.valvono.app.model.WorksItemModel;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Saving a work to the phone, through the folder the user grants once.
 */
public class SaveTest extends PhoneTest {

    /**
     * Stores a work with this task id and then sets its audio address, as a finished conversion
     * would have.
     */
    private void saveWork(String title, String taskId, String url) {
        WorksItemModel work = new WorksItemModel();
        work.setTitle(title);
        work.setType("mp3");
        work.setTaskId(taskId);
        WorksInfoHelper.saveWorks(RuntimeEnvironment.getApplication(), work);
        WorksInfoHelper.updateOssUrl(RuntimeEnvironment.getApplication(), taskId, url);
    }

    @Test
    public void theFirstSaveAsksForAFolderThenEverySaveWritesThere() {
        saveWork("早安", "t1", "https://tts.app.example/files/sample/4.wav");
        openHome();
        phone.tap("我的作品");
        phone.tap("保存");
        assertTrue(waitForToast("已保存至手机"));
        // The first save goes through the folder picker, which chose the test's Download folder.
        assertTrue(phone.takeEvents().contains("folder picker: chose " + saveFolder.getPath()));
        assertTrue(new File(saveFolder, "早安.mp3").length() > 44);
        // The granted folder is kept under freeUri as a document tree address.
        assertTrue(SPUtils.getInstance().getString("freeUri").startsWith("content://com.android.externalstorage.documents/tree/"));

        phone.tap("保存");
        // A second save of the same title gets " (1)" before the extension, and no picker is
        // shown.
        assertTrue(phone.waitFor(() -> phone.topDialog() == null && new File(saveFolder, "早安 (1).mp3").length() > 44, 10));
        assertTrue(phone.takeEvents().stream().noneMatch(event -> event.startsWith("folder picker")));
    }

    @Test
    public void aBadLinkAndAnUnwritableFolderAreTold() {
        saveWork("坏链接", "t1", "https://tts.app.example/files/none.wav");
        // A folder is already stored, so this save goes straight to fetching the audio, which
        // fails on the missing file.
        SPUtils.getInstance().put("freeUri", "content://com.android.externalstorage.documents/tree/primary%3A");
        openHome();
        phone.tap("我的作品");
        phone.tap("保存");
        assertTrue(waitForToast("音频链接异常"));

        WorksInfoHelper.updateOssUrl(RuntimeEnvironment.getApplication(), "t1", "https://tts.app.example/files/sample/4.wav");
        // A stored tree other than the one the picker granted cannot be written to.
        SPUtils.getInstance().put("freeUri", "content://com.android.externalstorage.documents/tree/elsewhere%3A");
        // Leaving and reopening the works page reloads the work with its new address.
        phone.tap("首页");
        phone.tap("我的作品");
        phone.tap("保存");
        assertTrue(waitForToast("保存文件异常"));
        assertEquals(0, saveFolder.list().length);
    }
}
