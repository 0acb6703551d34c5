/*
 * Serves journey route cities from one ORMLite DAO taken from the shared DatabaseHelper. The DAO
 * backs a lookup by name. Three picker lists run raw SQL on trip_domestic_journey_city_view
 * through querySelectionCities, which maps name, pinyin and IATA code by position. Errors are
 * logged and returned as null, and release() returns the helper taken in the constructor.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticJourneyRouteCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticJourneyRouteCityManager implements ITripDomesticJourneyRouteCityManager {
    private Context context;
    private DatabaseHelper databaseHelper = null;
    private Dao<TripDomesticJourneyRouteCity, Integer> journeyRouteCityDao;

    public TripDomesticJourneyRouteCityManager(Context context) {
        this.context = context;
        // A failure here is only logged and leaves journeyRouteCityDao null.
        try {
            this.databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
            this.journeyRouteCityDao = this.databaseHelper.getDao(TripDomesticJourneyRouteCity.class);
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticJourneyRouteCityManager", e);
        }
    }

    /**
     * Binds the arguments to the ? placeholders and maps column one to name, two to pinyin and
     * three to IATA code. Any column the query did not select is skipped. Returns null on error.
     */
    private List<TripSelectionCity> querySelectionCities(String queryStr, String... arguments) {
        try {
            return this.journeyRouteCityDao.queryRaw(queryStr, new RawRowMapper<TripSelectionCity>() {
                @Override
                public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripSelectionCity tripSelectionCity = new TripSelectionCity();
                    if (resultColumns.length > 0) {
                        tripSelectionCity.setName(resultColumns[0]);
                    }
                    if (resultColumns.length > 1) {
                        tripSelectionCity.setPinyin(resultColumns[1]);
                    }
                    if (resultColumns.length > 2) {
                        tripSelectionCity.setIataCode(resultColumns[2]);
                    }
                    return tripSelectionCity;
                }
            }, arguments).getResults();
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticJourneyRouteCityManager", e);
            return null;
        }
    }

    @Override
    public void release() {
        // Nulling the field after releaseHelper keeps a second call from lowering the
        // OpenHelperManager usage count again.
        if (this.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            this.databaseHelper = null;
        }
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        return querySelectionCities("SELECT city_name,city_pinyin,iata_code FROM trip_domestic_journey_city_view ORDER BY city_pinyin COLLATE NOCASE ASC");
    }

    @Override
    public TripDomesticJourneyRouteCity selectCityByCityName(String cityName) {
        // A null or empty name, no match, or an error gives null. With several matches, the first
        // is used.
        if (!(cityName == null || cityName.length() == 0)) {
            try {
                List<TripDomesticJourneyRouteCity> list = this.journeyRouteCityDao.queryForEq("city_name", cityName);
                if (list != null) {
                    if (list.size() > 0) {
                        return list.get(0);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("TripDomesticJourneyRouteCityManager", e);
            }
        }
        return null;
    }

    /**
     * Counts any hot value above 0 as hot. Returns at most 9 rows, by city_level descending, then
     * pinyin.
     */
    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        return querySelectionCities("SELECT city_name,city_pinyin,iata_code FROM trip_domestic_journey_city_view  WHERE hot >0   ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC limit 9");
    }

    /**
     * Empty keys and keys flagged by checkSqlInject give null. Otherwise the key is filtered,
     * lowercased and matched as a pinyin prefix, a synonym after a comma, or a name prefix; for
     * "sh" the arguments are "sh%", "%,sh%" and "sh%". Unlike the flight picker search, the IATA
     * code is selected too.
     */
    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (DatabaseHelper.checkSqlInject(key)) {
            return null;
        }
        key = Utils.StringFilter(key).toLowerCase();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT city_name,city_pinyin,iata_code FROM trip_domestic_journey_city_view ");
        sb.append("WHERE city_pinyin LIKE ?");
        sb.append(" OR city_synonym LIKE ?");
        sb.append(" OR city_name LIKE ?");
        sb.append(" ORDER BY ");
        sb.append("city_level DESC, city_pinyin COLLATE NOCASE ASC");

        return querySelectionCities(sb.toString(), key + "%", "%," + key + "%", key + "%");
    }
}
