/*
 * Shows a short-drama vertical feed from the DP SDK inside this screen's fragment container, set
 * up from launch extras read in onCreate. The widget is built only once the SDK reports it has
 * started: at once if isStartSuccess is already true, otherwise when a successful DPStartEvent
 * arrives on the Bus. isInited makes sure that build and the fragment commit happen only once.
 * Opening a drama from the feed hands off to DramaApiDetailActivity, and the listeners here only
 * write to Logcat. A back press first refreshes the feed, a second one within three seconds
 * leaves, and onDestroy destroys the widget and unregisters from the Bus.
 */
package com.torrano.business.drama.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.torrano.R
import com.torrano.common.utility.bus.Bus
import com.torrano.common.utility.bus.BusEvent
import com.torrano.common.utility.bus.IBusListener
import com.torrano.common.utility.bus.event.DPStartEvent

class DrawDramaActivity : AppCompatActivity() {
  /**
   * These defaults match the fallbacks passed to getIntExtra in onCreate, so a launch with no
   * extras builds the same feed.
   */
  private var channelType = 1
  private var contentType = 4

  private var mIsHideInfo = false
  private var mIsHideEnter = false
  private var mDramaFree = 1
  private var mDramaDetailFree = -1 // 详情页免费剧集
  private var mDramaTopId = -1 // 置顶剧

  private var dpWidget: IDPWidget? = null
  /**
   * Starting at -1 makes the first back press count as a fresh press, because elapsedRealtime
   * minus -1 is more than 3000 once the clock has run past three seconds.
   */
  private var lastBackTime: Long = -1
  /**
   * Set only after the widget fragment has been committed, so a failed build leaves it false and a
   * later start event can try again.
   */
  private var isInited = false

