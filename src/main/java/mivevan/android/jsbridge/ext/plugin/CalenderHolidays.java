/*
 * Answers calendar queries from JS under the bridge method calendarHelper. parseDate turns the
 * date string from params into a Calendar, and the action key picks one of three CalendarHolidays
 * lookups. Each lookup's text is returned under its own key together with isSuccess true, with
 * null text replaced by an empty string. An unparseable date or an unknown action is answered with
 * an error message.
 */
package mivevan.android.jsbridge.ext.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.commonui.calendar.CalendarHolidays;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Calendar;

@JsApiMetaData(
    method = "calendarHelper",
    securityLevel = 0
)
@AutoService({JsApiPlugin.class})
public class CalenderHolidays extends JsApiPlugin {

    public CalenderHolidays() {
    }

    // Turns a year-month-day string into a Calendar, or returns null when the string is null or
    // does not split on hyphens into exactly three parts. The field numbers are Calendar
    // constants: 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH. One is subtracted from the month
    // because Calendar months start at 0, so a middle part of 3 gives month value 2. The time of
    // day keeps the current time from getInstance, and out-of-range values such as day 32 roll
    // over under the default lenient Calendar. A non-numeric part makes Integer.valueOf throw, and
    // nothing in this class catches it.
    private Calendar parseDate(String dateString) {
        Calendar calendar = Calendar.getInstance();
        if (dateString == null) {
            return null;
        } else {
            String[] array = dateString.split("-");
            if (array.length != 3 | array.length == 0) {
                return null;
            } else {
                calendar.set(1, Integer.valueOf(array[0]));
                calendar.set(2, Integer.valueOf(array[1]) - 1);
                calendar.set(5, Integer.valueOf(array[2]));
                return calendar;
            }
        }
    }

    // Returns true for every call, including when pluginName is not calendarHelper, in which case
    // no callback is made. params is read without a null check, so it must be present when the
    // method matches. The three branches differ only in the lookup they call and the key its text
    // is stored under: holidayDes, workDayDes or noWorkDayDes.
    @Override
    protected boolean execute(String pluginName, JSONObject params, JsCallBackContext jsCallBackContext) {
        if ("calendarHelper".equals(pluginName)) {
            String action = params.getString("action");
            String date = params.getString("date");
            Calendar calendar;
            String s;
            CallBackResult zenvelixUnicornCallBackResult;
            if ("getHolidayDescriptionFromDate".equals(action)) {
                calendar = this.parseDate(date);
                if (calendar != null) {
                    s = CalendarHolidays.getCalendarSpecial(calendar);
                    zenvelixUnicornCallBackResult = new CallBackResult();
                    if (s != null) {
                        zenvelixUnicornCallBackResult.addData("holidayDes", s);
                    } else {
                        zenvelixUnicornCallBackResult.addData("holidayDes", "");
                    }

                    zenvelixUnicornCallBackResult.addData("isSuccess", true);
                    jsCallBackContext.success(zenvelixUnicornCallBackResult);
                } else {
                    jsCallBackContext.error("The date is invalid");
                }
            } else if ("getWorkDay".equals(action)) {
                calendar = this.parseDate(date);
                if (calendar != null) {
                    s = CalendarHolidays.getWorkDay(calendar);
                    zenvelixUnicornCallBackResult = new CallBackResult();
                    if (s != null) {
                        zenvelixUnicornCallBackResult.addData("workDayDes", s);
                    } else {
                        zenvelixUnicornCallBackResult.addData("workDayDes", "");
                    }

                    zenvelixUnicornCallBackResult.addData("isSuccess", true);
                    jsCallBackContext.success(zenvelixUnicornCallBackResult);
                } else {
                    jsCallBackContext.error("The date is invalid");
                }
            } else if ("getNoWorkDay".equals(action)) {
                calendar = this.parseDate(date);
                if (calendar != null) {
                    s = CalendarHolidays.getNonWorkDay(calendar);
                    zenvelixUnicornCallBackResult = new CallBackResult();
                    if (s != null) {
                        zenvelixUnicornCallBackResult.addData("noWorkDayDes", s);
                    } else {
                        zenvelixUnicornCallBackResult.addData("noWorkDayDes", "");
                    }

                    zenvelixUnicornCallBackResult.addData("isSuccess", true);
                    jsCallBackContext.success(zenvelixUnicornCallBackResult);
                } else {
                    jsCallBackContext.error("The date is invalid");
                }
            } else {
                jsCallBackContext.error("The action does not match");
            }
        }

        return true;
    }
}
