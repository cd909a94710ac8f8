/*
 * Runs a rewards screen that shows gold and wallet balances, a seven-day sign-in strip, five
 * usage-time rewards and invite entries. intiData requests /welfare/countSign and stores the
 * signcount and usecount arrays. intiViews then draws each day through isDayPass, isSign and the
 * setNoSignImg family, and each reward through setUse. Confirmed taps end in doSign, which posts
 * to MonUtil.addJf, shows a success dialog, refreshes the balance and then runs intiData again.
 * After the first successful load, a Timer redraws the views every 3 seconds until onDestroy
 * cancels it. setUserVisibleHint and onResume repaint the balances from the values cached in
 * MonUtil.
 */
package com.torrano.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.androidquery.callback.AjaxStatus
import com.torrano.util.AdUtil
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack
import com.torrano.util.ICallBackObj
import com.torrano.util.MonUtil

import framework.util.BaseFragment
import framework.util.MyTextView
import framework.util.OnCallBack

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

import tcht.yuewan.app.R

class WelfareCenterFragment() : BaseFragment() {
    /**
     * Day entries from the server, read at index idx-1 for day idx (1..7), each with signinTime
     * and isSign. It is null until the first response arrives, and it becomes null again if a
     * response has no data.
     */
    private var signcount: JSONArray? = null
    /**
     * Reward entries with typeId, typeName, isReceive and isReach, read at index idx-1 for slots
     * 1..5.
     */
    private var usecount: JSONArray? = null
    /**
     * Created once, after the first successful load in intiData, and cancelled in onDestroy.
     */
    private var timer: Timer? = null
    private var isLoadMore: Boolean = false
    var data: JSONObject? = null
    /**
     * Stays true until the first successful response. It chooses between page loading and no
     * loading indicator, and it controls whether the refresh timer gets created.
     */
    private var isFirst: Boolean = true
    private var tabSel: Int = 1
    var TAG: String = "WelfareCenterFragment"

    /**
     * Root view inflated in onCreateView. Before that it is null, and every lookup through ?. then
     * does nothing.
     */
    private var mview: View? = null

    var pageNum: Int = 1
    val pageSize: Int = 10
    var hasMore: Boolean = true

