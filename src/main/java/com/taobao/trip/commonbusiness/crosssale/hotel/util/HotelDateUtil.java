/*
 * Decides whether the current time falls in the early-morning cutoff window 00:00 to 06:00, and
 * when it does, treats the booking date as yesterday. mayCalendarShowTopTips writes a tip naming
 * yesterday's date into a Bundle, and prepareCalendarStartDate returns a Calendar moved back one
 * day. In DAILY, DAILY2 and PRECAST environments the window is checked against the device clock in
 * its default time zone. In all other environments it is checked against SDKUtils' corrected time,
 * read in GMT+8.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.util;

import android.os.Bundle;
import android.util.Log;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mtopsdk.mtop.global.SDKUtils;

public class HotelDateUtil {

    private static final String TAG = "HotelDateUtil";
    /**
     * Takes two %d arguments, month then day of month, which mayCalendarShowTopTips fills in.
     */
    private static final String CALENDAR_TIPS_FORMAT = "今晨6:00前入住，请选择%d月%d日入住呦~";
    private static final String CALENDAR_TOP_TIPS_KEY = "calendar_top_tips";
    private static final String CALENDAR_TOP_TIPS_SHOW_FLAG_KEY = "calendar_top_tips_show";

    private static final String START = "00:00";
    private static final String END = "06:00";

    // 当前时间是否在时间段内
    private static boolean isTimeInRange(String start, String end){
        try {
            // 时间段划分
            String[] startTime = start.split(":");
            String[] endTime = end.split(":");

            if (startTime == null || endTime == null) {
                return false;
            }

            // Each time must be HH:mm; a missing part or a non-number throws, is caught below, and
            // the method returns false.
            int startHour = Integer.parseInt(startTime[0]);
            int startMin = Integer.parseInt(startTime[1]);
            int endHour = Integer.parseInt(endTime[0]);
            int endMin = Integer.parseInt(endTime[1]);

            // Only same-day windows are accepted; a start after the end, such as 22:00 to 06:00,
            // returns false instead of wrapping past midnight.
            if (startHour > endHour) {
                return false;
            }

            if (startHour == endHour && startMin >= endMin) {
                return false;
            }

            long now = SDKUtils.getCorrectionTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(now);

            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMin = calendar.get(Calendar.MINUTE);

            // Both bounds are exclusive: with 00:00 to 06:00, 00:00 gives false because currentMin
            // > startMin fails, 00:01 and 05:59 give true, and 06:00 gives false.
            if (currentHour < startHour || currentHour > endHour) {
                return false;
            }

            if ((currentHour < endHour && currentHour > startHour)
                    || (currentHour == startHour && currentMin > startMin)
                    || (currentHour == endHour && currentMin < endMin)) {
                return true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return false;
    }

    // 凌晨是否在断点时间：00:00-6:00
    private static boolean isEarlyMorningCutoff() {

        EnvConstant env = UniApi.getEnvironment().getEnvConstant();

        switch (env) {
            case DAILY:
            case DAILY2:
            case PRECAST:
                // Uses the raw device clock rather than corrected time, so in these environments
                // changing the device time moves the cutoff.
                long now = System.currentTimeMillis();
                try {
                    String[] startTime = START.split(":");
                    String[] endTime = END.split(":");

                    if (startTime == null || endTime == null) {
                        return false;
                    }

                    int startHour = Integer.parseInt(startTime[0]);
                    int startMin = Integer.parseInt(startTime[1]);
                    int endHour = Integer.parseInt(endTime[0]);
                    int endMin = Integer.parseInt(endTime[1]);

                    if (startHour > endHour) {
                        return false;
                    }

                    if (startHour == endHour && startMin >= endMin) {
                        return false;
                    }

                    Date date = new Date(now);

                    // Date.getHours reads the device's default time zone, not GMT+8 as
                    // isTimeInRange does.
                    int currentHour = date.getHours();
                    int currentMin = date.getMinutes();

                    if (currentHour < startHour || currentHour > endHour) {
                        return false;
                    }

                    if ((currentHour < endHour && currentHour > startHour)
                            || (currentHour == startHour && currentMin > startMin)
                            || (currentHour == endHour && currentMin < endMin)) {
                        return true;
                    }
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }

                return false;
            case RELEASE:
                return isTimeInRange(START,END);
            default:
                return isTimeInRange(START,END);
        }

    }

    public static void mayCalendarShowTopTips(Bundle bundle) {
        if (isEarlyMorningCutoff()) {
            long now = SDKUtils.getCorrectionTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            // Example: 02:00 on March 1 steps back to February 28 (29 in a leap year), and because
            // MONTH is zero-based, 1 + 1 gives 2, so the tip names 2月28日.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int month = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String tips = String.format(CALENDAR_TIPS_FORMAT, month, dayOfMonth);
            bundle.putString(CALENDAR_TOP_TIPS_KEY, tips);
            // The bundle is changed only inside the cutoff window; outside it, both keys keep
            // whatever values they had.
            bundle.putBoolean(CALENDAR_TOP_TIPS_SHOW_FLAG_KEY, false);
        }
    }

    public static Calendar prepareCalendarStartDate() {
        // check if it is morning cut off
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(SDKUtils.getCorrectionTimeMillis());

        boolean isCutoff = isEarlyMorningCutoff();
        if (isCutoff) {
            // Only the date moves back; the hour and minute of the corrected time are kept.
            now.add(Calendar.DAY_OF_MONTH, -1);
        }

        return now;
    }
}
