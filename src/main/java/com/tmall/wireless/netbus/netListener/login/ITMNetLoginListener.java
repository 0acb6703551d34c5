package com.tmall.wireless.netbus.netListener.login;

/**
 * 登录校验回调接口
 * 
 */
public interface ITMNetLoginListener {
    
}
