package com.taobao.trip.commonui.calendar;

import java.util.Date;

/**
 * One month of the picker: its month (0-based, as Calendar.MONTH) and year, a date in it, and the
 * label shown above it.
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

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "CalendarMonthDescriptor{label='" + label + "', month=" + month + ", year=" + year + '}';
    }
}
