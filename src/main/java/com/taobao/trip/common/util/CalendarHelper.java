/*
 * Static helpers for calendar dates, display units and resource ids. Date helpers compare Calendar
 * objects by their year, month and day fields. getCalendarRemakr builds a dated label by trying
 * isToday, isTomorrow and isAfterTomorrow, then getCalendarSpecial (which searches the
 * mSpecialDays table filled by the static initializer), then getDayWeek. getColor, getDrawable and
 * getLayout resolve ids by reflection through getResourseIdByName. Every method except
 * getResourseIdByName and getIdArrayByName first checks $ipChange and, when it is set, returns
 * what its ipc$dispatch call returns instead of running its own body.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CalendarHelper {

	/**
	 * Read at the start of most methods; when it holds an IpChange, the method passes its
	 * name-and-signature string and its arguments to ipc$dispatch, then casts and unboxes the
	 * result to its own return type.
	 */
	public static transient volatile IpChange $ipChange;
	
	/**
	 * Maps a label to the dates it covers, each written as a yyyymmdd int such as 20200125; it is
	 * filled only by the static block below and read by getCalendarSpecial. Putting a key twice
	 * keeps only the last array, and some dates, such as 20140214 and 20201001, sit under more
	 * than one label.
	 */
	public static final HashMap<String,int[]> mSpecialDays = new HashMap<String, int[]>();
	static {
		ReportUtil.a(1109091276);
		mSpecialDays.put("休假", new int[]{
				20140201,20140202,20140203,20140204,20140205,20140206,
				20140406,20140407,
				20140502,20140503,
				20140531,20140601,
				20140906,20140907,
				20141002,20141003,20141004,20141005,20141006,20141007});
		mSpecialDays.put("元旦", new int[]{
				20120101,
				20130101,
				20140101,
				20150101,
				20160101,
				20170101,
				20180101,
				20190101,
				20200101});
		mSpecialDays.put("除夕", new int[]{
				20120122,
				20130209,
				20140130,
				20150218,
				20160207,
				20170127,
				20180215,
				20190204,
				20200124});
		mSpecialDays.put("春节", new int[]{
				20120123,
				20130210,
				20140131,
				20150219,
				20160208,
				20170128,
				20180216,
				20190205,
				20200125});
		mSpecialDays.put("元宵", new int[]{
				20120206,
				20130224,
				20140214,
				20150305,
				20160222,
				20170211,
				20180302,
				20190219,
				20200208});
		mSpecialDays.put("清明", new int[]{
				20120404,
				20130404,
				20140405,
				20150405,
				20160404,
				20170404,
				20180405,
				20190405,
				20200404});
		mSpecialDays.put("劳动", new int[]{
				20120501,
				20130501,
				20140501,
				20150501,
				20160501,
				20170501,
				20180501,
				20190501,
				20200501});
		mSpecialDays.put("端午", new int[]{
				20120623,
				20130612,
				20140602,
				20150620,
				20160609,
				20170530,
				20180618,
				20190607,
				20200625});
		mSpecialDays.put("中秋", new int[]{
				20120930,
				20130919,
				20140908,
				20150927,
				20160915,
				20171004,
				20180924,
				20190913,
				20201001});
		mSpecialDays.put("国庆", new int[]{
				20121001,
				20131001,
				20141001,
				20151001,
				20161001,
				20171001,
				20181001,
				20191001,
				20201001});
		mSpecialDays.put("情人", new int[]{
				20120214,
				20130214,
				20140214,
				20150214,
				20160214,
				20170214,
				20180214,
				20190214,
				20200214});
		mSpecialDays.put("劳动", new int[]{
				20120501,
				20130501,
				20140501,
				20150501,
				20160501,
				20170501,
				20180501,
				20190501,
				20200501});
		mSpecialDays.put("圣诞", new int[]{
				20121225,
				20131225,
				20141225,
				20151225,
				20161225,
				20171225,
				20181225,
				20191225,
				20201225});
		mSpecialDays.put("七夕", new int[]{
				20120823,
				20130813,
				20140802,
				20150820,
				20160809,
				20170828,
				20180817,
				20190807,
				20200825});
	}

	/**
	 * Returns the signed day count from fromCalendar to toCalendar, so it is negative when
	 * the first is later. Time of day is ignored. Null input gives 0.
	 */
	public static int getDaysBetween(Calendar fromCalendar, Calendar toCalendar) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("getDaysBetween.(Ljava/util/Calendar;Ljava/util/Calendar;)I", new Object[] { fromCalendar, toCalendar })).intValue();
		}
		if (fromCalendar == null || toCalendar == null)
			return 0;
		
		// laterCalendar is the later date, earlierCalendar the earlier one
		Calendar laterCalendar;
		Calendar earlierCalendar;
		// mul restores the sign after the two dates are put in order, so the subtraction and the
		// year loop always run forward.
		int mul = 1;
		// after compares full instants, time of day included, but two calendars on the same day
		// give 0 whichever way they are ordered.
		if (fromCalendar.after(toCalendar)) {
			laterCalendar = fromCalendar;
			earlierCalendar = toCalendar;
			mul = -1;
		} else {
			laterCalendar = toCalendar;
			earlierCalendar = fromCalendar;
		}
		// Example: 2019-12-30 to 2020-01-02 gives 2 - 364 = -362 here,
		// plus 365 for 2019 in the loop, so 3.
		int days = laterCalendar.get(Calendar.DAY_OF_YEAR) - earlierCalendar.get(Calendar.DAY_OF_YEAR);
		int y2 = laterCalendar.get(Calendar.YEAR);
		if (earlierCalendar.get(Calendar.YEAR) != y2) {
			// Cloned so that advancing the year does not change the caller's calendar.
			Calendar temp = (Calendar) earlierCalendar.clone();
			do {
				// Adds the length of each year from the earlier date's year up to, but not
				// including, the later date's year; getActualMaximum gives 365 or 366, so leap
				// years count correctly.
				days += temp.getActualMaximum(Calendar.DAY_OF_YEAR);
				temp.add(Calendar.YEAR, 1);
			} while (temp.get(Calendar.YEAR) != y2);
		}
		return days * mul;
	}
	
	public static String getFormattedRequestDate(Calendar calendar) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return (String) $ipChange.ipc$dispatch("getFormattedRequestDate.(Ljava/util/Calendar;)Ljava/lang/String;", new Object[] { calendar });
		}
		
		// Calendar months are zero-based, hence the +1. Month and day are padded to two digits,
		// giving 2020-01-05 rather than 2020-1-5, and null gives an empty string rather than null.
		return calendar == null ? "" : String.format("%1$d-%2$02d-%3$02d", new Object[] { Integer.valueOf(calendar.get(Calendar.YEAR)), Integer.valueOf(1 + calendar.get(Calendar.MONTH)), Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) });
	}
	
	public static Calendar getCalendarFromDateString(String date) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return (Calendar) $ipChange.ipc$dispatch("getCalendarFromDateString.(Ljava/lang/String;)Ljava/util/Calendar;", new Object[] { date });
		}
		Calendar calendar = Calendar.getInstance();
		if (date == null) { return null; }
		// Expects year, month and day separated by hyphens, the form getFormattedRequestDate
		// produces; any other number of parts gives null.
		String strs[] = date.split("-");
		if (strs.length != 3 | strs.length == 0) {
			return null;
		} else {
			// The calendar is lenient, so out-of-range parts roll over: "2020-13-01" reads back as
			// 2021-01-01. A non-numeric part stops parsing at that field, is logged, and the
			// calendar is still returned with the earlier fields set and the rest, time of day
			// included, left at the current moment; "2020-ab-05" keeps year 2020 but today's month
			// and day.
			try {
				calendar.set(Calendar.YEAR, Integer.valueOf(strs[0]));
				calendar.set(Calendar.MONTH, Integer.valueOf(strs[1]) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(strs[2]));
			} catch (Exception e) {
				Log.w("StackTrace",e);
			}
			return calendar;
		}
	}
	
	/**
	 * True when calendar is on the same day as start. Otherwise true only when it
	 * is strictly after start and strictly before start plus dayCount days.
	 */
	public static boolean isCalendarDaysBetween(Calendar calendar, Calendar start, int dayCount) {
		boolean flag = false;
		
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("isCalendarDaysBetween.(Ljava/util/Calendar;Ljava/util/Calendar;I)Z", new Object[] { calendar, start, new Integer(dayCount)})).booleanValue();
		}
		
		if ((calendar == null) || (start == null)) {
			return flag;
		}
		int year = calendar.get(Calendar.YEAR);
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		// A match on start's day wins before any time comparison, so a time earlier than start's
		// on that same day still counts.
		if ((year == start.get(Calendar.YEAR)) && (dayOfYear == start.get(Calendar.DAY_OF_YEAR))) {
			flag = true;
			return flag;
		} else {
			// Cloned so add does not move the caller's start. A zero or negative dayCount puts end
			// on or before start's day, so only the same-day case above can return true.
			Calendar end = (Calendar) start.clone();
			end.add(Calendar.DAY_OF_MONTH, dayCount);
			// Landing on the end day is false whatever the time. Example: start Jan 1 10:00 with
			// dayCount 3 accepts Jan 3 but not Jan 4 at 09:00.
			if ((year == end.get(Calendar.YEAR)) && (dayOfYear == end.get(Calendar.DAY_OF_YEAR))) {
				return flag;
			} else {
				if (calendar.after(start)) {
					if (calendar.before(end))
						flag = true;
				}
				return flag;
			}
		}
	}
	
	public static int getMonthsBetween(Calendar calendar1, Calendar calendar2) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("getMonthsBetween.(Ljava/util/Calendar;Ljava/util/Calendar;)I", new Object[] { calendar1, calendar2})).intValue();
		}
		try {
			// equals compares the whole Calendar state, so two calendars in the same month still
			// reach the subtraction and give 0 there.
			if (!calendar2.equals(calendar1)) {
				// Swaps so that calendar1 holds the later instant, which keeps the result
				// non-negative.
				if (!calendar1.after(calendar2)) {
					Calendar temp = calendar1;
					calendar1 = calendar2;
					calendar2 = temp;
				}
				// Day of month is ignored: Nov 15 2019 and Feb 1 2020 give 12*1 + (1 - 10) = 3,
				// and Jan 31 to Feb 1 gives 1.
				int years = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
				int months = calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH);
				return 12 * years + months;
			}
			return 0;
		} catch (Exception e) {
			Log.w("StackTrace",e);
		}
		return 0;
	}
	
	public static int dip2px(Context context, float dpValue) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("dip2px.(Landroid/content/Context;F)I", new Object[] { context, new Float(dpValue)})).intValue();
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5. For negative values the cast truncates toward zero, so
		// -3dp gives -4.
		return (int) (0.5F + dpValue * density);
	}
	
	public static int px2dip(Context context, float pxValue) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("px2dip.(Landroid/content/Context;F)I", new Object[] { context, new Float(pxValue)})).intValue();
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding as dip2px in the other direction: 5px at density 1.5 gives 3.33 +
		// 0.5, truncated to 3, so a round trip need not return the starting value.
		return (int) (pxValue / density + 0.5F);
	}
	
	public static String getCalendarSpecial(Calendar calendar) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return (String) $ipChange.ipc$dispatch("getCalendarSpecial.(Ljava/util/Calendar;)Ljava/lang/String;", new Object[] { calendar});
		}
		
		if(calendar==null){ 
			return null;
		}
		// Packs the date into the table's yyyymmdd form: 2020-01-25 becomes 2020*10000 + 1*100 +
		// 25 = 20200125.
		int d = calendar.get(Calendar.YEAR)*10000+(calendar.get(Calendar.MONTH)+1)*100+calendar.get(Calendar.DAY_OF_MONTH);
		// Scans every list in turn and returns the first key that holds the date. For a date
		// listed under two keys, the key returned follows HashMap iteration order, which the map
		// does not define. Dates outside the table give null.
		Iterator<Map.Entry<String,int[]>> iterator = mSpecialDays.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String,int[]> entry=iterator.next();
			int[] days = entry.getValue();
			for(int i :days){
				if(d == i ){
					return entry.getKey();
				} 
			}
		}
		return null;
	}
	
	//GetMethod
	public static int getColor(Context context ,String name){
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("getColor.(Landroid/content/Context;Ljava/lang/String;)I", new Object[] { context, name})).intValue();
		}
		return getResourseIdByName(context.getPackageName(), "color", name);
	}

	public static int getDrawable(Context context ,String name){
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("getDrawable.(Landroid/content/Context;Ljava/lang/String;)I", new Object[] { context, name})).intValue();
		}
		return getResourseIdByName(context.getPackageName(), "drawable", name);
	}

	public static int getLayout(Context context ,String name){
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("getLayout.(Landroid/content/Context;Ljava/lang/String;)I", new Object[] { context, name})).intValue();
		}
		return getResourseIdByName(context.getPackageName(), "layout", name);
	}

	public static int getResourseIdByName(String packageName ,String resourceType, String resourceName){
		int id = 0;
		try {
			// Builds the nested class name: package com.example with type color gives
			// com.example.R$color. It then reads that class's public static int field named
			// resourceName, and for a static field the argument to getInt is ignored.
			Class cls = Class.forName(packageName+".R$"+resourceType);
			if (cls != null) {
				Field field = cls.getField(resourceName);
				id = field.getInt(cls);
			}
			return id;
		} catch (ClassNotFoundException e) {
			Log.w("StackTrace",e);
		} catch (IllegalArgumentException e) {
			Log.w("StackTrace",e);
		} catch (SecurityException e) {
			Log.w("StackTrace",e);
		} catch (IllegalAccessException e) {
			Log.w("StackTrace",e);
		} catch (NoSuchFieldException e) {
			Log.w("StackTrace",e);
		}
		return id;
	}

	public static int[] getIdArrayByName(String packageName ,String className, String methodName){
		int[] id = null;
		try {
			Class cls = Class.forName(packageName+".R$"+className);
			if (cls != null) {
				Field field = cls.getField(methodName);
				// Same lookup as getResourseIdByName, but reads an int[] field. A field of another
				// type throws ClassCastException, which none of the catches handle, and failures
				// that are caught leave the result null.
				id = (int[]) field.get(cls);
			}
			return id;
		} catch (ClassNotFoundException e) {
			Log.w("StackTrace",e);
		} catch (IllegalArgumentException e) {
			Log.w("StackTrace",e);
		} catch (SecurityException e) {
			Log.w("StackTrace",e);
		} catch (IllegalAccessException e) {
			Log.w("StackTrace",e);
		} catch (NoSuchFieldException e) {
			Log.w("StackTrace",e);
		}
		return id;
	}
	
	
	public static String getCalendarRemakr(Calendar calendar1, Calendar calendar2) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return (String) $ipChange.ipc$dispatch("getCalendarRemakr.(Ljava/util/Calendar;Ljava/util/Calendar;)Ljava/lang/String;", new Object[] { calendar1, calendar2});
		}
		if( calendar2 == null || calendar1 == null) {
			return null;
		}
		Calendar calendar = (Calendar) calendar2.clone();
		String value = null;
		// Relative labels come first, so a listed date that falls within the next two days shows
		// the relative label, not the table label. Otherwise the table label is used, falling back
		// to the weekday name.
		if (isToday(calendar1, calendar2)) {
			value = "今天";
		} else if (isTomorrow(calendar1, calendar2)) {
			value = "明天";
		} else if (isAfterTomorrow(calendar1, calendar2)) {
			value = "后天";
		} else {
			value = getCalendarSpecial(calendar);
			if (TextUtils.isEmpty(value)) {
				value = getDayWeek(calendar);
			}
		}
		if( TextUtils.isEmpty(value) ) {
			return null;
		}
		// Unlike getFormattedRequestDate, month and day are not padded: with calendar1 on
		// 2020-01-23 and calendar2 on 2020-01-25 the result is "2020-1-25 (后天)".
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		return String.format("%1$d-%2$d-%3$d (%4$s)", 
				new Object[] { Integer.valueOf(year), Integer.valueOf(month),  Integer.valueOf(day),value });
	}
	

	public static String getDayWeek(Calendar cld){
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return (String) $ipChange.ipc$dispatch("getDayWeek.(Ljava/util/Calendar;)Ljava/lang/String;", new Object[] { cld});
		}
		if( cld == null ) {
			return null;
		}
		// The seven cases cover SUNDAY through SATURDAY; any other value throws a RuntimeException
		// instead of returning null.
		switch (cld.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				return "星期日".intern();
			case Calendar.MONDAY:
				return "星期一".intern();
			case Calendar.TUESDAY:
				return "星期二".intern();
			case Calendar.WEDNESDAY:
				return "星期三".intern();
			case Calendar.THURSDAY:
				return "星期四".intern();
			case Calendar.FRIDAY:
				return "星期五".intern();
			case Calendar.SATURDAY:
				return "星期六".intern();
			default:
				throw new RuntimeException("BigBang..");
		}
	}
	
	/**
	 * 是否是今天
	 * @param today  假设是当前时间
	 * @param day   判断点日期
	 */
	public static boolean isToday(Calendar today, Calendar day) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("isToday.(Ljava/util/Calendar;Ljava/util/Calendar;)Z", new Object[] { today, day})).booleanValue();
		}
		if (day == null || today == null) return false;
		// Compares the year, month and day fields, each read in its own calendar's time zone; time
		// of day is ignored.
		return day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH) && day.get(Calendar.YEAR) == today.get(Calendar.YEAR);
	}

	/**
	 * 是否是明天
	 * @param today  假设是"今天"
	 * @param day   判断点日期
	 */
	public static boolean isTomorrow(Calendar today, Calendar day) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("isTomorrow.(Ljava/util/Calendar;Ljava/util/Calendar;)Z", new Object[] { today, day})).booleanValue();
		}
		
		if (day == null || today == null) return false;
		// Works on a clone so today is left unchanged; add rolls over the ends of months and
		// years, so 2019-12-31 gives 2020-01-01.
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		return day.get(Calendar.DAY_OF_MONTH) == tomorrow.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == tomorrow.get(Calendar.MONTH) && day.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR);
	}

	/**
	 * 是否是后天
	 * @param today  假设是"今天"
	 * @param day   判断点日期
	 */
	public static boolean isAfterTomorrow(Calendar today, Calendar day) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Boolean) $ipChange.ipc$dispatch("isAfterTomorrow.(Ljava/util/Calendar;Ljava/util/Calendar;)Z", new Object[] { today, day})).booleanValue();
		}
		
		if (day == null || today == null) return false;
		Calendar afterTomorrow = (Calendar) today.clone();
		// Two days ahead with the same rollover: 2020-02-28 gives 2020-03-01, since 2020 is a leap
		// year.
		afterTomorrow.add(Calendar.DAY_OF_MONTH, 2);
		return day.get(Calendar.DAY_OF_MONTH) == afterTomorrow.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == afterTomorrow.get(Calendar.MONTH) && day.get(Calendar.YEAR) == afterTomorrow.get(Calendar.YEAR);
	}

	/**
	 * 根据代码动态生成的空间，需要把独立像素值转换为实际像素值
	 * 
	 * @param unit 单位
	 * @param value 独立像素值(自己预设)
	 */
	public static float getRawSize(Resources res, int unit, float value) {
		if ($ipChange != null && $ipChange instanceof IpChange) {
			return ((Number) $ipChange.ipc$dispatch("getRawSize.(Landroid/content/res/Resources;IF)F", new Object[] { res, 
					new Integer(unit), new Float(value)}) ).floatValue();
		}
		DisplayMetrics dm = res.getDisplayMetrics();
		// Converts value from the given TypedValue unit, such as COMPLEX_UNIT_DIP or
		// COMPLEX_UNIT_SP, to raw pixels using the display metrics, and returns an unrounded
		// float, unlike dip2px.
		return TypedValue.applyDimension(unit, value, dm);
	}
	
}
