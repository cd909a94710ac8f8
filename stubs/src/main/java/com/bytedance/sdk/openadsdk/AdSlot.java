package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's ad request: the code id, the size wanted in pixels (0 = as the ad
 * likes) and the load type.
 */
public class AdSlot {
    final String codeId;
    final int width;
    final int height;
    final TTAdLoadType loadType;

    public AdSlot(String codeId, int width, int height, TTAdLoadType loadType) {
        this.codeId = codeId;
        this.width = width;
        this.height = height;
        this.loadType = loadType;
    }
}
