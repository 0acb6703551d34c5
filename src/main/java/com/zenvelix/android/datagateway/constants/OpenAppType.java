package com.zenvelix.android.datagateway.constants;

/**
 * 打开app的方式
 */
public enum OpenAppType {
    BY_LAUNCHER,//从桌面启动
    DP_LINK,//dp链接拉起
    UN_LINK,//非dp链接拉起
    PUSH,//通知栏push拉起
    SHARE//分享拉起
}
