/*
 * Singleton that owns splash state: the cached splash data built by SplashFileManager, the
 * hot-start rules, the background timestamp, and lazily created request and tracking helpers. init
 * builds the cold-start cache and registers SplashHotReceiver for background and foreground
 * broadcasts once, when hot splashes are enabled. On foreground, showHotSplash consults the rule
 * manager, rebuilds the cache for a hot start and opens the splash page over the top activity. The
 * class also persists seat data and per-bid show counts through SplashSharedPreferences.
 */
package com.taobao.trip.splash.splashmama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.splash.splashmama.file.SplashFileManager;
import com.taobao.trip.splash.splashmama.file.SplashSharedPreferences;
import com.taobao.trip.splash.splashmama.model.SplashCacheData;
import com.taobao.trip.splash.splashmama.model.SplashCountModel;
import com.taobao.trip.splash.splashmama.model.SplashItem2;
import com.taobao.trip.splash.splashmama.net.SplashDownloadCallback;
import com.taobao.trip.splash.splashmama.net.SplashRequestManager;
import com.taobao.trip.splash.splashmama.track.SplashTrackManager;
import com.taobao.trip.splash.splashmama.utils.SplashDataUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.BundleFactory;

public class SplashManager2 {

    /**
     * Runs once through SingletonHolder. Field initializers run before this body, so fileManager
     * already exists when it is initialized with the app context here.
     */
    private SplashManager2() {
        fileManager.init(StaticContext.getContext());
        hotRuleManager = new SplashHotRuleManager();
        hotRuleManager.loadConfig();
    }

    public static SplashManager2 getInstance() {
        return SingletonHolder.instance;
    }

    private SplashRequestManager requestManager;

    /**
     * The request manager is created on first use and shares this manager's file manager.
     */
    public void requestSplash(String url, int splashSize, SplashDownloadCallback callback) {
        if (requestManager == null) requestManager = new SplashRequestManager(fileManager);
        requestManager.downloadResource(url, splashSize, callback);
    }

    private volatile boolean receiverRegistered = false;

    /**
     * -1 means no background moment is recorded; markBackground sets it and showHotSplash resets
     * it.
     */
    private long backgroundTime = -1;

    private SplashCacheData cacheData; //当用户没开始冷启动，无法拿到缓存数据

    private SplashFileManager fileManager = new SplashFileManager();

    private SplashHotRuleManager hotRuleManager;

    private SplashTrackManager trackManager;

    public static class SplashNextPage {

    }


    public long getBackgroundTime() {
        return backgroundTime;
    }

    /**
     * Lazily runs init, which leaves cacheData non-null in every path, either built from files or
     * empty.
     */
    public SplashCacheData getCacheData() {
        if (cacheData == null) {
            init();
        }
        return cacheData;
    }

    /**
     * Relies on cacheData being non-null, which holds because the receiver that calls this is
     * registered only in init, after the cache is set. The old bids are cleared, then the cache is
     * rebuilt with argument 1, while init uses 0.
     */
    public void showHotSplash() {
        if (hotRuleManager.shouldShowSplash()) {
            cacheData.primaryBid = null;
            cacheData.secondaryBid = null;
            cacheData = fileManager.buildCacheData(1);
            if (cacheData.primaryBid != null) {
                Activity currentPageActivity = RunningPageStack.getTopActivity();
                if (currentPageActivity == null) {
                    UniApi.getLogger().e("SplashManager", "top activity is null");
                } else {
                    // The primary bid is copied to secondaryBid, which is the bid the splash page
                    // url is built from.
                    cacheData.secondaryBid = cacheData.primaryBid;
                    Bundle bundle = BundleFactory.createBundle("type", "hot");
                    String url = SplashDataUtils.getSplashPageUrl(this.cacheData.secondaryBid);
                    NavHelper.openPage(currentPageActivity, url, bundle, NavHelper.Anim.none);
                }
            }
        }
        // Runs whether or not a splash was shown. A later foreground event with no new background
        // event therefore sees -1 and shows nothing.
        hotRuleManager.setSuppressed(false);
        backgroundTime = -1;//重置
    }

