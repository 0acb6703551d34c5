/*
 * Answers city lookups for an international flight city picker from a local SQLite database
 * through ORMLite. The constructor fetches three DAOs from a shared DatabaseHelper. Most list
 * queries run raw SQL against the trip_global_flight_city_view view and map each row by column
 * position into a TripSelectionCity or a partly filled TripGlobalFlightCity. Single-city lookups
 * query the global table first and fall back to the domestic table, converting a domestic row into
 * a global one. SQL failures are logged and turn into a null return rather than an exception, so
 * callers must handle null as well as empty lists.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripGlobalFlightCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightSuggestCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripGlobalFlightCityManager implements ITripGlobalFlightCityManager {

    /**
     * Filled lazily by getDatabaseHelper; release leaves it open, so one helper serves this
     * manager for its whole life.
     */
    private DatabaseHelper databaseHelper = null;
    private Context context;
    /**
     * Backs every raw query in this class, including those that read other tables or views,
     * because queryRaw runs arbitrary SQL on the shared connection.
     */
    private Dao<TripGlobalFlightCity, Integer> globalFlightCityDao;
    private Dao<TripDomesticFlightCity, Integer> flightCityDao;

    // debug code
    private int rowCount = 0;
    /**
     * Used only by selectCityByCityName, which reads the suggestion table through the query
     * builder rather than raw SQL.
     */
    private Dao<TripGlobalFlightSuggestCity,Integer> globalFlightSuggestCityDao;

    public TripGlobalFlightCityManager(Context context) {
        this.context = context;
        try {
            // All three DAOs come from the same helper. If one lookup throws, the exception is
            // logged and the DAO fields not yet assigned stay null.
            globalFlightCityDao = getDatabaseHelper().getGlobalFlightCityDao();
            flightCityDao = getDatabaseHelper().getFlightCityDao();
            globalFlightSuggestCityDao = getDatabaseHelper().getGlobalFlightSuggestCityDao();
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing, so the OpenHelperManager reference taken in getDatabaseHelper is never given
     * back by this class.
     */
    @Override
    public void release() {
        // 不释放 DatabaseHelper
    }

    // 延迟获取 DatabaseHelper
    private DatabaseHelper getDatabaseHelper() {
        // Only the first call asks OpenHelperManager for the helper; later calls reuse the cached
        // instance.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }
    
    /**
     * Shared by the city-picker list queries. The SQL and arguments are passed straight to
     * queryRaw, and each result row is turned into a TripSelectionCity by the mapper below.
     */
    private List<TripSelectionCity> queryRawSelectionCities(String query, String... arguments) {
        try {
            // Maps columns by position: name, pinyin, IATA code, country, airport, province.
            // Shorter SELECTs leave the later fields unset; for example, selectAllSelectionCity
            // selects four columns, so airport and province stay empty.
            RawRowMapper<TripSelectionCity> rowMapper = new RawRowMapper<TripSelectionCity>() {
                @Override
                public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripSelectionCity city = new TripSelectionCity();
                    if (resultColumns.length > 0) {
                        city.setName(resultColumns[0]);
                    }
                    if (resultColumns.length > 1) {
                        city.setPinyin(resultColumns[1]);
                    }
                    if (resultColumns.length > 2) {
                        city.setIataCode(resultColumns[2]);
                    }
                    if (resultColumns.length > 3) {
                        city.setCountryName(resultColumns[3]);
                    }
                    if (resultColumns.length > 4) {
                        city.setAirportName(resultColumns[4]);
                    }
                    if (resultColumns.length > 5) {
                        city.setProvinceName(resultColumns[5]);
                    }
                    // 仅记录前三行的调试日志
                    if (rowCount < 3) {
                        // Debug logging uses the instance field rowCount, which is never reset.
                        // Only the first three rows mapped over this manager's lifetime are
                        // logged, not three per query.
                        int columnCount;
                        if (columnNames == null) {
                            UniApi.getLogger().d("TripGlobalFlightCityManager", "queryRaw columnNames null");
                            columnCount = 0;
                        } else {
                            columnCount = columnNames.length;
                        }
                        int resultCount;
                        if (resultColumns == null) {
                            UniApi.getLogger().d("TripGlobalFlightCityManager", "queryRaw resultColumns null");
                            resultCount = 0;
                        } else {
                            // Taking the minimum keeps the loop below within both arrays. With
                            // four result columns and four names, four name:value pairs are
                            // logged.
                            resultCount = Math.min(resultColumns.length, columnCount);
                        }
                        if (city == null) {
                            UniApi.getLogger().d("TripGlobalFlightCityManager", "queryRaw result city null");
                        } else {
                            StringBuilder cityLog = new StringBuilder();
                            cityLog.append("parsed result is: ");
                            cityLog.append("cityName:" + city.getName());
                            cityLog.append("pinyin:" + city.getPinyin());
                            cityLog.append("iataCode:" + city.getIataCode());
                            cityLog.append("countryName:" + city.getCountryName());
                            cityLog.append("airportName:" + city.getAirportName());
                            cityLog.append("provinceName:" + city.getProvinceName());
                            UniApi.getLogger().d("TripGlobalFlightCityManager", cityLog.toString());
                        }
                        StringBuilder resultLog = new StringBuilder();
                        // Pairs each column name with its raw value. The pairs are concatenated
                        // without separators into one debug line.
                        for (int i = 0; i < resultCount; i++) {
                            final String columnName = columnNames[i];
                            final String resultColumn = resultColumns[i];

                            resultLog.append(columnName);
                            resultLog.append(":");
                            resultLog.append(resultColumn);
                        }
                        UniApi.getLogger().d("TripGlobalFlightCityManager", new StringBuilder("raw result is: ").append(resultLog.toString()).toString());
                    }
                    // Incremented for every mapped row, logged or not.
                    rowCount++;
                    return city;
                }
            };
            // queryRaw binds the varargs to the ? placeholders in order, so the number and order
            // of arguments must match the SQL exactly.
            GenericRawResults<TripSelectionCity> rawResults = globalFlightCityDao.queryRaw(query, rowMapper, arguments);
            List<TripSelectionCity> cities = rawResults.getResults();
            return cities;
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        // Reached only after an exception; a query with no matches returns an empty list instead.
        return null;
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectAllSelectionCity");
        // COLLATE NOCASE sorts pinyin alphabetically regardless of letter case.
        String sqlString = "SELECT city_name,city_pinyin,iata_code,country_name FROM trip_global_flight_city_view ORDER BY city_pinyin COLLATE NOCASE ASC";
        List<TripSelectionCity> cities = queryRawSelectionCities(sqlString);
        return cities;
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectHotSelectionCity");
        // Only rows with hot above zero are returned, highest hot first, with ties ordered by
        // pinyin. Only three columns are selected, so the country name stays unset.
        String sqlString = "SELECT city_name,city_pinyin,iata_code FROM trip_global_flight_city_view " +
                " WHERE hot >0 " +
                "  ORDER BY hot DESC, city_pinyin COLLATE NOCASE ASC";
        List<TripSelectionCity> cities = queryRawSelectionCities(sqlString);
        return cities;
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String cityKey) {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectSelectionCityBySearchKey: " + cityKey);
        // An empty key, or one that checkSqlInject flags, returns null without touching the
        // database.
        if (TextUtils.isEmpty(cityKey) || DatabaseHelper.checkSqlInject(cityKey)) {
            return null;
        }
        // The key is filtered and lowercased once, before it is embedded in every LIKE pattern
        // below.
        cityKey = Utils.StringFilter(cityKey).toLowerCase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT city_name,city_pinyin,iata_code,country_name,airport_name,province_name FROM trip_global_flight_city_view");
        sql.append(" WHERE city_pinyin LIKE ?");
        sql.append(" OR city_synonym LIKE ? ");
        sql.append(" OR city_synonym LIKE ? ");
        sql.append(" OR airport_name LIKE ? ");
        sql.append(" OR airport_name LIKE ? ");
        sql.append(" OR alias LIKE ? ");
        sql.append(" OR alias LIKE ? ");
        sql.append(" OR city_name LIKE ?");
        sql.append(" OR country_name LIKE ?");
        sql.append(" OR country_pinyin LIKE ?");
        sql.append(" OR country_synonym LIKE ?");
        sql.append(" OR iata_code LIKE ?");
        sql.append(" ORDER BY priority ASC, city_pinyin COLLATE NOCASE ASC limit 10");
        // prefix matches values that start with the key; for key "bei" it is "bei%".
        String prefix = cityKey + "%";
        // Matches the key at the start of a later entry in a comma-separated column; for key "bei"
        // it is "%,bei%", which hits "x,beijing" but not "xbei".
        String afterComma = "%," + cityKey + "%";
        // The twelve arguments line up with the twelve ? in order: pinyin prefix, synonym prefix
        // and after-comma, airport contains and after-comma, alias prefix and after-comma, city
        // name contains, then prefix for country name, country pinyin, country synonym and IATA
        // code. A leading "%%" matches the same as "%". At most 10 rows come back, ordered by
        // priority.
        List<TripSelectionCity> cities = queryRawSelectionCities(sql.toString(),
                prefix,
                prefix,
                afterComma,
                "%%" + cityKey + "%",
                "%%," + cityKey + "%",
                prefix,
                afterComma,
                "%" + cityKey + "%",
                prefix,
                prefix,
                prefix,
                prefix);
        return cities;
    }

    @Override
    public TripGlobalFlightCity selectGlobalFlightCityByIataCode(String iataCode) {

        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectGlobalFlightCityByIataCode: " + iataCode);
        // A null or empty code returns null without a query.
        if (iataCode == null || iataCode.length() == 0) {
            return null;
        }

        try {
            // The match is exact on iata_code. If several global rows match, only the first is
            // returned.
            List<TripGlobalFlightCity> cities = globalFlightCityDao.queryForEq("iata_code", iataCode);
            if (cities != null && cities.size() > 0) {
                return cities.get(0);
            }
            // Reached only when no global row has this code; the domestic table is searched next.
            List<TripDomesticFlightCity> flightCities = flightCityDao.queryForEq("iata_code", iataCode);
            if (flightCities != null && flightCities.size() > 0) {
                TripDomesticFlightCity domesticCity = flightCities.get(0);
                TripGlobalFlightCity globalCity = new TripGlobalFlightCity();
                globalCity.setCityId(domesticCity.getCityId());
                globalCity.setCityName(domesticCity.getCityName());
                // Domestic rows carry no country, so it is set to a fixed value. Only the fields
                // set here are copied from the domestic row.
                globalCity.setCountryName("China");
                globalCity.setIataCode(domesticCity.getIataCode());
                globalCity.setCityPinyin(domesticCity.getCityPinyin());
                globalCity.setCitySynonym(domesticCity.getCitySynonym());
                globalCity.setCityLevel(domesticCity.getCityLevel());
                globalCity.setHot(domesticCity.getHot());
                return globalCity;
            }
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public TripGlobalFlightCity selectGlobalFlightCityByCityName(String cityName) {

        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectGlobalFlightCityByCityName: " + cityName);
        if (cityName == null || cityName.length() == 0) {
            return null;
        }

        try {
            // The same global-then-domestic flow as the IATA lookup, keyed on an exact city_name
            // match.
            List<TripGlobalFlightCity> cities = globalFlightCityDao.queryForEq("city_name", cityName);
            if (cities != null && cities.size() > 0) {
                return cities.get(0);
            }
            List<TripDomesticFlightCity> flightCities = flightCityDao.queryForEq("city_name", cityName);
            if (flightCities != null && flightCities.size() > 0) {
                TripDomesticFlightCity domesticCity = flightCities.get(0);
                TripGlobalFlightCity globalCity = new TripGlobalFlightCity();
                globalCity.setCityId(domesticCity.getCityId());
                globalCity.setCityName(domesticCity.getCityName());
                globalCity.setCountryName("China");
                globalCity.setIataCode(domesticCity.getIataCode());
                globalCity.setCityPinyin(domesticCity.getCityPinyin());
                globalCity.setCitySynonym(domesticCity.getCitySynonym());
                globalCity.setCityLevel(domesticCity.getCityLevel());
                globalCity.setHot(domesticCity.getHot());
                return globalCity;
            }
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripSelectionCity> selectGlobalCityListBySearchKey(String cityKey) {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectGlobalCityListBySearchKey: " + cityKey);
        // Matches the key anywhere inside the country code, name, pinyin or synonym, so it returns
        // cities of matching countries rather than cities whose own names match.
        if (TextUtils.isEmpty(cityKey)) {
            return null;
        }
        cityKey = Utils.StringFilter(cityKey).toLowerCase();
        StringBuilder sql = new StringBuilder();
        // DISTINCT drops identical result rows, and the output is capped at 10 rows in priority
        // order.
        sql.append("SELECT DISTINCT city_name,city_pinyin,iata_code,country_name,airport_name,province_name FROM trip_global_flight_city_view ");
        sql.append(" WHERE country_code LIKE ?");
        sql.append(" OR country_name LIKE ?");
        sql.append(" OR country_pinyin LIKE ?");
        sql.append(" OR country_synonym LIKE ?");
        sql.append(" ORDER BY priority ASC limit 10");

        // One contains-pattern, "%key%", is bound to each of the four placeholders; for key "ja"
        // that is "%ja%" four times.
        String[] strs = new String[]{"%" + cityKey + "%", "%" + cityKey + "%" , "%" + cityKey + "%", "%" + cityKey + "%"};

        try {
            RawRowMapper<TripSelectionCity> rowMapper = new RawRowMapper<TripSelectionCity>() {
                @Override
                public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripSelectionCity city = new TripSelectionCity();
                    if (resultColumns.length > 0) {
                        city.setName(resultColumns[0]);
                    }
                    if (resultColumns.length > 1) {
                        city.setPinyin(resultColumns[1]);
                    }
                    if (resultColumns.length > 2) {
                        city.setIataCode(resultColumns[2]);
                    }
                    if (resultColumns.length > 3) {
                        city.setCountryName(resultColumns[3]);
                    }
                    if (resultColumns.length > 4) {
                        city.setAirportName(resultColumns[4]);
                    }
                    if (resultColumns.length > 5) {
                        city.setProvinceName(resultColumns[5]);
                    }
                    return city;
                }
            };
            GenericRawResults<TripSelectionCity> rawResults = globalFlightCityDao.queryRaw(sql.toString(), rowMapper, strs);
            List<TripSelectionCity> cities = rawResults.getResults();
            return cities;
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripGlobalFlightCity> selectGlobalCountryListBySearchKey(String cityKey) {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectGlobalCountryListBySearchKey: " + cityKey);
        if (TextUtils.isEmpty(cityKey)) {
            return null;
        }
        cityKey = Utils.StringFilter(cityKey).toLowerCase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT country_name FROM trip_global_flight_city_view ");
        sql.append(" WHERE country_code LIKE ?");
        sql.append(" OR country_name LIKE ?");
        sql.append(" OR country_pinyin LIKE ?");
        sql.append(" OR country_synonym LIKE ?");
        sql.append(" ORDER BY priority ASC");

        // Uses the same four contains-patterns as selectGlobalCityListBySearchKey but has no row
        // limit, so every distinct matching country is returned.
        String[] strs = new String[]{"%" + cityKey + "%", "%" + cityKey + "%" , "%" + cityKey + "%", "%" + cityKey + "%"};

        try {
            RawRowMapper<TripGlobalFlightCity> rowMapper = new RawRowMapper<TripGlobalFlightCity>() {
                @Override
                public TripGlobalFlightCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripGlobalFlightCity city = new TripGlobalFlightCity();
                    // Only countryName is filled; every other field of the returned
                    // TripGlobalFlightCity is left unset.
                    city.setCountryName(resultColumns[0]);
                    return city;
                }
            };
            GenericRawResults<TripGlobalFlightCity> rawResults = globalFlightCityDao.queryRaw(sql.toString(), rowMapper, strs);
            List<TripGlobalFlightCity> country = rawResults.getResults();
            return country;
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripGlobalFlightCity> selectGlobalCountryListByContinentName(String continentName) {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectGlobalCountryListByContinentName: " + continentName);
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            GenericRawResults<TripGlobalFlightCity> rawResults;
            RawRowMapper<TripGlobalFlightCity> rowMapper = new RawRowMapper<TripGlobalFlightCity>() {
                @Override
                public TripGlobalFlightCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripGlobalFlightCity city = new TripGlobalFlightCity();
                    city.setCountryName(resultColumns[0]);
                    return city;
                }
            };
            // This exact literal switches to the global_country table, keeping countries with
            // nonzero country_hot in ascending country_hot order. Any other value filters the view
            // by continent and orders names descending; a null value binds NULL, and
            // continent_name = NULL matches no rows in SQL.
            if ("热门国家".equals(continentName)) {
                sqlBuffer.append("SELECT country_name FROM global_country");
                sqlBuffer.append(" WHERE country_hot <>0 ");
                // GROUP BY on country_name leaves one row per country, even when the source has
                // several rows for it.
                sqlBuffer.append(" GROUP BY country_name  ORDER BY country_hot ");
                rawResults = globalFlightCityDao.queryRaw(sqlBuffer.toString(), rowMapper);
            } else {
                sqlBuffer.append("SELECT country_name FROM trip_global_flight_city_view ");
                sqlBuffer.append(" WHERE continent_name =? ");
                sqlBuffer.append(" GROUP BY country_name  ORDER BY country_name desc ");
                rawResults = globalFlightCityDao.queryRaw(sqlBuffer.toString(), rowMapper, continentName);
            }
            return rawResults.getResults();
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripGlobalFlightCity> selectGlobalFlightCityListByContinentName(String continentName) {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectGlobalFlightCityListByContinentName: " + continentName);
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT city_name,iata_code FROM trip_global_flight_city_view ");
        // With a null continent the WHERE clause is left out and every city is listed, grouped by
        // continent through the ORDER BY.
        if (continentName != null) {
            sqlBuffer.append(" WHERE continent_name =? ");
        }
        sqlBuffer.append(" ORDER BY continent_name ASC, hot DESC, city_pinyin COLLATE NOCASE ASC ");

        try {
            RawRowMapper<TripGlobalFlightCity> rowMapper = new RawRowMapper<TripGlobalFlightCity>() {
                @Override
                public TripGlobalFlightCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripGlobalFlightCity city = new TripGlobalFlightCity();
                    city.setCityName(resultColumns[0]);
                    city.setIataCode(resultColumns[1]);
                    return city;
                }
            };
            // 无大洲条件时不绑定参数
            String[] arguments = continentName != null ? new String[]{continentName} : new String[0];
            // The argument array is empty exactly when the WHERE clause is absent, so the number
            // of placeholders always equals the number of bound values.
            GenericRawResults<TripGlobalFlightCity> rawResults = globalFlightCityDao.queryRaw(sqlBuffer.toString(), rowMapper, arguments);
            List<TripGlobalFlightCity> cities = rawResults.getResults();
            return cities;
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Not part of the interface. Despite its parameter name, the value is compared exactly with
     * lf_iata_code, and selectGlobalSuggestCity passes IATA codes here. Matching rows come back in
     * ascending lf_seq order. A null or empty input, no match or an SQL error all yield null.
     */
    public List<TripGlobalFlightSuggestCity> selectCityByCityName(String cityName) {
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectCityByCityName: " + cityName);
        if (cityName == null || cityName.length() == 0) {
            return null;
        }

        try {
            QueryBuilder<TripGlobalFlightSuggestCity, Integer> builder = globalFlightSuggestCityDao.queryBuilder();
            Where<TripGlobalFlightSuggestCity, Integer> where = builder.where();
            where.eq("lf_iata_code",cityName);
            builder.orderBy("lf_seq",true);
            PreparedQuery<TripGlobalFlightSuggestCity> preparedQuery = builder.prepare();
            List<TripGlobalFlightSuggestCity> cities = globalFlightSuggestCityDao.query(preparedQuery);
            // An empty result is turned into null, so callers test only for null.
            if (cities != null && cities.size() > 0) {
                return cities;
            }
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalFlightCityManager", e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripSelectionCity> selectGlobalSuggestCity(List<TripSelectionCity> unstandList){
        UniApi.getLogger().d("TripGlobalFlightCityManager", "selectGlobalSuggestCity");

        // tempresult collects the output. temp holds at most one pending city and is flushed into
        // tempresult after each candidate.
        List<TripSelectionCity> tempresult = new ArrayList<>();
        List<TripSelectionCity> temp = new ArrayList<>();

        // Each input city's IATA code is looked up in the suggestion table; cities with no
        // suggestions add nothing.
        for (TripSelectionCity city : unstandList){
            List<TripGlobalFlightSuggestCity> cities = selectCityByCityName(city.getIataCode());
            if (cities!=null&&cities.size()>0){
                // Suggestion rows are read through TripGlobalFlightCity, the type they are
                // declared to extend, and only their name and IATA code are copied.
                for(TripGlobalFlightCity tripGlobalFlightCity : cities){
                    // Duplicates are detected by IATA code, ignoring case. If the suggestions
                    // yield "PEK" and later "pek", only the first is kept.
                    if (!tempresult.isEmpty()){//如果结果列表非空
                        boolean isExist = false;
                        for (TripSelectionCity temCity:tempresult){//依次遍历
                            if(tripGlobalFlightCity.getIataCode().equalsIgnoreCase(temCity.getIataCode())){
                                //如果列表中已存在该元素则跳出循环
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist){//如果列表中不存在该元素，则添加该元素
                            TripSelectionCity insertionCity = new TripSelectionCity();
                            insertionCity.setName(tripGlobalFlightCity.getCityName());
                            insertionCity.setIataCode(tripGlobalFlightCity.getIataCode());
                            temp.add(insertionCity);
                        }
                    }else {//结果列表为空，则直接添加该元素
                        TripSelectionCity insertionCity = new TripSelectionCity();
                        insertionCity.setName(tripGlobalFlightCity.getCityName());
                        insertionCity.setIataCode(tripGlobalFlightCity.getIataCode());
                        temp.add(insertionCity);
                    }
                    // Flushing after every candidate means the next duplicate check already sees
                    // the city just added.
                    if (!temp.isEmpty()){
                        tempresult.addAll(temp);
                        temp.clear();
                    }
                }
            }
        }
        // Never null. The result is empty when no input city has suggestions, and ordered by input
        // order, then by lf_seq within each input city.
        return tempresult;
    }

}
