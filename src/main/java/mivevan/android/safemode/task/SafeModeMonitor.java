/*
 * Sends safe-mode telemetry through static helpers. sendPanicAlarm builds a "Launch" alarm for the
 * Page_Panic page and hands it to RestReqSend.d. commitMonitorEvent tracks a "SafeModeMonitor"
 * event tagged with a level point. reportError pairs the alarm with a one-field "safemode_track"
 * event, while reportFirstLevel and reportSecondLevel pair it with a monitor event marked
 * safemode_L1 or safemode_L2.
 */
package mivevan.android.safemode.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.tbrest.data.RestOrangeConfigure;
import com.alibaba.motu.tbrest.rest.RestReqSend;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import app.bridge.TwoEntryMapFactory;
import app.bridge.MapFactory;

public class SafeModeMonitor {

    public static final int DEFAULT_CODE;
    static {
        DEFAULT_CODE = 0;
        RestOrangeConfigure.d().j(true);
    }
    /**
     * The version name is cached on first use. If it comes back empty, the lookup is repeated on
     * the next event.
     */
    private static String appVersion;

    private static void commitMonitorEvent(String errorMsg, String monitorPoint) {
        HashMap map = TwoEntryMapFactory.newMap("bizType", "base", "page", "safemode");
        map.put("monitorPoint", monitorPoint);
        // Each event counts as one failure with error code 1, and errorMsg carries what happened.
        map.put("successCount", "0");
        map.put("failCount", "1");
        map.put("errorCode", "1");
        map.put("errorMsg", errorMsg);
        map.put("pageUrl", "page://safemode");
        map.put("os", "android");
        if(TextUtils.isEmpty(appVersion)){
            appVersion = VersionUtils.getVersionName(StaticContext.getContext());
        }
        map.put("appVersion", appVersion);

        UniApi.getUserTracker().trackCommitEvent("SafeModeMonitor", null,map);
    }



    private static void sendPanicAlarm(Context context, String errorMsg) {
        try {
            // The resulting alarmData is
            // {"data":[{"monitorPoint":"Launch","successCount":"0","failCount":"1","page":"Page_Panic","errors":[{"errorCode":"1","errorCount":"1","errorMsg":...}]}]}.
            JSONObject panicCountJsonObject = new JSONObject();
            panicCountJsonObject.put("monitorPoint", "Launch");
            panicCountJsonObject.put("successCount", "0");  //异常页面最核心，只传错误的指标
            panicCountJsonObject.put("failCount", "1");  //异常页面最核心，只传错误的指标
            panicCountJsonObject.put("page", "Page_Panic");

            /* 异常码 */
            JSONArray errors = new JSONArray();
            JSONObject errorObject = new JSONObject();
            errorObject.put("errorCode", "1");
            errorObject.put("errorCount", "1");
            errorObject.put("errorMsg", errorMsg);
            errors.add(errorObject);
            panicCountJsonObject.put("errors", errors);

            /* 异常码 json */
            JSONArray feedBackStat = new JSONArray();
            feedBackStat.add(panicCountJsonObject);
            HashMap data = new HashMap<>();
            data.put("data", feedBackStat);
            HashMap<String, String> extras = new HashMap<>();
            extras.put("alarmData", JSON.toJSONString(data));
            RestReqSend.d(context, "h-adashx.ut.travelapp.example", 0L, "Page_Panic", 65501, "", "", "", extras);
        } catch (Exception e) {
            UniApi.getLogger().e("SafeModeMonitor", e);
        }

    }


    /**
     * Sends the alarm plus a "safemode_track" event whose only field is errorMsg. It is also used
     * for outcomes such as patch success and task completion.
     */
    public static void reportError(Context context, String errorMsg) {
        // 按 Launch 统计报警
        sendPanicAlarm(context, errorMsg);
        HashMap map = MapFactory.newSingleEntryMap(1, "errorMsg", errorMsg);
        UniApi.getUserTracker().trackCommitEvent("safemode_track", null, map);
    }

    /**
     * Sends only a single-field "safemode_track" event naming what happened, without an alarm.
     */
    public static void trackEvent(Context context, String event) {
        HashMap map = MapFactory.newSingleEntryMap(1, "event", event);
        UniApi.getUserTracker().trackCommitEvent("safemode_track", null, map);
    }

    /**
     * Sends the alarm plus a monitor event at point safemode_L1.
     */
    public static void reportFirstLevel(Context context, String errorMsg) {
        sendPanicAlarm(context, errorMsg);
        commitMonitorEvent(errorMsg, "safemode_L1");
    }

    /**
     * Same as reportFirstLevel, but at point safemode_L2.
     */
    public static void reportSecondLevel(Context context, String errorMsg) {
        sendPanicAlarm(context, errorMsg);
        commitMonitorEvent(errorMsg, "safemode_L2");

    }


}
