/*
 * Shows the VIP membership purchase screen and links its three pay buttons to membership types
 * fetched from the server. On creation it requests the member type list with isCycle set to "2".
 * It then matches each returned entry's name prefix to one button, whose click starts payment with
 * that entry's id.
 */
package com.torrano.activity

import android.os.Bundle
import android.widget.ImageView
import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.util.DdUtil
import com.torrano.util.MonUtil
import framework.util.OnCallBack
import org.json.JSONArray
import org.json.JSONObject

class VipPayActivity : BaseActivity() {
    private var list = JSONArray()
    var TAG = "VipPayActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.vip_pay_activity)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(mthis, "VIP会员")

        val params = JSONObject("{" +
                "                \"isCycle\": \"2\"" +
                "            }")

        DdUtil.getJson(mthis, "/member/getMemberTypeList", params, DdUtil.LoadingType.NOLOADING, object : OnCallBack {
            override fun onGet(percent: Int) {}

            override fun onGetFinish(url: String, j: JSONObject, status: AjaxStatus) {
                // getJSONArray throws if data is absent or not an array.
                list = j.getJSONArray("data")
                for (i in 0 until list.length()) {
                    val obj = list.getJSONObject(i)
                    val name = obj.getString("name")
                    // indexOf equal to 0 means the name starts with the prefix; if two entries
                    // share a prefix, the later one replaces the earlier listener.
                    if (name.indexOf("月卡") == 0) {
                        //月卡
                        findViewById<ImageView>(R.id.vip_pay_btn1).setOnClickListener {
                            // obj is captured per iteration, so each button pays with its own
                            // entry's id.
                            MonUtil.pay(mthis, obj.getInt("id"))
                        }
                    } else if (name.indexOf("半年卡") == 0) {
                        //半年卡
                        findViewById<ImageView>(R.id.vip_pay_btn2).setOnClickListener {
                            MonUtil.pay(mthis, obj.getInt("id"))
                        }
                    } else if (name.indexOf("终身卡") == 0 || name.indexOf("终生卡") == 0) {
                        //终身卡
                        findViewById<ImageView>(R.id.vip_pay_btn3).setOnClickListener {
                            MonUtil.pay(mthis, obj.getInt("id"))
                        }
                    }
                }
            }

            // Nothing happens here, so on error the buttons keep no click handler.
            override fun onGetBinError(msg: String) {

            }
        })
    }

}
