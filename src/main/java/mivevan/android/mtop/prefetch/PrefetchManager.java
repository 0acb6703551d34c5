/*
 * Singleton that coordinates prefetched mtop responses. It holds an LRU memory cache and a disk
 * FileCache of CacheItem entries, both keyed through one MD5 key transformer, plus a dedicated
 * "Prefetch" HandlerThread. Network callbacks call postTaskFail or postTaskResult, which only
 * enqueue messages. The handler thread then updates the caches and runs notifyTaskFail or
 * notifyTaskFinish, so on that path these steps run one at a time in posting order. Notifying
 * marks the cached item's status and replays any MTopNetTaskMessages queued on it through
 * FusionBus. Disk writes are handed to GlobalExecutorService as FileCacheWriteTask runs, which
 * read fileCache and encryptionUtils from this instance.
 */
package mivevan.android.mtop.prefetch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;
import mivevan.android.cache.memory.LruCachePolicy;
import mivevan.android.cache.memory.MemoryCache;
import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.EncryptionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 预请求管理器
 */
public class PrefetchManager {
    /**
     * Volatile so a thread that reads the instance outside the lock in getInstance sees it fully
     * constructed.
     */
    static volatile PrefetchManager instance;

    /**
     * Set during field initialisation, which runs before the constructor body, so it is ready when
     * the constructor builds the disk cache directory.
     */
    private Context context = StaticContext.getContext();

    private MemoryCache<String, CacheItem> memoryCache;
    /**
     * Package-private because FileCacheWriteTask reads this field and encryptionUtils from its run
     * method on an executor thread.
     */
    FileCache fileCache;
    private Handler handler;
    private HandlerThread handlerThread;
    EncryptionUtils encryptionUtils;

    private PrefetchManager() {
        LruCachePolicy policy = new LruCachePolicy() {
            @Override
            public int maxCacheSize() {
                // 取应用可用堆内存的七分之一
                Context context = PrefetchManager.this.context;
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
                int memoryClass = activityManager.getMemoryClass();
                // The limit is in bytes. For example, a memory class of 192 gives 192*1024*1024/7
                // = 28760941. Apps flagged largeHeap use getLargeMemoryClass instead of
                // getMemoryClass.
                return (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1024 * 1024 / 7;
            }

            @Override
            public int computeValueSize(Object value) {
                CacheItem item = (CacheItem) value;
                return 0;
            }
        };

        // 缓存键转换为 MD5 十六进制串
        KeyTransformer keyTransformer = new KeyTransformer() {
            @Override
            public <K> K transform(K key) {
                // Each MD5 digest byte becomes two lowercase hex digits, zero-padded: byte 0x0a
                // gives "0a" and -13 (243 unsigned) gives "f3", so the key is 32 characters. The
                // key must be a String or the cast throws ClassCastException. If MD5 is
                // unavailable, the key's hashCode as a decimal string is used instead.
                String ret = null;
                try {
                    MessageDigest cript = MessageDigest.getInstance("MD5");
                    byte[] bytes = ((String) key).getBytes();
                    cript.update(bytes);
                    byte[] digest = cript.digest();
                    StringBuffer sbDigest = new StringBuffer();
                    for (byte b : digest) {
                        int unsignedInt = b & 0xff;
                        if (unsignedInt < 0x10) {
                            sbDigest.append("0");
                        }
                        sbDigest.append(Integer.toHexString(unsignedInt));
                    }
                    ret = sbDigest.toString();
                } catch (NoSuchAlgorithmException e) {
                    ret = String.valueOf(key.hashCode());
                }
                return (K) ret;
            }
        };

        // The same transformer is passed to the file cache below, so one request key maps to the
        // same stored key in both caches.
        memoryCache = new MemoryCache<>(policy, keyTransformer);

        // Every handler message runs on this single background thread, so cache updates and
        // notifications posted through it are processed in order and never on the caller's thread.
        handlerThread = new HandlerThread("Prefetch");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logger logger = UniApi.getLogger();
                logger.d("Prefetch", "message = " + msg.what);
                try {
                    // Code 3 comes from postTaskFail and code 4 from postTaskResult. Code 5 also
                    // writes through to disk via updateCaches. Codes 1, 2 and 6 are accepted and
                    // ignored.
                    switch (msg.what) {
                        case 1:
                            // 预请求消息无需在此处理
                            break;
                        case 2:
                        case 6:
                            // 预请求消息和消息引用无需在此处理
                            break;
                        case 3:
                            if (msg.obj instanceof String) {
                                notifyTaskFail((String)msg.obj);
                            }
                            break;
                        case 4:
                            if (msg.obj instanceof PrefetchTask) {
                                PrefetchTask task = (PrefetchTask) msg.obj;
                                // The response is stored before the status becomes FINISH and the
                                // pending tasks are replayed.
                                updateMemoryCache(task.requestKey, task.message, task.fusionMessage);
                                notifyTaskFinish(task.requestKey);
                            }
                            break;
                        case 5:
                            if (msg.obj instanceof PrefetchTask) {
                                PrefetchTask task = (PrefetchTask) msg.obj;
                                updateCaches(task.requestKey, task.message, task.fusionMessage);
                                notifyTaskFinish(task.requestKey);
                            }
                            break;
                        default:
                            break;
                    }
                } catch(Exception e) {
                    // Exceptions are logged and swallowed, so one bad message does not stop the
                    // Prefetch thread from handling later ones.
                    UniApi.getLogger().w("Prefetch", "exception: " + e.getLocalizedMessage());
                }
                super.handleMessage(msg);
            }
        };

