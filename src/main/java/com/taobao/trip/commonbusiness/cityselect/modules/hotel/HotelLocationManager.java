/*
 * Resolves the device position into hotel city and address data and shares the result through a
 * process-wide singleton. Callers register through startLocation. A cached result under 5 seconds
 * old is returned at once; otherwise the listener is queued, and a platform location request
 * starts only if none is in flight, guarded by isLocating. When a fix arrives, a position within
 * 0.0001 degrees of the cached one reuses the cache. Otherwise an MTOP request looks up city data,
 * and the built LocationVO goes into a cache backed by SharedPreferences. Both outcomes snapshot
 * the waiting list, notify the snapshot outside the lock, then remove those listeners; on failure
 * a cache under 20 seconds old is delivered instead of an error.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.net.CSHotelLocationNet;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.location.internal.CachedLocation;
import mivevan.android.location.internal.LocationLog;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotelLocationManager implements LocationChangeListener {
    /**
     * Error code given to listeners when the city lookup request is cancelled, fails, or returns
     * no city code or name.
     */
    public static final int ERROR_TYPE_SERVER = -5;
    private LocationManager mLocationManager;
    private LocationCache locationCache;
    /**
     * Listeners waiting for the current locating attempt, guarded by their own monitor.
     * startLocation appends to it, and each result handler trims the listeners it notified from
     * the front.
     */
    private final List<LocationChangeListener> mWaitingList;


    /**
     * Reached on platform failure, on a null location, or on a failed lookup. Clearing isLocating
     * first lets the next startLocation issue a fresh request.
     */
    final void handleLocationFailure(int errorCode, String desc) {
        boolean noExpired;
        isLocating.set(false);
        // A cached fix up to 20 seconds old is used as a fallback. For example, with a cache
        // written 15 s ago, listeners get it through onLocationChange rather than
        // onLocationFailed.
        LocationVO vo = locationCache.getCachedLocationWithExpiration(20000L);
        noExpired = (vo != null);
        List<LocationChangeListener> copyList;
        synchronized(mWaitingList){
            copyList = new ArrayList<>(mWaitingList);
        }
        if(!noExpired){
            // 缓存无效，回调定位失败
            UniApi.getLogger().w("Location", "locating failed for "+desc + ", and cache invalid");
            for (LocationChangeListener listener : copyList) {
                if(null != listener){
                    listener.onLocationFailed(errorCode, desc);
                }
            }
        }else{
            // 缓存有效，使用缓存反馈客户
            UniApi.getLogger().w("Location", "locating failed for "+desc + ", but cache valid");
            for (LocationChangeListener listener : copyList) {
                if(null != listener){
                    listener.onLocationChange(vo);
                }
            }
        }
        // 清空waitingList
        synchronized(mWaitingList){
            // Removes only the snapshotted prefix, so listeners added by startLocation while
            // callbacks ran stay queued for the next result.
            mWaitingList.subList(0, copyList.size()).clear();
        }
    }

    /**
     * The cache is written before isLocating is cleared and before listeners run, so a caller
     * arriving now gets the new value directly through the 5-second shortcut.
     */
    final void handleLocationSuccess(LocationVO vo) {
        // 更新缓存
        locationCache.set(vo);
        isLocating.set(false);

        List<LocationChangeListener> copyList;
        synchronized(mWaitingList){
            copyList = new ArrayList<>(mWaitingList);
        }
        for (LocationChangeListener listener : copyList) {
            if(null != listener){
                   listener.onLocationChange(vo);
            }
        }
        // 清空waitingList
        synchronized(mWaitingList){
            mWaitingList.subList(0, copyList.size()).clear();
        }
    }

    public static HotelLocationManager getInstance(){
        return HotelLocationManagerHolder.INSTANCE;
    }


    /**
     * Compares two numeric strings with a tolerance of 0.0001. Empty or unparsable input gives
     * false. For example, "30.12345" and "30.12349" differ by 0.00004, which gives true; "30.1"
     * and "30.2" give false.
     */
    public static boolean isSameDouble(String a, String b){
        if(TextUtils.isEmpty(a) || TextUtils.isEmpty(b)){
            return false;
        }
        boolean ret = false;
        try{
            double d1 = Double.parseDouble(a);
            double d2 = Double.parseDouble(b);
            double delta = Math.abs(d1 - d2);
            if(delta < 0.0001){
                ret = true;
            }
        }catch(Exception e){
        }
        return ret;
    }

    /**
     * 快速判断定位权限及定位服务是否可用
     *
     * @return 是否有权限
     */
    public boolean fastCheckLocationPermission() {
        // Both the app permission and the system location service must be on.
        return LocationManager.getInstance().checkLocationPermission()
                && LocationManager.getInstance().isLocationServiceEnabled();
    }

    /**
     * 获取location缓存
     */
    public LocationVO getLocation() {
        // Without permission the cached location is hidden, even if one is stored.
        if (!fastCheckLocationPermission()) {
            return null;
        }
        return locationCache.getCachedLocation();
    }


    @Override
    public void onLocationChange(final LocationVO location) {
        if(null == location){
            handleLocationFailure(-4, "location is null");
            return;
        }
        // 检查location和缓存中的坐标是否一致
        boolean sameLatlng = false;
        // Both axes must be within 0.0001 degrees. For example, a cached latitude of 30.00000
        // against a new 30.00005 counts as the same point, so no network lookup is made.
        LocationVO cacheValue = locationCache.getCachedLocation();
        if(null != cacheValue){
            double delta_x = Math.abs(cacheValue.getLatitude() - location.getLatitude());
            double delta_y = Math.abs(cacheValue.getLongitude() - location.getLongitude());
            if(delta_x < 0.0001 && delta_y < 0.0001){
                sameLatlng = true;
            }
        }
        if(sameLatlng){
            // 一致则直接使用缓存
            handleLocationSuccess(locationCache.getCachedLocation());
        }else{
            // 不一致或者为空则需要请求服务器，查询该点的酒店地址信息
            CSHotelLocationNet.CSHotelLocationRequest request = new CSHotelLocationNet.CSHotelLocationRequest();
            request.latitude = String.valueOf(location.getLatitude());
            request.longitude = String.valueOf(location.getLongitude());
            MTopNetTaskMessage<CSHotelLocationNet.CSHotelLocationRequest> message = new MTopNetTaskMessage<>(request, CSHotelLocationNet.CSHotelLocationResponse.class);
            message.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    handleLocationFailure(ERROR_TYPE_SERVER, "location cancel");
                }

                @Override
                public void onFailed(FusionMessage message) {
                    super.onFailed(message);
                    handleLocationFailure(ERROR_TYPE_SERVER, message.getErrorMsg());
                }

                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    Object data = message.getResponseData();
                    if (data instanceof CSHotelLocationNet.CSHotelLocationResponse) {
                        CSHotelLocationNet.CSHotelLocationData hotelData = ((CSHotelLocationNet.CSHotelLocationResponse) data).getData();
                        // City code and city name are required; district, province, address and
                        // POI name are copied as they are, even if empty.
                        if (hotelData == null || TextUtils.isEmpty(hotelData.getCityCode()) || TextUtils.isEmpty(hotelData.getCityName())) {
                            handleLocationFailure(ERROR_TYPE_SERVER, message.getErrorMsg());
                        } else {
                            // 转化成LocationVO
                            LocationVO vo = new LocationVO();
                            // Coordinates come from the device fix, not from the server response.
                            vo.setLongitude(location.getLongitude());
                            vo.setLatitude(location.getLatitude());
                            vo.setCityCode(hotelData.getCityCode());
                            vo.setCity(hotelData.getCityName());
                            vo.setDistrict(hotelData.getDistrictName());
                            vo.setProvince(hotelData.getProvinceName());
                            vo.setAddress(hotelData.getFullAddress());
                            // poi信息
                            LocationVO.Poi poi = new LocationVO.Poi();
                            poi.setName(hotelData.getPoiName());
                            List<LocationVO.Poi> pois = new ArrayList<>(1);
                            pois.add(poi);
                            vo.setPois(pois);
                            handleLocationSuccess(vo);
                        }
                    }
                }
            });
            // The response arrives later through the callback; this method returns right after
            // dispatching.
            FusionBus.getInstance().dispatch(message);
        }
    }

    @Override
    public void onLocationFailed(int errorType, String description) {
        // A platform failure takes the same cache-fallback path as a server failure.
        handleLocationFailure(errorType, description);
    }


    // 是否正在定位中
    private final AtomicBoolean isLocating = new AtomicBoolean(false);


    public void startLocation(LocationChangeListener listener) {
        // 如果上次定位的时间间隔小于5秒，直接使用上次定位结果
        LocationVO vo = locationCache.getCachedLocationWithExpiration(5000L);
        if(null != vo){
            listener.onLocationChange(vo);
            return;
        }
        // 把listener加入到等待队列里面
        synchronized(mWaitingList){
            // The listener is queued before isLocating is checked, so a request already in flight
            // also serves it.
            mWaitingList.add(listener);
        }
        // 发起定位请求
        if(!isLocating.getAndSet(true)){
            LocationOptions options = new LocationOptions();
            options.setDeferred(true);
            mLocationManager.requestLocationWithOptions(this, options);
        }
    }



    /**
     * The single instance is created lazily by the holder class on the first getInstance call.
     */
    private HotelLocationManager() {
        mLocationManager = LocationManager.getInstance();
        locationCache = new LocationCache();
        mWaitingList = new ArrayList<>(3);
    }


    private static class HotelLocationManagerHolder {
        private static final HotelLocationManager INSTANCE = new HotelLocationManager();
    }

    /**
     * Holds the latest fix with its locate time in memory and mirrors it to SharedPreferences as
     * JSON, so it is restored when the app starts again.
     */
    class LocationCache {
        private static final String LAST_VALID_LOCATION = "last_valid_location";

        public static final String SP_NAME = "Zenvelix_hotel_location_sp_cache";

        private final Object lock = new Object();

        private volatile CachedLocation item;

        private SharedPreferences spCache;

        public LocationCache() {
            // A missing or empty stored entry leaves item null, so getCachedLocation returns null
            // and getCachedTime returns -1.
            spCache = FSharedPreferences.getPreferences(SP_NAME);
            String jsonStr = spCache.getString(LAST_VALID_LOCATION, null);
            LocationLog.logError("LocationCache", "init cache is " + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                item = JSON.parseObject(jsonStr, CachedLocation.class);
            }
        }

        public LocationVO getCachedLocation() {
            LocationLog.logError("LocationCache", "read cache");
            synchronized (lock) {
                if (item == null) {
                    return null;
                }
                return item.getLocation();
            }
        }

        LocationVO getCachedLocationWithExpiration(long timeout) {
            if (withinValidation(timeout)) {
                return getCachedLocation();
            }
            return null;
        }

        long getCachedTime() {
            synchronized (lock) {
                if (item != null) {
                    return item.getLocateTime();
                } else {
                    return -1;
                }
            }
        }

        String getCityName() {
            LocationVO location = getCachedLocation();
            return location == null ? null : location.getCity();
        }

        String getCountryName() {
            LocationVO location = getCachedLocation();
            return location == null ? null : location.getCountry();
        }

        /**
         * A null location is ignored and the previous entry is kept. commit writes to storage
         * synchronously while holding the lock.
         */
        void set(LocationVO location) {
            LocationLog.logError("LocationCache", "write cache");
            if (location == null) {
                return;
            }
            long time = System.currentTimeMillis();
            CachedLocation cacheItem = new CachedLocation(location, time);
            synchronized (lock) {
                item = cacheItem;
                String jsonStr = JSON.toJSONString(cacheItem);
                spCache.edit().putString(LAST_VALID_LOCATION, jsonStr).commit();
            }
        }

        /**
         * Age is the current time minus the locate time. For example, an entry stored at T and
         * checked at T+4000 with timeout 5000 gives true. An empty cache reports time -1, so its
         * age is larger than any real timeout and the result is false.
         */
        boolean withinValidation(long timeout) {
            boolean result = false;
            long uptime = System.currentTimeMillis() - getCachedTime();
            if (uptime <= timeout) {
                result = true;
            }
            return result;
        }

    }

}
