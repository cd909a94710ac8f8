/*
 * Runs a rewards screen showing gold and wallet balances, a seven-day sign-in strip, five
 * usage-reward slots and invite shortcuts. intiData shows the balances cached in MonUtil, fetches
 * /welfare/countSign, stores its signcount and usecount arrays and calls intiViews. intiViews maps
 * each array entry, with 1-based idx read at index idx-1, onto fixed view ids and binds click
 * actions. Any claim goes through doSign, which posts via MonUtil.addJf; on code 200 it shows a
 * success dialog, refreshes the balance and calls intiData again, so the whole screen redraws from
 * fresh data.
 */
package com.torrano.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.percentlayout.widget.PercentFrameLayout

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.util.AdUtil
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack
import com.torrano.util.ICallBackObj
import com.torrano.util.MonUtil

import framework.util.MyTextView
import framework.util.OnCallBack

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

class WelfareCenterActivity : BaseActivity() {
    /**
     * Sign-in entries from the countSign response, each read for signinTime and isSign. Null until
     * the first response arrives; intiViews draws nothing from it unless it holds at least 7
     * entries.
     */
    private var signcount: JSONArray? = null
    /**
     * Usage-reward entries read for typeId, typeName, isReceive and isReach; intiViews draws them
     * only when there are at least 5.
     */
    private var usecount: JSONArray? = null
    /**
     * Created once, in the first load callback, and cancelled in onDestroy.
     */
    private var timer: Timer? = null;

