/*
 * Caches coarse location data keyed by cell-tower values from CellLocationUtil, so a city, a
 * country or a whole LocationVO can be found for the current cell. Each get and put pair uses the
 * same first argument: 256 for country, 257 for city and 258 for the full location. The last city
 * and country names are also kept in SharedPreferences as a fallback for failed lookups.
 * setLocation fills both stores, and the getters read them.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.trip.common.util.CellLocationUtil;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.executor.GlobalExecutorService;

public class CoarseCellLocation {

    public Context mContext;
    private Util locationCache;
    private static final String LAST_COUNTRY_NAME = "last_country_name";
    private static final String LAST_CITY_NAME = "last_city_name";

    public LocationVO mLoaction = null;

    public SharedPreferences mSpCache;

    public CoarseCellLocation(Context context) {
        this.mContext = context;
        this.locationCache = new Util(this.mContext, "cache");
        this.mSpCache = FSharedPreferences.getSharedPreferences("Zenvelix_location_sp_cache");
    }

    public String getCurrentCityName() {
        int lac = CellLocationUtil.getInstance(mContext).getLac();
        String cityName = "";
        // Only a location area code from 1 to 0xffff is used as a key; any other value goes
        // straight to the saved last city name.
        if (lac > 0 && lac <= 0xffff) {
            cityName = locationCache.get(257, lac);
        }
        if(TextUtils.isEmpty(cityName)){
            cityName = mSpCache.getString(LAST_CITY_NAME, "");
        }
        return cityName;
    }

    public String getCurrentCountryName() {
        int mcc = CellLocationUtil.getInstance(mContext).getmCellInfo().mobileCountryCode;
        // Unlike lac, the country code is used as a key without a range check.
        String countryName = locationCache.get(256, mcc);
        if(TextUtils.isEmpty(countryName)){
            countryName = mSpCache.getString(LAST_COUNTRY_NAME, "");
        }
        return countryName;
    }

    /**
     * 根据lac和cellId获取缓存的定位信息
     */
    public LocationVO getLocation(){
        return locationCache.get(258, buildCellKey());
    }

    /**
     * The key has the form lac@cellId, for example lac 4660 and cellId 98765 give "4660@98765". An
     * out-of-range lac gives an empty key.
     */
    private String buildCellKey() {
        CellLocationUtil.CellInfo cellInfo = CellLocationUtil.getInstance(mContext).getmCellInfo();
        int cellId = cellInfo.cellId;
        int lac = cellInfo.locationAreaCode;
        String key = (lac > 0 && lac <= 0xffff) ? lac + "@"+ cellId : "";
        return key;
    }

    public void setLocation(final LocationVO location) {
        if(location == null){
           return;
        }else if(!location.equals(mLoaction)){
            mLoaction = location;
            int lac = CellLocationUtil.getInstance(mContext).getLac();
            // With no usable lac, only the fallback names are saved, on the calling thread.
            if (lac <= 0 || lac > 0xffff) {
                saveLastCityNames(location);
                return;
            }
            // The cell key and lac are taken now, so the background write files the location under
            // the cell current at this call. The country code is read later, inside run.
            final String cacheKey = buildCellKey();
            final int key = lac;
            GlobalExecutorService.getInstance().execute(new Runnable(){
                @Override
                public void run() {
                    saveLastCityNames(location);
                    locationCache.put(257, key, location.getCity());
                    locationCache.put(256,  CellLocationUtil.getInstance(mContext).getmCellInfo().mobileCountryCode, location.getCountry());
                    locationCache.put(258, cacheKey, location);
                }
            });
        }

    }

    /**
     * 保存最后一次有效的定位信息
     */
    private void saveLastCityNames(LocationVO location) {
        if (location == null) return;

        // Each name is written only when it differs from the stored one; apply() saves
        // asynchronously.
        if (!mSpCache.getString(LAST_CITY_NAME, "").equals(location.getCity())) {
            mSpCache.edit().putString(LAST_CITY_NAME, location.getCity()).apply();
        }
        if (!mSpCache.getString(LAST_COUNTRY_NAME, "").equals(location.getCountry())) {
            mSpCache.edit().putString(LAST_COUNTRY_NAME, location.getCountry()).apply();
        }
    }

}
