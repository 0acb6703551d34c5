package com.alibaba.androidimonkey.listener;

import android.app.Activity;

/**
 * 登录接口
 */
public interface OnLoginListener {

    /**
     * 判断当前app是否已经处于登录状态
     */
    boolean isLoggedIn();

    /**
     * 执行app的登录
     */
    void performLogin(Activity activity);
}
