/*
 * Maps the app's channel string to ad and app identifiers. Each getter reads the channel from
 * AndroidUtil.getChannelString and compares it with the AppConst channel names. Only the yuewan
 * channel gets YUEWAN values. The huanyue channel, any other channel and a null channel all fall
 * through to the HUANYUE values. The draw getter returns the same id for every channel.
 */
package com.torrano.ad;

import android.content.Context;

import framework.util.AndroidUtil;

public class AdConst {

    public final static boolean USE_MEDIATION = true;

    /**
     * Not final: getAppid and getSiteId overwrite these on every call, so they hold the result of
     * the latest call, or the yuewan value before any call.
     */
    private static String APPID = "YUEWAN_APP_ID";
    private static String SITE_ID = "YUEWAN_SITE_ID";
    /**
     * For a channel of "duoduo" neither name matches, so the result is "HUANYUE_SITE_ID".
     */
    public static String getSiteId(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        // Calling equals on the constant means a null channel string simply fails the match
        // instead of throwing.
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            SITE_ID = "YUEWAN_SITE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {
            SITE_ID = "HUANYUE_SITE_ID";
        } else {
            SITE_ID = "HUANYUE_SITE_ID";
        }
        return SITE_ID;
    }

    public static String getAppid(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            APPID = "YUEWAN_APP_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {
            APPID = "HUANYUE_APP_ID";
        } else {
            APPID = "HUANYUE_APP_ID";
        }
        return APPID;
    }

    public static String getGROMORE_AD_SPLASH(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            return "YUEWAN_SPLASH_CODE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {

        } else {

        }
        // Reached by the huanyue channel, whose branch is empty, and by every unmatched channel.
        return "HUANYUE_SPLASH_CODE_ID";
    }

    public static String getGROMORE_CODE_SPLASH_BOTTOM(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            return "YUEWAN_SPLASH_BOTTOM_CODE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {

        } else {

        }
        return "HUANYUE_SPLASH_BOTTOM_CODE_ID";
    }

    public static String getGROMORE_AD_INTERSTITIAL_HALF(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            return "YUEWAN_INTERSTITIAL_CODE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {

        } else {

        }
        return "HUANYUE_INTERSTITIAL_CODE_ID";
    }

    public static String getGROMORE_AD_BANNER(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            return "YUEWAN_BANNER_CODE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {

        } else {

        }
        return "HUANYUE_BANNER_CODE_ID";
    }

    public static String getGROMORE_AD_REWARDED(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            return "YUEWAN_REWARDED_CODE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {

        } else {

        }
        return "HUANYUE_REWARDED_CODE_ID";
    }

    public static String getGROMORE_AD_DRAW(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            // Both this branch and the fall-through return the same id, so the channel has no
            // effect here.
            return "DRAW_CODE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {

        } else {

        }
        return "DRAW_CODE_ID";
    }

    /**
     * 激励视频
     */
    public static String getDRAMA_REWARDED_AD_CODE_ID(Context appContext) {
        String channelString = AndroidUtil.getChannelString(appContext);
        if(AppConst.CHANNEL_YUEWAN.equals(channelString)) {
            return "YUEWAN_DRAMA_REWARDED_CODE_ID";
        } else if(AppConst.CHANNEL_HUANYUE.equals(channelString)) {

        } else {

        }
        return "HUANYUE_DRAMA_REWARDED_CODE_ID";
    }
}
