/*
 * Presents in-app push pops as web-view poplayers that follow the user across pages. The
 * constructor subscribes to app background and foreground broadcasts and to page SPM changes.
 * Going to background closes every showing pop and resets the fatigue counter in
 * InAppPushPoplayerManager. Coming to foreground shows any pending push, and each SPM change
 * either shows a pending push or moves the showing pops into a container on the new top activity.
 * pause only detaches pop views; reattaching happens in onSpmUpdate because resume is empty, and
 * all paths share the inherited holders map keyed by container ViewGroup.
 */
package mivevan.android.poplayer.inapppush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.poplayer.WebviewPoplayerPresentation;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.tracker.spm.SpmLifecycleManager;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InAppPushPopPresentation extends WebviewPoplayerPresentation implements SpmLifecycleManager.SpmUpdateListener {
    /**
     * Each constructed instance registers its own two receivers and SPM listener, so more than one
     * instance would run every callback once per instance.
     */
    public InAppPushPopPresentation() {
        //前后台切换
        IntentFilter filter = new IntentFilter("com.taobao.trip.background");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closeInAppPush();
                // Resetting the count here makes the fatigue limit apply per foreground session.
                InAppPushPoplayerManager.getInstance().refreshFatigue();
            }
        }, filter);

        IntentFilter foregroundFilter = new IntentFilter("com.taobao.trip.foreground");
        foregroundFilter.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Shows a push that was parked while the app was in background or on a blocked
                // page; with nothing pending this does nothing.
                InAppPushPoplayerManager.getInstance().showPendingInAppPush();
            }
        }, foregroundFilter);

        SpmLifecycleManager.getInstance().addUpdateListener(this);
    }

    /**
     * Removes every showing pop through the Poplayer service against the current top activity,
     * then empties holders entirely. Holders with no showing pops are dropped without a service
     * call, and an empty holders map returns at once.
     */
    final void closeInAppPush() {
        PoplayerLogger.d(TAG, "close in app push");
        if (!CollectionUtils.isNotEmpty(holders)) {
            return;
        }
        Iterator<Map.Entry<ViewGroup, PoplayersHolder>> itHolder = holders.entrySet().iterator();
        Poplayer poplayer = GetIt.getService(Poplayer.class);
        Activity act = RunningPageStack.getTopActivity();
        while (itHolder.hasNext()) {
            Map.Entry<ViewGroup, PoplayersHolder> entry = itHolder.next();
            PoplayersHolder holder = entry.getValue();
            if (CollectionUtils.isEmpty(holder.getShowingPoplayers())) {
                itHolder.remove();
                continue;
            }
            for (IPoplayer it1 : holder.getShowingPoplayers()) {
                poplayer.removeWebViewPop(act, it1);
            }
        }
        holders.clear();
    }

    @Override
    public void create(Activity act, List<PopResourceConfigNet.PopResource.PopResult> popResultList, PoplayerPerformance performance) {
        // A null or empty result list never reaches the superclass, so no container or holder is
        // created for it.
        if (CollectionUtils.isEmpty(popResultList)) {
            return;
        }
        super.create(act, popResultList, performance);
    }

    @Override
    public void destroy(Activity act, View v) {
        super.destroy(act, v);
    }

    /**
     * Empty override, so the superclass version does not run and destroyAll leaves in-app push
     * pops and their holders in place; closeInAppPush is what clears them.
     */
    @Override
    public void destroyAll(Activity act) {
    }

    /**
     * Stands in for resume. A pending push takes priority and ends the call, even when pops are
     * showing. Otherwise, on a blocked page every showing pop is closed. On an allowed page a
     * container on the top activity is found or created and made visible. Each web-view pop whose
     * parent is another container is moved into it with its context switched to the top activity,
     * and the moved holders are re-keyed under the target container.
     */
    @Override
    public void onSpmUpdate(Activity topActivity, String spmPage) {
        PoplayerLogger.d(TAG, "onSpmUpdate: " + spmPage);
        if (InAppPushPoplayerManager.getInstance().hasPendingInAppPush()) {
            InAppPushPoplayerManager.getInstance().showPendingInAppPush(spmPage);
            return;
        }
        if (topActivity == null) {
            return;
        }
        if (!CollectionUtils.isNotEmpty(holders)) {
            return;
        }
        // Passing false skips the fatigue count, so pops already on screen are not hidden because
        // the limit was reached; only the blacklist applies.
        if (!InAppPushPoplayerManager.getInstance().canShow(false, spmPage)) {
            PoplayerLogger.d(TAG, "can not show in app push due to black list");
            closeInAppPush();
            return;
        }

        PoplayerLogger.d(TAG, "resume " + holders.size());
        ViewGroup targetContainer = findContainer(topActivity);
        if (targetContainer == null) {
            targetContainer = createNewContainer(topActivity);
        }
        PoplayerLogger.d(TAG, "container visible? " + (targetContainer.getVisibility() == View.VISIBLE));
        targetContainer.setVisibility(View.VISIBLE);

        // Changes to holders are collected here and applied after the loop, so the map is not
        // modified while its entries are being iterated.
        List<ViewGroup> toRemove = new ArrayList<>();
        Map<ViewGroup, PoplayersHolder> toAdd = new HashMap<>();

        for (Map.Entry<ViewGroup, PoplayersHolder> entry : holders.entrySet()) {
            PoplayersHolder holder = entry.getValue();
            if (CollectionUtils.isEmpty(holder.getShowingPoplayers())) {
                toRemove.add(entry.getKey());
                continue;
            }
            for (IPoplayer pop : holder.getShowingPoplayers()) {
                IWebView iWebView = pop;
                if (iWebView.isPoplayer() && iWebView instanceof View) {
                    PoplayerLogger.d(TAG, "resume: " + iWebView.getUrl());
                    View v = (View) iWebView;
                    ViewParent p = v.getParent();
                    // A pop already inside the target container only needs to be made visible, and
                    // its holder keeps its key.
                    if (targetContainer == p) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        if (p != null) {
                            ((ViewGroup) p).removeView(v);
                        }
                        // The view is being re-parented under a container of a possibly different
                        // activity, so its context is switched to the top activity before it is
                        // added.
                        H5Utils.replaceContext(v, topActivity);
                        targetContainer.addView(v);

                        v.setVisibility(View.VISIBLE);
                        toRemove.add(entry.getKey());
                        // The holder is recorded under its old key and merged under the target
                        // container after the loop. Several pops in one holder re-put the same entry.
                        toAdd.put(entry.getKey(), holder);
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(toRemove)) {
            for (ViewGroup vg : toRemove) {
                holders.remove(vg);
            }
        }
        if (CollectionUtils.isNotEmpty(toAdd)) {
            for (PoplayersHolder moved : toAdd.values()) {
                // Looked up on each pass because the first moved holder may create the target
                // entry and later ones must merge into it. For example, holders from two old
                // containers end up as one holder whose lists contain both sets of pops.
                PoplayersHolder existing = holders.get(targetContainer);
                if (existing == null) {
                    holders.put(targetContainer, new PoplayersHolder(targetContainer, moved.getShowingPoplayers(), moved.getPopResultList(), moved.getPerformance()));
                } else {
                    existing.getShowingPoplayers().addAll(moved.getShowingPoplayers());
                    existing.getPopResultList().addAll(moved.getPopResultList());
                }
            }
        }

    }

    /**
     * Detaches each pop view from its parent without destroying it, so onSpmUpdate can later
     * reattach the same views; empty holders are pruned along the way.
     */
    @Override
    public void pause(Activity topActivity) {
        if (!CollectionUtils.isNotEmpty(holders)) {
            return;
        }
        Iterator<Map.Entry<ViewGroup, PoplayersHolder>> itHolder = holders.entrySet().iterator();
        while (itHolder.hasNext()) {
            Map.Entry<ViewGroup, PoplayersHolder> entry = itHolder.next();
            PoplayersHolder holder = entry.getValue();
            if (CollectionUtils.isEmpty(holder.getShowingPoplayers())) {
                itHolder.remove();
                continue;
            }
            for (IPoplayer pop : holder.getShowingPoplayers()) {
                if (pop instanceof View) {
                    removePopFromParent(pop);
                }
            }
        }
    }

    @Override
    public void resume(Activity act) {
        //onSpmUpdate代替resume
    }

    /**
     * The type key this presentation handles; it is the same string InAppPushPoplayerManager uses
     * as its config namespace.
     */
    @Override
    public String supportType() {
        return "in_app_push";
    }


}
