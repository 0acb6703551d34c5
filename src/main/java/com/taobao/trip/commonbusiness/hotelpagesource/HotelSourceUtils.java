/*
 * Static helpers for the hotel pages: rewriting a url's query, formatting dates as text, and
 * counting the days between two dates. They also open a url after adding the dates the user chose.
 * gotoUrlWithDate URL-decodes the link and calls appendParams twice, once with
 * HotelPageSourceView.mCheckInTime and once with mCheckOutTime, then passes a bundle holding the
 * result to UniApi.e().a. Each method catches Throwable, passes the method name and the message to
 * UniApi.c().e, and returns a fallback: the input url, an empty string or null.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.StringUtils;

import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HotelSourceUtils {
    /**
     * Splits the url into base, query and hash, rebuilds the query with key set to value, and
     * joins the parts again. Every rebuilt pair starts with "&", so with key k and value 5,
     * "a?x=1&k=2#h" becomes "a?&x=1&k=5#h".
     */
    public static String appendParams(String url, String key, String value) {
        try {
            // An empty value or a blank key leaves the url as it is.
            if (TextUtils.isEmpty(value) || StringUtils.isBlank(key)) return url;

            // The limit of 2 splits only at the first '?', so any later '?' stays inside the
            // query.
            String[] split = url.split("[?]", 2);
            String finalUrl = split[0];
            String urlSuffix = "";
            String urlHash = "";
            if (split.length > 1) {
                String[] params = split[1].split("#");
                urlSuffix = params[0];
                if (params.length > 1) {
                    urlHash = params[1];
                }
            }

            // A url with no query, or an empty one, comes back unchanged, so "a" with key k and
            // value 5 stays "a" and the parameter is not added.
            if (StringUtils.isBlank(urlSuffix)) return url;
            String[] suffixs = urlSuffix.split("&");
            int hasValue = 0;
            String newValue = "";
            for (int i = 0; i < suffixs.length; i++) {
                String item = suffixs[i];
                // Empty segments, such as the gap in "x=1&&y=2", are dropped.
                if (StringUtils.isBlank(item)) continue;
                String[] kv = item.split("=", 2);
                String itemKey = kv[0];
                // Only the first '=' splits, so "a=b=c" keeps its value "b=c".
                String itemValue = kv.length > 1 ? kv[1] : "";
                // Every occurrence of the key gets the new value, so duplicate keys stay
                // duplicated.
                if (itemKey.equals(key)) {
                    // value passed only the isEmpty test above, so a value made only of spaces
                    // fails this check and removes the key from the query.
                    if (StringUtils.isNotBlank(value)) {
                        newValue += "&" + itemKey + "=" + value;
                    }
                    hasValue = 1;
                } else {
                    // A segment without '=' is rebuilt as "flag=", with an empty value.
                    newValue += "&" + itemKey + "=" + itemValue;
                }
            }

            // If the key was not in the query, it is added at the end.
            if (hasValue == 0 && StringUtils.isNotBlank(value)) {
                newValue += "&" + key + "=" + value;
            }

            if (StringUtils.isNotBlank(newValue)) {
                finalUrl += "?" + newValue;
            }
            if (StringUtils.isNotBlank(urlHash)) {
                finalUrl += "#" + urlHash;
            }
            return finalUrl;
        } catch (Throwable e) {
            // Any failure, for example a null url, sends back the url exactly as it was given.
            UniApi.c().e("appendParams", e.getMessage());
        }
        return url;
    }

    /**
     * Turns a "yyyy-MM-dd" string into the "MM月dd日" form; null, empty or unparsable input gives
     * "".
     */
    public static String getDateMD(String date) {
        try {
            if (date != null && !"".equals(date)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date parse = simpleDateFormat.parse(date);
                    return new SimpleDateFormat("MM月dd日").format(parse);
                } catch (ParseException e) {
                    Log.w("StackTrace", e);
                    return "";
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                    return "";
                }
            }
        } catch (Throwable e) {
            UniApi.c().e("getDateMD", e.getMessage());
        }
        return "";
    }


    /**
     * Returns the day count start minus end, so it is positive when the start date is later. Only
     * the first whitespace-separated token of the start is parsed, which lets it carry a time
     * part.
     */
    public static String getGapCount(String sstartDateTime, String sendDateTime) {
        // Returns null rather than "0" when either date is missing, so callers can tell "no data"
        // from "same day".
        if (TextUtils.isEmpty(sstartDateTime) || TextUtils.isEmpty(sendDateTime)) return null;
        try {
            String star[] = sstartDateTime.split("\\s+");
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            Date beginDate = formater.parse(star[0]);
            Date endDate = formater.parse(sendDateTime);
            Calendar endDateC = Calendar.getInstance();
            endDateC.setTime(endDate);
            // Both calendars are set to local midnight so that only whole dates are compared.
            endDateC.set(Calendar.HOUR_OF_DAY, 0);
            endDateC.set(Calendar.MINUTE, 0);
            endDateC.set(Calendar.SECOND, 0);
            endDateC.set(Calendar.MILLISECOND, 0);
            Calendar beginDateC = Calendar.getInstance();
            beginDateC.setTime(beginDate);
            beginDateC.set(Calendar.HOUR_OF_DAY, 0);
            beginDateC.set(Calendar.MINUTE, 0);
            beginDateC.set(Calendar.SECOND, 0);
            beginDateC.set(Calendar.MILLISECOND, 0);
            // Rounding absorbs days with daylight-saving shifts: a 23-hour gap gives 23/24 ≈ 0.96,
            // which rounds to 1.
            return String.valueOf((int) Math.round((beginDateC.getTime().getTime() - endDateC.getTime().getTime()) / (60 * 60 * 24 * 1000.0)));
        } catch (Throwable e) {
            UniApi.c().e("getGapCount", e.getMessage());
            return null;
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result runs from 周日 to
     * 周六. A null or unparsable date gives null.
     */
    public static String getWeekday(String data) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(formater.parse(data));
            String weekDay = "周";
            if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                weekDay += "日";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                weekDay += "一";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 3) {
                weekDay += "二";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 4) {
                weekDay += "三";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 5) {
                weekDay += "四";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 6) {
                weekDay += "五";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 7) {
                weekDay += "六";
            }
            return weekDay;
        } catch (Throwable e) {
            UniApi.c().e("getWeekday", e.getMessage());
            return null;
        }
    }

    /**
     * Decoding comes first so that an encoded '?' or '&' in the link becomes real syntax that
     * appendParams can parse. A check-in or check-out time that is empty adds nothing, and a null
     * url ends in the catch block without opening anything.
     */
    public static void gotoUrlWithDate(Context mContext, String url) {
        try {
            Bundle data = new Bundle();
            // URLDecoder also turns '+' into a space.
            String urlDecoder = URLDecoder.decode(url, "UTF-8");
            String newUrl = appendParams(urlDecoder, "checkIn", HotelPageSourceView.mCheckInTime);
            newUrl = appendParams(newUrl, "checkOut", HotelPageSourceView.mCheckOutTime);
            data.putString("url", newUrl);
            UniApi.e().a(mContext, "page://act_webview", data);
        } catch (Throwable e) {
            UniApi.c().e("gotoUrlWithDate", e.getMessage());
        }
    }

    /**
     * 是否新版本酒店资源位
     */
    public boolean isNewHotelSource() {
        // Unlike the other helpers this is an instance method, so callers need an instance to
        // reach it.
        return UniApi.getConfigCenter().getBoolean("zenvelix_titlebar_config", "isNewHotelSource", true);
    }

}
