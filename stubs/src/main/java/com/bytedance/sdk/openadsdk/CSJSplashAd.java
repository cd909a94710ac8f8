/*
 * Draws a local orange placeholder with a skip button counting down from SHOW_SECONDS, where the
 * real SDK shows ad content it fetched. It reports show, click and close to its listener on the
 * main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's splash ad: a labelled view on a solid colour with a skip button that
 * counts down. It ends after SHOW_SECONDS or on skip and then tells its listener. It also offers a
 * small view ("click eye") of 30% of its size.
 */
public class CSJSplashAd {
    public static final int CLOSE_SKIP = 1;
    public static final int CLOSE_COUNTDOWN = 2;
    static final int SHOW_SECONDS = 3;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final Context context;
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private FrameLayout view;
    private TextView skip;
    private int secondsLeft = SHOW_SECONDS;
    private boolean closed;

    CSJSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            view = new FrameLayout(context);
            TextView label = TTAdNative.label(context, Color.rgb(0xFF, 0x57, 0x22));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onSplashAdClick(CSJSplashAd.this);
                }
            });
            view.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            skip = new TextView(context);
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(0x66000000);
            int pad = dp(8);
            skip.setPadding(pad * 2, pad, pad * 2, pad);
            skip.setText("跳过 " + secondsLeft);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(CLOSE_SKIP);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.setMargins(pad * 2, pad * 5, pad * 2, pad * 2);
            view.addView(skip, lp);
        }
        return view;
    }

    /**
     * Puts the ad into the container and starts the countdown.
     */
    public void showSplashView(ViewGroup container) {
        container.addView(getSplashView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdShow(this);
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                close(CLOSE_COUNTDOWN);
            } else {
                skip.setText("跳过 " + secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void close(int closeType) {
        if (closed) return;
        closed = true;
        handler.removeCallbacks(tick);
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }

    /**
     * Size of the small view in dp: 30% of the requested size, or null when no size was asked.
     */
    public int[] getSplashClickEyeSizeToDp() {
        if (slot.width <= 0 || slot.height <= 0) return null;
        float density = context.getResources().getDisplayMetrics().density;
        return new int[]{Math.round(slot.width * 0.3f / density), Math.round(slot.height * 0.3f / density)};
    }

    private int dp(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
