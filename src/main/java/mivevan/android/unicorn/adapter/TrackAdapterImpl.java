/*
 * Collects per-page timing, cache and tracking data for a web page and reports it through
 * MonitorUtils and the UniApi user tracker. Lifecycle callbacks stamp wall-clock times into
 * fields: onCreate, onLoadUrl, the first onPageFinish and the first onRecvMtop. onDestory turns
 * those times into a page-performance report. webHostContent is a shared key/value map, filled by
 * setWebHostContent, dumpTrackData and the log.stat host branch of trackAPlusData. trackPageLeave
 * pushes that map to the page properties, together with debug info, received-status timings and
 * cache package data. JS and network errors are reported as soon as they arrive.
 */
package mivevan.android.unicorn.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.logger.AppLogger;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.H5Utils;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackAdapterImpl implements ITrackAdapter {

    protected AppLogger logger;
    protected Context mContext;
    /**
     * Navigation extras read here: "_fli_nav_time", "injectOfflineResources" and "ut-map".
     */
    protected Bundle mArguments;
    protected String mCurrentUrl;

    public TrackAdapterImpl(Context context, String url, Bundle arguments, AppLogger logger) {
        this.mContext = context;
        this.mCurrentUrl = url;
        this.mArguments = arguments;
        this.logger = logger;
    }

    /**
     * Turns the stored timestamps into durations. Example: nav 1000, create 1300, loadUrl 1350,
     * pageFinish 2000, first mtop 2500. That gives navDuration 300, componentDuration 50,
     * fmpStartTime 700, mtopDuration 1200, loadUrlDuration 350, viewDuration 1000 and viewEndTime
     * 1500.
     */
    private void reportPagePerformance() {
        String assetsActivityUrl = UrlKey.generateKey(mCurrentUrl, false);
        long navTimestamp = mArguments.getLong("_fli_nav_time", 0);
        boolean injectOfflineResources = mArguments.getBoolean("injectOfflineResources");
        // A missing "_fli_nav_time" key reads as the default 0, so the report is skipped just as
        // when the page never finished.
        if (pageFinishTime == 0 || navTimestamp == 0) {
            logger.debug("trackPagePerformance", "skip pagePerformance track");
            return;
        }
        long navDuration = createTime - navTimestamp;
        // For example, a create time of 2200 after a nav time of 1000 gives 1200, and nothing is
        // reported.
        if (navDuration > 1000) {
            logger.debug("trackPagePerformance", "navDuration > 1000, skip pagePerformance track");
            return;
        }
        long componentDuration = loadUrlTime - createTime;
        // fmptime 为 0 说明没有请求过 mtop, 此时使用 pagefinish 时间作为首屏时间
        long fmpStartTime = pageFinishTime - createTime;
        // mtopDuration ends up as the larger of the first-mtop offset and fmpStartTime, so it is
        // never shorter than the page-finish time.
        long mtopDuration = fmpStartTime;
        if (isRecvMtop) {
            mtopDuration = firstRecvMtopTime - createTime;
        }
        if (mtopDuration < fmpStartTime) {
            mtopDuration = fmpStartTime;
        }
        long loadUrlDuration = loadUrlTime - navTimestamp;
        long viewDuration = pageFinishTime - navTimestamp;
        // viewEndTime is clamped the same way: the larger of the first-mtop offset and
        // viewDuration, both measured from navigation.
        long viewEndTime = viewDuration;
        if (isRecvMtop) {
            viewEndTime = firstRecvMtopTime - navTimestamp;
        }
        if (viewEndTime < viewDuration) {
            viewEndTime = viewDuration;
        }
        // This is null when no one has stored "urc_status".
        String urc_status = webHostContent.get("urc_status");

        MonitorUtils.pagePerformance(logger, assetsActivityUrl, urc_status, injectOfflineResources,
                navDuration, componentDuration,
                fmpStartTime, mtopDuration, loadUrlDuration, viewDuration, viewEndTime);
    }

    /**
     * The report carries the page URL, the component as "url" and the error text; jsapi is passed
     * as the second argument of the alarm.
     */
    @Override
    public void addJsError(String component, String jsapi, String error) {
        JSONObject report = new JSONObject();
        report.put("pageUrl", mCurrentUrl);
        report.put("url", component);
        report.put("errorMsg", error);
        MonitorUtils.addSpm(mContext, report);
        MonitorUtils.monitorAlarmCommitFailed(logger, "jserror", jsapi, error, report);
    }

    @Override
    public void addMtop(FusionMessage fusionMessage, long useTime, boolean isAccessPrefetch) {

    }

    /**
     * Truncation happens first, so the favicon.ico suffix check looks at the first 500 characters
     * only.
     */
    @Override
    public void addNetworkError(String componentUrl, String error) {
        if (componentUrl != null && componentUrl.length() > 500) {
            componentUrl = componentUrl.substring(0, 500);
        }
        if (componentUrl != null && componentUrl.endsWith("favicon.ico")) {
            return;
        }
        JSONObject report = new JSONObject();
        report.put("pageUrl", mCurrentUrl);
        report.put("url", componentUrl);
        MonitorUtils.addSpm(mContext, report);
        MonitorUtils.monitorAlarmCommitFailed(logger, "network", error, "", report);
    }

    @Override
    public void callBridge(String bridgeKey, int invokeResult, String message) {

    }

    /**
     * The first non-empty package name wins, and its version is stored with it. Combos are
     * appended in call order, and duplicates are kept.
     */
    @Override
    public void callFCacheLoad(String assetPath, long loadTime, String localPkgName,
            String localPkgVersion, String localCombo) {
        if (TextUtils.isEmpty(cachePackageName) && !TextUtils.isEmpty(localPkgName)) {
            cachePackageName = localPkgName;
            cachePackageVersion = localPkgVersion;
        }
        if (!TextUtils.isEmpty(localCombo)) {
            cacheComboList.add(localCombo);
        }
    }

    @Override
    public void incrementPhenixCacheImage() {

    }

    /**
     * The timestamps come from System.currentTimeMillis(), and 0 means not yet recorded.
     */
    protected boolean isRecvMtop = false;
    protected boolean trackURCHit = false;
    protected long pageFinishTime;
    protected long firstRecvMtopTime;
    protected long loadUrlTime;
    protected long createTime;
    /**
     * Filled by setDebugInfo, which keeps the first value for each key.
     */
    protected JSONObject debugInfo = new JSONObject();
    protected List<String> cacheComboList = new ArrayList();
    protected String cachePackageName;
    protected String cachePackageVersion;
    /**
     * Caller-supplied times, where 0 means absent; trackPageLeave reports t0 to t2 relative to
     * statusStart.
     */
    protected long statusStart = 0;
    protected long t0 = 0;
    protected long t1 = 0;
    protected long t2 = 0;

    /**
     * Merges into webHostContent; incoming values overwrite equal keys, and a null map is ignored.
     */
    public void dumpTrackData(HashMap<String, String> hashMap) {
        if (hashMap != null) {
            webHostContent.putAll(hashMap);
        }
    }

    @Override
    public void setWebHostContent(String key, String value) {
        if (webHostContent != null) {
            this.webHostContent.put(key, value);
        }
    }

    private HashMap<String, String> webHostContent = new HashMap<>();

    @Override
    public String getWebHostContent(String key) {
        return webHostContent != null ? webHostContent.get(key) : null;
    }

    /**
     * The base for componentDuration, navDuration and the first-screen offsets.
     */
    @Override
    public void onCreate() {
        createTime = System.currentTimeMillis();
    }

    /**
     * Any Throwable from the report, including one raised when arguments are missing, is logged
     * with the page URL rather than thrown.
     */
    @Override
    public void onDestory() {
        try {
            reportPagePerformance();
        } catch (Throwable t) {
            logger.logError("onDestory", mCurrentUrl, t);
        }
    }

    @Override
    public void onLoadUrl() {
        loadUrlTime = System.currentTimeMillis();
    }

    @Override
    public void onNewWebview() {
    }

    /**
     * Only the first call records a time.
     */
    @Override
    public void onPageFinish() {
        if (pageFinishTime == 0) {
            pageFinishTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPageReceivedStatusStart(long start) {
        statusStart = start;
    }

    @Override
    public void onPageReceivedT0(long t0) {
        this.t0 = t0;
    }

    @Override
    public void onPageReceivedT1(long t1) {
        this.t1 = t1;
    }

    @Override
    public void onPageReceivedT2(long t2) {
        this.t2 = t2;
    }

    /**
     * Only the first mtop is timed; later calls change nothing.
     */
    @Override
    public void onRecvMtop() {
        if (!isRecvMtop) {
            isRecvMtop = true;
            firstRecvMtopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void setDebugInfo(String key, String value) {
        if (!debugInfo.containsKey(key)) {
            debugInfo.put(key, value);
        }
    }


    @Override
    public void setPreRender(boolean preRender) {

    }

    /**
     * The second argument is passed on as activityUrl, and the cookies come from H5Utils.getCookie
     * for url.
     */
    @Override
    public void trackAPlusData(String url, String cookie) {
        trackAPlusData(url, cookie, H5Utils.getCookie(this.mContext, url));
    }

    /**
     * Sends webHostContent first, then the debug map, in two updatePageProperties calls; any
     * failure is logged.
     */
    @Override
    public void trackPageLeave() {
        try {
            if (webHostContent != null) {
                UniApi.getUserTracker().updatePageProperties(mContext, webHostContent);
                // spm-pre and spm-url have already been sent above. They are then copied into the
                // "ut-map" argument and removed, so later flushes of webHostContent do not carry
                // them.
                if (mArguments != null && mArguments.containsKey("ut-map")) {
                    HashMap utMap = (HashMap) mArguments.get("ut-map");
                    if (webHostContent.containsKey("spm-pre")) {
                        utMap.put("spm-pre", webHostContent.get("spm-pre"));
                        webHostContent.remove("spm-pre");
                    }

                    if (webHostContent.containsKey("spm-url")) {
                        utMap.put("spm-url", webHostContent.get("spm-url"));
                        webHostContent.remove("spm-url");
                    }
                }
            }
            HashMap debug = new HashMap();
            debug.put("_ish5", "1");
            debug.put("debug_info", debugInfo.toJSONString());

            // Example: statusStart 100, t0 150, t1 0, t2 400 gives {"t0":50,"t2":300}. Zero stamps
            // are left out, and if statusStart is 0 there is no h5performance at all.
            if (statusStart > 0) {
                JSONObject performance = new JSONObject();
                if (t0 > 0) {
                    performance.put("t0", t0 - statusStart);
                }
                if (t1 > 0) {
                    performance.put("t1", t1 - statusStart);
                }
                if (t2 > 0) {
                    performance.put("t2", t2 - statusStart);
                }
                debug.put("h5performance", performance.toJSONString());
            }

            // Gives "app" as "name,version" and "combo" as the list. fcache is added only when at
            // least one of them is present.
            JSONObject fcache = new JSONObject();
            if (!TextUtils.isEmpty(cachePackageName)) {
                fcache.put("app", String.format("%s,%s", cachePackageName, cachePackageVersion));
            }
            if (cacheComboList.size() > 0) {
                fcache.put("combo", cacheComboList);
            }
            if (fcache.size() > 0) {
                debug.put("fcache", fcache.toJSONString());
            }
            UniApi.getUserTracker().updatePageProperties(mContext, debug);
            logger.debug("debugInfo", JSON.toJSONString(debug));
        } catch (Throwable t) {
            logger.logError("trackPageLeave", mCurrentUrl, t);
        }
    }

    /**
     * Both url and activityUrl must be non-empty, or nothing happens. The host of url chooses the
     * branch below; for any other host the properties are built but nothing is sent.
     */
    public void trackAPlusData(String url, String activityUrl, String[] cookies) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(activityUrl)) {
            try {
                URL realUrl = new URL(url);
                String host = realUrl.getHost();
                String query = realUrl.getQuery();
                String path = realUrl.getPath();
                HashMap properties = H5Utils.getUrlParams(query);
                HashMap cookieMap = H5Utils.getCookieMap(cookies);
                String urlWithoutQuery = H5Utils.formatUrl(activityUrl);
                HashMap h5ProPro = new HashMap();
                h5ProPro.put("_h5url", activityUrl);
                h5ProPro.put("url", H5Utils.getUrlWithoutQuery(activityUrl));
                if (properties.containsKey("spm-cnt")) {
                    h5ProPro.put("_spmcnt", properties.get("spm-cnt"));
                    h5ProPro.put("spm-cnt", properties.get("spm-cnt"));
                }
                if (properties.containsKey("spm-pre")) {
                    h5ProPro.put("spm-pre", properties.get("spm-pre"));
                }
                if (properties.containsKey("pre")) {
                    h5ProPro.put("_pre", properties.get("pre"));
                }
                if (cookieMap != null && cookieMap.size() > 0) {
                    if (cookieMap.containsKey("cna")) {
                        h5ProPro.put("_cna", cookieMap.get("cna"));
                    }

                    if (cookieMap.containsKey("lzsid")) {
                        h5ProPro.put("_lzsid", cookieMap.get("lzsid"));
                    }
                }
                // The URL parameters are merged after the keys set above, so a parameter with the
                // same name, such as "url", overrides them.
                h5ProPro.putAll(properties);
                h5ProPro.put("_ish5", "1");
                h5ProPro.put("_toUT", "2");
                String spmCnt;
                // Sends only the raw URL parameters, without the cookie and marker fields gathered
                // above.
                if (host.equals("log.m.shop.example")) {
                    UniApi.getUserTracker().trackH5Log(mContext, properties);
                    return;
                } else if (host.equals("log.stat.example")) {
                    logger.debug("H5CacheManage.PAGE_STAT_HOST", url);
                    // A keepword of "1" drops the hit. spmCnt is reused here and below to hold
                    // other values.
                    if (properties.containsKey("keepword")) {
                        spmCnt = (String) properties.get("keepword");
                        if (!TextUtils.isEmpty(spmCnt) && "1".equals(spmCnt)) {
                            return;
                        }
                    }

                    h5ProPro.put("isInterecptCall", "1");
                    h5ProPro.put("Page", urlWithoutQuery);
                    // The properties are stored in webHostContent rather than sent now;
                    // trackPageLeave delivers them later.
                    dumpTrackData(h5ProPro);
                    if (properties.containsKey("spm-cnt")) {
                        UniApi.getUserTracker().updateNextPageProperties(cookieMap);
                    }
                } else if (host.equals("wgo.stat.example")) {
                    if (properties.containsKey("gokey")) {
                        // gokey is URL-decoded as UTF-8 and then parsed as a query string, so its
                        // keepword of "1" drops the hit.
                        spmCnt = URLDecoder.decode((String) properties.get("gokey"), "UTF-8");
                        HashMap gokeyMap = H5Utils.getUrlParams(spmCnt);
                        if (gokeyMap.containsKey("keepword")) {
                            String keepword = (String) gokeyMap.get("keepword");
                            if (!TextUtils.isEmpty(keepword) && "1".equals(keepword)) {
                                return;
                            }
                        }
                    }
                    if (properties.containsKey("spm-cnt")) {
                        UniApi.getUserTracker().updateNextPageProperties(cookieMap);
                    }
                    // The custom event is keyed by the current page URL without its query, with
                    // the hit's path as the second argument.
                    String assetsActivityUrl = H5Utils.getUrlWithoutQuery(mCurrentUrl);
                    UniApi.getUserTracker().trackCustomEvent(assetsActivityUrl, path, h5ProPro);
                }
            } catch (Exception e) {
                logger.logError("trackAPlusData", e.getMessage(), e);
            }
        }
    }
}
