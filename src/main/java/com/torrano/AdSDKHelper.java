package com.torrano;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torrano.util.DdUtil;
import com.torrano.util.ICallBack;

/**
 * Starts the ad SDK for the site id; the callback runs on the main thread once it has started.
 */
public class AdSDKHelper {
    public static void init(Context context, String siteId, final ICallBack callback) {
        TTAdSdk.init(context.getApplicationContext(), siteId, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                if (callback != null) callback.OnCallBack();
            }

            @Override
            public void fail(int code, String msg) {
                DdUtil.log("ad sdk init fail " + code + " " + msg);
            }
        });
    }
}
