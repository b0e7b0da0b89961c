/*
 * Uploads one local file to object storage with temporary STS credentials and reports the outcome
 * to the listener given at construction. Each UploadFile call builds its own client and starts an
 * asynchronous put. On success it hands back a URL built from the bucket and key; on failure it
 * hands back a message giving the reason.
 */
package com.valvono.app.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads a local file to object storage with temporary (STS) credentials.
 */
public class AliyunUploadFile {

    public interface AliyunUploadListener {
        /**
         * @param path the uploaded object's URL
         */
        void UploadSuccess(String path);

        /**
         * @param info why the upload failed
         */
        void Uploaddefeated(String info);
    }

    private final AliyunUploadListener listener;

    public AliyunUploadFile(AliyunUploadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the upload; the listener is called on a background thread when it ends.
     */
    public void UploadFile(Context context, String accessKeyId, String accessKeySecret, String securityToken,
                           String endpoint, String bucket, String objectKey, String localPath) {
        // The application context is used so the client keeps no reference to an Activity passed
        // in.
        OSS oss = new OSSClient(context.getApplicationContext(), endpoint,
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putRequest, PutObjectResult result) {
                // presignPublicObjectURL builds the object's URL from the bucket and key without a
                // signature.
                listener.UploadSuccess(oss.presignPublicObjectURL(bucket, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest putRequest, ClientException clientException, ServiceException serviceException) {
                // A service exception carries the server's error code and is preferred. Otherwise
                // the client exception's message is used, and with neither exception the message
                // ends after the colon.
                if (serviceException != null) {
                    listener.Uploaddefeated("上传失败：" + serviceException.getErrorCode());
                } else {
                    listener.Uploaddefeated("上传失败：" + (clientException == null ? "" : clientException.getMessage()));
                }
            }
        });
    }
}
