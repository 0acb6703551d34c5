/*
 * Converts between epoch milliseconds, Date, Calendar and date or time strings, mostly in
 * yyyy-MM-dd, HH:mm and yyyy-MM-dd HH:mm form, and maps Calendar weekday numbers to Chinese
 * weekday labels. Each method first reads the shared static $ipChange field; when it is set, the
 * call goes to its ipc$dispatch with a signature string and the boxed arguments, and that result
 * is returned in place of the local work. Otherwise each call builds its own SimpleDateFormat, so
 * no formatter state is shared between threads. That formatter uses the default time zone and
 * locale and parses leniently. Most parsing methods catch and log parse failures and return a
 * fallback such as null, "", 0 or "0时0分".
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *
 * @fileName DateUtil.java
 * @brief 针对yyyy-MM-dd日期进行转换
 */
public class DateUtil {
	/**
	 * When non-null, each method below passes its arguments to this object's ipc$dispatch and
	 * returns what it gives back, skipping the local code; volatile makes a newly set value
	 * visible to every thread.
	 */
	public static transient volatile IpChange $ipChange;
	/**
	 * One day as 24 × 60 × 60 × 1000 = 86,400,000 ms; arithmetic with it works on elapsed time,
	 * not on calendar fields.
	 */
	public static final long DAY_TIME_MILLIS = 86400000L;
	public static String dateFormatHMS;
	/**
	 * Short weekday labels with Sunday at index 0, so the index is Calendar.DAY_OF_WEEK − 1
	 * (SUNDAY is 1, SATURDAY is 7); the array reference is final but its elements can still be
	 * replaced.
	 */
	public static final String[] WEEK_DAY_IDS;

	static {
		ReportUtil.a(-2039574512);
		dateFormatHMS = "HH:mm:ss";
		WEEK_DAY_IDS = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	}

