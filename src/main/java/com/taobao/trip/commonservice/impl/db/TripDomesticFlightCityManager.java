/*
 * Looks up domestic flight cities in a local SQLite database through ORMLite DAOs that the
 * constructor takes from a shared DatabaseHelper. Entity queries are built with QueryBuilder on
 * the city DAO or the near-city DAO. Picker lists go through querySelectionCities, which runs raw
 * SQL on trip_domestic_flight_city_view and maps columns by position into TripSelectionCity. Most
 * methods log errors and return null, but selectCityListByCityName and selectFlightCityByIataCodes
 * rethrow them wrapped in RuntimeException. release() hands back the helper obtained in the
 * constructor.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripDomesticFlightCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripDomesticFlightCityManager implements ITripDomesticFlightCityManager {
    private Context context;
    private DatabaseHelper databaseHelper = null;

    private Dao<TripDomesticFlightCity, Integer> flightCityDao;
    private Dao<TripDomesticFlightNearCity, Integer> nearFlightCityDao;

    public TripDomesticFlightCityManager(Context context) {
        this.context = context;
        // If getting the helper or either DAO throws, the exception is only logged, and any field
        // not yet set stays null for later queries.
        try {
            this.databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
            this.flightCityDao = this.databaseHelper.getFlightCityDao();
            if (this.databaseHelper == null) {
                this.databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
            }
            this.nearFlightCityDao = this.databaseHelper.getNearFlightCityDao();
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticFlightCityManager", e);
        }
    }

    /**
     * releaseHelper lowers the OpenHelperManager usage count that getHelper raised in the
     * constructor. Clearing the field afterwards keeps a second release() from lowering it again.
     */
    @Override
    public void release() {
        if (this.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            this.databaseHelper = null;
        }
    }

    /**
     * Binds the arguments to the ? placeholders, reads every row into a list and maps column one
     * to name, two to pinyin and three to IATA code. The length checks let a two-column query, as
     * in selectSelectionCityBySearchKey, leave the IATA code unset. On error it logs and returns
     * null, not an empty list.
     */
    private List<TripSelectionCity> querySelectionCities(String queryStr, String... arguments) {
        try {
            return this.flightCityDao.queryRaw(queryStr, new RawRowMapper<TripSelectionCity>() {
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
            UniApi.getLogger().e("TripDomesticFlightCityManager", e);
            return null;
        }
    }

    @Override
    public List<TripDomesticFlightCity> selectAll() {
        List<TripDomesticFlightCity> list = null;
        try {
            QueryBuilder builder = this.flightCityDao.queryBuilder();
            builder.orderBy("city_pinyin COLLATE NOCASE", true);
            list = this.flightCityDao.query(builder.prepare());
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticFlightCityManager", e);
        }
        return list;
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        return querySelectionCities("SELECT city_name,city_pinyin,iata_code FROM trip_domestic_flight_city_view ORDER BY city_pinyin COLLATE NOCASE ASC");

    }

    /**
     * Matches on city_synonym rather than pinyin, using the lowercased character as a prefix, so
     * 'B' becomes "b%". No ordering is applied, and a failed query yields null.
     */
    @Override
    public List<TripDomesticFlightCity> selectCityByChar(char firstPinyin) {
        QueryBuilder builder = this.flightCityDao.queryBuilder();
        Where where = builder.where();
        List<TripDomesticFlightCity> list = null;
        try {
            where.like("city_synonym", new String("" + firstPinyin).toLowerCase() + "%");
            list = this.flightCityDao.query(builder.prepare());
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticFlightCityManager", e);
        }
        return list;
    }

    @Override
    public TripDomesticFlightCity selectCityByCityName(String cityName) {
        // A null or empty name, no matching row, or an error all give null. When several rows
        // share the name, only the first returned is used.
        if (!(cityName == null || cityName.length() == 0)) {
            try {
                List<TripDomesticFlightCity> list = this.flightCityDao.queryForEq("city_name", cityName);
                if (list != null) {
                    if (list.size() > 0) {
                        return list.get(0);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("TripDomesticFlightCityManager", e);
            }
        }
        return null;
    }

    /**
     * Empty keys and keys flagged by DatabaseHelper.checkSqlInject give null before any query.
     * Otherwise the key is filtered, lowercased and matched as a pinyin prefix, a synonym directly
     * after a comma, or a name prefix; for "sh" the patterns are "sh%", "%,sh%" and "sh%". Results
     * are sorted by city_level descending, then pinyin.
     */
    @Override
    public List<TripDomesticFlightCity> selectCityBySearchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (DatabaseHelper.checkSqlInject(key)) {
            return null;
        }
        QueryBuilder builder = this.flightCityDao.queryBuilder();
        Where where = builder.where();
        List<TripDomesticFlightCity> list = null;
        try {
            key = Utils.StringFilter(key).toLowerCase();
            where.like("city_pinyin", key + "%");
            where.or();
            where.like("city_synonym", "%," + key + "%");
            where.or();
            where.like("city_name", key + "%");
            builder.orderBy("city_level", false);
            builder.orderBy("city_pinyin COLLATE NOCASE", true);
            list = this.flightCityDao.query(builder.prepare());
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticFlightCityManager", e);
        }
        return list;
    }

    /**
     * Slot j of the result holds the row whose city_name equals cityNames[j], or null if none
     * matched. For example, ["A","B","C"] with rows B and A found gives [A, B, null]. If several
     * rows share a name, the last one wins. Errors are rethrown, not logged.
     */
    @Override
    public TripDomesticFlightCity[] selectCityListByCityName(String... cityNames) {
        if (cityNames == null) {
            return null;
        }
        TripDomesticFlightCity[] cities = new TripDomesticFlightCity[cityNames.length];
        QueryBuilder builder = this.flightCityDao.queryBuilder();
        Where where = builder.where();
        try {
            for (int i = 0; i < cityNames.length; i++) {
                if (i == 0) {
                    where.eq("city_name", cityNames[i]);
                } else {
                    where.or();
                    where.eq("city_name", cityNames[i]);
                }
            }
            List cityList = this.flightCityDao.query(builder.prepare());
            for (int i = 0; i < cityList.size(); i++) {
                TripDomesticFlightCity tripDomesticFlightCity = (TripDomesticFlightCity) cityList.get(i);
                // Place each result at the position of its requested name
                for (int j = 0; j < cityNames.length; j++) {
                    if (tripDomesticFlightCity.getCityName().equals(cityNames[j])) {
                        cities[j] = tripDomesticFlightCity;
                    }
                }
            }
            return cities;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Treats hot values 1 and 3 as hot, the same set selectSpecialCity(1) returns as entities.
     * Results are ordered by city_level descending, then pinyin.
     */
    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT city_name,city_pinyin,iata_code FROM trip_domestic_flight_city_view ");
        sb.append(" WHERE hot =1 OR hot =3   ORDER BY ");
        sb.append(" city_level DESC, city_pinyin COLLATE NOCASE ASC");
        return querySelectionCities(sb.toString());
    }



    /**
     * Tag 1 selects hot 1 or 3 and tag 2 selects hot 2 or 3, so a city with hot 3 is in both
     * lists. Any other tag adds no condition to the Where. Results are ordered by city_level
     * descending, then pinyin, and a failure yields null.
     */
    @Override
    public List<TripDomesticFlightCity> selectSpecialCity(int tag) {
        QueryBuilder builder = this.flightCityDao.queryBuilder();
        Where where = builder.where();
        List<TripDomesticFlightCity> list = null;
        try {
            if (tag > 0) {
                if (tag == 1) {
                    where.eq("hot", 1);
                    where.or();
                    where.eq("hot", 3);
                } else if (tag == 2) {
                    where.eq("hot", 2);
                    where.or();
                    where.eq("hot", 3);
                }
            }
            builder.orderBy("city_level", false);
            builder.orderBy("city_pinyin COLLATE NOCASE", true);
            list = this.flightCityDao.query(builder.prepare());
        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticFlightCityManager", e);
        }
        return list;
    }

    /**
     * A null or empty array gives null. Null entries are left out of the IN list, and the rows
     * found are reordered to follow the request. For example, ["AAA", null, "BBB"] with rows
     * returned as BBB, AAA gives [AAA, BBB]. Codes without a row are skipped, and a code requested
     * twice appears twice.
     */
    @Override
    public List<TripDomesticFlightCity> selectFlightCityByIataCodes(String[] iataCodes) {
        if (iataCodes != null) {
            if (iataCodes.length != 0) {
                QueryBuilder builder = this.flightCityDao.queryBuilder();
                Where where = builder.where();
                try {
                    List<String> nonNullCodes = new ArrayList<String>();
                    for (String code : iataCodes) {
                        if (code != null) {
                            nonNullCodes.add(code);
                        }
                    }
                    where.in("iata_code", nonNullCodes);
                    List<TripDomesticFlightCity> list = this.flightCityDao.query(builder.prepare());
                    ArrayList orderedCities = new ArrayList(list.size());
                    // Keep the order of the requested codes
                    for (String iataCode : iataCodes) {
                        for (TripDomesticFlightCity tripDomesticFlightCity : list) {
                            if (iataCode != null) {
                                if (iataCode.equals(tripDomesticFlightCity.getIataCode())) {
                                    orderedCities.add(tripDomesticFlightCity);
                                }
                            }
                        }
                    }
                    return orderedCities;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            }
        }
          return null;
    }

    /**
     * Same checks and patterns as selectCityBySearchKey, but the key is filtered without
     * lowercasing and is bound as query arguments. Only name and pinyin are selected, so the items
     * carry no IATA code.
     */
    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (DatabaseHelper.checkSqlInject(key)) {
            return null;
        }

        key = Utils.StringFilter(key);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT city_name,city_pinyin FROM trip_domestic_flight_city_view ");
        sb.append("WHERE city_pinyin LIKE ?");
        sb.append(" OR city_synonym LIKE ?");
        sb.append(" OR city_name LIKE ?");
        sb.append(" ORDER BY ");
        sb.append(" city_level DESC, city_pinyin COLLATE NOCASE ASC");

        return querySelectionCities(sb.toString(), key + "%", "%," + key + "%", key + "%");
    }

    /**
     * Searches the near-city table in two passes: rows at distance 0 come first, then rows at
     * distance above 0, each pass sorted by pinyin. A true checkNearCity skips the first pass.
     * Here the name matches anywhere, and an IATA code prefix also counts. After a non-empty key
     * the result is never null; if a step fails, the list is empty or partly filled.
     */
    @Override
    public List<TripDomesticFlightNearCity> selectCityWithNearFlightCityBySearchKey(String key, Boolean checkNearCity) {
        if (key == null || key.length() == 0) {
            return null;
        }
        List<TripDomesticFlightNearCity> list = new ArrayList();

        QueryBuilder builder = this.nearFlightCityDao.queryBuilder();
        Where where = builder.where();
        try {
            key = Utils.StringFilter(key).toLowerCase();
            if (checkNearCity == null || !checkNearCity.booleanValue()) {
                where.like("city_pinyin", key + "%");
                where.or();
                where.like("city_synonym", "%," + key + "%");
                where.or();
                where.like("city_name", "%" + key + "%");
                where.or();
                where.like("iata_code", key + "%");
                where.eq("distance", 0);
                where.and(2);
                builder.orderBy("city_pinyin COLLATE NOCASE", true);

                list.addAll(this.nearFlightCityDao.query(builder.prepare()));
            }
            // Second query, its results are appended after the first
            QueryBuilder builder2 = this.nearFlightCityDao.queryBuilder();
            Where where2 = builder2.where();
            where2.like("city_pinyin", key + "%");
            where2.or();
            where2.like("city_synonym", "%," + key + "%");
            where2.or();
            where2.like("city_name", "%" + key + "%");
            where2.or();
            where2.like("iata_code", key + "%");
            where2.gt("distance", 0);
            where2.and(2);
            builder2.orderBy("city_pinyin COLLATE NOCASE", true);
            list.addAll(this.nearFlightCityDao.query(builder2.prepare()));

        } catch (Exception e) {
            UniApi.getLogger().e("TripDomesticFlightCityManager", e);
        }
        return list;
    }
}