    /**
     * This can run before onCreateView, so the mview check skips all UI work until the view
     * exists. Each time the page becomes visible, it repaints the cached balances and reloads the
     * sign-in data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (mview != null) {
                mview?.findViewById<TextView>(R.id.goldAmount)?.text =
                        DdUtil.formatMoney(MonUtil.goldAmount)
                mview?.findViewById<TextView>(R.id.walletAmount)?.text =
                        DdUtil.formatMoney(MonUtil.walletAmount)
                hideAllLoadingLayout()
                intiData()
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view.
        mview = inflater.inflate(
                com.torrano.R.layout.welfare_center_activity,
                container,
                false
        )

        mviewBase = mview
        super.onCreate(savedInstanceState)
        // mthis is dereferenced directly when the clipboard is fetched below, so it must hold the
        // activity from this point on.
        mthis = getActivity()

        mview?.findViewById<View>(R.id.rl_top)?.setOnClickListener { v: View? ->
            DdUtil.go(
                    mthis,
                    WithdrawActivity::class.java
            )
        }
        // Both balance labels open the same list screen, and the tabSel extra picks the tab: 0 for
        // gold and 1 for wallet.
        mview?.findViewById<View>(R.id.goldAmount)?.setOnClickListener { v: View? ->
            val intent = Intent(this.mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 0)
            this.mthis?.startActivity(intent)
        }

        mview?.findViewById<View>(R.id.walletAmount)?.setOnClickListener { v: View? ->
            val intent = Intent(this.mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 1)
            this.mthis?.startActivity(intent)
        }

        // The shared header is reused with its back arrow hidden, and its title is set to "Welfare
        // Center".
        mview?.findViewById<View>(com.torrano.R.id.img_back)?.setVisibility(View.INVISIBLE)
        mview?.findViewById<TextView>(com.torrano.R.id.g_head_top_tv)?.setText("福利中心")
        mview?.findViewById<TextView>(R.id.inviteCode)
                ?.setText(DdUtil.getInviteCode(mthis))

        mview?.findViewById<View>(R.id.rl_go_invite)?.setOnClickListener { v: View? ->
            DdUtil.go(
                    mthis,
                    InviteActivity::class.java
            )
        }
        mview?.findViewById<View>(R.id.inviteWrite)?.setOnClickListener { v: View? ->
            DdUtil.go(
                    mthis,
                    InviteWriteActivity::class.java
            )
        }
        // The clipboard service is looked up once here, and the copy handler below reuses it for
        // every tap.
        var clipboard = mthis.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Copies the current invite code as plain text, then shows a "copied to clipboard" tip.
        mview?.findViewById<View>(com.torrano.R.id.ll_yqm)?.setOnClickListener { v: View? ->
            clipboard.setPrimaryClip(
                    ClipData.newPlainText(
                            "label",
                            DdUtil.getInviteCode(mthis)
                    )
            );
            DdUtil.showTipWin(mthis, "已复制到剪贴板")
        }

        return mview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * idx is the 1-based day slot and type is a MonUtil gold type. With the default typeId of -1,
     * the call is a day sign-in and the day string comes from signcount. With any other typeId,
     * day stays empty and the typeId names the reward being claimed.
     */
    internal fun doSign(idx: Int, type: Int, typeId: Int = -1) {
        var day: String = ""
        if (typeId == -1)
            // Strips the " 00:00:00" suffix so only the date part of signinTime is sent.
            day =
                    signcount!!.getJSONObject(idx - 1).getString("signinTime").replace(" 00:00:00", "")
        MonUtil.addJf(
                mthis,
                day,
                type,
                typeId,
                object : OnCallBack {
                    override fun onGet(loaded: Int) {
                    }

                    override fun onGetBinError(msg: String?) {
                    }

                    // On code 200, closing the success dialog calls getBalance first and runs
                    // intiData only in its callback. That order makes the reload draw the updated
                    // MonUtil balances.
                    override fun onGetFinish(url: String?, jb: JSONObject?, status: AjaxStatus?) {
                        // A null jb gives a null code, which falls into the else branch and passes
                        // a null message to the tip.
                        var code = jb?.getInt("code")
                        if (code != null && code == 200) {
                            DdUtil.showDialogSignSucc(
                                    mthis,
                                    jb?.getString("data"),
                                    object : ICallBack {
                                        override fun OnCallBack() {
                                            MonUtil.getBalance(
                                                    mthis,
                                                    object : ICallBack {
                                                        override fun OnCallBack() {
                                                            intiData()
                                                        }
                                                    })
                                        }
                                    })
                        } else {
                            DdUtil.showTipWin(mthis, jb?.getString("msg"))
                        }
                    }
                }
        )
    }

    /**
     * The empty listener set first replaces any handler left by an earlier redraw. A day with
     * existSign true keeps that empty listener, so tapping a signed day does nothing.
     */
    private fun setSignClick(idx: Int, iv: View, drawable: Int, existSign: Boolean) {
        iv.setOnClickListener { }
        if (!existSign) {
            // This uses the same compareDay test as isDayPass, but with <= 0 instead of < 0. Past
            // days and the current day become tappable, and every other day only shows a "can't
            // sign future days" tip. Dashes are replaced with slashes because the deprecated
            // Date(String) constructor parses the slash form.
            if (DdUtil.compareDay(
                            Date(),
                            Date(signcount!!.getJSONObject(idx - 1).getString("signinTime").replace("-", "/"))
                    ) <= 0
            ) {
                iv.setOnClickListener { v: View ->
                    if (drawable == com.torrano.R.drawable.fl_nochecked_mon_bu) {
                        DdUtil.showDialog(mthis, "看个视频就能补签到,是否继续?", object : ICallBack {
                            override fun OnCallBack() {
                                AdUtil.showRewardAd(mthis, object : ICallBackObj {
                                    override fun OnCallBack(obj: Any?) {
                                        doSign(idx, MonUtil.GOLD_TYPE_RESIGN)
                                    }
                                })
                            }
                        })
                    } else {
                        DdUtil.showDialogSign(mthis, object : ICallBack {
                            override fun OnCallBack() {
                                doSign(idx, MonUtil.GOLD_TYPE_SIGN)
                            }
                        }, object : ICallBack {
                            override fun OnCallBack() {
                                AdUtil.showRewardAd(mthis, object : ICallBackObj {
                                    override fun OnCallBack(obj: Any?) {
                                        doSign(idx, MonUtil.GOLD_TYPE_SIGNBIG)
                                    }
                                })
                            }
                        })
                    }
                }
            } else {
                iv.setOnClickListener { v: View ->
                    DdUtil.showTip(mthis, "不能签到未来的哦~")
                }
            }
        }
    }

