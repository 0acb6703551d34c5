/*
 * A plain holder with no logic of its own: each of the five fields has its own getter and setter,
 * and any field never set reads as null. The type parameter T is used by no member.
 */
package com.taobao.trip.common.app.realtimedata;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleData;

/**
 * The result handed to a real-time callback: the local user actions, the server's answer, or the
 * rule that matched with its arguments.
 */
public class RealTimeDataBean<T> {

    private String type;
    private RealTimeRuleData ruleData;
    /**
     * The arguments stay a JSON string here and are not parsed by this class.
     */
    private String argsJsonStr;
    private JSONObject localDataResult;
    /**
     * The answer is kept as raw text, untouched by this class.
     */
    private String requestResult;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RealTimeRuleData getRuleData() {
        return ruleData;
    }

    public void setRuleData(RealTimeRuleData ruleData) {
        this.ruleData = ruleData;
    }

    public String getArgsJsonStr() {
        return argsJsonStr;
    }

    public void setArgsJsonStr(String argsJsonStr) {
        this.argsJsonStr = argsJsonStr;
    }

    public JSONObject getLocalDataResult() {
        return localDataResult;
    }

    public void setLocalDataResult(JSONObject localDataResult) {
        this.localDataResult = localDataResult;
    }

    public String getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(String requestResult) {
        this.requestResult = requestResult;
    }
}
