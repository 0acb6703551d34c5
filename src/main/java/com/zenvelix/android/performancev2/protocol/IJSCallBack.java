/*
 * Entry point for calls the script makes by method name, with success and failure callbacks.
 */
package com.zenvelix.android.performancev2.protocol;

/**
 * js 主动回掉
 */
public interface IJSCallBack {

    Object onJsCallBack(String methodName, Object paramsInput, IJSFunction success, IJSFunction failure);
}
