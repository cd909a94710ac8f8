/*
 * Callback contract that hands a single String result to the listener.
 */
package com.torrano.util;

public interface ICallBackString {
    public void OnCallBack(String result);
}
