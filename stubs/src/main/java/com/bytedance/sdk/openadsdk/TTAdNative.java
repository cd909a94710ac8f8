/*
 * Makes no network request, unlike the real loader. Each load is posted to the main thread and
 * fails with code 4001 when TTAdSdk has no app id or the code id is empty; otherwise it hands back
 * a placeholder built in code.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's loader. Every answer comes on the main thread: an error while the SDK
 * has not started or the code id is empty, else the ad, which is a plain labelled view ("广告" on a
 * solid colour) built in code.
 */
public class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(int code, String msg);
    }

    public interface BannerAdListener {
        void onBannerLoaded(View view);

        void onError(int code, String msg);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoLoaded(TTRewardVideoAd ad);

        void onError(int code, String msg);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    private String check(AdSlot slot) {
        if (!TTAdSdk.isSdkReady()) return "ad sdk not started";
        if (TextUtils.isEmpty(slot.codeId)) return "code id is empty";
        return null;
    }

    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String error = check(slot);
                if (error != null) listener.onSplashLoadFail(4001, error);
                else listener.onSplashLoadSuccess(new CSJSplashAd(context, slot));
            }
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String error = check(slot);
                if (error != null) {
                    listener.onError(4001, error);
                    return;
                }
                TextView view = label(context, Color.rgb(0x29, 0x79, 0xFF));
                if (slot.width > 0) view.setWidth(slot.width);
                if (slot.height > 0) view.setHeight(slot.height);
                listener.onBannerLoaded(view);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String error = check(slot);
                if (error != null) listener.onError(4001, error);
                else listener.onRewardVideoLoaded(new TTRewardVideoAd());
            }
        });
    }

    static TextView label(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }
}
