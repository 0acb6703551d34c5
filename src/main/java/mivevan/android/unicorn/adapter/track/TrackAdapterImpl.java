/*
 * Collects performance timings, bridge-call counts, API response costs and JavaScript and network
 * errors for one H5 page, and reports them when the page ends. onPageStart should run first, since
 * the first-render and interactive marks are measured from its startTime. The record methods fill
 * bridgeStats, the error arrays and mtopStats. onDestroy folds these into statsJson, hands it on
 * once, then reports the lifecycle phases. Separately, trackAPlus inspects statistic request URLs
 * and can keep a copy of their parameters, which setSpmCnt updates and reportPageLeave later
 * passes on with debug info, perf times and package info.
 */
package mivevan.android.unicorn.adapter.track;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * H5 页面的埋点与性能统计适配器
 */
public class TrackAdapterImpl implements ITrackAdapter {

    static {
        ReportUtil.a(-1493030484);
        ReportUtil.a(787592508);
    }

    /**
     * context is passed to each monitor and tracking call; launchBundle is read twice, for
     * "_fli_nav_time" in onPageStart and for the "ut-map" entry in reportPageLeave.
     */
    public Context context;
    public String pageUrl;
    public Bundle launchBundle;

    /**
     * @param context 上下文
     * @param pageUrl 页面url
     * @param launchBundle 页面参数
     */
    public TrackAdapterImpl(Context context, String pageUrl, Bundle launchBundle) {
        this.context = context;
        this.pageUrl = pageUrl;
        this.launchBundle = launchBundle;
    }

    /**
     * Accumulates the report that onDestroy passes on; its nested "performance" object is created
     * lazily by whichever of recordNavTime, markFirstRender or markInteractive writes first.
     */
    public JSONObject statsJson = new JSONObject();
    /**
     * Timestamps are epoch milliseconds, and 0 means the matching call never happened;
     * trackPageLifecycle subtracts them as they are, so an unset value gives a very large or
     * negative span.
     */
    public long startTime;
    public boolean interactiveMarked = false;
    public long firstRenderTime;
    public long interactiveTime;
    public long hiddenTime;
    public long loadedTime;
    public boolean isFromCache;
    public long navTime;
    public String appName;
    public String appVersion;

    @Override
    public void onPageStart() {
        // Must precede the mark calls, because frt and it are stored relative to startTime.
        startTime = System.currentTimeMillis();
        statsJson.put("url", H5Utils.j(pageUrl));
        statsJson.put("type", "h5");
        recordNavTime(launchBundle);
    }

    @Override
    public void markLoaded() {
        this.loadedTime = System.currentTimeMillis();
    }

    private void recordNavTime(Bundle launchBundle) {
        // Keeps the absolute launch time in navTime for trackPageLifecycle and stores the gap
        // until now as performance.navTime, e.g. launched at 1000 and started at 1250 gives 250;
        // without the key nothing is written and navTime stays 0.
        if (launchBundle != null && launchBundle.containsKey("_fli_nav_time")) {
            navTime = launchBundle.getLong("_fli_nav_time");
            long spanNavTime = System.currentTimeMillis() - navTime;
            JSONObject perf = statsJson.getJSONObject("performance");
            if(perf == null) {
                perf = new JSONObject();
                statsJson.put("performance", perf);
            }
            perf.put("navTime", spanNavTime);
        }
    }

    @Override
    public void markFirstRender() {
        // Only the first call counts, since firstRenderTime is nonzero afterwards.
        if (firstRenderTime == 0) {
            firstRenderTime = System.currentTimeMillis();
            long rt = firstRenderTime - startTime;
            JSONObject perf = statsJson.getJSONObject("performance");
            if(perf == null) {
                perf = new JSONObject();
                statsJson.put("performance", perf);
            }
            perf.put("frt", rt);
        }
    }

