package com.valvono.app.https.download_upload;

/**
 * Told the bytes moved so far of a download or an upload, its total (-1 when unknown) and whether
 * it has finished.
 */
public interface ProgressListener {
    void onProgress(long bytesDone, long contentLength, boolean done);
}