    /**
     * Draws one day slot. isSigned picks the red or gray connector line, the slot's click handler
     * is installed, the drawable becomes the icon, and shakeable states get animated. iv and v are
     * the same view looked up twice.
     */
    private fun setNoSignImg(idx: Int, drawable: Int, isSigned: Boolean) {
        var line =
                if (isSigned) com.torrano.R.drawable.fl_red else com.torrano.R.drawable.fl_gray

        var v: ImageView? = null
        var iv: ImageView? = null
        when (idx) {
            1 -> {
                iv = mview?.findViewById(R.id.sign_img1)
                mview?.findViewById<ImageView>(R.id.sign_line1)
                        ?.setImageDrawable(resources.getDrawable(line))
                v = mview?.findViewById(R.id.sign_img1)
                // isSigned is passed on as existSign, so only unsigned days get a tap action.
                setSignClick(idx, v!!, drawable, isSigned)
            }
            2 -> {
                iv = mview?.findViewById(R.id.sign_img2)
                mview?.findViewById<ImageView>(R.id.sign_line2)
                        ?.setImageDrawable(resources.getDrawable(line))
                v = mview?.findViewById(R.id.sign_img2)
                setSignClick(idx, v!!, drawable, isSigned)
            }
            3 -> {
                iv = mview?.findViewById(R.id.sign_img3)
                mview?.findViewById<ImageView>(R.id.sign_line3)
                        ?.setImageDrawable(resources.getDrawable(line))
                v = mview?.findViewById(R.id.sign_img3)
                setSignClick(idx, v!!, drawable, isSigned)
            }
            4 -> {
                iv = mview?.findViewById(R.id.sign_img4)
                mview?.findViewById<ImageView>(R.id.sign_line4)
                        ?.setImageDrawable(resources.getDrawable(line))
                v = mview?.findViewById(R.id.sign_img4)
                setSignClick(idx, v!!, drawable, isSigned)
            }
            5 -> {
                iv = mview?.findViewById(R.id.sign_img5)
                mview?.findViewById<ImageView>(R.id.sign_line5)
                        ?.setImageDrawable(resources.getDrawable(line))
                v = mview?.findViewById(R.id.sign_img5)
                setSignClick(idx, v!!, drawable, isSigned)
            }
            6 -> {
                iv = mview?.findViewById(R.id.sign_img6)
                mview?.findViewById<ImageView>(R.id.sign_line6)
                        ?.setImageDrawable(resources.getDrawable(line))
                v = mview?.findViewById(R.id.sign_img6)
                setSignClick(idx, v!!, drawable, isSigned)
            }
            7 -> {
                iv = mview?.findViewById(R.id.sign_img7)
                mview?.findViewById<ImageView>(R.id.sign_line7)
                        ?.setImageDrawable(resources.getDrawable(line))
                v = mview?.findViewById(R.id.sign_img7)
                setSignClick(idx, v!!, drawable, isSigned)
            }
        }
        // v is non-null only when idx is 1 to 7. Any other idx sets no icon.
        if (v != null)
            iv!!.setImageDrawable(resources.getDrawable(drawable))
        // Only the signable icon (fl_nochecked_mon) and the make-up icon (fl_nochecked_mon_bu)
        // shake. Signed icons and fl_nochecked_mon_no stay still.
        when (drawable) {
            com.torrano.R.drawable.fl_nochecked_mon, com.torrano.R.drawable.fl_nochecked_mon_bu ->
                DdUtil.animShakeView(v, 1.0F, 1.0F, 5.0F, 1000)
            else -> {
            }
        }
    }

    /**
     * intiViews calls this only when isDayPass returned false, which means compareDay was >= 0.
     * The <= 0 test here therefore matches only the value 0, giving the signable icon, and any
     * positive value gives fl_nochecked_mon_no.
     */
    private fun setNoSignImg(idx: Int) {
        if (DdUtil.compareDay(
                        Date(),
                        Date(signcount!!.getJSONObject(idx - 1).getString("signinTime").replace("-", "/"))
                ) <= 0
        ) {
            setNoSignImg(idx, com.torrano.R.drawable.fl_nochecked_mon, false)
        } else {
            setNoSignImg(idx, com.torrano.R.drawable.fl_nochecked_mon_no, false)
        }
    }

    /**
     * Used for unsigned days that have already passed. setSignClick then ties the icon to the
     * watch-ad make-up flow.
     */
    private fun setNoSignImgBu(idx: Int) {
        setNoSignImg(idx, com.torrano.R.drawable.fl_nochecked_mon_bu, false)
    }

