/*
 * Supplies webviews for popups and keeps a cache of webviews that are already loading configured
 * URLs, so a popup can reuse one instead of starting cold. The lazily built singleton registers
 * for trip_crm_pop_config updates and refills the cache immediately on each update that did not
 * come from the local cache. create hands out a cached webview matched by URL path when the
 * popup's moduleConfig enables preload, and otherwise a fresh one. It then schedules another
 * refill 3 seconds later. Refills run on a main-looper handler, and a preloaded webview removes
 * itself from the cache when it reports a load error.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PoplayerFactory {
    private static PoplayerFactory instance;
    private Handler handler;
    /**
     * Keyed by URL path only, so URLs that differ only in host or query share one entry; the
     * ConcurrentHashMap type also provides the conditional remove used by the error callback.
     */
    private Map<String, IPoplayer> preRenderCache;
    private final String tag = "PoplayerFactory";

    private PoplayerFactory() {
        handler = new Handler(Looper.getMainLooper());
        preRenderCache = new ConcurrentHashMap<>();
        UniApi.getConfigCenter().registerListener("trip_crm_pop_config", new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String moduleId, Map<String, String> data) {
                // Updates replayed from the local config cache are ignored; only fresh config
                // triggers an immediate refill.
                if ("true".equals(data.get("fromCache"))) {
                    return;
                }

                getInstance().preRender(0);
            }
        }, false);
    }

    /**
     * The first call builds the instance, which also registers the config listener, so the
     * listener is added once per instance.
     */
    public static PoplayerFactory getInstance() {
        if (instance == null) {
            synchronized (PoplayerFactory.class) {
                if (instance == null) {
                    instance = new PoplayerFactory();
                }
            }
        }
        return instance;
    }

    public IPoplayer create(Context context, String url, JSONObject popResource) {
        // Without a resource or URL there is nothing to match against the cache, so a fresh
        // webview is returned, but a refill is still scheduled.
        if (popResource == null || url == null) {
            preRender(3000);
            TripWebview webview = new TripWebview(context, new Bundle(), true);
            webview.setPoplayer(true);
            return webview;
        }

        try {
            JSONObject moduleConfig = popResource.getJSONObject("moduleConfig");
            if (moduleConfig != null && moduleConfig.getBooleanValue("enablePreload")) {
                String path = Uri.parse(url).getPath();
                IPoplayer poplayer = preRenderCache.get(path);
                if (poplayer != null) {
                    PoplayerLogger.d(tag, "get preRender poplayer: " + url);
                    // The cached view was built with StaticContext.getContext(), so the caller's
                    // context is passed to H5Utils.replaceContext before the view is handed out.
                    H5Utils.replaceContext((View) poplayer, context);
                    // The entry is removed so that one webview is never given to two popups; the
                    // finally block then schedules a replacement.
                    preRenderCache.remove(path);
                    return poplayer;
                }
            }
        } catch (Exception e) {
            PoplayerLogger.e(tag, e.getMessage(), e);
        } finally {
            // Runs on the hit path, the miss path and after an exception, so a consumed entry is
            // reloaded 3 seconds later.
            preRender(3000);
        }

        TripWebview webview = new TripWebview(context, new Bundle(), true);
        webview.setPoplayer(true);
        return webview;
    }

    /**
     * Webviews are created and loaded on the main thread through the handler; a delay of 0 runs
     * the refill on the next turn of the main loop.
     */
    public void preRender(long delayMillis) {
        PoplayerLogger.d(tag, "preRender: " + delayMillis);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expected to be a JSON array of URL strings; an empty or missing value leaves
                    // the cache untouched.
                    String preRenderUrls = UniApi.getConfigCenter().getString("trip_crm_pop_config", "poplayer_prerender_urls", "");
                    if (TextUtils.isEmpty(preRenderUrls)) {
                        PoplayerLogger.d(tag, "poplayer_prerender_urls is empty");
                        return;
                    }

                    JSONArray urls = JSON.parseArray(preRenderUrls);
                    for (int i = 0; i < urls.size(); i++) {
                        String url = urls.getString(i);
                        String path = Uri.parse(url).getPath();

                        // Paths that are already cached are skipped, so repeated refills do not
                        // build duplicate webviews for the same path.
                        if (preRenderCache.containsKey(path)) {
                            continue;
                        }

                        TripWebview webview = new TripWebview(StaticContext.getContext(), new Bundle(), true);
                        webview.setPoplayer(true);
                        webview.setPreRender(true);
                        webview.setPoplayer(true);
                        webview.setErrorAdapter(new IErrorAdapter() {
                            @Override
                            public void onError(String s, String statusCode, String errorCode) {
                                // The two-argument remove deletes the entry only while it still
                                // maps to this webview, so a newer webview stored under the same
                                // path survives.
                                PoplayerLogger.d(tag, String.format("onError, remove preRender poplayer: %s, %s, %s", statusCode, errorCode, s));
                                ((ConcurrentHashMap<String, IPoplayer>) preRenderCache).remove(path, webview);
                            }
                        });
                        webview.loadUrl(url);
                        PoplayerLogger.d(tag, String.format("delayMillis: %d, put preRender poplayer: %s", delayMillis, url));
                        // Stored after loading has started; the entry stays available to create
                        // until it is consumed or its load fails.
                        preRenderCache.put(path, webview);
                    }
                } catch (Throwable throwable) {
                    PoplayerLogger.e(tag, throwable.getMessage(), throwable);
                }
            }
        }, delayMillis);
    }
}
