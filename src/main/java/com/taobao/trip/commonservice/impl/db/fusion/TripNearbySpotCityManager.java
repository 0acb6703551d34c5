/*
 * Looks up cities for the nearby-spot picker in trip.db. It uses one ORMLite database helper,
 * taken in the constructor and given back by release. Both queries share a private helper that
 * reads name, pinyin and city code from each row into a TripSelectionCity. Results are ordered by
 * city_level descending, then by pinyin ignoring case. While the helper field is null, after
 * release or a failed getHelper, every query returns an empty list.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities of the nearby-spot view in trip.db, for the nearby trip city picker. Failures are logged
 * and give an empty list.
 */
public class TripNearbySpotCityManager {
    /**
     * Null when getHelper threw or after release; checked before each query.
     */
    private DatabaseHelper databaseHelper;

    public TripNearbySpotCityManager(Context context) {
        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        } catch (Exception e) {
            UniApi.getLogger().e("TripNearbySpotCityManager", e);
        }
    }

    /**
     * Every SQL passed here must select exactly three columns in this order: name, pinyin, code.
     * Column 2, city_code, is stored in the city's iataCode field. Rows read before an exception
     * are kept in the result, and the cursor is closed in every case.
     */
    private List<TripSelectionCity> querySelectionCities(String sql, String... args) {
        List<TripSelectionCity> result = new ArrayList<TripSelectionCity>();
        if (databaseHelper == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                TripSelectionCity city = new TripSelectionCity();
                city.setName(cursor.getString(0));
                city.setPinyin(cursor.getString(1));
                city.setIataCode(cursor.getString(2));
                result.add(city);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("TripNearbySpotCityManager", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Hot cities are rows with hot > 0. The highest city_level comes first, ties are broken by
     * pinyin, and at most 9 rows are returned.
     */
    public List<TripSelectionCity> selectHotSelectionCity() {
        return querySelectionCities("SELECT city_name,city_pinyin,city_code FROM trip_nearby_spot_city_view WHERE hot > 0 ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC limit 9");
    }

    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {
        // Empty keys and keys rejected by checkSqlInject return an empty list without querying.
        if (TextUtils.isEmpty(searchKey) || DatabaseHelper.checkSqlInject(searchKey)) {
            return new ArrayList<TripSelectionCity>();
        }
        // Example: "Hang Zhou!" loses the "!" in StringFilter and becomes "hang zhou". The bind
        // values are then "hang zhou%", "%,hang zhou%" and "hang zhou%", for pinyin prefix,
        // synonym after a comma, and name prefix.
        String key = Utils.StringFilter(searchKey).toLowerCase();
        return querySelectionCities("SELECT city_name,city_pinyin,city_code FROM trip_nearby_spot_city_view WHERE city_pinyin LIKE ? OR city_synonym LIKE ? OR city_name LIKE ? ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC",
                key + "%", "%," + key + "%", key + "%");
    }

    public void release() {
        // Each getHelper must be matched by one releaseHelper. Nulling the field stops a second
        // call on this instance from releasing again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
