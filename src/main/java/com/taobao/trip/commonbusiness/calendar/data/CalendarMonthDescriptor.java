package com.taobao.trip.commonbusiness.calendar.data;

import java.util.Date;

/**
 * One month of the calendar: month (0-11), year, a date in it and its header label.
 */
public class CalendarMonthDescriptor {
    private final int month;
    private final int year;
    private final Date date;
    private String label;

    public CalendarMonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }
}
