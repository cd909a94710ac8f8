package com.torrano.util;

/**
 * Callback with no arguments.
 */
public interface ICallBack {
    public void OnCallBack();
}