        File file = new File(CacheUtil.getDiskCacheDir(context));
        fileCache = new MtopFileCache(
            file, VersionUtils.getVersionCode(context), 1,
            CacheUtil.getDiskCacheSize(file),
            keyTransformer
        );

        // 每分钟重新调度自身的定时消息
        Looper looper = handlerThread.getLooper();
        // The first tick fires 60000 ms from now. PrefetchTickHandler then re-posts it every
        // minute on the same Prefetch looper.
        Handler handler = new PrefetchTickHandler(this, looper);
        handler.sendMessageDelayed(handler.obtainMessage(), 60 * 1000);

        // If EncryptionUtils cannot be built, the exception is swallowed and the field stays null.
        // That null is then passed to CacheItem.convertToBytes and convertToObject.
        if (encryptionUtils == null) {
            try {
                encryptionUtils = new EncryptionUtils();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Double-checked locking. The unsynchronized check avoids the lock once the instance exists.
     * The second check inside the lock stops two racing threads from each building a manager with
     * its own HandlerThread.
     */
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

    /**
     * Dispatches every queued message in list order through FusionBus, then clears the list so a
     * later notify for the same item does not send them again. A null or empty list does nothing.
     */
    private void sendPendingTasks(CacheItem item) {
        ArrayList<MTopNetTaskMessage> messageList;
        messageList = item.getTaskList();
        if (messageList != null && messageList.size() > 0) {
            UniApi.getLogger().d("mtop.PrefetchManager", "notify message list: " + messageList.size());
            Iterator<MTopNetTaskMessage> it = messageList.iterator();
            while (it.hasNext()) {
                MTopNetTaskMessage message = it.next();
                dispatchMessage(message);
            }
            messageList.clear();
        }
    }

    /**
     * Rebuilds a CacheItem from the disk entry, copying only the response and timestamp. It
     * returns null when there is no file cache or the decoded object is not a FileCacheItem.
     */
    CacheItem loadFromFileCache(String requestKey) {
        CacheItem ret = null;
        if (fileCache != null) {
            InputStream is = fileCache.lookup(requestKey);
            Object object = CacheItem.convertToObject(encryptionUtils, is);
            if (object != null && object instanceof FileCacheItem) {
                FileCacheItem fc = (FileCacheItem) object;
                ret = new CacheItem();
                ret.setResponse(fc.getResponse());
                ret.setTimestamp(fc.getTimestamp());
            }
        }
        return ret;
    }

    CacheItem getFromMemoryCache(String requestKey) {
        return memoryCache != null ? memoryCache.lookup(requestKey) : null;
    }



    /**
     * 获取预请求的response
     */
    public Object getPrefetchedResponse(MTopNetTaskMessage message) {
        // The response comes from the request's own PrefetchPolicy, not from this manager's
        // caches. It is null unless the request is a PrefetchRequest whose policy supplies a
        // CacheItem.
        IMTOPDataObject request = message.getRequest();
        Object response = null;
        if (request != null && request instanceof PrefetchRequest) {
            PrefetchPolicy prefetchPolicy = ((PrefetchRequest) request).getPrefetchPolicy();
            if (prefetchPolicy != null) {
                CacheItem cacheItem = prefetchPolicy.getCacheItem();
                if (cacheItem != null) {
                    response = cacheItem.getResponse();
                }
            }
        }
        return response;
    }

    /**
     * 通知预请求失败
     */
    void notifyTaskFail(String requestKey) {
        UniApi.getLogger().d("mtop.PrefetchManager", "notifyTaskFail -- requestKey : " + requestKey);
        // Only an item already in the memory cache is updated; with no entry, the failure is just
        // logged and no queued task is sent. The status is set before pending tasks are replayed,
        // and the item is stored back under the same key afterwards.
        if (memoryCache != null) {
            CacheItem item = memoryCache.lookup(requestKey);
            if (item != null) {
                item.setStatus(CacheItem.PrefetchStatus.FAIL);

                sendPendingTasks(item);
                memoryCache.store(requestKey, item);
            }
        }
    }

    /**
     * 通知预请求成功
     *
     */
    void notifyTaskFinish(String requestKey) {
        UniApi.getLogger().d("mtop.PrefetchManager", "notifyTaskFinish -- requestKey : " + requestKey);
        // Follows the same sequence as notifyTaskFail but sets FINISH. It is reached from handler
        // codes 4 and 5 after the response has been written to the cache.
        if (memoryCache != null) {
            CacheItem item = memoryCache.lookup(requestKey);
            if (item != null) {
                item.setStatus(CacheItem.PrefetchStatus.FINISH);

                sendPendingTasks(item);
                memoryCache.store(requestKey, item);
            }
        }
    }

    /**
     * 通知业务失败
     */
    void postTaskFail(String requestKey) {
        // Only enqueues code 3. The status change and replay happen later on the Prefetch thread,
        // so the caller never touches the caches directly.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = requestKey;
            handler.sendMessage(message);
        }
    }

    /**
     * 刷新 "更新" 缓存，通知业务成功结果
     */
    void postTaskResult(String requestKey, MTopNetTaskMessage message, FusionMessage fusionMessage) {
        // Enqueues code 4 with a PrefetchTask holding the three arguments. This path refreshes
        // only the memory cache, not the disk.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 4;
            PrefetchTask task = new PrefetchTask();
            task.requestKey = requestKey;
            task.message = message;
            task.fusionMessage = fusionMessage;
            msg.obj = task;
            handler.sendMessage(msg);
        }
    }

