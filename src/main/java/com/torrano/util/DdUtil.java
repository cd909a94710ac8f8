/*
 * Static helpers shared across screens, grouped by the banner comments. Every public getJson
 * overload turns its parameters into a JSON string and funnels into one private getJson. That
 * method shows the chosen loading state, POSTs through AQuery, and hides the loading state in the
 * reply callback before dispatching to OnCallBack. Preferences go to the one private "ddutil"
 * file. Name-based resource lookups rely on PlayletApplication.instance. The loadingDialog and
 * activityList are static state shared by all callers.
 */
package com.torrano.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torrano.BuildConfig;
import com.torrano.PlayletApplication;
import com.torrano.R;
import com.torrano.activity.WebViewActivity;
import com.torrano.ad.AppConst;

import framework.util.AndroidUtil;
import framework.util.OnCallBack;
import framework.util.ShareUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers: API requests, values, preferences, resources by name, screens and dialogs.
 */
public class DdUtil {
    /**
     * Filled by intiApp; null until then.
     */
    public static String packageName;
    public static String utm_package_id;
    public static String APPPATH;
    public static String appLabel;
    public static boolean isDev = false;

    private static final String TAG = "DdUtil";
    private static final String PREFS = "ddutil";
    /**
     * Filled by addActivity, then walked and cleared by exit.
     */
    private static final List<Activity> activityList = new ArrayList<>();
    /**
     * The single dialog for all SYSTEMLOADING requests; null when none is showing.
     */
    private static Dialog loadingDialog;

    /**
     * What getJson shows while a request runs: nothing, a loading dialog, or the page's
     * loading_net overlay.
     */
    public enum LoadingType {
        NOLOADING, SYSTEMLOADING, PAGELOADING
    }

    /* ********************* requests */

    public static void getJson(Context context, String path, OnCallBack callBack) {
        // No body params: sends "{}" with no loading shown.
        getJson(context, path, "{}", LoadingType.NOLOADING, callBack);
    }

    public static void getJson(Context context, String path, LoadingType type, OnCallBack callBack) {
        getJson(context, path, "{}", type, callBack);
    }

    public static void getJson(Context context, String path, JSONObject params, OnCallBack callBack) {
        // params must be non-null, since its toString builds the body.
        getJson(context, path, params.toString(), LoadingType.NOLOADING, callBack);
    }

    public static void getJson(Context context, String path, JSONObject params, LoadingType type, OnCallBack callBack) {
        getJson(context, path, params.toString(), type, callBack);
    }

    public static void getJson(Context context, String path, com.alibaba.fastjson.JSONObject params, OnCallBack callBack) {
        // fastjson objects are serialized with toJSONString, so both JSON libraries end in the
        // same body string.
        getJson(context, path, params.toJSONString(), LoadingType.NOLOADING, callBack);
    }