	/**
	 *
	 * @param format 日期格式
	 * @return 当前日期的字符串形式，格式由format定义
	 */
	public static String getCurrentDate(String format) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getCurrentDate.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { format });
		}
		String formatted = null;
		try {
			// Formats the current moment with the caller's pattern; a null or invalid pattern
			// makes this constructor throw inside the try, which is logged, so the method then
			// returns null.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			Date time = gregorianCalendar.getTime();
			formatted = simpleDateFormat.format(time);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return formatted;
	}

	public static String getDate(long date) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getDate.(J)Ljava/lang/String;", new Object[] { new Long(date) });
		}
		// Reads the value as epoch milliseconds and returns it as yyyy-MM-dd in the default time
		// zone through getDate(Date).
		return getDate(new Date(date));
	}

	public static String getDate(String date) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getDate.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { date });
		}
		// Null and "" skip parsing and return "", and a logged parse failure also ends at "".
		// Parsing reads only a leading yyyy-MM-dd and ignores trailing text such as a time; e.g.
		// month 3, day 7 comes back as "03-07".
		if (date != null && !"".equals(date)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date parse = simpleDateFormat.parse(date);
				SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM-dd");
				return simpleDateFormat2.format(parse);
			} catch (ParseException e) {
				Log.w("StackTrace", e);
			} catch (Exception e2) {
				Log.w("StackTrace", e2);
			}
		}
		return "";
	}

	public static String getWeek(long date, Context ctx) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getWeek.(JLandroid/content/Context;)Ljava/lang/String;",
					new Object[] { new Long(date), ctx });
		}
		// Wraps the epoch milliseconds in a Date and uses the Date overload for the weekday label.
		Date date2 = new Date(date);
		return getWeek(date2, ctx);
	}

	public static String getDate(Date date) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getDate.(Ljava/util/Date;)Ljava/lang/String;",
					new Object[] { date });
		}
		// A null Date returns null here, while getDate(String) returns "" for missing input.
		if (date == null) {
			return null;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(date);
	}

	public static String getDate(long mTimeMillis, String myFormat) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getDate.(JLjava/lang/String;)Ljava/lang/String;",
					new Object[] { new Long(mTimeMillis), myFormat });
		}
		String formatted = null;
		try {
			Date date = new Date(mTimeMillis);
			// An invalid or null pattern throws inside the try, so the method then returns null
			// instead of a string.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat);
			formatted = simpleDateFormat.format(date);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return formatted;
	}

	public static long getTimeMillis(Date date) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getTimeMillis.(Ljava/util/Date;)J", new Object[] { date }))
					.longValue();
		}
		// There is no fallback here: a null date throws NullPointerException to the caller.
		return date.getTime();
	}

	public static String getWeek(Date date, Context ctx) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getWeek.(Ljava/util/Date;Landroid/content/Context;)Ljava/lang/String;",
					new Object[] { date, ctx });
		}
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index is 0..6; e.g. a Wednesday
		// gives 4 − 1 = 3, the fourth label. A null date throws from setTime.
		int index = instance.get(Calendar.DAY_OF_WEEK) - 1;
		return WEEK_DAY_IDS[index];
	}

	public static String getDayOfweek(String strDate) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getDayOfweek.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { strDate });
		}
		// The calendar starts at the current moment, and only year, month and day are replaced
		// below. That is enough because the time of day does not change the weekday.
		Calendar instance = Calendar.getInstance();
		if (strDate == null) {
			return null;
		}
		String[] split = strDate.split("-");
		// Input must split on '-' into exactly three parts, and anything else returns null. The
		// parts are read as integers with no catch, so a non-numeric part throws
		// NumberFormatException to the caller.
		if (split.length != 3 || split.length == 0) {
			return null;
		}
		instance.set(Calendar.YEAR, Integer.valueOf(split[0]).intValue());
		// Calendar months are zero-based, hence the − 1. The calendar is lenient, so out-of-range
		// values roll over instead of failing; e.g. day 32 lands in the next month.
		instance.set(Calendar.MONTH, Integer.valueOf(split[1]).intValue() - 1);
		instance.set(Calendar.DAY_OF_MONTH, Integer.valueOf(split[2]).intValue());
		// Maps DAY_OF_WEEK to a short label; e.g. a date falling on a Wednesday has DAY_OF_WEEK 4
		// and yields "周三".
		return getSimpleDateOfWeek(instance.get(Calendar.DAY_OF_WEEK));
	}

	public static String getDaySpecial(String strDate) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getDaySpecial.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { strDate });
		}
		Calendar instance = Calendar.getInstance();
		if (strDate == null) {
			return null;
		}
		// Uses the same three-part split and zero-based month as getDayOfweek, with the same null
		// return and uncaught NumberFormatException. The filled Calendar then goes to
		// CalendarHelper.getCalendarSpecial, and its result is returned as is.
		String[] split = strDate.split("-");
		if (split.length != 3 || split.length == 0) {
			return null;
		}
		instance.set(Calendar.YEAR, Integer.valueOf(split[0]).intValue());
		instance.set(Calendar.MONTH, Integer.valueOf(split[1]).intValue() - 1);
		instance.set(Calendar.DAY_OF_MONTH, Integer.valueOf(split[2]).intValue());
		return CalendarHelper.getCalendarSpecial(instance);
	}

	public static String getDateOfWeek(int period) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getDateOfWeek.(I)Ljava/lang/String;",
					new Object[] { new Integer(period) });
		}
		// Takes a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, and returns the
		// full weekday name; any other number returns "".
		switch (period) {
		case 1:
			return "星期日";
		case 2:
			return "星期一";
		case 3:
			return "星期二";
		case 4:
			return "星期三";
		case 5:
			return "星期四";
		case 6:
			return "星期五";
		case 7:
			return "星期六";
		default:
			return "";
		}
	}

	public static String getSimpleDateOfWeek(int period) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getSimpleDateOfWeek.(I)Ljava/lang/String;",
					new Object[] { new Integer(period) });
		}
		// Same 1..7 numbering as getDateOfWeek but with the short labels, matching the entries of
		// WEEK_DAY_IDS; out-of-range input returns "".
		switch (period) {
		case 1:
			return "周日";
		case 2:
			return "周一";
		case 3:
			return "周二";
		case 4:
			return "周三";
		case 5:
			return "周四";
		case 6:
			return "周五";
		case 7:
			return "周六";
		default:
			return "";
		}
	}

	public static long getNextDay(long day) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getNextDay.(J)J", new Object[] { new Long(day) })).longValue();
		}
		// Adds exactly 86,400,000 ms; e.g. 0 becomes 86,400,000. No calendar lookup is done, so
		// the step is always the same length whatever the time zone does that day.
		return (DAY_TIME_MILLIS + day);
	}

	public static long getDay(long day) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getDay.(J)J", new Object[] { new Long(day) })).longValue();
		}
		// Returns the input unchanged.
		return day;
	}

	public static long getPreDay(long day) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getPreDay.(J)J", new Object[] { new Long(day) })).longValue();
		}
		// Subtracts exactly 86,400,000 ms, the mirror of getNextDay.
		return (day - DAY_TIME_MILLIS);
	}

	public static String getToday(String pattern) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getToday.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { pattern });
		}
		// The pattern is not guarded, so a null or invalid pattern throws from the
		// SimpleDateFormat constructor to the caller. getTodayTime(String) and getTimeNow do the
		// same work.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		Date date = new Date();
		return simpleDateFormat.format(date);
	}

	public static long getTimeMillis(String time) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getTimeMillis.(Ljava/lang/String;)J", new Object[] { time }))
					.longValue();
		}
		// Only hours and minutes are parsed, so the Date falls on the epoch day in the default
		// time zone. The result is that local time as epoch ms; e.g. "08:30" gives 30,600,000 in
		// UTC and 1,800,000 at UTC+8. Failures log and return 0.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		try {
			Date parse = simpleDateFormat.parse(time);
			return getTimeMillis(parse);
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return 0L;
	}

	public static long getTimeMillisForDay(String day, String dateFormat) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number)
					ipChange.ipc$dispatch("getTimeMillisForDay.(Ljava/lang/String;Ljava/lang/String;)J",
							new Object[] { day, dateFormat }))
							.longValue();
		}
		// Constructed outside the try, so a null or invalid dateFormat throws to the caller; only
		// parse problems are logged and return 0.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		try {
			Date parse = simpleDateFormat.parse(day);
			return getTimeMillis(parse);
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return 0L;
	}

	public static long getTimeMillisAndToday(String time) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getTimeMillisAndToday.(Ljava/lang/String;)J", new Object[] { time }))
					.longValue();
		}
		// Prefixes today's yyyyMMdd digits to the caller's HH:mm text so the joined string matches
		// the pattern below, e.g. the eight date digits followed by "09:30". The result is epoch
		// ms for that time today, or 0 on failure.
		String dateTime = new StringBuilder().append(getToday("yyyyMMdd")).append(time).toString();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH:mm");
		try {
			Date parse = simpleDateFormat.parse(dateTime);
			return getTimeMillis(parse);
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return 0L;
	}

	public static String getTime(String strDate) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getTime.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { strDate });
		}
		// Parses yyyy-MM-dd HH:mm and re-formats only HH:mm, so single-digit hours and minutes
		// come back padded, e.g. hour 9, minute 5 gives "09:05".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date parse = simpleDateFormat.parse(strDate);
			return new SimpleDateFormat("HH:mm").format(parse);
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		// Fallback after a failed parse returns the raw text from index 11 on, which is where
		// HH:mm starts in yyyy-MM-dd HH:mm. This line is outside the try, so a null string or one
		// shorter than 11 characters throws here.
		return strDate.substring(11);
	}

	public static long getTimelong(String strDate) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getTimelong.(Ljava/lang/String;)J", new Object[] { strDate }))
					.longValue();
		}
		// Parses yyyy-MM-dd HH:mm in the default time zone to epoch ms. Seconds and milliseconds
		// are 0 in the result, and failures return 0.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date parse = simpleDateFormat.parse(strDate);
			return parse.getTime();
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return 0L;
	}

	public static String getTodayTime() {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getTodayTime.()Ljava/lang/String;", new Object[0]);
		}
		// Fixed 12-digit form: four-digit year, then month, day, hour (00-23) and minute, each as
		// two digits.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		Date date = new Date();
		return simpleDateFormat.format(date);
	}

	public static String getTodayTime(String format) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getTodayTime.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { format });
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Date date = new Date();
		return simpleDateFormat.format(date);
	}

	public static long convertMillisecond(String strDate, String pattern) {
		long millis = 0L;
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("convertMillisecond.(Ljava/lang/String;Ljava/lang/String;)J",
					new Object[] { strDate, pattern }))
							.longValue();
		}
		// A null string or null pattern returns 0 without parsing. Only ParseException is caught,
		// so an invalid pattern throws from the constructor.
		if (strDate != null && pattern != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			try {
				Date parse = simpleDateFormat.parse(strDate);
				millis = parse.getTime();
			} catch (ParseException e) {
				Log.w("StackTrace", e);
			}
		}
		return millis;
	}

	public static String getHoursBetween2Date(String dateFrom, String dateTo) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch(
					"getHoursBetween2Date.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { dateFrom, dateTo });
		}
		// Both stay 0 unless both strings parse, because they are assigned only after the second
		// parse; any failure therefore gives "0时0分".
		long hours = 0L;
		long minutes = 0L;
		try {
			Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateFrom);
			Date parse2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTo);
			long fromTime = parse.getTime();
			long toTime = parse2.getTime();
			// Splits the millisecond gap into whole hours and leftover minutes. 09:00 to 11:45 is
			// 9,900,000 ms: 9,900,000 / 3,600,000 = 2 hours, and the remainder 2,700,000 / 60,000
			// = 45 minutes, so "2时45分". Division truncates toward zero, so a reversed 90-minute
			// pair gives "-1时-30分".
			hours = (toTime - fromTime) / 3600000L;
			minutes = ((toTime - fromTime) % 3600000L) / 60000L;
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return hours + "时" + minutes + "分";
	}

	public static int getDateInterval(String startDate, String endDate) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getDateInterval.(Ljava/lang/String;Ljava/lang/String;)I",
					new Object[] { startDate, endDate }))
							.intValue();
		}
		long days = 0;
		try {
			Date parse = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
			Date parse2 = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
			long time = parse.getTime();
			long time2 = parse2.getTime();
			// Counts whole 86,400,000 ms spans between the two parsed midnights, truncated toward
			// zero. The count is negative when endDate is earlier, and a parse failure leaves 0.
			// E.g. three days apart gives 259,200,000 / 86,400,000 = 3.
			days = (time2 - time) / DAY_TIME_MILLIS;
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return (int) days;
	}

	public static int getDateInterval(String format, String startDate, String endDate) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch(
					"getDateInterval.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I",
					new Object[] { format, startDate, endDate }))
							.intValue();
		}
		long days = 0;
		try {
			Date parse = new SimpleDateFormat(format).parse(startDate);
			Date parse2 = new SimpleDateFormat(format).parse(endDate);
			long time = parse.getTime();
			long time2 = parse2.getTime();
			// Counts days the same way as the two-argument overload, with the caller's pattern.
			// With a pattern that has a time part, partial days truncate; e.g. 36 hours apart
			// gives 1.
			days = (time2 - time) / DAY_TIME_MILLIS;
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return (int) days;
	}

	public static int compareTime(String pattern, String time1, String time2) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch(
					"compareTime.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I",
					new Object[] { pattern, time1, time2 }))
							.intValue();
		}
		// Any null argument returns 0, the same value as equal times.
		if (pattern == null || time1 == null || time2 == null) {
			return 0;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		// Both calendars start at the current moment. If a parse fails, the rest of the try is
		// skipped, and any calendar not yet set keeps that moment, so the comparison is then made
		// against now.
		Calendar instance = Calendar.getInstance();
		Calendar instance2 = Calendar.getInstance();
		try {
			Date parse = simpleDateFormat.parse(time1);
			instance.setTime(parse);
			Date parse2 = simpleDateFormat.parse(time2);
			instance2.setTime(parse2);
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		// Negative, 0 or positive as time1 is before, equal to or after time2.
		return instance.compareTo(instance2);
	}

	public static String getTimeNow(String format) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getTimeNow.(Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { format });
		}
		Date date = new Date();
		return new SimpleDateFormat(format).format(date);
	}

	public static String getFormattedRequestDate(Calendar myCalendar) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getFormattedRequestDate.(Ljava/util/Calendar;)Ljava/lang/String;",
					new Object[] { myCalendar });
		}
		if (myCalendar == null) {
			return "";
		}
		// Not zero-padded, and MONTH is zero-based, hence + 1; e.g. MONTH 4 and DAY_OF_MONTH 3
		// give the year followed by "-5-3". A null calendar returns "".
		return String.valueOf(myCalendar.get(Calendar.YEAR)) + "-" + (myCalendar.get(Calendar.MONTH) + 1) + "-"
				+ myCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public static String getFormattedRequestDateWithoutYear(Calendar myCalendar) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("getFormattedRequestDateWithoutYear.(Ljava/util/Calendar;)Ljava/lang/String;",
					new Object[] { myCalendar });
		}
		if (myCalendar == null) {
			return "";
		}
		// Same fields as getFormattedRequestDate but without the year and padded to two digits,
		// e.g. MONTH 4 and day 3 give "05-03".
		return padTwoDigits(myCalendar.get(Calendar.MONTH) + 1) + "-" + padTwoDigits(myCalendar.get(Calendar.DAY_OF_MONTH));
	}

	// Pads values from 1 to 9 with a leading zero.
	private static String padTwoDigits(int value) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("a.(I)Ljava/lang/String;", new Object[] { new Integer(value) });
		}
		// 0, negatives and values of 10 or more come back unpadded, e.g. 12 gives "12" and 0 gives
		// "0".
		if (value < 10 && value > 0) {
			return "0" + value;
		}
		return String.valueOf(value);
	}

	public static Date parseString(String strDate, String dateFormat) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (Date) ipChange.ipc$dispatch("parseString.(Ljava/lang/String;Ljava/lang/String;)Ljava/util/Date;",
					new Object[] { strDate, dateFormat });
		}
		// Null or "" returns null before any formatter is built, and a parse failure also returns
		// null, so callers must check for null. The constructor sits before the try, so a null or
		// invalid dateFormat with non-empty text throws.
		if (TextUtils.isEmpty(strDate)) {
			return null;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		try {
			return simpleDateFormat.parse(strDate);
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return null;
	}

	public static String formatDate(Date date, String format) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch("formatDate.(Ljava/util/Date;Ljava/lang/String;)Ljava/lang/String;",
					new Object[] { date, format });
		}
		// No checks or catch: a null date or an invalid pattern throws to the caller.
		return new SimpleDateFormat(format).format(date);
	}

	public static String getNextCountDay(String strDate, int dValue) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch(
					"getNextCountDay.(Ljava/lang/String;I)Ljava/lang/String;",
					new Object[] { strDate, new Integer(dValue) });
		}
		String formatted = "";
		Calendar instance = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			instance.setTime(simpleDateFormat.parse(strDate));
			// Calendar.add carries into month and year, so
			// "2024-02-28" plus 2 gives "2024-03-01". Any failure returns "".
			instance.add(Calendar.DAY_OF_MONTH, dValue);
			formatted = simpleDateFormat.format(instance.getTime());
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return formatted;
	}

	public static String getBeforeCountDay(String strDate, int dValue) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch(
					"getBeforeCountDay.(Ljava/lang/String;I)Ljava/lang/String;",
					new Object[] { strDate, new Integer(dValue) });
		}
		String formatted = "";
		Calendar instance = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			instance.setTime(simpleDateFormat.parse(strDate));
			// Moves back by dValue days with the same month and year carry as getNextCountDay; a
			// negative dValue moves forward instead.
			instance.add(Calendar.DAY_OF_MONTH, -dValue);
			formatted = simpleDateFormat.format(instance.getTime());
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return formatted;
	}

	public static String getAfterCountDay(String strDate, int dValue) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return (String) ipChange.ipc$dispatch(
					"getAfterCountDay.(Ljava/lang/String;I)Ljava/lang/String;",
					new Object[] { strDate, new Integer(dValue) });
		}
		String formatted = "";
		Calendar instance = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			instance.setTime(simpleDateFormat.parse(strDate));
			// Same steps and results as getNextCountDay: dValue days added with month and year
			// carry, and "" on any failure.
			instance.add(Calendar.DAY_OF_MONTH, dValue);
			formatted = simpleDateFormat.format(instance.getTime());
		} catch (ParseException e) {
			Log.w("StackTrace", e);
		} catch (Exception e2) {
			Log.w("StackTrace", e2);
		}
		return formatted;
	}

	public static long getIntervalSec(String starttime, long clickTime) {
		long seconds = 0L;
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			return ((Number) ipChange.ipc$dispatch("getIntervalSec.(Ljava/lang/String;J)J",
					new Object[] { starttime, new Long(clickTime) }))
							.longValue();
		}
		// Returns 0 when starttime is null or empty or clickTime is 0.
		if (!TextUtils.isEmpty(starttime) && clickTime != 0L) {
			// The ParsePosition overload returns null instead of throwing on bad text, and nothing
			// here catches, so an unparseable starttime throws NullPointerException at getTime.
			// The gap is truncated to whole seconds; e.g. a clickTime 90,500 ms after starttime
			// gives 90, and an earlier clickTime gives a negative count.
			seconds = ((clickTime - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(starttime, new ParsePosition(0))
					.getTime()) / 1000L);
		}
		return seconds;
	}
}