    @Override
    public void markInteractive() {
        // A flag rather than a zero check guards this, so only the first call is stored.
        if (!interactiveMarked) {
            interactiveMarked = true;
            interactiveTime = System.currentTimeMillis();
            long it = interactiveTime - startTime;
            JSONObject perf = statsJson.getJSONObject("performance");
            if(perf == null) {
                perf = new JSONObject();
                statsJson.put("performance", perf);
            }
            perf.put("it", it);
        }
    }

    @Override
    public void setFromCache(boolean fromCache) {
        this.isFromCache = fromCache;
    }

    /**
     * Copy made by setTrackParams; it stays null until trackAPlus handles a request for the second
     * statistics host or a caller sets it, and while null setSpmCnt and the first part of
     * reportPageLeave do nothing.
     */
    private HashMap<String, String> trackParams;

    /**
     * 记录bridge调用的统计信息
     *
     * @param bridgeName 方法名
     * @param type       0:开始调用,1:调用结束
     */
    @Override
    public void recordBridgeCall(String bridgeName, int type, String params) {
        // This log entry is written for every call, whatever the type.
        JSONObject logParams = new JSONObject();
        logParams.put("pageUrl", pageUrl);
        logParams.put("api", bridgeName);
        MonitorUtils.a(context, logParams);

        if (type == 0) {
            // One bean per bridge name. A start bumps startCount and overwrites startTime, so with
            // overlapping calls only the latest start is timed: starts at 100 and 150, then ends
            // at 200 and 210, add 50 to totalTime, and the second end finds startTime 0 and only
            // raises endCount.
            TrackBridgeBean bean = bridgeStats.get(bridgeName);
            if (bean == null) {
                bean = new TrackBridgeBean();
                bean.name = bridgeName;
                bridgeStats.put(bridgeName, bean);
            }
            bean.startCount++;
            bean.startTime = System.currentTimeMillis();
        } else if (type == 1) {
            // An end with no recorded start is only logged; a type other than 0 or 1 changes no
            // stats.
            TrackBridgeBean bean = bridgeStats.get(bridgeName);
            if (bean != null) {
                bean.ended = 1;
                bean.endCount++;
                if (bean.startTime != 0) {
                    long end = System.currentTimeMillis();
                    bean.totalTime += (end - bean.startTime);
                    bean.startTime = 0;
                }
            } else {
                LogHelper.e("callBridge", "bean == null, bridgeName = " + bridgeName);
            }
        }
    }

    @Override
    public void recordJsError(String pageUrl, String errorMsg, String errorInfo) {

        // The pageUrl parameter shadows the field: the field goes under "pageUrl" and the
        // parameter under "url"; errorMsg is stored as the code and errorInfo as the message.
        JSONObject jserror = new JSONObject();
        jserror.put("code", errorMsg);
        jserror.put("message", errorInfo);
        jsErrors.add(jserror);

        JSONObject logInfo = new JSONObject();
        logInfo.put("pageUrl", this.pageUrl);
        logInfo.put("url", pageUrl);
        logInfo.put("errorMsg", errorInfo);
        MonitorUtils.a(context, logInfo);
        AppMonitor.Alarm.a("h5container", "jserror", logInfo.toJSONString(), errorMsg, "");
    }

    @Override
    public void recordNetworkError(String pageUrl, String errorInfo) {
        // Only the copy kept in the stats and the log is cut to 500 characters; the favicon check
        // below looks at the full parameter, and a null URL is recorded as null.
        String url = pageUrl;

        if(url != null && url.length() > 500) {
            url = url.substring(0, 500);
        }

        // Failures of favicon requests are dropped without being stored or logged.
        if(pageUrl != null && pageUrl.endsWith("favicon.ico")) {
            return;
        }

        JSONObject netError = new JSONObject();
        netError.put("url", url);
        netError.put("code", errorInfo);

        networkErrors.add(netError);

        JSONObject logInfo = new JSONObject();
        logInfo.put("pageUrl", this.pageUrl);
        logInfo.put("url", url);
        MonitorUtils.a(context, logInfo);
        AppMonitor.Alarm.a("h5container", "network", logInfo.toJSONString(), String.valueOf(errorInfo), "");
    }

