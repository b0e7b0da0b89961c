/*
 * Reports whether a network is connected and lists the device's audio files from the media store
 * as BgmItemModel rows, sorted by display name.
 */
package com.valvono.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.valvono.app.model.BgmItemModel;

import java.util.ArrayList;
import java.util.List;

public class MusicUtils {

    private MusicUtils() {
    }

    /**
     * @return true while a network is connected
     */
    public static boolean isConnectNetword(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's audio files from the media store, with their size in bytes and their file
     * extension as type. Empty when there are none.
     */
    public static List<BgmItemModel> getMusicData(Context context) {
        List<BgmItemModel> list = new ArrayList<>();
        // The column order here fixes the cursor indexes 0, 1 and 2 read below.
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Media.DISPLAY_NAME);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            BgmItemModel model = new BgmItemModel();
            model.setName(cursor.getString(0));
            model.setPath(cursor.getString(1));
            model.setSize(cursor.getLong(2));
            String path = model.getPath();
            // The type is the text after the last dot, lowercased: ".../Song.MP3" gives "mp3".
            // With no dot, lastIndexOf returns -1, so the whole path is used.
            model.setType(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
            list.add(model);
        }
        // The cursor is closed after the loop to release its resources.
        cursor.close();
        return list;
    }
}
