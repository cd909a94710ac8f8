/*
 * Shows the details of one cashout order whose orderId arrives as an Intent extra. onCreate
 * displays the id and requests the cashout log info once. The callback fills in the amount, times,
 * status and bank text. It then picks the second timeline line and the image according to
 * cashoutStatus.
 */
package com.torrano.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.adapter.WithdrawMonAdapter
import com.torrano.util.DdUtil

import framework.util.MyTextView
import framework.util.OnCallBack

import org.json.JSONException
import org.json.JSONObject

class WithdrawDetailActivity : BaseActivity() {
    var TAG = "WithdrawDetailActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.withdraw_detail_activity)
        super.onCreate(savedInstanceState)

        DdUtil.setTitle(this, "提现详情")

        // Without the extra this is null, and the request path built in intiData ends in the text
        // "null".
        orderId = intent.getStringExtra("orderId")
        findViewById<MyTextView>(R.id.txt_orderId).text = DdUtil.getStr(orderId)

        intiData()
    }

    /**
     * Holds the last "data" object from the response and is replaced on each call.
     */
    var data : JSONObject? = null
    private fun intiData() {
        if (mthis == null) return;
        DdUtil.getJson(mthis, "/withdraw/getCashoutLogInfo/" + orderId, object : OnCallBack {
            override fun onGetFinish(url: String, j: JSONObject, status: AjaxStatus) {
                try {
                    data = j.optJSONObject("data")
                    if (data != null) {
                        // The status is read as text and then parsed, so a string value such as
                        // "2" also matches the check below.
                        val cashoutStatus = DdUtil.getInt(DdUtil.getStrJson(data,"cashoutStatus"))

                        findViewById<MyTextView>(R.id.pay).text = "￥ " + DdUtil.getStrJson(data,"pay")
                        findViewById<MyTextView>(R.id.addtime).text = DdUtil.getStrJson(data,"addtime")
                        findViewById<MyTextView>(R.id.addtime2).text = DdUtil.getStrJson(data,"addtime")
                        findViewById<MyTextView>(R.id.expect_account_time).text = "处理中，预计 " + DdUtil.getStrJson(data,"expectAccountTime") + " 前到账"
                        findViewById<MyTextView>(R.id.status_now).text = DdUtil.getStr(DdUtil.getOrderStatus(data!!))
                        // Removing "null" leaves the arrival time blank until the server supplies
                        // one.
                        findViewById<MyTextView>(R.id.account_time).text = DdUtil.getStrJson(data,"accountTime").replace("null","")
                        findViewById<MyTextView>(R.id.bank_name_card_no).text = DdUtil.getStrJson(data,"bankName") + " " + DdUtil.getStrJson(data,"cardNo")

                        // Status 2 shows the real arrival time and the finished image; any other
                        // status repeats the current status text on the second line.
                        if (cashoutStatus == 2) {
                            findViewById<MyTextView>(R.id.account_time2).text = DdUtil.getStr(data?.get("accountTime"))
                            findViewById<ImageView>(R.id.img_withdraw).setImageDrawable(mthis.getDrawable(R.drawable.withdraw_finish))
                        }else {
                            findViewById<MyTextView>(R.id.account_time2).text = findViewById<MyTextView>(R.id.status_now).text
                        }
                    }

                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }

            override fun onGet(percent: Int) {}
            override fun onGetBinError(msg: String) {}
        })
    }

    private var orderId: String? = null;


    private var withdrawMonAdapter: WithdrawMonAdapter? = null;
    private var recyclerView: RecyclerView? = null;
}
