// Stand-in for the content SDK's entry point (com.bytedance.sdk.dp.DPSdk): init reads the settings file from the
// app's assets, start succeeds only when it is a JSON object with non-empty string fields site_id and app_id.
package com.bytedance.sdk.dp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DPSdk {
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static Application app;
    static DPSdkConfig config;
    private static String settingsError = "DPSdk.init was not called";
    private static boolean startSuccess;
    private static DPWidgetFactoryImpl factory;

    private DPSdk() {
    }

    public static void init(Application application, String settingsFile, DPSdkConfig sdkConfig) {
        app = application;
        config = sdkConfig;
        startSuccess = false;
        settingsError = readSettings(application, settingsFile);
    }

    /** null when the file is valid, else what is wrong with it */
    private static String readSettings(Application application, String settingsFile) {
        try (InputStream in = application.getAssets().open(settingsFile)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject settings = new JSONObject(out.toString("UTF-8"));
            for (String key : new String[]{"site_id", "app_id"}) {
                Object value = settings.opt(key);
                if (!(value instanceof String) || ((String) value).isEmpty()) {
                    return "settings file " + settingsFile + " has no " + key;
                }
            }
            return null;
        } catch (Exception e) {
            return "settings file " + settingsFile + " unreadable: " + e;
        }
    }

    public static void start(StartListener listener) {
        final String error = settingsError;
        MAIN.post(() -> {
            startSuccess = error == null;
            if (listener != null) {
                listener.onStartComplete(startSuccess, startSuccess ? "success" : error);
            }
        });
    }

    public static boolean isStartSuccess() {
        return startSuccess;
    }

    public static IDPWidgetFactory factory() {
        if (factory == null) {
            factory = new DPWidgetFactoryImpl();
        }
        return factory;
    }
}
