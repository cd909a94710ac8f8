/*
 * Keeps the user's gold and wallet balances in shared static fields and wraps three server calls:
 * posting gold-earning events, fetching the balance, and starting an Alipay membership payment.
 * intiGoldIcon shows the cached gold at once, then calls getBalance; when the fetched gold is
 * larger than the value shown, it runs a shake animation before writing the new amount. Only after
 * that fetch are click handlers attached that open the welfare center. Replies arrive through
 * OnCallBack.onGetFinish, while the progress and error callbacks are left empty.
 */
package com.torrano.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxStatus;
import com.torrano.activity.WelfareCenterActivity;

import framework.util.OnCallBack;

import org.json.JSONObject;

import tcht.yuewan.app.R;

public class MonUtil {
    /**
     * Shared by every caller; written only by getBalance from the reply's "goldAmount" field, and
     * 0 until the first successful fetch.
     */
    public static double goldAmount = 0; //金币数量
    public static double walletAmount = 0;//钱包数量(现金)
    /**
     * Codes sent as the "type" field to /welfare/sign; only GOLD_TYPE_USETIME changes behaviour
     * here, by choosing the system loading indicator.
     */
    public static final int GOLD_TYPE_SIGN = 1;//日签到获取金币
    public static final int GOLD_TYPE_RESIGN = 2;//补签获取金币
    public static final int GOLD_TYPE_SIGNBIG = 3;//签到大礼包
    public static final int GOLD_TYPE_USETIME = 4;//使用时长
    public static final int GOLD_TYPE_WATCHTIME = 5;//观看时长

    /**
     * Shortcut for a plain sign event: empty signDate and deviceGoldTypeId -1.
     */
    public static void addJf(Context context, int signType, OnCallBack callBack) {
        addJf(context, "", signType, -1, callBack);
    }

    /**
     * Builds the request body and posts it to /welfare/sign; the server's reply goes straight to
     * callBack.
     */
    public static void addJf(Context context, String signDate, int signType, int deviceGoldTypeId, OnCallBack callBack) {
        JSONObject jo = new JSONObject();
        DdUtil.LoadingType type = DdUtil.LoadingType.NOLOADING;
        // Only use-time reports show a loading indicator; every other type posts without one.
        if (signType == GOLD_TYPE_USETIME) {
            type = DdUtil.LoadingType.SYSTEMLOADING;
        }
        try {
            // Every value, numbers included, is written as a JSON string, e.g. signType 1 and id
            // -1 give {"type":"1","deviceGoldTypeId":"-1","signDate":""}.
            jo = new JSONObject(
                    "{                " +
                            "\"type\": \"" + signType + "\"," +
                            "                \"deviceGoldTypeId\": \"" + deviceGoldTypeId + "\"," +
                            "                \"signDate\": \"" + signDate + "\"" +
                            "             }");
        } catch (Exception e) {
            // On a parse failure jo stays the empty object created above and the request is still
            // sent.
            e.printStackTrace();
        }
        DdUtil.getJson(context, "/welfare/sign", jo, type, callBack);
    }

    /**
     * Set to false after the first balance refresh in intiGoldIcon; no code here reads it.
     */
    static boolean isFirstLoadGold = true;//是否第一次加载金币标识


