/*
 * Routes Android activity lifecycle callbacks to per-activity PageEventListener instances from one
 * process-wide singleton. Controllers register through registerListener, keyed by the activity's
 * hash code as a string, and only while the config-center switch PIT_ENABLE reads "1". Resume,
 * pause and destroy look up that listener and fall back to a shared no-op
 * DefaultPageEventListener, and destroy then drops the entry. The other lifecycle callbacks do
 * nothing unless the $ipChange hook is set.
 */
package com.taobao.trip.flutter.plugin.utils.interact;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class PIPageEventHandler implements Application.ActivityLifecycleCallbacks {

    public static transient volatile IpChange $ipChange;
    /**
     * Both maps use the same String.valueOf(hashCode) key, and activities is filled and emptied
     * together with listeners.
     */
    private HashMap<String, Context> activities = new HashMap<>();
    private DefaultPageEventListener defaultListener = new DefaultPageEventListener();
    /**
     * Holds one listener per key; registering again for the same activity replaces the earlier
     * listener.
     */
    private HashMap<String, PageEventListener> listeners = new HashMap<>();

    static {
        ReportUtil.a(1883203777);
        ReportUtil.a(-1894394539);
    }

    public interface PageEventListener {
        void onPageDestroyed(Activity activity);

        void onPagePaused(Activity activity);

        void onPageResumed(Activity activity);
    }

    /**
     * Lazy holder: the instance is created when Holder is first initialized, which getInstance
     * triggers, and class initialization runs that creation once.
     */
    public static class Holder {

        public static transient volatile IpChange $ipChange;
        public static PIPageEventHandler instance;

        static {
            ReportUtil.a(1466596111);
            instance = new PIPageEventHandler();
        }

        private Holder() {
        }
    }

    public static PIPageEventHandler getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return Holder.instance;
        }
        return (PIPageEventHandler) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/plugin/utils/interact/PIPageEventHandler;", new Object[0]);
    }

    public void registerListener(Activity activity, PageEventListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Registration is dropped without any signal when tracking is disabled or either
            // argument is null.
            if (isEnabled() && activity != null && listener != null) {
                this.listeners.put(String.valueOf(activity.hashCode()), listener);
                this.activities.put(String.valueOf(activity.hashCode()), activity);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/app/Activity;Lcom/taobao/trip/flutter/plugin/utils/interact/PIPageEventHandler$PageEventListener;)V", new Object[]{this, activity, listener});
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // getListener never returns null, so this call needs no null check.
            getListener(activity).onPageResumed(activity);
        } else {
            ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            getListener(activity).onPagePaused(activity);
        } else {
            ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The listener is notified first and removed after, so a controller can still report
            // from onPageDestroyed; removal also stops the maps from holding the destroyed
            // activity.
            getListener(activity).onPageDestroyed(activity);
            removeListener(activity);
            return;
        }
        ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    private void removeListener(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Removal does not consult isEnabled, so entries made while tracking was enabled are
            // still cleared after the switch is turned off.
            if (activity != null && this.listeners.containsKey(String.valueOf(activity.hashCode()))) {
                this.listeners.remove(String.valueOf(activity.hashCode()));
                this.activities.remove(String.valueOf(activity.hashCode()));
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    // Falls back to the no-op listener when tracking is off or nothing is registered
    private PageEventListener getListener(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // isEnabled is checked again here, so turning the switch off stops delivery to
            // controllers that are already registered.
            if (activity != null && isEnabled()) {
                String key = String.valueOf(activity.hashCode());
                if (this.listeners.containsKey(key) && this.listeners.get(key) != null) {
                    return this.listeners.get(key);
                }
            }
            return this.defaultListener;
        }
        return (PageEventListener) ipChange.ipc$dispatch("b.(Landroid/app/Activity;)Lcom/taobao/trip/flutter/plugin/utils/interact/PIPageEventHandler$PageEventListener;", new Object[]{this, activity});
    }

    private boolean isEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Read from the config center on every call with null as the default, so an unset
            // switch or any value other than "1" means disabled.
            return "1".equals(UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "PIT_ENABLE", null));
        }
        return ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Created, save-state, started and stopped events are not tracked; they only forward to
        // the hook when it is set.
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, savedInstanceState});
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivitySaveInstanceState.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, outState});
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }
}
