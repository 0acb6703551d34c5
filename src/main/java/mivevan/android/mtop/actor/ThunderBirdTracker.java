/*
 * Reports prefetch results to AppMonitor and attaches prefetch data to MTOP responses. reportAlarm
 * chooses Alarm.b or Alarm.d from the hint and builds the payload with buildTrackingJson. That
 * payload is a JSON map of the message's api name, the hit flag, and either the prefetch key or
 * the request times. appendPrefetchInfo writes an end time into the caller's prefetchInfo map.
 * When prefetch is enabled it merges that map into a Map or String response, and in every case it
 * sets the result on the message.
 */
package mivevan.android.mtop.actor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import app.bridge.KeyBuilder;
import app.bridge.StringTrimmer;
import app.bridge.PrefixedBuilderFactory;
import app.bridge.ConcatDebugLogger;

/**
 * Alarm上报接口
 */
class ThunderBirdTracker {
    private final static String IS_HIT = "isHit";
    private final static String API    = "mtopName";
    private final static String POINT  = "prefetch";


    /**
     * Maps the two hint codes that reportAlarm sends through Alarm.b to the text passed along with
     * them. Any other hint takes the Alarm.d path.
     */
    private static final HashMap<String, String> statusMessages = new HashMap<>();
    static{
        statusMessages.put("-1","miss");
        statusMessages.put("-2","expires");
    }


    /**
     * Serializes a flat map that always holds the message's "api" parameter and the hint. A
     * case-insensitive "miss" hint adds prefetchKey. Any other hint adds requestStart and
     * requestEnd, and requestEnd is the time of this call.
     */
    private static String buildTrackingJson(FusionMessage fusionMessage, String hint,String prefetchKey,long requestStart) {
        Map<String, String> map = new HashMap<>();
        map.put(API, (String) fusionMessage.getParam("api"));
        map.put(IS_HIT, hint);
        if ("miss".equalsIgnoreCase(hint)){
            map.put("prefetchKey",prefetchKey);
        }else {
            String requestEnd = String.valueOf(System.currentTimeMillis());
            map.put("requestStart",String.valueOf(requestStart));
            map.put("requestEnd",requestEnd);
        }
        return JSON.toJSONString(map);
    }

    /**
     * prefetch信息
     */
    static void appendPrefetchInfo(Map<String, String> prefetchInfo, Object response, FusionMessage message) {
        long end = System.currentTimeMillis();
        // When prefetch is disabled nothing is added, but the unchanged response is still set on
        // the message at the end.
        if (PrefetchSwitcher.isPrefetchEnabled()) {
            prefetchInfo.put("end", String.valueOf(end));
            // Map responses get the prefetch entries merged at the top level, which overwrites any
            // keys with the same names.
            if (response instanceof Map) {
                ((Map<String, String>) response).putAll(prefetchInfo);
            } else if (response instanceof String) {
                // This config switch defaults to true and chooses between appending text and
                // parsing the response as JSON.
                boolean usingAppend = UniApi.getConfigCenter().getBoolean("wctrl_alitrip_android_global_prefetch", "usingStringManipulation", true);
                if (usingAppend){
                    UniApi.getLogger().d("MtopPrefetch","使用字符串操作附加prefetch信息");
                    String prefetchStr = KeyBuilder.build("\"prefetch\":", JSON.toJSONString(prefetchInfo));
                    ConcatDebugLogger.logMessage("prefetch info: ",prefetchStr,UniApi.getLogger(),"mtop.MtopPrefetch");
                    String responseText = (String) response;
                    String trimmed = StringTrimmer.trimString(responseText, 1, 0);
                    ConcatDebugLogger.logMessage("before append: ", responseText, UniApi.getLogger(), "mtop.MtopPrefetch");
                    // The prefetch entry is appended as the last member, followed by a closing
                    // brace. This gives valid JSON only when the trimmed text is the response
                    // object without its final brace.
                    String appended = trimmed.concat(",")
                        .concat(prefetchStr).concat("}");
                    UniApi.getLogger().d("mtop.MtopPrefetch","after append: "+appended);
                    response = appended;
                } else {
                    UniApi.getLogger().d("mtop.MtopPrefetch","使用jsonobj附加prefetch信息");
                    long startDes = System.currentTimeMillis();
                    // This path merges the prefetch entries at the top level rather than under a
                    // "prefetch" key. It also replaces the String response with a JSONObject.
                    JSONObject responseJsonObject = JSON.parseObject((String) response);
                    responseJsonObject.putAll(prefetchInfo);
                    response = responseJsonObject;
                    long endDes = System.currentTimeMillis();
                    UniApi.getLogger().d("mtop.MtopPrefetch",
                        PrefixedBuilderFactory.newBuilder("json反序列化耗时").append(endDes - startDes).toString());
                }
            }
        }
        message.setResponseData(response);
    }

    static void reportAlarm(FusionMessage fusionMessage,String prefetchKey, String hint, long value){
        // For "-1" or "-2" the JSON is always built as a miss, so it carries prefetchKey, and the
        // hint and its mapped text follow; for example "-2" sends ("-2", "expires"). Other hints,
        // such as "hit", go to Alarm.d with requestStart set to value.
        if (statusMessages.containsKey(hint)){
            String s = statusMessages.get(hint);
            if (!TextUtils.isEmpty(s)){
                AppMonitor.Alarm.b("mtop", POINT, buildTrackingJson(fusionMessage,"miss",prefetchKey,value), hint, s);
            }else {
                AppMonitor.Alarm.b("mtop", POINT, buildTrackingJson(fusionMessage,"miss",prefetchKey,value), hint, hint);
            }
        }else {
            AppMonitor.Alarm.d("mtop", POINT, buildTrackingJson(fusionMessage,hint,prefetchKey,value));
        }
    }
}