    /**
     * 获取余额信息
     *
     * @param act
     */
    public static void getBalance(Activity act, final ICallBack ick) {
        // With a null activity no request is made and ick is never called.
        if (act != null)
            DdUtil.getJson(act, "/personal/statistics", new OnCallBack() {

                @Override
                public void onGetFinish(String url, JSONObject jo, AjaxStatus status) {
                    try {
                        // A reply without a "data" object throws here and is caught below, so both
                        // balances keep their old values and ick is not called.
                        jo = jo.getJSONObject("data");
                        if (jo != null) {

                            goldAmount = DdUtil.getDoubleZero(jo.get("goldAmount"));
                            walletAmount = DdUtil.getDoubleZero(jo.get("walletAmount"));
                            // Called only after both statics are updated, so the callback reads
                            // the fresh balance.
                            if (ick != null)
                                ick.OnCallBack();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onGet(int percent) {
                }

                // Errors are ignored, so a failed request leaves the balances unchanged and ick
                // uncalled.
                @Override
                public void onGetBinError(String msg) {
                }
            });
    }

    public static void intiGoldIcon(Activity act) {
        intiGoldIcon(act, null);
    }

    /**
     * Looks up views inside rootView when one is given, otherwise in the activity's own layout.
     */
    public static void intiGoldIcon(Activity act, View rootView) {
        View rl_gold_icon = null;
        View rl_gold_icon_static = null;
        final TextView txt_under_img_gold_icon, txt_under_img_gold_icon_static;
        final TextView txt_under_img_gold_icon_tran;
        if (rootView != null) {
            rl_gold_icon = rootView.findViewById(R.id.rl_gold_icon);
            rl_gold_icon_static = rootView.findViewById(com.torrano.R.id.rl_gold_icon_static);
            txt_under_img_gold_icon = rootView.findViewById(com.torrano.R.id.txt_under_img_gold_icon);
            txt_under_img_gold_icon_tran = rootView.findViewById(com.torrano.R.id.txt_under_img_gold_icon_tran);
            txt_under_img_gold_icon_static = rootView.findViewById(com.torrano.R.id.txt_under_img_gold_icon_static);
        } else {
            rl_gold_icon = act.findViewById(R.id.rl_gold_icon);
            rl_gold_icon_static = act.findViewById(com.torrano.R.id.rl_gold_icon_static);
            txt_under_img_gold_icon = act.findViewById(com.torrano.R.id.txt_under_img_gold_icon);
            txt_under_img_gold_icon_tran = act.findViewById(com.torrano.R.id.txt_under_img_gold_icon_tran);
            txt_under_img_gold_icon_static = act.findViewById(com.torrano.R.id.txt_under_img_gold_icon_static);
        }
        // Copied into final locals so the anonymous click listeners below can reference them.
        final View fRl_gold_icon = rl_gold_icon;
        final View fRl_gold_icon_static = rl_gold_icon_static;

        // If either of these two labels is missing from the layout, nothing is shown and no
        // balance request is made.
        if (txt_under_img_gold_icon != null && txt_under_img_gold_icon_static != null) {
            // Shows the cached amount at once, so the labels are filled before the server replies.
            txt_under_img_gold_icon.setText(DdUtil.formatMoney(goldAmount));
            txt_under_img_gold_icon_static.setText(DdUtil.formatMoney(goldAmount));
            txt_under_img_gold_icon_tran.setText(DdUtil.formatMoney(goldAmount));
            // Snapshot taken before the fetch; compared with the new value to decide whether to
            // animate.
            final double goldAmountOld = goldAmount;
            getBalance(act, new ICallBack() {

                @Override
                public void OnCallBack() {
                    // Only an increase animates: old 120 and new 150 shake first and then write
                    // 150, while a drop or no change is written at once.
                    if (goldAmount > goldAmountOld) {
                        DdUtil.animShakeGold(act, rootView, new ICallBack() {

                            @Override
                            public void OnCallBack() {
                                // Written in the animation's completion callback, so the new
                                // amount appears after the shake.
                                txt_under_img_gold_icon.setText(DdUtil.formatMoney(goldAmount));
                                txt_under_img_gold_icon_static.setText(DdUtil.formatMoney(goldAmount));
                                txt_under_img_gold_icon_tran.setText(DdUtil.formatMoney(goldAmount));
                            }
                        });
                    } else {
                        txt_under_img_gold_icon.setText(DdUtil.formatMoney(goldAmount));
                        txt_under_img_gold_icon_static.setText(DdUtil.formatMoney(goldAmount));
                        txt_under_img_gold_icon_tran.setText(DdUtil.formatMoney(goldAmount));
                    }
                    isFirstLoadGold = false;
                    // Listeners are attached only after a successful balance fetch; until then
                    // tapping the gold icon does nothing from this method.
                    fRl_gold_icon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DdUtil.go(act, WelfareCenterActivity.class);
                        }
                    });
                    fRl_gold_icon_static.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DdUtil.go(act, WelfareCenterActivity.class);
                        }
                    });
                }
            });
        }
    }

    public static void pay(final Activity activity, int memberTypeId) {
        try {
            // Asks the server for a signed order for the chosen membership type; the reply's
            // "data" string is passed unchanged to Alipay.
            DdUtil.getJson(activity, "/pay/aliAppPay", new JSONObject(
                            "{                " +
                                    "\"memberTypeId\": \"" + memberTypeId + "\"" +
                                    "             }"),
                    new OnCallBack() {

                        @Override
                        public void onGetFinish(String url, JSONObject response,
                                                AjaxStatus status) {

                            try {
                                final String orderInfo = response.getString("data"); // 订单信息
                                // payV2 waits until the payment flow ends, so it runs on its own
                                // thread instead of blocking the code that delivered the reply.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(activity);
                                        // true asks the SDK to show its loading indicator; the
                                        // returned result is not used, so the payment outcome is
                                        // not reported back here.
                                        alipay.payV2(orderInfo, true);
                                    }
                                };
                                // 异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            } catch (Exception e) {
                                // A reply without a data field starts no payment.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onGet(int percent) {
                        }

                        @Override
                        public void onGetBinError(String msg) {
                        }
                    });
        } catch (Exception e) {
            // Reached if the request body cannot be built, in which case no request is sent.
            e.printStackTrace();
        }
    }
}
