/*
 * Uploads a local file to the bucket held by AliyunUtil, either asynchronously through the SDK's
 * completion callback or blocking on the calling thread. Both paths build the same
 * PutObjectRequest from the fields set in the constructor. Both run the optional callback only
 * after a successful upload, while failures are only logged.
 */
package com.torrano.util;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to AliyunUtil's bucket under objectKey; callBack (may be null) runs
 * after a successful upload. AliyunUtil.inti must have run.
 */
public class PutObjectSamples {
    private static final String TAG = "PutObjectSamples";
    private final String objectKey;
    private final String uploadFilePath;
    private final ICallBack callBack;

    public PutObjectSamples(String objectKey, String uploadFilePath, ICallBack callBack) {
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.callBack = callBack;
    }

    public void asyncPutObjectFromLocalFile() {
        // The request pairs the shared bucket with this object's key and the local file path.
        PutObjectRequest put = new PutObjectRequest(AliyunUtil.BUCKET, objectKey, uploadFilePath);
        AliyunUtil.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult res) {
                Log.d(TAG, "uploaded " + objectKey);
                // On failure no callback runs, so a caller waiting on callBack hears nothing.
                if (callBack != null) callBack.OnCallBack();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null; the client exception is logged when present,
                // otherwise the service one.
                Log.e(TAG, "upload failed " + objectKey, clientException != null ? clientException : serviceException);
            }
        });
    }

    /**
     * Uploads and blocks until done; returns the object's URL, or null when the upload failed.
     */
    public String putObjectFromLocalFile() {
        PutObjectRequest put = new PutObjectRequest(AliyunUtil.BUCKET, objectKey, uploadFilePath);
        try {
            // Blocks the calling thread until the upload ends or fails.
            AliyunUtil.oss.putObject(put);
        } catch (ClientException | ServiceException e) {
            Log.e(TAG, "upload failed " + objectKey, e);
            return null;
        }
        // The callback runs on the calling thread before the URL is built, and only after a
        // successful upload.
        if (callBack != null) callBack.OnCallBack();
        // The URL is built from the key alone, not taken from the upload result.
        return AliyunUtil.getObjectUrl(objectKey);
    }
}
