// Stand-in for the content SDK's drama detail parameters (com.bytedance.sdk.dp.DPWidgetDramaDetailParams).
package com.bytedance.sdk.dp;

public class DPWidgetDramaDetailParams {
    public enum DPDramaEnterFrom { DEFAULT, SKIT_MIXED, VIDEO_SKIT_MIXED }

    DPDrama drama;
    int unlockIndex;
    int currentDuration;
    DPDramaEnterFrom from = DPDramaEnterFrom.DEFAULT;
    boolean infiniteScrollEnabled;
    boolean customReportEnabled;
    boolean hideLeftTopTips;
    DPDramaDetailConfig detailConfig;

    public static DPWidgetDramaDetailParams obtain() {
        return new DPWidgetDramaDetailParams();
    }

    /** the drama to show, from its field index (1 when unset) */
    public DPWidgetDramaDetailParams drama(DPDrama drama) {
        this.drama = drama;
        return this;
    }

    /** episodes up to this one are open whatever the free set says */
    public DPWidgetDramaDetailParams unlockIndex(int index) {
        unlockIndex = index;
        return this;
    }

    /** where to resume the first episode shown, in milliseconds */
    public DPWidgetDramaDetailParams currentDuration(int duration) {
        currentDuration = duration;
        return this;
    }

    public DPWidgetDramaDetailParams from(DPDramaEnterFrom from) {
        this.from = from;
        return this;
    }

    /** after the last episode, go on with the next drama */
    public DPWidgetDramaDetailParams infiniteScrollEnabled(boolean enabled) {
        infiniteScrollEnabled = enabled;
        return this;
    }

    /** kept as given: the stand-in sends no play report either way */
    public DPWidgetDramaDetailParams customReportEnabled(boolean enabled) {
        customReportEnabled = enabled;
        return this;
    }

    public DPWidgetDramaDetailParams hideLeftTopTips(boolean hide) {
        hideLeftTopTips = hide;
        return this;
    }

    public DPWidgetDramaDetailParams detailConfig(DPDramaDetailConfig config) {
        detailConfig = config;
        return this;
    }
}
