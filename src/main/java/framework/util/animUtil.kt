/*
 * Runs a repeating circular progress animation that asks MonUtil for a watch-time gold reward once
 * a step counter reaches its limit. All state lives in the companion object, so every caller
 * shares one counter, one pause flag and one reward flag. Each step animates the view, then
 * schedules the next step through DdUtil.runAfter.
 */
package framework.util

import android.app.Activity
import android.view.View

import com.androidquery.callback.AjaxStatus

import com.torrano.util.DdUtil
import com.torrano.util.ICallBack
import com.torrano.util.MonUtil

import org.json.JSONObject

class animUtil {
    companion object{
        var isPauseAnimCircleView=false
        var isGetGoldAnimCircleView=false
        var cntAnimCircleView=0f
        fun animCircleView(activity: Activity?,circle_view:CircleBarView,mView: View?){
            // The flags are reset only when a new cycle starts at zero, so resuming mid-cycle
            // needs isPauseAnimCircleView set to false first.
            if(cntAnimCircleView==0f) {
                isPauseAnimCircleView=false
                isGetGoldAnimCircleView=false
            }
            var per=2f/9f
            // number of steps until the gold reward is granted
            var len=450f
            circle_view.setProgressNum(per*cntAnimCircleView,per*(cntAnimCircleView-1),1f,1000,object :ICallBack{
                override fun OnCallBack() {
                    // Once paused, the chain stops here, because no further step is scheduled.
                    if(isPauseAnimCircleView) return
                    cntAnimCircleView ++
                    if(100f/len*cntAnimCircleView<100){
                        DdUtil.runAfter(activity,10,object :ICallBack{
                            override fun OnCallBack(){
                                animCircleView(activity,circle_view,mView)
                            }
                        })
                    }else{
                        isGetGoldAnimCircleView=true
                        MonUtil.addJf(activity,MonUtil.GOLD_TYPE_WATCHTIME,object :OnCallBack {
                            override fun onGetFinish(url: String?, json: JSONObject?, status: AjaxStatus?) {
                                MonUtil.intiGoldIcon(activity, mView)
                                // Only onGetFinish resets the counter and restarts the cycle.
                                cntAnimCircleView=0f
                                animCircleView(activity,circle_view,mView)
                            }

                            override fun onGet(percent: Int) {

                            }

                            override fun onGetBinError(msg: String?) {

                            }

                        })
                    }
                }
            })
        }
    }
}
