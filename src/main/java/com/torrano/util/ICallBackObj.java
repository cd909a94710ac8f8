/*
 * Callback contract that hands an untyped Object result to the listener.
 */
package com.torrano.util;

public interface ICallBackObj {
    public void OnCallBack(Object obj);
}
