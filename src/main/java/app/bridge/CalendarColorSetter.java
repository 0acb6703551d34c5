/*
 * Sets a TextView's text color to a color resource looked up through the month view's Resources.
 */
package app.bridge;

import android.widget.TextView;

import com.taobao.trip.commonui.calendar.CalendarMonthView;

public final class CalendarColorSetter {

    public static void setColorFromResource(CalendarMonthView monthView, int colorRes, TextView textView) {
        textView.setTextColor(monthView.getResources().getColor(colorRes));
    }
}
