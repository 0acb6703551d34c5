/*
 * Maps a millisecond timestamp to one of five labels by comparing it with the current local time,
 * and tests whether a timestamp falls on today.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import java.util.Calendar;

public class DateGrouper {

    private static final int TODAY = 0;
    private static final int YESTERDAY = 1;
    private static final int THIS_MONTH = 2;
    private static final int THIS_YEAR = 3;
    private static final int OLDER = 4;

    // 判断两个Calendar是否是同一天
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Same day means equal year and day of year, so days are compared in the default time
        // zone.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static String getDateGroupName(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);

        // 检查是否为“今天”
        if (isSameDay(now, time)) {
            return "今天";
        }

        // 检查是否为“昨天”
        Calendar todayMinusOne = (Calendar) now.clone();
        todayMinusOne.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(todayMinusOne, time)) {
            return "昨天";
        }

        // 检查是否为“一月内”
        Calendar oneMonthAgo = (Calendar) now.clone();
        // Stepping back one calendar month keeps the day of month where possible; anything from
        // then up to now not caught above is labelled "一月内".
        oneMonthAgo.add(Calendar.MONTH, -1);
        if (!time.before(oneMonthAgo) && !time.after(now)) {
            return "一月内";
        }

        // 检查是否为“一年内”
        Calendar oneYearAgo = (Calendar) now.clone();
        oneYearAgo.add(Calendar.YEAR, -1);
        // A time after now that is not today fails both range checks and ends up as "一年前".
        if (!time.before(oneYearAgo) && !time.after(now)) {
            return "一年内";
        }

        // 其余情况归为“一年前”
        return "一年前";
    }

    /**
     * 判断时间戳是否为今天
     */
    public static boolean isToday(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        return isSameDay(now, time);
    }

}
