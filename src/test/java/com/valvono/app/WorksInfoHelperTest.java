/*
 * Checks the works database directly: stored order ids and formats, audio addresses, deletion,
 * expiry by the settings' hours, and the count of recent works.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valvono.app.helper.WorksInfoHelper;
import com.valvono.app.model.AppSettingModel;
import com.valvono.app.model.WorksItemModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The works database the works page, the conversions and the save rest on.
 */
public class WorksInfoHelperTest extends PhoneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves a work, then backdates its createtime by ageSeconds through the database itself, since
     * saving gives no way to set the time.
     */
    private void save(String taskId, String orderId, String type, int ageSeconds) {
        WorksItemModel work = new WorksItemModel();
        work.setTitle("作品" + taskId);
        work.setTaskId(taskId);
        work.setOrderid(orderId);
        work.setType(type);
        WorksInfoHelper.saveWorks(app, work);
        SQLiteDatabase db = new WorksInfoHelper(app, WorksInfoHelper.works_db, null, 2).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("createtime", System.currentTimeMillis() / 1000 - ageSeconds);
        db.update(WorksInfoHelper.table_name, values, "taskid=?", new String[]{taskId});
        db.close();
    }

    @Test
    public void worksKeepTheirOrderIdOnlyWhenGivenAndDefaultToMp3() {
        // An empty order id comes back null like a missing one, and a missing type comes back as
        // mp3.
        save("a", null, null, 0);
        save("b", "", "wav", 0);
        save("c", "wx9", "mp3", 0);
        List<WorksItemModel> works = WorksInfoHelper.getWorksList(app);
        // The rows come back c, b, a, the last saved first.
        assertEquals("wx9", works.get(0).getOrderid());
        assertNull(works.get(1).getOrderid());
        assertEquals("wav", works.get(1).getType());
        assertNull(works.get(2).getOrderid());
        assertEquals("mp3", works.get(2).getType());
        assertNull(works.get(2).getUrl());

        WorksInfoHelper.updateOssUrl(app, "a", "https://tts.app.example/audio/a.mp3");
        assertEquals("https://tts.app.example/audio/a.mp3", WorksInfoHelper.getWorksList(app).get(2).getUrl());
        WorksInfoHelper.deleteByTaskId(app, "b");
        assertEquals(2, WorksInfoHelper.getWorksList(app).size());
    }

    @Test
    public void worksExpireAfterTheSettingsHoursAndOnlyTheLast15MinutesCountAsRecent() {
        // Ages are 14 min, 16 min, and one minute either side of 72 hours.
        save("new", null, "mp3", 14 * 60);
        save("older", null, "mp3", 16 * 60);
        save("edge", null, "mp3", 72 * 3600 - 60);
        save("expired", null, "mp3", 72 * 3600 + 60);
        // Only the 14-minute work counts as recent.
        assertEquals(1, WorksInfoHelper.countIn30Minutes(app));

        MainActivity.appSettingModel = new AppSettingModel();
        MainActivity.appSettingModel.setWorks_expires("72");
        List<WorksItemModel> works = WorksInfoHelper.getWorksList(app);
        // With works_expires at 72 the work one minute past 72 hours is dropped and the other
        // three remain.
        assertEquals(3, works.size());
        // The edge work comes first though its createtime is the oldest, as it was saved after the
        // other two kept.
        assertEquals("作品edge", works.get(0).getTitle());
    }
}
