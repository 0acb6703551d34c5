package com.taobao.trip.commonbusiness.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日历日期格式化
 */
public class CalendarDateUtils {

    /**
     * The date as "yyyy-MM-dd", the form calendar price data is keyed by; null for null.
     */
    public static String getDateStr(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
