/*
 * Keeps an app-wide record of live activities by acting as an
 * Application.ActivityLifecycleCallbacks and pushing each created activity onto a static stack,
 * then removing it when it is destroyed. getTopActivity reads that stack and falls back to
 * RunningPageStack when it is empty. Every lifecycle callback first does its own work (logging,
 * stack upkeep, page events), then forwards the event to each still-reachable entry in callbacks
 * inside a try/catch. Start and destroy events also go to each PageEventListener. On creation, the
 * URL that opened the new top activity is logged along with its extras.
 */
package mivevan.android.Atom_Android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.Atom_Android.AtomKit;
import mivevan.android.context.RunningPageStack;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class PageStack implements Application.ActivityLifecycleCallbacks{
    public static class PageInfo{

    }

    public interface PageEventListener{
        void onPageStarted(PageInfo pageInfo);
        void onPageDestroyed(String pageKey, long time);
    }



    /**
     * Eagerly created singleton; the stack itself is static, so all instances share it.
     */
    static PageStack instance = new PageStack();
    List<PageInfo> pageInfos = new ArrayList<>();

    public static PageStack getInstance(){
        return instance;
    }
    //加上强引用，防止被回收引起栈混乱，
    public static final Stack<Activity> activityStack = new Stack<>();






    /**
     * Returns the last pushed activity that has not been destroyed. Because entries are pushed on
     * create and removed on destroy, this is the newest created live activity. When the stack is
     * empty, the answer comes from RunningPageStack instead.
     */
    public static Activity getTopActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.peek();
        } else {
            return RunningPageStack.getTopActivity();
        }
    }


    /**
     * Held weakly, so a forwarded callback that has been garbage-collected reads as null from
     * get() and is skipped rather than kept alive by this list.
     */
    List<WeakReference<Application.ActivityLifecycleCallbacks>> callbacks = new ArrayList<>();
    /**
     * Held strongly; null entries are skipped when notifying.
     */
    List<PageEventListener> pageEventListeners = new ArrayList<>();

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Pushed before forwarding and logging, so forwarded callbacks already see this activity
        // as the top of the stack.
        try {
            activityStack.push(activity);
        }catch (Throwable t){
            t.printStackTrace();
        }
        try {
            if(callbacks!=null && callbacks.size() >0){
                for (WeakReference<Application.ActivityLifecycleCallbacks> callback : callbacks) {
                    if(callback.get() != null){
                        callback.get().onActivityCreated(activity,bundle);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

        Log.d("AtomPageStack","onActivityCreated"+activity.getLocalClassName());


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Url:");
        StringBuffer url = new StringBuffer("");

        // Right after the push above, this is normally the activity being created.
        Activity topActivity = null;
        if (activityStack != null && !activityStack.isEmpty()) {
            topActivity = activityStack.peek();
        }
        if (topActivity != null && topActivity.getIntent() != null && topActivity.getIntent().getData() != null) {
            // Only the zenvelix scheme is rewritten; any other URI is logged as it is.
            if ("zenvelix".equalsIgnoreCase(topActivity.getIntent().getData().getScheme())) {
                // 将 zenvelix:// 转换为 page://
                url.append(topActivity.getIntent().getData().toString().replace("zenvelix://", "page://"));
            } else {
                url.append(topActivity.getIntent().getData().toString());
            }
        }
        if (topActivity != null && topActivity.getIntent() != null && topActivity.getIntent().getExtras() != null) {
            JSONObject params = new JSONObject();
            Bundle extras = topActivity.getIntent().getExtras();
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                // Every extra is copied as-is into a JSON object, which is then serialised and
                // URL-encoded as one params value.
                params.put(key, extras.get(key));
            }

            // Appends with & when the data URI already has a query string, and with ? otherwise,
            // so the result stays a single query string.
            if (url.indexOf("?") >= 0) { // url 已经带参数了
                url.append("&");
            } else {
                url.append("?");
            }
            try {
                url.append("params=" + URLEncoder.encode(JSON.toJSONString(params), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        stringBuilder.append(url.toString());
        Log.d("AtomPageStack",stringBuilder.toString());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // activity 销毁时从栈中移除，避免内存泄漏
        try {
            // Stack.remove(Object) drops the first matching entry at any depth, not only the top,
            // so activities finishing out of order are still removed.
            activityStack.remove(activity);
        }catch (Throwable t){
            t.printStackTrace();
        }
        Log.d("AtomPageStack","onActivityDestroyed"+activity.getLocalClassName());

        // Derived the same way as in onActivityStarted, so listeners can match a destroy event to
        // the page that started with the same key.
        String pageKey = Integer.toHexString(activity.hashCode());
        long pageTime = System.currentTimeMillis();

        // Page listeners are told before the forwarded callbacks run.
        for (PageEventListener pageEventListener : pageEventListeners) {
            if (pageEventListener!=null){
                pageEventListener.onPageDestroyed(pageKey, pageTime);
            }
        }

        try {
            if(callbacks!=null && callbacks.size() >0){
                for (WeakReference<Application.ActivityLifecycleCallbacks> callback : callbacks) {
                    if(callback.get() != null){
                        callback.get().onActivityDestroyed(activity);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d("AtomPageStack","onActivityPaused"+activity.getLocalClassName());
        try {
            if(callbacks!=null && callbacks.size() >0){
                for (WeakReference<Application.ActivityLifecycleCallbacks> callback : callbacks) {
                    if(callback.get() != null){
                        callback.get().onActivityPaused(activity);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d("AtomPageStack","onActivityResumed"+activity.getLocalClassName()+"\ttaskId:"+activity.getTaskId());
        // Records the activity that has just come to the foreground in AtomKit, separate from the
        // creation-ordered stack.
        AtomKit.getInstance().setCurrentActivity(activity);
        try {
            if(callbacks!=null && callbacks.size() >0){
                for (WeakReference<Application.ActivityLifecycleCallbacks> callback : callbacks) {
                    if(callback.get() != null){
                        callback.get().onActivityResumed(activity);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        Log.d("AtomPageStack","onActivitySaveInstanceState"+activity.getLocalClassName());
        try {
            if(callbacks!=null && callbacks.size() >0){
                for (WeakReference<Application.ActivityLifecycleCallbacks> callback : callbacks) {
                    if(callback.get() != null){
                        callback.get().onActivitySaveInstanceState(activity,bundle);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        Log.d("AtomPageStack","onActivityStarted"+activity.getLocalClassName());


        PageInfo pageInfo = new PageInfo();

        // Hex string of the activity's hashCode, for example 0x1a2b3c becomes "1a2b3c"; the
        // destroy callback uses the same key.
        String pageKey = Integer.toHexString(activity.hashCode());
        long pageTime = System.currentTimeMillis();
        String pageName = activity.getLocalClassName();
        String pageUrl = "";
        Bundle pageParams = activity.getIntent().getExtras();
        if (activity.getIntent() != null) {
            if (activity.getIntent().getData() != null && !TextUtils.isEmpty(activity.getIntent().getData().toString())) {
                pageUrl = activity.getIntent().getData().toString();
            }
            if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("url")) {
                pageUrl = activity.getIntent().getExtras().getString("url");
            }
        }
        // A new PageInfo is appended on every start, including restarts of an activity already
        // started once.
        pageInfos.add(pageInfo);
        // Page 事件监听
        for (PageEventListener pageEventListener : pageEventListeners) {
            if (pageEventListener!=null) {
                pageEventListener.onPageStarted(pageInfo);
            }
        }

        try {
            if(callbacks!=null && callbacks.size() >0){
                for (WeakReference<Application.ActivityLifecycleCallbacks> callback : callbacks) {
                    if(callback.get() != null){
                        callback.get().onActivityStarted(activity);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

        Log.d("AtomPageStack","onActivityStopped"+activity.getLocalClassName());

        try {
            if(callbacks!=null && callbacks.size() >0){
                for (WeakReference<Application.ActivityLifecycleCallbacks> callback : callbacks) {
                    if(callback.get() != null){
                        callback.get().onActivityStopped(activity);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }


    }


}