    /**
     * The error arrays are plain JSON arrays, while the two stats maps are ConcurrentHashMap
     * instances keyed by bridge name and API name.
     */
    public JSONArray jsErrors = new JSONArray();
    public JSONArray networkErrors = new JSONArray();
    public Map<String, TrackBridgeBean> bridgeStats = new ConcurrentHashMap<>();
    public Map<String, TrackMtopBean> mtopStats = new ConcurrentHashMap<>();

    @Override
    public void recordMtopResponse(FusionMessage fusionMessage, long requestTs, boolean needParse) {
        // Only messages whose actor is one of these two values are counted; all others return
        // before any parsing.
        if(!StringUtils.equalsAny(fusionMessage.getActor(), "mtop_normal_sign", "mtop_ecode_sign")) {
            return;
        }
        boolean isPrefetch = false;
        // The response is parsed only when needParse is set; isPrefetch comes from its boolean
        // "isPrefetch" field and stays false otherwise.
        if(needParse) {
            Object responseData = fusionMessage.getResponseData();
            if(responseData != null) {
                JSONObject result = JSON.parseObject(responseData.toString());
                if(result != null) {
                    isPrefetch = result.getBooleanValue("isPrefetch");
                }
            }
        }
        // apiName keys mtopStats, so the "api" param must be present: ConcurrentHashMap throws
        // NullPointerException on a null key.
        String apiName = (String) fusionMessage.getParam("api");
        TrackMtopBean mtopBean = new TrackMtopBean();
        if(mtopStats.containsKey(apiName)) {
            mtopBean = mtopStats.get(apiName);
        }
        mtopBean.apiName = apiName;
        mtopBean.apiVersion = (String) fusionMessage.getParam("v");
        // costs grows as a '|'-joined list of times since requestTs: a first response after 120 ms
        // gives "120", and a second after 80 ms gives "120|80".
        if(TextUtils.isEmpty(mtopBean.costs)) {
            mtopBean.costs = "";
        } else {
            mtopBean.costs += "|";
        }
        long costTime = System.currentTimeMillis() - requestTs;
        mtopBean.costs += String.valueOf(costTime);
        if(needParse) {
            mtopBean.parseCount++;
        }
        if(isPrefetch) {
            mtopBean.prefetchCount++;
        }
        mtopBean.totalCount++;

        // apiVersion always reflects the latest message for that API.
        mtopStats.put(mtopBean.apiName, mtopBean);
    }

    public JSONObject debugInfo = new JSONObject();

    public int cacheImageCount = 0;

    public List<String> comboList = new ArrayList<>();

    @Override
    public void onDestroy() {
        try {
            JSONArray jsonArray = new JSONArray();
            // Beans are serialized under their JSONField names, so a bridge bean becomes keys a to
            // e, and its transient startTime is left out.
            jsonArray.addAll(bridgeStats.values());
            statsJson.put("jsapi", jsonArray);

            // The error object is always attached, empty when nothing was recorded, and crash is
            // always 0 here.
            JSONObject errorJson = new JSONObject();
            if(networkErrors.size() > 0) {
                errorJson.put("network", networkErrors);
            }
            if(jsErrors.size() > 0) {
                errorJson.put("jserror", jsErrors);
            }
            statsJson.put("error", errorJson);
            statsJson.put("crash", 0);

            JSONArray mtopJson = new JSONArray();
            mtopJson.addAll(mtopStats.values());
            statsJson.put("mtop", mtopJson);

            String stats = statsJson.toJSONString();
            LogHelper.d("onDestory", "TrackAdapterImpl.onDestory(): " + stats);

            Map<String, String> params = new HashMap<>();
            params.put("stats", stats);
            // The try also covers trackPageLifecycle, so an exception while building or passing on
            // the stats skips the lifecycle report as well.
            UniApi.b().c("zenvelix_unicorn_monitor", null, params);

            trackPageLifecycle();
        } catch (Exception e) {
            LogHelper.d("onDestory", e.getMessage(), e);
        }
    }

