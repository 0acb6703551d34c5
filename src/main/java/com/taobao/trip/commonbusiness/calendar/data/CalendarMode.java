package com.taobao.trip.commonbusiness.calendar.data;

/**
 * How dates are picked: one date, several dates, or a range from a first to a last date.
 */
public enum CalendarMode {
    SINGLE,
    MULTIPLE,
    RANGE
}
