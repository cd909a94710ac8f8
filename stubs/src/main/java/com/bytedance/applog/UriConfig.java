package com.bytedance.applog;

/**
 * Stand-in for the analytics SDK's report-address setting: only the region it was made for.
 */
public class UriConfig {
    final int region;

    private UriConfig(int region) {
        this.region = region;
    }

    public static UriConfig createUriConfig(int region) {
        return new UriConfig(region);
    }
}
