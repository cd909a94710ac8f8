package framework.util;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * Reply of a DdUtil.getJson request: onGetFinish with the parsed JSON reply, onGetBinError with
 * the reason when the request failed.
 */
public interface OnCallBack {
    public void onGetFinish(String url, JSONObject json, AjaxStatus status);

    public void onGet(int percent);

    public void onGetBinError(String msg);
}