    @Override
    public void markPageHidden() {
        hiddenTime = System.currentTimeMillis();
    }

    @Override
    public void putDebugInfo(String key, String value) {
        // The first value per key wins, and later puts for the same key are ignored.
        if (!debugInfo.containsKey(key)) {
            debugInfo.put(key, value);
        }
    }

    @Override
    public void countCachedImage() {
        cacheImageCount++;
    }

    @Override
    public void addComboInfo(String key, long startTime, String packageName, String packageVersion, String packageScope) {
        // appName and appVersion come from the first call with a non-empty package name; every
        // non-empty scope is appended, duplicates included.
        if(TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
            appName = packageName;
            appVersion = packageVersion;
        }
        if(!TextUtils.isEmpty(packageScope)) {
            comboList.add(packageScope);
        }
    }

    /**
     * 上报页面生命周期各阶段耗时
     */
    private void trackPageLifecycle() {
        String key = CacheKeyHelper.buildKey(pageUrl, false);
        // For a cached page, setting hiddenTime to loadedTime makes the hidden phase 0, and first
        // render is raised to at least that point, so fr is 0 when no render was marked; a
        // non-cached page without a first render is not reported.
        if(isFromCache) {
            hiddenTime = loadedTime;
            if(firstRenderTime < hiddenTime) {
                firstRenderTime = hiddenTime;
            }
        } else if(firstRenderTime == 0) {
            LogHelper.d("trackPageLifecycle", "skip lifecycle track");
            return;
        }
        // Example, not cached: navTime 900, start 1000, loaded 1300, hidden 1500, first render
        // 1700 and interactive 1600 give nt 100, loaded 300, hidden 200 and fr 200, and it is 100,
        // raised to 200 because it never falls below fr.
        long nt = startTime - navTime;
        long loaded = loadedTime - startTime;
        long hidden = hiddenTime - loadedTime;
        long fr = firstRenderTime - hiddenTime;
        long it = interactiveMarked ? interactiveTime - hiddenTime : fr;
        if(it < fr) it = fr;
        // pt runs from hiddenTime to the moment onDestroy runs.
        long pt = System.currentTimeMillis() - this.hiddenTime;
        MonitorUtils.a(key, isFromCache, nt, loaded, hidden, fr, it, pt);
    }

    /**
     * Module names passed to the monitor calls in reportPageLeave.
     */
    public String spmCallModule = "h5_spm_call";
    public String nonSpmCntModule = "non_spmcnt";
    public String interceptModule = "non_spmcnt_interecpt";

    @Override
    public void trackPage(String uri, String pageHost) {
        trackAPlus(uri, pageHost, H5Utils.c(context, uri));
    }