    var TAG = WelfareCenterActivity::class.java.simpleName
    var pageNum = 1
    val pageSize = 10
    var hasMore = true
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.welfare_center_activity)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(this, "福利中心")
        // Must follow setContentView, because intiData writes into goldAmount and walletAmount at
        // once.
        intiData()
        //领取钱包
        findViewById<View>(tcht.yuewan.app.R.id.rl_top).setOnClickListener {
            DdUtil.go(mthis, WithdrawActivity::class.java)
        }
        // Both balance labels open the same list screen; the tabSel extra picks tab 0 here and tab
        // 1 for the wallet.
        findViewById<MyTextView>(R.id.goldAmount).setOnClickListener {
            var intent = Intent(mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 0)
            mthis.startActivity(intent)
        }
        findViewById<MyTextView>(R.id.walletAmount).setOnClickListener {
            var intent = Intent(mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 1)
            mthis.startActivity(intent)
        }
        findViewById<MyTextView>(R.id.inviteCode).setText(DdUtil.getInviteCode(mthis))
        findViewById<PercentFrameLayout>(R.id.rl_go_invite).setOnClickListener {
            DdUtil.go(
                this,
                InviteActivity::class.java
            )
        }
        findViewById<MyTextView>(R.id.inviteWrite).setOnClickListener {
            DdUtil.go(
                this,
                InviteWriteActivity::class.java
            )
        }
        // The clipboard service is fetched once, but the invite code is read again on each click.
        var clipboard = mthis.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Bound through a nullable lookup, so a layout without ll_yqm simply gets no copy action.
        findViewById<View?>(R.id.ll_yqm)?.setOnClickListener({
            clipboard.setPrimaryClip(ClipData.newPlainText("label",DdUtil.getInviteCode(mthis)))
            DdUtil.showTipWin(mthis,"已复制到剪贴板")
        })
    }

    var data: JSONObject? = null
    private var isLoadMore: Boolean = false

    //签到加金币
    fun doSign(idx: Int, type: Int) {
        doSign(idx, type, -1)
    }

    //签到加金币
    private fun doSign(idx: Int, type: Int, deviceGoldTypeId: Int) {
        var signinTime = if (deviceGoldTypeId == -1) {
            signcount!!.getJSONObject(idx - 1).getString("signinTime").replace(" 00:00:00", "")
        } else {
            ""
        }
        MonUtil.addJf(mthis, signinTime, type, deviceGoldTypeId, object : OnCallBack {
            override fun onGet(percent: Int) {
            }

            override fun onGetBinError(msg: String?) {
            }

            // A missing or null code counts as failure, so a null response shows the tip with a
            // null message.
            override fun onGetFinish(requestUrl: String?, jsonObject: JSONObject?, status: AjaxStatus?) {
                var code = jsonObject?.getInt("code")
                if (code != null && code == 200) {
                    // The callbacks are nested so the order is fixed: success dialog, then the
                    // balance fetch, then intiData. Without this order the balances and cells
                    // would redraw from stale data.
                    DdUtil.showDialogSignSucc(mthis,
                        jsonObject?.getString("data"), object : ICallBack {
                            override fun OnCallBack() {
                                //更新中心最新的金币、钱包数量
                                MonUtil.getBalance(mthis, object : ICallBack {
                                    override fun OnCallBack() {
                                        intiData()
                                    }
                                })
                            }
                        })
                } else {
                    DdUtil.showTipWin(mthis, jsonObject?.getString("msg"))
                }
            }
        })
    }

    //设置签到点击
    private fun setSignClick(idx: Int, view: View, icon: Int, isRed: Boolean) {
        view.setOnClickListener({})
        if (!isRed) {
            var jsonObject = signcount!!.getJSONObject(idx - 1)
            var time: String? = jsonObject?.getString("signinTime");
            //是否未到
            if (DdUtil.compareDay(Date(), Date(time?.replace("-", "/"))) > 0) {
                view.setOnClickListener {
                    DdUtil.showTip(mthis, "不能签到未来的哦~")
                }
            } else {
                view.setOnClickListener {
                    // The icon passed in decides the flow. The make-up icon leads through a
                    // confirm dialog and a reward ad to GOLD_TYPE_RESIGN. Any other icon opens the
                    // sign dialog with two choices: plain GOLD_TYPE_SIGN, or a reward ad followed
                    // by GOLD_TYPE_SIGNBIG.
                    if (icon == R.drawable.fl_nochecked_mon_bu) {
                        DdUtil.showDialog(mthis, "看个视频就能补签到,是否继续?",
                            object : ICallBack {
                                override fun OnCallBack() {
                                    //补签
                                    AdUtil.showRewardAd(
                                        mthis,
                                        object : ICallBackObj {
                                            override fun OnCallBack(obj: Any?) {
                                                doSign(idx, MonUtil.GOLD_TYPE_RESIGN)
                                            }
                                        })
                                }
                            })
                    } else {
                        DdUtil.showDialogSign(mthis,
                            object : ICallBack {
                                override fun OnCallBack() {
                                    //每日签到
                                    doSign(idx, MonUtil.GOLD_TYPE_SIGN)

                                }
                            },
                            object : ICallBack {
                                override fun OnCallBack() {
                                    AdUtil.showRewardAd(
                                        mthis,
                                        object : ICallBackObj {
                                            override fun OnCallBack(obj: Any?) {
                                                //跳转看视频补签
                                                doSign(idx, MonUtil.GOLD_TYPE_SIGNBIG)
                                            }
                                        })
                                }
                            })
                    }
                }
            }

        }
    }

    /**
     * Draws signed cells as well as unsigned ones. It colours the connector line red when signed
     * and gray otherwise, binds the click, sets the icon, and shakes only the two icons the user
     * can act on. An idx outside 1..7 matches no branch, so nothing is drawn or bound.
     */
    private fun setNoSignImg(idx: Int, icon: Int, isRed: Boolean) {
        var lineDrawable =
            if (isRed) R.drawable.fl_red
            else R.drawable.fl_gray
        var img: ImageView? = null;
        when (idx) {
            1 -> {
                img = findViewById<ImageView>(R.id.sign_img1)
                findViewById<ImageView>(R.id.sign_line1).setImageDrawable(
                    resources.getDrawable(lineDrawable)
                )
                setSignClick(idx, findViewById(R.id.sign_img1), icon, isRed)
            }
            2 -> {
                img = findViewById<ImageView>(R.id.sign_img2)
                findViewById<ImageView>(R.id.sign_line2).setImageDrawable(
                    resources.getDrawable(lineDrawable)
                )
                setSignClick(idx, findViewById(R.id.sign_img2), icon, isRed)
            }
            3 -> {
                img = findViewById<ImageView>(R.id.sign_img3)
                findViewById<ImageView>(R.id.sign_line3).setImageDrawable(
                    resources.getDrawable(lineDrawable)
                )
                setSignClick(idx, findViewById(R.id.sign_img3), icon, isRed)
            }
            4 -> {
                img = findViewById<ImageView>(R.id.sign_img4)
                findViewById<ImageView>(R.id.sign_line4).setImageDrawable(
                    resources.getDrawable(lineDrawable)
                )
                setSignClick(idx, findViewById(R.id.sign_img4), icon, isRed)
            }
            5 -> {
                img = findViewById<ImageView>(R.id.sign_img5)
                findViewById<ImageView>(R.id.sign_line5).setImageDrawable(
                    resources.getDrawable(lineDrawable)
                )
                setSignClick(idx, findViewById(R.id.sign_img5), icon, isRed)
            }
            6 -> {
                img = findViewById<ImageView>(R.id.sign_img6)
                findViewById<ImageView>(R.id.sign_line6).setImageDrawable(
                    resources.getDrawable(lineDrawable)
                )
                setSignClick(idx, findViewById(R.id.sign_img6), icon, isRed)
            }
            7 -> {
                img = findViewById<ImageView>(R.id.sign_img7)
                findViewById<ImageView>(R.id.sign_line7).setImageDrawable(
                    resources.getDrawable(lineDrawable)
                )
                setSignClick(idx, findViewById(R.id.sign_img7), icon, isRed)
            }
        }

        // img stays null when idx matched no branch, and the safe call then skips the icon.
        img?.setImageDrawable(resources.getDrawable(icon))
        when (icon) {
            R.drawable.fl_nochecked_mon,
            R.drawable.fl_nochecked_mon_bu -> {
                DdUtil.animShakeView(img, 1f, 1f, 5f, 1000)
            }
            else -> {}
        }
    }

    //显示未签到日期
    private fun setNoSignImg(idx: Int) {
        var jsonObject = signcount!!.getJSONObject(idx - 1)
        var time: String? = jsonObject?.getString("signinTime");
        //是否未到
        if (DdUtil.compareDay(Date(), Date(time?.replace("-", "/"))) > 0) {
            setNoSignImg(idx, R.drawable.fl_nochecked_mon_no, false)
        } else {
            //当天
            setNoSignImg(idx, R.drawable.fl_nochecked_mon, false)
        }
    }

    //显示补签图片
    private fun setNoSignImgBu(idx: Int) {
        setNoSignImg(idx, R.drawable.fl_nochecked_mon_bu, false)
    }

    //显示已签到图片
    private fun setSignImg(idx: Int) {
        setNoSignImg(idx, R.drawable.fl_checked_mon, true)
    }

    /**
     * Reads the isSign flag of entry idx-1; getBoolean throws if the key is absent.
     */
    private fun isSign(idx: Int): Boolean {
        var jsonObject = signcount!!.getJSONObject(idx - 1)
        return jsonObject.getBoolean("isSign")
    }

    //天过去了
    private fun isDayPass(idx: Int): Boolean {
        var jsonObject = signcount!!.getJSONObject(idx - 1)
        var time: String? = jsonObject?.getString("signinTime");
        var isPass = DdUtil.compareDay(Date(), Date(time?.replace("-", "/"))) < 0
        if (isPass) {
            when (idx) {
                1 -> {
                    findViewById<MyTextView>(R.id.sign_txt1).setTextColor(resources.getColor(R.color.newdrakbackcolor))
                }
                2 -> {
                    findViewById<MyTextView>(R.id.sign_txt2).setTextColor(resources.getColor(R.color.newdrakbackcolor))
                }
                3 -> {
                    findViewById<MyTextView>(R.id.sign_txt3).setTextColor(resources.getColor(R.color.newdrakbackcolor))
                }
                4 -> {
                    findViewById<MyTextView>(R.id.sign_txt4).setTextColor(resources.getColor(R.color.newdrakbackcolor))
                }
                5 -> {
                    findViewById<MyTextView>(R.id.sign_txt5).setTextColor(resources.getColor(R.color.newdrakbackcolor))
                }
                6 -> {
                    findViewById<MyTextView>(R.id.sign_txt6).setTextColor(resources.getColor(R.color.newdrakbackcolor))
                }
                7 -> {
                    findViewById<MyTextView>(R.id.sign_txt7).setTextColor(resources.getColor(R.color.newdrakbackcolor))
                }
            }
        }
        return isPass
    }

    /**
     * Three states come from the entry. A received entry shows the checked coin. A reached but
     * unreceived entry shows "待领取", shakes, and claims with GOLD_TYPE_USETIME, passing typeId as
     * deviceGoldTypeId. Otherwise the entry keeps its typeName and has no action. The listener is
     * cleared first so a claimed slot loses its action on the next redraw.
     */
    private fun setUse(idx: Int) {
        var jsonObject = usecount!!.getJSONObject(idx - 1)
        var typeId = jsonObject.getInt("typeId")
        var typeName = jsonObject.getString("typeName")
        var isReceive = jsonObject.getBoolean("isReceive")
        var isReach = jsonObject.getBoolean("isReach")
        var tv: MyTextView? = null
        var img: ImageView? = null
        when (idx) {
            1 -> {
                tv = findViewById(R.id.use_txt1)
                img = findViewById(R.id.use_img1)
            }
            2 -> {
                tv = findViewById(R.id.use_txt2)
                img = findViewById(R.id.use_img2)
            }
            3 -> {
                tv = findViewById(R.id.use_txt3)
                img = findViewById(R.id.use_img3)
            }
            4 -> {
                tv = findViewById(R.id.use_txt4)
                img = findViewById(R.id.use_img4)
            }
            5 -> {
                tv = findViewById(R.id.use_txt5)
                img = findViewById(R.id.use_img5)
            }
        }
        tv?.setText(typeName)
        img?.setOnClickListener {}
        // The label is set to typeName first, then replaced in both the received and the reached
        // branch.
        if (isReceive) {
            //已领取
            tv?.setText("已领取")
            img?.setImageDrawable(resources.getDrawable(R.drawable.fl_checked_gold))
            tv?.setTextColor(resources.getColor(R.color.cl6))
        } else {
            if (isReach) {
                //待领取
                tv?.setText("待领取")
                tv?.setTextColor(resources.getColor(R.color.holo_orange_dark))
                img?.setImageDrawable(resources.getDrawable(R.drawable.fl_nochecked_gold))
                img?.setOnClickListener {
                    doSign(idx, MonUtil.GOLD_TYPE_USETIME, typeId)
                }
                DdUtil.animShakeView(img, 1f, 1f, 10f, 1000)

            } else {
                tv?.setTextColor(resources.getColor(R.color.cl6))
                img?.setImageDrawable(resources.getDrawable(R.drawable.fl_nochecked_gold))
            }
        }
    }

    /**
     * Called from onCreate and again after every successful claim. Only the first call shows the
     * page loading indicator.
     */
    fun intiData() {
        if (mthis == null) {
            return;
        }
        val loadType = if (isFirst) DdUtil.LoadingType.PAGELOADING else DdUtil.LoadingType.NOLOADING
        // The balances come from MonUtil's cached fields, which doSign's getBalance call refreshes
        // before calling this method again.
        findViewById<MyTextView>(R.id.goldAmount).setText(DdUtil.formatMoney(MonUtil.goldAmount))
        findViewById<MyTextView>(R.id.walletAmount).setText(DdUtil.formatMoney(MonUtil.walletAmount))
        DdUtil.getJson(mthis, "/welfare/countSign", loadType, object : OnCallBack {
            override fun onGet(percent: Int) {
            }

            override fun onGetBinError(msg: String?) {
            }

            override fun onGetFinish(requestUrl: String?, jsonObject: JSONObject?, status: AjaxStatus?) {
                // If the response has no data object, both arrays become null and intiViews leaves
                // the cells as they were.
                data = jsonObject?.getJSONObject("data")
                signcount = data?.getJSONArray("signcount")
                usecount = data?.getJSONArray("usecount")
                intiViews()
                // isFirst is cleared here, so later calls after a claim neither start a second
                // timer nor show page loading.
                if (isFirst) {
                    isFirst = false
                    timer = Timer()
                    val task = object : TimerTask() {
                        override fun run() {
                            mthis.runOnUiThread {
                                intiViews()
                            }
                        }
                    }
                    // Runs only once, after the first successful load, until onDestroy cancels
                    // it. Every 3000 ms it redraws from the cached arrays on the UI thread without
                    // refetching, so the day-based cell states follow the clock.
                    timer?.schedule(task, 3000, 3000)
                }
            }
        })

    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no further task posts intiViews to a finished
        // activity.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Property initializers run at construction, before onCreate, so this is already true when the
     * first intiData call reads it.
     */
    private var isFirst = true
    private var tabSel = 1;
    /**
     * Each day cell falls into one of three states: signed, past and unsigned (make-up), or not
     * past and unsigned. Example: entry 3 has isSign false and its day is before today.
     * isDayPass(3) darkens sign_txt3, then setNoSignImgBu(3) shows the shaking make-up icon, whose
     * click leads to an ad and GOLD_TYPE_RESIGN. Entries beyond the first 7 sign-in and 5 reward
     * items are ignored.
     */
    fun intiViews() {
        //签到七天内
        if (signcount != null && signcount!!.length() >= 7) {
            for (i in 1..7) {
                var isPass = isDayPass(i)
                if (!isSign(i)) {
                    //逾期，未签
                    if (isPass) setNoSignImgBu(i)
                    else setNoSignImg(i)

                } else {
                    setSignImg(i)
                }
            }
        }
        if (usecount != null && usecount!!.length() >= 5) {
            for (i in 1..5) {
                setUse(i)
            }
        }
    }
}
