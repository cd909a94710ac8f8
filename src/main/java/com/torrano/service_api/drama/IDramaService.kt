package com.torrano.service_api.drama

import android.content.Context
import androidx.fragment.app.Fragment

/** The drama screens the app offers to other parts. */
interface IDramaService {
    fun getDramaTabFragment(): Fragment
    fun getDramaListTabFragment(): Fragment
    fun getHistoryTabFragment(): Fragment
    fun getMyTabFragment(): Fragment
    fun startDramaActivity(context: Context)
}
