/*
 * Connects the drama SDK with the app's own server. It opens the drama detail screen, loads pages
 * of dramas from the server with an SDK fallback, and copies SDK dramas up to the server. Server
 * rows and SDK dramas keep the SDK id in different fields: doAdd stores it as oldId, and
 * getMainList copies oldId back into id. Page-1 results from either source are appended to the
 * shared listMain, and all results come back through SDK and network callbacks rather than return
 * values.
 */
package com.torrano.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.torrano.business.drama.view.DramaApiActivity;
import com.torrano.business.drama.view.DramaApiDetailActivity;

import framework.util.OnCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodUtils {

    /**
     * Passed to the detail screen as the lock-set extra; DRAMA_FREE is passed as both the free-set
     * count and the unlock index.
     */
    public static final int LOCK_SET = 2;
    public static final int DRAMA_FREE = 5;

    /**
     * Appended to on every page-1 load, from the server or from the SDK fallback. Nothing here
     * clears it, so each repeated page-1 load adds its entries again.
     */
    public static List<DPDrama> listMain = new ArrayList<>();

    public static void toDetail(Context mthis,DPDrama itm){

        Intent intent = new Intent(mthis, DramaApiDetailActivity.class);
        // The drama travels through a static field rather than the intent, so it must be set
        // before startActivity and holds only the last drama opened. itm must be non-null because
        // toString is called on it.
        DramaApiDetailActivity.outerDrama = itm;
        Log.d("toDetail",DramaApiDetailActivity.outerDrama.toString());
        intent.putExtra(DramaApiActivity.KEY_DRAMA_UNLOCK_INDEX, DRAMA_FREE);
        intent.putExtra(DramaApiActivity.KEY_DRAMA_MODE, "common");
        intent.putExtra(DramaApiActivity.KEY_DRAMA_FREE_SET, DRAMA_FREE);
        intent.putExtra(DramaApiActivity.KEY_DRAMA_LOCK_SET, LOCK_SET);
        intent.putExtra(DramaApiActivity.KEY_DRAMA_CURRENT_DURATION, 0);
        intent.putExtra(DramaApiActivity.KEY_DRAMA_INFINITE_SCROLL_ENABLED, true);
        intent.putExtra(DramaApiActivity.KEY_DRAMA_CUSTOM_REPORT_ENABLED, false);
        intent.putExtra(DramaApiActivity.KEY_DRAMA_HIDE_LEFT_TOP_TIPS, false);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mthis.startActivity(intent);
    }

    public static void toDetail(Context mthis,long id){
        // When the SDK has not started, this does nothing and gives the caller no message.
        if(DPSdk.isStartSuccess()){
            List<Long> list = new ArrayList<>();
            list.add(id);
            DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
                @Override
                public void onError(int code, String msg) {
                    Toast.makeText(mthis,"请求失败 " + msg,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                    // Only the first returned drama is opened; an empty result does nothing.
                    if(list.size()>0){
                        toDetail(mthis,list.get(0));
                    }
                }
            });
        }
    }

    private static final String PANGOLIN = "pangolin";

    public static void getMainList(Context mthis,Object pageNum){
        getMainList(mthis,pageNum,null);
    }

    public static void getMainList(Context mthis, Object pageNum, ICallBackJs callBack){

        // The page size is fixed at 18. pageNum is read through DdUtil.getInt, and only page 1
        // feeds listMain.
        DdUtil.getJson(mthis, "/playlet/getPlayletPage"
                ,DdUtil.getPageJson(pageNum, 18), new OnCallBack() {
                    @Override
                    public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                        DdUtil.log(json);
                        List<DPDrama> list = new ArrayList<>();
                        try {
                            // A reply without data or rows ends here through the catch below.
                            // The callback still runs, but then json has no "list".
                            JSONArray array = json.getJSONObject("data").getJSONArray("rows");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject =  (JSONObject) array.get(i);
                                // Server rows keep the SDK id under oldId; copying it back to id
                                // makes the parsed DPDrama carry the SDK id. A row without oldId
                                // keeps its own id.
                                if(!jsonObject.isNull("oldId")){
                                    jsonObject.put("id",jsonObject.get("oldId"));
                                }
                                list.add(JSON.parseObject(jsonObject.toString(),DPDrama.class));
                            }

                            // Set only after every row parses, so a bad row leaves json without
                            // "list" and adds nothing to listMain.
                            json.put("list",list);
                            if(DdUtil.getInt(pageNum) ==1){
                                listMain.addAll(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(callBack !=null){
                            callBack.OnCallBack(json);
                        }

                    }
                    @Override
                    public void onGetBinError(String msg) {

                        // 接口失败时改为直接从SDK获取推荐短剧
                        DPSdk.factory().requestAllDramaByRecommend(DdUtil.getInt(pageNum), 18, new IDPWidgetFactory.DramaCallback() {
                            @Override
                            public void onError(int code, String msg) {
                                Toast.makeText(mthis,"请求失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                                // An empty SDK page neither calls the callback nor touches
                                // listMain, so callers get no signal on that path. SDK errors only
                                // show a toast.
                                if(list.size()>0){
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("list",list);
                                        if(DdUtil.getInt(pageNum) ==1){
                                            listMain.addAll(list);
                                        }

                                        if(callBack !=null){
                                            callBack.OnCallBack(json);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onGet(int percent) {

                    }
                });
    }

    public static void doAdd(Context mthis, long id){
        List<Long> list = new ArrayList<>();
        list.add(id);
        doAdd(mthis,list);
    }

    /**
     * Fetches the dramas for the given SDK ids, then sends each one as its own addPlaylet request;
     * server replies and errors are ignored.
     */
    public static void doAdd(Context mthis, List<Long> list){
        DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
            @Override
            public void onError(int code, String msg) {
                Toast.makeText(mthis,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                if(list.size()>0){
                    try {
                        for (DPDrama dpDrama:list){

                            final com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(dpDrama);
                            // The SDK id moves to oldId and createTime moves to createTimes, then
                            // the original keys are removed; getMainList later maps oldId back
                            // into id. isOff 0 and sourceType "pangolin" tag the row.
                            jsonObject.put("oldId",jsonObject.get("id"));
                            jsonObject.put("createTimes",jsonObject.get("createTime"));
                            jsonObject.put("isOff",0);
                            jsonObject.put("sourceType",PANGOLIN);
                            jsonObject.remove("id");
                            jsonObject.remove("createTime");

                            DdUtil.log(jsonObject);

                            DdUtil.getJson(mthis, "/playlet/addPlaylet"
                                    ,jsonObject, new OnCallBack() {
                                        @Override
                                        public void onGetFinish(String url, JSONObject json, AjaxStatus status) {

                                        }

                                        @Override
                                        public void onGetBinError(String msg) {

                                        }

                                        @Override
                                        public void onGet(int percent) {

                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // An exception mid-loop stops the remaining dramas, while requests already
                        // sent are not undone.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static void addDbList(Context mthis){
        List<Long> list = new ArrayList<>();
        // Ids 600 to 800 inclusive, 201 in all, go out in a single SDK request.
        for(long i=600;i<=800;i++){
            list.add(i);
        }

        VodUtils.doAdd(mthis,list);
    }

}
