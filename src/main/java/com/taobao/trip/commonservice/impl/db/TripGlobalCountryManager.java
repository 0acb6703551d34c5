/*
 * Looks up countries in the global_country table with raw SQL for country pickers. A train variant
 * leaves out three regions by name, and a general variant keeps them. The constructor takes a
 * reference-counted helper from OpenHelperManager and its country DAO, and release returns the
 * helper once. Every query goes through queryCountries, which maps code and name rows and turns
 * any failure into a logged null. The public methods swap that null for an empty list, so their
 * return value is never null.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripGlobalCountryManager;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;

import mivevan.android.uniapi.UniApi;

import app.bridge.JoinUtils;
import app.bridge.KeyBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripGlobalCountryManager implements ITripGlobalCountryManager {

    private Dao<TripGlobalCountry, Integer> countryDao;
    /**
     * Kept so release can return it to OpenHelperManager; it is cleared afterwards so a second
     * release does nothing.
     */
    private DatabaseHelper databaseHelper = null;
    private Context context;

    public TripGlobalCountryManager(Context context) {
        this.context = context;
        try {
            this.databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            this.countryDao = this.databaseHelper.getGlobalCountryDao();
        } catch (SQLException e) {
            UniApi.getLogger().e("TripGlobalCountryManager", e);
        }
    }

    // Maps raw rows of country code and country name.
    private List<TripGlobalCountry> queryCountries(String sql, String... args) {
        try {
            // Args bind to the ? marks in order; the mapper expects the code at index 0 and the
            // name at index 1, so every SQL passed here must select those two columns first.
            return this.countryDao.queryRaw(sql, new RawRowMapper<TripGlobalCountry>() {
                @Override
                public TripGlobalCountry mapRow(String[] columnNames, String[] values) throws SQLException {
                    TripGlobalCountry tripGlobalCountry = new TripGlobalCountry();
                    tripGlobalCountry.setCountryCode(values[0]);
                    tripGlobalCountry.setCountryName(values[1]);
                    return tripGlobalCountry;
                }
            }, args).getResults();
        } catch (Exception e) {
            UniApi.getLogger().e("TripGlobalCountryManager", e);
            // Null marks a failure; each public caller replaces it with an empty list.
            return null;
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
    public List<TripGlobalCountry> selectTrainTripGlobalCouontryBySearchKey(String searchKey) {
        // The lowercase key builds the name, pinyin and synonym patterns, and the uppercase key
        // builds the code pattern.
        String lowerCase = searchKey.toLowerCase();
        String upperCase = searchKey.toUpperCase();
        // The parentheses are needed because AND binds tighter than OR: without them the three
        // region exclusions would apply only to the first LIKE. Matches are sorted by descending
        // usercenter_hot.
        List<TripGlobalCountry> countries = queryCountries("select country_code,country_name from global_country where country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门' and (country_name like ? or country_pinyin like ? or country_synonym like ? or country_code like ?) order by usercenter_hot desc", JoinUtils.join("%", lowerCase, "%"), JoinUtils.join("%", lowerCase, "%"), KeyBuilder.build(lowerCase, "%"), KeyBuilder.build(upperCase, "%"));
        return countries == null ? new ArrayList<>() : countries;
    }

    @Override
    public List<TripGlobalCountry> selectTripGlobalCountryListBySearchKey(String searchKey) {
        String lowerCase = searchKey.toLowerCase();
        String upperCase = searchKey.toUpperCase();
        // Same search without the region exclusions, so the OR chain needs no grouping.
        List<TripGlobalCountry> countries = queryCountries("select country_code,country_name from global_country where country_name like ? or country_pinyin like ? or country_synonym like ? or country_code like ? order by usercenter_hot desc", JoinUtils.join("%", lowerCase, "%"), JoinUtils.join("%", lowerCase, "%"), KeyBuilder.build(lowerCase, "%"), KeyBuilder.build(upperCase, "%"));
        return countries == null ? new ArrayList<>() : countries;
    }

    @Override
    public List<TripGlobalCountry> selectTrainTripGlobalCountryList() {
        // Rows with a nonzero usercenter_hot come first, in ascending order, and the zero rows are
        // appended in database order. If the first query fails, an empty list is used so the
        // second query's rows still arrive; if only the second fails, just the hot rows are
        // returned.
        List<TripGlobalCountry> hotCountries = queryCountries("select country_code,country_name from global_country where usercenter_hot != '0' and country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门' order by usercenter_hot asc");
        if (hotCountries == null) {
            hotCountries = new ArrayList<>();
        }
        List<TripGlobalCountry> otherCountries = queryCountries("select country_code,country_name from global_country where usercenter_hot == '0' and country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门'");
        if (otherCountries != null) {
            hotCountries.addAll(otherCountries);
        }
        return hotCountries;
    }

    @Override
    public List<TripGlobalCountry> selectAllTripGlobalCountryList() {
        // Same two-step merge as selectTrainTripGlobalCountryList, without the region exclusions.
        List<TripGlobalCountry> hotCountries = queryCountries("select country_code,country_name from global_country where usercenter_hot != '0' order by usercenter_hot asc");
        if (hotCountries == null) {
            hotCountries = new ArrayList<>();
        }
        List<TripGlobalCountry> otherCountries = queryCountries("select country_code,country_name from global_country where usercenter_hot == '0'");
        if (otherCountries != null) {
            hotCountries.addAll(otherCountries);
        }
        return hotCountries;
    }
}
