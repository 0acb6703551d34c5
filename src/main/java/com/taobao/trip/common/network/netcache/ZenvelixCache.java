/*
 * Offers a process-wide singleton cache that stores strings, byte arrays and Serializable objects
 * by key, passing every operation to a ZenvelixCacheManager it creates on the first successful
 * init call. Builder supplies the storage settings (a directory under the app cache dir, an
 * in-memory limit, a time value and a total size), and MtopBuilder supplies a per-path count and
 * time that setCacheInfo hands to the manager. init must run before the other methods, which do
 * nothing or return fallback values while no manager exists. Every public method catches
 * exceptions and reports the message through TrackCacheUtils.zenvelixCommonOff instead of
 * throwing. When the static $ipChange is set, each method hands the call and its arguments to
 * ipc$dispatch and skips its own body.
 */
package com.taobao.trip.common.network.netcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;

import java.io.File;
import java.io.Serializable;

public class ZenvelixCache {
    public static transient volatile IpChange $ipChange;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ZenvelixCache instance;
    /**
     * Null until init succeeds. Every data method checks it first, so calls made before init are
     * silently ignored.
     */
    private ZenvelixCacheManager manager;

    static {
        ReportUtil.a(595549904);
    }

    public static ZenvelixCache getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ZenvelixCache) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/network/netcache/ZenvelixCache;", new Object[0]);
        }
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ZenvelixCache.class) {
                if (instance == null) {
                    instance = new ZenvelixCache();
                }
            }
        }
        return instance;
    }

    public void init(Builder builder) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // A null builder means defaults: a 10485760-byte cache size, the "offlinefcache"
                // directory, time -1 and a memory limit of one thirtieth of the heap in kilobytes.
                if (builder == null) {
                    builder = new Builder();
                }
                File file = new File(StaticContext.context().getCacheDir(), builder.directory);
                // A failed mkdirs is only reported, and the manager is still created with that
                // directory.
                if (!file.exists() && !file.mkdirs()) {
                    TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", "can't make dirs in " + file.getAbsolutePath());
                }
                // The manager is built only once, so a later init with another Builder leaves the
                // first settings in place.
                if (this.manager == null) {
                    this.manager = new ZenvelixCacheManager(file, builder.memoryMaxSize, builder.time, builder.cacheSize);
                }
            } catch (Exception e) {
                // An exception here leaves manager null, so the cache stays inert until a later
                // init succeeds.
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("init.(Lcom/taobao/trip/common/network/netcache/ZenvelixCache$Builder;)V", new Object[]{this, builder});
        }
    }

    public void setCacheInfo(MtopBuilder mtopBuilder) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (this.manager != null) {
                    // A null argument is replaced by a fresh MtopBuilder with its defaults.
                    if (mtopBuilder == null) {
                        mtopBuilder = new MtopBuilder();
                    }
                    // The path goes through ZenvelixCacheUtils.encryptString first, so the manager
                    // is keyed by the transformed path, not the raw one.
                    this.manager.setCacheInfo(mtopBuilder.cacheCount, mtopBuilder.time, ZenvelixCacheUtils.encryptString(mtopBuilder.path));
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("setCacheInfo.(Lcom/taobao/trip/common/network/netcache/ZenvelixCache$MtopBuilder;)V", new Object[]{this, mtopBuilder});
        }
    }

    public void put(String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (this.manager != null) {
                    // Whether a null key or value is accepted is up to the manager; any exception
                    // it throws is reported and dropped.
                    this.manager.put(key, value);
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, value});
        }
    }

    public String getString(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getString.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, key});
        }
        try {
            if (this.manager != null) {
                return this.manager.getString(key);
            }
            // The uninitialised case and a failed read both return "" rather than null.
            return "";
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            return "";
        }
    }

    public void put(String key, byte[] data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (this.manager != null) {
                    this.manager.put(key, data);
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;[B)V", new Object[]{this, key, data});
        }
    }

    public byte[] getBinary(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (byte[]) ipChange.ipc$dispatch("getBinary.(Ljava/lang/String;)[B", new Object[]{this, key});
        }
        // Stays null when there is no manager or when the read throws.
        byte[] data = null;
        try {
            if (this.manager != null) {
                data = this.manager.getBinary(key);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
        }
        return data;
    }

    public void put(String key, Serializable serializable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (this.manager != null) {
                    this.manager.put(key, serializable);
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;Ljava/io/Serializable;)V", new Object[]{this, key, serializable});
        }
    }

    public Object getObject(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("getObject.(Ljava/lang/String;)Ljava/lang/Object;", new Object[]{this, key});
        }
        try {
            if (this.manager != null) {
                return this.manager.getObject(key);
            }
            // With no manager this returns a new plain Object, while an exception returns null, so
            // callers see two different values for the two non-cached outcomes.
            return new Object();
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            return null;
        }
    }

    public void clear() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (this.manager != null) {
                    this.manager.clear();
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("clear.()V", new Object[]{this});
        }
    }

    public void saveToDisk() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (this.manager != null) {
                    this.manager.saveToDisk();
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("saveToDisk.()V", new Object[]{this});
        }
    }

    public long getCacheTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("getCacheTime.()J", new Object[]{this})).longValue();
        }
        try {
            if (this.manager != null) {
                return this.manager.getCacheTime();
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCache", e.getMessage());
        }
        // Falls back to the current wall-clock time in milliseconds when there is no manager or
        // when the manager call throws.
        return System.currentTimeMillis();
    }

    /**
     * Fluent settings for init. Each setter stores its value and returns this, so calls can be
     * chained before the builder is passed to init.
     */
    public static class Builder {
        public static transient volatile IpChange $ipChange;
        /**
         * Heap limit in kilobytes, read once in the constructor.
         */
        public int maxMemory;
        /**
         * Stays -1 unless time() is called, and is passed to the manager as is.
         */
        public int time = -1;
        /**
         * Total cache size, 10485760 by default, which is 10 × 1024 × 1024.
         */
        private int cacheSize = 10485760;
        /**
         * A relative name that init resolves against the app cache directory.
         */
        private String directory = "offlinefcache";
        private int memoryMaxSize;

        static {
            ReportUtil.a(-645765721);
        }

        public Builder() {
            // Example: a 268435456-byte heap gives maxMemory 262144 and memoryMaxSize 262144 / 30
            // = 8738 after integer division.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            this.maxMemory = maxMemory;
            this.memoryMaxSize = maxMemory / 30;
        }

        public Builder time(int time) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (Builder) ipChange.ipc$dispatch("time.(I)Lcom/taobao/trip/common/network/netcache/ZenvelixCache$Builder;", new Object[]{this, new Integer(time)});
            }
            this.time = time;
            return this;
        }

        public Builder size(int cacheSize) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (Builder) ipChange.ipc$dispatch("size.(I)Lcom/taobao/trip/common/network/netcache/ZenvelixCache$Builder;", new Object[]{this, new Integer(cacheSize)});
            }
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder path(String directory) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (Builder) ipChange.ipc$dispatch("path.(Ljava/lang/String;)Lcom/taobao/trip/common/network/netcache/ZenvelixCache$Builder;", new Object[]{this, directory});
            }
            this.directory = directory;
            return this;
        }

        /**
         * Replaces the heap-derived default. The value goes straight to the manager with no range
         * check.
         */
        public Builder memoryCacheMaxSize(int memoryMaxSize) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (Builder) ipChange.ipc$dispatch("memoryCacheMaxSize.(I)Lcom/taobao/trip/common/network/netcache/ZenvelixCache$Builder;", new Object[]{this, new Integer(memoryMaxSize)});
            }
            this.memoryMaxSize = memoryMaxSize;
            return this;
        }
    }

    /**
     * Per-path settings for setCacheInfo. The count defaults to 10, time to -1, and path stays
     * null until path() is called.
     */
    public static class MtopBuilder {
        public static transient volatile IpChange $ipChange;
        private int cacheCount = 10;
        private String path;
        public int time = -1;

        static {
            ReportUtil.a(-2146420545);
        }

        public MtopBuilder time(int time) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (MtopBuilder) ipChange.ipc$dispatch("time.(I)Lcom/taobao/trip/common/network/netcache/ZenvelixCache$MtopBuilder;", new Object[]{this, new Integer(time)});
            }
            this.time = time;
            return this;
        }

        public MtopBuilder count(int cacheCount) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (MtopBuilder) ipChange.ipc$dispatch("count.(I)Lcom/taobao/trip/common/network/netcache/ZenvelixCache$MtopBuilder;", new Object[]{this, new Integer(cacheCount)});
            }
            this.cacheCount = cacheCount;
            return this;
        }

        public MtopBuilder path(String path) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (MtopBuilder) ipChange.ipc$dispatch("path.(Ljava/lang/String;)Lcom/taobao/trip/common/network/netcache/ZenvelixCache$MtopBuilder;", new Object[]{this, path});
            }
            this.path = path;
            return this;
        }
    }
}