    private fun setSignImg(idx: Int) {
        setNoSignImg(idx, com.torrano.R.drawable.fl_checked_mon, true)
    }

    /**
     * Reads the day's isSign flag. JSONObject.getBoolean throws if the key is missing.
     */
    private fun isSign(idx: Int): Boolean {
        return signcount!!.getJSONObject(idx - 1).getBoolean("isSign")
    }

    /**
     * Besides returning whether compareDay is strictly below 0, this darkens that day's label as a
     * side effect. The timer calls it on every tick.
     */
    private fun isDayPass(idx: Int): Boolean {

        val dayPass = DdUtil.compareDay(
                Date(),
                Date(signcount!!.getJSONObject(idx - 1).getString("signinTime").replace("-", "/"))
        ) < 0
        if (dayPass) {
            when (idx) {
                1 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt1)
                            ?.setTextColor(resources.getColor(com.torrano.R.color.newdrakbackcolor))
                }
                2 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt2)
                            ?.setTextColor(resources.getColor(com.torrano.R.color.newdrakbackcolor))
                }
                3 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt3)
                            ?.setTextColor(resources.getColor(com.torrano.R.color.newdrakbackcolor))
                }
                4 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt4)
                            ?.setTextColor(resources.getColor(com.torrano.R.color.newdrakbackcolor))
                }
                5 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt5)
                            ?.setTextColor(resources.getColor(com.torrano.R.color.newdrakbackcolor))
                }
                6 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt6)
                            ?.setTextColor(resources.getColor(com.torrano.R.color.newdrakbackcolor))
                }
                7 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt7)
                            ?.setTextColor(resources.getColor(com.torrano.R.color.newdrakbackcolor))
                }
            }
        }
        return dayPass
    }

    private fun setUse(idx: Int) {
        // idx-1 maps slot 1..5 onto the array. intiViews checks that at least five entries exist
        // before it calls this.
        val item = usecount!!.getJSONObject(idx - 1)
        var typeId = item.getInt("typeId")
        var typeName = item.getString("typeName")
        var isReceive = item.getBoolean("isReceive")
        var isReach = item.getBoolean("isReach")
        var tv: MyTextView? = null
        var iv: ImageView? = null
        when (idx) {
            1 -> {
                tv = mview?.findViewById(R.id.use_txt1)
                iv = mview?.findViewById(R.id.use_img1)
            }
            2 -> {
                tv = mview?.findViewById(R.id.use_txt2)
                iv = mview?.findViewById(R.id.use_img2)
            }
            3 -> {
                tv = mview?.findViewById(R.id.use_txt3)
                iv = mview?.findViewById(R.id.use_img3)
            }
            4 -> {
                tv = mview?.findViewById(R.id.use_txt4)
                iv = mview?.findViewById(R.id.use_img4)
            }
            5 -> {
                tv = mview?.findViewById(R.id.use_txt5)
                iv = mview?.findViewById(R.id.use_img5)
            }
        }
        // typeName is shown only in the "neither" state. The received and reached branches
        // overwrite it.
        tv?.text = typeName
        // Clears any tap action left from an earlier redraw, so the reward claim is set up only in
        // the reached branch.
        iv?.setOnClickListener { }
        // Priority is received, then reached, then neither. Only a reached, unclaimed reward gets
        // a tap action. That action claims it through doSign with GOLD_TYPE_USETIME and this
        // entry's typeId.
        if (isReceive) {
            tv?.text = "已领取"
            iv?.setImageDrawable(resources.getDrawable(com.torrano.R.drawable.fl_checked_gold))
            tv?.setTextColor(resources.getColor(com.torrano.R.color.cl6))
        } else if (isReach) {
            tv?.text = "待领取"
            tv?.setTextColor(resources.getColor(com.torrano.R.color.holo_orange_dark))
            iv?.setImageDrawable(resources.getDrawable(com.torrano.R.drawable.fl_nochecked_gold))
            iv?.setOnClickListener { v: View ->
                doSign(idx, MonUtil.GOLD_TYPE_USETIME, typeId)
            }
            // Reached rewards shake with 10.0F, which is twice the 5.0F that sign-in icons use.
            DdUtil.animShakeView(iv, 1.0F, 1.0F, 10.0F, 1000)
        } else {
            tv?.setTextColor(resources.getColor(com.torrano.R.color.cl6))
            iv?.setImageDrawable(resources.getDrawable(com.torrano.R.drawable.fl_nochecked_gold))
        }
    }

    /**
     * Does nothing until mthis is set. It repaints the cached balances right away, then fetches
     * fresh counts. On the first call loadType is PAGELOADING, and on later calls (including
     * timer-free refreshes after signing) it is NOLOADING.
     */
    internal fun intiData() {
        if (mthis != null) {
            var loadType =
                    if (isFirst) DdUtil.LoadingType.PAGELOADING else DdUtil.LoadingType.NOLOADING
            mview?.findViewById<TextView>(R.id.goldAmount)?.text =
                    DdUtil.formatMoney(MonUtil.goldAmount)
            mview?.findViewById<TextView>(R.id.walletAmount)?.text =
                    DdUtil.formatMoney(MonUtil.walletAmount)
            DdUtil.getJson(
                    mthis,
                    "/welfare/countSign",
                    loadType,
                    object : OnCallBack {
                        override fun onGet(loaded: Int) {}

                        // A failed request only stops the loading animation. isFirst stays true,
                        // so the next call shows page loading again and can still start the timer.
                        override fun onGetBinError(msg: String?) {
                            stopLoadingAnim()
                        }

                        override fun onGetFinish(url: String?, jb: JSONObject?, status: AjaxStatus?) {
                            // If jb is null, data, signcount and usecount all become null, and
                            // intiViews then draws nothing.
                            data = jb?.getJSONObject("data")
                            signcount = data?.getJSONArray("signcount")
                            usecount = data?.getJSONArray("usecount")
                            intiViews()
                            // The loading animation stops only after the views are drawn from the
                            // new arrays.
                            stopLoadingAnim()
                            if (isFirst) {
                                isFirst = false
                                timer = Timer()
                                // Refresh the sign-in views every 3 seconds
                                var task = object : TimerTask() {
                                    override fun run() {
                                        // Skips the redraw if mthis is null when a background tick
                                        // fires.
                                        if (mthis != null) {
                                            mthis.runOnUiThread {
                                                intiViews()
                                            }
                                        }
                                    }
                                }
                                // The timer starts once, after the first successful load, and
                                // runs until onDestroy cancels it. Each tick runs intiViews
                                // against the current Date(), so icons move to make-up or
                                // signable when the day changes without a new request.
                                // Ticks run off the main thread, which is why the view work is
                                // posted with runOnUiThread.
                                timer?.schedule(task, 3000, 3000)
                            }
                        }
                    }
            )

        }
    }

    /**
     * Each section is drawn only when its array has enough entries: at least 7 days and 5 rewards.
     * Shorter arrays skip the whole section, and extra entries are ignored.
     */
    internal fun intiViews() {
        if (signcount != null) {
            if (signcount!!.length() >= 7) {
                for (i in 1..7) {
                    // isDayPass runs before isSign so that past days get their dark label even
                    // when they are already signed. Example: for an unsigned day, a compareDay of
                    // -1 gives the make-up icon, 0 gives the signable icon, and 1 gives
                    // fl_nochecked_mon_no with the future-day tip.
                    var dayPass = isDayPass(i)
                    if (!isSign(i)) {
                        if (dayPass) {
                            setNoSignImgBu(i)
                        } else
                            setNoSignImg(i)
                    } else {
                        setSignImg(i)
                    }
                }
            }
        }
        if (usecount != null) {
            if (usecount!!.length() >= 5) {
                for (i in 1..5) {
                    setUse(i)
                }
            }
        }
    }

    /**
     * Balances come from MonUtil's cached values, not from a request. The loading layouts are
     * hidden now and again 200 ms later, which also covers a loading layout that appears just
     * after resume.
     */
    override fun onResume() {
        mview?.findViewById<TextView>(R.id.goldAmount)?.text =
                DdUtil.formatMoney(MonUtil.goldAmount)
        mview?.findViewById<TextView>(R.id.walletAmount)?.text =
                DdUtil.formatMoney(MonUtil.walletAmount)
        hideAllLoadingLayout()
        DdUtil.runAfter((activity as Activity), 200, object : ICallBack {
            override fun OnCallBack() {
                hideAllLoadingLayout()
            }
        })
        super.onResume()
    }

    override fun onDestroy() {
        // Timer.cancel discards the scheduled redraw task, so no more ticks call intiViews once
        // the fragment is destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle. All its data comes from intiData.
         */
        fun newInstance(): WelfareCenterFragment {
            return WelfareCenterFragment()
        }
    }
}
