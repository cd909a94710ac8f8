/*
 * Form where the user enters someone's invite code. An empty field only shows a tip; otherwise the
 * code is sent as {"inviteCode": text} to /welfare/invitation. The server's msg is shown as a tip,
 * and the screen closes from that tip's callback only when the response code is 200.
 */
package com.torrano.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack

import framework.util.OnCallBack

import org.json.JSONObject

class InviteWriteActivity : BaseActivity() {
    var TAG = "InviteWriteActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_write)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(mthis, "填写邀请码")
        findViewById<ImageView>(R.id.btn_ok).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The field is checked with DdUtil.isnull before any request is made, so an empty
                // code never reaches the server.
                if(DdUtil.isnull(findViewById<EditText>(R.id.inviteCode).text.toString())){
                    DdUtil.showTipWin(mthis,"邀请码不能为空")
                    return
                }
                val params=JSONObject().put("inviteCode", findViewById<EditText>(R.id.inviteCode).text.toString())
                DdUtil.getJson(mthis,"/welfare/invitation",params,object:OnCallBack{
                    override fun onGetFinish(url: String, j: JSONObject, status: AjaxStatus) {
                        // The response code is read before the tip is shown so that the tip's
                        // callback can decide whether to close the screen.
                        val code = j.getInt("code")
                        DdUtil.showTipWin(mthis,j.getString("msg"),object:ICallBack{
                            override fun OnCallBack() {
                                // Any code other than 200 keeps the screen open so that the user
                                // can correct the invite code.
                                if(code == 200){
                                    mthis.finish()
                                }
                            }
                        })
                    }

                    override fun onGet(percent: Int) {
                    }

                    override fun onGetBinError(msg: String) {
                    }

                })
            }

        })
    }

}
