// Part of the content SDK stand-in (com.bytedance.sdk.dp): the draw feed widget that DPSdk.factory().createDraw
// returns. Not a player: each page shows a drama's title and episode, and every fifth page is a plain ad page. A tap
// pauses and continues (on an ad page it is the ad click), a swipe or the next button pages, the enter button hands
// the drama to the detail config's enter delegate. Leaving the screen pauses, coming back continues.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPDrawWidget extends DPPlayerWidget {
    private static final int PAGE_SIZE = 10;
    private static final int AD_EVERY = 5;

    DPWidgetDrawParams params;
    private IDPDrawListener listener;
    private IDPAdListener adListener;
    private final List<DPDrama> feed = new ArrayList<>();
    private int loadedPage;
    private int position = -1;
    private int pending = -1;
    private boolean loading, refreshing;
    private long playStart, played;
    private TextView titleView, infoView, stateView;
    private Button enterButton;

    public DPDrawWidget() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = column(context);
        if (params == null) {
            return root;
        }
        listener = params.listener != null ? params.listener : new IDPDrawListener() {
        };
        adListener = params.adListener != null ? params.adListener : new IDPAdListener() {
        };
        if (!params.hideChannelName) {
            root.addView(text(context, "推荐", 14));
        }
        titleView = text(context, "加载中", 20);
        root.addView(titleView);
        infoView = text(context, "", 14);
        infoView.setVisibility(params.hideDramaInfo ? View.GONE : View.VISIBLE);
        root.addView(infoView);
        stateView = text(context, "", 14);
        root.addView(stateView);
        enterButton = button(root, "进入短剧", v -> enter());
        button(root, "暂停/继续", v -> setPaused(!paused));
        button(root, "下一个", v -> show(position + 1));
        if (!params.hideClose) {
            button(root, "关闭", this::close);
        }
        onTapAndSwipe(root, () -> {
            if (isAd(position)) {
                adListener.onDPAdClicked(adMap());
            } else {
                setPaused(!paused);
            }
        }, step -> show(position + step));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (params != null && feed.isEmpty() && !loading) {
            load();
        } else {
            render();
        }
    }

    private void load() {
        loading = true;
        int page = loadedPage + 1;
        Map<String, Object> request = new HashMap<>();
        request.put("page", page);
        request.put("count", PAGE_SIZE);
        listener.onDPRequestStart(request);
        DPSdk.factory().requestAllDramaByRecommend(page, PAGE_SIZE, new IDPWidgetFactory.DramaCallback() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
                if (!destroyed && getView() != null) {
                    listener.onDPRequestFail(code, msg, request);
                }
            }

            @Override
            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                loading = false;
                // the answer can come after the host has gone
                if (destroyed || getView() == null) {
                    return;
                }
                if (list.isEmpty() && page > 1) {
                    // past the end of the catalogue: the feed starts over
                    loadedPage = 0;
                    load();
                    return;
                }
                loadedPage = page;
                List<DPDrama> dramas = new ArrayList<>(list);
                if (feed.isEmpty() && params.topDramaId > 0) {
                    for (DPDrama drama : ((DPWidgetFactoryImpl) DPSdk.factory()).catalogue()) {
                        if (drama.id == params.topDramaId) {
                            dramas.add(0, DPWidgetFactoryImpl.copy(drama, 1));
                        }
                    }
                }
                List<Map<String, Object>> maps = new ArrayList<>();
                for (DPDrama drama : dramas) {
                    maps.add(DPWidgetFactoryImpl.toMap(drama, drama.index));
                }
                feed.addAll(dramas);
                listener.onDPRequestSuccess(maps);
                if (position < 0) {
                    show(0);
                } else if (pending >= 0) {
                    show(pending);
                }
                pending = -1;
                if (refreshing) {
                    refreshing = false;
                    listener.onDPRefreshFinish();
                }
            }
        });
    }

    private static boolean isAd(int pos) {
        return pos % AD_EVERY == AD_EVERY - 1;
    }

    private DPDrama current() {
        return feed.get(position - position / AD_EVERY);
    }

    private Map<String, Object> adMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_position", position);
        return map;
    }

    private void show(int pos) {
        if (pos < 0 || destroyed || listener == null) {
            return;
        }
        if (!isAd(pos) && pos - pos / AD_EVERY >= feed.size()) {
            pending = pos;
            if (!loading) {
                load();
            }
            return;
        }
        if (position >= 0 && !isAd(position)) {
            listener.onDPVideoOver(DPWidgetFactoryImpl.toMap(current(), current().index));
        } else if (position >= 0) {
            adListener.onDPAdPlayComplete(adMap());
        }
        position = pos;
        paused = false;
        played = 0;
        playStart = SystemClock.elapsedRealtime();
        listener.onDPPageChange(pos);
        if (isAd(pos)) {
            Map<String, Object> ad = adMap();
            // In this stub the four ad callbacks fire back to back, in the same call, with no ad
            // loaded. The real SDK reports them only as a served ad loads, shows and starts
            // playing.
            adListener.onDPAdRequest(ad);
            adListener.onDPAdRequestSuccess(ad);
            adListener.onDPAdShow(ad);
            adListener.onDPAdPlayStart(ad);
        } else {
            listener.onDPVideoPlay(DPWidgetFactoryImpl.toMap(current(), current().index));
        }
        render();
    }

    @Override
    void setPaused(boolean pause) {
        if (position < 0 || pause == paused || destroyed) {
            return;
        }
        paused = pause;
        long now = SystemClock.elapsedRealtime();
        if (pause) {
            played += now - playStart;
        } else {
            playStart = now;
        }
        if (isAd(position)) {
            if (pause) {
                adListener.onDPAdPlayPause(adMap());
            } else {
                adListener.onDPAdPlayContinue(adMap());
            }
        } else {
            Map<String, Object> map = DPWidgetFactoryImpl.toMap(current(), current().index);
            if (pause) {
                listener.onDPVideoPause(map);
            } else {
                listener.onDPVideoContinue(map);
            }
        }
        render();
    }

    private void render() {
        if (titleView == null || position < 0) {
            return;
        }
        if (isAd(position)) {
            titleView.setText("广告");
            infoView.setText("点击了解详情");
            enterButton.setVisibility(View.GONE);
        } else {
            DPDrama drama = current();
            titleView.setText(drama.title + " 第" + drama.index + "集");
            infoView.setText(drama.type + " · 共" + drama.total + "集" + (params.dramaFree > 0 ? " · 前" + params.dramaFree + "集免费" : "") + "\n" + drama.desc);
            enterButton.setVisibility(params.hideDramaEnter ? View.GONE : View.VISIBLE);
        }
        stateView.setText(paused ? "已暂停" : "播放中");
    }

    private void enter() {
        DPDramaDetailConfig config = params.detailConfig;
        if (config == null || config.enterDelegate == null || position < 0 || isAd(position)) {
            return;
        }
        long ms = played + (paused ? 0 : SystemClock.elapsedRealtime() - playStart);
        config.enterDelegate.onEnter(requireContext(), DPWidgetFactoryImpl.copy(current(), current().index), (int) ms);
    }

    private void close(View view) {
        listener.onDPClose();
        if (params.closeListener != null) {
            params.closeListener.onClick(view);
        } else {
            requireActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        follow(isVisibleToUser && isResumed() && !isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        follow(!hidden && isResumed() && getUserVisibleHint());
    }

    @Override
    public void backRefresh() {
        if (listener == null || loading || destroyed) {
            return;
        }
        feed.clear();
        loadedPage = 0;
        position = -1;
        refreshing = true;
        load();
    }
}
