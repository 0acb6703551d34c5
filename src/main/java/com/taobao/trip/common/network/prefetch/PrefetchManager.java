package com.taobao.trip.common.network.prefetch;

import android.content.Context;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.cache.common.KeyTransformer;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the prefetched responses by request key: in memory, and for offline policies also on disk.
 * A request sent while the prefetch of its key is still running waits for that prefetch's
 * response instead.
 */
public class PrefetchManager {
    private static final String TAG = "Prefetch";
    private static volatile PrefetchManager instance;

    private final Map<String, CacheItem> memoryCache = new ConcurrentHashMap<String, CacheItem>();
    private MtopFileCache fileCache;

    private PrefetchManager() {
    }

    public static PrefetchManager getInstance() {
        if (instance == null) {
            synchronized (PrefetchManager.class) {
                if (instance == null) {
                    instance = new PrefetchManager();
                }
            }
        }
        return instance;
    }

    private synchronized MtopFileCache getFileCache() {
        if (fileCache == null) {
            Context context = StaticContext.context();
            // Disk cache file names are the MD5 of the request key.
            fileCache = MtopFileCache.mtopFileCache(context, new KeyTransformer() {
                @Override
                public <K> K transform(K key) {
                    try {
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        return (K) Utils.byteToHexString(digest.digest(String.valueOf(key).getBytes()));
                    } catch (Exception e) {
                        return (K) String.valueOf(String.valueOf(key).hashCode());
                    }
                }
            });
        }
        return fileCache;
    }

    /**
     * Sends message as the prefetch of requestKey. While one is running, the message waits for
     * its response instead and false is returned.
     */
    public synchronized boolean notifyTaskStart(String requestKey, MTopNetTaskMessage message) {
        CacheItem item = memoryCache.get(requestKey);
        if (item != null && item.getStatus() == CacheItem.PrefetchStatus.RUNNING) {
            item.addMtopNetMessage(message);
            return false;
        }
        item = new CacheItem();
        item.setRequest(message.getRequest());
        item.setStatus(CacheItem.PrefetchStatus.RUNNING);
        memoryCache.put(requestKey, item);
        FusionBus.getInstance(null).sendMessage(message);
        return true;
    }

    public synchronized void onTaskFinish(String requestKey, MTopNetTaskMessage message, FusionMessage finishMessage) {
        CacheItem item = memoryCache.get(requestKey);
        if (item == null) {
            return;
        }
        item.setResponse(finishMessage.getResponseData());
        item.setStatus(CacheItem.PrefetchStatus.FINISH);
        ArrayList<MTopNetTaskMessage> waiting = item.getTaskList();
        for (MTopNetTaskMessage task : waiting) {
            task.setResponseData(finishMessage.getResponseData());
        }
        waiting.clear();
    }

    /**
     * As onTaskFinish, and the response is kept on disk for use without a network.
     */
    public synchronized void onTaskPersist(String requestKey, MTopNetTaskMessage message, FusionMessage finishMessage) {
        onTaskFinish(requestKey, message, finishMessage);
        byte[] bytes = CacheItem.convertToBytes(null, finishMessage.getResponseData());
        if (bytes != null) {
            try {
                getFileCache().save(requestKey, new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                TLog.w(TAG, e);
            }
        }
    }

    /**
     * The requests that waited for a failed prefetch are sent on their own.
     */
    public synchronized void onTaskFail(String requestKey) {
        CacheItem item = memoryCache.get(requestKey);
        if (item == null) {
            return;
        }
        item.setStatus(CacheItem.PrefetchStatus.FAIL);
        ArrayList<MTopNetTaskMessage> waiting = item.getTaskList();
        for (MTopNetTaskMessage task : waiting) {
            task.setPrefetchFlag(false);
            FusionBus.getInstance(null).sendMessage(task);
        }
        waiting.clear();
    }

    /**
     * The finished prefetch of requestKey, or null.
     */
    public CacheItem getMemCacheValue(String requestKey) {
        CacheItem item = requestKey == null ? null : memoryCache.get(requestKey);
        return item != null && item.getStatus() == CacheItem.PrefetchStatus.FINISH ? item : null;
    }

    /**
     * The response of requestKey kept on disk, or null.
     */
    public CacheItem getDiskCacheValue(String requestKey) {
        try {
            InputStream in = getFileCache().get(requestKey);
            Object response = in == null ? null : CacheItem.convertToObject(null, in);
            if (response != null) {
                CacheItem item = new CacheItem();
                item.setResponse(response);
                return item;
            }
        } catch (Exception e) {
            TLog.w(TAG, e);
        }
        return null;
    }

    /**
     * Prefetches are found by their request key; a message sent on its own names none, so there
     * is no prefetched response for it.
     */
    public Object getPrefetchResponse(MTopNetTaskMessage message) {
        return null;
    }
}
