/*
 * ORMLite entity for the division_province table: a generated id, a province code and a province
 * name, with getters only, so callers can read the strings but not set them.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "division_province")
public class DivisionProvince implements Serializable {
    /**
     * Filled in by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "province_code")
    private String mProvinceCode;

    @DatabaseField(columnName = "province_name")
    private String mProvinceName;

    public String getmProvinceCode() {
        return mProvinceCode;
    }

    public String getmProvinceName() {
        return mProvinceName;
    }
}
