/*
 * Shows a paged list of gold or wallet balance records, one tab each, each tab backed by its own
 * server endpoint. onCreate binds the RecyclerView to an adapter over the shared list, fills in
 * the cached balances and calls selTab. selTab restyles the tabs, clears the list and requests a
 * page through intiList. Dragging at the bottom of the list raises pageNum and requests the next
 * page, and each reply appends rows and notifies the adapter. The click handlers, the scroll
 * listener and the network callback all share tabSel, pageNum, hasMore, isLoadMore and
 * listRequest, so a tab change must reset pageNum before calling selTab.
 */
package com.torrano.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.adapter.WithdrawListAdapter
import com.torrano.modal.WithDrawListItem
import com.torrano.util.DdUtil
import com.torrano.util.MonUtil
import framework.util.MyTextView
import framework.util.OnCallBack
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WithdrawListActivity : BaseActivity() {
    var data: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.withdraw_list_activity)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(this, "收益记录")
        // Without the extra, the wallet tab (1) opens; any value other than 1 selects the gold
        // endpoint in intiList.
        tabSel = intent.getIntExtra("tabSel", 1)
        val listView = findViewById<RecyclerView>(R.id.list)
        listView?.layoutManager = GridLayoutManager(mthis, 1)
        withdrawListAdapter = WithdrawListAdapter(list)
        listView?.adapter = withdrawListAdapter
        intiData()
        // Opens WithdrawActivity and finishes this screen, so going back from there does not
        // return here.
        findViewById<View>(R.id.rl_top).setOnClickListener {
            DdUtil.go(
                mthis,
                WithdrawActivity::class.java
            )
            finish()
        }
        findViewById<MyTextView>(R.id.tab0).setOnClickListener {
            // pageNum goes back to 1 so that the reply runs the page-1 empty-state handling;
            // selTab clears the old rows before requesting.
            tabSel = 0
            pageNum = 1
            selTab()
        }
        findViewById<MyTextView>(R.id.tab1).setOnClickListener {
            tabSel = 1
            pageNum = 1
            selTab()
        }
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once a reply holds fewer than pageSize rows, scrolling no longer requests pages
                // until a tab click requests page 1 again.
                if (!hasMore) {
                    return
                }
                // 拖动时已到底部则加载下一页
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                    recyclerView.computeVerticalScrollOffset() > 0 && !isLoadMore
                ) {
                    // The condition holds only when the last pixel is visible, e.g. range 2000,
                    // extent 800, offset 1200. isLoadMore then blocks further requests until the
                    // reply arrives.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        == recyclerView.computeVerticalScrollRange()
                    ) {
                        isLoadMore = true
                        pageNum++
                        intiList()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        selTab()
    }

    fun selTab() {
        if (tabSel == 0) {
            findViewById<LinearLayout>(R.id.rl_tab).setBackgroundResource(R.drawable.withdrawlist_tab_gold_top)
            findViewById<RelativeLayout>(R.id.rl_tab_bot).setBackgroundResource(R.drawable.withdrawlist_tab_gold_bot)
            findViewById<MyTextView>(R.id.tab0).setTextColor(resources.getColor(R.color.cl3))
            findViewById<MyTextView>(R.id.tab1).setTextColor(resources.getColor(R.color.cl9))
        } else {
            findViewById<LinearLayout>(R.id.rl_tab).setBackgroundResource(R.drawable.withdrawlist_tab_mon_top)
            findViewById<RelativeLayout>(R.id.rl_tab_bot).setBackgroundResource(R.drawable.withdrawlist_tab_mon_bot)
            findViewById<MyTextView>(R.id.tab0).setTextColor(resources.getColor(R.color.cl9))
            findViewById<MyTextView>(R.id.tab1).setTextColor(resources.getColor(R.color.cl3))
        }
        list.clear()
        intiList()
    }

    var TAG = "WithdrawListActivity"
    private var isLoadMore = false
    /**
     * Only the first request passes PAGELOADING to DdUtil.getJson. The first reply switches it to
     * NOLOADING for every later page or tab.
     */
    private var loadingType: DdUtil.LoadingType? = DdUtil.LoadingType.PAGELOADING
    private fun intiData() {
        if (mthis != null) {
            // The balances are read from MonUtil once, at creation, and this screen does not
            // refresh them.
            findViewById<MyTextView>(R.id.goldAmount).setText(DdUtil.formatMoney(MonUtil.goldAmount))
            findViewById<MyTextView>(R.id.walletAmount).setText(DdUtil.formatMoney(MonUtil.walletAmount))
        }
    }

    var pageNum = 1
    val pageSize = 10
    private var listRequest = 0
    private fun intiList() {
        var url = "/personal/getDeviceWalletPage"
        if (tabSel != 1) {
            url = "/personal/getDeviceGoldPage"
        }
        // Both values are sent as strings, e.g. {"pageNum":"2","pageSize":"10"}.
        val param = JSONObject(
            "{                \"pageNum\": \"" + pageNum + "\",                \"pageSize\": \"" + pageSize + "\"             }"
        )
        // Only the newest request fills the list; a reply to an earlier tab or page is dropped.
        val request = ++listRequest
        DdUtil.getJson(
            mthis,
            url,
            param,
            loadingType,
            object : OnCallBack {
                override fun onGetFinish(url: String, j: JSONObject, status: AjaxStatus) {
                    if (request != listRequest) return
                    try {
                        // Cleared before parsing so that the next drag to the bottom can request
                        // again.
                        isLoadMore = false
                        if (loadingType === DdUtil.LoadingType.PAGELOADING) {
                            loadingType = DdUtil.LoadingType.NOLOADING
                        }
                        val data: JSONObject = j.getJSONObject("data")
                        if (data != null) {
                            val rows: JSONArray = data.getJSONArray("rows")
                            // A full page of 10 rows keeps hasMore true, so an exact multiple
                            // costs one more request that returns 0 rows; 7 rows ends paging.
                            hasMore = rows.length() >= pageSize
                            if (pageNum == 1) {
                                // The empty view is shown only for an empty first page: it is
                                // moved to y 200 and given a height of 900 pixels.
                                if (rows.length() == 0) {
                                    findViewById<LinearLayout>(R.id.nodata).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.nodata).setY(200f)
                                    val params: ViewGroup.LayoutParams = findViewById<LinearLayout>(R.id.nodata).getLayoutParams()
                                    params.height = 900
                                    findViewById<LinearLayout>(R.id.nodata).setLayoutParams(params)
                                } else {
                                    findViewById<LinearLayout>(R.id.nodata).setVisibility(View.GONE)
                                }
                            }
                            for (i in 0 until rows.length()) {
                                val jo: JSONObject = rows.getJSONObject(i)
                                var walletRemark = DdUtil.getStrJson(jo, "walletRemark")
                                var walletTime = DdUtil.getStrJson(jo, "addtime")
                                var amountText = DdUtil.formatMoney(DdUtil.getStrJson(jo, "amount"))
                                // If the value is null rather than empty, `?.length == 0` is false
                                // and the fallback field is not read.
                                if(walletRemark?.length == 0)
                                {
                                    walletRemark = DdUtil.getStrJson(jo, "goldRemark")
                                }
                                if(walletTime?.length == 0)
                                {
                                    walletTime = DdUtil.getStrJson(jo, "walletTime")
                                }
                                // Only wallet amounts get the 元 suffix.
                                if(tabSel == 1)
                                {
                                    amountText = amountText + "元"
                                }
                                // The suffix is stripped before parsing, so "5.00元" becomes
                                // "+5.00元"; zero and negative amounts stay unchanged.
                                if(DdUtil.getDoubleZero(amountText.replace("元","")) > 0)
                                {
                                    amountText = "+"+amountText
                                }
                                list.add(
                                    WithDrawListItem(
                                        walletRemark,
                                        walletTime,
                                        amountText,
                                        jo
                                    )
                                )
                            }
                            withdrawListAdapter?.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onGetBinError(msg: String) {
                }

                override fun onGet(percent: Int) {}
            })
    }

    private var withdrawListAdapter: WithdrawListAdapter? = null
    private var tabSel = 1
    /**
     * The adapter holds this same instance, so clear and add change what the RecyclerView shows,
     * and each change needs a notify call.
     */
    val list: MutableList<WithDrawListItem> = ArrayList<WithDrawListItem>()
    var hasMore = true
}
