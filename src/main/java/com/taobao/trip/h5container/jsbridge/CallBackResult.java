package com.taobao.trip.h5container.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer to a JS caller: a JSON object whose "ret" field gives the outcome ("success" once
 * setSuccess is called, otherwise "faile"), plus the fields added with addData.
 */
public class CallBackResult {

    /**
     * Shared instance: the empty successful answer.
     */
    public static final CallBackResult RET_SUCCESS = new CallBackResult();

    private boolean success;
    private JSONObject data = new JSONObject();

    public void addData(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        data.put(key, value);
    }

    /**
     * Null keeps the current object; otherwise it replaces it, fields added earlier included.
     */
    public void setData(JSONObject data) {
        if (data != null) {
            this.data = data;
        }
    }

    public void setSuccess() {
        success = true;
    }

    public String toJsonString() {
        data.put("ret", success ? "success" : "faile");
        return data.toJSONString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
