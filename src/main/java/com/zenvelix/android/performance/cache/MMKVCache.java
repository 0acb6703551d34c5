/*
 * Keeps a disk cache of ItemVO values in two key-value stores: one holds each item's payload under
 * its id, the other holds a JSON metadata record for it (data type, option, update time, read
 * count). Writes, async removals and read-count updates are posted to one background handler
 * thread, and reads run on the caller's thread. getCache and the posted write in setCache both
 * lock on this object. Each write and each trimCache call queue trimTask. When the total size is
 * over the limit, trimTask drops expired or unreadable entries, then the least-read half, then
 * everything. The recorded dataType decides how readValue decodes a payload.
 */
package com.zenvelix.android.performance.cache;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bridge.JoinUtils;
import app.bridge.KeyBuilder;

public class MMKVCache implements ICacheAdapter {

    /**
     * 超过这个缓存大小时开始清理缓存
     */
    private final long maxCacheSize;

    /**
     * Holds each item's payload under the item id; the kind of value depends on the dataType
     * stored in infoStore for the same id.
     */
    private final ZenvelixKV dataStore;
    /**
     * 保存读取次数和时间的地方
     */
    private final ZenvelixKV infoStore;

    /**
     * Bound to a HandlerThread created for this instance, so posted writes, removals, read-count
     * updates and trims run one at a time in posting order.
     */
    private final Handler workHandler;

