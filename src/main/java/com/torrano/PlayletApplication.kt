/*
 * Application subclass that stores itself in its own instance field once the base class's onCreate
 * has run.
 */
package com.torrano

import com.torrano.common.utility.BaseApplication

class PlayletApplication : BaseApplication() {
    var mApplication : PlayletApplication? = null

    override fun onCreate() {
        super.onCreate()
        mApplication = this
    }

}
