/*
 * Holds per-request offline cache settings and turns a request object's fields into a cache file
 * name. getCacheEnable requires offline caching on, InitZenvelixCacheWork.enabled, a passing
 * isCacheParams check and a non-empty directory name. The directory name is built once from the
 * request's API_NAME and VERSION fields, read by reflection, plus the app version name.
 * isCacheParams appends the chosen parameter names and values to cacheParams, which getFlieName
 * adds after the directory name. Both read mRequest, so they depend on setmRequest having been
 * called first.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixCacheConfig implements Serializable {
    private static final String TAG = "ZenvelixCacheConfig";
    /**
     * 是否开启离线缓存
     */
    private boolean offlineEnable = false;
    /**
     * 离线数据过期时间
     */
    private int offlineExpire = -1;
    /**
     * 磁盘容量 默认10
     */
    private int offlineCapacity = 10;
    /**
     * 缓存目录
     */
    private String mDirectoryName = null;
    /**
     * 指定参数不拼接key
     */
    private boolean offlineDisableParams = false;
    /**
     * 指定某参数设置固定值，拼接key
     */
    private LinkedHashMap<String, Object[]> offlineValidParams = new LinkedHashMap<>();

    /**
     * Read by ZenvelixCache.cacheResponse to choose disk write-back over memory only; false unless
     * set.
     */
    private boolean needDiskCache;

    /**
     * 缓存参数字符串
     */
    private StringBuffer cacheParams = new StringBuffer();;

    /**
     * 是否开启默认离线缓存
     * true:代表默认缓存策略 false:代表不使用缓存
     */
    public boolean getCacheEnable() {
        // The checks short-circuit left to right, so isCacheParams, which fills cacheParams, runs
        // only when offline caching and the global switch are both on.
        try {
            return offlineEnable
                    && InitZenvelixCacheWork.enabled
                    && isCacheParams()
                    && !TextUtils.isEmpty(getDirectoryName());
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheConfig", e.getMessage());
            return false;
        }
    }

    private IMTOPDataObject mRequest;

    //获取缓存路径
    public String getDirectoryName() {
        try {
            // Built once and then kept; an empty result is rebuilt on every call. Example:
            // API_NAME "mtop.a.b", VERSION "1.0" and app version "2.3" give "mtop.a.b1.02.3".
            if (TextUtils.isEmpty(mDirectoryName)) {
                mDirectoryName = (String) ReflectionUtils.getFieldValue(mRequest, "API_NAME")
                        + (String) ReflectionUtils.getFieldValue(mRequest, "VERSION")
                        + VersionUtils.getVersionName(StaticContext.getContext());
            }
            return mDirectoryName;
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheConfig", e.getMessage());
        }
        // After an exception, this returns whatever was stored before, which may be null.
        return mDirectoryName;
    }

    public String getFlieName() {
        try {
            // Example: directory "mtop.a.b1.02.3" with cacheParams "cityhz" gives
            // "mtop.a.b1.02.3cityhz"; null when there is no directory name.
            return TextUtils.isEmpty(getDirectoryName()) ? null : (getDirectoryName() + cacheParams.toString());
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheConfig", e.getMessage());
            return null;
        }
    }

    //缓存大小值
    public int getOfflineCapacity() {
        return offlineCapacity;
    }

    //过期时间
    public int getOfflineExpire() {
        return offlineExpire;
    }

    /**
     * 是否需要根据接口参数拼装缓存key
     */
    public boolean isCacheParams() {
        try {
            // With no listed params or with params disabled, every request passes and cacheParams
            // stays empty.
            if (offlineValidParams != null && offlineValidParams.size() != 0 && !offlineDisableParams) {
                // 说明指定待拼接缓存key的参数，需要循环判断这些参数
                if (cacheParams.length() == 0) {
                    Iterator<Map.Entry<String, Object[]>> iterator = offlineValidParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object[]> next = iterator.next();
                        String key = next.getKey();
                        Object value = next.getValue();
                        // A dotted key such as "data.city" reads field "data" from the request,
                        // then for each later segment parses a String value as JSON and takes that
                        // property.
                        String[] keySplit = key.split("\\.");
                        Object cacheParam = null;
                        if (keySplit != null && keySplit.length > 0) {
                            cacheParam = ReflectionUtils.getFieldValue(mRequest, keySplit[0]);
                        }
                        for (int i = 1; i < keySplit.length; i++) {
                            // Only String values are descended into; a nested JSON object returned
                            // by get stops the descent and stays as the value.
                            if(cacheParam instanceof String){
                                JSONObject obj =  JSON.parseObject((String)cacheParam);
                                cacheParam = obj.get(keySplit[i]);
                            }
                        }
                        // 判断配置参数的value为空，没有必要判断第三方有没有给值
                        if (value != null && value instanceof Object[]) {
                            Object[] cacheValue = (Object[]) value;
                            if (cacheValue.length > 0 && !Arrays.asList(cacheValue).contains(cacheParam)) {
                                // A rejected value clears everything appended so far, so the next
                                // call starts over.
                                cacheParams.setLength(0);
                                return false;
                            }
                        }
                        // Params are appended in the map's insertion order, so one config always
                        // yields the same key order.
                        putCacheParams(key, cacheParam);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and the request does not count as cacheable.
            TrackCacheUtils.logError("ZenvelixCacheConfig", e.getMessage());
            // Clearing here keeps a half-built key from being reused by a later call.
            cacheParams.setLength(0);
            return false;
        }

        return true;
    }

    /**
     * 是否需要磁盘缓存，false 则只需要内存缓存
     */
    public boolean isNeedDiskCache() {
        return needDiskCache;
    }

    /**
     * 此接口是否支持离线缓存
     * true:支持 false:不支持
     * 默认不支持
     */
    public boolean isOfflineEnable() {
        return offlineEnable;
    }

    /**
     * stringbuffer 存入缓存
     *
     * @param key
     * @param value
     */
    public void putCacheParams(String key, Object value) {
        // The key name is always appended; example: "city" with "hz" appends "cityhz", and with 3
        // appends "city3".
        cacheParams.append(key);

        if (value != null) {
            if (value instanceof String) {
                cacheParams.append(value);
            } else if (value instanceof Integer || value instanceof Boolean || value instanceof Number) {
                cacheParams.append("" + value);
            }
        }
    }

    public void putOfflineValidParams(String param, Object[] offlineValue) {
        // The map is recreated if it is null, so this works on an instance whose map was never
        // set.
        if (offlineValidParams == null) {
            offlineValidParams = new LinkedHashMap<>();
        }
        // An empty parameter name is ignored.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // A null list becomes empty, which isCacheParams treats as accepting any value.
        if (offlineValue == null) offlineValue = new Object[0];
        offlineValidParams.put(param, offlineValue);
    }

    public void setNeedDiskCache(boolean needDiskCache) {
        this.needDiskCache = needDiskCache;
    }

    public void setOfflineCapacity(int offlineCapacity) {
        this.offlineCapacity = offlineCapacity;
    }

    public void setOfflineDisableParams(boolean offlineDisableParams) {
        this.offlineDisableParams = offlineDisableParams;
    }

    public void setOfflineEnable(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
    }

    public void setOfflineExpire(int offlineExpire) {
        this.offlineExpire = offlineExpire;
    }

    public void setmRequest(IMTOPDataObject mRequest) {
        this.mRequest = mRequest;
    }
}
