/*
 * A plain holder for a reply made of an integer code and a fastjson JSONObject payload. Method b
 * returns the same object as getData.
 */
package com.tmall.wireless.disguiser.main.bean;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ATSReply {

    private int code;
    private JSONObject data;

    static {
        ReportUtil.a(-1500255445);
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject b() {
        return getData();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
