/*
 * Hosts a drama feed widget from DPSdk inside the fl_container child slot, and drives a circle
 * animation and ad logging from the widget's callbacks. Setup can start from two paths:
 * onViewCreated calls init when the SDK has already started, and the bus listener calls init when
 * a successful DPStartEvent arrives later. init runs at most once. initDrawWidget polls every 100
 * ms until MediaServiceImpl reports isDPInited, then builds the widget and swaps its fragment into
 * the child container. Lifecycle and visibility calls are forwarded to the widget's fragment.
 * Video and ad pause callbacks share the animUtil.isPauseAnimCircleView flag, which decides when
 * the animation restarts.
 */
package com.torrano.business.media.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.torrano.R
import com.torrano.activity.WelfareCenterActivity
import com.torrano.ad.AdConst
import com.torrano.business.drama.view.DramaApiDetailActivity
import com.torrano.business.media.MediaServiceImpl
import com.torrano.common.utility.bus.Bus
import com.torrano.common.utility.bus.BusEvent
import com.torrano.common.utility.bus.event.DPStartEvent
import com.torrano.util.BuriedPointUtil
import com.torrano.util.DdUtil
import com.torrano.util.VodUtils
import framework.util.BaseFragment
import framework.util.CircleBarView
import framework.util.animUtil

/**
 * The configuration fields below are read only in getDrawWidgetDrama, so they shape the widget
 * only when it is built; nothing in this class assigns them new values.
 */
