package com.torrano.util;

/**
 * Callback with no arguments; getBalance runs it after refreshing the cached amounts.
 */
public interface ICallBack {
    public void OnCallBack();
}