    public void trackAPlus(String uri, String pageHost, String[] h5ExtParams) {
        try {
            // Empty inputs return silently; a malformed uri throws MalformedURLException, which
            // the catch below logs.
            if(TextUtils.isEmpty(uri) || TextUtils.isEmpty(pageHost)) return;
            URL url = new URL(uri);
            String authority = url.getHost();
            String queryStr = url.getQuery();
            String path = url.getPath();
            HashMap queryMaps = H5Utils.g(queryStr);
            HashMap<String,String> h5ExtMap = H5Utils.a(h5ExtParams);
            String pageName = H5Utils.k(pageHost);

            // Order matters: the spm, pre, cna and lzsid entries are written first, then putAll
            // lets any query parameter with the same name override them, e.g. a query url=x
            // replaces the url derived from pageHost, and _ish5 and _toUT are set last, so the
            // query can't change them.
            HashMap<String, String> mtopMap = new HashMap();
            mtopMap.put("_h5url", pageHost);
            mtopMap.put("url", H5Utils.j(pageHost));
            if(queryMaps.containsKey("spm-cnt")) {
                mtopMap.put("_spmcnt", (String)queryMaps.get("spm-cnt"));
                mtopMap.put("spm-cnt", (String)queryMaps.get("spm-cnt"));
            }

            if(queryMaps.containsKey("spm-pre")) {
                mtopMap.put("spm-pre", (String)queryMaps.get("spm-pre"));
            }

            if(queryMaps.containsKey("pre")) {
                mtopMap.put("_pre", (String)queryMaps.get("pre"));
            }

            if(h5ExtMap != null && h5ExtMap.size() > 0) {
                if(h5ExtMap.containsKey("cna")) {
                    mtopMap.put("_cna", (String)h5ExtMap.get("cna"));
                }
                if(h5ExtMap.containsKey("lzsid")) {
                    mtopMap.put("_lzsid", (String)h5ExtMap.get("lzsid"));
                }
            }

            mtopMap.putAll(queryMaps);
            mtopMap.put("_ish5", "1");
            mtopMap.put("_toUT", "2");

            // Dispatch by the host of uri: the first host passes queryMaps on directly, the next
            // two go through a keepword check first, and any other host is ignored.
            if(!authority.equals("log.m.taobao.com")) {
                if(authority.equals("log.mmstat.com")) {
                    LogHelper.d("H5CacheManage.PAGE_STAT_HOST", uri);

                    // keepword=1 stops tracking for this request entirely, including the
                    // trackParams update.
                    if(queryMaps.containsKey("keepword")) {
                        String keepword = (String)queryMaps.get("keepword");
                        if(!TextUtils.isEmpty(keepword) && "1".equals(keepword)) {
                            return;
                        }
                    }

                    // The finished map is cloned into trackParams for reportPageLeave.
                    mtopMap.put("isInterecptCall", "1");
                    mtopMap.put("Page", pageName);
                    setTrackParams(mtopMap);
                    if(queryMaps != null && queryMaps.containsKey("spm-cnt")) {
                        UniApi.b().a(h5ExtMap);
                    }

                } else if(authority.equals("wgo.mmstat.com")) {
                    // Here keepword sits inside the URL-decoded gokey value rather than in the
                    // outer query.
                    if(queryMaps.containsKey("gokey")) {
                        String gokey = (String)queryMaps.get("gokey");
                        String gokeyValue = URLDecoder.decode(gokey, "UTF-8");
                        HashMap gokeyMaps = H5Utils.g(gokeyValue);
                        if(gokeyMaps.containsKey("keepword")) {
                            String keepword = (String)gokeyMaps.get("keepword");
                            if(!TextUtils.isEmpty(keepword) && "1".equals(keepword)) {
                                return;
                            }
                        }
                    }

                    if(queryMaps != null && queryMaps.containsKey("spm-cnt")) {
                        UniApi.b().a(h5ExtMap);
                    }

                    // The page key is derived from pageUrl, while the map's url entry comes from
                    // pageHost.
                    UniApi.b().a(getPageKey(), path, (Map)mtopMap);
                }

            } else {
                UniApi.b().b(context, queryMaps);
            }
        } catch (Exception e) {
            LogHelper.d("trackAPlusData", e.getMessage(), e);
        }
    }

    public void setTrackParams(HashMap<String, String> trackParams) {
        if(trackParams != null) {
            // Cloned, so setSpmCnt writes into this copy and not the caller's map; a null argument
            // keeps the previous value.
            this.trackParams = (HashMap)trackParams.clone();
        }
    }

    @Override
    public void setSpmCnt(String param) {
        // Ignored until trackParams exists; otherwise it overwrites the spm-cnt taken from the
        // query.
        if(trackParams != null) {
            trackParams.put("spm-cnt", param);
        }
    }

