/*
 * Looks up train privilege cities in trip.db. It uses one ORMLite database helper, taken in the
 * constructor and kept until release. Both queries go through one private helper that turns each
 * row into a TripSelectionCity holding a name and a pinyin. The call order matters: while the
 * helper field is null, every query returns an empty list. That happens after release, and also
 * when taking the helper failed in the constructor.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taobao.trip.commonservice.db.ITripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities of the train privilege (student ticket) view in trip.db. Failures are logged and give
 * an empty list.
 */
public class TripTrainPrivilegeCityManager implements ITripTrainPrivilegeCityManager {
    /**
     * Null when getHelper threw or after release; querySelectionCities checks it before every
     * query.
     */
    private DatabaseHelper databaseHelper;

    public TripTrainPrivilegeCityManager(Context context) {
        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        } catch (Exception e) {
            UniApi.getLogger().e("TripTrainPrivilegeCityManager", e);
        }
    }

    /**
     * Runs the SQL with positional bind arguments and reads column 0 as name and column 1 as
     * pinyin, so any SQL passed in must select exactly those columns in that order. If an
     * exception occurs partway, rows already read stay in the returned list, and the cursor is
     * closed in every case.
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
                result.add(city);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("TripTrainPrivilegeCityManager", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public List<TripSelectionCity> selectAllTrainPrivilegeCityList() {
        return querySelectionCities("SELECT city_name,city_pinyin FROM trip_train_privilege_city_view ORDER BY city_pinyin COLLATE NOCASE ASC");
    }

    @Override
    public List<TripSelectionCity> selectTrainPrivilegeCityListBySearchKey(String searchKey) {
        // Empty keys and keys that checkSqlInject rejects return an empty list without opening a
        // cursor.
        if (TextUtils.isEmpty(searchKey) || DatabaseHelper.checkSqlInject(searchKey)) {
            return new ArrayList<TripSelectionCity>();
        }
        // Example: " Bei,jing " loses the comma and the spaces in StringFilter and becomes
        // "beijing". The patterns are then "beijing%" for pinyin, "%,beijing%" for a synonym that
        // follows a comma, and "beijing%" for the name.
        String key = Utils.StringFilter(searchKey).toLowerCase();
        return querySelectionCities("SELECT city_name,city_pinyin FROM trip_train_privilege_city_view WHERE city_pinyin LIKE ? OR city_synonym LIKE ? OR city_name LIKE ? ORDER BY city_pinyin COLLATE NOCASE ASC",
                key + "%", "%," + key + "%", key + "%");
    }

    @Override
    public void release() {
        // OpenHelperManager counts users of the helper, so each getHelper needs exactly one
        // releaseHelper. Nulling the field makes a second release on this instance do nothing.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
