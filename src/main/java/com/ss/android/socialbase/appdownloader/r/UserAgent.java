/*
 * Builds one User-Agent string when the class loads, for example "AppDownloader/13 (Linux; U;
 * Android 13; Pixel 7 Build/TQ3A)", and exposes it as a constant. Each part comes from the device
 * build fields and is left out when that field is empty. The model is included only on release
 * builds, where the codename is "REL".
 */
package com.ss.android.socialbase.appdownloader.r;

import android.os.Build;
import android.text.TextUtils;

/**
 * User-Agent 字符串
 */
public class UserAgent {

    public static final String USER_AGENT;

    static {
        final StringBuilder builder = new StringBuilder();
        boolean validRelease = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean validId = !TextUtils.isEmpty(Build.ID);
        boolean validModel = "REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);

        builder.append("AppDownloader");
        if (validRelease) {
            builder.append("/").append(Build.VERSION.RELEASE);
        }

        builder.append(" (Linux; U; Android");
        if (validRelease) {
            builder.append(" ").append(Build.VERSION.RELEASE);
        }
        // The semicolon is written only when a model or build id follows it. With both missing the
        // result ends in "Android 13)".
        if (validModel || validId) {
            builder.append(";");
            if (validModel) {
                builder.append(" ").append(Build.MODEL);
            }
            if (validId) {
                builder.append(" Build/").append(Build.ID);
            }
        }
        builder.append(")");
        USER_AGENT = builder.toString();
    }
}
