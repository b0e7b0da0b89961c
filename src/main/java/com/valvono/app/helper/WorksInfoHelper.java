/*
 * Stores generated audio works in a local SQLite table and reads them back as WorksItemModel
 * lists. Each static method builds its own helper, opens the database, runs one insert, update,
 * query or delete, and then closes it, so no connection is shared between calls. Rows are matched
 * for later edits by taskid: saveWorks inserts a row without a url, and updateOssUrl fills the url
 * in afterwards. getWorksList removes expired rows before it reads. Creation times are kept as
 * whole seconds, and deleteOldData and countIn30Minutes compare them with the current clock.
 */
package com.valvono.app.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvono.app.MainActivity;
import com.valvono.app.model.WorksItemModel;

import java.util.ArrayList;
import java.util.List;

public class WorksInfoHelper extends SQLiteOpenHelper {

    /**
     * Database file name passed to every helper built in this class.
     */
    public static String works_db = "works_db";
    public static String table_name = "worksinfo";

    /**
     * Schema version handed to SQLiteOpenHelper; opening a database stored at a lower version
     * makes the framework call onUpgrade with the old number.
     */
    private static int db_version = 2;

    public WorksInfoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String create_sql = "create table " + table_name + "(id integer primary key, title varchar(50), anchor varchar(50), volume integer, speed integer, pitch integer, type vachar(10), url varchar(256), taskid varchar(64), requestid varchar(64), createtime int)";
        sqLiteDatabase.execSQL(create_sql);

        // A fresh install runs the 1 to 2 step itself, so new and upgraded databases end up with
        // the same columns, including orderid.
        onUpgrade(sqLiteDatabase, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Guards direct calls such as the one from onCreate; an equal or lower version changes
        // nothing.
        if (oldVersion >= newVersion) {
            return;
        }
        //版本1-->2增加orderid字段
        switch (oldVersion) {
            // Only a version-1 database gets the orderid column. Because this case breaks, any
            // later schema step needs its own case.
            case 1:
                sqLiteDatabase.execSQL("alter table " + table_name + " add column orderid varchar(50);");
                break;
        }
    }

    /**
     * 保存作品信息
     * @param model
     * @param context
     */
    public static void saveWorks(Context context, WorksItemModel model) {
        WorksInfoHelper worksInfo = new WorksInfoHelper(context, works_db, null, db_version);
        SQLiteDatabase sqLiteDatabase = worksInfo.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", model.getTitle());
        values.put("anchor", model.getAnchor());
        values.put("volume", model.getVolume());
        values.put("speed", model.getSpeed());
        values.put("pitch", model.getPitch());
        values.put("taskid", model.getTaskId());
        values.put("requestid", model.getRequestId());
        values.put("type", model.getType());
        // Example: 1234567 ms is stored as 1234 s; the fraction of a second is dropped.
        long time = System.currentTimeMillis();  //获取当前时间（毫秒）
        values.put("createtime", time / 1000);   //转化为时间戳（秒）存储
        // A null or empty order id leaves orderid NULL, and getWorksList then reads it back as
        // null.
        if (model.getOrderid() != null && model.getOrderid().length() > 0) {
            values.put("orderid", model.getOrderid());
        }
        // url is not set here; it stays NULL until updateOssUrl matches this row's taskid.
        sqLiteDatabase.insert(table_name,"", values);
        sqLiteDatabase.close();
    }

    /**
     * 更新作品的阿里云Url
     * @param context
     * @param taskid
     * @param oss_url
     */
    public static void updateOssUrl(Context context, String taskid, String oss_url) {
        WorksInfoHelper worksInfo = new WorksInfoHelper(context, works_db, null, db_version);
        SQLiteDatabase sqLiteDatabase = worksInfo.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", oss_url);
        // Updates every row with this taskid; if no row matches, nothing changes.
        sqLiteDatabase.update(table_name, values, "taskid=?", new String[]{taskid});
        sqLiteDatabase.close();
    }

