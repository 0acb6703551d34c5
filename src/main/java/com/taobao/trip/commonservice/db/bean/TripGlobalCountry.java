/*
 * ORMLite entity for the global_country table: a generated id plus a country code and name. Only
 * setters are declared, so the strings can be written but not read back through this class.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "global_country")
public class TripGlobalCountry implements Serializable {
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "country_code")
    private String countryCode;

    @DatabaseField(columnName = "country_name")
    private String countryName;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