    @Override
    public void reportPageLeave() {
        try {
            if(trackParams != null) {
                // A missing or empty spm-cnt takes the error report under interceptModule instead
                // of the normal calls.
                if(trackParams.containsKey("spm-cnt") && !"".equals(trackParams.get("spm-cnt"))) {
                    UniApi.b().a(context, (String)trackParams.get("spm-cnt"));
                    MonitorUtils.a(nonSpmCntModule, trackParams);
                } else {
                    MonitorUtils.a(nonSpmCntModule, interceptModule, "Interecpt_Spm_Cnt_Error", trackParams);
                }

                UniApi.b().a(context, trackParams);

                // Copies spm-pre, spm-url and url into the HashMap stored under "ut-map" in the
                // launch bundle, changing that map in place; a value of another type throws
                // ClassCastException, which the catch below logs.
                if(launchBundle != null && launchBundle.containsKey("ut-map")) {
                    HashMap launchBundleParams = (HashMap)launchBundle.get("ut-map");
                    if(trackParams.containsKey("spm-pre")) {
                        launchBundleParams.put("spm-pre", trackParams.get("spm-pre"));
                    }

                    if(trackParams.containsKey("spm-url")) {
                        launchBundleParams.put("spm-url", trackParams.get("spm-url"));
                    }

                    if(trackParams.containsKey("url")) {
                        launchBundleParams.put("url", trackParams.get("url"));
                    }
                }

                MonitorUtils.a(spmCallModule, trackParams);
            }

            // This part runs even when trackParams is null.
            HashMap<String, String> params = new HashMap<>();

            params.put("_ish5", "1");
            params.put("debug_info", debugInfo.toJSONString());
            params.put("cache_image_count", String.valueOf(cacheImageCount));

            // Perf times are relative to perfBaseTime, and each is included only when set: base
            // 1000, t0 1200, t1 0 and t2 1800 give {"t0":200,"t2":800}; with no base nothing is
            // added.
            if (perfBaseTime > 0) {
                JSONObject performance = new JSONObject();
                if (t0Time > 0) {
                    performance.put("t0", t0Time - perfBaseTime);
                }
                if (t1Time > 0) {
                    performance.put("t1", t1Time - perfBaseTime);
                }
                if (t2Time > 0) {
                    performance.put("t2", t2Time - perfBaseTime);
                }
                String sPerformance = performance.toJSONString();
                params.put("h5performance", sPerformance);
                LogHelper.d("h5performance", sPerformance);
            }

            // fcache is added only when an app or combo entry exists; app is "name,version", and a
            // null version prints as "null".
            JSONObject appInfo = new JSONObject();
            if(!TextUtils.isEmpty(appName)) {
                appInfo.put("app", String.format("%s,%s", appName, appVersion));
            }
            if(comboList.size() > 0) {
                appInfo.put("combo", comboList);
            }
            if(appInfo.size() > 0) {
                params.put("fcache", appInfo.toJSONString());
            }

            UniApi.b().a(context, params);
        } catch (Throwable t) {
            LogHelper.d("trackPageLeave", pageUrl, t);
        }
    }

    /**
     * The same value as the url entry set in onPageStart.
     */
    private String getPageKey() {
        return H5Utils.j(pageUrl);
    }

    /**
     * 0 means unset, and reportPageLeave skips zero values.
     */
    public long perfBaseTime = 0;
    public long t0Time = 0;
    public long t1Time = 0;
    public long t2Time = 0;

    @Override
    public void setPerfBaseTime(long perfBaseTime) {
        this.perfBaseTime = perfBaseTime;
    }

    @Override
    public void setT0Time(long t0Time) {
        this.t0Time = t0Time;
    }

    @Override
    public void setT1Time(long t1Time) {
        this.t1Time = t1Time;
    }

    @Override
    public void setT2Time(long t2Time) {
        this.t2Time = t2Time;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
}
