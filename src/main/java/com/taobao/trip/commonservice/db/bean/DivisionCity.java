/*
 * ORMLite entity for the division_city table, holding a generated id, a city code and a city name;
 * both strings are read through getters and have no setters.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "division_city")
public class DivisionCity implements Serializable {
    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "city_code")
    private String mCityCode;

    @DatabaseField(columnName = "city_name")
    private String mCityName;

    public String getmCityCode() {
        return mCityCode;
    }

    public String getmCityName() {
        return mCityName;
    }
}
