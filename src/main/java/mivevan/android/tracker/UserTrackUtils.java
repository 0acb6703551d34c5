/*
 * Static helpers for tracking parameters. They check key/value pairs, join and split the
 * "key(value)" bracket form used for fpt, and build a four-part spm from the current spm cnt plus
 * new C and D parts. They also read the "ut-map" entry of a page Bundle and merge fpt pairs into a
 * "bizArgs" JSON string. parseBracketString filters its pairs through isValidTrackPair, and
 * updateFptBizArgs builds on parseBracketString; sendOriginalCustomHit posts straight to the UT
 * default tracker.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.bridge.FiveStringBuilder;
import app.bridge.MapEntryAppender;
import app.bridge.StringAppenderFour;
import app.bridge.StringJoinUtil;

public class UserTrackUtils {

    public final static int DEFAULT_FLAGS = 0;

    /**
     * Resolved once when the class loads; only buildSpm logs through it, while the other methods
     * fetch UniApi's logger on each error.
     */
    private static Logger logger = GetIt.getService(Logger.class);

    /**
     * 埋点数据验证
     *
     * @param key 只允许字母、数字及 "." , "@", "_" 符号
     * @param value 只允许字母、数字及 "." , "@", "_" 符号
     * @return true表示key, value均合法
     */
    public static boolean isValidTrackPair(String key, String value) {

        // A null or empty key or value is rejected before any length or pattern check.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        //value 只能允许这些特殊字符 "." , "@", "_" 符号

        if (key.length() + value.length() + 2 > 200) {
            // The extra 2 counts the "(" and ")" that wrap a pair in the bracket form: a
            // 100-character key with a 99-character value gives 201 and fails, while a
            // 98-character value gives 200 and passes.
            return false;
        }

        // Both strings must consist wholly of letters, digits, '.', '@' or '_'; a space, a '-' or
        // any non-ASCII letter fails the whole pair.
        return StringUtils.matches(key, "^[0-9A-Za-z\\.@_]+$") && StringUtils.matches(value,
                "^[0-9A-Za-z\\.@_]+$");


    }

    public static String buildFpt(LinkedHashMap<String, String> map) {
        return toBracketString(map);
    }

    public static String toBracketString(LinkedHashMap<String, String> map) {


        StringBuilder resultBulder = new StringBuilder();

        // Entries are visited in the LinkedHashMap's insertion order, and ")" is appended after
        // the helper's returned text for each entry, so every entry ends with the separator
        // parseBracketString splits on.
        for (Map.Entry<String, String> entry : map.entrySet()) {

            resultBulder
                    .append(MapEntryAppender.appendAndGetValue(resultBulder, entry.getKey(), "(", entry)).append(")");

        }

        return resultBulder.toString();
    }

    public static String buildSpm(String spmCnt, String spmC, String spmD) {
        // Missing C or D parts are logged and give "" even when spmCnt is valid, because this
        // check runs before the spmCnt one.
        if (TextUtils.isEmpty(spmC) || TextUtils.isEmpty(spmD)) {
            logger.e("Tracker.UserTrackUtils",
                    StringJoinUtil.concatFour("getSpmWithSpmCD:invalid parameter spmC=", spmC, ",spmD=", spmD));
            return "";
        }

        if (TextUtils.isEmpty(spmCnt)) {
            // An empty spmCnt throws NullPointerException only in a debuggable build; otherwise it
            // yields "" without any log.
            if (EnvironUtils.isDebuggable()) {
                throw new NullPointerException("invalid spm cnt");
            }

            return "";
        }

        // The regex splits on literal dots, and String.split drops trailing empty parts, so
        // "a.b.." gives two parts and is rejected below.
        String[] split = spmCnt.split("\\.");
        StringBuilder stringBuilder = new StringBuilder();

        // Only a four-part cnt is accepted. The result keeps its first part and ends with spmD,
        // with split[1], ".", spmC and "." passed in that order to be appended between them.
        if (split.length == 4) {
            stringBuilder.append(split[0]).append('.');
            StringAppenderFour.appendFour(stringBuilder, split[1], ".", spmC, ".");
            stringBuilder.append(spmD);
        } else {
            logger.e("Tracker.UserTrackUtils",
                    FiveStringBuilder.buildFive("getSpmWithSpmCD:invalid parameter spmCnt=", spmCnt, ",spmC=", spmC,
                            ",spmD=").append(spmD).toString());
            return "";
        }

        return stringBuilder.toString();
    }

    public static HashMap<String, String> getUtMap(Bundle bundle) {
        // Returns the map object stored in the Bundle itself, or a new map parsed from a JSON
        // string. Any other type, a missing key, a null bundle or a parse failure gives null, so
        // callers must null-check.
        if (bundle != null && bundle.containsKey("ut-map")) {
            Object o = bundle.get("ut-map");
            if (o instanceof HashMap) {
                return (HashMap<String, String>) o;
            }
            if (o instanceof String) {
                String utMap = (String) o;
                try {
                    return JSON.parseObject(utMap, HashMap.class);
                } catch (Exception e) {
                    UniApi.getLogger().e("Tracker.UserTrackUtils", "utMap: " + o);
                }
            }
        }
        return null;
    }

    public static LinkedHashMap<String, String> parseFpt(String fpt) {
        return parseBracketString(fpt);
    }

    public static LinkedHashMap<String, String> parseBracketString(String originString) {

        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(originString)) {
            // For example, "a(1)b(2)" splits into "a(1" and "b(2", then on "(" into {a=1, b=2}. A
            // piece without "(" is skipped, a pair failing isValidTrackPair is dropped, and a
            // repeated key keeps its later value.
            String[] split = originString.split("\\)");
            for (String keyValueStr : split) {
                String[] pair = keyValueStr.split("\\(");
                if (pair.length > 1 && isValidTrackPair(pair[0], pair[1])) {

                    result.put(pair[0], pair[1]);
                }
            }
        }

        return result;
    }

    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {

            // Values are not URL-decoded. A part without "=" or starting with "=" is skipped, and
            // only the first "=" splits, so "a=b=c" maps a to "b=c"; a repeated key keeps its last
            // value.
            String[] split = query.split("&");
            String v = null;
            for (String s : split) {
                int index = s.indexOf("=");
                if (index > 0) {
                    String key = s.substring(0, index);

                    if (!TextUtils.isEmpty(key)) {
                        v = s.substring(index + 1);
                        result.put(key, v);
                    }
                }
            }
        }
        return result;
    }

    public static void updateFptBizArgs(String cnt, Map<String, String> expData, boolean encode) {
        try {
            // A null or empty cnt gives an empty map, so a missing bizArgs then becomes "{}".
            LinkedHashMap<String, String> arg = UserTrackUtils.parseBracketString(cnt);
            String bizArgs = expData.get("bizArgs");
            if (bizArgs != null) {
                // Only a value starting with "%" is taken as URL-encoded; if decoding fails, the
                // value is left as it is.
                if (bizArgs.startsWith("%")) {
                    try {
                        bizArgs = URLDecoder.decode(bizArgs, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                JSONObject js = JSON.parseObject(bizArgs);

                if (js != null) {
                    // Fpt pairs overwrite same-named keys: bizArgs {"a":"1"} with cnt "a(2)b(3)"
                    // becomes {"a":"2","b":"3"}.
                    js.putAll(arg);
                    expData.put("bizArgs", encode ? URLEncoder.encode(js.toJSONString(), "UTF-8") : js.toJSONString());
                } else {
                    UniApi.getLogger().e("Tracker.UserTrackUtils", "updateFptBizArgs JSON.parseObject: " + bizArgs);
                }
            } else {
                expData.put("bizArgs", encode ? URLEncoder.encode(JSON.toJSONString(arg), "UTF-8") : JSON.toJSONString(arg));
            }

        } catch (Exception e) {
            // Any failure, such as malformed JSON, is only logged; since the write to expData
            // comes last, expData keeps whatever it had.
            UniApi.getLogger().e("Tracker.UserTrackUtils", e.getMessage(), e);
        }
    }

    public static void sendOriginalCustomHit(String pageName, int eventId, String arg1, String arg2, String arg3,
            Map<String, String> args) {

        // Sent directly to the UT default tracker, without going through any registered
        // CustomTracker or appendTrackProps.
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, args);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());


    }

}
