/*
 * Invite screen that shows the user's invite code and offers two ways to copy it: a plain copy
 * with a tip, or a copy followed by a prompt to open WeChat. A wallet row opens
 * WithdrawListActivity on tab 1. On creation it requests the invite statistics and, when they
 * arrive, fills in the invite count and amount and picks one of six backgrounds for the invite_02
 * block from the count.
 */
package com.torrano.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.percentlayout.widget.PercentFrameLayout

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.util.DdUtil

import framework.util.MyTextView
import framework.util.OnCallBack
import framework.util.ShareUtils

import org.json.JSONObject

class InviteActivity : BaseActivity() {
    var TAG = "InviteActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_invite)
        super.onCreate(savedInstanceState)
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code is read again through DdUtil.getInviteCode in each click handler rather than
        // taken from this text view.
        findViewById<MyTextView>(R.id.inviteCode).setText(DdUtil.getInviteCode(mthis))
        findViewById<PercentFrameLayout>(R.id.invite_02).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val myClip = ClipData.newPlainText("label", DdUtil.getInviteCode(mthis))
                clipboard.primaryClip=myClip
                DdUtil.showTipWin(mthis,"已复制到剪贴板")
            }
        })
        findViewById<ImageView>(R.id.invite_03).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val myClip = ClipData.newPlainText("label", DdUtil.getInviteCode(mthis))
                clipboard.primaryClip=myClip
                // The code is already on the clipboard before the dialog appears; the dialog
                // callback then opens WeChat only if it is installed.
                DdUtil.showDialogInviteToWx(mthis){
                    if(!DdUtil.isWeixinAvilible(mthis)){
                        DdUtil.showTipWin(mthis,"您还没有安装微信")
                        // Returns from the dialog lambda only, so WeChat is never opened and the
                        // activity stays open.
                        return@showDialogInviteToWx
                    }
                    ShareUtils.openWx(mthis)
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_wallet).setOnClickListener{
            val intent= Intent(mthis,WithdrawListActivity::class.java)
            // tabSel 1 is passed so that WithdrawListActivity opens on that tab.
            intent.putExtra("tabSel",1)
            mthis.startActivity(intent)
        }
        DdUtil.getJson(mthis,"/welfare/countInvitate",object:OnCallBack{
            override fun onGetFinish(url: String?, j: JSONObject?, status: AjaxStatus?) {
                // A null response makes data and inviteNum null, leaving the default background.
                // org.json getInt and getString throw when the key is absent.
                val data= j?.getJSONObject("data")
                var inviteNum = data?.getInt("inviteNum")

                findViewById<MyTextView>(R.id.inviteNum).setText(DdUtil.getStr(inviteNum))
                findViewById<MyTextView>(R.id.inviteAmount).setText(DdUtil.formatMoney(data?.getString("inviteAmount")))


                // Counts 0 to 4 each select their own drawable, and any count of 5 or more selects
                // invite_red5; for example 7 gives invite_red5. A null or negative count matches
                // no branch and leaves the background unchanged.
                if(inviteNum == 0){
                    findViewById<PercentFrameLayout>(R.id.invite_02).setBackgroundResource(R.drawable.invite_red0)
                }else if(inviteNum == 1){
                    findViewById<PercentFrameLayout>(R.id.invite_02).setBackgroundResource(R.drawable.invite_red1)
                }else if(inviteNum == 2){
                    findViewById<PercentFrameLayout>(R.id.invite_02).setBackgroundResource(R.drawable.invite_red2)
                }else if(inviteNum == 3){
                    findViewById<PercentFrameLayout>(R.id.invite_02).setBackgroundResource(R.drawable.invite_red3)
                }else if(inviteNum == 4){
                    findViewById<PercentFrameLayout>(R.id.invite_02).setBackgroundResource(R.drawable.invite_red4)
                }else if(inviteNum != null && inviteNum >= 5){
                    findViewById<PercentFrameLayout>(R.id.invite_02).setBackgroundResource(R.drawable.invite_red5)
                }

            }

            override fun onGet(percent: Int) {
            }

            override fun onGetBinError(msg: String) {
            }

        })
    }
}
