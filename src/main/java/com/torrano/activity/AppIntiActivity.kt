/*
 * Startup screen that builds the agreement and privacy URLs from the channel string, then runs app
 * initialization and finally opens CSJSplashActivity and finishes itself. On first use, when no
 * agreement flag is stored, initialization waits for the agreement dialog's callback; otherwise it
 * starts at once. Initialization fills shared fields on DdUtil, sets up image loading, OAID, a
 * per-process WebView data directory, AppLog and the ad SDK. Only after the ad SDK reports back,
 * and only in the main process, are the media service and a preloaded banner set up and the
 * navigation callback fired. A per-process timer reports use time every minute.
 */
package com.torrano.activity

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.widget.ImageView

import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.torrano.AdSDKHelper
import com.torrano.R
import com.torrano.ad.AdConst
import com.torrano.ad.AppConst
import com.torrano.ad.activity.CSJSplashActivity
import com.torrano.business.media.MediaServiceImpl
import com.torrano.util.AdUtil
import com.torrano.util.BuriedPointUtil
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack

import framework.util.AndroidUtil

import java.util.Timer
import java.util.TimerTask

class AppIntiActivity : BaseActivity() {
    var TAG = "AppIntiActivity"
    private val mainHandler = Handler(Looper.getMainLooper())
    private val mChannel = "torrano_playlet"

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidUtil.getChannelString(mthis)
        AppConst.URL_AGREEMENT = "https://www.app-docs.example/files/agreement_"+AndroidUtil.getChannelString(this)+".html"
        AppConst.URL_PRIVACY = "https://www.app-docs.example/files/privacy_"+AndroidUtil.getChannelString(this)+".html"
        setContentView(R.layout.activity_appinti)
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.img_ad_back).setImageDrawable(DdUtil.findDrawableById("splash_ad_back_"+AndroidUtil.ChannelString))

        // Both branches lead to the same initialization and navigation; the dialog branch simply
        // defers it until the dialog's callback runs.
        if(DdUtil.isnull(DdUtil.dget(mthis,AppConst.SET_AGREEMENT))) {
            DdUtil.showDialogAgreement(mthis) {
                intiApp({
                    DdUtil.go(mthis, CSJSplashActivity::class.java)
                    finish()
                })
            }
        }else{
            intiApp({
                DdUtil.go(mthis, CSJSplashActivity::class.java)
                finish()
            })

        }

    }
    private fun intiApp(cb:ICallBack){
        intiAppConfig()

        // getCurrentProcessName returns "" when no matching process is found, which makes this
        // flag false.
        val mainProcessFlag = applicationContext.packageName == getCurrentProcessName()
        DdUtil.initImageLoader(this)
        AndroidUtil.getOAID(this)
        initWebviewInfoSDK28()
        initAppLog()
        // In a non-main process the callback passed in is never invoked, so that process neither
        // opens the splash screen nor finishes this activity.
        initADSDK{
            if (mainProcessFlag) {
                initDP()
                AdUtil.showBanner(this, TTAdLoadType.PRELOAD, {

                }, {

                })
                cb.OnCallBack()
            }
            mainHandler.post {
            }

        }
        // Starts right away rather than after SDK init finishes; one timer serves the process.
        setTimer()
    }

    private fun setTimer() {
        // The timer lives in the companion object, so relaunching this activity in the same
        // process never schedules a second timer.
        if (useTimer != null) return
        // A daemon timer, so it does not keep the process alive. The first tick is after 60 s,
        // then every 60 s, each reporting 60,000 ms. It holds the application, not this screen.
        val app = applicationContext
        useTimer = Timer(true)
        useTimer?.schedule(object : TimerTask() {
            override fun run() {
                BuriedPointUtil.TimeLog(app, 60*1000L)
            }
        }, 1 * 60 * 1000L, 1 * 60 * 1000L)
    }

    companion object {
        /** The use-time timer of this process. */
        private var useTimer: Timer? = null
    }

    private fun intiAppConfig() {
        DdUtil.packageName = packageName
        DdUtil.utm_package_id = DdUtil.packageName
        // For the package com.torrano this gives "/data/data/com.torrano/files/".
        DdUtil.APPPATH = "/data/data/" + DdUtil.packageName + "/files/"
        DdUtil.appLabel = AndroidUtil.getAppLabel(this)
        // "pro" does not start with "dev", so indexOf returns -1 and isDev is always set to false.
        DdUtil.isDev = "pro".indexOf("dev") == 0
        Log.d(TAG,AppConst.URL_AGREEMENT)
    }

    /**
     * Android 9+ 上为 miniapp 进程的 WebView 设置独立的数据目录后缀
     */
    private fun initWebviewInfoSDK28() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Each miniapp process uses its full process name as the suffix, so no two such
            // processes share a WebView data directory, while the main process keeps the default
            // one.
            if (getCurrentProcessName().contains("miniapp")) {
                val dataDirectorySuffix = getCurrentProcessName()
                WebView.setDataDirectorySuffix(dataDirectorySuffix)
            }
        }

    }


    private fun initAppLog() {
        // AppLog is given the fixed mChannel value, not the channel string that the agreement and
        // privacy URLs are built from.
        val config = InitConfig(AdConst.getAppid(mthis).toString(), mChannel)
        config.uriConfig = UriConfig.createUriConfig(0)
        // Log messages and errors from AppLog are discarded.
        config.setLogger { msg: String, e: Throwable? ->
        }
        config.setAbEnable(true)
        config.setAutoStart(true)
        AppLog.init(this, config)
    }

    /**
     * 初始化穿山甲sdk，完成后回调
     */
    private fun initADSDK( callback: () -> Unit) {
        AdSDKHelper.init(this, AdConst.getSiteId(mthis).toString(),callback)
    }

    fun initDP() {
        MediaServiceImpl.getInstance().init(application)
    }

    private fun getCurrentProcessName(): String {
        val currentProcessId = android.os.Process.myPid()
        var processName = ""
        val manager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans every running process of the app and keeps the name of the one whose pid matches
        // this process.
        for (process in manager.runningAppProcesses) {
            if (process.pid == currentProcessId) {
                processName = process.processName
            }
        }
        return processName
    }
}
