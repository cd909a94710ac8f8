package com.bytedance.applog;

import android.content.Context;

/**
 * Stand-in for the analytics SDK: init takes the settings and starts when auto start is on
 * (nothing is collected or sent); the start is told to the app's logger.
 */
public class AppLog {
    public static void init(Context context, InitConfig config) {
        if (config.logger != null) {
            int region = config.getUriConfig() != null ? config.getUriConfig().region : 0;
            config.logger.log("AppLog init aid=" + config.aid + " channel=" + config.channel
                    + " region=" + region + " ab=" + config.abEnable + " started=" + config.autoStart, null);
        }
    }
}
