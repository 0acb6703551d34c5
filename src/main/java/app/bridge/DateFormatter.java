/*
 * Formats the current system time with the given SimpleDateFormat.
 */
package app.bridge;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
