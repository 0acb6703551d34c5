/*
 * Sends H5 container monitoring events to two sinks: AppMonitor alarm and stat points under the
 * module "h5container", and a "H5containerMonitor" event on the UniApi tracker. appMonitorInit
 * registers the "performance" stat point through registerAppMonitor, using the dimension and
 * measure names that pagePerformance later fills and commits through monitorStatCommit.
 * emptyScreen builds its arguments, adds spm values from addSpm, and routes them through
 * monitorAlarmCommitFailed, which reports to both sinks. hitURC writes only to the tracker. The
 * class keeps no state beyond the MODULE constant.
 */
package mivevan.android.unicorn.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.logger.AppLogger;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

import app.bridge.TwoEntryMapFactory;

public class MonitorUtils {
    /**
     * Module name used by both alarm helpers, by appMonitorInit's registration and by
     * pagePerformance's commit. The registered point and the committed point must use the same
     * value to match.
     */
    final static String MODULE = "h5container";

    /**
     * 注册性能监控点，包含维度和度量描述
     */
     public static void appMonitorInit() {
    // Registers the "performance" point with the dimensions and measures that pagePerformance sends.
    // pagePerformance commits under this same module and point name.
    registerAppMonitor(MODULE, "performance", new String[]{"url", "cacheType", "injectOfflineResources"}, new String[] {"navDuration", "pageInit", "pageAppear", "pageAvailable", "navPageInit", "navPageAppear", "navPageAvailable"});
     }

    /** --------------------可枚举的直接上报------------------ */
    /**
     * 内嵌h5页面出现空白
     * @param url 页面地址
     * @param ratio 空白页占比
     */
    public static void emptyScreen(AppLogger logger, Context context, String url, float ratio) {
        // A report is sent only when the URL is non-empty and the ratio is strictly above 0.95.
        // For example, 0.96 is reported but 0.95 is not. The report goes out as a failure with
        // error code "-1" and an empty message.
        if (!TextUtils.isEmpty(url)) {
            if (ratio > 0.95) {//0.95
                JSONObject failedArg = new JSONObject();
                failedArg.put("pageUrl", url);
                // failedArg is a Map, so the spm keys added here reach both the umbrella map and
                // the JSON sent to AppMonitor.
                addSpm(context, failedArg);
                failedArg.put("ratio", ratio);
                monitorAlarmCommitFailed(logger, "empty_page_new", "-1", "", failedArg);
            }
        }
    }

    /**
     * Copies "spm-url" and "spm-cnt" from the UT default tracker's page properties for this
     * context into argsMap, skipping empty values. A null properties map leaves argsMap untouched.
     */
    public static void addSpm(Context context, JSONObject argsMap){
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        if (pageProperties != null) {
            String spmUrl = pageProperties.get("spm-url");
            if (!TextUtils.isEmpty(spmUrl)) {
                argsMap.put("spm-url", spmUrl);
            }
            String spmCnt = pageProperties.get("spm-cnt");
            if (!TextUtils.isEmpty(spmCnt)) {
                argsMap.put("spm-cnt", spmCnt);
            }
        }
    }

    /** --------------------可枚举的直接上报------------------ */


    /** --------------------不可枚举的收敛上报------------------ */

    /**
     * 页面性能情况上报
     */
    public static void pagePerformance(AppLogger logger, String url, String cacheType, boolean injectOfflineResources, long navDuration, long pageInit, long pageAppear, long pageAvailable, long navPageInit, long navPageAppear, long navPageAvailable) {
        // The three dimension keys match those registered in appMonitorInit. The boolean is sent
        // as the string "true" or "false".
        HashMap<String, String> dimensionMap = TwoEntryMapFactory.newMap("url", url, "cacheType", cacheType);//前两个是维度DimensionValueSet
        dimensionMap.put("injectOfflineResources", String.valueOf(injectOfflineResources));

        // Seven measures, named exactly as registered in appMonitorInit. A name that differs from
        // the registration would not match the registered measure set.
        HashMap<String, Long> measureMap = new HashMap<String, Long>();//后面是度量MeasureValueSet
        measureMap.put("navDuration", navDuration);
        measureMap.put("pageInit", pageInit);
        measureMap.put("pageAppear", pageAppear);
        measureMap.put("pageAvailable", pageAvailable);

        measureMap.put("navPageInit", navPageInit);
        measureMap.put("navPageAppear", navPageAppear);
        measureMap.put("navPageAvailable", navPageAvailable);
        monitorStatCommit(logger, MonitorUtils.MODULE, "performance", dimensionMap, measureMap);
    }

    /**
     * 命中URC率
     * @param url 页面url
     * @param status 为"cache"时表示命中URC
     */
    public static void hitURC(String url, String status, String version) {
        // simpleUrl is the URL with its query removed. The full URL is also kept in the event.
        String simpleUrl = H5Utils.getUrlWithoutQuery(url);
        // Only an exact "cache" status counts as a hit. Any other value, including null, is a
        // miss, so the counts come out as "1"/"0" or "0"/"1".
        boolean hitCache = "cache".equals(status);
        HashMap<String, String> argsMap = TwoEntryMapFactory.newMap("bizType", "base", "page", "h5container");
        argsMap.put("monitorPoint", "hitURC");
        argsMap.put("successCount", hitCache ? "1" : "0");
        argsMap.put("failCount", hitCache ? "0" : "1");
        argsMap.put("url", url);
        argsMap.put("simpleUrl", simpleUrl);
        argsMap.put("status", status);
        argsMap.put("version", version);


        // Unlike the alarm helpers, this commits no AppMonitor point and sends only the tracker
        // event.
        UniApi.getTracker().trackCommitEvent("H5containerMonitor", null, argsMap);
        LogHelper.d("hitURC", JSON.toJSONString(argsMap));
    }

