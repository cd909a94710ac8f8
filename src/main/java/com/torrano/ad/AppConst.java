/*
 * Holds shared constants: the channel names that AdConst matches, the agreement page addresses,
 * the database name, log tags, a duration and several key strings. The URL fields and PRIMARYKEY
 * are not final and can be reassigned at run time.
 */
package com.torrano.ad;

public class AppConst {
    // 渠道
    public static final String CHANNEL_YUEWAN = "yuewan";
    public static final String CHANNEL_HUANYUE = "huanyue";
    /**
     * AdConst has no branch for this channel, so it receives the HUANYUE identifiers there.
     */
    public static final String CHANNEL_DUODUO = "duoduo";

    // 协议地址
    public static String URL_PRIVACY = "https://www.app-host.example/files/privacy.html";
    public static String URL_AGREEMENT = "https://www.app-host.example/files/agreement.html";

    public static final String PRIMARYKEYNAME = "primarykey";
    /**
     * Not final and not initialised, so it stays null until some code assigns it.
     */
    public static String PRIMARYKEY;
    // 数据库名
    public static final String DATABASNAME = "torrano.db";
    // 加载中...
    public static final String LOADINGMSG = "载入中....";
    public static final String TAG = "playletSDK";
    public static final String TAG_PRE = "playletSDK";


    /**
     * Computed as a long, giving 15 * 1000 = 15000.
     */
    public static final long GOLD_GET_SECOND = 15 * 1000L;

    public static final String SIGN_AGREEMENT = "SIGN_AGREEMENT";

    public static final String GET_PERMISSIONS = "GET_PERMISSIONS";

    public static final String SET_PERSONALIZED = "SET_PERSONALIZED";

    public static final String SET_NOTIFICATION = "SET_NOTIFICATION";

    public static final String SET_AGREEMENT = "SET_AGREEMENT";

}
