/*
 * Implements IDramaService by handing out the fragments for the drama, drama-list, history and
 * "my" tabs, and by starting DrawDramaActivity. Each getter builds a new fragment on every call,
 * and one shared instance is kept in the companion object.
 */
package com.torrano.business.drama

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.torrano.business.drama.view.DrawDramaActivity
import com.torrano.business.drama.view.MainHomeFragment
import com.torrano.business.media.view.DrawFragment
import com.torrano.business.drama.view.HistoryFragment
import com.torrano.business.drama.view.MineFragment
import com.torrano.service_api.drama.IDramaService

class DramaServiceImpl: IDramaService {
    companion object {
        val instance: DramaServiceImpl = DramaServiceImpl()
    }
    override fun getDramaTabFragment(): Fragment {
        return DrawFragment.newInstance()
    }

    override fun getDramaListTabFragment(): Fragment {
        // The arguments 3 here and 1 below go straight to the newInstance factories.
        return MainHomeFragment.newInstance(3)
    }

    override fun getHistoryTabFragment(): Fragment {
        return HistoryFragment()
    }

    override fun getMyTabFragment(): Fragment {
        return MineFragment.newInstance(1)
    }

    override fun startDramaActivity(context: Context) {
        context.startActivity(Intent(context, DrawDramaActivity::class.java))
    }
}
