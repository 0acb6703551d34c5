/*
 * Keeps the most recent LocationVO both in memory and in SharedPreferences, so a location survives
 * restarts. The constructor reloads the last saved JSON entry. set stamps a new entry with the
 * current time and updates memory and storage together under one lock. Readers return the
 * location, its city or country, or its timestamp, while withinValidation and
 * getCachedLocationWithExpiration compare that timestamp with a caller-supplied maximum age.
 * Entries are CachedLocation objects serialised with fastjson under the key last_valid_location.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.FSharedPreferences;

public class LocationCache {
    public static transient volatile IpChange $ipChange;
    public static final String SP_NAME = "Zenvelix_location_sp_cache";
    /**
     * Opened once in the constructor and reused by every later write.
     */
    private SharedPreferences preferences;
    /**
     * Guards reads of cachedLocation and the combined field-and-storage update in set.
     */
    private final Object lock;
    private volatile CachedLocation cachedLocation;

    static {
        ReportUtil.a(-1172515721);
    }

    public LocationCache() {
        this.lock = new Object();
        this.preferences = FSharedPreferences.getSharedPreferences(SP_NAME);
        final String cachedJson = preferences.getString("last_valid_location", null);
        LocationLog.log("LocationCache", "init cache is " + cachedJson);
        // A missing or empty saved value leaves cachedLocation null, so the getters return null
        // and getCachedTime returns -1.
        if (TextUtils.isEmpty(cachedJson)) {
            return;
        }
        cachedLocation = JSON.parseObject(cachedJson, CachedLocation.class);
    }

    public String getCityName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCityName.()Ljava/lang/String;", new Object[]{this});
        }
        // Goes through getCachedLocation, so it also logs a read and returns null when nothing is
        // cached; getCountryName works the same way.
        LocationVO location = getCachedLocation();
        return location == null ? null : location.getCity();
    }

    public String getCountryName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCountryName.()Ljava/lang/String;", new Object[]{this});
        }
        LocationVO location = getCachedLocation();
        return location == null ? null : location.getCountry();
    }

    public long getCachedTime() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getCachedTime.()J", new Object[]{this})).longValue();
        }
        synchronized (lock) {
            if (cachedLocation != null) {
                return cachedLocation.getLocateTime();
            }
            // -1 marks an empty cache; withinValidation turns it into an age of now + 1.
            return -1;
        }
    }

    public LocationVO getCachedLocation() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LocationVO) ipChange.ipc$dispatch("getCachedLocation.()Lcom/taobao/trip/commonservice/evolved/location/LocationVO;", new Object[]{this});
        } else {
            LocationLog.log("LocationCache", "read cache");
            synchronized (lock) {
                return cachedLocation == null ? null : cachedLocation.getLocation();
            }
        }
    }

    public LocationVO getCachedLocationWithExpiration(long maxAge) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LocationVO) ipChange.ipc$dispatch("getCachedLocationWithExpiration.(J)Lcom/taobao/trip/commonservice/evolved/location/LocationVO;", new Object[]{this, new Long(maxAge)});
        }
        // Returns null when the entry is older than maxAge milliseconds, or when the cache is
        // empty and maxAge is below now + 1.
        return withinValidation(maxAge) ? getCachedLocation() : null;
    }

    /**
     * maxAge is a maximum age in milliseconds. With maxAge = 300000, an entry written 200000 ms
     * ago is valid. With an empty cache the age is now + 1, so it is valid only for a very large
     * maxAge.
     */
    public boolean withinValidation(long maxAge) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("withinValidation.(J)Z", new Object[]{this, new Long(maxAge)})).booleanValue();
        }
        // An entry stamped later than the current clock gives a negative age and therefore counts
        // as valid.
        return System.currentTimeMillis() - getCachedTime() <= maxAge;
    }

    public void set(LocationVO locationVO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("set.(Lcom/taobao/trip/commonservice/evolved/location/LocationVO;)V", new Object[]{this, locationVO});
            return;
        }
        LocationLog.log("LocationCache", "write cache");
        // A null location is ignored and the previous entry stays in place.
        if (locationVO != null) {
            // The timestamp is taken before the lock, so it records when set was called rather
            // than when the write finished.
            CachedLocation cachedLocation = new CachedLocation(locationVO, System.currentTimeMillis());
            // Both updates happen under the lock readers also take, so a reader waits until the
            // field and the stored JSON are both replaced.
            synchronized (lock) {
                setCachedLocation(cachedLocation);
                saveToPreferences(cachedLocation);
            }
        }
    }

    private void setCachedLocation(CachedLocation cachedLocation) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/commonservice/evolved/location/CachedLocation;)V", new Object[]{this, cachedLocation});
        } else {
            this.cachedLocation = cachedLocation;
        }
    }

    private void saveToPreferences(CachedLocation cachedLocation) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lcom/taobao/trip/commonservice/evolved/location/CachedLocation;)V", new Object[]{this, cachedLocation});
            return;
        }
        // commit() writes to storage synchronously, so set and any waiting readers block until the
        // write completes.
        preferences.edit().putString("last_valid_location", JSON.toJSONString(cachedLocation)).commit();
    }
}
