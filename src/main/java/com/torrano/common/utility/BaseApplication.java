package com.torrano.common.utility;

import android.app.Application;

/**
 * The application base: keeps the one running instance for code that has no context at hand.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