  private var detailMode = "common" // 短剧详情类型

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.draw_drama_activity)

    intent?.let {
      channelType = it.getIntExtra(CHANNEL_TYPE, 1)
      contentType = it.getIntExtra(CONTENT_TYPE, 4)
      it.getStringExtra(DETAIL_MODE)?.let { mode -> detailMode = mode }
      mIsHideInfo = it.getBooleanExtra(HIDE_INFO, false)
      mIsHideEnter = it.getBooleanExtra(HIDE_ENTER, false)
      mDramaFree = it.getIntExtra(DRAMA_FREE, 1)
      mDramaDetailFree = it.getIntExtra(DRAMA_DETAIL_FREE, -1)
      mDramaTopId = it.getIntExtra(DRAMA_TOP_ID, -1)
    }

    // The listener is registered before the start check so a start event after the check is not
    // missed. If init already ran from here, a later event does nothing because of isInited.
    Bus.getInstance().addListener(dpStartListener)
    if (DPSdk.isStartSuccess()) {
      init()
    }
  }

  private fun init() {
    // init can be reached both from onCreate and from dpStartListener, so this guard stops a
    // second widget and a second fragment replace.
    if (isInited) return

    initDrawWidget()
    dpWidget?.let {
      // commitAllowingStateLoss lets the replace go through even when the bus event comes after
      // onSaveInstanceState, where a plain commit would throw.
      supportFragmentManager.beginTransaction().replace(R.id.draw_drama_frame, it.fragment).commitAllowingStateLoss()
      isInited = true
    }
  }


  /**
   * Clearing the saved fragment manager state under this key stops a recreated activity from
   * restoring the old SDK fragment, so init builds and commits a new one.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putParcelable("android:support:fragments", null)
  }

  private fun initDrawWidget() {
    // channelType picks the enter-from value: 4 gives SKIT_MIXED, 5 gives VIDEO_SKIT_MIXED, and
    // anything else, including the default 1, gives DEFAULT. The lambda below captures this value
    // when the config is built.
    var drawEnterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
    when (channelType) {
      4 -> drawEnterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.SKIT_MIXED
      5 -> drawEnterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.VIDEO_SKIT_MIXED
    }
    // 自定义短剧详情，跳转DramaApiDetailActivity
    val dpDramaDetailConfig = DPDramaDetailConfig.obtain(detailMode)
        .setEnterDelegate { context: Context, dpDrama: DPDrama, currentDuration: Int ->
          DramaApiDetailActivity.outerDrama = dpDrama
          // The drama object and the enter-from value reach DramaApiDetailActivity through its
          // static fields, not the intent. Only the unlock index and the current playback duration
          // go as extras.
          DramaApiDetailActivity.enterFrom = drawEnterFrom
          val intent = Intent(context, DramaApiDetailActivity::class.java)
          // Starting an activity from a context that is not an Activity requires
          // FLAG_ACTIVITY_NEW_TASK. The flag keeps the launch working whatever context the SDK
          // passes.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.putExtra(DramaApiActivity.KEY_DRAMA_UNLOCK_INDEX, 100)
          intent.putExtra(DramaApiActivity.KEY_DRAMA_CURRENT_DURATION, currentDuration)
          context.startActivity(intent)
        }
        .freeSet(mDramaDetailFree)
        .lockSet(LOCK_SET)
        .listener(dramaListener)
        .adListener(dramaAdListener)
    // The feed takes its content and channel types, visibility flags, free count and top drama id
    // from the launch extras. The channel name is hidden only when channelType is 1, and the
    // detail config above is attached so drama entries open through the custom delegate.
    val drawParams = DPWidgetDrawParams.obtain().adOffset(0)
        .drawContentType(contentType)
        .drawChannelType(channelType)
        .hideChannelName(channelType == 1)
        .hideDramaInfo(mIsHideInfo)
        .hideDramaEnter(mIsHideEnter)
        .dramaFree(mDramaFree)
        .topDramaId(mDramaTopId)
        .dramaDetailConfig(dpDramaDetailConfig)
        .hideClose(false, null)
        .listener(drawListener)
        .adListener(drawAdListener)
    // If the factory gives back null, init commits no fragment and isInited stays false.
    dpWidget = DPSdk.factory().createDraw(drawParams)
  }

  /**
   * These are the callbacks for the drama detail config. Each one calls the base implementation
   * and then logs through log().
   */
  private var dramaListener: IDPDramaListener = object : IDPDramaListener() {
    override fun onDPSeekTo(position: Int, duration: Long) {
      super.onDPSeekTo(position, duration)
      log("onDPSeekTo:")
    }

    override fun onDPPageChange(position: Int, data: Map<String, Any>?) {
      super.onDPPageChange(position, data)
      log("onDPPageChange:$data")
    }

    override fun onDPVideoPlay(data: Map<String, Any>?) {
      super.onDPVideoPlay(data)
      log("onDPVideoPlay:$data")
    }

    override fun onDPVideoPause(data: Map<String, Any>?) {
      super.onDPVideoPause(data)
      log("onDPVideoPause:$data")
    }

    override fun onDPVideoContinue(data: Map<String, Any>?) {
      super.onDPVideoContinue(data)
      log("onDPVideoContinue:$data")
    }

    override fun onDPVideoCompletion(data: Map<String, Any>?) {
      super.onDPVideoCompletion(data)
      log("onDPVideoCompletion:$data")
    }

    override fun onDPVideoOver(data: Map<String, Any>?) {
      super.onDPVideoOver(data)
      log("onDPVideoOver:$data")
    }

    override fun onDPClose() {
      super.onDPClose()
      log("onDPClose")
    }

    override fun onDPRequestStart(data: Map<String, Any>?) {
      super.onDPRequestStart(data)
      log("onDPRequestStart:$data")
    }

    override fun onDPRequestFail(code: Int, msg: String?, data: Map<String, Any>?) {
      super.onDPRequestFail(code, msg, data)
      log("onDPRequestFail:$data")
    }

    // Logs one line per returned item and nothing when the list is null.
    override fun onDPRequestSuccess(data: List<Map<String, Any>>?) {
      super.onDPRequestSuccess(data)
      if (data != null) {
        for (map in data) {
          log("onDPRequestSuccess:$map")
        }
      }
    }

    override fun onDramaSwitch(dramaData: Map<String, Any>?) {
      super.onDramaSwitch(dramaData)
      log("onDramaSwitch:$dramaData")
    }
  }

  /**
   * These are the callbacks for feed-level events. Each one only logs and does not call the base
   * implementation.
   */
  private val drawListener: IDPDrawListener = object : IDPDrawListener() {
    override fun onDPRefreshFinish() {
      Log.d(TAG, "onDPRefreshFinish")
    }

    override fun onDPPageChange(position: Int) {
      Log.d(TAG, "onDPPageChange: $position")
    }

    override fun onDPVideoPlay(data: Map<String, Any>) {
      Log.d(TAG, "onDPVideoPlay: $data")
    }

    override fun onDPVideoPause(data: Map<String, Any>) {
      Log.d(TAG, "onDPVideoPause: $data")
    }

    override fun onDPVideoContinue(data: Map<String, Any>) {
      Log.d(TAG, "onDPVideoContinue: $data")
    }

    override fun onDPVideoCompletion(data: Map<String, Any>) {
      Log.d(TAG, "onDPVideoCompletion: $data")
    }

    override fun onDPVideoOver(data: Map<String, Any>) {
      Log.d(TAG, "onDPVideoOver: $data")
    }

    override fun onDPClose() {
      Log.d(TAG, "onDPClose")
    }

    override fun onDPRequestStart(data: Map<String, Any>?) {
      Log.d(TAG, "onDPRequestStart: $data")
    }

    override fun onDPRequestSuccess(data: List<Map<String, Any>>) {
      Log.d(TAG, "onDPRequestSuccess: $data")
    }

    override fun onDPRequestFail(code: Int, msg: String, data: Map<String, Any>?) {
      Log.d(TAG, "onDPRequestFail: code = $code, msg = $msg, map = $data")
    }

    override fun onDPClickAuthorName(data: Map<String, Any>) {
      Log.d(TAG, "onDPClickAuthorName: $data")
    }

    override fun onDPClickAvatar(data: Map<String, Any>) {
      Log.d(TAG, "onDPClickAvatar: $data")
    }

    override fun onDPClickLike(like: Boolean, data: Map<String, Any>) {
      Log.d(TAG, "onDPClickLike: isLike = $like, map = $data")
    }

    override fun onDPClickComment(data: Map<String, Any>) {
      Log.d(TAG, "onDPClickComment: $data")
    }

    override fun onDPClickShare(map: Map<String, Any>?) {
      Log.d(TAG, "onDPClickShare $map")
    }
  }

  /**
   * This is the ad listener for the feed itself. dramaAdListener has the same bodies but is a
   * separate instance attached to the detail config.
   */
  private val drawAdListener: IDPAdListener = object : IDPAdListener() {
    override fun onDPAdRequest(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdRequest map =  $maps")
    }

    override fun onDPAdRequestSuccess(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdRequestSuccess map = $maps")
    }

    override fun onDPAdRequestFail(code: Int, msg: String?, data: Map<String, Any>) {
      Log.d(TAG, "onDPAdRequestFail map = $data")
    }

    override fun onDPAdFillFail(data: Map<String, Any>) {
      Log.d(TAG, "onDPAdFillFail map = $data")
    }

    override fun onDPAdShow(data: Map<String, Any>) {
      Log.d(TAG, "onDPAdShow map = $data")
    }

    override fun onDPAdPlayStart(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayStart: map = $maps")
    }

    override fun onDPAdPlayPause(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayPause map = $maps")
    }

    override fun onDPAdPlayContinue(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayContinue map = $maps")
    }

    override fun onDPAdPlayComplete(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayComplete map = $maps")
    }

    override fun onDPAdClicked(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdClicked map = $maps")
    }
  }

  /**
   * This instance is handed to the detail config's adListener, so detail-page ad events are logged
   * here and feed ad events go to drawAdListener.
   */
  private val dramaAdListener: IDPAdListener = object : IDPAdListener() {
    override fun onDPAdRequest(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdRequest map =  $maps")
    }

    override fun onDPAdRequestSuccess(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdRequestSuccess map = $maps")
    }

    override fun onDPAdRequestFail(code: Int, msg: String?, data: Map<String, Any>) {
      Log.d(TAG, "onDPAdRequestFail map = $data")
    }

    override fun onDPAdFillFail(data: Map<String, Any>) {
      Log.d(TAG, "onDPAdFillFail map = $data")
    }

    override fun onDPAdShow(data: Map<String, Any>) {
      Log.d(TAG, "onDPAdShow map = $data")
    }

    override fun onDPAdPlayStart(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayStart: map = $maps")
    }

    override fun onDPAdPlayPause(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayPause map = $maps")
    }

    override fun onDPAdPlayContinue(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayContinue map = $maps")
    }

    override fun onDPAdPlayComplete(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdPlayComplete map = $maps")
    }

    override fun onDPAdClicked(maps: Map<String, Any>) {
      Log.d(TAG, "onDPAdClicked map = $maps")
    }
  }

  private fun log(msg: String) {
    Log.d(TAG, msg)
  }

  /**
   * With no widget, back leaves the screen. When the widget reports that it cannot handle back,
   * it is ignored.
   */
  override fun onBackPressed() {
    // The widget's own check runs first, so the refresh-or-leave logic below only applies when the
    // widget allows back.
    if (dpWidget != null && !dpWidget!!.canBackPress()) {
      return
    }
    if (dpWidget == null) {
      super.onBackPressed()
      return
    }
    val current = SystemClock.elapsedRealtime()
    // Example: the first press at 10000 ms is 10001 ms after -1, so the feed refreshes and
    // lastBackTime becomes 10000. A press at 12000 ms is 2000 ms later, which is not over 3000, so
    // the activity leaves. A press at 14000 ms would instead be 4000 ms later and refresh again.
    if (current - lastBackTime > 3000) {
      lastBackTime = current
      dpWidget?.backRefresh()
      return
    }
    super.onBackPressed()
  }

  override fun onDestroy() {
    super.onDestroy()
    // The widget is destroyed with the activity. Removing the bus listener stops later start
    // events from calling init on the destroyed activity.
    dpWidget?.destroy()
    Bus.getInstance().removeListener(dpStartListener)
  }

  /**
   * Only a successful DPStartEvent triggers init. Other events and failed starts are ignored, so
   * the feed stays empty until a successful start arrives.
   */
  private val dpStartListener = IBusListener { event: BusEvent? ->
    if (event is DPStartEvent) {
      if (event.isSuccess) {
        init()
      }
    }
  }

  companion object {
    private const val TAG = "DrawDramaActivity"

    const val CHANNEL_TYPE = "channel_type"
    const val CONTENT_TYPE = "content_type"
    const val DETAIL_MODE = "detail_mode"
    const val HIDE_INFO = "hide_info"
    const val HIDE_ENTER = "hide_enter"
    const val DRAMA_FREE = "drama_free"
    const val DRAMA_DETAIL_FREE = "drama_detail_free"
    const val DRAMA_TOP_ID = "drama_top_id"

    private const val FREE_SET = -1 // 全部免费
    private const val LOCK_SET = -1 // 全部加锁

    /**
     * Puts each argument under the same key onCreate reads, so every field here maps one-to-one
     * onto the activity's configuration. FLAG_ACTIVITY_NEW_TASK is added to the launch.
     */
    fun start(activity: Activity,
        channelType: Int,
        contentType: Int,
        detailMode: String,
        hideInfo: Boolean,
        hideEnter: Boolean,
        dramaFree: Int,
        dramaDetailFree: Int,
        dramaTopId: Int
    ) {
      val intent = Intent(activity, DrawDramaActivity::class.java)
      intent.putExtra(CHANNEL_TYPE, channelType)
      intent.putExtra(CONTENT_TYPE, contentType)
      intent.putExtra(DETAIL_MODE, detailMode)
      intent.putExtra(HIDE_INFO, hideInfo)
      intent.putExtra(HIDE_ENTER, hideEnter)
      intent.putExtra(DRAMA_FREE, dramaFree)
      intent.putExtra(DRAMA_DETAIL_FREE, dramaDetailFree)
      intent.putExtra(DRAMA_TOP_ID, dramaTopId)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      activity.startActivity(intent)
    }
  }
}
