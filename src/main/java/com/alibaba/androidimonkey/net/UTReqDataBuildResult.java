/*
 * Holds a built data string together with its parameter map. The fields are public, so the getters
 * and setters read and write the same values as direct access.
 */
package com.alibaba.androidimonkey.net;

import java.util.Map;

/**
 * 用于存放组装数据的Model
 *
 */
public class UTReqDataBuildResult {
    /**
     * 构建之后的数据
     */
    public String data;

    /**
     * 构建结果的params
     */
    public Map<String, Object> params;

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
