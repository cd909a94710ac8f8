/*
 * Both log calls pack their fields into a JSONObject and hand it to post, which hops to the main
 * thread and sends it through DdUtil.getJson. The reply or error is only written to the debug log,
 * so callers learn nothing of the outcome.
 */
package com.torrano.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.callback.AjaxStatus;

import framework.util.OnCallBack;

import org.json.JSONObject;

/**
 * Reports to the API: use time (/log/useTime, useTime in ms) and ad events (/log/adEvent).
 * Requests are sent from the main thread, without a loading view, whatever thread calls.
 */
public class BuriedPointUtil {
    public static void TimeLog(Context context, long ms) {
        JSONObject params = new JSONObject();
        try {
            params.put("useTime", ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ms goes out as a long, e.g. 90000 for a minute and a half.
        post(context, "/log/useTime", params);
    }

    /**
     * event: "1" request, "2" show, "3" click.
     */
    public static void AdLog(Context context, String codeId, String event, String adType) {
        JSONObject params = new JSONObject();
        try {
            params.put("codeId", codeId);
            params.put("event", event);
            params.put("adType", adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null codeId, event or adType makes put remove the key, so that field is missing from
        // the body.
        post(context, "/log/adEvent", params);
    }

    private static void post(final Context context, final String path, final JSONObject params) {
        // A new main-thread Handler is made on each call, and the request starts on a later loop
        // turn even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DdUtil.getJson(context, path, params, DdUtil.LoadingType.NOLOADING, new OnCallBack() {
                    @Override
                    public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                        DdUtil.log(path + " " + json);
                    }

                    @Override
                    public void onGet(int percent) {
                    }

                    @Override
                    public void onGetBinError(String msg) {
                        DdUtil.log(path + " " + msg);
                    }
                });
            }
        });
    }
}
