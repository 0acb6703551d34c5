/*
 * Forwards every IPerformance call to the kit returned by PagePerformanceKit.getInstance. The void
 * calls that store, clear or update cache and template data, or that send preloads, are wrapped in
 * a Runnable. That Runnable goes to a one-shot idle handler on the main looper, so the work runs
 * later on the main thread, whatever thread made the call. onLowMemory and both
 * unregisterPreRequestCallback forms are the only void calls forwarded at once. Reads and
 * registrations go through immediately while writes wait, so the order the kit sees can differ
 * from the order of the calls.
 */
package com.zenvelix.android.performance.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

/**
 * The kit with work that returns nothing put off until the main thread is idle, so it does not
 * compete with the page being shown. Calls that return a value run at once.
 */
public class IdleCheckerProxy implements IPerformance {

    /**
     * Looked up on every call, including inside deferred runnables. Deferred work therefore goes
     * to whichever instance getInstance returns when the main thread goes idle, not when the call
     * was made.
     */
    private IPerformance target() {
        return PagePerformanceKit.getInstance();
    }

    private void whenIdle(final Runnable runnable) {
        // Looper.getQueue needs API 23. The handler runs on the main thread the next time its
        // queue has no message due. Returning false removes it after that single run, whereas true
        // would repeat the work at every idle.
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                runnable.run();
                return false;
            }
        });
    }

    @Override
    @Deprecated
    public Object getPreRenderData(Context context, String target, IPreViewHelper preViewHelper) {
        return target().getPreRenderData(context, target, preViewHelper);
    }

    @Override
    public Object getPreRenderDataWeb(String target, String id, String type) {
        return target().getPreRenderDataWeb(target, id, type);
    }

    @Override
    @Deprecated
    public void setPreRenderData(final Context context, final Object msg) {
        // context and msg are held by reference until the idle run, so the Context stays reachable
        // until then.
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().setPreRenderData(context, msg);
            }
        });
    }

    @Override
    public boolean hasValidCache(@Nullable String bizCode, @NonNull String id, @Nullable Option option, @Nullable String type) {
        return target().hasValidCache(bizCode, id, option, type);
    }

    @Override
    @Deprecated
    public boolean hasValidCache(String target, Option option) {
        return target().hasValidCache(target, option);
    }

    @Override
    public HashMap<String, Object> getCacheData(String bizCode, String id, String type) {
        // Runs at once, so it cannot see data from a setCacheData still waiting for idle. For
        // example, setCacheData followed by getCacheData within one main-thread message returns
        // the older cache.
        return target().getCacheData(bizCode, id, type);
    }

    @Override
    public HashMap<String, Object> getCacheData(String biz, String id, String type, Option option) {
        return target().getCacheData(biz, id, type, option);
    }

    @Override
    @Deprecated
    public boolean registerPreRequestCallback(String target, RequestListener listener) {
        return target().registerPreRequestCallback(target, listener);
    }

    @Override
    public boolean registerPreRequestCallback(String biz, String target, String type, Option option, RequestListener listener) {
        // Registration is immediate while sendPreRequest waits for idle, so a listener registered
        // right after sending is already in place when the request goes out.
        return target().registerPreRequestCallback(biz, target, type, option, listener);
    }

    @Override
    @Deprecated
    public void unregisterPreRequestCallback(String target) {
        target().unregisterPreRequestCallback(target);
    }

    @Override
    public void unregisterPreRequestCallback(String biz, String identifier, String type) {
        // Not deferred, so it takes effect before any still-pending sendPreRequest or setCacheData
        // for the same entry runs.
        target().unregisterPreRequestCallback(biz, identifier, type);
    }

    @Override
    public void setCacheData(final String target, final String identifier, final Option option, final String type, final Object data) {
        // data is captured by reference, so changes made to it before the idle run are what gets
        // stored.
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().setCacheData(target, identifier, option, type, data);
            }
        });
    }

    @Override
    public void setCacheData(final String biz, final String identifier, final Option option, final String type, final String extra, final Object data) {
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().setCacheData(biz, identifier, option, type, extra, data);
            }
        });
    }

    @Override
    public void cleanCacheData(final String biz, final String identifier, final String type) {
        // Deferred calls run in the order they were queued, so a clean queued after a set runs
        // after that set.
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().cleanCacheData(biz, identifier, type);
            }
        });
    }

    @Override
    @Deprecated
    public void sendPreRequest(final Bundle bundle, final String bizCode) {
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().sendPreRequest(bundle, bizCode);
            }
        });
    }

    @Override
    public void sendPreRequest(final Bundle bundle, final String biz, final String type, final Option option) {
        // The Bundle is read only at idle time, so changes the caller makes to it before then
        // reach the request.
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().sendPreRequest(bundle, biz, type, option);
            }
        });
    }

    @Override
    public ConfigCenter getConfigCenter() {
        return target().getConfigCenter();
    }

    @Override
    @Deprecated
    public boolean isTaskRunning(String target) {
        return target().isTaskRunning(target);
    }

    @Override
    public boolean isTaskRunning(@NonNull String target, @Nullable String biz, @Nullable String type) {
        // A sendPreRequest still waiting for idle has not reached the kit yet when this is asked.
        return target().isTaskRunning(target, biz, type);
    }

    @Override
    public boolean isPreReqEnable(String biz, boolean defaultSwitchValue) {
        return target().isPreReqEnable(biz, defaultSwitchValue);
    }

    @Override
    public String getBizByUrl(String url) {
        return target().getBizByUrl(url);
    }

    @Override
    public void onLowMemory() {
        // Forwarded at once so memory can be released without waiting for the main thread to go
        // idle.
        target().onLowMemory();
    }

    @Override
    @Deprecated
    public void updateTemplateInfo(final Context context, final IPreViewHelper preViewHelper, final Object data) {
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().updateTemplateInfo(context, preViewHelper, data);
            }
        });
    }

    @Override
    public void updateTemplateInfo(final Context context, final String extra, final IPreViewHelper preViewHelper, final Object data) {
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().updateTemplateInfo(context, extra, preViewHelper, data);
            }
        });
    }

    @Override
    public void updateTemplateInfoForWeb(final String biz, final String id, final String type, final Object saveData) {
        whenIdle(new Runnable() {
            @Override
            public void run() {
                target().updateTemplateInfoForWeb(biz, id, type, saveData);
            }
        });
    }
}