class DrawFragment : BaseFragment() {
    companion object{
        const val TAG = "DrawFragment"
        fun newInstance(): Fragment = DrawFragment()
    }
    /**
     * Root returned from onCreateView; the listeners also pass it to animCircleView.
     */
    var mView: View? = null
    private var lastBackTime: Long = -1
    /**
     * Passed as drawChannelType and also decides hideChannelName, which is true only when this
     * equals 1, so the default 5 leaves the channel name shown.
     */
    private var channelType = 5
    private var contentType = 1
    private var detailMode = "common"
    private var mIsHideEnter: Boolean = false
    private var mIsHideInfo: Boolean = false
    private var mDramaTopId: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = LayoutInflater.from(context).inflate(R.layout.media_fragment_wrapper, null, false)
        return mView!!
    }


    /**
     * Keeps the widget from being built more than once per instance, even when both onViewCreated
     * and the bus listener call init.
     */
    private var isInited = false

    /**
     * Null until getDrawWidgetDrama runs, so every forward through the ?. chain does nothing
     * before then.
     */
    private var dpWidget: IDPWidget? = null

    /**
     * Only a DPStartEvent with isSuccess true triggers init; other events and failed starts are
     * ignored. It is held in a field so the same function object reaches addListener and
     * removeListener.
     */
    val dpStartListener: (BusEvent) -> Unit = {event ->
        if (event is DPStartEvent) {
            if (event.isSuccess) {
                init()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is registered before isStartSuccess is checked, so a start that finishes
        // meanwhile is not missed; if both paths fire, isInited makes the second init call return
        // early.
        Bus.getInstance().addListener(dpStartListener)
        if (DPSdk.isStartSuccess()) {
            init()
        }
        onCreateViewBase(view)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onViewCreated so the bus stops calling init on this
        // fragment.
        Bus.getInstance().removeListener(dpStartListener)
        isInited = false
    }

    fun init() {
        if (isInited) {
            return
        }
        initDrawWidget()
        // The flag is set even when initDrawWidget only scheduled a retry, so later init calls
        // return and the pending retry alone finishes setup.
        isInited = true
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        // Forwards resume to the SDK widget's own fragment.
        dpWidget?.fragment?.onResume()
        onResumeBase(view)
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        dpWidget?.fragment?.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(TAG, "setUserVisibleHint " + isVisibleToUser)
        dpWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(TAG, "onHiddenChanged " + hidden)
        dpWidget?.fragment?.onHiddenChanged(hidden)
    }



    private fun initDrawWidget() {
        // SDK 未初始化完成时，100ms 后重试
        if (!MediaServiceImpl.getInstance().isDPInited) {
            // view is null once the fragment's view is gone, so no further retry is posted and
            // polling stops.
            view?.postDelayed({ initDrawWidget() }, 100)
            return
        }
        getDrawWidgetDrama()
        // Copies the current hint because setUserVisibleHint calls made before the widget existed
        // had nothing to forward to.
        dpWidget?.fragment?.setUserVisibleHint(userVisibleHint)
        val widget = dpWidget ?: return
        // Without attachment childFragmentManager cannot be used, so a detached fragment builds
        // the widget but never shows it.
        if (!isAdded) return
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.fl_container, widget.fragment)
        // The replace runs synchronously, and the state-loss variant lets it go through even after
        // the state is saved, which a late retry can reach.
        ft.commitNowAllowingStateLoss()
    }


    // 创建带短剧详情配置的Draw组件
    private fun getDrawWidgetDrama() {
        // Captured by the enter delegate below and handed to DramaApiDetailActivity on each entry.
        val enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
        val config = DPDramaDetailConfig
            .obtain("specific")
            .setEnterDelegate { context, drama, _ ->
                //进入详情页主流程，客户自行处理或执行sdk提供的默认进入方式，用DramaApiDetailActivity替换即可
                DramaApiDetailActivity.outerDrama = drama
                // outerDrama and the enter source are stored before toDetail is called, so they
                // are in place when the detail screen opens.
                DramaApiDetailActivity.setEnterFrom(enterFrom)
                VodUtils.toDetail(context, drama)
            }
            .freeSet(VodUtils.DRAMA_FREE)
            .lockSet(VodUtils.LOCK_SET)
            .listener(dramaListener)
            .adListener(dramaAdListener)
        // Overwrites any earlier widget reference. With the defaults, hideChannelName gets false
        // because channelType is 5, not 1.
        dpWidget = DPSdk.factory().createDraw(
            DPWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(contentType)
                .drawChannelType(channelType)
                .hideChannelName(channelType == 1)
                .hideDramaInfo(mIsHideInfo)
                .hideDramaEnter(mIsHideEnter)
                .hideClose(true,null)
                .dramaFree(5)
                .topDramaId(mDramaTopId)
                .dramaDetailConfig(config)
                .listener(drawListener)
                .adListener(drawAdListener))
    }

    /**
     * True until the first onDPPageChange, so the animation starts on the first page even when no
     * pause has been recorded.
     */
    private var isFirst = true
    private val drawListener = object : IDPDrawListener() {
        override fun onDPRefreshFinish() {
            Log.d(TAG, "onDPRefreshFinish")
        }

        // After the first page, the animation restarts only when a pause left the flag set. For
        // example, a pause on page 2 sets the flag, and swiping to page 3 clears it and calls
        // animCircleView again.
        override fun onDPPageChange(position: Int) {
            if (isFirst) {
                // The start runs only when the layout contains circle_view.
                requireView().findViewById<CircleBarView>(R.id.circle_view)?.let {
                    animUtil.animCircleView(activity as Activity, requireView().findViewById<CircleBarView>(R.id.circle_view), mView)

                }
            }
            isFirst = false
            if (animUtil.isPauseAnimCircleView) {
                animUtil.isPauseAnimCircleView=false
                animUtil.animCircleView(activity as Activity,requireView().findViewById<CircleBarView>(R.id.circle_view),mView)
            }
        }

        override fun onDPVideoPlay(map: MutableMap<String, Any>) {
        }

        override fun onDPVideoPause(map: MutableMap<String, Any>) {
            // Marks the pause in the flag shared with onDPPageChange and the ad listener, so the
            // next page change restarts the animation.
            animUtil.isPauseAnimCircleView=true
        }

        override fun onDPVideoContinue(map: MutableMap<String, Any>) {
            // Clears the flag and restarts right away, so the following page change does not
            // restart it a second time.
            animUtil.isPauseAnimCircleView=false
            animUtil.animCircleView(activity as Activity, requireView().findViewById<CircleBarView>(R.id.circle_view), mView)
        }

        override fun onDPVideoCompletion(map: MutableMap<String, Any>) {
        }

        override fun onDPVideoOver(map: MutableMap<String, Any>) {
        }

        override fun onDPClose() {
            Log.d(TAG, "onDPClose")
        }

        override fun onDPRequestStart(map: MutableMap<String, Any>?) {
            Log.d(TAG, "onDPRequestStart: ${map.toString()}")
        }

        override fun onDPRequestSuccess(list: MutableList<MutableMap<String, Any>>) {
            // The gold icon gets its click handler only after a feed request succeeds, and each
            // success sets it again, replacing the previous handler. A click passes
            // WelfareCenterActivity to DdUtil.go.
            val rlGoldIcon = requireView().findViewById<RelativeLayout>(R.id.rl_gold_icon)
            rlGoldIcon.setOnClickListener({
                DdUtil.go(activity as Context,WelfareCenterActivity::class.java)
            })
        }

        override fun onDPRequestFail(code: Int, msg: String, map: MutableMap<String, Any>?) {
            Log.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map)
        }

        override fun onDPClickAuthorName(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPClickAuthorName: $map")
        }

        override fun onDPClickAvatar(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPClickAvatar: $map")
        }

        override fun onDPClickComment(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPClickComment: $map")
        }

        override fun onDPClickLike(isLike: Boolean, map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPClickLike: isLike = " + isLike + ", map = " + map)
        }

        override fun onDPClickShare(map: MutableMap<String, Any>?) {
            Log.d(TAG, "onDPClickShare " + map)
        }
    }

    /**
     * Ad callbacks for the feed. Request, show and click each report through BuriedPointUtil.AdLog
     * with codes "1", "2" and "3" and a fixed "2", while pause and continue drive the same
     * animation flag as the video callbacks.
     */
    private val drawAdListener = object : IDPAdListener() {
        override fun onDPAdRequest(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdRequest map =  $map")
            BuriedPointUtil.AdLog(mthis, AdConst.getGROMORE_AD_DRAW(mthis), "1", "2")
        }

        override fun onDPAdRequestSuccess(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdRequestSuccess map = $map")
        }

        override fun onDPAdRequestFail(code: Int, msg: String, map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdRequestFail map = $map")
        }

        override fun onDPAdFillFail(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdFillFail map = $map")
        }

        override fun onDPAdShow(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdShow map = $map")
            BuriedPointUtil.AdLog(mthis, AdConst.getGROMORE_AD_DRAW(mthis), "2", "2")

        }

        override fun onDPAdClicked(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdClicked map = $map")
            BuriedPointUtil.AdLog(mthis, AdConst.getGROMORE_AD_DRAW(mthis), "3", "2")
        }

        override fun onDPAdPlayStart(map: MutableMap<String, Any>) {
        }

        override fun onDPAdPlayPause(map: MutableMap<String, Any>) {
            // Ad pauses set the same flag as video pauses, so either kind leads the next page
            // change to restart the animation.
            animUtil.isPauseAnimCircleView=true
        }

        override fun onDPAdPlayContinue(map: MutableMap<String, Any>) {
            animUtil.isPauseAnimCircleView=false
            animUtil.animCircleView(activity as Activity, requireView().findViewById<CircleBarView>(R.id.circle_view), mView)
        }

        override fun onDPAdPlayComplete(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdPlayComplete map = $map")
        }
    }

    /**
     * Attached to the drama detail config rather than the feed. It only logs, and unlike
     * drawAdListener it neither reports through BuriedPointUtil nor touches the animation flag.
     */
    private val dramaAdListener = object : IDPAdListener() {
        override fun onDPAdRequest(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdRequest map =  $map")
        }

        override fun onDPAdRequestSuccess(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdRequestSuccess map = $map")
        }

        override fun onDPAdRequestFail(code: Int, msg: String, map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdRequestFail map = $map")
        }

        override fun onDPAdFillFail(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdFillFail map = $map")
        }

        override fun onDPAdShow(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdShow map = $map")
        }

        override fun onDPAdPlayStart(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdPlayStart: map = $map")
        }

        override fun onDPAdPlayPause(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdPlayPause map = $map")
        }

        override fun onDPAdPlayContinue(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdPlayContinue map = $map")
        }

        override fun onDPAdPlayComplete(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdPlayComplete map = $map")
        }

        override fun onDPAdClicked(map: MutableMap<String, Any>) {
            Log.d(TAG, "onDPAdClicked map = $map")
        }

    }


    /**
     * Passed to the detail config. Every callback calls the base implementation first, and all
     * except onDPPageChange then log, with no other effect.
     */
    private var dramaListener = object : IDPDramaListener() {
        override fun onDPSeekTo(position: Int, time: Long) {
            super.onDPSeekTo(position, time)
            Log.d(TAG, "onDPSeekTo:")
        }

        override fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {
            super.onDPPageChange(position, map)
        }

        override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
            super.onDPVideoPlay(map)
            Log.d(TAG, "onDPVideoPlay:$map")
        }

        override fun onDPVideoPause(map: MutableMap<String, Any>?) {
            super.onDPVideoPause(map)
            Log.d(TAG, "onDPVideoPause:$map")
        }

        override fun onDPVideoContinue(map: MutableMap<String, Any>?) {
            super.onDPVideoContinue(map)
            Log.d(TAG, "onDPVideoContinue:$map")
        }

        override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
            super.onDPVideoCompletion(map)
            Log.d(TAG, "onDPVideoCompletion:$map")
        }

        override fun onDPVideoOver(map: MutableMap<String, Any>?) {
            super.onDPVideoOver(map)
            Log.d(TAG, "onDPVideoOver:$map")
        }

        override fun onDPClose() {
            super.onDPClose()
            Log.d(TAG, "onDPClose")
        }

        override fun onDPRequestStart(map: MutableMap<String, Any>?) {
            super.onDPRequestStart(map)
            Log.d(TAG, "onDPRequestStart:$map")
        }

        override fun onDPRequestFail(code: Int, msg: String?, map: MutableMap<String, Any>?) {
            super.onDPRequestFail(code, msg, map)
            Log.d(TAG, "onDPRequestFail:$map")
        }

        override fun onDPRequestSuccess(list: MutableList<MutableMap<String, Any>>?) {
            super.onDPRequestSuccess(list)
            // The list may be null, so it is checked before logging one line per entry; an empty
            // list logs nothing.
            if (list != null) {
                for (map in list) {
                    Log.d(TAG, "onDPRequestSuccess:$map")
                }
            }
        }

        override fun onDramaSwitch(map: MutableMap<String, Any>?) {
            super.onDramaSwitch(map)
            Log.d(TAG, "onDramaSwitch:$map")
        }
    }
}