    /**
     * 查询作品列表
     * @param context
     * @return
     */
    public static List<WorksItemModel> getWorksList(Context context) {
        // Expired rows are removed before reading, but only once app settings are loaded. parseInt
        // throws if works_expires is not a plain integer.
        if (MainActivity.appSettingModel != null) {
            WorksInfoHelper.deleteOldData(context, Integer.parseInt(MainActivity.appSettingModel.getWorks_expires()));
        }
        List<WorksItemModel> listData = new ArrayList<>();
        WorksInfoHelper worksInfo = new WorksInfoHelper(context, works_db, null, db_version);
        SQLiteDatabase sqLiteDatabase = worksInfo.getReadableDatabase();
        // Sorted by id descending. SQLite normally gives each new row a larger id, so the newest
        // works come first.
        Cursor cursor = sqLiteDatabase.query(table_name,new String[]{"title","anchor","volume","speed","pitch","type","taskid","requestid","url","createtime","orderid"}, null, null, null, null, "id desc");
        while (cursor.moveToNext()) {
            WorksItemModel worksItemModel = new WorksItemModel();
            worksItemModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            worksItemModel.setAnchor(cursor.getString(cursor.getColumnIndex("anchor")));
            worksItemModel.setVolume(cursor.getInt(cursor.getColumnIndex("volume")));
            worksItemModel.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
            worksItemModel.setPitch(cursor.getInt(cursor.getColumnIndex("pitch")));
            worksItemModel.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
            // Rows saved without a type fall back to mp3.
            if (!cursor.isNull(cursor.getColumnIndex("type"))) {
                worksItemModel.setType(cursor.getString(cursor.getColumnIndex("type")));
            } else {
                worksItemModel.setType("mp3");
            }
            worksItemModel.setRequestId(cursor.getString(cursor.getColumnIndex("requestid")));
            worksItemModel.setTaskId(cursor.getString(cursor.getColumnIndex("taskid")));
            // Rows that updateOssUrl has not reached keep the model's default url.
            if (!cursor.isNull(cursor.getColumnIndex("url"))) {
                worksItemModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            }
            worksItemModel.setCreatetime(cursor.getInt(cursor.getColumnIndex("createtime")));
            listData.add(worksItemModel);
        }
        cursor.close();
        sqLiteDatabase.close();
        return listData;
    }

    /**
     * 清除创建超过expiresHour小时的记录
     * @param context
     */
    public static void deleteOldData(Context context, int expiresHour) {
        WorksInfoHelper worksInfo = new WorksInfoHelper(context, works_db, null, db_version);
        SQLiteDatabase sqLiteDatabase = worksInfo.getWritableDatabase();
        long time = System.currentTimeMillis();  //获取当前时间（毫秒）
        // Cutoff in seconds. With now at 100000 s and expiresHour 24, 100000 - 86400 = 13600, so
        // rows created before second 13600 are deleted. An expiresHour of 0 removes everything
        // older than the current second.
        int expireTime = (int)(time / 1000) - (expiresHour * 60 * 60);
        sqLiteDatabase.delete(table_name, "createtime<?", new String[]{expireTime + ""});
        sqLiteDatabase.close();
    }

    /**
     * 根据taskId删除记录
     * @param context
     * @param taskId
     */
    public static void deleteByTaskId(Context context, String taskId) {
        WorksInfoHelper worksInfo = new WorksInfoHelper(context, works_db, null, db_version);
        SQLiteDatabase sqLiteDatabase = worksInfo.getWritableDatabase();
        // Removes every row that shares this taskid.
        sqLiteDatabase.delete(table_name, "taskid=?", new String[]{taskId});
        sqLiteDatabase.close();
    }

    /**
     * 最近15分钟内创建的作品个数
     * @param context
     * @return
     */
    public static int countIn30Minutes(Context context) {
        WorksInfoHelper worksInfo = new WorksInfoHelper(context, works_db, null, db_version);
        SQLiteDatabase sqLiteDatabase = worksInfo.getReadableDatabase();
        long time = System.currentTimeMillis();  //获取当前时间（毫秒）
        // The window is 15 * 60 = 900 seconds, whatever the method name says. With now at 5000 s,
        // only rows with createtime above 4100 are counted.
        int expireTime = (int)(time / 1000 - (15 * 60));
        Cursor cursor = sqLiteDatabase.query(table_name, new String[]{"count(id)"}, "createtime>?", new String[]{expireTime + ""}, null, null, null);
        int count = 0;
        // count(id) always yields one row, so the result is 0 only when no row falls inside the
        // window.
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        sqLiteDatabase.close();
        return count;
    }
}
