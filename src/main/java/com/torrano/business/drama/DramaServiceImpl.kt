package com.torrano.business.drama

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.torrano.business.drama.view.DramaActivity
import com.torrano.business.drama.view.DramaListTabFragment
import com.torrano.business.drama.view.DramaTabFragment
import com.torrano.business.drama.view.HistoryFragment
import com.torrano.business.drama.view.MyTabFragment
import com.torrano.service_api.drama.IDramaService

class DramaServiceImpl: IDramaService {
    companion object {
        /**
         * One shared instance for callers. Each getter below still returns a new fragment on every
         * call.
         */
        val instance: DramaServiceImpl = DramaServiceImpl()
    }
    override fun getDramaTabFragment(): Fragment {
        return DramaTabFragment()
    }

    override fun getDramaListTabFragment(): Fragment {
        return DramaListTabFragment()
    }

    override fun getHistoryTabFragment(): Fragment {
        return HistoryFragment()
    }

    override fun getMyTabFragment(): Fragment {
        return MyTabFragment()
    }

    override fun startDramaActivity(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context.
        context.startActivity(Intent(context, DramaActivity::class.java))
    }
}
