package com.taobao.trip.common.app.realtimedata;

import com.alibaba.fastjson.JSONObject;

/**
 * Fills the request of a real-time strategy from the parsed local user actions.
 */
public interface IRealTimeRequestParams<T> {

    void setRequestParams(JSONObject localResult, T request);
}
