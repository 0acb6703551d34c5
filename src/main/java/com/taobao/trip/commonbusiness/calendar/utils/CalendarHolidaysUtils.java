/*
 * Holds four fixed label-to-days tables, filled once when the class loads, and turns them into
 * lookups for the calendar cells. A caller inverts one table with getMapDays into a day-to-label
 * map, then asks getHolidayDay for each cell's Calendar. getHolidayDay encodes the day as the
 * integer yyyyMMdd and reads it from that map. The tables are public mutable maps, and each
 * inversion is a new copy, so a later change to a table is not seen by maps already built.
 */
package com.taobao.trip.commonbusiness.calendar.utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holiday tables of the calendar picker, each a map from a label to the days (yyyyMMdd) it falls
 * on: festivals, the Spring Festival days, the days off and the moved working days.
 */
public class CalendarHolidaysUtils {
    /**
     * LinkedHashMap keeps the order of the put calls below. That order decides which label
     * getMapDays keeps when one day appears under two labels of the same table.
     */
    public static final Map<String, int[]> mSpecialDays = new LinkedHashMap<>();
    public static final Map<String, int[]> mLunarDays = new LinkedHashMap<>();
    public static final Map<String, int[]> mNonWorkDays = new LinkedHashMap<>();
    public static final Map<String, int[]> mWorkDays = new LinkedHashMap<>();

    static {
        mSpecialDays.put("元旦", new int[]{20240101, 20250101, 20260101, 20270101});
        mSpecialDays.put("除夕", new int[]{20240209, 20250128, 20260216, 20270205});
        mSpecialDays.put("春节", new int[]{20240210, 20250129, 20260217, 20270206});
        mSpecialDays.put("情人节", new int[]{20240214, 20250214, 20260214, 20270214});
        mSpecialDays.put("元宵", new int[]{20240224, 20250212, 20260303, 20270220});
        mSpecialDays.put("清明", new int[]{20240404, 20250404, 20260405, 20270405});
        mSpecialDays.put("劳动节", new int[]{20240501, 20250501, 20260501, 20270501});
        mSpecialDays.put("端午", new int[]{20240610, 20250531, 20260619, 20270609});
        mSpecialDays.put("七夕", new int[]{20240810, 20250829, 20260819, 20270808});
        mSpecialDays.put("中秋", new int[]{20240917, 20251006, 20260925, 20270915});
        mSpecialDays.put("国庆", new int[]{20241001, 20251001, 20261001, 20271001});
        mSpecialDays.put("圣诞", new int[]{20241225, 20251225, 20261225, 20271225});

        // Kept as its own table, so its days can also appear in mSpecialDays without either label
        // being lost when each table is inverted on its own.
        mLunarDays.put("初二", new int[]{20240211, 20250130, 20260218, 20270207});
        mLunarDays.put("初三", new int[]{20240212, 20250131, 20260219, 20270208});
        mLunarDays.put("初四", new int[]{20240213, 20250201, 20260220, 20270209});
        mLunarDays.put("初五", new int[]{20240214, 20250202, 20260221, 20270210});
        mLunarDays.put("初六", new int[]{20240215, 20250203, 20260222, 20270211});

        // One label over a single flat array, so inverting this table maps every listed day to
        // that same label.
        mNonWorkDays.put("休", new int[]{
                20240101, 20240210, 20240211, 20240212, 20240213, 20240214, 20240215, 20240216, 20240217,
                20240404, 20240405, 20240406, 20240501, 20240502, 20240503, 20240504, 20240505,
                20240608, 20240609, 20240610, 20240915, 20240916, 20240917,
                20241001, 20241002, 20241003, 20241004, 20241005, 20241006, 20241007,
                20250101, 20250128, 20250129, 20250130, 20250131, 20250201, 20250202, 20250203, 20250204,
                20250404, 20250405, 20250406, 20250501, 20250502, 20250503, 20250504, 20250505,
                20250531, 20250601, 20250602,
                20251001, 20251002, 20251003, 20251004, 20251005, 20251006, 20251007, 20251008,
                20260101, 20260102, 20260103,
                20260215, 20260216, 20260217, 20260218, 20260219, 20260220, 20260221, 20260222, 20260223,
                20260404, 20260405, 20260406, 20260501, 20260502, 20260503, 20260504, 20260505,
                20260619, 20260620, 20260621, 20260925, 20260926, 20260927,
                20261001, 20261002, 20261003, 20261004, 20261005, 20261006, 20261007});

        mWorkDays.put("班", new int[]{
                20240204, 20240218, 20240407, 20240428, 20240511, 20240914, 20240929, 20241012,
                20250126, 20250208, 20250427, 20250928, 20251011,
                20260104, 20260214, 20260228, 20260509, 20260920, 20261010});
    }

    /**
     * The table turned around: each day (yyyyMMdd) to its label. A day under two labels keeps the
     * first.
     */
    public static HashMap<Integer, String> getMapDays(Map<String, int[]> days) {
        HashMap<Integer, String> map = new HashMap<>();
        for (Map.Entry<String, int[]> entry : days.entrySet()) {
            for (int day : entry.getValue()) {
                // The first entry in iteration order wins; a later label for the same day is
                // skipped instead of overwriting it.
                if (!map.containsKey(day)) {
                    map.put(day, entry.getKey());
                }
            }
        }
        return map;
    }

    /**
     * The label of the calendar's day in the map, or null.
     */
    public static String getHolidayDay(Calendar calendar, Map<Integer, String> days) {
        if (calendar == null || days == null) {
            return null;
        }
        // Calendar.MONTH counts from 0, hence the +1. For example, year Y, MONTH 11 and day 3 give
        // Y*10000 + 1200 + 3, the yyyy1203 form the tables use.
        int day = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
        // A day missing from the map also yields null, the same as a null argument.
        return days.get(day);
    }
}
