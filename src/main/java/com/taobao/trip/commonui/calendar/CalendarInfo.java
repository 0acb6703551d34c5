package com.taobao.trip.commonui.calendar;

import java.io.Serializable;

/**
 * A festival of the calendar: its name and its date as yyyyMMdd.
 */
public class CalendarInfo implements Serializable {

    public String name;

    public String date;

    public CalendarInfo() {
    }

    public CalendarInfo(String name, String date) {
        this.name = name;
        this.date = date;
    }

    @Override
    public String toString() {
        return "CalendarInfo{name='" + name + "', date='" + date + "'}";
    }
}
