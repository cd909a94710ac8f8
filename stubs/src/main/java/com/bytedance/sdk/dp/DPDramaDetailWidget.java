// Part of the content SDK stand-in (com.bytedance.sdk.dp): the drama detail widget that
// DPSdk.factory().createDramaDetail returns. Not a player: it shows the drama's title and episode, moves between
// episodes (buttons or a swipe), keeps episodes past the free set locked until an unlock (a reported ad) opens the
// next lock set, and records each episode it plays in the history. A tap pauses and continues.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DPDramaDetailWidget extends DPPlayerWidget {
    DPWidgetDramaDetailParams params;
    private DPDramaDetailConfig config;
    private IDPDramaListener listener;
    private IDPAdListener adListener;
    private DPDrama drama;
    /** episodes up to this one are open */
    private int unlocked;
    private TextView tipView, titleView, stateView;
    private Button prevButton, nextButton, unlockButton;

    public DPDramaDetailWidget() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = column(context);
        if (params == null || params.drama == null) {
            return root;
        }
        tipView = text(context, "", 12);
        tipView.setGravity(Gravity.START);
        tipView.setVisibility(params.hideLeftTopTips ? View.GONE : View.VISIBLE);
        root.addView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = text(context, "", 20);
        root.addView(titleView);
        stateView = text(context, "", 14);
        root.addView(stateView);
        prevButton = button(root, "上一集", v -> show(drama.index - 1));
        nextButton = button(root, "下一集", v -> show(drama.index + 1));
        unlockButton = button(root, "看广告解锁", v -> unlock());
        onTapAndSwipe(root, () -> setPaused(!paused), step -> show(drama.index + step));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleView != null && drama == null) {
            start();
        } else {
            render();
        }
    }

    private void start() {
        config = params.detailConfig != null ? params.detailConfig : DPDramaDetailConfig.obtain("common");
        listener = config.listener != null ? config.listener : new IDPDramaListener() {
        };
        adListener = config.adListener != null ? config.adListener : new IDPAdListener() {
        };
        drama = DPWidgetFactoryImpl.copy(params.drama, params.drama.index);
        drama.total = Math.max(drama.total, 1);
        unlocked = params.unlockIndex;
        Map<String, Object> request = DPWidgetFactoryImpl.toMap(drama, drama.index);
        request.put("enter_from", params.from.name());
        listener.onDPRequestStart(request);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(DPWidgetFactoryImpl.toMap(drama, drama.index));
        listener.onDPRequestSuccess(list);
        show(Math.max(1, Math.min(drama.index, drama.total)));
        if (params.currentDuration > 0 && !locked(drama.index)) {
            listener.onDPSeekTo(drama.index, params.currentDuration);
        }
    }

    private boolean locked(int index) {
        return config.freeSet >= 0 && index > Math.max(config.freeSet, unlocked);
    }

    private Map<String, Object> map() {
        return DPWidgetFactoryImpl.toMap(drama, drama.index);
    }

    private void show(int index) {
        if (destroyed || drama == null || index < 1) {
            return;
        }
        if (index > drama.total) {
            if (!params.infiniteScrollEnabled) {
                return;
            }
            listener.onDPVideoOver(map());
            drama = ((DPWidgetFactoryImpl) DPSdk.factory()).next(drama.id);
            drama.total = Math.max(drama.total, 1);
            unlocked = 0;
            index = 1;
            listener.onDramaSwitch(map());
        }
        drama.index = index;
        paused = false;
        listener.onDPPageChange(index, map());
        if (!locked(index)) {
            listener.onDPVideoPlay(map());
            DPWidgetFactoryImpl.record(requireContext(), drama, index);
        }
        render();
    }

    /** reports a rewarded ad, then opens lock set episodes from this one (all the rest when it is -1) */
    private void unlock() {
        if (destroyed || !locked(drama.index)) {
            return;
        }
        // The five ad callbacks fire back to back with the same episode map, and no ad is shown or
        // timed, so every unlock succeeds at once. In the SDK, onDPAdPlayComplete comes only after
        // the user has actually watched a rewarded ad.
        Map<String, Object> ad = map();
        adListener.onDPAdRequest(ad);
        adListener.onDPAdRequestSuccess(ad);
        adListener.onDPAdShow(ad);
        adListener.onDPAdPlayStart(ad);
        adListener.onDPAdPlayComplete(ad);
        unlocked = config.lockSet <= 0 ? drama.total : drama.index - 1 + config.lockSet;
        show(drama.index);
    }

    @Override
    void setPaused(boolean pause) {
        if (destroyed || drama == null || pause == paused || locked(drama.index)) {
            return;
        }
        paused = pause;
        if (pause) {
            listener.onDPVideoPause(map());
        } else {
            listener.onDPVideoContinue(map());
        }
        render();
    }

    private void render() {
        if (titleView == null || drama == null) {
            return;
        }
        tipView.setText(config.freeSet < 0 ? "全部免费" : "前" + config.freeSet + "集免费");
        titleView.setText(drama.title + " 第" + drama.index + "集/共" + drama.total + "集");
        boolean locked = locked(drama.index);
        stateView.setText(locked ? "本集未解锁" : paused ? "已暂停" : "播放中");
        unlockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
        prevButton.setEnabled(drama.index > 1);
        nextButton.setEnabled(drama.index < drama.total || params.infiniteScrollEnabled);
    }

    @Override
    public void backRefresh() {
        show(1);
    }
}
