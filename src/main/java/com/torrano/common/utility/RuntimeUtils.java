package com.torrano.common.utility;

/**
 * Checks what the running process carries.
 */
public class RuntimeUtils {
    /** Whether the luck (LuckyCat) module is on the class path. */
    public static boolean containsLuckyCat() {
        try {
            Class.forName("com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
