/*
 * Holds process-wide settings and state for configuring and starting DPSdk. init stores the
 * Application and calls initDp. initDp reads a stored font preference, builds the config from the
 * mutable fields, then calls DPSdk.init and DPSdk.start. disableABTest, newUser and aliveSec are
 * read only while initDp runs, so they must be set before init. isTeenMode is read live each time
 * the privacy controller is queried. When start finishes, isDPStarted records the result and a
 * DPStartEvent is posted on the Bus.
 */
package com.torrano.business.media.init

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.dp.IDPPrivacyController
import com.torrano.common.utility.bus.Bus
import com.torrano.common.utility.bus.event.DPStartEvent

import framework.util.AndroidUtil

object MediaInitHelper {
    const val TAG = "MediaInitHelper"
    @JvmField
    var isTeenMode: Boolean = false
    var disableABTest: Boolean = false
    var aliveSec: Int = 0
    var isDPStarted: Boolean = false
    var newUser: Boolean = false
    /**
     * Assigned before initDp runs, because initDp uses it to build the settings file name.
     */
    var mthis: Application? = null

    fun init(application: Application) {
        try {
            mthis = application
            // 初始化SDK
            initDp(application)
        } catch (e: Exception) {
            // Synchronous failures are only printed, which leaves isDPStarted unchanged.
            e.printStackTrace()
        }
    }

    /**
     * 初始化DPSDK
     */
    fun initDp(application: Application) {
        val sp: SharedPreferences? =
            application.getSharedPreferences("sp_dpsdk", Context.MODE_PRIVATE)
        // A missing key gives false, which selects FONT_NORMAL.
        val xlFont = sp?.getBoolean("sp_key_xl_font", false) ?: false
        val configBuilder = DPSdkConfig.Builder()
            .debug(true)
            .disableABTest(disableABTest)
            .newUser(newUser)
            .aliveSeconds(aliveSec)
            .fontStyle(if (xlFont) DPSdkConfig.ArticleDetailListTextStyle.FONT_XL else DPSdkConfig.ArticleDetailListTextStyle.FONT_NORMAL)
        configBuilder.luckConfig(DPSdkConfig.LuckConfig().application(application).enableLuck(false))
        val config = configBuilder.build()
        config.setPrivacyController(object : IDPPrivacyController() {
            override fun isTeenagerMode(): Boolean {
                return isTeenMode
            }
        })

        DPSdk.init(
            application,
            "SDK_Setting_" + AndroidUtil.getChannelString(mthis) + ".json",
            config
        )

        DPSdk.start { success, msg ->
            isDPStarted = success
            Log.e(TAG, "start result=$success, msg=$msg")
            Bus.getInstance().sendEvent(DPStartEvent(success))
        }
    }
}
