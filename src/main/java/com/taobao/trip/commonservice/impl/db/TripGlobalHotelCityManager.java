/*
 * Serves city lookups for an international hotel city picker from the local database through
 * ORMLite. The constructor obtains the shared DatabaseHelper and a DAO for TripGlobalHotelCity.
 * List queries run raw SQL through one position-based row mapper into TripSelectionCity, while
 * single-city lookups use exact-match queryForEq. SQL failures are logged with their stack trace
 * and yield null.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripGlobalHotelCityManager;
import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import java.sql.SQLException;
import java.util.List;

public class TripGlobalHotelCityManager implements ITripGlobalHotelCityManager {

    private Context context;
    private Dao<TripGlobalHotelCity, Integer> hotelCityDao;

    private DatabaseHelper databaseHelper = null;

    public TripGlobalHotelCityManager(Context context) {
        this.context = context;
        try {
            // The helper is acquired here, when the manager is built, and release never hands it
            // back. A failure leaves hotelCityDao null.
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            hotelCityDao = databaseHelper.getDao(TripGlobalHotelCity.class);
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    public void release() {
        // 不释放 DatabaseHelper
    }

    private List<TripSelectionCity> queryRawSelectionCities(String query, String... arguments) {
        try {
            RawRowMapper<TripSelectionCity> rowMapper = new RawRowMapper<TripSelectionCity>() {
                @Override
                public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripSelectionCity city = new TripSelectionCity();
                    // The first two columns are read without a length check, so every SQL passed
                    // in must select at least name and pinyin. Later columns fill, by position,
                    // hot, full English name, country and city code.
                    city.setName(resultColumns[0]);
                    city.setPinyin(resultColumns[1]);
                    if (resultColumns.length > 2) {
                        city.setHot(resultColumns[2]);
                    }
                    if (resultColumns.length > 3) {
                        city.setFullCityEnglishName(resultColumns[3]);
                    }
                    if (resultColumns.length > 4) {
                        city.setCountryName(resultColumns[4]);
                    }
                    if (resultColumns.length > 5) {
                        city.setCityCode(resultColumns[5]);
                    }
                    return city;
                }
            };
            GenericRawResults<TripSelectionCity> rawResults = hotelCityDao.queryRaw(query, rowMapper, arguments);
            List<TripSelectionCity> cities = rawResults.getResults();
            return cities;
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        // Rows with an empty simple name are skipped. All six mapped columns are selected, ordered
        // case-insensitively by pinyin.
        String sqlString = "SELECT city_simple_name,city_pinyin,hot,city_en_name_long,country_cn_name,city_code" +
                " FROM trip_global_hotel_city_new " +
                " WHERE city_simple_name !=''" +
                " ORDER BY city_pinyin COLLATE NOCASE";
        List<TripSelectionCity> cities = queryRawSelectionCities(sqlString);
        return cities;
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        // At most 15 cities with hot above zero, highest hot first.
        String sqlString = "SELECT city_simple_name,city_pinyin,hot,city_en_name_long,country_cn_name,city_code" +
                " FROM trip_global_hotel_city_new" +
                " WHERE hot>0" +
                " ORDER BY hot DESC limit 15";
        List<TripSelectionCity> cities = queryRawSelectionCities(sqlString);
        return cities;
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String cityKey) {
        // Empty keys or keys flagged by checkSqlInject return null without a query.
        if (TextUtils.isEmpty(cityKey) || DatabaseHelper.checkSqlInject(cityKey)) {
            return null;
        }
        cityKey = Utils.StringFilter(cityKey).toLowerCase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT city_name,city_pinyin,hot,city_synonym,country_name" +
                " FROM trip_global_hotel_city_view" +
                " WHERE city_pinyin LIKE ?");
        sql.append(" OR city_synonym LIKE ?");
        sql.append(" OR city_name LIKE ? ");
        sql.append("ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC ");

        // For key "par" the patterns are "par%", "%,par%" and "par%", in placeholder order.
        // Because the mapper works by position, city_synonym lands in the full-English-name field,
        // country_name in country, and city code stays unset.
        List<TripSelectionCity> cities = queryRawSelectionCities(sql.toString(),
                cityKey + "%", "%," + cityKey + "%", cityKey + "%");
        return cities;
    }

    @Override
    public TripGlobalHotelCity selectCityByCityName(String cityName) {
        if (cityName == null || cityName.length() == 0) {
            return null;
        }

        try {
            // Exact match on city_simple_name; the first row wins when several match.
            List<TripGlobalHotelCity> cities = hotelCityDao.queryForEq("city_simple_name", cityName);
            if (cities != null && cities.size() > 0) {
                return cities.get(0);
            }
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * A null or empty code returns null. Otherwise this is the first exact match on city_code, or
     * null when none is found or the query fails.
     */
    @Override
    public TripGlobalHotelCity selectCityByCityCode(String cityCode) {
        if (cityCode == null || cityCode.length() == 0) {
            return null;
        }

        try {
            List<TripGlobalHotelCity> cities = hotelCityDao.queryForEq("city_code", cityCode);
            if (cities != null && cities.size() > 0) {
                return cities.get(0);
            }
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

}
