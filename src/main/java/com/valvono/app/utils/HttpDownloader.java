package com.valvono.app.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.SPUtils;

import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves a remote file into the folder the user granted through MainActivity's folder request
 * (SPUtils "freeUri").
 */
public class HttpDownloader {

    /**
     * Downloads url as "title.format" into the granted folder.
     *
     * @return 0 when saved, 1 for a bad link or a failed download, -1 when the file can't be written
     */
    public int downloadFile(String url, String title, String format, Context context) {
        byte[] data;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return 1;
            }
            data = response.body().bytes();
        } catch (Exception e) {
            return 1;
        }

        try {
            DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(SPUtils.getInstance().getString("freeUri")));
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);
            DocumentFile file = folder.createFile(mimeType == null ? "application/octet-stream" : mimeType, title + "." + format);
            try (OutputStream out = context.getContentResolver().openOutputStream(file.getUri())) {
                out.write(data);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
