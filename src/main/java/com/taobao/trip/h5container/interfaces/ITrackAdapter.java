/*
 * Declares the tracking hooks an H5 container page reports through: network and JavaScript errors,
 * page lifecycle steps from creation to leave, request and cache-load timings, bridge call
 * outcomes, and page and user-track data. Every method returns void, so implementations only
 * record and report.
 */
package com.taobao.trip.h5container.interfaces;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.FusionMessage;

public interface ITrackAdapter {
    // 上报网络错误
    void addNetworkError(String simpleName, int httpCode);

    // 上报js错误
    void addJsError(String url, String errorType, String msg);

    //进入页面初始化数据
    void onCreate(String url, Bundle data);

    void onRecvMtop();

    void onPageFinish();

    void onDestory();

    void addMtop(FusionMessage fusionMessage, long time, boolean isS);

    void callFCacheLoad(String cachePath, long time, String cacheType, String state, String query);

    void callBridge(String query, int errorCode);

    void trackAPlusData(String pageName, String command);

    void setDebugInfo(String type, String debugUrl);

    void trackPageLeave();

    void spmUserTrack(JSONObject data);
}
