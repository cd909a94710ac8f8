/*
 * Callback contract that hands a JSONObject result to the listener.
 */
package com.torrano.util;

import org.json.JSONObject;

public interface ICallBackJs {
    public void OnCallBack(JSONObject json);
}
