package mivevan.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing shared by the app's modules.
 */
public class DateUtil {

    /**
     * The date the text gives in the format, or null when the text is empty or does not parse.
     */
    public static Date parseDate(String text, String format) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time in milliseconds the text gives in the format, or null when it does not parse.
     */
    public static Long parseTime(String text, String format) {
        Date date = parseDate(text, format);
        return date == null ? null : date.getTime();
    }

    /**
     * Whole days from the first yyyy-MM-dd date to the second, negative when the second is earlier.
     * A date that does not parse throws IllegalArgumentException.
     */
    public static int daysBetween(String startDate, String endDate) {
        Date start = parseDate(startDate, "yyyy-MM-dd");
        Date end = parseDate(endDate, "yyyy-MM-dd");
        if (start == null || end == null) {
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + startDate + ", " + endDate);
        }
        return (int) Math.round((end.getTime() - start.getTime()) / 86400000d);
    }
}
