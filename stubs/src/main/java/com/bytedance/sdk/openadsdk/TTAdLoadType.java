package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's load type: whether an ad is fetched ahead of use or to be shown now.
 */
public enum TTAdLoadType {
    PRELOAD,
    LOAD
}
