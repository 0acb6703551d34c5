/*
 * Keeps a static table of Chinese holiday dates keyed by holiday name, filled once when the class
 * loads. Each date is an int of the form yyyyMMdd, so its parts come from integer division:
 * 20140201 / 10000 = 2014, 20140201 / 100 % 100 = 2 and 20140201 % 100 = 1. Nothing in this class
 * looks dates up; callers read the public map directly.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class CalendarHelper {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2129900767);
    }

    // <key,value> key为节日的名字，value为一个int型的数组，即20130101，每年的元旦节为1月1号，每个日期由年月日组成
    public static final HashMap<String, int[]> holidays = new HashMap<String, int[]>();

    static {
        // Unlike the other keys, which hold one date per year from 2012 to 2020 in year order, 休假
        // holds twenty dates that all fall in 2014.
        holidays
                .put(
                        "休假",
                        new int[] {
                                20140201, 20140202, 20140203, 20140204,
                                20140205, 20140206, 20140406, 20140407,
                                20140502, 20140503, 20140531, 20140601,
                                20140906, 20140907, 20141002, 20141003,
                                20141004, 20141005, 20141006, 20141007
                        });
        // HashMap keeps no insertion order, so iterating the keys does not follow the order of
        // these puts.
        holidays.put("元旦", new int[]
                { 20120101, 20130101, 20140101, 20150101, 20160101, 20170101, 20180101, 20190101,
                        20200101 });
        holidays.put("除夕", new int[]
                { 20120122, 20130209, 20140130, 20150218, 20160207, 20170127, 20180215, 20190204,
                        20200124 });
        holidays.put("春节", new int[]
                { 20120123, 20130210, 20140131, 20150219, 20160208, 20170128, 20180216, 20190205,
                        20200125 });
        holidays.put("元宵", new int[]
                { 20120206, 20130224, 20140214, 20150305, 20160222, 20170211, 20180302, 20190219,
                        20200208 });
        holidays.put("清明", new int[]
                { 20120404, 20130404, 20140405, 20150405, 20160404, 20170404, 20180405, 20190405,
                        20200404 });
        holidays.put("劳动", new int[]
                { 20120501, 20130501, 20140501, 20150501, 20160501, 20170501, 20180501, 20190501,
                        20200501 });
        holidays.put("端午", new int[]
                { 20120623, 20130612, 20140602, 20150620, 20160609, 20170530, 20180618, 20190607,
                        20200625 });
        // The 2020 entries of 中秋 and 国庆 are both 20201001, so one date can appear under two keys.
        holidays.put("中秋", new int[]
                { 20120930, 20130919, 20140908, 20150927, 20160915, 20171004, 20180924, 20190913,
                        20201001 });
        holidays.put("国庆", new int[]
                { 20121001, 20131001, 20141001, 20151001, 20161001, 20171001, 20181001, 20191001,
                        20201001 });
        holidays.put("情人", new int[]
                { 20120214, 20130214, 20140214, 20150214, 20160214, 20170214, 20180214, 20190214,
                        20200214 });
        // This second put for 劳动 replaces the array stored earlier with the same dates, which
        // leaves thirteen keys in the map.
        holidays.put("劳动", new int[]
                { 20120501, 20130501, 20140501, 20150501, 20160501, 20170501, 20180501, 20190501,
                        20200501 });
        holidays.put("圣诞", new int[]
                { 20121225, 20131225, 20141225, 20151225, 20161225, 20171225, 20181225, 20191225,
                        20201225 });
        holidays.put("七夕", new int[]
                { 20120823, 20130813, 20140802, 20150820, 20160809, 20170828, 20180817, 20190807,
                        20200825 });
    }
}
