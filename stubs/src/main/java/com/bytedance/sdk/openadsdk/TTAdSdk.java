package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the ad SDK's entry point. init starts the SDK for an app id and reports on the main
 * thread; ads can be loaded (createAdNative) only once it has started.
 */
public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile String sAppId;

    public static void init(Context context, final String appId, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.fail(4000, "app id is empty");
                    return;
                }
                sAppId = appId;
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return sAppId != null;
    }

    public static TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
