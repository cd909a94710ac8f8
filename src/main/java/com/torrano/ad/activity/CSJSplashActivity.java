/*
 * Every way out of the splash goes through goHome, so the load failure and the ad's close callback
 * share one exit. The mGoneHome flag and the isFinishing check keep HomeActivity from being
 * started twice. The screen is a bare FrameLayout created in code, and the loaded ad draws into
 * it.
 */
package com.torrano.ad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torrano.activity.BaseActivity;
import com.torrano.ad.AdConst;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;
import com.torrano.util.SplashClickEyeManager;
import com.torrano.util.UIUtils;

/**
 * Splash ad screen: loads and shows the splash ad full screen, then opens HomeActivity and finishes
 * when the ad ends, is skipped or fails. An ad that offers the small view is handed to
 * SplashClickEyeManager when it ends.
 */
public class CSJSplashActivity extends BaseActivity {
    private FrameLayout mSplashContainer;
    /**
     * Set once goHome has started HomeActivity and never reset, since the activity finishes right
     * after.
     */
    private boolean mGoneHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSplashContainer = new FrameLayout(this);
        setContentView(mSplashContainer);
        super.onCreate(savedInstanceState);
        // The slot asks for an ad the size of the whole screen in pixels, e.g. 1080 x 2340 on such
        // a device.
        AdSlot slot = new AdSlot(AdConst.getGROMORE_AD_SPLASH(this), UIUtils.getScreenWidthInPx(this),
                UIUtils.getScreenHeightInPx(this), TTAdLoadType.LOAD);
        TTAdSdk.createAdNative(this).loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                showSplashAd(ad);
            }

            @Override
            public void onSplashLoadFail(int code, String msg) {
                DdUtil.log("splash fail " + code + " " + msg);
                goHome();
            }
        });
    }

    private void showSplashAd(CSJSplashAd ad) {
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                // This runs before goHome, so the manager gets this activity's ad view and decor
                // view while the activity has not yet finished.
                if (ad.getSplashClickEyeSizeToDp() != null) {
                    SplashClickEyeManager manager = SplashClickEyeManager.getInstance();
                    manager.setSupportSplashClickEye(true);
                    manager.setCSJSplashInfo(ad, ad.getSplashView(), getWindow().getDecorView());
                }
                goHome();
            }
        });
        ad.showSplashView(mSplashContainer);
    }

    private void goHome() {
        // Guards against a second call, e.g. a close arriving after a load failure already left,
        // or the activity already finishing.
        if (mGoneHome || isFinishing()) return;
        mGoneHome = true;
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
