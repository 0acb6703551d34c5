/*
 * Builds one analytics log record from device environment values, event fields and build
 * properties, posts it to a URL and returns the server's text reply. sendLogByUrl drives the flow:
 * buildTracePostReqData flattens everything into a "||"-separated record stored as bytes under
 * "stm_x", then sendSignedRequest derives a key-and-MD5 string from that post map and
 * formatRequestUrl appends query parameters to the target URL. Each method other than the
 * constructors first checks its class's static $ipChange field and, when it is set, passes its
 * arguments to that object and returns that result instead of running its own body. The only
 * shared state is the class-load launch time and the two comparator instances created in the
 * static block.
 */
package com.alibaba.androidimonkey.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.MD5Utils;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UTRestReqSend {
    /**
     * Each method of this outer class reads this field and, when it is non-null, calls
     * ipc$dispatch with a descriptor string and its boxed arguments, then casts the result to its
     * own return type.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Set once in the static initializer, so it holds the time this class was first initialized
     * and is repeated unchanged in every record built afterwards.
     */
    private static long launchTime;
    /**
     * The comparator constructors are private, so these two static instances are what sortKeys
     * uses.
     */
    private static ResourcesDESCComparator descComparator;
    private static UTRestReqSend.ResourcesASCComparator ascComparator;

    static {
        ReportUtil.a(-162012800);
        launchTime = System.currentTimeMillis();
        descComparator = new UTRestReqSend.ResourcesDESCComparator();
        ascComparator = new UTRestReqSend.ResourcesASCComparator();
    }

    /**
     * Returns the reply body decoded as UTF-8, or null in several cases: envData is null, the
     * record cannot be built (for example when eventId is 0), the built URL or post map is
     * missing, there is no response, the reply is empty, or anything throws. Failures are only
     * logged and never rethrown.
     */
    public static String sendLogByUrl(String url, Context context, Map<String, String> envData, long timestamp, String page, int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> args) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String)change.ipc$dispatch("a.(Ljava/lang/String;Landroid/content/Context;Ljava/util/Map;JLjava/lang/String;ILjava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/util/Map;)Ljava/lang/String;", new Object[]{url, context, envData, new Long(timestamp), page, new Integer(eventId), arg1, arg2, arg3, args});
        } else {
            // The outer catch covers everything below, including the HTTP call, so callers only
            // ever get a string or null.
            try {
                Log.i("UTRestReqSend", "sendLogByUrl UTRestAPI start send log!");
                if(envData == null) {
                    Log.e("UTRestReqSend", "sendLogByUrl environment data is null and send failed!");
                    return null;
                } else {
                    UTReqDataBuildResult buildResult = buildTracePostReqData(url, context, envData, timestamp, page, eventId, arg1, arg2, arg3, args);
                    if(buildResult != null) {
                        Log.i("UTRestReqSend", "sendLogByUrl UTRestAPI build data succ!");
                        Map<String, Object> postData = buildResult.getParams();
                        if(postData == null) {
                            Log.e("UTRestReqSend", "sendLogByUrl postReqData is null!");
                            return null;
                        } else {
                            String reqUrl = buildResult.getData();
                            if(TextUtils.isEmpty(reqUrl)) {
                                Log.e("UTRestReqSend", "sendLogByUrl reqUrl is null!");
                                return null;
                            } else {
                                // The post map carries the encoded record under "stm_x"; the other
                                // arguments are passed through as given.
                                byte[] response = UTRestHttpUtils.sendRequest(2, reqUrl, postData, true);
                                if(response != null) {
                                    try {
                                        String responseText = new String(response, "UTF-8");
                                        // Empty reply text is treated like no response and falls
                                        // through to null.
                                        if(!TextUtils.isEmpty(responseText)) {
                                            return responseText;
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        LogUtil.error("sendLogByUrl result encoding UTF-8 error!", e);
                                    }
                                }

                                return null;
                            }
                        }
                    } else {
                        LogUtil.error("sendLogByUrl UTRestAPI build data failure!");
                        return null;
                    }
                }
            } catch (Throwable t) {
                LogUtil.error("sendLogByUrl system error!", t);
                return null;
            }
        }
    }

    /**
     * Returns null for eventId 0 or on any exception. Otherwise it returns a result holding the
     * request URL and the post map built here.
     */
    private static UTReqDataBuildResult buildTracePostReqData(String url, Context context, Map<String, String> envData, long timestamp, String page, int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> args) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (UTReqDataBuildResult)change.ipc$dispatch("b.(Ljava/lang/String;Landroid/content/Context;Ljava/util/Map;JLjava/lang/String;ILjava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/util/Map;)Lcom/alibaba/androidimonkey/net/UTReqDataBuildResult;", new Object[]{url, context, envData, new Long(timestamp), page, new Integer(eventId), arg1, arg2, arg3, args});
        } else if(eventId == 0) {
            return null;
        } else {
            try {
                // A non-positive timestamp means "now", so both the formatted time and the raw
                // millisecond text then describe the moment of building.
                if(timestamp <= 0L) {
                    timestamp = System.currentTimeMillis();
                }

                String timestampText = "" + timestamp;
                // Uses the device's default time zone and locale; the raw millisecond value is
                // sent in the next field so the exact instant is kept.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedTime = dateFormat.format(Long.valueOf(timestamp));
                // Text fields pass through stripControlChars, so empty values become "-" and no
                // value can hold '|' or a line break that would split the record's "||"
                // separators.
                page = stripControlChars(page);
                String eventIdText = stripControlChars(String.valueOf(eventId));
                // toStringValue turns null into "", which stripControlChars then turns into "-".
                String arg1Text = stripControlChars(toStringValue(arg1));
                String arg2Text = stripControlChars(toStringValue(arg2));
                String arg3Text = stripControlChars(toStringValue(arg3));
                // A null or empty args map also ends up as "-" in the record.
                String argsText = stripControlChars(mapToString(args));
                String imei = envData.get("IMEI");
                String imsi = envData.get("IMSI");
                String brand = stripControlChars(Build.BRAND);
                String cpu = stripControlChars(envData.get("CPU"));
                imei = stripControlChars(imei);
                String model = stripControlChars(Build.MODEL);
                String resolution = stripControlChars(envData.get("RESOLUTION"));
                String carrier = stripControlChars(envData.get("CARRIER"));
                String appId = envData.get("APP_ID");
                // os is "aliyunos" only when APP_ID is present and contains that text, otherwise
                // "Android". It is written into both the record and the URL without stripping.
                String os = "aliyunos";
                if(appId == null || !appId.contains("aliyunos")) {
                    os = "Android";
                }

                imsi = stripControlChars(imsi);
                String access = stripControlChars(envData.get("ACCESS"));
                String accessSubtype = stripControlChars(envData.get("ACCESS_SUBTYPE"));
                String appKey = stripControlChars(envData.get("APP_KEY"));
                String appVersion = stripControlChars(envData.get("APP_VERSION"));
                String channel = stripControlChars(envData.get("CHANNEL"));
                String userNick = stripControlChars(envData.get("USER_NICK"));
                String longUserNick = stripControlChars(envData.get("USER_NICK"));
                String country = stripControlChars(envData.get("COUNTRY"));
                String language = stripControlChars(envData.get("LANGUAGE"));
                String osVersion = stripControlChars(Build.VERSION.RELEASE);
                String launchTimeText = "" + launchTime;
                String utdid = stripControlChars(envData.get("UTDID"));
                // Log record: fields joined by "||", "-" for empty values
                String record = new StringBuffer(128).append("5.0.1").append("||").append(imei).append("||").append(imsi).append("||").append(brand).append("||").append(cpu).append("||").append(imei).append("||").append(model).append("||").append(resolution).append("||").append(carrier).append("||").append(access).append("||").append(accessSubtype).append("||").append(channel).append("||").append(appKey).append("||").append(appVersion).append("||").append(userNick).append("||").append(longUserNick).append("||").append("-").append("||").append(country).append("||").append(language).append("||").append(os).append("||").append(osVersion).append("||").append("mini").append("||").append("1.0").append("||").append(launchTimeText).append("||").append(utdid).append("||").append("-").append("||").append("-").append("||").append("-").append("||").append("-").append("||").append(formattedTime).append("||").append(timestampText).append("||").append(page).append("||").append(eventIdText).append("||").append(arg1Text).append("||").append(arg2Text).append("||").append(arg3Text).append("||").append(argsText).toString();
                HashMap<String, Object> postData = new HashMap<>();
                // getBytes uses the platform default charset. sendSignedRequest casts each value
                // of this map to byte[], so values put here must stay byte arrays.
                postData.put("stm_x", record.getBytes());
                UTReqDataBuildResult buildResult = new UTReqDataBuildResult();
                // extraParams is null and reserved is "". The URL gets appKey, channel,
                // appVersion, os and utdid after stripping, so a missing env value shows there as
                // "-".
                String reqUrl = sendSignedRequest(url, (Map<String, Object>)null, postData, context, appKey, channel, appVersion, os, "", utdid);
                buildResult.setData(reqUrl);
                buildResult.setParams(postData);
                return buildResult;
            } catch (Exception e) {
                LogUtil.error("UTRestAPI buildTracePostReqDataObj catch!", e);
                return null;
            }
        }
    }

    /**
     * Returns the URL built by formatRequestUrl. If that first attempt throws, it retries once
     * with a fixed fallback base URL, and an exception from the retry propagates to the caller.
     */
    public static String sendSignedRequest(String url, Map<String, Object> extraParams, Map<String, Object> postData, Context context, String appKey, String channel, String appVersion, String os, String reserved, String utdid) throws Exception {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String)change.ipc$dispatch("a.(Ljava/lang/String;Ljava/util/Map;Ljava/util/Map;Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{url, extraParams, postData, context, appKey, channel, appVersion, os, reserved, utdid});
        } else {
            // Concatenation of each sorted key and the MD5 of its value
            String signBase = "";
            // For a map holding only "stm_x", the base becomes "stm_x" followed by MD5Utils.md5Hex
            // of its bytes; an empty or null map leaves it "".
            if(postData != null && postData.size() > 0) {
                Set<String> keySet = postData.keySet();
                String[] keys = new String[keySet.size()];
                keySet.toArray(keys);
                // Ascending order makes the concatenation independent of HashMap iteration order.
                // sortKeys returns null only for an empty array, which the size check above
                // excludes.
                keys = sortKeys(keys, true);
                int length = keys.length;

                for(int index = 0; index < length; ++index) {
                    String key = keys[index];
                    // A value that is not a byte[] would throw ClassCastException here; the map
                    // built by buildTracePostReqData holds only byte arrays.
                    byte[] value = (byte[]) postData.get(key);
                    signBase = signBase + key + MD5Utils.md5Hex(value);
                }
            }

            String reqUrl;
            try {
                reqUrl = formatRequestUrl(url, (String)null, (String)null, signBase, context, appKey, channel, appVersion, os, reserved, utdid);
            } catch (Exception e) {
                // Fall back to the default endpoint
                String fallbackUrl = "http://log.example/rest/sur";
                reqUrl = formatRequestUrl(fallbackUrl, (String)null, (String)null, signBase, context, appKey, channel, appVersion, os, reserved, utdid);
            }

            return reqUrl;
        }
    }

    /**
     * Sorts the caller's array in place and returns that same array, or null for a null or empty
     * array. ascComparator puts null or empty keys first; descComparator puts them last.
     */
    private static String[] sortKeys(String[] keys, boolean ascending) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String[]) change.ipc$dispatch("a.([Ljava/lang/String;Z)[Ljava/lang/String;", new Object[]{keys, new Boolean(ascending)});
        } else {
            Object comparator;
            if(ascending) {
                comparator = ascComparator;
            } else {
                comparator = descComparator;
            }

            if(comparator != null && keys != null && keys.length > 0) {
                Arrays.sort(keys, (Comparator)comparator);
                return keys;
            } else {
                return null;
            }
        }
    }

    /**
     * A non-empty query becomes a prefix: query "x=1" gives "base?x=1&ak=...", while null or empty
     * gives "base?ak=...". appKey, appVersion, channel and utdid go through urlEncode, and os and
     * the fixed values are inserted as given. The t parameter is the time the URL is built, not
     * the event timestamp.
     */
    private static String formatRequestUrl(String baseUrl, String query, String unusedParam, String signBase, Context context, String appKey, String channel, String appVersion, String os, String reserved, String utdid) throws Exception {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String)change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{baseUrl, query, unusedParam, signBase, context, appKey, channel, appVersion, os, reserved, utdid});
        } else {
            String queryPrefix = !TextUtils.isEmpty(query) ? query + "&" : "";
            String currentTime = String.valueOf(System.currentTimeMillis());
            return String.format("%s?%sak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s&is=%s", new Object[]{baseUrl, queryPrefix, urlEncode(appKey), urlEncode(appVersion), urlEncode(channel), urlEncode("3.0"), urlEncode(""), urlEncode(utdid), "4.1.0", os, currentTime, "", ""});
        }
    }

    /**
     * Returns "" for null. Otherwise it applies UTF-8 form encoding, so "a b&c" becomes "a+b%26c";
     * if the charset were unsupported, the raw value is returned.
     */
    private static String urlEncode(String value) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String)change.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{value});
        } else if(value == null) {
            return "";
        } else {
            String encoded;
            try {
                encoded = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encoded = value;
            }

            return encoded;
        }
    }

    /**
     * Null or empty input becomes "-". Otherwise tabs, carriage returns, newlines and '|' are
     * dropped, so "a|b\n" becomes "ab". A value made only of those characters comes back as ""
     * rather than "-".
     */
    private static String stripControlChars(String value) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String)change.ipc$dispatch("b.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{value});
        } else if(TextUtils.isEmpty(value)) {
            return "-";
        } else {
            if(value != null && !"".equals(value)) {
                StringBuilder builder = new StringBuilder(value.length());
                char[] chars = value.toCharArray();

                for(int index = 0; index < chars.length; ++index) {
                    if(chars[index] != '\n' && chars[index] != '\r' && chars[index] != '\t' && chars[index] != '|') {
                        builder.append(chars[index]);
                    }
                }

                value = builder.toString();
            }

            return value;
        }
    }

    /**
     * Joins entries as "key=value" with commas, in the map's iteration order. A value equal to
     * "--invalid--" writes the key alone, and entries with a null key or value are skipped. For
     * entries x=1 then y=--invalid--, the result is "x=1,y". Returns null for a null map and ""
     * for an empty one.
     */
    public static String mapToString(Map<String, String> map) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String)change.ipc$dispatch("a.(Ljava/util/Map;)Ljava/lang/String;", new Object[]{map});
        } else if(map != null) {
            StringBuffer buffer = new StringBuffer();
            // Stays true until an entry is actually written, so skipped null entries never leave a
            // leading or doubled comma.
            boolean first = true;

            for(String key : map.keySet()) {
                String value = map.get(key);
                if(value != null && key != null) {
                    if(first) {
                        if(!"--invalid--".equals(value)) {
                            buffer.append(key + "=" + value);
                        } else {
                            buffer.append(key);
                        }

                        first = false;
                    } else if(!"--invalid--".equals(value)) {
                        buffer.append(",");
                        buffer.append(key + "=" + value);
                    } else {
                        buffer.append(",");
                        buffer.append(key);
                    }
                }
            }

            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Null gives "". Boxed numbers, booleans and characters print their plain value, with Short
     * and Byte widened to int, so a Byte of -1 prints "-1". Any other object uses its own
     * toString.
     */
    public static String toStringValue(Object value) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (String)change.ipc$dispatch("a.(Ljava/lang/Object;)Ljava/lang/String;", new Object[]{value});
        } else if(value == null) {
            return "";
        } else if(value instanceof String) {
            return ((String)value).toString();
        } else if(value instanceof Integer) {
            return "" + ((Integer)value).intValue();
        } else if(value instanceof Long) {
            return "" + ((Long)value).longValue();
        } else if(value instanceof Double) {
            return "" + ((Double)value).doubleValue();
        } else if(value instanceof Float) {
            return "" + ((Float)value).floatValue();
        } else if(value instanceof Short) {
            return "" + (int)((Short)value).shortValue();
        } else if(value instanceof Byte) {
            return "" + (int)((Byte)value).byteValue();
        } else if(value instanceof Boolean) {
            return ((Boolean)value).toString();
        } else {
            return value instanceof Character?((Character)value).toString():value.toString();
        }
    }

    /**
     * Casts both arguments to String. Empty or null sides compare equal to each other and below
     * any other key.
     */
    public static class ResourcesDESCComparator implements Comparator {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(615893096);
            ReportUtil.a(-2099169482);
        }

        private ResourcesDESCComparator() {
        }

        /**
         * A non-string element makes Arrays.sort throw ClassCastException at this cast.
         */
        @Override
        public int compare(Object first, Object second) {
            IpChange change = $ipChange;
            return change != null && change instanceof IpChange?((Number)change.ipc$dispatch("compare.(Ljava/lang/Object;Ljava/lang/Object;)I", new Object[]{this, first, second})).intValue():this.compareDescending((String)first, (String)second);
        }

        /**
         * Two non-empty keys compare in reverse natural order, so "b" sorts before "a". When
         * either key is empty, the sign is the opposite of the ascending rule: "" against "a"
         * returns 1, so the empty key goes after.
         */
        public int compareDescending(String first, String second) {
            IpChange change = $ipChange;
            if(change != null && change instanceof IpChange) {
                return ((Number)change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)I", new Object[]{this, first, second})).intValue();
            } else if(!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                int result = first.compareTo(second);
                return -1 * result;
            } else {
                return -1 * ((TextUtils.isEmpty(first) ? 0 : 1) - (TextUtils.isEmpty(second) ? 0 : 1));
            }
        }
    }

    public static class ResourcesASCComparator implements Comparator {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(570164166);
            ReportUtil.a(-2099169482);
        }

        private ResourcesASCComparator() {
        }

        /**
         * Casts both arguments to String, so a non-string element makes Arrays.sort throw
         * ClassCastException.
         */
        @Override
        public int compare(Object first, Object second) {
            IpChange change = $ipChange;
            return change != null && change instanceof IpChange?((Number)change.ipc$dispatch("compare.(Ljava/lang/Object;Ljava/lang/Object;)I", new Object[]{this, first, second})).intValue():this.compareAscending((String)first, (String)second);
        }

        /**
         * Two non-empty keys use String.compareTo. Otherwise the result is (first non-empty ? 1 :
         * 0) minus (second non-empty ? 1 : 0), so "" against "a" gives -1 and two empty keys give
         * 0. Traced through Arrays.sort, ["b", "", "a"] becomes ["", "a", "b"].
         */
        public int compareAscending(String first, String second) {
            IpChange change = $ipChange;
            return change != null && change instanceof IpChange?((Number)change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)I", new Object[]{this, first, second})).intValue():(!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)?first.compareTo(second):(TextUtils.isEmpty(first) ? 0 : 1) - (TextUtils.isEmpty(second) ? 0 : 1));
        }
    }
}
