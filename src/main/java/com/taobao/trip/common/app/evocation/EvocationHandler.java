/*
 * Coordinates an app-evocation session: incoming JSON is parsed on a background executor, and the
 * result is delivered to a main-looper handler. The handler stores the config, tracks a commit
 * event, restarts the back-view manager and shows the back view on the top activity. init must run
 * first, because it creates the back-view manager that every other method uses and registers the
 * lifecycle callback. Afterwards, each resumed activity shows the back view while a config is
 * stored. goBack opens the back URL in a new task from the top activity.
 */
package com.taobao.trip.common.app.evocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EvocationHandler {

    private static class Holder {
        private static final EvocationHandler instance = new EvocationHandler();
    }

    public static EvocationHandler getInstance() {
        return Holder.instance;
    }

    /**
     * Static and set with getAndSet, so only the first init call with a non-null application
     * creates the manager and registers callbacks.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private EvocationBackViewManager backViewManager;
    private final MyHandler handler = new MyHandler(Looper.getMainLooper());

    private final EvocationConfigParser parser = new EvocationConfigParser();
    private EvocationConfig config;

    /**
     * Ends the evocation after removing this activity's overlay, so later resumes remove any
     * overlays instead of showing them.
     */
    public void closeEvocation(Activity activity) {
        backViewManager.removeBackView(activity);
        backViewManager.endEvocation();
    }

    @SuppressLint("NewApi")
    public void goBack(@NonNull String backScheme) {
        if (TextUtils.isEmpty(backScheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(backScheme));
        // FLAG_ACTIVITY_NEW_TASK lets the target open in its own task. Without a top activity,
        // nothing is started. Failures to start are logged, not rethrown.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Activity activity = RunningPageStack.getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("EvocationHandler", "Cannot handle Intent " + backScheme + " while go back");
        }
    }

    public void init(Application application,
                     @NonNull List<String> ignoreActivities,
                     @NonNull EvocationBackViewCreator backViewCreator) {
        if (application == null) return;
        if (!initialized.getAndSet(true)) {
            backViewManager = new EvocationBackViewManager(backViewCreator, ignoreActivities);
            application.registerActivityLifecycleCallbacks(new EvocationLifecycleCallback());
        }
    }

    void onActivityDestroyed(Activity activity) {
        backViewManager.removeBackView(activity);
    }

    /**
     * The stored config persists after closeEvocation, so the manager's stop flag, not a null
     * config, is what keeps overlays hidden.
     */
    void onActivityResumed(Activity activity) {
        if (config != null) {
            backViewManager.showBackView(activity, config);
        }
    }

    /**
     * Parsing runs on GlobalExecutorService, and only the result, possibly null, is posted to the
     * main-looper handler.
     */
    public void parseEvocation(final JSONObject rawParams) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EvocationConfig config = parser.tryParse(rawParams);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = config;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reports the parsed config under the same keys as the incoming parameters.
     */
    private void trackEvocation(EvocationConfig config) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", config.getSource());
        params.put("app_name", config.getPackageName());
        params.put("scheme", config.getBackUrl());
        params.put("url", config.getDestUrl());
        UniApi.getUserTracker().trackCommitEvent("evocation", null, params);
    }

    private class MyHandler extends Handler {

        MyHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The stored config is overwritten even when the result is null, which stops later
                // resumes from showing the back view.
                config = (EvocationConfig) msg.obj;
                UniApi.getLogger().d("EvocationHandler", "handle message on Thread: " + Thread.currentThread().getName());
                UniApi.getLogger().d("EvocationHandler", "receive config " + config);
                if (config != null) {
                    trackEvocation(config);
                    // Clears any earlier stop so the new config can be shown. A top activity that
                    // is finishing gets no overlay here, but later resumes show one.
                    backViewManager.startEvocation();
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity == null) return;
                    if (activity.isFinishing()) {
                        return;
                    }
                    backViewManager.showBackView(activity, config);
                }
            }
        }
    }

    private EvocationHandler() {
    }
}
