/*
 * Builds the app's main tabbed screen and asks the server whether a newer version exists.
 * createFragments fills the page list, mTitle and mRes in step, so index i of each describes the
 * same tab. onCreate then labels the tabs from mTitle and swaps their icons from mRes. Which pages
 * appear depends on the channel and on DdUtil.isDev. A back press plays a reward ad that ends by
 * calling DdUtil.exit.
 */
package com.torrano.business.main

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.activity.BaseActivity
import com.torrano.activity.WelfareCenterFragment
import com.torrano.ad.AppConst
import com.torrano.business.drama.view.HistoryFragment
import com.torrano.business.drama.view.MainHomeFragment
import com.torrano.business.drama.view.MineFragment
import com.torrano.business.media.view.DrawFragment
import com.torrano.common.ui.widget.NoScrollViewPager
import com.torrano.util.AdUtil
import com.torrano.util.DdUtil
import com.torrano.util.SkinUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import framework.util.AndroidUtil
import framework.util.OnCallBack
import org.json.JSONObject

class HomeActivity : BaseActivity() {
    /**
     * Tab labels, kept in the same order as the pages returned by createFragments.
     */
    var mTitle: MutableList<String> = ArrayList()
    /**
     * Icon pairs per tab: first is the selected icon, second the unselected one.
     */
    var mRes: MutableList<Pair<Int, Int>> = ArrayList()
    var isFirst = true
    var channel: String? = AndroidUtil.getChannelString(this)


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This empties the bundle that super just filled, so a recreated activity gets no saved
        // view or fragment state and builds fresh fragments.
        outState.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DdUtil.intiApp(this)
        setContentView(R.layout.main_activity_home)
        // mthis must be set before createFragments runs, because every SkinUtil.getTabIcon call
        // there receives it.
        mthis = this
        super.onCreate(savedInstanceState)
        val fragmentList = createFragments()
        val homePagerAdapter = HomePagerAdapter(
            fragmentList, supportFragmentManager
        )

        findViewById<NoScrollViewPager>(R.id.vp).adapter = homePagerAdapter
        // With the limit equal to the page count, each page stays alive once it has been created.
        findViewById<NoScrollViewPager>(R.id.vp).offscreenPageLimit = fragmentList.size

        // Consuming every touch stops swiping, so pages change only through tab selection.
        findViewById<NoScrollViewPager>(R.id.vp).setOnTouchListener { v, event -> true }
        // The tab position indexes mRes, so it relies on mRes being as long as the tab list.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.setIcon(mRes[tab.position].first)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.setIcon(mRes[tab.position].second)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.setIcon(mRes[tab.position].first)
            }
        })
        findViewById<TabLayout>(R.id.tab_layout)
            .setupWithViewPager(findViewById<NoScrollViewPager>(R.id.vp))
        // setupWithViewPager makes plain tabs from the adapter, and these are removed and rebuilt
        // with icons. This only lines up because mTitle has one entry per page, in page order.
        findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        for (i in mTitle.indices) {
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            // Each tab starts with its unselected icon, and the listener above switches it once
            // the tab is selected.
            tab.setIcon(mRes[i].second)
            tab.text = mTitle.get(i)
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }
        getVersionUpdate()
        if (DdUtil.isDev) {

        }

    }

    /**
     * Each block adds its page, title and icon pair together, and only when the factory returns
     * non-null. This keeps the three lists aligned. For example, a non-dev build on another
     * channel yields 首页, 福利, 我的 when all factories succeed.
     */
    private fun createFragments(): MutableList<Fragment> {
        val fragmentList: MutableList<Fragment> = ArrayList()
        var fragmentdraw = DrawFragment.newInstance()
        if (fragmentdraw != null) {
            fragmentList.add(fragmentdraw)
            mTitle.add("首页")
            mRes.add(
                Pair(
                    SkinUtil.getTabIcon(mthis, "main_home_sel"),
                    SkinUtil.getTabIcon(mthis, "main_home")
                )
            )
        }
        // A null channel takes the else branch, since the constant is the receiver.
        if (AppConst.CHANNEL_DUODUO.equals(channel)) {
            var fragment = HistoryFragment.newInstance(1)
            if (fragment != null) {
                fragmentList.add(fragment)
                mTitle.add("收藏")
                mRes.add(
                    Pair(
                        SkinUtil.getTabIcon(mthis, "chasing_sel"),
                        SkinUtil.getTabIcon(mthis, "chasing")
                    )
                )
            }
        } else {
            val fragment = WelfareCenterFragment.newInstance()
            if (fragment != null) {
                fragmentList.add(fragment)
                mTitle.add("福利")
                mRes.add(
                    Pair(
                        SkinUtil.getTabIcon(mthis, "chasing_sel"),
                        SkinUtil.getTabIcon(mthis, "chasing")
                    )
                )
            }
        }
        if (DdUtil.isDev) {

            // On dev builds this adds a second page that also carries the 首页 label and icons.
            var fragment = MainHomeFragment.newInstance(3)
            if (fragment != null) {
                fragmentList.add(fragment)
                mTitle.add("首页")
                mRes.add(
                    Pair(
                        SkinUtil.getTabIcon(mthis, "main_home_sel"),
                        SkinUtil.getTabIcon(mthis, "main_home")
                    )
                )
            }
        }

        var fragment = MineFragment.newInstance(1)
        if (fragment != null) {
            fragmentList.add(fragment)
            mTitle.add("我的")
            mRes.add(
                Pair(
                    SkinUtil.getTabIcon(mthis, "my_sel"),
                    SkinUtil.getTabIcon(mthis, "my")
                )
            )
        }
        if (DdUtil.isDev) {//测试环境更多功能
            fragmentList.add(AllInOneFragment())
            mTitle.add("更多功能")
            // Unlike the other tabs, this one takes drawable resources directly instead of going
            // through SkinUtil.
            mRes.add(Pair(R.drawable.all_selected, R.drawable.all_unselected))
        }
        return fragmentList
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private var exitTime: Long = 0L
    /**
     * Only a back key-down is handled here; all other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Presses at 0 ms and 1500 ms: the first one records the time and shows the ad, and
            // the second is consumed doing nothing. A press at 2500 ms shows the ad again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis()
                AdUtil.showRewardAd(this) { DdUtil.exit(this) }
                return false
            }
            return true
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The request body carries only the package name and runs with no loading indicator.
     */
    private fun getVersionUpdate() {
        var param = JSONObject(
            "{                \"packageName\": \"" + packageName + "\"             }"
        )

        DdUtil.getJson(this, "/tool/getBusAppVersion", param, DdUtil.LoadingType.NOLOADING, object : OnCallBack {
            override fun onGetFinish(url: String?, j: JSONObject?, status: AjaxStatus?) {
                val data = j?.optJSONObject("data")
                val versionTag = data?.optInt("versionTag")
                // The dialog shows only when the server tag is newer, for example 12 against a
                // local 11; a reply without data or tag shows none.
                if (versionTag != null && versionTag > DdUtil.getInt(DdUtil.getLocalVerCode(mthis))) {
                    var downloadLink = data?.getString("downloadLink")
                    var versionNote = data?.getString("versionNote")
                    DdUtil.showDialogUpdate(mthis, downloadLink, versionNote)
                }
            }

            // Progress and error callbacks are empty, so a failed check shows nothing.
            override fun onGet(percent: Int) {}
            override fun onGetBinError(msg: String) {}
        })
    }
}
