/*
 * Looks up domestic hotel cities through one ORMLite DAO taken from the shared DatabaseHelper in
 * the constructor. Entity lookups use QueryBuilder or queryForEq on the DAO. Picker lists run raw
 * SQL on trip_domestic_hotel_city_view through querySelectionCities. Errors are logged and
 * returned as null, and release() hands back the helper obtained in the constructor.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripDomesticHotelCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticHotelCityManager implements ITripDomesticHotelCityManager {
    private Context context;
    private Dao<TripDomesticHotelCity, Integer> hotelCityDao;
    private DatabaseHelper databaseHelper = null;

    public TripDomesticHotelCityManager(Context context) {
        this.context = context;
        // A failure here is only logged, and hotelCityDao stays null for every later query.
        try {
            this.databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
            this.hotelCityDao = this.databaseHelper.getDao(TripDomesticHotelCity.class);
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticHotelCityManager", e);
        }
    }

    /**
     * Maps each raw row by position: name, pinyin, then hot and a code passed to setIataCode,
     * which in this file's queries is city_code. Name and pinyin are read without a length check,
     * so every query here must select at least two columns. Returns null on error.
     */
    private List<TripSelectionCity> querySelectionCities(String queryStr, String... arguments) {
        try {
            return this.hotelCityDao.queryRaw(queryStr, new RawRowMapper<TripSelectionCity>() {
                @Override
                public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripSelectionCity tripSelectionCity = new TripSelectionCity();
                    tripSelectionCity.setName(resultColumns[0]);
                    tripSelectionCity.setPinyin(resultColumns[1]);
                    if (resultColumns.length > 2) {
                        tripSelectionCity.setHot(resultColumns[2]);
                    }
                    if (resultColumns.length > 3) {
                        tripSelectionCity.setIataCode(resultColumns[3]);
                    }
                    return tripSelectionCity;
                }
            }, arguments).getResults();
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticHotelCityManager", e);
            return null;
        }
    }

    @Override
    public List<TripDomesticHotelCity> selectAll() {
        List<TripDomesticHotelCity> list = null;
        try {
            QueryBuilder builder = this.hotelCityDao.queryBuilder();
            // Rows without a city_id are left out.
            builder.where().isNotNull("city_id");
            builder.orderBy("city_pinyin COLLATE NOCASE", true);
            list = this.hotelCityDao.query(builder.prepare());
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticHotelCityManager", e);
        }
        return list;
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        // Rows with an empty name are excluded, and under SQL comparison rules a NULL name fails
        // the != test as well.
        return querySelectionCities("SELECT city_name,city_pinyin,hot,city_code FROM trip_domestic_hotel_city_view  WHERE city_name !='' ORDER BY city_pinyin COLLATE NOCASE");
    }

    /**
     * A null or empty code, no match, or an error gives null. With several matches, the first is
     * used.
     */
    @Override
    public TripDomesticHotelCity selectCityByCityCode(String cityCode) {
        if (!(cityCode == null || cityCode.length() == 0)) {
            try {
                List<TripDomesticHotelCity> list = this.hotelCityDao.queryForEq("city_code", cityCode);
                if (list != null) {
                    if (list.size() > 0) {
                        return list.get(0);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("TripDomesticHotelCityManager", e);
            }
        }
        return null;
    }

    @Override
    public TripDomesticHotelCity selectCityByCityName(String cityName) {
        if (!(cityName == null || cityName.length() == 0)) {
            try {
                List<TripDomesticHotelCity> list = this.hotelCityDao.queryForEq("city_name", cityName);
                if (list != null) {
                    if (list.size() > 0) {
                        return list.get(0);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("TripDomesticHotelCityManager", e);
            }
        }
        return null;
    }

    /**
     * Unlike the flight search, this key skips checkSqlInject and Utils.StringFilter and is only
     * lowercased. It is then matched as a pinyin prefix, a synonym after a comma, or a name
     * prefix.
     */
    @Override
    public List<TripDomesticHotelCity> selectCityBySearchKey(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        QueryBuilder builder = this.hotelCityDao.queryBuilder();
        Where where = builder.where();
        List<TripDomesticHotelCity> list = null;
        try {
            key = key.toLowerCase();
            where.like("city_pinyin", key + "%");
            where.or();
            where.like("city_synonym", "%," + key + "%");
            where.or();
            where.like("city_name", key + "%");
            builder.orderBy("city_level", false);
            builder.orderBy("city_pinyin COLLATE NOCASE", true);
            list = this.hotelCityDao.query(builder.prepare());
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticHotelCityManager", e);
        }
        return list;
    }

    /**
     * Only hot values above 100 count, highest first. Rows with 150 and 120 come in that order,
     * and a row with exactly 100 is left out.
     */
    @Override
    public List<TripDomesticHotelCity> selectHotCityList() {
        QueryBuilder builder = this.hotelCityDao.queryBuilder();
        Where where = builder.where();
        List<TripDomesticHotelCity> list = null;
        try {
            where.gt("hot", 100);
            builder.orderBy("hot", false);
            list = this.hotelCityDao.query(builder.prepare());
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticHotelCityManager", e);
        }
        return list;
    }

    /**
     * Uses a lower bar than selectHotCityList: any hot value above 0, highest first, at most 15
     * rows.
     */
    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        return querySelectionCities("SELECT city_name,city_pinyin,hot,city_code FROM trip_domestic_hotel_city_view WHERE hot>0 ORDER BY hot DESC limit 15");
    }

    /**
     * The key is neither filtered nor lowercased here. Only name and pinyin are selected, so hot
     * and code stay unset on the results.
     */
    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (DatabaseHelper.checkSqlInject(key)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT city_name,city_pinyin FROM trip_domestic_hotel_city_view ");
        sb.append("WHERE city_pinyin LIKE ?");
        sb.append(" OR city_synonym LIKE ?");
        sb.append(" OR city_name LIKE ? ");
        sb.append("ORDER BY ");
        sb.append("city_level DESC, city_pinyin COLLATE NOCASE ASC ");
        return querySelectionCities(sb.toString(), key + "%", "%," + key + "%", key + "%");
    }

    @Override
    public void release() {
        // Clearing the field makes a repeated release() do nothing, so the OpenHelperManager usage
        // count is lowered only once.
        if (this.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            this.databaseHelper = null;
        }
    }
}
