/*
 * Static helpers that register AppMonitor measuring points under the "H5_Container" module, submit
 * stat and alarm data to them, and raise extra alarms under a separate "h5container" module.
 * appMonitorInit declares five points with their dimension and measure names, and the commit
 * helpers later send maps whose keys match those names. loadPageTime and matchPackage build
 * dimension and measure maps and pass them through monitorStatCommit. matchPackage and
 * noMatchPackage also raise an OfflineVisit alarm, and those two plus loadPageTime hand the same
 * values to the web view's debug helper. The three track methods pack their details into a
 * fastjson object that becomes the alarm argument.
 */
package com.taobao.trip.h5container.ui.monitor;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.ui.records.TripWebview;
import com.taobao.trip.h5container.util.H5Utils;

import java.util.HashMap;
import java.util.Set;

public class MonitorUtils {

    /**
     * When this holds an IpChange, each method in the class forwards its call to ipc$dispatch with
     * its signature string and arguments and skips its own body; it is volatile and copied into a
     * local once per call, so the check and the dispatch see the same object.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1323939413);
    }

    //注册数据监控配置
    public static void appMonitorInit() {
        // The StatusCode registration below goes through the varargs overload, so bizCode,
        // referer, url, isHTML, errorCode and errorMsg all become dimensions and that point gets
        // no measures.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("appMonitorInit.()V", new Object[0]);
        } else {

            //状态码埋点
            registerAppMonitor("StatusCode", "bizCode", "referer", "url", "isHTML", "errorCode", "errorMsg");

            //离线包埋点
            registerAppMonitor("OfflineVisit", new String[]{"appName", "version", "resourceurl"}, new String[]{"totalTime", "matchTime", "loadTime"});
            //离线包更新
            registerAppMonitor("UpdateOffline", new String[]{"appName", "originVersion", "updateVersion", "isIncrement", "network"}, new String[]{"updateTime", "downloadTime", "verifyTime", "patchTime", "diskTime"});
            // openPageTime's url dimension and totalTime measure are the exact keys loadPageTime
            // fills, and OfflineVisit's appName, version and resourceurl dimensions are the keys
            // matchPackage fills.
            registerAppMonitor("openPageTime", new String[]{"url"}, new String[]{"totalTime"});

            /**
             * 图片域名监控
             */
            registerAppMonitor("imgHostChangeStat", new String[]{"changedUrl", "originalUrl", "pageUrl"}, new String[]{"loadTime"});

        }
    }

    /**
     * register App Monitor
     */
    public static void registerAppMonitor(String monitor, String[] dimensions, String[] measures) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("registerAppMonitor.(Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;)V", new Object[]{monitor, dimensions, measures});
        } else if (TextUtils.isEmpty(monitor) || dimensions == null || dimensions.length == 0) {
            // A null or empty monitor name, or no dimension names, returns without registering or
            // logging anything; a null or empty measures array is still allowed.
            return;
        } else {
            // Each dimension name is passed on in array order as given, with no check for blanks
            // or duplicates.
            DimensionSet dimensionSet = DimensionSet.a();
            for (int i = 0; i < dimensions.length; i++) {
                dimensionSet.a(dimensions[i]);
            }

            // With no measure names the point is registered with a null measure set, the same as
            // the varargs overload always does.
            if (measures != null && measures.length > 0) {
                MeasureSet measureSet = MeasureSet.a();
                for (int i = 0; i < measures.length; i++) {
                    measureSet.a(measures[i]);
                }
                Log.i("H5\u5bb9\u5668\u65e5\u5fd7", "registerAppMonitor==" + monitor);
                // Every point from this class is registered under the "H5_Container" module, which
                // the commit helpers below also use.
                AppMonitor.register("H5_Container", monitor, measureSet, dimensionSet);
            } else {
                Log.i("H5\u5bb9\u5668\u65e5\u5fd7", "registerAppMonitor==" + monitor);
                AppMonitor.register("H5_Container", monitor, null, dimensionSet);
            }
        }
    }

    /**
     * register App Monitor
     */
    public static void registerAppMonitor(String monitor, String... dimensions) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("registerAppMonitor.(Ljava/lang/String;[Ljava/lang/String;)V", new Object[]{monitor, dimensions});
        } else if (TextUtils.isEmpty(monitor) || dimensions == null || dimensions.length == 0) {
            // dimensions receives every argument after monitor, so a call that passes only a name
            // arrives here with an empty array and registers nothing.
            return;
        } else {
            DimensionSet dimensionSet = DimensionSet.a();
            for (int i = 0; i < dimensions.length; i++) {
                dimensionSet.a(dimensions[i]);
            }
            Log.i("H5\u5bb9\u5668\u65e5\u5fd7", "registerAppMonitor==" + monitor);
            AppMonitor.register("H5_Container", monitor, null, dimensionSet);
        }
    }

    /**
     * 监控告警统计(针对"失败")的提交
     *
     * @param monitor       提交点(与register中的一致)
     * @param errorArg      具体参数（多维度主键）
     * @param errorCode     错误码
     * @param errorMessager 错误信息
     */
    public static void monitorAlarmCommitFailed(String monitor, String errorArg, String errorCode, String errorMessager) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("monitorAlarmCommitFailed.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{monitor, errorArg, errorCode, errorMessager});
        } else {
            // The log line is written before any check, and monitor is not validated here.
            Log.i("H5\u5bb9\u5668\u65e5\u5fd7", "monitorAlarmCommitFailed==key===" + monitor + "====arg=====" + errorArg + "====errorCode==" + errorCode + "====errorMsg====" + errorMessager);
            // A null or empty errorArg picks the shorter Alarm.a form without an argument; for
            // example, noMatchPackage with appUrl "" reaches this branch, while appUrl "x.js"
            // takes the five-argument form.
            if (TextUtils.isEmpty(errorArg)) {
                AppMonitor.Alarm.a("H5_Container", monitor, errorCode, errorMessager);
            } else {
                AppMonitor.Alarm.a("H5_Container", monitor, errorArg, errorCode, errorMessager);
            }
        }
    }

    /**
     * 监控告警统计(针对"成功")的提交
     *
     * @param monitor  提交点(与register中的一致)
     * @param errorArg 具体参数（多维度主键）错误参数
     */
    public static void monitorAlarmCommitSuccess(String monitor, String errorArg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("monitorAlarmCommitSuccess.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{monitor, errorArg});
        } else {
            Log.i("H5\u5bb9\u5668\u65e5\u5fd7", "monitorAlarmCommitSuccess==key===" + monitor + "========arg" + errorArg);
            // matchPackage passes appName here, so a null or empty appName uses Alarm.b with only
            // module and point, while a non-empty one is sent as the alarm argument.
            if (TextUtils.isEmpty(errorArg)) {
                AppMonitor.Alarm.b("H5_Container", monitor);
            } else {
                AppMonitor.Alarm.a("H5_Container", monitor, errorArg);
            }
        }
    }

    /**
     * 监控计数功能的提交
     *
     * @param monitor   提交点(与register中的一致)
     * @param Kvs       key值
     * @param valueCont 统计计数
     */
    public static void monitorStatCommit(String monitor, HashMap<String, String> Kvs, HashMap<String, Double> valueCont) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("monitorStatCommit.(Ljava/lang/String;Ljava/util/HashMap;Ljava/util/HashMap;)V", new Object[]{monitor, Kvs, valueCont});
        } else if (TextUtils.isEmpty(monitor) || Kvs == null) {
            // An empty monitor or a null Kvs drops the commit silently, but an empty Kvs map is
            // still committed with no dimension values.
            return;
        } else {
            DimensionValueSet dimensionValues = DimensionValueSet.b();
            // The whole Kvs map is handed over at once, so its keys must match the dimension names
            // registered for this point.
            dimensionValues.b(Kvs);
            if (valueCont != null && valueCont.size() > 0) {
                MeasureValueSet measureValues = MeasureValueSet.a();
                Set<String> keys = valueCont.keySet();
                // Each measure is copied by key as a primitive double, in the HashMap's iteration
                // order.
                for (String key : keys) {
                    measureValues.a(key, valueCont.get(key).doubleValue());
                }
                Log.i("H5\u5bb9\u5668\u65e5\u5fd7", "monitorStatCommit==key===" + monitor);
                AppMonitor.Stat.a("H5_Container", monitor, dimensionValues, measureValues);
            } else {
                Log.i("H5\u5bb9\u5668\u65e5\u5fd7", "monitorStatCommit==key===" + monitor);
                // When valueCont is null or empty, the commit carries dimensions only and a null
                // measure value set.
                AppMonitor.Stat.a("H5_Container", monitor, dimensionValues, null);
            }
        }
    }

    /**
     * 页面打开时间----- 监控计数功能的提交
     *
     * @param totalTime 总时间
     */
    public static void loadPageTime(TripWebview webView, String url, long totalTime) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("loadPageTime.(Lcom/taobao/trip/h5container/ui/records/TripWebview;Ljava/lang/String;J)V", new Object[]{webView, url, new Long(totalTime)});
        } else {
            HashMap<String, String> dimensions = new HashMap<String, String>();
            // The dimension uses the url as returned by H5Utils.getUrlWithoutQuery, while the
            // debug helper below receives the full url.
            dimensions.put("url",H5Utils.getUrlWithoutQuery(url));
            HashMap<String, Double> measures = new HashMap<String, Double>();
            // The millisecond count is widened to a double, so totalTime 1234 is committed as
            // 1234.0.
            measures.put("totalTime", new Long(totalTime).doubleValue());

            monitorStatCommit("openPageTime", dimensions, measures);
            // The debug helper is called after the stat commit, with the same url and totalTime.
            webView.getDebugHelper().setPageInfo(url, totalTime);
        }
    }

    /**
     * 离线包埋点
     *
     * @param matchTime cache命中时间
     * @param loadTime  离线包加载时间
     */
    public static void matchPackage(TripWebview webView, String url, String appName, String appUrl, String version, long matchTime, long loadTime) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("matchPackage.(Lcom/taobao/trip/h5container/ui/records/TripWebview;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;JJ)V", new Object[]{webView, url, appName, appUrl, version, new Long(matchTime), new Long(loadTime)});
            return;
        }

        // appUrl is stored under the registered key resourceurl, so the map holds appName, version
        // and resourceurl as OfflineVisit expects.
        HashMap<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("appName", appName);
        dimensions.put("version", version);
        dimensions.put("resourceurl", appUrl);
        HashMap<String, Double> measures = new HashMap<String, Double>();
        measures.put("matchTime", new Long(matchTime).doubleValue());
        measures.put("loadTime", new Long(loadTime).doubleValue());
        // The stat is committed first; for example, matchTime 5 and loadTime 40 produce measures
        // 5.0 and 40.0.
        monitorStatCommit("OfflineVisit", dimensions, measures);
        // The success alarm is keyed by appName, whereas noMatchPackage keys its failure alarm by
        // appUrl.
        monitorAlarmCommitSuccess("OfflineVisit", appName);
        webView.getDebugHelper().addResourceLoad(url, appName, appUrl, version, matchTime, loadTime);
    }

    /**
     * 离线包匹配失败埋点
     */
    public static void noMatchPackage(TripWebview webView, String url, String appName, String appUrl, String errorCode, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("noMatchPackage.(Lcom/taobao/trip/h5container/ui/records/TripWebview;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{webView, url, appName, appUrl, errorCode, errorMessage});
        } else {
            // The failure goes to the same OfflineVisit point that matchPackage uses for its
            // success alarm, so successes and failures share one alarm point.
            monitorAlarmCommitFailed("OfflineVisit", appUrl, errorCode, errorMessage);
            webView.getDebugHelper().addResourceFailure(url, appName, appUrl, errorCode, errorMessage);
        }
    }

    /**
     * Raises a "network" alarm in the "h5container" module whose argument is a JSON object holding
     * only url; msg fills the slot that monitorAlarmCommitFailed uses for errorCode, and the
     * message slot is an empty string.
     */
    public static void trackNetworkError(String url,String msg){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("trackNetworkError.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{url,msg});
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            AppMonitor.Alarm.a("h5container", "network", jsonObject.toJSONString(), msg,"");
        }
    }

    /**
     * On success the "bridge" alarm carries only {"api": bridgeName}; on failure errorMsg is added
     * to that object, and errorType fills the error-code slot with an empty message, e.g. (false,
     * "share", "1", "denied") sends api=share and errorMsg=denied with code "1".
     */
    public static void trackCallBridge(boolean success,String bridgeName,String errorType,String msg){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("trackCallBridge.(ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{success,bridgeName, errorType,msg});
        } else {
            JSONObject jsonObject = new JSONObject();
                jsonObject.put("api", bridgeName);
            if(success){
                AppMonitor.Alarm.a("h5container", "bridge",jsonObject.toJSONString());
            }else{
                jsonObject.put("errorMsg", msg);
                AppMonitor.Alarm.a("h5container", "bridge",jsonObject.toJSONString(), errorType,"");
            }
        }
    }

    /**
     * The JSON argument carries both url and errorMessage, and errorType becomes the error code of
     * the "jserror" alarm.
     */
    public static void trackJsError(String url, String errorType, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("trackJsError.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{url, errorType, errorMessage});
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("errorMsg", errorMessage);
            AppMonitor.Alarm.a("h5container", "jserror", jsonObject.toJSONString(), errorType, "");
        }
    }

}
