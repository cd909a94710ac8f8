/*
 * Values are only stored; AppLog.init reads them back to write one log line.
 */
package com.bytedance.applog;

/**
 * Stand-in for the analytics SDK's start settings: holds what the app sets, for AppLog.init.
 */
public class InitConfig {
    public interface ILogger {
        void log(String msg, Throwable t);
    }

    final String aid;
    final String channel;
    private UriConfig uriConfig;
    ILogger logger;
    boolean abEnable;
    boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
