/*
 * Keeps the last saved location, with its save time, in memory and as JSON in the
 * Zenvelix_location_sp_cache preferences, loading it once in the constructor. Reads and writes of
 * the cached value go through one lock.
 */
package mivevan.android.location;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.location.internal.CachedLocation;

/**
 * 缓存上一次的定位
 */
class LocationCache {

    private final Object lock = new Object();

    private SharedPreferences prefs;

    private volatile CachedLocation cachedLocation;

    public LocationCache() {
        prefs = FSharedPreferences.getPreferences("Zenvelix_location_sp_cache");
        String json = prefs.getString("last_valid_location", null);
        if (!TextUtils.isEmpty(json)) {
            cachedLocation = JSON.parseObject(json, CachedLocation.class);
        }
    }

    public LocationVO getLocation() {
        synchronized (lock) {
            if (cachedLocation != null) {
                return cachedLocation.getLocation();
            }
            return null;
        }
    }

    /**
     * Returns the location only when its save time is within freshPeriod milliseconds of now.
     * Saved at 100000 and read at 130000 with a period of 60000 gives 30000, so it is returned.
     * With nothing cached, getLocation returns null either way.
     */
    LocationVO getLocationIfFresh(long freshPeriod) {
        long currentTime = System.currentTimeMillis();
        long lastLocateTime = -1;
        synchronized (lock) {
            if (cachedLocation != null) {
                lastLocateTime = cachedLocation.getLocateTime();
            }
        }
        if ((currentTime - lastLocateTime <= freshPeriod)) {
            return getLocation();
        }
        return null;
    }

    void saveLocation(LocationVO locationVO) {
        if (locationVO == null) {
            return;
        }
        // 记录时间戳
        long locateTime = System.currentTimeMillis();
        CachedLocation locationWrapper = new CachedLocation(locationVO, locateTime);
        synchronized (lock) {
            cachedLocation = locationWrapper;
            String json = JSON.toJSONString(locationWrapper);
            // commit writes synchronously inside the lock, so memory and preferences are replaced
            // together.
            prefs.edit().putString("last_valid_location", json).commit();
        }
    }
}
