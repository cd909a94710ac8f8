/*
 * Builds the SDK's drama detail widget around the static outerDrama and the intent's options, then
 * puts the widget's fragment in place of the activity's content. Back presses go to the widget
 * first, and the widget is destroyed with the activity.
 */
package com.torrano.business.drama.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPWidget;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Shows one drama through the SDK's detail widget, from its index. Callers set outerDrama (and enterFrom) before
 * starting it and put the detail options as extras. Each episode played is kept as JSON under drama_history in
 * the alralin_demo preferences, where DramaApiActivity reads it back.
 */
public class DramaApiDetailActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity and must be set again before each start; when it is
     * null the activity finishes at once.
     */
    public static DPDrama outerDrama;
    /**
     * Also static: a value set through setEnterFrom stays for every later detail screen until it
     * is changed.
     */
    public static DPWidgetDramaDetailParams.DPDramaEnterFrom enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT;

    private IDPWidget dpWidget;

    public static void setEnterFrom(DPWidgetDramaDetailParams.DPDramaEnterFrom from) {
        enterFrom = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (outerDrama == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        // A missing mode extra falls back to "common", and a missing free or lock set is passed on
        // as -1.
        DPDramaDetailConfig config = DPDramaDetailConfig.obtain(intent.getStringExtra(DramaApiActivity.KEY_DRAMA_MODE) != null ? intent.getStringExtra(DramaApiActivity.KEY_DRAMA_MODE) : "common")
                .freeSet(intent.getIntExtra(DramaApiActivity.KEY_DRAMA_FREE_SET, -1))
                .lockSet(intent.getIntExtra(DramaApiActivity.KEY_DRAMA_LOCK_SET, -1))
                .listener(dramaListener);
        dpWidget = DPSdk.factory().createDramaDetail(DPWidgetDramaDetailParams.obtain()
                .drama(outerDrama)
                .unlockIndex(intent.getIntExtra(DramaApiActivity.KEY_DRAMA_UNLOCK_INDEX, 1))
                .currentDuration(intent.getIntExtra(DramaApiActivity.KEY_DRAMA_CURRENT_DURATION, 0))
                .from(enterFrom)
                .infiniteScrollEnabled(intent.getBooleanExtra(DramaApiActivity.KEY_DRAMA_INFINITE_SCROLL_ENABLED, false))
                .customReportEnabled(intent.getBooleanExtra(DramaApiActivity.KEY_DRAMA_CUSTOM_REPORT_ENABLED, false))
                .hideLeftTopTips(intent.getBooleanExtra(DramaApiActivity.KEY_DRAMA_HIDE_LEFT_TOP_TIPS, false))
                .detailConfig(config));
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, dpWidget.getFragment()).commitAllowingStateLoss();
    }

    /**
     * The widget reports the drama under the same keys that DramaApiActivity.getHistory reads.
     */
    private final IDPDramaListener dramaListener = new IDPDramaListener() {
        @Override
        public void onDPVideoPlay(Map<String, Object> map) {
            JSONObject history = new JSONObject();
            try {
                // Only these ten keys are copied; a key missing from the map puts null, which
                // JSONObject.put treats as removal, so the key is absent from the saved JSON.
                for (String key : new String[]{"id", "status", "total", "title", "cover_image", "index", "class", "desc", "script_author", "script_name"}) {
                    history.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each play overwrites the single stored entry, so only the most recently played
            // episode is kept.
            getSharedPreferences("alralin_demo", MODE_PRIVATE).edit().putString(DramaApiActivity.KEY_DRAMA_HISTORY, history.toString()).apply();
        }
    };

    @Override
    public void onBackPressed() {
        // Back leaves only when the widget reports canBackPress; otherwise the press is dropped
        // here.
        if (dpWidget == null || dpWidget.canBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dpWidget != null) {
            dpWidget.destroy();
        }
    }
}
