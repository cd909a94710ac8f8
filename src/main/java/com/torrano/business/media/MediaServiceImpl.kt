/*
 * Implements IMediaService by handing SDK setup and its readiness flag to MediaInitHelper and
 * turning each open call into a plain startActivity intent. One shared instance is exposed through
 * the companion object. init has to run first, because isDPInited reads a flag that is set from
 * the SDK start callback registered during MediaInitHelper.init.
 */
package com.torrano.business.media

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.torrano.business.media.init.MediaInitHelper
import com.torrano.business.media.view.DrawFragment
import com.torrano.business.media.view.MediaAllInOneActivity
import com.torrano.business.drama.view.DrawDramaActivity
import com.torrano.common.utility.RuntimeUtils
import com.torrano.service_api.media.IMediaService

class MediaServiceImpl : IMediaService {
    companion object {
        private val instance = MediaServiceImpl()
        fun getInstance(): MediaServiceImpl {
            return instance
        }
    }

    /**
     * Always returns true for this implementation.
     */
    override fun hasDpSDK(): Boolean {
        return true
    }

    override fun init(application: Application) {
        // Runs before the SDK setup; its return value is discarded.
        RuntimeUtils.containsLuckyCat()
        MediaInitHelper.init(application)
    }

    override fun isDPInited(): Boolean {
        return MediaInitHelper.isDPStarted
    }

    override fun getDrawFragment(): Fragment {
        return DrawFragment.newInstance()
    }

    override fun openMediaAllInOneActivity(context: Context) {
        // Expects an Activity context, since the intent carries no FLAG_ACTIVITY_NEW_TASK for
        // starting from other contexts.
        context.startActivity(Intent(context, MediaAllInOneActivity::class.java))
    }

    override fun openVideoActivity(context: Context) {
        context.startActivity(Intent(context, DrawDramaActivity::class.java))
    }

    override fun openMediaDrawFullScreenActivity(context: Context) {
        context.startActivity(Intent(context, DrawDramaActivity::class.java))
    }

    override fun openNewsActivity(context: Context) {
        context.startActivity(Intent(context, DrawDramaActivity::class.java))
    }

    override fun openQuizVideoActivity(context: Context) {
        context.startActivity(Intent(context, DrawDramaActivity::class.java))
    }
}
