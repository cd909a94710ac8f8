/*
 * Shows the withdrawal form, where the user picks an amount from a two-column grid, fills in real
 * name, ID card and card number, and submits a withdrawal order. onCreate inflates the layout,
 * builds the grid and header button, and then wires the listeners. Each onResume reloads the
 * amount options, pre-fills the three fields from the last cashout, and then refreshes the wallet
 * balance. The lateinit withdrawMonAdapter is shared between the amount-list callback that creates
 * it and the submit handler that reads its selMon. A successful order offers a jump to
 * WithdrawDetailActivity with the returned orderId.
 */
package com.torrano.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.ad.AppConst
import com.torrano.adapter.WithdrawMonAdapter
import com.torrano.modal.WithDrawMon
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack
import com.torrano.util.MonUtil

import framework.util.MyTextView
import framework.util.OnCallBack

import org.json.JSONException
import org.json.JSONObject

class WithdrawActivity : BaseActivity() {
    var TAG = "WithdrawActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so the views already exist when BaseActivity's
        // onCreate runs.
        setContentView(R.layout.withdraw_activity)
        super.onCreate(savedInstanceState)

        DdUtil.setTitle(this, "提现")
        intiView()
        intiEvent()
    }

    private fun intiView() {
        recyclerView = findViewById(R.id.list)
        recyclerView?.run {
            layoutManager = GridLayoutManager(mthis, 2)
        }

        // performClick toggles the box, so it ends checked only if the layout starts it unchecked;
        // the change listener is attached later in intiEvent, so this click writes nothing back.
        if ("1" == DdUtil.dget(mthis, AppConst.SIGN_AGREEMENT)) {
            findViewById<CheckBox>(R.id.cbx_sign).performClick()
        }

        findViewById<MyTextView>(R.id.btn_head_right)?.visibility = View.VISIBLE
        findViewById<MyTextView>(R.id.btn_head_right)?.text = "收益记录"
        findViewById<MyTextView>(R.id.btn_head_right).setOnClickListener {
            DdUtil.go(mthis, WithdrawListActivity::class.java)
        }
    }

    private fun intiEvent() {
        // Only checking stores "1"; unchecking never clears the flag, so the box is ticked again
        // on the next launch.
        findViewById<CheckBox>(R.id.cbx_sign).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    DdUtil.dput(mthis, AppConst.SIGN_AGREEMENT, "1")
                }
            }
        })

        findViewById<MyTextView>(R.id.txt_signContractUsing).setOnClickListener {
            // A page opens only for a non-empty url; a missing data or url key raises
            // JSONException, which is only printed.
            DdUtil.getJson(mthis, "/withdraw/getSignContract", object : OnCallBack {
                override fun onGetFinish(url: String?, j: JSONObject?, status: AjaxStatus?) {
                    try {
                        val data = j!!.getJSONObject("data")
                        val url = data.getString("url")
                        if (!DdUtil.isnull(url)) {
                            DdUtil.toWeb(mthis, data.getString("title"), url)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onGet(percent: Int) {}
                override fun onGetBinError(msg: String?) {}
            })
        }

        // The checks run in order, and the first failure shows a tip dialog and stops the submit.
        findViewById<Button>(R.id.btn_withdraw).setOnClickListener {
            if (!findViewById<CheckBox>(R.id.cbx_sign).isChecked) {
                DdUtil.showTipDialog(mthis, "请先同意签署协议")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.realName).text.isBlank()) {
                DdUtil.showTipDialog(mthis, "请填写真实姓名")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.idCard).text.isBlank()) {
                DdUtil.showTipDialog(mthis, "请填写身份证号")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.cardNo).text.isBlank()) {
                // The message reuses the label of the card field, so it follows whatever that
                // label says.
                DdUtil.showTipDialog(mthis, "请填写" + findViewById<TextView>(R.id.txt_cardNo).text)
                return@setOnClickListener
            }
            // A selMon of 0, or no amount list yet, means no amount has been picked.
            if (!::withdrawMonAdapter.isInitialized || withdrawMonAdapter.selMon == 0f) {
                DdUtil.showTipDialog(mthis, "请选择提现金额")
                return@setOnClickListener
            }
            val json = JSONObject()
            json.put("cardNo", findViewById<EditText>(R.id.cardNo).text.toString())
            json.put("idCard", findViewById<EditText>(R.id.idCard).text.toString())
            // The chosen amount goes out as DdUtil.formatMoney of the adapter's selMon float, not
            // as the grid label text.
            json.put("pay", DdUtil.formatMoney(withdrawMonAdapter.selMon))
            json.put("realName", findViewById<EditText>(R.id.realName).text.toString())

            DdUtil.getJson(mthis, "/withdraw/createAlipayOrder", json, object : OnCallBack{
                override fun onGetFinish(url: String?, j: JSONObject?, status: AjaxStatus?) {
                    var code : Int? = null
                    var data : JSONObject? = null
                    try {
                        // optInt gives 0 when "code" is absent, and a null response gives a null
                        // code; both count as failure and show the server msg.
                        code = j?.optInt("code")
                        if (code == null || code != 200) {
                            DdUtil.showTipDialog(mthis, j?.optString("msg"))
                            return
                        }
                        data = j?.optJSONObject("data")
                        // orderId is read as any JSON type; the success dialog appears only when
                        // the key is present.
                        val orderId = if (data != null && data.has("orderId")) data.get("orderId") else null
                        if (orderId != null) {
                            DdUtil.showDialog(mthis, "申请提现成功! 点击确定查看提现详情",
                                object : ICallBack {
                                    override fun OnCallBack() {
                                        val intent = Intent(mthis, WithdrawDetailActivity::class.java)
                                        // getString converts a numeric orderId to text, which
                                        // WithdrawDetailActivity reads back with getStringExtra.
                                        intent.putExtra("orderId", data!!.getString("orderId"))
                                        mthis.startActivity(intent)
                                        // Both dialog buttons finish this screen, so returning
                                        // from the detail screen does not land back on the
                                        // filled-in form.
                                        this@WithdrawActivity.finish()
                                    }
                                },
                                object : ICallBack {
                                    override fun OnCallBack() {
                                        this@WithdrawActivity.finish()
                                    }
                                })
                        }
                        // A code of 200 without an orderId still ends in a tip dialog showing the
                        // server msg.
                        if (orderId == null) {
                            DdUtil.showTipDialog(mthis, j?.optString("msg"))
                        }
                    } catch (e: JSONException) {
                        // JSON errors are rethrown unchecked rather than shown to the user.
                        throw RuntimeException(e)
                    }
                }

                override fun onGetBinError(msg: String?) {
                    DdUtil.showTipDialog(mthis, msg)
                }

                override fun onGet(percent: Int) {}
            })
        }
    }


    /**
     * Reloading on every resume refreshes the amount list, the pre-filled fields and the balance
     * after coming back from the records or detail screens.
     */
    override fun onResume() {
        super.onResume()
        intiData()
    }

    /**
     * Assigned only in the getCashoutTypeList callback; each reload builds a new adapter, which
     * drops any earlier selection.
     */
    private lateinit var withdrawMonAdapter: WithdrawMonAdapter
    private fun intiData() {
        if (mthis == null) return;
        // The cached MonUtil.walletAmount is shown at once; the getBalance call further down
        // replaces it when it answers.
        findViewById<MyTextView>(R.id.walletAmount).text = DdUtil.formatMoney(MonUtil.walletAmount)
        DdUtil.getJson(mthis, "/withdraw/getCashoutTypeList", object : OnCallBack {
            override fun onGetFinish(url: String?, j: JSONObject?, status: AjaxStatus?) {
                try {
                    val data = j?.getJSONArray("data")
                    val list = ArrayList<WithDrawMon>()

                    val len = data?.length();
                    // If "data" is missing, len is null and len!! throws; the Exception catch
                    // prints it, and the previous adapter, if any, stays in place.
                    for (i in 0 until len!!) {
                        val obj = data!!.getJSONObject(i)
                        val pay = DdUtil.formatMoney(obj.getString("amount"))
                        // Each label is the formatted "amount" with 元 appended.
                        list.add(WithDrawMon("${pay}元"))
                    }
                    withdrawMonAdapter = WithdrawMonAdapter(list)
                    recyclerView?.run {
                        adapter = withdrawMonAdapter
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onGet(percent: Int) {}
            override fun onGetBinError(msg: String?) {}
        })

        DdUtil.getJson(mthis, "/withdraw/getLastCashoutLogInfo", object : OnCallBack {
            override fun onGetFinish(url: String, j: JSONObject, status: AjaxStatus) {
                try {
                    val data = j.optJSONObject("data")
                    if (data != null) {
                        // replace removes every "null" substring, so a value rendered as null
                        // leaves the field empty.
                        findViewById<EditText>(R.id.realName).text = Editable.Factory.getInstance().newEditable(DdUtil.getStr(data["realName"]).replace("null",""))
                        findViewById<EditText>(R.id.idCard).text = Editable.Factory.getInstance().newEditable(DdUtil.getStr(data["idCard"]).replace("null",""))
                        findViewById<EditText>(R.id.cardNo).text = Editable.Factory.getInstance().newEditable(DdUtil.getStr(data["cardNo"]).replace("null",""))
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The balance is requested only after the last-log response arrives, and its
                // callback rewrites the wallet amount text.
                MonUtil.getBalance(mthis, object : ICallBack{
                    override fun OnCallBack() {
                        findViewById<MyTextView>(R.id.walletAmount).text = DdUtil.formatMoney(MonUtil.walletAmount)
                    }
                })
            }

            override fun onGet(percent: Int) {}
            override fun onGetBinError(msg: String) {}
        })
    }

    private var recyclerView: RecyclerView? = null;
}
