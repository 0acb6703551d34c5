package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Per-day texts handed to the calendar page in its arguments: one map of field name to text per
 * day.
 */
public class CalendarDayInfo implements Serializable {
    private static final long serialVersionUID = 4920517362203945177L;

    private List<HashMap<String, String>> dayInfos;

    public List<HashMap<String, String>> getDayInfos() {
        return dayInfos;
    }

    public void setDayInfos(List<HashMap<String, String>> dayInfos) {
        this.dayInfos = dayInfos;
    }
}