    /**
     * Cleans up in three stages, and each stage checks getCacheSize against maxCacheSize again
     * after trimming both stores: expired or unreadable metadata first, then the less-read half of
     * the payload keys, then a full clear.
     */
    private final Runnable trimTask = new Runnable() {
        @Override
        public void run() {
            // A remote config value of "0" turns trimming off; any other value, including the
            // default "1", lets it run.
            if ("0".equals(UniApi.getConfigService().getString("zenvelix_performance_kit_config", "disk_cache_resize_on", "1"))) {
                return;
            }
            try {
                if (getCacheSize() > maxCacheSize) {
                    Set<String> keySet = infoStore.getAllKeys();
                    // The read counts gathered here feed the comparator below; ids whose metadata
                    // is empty or fails to parse never get an entry.
                    Map<String, Long> readTimesDic = new HashMap<>();

                    // 先清理过期缓存。
                    for (String key : keySet) {
                        String value = infoStore.getString(key, "");
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject info = JSON.parseObject(value);
                                readTimesDic.put(key, info.getLongValue("readNum"));
                                Option option = parseOption(info);
                                long updateTime = MMKVCache.getDateTimeMillis(info);
                                // An entry is expired when the time since its update exceeds the
                                // option's disk expiry; a missing date gives 0, which makes its
                                // age the whole current epoch time.
                                if (System.currentTimeMillis() - updateTime > option.diskCacheExpiredTime) {
                                    removeEntry(key);
                                }
                            } catch (Exception e) {
                                // Metadata that fails to parse, or whose date string fails to
                                // parse, is dropped along with its payload.
                                removeEntry(key);
                            }
                        } else {
                            removeEntry(key);
                        }
                    }

                    dataStore.trim();
                    infoStore.trim();

                    if (getCacheSize() > maxCacheSize) {
                        // 如果还超出空间限制，按读取次数排序，删除读取次数小的数据。
                        List<String> dataKeySet = new ArrayList<>(dataStore.getAllKeys());

                        // Sorts by ascending read count, so keys with no count come first and are
                        // removed before the least-read ones; with 5 keys, 5 / 2 = 2 are removed.
                        Collections.sort(dataKeySet, new ReadCountComparator(MMKVCache.this, readTimesDic));
                        for (int i = 0; i < dataKeySet.size() / 2; i++) {
                            removeEntry(dataKeySet.get(i));
                        }

                        dataStore.trim();
                        infoStore.trim();

                        if (getCacheSize() > maxCacheSize) {
                            // 如果还超出空间限制，清理掉所有的。来不及解决火势，就给房子做个大扫除。
                            removeAllCache();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Each typeName gets its own pair of stores and its own worker thread; the first trim runs 60
     * seconds after construction.
     */
    public MMKVCache(String typeName, long maxSize) {
        this.maxCacheSize = maxSize;
        this.dataStore = ZenvelixKV.fromIdAndComponent(
                KeyBuilder.join("com.alitrip.FPCacheManager.", typeName),
                "FPCacheManager/" + typeName);
        this.infoStore = ZenvelixKV.fromIdAndComponent(
                JoinUtils.join("com.alitrip.FPCacheManager.", typeName, "Info"),
                "FPCacheManager/" + typeName + "/info");
        HandlerThread workThread = new HandlerThread(KeyBuilder.join("performanceKit_", typeName));
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        workHandler.postDelayed(trimTask, 60 * 1000);
    }

    /**
     * Returns null when no payload exists for the key. An item saved as an Integer comes back as a
     * Long from getLong, and any type not listed is read as bytes and deserialized.
     */
    private Object readValue(String key, String type) throws IOException, ClassNotFoundException {
        if (!this.dataStore.containsKey(key)) {
            return null;
        }

        if (TextUtils.equals(type, "int")) {
            return this.dataStore.getLong(key, 0);
        } else if (TextUtils.equals(type, "string")) {
            return this.dataStore.getString(key, "");
        } else if (TextUtils.equals(type, "json")) {
            return JSON.parseObject(this.dataStore.getString(key, ""));
        } else {
            return this.byteArrayToSerializeObject(this.dataStore.getBytes(key, null));
        }
    }

    /**
     * Starts from the default option and overlays only the fields found under context.option;
     * metadata without a context gets the plain default.
     */
    private Option parseOption(JSONObject info) {
        if (info == null || !info.containsKey("context")) {
            return Option.defaultOption();
        }
        JSONObject context = info.getJSONObject("context");
        Option option = Option.defaultOption();
        if (context.containsKey("option")) {
            option.updateFromMap(context.getJSONObject("option"));
        }
        return option;
    }

    /**
     * A null array, as readValue passes when no bytes are stored, throws here, and getCache then
     * removes the entry.
     */
    public static Object byteArrayToSerializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);

        Object obj = ois.readObject();
        ois.close();
        return obj;

    }

    /**
     * Metadata that is missing or unparsable is left as it is, so only entries that have a record
     * get counted.
     */
    private void increaseReadCount(final String key) {
        this.workHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject info = null;
                try {
                    info = JSON.parseObject(MMKVCache.this.infoStore.getString(key, ""));
                } catch (Exception e) {
                }
                if (info != null) {
                    info.put("readNum", info.getLongValue("readNum") + 1);
                    MMKVCache.this.infoStore.putString(key, info.toJSONString());
                }
            }
        });
    }

    /**
     * Formats in the device's default time zone with six fractional digits; an epoch time ending
     * in 500 milliseconds prints its fraction as .500000.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String convertToDateString(long millis) {
        LocalDateTime date = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");
        return date.format(formatter);
    }

    /**
     * Reverses convertToDateString in the same default zone; toEpochMilli keeps only milliseconds,
     * which is all convertToDateString ever writes.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long convertToMillis(String dateString) {

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");

        ZonedDateTime zonedDateTime =
                LocalDateTime.parse(dateString, formatter).atZone(ZoneId.systemDefault());

        Instant instant = zonedDateTime.toInstant();


        return instant.toEpochMilli();
    }

    /**
     * Removes payload and metadata together; failures are swallowed, so the trim loops carry on.
     */
    private void removeEntry(String key) {
        try {
            this.dataStore.remove(key);
            this.infoStore.remove(key);
        } catch (Exception e) {
        }
    }

    /**
     * Below API 26 only the numeric updateTime is read, because the date-string helpers require
     * API 26; from API 26 on the date string is used, and a missing one gives 0.
     */
    public static long getDateTimeMillis(JSONObject info) {
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return info.getLongValue("updateTime");
        }
        String dateString = info.getString("dateString");
        if (!TextUtils.isEmpty(dateString)) {
            return MMKVCache.convertToMillis(dateString);
        }
        return 0;
    }

    /**
     * The object must be Serializable or writeObject throws; setCache catches that and removes the
     * entry.
     */
    public static byte[] serializeObjectToByteArray(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        oos.close();
        return baos.toByteArray();
    }

    @Override
    public List<String> getAllKeys() {
        // Keys come from the metadata store, so a payload without metadata is not listed.
        return new ArrayList<>(this.infoStore.getAllKeys());
    }

    @Override
    public synchronized ItemVO getCache(ItemVO key) {
        if (key != null) {
            String privateKey = key.id;
            JSONObject info = null;
            try {
                info = JSON.parseObject(this.infoStore.getString(privateKey, ""));
            } catch (Exception e) {
            }

            if (info != null) {
                key.option = this.parseOption(info);
                key.updateTime = MMKVCache.getDateTimeMillis(info);
                try {
                    key.data = readValue(key.id, info.getString("dataType"));
                } catch (Exception e) {
                    // If the payload cannot be decoded, the entry is removed asynchronously and
                    // null is returned; the finally block still counts the read.
                    removeCache(key.id);
                    return null;
                } finally {
                    increaseReadCount(key.id);
                }
                return key;
            }

        }
        return null;
    }

    @Override
    public int getCacheCount() {
        return this.infoStore.getAllKeys().size();
    }

    @Override
    public long getCacheSize() {
        // Any failure reports a size of 0, which stops trimTask from removing anything.
        try {
            long dataSize = this.dataStore.getTotalSize();
            long infoSize = this.infoStore.getTotalSize();
            return dataSize + infoSize;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void removeAllCache() {
        // Clears at once on the calling thread, unlike removeCache, which is posted to the worker.
        this.dataStore.clear();
        this.infoStore.clear();
    }

    @Override
    public void removeCache(final String key) {
        this.workHandler.post(new Runnable() {
            @Override
            public void run() {
                removeEntry(key);
            }
        });
    }

    @Override
    public void setCache(final ItemVO private_item) {
        if (private_item == null) {
            return;
        }
        // Returns at once. The metadata is written before the payload, and if either step throws,
        // both are removed.
        this.workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Holding the monitor keeps getCache from reading metadata whose payload has not
                // been written yet.
                synchronized (MMKVCache.this) {
                try {
                    JSONObject info = new JSONObject();
                    JSONObject context = new JSONObject();
                    // Stores the option as a JSON string under context.option, where parseOption
                    // later looks for it.
                    context.put("option", JSON.toJSONString(private_item.option));
                    info.put("context", context);
                    if (private_item.data instanceof Integer || private_item.data instanceof Long) {
                        info.put("dataType", "int");
                    } else if (private_item.data instanceof String) {
                        info.put("dataType", "string");
                    } else if (private_item.data instanceof JSONObject) {
                        info.put("dataType", "json");
                    } else {
                        info.put("dataType", "object");
                    }
                    // The date string is written only where java.time exists, while updateTime is
                    // always written, matching the two paths in getDateTimeMillis.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        info.put("dateString", MMKVCache.convertToDateString(private_item.updateTime));
                    }
                    info.put("updateTime", private_item.updateTime);
                    MMKVCache.this.infoStore.putString(private_item.id, info.toJSONString());
                    saveValueToCache(private_item);
                } catch (Exception e) {
                    MMKVCache.this.removeEntry(private_item.id);
                }
                }
                // Every write queues a trim, which stops after the size check unless the cache is
                // over its limit.
                MMKVCache.this.workHandler.post(trimTask);

            }

            // Integers are widened to long, so the "int" dataType covers both Integer and Long;
            // any other unlisted type is Java-serialized.
            private void saveValueToCache(ItemVO key) throws IOException {
                Object data = key.data;
                String dataKey = key.id;
                if (data instanceof Integer) {
                    dataStore.putLong(dataKey, (int) data);
                } else if (data instanceof Long) {
                    dataStore.putLong(dataKey, (Long) data);
                } else if (data instanceof String) {
                    dataStore.putString(dataKey, (String) data);
                } else if (data instanceof JSONObject) {
                    dataStore.putString(dataKey, JSON.toJSONString(data));
                } else {
                    dataStore.putBytes(dataKey, serializeObjectToByteArray(data));
                }
            }
        });
    }

    @Override
    public void trimCache() {
        this.workHandler.post(trimTask);
    }

}
