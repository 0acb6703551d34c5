/*
 * Reads train stations and train cities from a shared ORMLite-backed SQLite database for station
 * lists and station search. The constructor takes a reference-counted helper from
 * OpenHelperManager and gets the station and city DAOs from it. Every query method then uses those
 * DAOs, so release must be called once per instance when it is done; release clears the helper
 * field, so later calls do nothing. Queries either use ORMLite query builders that return entity
 * beans, or run raw SQL that querySelectionCities maps into light name, pinyin and nearby-station
 * records. Most failures are logged and returned as null instead of being thrown.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripDomesticTrainStationManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticTrainStationManager implements ITripDomesticTrainStationManager {

    /**
     * Kept so release can hand it back to OpenHelperManager; it is null after release.
     */
    private DatabaseHelper databaseHelper = null;
    private Context context;
    private Dao<TripDomesticTrainCity, Integer> cityDao;
    private Dao<TripDomesticTrainStation, Integer> stationDao;

    public TripDomesticTrainStationManager(Context context) {
        this.context = context;
        try {
            // getHelper increases the manager's usage count, and the matching releaseHelper call
            // is made only in release.
            this.databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            this.stationDao = this.databaseHelper.getTrainStationDao();
            if (this.databaseHelper == null) {
                this.databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
            }
            this.cityDao = this.databaseHelper.getDao(TripDomesticTrainCity.class);
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticTrainStationManager", e);
        }
    }

    @Override
    public void release() {
        if (this.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            this.databaseHelper = null;
        }
    }

    @Override
    public List<TripDomesticTrainStation> selectAll() {
        List<TripDomesticTrainStation> list;
        QueryBuilder<TripDomesticTrainStation, Integer> builder = this.stationDao.queryBuilder();
        try {
            // Sorts ascending by pinyin, ignoring case, so spellings that differ only in case sort
            // together.
            builder.orderBy("station_pinyin COLLATE NOCASE", true);
            list = this.stationDao.query(builder.prepare());
        } catch (SQLException e) {
            UniApi.getLogger().e("TripDomesticTrainStationManager", e);
            list = null;
        }
        return list;
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        try {
            // Skips rows with an empty station_name; only two columns are selected, so the mapper
            // leaves the nearby stations unset.
            return querySelectionCities("SELECT station_name,station_pinyin FROM trip_domestic_station  WHERE station_name !='' ORDER BY station_pinyin COLLATE NOCASE ASC");
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticTrainStationManager", e);
            return null;
        }
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) throws Exception {
        // An empty key, or one that checkSqlInject flags, gives null without touching the
        // database; other database errors are thrown to the caller, unlike the sibling methods.
        if (TextUtils.isEmpty(searchKey) || DatabaseHelper.checkSqlInject(searchKey)) {
            return null;
        }
        // The search key is passed as bound query arguments.
        return querySelectionCities("SELECT station_name,station_pinyin,nearby_stations FROM trip_domestic_station  WHERE station_synonym LIKE ? OR station_synonym LIKE ? OR station_name LIKE ?  ORDER BY hot DESC , station_pinyin COLLATE NOCASE ASC",
                searchKey + "%", "%," + searchKey + "%", searchKey + "%");
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        try {
            // Reads the city view instead of the station table; higher city_level comes first,
            // then pinyin order.
            return querySelectionCities("SELECT city_name,city_pinyin FROM trip_domestic_train_city_view  WHERE hot=1  ORDER BY city_level DESC,city_pinyin COLLATE NOCASE ASC");
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticTrainStationManager", e);
            return null;
        }
    }

    @Override
    public List<TripDomesticTrainCity> selectHotCity() {
        List<TripDomesticTrainCity> list;
        QueryBuilder<TripDomesticTrainCity, Integer> builder = this.cityDao.queryBuilder();
        Where<TripDomesticTrainCity, Integer> where = builder.where();
        try {
            where.eq("hot", 1);
            builder.orderBy("city_pinyin COLLATE NOCASE", true);
            list = this.cityDao.query(builder.prepare());
        } catch (SQLException e) {
            UniApi.getLogger().e("TripDomesticTrainStationManager", e);
            list = null;
        }
        return list;
    }

    @Override
    public List<TripDomesticTrainStation> selectStationByChar(char ch) {
        List<TripDomesticTrainStation> list;
        QueryBuilder<TripDomesticTrainStation, Integer> builder = this.stationDao.queryBuilder();
        Where<TripDomesticTrainStation, Integer> where = builder.where();
        try {
            where.like("station_synonym", new String("" + ch).toLowerCase() + "%");
            list = this.stationDao.query(builder.prepare());
        } catch (SQLException e) {
            UniApi.getLogger().e("TripDomesticTrainStationManager", e);
            list = null;
        }
        return list;
    }

    @Override
    public List<TripDomesticTrainStation> selectStationBySearchKey(String searchKey) {
        List<TripDomesticTrainStation> list = null;
        // A null or empty key returns null without a query; a failed query also leaves the result
        // null.
        if (!(searchKey == null || searchKey.length() == 0)) {
            QueryBuilder<TripDomesticTrainStation, Integer> builder = this.stationDao.queryBuilder();
            Where<TripDomesticTrainStation, Integer> where = builder.where();
            try {
                String lowerCase = searchKey.toLowerCase();
                where.like("station_synonym", lowerCase + "%");
                where.or();
                where.like("station_synonym", "%," + lowerCase + "%");
                where.or();
                where.like("station_name", lowerCase + "%");
                // Hottest stations first (descending); unlike selectSelectionCityBySearchKey,
                // there is no secondary pinyin order.
                builder.orderBy("hot", false);
                list = this.stationDao.query(builder.prepare());
            } catch (SQLException e) {
                UniApi.getLogger().e("TripDomesticTrainStationManager", e);
            }
        }
        return list;
    }

    /**
     * Exact name match that returns the first matching row; an empty name, no match or an error
     * gives null.
     */
    public TripDomesticTrainStation selectStationByStation(String stationName) {
        if (!(stationName == null || stationName.length() == 0)) {
            QueryBuilder<TripDomesticTrainStation, Integer> builder = this.stationDao.queryBuilder();
            Where<TripDomesticTrainStation, Integer> where = builder.where();
            try {
                where.eq("station_name", stationName);
                List<TripDomesticTrainStation> stations = this.stationDao.query(builder.prepare());
                if (stations != null && !stations.isEmpty()) {
                    return stations.get(0);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("TripDomesticTrainStationManager", e);
            }
        }
        return null;
    }

    // Maps raw rows of name, optional pinyin and optional nearby stations.
    private List<TripSelectionCity> querySelectionCities(String sql, String... args) throws Exception {
        // queryRaw binds args to the ? marks in order, and getResults loads every row into a list.
        // The mapper reads values by position (0 name, 1 pinyin, 2 nearby stations), so the column
        // order in each SQL decides the fields; the length checks let the two-column and
        // three-column queries share this mapper.
        return this.stationDao.queryRaw(sql, new RawRowMapper<TripSelectionCity>() {
            @Override
            public TripSelectionCity mapRow(String[] columnNames, String[] values) throws SQLException {
                TripSelectionCity tripSelectionCity = new TripSelectionCity();
                tripSelectionCity.setName(values[0]);
                if (values.length > 1) {
                    tripSelectionCity.setPinyin(values[1]);
                }
                if (values.length > 2) {
                    tripSelectionCity.setNearStation(values[2]);
                }
                return tripSelectionCity;
            }
        }, args).getResults();
    }
}