    /** --------------------不可枚举的收敛上报------------------ */



    /** --------------------基础方法------------------ */
    public static void monitorAlarmCommitSuccess(AppLogger logger, String monitorPoint, Map argsMap) {
        //alarm的上报
         HashMap<String, String> umbrellaArgsMap = TwoEntryMapFactory.newMap("bizType", "base", "page", "h5container");
         // The fixed keys go in first. The converted argsMap entries are put afterwards, so an
         // entry with the same key replaces the fixed value.
         umbrellaArgsMap.put("monitorPoint", monitorPoint);
         umbrellaArgsMap.put("successCount", "1");
         umbrellaArgsMap.put("failCount", "0");
         if (argsMap != null) {
             umbrellaArgsMap.putAll(ConvertUtils.stringifyMapValues(argsMap));
             // AppMonitor receives the caller's argsMap as JSON, not the umbrella map. A null
             // argsMap uses the overload without arguments.
             AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint, JSON.toJSONString(argsMap));
         } else {
             AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint);
         }
         // The tracker event is sent in both branches, whether or not argsMap was given.
         UniApi.getTracker().trackCommitEvent("H5containerMonitor", null, umbrellaArgsMap);
        logger.d("monitorAlarmCommitSuccess", JSON.toJSONString(umbrellaArgsMap));
    }

    /**
     * Mirrors monitorAlarmCommitSuccess with counts reversed ("0" success, "1" fail). It also
     * stores errorCode and errorMsg in the umbrella map and passes them to the AppMonitor failure
     * commit.
     */
    public static void monitorAlarmCommitFailed(AppLogger logger, String monitorPoint, String errorCode, String errorMsg, Map argsMap) {
        //alarm的上报
        HashMap<String, String> umbrellaArgsMap = TwoEntryMapFactory.newMap("bizType", "base", "page", "h5container");
        umbrellaArgsMap.put("monitorPoint", monitorPoint);
        umbrellaArgsMap.put("successCount", "0");
        umbrellaArgsMap.put("failCount", "1");
        umbrellaArgsMap.put("errorCode", errorCode);
        umbrellaArgsMap.put("errorMsg", errorMsg);
        if (argsMap != null) {
            umbrellaArgsMap.putAll(ConvertUtils.stringifyMapValues(argsMap));
            AppMonitor.Alarm.commitFail(MODULE, monitorPoint, JSON.toJSONString(argsMap), errorCode, errorMsg);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, monitorPoint, errorCode, errorMsg);
        }
        UniApi.getTracker().trackCommitEvent("H5containerMonitor", null, umbrellaArgsMap);
        logger.d("monitorAlarmCommitFailed", JSON.toJSONString(umbrellaArgsMap));
    }

    /**
     * Nothing is committed when monitorPoint is empty or dimensionValueMap is null. Each measure
     * value is unboxed to a long and set under its key.
     */
    public static void monitorStatCommit(AppLogger logger, String module, String monitorPoint, HashMap<String, String> dimensionValueMap, HashMap<String, Long> measureValueMap) {
        //stat的上报
        if (!TextUtils.isEmpty(monitorPoint) && dimensionValueMap != null) {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();//前两个是维度
            dimensionValueSet.setMap(dimensionValueMap);
            // A null or empty measure map still commits the dimensions, with a null measure set.
            if (measureValueMap != null && measureValueMap.size() > 0) {
                MeasureValueSet measureValueSet = MeasureValueSet.create();//后面是度量
                for (String key : measureValueMap.keySet()) {
                    measureValueSet.setValue(key, measureValueMap.get(key).longValue());
                }
                logger.d("monitorStatCommit", "key: %s, dimension: %s, measure: %s", monitorPoint, JSON.toJSONString(dimensionValueMap), JSON.toJSONString(measureValueMap));
                AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
            } else {
                logger.d("monitorStatCommit", "key: %s", monitorPoint);
                AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, null);
            }
        }
    }

    /**
     * Registers nothing unless monitorPoint is non-empty and at least one dimension is given.
     * Measures are optional: without them the point is registered with a null MeasureSet.
     * appMonitorInit, for example, passes three dimensions and seven measures.
     */
    public static void registerAppMonitor(String module, String monitorPoint, String[] dimensions, String [] measures) {
        if (!TextUtils.isEmpty(monitorPoint) && dimensions != null && dimensions.length != 0) {
            DimensionSet dimensionSet = DimensionSet.create();
            for(int i = 0; i < dimensions.length; ++i) {
                dimensionSet.addDimension(dimensions[i]);
            }
            if (measures != null && measures.length > 0) {//有数字值，要上报
                MeasureSet measureSet = MeasureSet.create();
                for(int i = 0; i < measures.length; ++i) {
                    measureSet.addMeasure(measures[i]);
                }
                LogHelper.i("registerAppMonitor", monitorPoint);
                AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
            } else {
                LogHelper.i("registerAppMonitor", monitorPoint);
                AppMonitor.register(module, monitorPoint, null, dimensionSet);
            }
        }
    }
    /** --------------------基础方法------------------ */
}
