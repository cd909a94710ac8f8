/*
 * Shows a web page inside the app, taking its address from the "url" extra or, failing that, from
 * the "url" query parameter of the launching intent's data. onCreate reads the intent, checks the
 * network, sets up the title bar and progress bar, and registers a "javatojs" JavaScript bridge.
 * It then routes every link the page follows through its own rules and hands downloads to an
 * outside viewer. intiUrl must build the url field from baseurl before the first load. Banner
 * launches also pass sharing text, an image address and coupon data into fields and static values.
 */
package com.torrano.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.torrano.R;
import com.torrano.util.DdUtil;
import com.torrano.util.WebJs;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
    private static final int THUMB_SIZE = 150;
    /**
     * Static, so the value is shared by every instance and readable from outside; onCreate resets
     * it to -1 on each launch, and only a banner launch sets it from the "coupon_id" extra,
     * defaulting to 0.
     */
    public static int fmcoupon_id;
    public static int wap_support_type;
    private ProgressBar progressBar;
    WebView webView;
    private boolean isneedparm, isneedpg;
    String url;
    Animation disclaimer_down;
    private String baseurl;
    Intent urlintent;
    Button but1;
    EditText et1;
    String filePath;
    boolean frommessage;

    /**
     * Replaced in onCreate by the "tjmap" extra, or by a new empty map when that extra is missing,
     * so it is never null after setup.
     */
    private HashMap<String, String> tjmap = new HashMap<String, String>();
    String tit;
    /**
     * 是否来自banner
     */
    boolean bFromBanner = false;
    /**
     * 分享图片URL
     */
    String wap_image_url;
    /**
     * 分享title
     */
    String wap_title;
    /**
     * 分享内容
     */
    String wap_content;
    /**
     * 分享二级链接
     */
    String second_link_content;

    /* ********************* onCreate */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Reset first so a launch that is not from a banner does not inherit values left by an
        // earlier banner launch.
        fmcoupon_id = -1;
        wap_support_type = -1;

        setContentView(R.layout.webview);
        share = findViewById(R.id.share);
        urlintent = getIntent();
        baseurl = urlintent.getStringExtra("url");

        // Fallback source: for intent data such as "...?url=m.example.com/p", baseurl becomes
        // "m.example.com/p".
        if (baseurl == null && urlintent.getData() != null && urlintent.getData().getQueryParameter("url") != null) {
            baseurl = urlintent.getData().getQueryParameter("url");
        }

        // 检测是否为url
        if (baseurl != null) {
            if (baseurl.indexOf(":") < 0) {
                baseurl = "http://" + baseurl;
            }
        }

        if (urlintent != null) {
            bFromBanner = urlintent.getBooleanExtra("isFromBanner", false);
            if (bFromBanner) {
                wap_image_url = urlintent.getStringExtra("wap_image_url");
                wap_title = urlintent.getStringExtra("wap_title");
                wap_content = urlintent.getStringExtra("wap_content");
                fmcoupon_id = urlintent.getIntExtra("coupon_id", 0);
                wap_support_type = urlintent.getIntExtra("wap_support_type", 0);
                second_link_content = urlintent.getStringExtra("second_link_content");
                if(second_link_content == null || second_link_content.length() == 0) {
                    second_link_content = baseurl;
                }
            }
        }

        try {
            super.onCreate(savedInstanceState);
            // With no network the activity closes before any view or WebView setup happens.
            if (!DdUtil.CheckNetwork(mthis, true)) {
                this.finish();
                return;
            }
            tjmap = (HashMap<String, String>) getIntent().getSerializableExtra("tjmap");
            if (tjmap == null) {
                tjmap = new HashMap<String, String>();
            }

            // Both flags default to true, so query parameters are added and the progress bar is
            // shown unless the caller turns them off.
            isneedparm = urlintent.getBooleanExtra("isneedparm", true);
            isneedpg = urlintent.getBooleanExtra("isneedpg", true);

            if (getIntent().getBooleanExtra("hidetit", false)) {
                findViewById(R.id.head_bar).setVisibility(View.GONE);
            } else {
                tit = DdUtil.isnull(getIntent().getStringExtra("tit")) ? getResources().getString(R.string.app_name)
                        : getIntent().getStringExtra("tit");
                DdUtil.setTitle(mthis, tit);
            }

            progressBar = findViewById(R.id.pb);
            if (!isneedpg) {
                progressBar.setVisibility(View.GONE);
            }

            webView = mthis.findViewById(R.id.WebView);
            // Registered before any page loads, so the first page can already call the bridge; it
            // is given baseurl, not the url with parameters added.
            webView.addJavascriptInterface(WebJs.getInstance(mthis, baseurl, webView), "javatojs");

            // 基本设置
            WebSettings websettings = webView.getSettings();
            // 显示放大器 设置false
            websettings.setBuiltInZoomControls(false);
            // 激活js
            websettings.setJavaScriptEnabled(true);
            // 激活DOM存储
            websettings.setDomStorageEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Matches the substring anywhere in the address (host, path or query), and
                    // such links leave the WebView for an outside activity with request code 777.
                    if (url.indexOf("dahuofood") >= 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);

                        startActivityForResult(intent, 777);
                    } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(baseurl).getHost())) {
                        view.loadUrl(url);
                    } else {
                        // Other sites open in the browser, out of reach of the javatojs bridge.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            DdUtil.showTip(mthis, "对不起，未找到可用的浏览器");
                        }
                    }
                    // Returning true stops the WebView from loading the address itself, so each
                    // navigation is decided by one of the three branches above.
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    progressBar.postInvalidate();
                    // Progress runs from 0 to 100; the bar is hidden only when the page reports
                    // 100.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Downloads are not saved here; the address is handed to whatever app handles
                    // ACTION_VIEW, and if none can be started the activity shows a tip and closes.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        WebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DdUtil.showTip(mthis, "对不起，未找到可用的浏览器");
                        WebViewActivity.this.finish();
                    }
                }
            });
            // Without an address there is nothing to show, so the activity closes; otherwise url
            // is built and loaded.
            if (baseurl == null) {
                progressBar.setVisibility(View.GONE);
                DdUtil.showTip(mthis, "没有网址");
                WebViewActivity.this.finish();
            } else {
                // Must run before loadUrl, because it is what sets url from baseurl.
                intiUrl();
                webView.loadUrl(url);

                disclaimer_down = AnimationUtils.loadAnimation(mthis, R.anim.sing_down);
                disclaimer_down.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during setup is only printed, and the activity stays open in whatever
            // state setup reached.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back press while the popup is showing only closes the popup; super.onKeyDown
                // is skipped, so the press does not reach the default back handling.
                if (addPopWindow != null && addPopWindow.isShowing()) {
                    addPopWindow.dismiss();
                    addPopWindow.setFocusable(false);
                    return false;
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * share is bound in onCreate, and addPopWindow is the popup checked by the back key.
     */
    LinearLayout share;
    View shareConentView;
    PopupWindow addPopWindow;
    View mView;


    /**
     * Builds url from baseurl; when isneedparm is set it appends "?" or "&" and then "&platform=A"
     * unless "platform" already appears anywhere in the address.
     */
    private void intiUrl() {
        url = baseurl;
        if (isneedparm) {
            // url?xxx=222&xx=333
            int idx = baseurl.indexOf("?", baseurl.lastIndexOf("."));
            if (idx == -1) {
                // 没有参数
                url += "?";
            } else {
                url += "&";
            }
            // For "...?platform=B" only the separator is added, giving "...?platform=B&".
            if (url.indexOf("platform") == -1) {
                url += "&platform=A";
            }
        }
        DdUtil.log(url);
    }
}
