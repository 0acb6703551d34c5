/*
 * Lifecycle callback that routes the resume, pause and destroy events of each activity to the
 * PageEventListener registered for that activity, falling back to the no-op
 * DefaultPageEventListener. Listeners sit in a map keyed by the decimal string of the activity's
 * hashCode. registerPageListener fills the map, and entries are removed either explicitly or when
 * the activity is destroyed, which also unregisters its Mtop listener. Both registration and
 * lookup require UniApi.c().a to return "1" for zenvelix_page_interact_config and PIT_ENABLE. The
 * shared instance is created when Holder is first loaded.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * 页面事件交互
 */
public class PIPageEventHandler implements Application.ActivityLifecycleCallbacks {

    public static transient volatile IpChange $ipChange;
    /**
     * Keyed by String.valueOf(activity.hashCode()), so two live activities with equal hash codes
     * share one slot, and the later registration replaces the earlier one. This is a plain HashMap
     * with no locking.
     */
    private HashMap<String, PageEventListener> listeners = new HashMap<>();
    /**
     * One shared no-op instance, returned whenever no registered listener applies.
     */
    private DefaultPageEventListener defaultListener = new DefaultPageEventListener();

    static {
        ReportUtil.a(-1300917738);
        ReportUtil.a(-1894394539);
    }

    public static PIPageEventHandler getInstance() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (PIPageEventHandler) $ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/app/interact/PIPageEventHandler;", new Object[0]);
        }
        // Holder.instance is assigned in Holder's static initializer, so the first call here creates
        // the instance.
        return Holder.instance;
    }

    /**
     * 注册页面生命周期监听
     *
     * @param activity 页面
     * @param pageEventListener 页面生命周期回调
     */
    public void registerPageListener(Activity activity, PageEventListener pageEventListener) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("registerPageListener.(Landroid/app/Activity;Lcom/taobao/trip/common/app/interact/PIPageEventHandler$PageEventListener;)V", new Object[]{this, activity, pageEventListener});
            return;
        }

        // While the flag is off, nothing is stored, so a listener registered at that time stays
        // unused even if the flag is turned on later.
        if (!isEnabled()) {
            return;
        }
        if (activity == null || pageEventListener == null) {
            return;
        }

        listeners.put(String.valueOf(activity.hashCode()), pageEventListener);
    }

    /**
     * 反注册页面生命周期监听
     * @param activity 页面
     */
    public void unRegisterPageListener(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("unRegisterPageListener.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }

        removeListener(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }

        getListener(activity).onResume(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }

        getListener(activity).onPaused(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }

        // The listener receives onDestroyed before its entry is removed, so this lookup still
        // finds it.
        getListener(activity).onDestroyed(activity);

        // Removing the entry on destroy keeps the map from holding listeners of dead activities,
        // and stops a reused hash code from reaching a stale listener.
        removeListener(activity);
        //反注册MTOP 监听
        PIMtopEventHandler.getInstance().unRegisterMtopListener(activity);
    }


    private void removeListener(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }

        if (activity == null) {
            return;
        }
        if (listeners.containsKey(String.valueOf(activity.hashCode()))) {
            listeners.remove(String.valueOf(activity.hashCode()));
        }
    }

    private PageEventListener getListener(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (PageEventListener) $ipChange.ipc$dispatch("b.(Landroid/app/Activity;)Lcom/taobao/trip/common/app/interact/PIPageEventHandler$PageEventListener;", new Object[]{this, activity});
        }

        if (activity == null) {
            return defaultListener;
        }
        // The flag is checked on every event, so turning it off sends all events to the default
        // listener, even for activities already registered. Entries are still removed on destroy,
        // because removeListener does not check the flag.
        if (!isEnabled()) {
            return defaultListener;
        }
        // registerPageListener never stores a null listener, but this check still keeps a null
        // from being returned.
        if (listeners.containsKey(String.valueOf(activity.hashCode())) && listeners.get(String.valueOf(activity.hashCode())) != null) {
            return listeners.get(String.valueOf(activity.hashCode()));
        } else {
            return defaultListener;
        }
    }

    private boolean isEnabled() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("a.()Z", new Object[]{this});
        }

        // Any value other than the exact string "1", such as null or " 1", counts as disabled. The
        // value is read on every call, so a change takes effect at the next event.
        return "1".equals(UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "PIT_ENABLE", null));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, savedInstanceState});
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivitySaveInstanceState.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, outState});
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    public interface PageEventListener {
        void onResume(Activity activity);

        void onPaused(Activity activity);

        void onDestroyed(Activity activity);
    }

    public static class Holder {

        public static transient volatile IpChange $ipChange;
        /**
         * Assigned once in the static block; Java class initialization makes that creation run
         * once, even when the first callers arrive at the same time.
         */
        public static PIPageEventHandler instance;

        static {
            ReportUtil.a(-630712294);
            instance = new PIPageEventHandler();
        }

        private Holder() {
        }
    }
}
