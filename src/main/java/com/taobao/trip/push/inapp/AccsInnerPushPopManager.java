/*
 * Shows in-app pop layers that arrive in push message features, but only on pages the
 * configuration allows. The lazily created singleton registers itself as an SPM listener, so
 * currentSpm tracks the page currently in front. handlePopConfig parses the white list, black list
 * and pop resources, then posts showPopIfAllowed to the main thread. That method checks currentSpm
 * against the lists and hands the resources to the Poplayer service for the top activity.
 */
package com.taobao.trip.push.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.tracker.spm.SpmLifecycleManager;
import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * 处理popLayer消息，显示到页面上
 */
public class AccsInnerPushPopManager implements SpmLifecycleManager.SpmUpdateListener {
    /**
     * Stays null when the top activity is not a BaseFragmentActivity and no SPM update has arrived
     * yet.
     */
    private String currentSpm;

    public static AccsInnerPushPopManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance, and with it the listener registration, is created on the first
     * getInstance call, and JVM class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final AccsInnerPushPopManager INSTANCE = new AccsInnerPushPopManager();
    }

    /**
     * 解析站内poplayer配置，并在主线程中展示
     */
    public void handlePopConfig(JSONObject features) {
        try {
            // A missing level or key throws, for example when popConfig is null. The catch below
            // logs it at debug level, and no pop is shown.
            JSONObject popConfig = features.getJSONObject("innerAccsPush");
            popConfig = popConfig.getJSONObject("innerPoplayer");
            final List<String> whiteList = JSON.parseArray(popConfig.getString("spmWhiteList"), String.class);
            final List<String> blackList = JSON.parseArray(popConfig.getString("spmBlackList"), String.class);
            final List<PopResourceConfigNet.PopResource.PopResult> popResources = JSON.parseArray(popConfig.getString("poplayerData"), PopResourceConfigNet.PopResource.PopResult.class);
            // Parsing runs on the calling thread; only the display step is posted to the main
            // looper, because it works with the top activity.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    AccsInnerPushPopManager.showPopIfAllowed(AccsInnerPushPopManager.this, popResources, whiteList, blackList);
                }
            };
            handler.post(runnable);
        } catch (Exception e) {
            UniApi.getLogger().d("AccsInnerPushPopManager", e.getMessage());
        }
    }

    @Override
    public void onSpmUpdate(Activity activity, String currentSpm) {
        this.currentSpm = currentSpm;
    }

    private AccsInnerPushPopManager() {
        SpmLifecycleManager.getInstance().addUpdateListener(this);
        Activity runningActivity = RunningPageStack.getTopActivity();
        if (runningActivity instanceof BaseFragmentActivity) {
            currentSpm = ((BaseFragmentActivity) runningActivity).getPageSpmCnt();
        }
    }

    /**
     * Shows nothing when the resource list is empty. A non-empty white list takes priority: with
     * white ["a"] and current page "b", the pop is blocked even if the black list is empty.
     * Otherwise a non-empty black list blocks the pages it lists, and with both lists empty the
     * pop always shows.
     */
    static void showPopIfAllowed(AccsInnerPushPopManager accsInnerPushPopManager, List<PopResourceConfigNet.PopResource.PopResult> popResources, List<String> whiteList, List<String> blackList) {
        if (CollectionUtils.isEmpty(popResources)) {
            return;
        }
        // 白名单优先，否则按黑名单判断当前页面是否可以展示
        boolean canShow = true;
        if (!CollectionUtils.isEmpty(whiteList)) {
            UniApi.getLogger().d("AccsInnerPushPopManager", "Current SPM: " + accsInnerPushPopManager.currentSpm + ", can Show: " + whiteList.contains(accsInnerPushPopManager.currentSpm));
            canShow = whiteList.contains(accsInnerPushPopManager.currentSpm);
        } else if (!CollectionUtils.isEmpty(blackList)) {
            UniApi.getLogger().d("AccsInnerPushPopManager", "Current SPM: " + accsInnerPushPopManager.currentSpm + ", can Show: " + !blackList.contains(accsInnerPushPopManager.currentSpm));
            canShow = !blackList.contains(accsInnerPushPopManager.currentSpm);
        }
        if (canShow) {
            Activity activity = RunningPageStack.getTopActivity();
            GetIt.getService(Poplayer.class).addPoplayerByPopResource(activity, popResources);
        }
    }
}