    /**
     * Synchronized so concurrent callers, such as the launch callback and getCacheData, build the
     * cache and register the receiver only once. receiverRegistered is set before the attempt, so
     * a failed registration is not retried.
     */
    public synchronized void init() {
        try {
            if (cacheData == null) cacheData = fileManager.buildCacheData(0);
            if (cacheData == null) cacheData = new SplashCacheData();
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", "init error,force to home", e);
            cacheData = new SplashCacheData();
        } finally {
            if (!receiverRegistered && hotRuleManager.isEnabled()) {
                receiverRegistered = true;
                try {
                    registerHotReceiver();
                } catch (Throwable e) {
                    UniApi.getLogger().e("SplashManager", "init hot splash error", e);
                }
            }
        }
    }

    /**
     * An empty bid list clears the stored seat and a non-empty one replaces it. A null seat or
     * null bid list leaves storage untouched, and nothing is saved before init has created
     * cacheData.
     */
    public void saveSeat(SplashItem2.SeatBean seatBean) {
        if (cacheData != null) {
            if (fileManager != null) {
                if (seatBean != null && seatBean.getBids() != null) {
                    if (seatBean.getBids().size() == 0) {
                        SplashSharedPreferences.clearSeatBean();
                    } else {
                        SplashSharedPreferences.saveSeatBean(seatBean);
                    }
                }
            }
        }
    }

    /**
     * Counts are updated and saved only once cacheData exists; a count model is created on the
     * first show.
     */
    public void recordSplashShown(String showSplashBid) {
        if (TextUtils.isEmpty(showSplashBid)) {
            return;
        }
        //累计计数
        if (cacheData != null) {
            SplashCountModel countModel = cacheData.countModel;
            if (countModel == null) cacheData.countModel = countModel = new SplashCountModel();
            countInner(showSplashBid, countModel);
            SplashSharedPreferences.saveCountModel(countModel);
        }
    }

    public void trackMonitors(Context context, List<SplashItem2.SeatBean.BidsBean.MonitorBean.TrackingBean> tracking) {
        if (tracking != null && !tracking.isEmpty()) {
            if (trackManager == null) trackManager = new SplashTrackManager();
            trackManager.sendTrackingUrls(context, tracking);
        }
    }

    public void markBackground() {
        backgroundTime = System.currentTimeMillis();
    }

    /**
     * A single receiver handles both actions through UIHelper's broadcast manager.
     */
    private void registerHotReceiver() {
        SplashHotReceiver receiver = new SplashHotReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.trip.background");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction("com.taobao.trip.foreground");
        UIHelper.getBroadcastManager().registerReceiver(receiver, filter);
    }

    /**
     * Keeps a most-recent-first list of shown bids plus a show count per bid. Example: a list [b,
     * a] with counts {a:2, b:1} becomes [a, b] with {a:3, b:1} after showing a again.
     */
    private void countInner(String showSplashBid, SplashCountModel countModel) {
        List<String> bids = countModel.getShowedSplashIds();
        Map<String, Integer> bid2count = countModel.getId2count();
        if (bids == null) {
            bids = new ArrayList<>();
            countModel.setShowedSplashIds(bids);
        }

        if (bid2count == null) {
            bid2count = new HashMap<>();
            countModel.setId2count(bid2count);
        }

        Integer i = bid2count.get(showSplashBid);
        if (i == null) {
            i = 0;
        }
        i = i + 1;
        bid2count.put(showSplashBid, i);
        bids.remove(showSplashBid);
        bids.add(0, showSplashBid);
        //超过30条时只保留最近的30条
        if (bids.size() > 30) {
            countModel.setShowedSplashIds(bids.subList(0, 30));
            HashMap<String, Integer> bid2CountNew = new HashMap<>();
            for (String s : countModel.getShowedSplashIds()) {
                Integer integer = bid2count.get(s);
                if (integer != null) {
                    bid2CountNew.put(s, integer);
                }
            }
            countModel.setId2count(bid2CountNew);
        }
    }

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * construction happen once across threads.
     */
    static class SingletonHolder {
        static final SplashManager2 instance = new SplashManager2();
    }
}
