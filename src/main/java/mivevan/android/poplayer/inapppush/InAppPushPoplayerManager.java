/*
 * Decides whether and when an in-app push is shown, as a process-wide singleton. showInAppPush
 * updates the SPM blacklist and parks the push as pending when the page is blacklisted or the app
 * is in background. It then applies a fatigue limit from the config center and otherwise schedules
 * display through the Poplayer service after a delay. The presentation drives the rest:
 * showPendingInAppPush replays a parked push on foreground or on a page change, and refreshFatigue
 * resets the count when the app goes to background. The count, limit, pending list and blacklist
 * are plain fields changed from broadcast, config and handler callbacks.
 */
package mivevan.android.poplayer.inapppush;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.utils.SpmUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class InAppPushPoplayerManager {
    /**
     * Pushes shown since the last refreshFatigue, compared with fatigueLimit. With a limit of 1
     * the first push shows (0<1, count becomes 1), and the next one is reported and dropped (1<1
     * fails).
     */
    private int showCount = 0;
    /**
     * Read from config key "fatigue" in namespace "in_app_push" with default 1.
     */
    private int fatigueLimit = 1;
    /**
     * Holds at most one parked push: a later blocked or background push replaces it.
     */
    private List<PopResourceConfigNet.PopResource.PopResult> pendingPopResults;
    private List<String> blackList;

    public static InAppPushPoplayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private InAppPushPoplayerManager() {
        fatigueLimit = UniApi.getConfigCenter().getInt("in_app_push", "fatigue", 1);
        // The update callback ignores its string argument and re-reads the value as an int, so the
        // limit is parsed the same way as in the constructor.
        UniApi.getConfigCenter().getString("in_app_push", "fatigue", "1", new ConfigUpdateCallback() {
            @Override
            public void update(String s) {
                fatigueLimit = UniApi.getConfigCenter().getInt("in_app_push", "fatigue", 1);
            }
        });
        // Starts empty, so isSpmBlocked can call contains before any push has supplied a list.
        blackList = Collections.emptyList();
    }

    void refreshFatigue() {
        showCount = 0;
    }

    boolean hasPendingInAppPush() {
        return CollectionUtils.isNotEmpty(pendingPopResults);
    }

    void showInAppPush(@NonNull List<PopResourceConfigNet.PopResource.PopResult> popResultList, List<String> blacklist) {
        showInAppPush(popResultList,blacklist,null);
    }

    void showPendingInAppPush() {
        showPendingInAppPush(null);
    }


    /**
     * With psuhAction true both the fatigue count and the blacklist apply; with false only the
     * blacklist does.
     */
    boolean canShow(boolean psuhAction,String spm) {
        if (psuhAction) {
            return showCount < fatigueLimit && !isSpmBlocked(spm);
        } else {
            //fatigue count is not checked
            return !isSpmBlocked(spm);
        }
    }

    /**
     * A non-empty result list replaces the blacklist with a copy of the given one, or with an
     * empty list, so the latest push defines the blocked pages; an empty push leaves it unchanged.
     * When the page is blocked or the app is in background, the push is stored as pending without
     * counting against fatigue. When fatigue is used up, the tracker field of the first result's
     * resource is reported and the push is dropped, not kept pending. Otherwise the count rises at
     * once, before the delayed display runs.
     */
    void showInAppPush(@NonNull final List<PopResourceConfigNet.PopResource.PopResult> popResultList, List<String> blacklist,String spm) {
        if (!CollectionUtils.isEmpty(popResultList)) {
            //重复收到push时，用最新的黑名单覆盖
            blackList = blacklist == null || blacklist.isEmpty() ? new ArrayList<String>() : new ArrayList<>(blacklist);
        }

        if (isSpmBlocked(spm) || UIHelper.isInBackground()) {
            pendingPopResults = popResultList;
            return;
        }

        //疲劳度控制
        if (!canShow(true,null)) {
            //尝试找出一个tracker上报
            if (!CollectionUtils.isEmpty(popResultList)) {
                PopResourceConfigNet.PopResource.PopResult popResult = popResultList.get(0);
                if (popResult != null) {
                    JSONObject resource = popResult.getResource();
                    if (resource != null) {
                        String tracker = resource.getString("tracker");
                        HashMap<String, String> trackParam = new HashMap<>();
                        trackParam.put("tracker", tracker);
                        UniApi.getUserTracker().trackCommitEvent("in_app_push_tracker", null, trackParam);
                        PoplayerLogger.d("InAppPushPoplayerManager", "疲劳度控制无法展示 " + showCount);
                    }
                }
            }
            return;
        }
        showCount++;

        // Display is posted 1500 ms later on the main thread, and the top activity is read when it
        // runs, so it is whatever page is on top after the delay.
        final Handler handler = new Handler(Looper.getMainLooper());
        //push 触发后 1.5秒后展示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = RunningPageStack.getTopActivity();
                boolean isSplash = false;
                try {
                    // Looked up by name at run time; if the class is absent the exception is
                    // ignored and the activity is treated as not a splash screen.
                    Class splashCls = Class.forName("com.taobao.trip.splash.ui.base.BaseSplashActivity");
                    if (splashCls.isInstance(activity)) {
                        isSplash = true;
                    }
                } catch (ClassNotFoundException e) {
                }
                if (isSplash) {
                    //闪屏期间不展示,6秒后展示
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PoplayerLogger.d("InAppPushPoplayerManager", "showInAppPush " + showCount + "|" + fatigueLimit);
                            Activity topActivity = RunningPageStack.getTopActivity();
                            GetIt.getService(Poplayer.class).addPoplayerByPopResource(topActivity, popResultList);
                        }
                    }, 6000);
                } else {
                    PoplayerLogger.d("InAppPushPoplayerManager", "showInAppPush " + showCount + "|" + fatigueLimit);
                    Activity topActivity = RunningPageStack.getTopActivity();
                    GetIt.getService(Poplayer.class).addPoplayerByPopResource(topActivity, popResultList);
                }
            }
        }, 1500);

    }

    /**
     * Copies and clears the pending list before re-entering showInAppPush, so a push that is still
     * blocked is parked again as a fresh list. The replay counts against fatigue like a new push,
     * and the stored blacklist is passed back in and copied unchanged.
     */
    void showPendingInAppPush(String spm) {
        if (CollectionUtils.isNotEmpty(pendingPopResults)) {
            ArrayList<PopResourceConfigNet.PopResource.PopResult> popResultList = new ArrayList<>(pendingPopResults);
            pendingPopResults = null;
            showInAppPush(popResultList,blackList,spm);
        }
    }

    /**
     * An empty spm argument falls back to the top activity's page SPM; if that is also empty the
     * page counts as not blocked. The SPM is normalized before the lookup, so blacklist entries
     * match only in normalized form.
     */
    private boolean isSpmBlocked(String spm) {
        if (TextUtils.isEmpty(spm)) {
            //未传入spm时使用当前页面的spm
            spm = SpmUtils.getPageSpm(RunningPageStack.getTopActivity());
            PoplayerLogger.d("InAppPushPoplayerManager", "top spm: " + spm);
        }
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        spm = SpmUtils.normalizePageSpm(spm);
        return blackList.contains(spm);
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and JVM class
     * initialization creates it exactly once.
     */
    private static class SingletonHolder {
        private static final InAppPushPoplayerManager INSTANCE = new InAppPushPoplayerManager();
    }


}
