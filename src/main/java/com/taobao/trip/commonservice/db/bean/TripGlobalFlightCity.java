/*
 * ORMLite entity over trip_global_flight_city_view for one international flight city: name,
 * country, IATA code, city id, level, pinyin, synonym and hot value. Every string and int field
 * has a setter, but only cityName and iataCode can be read back. ORMLite also maps these annotated
 * fields for the subclass TripGlobalFlightSuggestCity, which reads them from its own table.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_global_flight_city_view")
public class TripGlobalFlightCity implements Serializable {
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "country_name")
    private String countryName;

    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    /**
     * Declared after the accessors; each field still maps to the column named in its annotation,
     * whatever its place in the class.
     */
    @DatabaseField(columnName = "city_id")
    private String cityId;

    @DatabaseField(columnName = "city_level")
    private int cityLevel;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    /**
     * An int here, but a String in TripSelectionCity.
     */
    @DatabaseField(columnName = "hot")
    private int hot;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityLevel(int cityLevel) {
        this.cityLevel = cityLevel;
    }

    public void setCityPinyin(String cityPinyin) {
        this.cityPinyin = cityPinyin;
    }

    public void setCitySynonym(String citySynonym) {
        this.citySynonym = citySynonym;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
