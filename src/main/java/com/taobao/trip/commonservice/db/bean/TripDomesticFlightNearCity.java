/*
 * ORMLite entity for trip_domestic_flight_near_city: pairs a city (name, pinyin, IATA code) with a
 * near city name and an int distance. These rows are what selectCityWithNearFlightCityBySearchKey
 * returns.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_domestic_flight_near_city")
public class TripDomesticFlightNearCity implements Serializable {
    /**
     * Generated by the database; no getter exposes it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

    /**
     * Stored and read as an int, with a getter only.
     */
    @DatabaseField(columnName = "distance")
    private int distance;

    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    @DatabaseField(columnName = "near_city_name")
    private String nearCityName;

    public String getCityName() {
        return cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public int getDistance() {
        return distance;
    }

    public String getIataCode() {
        return iataCode;
    }

    public String getNearCityName() {
        return nearCityName;
    }
}
