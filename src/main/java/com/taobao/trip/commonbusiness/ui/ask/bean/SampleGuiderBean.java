package com.taobao.trip.commonbusiness.ui.ask.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * The sample picture guide of one photo type; bizPic is null when there is none to show.
 */
public class SampleGuiderBean {
    public String bizType;
    public JSONObject bizPic;
    public boolean isClosed;
}