    /**
     * POSTs body as JSON to the API host (system property api.host, default
     * BuildConfig.API_HOST) + path, with the device id in the deviceId header. A parsed reply with
     * HTTP 200 goes to onGetFinish, anything else to onGetBinError.
     */
    private static void getJson(final Context context, String path, String body, LoadingType type, final OnCallBack callBack) {
        // A null type is treated as NOLOADING, so showLoading and the later hide agree.
        final LoadingType lt = type == null ? LoadingType.NOLOADING : type;
        // Plain concatenation: path is appended as given, as in host + "/log/adEvent", so it
        // carries its own leading slash.
        String url = System.getProperty("api.host", BuildConfig.API_HOST) + path;
        // Loading is shown before the request and hidden in the callback, whichever branch the
        // reply takes.
        showLoading(context, lt, true);
        AjaxCallback<JSONObject> ajax = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String u, JSONObject json, AjaxStatus st) {
                showLoading(context, lt, false);
                // A reply that failed to parse as JSON arrives with json null, so even HTTP 200
                // then goes to onGetBinError.
                if (json != null && st.getCode() == 200) {
                    callBack.onGetFinish(u, json, st);
                } else {
                    // The message starts with the status code, then the error text if there is
                    // any, else the status message.
                    callBack.onGetBinError(st.getCode() + " " + (st.getError() != null ? st.getError() : st.getMessage()));
                }
            }
        };
        // Every request carries the device id from AndroidUtil.getAppId, the same id getInviteCode
        // hashes.
        ajax.header("deviceId", AndroidUtil.getAppId(context));
        ajax.header("Content-Type", "application/json");
        Map<String, Object> params = new HashMap<>();
        try {
            // The body goes as a raw UTF-8 entity under AQuery.POST_ENTITY rather than as form
            // fields; if building it throws, params stays empty.
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType("application/json");
            params.put(AQuery.POST_ENTITY, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asynchronous: getJson returns at once, and the callback runs when AQuery has the reply.
        new AQuery(context).ajax(url, params, JSONObject.class, ajax);
    }

    /**
     * Paging body: pageNum passes through getInt, so "3" or 3.0 become 3, and anything unparsable
     * becomes 0.
     */
    public static JSONObject getPageJson(Object pageNum, int pageSize) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", getInt(pageNum));
            jo.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /** Shows (or hides) the loading of this type on an activity. */
    private static void showLoading(Context context, LoadingType type, boolean show) {
        // Loading needs an activity; with any other context nothing is shown or hidden.
        if (!(context instanceof Activity)) return;
        if (type == LoadingType.SYSTEMLOADING) {
            if (show) showLoading((Activity) context);
            else hideLoading((Activity) context);
        } else if (type == LoadingType.PAGELOADING) {
            // PAGELOADING toggles the activity's own loading_net view; a page without one shows
            // nothing.
            View v = ((Activity) context).findViewById(R.id.loading_net);
            if (v != null) v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static void showLoading(Activity act) {
        if (act == null || act.isFinishing()) return;
        // A show while the dialog is up is ignored, so with two overlapping requests the first
        // reply's hide closes the dialog for both.
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        loadingDialog = new Dialog(act);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(new ProgressBar(act));
        // Not cancelable, so back cannot close it; only hideLoading does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoading(Activity act) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when dismiss threw or the dialog was not showing, so the next show builds a
        // fresh one.
        loadingDialog = null;
    }

    /* ********************* values */

    public static boolean isnull(Object o) {
        // null, blank text and the text "null" (e.g. from a JSON null) all count as empty; so does
        // " null " after trimming.
        if (o == null) return true;
        String s = String.valueOf(o).trim();
        return s.length() == 0 || "null".equals(s);
    }

    public static String getStr(Object o) {
        // null becomes "" rather than the "null" that String.valueOf gives.
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * The value under key as text: "" when the object or the key is missing, "null" for a JSON
     * null.
     */
    public static String getStrJson(JSONObject json, String key) {
        if (json == null || !json.has(key)) return "";
        return String.valueOf(json.opt(key));
    }

    /**
     * Parses as a double, then truncates toward zero: "3.9" gives 3, "-2.5" gives -2, "1e2" gives
     * 100, and null or non-numeric text gives 0. Values beyond the int range clamp to
     * Integer.MAX_VALUE or MIN_VALUE.
     */
    public static int getInt(Object o) {
        try {
            return (int) Double.parseDouble(String.valueOf(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same parsing as getInt without truncation; failures give 0 rather than an exception.
     */
    public static double getDoubleZero(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same as getDoubleZero in float precision; the text "NaN" parses and comes back as NaN rather
     * than 0.
     */
    public static float getFloatZero(Object o) {
        try {
            return Float.parseFloat(String.valueOf(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any number or numeric text with two decimals, e.g. 5 → "5.00", "12.345" → "12.35"; anything
     * else → "0.00".
     */
    public static String formatMoney(Object o) {
        try {
            // BigDecimal parses the text exactly, so "2.675" rounds to "2.68". toPlainString
            // writes 1E+3 as "1000.00" rather than in exponent form.
            return new BigDecimal(String.valueOf(o).trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * Whole calendar days from a to b: 1 when b is tomorrow, -1 when b was yesterday, 0 for the
     * same day.
     */
    public static int compareDay(Date a, Date b) {
        // Both dates are cut to local midnight, then the gap is divided by a day and rounded, so a
        // 23- or 25-hour day across a daylight-saving change still counts as 1.
        return (int) Math.round((dayStart(b) - dayStart(a)) / 86400000.0);
    }

    private static long dayStart(Date d) {
        // Uses the default time zone, so the same two dates can differ by a day on devices in
        // different zones.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Text for a cash-out order's cashoutStatus: 0 under review, 1 processing, 2 credited,
     * 3 refused.
     */
    public static String getOrderStatus(JSONObject data) {
        // The status goes through getStrJson and getInt, so a missing key reads as "" and then 0,
        // and shows as under review; unknown codes give "".
        switch (getInt(getStrJson(data, "cashoutStatus"))) {
            case 0:
                return "审核中";
            case 1:
                return "处理中";
            case 2:
                return "已到账";
            case 3:
                return "提现失败";
            default:
                return "";
        }
    }

    /**
     * Stable invite code of this device; the API server derives it by the same rule.
     */
    public static String getInviteCode(Context context) {
        // The id's String.hashCode as eight upper-case hex digits, negatives included: a hash of
        // -1 gives "FFFFFFFF", and 255 gives "000000FF".
        return String.format("%08X", AndroidUtil.getAppId(context).hashCode());
    }

    public static int getLocalVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            // Any meta-data type is returned as text, e.g. the integer 123 as "123"; null when the
            // name is absent or the lookup fails.
            if (md != null && md.get(name) != null) return String.valueOf(md.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getWindowsWidth(Context context) {
        return UIUtils.getScreenWidthInPx(context);
    }

    public static void log(Object o) {
        // Everything goes to Log.d under the tag DdUtil; null prints as "null".
        Log.d(TAG, String.valueOf(o));
    }

    /* ********************* preferences */

    private static SharedPreferences prefs(Context context) {
        // All d* helpers share the private "ddutil" preferences file.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String dget(Context context, String key) {
        // Missing keys read as "", not null.
        return prefs(context).getString(key, "");
    }

    public static void dput(Context context, String key, String value) {
        // apply writes to disk in the background, and the new value is visible to dget at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean dgetBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void dputBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /* ********************* resources by name */

    private static int resId(String name, String type) {
        // Needs PlayletApplication.instance to be set; getIdentifier returns 0 when no resource
        // has that name and type.
        Context app = PlayletApplication.instance;
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /**
     * The drawable called name, or null when there is none.
     */
    public static Drawable findDrawableById(String name) {
        int id = resId(name, "drawable");
        // The id is checked for 0 first, because getDrawable(0) would throw
        // Resources.NotFoundException.
        return id == 0 ? null : PlayletApplication.instance.getResources().getDrawable(id);
    }

    public static int findDrawableIdById(String name) {
        // Returns the raw id, so callers get 0 for an unknown name and must check it.
        return resId(name, "drawable");
    }

    /**
     * The colour called name, or 0 (transparent) when there is none.
     */
    public static int findColorById(String name) {
        int id = resId(name, "color");
        // Same 0 check as findDrawableById, since getColor(0) would throw.
        return id == 0 ? 0 : PlayletApplication.instance.getResources().getColor(id);
    }

    /* ********************* app state */

    /**
     * The part of AppIntiActivity's start-up that HomeActivity needs when it is started directly.
     */
    public static void intiApp(Activity act) {
        packageName = act.getPackageName();
        utm_package_id = packageName;
        // Built by hand from the package name as the app's files directory, ending in "/".
        APPPATH = "/data/data/" + packageName + "/files/";
        appLabel = AndroidUtil.getAppLabel(act);
        initImageLoader(act);
    }

    public static void initImageLoader(Context context) {
        // Repeat calls, such as each intiApp, return here and keep the first configuration.
        if (ImageLoader.getInstance().isInited()) return;
        // Loads images at lowered thread priority, newest request first (LIFO), keeps one size per
        // image in memory, and caps the disk cache at 50 MB with MD5 file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void addActivity(Activity act) {
        // No duplicate check: adding the same activity twice keeps both entries.
        activityList.add(act);
    }

    /**
     * Finishes every activity added by addActivity.
     */
    public static void exit(Activity act) {
        // Finishes each tracked activity that is not already finishing, then empties the list; act
        // itself is finished only if it was added.
        for (Activity a : activityList) {
            if (!a.isFinishing()) a.finish();
        }
        activityList.clear();
    }

    public static boolean CheckNetwork(Activity act, boolean showTip) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no network, so ok is false; a missing
        // ConnectivityManager counts the same.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        boolean ok = ni != null && ni.isConnected();
        if (!ok && showTip) showTip(act, "网络不可用，请检查网络设置");
        return ok;
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Installed means the package manager knows ShareUtils.WX_PACKAGE;
            // NameNotFoundException means it is absent.
            context.getPackageManager().getPackageInfo(ShareUtils.WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /* ********************* screens */

    public static void go(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void toWeb(Context context, String url) {
        // Without a title, so WebViewActivity receives a null tit extra.
        toWeb(context, null, url);
    }

    public static void toWeb(Context context, String tit, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("tit", tit);
        context.startActivity(intent);
    }

    public static void setTitle(Activity act, String title) {
        TextView tv = act.findViewById(R.id.g_head_top_tv);
        // Only screens with the shared header view g_head_top_tv get a title; others are left as
        // they are.
        if (tv != null) tv.setText(title);
    }

    public static void runAfter(Activity act, int ms, final ICallBack callBack) {
        // callBack runs on the main thread after ms milliseconds, independent of act's state.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callBack.OnCallBack();
            }
        }, ms);
    }

    /* ********************* tips and dialogs */

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showTipWin(Activity act, String msg) {
        // Uses the default tipwin layout and no callback.
        showTipWin(act, msg, R.layout.tipwin, null);
    }

    public static void showTipWin(Activity act, String msg, ICallBack callBack) {
        showTipWin(act, msg, R.layout.tipwin, callBack);
    }

    /**
     * A small window from layout (with tipwin_msg and tipwin_ok) showing msg; callBack runs once
     * it is closed, by its button, a tap outside or back.
     */
    public static void showTipWin(Activity act, String msg, int layout, final ICallBack callBack) {
        final Dialog d = new Dialog(act);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(layout);
        ((TextView) d.findViewById(R.id.tipwin_msg)).setText(msg);
        d.findViewById(R.id.tipwin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setCanceledOnTouchOutside(true);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) callBack.OnCallBack();
            }
        });
        d.show();
    }

    public static void showTipDialog(Activity act, String msg) {
        // No callback: 确定 just closes the dialog.
        new AlertDialog.Builder(act).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public static void showDialog(Activity act, String msg, ICallBack ok) {
        showDialog(act, msg, ok, null);
    }

    /**
     * Confirm dialog: 确定 runs ok, 取消 runs cancel (when given).
     */
    public static void showDialog(Activity act, String msg, final ICallBack ok, final ICallBack cancel) {
        new AlertDialog.Builder(act).setMessage(msg)
                .setPositiveButton("确定", run(ok))
                .setNegativeButton("取消", run(cancel))
                .show();
    }

    /**
     * Shared adapter from ICallBack to a dialog button listener; a null callBack gives a button
     * that only closes the dialog.
     */
    private static DialogInterface.OnClickListener run(final ICallBack callBack) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) callBack.OnCallBack();
            }
        };
    }

    /**
     * First-run agreement: links to the user agreement and privacy policy; 同意 stores
     * SET_AGREEMENT and runs onAgree, 不同意 closes the activity.
     */
    public static void showDialogAgreement(final Activity act, final ICallBack onAgree) {
        String agreement = "《用户协议》";
        String privacy = "《隐私政策》";
        // Both bracketed labels must appear in text exactly as agreement and privacy, since
        // indexOf finds the span ranges; a missing label gives -1, and setSpan throws.
        String text = "欢迎使用" + AndroidUtil.getAppLabel(act) + "！请您在使用前仔细阅读" + agreement + "和" + privacy
                + "，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述条款。";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(webSpan(act, "用户协议", AppConst.URL_AGREEMENT), text.indexOf(agreement), text.indexOf(agreement) + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(webSpan(act, "隐私政策", AppConst.URL_PRIVACY), text.indexOf(privacy), text.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = new TextView(act);
        int pad = UIUtils.dp2px(act, 20);
        tv.setPadding(pad, pad, pad, 0);
        tv.setText(ss);
        // LinkMovementMethod makes the clickable spans react to taps in a plain TextView.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Not cancelable, so back cannot dismiss it; the user must pick one of the two buttons.
        new AlertDialog.Builder(act).setTitle("用户协议和隐私政策").setView(tv).setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as "1" in the ddutil preferences before onAgree runs, so a check
                        // of SET_AGREEMENT inside onAgree already sees it.
                        dput(act, AppConst.SET_AGREEMENT, "1");
                        onAgree.OnCallBack();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing finishes this activity and stores nothing.
                        act.finish();
                    }
                })
                .show();
    }

    private static ClickableSpan webSpan(final Activity act, final String tit, final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toWeb(act, tit, url);
            }
        };
    }

    /**
     * Daily sign-in: sign directly, or watch a video for the bigger reward.
     */
    public static void showDialogSign(Activity act, ICallBack sign, ICallBack video) {
        // The positive button is the video path and the negative one the direct sign-in; either
        // callback may be null.
        new AlertDialog.Builder(act).setTitle("每日签到").setMessage("签到领金币，看个视频可领取更多金币")
                .setPositiveButton("看视频领取", run(video))
                .setNegativeButton("直接签到", run(sign))
                .show();
    }

    /**
     * Reward granted: data is the gold added; callBack runs when the dialog closes.
     */
    public static void showDialogSignSucc(Activity act, String data, final ICallBack callBack) {
        // data is shown as given, e.g. "50" reads 恭喜获得 50 金币.
        new AlertDialog.Builder(act).setTitle("领取成功").setMessage("恭喜获得 " + data + " 金币")
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callBack != null) callBack.OnCallBack();
                    }
                })
                .show();
    }

    public static void showDialogUpdate(final Activity act, final String downloadLink, String versionNote) {
        // A null versionNote shows as empty text through getStr.
        new AlertDialog.Builder(act).setTitle("发现新版本").setMessage(getStr(versionNote))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the link in whatever app handles ACTION_VIEW; a null, bad or
                        // unhandled link lands in the catch and shows a toast.
                        try {
                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink)));
                        } catch (Exception e) {
                            showTip(act, "对不起，未找到可用的浏览器");
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    public static void showDialogInviteToWx(Activity act, ICallBack toWx) {
        // The message assumes the caller has already copied the invite code; this dialog copies
        // nothing.
        new AlertDialog.Builder(act).setTitle("邀请好友").setMessage("邀请码已复制，打开微信粘贴发送给好友吧")
                .setPositiveButton("去微信", run(toWx))
                .setNegativeButton("取消", null)
                .show();
    }

    /* ********************* animations */

    /**
     * Shakes view once over duration ms: it scales down to small, up to large and rocks by
     * degrees, ending where it started.
     */
    public static void animShakeView(View view, float small, float large, float degrees, int duration) {
        if (view == null) return;
        // Rotation keyframes 0, -d, d, -d, d, -d, d, 0 are spread evenly over duration, alongside
        // the scale keyframes 1, small, large, 1. For example, 400 ms over 7 rotation steps gives
        // about 57 ms per step.
        shake(view, small, large, 0f, -degrees, degrees, -degrees, degrees, -degrees, degrees, 0f).setDuration(duration).start();
    }

    /** Scales view from 1 to small, large and back, turning it through the given angles. */
    private static ObjectAnimator shake(View view, float small, float large, float... rotation) {
        // Scale and rotation are separate holders in one animator, so they start and end together
        // even though their keyframe counts differ.
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, small, large, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, small, large, 1f),
                PropertyValuesHolder.ofFloat(View.ROTATION, rotation));
    }

    /**
     * Shakes the gold icon (rl_gold_icon in rootView, else in act), then calls back.
     */
    public static void animShakeGold(Activity act, View rootView, final ICallBack callBack) {
        View v = rootView != null ? rootView.findViewById(R.id.rl_gold_icon) : act.findViewById(R.id.rl_gold_icon);
        if (v == null) {
            // With no icon the callback still runs, at once, so callers can rely on it.
            callBack.OnCallBack();
            return;
        }
        // Scales 1 to 1.2 to 1.2 to 1 while rocking ±10 degrees, 600 ms in all.
        ObjectAnimator a = shake(v, 1.2f, 1.2f, 0f, -10f, 10f, -10f, 10f, 0f);
        a.setDuration(600);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires when the animation is cancelled, so the callback runs
                // either way.
                callBack.OnCallBack();
            }
        });
        a.start();
    }
}
