/*
 * Loads, refreshes and renders a set of CPM advertisements keyed by slot id for one namespace.
 * initialize reads a disk-cached bundle in the background into tempCache. requestUpdate runs on
 * the ad looper thread, asks UpdateStrategy whether a request is due, and sends it through
 * CpmAdUpdater; AdDataUpdateListener hands the result to processBundle. processBundle stores the
 * bundle in bundleCache, builds a CpmView per ad, attaches template components or reuses cached
 * bitmaps, and starts image downloads whose callbacks render each ad on the main thread.
 * bundleCache is the shared current state read by getAdvertises, onFrameAppear and UpdateStrategy,
 * and initialize must run before requestUpdate because the update path reads config.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.CpmComponentHolder;
import com.taobao.alimama.cpm.ifs.NEW_IfsCommitter;
import com.taobao.alimama.login.LoginManager;
import com.taobao.alimama.sdk.cpm.R;
import com.taobao.alimama.threads.AdLooper;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.threads.BackgroundExecutor;
import com.taobao.alimama.threads.MainThreadExecutor;
import com.taobao.alimama.utils.AdMemCache;
import com.taobao.alimama.utils.ArrayUtils;
import com.taobao.alimama.utils.BannerImageAddSignHelper;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;
import com.taobao.utils.ILoginInfoGetter;
import com.taobao.utils.LoginInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AlimamaMixedCpmAdImpl implements IAlimamaCpmAd {

    /**
     * Null until initialize runs; the update, click and download paths dereference it.
     */
    private AlimamaCpmAdConfig config;
    /**
     * 从本地读出来的缓存数据
     */
    private AdMemCache<CpmAdvertiseBundle> tempCache;
    /**
     * A non-null listener enables the viewRender monitor events in renderAdvertise and
     * notifyRenderError; none of its methods are called in this class.
     */
    private AlimamaMixedCpmUpdateListener updateListener;
    /**
     * Copy-on-write so download callbacks can remove entries while downloadImages is still
     * looping; a failed remove marks a callback from a superseded download round.
     */
    private List<CpmAdvertise> pendingDownloads = new CopyOnWriteArrayList<CpmAdvertise>();
    /**
     * Incremented on every sendUpdateRequest and never reset, then reported as "count" in the
     * asyncReq monitor events.
     */
    private AtomicInteger requestCount = new AtomicInteger(0);
    private AdMemCache<CpmAdvertiseBundle> bundleCache;
    private UpdateStrategy updateStrategy;
    private AdLocalCache localCache;
    private Context context;
    private String namespace;
    /**
     * Set when a finished download round leaves an invalid ad, and consumed by compareAndSet in
     * requestUpdate, so each setting triggers at most one re-download there.
     */
    private AtomicBoolean needsRetry;
    /**
     * Latest main-thread runnable queued per pid, kept so that a newer post can cancel the older
     * one.
     */
    private Map<String, Runnable> viewRenderTasks = new HashMap<String, Runnable>();
    private Map<String, Runnable> errorCallbackTasks = new HashMap<String, Runnable>();
    /**
     * The in-flight updater, or null when no request is pending; the listener callbacks reset it
     * to null.
     */
    private CpmAdUpdater adUpdater;

    private AlimamaMixedCpmAdImpl() {
    }

    /**
     * bundleCache is passed to UpdateStrategy as the same instance, so needsUpdate sees every
     * bundle stored by processBundle and by the download callbacks.
     */
    public AlimamaMixedCpmAdImpl(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
        this.bundleCache = new AdMemCache<CpmAdvertiseBundle>();
        this.localCache = new AdLocalCache(namespace);
        this.updateStrategy = new UpdateStrategy(bundleCache);
        this.needsRetry = new AtomicBoolean(false);
    }

    @Override
    public void initialize(@Nullable AlimamaCpmAdConfig config, @NonNull String[] adslots) {
        // A null config falls back to the shared default, so later code can read config fields
        // without null checks.
        if (config == null) {
            config = AlimamaCpmAdConfig.DEFAULT_CONFIG;
        }
        KeySteps.mark("mixed_cpm_init", SdkUtil.formatMap(config.toMap()));
        this.config = config;
        // The disk read happens off the calling thread; until it completes, tempCache stays null
        // and reuseBitmap finds nothing to reuse.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KeySteps.mark("mixed_cpm_start_load_cache");
                CpmAdvertiseBundle cachedBundle = localCache.load(context);
                if (cachedBundle != null && cachedBundle.advertises != null) {
                    String pids = TextUtils.join(";", cachedBundle.advertises.keySet());
                    KeySteps.mark("mixed_cpm_load_cache_succ", "pid=" + pids);
                    UserTrackLogs.trackAdLog("mixed_cpm_load_cache_succ", "pid=" + pids);
                    // Kept apart from bundleCache, so the cached ads are not reported as current;
                    // they only feed bitmaps to reuseBitmap.
                    tempCache = new AdMemCache<CpmAdvertiseBundle>();
                    tempCache.set(cachedBundle);
                }
            }});
    }

    @Override
    public void requestUpdate(@NonNull final String[] adslots) {
        // A null or empty slot list is ignored and no request is sent.
        if (adslots == null || adslots.length <= 0) {
            return;
        }
        // Re-posts itself onto the ad thread, so the strategy check and the request are always
        // made from AdLooper; the re-posted call passes this check.
        if (Looper.myLooper() != AdLooper.getLooper()) {
            AdThreadExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    TaoLog.Logd("AlimamaSdk", "Transfer update request to ad thread...");
                    requestUpdate(adslots);
                }
            });
            return;
        }

        String nick = getLoginNick();
        // With no update due, a round flagged as failed is retried by re-running downloads on the
        // current bundle with checkData false, which reports the "base" scene.
        if (!updateStrategy.needsUpdate(nick, adslots)) {
            if (config.retryFailedDownload && needsRetry.compareAndSet(true, false)) {
                downloadImages(false);
            }
            return;
        }
        // The "scene" extra of "mu" goes out with every request built here.
        Map<String, String> ext = new HashMap<String, String>(2);
        ext.put("scene", "mu");
        sendUpdateRequest(nick, adslots, ext);
    }

    @Override
    public void requestUpdateWithFlags(@NonNull String[] adslots, boolean useCache, String nick) {
        // useCache and nick are not passed on; requestUpdate reads the nick itself through
        // getLoginNick.
        requestUpdate(adslots);
    }

    @Override
    public Map<String, CpmAdvertise> getAdvertises() {
        // Returns the live map of the current bundle, or null before any bundle is stored.
        if (bundleCache.get() == null) {
            return null;
        }
        return bundleCache.get().advertises;
    }

    @Override
    public void setAdUpdateListener(@Nullable AlimamaCpmAdUpdateListener updateListener) {
        // Not implemented.
    }

    @Override
    public void setUpdateListener(@Nullable AlimamaMixedCpmUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void dispatchEvent(@NonNull String eventName) {
        // Not implemented.
    }

    @Override
    public void onFrameAppear(String eventName, String[] adslots, Map<String, String> properties) {
        if (!"ad_frame_appear".equals(eventName)) {
            return;
        }
        CpmAdvertiseBundle bundle = bundleCache.get();
        if (bundle == null || bundle.advertises == null) {
            return;
        }
        Map<String, CpmAdvertise> allAds = bundle.advertises;
        // With no slots, every ad is re-attached; otherwise only the ads whose slot is missing
        // from adslots are. Example: cached slots a and b with adslots [a] re-attach only b.
        // checkData false keeps the image unchanged.
        if (adslots == null || adslots.length == 0) {
            for (CpmAdvertise ad: allAds.values()) {
                renderMainBitmap(ad, false);
            }
        } else {
            List<String> adslotList = Arrays.asList(adslots);
            for (String slot: allAds.keySet()) {
                if (!adslotList.contains(slot)) {
                    renderMainBitmap(allAds.get(slot), false);
                }
            }
        }
        Intent intentBannerPageShow = new Intent();
        intentBannerPageShow.setAction("action_banner_pager_selected");
        // Arrays.toString gives a string such as "[a, b]"; a null array sends an empty string.
        intentBannerPageShow.putExtra("pids", adslots == null ? "" : Arrays.toString(adslots));
        TaoLog.Logd("CpmVideoView", adslots == null ? "" : Arrays.toString(adslots));
        context.sendBroadcast(intentBannerPageShow);
    }

    /**
     * Creates a fresh view each time a bundle is processed, replacing the ad's earlier view. The
     * click handler returns early when no navigation service is configured. An empty clickUrl is
     * logged but still goes through the hashing and logging below.
     */
    private void createCpmView(CpmAdvertise newAd) {
        newAd.cpmView = new CpmView(context);
        newAd.cpmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (config.urlNavService == null) {
                    UserTrackLogs.trackAdLog("mixed_container_click_error", "url_nav_service_is_null");
                    return;
                }
                if (TextUtils.isEmpty(newAd.clickUrl)) {
                    UserTrackLogs.trackAdLog("mixed_container_click_error", "pid=" + newAd.pid,
                            "ifs_url=" + newAd.ifs, "image_url=" + newAd.imageUrl);
                }

                String eurl = ComponentUtils.extractEurl(newAd.clickUrl);
                String ifs = NEW_IfsCommitter.getIfsHash(newAd.ifs);
                UserTrackLogs.trackAdLog("mixed_cpm_click_url_callback",
                        "namespace=" + namespace + ",pid=" + newAd.pid + ",types="
                                + newAd.componentTypes + ",hash_eurl=" + eurl
                                + ",ifs_hash=" + ifs);
                KeySteps.mark("mixed_cpm_new_click_event",
                        "namespace=" + namespace + ",pid=" + newAd.pid +
                		",click_url=" + newAd.clickUrl +
                        ",types=" + newAd.componentTypes + ",hash_eurl="
                        + eurl + ",ifs_hash=" + ifs);
                new Bundle();
            }
        });
    }

    /**
     * The bundle is cached first so that downloadImages reads it. isRetry picks between copying
     * bitmaps from the disk cache and building template components, and isAsync becomes the
     * checkData flag for downloads, so network results report the "refresh" scene.
     */
    private void processBundle(CpmAdvertiseBundle bundle, boolean isRetry, boolean isAsync) {
        bundleCache.set(bundle);
        long start = SystemClock.uptimeMillis();
        for (CpmAdvertise ad : bundle.advertises.values()) {
            createCpmView(ad);

            if(isRetry){
                reuseBitmap(ad);
            }else{
                attachComponents(ad);
            }
        }
        // rt is the time spent building views and components for every ad in the bundle.
        UserTrackLogs.trackAdLog("mixed_cpm_muti_thread_analysis", "rt=" + (SystemClock.uptimeMillis() - start));
        if (isRetry) {
            CpmAdHelper.prepareBundle(bundle);
        }
        // Downloads run only when the config enables them and the bundle has at least one ad.
        if (config.downloadImageOnUpdate && !bundle.advertises.isEmpty()) {
            downloadImages(isAsync);
        }
        // A fresh, non-retry bundle drops the disk-cached copy, so later reuseBitmap calls find
        // nothing.
        if (!isRetry) {
            if (tempCache != null) {
                tempCache = null;
            }
        }
    }

    /**
     * Copies the bitmap of the disk-cached ad with the same pid when the two ads are equal; the
     * copy is immutable because false is passed as isMutable. An ad that gets a bitmap here skips
     * the download queue in downloadImages.
     */
    private void reuseBitmap(CpmAdvertise advertise) {
        AdMemCache<CpmAdvertiseBundle> localCacheData = tempCache;
        if (advertise != null && localCacheData != null) {
            CpmAdvertiseBundle localBundle = localCacheData.get();
            if (localBundle != null && localBundle.advertises != null) {
                String adslot = advertise.pid;
                CpmAdvertise localAd = localBundle.advertises.get(adslot);
                if (localAd != null) {
                    if (localAd.bitmap != null && localAd.equals(advertise)) {
                        advertise.bitmap = localAd.bitmap.copy(localAd.bitmap.getConfig(), false);
                        KeySteps.mark("mixed_cpm_use_cache_bitmap", "pid=" + advertise.pid);
                        UserTrackLogs.trackAdLog("mixed_cpm_use_cache_bitmap", "pid=" + advertise.pid);
                    }
                }
            }
        }
    }

    /**
     * Builds components only when the template parses and has a non-empty comInfo entry; the
     * holder is stored as a view tag so that renderMainBitmap can later attach its views.
     */
    private void attachComponents(CpmAdvertise ad) {
        JSONObject tmpl = JSONObject.parseObject(ad.tmpl);
        if (tmpl != null && !TextUtils.isEmpty(tmpl.getString("comInfo"))) {
            JSONArray comInfo = tmpl.getJSONArray("comInfo");
            TaoLog.Logd("mixed_cpm_component", ad.pid + "cpm starts component render");
            CpmComponentHolder componentHolder = new CpmComponentHolder(
                    context, config, namespace, ad.cpmView, ad.pid);
            componentHolder.setVideoUrl(ad.ifs);
            componentHolder.renderComponents(comInfo);
            // The holder's flags set the GIF download mode for startDownload and mark the ad for
            // isGifAd and notCacheComponent.
            ad.isGifAd = componentHolder.hasGifComponent();
            ad.notCacheComponent = componentHolder.hasMediaComponent();
            ad.componentTypes = componentHolder.getComponentTypes();
            ad.cpmView.setTag(R.id.d, componentHolder);
        }
    }

    /**
     * Ads that already have a bitmap render right away; the others are queued and downloaded.
     * Example: three ads with one bitmap render one ad now and start two downloads, and
     * applyBundle runs once the pending list drains. If every ad already has a bitmap, the method
     * returns before applyBundle.
     */
    private void downloadImages(boolean checkData) {
        CpmAdvertiseBundle bundle = bundleCache.get();
        if (bundle == null) {
            return;
        }
        // Clearing the list makes any callback from an earlier round fail its remove and be
        // ignored.
        pendingDownloads.clear();
        for (CpmAdvertise ad : bundle.advertises.values()) {
            if (ad.bitmap == null) {
                pendingDownloads.add(ad);
            } else {
                applyAdvertise(ad, checkData);
            }
        }
        if (pendingDownloads.isEmpty()) {
            return;
        }
        final boolean check = checkData;
        for (CpmAdvertise ad : pendingDownloads) {
            // Each download captures its own start time, so rt measures that single image.
            final long startTime = SystemClock.uptimeMillis();
            new ZzAdContentDownloader(namespace, ad, config, new ZzAdContentDownloader.DownloadListener() {
                @Override
                public void onResult(CpmAdvertise ad, ZzAdContentDownloader.ErrorCode code) {
                    if (!pendingDownloads.remove(ad)) {
                        TaoLog.Logd("AlimamaSdk", "data changed, image abandoned ");
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("rt", "" + (SystemClock.uptimeMillis() - startTime));
                    String sceneType = getSceneType(check);
                    if (code == ZzAdContentDownloader.ErrorCode.SUCC) {
                        // The downloaded ad goes back under its pid, and the bundle is re-stored
                        // as current even when another bundle replaced it in the meantime, which
                        // the log below records.
                        bundle.advertises.put(ad.pid, ad);
                        if (bundleCache.get() != bundle) {
                            UserTrackLogs.trackAdLog("mixed_cpm_muti_thread_analysis", "scene=download_img,pid="
                                    + ad.pid);
                        }
                        bundleCache.set(bundle);
                        seedTrackEvent("imgDownload", 1, sceneType, ad.pid, ad.ifs, params);
                        applyAdvertise(ad, check);
                    } else {
                        seedTrackEvent("imgDownload", 0, sceneType, ad.pid, ad.ifs, params);
                        notifyRenderError(ad.pid, ad.ifs, code.name(), "mixed_cpm_image_download_fail", check);
                    }

                    // The callback that empties the pending list triggers the bundle-wide check in
                    // applyBundle.
                    if (pendingDownloads.isEmpty()) {
                        applyBundle(bundle, check);
                    }
                }
            }).startDownload(ad.isGifAd);
        }
    }

    /**
     * A valid ad is signed and then rendered; an invalid one gets a render error with the
     * "cpm_check_invalid" code instead.
     */
    private void applyAdvertise(CpmAdvertise ad, boolean checkData) {
        if (CpmAdHelper.isValid(ad, true)) {
            applyImageSign(ad);
            renderAdvertise(ad, checkData);
        } else {
            notifyRenderError(ad.pid, ad.ifs, "cpm_check_invalid", "mixed_cpm_data_invalid", checkData);
        }
    }

    /**
     * If every ad is valid, a clone goes to the disk cache, but only when checkData is false, as
     * on the retry path from requestUpdate. Any invalid ad sets needsRetry.
     */
    private void applyBundle(CpmAdvertiseBundle bundle,boolean checkData) {
        if (CpmAdHelper.isAllValid(bundle.advertises.values(), true)) {
            if (!checkData) {
                saveBundleToLocalCache(bundle.clone());
            }
        } else {
            needsRetry.set(true);
        }
    }

    /**
     * Off the main thread this re-posts itself, cancelling any render of the same ad still queued
     * from an earlier call. So only the most recent pending render of each ad runs.
     */
    private void renderAdvertise(final CpmAdvertise ad,final boolean checkData) {
        // Example: two downloads for the same pid finishing on worker threads before the main
        // thread runs leave only the second task queued, because put returns the first task and it
        // is removed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Guarantee main thread callback.
            Runnable viewRenderTask = new Runnable() {
                @Override
                public void run() {
                    renderAdvertise(ad, checkData);
                }
            };
            MainThreadExecutor.remove(viewRenderTasks.put(ad.pid, viewRenderTask));
            MainThreadExecutor.post(viewRenderTask);
            return;
        }
        // checkData true sets the GIF or bitmap on the view before its component views are
        // attached.
        renderMainBitmap(ad, true);
        UserTrackLogs.trackAdLog("mixed_cpm_view_type", "pid=" + ad.pid, "isBitmap=" + (ad.bitmap == null ? 0 : 1), "isGif=" + (ad.isGifAd ? 1 : 0), "isView=" + (ad.cpmView == null ? 0 : 1));
        int isFromCache = CpmAdHelper.isFromCache(ad) ? 1 : 0;
        KeySteps.mark("mixed_callback_with_ad_data", "namespace=" + namespace,
                "is_cache=" + isFromCache, "pid=" + ad.pid);
        UserTrackLogs.trackAdLog("mixed_callback_with_ad_data", "namespace=" + namespace,
                "is_cache=" + isFromCache, "pid=" + ad.pid);
        // The viewRender success event is seeded only while an update listener is set.
        if (updateListener != null) {
            seedTrackEvent("viewRender", 1, getSceneType(checkData), ad.pid, ad.ifs, null);
        }
    }

    /**
     * Maps the flag to the monitor's scene: true gives "refresh" and false gives "base".
     */
    private String getSceneType(boolean checkData) {
        return checkData ? "refresh" : "base";
    }

    /**
     * Same re-posting as renderAdvertise: only the latest queued error callback of each ad runs.
     */
    private void notifyRenderError(final String pid,final String ifs,final String errCode,final String errMsg,final boolean checkData) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Guarantee main thread callback.
            Runnable errorCallbackTask = new Runnable() {
                @Override
                public void run() {
                    notifyRenderError(pid,ifs,errCode, errMsg, checkData);
                }
            };
            MainThreadExecutor.remove(errorCallbackTasks.put(pid, errorCallbackTask));
            MainThreadExecutor.post(errorCallbackTask);
            return;
        }
        // This runs on the main thread after any re-post; the error is logged even without a
        // listener.
        KeySteps.mark("mixed_callback_with_error", "namespace=" + namespace, "error_code=" + errCode,
                "error_msg=" + errMsg, ",pid=" + pid);
        if (updateListener != null ) {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("msg", errMsg);
            seedTrackEvent("viewRender", 0, getSceneType(checkData), pid, ifs, properties);
        }
    }

    /**
     * Needs a view plus either a bitmap or an animated drawable. A drawable wins over a bitmap,
     * and checkData false skips setting the image and only re-attaches the component views.
     */
    private void renderMainBitmap(CpmAdvertise ad, boolean checkData) {
        if (ad != null
                && ad.cpmView != null
                && (ad.bitmap != null || ad.animatedDrawable != null)) {
            if (checkData) {
                if (ad.animatedDrawable != null) {
                    KeySteps.mark("mixed_cpm_render_gif", "pid=" + ad.pid);
                    ad.cpmView.updateAdGif(ad.animatedDrawable);
                } else if (ad.bitmap != null) {
                    ad.cpmView.updateAdBitmap(ad.bitmap);
                }
            }
            TaoLog.Logd("mixed_cpm_component", "cpm render main bitmap success");
            Object taObj = ad.cpmView.getTag(R.id.d);
            if (taObj instanceof CpmComponentHolder) {
                ((CpmComponentHolder) taObj).attachViews();
            }
        }
    }

    /**
     * With local caching disabled nothing is written; otherwise the write runs on a background
     * thread with the configured cache option.
     */
    private void saveBundleToLocalCache(final CpmAdvertiseBundle bundle) {
        if (config.enableLocalCache) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    localCache.save(context, bundle, config.localCacheOption);
                }
            });
        }
    }

    /**
     * Ads from the cache keep their bitmap unchanged. Otherwise the template's rcsign value is
     * applied to the bitmap, and the bitmap is replaced only when the helper returns one.
     * Exceptions from parsing or signing leave the ad as it was.
     */
    private void applyImageSign(CpmAdvertise ad) {
        if (CpmAdHelper.isFromCache(ad)) {
            return;
        }
        if (!TextUtils.isEmpty(ad.tmpl)) {
            try {
                JSONObject jsonObject = JSON.parseObject(ad.tmpl);
                String rcSign = jsonObject.getString("rcsign");
                if (!TextUtils.isEmpty(rcSign) && ad.bitmap != null) {
                    Bitmap bitmap = BannerImageAddSignHelper.addSign(Global.getApplication(), ad.bitmap, rcSign);
                    if (bitmap != null) {
                        UserTrackLogs.trackAdLog("cpm_image_render", "pid=" + ad.pid, "rcsign=" + rcSign);
                        ad.bitmap = bitmap;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Without a config or a monitor, the event is dropped.
     */
    private void seedTrackEvent(String type, int status, String sceneType, String pid, String ifs, Map<String, Object> properties) {
        if (config != null && config.monitor != null) {
            config.monitor.seed(type, status, sceneType, pid, ifs, properties);
        }
    }

    /**
     * Prefers the config's login getter and falls back to LoginManager's. A missing getter,
     * missing info or null nickname all give "", so UpdateStrategy always compares non-null
     * strings.
     */
    private String getLoginNick() {
        ILoginInfoGetter getter = config.loginInfoGetter;
        if (getter == null) {
            getter = LoginManager.getLoginInfoGetter();
        }
        LoginInfo info;
        String nick = "";
        if (getter != null && (info = getter.getLastLoginUserInfo()) != null) {
            nick = info.nickname;
        }
        if (nick == null) {
            nick = "";
        }
        return nick;
    }

    /**
     * The old updater's listener is detached before its cancel, so a late result from it cannot
     * reach processBundle. Recording the request in the strategy afterwards lets needsUpdate skip
     * duplicate calls while it is in flight.
     */
    private void sendUpdateRequest(String nick, String[] adslots, Map<String, String> ext) {
        if (adUpdater != null) {
            adUpdater.setListener(null); // Clear previous listener.
            adUpdater.cancelRequest();
        }
        KeySteps.mark("mixed_cpm_req_update", "nick=" + nick, "pids=" + TextUtils.join(";", adslots),
                SdkUtil.formatMap(ext));
        UserTrackLogs.trackAdLog("mixed_cpm_req_update", "nick=" + nick, "pids=" + TextUtils.join(";", adslots),
                SdkUtil.formatMap(ext));
        requestCount.getAndAdd(1);
        adUpdater = new CpmAdUpdater((Application) context.getApplicationContext(), namespace, config.updaterOption);
        adUpdater.setFlowLimitConf(config.flowLimitConf);
        adUpdater.setListener(new AdDataUpdateListener());
        adUpdater.request(new CpmAdUpdater.RequestParams(nick, adslots, ext));
        updateStrategy.setRequest(nick, adslots);
    }

    /**
     * Measures latency from construction, which happens just before the request is sent, and
     * snapshots the current bundle so a change in bundleCache during the request can be logged.
     */
    public class AdDataUpdateListener implements CpmAdUpdater.UpdateListener {

        private long startTime = SystemClock.uptimeMillis();
        private CpmAdvertiseBundle initialBundle;

        {
            initialBundle = bundleCache.get();
        }

        @Override
        public void onBundleReady(CpmAdvertiseBundle bundle, boolean isRetry) {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("rt", SystemClock.uptimeMillis() - startTime);
            properties.put("count", requestCount.get());
            seedTrackEvent("asyncReq", 1, getSceneType(true), null, null, properties);
            seedTrackEvent("dataCheck", 1, getSceneType(true), null, null, properties);
            updateStrategy.clearRequest();
            adUpdater = null;
            if (initialBundle != bundleCache.get()) {
                UserTrackLogs.trackAdLog("mixed_cpm_muti_thread_analysis", "scene=request_success");
            }
            processBundle(bundle, false, true);
        }

        @Override
        public void onAdError(String msg, String errCode) {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("rt", SystemClock.uptimeMillis() - startTime);
            properties.put("count", requestCount.get());
            properties.put("msg", msg);
            seedTrackEvent("asyncReq", 0, getSceneType(true), null, null, properties);
            updateStrategy.clearRequest();
            adUpdater = null;
        }
    }

    /**
     * Determines if we need to update the ads.
     */
    public static class UpdateStrategy {

        /**
         * nick and pids describe the request in flight; both are null when none is pending.
         */
        private String nick;
        private String[] pids;
        private AdMemCache<CpmAdvertiseBundle> cache;

        public UpdateStrategy(@NonNull AdMemCache<CpmAdvertiseBundle> cache) {
            this.cache = cache;
        }

        public void setRequest(String nick, String[] pids) {
            this.nick = nick;
            this.pids = pids;
        }

        public void clearRequest() {
            nick = null;
            pids = null;
        }

        /**
         * While a request is in flight, an update is needed only when the call differs from it.
         * Otherwise it is needed unless the cached bundle has the same user and slots and has not
         * expired. Example: with n and [a,b] in flight, a call with n and [a,b] gives false, while
         * n and [a] gives true.
         */
        public boolean needsUpdate(@NonNull String nick, @NonNull String[] adslots) {
            boolean sameUserRequest = isSameUser(nick);
            boolean sameAdvertsRequest = isSameAdvertises(adslots);
            boolean isRequesting = (this.nick != null &&  this.pids != null);
            boolean sameRequest = TextUtils.equals(nick, this.nick) && ArrayUtils.isEqual(adslots, this.pids);
            boolean needsUpdate = (sameUserRequest && sameAdvertsRequest)? isCacheExpired() : true;
            return isRequesting ? !sameRequest : needsUpdate;
        }

        /**
         * Compares the cached bundle's slot keys with the requested slots through
         * ArrayUtils.isEqual; no cached bundle means no match.
         */
        private boolean isSameAdvertises(String[] adslots) {
            if (cache.get() == null || adslots == null) {
                return false;
            }
            Set<String> keys = cache.get().advertises.keySet();
            String[] pids = new String[keys.size()];
            keys.toArray(pids);
            return ArrayUtils.isEqual(pids, adslots);
        }

        private boolean isSameUser(String nick) {
            return cache.get() != null && TextUtils.equals(cache.get().userNick, nick);
        }

        /**
         * A negative elapsed time counts as expired. Example: timeStamp 1000 and cacheTimeInMillis
         * 500 give expired at 1600 (600 > 500) and at 900 (-100), but not at 1300.
         */
        private boolean isCacheExpired() {
            CpmAdvertiseBundle bundle = cache.get();
            if (bundle == null) {
                return true;
            }
            long elapse = System.currentTimeMillis() - bundle.timeStamp;
            return elapse < 0 || elapse > bundle.cacheTimeInMillis;
        }
    }
}
