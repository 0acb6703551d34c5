/*
 * Keeps one process-wide handler that registers a SmartBannerActLifeCycleCallback with the
 * Application and shares the current SmartBannerConfig with it; the nested Holder class builds
 * that handler lazily. Callers first call init once the Application exists, then supply a config
 * directly or as a string map. maySetEntryActivity records an activity launched with a true
 * isEvocationEntry extra, and shouldBackToEvocationApp later sends only that exact activity into
 * goBack. goBack opens the config's back URL in a new task and tells the callback to dismiss its
 * back view. When $ipChange is set, each method (not the constructors) passes its call to
 * ipc$dispatch and returns that result instead of running its own body.
 */
package com.taobao.trip.common.app.smartbanner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

public class SmartBannerHandler {

    public static
    transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
    /**
     * Assigned only in the constructor, so init, setSmartBannerConfig and goBack all work on the
     * same callback object.
     */
    private SmartBannerActLifeCycleCallback lifeCycleCallback;
    private SmartBannerConfig config;

    /**
     * Assigned only by maySetEntryActivity and never cleared here, so it holds the most recently
     * flagged activity, or null until one arrives.
     */
    private Activity entryActivity;

    static {
        ReportUtil.a(1933827402);
    }

    /**
     * Private, so the instance built in Holder is the only one.
     */
    private SmartBannerHandler() {
        registered = false;
        lifeCycleCallback = new SmartBannerActLifeCycleCallback();
    }

    /**
     * Keeps init from registering the lifecycle callback with the Application a second time.
     */
    private boolean registered;

    public static SmartBannerHandler getInstance() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((SmartBannerHandler) $ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/app/smartbanner/SmartBannerHandler;", new Object[]{}));
        }

        // Holder's static block runs on first access, so the instance is built lazily, and JVM
        // class initialization makes it one-time even across threads.
        return Holder.instance;
    }

    public void init(Application app) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("init.(Landroid/app/Application;)V", new Object[]{this, app});
            return;
        }

        if (app != null) {
            // A repeat init does not re-register; it resets the callback's dismiss flag to false,
            // undoing the true that goBack set. A null app changes nothing.
            if (registered) {
                lifeCycleCallback.shouldDismissBackView(false);
            } else {
                registered = true;
                app.registerActivityLifecycleCallbacks(lifeCycleCallback);
            }
        }
    }

    public void setSmartBannerConfig(SmartBannerConfig config) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("setSmartBannerConfig.(Lcom/taobao/trip/common/app/smartbanner/SmartBannerConfig;)V", new Object[]{this, config});
            return;
        }

        // goBack reads this field, and the callback gets the same object. A null config is
        // accepted, and goBack then returns false.
        this.config = config;
        if (lifeCycleCallback != null) {
            lifeCycleCallback.setConfig(config);
        }
    }

    public SmartBannerConfig getConfig() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((SmartBannerConfig) $ipChange.ipc$dispatch("getConfig.()Lcom/taobao/trip/common/app/smartbanner/SmartBannerConfig;", new Object[]{this}));
        }

        return config;
    }

    public void setSmartBannerConfig(Map<String, String> params) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("setSmartBannerConfig.(Ljava/util/Map;)V", new Object[]{this, params});
            return;
        }

        // Converts the map with createFromMap and reuses the object overload, so the field and the
        // callback are updated together on both paths.
        setSmartBannerConfig(SmartBannerConfig.createFromMap(params));
    }

    /**
     * 判断是否为入口Activity
     * @param activity the entryActivity
     * @return true if the activity is the entry activity, or false.
     */
    public boolean maySetEntryActivity(Activity activity) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((Boolean) $ipChange.ipc$dispatch("maySetEntryActivity.(Landroid/app/Activity;)Z", new Object[]{this, activity}));
        }

        // A null activity throws here. Only a true isEvocationEntry boolean extra qualifies;
        // missing extras or a false value leave entryActivity unchanged and return false.
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if ((data != null) && data.getBoolean("isEvocationEntry")) {
                entryActivity = activity;
                return true;
            }
        }


        return false;
    }

    /**
     * 判断是否应该返回拉起方
     *
     * @param activity lifecycle callback activity
     * @return should return to the evocation app
     */
    public boolean shouldBackToEvocationApp(Activity activity) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((Boolean) $ipChange.ipc$dispatch("shouldBackToEvocationApp.(Landroid/app/Activity;)Z", new Object[]{this, activity}));
        }


        // Compares by reference, so only the instance recorded earlier triggers goBack; with
        // nothing recorded entryActivity is null and no non-null activity matches.
        if (activity == entryActivity) {
            return goBack(activity);
        }

        return false;
    }

    /**
     * 返回拉起方
     *
     * @param activity the activity.
     * @return Boolean
     */
    public boolean goBack(Activity activity) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((Boolean) $ipChange.ipc$dispatch("goBack.(Landroid/app/Activity;)Z", new Object[]{this, activity}));
        }

        // Requires a config with a non-empty back URL; otherwise nothing is started and false is
        // returned.
        if (config != null && !TextUtils.isEmpty(config.getBackUrl())) {
            // The callback is flagged to dismiss its back view before the app is left; a later
            // init resets the flag.
            lifeCycleCallback.shouldDismissBackView(true);
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(config.getBackUrl()));
            // The VIEW intent is started with NEW_TASK, so its target opens in a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);

            return true;
        }



        return false;
    }

    /**
     * Lazy-initialization holder: its static block creates the single handler the first time
     * getInstance reads instance.
     */
    public static class Holder {
        public static
        transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
        private static final SmartBannerHandler instance;

        static {
            ReportUtil.a(1203538534);
            instance = new SmartBannerHandler();
        }

        private Holder() {}
    }
}
