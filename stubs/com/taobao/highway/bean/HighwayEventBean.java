// Replacement for the event fast-lane SDK's recorded event: its name, data and time.
package com.taobao.highway.bean;

import org.json.JSONObject;

public class HighwayEventBean {
    public final String name;
    public final JSONObject data;
    public final long time;

    public HighwayEventBean(String name, JSONObject data) {
        this.name = name;
        this.data = data;
        this.time = System.currentTimeMillis();
    }
}
