package com.taobao.trip.commonbusiness.calendar.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic of the calendar picker.
 */
public class CalendarUtils {

    /**
     * Moves the calendar to 00:00:00.000 of its day.
     */
    public static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static boolean sameDate(Calendar cal, Calendar other) {
        return cal != null && other != null
                && cal.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the date is not before minCal and before maxCal.
     */
    public static boolean betweenDates(Date date, Calendar minCal, Calendar maxCal) {
        Date min = minCal.getTime();
        return (date.equals(min) || date.after(min)) && date.before(maxCal.getTime());
    }

    public static boolean betweenDates(Calendar cal, Calendar minCal, Calendar maxCal) {
        return betweenDates(cal.getTime(), minCal, maxCal);
    }
}
