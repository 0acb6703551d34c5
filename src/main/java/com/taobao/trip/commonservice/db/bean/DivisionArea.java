/*
 * ORMLite entity for the division_area table: a generated id and the area name, read through
 * getmAreaName.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "division_area")
public class DivisionArea implements Serializable {
    /**
     * generatedId means the database assigns this value on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "area_name")
    private String mAreaName;

    public String getmAreaName() {
        return mAreaName;
    }
}
