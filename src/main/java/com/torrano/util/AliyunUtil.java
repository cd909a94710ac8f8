/*
 * inti must run before oss or getObjectUrl are used. It fills the static endpoint and builds the
 * shared client with plain access-key credentials and 15-second connect and socket timeouts.
 * getObjectUrl then joins that endpoint with the fixed bucket.
 */
package com.torrano.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

/**
 * The OSS client for image uploads. Endpoint and keys are settings: system properties
 * oss.endpoint (default http://127.0.0.1:8090), oss.accessKeyId and oss.accessKeySecret.
 */
public class AliyunUtil {
    public static final String BUCKET = "yuewan-upload";
    public static OSS oss;
    public static String endpoint;

    public static void inti(Context context) {
        endpoint = System.getProperty("oss.endpoint", "http://127.0.0.1:8090");
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                System.getProperty("oss.accessKeyId", "yuewan"), System.getProperty("oss.accessKeySecret", "yuewan"));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Address of an uploaded object: endpoint/bucket/key.
     */
    public static String getObjectUrl(String objectKey) {
        // Plain string join: with endpoint E and key a/b.png the result is E/ + BUCKET + /a/b.png.
        // The key is not encoded, and endpoint is null until inti runs.
        return endpoint + "/" + BUCKET + "/" + objectKey;
    }
}
