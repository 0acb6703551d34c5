package com.taobao.trip.commonui.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Festivals, days off and shifted working days of the mainland calendar, by yyyyMMdd date.
 */
public class CalendarHolidays {

    /**
     * Festivals shown on the calendar, with their dates. Kept in insertion order so a date listed
     * under two names always gives the first.
     */
    private static final Map<String, int[]> mFestivals = new LinkedHashMap<String, int[]>();

    /**
     * Days around the Spring Festival that are labelled but are not festivals of their own.
     */
    private static final Map<String, int[]> mLunarDays = new LinkedHashMap<String, int[]>();

    /**
     * Days off given for the public holidays.
     */
    private static final int[] mNonWorkDays = {
            20240101,
            20240210, 20240211, 20240212, 20240213, 20240214, 20240215, 20240216, 20240217,
            20240404, 20240405, 20240406,
            20240501, 20240502, 20240503, 20240504, 20240505,
            20240608, 20240609, 20240610,
            20240915, 20240916, 20240917,
            20241001, 20241002, 20241003, 20241004, 20241005, 20241006, 20241007,
            20250101,
            20250128, 20250129, 20250130, 20250131, 20250201, 20250202, 20250203, 20250204,
            20250404, 20250405, 20250406,
            20250501, 20250502, 20250503, 20250504, 20250505,
            20250531, 20250601, 20250602,
            20251001, 20251002, 20251003, 20251004, 20251005, 20251006, 20251007, 20251008,
            20260101, 20260102, 20260103,
            20260215, 20260216, 20260217, 20260218, 20260219, 20260220, 20260221, 20260222, 20260223,
            20260404, 20260405, 20260406,
            20260501, 20260502, 20260503, 20260504, 20260505,
            20260619, 20260620, 20260621,
            20260925, 20260926, 20260927,
            20261001, 20261002, 20261003, 20261004, 20261005, 20261006, 20261007};

    /**
     * Weekend days that are working days, moved to make the holidays longer.
     */
    private static final int[] mWorkDays = {
            20240204, 20240218, 20240407, 20240428, 20240511, 20240914, 20240929, 20241012,
            20250126, 20250208, 20250427, 20250928, 20251011,
            20260104, 20260214, 20260228, 20260509, 20260920, 20261010};

    static {
        mFestivals.put("元旦", new int[]{20240101, 20250101, 20260101, 20270101});
        mFestivals.put("除夕", new int[]{20240209, 20250128, 20260216, 20270205});
        mFestivals.put("春节", new int[]{20240210, 20250129, 20260217, 20270206});
        mFestivals.put("情人", new int[]{20240214, 20250214, 20260214, 20270214});
        mFestivals.put("元宵", new int[]{20240224, 20250212, 20260303, 20270220});
        mFestivals.put("清明", new int[]{20240404, 20250404, 20260405, 20270405});
        mFestivals.put("劳动", new int[]{20240501, 20250501, 20260501, 20270501});
        mFestivals.put("端午", new int[]{20240610, 20250531, 20260619, 20270609});
        mFestivals.put("七夕", new int[]{20240810, 20250829, 20260819, 20270808});
        mFestivals.put("中秋", new int[]{20240917, 20251006, 20260925, 20270915});
        mFestivals.put("国庆", new int[]{20241001, 20251001, 20261001, 20271001});
        mFestivals.put("圣诞", new int[]{20241225, 20251225, 20261225, 20271225});

        mLunarDays.put("立春", new int[]{20240204, 20250203, 20260204, 20270204});
        mLunarDays.put("初二", new int[]{20240211, 20250130, 20260218, 20270207});
        mLunarDays.put("初三", new int[]{20240212, 20250131, 20260219, 20270208});
        mLunarDays.put("初四", new int[]{20240213, 20250201, 20260220, 20270209});
        mLunarDays.put("初五", new int[]{20240214, 20250202, 20260221, 20270210});
        mLunarDays.put("初六", new int[]{20240215, 20250203, 20260222, 20270211});
    }

    /**
     * The date as yyyyMMdd, e.g. 2025-01-29 gives 20250129.
     */
    private static int toDay(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean contains(int[] days, int day) {
        for (int d : days) {
            if (d == day) {
                return true;
            }
        }
        return false;
    }

    private static String find(Map<String, int[]> days, int day) {
        for (Map.Entry<String, int[]> entry : days.entrySet()) {
            if (contains(entry.getValue(), day)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The festival on the date, else the Spring Festival day or solar term it is, else null.
     */
    public static String getCalendarSpecial(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        int day = toDay(calendar);
        String festival = find(mFestivals, day);
        return festival != null ? festival : find(mLunarDays, day);
    }

    /**
     * "班" when the date is a weekend day worked in exchange for a holiday, else null.
     */
    public static String getWorkDay(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return contains(mWorkDays, toDay(calendar)) ? "班" : null;
    }

    /**
     * "休" when the date is a day off of a public holiday, else null.
     */
    public static String getNonWorkDay(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return contains(mNonWorkDays, toDay(calendar)) ? "休" : null;
    }

    /**
     * The festivals from startDate to endDate, both days included, in no particular order.
     */
    public static List<CalendarInfo> getRangeHolidays(Date startDate, Date endDate) throws ParseException {
        List<CalendarInfo> list = new ArrayList<CalendarInfo>();
        if (startDate == null || endDate == null) {
            return list;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date start = format.parse(format.format(startDate));
        Date end = format.parse(format.format(endDate));
        for (Map.Entry<String, int[]> entry : mFestivals.entrySet()) {
            for (int day : entry.getValue()) {
                String text = String.valueOf(day);
                Date date = format.parse(text);
                if (!date.before(start) && !date.after(end)) {
                    list.add(new CalendarInfo(entry.getKey(), text));
                }
            }
        }
        return list;
    }
}
