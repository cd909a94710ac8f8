package com.torrano.util;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torrano.ad.AdConst;

/**
 * Banner and reward ads through the ad SDK. Callbacks run on the main thread.
 */
public class AdUtil {
    /**
     * Banner as wide as the screen at 640:100.
     */
    public static void showBanner(Activity activity, TTAdLoadType loadType, ICallBackObj onAd, ICallBackObj onFail) {
        int w = UIUtils.getScreenWidthInPx(activity);
        showBanner(activity, w, w * 100 / 640, loadType, onAd, onFail);
    }

    /**
     * onAd receives the banner's View (sized width x height px); onFail the error message.
     */
    public static void showBanner(Activity activity, int width, int height, TTAdLoadType loadType, final ICallBackObj onAd, final ICallBackObj onFail) {
        AdSlot slot = new AdSlot(AdConst.getGROMORE_AD_BANNER(activity), width, height, loadType);
        TTAdSdk.createAdNative(activity).loadBannerAd(slot, new TTAdNative.BannerAdListener() {
            @Override
            public void onBannerLoaded(View view) {
                if (onAd != null) onAd.OnCallBack(view);
            }

            @Override
            public void onError(int code, String msg) {
                DdUtil.log("banner fail " + code + " " + msg);
                if (onFail != null) onFail.OnCallBack(msg);
            }
        });
    }

    /**
     * Shows a reward ad; onReward runs (with the ad) after it is closed with its reward verified.
     * When no ad can be had, onReward does not run.
     */
    public static void showRewardAd(final Activity activity, final ICallBackObj onReward) {
        AdSlot slot = new AdSlot(AdConst.getGROMORE_AD_REWARDED(activity), 0, 0, TTAdLoadType.LOAD);
        TTAdSdk.createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoLoaded(final TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    boolean verified;

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        verified = rewardVerify;
                    }

                    @Override
                    public void onAdClose() {
                        if (verified && onReward != null) onReward.OnCallBack(ad);
                    }
                });
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onError(int code, String msg) {
                DdUtil.log("reward ad fail " + code + " " + msg);
            }
        });
    }
}
