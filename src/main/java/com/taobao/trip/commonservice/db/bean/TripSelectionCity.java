/*
 * A plain Serializable city entry for picker lists, not mapped to any table; the city managers
 * return lists of these for all, hot and search-key queries. It carries names, codes, pinyin,
 * province, country and visa text, plus two untyped public objects.
 */
package com.taobao.trip.commonservice.db.bean;

import java.io.Serializable;

public class TripSelectionCity implements Serializable {
    /**
     * Public and typed Object, so they hold whatever the caller puts there; Java serialization of
     * this object only works if those values are Serializable too.
     */
    public Object extraInfo;

    public Object airportInfo;

    private String airportName;

    /**
     * cityCode can be set but has no getter, like hot, isClickable, isProvince, nearStation,
     * presellDay and region.
     */
    private String cityCode;

    private String countryName;

    /**
     * displayName is set separately from name; nothing here derives one from the other.
     */
    private String displayName;

    private String fullCityEnglishName;

    /**
     * Kept as a String, unlike the int hot column of the flight city entities, so copying between
     * them needs a conversion.
     */
    private String hot;

    private String iataCode;

    /**
     * isClickable is an int and isProvince a String, not booleans, so callers must agree on the
     * values they put in.
     */
    private int isClickable;

    private String isProvince;

    private String name;

    private String nearStation;

    private String pinyin;

    private String provinceName;

    private String visaType;

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFullCityEnglishName() {
        return fullCityEnglishName;
    }

    public void setFullCityEnglishName(String fullCityEnglishName) {
        this.fullCityEnglishName = fullCityEnglishName;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public void setIsClickable(int isClickable) {
        this.isClickable = isClickable;
    }

    public void setIsProvince(String isProvince) {
        this.isProvince = isProvince;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNearStation(String nearStation) {
        this.nearStation = nearStation;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getVisaType() {
        return visaType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Declared after the methods; like region, it can only be set.
     */
    private String presellDay;

    private String region;

    public void setPresellDay(String presellDay) {
        this.presellDay = presellDay;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setVisaType(String visaType) {
        this.visaType = visaType;
    }
}
