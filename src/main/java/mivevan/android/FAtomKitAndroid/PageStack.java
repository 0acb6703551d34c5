/*
 * Tracks the app's activities through the activity lifecycle callbacks. A static stack holds live
 * Activity instances, pushed on create and removed on destroy. A list of PageInfo snapshots gets
 * an entry on every start. Each event is then passed to weakly held callbacks, skipping any that
 * have been collected, and page listeners hear about page starts and activity destroys. Resume
 * also records task ids through AtomUtil, shows the float button and installs the crash handler.
 * getTopActivity and getTopPage fall back to RunningPageStack when their own records are empty.
 */
package mivevan.android.FAtomKitAndroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.utils.CrashHandler;
import mivevan.android.context.RunningPageStack;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PageStack implements Application.ActivityLifecycleCallbacks {

    public static PageStack instance = new PageStack();

    public static PageStack getInstance() {
        return instance;
    }


    /**
     * An entry is added on every onActivityStarted and none are removed here. An activity started
     * twice therefore appears twice, in start order, and entries stay after their activity is
     * destroyed.
     */
    public List<PageInfo> pageInfos = new ArrayList<>();

    /**
     * Forwarding always runs after this class's own bookkeeping for the event. Cleared references
     * are skipped, not removed. One callback that throws ends the loop for the rest of that event,
     * because the catch wraps the whole loop.
     */
    public List<WeakReference<Application.ActivityLifecycleCallbacks>> lifecycleCallbacks = new ArrayList<>();

    /**
     * Held strongly and notified in insertion order. Null entries are skipped, but exceptions from
     * listeners are not caught anywhere in this class.
     */
    public List<PageEventListener> pageListeners = new ArrayList<>();


    /**
     * Returns the most recently added entry. With an empty list, get(-1) throws and an entry is
     * built from RunningPageStack.getTopActivity() instead, which can itself be null.
     */
    public PageInfo getTopPage(){
        try {
            return pageInfos.get(pageInfos.size()-1);
        }catch (Throwable e){
            return PageInfo.fromActivity(RunningPageStack.getTopActivity());
        }
    }


    /**
     * The loop never breaks, so when an activity was started more than once the last match, the
     * newest snapshot, is returned. Matching ignores case. A null or empty hash, or no match,
     * gives null.
     */
    public PageInfo findPage(String activityHash) {

        PageInfo find = null;
        if (pageInfos != null && pageInfos.size() > 0) {
            for (PageInfo pageInfo : pageInfos) {
                if (!TextUtils.isEmpty(activityHash) && activityHash.equalsIgnoreCase(pageInfo.activityHash)) {
                    find = pageInfo;
                }
            }
        }
        return find;
    }


    public List<PageInfo> getPages(){
        return pageInfos;
    }




    /**
     * Static, so it is shared no matter which instance receives callbacks. Its top is the most
     * recently created activity not yet destroyed, which is not necessarily the one in the
     * foreground.
     */
    private final static Stack<Activity> activityStack = new Stack<>();


    public static Activity getTopActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.peek();
        } else {
            return RunningPageStack.getTopActivity();
        }
    }

    public static String getPageUrl() {

        StringBuffer buffer = new StringBuffer("");
        Activity current = null;

        if (!activityStack.isEmpty()) {
            current = activityStack.peek();
        }


        if (current != null && current.getIntent() != null && current.getIntent().getData() != null) {
            if ("zenvelix".equalsIgnoreCase(current.getIntent().getData().getScheme())) {
                buffer.append(current.getIntent().getData().toString().replace("zenvelix://", "page://"));
            } else {
                buffer.append(current.getIntent().getData().toString());
            }
        }


        if (current != null && current.getIntent() != null && current.getIntent().getExtras() != null) {

            // 区分拼接符
            // 已带查询参数时拼接&，否则拼接?
            JSONObject params = new JSONObject();
            Bundle extras = current.getIntent().getExtras();
            for (String param : extras.keySet()) {
                params.put(param, extras.get(param));
            }

            // The check runs on the text built so far. With no data URI the result begins with
            // "?params=".
            if (buffer.indexOf("?") >= 0) {
                buffer.append("&");
            } else {
                buffer.append("?");
            }

            try {
                // The platform always supports utf-8, so the catch is not expected to run. If it
                // did, the separator would stay at the end of the string.
                buffer.append("params=" + URLEncoder.encode(JSON.toJSONString(params), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return buffer.toString();
    }


    public void addPageEventListener(PageEventListener listener) {
        pageListeners.add(listener);
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        try {
            // Pushing first lets the getPageUrl log at the end of this method report this activity
            // as the top.
            activityStack.push(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                for (WeakReference<Application.ActivityLifecycleCallbacks> callbacks : lifecycleCallbacks) {
                    if (callbacks.get() != null) {
                        callbacks.get().onActivityCreated(activity, savedInstanceState);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Log.d("AtomPageStack", "onActivityCreated" + activity.getLocalClassName());

        Log.d("AtomPageStack", "Url:" + getPageUrl());
    }


    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        Log.d("AtomPageStack", "onActivityStarted" + activity.getLocalClassName());

        // Listeners are notified before the forwarded callbacks. fromActivity gives null only for
        // a null activity, so in practice a snapshot is added on each start.
        PageInfo pageInfo = PageInfo.fromActivity(activity);
        if (pageInfo != null) {
            pageInfos.add(pageInfo);
            for (PageEventListener listener : pageListeners) {
                if (listener != null) {
                    listener.onPageStarted(pageInfo);
                }
            }
        }
        try {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                for (WeakReference<Application.ActivityLifecycleCallbacks> callbacks : lifecycleCallbacks) {
                    if (callbacks.get() != null) {
                        callbacks.get().onActivityStarted(activity);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d("AtomPageStack", "onActivityResumed" + activity.getLocalClassName() + "\ttaskId:" + activity.getTaskId());
        // The current task id is updated on every resume. The target task id changes only for
        // activities whose taskAffinity is "mivevan.android.atom".
        AtomUtil.setCurrentTaskId(activity.getTaskId());
        try {
            // getActivityInfo can throw for an unknown component. The empty catch then leaves the
            // target task id as it was and resume handling goes on.
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(), 0);
            if ("mivevan.android.atom".equalsIgnoreCase(activityInfo.taskAffinity)) {
                AtomUtil.setTargetTaskId(activity.getTaskId());
            }
        } catch (Throwable e) {

        }
        // Runs on every resume, after the task ids are recorded and before the callbacks are
        // forwarded.
        FAtomKitInit.AtomKit.getInstance().showFloatBtn(activity);
        CrashHandler.install();
        try {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                for (WeakReference<Application.ActivityLifecycleCallbacks> callbacks : lifecycleCallbacks) {
                    if (callbacks.get() != null) {
                        callbacks.get().onActivityResumed(activity);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d("AtomPageStack", "onActivityPaused" + activity.getLocalClassName());
        try {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                for (WeakReference<Application.ActivityLifecycleCallbacks> callbacks : lifecycleCallbacks) {
                    if (callbacks.get() != null) {
                        callbacks.get().onActivityPaused(activity);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

        Log.d("AtomPageStack", "onActivityStopped" + activity.getLocalClassName());

        try {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                for (WeakReference<Application.ActivityLifecycleCallbacks> callbacks : lifecycleCallbacks) {
                    if (callbacks.get() != null) {
                        callbacks.get().onActivityStopped(activity);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        Log.d("AtomPageStack", "onActivitySaveInstanceState" + activity.getLocalClassName());
        try {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                for (WeakReference<Application.ActivityLifecycleCallbacks> callbacks : lifecycleCallbacks) {
                    if (callbacks.get() != null) {
                        callbacks.get().onActivitySaveInstanceState(activity, outState);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        try {
            // Stack.remove(Object) takes out the first equal element wherever it sits in the
            // stack, not only the top.
            activityStack.remove(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d("AtomPageStack", "onActivityDestroyed" + activity.getLocalClassName());

        // The hash is computed the same way as PageInfo.activityHash, so listeners can match it
        // with findPage or with the snapshot they got in onPageStarted. The entry stays in
        // pageInfos.
        if (activity != null) {
            String activityHash = Integer.toHexString(activity.hashCode());
            long timestamp = System.currentTimeMillis();
            for (PageEventListener listener : pageListeners) {
                if (listener != null) {
                    listener.onPageDestroyed(activityHash, timestamp);
                }
            }
        }

        try {
            if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
                for (WeakReference<Application.ActivityLifecycleCallbacks> callbacks : lifecycleCallbacks) {
                    if (callbacks.get() != null) {
                        callbacks.get().onActivityDestroyed(activity);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }


    /**
     * onPageStarted gets the snapshot just added to pageInfos. onPageDestroyed gets only the hex
     * identity hash and the destroy time in milliseconds.
     */
    public interface PageEventListener {
        void onPageStarted(PageInfo pageInfo);

        void onPageDestroyed(String activityHash, long timestamp);
    }


    /**
     * A snapshot taken when an activity starts. Its fields are never updated afterwards, and
     * extras refers to the Bundle the intent returned at that moment.
     */
    public static class PageInfo {
        public long timestamp;
        public String activityHash;
        public String url;
        public String className;
        public String simpleName;

        public Bundle extras;

        public static PageInfo fromActivity(Activity activity) {

            PageInfo pageInfo = null;

            if (activity != null) {
                pageInfo = new PageInfo();
                pageInfo.timestamp = System.currentTimeMillis();
                pageInfo.activityHash = Integer.toHexString(activity.hashCode());
                pageInfo.url = activity.getLocalClassName();
                pageInfo.className = activity.getClass().getName();
                pageInfo.simpleName = activity.getClass().getSimpleName();
                pageInfo.extras = activity.getIntent().getExtras();


                if (activity.getIntent() != null) {
                    if (activity.getIntent().getData() != null) {
                        if (!TextUtils.isEmpty(activity.getIntent().getData().toString())) {
                            pageInfo.url = activity.getIntent().getData().toString();
                        }
                    }


                    // containsKey is enough for the override, so a present key whose value is null
                    // or not a String sets url to null.
                    if (activity.getIntent().getExtras() != null) {
                        if (activity.getIntent().getExtras().containsKey("url")) {
                            // extras 中带 url 时，强制使用 extras 中的 url
                            pageInfo.url = activity.getIntent().getExtras().getString("url");
                        }
                    }
                }
            }

            return pageInfo;
        }


    }


}
