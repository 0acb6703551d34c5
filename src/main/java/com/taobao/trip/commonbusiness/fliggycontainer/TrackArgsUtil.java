/*
 * Merges a JSON object of business arguments into the "trackInfo" string of a tracking-argument
 * map. trackInfo is an "&"-separated list, and business arguments live in a URL-encoded "bizArgs="
 * segment. buildBizArgs splits the string and merges into an existing bizArgs segment or appends a
 * new one, then joins the list again. encodeURL and decodeURL wrap UTF-8 URL coding, returning
 * null or empty input as-is and null when coding throws.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class TrackArgsUtil {

    /**
     * A null bizArgs returns args untouched; a null args is replaced by a new JSONObject, so
     * callers must use the returned map.
     */
    public static Map buildBizArgs(Map args, JSONObject bizArgs) {
        if (bizArgs == null) {
            return args;
        }
        if (args == null) {
            args = new JSONObject();
        }

        try {
            // A trackInfo value that is not a String throws here, and the outer catch then returns
            // args unchanged.
            String trackInfo = (String)args.get("trackInfo");
            if (trackInfo == null || trackInfo.isEmpty()) {
                args.put("trackInfo", "bizArgs=" + encodeURL(JSON.toJSONString(bizArgs)));
                return args;
            }

            String[] trackInfoArray = trackInfo.split("&");
            AtomicReference<Boolean> hasBizArgs = new AtomicReference<>(Boolean.FALSE);
            ArrayList<String> trackInfoList = new ArrayList<>();
            for (String s : trackInfoArray) {
                if (s.startsWith("bizArgs=")) {
                    // The whole segment, prefix included, is decoded; "bizArgs=" contains nothing
                    // to decode, so the substring below still strips exactly that prefix.
                    String bizArgsContent = decodeURL(s);
                    JSONObject userBizArgs = new JSONObject();
                    if (bizArgsContent != null) {
                        try {
                            // If parsing fails, the existing content is dropped and only the new
                            // bizArgs are kept.
                            userBizArgs = JSON.parseObject(bizArgsContent.substring("bizArgs=".length()));
                        } catch (Exception e) {
                            UniApi.getLogger().e("TrackArgsUtil", "error: " + e);
                        }
                    }
                    if (userBizArgs == null) {
                        userBizArgs = new JSONObject();
                    }
                    // Incoming keys overwrite existing ones, e.g. existing {"a":1,"b":2} merged
                    // with {"b":3} gives {"a":1,"b":3}.
                    userBizArgs.putAll(bizArgs);
                    // Every bizArgs segment is merged this way, so duplicate segments each receive
                    // the new keys.
                    hasBizArgs.set(Boolean.TRUE);
                    trackInfoList.add("bizArgs=" + encodeURL(JSON.toJSONString(userBizArgs)));
                } else {
                    trackInfoList.add(s);
                }
            }
            if (!hasBizArgs.get()) {
                // With no existing segment, the new one goes at the end, e.g. "x=1" becomes
                // "x=1&bizArgs=<encoded JSON>".
                trackInfoList.add("bizArgs=" + encodeURL(JSON.toJSONString(bizArgs)));
            }

            StringBuilder trackInfoBuilder = new StringBuilder();
            Iterator<String> iterator = trackInfoList.iterator();
            if (iterator.hasNext()) {
                while (true) {
                    trackInfoBuilder.append(iterator.next());
                    if (!iterator.hasNext()) {
                        break;
                    }
                    trackInfoBuilder.append("&");
                }
            }

            args.put("trackInfo", trackInfoBuilder.toString());
        } catch (Exception e) {
            UniApi.getLogger().e("TrackArgsUtil", "build biz args error");
        }

        return args;
    }

    public static String encodeURL(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String decodeURL(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return null;
        }

    }
}
