/*
 * Part of the phone stand-in (see Phone): the media store's audio table, read from a folder of
 * audio files (Phone's music folder) instead of the phone's scanned storage. Query only.
 */
package com.valvono.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the audio files of one folder, sorted by path, as rows of the audio table, with _ID set to
 * each file's position counting from 1. Unlike the media store, it ignores the uri, selection and
 * sort order and refuses every insert, update and delete.
 */
public class MediaStoreProvider extends ContentProvider {
    static File folder;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        File[] files = folder == null ? null : folder.listFiles((dir, name) -> FolderProvider.mimeType(name).startsWith("audio/"));
        if (files == null) {
            return cursor;
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], files[i], i + 1);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File file, long id) {
        String name = file.getName();
        switch (column) {
            case MediaStore.Audio.Media._ID:
                return id;
            case MediaStore.Audio.Media.DISPLAY_NAME:
                return name;
            case MediaStore.Audio.Media.TITLE:
                return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            case MediaStore.Audio.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Audio.Media.SIZE:
                return file.length();
            case MediaStore.Audio.Media.MIME_TYPE:
                return FolderProvider.mimeType(name);
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
