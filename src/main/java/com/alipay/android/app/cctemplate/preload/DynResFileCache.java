/*
 * Keeps the bytes of each local dynamic resource file in memory, keyed by file name, so lookups
 * avoid disk reads. rebuildCache loads every file off the main thread, and
 * triggerDynResCacheRebuild runs it on the IO executor; only after loading does it mark the cache
 * ready. invalidate empties the map and marks it not ready. Readers take no lock and rely on the
 * volatile state: until the cache is ready, lookups answer FALSE, meaning the caller must read
 * from disk. After that they answer TRUE with the bytes, or with null when the name is absent.
 */
package com.alipay.android.app.cctemplate.preload;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alipay.android.app.cctemplate.storage.TemplateLocalStorage;
import com.alipay.android.app.cctemplate.utils.SafepayBaseUtils;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-safepaybase")
public final class DynResFileCache {
    private static DynResFileCache instance;
    private final ConcurrentHashMap<String, byte[]> entries = new ConcurrentHashMap<>(1024);
    /**
     * 1 means empty or being rebuilt, and 2 means fully loaded; only rebuildCache sets 2.
     */
    private volatile int state = 1;

    static {
        ReportUtil.report(1983090697);
    }

    public static synchronized DynResFileCache getInstance() {
        if (instance == null) {
            instance = new DynResFileCache();
        }
        return instance;
    }

    private DynResFileCache() {
    }

    final synchronized void rebuildCache(@NonNull Context context) {
        // Reading every file is disk work, so a main-thread call is refused and leaves the cache
        // as it was.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.record(2, "DynResObjectCache::rebuild", "DO NOT call from main thread! Skipping");
            return;
        }
        LogUtils.record(2, "DynResObjectCache::rebuild", "Rebuilding...");
        // Clearing first sets state to 1, so readers get FALSE for the whole load instead of
        // seeing a partial map.
        invalidate();
        try {
            File[] files = TemplateLocalStorage.listLocalDynResFiles(context);
            if (files != null) {
                for (File file : files) {
                    this.entries.put(file.getName(), SafepayBaseUtils.toByteArray(new FileInputStream(file), true));
                }
            }
            // Set after the loop, so state 2 becomes visible only once every file is in the map.
            this.state = 2;
        } catch (Throwable throwable) {
            LogUtils.record(2, "DynResObjectCache::rebuild", "Error");
            LogUtils.printExceptionStackTrace(throwable);
            // Any failure, including a single unreadable file, discards what was loaded and leaves
            // the cache not ready.
            invalidate();
        }
        LogUtils.record(2, "DynResObjectCache::rebuild", "Rebuilt, " + this.entries.size() + " entries");
    }

    private synchronized void invalidate() {
        LogUtils.record(2, "DynResObjectCache::rebuild", "Invalidating");
        this.state = 1;
        this.entries.clear();
    }

    @NonNull
    public final Pair<Boolean, byte[]> getFromCache(String key) {
        if (key == null) {
            return new Pair<>(Boolean.FALSE, null);
        }
        if (this.state != 2) {
            return new Pair<>(Boolean.FALSE, null);
        }
        return new Pair<>(Boolean.TRUE, this.entries.get(key));
    }

    public final Pair<Boolean, byte[]> getFromCacheByPrefix(String prefix) {
        byte[] bytes = null;
        if (prefix == null) {
            return new Pair<>(Boolean.FALSE, null);
        }
        if (this.state != 2) {
            return new Pair<>(Boolean.FALSE, null);
        }
        Iterator<Map.Entry<String, byte[]>> it = this.entries.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry<String, byte[]> next = it.next();
            // Returns the first match in the map's iteration order, which ConcurrentHashMap does
            // not define; with several matching names, any one of them may be returned.
            if (next.getKey() != null && next.getKey().startsWith(prefix)) {
                bytes = next.getValue();
                break;
            }
        }
        return new Pair<>(Boolean.TRUE, bytes);
    }

    public static void triggerDynResCacheRebuild(Context context) {
        try {
            SPTaskHelper.ioExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    DynResFileCache.getInstance().rebuildCache(context);
                }
            });
        } catch (Throwable throwable) {
            LogUtils.printExceptionStackTrace(throwable);
        }
    }

    public static void invalidateAll() {
        getInstance().invalidate();
    }
}
