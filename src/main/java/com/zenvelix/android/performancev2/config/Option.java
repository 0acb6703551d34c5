/*
 * Holds request and cache settings and converts them to and from a string-keyed map using the key
 * constants below. parseFromMap builds a fresh Option through Builder, and updateFromMap changes
 * this instance in place; both read the same keys in the same order. toMap writes every field back
 * under those keys. A value that fails to parse is logged, and its field keeps whatever it had.
 */
package com.zenvelix.android.performancev2.config;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Option implements Serializable {

    private static final String TAG = "Option";

    /**
     * These map keys are shared by parseFromMap, updateFromMap and toMap, so renaming one changes
     * both the reading and the writing of that setting.
     */
    private static final String REQUEST_MODE = "requestMode";
    private static final String REQUEST_MAX_COUNT = "requestMaxCount";
    /**
     * The requestMode value that makes isMultiMode true; it is compared case-sensitively.
     */
    public static final String REQUEST_MODE_MULTIPLE = "multiple";

    private static final String MEMORY_CACHE_EXPIRED_TIME = "cacheExpiredTime";
    private static final String DISK_CACHE_EXPIRED_TIME = "diskCacheExpiredTime";
    private static final String ENABLE_ASYNC = "enableAsync";
    private static final String ENABLE_ACTION_LOG = "enableActionLog";
    private static final String REQUEST_SLICE = "requestSlice";
    private static final String CACHE_MODE = "cacheMode";
    private static final String RESOURCE_FIRST = "resourceFirst";
    private static final String REQUEST_CHECK = "requestCheck";
    private static final String ENABLE_DISK_CACHE = "enableDiskCache";
    private static final String FORCE_REFRESH = "forceRefresh";
    private static final String DEFAULT_SWITCH_VALUE = "defaultSwitchValue";
    private static final String NEED_URL = "needUrl";
    private static final String ENABLE_DEEP_COPY = "enableDeepCopy";


    /**
     * These initializers are the defaults of new Option() and so of every Builder, which
     * parseFromMap starts from.
     */
    public String cacheMode = "default";
    /**
     * Booleans default to false, except resourceFirst, enableAsync and enableActionLog, which
     * start true.
     */
    public boolean defaultSwitchValue;
    public boolean needUrl;
    public boolean resourceFirst = true;
    public boolean forceRefresh;
    public boolean enableDiskCache;
    public boolean enableDeepCopy;
    /**
     * requestMaxCount and requestSlice default to 0, and requestMode to null, until set.
     */
    public int requestMaxCount;
    public String requestMode;
    /**
     * 1000*60*30 is 1,800,000.
     */
    public long memoryCacheExpiredTime = 1000 * 60 * 30;
    /**
     * 1000*60*60*24*3 is 259,200,000, computed in int arithmetic before widening to long. It fits
     * below Integer.MAX_VALUE, but one more factor of 10 would exceed it.
     */
    public long diskCacheExpiredTime = 1000 * 60 * 60 * 24 * 3;
    public boolean enableAsync = true;
    public boolean enableActionLog = true;
    public int requestSlice = 0;
    public boolean requestCheck = false;

    /**
     * Differs from new Option() only in memory expiry, which is 60,000 here instead of 1,800,000;
     * the other values set here equal the field defaults. parseFromMap returns this only for a
     * null map, so an empty map yields the field defaults instead.
     */
    public static Option defaultOption() {
        return new Builder()
                .setCacheMode("default")
                .setEnableAsync(true)
                .setMemoryCacheExpiredTime(60 * 1000L)
                .setEnableDiskCache(false)
                .setForceRefresh(false)
                .build();
    }

    public static Option parseFromMap(Map<String, Object> map) {
        if (map != null) {
            Builder builder = new Option.Builder();
            // Each key is read only when present and non-null. Values are turned into strings
            // first, so both 8 and "8" parse to 8.
            if (map.get(REQUEST_SLICE) != null) {
                try {
                    // Integer.parseInt rejects values such as "1.5" or "3000000000". The failure
                    // is logged, and requestSlice stays 0.
                    builder.setRequestSlice(Integer.parseInt(map.get(REQUEST_SLICE).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(FORCE_REFRESH) != null) {
                try {
                    // Boolean.parseBoolean never throws. Only "true", ignoring case, gives true;
                    // anything else, e.g. "yes" or "1", gives false. So the catch does not fire
                    // for boolean keys.
                    builder.setForceRefresh(Boolean.parseBoolean(map.get(FORCE_REFRESH).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(ENABLE_ASYNC) != null) {
                try {
                    builder.setEnableAsync(Boolean.parseBoolean(map.get(ENABLE_ASYNC).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(DEFAULT_SWITCH_VALUE) != null) {
                try {
                    builder.setDefaultSwitchValue(Boolean.parseBoolean(map.get(DEFAULT_SWITCH_VALUE).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(ENABLE_ACTION_LOG) != null) {
                try {
                    builder.setEnableActionLog(Boolean.parseBoolean(map.get(ENABLE_ACTION_LOG).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            // The memory expiry also sets the disk expiry. The disk key is read afterwards, so it
            // wins when both are given: {cacheExpiredTime:5000} gives 5000 for both, and adding
            // diskCacheExpiredTime:9000 gives disk 9000.
            if (map.get(MEMORY_CACHE_EXPIRED_TIME) != null) {
                try {
                    Long time = Long.parseLong(map.get(MEMORY_CACHE_EXPIRED_TIME).toString());
                    builder.setMemoryCacheExpiredTime(time);
                    builder.setDiskCacheExpiredTime(time);
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(DISK_CACHE_EXPIRED_TIME) != null) {
                try {
                    builder.setDiskCacheExpiredTime(Long.parseLong(map.get(DISK_CACHE_EXPIRED_TIME).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(ENABLE_DISK_CACHE) != null) {
                try {
                    builder.setEnableDiskCache(Boolean.parseBoolean(map.get(ENABLE_DISK_CACHE).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(ENABLE_DEEP_COPY) != null) {
                try {
                    builder.setEnableDeepCopy(Boolean.parseBoolean(map.get(ENABLE_DEEP_COPY).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(CACHE_MODE) != null) {
                try {
                    // Any non-null value is stored through toString, so a number 3 becomes
                    // cacheMode "3".
                    builder.setCacheMode(map.get(CACHE_MODE).toString());
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(REQUEST_MAX_COUNT) != null) {
                try {
                    // A non-numeric value such as "ten" throws NumberFormatException, which is
                    // logged, and the builder keeps requestMaxCount 0.
                    builder.setRequestMaxCount(Integer.parseInt(map.get(REQUEST_MAX_COUNT).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(REQUEST_MODE) != null) {
                try {
                    builder.setRequestMode(map.get(REQUEST_MODE).toString());
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(NEED_URL) != null) {
                try {
                    builder.setNeedUrl(Boolean.parseBoolean(map.get(NEED_URL).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(RESOURCE_FIRST) != null) {
                try {
                    builder.setResourceFirst(Boolean.parseBoolean(map.get(RESOURCE_FIRST).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (map.get(REQUEST_CHECK) != null) {
                try {
                    builder.setRequestCheck(Boolean.parseBoolean(map.get(REQUEST_CHECK).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            // Fields whose keys are absent keep the defaults of new Option(), not those of
            // defaultOption().
            return builder.build();
        }
        return Option.defaultOption();
    }

    /**
     * TextUtils.equals accepts null, so an unset requestMode gives false rather than throwing.
     */
    public boolean isMultiMode() {
        return TextUtils.equals(REQUEST_MODE_MULTIPLE, requestMode);
    }

    /**
     * Writes all fifteen settings, so parseFromMap(toMap()) rebuilds the same values. A null
     * requestMode is written as null and skipped on reading, which leaves the default null. Memory
     * expiry first sets both times, and the written disk expiry then restores its own value.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(CACHE_MODE, cacheMode);
        map.put(REQUEST_MAX_COUNT, requestMaxCount);
        map.put(REQUEST_MODE, requestMode);
        map.put(NEED_URL, needUrl);
        map.put(RESOURCE_FIRST, resourceFirst);
        map.put(ENABLE_DEEP_COPY, enableDeepCopy);
        map.put(ENABLE_DISK_CACHE, enableDiskCache);
        map.put(DISK_CACHE_EXPIRED_TIME, diskCacheExpiredTime);
        map.put(MEMORY_CACHE_EXPIRED_TIME, memoryCacheExpiredTime);
        map.put(ENABLE_ASYNC, enableAsync);
        map.put(ENABLE_ACTION_LOG, enableActionLog);
        map.put(REQUEST_SLICE, requestSlice);
        map.put(FORCE_REFRESH, forceRefresh);
        map.put(DEFAULT_SWITCH_VALUE, defaultSwitchValue);
        map.put(REQUEST_CHECK, requestCheck);
        return map;
    }

    /**
     * Changes this instance in place. A missing or null key leaves its field as it is, unlike
     * parseFromMap, which falls back to defaults. A null map changes nothing.
     */
    public void updateFromMap(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        if (map.get(REQUEST_SLICE) != null) {
            try {
                // A value that does not parse leaves requestSlice at its current value, not at a
                // default.
                requestSlice = Integer.parseInt(map.get(REQUEST_SLICE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(FORCE_REFRESH) != null) {
            try {
                forceRefresh = Boolean.parseBoolean(map.get(FORCE_REFRESH).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(DEFAULT_SWITCH_VALUE) != null) {
            try {
                defaultSwitchValue = Boolean.parseBoolean(map.get(DEFAULT_SWITCH_VALUE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(ENABLE_ASYNC) != null) {
            try {
                enableAsync = Boolean.parseBoolean(map.get(ENABLE_ASYNC).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(ENABLE_ACTION_LOG) != null) {
            try {
                enableActionLog = Boolean.parseBoolean(map.get(ENABLE_ACTION_LOG).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        // Follows the same order rule as parseFromMap: memory expiry sets both times, and a disk
        // expiry in the same map then overrides the disk one.
        if (map.get(MEMORY_CACHE_EXPIRED_TIME) != null) {
            try {
                Long time = Long.parseLong(map.get(MEMORY_CACHE_EXPIRED_TIME).toString());
                memoryCacheExpiredTime = time;
                diskCacheExpiredTime = time;
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(DISK_CACHE_EXPIRED_TIME) != null) {
            try {
                diskCacheExpiredTime = Long.parseLong(map.get(DISK_CACHE_EXPIRED_TIME).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(ENABLE_DISK_CACHE) != null) {
            try {
                enableDiskCache = Boolean.parseBoolean(map.get(ENABLE_DISK_CACHE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(ENABLE_DEEP_COPY) != null) {
            try {
                enableDeepCopy = Boolean.parseBoolean(map.get(ENABLE_DEEP_COPY).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(CACHE_MODE) != null) {
            try {
                cacheMode = map.get(CACHE_MODE).toString();
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(REQUEST_MAX_COUNT) != null) {
            try {
                requestMaxCount = Integer.parseInt(map.get(REQUEST_MAX_COUNT).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(REQUEST_MODE) != null) {
            try {
                requestMode = map.get(REQUEST_MODE).toString();
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(NEED_URL) != null) {
            try {
                needUrl = Boolean.parseBoolean(map.get(NEED_URL).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(RESOURCE_FIRST) != null) {
            try {
                resourceFirst = Boolean.parseBoolean(map.get(RESOURCE_FIRST).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (map.get(REQUEST_CHECK) != null) {
            try {
                requestCheck = Boolean.parseBoolean(map.get(REQUEST_CHECK).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
    }

    /**
     * Fills the one Option created in the constructor. Every setter returns this for chaining.
     */
    public static class Builder {
        public Option option;

        public Builder() {
            option = new Option();
        }

        /**
         * Setters store values as given, with no range checks, so zero or negative times are kept
         * as they are.
         */
        public Builder setMemoryCacheExpiredTime(long memoryCacheExpiredTime) {
            option.memoryCacheExpiredTime = memoryCacheExpiredTime;
            return this;
        }

        public Builder setCacheMode(String cacheMode) {
            option.cacheMode = cacheMode;
            return this;
        }

        public Builder setEnableDeepCopy(boolean enableDeepCopy) {
            option.enableDeepCopy = enableDeepCopy;
            return this;
        }

        public Builder setEnableAsync(boolean enableAsync) {
            option.enableAsync = enableAsync;
            return this;
        }

        public Builder setResourceFirst(boolean resourceFirst) {
            option.resourceFirst = resourceFirst;
            return this;
        }

        public Builder setEnableDiskCache(boolean enableDiskCache) {
            option.enableDiskCache = enableDiskCache;
            return this;
        }

        public Builder setForceRefresh(boolean forceRefresh) {
            option.forceRefresh = forceRefresh;
            return this;
        }

        public Builder setNeedUrl(boolean needUrl) {
            option.needUrl = needUrl;
            return this;
        }

        public Builder setDefaultSwitchValue(boolean defaultSwitchValue) {
            option.defaultSwitchValue = defaultSwitchValue;
            return this;
        }

        public Builder setEnableActionLog(boolean enableActionLog) {
            option.enableActionLog = enableActionLog;
            return this;
        }

        public Builder setRequestSlice(int requestSlice) {
            option.requestSlice = requestSlice;
            return this;
        }

        public Builder setRequestCheck(boolean requestCheck) {
            option.requestCheck = requestCheck;
            return this;
        }

        public Builder setRequestMode(String requestMode) {
            option.requestMode = requestMode;
            return this;
        }

        public Builder setRequestMaxCount(int requestMaxCount) {
            option.requestMaxCount = requestMaxCount;
            return this;
        }

        public Builder setDiskCacheExpiredTime(long diskCacheExpiredTime) {
            option.diskCacheExpiredTime = diskCacheExpiredTime;
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so setters called on the builder after
         * build also change the Option already returned.
         */
        public Option build() {
            return option;
        }

    }
}