    void updateCaches(String requestKey, MTopNetTaskMessage message, FusionMessage fusionMessage) {
        // Ignored unless both messages are non-null and the request is a PrefetchRequest. A
        // missing memory entry is created fresh, and its timestamp is copied into the
        // FileCacheItem so the disk copy carries the same time as the memory copy.
        if (message != null && fusionMessage != null) {
            IMTOPDataObject request = message.getRequest();
            if (request instanceof PrefetchRequest) {
                CacheItem item = memoryCache.lookup(requestKey);
                if (item == null) {
                    item = new CacheItem();
                }
                item.setResponse(fusionMessage.getResponseData());
                memoryCache.store(requestKey, item);

                final FileCacheItem fc = new FileCacheItem();
                fc.setResponse(fusionMessage.getResponseData());
                fc.setTimestamp(item.getTimestamp());

                // The disk write runs on GlobalExecutorService, so it may finish after
                // notifyTaskFinish has already replayed the pending tasks.
                GlobalExecutorService.getInstance().execute(new FileCacheWriteTask(this, fc, requestKey));
            }
        }
    }

    void updateMemoryCache(String requestKey, MTopNetTaskMessage message, FusionMessage fusionMessage) {
        // Performs the same memory-cache step as updateCaches, without the disk write.
        if (message != null && fusionMessage != null) {
            IMTOPDataObject request = message.getRequest();
            if (request instanceof PrefetchRequest) {
                CacheItem item = memoryCache.lookup(requestKey);
                if (item == null) {
                    item = new CacheItem();
                }
                item.setResponse(fusionMessage.getResponseData());
                memoryCache.store(requestKey, item);
            }
        }
    }

    void dispatchMessage(MTopNetTaskMessage message) {
        if (message != null) {
            UniApi.getLogger().d("mtop.PrefetchManager", "send message");
            FusionBus.getInstance().dispatch(message);
        }
    }

    static class MessageRef {
    }

    /**
     * Carries the request key and both messages as the obj of handler codes 4 and 5.
     */
    private static class PrefetchTask {
        public String requestKey;
        public MTopNetTaskMessage message;
        public FusionMessage fusionMessage;
    }

    private static class PrefetchMessage<T extends BaseOutDo> {
    }
}
