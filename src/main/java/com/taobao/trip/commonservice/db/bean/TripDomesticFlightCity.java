/*
 * ORMLite entity over the trip_domestic_flight_city_view view for one domestic flight city: city
 * id, level, name, pinyin, synonym, hot value and IATA code, each exposed through a getter with no
 * setter.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_domestic_flight_city_view")
public class TripDomesticFlightCity implements Serializable {
    /**
     * Database-generated id; no getter exposes it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "city_id")
    private String cityId;

    @DatabaseField(columnName = "city_level")
    private int cityLevel;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    /**
     * hot is an int here, while TripSelectionCity keeps hot as a String, so copying between the
     * two needs a conversion.
     */
    @DatabaseField(columnName = "hot")
    private int hot;

    /**
     * ITripDomesticFlightCityManager can look cities up by an array of these codes.
     */
    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    public String getCityId() {
        return cityId;
    }

    public int getCityLevel() {
        return cityLevel;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public String getCitySynonym() {
        return citySynonym;
    }

    public int getHot() {
        return hot;
    }

    public String getIataCode() {
        return iataCode;
    }
}
