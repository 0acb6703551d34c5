/*
 * Pre-renders WebViews for URLs listed in the "prerender_urls_v2" remote config so a later page
 * open can take an already loaded view. A config change posts a check to the main thread; the
 * check reads the config again, collects the URLs of web pages already open, and passes each
 * config entry to preRender, which applies its gates and then creates, sizes and loads a
 * TripWebview. Loaded views are kept in mCacheWebViews under a normalized URL key. getWebView
 * hands each view out once and removes it, and onTrimMemory destroys every view under memory
 * pressure; those two methods hold mLock while touching the map.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.appcompat.utils.DeviceScoreUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class WebViewCacheManager {

    private static WebViewCacheManager sInstance;
    /**
     * Bound to the main looper, so every pre-render check and WebView creation runs on the UI
     * thread.
     */
    private Handler mHandler;

    /**
     * Key is CacheKeyHelper.buildKey(url, false), the same form used for lookups and for the
     * open-page list.
     */
    private Map<String, TripWebview> mCacheWebViews;
    private Object mLock;

    private WebViewCacheManager() {
        mHandler = new Handler(Looper.getMainLooper());
        mCacheWebViews = new HashMap();
        mLock = new Object();

        UniApi.getConfigCenter().getStringAndListen("h5container", "prerender_urls_v2", "", new ConfigUpdateCallback() {
            @Override
            public void update(String configValue) {
                // An empty new value triggers no check and leaves views already cached in place.
                if (!TextUtils.isEmpty(configValue)) {
                    // A delay of 0 still queues the check on the main thread rather than running
                    // it inline.
                    schedulePreRenderCheck(0);
                }
            }
        });
    }

    public static WebViewCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewCacheManager();
        }
        return sInstance;
    }

    public TripWebview getWebView(String url) {
        try {
            // The performance kit's cache is consulted first and wins; any Throwable, including
            // the kit being absent at runtime, just logs and falls through to the local map.
            Object cached = PagePerformanceKit.getInstance().getCacheByUrl(url);
            if (cached instanceof TripWebview) {
                return (TripWebview) cached;
            }
        } catch (Throwable throwable) {
            LogHelper.debug("getWebView", "未接入PerformanceKit");
        }

        // Normalized the same way preRender builds its keys, so the lookup matches.
        url = CacheKeyHelper.buildKey(url, false);
        synchronized (mLock) {
            TripWebview webView = mCacheWebViews.get(url);
            if (webView != null) {
                // Removal makes each pre-rendered view single-use: a second call for the same URL
                // returns null.
                mCacheWebViews.remove(url);
                return webView;
            }
        }
        return null;
    }

    // 延迟判断本地配置连接是否已存在以及活动是否过期
    public void schedulePreRenderCheck(long time) {
        // The config is read when the task runs, not when it is scheduled, so the latest value is
        // used.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String stringConfig = UniApi.getConfigCenter().getString("h5container", "prerender_urls_v2", "");

                    // A null result means nothing is pre-rendered; a malformed string throws and
                    // is logged by the outer catch.
                    JSONArray jsonArray = JSON.parseArray(stringConfig);
                    if (jsonArray != null) {
                        List<String> pageList = new ArrayList();
                        Stack<Activity> stack = RunningPageStack.getActivityStack();
                        // Collects keys of open pages whose intent data uses scheme "zenvelix"
                        // with one of the three web authorities, so preRender skips a URL that is
                        // already on screen.
                        for (Activity activity : stack) {
                            Uri data = activity.getIntent().getData();
                            if (data != null && "zenvelix".equals(data.getScheme())
                                    && StringUtils.equalsAny(data.getAuthority(), "act_webview", "webview", "weex_view")) {
                                String url = CacheKeyHelper.buildKey(activity.getIntent().getStringExtra("url"), false);
                                pageList.add(url);
                            }
                        }
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each entry has its own catch, so one bad entry does not stop the
                            // ones after it.
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                preRender(jsonObject, pageList);
                            } catch (Throwable e) {
                                LogHelper.error("checkPreRender", e.getMessage(), e);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogHelper.error("checkPreRender", e.getMessage(), e);
                }
            }
        }, time);
    }

    /**
     * Both fields are required and parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone; the
     * window includes the start and excludes the finish, and a missing field or parse error
     * returns false.
     */
    private boolean isInActivityTime(JSONObject jsonObject) {
        try {
            String startString = jsonObject.getString("start_time");
            String finishString = jsonObject.getString("finish_time");
            if (!TextUtils.isEmpty(startString) && !TextUtils.isEmpty(finishString)) {
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startString);
                Date finishDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(finishString);
                long currTime = System.currentTimeMillis();
                if (currTime >= startDate.getTime() && currTime < finishDate.getTime()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogHelper.error("checkPreload", e.getMessage(), e);
        }

        LogHelper.warn("preRender", "不在活动时间内");
        return false;
    }

    /**
     * getTotalPrivateDirty is in KB, so dividing by 1024 gives MB: 307200 KB becomes 300, which
     * fails a mem_threshold of 256. Without the key, or on any error, this returns true.
     */
    private boolean isMemoryHealthy(JSONObject jsonObject) {
        try {
            if (jsonObject.containsKey("mem_threshold")) {
                int threshold = jsonObject.getIntValue("mem_threshold");
                android.app.ActivityManager am = (android.app.ActivityManager) StaticContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                int totalMem = memInfo[0].getTotalPrivateDirty() / 1024;
                LogHelper.debug("preRender", "totalMem: " + totalMem);
                if (totalMem > threshold) {
                    LogHelper.warn("preRender", "内存健康度超阈值: " + totalMem);
                    return false;
                }
            }
        } catch (Throwable e) {
            LogHelper.error("memoryHealth", e.getMessage(), e);
        }
        return true;
    }

    /**
     * Fails only when more activities are open than page_threshold: with threshold 5, six
     * activities fail and five pass.
     */
    private boolean isPageStackHealthy(JSONObject jsonObject) {
        if (jsonObject.containsKey("page_threshold")) {
            int threshold = jsonObject.getIntValue("page_threshold");
            Stack<Activity> stack = RunningPageStack.getActivityStack();
            if (stack.size() > threshold) {
                LogHelper.warn("preRender", "页面健康度超阈值: " + stack.size());
                return false;
            }
        }
        return true;
    }

    /**
     * A score equal to the threshold passes; only a lower score blocks pre-rendering.
     */
    private boolean isDeviceScoreOk(JSONObject jsonObject) {
        if (jsonObject.containsKey("device_score_threshold")) {
            int deviceScoreThreshold = jsonObject.getIntValue("device_score_threshold");
            int score = DeviceScoreUtils.getDeviceScore();
            if (score < deviceScoreThreshold) {
                LogHelper.warn("preRender", "设备评分低于阈值: " + score);
                return false;
            }
        }
        return true;
    }

    // 触发预加载WebView
    private void preRender(JSONObject jsonObject, List<String> pageList) {
        // A missing "url" gives null and throws at indexOf; the per-entry catch in
        // schedulePreRenderCheck logs it.
        String url = jsonObject.getString("url");
        // The placeholder is replaced with the environment's ttid only when it does not start the
        // string (index above 0).
        if (url.indexOf("&ttid=$ttid") > 0) {
            url = url.replace("&ttid=$ttid", "&ttid=" + UniApi.getEnv().getTtid());
        }

        // The marker is appended only when absent, so repeated checks do not add it twice.
        if (url.indexOf("_fli_prerender=true") < 0) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("_fli_prerender", "true").toString();
        }
        // The key is built from the final URL, after the ttid and marker changes.
        String cacheUrl = CacheKeyHelper.buildKey(url, false);

        // Evaluated left to right and stops at the first failure, so later gates and their
        // warnings run only when earlier ones pass.
        if (mCacheWebViews.containsKey(cacheUrl) || pageList.contains(cacheUrl)
                || !isInActivityTime(jsonObject) || !isDeviceScoreOk(jsonObject)
                || !isMemoryHealthy(jsonObject) || !isPageStackHealthy(jsonObject)) {
            // Recomputes the two flags for the log; the failing time, device, memory or page gate
            // has already logged its own warning.
            LogHelper.d("preRender", "mCacheWebView.contains=%b, pageList.contains=%b", mCacheWebViews.containsKey(cacheUrl), pageList.contains(cacheUrl));
            return;
        }
        LogHelper.info("preRender", "preRender: " + url);
        // Built on the application context, not an activity, so it can be created while no page is
        // shown.
        TripWebview webView = new TripWebview(StaticContext.getApplication());
        webView.setPreRender(true);
        DisplayMetrics dm = StaticContext.getContext().getResources().getDisplayMetrics();
        View wv = webView.getCoreView();
        // Frame and exact measure specs are set to the screen size so the page lays out at
        // full-screen dimensions before the view is attached to any window.
        wv.setTop(0);
        wv.setBottom(dm.heightPixels);
        wv.setLeft(0);
        wv.setRight(dm.widthPixels);
        wv.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        webView.loadUrl(url);
        // Stored right after loadUrl, so loading continues while the view sits in the map.
        mCacheWebViews.put(cacheUrl, webView);
    }

    public void onTrimMemory(int level) {
        // Levels above TRIM_MEMORY_RUNNING_MODERATE, such as TRIM_MEMORY_RUNNING_LOW and higher,
        // clear the whole cache.
        if (level > ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            // 低内存
            synchronized (mLock) {
                try {
                    Iterator<String> iterator = mCacheWebViews.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        LogHelper.warn("preRender", "onTrimMemory clear cache: " + key);
                        // Each view is destroyed, dropped through the iterator so the loop stays
                        // valid, then reported as a failure alarm with its key and trim level; an
                        // exception ends the loop and leaves the remaining views in place.
                        mCacheWebViews.get(key).destroy();
                        iterator.remove();

                        AppMonitor.Alarm.commitFail("h5container", "low_menory_clear_cache", key, String.valueOf(level), "");
                    }
                } catch (Throwable e) {
                    LogHelper.error("onTrimMemory", e.getMessage(), e);
                }
            }
        }
    }
}
