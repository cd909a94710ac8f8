/*
 * Exposes methods that web pages call through JavaScript, each acting on the activity stored by
 * getInstance. Several of them close that activity with result code 777 and hand the page's values
 * back as intent extras. The others open a URL or change the title.
 */
package com.torrano.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;

public class WebJs {
    /**
     * One bridge a page: each getInstance call makes a new one for the caller's activity, URL and
     * WebView, so bridge calls act on the page that made them.
     */
    Activity mthis;
    WebView webView;
    boolean frommessage;
    String baseurl;
    boolean isneedparm;

    public WebJs() {
    }

    /**
     * The fields are set here rather than in the constructor, so a WebJs made with new WebJs() has
     * no activity or WebView.
     */
    public static WebJs getInstance(Activity mthis,String baseurl,WebView webView){
        WebJs webJs = new WebJs();
        webJs.mthis = mthis;
        webJs.baseurl = baseurl;
        webJs.webView = webView;

        return webJs;
    }

    @JavascriptInterface
    public void toWeb(String url){
        DdUtil.toWeb(mthis,url);
    }

    @JavascriptInterface
    public void toCloseAndReturnVal(String sel_id, String sel_addr) {
        // Gives the same result as getSelAddr: code 777 with sel_id and sel_addr extras, then the
        // page closes.
        getSelAddr(sel_id, sel_addr);
    }
    @JavascriptInterface
    @Deprecated
    public void toCloseCurrentPage() {
        mthis.finish();
    }

    /**
     *  这里的自定义接口类里面需要添加 @JavascriptInterface 注解注释
     * @param sel_id 这里是页面中提交返回值回来的参数
     * @param sel_addr
     */
    @JavascriptInterface
    public void getSelAddr(String sel_id, String sel_addr){

        try {
            Intent intent = new Intent();
            intent.putExtra("sel_id",sel_id);
            intent.putExtra("sel_addr",sel_addr);
            // getids also uses code 777, so the receiving activity can tell the two results apart
            // only by their extra keys.
            mthis.setResult(777,intent);
            mthis.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void getids(String ids){

        try {
            Intent intent = new Intent();
            intent.putExtra("ids",ids);
            mthis.setResult(777,intent);
            mthis.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setTitle(final String tit){
        // JavaScript interface methods run on a WebView background thread, so the title change is
        // posted to the UI thread.
        mthis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DdUtil.setTitle(mthis,tit);
            }
        });

    }


    @JavascriptInterface
    public void makecall(String phone){
    }

   private static HashMap<String,String> tjmap = new HashMap<>();

}
