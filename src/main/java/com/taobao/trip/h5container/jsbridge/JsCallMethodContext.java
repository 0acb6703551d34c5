package com.taobao.trip.h5container.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * One call from a page to a JS API: its name, its parameters and where the answer goes.
 */
public class JsCallMethodContext {
    public String bridgeName;
    public JSONObject params;
    public IJsApiSuccessCallback succeedCallBack;
    public IJsApiFailedCallback failedCallBack;
}
