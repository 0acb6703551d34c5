package com.taobao.trip.common.app.realtimedata;

import mivevan.android.fusion.FusionMessage;

/**
 * Receives the result of a real-time rule or request, or its failure.
 */
public interface IRealTimeDataCallBack {

    void onFinish(String key, RealTimeDataBean realTimeDataBean);

    void onFailed(FusionMessage fusionMessage);
}
